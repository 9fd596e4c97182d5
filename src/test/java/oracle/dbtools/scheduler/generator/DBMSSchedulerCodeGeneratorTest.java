/*
 * Tests of the scheduler's code generator and of the job and program dialogs' models and panels.
 * Some render templates through DBMSSchedulerCodeGenerator with model, changes and isnull maps and
 * look for named parameters in the text. Others build a panel on a NewJobPropertyPanelModel and
 * work its components, which the find helper locates. The last test starts the IDE and walks the
 * navigator to a connection's Jobs folder. Through run and apply it opens Edit Job... and Create
 * Like... from a job's context menu, fills the first editable field and polls the database for the
 * result.
 */
package oracle.dbtools.scheduler.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.scheduler.SchedulerAddin;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.newjob.NewJobEmailNotificationPanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobModelTemplateWrapper;
import oracle.dbtools.scheduler.panels.newjob.NewJobProgramArgumentExecutablePanel;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelController;
import oracle.dbtools.scheduler.panels.newjob.NewJobPropertyPanelModel;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModel;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelStoredProcUpdateListener;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.antlr.stringtemplate.StringTemplate;
import org.junit.Test;

/**
 * A schedule entered in the create dialog becomes its DBMS_SCHEDULER call; the schedules
 * folder's list query runs on the stand-in server, which has no scheduler and lists nothing.
 */
public class DBMSSchedulerCodeGeneratorTest
{
  @Test
  public void buildsTheCreateScheduleCallAndListsNoSchedules() throws Exception
  {
    // The model's keys are the template's attribute names. owner and name come out joined as
    // HR.NIGHTLY in schedule_name, and the changes and isnull maps stay empty.
    Map<String, Object> model = new TreeMap<String, Object>();
    model.put("owner", "HR");
    model.put("name", "NIGHTLY");
    model.put("repeat_interval", "FREQ=DAILY;BYHOUR=2");
    model.put("comments", "every night");
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("model", model);
    params.put("changes", new TreeMap<String, Object>());
    params.put("isnull", new TreeMap<String, Object>());
    // The result is PL/SQL text, checked by fragments rather than compared whole, so the spacing
    // and the other parameters can change without breaking the test.
    String sql = DBMSSchedulerCodeGenerator.getInstance().generate("11.2.0.1", "CREATE_SCHEDULE", params);
    assertTrue(sql, sql.contains("DBMS_SCHEDULER.CREATE_SCHEDULE"));
    assertTrue(sql, sql.contains("schedule_name => 'HR.NIGHTLY'"));
    assertTrue(sql, sql.contains("repeat_interval => 'FREQ=DAILY;BYHOUR=2'"));

    // Set only after the create call is rendered, since rendering opens no connection.
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while its connections close.
    System.setProperty("backend.h2.database", "mem:scheduler_test;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "hr");
    logon.setProperty("password", "hr");
    // SCHEDULE_LIST is rendered with null params, so this call passes no attributes at all.
    String list = DBMSSchedulerCodeGenerator.getInstance().generate("11.2.0.1", "SCHEDULE_LIST", null);
    // The connection is opened directly from DriverManager with a thin URL and the hr logon, not
    // through the IDE's connection store.
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon);
         ResultSet rs = conn.createStatement().executeQuery(list))
    {
      // Column 2 of the list query must be SCHEDULE_NAME. No row may come back, because no
      // schedule was ever created in this database.
      assertEquals("SCHEDULE_NAME", rs.getMetaData().getColumnName(2));
      assertFalse(rs.next());
    }
  }

  /** A template handed out by getTemplate keeps its own attributes while generate renders the same template for another schedule. */
  @Test
  public void aTemplateFromGetTemplateKeepsItsAttributesWhileGenerateRuns() throws Exception
  {
    Map<String, Object> params = new HashMap<String, Object>();
    // Only name is set, so the held template and the WEEKLY call below differ in that one
    // attribute.
    params.put("model", new TreeMap<String, Object>(java.util.Collections.singletonMap("name", "NIGHTLY")));
    StringTemplate held = DBMSSchedulerCodeGenerator.getInstance().getTemplate("11.2.0.1", "CREATE_SCHEDULE");
    held.setAttributes(params);
    Map<String, Object> other = new HashMap<String, Object>();
    other.put("model", new TreeMap<String, Object>(java.util.Collections.singletonMap("name", "WEEKLY")));
    // Rendering WEEKLY through generate must leave the held template's NIGHTLY in place; the
    // assertion fails if getTemplate and generate share one template object whose attributes
    // generate replaces.
    DBMSSchedulerCodeGenerator.getInstance().generate("11.2.0.1", "CREATE_SCHEDULE", other);
    assertTrue(held.toString(), held.toString().contains("NIGHTLY"));
  }

  /**
   * A job loaded for Edit Job... keeps its repeat interval, and its executable path keeps its case
   * in the job's CREATE_JOB call.
   */
  @Test
  public void editedJobKeepsItsRepeatIntervalAndTheActionsCase() throws Exception
  {
    Map<String, Object> row = new HashMap<String, Object>();
    row.put("REPEAT_INTERVAL", "FREQ=DAILY;BYHOUR=2");
    row.put("SCHEDULE_TYPE", "CALENDAR");
    // rows is a one-element array so the lambda can count it down; with a start value of 1, next
    // returns true once and then false.
    int[] rows = { 1 };
    // The proxy answers int and boolean getters with 0 and false. Any other call returns the row
    // value keyed by its first argument: getString("REPEAT_INTERVAL") gives FREQ=DAILY;BYHOUR=2,
    // and a column missing from the map gives null.
    ResultSet rs = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
      (proxy, m, a) -> m.getName().equals("next") ? rows[0]-- > 0 : m.getReturnType() == int.class ? 0
                       : m.getReturnType() == boolean.class ? false : row.get(a[0]));
    NewJobPropertyPanelModel job = new NewJobPropertyPanelModel();
    // The row is read before schema, name and executable are set, so the CREATE_JOB_BASIC text
    // takes those three from the setters and only the repeat interval from the row.
    job.setEditJobInformationFromResultSet(rs);
    job.setSchema("HR");
    job.setJobName("NIGHTLY");
    job.setExecutable("/opt/Batch/Load.sh");
    Map<String, Object> params = new HashMap<String, Object>();
    // The template reads the job through NewJobModelTemplateWrapper rather than reading the panel
    // model directly.
    params.put("model", new NewJobModelTemplateWrapper(job));
    params.put("changes", new TreeMap<String, Object>());
    params.put("isnull", new TreeMap<String, Object>());
    String sql = DBMSSchedulerCodeGenerator.getInstance().generate("11.2.0.1", "CREATE_JOB_BASIC", params);
    // The mixed-case path must appear unchanged inside job_action, with no change of case.
    assertTrue(sql, sql.contains("job_action => '/opt/Batch/Load.sh'"));
    assertTrue(sql, sql.contains("repeat_interval => 'FREQ=DAILY;BYHOUR=2'"));
  }

  /** The job dialog's Notification panel shows selected the events its job holds. */
  @Test
  public void notificationPanelSelectsTheJobsEvents() throws Exception
  {
    NewJobPropertyPanelModel job = new NewJobPropertyPanelModel();
    // The two events are set on the model before the panel exists, so the panel has to read them
    // while it is built.
    job.setEmailSelectedEvents(new String[] { "job_started", "job_succeeded" });
    NewJobEmailNotificationPanel panel = new NewJobEmailNotificationPanel(PanelType.CREATE, job, new NewJobPropertyPanelController(job));
    // The first JList in the panel's component tree is taken as the events list; its selected
    // values must be the two events, in that order.
    assertEquals(Arrays.asList("job_started", "job_succeeded"), find(panel, JList.class).get(0).getSelectedValuesList());
  }

  /** An executable job's argument row deleted takes its argument with it, so the next row's edit sets the next argument. */
  @Test
  public void deletedArgumentRowTakesItsArgument() throws Exception
  {
    NewJobPropertyPanelModel job = new NewJobPropertyPanelModel();
    job.setJobTypeSelection(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE);
    NewJobProgramArgumentExecutablePanel panel = new NewJobProgramArgumentExecutablePanel(PanelType.CREATE, job, new NewJobPropertyPanelController(job), null, null);
    // The buttons are keyed by component name, so addButton and deleteButton must be the names the
    // panel gives them; a missing name gives null and a NullPointerException at the click.
    Map<String, AbstractButton> buttons = new HashMap<String, AbstractButton>();
    for (AbstractButton b : find(panel, AbstractButton.class))
      buttons.put(b.getName(), b);
    JTable table = find(panel, JTable.class).get(0);
    // Trace: two adds give row 0 holding first and row 1 holding second. Deleting row 0 leaves
    // second at row 0. Setting last there must change the argument that row now holds, leaving one
    // argument, valued last.
    buttons.get("addButton").doClick();
    buttons.get("addButton").doClick();
    table.setValueAt("first", 0, 1);
    table.setValueAt("second", 1, 1);
    table.setRowSelectionInterval(0, 0);
    buttons.get("deleteButton").doClick();
    table.setValueAt("last", 0, 1);
    assertEquals(1, job.getJobArguments().size());
    assertEquals("last", job.getJobArguments().get(0).getArgumentNewValue());
  }

  /**
   * The program dialog's stored procedure set to none, as when the schema chosen has no procedure, asks for no procedure's
   * arguments instead of failing on the missing name.
   */
  @Test
  public void storedProcedureSetToNoneLoadsNoArguments() throws Exception
  {
    ProgramPropertyPanelModel program = new ProgramPropertyPanelModel();
    program.setSchemasList(Arrays.asList("HR"));
    program.setOwner("HR");
    program.setProgram_type(ProgramPropertyPanelModel.PROG_TYPE_STORED_PROCEDURE);
    // The listener is added only after the owner and the procedure type are set, so it sees none
    // of those changes. The test passes only if setStoredProcName(null) returns normally and the
    // name stays null.
    program.addPropertyChangeListener(new ProgramPropertyPanelStoredProcUpdateListener(null, "11.2.0.1", program));
    program.setStoredProcName(null);
    assertNull(program.getStoredProcName());
  }

  /**
   * A job's Edit Job... (its node's menu) loads the job, and Apply sets the description changed in it on the stand-in server;
   * its Create Like... makes a job of the name given on the same schedule with the same argument.
   */
  @Test
  public void editJobSetsItsChangedDescriptionAndCreateLikeCopiesIt() throws Exception
  {
    // Both properties are set before the connection is added and opened, as in the other navigator
    // tests.
    System.setProperty("backend.h2.database", "mem:jobactions;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("jobs", p);
    // The display name jobs is mapped back to the stored name that getConnection and getStoreName
    // take.
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("jobs"))
        name = n;
    Connection c = Connections.getInstance().getConnection(name);
    // NIGHTLY runs program LOAD on schedule DAILY, with argument 1 set to hi. ECHO is an
    // executable job of its own, with argument hello. Create Like... is later checked against
    // NIGHTLY's schedule and argument, and ECHO's edit dialog against the exception handler.
    c.createStatement().execute("BEGIN DBMS_SCHEDULER.CREATE_PROGRAM(program_name => 'LOAD', program_type => 'EXECUTABLE', "
                                + "program_action => '/bin/echo', number_of_arguments => 1, enabled => TRUE); "
                                + "DBMS_SCHEDULER.DEFINE_PROGRAM_ARGUMENT(program_name => 'LOAD', argument_position => 1, argument_name => 'MSG'); "
                                + "DBMS_SCHEDULER.CREATE_SCHEDULE(schedule_name => 'DAILY', repeat_interval => 'FREQ=DAILY'); "
                                + "DBMS_SCHEDULER.CREATE_JOB(job_name => 'NIGHTLY', program_name => 'LOAD', schedule_name => 'DAILY'); "
                                + "DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE(job_name => 'NIGHTLY', argument_position => 1, argument_value => 'hi'); "
                                + "DBMS_SCHEDULER.CREATE_JOB(job_name => 'ECHO', job_type => 'EXECUTABLE', job_action => '/bin/echo', number_of_arguments => 1); "
                                + "DBMS_SCHEDULER.SET_JOB_ARGUMENT_VALUE(job_name => 'ECHO', argument_position => 1, argument_value => 'hello'); END;");

    // Startup is skipped when an earlier test in the same JVM has already made the main window.
    if (Ide.getMainWindow() == null)
      Ide.startup(new oracle.ide.IdeCore(new oracle.ide.IdeArgs()));
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
    AddinManager.getAddinManager().getAddin(SchedulerAddin.class);
    NavigatorManager manager = DatabaseNavigatorManager.getInstance();
    manager.getShowAction().performAction();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    // The path runs from the root through the store and the connection jobs to its Scheduler
    // folder, then to Jobs; each child call expands a node before it searches.
    TNode jobs = child(tree, child(tree, child(tree, child(tree, tree.getRoot(), Connections.getStoreName(name)), "jobs"), "Scheduler"), "Jobs");
    // the job's name is shown read-only; the first field that edits is its description
    apply(run(manager, tree, jobs, "NIGHTLY", "Edit Job...", SchedulerArb.getString("JOBCREATEEDIRDIALOG_TITLE")), "nightly load");
    String comments = null;
    // Polls every 100 ms for up to 10 seconds until COMMENTS reads the typed text, since the
    // change made by Apply may land after apply returns.
    for (long end = System.currentTimeMillis() + 10000; !"nightly load".equals(comments) && System.currentTimeMillis() < end; Thread.sleep(100))
      try (ResultSet rs = c.createStatement().executeQuery("SELECT COMMENTS FROM ALL_SCHEDULER_JOBS WHERE JOB_NAME = 'NIGHTLY'"))
      {
        rs.next();
        comments = rs.getString(1);
      }
    assertEquals("nightly load", comments);

    // Create Like...'s first field that edits is the new job's name
    apply(run(manager, tree, jobs, "NIGHTLY", "Create Like...", SchedulerArb.getString("JOBCREATELIKEDIALOG_TITLE")), "WEEKLY");
    String copy = null;
    // Polls until a WEEKLY row joined to its argument appears. The expected DAILY hi is NIGHTLY's
    // schedule name followed by its argument value, both copied into the new job.
    for (long end = System.currentTimeMillis() + 10000; copy == null && System.currentTimeMillis() < end; Thread.sleep(100))
      try (ResultSet rs = c.createStatement().executeQuery("SELECT J.SCHEDULE_NAME || ' ' || A.VALUE FROM ALL_SCHEDULER_JOBS J "
                                                          + "JOIN ALL_SCHEDULER_JOB_ARGS A ON A.JOB_NAME = J.JOB_NAME WHERE J.JOB_NAME = 'WEEKLY'"))
      {
        copy = rs.next() ? rs.getString(1) : null;
      }
    assertEquals("DAILY hi", copy);

    // the executable job's arguments tab and destination lists load their queries
    ExceptionHandler.reset();
    // Because of the reset just above, the check at the end sees only exceptions raised while
    // ECHO's dialog opens and loads.
    JDialog edit = run(manager, tree, jobs, "ECHO", "Edit Job...", SchedulerArb.getString("JOBCREATEEDIRDIALOG_TITLE"));
    // The fixed second gives the dialog's tabs and lists time to run their queries before it is
    // closed.
    Thread.sleep(1000);
    // The dialog is disposed on the Swing thread without pressing Apply, so ECHO itself is not
    // changed.
    SwingUtilities.invokeAndWait(() -> edit.dispose());
    assertNull(ExceptionHandler.wasException());
  }

  /** Types the text into the dialog's first field that edits, and clicks Apply. */
  private static void apply(JDialog dialog, String text) throws Exception
  {
    // The search and both actions run in one invokeAndWait on the Swing thread. Only the first
    // editable field that is showing gets the text, and only the first Apply button that is
    // showing is clicked.
    SwingUtilities.invokeAndWait(() -> {
      for (JTextField f : find(dialog, JTextField.class))
        if (f.isEditable() && f.isShowing())
        {
          f.setText(text);
          break;
        }
      for (AbstractButton b : find(dialog, AbstractButton.class))
        if (b.isShowing() && "Apply".equals(b.getText()))
        {
          b.doClick();
          break;
        }
    });
  }

  /**
   * Expands the node, then returns the child whose short label equals label, failing the test if
   * there is none.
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

  /**
   * Selects the folder's node and clicks the item of its context menu; the action's dialog comes up. The folder's refresh after
   * the last action drops the selection when it comes later, so the node is selected again until its menu holds the item.
   */
  private static JDialog run(NavigatorManager manager, TreeExplorer tree, TNode folder, String node, String label, String title) throws Exception
  {
    // A one-element array lets the lambda hand out the item it finds. The loop retries every 100
    // ms for up to 20 seconds while item[0] is still null.
    JMenuItem[] item = new JMenuItem[1];
    for (long end = System.currentTimeMillis() + 20000; item[0] == null && System.currentTimeMillis() < end; Thread.sleep(100))
      SwingUtilities.invokeAndWait(() -> {
        tree.setSelected(child(tree, folder, node));
        // prepareShow builds the menu for the navigator window's context before its components are
        // read.
        manager.getContextMenu().prepareShow(manager.getNavigatorWindow().getContext());
        for (Component k : manager.getContextMenu().getGUI(false).getComponents())
          if (k instanceof JMenuItem && label.equals(((JMenuItem) k).getText()))
            item[0] = (JMenuItem) k;
      });
    assertTrue(label, item[0] != null);
    // The click is queued with invokeLater so this thread stays free to look for the dialog; a
    // modal dialog shown inside invokeAndWait would keep the call from returning until the dialog
    // closed.
    SwingUtilities.invokeLater(() -> item[0].doClick());
    // Polls all windows every 50 ms for up to 20 seconds and returns the first JDialog that is
    // showing and has the given title; if none appears, the AssertionError below ends the test.
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
          return (JDialog) w;
    throw new AssertionError("no dialog " + title);
  }

  /**
   * Depth-first search: a match is added before its own children are searched, so results follow
   * the tree's order, and a match that is also a container still has its children searched.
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
}
