/*
 * Writes a small table's rows through formatters looked up in the registry by type name, and
 * checks the text each one produces. The print helpers set every formatter up alike: table name,
 * UTF-8, tab delimiter, and a temporary file named with the formatter's own extension. Output is
 * captured in a StringWriter, while the PDF formatter writes bytes to a file stream instead. All
 * tests share one connection. The test that adds a third row deletes it again in finally, so the
 * others still see two rows.
 */
package oracle.dbtools.raptor.format;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.dbtools.db.SingleConnectionResolver;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResultsFormatterTest
{
  private static Connection s_conn;

  @BeforeClass
  public static void table() throws Exception
  {
    // One connection holds the table for every test in the class.
    s_conn = SingleConnectionResolver.connect();
    s_conn.createStatement().execute("create table fmt_emp (id number(4), name varchar2(20))");
    s_conn.createStatement().execute("insert into fmt_emp values (1, 'KING')");
    s_conn.createStatement().execute("insert into fmt_emp values (2, 'SMITH')");
  }

  private static String print(String type) throws Exception
  {
    // Ordered by id, so the rows appear in the order the expected texts assume.
    return print(type, s_conn.prepareStatement("select id, name from fmt_emp order by id").executeQuery());
  }

  private static String print(String type, ResultSet rs) throws Exception
  {
    ResultsFormatter f = (ResultsFormatter) FormatRegistry.getFormatter(type);
    f.setDataProvider(new ResultSetFormatterWrapper(rs));
    f.setTableName("FMT_EMP");
    f.setEncode("UTF-8");
    f.setDelimiter("\t");
    // A file name with the formatter's own extension is set, even though the output is captured by
    // the writer below.
    f.setFileName(File.createTempFile("fmt", "." + f.getExt()).getPath());
    StringWriter out = new StringWriter();
    f.setOutWriter(out);
    f.print();
    return out.toString();
  }

  @Test
  public void writesTextXmlLoaderAndSqlPlus() throws Exception
  {
    // The tab from setDelimiter separates the fields; the text value is quoted and the number is
    // not.
    assertTrue(print("TEXT").contains("2\t\"SMITH\""));
    assertTrue(print("XML").contains("<COLUMN NAME=\"NAME\"><![CDATA[KING]]></COLUMN>"));
    assertTrue(print("LOADER").contains("1\t\"KING\""));
    String sqlPlus = print("SqlPlus");
    // The expected SqlPlus text is fixed-width: a header separated by |, a line of dashes, then
    // the values padded with spaces.
    assertTrue(sqlPlus, sqlPlus.startsWith("ID|NAME|\n--------\n1  KING \n2  SMITH \n"));
  }

  @Test
  public void writesCsvAndInsertStatements() throws Exception
  {
    // A name with both a single and a double quote. CSV must double the double quote, and INSERT
    // must double the single quote.
    s_conn.createStatement().execute("insert into fmt_emp values (3, 'O''HA\"RA')");
    try
    {
      String csv = print("CSV");
      assertTrue(csv, csv.contains("\"ID\"\t\"NAME\"") && csv.contains("1\t\"KING\"") && csv.contains("3\t\"O'HA\"\"RA\""));
      String insert = print("INSERT");
      assertTrue(insert, insert.contains("Insert into FMT_EMP (ID,NAME) values (3,'O''HA\"RA');"));
    }
    finally
    {
      // Removed in finally, so later tests still see two rows even when an assertion above fails.
      s_conn.createStatement().execute("delete from fmt_emp where id = 3");
    }
  }

  @Test
  public void writesResultOfPlainStatement() throws Exception
  {
    // A result set from a plain Statement, rather than a prepared one, must be formatted the same
    // way.
    String csv = print("CSV", s_conn.createStatement().executeQuery("select id, name from fmt_emp order by id"));
    assertTrue(csv, csv.contains("1\t\"KING\""));
  }

  @Test
  public void writesPdf() throws Exception
  {
    PDFFormatter f = (PDFFormatter) FormatRegistry.getFormatter("PDF");
    File pdf = File.createTempFile("fmt", ".pdf");
    ResultSet rs = s_conn.prepareStatement("select id, name from fmt_emp order by id").executeQuery();
    f.setDataProvider(new ResultSetFormatterWrapper(rs));
    PDFFormatOptions options = new PDFFormatOptions();
    // Helvetica is one of PDF's standard fonts, so the body, header and footer need no embedded
    // font file.
    options.setFontName("Helvetica");
    options.setHeaderFontName("Helvetica");
    options.setFooterFontName("Helvetica");
    f.setPDFFormatOptions(options);
    f.setFileName(pdf.getPath());
    f.setOutputStream(new FileOutputStream(pdf));
    f.print();
    // closeStream completes the file before its bytes are read below.
    f.closeStream();
    // Only the %PDF- header is checked. ISO-8859-1 maps each byte to one character, so binary
    // content cannot break the decoding.
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
  }
}
