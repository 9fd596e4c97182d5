/*
 * Turns SQL Server login procedure calls from an imported DDL script into login and user objects
 * in the storage design of the selected RDBMS site. handle matches the start of a cleaned line
 * against five exec sp_ prefixes and passes any other line to the next handler. sp_addlogin and
 * sp_grantlogin create logins. sp_defaultdb, sp_defaultlanguage and sp_grantdbaccess look a login
 * up by name, so they only take effect when the line creating that login came earlier in the
 * script. Each worker that runs refreshes the site and stoDesign fields from the design and stores
 * its line in statement before parsing.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateLoginSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.LoginSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateLoginSqlServerv2k5 extends SHCreateLoginSqlServer {
	/**
	 * Argument-name prefixes. A value starting with one is cut down to the text after its '='.
	 * This match is case-sensitive, unlike the N' check, which upper-cases first.
	 */
	private static final String LOGINAME = "@loginame";
	private static final String PASSWD = "@passwd";
	private static final String DEFDB = "@defdb";
	private static final String DEFLANGUAGE = "@deflanguage";
	private static final String LANGUAGE = "@language";
	private static final String NAME_IN_DB = "@name_in_db";

	/**
	 * Reassigned by each worker before use, so no value carries over from one line to the next.
	 */
	private RDBMSSite site;
	private StorageDesignSqlServerv2k5 stoDesign;

	/**
	 * Entries are logged under the parent SHCreateLoginSqlServer class.
	 */
	private static final Logger LOGGER = new Logger(SHCreateLoginSqlServer.class);

	public SHCreateLoginSqlServerv2k5(Design design) {
		super(design);
	}

	@Override
	public void handle(String line) {
		String clearCR = clearCR(line);

		// Prefixes are tested on the cleaned text. Double quotes are stripped only for the worker,
		// while a failure records the original line. No prefix in this chain is the start of
		// another, so the order of these tests does not matter.
		if (Token.startsWithString(clearCR, "exec sp_addlogin")) {
			try {
				// Only exceptions that escape a worker mark the line as failed. Argument problems
				// that the workers catch or check themselves are logged as errors or warnings, and
				// the line still counts as imported.
				createSQLServerLogin(clearCR.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else if (Token.startsWithString(clearCR, "exec sp_grantlogin")) {
			try {
				createWindowsLogin(clearCR.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else if (Token.startsWithString(clearCR, "exec sp_defaultdb")) {
			try {
				initDefaultDB(clearCR.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else if (Token.startsWithString(clearCR, "exec sp_defaultlanguage")) {
			try {
				initDefaultLanguage(clearCR.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else if (Token.startsWithString(clearCR, "exec sp_grantdbaccess")) {
			try {
				initUsers(clearCR.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else {
			// Unmatched lines go down the handler chain as received, not the cleaned text.
			nextHandler(line);
		}
	}

	private void createSQLServerLogin(String line) {
		this.statement = line;
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);

		if (stoDesign != null) {
			// The login is created and stamped before any argument is parsed, so it is already in
			// the login set when parsing below stops on a syntax error.
			LoginSqlServerv2k5 login = (LoginSqlServerv2k5) stoDesign.getLoginSet().createLogin();

			if (login != null) {
				design.getRelationalDesign().stampModelObjectDDL(login);

				// 'SQL Server' marks password logins, and createWindowsLogin uses 'WINDOWS'
				// instead.
				login.setAuthentication("SQL Server");

				String stringValues = Token.getStringAfter(statement, "sp_addlogin").trim();
				// StringTokenizer drops empty fields, so 'a',,'db' yields two tokens and later
				// arguments shift into earlier positions. A comma inside a quoted value also
				// splits it.
				StringTokenizer tokenizer = new StringTokenizer(stringValues, ",");

				try {
					String loginName = tokenizer.nextToken().trim();
					String loginPassword = tokenizer.nextToken().trim();
					// The default database and the fourth argument are optional and become empty
					// strings when absent.
					String loginDefaultDB = tokenizer.hasMoreTokens() ? tokenizer.nextToken().trim() : "";

					String sid = tokenizer.hasMoreTokens() ? tokenizer.nextToken().trim() : "";

					// countTokens counts only the tokens still unread. With seven arguments, four
					// remain at this point, and the next token then replaces sid. A missing login
					// name or password throws NoSuchElementException, which is reported as a
					// syntax error.
					if (tokenizer.countTokens() == 4) {
						sid = tokenizer.nextToken().trim();
					}

					// remove '@loginame' prefix string
					if (loginName.startsWith(LOGINAME)) {
						loginName = Token.getStringAfter(loginName, "=").trim();
					}

					// Trace for @loginame = N'bob': the prefix step leaves N'bob', dropping the N
					// gives 'bob', and the quotation-mark helper then reduces that. Upper-casing
					// first means n'bob' is handled the same way.
					if (loginName.toUpperCase().startsWith("N'")) {
						loginName = loginName.substring(1);
					}

					if (loginName.startsWith("'")) {
						loginName = Token.getValBetweenQuotationMarks(loginName);
					}
					// The square-bracket helper runs on the name and the default database, but not
					// on the password or the fourth argument.
					loginName = Token.getValBetweenSquareBrackets(loginName);

					// remove '@passwd' prefix string
					if (loginPassword.startsWith(PASSWD)) {
						loginPassword = Token.getStringAfter(loginPassword, "=").trim();
					}

					if (loginPassword.toUpperCase().startsWith("N'")) {
						loginPassword = loginPassword.substring(1);
					}

					if (loginPassword.startsWith("'")) {
						loginPassword = Token.getValBetweenQuotationMarks(loginPassword);
					}

					// remove '@defdb' prefix string
					if (loginDefaultDB.startsWith(DEFDB)) {
						loginDefaultDB = Token.getStringAfter(loginDefaultDB, "=").trim();
					}

					if (loginDefaultDB.toUpperCase().startsWith("N'")) {
						loginDefaultDB = loginDefaultDB.substring(1);
					}

					if (loginDefaultDB.startsWith("'")) {
						loginDefaultDB = Token.getValBetweenQuotationMarks(loginDefaultDB);
					}

					loginDefaultDB = Token.getValBetweenSquareBrackets(loginDefaultDB);

					// remove '@deflanguage' prefix string
					if (sid.startsWith(DEFLANGUAGE)) {
						sid = Token.getStringAfter(sid, "=").trim();
					}

					if (sid.toUpperCase().startsWith("N'")) {
						sid = sid.substring(1);
					}

					if (sid.startsWith("'")) {
						sid = Token.getValBetweenQuotationMarks(sid);
					}

					login.setName(loginName);
					login.setPassword(loginPassword);
					// The database is looked up by name among the databases already in the storage
					// design when this line runs.
					login.setDefaultDatabase(
							(DataBaseSqlServerv2k5) stoDesign.getDataBaseSet().getByName(loginDefaultDB));
					// With no fourth argument, the login's language is left unchanged.
					if (!sid.isEmpty()) {
						login.setLanguage(sid);
					}

				} catch (NoSuchElementException e) {
					LOGGER.error("LoginSqlServer.createSQLServerLogin(): wrong syntax!", e);
					// Reported as an error, whereas the other workers report argument problems as
					// warnings.
					importLog.addError("Wrong syntax near " + statement);
				}
			}
		}
	}

	private void createWindowsLogin(String line) {
		this.statement = line;
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);

		if (stoDesign != null) {
			LoginSqlServerv2k5 login = (LoginSqlServerv2k5) stoDesign.getLoginSet().createLogin();

			if (login != null) {
				design.getRelationalDesign().stampModelObjectDDL(login);

				login.setAuthentication("WINDOWS");

				// Everything after sp_grantlogin is taken as a single name, with no split on
				// commas, so any further arguments stay part of it.
				String stringValues = Token.getStringAfter(statement, "sp_grantlogin").trim();
				String windowsLoginName = stringValues;

				// remove '@loginame' prefix string
				if (windowsLoginName.startsWith(LOGINAME)) {
					windowsLoginName = Token.getStringAfter(windowsLoginName, "=").trim();
				}

				if (windowsLoginName.toUpperCase().startsWith("N'")) {
					windowsLoginName = windowsLoginName.substring(1);
				}

				if (windowsLoginName.startsWith("'")) {
					windowsLoginName = Token.getValBetweenQuotationMarks(windowsLoginName);
				}

				login.setName(Token.getValBetweenSquareBrackets(windowsLoginName));
			}
		}
	}

	private void initDefaultDB(String line) {
		this.statement = line;
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);

		if (stoDesign != null) {
			String stringValues = Token.getStringAfter(statement, "sp_defaultdb").trim();
			StringTokenizer tokenizer = new StringTokenizer(stringValues, ",");

			// Exactly two arguments are required. Any other count logs a warning and changes no
			// login.
			if (tokenizer.countTokens() == 2) {
				String loginName = tokenizer.nextToken().trim();
				String defaultDB = tokenizer.nextToken().trim();

				// remove '@loginame' prefix string
				if (loginName.startsWith(LOGINAME)) {
					loginName = Token.getStringAfter(loginName, "=").trim();
				}

				if (loginName.toUpperCase().startsWith("N'")) {
					loginName = loginName.substring(1);
				}

				if (loginName.startsWith("'")) {
					loginName = Token.getValBetweenQuotationMarks(loginName);
				}
				loginName = Token.getValBetweenSquareBrackets(loginName);

				// remove '@defdb' prefix string
				if (defaultDB.startsWith(DEFDB)) {
					defaultDB = Token.getStringAfter(defaultDB, "=").trim();
				}

				if (defaultDB.toUpperCase().startsWith("N'")) {
					defaultDB = defaultDB.substring(1);
				}

				if (defaultDB.startsWith("'")) {
					defaultDB = Token.getValBetweenQuotationMarks(defaultDB);
				}
				defaultDB = Token.getValBetweenSquareBrackets(defaultDB);

				// A login not created by an earlier line is not found, and the statement then
				// changes nothing and logs no warning.
				LoginSqlServerv2k5 current = (LoginSqlServerv2k5) stoDesign.getLoginSet().getByName(loginName);

				if (current != null) {
					current.setDefaultDatabase(
							(DataBaseSqlServerv2k5) stoDesign.getDataBaseSet().getByName(defaultDB));
				}
			} else {
				LOGGER.error("LoginSqlServer.initDefaultDB(): wrong syntax!");
				importLog.addWarning("Wrong syntax defining default db " + stringValues);
			}
		}
	}

	private void initDefaultLanguage(String line) {
		this.statement = line;
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);

		if (stoDesign != null) {
			String stringValues = Token.getStringAfter(statement, "sp_defaultlanguage").trim();
			StringTokenizer tokenizer = new StringTokenizer(stringValues, ",");

			try {
				// Unlike initDefaultDB, only the first two arguments are read, and any extra ones
				// are ignored. Fewer than two throws NoSuchElementException, which is caught below
				// and logged as a warning.
				String loginName = tokenizer.nextToken().trim();
				String defaultLanguage = tokenizer.nextToken().trim();

				// remove '@loginame' prefix string
				if (loginName.startsWith(LOGINAME)) {
					loginName = Token.getStringAfter(loginName, "=").trim();
				}

				if (loginName.toUpperCase().startsWith("N'")) {
					loginName = loginName.substring(1);
				}

				if (loginName.startsWith("'")) {
					loginName = Token.getValBetweenQuotationMarks(loginName);
				}
				loginName = Token.getValBetweenSquareBrackets(loginName);

				// remove '@language' prefix string
				if (defaultLanguage.startsWith(LANGUAGE)) {
					defaultLanguage = Token.getStringAfter(defaultLanguage, "=").trim();
				}

				if (defaultLanguage.toUpperCase().startsWith("N'")) {
					defaultLanguage = defaultLanguage.substring(1);
				}

				if (defaultLanguage.startsWith("'")) {
					defaultLanguage = Token.getValBetweenQuotationMarks(defaultLanguage);
				}
				defaultLanguage = Token.getValBetweenSquareBrackets(defaultLanguage);

				LoginSqlServerv2k5 current = (LoginSqlServerv2k5) stoDesign.getLoginSet().getByName(loginName);

				if (current != null) {
					current.setLanguage(defaultLanguage);
				}
			} catch (NoSuchElementException e) {
				LOGGER.error("LoginSqlServer.initDefaultLanguage(): wrong syntax!", e);
				importLog.addWarning("Wrong syntax defining default language " + stringValues);
			}
		}
	}

	private void initUsers(String line) {
		// Users are tied to the current database. When none is set, the line is skipped with no
		// message, yet handle still counts it as imported.
		if (getCurrentDB() != null) {
			this.statement = line;
			site = design.getSelectedRDBMSSite();
			stoDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);

			if (stoDesign != null) {
				String stringValues = Token.getStringAfter(statement, "sp_grantdbaccess").trim();
				StringTokenizer tokenizer = new StringTokenizer(stringValues, ",");

				if (tokenizer.countTokens() == 2) {
					String loginName = tokenizer.nextToken().trim();
					String userName = tokenizer.nextToken().trim();

					// remove '@loginame' prefix string
					if (loginName.startsWith(LOGINAME)) {
						loginName = Token.getStringAfter(loginName, "=").trim();
					}

					if (loginName.toUpperCase().startsWith("N'")) {
						loginName = loginName.substring(1);
					}

					if (loginName.startsWith("'")) {
						loginName = Token.getValBetweenQuotationMarks(loginName);
					}
					loginName = Token.getValBetweenSquareBrackets(loginName);

					// remove '@name_in_db' prefix string
					if (userName.startsWith(NAME_IN_DB)) {
						userName = Token.getStringAfter(userName, "=").trim();
					}

					if (userName.toUpperCase().startsWith("N'")) {
						userName = userName.substring(1);
					}

					if (userName.startsWith("'")) {
						userName = Token.getValBetweenQuotationMarks(userName);
					}
					userName = Token.getValBetweenSquareBrackets(userName);

					LoginSqlServerv2k5 current = (LoginSqlServerv2k5) stoDesign.getLoginSet().getByName(loginName);

					// Blank user names create nothing.
					if ((current != null) && (userName != null) && (!userName.trim().equalsIgnoreCase(""))) {
						// A login's first user is attached to that login. Example: exec
						// sp_grantdbaccess N'bob', N'app', with login bob having no users, creates
						// user app in the current database, linked to bob.
						if (current.getUserSet().isEmpty()) {
							// login has no users yet
							UserSqlServerv2k5 user = (UserSqlServerv2k5) stoDesign.getUserSet().createUser();
							user.setName(userName);
							design.getRelationalDesign().stampModelObjectDDL(user);
							user.setDatabase(getCurrentDB());

							user.setLogin(current);
							current.setUsers(userName);
						} else {
							// users already exist
							LoginSqlServerv2k5 login = (LoginSqlServerv2k5) stoDesign.getLoginSet()
									.createLogin();

							// When the login already has a user, the new user gets its own WINDOWS
							// login named after the user, not the given login. A second exec
							// sp_grantdbaccess N'bob', N'app2' therefore creates login app2 and
							// user app2.
							if (login != null) {
								design.getRelationalDesign().stampModelObjectDDL(login);

								login.setAuthentication("WINDOWS");
								login.setName(userName);

								UserSqlServerv2k5 user = (UserSqlServerv2k5) stoDesign.getUserSet().createUser();
								user.setName(userName);
								design.getRelationalDesign().stampModelObjectDDL(user);

								user.setDatabase(getCurrentDB());

								user.setLogin(login);
								login.setUsers(userName);
							}
						}
					}
				} else {
					// A single argument creates nothing and logs no warning. Only counts other
					// than one and two are reported.
					if (tokenizer.countTokens() != 1) {
						LOGGER.error("LoginSqlServer.initUsers(): wrong syntax!");
						importLog.addWarning("Wrong syntax defining users " + stringValues);
					}
				}
			}
		}
	}
}
