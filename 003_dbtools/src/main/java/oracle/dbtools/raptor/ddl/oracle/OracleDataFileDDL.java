/*
 * Writes a data file as the ALTER TABLESPACE statement that adds it to its tablespace. getDDL
 * looks up the file by its full name, which is also the object name. getSchemaObjects lists every
 * data file in the database.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A data file as the ALTER TABLESPACE that adds it, with its size and growth.
 */
public class OracleDataFileDDL extends OracleBaseDDL {

    /**
     * This list query is not filtered by owner, so every file is listed under the filter passed as
     * schema.
     */
    private static final String LIST_SQL = "SELECT FILE_NAME FROM DBA_DATA_FILES ORDER BY FILE_NAME";

    private static final String FILE_SQL =
        "SELECT TABLESPACE_NAME, BYTES, AUTOEXTENSIBLE, INCREMENT_BY, MAXBYTES FROM DBA_DATA_FILES WHERE FILE_NAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        Map<String, Object> file = row(dbo.getConnection(), FILE_SQL, dbo.getObjectName());
        // SIZE is the raw byte count from the dictionary, e.g. SIZE 104857600, with no unit
        // suffix.
        StringBuilder ddl = new StringBuilder("  ALTER TABLESPACE ").append(quote((String)file.get("TABLESPACE_NAME")))
            .append(" ADD DATAFILE ").append(literal(dbo.getObjectName())).append(" SIZE ").append(file.get("BYTES"));
        // Only files that can extend themselves get the AUTOEXTEND clause, with MAXBYTES as a raw
        // byte count.
        if ("YES".equals(file.get("AUTOEXTENSIBLE"))) {
            ddl.append(" AUTOEXTEND ON MAXSIZE ").append(file.get("MAXBYTES"));
        }
        return ddl.append(term()).toString();
    }

    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception {
        return objects(conn, filter, type, LIST_SQL);
    }
}
