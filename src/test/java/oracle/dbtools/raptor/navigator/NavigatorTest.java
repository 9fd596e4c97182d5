/*
 * Exercises the database navigator through its real Swing tree. The first test creates tables and
 * a view, initializes the database addin, shows the navigator and walks from the store node down
 * to columns. It then filters the Tables folder through the filter dialog and connects and
 * disconnects through the connection's context menu; each step starts from the tree state the
 * previous one left. The second test builds a MetadataObjectFactory directly over a connection.
 * Shared helpers add a connection to a new store, expand nodes and read their labels, search
 * component trees, poll for a dialog and pick a context menu item.
 */
package oracle.dbtools.raptor.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.DBDevExtensionResource;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.dbapi.MetadataObjectFactory;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class NavigatorTest
{
  /** The navigator lists a connection's tables and views under their folders, and their columns. */
  @Test
  public void listsTablesViewsAndColumns() throws Exception
  {
    // Each test names its own in-memory database, so the objects made here are not seen by the
    // other test.
    String name = addConnection("navigator", "nav");
    Connection c = Connections.getInstance().getConnection(name);
    try (Statement s = c.createStatement())
    {
      // EMP is created before DEPT, so the sorted order checked in the Tables folder is not
      // creation order; the view selects only ENAME, so its column list differs from EMP's.
      s.execute("create table EMP (EMPNO number primary key, ENAME varchar2(20))");
      s.execute("create table DEPT (DEPTNO number primary key)");
      s.execute("create view EMP_NAMES as select ENAME from EMP");
    }

    // the start: the database tools' addin makes the navigator, which is then shown
    new RaptorDBAddin().initialize();
    NavigatorManager manager = DatabaseNavigatorManager.getInstance();
    // The show action builds the navigator window; its tree explorer is read only after this call.
    manager.getShowAction().performAction();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();

    // The root's children are stores, found by the store name of the full connection name; under
    // the store the connection node carries its label nav.
    TNode store = child(tree, tree.getRoot(), Connections.getStoreName(name));
    TNode conn = child(tree, store, "nav");
    // The connection's folders come in this fixed order rather than alphabetically, while the
    // tables inside a folder are sorted: DEPT before EMP.
    assertEquals("[Tables, Views, Indexes, Packages, Procedures, Functions, Triggers, Sequences, Synonyms, Other Users]",
                 labels(tree, conn).toString());
    TNode tables = child(tree, conn, "Tables");
    assertEquals("[DEPT, EMP]", labels(tree, tables).toString());
    assertEquals("[EMPNO, ENAME]", labels(tree, child(tree, tables, "EMP")).toString());
    TNode views = child(tree, conn, "Views");
    assertEquals("[EMP_NAMES]", labels(tree, views).toString());
    assertEquals("[ENAME]", labels(tree, child(tree, views, "EMP_NAMES")).toString());

    // filter: the Filter command on the Tables folder asks for a name pattern and lists what matches
    NavWindow window = (NavWindow) manager.getNavigatorWindow();
    // The selection is changed on the event thread and finished before the context is taken, so
    // the filter command sees Tables as the selected node.
    SwingUtilities.invokeAndWait(() -> tree.setSelected(tables));
    Context context = window.getContext();
    // The command is queued without waiting, which leaves this thread free to poll for the dialog
    // and fill it in while the event thread runs the command.
    SwingUtilities.invokeLater(() -> window.getController().handleEvent(IdeAction.get(BaseNavigatorController.FILTER_CMD_ID), context));
    JDialog dialog = waitForDialog();
    SwingUtilities.invokeAndWait(() -> {
      // E% is a LIKE pattern for names starting with E, so of DEPT and EMP only EMP should remain.
      find(dialog, JTextField.class).setText("E%");
      // The OK button is picked by its text from every button in the dialog, searched depth first.
      for (JButton b : findAll(dialog, JButton.class))
        if ("OK".equals(b.getText()))
          b.doClick();
    });
    // Waiting on an empty task means the events queued by the OK click have been handled before
    // the labels are read.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("[EMP]", labels(tree, tables).toString());

    // from the navigator: the connection's context menu connects it, then offers Disconnect instead
    SwingUtilities.invokeAndWait(() -> {}); // the connection events queued so far reach the nodes
    // The connection is closed first so the context menu starts from a disconnected connection and
    // offers Connect.
    assertTrue(Connections.getInstance().closeConnection(name, false));
    tree.setSelected(conn);
    String connect = DBDevExtensionResource.getString(DBDevExtensionResource.CONNECTIONS_CBR_CONNECT);
    // item prepares the menu for the selected conn node; clicking Connect must open the
    // connection.
    item(manager, connect).doClick();
    assertTrue(Connections.getInstance().isConnectionOpen(name));
    // Once connected, the menu holds no Connect item, so item returns null.
    assertNull(item(manager, connect));
    // Both items are looked up by their resource strings, so the labels match whatever text the
    // resources give the menu.
    item(manager, DBDevExtensionResource.getString(DBDevExtensionResource.CONNECTIONS_CBR_DISCONNECT)).doClick();
    assertFalse(Connections.getInstance().isConnectionOpen(name));
  }

  /**
   * The factory over the database metadata (a connection type with no navigator definitions)
   * makes a node of a type the database reports, and none of a type it does not report.
   */
  @Test
  public void metadataFactoryMakesNoNodeOfAnUnreportedType() throws Exception
  {
    String name = addConnection("navigator_metadata", "navmeta");
    Connection c = Connections.getInstance().getConnection(name);
    MetadataObjectFactory factory = new MetadataObjectFactory(new ConnectionInfo(name, c, null, "JDBC", null, "SCOTT"));
    // The first type the database reports is used, whatever it is; the node made for it must carry
    // that type in its TYPE property.
    String type = factory.listTypes()[0].getType();
    assertEquals(type, factory.createNodeInstance(type).getProperty("TYPE"));
    assertNull(factory.createNodeInstance("NO SUCH TYPE"));
  }

  /** Adds a connection named label to a new store, on the in-memory database db; its full name. */
  public static String addConnection(String db, String label) throws Exception
  {
    // Both properties are JVM-wide: each call points the backend at a new in-memory database and a
    // new connections directory, replacing what an earlier call set.
    System.setProperty("backend.h2.database", "mem:" + db + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection(label, p);
    String name = null;
    // When several connections have the label, the last one found wins; when none does, null is
    // returned.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals(label))
        name = n;
    return name;
  }

  /** The item of the selected node's context menu, shown on the event thread as the user's right click does. */
  private static JMenuItem item(NavigatorManager manager, String label) throws Exception
  {
    // A one-element array lets the lambda on the event thread hand its result back, since a lambda
    // can only capture effectively final locals.
    JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      // prepareShow with the navigator's current context fills the menu for the selected node
      // before its components are read.
      manager.getContextMenu().prepareShow(manager.getNavigatorWindow().getContext());
      // Only the menu's direct children are checked, so an item inside a submenu is not found;
      // when nothing matches, null is returned.
      for (Component c : manager.getContextMenu().getGUI(false).getComponents())
        if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(label))
          item[0] = (JMenuItem) c;
    });
    return item[0];
  }

  private static JDialog waitForDialog() throws InterruptedException
  {
    // Polls every 50 ms for up to 10 seconds and returns the first showing JDialog of any kind; if
    // none appears, the test fails.
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end)
    {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
          return (JDialog) w;
      Thread.sleep(50);
    }
    throw new AssertionError("no filter dialog");
  }

  /**
   * Takes element 0 of the list, so it throws IndexOutOfBoundsException when no component of the
   * type exists.
   */
  private static <T> T find(Container c, Class<T> type)
  {
    return findAll(c, type).get(0);
  }

  /**
   * Depth first, in component order: a match that is itself a container is added and then
   * searched, so nested matches follow their parent.
   */
  private static <T> List<T> findAll(Container c, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
        found.add(type.cast(k));
      if (k instanceof Container)
        found.addAll(findAll((Container) k, type));
    }
    return found;
  }

  private static List<String> labels(TreeExplorer tree, TNode node)
  {
    // The node is expanded first so the tree has loaded its children before they are enumerated.
    tree.expand(node, false);
    List<String> labels = new ArrayList<String>();
    for (Enumeration<TNode> e = node.getChildTNodes(); e.hasMoreElements();)
      labels.add(e.nextElement().getData().getShortLabel());
    return labels;
  }

  private static TNode child(TreeExplorer tree, TNode node, String label)
  {
    tree.expand(node, false);
    for (Enumeration<TNode> e = node.getChildTNodes(); e.hasMoreElements();)
    {
      TNode n = e.nextElement();
      if (n.getData().getShortLabel().equals(label))
        return n;
    }
    // Fails with the missing label and the parent node instead of returning null, so callers can
    // use the result directly.
    throw new AssertionError(label + " not under " + node);
  }
}
