/*
 * Builds function objects for DMDBuilder: createObject returns a Function with the given name and
 * schema and sets its ID.
 */
package oracle.dbtools.raptor.timesten;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Function;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.jdbc.DMDBuilder;

public class TTFunctionBuilder
extends DMDBuilder
{
    public TTFunctionBuilder(JdbcDatabase database, String dbDesc)
    {
        // Fixes the builder's object type to FUNCTION.
        super(database,dbDesc,"FUNCTION");
    }
    
    @Override
    public Function createObject(String name, Schema schema, DBObjectID id)
    {
        Function function = new Function(name, schema);
        function.setID(id);
        return function;
    }
}
