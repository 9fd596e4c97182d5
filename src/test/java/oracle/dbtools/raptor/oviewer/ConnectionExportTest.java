/*
 * Drives the Generate DB Doc export end to end through the GUI. It registers a connection, creates
 * two tables over it, loads the addins, selects the connection in the database navigator and
 * clicks the item on the navigator's context menu. It finds the file chooser that opens among the
 * showing windows and approves it with a temporary directory. It then polls the written HTML until
 * the table index lists both tables. The helper child walks the navigator one level at a time: it
 * expands a node and picks a child by its short label.
 */
package oracle.dbtools.raptor.oviewer;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.AddinManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ConnectionExportTest
{
  /**
   * Generate DB Doc on a connection's navigator context menu exports the connection as HTML:
   * it lists its tables, whose pages show their columns.
   */
  @Test
  public void exportHoldsTheTable() throws Exception
  {
    // The value is an H2 in-memory URL. DB_CLOSE_DELAY=-1 keeps that database alive while no
    // connection is open, so the tables created below outlive the statement that made them.
    System.setProperty("backend.h2.database", "mem:dbdoc;DB_CLOSE_DELAY=-1");
    // A fresh temporary directory, so the connection added next is stored apart from those of any
    // other run.
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("doc", p);
    String conn = null;
    // If several stored names map to "doc", the last one wins. If none does, conn stays null and
    // getConnection below fails.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("doc"))
        conn = n;
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table T78 (ID number(10) primary key, NAME varchar2(20))");
      s.execute("create table T79 (CODE varchar2(5))");
    }
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);

    File dir = Files.createTempDirectory("dbdoc").toFile();
    NavigatorManager manager = DatabaseNavigatorManager.getInstance();
    manager.getShowAction().performAction();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    TNode store = child(tree, tree.getRoot(), Connections.getStoreName(conn));
    tree.setSelected(child(tree, store, "doc"));
    JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      manager.getContextMenu().prepareShow(manager.getNavigatorWindow().getContext());
      for (Component c : manager.getContextMenu().getGUI(false).getComponents())
        if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals("Generate DB Doc..."))
          item[0] = (JMenuItem) c;
    });
    // This uses invokeLater, not invokeAndWait, because the click opens a modal file chooser that
    // would hold the calling thread until the dialog closed.
    SwingUtilities.invokeLater(() -> item[0].doClick());
    JFileChooser chooser = null;
    // Polls every 50 ms for up to 10 s for a showing dialog whose content pane holds a
    // JFileChooser as its first component. If none shows, chooser stays null and the next step
    // fails.
    for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
          chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
    // An effectively final copy of chooser, for use in the lambda.
    JFileChooser dialog = chooser;
    SwingUtilities.invokeAndWait(() -> {
      dialog.setSelectedFile(dir);
      dialog.approveSelection();
    });
    // Pages go under a per-type folder: table/index.html for the index and table/T78.html for the
    // table's page. The loop below waits up to 20 s, every 100 ms, for the index to link T79.
    File index = new File(dir, "table/index.html");
    // the type's index is written after its pages
    for (long end = System.currentTimeMillis() + 20000; !(index.exists() && new String(Files.readAllBytes(index.toPath())).contains(">T79</a>")) && System.currentTimeMillis() < end; )
      Thread.sleep(100);
    assertTrue(new String(Files.readAllBytes(index.toPath())).contains(">T78</a>"));
    assertTrue(new String(Files.readAllBytes(new File(dir, "table/T78.html").toPath())).contains("<td>NAME</td>"));
    assertTrue(new String(Files.readAllBytes(index.toPath())).contains(">T79</a>"));
  }

  /**
   * Expands the node first so its children are present, then returns the first child whose short
   * label equals label. If no child matches, it throws an AssertionError naming both.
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
