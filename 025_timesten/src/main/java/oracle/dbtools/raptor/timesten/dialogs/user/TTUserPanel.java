/*
 * Builds the user-name form: a text field for the name, two password fields and an external-user
 * check box, each preceded by a label. The fields are public, so the owning dialog reads and fills
 * them directly. All rows sit in an inner GridBagLayout panel, and that panel is pinned to the top
 * of this BorderLayout panel. The panel also registers a help topic for itself.
 */
package oracle.dbtools.raptor.timesten.dialogs.user;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.dbtools.db.Messages;
import oracle.ide.help.HelpSystem;

public class TTUserPanel extends JPanel {

	private static final long serialVersionUID = 1L;
public JPasswordField   userPass2;
  public JPasswordField   userPass1;
  public JTextField       userName;
  public JCheckBox          externalUser;

  /**
   * Registers the help topic first, then adds components in pairs, a label and then its field, one
   * pair per row.
   */
  public TTUserPanel(boolean ro) {
    HelpSystem         helpSys   = HelpSystem.getHelpSystem();
    helpSys.registerTopic(this, "f1_userdialoguser_html");

    //--- 'User' panel
    GridBagLayout      gridbag   = new GridBagLayout();
    JPanel             jp        = new JPanel();
    jp.setLayout(gridbag);

    // The grid panel is placed at the north of this BorderLayout, so its rows stay at the top at
    // their preferred height and are not stretched to fill the dialog.
    this.setLayout(new BorderLayout());

    JLabel             jLabel2   = new JLabel();
    jLabel2.setText(Messages.getString("UserPanel.1"));
    // A single constraints object is reused for every component; each step overwrites only the
    // fields it sets, and any field it leaves alone carries over from the previous add.
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx       = 0;
    gridBagConstraints2.gridy       = 0;
    gridBagConstraints2.insets      = new Insets(10, 10, 0, 0);
    gridBagConstraints2.anchor      = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.gridheight  = 1;
    gridBagConstraints2.gridwidth   = 1;
    gridBagConstraints2.fill        = GridBagConstraints.NONE;
    jp.add(jLabel2, gridBagConstraints2);

    userName = new JTextField();
    userName.getAccessibleContext().setAccessibleName(Messages.getString("UserPanel.1"));
    // With x set to RELATIVE the field goes right after its label, and REMAINDER width ends the
    // row, so the next component with y set to RELATIVE starts a new row.
    gridBagConstraints2.gridx       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.gridwidth   = GridBagConstraints.REMAINDER;
    gridBagConstraints2.weightx     = 1.0;
    gridBagConstraints2.weighty     = 0.2;
    // The field's insets add a 10-pixel right margin that the label insets lack, so the stretched
    // field stops short of the panel edge.
    gridBagConstraints2.insets      = new Insets(10, 10, 0, 10);
    gridBagConstraints2.fill        = GridBagConstraints.HORIZONTAL;
    jp.add(userName, gridBagConstraints2);

    JLabel             jLabel4   = new JLabel();
    // weightx and weighty are not reset here, so this label and every later one keep the 1.0 and
    // 0.2 left by the preceding field.
    gridBagConstraints2.gridx       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.gridy       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.insets      = new Insets(10, 10, 0, 0);
    gridBagConstraints2.anchor      = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.gridwidth   = 1;
    gridBagConstraints2.gridheight  = 1;
    gridBagConstraints2.fill        = GridBagConstraints.NONE;
    jp.add(jLabel4, gridBagConstraints2);
    jLabel4.setText(Messages.getString("UserPanel.2"));

    userPass1 = new JPasswordField();
    userPass1.getAccessibleContext().setAccessibleName(Messages.getString("UserPanel.2"));
    gridBagConstraints2.gridx       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.gridwidth   = GridBagConstraints.REMAINDER;
    gridBagConstraints2.weightx     = 1.0;
    gridBagConstraints2.weighty     = 0.2;
    gridBagConstraints2.insets      = new Insets(10, 10, 0, 10);
    gridBagConstraints2.fill        = GridBagConstraints.HORIZONTAL;
    jp.add(userPass1, gridBagConstraints2);

    JLabel             jLabel3   = new JLabel();
    jLabel3.setText(Messages.getString("UserPanel.3"));
    gridBagConstraints2.gridx       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.gridy       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.insets      = new Insets(10, 10, 0, 0);
    gridBagConstraints2.anchor      = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.gridwidth   = 1;
    gridBagConstraints2.gridheight  = 1;
    gridBagConstraints2.fill        = GridBagConstraints.NONE;
    jp.add(jLabel3, gridBagConstraints2);

    // The second password field is a separate component; the panel does not compare it with the
    // first.
    userPass2 = new JPasswordField();
    userPass2.getAccessibleContext().setAccessibleName(Messages.getString("UserPanel.3"));
    gridBagConstraints2.gridx       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.gridwidth   = GridBagConstraints.REMAINDER;
    gridBagConstraints2.weightx     = 1.0;
    gridBagConstraints2.weighty     = 0.2;
    gridBagConstraints2.insets      = new Insets(10, 10, 0, 10);
    gridBagConstraints2.fill        = GridBagConstraints.HORIZONTAL;
    jp.add(userPass2, gridBagConstraints2);

    JLabel             jLabel5   = new JLabel();
    // This label text comes from the TimesTen message bundle, while the earlier labels use the
    // general one.
    jLabel5.setText(oracle.dbtools.raptor.timesten.Messages.getString("TTCreateUser.externalUser"));
    gridBagConstraints2.gridx       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.gridy       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.insets      = new Insets(10, 10, 0, 0);
    gridBagConstraints2.anchor      = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.gridwidth   = 1;
    gridBagConstraints2.gridheight  = 1;
    gridBagConstraints2.fill        = GridBagConstraints.NONE;
    jp.add(jLabel5, gridBagConstraints2);

    externalUser = new JCheckBox();
    externalUser.getAccessibleContext().setAccessibleName(oracle.dbtools.raptor.timesten.Messages.getString("TTCreateUser.externalUser"));
    gridBagConstraints2.gridx       = GridBagConstraints.RELATIVE;
    gridBagConstraints2.gridwidth   = GridBagConstraints.REMAINDER;
    gridBagConstraints2.weightx     = 1.0;
    gridBagConstraints2.weighty     = 0.2;
    gridBagConstraints2.insets      = new Insets(10, 10, 0, 10);
    gridBagConstraints2.fill        = GridBagConstraints.HORIZONTAL;
    jp.add(externalUser, gridBagConstraints2);

    // Only the inner grid panel is added, so every field reaches the screen through it.
    this.add(jp, BorderLayout.NORTH);
  }
}
