/*
 * Models a SQL Server stored procedure in a storage design, adding links to its database, owner
 * and schema on top of the generic stored procedure. The setters notify listeners in different
 * ways: a database change fires a data-field change, an owner change fires a name change, and a
 * schema change fires nothing. The schema feeds the qualified name that getFullyQualifiedName
 * builds.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StoredProcedure;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.StoredProcedurePropertyDialogSqlServer;

 public class StoredProcedureSqlServer extends StoredProcedure
{
  protected DataBaseSqlServer database;
  protected UserSqlServer owner;
  protected SchemaSqlServer schema;
  protected StorageObjectCollection synonyms;
  
  /**
   * Creates a stored procedure (should never call directly: use <CODE>StoredProcedureSetSqlServer</CODE>).
   *
   * @param design Storage design
   */
  public StoredProcedureSqlServer(StorageDesign design)
  {  
    super(design);
    
  }
  
  public DataBaseSqlServer getDatabase() {
    return database;
  }

  public void setDatabase(DataBaseSqlServer database) {
    this.database =  database;
    fireDataFieldChange();
  }

   public UserSqlServer getOwner() {
    return owner;
  }

  public void setOwner(UserSqlServer owner) {
    this.owner =  owner;
    // Reported as a name change rather than a data-field change, so listeners treat a new owner
    // like a rename.
    fireChange(ObjectChangeEvent.NAME_CHANGED);
  }
  
  /**
   * Inherited comment.
   *
   * @see oracle.dbtools.crest.model.PropertyDialogCoordinator
   */
  public void showPropertyDialog()
  {
    // Opens the property dialog only when one isn't already showing for this procedure, so
    // repeated requests don't stack dialogs.
    if (!isDialogVisible()) {
      new StoredProcedurePropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(),
      this).show();
    }
  }
  
  public SchemaSqlServer getSchema() {
    return schema;
  }
  
  public void setSchema(SchemaSqlServer newValue) {
    // Unlike setDatabase and setOwner, no change event is fired here.
    this.schema = newValue;
  }
  
  public String getFullyQualifiedName()
  {
    SchemaSqlServer schema = getSchema();
    // A schema that is null or reports isNullInstance leaves the bare name. Otherwise the schema
    // is prefixed: schema "dbo" and name "GetOrders" give "dbo.GetOrders".
    if ((schema != null) && !schema.isNullInstance()) {
      return (new StringBuffer()).append(schema.getName()).append('.').append(
      getName()).toString();
    }
    
    return getName();
  }
  
  public Icon getIcon() {
    return GUIConfiguration.getInstance().getIcon(
    "PROCEDURE_ICON", 16);
  }
}
/* end of class StoredProcedureSqlServer */
