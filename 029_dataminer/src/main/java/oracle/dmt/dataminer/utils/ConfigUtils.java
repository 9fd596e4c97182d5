/*
 * Static helpers that probe a database connection for the data-mining repository. They read the
 * database, repository and workflow XML schema versions, check installed options, users, roles and
 * grants, and change the repository status and restricted-session mode. Most probes create a fresh
 * SQLHelper, put the statement and result set on it, and close it in a finally block or on both
 * the success and catch paths. Compatibility reads four versions through the getters here and
 * classifies the repository version against the private version tables. configureConnection runs
 * the administrative actions: it disconnects the selected folder, gets a SYS connection or dialog
 * settings depending on the RunMode, and hands off to ConfigurationWorkerDialog.
 */
package oracle.dmt.dataminer.utils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.ide.Context;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.Version;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

/*
 * Static methods for repository configuration
 */
public final class ConfigUtils {
    
    /**
     * Selects the branch taken in configureConnection. GRANTS and the three repository modes need
     * a SYSDBA connection. INSTALLSCHEMA gets its connection and tablespace names from
     * ConfigurationSettingsDialog.
     */
    public static enum RunMode { INSTALLSCHEMA, GRANTS, UPGRADE_REPOS, MIGRATE_REPOS, DROP_REPOS};
     
    /**
     * Result of isTextAndXMLDBInstalled, with one value for each combination of the XDB and CTXSYS
     * users being present or absent.
     */
    public static enum TextAndXMLDBState {NONE, TEXT_ONLY, XML_DB_ONLY, BOTH}
    
    // Is there a version check that should be implemented here?
    public static Version getDatabaseVersion(Connection conn) throws Exception {
        // Only the first row whose product name starts with 'Oracle Database 1' is read. When no
        // row matches, null is returned, and isCompatibleDatabase treats that as incompatible.
        SQLHelper sqlh = new SQLHelper();
        Version v = null;
        String version = null;
        try {
            String sql = "SELECT VERSION FROM PRODUCT_COMPONENT_VERSION WHERE PRODUCT like 'Oracle Database 1%'";
            sqlh.stmt = conn.createStatement();
            // The SQL has no parameters, so a plain Statement is stored on the helper so that
            // close can release it.
            sqlh.rs = sqlh.stmt.executeQuery (sql);
            if (sqlh.rs.next()) {
                version = sqlh.rs.getString ("VERSION");
                v = new Version (version);               
            }
        }
        finally {
            // Closing in finally releases the helper's resources even when the query or the
            // Version parse throws; the exception still reaches the caller.
            sqlh.close ();
        }
        return v;
    }
    
    public static boolean isCompatibleDatabase (Connection conn) throws Exception {
        Version v = getDatabaseVersion (conn);
        // If we couldn't figure it out, say it is not compatible.
        if (v == null) return (false);
        // The '12.' prefix keeps the dot, so only major version 12 matches here, while '11.2'
        // covers the 11.2 patch levels.
        if ((v.toCanonicalString().startsWith ("11.2")) ||
            (v.toCanonicalString().startsWith ("12."))) {
            return (true);
        }
        return (false);
    }
    
    /**
     * Decides whether a workflow schema version fits the repository's recorded WF_VERSION. Trace:
     * repository 11.2.1.1.1 with schemasVersion 11.2.0.1.9 passes at the first check. Repository
     * 11.2.0.1.9 with 11.2.1.1.2 fails, because no branch pairs those two.
     */
    public static boolean isCompatibleXmlSchemaVersion(Connection conn, Version schemasVersion) throws Exception {
        // The repository version is read before any check. A query failure therefore throws even
        // when schemasVersion alone would have been accepted.
        Version xmlSchemaVersion = ConfigUtils.getXmlSchemaVersion(conn);

        // A schemasVersion of 11.2.0.1.9 is accepted whatever the repository version is.
        if (schemasVersion.toCanonicalString().startsWith("11.2.0.1.9"))
            return true;

        // Repository 11.2.0.1.9 also accepts 11.2.1.1.1.
        if (xmlSchemaVersion.toCanonicalString().startsWith("11.2.0.1.9") &&
            schemasVersion.toCanonicalString().startsWith("11.2.1.1.1"))
            return true;

        if (xmlSchemaVersion.toCanonicalString().startsWith("11.2.1.1.1") &&
            (schemasVersion.toCanonicalString().startsWith("11.2.0.1.9") || schemasVersion.toCanonicalString().startsWith("11.2.1.1.1")))
            return true;

        // Repository 11.2.1.1.2 accepts the three versions up to and including its own. Any
        // repository version not named in these branches, such as 11.2.1.1.3, accepts only
        // 11.2.0.1.9.
        if (xmlSchemaVersion.toCanonicalString().startsWith("11.2.1.1.2") &&
            (schemasVersion.toCanonicalString().startsWith("11.2.0.1.9") || schemasVersion.toCanonicalString().startsWith("11.2.1.1.1") || schemasVersion.toCanonicalString().startsWith("11.2.1.1.2")))
                return true;
                
        return false;
    }

    /**
     * Check if the Oracle Data Mining option is active for the database.
     * 
     * @param conn
     *            Connection
     * @return boolean result:
     *            true if Oracle Data Mining is active for the database.
     *            false otherwise.
     * @exception
     *            Exception for sql errors
     */
    public static boolean isDataMiningOptionInstalled (Connection conn) throws Exception {
        boolean result = false;
        // Only the first row for this parameter is examined. A missing row, a null value or any
        // value other than TRUE (compared case-insensitively) leaves the result false.
        final String queryStatement = "select value from v$option where parameter = 'Data Mining'";
        SQLHelper sqlh = new SQLHelper();
        try {
            sqlh.pstmt = conn.prepareStatement (queryStatement);
            sqlh.rs = sqlh.pstmt.executeQuery ();
            if (sqlh.rs.next()) {
                String optionIsInstalled = sqlh.rs.getString (1);
                if (optionIsInstalled != null && optionIsInstalled.equalsIgnoreCase("TRUE")) {
                    result = true;
                }
            }
        } finally {
            sqlh.close();
        }
        return (result);
    }

    /**
     * Check if the Oracle Data Mining schema is installed for the database.
     * 
     * @param conn
     *            Connection
     * @return boolean result:
     *            true if odmr schema is installed for the database.
     *            false otherwise
     * @exception
     *            Exception for sql errors
     */
    public static boolean isDataMinerSchemaInstalled (Connection conn) throws Exception {
        boolean result = false;
        // Any odmr.xsd schema registration visible to this user counts as installed, whichever
        // owner registered it.
        final String queryStatement = "select OWNER from ALL_XML_SCHEMAS where SCHEMA_URL like '%odmr.xsd'";
        SQLHelper sqlh = new SQLHelper();
        try {
            sqlh.pstmt = conn.prepareStatement (queryStatement);
            sqlh.rs = sqlh.pstmt.executeQuery ();
           if (sqlh.rs.next ()) {
                String optionIsInstalled = sqlh.rs.getString (1);
                // A non-null owner in the first row is enough; the owner's value is not otherwise
                // used.
                if (optionIsInstalled != null) {
                    result = true;
                }
            }
        } finally {
           sqlh.close ();
        }
        return (result);
    }

    /*
     * Checks if the XDB and CTXSYS users exist and returns: BOTH for both exist,
     * NONE for neither exists, TEXT_ONLY for CTXSYS exists only, XML_DB_ONLY for XDB exists
     * only.
     */
    public static TextAndXMLDBState isTextAndXMLDBInstalled (Connection conn) throws Exception {
        // Each flag is set to 1 when its user name is seen, so the rows may arrive in either
        // order.
        int ctxsysFound = 0;
        int xdbFound = 0;

        TextAndXMLDBState status = null;
        
        final String queryStatement = "select username from ALL_USERS\n"+
                                      "where username in ('XDB','CTXSYS')";
        SQLHelper sqlh = new SQLHelper();
        String v = "";
        
        try {
            sqlh.pstmt = conn.prepareStatement (queryStatement);
            sqlh.rs = sqlh.pstmt.executeQuery ();
            while (sqlh.rs.next()) {
                  v = sqlh.rs.getString (1);
                  // This is an exact, case-sensitive comparison; the IN list already limits the
                  // rows to these two names.
                  if (v.compareTo ("XDB") == 0) {
                      xdbFound = 1;
                  } else if (v.compareTo ("CTXSYS") == 0) {
                      ctxsysFound = 1;
                  }
            }
            // If both exist, return BOTH
            if (xdbFound != 0 && ctxsysFound != 0) {
               // The four flag combinations map one-to-one onto the four enum values.
               status = TextAndXMLDBState.BOTH;
               // If neither exists, return NONE
            } else if (xdbFound == 0 && ctxsysFound == 0) {
               status = TextAndXMLDBState.NONE;
               // If XDB exists, return XML_DB_ONLY
            } else if (xdbFound != 0 && ctxsysFound == 0) {
               status = TextAndXMLDBState.XML_DB_ONLY;
               // If CTXSYS exists, return TEXT_ONLY
            } else if (xdbFound == 0 && ctxsysFound != 0) {
               status = TextAndXMLDBState.TEXT_ONLY;
            } else {
               status = TextAndXMLDBState.NONE;
            }
        } finally {
           sqlh.close ();
        }
        return status;
    }

    /**
     * True when the ODMRUSER role appears among the current user's granted roles, or on either
     * side of a role-to-role grant in role_role_privs.
     */
    public static boolean isODMPrivsPresent (Connection conn) throws Exception {

        boolean result = false;

        SQLHelper sqlh = new SQLHelper();    

        try {
            // The CASE turns every matching row into the constant 'ODMRUSER'. COUNT(DISTINCT ...)
            // therefore gives 1 when at least one such row exists and 0 otherwise, however many
            // grants produce it.
            sqlh.pstmt = conn.prepareStatement
                ("SELECT COUNT (DISTINCT (\n" +
                 "  CASE\n" +
                 "    WHEN privilege = 'ODMRUSER' THEN 'ODMRUSER'\n" +
                 "    ELSE NULL\n" +
                 "  END)) PRIVILEGE FROM (\n" +
                 "          SELECT ROLE AS PRIVILEGE FROM (         select role as ROLE from role_role_privs\n" +
                 "         UNION\n" +
                 "         select granted_role as ROLE from role_role_privs         UNION\n" +
                 "         select granted_role as ROLE from user_role_privs )         ROLES_QUERY \n" +
                 "      WHERE ROLE IN ('ODMRUSER'))");
            
            sqlh.rs = sqlh.pstmt.executeQuery ();
            if (sqlh.rs.next()) {
                // With only one distinct constant, the count can only be 0 or 1, so 1 is the sole
                // success value.
                if (sqlh.rs.getInt (1) == 1) {
                    result = true;
                }
            }
        } finally {
            sqlh.close();
        }
    
        return (result);
    }

    /**
     * Returns owner-qualified names, such as ODMRSYS.APPLY_PROG or CTXSYS.CTX_DDL, for the listed
     * objects the current user has not been granted by ODMRSYS or CTXSYS. An empty list means
     * every listed object has some grant from them.
     */
    public static ArrayList<String> isODMUserPrivsPresent(Connection conn) throws Exception {
        ArrayList<String> al = new ArrayList<String>();
        SQLHelper sqlh = new SQLHelper();
        try {
            // Objects used by Data Miner, minus those already granted to the user by ODMRSYS or CTXSYS.
            sqlh.pstmt = conn.prepareStatement("select OWNER, TABLE_NAME from (\n" +
                                               "select 'ODMRSYS' OWNER, 'AGGREGATION_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'ANOMALY_BUILD_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'APPLYTEXT_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'APPLY_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'ASSOC_BUILD_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'BUILDTEXT_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'BUILDTEXT_REF_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'CLASS_BUILD_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'CLEANUP_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'CLUST_BUILD_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'COLUMNFILTER_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'CREATETABLE_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'DATAPROFILE_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'DATASOURCE_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'FEATURE_BUILD_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'FILTERDETAILS_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'JOIN_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'MODELDETAILS_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'MODEL_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'ODMR_ENGINE_TEXT' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'REGRESS_BUILD_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'ROWFILTER_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'SAMPLE_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'START_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'SUBFLOW_CLEANUP_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'SUBFLOW_START_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'TEST_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'TEXT_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'TRANSFORMATIONS_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'ODMRSYS' OWNER, 'UPDATETABLE_PROG' TABLE_NAME from dual\n" +
                                               "UNION\n" +
                                               "select 'CTXSYS' OWNER, 'CTX_DDL' TABLE_NAME from dual)\n" +
                                               "MINUS\n" +
                                               "select OWNER, TABLE_NAME from user_tab_privs where grantor = 'ODMRSYS' OR grantor = 'CTXSYS'\n");
            sqlh.rs = sqlh.pstmt.executeQuery();
            while (sqlh.rs.next()) {
                // Entries are joined as OWNER.TABLE_NAME. MINUS also removes duplicate rows, so
                // each name appears at most once.
                al.add(sqlh.rs.getString("OWNER") + "." +
                       sqlh.rs.getString("TABLE_NAME"));
            }
        } finally {
            sqlh.close();
        }
        return al;
    }

    /**
     * Returns false for connections configured with the SYSDBA role or the user ODMRSYS, keeping
     * both out of use as ordinary user connections; every other connection returns true.
     */
    public static Boolean isValidUserConnection(String connName) throws ConnectionException {
        Boolean result = true;
        Properties defaultProps = 
            (Properties)DatabaseConnections.getInstance().getProperties(connName).clone();
        // The role check is case-insensitive and guarded against null, since a connection may have
        // no role property.
        String role =   (String)defaultProps.get("role");
        String user =   (String)defaultProps.get("user");
        if ((role != null && role.equalsIgnoreCase("SYSDBA")) || user.equalsIgnoreCase("ODMRSYS")) {
            result = false;
        } 
        return result;
    }

    /**
     * Workflow XML schema version of this client, reported through getCurrentXMLSchemaInClient.
     */
    private static final Version CURRENT_WF_SCHEMA_IN_CLIENT       = new Version("11.2.1.1.1");
    /**
     * The one repository version that initCompatibilityLevel classifies as COMPATIBLE. A version
     * that compares greater than it means the repository is newer than the client.
     */
    private static final Version KNOWN_RELEASE_COMPATIBLE          = new Version ("11.2.1.1.5");
    /**
     * Released repository versions classified as NOT_COMPATIBLE_UPGRADABLE.
     * isReleaseWithNoMigration also matches against this list.
     */
    private static final Version[] KNOWN_RELEASES_REQUIRE_UPGRADE   = {new Version ("11.2.0.1.9"), new Version ("11.2.0.1.10"),
                                                                       new Version ("11.2.0.1.11"), new Version ("11.2.0.1.12"),
                                                                       new Version ("11.2.0.1.13"), new Version ("11.2.1.1.1"), 
                                                                       new Version ("11.2.1.1.2"), new Version ("11.2.1.1.3"), 
                                                                       new Version ("11.2.1.1.4")};
    /**
     * This list is empty, so with the lists as they stand initCompatibilityLevel never assigns
     * NOT_COMPATIBLE_MIGRATABLE.
     */
    private static final Version[] KNOWN_RELEASES_REQUIRE_MIGRATION = {};
    /**
     * Early versions that classify as NOT_COMPATIBLE_OVERWRITE; isAlphaRelease matches against
     * them.
     */
    private static final Version[] KNOWN_ALPHA_RELEASES             = {new Version ("11.2.0.1.0"), new Version ("11.2.0.1.1"),
                                                                       new Version ("11.2.0.1.2"), new Version ("11.2.0.1.3"),
                                                                       new Version ("11.2.0.1.4"), new Version ("11.2.0.1.5"),
                                                                       new Version ("11.2.0.1.6"), new Version ("11.2.0.1.7"),
                                                                       new Version ("11.2.0.1.8")};

    public static String getCurrentRepositoryVersion() {
        // Returns the string form of the version that initCompatibilityLevel accepts as
        // compatible.
        return KNOWN_RELEASE_COMPATIBLE.toString(); 
    }

    public static String getCurrentXMLSchemaInClient() {
        return CURRENT_WF_SCHEMA_IN_CLIENT.toString();
    }

    /**
     * Reads the VERSION property from the repository properties table and returns null when no row
     * exists.
     */
    public static Version getReposVersion(Connection conn) throws Exception {
        Version v = null;
        SQLHelper sqlh = new SQLHelper();
        try {
            // The table name is unqualified, so it resolves in the connecting user's namespace.
            final String queryStatement = "SELECT PROPERTY_STR_VALUE FROM ODMR_REPOSITORY_PROPERTIES WHERE PROPERTY_NAME='VERSION'";
            sqlh.pstmt = conn.prepareStatement (queryStatement);
            sqlh.rs = sqlh.pstmt.executeQuery ();
            if (sqlh.rs.next ()) {
               String version = sqlh.rs.getString(1);
               v = new Version (version);
            } 
        } finally {
           sqlh.close ();
        }
        return v;
    } 

    /**
     * Builds the client version from the version of the registered oracle.dmt.dataminer IDE
     * extension, copied through its int array into a Version.
     */
    public static Version getClientVersion() {
        ExtensionRegistry er = ExtensionRegistry.getExtensionRegistry();
        int[] dataminerVersion = er.findExtension("oracle.dmt.dataminer").getVersion().toIntArray();
        Version devtoolsVersion = new Version(dataminerVersion);
        return devtoolsVersion;
    }

    /**
     * Reads the WF_VERSION property. Both a missing row and a null value yield 11.2.0.1.9, so
     * callers always get a non-null Version when the query succeeds.
     */
    public static Version getXmlSchemaVersion(Connection conn) throws Exception {
        SQLHelper sqlh = new SQLHelper();
        Version v = null;
        try {
            final String queryStatement = "SELECT PROPERTY_STR_VALUE FROM ODMR_REPOSITORY_PROPERTIES WHERE PROPERTY_NAME='WF_VERSION'";
            sqlh.pstmt = conn.prepareStatement (queryStatement);
            sqlh.rs = sqlh.pstmt.executeQuery ();
                
            if (sqlh.rs.next ()) {
               String version = sqlh.rs.getString(1);
               // A row holding NULL gets the same default as a missing row.
               if (version == null)
                   version = "11.2.0.1.9";
               v = new Version (version);
            } else { // If no rows, return 11.2.0.1.9
               v = new Version("11.2.0.1.9");
            }
        } finally  {
           sqlh.close ();
        }
        return v;
    }

    /**
     * Runs one RunMode action and returns the worker dialog's result. Returns false when
     * disconnecting fails, no SYS connection can be opened, the settings dialog's invoke returns
     * false, or a repository mode finds workflows not inactive.
     */
    public static boolean configureConnection (Context context,
                                               String connectionName,
                                               RunMode mode) {
        // A null context is allowed and skips the disconnect. A non-null context must select a
        // ConnectionFolder, or the method throws.
        if (context != null && ! (context.getNode() instanceof ConnectionFolder)) {
            throw new RuntimeException ("Unexpected Node Type");
        }
        if (context != null) {
            ConnectionFolder cf = (ConnectionFolder) context.getNode();
            try {
                // The folder is disconnected before any configuration work begins. A failure is
                // shown in a dialog and ends the action.
                cf.disconnect ();
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e);
	        return (false);
            }
        }
        ConfigurationWorkerDialog cwd = null;
        if (mode == RunMode.GRANTS) {
            // getSysConnection has already shown an error dialog when it returns null, so only
            // false is returned here.
            Connection sqlConnection = getSysConnection (connectionName);
            if (sqlConnection == null) {
                return (false);
            }

            // GRANTS passes no tablespace names; only INSTALLSCHEMA supplies them.
            cwd = new ConfigurationWorkerDialog (sqlConnection,
                                                 connectionName,
                                                 mode, null, null, context);
        } else if (mode == RunMode.INSTALLSCHEMA) {
            // The settings dialog supplies the connection and the default and temporary tablespace
            // names. When invoke returns false, the action ends.
            ConfigurationSettingsDialog csd =
                new ConfigurationSettingsDialog (context);
            if (! csd.invoke()) {
                return (false);
            }
            cwd = new ConfigurationWorkerDialog (csd.getConnection(),
                                                 connectionName,
                                                 mode,
                                                 csd.getDefaultTablespaceName(),
                                                 csd.getDefaultTempTablespaceName(), context);

        } else if (mode == RunMode.UPGRADE_REPOS || mode == RunMode.DROP_REPOS || mode == RunMode.MIGRATE_REPOS) {
            Connection sqlConnection = getSysConnection (connectionName);
            if (sqlConnection == null) {
                return false;
            }
            // If not all workflows are inactive, then can't drop the ODMRSYS repository, upgrade it, or migrate it
            //
            if (!ConfigUtils.areWorkflowsInactive (sqlConnection)) {
                // The check runs on the SYS connection before the worker dialog exists, so
                // workflows that are not inactive block upgrade, migration and drop alike.
                MessageDialog.error(Ide.getMainWindow(), UtilsLrb.get("WORKFLOWS_ARE_NOT_ALL_INACTIVE"), UtilsLrb.get("WIZARD_TITLE"), null);
                return false;
            }
            cwd = new ConfigurationWorkerDialog (sqlConnection,
                                                 connectionName,
                                                 mode, null, null, context);
        }
        // Each of the five RunMode values has a branch that creates the worker dialog, and its
        // result becomes the method's result.
        return (cwd.getResult());
    }

    /**
     * Opens a SYSDBA connection as SYS for the named connection. On any exception it shows a
     * dialog and returns null, which configureConnection treats as an aborted action.
     */
    private static Connection getSysConnection (String connectionName) {
        Connection sqlConnection = null; 
        try {
            sqlConnection = ConnectionFolder.getSYSDBAConnection(connectionName, "SYS");
        } catch (Exception e) {
            // Report that the connection could not be made
            ExceptionDialog.showExceptionDialog (Ide.getMainWindow(), e,
                                                 BuildEditorLrb.get ("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                 BuildEditorLrb.get ("DATA_USAGE_DIALOG_FAIL_MSG"),
                                                 (String)null);
        }
        return (sqlConnection);
    }
 
    /**
     * Looks the name up in dba_users through a bind variable and returns true only if a row is
     * found. A null connection or any exception gives false, including when dba_users cannot be
     * read.
     */
    public static boolean dbHasSchema(Connection conn, String schemaName) {
        boolean result = false;

        // This return comes before the helper is created, so there is nothing to close.
        if (conn == null) {
            return result;
        }
        SQLHelper sqlh = new SQLHelper();
        try {
            String statement = "select username from  dba_users where username = ?";
            sqlh.pstmt = conn.prepareStatement (statement);
            sqlh.pstmt.setString (1, schemaName);
            sqlh.rs = sqlh.pstmt.executeQuery ();
           if (sqlh.rs.next()) {
              result = true;
           }
           // close is called on both paths because the catch swallows the exception instead of
           // rethrowing it.
           sqlh.close ();
        } catch (Exception e) {
            sqlh.close ();
        }
        return result;
    }

    /**
     * True only when REPOSITORY_STATUS reads exactly LOADED. Any query failure, including a
     * missing table, gives false, while a null connection throws.
     */
    public static boolean isODMRSYSLoaded(Connection conn) {
        boolean result = false; 

        if (conn == null) {
           throw new RuntimeException ("Null connection not expected");
        }
        String statement = "SELECT PROPERTY_STR_VALUE FROM ODMR_REPOSITORY_PROPERTIES WHERE PROPERTY_NAME = 'REPOSITORY_STATUS' AND PROPERTY_STR_VALUE = 'LOADED'";
        SQLHelper sqlh = new SQLHelper();
        try {
            sqlh.pstmt = conn.prepareStatement (statement);
            sqlh.rs = sqlh.pstmt.executeQuery ();
            if (sqlh.rs.next()) {
               result = true;
            }
            sqlh.close ();
        } catch (Exception e) {
            sqlh.close ();
        }
        return result;
    }

    /**
     * Checks for exactly NOT_LOADED. Because failures also return false, this method and
     * isODMRSYSLoaded can both be false for one connection, for example when the status row is
     * absent or holds another value.
     */
    public static boolean isODMRSYSNotLoaded(Connection conn) {
        boolean result = false; 
        
        if (conn == null) {
            throw new RuntimeException ("Null connection not expected");
        }
        
        String statement = "SELECT PROPERTY_STR_VALUE FROM ODMR_REPOSITORY_PROPERTIES WHERE PROPERTY_NAME = 'REPOSITORY_STATUS' AND PROPERTY_STR_VALUE = 'NOT_LOADED'";
        SQLHelper sqlh = new SQLHelper();
        try {
            sqlh.pstmt = conn.prepareStatement (statement);
            sqlh.rs = sqlh.pstmt.executeQuery ();
            if (sqlh.rs.next()) {
               result = true;
            }
            sqlh.close ();
        } catch (Exception e) {
            sqlh.close ();
        }
        return result;
    }

    /**
     * Counts ODMRSYS workflows whose status is anything other than INACTIVE, STOPPED or STOPPING.
     * Returns true only for a count of zero, so a single RUNNING workflow makes it false.
     */
    public static boolean areWorkflowsInactive (Connection conn) {
        boolean result = false; 
        
        if (conn == null) {
            throw new RuntimeException ("Null connection not expected");
        }
        
        // The quoted identifiers name the ODMRSYS schema explicitly, so the check works from the
        // SYS connection that configureConnection passes in.
        String statement =  "SELECT count(*) WORKFLOWS_NOT_INACTIVE " +
                            "from \"ODMRSYS\".\"ODMR$WORKFLOWS\" " + 
                            "where status not in ('INACTIVE','STOPPED','STOPPING')";
        
        SQLHelper sqlh = new SQLHelper();
        try {
            int count = 0;
            sqlh.pstmt = conn.prepareStatement (statement);
            sqlh.rs = sqlh.pstmt.executeQuery ();
            // A COUNT(*) query without GROUP BY returns exactly one row, so the result of next is
            // not checked.
            sqlh.rs.next();
            count = sqlh.rs.getInt ("WORKFLOWS_NOT_INACTIVE");
            result = (count == 0);
            sqlh.close ();
        } catch (Exception e) {
            // Error 942 on the workflow table is read as no workflows and returns true. Any other
            // failure returns false, which makes configureConnection refuse the action.
            int ERROR_CODE_TABLE_NOT_FOUND = 942;
            if (e instanceof java.sql.SQLException && 
                ((java.sql.SQLException)e).getErrorCode() == ERROR_CODE_TABLE_NOT_FOUND) {      
                result = true; //if the odmr$workflows table does not exist then there are no workflows and we are OK.
            }
            sqlh.close ();
        }
        return result;
    }

    /**
     * Writes the status into REPOSITORY_STATUS and returns true only when exactly one row changed.
     * Zero or several rows, a null connection or an exception all give false. No commit is issued
     * here, so whether the change persists depends on the connection's commit mode.
     */
    public static boolean setODMRSYSStatus(Connection conn, String status) {
        boolean result = false; 
        
        if (conn == null) {
            return result;
        }
        SQLHelper sqlh = new SQLHelper();
        try {
            String statement = "UPDATE ODMRSYS.ODMR$REPOSITORY_PROPERTIES\n"+
                               "   SET PROPERTY_STR_VALUE = ? " +
                               "   WHERE PROPERTY_NAME = 'REPOSITORY_STATUS'";
            sqlh.pstmt = conn.prepareStatement (statement);
            // The status is bound as a parameter rather than concatenated into the SQL.
            sqlh.pstmt.setString (1, status);
            int count = sqlh.pstmt.executeUpdate ();
            if (count == 1) {
               result = true;
            }
            sqlh.close ();
        } catch (Exception e) {
            sqlh.close ();
        }
        return result;
    }

    /**
     * Uses executeUpdate() on the prepared statement. ALTER SYSTEM returns 0,
     * which is taken as success.
     */
    public static boolean setDBRestricted(Connection conn, boolean restricted) {
        boolean result = false; 
        
        if (conn == null) {
            return result;
        }
        SQLHelper sqlh = new SQLHelper();
        try {
            String statement;
            // The flag chooses between the enable and disable forms of the fixed statement, which
            // takes no parameters.
            if (restricted) {
                statement = "alter system enable restricted session";
            }
            else {
                statement = "alter system disable restricted session";
            }

            sqlh.pstmt = conn.prepareStatement (statement);
            int count = sqlh.pstmt.executeUpdate ();
            // A failure such as missing privilege lands in the catch and leaves the result false.
            if (count == 0) {
               result = true;
            }
            sqlh.close ();
        } catch (Exception e) {
            sqlh.close ();
        }
        return result;
    }

    /**
     * True when the version, cut to at most five components, equals an entry of
     * KNOWN_RELEASES_REQUIRE_UPGRADE. For example 11.2.1.1.3.0 becomes 11.2.1.1.3 and returns
     * TRUE.
     */
    public static Boolean isReleaseWithNoMigration (Version version) {
        Boolean result = Boolean.FALSE;
        // Only the first five version levels are compared.
        int[] vers = version.toIntArray();
        Version dropLast;
        // Only versions with more than five components are truncated; shorter ones are compared as
        // given.
        if (vers.length > 5) {       
            int[] vi = Arrays.copyOf(vers,5);
            dropLast = new Version(vi);
        } else
            dropLast = version;
        
        // The first equal entry sets TRUE and ends the loop; no match leaves FALSE.
        for (int i=0; i< KNOWN_RELEASES_REQUIRE_UPGRADE.length; i++) {
            if (dropLast.equals(KNOWN_RELEASES_REQUIRE_UPGRADE[i])) {
                    result = Boolean.TRUE;
                    break;
            }
        };
        return result;
    }
        
    /**
     * Uses the same five-component truncation, matched against KNOWN_ALPHA_RELEASES. For example
     * 11.2.0.1.8.1 becomes 11.2.0.1.8 and returns TRUE.
     */
    public static Boolean isAlphaRelease (Version version) {
        Boolean result = Boolean.FALSE;
        int[] vers = version.toIntArray();
        Version dropLast;
        if (vers.length > 5) {       
            int[] vi = Arrays.copyOf(vers,5);
            dropLast = new Version(vi);
        } else
            dropLast = version;
        
        for (int i=0; i< ConfigUtils.KNOWN_ALPHA_RELEASES.length; i++) {
            if (dropLast.equals(ConfigUtils.KNOWN_ALPHA_RELEASES[i])) {
                result = Boolean.TRUE;
                break;
            }
        }
        return result;
    }
    
    /**
     *  Compatibility information for a client/schema pair. 
     **/
    public static class Compatibility {
        //
        // COMPATIBLE: The schema version's workflows work with the client version.
        //
        public static final int COMPATIBLE                         = 1;
        //
        // NOT_COMPATIBLE_OLD_CLIENT: The schema version is newer than the client version. 
        //
        public static final int NOT_COMPATIBLE_OLD_CLIENT         = 2;
        //
        // NOT_COMPATIBLE_UPGRADABLE: The schema version can be upgraded to work with the client.
        //
        public static final int NOT_COMPATIBLE_UPGRADABLE          = 3;
        //
        // NOT_COMPATIBLE_MIGRATABLE: The schema version can be migrated to work with the client.
        //
        public static final int NOT_COMPATIBLE_MIGRATABLE          = 4;
        //
        // NOT_COMPATIBLE_OVERWRITE: The schema version is a known alpha release.
        //
        public static final int NOT_COMPATIBLE_OVERWRITE           = 5; 
        //
        // NOT_COMPATIBLE: The schema version is older than the client version, but not one with known changes, so not migratable.
        //
        public static final int NOT_COMPATIBLE                     = 6;
        //
        // DB_NOT_COMPATIBLE_XML_SCHEMA_112019: The schema version is the KNOWN_RELEASE_COMPATIBLE Data Miner client version,
        // but the XML schema version is 11.2.0.1.9 and the database version is neither 11.2.0.1 nor 11.2.0.2.
        //
        public static final int DB_NOT_COMPATIBLE_XML_SCHEMA_112019 = 7;
        //
        private Version                         clientVersion = null;   
        /**
         * The repository VERSION property, which is the value that initCompatibilityLevel
         * classifies.
         */
        private Version                         reposVersion = null; 
        /**
         * The WF_VERSION property, defaulting to 11.2.0.1.9, read by
         * detectedDBUpgradeAndXMLSchemaBug through its getter.
         */
        private Version                         xmlSchemaVersion = null;
        private Version                         dbVersion = null;
        /**
         * One of the constants above, assigned once by initCompatibilityLevel.
         */
        private int                             compatibilityLevel;
        
        /**
         * Fills all four version fields before classifying, because classifying
         * KNOWN_RELEASE_COMPATIBLE reads the XML schema and database versions through the getters.
         * Query exceptions reach the caller.
         */
        public static Compatibility getCompatibility (Connection conn) throws Exception {
            Compatibility c = new Compatibility();
            c.clientVersion = ConfigUtils.getClientVersion();
            c.reposVersion = ConfigUtils.getReposVersion(conn);
            c.xmlSchemaVersion = ConfigUtils.getXmlSchemaVersion(conn);
            c.dbVersion = ConfigUtils.getDatabaseVersion(conn);
            Compatibility.initCompatibilityLevel (c,c.reposVersion);
            return c;
        }
        
        /**
         * Tests in a fixed order and stops at the first hit: exact match with
         * KNOWN_RELEASE_COMPATIBLE, then the upgrade, migration and alpha lists, then greater than
         * compatible. For example 11.2.1.1.3 gives NOT_COMPATIBLE_UPGRADABLE and 11.2.0.1.4 gives
         * NOT_COMPATIBLE_OVERWRITE.
         */
        private static void initCompatibilityLevel (Compatibility compatibility, Version v) {
            if (v.equals(ConfigUtils.KNOWN_RELEASE_COMPATIBLE)) {
                compatibility.compatibilityLevel = COMPATIBLE;
                // Even the compatible repository version is reclassified when the schema and
                // database versions match the case checked below.
                if (detectedDBUpgradeAndXMLSchemaBug(compatibility)) {
                    compatibility.compatibilityLevel = DB_NOT_COMPATIBLE_XML_SCHEMA_112019;
                }
                return;
            }
            for (Version release: ConfigUtils.KNOWN_RELEASES_REQUIRE_UPGRADE) {
                if (v.equals(release)) { 
                    compatibility.compatibilityLevel = NOT_COMPATIBLE_UPGRADABLE;
                    return;
                }
            }    
            for (Version release: ConfigUtils.KNOWN_RELEASES_REQUIRE_MIGRATION) {
                if (v.equals(release)) { 
                    compatibility.compatibilityLevel = NOT_COMPATIBLE_MIGRATABLE;
                    return;
                }
            }    
            for (Version release: ConfigUtils.KNOWN_ALPHA_RELEASES) {
                if (v.equals(release)) {
                    compatibility.compatibilityLevel = NOT_COMPATIBLE_OVERWRITE;
                    return;
                }
            }
            // Only versions found in none of the lists reach this comparison; one ordered after
            // 11.2.1.1.5 means the client is the older side.
            if (v.compareTo(ConfigUtils.KNOWN_RELEASE_COMPATIBLE) > 0) {
                compatibility.compatibilityLevel = NOT_COMPATIBLE_OLD_CLIENT;
                return;
            }
            // This is the fall-through for unlisted versions that do not compare greater than
            // KNOWN_RELEASE_COMPATIBLE.
            compatibility.compatibilityLevel = NOT_COMPATIBLE;
        }
         
        private static boolean detectedDBUpgradeAndXMLSchemaBug (Compatibility c) {
            boolean result = false;
            //
            // This will detect this case:
            //    XML schema version is 11.2.0.1.9
            //    Database version is neither 11.2.0.1 nor 11.2.0.2
            //
            if (new Version("11.2.0.1.9").equals (c.getXmlSchemaVersion())) {
                Version dbVersion = c.getDBVersion();
                if (dbVersion.toCanonicalString().startsWith("11.2.0.1") ||
                    dbVersion.toCanonicalString().startsWith("11.2.0.2")) {
                    result = false;
                } else
                    result = true;
            } 
            return result;
        }
        
        /**
         * Holds one of the seven constants above once getCompatibility has returned.
         */
        public int getCompatibilityLevel() {
            return compatibilityLevel;
        }
        
        /**
         * The extension version read in getCompatibility; initCompatibilityLevel does not compare
         * it.
         */
        public Version getClientVersion() {
            return clientVersion;
        }
        
        public Version getReposVersion() {
            return reposVersion;
        }
        
        public Version getXmlSchemaVersion() {
            return xmlSchemaVersion;
        }
        
        public Version getDBVersion() {
            return dbVersion;
        }
    }
}
