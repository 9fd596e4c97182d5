package oracle.dmt.dataminer.utils;

import java.awt.BorderLayout;
import java.sql.Connection;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import oracle.dmt.dataminer.utils.ConfigUtils.RunMode;
import oracle.ide.Context;
import oracle.ide.Ide;

/**
 * Runs a repository configuration (install, grants, upgrade, migrate or drop) on the given
 * connection in a modal dialog that shows its progress and log; the dialog stays until the user
 * closes it.
 */
public class ConfigurationWorkerDialog {
    private ConfigurationWorkerPanel _panel;

    public ConfigurationWorkerDialog(Connection connection, String connectionName, RunMode mode,
                                     String defaultTablespace, String defaultTempTablespace,
                                     Context context) {
        JDialog dialog = new JDialog(Ide.getMainWindow(), UtilsLrb.get("WIZARD_TITLE"), true);
        // The window's close button does nothing, so the run cannot be abandoned midway. Only the
        // panel can hide the dialog.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        String sysAccountName = null;
        try {
            // If the metadata cannot be read, the panel still gets a null account name.
            sysAccountName = connection.getMetaData().getUserName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        _panel = new ConfigurationWorkerPanel(dialog, connection, connectionName, mode, defaultTablespace,
                                              defaultTempTablespace, sysAccountName);
        dialog.getContentPane().add(_panel, BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(Ide.getMainWindow());
        // The dialog is modal, so this call blocks until the panel hides it. getResult() is
        // meaningful only after the constructor returns.
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * @return whether the configuration ran to its end
     */
    public boolean getResult() {
        return _panel.isDone();
    }
}
