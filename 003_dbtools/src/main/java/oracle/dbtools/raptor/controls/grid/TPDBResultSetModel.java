package oracle.dbtools.raptor.controls.grid;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The model of a query's rows on a third-party database's connection, registered for its driver
 * with RSTModelHook. Such drivers may keep a cursor open until told, so the model asks its result
 * set to be let go when it closes.
 */
public class TPDBResultSetModel extends QueryResultSetTableModel {

    private static final long serialVersionUID = 1L;

    @Override
    public void closeModel() {
        // The grid's own close runs first. The driver's result set is let go after it.
        super.closeModel();
        try {
            closeResultSet();
        } catch (SQLException e) {
            // A failure here is only logged, so closing the model never throws.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Lets go of what the driver holds for the rows read. The grid's own close task ends the fetch;
     * a driver that keeps its result set or statement open past it closes them here.
     */
    protected void closeResultSet() throws SQLException {
    }
}
