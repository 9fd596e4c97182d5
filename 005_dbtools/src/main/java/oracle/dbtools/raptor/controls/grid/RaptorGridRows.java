/*
 * Presents the rows held in a RaptorGridDB as a java.util.List, so grid code can use list calls on
 * them. add, get, size, contains and iteration pass through to the store, and insert positions are
 * ignored because where a row goes is left to the store's addRow. The other list operations return
 * fixed values such as false, 0 or null. Iteration opens a store cursor and closes it once the
 * rows are used up.
 */
package oracle.dbtools.raptor.controls.grid;

import com.sleepycat.je.DatabaseException;
import com.sleepycat.persist.EntityCursor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class RaptorGridRows implements List<RaptorGridRowModel>{
    
    /**
     * Each instance opens its own store.
     */
    RaptorGridDB _db = null;

    RaptorGridRows() {
        _db = new RaptorGridDB();
    }

    @Override
    public boolean add(RaptorGridRowModel o) {
        return _db.addRow(o);
    }

    /**
     * The index is ignored; where the row goes is decided by addRow.
     */
    @Override
    public void add(int index, RaptorGridRowModel o) {
        add(o);
    }

    @Override
    public boolean addAll(Collection<? extends RaptorGridRowModel> collection) {
        for (RaptorGridRowModel model : collection){
            add(model);
        }
        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends RaptorGridRowModel> collection) {
        addAll(collection);
        return true;
    }

    @Override
    public void clear() {
        // Closes the store instead of removing rows one at a time.
        _db.close();
    }

    @Override
    public boolean contains(Object o) {
        // Compares by identity, not equals, walking every stored row with a cursor that the
        // finally block closes, including on an early return.
        RaptorGridRowModel test;
        EntityCursor rows = _db.getAllRows();
        try {
            for (Iterator<RaptorGridRowModel> i = rows.iterator(); i.hasNext();) {
                 test = i.next();
                
                if (test == o) {
                    return true;
                }
            }
        } finally {
            try {
                rows.close();
            }catch (DatabaseException e) {}
        }
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return false;
    }

    @Override
    public RaptorGridRowModel get(int index) {
        return _db.getRowAt(index);
    }

    @Override
    public int indexOf(Object o) {
        // Reads the row's own rowIndex instead of searching the store; an argument that is not a
        // RaptorGridRowModel throws ClassCastException.
        return  ((RaptorGridRowModel)o).getRowIndex();
    }

    @Override
    public boolean isEmpty() {
        return size()==0;
    }

    @Override
    public Iterator<RaptorGridRowModel> iterator() {
        // The cursor is closed once the rows are used up.
        final EntityCursor rows = _db.getAllRows();
        final Iterator<RaptorGridRowModel> it = rows.iterator();
        return new Iterator<RaptorGridRowModel>() {
            // Set once the cursor is closed, so later calls do not touch it.
            private boolean _closed = false;

            @Override
            public boolean hasNext() {
                if (_closed) {
                    return false;
                }
                boolean more = false;
                try {
                    // The finally block also closes the cursor when hasNext throws, because more
                    // is then still false. A caller that stops before hasNext returns false leaves
                    // the cursor open.
                    more = it.hasNext();
                } finally {
                    if (!more) {
                        _closed = true;
                        try {
                            rows.close();
                        } catch (DatabaseException e) {}
                    }
                }
                return more;
            }

            @Override
            public RaptorGridRowModel next() {
                if (_closed) {
                    // Follows the Iterator contract once the cursor has been released.
                    throw new java.util.NoSuchElementException();
                }
                return it.next();
            }

            @Override
            public void remove() {
                it.remove();
            }
        };
    }

    @Override
    public int lastIndexOf(Object o) {
        return 0;
    }

    @Override
    public ListIterator<RaptorGridRowModel> listIterator() {
        return null;
    }

    @Override
    public ListIterator<RaptorGridRowModel> listIterator(int index) {
        return null;
    }

    @Override
    public boolean remove(Object o) {
        return false;
    }

    @Override
    public RaptorGridRowModel remove(int index) {
        return null;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return false;
    }

    @Override
    public RaptorGridRowModel set(int index, RaptorGridRowModel model) {
        // Like add, this ignores the index; it returns the new row, not the one it replaced.
        _db.addRow(model);
        return model;
    }

    @Override
    public int size() {
        // The store's count is cast to int.
        return (int)_db.getRowCount();
    }

    @Override
    public List<RaptorGridRowModel> subList(int fromIndex, int toIndex) {
        return null;
    }

    @Override
    public Object[] toArray() {
        return null;
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return null;
    }
}
