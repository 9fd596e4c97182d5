package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows one cell of a grid with a component of its own choosing, and as text where a component
 * cannot go (copy, export).
 */
public interface ICellRenderer {

    Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);

    /**
     * Text for places where no component can go, such as copy and export; takes the same arguments
     * as getComponent.
     */
    String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
}
