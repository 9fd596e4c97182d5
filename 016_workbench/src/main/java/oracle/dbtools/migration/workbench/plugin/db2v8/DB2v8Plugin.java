/*
 * Adds DB2 version 8 behaviour on top of DB2Plugin. It claims platforms whose name starts with the
 * plugin's platform name and whose major version is 8. It supplies an offline capturer whose
 * script bundle depends on the version argument it is given. It also supplies an online capturer
 * whose view, trigger and schema queries read the DB2 catalog, filling in ${schema} and ${table}
 * from the CaptureContext. Both capturers are anonymous subclasses built fresh on each factory
 * call.
 */
package oracle.dbtools.migration.workbench.plugin.db2v8;

import java.sql.Connection;

import oracle.dbtools.migration.capture.CaptureContext;
import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.offline.Db2OfflineCapturer;
import oracle.dbtools.migration.workbench.plugin.DB2Capturer;
import oracle.dbtools.migration.workbench.plugin.DB2OnlineCapturer;
import oracle.dbtools.migration.workbench.plugin.DB2Plugin;

/**
 * DB2v8 vendor plugin for the migration workbench
 * 
 */
public class DB2v8Plugin extends DB2Plugin {

	public MigrationPlugin.PluginSupportLevel getPlatformSupportLevel(String platformName,
        int majorVersion, int minorVersion, String platformDetails) {
		// Any minor version passes, so 8.1 and 8.2 get the preferred level, while 9 or later gets
		// SUPPORT_LEVEL_NONE here.
		if(platformName.startsWith(getPlatformName()) && majorVersion==8) {
			return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_PREFERRED_VERSION;
		}
				
		return MigrationPlugin.PluginSupportLevel.SUPPORT_LEVEL_NONE;
	}

	public OfflineCapturer getOfflineCapturer() {
		return new Db2OfflineCapturer() {

			
			@Override
			protected String[] getFilesToWrite(int version) {
				String files[] = null;
				// Shared directory prefix that is joined to every file name returned below.
				String PSBDir = "/oracle/dbtools/migration/workbench/db2v8/resources/";
				// platform 2 gets the shell scripts, any other platform the batch file
				if(version==2) {
					// Version 2 yields four entries and every other value yields two.
					files = new String[] {  PSBDir + "startDump.sh",
										PSBDir + "getForeignKeys.sh",
										PSBDir + "getProcedures.sh",
										PSBDir + "db2v8.ocp"};
				}else {
					// db2v8.ocp is in both lists, so it is written whatever the version.
					files = new String[] {  PSBDir + "startDump.bat",
										PSBDir + "db2v8.ocp"};
				}

				return files;
			}

			
			@Override
			public String getModelName() throws CaptureException {
				// Fixed label that does not depend on the captured database.
				return "DB2 (8)";
			}
			
		};		
	}

	private static final String GET_VIEW_QUERY = "select VIEWNAME, TEXT, DEFINER OWNER, READONLY, VALID from syscat.views";
	private static final String GET_TRIGGER_QUERY = "select TRIGNAME, DEFINER OWNER, TABSCHEMA, TABNAME, TRIGEVENT, VALID, TEXT,   REMARKS from SYSCAT.TRIGGERS";
	/**
	 * Leaves out schemas defined by SYSIBM and the NULLID, SQLJ and SYSTOOLS schemas, so only user
	 * schemas are captured.
	 */
	private final static String GET_SCHEMA_QUERY = "select SCHEMANAME SCHEMA_NAME from SYSCAT.SCHEMATA WHERE "
			+ "DEFINER <> 'SYSIBM' AND SCHEMANAME <> 'NULLID' AND SCHEMANAME <> 'SQLJ' " +
					"AND SCHEMANAME <> 'SYSTOOLS'";	
	
	public DB2Capturer getCapturer(MigrationStorer storer, Connection con) {
	    return new DB2Capturer(storer, con) {
		  protected DB2OnlineCapturer getOnlineCapturer(MigrationStorer store, Connection connection) {
	        return new DB2OnlineCapturer(store, connection) { 
	          protected StringBuffer getViewQuery(CaptureContext ctx){
		        // The resolved schema name is placed between single quotes in the WHERE clause.
		        String schemaName = ctx.applyToSQLString("${schema}");
		        StringBuffer s = new StringBuffer(GET_VIEW_QUERY);
		        // For schema ABC the query ends in "WHERE VIEWSCHEMA='ABC' ".
		        s.append(" WHERE VIEWSCHEMA='").append(schemaName).append("' ");
		        return s;			
	          }
              protected StringBuffer getTriggerQuery(CaptureContext ctx, MigrationObjectFilter filter){
		        String schemaName = ctx.applyToSQLString("${schema}");
		        String tableName = null;
		        try {
		          tableName = ctx.applyToSQLString("${table}");
		        } catch(IllegalStateException e) {
		          // ${table} is not a valid context macro, so there is no trigger query.
		          return null;
		        }
		        // A null return means no trigger query, and it happens before any SQL is built.
		        StringBuffer s = new StringBuffer(GET_TRIGGER_QUERY);
		        s.append(" where TRIGSCHEMA='").append(schemaName).append("' ");
		        // If the table is known the query narrows to it, so schema S and table T give
		        // "where TRIGSCHEMA='S'  and TABNAME='T' ".
		        if(tableName!=null) {
		          s.append(" and TABNAME='").append(tableName).append("' ");
		        }
		        
		        return s;
	          }
	  		
		      protected String getSchemaQuery() {
			    return GET_SCHEMA_QUERY;
		      }
		  };
	    }		
	  };			
	}
	
/**
 * The same "8" is also returned as the version number below.
 */
public String getPublishedVersion() {
	return "8";
}



@Override
public String getVersionNumber() {
	return getPublishedVersion();
}

}
