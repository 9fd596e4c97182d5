package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Edits one cell of a grid with a component of its own choosing.
 */
public interface ICellEditor {

    /**
     * @return the component that edits the cell's value
     */
    Component getComponent(JTable table, Object value, int row, int column);

    /**
     * @return the value the component last built holds
     */
    Object getValue();
}
