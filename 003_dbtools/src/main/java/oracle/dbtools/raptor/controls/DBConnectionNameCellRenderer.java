/*
 * Replaces the value with its display name before the default list renderer draws it.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.dbtools.raptor.utils.Connections;

/**
 * Shows a qualified connection name as the name users know it by.
 */
public class DBConnectionNameCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        if (value instanceof String) {
            String display = Connections.getDisplayName((String)value);
            // Non-String values, and names without a display name, are drawn unchanged.
            if (display != null)
                value = display;
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
