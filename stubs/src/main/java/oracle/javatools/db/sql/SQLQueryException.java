// Stand-in for the host IDE's database object model: a query that cannot be run or parsed.
package oracle.javatools.db.sql;

public class SQLQueryException extends Exception
{
  public SQLQueryException()
  {
  }

  public SQLQueryException(String message)
  {
    super(message);
  }

  public SQLQueryException(Throwable cause)
  {
    super(cause);
  }
}
