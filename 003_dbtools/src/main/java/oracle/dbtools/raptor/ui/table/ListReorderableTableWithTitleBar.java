package oracle.dbtools.raptor.ui.table;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.javatools.ui.table.TableToolbar;

/**
 * A table over a list model under a title bar of row actions. A subclass labels the bar and picks
 * its actions in initTablePanel, which the constructor calls once the bar is built.
 *
 * @param <T> the item type
 */
public class ListReorderableTableWithTitleBar<T> extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The table with its title bar above it.
     */
    public static class ReorderableTableWithTitleBar extends JPanel {

        private static final long serialVersionUID = 1L;

        private final TableToolbar _toolbar;

        /**
         * The toolbar is made for this table, and the table sits in a scroll pane below it.
         */
        ReorderableTableWithTitleBar(JTable table) {
            super(new BorderLayout());
            _toolbar = new TableToolbar(table);
            add(_toolbar, BorderLayout.NORTH);
            add(new JScrollPane(table), BorderLayout.CENTER);
        }

        public TableToolbar getTableToolbar() {
            return _toolbar;
        }
    }

    private final ListReorderableTableModel<T> _model;
    private final JTable _table;
    private final ReorderableTableWithTitleBar _tableWithTitleBar;

    public ListReorderableTableWithTitleBar(ListReorderableTableModel<T> reorderableModel) {
        super(new BorderLayout());
        _model = reorderableModel;
        _table = new JTable(_model);
        _tableWithTitleBar = new ReorderableTableWithTitleBar(_table);
        add(_tableWithTitleBar, BorderLayout.CENTER);
        // Called last, so the toolbar exists. An override runs before the subclass's own field
        // initializers, so it must not rely on them.
        initTablePanel();
    }

    /**
     * Sets up the title bar; nothing by default.
     */
    public void initTablePanel() {
    }

    public ReorderableTableWithTitleBar getReorderableTableWithTitleBar() {
        return _tableWithTitleBar;
    }

    public ListReorderableTableModel<T> getListTableModel() {
        return _model;
    }

    public JTable getTable() {
        return _table;
    }
}
