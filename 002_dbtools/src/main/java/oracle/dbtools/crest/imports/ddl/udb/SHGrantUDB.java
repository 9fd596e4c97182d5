/*
 * Imports UDB GRANT statements into the storage design of the currently selected RDBMS site.
 * handle sorts each statement into one of four shapes: tablespace use, index control, schema
 * privileges, or table/view permissions. Anything else goes to the next handler. Each shape stores
 * the grant on a model object, and any grantee not yet in the model is created as an owner or user
 * group on the way. The table/view path keeps its working state in instance fields, so its helpers
 * depend on the order grantPermissions calls them in.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;

/**
 * Statement handler in the import chain that recognises GRANT statements and records them as
 * tablespace users, index users, schema privileges or object permissions.
 */
public class SHGrantUDB extends DDLStatementHandler {
    /**
     * Permission entry being filled for the current grantee; grantPermissions sets it before
     * calling initPrivileges, initColumns, initOnObject and initTo, which all write into it.
     */
    private PermissionsUDB permissions;
    /**
     * Storage design of the selected site, refreshed on every grantPermissions call and read by
     * its helpers.
     */
    private StorageDesignUDB storageDesign;
    /**
     * Table resolved by the last initOn call, or null when the object was not a table; initColumns
     * uses it to check column names.
     */
    private TableProxyUDB table = null;
    /**
     * View resolved by the last initOn call when no table of that name exists.
     */
    private TableViewProxyUDB view = null;

    public SHGrantUDB(Design design) {
        super(design);
    }

    /**
     * Tries the statement shapes from most to least specific and stops at the first match. On
     * success the imported-statement count goes up; any exception thrown while parsing marks the
     * original, unstripped statement as failed instead.
     */
    public void handle(String rawStmt) {
        String stmt = clearCR(rawStmt);
        // Checked before the generic ON/TO branch, because this shape would otherwise reach
        // grantPermissions.
        if (Token.startsWithString(stmt, "grant use of tablespace")) {
            try {
                // Double quotes are removed so that quoted identifiers match model names stored
                // without them.
                parseGrantUseOf(stmt.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                // Any exception from the parser, including a null model object, ends here; the
                // statement is logged and not passed on to other handlers.
                importLog.addFailedStatement(FormatCR(rawStmt, "\n"));;
            }
            return;
        }
      
        // Also contains ON and TO, so it has to be tested before the generic permission branch.
        if (Token.startsWithString(stmt, "grant control on index")) {
            try {
                parseGrantControl(stmt.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                importLog.addFailedStatement(FormatCR(rawStmt, "\n"));;
            }
            return;
        }
      
        // Schema privilege grants such as GRANT CREATEIN ON SCHEMA S TO U also contain ON and TO.
        // Testing for them here keeps them from being treated as table permissions.
        if (Token.startsWithString(stmt, "grant") && 
            (Token.hasToken(stmt, "ALTERIN") || Token.hasToken(stmt, "CREATEIN") || Token.hasToken(stmt, "DROPIN"))) {
            try {
                parseSchemaPrivileges(stmt.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                importLog.addFailedStatement(FormatCR(rawStmt, "\n"));;
            }
            return;
        }
      
        // grantPermissions strips quotes itself, so the raw cleared statement is passed through
        // here.
        if (Token.startsWithString(stmt, "grant") && Token.hasToken(stmt, "ON") && Token.hasToken(stmt, "TO")) {
            try {
                grantPermissions(stmt);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                importLog.addFailedStatement(FormatCR(rawStmt, "\n"));;
            }
            return;
        }
      
        // Statements that match none of the four shapes are left to the rest of the handler chain.
        nextHandler(rawStmt);
    }

    /**
     * Records grantees on a tablespace. The tablespace name is the text between TABLESPACE and TO,
     * and the comma-separated grantees are the text after TO. If that name is not in the model,
     * tspace is null, so the first grantee throws and handle logs the statement as failed.
     */
    private void parseGrantUseOf(String stmt) {
        RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
        StorageDesignUDB sd = (StorageDesignUDB) design.getStorageDesign(rdbmsSite);
        String tablespace = Token.getStringBeforeToken(Token.getStringAfterToken(stmt, "TABLESPACE"), "TO");
        String objectString = Token.getStringAfterToken(stmt, "TO");
      
        boolean withOption = false;
        // A GRANT inside the grantee text means a trailing WITH GRANT OPTION; the text from WITH
        // on is cut away so it does not become a grantee name.
        if (Token.hasToken(objectString, "GRANT")) {
            objectString = Token.getStringBeforeToken(objectString, "WITH");
            withOption = true;
        }
      
        TableSpaceUDB tspace = (TableSpaceUDB) sd.getTableSpaceSet().getByName(tablespace);
      
        StringTokenizer objectTokens = new StringTokenizer(objectString, ",");
        while (objectTokens.hasMoreTokens()) {
            String objectToken = objectTokens.nextToken().trim();
         
            // Grantee prefix decides the kind: "USER x" and a bare name both become owner x,
            // "GROUP x" becomes user group x, and PUBLIC is stored as an owner named by the whole
            // token. USER and GROUP count as keywords only when followed by whitespace and a
            // name.
            if (Token.startsWithString(objectToken, "USER")) {
                String user = Token.cutFirstToken(objectToken).trim();
                OwnerUDB owner = null;
                // A missing owner is created and stamped, but the tablespace stores only the name
                // string, so an owner that already exists is simply reused by name.
                if (sd.getOwnerSet().getByName(user) == null) {
                    owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                    owner.setName(user);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                }
                tspace.setUsers(user);
            } else if (objectToken.toUpperCase().startsWith("PUBLIC")) {
                OwnerUDB owner = null;
                if (sd.getOwnerSet().getByName(objectToken) == null) {
                    owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                    owner.setName(objectToken);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                }
                tspace.setUsers(objectToken);
            } else if (Token.startsWithString(objectToken, "GROUP")) {
                String groupName = Token.cutFirstToken(objectToken).trim();
                UserGroupUDB ugroup = null;
                // Groups created on this path are named but not stamped with DDL, unlike owners.
                if (sd.getUserGroupSet().getByName(groupName) == null) {
                    ugroup = sd.getUserGroupSet().createUserGroup();
                    ugroup.setName(groupName);
                }
                tspace.setGroups(groupName);
            } else {
                OwnerUDB owner = null;
                if (sd.getOwnerSet().getByName(objectToken) == null) {
                    owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                    owner.setName(objectToken);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                }
                tspace.setUsers(objectToken);
            }
        }
      
        // The grant option is set once on the tablespace, not per grantee, so it covers every
        // grantee in the statement.
        if (withOption) tspace.setGrantOption("YES");
    }
  
    /**
     * Records grantees on an index, using the same grantee rules as the tablespace path. The index
     * name is the text between INDEX and TO, and there is no WITH handling here. An index missing
     * from the model makes the first grantee throw, which handle reports as a failed statement.
     */
    private void parseGrantControl(String stmt) {
        RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
        StorageDesignUDB sd = (StorageDesignUDB) design.getStorageDesign(rdbmsSite);
        String objectName = Token.getStringBeforeToken(Token.getStringAfterToken(stmt, "INDEX"), "TO");
        // Uses getStringAfter rather than getStringAfterToken for the grantee text, unlike the
        // other paths in this method family.
        String objects = Token.getStringAfter(stmt, "TO");
        IndexProxyUDB index = (IndexProxyUDB) sd.getIndexProxySet().getByName(objectName);
      
        StringTokenizer objectTokens = new StringTokenizer(objects, ",");
        while (objectTokens.hasMoreTokens()) {
            String objectToken = objectTokens.nextToken().trim();
          
            if (Token.startsWithString(objectToken, "USER")) {
                String user = Token.cutFirstToken(objectToken).trim();
                OwnerUDB owner = null;
                if (sd.getOwnerSet().getByName(user) == null) {
                    owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                    owner.setName(user);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                }
                index.setUsers(user);
            } else if (objectToken.toUpperCase().startsWith("PUBLIC")) {
                OwnerUDB owner = null;
                if (sd.getOwnerSet().getByName(objectToken) == null) {
                    owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                    owner.setName(objectToken);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                }
                index.setUsers(objectToken);
            } else if (Token.startsWithString(objectToken, "GROUP")) {
                String groupName = Token.cutFirstToken(objectToken).trim();
                UserGroupUDB ugroup = null;
                if (sd.getUserGroupSet().getByName(groupName) == null) {
                    ugroup = sd.getUserGroupSet().createUserGroup();
                    ugroup.setName(groupName);
                }
                index.setGroups(groupName);
            } else {
                OwnerUDB owner = null;
                if (sd.getOwnerSet().getByName(objectToken) == null) {
                    owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                    owner.setName(objectToken);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                }
                index.setUsers(objectToken);
            }
        }
    }
  
    /**
     * Builds one privilege entry per schema and grantee pair. For GRANT ALTERIN, CREATEIN ON
     * SCHEMA S1 TO USER U1, GROUP G1, privLine is ALTERIN, CREATEIN and objects is USER U1, GROUP
     * G1. That yields entries (S1, U1) and (S1, G1), each given both privileges.
     */
    private void parseSchemaPrivileges(String stmt) {
        String privLine = Token.getStringBeforeToken(Token.getStringAfterToken(stmt, "GRANT"), "ON");
        String schemaStr = Token.getStringBeforeToken(Token.getStringAfterToken(stmt, "SCHEMA"), "TO");
        String objects = Token.getStringAfterToken(stmt, "TO");
      
        boolean withOption = false;
        // As in the tablespace path, a GRANT among the grantees signals WITH GRANT OPTION, and
        // that suffix is removed before the grantees are split.
        if (Token.hasToken(objects, "GRANT")) {
            objects = Token.getStringBeforeToken(objects, "WITH"); 
            withOption = true;
        }
      
        RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
        StorageDesignUDB sd = (StorageDesignUDB) design.getStorageDesign(rdbmsSite);
      
        // Grantees are re-tokenised for every schema, giving the full cross product of schemas and
        // grantees.
        StringTokenizer schemaTokens = new StringTokenizer(schemaStr, ",");
        while (schemaTokens.hasMoreTokens()) {
            // Schema names are trimmed like grantees, so an entry such as " S2" after a comma is
            // looked up without its leading space.
            String schemaToken = schemaTokens.nextToken().trim();
            // A schema name that is not in the model yields null; the entry is then keyed on a
            // null schema rather than throwing.
            SchemaUDB schema = (SchemaUDB) sd.getSchemaSet().getByName(schemaToken);
            StringTokenizer objectTokens = new StringTokenizer(objects, ",");
            while (objectTokens.hasMoreTokens()) {
                String objectToken = objectTokens.nextToken().trim();
            
                if (Token.startsWithString(objectToken, "USER")) {
                    String user = Token.cutFirstToken(objectToken).trim();
                    OwnerUDB owner;
                    if (sd.getOwnerSet().getByName(user) == null) {
                        owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                        owner.setName(user);
                        design.getRelationalDesign().stampModelObjectDDL(owner);
                    } else {
                        owner = (OwnerUDB) sd.getOwnerSet().getByName(user);
                    }
          
                    // getPrivileges may return a fresh entry that has only the schema set, so
                    // setUser must follow right away for later lookups to find this entry again.
                    PrivilegesUDB priv = getPrivileges(schema, owner);
                    priv.setUser(owner);
                    // Each comma-separated privilege is passed separately and trimmed, so ALTERIN,
                    // CREATEIN adds two values.
                    StringTokenizer privTokens = new StringTokenizer(privLine, ",");
                    while (privTokens.hasMoreTokens()) {
                        priv.setSystemPrivileges(privTokens.nextToken().trim());
                    }

                if (withOption) priv.setGrantOption("YES");
            } else if (objectToken.toUpperCase().startsWith("PUBLIC")) {
                OwnerUDB owner;
                if (sd.getOwnerSet().getByName(objectToken) == null) {
                    owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                    owner.setName(objectToken);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                } else {
                    owner = (OwnerUDB) sd.getOwnerSet().getByName(objectToken);
                }
                PrivilegesUDB priv = getPrivileges(schema, owner);
                priv.setUser(owner);
                StringTokenizer privTokens = new StringTokenizer(privLine, ",");
                while (privTokens.hasMoreTokens()) {
                    priv.setSystemPrivileges(privTokens.nextToken().trim());
                }
                if (withOption) priv.setGrantOption("YES");
            } else if (Token.startsWithString(objectToken, "GROUP")) {
                String groupName = Token.cutFirstToken(objectToken).trim();
                UserGroupUDB ugroup;
                if (sd.getUserGroupSet().getByName(groupName) == null) {
                    ugroup = sd.getUserGroupSet().createUserGroup();
                    ugroup.setName(groupName);
                } else {
                    ugroup = (UserGroupUDB) sd.getUserGroupSet().getByName(groupName);
                }
                PrivilegesUDB priv = getPrivileges(schema, ugroup);
                priv.setGroup(ugroup);
                StringTokenizer privTokens = new StringTokenizer(privLine, ",");
                while (privTokens.hasMoreTokens()) {
                    priv.setSystemPrivileges(privTokens.nextToken().trim());
                }
                if (withOption) priv.setGrantOption("YES");
            } else {
                OwnerUDB owner;
                if (sd.getOwnerSet().getByName(objectToken) == null) {
                    owner = (OwnerUDB) sd.getOwnerSet().createElement(null);
                    owner.setName(objectToken);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                } else {
                    owner = (OwnerUDB) sd.getOwnerSet().getByName(objectToken);
                }
                PrivilegesUDB priv = getPrivileges(schema, owner);
                priv.setUser(owner);
                StringTokenizer privTokens = new StringTokenizer(privLine, ",");
                while (privTokens.hasMoreTokens()) {
                    priv.setSystemPrivileges(privTokens.nextToken().trim());
                }
                if (withOption) priv.setGrantOption("YES");
                }
            }
        }
    }
  
    /**
     * Finds the privilege entry for a schema and a grantee, or creates one. Matching is by object
     * identity, so the caller must pass the model instances already in the sets. A newly created
     * entry has only its schema set; the caller attaches the user or group.
     */
    private PrivilegesUDB getPrivileges(SchemaUDB schema, Object objectEnvironmentUDB) {
        RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
        StorageDesignUDB sd = (StorageDesignUDB) design.getStorageDesign(rdbmsSite);
        for (Iterator it = sd.getPrivilegesSet().iterator(); it.hasNext(); ) {
            PrivilegesUDB priv = (PrivilegesUDB) it.next();
            // The grantee may be stored as either user or group, so both slots are compared
            // against the same object.
            if ((priv.getSchema() == schema) && ((priv.getUser() == objectEnvironmentUDB) || (priv.getGroup() == objectEnvironmentUDB))) return priv;
        }
        PrivilegesUDB priv = sd.getPrivilegesSet().createPriv();
        priv.setSchema(schema);
        return priv;
    }
  
    /**
     * Handles GRANT privileges ON object TO grantees. Grantees are resolved before the object, so
     * a statement naming an unknown object still creates its missing owners and groups before
     * returning. For each grantee, an existing permission for that grantee and object is reused,
     * so repeated grants add to one entry.
     */
    private void grantPermissions(String stmt) {
        // The cleaned text goes into the inherited statement field, which every init helper reads
        // instead of taking a parameter.
        statement = stmt.replaceAll("\"", "");
      
        RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
        storageDesign = (StorageDesignUDB) design.getStorageDesign(rdbmsSite);
      
        // With no storage design for the selected site, the statement is silently skipped but
        // still counted as imported by handle.
        if (storageDesign == null) return;
      
        ArrayList users = initUsersAndRoles();
        // initOn also sets the table and view fields; initColumns relies on table being set by
        // this call, so it must come before initPrivileges.
        RelationalObjectProxy obj = initOn();
        // initOn has already logged the error; returning normally still counts the statement as
        // imported.
        if (obj == null) return;

        for (int usersNumber = 0; usersNumber < users.size(); usersNumber++) {
            // Reusing the matching entry means GRANT SELECT followed by GRANT INSERT on the same
            // table for the same user ends up as one permission holding both privileges.
            if (getPermissionForUser((StorageObject) users.get(usersNumber), obj) != null) {
                permissions = getPermissionForUser((StorageObject) users.get(usersNumber), obj);
            } else {
                permissions = storageDesign.getPermissionsSet().createPermissions();
            }
            if (permissions == null) continue;
          
            // All three helpers write into the permissions field chosen just above, so that field
            // must be assigned first on every pass.
            initPrivileges();
            initOnObject(obj);
            initTo(users.get(usersNumber));
        }
    }
  
    /**
     * Returns the first permission whose user or group is the given grantee and whose table or
     * view is the given object, compared by identity. It returns null when the set is empty or
     * nothing matches.
     */
    private PermissionsUDB getPermissionForUser(StorageObject object, RelationalObjectProxy relObject) {
        PermissionsUDB permission = null;
        for (Iterator it = storageDesign.getPermissionsSet().iterator(); it.hasNext();) {
            permission = (PermissionsUDB) it.next();
            if ((permission.getUser() == object || permission.getGroup() == object) && (permission.getTable() == relObject || permission.getView() == relObject)) return permission;
        }
        return null;
    }
  
    /**
     * Resolves each grantee after TO into an OwnerUDB or UserGroupUDB, creating missing ones, and
     * returns them in statement order. Unlike the other grantee parsers, this one also stamps
     * newly created groups with DDL.
     */
    private ArrayList initUsersAndRoles() {
        ArrayList objects = new ArrayList();
        String users = Token.getStringAfter(statement, "TO").trim();
        // Drops a trailing WITH GRANT OPTION so it is not read as part of the last grantee.
        if (Token.hasToken(users, "WITH")) {
            users = Token.getStringBeforeToken(users, "WITH");
        }
        // Empty grantee text yields an empty list, so grantPermissions then creates no permission
        // at all.
        if (!users.equalsIgnoreCase("")) {
            StringTokenizer st = new StringTokenizer(users, ",");
            String token = null;
            while (st.hasMoreTokens()) {
                token = st.nextToken().trim();
              
                if (Token.startsWithString(token, "USER")) {
                    String user = Token.cutFirstToken(token).trim();
                    OwnerUDB owner = null;
                    if (storageDesign.getOwnerSet().getByName(user) == null) {
                        owner = (OwnerUDB) storageDesign.getOwnerSet().createElement(null);
                        owner.setName(user);
                        design.getRelationalDesign().stampModelObjectDDL(owner);
                    } else {
                        owner = (OwnerUDB) storageDesign.getOwnerSet().getByName(user);
                    }
                    objects.add(owner);
                } else if (Token.startsWithString(token, "GROUP")) {
                    String groupName = Token.cutFirstToken(token).trim();
                    UserGroupUDB group = null;
                    if (storageDesign.getUserGroupSet().getByName(groupName) == null) {
                        group = (UserGroupUDB) storageDesign.getUserGroupSet().createElement(null);
                        group.setName(groupName);
                        design.getRelationalDesign().stampModelObjectDDL(group);
                    } else {
                        group = (UserGroupUDB) storageDesign.getUserGroupSet().getByName(groupName);
                    }
                    objects.add(group);
                } else if (token.toUpperCase().startsWith("PUBLIC")) {
                    OwnerUDB owner = null;
                    if (storageDesign.getOwnerSet().getByName(token) == null) {
                        owner = (OwnerUDB) storageDesign.getOwnerSet().createElement(null);
                        owner.setName(token);
                        design.getRelationalDesign().stampModelObjectDDL(owner);
                    } else {
                        owner = (OwnerUDB) storageDesign.getOwnerSet().getByName(token);
                    }
                    objects.add(owner);
                } else {
                    OwnerUDB owner;
                    if (storageDesign.getOwnerSet().getByName(token) == null) {
                        owner = (OwnerUDB) storageDesign.getOwnerSet().createElement(null);
                        owner.setName(token);
                        design.getRelationalDesign().stampModelObjectDDL(owner);
                    } else {
                        owner = (OwnerUDB) storageDesign.getOwnerSet().getByName(token);
                    }
                    objects.add(owner);
                }
            }
        }
        return objects;
    }
  
    /**
     * Adds the privilege names to permissions, with or without grant option. The text is
     * upper-cased, so for GRANT update (c1, c2) ON T TO U the privileges become UPDATE and the
     * columns C1, C2. The columns are passed to initColumns together with the privilege text found
     * before the bracket.
     */
    private void initPrivileges() {
        String privileges = Token.getStringBeforeToken(Token.getStringAfter(statement.toUpperCase(), "GRANT").trim(), "ON");
        // Only a single bracketed column list is handled; the privilege passed to initColumns is
        // the whole text before the bracket. For SELECT, UPDATE (C1), each column entry is
        // therefore tagged with SELECT, UPDATE.
        if (Token.hasCloseAndOpenBrackets(privileges)) {
            String columns = Token.getValBetweenBrackets(privileges).trim();
            privileges = Token.getStringBefore(privileges, "(").trim();
            initColumns(columns, privileges);// all these columns are attached to the privileges
        }
      
        // One WITH GRANT OPTION anywhere in the statement applies to every privilege listed, so
        // they all go to the grant-option list instead of the plain one.
        if (statement.toUpperCase().indexOf("WITH GRANT OPTION") > -1) {
            StringTokenizer st = new StringTokenizer(privileges, ",");
            String token = null;
            while (st.hasMoreTokens()) {
                token = st.nextToken().trim();
                permissions.setPrivilegesWithGrantOption(token);
            }
        } else {
            StringTokenizer st = new StringTokenizer(privileges, ",");
            String token = null;
            while (st.hasMoreTokens()) {
                token = st.nextToken().trim();
                permissions.setPrivileges(token);
            }
        }
    }
  
    /**
     * Stores each column of the bracketed list as a single string, the column name, a comma and
     * the privilege text, for example C1, UPDATE.
     */
    private void initColumns(String columns, String priv) {
        StringTokenizer st = new StringTokenizer(columns, ",");
        String token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken().trim();
            // Blank entries, as left by a doubled comma, are skipped.
            if (!token.equalsIgnoreCase("")) {
                // Columns are kept only when the object is a table that has them. For a view,
                // table is null, so every column is dropped without any log entry.
                if (table != null && table.getColumn(token) != null) {
                    token = token + ", " + priv;
                    permissions.setColumnList(token);
                }
            }
        }
    }
  
    /**
     * Reads the object name between ON and TO and looks it up among tables first, then views. A
     * name found in both resolves to the table. An empty or unknown name logs an error and returns
     * null.
     */
    private RelationalObjectProxy initOn() {
        String objectName = Token.getStringBeforeToken(Token.getStringAfterToken(statement, "ON").trim(), "TO");
        if (!objectName.equalsIgnoreCase("")) {
            // The table field is overwritten here on every call, so a table left from an earlier
            // statement cannot leak into a view grant.
            table = (TableProxyUDB) ((TableProxySetUDB) storageDesign.getTableProxySet()).getByName(objectName);
            if (table != null) {
                return table;
            }
            view = (TableViewProxyUDB) ((TableViewProxySetUDB) storageDesign.getTableViewProxySet()).getByName(objectName);
            if (view != null) {
                return view;
            }
        }
        importLog.addError("Error in setting object of permission " + statement);
        return null;
    }
  
    /**
     * Attaches the object to the current permission; any other proxy type leaves the object unset,
     * though initOn returns only tables or views.
     */
    private void initOnObject(RelationalObjectProxy obj) {
        if (obj instanceof TableProxyUDB)
            permissions.setTable((TableProxyUDB) obj);
        else {
            if (obj instanceof TableViewProxyUDB)
                permissions.setView((TableViewProxyUDB) obj);
        }
    }
  
    /**
     * Binds the given grantee to the current permission as user or group. The TO text is re-read
     * only to check that it is not empty; the grantee itself comes from the argument, which
     * initUsersAndRoles built from the same text.
     */
    private void initTo(Object object) {
        String objectName = Token.getStringAfter(statement.toUpperCase(), "TO").trim();
        if (Token.hasToken(objectName, "WITH")) {
            objectName = Token.getStringBeforeToken(objectName, "WITH");
        }
        // Empty grantee text logs an error and leaves the permission without a grantee.
        if (!objectName.equalsIgnoreCase("")) {
            if (object instanceof OwnerUDB)
                permissions.setUser((OwnerUDB) object);
            else {
                if (object instanceof UserGroupUDB)
                    permissions.setGroup((UserGroupUDB) object);
            }
        } else
            importLog.addError("Error in setting TO objects of permission " + statement);
    }
}
