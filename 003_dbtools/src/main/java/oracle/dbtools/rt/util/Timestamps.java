package oracle.dbtools.rt.util;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

/**
 * Timestamps as JSON carries them: ISO 8601 text with an offset, such as 2014-03-01T10:00:00Z.
 */
public final class Timestamps
{
  private Timestamps()
  {
  }

  public static boolean isTimestamp(final String text)
  {
    try
    {
      // The offset is required: 2014-03-01T10:00:00 without one is not a timestamp.
      OffsetDateTime.parse(text);
      return true;
    }
    catch (DateTimeParseException e)
    {
      return false;
    }
  }

  /**
   * @return milliseconds since the epoch
   */
  public static long valueOf(final String text)
  {
    // Digits below a millisecond are dropped. Example: 1970-01-01T00:00:01+01:00 is 23:00:01 UTC
    // the day before, -3599000.
    return OffsetDateTime.parse(text).toInstant().toEpochMilli();
  }
}
