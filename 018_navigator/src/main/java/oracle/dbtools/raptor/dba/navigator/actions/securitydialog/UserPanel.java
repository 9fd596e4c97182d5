/*
 * Builds the user form as a two-column grid. Each addRow call fills one row with an optional label
 * on the left and its field on the right. A filler below the last row takes up the spare height,
 * so the rows stay at the top.
 */
package oracle.dbtools.raptor.dba.navigator.actions.securitydialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;

/**
 * The user tab of the user dialog: name, password twice, the account's flags and its default and
 * temporary tablespaces. The dialog reads and sets the fields directly.
 */
public class UserPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  JTextField userName = new JTextField(20);
  JPasswordField userPass1 = new JPasswordField(20);
  JPasswordField userPass2 = new JPasswordField(20);
  JCheckBox passExpired = new JCheckBox(DbaNavigatorResources.getString("PASSWORD_EXPIRED_LABEL"));
  JCheckBox accountLocked = new JCheckBox(DbaNavigatorResources.getString("ACCOUNT_LOCKED_LABEL"));
  JCheckBox editionEnabled = new JCheckBox(DbaNavigatorResources.getString("EDITIONS_ENABLED_LABEL"));
  JComboBox<String> defTablespace = new JComboBox<String>();
  JComboBox<String> tempTablespace = new JComboBox<String>();

  /**
   * Next free grid row. Each addRow call takes one, so after the constructor's eight rows it is 8,
   * which is the row the filler uses.
   */
  private int row;

  /**
   * @param connection the connection the user lives in; the tablespaces are filled in by the dialog
   */
  public UserPanel(Connection connection)
  {
    setLayout(new GridBagLayout());
    userName.setName("userName");
    addRow(DbaNavigatorResources.getString("USER_NAME_LABEL"), userName);
    addRow(DbaNavigatorResources.getString("NEW_PASSWORD_LABEL"), userPass1);
    addRow(DbaNavigatorResources.getString("CONFIRM_PASSWORD_LABEL"), userPass2);
    // The checkboxes carry their own text, so a null label leaves the left cell of their row
    // empty.
    addRow(null, passExpired);
    addRow(null, accountLocked);
    addRow(null, editionEnabled);
    addRow(DbaNavigatorResources.getString("DEFAULT_TABLESPACE_LABEL"), defTablespace);
    addRow(DbaNavigatorResources.getString("TEMPORARY_TABLESPACE_LABEL"), tempTablespace);
    // The filler has weighty 1.0 and is the only component with vertical weight, so all extra
    // height goes to it; without it GridBagLayout would center the rows vertically.
    GridBagConstraints filler = new GridBagConstraints();
    filler.gridy = row;
    filler.weighty = 1.0;
    add(new JLabel(), filler);
  }

  private void addRow(String label, JComponent field)
  {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 10, 0, 5);
    if (label != null)
      add(new JLabel(label), c);
    c = new GridBagConstraints();
    // Post-increment: the field gets the same row as its label, and only after that does row move
    // on to the next one.
    c.gridy = row++;
    c.gridx = 1;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5, 0, 0, 10);
    add(field, c);
  }
}
