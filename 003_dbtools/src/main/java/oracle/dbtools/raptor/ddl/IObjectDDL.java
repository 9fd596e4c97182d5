package oracle.dbtools.raptor.ddl;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * What a generator registered in DDLRegistry does for its kind of object: its DDL, the DDL a copy
 * or a script takes, its grants, and the objects of the kind a schema holds.
 */
public interface IObjectDDL {

    /**
     * DDLGenerator asks for the whole DDL through the two-argument form with a null part, not
     * through this one.
     */
    public String getDDL(DBObject dbo) throws Exception;

    /**
     * The second argument asks for a part of the DDL, e.g. "DEP" for a table's dependents.
     */
    public String getDDL(DBObject dbo, String c) throws Exception;

    public String getCopyDDL(DBObject dbo) throws Exception;

    public String getScriptDDL(DBObject dbo) throws Exception;

    public String getGrantsDDL(DBObject dbo) throws Exception;

    /**
     * The objects of the type that the schema given as filter owns.
     */
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String type, String filter) throws Exception;
}
