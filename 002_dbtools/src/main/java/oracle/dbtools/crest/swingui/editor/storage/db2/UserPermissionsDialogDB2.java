/*
 * Shows and edits, in a modal dialog, the DB2 privileges that one storage object holds on each
 * table, view and auxiliary table of a storage design. The constructor builds three tabs. Each tab
 * is a JTable whose first column holds the design object and whose other columns hold one JButton
 * per privilege name taken from PermissionsDB2. initProperties then reads the design's permissions
 * set and writes a marker text into each button, and clicking a cell cycles that text.
 * setProperties later turns the texts back into permission objects, creating, rewriting or
 * removing them, so the button texts are the state shared between loading, editing and saving.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PermissionsDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxySetDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Content panel of the permissions window; getDialog wraps it in a JDialog the first time it is
 * asked for, and OK, Apply and Cancel act on that window.
 */
public class UserPermissionsDialogDB2 extends CustomDialog implements AbstractEditorConstants
{
    private static final long serialVersionUID = -1498723237225563023L;
    /**
     * The three cell states a privilege button can show: not granted, granted, and granted with
     * grant option. All loading, editing and saving code compares button text against exactly
     * these strings with equals, so changing one of them changes what is read and written
     * everywhere.
     */
    private static String EMPTY_VALUE = "";
    private static String CHECKED = "v";
    private static String CHECKED_WITH_GRANT_OPTION = "v->";
    /**
     * Action command put on each cell button by ButtonTableCellEditor; actionPerformed uses it to
     * tell a click that should cycle the cell state from any other action.
     */
    protected static final String EDIT =  Messages.getString("UserPermissionsDialogDB2.Edit"); //$NON-NLS-1$

    /**
     * The object whose grants are shown. getPermission matches it by identity against
     * PermissionsDB2.getUser(), and setProperties assigns it as user of new permissions only when
     * it is an Owner.
     */
    private StorageObject storageObject;
    private TableProxySetDB2 tablesSet;
    private TableViewProxySetDB2 viewSet;
    private AUXTableSetDB2 auxTableSet;
    /**
     * Design that supplies the three object sets and the permissions set; cast from the
     * StorageDesign passed in, so a design of another type fails in the constructor.
     */
    private AbstractStorageDesignDB2 storageDesign;
    private JButton bnCancel;
    private JTabbedPane tpane;
    private JPanel jpanel;
    private JPanel objectsPanel;

    /**
     * One table per tab. Rows are filled once in addTabs and later read by row index in
     * initProperties and setProperties.
     */
    private TableTable tablesTable;
    private ViewsTable viewsTable;
    private AuxTableTable auxTableTable;

    private JDialog dialog;

    /**
     * Clicks the Cancel button programmatically, so whatever triggers this action closes the
     * window through the same CancelAction path, without saving.
     */
    private Action escape = new AbstractAction()
    {

        public void actionPerformed(ActionEvent e)
        {
            bnCancel.doClick();
        }
    };

    /**
     * Construction order matters: the tab pane goes into the panel first, addTabs then creates the
     * rows, and only after that can initProperties read each row's object and set the button
     * texts. Moving initProperties before addTabs would leave every button blank.
     */
    public UserPermissionsDialogDB2(ApplicationView parent,
            StorageDesign storageDesign, StorageObject storageObject)
    {
        super(parent);
        this.storageDesign = (AbstractStorageDesignDB2) storageDesign;

        this.storageObject = storageObject;

        jpanel = new JPanel(new BorderLayout());

        jpanel.add(getTabbedPane(), BorderLayout.CENTER);

        JPanel bnPanel = new JPanel();
        // OK and Apply are only added when isEditable is true; in read-only mode the dialog has
        // just one button, labelled Close instead of Cancel, and nothing can reach setProperties.
        if (isEditable()) {
	        JButton ok = new JButton(Messages.getString("UserPermissionsDialogDB2.OK")); //$NON-NLS-1$
	        ok.addActionListener(new OKAction());
	        ok.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        ok.setMnemonic('O');
	        bnPanel.add(ok);
	
	        JButton apply = new JButton(Messages.getString("UserPermissionsDialogDB2.Apply")); //$NON-NLS-1$
	        apply.addActionListener(new ApplyAction());
	        apply.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        apply.setMnemonic('A');
	        bnPanel.add(apply);
        	ok.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        	apply.setPreferredSize(MessageDialogs.BUTTON_SIZE);        		
        }
               
        bnCancel=new JButton(isEditable()?Messages.getString("UserPermissionsDialogDB2.Cancel"):Messages.getString("UserPermissionsDialogDB2.Close")); //$NON-NLS-1$ //$NON-NLS-2$ 
        bnCancel.setMnemonic('C');
        
        bnCancel.addActionListener(new CancelAction());
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        int add = 1;
        bnPanel.add(bnCancel);

        // add bnPanel & Ok, apply, cancel buttons
        jpanel.add(bnPanel, BorderLayout.SOUTH);

        // add entity property tabs
        addTabs();

        // init properties
        initProperties();

        add(jpanel, BorderLayout.CENTER);

    }

    /**
     * True unless the application runs as a viewer or in logical-model-only mode. The three table
     * models also use this to refuse every cell edit.
     */
    protected boolean isEditable() {
    	return !ApplicationView.IS_VIEWER && !ApplicationView.LOGICAL_MODEL_ONLY;
	}

	/**
	 * Builds the tabs in a fixed order, Tables, Views, Aux Tables, and fills each table's rows
	 * from the design.
	 */
	protected void addTabs()
    {
        initTables();
        initViews();
        initAuxTables();
    }

    /**
     * Creates the tab pane lazily, so the constructor and each init method share the same instance
     * no matter which calls it first.
     */
    private JTabbedPane getTabbedPane()
    {
        if (tpane == null)
        {
            tpane = new JTabbedPane();
            tpane.setPreferredSize(new Dimension(820, 320));
            tpane.setTabPlacement(JTabbedPane.BOTTOM);
        }
        return tpane;
    }

    /**
     * Adds the Tables tab and one row per table proxy in the design. Each row is the proxy
     * followed by a fresh JButton for each table privilege value, so the row width always equals
     * TablesModel.getColumnCount(), which uses the same array length plus one. Buttons start with
     * no text; initProperties sets them.
     */
    private void initTables()
    {
        tablesSet = (TableProxySetDB2) storageDesign.getTableProxySet();

        tablesTable = new TableTable();

        JScrollPane scrollPane = new JScrollPane(tablesTable);

        scrollPane.setPreferredSize(new Dimension(800, 320));
        scrollPane.setHorizontalScrollBar(new JScrollBar());
        scrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        objectsPanel = new JPanel();
        objectsPanel.add(scrollPane);

        getTabbedPane().addTab(
                Messages.getString("UserPermissionsDialogDB2.Tables"), objectsPanel); //$NON-NLS-1$
        tablesTable.updateUI();
        // The model was created in the TableTable constructor, so this cast holds.
        TablesModel dataModel = (TablesModel) tablesTable.getModel();

        Iterator iterator = tablesSet.iterator();
        TableProxyDB2 tableProxy;
        String[] tablePrivilegesValues;
        Vector vector;
        while (iterator.hasNext())
        {
            tableProxy = (TableProxyDB2) iterator.next();
            // Read again for every row; only its length is used here, to decide how many button
            // cells the row needs.
            tablePrivilegesValues = PermissionsDB2.getTablePrivilegesValues();
            vector = new Vector();
            vector.addElement(tableProxy);
            for (int i = 0; i < tablePrivilegesValues.length; i++)
                vector.addElement(new JButton());
            // Each row holds its own button instances, so changing the text of one cell never
            // affects another row.
            dataModel.addRow(vector.toArray());
        }
    }

    /**
     * Same as initTables but for the view proxies, with the view privilege list deciding the
     * number of button columns and single-row selection enabled.
     */
    private void initViews()
    {
        viewSet = (TableViewProxySetDB2) storageDesign.getTableViewProxySet();
        viewsTable = new ViewsTable();
        viewsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(viewsTable);
        scrollPane.setPreferredSize(new Dimension(800, 320));
        scrollPane.setHorizontalScrollBar(new JScrollBar());
        scrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        objectsPanel = new JPanel();
        objectsPanel.add(scrollPane);
        getTabbedPane().addTab(
                Messages.getString("UserPermissionsDialogDB2.Views"), objectsPanel); //$NON-NLS-1$
        viewsTable.updateUI();
        ViewsModel dataModel = (ViewsModel) viewsTable.getModel();

        Iterator iterator = viewSet.iterator();
        TableViewProxyDB2 viewProxy;
        String[] viewPrivilegesValues;
        Vector vector;
        while (iterator.hasNext())
        {
            viewProxy = (TableViewProxyDB2) iterator.next();
            viewPrivilegesValues = PermissionsDB2.getViewPrivilegesValues();
            vector = new Vector();
            vector.addElement(viewProxy);
            for (int i = 0; i < viewPrivilegesValues.length; i++)
                vector.addElement(new JButton());
            dataModel.addRow(vector.toArray());
        }
    }

    /**
     * Same as initTables but for auxiliary tables, which come straight from the design without a
     * cast on the set, with the aux table privilege list deciding the button columns.
     */
    private void initAuxTables()
    {
        auxTableSet= storageDesign.getAUXTableSet();
        auxTableTable = new AuxTableTable();
        auxTableTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(auxTableTable);
        scrollPane.setPreferredSize(new Dimension(800, 320));
        scrollPane.setHorizontalScrollBar(new JScrollBar());
        scrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        objectsPanel = new JPanel();
        objectsPanel.add(scrollPane);
        getTabbedPane().addTab(
                Messages.getString("UserPermissionsDialogDB2.AuxTables"), objectsPanel); //$NON-NLS-1$
        auxTableTable.updateUI();
        AuxTablesModel dataModel = (AuxTablesModel) auxTableTable.getModel();

        Iterator iterator = auxTableSet.iterator();
        AUXTableDB2 auxTable;
        String[] auxTablePrivilegesValues;
        Vector vector;
        while (iterator.hasNext())
        {
            auxTable = (AUXTableDB2) iterator.next();
            auxTablePrivilegesValues = PermissionsDB2.getAuxTablePrivilegesValues();
            vector = new Vector();
            vector.addElement(auxTable);
            for (int i = 0; i < auxTablePrivilegesValues.length; i++)
                vector.addElement(new JButton());
            dataModel.addRow(vector.toArray());
        }
    }

    /**
     * Reports whether any privilege cell in the given row is marked, with or without grant option.
     * Column 0 is skipped because it holds the table proxy, not a button. setProperties uses the
     * result to decide whether the row keeps a permission object or loses it.
     */
    private boolean hasSelectedTablePrivileges(int row)
    {
        JButton jbutton;
        for (int column = 1; column < tablesTable.getColumnCount(); column++)
        {
            if (tablesTable.getValueAt(row, column) instanceof JButton)
            {
                jbutton = (JButton) tablesTable.getValueAt(row, column);
                if (jbutton.getText().equals(CHECKED))
                    return true;
                else if (jbutton.getText().equals(CHECKED_WITH_GRANT_OPTION))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same check as hasSelectedTablePrivileges, applied to a row of the aux table tab.
     */
    private boolean hasSelectedAuxTablePrivileges(int row)
    {
        JButton jbutton;
        for (int column = 1; column < auxTableTable.getColumnCount(); column++)
        {
            if (auxTableTable.getValueAt(row, column) instanceof JButton)
            {
                jbutton = (JButton) auxTableTable.getValueAt(row, column);
                if (jbutton.getText().equals(CHECKED))
                    return true;
                else if (jbutton.getText().equals(CHECKED_WITH_GRANT_OPTION))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same check as hasSelectedTablePrivileges, applied to a row of the views tab.
     */
    private boolean hasSelectedViewPrivileges(int row)
    {
        JButton jbutton;
        for (int column = 1; column < viewsTable.getColumnCount(); column++)
        {
            if (viewsTable.getValueAt(row, column) instanceof JButton)
            {
                jbutton = (JButton) viewsTable.getValueAt(row, column);
                if (jbutton.getText().equals(CHECKED))
                    return true;
                else if (jbutton.getText().equals(CHECKED_WITH_GRANT_OPTION))
                    return true;
            }
        }
        return false;
    }

    public String getCaption()
    {
        return Messages.getString("UserPermissionsDialogDB2.Permissions"); //$NON-NLS-1$
    }

    /**
     * Finds the permission linking user p1 to object p2 by reference equality, accepting p2 as the
     * table, the view or the aux table of the permission. Returns the first match in the set's
     * iteration order, or null when there is none, which callers treat as "nothing granted yet".
     */
    private PermissionsDB2 getPermission(StorageObject p1, StorageObject p2)
    {
        PermissionsDB2 permissions;
        Iterator iterator = storageDesign.getPermissionsSet().iterator();
        while (iterator.hasNext())
        {
            permissions = (PermissionsDB2) iterator.next();
            if (permissions.getUser() == p1
                    && (permissions.getTable() == p2	|| permissions.getView() == p2 || permissions.getAuxTable() == p2))
                return permissions;
        }
        return null;
    }

    /**
     * Loads the design's grants into the three tables. For each row it looks up the permission for
     * storageObject and that row's object, then sets each button from the permission strings: a
     * column counts as granted when its column name occurs anywhere in getPrivileges(), otherwise
     * as granted with grant option when it occurs in getPrivilegesWithGrantOption(), otherwise
     * empty. For example, a column named SELECT with privileges "SELECT,INSERT" shows the plain
     * checked marker even if the grant option string also contains SELECT. Rows without a
     * permission get all cells cleared.
     */
    public void initProperties()
    {
        PermissionsDB2 permissions;
        JButton jbutton;
        TableProxyDB2 tableProxy;
        TableViewProxyDB2 viewProxy;
        AUXTableDB2 auxTable;
        String privileges;
        String privilegesWithGrantOption;

        for (int row = 0; row < tablesTable.getRowCount(); row++)
        {
            // Column 0 holds the object placed there by initTables; the instanceof test below
            // skips it because it is not a JButton.
            tableProxy = (TableProxyDB2) tablesTable.getValueAt(row, 0);
            permissions = getPermission(storageObject, tableProxy);
            for (int column = 0; column < tablesTable.getColumnCount(); column++)
            {
                if (tablesTable.getValueAt(row, column) instanceof JButton)
                {
                    jbutton = (JButton) tablesTable.getValueAt(row, column);
                    if (permissions != null)
                    {
                        // Assign Values
                    	privileges = permissions.getPrivileges();
                    	privilegesWithGrantOption = permissions.getPrivilegesWithGrantOption();
                        if (privileges.indexOf(tablesTable.getColumnName(column)) > -1)
                        {
                            jbutton.setText(CHECKED);
                            jbutton.updateUI();
                        }
                        else if (privilegesWithGrantOption.indexOf(tablesTable.getColumnName(column)) > -1)
                        {
                            jbutton.setText(CHECKED_WITH_GRANT_OPTION);
                            jbutton.updateUI();
                        }
                        else
                        {
                            jbutton.setText(EMPTY_VALUE);
                            jbutton.updateUI();
                        }
                    }
                    else
                    {
                        jbutton.setText(EMPTY_VALUE);
                        jbutton.updateUI();
                    }
                }
            }
        }

        // Same loading rule as for tables, applied to the views tab.
        for (int row = 0; row < viewsTable.getRowCount(); row++)
        {
            viewProxy = (TableViewProxyDB2) viewsTable.getValueAt(row, 0);
            permissions = getPermission(storageObject, viewProxy);
            for (int column = 0; column < viewsTable.getColumnCount(); column++)
            {
                if (viewsTable.getValueAt(row, column) instanceof JButton)
                {
                    jbutton = (JButton) viewsTable.getValueAt(row, column);
                    if (permissions != null)
                    {
                        // Assign Values
                    	privileges = permissions.getPrivileges();
                    	privilegesWithGrantOption = permissions.getPrivilegesWithGrantOption();
                        if (privileges.indexOf(viewsTable.getColumnName(column)) > -1)
                        {
                            jbutton.setText(CHECKED);
                            jbutton.updateUI();
                        }
                        else if (privilegesWithGrantOption.indexOf(viewsTable.getColumnName(column)) > -1)
                        {
                            jbutton.setText(CHECKED_WITH_GRANT_OPTION);
                            jbutton.updateUI();
                        }
                        
                        else
                        {
                            jbutton.setText(EMPTY_VALUE);
                            jbutton.updateUI();
                        }
                    }
                    else
                    {
                        jbutton.setText(EMPTY_VALUE);
                        jbutton.updateUI();
                    }
                }
            }
        }
        // Same loading rule as for tables, applied to the aux table tab.
        for (int row = 0; row < auxTableTable.getRowCount(); row++)
        {
            auxTable = (AUXTableDB2) auxTableTable.getValueAt(row, 0);
            permissions = getPermission(storageObject, auxTable);
            for (int column = 0; column < auxTableTable.getColumnCount(); column++)
            {
                if (auxTableTable.getValueAt(row, column) instanceof JButton)
                {
                    jbutton = (JButton) auxTableTable.getValueAt(row, column);
                    if (permissions != null)
                    {
                        // Assign Values
                    	privileges = permissions.getPrivileges();
                    	privilegesWithGrantOption = permissions.getPrivilegesWithGrantOption();
                        if (privileges.indexOf(auxTableTable.getColumnName(column)) > -1)
                        {
                            jbutton.setText(CHECKED);
                            jbutton.updateUI();
                        }
                        else if (privilegesWithGrantOption.indexOf(auxTableTable.getColumnName(column)) > -1)
                        {
                            jbutton.setText(CHECKED_WITH_GRANT_OPTION);
                            jbutton.updateUI();
                        }
                        else
                        {
                            jbutton.setText(EMPTY_VALUE);
                            jbutton.updateUI();
                        }
                    }
                    else
                    {
                        jbutton.setText(EMPTY_VALUE);
                        jbutton.updateUI();
                    }
                }
            }
        }
    }

    /**
     * Writes the button states back into the design's permissions set, one row at a time. A row
     * with at least one marked cell reuses its existing permission or creates one bound to the
     * row's object, clears it, and then passes each marked column's name to setPrivileges or
     * setPrivilegesWithGrantOption according to the marker. A row with no marked cells has its
     * existing permission removed from the set. Cancel never calls this, so closing without OK or
     * Apply leaves the design untouched.
     */
    protected void setProperties()
    {
        PermissionsDB2 permissions;
        JButton jbutton;
        TableProxyDB2 tableProxy;
        TableViewProxyDB2 viewProxy;
        AUXTableDB2 auxTable;

        for (int row = 0; row < tablesTable.getRowCount(); row++)
        {
            tableProxy = (TableProxyDB2) tablesTable.getValueAt(row, 0);
            permissions = getPermission(storageObject, tableProxy);
            if (hasSelectedTablePrivileges(row))
            {
                if (permissions == null)
                {
                    permissions = storageDesign.getPermissionsSet().createPermissions();
                    permissions.setTable(tableProxy);

                    // When the edited object is not an Owner, the new permission is created
                    // without a user.
                    if (storageObject instanceof Owner)
                        permissions.setUser((Owner) storageObject);
                }
                // Clearing first means cells turned back to empty are dropped rather than kept
                // from the earlier state.
                permissions.clear();
                for (int column = 0; column < tablesTable.getColumnCount(); column++)
                {
                    if (tablesTable.getValueAt(row, column) instanceof JButton)
                    {
                        jbutton = (JButton) tablesTable.getValueAt(row, column);
                        if (jbutton.getText().equals(CHECKED))
                        {
                            permissions.setPrivileges(tablesTable.getColumnName(column));
                        }
                        else if (jbutton.getText().equals(CHECKED_WITH_GRANT_OPTION))
                        {
                            permissions.setPrivilegesWithGrantOption(tablesTable.getColumnName(column));
                        }
                        
                    }
                }
            }
            else if (permissions != null)
                storageDesign.getPermissionsSet().remove(permissions);
        }
        // Same write-back rule as for tables, with new permissions bound through setView.
        for (int row = 0; row < viewsTable.getRowCount(); row++)
        {
            viewProxy = (TableViewProxyDB2) viewsTable.getValueAt(row, 0);
            permissions = getPermission(storageObject, viewProxy);
            if (hasSelectedViewPrivileges(row))
            {
                if (permissions == null)
                {
                    permissions = storageDesign.getPermissionsSet().createPermissions();
                    permissions.setView(viewProxy);

                    if (storageObject instanceof Owner)
                        permissions.setUser((Owner) storageObject);
                }
                permissions.clear();
                for (int column = 0; column < viewsTable.getColumnCount(); column++)
                {
                    if (viewsTable.getValueAt(row, column) instanceof JButton)
                    {
                        jbutton = (JButton) viewsTable.getValueAt(row, column);
                        if (jbutton.getText().equals(CHECKED))
                        {
                            permissions.setPrivileges(viewsTable.getColumnName(column));
                        }
                        else if (jbutton.getText().equals(CHECKED_WITH_GRANT_OPTION))
                        {
                            permissions.setPrivilegesWithGrantOption(viewsTable.getColumnName(column));
                        }
                    }
                }
            }
            else if (permissions != null)
                storageDesign.getPermissionsSet().remove(permissions);
        }
        // Same write-back rule as for tables, with new permissions bound through setAuxTable.
        for (int row = 0; row < auxTableTable.getRowCount(); row++)
        {
            auxTable = (AUXTableDB2) auxTableTable.getValueAt(row, 0);
            permissions = getPermission(storageObject, auxTable);
            if (hasSelectedAuxTablePrivileges(row))
            {
                if (permissions == null)
                {
                    permissions = storageDesign.getPermissionsSet().createPermissions();
                    permissions.setAuxTable(auxTable);

                    if (storageObject instanceof Owner)
                        permissions.setUser((Owner) storageObject);
                }
                permissions.clear();
                for (int column = 0; column < auxTableTable.getColumnCount(); column++)
                {
                    if (auxTableTable.getValueAt(row, column) instanceof JButton)
                    {
                        jbutton = (JButton) auxTableTable.getValueAt(row, column);
                        if (jbutton.getText().equals(CHECKED))
                        {
                            permissions.setPrivileges(auxTableTable.getColumnName(column));
                        }
                        else if (jbutton.getText().equals(CHECKED_WITH_GRANT_OPTION))
                        {
                            permissions.setPrivilegesWithGrantOption(auxTableTable.getColumnName(column));
                        }
                    }
                }
            }
            else if (permissions != null)
                storageDesign.getPermissionsSet().remove(permissions);
        }

    }

    /**
     * Disposes the window without writing anything back; OKAction calls setProperties before
     * reaching this.
     */
    protected void close()
    {
        getDialog().dispose();
    }

    /**
     * Builds the modal window once, with this panel as its content, and returns the same instance
     * afterwards. pack runs after the panel is added so the window takes the preferred sizes of
     * the tab pane and buttons.
     */
    protected Window getDialog()
    {
        if (dialog == null)
        {

            dialog = new JDialog(getApplicationView().getFrame(),
                    Messages.getString("UserPermissionsDialogDB2.Permissions")); //$NON-NLS-1$
           dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            dialog.getContentPane().add(this);
            setDefaultActions(dialog);

            dialog.pack();
            dialog.setResizable(false);
            dialog.setModal(true);
        }

        return dialog;
    }

    protected String getHelpIndex()
    {
        return null;
    }
    /**
     * Centers the window and shows it. Because the window is modal, setVisible blocks the caller
     * until the dialog is closed.
     */
    public void showDialog(){
    	CommonUtil.centerOnScreen(getDialog());
    	getDialog().setVisible(true);
    }


    /**
     * Draws a privilege cell as a button showing the text of the JButton stored in the model,
     * indented by two spaces; a null cell is drawn blank. The stored value must be a JButton or
     * the cast fails.
     */
    class ButtonTableCellRenderer extends JButton implements TableCellRenderer
    {

        public Component getTableCellRendererComponent(JTable jTable,
                Object obj, boolean isSelected, boolean hasFocus, int row,
                int column)
        {
            setOpaque(true);
            setBackground(jTable.getBackground());
            setText(obj == null ? "" : "  " + ((JButton) obj).getText()); //$NON-NLS-1$ //$NON-NLS-2$
            return this;
        }
    }

    /**
     * Edits a privilege cell in place. The model's own JButton becomes the editor component, so a
     * click changes the stored object directly, and getCellEditorValue returns that same button to
     * the table.
     */
    class ButtonTableCellEditor extends AbstractCellEditor implements
            TableCellEditor, ActionListener
    {

        JButton button;

        public void actionPerformed(ActionEvent e)
        {
            // A click with the EDIT command cycles the text empty, checked, checked with grant
            // option, empty. Example: a blank cell clicked twice shows the grant option marker,
            // and a third click clears it. Text that matches none of the markers is left as it is.
            if (EDIT.equals(e.getActionCommand()))
            {
                // Cycle the cell through empty, checked and checked with grant option
                JButton jbutton = (JButton)e.getSource();
                if (jbutton.getText() == null)
                    jbutton.setText(EMPTY_VALUE);
                else if (jbutton.getText().equals(CHECKED))
                    jbutton.setText(CHECKED_WITH_GRANT_OPTION);
                else if (jbutton.getText().equals(CHECKED_WITH_GRANT_OPTION))
                    jbutton.setText(EMPTY_VALUE);
                else if (jbutton.getText().equals(EMPTY_VALUE))
                    jbutton.setText(CHECKED);
            }
            else
            {
                button.setText(button.getText().toString());
            }
        }

        public Object getCellEditorValue()
        {
            return button;
        }

        /**
         * The table creates a new editor every time a cell is edited, while the button in the
         * model stays the same. Listeners of this editor class are removed before this one is
         * added, so repeated edits of one cell do not add one more listener each time and do not
         * cycle the state several steps per click.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column)
        {
            button = (JButton) value;
            button.setOpaque(true);
            button.setBackground(table.getBackground());
            button.setActionCommand(EDIT);
            CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
            button.addActionListener(this);
            button.setBorderPainted(false);
            return button;
        }
    }


    /**
     * Table for the Tables tab. It renders column 0 as a label and every other column as a button
     * cell.
     */
    class TableTable extends JTable
    {
        TablesModel dataModel;

        public TableTable()
        {
            dataModel = new TablesModel();
            setModel(dataModel);
        }

        /**
         * Removes rows from the last index down, so removing one row never shifts the index of a
         * row still to be removed.
         */
        public void clearTable()
        {
            for (int row = dataModel.getRowCount() - 1; row > -1; row--) 
            	dataModel.removeRow(row);
        }

        public JTableHeader getHeader()
        {
            return tableHeader;
        }

        /**
         * A new renderer is returned for each call, so no renderer instance is shared between
         * cells.
         */
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            if (column == 0)
                return new LabelTableCellRenderer();
            else
                return new ButtonTableCellRenderer();
        }

        /**
         * Column 0 falls back to the table's current editor; the model never lets that column be
         * edited anyway.
         */
        public TableCellEditor getCellEditor(int row, int column)
        {
            if (column == 0)
                return super.getCellEditor();
            else
                return new ButtonTableCellEditor();
        }

    }
    
    /**
     * Model for the Tables tab: one object column plus one column per table privilege value.
     * Column names past 0 are the privilege names themselves, and initProperties and setProperties
     * use them as the tokens they read and write.
     */
    public class TablesModel extends DefaultTableModel
    {

        public int getColumnCount()
        {
            return PermissionsDB2.getTablePrivilegesValues().length + 1;
        }

        /**
         * Returns 0 while dataVector is still null rather than failing on it.
         */
        public int getRowCount()
        {
        	if (dataVector == null) {
        		return 0;
        	}
            return dataVector.size();
        }

        /**
         * Maps column c to the privilege at index c minus 1. Example: with privileges {A, B, C},
         * column 2 gives B. A column outside the range gives an empty name.
         */
        public String getColumnName(int column)
        {
            String[] tablePrivilegesValues = PermissionsDB2.getTablePrivilegesValues();
            if (column == 0)
                return Messages.getString("UserPermissionsDialogDB2.Table"); //$NON-NLS-1$
            for (int i = 0; i < getColumnCount(); i++)
            {
                if (column == i)
                    return tablePrivilegesValues[i - 1].toString();
            }
            return ""; //$NON-NLS-1$
        }

        /**
         * Only privilege columns can be edited, and none at all when the dialog is read-only.
         */
        public boolean isCellEditable(int row, int column)
        {
        	if (!UserPermissionsDialogDB2.this.isEditable()) {
        		return false;
        	}
            return (column > 0);
        }

        public Vector getData()
        {
            return dataVector;
        }

        public void setData(Vector data)
        {
            this.dataVector = data;
        }

        /**
         * Takes the class of the value in row 0, so it depends on the table having at least one
         * row.
         */
        public Class getColumnClass(int c)
        {
            return getValueAt(0, c).getClass();
        }
    }    
    
    /**
     * Table for the Views tab, with the same label and button rendering as TableTable.
     */
    class ViewsTable extends JTable
    {
        ViewsModel dataModel;

        public ViewsTable()
        {
            dataModel = new ViewsModel();
            setModel(dataModel);
        }

        /**
         * Removes rows from the last index down so the remaining indices stay valid.
         */
        public void clearTable()
        {
            for (int row = dataModel.getRowCount() - 1; row > -1; row--) 
            	dataModel.removeRow(row);
        }

        public JTableHeader getHeader()
        {
            return tableHeader;
        }

        public TableCellRenderer getCellRenderer(int row, int column)
        {
            if (column == 0)
                return new LabelTableCellRenderer();
            else
                return new ButtonTableCellRenderer();
        }

        /**
         * Column 0 falls back to the current editor; ViewsModel makes only privilege columns
         * editable.
         */
        public TableCellEditor getCellEditor(int row, int column)
        {
            if (column == 0)
                return super.getCellEditor();
            else
                return new ButtonTableCellEditor();
        }

    }    
    
    /**
     * Model for the Views tab: one object column plus one column per view privilege value, whose
     * names serve as the privilege tokens.
     */
    public class ViewsModel extends DefaultTableModel
    {

        public int getColumnCount()
        {
            return PermissionsDB2.getViewPrivilegesValues().length + 1;
        }

        public int getRowCount()
        {
        	if (dataVector == null) {
        		return 0;
        	}
            return dataVector.size();
        }

        /**
         * Column c maps to the view privilege at index c minus 1; a column outside the range gives
         * an empty name.
         */
        public String getColumnName(int column)
        {
            String[] viewPrivilegesValues = PermissionsDB2.getViewPrivilegesValues();
            if (column == 0)
                return Messages.getString("UserPermissionsDialogDB2.View"); //$NON-NLS-1$
            for (int i = 0; i < getColumnCount(); i++)
            {
                if (column == i)
                    return viewPrivilegesValues[i - 1].toString();
            }
            return ""; //$NON-NLS-1$
        }

        /**
         * Only privilege columns can be edited, and none when the dialog is read-only.
         */
        public boolean isCellEditable(int row, int column)
        {
        	if (!UserPermissionsDialogDB2.this.isEditable()) {
        		return false;
        	}
            return (column > 0);
        }

        public Vector getData()
        {
            return dataVector;
        }

        public void setData(Vector data)
        {
            this.dataVector = data;
        }

        /**
         * Takes the class of the value in row 0, so it depends on the table having at least one
         * row.
         */
        public Class getColumnClass(int c)
        {
            return getValueAt(0, c).getClass();
        }
    }
    
    

    /**
     * Table for the Aux Tables tab, with the same label and button rendering as TableTable.
     */
    class AuxTableTable extends JTable
    {
        AuxTablesModel dataModel;

        public AuxTableTable()
        {
            dataModel = new AuxTablesModel();
            setModel(dataModel);
        }

        /**
         * Removes rows from the last index down so the remaining indices stay valid.
         */
        public void clearTable()
        {
            for (int row = dataModel.getRowCount() - 1; row > -1; row--) 
            	dataModel.removeRow(row);
        }

        public JTableHeader getHeader()
        {
            return tableHeader;
        }

        public TableCellRenderer getCellRenderer(int row, int column)
        {
            if (column == 0)
                return new LabelTableCellRenderer();
            else
                return new ButtonTableCellRenderer();
        }

        /**
         * Column 0 falls back to the current editor; AuxTablesModel makes only privilege columns
         * editable.
         */
        public TableCellEditor getCellEditor(int row, int column)
        {
            if (column == 0)
                return super.getCellEditor();
            else
                return new ButtonTableCellEditor();
        }

    }    
    
    /**
     * Model for the Aux Tables tab: one object column plus one column per aux table privilege
     * value, whose names serve as the privilege tokens.
     */
    public class AuxTablesModel extends DefaultTableModel
    {

        public int getColumnCount()
        {
            return PermissionsDB2.getAuxTablePrivilegesValues().length + 1;
        }

        public int getRowCount()
        {
        	if (dataVector == null) {
        		return 0;
        	}
            return dataVector.size();
        }

        /**
         * Column c maps to the aux table privilege at index c minus 1; a column outside the range
         * gives an empty name.
         */
        public String getColumnName(int column)
        {
            String[] auxTablePrivilegesValues = PermissionsDB2.getAuxTablePrivilegesValues();
            if (column == 0)
                return Messages.getString("UserPermissionsDialogDB2.AuxTable"); //$NON-NLS-1$
            for (int i = 0; i < getColumnCount(); i++)
            {
                if (column == i)
                    return auxTablePrivilegesValues[i - 1].toString();
            }
            return ""; //$NON-NLS-1$
        }

        /**
         * Only privilege columns can be edited, and none when the dialog is read-only.
         */
        public boolean isCellEditable(int row, int column)
        {
        	if (!UserPermissionsDialogDB2.this.isEditable()) {
        		return false;
        	}
            return (column > 0);
        }

        public Vector getData()
        {
            return dataVector;
        }

        public void setData(Vector data)
        {
            this.dataVector = data;
        }

        /**
         * Takes the class of the value in row 0, so it depends on the table having at least one
         * row.
         */
        public Class getColumnClass(int c)
        {
            return getValueAt(0, c).getClass();
        }
    }    
    

    /**
     * Draws the object column as left-aligned text from the object's toString, indented by two
     * spaces to line up with the button cells.
     */
    class LabelTableCellRenderer extends JLabel implements TableCellRenderer
    {

        public Component getTableCellRendererComponent(JTable jTable,
                Object obj, boolean isSelected, boolean hasFocus, int row,
                int column)
        {
            setOpaque(true);
            setBackground(jTable.getBackground());
            setHorizontalAlignment(SwingConstants.LEFT);
            setText(obj == null ? "" : "  " + obj.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            return this;
        }
    }

    /**
     * Closes without calling setProperties, so any cell changes are discarded with the window.
     */
    private class CancelAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            close();
        }
    }

    /**
     * Saves the current cell states into the design and marks the edited object dirty, but leaves
     * the dialog open for further changes.
     */
    private class ApplyAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            setProperties();
            storageObject.setDirty(true);
        }
    }

    /**
     * Saves, marks the edited object dirty, then closes; saving comes first because closing
     * disposes the window.
     */
    private class OKAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            setProperties();
            storageObject.setDirty(true);
            close();
        }
    }
    
    
    
}
