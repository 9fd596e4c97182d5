/*
 * Exercises user-defined reports through the running IDE. It covers saving a report to the user's
 * report file and reading it back, the Edit dialog's PDF margin and accessible name, and parsing a
 * folder that mixes sub-folders and reports. It also covers the Reports preference page, a
 * built-in report's query, and creating a report from a worksheet selection and running it with a
 * bind. Each test starts the IDE only when no main window exists, so all tests share one started
 * program in any order. Modal dialogs are opened with invokeLater and found by polling: waitFor
 * runs its probe on the event thread, and first searches a component tree for a showing match.
 */
package oracle.dbtools.raptor.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.controls.BindInfo;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.display.DisplayModelCache;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.report.addin.DrillReportAction;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.dbtools.raptor.report.addin.ReportEditorController;
import oracle.dbtools.raptor.report.addin.ReportEditor;
import oracle.dbtools.raptor.report.navigatorV2.FolderNode;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorContextMenu;
import oracle.dbtools.raptor.report.navigatorV2.ReportNode;
import oracle.dbtools.raptor.report.navigatorV2.ReportXMLUtil;
import oracle.dbtools.raptor.report.navigatorV2.RootNode;
import oracle.dbtools.raptor.report.ui.ReportTreePanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.editor.OpenWorksheetWizard;
import oracle.dbtools.worksheet.editor.Worksheet;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controller.MenuManager;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.xml.parser.v2.DOMParser;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserReportsTest
{
  /** The database and connections of the test, whichever test starts the program. */
  @BeforeClass
  public static void settings() throws Exception
  {
    // Set once for the class, before any test can start the program. DB_CLOSE_DELAY=-1 keeps the
    // in-memory database open between connections, and connections are stored in a fresh temporary
    // directory.
    System.setProperty("backend.h2.database", "mem:reports;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
  }

  /** A user's report with a bind, a drill-down and PDF settings is kept in UserReports.xml and read back from it. */
  @Test
  public void savesAndReadsBackAUserReport() throws Exception
  {
    // The requiredLic attribute is read back below through getExtAttributes, so an attribute kept
    // that way must survive the save.
    String xml = "<display style=\"Table\" requiredLic=\"diagnostics\"><name>Emps</name><description>d</description>"
      + "<query><sql><![CDATA[select * from emp where deptno = :DEPT]]></sql>"
      + "<binds><bind id=\"DEPT\"><prompt>Dept</prompt><value>10</value></bind></binds></query></display>";
    DOMParser parser = new DOMParser();
    parser.parse(new StringReader(xml));
    // The parsed model is cloned, and all the edits below are made on the clone.
    DisplayModel report = DisplayModel.getDisplayModel(parser.getDocument().getDocumentElement(), null, null).clone();
    // edited: a drill-down to itself and its own PDF title
    report.setID("R1");
    ObjectAction drill = new ObjectAction();
    drill.setTitle("Same dept");
    drill.setClassName(DrillReportAction.class.getName());
    // The drill action's class argument is the report's own id, R1, so the drill points back at
    // this report.
    drill.setClassArgs("R1");
    report.setActions(java.util.Collections.singletonList(drill));
    PDFFormatOptions pdf = new PDFFormatOptions();
    pdf.setTitle("Emps PDF");
    report.setPDFFormatOptions(pdf);

    // the start: the reports addin (its URLs, navigator and editor)
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    new ReportAddin().initialize();
    RootNode.getInstance().initialize();
    FolderNode user = RootNode.getInstance().getUserDefined();
    user.add(new ReportNode(new URL(user.getURL() + "/Emps"), report));
    // Writes the User Defined folder to ReportAddin.USER_REPORT_FILE, the file read back below.
    ReportNavigatorContextMenu.getInstance().saveUserDefined();

    // started again: the file is read into a fresh folder
    File file = new File(ReportAddin.USER_REPORT_FILE);
    assertTrue(file.exists());
    FolderNode again = new FolderNode(new URL(RootNode.getInstance().getURL() + "/again"));
    // The file is read into a fresh folder, so it is not merged into the live User Defined tree.
    new ReportXMLUtil().parseXML(again, new InputStreamReader(new FileInputStream(file), "UTF-8"), true);
    ReportNode read = null;
    for (java.util.Iterator<?> i = again.getChildren(); i.hasNext();)
      read = (ReportNode) i.next(); // the one added last
    assertEquals("Emps", read.getShortLabel());
    assertEquals("select * from emp where deptno = :DEPT", read.getReport().getQuery().getSql().trim());
    assertEquals("diagnostics", read.getReport().getExtAttributes().get("requiredLic"));
    assertEquals("Table", read.getReport().getStyle());
    assertEquals("Same dept", read.getReport().getActions().get(0).getTitle());
    assertEquals("R1", read.getReport().getActions().get(0).getClassArgs());
    assertEquals("Emps PDF", read.getReport().getPDFFormatOptions().getTitle());
    assertTrue(DisplayModelCache.getDisplayModel("R1") == read.getReport()); // the drill finds it
  }

  /** Edit... > PDF > Page Layout keeps a top margin of 1.5 as typed, after Apply. */
  @Test
  public void editDialogKeepsDecimalMargin() throws Exception
  {
    ReportNode node = userReport("Margins");
    JDialog dialog = editDialog(node);
    SwingUtilities.invokeAndWait(() -> {
      JTree tree = ReportTreePanel.getReportTree();
      // Walks the report's settings tree depth first. Every node labelled Page Layout is selected,
      // which shows that page.
      for (java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();)
      {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
        if ("Page Layout".equals(n.getUserObject().toString()))
          tree.setSelectionPath(new TreePath(n.getPath()));
      }
    });
    // The first showing spinner is taken as the top margin; it is found only once the page is
    // shown.
    JSpinner top = waitFor(() -> first(dialog, JSpinner.class, t -> true), "the top margin");
    SwingUtilities.invokeAndWait(() -> {
      top.setValue(1.5);
      first(dialog, AbstractButton.class, b -> "Apply".equals(b.getText())).doClick();
    });
    closed(dialog);
    // 1.5 is exact in float, so a delta of 0 passes only if the typed value was kept without
    // rounding.
    assertEquals(1.5f, node.getReport().getPDFFormatOptions().getTopMarginUI(), 0f);
  }

  /** In Edit..., the Name field is described by its label, so a screen reader reads it as Name. */
  @Test
  public void editDialogNameFieldIsLabelled() throws Exception
  {
    JDialog dialog = editDialog(userReport("Labelled"));
    // The name field is found by its text, which is the report's name.
    JTextField name = waitFor(() -> first(dialog, JTextField.class, f -> "Labelled".equals(f.getText())), "the name field");
    String[] read = new String[1];
    SwingUtilities.invokeAndWait(() -> {
      // The accessible name is read on the event thread before Cancel closes the dialog.
      read[0] = name.getAccessibleContext().getAccessibleName();
      first(dialog, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick();
    });
    closed(dialog);
    assertEquals("Name", read[0]);
  }

  /** A report of the name under User Defined Reports, the program started. */
  private static ReportNode userReport(String name) throws Exception
  {
    // Starts the IDE if needed and initializes the addin and the navigator root. Each call then
    // adds a new node holding a one-query report with the given name.
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    new ReportAddin().initialize();
    RootNode.getInstance().initialize();
    DOMParser parser = new DOMParser();
    parser.parse(new StringReader("<display style=\"Table\"><name>" + name + "</name><query><sql><![CDATA[select 1 from dual]]></sql></query></display>"));
    DisplayModel report = DisplayModel.getDisplayModel(parser.getDocument().getDocumentElement(), null, null).clone();
    FolderNode user = RootNode.getInstance().getUserDefined();
    ReportNode node = new ReportNode(new URL(user.getURL() + "/" + name), report);
    user.add(node);
    return node;
  }

  /** The report's Edit... dialog, shown. */
  private static JDialog editDialog(ReportNode node) throws Exception
  {
    // This uses invokeLater because reportDialog shows a modal dialog that would hold the calling
    // thread. The dialog is then found as the showing one that holds a ReportTreePanel.
    SwingUtilities.invokeLater(() -> ReportNavigatorContextMenu.getInstance().reportDialog(null, node, null));
    return waitFor(() -> shownDialogWith(ReportTreePanel.class), "the edit dialog");
  }

  /** Waits for the dialog to close and the main window to have the focus again, as the next test needs. */
  private static void closed(JDialog dialog) throws Exception
  {
    // The probes return dialog only as a non-null marker: first once it is hidden, then once the
    // main window is active again.
    waitFor(() -> dialog.isShowing() ? null : dialog, "the dialog closed");
    SwingUtilities.invokeAndWait(() -> Ide.getMainWindow().getRootPane().requestFocus());
    waitFor(() -> Ide.getMainWindow().isActive() ? dialog : null, "the main window active");
  }

  /** A folder holding a sub-folder and then a report reads the report into the navigator too. */
  @Test
  public void readsReportAfterSubFolder() throws Exception
  {
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    new ReportAddin().initialize();
    RootNode.getInstance().initialize();
    String xml = "<reports><folder><name>F</name><folder><name>Sub</name></folder>"
      + "<report style=\"Table\"><name>R</name><query><sql><![CDATA[select 1 from dual]]></sql></query></report></folder></reports>";
    FolderNode top = new FolderNode(new URL(RootNode.getInstance().getURL() + "/mixed"));
    new ReportXMLUtil().parseXML(top, new InputStreamReader(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8"), false);
    // The XML puts folder Sub before report R inside F. Only F's direct ReportNode children are
    // counted, so the report that follows a sub-folder must be counted.
    int reports = 0;
    for (java.util.Iterator<?> i = ((FolderNode) top.getChildren().next()).getChildren(); i.hasNext();)
      if (i.next() instanceof ReportNode)
        reports++;
    assertEquals(1, reports);
  }

  /**
   * Tools > Preferences... shows Database > Reports; its box turned over and OK, report editors
   * follow it when their connection disconnects.
   */
  @Test
  public void reportsPreferencePageChangesWhatReportsRead() throws Exception
  {
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    new RaptorDBAddin().initialize();
    new ReportAddin().initialize();
    // The setting as it stands before the dialog; the test expects it inverted afterwards.
    boolean before = ReportEditorController.getInstance().closeOnConnDisconnect();

    JMenu tools = MenuManager.getJMenu("Tools");
    JMenuItem preferences = null;
    for (Component c : tools.getMenuComponents())
      if (c instanceof JMenuItem && "Preferences...".equals(((JMenuItem) c).getText()))
        preferences = (JMenuItem) c;
    JMenuItem item = preferences;
    // Preferences is modal, so it is clicked with invokeLater, and the dialog is then found by its
    // JTree.
    SwingUtilities.invokeLater(() -> item.doClick());
    JDialog shown = waitFor(() -> shownDialogWith(JTree.class), "the preferences");
    SwingUtilities.invokeAndWait(() -> {
      JTree tree = first(shown, JTree.class, t -> true);
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
      DefaultMutableTreeNode reports = child(child(root, "Database"), "Reports");
      tree.setSelectionPath(new TreePath(reports.getPath()));
      // The first showing checkbox on the Reports page is taken as the close-on-disconnect box.
      // Its state must match before, and one click inverts it.
      JCheckBox close = first(shown, JCheckBox.class, b -> true);
      assertEquals(before, close.isSelected());
      close.doClick();
      first(shown, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
    });
    // Waits up to 10 s for the dialog to hide after OK, then reads the stored setting.
    for (long end = System.currentTimeMillis() + 10000; shown.isShowing() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
    assertEquals(!before, ReportEditorController.getInstance().closeOnConnDisconnect());
  }

  /** Tools > All Tables opens the built-in report of its id, whose query lists the tables the user can see. */
  @Test
  public void menuItemsReportListsTables() throws Exception
  {
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    new ReportAddin().initialize();
    RootNode.getInstance().initialize();
    // The built-in report is fetched from DisplayModelCache by the id the menu item uses.
    DisplayModel report = DisplayModelCache.getDisplayModel("a7db0062-0114-1000-821d-c0a8010a29c4");
    assertTrue("no report of the menu item's id", report != null);
    String conn = connection("dict");
    java.util.List<String> tables = new java.util.ArrayList<String>();
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table DICT_SEEN (ID number)");
      // The report's SQL runs directly on this connection, and TABLE_NAME is collected from each
      // row. The newly created DICT_SEEN must be among them.
      java.sql.ResultSet rs = s.executeQuery(report.getQuery().getSql());
      while (rs.next())
        tables.add(rs.getString("TABLE_NAME"));
    }
    // The list itself is the failure message, so a miss shows what was returned.
    assertTrue(tables.toString(), tables.contains("DICT_SEEN"));
  }

  /** A connection of the name to the stand-in server as SCOTT; its qualified name. */
  private static String connection(String name) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection(name, p);
    // Returns the first qualified name whose connection name equals name, or null when none does.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals(name))
        return n;
    return null;
  }

  private static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String label)
  {
    // Returns the first direct child whose user object prints as label. If none matches, it throws
    // an AssertionError naming both.
    for (int i = 0; i < parent.getChildCount(); i++)
      if (label.equals(((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject().toString()))
        return (DefaultMutableTreeNode) parent.getChildAt(i);
    throw new AssertionError(label + " not under " + parent);
  }

  /** A worksheet selection's Create Report... keeps it among the user's reports; run from there, it asks its bind in the binds panel. */
  @Test
  public void createsReportFromWorksheetSelection() throws Exception
  {
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    String conn = connection("rpt");
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table STAFF (ENAME varchar2(20), DEPTNO number)");
      // Two rows have DEPTNO 10, KING and CLARK. Run with DEPT set to 10, the report is expected
      // to show two rows with KING first.
      s.execute("insert into STAFF values ('KING', 10), ('BLAKE', 20), ('CLARK', 10)");
      s.execute("commit");
    }
    String sql = "select ENAME from STAFF where DEPTNO = :DEPT";
    // a name no report of the settings folder has yet
    String name = "Staff of a dept " + System.currentTimeMillis();
    SwingUtilities.invokeAndWait(() -> OpenWorksheetWizard.openNewTempWorksheet(conn, sql));
    Worksheet ws = waitFor(() -> {
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof Worksheet)
          return (Worksheet) e;
      return null;
    }, "a worksheet");
    SwingUtilities.invokeAndWait(() -> {
      ws.getFocusedEditorPane().selectAll();
      // A right-button press at (5,5), marked as a popup trigger by the boolean argument, acts
      // like a user's right-click on the selected text. This raises the context menu searched
      // next.
      ws.getFocusedEditorPane().dispatchEvent(new MouseEvent(ws.getFocusedEditorPane(), MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
    });
    JMenuItem create = waitFor(() -> first(EditorManager.getEditorManager().getContextMenu().getGUI(false), JMenuItem.class,
                                           i -> "Create Report...".equals(i.getText())), "Create Report... on the worksheet's menu");
    // This uses invokeLater because the click opens the modal report dialog, which is then found
    // by its text field.
    SwingUtilities.invokeLater(() -> create.doClick());
    JDialog dialog = waitFor(() -> shownDialogWith(JTextField.class), "the report dialog");
    SwingUtilities.invokeAndWait(() -> {
      // The first showing text field is taken as the report's name.
      first(dialog, JTextField.class, f -> true).setText(name);
      first(dialog, AbstractButton.class, b -> "Apply".equals(b.getText())).doClick();
    });
    // Waits for a ReportNode with the new name among the User Defined folder's children. It must
    // hold the worksheet's SQL, and the name must appear in the user report file.
    ReportNode saved = waitFor(() -> {
      for (java.util.Iterator<?> i = RootNode.getInstance().getUserDefined().getChildren(); i.hasNext();)
      {
        Object n = i.next();
        if (n instanceof ReportNode && name.equals(((ReportNode) n).getShortLabel()))
          return (ReportNode) n;
      }
      return null;
    }, "the saved report");
    assertEquals(sql, saved.getReport().getQuery().getSql().trim());
    assertTrue(new String(Files.readAllBytes(new File(ReportAddin.USER_REPORT_FILE).toPath()), "UTF-8").contains(name));

    // opened from the reports (on the connection chosen) and run: the binds panel asks DEPT
    SwingUtilities.invokeAndWait(() -> ReportNavigatorContextMenu.getInstance().openReport(saved.getReport(), true, conn));
    ReportEditor editor = waitFor(() -> {
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof ReportEditor)
          return (ReportEditor) e;
      return null;
    }, "the report editor");
    // Run is matched by its action's NAME, taken from Messages, not by the button's text.
    AbstractButton run = waitFor(() -> first(editor.getToolbar(), AbstractButton.class,
                                             b -> b.getAction() != null && Messages.getString("ReportEditor.3").equals(b.getAction().getValue(Action.NAME))), "Run");
    // This uses invokeLater because the click opens the modal binds dialog, which is found next by
    // its BindInfo panel.
    SwingUtilities.invokeLater(() -> run.doClick());
    JDialog binds = waitFor(() -> shownDialogWith(BindInfo.class), "the binds panel");
    SwingUtilities.invokeAndWait(() -> {
      // The first editable text area holds DEPT's value.
      JTextArea value = first(binds, JTextArea.class, a -> a.isEditable());
      value.setText("10");
      // A key release after setText, as typing would send, so any listener that reacts to keys
      // sees the new value before OK.
      value.dispatchEvent(new KeyEvent(value, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
      first(binds, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
    });
    // The grid is awaited by its row count: two rows for department 10.
    JTable grid = waitFor(() -> first(editor.getGUI(), JTable.class, t -> t.getRowCount() == 2), "the report's two rows");
    assertEquals("KING", ((RaptorGridCell) grid.getValueAt(0, 0)).getDisplayValue(100));
  }

  private static JDialog shownDialogWith(Class<?> type)
  {
    // Returns the first showing JDialog that contains a showing component of the type. It returns
    // null when there is none, which waitFor treats as "not yet".
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && first(w, type, k -> true) != null)
        return (JDialog) w;
    return null;
  }

  private static <T> T waitFor(Supplier<T> s, String what) throws Exception
  {
    // Runs the probe on the event thread through invokeAndWait every 100 ms for up to 15 s, so
    // Swing state is read on its own thread. The first non-null result is returned; otherwise an
    // AssertionError names what was awaited.
    for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100))
    {
      Object[] t = new Object[1];
      SwingUtilities.invokeAndWait(() -> t[0] = s.get());
      if (t[0] != null)
        return (T) t[0];
    }
    throw new AssertionError("no " + what);
  }

  private static <T> T first(Component c, Class<T> type, Predicate<T> test)
  {
    // The search is pre-order: a component is tested before its children. Only showing components
    // match, so hidden tabs and pages are skipped.
    if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c)))
      return type.cast(c);
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents())
      {
        T t = first(k, type, test);
        if (t != null)
          return t;
      }
    return null;
  }
}
