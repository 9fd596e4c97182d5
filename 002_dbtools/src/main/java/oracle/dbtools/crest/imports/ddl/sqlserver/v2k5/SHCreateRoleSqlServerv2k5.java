/*
 * Turns SQL Server role DDL into role objects in the storage design of the selected RDBMS site.
 * Statements are matched on an opening keyword sequence; matching ones have double quotes removed
 * and are parsed, and all others go on to the next handler. The older stored-procedure forms
 * (sp_addrole, sp_addapprole, sp_addrolemember) are split on commas, and the CREATE ROLE and
 * CREATE APPLICATION ROLE forms are split on keywords. Each parse method first stores its text in
 * the inherited statement field and returns quietly when the site has no storage design. Parsing
 * exceptions are logged and the statement is recorded as failed; malformed argument lists only add
 * an import warning.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateRoleSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RoleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateRoleSqlServerv2k5 extends SHCreateRoleSqlServer {
    
    /**
     * Optional named-parameter prefixes that may come before an argument value. They are matched
     * case-sensitively with startsWith, unlike the N' check, which upper-cases first.
     */
    private static final String ROLENAME = "@rolename";
    private static final String MEMBERNAME = "@membername";
    private static final String PASSWORD = "@password";
    private static final String OWNERNAME = "@ownername";
    
    /**
     * The logger is created for the parent handler class, so its messages appear under that class.
     */
    private static final Logger LOGGER = new Logger(SHCreateRoleSqlServer.class);
    
    public SHCreateRoleSqlServerv2k5(Design design) {
        super(design);
    }
    
    @Override
    public void handle(String statement) {
        // clearCR runs before prefix matching, and every branch parses the cleared text. The
        // failure log, however, keeps the original statement, reformatted with FormatCR.
        String clearedStatement = clearCR(statement);
        
        if (Token.startsWithString(clearedStatement, "exec sp_addrole")) {
            try {
                // Double quotes are removed before parsing, so a quoted identifier such as "Sales"
                // is read as Sales.
                createDBRole(clearedStatement.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + clearedStatement + " for SQL Server failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else if (Token.startsWithString(clearedStatement, "create role")) {
            try {
                createDBRoleNew(clearedStatement.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + clearedStatement + " for SQL Server failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else if (Token.startsWithString(clearedStatement, "exec sp_addapprole")) {
            try {
                createApplRole(clearedStatement.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + clearedStatement + " for SQL Server failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else if (Token.startsWithString(clearedStatement, "create application role")) {
            try {
            	createApplRoleNew(clearedStatement.replaceAll("\"", ""));
            } catch (Exception e) {
                LOGGER.error(" Parsing " + clearedStatement + " for SQL Server failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else if (Token.startsWithString(clearedStatement, "exec sp_addrolemember")) {
            try {
                addRoleMember(clearedStatement.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + clearedStatement + " for SQL Server failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else {
            // The unmodified statement is passed on, so a later handler sees it exactly as it
            // arrived.
            nextHandler(statement);
        }
    }
    
  private void createApplRoleNew(String aStatement) {
    // The inherited statement field holds the text being parsed.
    this.statement = aStatement;
    RDBMSSite site = design.getSelectedRDBMSSite();
    StorageDesignSqlServerv2k5 storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
    if (storageDesign == null) {
      return;
    }
    
    // Create DB role object
    RoleSqlServerv2k5 role = (RoleSqlServerv2k5)storageDesign.getRoleSet().createRole();
    design.getRelationalDesign().stampModelObjectDDL(role);
    role.setIsApplicationRole(true);
    
    // The role name is taken from the text after ROLE. Whatever comes after the name plus one
    // extra character is the WITH clause, which holds a password and possibly a default schema.
    String nameStringAfter = Token.getStringAfter(this.statement,"ROLE").trim();
    String name = Token.getFirstName(nameStringAfter,'\'','\'');
    String rest = nameStringAfter.substring(name.length()+1);
    if (!rest.equalsIgnoreCase("")){  //rest will hold either password or password, schema
    String password="";
    String tmp = rest;
    String defSchema="";
    // For "WITH PASSWORD = 'pw', DEFAULT_SCHEMA = dbo", the comma gives two tokens, so tmp holds
    // the password part and defSchema holds the schema part. With any other token count, tmp keeps
    // the whole rest and no schema is set.
    StringTokenizer st = new StringTokenizer(tmp,",");
    if (st.countTokens()==2){
    	tmp=st.nextToken();
    	defSchema=st.nextToken();
    }
    // The value after = is taken and then unquoted, so "PASSWORD = 'pw'" yields pw.
    password = Token.getStringAfter(tmp,"=");
    password = Token.getValBetweenQuotationMarks(password);  // remove surrounding quotes
   
    if(!defSchema.equalsIgnoreCase("")){
    	//get name for defSchema
    	defSchema=Token.getStringAfter(defSchema,"=");
    }

    role.setName(name);
    role.setPassword(password);
    role.setDefaultSchema(defSchema);
    role.setDatabase(getCurrentDB());
    } else {
      LOGGER.error("RoleSqlServer.createApplRole(): wrong syntax!");
      importLog.addWarning("Wrong syntax in creating appl role " + nameStringAfter);      
    }
  }
  
  /**
   * Handles "exec sp_addrole" with one or two comma-separated arguments: a role name and an
   * optional owner.
   */
  private void createDBRole(String aStatement) {
    this.statement = aStatement;
    
    RDBMSSite site = design.getSelectedRDBMSSite();
    StorageDesignSqlServerv2k5 storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
    if (storageDesign == null) {
      return;
    }
    
    // Create DB role object
    RoleSqlServerv2k5 role = (RoleSqlServerv2k5)storageDesign.getRoleSet().createRole();
    if (role == null) {
      return;
    }
    
    design.getRelationalDesign().stampModelObjectDDL(role);
    role.setIsApplicationRole(false);
    
    // The argument list is everything after sp_addrole, split on commas. A comma inside a quoted
    // name therefore changes the token count.
    String nameStringAfter = Token.getStringAfter(this.statement,"sp_addrole").trim();
    
    StringTokenizer st = new StringTokenizer(nameStringAfter,",");
    String name = "";
    String ownerName = "";
    
    if (st.countTokens() == 1) {
      // Has only rolename
      name = (st.nextToken()).trim();
      
      // The name is normalised in order: parameter prefix, N, quotes, brackets. For example,
      // "@rolename = N'[Sales]'" becomes "N'[Sales]'", then "'[Sales]'", then "[Sales]", then
      // "Sales".
      if (name.startsWith(ROLENAME)) {
        // Get string after =
        name = Token.getStringAfter(name, "=").trim();
      }
      
      if (name.toUpperCase().startsWith("N'")) {
        // Get string after N
        name = name.substring(1);
      }
      
      if (name.startsWith("'")) {
        // Get val between quotation marks
        name = Token.getValBetweenQuotationMarks(name);
      }
      
      // Name can be enclosed in [ ]
      name = Token.getValBetweenSquareBrackets(name);
      role.setName(name);
      role.setDatabase(getCurrentDB());
      
    } else if (st.countTokens() == 2) {
      // Has rolename and owner
      name = (st.nextToken()).trim();
      ownerName = (st.nextToken()).trim();
      
      if (name.startsWith(ROLENAME)) {
        // Get string after =
        name = Token.getStringAfter(name, "=").trim();
      }
      
      if (name.toUpperCase().startsWith("N'")) {
        // Get string after N
        name = name.substring(1);
      }
      
      if (name.startsWith("'")) {
        // Get val between quotation marks
        name = Token.getValBetweenQuotationMarks(name);
      }
      
      // Name can be enclosed in [ ]
      name = Token.getValBetweenSquareBrackets(name);
      
      // The owner goes through the same prefix, N, quote and bracket steps as the name, but with
      // the @ownername prefix.
      if (ownerName.startsWith(OWNERNAME)) {
        // Get string after =
        ownerName = Token.getStringAfter(ownerName, "=").trim();
      }
      
      if (ownerName.toUpperCase().startsWith("N'")) {
        // Get string after N
        ownerName = ownerName.substring(1);
      }
      
      if (ownerName.startsWith("'")) {
        // Get val between quotation marks
        ownerName = Token.getValBetweenQuotationMarks(ownerName);
      }
      
      // Owner name can be enclosed in [ ]
      ownerName = Token.getValBetweenSquareBrackets(ownerName);
      
      role.setName(name);
      role.setDatabase(getCurrentDB());
      
      // The owner is looked up by name in the current database's child collection at index 3. If
      // no match is found, the lookup result is passed to setOwner as it stands.
      UserSqlServerv2k5 userObj = (UserSqlServerv2k5)((StorageObjectCollection)getCurrentDB().getChild(3)).getByName(ownerName);
      role.setOwner(userObj);
      
    } else {
      LOGGER.error("RoleSqlServer.createDBRole(): wrong syntax!");
      importLog.addWarning("Wrong syntax defining db role " + nameStringAfter);
    }
  }

  /**
   * Handles "CREATE ROLE name [AUTHORIZATION owner]".
   */
  private void createDBRoleNew(String aStatement) {
		this.statement = aStatement;

		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k5 storageDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);
		if (storageDesign == null) {
			return;
		}

		// Create DB role object
		RoleSqlServer role = storageDesign.getRoleSet().createRole();
		design.getRelationalDesign().stampModelObjectDDL(role);
		role.setIsApplicationRole(false);

		String nameStringAfter = Token.getStringAfter(this.statement, "ROLE").trim();
		// Only the first token after ROLE is used as the name, with any surrounding quotes
		// removed.
		String name = Token.getValBetweenQuotationMarks((Token.getFirstToken(nameStringAfter)));

		if (!name.equalsIgnoreCase("")) { // will be no name if syntax error
			// The owner is all text after AUTHORIZATION. It is looked up in the same child
			// collection at index 3 that createDBRole uses.
			String owner = Token.getStringAfter(nameStringAfter, "AUTHORIZATION");
			role.setName(name);
			role.setDatabase(getCurrentDB());
			UserSqlServer ownerObj = (UserSqlServer) ((StorageObjectCollection)getCurrentDB().getChild(3)).getByName(owner);
			role.setOwner(ownerObj);
		} else {
			LOGGER.error("RoleSqlServer.createDBRole(): wrong syntax!");
			importLog.addWarning("Wrong syntax defining db role " + nameStringAfter);
		}
	}
  
  /**
   * Handles "exec sp_addapprole", which takes exactly two comma-separated arguments: the role name
   * and the password.
   */
  private void createApplRole(String aStatement) {
    this.statement = aStatement;
    
    RDBMSSite site = design.getSelectedRDBMSSite();
    StorageDesignSqlServerv2k5 storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
    if (storageDesign == null) {
      return;
    }
    
    // Create application DB role object
    RoleSqlServerv2k5 role = (RoleSqlServerv2k5)storageDesign.getRoleSet().createRole();
    if (role == null) {
      return;
    }
    
    design.getRelationalDesign().stampModelObjectDDL(role);
    role.setIsApplicationRole(true);
    
    String nameStringAfter = Token.getStringAfter(this.statement,"sp_addapprole").trim();
    
    StringTokenizer st = new StringTokenizer(nameStringAfter,",");
    String name = "";
    String password = "";
    // A password that contains a comma produces three tokens, so it ends up in the wrong-syntax
    // branch.
    if (st.countTokens() == 2) {
      // Must have rolename and password
      name = (st.nextToken()).trim();
      password = (st.nextToken()).trim();
      
      if (name.startsWith(ROLENAME)) {
        // Get string after =
        name = Token.getStringAfter(name, "=").trim();
      }
      
      if (name.toUpperCase().startsWith("N'")) {
        // Get string after N
        name = name.substring(1);
      }
      
      if (name.startsWith("'")) {
        // Get val between quotation marks
        name = Token.getValBetweenQuotationMarks(name);
      }
      
      // Name can be enclosed in [ ]
      name = Token.getValBetweenSquareBrackets(name);
      
      // The password goes through the prefix, N and quote steps but not the bracket step, so
      // brackets inside it are kept. For example, "@password = N'p[1]'" yields p[1].
      if (password.startsWith(PASSWORD)) {
        // Get string after =
        password = Token.getStringAfter(password, "=").trim();
      }
      
      if (password.toUpperCase().startsWith("N'")) {
        // Get string after N
        password = password.substring(1);
      }
      
      if (password.startsWith("'")) {
        // Get val between quotation marks
        password = Token.getValBetweenQuotationMarks(password);
      }
      
      role.setName(name);
      role.setPassword(password);
      role.setDatabase(getCurrentDB());
      
    } else {
      LOGGER.error("RoleSqlServer.createApplRole(): wrong syntax!");
      importLog.addWarning("Wrong syntax in creating appl role " + nameStringAfter);
    }
  }

  /**
   * Handles "exec sp_addrolemember", which records a member user name on a role that already
   * exists.
   */
  private void addRoleMember(String aStatement) {
    this.statement = aStatement;
    
    RDBMSSite site = design.getSelectedRDBMSSite();
    StorageDesignSqlServerv2k5 storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
    if (storageDesign == null) {
      return;
    }
    
    // The two comma-separated arguments are the role name and the member name. Each goes through
    // the same prefix, N, quote and bracket normalisation used when creating roles.
    String nameStringAfter = Token.getStringAfter(this.statement,"sp_addrolemember").trim();
    StringTokenizer st = new StringTokenizer(nameStringAfter,",");
    String role_name = "";
    String user_name = "";
    
    if (st.countTokens() == 2) {
      // Must have rolename and membername
      role_name = (st.nextToken()).trim();
      user_name = (st.nextToken()).trim();
      
      if (role_name.startsWith(ROLENAME)) {
        // Get string after =
        role_name = Token.getStringAfter(role_name, "=").trim();
      }
      
      if (role_name.toUpperCase().startsWith("N'")) {
        // Get string after N
        role_name = role_name.substring(1);
      }
      
      if (role_name.startsWith("'")) {
        // Get val between quotation marks
        role_name = Token.getValBetweenQuotationMarks(role_name);
      }
      
      // Name can be enclosed in [ ]
      role_name = Token.getValBetweenSquareBrackets(role_name);
      
      if (user_name.startsWith(MEMBERNAME)) {
        // Get string after =
        user_name = Token.getStringAfter(user_name, "=").trim();
      }
      
      if (user_name.toUpperCase().startsWith("N'")) {
        // Get string after N
        user_name = user_name.substring(1);
      }
      
      if (user_name.startsWith("'")) {
        // Get val between quotation marks
        user_name = Token.getValBetweenQuotationMarks(user_name);
      }
      
      // Name can be enclosed in [ ]
      user_name = Token.getValBetweenSquareBrackets(user_name);
      
      // Role and user must both exist
      RoleSqlServerv2k5 roleObj = (RoleSqlServerv2k5)storageDesign.getRoleSet().getByName(role_name);
      if (roleObj == null) {
        return;
      }
      
      // The member must match a user in the storage design's user set. Otherwise nothing is
      // recorded and no warning is added.
      if ((user_name == null) || (storageDesign.getUserSet().getByName(user_name) == null)) {
        return;
      } 
      
      // Only the member's name string is passed to the role, not the user object.
      roleObj.setUsers(user_name);
      
    } else {
      LOGGER.error("RoleSqlServer.addRoleMember(): wrong syntax!");
      importLog.addWarning("Wrong syntax in defining role member " + nameStringAfter);
    }
  }
    
}
