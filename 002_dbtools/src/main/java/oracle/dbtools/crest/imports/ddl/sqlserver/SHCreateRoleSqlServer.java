/*
 * Imports SQL Server role DDL into the selected site's storage design, as one link in a chain of
 * statement handlers. handle() matches sp_addrole, sp_addapprole and sp_addrolemember calls,
 * strips double quotes and passes the text to a parser; other statements go to nextHandler. The
 * two create parsers make a role, stamp it and tie it to the superclass's current database.
 * addRoleMember looks an existing role and user up by name, so it depends on those having been
 * created by earlier statements. Each argument is reduced the same way: a named prefix is cut at
 * "=", a leading N is dropped, quotes are extracted and, except for passwords, square brackets are
 * removed.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateRoleSqlServer extends DDLStatementHandlerSqlServer {

	/**
	 * Named-parameter prefixes accepted in front of arguments; when one is present, only the text
	 * after "=" is kept as the value.
	 */
	private static final String ROLENAME = "@rolename";
	private static final String MEMBERNAME = "@membername";
	private static final String PASSWORD = "@password";
	private static final String OWNERNAME = "@ownername";

	private static final Logger LOGGER = new Logger(SHCreateRoleSqlServer.class);
	
	public SHCreateRoleSqlServer(Design design) {
		super(design);
	}

	/**
	 * A statement counts as imported when its parser returns, even after a warning. Any exception
	 * logs the cleared statement and records the original text, with its line breaks, as failed.
	 */
	@Override
	public void handle(String statement) {
		String cleared = clearCR(statement);
		if (Token.startsWithString(cleared, "exec sp_addrole")) {
			try {
				createDBRole(cleared.replaceAll("\"", ""));
			    importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(" Parsing " + cleared + " for SQL Server failed!", ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else if (Token.startsWithString(cleared, "exec sp_addapprole")) {
			try {
				createApplRole(cleared.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(" Parsing " + cleared + " for SQL Server failed!", ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else if (Token.startsWithString(cleared, "exec sp_addrolemember")) {
			try {
				addRoleMember(cleared.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error(" Parsing " + cleared + " for SQL Server failed!", ex);
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else {
			nextHandler(statement);
		}

	}
	
	// sp_addrole [ @rolename = ] 'role'
	//    [ , [ @ownername = ] 'owner' ]
	private void createDBRole(String statement) {			
		// The role is created, stamped and marked as a database role before its arguments are
		// checked. A statement with the wrong argument count therefore leaves an unnamed role in
		// the role set alongside the warning.
		this.statement = statement;

		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
		if (stoDesign == null) {
			return;
		}
		
		RoleSqlServer role = stoDesign.getRoleSet().createRole();
		if (role == null) {
			return;
		}
			
		design.getRelationalDesign().stampModelObjectDDL(role);
		role.setIsApplicationRole(false);
		
		String arguments = Token.getStringAfter(this.statement, "sp_addrole").trim();
		// Splits on every comma, and StringTokenizer drops empty pieces, so the count below is the
		// number of non-empty comma-separated pieces.
		StringTokenizer st = new StringTokenizer(arguments, ",");
		
		String roleName;
		String owner = "";
		String value;
		
		// With only a name, the role gets its database but no owner; the two-argument branch adds
		// the owner lookup.
		if (st.countTokens() == 1) {
			roleName = st.nextToken().trim();
			
			if (roleName.startsWith(ROLENAME)) {
				value = Token.getStringAfter(roleName, "=");
				roleName = value.trim(); 					
			}	
			
			//remove  N before '
			if (roleName.toUpperCase().startsWith("N'")) {
				roleName = roleName.substring(1);
			}
			if (roleName.startsWith("'")) {
				roleName = Token.getValBetweenQuotationMarks(roleName);
			}
			roleName = Token.getValBetweenSquareBrackets(roleName);	
			
			role.setName(roleName);
			DataBaseSqlServer crtDB = getCurrentDB();
			role.setDatabase(crtDB);
		} else if (st.countTokens() == 2) {
			roleName = st.nextToken().trim();
			owner = st.nextToken().trim();
			
			if (roleName.startsWith(ROLENAME)) {
				value = Token.getStringAfter(roleName, "=");
				roleName = value.trim(); 					
			}	

			//remove  N before '
			if (roleName.toUpperCase().startsWith("N'")) {
				roleName = roleName.substring(1);
			}
			if (roleName.startsWith("'")) {
				roleName = Token.getValBetweenQuotationMarks(roleName);
			}
			roleName = Token.getValBetweenSquareBrackets(roleName);	
			
			if (owner.startsWith(OWNERNAME)) {
				value = Token.getStringAfter(owner, "=");
				owner = value.trim(); 					
			}
	
			//remove  N before '
			if (owner.toUpperCase().startsWith("N'")) {
				owner = owner.substring(1);
			}
			if (owner.startsWith("'")) {
				owner = Token.getValBetweenQuotationMarks(owner);
			}
			owner = Token.getValBetweenSquareBrackets(owner);	
			
			// The owner name is looked up among the current database's users after the role's
			// database is set.
			role.setName(roleName);
			DataBaseSqlServer crtDB = getCurrentDB();
			role.setDatabase(crtDB);
			// child 3 of the database holds its users
			role.setOwner((UserSqlServer) ((StorageObjectCollection) getCurrentDB().getChild(3)).getByName(owner));
		} else {
			LOGGER.error("RoleSqlServer.createDBRole(): wrong syntax!");
			importLog.addWarning("Wrong syntax defining db role " + arguments);
		}
	}

	// sp_addapprole [ @rolename = ] 'role' , [ @password = ] 'password'
	private void createApplRole(String statement) {
		// Returns quietly when there is no storage design or no new role. As with sp_addrole, the
		// role is created and marked before the count check, so a wrong count leaves an unnamed
		// application role.
		this.statement = statement;
				
		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);	
		if (stoDesign == null) {
			return;
		}
		
		RoleSqlServer role = stoDesign.getRoleSet().createRole();	
		if (role == null) {
			return;
		}

		design.getRelationalDesign().stampModelObjectDDL(role);
		role.setIsApplicationRole(true);

		String arguments = Token.getStringAfter(this.statement, "sp_addapprole").trim();
		StringTokenizer st = new StringTokenizer(arguments, ",");
		
		// The name and the password are both required; extra arguments also fail the check.
		if (st.countTokens() != 2) {
			LOGGER.error("RoleSqlServer.createApplRole(): wrong syntax!");
			importLog.addWarning("Wrong syntax in creating appl role " + arguments);
			return;
		}
		
		String roleName = st.nextToken().trim();
		String password = st.nextToken().trim();
		String value;
		
		if (roleName.startsWith(ROLENAME)) {
			value = Token.getStringAfter(roleName, "=");
			roleName = value.trim(); 					
		}	

		//remove  N before '
		if (roleName.toUpperCase().startsWith("N'")) {
			roleName = roleName.substring(1);
		}
		if (roleName.startsWith("'")) {
			roleName = Token.getValBetweenQuotationMarks(roleName);
		}
		roleName = Token.getValBetweenSquareBrackets(roleName);	
		
		// The password keeps any square brackets, since only prefix, N and quote handling apply to
		// it.
		if (password.startsWith(PASSWORD)) {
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
		
		role.setName(roleName);
		role.setPassword(password);
		DataBaseSqlServer crtDB = getCurrentDB();
		role.setDatabase(crtDB);	
	}

	// EXEC sp_addrolemember [ @rolename = ] 'role', [ @membername = ] 'security_account'
	private void addRoleMember(String statement) {
		// Creates nothing; it only links an existing role to an existing user by name.
		this.statement = statement;
		
		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k stoDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
		if (stoDesign == null) {
			return;
		}
		
		String arguments = Token.getStringAfter(this.statement, "sp_addrolemember").trim();
		StringTokenizer st = new StringTokenizer(arguments, ",");
		
		if (st.countTokens() != 2) {
			LOGGER.error("RoleSqlServer.addRoleMember(): wrong syntax!");
			importLog.addWarning("Wrong syntax in defining role member " + arguments);
			return;
		}
		
		String roleName = st.nextToken().trim();
		String memberName = st.nextToken().trim();
		String value;
		
		if (roleName.startsWith(ROLENAME)) {
			value = Token.getStringAfter(roleName, "=");
			roleName = value.trim(); 					
		}	

		//remove  N before '
		if (roleName.toUpperCase().startsWith("N'")) {
			roleName = roleName.substring(1);
		}
		if (roleName.startsWith("'")) {
			roleName = Token.getValBetweenQuotationMarks(roleName);
		}
		roleName = Token.getValBetweenSquareBrackets(roleName);
		
		if (memberName.startsWith(MEMBERNAME)) {
			value = Token.getStringAfter(memberName, "=");
			memberName = value.trim(); 					
		}	

		//remove  N before '
		if (memberName.toUpperCase().startsWith("N'")) {
			memberName = memberName.substring(1);
		}
		if (memberName.startsWith("'")) {
			memberName = Token.getValBetweenQuotationMarks(memberName);
		}
		memberName = Token.getValBetweenSquareBrackets(memberName);
	
		RoleSqlServer role = (RoleSqlServer)stoDesign.getRoleSet().getByName(roleName);
		if (role != null) {
			// The member must exist in the storage design's user set; otherwise, or when the role
			// is unknown, nothing is recorded and no warning is given. Example: "exec
			// sp_addrolemember 'r', N'u'" records u on role r only if a user named u is found.
			if ((memberName != null) && (stoDesign.getUserSet().getByName(memberName) != null)) {
				role.setUsers(memberName);
			}
		}
	}
}
