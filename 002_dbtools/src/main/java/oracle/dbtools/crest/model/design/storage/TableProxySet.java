/*
 * Collection of table proxies built over the physical design's table set, with case-insensitive
 * lookup of a table by schema and name.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class TableProxySet
  extends ProxyDesignObjectSet
{
  public TableProxySet(StorageDesign sd)
  {
    super(sd);
  }
  
  protected DesignObjectSet getPhysicalDesignObjectSet()
  {
    return getStorageDesign().getPhysicalDesign().getTableSet();
  }
  
  /**
   * Each factory hands in the storage design, so the new proxy fills its column and index folders
   * during construction.
   */
  protected RelationalObjectProxy createProxy(DesignObject object)
  {
    return new TableProxy((Table)object, getStorageDesign());
  }
  
  protected RelationalObjectProxy createProxy(Design d, String n, String id)
  {
    return new TableProxy(d, n, id, getStorageDesign());
  }
  
  /**
   * For each proxy the user schema is tried first, then the schema name of the relational table;
   * the first proxy matching either way is returned, or null. Names are compared ignoring case,
   * and name must be non-null.
   */
  public TableProxy getByUserSchemaAndName(String userName, String name)
  {
    TableProxy ret = null;
    Iterator iterator = getElements().iterator();
    while (iterator.hasNext())
    {
      TableProxy tp = (TableProxy)iterator.next();
      if ((tp.getUserSchema() != null) && (tp.getUserSchema().getName().equalsIgnoreCase(userName)) && (name.equalsIgnoreCase(tp.getName()))) {
        return tp;
      }
      if ((((Table)tp.getObject()).getSchema().equalsIgnoreCase(userName)) && (name.equalsIgnoreCase(tp.getName()))) {
        return tp;
      }
    }
    return ret;
  }
  
  /**
   * Same search, using only the relational table's schema name and ignoring any user schema.
   */
  public TableProxy getBySchemaRelAndName(String userName, String name)
  {
    TableProxy ret = null;
    Iterator iterator = getElements().iterator();
    while (iterator.hasNext())
    {
      TableProxy tp = (TableProxy)iterator.next();
      if ((((Table)tp.getObject()).getSchema().equalsIgnoreCase(userName)) && (name.equalsIgnoreCase(tp.getName()))) {
        return tp;
      }
    }
    return ret;
  }
  
  public Icon getIcon()
  {
    return GUIConfiguration.getInstance().getIcon("TABLE_FOLDER_ICON", 16);
  }
}
