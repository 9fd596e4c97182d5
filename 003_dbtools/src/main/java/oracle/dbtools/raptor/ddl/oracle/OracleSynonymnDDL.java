/*
 * Builds CREATE OR REPLACE SYNONYM for one synonym, looking up its target owner, target name and
 * database link by owner and synonym name.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A synonym's CREATE OR REPLACE SYNONYM; one owned by PUBLIC is a public synonym.
 */
public class OracleSynonymnDDL extends OracleBaseDDL {

    private static final String SYNONYM_SQL =
        "SELECT TABLE_OWNER, TABLE_NAME, DB_LINK FROM ALL_SYNONYMS WHERE OWNER = ? AND SYNONYM_NAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> syn = row(dbo.getConnection(), SYNONYM_SQL, dbo.getSchemaName(), dbo.getObjectName());
        // Whether the synonym is public is decided by the schema name alone. A public synonym is
        // named without an owner prefix, others with their schema.
        boolean isPublic = "PUBLIC".equals(dbo.getSchemaName());
        StringBuilder ddl = new StringBuilder("  CREATE OR REPLACE ").append(isPublic ? "PUBLIC SYNONYM " + quote(dbo.getObjectName())
                                                                          : "SYNONYM " + name(dbo))
            .append(" FOR ").append(name((String)syn.get("TABLE_OWNER"), (String)syn.get("TABLE_NAME")));
        // The link is appended only when DB_LINK is not null, giving target@link. Without it the
        // synonym points at a local object.
        if (syn.get("DB_LINK") != null) {
            ddl.append("@").append(quote((String)syn.get("DB_LINK")));
        }
        return ddl.append(term()).toString();
    }
}
