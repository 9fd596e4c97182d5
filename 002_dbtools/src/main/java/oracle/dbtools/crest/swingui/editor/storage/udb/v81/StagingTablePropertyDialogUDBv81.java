/*
 * Edits a v8.1 UDB staging table: its name, the generate-SIC choice, an optional list of column
 * names and the comment. The MQ table field shows the underlying table's name read-only. Ticking
 * the define-column-names box fills a one-column editable table, from the stored column set or,
 * when that is empty, from the underlying table's column names; clearing it empties the table.
 * setProperties commits any cell edit, clears the stored columns and adds back one per table row,
 * so row order becomes column order. The columns table, its model and its renderer are inner
 * classes that share the dialog's state.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.v81.StagingTableUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Staging Table Property dialog for UDB v8.1
 */
public class StagingTablePropertyDialogUDBv81 extends AbstractUDBPropertyDialog {

    protected StagingTableUDBv81 staging;

    // Components
    protected JTextField tfMQTable;
    protected JComboBox cbGenerateSIC;
    protected JCheckBox chbDefineColumnNames;
    private JTable columnsTable;

    public StagingTablePropertyDialogUDBv81(ApplicationView appView, StorageDesign design, StorageObject storageObject) {
        super(appView, design, storageObject);
        // The cast throws ClassCastException for any other storage object type.
        this.staging = (StagingTableUDBv81)storageObject;
        setHeight(400);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        // Loaded after pack and centring, so the window is sized from the empty layout.
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("StagingTablePropertyDialogUDBv81.StagingTableProperties"); //$NON-NLS-1$
    }

    // ----------------------------------------------------------------
    // Abstract class implementation

    protected void initGeneralView() {
        super.initGeneralView();

        initMQTable();
        initGenerateSIC();
        initDefineColumnNames();
        initColumnNames();
    }

    private void initMQTable() {
        JLabel l = new JLabel(Messages.getString("StagingTablePropertyDialogUDBv81.MQTable")); //$NON-NLS-1$
        general.add(l);

        tfMQTable = new JTextField("", 26); //$NON-NLS-1$
        // Disabled and never read back in setProperties, so the underlying table cannot be changed
        // here.
        tfMQTable.setEnabled(false);
        general.add(tfMQTable);

        setLabelConstraints(l, 50);
        setObjectConstraints(tfMQTable, 50);
    }

    private void initGenerateSIC() {
        JLabel l = new JLabel(Messages.getString("StagingTablePropertyDialogUDBv81.GenerateSIC")); //$NON-NLS-1$
        general.add(l);

        cbGenerateSIC = new JComboBox(YES_NO);
        setBG(cbGenerateSIC);
        cbGenerateSIC.setPreferredSize(tfName.getPreferredSize());
        general.add(cbGenerateSIC);

        setLabelConstraints(l, 80);
        setObjectConstraints(cbGenerateSIC, 80);
    }

    private void initDefineColumnNames() {
        chbDefineColumnNames = new JCheckBox(
                Messages.getString("StagingTablePropertyDialogUDBv81.DefineColumnNames")); //$NON-NLS-1$
        chbDefineColumnNames.addActionListener(new DefineColumnNamesListener());
        general.add(chbDefineColumnNames);

        // The checkbox sits at x 5, y 120, just above the columns pane placed at y 150.
        setObjectConstraints(chbDefineColumnNames, 5, 120);
    }

    private void initColumnNames() {
        columnsTable = new ColumnsTable();
        JScrollPane pane = new JScrollPane(columnsTable);
        pane.setPreferredSize(new Dimension(395, 210));
        // The background is set on the table itself, not on the scroll pane that holds it.
        setBG(columnsTable);

        general.add(pane);

        setObjectConstraints(pane, 10, 150);
    }

    // ----------------------------------------------------------------
    // Abstract class implementation

    public void initProperties() {
        initCaption(staging.getName());

        // name
        tfName.setText(staging.getName());

        // table
        tfMQTable.setText(staging.getTable().getName());

        // Generate SIC
        cbGenerateSIC.setSelectedItem(translateYesNoForDisplay(staging.getGenerateSIC()));

        // Define Column Names
        chbDefineColumnNames.setSelected(staging.getDefineColumnNames());
        // The table is filled only when the stored flag is true; otherwise it stays empty until
        // the box is ticked.
        if (staging.getDefineColumnNames()) {
            ColumnsModel model = (ColumnsModel)columnsTable.getModel();

            // Stored columns win; with none stored, the underlying table's names seed the list.
            // For example, 0 stored columns and a table with columns A and B give two rows, A and
            // B.
            if (chbDefineColumnNames.isSelected()) {
            	if (staging.getColumnSet().size() > 0) {
                    for (int i = 0; i < staging.getColumnSet().size(); i++) {
                        model.addRow(new Object[] {staging.getColumnSet().elementAt(i)});
                    }
            	} else {
                    for (int i = 0; i < staging.getTableColumnNames().size(); i++) {
                        model.addRow(new Object[] {staging.getTableColumnNames().get(i)});
                    }            		
            	}
            } else {
                int nRowCount = model.getRowCount();
                for (int i = 0; i < nRowCount; i++) {
                    model.removeRow(0);
                }
            }
        }

        // Notes
        taComments.setText(staging.getCommentInRDBMS());
    }

    protected void setProperties() {
        if (staging != null) {
            // name
            staging.setName(tfName.getText());

            // Generate SIC
            staging.setGenerateSIC(translateYesNoForStorage((String)cbGenerateSIC.getSelectedItem()));

            // Define Column Names
            staging.setDefineColumnNames(chbDefineColumnNames.isSelected());
            if (chbDefineColumnNames.isSelected()) {
                // Stopping the editor commits a value still being typed into the model; without
                // it, the last cell's edit would not be among the rows read below.
                if (columnsTable.isEditing()) {
                    columnsTable.getCellEditor().stopCellEditing();
                }
                // The stored columns are rebuilt from scratch: setColumns is called once per row,
                // in row order.
                staging.clear();
                ColumnsModel model = (ColumnsModel)columnsTable.getModel();
                for (int i = 0; i < model.getRowCount(); i++) {
                    staging.setColumns((String)model.getValueAt(i, 0));
                }
            } else {
                // An unticked box drops all stored column names.
                staging.clear();
            }

            staging.setCommentInRDBMS(taComments.getText());
        }
    }

    // =================================================================
    // Listeners

    private class DefineColumnNamesListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            ColumnsModel model = (ColumnsModel)columnsTable.getModel();

            // Ticking appends rows without clearing; because unticking removes every row, each
            // tick starts from an empty table.
            if (chbDefineColumnNames.isSelected()) {
            	if (staging.getColumnSet().size() > 0) {
                    for (int i = 0; i < staging.getColumnSet().size(); i++) {
                        model.addRow(new Object[] {staging.getColumnSet().elementAt(i)});
                    }
            	} else {
                    for (int i = 0; i < staging.getTableColumnNames().size(); i++) {
                        model.addRow(new Object[] {staging.getTableColumnNames().get(i)});
                    }            		
            	}
            } else {
                // The count is taken once because it shrinks as rows go; removing row 0 that many
                // times empties the table.
                int nRowCount = model.getRowCount();
                for (int i = 0; i < nRowCount; i++) {
                    model.removeRow(0);
                }
            }
        }
    }

    // ----------------------------------------------------------------
    // Table model

    class ColumnsModel extends DefaultTableModel {
        /**
         * The single header entry; getColumnCount derives the column count from this array's
         * length.
         */
        String cNames[] = {Messages.getString("StagingTablePropertyDialogUDBv81.ColumnNames")}; //$NON-NLS-1$

        @SuppressWarnings("rawtypes")
        public void setData(Vector vect) {
            // The vector is replaced directly, and no change event is fired, so listeners are not
            // told.
            dataVector = vect;
        }

        @SuppressWarnings("rawtypes")
        public Vector getData() {
            return dataVector;
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        public Class getColumnClass(int column) {
            // The column type is taken from the class of the value in row 0.
            return getValueAt(0, column).getClass();
        }

        public String getColumnName(int index) {
            return cNames[index];
        }

        public int getColumnCount() {
            return cNames.length;
        }

        public boolean isCellEditable(int n1, int n2) {
            return true;
        }

        public int getRowCount() {
            // With no data vector, the row count is reported as 0 instead of dereferencing null.
            if (dataVector == null) {
            	return 0;
            } else {
            	return dataVector.size();
            }
        }

        /**
         * Passes each event straight on to the model's own listeners.
         */
        public void tableChanged(TableModelEvent e) {
            fireTableChanged(e);
        }
    }

    class ColumnsCellRenderer extends JLabel implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                boolean isFocused, int row, int column) {
            setOpaque(true);
            setBackground(table.getBackground());
            setHorizontalAlignment(LEFT);
            // Two leading spaces indent each name; a null cell is drawn as empty text.
            setText(obj == null ? "" : "  " + obj.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            return this;
        }
    }

    class ColumnsTable extends JTable {

        ColumnsModel dataModel;

        public ColumnsTable() {
            // The model is kept in dataModel for clearTable. The renderer is installed after
            // setModel because setModel rebuilds the column model by default, and that would
            // discard a renderer set earlier.
            dataModel = new ColumnsModel();
            setModel(dataModel);
            getColumnModel().getColumn(0).setCellRenderer(new ColumnsCellRenderer());
        }

        public void clearTable() {
            // Rows are removed from last to first, so the indices still to be removed stay valid.
            for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
                dataModel.removeRow(i);
            }
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }
    }
}
