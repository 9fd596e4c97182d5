/*
 * Keeps the Oracle tablespaces of a storage design and can give each newly added table its own
 * default tablespace. When the createDefaultTableSpaces flag is set, changed reacts to table
 * additions by calling createDefaultTableSpaceFor. That method creates a tablespace, ties it and
 * the table to each other, and names it after the table. makeDefaultTableSpaceName is static, so
 * it can rename a table's default tablespace from outside this set.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageObjectSetEvent;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/*
* class extending StorageObjectSet implementing StorageObjectSetOracle
*/
public abstract class TableSpaceSetOracle extends StorageObjectSet
    implements StorageObjectSetOracle
{
  /**
   * A zero-length TableSpaceOracle array, shared by every instance because it holds no elements.
   */
  private static final Object[] PROTO_ARRAY = new TableSpaceOracle[0];
  private boolean createDefaultTableSpaces = false;

  public TableSpaceOracle createTableSpace()
  {
    return createTableSpace((String)null);
  }

  public TableSpaceOracle createTableSpace(String name)
  {
    return (TableSpaceOracle)createElement(name);
  }

  public String getDefaultNamePrefix()
  {
    return "TableSpace";
  }

  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }

  /**
   * The proxy must hold the tablespace before makeDefaultTableSpaceName runs, because that method
   * reads the tablespace back from the proxy and does nothing when it is null. The tablespace is
   * then registered as a listener on the table for later changes.
   */
  public void createDefaultTableSpaceFor(TableProxyOracle tableProxy)
  {
    TableSpaceOracle tableSpace = createTableSpace();
    tableSpace.setDefaultForTable(tableProxy.getObjectID());
    tableProxy.setTableSpace(tableSpace);
    makeDefaultTableSpaceName(tableProxy);
    tableProxy.addObjectListener(tableSpace);
  }

  /**
   * Renames only a tablespace that reports isDefaultFor this table, so a tablespace that is not
   * the table's default keeps its name. The new name is getIDPrefix() joined directly to the table
   * name, with no separator.
   */
  public static void makeDefaultTableSpaceName(TableProxyOracle tableProxy)
  {
    TableSpaceOracle tableSpace = tableProxy.getTableSpace();
    if ((tableSpace != null) && (tableSpace.isDefaultFor(tableProxy))) {
      StringBuffer nameBuffer = new StringBuffer();
      nameBuffer.append(tableSpace.getIDPrefix()).append(tableProxy.getName());
      tableSpace.setName(nameBuffer.toString());
    }
  }

  public void setCreateDefaultTableSpaces(boolean createDefaultTableSpaces) {
    this.createDefaultTableSpaces = createDefaultTableSpaces;
  }

  public boolean getCreateDefaultTableSpaces() {
    return this.createDefaultTableSpaces;
  }

  /**
   * Acts only when the flag is on, the affected object is a TableProxy and the event is an
   * addition. The cast assumes such proxies are TableProxyOracle instances and throws
   * ClassCastException otherwise.
   */
  public void changed(StorageObjectSetEvent event) {
    if (getCreateDefaultTableSpaces()) {
      StorageObject affectedStorageObject = event.getAffectedStorageObject();
      if ((affectedStorageObject instanceof TableProxy)) {
        TableProxy tableProxy = (TableProxy)affectedStorageObject;
        if (event.isAdded())
          createDefaultTableSpaceFor((TableProxyOracle)tableProxy);
      }
    }
  }

  public Icon getIcon() {
    return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON", 16);
  }
}
