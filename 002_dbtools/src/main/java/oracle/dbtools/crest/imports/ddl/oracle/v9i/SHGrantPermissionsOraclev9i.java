/*
 * Imports Oracle GRANT statements into the v9i storage design, either as permission records on
 * objects or as privileges and roles added directly to users and roles. handle accepts statements
 * that start with GRANT and contain TO, strips double quotes and runs grantPermissions; any other
 * statement goes down the handler chain. grantPermissions first resolves the grantees and the ON
 * target. initOn also fills the table and view fields that initColumns reads later, so it must run
 * before initPrivileges. When an object is resolved, each grantee gets a matching or new
 * permission that the init methods fill through the shared permissions field; otherwise privilege
 * names are added to each grantee directly.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableViewProxyOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * The fields below hold state for the statement being imported and are shared by the private
 * methods, so calls to handle on one instance must not overlap.
 */
public class SHGrantPermissionsOraclev9i extends DDLStatementHandler {

    private static final Logger LOGGER = new Logger(SHGrantPermissionsOraclev9i.class);

    /**
     * Reassigned on every grantPermissions call from the storage design of the design's selected
     * RDBMS site.
     */
    private StorageDesignOraclev9i storageDesign;
    /**
     * Set by initOn when the target name matches a relational table that has a proxy, read by
     * initColumns to check listed columns, and reset to null after each statement.
     */
    private TableProxyOraclev9i table = null;
    /**
     * Set by initOn when the target name matches a table view, read by initColumns for view
     * columns, and reset after each statement.
     */
    private TableViewProxyOraclev9i view = null;

    /**
     * The permission record for the current grantee; initPrivileges, initOnObject, initTo and
     * initHierarchyOption all write into it on the object path.
     */
    private PermissionsOraclev9i permissions;


    public SHGrantPermissionsOraclev9i(Design design) {
        super(design);
    }

    @Override
    public void handle(String sqlText) {
        // The original sqlText is kept so that a failure can be logged in its own formatting
        // through FormatCR.
        String sqlText_ = clearCR(sqlText);
        // The prefix test is case-insensitive because of toUpperCase, so "grant select on emp to
        // scott" is handled here too.
        if (sqlText_.toUpperCase().startsWith("GRANT") && Token.hasToken(sqlText_, "TO")) {

            try {
                // Removing every double quote lets quoted identifiers be looked up by their bare
                // names; all later parsing reads this statement field.
                this.statement = sqlText_.replaceAll("\"", "");
                grantPermissions();
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + sqlText_ + " for Oracle failed!", e);
                importLog.addFailedStatement(FormatCR(sqlText, "\n"));
            }
        } else {
            nextHandler(sqlText);
        }

    }

    /**
     * Resolves grantees and target, then either fills one permission per grantee or adds system
     * privileges and roles to each grantee. Nothing happens if the selected site has no storage
     * design.
     */
    private void grantPermissions() throws ObjectDoesNotExistException {
        RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
        // The cast assumes the selected site's storage design is the v9i variant.
        storageDesign = (StorageDesignOraclev9i) design.getStorageDesign(selectedRDBMSSite);

        if (storageDesign != null) {
            // An empty TO list gives an empty list, so neither loop below runs.
            ArrayList usersOrRoles = initUsersOrRoles();
            Object on = initOn();

            if (on != null) {
                for (int i = 0; i < usersOrRoles.size(); i++) {
                    // Reuses a permission that already links this grantee to this object, so that
                    // repeated grants for the same pair add privileges to one record.
                    permissions = getPermissionForUser((StorageObject) usersOrRoles.get(i), on);

                    if (permissions == null) {
                        // A new permission is created in the design's permission set when no
                        // existing record matches.
                        permissions = (PermissionsOraclev9i) storageDesign.getPermissionsSet().createPermissions();
                    }

                    if (permissions != null) {
                        // A null argument selects the object-privilege path of initPrivileges,
                        // which writes into the permissions field.
                        initPrivileges(null);
                        initOnObject(on);
                        initTo(usersOrRoles.get(i));
                        initHierarchyOption();
                    }
                }
            } else {
                // With no resolved ON object, each grantee receives the privilege names directly
                // through addPrivileges.
                for (int i = 0; i < usersOrRoles.size(); i++) {
                    initPrivileges(usersOrRoles.get(i));
                }
            }
        }

        // The fields are cleared so that the next statement cannot see this statement's
        // permission, table or view.
        this.permissions = null;
        this.table = null;
        this.view = null;
    }

    /**
     * Stores the target on the permission by its runtime type; for a column target only the owning
     * table proxy is stored, while the column names come from initColumns.
     */
    private void initOnObject(Object on) {
        if (on instanceof TableProxyOracle) {
            this.permissions.setTable((TableProxyOracle) on);
        } else if (on instanceof TableViewProxyOracle) {
            this.permissions.setView((TableViewProxyOracle) on);
        } else if (on instanceof SnapshotOracle) {
            this.permissions.setSnapshot((SnapshotOracle) on);
        } else if (on instanceof SequenceOracle) {
            this.permissions.setSequence((SequenceOracle) on);
        } else if (on instanceof StoredProcedureOracle) {
            this.permissions.setProc((StoredProcedureOracle) on);
        } else if (on instanceof FunctionOracle) {
            this.permissions.setFunctionOracle((FunctionOracle) on);
        } else if (on instanceof PackageOracle) {
            this.permissions.setPackage((PackageOracle) on);
        } else if (on instanceof DirectoryOracle) {
            this.permissions.setDirectoryOracle((DirectoryOracle) on);
        } else if (on instanceof StructuredTypeProxyOracle) {
            this.permissions.setStructuredTypeOracle((StructuredTypeProxyOracle) on);
        } else if (on instanceof CollectionTypeProxyOracle) {
            this.permissions.setCollectionTypeOracle((CollectionTypeProxyOracle) on);
        } else if (on instanceof ExternalTableOracle) {
            this.permissions.setExternalTableOracle((ExternalTableOracle) on);
        } else if (on instanceof ColumnProxyOracle) {
            this.permissions.setColumnsTable(((ColumnProxyOracle) on).getTableProxy());
        }
    }


    /**
     * Linear search of the permission set that returns the first permission whose user or role is
     * the same instance as the grantee and which points at the same target object, or null when
     * none matches.
     */
    private PermissionsOraclev9i getPermissionForUser(StorageObject usersOrRoles, Object on) {
        Iterator iterator = storageDesign.getPermissionsSet().iterator();
        PermissionsOraclev9i permissionsTemp = null;
        ColumnProxyOracle columnProxy = null;

        if (on instanceof ColumnProxyOracle) {
            columnProxy = (ColumnProxyOracle) on;
        }

        while (iterator.hasNext()) {
            permissionsTemp = (PermissionsOraclev9i) iterator.next();
            // Comparisons are by reference, so only model objects held by the storage design
            // match, not equal copies.
            if ((permissionsTemp.getUser() == usersOrRoles) || (permissionsTemp.getRole() == usersOrRoles)) {
                // A column target matches when the permission's column table has the same object
                // ID as the column's table and the column name appears in either column list.
                if ((permissionsTemp.getTable() == on) || (permissionsTemp.getView() == on)
                        || (permissionsTemp.getSnapshot() == on) || (permissionsTemp.getSequence() == on)
                        || (permissionsTemp.getProc() == on) || (permissionsTemp.getFunctionOracle() == on)
                        || (permissionsTemp.getPackage() == on) || (permissionsTemp.getDirectoryOracle() == on)
                        || (permissionsTemp.getStructuredTypeOracle() == on)
                        || (permissionsTemp.getCollectionTypeOracle() == on)
                        || (permissionsTemp.getExternalTableOracle() == on)
                        || ((columnProxy != null) && (permissionsTemp.getColumnsTable() != null)
                        && permissionsTemp.getColumnsTable().getObjectID().equals(columnProxy.getTableProxy().getObjectID()) && ((permissionsTemp.getColumns().contains(columnProxy.getName())) || (permissionsTemp.getColumnsWithGrantOption().contains(columnProxy.getName()))))) {
                    return permissionsTemp;
                }
            }
        }

        return null;
    }

    /**
     * Resolves the ON target in a fixed order: directory, then table (column, snapshot or table),
     * view, sequence, procedure, function, package, external table, collection type and structured
     * type. The first hit wins, and null means nothing matched.
     */
    private Object initOn() throws ObjectDoesNotExistException {

        String onObj_str = Token.getStringAfterToken(this.statement, "ON");
        String objName = null;

        // snapshot
        if (onObj_str.toUpperCase().startsWith("COMMIT REFRESH")) {
            // For ON COMMIT REFRESH grants the real target follows the next ON, so the text after
            // that ON is used instead.
            onObj_str = Token.getStringAfterToken(onObj_str, "ON");
        }

        // directory
        if (onObj_str.toUpperCase().startsWith("DIRECTORY ")) {
            // Directories are the only targets whose absence raises an exception; every other
            // unmatched name yields null.
            objName = Token.getQuotedNameAfterToken(onObj_str, "DIRECTORY");

            DirectoryOracle directoryOracle = (DirectoryOracle) storageDesign.getDirectorySet().getByName(objName);
            if (directoryOracle != null) {
                return directoryOracle;
            } else {
                throw new ObjectDoesNotExistException(objName);
            }
        }

        // An empty name skips all lookups, and null is returned.
        objName = Token.getFirstName(onObj_str, '"', '"');

        if (!objName.equalsIgnoreCase("")) {

            RelationalDesign physicalDesign = storageDesign.getPhysicalDesign();

            // Table
            Table proxyTemp = (Table) physicalDesign.getTableSet().getByName(objName);

            if (proxyTemp != null) {
                // Keeps the table in the field even when a column or snapshot is returned, so that
                // initColumns can validate column names against it.
                table = (TableProxyOraclev9i) storageDesign.getProxy(proxyTemp);
                if (table != null) {
                    // check, if a column list in brackets precedes ON
                    String inner = Token.getStringBefore(this.statement, "ON");
                    String col_name = Token.getValBetweenBrackets(inner);
                    if (!col_name.equals("")) {
                        // the first listed column identifies the table columns target
                        int comma = col_name.indexOf(',');
                        if (comma > -1) {
                            col_name = col_name.substring(0, comma).trim();
                        }
                        return table.getColumnProxyByName(col_name);
                    } else if (table.getSnapshot() != null) {
                        return table.getSnapshot();
                    } else {
                        return table;
                    }
                }
            }
            // Table View
            else {
                TableView viewTemp = (TableView) physicalDesign.getTableViewSet().getByName(objName);
                if (viewTemp != null) {
                    view = (TableViewProxyOraclev9i) storageDesign.getProxy(viewTemp);
                    return view;
                } else {
                    SequenceOracle seq;
                    String user = "";
                    String seqName = objName;

                    // A schema prefix is split at the first dot, so "hr.emp_seq" gives user "hr"
                    // and name "emp_seq"; the table and view lookups above used the full name.
                    int pos = objName.indexOf('.');
                    if (pos > -1) {
                        user = objName.substring(0, pos);
                        seqName = objName.substring(pos + 1);
                    }

                    // Sequence
                    if (user.equals("")) {
                        seq = (SequenceOracle) storageDesign.getSequenceSet().getByName(seqName);
                    } else {
                        seq = (SequenceOracle) storageDesign.getSequenceSet().getByUserSchemaAndName(user, seqName);
                    }

                    if (seq != null) {
                        return seq;
                    } else {
                        StoredProcedureOracle proc;
                        FunctionOracle function;
                        PackageOracle pack;

                        // StoredProcedure
                        if (user.equals("")) {
                            proc = (StoredProcedureOracle) storageDesign.getStoredProcedureSet().getByName(seqName);
                        } else {
                            proc = (StoredProcedureOracle) storageDesign.getStoredProcedureSet().getByOwnerAndName(user, seqName);
                        }

                        if (proc != null) {
                            return proc;
                        } else {
                            // Function
                            if (user.equals("")) {
                                function = (FunctionOracle) storageDesign.getFunctionSet().getByName(seqName);
                            } else {
                                function = (FunctionOracle) storageDesign.getFunctionSet().getByOwnerAndName(user, seqName);
                            }

                            if (function != null) {
                                return function;
                            } else {
                                // Package
                                if (user.equals("")) {
                                    pack = (PackageOracle) storageDesign.getPackageSet().getByName(seqName);
                                } else {
                                    pack = (PackageOracle) storageDesign.getPackageSet().getByOwnerAndName(user, seqName);
                                }

                                if (pack != null) {
                                    return pack;
                                } else {
                                    ExternalTableOracle externalTable;

                                    // ExternalTable
                                    if (user.equals("")) {
                                        externalTable = (ExternalTableOracle) storageDesign.getExternalTableSet().getByName(seqName);
                                    } else {
                                        externalTable = (ExternalTableOracle) storageDesign.getExternalTableSet().getByOwnerAndName(user, seqName);
                                    }

                                    if (externalTable != null) {
                                        return externalTable;
                                    } else {
                                        CollectionTypeProxy collectionOracle;

                                        // CollectionType
                                        if (user.equals("")) {
                                            collectionOracle = storageDesign.getCollectionTypeProxySet().getByName(seqName);
                                        } else {
                                            collectionOracle = storageDesign.getCollectionTypeProxySet().getByOwnerAndName(user, seqName);
                                        }

                                        if (collectionOracle != null) {
                                            return collectionOracle;
                                        } else {
                                            StructuredTypeProxy structuredOracle;

                                            // Structured Type
                                            if (user.equals("")) {
                                                structuredOracle = storageDesign.getStructuredTypeProxySet().getByName(seqName);
                                            } else {
                                                // Structured types are looked up by schema and name,
                                                // unlike the owner-based lookups of the other sets.
                                                structuredOracle = storageDesign.getStructuredTypeProxySet().getBySchemaAndName(user, seqName);
                                            }

                                            if (structuredOracle != null) {
                                                return structuredOracle;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;

    }

    private void initTo(Object oracleObj) {
        // Re-reads the grantee text only to check that it is non-empty; the grantee itself comes
        // from the caller.
        String userOrRoles = Token.getStringAfterToken(this.statement, "TO").trim();
        if (Token.hasToken(userOrRoles, "WITH")) {
            userOrRoles = Token.getStringBeforeToken(userOrRoles, "WITH");
        }

        if (!userOrRoles.equalsIgnoreCase("")) {
            // A grantee that is neither a user nor a role leaves the permission without a grantee.
            if (oracleObj instanceof UserOracle) {
                this.permissions.setUser((UserOracle) oracleObj);
            } else if (oracleObj instanceof RoleOracle) {
                this.permissions.setRole((RoleOracle) oracleObj);
            }
        } else {
            LOGGER.error("SHGrantPermissionsOracle.initTo(): wrong syntax!");
            importLog.addError("Wrong syntax near TO in statement " + this.statement);
        }
    }

    /**
     * Turns the comma-separated names after TO, up to any WITH clause, into user or role objects
     * in the order written.
     */
    private ArrayList initUsersOrRoles() {
        ArrayList result = new ArrayList();
        // For "TO scott, dba WITH GRANT OPTION" this gives "scott, dba".
        String userOrRoles = Token.getStringAfterToken(this.statement, "TO").trim();
        if (Token.hasToken(userOrRoles, "WITH")) {
            userOrRoles = Token.getStringBeforeToken(userOrRoles, "WITH");
        }

        if (!userOrRoles.equalsIgnoreCase("")) {
            UserSetOracle userSet = storageDesign.getUserSet();
            RoleSetOracle roleSet = storageDesign.getRoleSet();
            StringTokenizer st = new StringTokenizer(userOrRoles, ",");
            ModelObject userOrRole = null;

            while (st.hasMoreTokens()) {
                String name = Token.getValBetweenSquareBrackets(st.nextToken().trim());

                // user
                if ((userOrRole = userSet.getByName(name)) != null) {
                    result.add(userOrRole);
                } else if ((userOrRole = roleSet.getByName(name)) != null) {
                    result.add(userOrRole);
                }
                // new user
                else {
                    // An unknown name becomes a new user in the user set, so a grant always has a
                    // grantee even when no CREATE USER was imported.
                    userOrRole = userSet.createUser();
                    userOrRole.setName(name);
                    // stamp as DDL object
                    design.getRelationalDesign().stampModelObjectDDL(userOrRole);
                    result.add(userOrRole);
                }
            }
        } else {
            // On an empty grantee list the empty result is returned, and grantPermissions then
            // does nothing.
            LOGGER.error("SHGrantPermissionsOracle.initUsersOrRoles(): wrong syntax!");
            importLog.addError("Wrong syntax near INIT USER in statement " + this.statement);
        }

        return result;
    }


    private void initPrivileges(Object oracleObj) {
        // Takes the text after GRANT; a non-null grantee means a system grant, and a null one
        // means the privileges are written into the permissions field.
        String privileges_str = Token.getStringAfterToken(this.statement, "GRANT");
        boolean withGrantOption = false;

        // The check covers the whole statement, so WITH GRANT OPTION applies to every privilege in
        // it.
        if (this.statement.toUpperCase().indexOf("WITH GRANT OPTION") > -1) {
            withGrantOption = true;
        }

        if (oracleObj != null) {
            // For a system grant the privilege list ends at TO.
            privileges_str = Token.getStringBeforeToken(privileges_str, "TO");
        } else {
            int pos = 0;

            String temp = privileges_str.toUpperCase();

            // "ON" key word after "ON COMMIT REFRESH" statement
            pos = temp.indexOf(" ON ", temp.indexOf("ON COMMIT REFRESH") + 1);

            if (pos >= 0) {
                privileges_str = privileges_str.substring(0, pos);
            }

            // column names possible
            if (Token.hasCloseAndOpenBrackets(privileges_str)) {
                // For "UPDATE (sal, comm)" the columns are "sal, comm" and the privilege text
                // becomes the part before "(".
                String tableColumns = Token.getValBetweenBrackets(privileges_str).trim();
                privileges_str = Token.getStringBefore(privileges_str, "(");

                // init table or view columns
                initColumns(tableColumns, privileges_str, withGrantOption);
            }
        }

        // Uppercasing happens after initColumns, so the column entries keep the privilege text in
        // its original case.
        privileges_str = privileges_str.trim().toUpperCase();

        // now init all privileges or roles
        StringTokenizer st = new StringTokenizer(privileges_str, ",");
        String name;

        while (st.hasMoreTokens()) {
            name = st.nextToken().trim();

            if (oracleObj != null) {
                addPrivileges(oracleObj, name);
            } else {
                if (withGrantOption) {
                    this.permissions.setPrivilegesWithGrantOption(name);
                } else {
                    this.permissions.setPrivileges(name);
                }
            }
        }


    }

    /**
     * Adds one privilege name to a user or role grantee, as a granted role when a role of that
     * name exists and otherwise as a system privilege; other grantee types are ignored.
     */
    private void addPrivileges(Object oracleObj, String name) {

        boolean withAdminOption = false;

        // WITH ADMIN OPTION anywhere in the statement applies to every name granted.
        if (this.statement.toUpperCase().indexOf("WITH ADMIN OPTION") > -1) {
            withAdminOption = true;
        }

        // check, if a role has to be added
        RoleOracle role = (RoleOracle) storageDesign.getRoleSet().getByName(name);

        // user
        if (oracleObj instanceof UserOracle) {
            // role
            if (role != null) {
                if (withAdminOption) {
                    ((UserOracle) oracleObj).setRolesWithAdminOption(name);
                } else {
                    ((UserOracle) oracleObj).setRoles(name);
                }
            } else {
                if (withAdminOption) {
                    ((UserOracle) oracleObj).setPrivilegesWithAdminOption(name);
                } else {
                    ((UserOracle) oracleObj).setPrivileges(name);
                }
            }
        }
        // role
        else if (oracleObj instanceof RoleOracle) {
            // role
            if (role != null) {
                if (withAdminOption) {
                    ((RoleOracle) oracleObj).setRolesWithAdminOption(name);
                } else {
                    ((RoleOracle) oracleObj).setRoles(name);
                }
            } else {
                if (withAdminOption) {
                    ((RoleOracle) oracleObj).setPrivilegesWithAdminOption(name);
                } else {
                    ((RoleOracle) oracleObj).setPrivileges(name);
                }
            }
        }

    }


    private void initColumns(String columns_str, String privileges_str, boolean withGrantOption) {
        StringTokenizer st = new StringTokenizer(columns_str, ",");
        String columnName = null;

        while (st.hasMoreTokens()) {
            // The check below groups as (non-empty name, table set and table has the column) or
            // (view set and view has the column), because && binds tighter than ||; names that
            // match neither are skipped.
            columnName = st.nextToken().trim();

            // table column
            if (!columnName.equalsIgnoreCase("") && (table != null) && table.getColumnProxyByName(columnName) != null
                    // view column
                    || (view != null) && (view.getColumnProxyByName(columnName) != null)) {

                // Each entry pairs the column with the privilege text, so column "sal" with
                // privilege "UPDATE" becomes "sal, UPDATE".
                columnName = columnName + ", " + privileges_str;

                if (withGrantOption) {
                    this.permissions.setColumnListWithGrantOption(columnName);
                } else {
                    this.permissions.setColumnList(columnName);
                }
            }
        }
    }

    /**
     * The option is stored as the string "YES" or "NO", depending on whether WITH HIERARCHY OPTION
     * appears anywhere in the statement.
     */
    private void initHierarchyOption() {
        if (this.statement.toUpperCase().indexOf("WITH HIERARCHY OPTION") > -1) {
            this.permissions.setHierarchyOption("YES");
        } else {
            this.permissions.setHierarchyOption("NO");
        }
    }
}
