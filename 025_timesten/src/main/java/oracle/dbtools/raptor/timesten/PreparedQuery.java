package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.dialogs.cache.CGCPanel;
import oracle.dbtools.raptor.utils.DBObject;

/**
 *  A class to wrap a SQL PreparedStatement.
 */
public class PreparedQuery {
    /** prepared statement object */
    protected PreparedStatement _stmt = null;
    /** database object */
    protected DBObject _dbObject;
    /** passthrough 3 manager */
    protected PassThrough3Manager _p3m;

    /**
     * Constructor.  Provided a database object and an SQL statement, creates a
     * prepared statement.
     *
     * @param dbObj database object
     * @param queryString string giving SQL statement
     */
    public PreparedQuery(DBObject dbObj, String queryString) {
        _dbObject = dbObj;
        _p3m = new PassThrough3Manager(dbObj);
        Connection conn = dbObj.getConnection();
        // If inhibitIdleInit is false, the statement is prepared on the cached separate
        // connection, which already has PassThrough 3, and the manager does nothing.
        if (!CGCPanel.inhibitIdleInit) {
            conn = SimpleQuery.getOracleConnection(dbObj);
        }
        try {
            // Pass-through is set only around the prepare and restored at once, so later
            // executions of _stmt do not run under this setup.
            _p3m.setup();
            _stmt = conn.prepareStatement(queryString);
        } catch (Exception exc) {
            // If preparing fails, _stmt stays null and callers must check for it.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, exc.getStackTrace()[0].toString(), exc);
        }
        try {
            _p3m.restore();
        } catch (Exception e) {
        }
    }

    /**
     * Prints the current row only; the caller must already have moved the cursor onto a row. A SQL
     * NULL column throws NullPointerException.
     */
    public static void dump(ResultSet rs) throws SQLException {
        int nn = rs.getMetaData().getColumnCount();
        System.out.println(nn + " columns");
        for (int i = 1; i <= nn; i++) {
            Object obj = rs.getObject(i);
            System.out.println(i + ": " + (obj.toString()));
        }
        System.out.println("---------------------------------");
    }
}
