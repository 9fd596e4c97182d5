/*
 * Handles CREATE ROLE statements by adding a role to the selected site's Oracle 9i storage design,
 * and passes any other statement to the next handler. Double quotes are stripped, and the name and
 * identification clause are read from the inherited statement field before the role's DDL is
 * stamped. Any exception records the statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateRoleOraclev9i extends DDLStatementHandler {
    private static final Logger LOGGER = new Logger(SHCreateRoleOraclev9i.class);
    
    /**
     * Constructor.
     * @param d design
     */
    public SHCreateRoleOraclev9i(Design d) {
        super(d);
    }
    
    @Override
    public void handle(String ddl_string) {
        String cleared = clearCR(ddl_string);
        if (Token.startsWithString(cleared, "create role")) {
            try {
                parseRole(cleared.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
                importLog.addFailedStatement(FormatCR(ddl_string, "\n"));
            }
        } else {
            nextHandler(ddl_string);
        }
    }
    
    public void parseRole(String ddl) {
        statement = ddl;
        RDBMSSite site = design.getSelectedRDBMSSite();
        StorageDesignOraclev9i sd = (StorageDesignOraclev9i) design.getStorageDesign(site);
        // A missing storage design or a null role leaves the design unchanged, while the statement
        // is still counted as imported.
        if (sd != null) {
            RoleOraclev9i role = (RoleOraclev9i) sd.getRoleSet().createRole();
            if (role != null) {
                initName(role);
                initIdentified(role);
                design.getRelationalDesign().stampModelObjectDDL(role);
            }
        }
    }
    
    private void initName(RoleOraclev9i role) {
        role.setName(Token.getQuotedNameAfterToken(statement, "ROLE").trim());
    }
    
    /**
     * "IDENTIFIED BY pw" sets auth type 0 and passes pw to encodePassword. "IDENTIFIED USING
     * hr.pkg" sets auth type 3, schema hr and package pkg, and with no dot only the package is
     * set. Any other word after IDENTIFIED is stored as the auth type exactly as written.
     */
    private void initIdentified(RoleOraclev9i role) {
        String value = null;
        // Any NOT token, or no IDENTIFIED token, marks the role as not identified.
        if (Token.hasToken(statement, "NOT") || !Token.hasToken(statement, "IDENTIFIED")) {
            role.setIdentified("NO");
        } else {
            role.setIdentified("YES");
            value = Token.getTokenAfter(statement, "IDENTIFIED").trim();
            if ("BY".equalsIgnoreCase(value)) { 
                value = Token.getTokenAfter(statement, "BY").trim();
                role.setAuthType(RoleOraclev9i.getAuthTypes()[0]);
                role.encodePassword(value);
            } else if ("USING".equalsIgnoreCase(value)) { //USING [schema.]package
                role.setAuthType(RoleOraclev9i.getAuthTypes()[3]);
                value = Token.getTokenAfter(statement, "USING").trim();
                int ind = value.indexOf(".");
                if (ind != -1) {
                    role.setSchema(Token.getName(value.substring(0, ind)));
                    role.setPack(Token.getName(value.substring(ind + 1)));
                } else {
                    role.setPack(Token.getName(value));
                }
            } else {
                role.setAuthType(value);
            }
        }
        
    }
}
