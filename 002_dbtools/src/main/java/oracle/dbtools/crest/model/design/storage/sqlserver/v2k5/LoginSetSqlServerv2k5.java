/*
 * Creates LoginSqlServerv2k5 elements: createElement gives each one this set's storage design and
 * design, the passed object ID and a name from createName, then adds it to this set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSetSqlServer;

public class LoginSetSqlServerv2k5
  extends LoginSetSqlServer
{
  public ModelIDObject createElement(String objectId)
  {
    LoginSqlServerv2k5 login = new LoginSqlServerv2k5();
    login.setStorageDesign(getStorageDesign());
    login.setObjectID(objectId);
    login.setName(createName());
    login.setDesign(getDesign());
    add(login);
    
    return login;
  }
}
