/*
 * Drives the data miner navigator end to end through its Swing controls, with the backend set to
 * an in-memory H2 database. It registers an IDE connection, opens the navigator from the Tools
 * action and adds the connection from the root's context menu. It then installs the repository
 * through the dialogs that opening the connection brings up, makes a project and reads it back
 * from ODMR_USER_PROJECTS, and deletes the connection. Buttons that may open modal dialogs are
 * clicked with invokeLater while the test thread polls, each wait bounded by a deadline. The
 * helpers find menu items by command id, the newest showing dialog by a button's text, and
 * components by depth-first search.
 */
package oracle.dmt.dataminer.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.ToolsMenuAddin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

/**
 * Tools > Data Miner > Display UI opens the data miner navigator; its root's context menu
 * offers New Connection, which adds a chosen connection; opening it offers to install the missing
 * repository, which runs the install scripts as SYS; the connection's New Project then keeps a
 * project in the repository, and Delete Connection removes the connection again.
 */
public class DataMinerNavigatorJobTest
{
  @Test
  public void addsAndDeletesConnections() throws Exception
  {
    // The value has H2 URL syntax: an in-memory database named dmnav that DB_CLOSE_DELAY=-1 keeps
    // alive after its last connection closes, so connections opened later see the SYS user made
    // here.
    System.setProperty("backend.h2.database", "mem:dmnav;DB_CLOSE_DELAY=-1");
    // A new empty temporary directory on each run, so that no connection stored by an earlier run
    // is already there.
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    System.setProperty("oracle.home", "stubs");
    // SYS is made an admin user with password sys, the password the test later types when the
    // install asks for it.
    Connection scott = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:xe", "scott", "tiger");
    scott.createStatement().execute("CREATE USER SYS PASSWORD 'sys' ADMIN");
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    // The IDE connection named dmconn, which the New Connection chooser must later show as its
    // selected item.
    DatabaseConnections.getInstance().addConnection("dmconn", p);
    AddinManager.getAddinManager().getAddin(NavigatorAddin.class);
    AddinManager.getAddinManager().getAddin(ToolsMenuAddin.class);
    // invokeAndWait returns only after the action has run on the event thread, so the navigator
    // instance read next exists.
    SwingUtilities.invokeAndWait(() ->
      IdeAction.find(ToolsMenuAddin.TOOLS_DATA_MINER_DISPLAY_UI).performAction(Context.newIdeContext()));
    DataminerNavigatorWindow window = DataminerNavigatorManager.getNavigatorInstance();
    TreeExplorer tree = window.getTreeExplorer();

    // The root is selected so that the context menu item() builds is the root's menu.
    tree.setSelected(tree.getRoot());
    click(window, NavigatorController.NEW_CONNECTION_CMD_ID);
    JDialog chooser = dialog();
    JComboBox combo = (JComboBox) component(chooser, JComboBox.class); // it shows the name a user sees
    // The combo's items need not be strings, so its renderer is asked for the cell it would draw
    // (index -1, a spare JList) and the label's text is compared; this assumes the renderer is a
    // JLabel.
    assertEquals("dmconn", ((JLabel) combo.getRenderer().getListCellRendererComponent(new JList(), combo.getSelectedItem(), -1, false, false)).getText());
    SwingUtilities.invokeAndWait(() -> button(chooser, "OK").doClick());
    // An empty invokeAndWait returns once every event queued before it, including what OK posted,
    // has run.
    SwingUtilities.invokeAndWait(() -> {}); // New Connection ends after its chooser
    // The connection's node may appear later, so the root is expanded again every 50 ms, for at
    // most 10 seconds, until it has a child; if none comes, nextElement below throws.
    for (long end = System.currentTimeMillis() + 10000; !tree.getRoot().getChildTNodes().hasMoreElements()
         && System.currentTimeMillis() < end; Thread.sleep(50))
      tree.expand(tree.getRoot(), false);
    TNode conn = tree.getRoot().getChildTNodes().nextElement();
    assertEquals("dmconn", conn.getData().getShortLabel());
    // The navigator's own Connections registry must know the name too, not only the tree.
    assertTrue(Connections.getInstance().exists("dmconn"));

    // opening the connection finds no repository: install it as SYS
    tree.expand(conn, false);
    // The first dialog offering Yes asks whether to install the repository; press returns once it
    // has closed.
    press(dialog("Yes"), "Yes");
    JDialog password = dialog();
    // The password field is the first JPasswordField found depth-first, and its text is set on the
    // event thread.
    SwingUtilities.invokeAndWait(() -> ((JTextField) component(password, JPasswordField.class)).setText("sys"));
    press(password, "OK");
    press(dialog(), "OK");
    // The install's worker dialog is found by its Start button; Start is clicked with invokeLater
    // because the dialog it opens is confirmed next.
    JDialog worker = dialog("Start");
    SwingUtilities.invokeLater(() -> button(worker, "Start").doClick());
    press(dialog(), "OK");
    // The Show Log button is taken as the sign that the install has finished; the wait is up to 30
    // seconds because the scripts run in the worker.
    for (long end = System.currentTimeMillis() + 30000; button(worker, "Show Log") == null
         && System.currentTimeMillis() < end; )
      Thread.sleep(100);
    press(worker, "Close");

    tree.setSelected(conn);
    tree.expand(conn, false);
    click(window, NavigatorController.NEW_PROJECT_CMD_ID);
    press(dialog(), "OK");
    // The project is written asynchronously, so the table is queried every 100 ms for up to 10
    // seconds, and the loop stops at the first row; if no row comes, the cursor is past the end
    // and getString fails.
    ResultSet rs = null;
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100))
    {
      rs = scott.createStatement().executeQuery("SELECT PROJECT_NAME FROM ODMR_USER_PROJECTS");
      if (rs.next())
        break;
    }
    // Project1 is the name the New Project dialog's OK keeps here.
    assertEquals("Project1", rs.getString(1));

    tree.setSelected(conn);
    click(window, NavigatorController.DELETE_CONN_CMD_ID);
    // Delete Connection works asynchronously; the loop waits up to 10 seconds for the registry to
    // empty before the assertion.
    for (long end = System.currentTimeMillis() + 10000; !Connections.getInstance().getConnections().isEmpty()
         && System.currentTimeMillis() < end; )
      Thread.sleep(50);
    assertTrue(Connections.getInstance().getConnections().isEmpty());
  }

  /** The item of the selection's context menu that runs the command, as the menu shows it. */
  private static JMenuItem item(DataminerNavigatorWindow window, int cmdId) throws Exception
  {
    // A one-element array carries the item out of the lambda that runs on the event thread.
    JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      // prepareShow builds the menu for the window's current context, so the item found belongs to
      // whatever node is selected.
      window.getManager().getContextMenu().prepareShow(window.getContext());
      // Only the popup's direct components are searched, so items in submenus are not found; with
      // no break the last match wins, and null comes back when none matches.
      for (Component k : window.getManager().getContextMenu().getGUI(false).getComponents())
        if (k instanceof JMenuItem && ((JMenuItem) k).getAction() instanceof IdeAction
            && ((IdeAction) ((JMenuItem) k).getAction()).getCommandId() == cmdId)
          item[0] = (JMenuItem) k;
    });
    return item[0];
  }

  private static void click(DataminerNavigatorWindow window, int cmdId) throws Exception
  {
    // A missing command fails here rather than as a NullPointerException on the event thread.
    JMenuItem item = item(window, cmdId);
    assertTrue(item != null);
    // invokeLater lets the test thread go on while a modal dialog opened by the item blocks the
    // event thread.
    SwingUtilities.invokeLater(item::doClick);
  }

  /** Presses the dialog's button (what it opens may be modal) and waits until the dialog is closed. */
  private static void press(JDialog dialog, String text) throws Exception
  {
    // invokeLater rather than invokeAndWait, so that a modal dialog the button opens does not
    // block the test thread.
    SwingUtilities.invokeLater(() -> button(dialog, text).doClick());
    // It waits up to 10 seconds for the dialog to close and then returns without failing; the next
    // lookup then reports the failure.
    for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
  }

  private static JDialog dialog() throws Exception
  {
    // Most of the dialogs in this flow end with an OK button.
    return dialog("OK");
  }

  /** The newest showing dialog with a button of that text. */
  private static JDialog dialog(String buttonText) throws Exception
  {
    // It polls every 50 ms for up to 10 seconds and then fails with an AssertionError naming the
    // button.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
    {
      Window[] windows = Window.getWindows();
      // The scan runs from the end of the array of all windows, and only showing JDialogs with a
      // matching button count.
      for (int i = windows.length - 1; i >= 0; i--)
        if (windows[i] instanceof JDialog && windows[i].isShowing() && button((JDialog) windows[i], buttonText) != null)
        {
          // showing, it has posted its shown event (under the tree lock): a button pressed before that is reset
          synchronized (windows[i].getTreeLock()) {}
          // Flushes events already queued, such as the dialog's shown event, before the caller
          // presses anything.
          SwingUtilities.invokeAndWait(() -> {});
          return (JDialog) windows[i];
        }
    }
    throw new AssertionError("no dialog with " + buttonText);
  }

  /**
   * Depth-first in component order: the first match among a container's children and their
   * descendants, or null when there is none.
   */
  private static Component component(Container c, Class<?> type)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
        return k;
      if (k instanceof Container && component((Container) k, type) != null)
        return component((Container) k, type);
    }
    return null;
  }

  /**
   * Same search as component(), matching a button's exact text; null means no such button, which
   * the Show Log loop relies on.
   */
  private static AbstractButton button(Container c, String text)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
        return (AbstractButton) k;
      if (k instanceof Container && button((Container) k, text) != null)
        return button((Container) k, text);
    }
    return null;
  }
}
