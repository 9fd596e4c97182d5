/*
 * Holds the SQL Server table proxies of a storage design. It creates TableProxySqlServer instances
 * either around a relational Table or from a design, schema name and alias name, and finds them by
 * name.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxySet;

public class TableProxySetSqlServer extends TableProxySet
{
  public TableProxySetSqlServer(StorageDesign design)
  {
    super(design);
  }
  
  public RelationalObjectProxy createProxy(DesignObject target)
  {
    // The target must be a relational Table, or the cast throws ClassCastException.
    return new TableProxySqlServer((Table) target, getStorageDesign());
  }
  
  protected RelationalObjectProxy createProxy(Design design, String schemaName, String aliasName)
  {
    return new TableProxySqlServer(design, schemaName, aliasName, getStorageDesign());
  }
  
  /**
   * A linear, case-insensitive scan that returns the first match or null. A null name throws
   * NullPointerException.
   */
  public TableProxySqlServer getByName(String name) {
    for (Iterator it = this.iterator(); it.hasNext();) {
      // The cast requires every element of this set to be a TableProxySqlServer.
      TableProxySqlServer table = (TableProxySqlServer)it.next();
      if (name.equalsIgnoreCase(table.getName())) {
        return table;
      }
    }
    return null;
  }
  
}
/* end of class TableProxySetSqlServer */
