package oracle.dmt.dataminer.teditor.data;

import static org.junit.Assert.assertTrue;

import java.sql.Date;

import org.junit.Test;

/**
 * The data viewer's cell of a date (read through plain JDBC) shows the date's day, not a time
 * of day.
 */
public class DataCellDatesTest
{
  @Test
  public void dateShowsItsDay() throws Exception
  {
    String date = ODMrDataTypesUtil.stringValue(Date.valueOf("2024-03-15"), null);
    assertTrue(date, date.contains("2024") && date.contains("15"));
  }
}
