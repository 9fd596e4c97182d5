/*
 * Modal dialog asking for a database user name and password. The constructor builds the two-field
 * form and the OK and Cancel buttons and binds Escape to closing; showDialog pre-fills the user
 * name, blocks in setVisible until the dialog is disposed, then returns whether OK passed
 * validation. After that getUserName and getPassword hand back what was entered. OK rejects an
 * empty field with an error message and keeps the dialog open; Cancel clears both values.
 */
package oracle.dbtools.crest.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * DBLoginDialog
 * 
 */
public class DBLoginDialog extends JDialog {

	/**
	 * Key used in both the input map and the action map; KeyStroke.getKeyStroke("ESCAPE") parses
	 * to the Esc key.
	 */
	private static final String KEY_ESCAPE = "ESCAPE"; // NOI18N

    private JTextField tfUserName;

    private JPasswordField pfPassword;

    // return variables
    private String userName = null;

    private String password = null;

    /**
     * Becomes true only when OK passes validation; showDialog returns it once the modal dialog
     * closes.
     */
    private boolean result = false; // default is NO

    /**
     * Escape only disposes, so result stays false, and a user name that OK already stored before
     * failing on the password is kept.
     */
    private Action escapeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent event) {
            dispose();
        }
    };

    public DBLoginDialog(Frame frame) {
        // The true argument makes the dialog modal, which is what lets showDialog block in
        // setVisible.
        super(frame,Messages.getString("DBLoginDialog.DBLoginDialog.ConnectionInformation"), true); //$NON-NLS-1$
        getContentPane().add(init(), BorderLayout.CENTER);
        getContentPane().add(getBottomPanel(), BorderLayout.SOUTH);

		JComponent root = (JComponent) getContentPane();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Esc work while focus is in either text field.
		root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KEY_ESCAPE),
				KEY_ESCAPE);
		root.getActionMap().put(KEY_ESCAPE, escapeAction);

        setResizable(false);
        // pack sets the size first, so centerOnScreen works from the real dimensions.
        pack();
        CommonUtil.centerOnScreen(this);
    }

    public DBLoginDialog() {
        this(ApplicationView.frame);
    }

    protected JPanel newRow(JLabel label, Component component) {
        JPanel row = new JPanel();
        row.add(label);
        row.add(component);
        return row;
    }

    private JPanel init() {
        // GridLayout(0, 1) allows any number of rows in one column: one row per label and field
        // pair.
        JPanel panel = new JPanel(new GridLayout(0, 1));

        // username
        JLabel label = new JLabel(Messages.getString("DBLoginDialog.DBLoginDialog.Username")); //$NON-NLS-1$
        tfUserName = new JTextField();
        tfUserName.setPreferredSize(new Dimension(200, 20));
        panel.add(newRow(label, tfUserName));

        // password
        label = new JLabel(Messages.getString("PasswordDialog.Password")); //$NON-NLS-1$
        pfPassword = new JPasswordField();
        pfPassword.setPreferredSize(new Dimension(200, 20));
        panel.add(newRow(label, pfPassword));

        return panel;
    }

    public JPanel getBottomPanel() {
        // buttons
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton buttonOK = new JButton(Messages.getString("PasswordDialog.OK")); //$NON-NLS-1$
        buttonOK.setMnemonic('O');
        buttonOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean ok = true;
                // The user name is stored before any check, so a failed OK can still leave a value
                // in userName.
                userName = tfUserName.getText();
                // Only an exactly empty string is rejected; a name of spaces passes.
                if ("".equalsIgnoreCase(userName)) {
                    ok = false;
                    MessageDialogs.showErrorMessage(Messages.getString("DBLoginDialog.DBLoginDialog.ValidationFailed"), Messages.getString("DBLoginDialog.DBLoginDialog.UsernameRequired")); //$NON-NLS-1$ //$NON-NLS-2$
                    tfUserName.requestFocus();
                    return;
                }
                // String.valueOf turns the password char array into a String, so an empty field
                // gives "" and fails the next check.
                password = String.valueOf(pfPassword.getPassword());
                if ("".equalsIgnoreCase(password)) {
                    ok = false;
                    MessageDialogs.showErrorMessage(Messages.getString("DBLoginDialog.DBLoginDialog.ValidationFailed"), Messages.getString("DBLoginDialog.DBLoginDialog.PasswordRequired")); //$NON-NLS-1$ //$NON-NLS-2$
                    pfPassword.requestFocus();
                    return;
                }

                // Both failures return early, so ok is always true by this point.
                if (ok) {
                    result = true;
                    dispose();
                }
            }
        });
        // Enter in either field triggers OK through the default button.
        getRootPane().setDefaultButton(buttonOK);
        buttons.add(buttonOK);

        JButton buttonCancel = new JButton(Messages.getString("PasswordDialog.Cancel")); //$NON-NLS-1$
        buttonCancel.setMnemonic('C');
        buttonCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel clears both values, so getUserName and getPassword return null after it.
                userName = null;
                password = null;
                result = false;
                dispose();
            }
        });
        buttons.add(buttonCancel);

        return buttons;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public boolean showDialog(String username) {
        return showDialog(username, true);
    }

    /**
     * A null name becomes "". The flag enables the user-name field when true and locks it when
     * false. Focus moves to the password only when a name was given, whatever the flag.
     */
    public boolean showDialog(String username, boolean focusOnPassword) {
        if (username == null)
            username = ""; //$NON-NLS-1$
        tfUserName.setText(username);
        tfUserName.setEnabled(focusOnPassword);
        if (!"".equalsIgnoreCase(username))
            pfPassword.requestFocus();
        // Blocks until OK, Cancel or Escape disposes the dialog.
        setVisible(true);
        return result;
    }
}
