package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;

import oracle.dmt.dataminer.utils.SQLHelper;

@Deprecated
public final class WorkflowJobLog
{
    /** Deprecated Workflow Job Activity Log table information **/
    private WorkflowJobLog() { }

    /**
     * The SQL has a single placeholder, yet three parameters are bound; binding indexes 2 and 3
     * raises SQLException before the query runs.
     */
    public static String getLogDetail(Connection connection, WorkflowJobNode node) throws Exception {

        SQLHelper helper = new SQLHelper();
        String im_user_log = "ODMR_USER_LOG";
        String log_id_col = "LOG_ID";
        String log_node_col = "LOG_MESSAGE";
        String sql = "select " + "  LOG_MESSAGE from "+ im_user_log     + " \n" +
                     "where " +
                     "  " + log_id_col  + " = " + "?" ;

        BigDecimal workflow_job_id = node.getWorkflowId();
        String log_id = node.getId();
        String workflowName = node.getWorkflowName();
        
        helper.pstmt = connection.prepareStatement(sql);
        helper.pstmt.setBigDecimal(1,workflow_job_id);
        helper.pstmt.setString(2,log_id);
        helper.pstmt.setString(3,workflowName);
        helper.rs = helper.pstmt.executeQuery();

        // Concatenates the message of every matching row in fetch order; returns an empty string
        // when nothing matches.
        String logMsg = "";
        while (helper.rs.next()){
            logMsg += helper.rs.getString(log_node_col);
        }
        
        return logMsg;
    }
}
