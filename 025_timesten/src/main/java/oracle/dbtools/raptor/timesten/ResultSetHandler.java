package oracle.dbtools.raptor.timesten;

import java.sql.ResultSet;

/**
 *  A call-back interface to decouple query results from the query.  The handleResultSet needs to be
 * implemented by the implementing class.  An instance is sent as a parameter to the sendQuery method.
 * When the result of the query is generated, this class is called back.
 */
public interface ResultSetHandler {
    /**
     * Handle the result of a query.
     *
     * @param rs result set produced
     */
    void handleResultSet(ResultSet rs);
}
