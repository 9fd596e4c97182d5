/*
 * Imports SQL Server ALTER DATABASE statements from a DDL script into the storage design of the
 * selected RDBMS site, as one handler in a chain that passes other statements on through
 * nextHandler. handle checks the statement prefix, then parseAlterDatabase stores the text in the
 * inherited statement field and resolves the storage design and named database into the db and
 * storageDesign fields, which every init method then reads. File clauses create or update
 * filegroups and data files by walking each bracketed file spec through helpers that consume its
 * comma-separated options in a fixed order. SET-style options are copied onto the database as the
 * raw token after each keyword, and any exception from parsing marks the statement as failed in
 * the import log.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * This class performs the parsing of SqlServer ALTER DATABASE statements that are encouners in a DDL script file 
 * and makes the necessary changes to the target model design.
 */
public class SHAlterDatabaseSqlServer extends DDLStatementHandlerSqlServer {

	/**
	 * ADD FILE String Constant
	 */
	private static final String ADD_FILE = "add file";
    /**
     * Used only to record number parse errors from the size helpers, which then carry on with the
     * next option.
     */
    private static final Logger LOGGER = new Logger(SHAlterDatabaseSqlServer.class);
	/**
	 * A reference to the database 
	 */
	private DataBaseSqlServer db;

	/**
	 * A reference to the storage design
	 */
	private StorageDesignSqlServerv2k storageDesign;


	/**
	 * Constructor
	 * @param design
	 */
	public SHAlterDatabaseSqlServer(Design design) {
		super(design);
	}

	/**
	 * This is the main method of this class.
	 * The purpose is to make changes to the target design model based on the given input
	 */
	@Override
	public void handle(String statement) {
		// Carriage returns are cleared for parsing, but a failure is logged with the original
		// statement reformatted, so the log shows the script text rather than the cleared copy.
		String clearedStatement = clearCR(statement);
		// Only statements beginning with "alter database" are claimed here.
		if( Token.startsWithString( clearedStatement, "alter database" ) == true ) {
			try {
				parseAlterDatabase( clearedStatement );
				// Reached whenever parsing throws nothing, including when the storage design or
				// database is not found and parseAlterDatabase changes nothing.
				importLog.incrementImportedStatements();
			} catch( Exception e ) {
				importLog.addFailedStatement( FormatCR(statement, "\n") );
			}
		}else {
			// Passes the original statement, not the cleared copy, to the next handler in the
			// chain.
			nextHandler(statement);
		}
	}

	/**
	 * Parses an ALTER DATABASE statement
	 * @param statement
	 */
	private void parseAlterDatabase(String statement) 
	{
		// Must run first, because every init method reads this inherited field instead of taking
		// the statement as a parameter.
		this.statement = statement;
		RDBMSSite site = design.getSelectedRDBMSSite();
		// The cast requires the site's storage design to be the v2k SQL Server type; any other
		// type throws ClassCastException, which handle records as a failed statement.
		storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign( site );
		if ( storageDesign != null ) {
			// The database must already exist in the model; a name that matches nothing leaves db
			// null and the statement is skipped without changes.
			db = (DataBaseSqlServer)storageDesign.getDataBaseSet().getByName( initDatabaseName() );
			if ( db != null ) {
				// Every clause check runs on every statement, so one statement can set several
				// properties, and filegroups are created before files are added.
				initFileGroup();
				initAddFile();
				initAddLogFile();
				initUserState();
				initCursorClose();
				initCursorDefault();
				initAutoClose();
				initAutoCreateStatistics();
				initAutoShrink();
				initAutoUpdateStatistics();
				initAnsiNulls();
				initAnsiPadding();
				initAnsiWarnings();
				initArithabort();
				initConcatNullYieldsNull();
				initNumericRoundAbort();
				initQuotedId();
				initRecursiveTriggers();
				initRecovery();
				initTornPageDetection();
			}
		}
	}

	/**
	 * Initializes database file
	 */
	private void initAddFile()
	{
		if ( statement.toLowerCase().indexOf(ADD_FILE) > -1 ) {
			// ADD_FILE is eight characters long, so the +8 looks at the text right after it; for
			// "ADD FILEGROUP fg" that text starts with "group", and the clause is left to
			// initFileGroup.
			if ( !statement.toLowerCase().substring( statement.toLowerCase().indexOf(ADD_FILE)+8 ).startsWith("group") )
			{	
				String subStatement = Token.getStringAfter( statement, ADD_FILE );
				// Stays empty when no TO FILEGROUP clause is present.
				String fileGroupName = "";
				// The filegroup name is read from the lowercased text, and the TO FILEGROUP tail
				// is then cut off so only the file specs remain.
				if ( Token.hasString( subStatement.toLowerCase(), "to filegroup ") ) {
					fileGroupName = Token.getStringAfter( subStatement.toLowerCase(), "to filegroup " );
					subStatement = subStatement.substring( 0, subStatement.toLowerCase().indexOf( "to filegroup ") );
				}
				// Without TO FILEGROUP the files go to the PRIMARY filegroup.
				if ( fileGroupName.equalsIgnoreCase("") ) fileGroupName = "PRIMARY";
				// Filegroups are looked up in the database's first child collection; if none
				// matches, the whole ADD FILE clause is ignored.
				FileGroupSqlServer fileGroup = (FileGroupSqlServer)((StorageObjectCollection)db.getChild(0)).getByName(fileGroupName);
				if ( fileGroup != null ) {
					// Declared outside the loop, so a spec whose first option is not NAME applies
					// its options to the file from the previous spec, or to null on the first
					// spec, where the resulting exception fails the statement.
					DataFileSqlServer dataFile = null;
					while ( !subStatement.equalsIgnoreCase("") && (Token.hasCloseAndOpenBrackets( subStatement )) ) {
						String fileSpec = Token.getValBetweenBrackets( subStatement, 1 );
						// An empty bracket pair ends the loop.
						if ( fileSpec.trim().equalsIgnoreCase("") ) break;
						// Options are consumed in the fixed order NAME, FILENAME, SIZE, MAXSIZE,
						// FILEGROWTH. Each helper acts only if the current token starts with its
						// keyword and then advances, so for "NAME=a, SIZE=5, FILENAME='x'" the
						// FILENAME check sees SIZE, SIZE is read, and the later FILENAME token is
						// never applied.
						StringTokenizer fileSpecTokens = new StringTokenizer( fileSpec, "," );
						String fileName = "";
						if ( fileSpecTokens.hasMoreTokens() ) {
							String specStatement = fileSpecTokens.nextToken();
							if ( specStatement.trim().toUpperCase().startsWith("NAME") ) {
								specStatement = Token.getStringAfter(specStatement, "NAME").trim();
								specStatement = Token.getStringAfter(specStatement, "=").trim();
								// Dropping the N of an N'...' literal lets the quote handling
								// below strip the quotes.
								if ( specStatement.startsWith("N'") ) specStatement = specStatement.substring(1);
								if ( specStatement.startsWith("'") ) specStatement = Token.getValBetweenQuotationMarks( specStatement );
								fileName = specStatement;
								// An existing file of that name in the filegroup's first child
								// collection is updated; otherwise a new one is created, stamped
								// and attached to the filegroup.
								dataFile = (DataFileSqlServer)((StorageObjectCollection)fileGroup.getChild(0)).getByName(fileName);
								if ( dataFile == null ) {
									dataFile = storageDesign.getDataFileSet().createDataFile();
									design.getRelationalDesign().stampModelObjectDDL(dataFile);
									dataFile.setFileGroup(fileGroup);
								}
								// The stored name goes through getValBetweenSquareBrackets, while
								// the lookup above used the name as parsed.
								dataFile.setName( Token.getValBetweenSquareBrackets( fileName ) );
								if( fileSpecTokens.hasMoreTokens() ) specStatement = fileSpecTokens.nextToken();
							}
							specStatement = initLogFileName(dataFile, fileSpecTokens, specStatement);
							specStatement = initLogSize( dataFile, fileSpecTokens, specStatement );
							specStatement = initLogMaxSize( dataFile, fileSpecTokens, specStatement );
							initLogFileGrouth( dataFile, specStatement );
						}
						// Drops the spec plus its two brackets from the trimmed text, which
						// assumes that text starts with the opening bracket; for "(NAME=a),
						// (NAME=b)" this leaves ", (NAME=b)" for the next pass.
						subStatement = subStatement.trim().substring( fileSpec.length() + 2 );
					}
				}
			}
		}

	}

	/**
	 * Initializes log file
	 */
	private void initAddLogFile()
	{
		// Needs a space after FILE, and the specs are cut from the lowercased statement, so file
		// names read here come from lowercased text.
		if( statement.toLowerCase().indexOf("add log file ") > -1 )
		{
			String substatement = Token.getStringAfter( statement.toLowerCase(), "add log file");
			DataFileSqlServer dataFile = null;
			// The loop stops when the text is empty or the next bracket pair holds only blanks.
			while (!substatement.equalsIgnoreCase("")
					&& !Token.getValBetweenBrackets(substatement, 1).trim().equalsIgnoreCase(""))
			{
				String fileSpec = Token.getValBetweenBrackets( substatement, 1 );
				StringTokenizer fileSpecTokens = new StringTokenizer( fileSpec, "," );
				String fileName = "";
				if ( fileSpecTokens.hasMoreTokens() ) {
					String specStatement = fileSpecTokens.nextToken();
					if ( specStatement.trim().toUpperCase().startsWith("NAME") )
					{
						specStatement = Token.getStringAfter(specStatement, "NAME").trim();
						specStatement = Token.getStringAfter(specStatement, "=").trim();
						if ( specStatement.startsWith("N'") ) specStatement = specStatement.substring(1);
						if ( specStatement.startsWith("'") ) specStatement = Token.getValBetweenQuotationMarks( specStatement );
						fileName = specStatement;
						// Log files are looked up in the database's second child collection, and
						// new ones are attached directly to the database rather than to a
						// filegroup.
						dataFile = (DataFileSqlServer)((StorageObjectCollection)db.getChild(1)).getByName(fileName);
						if ( dataFile == null ) {
							dataFile = storageDesign.getDataFileSet().createDataFile();
							design.getRelationalDesign().stampModelObjectDDL(dataFile);
							dataFile.setDataBase(db);
						}
						dataFile.setName( Token.getValBetweenSquareBrackets( fileName ) );
						if( fileSpecTokens.hasMoreTokens() ) specStatement = fileSpecTokens.nextToken();
					}
					specStatement = initLogFileName(dataFile, fileSpecTokens, specStatement);
					specStatement = initLogSize( dataFile, fileSpecTokens, specStatement );
					specStatement = initLogMaxSize( dataFile, fileSpecTokens, specStatement );
					initLogFileGrouth( dataFile, specStatement );
				}
				// Same bracket-skipping step as in initAddFile, assuming the trimmed text begins
				// with the opening bracket.
				substatement = substatement.trim().substring( fileSpec.length() + 2 );
			}
		}
	}
	
	/**
	 * Initializes file group
	 */
	private void initFileGroup() {
		String specStatement = "";
		if( statement.toLowerCase().indexOf("add filegroup ") > -1 ) {
			// Everything after "add filegroup " in the lowercased statement becomes the name, so a
			// mixed-case name is stored in lowercase; no existing filegroup is looked up, so each
			// matching statement creates a new one.
			specStatement = Token.getStringAfter( statement.toLowerCase(), "add filegroup ");
			if( !specStatement.equalsIgnoreCase("") ) {
				FileGroupSqlServer fileGroup = storageDesign.getFileGroupSet().createFileGroup();
				design.getRelationalDesign().stampModelObjectDDL(fileGroup);
				fileGroup.setName( specStatement );
				fileGroup.setDataBase(db);
			}
		}
	}

	/**
	 * Initializes USER STATE
	 */
	private void initUserState() {
		// The first match wins in this order; a statement with none of the three keywords leaves
		// the user state untouched.
		if ( Token.hasToken( statement, "SINGLE_USER" ) ) {
			db.setUserState("SINGLE_USER");
		}else if ( Token.hasToken( statement, "RESTRICTED_USER" ) ) {
			db.setUserState("RESTRICTED_USER");
		}else if ( Token.hasToken( statement, "MULTI_USER" ) ) {
			db.setUserState("MULTI_USER");
		}
	}

	/**
	 * Initialize the "CURSOR_CLOSE_ON_COMMIT" property
	 */
	private void initCursorClose(){
		if( Token.hasToken( statement, "CURSOR_CLOSE_ON_COMMIT" ) ) {
			// The raw token after the keyword is stored unchecked; for "SET CURSOR_CLOSE_ON_COMMIT
			// ON" the value is "ON". The property methods below follow the same pattern.
			String val = Token.getTokenAfter( statement, "CURSOR_CLOSE_ON_COMMIT");
			db.setCursorCloseOnCommit(val);
		}
	}

	/**
	 * Initialize the "CURSOR_DEFAULT" property
	 */
	private void initCursorDefault(){
		if( Token.hasToken( statement, "CURSOR_DEFAULT" ) ) {
			String val = Token.getTokenAfter( statement, "CURSOR_DEFAULT");
			db.setCursorDefault(val);
		}
	}
	
	/**
	 * Initialize the "AUTO_CLOSE" property
	 */
	private void initAutoClose(){
		if( Token.hasToken( statement, "AUTO_CLOSE" ) ){
			String val = Token.getTokenAfter( statement, "AUTO_CLOSE");
			db.setAutoClose(val);
		}
	}

	/**
	 * Initialize the "AUTO_CREATE_STATISTICS" property
	 */
	private void initAutoCreateStatistics(){
		if( Token.hasToken( statement, "AUTO_CREATE_STATISTICS" ) )	{
			String val = Token.getTokenAfter( statement, "AUTO_CREATE_STATISTICS");
			db.setAutoCreateStatistics(val);
		}
	}

	/**
	 * Initialize the "AUTO_SHRINK" property
	 */
	private void initAutoShrink(){
		if( Token.hasToken( statement, "AUTO_SHRINK" ) )	{
			String val = Token.getTokenAfter( statement, "AUTO_SHRINK");
			db.setAutoShrink(val);
		}
	}

	/**
	 * Initialize the "AUTO_UPDATE_STATISTICS" property
	 */
	private void initAutoUpdateStatistics(){
		if( Token.hasToken( statement, "AUTO_UPDATE_STATISTICS" ) ){
			String val = Token.getTokenAfter( statement, "AUTO_UPDATE_STATISTICS");
			db.setAutoUpdateStatistics(val);
		}
	}

	/**
	 * Initialize the "ANSI_NULLS" property
	 */
	private void initAnsiNulls(){
		if( Token.hasToken( statement, "ANSI_NULLS" ) ){
			String val = Token.getTokenAfter( statement, "ANSI_NULLS");
			db.setAnsiNulls(val);
		}
	}

	/**
	 * Initialize the "ANSI_PADDING" property
	 */
	private void initAnsiPadding(){
		if( Token.hasToken( statement, "ANSI_PADDING" ) ){
			String val = Token.getTokenAfter( statement, "ANSI_PADDING");
			db.setAnsiPadding(val);
		}
	}

	/**
	 * Initialize the "ANSI_WARNINGS" property
	 */
	private void initAnsiWarnings(){
		if( Token.hasToken( statement, "ANSI_WARNINGS" ) ){
			String val = Token.getTokenAfter( statement, "ANSI_WARNINGS");
			db.setAnsiWarnings(val);
		}
	}

	/**
	 * Initialize the "ARITHABORT" property
	 */
	private void initArithabort(){
		if( Token.hasToken( statement, "ARITHABORT" ) ){
			String val = Token.getTokenAfter( statement, "ARITHABORT");
			db.setArithabort(val);
		}
	}

	/**
	 * Initialize the "CONCAT_NULL_YIELDS_NULL" property
	 */
	private void initConcatNullYieldsNull(){
		if( Token.hasToken( statement, "CONCAT_NULL_YIELDS_NULL" ) ){
			String val = Token.getTokenAfter( statement, "CONCAT_NULL_YIELDS_NULL");
			db.setConcatNullYieldsNull(val);
		}
	}

	/**
	 * Initialize the "NUMERIC_ROUNDABORT" property
	 */
	private void initNumericRoundAbort(){
		if( Token.hasToken( statement, "NUMERIC_ROUNDABORT" ) ){
			String val = Token.getTokenAfter( statement, "NUMERIC_ROUNDABORT");
			db.setNumericRoundabort(val);
		}
	}

	/**
	 * Initialize the "QUOTED_IDENTIFIER" property
	 */
	private void initQuotedId(){
		if( Token.hasToken( statement, "QUOTED_IDENTIFIER" ) ){
			String val = Token.getTokenAfter( statement, "QUOTED_IDENTIFIER");
			db.setQuotedIdentifier(val);
		}
	}

	/**
	 * Initialize the "RECURSIVE_TRIGGERS" property
	 */
	private void initRecursiveTriggers(){
		if( Token.hasToken( statement, "RECURSIVE_TRIGGERS" ) ){
			String val = Token.getTokenAfter( statement, "RECURSIVE_TRIGGERS");
			db.setRecursiveTriggers(val);
		}
	}

	/**
	 * Initialize the "RECOVERY MODEL" property
	 */
	private void initRecovery(){
		if( Token.hasToken( statement, "RECOVERY" ) ) {
			// For "SET RECOVERY SIMPLE" the stored value is "SIMPLE".
			String val = Token.getTokenAfter( statement, "RECOVERY");
			db.setRecovery(val);
		}
	}

	/**
	 * Initialize the "TORN_PAGE_DETECTION" property
	 */
	private void initTornPageDetection(){
		if( Token.hasToken( statement, "TORN_PAGE_DETECTION" ) ) {
			String val = Token.getTokenAfter( statement, "TORN_PAGE_DETECTION");
			db.setTornPageDetection(val);
		}
	}

	/**
	 * Returns database name
	 * @return
	 */
	private String initDatabaseName(){
		String val = "";
		// A name starting with '[' is read between square brackets; anything else is read between
		// double quotes.
		if( Token.getTokenAfter(statement, "DATABASE").trim().startsWith("[") ) {
			val = Token.getNameAfterToken(statement, "DATABASE", '[', ']').trim();
		}else {
			val = Token.getNameAfterToken(statement, "DATABASE", '\"', '\"').trim();
		}
		return val;
	}
	
	/**
	 * Initializes log file name
	 * @param dataFile
	 * @param fileSpecTokens
	 * @param specStatement
	 * @return
	 */
	private String initLogFileName(DataFileSqlServer dataFile, StringTokenizer fileSpecTokens, String specStatement) {
		String fileName = "";
		if ( specStatement.trim().toUpperCase().startsWith("FILENAME") ) {
			// The spec is uppercased before the value is cut out, so the stored path comes out in
			// uppercase.
			specStatement = Token.getStringAfter(specStatement.toUpperCase(), "FILENAME").trim();
			specStatement = Token.getStringAfter(specStatement, "=").trim();
			if (specStatement.startsWith("N'")) specStatement = specStatement.substring(1);
			if ( specStatement.startsWith("'") ) specStatement = Token.getValBetweenQuotationMarks( specStatement );
			fileName = specStatement;
			dataFile.setFileName( Token.getValBetweenSquareBrackets( fileName ) );
			// Each helper advances the tokenizer only after consuming its own option and returns
			// the current token, which feeds the next helper.
			if( fileSpecTokens.hasMoreTokens() ) specStatement = fileSpecTokens.nextToken();
		}
		return specStatement;
	}
	
	/**
	 * Initializes file size
	 * @param dataFile
	 * @param fileSpecTokens
	 * @param specStatement
	 * @return
	 */
	private String initLogSize(DataFileSqlServer dataFile, StringTokenizer fileSpecTokens, String specStatement) {
		if ( specStatement.trim().toUpperCase().startsWith("SIZE") ){
			specStatement = Token.getStringAfter( specStatement, "SIZE" );
			specStatement = Token.getStringAfter( specStatement, "=" ).trim();
			try {
				// Needs a bare integer: "SIZE = 10" stores 10, while "SIZE = 10MB" throws
				// NumberFormatException, which is logged and leaves the size unchanged; the
				// tokenizer still advances.
				dataFile.setInitialSize( Integer.parseInt(specStatement) );
			}catch ( NumberFormatException e) {
			    LOGGER.error("", e);
			}
			if( fileSpecTokens.hasMoreTokens() ) specStatement = fileSpecTokens.nextToken();
		}
		return specStatement;
	}

	/**
	 * Initializes file max size
	 * @param dataFile
	 * @param fileSpecTokens
	 * @param specStatement
	 * @return
	 */
	private String initLogMaxSize(DataFileSqlServer dataFile, StringTokenizer fileSpecTokens, String specStatement) {
		if ( specStatement.trim().toUpperCase().startsWith("MAXSIZE") ) {
			specStatement = Token.getStringAfter( specStatement, "MAXSIZE" );
			specStatement = Token.getStringAfter( specStatement, "=" ).trim();
			// UNLIMITED in any case sets the flag and leaves the stored max size as it was; a
			// number sets the size and clears the flag.
			if ( specStatement.equalsIgnoreCase("UNLIMITED") ) {
				dataFile.setIsUnlimited(true);
			}else {
				try {
					dataFile.setMaxSize( Integer.parseInt(specStatement) );
					dataFile.setIsUnlimited(false);
				}catch (NumberFormatException e) {
				    LOGGER.error("", e);
					// An unparseable value such as "50MB" only adds a warning, and the unlimited
					// flag keeps its previous value.
					importLog.addWarning("Max size of file "+dataFile.getName()+" is unknown");
				}
			}
			if( fileSpecTokens.hasMoreTokens() ) specStatement = fileSpecTokens.nextToken();
		}
		return specStatement;
	}
	
	/**
	 * Initializes log file groth
	 * @param dataFile
	 * @param specStatement
	 */
	private void initLogFileGrouth(DataFileSqlServer dataFile, String specStatement){
		if( specStatement.trim().toUpperCase().startsWith("FILEGROWTH") ){
			specStatement = Token.getStringAfter( specStatement, "FILEGROWTH" ).trim();
			specStatement = Token.getStringAfter( specStatement, "=" ).trim();
			// Any % marks percent growth and the last character is dropped, so "10%" becomes 10 by
			// percent; without a % the value is taken as megabytes.
			if( Token.hasString( specStatement, "%" ) ){
				dataFile.setGrowthMethod("By Percent");
				specStatement = specStatement.substring(0, specStatement.length()-1 ).trim();
			}else{
				dataFile.setGrowthMethod("In MegaBytes");
			}
			try{
				// FILEGROWTH is the last option, so the tokenizer is not advanced; "10MB" still
				// sets the megabyte method, but the parse fails and only a warning is added.
				dataFile.setGrowthValue( Integer.parseInt(specStatement) );
			}catch (NumberFormatException e) {
			    LOGGER.error("", e);
				importLog.addWarning("Growth value of file "+dataFile.getName()+" is unknown");
			}
		}
	}
}
