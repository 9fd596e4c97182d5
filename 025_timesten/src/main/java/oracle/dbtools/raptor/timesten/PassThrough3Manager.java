package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.dialogs.cache.CGCPanel;
import oracle.dbtools.raptor.utils.DBObject;

/**
 *  This class puts the PassThrough flag to 3 and restores it afterwards
 */
public class PassThrough3Manager {
    /**
     * Saved in setup and written back in restore; -1 means the flag could not be read, and restore
     * then leaves the flag as it is.
     */
    int _passThroughFlag;
    /**
     * Set only when setup itself turned auto-commit off, so restore turns it back on only in that
     * case.
     */
    boolean _autoCommitChanged;
    DBObject _dbObject;

    /**
     *  Constructor
     * @param dbObj DBObject
     */
    public PassThrough3Manager(DBObject dbObj) {
        // When inhibitIdleInit is false the object is left without a DBObject, and setup and
        // restore return early, so nothing here runs on that path.
        if (!CGCPanel.inhibitIdleInit) {
            return;
        }
        _dbObject = dbObj;
    }

    /**
     *  This method should be called before the SQL statement is executed
     */
    public void setup() {
        if (!CGCPanel.inhibitIdleInit) {
            return;
        }
        Connection conn = _dbObject.getConnection();
        try {
            // Auto-commit is turned off before the flag is changed and comes back on only in
            // restore.
            if (conn.getAutoCommit()) {
                _autoCommitChanged = true;
                conn.setAutoCommit(false);
            }
            // The old value is read before it is overwritten with 3 so restore can put it back.
            _passThroughFlag = SimpleQuery.ttOptGetFlag(_dbObject, "PassThrough");
            SimpleQuery.ttOptSetFlag(_dbObject, "PassThrough", 3);
        } catch (Exception e) {
            // A failure is logged rather than thrown, so the statement still runs with whatever
            // flag and auto-commit state were reached.
            Logger.getLogger("PassThrough3Manager").log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     *  This method should be called after the SQL statement is executed
     */
    public void restore() {
        if (!CGCPanel.inhibitIdleInit) {
            return;
        }
        // Restore runs in the reverse order of setup: the flag first, then auto-commit.
        if (_passThroughFlag != -1) {
            SimpleQuery.ttOptSetFlag(_dbObject, "PassThrough", _passThroughFlag);
        }
        if (_autoCommitChanged) {
            Connection conn = _dbObject.getConnection();
            try {
                conn.setAutoCommit(true);
            } catch (Exception e) {
                Logger.getLogger("PassThrough3Manager").log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
        }
    }
}
