/*
 * Builds CREATE USER for one user from a single dictionary row, and lists users by name.
 * Tablespaces and profile are added only when present, and a locked account gets ACCOUNT LOCK.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A user's CREATE USER with its tablespaces and profile; the script asks for the password.
 */
public class OracleUserDDL extends OracleBaseDDL {

    private static final String LIST_SQL = "SELECT USERNAME FROM DBA_USERS ORDER BY USERNAME";

    private static final String USER_SQL =
        "SELECT DEFAULT_TABLESPACE, TEMPORARY_TABLESPACE, PROFILE, ACCOUNT_STATUS FROM DBA_USERS WHERE USERNAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> user = row(dbo.getConnection(), USER_SQL, dbo.getObjectName());
        // &password is a substitution variable, so the script prompts for the password when it is
        // run rather than carrying one.
        StringBuilder ddl = new StringBuilder("  CREATE USER ").append(quote(dbo.getObjectName())).append(" IDENTIFIED BY &password");
        if (user.get("DEFAULT_TABLESPACE") != null) {
            ddl.append("\n  DEFAULT TABLESPACE ").append(quote((String)user.get("DEFAULT_TABLESPACE")));
        }
        if (user.get("TEMPORARY_TABLESPACE") != null) {
            ddl.append("\n  TEMPORARY TABLESPACE ").append(quote((String)user.get("TEMPORARY_TABLESPACE")));
        }
        if (user.get("PROFILE") != null) {
            ddl.append("\n  PROFILE ").append(quote((String)user.get("PROFILE")));
        }
        // contains("LOCKED") matches statuses such as LOCKED and EXPIRED & LOCKED. A null status
        // becomes "null" and adds nothing.
        if (String.valueOf(user.get("ACCOUNT_STATUS")).contains("LOCKED")) {
            ddl.append("\n  ACCOUNT LOCK");
        }
        return ddl.append(term()).toString();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}
