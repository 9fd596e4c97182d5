/*
 * Two tests of the scheduler design diagram. The first creates a chain, a program, a schedule and
 * a job that uses both, all on one connection. It starts the IDE only if no main window exists and
 * loads three addins. It then walks the navigator tree to the connection's Scheduler folder and
 * clicks Scheduler Design from that folder's menu. Finally it adds nodes through the controller
 * and checks the diagram's nodes, its edges and the job's Disable action against the database. The
 * second test parses a small keys document and checks that both keyboard handlers bind its
 * keystroke to an instance of the named action class.
 */
package oracle.dbtools.scheduler.editors.graphical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerAddin;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphKeyboardHandler;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorController;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorMxKeyboardHandler;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineEdge;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineNode;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

public class GraphicalEditorTest
{
  /**
   * The Scheduler folder's Scheduler Design opens the design diagram; a chain added to it becomes
   * its node, a job comes with its program and schedule, linked, and the job node's Disable disables it.
   */
  @Test
  public void schedulerDesignShowsAChainAndAJobWithItsProgramAndSchedule() throws Exception
  {
    // Both properties are set before the connection is added, so the connection uses this database
    // name and this fresh directory.
    System.setProperty("backend.h2.database", "mem:design;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("design", p);
    // The display name design is mapped back to its stored name, which getConnection, getStoreName
    // and the tree all use below.
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("design"))
        name = n;
    Connection c = Connections.getInstance().getConnection(name);
    // Every object is made through DBMS_SCHEDULER on the same connection. LOAD_JOB names both LOAD
    // and DAILY, and those two references are the two edges checked later.
    c.createStatement().execute("BEGIN DBMS_SCHEDULER.CREATE_CHAIN('NIGHTLY', 'nightly load'); END;");
    c.createStatement().execute("BEGIN DBMS_SCHEDULER.CREATE_PROGRAM(program_name => 'LOAD', program_type => 'PLSQL_BLOCK', "
                                + "program_action => 'BEGIN NULL; END;', enabled => TRUE); "
                                + "DBMS_SCHEDULER.CREATE_SCHEDULE(schedule_name => 'DAILY', repeat_interval => 'FREQ=DAILY'); "
                                + "DBMS_SCHEDULER.CREATE_JOB(job_name => 'LOAD_JOB', program_name => 'LOAD', schedule_name => 'DAILY', enabled => TRUE); END;");

    // Ide.startup is skipped when an earlier test in the same JVM has already made the main
    // window.
    if (Ide.getMainWindow() == null)
      Ide.startup(new oracle.ide.IdeCore(new oracle.ide.IdeArgs()));
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
    AddinManager.getAddinManager().getAddin(SchedulerAddin.class);
    // Showing the navigator creates its window, whose tree explorer is read on the next line.
    DatabaseNavigatorManager.getInstance().getShowAction().performAction();
    TreeExplorer tree = DatabaseNavigatorManager.getInstance().getNavigatorWindow().getTreeExplorer();
    // Under the root, the first level holds one node for each connection store, labelled by
    // getStoreName. The connection node, labelled design, is found under its store.
    TNode conn = child(tree, child(tree, tree.getRoot(), Connections.getStoreName(name)), "design");
    TNode scheduler = child(tree, conn, "Scheduler");

    // the Scheduler folder's menu item, as the navigator's context menu offers it
    DBObject folder = new DBObject(scheduler.getData());
    XMLBasedObjectAction.getInstance().checkActionVersions(folder, false);
    JMenuItem design = null;
    // Every component of the menu is cast to JMenuItem, so a separator or any other kind of
    // component in that menu would throw ClassCastException.
    for (Component item : XMLBasedObjectAction.getInstance().getMenu(folder).getComponents())
      if ("Scheduler Design".equals(((JMenuItem) item).getText()))
        design = (JMenuItem) item;
    assertNotNull(design);
    // The click runs on the Swing thread, but the editor may appear later, so the loop below polls
    // for it.
    SwingUtilities.invokeAndWait(design::doClick);
    GraphicalEditor editor = null;
    // Polls at most 200 times with 50 ms sleeps, about 10 seconds. Each round drains the Swing
    // queue and then scans all open editors, keeping the last GraphicalEditor it finds.
    for (int i = 0; i < 200 && editor == null; i++)
    {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> { });
      for (Editor e : EditorManager.getEditorManager().getAllEditors())
        if (e instanceof GraphicalEditor)
          editor = (GraphicalEditor) e;
    }
    assertNotNull(editor);

    // addNode takes an object type and a schema-qualified name. On a diagram with no nodes yet,
    // the chain must become the only node of the first model in modelMap.
    assertTrue(editor.getGraphicalEditorController().addNode("SCHCHAIN", c.getSchema() + ".NIGHTLY"));
    // The same nodes collection is iterated again after the job is added, so the test expects it
    // to show the nodes added later as well.
    java.util.Collection<GraphEngineNode> nodes = editor.modelMap.values().iterator().next().getGraph().getNodes();
    assertEquals(1, nodes.size());
    assertEquals("NIGHTLY", nodes.iterator().next().getName());

    GraphicalEditorController controller = editor.getGraphicalEditorController();
    // Adding the job must also bring in its program LOAD and its schedule DAILY, giving four names
    // with NIGHTLY. The TreeSet sorts them, so the string comparison does not depend on node
    // order.
    assertTrue(controller.addNode("SCHEDULER JOB", c.getSchema() + ".LOAD_JOB"));
    java.util.Set<String> names = new java.util.TreeSet<String>();
    for (GraphEngineNode n : nodes)
      names.add(n.getName());
    assertEquals("[DAILY, LOAD, LOAD_JOB, NIGHTLY]", names.toString());
    java.util.Set<String> links = new java.util.TreeSet<String>();
    for (GraphEngineEdge e : editor.modelMap.values().iterator().next().getGraph().getEdges())
      links.add(e.getSource().getName() + ">" + e.getTarget().getName());
    assertEquals("[LOAD_JOB>DAILY, LOAD_JOB>LOAD]", links.toString());

    // the job node's popup, the diagram switched to write
    controller.setReadOnly(false);
    Object job = null;
    // The job's cell is looked up among the default parent's child vertices only (vertices true,
    // edges false), by the value the graph model holds for the cell, which is compared with the
    // name LOAD_JOB.
    for (Object cell : controller.getJGraphXModel().getChildCells(controller.getJGraphXModel().getDefaultParent(), true, false))
      if ("LOAD_JOB".equals(controller.getJGraphXModel().getModel().getValue(cell)))
        job = cell;
    IdeAction disable = null;
    // Null entries in the popup actions are skipped. The Disable action is cast to IdeAction so it
    // can be run with the editor's context.
    for (Action a : controller.getPopupActions(job))
      if (a != null && "Disable".equals(a.getValue(Action.NAME)))
        disable = (IdeAction) a;
    assertNotNull(disable);
    disable.performAction(editor.getContext());
    String enabled = null;
    // Polls every 100 ms for up to 10 seconds until ENABLED reads FALSE, which allows for the
    // action finishing after performAction returns; the assertion checks the last value read.
    for (long end = System.currentTimeMillis() + 10000; !"FALSE".equals(enabled) && System.currentTimeMillis() < end; Thread.sleep(100))
      try (java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT ENABLED FROM ALL_SCHEDULER_JOBS WHERE JOB_NAME = 'LOAD_JOB'"))
      {
        rs.next();
        enabled = rs.getString(1);
      }
    assertEquals("FALSE", enabled);
  }

  /** A keyaction of the XML binds its keystroke to an instance of its action class on the graph component. */
  @Test
  public void keyActionsFromXmlBindTheirKeystroke() throws Exception
  {
    // The document has one keyaction: the keystroke control B and Beep's binary class name, the
    // form a class can be loaded by.
    Node keys = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
      "<keys><keyaction><keystroke>control B</keystroke><actionclass>" + Beep.class.getName() + "</actionclass></keyaction></keys>")))
      .getDocumentElement();
    // Round 0 checks GraphicalEditorMxKeyboardHandler and round 1 checks GraphKeyboardHandler,
    // each on a new graph component, so a binding made in one round cannot satisfy the other.
    for (int i = 0; i < 2; i++)
    {
      mxGraphComponent graph = new mxGraphComponent(new mxGraph());
      if (i == 0)
        new GraphicalEditorMxKeyboardHandler(graph).addXMLAction(keys);
      else
        new GraphKeyboardHandler(graph).addXMLAction(keys);
      // The WHEN_FOCUSED input map turns the keystroke into an action key, and the action map
      // turns that key into the bound action.
      Object key = graph.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke("control B"));
      assertTrue(graph.getActionMap().get(key) instanceof Beep);
    }
  }

  /**
   * Beep does nothing when it runs; it is public and static with the default constructor, so it
   * can be created from its class name alone.
   */
  public static class Beep extends AbstractAction
  {
    public void actionPerformed(ActionEvent e)
    {
    }
  }

  /**
   * Expands the node first so its children are loaded, then returns the first child whose short
   * label equals label; if none matches, it fails the test with an AssertionError naming both.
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
