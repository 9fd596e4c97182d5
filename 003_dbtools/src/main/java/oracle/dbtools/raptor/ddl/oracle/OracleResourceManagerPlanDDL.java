/*
 * Builds an anonymous PL/SQL block that recreates one resource manager plan with its comment, and
 * lists the plans by name. The plan's name comes from the object and its comment from a single-row
 * lookup; both are passed through literal.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A resource manager plan as the block that makes it with the resource manager package, with its comment.
 */
public class OracleResourceManagerPlanDDL extends OracleBaseDDL {

    private static final String LIST_SQL = "SELECT PLAN FROM DBA_RSRC_PLANS ORDER BY PLAN";

    private static final String PLAN_SQL = "SELECT COMMENTS FROM DBA_RSRC_PLANS WHERE PLAN = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> plan = row(dbo.getConnection(), PLAN_SQL, dbo.getObjectName());
        // CREATE_PLAN sits between CREATE_PENDING_AREA and SUBMIT_PENDING_AREA, because resource
        // manager changes are made in a pending area and take effect only when submitted. The
        // block ends with slash() rather than term() so that a script tool runs it as a PL/SQL
        // unit.
        return "  BEGIN\n    DBMS_RESOURCE_MANAGER.CREATE_PENDING_AREA();\n    DBMS_RESOURCE_MANAGER.CREATE_PLAN(plan => "
            + literal(dbo.getObjectName()) + ", comment => " + literal(plan.get("COMMENTS"))
            + ");\n    DBMS_RESOURCE_MANAGER.SUBMIT_PENDING_AREA();\n  END;" + slash();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}
