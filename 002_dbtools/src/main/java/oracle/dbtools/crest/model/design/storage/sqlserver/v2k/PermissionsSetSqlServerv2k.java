/*
 * Creates PermissionsSqlServerv2k elements for the permission set. Each one gets the set's storage
 * design, the requested id, a generated name and the set's design, and is added to the set before
 * it is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSetSqlServer;

/**
 * A set of Permissions for storage design v2k.
 */
public class PermissionsSetSqlServerv2k extends PermissionsSetSqlServer  {

    public PermissionsSetSqlServerv2k() {
        super();
    }
    
    @Override
    public ModelIDObject createElement(String id) {
        PermissionsSqlServerv2k p = new PermissionsSqlServerv2k();
        p.setStorageDesign(this.getStorageDesign());
        p.setObjectID(id);
        String name = createName();
        p.setName(name);
        p.setDesign(getDesign());
        add(p);
        return p;
    }

}
