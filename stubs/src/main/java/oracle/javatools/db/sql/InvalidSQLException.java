// Stand-in for the host IDE's database object model: SQL text the database refused, with where the error is.
package oracle.javatools.db.sql;

public class InvalidSQLException extends SQLQueryException
{
  private final String _sql;
  private final int _offset;

  public InvalidSQLException(String message, String sql, int offset)
  {
    super(message);
    _sql = sql;
    _offset = offset;
  }

  public String getSQLWithError()
  {
    return _sql;
  }

  public int getOffset()
  {
    return _offset;
  }
}
