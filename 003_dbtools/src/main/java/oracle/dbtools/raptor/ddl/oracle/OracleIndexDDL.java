/*
 * Writes an index's CREATE INDEX statement. It reads the index's type and table from one query and
 * its columns from a second query ordered by position. The index and its table are each qualified
 * with their own owner, so they can lie in different schemas.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * An index's CREATE INDEX from the dictionary: unique or not, its table and its columns in order.
 */
public class OracleIndexDDL extends OracleBaseDDL {

    private static final String INDEX_SQL =
        "SELECT TABLE_OWNER, TABLE_NAME, UNIQUENESS, INDEX_TYPE FROM ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?";

    private static final String COLUMNS_SQL =
        "SELECT COLUMN_NAME, DESCEND FROM ALL_IND_COLUMNS WHERE INDEX_OWNER = ? AND INDEX_NAME = ? ORDER BY COLUMN_POSITION";

    public String getDDL(DBObject dbo, String c) throws Exception {
        // getDDL only forwards the object's connection, schema and name to index.
        return index(dbo.getConnection(), dbo.getSchemaName(), dbo.getObjectName());
    }

    static String index(Connection conn, String owner, String name) throws Exception {
        // Throws if the index is not in the dictionary, before any columns are read.
        Map<String, Object> index = row(conn, INDEX_SQL, owner, name);
        StringBuilder ddl = new StringBuilder("  CREATE ");
        // A unique index is written as UNIQUE even when its type is bitmap; BITMAP is written only
        // for non-unique indexes.
        if ("UNIQUE".equals(index.get("UNIQUENESS"))) {
            ddl.append("UNIQUE ");
        } else if ("BITMAP".equals(index.get("INDEX_TYPE"))) {
            ddl.append("BITMAP ");
        }
        ddl.append("INDEX ").append(name(owner, name)).append(" ON ")
           .append(name((String)index.get("TABLE_OWNER"), (String)index.get("TABLE_NAME"))).append(" (");
        // sep is empty for the first column and ", " after it, e.g. A then B descending gives
        // ("A", "B" DESC).
        String sep = "";
        for (Map<String, Object> col : query(conn, COLUMNS_SQL, owner, name)) {
            ddl.append(sep).append(quote((String)col.get("COLUMN_NAME")));
            if ("DESC".equals(col.get("DESCEND"))) {
                ddl.append(" DESC");
            }
            sep = ", ";
        }
        return ddl.append(")").append(term()).toString();
    }
}
