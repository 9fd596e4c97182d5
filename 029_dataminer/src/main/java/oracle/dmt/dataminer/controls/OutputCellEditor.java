/*
 * Edits a Boolean table cell through a borderless button that shows an output icon or an ignore
 * icon. A single click starts editing, the button's own click stops editing at once, and the value
 * handed back to the table is the flipped flag, so each click toggles the cell. The current icon
 * is kept in a field: getTableCellEditorComponent sets it from the cell value and
 * getCellEditorValue flips it.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;

public class OutputCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
    private Icon _icon;
    private JButton _btn;
    protected static final String EDIT = "edit";
    private static Icon _out_icon;
    private static Icon _ignore_icon;
    static {
        final Class ctx = WorkflowEditor.class;
        _out_icon = UIResourceHelper.getImageIcon(ctx, WorkflowEditorLrb.get("FILTER_ATTR_OUTPUT_ICON"));
        _ignore_icon = UIResourceHelper.getImageIcon(ctx, WorkflowEditorLrb.get("FILTER_ATTR_IGNORE_ICON"));        
    }
    
    public OutputCellEditor() {
        _btn = new JButton();
        // The action command lets actionPerformed stop editing only for this button's clicks.
        _btn.setActionCommand(EDIT);
        _btn.addActionListener(this);
        _btn.setBorderPainted(false);
        _btn.setHorizontalAlignment(SwingConstants.LEFT);
    }
    
    public void actionPerformed(ActionEvent e) {
        if (EDIT.equals(e.getActionCommand())) {
            fireEditingStopped();
        }
    }
    
    @Override
    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent) {
            // A mouse event starts editing only when its click count is exactly one, so the second
            // click of a double-click is refused. Keyboard events and other events always start
            // editing.
            return ((MouseEvent)e).getClickCount() == 1;
        }
        
        return true;
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, 
                                                 boolean isSelected, 
                                                 int row, int column) {
        // The cell value must be a Boolean; a null or any other type fails at the cast below even
        // when assertions are off.
        assert value instanceof Boolean;
        boolean outputFlag = ((Boolean) value).booleanValue();
        if (outputFlag) {
            _icon = _out_icon;
        }
        else {
            _icon = _ignore_icon;
        }
        _btn.setIcon(_icon);
        return _btn;
    }

    // Each click toggles between the output and ignore states.
    public Object getCellEditorValue() {
        // Because the flip happens inside the getter, every call changes the result, so it must be
        // called only once per edit. For example, a true cell sets the output icon, this call
        // switches it to ignore and returns false. If the icon is neither icon, the method returns
        // false.
        if (_icon == _out_icon) {
            _icon = _ignore_icon;
        }
        else if (_icon == _ignore_icon) {
            _icon = _out_icon;
        }

        return _icon == _out_icon;
    }

    public boolean stopCellEditing() {
        return super.stopCellEditing();
    }
    
}
