// Stand-in for the host IDE's connection store: a failure reading, writing or opening a stored connection.
package oracle.jdeveloper.db;

public class ConnectionException extends Exception
{
  public ConnectionException(String message)
  {
    super(message);
  }

  public ConnectionException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
