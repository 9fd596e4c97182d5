/*
 * Exercises the SQL worksheet through its user interface inside a started IDE. Each test opens a
 * worksheet from the connection's context menu in the navigator, sets the editor's text, presses
 * toolbar buttons by name, and waits for the effect in the database or on screen. The class setup
 * saves one connection named ws in a temporary store, keeps its qualified key in s_conn, and
 * creates the CITY table. The static helpers do the shared work. waitFor polls a supplier on the
 * event thread for up to fifteen seconds, first searches the component tree, click presses an
 * enabled toolbar button and pauses, and count reads one number through the shared session.
 */
package oracle.dbtools.worksheet.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.adbs.querybuilder.CriteriaListControl;
import com.adbs.querybuilder.DiagramPane;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.grid.RSTableMessages;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.templates.CodeTemplateUtil;
import oracle.dbtools.worksheet.AbstractWorksheetTaskResultPanel;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputDockableFactory;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputPane;
import oracle.dbtools.worksheet.commands.scriptrunner.task.RunScriptPanel;
import oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory;
import oracle.dbtools.worksheet.sqlhistory.SqlHistoryPanel;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

/** The worksheet's jobs from the start: opened from a connection's menu, its toolbar run. */
public class WorksheetJobsTest
{
  /**
   * Qualified key of the ws connection, set once by start; every test and openFromConnectionMenu
   * use it to reach the same shared session.
   */
  private static String s_conn;

  @BeforeClass
  public static void start() throws Exception
  {
    // Names the in-memory database the connections below open; DB_CLOSE_DELAY=-1 keeps it, and
    // CITY in it, alive while connections come and go.
    System.setProperty("backend.h2.database", "mem:worksheet;DB_CLOSE_DELAY=-1");
    // A fresh connection directory per run keeps the saved ws connection from meeting connections
    // left by earlier runs.
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    // The connection saved as ws: user, password, thin URL, driver class and subtype.
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("ws", p);
    // Connection keys are qualified by the store's name; the loop keeps the key whose short name
    // is ws.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ws"))
        s_conn = n;
    // CITY is created once for the whole class, while later tests create their own tables, such as
    // TOWN and PORT, so that each starts with no rows.
    Connections.getInstance().getConnection(s_conn).createStatement().execute("create table CITY (NAME varchar2(20))");
  }

  /** Open SQL Worksheet on the connection's menu; Run Statement inserts, Commit shows the row to other sessions. */
  @Test
  public void runsStatementsCommitsAndRollsBack() throws Exception
  {
    Worksheet ws = openFromConnectionMenu();
    type(ws, "insert into CITY values ('LIMA')");
    click(ws, "Run Statement");
    // count goes through the worksheet's own session, which already sees the uncommitted insert.
    // waitFor needs a non-null result, so the empty string signals that the condition holds.
    waitFor(() -> count("select count(*) from CITY") == 1 ? "" : null, "the inserted row");
    click(ws, "Commit");
    // A second JDBC connection is a separate session, so it sees the row only once Commit has
    // reached the server.
    try (java.sql.Connection other = java.sql.DriverManager.getConnection("jdbc:oracle:thin:scott/tiger@localhost:1521/xe"))
    {
      // Polls every 100 ms for up to fifteen seconds; the first row seen must be LIMA, and the
      // return ends the test successfully.
      for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100))
        try (ResultSet rs = other.createStatement().executeQuery("select NAME from CITY"))
        {
          if (rs.next())
          {
            assertEquals("LIMA", rs.getString(1));
            return;
          }
        }
    }
    // Reached only when no row became visible to the other session in time.
    throw new AssertionError("no committed row");
  }

  /** A query's rows come into the worksheet's result grid. */
  @Test
  public void runsQueryIntoGrid() throws Exception
  {
    Connections.getInstance().getConnection(s_conn).createStatement().execute("create table TOWN (NAME varchar2(20))");
    Connections.getInstance().getConnection(s_conn).createStatement().execute("insert into TOWN values ('QUITO')");
    Worksheet ws = openFromConnectionMenu();
    type(ws, "select NAME from TOWN");
    click(ws, "Run Statement");
    // The grid is the one holding a single row whose last column displays QUITO; cells come back
    // from getValueAt as RaptorGridCell, whose display value is compared.
    ResultSetTable grid = waitFor(() -> first(ws.getGUI(), ResultSetTable.class, t -> t.getRowCount() == 1 && "QUITO".equals(((RaptorGridCell) t.getValueAt(0, t.getColumnCount() - 1)).getDisplayValue(100))), "the fetched row");
    // above the grid: the fetch's own message (its row count) and its seconds
    String fetched = RSTableMessages.getString("ResultSetTableModel.6") + 1;
    // The fetch time is formatted with MessageFormat, so the label check below matches the digits
    // exactly as they are shown.
    String seconds = MessageFormat.format("{0}", grid.getGridModel().getFetchTime());
    // The message label sits in the result panel around the grid, so the search starts there.
    AbstractWorksheetTaskResultPanel panel = (AbstractWorksheetTaskResultPanel) SwingUtilities.getAncestorOfClass(AbstractWorksheetTaskResultPanel.class, grid);
    // fetched is the resource text followed by the row count 1, and the label must also contain
    // the seconds.
    waitFor(() -> first(panel, JLabel.class, l -> l.getText() != null && l.getText().startsWith(fetched)
      && l.getText().contains(seconds)), "the fetch message with its seconds");
  }

  /** After an insert, Rollback takes the row back. */
  @Test
  public void rollsBack() throws Exception
  {
    // PORT is new, so its count starts at zero and only this test's row is counted.
    Connections.getInstance().getConnection(s_conn).createStatement().execute("create table PORT (NAME varchar2(20))");
    Worksheet ws = openFromConnectionMenu();
    type(ws, "insert into PORT values ('RIO')");
    click(ws, "Run Statement");
    // Before Rollback the shared session counts the row; the count falling back to 0 shows the
    // rollback acted on that same session.
    waitFor(() -> count("select count(*) from PORT") == 1 ? "" : null, "the inserted row");
    click(ws, "Rollback");
    waitFor(() -> count("select count(*) from PORT") == 0 ? "" : null, "the row rolled back");
  }

  /** Run Script, on the toolbar and by F5 in the editor, runs a two-statement script and shows its output in the script output pane. */
  @Test
  public void runsScriptIntoScriptOutput() throws Exception
  {
    Worksheet ws = openFromConnectionMenu();
    // Two statements, each ended by a semicolon and a newline, make the script; the output must
    // report both the create and the insert.
    type(ws, "create table SEA (NAME varchar2(20));\ninsert into SEA values ('ARAL');\n");
    click(ws, "Run Script");
    waitFor(() -> first(ws.getGUI(), RunScriptPanel.class, p -> {
      String t = p.getTextPane().getText();
      return t.contains("table SEA created.") && t.contains("inserted");
    }), "the script's output");
    // The editor gets a new script before F5, so LAKE in the output proves the key ran it, and not
    // the earlier toolbar run.
    type(ws, "create table LAKE (NAME varchar2(20));\n");
    // Key bindings on a component's focused map act only while it has focus, so F5 is sent only
    // after the editor owns it.
    SwingUtilities.invokeAndWait(() -> ws.getFocusedEditorPane().requestFocusInWindow());
    waitFor(() -> ws.getFocusedEditorPane().hasFocus() ? "" : null, "the editor's focus");
    // A KEY_PRESSED for VK_F5 with no modifiers and an undefined character is sent straight to the
    // editor pane.
    SwingUtilities.invokeAndWait(() -> ws.getFocusedEditorPane().dispatchEvent(new KeyEvent(ws.getFocusedEditorPane(),
      KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED)));
    waitFor(() -> first(ws.getGUI(), RunScriptPanel.class, p -> p.getTextPane().getText().contains("table LAKE created.")), "the output of the script run by F5");
  }

  /** HELP shows a topic's text; an unknown topic lists the topics. */
  @Test
  public void showsHelp() throws Exception
  {
    Worksheet ws = openFromConnectionMenu();
    // Two HELP commands run as one script, one naming a known topic and one an unknown topic.
    type(ws, "help set echo\nhelp nosuch\n");
    click(ws, "Run Script");
    // With (?s), .* spans lines: the output must begin with the SET ECHO syntax line, then hold
    // the topics heading and an entry indented by four spaces.
    waitFor(() -> first(ws.getGUI(), RunScriptPanel.class, p -> p.getTextPane().getText().matches("(?s)SET ECHO ON\\|OFF\n.*List of help topics:\n.*    SET ECHO\n.*")), "the help");
  }

  /** Two statements run; SQL History lists them and a double click recalls one into the worksheet. */
  @Test
  public void recallsFromHistory() throws Exception
  {
    // the history is kept from run to run: a statement of this run's own
    String sql = "select " + System.currentTimeMillis() + " from DUAL";
    Worksheet ws = openFromConnectionMenu();
    type(ws, sql);
    click(ws, "Run Statement");
    // The second statement puts a newer entry in the history than the one to be recalled.
    type(ws, "select 2 from DUAL");
    click(ws, "Run Statement");
    // Empties the editor so the recalled text can be compared on its own.
    type(ws, "");
    click(ws, "SQL History");
    // History rows are matched by the statement's trimmed text, and the matching row is selected
    // so the double click below acts on it.
    JTable table = waitFor(() -> {
      JTable t = SqlHistoryPanel.getInstance().getTable();
      for (int r = 0; t != null && r < t.getRowCount(); r++)
        if (SqlEditorHistory.getInstance().getSqlAt(r).trim().equals(sql))
        {
          t.setRowSelectionInterval(r, r);
          return t;
        }
      return null;
    }, "the statement in the history");
    SwingUtilities.invokeAndWait(() -> {
      // Calls each of the table's mouse listeners directly with a MOUSE_CLICKED of click count 2,
      // as a double click would deliver.
      for (java.awt.event.MouseListener l : table.getMouseListeners())
        l.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
    });
    waitFor(() -> ws.getFocusedEditorPane().getText().trim().equals(sql) ? "" : null, "the recalled statement");
  }

  /** Change Case, Format and Clear act on the worksheet's text. */
  @Test
  public void formatsChangesCaseAndClears() throws Exception
  {
    Worksheet ws = openFromConnectionMenu();
    type(ws, "select name from city where name = 'x'");
    click(ws, "Change Case");
    // Change Case must turn the lower-case query into text starting SELECT NAME.
    waitFor(() -> ws.getFocusedEditorPane().getText().startsWith("SELECT NAME") ? "" : null, "the text in upper case");
    // Format is on the worksheet's context menu
    SwingUtilities.invokeAndWait(() -> ws.getFocusedEditorPane().requestFocusInWindow());
    waitFor(() -> ws.getFocusedEditorPane().hasFocus() ? "" : null, "the editor's focus");
    // Format is found by its text among the items of the menu that rightClick opened.
    JMenuItem format = first(rightClick(ws), JMenuItem.class, k -> "Format".equals(k.getText()));
    assertNotNull("Format on the context menu", format);
    SwingUtilities.invokeAndWait(() -> format.doClick());
    // The query starts on one line, so a newline in the text shows that Format ran.
    waitFor(() -> ws.getFocusedEditorPane().getText().contains("\n") ? "" : null, "the formatted text");
    click(ws, "Clear");
    waitFor(() -> ws.getFocusedEditorPane().getText().isEmpty() ? "" : null, "the cleared worksheet");
  }

  /** SQL Tuning Advisor reads the session's privileges; without ADVISOR it says so, with it it goes on to its task's report. */
  @Test
  public void tuningAdvisorChecksPrivileges() throws Exception
  {
    Worksheet ws = openFromConnectionMenu();
    type(ws, "select NAME from CITY");
    // The button is found by component name, and the wait continues until it is enabled.
    AbstractButton b = waitFor(() -> first(ws.getFixedTopMargin(), AbstractButton.class, k -> "SQL Tuning Advisor".equals(k.getName()) && k.isEnabled()), "SQL Tuning Advisor");
    // invokeLater, because the click opens a modal message, and invokeAndWait would not return
    // until that message closed.
    SwingUtilities.invokeLater(() -> b.doClick());
    // The message is the first JOptionPane found in any showing dialog.
    JOptionPane message = waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && first(w, JOptionPane.class, k -> true) != null)
          return first(w, JOptionPane.class, k -> true);
      return null;
    }, "the advisor's message");
    // The dialog is closed before the assertion, so a failure leaves no open window for later
    // tests.
    SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(message).dispose());
    assertEquals("User 'SCOTT' has no ADVISOR privilege.", message.getMessage());
    // After the grant, the same click gets past the privilege check.
    Connections.getInstance().getConnection(s_conn).createStatement().execute("grant advisor to scott");
    // Clears the last recorded exception, so the wait below sees only one raised by this second
    // run.
    ExceptionHandler.reset();
    SwingUtilities.invokeLater(() -> b.doClick());
    // the stand-in server has no DBMS_SQLTUNE: the report's call is the last the advisor makes
    waitFor(() -> ExceptionHandler.wasException() != null && ExceptionHandler.wasException().getMessage().contains("DBMS_SQLTUNE.REPORT_TUNING_TASK") ? "" : null, "the report's call");
    // the user sees the server's errors over the main window, the report's the last; closed here
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && first(w, JMultiLineLabel.class, k -> k.getText() != null && k.getText().contains("DBMS_SQLTUNE.REPORT_TUNING_TASK")) != null)
          return w;
      return null;
    }, "the report's error shown");
    // Closes every showing window that holds an SQLErrorDialog, leaving none open for later tests.
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && first(w, SQLErrorDialog.class, k -> true) != null)
          w.dispose();
    });
  }

  /** The query builder's box lists its table's columns; ticking one adds it to the SELECT. */
  @Test
  public void ticksColumnInQueryBuilder() throws Exception
  {
    // ISLE has the two columns NAME and AREA, which the builder's box lists one per line.
    Connections.getInstance().getConnection(s_conn).createStatement().execute("create table ISLE (NAME varchar2(20), AREA number)");
    Worksheet ws = openFromConnectionMenu();
    type(ws, "select NAME from ISLE");
    WorksheetGUI gui = first(ws.getGUI(), WorksheetGUI.class, k -> true);
    Component builder = gui.getQueryBuilderEditPanel().getGUI();
    // Selects the tab whose tabbed pane holds the builder's panel; the wait below then looks for
    // the parsed query in it.
    SwingUtilities.invokeAndWait(() -> {
      CustomTabbedPane tabs = first(gui, CustomTabbedPane.class, k -> k.getPanelIndex(builder) >= 0);
      tabs.setSelectedIndex(tabs.getPanelIndex(builder));
    });
    // A criteria list of two rows is taken as the sign that the query has been parsed.
    waitFor(() -> first(builder, CriteriaListControl.class, k -> k.getRowCount() == 2), "the parsed query");
    DiagramPane diagram = first(builder, DiagramPane.class, k -> true);
    // the box (at 10, 10) lists a field a line: a click on the second one's tick box
    SwingUtilities.invokeAndWait(() -> {
      // Painting first makes the diagram lay out its box before the press arrives.
      diagram.paintImmediately(diagram.getVisibleRect());
      // The press's y is 10 plus 2 * h plus 3 plus half a line; with h of 16 that gives 10 + 32 +
      // 3 + 8 = 53, at x 16.
      int h = diagram.getFontMetrics(diagram.getFont()).getHeight();
      diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
        16, 10 + 2 * h + 3 + h / 2, 1, false, MouseEvent.BUTTON1));
    });
    // The ticked AREA is added qualified by its table, and \S* allows a prefix before ISLE in the
    // FROM.
    waitFor(() -> ws.getFocusedEditorPane().getText().matches("(?s)SELECT NAME, ISLE.AREA\\s+FROM \\S*ISLE\\s*") ? "" : null, "the ticked column");
  }

  /** Unshared SQL Worksheet opens a worksheet on a session of its own. */
  @Test
  public void opensUnsharedWorksheet() throws Exception
  {
    Worksheet ws = openFromConnectionMenu();
    // Editors open before the click are recorded, so the new worksheet is the one not among them.
    List<Editor> before = new ArrayList<Editor>(EditorManager.getEditorManager().getAllEditors());
    click(ws, "Unshared SQL Worksheet");
    Worksheet unshared = waitFor(() -> {
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof Worksheet && !before.contains(e))
          return (Worksheet) e;
      return null;
    }, "an unshared worksheet");
    String name = unshared.getConnectionName();
    assertNotNull(name);
    // A different connection key and a different JDBC Connection object both show the new
    // worksheet has a session of its own.
    org.junit.Assert.assertNotEquals(s_conn, name);
    org.junit.Assert.assertNotSame(Connections.getInstance().getConnection(s_conn), Connections.getInstance().getConnection(name));
  }

  /** The worksheet's script commands run from a script: SET WORKSHEETNAME names the tab, CREATE CONNECTION adds a connection. */
  @Test
  public void runsWorksheetScriptCommands() throws Exception
  {
    Worksheet ws = openFromConnectionMenu();
    type(ws, "set worksheetname Harbour\ncreate connection newc(scott/tiger)\n");
    click(ws, "Run Script");
    // The tab's name is read from the short label of the worksheet's context node.
    waitFor(() -> "Harbour".equals(ws.getContext().getNode().getShortLabel()) ? "" : null, "the tab's new name");
    waitFor(() -> {
      for (String n : Connections.getInstance().getConnNames())
        if (Connections.getConnectionName(n).equals("newc"))
          return n;
      return null;
    }, "the new connection");
  }

  /** The worksheet's context menu inserts the code template whose key is before the caret. */
  @Test
  public void insertsCodeTemplate() throws Exception
  {
    // Registers the key ssf in the code template model before the worksheet opens.
    CodeTemplateUtil.getModel().put("ssf", "select * from");
    Worksheet ws = openFromConnectionMenu();
    type(ws, "ssf");
    // Puts the caret just after the three letters of ssf, where the template key must sit.
    SwingUtilities.invokeAndWait(() -> ws.getFocusedEditorPane().setCaretPosition(3));
    JMenuItem item = first(rightClick(ws), JMenuItem.class, k -> k.getText() != null && k.getText().startsWith("Code templates"));
    assertNotNull("the code templates item", item);
    SwingUtilities.invokeAndWait(() -> item.doClick());
    // The key is replaced by the template's text, and nothing else remains.
    waitFor(() -> ws.getFocusedEditorPane().getText().equals("select * from") ? "" : null, "the inserted template");
  }

  /** With the code advisor on, each statement of the worksheet gets a mark in the gutter. */
  @Test
  public void marksStatementsInGutter() throws Exception
  {
    // The advisor setting is global, so the finally block turns it off again for the other tests.
    DBConfig.getInstance().putBoolean("CODEADVISOR_ENABLE", true);
    try
    {
      Worksheet ws = openFromConnectionMenu();
      type(ws, "select 1 from DUAL;\n\nselect 2 from DUAL;\n");
      String name = WorksheetResources.getString("WORKSHEET_CODEADVICE_COLUMN");
      LineGutterPlugin gutter = waitFor(() -> first(ws.getGUI(), LineGutterPlugin.class, g -> g.lookupGutterColumn(name) != null
        && g.lookupGutterColumn(name).lookupGutterMarks(1).length == 1 && g.lookupGutterColumn(name).lookupGutterMarks(3).length == 1), "the statements' marks");
      // the gutter as it is drawn: a mark beside the editor's rows of lines 1 and 3 only
      BufferedImage image = new BufferedImage(gutter.getWidth(), gutter.getHeight(), BufferedImage.TYPE_INT_ARGB);
      // A TYPE_INT_ARGB image starts with every pixel zero, so any non-zero pixel after painting
      // is paint from the gutter.
      SwingUtilities.invokeAndWait(() -> gutter.paint(image.getGraphics()));
      String drawn = "";
      for (int line = 0; line < 4; line++)
      {
        Rectangle row = ws.getFocusedEditorPane().modelToView2D(ws.getFocusedEditorPane().getLineStartOffset(line)).getBounds();
        boolean mark = false;
        for (int x = 1; x < 17; x++)
          for (int y = row.y; y < row.y + row.height; y++)
            mark |= image.getRGB(x, y) != 0;
        drawn += mark ? "x" : "-";
      }
      assertEquals("x-x-", drawn);
      // the advisor's queries find nothing of the statements on the stand-in server
      waitFor(() -> first(Ide.getMainWindow(), JTree.class, t -> Collections.list(((DefaultMutableTreeNode) t.getModel().getRoot()).breadthFirstEnumeration())
        .stream().anyMatch(n -> "No information found for this SQL statement".equals(((DefaultMutableTreeNode) n).getUserObject())), false), "the advice");
    }
    finally
    {
      // Runs even when an assertion fails, so the setting never leaks into later tests.
      DBConfig.getInstance().putBoolean("CODEADVISOR_ENABLE", false);
    }
  }

  /** With SET SERVEROUTPUT ON, a block's DBMS_OUTPUT.PUT_LINE shows in the script output. */
  @Test
  public void showsServerOutput() throws Exception
  {
    Worksheet ws = openFromConnectionMenu();
    // The slash on its own line ends the PL/SQL block so the script runs it.
    type(ws, "set serveroutput on\nbegin dbms_output.put_line('hello there'); end;\n/\n");
    click(ws, "Run Script");
    waitFor(() -> first(ws.getGUI(), RunScriptPanel.class, p -> p.getTextPane().getText().contains("hello there")), "the block's output");
  }

  /** The DBMS output pane's buffer size set to unlimited ('u') and left keeps that text. */
  @Test
  public void setsUnlimitedDbmsOutputBuffer() throws Exception
  {
    java.sql.Connection conn = Connections.getInstance().getConnection(s_conn);
    SwingUtilities.invokeAndWait(() -> {
      DbmsOutputPane pane = (DbmsOutputPane) DbmsOutputDockableFactory.getDbmsDockable().getGUI();
      pane.enableOutput(conn, false);
      // The false flag lets first match the buffer size field even when the pane is not showing.
      JTextField size = first(pane, JTextField.class, f -> true, false);
      // the field's own listeners, as typing 'u' in it and moving the focus away call them
      for (KeyListener l : size.getKeyListeners())
        l.keyTyped(new KeyEvent(size, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'u'));
      for (FocusListener l : size.getFocusListeners())
        l.focusLost(new FocusEvent(size, FocusEvent.FOCUS_LOST));
      // After the focus leaves, the field must show the word unlimited for the typed u.
      assertEquals("unlimited", size.getText());
    });
  }

  /** File > Close after choosing the first of two worksheets' tabs closes that worksheet and its tab. */
  @Test
  public void closesTheWorksheetShown() throws Exception
  {
    Worksheet shown = openFromConnectionMenu();
    Worksheet other = openFromConnectionMenu();
    // The tab count is taken before closing, so exactly one tab must disappear.
    javax.swing.JTabbedPane area = Ide.getMainWindow().getEditorArea();
    int tabs = area.getTabCount();
    SwingUtilities.invokeAndWait(() -> {
      Component tab = shown.getGUI();
      // Climbs from the worksheet's GUI to the editor area's direct child, the component that
      // fills the worksheet's tab.
      while (tab.getParent() != area)
        tab = tab.getParent();
      area.setSelectedComponent(tab);
      // Close is taken from the File menu's popup, which is not showing, hence the false flag.
      first(Ide.getMainWindow().getFileMenu().getPopupMenu(), JMenuItem.class, i -> "Close".equals(i.getText()), false).doClick();
    });
    List<Editor> open = EditorManager.getEditorManager().getAllEditors();
    org.junit.Assert.assertTrue(!open.contains(shown) && open.contains(other));
    assertEquals(tabs - 1, area.getTabCount());
  }

  /**
   * Opens a new worksheet as a user would. It finds the ws node under its store's node in the
   * navigator tree, selects it, prepares the navigator's context menu and clicks Open SQL
   * Worksheet. It then waits for an editor that was not open before and returns it.
   */
  static Worksheet openFromConnectionMenu() throws Exception
  {
    NavigatorManager manager = DatabaseNavigatorManager.getInstance();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    // child expands each node before reading its children: first the store's node under the root,
    // then ws under that.
    TNode conn = child(tree, child(tree, tree.getRoot(), Connections.getStoreName(s_conn)), "ws");
    List<Editor> before = new ArrayList<Editor>(EditorManager.getEditorManager().getAllEditors());
    // A one-element array, so the event-thread lambda can hand back the item it finds.
    JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      tree.setSelected(conn);
      // prepareShow fills the context menu for the selected node's context before its items are
      // searched.
      manager.getContextMenu().prepareShow(manager.getNavigatorWindow().getContext());
      for (Component k : manager.getContextMenu().getGUI(false).getComponents())
        if (k instanceof JMenuItem && "Open SQL Worksheet".equals(((JMenuItem) k).getText()))
          item[0] = (JMenuItem) k;
    });
    assertNotNull("Open SQL Worksheet", item[0]);
    // Posted with invokeLater, so this thread stays free to wait for the new editor.
    SwingUtilities.invokeLater(() -> item[0].doClick());
    return waitFor(() -> {
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof Worksheet && !before.contains(e))
          return (Worksheet) e;
      return null;
    }, "a worksheet");
  }

  /** Right-clicks in the worksheet's editor: the platform's popup trigger shows its context menu. */
  static JPopupMenu rightClick(Worksheet ws) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> ws.getFocusedEditorPane().dispatchEvent(new MouseEvent(ws.getFocusedEditorPane(),
      MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
    // Returns the editor manager's context menu once it is showing.
    return waitFor(() -> EditorManager.getEditorManager().getContextMenu().getGUI(false).isShowing()
      ? EditorManager.getEditorManager().getContextMenu().getGUI(false) : null, "the editor's context menu");
  }

  /**
   * Replaces the editor's whole text, rather than appending, on the event thread.
   */
  static void type(Worksheet ws, String text) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> ws.getFocusedEditorPane().setText(text));
  }

  /**
   * Waits for an enabled button with the given component name in the worksheet's toolbar area,
   * clicks it on the event thread, then pauses.
   */
  static void click(Worksheet ws, String name) throws Exception
  {
    AbstractButton b = waitFor(() -> first(ws.getFixedTopMargin(), AbstractButton.class, k -> name.equals(k.getName()) && k.isEnabled()), name);
    SwingUtilities.invokeAndWait(() -> b.doClick());
    // the worksheet's task runs in the background; let it finish before the next action
    Thread.sleep(2000);
  }

  /**
   * Runs a one-value query on the shared ws session, which the worksheets opened on ws also use,
   * so uncommitted changes count. Failures are rethrown unchecked so count can be called inside a
   * Supplier.
   */
  static int count(String sql)
  {
    try (ResultSet rs = Connections.getInstance().getConnection(s_conn).createStatement().executeQuery(sql))
    {
      // Reads the first column of the first row; an empty result makes getInt throw, and that is
      // rethrown as well.
      rs.next();
      return rs.getInt(1);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Calls the supplier on the event thread every 100 ms for up to fifteen seconds and returns its
   * first non-null result. Otherwise it fails with "no" followed by what. Condition checks return
   * the empty string for true and null for false.
   */
  static <T> T waitFor(Supplier<T> s, String what) throws Exception
  {
    for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100))
    {
      // A one-element array carries the result out of the event-thread lambda.
      T[] t = (T[]) new Object[1];
      SwingUtilities.invokeAndWait(() -> t[0] = s.get());
      if (t[0] != null)
        return t[0];
    }
    throw new AssertionError("no " + what);
  }

  /**
   * The same search, restricted to components that are showing.
   */
  static <T> T first(Component c, Class<T> type, java.util.function.Predicate<T> test)
  {
    return first(c, type, test, true);
  }

  /**
   * Depth first, testing c itself before its children: returns the first component of the type
   * that passes test and, when showing is true, is showing; a container's children are searched
   * even when the container itself did not match.
   */
  static <T> T first(Component c, Class<T> type, java.util.function.Predicate<T> test, boolean showing)
  {
    if (type.isInstance(c) && (c.isShowing() || !showing) && test.test(type.cast(c)))
      return type.cast(c);
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents())
      {
        T t = first(k, type, test, showing);
        if (t != null)
          return t;
      }
    return null;
  }

  /**
   * Expands node so its children exist, then returns the child whose data's short label equals
   * label, failing the test when none does.
   */
  static TNode child(TreeExplorer tree, TNode node, String label)
  {
    tree.expand(node, false);
    for (Enumeration<TNode> e = node.getChildTNodes(); e.hasMoreElements();)
    {
      TNode n = e.nextElement();
      if (n.getData().getShortLabel().equals(label))
        return n;
    }
    throw new AssertionError(label + " not under " + node);
  }
}
