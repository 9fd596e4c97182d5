/*
 * Shows a collection value as a read-only table, rebuilding the table model on every setValue. A
 * list whose first element is a list becomes one column per name in that first row and one row per
 * later list. An Object[] becomes a single column. The object passed in is kept as the value.
 */
package oracle.dbtools.raptor.controls.celleditor.popups;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.controls.grid.RaptorGridCell;

/**
 * Shows a nested table, array or cursor value as a table, read only. The value is a list of rows
 * whose first row holds the column names, as the grid keeps a cursor's rows.
 */
public class NestedTableEditPanel extends AbstractPopupCellEditor {

    private static final long serialVersionUID = 1L;

    private final JTable _table = new JTable();
    private transient Object _value = null;

    public NestedTableEditPanel() {
        setLayout(new BorderLayout());
        // With no default editor for Object, no cell of the table can be edited.
        _table.setDefaultEditor(Object.class, null);
        add(new JScrollPane(_table), BorderLayout.CENTER);
        super.setEditable(false);
    }

    @Override
    public JComponent getDefaultComponent() {
        return _table;
    }

    @Override
    public Object getValue() {
        return _value;
    }

    @Override
    public boolean isNULL() {
        return _value == null;
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(false);
    }

    @Override
    public void setValue(Object value) {
        _value = value;
        DefaultTableModel model = new DefaultTableModel();
        // Only the first element is checked to be a list, and every later row is cast to List as
        // well. For example, [[ID, NAME], [1, A], [2, B]] gives columns ID and NAME with two rows.
        if (value instanceof List && !((List<?>)value).isEmpty() && ((List<?>)value).get(0) instanceof List) {
            List<?> rows = (List<?>)value;
            for (Object name : (List<?>)rows.get(0)) {
                model.addColumn(name);
            }
            for (Object row : rows.subList(1, rows.size())) {
                List<Object> cells = new ArrayList<Object>();
                for (Object cell : (List<?>)row) {
                    // Grid cells are shown by their display value, with Integer.MAX_VALUE passed
                    // in; other cells go in as they are.
                    cells.add(cell instanceof RaptorGridCell ? ((RaptorGridCell)cell).getDisplayValue(Integer.MAX_VALUE) : cell);
                }
                model.addRow(cells.toArray());
            }
        } else if (value instanceof Object[]) {
            // An array gives one column; for example {5, 7} gives two rows, 5 and 7.
            model.addColumn("COLUMN_VALUE"); //$NON-NLS-1$
            for (Object element : (Object[])value) {
                model.addRow(new Object[] { element });
            }
        }
        // Any other value, null or an empty list included, leaves a new empty table with no
        // columns.
        _table.setModel(model);
    }
}
