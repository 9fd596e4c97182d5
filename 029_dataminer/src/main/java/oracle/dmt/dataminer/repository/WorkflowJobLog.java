/*
 * Reads the activity log message for one workflow step from the `ODMR_USER_LOG` table. It is a
 * static utility and cannot be instantiated.
 */
package oracle.dmt.dataminer.repository;

import java.sql.Connection;

import oracle.dmt.dataminer.utils.SQLHelper;

@Deprecated
public final class WorkflowJobLog
{
    /** Deprecated Workflow Job Activity Log table information **/
    private WorkflowJobLog() { }

    /**
     * The SQL has a single placeholder, which is bound to the node's log id.
     */
    public static String getLogDetail(Connection connection, WorkflowJobNode node) throws Exception {

        SQLHelper helper = new SQLHelper();
        String im_user_log = "ODMR_USER_LOG";
        String log_id_col = "LOG_ID";
        String log_node_col = "LOG_MESSAGE";
        String sql = "select " + "  LOG_MESSAGE from "+ im_user_log     + " \n" +
                     "where " +
                     "  " + log_id_col  + " = " + "?" ;

        // The node's id is bound as the log id, so log lookups depend on step ids matching
        // `LOG_ID` values.
        String log_id = node.getId();
        
        try {
        helper.pstmt = connection.prepareStatement(sql);
        helper.pstmt.setString(1,log_id);
        helper.rs = helper.pstmt.executeQuery();

        // Messages from all matching rows are joined in the order returned, with no separator. If
        // no row matches, the result is an empty string.
        String logMsg = "";
        while (helper.rs.next()){
            logMsg += helper.rs.getString(log_node_col);
        }
        
        return logMsg;
        } finally {
            // Closing happens in nested blocks, so the statement is closed even if closing the
            // result set throws.
            try {
                if (helper.rs != null) helper.rs.close();
            } finally {
                if (helper.pstmt != null) helper.pstmt.close();
            }
        }
    }
}
