/*
 * Creates v2k logins for the login set. Each one gets the set's storage design, the given id, a
 * generated name and the set's design, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSetSqlServer;

/**
 * A set of Logins for storage design v2k.
 */
public class LoginSetSqlServerv2k extends LoginSetSqlServer {

    public LoginSetSqlServerv2k() {
    	super();
    }
    
    @Override
    public ModelIDObject createElement(String id) {
        LoginSqlServerv2k l = new LoginSqlServerv2k();
        l.setStorageDesign(this.getStorageDesign());
        l.setObjectID(id);
        String name = createName();
        l.setName(name);
        l.setDesign(getDesign());
        add(l);
        return l;
    }

}
