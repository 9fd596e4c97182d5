/*
 * Imports Oracle database users into a model's storage design and fills in each user's settings,
 * privileges and roles. extract lists user names from dba_users or all_users as DBObjects.
 * generate then finds or creates a UserOracle for each object's schema and for each USER object,
 * and loads its password-based auth type, tablespaces, profile, external name, system privileges
 * and roles. postGenerateProcessing runs afterwards to load object and column privileges for the
 * handled users and to link each user to the schema object of the same name. The dbaUser flag
 * chooses DBA_ views or USER_/ALL_ views for every query, and the PreparedStatement fields are
 * prepared once per pass, bound per user and closed when that pass ends.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for objects of type USER; besides the dbaUser flag it keeps PreparedStatement fields
 * that are shared between generate and its helpers and between postGenerateProcessing and its
 * helpers.
 */
public class MOHUserOracle extends AbstractMOHandler {

    private static final Logger LOGGER = new Logger(MOHUserOracle.class);

    /**
     * Matched case-insensitively against DBObject.getType in generate, and used as the type of
     * every DBObject built by extract.
     */
    public static final String OBJECT_TYPE = "USER";

    /**
     * When true the queries read dba_users, dba_role_privs, dba_sys_privs, dba_tab_privs and
     * dba_col_privs and select real PASSWORD and PROFILE columns; when false they read user_/all_
     * views and select NULL for both, so setProperties sets neither auth type nor profile.
     */
    protected boolean dbaUser = false;

    /**
     * Constructor for DB extraction
     *
     * @param handler
     * @param view
     */
    public MOHUserOracle(AbstractDBMExtractionHandler handler, ApplicationView view) {
        // This constructor leaves dbaUser false, so every query goes to the USER_/ALL_ views.
        super(handler, view);
    }

    /**
     * Lets the caller choose the DBA_ views, which give password and profile data but need SELECT
     * rights on those views.
     */
    public MOHUserOracle(AbstractDBMExtractionHandler handler, ApplicationView view, boolean dbaUser) {
        super(handler, view);
        this.dbaUser = dbaUser;
    }

    /**
     * Returns "USER", the object type this handler serves.
     */
    public String getType() {
        return OBJECT_TYPE;
    }

    /**
     * Walks the DBObjects in list order; every object with a schema makes sure a user of that name
     * exists, and only USER objects also get properties, system privileges and roles loaded, are
     * counted as imported and are added to the handled objects.
     */
    public void generate(Connection conn, List list, ImportLogger importLogger) throws Exception {
        // Starts true and is set false the first time the user query fails with ORA-00942; after
        // that, later USER objects skip the user lookup-or-create and all querying for the rest of
        // this call.
        boolean isDBAUser = true;
        PreparedStatement userStmt = null;
        // Resets the shared statement fields so setSystemPrivileges and setRoles prepare new
        // statements on this connection; the end of this method closes and nulls them again.
        systemPrivilegesStmt = null;
        rolesStmt = null;

        // Caches the UserOracle per schema name for this call only, so each distinct schema is
        // looked up or created once; e.g. two tables in schema HR hit the user set for the first
        // and the cache for the second.
        Map hm = new TreeMap();
        for (int i = 0; i < list.size(); i++) {
            DBObject dbmObject = (DBObject) list.get(i);

            // Check if the User exists
            // Get UserSet from StorageDesign
            String objectSchema = dbmObject.getSchema();
            StorageDesign storageDesign = this.getStorageDesign();

            // A null or empty schema skips this step; the object can still be handled below if it
            // is a USER.
            if (objectSchema != null && !"".equals(objectSchema)) {
                UserOracle user = (UserOracle) hm.get(objectSchema);
                if (user == null) {
                    if (storageDesign != null && storageDesign instanceof StorageDesignOracle) {
                        // An existing user of that name is reused; only a missing one is created,
                        // named and stamped with an empty first argument and the schema name.
                        user = (UserOracle) ((StorageDesignOracle) storageDesign).getUserSet().getByName(objectSchema);
                        if (user == null) {
                            user = ((StorageDesignOracle) storageDesign).getUserSet().createUser();
                            user.setName(objectSchema);
                            stampModelObject(user, "", objectSchema/* the object name */);
                        }
                    }
                    // The cache is filled only when a user was found or made, which needs an
                    // Oracle storage design; otherwise every object of that schema repeats the
                    // lookup.
                    if (user != null)
                        hm.put(objectSchema, user);
                }
            }

            // Only USER objects go further; objects of other types have done their part by
            // ensuring their schema's user above.
            if (OBJECT_TYPE.equalsIgnoreCase(dbmObject.getType())) {
                // For the User type
                if (OBJECT_TYPE.equalsIgnoreCase(dbmObject.getType())) {
                    // For a USER object the user's name is the object's name, not its schema; e.g.
                    // a DBObject named SCOTT loads user SCOTT whatever its schema says.
                    objectSchema = dbmObject.getName();
                }
                if (storageDesign != null && storageDesign instanceof StorageDesignOracle) {
                    // Looked up by name again rather than from the cache, because this name can
                    // differ from the cached schema name.
                    UserOracle user = (UserOracle) ((StorageDesignOracle) storageDesign).getUserSet().getByName(objectSchema);

                    if (isDBAUser) {
                        if (user == null) {
                            user = ((StorageDesignOracle) storageDesign).getUserSet().createUser();
                            user.setName(objectSchema);
                            stampModelObject(user, "", objectSchema);
                        }

                        ResultSet rs = null;
                        try {
                            // Get password, tablespaces, profile and external name query
                            if (userStmt == null) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("SELECT").append(' ');
                                sb.append(dbaUser ? "PASSWORD" : "NULL").append(' ').append("AS").append(' ').append("PASSWORD").append(',');
                                sb.append("DEFAULT_TABLESPACE").append(',');
                                sb.append("TEMPORARY_TABLESPACE").append(',');
                                sb.append(dbaUser ? "PROFILE" : "NULL").append(' ').append("AS").append(' ').append("PROFILE").append(',');
                                sb.append("EXTERNAL_NAME").append(' ');
                                sb.append("FROM").append(' ');
                                sb.append(dbaUser ? "dba_users" : "user_users").append(' ');
                                sb.append("WHERE").append(' ');
                                sb.append("USERNAME").append('=').append('?');

                                userStmt = conn.prepareStatement(sb.toString());
                            }

                            userStmt.setString(1, objectSchema);
                            rs = userStmt.executeQuery();
                        } catch (SQLException sqle) {
                            // ORA-00942 is Oracle's "table or view does not exist" error, raised
                            // when the connected user cannot see the view; it clears isDBAUser so
                            // no later user retries. Any other error leaves isDBAUser true, so the
                            // next USER object tries again.
                            if (sqle.getMessage().startsWith("ORA-00942")) {
                                isDBAUser = false;
                                System.out.println("MOHUserOracle.generate(): " + sqle.getMessage());
                                LOGGER.error("MOHUserOracle.generate(): current connection user has no SELECT privilege on " + (dbaUser ? "dba_users" : "user_users"));
                            } else {
                                System.out.println("MOHUserOracle.generate(): " + sqle.getMessage());
                                LOGGER.error("MOHUserOracle.generate():", sqle);
                            }
                        } catch (Exception e) {
                            System.out.println("MOHUserOracle.generate(): " + e.getMessage());
                            LOGGER.error("MOHUserOracle.generate():", e);
                        }

                        // rs stays null after any caught error, so the user keeps only its name.
                        // Properties, system privileges and roles are read in that order, and only
                        // when a row for the name exists.
                        if (rs != null) {
                            if (rs.next()) {
                                // Set Properties for the User
                                setProperties(user, (StorageDesignOracle) storageDesign, rs);
                                // Set System Privileges and Roles
                                setSystemPrivileges(user, conn);
                                setRoles(user, conn);
                            }
                            // Only the result set is closed; userStmt stays open for the next user
                            // and is closed after the loop.
                            rs.close();
                        }
                    }

                    if (OBJECT_TYPE.equalsIgnoreCase(dbmObject.getType())) {
                        // A USER object stamps the user from its DBObject rather than from a name
                        // string.
                        stampModelObject(user, dbmObject);
                    } else {
                        stampModelObject(user, "", objectSchema/* the object name */);
                    }
                } else {
                    // Without an Oracle storage design nothing is created, but the object is still
                    // counted and handled below.
                    LOGGER.error("Unable to find Storage Design");
                }

                // increment imported statements
                importLogger.incrementImportedStatements();
                // Handled objects are the set postGenerateProcessing walks later to load object
                // and column privileges.
                addToHandledObjects(dbmObject);
            }
        }
        // The shared fields are closed and set to null so a later generate call, or a later helper
        // call, prepares fresh statements; userStmt is local and only needs closing.
        if (rolesStmt != null) {
            rolesStmt.close();
            rolesStmt = null;
        }
        if (systemPrivilegesStmt != null) {
            systemPrivilegesStmt.close();
            systemPrivilegesStmt = null;
        }
        if (userStmt != null) {
            userStmt.close();
        }
        // The cache only lives for this call, so it is emptied here.
        hm.clear();
    }

    /**
     * Set the properties for the user
     *
     * @param user
     * @param sd
     * @param rs
     */

    private void setProperties(UserOracle user, StorageDesignOracle sd, ResultSet rs) throws Exception {

        // Columns are read by label, which works in both modes thanks to the aliases in generate's
        // query; in non-DBA mode PASSWORD and PROFILE are always null.
        String password = rs.getString("PASSWORD");

        String defTS = rs.getString("DEFAULT_TABLESPACE");
        String tempTS = rs.getString("TEMPORARY_TABLESPACE");

        String profile = rs.getString("PROFILE");
        String externalName = rs.getString("EXTERNAL_NAME");

        // The PASSWORD value selects the auth type after trimming and ignoring case: "EXTERNAL"
        // gives EXTERNALLY and "GLOBAL" gives GLOBALLY; any other value leaves the auth type as it
        // was.
        if (password != null) {
            if ("EXTERNAL".equalsIgnoreCase(password.trim())) {
                user.setAuthType("EXTERNALLY");
            } else if ("GLOBAL".equalsIgnoreCase(password.trim())) {
                user.setAuthType("GLOBALLY");
            }
        }

        // A tablespace is linked only if one of that name already exists in the storage design's
        // tablespace set; unknown names are ignored rather than created, so tablespaces must be
        // imported before users for the link to appear.
        if (defTS != null && !"".equalsIgnoreCase(defTS)) {
            TableSpaceOracle tableSpace = (TableSpaceOracle) sd.getTableSpaceSet().getByName(defTS);
            if (tableSpace != null) {
                user.setDefTableSpace(tableSpace);
            }
        }

        // The same rule applies to the temporary tablespace, looked up in the temporary tablespace
        // set.
        if (tempTS != null && !"".equalsIgnoreCase(tempTS)) {
            TemporaryTablespaceOracle tempTableSpace = (TemporaryTablespaceOracle) sd.getTemporaryTablespaceSet().getByName(tempTS);
            if (tempTableSpace != null) {
                user.setTempTableSpace(tempTableSpace);
            }
        }

        // Profile and external name are copied as read; null values leave the user's current
        // values alone.
        if (profile != null) {
            user.setProfile(profile);
        }
        if (externalName != null) {
            user.setExternalName(externalName);
        }

    }

    /**
     * Statement reused by setRoles, which reads the roles granted to the user
     */
    PreparedStatement rolesStmt = null;
    /**
     * Adds each role granted to the user to the user's role lists, by object ID of the matching
     * role in the storage design's role set.
     */
    private void setRoles(UserOracle user, Connection conn) throws Exception {
        StorageDesign sd = this.getStorageDesign();
        // With no Oracle storage design there is no role set to resolve names against, so nothing
        // is queried.
        if (sd != null && sd instanceof StorageDesignOracle) {
            ResultSet rs = null;
            try {
                // Get isWithAdminOption, isDefault privilege and Role
                if (rolesStmt == null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("SELECT");
                    sb.append(' ').append("GRANTED_ROLE");
                    sb.append(',').append("ADMIN_OPTION");
                    sb.append(',').append("DEFAULT_ROLE");
                    sb.append(' ').append("FROM").append(' ');
                    sb.append(dbaUser ? "dba_role_privs" : "user_role_privs").append(' ');
                    sb.append("WHERE").append(' ');
                    sb.append(dbaUser ? "GRANTEE" : "USERNAME").append('=').append('?');

                    rolesStmt = conn.prepareStatement(sb.toString());
                }
                // Bound to the user's model name, so generate must have named the user before
                // calling this.
                rolesStmt.setString(1, user.getName());

                rs = rolesStmt.executeQuery();
            } catch (SQLException sqle) {
                // Unlike generate, a failure here stops nothing for later users; each user tries
                // the query again.
                if (sqle.getMessage().startsWith("ORA-00942")) {
                    System.out.println("MOHUserOracle.setRoles(): " + sqle.getMessage());
                    LOGGER.error("MOHUserOracle.setRoles(): current connection user has no SELECT privilege on " + (dbaUser ? "dba_role_privs" : "user_role_privs"));
                } else {
                    System.out.println("MOHUserOracle.setRoles(): " + sqle.getMessage());
                    LOGGER.error("MOHUserOracle.setRoles():", sqle);
                }
            } catch (Exception e) {
                LOGGER.error("MOHUserOracle.setRoles():", e);
            }

            if (rs != null) {
                // Rows whose role name is null or empty, or that name a role not in the model, are
                // dropped. Otherwise ADMIN_OPTION "YES" in any case routes to the admin list: e.g.
                // row (DBA, YES) calls setRolesWithAdminOption with DBA's ID, and row (CONNECT,
                // NO) calls setRoles.
                while (rs.next()) {
                    String roleName = rs.getString("GRANTED_ROLE");
                    String withAdminOption = rs.getString("ADMIN_OPTION");
                    // Get Role
                    if (roleName != null && !"".equalsIgnoreCase(roleName)) {
                        RoleOracle role = (RoleOracle) ((StorageDesignOracle) sd).getRoleSet().getByName(roleName);
                        if (role != null) {
                            if ("YES".equalsIgnoreCase(withAdminOption)) {
                                user.setRolesWithAdminOption(role.getObjectID());
                            } else {
                                user.setRoles(role.getObjectID());
                            }
                        }
                    }
                }
                rs.close();
            }
        }
    }

    /**
     * Statement reused by setSystemPrivileges, which reads the system privileges of the user
     */

    PreparedStatement systemPrivilegesStmt = null;
    /**
     * Copies each system privilege granted to the user onto the user as a plain name string, with
     * no lookup in the model.
     */
    private void setSystemPrivileges(UserOracle user, Connection conn) throws Exception {
        ResultSet rs = null;
        try {
            // Get system privileges and their admin option
            if (systemPrivilegesStmt == null) {
                StringBuffer sb = new StringBuffer();
                sb.append("SELECT").append(' ');
                sb.append("PRIVILEGE").append(',');
                sb.append("ADMIN_OPTION").append(' ');
                sb.append("FROM").append(' ');
                sb.append(dbaUser ? "dba_sys_privs" : "user_sys_privs").append(' ');
                sb.append("WHERE").append(' ');
                sb.append(dbaUser ? "GRANTEE" : "USERNAME").append('=').append('?');

                systemPrivilegesStmt = conn.prepareStatement(sb.toString());
            }
            systemPrivilegesStmt.setString(1, user.getName());
            rs = systemPrivilegesStmt.executeQuery();
        } catch (SQLException sqle) {
            // Logged only; rs stays null, so the user gets no system privileges and the caller
            // carries on with setRoles.
            if (sqle.getMessage().startsWith("ORA-00942")) {
                System.out.println("MOHUserOracle.setSystemPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHUserOracle.setSystemPrivileges(): current connection user has no SELECT privilege on " + (dbaUser ? "dba_sys_privs" : "user_sys_privs"));
            } else {
                System.out.println("MOHUserOracle.setSystemPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHUserOracle.setSystemPrivileges():", sqle);
            }
        } catch (Exception e) {
            System.out.println("MOHUserOracle.setSystemPrivileges(): " + e.getMessage());
            LOGGER.error("MOHUserOracle.setSystemPrivileges():", e);
        }

        if (rs != null) {
            // Each row is added; e.g. (CREATE SESSION, NO) calls setPrivileges("CREATE SESSION"),
            // while (CREATE TABLE, YES) goes to setPrivilegesWithAdminOption.
            while (rs.next()) {
                String privilege = rs.getString("PRIVILEGE");
                String withAdminOption = rs.getString("ADMIN_OPTION");

                if ("YES".equalsIgnoreCase(withAdminOption)) {
                    user.setPrivilegesWithAdminOption(privilege);
                } else {
                    user.setPrivileges(privilege);
                }

            }
            rs.close();
        }
    }

    /**
     * Statement fields for postGenerateProcessing's pass: set to null at its start so they are
     * prepared on its connection, and closed after its loop.
     */
    PreparedStatement objectPrivilegesStmt = null;
    PreparedStatement columnPrivilegesStmt = null;
    PreparedStatement directoryPrivilegesStmt = null;
    /**
     * For each object grant to the user, creates a PermissionsOracle and tries to attach it to a
     * model object of the grant's owner and name. Kinds are tried in a fixed order: table, view,
     * sequence, function, package, procedure, collection type, structured type, external table and
     * directory. The first kind whose privilege test passes and whose lookup finds an object wins;
     * a grant that matches nothing has its new permissions object removed.
     */
    private void setObjectPrivileges(UserOracle user, Connection conn) throws Exception {
        ResultSet rs = null;
        String userName = user.getName();
        try {
            // Prepared once per postGenerateProcessing pass. The owner column is OWNER in
            // dba_tab_privs but TABLE_SCHEMA in all_tab_privs, which is why the loop reads it by
            // position.
            if (objectPrivilegesStmt == null) {
                StringBuffer sb = new StringBuffer();
                sb.append("SELECT").append(' ');
                sb.append(' ').append(dbaUser ? "OWNER" : "TABLE_SCHEMA").append(',');
                sb.append("TABLE_NAME").append(',');
                sb.append("PRIVILEGE").append(',');
                sb.append("GRANTABLE").append(',');
                sb.append("HIERARCHY").append(' ');
                sb.append("FROM").append(' ');
                sb.append(dbaUser ? "dba_tab_privs" : "all_tab_privs").append(' ');
                sb.append("WHERE").append(' ');
                sb.append("GRANTEE").append('=').append('?').append(' ');

                objectPrivilegesStmt = conn.prepareStatement(sb.toString());
            }
            objectPrivilegesStmt.setString(1, userName);
            rs = objectPrivilegesStmt.executeQuery();
        } catch (SQLException sqle) {
            if (sqle.getMessage().startsWith("ORA-00942")) {
                System.out.println("MOHUserOracle.setObjectPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHUserOracle.setObjectPrivileges(): current connection user has no SELECT privilege on " + (dbaUser ? "dba_tab_privs" : "all_tab_privs"));
            } else {
                System.out.println("MOHUserOracle.setObjectPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHUserOracle.setObjectPrivileges():", sqle);
            }
        } catch (Exception e) {
            System.out.println("MOHUserOracle.setObjectPrivileges(): " + e.getMessage());
            LOGGER.error("MOHUserOracle.setObjectPrivileges():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                // Position 1 is the owner column under either name.
                String owner = rs.getString(1);
                String tableName = rs.getString("TABLE_NAME");
                String privilege = rs.getString("PRIVILEGE");
                String grantable = rs.getString("GRANTABLE");
                String hierarchy = rs.getString("HIERARCHY");

                boolean isSetted = false;
                PermissionsOracle permissions = null;
                //Create a Permissions instance
                if (permissions == null) {
                    permissions = ((StorageDesignOracle) this.getStorageDesign()).getPermissionsSet().createPermissions();
                }

                boolean found = false;
                //indicates if a permission object for this table has been retrieved
                //after that a relationship is established
                TableProxyOracle table = null;

                TableViewProxyOracle view = null;

                SequenceOracle sequence = null;

                StoredProcedureOracle proc = null;

                PackageOracle pack = null;

                FunctionOracle function = null;

                CollectionTypeProxyOracle collectionType = null;

                StructuredTypeProxyOracle structuredType = null;

                ExternalTableOracle externalTable = null;

                DirectoryOracle directory = null;

                //If privilege is on a table
                if (isTableGrant(privilege)) {
                    table = (TableProxyOracle) ((TableProxySetOracle) this.getStorageDesign().getTableProxySet()).getByUserSchemaAndName(owner, tableName);
                    if (table != null) {
                        found = true;
                        permissions.setTable(table);
                        isSetted = true;
                    }
                }

                //If privilege is on a view
                if (!found && isViewGrant(privilege)) {
                    view = (TableViewProxyOracle) ((TableViewProxySetOracle) this.getStorageDesign().getTableViewProxySet()).getBySchemaAndName(owner, tableName);
                    if (view != null) {
                        found = true;
                        permissions.setView(view);
                        isSetted = true;
                    }
                }

                //If privilege is on a sequence
                if (!found && isSequenceGrant(privilege)) {
                    sequence = (SequenceOracle) ((StorageDesignOracle) this.getStorageDesign()).getSequenceSet().getByUserSchemaAndName(owner, tableName);
                    if (sequence != null) {
                        found = true;
                        permissions.setSequence(sequence);
                        isSetted = true;
                    }
                }

                //If privilege is on a function
                if (!found && isStoredProcedureGrant(privilege)) {
                    function = (FunctionOracle) ((StorageDesignOracle) this.getStorageDesign()).getFunctionSet().getByOwnerAndName(owner, tableName);
                    if (function != null) {
                        found = true;
                        permissions.setFunctionOracle(function);
                        isSetted = true;
                    }
                }
                //If privilege is on a package
                if (!found && isStoredProcedureGrant(privilege)) {
                    pack = (PackageOracle) ((StorageDesignOracle) this.getStorageDesign()).getPackageSet().getByOwnerAndName(owner, tableName);
                    if (pack != null) {
                        found = true;
                        permissions.setPackage(pack);
                        isSetted = true;
                    }
                }
                //If privilege is on a procedure
                if (!found && isStoredProcedureGrant(privilege)) {
                    proc = (StoredProcedureOracle) ((StorageDesignOracle) this.getStorageDesign()).getStoredProcedureSet().getByOwnerAndName(owner, tableName);
                    if (proc != null) {
                        found = true;
                        permissions.setProc(proc);
                        isSetted = true;
                    }
                }
                //If privilege is on a collection type
                if (!found && isCollectionTypeGrant(privilege)) {
                    collectionType = (CollectionTypeProxyOracle) ((StorageDesignOracle) this.getStorageDesign()).getCollectionTypeProxySet().getByOwnerAndName(owner, tableName);
                    if (collectionType != null) {
                        found = true;
                        permissions.setCollectionTypeOracle(collectionType);
                        isSetted = true;
                    }
                }
                //If privilege is on a structured type
                if (!found && isStructuredTypeGrant(privilege)) {
                    structuredType = (StructuredTypeProxyOracle) ((StorageDesignOracle) this.getStorageDesign()).getStructuredTypeProxySet().getBySchemaAndName(owner, tableName);
                    if (structuredType != null) {
                        found = true;
                        permissions.setStructuredTypeOracle(structuredType);
                        isSetted = true;
                    }
                }

                //If privilege is on a external table
                if (!found && isExternalTableGrant(privilege)) {
                    ExternalTableSetOracle externalTableSetOracle = null;
                    StorageDesignOracle sd = (StorageDesignOracle) this.getStorageDesign();
                    // The external table set is taken from the v10g or v9i storage design
                    // subclass, whichever the design is.
                    if (sd instanceof StorageDesignOraclev10g) {
                        externalTableSetOracle = ((StorageDesignOraclev10g) sd).getExternalTableSet();
                    } else if (sd instanceof StorageDesignOraclev9i) {
                        externalTableSetOracle = ((StorageDesignOraclev9i) sd).getExternalTableSet();
                    }
                    externalTable = (ExternalTableOracle) externalTableSetOracle.getByOwnerAndName(owner, tableName);
                    if (externalTable != null) {
                        found = true;
                        permissions.setExternalTableOracle(externalTable);
                        isSetted = true;
                    }
                }
                //If privilege is on a directory
                if (!found && isDirectoryGrant(privilege)) {
                    // Directories are matched by name alone; the owner column is not used.
                    directory = (DirectoryOracle) ((StorageDesignOracle) this.getStorageDesign()).getDirectorySet().getByName(tableName);
                    if (directory != null) {
                        permissions.setDirectoryOracle(directory);
                        isSetted = true;
                    }
                }

                // Example: row (HR, EMP, SELECT, YES, NO) matched to table EMP gives privileges
                // "SELECT", grant-option privileges "SELECT" and hierarchy-option privileges "",
                // and ties the permission to this user.
                if (isSetted) {
                    permissions.setPrivileges(privilege);
                    permissions.setPrivilegesWithGrantOption(grantable.equals("YES") ? privilege : "");
                    permissions.setPrivilegesWithHierarchyOption(hierarchy.equals("YES") ? privilege : "");
                    permissions.setUser(user);
                } else {
                    // Unmatched grants do not stay in the permissions set.
                    permissions.remove(true);
                }
            }
            rs.close();
        }
    }

    /**
     * Records the user's column-level grants on tables found in the model; grants on other objects
     * are skipped. All column grants of one user on one table go to one permissions object, found
     * by getColumnPermission or newly created.
     */
    private void setColumnPrivileges(UserOracle user, Connection connection) throws Exception {
        ResultSet rs = null;
        String userName = user.getName();
        try {
            // Prepared once per postGenerateProcessing pass; the owner column is OWNER in
            // dba_col_privs and TABLE_SCHEMA in all_col_privs, so it too is read by position.
            if (columnPrivilegesStmt == null) {
                StringBuffer sb = new StringBuffer();
                sb.append("SELECT").append(' ');
                sb.append(' ').append(dbaUser ? "OWNER" : "TABLE_SCHEMA").append(',');
                sb.append("TABLE_NAME").append(',');
                sb.append("COLUMN_NAME").append(',');
                sb.append("PRIVILEGE").append(',');
                sb.append("GRANTABLE").append(' ');
                sb.append("FROM").append(' ');
                sb.append(dbaUser ? "dba_col_privs" : "all_col_privs").append(' ').append("a").append(' ');
                sb.append("WHERE").append(' ');
                sb.append("GRANTEE").append('=').append('?').append(' ');

                columnPrivilegesStmt = connection.prepareStatement(sb.toString());
            }
            columnPrivilegesStmt.setString(1, userName);
            rs = columnPrivilegesStmt.executeQuery();
        } catch (SQLException sqle) {
            if (sqle.getMessage().startsWith("ORA-00942")) {
                System.out.println("MOHUserOracle.setColumnPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHUserOracle.setColumnPrivileges(): current connection user has no SELECT privilege on " + (dbaUser ? "dba_col_privs" : "all_col_privs"));
            } else {
                System.out.println("MOHUserOracle.setColumnPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHUserOracle.setColumnPrivileges():", sqle);
            }
        } catch (Exception e) {
            System.out.println("MOHUserOracle.setColumnPrivileges(): " + e.getMessage());
            LOGGER.error("MOHUserOracle.setColumnPrivileges():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                boolean isSetted = false;
                String owner = rs.getString(1);
                String tableName = rs.getString("TABLE_NAME");
                String columnName = rs.getString("COLUMN_NAME");
                String privilege = rs.getString("PRIVILEGE");
                String grantable = rs.getString("GRANTABLE");
                // Both strings start as the column name, and the privilege is appended to only one
                // of them. Example: row (HR, EMP, SALARY, UPDATE, NO) gives columnList "SALARY,
                // UPDATE" while columnListWithGrant stays "SALARY"; with GRANTABLE "YES" it is the
                // other way round.
                String columnList = "";
                String columnListWithGrant = "";

                columnList = columnList.concat(columnName);
                columnListWithGrant = columnListWithGrant.concat(columnName);

                TableProxyOracle table = (TableProxyOracle) ((TableProxySetOracle) this.getStorageDesign().getTableProxySet()).getByUserSchemaAndName(owner, tableName);
                // Only tables are looked up, so column grants on objects missing from the table
                // proxy set are dropped.
                if (table == null) {
                    continue;
                }
                // Matches the column permissions of this user on the same table object; a new
                // permissions object is created when none matches.
                PermissionsOracle permissions = getColumnPermission(user, table);
                // Reuse keeps one permissions object per user and table, so several column grants
                // on the same table share it.
                if (permissions == null) {
                    permissions = ((StorageDesignOracle) this.getStorageDesign()).getPermissionsSet().createPermissions();
                }
                permissions.setUser(user);
                permissions.setColumnsTable(table);
                if (grantable.equals("YES")) {
                    columnListWithGrant = columnListWithGrant.concat(", ").concat(privilege);
                } else {
                    columnList = columnList.concat(", ").concat(privilege);
                }
                // A comma shows which string received the privilege, so only that one is passed
                // on; the other, holding just the column name, is not set.
                if (columnList.indexOf(",") > -1) {
                    permissions.setColumnList(columnList);
                }
                if (columnListWithGrant.indexOf(",") > -1) {
                    permissions.setColumnListWithGrantOption(columnListWithGrant);
                }

                if (isSetted) {
                    permissions.setPrivileges(privilege);
                    permissions.setPrivilegesWithGrantOption(grantable.equals("YES") ? privilege : "");
                }
            }
        }
    }

    //Utilities
    public static boolean isTableGrant(String tPrivilege) {

        // Compares the privilege exactly and case-sensitively against the table privilege list
        // from PermissionsOracle; list entries are trimmed but the argument is not, so " SELECT"
        // with a leading space would not match.
        String tTablePrivilegesArr[] = PermissionsOracle.getTablePrivilegesValues();

        for (Iterator itr = (Arrays.asList(tTablePrivilegesArr)).iterator(); itr.hasNext(); ) {
            String tElement = (String) itr.next();

            if (tPrivilege.equals(tElement.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match test against the view privilege list; setObjectPrivileges uses it after no
     * table was found.
     */
    public static boolean isViewGrant(String tPrivilege) {

        String tViewPrivilegesArr[] = PermissionsOracle.getViewPrivilegesValues();

        for (Iterator itr = (Arrays.asList(tViewPrivilegesArr)).iterator(); itr.hasNext(); ) {
            String tElement = (String) itr.next();

            if (tPrivilege.equals(tElement.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match test against the sequence privilege list.
     */
    public static boolean isSequenceGrant(String tPrivilege) {

        String tSequencePrivilegesArr[] = PermissionsOracle.getSeqPrivilegesValues();

        for (Iterator itr = (Arrays.asList(tSequencePrivilegesArr)).iterator(); itr.hasNext(); ) {
            String tElement = (String) itr.next();

            if (tPrivilege.equals(tElement.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match test against the directory privilege list, the last kind
     * setObjectPrivileges tries.
     */
    public static boolean isDirectoryGrant(String tPrivilege) {

        String tDirectoryPrivilegesArr[] = PermissionsOracle.getDirectoryPrivilegesValues();

        for (Iterator itr = (Arrays.asList(tDirectoryPrivilegesArr)).iterator(); itr.hasNext(); ) {
            String tElement = (String) itr.next();

            if (tPrivilege.equals(tElement.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match test against the procedure privilege list; setObjectPrivileges uses it to
     * gate functions, packages and procedures alike.
     */
    public static boolean isStoredProcedureGrant(String tPrivilege) {

        String tProcedurePrivilegesArr[] = PermissionsOracle.getProcedurePrivilegesValues();

        for (Iterator itr = (Arrays.asList(tProcedurePrivilegesArr)).iterator(); itr.hasNext(); ) {
            String tElement = (String) itr.next();

            if (tPrivilege.equals(tElement.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match test against the collection type privilege list.
     */
    public static boolean isCollectionTypeGrant(String tPrivilege) {

        String tCollectionTypePrivilegesArr[] = PermissionsOracle.getCollectionTypePrivilegesValues();

        for (Iterator itr = (Arrays.asList(tCollectionTypePrivilegesArr)).iterator(); itr.hasNext(); ) {
            String tElement = (String) itr.next();

            if (tPrivilege.equals(tElement.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match test against the structured type privilege list.
     */
    public static boolean isStructuredTypeGrant(String tPrivilege) {

        String tStructuredTypePrivilegesArr[] = PermissionsOracle.getStructuredTypePrivilegesValues();

        for (Iterator itr = (Arrays.asList(tStructuredTypePrivilegesArr)).iterator(); itr.hasNext(); ) {
            String tElement = (String) itr.next();

            if (tPrivilege.equals(tElement.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-match test against the external table privilege list.
     */
    public static boolean isExternalTableGrant(String tPrivilege) {

        String tExtTablePrivilegesArr[] = PermissionsOracle.getExtTablesPrivilegesValues();

        for (Iterator itr = (Arrays.asList(tExtTablePrivilegesArr)).iterator(); itr.hasNext(); ) {
            String tElement = (String) itr.next();

            if (tPrivilege.equals(tElement.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists database users as USER DBObjects, sorted by name, each marked selected or not
     * according to AbstractDBMExtractionHandler.isAllSelected. If the query fails the error is
     * logged and an empty list is returned.
     */
    public List extract(Connection conn, List list) throws Exception {
        List extractedObjects = new ArrayList();

        Statement stmt = conn.createStatement();

        ResultSet rs = null;
        try {
            // Get users query
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("USERNAME").append(' ');
            sb.append("FROM").append(' ');
            // Non-DBA mode reads all_users, not user_users, so it lists every user the connection
            // can see rather than just itself.
            sb.append(dbaUser ? "dba_users" : "all_users").append(' ');
            sb.append("ORDER BY").append(' ').append("USERNAME");
            rs = stmt.executeQuery(sb.toString());
        } catch (Exception e) {
            LOGGER.error("MOHUserOracle.extract():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                String userName = rs.getString(1);
                DBObject dbObject = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), userName, OBJECT_TYPE);
                extractedObjects.add(dbObject);
            }
            rs.close();
        }
        stmt.close();
        return extractedObjects;
    }

    /**
     * Runs after generation: loads object and column privileges for each handled user and links
     * users to schema objects of the same name; any exception is logged.
     */
    public void postGenerateProcessing(Connection conn) {

        // Errors outside the per-user block are logged, not thrown, so the import carries on.
        try {
            StorageDesign sd = this.getStorageDesign();

            if (sd != null && sd instanceof StorageDesignOracle) {
                UserSetOracle userSet = ((StorageDesignOracle) sd).getUserSet();
                // Cleared so the helpers prepare their statements on this connection rather than
                // reuse ones from an earlier pass.
                objectPrivilegesStmt = null;
                columnPrivilegesStmt = null;
                directoryPrivilegesStmt = null;
                // Handled objects are the USER objects that generate added; each is matched to its
                // model user by the object's name.
                Iterator itr = this.handledObjects.iterator();
                while (itr.hasNext()) {
                    DBObject handledObject = (DBObject) itr.next();

                    if (handledObject == null) {
                        continue;
                    }
                    UserOracle user = (UserOracle) userSet.getByName(handledObject.getName());
                    if (user != null) {
                        // Per-user try block: a failure for one user is logged and the loop moves
                        // on to the next.
                        try {
                        setObjectPrivileges(user, conn);
                        setColumnPrivileges(user, conn);
                        RelationalDesign relationalDesign = this.getDesign().getRelationalDesign();
                        // Finds the relational schema object with the user's name, or creates,
                        // names and stamps one, so every handled user ends up linked to a schema.
                        SchemaObject schemaObject = (SchemaObject) relationalDesign.getSchemaObjectSet().getByName(user.getName());
                        if (schemaObject == null) {
                            schemaObject = relationalDesign.getSchemaObjectSet().createSchemaObject(null);
                            schemaObject.setName(user.getName());
                            //Stamp schemaObject
                            stampModelObject(schemaObject, "", user.getName());
                        }
                        user.setSchemaObject(schemaObject);
                        } catch (Exception e) {
                            LOGGER.error("MOHUserOracle.postGenerateProcessing():", e);
                        }
                    }
                }
                // Closed after all users so one prepared statement serves every user in this pass.
                if (objectPrivilegesStmt != null) {
                    objectPrivilegesStmt.close();
                    objectPrivilegesStmt = null;
                }
                if (columnPrivilegesStmt != null) {
                    columnPrivilegesStmt.close();
                    columnPrivilegesStmt = null;
                }
                if (directoryPrivilegesStmt != null) {
                    directoryPrivilegesStmt.close();
                    directoryPrivilegesStmt = null;
                }
                // Link every schema object to the user of the same name
                for (Iterator it = this.getDesign().getRelationalDesign().getSchemaObjectSet().iterator(); it.hasNext(); ) {
                    SchemaObject object = (SchemaObject) it.next();
                    UserOracle user = (UserOracle) userSet.getByName(object.getName());
                    if (user != null)
                        user.setSchemaObject(object);
                }

            }
        } catch (Exception e) {
            LOGGER.error("MOHUserOracle.postGenerateProcessing():", e);
        }
    }

    /**
     * Scans the whole permissions set and returns the first permission whose user and columns
     * table are the very same objects, compared by reference, not by name; returns null when none
     * matches. The scan runs once per column-grant row, so its cost grows with the size of the
     * permissions set.
     */
    private PermissionsOracle getColumnPermission(StorageObject user, TableProxyOracle table) {
        Iterator itr = ((StorageDesignOracle) this.getStorageDesign()).getPermissionsSet().iterator();
        while (itr.hasNext()) {
            PermissionsOracle permission = (PermissionsOracle) itr.next();
            if (permission.getUser() == user && permission.getColumnsTable() == table) {
                return permission;
            }
        }
        return null;
    }

}
