/*
 * Edits which privileges one user or group holds on every table and view of a UDB storage design.
 * The constructor builds two tabs with one row per table proxy or view proxy. Each row holds the
 * proxy followed by one JButton per privilege. initProperties sets each button's text from the
 * design's PermissionsUDB entries, the cell editor cycles that text on click, and setProperties
 * turns the texts back into permission entries, creating, rewriting or removing them. The button
 * texts are the only state shared between these steps, and the models hold the very JButton
 * objects the editor changes. OK and Apply both save and mark the user or group dirty; Cancel only
 * closes the lazily built dialog.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Runs as a panel placed inside its own JDialog by getDialog; column names double as privilege
 * names both when reading and when writing permissions.
 */
public class UserAndGroupPermissionsDialogUDB extends CustomDialog implements AbstractEditorConstants {

    private static final long serialVersionUID = -5507810685639529816L;

    /**
     * The three button texts are a cell's whole state: EMPTY_VALUE means not granted, CHECKED
     * granted, CHECKED_WITH_GRANT_OPTION granted with grant option.
     */
    private static String EMPTY_VALUE = ""; //$NON-NLS-1$
    private static String CHECKED = "v"; //$NON-NLS-1$
    private static String CHECKED_WITH_GRANT_OPTION = "v->"; //$NON-NLS-1$

    /**
     * Action command the cell editor puts on each button; only clicks carrying it advance the cell
     * state.
     */
    protected static final String EDIT = Messages.getString("UserAndGroupPermissionsDialogUDB.Edit"); //$NON-NLS-1$

    /**
     * The user or group being edited; setProperties links new permissions to it only when it is an
     * OwnerUDB or a UserGroupUDB.
     */
    private StorageObject storageObject;
    private TableProxySetUDB tablesSet;
    private TableViewProxySetUDB viewSet;
    private StorageDesignUDB storageDesign;

    private JButton bnCancel;

    private JTabbedPane tpane;
    private JPanel jpanel;
    /**
     * Reassigned by initTables and then by initViews, so after construction it refers to the views
     * panel.
     */
    private JPanel objectsPanel;
    private TableTable tablesTable;
    private ViewsTable viewsTable;
    private JDialog dialog;

    // Triggers the cancel button
    private Action escape = new AbstractAction() {
        // Clicking bnCancel programmatically runs CancelAction, so this closes without saving.
        public void actionPerformed(ActionEvent event) {
            bnCancel.doClick();
        }
    };

    /**
     * Order matters here: the tabbed pane is placed first and filled later by addTabs, and
     * initProperties must follow addTabs because it reads the rows just added.
     */
    public UserAndGroupPermissionsDialogUDB(ApplicationView parent, StorageDesign storageDesign, StorageObject userOrGroup) {
    	 super(parent);
        int TAB_COUNT = 1;

        this.storageDesign = (StorageDesignUDB)storageDesign;
        this.storageObject = userOrGroup;

        jpanel = new JPanel(new BorderLayout());
        jpanel.add(getTabbedPane(), BorderLayout.CENTER);

        JPanel p = new JPanel();
        JButton bnOK = null;
        JButton bnApply = null;

        // In read-only mode no OK or Apply button exists, so only the Close button remains and
        // nothing can be saved.
        if (isEditable()) {
            bnOK = new JButton(Messages.getString("UserAndGroupPermissionsDialogUDB.OK")); //$NON-NLS-1$
            bnOK.addActionListener(new OKAction());
            bnOK.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            bnOK.setMnemonic(KeyEvent.VK_O);
            p.add(bnOK);

            bnApply = new JButton(Messages.getString("UserAndGroupPermissionsDialogUDB.Apply")); //$NON-NLS-1$
            bnApply.addActionListener(new ApplyAction());
            bnApply.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            bnApply.setMnemonic(KeyEvent.VK_A);
            p.add(bnApply);

            bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        }

        String cancelMessage = null;

        if (isEditable()) {
            cancelMessage = Messages.getString("UserAndGroupPermissionsDialogUDB.Cancel"); //$NON-NLS-1$
        } else {
            cancelMessage = Messages.getString("UserAndGroupPermissionsDialogUDB.Close"); //$NON-NLS-1$
        }

        bnCancel = new JButton(cancelMessage);
        bnCancel.setMnemonic(KeyEvent.VK_C);
        bnCancel.addActionListener(new CancelAction());
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        p.add(bnCancel);

        jpanel.add(p, BorderLayout.SOUTH);

        addTabs();
        initProperties();

        add(jpanel, BorderLayout.CENTER);
    }
    
    @Override
    protected boolean isEditable() {

    	// Read-only whenever the application runs as a viewer or in logical-model-only mode; both
    	// table models also consult this before allowing cell edits.
    	boolean systemReadOnly = ApplicationView.IS_VIEWER || ApplicationView.LOGICAL_MODEL_ONLY;
    	return (!systemReadOnly);
    }

    protected void addTabs() {
        initTables();
        initViews();
    }

    private JTabbedPane getTabbedPane() {
        if (tpane == null) {
            tpane = new JTabbedPane();
            tpane.setPreferredSize(new Dimension(820, 320));
            tpane.setTabPlacement(SwingConstants.BOTTOM);
        }
        return tpane;
    }

    private void initTables() {
        // The cast expects the design's table set to be a TableProxySetUDB.
        tablesSet = (TableProxySetUDB)storageDesign.getTableProxySet();
        tablesTable = new TableTable();

        JScrollPane scp = new JScrollPane(tablesTable);
        scp.setPreferredSize(new Dimension(800, 320));
        scp.setHorizontalScrollBar(new JScrollBar());
        scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        objectsPanel = new JPanel();
        objectsPanel.add(scp);
        getTabbedPane().addTab(Messages.getString("UserAndGroupPermissionsDialogUDB.Tables"), objectsPanel); //$NON-NLS-1$
        tablesTable.updateUI();

        TablesModel tablesModel = (TablesModel)tablesTable.getModel();

        for (Iterator iterator = tablesSet.iterator(); iterator.hasNext();) {
            TableProxyUDB firstTable = (TableProxyUDB)iterator.next();

            // One empty JButton per table privilege follows the proxy in column 0, so each row is
            // as wide as TablesModel.getColumnCount, the privilege count plus one; texts are set
            // later by initProperties.
            String[] privileges = PermissionsUDB.getTablePrivilegesValues();
            Vector rowData = new Vector();
            rowData.addElement(firstTable);

            for (int i = 0; i < privileges.length; i++) {
                JButton button = new JButton();
                rowData.addElement(button);
            }

            tablesModel.addRow(rowData.toArray());
        }
    }

    /**
     * Same layout as initTables but built from the view privilege list, and only this table is
     * limited to single row selection.
     */
    private void initViews() {
        viewSet = (TableViewProxySetUDB)storageDesign.getTableViewProxySet();
        viewsTable = new ViewsTable();
        viewsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scp = new JScrollPane(viewsTable);
        scp.setPreferredSize(new Dimension(800, 320));
        scp.setHorizontalScrollBar(new JScrollBar());
        scp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        objectsPanel = new JPanel();
        objectsPanel.add(scp);
        getTabbedPane().addTab(Messages.getString("UserAndGroupPermissionsDialogUDB.Views"), objectsPanel); //$NON-NLS-1$
        viewsTable.updateUI();

        ViewsModel viewsModel = (ViewsModel)viewsTable.getModel();

        for (Iterator iterator = viewSet.iterator(); iterator.hasNext();) {
            TableViewProxyUDB firstView = (TableViewProxyUDB)iterator.next();

            String[] privileges = PermissionsUDB.getViewPrivilegesValues();
            Vector rowData = new Vector();
            rowData.addElement(firstView);

            for (int i = 0; i < privileges.length; i++) {
                JButton button = new JButton();
                rowData.addElement(button);
            }

            viewsModel.addRow(rowData.toArray());
        }
    }

    /**
     * Scans columns 1 onward and returns true at the first button showing CHECKED or
     * CHECKED_WITH_GRANT_OPTION; a row of empty buttons gives false, which makes setProperties
     * drop that row's permission.
     */
    private boolean hasSelectedTablePrivileges(int row) {
        for (int j = 1; j < tablesTable.getColumnCount(); j++) {
            if (tablesTable.getValueAt(row, j) instanceof JButton) {
                JButton button = (JButton)tablesTable.getValueAt(row, j);

                if (button.getText().equals(CHECKED)) {
                    return true;
                }

                if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * View counterpart of hasSelectedTablePrivileges, with the same rule.
     */
    private boolean hasSelectedViewPrivileges(int row) {
        for (int j = 1; j < viewsTable.getColumnCount(); j++) {
            if (viewsTable.getValueAt(row, j) instanceof JButton) {
                JButton button = (JButton)viewsTable.getValueAt(row, j);

                if (button.getText().equals(CHECKED)) {
                    return true;
                }

                if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getCaption() {
        return Messages.getString("UserAndGroupPermissionsDialogUDB.Permissions"); //$NON-NLS-1$
    }

    /**
     * Linear search of the design's permission set for the first entry whose user or group is
     * owner and whose table or view is storage, compared by reference; returns null when none
     * matches.
     */
    private PermissionsUDB getPermission(StorageObject owner, StorageObject storage) {
        for (Iterator iterator = storageDesign.getPermissionsSet().iterator(); iterator.hasNext();) {
            PermissionsUDB permission = (PermissionsUDB)iterator.next();

            if (((permission.getUser() == owner) || (permission.getGroup() == owner))
                && ((permission.getTable() == storage) || (permission.getView() == storage))) {
                return permission;
            }
        }

        return null;
    }

    /**
     * For each row, finds the permission for storageObject and that proxy. Each button column's
     * name, which is the privilege name, is tested against the plain privileges first and the
     * grant-option privileges second. Example: a name found in getPrivileges gives CHECKED even if
     * it is also among the grant-option privileges. A row without a permission gets all empty
     * buttons.
     */
    public void initProperties() {
        for (int i = 0; i < tablesTable.getRowCount(); i++) {
            TableProxyUDB tableProxy = (TableProxyUDB)tablesTable.getValueAt(i, 0);
            
            PermissionsUDB permission = getPermission(storageObject, tableProxy);

            // Column 0 holds the proxy, so the instanceof test limits the work to privilege
            // buttons.
            for (int j = 0; j < tablesTable.getColumnCount(); j++) {
                if (tablesTable.getValueAt(i, j) instanceof JButton) {
                    JButton button = (JButton)tablesTable.getValueAt(i, j);

                    if (permission != null) {
                        if (permission.getPrivileges().indexOf(tablesTable.getColumnName(j)) > -1) {
                            button.setText(CHECKED);
                            button.updateUI();
                        } else if (permission.getPrivilegesWithGrantOption()
                            .indexOf(tablesTable.getColumnName(j)) > -1) {
                            button.setText(CHECKED_WITH_GRANT_OPTION);                            
                            button.updateUI();                            
                        } else {
                            button.setText(EMPTY_VALUE);                            
                            button.updateUI();                            
                        }
                    } else {
                        button.setText(EMPTY_VALUE);                        
                        button.updateUI();                        
                    }
                }
            }
        }

        // Views are loaded by the same rules, looking permissions up by view proxy.
        for (int i = 0; i < viewsTable.getRowCount(); i++) {
            TableViewProxyUDB viewProxy = (TableViewProxyUDB)viewsTable.getValueAt(i, 0);
            
            PermissionsUDB permission = getPermission(storageObject, viewProxy);

            for (int j = 0; j < viewsTable.getColumnCount(); j++) {
                if (viewsTable.getValueAt(i, j) instanceof JButton) {
                    JButton button = (JButton)viewsTable.getValueAt(i, j);

                    if (permission != null) {
                        if (permission.getPrivileges().indexOf(viewsTable.getColumnName(j)) > -1) {
                            button.setText(CHECKED);                            
                            button.updateUI();                            
                        } else if (permission.getPrivilegesWithGrantOption()
                            .indexOf(viewsTable.getColumnName(j)) > -1) {
                            button.setText(CHECKED_WITH_GRANT_OPTION);                            
                            button.updateUI();                            
                        } else {
                            button.setText(EMPTY_VALUE);                            
                            button.updateUI();
                        }
                    } else {
                        button.setText(EMPTY_VALUE);                        
                        button.updateUI();
                    }
                }
            }
        }
    }

    /**
     * Writes the button texts back into the design. A row with at least one selected button reuses
     * or creates its permission, clears it, then re-adds each CHECKED column through setPrivileges
     * and each CHECKED_WITH_GRANT_OPTION column through setPrivilegesWithGrantOption. A row with
     * none removes any existing permission.
     */
    protected void setProperties() {
        for (int i = 0; i < tablesTable.getRowCount(); i++) {
            TableProxyUDB tableProxy = (TableProxyUDB)tablesTable.getValueAt(i, 0);
            
            PermissionsUDB permission = getPermission(storageObject, tableProxy);
        	boolean globalPriviledges = hasSelectedTablePrivileges(i);
            if (globalPriviledges) {
                // A new permission is tied to the table and to storageObject as user or as group;
                // for any other storage object type neither is set.
                if (permission == null) {
                    permission = storageDesign.getPermissionsSet().createPermissions();

                    permission.setTable(tableProxy);
                    if (storageObject instanceof OwnerUDB) {
                        permission.setUser((OwnerUDB)storageObject);
                    } else if (storageObject instanceof UserGroupUDB) {
                        permission.setGroup((UserGroupUDB)storageObject);
                    }
                }

                // Clearing first drops privileges whose buttons were emptied, since the loop below
                // only adds.
                permission.clear();

                for (int j = 0; j < tablesTable.getColumnCount(); j++) {
                    if (tablesTable.getValueAt(i, j) instanceof JButton) {
                        JButton button = (JButton)tablesTable.getValueAt(i, j);

                        if (button.getText().equals(CHECKED)) {
                            permission.setPrivileges(tablesTable.getColumnName(j));
                        } else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
                            permission.setPrivilegesWithGrantOption(tablesTable.getColumnName(j));
                        }
                    }
                }
            } 
            else
            {
            	if (permission != null)
            	{
            		storageDesign.getPermissionsSet().remove(permission);
            	}
            }
        }

        // Same rules for views, with setView in place of setTable.
        for (int i = 0; i < viewsTable.getRowCount(); i++) {
            TableViewProxyUDB viewProxy = (TableViewProxyUDB)viewsTable.getValueAt(i, 0);            
            
            PermissionsUDB permission = getPermission(storageObject, viewProxy);
            boolean globalPriviledges = hasSelectedViewPrivileges(i);
            if (globalPriviledges) {
                if (permission == null) {
                    permission = storageDesign.getPermissionsSet().createPermissions();

                    permission.setView(viewProxy);
                    if (storageObject instanceof OwnerUDB) {
                        permission.setUser((OwnerUDB)storageObject);
                    } else if (storageObject instanceof UserGroupUDB) {
                        permission.setGroup((UserGroupUDB)storageObject);
                    }
                }

                permission.clear();

                for (int j = 0; j < viewsTable.getColumnCount(); j++) {
                    if (viewsTable.getValueAt(i, j) instanceof JButton) {
                        JButton button = (JButton)viewsTable.getValueAt(i, j);

                        if (button.getText().equals(CHECKED)) {
                            permission.setPrivileges(viewsTable.getColumnName(j));
                        } else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
                            permission.setPrivilegesWithGrantOption(viewsTable.getColumnName(j));
                        }
                    }
                }
            } 
            else
            {
            	if (permission != null)
            	{
            		storageDesign.getPermissionsSet().remove(permission);
            	}
            }
        }
    }

    /**
     * Disposes the window from getDialog, building it first if it was never created.
     */
    protected void close() {
        getDialog().dispose();
    }

    /**
     * Built on first use as a modal, non-resizable dialog owned by the application frame and
     * holding this panel; later calls return the same instance.
     */
    protected Window getDialog() {
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("UserAndGroupPermissionsDialogUDB.Permissions")); //$NON-NLS-1$
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(this);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
            dialog.setModal(true);
        }

        return dialog;
    }

    protected String getHelpIndex() {
        return null;
    }

    /**
     * Centers and then shows; since the dialog is modal, setVisible does not return until the
     * dialog is closed.
     */
    public void showDialog() {
        oracle.dbtools.crest.util.gui.swing.CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }

    private class CancelAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            close();
        }
    }

    /**
     * Saves, flags the edited user or group dirty, then closes.
     */
    private class OKAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            setProperties();
            storageObject.setDirty(true);
            close();
        }
    }

    /**
     * Saves and flags dirty like OK but keeps the dialog open for further edits.
     */
    private class ApplyAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            setProperties();
            storageObject.setDirty(true);
        }
    }

    /**
     * Column count and names come from PermissionsUDB's view privilege list rather than from
     * stored column identifiers: column 0 is the view, column i is privilege i - 1.
     */
    public class ViewsModel extends DefaultTableModel {

        public int getColumnCount() {
            return PermissionsUDB.getViewPrivilegesValues().length + 1;
        }

        /**
         * Returns 0 while dataVector is still null instead of failing.
         */
        public int getRowCount() {
            if (dataVector == null) {
                return 0;
            }

            return dataVector.size();
        }

        /**
         * The loop amounts to privileges[columnIndex - 1] for indexes 1 up to getColumnCount() -
         * 1; column 3, for example, gives privileges[2]. Any index past the last column yields an
         * empty name.
         */
        public String getColumnName(int columnIndex) {
            String[] privileges = PermissionsUDB.getViewPrivilegesValues();

            if (columnIndex == 0) {
                return Messages.getString("UserAndGroupPermissionsDialogUDB.View"); //$NON-NLS-1$
            }

            for (int i = 0; i < getColumnCount(); i++) {
                if (columnIndex == i) {
                    return privileges[i - 1].toString();
                }
            }

            return ""; //$NON-NLS-1$
        }

        /**
         * Only privilege columns can be edited, and none of them when the dialog is read-only.
         */
        public boolean isCellEditable(int row, int column) {
            if (!isEditable()) {
                return false;
            }
            
            if (column > 0) {
                return true;
            }

            return false;
        }

        public Vector getData() {
            return dataVector;
        }

        public void setData(Vector data) {
            dataVector = data;
        }

        /**
         * Read from the first row, so column 0 reports the proxy's class and the other columns
         * JButton.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
    }

    class ViewsTable extends JTable {

        ViewsModel dataModel;

        public ViewsTable() {
            dataModel = new ViewsModel();
            setModel(dataModel);
        }

        /**
         * Clear the item of the list
         */
        public void clearTable() {
            // Removes from the last row backward so the remaining indexes stay valid as rows go.
            for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
                dataModel.removeRow(i);
            }
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }

        /**
         * A new renderer is created on every call: a label for the proxy in column 0, a button for
         * privilege cells.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (column == 0) {
                return new LabelTableCellRenderer();
            }

            return new ButtonTableCellRenderer();
        }

        /**
         * Column 0 gets the table's current editor field, though it is never edited because
         * isCellEditable is false there; every privilege cell gets a fresh ButtonTableCellEditor.
         */
        public TableCellEditor getCellEditor(int row, int column) {
            if (column == 0) {
                return super.getCellEditor();
            }

            return new ButtonTableCellEditor();
        }
    }

    /**
     * Same structure as ViewsTable over a TablesModel, keeping the default selection mode.
     */
    class TableTable extends JTable {

        TablesModel dataModel;

        public TableTable() {
            dataModel = new TablesModel();
            setModel(dataModel);
        }

        /**
         * Clear the item of the list
         */
        public void clearTable() {
            for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
                dataModel.removeRow(i);
            }
        }

        public JTableHeader getHeader() {
            return tableHeader;
        }

        public TableCellRenderer getCellRenderer(int row, int column) {
            if (column == 0) {
                return new LabelTableCellRenderer();
            }

            return new ButtonTableCellRenderer();
        }

        public TableCellEditor getCellEditor(int row, int column) {
            if (column == 0) {
                return super.getCellEditor();
            }
            return new ButtonTableCellEditor();
        }
    }

    /**
     * Edits by changing the JButton stored in the model itself: a click cycles its text, and
     * getCellEditorValue hands back that same object.
     */
    class ButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        JButton button;

        /**
         * A click with the EDIT command advances the state from empty to CHECKED, then to
         * CHECKED_WITH_GRANT_OPTION, then back to empty; a null text becomes empty. Example: three
         * clicks on an empty cell bring it back to empty. Any other command sets the text to
         * itself, leaving it unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            if (EDIT.equals(e.getActionCommand())) {
                JButton btnPriv = (JButton)e.getSource();
                if (btnPriv.getText() == null)
                {
                	btnPriv.setText(EMPTY_VALUE);
                }
                else if (btnPriv.getText().equals(CHECKED)) {
                	btnPriv.setText(CHECKED_WITH_GRANT_OPTION);
                } else if (btnPriv.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
                	btnPriv.setText(EMPTY_VALUE);
                } else if (btnPriv.getText().equals(EMPTY_VALUE)) {
                	btnPriv.setText(CHECKED); 
                }
            } else {

                button.setText(button.getText().toString());
            }
        }

        public Object getCellEditorValue() {
            return button;
        }

        /**
         * Uses the model's own button as the editor component, so clicks change the stored object;
         * setting the EDIT command routes them into the cycling branch of actionPerformed.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
            button = (JButton)value;
            button.setOpaque(true);
            button.setBackground(table.getBackground());
            button.setActionCommand(EDIT);
            // Listeners left by earlier editors are removed before this one is added, so the
            // button keeps a single editor listener.
            CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
            button.addActionListener(this);
            button.setBorderPainted(false);
            return button;
        }
    };

    class ButtonTableCellRenderer extends JButton implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            setOpaque(true);
            setBackground(table.getBackground());
            // Shows the model button's text after two leading spaces; a null cell shows nothing.
            setText(value == null ? "" : "  " + ((JButton)value).getText()); //$NON-NLS-1$ //$NON-NLS-2$
            return this;
        }

    }

    class LabelTableCellRenderer extends JLabel implements TableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            setOpaque(true);
            setBackground(table.getBackground());
            setHorizontalAlignment(SwingConstants.LEFT);
            // Shows the value's toString, here the proxy, after two leading spaces; a null cell
            // shows nothing.
            setText(value == null ? "" : "  " + value.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            return this;
        }

    }

    /**
     * Mirror of ViewsModel that uses the table privilege list, with the table proxy in column 0.
     */
    public class TablesModel extends DefaultTableModel {

        public int getColumnCount() {
            return PermissionsUDB.getTablePrivilegesValues().length + 1;
        }

        public int getRowCount() {
            if (dataVector == null) {
                return 0;
            }

            return dataVector.size();
        }

        /**
         * As in ViewsModel, column i maps to privileges[i - 1], and out-of-range indexes give an
         * empty name.
         */
        public String getColumnName(int columnIndex) {
            String[] privileges = PermissionsUDB.getTablePrivilegesValues();

            if (columnIndex == 0) {
                return Messages.getString("UserAndGroupPermissionsDialogUDB.Table"); //$NON-NLS-1$
            }

            for (int i = 0; i < getColumnCount(); i++) {
                if (columnIndex == i) {
                    return privileges[i - 1].toString();
                }
            }

            return ""; //$NON-NLS-1$
        }

        public boolean isCellEditable(int row, int column) {
            if (!isEditable()) {
                return false;
            }

            if (column > 0) {
                return true;
            }

            return false;
        }

        public Vector getData() {
            return dataVector;
        }

        public void setData(Vector data) {
            dataVector = data;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
    }
}
