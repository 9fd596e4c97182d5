package oracle.dbtools.raptor.dialogs.conn;

import java.util.Properties;

import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.jdevimpl.db.adapter.DatabaseProviderHelper;

/**
 * The password prompter of the connection store: asks through the connection prompt before a
 * connection without a password opens.
 */
public class ConnectionPrompt implements DatabaseProviderHelper.PasswordPrompter {
    public boolean promptForPassword(Properties info) {
        try {
            ConnectionInfoPanel.promptForConnection(info);
            return true;
        } catch (ConnectionCanceledException e) {
            return false;
        }
    }

    /**
     * A password the user did not ask to keep is forgotten when the connection closes.
     */
    public void disconnect(Properties info) {
        // An absent SavePassword counts as false, so the password is dropped.
        if (!Boolean.parseBoolean(info.getProperty("SavePassword"))) {
            info.remove("password");
        }
    }
}
