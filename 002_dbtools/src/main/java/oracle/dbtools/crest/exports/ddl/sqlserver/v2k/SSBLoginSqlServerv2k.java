/*
 * Builds SQL Server 2000 script text that creates a login, grants it database access and grants
 * privileges to its users. Windows-authenticated logins use sp_grantlogin, followed by
 * sp_defaultdb and sp_defaultlanguage when those values are set. Other logins use sp_addlogin,
 * which needs a default database. Next, each user name in the login's user set gets
 * sp_grantdbaccess, and each user found by name in the design's user set gets its GRANT. Every
 * statement is followed by GO. The storageDesign field is set at the start of doAppend and used to
 * format names.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.LoginSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.UserSqlServerv2k;

/**
 * Script builder used for creating SQL Server 2000 login DDL
 */
public class SSBLoginSqlServerv2k extends AbstractSSBSqlServer {

	/**
	 * Set at the start of each doAppend call; appendAddLogin and appendGrantUsersDBAccess read it
	 * to format names.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer out, Object obj, boolean format) {
		LoginSqlServerv2k login = (LoginSqlServerv2k)obj;
		storageDesign = ((LoginSqlServerv2k)login).getStorageDesign();
		appendComment(out, (LoginSqlServerv2k)login);
		// "WINDOWS" is compared ignoring case, and any other authentication value takes the
		// sp_addlogin path.
		if (login.getAuthentication().equalsIgnoreCase("WINDOWS")) {
			appendNewLine(out, format, 0);
			appendGrantLogin(out, (LoginSqlServerv2k)login, format);
			appendDefaultDB(out, (LoginSqlServerv2k)login, format);
			appendDefaultLanguage(out, (LoginSqlServerv2k)login, format);
		} else {
			appendNewLine(out, format, 0);
			appendAddLogin(out, (LoginSqlServerv2k)login, format);
		}
		// Database access is granted after the login statements, so the login already exists when
		// sp_grantdbaccess runs.
		appendGrantUsersDBAccess(out, (LoginSqlServerv2k)login, format);
		UserSetSqlServer uss = ((StorageDesignSqlServer)((LoginSqlServerv2k)login).getStorageDesign()).getUserSet();
		for (int i = 0; i < ((LoginSqlServerv2k)login).getUserSet().size(); i++) {
			// User names are resolved by name in the design's user set; a name that is not found
			// is skipped.
			UserSqlServerv2k user = (UserSqlServerv2k) uss.getByName((String)((LoginSqlServerv2k)login).getUserSet().get(i));
			if (user != null)
				appendPrivileges(out, user, format);
		}
	}
	
	/**
	 * Appends grant login section to login creation statement
	 * @param out
	 * @param login
	 * @param format
	 */
	private void appendGrantLogin(StringBuffer out, LoginSqlServerv2k login, boolean format) {
		// The login name is quoted as stored and is not passed through the design's name
		// formatting.
		appendStringWithSpace(out, "EXEC");
		appendStringWithSpace(out, "sp_grantlogin");
		appendString(out, '\'');
		appendString(out, login.getName());
		appendString(out, '\'');
		appendNewLine(out, format, 0);
		appendStringWithSpace(out, "GO");
		appendNewLine(out, format, 0);
	}
	
	/**
	 * Appends default database section to login creation statement
	 * @param out
	 * @param login
	 * @param format
	 */
	private void appendDefaultDB(StringBuffer out, LoginSqlServerv2k login, boolean format) {
		if (login.getDefaultDatabase() != null) {
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "EXEC");
			appendStringWithSpace(out, "sp_defaultdb");
			appendString(out, '\'');
			appendString(out, login.getName());
			appendString(out, '\'');
			appendComma(out);
			appendString(out, '\'');
			appendString(out, login.getDefaultDatabase());
			appendString(out, '\'');
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "GO");
			appendNewLine(out, format, 0);
		}
	}
	
	/**
	 * Appends default language section to login creation statement
	 * @param out
	 * @param login
	 * @param format
	 */
	private void appendDefaultLanguage(StringBuffer out, LoginSqlServerv2k login, boolean format) {
		if (login.getLanguage() != null) {
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "EXEC");
			appendStringWithSpace(out, "sp_defaultlanguage");
			appendString(out, '\'');
			appendString(out, login.getName());
			appendString(out, '\'');
			appendComma(out);
			appendString(out, '\'');
			appendString(out, login.getLanguage());
			appendString(out, '\'');
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "GO");
			appendNewLine(out, format, 0);
		}
	}
	
	/**
	 * Appends add login section to login creation statement
	 * @param out
	 * @param login
	 * @param format
	 */
	private void appendAddLogin(StringBuffer out, LoginSqlServerv2k login, boolean format) {
		// sp_addlogin is written only when a default database is set; otherwise a "--" note naming
		// the login is written and no login is created. The password comes from decodePassword,
		// and the language is added as an optional fourth argument.
		if (login.getDefaultDatabase() != null) {
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "EXEC");
			appendStringWithSpace(out, "sp_addlogin");
			appendString(out, '\'');
			appendString(out, login.getName());
			appendString(out, '\'');
			appendComma(out);
			appendString(out, '\'');
			appendString(out, login.decodePassword());
			appendString(out, '\'');
			appendComma(out);
			appendString(out, '\'');
			appendString(out, login.getDefaultDatabase().getName());
			appendString(out, '\'');
			if (login.getLanguage() != null) {
				appendComma(out);
				appendString(out, '\'');
				appendString(out, login.getLanguage());
				appendString(out, '\'');
			}
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "GO");
			appendNewLine(out, format, 0);
		} else {
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "-- Invalid login (without specified DB)");
			appendStringWithSpace(out, storageDesign.getFormatedName(login.getName()));
			appendNewLine(out, format, 0);
		}
	}
	
	/**
	 * Appends grant user DB access section to login creation statement
	 * @param out
	 * @param login
	 * @param format
	 */
	private void appendGrantUsersDBAccess(StringBuffer out, LoginSqlServerv2k login, boolean format) {
		UserSetSqlServer uss = ((StorageDesignSqlServer)login.getStorageDesign()).getUserSet();
		String userName = null;
		UserSqlServer user = null;
		for (Iterator iterator = login.getUserSet().iterator(); iterator.hasNext();) {
			userName = (String) iterator.next();
			// A name missing from the user set gives a null user; its grant runs in the current
			// database.
			user = (UserSqlServer)uss.getByName(userName);
			// A USE is written only for users whose database is set and is not the null instance,
			// so the grant runs in that database.
			if (user != null && user.getDatabase() != null && !user.getDatabase().isNullInstance()) {
				appendNewLine(out, format, 0);
				appendStringWithSpace(out, "USE");
				appendStringWithSpace(out, storageDesign.getFormatedName(user.getDatabase().getName()));
				appendNewLine(out, format, 0);
				appendStringWithSpace(out, "GO");
				appendNewLine(out, format, 0);
			}
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "EXEC");
			appendStringWithSpace(out, "sp_grantdbaccess");
			appendString(out, '\'');
			appendString(out, login.getName());
			appendString(out, '\'');
			appendComma(out);
			appendString(out, '\'');
			// The grant uses the user name string from the login's set, even when that name was
			// not found in the design.
			appendString(out, userName);
			appendString(out, '\'');
			appendNewLine(out, format, 0);
			appendStringWithSpace(out, "GO");
			appendNewLine(out, format, 0);
		}
	}
	
	/**
	 * Appends granting of privileges to login creation statement
	 * @param out
	 * @param login
	 * @param format
	 */
	private void appendPrivileges(StringBuffer out, UserSqlServerv2k login, boolean format) {
		// An empty privilege string writes nothing for this user.
		if (!"".equalsIgnoreCase(login.getSystemPrivileges())) {
			appendNewLine(out, format, 0);
			if (login.getDatabase() != null && !login.getDatabase().isNullInstance()) {
				appendStringWithSpace(out, "USE");
				appendStringWithSpace(out, login.getDatabase());
				appendNewLine(out, format, 0);
				appendString(out, "GO");
				appendNewLine(out, format, 0);
			}
			appendStringWithSpace(out, "GRANT");
			// When the privilege set contains "ALL", only ALL is granted and the listed privileges
			// are left out.
			if (login.getPrivilegesSet().contains("ALL")) {
				appendString(out, "ALL");
			} else {
				appendString(out, login.getSystemPrivileges());
			}
			appendNewLine(out, format, 1);
			appendStringWithSpace(out, "TO");
			appendString(out, login);
			appendNewLine(out, format, 0);
			appendString(out, "GO");
			appendNewLine(out, format, 0);
		}
	}

	/**
	 * Only logins flagged by getBeforeDefaults and marked for generation are accepted.
	 */
	@Override
	public boolean canHandle(Object obj) {
		return (obj instanceof LoginSqlServerv2k && ((LoginSqlServerv2k) obj).getBeforeDefaults() && ((LoginSqlServerv2k) obj).isMarkedGenerate());
	}	

}
