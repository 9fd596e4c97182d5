/*
 * Prints the current time of day as HH:mm:ss to standard output, either alone or after a caller's
 * label.
 */
package oracle.dbtools.crest.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.dbtools.crest.util.logging.Logger;

public class TimeLog
{
  private final static Logger LOGGER = new Logger(TimeLog.class);
  private static final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
  public static void log() {

    try {
          System.out.println(format.format(new Date(System.currentTimeMillis())));            
      } catch (Exception e) {
    }
  }
  public static void log(String s) {

    try {
      // For example, log("load") at 14:03:07 prints "load - 14:03:07"; a formatting failure is
      // logged as a warning.
      System.out.println(s+ " - "+format.format(new Date(System.currentTimeMillis())));            
    } catch (Exception e) {
      LOGGER.warn(e.getMessage(), e);
    }
  }

    
  
}
