package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Dialog that creates or edits a user or role: the subclass gives the tabs of the subject, this
 * class adds the granted roles, the system privileges and the SQL tab, and on OK runs the SQL
 * built from what was entered.
 */
public abstract class SubjectDialog
{
  public enum Operation
  {
    CREATE,
    EDIT
  }

  protected Connection connection;
  protected Operation operation;

  protected GrantedRolePanel grantedRolePanel;
  protected PrivilegesPanel sysPrivPanel;
  protected JPanel sqlPanel;

  private JTextArea sqlText;
  private JDialog dialog;

  protected abstract boolean subjectIsUser();

  protected abstract String getTitle(Operation operation);

  /**
   * Loads the subject and creates the subject's own panels.
   */
  protected abstract void initialize(Operation operation, String objectName);

  protected abstract SubjectObject getSubject();

  protected abstract JPanel[] getPanels();

  protected abstract String[] getTabNames();

  /**
   * Opens the dialog for the object (the selected user or role when editing) and, once its SQL
   * ran, refreshes the navigator through the callback.
   */
  public void showDialog(Operation operation, Connection conn, DBObject dbobject,
                         final ObjectActionController.ObjectActionPostProcess postProcess)
  {
    prepare(operation, conn, operation == Operation.EDIT && dbobject != null ? dbobject.getObjectName() : null);

    dialog = new JDialog((java.awt.Frame)null, getTitle(operation), true);
    final JTabbedPane tabs = new JTabbedPane();
    JPanel[] panels = getPanels();
    String[] names = getTabNames();
    for (int i = 0; i < panels.length; i++)
      tabs.addTab(names[i], panels[i]);
    // The SQL tab shows the statements for what is entered at the moment it is selected.
    tabs.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        if (tabs.getSelectedComponent() == sqlPanel)
          refreshSql();
      }
    });

    JButton ok = new JButton(DbaNavigatorResources.getString("OK_BUTTON"));
    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        String error = apply();
        if (error != null)
        {
          JOptionPane.showMessageDialog(dialog, error, DbaNavigatorResources.getString("ERROR_TITLE"),
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        dialog.dispose();
        if (postProcess != null)
          postProcess.run();
      }
    });
    JButton cancel = new JButton(DbaNavigatorResources.getString("CANCEL_BUTTON"));
    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dialog.dispose();
      }
    });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);

    dialog.getContentPane().add(tabs, BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
  }

  /**
   * Loads the subject and fills the panels, as the dialog does before it shows.
   */
  void prepare(Operation operation, Connection conn, String objectName)
  {
    this.operation = operation;
    this.connection = conn;
    grantedRolePanel = new GrantedRolePanel(subjectIsUser());
    sysPrivPanel = new PrivilegesPanel();
    sqlPanel = new JPanel(new BorderLayout());
    sqlText = new JTextArea(20, 60);
    sqlText.setEditable(false);
    sqlPanel.add(new JScrollPane(sqlText), BorderLayout.CENTER);

    initialize(operation, objectName);

    SubjectObject subject = getSubject();
    subject.setIsUser(subjectIsUser());
    for (GrantedRoleObject gro : subject.getRoles().values())
      grantedRolePanel.getTableModel().addRow(gro.getName(), gro.isGranted(), gro.isAdmin(), gro.isDef());
    for (PrivilegeObject po : subject.getPrivs().values())
      sysPrivPanel.getTableModel().addRow(po.getName(), po.isGranted(), po.isAdmin());
  }

  /**
   * Updates the subject from the roles and privileges tabs; the subclass first takes its own
   * fields. False when the subject has no name, or a new user's two password fields differ or
   * are empty.
   */
  protected boolean updateUI()
  {
    SubjectObject subject = getSubject();
    for (GrantedRoleObject gro : grantedRolePanel.getTableModel().getData())
      subject.updateRole(gro);
    for (PrivilegeObject po : sysPrivPanel.getTableModel().getData())
      subject.updatePrivs(po);
    String name = subject.getSubjectName();
    return name != null && name.trim().length() > 0;
  }

  /**
   * @return the SQL the dialog runs for what is entered
   */
  String refreshSql()
  {
    updateUI();
    String sql = getSubject().getSql();
    sqlText.setText(sql);
    sqlText.setCaretPosition(0);
    return sql;
  }

  /**
   * Checks what is entered and runs the SQL statement by statement.
   * @return null when all ran, else the message to show
   */
  String apply()
  {
    if (!updateUI())
      return DbaNavigatorResources.getString(getSubject().getSubjectName().trim().length() > 0 ? "PASSWORDS_NOT_MATCH" : "SUBJECT_NAME_EMPTY");
    String sql = getSubject().getSql();
    try
    {
      Statement stmt = connection.createStatement();
      try
      {
        // A statement may run over several lines; it ends at the line that ends with ";".
        StringBuilder statement = new StringBuilder();
        for (String line : sql.split("\n"))
        {
          String s = line.trim();
          if (s.length() == 0 || s.startsWith("--"))
            continue;
          statement.append(s).append(' ');
          if (s.endsWith(";"))
          {
            String text = statement.toString().trim();
            stmt.execute(text.substring(0, text.length() - 1));
            statement.setLength(0);
          }
        }
      }
      finally
      {
        stmt.close();
      }
    }
    catch (SQLException e)
    {
      return e.getMessage();
    }
    return null;
  }
}
