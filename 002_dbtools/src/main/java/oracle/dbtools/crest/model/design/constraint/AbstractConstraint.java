/*
 * Base class for constraints that keep their settings as named string properties. Every property
 * accessor forwards to one property map, which is created on first use. values() returns the
 * property-name iterator. equals and copyTo both walk getPropertyNames(), so a subclass that
 * overrides the accessors changes how those two behave.
 */
package oracle.dbtools.crest.model.design.constraint;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.util.propertymap.PropertyMapImplementation;

public abstract class AbstractConstraint
  extends ModelObject
  implements Constraint
{
  private PropertyMapImplementation delegate = null;
  
  public String getLongName()
  {
    return new StringBuffer().append(getTypename()).toString();
  }
  
  public abstract String getTypename();
  
  public String toString()
  {
    return getLongName();
  }
  
  public Iterator values()
  {
    return getPropertyNames();
  }
  
  public String getProperty(String name)
  {
    return getDelegate().getProperty(name);
  }
  
  public void setProperty(String name, String value)
  {
    getDelegate().setProperty(name, value);
  }
  
  public void clearProperties()
  {
    getDelegate().clearProperties();
  }
  
  public Iterator getPropertyNames()
  {
    return getDelegate().getPropertyNames();
  }
  
  public void removeProperty(String name)
  {
    getDelegate().removeProperty(name);
  }
  
  public boolean hasProperty(String name, String value)
  {
     return getDelegate().hasProperty(name, value);
   }
  
  public boolean hasProperty(String name)
  {
     return getDelegate().hasProperty(name);
   }
  
  /**
   * Creates the map lazily on the first property access, and every accessor below depends on that
   * first access.
   */
  protected PropertyMapImplementation getDelegate()
  {
    if (this.delegate == null) {
      this.delegate = new PropertyMapImplementation();
    }
    return this.delegate;
  }
  
  /**
   * Only this object's keys are examined. Each key must have a non-null value on both sides, and
   * the two values must be equal after trimming, ignoring case. Keys that only the other object
   * has are never looked at, so a constraint with no properties equals every AbstractConstraint.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof AbstractConstraint)) {
      return false;
    }
    AbstractConstraint other = (AbstractConstraint)obj;
    Iterator i = getPropertyNames();
    while (i.hasNext())
    {
      String key = (String)i.next();
      String value1 = other.getProperty(key);
      if (value1 == null) {
        return false;
      }
      String value2 = getProperty(key);
      if (value2 == null) {
        return false;
      }
      if (!value1.trim().equalsIgnoreCase(value2.trim())) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * The target is cleared first. A key whose value is exactly "" is removed from the target rather
   * than copied as an empty entry.
   */
  public void copyTo(Constraint copyConstraint)
  {
    copyConstraint.clearProperties();
    Iterator i = getPropertyNames();
    while (i.hasNext())
    {
      String key = (String)i.next();
      String value = getProperty(key);
      if (!"".equals(value)) {
        copyConstraint.setProperty(key, value);
      } else {
        copyConstraint.removeProperty(key);
      }
    }
  }
}
