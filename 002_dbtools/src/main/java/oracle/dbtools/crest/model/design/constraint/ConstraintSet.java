/*
 * Collects a design's constraints and builds new ones. A ConstraintTypeDescriptor id picks the
 * class: 0 gives ConstraintEnumeration and 1 gives CheckConstraint. A type string is first mapped
 * onto one of those descriptors. Each new constraint gets this set's design and is added to the
 * set before it is returned. The inherited createElement(String) only logs an error.
 */
package oracle.dbtools.crest.model.design.constraint;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.util.logging.Logger;

public class ConstraintSet
  extends ModelObjectSet
{
  /**
   * An empty Constraint array that serves as the set's array prototype.
   */
  private static final Object[] PROTO_ARRAY = new Constraint[0];
  /**
   * Each descriptor's position in this array equals its id, and createConstraint(String) relies on
   * that when it indexes the array.
   */
  private static final ConstraintTypeDescriptor[] CONSTRAINT_TYPES = {
    new ConstraintTypeDescriptor("Value List", 0), 
    new ConstraintTypeDescriptor("Check Constraint", 1) };
  private static final Logger LOGGER = new Logger(ConstraintSet.class);
  
  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }
  
  public String getDefaultNamePrefix()
  {
    return "Constraint";
  }
  
  public static Object[] getConstraintTypes()
  {
    return CONSTRAINT_TYPES;
  }
  
  /**
   * Always returns null. createConstraint must be used instead.
   */
  public ModelIDObject createElement(String name)
  {
    LOGGER.error("ConstraintSet can not use createElement(String) because it needs a ConstraintTypeDescriptor to determine what to instantiate.");
    
    return null;
  }
  
  public Constraint createConstraint(Object typeObj)
  {
    if ((typeObj instanceof ConstraintTypeDescriptor))
    {
      AbstractConstraint answer = null;
      ConstraintTypeDescriptor td = (ConstraintTypeDescriptor)typeObj;
      switch (td.getId())
      {
      case 0: 
        answer = new ConstraintEnumeration();
        break;
      case 1: 
        answer = new CheckConstraint();
        break;
      default: 
        return null;
      }
      // The design is set before add, so the constraint already has it when it joins the set.
      answer.setDesign(getDesign());
      add(answer);
      return answer;
    }
    return null;
  }
  
  /**
   * "check constraint" gives offset 1, then the descriptor with id 1, then a CheckConstraint. Any
   * other string, "null constraint" included, returns null.
   */
  public Constraint createConstraint(String type)
  {
    int offset = -1;
    if ("check constraint".equals(type)) {
      offset = 1;
    } else if ("enumerated String".equals(type)) {
      offset = 0;
    } else {
      return null;
    }
    return createConstraint(getConstraintTypes()[offset]);
  }
  
  /**
   * The constructor is private, so the only instances are the two held in CONSTRAINT_TYPES.
   * toString gives the display label.
   */
  private static class ConstraintTypeDescriptor
  {
    private String description;
    private int id;
    
    private ConstraintTypeDescriptor(String desc, int initId)
    {
      this.description = desc;
      this.id = initId;
    }
    
    int getId()
    {
      return this.id;
    }
    
    public String toString()
    {
      return this.description;
    }
  }
}
