/*
 * Imports a CREATE ROLE statement as a role in the selected Oracle 10g storage design. handle
 * checks for the "create role" prefix and passes any other statement to the next handler. For a
 * match, it strips double quotes and calls parseRole, which stores the text in the shared
 * statement field, creates the role, then sets its name and then its identification settings from
 * that field, and stamps it as read from DDL. Exceptions are logged and the statement is recorded
 * as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RoleOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateRoleOraclev10g extends DDLStatementHandler
{
    private static final Logger LOGGER = new Logger(SHCreateRoleOraclev10g.class);

    public SHCreateRoleOraclev10g(Design design)
    {
        super(design);
    }

    @Override
    public void handle(String statement)
    {
        String cleared = clearCR(statement);
        if (Token.startsWithString(cleared, "create role"))
        {
            try
            {
                // With quotes removed, a quoted role name such as "App_Admin" is stored as
                // App_Admin.
                this.parseRole(cleared.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            }
            catch(Exception ex)
            {
                LOGGER.error(" Parsing " + cleared + " for " + "Oracle" + " failed!", ex);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        }
        else
        {
            nextHandler(statement);
        }
    }



    /**
     *  create role <name>
     *  [ NOT IDENTIFIED |     |
     *    IDENTIFIED BY password |
     *    IDENTIFIED EXTERNALLY  |
     *    IDENTIFIED GLOBALLY    |
     *    IDENTIFIED USING [schema.] package
     */
    public void parseRole(String statement)
    {
        this.statement = statement;
        RDBMSSite selSite = design.getSelectedRDBMSSite();
        StorageDesignOraclev10g stcDesign = (StorageDesignOraclev10g)design.getStorageDesign(selSite);
        // With no storage design nothing is created, yet handle still counts the statement as
        // imported, since no exception is thrown.
        if (stcDesign == null)
            return;
        RoleOraclev10g role = (RoleOraclev10g) stcDesign.getRoleSet().createRole();
        if (role == null)
            return;

        initName(role);
        initIdentified(role);

        design.getRelationalDesign().stampModelObjectDDL(role);
    }


    private void initName(RoleOraclev10g role)
    {
        String name = Token.getQuotedNameAfterToken(statement, "ROLE").trim();
        role.setName(name);
    }


    private void initIdentified(RoleOraclev10g role)
    {
        // A NOT token anywhere in the statement, or no IDENTIFIED token, marks the role as not
        // identified, and no authentication details are parsed.
        if (Token.hasToken(statement, "NOT") || !Token.hasToken(statement, "IDENTIFIED"))
        {
            role.setIdentified("NO");
            return;
        }

        role.setIdentified("YES");

        // The word after IDENTIFIED selects the authentication type: BY uses entry 0 of
        // RoleOraclev9i.getAuthTypes() and USING uses entry 3. Any other word, such as EXTERNALLY
        // or GLOBALLY, is stored as the type itself.
        String whatis = Token.getTokenAfter(statement, "IDENTIFIED").trim();
        if ("BY".equalsIgnoreCase(whatis))
        {
            String password = Token.getTokenAfter(statement, "BY").trim();
            role.setAuthType( RoleOraclev9i.getAuthTypes()[0] );
            // The password token after BY is given to encodePassword rather than stored through a
            // plain setter.
            role.encodePassword(password);
        }
        else
        if ("USING".equalsIgnoreCase(whatis))
        {
            role.setAuthType( RoleOraclev9i.getAuthTypes()[3] );
            whatis = Token.getStringAfter(statement, "USING").trim();
            // The first dot splits schema from package: "sec.role_pkg" gives schema "sec" and
            // package "role_pkg". Without a dot only the package is set.
            int pos = whatis.indexOf(".");
            if (pos != -1)
            {
                role.setSchema( whatis.substring(0, pos) );
                role.setPack( whatis.substring(pos + 1) );
            }
            else
            {
                role.setPack( whatis );
            }
        }
        else
        {
            role.setAuthType(whatis);
        }
    }

}
