package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;

/**
 * Asks the user to choose one of the defined connections.
 */
public class ConnectionSelectorUI {

    /**
     * True while a selector is showing, so that connection events fired meanwhile can tell.
     */
    public static boolean SELECTOR_ACTIVE = false;

    /**
     * getConnNames is asked for these types when only Oracle connections may be listed.
     */
    private static final String[] ORACLE = { "oraJDBC" }; //$NON-NLS-1$

    /**
     * @param initial the connection chosen at first, or null
     * @param oracleOnly list only Oracle connections
     * @return the chosen connection's name, or null when the choice is cancelled
     */
    public static String getConnection(String title, String label, String initial, boolean oracleOnly) {
        return getConnection(title, label, initial, oracleOnly, false);
    }

    /**
     * @param connect open the chosen connection before returning it; null when it cannot be opened
     */
    public static String getConnection(String title, String label, String initial, boolean oracleOnly,
            boolean connect) {
        Connections conns = Connections.getInstance();
        String name = choose(title, label, initial, oracleOnly ? conns.getConnNames(ORACLE) : conns.getConnNames());
        // A connection that is already open is returned without calling getConnection.
        if (name != null && connect && !conns.isConnectionOpen(name)) {
            try {
                // A null connection and an exception both turn the result into null, the same as a
                // cancelled choice.
                if (conns.getConnection(name) == null) {
                    name = null;
                }
            } catch (Exception e) {
                name = null;
            }
        }
        return name;
    }

    /**
     * A connection for database output, which only Oracle connections have.
     */
    public static String getConnectionForDbms(String title, String label, String initial, boolean connect) {
        return getConnection(title, label, initial, true, connect);
    }

    private static String choose(String title, String label, String initial, String[] names) {
        // With no connections to offer, no dialog is shown and the result is null, as for a
        // cancel.
        if (names == null || names.length == 0) {
            return null;
        }
        JComboBox combo = new JComboBox(names);
        // Items stay qualified names, which the caller gets back; each shows the name a user sees.
        combo.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value == null ? null : Connections.getDisplayName((String) value),
                        index, isSelected, cellHasFocus);
            }
        });
        if (initial != null) {
            // A name that is not in the list leaves the first item selected.
            combo.setSelectedItem(initial);
        }
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel(label), BorderLayout.NORTH);
        panel.add(combo, BorderLayout.CENTER);
        // Cleared in finally, so the flag drops even when the dialog throws.
        SELECTOR_ACTIVE = true;
        try {
            int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, title, JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
            // The item is the qualified name, not the display name the renderer shows.
            return answer == JOptionPane.OK_OPTION ? (String) combo.getSelectedItem() : null;
        } finally {
            SELECTOR_ACTIVE = false;
        }
    }
}
