/*
 * Creates TableViewProxyOracle objects for a storage design and finds them by name using Oracle
 * quoting rules. Both createProxy variants pass the set's own storage design, so each new proxy
 * listens to that design's trigger set.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;

/*
* class extending TableViewProxySet
*/
public class TableViewProxySetOracle extends TableViewProxySet
{
  public TableViewProxySetOracle(StorageDesign storageDesign)
  {
    super(storageDesign);
  }

  protected RelationalObjectProxy createProxy(DesignObject designObject)
  {
    return new TableViewProxyOracle((TableView)designObject, getStorageDesign());
  }

  protected RelationalObjectProxy createProxy(Design design, String objectId, String name) {
    return new TableViewProxyOracle(design, objectId, name, getStorageDesign());
  }

  /**
   * A name starting with a quote has every quote character removed and is compared exactly; any
   * other name is upper-cased, and proxy names are upper-cased too unless they have quotes.
   * Example: emp_v finds an unquoted proxy named Emp_V, while "Emp_V" finds only a quoted proxy
   * named Emp_V. The first match wins, and a null name throws NullPointerException.
   */
  public TableViewProxyOracle getByName(String name)
  {
    StringBuffer searchName = new StringBuffer();
    if (name.startsWith("\"")) {
      searchName.append(name.replaceAll("\"", ""));
    }
    else {
      searchName.append(name.toUpperCase());
    }
    Iterator iterator = iterator();
    while (iterator.hasNext()) {
      TableViewProxyOracle viewProxy = (TableViewProxyOracle)iterator.next();
      StringBuffer proxyName = new StringBuffer(viewProxy.getName());
      if (!viewProxy.getNameHasQuotes()) {
        proxyName = new StringBuffer(proxyName.toString().toUpperCase());
      }
      if (searchName.toString().equals(proxyName.toString())) {
        return viewProxy;
      }
    }
    return null;
  }
}
