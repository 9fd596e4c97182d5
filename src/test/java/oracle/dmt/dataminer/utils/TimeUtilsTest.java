package oracle.dmt.dataminer.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * A timestamp's text in the no-zone format (nothing after its fraction of a second) is read back
 * to its instant, its milliseconds included.
 */
public class TimeUtilsTest
{
  @Test
  public void timestampWithoutZoneRead() throws Exception
  {
    assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS").parse("15.03.2024 10:11:12.345"),
                 TimeUtils.toDate1("15.03.2024 10:11:12.345678000"));
  }
}
