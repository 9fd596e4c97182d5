/*
 * Asks for the user name and password of a connection and writes them into that connection's
 * Properties. promptForConnection runs prompt on the event dispatch thread, waits for it, and
 * turns a cancel into ConnectionCanceledException. prompt calls init to fill the fields from the
 * properties and shows the panel in an OK/Cancel dialog. On OK it calls commit, and a
 * TraversalException from commit keeps the dialog open. The keys read and written are "ConnName",
 * "user", "password" and "SavePassword".
 */
package oracle.dbtools.raptor.dialogs.conn;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.panels.TraversalException;

/**
 * The prompt for the user name and password of a connection being opened, and whether to keep
 * the password.
 */
public class ConnectionInfoPanel extends JPanel implements ConnectionPromptUI {
    private final JTextField m_user = new JTextField(20);
    private final JPasswordField m_password = new JPasswordField(20);
    private final JCheckBox m_save = new JCheckBox(ConnectionDialogArb.getString("CONNECTION_DIALOG_SAVE_PASSWORD"));
    private String m_connName;

    public ConnectionInfoPanel() {
        super(new GridBagLayout());
    }

    /**
     * Asks for the connection's user and password and puts them into the properties.
     * @throws ConnectionCanceledException when the user cancels
     */
    public static void promptForConnection(final Properties props) throws ConnectionCanceledException {
        // A one-element array lets the anonymous Runnable hand its result back; it stays false
        // unless prompt returns true.
        final boolean[] ok = new boolean[1];
        Runnable run = new Runnable() {
            public void run() {
                ok[0] = prompt(new ConnectionInfoPanel(), props);
            }
        };
        // The dialog must be built and shown on the event dispatch thread, and invokeAndWait
        // throws an Error when called from that thread, so there the runnable is called directly.
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(run);
            } catch (InterruptedException e) {
                // The interrupt flag is restored; ok[0] is still false, so the caller gets a
                // ConnectionCanceledException as for a cancel.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                // An exception thrown inside prompt comes back wrapped; its cause is rethrown
                // unchecked.
                throw new IllegalStateException(e.getCause());
            }
        }
        if (!ok[0]) {
            throw new ConnectionCanceledException();
        }
    }

    /**
     * Shows the prompt in a dialog; on OK its values go into the properties.
     * @return false when the user cancelled
     */
    static boolean prompt(final ConnectionPromptUI ui, final Properties props) {
        ui.init(props);
        Component component = ui.getComponent();
        String title = ConnectionDialogArb.getString("CONNECTION_DIALOG_TITLE");
        // When the connection has a name, it is appended to the title after " - ".
        if (props.getProperty("ConnName") != null) {
            title = title + " - " + props.getProperty("ConnName");
        }
        final JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(component, ui.getInitialFocus(), title,
                                                                              JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL);
        // The listener runs when the dialog is about to close. A cancel closes without writing
        // anything. On OK the entries are committed, and vetoing after a TraversalException is
        // what stops the dialog from closing.
        dialog.addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                if (dialog.isCancelled()) {
                    return;
                }
                try {
                    ui.commit(props);
                } catch (TraversalException e) {
                    e.showMessageDialog(dialog);
                    throw new PropertyVetoException(e.getMessage(), evt);
                }
            }
        });
        // runDialog blocks until the dialog closes and returns true only for OK, which becomes
        // promptForConnection's ok flag.
        return dialog.runDialog();
    }

    public void init(Properties props) {
        // Missing keys give empty fields, and an absent "SavePassword" parses as false, so the box
        // starts unticked.
        m_connName = props.getProperty("ConnName");
        m_user.setText(props.getProperty("user", ""));
        m_password.setText(props.getProperty("password", ""));
        m_save.setSelected(Boolean.parseBoolean(props.getProperty("SavePassword")));
        // Existing children are removed first, so a second init on the same panel lays the rows
        // out once rather than twice.
        removeAll();
        // Labels sit in column 0 and the fields in column 1 with weight 1.0, so only the fields
        // stretch; the checkbox sits under the fields.
        Insets insets = new Insets(4, 4, 4, 4);
        add(new JLabel(ConnectionDialogArb.getString("CONNECTION_DIALOG_USERNAME")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(m_user, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(new JLabel(ConnectionDialogArb.getString("CONNECTION_DIALOG_PASSWORD")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(m_password, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(m_save, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    }

    public Component getComponent() {
        return this;
    }

    public Component getInitialFocus() {
        // Focus goes to the user field when it is empty, otherwise to the password; with "user"
        // already set in the properties, the password field gets it.
        return m_user.getText().length() == 0 ? m_user : m_password;
    }

    public void commit(Properties props) throws TraversalException {
        // A blank or all-space user is rejected with a message naming the connection remembered by
        // init.
        if (m_user.getText().trim().length() == 0) {
            throw new TraversalException(ConnectionDialogArb.format("CONNECTION_DIALOG_USER_REQUIRED", m_connName));
        }
        // The user name is stored trimmed and the password exactly as typed; "SavePassword"
        // becomes "true" or "false", which init parses back on the next prompt.
        props.setProperty("user", m_user.getText().trim());
        props.setProperty("password", new String(m_password.getPassword()));
        props.setProperty("SavePassword", Boolean.toString(m_save.isSelected()));
    }
}
