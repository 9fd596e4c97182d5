// Stand-in for the host IDE's utility library: a plain error log.
package oracle.javatools.util;

import java.util.logging.Logger;

public class Log
{
  private static final Logger LOGGER = Logger.getLogger("oracle.javatools");

  public static void error(String message)
  {
    LOGGER.severe(message);
  }
}
