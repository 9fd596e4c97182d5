/*
 * Builds the object-selection pages of the metadata extraction wizard: a schema selection table,
 * plus one tab per kind of database object. initSpecificObjects sorts a flat list of extracted
 * DBObjects by type into eleven lists. addTabs builds one table over each list, and
 * getSelectedObjects gathers the checked objects back into one list. Tables and lists share
 * references, so updateTables is needed after the lists change to refresh the display. A single
 * static instance is reused until clearInstance is called.
 */
package oracle.dbtools.crest.swingui.wizards.metadata.db2.v80;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl;
import oracle.dbtools.crest.swingui.wizards.metadata.DBMExtractionWizard;

public class DBMExtractionWizardDB2v80 extends AbstractDBMExtractionWizardImpl {

    /**
     * Holds the one shared instance; it stays set until clearInstance, so every getInstance call
     * in between gets the same object.
     */
    private static DBMExtractionWizardDB2v80 impl;

    /**
     * One table per object kind, created once by addTabs and null before that; each displays the
     * list field of the same kind declared below.
     */
    protected JTable tbAliases;
    protected JTable tbAuxTables;
    protected JTable tbDatabases;
    protected JTable tbTablespaces;
    protected JTable tbOwners;
    protected JTable tbStorageGroups;
    protected JTable tbProcedures;
    protected JTable tbDatatypes;
    protected JTable tbSequences;

    /**
     * Backing lists for the tabs. initSpecificObjects fills them and clearAll empties them in
     * place, so tables holding these references keep showing the current contents.
     */
    protected List aliases = new ArrayList();
    protected List auxTables = new ArrayList();
    protected List databases = new ArrayList();
    protected List tablespaces = new ArrayList();
    protected List owners = new ArrayList();
    protected List storageGroups = new ArrayList();
    protected List procedures = new ArrayList();
    protected List datatypes = new ArrayList();
    protected List sequences = new ArrayList();

    public DBMExtractionWizardDB2v80(DBMExtractionWizard wizard) {
        super(wizard);
    }

    /**
     * Creates the instance on the first call only; the wizard argument of any later call is
     * ignored until clearInstance resets the field, after which the next call builds a fresh
     * instance.
     */
    public static AbstractDBMExtractionWizardImpl getInstance(DBMExtractionWizard wizard) {
        if (impl == null) {
            impl = new DBMExtractionWizardDB2v80(wizard);
        }
        return impl;
    }

    /**
     * Dropping the reference makes the next getInstance build a new instance with new, empty lists
     * and no tabs.
     */
    public static void clearInstance() {
        impl = null;
    }

    /**
     * Each call replaces lsSchemas with a new empty list and builds a new schemas table on it, so
     * earlier schema entries are not carried into the new panel.
     */
    public JPanel getSecondTab() {
        JPanel p = new JPanel(new BorderLayout());
        lsSchemas = new ArrayList();
        tbSchemas = new JTable(new SchemasModel());
        // Column 1 holds the schema name, so it gets most of the width.
        tbSchemas.getColumnModel().getColumn(1).setPreferredWidth(300);
        JScrollPane sc = new JScrollPane(tbSchemas);
        p.add(sc, BorderLayout.CENTER);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton bt = new JButton(Messages.getString("DBMExtractionWizardDB2v80.SelectAll")); //$NON-NLS-1$
        bt.setMnemonic(KeyEvent.VK_S);
        bt.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Select All and Deselect All both delegate to checkAll over the schema list,
                // differing only in the flag passed.
                checkAll(tbSchemas, lsSchemas, true);
            }
        });
        JButton bt2 = new JButton(Messages.getString("DBMExtractionWizardDB2v80.DeselectAll")); //$NON-NLS-1$
        bt2.setMnemonic(KeyEvent.VK_D);
        bt2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkAll(tbSchemas, lsSchemas, false);
            }
        });
        chAllSelected = new JCheckBox(Messages.getString("DBMExtractionWizardDB2v80.AllSelected")); //$NON-NLS-1$
        // The check box mirrors a static flag in AbstractDBMExtractionHandler, so it starts with
        // whatever value was last set there, and each toggle writes the new value straight back to
        // that shared flag.
        chAllSelected.setSelected(AbstractDBMExtractionHandler.isAllSelected());
        chAllSelected.setToolTipText(Messages
                .getString("DBMExtractionWizardDB2v80.DefaultSelectionStatus")); //$NON-NLS-1$
        chAllSelected.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                AbstractDBMExtractionHandler.setAllSelected(chAllSelected.isSelected());
            }
        });
        panel.add(bt);
        panel.add(bt2);
        panel.add(chAllSelected);
        p.add(panel, BorderLayout.SOUTH);
        return p;
    }

    /**
     * Sets the flag on every DBObject in the list; the table is not told of the change, so its
     * view updates only after the caller refreshes it. An element that is not a DBObject makes the
     * cast throw ClassCastException.
     */
    protected void selectAll(JTable tbSelect, List ls, boolean sc) {

        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            DBObject element = (DBObject) iter.next();
            element.setSelected(sc);

        }

    }

    /**
     * Maps the selected tab index to its backing list; the cases follow the order in which addTabs
     * adds the tabs, so changing one order means changing the other. For example, index 6 is the
     * Owners tab and returns owners.
     */
    protected List getCurrentList() {
        switch (getTabbedPane().getSelectedIndex()) {
        case 0:
            return lsTables;
        case 1:
            return lsViews;
        case 2:
            return aliases;
        case 3:
            return auxTables;
        case 4:
            return databases;
        case 5:
            return tablespaces;
        case 6:
            return owners;
        case 7:
            return storageGroups;
        case 8:
            return procedures;
        case 9:
            return datatypes;
        case 10:
            return sequences;

        }
        // Any other index, including -1 when the tabbed pane has no selection, falls back to the
        // tables list.
        return lsTables;
    }

    protected void addTabs() {
        // tbTables doubles as a created-once marker: after the first call it is non-null, so later
        // calls add no duplicate tabs.
        if (tbTables == null) {
            tbTables = addTab(tbTables, lsTables, Messages.getString("DBMExtractionWizardDB2v80.Tables")); //$NON-NLS-1$
            tbViews = addTab(tbViews, lsViews, Messages.getString("DBMExtractionWizardDB2v80.Views")); //$NON-NLS-1$
            tbAliases = addTab(tbAliases, aliases, Messages.getString("DBMExtractionWizardDB2v80.Aliases")); //$NON-NLS-1$
            tbAuxTables = addTab(tbAuxTables, auxTables, Messages.getString("DBMExtractionWizardDB2v80.AuxTables")); //$NON-NLS-1$
            tbDatabases = addTab(tbDatabases, databases, Messages.getString("DBMExtractionWizardDB2v80.Databases")); //$NON-NLS-1$
            tbTablespaces = addTab(tbTablespaces, tablespaces, Messages
                    .getString("DBMExtractionWizardDB2v80.Tablespaces")); //$NON-NLS-1$
            // Owners use their own two-column model built by addOwnerTab instead of addTab.
            tbOwners = addOwnerTab(tbOwners, owners, Messages.getString("DBMExtractionWizardDB2v80.Owners")); //$NON-NLS-1$
            tbStorageGroups = addTab(tbStorageGroups, storageGroups, Messages
                    .getString("DBMExtractionWizardDB2v80.StorageGroups")); //$NON-NLS-1$
            tbProcedures = addTab(tbProcedures, procedures, Messages.getString("DBMExtractionWizardDB2v80.Procedures")); //$NON-NLS-1$
            tbDatatypes = addTab(tbDatatypes, datatypes, Messages.getString("DBMExtractionWizardDB2v80.Datatypes")); //$NON-NLS-1$
            tbSequences = addTab(tbSequences, sequences, Messages.getString("DBMExtractionWizardDB2v80.Sequences")); //$NON-NLS-1$
        }
    }

    /**
     * The table passed in is discarded and replaced, so the caller must keep the returned one. The
     * model wraps ls itself, so later changes to the list show once the model fires a change.
     */
    protected JTable addOwnerTab(JTable tb, List ls, String tabName) {
        tb = new JTable(new OwnerModel(ls));
        tb.getColumnModel().getColumn(0).setPreferredWidth(50);
        tb.getColumnModel().getColumn(1).setPreferredWidth(250);
        JScrollPane scpane = new JScrollPane(tb);
        getTabbedPane().addTab(tabName, scpane);
        return tb;
    }

    /**
     * Update Tables content.
     **/
    protected void updateTables() {
        // Firing a data change on each model makes the tables and their sorters pick up list
        // changes made outside their models. Every table is used here, so this must run only
        // after addTabs has created them, or it throws a NullPointerException.
        fireDataChanged(tbTables, tbViews, tbAliases, tbAuxTables, tbDatabases, tbTablespaces, tbOwners, tbStorageGroups, tbProcedures, tbDatatypes, tbSequences);
        // updateUI reinstalls each table's look-and-feel delegate, forcing a full relayout and
        // repaint after the change events.
        tbTables.updateUI();
        tbViews.updateUI();
        tbAliases.updateUI();
        tbAuxTables.updateUI();
        tbDatabases.updateUI();
        tbTablespaces.updateUI();
        tbOwners.updateUI();
        tbStorageGroups.updateUI();
        tbProcedures.updateUI();
        tbDatatypes.updateUI();
        tbSequences.updateUI();
    }

    /**
     * Builds a new list of every selected object, walking the kinds in the same order as the tabs;
     * with nothing selected it returns an empty list. For example, one selected view and one
     * selected sequence give [view, sequence].
     */
    public List getSelectedObjects() {
        List lsObject = new ArrayList();
        List ls;
        DBObject object;

        ls = lsTables;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = lsViews;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = aliases;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }

        ls = auxTables;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = databases;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = tablespaces;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = owners;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = storageGroups;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = procedures;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = datatypes;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        ls = sequences;
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            object = (DBObject) iter.next();
            if (object.isSelected()) {
                lsObject.add(object);
            }
        }
        return lsObject;
    }

    /**
     * Clears in place rather than assigning new lists, so models holding these references stay
     * attached to them.
     */
    protected void clearAll() {
        lsTables.clear();
        lsViews.clear();
        aliases.clear();
        auxTables.clear();
        databases.clear();
        tablespaces.clear();
        owners.clear();
        storageGroups.clear();
        procedures.clear();
        datatypes.clear();
        sequences.clear();
    }

    /**
     * Clearing first means a repeated call replaces the earlier contents instead of appending to
     * them.
     */
    protected void initSpecificObjects(List ls) {
        DBObject obj;
        String type;
        clearAll();
        for (Iterator iter = ls.iterator(); iter.hasNext();) {
            obj = (DBObject) iter.next();
            type = obj.getType();
            // Types are matched ignoring case, so "Storage Group" lands in storageGroups. A type
            // matching none of these strings, such as "STORAGE_GROUP", is dropped and never shown.
            if (type.equalsIgnoreCase("TABLE")) //$NON-NLS-1$
            {
                lsTables.add(obj);
            } else if (type.equalsIgnoreCase("VIEW")) //$NON-NLS-1$
            {
                lsViews.add(obj);
            } else if (type.equalsIgnoreCase("ALIAS")) //$NON-NLS-1$
            {
                aliases.add(obj);
            } else if (type.equalsIgnoreCase("AUX TABLE")) //$NON-NLS-1$
            {
                auxTables.add(obj);
            } else if (type.equalsIgnoreCase("DATABASE")) //$NON-NLS-1$
            {
                databases.add(obj);
            } else if (type.equalsIgnoreCase("TABLESPACE")) //$NON-NLS-1$
            {
                tablespaces.add(obj);
            } else if (type.equalsIgnoreCase("STORAGE GROUP")) //$NON-NLS-1$
            {
                storageGroups.add(obj);
            } else if (type.equalsIgnoreCase("PROCEDURE")) //$NON-NLS-1$
            {
                procedures.add(obj);
            } else if (type.equalsIgnoreCase("DATATYPE")) //$NON-NLS-1$
            {
                datatypes.add(obj);
            } else if (type.equalsIgnoreCase("OWNER")) //$NON-NLS-1$
            {
                owners.add(obj);
            } else if (type.equalsIgnoreCase("SEQUENCE")) //$NON-NLS-1$
            {
                sequences.add(obj);
            }
        }
    }

    /**
     * Two-column model over a list it holds by reference: column 0 is an editable selection flag
     * and column 1 the read-only name.
     */
    class OwnerModel extends AbstractTableModel {

        List list;

        public OwnerModel(List list) {
            this.list = list;
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return list.size();
        }

        /**
         * Header titles come from the message bundle; any column past 1 gets an empty title.
         */
        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("DBMExtractionWizardDB2v80.Selected"); //$NON-NLS-1$
            } else if (column == 1) {
                return Messages.getString("DBMExtractionWizardDB2v80.Owner"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }

        public boolean isCellEditable(int row, int column) {
            if (column == 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * The class is taken from row 0's value, so for column 0 it is the boxed result of
         * isSelected, which lets JTable choose a check-box renderer when that is a Boolean.
         */
        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

        public Object getValueAt(int row, int column) {
            DBObject obj = (DBObject)list.get(row);
            switch (column) {
            case 0:
                return obj.isSelected();
            case 1:
                return obj.getName();
            default:
                return new Integer(row * column);
            }
        }

        /**
         * Only edits to column 0 are applied, through the outer setSelected rather than on the
         * object directly; edits to other columns are ignored.
         */
        public void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                DBObject obj = (DBObject)list.get(row);
                setSelected(obj, ((Boolean) value).booleanValue());
            }
        }
    }

    /**
     * Unlike OwnerModel, this model reads the outer lsSchemas field on each call, so it always
     * shows whatever list lsSchemas currently refers to.
     */
    class SchemasModel extends AbstractTableModel {

        List list;

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            return lsSchemas.size();
        }

        public String getColumnName(int column) {
            if (column == 0) {
                return Messages.getString("DBMExtractionWizardDB2v80.Selected"); //$NON-NLS-1$
            } else if (column == 1) {
                return Messages.getString("DBMExtractionWizardDB2v80.Owner"); //$NON-NLS-1$
            }
            return ""; //$NON-NLS-1$
        }

        public boolean isCellEditable(int row, int column) {
            if (column == 0) {
                return true;
            } else {
                return false;
            }
        }

        public Class getColumnClass(int column) {
            return getValueAt(0, column).getClass();
        }

        public Object getValueAt(int row, int column) {
            DBObject obj = (DBObject) lsSchemas.get(row);
            switch (column) {
            case 0:
                return obj.isSelected();
            case 1:
                return obj.getName();
            default:
                return new Integer(row * column);
            }
        }

        /**
         * Edits reach the object through the outer setSelected, the same path the owner table
         * uses.
         */
        public void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                DBObject obj = (DBObject) lsSchemas.get(row);
                setSelected(obj, ((Boolean) value).booleanValue());
            }
        }
    }
}
