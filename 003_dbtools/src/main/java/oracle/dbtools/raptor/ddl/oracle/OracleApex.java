package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * An application of the web application builder: what its dictionary tells of it and of its pages,
 * as a comment heading the script. The object's name is the application's id.
 */
public class OracleApex extends OracleBaseDDL {

    private static final String APP_SQL =
        "SELECT APPLICATION_ID, APPLICATION_NAME, OWNER, PAGES FROM APEX_APPLICATIONS WHERE WORKSPACE = ? AND APPLICATION_ID = ?";

    private static final String PAGES_SQL =
        "SELECT PAGE_ID, PAGE_NAME FROM APEX_APPLICATION_PAGES WHERE APPLICATION_ID = ? ORDER BY PAGE_ID";

    public String getDDL(DBObject dbo, String c) throws Exception {
        // The workspace is the object's schema name, and the application id is the object's name.
        Map<String, Object> app = row(dbo.getConnection(), APP_SQL, dbo.getSchemaName(), dbo.getObjectName());
        // Only comment lines are produced: one for the application and one per page.
        StringBuilder ddl = new StringBuilder("-- Application ").append(app.get("APPLICATION_ID")).append(" ")
            .append(app.get("APPLICATION_NAME")).append(", parsing schema ").append(app.get("OWNER")).append("\n");
        // Pages are looked up by the id the dictionary returned, in page id order.
        for (Map<String, Object> page : query(dbo.getConnection(), PAGES_SQL, app.get("APPLICATION_ID"))) {
            ddl.append("--   Page ").append(page.get("PAGE_ID")).append(" ").append(page.get("PAGE_NAME")).append("\n");
        }
        return ddl.toString();
    }
}
