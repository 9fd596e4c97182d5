/*
 * Emits the statements that give a login access to its default database: USE of that database and
 * GO, then EXEC sp_grantdbaccess with the quoted login name and GO. appendGrantDBAccess writes
 * nothing when the login has no default database, or when existUserForDB finds one of the login's
 * users already bound to that database through the storage design's user set.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.LoginSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;

public class SSBGrantDefaultDBAccessSqlServerv2k5
  extends AbstractSSBSqlServer
{

  @Override
  protected void doAppend(StringBuffer buffer, Object obj, boolean format) {
    LoginSqlServerv2k5 login = (LoginSqlServerv2k5) obj;
    appendGrantDBAccess(buffer, login, format);
  }
  
  private void appendGrantDBAccess(StringBuffer buffer, LoginSqlServerv2k5 login, boolean format){
    if (login.getDefaultDatabase() != null) {
      // Verifica se o login ja e' um usuario de algum database:
      if (existUserForDB(login, (DataBaseSqlServerv2k5)login.getDefaultDatabase()))
        return;
      
      // USE [<defaultbase>]
      if (! login.getDefaultDatabase().isNullInstance()) {
        appendNewLine(buffer, format, 0);
        appendStringWithSpace(buffer, "USE");
        appendStringWithSpace(buffer, ((StorageDesignSqlServerv2k5)getStorageDesign(login)).getFormatedName(login.getDefaultDatabase().getName()));
        appendNewLine(buffer, format, 0);
        appendStringWithSpace(buffer, "GO");
        appendNewLine(buffer, format, 0);
      }
      // EXEC sp_grantdbaccess [<user>]
      appendNewLine(buffer, format, 0);
      // This call is written even when the default database is the null instance and no USE
      // statement precedes it.
      appendStringWithSpace(buffer, "EXEC");
      appendStringWithSpace(buffer, "sp_grantdbaccess");
      appendString(buffer, '\'');
      appendString(buffer, login.getName());
      appendString(buffer, '\'');
      appendNewLine(buffer, format, 0);
      appendStringWithSpace(buffer, "GO");
      appendNewLine(buffer, format, 0);
    }
  }

  private boolean existUserForDB(LoginSqlServerv2k5 login, DataBaseSqlServerv2k5 db){
    // Varre a lista de usuarios do login e verifica se pertence ao database:
    UserSqlServerv2k5 objUser = null;
    UserSetSqlServerv2k5 objUserSet =
      ((UserSetSqlServerv2k5)((StorageDesignSqlServerv2k5)login.getStorageDesign()).getUserSet());
    // The login's user set holds user names, each resolved to a user object through the storage
    // design's user set.
    for (String eachUser : (Iterable<String>) login.getUserSet()) {
      objUser = (UserSqlServerv2k5)objUserSet.getByName(eachUser);
      // The match is by object identity with the default database, so only the same database
      // instance counts.
      if (objUser.getDatabase() != null && objUser.getDatabase() == db) {
        return true;
      }
    }
    
    return false;
  }
  
	@Override
	public boolean canHandle(Object obj) {
		// Logins flagged as before-defaults are rejected here, as are logins not marked for
		// generation.
		return obj instanceof LoginSqlServerv2k5 && ! ((LoginSqlServerv2k5)obj).getBeforeDefaults()
				&& ((LoginSqlServerv2k5)obj).isMarkedGenerate();
	}

}
