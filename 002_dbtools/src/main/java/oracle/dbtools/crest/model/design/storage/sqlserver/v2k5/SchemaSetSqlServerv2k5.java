/*
 * Creates SQL Server 2005 schemas for this set: each new schema gets the set's storage design and
 * design, the given ID and a generated name, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSetSqlServer;

/**
 * The SQLServer schema implementation
 * 
 */
public class SchemaSetSqlServerv2k5 extends SchemaSetSqlServer {
    public ModelIDObject createElement(String id) {
        SchemaSqlServerv2k5 s = new SchemaSqlServerv2k5();
        s.setStorageDesign(getStorageDesign());
        s.setObjectID(id);
        s.setName(createName());
        s.setDesign(getDesign());
        add(s);
        return s;
    }
}
