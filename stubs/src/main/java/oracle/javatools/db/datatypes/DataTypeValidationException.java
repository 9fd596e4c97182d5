// Stand-in for the host IDE's database object model: an invalid data type usage.
package oracle.javatools.db.datatypes;

public class DataTypeValidationException extends Exception
{
  public DataTypeValidationException()
  {
  }

  public DataTypeValidationException(String message)
  {
    super(message);
  }

  public DataTypeValidationException(Throwable cause)
  {
    super(cause);
  }
}
