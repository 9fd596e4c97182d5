/*
 * Holds a grid's rows in an embedded Berkeley DB store rather than in memory. The store is opened
 * lazily by rows(), which every accessor goes through, so nothing touches the disk until the first
 * row is added or read. close shuts the store, then its environment, then deletes the directory's
 * files and the directory, and clears every field so that the next call starts over with an empty
 * store.
 */
package oracle.dbtools.raptor.controls.grid;

import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.persist.EntityCursor;
import com.sleepycat.persist.EntityStore;
import com.sleepycat.persist.PrimaryIndex;
import com.sleepycat.persist.StoreConfig;
import com.sleepycat.persist.model.AnnotationModel;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps the rows of a grid on disk instead of in memory: a store in a temporary directory, with the
 * rows keyed by their index. The store is opened on first use and removed by close; a later use opens
 * an empty one.
 */
class RaptorGridDB {

    private File _dir = null;
    private Environment _env = null;
    private EntityStore _store = null;
    private PrimaryIndex<Integer, RaptorGridRowModel> _rows = null;

    private PrimaryIndex<Integer, RaptorGridRowModel> rows() {
        if (_rows == null) {
            try {
                // createTempFile only gives a unique name; the file is deleted and a directory of
                // that name made, since an environment needs a directory.
                _dir = File.createTempFile("grid", ".db"); //$NON-NLS-1$ //$NON-NLS-2$
                _dir.delete();
                _dir.mkdirs();
                EnvironmentConfig envConfig = new EnvironmentConfig();
                envConfig.setAllowCreate(true);
                _env = new Environment(_dir, envConfig);
                // the driver's value classes are stored through their proxies
                AnnotationModel model = new AnnotationModel();
                model.registerClass(NUMBERProxy.class);
                model.registerClass(TIMESTAMPProxy.class);
                StoreConfig storeConfig = new StoreConfig();
                storeConfig.setAllowCreate(true);
                storeConfig.setModel(model);
                _store = new EntityStore(_env, "rows", storeConfig); //$NON-NLS-1$
                // The index is keyed by Integer, so each row model must carry an Integer primary
                // key, its index in the grid.
                _rows = _store.getPrimaryIndex(Integer.class, RaptorGridRowModel.class);
            } catch (IOException e) {
                // The IOException is wrapped so that callers of rows() need not handle it.
                throw new IllegalStateException(e);
            }
        }
        return _rows;
    }

    boolean addRow(RaptorGridRowModel row) {
        // putNoReturn replaces any row already stored under the same key, so a row put twice is
        // kept once; the result is always true.
        rows().putNoReturn(row);
        return true;
    }

    RaptorGridRowModel getRowAt(int index) {
        // An index with no stored row gives null.
        return rows().get(index);
    }

    /**
     * The cursor holds store resources until the caller closes it.
     */
    EntityCursor<RaptorGridRowModel> getAllRows() {
        return rows().entities();
    }

    long getRowCount() {
        return rows().count();
    }

    void close() {
        try {
            if (_store != null) {
                // The store is closed before its environment, which it depends on.
                _store.close();
            }
            if (_env != null) {
                _env.close();
            }
        } catch (DatabaseException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getLocalizedMessage(), e);
        }
        if (_dir != null) {
            // The files go first because File.delete does not remove a non-empty directory.
            File[] files = _dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            _dir.delete();
        }
        _rows = null;
        _store = null;
        _env = null;
        _dir = null;
    }
}
