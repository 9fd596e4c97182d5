/*
 * Renders each cell of the file watcher grid as a Swing component chosen only by column index,
 * with a null value first turned into an empty string. getText returns null, so the cell shows
 * only the returned component, and columns outside the switch get no component at all.
 */
package oracle.dbtools.scheduler.oviewer.filewatcher;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;
import oracle.dbtools.raptor.ui.controls.FileSizeActionControlPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;

/**
 * FileWatcherCellRenderer for Oracle Scheduler
 */
public class FileWatcherCellRenderer implements ICellRenderer {
     
    @Override
    public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return null;
    }
    
    @Override
    public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JComponent component = null;
        if (value == null) {
            // Turning null into "" lets every branch below call toString without a null check.
            value = "";
        }
        // the component type depends on the column index of the file watcher grid
        switch (column) {
        case 0:
        case 1:
        case 8:
            component = new JTextField(value.toString());
            ((JTextField)component).setEditable(false);
            break;
        case 2:
            // The combo box holds a single item. Boolean.valueOf maps "true" in any letter case to
            // TRUE and every other text, including "", to FALSE.
            component = new JComboBox(new Object[] { Boolean.valueOf(value.toString()) });
            ((JComboBox)component).setEditable(false);
            break;
        case 3:
        case 6:
            // Only the id part that QualifiedIdentifier takes from the cell text is shown, as the
            // single combo box item.
            component = new JComboBox(new Object[] { ((value == null) ? "" : new QualifiedIdentifier(value.toString()).getId()) });
            break;
        case 4:
        case 5:
        case 9:
        case 10:
            component = new JTextField(value.toString());
            break;
        case 7:
        {
            long value_long;
            try {
                // Text that is not a whole number, such as "" or "10K", throws
                // NumberFormatException and falls back to a size of 0.
                value_long = (value!=null) ? Long.valueOf(value.toString()) : 0;
            } catch (NumberFormatException nfe) {
                value_long = 0;
            }
            component =
                    new FileSizeActionControlPanel(value_long);
        }
        break;
        // Any other column returns null, so that cell gets no component.
        default:
            break;
        }
        return component;
    }
}
