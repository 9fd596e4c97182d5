/*
 * Creates user-defined type elements for this set. Each new UserDefinedTypeSqlServerv2k takes the
 * set's storage design and design, the supplied ID and a name from createName, and is then added
 * to the set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSetSqlServer;

/**
 * Description: User-defined types set type.
 */
public class UserDefinedTypeSetSqlServerv2k extends UserDefinedTypeSetSqlServer {

    public ModelIDObject createElement(String id) {
        UserDefinedTypeSqlServerv2k newUserDefinedType = new UserDefinedTypeSqlServerv2k();
        newUserDefinedType.setStorageDesign(getStorageDesign());
        newUserDefinedType.setObjectID(id);
        newUserDefinedType.setName(createName());
        newUserDefinedType.setDesign(getDesign());
        // The element joins the set before it is returned, so the caller receives an object that
        // is already registered.
        add(newUserDefinedType);
        return newUserDefinedType;
    }
    
}
