package oracle.dbtools.raptor.schemabrowser;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JList;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.schemabrowser.view.SBWindow;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class SchemaBrowserTest
{
  /** J81: the schema browser opens on an open connection from the navigator's menu, with its schema, type and object lists. */
  @Test
  public void opensOnAConnection() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:sb;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("sb", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("sb"))
        name = n;
    Connection c = Connections.getInstance().getConnection(name);
    try (Statement s = c.createStatement())
    {
      s.execute("create table EMP (EMPNO number primary key, ENAME varchar2(20))");
      s.execute("create table DEPT (DEPTNO number primary key)");
    }

    // the start: the main window, the database tools and the schema browser
    if (Ide.getMainWindow() == null)
      Ide.startup(new oracle.ide.IdeCore(new oracle.ide.IdeArgs()));
    new RaptorDBAddin().initialize();
    new SBAddin().initialize();
    DatabaseNavigatorManager.getInstance().getShowAction().performAction();
    TreeExplorer tree = DatabaseNavigatorManager.getInstance().getNavigatorWindow().getTreeExplorer();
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

    SBWindow browser = SBWindow.findBrowser(((oracle.dbtools.raptor.navigator.DatabaseConnection) conn.getData()).getQualifiedConnectionName());
    Container gui = (Container) browser.getGUI();
    assertTrue(named(gui, "schemaPicker") instanceof JComboBox);
    assertTrue(named(gui, "typePicker") instanceof JComboBox);
    assertTrue(named(gui, "objects") instanceof JList);
  }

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
