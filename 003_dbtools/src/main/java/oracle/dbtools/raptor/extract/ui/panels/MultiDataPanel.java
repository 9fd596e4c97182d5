/*
 * Lists the data objects of an export in a three-column table: a check box for whether each one's
 * rows are taken, its name, and its WHERE clause. setDataObjects pulls the entries from the export
 * model and hands them to the inner table model, which reads and writes those entries' own flags
 * and clauses. getPanel wraps the table in a scroll pane the first time it is asked for. The table
 * exists from construction, so getInitialFocus can be called before getPanel.
 */
package oracle.dbtools.raptor.extract.ui.panels;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.extract.ExtractResources;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;

/**
 * The data objects of an export in a table: whether the rows of each are exported, and the WHERE
 * clause that restricts them. Edits go straight into the model's entries.
 */
public class MultiDataPanel {
    private JPanel _panel;
    private final JTable _table;
    private final DataTableModel _tableModel = new DataTableModel();

    public MultiDataPanel() {
        _table = new JTable(_tableModel);
    }

    public JPanel getPanel() {
        // The panel is made once and reused, so every call returns the same scroll-wrapped table.
        if (_panel == null) {
            _panel = new JPanel(new BorderLayout());
            _panel.add(new JScrollPane(_table), BorderLayout.CENTER);
        }
        return _panel;
    }

    /**
     * Shows the model's entries that hold rows.
     */
    public void setDataObjects(ExtractListModel model) {
        // A null model gives an empty list, so the table shows no rows instead of failing. The
        // entries come from the model's getList, filtered by the given type code.
        _tableModel.setObjects(model != null ? model.getList(0, new int[] { 106 }) : new ArrayList<ExtractObject>());
    }

    public JComponent getInitialFocus() {
        return _table;
    }

    private static class DataTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        /**
         * Each entry is a resource key looked up for its header. Their order fixes the column
         * indexes used below: 0 is the check box, 1 the name and 2 the WHERE clause.
         */
        private static final String[] COLUMNS = { "DATA_SELECT", "DATA_OBJECT", "DATA_WHERE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        private List<ExtractObject> _objects = new ArrayList<ExtractObject>();

        void setObjects(List<ExtractObject> objects) {
            _objects = objects;
            // Replaces the whole list, then fires a full data change so the JTable asks again for
            // the row count and every value.
            fireTableDataChanged();
        }

        public int getRowCount() {
            return _objects.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return ExtractResources.getString(COLUMNS[column]);
        }

        public Class<?> getColumnClass(int column) {
            // Reporting Boolean makes JTable render and edit column 0 as a check box. That editor
            // is also what makes the Boolean cast in setValueAt hold.
            return column == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int column) {
            // Only the name column is read-only, so setValueAt never receives column 1.
            return column != 1;
        }

        public Object getValueAt(int row, int column) {
            ExtractObject eo = _objects.get(row);
            switch (column) {
            case 0:
                return eo.isSelectedData();
            case 1:
                // Schema and object names are joined with a dot, so schema HR and object EMP show
                // as "HR.EMP". An entry without a DB object shows its table name instead.
                return eo.getDBObject() != null ? eo.getDBObject().getSchemaName() + "." + eo.getDBObject().getObjectName() //$NON-NLS-1$
                                                : eo.getTableName();
            default:
                return eo.getWhere();
            }
        }

        public void setValueAt(Object value, int row, int column) {
            ExtractObject eo = _objects.get(row);
            if (column == 0) {
                // One tick sets both the selected-data and the extract-data flags to the same
                // value, so they cannot drift apart from this table.
                eo.isSelectedData((Boolean) value);
                eo.isExtractData((Boolean) value);
            } else if (column == 2) {
                eo.setWhere((String) value);
            }
        }
    }
}
