/*
 * A named rule that can be attached to a table. On construction it registers itself with its
 * design, and remove() undoes that registration. remove() also detaches the constraint from its
 * table when one is set. Its ID prefix is read from the "chkconstr id prefix" preference.
 */
package oracle.dbtools.crest.model.design.constraint;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.Table;

public class TableLevelConstraint
  extends DesignObject
{
  private String rule = "";
  private Table table = null;
  public static final String TYPE_NAME = "Constraint";
  
  public TableLevelConstraint(DesignPart parent)
  {
    super(parent);
    getDesign().addDesignObject(this);
  }
  
  /**
   * Registration with the design happens before the name and rule are set.
   */
  public TableLevelConstraint(DesignPart parent, String name, String rule)
  {
    super(parent);
    getDesign().addDesignObject(this);
    super.setName(name);
    this.rule = rule;
  }
  
  public String getObjectTypeName()
  {
    return "Constraint";
  }
  
  public String getIDPrefix()
  {
    return getPreference("chkconstr id prefix");
  }
  
  public String getRule()
  {
    return this.rule;
  }
  
  public void setRule(String rule)
  {
    this.rule = rule;
  }
  
  public Table getTable()
  {
    return this.table;
  }
  
  /**
   * Only records the reference; it does not add this constraint to the table. remove() uses this
   * reference to detach from the table.
   */
  public void setTable(Table table)
  {
    this.table = table;
  }
  
  public String getID()
  {
    return getObjectID();
  }
  
  public void setID(String id)
  {
    setObjectID(id);
  }
  
  public boolean isDesignLevelAccessibleObject()
  {
    return true;
  }
  
  /**
   * Order of teardown: it leaves the table, then the design, and only then runs the inherited
   * removal.
   */
  public void remove()
  {
    if (this.table != null) {
      this.table.removeCheckConstraint(this);
    }
    getDesign().removeDesignObject(this);
    super.remove();
  }
}
