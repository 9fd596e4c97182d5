// Stand-in for the host IDE's database object model: the log of the database layer.
package oracle.javatools.db;

import java.util.logging.Logger;

public class DBLog
{
  // The logger named after the class of the caller (or the class itself).
  public static Logger getLogger(Object caller)
  {
    Class<?> c = caller instanceof Class ? (Class<?>) caller : caller.getClass();
    return Logger.getLogger(c.getName());
  }
}
