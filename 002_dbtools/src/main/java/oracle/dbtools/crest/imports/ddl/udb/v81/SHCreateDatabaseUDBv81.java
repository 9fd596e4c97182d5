/*
 * Imports a CREATE DATABASE or CREATE DB statement into a database object of the selected site's
 * storage design. The table spaces and containers that its CATALOG, USER and TEMPORARY clauses
 * describe are created with it. handle turns away create database partition group, which shares
 * the create database prefix, and passes it and other statements to the next handler.
 * parseDatabase puts the text in the inherited statement field and the new object in the database
 * field, and then calls the init helpers in a fixed order. Each helper reads both fields. A bad
 * number only adds a warning; any exception records the statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.DataBaseUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDatabaseUDBv81 extends DDLStatementHandler
{
    /**
     * Replaced by parseDatabase for each statement and read by every init helper, so it still
     * holds the last parsed database between calls.
     */
    private DataBaseUDBv81 database;
	private static final Logger LOGGER = new Logger(SHCreateDatabaseUDBv81.class);

	public SHCreateDatabaseUDBv81(Design design)
    {
	    super(design);
    }

    @Override
    public void handle(String str)
    {
    	String fs = clearCR(str);
    	
    	// Without the second test a partition group statement would also match the create database
    	// prefix and be parsed as a database.
    	if ((Token.startsWithString(fs, "create database") || Token.startsWithString(fs, "create db ")) &&
    		!Token.startsWithString(fs, "create database partition group"))
    	{
	        try
	        {
	            parseDatabase(fs);
	            importLog.incrementImportedStatements();
	        } catch (Exception exc)
	        {
		        LOGGER.error(" Parsing " + fs + " for UDB 8.1 failed!", exc);
			    importLog.addFailedStatement(FormatCR(str, "\n"));
	        }
    	} 
    	else
        {
    	    nextHandler(str);
        }
    }

    public void parseDatabase(String str)
    {
	    statement = str;

	    RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
	    // When the site has no storage design nothing is created, and handle still counts the
	    // statement as imported because no exception is thrown.
	    StorageDesignUDBv81 storageDesign = (StorageDesignUDBv81) design.getStorageDesign(selectedRDBMSSite);
	    if (storageDesign != null)
	    {
            database = (DataBaseUDBv81) storageDesign.getDataBaseSet().createDataBase();
            // The name must be set before the table space helpers run, because they build their
            // names from database.getName().
            String databaseName = initDatabaseName();
            database.setName(databaseName);
            // Each of these helpers stores the word after its keyword as raw text, and only when
            // the keyword is present.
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
            initWith();
            initAutoConfigure();
            design.getRelationalDesign().stampModelObjectDDL(database);
	    }
    }

    private String initDatabaseName()
    {
	    // Reads the name after DATABASE or DB, and accepts it either quoted or unquoted.
	    String keyword = Token.startsWithString(statement, "create db ") ? "DB" : "DATABASE";
	    return Token.getNameAfterToken(statement, keyword, '"', '"').trim();
    }

    private void initOnPath()
    {
	    if (Token.hasToken(statement, "ON"))
	    {
	        String tokenAfter = Token.getTokenAfter(statement, "ON");
	        database.setOnPath(tokenAfter);
	    }
    }

    private void initAlias()
    {
	    if (Token.hasToken(statement, "ALIAS"))
	    {
	        String tokenAfter = Token.getTokenAfter(statement, "ALIAS");
	        database.setAlias(tokenAfter);
	    }
    }

	private void initCodeSet()
    {
	    if (Token.hasToken(statement, "CODESET"))
	    {
	        String tokenAfter = Token.getTokenAfter(statement, "CODESET");
	        database.setCodeSet(tokenAfter);
	    }
    }

	private void initTerritory()
    {
	    if (Token.hasToken(statement, "TERRITORY"))
	    {
	        String tokenAfter = Token.getTokenAfter(statement, "TERRITORY");
	        database.setTerritory(tokenAfter);
	    }
    }

	private void initCollate()
    {
	    if (Token.hasToken(statement, "COLLATE"))
	    {
	        // The word after USING is taken from the text after COLLATE, so COLLATE USING SYSTEM
	        // yields SYSTEM.
	        String tokenAfter = Token.getTokenAfter(Token.getStringAfterToken(statement, "COLLATE"), "USING");
	        String [] availableCollatingSequences = DataBaseUDBv81.getAvailableCollatingSequences();
	        for (int i = 0; i < availableCollatingSequences.length; i++)
            {
	            // The match ignores case but stores the list's own spelling; a word not in the
	            // list leaves the collating sequence unset.
	            if (availableCollatingSequences[i].equalsIgnoreCase(tokenAfter))
	            {
	                database.setCollatingSequence(availableCollatingSequences[i]);
	                break;
	            }
            }
	    }		
    }

	private void initNumSegs()
    {
	    if (Token.hasToken(statement, "NUMSEGS"))
	    {
	        try 
	        {
	            // A value that is not an integer adds a warning and leaves the segment number
	            // unset, and parsing goes on.
	            int parseInt = Integer.parseInt(Token.getTokenAfter(statement, "NUMSEGS"));
	            database.setSegmentNumber(parseInt);
	        } catch (NumberFormatException exc)
	        {
	            importLog.addWarning("Wrong NUMSEGS format in statement " + statement);
	    		LOGGER.error("wrong format in SHCreateDatabaseUDB.initNumSegs : " + exc.getMessage());
	        }
	    }		
    }

	private void initDFTExtentSize()
    {
	    if (Token.hasToken(statement, "DFT_EXTENT_SZ"))
	    {
	        try 
	        {
	            int parseInt = Integer.parseInt(Token.getTokenAfter(statement, "DFT_EXTENT_SZ"));
	            database.setDefaultExtentSize(parseInt);
	        } catch (NumberFormatException exc)
	        {
	            importLog.addWarning("Wrong DFT_EXTENT_SZ format in statement " + statement);
	    		LOGGER.error("wrong format in SHCreateDatabaseUDB.initDFTExtentSize : " + exc.getMessage());
	        }
	    }		    }

	private void initCatalogTableSpace()
    {
	    if (Token.hasToken(statement, "CATALOG"))
	    {
	        // The search here ignores case, like hasToken.
	        String options = statement.substring(statement.toUpperCase().indexOf("CATALOG") + "CATALOG".length()).trim();
	        // The table space belongs to the database's storage design and is named from the
	        // database, so database SAMPLE gives CatalogTS_For_SAMPLE.
	        TableSpaceUDB udb = ((StorageDesignUDBv81) database.getStorageDesign()).getTableSpaceSet().createTableSpace();
	        database.setCatalogTableSpace(udb);
	        udb.setName("CatalogTS_For_"+database.getName());
            design.getRelationalDesign().stampModelObjectDDL(udb);
	        // cut off the clauses of the following table spaces
	        if (Token.hasToken(options, "USER"))
	        {
	            // Cutting at USER also drops a later TEMPORARY clause, so TEMPORARY is cut only
	            // when no USER follows; this relies on the CATALOG, USER, TEMPORARY order.
	            options = options.substring(0, options.toUpperCase().indexOf("USER")).trim();
	        } else if (Token.hasToken(options, "TEMPORARY"))
	        {
	            options = options.substring(0, options.toUpperCase().indexOf("TEMPORARY")).trim();
	        }
	        initTableSpaceOptions(options, udb);
	    }
    }

	private void initUserTableSpace()
    {
	    if (Token.hasToken(statement, "USER"))
	    {
	        String options = statement.substring(statement.toUpperCase().indexOf("USER") + "USER".length()).trim();
	        TableSpaceUDB udb = ((StorageDesignUDBv81) database.getStorageDesign()).getTableSpaceSet().createTableSpace();
	        database.setUserTableSpace(udb);
	        udb.setName("UserTS_For_"+database.getName());
            design.getRelationalDesign().stampModelObjectDDL(udb);
	        // Only the TEMPORARY clause can follow USER, so that is the only cut made here.
	        if (Token.hasToken(options, "TEMPORARY"))
	        {
	            options = options.substring(0, options.toUpperCase().indexOf("TEMPORARY")).trim();
	        }
	        initTableSpaceOptions(options, udb);
	    }
    }

	private void initTempTableSpace()
    {
	    if (Token.hasToken(statement, "TEMPORARY"))
	    {
	        // The temporary clause is the last one, so its options run to the end of the
	        // statement.
	        String options = statement.substring(statement.toUpperCase().indexOf("TEMPORARY") + "TEMPORARY".length()).trim();
	        TableSpaceUDB udb = ((StorageDesignUDBv81) database.getStorageDesign()).getTableSpaceSet().createTableSpace();
	        udb.setName("TempTS_For_"+database.getName());
	        database.setTemporaryTableSpace(udb);
            design.getRelationalDesign().stampModelObjectDDL(udb);
	        initTableSpaceOptions(options, udb);
	    }
    }

    /**
     * Marks the table space as defined only by the database, then reads each option from the
     * clause text alone. EXTENTSIZE and PREFETCHSIZE stay text, OVERHEAD and TRANSFERRATE are
     * parsed as floats, and RECOVERY ON turns on dropped table recovery.
     */
    private void initTableSpaceOptions(String options, TableSpaceUDB udb)
    {
        udb.setDBDefOnly(true);
	    if (Token.hasToken(options, "BY"))
	    {
	        udb.setManagedBy(Token.getTokenAfter(options, "BY").trim());
	    }
	    // Container parsing starts only when USING is followed by an opening bracket.
	    if (Token.hasToken(options, "USING") && Token.getTokenAfter(options, "USING").trim().startsWith("("))
	    {
	        // one container per bracketed USING list
	        String rest = options;
	        // The loop condition checks the remaining text, so it stops when no bracketed USING
	        // list is left in it.
	        while (Token.hasToken(rest, "USING") && Token.getTokenAfter(rest, "USING").trim().startsWith("("))
            {
	            // Each pass takes one bracketed list and goes on with the text after it, so two
	            // USING lists produce two containers.
	            String valBetweenBrackets = Token.getValBetweenBrackets(rest, 1);
	            rest = Token.getValAfterBrackets(rest, 1);
	            ContainerUDB container = ((StorageDesignUDB) udb.getStorageDesign()).getContainerSet().createContainer();
                design.getRelationalDesign().stampModelObjectDDL(container);
	            if (container != null)
	            {
	                container.setTableSpace(udb);
	                // The container keeps the whole bracketed text as one string and is linked
	                // back to its table space.
	                container.setContainers(valBetweenBrackets);
	            }
            }
	    }
	    if (Token.hasToken(options, "EXTENTSIZE"))
	    {
	        // EXTENTSIZE and PREFETCHSIZE are stored as text without parsing, so they never raise
	        // a warning.
	        udb.setExtentSize(Token.getTokenAfter(options, "EXTENTSIZE"));
	    }
	    if (Token.hasToken(options, "PREFETCHSIZE"))
	    {
	        udb.setPrefetchSize(Token.getTokenAfter(options, "PREFETCHSIZE"));
	    }
	    if (Token.hasToken(options, "OVERHEAD"))
	    {
	        try
	        {
	        	// A value that is not a float adds a warning that quotes the whole statement, not
	        	// only the clause.
	        	udb.setOverhead(Float.parseFloat(Token.getTokenAfter(options, "OVERHEAD")));
	        } catch (NumberFormatException exc)
	        {
	            importLog.addWarning("Wrong OVERHEAD format in statement " + statement);
	    	    LOGGER.error("wrong format in SHCreateDatabaseUDB.initTableSpaceOptions : " + exc.getMessage());
	        }
	    }
	    if (Token.hasToken(options, "TRANSFERRATE"))
	    {
	        try
	        {
	        	udb.setTransferRate(Float.parseFloat(Token.getTokenAfter(options, "TRANSFERRATE")));
	        } catch (NumberFormatException exc)
	        {
	            importLog.addWarning("Wrong TRANSFERRATE format in statement " + statement);
	    	    LOGGER.error("wrong format in SHCreateDatabaseUDB.initTableSpaceOptions : " + exc.getMessage());
	        }
	    }
	    if (Token.hasToken(options, "RECOVERY"))
	    {
	        // Only RECOVERY ON changes the flag; RECOVERY OFF leaves it as it was.
	        if ("ON".equalsIgnoreCase(Token.getTokenAfter(options, "RECOVERY").trim()))
	        {
	            udb.setDroppedTableRecovery(true);
	        }
	    }
    }

    private void initWith()
    {
	    if (Token.hasToken(statement, "WITH"))
	    {
	        // The comment is the first double-quoted value after WITH; an empty value leaves the
	        // database comment unset.
	        String val = Token.getValBetweenDoubleQuotes(Token.getStringAfterToken(statement, "WITH"));
	        if (!"".equalsIgnoreCase(val))
	        {
	            database.setCommentInRDBMS(val);
	        }
	    }        
    }

	private void initAutoConfigure()
    {
	    if (Token.hasToken(statement, "AUTOCONFIGURE"))
	    {
	        // The flag is set as soon as the keyword appears, even when no options follow it.
	        database.setAutoConfigure(true);
	        String autoConfigureOption = Token.getStringAfterToken(statement, "AUTOCONFIGURE");
	        
	        if (Token.hasToken(statement, "APPLY"))
	        {
	            // With APPLY present, the option text becomes all of the statement before APPLY
	            // rather than only the text after AUTOCONFIGURE.
	            autoConfigureOption = Token.getStringBefore(statement, "APPLY");
	            String applyTokenText = Token.getStringAfterToken(statement, "APPLY");
	            // The phrases are tested in order and the first match wins; if none matches, apply
	            // changes stays unset.
	            if (applyTokenText.toUpperCase().indexOf("DB ONLY") > -1)
	            {
	                database.setApplyChanges("DB ONLY");
	            } else if (applyTokenText.toUpperCase().indexOf("DB AND DBM") > -1)
	            {
	                database.setApplyChanges("DB AND DBM");
	            } else if (applyTokenText.toUpperCase().indexOf("NONE") > -1)
	            {
	                database.setApplyChanges("NONE");
	            } 
	        }
	        
	        String tempString = "";
	        if (Token.hasToken(autoConfigureOption, "mem_percent"))
	        {
	            // Each option's use flag is set before its value is parsed, so mem_percent abc
	            // sets the flag, adds a warning and leaves the percentage unset.
	            database.setUseMemPercent(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "mem_percent");
	            try 
	            {
	                database.setMemPercent(Integer.parseInt(tempString));
	            } catch (NumberFormatException exc)
	            {
	                importLog.addWarning("Wrong MEM_PERCENT format in statement " + statement);
	        	    LOGGER.error("Wrong syntax near MEM_PERCENT: " + exc.getMessage());	                
	            }
	        }
	        if (Token.hasToken(autoConfigureOption, "workload_type"))
	        {
	            database.setUseWorkloadType(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "workload_type");
	            // workload_type, admin_property, isolation and bp_resizeable are stored as the raw
	            // following word, with no check on the value.
	            database.setWorkloadType(tempString);
	        }
	        if (Token.hasToken(autoConfigureOption, "num_stmts"))
	        {
	            database.setUseNumStmts(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "num_stmts");
	            try 
	            {
	                database.setNumStmts(Integer.parseInt(tempString));
	            } catch (NumberFormatException exc)
	            {
	                importLog.addWarning("Wrong NUM_STMTS format in statement " + statement);
	        	    LOGGER.error("Wrong syntax near NUM_STMTS: " + exc.getMessage());	                
	            }
	        }
	        if (Token.hasToken(autoConfigureOption, "tpm"))
	        {
	            // tpm follows the same pattern as the other numeric options: the flag is set first
	            // and a bad integer adds a warning.
	            database.setUseTpm(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "tpm");
	            try 
	            {
	                database.setTpm(Integer.parseInt(tempString));
	            } catch (NumberFormatException exc)
	            {
	                importLog.addWarning("Wrong TRM format in statement " + statement);
	        	    LOGGER.error("Wrong syntax near TPM: " + exc.getMessage());	                
	            }
	        }
	        if (Token.hasToken(autoConfigureOption, "admin_property"))
	        {
	            database.setUseAdminProperty(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "admin_property");
	            database.setAdminProperty(tempString);
	        }
	        if (Token.hasToken(autoConfigureOption, "num_local_apps"))
	        {
	            database.setUseNumLocalApps(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "num_local_apps");
	            try 
	            {
	                database.setNumLocalApps(Integer.parseInt(tempString));
	            } catch (NumberFormatException exc)
	            {
	                importLog.addWarning("Wrong NUM_LOCAL_APPS format in statement " + statement);
	        	    LOGGER.error("Wrong syntax near NUM_LOCAL_APPS: " + exc.getMessage());	                
	            }
	        }
	        if (Token.hasToken(autoConfigureOption, "num_remote_apps"))
	        {
	            database.setUseNumRemoteApps(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "num_remote_apps");
	            try 
	            {
	                database.setNumRemoteApps(Integer.parseInt(tempString));
	            } catch (NumberFormatException exc)
	            {
	                importLog.addWarning("Wrong NUM_REMOTE_APPS format in statement " + statement);
	        	    LOGGER.error("Wrong syntax near NUM_REMOTE_APPS: " + exc.getMessage());	                
	            }
	        }
	        if (Token.hasToken(autoConfigureOption, "isolation"))
	        {
	            database.setUseIsolation(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "isolation");
	            database.setIsolation(tempString);
	        }
	        if (Token.hasToken(autoConfigureOption, "bp_resizeable"))
	        {
	            database.setUseBpResizeable(true);
	            tempString = Token.getTokenAfter(autoConfigureOption, "bp_resizeable");
	            database.setBpResizeable(tempString);
	        }	        
	    }        
    }
}
