/*
 * Drives object actions through the database navigator's context menu, as a user would, with Swing
 * work kept on the event thread. Each test registers a connection, creates its objects,
 * initializes the addin, and walks the tree by label to the object. It clicks a menu item, then
 * works with the dialogs that appear, which are found by title among the open windows. Dialog
 * clicks are queued with invokeLater so that modal dialogs never block the test thread. Results
 * appear asynchronously, so each check polls for up to ten seconds before asserting.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class NavigatorObjectActionTest
{
  /**
   * A table's navigator context menu offers the actions defined in XML; Rename and Truncate run with their prompts.
   * Rename with the name emptied shows the required-value message and keeps its dialog open for the name.
   */
  @Test
  public void renamesAndTruncatesTables() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:navactions;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("navactions", p);
    // Finds the internal key registered for the display name "navactions"; getConnection and
    // getStoreName take this key rather than the display name.
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("navactions"))
        name = n;
    Connection c = Connections.getInstance().getConnection(name);
    // The tables exist before the navigator first lists the connection, so EMP and DEPT are there
    // to be selected; DEPT gets one row so that the truncate has something to remove.
    try (Statement s = c.createStatement())
    {
      s.execute("create table EMP (EMPNO number)");
      s.execute("create table DEPT (DEPTNO number)");
      s.execute("insert into DEPT values (10)");
    }
    new RaptorDBAddin().initialize();
    NavigatorManager manager = DatabaseNavigatorManager.getInstance();
    manager.getShowAction().performAction();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    // Expands and descends three levels, from the root to the connection's store, to the
    // connection, to its Tables folder; any missing label fails with an AssertionError.
    TNode tables = child(tree, child(tree, child(tree, tree.getRoot(), Connections.getStoreName(name)), "navactions"), "Tables");

    tree.setSelected(child(tree, tables, "EMP"));
    JDialog dialog = run(manager, "Rename...");
    // An emptied name must be refused before any SQL runs.
    SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class).get(0).setText(""));
    // press rather than ok, because the required-value message opens over the Rename dialog, which
    // must stay open.
    press(dialog);
    // The message dialog is found by its localized title and closed.
    ok(shown(oracle.dbtools.raptor.Messages.getString("ObjectActionController.17")));
    // An empty invokeAndWait returns only after events already queued have run, so the Rename
    // dialog's state is settled before isShowing is read.
    SwingUtilities.invokeAndWait(() -> {});
    assertTrue(dialog.isShowing());
    SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class).get(0).setText("STAFF"));
    ok(dialog);
    // With a valid name the Rename dialog closes, and a confirmation message follows that must
    // also be closed.
    ok(confirmation());
    // the opened Tables folder lists the table under its new name
    for (long end = System.currentTimeMillis() + 10000; !has(tables, "STAFF") && System.currentTimeMillis() < end; )
      Thread.sleep(100);
    assertTrue(has(tables, "STAFF"));
    tree.setSelected(child(tree, tables, "DEPT"));
    // Truncate has no value to enter, so its dialog is confirmed at once.
    ok(run(manager, "Truncate..."));

    // Polls until DEPT's single row is gone or ten seconds pass, because the action completes
    // after its dialog closes.
    for (long end = System.currentTimeMillis() + 10000; count(c, "select count(*) from DEPT") > 0 && System.currentTimeMillis() < end; )
      Thread.sleep(100);
    // USER_TABLES holding exactly one STAFF row shows the rename reached the dictionary, not just
    // the tree label.
    assertEquals(1, count(c, "select count(*) from USER_TABLES where TABLE_NAME = 'STAFF'"));
    assertEquals(0, count(c, "select count(*) from DEPT"));
  }

  /** A package's menu has Save Package Spec and Body...: spec and body are written into the .pls file chosen, and read back from it. */
  @Test
  public void savesPackageSpecAndBody() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:navpackages;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("navpackages", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("navpackages"))
        name = n;
    try (Statement s = Connections.getInstance().getConnection(name).createStatement())
    {
      // Spec and body are created separately; the expected file below holds both texts exactly as
      // created here.
      s.execute("CREATE OR REPLACE PACKAGE HR_PKG AS\n  FUNCTION HEADCOUNT RETURN NUMBER;\nEND HR_PKG;");
      s.execute("CREATE OR REPLACE PACKAGE BODY HR_PKG AS\n  FUNCTION HEADCOUNT RETURN NUMBER IS\n  BEGIN\n    RETURN 1;\n  END;\nEND HR_PKG;");
    }
    new RaptorDBAddin().initialize();
    NavigatorManager manager = DatabaseNavigatorManager.getInstance();
    manager.getShowAction().performAction();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    TNode packages = child(tree, child(tree, child(tree, tree.getRoot(), Connections.getStoreName(name)), "navpackages"), "Packages");
    tree.setSelected(child(tree, packages, "HR_PKG"));
    // The file chooser's title differs from the menu label, so the three-argument run waits on the
    // localized title instead.
    JDialog chooser = run(manager, "Save Package Spec and Body...", oracle.dbtools.raptor.Messages.getString("SaveSpecAndBody.1"));
    // The chosen file has no extension; the action is expected to add .pls to it.
    java.io.File file = new java.io.File(Files.createTempDirectory("pls").toFile(), "hr_pkg");
    SwingUtilities.invokeAndWait(() -> {
      javax.swing.JFileChooser fc = find(chooser, javax.swing.JFileChooser.class).get(0);
      fc.setSelectedFile(file);
      fc.approveSelection();
    });
    // the name chosen gets the .pls extension
    java.io.File pls = new java.io.File(file.getPath() + ".pls");
    // Polls for the file's appearance, then waits a further half second so that writing can finish
    // before the content is read.
    for (long end = System.currentTimeMillis() + 10000; !pls.exists() && System.currentTimeMillis() < end; )
      Thread.sleep(100);
    Thread.sleep(500);
    // Expected layout: the spec, a line with /, two empty lines, then the body and its own /, with
    // each text ending in a newline.
    assertEquals("CREATE OR REPLACE PACKAGE HR_PKG AS\n  FUNCTION HEADCOUNT RETURN NUMBER;\nEND HR_PKG;\n/\n\n\n"
                 + "CREATE OR REPLACE PACKAGE BODY HR_PKG AS\n  FUNCTION HEADCOUNT RETURN NUMBER IS\n  BEGIN\n    RETURN 1;\n  END;\nEND HR_PKG;\n/\n",
                 new String(Files.readAllBytes(pls.toPath()), "UTF-8"));
  }

  /**
   * Reports whether node has a direct child with that short label, looking only at the children
   * present now without expanding, so it can be called repeatedly while polling.
   */
  private static boolean has(TNode node, String label)
  {
    for (Enumeration<TNode> e = node.getChildTNodes(); e.hasMoreElements();)
      if (e.nextElement().getData().getShortLabel().equals(label))
        return true;
    return false;
  }

  /** Clicks the item of the selected node's context menu; the action's dialog comes up. */
  private static JDialog run(NavigatorManager manager, String label) throws Exception
  {
    return run(manager, label, label);
  }

  /**
   * Rebuilds the context menu for the current selection on the event thread and picks the
   * top-level item whose text equals label. It clicks that item later on the event thread, then
   * polls the open windows every 50 ms for up to ten seconds for a showing JDialog titled title.
   */
  private static JDialog run(NavigatorManager manager, String label, String title) throws Exception
  {
    // A one-element array carries the found item out of the lambda, whose captured locals must be
    // effectively final.
    JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      manager.getContextMenu().prepareShow(manager.getNavigatorWindow().getContext());
      for (Component k : manager.getContextMenu().getGUI(false).getComponents())
        if (k instanceof JMenuItem && label.equals(((JMenuItem) k).getText()))
          item[0] = (JMenuItem) k;
    });
    // Fails naming the label when the menu for the selection has no such item.
    assertTrue(label, item[0] != null);
    // The click is queued instead of waited on, because the action may open a modal dialog that
    // would keep invokeAndWait from returning.
    SwingUtilities.invokeLater(() -> item[0].doClick());
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          return (JDialog) w;
    throw new AssertionError("no dialog " + title);
  }

  /** The message that the action ran, shown once its dialog closed. */
  private static JDialog confirmation() throws Exception
  {
    return shown(oracle.dbtools.raptor.Messages.getString("ObjectActionController.18"));
  }

  /**
   * Same polling as in run, for a dialog that something else opened; throws after ten seconds if
   * none with that title shows.
   */
  private static JDialog shown(String title) throws Exception
  {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          return (JDialog) w;
    throw new AssertionError("no dialog " + title);
  }

  /** Clicks the dialog's OK (or Apply) without waiting for what it opens. */
  private static void press(JDialog dialog) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // Scans buttons depth-first in component order and clicks only the first showing one
      // labelled OK or Apply.
      for (AbstractButton b : find(dialog, AbstractButton.class))
        if (b.isShowing() && ("OK".equals(b.getText()) || "Apply".equals(b.getText())))
        {
          // Queued so that this invokeAndWait can return even if the click opens a modal dialog.
          SwingUtilities.invokeLater(b::doClick);
          return;
        }
    });
  }

  /**
   * Presses OK or Apply and waits up to ten seconds for the dialog to hide; if it stays open, this
   * returns without failing, and the caller's later checks catch it.
   */
  private static void ok(JDialog dialog) throws Exception
  {
    press(dialog);
    for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
  }

  /**
   * Returns the first column of the first row, so it fits single-value queries such as count(*).
   */
  private static int count(Connection c, String sql) throws Exception
  {
    try (ResultSet rs = c.createStatement().executeQuery(sql))
    {
      rs.next();
      return rs.getInt(1);
    }
  }

  /**
   * Collects every descendant of c that is an instance of type, depth-first in component order, so
   * get(0) is the first such component in the dialog's layout.
   */
  private static <T> List<T> find(Container c, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
        found.add(type.cast(k));
      if (k instanceof Container)
        found.addAll(find((Container) k, type));
    }
    return found;
  }

  /**
   * Expands node so its children are loaded, then returns the first child with that short label,
   * or throws naming both label and node.
   */
  private static TNode child(TreeExplorer tree, TNode node, String label)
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
