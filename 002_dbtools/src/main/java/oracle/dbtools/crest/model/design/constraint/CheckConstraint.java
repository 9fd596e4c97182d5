/*
 * Keeps one check-constraint text for each database type, stored as a property keyed by the type's
 * name. Type arguments can be a GenericConstraint, an RDBMSType or an Integer index, and
 * getTypeFor turns each into a type object. Lookups go up through parent types and then to the
 * "Generic Constraint" property. The list of types comes from the design's RDBMS type set, so a
 * design must be set before getTypes, isEmpty or an Integer lookup is used.
 */
package oracle.dbtools.crest.model.design.constraint;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.ConstraintType;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

public class CheckConstraint extends AbstractConstraint
{
  public CheckConstraint() {}
  
  public Object[] getTypes() 
  {
    return getDesign().getRDBMSTypeSet().toArray();
  }
  
  /**
   * Resolves the argument and stores the value only when the result is non-null, so an
   * unrecognised argument is silently ignored.
   */
  public void add(Object type, String value)
  {
    ConstraintType type1 = (ConstraintType)getTypeFor(type);
    if (type1 != null) {
      add(type1, value);
    }
  }
  
  /**
   * A GenericConstraint or an RDBMSType is returned as it is. An Integer is used as an index into
   * the design's type set. Any other argument gives null.
   */
  public Object getTypeFor(Object obj)
  {
    Object type = null;
    if ((obj instanceof GenericConstraint))
    {
      GenericConstraint genericConstraint = (GenericConstraint)obj;
      type = genericConstraint;
    }
    else if ((obj instanceof RDBMSType))
    {
      RDBMSType rtype = (RDBMSType)obj;
      type = rtype;
    }
    else if ((obj instanceof Integer))
    {
      Integer itype = (Integer)obj;
      type = getDesign().getRDBMSTypeSet().get(itype);
    }
    return type;
  }
  
  public void add(ConstraintType type, String implementation)
  {
    setProperty(type.getTypeName(), implementation);
  }
  
  /**
   * Tries the type's own entry first, then each ancestor in turn. For example, if a type has no
   * entry and its parent holds "x > 0", the result is "x > 0".
   */
  public String getImplementation(Object type) 
  {
    if (type == null) {
      return Messages.getString("CheckConstraint.NoRDBMSTypeChoosen");
    }
    Object rdbmsType = getTypeFor(type);
    
    String value = getProperty(((ConstraintType)rdbmsType).getTypeName());
    // The loop stops at the first ancestor with a non-empty value, or at the root. value can end
    // up as "" or null.
    if ((value == null) || ("".equals(value))) {
      while (((ConstraintType)rdbmsType).getParentType() != null)
      {
        rdbmsType = ((ConstraintType)rdbmsType).getParentType();
        
        value = getProperty(((ConstraintType)rdbmsType).getTypeName());
        if ((value != null) && (!"".equals(value))) {
          break;
        }
      }
    }
    // The generic text is used only when nothing in the chain had a value at all. A chain that
    // ends on "" returns "".
    if (value == null) {
      value = getGenericConstraint();
    }
    return value == null ? "" : value;
  }
  
  public String getImplementationFor(Object type)
  {
    if (type == null) {
      return null;
    }
    String rdbmsType = ((ConstraintType)getTypeFor(type)).getTypeName();
    return getProperty(rdbmsType);
  }
  
  public String getTypename()
  {
    return "Check constraint";
  }
  
  public boolean isType(String type)
  {
    return "check constraint".equals(type);
  }
  
  public String getType()
  {
    return "check constraint";
  }
  
  /**
   * Any type whose resolved text is non-blank makes this false. Because getImplementation already
   * falls back to the generic text, a non-null generic property also makes this false, and it does
   * so even when the design has no types.
   */
  public boolean isEmpty()
  {
    for (int i = 0; i < getTypes().length; i++) {
      if ((getImplementation(getTypes()[i]) != null) && 
        (!"".equalsIgnoreCase(getImplementation(getTypes()[i]).trim()))) {
        return false;
      }
    }
    if (getGenericConstraint() == null) {
      return true;
    }
    return false;
  }
  
  public String getConstraintFor(Object type)
  {
    return getProperty(((ConstraintType)type).getTypeName());
  }
  
  public String getGenericConstraint()
  {
    return getProperty("Generic Constraint");
  }
  
  public String getValueForKey(String key)
  {
    String value = getProperty(key);
    if (value != null) {
      return value.trim();
    }
    return "";
  }
  
  /**
   * Keys are joined with "\n " and the trailing separator is trimmed off.
   */
  public String getKeysAsString()
  {
    StringBuffer buffer = new StringBuffer();
    Iterator it = getPropertyNames();
    while (it.hasNext())
    {
      String key = (String)it.next();
      buffer.append(key).append("\n ");
    }
    return buffer.toString().trim();
  }
  
  /**
   * Blank values are skipped, and each value that is kept is trimmed.
   */
  public String getValuesAsString()
  {
    StringBuffer buffer = new StringBuffer();
    Iterator it = getPropertyNames();
    while (it.hasNext())
    {
      String key = (String)it.next();
      String value = getProperty(key);
      if ((value != null) && (!"".equals(value.trim()))) {
        buffer.append(value.trim()).append("\n ");
      }
    }
    return buffer.toString().trim();
  }
  
  /**
   * Lists each non-blank value followed by its key, with the values left untrimmed.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    Iterator it = getPropertyNames();
    while (it.hasNext())
    {
      String key = (String)it.next();
      String value = getProperty(key);
      if ((value != null) && (!"".equals(value.toString().trim())))
      {
        buffer.append(value).append("\n type - ");
        buffer.append(key).append("\n ");
      }
    }
    return buffer.toString();
  }
}
