package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.Databases;
import oracle.dbtools.raptor.dba.navigator.DbaNavigatorAddin;
import oracle.dbtools.raptor.dba.navigator.DbaNavigatorManager;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.Test;

/**
 * Security: the role dialog creates a role; the user dialog refuses an empty name, then
 * creates a user granted that role and a system privilege, and edits its roles and password; the user's Drop User in the DBA
 * navigator is refused while the user's schema holds a table, and then drops user and schema.
 * Audit: the audited privileges dialog, from the DBA navigator's Audit Settings folder.
 */
public class SecurityDialogTest
{
  @Test
  public void createsRoleAndUserWithGrants() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:security_dialog;DB_CLOSE_DELAY=-1");
    String name = connection("security");
    Connection conn = Connections.getInstance().getConnection(name);
    RoleDialog roleDialog = new RoleDialog();
    roleDialog.prepare(SubjectDialog.Operation.CREATE, conn, null);
    ((javax.swing.JTextField) roleDialog.getPanels()[0].getComponent(1)).setText("CLERK");
    assertNull(roleDialog.apply());

    UserDialog userDialog = new UserDialog();
    userDialog.prepare(SubjectDialog.Operation.CREATE, conn, null);
    assertEquals(DbaNavigatorResources.getString("SUBJECT_NAME_EMPTY"), userDialog.apply());

    UserPanel userPanel = (UserPanel) userDialog.getPanels()[0];
    userPanel.userName.setText("SCOTT");
    userPanel.userPass1.setText("tiger");
    userPanel.userPass2.setText("tiger");
    GrantedRolePanel.RoleTableTableModel roles = userDialog.grantedRolePanel.getTableModel();
    roles.setValueAt(true, 0, GrantedRolePanel.RoleTableTableModel.GRANTED_INDEX);
    PrivilegesPanel.PrivTableTableModel privs = userDialog.sysPrivPanel.getTableModel();
    privs.setValueAt(true, 0, PrivilegesPanel.PrivTableTableModel.GRANTED_INDEX);
    assertTrue(userDialog.refreshSql().contains("CREATE USER SCOTT"));
    assertNull(userDialog.apply());

    assertEquals("CLERK", first(conn, "SELECT GRANTED_ROLE FROM DBA_ROLE_PRIVS WHERE GRANTEE = 'SCOTT'"));
    assertEquals("ALTER ANY SCHEMA", first(conn, "SELECT PRIVILEGE FROM DBA_SYS_PRIVS WHERE GRANTEE = 'SCOTT'"));

    // Edit User on SCOTT: CLERK off, AUDITOR on, a new password
    conn.createStatement().execute("CREATE ROLE AUDITOR");
    UserDialog editDialog = new UserDialog();
    editDialog.prepare(SubjectDialog.Operation.EDIT, conn, "SCOTT");
    roles = editDialog.grantedRolePanel.getTableModel();
    for (int i = 0; i < roles.getRowCount(); i++)
      if (roles.getValueAt(i, GrantedRolePanel.RoleTableTableModel.NAME_INDEX).toString().matches("CLERK|AUDITOR"))
        roles.setValueAt(roles.getValueAt(i, 0).equals("AUDITOR"), i, GrantedRolePanel.RoleTableTableModel.GRANTED_INDEX);
    ((UserPanel) editDialog.getPanels()[0]).userPass1.setText("lion");
    ((UserPanel) editDialog.getPanels()[0]).userPass2.setText("lion");
    assertNull(editDialog.apply());
    assertEquals("AUDITOR", first(conn, "SELECT LISTAGG(GRANTED_ROLE, ',') FROM DBA_ROLE_PRIVS WHERE GRANTEE = 'SCOTT'"));
    DriverManager.getConnection("jdbc:h2:mem:security_dialog", "SCOTT", "lion").close();

    // Drop User on SCOTT in View > DBA, the connection added to its Databases
    conn.createStatement().execute("CREATE TABLE SCOTT.PETS (ID NUMBER)");
    Databases.getInstance().addConnection(name);
    NavigatorManager manager = DbaNavigatorManager.getInstance();
    manager.getShowAction().performAction();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    TNode users = child(tree, child(tree, tree.getRoot(), "security"), "Users");
    tree.setSelected(child(tree, users, "SCOTT"));
    JDialog drop = run(manager, "Drop User");
    ok(drop, "OK");
    // a user whose schema holds a table is refused with the server's error, and stays
    JDialog error = dialog(null, drop);
    SwingUtilities.invokeAndWait(() -> error.dispose());
    ok(drop, "Cancel");
    assertEquals("SCOTT", first(conn, "SELECT USERNAME FROM DBA_USERS WHERE USERNAME = 'SCOTT'"));

    conn.createStatement().execute("DROP TABLE SCOTT.PETS");
    tree.setSelected(child(tree, users, "SCOTT"));
    ok(run(manager, "Drop User"), "OK");
    ok(dialog("Drop User", null), "OK");
    assertNull(first(conn, "SELECT USERNAME FROM DBA_USERS WHERE USERNAME = 'SCOTT'"));
    assertNull(first(conn, "SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SCOTT'"));
    // ... and SCOTT leaves the Users folder
    for (long end = System.currentTimeMillis() + 10000; has(users, "SCOTT") && System.currentTimeMillis() < end; )
      Thread.sleep(100);
    assertFalse(has(users, "SCOTT"));
  }

  /** Security: a password with a space, typed in the user dialog, is the user's password as typed. */
  @Test
  public void passwordWithSpaceKeptAsTyped() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:security_password;DB_CLOSE_DELAY=-1");
    Connection conn = Connections.getInstance().getConnection(connection("password"));
    UserDialog userDialog = new UserDialog();
    userDialog.prepare(SubjectDialog.Operation.CREATE, conn, null);
    UserPanel userPanel = (UserPanel) userDialog.getPanels()[0];
    userPanel.userName.setText("TIGER");
    userPanel.userPass1.setText("lion king");
    userPanel.userPass2.setText("lion king");
    assertNull(userDialog.apply());
    DriverManager.getConnection("jdbc:h2:mem:security_password", "TIGER", "lion king").close();

    UserDialog editDialog = new UserDialog();
    editDialog.prepare(SubjectDialog.Operation.EDIT, conn, "TIGER");
    ((UserPanel) editDialog.getPanels()[0]).userPass1.setText("big cat");
    ((UserPanel) editDialog.getPanels()[0]).userPass2.setText("big cat");
    assertNull(editDialog.apply());
    DriverManager.getConnection("jdbc:h2:mem:security_password", "TIGER", "big cat").close();
  }

  /**
   * Security: a new user whose two password fields differ, or are empty, is refused with the
   * dialog's message and not created; typed the same, the user is created with that password.
   */
  @Test
  public void newUserNeedsMatchingPassword() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:security_mismatch;DB_CLOSE_DELAY=-1");
    Connection conn = Connections.getInstance().getConnection(connection("mismatch"));
    UserDialog userDialog = new UserDialog();
    userDialog.prepare(SubjectDialog.Operation.CREATE, conn, null);
    UserPanel userPanel = (UserPanel) userDialog.getPanels()[0];
    userPanel.userName.setText("LION");
    userPanel.userPass1.setText("mane");
    userPanel.userPass2.setText("main");
    assertEquals(DbaNavigatorResources.getString("PASSWORDS_NOT_MATCH"), userDialog.apply());
    userPanel.userPass1.setText("");
    userPanel.userPass2.setText("");
    assertEquals(DbaNavigatorResources.getString("PASSWORDS_NOT_MATCH"), userDialog.apply());
    assertNull(first(conn, "SELECT USERNAME FROM DBA_USERS WHERE USERNAME = 'LION'"));
    userPanel.userPass2.setText("mane");
    userPanel.userPass1.setText("mane");
    assertNull(userDialog.apply());
    DriverManager.getConnection("jdbc:h2:mem:security_mismatch", "LION", "mane").close();
  }

  /**
   * Audit: Edit Audited Privileges on the Audit Settings folder audits the privileges moved to
   * its right-hand list; none is audited on the stand-in, which keeps no audit options.
   */
  @Test
  public void auditedPrivilegesDialogBuildsAudit() throws Exception
  {
    TNode conn = dbaConnection("audit");
    NavigatorManager manager = DbaNavigatorManager.getInstance();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    tree.setSelected(child(tree, conn, "Audit Settings"));
    click(manager, "Edit Audited Privileges...");
    JDialog dialog = dialog(DbaNavigatorResources.getString("EDIT_AUDITED_PRIVILEGES_TITLE"), null);
    ok(dialog, ">>", false);
    assertEquals("AUDIT\n    ALTER ANY SCHEMA;\n", sql(dialog));
    ok(dialog, "Cancel");
  }

  private static boolean s_started;

  /** The addins the start initialises, the core one first; once a run. */
  public static synchronized void start()
  {
    if (!s_started)
    {
      new RaptorDBAddin().initialize();
      new DbaNavigatorAddin().initialize();
      s_started = true;
    }
  }

  /**
   * A new connection of that name on the database stand-in, connected, the addins then started:
   * its full name in Connections.
   */
  public static String connection(String label) throws Exception
  {
    if (System.getProperty("backend.h2.database") == null)
      System.setProperty("backend.h2.database", "mem:dba;DB_CLOSE_DELAY=-1");
    if (System.getProperty("db.connections.dir") == null)
      System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "system");
    p.setProperty("password", "manager");
    p.setProperty("customUrl", "jdbc:oracle:thin:@dbhost:1521:orcl");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("RaptorConnectionType", "Oracle");
    DatabaseConnections.getInstance().addConnection(label, p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals(label))
        name = n;
    Connections.getInstance().getConnection(name);
    start();
    return name;
  }

  /**
   * A new connection of that name on the database stand-in, added to View > DBA: its node there.
   */
  public static TNode dbaConnection(String label) throws Exception
  {
    String name = connection(label);
    Databases.getInstance().addConnection(name);
    NavigatorManager manager = DbaNavigatorManager.getInstance();
    manager.getShowAction().performAction();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    return child(tree, tree.getRoot(), label);
  }

  /** The statement the dialog's last tab, its SQL tab, shows once chosen. */
  public static String sql(JDialog dialog) throws Exception
  {
    CustomTabbedPane[] tabs = new CustomTabbedPane[1];
    SwingUtilities.invokeAndWait(() -> {
      tabs[0] = find(dialog, CustomTabbedPane.class).get(0);
      tabs[0].setSelectedIndex(tabs[0].getNumberOfTabs() - 1);
    });
    String[] text = new String[1];
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
    {
      SwingUtilities.invokeAndWait(() -> text[0] = find(dialog, BasicEditorPane.class).get(0).getText());
      if (text[0].length() > 0)
        break;
    }
    return text[0];
  }

  private static boolean has(TNode node, String label)
  {
    for (Enumeration<TNode> e = node.getChildTNodes(); e.hasMoreElements();)
      if (e.nextElement().getData().getShortLabel().equals(label))
        return true;
    return false;
  }

  private static String first(Connection conn, String sql) throws Exception
  {
    ResultSet rs = conn.createStatement().executeQuery(sql);
    return rs.next() ? rs.getString(1) : null;
  }

  /** Clicks the item of the selected node's context menu; the action's dialog comes up. */
  public static JDialog run(NavigatorManager manager, String label) throws Exception
  {
    click(manager, label);
    return dialog(label, null);
  }

  /** Clicks the item of the selected node's context menu. */
  public static void click(NavigatorManager manager, String label) throws Exception
  {
    JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(() -> {
      manager.getContextMenu().prepareShow(manager.getNavigatorWindow().getContext());
      for (Component k : manager.getContextMenu().getGUI(false).getComponents())
        if (k instanceof JMenuItem && label.equals(((JMenuItem) k).getText()))
          item[0] = (JMenuItem) k;
    });
    assertTrue(label, item[0] != null);
    SwingUtilities.invokeLater(() -> item[0].doClick());
  }

  /** A showing dialog of that title (any, if null) other than the one given. */
  public static JDialog dialog(String title, JDialog other) throws Exception
  {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w != other && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle())))
          return (JDialog) w;
    throw new AssertionError("no dialog " + title);
  }

  public static void ok(JDialog dialog, String button) throws Exception
  {
    ok(dialog, button, true);
  }

  /** Clicks the dialog's button of that text; waits for the dialog to close if asked to. */
  public static void ok(JDialog dialog, String button, boolean closes) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      for (AbstractButton b : find(dialog, AbstractButton.class))
        if (b.isShowing() && button.equals(b.getText()))
        {
          b.doClick();
          return;
        }
    });
    for (long end = System.currentTimeMillis() + 10000; closes && dialog.isShowing() && System.currentTimeMillis() < end; )
      Thread.sleep(50);
  }

  /** The components of that class under the container, in order. */
  public static <T> List<T> find(Container c, Class<T> type)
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

  /** The node's child of that label, once the opened node has listed it. */
  public static TNode child(TreeExplorer tree, TNode node, String label) throws Exception
  {
    tree.expand(node, false);
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50))
      for (Enumeration<TNode> e = node.getChildTNodes(); e.hasMoreElements();)
      {
        TNode n = e.nextElement();
        if (n.getData().getShortLabel().equals(label))
          return n;
      }
    throw new AssertionError(label + " not under " + node);
  }
}
