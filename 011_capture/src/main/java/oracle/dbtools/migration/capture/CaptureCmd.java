/*
 * Captures source database metadata into a migration repository in one of two ways. Online capture
 * copies rows from a source connection into staging tables and then asks a stored procedure to
 * build the model. Offline capture hands a previously written output file to the matching plugin's
 * offline capturer. On the online path, executeImpl calls runCapture, which calls onlineCapture.
 * That method loads a capture definition through EMManager, drops and recreates the staging
 * tables, and copies server-level rows and then per-database rows using EMDataMover templates
 * whose markers are filled from KeyValue pairs. It then releases the latch and calls the
 * repository package, which returns the model and run IDs. Statements currently running are kept
 * in _stmt and _stmtTp so that signalCancel can cancel them, and server, project and database IDs
 * read from generated keys feed the later inserts.
 */
package oracle.dbtools.migration.capture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.metadata.persistence.MdProject;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.metadata.persistence.PersistenceUtility;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCapturer;
import oracle.dbtools.migration.command_line.CMDLineError;
import oracle.dbtools.migration.command_line.CMDOut;
import oracle.dbtools.migration.command_line.CMDUtil;
import oracle.dbtools.migration.command_line.MigrationCmd;
import oracle.dbtools.migration.command_line.MigrationDetails;
import oracle.dbtools.migration.convert.TranslationLogging;
import oracle.dbtools.migration.core.util.MultiLevelLogManager;
import oracle.dbtools.migration.estimation.MigrationEstimationAction;
import oracle.dbtools.migration.parser.internalapi.ITranslationAll;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.workbench.core.BasicMigrationStorer;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationAddinArb;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.logging.MigrationLogUtil;
import oracle.dbtools.migration.workbench.core.ui.quickmigrate.QMWizard;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;

/**
 * A command-line migration command registered under the name in CMDNAME. Its state (IDs, caches,
 * statements) belongs to a single capture run.
 */
public class CaptureCmd extends MigrationCmd
{
	/**
	 * Used both as the command name given to the superclass and as the command tag on every
	 * CMDLineError thrown here.
	 */
	public static final String CMDNAME = "capture";
	
	public CaptureCmd()
	{
		// Gives the superclass no details and no output, but wraps an empty MigrationDetails so
		// that getCaptureDetails never returns null.
		super(CMDNAME, null, null, true);
		this.m_captureDetails = new CaptureDetails(new MigrationDetails());
	}
	
	public CaptureCmd(MigrationDetails details, CMDOut out, boolean log)
	{
		super(CMDNAME, details, out, log);		
		// Option lookups in this command all go through this wrapper around the same details
		// object the superclass received.
		this.m_captureDetails = new CaptureDetails(details);
	}

	/**
	 * Blocks until onlineCapture calls countDown, which happens after the staging tables are
	 * filled and before the repository procedure is called. Only the online path counts the latch
	 * down.
	 */
	public void waitForPackageCreation() throws InterruptedException {
		_latch.await();
	}
	
	private final void dbg_plsql(Connection pConn) {
		oracle.jdbc.OracleCallableStatement lDbg_CStmt = null;

		if (pConn != null)
		{
			try {
				lDbg_CStmt = (oracle.jdbc.OracleCallableStatement) pConn.prepareCall( "{call DBMS_DEBUG_JDWP.CONNECT_TCP( ?, ? )}" );
				lDbg_CStmt.setString( 1, "localhost" );
				lDbg_CStmt.setInt( 2, 4000 );

				lDbg_CStmt.execute();
			}
			catch ( SQLException EDbg ) {

				this.getCmdout().printError( "Debug Exception : "  + EDbg.getMessage() );
			}
			finally {
				try { if ( lDbg_CStmt != null ) lDbg_CStmt.close(); } catch ( Exception ignore ) {}
			}
		}


	}
	
	/**
	 * A count of one means a single countDown releases every waiter at once.
	 */
	private CountDownLatch _latch = new CountDownLatch( 1 );
	private InlineSQLTranslator m_inlineSQLTranslator                     = null;
	private EMManager m_emManager                                         = null;
	/**
	 * Running row totals keyed by source table name, added to by logInsertInformationHistory and
	 * printed in printSummaryInfo.
	 */
	private HashMap<String, Integer> m_tableToNumberOfRows                = new HashMap<String,Integer>();
	/**
	 * Maps each source database name to its source dbid. It is filled by
	 * getListOfSourceDatabasesOnServer before the per-database loop.
	 */
	private HashMap<String, Integer> m_databaseMap                        = null;
	/**
	 * Maps a source dbid to the repository key generated when that database's staging row was
	 * inserted (see processOutDatabases).
	 */
	private HashMap<Integer, Long> m_sourceToRepoDBID                     = new HashMap<Integer, Long>();
	private CaptureDetails m_captureDetails                               = null;
	private long m_currentDBID                                            = 0;
	/**
	 * The server and project IDs are taken from the generated keys of the STAGE_SERVERDETAIL
	 * insert. A project ID of 0 means it is not known yet, and getCurrentProjectID then looks it
	 * up by name.
	 */
	private long m_currentServerID                                        = 0;
	private long m_currentSchemaID                                        = 0;
	private long m_currentProjectID                                       = 0;
	private String m_serverName                                           = null;
	private String m_projectName                                          = null;
	/**
	 * The cached WHERE clause from getDBFilter. Once it is non-null it is reused for every later
	 * query, so option changes made after the first call have no effect.
	 */
	private String m_dbFilter                                             = null;
	/**
	 * Lower-case names, because callers compare them with databaseName.toLowerCase().
	 * getConditions upper-cases them for the default NOT filter.
	 */
	private String excludeDBArray[]                                       = new String[]{"model","master","sybsystemprocs","sybsystemdb","tempdb","sybsecurity","dbccdb","sybmgmtdb","sybmigratedb","mtpdb$1$1"};
	private static Logger s_logger                                        = Logger.getLogger( "oracle.dbtools.migration.workbench.core.MigrationLogResourceBundle" );

	@Override
	protected void executeImpl() throws CMDLineError
	{
		// runCapture checks the repository again, so a direct call to runCapture keeps the same
		// precondition.
		verifyRepository();

		runCapture( getCaptureDetails() );
	}

	private CaptureDetails getCaptureDetails()
	{
		return m_captureDetails;
	}
	
	/**
	 * The conn option wins when both conn and ocp are given. The online result is {modelID, runID}
	 * from performCapture. Offline fills only runID[0], so the report then receives 0 as its run.
	 */
	private void runCapture( CaptureDetails details ) throws CMDLineError {
		verifyRepository();
		long runID[] = null;

		if ( details.isOnline() == true ) {
			runID = onlineCapture( details );
		}
		else {
			runID = offlineCapture( details );
		}
		
		if ( details.isReportRequired() == true)
		{
			report( details, getCurrentProjectID(), runID[0], runID[1] );
		}
	}

	/**
	 * If the path ends in XML (in any case), a fixed plugin identifier is used and the file itself
	 * is passed on. Otherwise the file is read as a Properties file whose OfflinePluginIdentifier
	 * key names the plugin, and its parent directory is passed on. The selected databases come
	 * from dblist, or else from every database the offline file lists for the plugin's platform.
	 */
	private long[] offlineCapture ( CaptureDetails details ) throws CMDLineError {
		if ( details.isOffline() == false ) {
			return null;
		}
		
		long runID[] = new long[2];
		String tmpOutputPath = details.getOCP();
		File outputFile = new File(tmpOutputPath);
		String migrationRootPath = outputFile.getAbsolutePath();

		String pluginIdentifier = null;
		OfflineCapturer offlineCapturer = null;
		String outputFileName=null;
		Properties outputProperties = new Properties();
		// This is null when the dblist option is absent, which selects the fallback below that
		// reads every database from the file.
		String[] dbList = details.getDBList();
				
		if (outputFile != null)
		{
			if (migrationRootPath.toUpperCase().endsWith("XML"))
			{
				pluginIdentifier = "oracle.dbtools.migration.workbench.plugin.MSAccessPlugin";
				outputFileName = migrationRootPath;
			}
			else if((outputFile!= null) && outputFile.canRead())
			{
				InputStream in = null;
				try
				{
					in = new FileInputStream(outputFile);
				}
				catch(FileNotFoundException e)
				{
					MigrationAddinArb.format("ERR_FILE_MISSING",outputFile.getName());
					return null;
				}
				try
				{
					// found a file, get property file header info
					outputFileName = outputFile.getParent();
					outputProperties.load(in);
					pluginIdentifier = outputProperties.getProperty("OfflinePluginIdentifier");
				}
				catch(java.io.IOException e)
				{
					String msg = MigrationAddinArb.format("READ_OFFLINE_OUTPUT_FAILED", outputFile.getName(), e.getMessage());
					throw new CMDLineError(CMDNAME, msg,null);
				}
				finally
				{
					try{if (in != null) in.close();}catch(java.io.IOException e1){};
				}
			}

			// error out	
			if( pluginIdentifier == null || pluginIdentifier.trim().length() == 0 )
			{
				String msg = MigrationAddinArb.format("ERR_FILE_INVALID_FORMAT", outputFile.getName());
				throw new CMDLineError(CMDNAME, msg,null);
			}
		
			// An identifier can name a plugin that is not installed, in which case the lookup
			// yields null and capture stops with a message.
			MigrationPlugin plugin = MigrationAddin.findPlugin( pluginIdentifier );
			if( plugin == null )
			{
				String msg = MigrationAddinArb.getString("MSG_PLUGIN_NO_LONGER_AVAILABLE");
				throw new CMDLineError(CMDNAME, msg,null);
			}
			offlineCapturer = plugin.getOfflineCapturer();
		
			if(offlineCapturer == null)
			{
				String msg = MigrationAddinArb.getString("ERR_OFFLINE_NOT_SUPPORTED");
				throw new CMDLineError(CMDNAME, msg,null);			
			}
			
			ArrayList<String> a_dbList = null;
			
			if (dbList != null)
			{
				// The array is copied into a modifiable list before it is handed to the capturer.
				a_dbList = new ArrayList<String>(Arrays.asList(dbList));
			}
			else
			{
				//If no databases are specified to capture then we will simply get the list from the file specified
				String offlinePluginName = "MSAccess";
				
				if (plugin != null)
				{
					offlinePluginName = plugin.getPlatformName();
				}
				
				a_dbList = new ArrayList<String>(QMWizard.ContextHelper.getAvailableDBListOffline(offlinePluginName,tmpOutputPath));
			}
				
			offlineCapturer.setSelectedDatabaseList(a_dbList);
		
			try
			{
				// The storer writes through this command's persistence manager. A null project
				// name from initialisation is treated as a failure and is reported through the
				// catch block below.
				String projectName = offlineCapturer.captureInitialize(outputFileName, outputProperties, new BasicMigrationStorer( getPersistenceManager() ) );
		
				if(projectName == null)
				{
					throw new OfflineCaptureException(new NullPointerException());
				}
				
		        // If they gave us a project = use that one!
		        if ( details.getProjectName() != null )
		        {
			    	projectName = details.getProjectName();
		        }
                
				// Create our offline capture worker
				OfflineCaptureWorker offlineCaptureWorker = new OfflineCaptureWorker(offlineCapturer,projectName,pluginIdentifier);
				// The project ID is not returned directly. runID[0] becomes the key of the
				// connection the worker captured, and the report uses it as the model ID.
				offlineCaptureWorker.runCapture();
				// Let's return the runID here, it will need to be mined out later.
				runID[0] = offlineCaptureWorker.getCapturedConnection().getKey().getId();
		
			}
			catch(Exception ex)
			{
				// Each failure is logged to the migration log and to a class logger, then rethrown
				// as CMDLineError with the original exception as cause.
				MigrationLogUtil.logThrowable(ex.getMessage(), Messages.getString("CaptureInitiator.2"), ex);
				Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
				throw new CMDLineError(CMDNAME, ex.getLocalizedMessage(),ex);
			}
		
	    }
		return runID;
	}
	
	private long[] onlineCapture ( CaptureDetails details ) throws CMDLineError {
		// Both the capture definition and the SQL translator depend on the plugin resolved from
		// the source connection.
		MigrationPlugin plugin = MigrationAddin.getPluginForConnection( CMDUtil.getConnectionFromSimpleName( details.getSourceName() ) );
		InputStream in = getEnterpriseCaptureDefinition(plugin);
		try{m_emManager = new EMManager(in);}
		catch(Exception e){throw new CMDLineError("capture","Problem reading xmlfiles",e); }
		
		m_inlineSQLTranslator = new InlineSQLTranslator(plugin,m_emManager);
		
		// Dropping first lets creation succeed on a repeat run. Drop errors are ignored because
		// the tables may not exist yet.
		dropStagingTables(plugin);
		createStagingTables(plugin);
		
		captureIntoStagingTables(details);
		// Released here so that waitForPackageCreation returns once the staging data is in place,
		// even though the repository procedure has not run yet.
		_latch.countDown();

		return kickOffRepositoryCapture();
	}
	
	/**
	 * Writes the estimation spreadsheet for the project and model. If the report file cannot be
	 * located, the trace is printed and saveReport is given a null file.
	 */
	private void report( CaptureDetails details, long projectID, long modelID, long runID ) {
		MigrationEstimationAction meAction = new MigrationEstimationAction();

		File f = null;
		try {
			f = getReportFile();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (CMDLineError e) {
			e.printStackTrace();
		}

		meAction.saveReport( f, projectID, modelID );
		
	}
	
	/**
	 * Normalises the destination so that it ends with a separator. For example, "reports" becomes
	 * "reports/" on a system whose separator is "/". The directory is created when missing, and
	 * failure to create it raises FileNotFoundException.
	 */
	private File getReportFile() throws CMDLineError, FileNotFoundException  {
		String path = getCaptureDetails().getReportDestination();
		File outFile = null;
		
		if ((path != null) && !path.trim().equals("")) {
			// add the ending character if necessary
			if (!path.endsWith("/") && !path.endsWith("\\")) {
				path = path + File.separator;
			}
		} else if (path == null){
			path = "";
		}

		boolean report = true;

		try {
			File f = new File(path);
			if (!f.exists()) {
				report = new File(path).mkdirs();
			} else {
				report = true;
			}
		} catch (Exception e) {
			throw new CMDLineError(CMDNAME, "failed to create or find directory:" + path, e);
		}

		if (report == false) {
			throw new FileNotFoundException(path);
		}
		
		try {
			// The name comes from the model option when given, otherwise from the capture worker's
			// model connection name. An exception here leaves outFile null.
			outFile = new File(new File(path), "MigrationEstimation_" + getDB_name() + ".xls");
		} catch (CaptureException e) {
			e.printStackTrace();
		}
		
		return outFile;
	}

	private long[] kickOffRepositoryCapture() throws CMDLineError {
		// These flags are spliced into the call as bare PL/SQL boolean literals, not as bound
		// values.
		String analysisRequired = (getCaptureDetails().isAnalysisRequired())?"TRUE":"FALSE";
		String projectIDSpecified = ( getCaptureDetails().get( "PROJECT_ID" ) != null ) ?"TRUE":"FALSE";
		// This is the default package. The checks below switch it when the plugin's class name
		// contains one of the listed plugin names.
		String packageName = "SYB12ALLPLATFORM";
		MigrationPlugin plugin = MigrationAddin.getPluginForConnection( CMDUtil.getConnectionFromSimpleName( m_captureDetails.getSourceName() ) );

		if (plugin.getClass().getName().indexOf("SQLServer2005Plugin")!=-1 || 
			plugin.getClass().getName().indexOf("SQLServer2008Plugin")!=-1 ){
			packageName = "SS2K5ALLPLATFORM";
		}
		
		if (plugin.getClass().getName().indexOf("Teradata12Plugin")!=-1 || 
		plugin.getClass().getName().indexOf("Teradata13Plugin")!=-1 ){
			packageName = "TDALLPLATFORM";
		}
		
		// For example, project 42 with analysis on and no PROJECT_ID option gives "{call ? :=
		// SYB12ALLPLATFORM.STAGECAPTURE(42,'<plugin class>',FALSE,TRUE)}". The returned
		// "model/run" text is parsed in performCapture.
		return performCapture("{call ? := " + packageName+ ".STAGECAPTURE(" + getCurrentProjectID() + ",'" + plugin.getClass().getName() + "'," + projectIDSpecified + "," + analysisRequired + ")}",CMDUtil.getRepositoryConnectionName());
	}	

	/**
	 * The ID is resolved lazily by project name while it is 0. It stays 0 if no project has that
	 * name. setCurrentServerID can also set it directly from generated keys.
	 */
	public long getCurrentProjectID()
	{
		if ( 0 == m_currentProjectID )
		{
			MdProject theProject = null;
			try
			{
				theProject = getPersistenceUtility().getNamedProject( getProjectName() );
			}
			catch ( PersistenceException p )
			{
				// A persistence failure surfaces as an unchecked exception, so callers never see
				// PersistenceException.
				throw new IllegalStateException( p );
			}
			if ( null != theProject )
				m_currentProjectID = theProject.getKey().getId();
		}
		
		return m_currentProjectID;
	}

	private InputStream getEnterpriseCaptureDefinition(MigrationPlugin plugin) 
	{
		OfflineCapturer capture = plugin.getOfflineCapturer();
		String captureFile = capture.getEnterpriseCaptureFileName();
		// The resource is resolved relative to this class. A missing resource yields a null
		// stream, which EMManager then receives.
		return  getClass().getResourceAsStream(captureFile);
	}

	private void dropStagingTables(MigrationPlugin plugin) throws CMDLineError 
	{	
		//get repository connection
		String sourceName = CMDUtil.getRepositoryConnectionName();
		
		//Get the SQL
		m_captureDetails.m_details.getOut().printMessage(Messages.getString("StageInitiated"));
		ArrayList<String> al_sqlStrings = getDropStageSQL();
		
		//Execute each SQL statement
		for(String sql:al_sqlStrings)
		{
			try{executeSQL(sql,sourceName,false);}catch(CMDLineError pe){/*Do nothing!*/};
		}
	}
	
	/**
	 * Builds one DROP TABLE statement for each DDL entry that has a tablename property. Entries
	 * without that property add nothing.
	 */
	private ArrayList<String> getDropStageSQL() 
	{
		ArrayList<String> dropList = new ArrayList<String>();
		ArrayList<EMSQL> emsql_list = getEMManager().getStageDDL();
		
		for(EMSQL emsql:emsql_list)
		{
			if(emsql.getProperty("tablename")!=null)
			{
				dropList.add("DROP TABLE " + emsql.getProperty("tablename"));
			}
		}
		
		return dropList;
	}

	/**
	 * Runs every stage DDL statement in definition order. The first failure ends creation by
	 * throwing CMDLineError.
	 */
	private void createStagingTables(MigrationPlugin plugin) throws CMDLineError 
	{
		String sourceName = CMDUtil.getRepositoryConnectionName();
		ArrayList<EMSQL> emsql_list = getEMManager().getStageDDL();

		for(EMSQL emSQL:emsql_list)
		{
			executeSQL(emSQL.getSQL(),sourceName,true);
		}
	}
	
	/**
	 * Both branches run the SQL the same way. The choice only decides whether the statement sits
	 * in _stmt or _stmtTp while running, which is where signalCancel looks. Both fields are nulled
	 * again in finally.
	 */
	private void executeSQL(String sql, String sourceName, boolean errorProne) throws CMDLineError 
	{
		try
		{
			Connection _con = Connections.getInstance().getConnection(sourceName);
			
			if (Connections.getInstance().isOracle(sourceName))
			{
				_stmt=_con.createStatement();					
				_stmt.execute(sql);
			}
			else
			{
				_stmtTp = _con.createStatement();
				_stmtTp.execute(sql);
			}
		}
		catch(Exception e){throw new CMDLineError("capture","Problem executing SQL : " + sql,e);}
		finally
		{
			try{if ( _stmt != null) {_stmt.close();_stmt = null;}}catch(Exception e){throw new CMDLineError("capture","Problem closing statement",e);}
			try{if ( _stmtTp != null) {_stmtTp.close();_stmtTp = null;}}catch(Exception e){throw new CMDLineError("capture","Problem closing statement",e);} 
		}
	}

	/**
	 * Server-level movers run before the per-database loop because their generated keys set the
	 * server, project and source-to-repository database IDs used by the per-database inserts.
	 */
	private void captureIntoStagingTables(CaptureDetails details) throws CMDLineError
	{
		// Get database list on the server to begin per database capture
		m_databaseMap = getListOfSourceDatabasesOnServer(details);
		
		//Capture One offs, i.e server level tables
		captureOneOffs(details,CMDUtil.getRepositoryConnectionName());
		
		//Capture table per database on the source server and populate into repository
		Set<String> a_databaseNames = m_databaseMap.keySet();
		
		// The keys come from a HashMap, so databases are processed in no defined order.
		for(String database : a_databaseNames)
		{
			setCurrentDatabaseID(m_databaseMap.get(database));
			captureDatabaseMetadata(database,details,CMDUtil.getRepositoryConnectionName());
		}
		
		printSummaryInfo();
	}

	private void setCurrentDatabaseID(int DBID)
	{
		m_currentDBID = getRepoDBID(DBID);
	}

	/**
	 * Returns 0 for an unmapped dbid. For example, if source dbid 5 was stored with key 1203, the
	 * result is 1203. A dbid whose database row was never inserted gives 0.
	 */
	private long getRepoDBID(int DBID)
	{
		if(m_sourceToRepoDBID.get(DBID)==null) return 0;
		return m_sourceToRepoDBID.get(DBID);
	}

	/**
	 * Captures the server level tables, i.e. those not captured per database.
	 */
	private void captureOneOffs(CaptureDetails details,String destinationDatabase) throws CMDLineError
	{
		printCapturingServerDetails();
		
		ArrayList<EMDataMover> a_oneOffs = getOneOffs();
		
		for(EMDataMover moveMe:a_oneOffs)
		{
			try {captureTable(moveMe,details,CMDUtil.getRepositoryConnectionName(),null);}
			catch(CMDLineError pe){throw new CMDLineError("capture", "Problem capturing table " + moveMe.getSourceQuery().getProperty("source"), pe);}
		}
	}
	
	private void printCapturingServerDetails()
	{
		this.getCmdout().printResult("*** Server Information ***");
	}

	/**
	 * Selects the movers not flagged as per-database, in definition order.
	 */
	private ArrayList<EMDataMover> getOneOffs() 
	{
		ArrayList<EMDataMover> moveMeList = new ArrayList<EMDataMover>();
		ArrayList<EMDataMover> al_dataMoverList = getEMManager().getStageTableCapture();
		
		for(EMDataMover dataMover:al_dataMoverList)
		{
			if(dataMover.isPerDatabaseRequired()==false)
			{
				moveMeList.add(dataMover);
			}
		}
		
		return moveMeList;
	}
	
	/**
	 * Prints one line for each mover that has a source property. A table never logged prints
	 * "null" as its count.
	 */
	private void printSummaryInfo() 
	{
		this.getCmdout().printResult("********************");
		this.getCmdout().printResult("*SUMMARY************");
		this.getCmdout().printResult("********************");
		this.getCmdout().printResult(m_databaseMap.size() + " source databases metadata captured");
		ArrayList<String> sourceTableNames = getSourceTableNames();
		
		for(String tableName:sourceTableNames)
		{
			this.getCmdout().printResult(m_tableToNumberOfRows.get(tableName) + " rows inserted from " + tableName + " to " + getOracleTableName(tableName));
		}
		
		// A missing key counts as 0 here, so the summary always prints two numbers.
		Integer numFail = m_tableToNumberOfRows.get("FAILED TO TRANSLATE");
		if(numFail==null) numFail=0;
		Integer numOK = m_tableToNumberOfRows.get("STAGE_TRANSLATEDSQL");
		if (numOK==null) numOK=0;
		this.getCmdout().printResult(numFail + " SQL Objects failed to translate");
		this.getCmdout().printResult(numOK + " SQL Objects successfully translated and inserted into STAGE_TRANSLATEDSQL");
	}

	/**
	 * Names appear in mover order, and movers without a source property are skipped.
	 */
	private ArrayList<String> getSourceTableNames() 
	{
		ArrayList<String> neededNames = new ArrayList<String>();
		String currentName;
		ArrayList<EMDataMover> a_dataMovers = getEMManager().getStageTableCapture();
		
		for(EMDataMover moveMe:a_dataMovers)
		{
			currentName = moveMe.getSourceQuery().getProperty("source");
			if(currentName!=null) neededNames.add(currentName);
		}
		
		return neededNames;
	}
	
	/**
	 * Each mover is tried independently. A failure is printed and the next mover still runs.
	 */
	private void captureDatabaseMetadata(String sourceDatabase,CaptureDetails details,String destinationDatabase) 
	{
		reportStartingDatabase(sourceDatabase);
		ArrayList<EMDataMover> a_mover = getPerDatabaseDataMovers ();
		
		for(EMDataMover moveMe:a_mover)
		{
			try {captureTable(moveMe,details,CMDUtil.getRepositoryConnectionName(),sourceDatabase);}
			catch(CMDLineError pe) {this.getCmdout().printError(pe);}
		}
	}

	private ArrayList<EMDataMover> getPerDatabaseDataMovers() 
	{
		//get needed data movers
		ArrayList<EMDataMover> neededDataMovers = new ArrayList<EMDataMover>();
		ArrayList<EMDataMover> a_dataMoversFromFile =getEMManager().getStageTableCapture();
		
		for(EMDataMover dataMover: a_dataMoversFromFile)
		{
			if(dataMover.isPerDatabaseRequired()==true)
			{
				neededDataMovers.add(dataMover);
			}
		}
		
		return neededDataMovers;
	}

	private void reportStartingDatabase(String sourceDatabase) 
	{
		this.getCmdout().printMessage("*** " + sourceDatabase + " ***");
	}

	/**
	 * Returns the target property of the first mover whose source property equals the name, or
	 * null if none matches.
	 */
	private String getOracleTableName(String currentName)
	{
		ArrayList<EMDataMover> a_dataMover = getEMManager().getStageTableCapture();
		
		for(EMDataMover theDataMover:a_dataMover)
		{
			if(currentName.equals(theDataMover.getSourceQuery().getProperty("source")))
			{
				return theDataMover.getStageInsert().getProperty("target");
			}
		}
		
		return null;
	}

	private void captureTable(EMDataMover tableToCopy,CaptureDetails details,String destinationDatabase, String sourceDatabaseName) throws CMDLineError 
	{
		ResultSet _rset=null;
		String sourceSQL=null;
		ArrayList<KeyValue> _sqlReplace = new ArrayList<KeyValue>();
		
		if ( sourceDatabaseName != null ) _sqlReplace.add(new KeyValue("/*DBNAME*/", sourceDatabaseName ));
		
		// getDBFilter sits outside the try block, so its CMDLineError reaches the caller instead
		// of being printed.
		_sqlReplace.add(new KeyValue("/*DB_WHERE_CLAUSE*/",getDBFilter(details) ));
		
		try {
			
			sourceSQL = tableToCopy.getSourceQuery().getSQL(_sqlReplace);
		
			if(sourceSQL!=null) 
			{
				Connection conSource = CMDUtil.getConnectionFromSimpleName(details.getSourceName());
				// Held in _stmtTp while running so that signalCancel can cancel a long source
				// query.
				_stmtTp = conSource.prepareStatement(sourceSQL);
				_rset = ((PreparedStatement) _stmtTp).executeQuery();
			}
		
			String sourceTableName = tableToCopy.getSourceQuery().getProperty("source");
			int rows = insertResultSet(_rset,tableToCopy,details);
			
			// Movers without a source query take their display name from the stage insert's source
			// property instead.
			if(sourceTableName==null) sourceTableName = tableToCopy.getStageInsert().getProperty("source");
			
			logInsertInformation(rows,details,sourceDatabaseName,sourceTableName,tableToCopy.getStageInsert().getProperty("target"));
		}
		catch (Exception e){this.getCmdout().printError(e.getLocalizedMessage());}
		finally
		{
			try {if ( _rset != null) {_rset.close();}if ( _stmtTp != null) {_stmtTp.close();}}
			catch(Exception e) {this.getCmdout().printError(e);}
		}
	}
	
	/**
	 * True only when the mover is flagged for translation and the column name matches its
	 * columnToTranslate property, ignoring case.
	 */
	private boolean requiresTranslation(EMDataMover moveMe,String columnName)
	{
		if(moveMe.isTranslationRequired())
		{
			if (columnName.equalsIgnoreCase(moveMe.getSourceQuery().getProperty("columnToTranslate")))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Per-database tables are shown as "db..table", for example "sales..objs". Server-level tables
	 * show only the table name.
	 */
	private void logInsertInformation(int numRows, CaptureDetails details, String sourceDatabaseName, String sourceTableName, String destinationTableName) 
	{
		String displayName = sourceTableName;
		
		if(sourceDatabaseName != null)
		{
			displayName = sourceDatabaseName + ".." + sourceTableName;
		}
		
		this.getCmdout().printMessage(" " + Messages.getString("Inserted") + " " + numRows + " " + Messages.getString("RowsFrom") + " " + displayName + " " + Messages.getString("Into") + " " + destinationTableName);
		logInsertInformationHistory(numRows,details,sourceTableName,destinationTableName);
	}

	/**
	 * Adds to the total already stored under the same source name. For example, 10 rows for a
	 * table in one database and 5 in another give 15.
	 */
	private void logInsertInformationHistory(int numRows, CaptureDetails details, String sourceTableName, String destinationTableName) 
	{
		String theKey = sourceTableName;
		
		if(m_tableToNumberOfRows.containsKey(theKey))
		{
			Integer currentValue = m_tableToNumberOfRows.get(theKey);
			m_tableToNumberOfRows.remove(theKey);
			numRows = currentValue + numRows;
		}
		
		m_tableToNumberOfRows.put(theKey, numRows);
	}

	private int insertResultSet(ResultSet sourceR,EMDataMover tableToCopy, CaptureDetails details) throws CMDLineError 
	{
		String sqlInsert=null;
		String connectionName = CMDUtil.getRepositoryConnectionName();
		int rowsInserted = 0;
		ArrayList<KeyValue> _sqlReplace = new ArrayList<KeyValue>();
		Connection conDestination = null;

		try 
		{
			conDestination = Connections.getInstance().getConnection(connectionName);
			conDestination.setAutoCommit(true);
			// source query is done first to get all the source bind values
			if (sourceR != null) _sqlReplace.add(new KeyValue("/*ALLSOURCEBINDS*/", getBindList(sourceR.getMetaData(), 0)));
			_sqlReplace.add(new KeyValue("/*DB_ID*/", "" + getCurrentDBID()));
			_sqlReplace.add(new KeyValue("/*SERVER_ID*/", "" + getCurrentServerID()));
			_sqlReplace.add(new KeyValue("/*SERVERURL*/", getServerURL()));
			_sqlReplace.add(new KeyValue("/*DB_NAME*/", getDB_name()));
			// A project ID of 0 is inserted as the SQL literal NULL instead of 0.
			String theprojectID = (getCurrentProjectID() == 0) ? "NULL" : "" + getCurrentProjectID();
			_sqlReplace.add(new KeyValue("/*PROJECT_ID*/", theprojectID));
			_sqlReplace.add(new KeyValue("/*PROJECTNAME*/", getProjectName()));
			sqlInsert = tableToCopy.getStageInsert().getSQL(_sqlReplace).trim();


			if ( tableToCopy.hasOUT() )
				_stmt = conDestination.prepareStatement(sqlInsert, tableToCopy.getOUT());
			else
				_stmt = conDestination.prepareStatement(sqlInsert);
			
			if ( tableToCopy.hasOUT() )
		    {
			  conDestination.setAutoCommit(true);
		    }
			else
			{
				conDestination.setAutoCommit(false);
				((OraclePreparedStatement) _stmt).setExecuteBatch(5);
			 
			}
			OraclePreparedStatement ops = (OraclePreparedStatement) _stmt;
			ResultSet keyResult=null;
			if(sourceR != null)
			{
				while(sourceR.next())
				{
					for(int i=1;i<=getColumnCount(sourceR.getMetaData());i++)
					{
						Object ins = sourceR.getObject(i);
						// CLOB values are copied into a temporary CLOB on the repository
						// connection, because a LOB locator from the source connection cannot be
						// bound on a different connection.
						if ( ins instanceof Clob )
						{
							ops.setObject(i, downloadUpload((Clob)ins, conDestination));
						}
						else
						{
							ops.setObject(i, sourceR.getObject(i));
						}

						// The row is handed to the translator once for each column that matches,
						// after that column's bind, and only when the analysis option is set.
						if (getCaptureDetails().isAnalysisRequired() == true) {
							if (requiresTranslation(tableToCopy, sourceR.getMetaData().getColumnName(i)) == true) {
								m_inlineSQLTranslator.setTranslationDataMover(tableToCopy);
								m_inlineSQLTranslator.processSQLObject(sourceR);
							}
						}
					}
					// A row is counted only when it was actually executed. With the connection
					// closed, the row is skipped and an error printed.
					if(Connections.getInstance().isConnectionOpen(connectionName)){
						ops.executeUpdate();
						if ( tableToCopy.hasOUT() )
						{
							keyResult = ((OraclePreparedStatement) _stmt).getGeneratedKeys();
							processOutResult(keyResult, tableToCopy, sourceR, details);
						}
						rowsInserted++;
					}
					else{this.getCmdout().printError("The connection is closed");}
				}	
			}
			else
			{
                // No source rows means the insert runs once with only the substituted values, for
                // example a single server detail row.
                if(Connections.getInstance().isConnectionOpen(connectionName)){
					ops.executeUpdate();
					if ( tableToCopy.hasOUT() )
					{
						keyResult = ((OraclePreparedStatement) _stmt).getGeneratedKeys();
						processOutResult(keyResult, tableToCopy, sourceR, details);
					}
					rowsInserted++;
				}
				else{ this.getCmdout().printError("The connection is closed"); }
			} // case where sourceR==null
		}// try
        catch (Exception e){ this.getCmdout().printError(e.getLocalizedMessage()); }
        finally{
            if ( tableToCopy.isTranslationRequired() == true ) {
                // Flushes the object still being assembled so that its text is translated even
                // when no later object ID arrives.
                m_inlineSQLTranslator.finished(); // Get rid of trailing records, batches ok.
            }
           try{
        	   ((OraclePreparedStatement) _stmt).sendBatch();
               conDestination.commit();
               // Temporary CLOBs are freed only after the batch is sent and committed, because the
               // queued rows still refer to them.
               freeClob();
            } catch (SQLException s) { this.getCmdout().printError(s.getLocalizedMessage());}
	       
            try{
            	if( _stmt != null) {_stmt.close();_stmt=null;}
            } catch (Exception e) {}
    	}
		
		return rowsInserted;
	}

	/**
	 * Counts the columns minus each column named translate_flag (ignoring case). For example, 6
	 * columns including translate_flag give 5. On a metadata error it returns the count reached so
	 * far.
	 */
	private int getColumnCount(ResultSetMetaData rsMD) 
	{
		int columnCount = 0;
		
		try
		{
			int totalColumns = rsMD.getColumnCount();
			columnCount = totalColumns;
			
			// the translate_flag column is not copied into the stage table
			for(int i=1;i<=totalColumns;i++)
			{
				if(rsMD.getColumnName(i).equalsIgnoreCase("translate_flag"))
				{
					columnCount--;
				}
			}
		}
		catch(SQLException s) {this.getCmdout().printError(s);}
		
		return columnCount;
	}
	
	/**
	 * Holds the temporary CLOBs created for the current insert so that freeClob can release them
	 * after commit.
	 */
	private ArrayList<CLOB> downloadUploadList = new ArrayList<CLOB>();

	private void freeClob()
	{
		// Make sure all temporary clobs have been freed before giving them back to the user.
		while(downloadUploadList.size() !=0 )
		{
			// Removing from the head empties the list, so each CLOB is freed once, even if one
			// free fails.
			CLOB theClob = downloadUploadList.remove(0);
			try
			{
				theClob.freeTemporary();
			}
			catch (SQLException s)
			{
				this.getCmdout().printError(s);
			}
		}
	}
		
	/**
	 * Returns null for a null source. Otherwise it creates a cached, session-duration temporary
	 * CLOB on the destination and registers it for freeing before filling it. It then streams the
	 * source characters in pieces of the CLOB's chunk size.
	 */
	private CLOB downloadUpload( Clob  sourceClob, Connection destinationConnection ) throws IOException,SQLException 
	{
	    
	          if (sourceClob == null )
	              return null;

	          Clob destClob = CLOB.createTemporary( destinationConnection, true, CLOB.DURATION_SESSION);
	          downloadUploadList.add((CLOB)destClob);
	          ((CLOB)destClob).open( CLOB.MODE_READWRITE );
	          Reader reader = sourceClob.getCharacterStream();
	          Writer writer  = destClob.setCharacterStream( 1 );
	          
	          int  chunk_size  = ((CLOB)destClob).getChunkSize();
	          char[] chars = new char[chunk_size];
	          int  lret;
	          
	          while ( (lret= reader.read(chars, 0, chunk_size)) != -1 )
	          {
	              writer.write(chars, 0, lret);
	          }
	           
	          reader.close();
	          writer.flush();
	          writer.close();

	        return ((CLOB) destClob);
	}
	
	
	/**
	 * Builds the clause in one of three ways. For database capture it is a single name taken from
	 * the last "/" segment of the connection's customUrl, so ".../sales" gives "WHERE UPPER(name)
	 * = 'SALES' ". With dblist it is an OR of the listed names. Otherwise it is NOT over the
	 * exclusion list. Quotes in names are doubled. A null result leaves the cache empty, so it is
	 * rebuilt on the next call.
	 */
	private String getDBFilter(CaptureDetails details) throws CMDLineError
	{
		String where_clause = null;
		
		if(m_dbFilter == null)
		{
			if (details.isDatabaseCapture() == true)
			{
				
				Connection con = CMDUtil.getConnectionFromSimpleName(details.getSourceName());
				
				String connectionName = Connections.getInstance().getConnectionName(con);
				
				Properties connectionInfo = Connections.getInstance().getConnectionInfo(connectionName);
				
				String url = (String) connectionInfo.get("customUrl");
				
				String dbName = url.substring(url.lastIndexOf('/') + 1);
				where_clause = "WHERE UPPER(name) = '"+dbName.toUpperCase().replace("'", "''")+"' ";
			}
			else if (details.isDBListSpecified() == true)
			{
				String [] dbnames = details.getDBList();
				
				if (dbnames != null)
				{
					where_clause = " WHERE ";
					
					where_clause += getConditions("UPPER(name) =",dbnames);
					
					where_clause += " ";
				}
				
			}
			else
			{
				// Gives " WHERE NOT (UPPER(name) ='MODEL' OR ...) ", so every name is listed in
				// upper case.
				where_clause = " WHERE NOT"+getConditions("UPPER(name) =",excludeDBArray);
			}
			m_dbFilter = where_clause;
		}
		
		return m_dbFilter;
	}

	/**
	 * For example, type "UPPER(name) =" with {"a","b'c"} gives " (UPPER(name) ='A' OR UPPER(name)
	 * ='B''C') ". An empty array yields " () ".
	 */
	private String getConditions(String type, String[] names) 
	{
		StringBuffer where_clause = new StringBuffer();
		
		where_clause.append(" (");
		
		for (int i = 0;i < names.length;i++)
		{
			// Names are upper-cased for both comparisons, so callers compare them against
			// UPPER(name).
			String name = names[i].toUpperCase().replace("'", "''");
			
			if (i != 0)
				where_clause.append(" OR " + type+"'" + name+"'");
			else
				where_clause.append(type + "'" + name+"'");
		}
		
		where_clause.append(") ");
		
		return where_clause.toString();
	}

	/**
	 * Reads every column of every generated-key row in order into one list, then dispatches on the
	 * target table. The key result set is always closed.
	 */
	private void processOutResult(ResultSet supplies, EMDataMover tableToCopy, ResultSet sourceR, CaptureDetails details) {
		try {
			// Get the identity/autoincrement column(s) of the inserted record.
			ArrayList<Long> identityArray = new ArrayList<Long>();
			int iColumnCount = supplies.getMetaData().getColumnCount();
			
			while (supplies.next()) {
				for ( int i = 1; i <= iColumnCount; i++) 
					identityArray.add(supplies.getLong(i));
			}
			
			processOutResult(identityArray, tableToCopy, sourceR, details);
		} catch (Exception e) {
			// not much we can do...
			this.getCmdout().printError(e);
		}
		finally
		{
			try
			{
				if (supplies != null) supplies.close();
			}
			catch (SQLException sql)
			{
				this.getCmdout().printError(sql);				
			}
		}
	}
	
	/**
	 * The database staging tables map the source row's dbid to the first key. The server detail
	 * table stores the server and project IDs from the first two keys and may then rewrite the
	 * project. Other targets are ignored.
	 */
	private void processOutResult(ArrayList<Long> outData, EMDataMover tableToCopy, ResultSet sourceR, CaptureDetails details)
	{
		String destinationTable = tableToCopy.getStageInsert().getProperty("target");
		
		if (destinationTable.equals("STAGE_SYB12_SYSDATABASES")) {
			processOutDatabases(outData.get(0), sourceR);
		} else if (destinationTable.equals("STAGE_SS2K5_DATABASES")) {
			processOutDatabases(outData.get(0), sourceR);
		} else if (destinationTable.equals("STAGE_TERADATA12_DBASE")) {
			processOutDatabases(outData.get(0), sourceR);

		} else if (destinationTable.equals("STAGE_TERADATA12_TVM")) {
			processOutDatabases(outData.get(0), sourceR);
		} else if (destinationTable.equals("STAGE_SERVERDETAIL")) {
			setCurrentServerID(outData);
			checkAndUpdateProjectDetail( details );
		}
	}

	/**
	 * Expects at least two keys, in the order server ID then project ID.
	 */
	private void setCurrentServerID(ArrayList<Long> outData) {
		
		m_currentServerID 		= outData.get(0);
		m_currentProjectID 		= outData.get(1);
		
	}

	/**
	 * Only when the PROJECT_ID option is given, it rewrites the server detail row just inserted.
	 * For example, PROJECT_ID 7 and project "Q1's" give "...SET PROJECT_ID=7, PROJECT_NAME=
	 * 'Q1''s' WHERE PROJECT_ID=<generated id>".
	 */
	private void checkAndUpdateProjectDetail( CaptureDetails details )
	{
		String projectName = null;
		String projectID   = null;
		
		projectID   = details.get( "PROJECT_ID" );
		projectName = details.get( "project" );
		String quotedProjectName = ( projectName == null ) ? null : projectName.replace( "'", "''" );
		
		String lProjectUpdateSql = "UPDATE STAGE_SERVERDETAIL SET PROJECT_ID=" + projectID + ", PROJECT_NAME= '" + quotedProjectName + "' WHERE PROJECT_ID=" + m_currentProjectID;
		
		if ( projectID != null )
		{
			DBUtil repositoryDb = null;
	
			try 
			{
				repositoryDb = DBUtil.getInstance(CMDUtil.getRepositoryConnectionName());
				repositoryDb.execute(lProjectUpdateSql);
			}
			catch ( Exception fault )
			{
				this.getCmdout().printError(fault);
			}
		}
	}
	/**
	 * Reads dbid from the source row that was just inserted, so the source queries of database
	 * movers must return a dbid column.
	 */
	private void processOutDatabases(Long theKey, ResultSet sourceR)
	{
		//map source key to repository key
		try
		{
			int sourceDBID = sourceR.getInt("dbid");
			m_sourceToRepoDBID.put(sourceDBID,theKey);
		}
		catch(SQLException sql){this.getCmdout().printError(sql);}
	}

	/**
	 * Created on first use from this command's persistence manager, then reused.
	 */
	private PersistenceUtility getPersistenceUtility()
	{
		if ( null == _persistenceUtility)
			_persistenceUtility = PersistenceUtility.getInstance( getPersistenceManager() );

		return _persistenceUtility;
	}
	private PersistenceUtility _persistenceUtility;
	
	/**
	 * Resolved once and cached. A given name that already exists, without -append, prints an error
	 * and ends the JVM with status 1. With no -project, the name falls back to the source
	 * connection's RaptorConnectionType property.
	 */
	private String getProjectName()
	{
		if ( m_projectName == null )
		{
			CaptureDetails theDetails = getCaptureDetails();
			m_projectName = theDetails.getProjectName();
			
			// A given project name must be new unless we are appending
			if ( null != m_projectName && !theDetails.isAppend() )
			{
				try
				{
					MdProject p = getPersistenceUtility().getNamedProject( m_projectName );

					if ( null != p )
					{
						this.getCmdout().printError( "That project name is already in use. Please enter a unique name, include the -append to add to an existing project, or do not specify a -project to have the system create the name." );					
						System.exit( 1 );
					}
				}
				catch ( PersistenceException ex)
				{
					throw new IllegalStateException(ex);
				}
			}
		}
		
		if ( m_projectName == null )
		{
			//If the project name is not specified then we use the
			//connection type of the source connection.
			m_projectName =Connections.getInstance().getConnectionInfo(CMDUtil.getQualifiedName(getCaptureDetails().getSourceName())).getProperty("RaptorConnectionType");
		}
		
		return m_projectName;
	}
		
	/**
	 * Returns the source connection's JDBC URL, or null after printing an error.
	 */
	private String getServerURL()
	{
		String retVal = null;
		
		try
		{
			Connection con = CMDUtil.getConnectionFromSimpleName(getCaptureDetails().getSourceName());
			
			retVal = con.getMetaData().getURL();
		}
		catch(Exception e){this.getCmdout().printError(e.getLocalizedMessage());}
		
		return retVal;
	}

	/**
	 * The model option wins when present. Otherwise the capture worker's model connection name is
	 * fetched once and cached.
	 */
	private String getDB_name() throws CaptureException
	{
	  if ( getModelName() != null ) 
		  return getModelName();
	  else { if (m_serverName==null){m_serverName = CaptureWorker.getModelConnectionName();} }

	  return m_serverName;
	}

	private String getModelName() {
		String modelname = null;
		CaptureDetails captureDetails = getCaptureDetails();
		modelname = captureDetails.getModelName();
		return modelname;
	}

	private long getCurrentServerID()
	{
		return m_currentServerID;
	}
	private long getCurrentDBID()
	{
		return m_currentDBID;
	}
	
	/**
	 * Returns a comma separated list of named bind variables (:x1,:x2,...) based on the metadata passed in. Also takes an offset for when you have additional columns that
	 * you want to include in the bind.
	 * @param rsmd metadata of the source result set
	 * @param noOfColsToOffset number of extra binds
	 * @return the bind list
	 */
	private String getBindList(ResultSetMetaData rsmd, int noOfColsToOffset) {
		StringBuffer sb = new StringBuffer();
		int iMaxColumn = getColumnCount(rsmd);
		
		for (int co = 1; co <= iMaxColumn+noOfColsToOffset; co++) {
			sb.append(":x"+co+",");	
		}
		// Drops the trailing comma. For example, 3 counted columns with offset 0 give
		// ":x1,:x2,:x3". At least one position is required, since an empty buffer makes
		// deleteCharAt(-1) throw.
		sb.deleteCharAt(sb.length()-1);
		return sb.toString();
	}



	/**
	 * This method returns the database names and ids on the source server of the capture
	 * 
	 * @param details
	 * @return
	 */
	private HashMap<String, Integer> getListOfSourceDatabasesOnServer(CaptureDetails details) 
	{
		////////////////////////////////////////////////////////////////////////////////////////
		//We want to ensure we exclude the following databases:
		//1) model
		//2) master
		//3) sybsystemprocs
		//4) sybsystemdb
		//5) tempdb
		//6) sybsecurity
		//7) dbccdb
		//8) sybmgmtdb
		//9) sybmigratedb
		//10) mtpdb$1$1
		///////////////////////////////////////////////////////////////////////////////////////
		
		//Load up the exclude list
		List<String> excludeList = new ArrayList<String>(Arrays.asList(excludeDBArray));
		HashMap<String,Integer> listOfNames = new HashMap<String,Integer>();
		String databaseName;
		int dbid;
		ResultSet _rset=null;
		
		try
		{
			_stmtTp = CMDUtil.getConnectionFromSimpleName(details.getSourceName()).createStatement();
			_rset = _stmtTp.executeQuery(getDatabaseListQuery());
	
			while(_rset.next())
			{
				databaseName = _rset.getString("CATALOG_NAME");
				dbid = _rset.getInt("DBID");
				if(excludeList.contains(databaseName.toLowerCase())==false)
				{
					listOfNames.put(databaseName,dbid);
				}
			}
		}
		catch(Exception e){this.getCmdout().printError(e);}
		finally
		{
			try{if ( _rset != null) {_rset.close();}if ( _stmtTp != null) {_stmtTp.close();_stmtTp=null;}}catch(Exception e){this.getCmdout().printError(e);}
		}
		
		return listOfNames;
	}
	
	/**
	 * getDBFilter can throw before the template is filled, which is why this method declares
	 * CMDLineError.
	 */
	private String getDatabaseListQuery() throws CMDLineError 
	{
		String retVal = null;
		ArrayList<KeyValue> values = new ArrayList<KeyValue>();
		values.add(new KeyValue("/*DB_WHERE_CLAUSE*/", getDBFilter(getCaptureDetails()) ));
		retVal = getEMManager().getDatabaseListQuery().getSQL(values);
		return retVal;
	}
	
	
	/**
	 * Loads its own definition from the named connection's plugin instead of using m_emManager, so
	 * it works before onlineCapture has run. It still uses this command's cached database filter.
	 */
	public ArrayList<String> getListOfOnlineSourceDatabases(String sourceConnectionName)
	{
		//Load up the exclude list
		List<String> excludeList = new ArrayList<String>(Arrays.asList(excludeDBArray));
		ArrayList<String> databaseList = new ArrayList<String>();
		ResultSet _rset=null;
		String databaseName;
		
		ArrayList<KeyValue> extraStuff = new ArrayList<KeyValue>();
		
		try
		{
			extraStuff.add(new KeyValue("/*DB_WHERE_CLAUSE*/",getDBFilter(getCaptureDetails())));
			Connection con = Connections.getInstance().getConnection(sourceConnectionName);
			InputStream in = getEnterpriseCaptureDefinition(MigrationAddin.getPluginForConnection(con));
			EMManager em = new EMManager(in);
			_stmtTp = con.createStatement();
			_rset = _stmtTp.executeQuery(em.getDatabaseListQuery().getSQL(extraStuff));
	
			while(_rset.next())
			{
				databaseName = _rset.getString("CATALOG_NAME");
				if(excludeList.contains(databaseName.toLowerCase())==false)
				{
					databaseList.add(databaseName);
				}
			}
		}
		catch(Exception e) {this.getCmdout().printError(e);}
		finally
		{
			try{if ( _rset != null) {_rset.close();}if ( _stmtTp != null) {_stmtTp.close();}}
			catch(Exception e){this.getCmdout().printError(e);}
		}
		
		return databaseList;
	}
	
	public class KeyValue 
	{
		String key = null;
		String value = null;
		
		public KeyValue(String theKey,String theValue)
		{
			key = theKey;
			value = theValue;
		}
		
		public String getKey() {
			return key;
		}
		public void setKey(String theKey) {
			this.key = theKey;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String theValue) {
			this.value = theValue;
		}
	}
	
	/**
	 * Rebuilds object source text that arrives as ordered chunks across consecutive rows,
	 * translates each complete object and writes both texts to STAGE_TRANSLATEDSQL. For example,
	 * rows for object 17 are concatenated, and when a row for object 18 arrives, object 17 is
	 * translated and written. An object ID of 0 means that no object is open.
	 */
	private class InlineSQLTranslator 
	{
		int m_currentObjectID                   = 0;
		int m_currentChunkNum                   = 0;
		/**
		 * Holds the text of the object now being assembled. Its length decides in finished whether
		 * anything remains to write.
		 */
		StringBuffer m_textSoFar                = new StringBuffer();
		MigrationPlugin m_plugin                = null;
		EMManager m_emManager                   = null;
		EMDataMover m_translationDataMover      = null;
		
		public EMDataMover getTranslationDataMover() {
			return m_translationDataMover;
		}
		public void setTranslationDataMover(EMDataMover dataMover) {
			this.m_translationDataMover = dataMover;
		}
		
		public InlineSQLTranslator(MigrationPlugin plugin,EMManager em_manager)
		{
			this.m_plugin = plugin;
			this.m_emManager = em_manager;
		}
		
		/**
		 * Ignores rows whose translate_flag is not 1. Chunk order is not checked, so the text
		 * depends on the source query returning chunks in order.
		 */
		public void processSQLObject(ResultSet rset)
		{
			if(sqlTypeRequiresTranslation(rset)==true)
			{
				int currentObjectID = getObjectID(rset);
				int currentChunkNum = getObjectChunkNum(rset);
				String currentTextChunk = getObjectTextChunk(rset);
				
				if ( currentObjectID == m_currentObjectID )
				{
					m_textSoFar.append(currentTextChunk);
				}
				else
				{
					// Skips the write when no object is open yet, which is the case for the first
					// flagged row.
					if ( m_currentObjectID != 0) 
					{ 
						processLastObject(); 
					}
					startNewObject(currentObjectID,currentChunkNum,currentTextChunk);
				}
			}
		}
		
		private boolean sqlTypeRequiresTranslation(ResultSet rset) 
		{
			int TRANSLATE_FLAG = 0;
			try
			{
				// A missing translate_flag column prints the error and is treated as 0, which
				// means no translation.
				TRANSLATE_FLAG = rset.getInt("translate_flag");
			}
			catch(SQLException sql){getCmdout().printError(sql);}
			if(TRANSLATE_FLAG==1) 
			{
				return true;
			}
			return false;
		}

		/*
		 * Post: Translated object is inserted into stage repository
		 */
		private void processLastObject() 
		{
			String translatedSQL = getTranslatedSQL();
			String insertSQL     = "INSERT INTO STAGE_TRANSLATEDSQL VALUES(?,?,?,?,?,?)";
			Statement savedStmt  = _stmt;
			
			try
			{
				String connectionName = CMDUtil.getRepositoryConnectionName();
				Connection _con = Connections.getInstance().getConnection(connectionName);
				_stmt = _con.prepareStatement(insertSQL);
				((PreparedStatement)_stmt).setLong(1, getCurrentServerID());
				((PreparedStatement)_stmt).setLong(2, getCurrentDBID());
				((PreparedStatement)_stmt).setLong(3, getCurrentSchemaID());
				((PreparedStatement)_stmt).setInt(4,m_currentObjectID);
				((PreparedStatement)_stmt).setString(5,m_textSoFar.toString());
				((PreparedStatement)_stmt).setString(6,translatedSQL);	
				((PreparedStatement)_stmt).executeUpdate();
				_con.commit();
				logInsertInformationHistory(1,null,"","STAGE_TRANSLATEDSQL");
			}
			catch(Exception e){getCmdout().printError(e);}
			finally
			{
				try {if ( _stmt != null && _stmt != savedStmt) {((PreparedStatement)_stmt).close();}} catch ( SQLException x ) { getCmdout().printError(x); }
				_stmt = savedStmt;
			}
			
			// The failure is counted after the row is written, so untranslated objects still
			// appear in STAGE_TRANSLATEDSQL.
			if(translatedSQL==null)
			{
				logFailedToTranslate();
			}
		}

		private long getCurrentSchemaID() 
		{
			return 0;
		}

		private void logFailedToTranslate() 
		{
			logInsertInformationHistory(1,null,"","FAILED TO TRANSLATE");
		}

		/**
		 * Uses the plugin converter's platform translator on the whole assembled text. Any
		 * exception yields null, which the caller counts as a failure.
		 */
		private String getTranslatedSQL() 
		{
			ITranslationAll translator = (ITranslationAll)m_plugin.getConverter().getPlaformTranslator();
			TranslateResultWithASTs tr = null;
			
			MultiLevelLogManager mlLogManager= new MultiLevelLogManager();
			TranslationLogging translationLogging = new TranslationLogging( MigrationAddin.getPersistenceManager(), mlLogManager );
			
			try
			{
				tr = translator.translateAndGetASTS(m_textSoFar.toString());
				logToStage(mlLogManager);
			}
			catch(Exception e)
			{
				logToStage(e);
				return null;
			}
			
			return tr.getTargetString();
		}

		private void logToStage(Exception e) 
		{
		}

		private void logToStage(MultiLevelLogManager mlLogManager) 
		{
		}
		
		private void logToStage( long currentServerID, long currentDBID,  long currentSchemaID, long currentSqlSourceID, long currentChunkNum, String errorText, Date catTStamp, int line, String input1, String input2 ) {
			String insertSQL1 = "INSERT INTO STAGE_MIGRLOG VALUES(?,?,?,?,?,?,?,?,?,?)";
			
			try
			{
				String connectionName = CMDUtil.getRepositoryConnectionName();				
				Connection _con = Connections.getInstance().getConnection(connectionName);
				
				_stmt = _con.prepareStatement(insertSQL1);
				((PreparedStatement)_stmt).setLong(1, currentServerID);
				((PreparedStatement)_stmt).setLong(2, currentDBID);
				((PreparedStatement)_stmt).setLong(3, currentSchemaID);
				((PreparedStatement)_stmt).setLong(4, currentSqlSourceID);
				((PreparedStatement)_stmt).setLong(5, currentChunkNum);
				((PreparedStatement)_stmt).setString(6, errorText);
				((PreparedStatement)_stmt).setInt(8, line);
				((PreparedStatement)_stmt).setString(9, input1);	
				((PreparedStatement)_stmt).setString(10, input2);	
				
				((PreparedStatement)_stmt).executeUpdate();
				_con.commit();
			}
			catch(Exception e){getCmdout().printError(e);}
			finally
			{
				try {if ( _stmt != null) {((PreparedStatement)_stmt).close();}} catch ( SQLException x ) { getCmdout().printError(x); }
			}
		}
		private long getCurrentObjectID() 
		{
			return 0;
		}
		private String getCurrentObjectType() 
		{
			return null;
		}
		private void startNewObject(int currentObjectID,int currentChunkNum,String currentTextChunk) 
		{
			// Clears the buffer before appending, so text from the previous object never carries
			// over.
			m_textSoFar.setLength(0);
			m_textSoFar.append(currentTextChunk);
			m_currentObjectID = currentObjectID;
			m_currentChunkNum = currentChunkNum;
		}
		private String getObjectTextChunk(ResultSet rset) 
		{
			String textChunk = null;
			
			try
			{
				// The column names come from properties of the mover set by
				// setTranslationDataMover, so that must be called before processSQLObject, as
				// insertResultSet does.
				textChunk = rset.getString(getTranslationDataMover().getSourceQuery().getProperty("columnToTranslate"));
			}
			catch(SQLException sql){getCmdout().printError(sql);}
			
			return textChunk;
		}
		private int getObjectChunkNum(ResultSet rset) 
		{
			int chunkNum = 0;
			
			try
			{
				chunkNum = rset.getInt(getTranslationDataMover().getSourceQuery().getProperty("columnToSpecifyTextOrder"));
			}
			catch(SQLException sql){getCmdout().printError(sql);}
			
			return chunkNum;
		}
		private int getObjectID(ResultSet rset) 
		{
			int objectID = 0;
			
			try
			{
				objectID = rset.getInt(getTranslationDataMover().getSourceQuery().getProperty("columnToSpecifyObject"));
			}
			catch(SQLException sql){getCmdout().printError(sql);}
			
			return objectID;
		}

		/**
		 * Writes the open object only if its text is longer than one character, then resets. The
		 * next mover therefore starts with no open object.
		 */
		public void finished()
		{
			if ( m_textSoFar.length () > 1 ) {
				processLastObject ();
			}
			m_textSoFar.setLength(0);
			m_currentObjectID = 0;
		}
		
	}

	/**
	 * Null until onlineCapture has loaded the definition. The staging helpers must only run after
	 * that.
	 */
	private EMManager getEMManager() 
	{
		return m_emManager;
	}
	
	@Override
	public void signalCancel(){
		// Cancellation is best effort: each statement is cancelled only while open, and any
		// exception is ignored.
		try{if ( _stmt != null && _stmt.isClosed() == false) {_stmt.cancel();}} catch (Exception e){}
		try{if ( _stmtTp != null && _stmtTp.isClosed() == false) {_stmtTp.cancel();}} catch (Exception e){}
	}
	/**
	 * _stmt holds repository-side statements and _stmtTp holds source-side ones. Both are shared
	 * by the methods above so that signalCancel can reach whichever is running.
	 */
	private Statement _stmt = null;
	private Statement _stmtTp = null;
	
	  /**
	   * Expects the procedure to return "model/run" as text. For example, "12/34" gives {12, 34},
	   * and "12" is recorded as the current capture model. Any failure is printed and the array is
	   * returned as filled so far, which is {0, 0} at worst.
	   */
	  private long[] performCapture( String proc, String conn )
	  {
		  long projectKey[] = new long[] {0,0};
		  
		  OracleCallableStatement cs = null;
	        String projectKeyString = null;

	        try
	        {
	        	_stmt = Connections.getInstance().getConnection(conn).prepareCall(proc);
	        	cs = (OracleCallableStatement) _stmt;
			    cs.registerOutParameter(1, Types.VARCHAR);
	            m_captureDetails.m_details.getOut().printMessage(Messages.getString("InitiatingCapture"));
	            cs.execute();
	            projectKeyString = cs.getString(1);
	            
	            int i = projectKeyString.indexOf("/");
	            String sModelid = projectKeyString.substring(0,i);
	            String sRunid = projectKeyString.substring(i+1);
	            long modelid = Long.parseLong(sModelid);
	            projectKey[0]=modelid;
	            long runid = Long.parseLong(sRunid);
	            projectKey[1]=runid;

	            //capture model name
	            m_captureDetails.m_details.setCurrentCaptureModel(sModelid);
	        }
	        catch (Exception x)
	        {
	        	getCmdout().printError( x );
	        }
			finally
			{
				try {if ( cs != null) {cs.close();}} catch ( Exception s ) { getCmdout().printError(s); }
			}
	        return projectKey;
	    }
	  
	  
	/**
	 * This class is used to manage access to the details
	 * of the capture request.
	 */
	class CaptureDetails 
	{
		MigrationDetails m_details = null;

		CaptureDetails( MigrationDetails details )
		{
			m_details = details;
		}

		public boolean isAnalysisRequired()
		{
			return m_details.contains("analysis");
		}
		
		public boolean isRepositorySpecified()
		{
			return m_details.contains( "repo" );
		}

		public String getRepositorySpecified()
		{
			return getNameAndPassword(m_details.get("repo"))[0];
		}

		public boolean isRepositoryPasswordSpecified()
		{
			return isPasswordSpecified(m_details.get("repo"));
		}
		
		private boolean isPasswordSpecified(String raw)
		{
			return raw.indexOf("/") != -1;
		}

		/**
		 * Splits at the first "/". For example, "repo/pw" gives {"repo","pw"}, "a/b/c" gives
		 * {"a","b/c"}, and text without "/" gives {text, null}.
		 */
		private String[] getNameAndPassword(String raw)
		{
			int i = raw.indexOf("/");

			if ( i == -1 )
				return new String[] {raw,null};
			
			return new String[] { raw.substring(0,i), raw.substring(i+1) };	
		}
		
		public String getRepositoryPassword()
		{
			return getNameAndPassword( m_details.get( "repo" ) )[1];
		}

		/**
		 * Returns false only when a database is given without a server. Every other combination
		 * counts as a server capture.
		 */
		public boolean isServerCapture()
		{
			boolean isServer = this.m_details.contains( "server" );
			boolean isDatabase = this.m_details.contains( "database" );
			
			if (isServer == false && isDatabase == true) {
				return false;
			}
			else
				return true;
			
		}
		
		public boolean isDatabaseCapture() {
			return this.m_details.contains( "db" );
		}

		/**
		 * Splits the conn option on commas. A single entry is taken as the source, otherwise the
		 * first entry starting with "source" (ignoring case) is used. For example,
		 * "source_c/pw,target_c" gives "source_c". No match gives null.
		 */
		public String getSourceName()
		{
			String sourceName = getSourceConnection(m_details.get("conn").split(","));
			
			if (sourceName != null)
				return getNameAndPassword(sourceName)[0];
			else
				return null;
		}
		
		private String getSourceConnection(String[] conns )
		{
			if ( conns.length == 1 )
				return conns[0];
			 
			for ( String aConn : conns )
			{
				if ( aConn.toLowerCase().startsWith("source"))
					return aConn;
			}

			return null;
		}

		public boolean isSourcePasswordSpecified()
		{
			return isPasswordSpecified(getSourceConnection(m_details.get("conn").split(",")));
		}
		
		public String getSourcePassword()
		{
			return getNameAndPassword(getSourceConnection(m_details.get("conn").split(",")))[1];
		}

		public boolean isDBListSpecified()
		{
			return m_details.contains("dblist");
		}
		
		public String[] getDBList()
		{
			String s = m_details.get("dblist");
			
			// Splits on commas with no trimming, so "a, b" gives "a" and " b".
			if ( s != null )
				return s.split( "," );
			
			return null;
		}

		public boolean isLogSpecified()
		{
			return m_details.contains("log");
		}
		
		public boolean isOnline()
		{
			return (m_details.contains("conn"));
		}

		public boolean isOffline()
		{
			return (m_details.contains("ocp"));
		}
		
		public String getOCP()
		{
			return m_details.get("ocp");
		}

		public String getLog()
		{
			return m_details.get("log");
		}
		
		/**
		 * Fails when no source connection can be found, or when repo, dblist or log is present but
		 * has no value.
		 */
		public boolean isValid()
		{
			if ( getSourceName() == null)
			{
				return false;
			}
			
			if ( isRepositorySpecified() && getRepositorySpecified() == null )
			{
				return false;
			}

			if ( isDBListSpecified() && getDBList() == null )
			{
				return false;
			}

			if ( isLogSpecified() && getLog() == null )
			{
				return false;
			}

			return true;
		}

	    public boolean isReportRequired()
	    {
	        return m_details.contains("report");
	    }
	    
	    /**
	     * Removes a leading "[type]" prefix, so "[xml]/tmp/r" gives "/tmp/r". An absent option
	     * gives "".
	     */
	    public String getReportDestination()
	    {
	    	String reportPath = m_details.get("report");
	    	
	    	if ( reportPath == null )
	    	{
	    		reportPath = "";
	    	}
	    	else
	    	{
	    		if (reportPath.startsWith("["))
	    		{
	    			reportPath = reportPath.substring(reportPath.indexOf(']') + 1);
	    		}
	    	}
	    	
	    	return reportPath;
	    }
	    
		/**
		 * Reads the bracketed prefix in lower case, so "[XML]/tmp" gives "xml". Any other
		 * bracketed value warns and falls back to "html", and a missing prefix also gives "html".
		 */
		public String getReportType() {
			String type = m_details.get("report");
			if (type != null && type.startsWith("[")) {
				type = type.substring( 1, type.indexOf(']') ).toLowerCase();
				if (!type.equals("xml") && !type.equals("html")) {					
					getCmdout().printError( "Warning:-reportType:xml or -reportType:html are only supported" );
					getCmdout().printError( "Warning: the default -reportType:html will be used" );					
					return "html";					
				}
				return type;
			}
			return "html";	
		}

	    /**
	     * Returns the raw option. The uniqueness check and the fallback name are applied by the
	     * outer getProjectName.
	     */
	    public String getProjectName()
	    {
	      return m_details.get( "project" );
	    }
	    
	    public boolean isAppend()
	    {
	      return m_details.contains( "append" );
	    }
	    
	    public String get( String value )
	    {
	    	return m_details.get( value );
	    }
	    
		public String getModelName() {
			return m_details.get("model");
		}
		
	}

	

}
