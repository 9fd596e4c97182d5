package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import org.junit.Test;

/**
 * J76 security: the role dialog refuses an empty name, then creates the role it is given.
 */
public class RoleDialogTest
{
  @Test
  public void createsRoleAndChecksEmptyName() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:role_dialog;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      RoleDialog dialog = new RoleDialog();
      dialog.prepare(SubjectDialog.Operation.CREATE, conn, null);
      assertEquals(DbaNavigatorResources.getString("SUBJECT_NAME_EMPTY"), dialog.apply());

      ((javax.swing.JTextField) findNamed(dialog.getPanels()[0], "roleName")).setText("CLERK");
      assertTrue(dialog.refreshSql().contains("CREATE ROLE CLERK;"));
      assertNull(dialog.apply());
      ResultSet rs = conn.createStatement().executeQuery(
        "SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROLES WHERE ROLE_NAME = 'CLERK'");
      rs.next();
      assertEquals(1, rs.getInt(1));
    }
  }

  private static java.awt.Component findNamed(java.awt.Container c, String name)
  {
    for (java.awt.Component child : c.getComponents())
    {
      if (name.equals(child.getName()))
        return child;
    }
    return null;
  }
}
