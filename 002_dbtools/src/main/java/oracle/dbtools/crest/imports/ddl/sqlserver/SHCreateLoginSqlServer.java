/*
 * Imports SQL Server login DDL into the selected site's SQL Server storage design, as one link in
 * a chain of statement handlers. handle() matches the cleared statement against five
 * stored-procedure calls, strips double quotes and hands it to a private parser; any other
 * statement goes to nextHandler. sp_addlogin and sp_grantlogin create logins. sp_defaultdb,
 * sp_defaultlanguage and sp_grantdbaccess look a login up by name, so they take effect only after
 * the statement that created that login has been handled. Each parser reloads the site and storage
 * design into shared fields and writes the statement into the inherited statement field before
 * parsing.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateLoginSqlServer extends DDLStatementHandlerSqlServer {
	
	/**
	 * Named-parameter prefixes. An argument that starts with one of these is cut to the text after
	 * its "=" before quote handling, so the named and positional forms give the same value.
	 */
	private static final String LOGINAME = "@loginame";
	private static final String PASSWD = "@passwd";
	private static final String DEFDB = "@defdb";
	private static final String DEFLANGUAGE = "@deflanguage";	
	private static final String LANGUAGE = "@language";
	private static final String NAME_IN_DB = "@name_in_db";

	/**
	 * Reassigned at the start of each parser from the design's selected site, so they hold
	 * whatever the last handled statement loaded; each parser reads them only after its own
	 * assignment.
	 */
	private RDBMSSite site;
	private StorageDesignSqlServerv2k stoDesign;
	
	private static final Logger LOGGER = new Logger(SHCreateLoginSqlServer.class);
	
	public SHCreateLoginSqlServer(Design design) {
		super(design);
	}

	/**
	 * A recognised call counts as imported when its parser returns without throwing, even if the
	 * parser returned early or logged a warning. Any exception, including a failed cast of the
	 * storage design, logs the error and records the original statement text with its line breaks
	 * as failed.
	 */
	@Override
	public void handle(String statement) {
		String cleared = clearCR(statement);
		if (Token.startsWithString(cleared, "exec sp_addlogin")) {
			try {
				// Double quotes are removed before parsing, so a name written as "x" reaches the
				// parser as x; single quotes and square brackets are handled later for each
				// argument.
				createSQLServerLogin(cleared.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else if (Token.startsWithString(cleared, "exec sp_grantlogin")) {
			// windows login
			try {
				createWindowsLogin(cleared.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else if (Token.startsWithString(cleared, "exec sp_defaultdb")) {
			try {
				initDefaultDB(cleared.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else if (Token.startsWithString(cleared, "exec sp_defaultlanguage")) {
			try {
				initDefaultLanguage(cleared.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else if (Token.startsWithString(cleared, "exec sp_grantdbaccess")) {
			try {
				initUsers(cleared.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else {
			nextHandler(statement);
		}

	}
		
	// EXEC sp_addlogin [ @loginame = ] 'login'
	//    [ , [ @passwd = ] 'password'  ]	    
	//    [ , [ @defdb = ] 'database']
    //    [ , [ @deflanguage= ] 'language' ]
    //    [ , [ @sid =] sid ] 
	private void createSQLServerLogin(String statement) {	
		// Returns quietly, with no warning, when the selected site has no storage design or the
		// login set returns no new login.
		this.statement = statement;

		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
		
		if (stoDesign == null) {
			return;
		}
		
		LoginSqlServer login = stoDesign.getLoginSet().createLogin();		
		if (login == null) {
			return;
		}
		login.setAuthentication("SQL Server");

		design.getRelationalDesign().stampModelObjectDDL(login);

		// The arguments are everything after the procedure name, split on every comma.
		// StringTokenizer drops empty tokens, so "'a',,'b'" yields two arguments, and a comma
		// inside a quoted value splits that value.
		String arguments = Token.getStringAfter(this.statement, "sp_addlogin").trim();		
		StringTokenizer st = new StringTokenizer(arguments, ",");
		
		String loginName;
		String password;
		String defaultDB;
		String defaultLanguage;
		String value;
		
		// The login name and password must be present; the database and language are optional. A
		// shorter statement throws NoSuchElementException on the missing token, so it gets an
		// error entry and keeps the unnamed login.
		try {
			loginName = st.nextToken().trim();
			password = st.nextToken().trim();
			// For "exec sp_addlogin 'bob', 'pw'" both optional values become "". The empty
			// language is skipped later, but the empty database name is still looked up.
			defaultDB = st.hasMoreTokens() ? st.nextToken().trim() : "";
			defaultLanguage = st.hasMoreTokens() ? st.nextToken().trim() : "";
			
			if (loginName.startsWith(LOGINAME)) {
				value = Token.getStringAfter(loginName, "=");
				loginName = value.trim(); 					
			}	
			
			//remove  N before '
			if (loginName.toUpperCase().startsWith("N'")) {
				loginName = loginName.substring(1);
			}
			if (loginName.startsWith("'")) {
				loginName = Token.getValBetweenQuotationMarks(loginName);
			}
			loginName = Token.getValBetweenSquareBrackets(loginName);
			
			
			if (password.startsWith(PASSWD)) {
				value = Token.getStringAfter(password, "=");
				password = value.trim(); 								
			}
					
			//remove  N before '
			if (password.toUpperCase().startsWith("N'")) {
				password = password.substring(1);
			}
			if (password.startsWith("'")) {
				password = Token.getValBetweenQuotationMarks(password);
			}	

			if (defaultDB.startsWith(DEFDB)) {
				value = Token.getStringAfter(defaultDB, "=");
				defaultDB = value.trim(); 					
			}
			
			//remove  N before '
			if (defaultDB.toUpperCase().startsWith("N'")) {
				defaultDB = defaultDB.substring(1);
			}
			if (defaultDB.startsWith("'")) {
				defaultDB = Token.getValBetweenQuotationMarks(defaultDB);
			}	
			defaultDB = Token.getValBetweenSquareBrackets(defaultDB);
			
			if (defaultLanguage.startsWith(DEFLANGUAGE)) {
				value = Token.getStringAfter(defaultLanguage, "=");
				defaultLanguage = value.trim(); 					
			}
			
			//remove  N before '
			if (defaultLanguage.toUpperCase().startsWith("N'")) {
				defaultLanguage = defaultLanguage.substring(1);
			}
			if (defaultLanguage.startsWith("'")) {
				defaultLanguage = Token.getValBetweenQuotationMarks(defaultLanguage);
			}				
			
			login.setName(loginName);
			login.setPassword(password);
			// The default database is always set to the result of the name lookup in the database
			// set, even when the argument was omitted. The language is set only when one was
			// given.
			login.setDefaultDatabase((DataBaseSqlServer) stoDesign.getDataBaseSet().getByName(defaultDB));
			if (defaultLanguage.length() > 0) {
				login.setLanguage(defaultLanguage);
			}
		} catch (NoSuchElementException ex) {
			LOGGER.error("LoginSqlServer.createSQLServerLogin(): wrong syntax!", ex);
			// The bad syntax is written to the import log as an error, but the statement still
			// counts as imported in handle() because the exception is caught here.
			importLog.addError("Wrong syntax near " + statement);					
		}
	}

	// EXEC sp_grantlogin [ @loginame = ] 'login'
	private void createWindowsLogin(String statement) {
		
		// Same flow as sp_addlogin, except the login is marked WINDOWS authentication and the
		// whole remainder after sp_grantlogin is one login name.
		this.statement = statement;
		
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
		
		if (stoDesign == null) {
			return;
		}
		
		LoginSqlServer login = stoDesign.getLoginSet().createLogin();
		if (login == null) {
			return;
		}
			
		login.setAuthentication("WINDOWS");
		
		design.getRelationalDesign().stampModelObjectDDL(login);

		// No comma splitting happens here, so anything written after the name stays part of the
		// name.
		String loginName = Token.getStringAfter(this.statement, "sp_grantlogin").trim();
		String value;
		
		if (loginName.startsWith(LOGINAME)) {
			value = Token.getStringAfter(loginName, "=");
			loginName = value.trim(); 					
		}	
		
		//remove  N before '
		if (loginName.toUpperCase().startsWith("N'")) {
			loginName = loginName.substring(1);
		}
		if (loginName.startsWith("'")) {
			loginName = Token.getValBetweenQuotationMarks(loginName);
		}
		loginName = Token.getValBetweenSquareBrackets(loginName);		
		login.setName(loginName);
	}

	// EXEC sp_defaultdb [ @loginame = ] 'login' , [ @defdb = ] 'database' 
	private void initDefaultDB(String statement) {
		
		this.statement = statement;
		
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
		
		if (stoDesign == null) {
			return;
		}

		String arguments = Token.getStringAfter(this.statement, "sp_defaultdb").trim();
		StringTokenizer st = new StringTokenizer(arguments, ",");
		
		// Both arguments are required. One argument, or three or more, gives a warning and changes
		// nothing.
		if (st.countTokens() != 2) {
			LOGGER.error("LoginSqlServer.initDefaultDB(): wrong syntax!");	
			importLog.addWarning("Wrong syntax defining default db " + arguments);
			return;
		}
		
		String loginName = st.nextToken().trim();
		String defaultDB = st.nextToken().trim();
		String value;
	
		if (loginName.startsWith(LOGINAME)) {
			value = Token.getStringAfter(loginName, "=");
			loginName = value.trim(); 					
		}	
				
		//remove  N before '
		if (loginName.toUpperCase().startsWith("N'")) {
			loginName = loginName.substring(1);
		}
		if (loginName.startsWith("'")) {
			loginName = Token.getValBetweenQuotationMarks(loginName);
		}
		loginName = Token.getValBetweenSquareBrackets(loginName);	
		
		if (defaultDB.startsWith(DEFDB)) {
			value = Token.getStringAfter(defaultDB, "=");
			defaultDB = value.trim(); 					
		}
			
		//remove  N before '
		if (defaultDB.toUpperCase().startsWith("N'")) {
			defaultDB = defaultDB.substring(1);
		}
		if (defaultDB.startsWith("'")) {
			defaultDB = Token.getValBetweenQuotationMarks(defaultDB);
		}	
		defaultDB = Token.getValBetweenSquareBrackets(defaultDB);	
						
		// The login must already be in the login set; an unknown name is skipped without a
		// warning.
		LoginSqlServer login = (LoginSqlServer)stoDesign.getLoginSet().getByName(loginName);
		if (login != null) {
			login.setDefaultDatabase((DataBaseSqlServer) stoDesign.getDataBaseSet().getByName(defaultDB));
		}
	}

	// EXEC sp_defaultlanguage [ @loginame = ] 'login' [ , [ @language = ] 'language' ] 
	private void initDefaultLanguage(String statement) {
		
		this.statement = statement;

		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
		
		if (stoDesign == null) {
			return;
		}
		
		String arguments = Token.getStringAfter(this.statement, "sp_defaultlanguage").trim();
		StringTokenizer st = new StringTokenizer(arguments, ",");
		
		String loginName;
		String defaultLang;
		String value;
		
		// Only the first two arguments are read. A missing second argument throws
		// NoSuchElementException, which becomes a warning; extra arguments are ignored.
		try {
			loginName = st.nextToken().trim();
			defaultLang = st.nextToken().trim();
			
			if (loginName.startsWith(LOGINAME)) {
				value = Token.getStringAfter(loginName, "=");
				loginName = value.trim(); 					
			}	
			
			//remove  N before '
			if (loginName.toUpperCase().startsWith("N'")) {
				loginName = loginName.substring(1);
			}
			if (loginName.startsWith("'")) {
				loginName = Token.getValBetweenQuotationMarks(loginName);
			}
			loginName = Token.getValBetweenSquareBrackets(loginName);	
			
			// This uses the @language prefix, not the @deflanguage prefix that sp_addlogin uses.
			if (defaultLang.startsWith(LANGUAGE)) {
				value = Token.getStringAfter(defaultLang, "=");
				defaultLang = value.trim(); 					
			}
			
			//remove  N before '
			if (defaultLang.toUpperCase().startsWith("N'")) {
				defaultLang = defaultLang.substring(1);
			}
			if (defaultLang.startsWith("'")) {
				defaultLang = Token.getValBetweenQuotationMarks(defaultLang);
			}
			defaultLang = Token.getValBetweenSquareBrackets(defaultLang);	

			// As with sp_defaultdb, an unknown login name is skipped silently.
			LoginSqlServer login = (LoginSqlServer)stoDesign.getLoginSet().getByName(loginName);
			if (login != null) {
				login.setLanguage(defaultLang);
			}
			
		} catch (NoSuchElementException ex) {
			LOGGER.error("LoginSqlServer.initDefaultLanguage(): wrong syntax!", ex);
			importLog.addWarning("Wrong syntax defining default language " + arguments);	
		}		
	}

	// EXEC sp_grantdbaccess [ @loginame = ] 'login' 
	//    [ , [ @name_in_db = ] 'user'] 
	private void initUsers(String statement) {
		// Requires a current database from the superclass; without one the statement is dropped
		// silently, before the storage design is even loaded.
		DataBaseSqlServer crtDB = getCurrentDB();
		if(crtDB == null) {
			return;
		}

		this.statement = statement;
		
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
		
		if (stoDesign == null) {
			return;
		}
		
		String arguments = Token.getStringAfter(this.statement, "sp_grantdbaccess").trim();
		StringTokenizer st = new StringTokenizer(arguments, ",");
		
		// Only the two-argument form creates model objects.
		if (st.countTokens() == 2) { 
			String loginName = st.nextToken().trim();
			String user = st.nextToken().trim();
			String value;
		
			if (loginName.startsWith(LOGINAME)) {
				value = Token.getStringAfter(loginName, "=");
				loginName = value.trim(); 					
			}	
				
			//remove  N before '
			if (loginName.toUpperCase().startsWith("N'")) {
				loginName = loginName.substring(1);
			}
			if (loginName.startsWith("'")) {
				loginName = Token.getValBetweenQuotationMarks(loginName);
			}
			loginName = Token.getValBetweenSquareBrackets(loginName);	
			
			if (user.startsWith(NAME_IN_DB)) {
				value = Token.getStringAfter(user, "=");
				user = value.trim(); 					
			}
	
			//remove  N before '
			if (user.toUpperCase().startsWith("N'")) {
				user = user.substring(1);
			}
			if (user.startsWith("'")) {
				user = Token.getValBetweenQuotationMarks(user);
			}
			user = Token.getValBetweenSquareBrackets(user);	

			// Nothing is created when the login name is unknown or the user name is blank after
			// the prefix, quote and bracket steps.
			LoginSqlServer login = (LoginSqlServer)stoDesign.getLoginSet().getByName(loginName);
			if (login != null) {
				if ((user != null) && (!user.trim().equalsIgnoreCase(""))) {
					
					// Only a login with an empty user set gets the new user attached directly.
					// Otherwise a separate WINDOWS login named after the user is created, and the
					// new user is tied to that login instead.
					if (login.getUserSet().isEmpty()) {	
						// no user exists, create it
						UserSqlServer newUser = stoDesign.getUserSet().createUser();	
						newUser.setName(user);
						design.getRelationalDesign().stampModelObjectDDL(newUser);							
						newUser.setDatabase(getCurrentDB());
						newUser.setLogin(login);								
						login.setUsers(user);
					} else {
						// a user already exists, create a new login and a new user for it
						LoginSqlServer newLogin = stoDesign.getLoginSet().createLogin();
						// If the login set returns no new login, the method returns before any
						// user is made.
						if (newLogin == null) {
							return;
						}
						newLogin.setAuthentication("WINDOWS");
						newLogin.setName(user);
						design.getRelationalDesign().stampModelObjectDDL(newLogin);
						
						UserSqlServer newUser = stoDesign.getUserSet().createUser();
						newUser.setName(user);
						newUser.setDatabase(getCurrentDB());
						newUser.setLogin(newLogin);	
						design.getRelationalDesign().stampModelObjectDDL(newUser);							
						newLogin.setUsers(user);	
					}
				}	
			}		
		} else if (st.countTokens() != 1) {
			// the single-argument form is accepted but not imported
			LOGGER.error("LoginSqlServer.initUsers(): wrong syntax!");	
			// Zero arguments, or three or more, lead here; the single-argument case falls through
			// with neither a warning nor an object.
			importLog.addWarning("Wrong syntax defining users " + arguments);
		}
	}
}
