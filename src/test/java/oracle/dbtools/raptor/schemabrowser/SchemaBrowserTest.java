/*
 * Drives the schema browser as a user would. It registers a connection holding two tables, starts
 * the IDE and the addins, and expands the connection in the navigator. It then runs the browser's
 * show action on that connection and checks the pickers and the object list. Next it filters the
 * list through the type button's menu and double-clicks a table to open a viewer. Background
 * loading is awaited by polling every 50 ms up to a bound, with empty invokeAndWait calls to flush
 * queued Swing work, and the helpers search components or tree nodes depth first.
 */
package oracle.dbtools.raptor.schemabrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JComboBox;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.schemabrowser.view.SBWindow;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.AddinManager;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Displayable;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class SchemaBrowserTest
{
  /** The schema browser opens on an open connection from the navigator's menu, lists the schema's tables and opens one. */
  @Test
  public void opensOnAConnection() throws Exception
  {
    // mem:sb gives this test its own in-memory database, and the temporary directory gives
    // db.connections.dir an empty start.
    System.setProperty("backend.h2.database", "mem:sb;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("sb", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("sb"))
        name = n;
    Connection c = Connections.getInstance().getConnection(name);
    try (Statement s = c.createStatement())
    {
      // Two tables, so the Tables list should hold exactly 2 entries and the filter E% exactly 1,
      // EMP but not DEPT.
      s.execute("create table EMP (EMPNO number primary key, ENAME varchar2(20))");
      s.execute("create table DEPT (DEPTNO number primary key)");
    }

    // the start: the main window, the database tools and the schema browser
    if (Ide.getMainWindow() == null)
      Ide.startup(new oracle.ide.IdeCore(new oracle.ide.IdeArgs()));
    // Startup above runs only when no main window exists. The addins are then set up in order:
    // database tools, the viewer addin fetched from the addin manager, and the schema browser.
    new RaptorDBAddin().initialize();
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
    new SBAddin().initialize();
    DatabaseNavigatorManager.getInstance().getShowAction().performAction();
    TreeExplorer tree = DatabaseNavigatorManager.getInstance().getNavigatorWindow().getTreeExplorer();
    // The store node's label comes from the connection's internal name, while the connection
    // node's label is its display name sb.
    TNode store = child(tree, tree.getRoot(), Connections.getStoreName(name));
    TNode conn = child(tree, store, "sb");
    child(tree, conn, "Tables"); // the connection opened, as the user expands it

    // Schema Browser on the connection, as its context menu runs it
    IdeAction show = IdeAction.find(Ide.findOrCreateCmdID(SBController.SHOW_ACTION_CMD));
    Context context = new Context();
    context.setSelection(new oracle.ide.model.Element[] { conn.getData() });
    show.updateAction(context);
    assertTrue(show.isEnabled());
    show.performAction(context);

    // The opened browser is looked up by the connection's qualified name.
    SBWindow browser = SBWindow.findBrowser(((oracle.dbtools.raptor.navigator.DatabaseConnection) conn.getData()).getQualifiedConnectionName());
    Container gui = (Container) browser.getGUI();
    assertTrue(named(gui, "schemaPicker") instanceof JComboBox);
    assertTrue(named(gui, "typePicker") instanceof JComboBox);
    assertTrue(named(gui, "objects") instanceof JList);

    // the connection's schema is picked, its first type (Tables) chosen and its objects listed
    JComboBox schemas = (JComboBox) named(gui, "schemaPicker");
    JComboBox types = (JComboBox) named(gui, "typePicker");
    JList objects = (JList) named(gui, "objects");
    // Waits up to 200 × 50 ms = 10 s for both tables to be listed; a timeout ends the loop quietly
    // and leaves the asserts below to fail.
    for (int i = 0; i < 200 && objects.getModel().getSize() < 2; i++)
      Thread.sleep(50);
    // An empty task run through invokeAndWait returns only after the events queued before it, so
    // the pickers' selections are settled when read.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals("SCOTT", ((Displayable) schemas.getSelectedItem()).getShortLabel());
    assertEquals("Tables", ((Displayable) types.getSelectedItem()).getShortLabel());
    assertEquals(2, objects.getModel().getSize());

    // the type menu's Filter narrows the list to the names the user gives, Clear Filter lists all again
    typeMenuItem(gui, "Filter Tables...");
    javax.swing.JDialog[] shown = new javax.swing.JDialog[1];
    for (int i = 0; i < 100 && shown[0] == null; i++)
    {
      Thread.sleep(50);
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w instanceof javax.swing.JDialog && w.isShowing() && find((Container) w, javax.swing.JOptionPane.class) != null)
          shown[0] = (javax.swing.JDialog) w;
    }
    javax.swing.JDialog prompt = shown[0];
    // E% goes into the prompt's first text field found depth first, and its first button is
    // clicked.
    SwingUtilities.invokeAndWait(() -> {
      ((javax.swing.JTextField) find(prompt, javax.swing.JTextField.class)).setText("E%");
      ((javax.swing.JButton) find(prompt, javax.swing.JButton.class)).doClick();
    });
    for (int i = 0; i < 200 && objects.getModel().getSize() != 1; i++)
      Thread.sleep(50);
    assertEquals(1, objects.getModel().getSize());
    // Clearing the filter must bring both tables back.
    typeMenuItem(gui, "Clear Filter on Tables");
    for (int i = 0; i < 200 && objects.getModel().getSize() != 2; i++)
      Thread.sleep(50);
    assertEquals(2, objects.getModel().getSize());

    // a double click on EMP opens it in an object viewer
    int emp = -1;
    // EMP's row is found by its label, so the test does not depend on the list order.
    for (int i = 0; i < objects.getModel().getSize(); i++)
      if ("EMP".equals(((Displayable) objects.getModel().getElementAt(i)).getShortLabel()))
        emp = i;
    assertTrue(emp >= 0);
    final int row = emp;
    // After the row is selected, a double click is simulated by handing pressed, released and
    // clicked events with click count 2 straight to every mouse listener, all on the event thread,
    // at a point 2 px inside the row's cell.
    SwingUtilities.invokeAndWait(() -> {
      objects.setSelectedIndex(row);
      java.awt.Rectangle r = objects.getCellBounds(row, row);
      long t = System.currentTimeMillis();
      for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
        for (java.awt.event.MouseListener l : objects.getMouseListeners())
        {
          MouseEvent e = new MouseEvent(objects, id, t, InputEvent.BUTTON1_MASK, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1);
          if (id == MouseEvent.MOUSE_PRESSED)
            l.mousePressed(e);
          else if (id == MouseEvent.MOUSE_RELEASED)
            l.mouseReleased(e);
          else
            l.mouseClicked(e);
        }
    });
    Editor editor = null;
    // Polls up to 10 s, flushing the event queue on each pass, for any open XMLBasedEditor; if
    // several exist, the last one is kept.
    for (int i = 0; i < 200 && editor == null; i++)
    {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> { });
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof XMLBasedEditor)
          editor = e;
    }
    assertNotNull(editor);
    // The editor's node, as text, is both the failure message and the value that must mention EMP.
    assertTrue(String.valueOf(editor.getContext().getNode()), String.valueOf(editor.getContext().getNode()).contains("EMP"));
  }

  /** Clicks the item of the type button's menu, as the user does. */
  private static void typeMenuItem(Container gui, String text) throws Exception
  {
    // The type button is cast to DropDownMenuButton. Clicking it shows its popup, and the item
    // with the matching text is clicked in a later event once the menu's selection path is
    // cleared.
    javax.swing.AbstractButton button = (javax.swing.AbstractButton) named(gui, "typeBtn");
    SwingUtilities.invokeAndWait(() -> {
      button.doClick();
      for (Component c : ((oracle.ide.controls.DropDownMenuButton) button).getPopupMenu().getComponents())
        if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText()))
          SwingUtilities.invokeLater(() -> {
            // a click on an item closes its menu
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
            ((javax.swing.JMenuItem) c).doClick();
          });
    });
  }

  /**
   * Returns the first component of the given type, testing each child before descending into it,
   * or null when none matches.
   */
  private static Component find(Container c, Class<?> type)
  {
    for (Component k : c.getComponents())
    {
      Component f = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
      if (f != null)
        return f;
    }
    return null;
  }

  /**
   * Depth-first search by getName, where a component is tried before its own children; returns
   * null when no component has that name.
   */
  private static Component named(Container c, String name)
  {
    for (Component k : c.getComponents())
    {
      if (name.equals(k.getName()))
        return k;
      if (k instanceof Container)
      {
        Component f = named((Container) k, name);
        if (f != null)
          return f;
      }
    }
    return null;
  }

  /**
   * Expands node and returns its direct child whose short label equals label; otherwise it throws
   * an AssertionError naming both, which fails the test.
   */
  private static TNode child(TreeExplorer tree, TNode node, String label)
  {
    tree.expand(node, false);
    for (java.util.Enumeration<TNode> e = node.getChildTNodes(); e.hasMoreElements();)
    {
      TNode n = e.nextElement();
      if (n.getData().getShortLabel().equals(label))
        return n;
    }
    throw new AssertionError(label + " not under " + node);
  }
}
