/*
 * A placeholder constraint that displays as "[None]". Its name cannot be changed, because setName
 * always returns false. It has no values and reports the type "null constraint". Property storage
 * comes from PropertyMapImplementation.
 */
package oracle.dbtools.crest.model.design.constraint;

import java.util.Collections;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.util.propertymap.PropertyMapImplementation;

public class NullConstraint
  extends PropertyMapImplementation
  implements Constraint
{
  public boolean setName(String name)
  {
    return false;
  }
  
  public String getName()
  {
    return "[None]";
  }
  
  public String toString()
  {
    return getName();
  }
  
  public boolean isType(String type)
  {
    return "null constraint".equals(type);
  }
  
  public Iterator values()
  {
    return Collections.EMPTY_LIST.iterator();
  }
  
  public String getType()
  {
    return "null constraint";
  }
}
