/*
 * Drops one datafile from its tablespace. The owning tablespace is looked up while the dialog's
 * controls are built, kept in a field, and used in the ALTER TABLESPACE statement produced by
 * getScript.
 */
package oracle.dbtools.raptor.dba.navigator.actions.datafiles;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ObjectOperationDialog;
import oracle.dbtools.raptor.utils.Connections;

public class DeleteAction extends ObjectOperationDialog {

    /**
     * Tablespace owning the datafile, filled by createControls and read by getScript; it stays
     * null if the lock is not obtained, the query fails or no row is returned.
     */
    private String _tablespace;
    
    protected String getTitle() {
        return DbaNavigatorResources.getString("DELETE_DATAFILE_LABEL");
    }
    
    protected String getObjectLabel() {
        return DbaNavigatorResources.getString("FILE_NAME_LABEL");
    }
    
    @Override
    protected List<ActionControl> createControls(Connection conn) {
        // The controls from ObjectOperationDialog are returned unchanged; this override only adds
        // the tablespace lookup.
        List<ActionControl> items = super.createControls(conn);
        
        if (Connections.getInstance().lock(conn)) {
            ResultSetWrapper rsw = null;
            try {
                Map<String, String> binds = new HashMap<String, String>();
                binds.put("FILEPATH", getObjectName());
                DBUtil dbu = DBUtil.getInstance(conn);
                dbu.setRaiseError(true);
                rsw = dbu.executeOracleQuery(getQuery(conn, "getTablespace"), binds);
                if (rsw != null) {
                    ResultSet rs = rsw.getResultSet();
                    // If several rows come back, the last tablespace name is kept.
                    while(rs.next()) {
                        _tablespace = rs.getString("TABLESPACE_NAME");
                    }
                }
            }
            catch (SQLException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            finally {
                if (rsw != null) {
                    rsw.close();
                }
                // Unlock runs even after a failure, pairing it with the successful lock.
                Connections.getInstance().unlock(conn);
            }
        }
        
        return items;
    }
    
    protected String getScript(Values values) {
        
        StringBuffer sb = new StringBuffer();
        // Produces e.g. ALTER TABLESPACE USERS DROP DATAFILE '/u01/data/users02.dbf', with the
        // file path taken from the selected object's name.
        sb.append("ALTER TABLESPACE ");
        sb.append(_tablespace);
        sb.append("\nDROP DATAFILE '");
        sb.append(getObjectName());
        sb.append("'");
                
        return sb.toString();
    }
}
