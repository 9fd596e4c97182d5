/*
 * Exports a two-row table through the export API in several formats, and through a result grid's
 * context-menu wizard, then reads the written files back. Each test polls its output file, for up
 * to 20 seconds, until it holds the row whose name contains an apostrophe. text() reads a plain
 * file, a PDF's title and first page, or a zip's entries. The table is created once per JVM and
 * found again through s_name. The connection reaches an H2 in-memory database that
 * DB_CLOSE_DELAY=-1 keeps alive.
 */
package oracle.dbtools.raptor.export;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.controls.grid.RaptorGridTaskWrapper;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.contextmenu.ExportGrid;
import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

public class ExportAPITest
{
  /**
   * Sets the database and connection-store properties, registers the connection and installs the
   * resolver if none is set. It returns the connection list's key whose display name is exp, or
   * null when none matches.
   */
  private static String connect() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:export;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("exp", p);
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("exp"))
        return n;
    return null;
  }

  /**
   * The connection key that table() sets on first use. While it is null, the table has not been
   * created yet.
   */
  private static String s_name;

  /** A table of two rows, made once; the connection's name. */
  private static String table() throws Exception
  {
    // Later calls return at once, so the table is created and filled only once.
    if (s_name != null)
      return s_name;
    s_name = connect();
    Connection c = Connections.getInstance().getConnection(s_name);
    c.createStatement().execute("create table exp_emp (id number(4), name varchar2(20))");
    c.createStatement().execute("insert into exp_emp values (1, 'KING')");
    // The second name holds an apostrophe, doubled in the SQL literal. INSERT output must show it
    // doubled, while PDF text shows it as a single apostrophe.
    c.createStatement().execute("insert into exp_emp values (2, 'O''HARA')");
    // Committed so the rows are visible outside this connection's transaction.
    c.commit();
    return s_name;
  }

  /** Exports the table's data in the format to a new file and gives its text once it holds the last row. */
  private static String export(String format, String title, String lastRow) throws Exception
  {
    String name = table();
    DBObject table = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "TABLE"), "EXP_EMP"));
    ExtractListModel model = new ExtractListModel(new DBObject[] { table });
    DDLFormat ddl = new DDLFormat();
    // DDL is switched off, so only the table's data is written.
    ddl.isExtractEnabled(false);
    model.setDDLFormat(ddl);
    ExtractDataFormat data = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
    data.setFormat(format);
    data.setTitle(title);
    data.isExportEnabled(true);
    model.setDataFormat(data);
    // text() picks its reader from the file's extension, so a PDF export must end in .pdf for its
    // pages to be read.
    File out = new File(Files.createTempDirectory("export").toFile(), "emp." + data.getFileExtension());
    TargetFormat target = new TargetFormat(1, 1);
    target.setSaveAs(out.getPath());
    target.isOpenTarget(false);

    ExportAPI api = new ExportAPI();
    api.setExtractListModel(model);
    api.setTargetFormat(target);
    api.writeExportWithDialog();
    return written(out, lastRow);
  }

  /** The file's text, once it holds the last row (or after 20 seconds). */
  private static String written(File out, String lastRow) throws Exception
  {
    // At most 200 checks, 100 ms apart, which is 20 seconds. If the row never appears, the last
    // read is returned and the caller's assertion prints it.
    for (int i = 0; i < 200 && !text(out).contains(lastRow); i++)
      Thread.sleep(100);
    return text(out);
  }

  /** The file's text; a PDF's is the text of its pages, a zip's its entries' texts one after another (as far as they read). */
  private static String text(File file) throws Exception
  {
    // A file not yet created, or still empty, reads as empty text, so the polling goes on.
    if (!file.exists() || file.length() == 0)
      return "";
    if (file.getName().endsWith(".zip"))
    {
      String text = "";
      try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file)))
      {
        // Entries are read in order; readAllBytes reads only to the end of the current entry.
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
          text += new String(zip.readAllBytes(), StandardCharsets.UTF_8);
      }
      catch (IOException e)
      {
        // not written to the end yet
      }
      return text;
    }
    if (!file.getName().endsWith(".pdf"))
      return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    try
    {
      PdfReader reader = new PdfReader(file.getPath());
      // The PDF's Title info entry, then page 1's text. A missing Title would make the text start
      // with null.
      return reader.getInfo().get("Title") + "\n" + PdfTextExtractor.getTextFromPage(reader, 1);
    }
    catch (IOException e)
    {
      return ""; // not written to the end yet
    }
  }

  /** A table's rows are exported as INSERT statements to a file. */
  @Test
  public void exportsATablesRowsToAFile() throws Exception
  {
    // INSERT output doubles the apostrophe, so the escaped literal is what the poll waits for.
    String text = export("INSERT", null, "'O''HARA'");
    assertTrue(text, text.contains("Insert into") && text.contains("(1,'KING')") && text.contains("(2,'O''HARA')"));
  }

  /** A table's data exported as PDF is a PDF holding its rows, with the title given. */
  @Test
  public void exportsATablesRowsAsPdf() throws Exception
  {
    // PDF text carries the name unescaped, so the raw name is the target, and the title set above
    // must open the text.
    String text = export("PDF", "Staff", "O'HARA");
    assertTrue(text, text.startsWith("Staff\n") && text.contains("KING") && text.contains("O'HARA"));
  }

  /** A grid's Export... opens the export wizard on a list model of the grid's query; finished, it writes the grid's rows. */
  @Test
  public void exportsAGridsRowsThroughTheWizard() throws Exception
  {
    ResultSetTable grid = new ResultSetTable();
    // table() makes sure the table and its rows exist before the query runs.
    grid.setQuery(table(), "select * from exp_emp", null, null);
    grid.open(new RaptorGridTaskWrapper("EXP_EMP", IRaptorTaskRunMode.NO_GUI));
    // Waits up to 10 seconds for both rows to reach the grid before its menu is built.
    for (int i = 0; i < 100 && grid.getRowCount() < 2; i++)
      Thread.sleep(100);
    Context context = new Context();
    context.setProperty("RaptorGridTable", grid);
    // A right-button press at (5,5), marked as a popup trigger, is the event the menu is prepared
    // from.
    context.setEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
    grid.getContextMenu().prepareShow(context);
    // Finds the menu item whose action carries the grid-export command id. It is clicked later on
    // the event thread, which leaves this thread free to wait for the wizard dialog.
    for (Component c : grid.getContextMenu().getGUI(false).getComponents())
      if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof IdeAction
          && ((IdeAction) ((JMenuItem) c).getAction()).getCommandId() == ExportGrid._cmdIdExportGrid)
        SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
    JDialog wizard = SecurityDialogTest.dialog(null, null);

    File out = new File(Files.createTempDirectory("export").toFile(), "grid.sql");
    // The file field is the visible text field whose text already holds a path separator. Its text
    // is replaced on the event thread.
    JTextField file = SecurityDialogTest.find(wizard, JTextField.class).stream()
        .filter(f -> f.isShowing() && f.getText().contains(File.separator)).findFirst().get();
    SwingUtilities.invokeAndWait(() -> file.setText(out.getPath()));
    SecurityDialogTest.ok(wizard, "Next >", false);
    SecurityDialogTest.ok(wizard, "Finish", false);
    String text = written(out, "'O''HARA'");
    // The wizard's INSERT statements list the column names before each row's values.
    assertTrue(text, text.contains("(ID,NAME) values (1,'KING')") && text.contains("(2,'O''HARA')"));
  }

  /** A table's rows exported compressed, without a controlling script, make a complete zip. */
  @Test
  public void exportsATablesRowsToAZip() throws Exception
  {
    String name = table();
    DBObject table = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "TABLE"), "EXP_EMP"));
    ExtractListModel model = new ExtractListModel(new DBObject[] { table });
    DDLFormat ddl = new DDLFormat();
    ddl.isExtractEnabled(false);
    model.setDDLFormat(ddl);
    ExtractDataFormat data = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
    data.setFormat("INSERT");
    data.isExportEnabled(true);
    model.setDataFormat(data);
    File out = new File(Files.createTempDirectory("export").toFile(), "emp.zip");
    TargetFormat target = new TargetFormat(1, 1);
    // Compressed without a generated script, the output is one zip file, whose entries text()
    // joins.
    target.isCompressed(true);
    target.isGenScript(false);
    target.setSaveAs(out.getPath());
    target.isOpenTarget(false);
    ExportAPI api = new ExportAPI();
    api.setExtractListModel(model);
    api.setTargetFormat(target);
    api.writeExportWithDialog();
    String text = written(out, "'O''HARA'");
    assertTrue(text, text.contains("(1,'KING')") && text.contains("(2,'O''HARA')"));
  }
}
