/*
 * Imports statement-level GRANT statements, which have no ON clause, as system privileges on users
 * or roles of the current database. handle accepts statements that start with grant and lack the
 * token ON, and passes every other statement to the next handler. grantPrivileges takes the
 * comma-separated privilege list between GRANT and TO, and initTo applies it to each grantee in
 * turn. For example, "GRANT CREATE TABLE, CREATE VIEW TO [u1], r1" gives "CREATE TABLE" and
 * "CREATE VIEW" to u1 and to r1, provided each exists.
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

public class SHGrantPrivilegesSqlServer extends DDLStatementHandlerSqlServer {

    private StorageDesignSqlServerv2k storageDesign;
    private final static Logger LOGGER=new Logger(SHGrantPrivilegesSqlServer.class);

    public SHGrantPrivilegesSqlServer(Design d) {
        super(d);
    }

    @Override
    public void handle(String line) {
        String strWithoutCR = clearCR(line);
        if ((Token.startsWithString(strWithoutCR, "grant") || Token.startsWithString(strWithoutCR, "grant all")) && !Token.hasToken(strWithoutCR, "ON")){
            try {
                grantPrivileges(strWithoutCR);
                importLog.incrementImportedStatements();
            } catch (Exception ex) {
                LOGGER.error(" Parsing " + strWithoutCR + " for SQL Server failed!", ex);
                importLog.addFailedStatement(FormatCR(line, "\n"));
            }
        } else {
            nextHandler(line);
        }
    }
    
    private void grantPrivileges(String st) {
        // Double quotes are dropped before parsing, so quoted grantee names are matched by their
        // bare text.
        statement = st.replaceAll("\"", "");
        
        RDBMSSite site = design.getSelectedRDBMSSite();
        storageDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
        
        // Without a storage design for the selected site, the statement still counts as imported
        // but nothing is changed.
        if (storageDesign != null){
            String splPriv = Token.getStringAfter(statement, "GRANT").trim();
            splPriv = Token.getStringBeforeToken(splPriv, "TO");
            initTo(splPriv);
        }
    }
    
    /**
     * Splits the text after TO on commas and removes square brackets from each name. Each name is
     * looked up first among the current database's users and then among its roles, and every
     * privilege is added to the match. Names that match neither are skipped without a log entry.
     */
    private void initTo(String splPriv) {
        String currentUser = Token.getStringAfterToken(statement, "TO").trim();
        if (!currentUser.equalsIgnoreCase("")) {
            StringTokenizer tokenizer = new StringTokenizer(currentUser, ",");
            String cur = null;
            while (tokenizer.hasMoreTokens()) {
                cur = Token.getValBetweenSquareBrackets(tokenizer.nextToken().trim());
                // The current database is looked up again for each grantee; all grantees are
                // resolved against it, never against a database named in the statement.
                DataBaseSqlServer db = this.getCurrentDB();
                StorageObjectCollection users = db.getUsers();
                StorageObjectCollection roles = db.getRoles();
                if (users.getByName(cur) != null){
                    UserSqlServer user = (UserSqlServer) users.getByName(cur);
                    StringTokenizer tokenizerPriv = new StringTokenizer(splPriv, ",");
                    String priv = null;
                    while (tokenizerPriv.hasMoreTokens()) {
                        priv = tokenizerPriv.nextToken().trim();
                        user.setSystemPrivileges(priv);
                    }
                } else if (roles.getByName(cur) != null){
                    RoleSqlServer role = (RoleSqlServer) roles.getByName(cur);
                    StringTokenizer tokenizerPriv = new StringTokenizer(splPriv, ",");
                    String priv = null;
                    while (tokenizerPriv.hasMoreTokens()) {
                        priv = tokenizerPriv.nextToken().trim();
                        role.setSystemPrivileges(priv);
                    }
                }
            }
        } else {
            // An empty TO clause is logged as a syntax error, but handle still counts the
            // statement as imported.
            LOGGER.error("SHGrantPrivilegesSqlServer.initTo(): wrong syntax!");
            importLog.addError("Error in setting TO objects of permission " + statement);
        }
    }
}
