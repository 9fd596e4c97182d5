/*
 * Models a SQL Server synonym that points at one of a table, view or stored procedure. Each setter
 * ignores null; otherwise it stores its target, clears the other two, makes the target the PAC
 * element and fires a data-field change, so at most one target is set at any time. The database
 * and the indirect-drop decision are both taken from whichever target is set. copy writes this
 * synonym's name, schema and comment into another design's synonym set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.SynonymPropertyDialogSqlServer;

public class SynonymSqlServer extends AbstractStorageObjectSqlServer
{
  private SchemaSqlServer schema;
  private TableProxySqlServer table;
  private TableViewProxySqlServer view;
  private StoredProcedureSqlServer procedure;
  
  public static final String TYPE_NAME = "Synonym";
  
  /**
   * Creates the SynonymSqlServer.
   *
   */
  public SynonymSqlServer()
  {
    
  }
  
  /**
   * Inherited comment.
   *
   * @return Object type name
   * @see oracle.dbtools.crest.model.ModelIDObject
   */
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  
  /**
   * Inherited comment.
   *
   * @return ID prefix
   * @see oracle.dbtools.crest.model.ModelIDObject
   */
  public String getIDPrefix()
  {
    return "SYN";
  }
  
  public void showPropertyDialog()
  {
    if (!isDialogVisible()) {
      new SynonymPropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(),
      this).show();
    }
  }
  
  public TableProxySqlServer getTable()
  {
    return table;
  }
  
  public void setTable(TableProxySqlServer table)
  {
    // A null argument is ignored and the current target is kept, so these setters cannot clear a
    // target.
    if (table != null) {
      this.table = table;
      view = null;
      procedure = null;
      setPAC_Element(table);
      fireDataFieldChange();
    }
  }
  
  public TableViewProxySqlServer getView()
  {
    return view;
  }
  
  public void setView(TableViewProxySqlServer view)
  {
    if (view != null) {
      this.view = view;
      table = null;
      procedure = null;
      setPAC_Element(view);
      fireDataFieldChange();
    }
  }
  
    public boolean shouldBeDroppedIndirectly()
    {
        // Applies only when Design.USE_DROP_DEPENDENCY is on. The synonym follows its table or
        // view: it is dropped indirectly if that object is drop-enabled or is itself dropped
        // indirectly. A procedure target, or no target, gives false.
        if (Design.USE_DROP_DEPENDENCY) {
            if (getTable() != null) {
                return (getTable().isDropEnabled() || getTable().shouldBeDroppedIndirectly());
            } else if (getView() != null) {
                return (getView().isDropEnabled() || getView().shouldBeDroppedIndirectly());
            }
        }
        
        return false;
    }

    
  public SchemaSqlServer getSchema() {
    return schema;
  }
  
  public void setSchema(SchemaSqlServer newValue) {
    this.schema = newValue;
  }
  
  public StoredProcedureSqlServer getProcedure()
  {
    return procedure;
  }
  
  public void setProcedure(StoredProcedureSqlServer procedure)
  {
    if (procedure != null) {
      this.procedure = procedure;
      table = null;
      view = null;
      setPAC_Element(procedure);
      fireDataFieldChange();
    }
  }
  
  public DataBaseSqlServer getDatabase() {
    // Checks the table, then the procedure, then the view; the setters leave only one of them
    // non-null. Returns null when no target is set.
    if (getTable() != null) {
      return getTable().getDatabase();
    } else if (getProcedure() != null) {
      return getProcedure().getDatabase();
    } else if (getView() != null) {
      return getView().getDataBase();
    }
    return null;
  }
  
  public void copy(StorageDesign design) {
    SynonymSqlServer synonym = null;
    // Looks up a synonym with the same name in the target design; the casts need that design to be
    // a StorageDesignSqlServerv2k5.
    StorageObject storedSynonym = (StorageObject)(((StorageDesignSqlServerv2k5)
    design).getSynonymSet().getByName(getName()));
    
    if (storedSynonym != null) {
      // An existing synonym is updated only when this one is not raw; otherwise synonym stays null
      // and nothing is copied.
      if (!isRawObject()) {
        synonym = (SynonymSqlServer) storedSynonym;
      }
    }
    else {
      // A new synonym gets a generated name first, which the setName call below replaces.
      synonym = ((StorageDesignSqlServerv2k5)design).getSynonymSet().createSynonym();
    }
    
    if (synonym != null) {
      synonym.setName(getName());
      
      if (getSchema() != null) {
        // The schema is matched by name; if none exists, a raw placeholder schema with that name
        // is created so the synonym still has one.
        SchemaSqlServerv2k5 schema = (SchemaSqlServerv2k5)
      ((StorageDesignSqlServerv2k5)design).getSchemaSet().getByName(getSchema().getName());
        if (schema == null) {
          schema = (SchemaSqlServerv2k5)
          ((StorageDesignSqlServerv2k5)design).getSchemaSet().createSchema();
          schema.setName(getSchema().getName());
          schema.setRawObject(true);
          synonym.setSchema(schema);
        }
        else {
          synonym.setSchema(schema);
        }
      }
      synonym.setComment(getComment());
      // Cleared after copying so the target synonym counts as a full object, not a raw one.
      synonym.setRawObject(false);
    }
  }
  
  public String getFullyQualifiedName()
  {
    // Uses the same qualification as stored procedures: schema "dbo" and name "Syn1" give
    // "dbo.Syn1".
    if ((getSchema() != null) && !getSchema().isNullInstance()) {
      return (new StringBuffer()).append(getSchema().getName()).append('.').append(
      getName()).toString();
    }
    return getName();
  }
  
  public Icon getIcon() {
    return GUIConfiguration.getInstance().getIcon(
    "SYNONYM_ICON", 16);
  }
}
/* end of class SynonymSqlServer */
