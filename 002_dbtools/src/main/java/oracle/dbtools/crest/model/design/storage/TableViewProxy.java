/*
 * Storage-side proxy of a view that holds a check-option flag and an optional full view definition
 * that takes precedence over the SQL derived from the design view.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;

public class TableViewProxy
  extends RelationalObjectProxy
{
  private boolean checkOption = false;
  private String definition = "";
  
  public TableViewProxy(TableView obj, StorageDesign sd)
  {
    super(obj, sd);
  }
  
  public TableViewProxy(Design design, String name, String designObjectID, StorageDesign sd)
  {
    super(design, name, designObjectID, sd);
  }
  
  public void setCheckOption(boolean newVal)
  {
    this.checkOption = newVal;
  }
  
  public boolean getCheckOption()
  {
    return this.checkOption;
  }
  
  /**
   * Compared against the effective definition, so passing text equal to what getDefinition already
   * returns leaves the stored definition unchanged; def must be non-null.
   */
  public void setDefinition(String def)
  {
    if (!def.equals(getDefinition())) {
      this.definition = def;
    }
  }
  
  public String getDefinitionInPhysicalModel()
  {
    return this.definition;
  }
  
  /**
   * Example: a stored "create or replace view v as select 1" passes both tests and is returned as
   * is. The default "" fails them, so the SQL is generated from the view unless the view is user
   * defined or its design is loading, in which case the user-defined SQL is returned.
   */
  public String getDefinition()
  {
    String trimpedUpperDef = this.definition.trim().toUpperCase();
    if ((trimpedUpperDef.startsWith("CREATE")) && (this.definition.toUpperCase().indexOf("VIEW") > 0)) {
      return this.definition;
    }
    TableView view = (TableView)getObject();
    if ((!view.getUserDefined()) && (!view.getDesign().isLoading())) {
      return view.generateSQL(getStorageDesign());
    }
    return view.getUserDefinedSQL();
  }
  
  public String getIDPrefix()
  {
    return "TVP";
  }
  
  public String getObjectTypeName()
  {
    return "View";
  }
  
  public StorageObject getUserSchema()
  {
    return null;
  }
  
  public void setUserSchema(String s) {}
}
