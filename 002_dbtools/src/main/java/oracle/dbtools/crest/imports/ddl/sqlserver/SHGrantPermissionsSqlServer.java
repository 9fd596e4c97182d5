/*
 * Imports object-level GRANT ... ON ... TO statements into SQL Server permission objects in the
 * storage design. handle accepts statements that start with GRANT and contain ON, and passes every
 * other statement to the next handler. grantPermissions strips double quotes and resolves the ON
 * target to a table or view proxy. It then resolves the grantees by name among that object's
 * database users and then its roles. For each grantee it reuses the permission that already links
 * that grantee to the object, or creates a new one, and then fills in the privileges, object,
 * grantee and AS role. The table, view and db fields carry results from one helper to the next, so
 * the helpers must run in this order.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHGrantPermissionsSqlServer extends DDLStatementHandlerSqlServer {

    private PermissionsSqlServer permissions;
    private StorageDesignSqlServerv2k storageDesign;
    /**
     * Set by initOn on every statement and read by the grantee, column and TO helpers; it is
     * checked before view in each of them.
     */
    private TableProxySqlServer table = null;
    private TableViewProxySqlServer view = null;
    /**
     * Database of the granted object, set by initUsersAndRoles and initTo and then read by initAs
     * for the role lookup.
     */
    private DataBaseSqlServer db = null;
    private final static Logger LOGGER=new Logger(SHGrantPermissionsSqlServer.class);
    
    public SHGrantPermissionsSqlServer(Design d) {
        super(d);
    }

    @Override
    public void handle(String line) {
        String strWithoutCR = clearCR(line);
        if (Token.startsWithString(strWithoutCR, "GRANT") && Token.hasToken(strWithoutCR, "ON")){
            try {
                grantPermissions(strWithoutCR);
                importLog.incrementImportedStatements();
            } catch (Exception ex) {
                LOGGER.error(" Parsing " + strWithoutCR + " for SQL Server failed!", ex);
                importLog.addFailedStatement(FormatCR(line, "\n"));
            }
        } else {
            nextHandler(line);
        }
    }
    
    private void grantPermissions(String st) {
        // Double quotes are dropped, so quoted names are matched by their bare text.
        statement = st.replaceAll("\"", "");
        
        RDBMSSite site = design.getSelectedRDBMSSite();
        storageDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
        
        if (storageDesign != null){
            // initOn must run first, because initUsersAndRoles takes its database from the table
            // or view that initOn finds.
            RelationalObjectProxy objExt = initOn();
            ArrayList users = initUsersAndRoles();
            // When the target object is not found, no permission is created or changed, although
            // the error has already been logged.
            if (objExt != null) {
                for (int i = 0; i < users.size(); i++) {
                    if (getPermissionForUser((StorageObject) users.get(i), objExt) != null){
                        permissions = getPermissionForUser((StorageObject) users.get(i), objExt);
                    } else {
                        permissions = storageDesign.getPermissionsSet().createPermissions();
                        design.getRelationalDesign().stampModelObjectDDL(permissions);
                    }
                    if (permissions != null){
                        initPrivileges();
                        initOnObject(objExt);
                        initTo(users.get(i));
                        initAs();
                    }
                }
            }
        }
    }
    
    /**
     * Returns the first permission whose user or role and whose table or view are the same objects
     * as the arguments (compared by reference), or null when there is none.
     */
    private PermissionsSqlServer getPermissionForUser(StorageObject user, RelationalObjectProxy objExt){
        Iterator iter = storageDesign.getPermissionsSet().iterator();
        PermissionsSqlServer p = null;
        while(iter.hasNext()){
            p = (PermissionsSqlServer) iter.next();
            if ((p.getUser() == user || p.getRole() == user) && (p.getTable() == objExt || p.getView() == objExt)){
                return p;
            }
        }
        return null;
    }    
    
    /**
     * Reads the grantee list after TO and cuts it before AS and before WITH, e.g. "TO [u1], r2
     * WITH GRANT OPTION" gives "u1" and "r2". Each name is looked up among the users and then the
     * roles of the object's database. Names that match neither are dropped, and the list is empty
     * when no database is known.
     */
    private ArrayList initUsersAndRoles(){
        ArrayList res = new ArrayList();
        String st = Token.getStringAfter(statement, "TO").trim();
        if (st.toLowerCase().indexOf(" as ") > -1){
            st = Token.getStringBefore(st, "AS").trim();
        }
        if (st.toLowerCase().indexOf(" with ") > -1){
            st = Token.getStringBefore(st, "WITH").trim();
        }
        if (!st.equalsIgnoreCase("")){
            StringTokenizer tokenizer = new StringTokenizer(st, ",");
            String role = null;
            
            if (table != null){
                db = table.getDatabase();
            } else if (view != null){
                db = view.getDataBase();
            }
            if (db != null){
                while (tokenizer.hasMoreTokens()) {
                    role = Token.getValBetweenSquareBrackets(tokenizer.nextToken().trim());
                    StorageObjectCollection users = db.getUsers();
                    StorageObjectCollection roles = db.getRoles();
                    
                    if (users.getByName(role) != null){
                        res.add(users.getByName(role));
                    } else if (roles.getByName(role) != null){
                        res.add(roles.getByName(role));
                    }
                }
            }
        }
        return res;
    }
    
    private void initPrivileges(){
        // Privileges are the upper-cased text between GRANT and ON. For "SELECT (c1, c2)" the
        // bracketed part "c1, c2" is handed to initColumns and the privilege list shrinks to
        // "SELECT".
        String splPriv = Token.getStringBefore(Token.getStringAfter(statement.toUpperCase(), "GRANT"), "ON").trim();
        if (Token.hasCloseAndOpenBrackets(splPriv)) {
            String st = Token.getValBetweenBrackets(splPriv).trim();
            splPriv = Token.getStringBefore(splPriv, "(").trim();
            initColumns(st, splPriv);
        }
        // With WITH GRANT OPTION anywhere in the statement, every listed privilege is stored as
        // grantable; otherwise each is stored as a plain privilege.
        if (statement.toUpperCase().indexOf("WITH GRANT OPTION") > -1) {
            StringTokenizer tokenizer = new StringTokenizer(splPriv, ",");
            String priv = null;
            while (tokenizer.hasMoreTokens()) {
                priv = tokenizer.nextToken().trim();
                permissions.setPrivilegesWithGrantOption(priv);
            }
        } else {
            StringTokenizer tokenizer = new StringTokenizer(splPriv, ",");
            String priv = null;
            while (tokenizer.hasMoreTokens()) {
                priv = tokenizer.nextToken().trim();
                permissions.setPrivileges(priv);
            }
        }
    }
    
    /**
     * Because && binds tighter than ||, a column is kept when it is non-empty and exists on the
     * table, or when it exists on the view. Each kept column is stored as one string with the
     * privileges, e.g. "c1, SELECT".
     */
    private void initColumns(String cols, String privs){
        StringTokenizer tokenizer = new StringTokenizer(cols, ",");
        String col = null;
        while (tokenizer.hasMoreTokens()) {
            col = tokenizer.nextToken().trim();
            if (!col.equalsIgnoreCase("") && table != null && table.getColumnProxyByName(col) != null || view != null && view.getColumnProxyByName(col) != null){
                String colPrivs = col + ", " + privs;
                permissions.setColumnList(colPrivs);
            }
        }        
    }

    private RelationalObjectProxy initOn() {
        // The object name lies between ON and TO, with square brackets removed; a table with that
        // name is preferred over a view.
        String dbName = Token.getStringAfterToken(statement, "ON").trim();
        dbName = Token.getStringBefore(dbName, "TO").trim();
        dbName = Token.getValBetweenSquareBrackets(dbName);
        
        if (!dbName.equalsIgnoreCase("")){
            table = ((TableProxySetSqlServer)this.storageDesign.getTableProxySet()).getByName(dbName);
            if (table != null){
                return table;
            } else {
                view = ((TableViewProxySetSqlServer)this.storageDesign.getTableViewProxySet()).getByName(dbName);
                if (view != null){
                    return view;
                }
            }
        }
        LOGGER.error("SHGrantPermissionsSqlServer.initOn(): wrong syntax!");
        importLog.addError("Error in setting object of permission " + statement);
        return null;
    }    
 
    private void initOnObject(RelationalObjectProxy objExt) {
        if (objExt instanceof TableProxySqlServer){
            permissions.setTable((TableProxySqlServer)objExt);
        } else if (objExt instanceof TableViewProxySqlServer){
            permissions.setView((TableViewProxySqlServer)objExt);
        }
    }
    
    private void initTo(Object user) {
        // The TO clause is parsed again here only to check that it is not empty; the grantee
        // itself was already resolved, and it is applied as a user or a role according to its
        // runtime type.
        String currentUser = Token.getStringAfter(this.statement.toUpperCase(), "TO").trim();
        if (currentUser.toLowerCase().indexOf(" as ") > -1){
            currentUser = Token.getStringBefore(currentUser, "AS").trim();
        }
        if (!currentUser.equalsIgnoreCase("")) {
            if (table != null){
                db = table.getDatabase();
            } else if (view != null){
                db = view.getDataBase();
            }
            if (db != null){
                if (user instanceof UserSqlServer) {
                    permissions.setUser((UserSqlServer)user);
                } else if (user instanceof RoleSqlServer){
                    permissions.setRole((RoleSqlServer)user);
                }
            }
        } else {
            LOGGER.error("SHGrantPrivilegesSqlServer.initTo(): wrong syntax!");
            importLog.addError("Error in setting TO objects of permission " + statement);
        }
    }
    
    /**
     * Uses db from the earlier helpers to find the role named after AS; when no such role exists,
     * no AS role is set.
     */
    private void initAs(){
        if (statement.toLowerCase().indexOf(" as ") > -1){
            String role = Token.getStringAfter(statement.toUpperCase(), "AS").trim();
            role = Token.getValBetweenSquareBrackets(role);
            if (db != null){
                StorageObjectCollection roles = db.getRoles();
                if (roles.getByName(role) != null){
                    permissions.setAsRole((RoleSqlServer)roles.getByName(role));
                }
            }
        }
    }    
}
