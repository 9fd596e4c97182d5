/*
 * Shows a two-column table of the sync objects in settings whose database is Oracle: the type
 * name, and a checkbox marking whether that type is synchronized. onEntry refills the row list
 * from settings, the inner table model edits the used flag on those row objects, and onExit copies
 * each flag onto the settings object found by type and database. onExit then asks
 * ModelSynchronizationPhysicalOraclePreferences to rebuild the stored structure from all sync
 * objects in settings.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.imports.SyncObject;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

final class ModelSynchronizationPhysicalOraclePP extends AbstractPP {

    private static final String DIALOG_NAME = Messages.getString("OptionsDialog.NameElementProvider");

    private JTable itemsTable;

    /**
     * Rows of the table: the objects from settings.getSyncObjects() whose database is Oracle,
     * rebuilt on each onEntry.
     */
    private List itemsList = new ArrayList();

    private JPanel main;

    public ModelSynchronizationPhysicalOraclePP() {
        setHelpID("MODEL_SYNC_PHYSICAL_ORACLE");
        main = new JPanel(new GridBagLayout());
        // The table model reads itemsList, so no rows appear until onEntry has filled it.
        itemsTable = new JTable(new ItemsTableModel());
        JTableHeader tableHeader = itemsTable.getTableHeader();
        tableHeader.setReorderingAllowed(false);
        tableHeader.setResizingAllowed(false);
        TableColumn col = itemsTable.getColumnModel().getColumn(1);
        // A checkbox editor lets the Boolean in column 1 be toggled in place.
        col.setCellEditor(new DefaultCellEditor(new JCheckBox()));
        col.setPreferredWidth(150);
        col.setMaxWidth(150);
        itemsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        main.add(new JScrollPane(itemsTable), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));

        add(main, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
    }

    public void onEntry(TraversableContext traversableContext) {
        itemsList.clear();
        Iterator i = settings.getSyncObjects().iterator();
        while (i.hasNext()) {
            SyncObject obj = (SyncObject) i.next();
            String db = obj.getDatabase();
            // Exact, case-sensitive match on "Oracle". A null database on a SyncObject would make
            // equals throw NullPointerException.
            if (db.equals("Oracle")) {
                itemsList.add(obj);
            }
        }
        // Re-installing the UI delegate makes the table re-read the row count after the list
        // changed.
        itemsTable.updateUI();
    }

    public void onExit(TraversableContext traversableContext) {
        Iterator i = itemsList.iterator();
        while (i.hasNext()) {
            SyncObject o = (SyncObject) i.next();
            // Lookup by type and database. When it returns null, that row's flag is not carried
            // over.
            SyncObject obj = settings.getSyncObject(o.getType(), o.getDatabase());
            if (obj != null) {
                obj.setUsed(o.isUsed());
            }
        }
        ModelSynchronizationPhysicalOraclePreferences r = getModelSynchronizationPhysicalOraclePreferences(traversableContext);
        // The rebuild covers every sync object in settings, including those of other databases.
        r.rebuildHashStructure(settings);
    }

    @Override
    protected String getDialogName() {
        return DIALOG_NAME;
    }

    private ModelSynchronizationPhysicalOraclePreferences getModelSynchronizationPhysicalOraclePreferences(TraversableContext traversableContext) {
        return ModelSynchronizationPhysicalOraclePreferences.getInstance(traversableContext.getPropertyStorage());
    }

    class ItemsTableModel extends AbstractTableModel {

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return itemsList.size();
        }

        public String getColumnName(int col) {
            if (col == 0) {
                return "Type";
            } else {
                return "Synchronize";
            }
        }

        /**
         * Column 0 gives the type string and column 1 the used flag as a Boolean. The trailing
         * return is not reached with two columns.
         */
        public Object getValueAt(int row, int col) {
            SyncObject obj = (SyncObject) itemsList.get(row);

            if (col == 0) {
                return obj.getType();
            } else if (col == 1) {
                return obj.isUsed();
            }
            return new Integer(row * col);
        }

        public void setValueAt(Object value, int row, int col) {
            SyncObject obj = (SyncObject) itemsList.get(row);
            if (col == 1) {
                // The checkbox editor supplies a Boolean, which is unboxed onto the row object.
                obj.setUsed(((Boolean) value).booleanValue());
            }
        }

        @Override
        public Class getColumnClass(int col) {
            // Takes the class from row 0, which gives Boolean for column 1 and so a checkbox
            // renderer. With no rows, get(0) throws IndexOutOfBoundsException.
            return getValueAt(0, col).getClass();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Only the Synchronize column accepts edits.
            if (col == 0) {
                return false;
            }
            return true;
        }
    }
}
