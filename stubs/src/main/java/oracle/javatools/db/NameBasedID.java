// Stand-in for the host IDE's database object model: an identity made of type, schema and name, or of a child's name within its parent's identity.
package oracle.javatools.db;

import oracle.javatools.util.ModelUtil;

public class NameBasedID implements DBObjectID
{
  private final String _type;
  private final String _schemaName;
  private final String _name;
  private final DBObjectID _parent;
  private final DBObjectProvider _provider;

  public NameBasedID(String type, String schemaName, String name, DBObjectProvider provider)
  {
    _type = type;
    _schemaName = schemaName;
    _name = name;
    _parent = null;
    _provider = provider;
  }

  public NameBasedID(DBObject object, DBObjectID parent)
  {
    _type = object.getType();
    _schemaName = null;
    _name = object.getName();
    _parent = parent;
    _provider = null;
  }

  public String getType()
  {
    return _type;
  }

  public String getSchemaName()
  {
    return _schemaName;
  }

  public String getName()
  {
    return _name;
  }

  public DBObjectID getParent()
  {
    return _parent;
  }

  public DBObjectProvider getProvider()
  {
    return _provider;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof NameBasedID))
      return false;
    NameBasedID id = (NameBasedID) o;
    return ModelUtil.areEqual(_type, id._type) && ModelUtil.areEqual(_schemaName, id._schemaName) &&
      ModelUtil.areEqual(_name, id._name) && ModelUtil.areEqual(_parent, id._parent);
  }

  public int hashCode()
  {
    return (_type + "/" + _schemaName + "/" + _name).hashCode() + (_parent != null ? _parent.hashCode() : 0);
  }

  public String toString()
  {
    return (_parent != null ? _parent + "." : _schemaName != null ? _schemaName + "." : "") + _name;
  }
}
