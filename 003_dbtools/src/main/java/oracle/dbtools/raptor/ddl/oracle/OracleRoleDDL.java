/*
 * Builds CREATE ROLE for one role, followed by one GRANT for each role granted to it, and lists
 * the roles by name. The role's password setting comes from one lookup and the granted roles from
 * a second query ordered by name.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A role's CREATE ROLE, with the roles granted to it.
 */
public class OracleRoleDDL extends OracleBaseDDL {

    private static final String LIST_SQL = "SELECT ROLE FROM DBA_ROLES ORDER BY ROLE";

    /**
     * PASSWORD_REQUIRED decides only whether NOT IDENTIFIED is added.
     */
    private static final String ROLE_SQL = "SELECT PASSWORD_REQUIRED FROM DBA_ROLES WHERE ROLE = ?";

    private static final String GRANTS_SQL = "SELECT GRANTED_ROLE FROM DBA_ROLE_PRIVS WHERE GRANTEE = ? ORDER BY GRANTED_ROLE";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> role = row(dbo.getConnection(), ROLE_SQL, dbo.getObjectName());
        // NOT IDENTIFIED is written only when the column is exactly "NO". Any other value,
        // including null, leaves the role without an IDENTIFIED clause.
        StringBuilder ddl = new StringBuilder("  CREATE ROLE ").append(quote(dbo.getObjectName()))
            .append("NO".equals(role.get("PASSWORD_REQUIRED")) ? " NOT IDENTIFIED" : "").append(term());
        // A role with no granted roles yields only the CREATE ROLE statement. Each grant names the
        // granted role first and this role as grantee.
        for (Map<String, Object> grant : query(dbo.getConnection(), GRANTS_SQL, dbo.getObjectName())) {
            ddl.append("  GRANT ").append(quote((String)grant.get("GRANTED_ROLE"))).append(" TO ").append(quote(dbo.getObjectName())).append(term());
        }
        return ddl.toString();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}
