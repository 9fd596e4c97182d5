// Stand-in for the host IDE's database object model: an object that fails validation.
package oracle.javatools.db;

public class ValidationException extends DBException
{
  public ValidationException(DBObject object, String message)
  {
    super(object, message);
  }
}
