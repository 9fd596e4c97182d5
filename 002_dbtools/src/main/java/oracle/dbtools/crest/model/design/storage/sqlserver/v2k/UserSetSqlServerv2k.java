/*
 * Creates user elements for this set. Each new UserSqlServerv2k takes the set's storage design and
 * design, the supplied ID and a name from createName, and is added to the set before it is
 * returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;

/**
 * Description: Users set type.
 */
public class UserSetSqlServerv2k extends UserSetSqlServer {

    public ModelIDObject createElement(String id) {
        UserSqlServerv2k newUser = new UserSqlServerv2k();
        newUser.setStorageDesign(getStorageDesign());
        newUser.setObjectID(id);
        newUser.setName(createName());
        newUser.setDesign(getDesign());
        add(newUser);
        return newUser;
    }
    
}
