package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;

/**
 * Dialog for creating or editing a database user. Its tabs cover the account, roles, system
 * privileges, quotas and the generated SQL.
 */
public class UserDialog extends SubjectDialog
{
  private UserObject user;

  private UserPanel userPanel;
  private QuotaPanel quotaPanel;


  protected boolean subjectIsUser()
  {
    return true;
  }

  protected String getTitle(Operation operation)
  {
    return operation == Operation.EDIT ?
      DbaNavigatorResources.getString("EDIT_USER_TITLE") :
      DbaNavigatorResources.getString("CREATE_USER_TITLE");
  }

  protected void initialize(Operation operation, String objectName)
  {
    // Create the user object model:
    user = new UserObject(connection, objectName, operation==Operation.EDIT);

    // Create the panels to represent the tabs:
    userPanel = new UserPanel(connection);
    // Fixes the size of the first tab, so the dialog has a stable size.
    userPanel.setPreferredSize(new Dimension(600, 400));
    quotaPanel = new QuotaPanel();

    // Initialise the user panel with the user data:
    userPanel.userName.setText(this.operation == Operation.EDIT ?
                               user.getSubjectName() : null);
    // The user name cannot be changed when editing, because the generated ALTER statements target
    // the loaded name.
    userPanel.userName.setEnabled(!user.isAlter());
    userPanel.userPass1.setText(user.getPassword());
    userPanel.userPass2.setText(user.getPassword());
    userPanel.accountLocked.setSelected(user.isLocked());
    userPanel.editionEnabled.setSelected(user.getEdition());
    userPanel.passExpired.setSelected(user.isExpired());

    // Initialise the quota panel with the quota data:
    QuotaPanel.QuotaTableTableModel model = quotaPanel.getTableModel();
    Map<String, QuotaObject> tmp = user.getQuotas();
    // Every tablespace is offered as the default tablespace. Only those whose contents are
    // TEMPORARY are also offered as the temporary one.
    for (String tablespace : tmp.keySet())
    {
      if (user.getQuotas().get(tablespace).getContents().equals("TEMPORARY"))
        userPanel.tempTablespace.addItem(tablespace);
      userPanel.defTablespace.addItem(tablespace);
      QuotaObject qo = tmp.get(tablespace);
      model.addRow(tablespace, qo.isUnlimited(), qo.getQuota(), qo.getUnit());

    }

    // Initialise the temporary and default tablespace fields:
    for (String group: user.getTablespaceGroups())
      userPanel.tempTablespace.addItem(group);
    // Tablespace groups are added after the loop, so they come after the temporary tablespaces in
    // the list. If the stored value is not in the list, the selection stays unchanged.
    userPanel.tempTablespace.setSelectedItem(user.getTempTableSpace());
    userPanel.defTablespace.setSelectedItem(user.getDefTableSpace());
  }

  protected SubjectObject getSubject()
  {
    return user;
  }

  // Return the panels (represent the tabs):
  protected javax.swing.JPanel[]  getPanels()
  {
    // Must stay parallel to getTabNames: the panel at each index gets the name at the same index.
    JPanel[] panels = new JPanel[5];
    panels[0] = userPanel;
    panels[1] = grantedRolePanel;
    panels[2] = sysPrivPanel;
    panels[3] = quotaPanel;
    panels[4] = sqlPanel;
    return panels;
  }

  // Return the names:
  protected String[]  getTabNames()
  {
    String[] names = new String[5];
    names[0] = DbaNavigatorResources.getString("USER_TAB");
    names[1] = DbaNavigatorResources.getString("ROLES_TAB");
    names[2] = DbaNavigatorResources.getString("SYS_PRIV_TAB");
    names[3] = DbaNavigatorResources.getString("QUOTAS_TAB");
    names[4] = DbaNavigatorResources.getString("SQL_LABEL");
    return names;
  }

  /*
   * Update the user object model from the input fields in the user panel
   * and the quota panel:
   *
   */
  protected boolean updateUI()
  {
    user.setSubjectName(userPanel.userName.getText());
    user.setLocked(userPanel.accountLocked.isSelected());
    user.setExpired(userPanel.passExpired.isSelected());

    String pass1 = new String(userPanel.userPass1.getPassword());
    String pass2 = new String(userPanel.userPass2.getPassword());
    // The password is only replaced when both fields match and are not empty. Otherwise the
    // previous value is kept, which is null when editing, so no IDENTIFIED BY clause is written.
    if (pass1.equals(pass2) && !pass1.equals(""))
      user.setPassword(pass1);
    user.setDefTableSpace((String)userPanel.defTablespace.getSelectedItem());
    user.setTempTableSpace((String)userPanel.tempTablespace.getSelectedItem());
    if (userPanel.accountLocked.isSelected())
      user.setLocked(true);
    else
      user.setLocked(false);
    if (userPanel.editionEnabled.isSelected())
      user.setEdition(true);
    else
      user.setEdition(false);
    // For each quota panel set the corresponding quota in the model:
    List<QuotaObject> quotas = quotaPanel.getTableModel().getData();
    // Every table row must match a tablespace that loadQuotas loaded, or updateQuota throws
    // NullPointerException.
    for (QuotaObject quota : quotas)
      user.updateQuota(quota);

    // Call the parent; a new user also needs the password check above to have passed:
    return super.updateUI() && (user.isAlter() || pass1.equals(pass2) && !pass1.equals(""));
  }

}
