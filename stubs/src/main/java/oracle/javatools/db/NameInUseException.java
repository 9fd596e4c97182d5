// Stand-in for the host IDE's database object model: a name already taken by another object.
package oracle.javatools.db;

public class NameInUseException extends ValidationException
{
  public NameInUseException(DBObject object, String message)
  {
    super(object, message);
  }
}
