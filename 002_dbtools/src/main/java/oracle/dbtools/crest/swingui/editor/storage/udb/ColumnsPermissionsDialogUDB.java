/*
 * Shows a grid in which the user ticks the column-level privileges that one user or group holds on
 * each column of a table. Each row holds a column proxy in cell 0 and then one JButton per
 * privilege value from PermissionsUDB; a button whose text is "v" marks a granted privilege.
 * initProperties fills the buttons from the design's permission set, and clicks flip the button
 * text through ButtonTableCellEditor. OK and Apply run setProperties, which rebuilds the
 * permission record's column lists, reports each privilege to the parent permissions dialog and
 * marks the table dirty. The storage object's dialog-visible flag is set while the dialog exists
 * and cleared when its window closes.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ColumnsPermissionsDialogUDB extends JDialog implements AbstractEditorConstants {

    private static String EMPTY_VALUE = "";
    /**
     * The button text is the cell's whole state: CHECKED means granted and EMPTY_VALUE means not
     * granted, and every read and write of privileges compares against these two strings.
     */
    private static String CHECKED = "v";
    /**
     * Set as the action command on every editor button, so that actionPerformed can tell a cell
     * click from any other event.
     */
    protected final static String EDIT = Messages.getString("ColumnsPermissionsDialogUDB.Edit");

    /**
     * Cast to TableProxyUDB in initColumnsTable and setProperties, so it must be a table proxy.
     */
    private StorageObject storageObject;
    private Object[] columnsSet;
    /**
     * The owner or group being edited; permission records are matched to it by identity through
     * getUser or getGroup.
     */
    private StorageObject user;

    private StorageDesignUDB storageDesign;
    private JButton bnCancel;
    private JPanel jpanel;
    /**
     * Receives a set or clear call for each privilege from setProperties; it is assigned last in
     * the constructor, which works because initProperties does not use it.
     */
    private PermissionsPropertyDialogUDB permDialog;

    /**
     * Bound to the Escape key in the constructor; it clicks Cancel, so the same CancelAction runs.
     */
    private Action escape = new AbstractAction() {
        public void actionPerformed(ActionEvent actionevent) {
            bnCancel.doClick();
        }
    };

    private class CancelAction implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            dispose();
        }
    }

    /**
     * Writes the grid back but leaves the dialog open for further edits.
     */
    private class ApplyAction implements ActionListener {

        public void actionPerformed(ActionEvent actionevent) {
            setProperties();
            storageObject.setDirty(true);
        }
    }

    /**
     * Same as Apply and then disposes; the dispose fires windowClosed, which clears the
     * dialog-visible flag.
     */
    private class OKAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            setProperties();
            storageObject.setDirty(true);
            dispose();
        }
    }


    private ColumnsTable columnsTable;


    public ColumnsPermissionsDialogUDB(ApplicationView av, StorageDesign storage, StorageObject storageObject, StorageObject user, PermissionsPropertyDialogUDB permDialog) {
        super(av.getFrame());
        this.storageDesign = (StorageDesignUDB) storage;
        this.storageObject = storageObject;
        this.user = user;
        // Paired with the windowClosed listener below, so the flag stays set exactly while this
        // dialog is alive.
        storageObject.setDialogVisible(true, this);
        addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent we) {
                storageObject.setDialogVisible(false, null);
            }
        }
        );
        jpanel = new JPanel(new BorderLayout());

        setTitle(getCaption());
        int i = 2;
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes it and fires
        // windowClosed.
        setDefaultCloseOperation(i);

        JPanel jPanel1 = new JPanel();
        String s = Messages.getString("ColumnsPermissionsDialogUDB.OK");
        JButton jbutton = new JButton(s);
        jbutton.addActionListener(new OKAction());
        // 12 is Cursor.HAND_CURSOR; the mnemonics 79, 65 and 67 are the key codes for O, A and C.
        jbutton.setCursor(Cursor.getPredefinedCursor(12));
        jbutton.setMnemonic(79);
        jPanel1.add(jbutton);
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(jbutton);
        s = Messages.getString("ColumnsPermissionsDialogUDB.Apply");
        JButton jbutton2 = new JButton(s);
        jbutton2.addActionListener(new ApplyAction());
        jbutton2.setCursor(Cursor.getPredefinedCursor(12));
        jbutton2.setMnemonic(65);
        jPanel1.add(jbutton2);

        s = Messages.getString("ColumnsPermissionsDialogUDB.Cancel");

        bnCancel = new JButton(s);
        bnCancel.setMnemonic(67);
        bnCancel.addActionListener(new CancelAction());
        bnCancel.setCursor(Cursor.getPredefinedCursor(12));
        AbstractPropertyDialog.equalizeButtonSizes(jbutton2, bnCancel);
        AbstractPropertyDialog.equalizeButtonSizes(jbutton, bnCancel);
        int window = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        JComponent rootContentPane = (JComponent) getContentPane();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whatever child holds the focus.
        rootContentPane.getInputMap(window).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
        rootContentPane.getActionMap().put("ESCAPE", escape);

        jPanel1.add(bnCancel);
        jpanel.add(jPanel1, BorderLayout.SOUTH);
        getContentPane().add(jpanel);
        // The table must be built before pack so that the scroller's preferred size counts in the
        // dialog size, and before initProperties, which reads its buttons.
        initColumnsTable();
        pack();

        CommonUtil.centerOnScreen(this);
        initProperties();
        setModal(true);
        setResizable(false);
        this.permDialog = permDialog;
    }

    /**
     * For each row, looks up the permission record whose column list names that row's column. A
     * button is ticked when the record's privilege string for the column contains the header name
     * as a substring: privs "SELECT, UPDATE" and header "UPDATE" gives indexOf > -1, so the text
     * is "v". With no record, every button in the row is cleared.
     */
    public void initProperties() {
        for (int i = 0; i < columnsTable.getRowCount(); i++) {
            ColumnProxyUDB cp = (ColumnProxyUDB) columnsTable.getValueAt(i, 0);
            for (int j = 0; j < columnsTable.getColumnCount(); j++) {
                // Cell 0 holds the column proxy, so only button cells are processed.
                if (columnsTable.getValueAt(i, j) instanceof JButton) {
                    JButton jb = (JButton) columnsTable.getValueAt(i, j);
                    if (getPermission(user, storageObject, cp) != null) {
                        if (getPermission(user, storageObject, cp).getPrivs(cp).indexOf(columnsTable.getColumnName(j)) > -1) {
                            jb.setText(CHECKED);
                            jb.setBackground(Color.WHITE);
                            jb.updateUI();
                        } else {
                            jb.setText(EMPTY_VALUE);
                            jb.setBackground(Color.WHITE);
                            jb.updateUI();
                        }
                    } else {
                        jb.setText(EMPTY_VALUE);
                        jb.setBackground(Color.WHITE);
                        jb.updateUI();
                    }
                }
            }
        }
    }

    private void initColumnsTable() {
        // One row per column proxy, in the order getColumnProxies returns them.
        columnsSet = ((TableProxyUDB) storageObject).getColumnProxies();
        columnsTable = new ColumnsTable();
        JScrollPane scroller = new JScrollPane(columnsTable);
        scroller.setPreferredSize(new Dimension(440, 180));
        scroller.setHorizontalScrollBar(new JScrollBar());
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jpanel.add(scroller);
        columnsTable.updateUI();
        ColumnsModel model = (ColumnsModel) columnsTable.getModel();
        // Cell 0 is the proxy and then one fresh JButton follows per privilege value. The buttons
        // are in the same order as getColumnPermissionsValues, which getColumnName also uses for
        // the headers.
        for (int i = 0; i < columnsSet.length; i++) {
            ColumnProxyUDB cp = (ColumnProxyUDB) columnsSet[i];
            String[] columns = (String[]) PermissionsUDB.getColumnPermissionsValues().toArray(new String[0]);
            Vector rows = new Vector();
            rows.addElement(cp);
            for (int j = 0; j < columns.length; j++) {
                JButton button = new JButton();
                rows.addElement(button);
            }
            model.addRow(rows.toArray());
        }
    }

    /**
     * Starts at 1 to skip the proxy cell; true as soon as any button in the row reads CHECKED.
     */
    private boolean hasSelectedColumnsPrivileges(int row) {
        for (int i = 1; i < columnsTable.getColumnCount(); i++) {
            if (columnsTable.getValueAt(row, i) instanceof JButton) {
                if (((JButton) columnsTable.getValueAt(row, i)).getText().equals(CHECKED)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Takes the first permission record for this user and table and clears its column permissions.
     * Each row with at least one tick then gets a list string made of the column name followed by
     * its ticked privileges, so column EMP_ID with SELECT and UPDATE ticked gives "EMP_ID, SELECT,
     * UPDATE". The record is created only when the first ticked row needs it.
     */
    protected void setProperties() {
        PermissionsUDB permission = getPermission(user, storageObject);
        if (permission != null)
            permission.clearColPermissions();
        for (int i = 0; i < columnsTable.getRowCount(); i++) {
            ColumnProxyUDB cp = (ColumnProxyUDB) columnsTable.getValueAt(i, 0);
            if (hasSelectedColumnsPrivileges(i)) {
                if (permission == null) {
                    // The new record gets a user only when the edited object is an OwnerUDB; the
                    // table is always set.
                    permission = storageDesign.getPermissionsSet().createPermissions();
                    if (user instanceof OwnerUDB)
                        permission.setUser((OwnerUDB) user);
                    permission.setTable((TableProxyUDB) storageObject);
                }
                String columnList = "".concat(cp.getName());
                for (int j = 0; j < columnsTable.getColumnCount(); j++) {
                    if (columnsTable.getValueAt(i, j) instanceof JButton) {
                        if (((JButton) columnsTable.getValueAt(i, j)).getText().equals(CHECKED)) {
                            columnList = columnList.concat(", ").concat(columnsTable.getColumnName(j));
                            // Each ticked privilege is also reported to the parent dialog for this
                            // user.
                            permDialog.setColumnPermissions(user, columnsTable.getColumnName(j));
                        }
                    }
                }
                permission.setColumnList(columnList);
            } else {
                // For an unticked row, a record with no columns left is removed from the design,
                // and every privilege is cleared in the parent dialog. Nulling the reference makes
                // a later ticked row create a fresh record.
                if (permission != null && permission.getColumns().isEmpty()) {
                    storageDesign.getPermissionsSet().remove(permission);
                    permission = null;
                    for (int j = 0; j < columnsTable.getColumnCount(); j++) {
                        if (columnsTable.getValueAt(i, j) instanceof JButton) {
                            permDialog.clearColumnPermissions(user, columnsTable.getColumnName(j));
                        }
                    }
                }
            }
        }

        // Second pass over the privilege columns: a privilege with no tick in any row is cleared
        // in the parent dialog. Columns from 1 on always hold buttons, so the direct cast holds.
        for (int i = 1; i < columnsTable.getColumnCount(); i++) {
            boolean hasPrivs = false;
            for (int j = 0; j < columnsTable.getRowCount(); j++) {
                if (((JButton) columnsTable.getValueAt(j, i)).getText().equalsIgnoreCase(CHECKED)) {
                    hasPrivs = true;
                    break;
                }
            }

            if (!hasPrivs) {
                permDialog.clearColumnPermissions(user, columnsTable.getColumnName(i));
            }
        }

    }

    public String getCaption() {
        return Messages.getString("ColumnsPermissionsDialogUDB.Permissions");
    }

    /**
     * Returns the first record in the design that matches the user as user or group, matches the
     * object as table or view, and whose column list contains this column's name, all by identity
     * except the name; otherwise null.
     */
    private PermissionsUDB getPermission(StorageObject user, StorageObject storageObject, StorageObject column) {
        Iterator it = storageDesign.getPermissionsSet().iterator();
        while (it.hasNext()) {
            PermissionsUDB perm = (PermissionsUDB) it.next();
            if (perm.getUser() == user || perm.getGroup() == user)
                if (perm.getTable() == storageObject || perm.getView() == storageObject)
                    if (perm.getColumns().contains(column.getName())) {
                        return perm;
                    }
        }
        return null;
    }


    /**
     * Same match on user and table or view, but ignores columns, so it returns the first such
     * record or null.
     */
    private PermissionsUDB getPermission(StorageObject user, StorageObject storageObject) {
        Iterator it = storageDesign.getPermissionsSet().iterator();
        while (it.hasNext()) {
            PermissionsUDB perm = (PermissionsUDB) it.next();
            if (perm.getUser() == user || perm.getGroup() == user)
                if (perm.getTable() == storageObject || perm.getView() == storageObject) {
                    return perm;
                }
        }
        return null;
    }


    public StorageObject getUser() {
        return user;
    }


    /**
     * Fixes its model to ColumnsModel and chooses the renderer and editor per cell, with the label
     * for column 0 and the button for the others.
     */
    class ColumnsTable extends JTable {

        ColumnsModel dataModel;

        public ColumnsTable() {
            dataModel = new ColumnsModel();
            this.setModel(dataModel);
            initColumnSizes();
        }

        /**
         * Removes rows from last to first so that the indices still to be removed stay valid.
         */
        public void clearTable() {
            for (int i = dataModel.getRowCount() - 1; i > -1; i--)
                dataModel.removeRow(i);
        }

        /**
         * Sizes the first three columns: 220 for the column name and 80 for each privilege. The
         * model must report at least three columns, and getColumnCount gives the privilege count
         * plus one.
         */
        private void initColumnSizes() {
            TableColumn column = null;
            Component comp = null;
            for (int i = 0; i < 3; i++) {
                column = this.getColumnModel().getColumn(i);

                if (i == 0) {
                    column.setPreferredWidth(220);
                } else {
                    column.setPreferredWidth(80);
                }
            }
        }

        /**
         * Exposes JTable's protected tableHeader field.
         */
        public JTableHeader getHeader() {
            return tableHeader;
        }


        /**
         * A new renderer instance is made on every call.
         */
        public TableCellRenderer getCellRenderer(int row, int col) {
            if (col == 0)
                return new LabelTableCellRenderer();
            else
                return new ButtonTableCellRenderer();
        }

        /**
         * Column 0 falls back to the default editor, but isCellEditable keeps it from editing;
         * other columns get a new ButtonTableCellEditor on each call.
         */
        public TableCellEditor getCellEditor(int row, int col) {
            if (col == 0)
                return super.getCellEditor();
            else
                return new ButtonTableCellEditor();
        }
    }


    //Customized TableModel
    public class ColumnsModel extends DefaultTableModel {

        /**
         * Computed from PermissionsUDB on every call rather than stored, with one extra column for
         * the column names.
         */
        public int getColumnCount() {
            return PermissionsUDB.getColumnPermissionsValues().toArray().length + 1;

        }

        /**
         * Returns 0 while the inherited dataVector is still null.
         */
        public int getRowCount() {
            if (dataVector == null)
                return 0;
            return dataVector.size();
        }

        /**
         * Column 0 gets the localized label, and column i maps to privilege value i - 1. With
         * values [SELECT, UPDATE], column 2 gives "UPDATE". An index outside the range gives "".
         */
        public String getColumnName(int column) {
            Object[] colArray = PermissionsUDB.getColumnPermissionsValues().toArray();
            if (column == 0) {
                return Messages.getString("ColumnsPermissionsDialogUDB.Column");
            }
            String name = "";
            for (int i = 1; i < getColumnCount(); i++) {
                if (column == i) {
                    name = colArray[i - 1].toString();
                    break;
                }
            }
            return name;
        }

        /**
         * Only the privilege buttons can be edited; the column proxy in cell 0 cannot.
         */
        public boolean isCellEditable(int row, int col) {
            if (col == 0)
                return false;
            else
                return true;
        }


        /**
         * Hands out the inherited dataVector itself, not a copy.
         */
        public Vector getData() {
            return dataVector;
        }

        /**
         * Replaces the row data without firing any table model event.
         */
        public void setData(Vector data) {
            dataVector = data;
        }


        /**
         * Takes the class from row 0's cell, which is ColumnProxyUDB for column 0 and JButton for
         * the others.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

    }


    class LabelTableCellRenderer extends JLabel implements TableCellRenderer {

        public LabelTableCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            // Shows a ColumnProxyUDB by its name with a leading space, and any other value by its
            // toString.
            setOpaque(true); //use table's color
            setBackground(table.getBackground());
            if (value == null)
                setText("");
            else if (value instanceof ColumnProxyUDB)
                setText(" " + ((ColumnProxyUDB) value).getName());
            else
                setText(value.toString());
            return this;
        }
    }


    class ButtonTableCellRenderer extends JButton implements TableCellRenderer {

        public ButtonTableCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            setOpaque(true); //use table's color
            setBackground(table.getBackground());
            try {
                // Paints a separate button showing the cell button's text after two spaces. An
                // exception from a non-JButton value is swallowed and leaves the text unchanged.
                setText(value == null ? "" : "  " + ((JButton) value).getText());
            } catch (Exception e) {
            }
            return this;
        }
    }

    /**
     * Uses the cell's own JButton as both the editor component and the edited value, so toggling
     * its text changes the model value directly.
     */
    class ButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        JButton button;

        public Object getCellEditorValue() {
            return button;
        }


        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int col) {
            button = (JButton) value;
            if (value != null) {
                button.setOpaque(true);
                button.setBackground(table.getBackground());
                button.setActionCommand(EDIT);
                // Listeners left by earlier editors are removed first, so each click fires one
                // editor.
                CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
                // Registers this editor as the button's listener, so a click reaches
                // actionPerformed below.
                button.addActionListener(this);
                // Without the border the button looks like a plain cell while it is being edited.
                button.setBorderPainted(false);

                return button;
            } else {
                return null;
            }

        }


        /**
         * An EDIT click flips the text between CHECKED and EMPTY_VALUE, and null becomes
         * EMPTY_VALUE. Any other text is left as it is. Any other command sets the text to itself.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (EDIT.equals(e.getActionCommand())) {
                JButton b = (JButton) e.getSource();
                if (b.getText() == null) {
                    b.setText(EMPTY_VALUE);
                } else if (b.getText().equals(CHECKED)) {
                    b.setText(EMPTY_VALUE);
                } else if (b.getText().equals(EMPTY_VALUE)) {
                    b.setText(CHECKED);
                }
            } else {
                button.setText(button.getText().toString());
            }

        }

    }

}
