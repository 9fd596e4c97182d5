/*
 * Creates SchemaSqlServerv2k elements for the schema set. Each one gets the storage design, the
 * id, a generated name and the set's design, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSetSqlServer;

public class SchemaSetSqlServerv2k extends SchemaSetSqlServer {

    public SchemaSetSqlServerv2k() {
        super();
    }
    
    @Override
    public ModelIDObject createElement(String id) {
        SchemaSqlServerv2k s = new SchemaSqlServerv2k();
        s.setStorageDesign(this.getStorageDesign());
        s.setObjectID(id);
        String name = createName();
        s.setName(name);
        s.setDesign(getDesign());
        add(s);
        return s;
    }

}
