// Stand-in for the host IDE's database object model: SQL text that does not parse.
package oracle.javatools.db.sql;

public class InvalidSQLException extends Exception
{
  public InvalidSQLException()
  {
  }

  public InvalidSQLException(String message)
  {
    super(message);
  }

  public InvalidSQLException(Throwable cause)
  {
    super(cause);
  }
}
