/*
 * Creates UserSqlServerv2k5 elements for this set. Each is tied to the set's storage design and
 * design, given the passed ID and a generated name, then added to the set and returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;

public class UserSetSqlServerv2k5 extends UserSetSqlServer {

    public UserSetSqlServerv2k5() {
        super();
    }

    public ModelIDObject createElement(String id) {
        UserSqlServerv2k5 userSqlServer = new UserSqlServerv2k5();
        userSqlServer.setStorageDesign(getStorageDesign());
        userSqlServer.setObjectID(id);
        userSqlServer.setName(createName());
        userSqlServer.setDesign(getDesign());
        add(userSqlServer);
        return userSqlServer;
    }
}
