/*
 * Counts a table's primary and unique constraints plus its unique indexes through a prepared
 * query, and stores the total on the tree node so it is computed only once per node.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.PreparedQuery;
import oracle.dbtools.raptor.utils.DBObject;

class CachableQuery extends PreparedQuery {
     
    /**
     * Adds the count of P and U constraints to the count of UNIQUE indexes for one owner and
     * table, and returns a single row from dual.
     */
    static String q =
       " select " +
       " (select count(1) from sys.all_constraints " +
       " where      owner      = :v1 " +
       " and        table_name = :v2 " +
       " and constraint_type in ('P', 'U')) " +

       " +  (select count(1) from sys.all_indexes " + 
       " where      table_owner = :v1 " +
       " and table_name  = :v2 " +
       " and uniqueness = 'UNIQUE' " +
       " ) a " +
       " from dual" ;
       
 
    
    public CachableQuery(DBObject dbo) {
        super(dbo, q);
    }
    
    /**
     * A non-negative count already on the node is answered without a query. Otherwise it runs the
     * query, stores the count and returns whether it is above zero; on any failure it logs the
     * error and returns false without storing anything.
     */
    public boolean executeQuery(CGCTableTreeNode tbl) {
        
        int n = tbl.getNumIndices();
        if (n > -1) return n > 0;
        
        int m = -1;
        boolean b = false;
        try {
            _p3m.setup();
            _stmt.setString(1, tbl.getRealOwnerName());  // qry on owner string
            _stmt.setString(2, tbl.getRealTableName());  // qry on table name string
            ResultSet rs = _stmt.executeQuery();
            rs.next();
            m = rs.getInt(1); // num unique constraints and indexes
            rs.close();
            
            tbl.setNumIndices(m);
            b = ((m > 0) ? true : false);
        }
        catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

        // Restore runs whether or not the query succeeded, and its own errors are ignored.
        try {_p3m.restore();} catch (Exception e) {}        
        return b;
    }
}
