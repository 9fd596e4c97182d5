/*
 * Supplies the role-specific parts of the subject dialog: a RoleObject that holds the grant state,
 * and a name panel shown as the first tab. initialize creates both the role and that panel, so it
 * must run before getSubject or getPanels. Before each UI update the typed name is copied into the
 * role, so the generated SQL uses the current text.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;

/**
 * Dialog for creating or editing a role. Its tabs cover the role's name, the roles granted to it,
 * its system privileges and the generated SQL.
 */
public class RoleDialog extends SubjectDialog
{
  private RoleObject role;

  private JPanel rolePanel;
  private JTextField roleName;

  protected boolean subjectIsUser()
  {
    return false;
  }

  protected String getTitle(Operation operation)
  {
    // Any operation other than EDIT gets the create title.
    return operation == Operation.EDIT ?
      DbaNavigatorResources.getString("EDIT_ROLE_TITLE") :
      DbaNavigatorResources.getString("CREATE_ROLE_TITLE");
  }

  protected void initialize(Operation operation, String objectName)
  {
    role = new RoleObject(connection, objectName, operation == Operation.EDIT);

    rolePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    roleName = new JTextField(20);
    roleName.setName("roleName");
    rolePanel.add(new JLabel(DbaNavigatorResources.getString("ROLE_NAME_LABEL")));
    rolePanel.add(roleName);
    roleName.setText(objectName);
    // The name of an existing role cannot change.
    roleName.setEnabled(!role.isAlter());
  }

  protected SubjectObject getSubject()
  {
    return role;
  }

  protected JPanel[] getPanels()
  {
    // The order must match getTabNames, which labels the panels by position.
    return new JPanel[] { rolePanel, grantedRolePanel, sysPrivPanel, sqlPanel };
  }

  protected String[] getTabNames()
  {
    return new String[] { DbaNavigatorResources.getString("ROLE_TAB"),
                          DbaNavigatorResources.getString("ROLES_TAB"),
                          DbaNavigatorResources.getString("SYS_PRIV_TAB"),
                          DbaNavigatorResources.getString("SQL_LABEL") };
  }

  protected boolean updateUI()
  {
    role.setSubjectName(roleName.getText());
    return super.updateUI();
  }
}
