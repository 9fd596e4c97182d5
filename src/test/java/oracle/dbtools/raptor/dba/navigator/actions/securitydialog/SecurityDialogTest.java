package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import org.junit.Test;

/**
 * J76 security: the role dialog creates a role; the user dialog refuses an empty name, then
 * creates a user granted that role and a system privilege.
 */
public class SecurityDialogTest
{
  @Test
  public void createsRoleAndUserWithGrants() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:security_dialog;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      // the core addin the start initialises first
      new RaptorDBAddin().initialize();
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
    }
  }

  private static String first(Connection conn, String sql) throws Exception
  {
    ResultSet rs = conn.createStatement().executeQuery(sql);
    return rs.next() ? rs.getString(1) : null;
  }
}
