/*
 * Creates RoleSqlServerv2k elements for the role set. Each one gets the storage design, the id,
 * the design and a generated name, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSetSqlServer;

/**
 * A set of Roles for storage design v2k.
 */
public class RoleSetSqlServerv2k extends RoleSetSqlServer {

    public RoleSetSqlServerv2k() {
        super();
    }

    @Override
    public ModelIDObject createElement(String id) {
        RoleSqlServerv2k r = new RoleSqlServerv2k();
        r.setStorageDesign(this.getStorageDesign());
        r.setObjectID(id);
        r.setDesign(getDesign());
        String name = createName();
        r.setName(name);
        add(r);
        return r;        
    }
    
}
