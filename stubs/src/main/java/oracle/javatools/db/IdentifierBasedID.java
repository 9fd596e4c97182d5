// Stand-in for the host IDE's database object model: an identity given by the database's own identifier for the object.
package oracle.javatools.db;

public class IdentifierBasedID implements DBObjectID
{
  private final String _type;
  private final Object _identifier;

  public IdentifierBasedID(String type, Object identifier)
  {
    _type = type;
    _identifier = identifier;
  }

  public String getType()
  {
    return _type;
  }

  public Object getIdentifier()
  {
    return _identifier;
  }

  public boolean equals(Object o)
  {
    return o instanceof IdentifierBasedID && _identifier.equals(((IdentifierBasedID) o)._identifier);
  }

  public int hashCode()
  {
    return _identifier.hashCode();
  }
}
