// Stand-in for the host IDE's database object model: a failure reading or changing database objects, naming the object it concerns; further failures can be chained on.
package oracle.javatools.db;

public class DBException extends Exception
{
  private final DBObject _object;
  private DBException _next;

  public DBException(Throwable cause)
  {
    super(cause != null ? cause.getMessage() : null, cause);
    _object = null;
  }

  public DBException(DBObject object, String message)
  {
    super(message);
    _object = object;
  }

  public DBException(DBObject object, String message, Throwable cause)
  {
    super(message, cause);
    _object = object;
  }

  public DBObject getDBObject()
  {
    return _object;
  }

  public void setNextException(DBException next)
  {
    DBException e = this;
    while (e._next != null)
      e = e._next;
    e._next = next;
  }

  public DBException getNextException()
  {
    return _next;
  }
}
