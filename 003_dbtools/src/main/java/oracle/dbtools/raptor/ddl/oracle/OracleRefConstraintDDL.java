package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * The foreign keys of a table as ALTER TABLE ... ADD CONSTRAINT; the object is the table or one
 * foreign key by its name.
 */
public class OracleRefConstraintDDL extends OracleBaseDDL {

    public String getDDL(DBObject dbo, String c) throws Exception {
        return refConstraints(dbo.getConnection(), dbo.getSchemaName(), dbo.getObjectName());
    }

    static String refConstraints(Connection conn, String owner, String table) throws Exception {
        // refs set to true keeps only the foreign keys of the table, or the one named.
        return OracleConstraintDDL.alter(conn, owner, table, true);
    }
}
