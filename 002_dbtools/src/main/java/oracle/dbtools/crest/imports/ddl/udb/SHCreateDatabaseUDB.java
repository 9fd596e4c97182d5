/*
 * Turns a DB2 UDB CREATE DATABASE (or CREATE DB) statement into a database object in the storage
 * design of the selected RDBMS site. handle accepts matching statements, excluding CREATE DATABASE
 * PARTITION GROUP, and passes all others to the next handler in the chain. parseDatabase stores
 * the text in the inherited statement field, creates the database, and then calls the init
 * helpers. Each helper reads statement and writes into the database field, so both must be set
 * first. The CATALOG, USER and TEMPORARY clauses each produce a table space, whose options
 * initTableSpaceOptions reads from the clause's own slice of text.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDatabaseUDB extends DDLStatementHandler {

	/**
	 * Holds the database built by the latest parseDatabase call. The init helpers read it and
	 * getDatabase returns it. It stays null until a statement is parsed with a non-null storage
	 * design.
	 */
	private DataBaseUDB database;
	
	private static final Logger LOGGER = new Logger(SHCreateDatabaseUDB.class);   

	public SHCreateDatabaseUDB(Design design) {

		super(design);
	}
	
    @Override
    public void handle (String ddlStatement) {
    	
        String clearedStatement = clearCR(ddlStatement);
		// A partition group statement also starts with "create database", so it is excluded here
		// by a lower-case substring test and left to another handler.
		if ( (Token.startsWithString(clearedStatement, "create database") ||
		      		Token.startsWithString(clearedStatement, "create db")) &&
		       clearedStatement.toLowerCase().indexOf("create database partition group") == -1) {   	
    	    
    		// create Database Server
    		try {
    			parseDatabase(clearedStatement);
    			// This is also reached when the storage design is null and nothing was created, so
    			// such a statement still counts as imported.
    			importLog.incrementImportedStatements();    			    		
    		}
    		catch (Exception e) {
    			// Any runtime failure in parsing, such as a failed cast or a missing token, ends
    			// up here. The original statement with its line breaks is then recorded as failed.
    			LOGGER.error(" Parsing " + clearedStatement + " for UDB failed!", e);   
    			importLog.addFailedStatement(FormatCR(ddlStatement, "\n"));				
    		}
    	}
    	else {
    		// let the next DDL Handler handle this DDL Statement
    		nextHandler(ddlStatement);
    	}
    }
    
	/**
	 * create a new Database Server based on the SQL command <code>sqlCommand</code>
	 * 
	 * @param sqlCommand
	 */
	public void parseDatabase(String sqlCommand) {
		String databaseName;

		// Must be assigned before any init helper runs, because they all parse this field rather
		// than a parameter.
		statement = sqlCommand;
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		// The cast assumes the selected site has a UDB storage design; a ClassCastException is
		// caught in handle.
		StorageDesignUDB storageDesign = (StorageDesignUDB)design.getStorageDesign(rdbmsSite);
		if (storageDesign != null) {
			database = storageDesign.getDataBaseSet().createDataBase();
			databaseName = initDatabaseName();
			// The name is set before the table spaces are created because their generated names
			// are built from it.
			database.setName(databaseName);
			
			initOnPath();
			initAlias();
			initCodeSet();
			initTerritory();
			initCollate();
			initNumSegs();
			initDFTExtentSize();
			initCatalogTableSpace();
			initUserTableSpace();
			initTempTableSpace();
			
			design.getRelationalDesign().stampModelObjectDDL(database);
		}
	}
	
	/**
	 * @return database name of <code>statement</code>
	 */
	private String initDatabaseName() {
		// Uses DATABASE as the keyword when present and otherwise DB, with '"' passed as both
		// delimiters for quoted names.
		return Token.getNameAfterToken(statement, Token.hasToken(statement, "DATABASE") ? "DATABASE" : "DB", '"', '"' ).trim();			
	}
	
	public DataBaseUDB getDatabase(){
		return database;
	}
	
	/**
     * initialize ON path 
     */	
	private void initOnPath() {
		String onPathName;
		
		if (Token.hasToken(statement, "ON")) {
			onPathName = Token.getTokenAfter(statement, "ON");
			database.setOnPath(onPathName);
		}
	}
	
	/**
     * initialize ALIAS
     */	
	private void initAlias() {
		String alias;
		
		if (Token.hasToken(statement, "ALIAS")) {
			alias = Token.getTokenAfter(statement, "ALIAS");
			database.setAlias(alias);
		}
	}
	
	/**
     * initialize CODESET
     */	
	private void initCodeSet() {
		String codeset;
		
		if (Token.hasToken(statement, "CODESET")) {
			codeset = Token.getTokenAfter(statement, "CODESET");
			database.setCodeSet(codeset);
		}
	}
	
	/**
     * initialize TERRITORY
     */	
	private void initTerritory() {
		String territory;
		
		if (Token.hasToken(statement, "TERRITORY")) {
			territory = Token.getTokenAfter(statement, "TERRITORY");
			database.setTerritory(territory);
		}		
	}
	
	/**
     * initialize COLLATE
     */	
	private void initCollate() {
		String usingValue;
		String stringAfter;
		String[] availableValues;
		boolean valueIsKnown = false;
		
		// Takes the USING value from the text after COLLATE. It is compared case-insensitively
		// with the known collating sequences, and the list's own spelling is stored. The loop
		// stops at the first match, and an unknown value leaves the collating sequence unset
		// without a warning.
		if (Token.hasToken(statement, "COLLATE")) {
			stringAfter = Token.getStringAfterToken(statement, "COLLATE");
			usingValue = Token.getTokenAfter(stringAfter, "USING");
			
			availableValues = DataBaseUDB.getAvailableCollatingSequences();
			int i = 0;
			while (i < availableValues.length && !valueIsKnown) {
				if (availableValues[i].equalsIgnoreCase(usingValue)) {
					valueIsKnown = true;
					database.setCollatingSequence(availableValues[i]);					
				}
				
				i++;
			}
		}
	}
	
	/**
     * initialize NUMSEGS
     */	
	private void initNumSegs() {
		String numsegs;
		int num;
		
		if (Token.hasToken(statement, "NUMSEGS")) {
			try {
				numsegs = Token.getTokenAfter(statement, "NUMSEGS");
				// A non-numeric value such as "NUMSEGS abc" throws here. It only adds a warning,
				// and the rest of the statement is still parsed.
				num = Integer.parseInt(numsegs);
				database.setSegmentNumber(num);
			}
			catch (java.lang.NumberFormatException e) {
				importLog.addWarning("Wrong NUMSEGS format in statement " + statement);
				LOGGER.error("wrong format in SHCreateDatabaseUDB.initNumSegs : " + e.getMessage());
			}			
		}
	}
	
	/**
     * initialize DFT_EXTENT_SZ
     */	
	private void initDFTExtentSize() {
		String dftSize;
		int num;
		
		if (Token.hasToken(statement, "DFT_EXTENT_SZ")) {
			try {
				dftSize = Token.getTokenAfter(statement, "DFT_EXTENT_SZ");
				// Parsed like NUMSEGS: a format error gives a warning and leaves the default
				// extent size unset.
				num = Integer.parseInt(dftSize);
				database.setDefaultExtentSize(num);				
			}
			catch (java.lang.NumberFormatException e) {
				importLog.addWarning("Wrong DFT_EXTENT_SZ format in statement " + statement);
				LOGGER.error("wrong format in SHCreateDatabaseUDB.initDFTExtentSize : " + e.getMessage());
			}
		}
	}

	/**
     * initialize CATALOG table space
     */	
	private void initCatalogTableSpace() {
		String catalogString;
		TableSpaceUDB csts;
		StorageDesignUDB storageDesign;
		
		if (Token.hasToken(statement, "CATALOG")) {
			// The search ignores case and finds the first "CATALOG" substring, even inside a name
			// or path.
			catalogString = statement.substring(statement.toUpperCase().indexOf("CATALOG") + "CATALOG".length()).trim(); 
			// create table space
			storageDesign = (StorageDesignUDB)database.getStorageDesign();
			// The table space is created in the database's own storage design, and its name is
			// derived from the database name, e.g. "CatalogTS_For_SAMPLE".
			csts = storageDesign.getTableSpaceSet().createTableSpace();
			csts.setName("CatalogTS_For_" + database.getName());
			database.setCatalogTableSpace(csts);
			design.getRelationalDesign().stampModelObjectDDL(csts);
			
			// Cuts the catalog text before a later USER clause, or failing that before TEMPORARY,
			// so that their options are not applied to the catalog table space. USER is checked
			// first, so the text is cut at USER even if TEMPORARY appears earlier.
			if (Token.hasToken(catalogString, "USER")) {
				catalogString = catalogString.substring(0, catalogString.toUpperCase().indexOf("USER")).trim();
			}
			else if (Token.hasToken(catalogString, "TEMPORARY")) {
				catalogString = catalogString.substring(0, catalogString.toUpperCase().indexOf("TEMPORARY")).trim();
			}
			initTableSpaceOptions(catalogString, csts);
		}
	}
	
	/**
     * initialize USER table space
     */	
	private void initUserTableSpace() {
		String userString;
		TableSpaceUDB usts;
		StorageDesignUDB storageDesign;
		
		if (Token.hasToken(statement, "USER")) {
			// indexOf on the upper-cased text finds the first "USER" substring, wherever it
			// occurs, and keeps everything after it.
			userString = statement.substring(statement.toUpperCase().indexOf("USER") + "USER".length()).trim(); 
			// create table space
			storageDesign = (StorageDesignUDB)database.getStorageDesign();
			usts = storageDesign.getTableSpaceSet().createTableSpace();
			usts.setName("UserTS_For_" + database.getName());
			database.setUserTableSpace(usts);
			design.getRelationalDesign().stampModelObjectDDL(usts);
			
			// Only TEMPORARY can follow, so the options are cut there.
			if (Token.hasToken(userString, "TEMPORARY")) {
				userString = userString.substring(0, userString.toUpperCase().indexOf("TEMPORARY")).trim();
			}
			initTableSpaceOptions(userString, usts);
		}
	}
	
	/**
     * initialize TEMPORARY table space
     */	
	private void initTempTableSpace() {
		String tempString;
		TableSpaceUDB tsts;
		StorageDesignUDB storageDesign;
		
		if (Token.hasToken(statement, "TEMPORARY")) {
			// The temporary clause runs to the end of the statement, so no cut is applied.
			tempString = statement.substring(statement.toUpperCase().indexOf("TEMPORARY") + "TEMPORARY".length()).trim(); 
			// create table space
			storageDesign = (StorageDesignUDB)database.getStorageDesign();
			tsts = storageDesign.getTableSpaceSet().createTableSpace();
			tsts.setName("TempTS_For_" + database.getName());
			database.setTemporaryTableSpace(tsts);
			design.getRelationalDesign().stampModelObjectDDL(tsts);
			
			initTableSpaceOptions(tempString, tsts);
		}
	}

	/**
     * read table space options set the corresponding options of <code>tableSpace</code>
     * 
     * @param tsOptions
     * @param tableSpace
     */
	private void initTableSpaceOptions(String tsOptions, TableSpaceUDB tableSpace) {
		String managedByString;
		String usingString;
		String containerName;
		String extentSizeString;
		String prefetchSizeString;
		String overHeadString;
		String transferRateString;
		String droppedTableRecoveryString;
		
		ContainerUDB container;
		StorageDesignUDB storageDesign;
		
		// Every table space built from a CREATE DATABASE clause is given this flag before its
		// options are read.
		tableSpace.setDBDefOnly(true);
		
		// managed By
		if (Token.hasToken(tsOptions, "BY")) {
			// The word after BY, e.g. SYSTEM in "MANAGED BY SYSTEM", is stored unchanged as the
			// management kind.
			managedByString = Token.getTokenAfter(tsOptions, "BY").trim();
			tableSpace.setManagedBy(managedByString);
		}
		
		// using with container list in brackets
		if (Token.hasToken(tsOptions, "USING") &&
				Token.getTokenAfter(tsOptions, "USING").trim().startsWith("(")) {
			// Each pass reads the first bracketed group as one container's text and then carries
			// on with the text returned after that bracket. Looping stops once no USING followed
			// by "(" remains, so each bracketed USING list yields one container.
			usingString = tsOptions;
			// as often are Using clauses exists
			while (usingString.toUpperCase().indexOf("USING") > -1 && 
					Token.getTokenAfter(usingString, "USING").trim().startsWith("(")) {			
				containerName = Token.getValBetweenBrackets(usingString, 1);
				// set options fo next container
				usingString = Token.getValAfterBrackets(usingString, 1);
				
				// create container
				storageDesign = (StorageDesignUDB)tableSpace.getStorageDesign();	
				container = storageDesign.getContainerSet().createContainer();
				// When the container set returns no container, this USING group is skipped without
				// a warning.
				if (container != null) {
					container.setTableSpace(tableSpace);
					container.setContainers(containerName);
					design.getRelationalDesign().stampModelObjectDDL(container);
				}
			}
		}
		
		// EXTENTSIZE
		if (Token.hasToken(tsOptions, "EXTENTSIZE")) {
			extentSizeString = Token.getTokenAfter(tsOptions, "EXTENTSIZE");
			// Extent and prefetch sizes are stored as raw strings, whereas OVERHEAD and
			// TRANSFERRATE are parsed as floats.
			tableSpace.setExtentSize(extentSizeString);
		}
		
		// PREFETCHSIZE
		if (Token.hasToken(tsOptions, "PREFETCHSIZE")) {
			prefetchSizeString = Token.getTokenAfter(tsOptions, "PREFETCHSIZE");
			tableSpace.setPrefetchSize(prefetchSizeString);
		}
		
		// OVERHEAD
		if (Token.hasToken(tsOptions, "OVERHEAD")) {
			try {
				overHeadString = Token.getTokenAfter(tsOptions, "OVERHEAD");
				// A non-numeric value only adds a warning that names the whole statement, and the
				// remaining options are still read.
				tableSpace.setOverhead(Float.parseFloat(overHeadString));
			}
			catch (java.lang.NumberFormatException e) {
				importLog.addWarning("Wrong OVERHEAD format in statement " + statement);
				LOGGER.error("wrong format in SHCreateDatabaseUDB.initTableSpaceOptions : " + e.getMessage());
			}
		}
		
		// TRANSFERRATE
		if (Token.hasToken(tsOptions, "TRANSFERRATE")) {
			try {
				transferRateString = Token.getTokenAfter(tsOptions, "TRANSFERRATE");
				tableSpace.setTransferRate(Float.parseFloat(transferRateString));
			}
			catch (java.lang.NumberFormatException e) {
				importLog.addWarning("Wrong TRANSFERRATE format in statement " + statement);
				LOGGER.error("wrong format in SHCreateDatabaseUDB.initTableSpaceOptions: " + e.getMessage());
			}

		}
		
		// RECOVERY
		if (Token.hasToken(tsOptions, "RECOVERY")) {
			droppedTableRecoveryString = Token.getTokenAfter(tsOptions, "RECOVERY").trim();
			// Only the word ON sets dropped-table recovery; OFF or any other word leaves the
			// current value unchanged.
			if ("ON".equalsIgnoreCase(droppedTableRecoveryString)) {
				tableSpace.setDroppedTableRecovery(true);
			}
		}		
	}	
}
