/*
 * For the viewed database object, shows one tab for each display model the viewer addin returns,
 * each tab a table filled by running the display's SQL with the object's dictionary as binds.
 * updateContent rebuilds every tab when the object changes or a refresh is forced. grid builds
 * each table from the query's column settings and creates, by reflection, the named renderer,
 * editor, popup and update-action classes. Edits go into both the Swing model and a parallel list
 * of row models; apply hands the updated row models to the update action, then rebuilds the tabs.
 * The connection, connection name and binds all come from _dbObject.
 */
package oracle.dbtools.raptor.oviewer.xmleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.controls.celleditor.ICellEditor;
import oracle.dbtools.raptor.controls.celleditor.popups.PopupCellEditor;
import oracle.dbtools.raptor.controls.cellrenderers.ICellRenderer;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridCellUpdated;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdate;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.oviewer.Messages;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.base.ViewerEditor;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Logger;
import oracle.ide.AddinManager;
import oracle.ide.Ide;

/**
 * Shows the displays that the viewer XML defines for the viewed object's type, one tab each,
 * each tab the result of its query with the object's dictionary values as binds.
 */
public class XMLBasedEditor extends ViewerEditor {
    /**
     * Created in createViewerUI; updateContent relies on the base class's open calling getGUI
     * first.
     */
    private JTabbedPane _tabs;
    private DBObject _dbObject;

    @Override
    protected JComponent createViewerUI() {
        _tabs = new JTabbedPane();
        return _tabs;
    }

    @Override
    protected void updateContent(boolean force) {
        ViewerNode viewerNode = getViewerNode();
        DBObject dbObject = viewerNode != null ? viewerNode.getDBObject() : null;
        // A null object leaves the old tabs in place.
        if (dbObject == null || (!force && dbObject == _dbObject)) {
            return;
        }
        _dbObject = dbObject;
        // removeAll loses the selection, so the index is kept. It is restored only if still in
        // range: with tab 3 selected and only two displays for the new object, the pane keeps the
        // tab it selected on adding, the first.
        int selected = _tabs.getSelectedIndex();
        _tabs.removeAll();
        // The cast assumes the viewer addin is registered with the addin manager.
        ViewerAddin addin = (ViewerAddin) AddinManager.getAddinManager().getAddin(ViewerAddin.class);
        for (DisplayModel model : addin.getModels(dbObject)) {
            // the query for the connection's database version
            model.setConnection(getConnection());
            // Each grid runs its query right here, on the thread that called updateContent.
            _tabs.addTab(model.getName(), grid(model));
        }
        if (selected >= 0 && selected < _tabs.getTabCount()) {
            _tabs.setSelectedIndex(selected);
        }
    }

    /**
     * The display's grid. A column of its query XML may name its cell editor, renderer and popup
     * editor (cellEditor, cellRenderer, cellPopup: the popup opens on a double-click) and be edited
     * (isEditable) or hidden; the rows changed go, on Apply, to the update action the display names
     * (updateAction), and the display is read anew.
     */
    private JComponent grid(DisplayModel model) {
        // Row models in the same order as the table model's rows, so index i names the same row in
        // both; apply reads from this list.
        final List<RaptorGridRowModel> rows = new ArrayList<RaptorGridRowModel>();
        // May be null; column() then finds nothing, so no column is edited, hidden or given custom
        // cells.
        final List<Column> cols = model.getQuery() != null ? model.getQuery().getCols() : null;
        // Null when the display names no update action or the class cannot be created. The grid is
        // then read-only and gets no Apply bar.
        final Object update = newInstance((String) model.getExtValues().get("UPDATEACTION")); //$NON-NLS-1$
        final JButton apply = new JButton(Messages.getString("XMLBasedEditor.0")); //$NON-NLS-1$
        // A copy of the dictionary, so what the update action gets is a separate map from the
        // object's own.
        final Map<String, Object> binds = new HashMap<String, Object>(_dbObject.getDictionary());
        final DefaultTableModel tm = new DefaultTableModel() {
            // A cell is editable only with an update action and a query column of that name (any
            // case) marked editable.
            public boolean isCellEditable(int row, int column) {
                Column col = column(cols, getColumnName(column));
                return update != null && col != null && col.isEditable();
            }

            // The row model is written first because apply sends row models, not table data. The
            // first edit enables Apply.
            public void setValueAt(Object value, int row, int column) {
                rows.get(row).getRow().get(column).setCellData(value);
                super.setValueAt(value, row, column);
                apply.setEnabled(true);
                // The hook may return values for other columns of the row, keyed by model index:
                // editing column 2 may return {3: x}, which sets column 3 in both places. Those
                // writes use super.setValueAt, so they do not re-enter this method or the hook.
                if (update instanceof IRaptorGridCellUpdated) {
                    ((IRaptorGridCellUpdated) update).setGridInfo(new EditableGridInfo(getConnectionName(), binds));
                    GridCellUpdateInfo info = ((IRaptorGridCellUpdated) update).cellUpdated(getConnectionName(), rows.get(row), row, column, value);
                    // A null result or null value map iterates an empty map, so nothing else
                    // changes.
                    for (Map.Entry<Integer, Object> e : info != null && info.getValues() != null ? info.getValues().entrySet() : new HashMap<Integer, Object>().entrySet()) {
                        rows.get(row).getRow().get(e.getKey()).setCellData(e.getValue());
                        super.setValueAt(e.getValue(), row, e.getKey());
                    }
                }
            }
        };
        // The query fills the model before the JTable is built, so the column loop below sees
        // every column.
        query(model, tm, rows);
        final JTable table = new JTable(tm);
        // a property grid's values take the width left
        table.setAutoResizeMode(update != null ? JTable.AUTO_RESIZE_LAST_COLUMN : JTable.AUTO_RESIZE_OFF);
        // Walks from the last column down: removing a hidden column only shifts the view indices
        // above it, so getColumn(i) still matches model column i.
        for (int i = tm.getColumnCount() - 1; i >= 0; i--) {
            final Column col = column(cols, tm.getColumnName(i));
            TableColumn tc = table.getColumnModel().getColumn(i);
            final ICellRenderer renderer = col != null ? (ICellRenderer) newInstance(col.getCellRenderer()) : null;
            final ICellEditor editor = col != null ? (ICellEditor) newInstance(col.getCellEditor()) : null;
            if (renderer != null) {
                tc.setCellRenderer(new DefaultTableCellRenderer() {
                    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                        // The renderer gets the model column index. If it returns null, default
                        // rendering is used.
                        Component c = renderer.getComponent(t, value, isSelected, hasFocus, row, t.convertColumnIndexToModel(column));
                        return c != null ? c : super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
                    }
                });
            }
            if (editor != null) {
                // In a column with a popup, mouse editing is off so a double-click reaches the
                // popup instead.
                tc.setCellEditor(new CellEditor(editor, col.getCellPopup() == null));
            }
            if (col != null && col.isHidden()) {
                // Removed from the view only; the model keeps the data, so row models and model
                // indexes stay as they were.
                table.removeColumn(tc);
            }
        }
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // columnAtPoint gives -1 outside any column; convertColumnIndexToModel passes
                // negatives through, and the check below skips them.
                int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
                Column col = column >= 0 ? column(cols, tm.getColumnName(column)) : null;
                // A new popup instance is created on each double-click.
                if (e.getClickCount() == 2 && row >= 0 && col != null && col.getCellPopup() != null) {
                    popup((PopupCellEditor) newInstance(col.getCellPopup()), table, rows.get(row), row, column);
                }
            }
        });
        if (update == null) {
            return new JScrollPane(table);
        }
        // Starts disabled until the first edit. After apply, updateContent(true) builds a fresh,
        // disabled button.
        apply.setEnabled(false);
        apply.addActionListener(e -> apply((IRaptorGridUpdate) update, table, rows, binds));
        JPanel panel = new JPanel(new BorderLayout());
        JPanel bar = new JPanel(new BorderLayout());
        bar.add(apply, BorderLayout.WEST);
        panel.add(bar, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }

    /**
     * The query XML's column of that name, or null.
     */
    private static Column column(List<Column> cols, String name) {
        // The first case-insensitive match wins.
        for (Column col : cols != null ? cols : new ArrayList<Column>()) {
            if (col.getName().equalsIgnoreCase(name)) {
                return col;
            }
        }
        return null;
    }

    /**
     * An instance of the named class, or null for no name.
     */
    private static Object newInstance(String className) {
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            // Needs a no-argument constructor. Any failure, such as an unknown class, no such
            // constructor or a throwing constructor, is logged and gives null; callers read null
            // as the feature being absent.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.warn(XMLBasedEditor.class, className + ": " + e); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Shows the popup editor on the row's cell; OK puts its value in the cell where the column is
     * edited.
     */
    private void popup(PopupCellEditor popup, JTable table, RaptorGridRowModel row, int rowIndex, int column) {
        if (popup == null) {
            return;
        }
        // The view is made active first, as for the cell editors below.
        Ide.getMainWindow().setActiveView(this);
        popup.setConnection(getConnection());
        popup.setRowData(row);
        popup.setValue(row.getRow().get(column).getCellData());
        // Editable on the same terms as the grid cells. A read-only popup gets only a default
        // button, and its result is ignored.
        boolean edited = table.getModel().isCellEditable(rowIndex, column);
        popup.setEditable(edited);
        int option = JOptionPane.showConfirmDialog(table, popup.getComponent(), table.getModel().getColumnName(column),
            edited ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
        // The value is validated only after OK in an editable popup. An error is shown and the
        // value is dropped; the popup does not reopen.
        String error = edited && option == JOptionPane.OK_OPTION ? popup.validateValue() : null;
        if (error != null) {
            JOptionPane.showMessageDialog(table, error);
        } else if (edited && option == JOptionPane.OK_OPTION) {
            // Goes through the model's setValueAt, so the row model, Apply and the cell-updated
            // hook all see the change. isNULL stores null.
            table.getModel().setValueAt(popup.isNULL() ? null : popup.getValue(), rowIndex, column);
        }
    }

    /**
     * Hands the changed rows to the update action, as a task, and reads the display anew.
     */
    private void apply(final IRaptorGridUpdate update, JTable table, List<RaptorGridRowModel> rows, final Map<String, Object> binds) {
        // Ends any open editor so its value reaches the model before the updated rows are
        // collected.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        final List<RaptorGridRowModel> changed = new ArrayList<RaptorGridRowModel>();
        for (RaptorGridRowModel row : rows) {
            if (row.isUpdated()) {
                changed.add(row);
            }
        }
        final String connName = getConnectionName();
        // the statements the update action ran, each followed by its error where it failed
        final List<String> messages = new ArrayList<String>();
        try {
            // call() is invoked directly and its result used at once. The Integer is read as the
            // number of failures.
            Integer failed = new DatabaseQueryTask<Integer>(Messages.getString("XMLBasedEditor.1"), IRaptorTaskRunMode.NO_GUI, true, false) { //$NON-NLS-1$
                protected Integer doWork() throws TaskException {
                    try {
                        update.setGridInfo(new EditableGridInfo(connName, binds));
                        return update.updateRows(connName, changed, getRaptorTaskProgressUpdater(), messages);
                    } catch (Exception e) {
                        // Any failure is wrapped and comes out of call(), to be caught below.
                        throw new TaskException(e);
                    }
                }

                // Uses the name captured before the task, not the editor's current object.
                public String getConnectionName() {
                    return connName;
                }

                public String getQuery() {
                    return null;
                }
            }.call();
            // With three rows changed and one failing, failed is 1: the collected messages are
            // shown, then the tabs are reread, so rows written are shown fresh.
            if (failed != null && failed > 0) {
                JOptionPane.showMessageDialog(table, String.join("\n", messages), null, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
        } catch (Exception e) {
            Logger.warn(getClass(), e);
            JOptionPane.showMessageDialog(table, e.getMessage() != null ? e.getMessage() : String.valueOf(e), null, JOptionPane.ERROR_MESSAGE);
            // After an exception there is no reread, so the edits stay visible in the grid.
            return;
        }
        // Forced because _dbObject is still the same instance and would otherwise be skipped.
        updateContent(true);
    }

    /**
     * A cell's editor, as the column's ICellEditor builds it; a mouse starts it only in a column
     * with no popup editor (there a double-click opens the popup).
     */
    private class CellEditor extends AbstractCellEditor implements TableCellEditor {
        private final ICellEditor _editor;
        /**
         * False for a column with a popup editor.
         */
        private final boolean _byMouse;

        CellEditor(ICellEditor editor, boolean byMouse) {
            _editor = editor;
            _byMouse = byMouse;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // the editors read the connection from the active view
            Ide.getMainWindow().setActiveView(XMLBasedEditor.this);
            // The ICellEditor gets the model column index, as the renderers do.
            return _editor.getComponent(table, value, row, table.convertColumnIndexToModel(column));
        }

        public Object getCellEditorValue() {
            return _editor.getValue();
        }

        public boolean isCellEditable(EventObject e) {
            // Keyboard and other events always start editing. A mouse starts it only with a
            // double-click in a column without a popup, so a single click never does.
            return !(e instanceof MouseEvent) || _byMouse && ((MouseEvent) e).getClickCount() >= 2;
        }
    }

    /**
     * Runs the display's query under the connection lock into the grid and its rows; an error
     * becomes the table's one row.
     */
    private void query(DisplayModel model, DefaultTableModel tm, List<RaptorGridRowModel> rows) {
        // With no query the tab stays an empty table with no columns.
        if (model.getQuery() == null || model.getQuery().getSql() == null) {
            return;
        }
        Map<String, Object> binds = new HashMap<String, Object>(_dbObject.getDictionary());
        // The connection's lock is held from execution through reading every row, and released
        // last in finally.
        ReentrantLock lock = Connections.getInstance().getLock(getConnection());
        lock.lock();
        ResultSetWrapper wrapper = null;
        try {
            wrapper = DBUtil.getInstance(getConnection()).executeQuery(model.getQuery().getSql(), binds);
            ResultSet rs = wrapper != null ? wrapper.getResultSet() : null;
            if (rs != null) {
                ResultSetMetaData md = rs.getMetaData();
                // JDBC columns count from 1; the row array counts from 0.
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    tm.addColumn(md.getColumnName(i));
                }
                while (rs.next()) {
                    Object[] row = new Object[md.getColumnCount()];
                    List<RaptorGridCell> cells = new ArrayList<RaptorGridCell>();
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getObject(i + 1);
                        cells.add(new RaptorGridCell(row[i]));
                    }
                    // Each row model's index is its position in the list, matching the table
                    // model's row.
                    rows.add(new RaptorGridRowModel(cells, rows.size()));
                    tm.addRow(row);
                }
            }
        } catch (SQLException e) {
            Logger.warn(getClass(), e);
            // On error the table gets a single column named for the display, holding the message,
            // and no row models are added.
            tm.addColumn(model.getName());
            tm.addRow(new Object[] { e.getMessage() });
        } finally {
            if (wrapper != null) {
                wrapper.close();
            }
            lock.unlock();
        }
    }

    public Connection getConnection() {
        // Null while nothing is viewed, such as after cleanUp.
        return _dbObject != null ? _dbObject.getConnection() : null;
    }

    public String getConnectionName() {
        return _dbObject != null ? _dbObject.getConnectionName() : null;
    }

    @Override
    public Object getPrintable() {
        // The selected tab's scroll pane or Apply panel, or null with no tabs.
        return _tabs.getSelectedComponent();
    }

    @Override
    protected void cleanUp() {
        // Later the connection getters give null, and the next updateContent rebuilds even for the
        // same object.
        _dbObject = null;
    }
}
