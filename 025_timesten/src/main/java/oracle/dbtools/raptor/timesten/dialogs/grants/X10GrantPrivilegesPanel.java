package oracle.dbtools.raptor.timesten.dialogs.grants;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.dialogs.grants.GrantPrivilegesPanel;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Resource;

/**
 * Grant/Revoke Privileges Panel Note code duplication from base class. These classes have different options between oracle and x10. Change this as soon as modified in
 * base class to reduce the potential of divergence in code.
 */
public class X10GrantPrivilegesPanel extends GrantPrivilegesPanel {
    private static final long serialVersionUID = 1L;

    public X10GrantPrivilegesPanel(final DBObject dbObject, final ObjectActionController.ObjectActionPostProcess postAction) {
        super(dbObject, postAction);
    }

    protected void init() {
        DBObject db = getDBObject();
        Connection conn = db.getConnection();
        try {
            // The admin option is always turned off for these objects.
            chkAdmin.setEnabled(false);

            // The connection is locked for the query; finally always unlocks it, even when an
            // error occurs.
            Connections.getInstance().lock(conn);
            String schemaName = getDBObject().getSchemaName();
            // escape quotes so the name stays a single SQL literal
            String quotedSchemaName = schemaName == null ? null : schemaName.replace("'", "''");
            // Update the combo box
            SQLComboxModel cbxModel =
                new SQLComboxModel(conn,
                                   "select 'PUBLIC' from dual union all select username from all_users where  username not in ('TTREP', 'SYSTEM', 'GRID', 'SYS', '" +
                                   quotedSchemaName + "') order by 1", (ArrayList<String>) null, null);
            cbxUsers.setModel(cbxModel);
            cbxUsers.setEditable(true);

            // get the list of available privileges from a properties file.
            String[] privLabels = getAvailablePrivileges();
            mdlPrivFrom.removeAllElements();

            for (int i = 0; i < privLabels.length; i++) {
                mdlPrivFrom.addElement(privLabels[i]);
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                SQLErrorDialog.showErrorDialog(getDBObject().getConnectionName(), null, "Error updating privileges. ",
                                               (SQLException) e);
            } else {
                // Errors other than SQL ones are only logged, which leaves the privilege list
                // empty.
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
        } finally {
            Connections.getInstance().unlock(conn);
        }
    }

    /**
     * Get the available privileges from the property.
     * @return the privileges listed for the object type
     */
    protected String[] getAvailablePrivileges() throws IOException {
        Properties props = new Properties();
        props.load(Resource.getResourceAsStream(this.getClass(), "x10privileges.properties"));
        // Spaces in the object type become underscores to form the property key, e.g.
        // "MATERIALIZED VIEW" gives MATERIALIZED_VIEW. A type with no entry causes a
        // NullPointerException.
        return props.getProperty(getDBObject().getObjectType().replace(' ', '_')).split(",");
    }
}
