/*
 * Background task that installs the SQL translator into a database in three ordered stages. It
 * loads a fixed list of jars with loadjava as the given user, then runs the install script bundled
 * beside SybaseTSQLTranslator. When a profile connection was supplied, it then grants execute on
 * the package to that connection's schema and runs the profile SQL there. The script stages run
 * only when loadJava returned true. getConnectionName and getQuery return null because all the
 * work happens in doWork.
 */
package oracle.dbtools.migration.gui.babelfish;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.aurora.server.tools.loadjava.LoadJavaMain;
import oracle.dbtools.babelfish.sybase.SybaseTSQLTranslator;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.dba.navigator.DbaConnection;
import oracle.dbtools.raptor.newscriptrunner.ScriptExecutor;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Logger;
import oracle.javatools.db.DBException;

public class BabelfishInstallDatabaseQueryTask  extends DatabaseQueryTask<Void>{
	
	/**
	 * Only the five-argument constructor fills these fields; the four-argument one leaves them all
	 * null.
	 */
	DbaConnection _node=null;
	String _userName =null;
	String _profileSQL =null;
	String _profileConn = null;
	String _packageName = null;

	public BabelfishInstallDatabaseQueryTask(String taskName, IRaptorTaskRunMode runMode, boolean showDescriptor, boolean showErrorDialog) {
		super(taskName, runMode, showDescriptor, showErrorDialog);
	}
	
	public BabelfishInstallDatabaseQueryTask(DbaConnection node, String userName, String sql, String conn, String pack) {
		// Runs as an optionally modal task with no descriptor and with an error dialog on failure.
		super("SQL Translator Install", IRaptorTaskRunMode.MODAL_OPTIONAL, false, true);
		
		_node = node;
		_userName = userName;
		_profileConn = conn;
		_profileSQL = sql;
		_packageName = pack;
    }

	@Override
	public String getConnectionName() {
		return null;
	}

	@Override
	public String getQuery() {
		return null;
	}

	@Override
	protected Void doWork() throws TaskException {
		boolean result = false;
		Connection conn = null;
		// load java jars
		try {
			conn = _node.getConnection();
			_node.getURL();

			// An IOException from getting the connection is logged, and result stays false, so no
			// script runs.
			result = loadJava(conn, _userName);
		} catch (IOException e) {
			Logger.severe(getClass(), e);
		}
		
		if (result){
			// Run the install script bundled with SybaseTSQLTranslator
		    URL url = SybaseTSQLTranslator.class.getResource("sybase_tsql.sql");
		    ByteArrayOutputStream console1 = new ByteArrayOutputStream();
		    BufferedOutputStream bos1 = new BufferedOutputStream(new ByteArrayOutputStream());
		    // Script output goes to in-memory buffers instead of a console.
		    ScriptExecutor executor = new ScriptExecutor(url, conn);

		    ScriptRunnerContext rctx = new ScriptRunnerContext();
		    executor.setScriptRunnerContext(rctx);
			executor.setOut(bos1);
		    executor.run();


		    
		    // The grant and profile stages depend only on a profile connection name being present.
		    if (_profileConn != null) {
				// Grant execute to the schema with the profile
			    BufferedOutputStream bos3 = new BufferedOutputStream(new ByteArrayOutputStream());
			    // The grantee is the user name read from the profile connection's metadata; the
			    // grant itself runs on the install connection.
			    ScriptExecutor grantExecutor = new ScriptExecutor("grant execute on " + _packageName + " to " + getSchemaName(_profileConn), conn);

			    ScriptRunnerContext rctx2 = new ScriptRunnerContext();
			    grantExecutor.setScriptRunnerContext(rctx2);
			    grantExecutor.setOut(bos3);
			    grantExecutor.run();
		    	
		    	// Run the profile settings
			    BufferedOutputStream bos2 = new BufferedOutputStream(new ByteArrayOutputStream());
				// Running on the profile connection means the profile is created in that
				// connection's schema.
				ScriptExecutor executor2 = new ScriptExecutor(_profileSQL, getConnection(_profileConn));

				ScriptRunnerContext rctx3 = new ScriptRunnerContext();
				executor2.setScriptRunnerContext(rctx3);
				executor2.setOut(bos3);
				executor2.run();

			}
		} else {
			Logger.severe(getClass(), "LoadJava Failed");
		}
		return null;
	}

	private Connection getConnection(String connectionName) {

		try {
			return Connections.getInstance().getConnection(connectionName);
		} catch (DBException e) {
			return null;
		}
	}

	private String getSchemaName(String connectionName) {
		try {
			Connection conn = Connections.getInstance().getConnection(connectionName);
			try {
				return conn.getMetaData().getUserName();
			} catch (SQLException e) {
				return null;
			}
		} catch (DBException e) {
			return null;
		}
	}

	/**
	 * Runs loadjava once per jar as userName. Exceptions are logged and the method returns false;
	 * otherwise it returns true.
	 */
	private boolean loadJava(Connection conn, String userName) {
		try {

	    	
			// The JDBC URL of the install connection, cut below to form the loadjava connect
			// string.
			String connName = conn.getMetaData().getURL();
			String connectionName = Connections.getInstance().getConnectionName(conn);
			String password = Connections.getInstance().getConnectionInfo(connectionName).getProperty("password");

			// substring(18) drops the first 18 characters, so a URL
			// jdbc:oracle:thin:@dbhost:1521/svc gives user/password@dbhost:1521/svc.
			String userconn = userName +"/"+ password +"@"+ connName.substring(18);
			
			// The trailing "filename" entry is only a slot that the loop overwrites at index 8 for
			// each jar.
			String[] paramUserConn = { "-user", userconn, "-thin", "-definer", "-genmissing", "-verbose", "-resolver",
					"((* " + userName + ")(* PUBLIC)(* -))", "filename" };

			// Decoded because the code-source path is URL-encoded; for example, %20 becomes a
			// space.
			String path = URLDecoder.decode(InstallSQLTranslatorMenu.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
			File f = new File(path).getParentFile();
			// Two parent steps climb from the jar's location to the base directory, e.g.
			// base/extensions/x.jar becomes base/extensions and then base, under which lib/ and
			// extensions/ are read.
			f = f.getParentFile();
			path = f.getAbsolutePath() + "/";

			String[] jars = new String[]{
					path + "lib/antlr-all-2.7.6.jar",
					path + "lib/antlr-runtime-3.1.3.jar",
					path + "lib/stringtemplate-3.1b1.jar",
					path + "lib/PropertyStorage.jar",
					path + "extensions/oracle.sqldeveloper.migration.translation.core.jar",
					path + "extensions/oracle.sqldeveloper.migration.jar",
					path + "extensions/oracle.sqldeveloper.migration.sqlserver.jar",
					path + "extensions/oracle.sqldeveloper.migration.sybase.jar",
			};
			
			// Jars load in listed order; an exception from any step skips the rest and makes the
			// method return false.
			for (String name : jars){
				File fileToLoad = new File(name);
		        getRaptorTaskProgressUpdater().getDescriptor().setMessage("Loading file:" + name);
				paramUserConn[8] = fileToLoad.getAbsolutePath();
				LoadJavaMain.main(paramUserConn);
			}

		} catch (Exception e) {
			Logger.severe(getClass(),e);
			return false;
		}

return true;
	}


}
