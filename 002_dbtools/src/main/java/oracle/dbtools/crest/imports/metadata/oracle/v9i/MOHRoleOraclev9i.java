/*
 * Imports database roles from an Oracle data dictionary into a storage design model and attaches
 * their grants. extract lists role names as DBObject entries. generate turns each ROLE entry into
 * a role model object with its authentication settings and system privileges.
 * postGenerateProcessing then revisits each handled role to add granted roles, object privileges
 * and column privileges. The prepared statements kept in fields are prepared lazily, re-bound for
 * each role, and closed and reset to null at the end of the pass that uses them.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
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
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RoleOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RoleOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for objects of type ROLE. The caller runs extract to offer role names, then generate for
 * the selected entries, then postGenerateProcessing. Role-to-role grants can only be resolved once
 * the role models exist, which is why they wait for the later pass. Failed dictionary queries are
 * logged and leave the role skipped or partly filled, so the import carries on.
 */
public class MOHRoleOraclev9i extends AbstractMOHandler {

    /**
     * Matched case-insensitively against DBObject.getType() in generate, and used as the type of
     * every entry extract creates.
     */
    public static final String OBJECT_TYPE = "ROLE";
    private static final Logger LOGGER = new Logger(MOHRoleOraclev9i.class);
    /**
     * When true, queries use the dba_* dictionary views keyed on GRANTEE. When false, they use
     * user_/all_ views keyed on USERNAME or GRANTEE. generate and extract do nothing in the false
     * case.
     */
    protected boolean dbaUser;

    /**
     * Prepared statements shared between generate or postGenerateProcessing and the private
     * helpers they call. A null value means "prepare on next use". The owning pass closes each one
     * and sets it back to null, so a closed statement is never reused.
     */
    PreparedStatement          objectPrivilegesStmt = null;
    PreparedStatement          systemPrivilegesStmt = null;
    PreparedStatement          columnPrivilegesStmt = null;
    PreparedStatement          directoryPrivilegesStmt = null;

    /**
     * dbaUser is fixed for the life of the handler and selects which dictionary views every query
     * reads.
     */
    public MOHRoleOraclev9i(AbstractDBMExtractionHandler adbmeh, ApplicationView avv, boolean dbaUser) {        
        super(adbmeh, avv);
        this.dbaUser = dbaUser;
        
    }
    
    @Override
    public String getType() {
        return OBJECT_TYPE;
    }
    
    /**
     * Walks listOfObjects in order and only acts on ROLE entries. The role lookup statement is a
     * local that is prepared once and re-bound with each role name. Every ROLE entry is counted as
     * imported and recorded as handled, even when no model role was built, for example for a
     * non-DBA user or a failed query. Both local and shared statements are closed after the loop.
     */
    @Override
    public void generate(Connection conn, List listOfObjects, ImportLogger imploger) throws Exception{
        
        PreparedStatement stmt = null;
        
        // Discards any statement reference left from an earlier run, since that statement was
        // closed at the end of the earlier generate call.
        systemPrivilegesStmt = null;
        
        for(int o = 0; o < listOfObjects.size(); o++){

            DBObject dbo = (DBObject)listOfObjects.get(o);            
            
            if(OBJECT_TYPE.equalsIgnoreCase(dbo.getType())){
                
                StorageDesign storageDesign = getStorageDesign();
                
                // The Oracle design cast is needed for isSeededRole, getRoleSet and the v9i/v10g
                // branches below. Any other design only logs an error, but the entry is still
                // counted and marked handled.
                if(storageDesign != null && storageDesign instanceof StorageDesignOracle){
                    
                    // The query reads dba_roles and dba_application_roles, so non-DBA connections
                    // create no role here.
                    if(dbaUser){
                    
                        ResultSet  rs = null;
                        
                        try{

                            // INITIALIZE STATEMENT ONLY ONCE
                            if(stmt == null){

                                // Builds "SELECT a.ROLE,a.PASSWORD_REQUIRED AS
                                // identification,b.SCHEMA,b.PACKAGE FROM dba_roles
                                // a,dba_application_roles b WHERE a.ROLE=? AND a.ROLE=b.ROLE (+)".
                                // The Oracle (+) outer join keeps roles that have no
                                // application-role row, returning null SCHEMA and PACKAGE for
                                // them.
                                StringBuffer sbfSelect = new StringBuffer();

                                sbfSelect.append("SELECT").append(' ').append("a.").append("ROLE").append(',');
                                sbfSelect.append("a.").append("PASSWORD_REQUIRED").append(' ').append("AS").append(' ').append("identification").append(',');
                                sbfSelect.append("b.").append("SCHEMA").append(',');
                                sbfSelect.append("b.").append("PACKAGE").append(' ');
                                sbfSelect.append("FROM").append(' ').append("dba_roles").append(' ').append("a").append(',');
                                sbfSelect.append("dba_application_roles").append(' ').append("b").append(' ');                    
                                sbfSelect.append("WHERE").append(' ');
                                sbfSelect.append("a.").append("ROLE").append('=').append('?').append(' ');
                                sbfSelect.append("AND").append(' ');
                                sbfSelect.append("a.").append("ROLE").append('=').append("b.").append("ROLE").append(' ').append("(+)");

                                // If prepareStatement throws, stmt stays null and preparation is
                                // retried for the next ROLE entry.
                                stmt = conn.prepareStatement(sbfSelect.toString());

                            }

                            // Binds the role name from the DBObject. Only the first row returned
                            // is used below.
                            stmt.setString(1, dbo.getName());

                            rs = stmt.executeQuery();

                        }
                        catch(SQLException sqle){

                            // ORA-00942 (table or view does not exist) is reported as a missing
                            // SELECT privilege. Any other failure is logged with its stack trace.
                            // In both cases rs stays null and this role is skipped.
                            if(sqle.getMessage().startsWith("ORA-00942")){
                                System.out.println("MOHRoleOraclev9i.generate(): " + sqle.getMessage());
                                LOGGER.error("MOHRoleOraclev9i.generate(): current connection user has no SELECT privilege on dba_roles dba_application_roles");
                            }
                            else{
                                System.out.println("MOHRoleOraclev9i.generate(): " + sqle.getMessage());
                                LOGGER.error("MOHRoleOraclev9i.generate():", sqle);
                            }
                        }
                        catch(Exception e){
                            System.out.println("MOHRoleOraclev9i.generate(): " + e.getMessage());
                            LOGGER.error("MOHRoleOraclev9i.generate():", e);
                        }

                        // A name with no matching row creates nothing but still falls through to
                        // the counting step below.
                        if(rs != null){
                            if(rs.next()){

                                String strRole = rs.getString("ROLE");
                                String strIdentification = rs.getString("identification");
                                String strSchema = rs.getString("SCHEMA");
                                String strPackage = rs.getString("PACKAGE");

                                RoleOraclev9i role = null;

                                // The v10g design is tested first, so a design that passes both
                                // instanceof checks gets a v10g role. The cast result is
                                // assignable to RoleOraclev9i, so one variable serves both
                                // versions.
                                if(storageDesign instanceof StorageDesignOraclev10g){
                                    role = (RoleOraclev10g)((StorageDesignOraclev10g)storageDesign).getRoleSet().createRole();
                                }
                                else if(storageDesign instanceof StorageDesignOraclev9i){
                                    role = (RoleOraclev9i)((StorageDesignOraclev9i)storageDesign).getRoleSet().createRole();
                                }

                                // role stays null for an Oracle design that is neither v9i nor
                                // v10g, and then nothing more is set.
                                if(role != null){

                                    role.setName(strRole);
                                    
                                    // Seeded roles are still created, but they are flagged as null
                                    // instances that remain storable.
                                    if(((StorageDesignOracle)storageDesign).isSeededRole(strRole)){
                                        // THIS IS "NULL" INSTANCE
                                        role.setIsNullInstance(true);
                                        role.setStorableNullInstance(true);
                                    }

                                    // Maps PASSWORD_REQUIRED to an auth type. "EXTERNAL" takes
                                    // getAuthTypes()[1] and "GLOBAL" takes [2]. Any other value,
                                    // including "NO" or null, leaves identification and auth type
                                    // unset.
                                    if("EXTERNAL".equalsIgnoreCase(strIdentification)){
                                        role.setIdentified("YES");
                                        role.setAuthType(RoleOraclev9i.getAuthTypes()[1]);
                                    }
                                    else if("GLOBAL".equalsIgnoreCase(strIdentification)){
                                        role.setIdentified("YES");
                                        role.setAuthType(RoleOraclev9i.getAuthTypes()[2]);
                                    }
                                    else if("YES".equalsIgnoreCase(strIdentification)){                            

                                        role.setIdentified("YES");

                                        // For "YES", a role whose outer join found a non-empty
                                        // schema and package, such as schema "HR" with package
                                        // "PKG", becomes "USING PACKAGE" with both stored.
                                        // Otherwise it takes getAuthTypes()[0].
                                        if(strSchema != null && !"".equalsIgnoreCase(strSchema) && strPackage != null && !"".equalsIgnoreCase(strPackage)){
                                            role.setAuthType("USING PACKAGE");
                                            role.setSchema(strSchema);
                                            role.setPack(strPackage);
                                        }
                                        else{
                                            role.setAuthType(RoleOraclev9i.getAuthTypes()[0]);
                                        }
                                    }                                    

                                    // Runs before stampModelObject and shares systemPrivilegesStmt
                                    // across all roles in this generate call.
                                    setSystemPrivileges(role, conn);

                                    stampModelObject(role, dbo);                            
                                }
                            }                    

                            rs.close();
                        }
                    }
                }
                else{
                    LOGGER.error("Unable to find Storage Design!");
                }
            }
            
            // Counting and handled-object recording happen outside the storage-design checks, so
            // failed or skipped roles are still included.
            if (OBJECT_TYPE.equalsIgnoreCase(dbo.getType())) {
                imploger.incrementImportedStatements();
                addToHandledObjects(dbo);
            }
            
        }
        
        // The shared statement is closed here rather than in setSystemPrivileges because that
        // helper reuses it for every role.
        if(systemPrivilegesStmt != null){
            systemPrivilegesStmt.close();
            systemPrivilegesStmt = null;
        }
        
        if(stmt != null){
            stmt.close();
        }
        
    }
    
    /**
     * Loads the role's system privileges. Each row is sorted by ADMIN_OPTION into the
     * with-admin-option list or the plain list. Preparing the statement once per generate call
     * depends on generate resetting systemPrivilegesStmt beforehand.
     */
    private void setSystemPrivileges(RoleOracle role, Connection conn) throws Exception{
        
        ResultSet rs = null;
        
        try{
                
            // INITIALIZE STATEMENT ONLY ONCE
            if(systemPrivilegesStmt == null){
                
                StringBuffer sbfSelect = new StringBuffer();

                sbfSelect.append("SELECT").append(' ').append("PRIVILEGE").append(',').append("ADMIN_OPTION").append(' ');
                // The DBA form is "SELECT PRIVILEGE,ADMIN_OPTION FROM dba_sys_privs WHERE
                // GRANTEE=?". The other form reads user_sys_privs keyed on USERNAME.
                sbfSelect.append("FROM").append(' ').append(this.dbaUser ? "dba_sys_privs" : "user_sys_privs").append(' ');
                sbfSelect.append("WHERE").append(' ').append((this.dbaUser ? "GRANTEE" : "USERNAME")).append('=').append('?');

                systemPrivilegesStmt = conn.prepareStatement(sbfSelect.toString());
            }

            // Binds by the model role's name, which was set from the ROLE column just before this
            // call.
            systemPrivilegesStmt.setString(1, role.getName());

            rs = systemPrivilegesStmt.executeQuery();
            
        }
        catch(SQLException sqle){

            if(sqle.getMessage().startsWith("ORA-00942")){
                System.out.println("MOHRoleOraclev9i.setSystemPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHRoleOraclev9i.setSystemPrivileges(): current connection user has no SELECT privilege on " + (this.dbaUser ? "dba_sys_privs" : "user_sys_privs"));
            }
            else{
                System.out.println("MOHRoleOraclev9i.setSystemPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHRoleOraclev9i.setSystemPrivileges():", sqle);
            }
        }
        catch(Exception e){
            System.out.println("MOHRoleOraclev9i.setSystemPrivileges(): " + e.getMessage());
            LOGGER.error("MOHRoleOraclev9i.setSystemPrivileges():", e);
        }
        
        // A failed query leaves rs null, so the role simply gets no system privileges.
        // ADMIN_OPTION is compared case-insensitively, and anything other than "YES" counts as a
        // plain grant.
        if(rs != null){

            while(rs.next()){                       

                String strPrivilege = rs.getString("PRIVILEGE");
                String strAdminOption = rs.getString("ADMIN_OPTION");

                if("YES".equalsIgnoreCase(strAdminOption)){
                    role.setPrivilegesWithAdminOption(strPrivilege);
                }
                else{
                    role.setPrivileges(strPrivilege);
                }
            }                    

            rs.close();
            
        }
        
    }

    /**
     * Reads object grants made to the role and attaches each one to a new permission object. Each
     * row's privilege is matched to the first kind of model object it could apply to, and that
     * object is looked up by owner and name. Rows that match no object already in the design are
     * discarded, so only grants on imported objects survive.
     */
    private void setObjectPrivileges(RoleOracle role, Connection conn) throws Exception {

        ResultSet  rs = null;
        
        String roleName = role.getName();

        try{

            // INITIALIZE STATEMENT ONLY ONCE
            if(objectPrivilegesStmt == null){

                StringBuffer sbfSelect = new StringBuffer();

                sbfSelect.append("SELECT").append(' ');
                // The owner column is OWNER in dba_tab_privs and TABLE_SCHEMA in all_tab_privs.
                // Because the name differs, it is read by position 1 further down.
                sbfSelect.append(' ').append((this.dbaUser ? "OWNER" : "TABLE_SCHEMA")).append(',');
                sbfSelect.append("TABLE_NAME").append(',');
                sbfSelect.append("PRIVILEGE").append(',');
                sbfSelect.append("GRANTABLE").append(',');
                sbfSelect.append("HIERARCHY").append(' ');
                sbfSelect.append("FROM").append(' ');
                sbfSelect.append(this.dbaUser ? "dba_tab_privs" : "all_tab_privs").append(' ');
                sbfSelect.append("WHERE").append(' ').append("GRANTEE").append('=').append('?').append(' ');
                
                objectPrivilegesStmt = conn.prepareStatement(sbfSelect.toString());

            }

            // Bound with the role name, because GRANTEE in these views holds the role receiving
            // the grant.
            objectPrivilegesStmt.setString(1, roleName);

            rs =objectPrivilegesStmt.executeQuery();   
            
        }
        catch(SQLException sqle){

            if(sqle.getMessage().startsWith("ORA-00942")){
                System.out.println("MOHRoleOracle9i.setObjectPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHRoleOracle9i.setObjectPrivileges(): current connection user has no SELECT privilege on " + (this.dbaUser ? "dba_tab_privs" : "all_tab_privs"));
            }
            else{
                System.out.println("MOHRoleOracle9i.setObjectPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHRoleOracle9i.setObjectPrivileges():", sqle);
            }
        }
        catch(Exception e){
            System.out.println("MOHRoleOracle9i.setObjectPrivileges(): " + e.getMessage());
            LOGGER.error("MOHRoleOracle9i.setObjectPrivileges():", e);
        }
        
        if(rs != null){
            while(rs.next()){                       

                // Position 1 is the owner column under either view choice, so this read does not
                // depend on dbaUser.
                String strOwner = rs.getString(1);
                String strTableName = rs.getString("TABLE_NAME");
                String strPrivilege = rs.getString("PRIVILEGE");
                String strGrantable = rs.getString("GRANTABLE");
                String strHierarchy = rs.getString("HIERARCHY");

                boolean isValidGrant = false;
                PermissionsOracle permission = null;

                // A fresh permission is created in the design for every row. If the row later
                // proves not to match anything, it is removed again.
                if(permission == null){
                    permission = (PermissionsOracle)(((StorageDesignOracle)getStorageDesign()).getPermissionsSet().createPermissions());
                }

                boolean isApplicable = false;
                
                // Candidate kinds are tried in a fixed order: table, view, sequence, function,
                // package, procedure, collection type, structured type, external table, then
                // directory. isApplicable stops later kinds once one matches, so a privilege valid
                // for several kinds binds to the earliest kind that has a matching object.
                if(isTableGrant(strPrivilege)){
                    TableProxySetOracle tableSet = (TableProxySetOracle)getStorageDesign().getTableProxySet();
                    TableProxyOracle table = (TableProxyOracle)tableSet.getByUserSchemaAndName(strOwner, strTableName);
                    if(table != null){

                        isApplicable = true;

                        permission.setTable(table);

                        isValidGrant = true;
                    }
                }

                if(!isApplicable){

                    if(isViewGrant(strPrivilege)){
                        TableViewProxySetOracle viewSet = (TableViewProxySetOracle)getStorageDesign().getTableViewProxySet();
                        TableViewProxyOracle view = (TableViewProxyOracle)viewSet.getBySchemaAndName(strOwner, strTableName);
                        if(view != null){

                            isApplicable = true;

                            permission.setView(view);

                            isValidGrant = true;
                        }
                    }
                }

                if(!isApplicable){

                    if(isSequenceGrant(strPrivilege)){
                        SequenceOracle sequence = (SequenceOracle)((StorageDesignOracle)getStorageDesign()).getSequenceSet().getByUserSchemaAndName(strOwner, strTableName);
                        if(sequence != null){

                            isApplicable = true;

                            permission.setSequence(sequence);

                            isValidGrant = true;
                        }
                    }
                }

                // Functions, packages and procedures all share isStoredProcedureGrant. For an
                // EXECUTE-style privilege, the name is looked up as a function first, then as a
                // package, then as a procedure.
                if(!isApplicable){

                    if(isStoredProcedureGrant(strPrivilege)){
                        FunctionOracle fcn = ((StorageDesignOracle)getStorageDesign()).getFunctionSet().getByOwnerAndName(strOwner, strTableName);
                        if(fcn != null){

                            isApplicable = true;

                            permission.setFunctionOracle(fcn);

                            isValidGrant = true;
                        }
                    }
                }

                if(!isApplicable){

                    if(isStoredProcedureGrant(strPrivilege)){
                        PackageOracle pack = ((StorageDesignOracle)getStorageDesign()).getPackageSet().getByOwnerAndName(strOwner, strTableName);
                        if(pack != null){

                            isApplicable = true;

                            permission.setPackage(pack);

                            isValidGrant = true;
                        }
                    }
                }

                if(!isApplicable){

                    if(isStoredProcedureGrant(strPrivilege)){
                        StoredProcedureOracle proc = ((StorageDesignOracle)getStorageDesign()).getStoredProcedureSet().getByOwnerAndName(strOwner, strTableName);
                        if(proc != null){

                            isApplicable = true;

                            permission.setProc(proc);

                            isValidGrant = true;
                        }
                    }
                }

                if(!isApplicable){

                    if(isCollectionTypeGrant(strPrivilege)){
                        CollectionTypeProxyOracle colType = (CollectionTypeProxyOracle)((StorageDesignOracle)getStorageDesign()).getCollectionTypeProxySet().getByOwnerAndName(strOwner, strTableName);
                        if(colType != null){

                            isApplicable = true;

                            permission.setCollectionTypeOracle(colType);

                            isValidGrant = true;
                        }
                    }
                }

                if(!isApplicable){

                    if(isStructuredTypeGrant(strPrivilege)){
                        StructuredTypeProxyOracle structType = (StructuredTypeProxyOracle)((StorageDesignOracle)getStorageDesign()).getStructuredTypeProxySet().getBySchemaAndName(strOwner, strTableName);
                        if(structType != null){

                            isApplicable = true;

                            permission.setStructuredTypeOracle(structType);

                            isValidGrant = true;
                        }
                    }
                }

                // Only v10g and v9i designs expose an external table set. For any other Oracle
                // design, extTableSet stays null and the external-table check is skipped.
                if(!isApplicable){

                    if(isExternalTableGrant(strPrivilege)){

                        ExternalTableSetOracle extTableSet = null;

                        StorageDesignOracle storageDesign = (StorageDesignOracle)getStorageDesign();

                        if(storageDesign instanceof StorageDesignOraclev10g){
                            extTableSet = ((StorageDesignOraclev10g)storageDesign).getExternalTableSet();
                        }
                        else if(storageDesign instanceof StorageDesignOraclev9i){
                            extTableSet = ((StorageDesignOraclev9i)storageDesign).getExternalTableSet();
                        }

                        if(extTableSet != null){

                            ExternalTableOracle extTable = (ExternalTableOracle)extTableSet.getByOwnerAndName(strOwner, strTableName);
                            if(extTable != null){

                                isApplicable = true;

                                permission.setExternalTableOracle(extTable);

                                isValidGrant = true;
                            }
                        }
                    }
                }

                if(!isApplicable){

                    if(isDirectoryGrant(strPrivilege)){
                        // Directories are looked up by name alone, so the owner column is ignored
                        // for this kind. Being the last kind, this branch does not need to set
                        // isApplicable.
                        DirectoryOracle dir = (DirectoryOracle)((StorageDesignOracle)getStorageDesign()).getDirectorySet().getByName(strTableName);
                        if(dir != null){

                            permission.setDirectoryOracle(dir);

                            isValidGrant = true;
                        }
                    }
                }

                // Unmatched rows are dropped with remove(true), so the permission set keeps no
                // entries without a target object.
                if(!isValidGrant){
                    permission.remove(true);
                    continue;
                }

                permission.setPrivileges(strPrivilege);
                // GRANTABLE and HIERARCHY are compared exactly with "YES". The privilege is copied
                // into the grant-option or hierarchy-option list only when the flag is set, and an
                // empty string is stored otherwise.
                permission.setPrivilegesWithGrantOption((strGrantable.equals("YES") ? strPrivilege : ""));
                permission.setPrivilegesWithHierarchyOption((strHierarchy.equals("YES") ? strPrivilege : ""));
                permission.setRole(role);

            }
            
            rs.close();
        }
    }

    /**
     * Reads column-level grants to the role from dba_col_privs or all_col_privs. Each row is tied
     * to an imported table found by owner and name. All rows for the same table share one
     * permission object, found by getColumnPermission. Rows naming a table that is not in the
     * design are skipped.
     */
    private void setColumnPrivileges(RoleOracle role, Connection conn) throws Exception {

        ResultSet  rs = null;
        
        String roleName = role.getName();

        try{

            // INITIALIZE STATEMENT ONLY ONCE
            if(columnPrivilegesStmt == null){

                StringBuffer sbfSelect = new StringBuffer();

                sbfSelect.append("SELECT").append(' ');
                sbfSelect.append(' ').append((this.dbaUser ? "OWNER" : "TABLE_SCHEMA")).append(',');
                sbfSelect.append("TABLE_NAME").append(',');
                sbfSelect.append("COLUMN_NAME").append(',');
                sbfSelect.append("PRIVILEGE").append(',');
                sbfSelect.append("GRANTABLE").append(' ');
                sbfSelect.append("FROM").append(' ');
                // The alias "a" on the view is not referenced elsewhere in the query.
                sbfSelect.append(this.dbaUser ? "dba_col_privs" : "all_col_privs").append(' ').append("a").append(' ');
                sbfSelect.append("WHERE").append(' ').append("GRANTEE").append('=').append('?').append(' ');
                
                columnPrivilegesStmt = conn.prepareStatement(sbfSelect.toString());

            }

            columnPrivilegesStmt.setString(1, roleName);

            rs =columnPrivilegesStmt.executeQuery();   
            
        }
        catch(SQLException sqle){

            if(sqle.getMessage().startsWith("ORA-00942")){
                System.out.println("MOHRoleOracle9i.setColumnPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHRoleOracle9i.setColumnPrivileges(): current connection user has no SELECT privilege on " + (this.dbaUser ? "dba_tab_privs" : "all_tab_privs"));
            }
            else{
                System.out.println("MOHRoleOracle9i.setColumnPrivileges(): " + sqle.getMessage());
                LOGGER.error("MOHRoleOracle9i.setColumnPrivileges():", sqle);
            }
        }
        catch(Exception e){
            System.out.println("MOHRoleOracle9i.setColumnPrivileges(): " + e.getMessage());
            LOGGER.error("MOHRoleOracle9i.setColumnPrivileges():", e);
        }
        
        if(rs != null){
            
            while(rs.next()){

                boolean isValidGrant = false;
                
                // As in setObjectPrivileges, the owner is read by position because its column name
                // depends on dbaUser.
                String strOwner = rs.getString(1);
                String strTableName = rs.getString("TABLE_NAME");
                String strColumnName = rs.getString("COLUMN_NAME");
                String strPrivilege = rs.getString("PRIVILEGE");
                String strGrantable = rs.getString("GRANTABLE");

                // Each row builds "column, privilege" strings from scratch. For COLUMN_NAME "SAL",
                // PRIVILEGE "UPDATE" and GRANTABLE "NO", colList becomes "SAL, UPDATE" and
                // colListWithGO stays "SAL".
                String colList = "";
                String colListWithGO = "";

                colList = colList.concat(strColumnName);
                colListWithGO = colListWithGO.concat(strColumnName);

                TableProxySetOracle tableSet = (TableProxySetOracle)getStorageDesign().getTableProxySet();
                TableProxyOracle table = (TableProxyOracle)tableSet.getByUserSchemaAndName(strOwner, strTableName);
                // Column grants on tables outside the design are ignored before any permission is
                // created, so none need removing.
                if(table == null){
                    continue;
                }

                // The lookup matches the column permission of this role on the same table object.
                PermissionsOracle permission = getColumnPermission(role, table);

                // Creates a permission only for the first row of a role/table pair. Later rows for
                // the same pair reuse it through getColumnPermission.
                if(permission == null){                        
                    permission = (PermissionsOracle)(((StorageDesignOracle)getStorageDesign()).getPermissionsSet().createPermissions());   
                }
                
                permission.setRole(role);

                if(table != null){
                    permission.setColumnsTable(table);
                }

                // GRANTABLE is matched exactly with "YES" and decides which of the two strings
                // receives the privilege.
                if(strGrantable.equals("YES")){
                    colListWithGO = colListWithGO.concat(", ").concat(strPrivilege);
                }
                else{
                    colList = colList.concat(", ").concat(strPrivilege);
                }

                // The comma test applies only the string that received a privilege this row. In
                // the "SAL, UPDATE" example, setColumnList is called and the grant-option list is
                // left untouched.
                if(colList.indexOf(",") > -1){                             
                    permission.setColumnList(colList);
                }

                if(colListWithGO.indexOf(",") > -1){
                    permission.setColumnListWithGrantOption(colListWithGO);
                }

                if(!isValidGrant){
                    continue;
                }

                permission.setPrivileges(strPrivilege);
                permission.setPrivilegesWithGrantOption((strGrantable.equals("YES") ? strPrivilege : ""));
            }
        }
    }
    
    /**
     * Linear scan of the table privilege values. Each value is trimmed, but the argument is not,
     * and the match is exact and case-sensitive. The argument must be non-null whenever the value
     * list is non-empty.
     */
    public static boolean isTableGrant(String privilege){
        boolean isFound = false;
        List sysPrivilegesValues = Arrays.asList(PermissionsOracle.getTablePrivilegesValues());
        for(Iterator iter = sysPrivilegesValues.iterator(); iter.hasNext();){
            String sysPrivilege = ((String)iter.next()).trim();
            if(privilege.equals(sysPrivilege)){
                isFound = true;
                break;
            }
        }

        return isFound;
    }
    
    /**
     * Same trimmed, case-sensitive scan as isTableGrant, over the view privilege values.
     */
    public static boolean isViewGrant(String privilege){
        boolean isFound = false;
        List sysPrivilegesValues = Arrays.asList(PermissionsOracle.getViewPrivilegesValues());
        for(Iterator iter = sysPrivilegesValues.iterator(); iter.hasNext();){
            String sysPrivilege = ((String)iter.next()).trim();
            if(privilege.equals(sysPrivilege)){
                isFound = true;
                break;
            }
        }

        return isFound;
    }
    
    /**
     * Same scan, over the sequence privilege values.
     */
    public static boolean isSequenceGrant(String privilege){
        boolean isFound = false;
        List sysPrivilegesValues = Arrays.asList(PermissionsOracle.getSeqPrivilegesValues());
        for(Iterator iter = sysPrivilegesValues.iterator(); iter.hasNext();){
            String sysPrivilege = ((String)iter.next()).trim();
            if(privilege.equals(sysPrivilege)){
                isFound = true;
                break;
            }
        }

        return isFound;
    }
    
    /**
     * Same scan, over the directory privilege values.
     */
    public static boolean isDirectoryGrant(String privilege){
        boolean isFound = false;
        List sysPrivilegesValues = Arrays.asList(PermissionsOracle.getDirectoryPrivilegesValues());
        for(Iterator iter = sysPrivilegesValues.iterator(); iter.hasNext();){
            String sysPrivilege = ((String)iter.next()).trim();
            if(privilege.equals(sysPrivilege)){
                isFound = true;
                break;
            }
        }

        return isFound;
    }
    
    /**
     * Same scan, over the procedure privilege values. setObjectPrivileges uses it for functions,
     * packages and procedures alike.
     */
    public static boolean isStoredProcedureGrant(String privilege){
        boolean isFound = false;
        List sysPrivilegesValues = Arrays.asList(PermissionsOracle.getProcedurePrivilegesValues());
        for(Iterator iter = sysPrivilegesValues.iterator(); iter.hasNext();){
            String sysPrivilege = ((String)iter.next()).trim();
            if(privilege.equals(sysPrivilege)){
                isFound = true;
                break;
            }
        }

        return isFound;
    }
    
    /**
     * Same scan, over the collection type privilege values.
     */
    public static boolean isCollectionTypeGrant(String privilege){
        boolean isFound = false;
        List sysPrivilegesValues = Arrays.asList(PermissionsOracle.getCollectionTypePrivilegesValues());
        for(Iterator iter = sysPrivilegesValues.iterator(); iter.hasNext();){
            String sysPrivilege = ((String)iter.next()).trim();
            if(privilege.equals(sysPrivilege)){
                isFound = true;
                break;
            }
        }

        return isFound;
    }
    
    /**
     * Same scan, over the structured type privilege values.
     */
    public static boolean isStructuredTypeGrant(String privilege){
        boolean isFound = false;
        List sysPrivilegesValues = Arrays.asList(PermissionsOracle.getStructuredTypePrivilegesValues());
        for(Iterator iter = sysPrivilegesValues.iterator(); iter.hasNext();){
            String sysPrivilege = ((String)iter.next()).trim();
            if(privilege.equals(sysPrivilege)){
                isFound = true;
                break;
            }
        }

        return isFound;
    }
    
    /**
     * Same scan, over the external table privilege values.
     */
    public static boolean isExternalTableGrant(String privilege){
        boolean isFound = false;
        List sysPrivilegesValues = Arrays.asList(PermissionsOracle.getExtTablesPrivilegesValues());
        for(Iterator iter = sysPrivilegesValues.iterator(); iter.hasNext();){
            String sysPrivilege = ((String)iter.next()).trim();
            if(privilege.equals(sysPrivilege)){
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    /**
     * Lists every role visible in dba_roles as a DBObject of type ROLE, sorted by name. Each
     * entry's selection flag comes from AbstractDBMExtractionHandler.isAllSelected(). The
     * objectNames argument does not filter the result. A non-DBA user or a failed query yields an
     * empty or partial list rather than an exception.
     */
    @Override
    public List extract(Connection conn, List objectNames) throws Exception {        
        
        List list = new ArrayList();
        
        ResultSet  rs = null;
        
        if(dbaUser){
            
            Statement stmt = conn.createStatement();

            try{

                StringBuffer sbfSelect = new StringBuffer();

                sbfSelect.append("SELECT").append(' ').append("a.").append("ROLE").append(' ');
                sbfSelect.append("FROM").append(' ').append("dba_roles").append(' ').append("a").append(',');
                sbfSelect.append("dba_application_roles").append(' ').append("b").append(' ');                    
                sbfSelect.append("WHERE").append(' ');
                // The outer join to dba_application_roles mirrors the lookup in generate. Only
                // a.ROLE is selected here.
                sbfSelect.append("a.").append("ROLE").append('=').append("b.").append("ROLE").append(' ').append("(+)").append(' ');
                sbfSelect.append("ORDER BY").append(' ').append("ROLE");

                rs = stmt.executeQuery(sbfSelect.toString());

            }
            catch(SQLException sqle){

                if(sqle.getMessage().startsWith("ORA-00942")){
                    System.out.println("MOHRoleOraclev9i.extract(): " + sqle.getMessage());
                    LOGGER.error("MOHRoleOraclev9i.extract(): current connection user has no SELECT privilege on dba_roles dba_application_roles");
                }
                else{
                    System.out.println("MOHRoleOraclev9i.extract(): " + sqle.getMessage());
                    LOGGER.error("MOHRoleOraclev9i.extract():", sqle);
                }
            }
            catch(Exception e){
                System.out.println("MOHRoleOraclev9i.extract(): " + e.getMessage());
                LOGGER.error("MOHRoleOraclev9i.extract():", e);
            }

            if(rs != null){
                while(rs.next()){                       

                    String strRole = rs.getString("ROLE");

                    // Each name becomes one entry typed with OBJECT_TYPE, so generate will
                    // recognise it later.
                    list.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), strRole, OBJECT_TYPE));
                }                    

                rs.close();
            }

            stmt.close();
            
        }

        return list;
    }
    
    /**
     * Second pass over the handled roles, after generate has created them. Granted roles can only
     * be resolved to their model objects when the target role already exists in the design. For
     * each role it records role grants by object ID, then object and column privileges. Statements
     * shared with the helpers are reset first and closed at the end. Any exception is logged and
     * ends the pass.
     */
    @Override
    public void postGenerateProcessing(Connection conn){
        
        try{
        
            StorageDesign storageDesign = getStorageDesign();
            
            if(storageDesign != null && storageDesign instanceof StorageDesignOracle){
                
                ResultSet rs = null;
                
                PreparedStatement stmt = null;
                
                // Resets the helpers' cached statements so each postGenerateProcessing call
                // prepares fresh ones against conn.
                objectPrivilegesStmt = null;
                columnPrivilegesStmt = null;
                directoryPrivilegesStmt = null;
                
                // handledObjects holds entries that may have produced no model role. Those are
                // skipped when the name lookup returns null.
                for(DBObject dbo : handledObjects){
                    
                    if(dbo != null){
                        
                        RoleOraclev9i role = (RoleOraclev9i)((StorageDesignOracle)storageDesign).getRoleSet().getByName(dbo.getName());
                        
                        if(role == null){
                            continue;
                        }
                        
                        // The role-grant query is prepared once for the first role that has a
                        // model and is re-bound for each later role.
                        if(stmt == null){
                        
                            try{

                                StringBuffer sbfSelect = new StringBuffer();

                                sbfSelect.append("SELECT");
                                sbfSelect.append(' ').append(((this.dbaUser) ? "GRANTEE" : "USERNAME"));
                                sbfSelect.append(',').append("GRANTED_ROLE");
                                sbfSelect.append(',').append("ADMIN_OPTION");
                                sbfSelect.append(' ').append("FROM").append(' ');
                                sbfSelect.append(((this.dbaUser) ? "dba_role_privs" : "user_role_privs")).append(' ');
                                // The DBA form reads "SELECT GRANTEE,GRANTED_ROLE,ADMIN_OPTION
                                // FROM dba_role_privs WHERE GRANTEE= ?", returning the roles
                                // granted to this role. The other form reads user_role_privs keyed
                                // on USERNAME.
                                sbfSelect.append("WHERE").append(' ').append(((this.dbaUser) ? "GRANTEE" : "USERNAME")).append('=').append(' ').append('?').append(' ');

                                stmt = conn.prepareStatement(sbfSelect.toString());

                            }
                            catch(SQLException sqle){

                                if(sqle.getMessage().startsWith("ORA-00942")){
                                    System.out.println("MOHUserOraclev9i.review(): " + sqle.getMessage());
                                    LOGGER.error("MOHUserOraclev9i.review(): current connection user has no SELECT privilege on " + (this.dbaUser ? "dba_role_privs" : "user_role_privs"));
                                }
                                else{
                                    System.out.println("MOHUserOraclev9i.review(): " + sqle.getMessage());
                                    LOGGER.error("MOHUserOraclev9i.review():", sqle);
                                }
                            }
                            catch(Exception e){
                                System.out.println("MOHUserOraclev9i.review(): " + e.getMessage());
                                LOGGER.error("MOHUserOraclev9i.review():", e);
                            }
                        }
                        
                        // Binds the DBObject name, which generate also used as the model role's
                        // name.
                        stmt.setString(1, dbo.getName());

                        rs = stmt.executeQuery();                        

                        if(rs != null){
                            while(rs.next()){                                    

                                String strGrantedRole = rs.getString("GRANTED_ROLE");
                                String strAdminOption = rs.getString("ADMIN_OPTION");

                                // Empty granted-role names and roles that are not in the design,
                                // such as ones not selected for import, are skipped.
                                if(strGrantedRole == null || "".equalsIgnoreCase(strGrantedRole)){
                                    continue;
                                }

                                RoleOraclev9i grantedRole = (RoleOraclev9i)((StorageDesignOracle)storageDesign).getRoleSet().getByName(strGrantedRole);

                                if(grantedRole == null){
                                    continue;
                                }

                                // Grants are stored as the granted role's object ID. ADMIN_OPTION
                                // "YES" in any case routes to the admin-option list.
                                if("YES".equalsIgnoreCase(strAdminOption)){
                                    role.setRolesWithAdminOption(grantedRole.getObjectID());
                                }
                                else{
                                    role.setRoles(grantedRole.getObjectID());
                                }
                            }

                            rs.close();
                        }
                        
                        // These run after this role's role grants are recorded. They share
                        // objectPrivilegesStmt and columnPrivilegesStmt across all roles in this
                        // pass.
                        setObjectPrivileges(role, conn);
                        setColumnPrivileges(role, conn);
                    }
                }                
                
                // The local role-grant statement is closed here. The shared statements are closed
                // and nulled next, so a later call starts clean.
                if(stmt != null){
                    stmt.close();
                }
                
                if(objectPrivilegesStmt != null){
                    objectPrivilegesStmt.close();
                    objectPrivilegesStmt = null;
                }
                
                if(columnPrivilegesStmt != null){
                    columnPrivilegesStmt.close();
                    columnPrivilegesStmt = null;
                }
                
                if(directoryPrivilegesStmt != null){
                    directoryPrivilegesStmt.close();
                    directoryPrivilegesStmt = null;
                }
            }
        }
        catch(Exception e){
            // Any failure, including one from a helper, aborts the rest of the pass after logging.
            // Roles not yet reached keep only what generate set.
            LOGGER.error("MOHRoleOraclev9i.postGenerateProcessing():", e);
        }
    }

    /**
     * Returns the first permission in the design whose role and columns table are the very same
     * objects, compared with ==, as the arguments. setColumnPrivileges relies on this to keep one
     * column permission per role/table pair. It returns null when no such permission exists yet.
     */
    private PermissionsOracle getColumnPermission(StorageObject owner, TableProxyOracle table) {
        for(Iterator iter = ((StorageDesignOracle)getStorageDesign()).getPermissionsSet().iterator(); iter.hasNext();){
            PermissionsOracle permission = (PermissionsOracle)iter.next();
            if(permission.getRole() == owner && permission.getColumnsTable() == table){
                return permission;
            }
        }
        return null;
    }

}
