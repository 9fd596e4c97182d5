/*
 * Builds the Swing component for editing one cell of the external destination property grid,
 * chosen by row index from ExternalDestinationActionUpdate's ROW_ constants. getComponent sets the
 * row's tooltip, then creates a true/false combo box for the enabled row and a read-only text
 * field for every other row or a null value. It stores that component in the renderer field, and
 * getValue reads the value back from whichever component was stored last, so getValue is
 * meaningful only after getComponent.
 */
package oracle.dbtools.scheduler.oviewer.exdestination;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.celleditor.ICellEditor;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;

public class ExternalDestinationCellEditor implements ICellEditor {

    /**
     * Component from the latest getComponent call; getValue returns null while this is still null.
     */
    JComponent renderer = null;

    public ExternalDestinationCellEditor() {
    }

    @Override
    public JComponent getComponent(JTable table, Object value, int row, int column) {

        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
        String tooltip = null;
        Object attachObject = null;
        // Rows outside the six constants get no tooltip, leaving it null.
        switch (row) {
        case oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_NAME:
            tooltip = SchedulerArb.get("DB_DESTINATIONUPDATE_NAME_TOOLTIP");
            break;
        case oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_HOSTNAME:
            tooltip = SchedulerArb.get("DB_DESTINATIONUPDATE_OWNER_TOOLTIP");
            break;
        case oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_PORT:
            tooltip = SchedulerArb.get("DB_DESTINATIONUPDATE_CONNECT_INFO_TOOLTIP");
            break;

        case oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_IP_ADDRESS:
            tooltip = SchedulerArb.get("DB_DESTINATIONUPDATE_AGENT_TOOLTIP");
            break;

        case oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_ENABLED:
            tooltip = SchedulerArb.get("DB_DESTINATIONUPDATE_ENABLED_TOOLTIP");
            break;
        case oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_COMMENTS:
            tooltip = SchedulerArb.get("DB_DESTINATIONUPDATE_COMMENTS_TOOLTIP");
            break;

        }

        // A null value gets an empty read-only text field even on the enabled row, so only a
        // non-null enabled row can be changed here.
        if (value != null) {
                if (row == oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_ENABLED) {
                    // The flag is true in this branch, so the combo box also accepts typed text
                    // besides the two Boolean choices.
                    renderer = getBoolean(value, row == oracle.dbtools.scheduler.oviewer.exdestination.ExternalDestinationActionUpdate.ROW_ENABLED);
                } else {
                    renderer = new JTextField(value.toString());
                    ((JTextField) renderer).setEditable(false);
                }
        } else {
            renderer = new JTextField();
            ((JTextField) renderer).setEditable(false);
        }
        renderer.setToolTipText(tooltip);
        return renderer;
    }

    private JComponent getBoolean(Object value, boolean editable) {
        // The two Boolean objects are the list items, and a matching value selects one of them.
        JComboBox cb = new JComboBox(new Object[] { Boolean.valueOf(true), Boolean.valueOf(false) });
        if (value != null) {
            if ((value instanceof Boolean)) {
                cb.setSelectedItem(value);
            } else {
                // Non-Boolean values are matched by text ignoring case: "TRUE" or "true" select
                // true, and anything else, such as "yes", selects false.
                cb.setSelectedItem(Boolean.valueOf(value.toString().toUpperCase()));
            }
        }
        cb.setEditable(editable);
        return cb;
    }

    @Override
    public Object getValue() {
        if ((renderer instanceof JTextField)) {
            // A text field yields a String; the combo yields its selected item, a Boolean unless
            // the user typed text into the editable box.
            return ((JTextField) renderer).getText();
        } else if ((renderer instanceof JComboBox)) {
            return ((JComboBox) renderer).getSelectedItem();
        }
        return null;
    }

}
