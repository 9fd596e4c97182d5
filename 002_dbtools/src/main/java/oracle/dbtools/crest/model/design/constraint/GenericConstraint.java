/*
 * A constraint type with the fixed name "Generic Constraint" and no parent, so a parent walk in
 * CheckConstraint stops at it. That name is also the property key CheckConstraint reads for its
 * generic text. It stores a separate rule string of its own.
 */
package oracle.dbtools.crest.model.design.constraint;

import oracle.dbtools.crest.model.design.storage.ConstraintType;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

public class GenericConstraint
  implements ConstraintType
{
  public static final String NAME_GENERIC_CONSTRAINT = "Generic Constraint";
  private String constraintRule;
  
  public String getTypeName()
  {
    return "Generic Constraint";
  }
  
  public RDBMSType getParentType()
  {
    return null;
  }
  
  /**
   * The parent is ignored, so getParentType stays null.
   */
  public void setParentType(RDBMSType parent) {}
  
  public String getConstraintRule()
  {
    return this.constraintRule;
  }
  
  public void setConstraintRule(String constraintRule)
  {
    this.constraintRule = constraintRule;
  }
}
