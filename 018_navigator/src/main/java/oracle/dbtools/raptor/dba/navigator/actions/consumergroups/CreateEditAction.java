/*
 * Builds a dialog that creates a Resource Manager consumer group, creates one from an existing
 * group's settings, or edits an existing group, then turns the entered values into a PL/SQL block.
 * The dialog's argument string names the operation. The operation picks the title and decides
 * whether the group's current comments and CPU method are read from the database to seed the
 * controls. It also chooses between CREATE_CONSUMER_GROUP and UPDATE_CONSUMER_GROUP in the script.
 * Values pass from the controls made in createControls, keyed by the name constants, into
 * getScript.
 */
package oracle.dbtools.raptor.dba.navigator.actions.consumergroups;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class CreateEditAction extends ActionDialog {

    /**
     * Keys that tie each control built in createControls to the value getScript reads back, so
     * both sides must use the same constant.
     */
    private final static String        GROUP_NAME  = "GroupName";
    private final static String        DESCRIPTION = "Description";
    private final static String        POLICY      = "Policy";
    /**
     * The two CPU method choices offered in the policy combo box; round-robin is also the default
     * when nothing is loaded.
     */
    private final static String        ROUND_ROBIN = "ROUND-ROBIN";
    private final static String        RUN_TO_COMPLETION = "RUN-TO-COMPLETION";

    protected String getTitle() {
        String title = null;
        Operation op = getOperation();
        if (op == Operation.EDIT) {
            title = DbaNavigatorResources.getString("EDIT_CONSUMER_GROUP_TITLE");
        }
        else {
            title = DbaNavigatorResources.getString("CREATE_CONSUMER_GROUP_TITLE");
        }

        return title;
    }

    private enum Operation {
        CREATE_NEW, CREATE_LIKE, EDIT
    }

    private Operation getOperation() {
        // The dialog argument must be exactly one constant name such as EDIT; any other string
        // makes Enum.valueOf throw IllegalArgumentException, and a null argument throws
        // NullPointerException.
        return Operation.valueOf(getArgs());
    }

    /**
     * Doubles single quotes so a value can sit inside a SQL string literal, e.g. O'Brien becomes
     * O''Brien; a null value becomes the text null through String.valueOf.
     */
    private static String quoteLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }
    
    protected List<ActionControl> createControls(Connection conn) {
        boolean is9i = false;
        try {
            // Major version 9 limits the policy list to round-robin below; if the metadata cannot
            // be read the flag stays false and both policies are offered.
            is9i = 9 == conn.getMetaData().getDatabaseMajorVersion();
        } catch (SQLException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        
        Operation op = getOperation();
        
        String name = getObjectName();
        // These defaults apply to a new group. For create-like the name stays as the prompt, so
        // the user enters a new name instead of reusing the source group's.
        String groupName = DbaNavigatorResources.getString("ENTER_VALUE_PROMPT");
        String description = "";
        String policy = ROUND_ROBIN;
        
        // Load the consumer group properties if editing an existing group or creating one like it
        if (op != Operation.CREATE_NEW && Connections.getInstance().lock(conn)) {
            ResultSetWrapper rsw = null;
            try {
                Map<String, String> binds = new HashMap<String, String>();
                binds.put("GROUPNAME", name);
                DBUtil dbu = DBUtil.getInstance(conn);
                // Asks DBUtil to raise errors, so a failing query lands in the catch below and the
                // default values stay in place.
                dbu.setRaiseError(true);
                rsw = dbu.executeOracleQuery(getQuery(conn, "getConsumerGroup"), binds);
                if (rsw != null) {
                    ResultSet rs = rsw.getResultSet();
                    // With several rows the last one wins; with no rows the defaults stay.
                    while(rs.next()) {
                        description = rs.getString("COMMENTS");
                        policy = rs.getString("CPU_METHOD");
                        if (op == Operation.EDIT) {
                            groupName = name;
                        }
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
                // Unlock runs even after a failure, keeping every successful lock paired with one
                // unlock.
                Connections.getInstance().unlock(conn);
            }
        }
        
        ActionControl nameAC = new TextBoxActionControl(GROUP_NAME, DbaNavigatorResources.getString("GROUP_NAME_LABEL"), groupName);
        ActionControl descriptionAC = new TextBoxActionControl(DESCRIPTION, DbaNavigatorResources.getString("DESCRIPTION_LABEL"), description);
        // On a version 9 database only round-robin is listed; the initial selection is the loaded
        // CPU_METHOD or round-robin.
        ActionControl policyAC = new ComboBoxActionControl(POLICY, DbaNavigatorResources.getString("POLICY_LABEL"), is9i ?  new String [] {ROUND_ROBIN} : new String [] {ROUND_ROBIN, RUN_TO_COMPLETION}, policy); 
        
        if (op == Operation.EDIT) {
            // An edited group keeps its name, since UPDATE_CONSUMER_GROUP identifies the group by
            // it.
            nameAC.setEditable(false);
        }
        
        List<ActionControl> items = new ArrayList<ActionControl>();
        items.add(nameAC);
        items.add(descriptionAC);
        items.add(policyAC);

        return items;
    }

    protected String getScript(Values values) {
        StringBuffer sb = new StringBuffer();
        
        // Clearing and then creating the pending area starts from no pending changes, and
        // SUBMIT_PENDING_AREA at the end applies the single create or update.
        sb.append("BEGIN\n");
        sb.append("    DBMS_RESOURCE_MANAGER.CLEAR_PENDING_AREA();\n");
        sb.append("    DBMS_RESOURCE_MANAGER.CREATE_PENDING_AREA();\n");
        
        // Create-new and create-like both produce CREATE_CONSUMER_GROUP; e.g. name SALES,
        // description Batch jobs and round-robin give CONSUMER_GROUP => 'SALES', COMMENT => 'Batch
        // jobs', CPU_MTH => 'ROUND-ROBIN'.
        if (getOperation() != Operation.EDIT) {
            sb.append("    DBMS_RESOURCE_MANAGER.CREATE_CONSUMER_GROUP(\n");
            sb.append("        CONSUMER_GROUP => '");
            sb.append(quoteLiteral(values.get(GROUP_NAME)));
            sb.append("',\n");
            sb.append("        COMMENT => '");
            sb.append(quoteLiteral(values.get(DESCRIPTION)));
            sb.append("',\n");
            sb.append("        CPU_MTH => '");
            sb.append(values.get(POLICY));
            sb.append("');\n");
        }
        else {
            // Editing uses the NEW_ parameter names, so the comment and CPU method replace those
            // of the existing group.
            sb.append("    DBMS_RESOURCE_MANAGER.UPDATE_CONSUMER_GROUP(\n");
            sb.append("        CONSUMER_GROUP => '");
            sb.append(quoteLiteral(values.get(GROUP_NAME)));
            sb.append("',\n");
            sb.append("        NEW_COMMENT => '");
            sb.append(quoteLiteral(values.get(DESCRIPTION)));
            sb.append("',\n");
            sb.append("        NEW_CPU_MTH => '");
            sb.append(values.get(POLICY));
            sb.append("');\n");
        }
        
        sb.append("    DBMS_RESOURCE_MANAGER.SUBMIT_PENDING_AREA();\n");
        sb.append("END;\n");
        
        return sb.toString();
    }
}
