/*
 * Draws a Boolean table cell as an output or ignore icon with no text, loading the same icon
 * resources as OutputCellEditor. A null cell keeps the look that the default renderer gives it.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class OutputCellRenderer extends DefaultTableCellRenderer {
    private static Icon _out_icon;
    private static Icon _ignore_icon;

    static {
        final Class ctx = WorkflowEditor.class;
        _out_icon = UIResourceHelper.getImageIcon(ctx, WorkflowEditorLrb.get("FILTER_ATTR_OUTPUT_ICON"));
        _ignore_icon = UIResourceHelper.getImageIcon(ctx, WorkflowEditorLrb.get("FILTER_ATTR_IGNORE_ICON"));        
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, 
                                                   boolean isSelected, boolean hasFocus, 
                                                   int row, int column) 
    {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, column);

        if (value == null) {
            // A null cell returns as the superclass set it up: the text is empty and the shared
            // renderer component still holds whatever icon it was last given.
            return c;
        }
        assert value instanceof Boolean;
        boolean outputFlag = ((Boolean) value).booleanValue();
        Icon icon;
        if (outputFlag) {
            icon = _out_icon;
        }
        else {
            icon = _ignore_icon;
        }
        setIcon(icon);
        // The text is cleared after the superclass has set it from the Boolean, so the cell shows
        // only the icon and not "true" or "false".
        setText("");

        return c;
    }
}
