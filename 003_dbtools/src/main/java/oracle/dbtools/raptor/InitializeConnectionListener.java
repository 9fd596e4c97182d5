/*
 * Prepares each newly opened database session for use in the IDE. register adds an initializer to
 * the shared Connections registry that hands each connection it initializes to initConnection,
 * plus disconnect listeners that undo per-connection state. initConnection reads the shared
 * DBConfig preferences and applies them in a fixed order: an optional reconnect notice,
 * autocommit, the warning dialog and the fetch size property. For Oracle connections it then runs
 * version-gated ALTER SESSION statements, PL/SQL warning settings, APEX detection, NLS defaults,
 * row prefetch and the login script, and registers database features last. Any SQLException stops
 * the rest of the chain and is only logged.
 */
package oracle.dbtools.raptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.ConnectionDetails;
import oracle.dbtools.raptor.utils.ConnectionDisconnectListener;
import oracle.dbtools.raptor.utils.ConnectionInitializer;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DatabaseFeatureRegistry;
import oracle.dbtools.raptor.utils.DisconnectVetoException;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.plsql.PlSqlCompilerOptions;
import oracle.javatools.db.plsql.PlSqlCompilerOptions.WarningCategory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleConnection;

final class InitializeConnectionListener 
{

    private static final Logger logger = Logger.getLogger(InitializeConnectionListener.class.getName());
    /**
     * An anonymous initializer forwards to initConnection, and ConnectionCloseCleanup's instance
     * is added as one disconnect listener. A second listener drops the features that
     * initConnection registers at its end; its empty checkDisconnect never vetoes a disconnect.
     */
    void register() {
    	Connections conns = Connections.getInstance();
    	conns.addInitializer(new ConnectionInitializer() {
    		@Override
			public void initializeConnection(ConnectionDetails conn) {
    			InitializeConnectionListener.this.initConnection(conn);
    		}
    	});
    	conns.addConnectionDisconnectListener(ConnectionCloseCleanup.getInstance());
    	conns.addConnectionDisconnectListener(new ConnectionDisconnectListener() {
			
			@Override
			public void connectionDisconnected(ConnectionDetails conn) {
				DatabaseFeatureRegistry.cleanupFeatures(conn.getConnection());}

			@Override
			public void checkDisconnect(ConnectionDetails conn)
					throws DisconnectVetoException {
			}
    	});
    }
    public void initConnection(ConnectionDetails cd) {
    	String name = cd.getQualifiedConnectionName();
    	Connection conn = cd.getConnection();
    	Properties connProps = cd.getConnectionProperties();
    	boolean background = cd.isBackgroundConnection();
    	final Connections connections = Connections.getInstance();
			try
			{
				// The reconnect notice must run on the Swing event thread. It runs inline when
				// already there and is otherwise queued with invokeLater, so a background caller
				// is not blocked and setup continues at once.
				if (cd.isReconnect()) {
					Runnable msg =new Runnable(){
						@Override
						public void run() {
							MessageDialog.information(Ide.getMainWindow(),
									DBDevExtensionResource.getString("RECONNECT_MESSAGE"),
									DBDevExtensionResource.getString("RECONNECT_TITLE"),
									null);

						}
					};
					if(SwingUtilities.isEventDispatchThread()) {
						msg.run();
					} else {
						SwingUtilities.invokeLater(msg);
					}
				}
				conn.getMetaData().getUserName();
				final Version dbVersion = DBUtil.getDbVersion(conn);
				ConnectionTypeDetails details = ConnectionTypeDetails.getTypeDetails(name, conn);

				DBConfig config = DBConfig.getInstance();

				// Autocommit is applied only for connection types that support it. A failure to
				// set it is swallowed so the remaining setup still runs.
				if (details.isSupportsAutocommit()) {
					// Hook into connection dialog autocommit on/off setting
					boolean autoCommit = config.getBoolean("AUTOCOMMIT");
					try {
						conn.setAutoCommit(autoCommit);
					} catch (SQLException e) {
						// a failure to set autocommit is ignored
					}
				}
				// Background connections skip the warning dialog, so no UI appears for them.
				if (!background) {
					checkDisplayWarnings(conn);
				}
				
				Integer fetchSize = details.getPreferredFetchSize();
                // Stores the type's preferred fetch size as text under the key
                // "PreferfedFetchSize". When the type has none, null is passed to the setter.
                Connections.safePropertySetter(connProps,"PreferfedFetchSize", fetchSize!=null?fetchSize.toString():null);
				
				DBUtil dbUtil = DBUtil.getInstance(conn);
				// Everything from here through feature registration applies only to connections
				// that Connections reports as Oracle.
				if (connections.isOracle(conn)) {
			        // Versions below 9 only get an information dialog; setup carries on.
			        if(dbVersion.compareTo(new Version("9")) <0) {
			        	Runnable msg = new Runnable(){
			        		public void run() {
			        			MessageDialog.information(Ide.getMainWindow(),
			        					Messages.getString("InitializeConnectionListener.2"), Messages.getString("InitializeConnectionListener.3"),
			        					"f1_nonsupporteddb_html");
			        		}
			        	};
				        if(SwingUtilities.isEventDispatchThread()) {
				        	msg.run();
				        } else {
					        SwingUtilities.invokeLater(msg);
				        }
			        }

					// For 11 and above, PL/Scope identifier collection is enabled only when the
					// PLSQLSCOPE preference trims to exactly "All", with case significant. The
					// session's SESSIONID and SID are then queried and stored as connection
					// properties.
					if (dbVersion.compareTo(new Version("11")) >= 0) {
						// if 11 see if we should set plscope
						String plscope = config.getString("PLSQLSCOPE");
						if (plscope != null && "All".equals(plscope.trim())) {
							dbUtil.execute("alter session set PLSCOPE_SETTINGS='identifiers:all'", Collections.<Object>emptyList());
						}
						//set sessionid only for 11+
						String sessionid = dbUtil
								.executeReturnOneCol(
										"select sys_context('USERENV','SESSIONID') from dual", Collections.<Object>emptyList());
						connections.putProperty(conn, "SESSIONID", sessionid);
						String sid = dbUtil
								.executeReturnOneCol(
										"select sys_context('USERENV','SID') from dual", Collections.<Object>emptyList());
						connections.putProperty(conn, "SID", sid);
					}
					if (dbVersion.compareTo(new Version("10")) >= 0) {
						// The PLSQLOPTIMLEVEL preference string is appended to the statement as
						// is. Below version 10 the level is left untouched.
						dbUtil.execute("alter session set PLSQL_OPTIMIZE_LEVEL=" + config.getString("PLSQLOPTIMLEVEL"), Collections.<Object>emptyList());
					}
					if(!connections.isTimesTen(name)) {
						// PL/SQL debug is on unless the optimize level is 2: level 1 gives
						// PLSQL_DEBUG=true, and level 2 gives false. TimesTen connections, looked
						// up by name, skip this statement.
						String plsqlDebug = 2 != config.getInt("PLSQLOPTIMLEVEL") ? "true" : "false";
						dbUtil.execute("alter session set PLSQL_DEBUG=" + plsqlDebug, Collections.<Object>emptyList());
					}
					PlSqlCompilerOptions compOpts = GlobalSettings.createGlobalSettings(Preferences.getPreferences()).getPlSqlCompilerOptions();
	                	// Each category with a non-null value gets its own ALTER SESSION, issued
	                	// in the order ALL, informational, severe, performance. The value's text
	                	// is lowercased and joined to the category, so a SEVERE value printing as
	                	// ERROR becomes 'error:severe'.
	                	if ( compOpts.getWarningValue(WarningCategory.ALL) != null ) {
		            	    	dbUtil.execute("ALTER SESSION SET PLSQL_WARNINGS = '" + compOpts.getWarningValue(WarningCategory.ALL).toString().toLowerCase() + ":all'", Collections.<Object>emptyList());
	                	}
		            	    if ( compOpts.getWarningValue(WarningCategory.INFORMATIONAL) != null ) {
		            	    	dbUtil.execute("ALTER SESSION SET PLSQL_WARNINGS = '" + compOpts.getWarningValue(WarningCategory.INFORMATIONAL).toString().toLowerCase() + ":informational'", Collections.<Object>emptyList());
		            	    }
		            	    if ( compOpts.getWarningValue(WarningCategory.SEVERE) != null ) {
		            	    	dbUtil.execute("ALTER SESSION SET PLSQL_WARNINGS = '" + compOpts.getWarningValue(WarningCategory.SEVERE).toString().toLowerCase() + ":severe'", Collections.<Object>emptyList());
		            	    }
		            	    if ( compOpts.getWarningValue(WarningCategory.PERFORMANCE) != null ) {
		            	    	dbUtil.execute("ALTER SESSION SET PLSQL_WARNINGS = '" + compOpts.getWarningValue(WarningCategory.PERFORMANCE).toString().toLowerCase() + ":performance'", Collections.<Object>emptyList());
		            	    }
		            // The object name is bound as a parameter. Only a count other than "0" leads
		            // to reading version_no, which is stored as a Version under APEX_VERSION.
		            String apexStr = dbUtil.executeReturnOneCol("select count(1) from all_objects where object_name = ?", Collections.singletonList((Object)"APEX_RELEASE"));
					if (!apexStr.equals("0")) {
						connections.putProperty(conn, "APEX_VERSION", new Version(
						        dbUtil.executeReturnOneCol("select  version_no from apex_release", Collections.<Object>emptyList())));

					}
					
					// update the connection's NLS settings from preferences
				       DefaultNLSProvider provider = NLSProvider.getProvider(conn);
				       // Connections without an NLS provider keep their session settings.
				       // Otherwise the preference map updates the provider's defaults before it
				       // initializes the connection, so the session picks up the preference
				       // values.
				       if ( provider != null ){
				    	   provider.updateDefaults(config.getNLSMap());
				    	   provider.initConnection();
				       }

					// Row prefetch from ARRAYFETCHSIZE is set only when the connection is an
					// OracleConnection.
					if (conn instanceof OracleConnection) {
						OracleConnection oc = (OracleConnection) conn;
						oc.setDefaultRowPrefetch(config
								.getInt("ARRAYFETCHSIZE"));
					}
					
					// The login script runs after all session settings are in place. Feature
					// registration comes last and is undone by the disconnect listener added in
					// register.
					runLoginSql(name);
					DatabaseFeatureRegistry.initializeFeatures(conn);
					}

				} catch (SQLException e) {
				// Any SQLException ends the remaining steps for this connection. It is logged at
				// WARNING with the top stack frame as the message and is not rethrown.
				logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
	}
       /**
	 * Checks whether any warnings have been set for this connection, if so
	 * displays them in a dialog.
	 * 
	 * @param conn
	 *            The connection.
	 * @throws SQLException
	 */
	private void checkDisplayWarnings(final Connection conn)
			throws SQLException {
Connections connections = Connections.getInstance();
		// Only Oracle connections are checked. The dialog is always queued with invokeLater, even
		// from the event thread, and it receives the head of the connection's warning chain.
		if (connections.isOracle(conn)) {
			final SQLWarning warning = conn.getWarnings();
			if (warning != null) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						SQLErrorDialog.showWarningDialog(Connections.getInstance().getConnectionName(conn) ,null, warning);

					}};
				SwingUtilities.invokeLater(r);
			}
		}
	}
	/**
	 * Runs the configured login script against the named connection only when the GLOGIN
	 * preference is true and the configured location is non-empty. A location naming no existing
	 * file is skipped without any message.
	 */
	private void runLoginSql(String connectionName) 
	{
		DBConfig config = DBConfig.getInstance();
		String glogSqlLocation = config.getString("");
		
		if(true == config.getBoolean("GLOGIN") && null != glogSqlLocation && !glogSqlLocation.equals(""))
		{
			File sqlLoginFile = new File(config.getString(""));
			FileInputStream fis = null;
			
			try
			{
				if(true == sqlLoginFile.exists())
				{
					ScriptRunnerContext ctx = new ScriptRunnerContext();
					fis = new FileInputStream(sqlLoginFile);
					ScriptUtils.runAsScript(fis, connectionName, ctx);
					
					// put the running glogin context into the connection properties so that it can be found later
					Connections.getInstance().getConnectionInfo(connectionName).put("GLOGIN",ctx);
				}
			}
			catch (FileNotFoundException e)
			{
				// we shouldn't ever get this case
				logger.fine("No " + config.getString("") + " found");
			}
			
		}
	    
	}
}
