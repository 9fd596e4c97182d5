package oracle.dbtools.migration.workbench.core.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes the migration log (the logger "oracle.dbtools.migration").
 */
public class MigrationLogUtil
{
  private static final Logger s_logger = Logger.getLogger( "oracle.dbtools.migration" ); //$NON-NLS-1$

  /**
   * Logs a failure with its context.
   * @param message what failed
   * @param context where it failed
   */
  public static void logThrowable( String message, String context, Throwable t )
  {
    // Logged at SEVERE as "context: message". For example, context "Capture" and message "table
    // failed" give "Capture: table failed".
    s_logger.log( Level.SEVERE, context + ": " + message, t ); //$NON-NLS-1$
  }
}
