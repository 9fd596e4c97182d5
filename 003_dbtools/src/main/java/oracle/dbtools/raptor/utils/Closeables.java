package oracle.dbtools.raptor.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Closes whatever it is handed, if it can be closed, without letting a failure escape.
 */
public final class Closeables
{
  private Closeables()
  {
  }

  public static void close(Object o)
  {
    // Null fails this test, so null and objects that cannot be closed are ignored.
    if (o instanceof AutoCloseable)
    {
      try
      {
        ((AutoCloseable)o).close();
      }
      catch (Exception e)
      {
        // A failed close is only logged, at FINE, so it is normally not seen.
        Logger.getLogger(Closeables.class.getName()).log(Level.FINE, e.getMessage(), e);
      }
    }
  }
}
