package oracle.dbtools.raptor.ui.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are the items of a list, in the list's order; the subclass gives the
 * columns of an item.
 *
 * @param <T> the item type
 */
public abstract class ListReorderableTableModel<T> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    protected final List<T> _list = new ArrayList<T>();

    /**
     * This is the list itself, not a copy: a change made through it shows in the table only after
     * the caller fires the matching table event.
     */
    public List<T> getList() {
        return _list;
    }

    public int getRowCount() {
        return _list.size();
    }
}
