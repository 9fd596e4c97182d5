/*
 * Exercises two entries of the IDE's main menu bar against a registered connection. It starts the
 * IDE if no main window exists, opens View > Lookup and waits for a dialog holding a SearchPanel,
 * then selects a table in the database navigator. It then runs Tools > Data import on a small CSV
 * file. Menu items are located by menu and item text, and windows are found by polling with a
 * predicate, because clicks are queued on the event thread and their dialogs appear later.
 */
package oracle.dbtools.raptor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.search.SearchPanel;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class MenusTest
{
  /** The View menu opens the object search; the Tools menu imports a file into the selected table. */
  @Test
  public void searchAndImportFromTheMenus() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:menus;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    // The IDE is started only when no main window exists, so a JVM that already ran another test
    // keeps its running IDE.
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("menus", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("menus"))
        name = n;
    // CITY has one text column, so the imported file's single column NAME matches it.
    Connections.getInstance().getConnection(name).createStatement().execute("create table CITY (NAME varchar2(20))");

    // Queued, since the item may open a modal dialog that would block a waiting call.
    SwingUtilities.invokeLater(() -> item("View", "Lookup").doClick());
    // Any showing dialog that contains a SearchPanel anywhere in its tree counts as the search
    // window.
    assertNotNull(window(w -> w instanceof JDialog && find((Container) w, SearchPanel.class) != null));

    TreeExplorer tree = DatabaseNavigatorManager.getInstance().getNavigatorWindow().getTreeExplorer();
    TNode conn = child(tree, child(tree, tree.getRoot(), Connections.getStoreName(name)), "menus");
    // The import acts on the navigator's selection, so CITY is selected on the event thread before
    // the Tools item is clicked.
    SwingUtilities.invokeAndWait(() -> tree.setSelected(child(tree, child(tree, conn, "Tables"), "CITY")));
    File csv = File.createTempFile("cities", ".csv");
    // A header line and two data rows, written with the platform's default charset.
    Files.write(csv.toPath(), "NAME\nOSLO\nLIMA\n".getBytes());
    SwingUtilities.invokeLater(() -> item("Tools", "Data import").doClick());
    // The chooser's dialog is found first, then the JFileChooser inside it is extracted.
    JFileChooser chooser = find((Container) window(w -> w instanceof JDialog && find((Container) w, JFileChooser.class) != null),
                                JFileChooser.class);
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(csv);
      chooser.approveSelection();
    });
    // the wizard opens on the file's preview: its rows in one column
    Window wizard = window(w -> w instanceof JDialog && "Data import".equals(((JDialog) w).getTitle()));
    assertNotNull(wizard);
    javax.swing.JTable preview = find((Container) wizard, javax.swing.JTable.class);
    assertEquals(1, preview.getColumnCount());
    // The header line NAME takes row 0 of the preview, which is why the first data value OSLO is
    // expected at row 1.
    assertEquals("OSLO", preview.getValueAt(1, 0));
  }

  /**
   * Searches only the direct menu components of each top-level menu named menu; items in nested
   * submenus are not found.
   */
  private static JMenuItem item(String menu, String label)
  {
    JMenuBar bar = Ide.getMenubar().getGUI(true);
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (menu.equals(bar.getMenu(i).getText()))
        for (Component c : bar.getMenu(i).getMenuComponents())
          if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
            return (JMenuItem) c;
    throw new AssertionError(label + " not in " + menu);
  }

  /**
   * Polls every 50 ms for ten seconds for a showing window passing test; it returns null rather
   * than throwing, so callers assert on the result.
   */
  private static Window window(Predicate<Window> test) throws Exception
  {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w.isShowing() && test.test(w))
          return w;
    return null;
  }

  /**
   * Returns the first instance of type in a depth-first search in component order, or null when
   * none is present.
   */
  private static <T> T find(Container c, Class<T> type)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k))
        return type.cast(k);
      T t = k instanceof Container ? find((Container) k, type) : null;
      if (t != null)
        return t;
    }
    return null;
  }

  /**
   * Expands node first so its children are loaded, then matches the first child whose short label
   * equals label.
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
