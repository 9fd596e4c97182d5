// Stand-in for the host IDE's database object model: the identity of an object not yet in the database.
package oracle.javatools.db;

public class TemporaryObjectID implements DBObjectID
{
  private final String _type;

  private TemporaryObjectID(String type)
  {
    _type = type;
  }

  public static TemporaryObjectID createID(DBObject object)
  {
    return new TemporaryObjectID(object.getType());
  }

  public String getType()
  {
    return _type;
  }
}
