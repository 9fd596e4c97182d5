/*
 * Builds CREATE TABLESPACE for one tablespace and lists tablespaces by name. Its kind and logging
 * mode come from one lookup, and its data or temp files from a single query across both file
 * views. Each file is written on its own line with its byte size and any AUTOEXTEND ON.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A tablespace's CREATE TABLESPACE with its data or temp files and sizes.
 */
public class OracleTableSpaceDDL extends OracleBaseDDL {

    private static final String LIST_SQL = "SELECT TABLESPACE_NAME FROM DBA_TABLESPACES ORDER BY TABLESPACE_NAME";

    private static final String TABLESPACE_SQL = "SELECT CONTENTS, BLOCK_SIZE, LOGGING FROM DBA_TABLESPACES WHERE TABLESPACE_NAME = ?";

    /**
     * The same name is bound to both placeholders, so a tablespace draws its files from whichever
     * view holds them.
     */
    private static final String FILES_SQL =
        "SELECT FILE_NAME, BYTES, AUTOEXTENSIBLE FROM DBA_DATA_FILES WHERE TABLESPACE_NAME = ? "
        + "UNION ALL SELECT FILE_NAME, BYTES, AUTOEXTENSIBLE FROM DBA_TEMP_FILES WHERE TABLESPACE_NAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        String name = dbo.getObjectName();
        Map<String, Object> ts = row(dbo.getConnection(), TABLESPACE_SQL, name);
        boolean temp = "TEMPORARY".equals(ts.get("CONTENTS"));
        // TEMPORARY contents give CREATE TEMPORARY TABLESPACE with TEMPFILE, UNDO gives CREATE
        // UNDO TABLESPACE, and anything else gives a plain tablespace with DATAFILE.
        StringBuilder ddl = new StringBuilder("  CREATE ").append(temp ? "TEMPORARY " : "UNDO".equals(ts.get("CONTENTS")) ? "UNDO " : "")
            .append("TABLESPACE ").append(quote(name)).append(temp ? " TEMPFILE " : " DATAFILE ");
        String sep = "";
        for (Map<String, Object> file : query(dbo.getConnection(), FILES_SQL, name, name)) {
            ddl.append(sep).append("\n  ").append(literal(file.get("FILE_NAME"))).append(" SIZE ").append(file.get("BYTES"))
               .append("YES".equals(file.get("AUTOEXTENSIBLE")) ? " AUTOEXTEND ON" : "");
            // The comma is placed before the next file's line break, so files are separated as
            // "...SIZE 104857600,\n  'b.dbf' ...".
            sep = ",";
        }
        // NOLOGGING is never written for a temporary tablespace, whatever its LOGGING value.
        if (!temp && "NOLOGGING".equals(ts.get("LOGGING"))) {
            ddl.append("\n  NOLOGGING");
        }
        return ddl.append(term()).toString();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}
