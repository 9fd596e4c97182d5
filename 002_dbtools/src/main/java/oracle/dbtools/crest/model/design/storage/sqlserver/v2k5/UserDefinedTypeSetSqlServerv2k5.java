/*
 * Set of user-defined types for the v2k5 SQL Server storage design. createElement ties each type
 * to the set's storage design and design, gives it the passed ID and a generated name, and adds it
 * to the set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;

public class UserDefinedTypeSetSqlServerv2k5 extends UserDefinedTypeSetSqlServer {
    public UserDefinedTypeSetSqlServerv2k5() {
        super();
    }

    @Override
    public ModelIDObject createElement(String id) {
        UserDefinedTypeSqlServerv2k5 userDefinedTypeSqlServer = new UserDefinedTypeSqlServerv2k5();
        userDefinedTypeSqlServer.setStorageDesign(getStorageDesign());
        userDefinedTypeSqlServer.setObjectID(id);
        userDefinedTypeSqlServer.setName(createName());
        userDefinedTypeSqlServer.setDesign(getDesign());
        add(userDefinedTypeSqlServer);
        return userDefinedTypeSqlServer;
    }    
    
    /**
     * Returns null for every domain, including null, so callers must handle a null result.
     */
    @Override
    public UserDefinedTypeSqlServer getUserDefinedType(Domain aDomain) {
        return null;
    }    
}
