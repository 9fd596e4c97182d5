// Stand-in for the host IDE's database object model: the base of the database objects, keeping name, identity, parent and a bag of properties.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBuildableObject implements DBObject
{
  private String _name;
  private DBObjectID _id;
  private DBObject _parent;
  private final Map<String, Object> _properties = new LinkedHashMap<String, Object>();

  protected AbstractBuildableObject()
  {
  }

  protected AbstractBuildableObject(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public DBObjectID getID()
  {
    return _id;
  }

  public void setID(DBObjectID id)
  {
    _id = id;
  }

  public DBObject getParent()
  {
    return _parent;
  }

  protected void setParent(DBObject parent)
  {
    _parent = parent;
  }

  public Object getProperty(String name)
  {
    return _properties.get(name);
  }

  public Object getProperty(String name, Object defaultValue)
  {
    Object v = _properties.get(name);
    return v != null ? v : defaultValue;
  }

  public Map<String, Object> getProperties()
  {
    return new LinkedHashMap<String, Object>(_properties);
  }

  public void setProperty(String name, Object value)
  {
    _properties.put(name, value);
  }

  // The children of the given types (all children when types is null).
  public DBObject[] getOwnedObjects(String[] types)
  {
    List<DBObject> owned = new ArrayList<DBObject>();
    for (DBObject child : getChildren())
    {
      boolean match = types == null;
      for (int i = 0; !match && i < types.length; i++)
        match = types[i].equals(child.getType());
      if (match)
        owned.add(child);
    }
    return owned.toArray(new DBObject[owned.size()]);
  }

  protected List<DBObject> getChildren()
  {
    return new ArrayList<DBObject>();
  }

  public DBObject copyTo(DBObject target)
  {
    return copyTo(target, true);
  }

  // Copies name, identity (when copyIDs) and properties into target, or into a new object of
  // this class.
  public DBObject copyTo(DBObject target, boolean copyIDs)
  {
    AbstractBuildableObject copy;
    try
    {
      copy = target != null ? (AbstractBuildableObject) target : getClass().getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
    copy._name = _name;
    copy._id = copyIDs ? _id : null;
    copy._parent = _parent;
    copy._properties.clear();
    copy._properties.putAll(_properties);
    copyChildren(copy);
    return copy;
  }

  protected void copyChildren(AbstractBuildableObject copy)
  {
  }

  public String toString()
  {
    return _name;
  }
}
