/*
 * Checks NLS formatting for Oracle sessions. NLSProvider.getProvider must pick an
 * OracleNLSProvider for the resolver's connection; its date format and decimal separator are
 * checked, then it formats a number and a DATE, and its OraDATEFormat parses the date text back.
 * Two more tests use the format classes directly: one for time zone round trips, one for a format
 * string with an unknown element.
 */
package oracle.dbtools.raptor.nls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.util.Locale;

import oracle.dbtools.db.SingleConnectionResolver;
import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.DATE;
import org.junit.Test;

public class OracleNLSProviderTest
{
  @Test
  public void formatsValuesWithTheSessionSettings() throws Exception
  {
    Connection conn = SingleConnectionResolver.connect();
    DefaultNLSProvider nls = NLSProvider.getProvider(conn);
    assertTrue(nls instanceof OracleNLSProvider);
    assertEquals("DD-MON-RR", nls.getDateFormat());
    assertEquals('.', nls.getDecimalSeparator());
    // stripTrailingZeros turns 12.50 into 12.5 before formatting, so the expected text is those
    // digits with the session's . separator.
    assertEquals("12.5", nls.format(new BigDecimal("12.50").stripTrailingZeros()));
    DATE date = new DATE(Timestamp.valueOf("1981-11-17 00:00:00"));
    // DD-MON-RR prints the day, the abbreviated month in upper case and the last two digits of the
    // year.
    assertEquals("17-NOV-81", nls.format(date));
    OraDATEFormat format = ((OracleNLSProvider) nls).getOraDATEFormat();
    // Parsing accepts the month in lower case and must give back the same timestamp as the DATE
    // built above.
    assertEquals(date.timestampValue(), format.parseDATE("17-nov-81", new ParsePosition(0)).timestampValue());
  }

  @Test
  public void timeZoneValuesKeepTheirOwnZone() throws Exception
  {
    OraTIMESTAMPTZFormat format = new OraTIMESTAMPTZFormat("YYYY-MM-DD HH24:MI TZH:TZM", OraLocaleInfo.getInstance(Locale.US));
    // Each text is parsed and then formatted again; getting the same text back shows that the
    // +05:00 and -08:00 offsets are kept rather than converted to one zone.
    for (String text : new String[] { "2024-01-31 10:20 +05:00", "2024-01-31 10:20 -08:00" })
      assertEquals(text, format.format(format.parseTIMESTAMPTZ(text, new ParsePosition(0), null)));
  }

  @Test(expected = java.text.ParseException.class)
  public void unknownFormatElementsAreRefused() throws Exception
  {
    // QQQ is no format element, so the constructor itself throws the ParseException the annotation
    // expects, before any value is formatted or parsed.
    new OraDATEFormat("DD-QQQ-YYYY", null);
  }
}
