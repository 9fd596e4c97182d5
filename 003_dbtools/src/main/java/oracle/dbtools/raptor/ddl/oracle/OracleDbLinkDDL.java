package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A database link's CREATE DATABASE LINK with its user and connect string; the password is not
 * shown, the script asks for it.
 */
public class OracleDbLinkDDL extends OracleBaseDDL {

    /**
     * Binds are owner, then link name.
     */
    private static final String LINK_SQL = "SELECT USERNAME, HOST FROM ALL_DB_LINKS WHERE OWNER = ? AND DB_LINK = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> link = row(dbo.getConnection(), LINK_SQL, dbo.getSchemaName(), dbo.getObjectName());
        // A link in schema PUBLIC is written as a public link.
        StringBuilder ddl = new StringBuilder("  CREATE ").append("PUBLIC".equals(dbo.getSchemaName()) ? "PUBLIC " : "")
            .append("DATABASE LINK ").append(quote(dbo.getObjectName()));
        if (link.get("USERNAME") != null) {
            // The password is never read. &password is left for the client running the script to
            // fill in.
            ddl.append("\n   CONNECT TO ").append(quote((String)link.get("USERNAME"))).append(" IDENTIFIED BY &password");
        }
        // A link with no HOST gets no USING clause.
        if (link.get("HOST") != null) {
            ddl.append("\n   USING ").append(literal(link.get("HOST")));
        }
        return ddl.append(term()).toString();
    }
}
