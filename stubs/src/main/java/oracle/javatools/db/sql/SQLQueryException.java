// Stand-in for the host IDE's database object model: a query that cannot be parsed or run.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBException;

public class SQLQueryException extends DBException
{
  public SQLQueryException(String message)
  {
    super(null, message);
  }
}
