/*
 * Exports a table's rows through the formatter that FormatRegistry returns for TTBULKCP, then
 * checks the text it writes. Each test creates a table in its own in-memory database and wraps a
 * query's ResultSet as the data provider. It then names the table twice, by a navigator URL and by
 * its schema-qualified name, sets UTF8 encoding and an in-memory output stream, and calls print.
 * The first test checks the header lines and how a text value is quoted. The second checks that a
 * null CLOB leaves an empty field between its neighbours.
 */
package oracle.dbtools.raptor.timesten;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.dbtools.raptor.format.ResultSetFormatterWrapper;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import org.junit.Test;

/**
 * A TimesTen table's rows exported in the bulk-copy (TTBULKCP) format: its header (a TimesTen
 * source's) names the columns and their types, then one line a row, text quoted and a null left
 * empty.
 */
public class TimesTenBulkExportTest
{
  @Test
  public void exportsRowsInBulkCopyFormat() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttexp" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      try (Statement s = conn.createStatement())
      {
        s.execute("CREATE TABLE ORDERS (ID INT, ITEM VARCHAR(20))");
        s.execute("INSERT INTO ORDERS VALUES (1, 'PEN'), (2, NULL)");
      }
      // Runs before the TTBULKCP lookup below; the cast to ResultsFormatter depends on finding
      // that entry.
      new TTAddin().initialize();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // ORDER BY ID fixes the row order that the regular expression below depends on.
      try (PreparedStatement s = conn.prepareStatement("SELECT * FROM ORDERS ORDER BY ID"); ResultSet rs = s.executeQuery())
      {
        ResultsFormatter formatter = (ResultsFormatter) FormatRegistry.getFormatter("TTBULKCP");
        formatter.setDataProvider(new ResultSetFormatterWrapper(rs));
        // as the export names the table
        formatter.setDbObject(new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", "tt", null, "TT", "TABLE"), "ORDERS")));
        formatter.setTableName("TT.ORDERS");
        formatter.setEncode("UTF8");
        formatter.setOutputStream(out);
        formatter.print();
      }
      String text = out.toString("UTF-8");
      assertTrue(text, text.contains("##ttBulkCp:FSEP=,:QUOTES=1"));
      // The header must carry the date mode and a comment line giving column 2, ITEM, with the
      // type CHARACTER VARYING.
      assertTrue(text, text.contains("##ttBulkCp:DATEMODE=TIMESTAMP") && text.contains("# 2. ITEM CHARACTER VARYING"));
      assertTrue(text, text.matches("(?s).*\\n1,\"PEN\"\\s*\\n2,\\s.*"));
    }
  }

  /** A null CLOB is an empty field of its own: the fields after it stay in their columns. */
  @Test
  public void nullClobKeepsItsField() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttexpclob" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      try (Statement s = conn.createStatement())
      {
        s.execute("CREATE TABLE NOTES (ID INT, NOTE CLOB, QTY INT)");
        s.execute("INSERT INTO NOTES VALUES (2, NULL, 5)");
      }
      new TTAddin().initialize();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (PreparedStatement s = conn.prepareStatement("SELECT * FROM NOTES"); ResultSet rs = s.executeQuery())
      {
        ResultsFormatter formatter = (ResultsFormatter) FormatRegistry.getFormatter("TTBULKCP");
        formatter.setDataProvider(new ResultSetFormatterWrapper(rs));
        formatter.setDbObject(new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", "tt", null, "TT", "TABLE"), "NOTES")));
        formatter.setTableName("TT.NOTES");
        formatter.setEncode("UTF8");
        formatter.setOutputStream(out);
        formatter.print();
      }
      String text = out.toString("UTF-8");
      // The row (2, NULL, 5) must end the text as 2,,5: the empty middle field keeps 5 in the
      // third column.
      assertTrue(text, text.matches("(?s).*\\n2,,5\\s*"));
    }
  }
}
