package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Statement handler to create a user.
 * 
 *         <p>
 *         CREATE USER user_name IDENTIFIED { BY password [
 *         REPLACE verifier ] | EXTERNALLY [ AS 'certificate_DN' ] | GLOBALLY AS
 *         'directory_DN' } DEFAULT TABLESPACE tablespace TEMPORARY TABLESPACE {
 *         tablespace | tablespace_group } QUOTA { integer [ K | M ] | UNLIMITED
 *         } ON tablespace FORCE LOGGING PROFILE profile PASSWORD EXPIRE ACCOUNT
 *         { LOCK | UNLOCK }
 *         </p>
 * 
 */

public class SHCreateUserOraclev10g  extends DDLStatementHandler {
	/** Class Logger. */
	private static final Logger LOGGER = new Logger(SHCreateUserOraclev10g.class);

	/**
	 * Creates the handler for the given design.
	 */
	public SHCreateUserOraclev10g(Design design) {
		super(design);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void handle(String statement) {
		String clearedStatement = clearCR(statement);

		if (Token.startsWithString(clearedStatement, "create user")) {
			try {
				// Only the cleared statement is parsed. Unlike the undo tablespace handler, double
				// quotes are kept so that getNameAfterToken can use them as delimiters.
				parseUser(clearedStatement);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				// the statement text may contain a password, so it is not logged
				LOGGER.error("Parsing CREATE USER statement for Oracle failed!", e);
				// The statement is still added to the failed list in full, even though the logger
				// message leaves it out.
				importLog.addFailedStatement(FormatCR(statement, "\n"));

			}
		} else
            nextHandler(statement);
	}

	/**
	 * Main method of the class. Separates the clauses of the statement and
	 * calls other methods in order to initialize each corresponding element of
	 * the user.
	 * 
	 * @param statement
	 *            The statement currently being imported.
	 */

	public void parseUser(String statement) {
		this.statement = statement;
		boolean exist = false;
		RDBMSSite site = this.design.getSelectedRDBMSSite();

		StorageDesignOraclev10g stoDesign = (StorageDesignOraclev10g) design
				.getStorageDesign(site);

		if (stoDesign != null) {
			// first check for an existing user
			String name = Token.getNameAfterToken(statement, "USER", '\"', '\"').trim();
			for (Iterator iter = stoDesign.getUserSet().iterator(); iter
					.hasNext();) {
				UserOraclev10g temp = (UserOraclev10g) iter.next();

				// an existing user is left unchanged
				if (temp.getName().equals(name)) {
					exist = true;
					break;
				}
			}

			// create a new user since no existing user with
			// given name exists within the storage design
			if (!exist) {
				UserOraclev10g user = (UserOraclev10g) stoDesign.getUserSet()
						.createUser();

				if (user != null) {
					initName(user);
					initIdentified(user);
					initDefTableSpace(user, stoDesign);
					initTempTableSpace(user, stoDesign);
					initQuotaItems(user, stoDesign);
					initProfile(user);
					initPasswordExpire(user);
					initAccountLock(user);
					// Schema linking runs after initName because it matches on the user's name.
					initSchemaObject(user);

					design.getRelationalDesign().stampModelObjectDDL(user);
				}
			}
		}
	}

	private void initName(UserOraclev10g user) {
		String name = Token.getNameAfterToken(statement, "USER", '\"', '\"');
		user.setName(name.trim());
	}

	private void initIdentified(UserOraclev10g user) {
		if (Token.hasToken(statement, "IDENTIFIED")) {
			String identified = Token.getTokenAfter(statement, "IDENTIFIED")
					.trim();
			String value = "";

			if ("BY".equalsIgnoreCase(identified)) {
				// check if we have only one token identified
				value = Token.getTokenAfter(statement, "BY").trim();

				// check if we have the keyword values
				if ("VALUES".equalsIgnoreCase(value)) {
					value = Token.getNameAfterToken(statement, "VALUES", '\'',
							'\'').trim();
					// For IDENTIFIED BY VALUES, the identifier becomes "VALUES 'hash'", which
					// keeps the keyword in front of the quoted value.
					value = Token.getTokenAfter(statement, "BY").trim() + " '"
							+ value + "'";
				}
				// Auth type index 0 is used for BY, 2 for GLOBALLY, and 1 for everything else,
				// which covers EXTERNALLY.
				user.setAuthType(UserOracle.getAuthTypes()[0]);
				user.encodeIdentifier(value);

			} else if ("GLOBALLY".equalsIgnoreCase(identified)) {
				value = Token.getNameAfterToken(statement, "AS", '\'', '\'')
						.trim();
				user.setAuthType(UserOracle.getAuthTypes()[2]);
				value = "'" + value + "'";
				user.encodeIdentifier(value);
			} else {
				user.setAuthType(UserOracle.getAuthTypes()[1]);
				value = Token
						.getNameAfterToken(statement, "EXTERNALLY AS", '\'', '\'')
						.trim();
				// the identifier is set only if a certificate name is given
				if (!"".equals(value)) {
					value = "'" + value + "'";
					user.encodeIdentifier(value);
				}
			}
		}
	}

	private void initDefTableSpace(UserOraclev10g user,
			StorageDesignOraclev10g stoDesign) {
		if (Token.hasToken(statement, "DEFAULT")) {
			String tempStatement = Token.getStringAfter(statement, "DEFAULT");

			// check if default is followed by tablespace keyword
			String word = Token.getFirstToken(tempStatement);
			if (word.equalsIgnoreCase("TABLESPACE")) {
				// find the tablespace used as default tablespace
				word = Token.cutFirstToken(tempStatement);

				// Only the first word after DEFAULT TABLESPACE is used. If no tablespace with that
				// name exists, the default tablespace is left unset.
				String dTSName = Token.getName(Token.getFirstToken(word).trim());

				// Find if a tablespace with the default tablespace name exists
				TableSpaceOracle dt = (TableSpaceOracle) stoDesign
						.getTableSpaceSet().getByName(dTSName);
				if (dt != null) {
					// set the tablespace found as default only if found
					user.setDefTableSpace(dt);
				}
			}
		}
	}

	private void initTempTableSpace(UserOraclev10g user,
			StorageDesignOraclev10g stoDesign) {
		if (Token.hasToken(statement, "TEMPORARY")) {
			String tempStatement = Token.getStringAfter(statement, "TEMPORARY");

			// check if temporary is followed by tablespace keyword
			String word = Token.getFirstToken(tempStatement);
			if (word.equalsIgnoreCase("TABLESPACE")) {

				// find the tablespace used as temporary tablespace
				word = Token.cutFirstToken(tempStatement);

				String dTSName = Token.getName(Token.getFirstToken(word).trim());

				// Find if a temporary tablespace with that name exists
				TemporaryTablespaceOracle dt = (TemporaryTablespaceOracle) stoDesign
						.getTemporaryTablespaceSet().getByName(dTSName);
				if (dt != null) {
					// set the tablespace found as temporary one only if found
					user.setTempTableSpace(dt);
				} else {
					// A name that matches no temporary tablespace is taken to be a tablespace
					// group name.
					user.setTempTSGroupName(dTSName);
				}
			}
		}
	}

	/**
	 * Helper method to retrieve a number formatted String containing no
	 * suffixes, only digits and has the size measured in Kb as the base of size
	 * measure.
	 * 
	 * @param nrStr
	 *            The String containing the number possibly with a suffix (K,M).
	 * @return The number formatted String without suffixes with size measured
	 *         in kilobytes.
	 */
	private String getNumberOnly(String nrStr) {
		if (nrStr.toUpperCase().endsWith("K")) {
			nrStr = nrStr.substring(0, nrStr.length() - 1);
		} else if (nrStr.toUpperCase().endsWith("M")) {
			nrStr = nrStr.substring(0, nrStr.length() - 1);
			// remove eventual blanks and convert the megabytes
			// value to kilobytes
			nrStr = nrStr.trim();
			try {
				// Megabytes are converted to kilobytes, so "5M" becomes "5120". UNLIMITED has no
				// unit and is returned unchanged.
				nrStr = String.valueOf(Integer.parseInt(nrStr) * 1024);
			} catch (NumberFormatException e) {
				LOGGER.error("SHCreateUserOracle10g.getNumberOnly - Unable to parse value: "
						+ nrStr, e);
			}
		}
		return nrStr;
	}

	private void initQuotaItems(UserOraclev10g user, StorageDesignOraclev10g stoDesign) {
		String quotaPart = statement;
		String quotaClause;
		String tsName;

		// check if statement contains a quota clause
		while (Token.hasToken(quotaPart, "QUOTA")) {
			// Each pass handles one QUOTA ... ON ts clause. Every pass creates a quota item, even
			// when the tablespace is not found.
			quotaClause = Token.getStringAfter(quotaPart, "QUOTA");

			QuotaItemOracle qi = stoDesign.getQuotaItemSet().createQuotaItem();
			qi.setUser(user);

			qi.setSize(getNumberOnly(Token.getFirstToken(quotaClause).trim()));

			tsName = Token.getName(Token.getTokenAfter(quotaClause, "ON").trim());

			TableSpaceOracle ti = (TableSpaceOracle) stoDesign
					.getTableSpaceSet().getByName(tsName);
			if (ti != null) {
				qi.setTableSpace(ti);
			}

			// continue after the tablespace name of this quota clause
			quotaPart = Token.getStringAfter(quotaClause, tsName);
		}
	}

	private void initProfile(UserOraclev10g user) {
		if (Token.hasToken(statement, "PROFILE")) {
			user.setProfile(Token.getTokenAfter(statement, "PROFILE").trim());
		}
	}

	private void initPasswordExpire(UserOraclev10g user) {
		// Any EXPIRE token anywhere in the statement marks the password as expired.
		if (Token.hasToken(statement, "EXPIRE")) {
			user.setPasswordExpire("YES");
		} else {
			user.setPasswordExpire("NO");
		}
	}

	private void initAccountLock(UserOraclev10g user) {
		// Without an ACCOUNT clause, the account lock setting is left untouched.
		if (Token.hasToken(statement, "ACCOUNT")) {
			String token = Token.getTokenAfter(statement, "ACCOUNT").trim();

			if ("LOCK".equalsIgnoreCase(token)) {
				user.setAccountLock("YES");
			} else {
				user.setAccountLock("NO");
			}
		}
	}

	private void initSchemaObject(UserOraclev10g user) {
		boolean schemaExists = false;

		SchemaObjectSet soSet = this.design.getRelationalDesign()
				.getSchemaObjectSet();

		// search for the schema object with the same name as the user
		for (Iterator iter = soSet.iterator(); iter.hasNext();) {
			SchemaObject temp = (SchemaObject) iter.next();
			if (temp.getName().equals(user.getName())) {
				// if it already exists assign it to the user
				// and set the flag to true
				user.setSchemaObject(temp);
				schemaExists = true;
				break;
			}
		}

		if (!schemaExists) {
			// create a new schema object
			SchemaObject schemaObject = soSet.createSchemaObject(null);
			schemaObject.setName(user.getName());

			design.getRelationalDesign().stampModelObjectDDL(schemaObject);

			user.setSchemaObject(schemaObject);
		}
	}
}
