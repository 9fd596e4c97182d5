/*
 * Gives a result set grid's cells a text field in a panel as their editor. Each time editing
 * starts, the field takes the cell's full text and is made editable only when the grid's model
 * allows it for that cell. What the editor hands back is the field's text as a String.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import oracle.dbtools.raptor.controls.celleditor.RaptorTableEditorJPanel;
import oracle.dbtools.raptor.controls.celleditor.RaptorTableEditorTextField;

/**
 * Edits a cell of a result set grid as text. A cell the model does not let be edited still opens,
 * read only, so that its text can be selected and copied.
 */
public class ResultSetTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final ResultSetTable _table;
    private final RaptorTableEditorTextField _field = new RaptorTableEditorTextField();
    private final RaptorTableEditorJPanel _panel = new RaptorTableEditorJPanel(_field);

    public ResultSetTableCellEditor(ResultSetTable table) {
        _table = table;
        // The field has no border of its own; the panel around it frames it.
        _field.setBorder(null);
        _field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enter ends editing and commits the text.
                stopCellEditing();
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        String text = ""; //$NON-NLS-1$
        if (value instanceof RaptorGridCell) {
            RaptorGridCell cell = (RaptorGridCell)value;
            // Integer.MAX_VALUE asks for the display value at unlimited width, so the whole value
            // is edited; a cell with no data edits as empty text.
            text = cell.getCellData() != null ? cell.getDisplayValue(Integer.MAX_VALUE) : ""; //$NON-NLS-1$
        } else if (value != null) {
            text = value.toString();
        }
        _field.setText(text);
        ResultSetTableModel model = _table.getGridModel();
        // Row and column are view indices; they are converted so that a sorted or rearranged grid
        // still asks about the right model cell. Without a model the field is read only.
        _field.setEditable(model != null && model.isCellEditorEditable(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column)));
        return _panel;
    }

    public Object getCellEditorValue() {
        return _field.getText();
    }
}
