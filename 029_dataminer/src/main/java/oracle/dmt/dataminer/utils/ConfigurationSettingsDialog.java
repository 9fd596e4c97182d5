/*
 * invoke finds the context's connection folder and opens its SYSDBA connection as SYS. It queries
 * the online permanent and temporary tablespaces to fill two combos, then asks the user in an
 * OK/Cancel dialog. The choices are stored in fields that the getters return after invoke. The
 * connection is not closed here; getConnection hands it to the caller, who runs the configuration
 * on it.
 */
package oracle.dmt.dataminer.utils;

import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.ide.Context;
import oracle.ide.Ide;

/**
 * Before the repository is installed: opens the SYSDBA connection of the context's connection and
 * lets the user choose the repository's default and temporary tablespaces from those of the
 * database.
 */
public class ConfigurationSettingsDialog {
    /**
     * The bind parameter is the CONTENTS value (PERMANENT or TEMPORARY); the combos list names
     * alphabetically.
     */
    private static final String TABLESPACES_QRY =
        "SELECT TABLESPACE_NAME FROM DBA_TABLESPACES WHERE CONTENTS = ? AND STATUS = 'ONLINE' ORDER BY TABLESPACE_NAME";

    private Context _context;
    private Connection _connection;
    private String _defaultTablespaceName;
    private String _defaultTempTablespaceName;

    public ConfigurationSettingsDialog(Context context) {
        _context = context;
    }

    /**
     * @return true when the connection is open and the user chose both tablespaces
     */
    public boolean invoke() {
        ConnectionFolder folder = ConnectionFolder.getConnectionFolder(_context);
        if (folder == null) {
            return false;
        }
        // Null when no SYSDBA connection could be opened; invoke then returns false without
        // showing a dialog.
        _connection = ConnectionFolder.getSYSDBAConnection(folder.getConnectionName(), "SYS");
        if (_connection == null) {
            return false;
        }
        JComboBox defaultBox = new JComboBox(tablespaces("PERMANENT"));
        JComboBox tempBox = new JComboBox(tablespaces("TEMPORARY"));
        // Preset choices; if USERS or TEMP is not in the list, the non-editable combo keeps its
        // first item selected, or none when the list is empty.
        defaultBox.setSelectedItem("USERS");
        tempBox.setSelectedItem("TEMP");
        JPanel panel = new JPanel(new GridLayout(2, 2, 6, 6));
        panel.add(new JLabel(UtilsLrb.get("DEFAULT_TABLESPACE")));
        panel.add(defaultBox);
        panel.add(new JLabel(UtilsLrb.get("TEMPORARY_TABLESPACE")));
        panel.add(tempBox);
        int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, UtilsLrb.get("CONFIG_SETTINGS_TITLE"),
                                                   JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Read even when the user cancels, so the getters return the last selection whatever the
        // answer.
        _defaultTablespaceName = (String)defaultBox.getSelectedItem();
        _defaultTempTablespaceName = (String)tempBox.getSelectedItem();
        // An empty tablespace list leaves the selection null, so this returns false even on OK.
        return answer == JOptionPane.OK_OPTION && _defaultTablespaceName != null && _defaultTempTablespaceName != null;
    }

    private Vector<String> tablespaces(String contents) {
        Vector<String> names = new Vector<String>();
        try {
            PreparedStatement ps = _connection.prepareStatement(TABLESPACES_QRY);
            try {
                ps.setString(1, contents);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    names.add(rs.getString(1));
                }
                rs.close();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            // A failing query is only printed and yields an empty or partial list, which invoke
            // then rejects only if a selection ends up null.
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Null before invoke, and also when invoke found no folder or could not open the SYSDBA
     * connection.
     */
    public Connection getConnection() {
        return _connection;
    }

    public String getDefaultTablespaceName() {
        return _defaultTablespaceName;
    }

    public String getDefaultTempTablespaceName() {
        return _defaultTempTablespaceName;
    }
}
