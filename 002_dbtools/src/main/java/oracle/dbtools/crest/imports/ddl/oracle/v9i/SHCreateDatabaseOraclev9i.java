/*
 * Imports Oracle 9i CREATE DATABASE statements into the storage design as one link in a chain of
 * DDL statement handlers: matching statements are parsed here, and all others are passed on to the
 * next handler. Parsing first stores the statement text, the storage design of the selected RDBMS
 * site and a newly created database object in fields. A fixed series of init methods then reads
 * those fields. Each init method rescans the whole statement for its own keyword and either sets a
 * database property or creates linked redo log groups, data files, and temporary or undo
 * tablespaces. Any exception thrown during parsing marks the whole statement as failed, while a
 * badly formatted number inside a clause only adds a warning.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataBaseOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataFileOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RedoLogGroupOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TemporaryTablespaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDatabaseOraclev9i extends DDLStatementHandler
{
  /**
   * Database object being filled by the current parse; created in parseDatabase and read by every
   * init method, so those methods are only valid after it is set.
   */
  private DataBaseOraclev9i database;
  /**
   * Storage design of the selected RDBMS site; the database, redo log groups, data files and
   * tablespaces are all created from its sets.
   */
  private StorageDesignOraclev9i stoDesign;

  private static final Logger LOGGER = new Logger(SHCreateDatabaseOraclev9i.class);
  
    public SHCreateDatabaseOraclev9i(Design design)
    {
        super(design);
    }
    
    @Override
    public void handle(String statementStr)
    {
        // The cleared text is what gets matched and parsed, while the untouched statementStr is
        // what is forwarded to the next handler or recorded as failed.
        String clearedStr = clearCR(statementStr);
        if(Token.startsWithString(clearedStr, "create database"))
        {
          // Any runtime exception lands here, for example a ClassCastException when the storage
          // design is not the 9i type, and the statement is logged as failed instead of aborting
          // the import.
          try
          {
            parseDatabase(clearedStr);
            // Reached whenever parseDatabase returns, including the case where no storage design
            // exists and nothing was created.
            importLog.incrementImportedStatements();
          }
          catch (Exception e)
          {
              LOGGER.error(" Parsing "+clearedStr+" for Oracle failed!", e);
              importLog.addFailedStatement(FormatCR(statementStr, "\n"));
          }
        }
        else
        {
          nextHandler(statementStr);
        }
    }

    public void parseDatabase(String inString)
    {
        // The inherited statement field must be set before any init method runs, because they all
        // parse it instead of taking a parameter.
        statement = inString;
        RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
        stoDesign = (StorageDesignOraclev9i)design.getStorageDesign(selectedRDBMSSite);
        if(null != stoDesign)
        {
            database = (DataBaseOraclev9i)stoDesign.getDataBaseSet().createDataBase();
            if(null != database)
            {
                // The name is set and the database stamped with its DDL before the other
                // properties are filled.
                String name = initDatabaseName();
                database.setName(name);
                design.getRelationalDesign().stampModelObjectDDL(database);
                // Apart from needing database and stoDesign, these steps do not depend on each
                // other, since each one searches the full statement independently.
                initUserSysPass();
                initUserSystemPass();
                initControlFileReuse();
                initLogFiles();
                initMaxLogFiles();
                initMaxLogHistory();
                initMaxDataFiles();
                initMaxInstances();
                initArchiveLog();
                initForceLogging();
                initCharacterSet();
                initNationalCharacterSet();
                initDataFiles();
                initTempTablespace();
                initUndoTablespace();
                initTimeZone();
            }
        }
    }
    
    private void initUserSysPass()
    {
        // The multi-word phrase is searched on an uppercased copy, which makes the match
        // case-insensitive; the word following it becomes the password.
        if(statement.toUpperCase().indexOf("USER SYS IDENTIFIED BY")>-1)
            database.setPassForSYS(Token.getTokenAfter(statement, "USER SYS IDENTIFIED BY"));
    }
    
    private void initUserSystemPass()
    {
        if(statement.toUpperCase().indexOf("USER SYSTEM IDENTIFIED BY")>-1)
            database.setPassForSYSTEM(Token.getTokenAfter(statement, "USER SYSTEM IDENTIFIED BY"));
    }
    
    private String initDatabaseName()
    {
        // Double quotes are passed as the delimiters, and the result is trimmed before it becomes
        // the database name.
        return Token.getNameAfterToken(statement, "DATABASE", '\"', '\"').trim();
    }
    
    private void initControlFileReuse()
    {
        // Only YES is ever set here; when CONTROLFILE is absent the database keeps whatever value
        // it already had.
        if(Token.hasToken(statement, "CONTROLFILE"))
            database.setControlFileReuse("YES");
    }
    
    private void initLogFiles()
    {
        if(Token.hasToken(statement, "LOGFILE"))
        {
            // The text after LOGFILE is cut at the first later clause keyword from front, so that
            // only the list of log files remains.
            String firstStr = Token.getStringAfter(statement, "LOGFILE");
            String[] front = {
                    "MINIMUM EXTENT", "BLOCKSIZE", "LOGGING", "NOLOGGING", "FORCE", "ONLINE", 
                    "OFFLINE", "PERMANENT", "TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"
                };
            firstStr = Token.getStringToFirstMatch(firstStr, front);
            // Each comma-separated piece is one redo log group, e.g. "'a.log' SIZE 10M, 'b.log'
            // SIZE 10M REUSE" yields two groups, with only the second marked as reused.
            StringTokenizer tokenizer = new StringTokenizer(firstStr, ",");
            while(tokenizer.hasMoreTokens())
            {
                initRedoLogGroup(tokenizer.nextToken()).setDataBase(database);
            }
        }
    }
    
    /**
     * Builds one redo log group from a single piece of the LOGFILE list; an empty piece yields
     * null.
     */
    private RedoLogGroupOraclev9i initRedoLogGroup(String firstStr)
    {
        if(!"".equalsIgnoreCase(firstStr))
        {
            RedoLogGroupOraclev9i logGroup = (RedoLogGroupOraclev9i)stoDesign.getRedoLogGroupSet().createRedoLogGroup();
            logGroup.setFileName(Token.getValBetweenQuotes(firstStr));
            design.getRelationalDesign().stampModelObjectDDL(logGroup);
            if(Token.hasToken(firstStr, "SIZE"))
            {
                // For "SIZE 10M" sizeStr is "10M", which gives size 10 and unit M; for "SIZE 10 M"
                // sizeStr is "10" and the unit comes from the following token.
                String sizeStr = Token.getTokenAfter(firstStr, "SIZE").trim();
                try
                {
                    logGroup.setSize(Integer.parseInt(getNumberOnly(sizeStr)));
                }
                catch(NumberFormatException e1)
                {
                    LOGGER.error("wrong format in SHCreateDatabaseOraclev9i.initRedoLogGroup!", e1);
                    importLog.addWarning("Wrong redo log group SIZE format in statement "+statement);
                }
                // The unit is still recorded when the number could not be parsed.
                logGroup.setMeasureUnit(getMeasureUnit(sizeStr, firstStr));
            }
            if(Token.hasToken(firstStr, "REUSE"))
                logGroup.setReuse("YES");
            else
                logGroup.setReuse("NO");
            return logGroup;
        }
        return null;
    }
    
    /**
     * Takes a K or M suffix on the number itself first and otherwise looks at the separate token
     * after the number; any other unit gives an empty string.
     */
    private String getMeasureUnit(String sizeStr, String firstStr)
    {
        if(sizeStr.toUpperCase().endsWith("K"))
            return "K";
        else if(sizeStr.toUpperCase().endsWith("M"))
            return "M";
        else if(Token.getTokenAfter(firstStr, sizeStr).equalsIgnoreCase("K"))
            return "K";
        else if(Token.getTokenAfter(firstStr, sizeStr).equalsIgnoreCase("M"))
            return "M";
        else
            return "";
    }
    
    private void initMaxLogFiles()
    {
        if(Token.hasToken(statement, "MAXLOGFILES"))
        {
            try
            {
                // For "MAXLOGFILES 16" the value is 16; a non-numeric value only adds a warning
                // and leaves the database field unset, and the same pattern is used for the three
                // limits below.
                int maxLogFiles = Integer.parseInt(Token.getTokenAfter(statement, "MAXLOGFILES"));
                database.setMaxLogFiles(maxLogFiles);
            }
            catch(NumberFormatException e)
            {
                importLog.addWarning("Wrong MAXLOGFILES format in statement "+statement);
                LOGGER.error("wrong format in SHCreateDatabaseOracle.initMaxLogFiles : "+e.getMessage()); 
            }
        }
    }
    
    private void initMaxLogHistory()
    {
        if(Token.hasToken(statement, "MAXLOGHISTORY"))
        {
            try
            {
                int maxLogHistory = Integer.parseInt(Token.getTokenAfter(statement, "MAXLOGHISTORY"));
                database.setMaxLogHistory(maxLogHistory);
            }
            catch(NumberFormatException e)
            {
                importLog.addWarning("Wrong MAXLOGHISTORY format in statement "+statement);
                LOGGER.error("wrong format in SHCreateDatabaseOracle.initMaxLogHistory : "+e.getMessage()); 
            }
        }
    }
    
    private void initMaxDataFiles()
    {
        if(Token.hasToken(statement, "MAXDATAFILES"))
        {
            try
            {
                int maxDataFiles = Integer.parseInt(Token.getTokenAfter(statement, "MAXDATAFILES"));
                database.setMaxDataFiles(maxDataFiles);
            }
            catch(NumberFormatException e)
            {
                importLog.addWarning("Wrong MAXDATAFILES format in statement "+statement);
                LOGGER.error("wrong format in SHCreateDatabaseOracle.initMaxDataFiles : "+e.getMessage()); 
            }
        }
    }
    
    private void initMaxInstances()
    {
        if(Token.hasToken(statement, "MAXINSTANCES"))
        {
            try
            {
                int maxInstances = Integer.parseInt(Token.getTokenAfter(statement, "MAXINSTANCES"));
                database.setMaxInstances(maxInstances);
            }
            catch(NumberFormatException e)
            {
                importLog.addWarning("Wrong MAXINSTANCES format in statement "+statement);
                LOGGER.error("wrong format in SHCreateDatabaseOracle.initMaxInstances : "+e.getMessage()); 
            }
        }
    }
    
    private void initDataFiles()
    {
        // Uses the same cut-at-clause-keyword and comma split as initLogFiles; each piece becomes
        // a data file linked to the database.
        if(Token.hasToken(statement, "DATAFILE"))
        {
            String firstStr = Token.getStringAfter(statement, "DATAFILE");
            String[] front = {
                    "MINIMUM EXTENT", "BLOCKSIZE", "LOGGING", "NOLOGGING", "FORCE", "ONLINE", 
                    "OFFLINE", "PERMANENT", "TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"
                };
            firstStr = Token.getStringToFirstMatch(firstStr, front);
            StringTokenizer tokenizer = new StringTokenizer(firstStr, ",");
            while(tokenizer.hasMoreTokens())
            {
                initDataFile(tokenizer.nextToken()).setDataBase(database);
            }
        }
    }
    
    private void initArchiveLog()
    {
        // Unlike most flags here, an explicit NO is written when the keyword is missing.
        if(Token.hasToken(statement, "ARCHIVELOG"))
            database.setArchiveLog("YES");
        else 
            database.setArchiveLog("NO");
    }
    
    private void initForceLogging()
    {
        // Matched as a phrase on the uppercased text, so FORCE alone does not count.
        if(statement.toUpperCase().indexOf("FORCE LOGGING")>-1)
            database.setForceLogging("YES");
    }
    
    private void initCharacterSet()
    {
        // A CHARACTER token preceded by NATIONAL is excluded; the value is the token after the
        // first SET, e.g. "CHARACTER SET AL32UTF8 NATIONAL CHARACTER SET AL16UTF16" gives
        // AL32UTF8.
        if(Token.hasToken(statement, "CHARACTER") && !("NATIONAL".equalsIgnoreCase(Token.getTokenBefore(statement, "CHARACTER"))))
        {
            String str = Token.getTokenAfter(statement, "SET").trim();
            database.setCharacterSet(str);
        }
    }
    
    private void initNationalCharacterSet()
    {
        if(Token.hasToken(statement, "NATIONAL"))
        {
            // Searching only the text after NATIONAL keeps the plain character set's SET from
            // being picked up, so the example above yields AL16UTF16.
            String afterNational = Token.getStringAfter(statement, "NATIONAL");
            String str = Token.getTokenAfter(afterNational, "SET").trim();
            database.setNationalCharacterSet(str);
        }
    }
    
    //extent management
    private void initTempTablespace()
    {
        if(statement.toUpperCase().indexOf("DEFAULT TEMPORARY TABLESPACE")>-1)
        {
            String tempTabName = Token.getQuotedNameAfterToken(statement, "DEFAULT TEMPORARY TABLESPACE");
            // When a temporary tablespace of this name already exists, nothing is created or
            // linked, and its TEMPFILE and UNIFORM clauses are ignored as well.
            if(stoDesign.getTemporaryTablespaceSet().getByName(tempTabName)==null)
            {
                TemporaryTablespaceOraclev9i tempTabspace = (TemporaryTablespaceOraclev9i)stoDesign.getTemporaryTablespaceSet().createTemporaryTablespace();
                tempTabspace.setName(tempTabName);
                design.getRelationalDesign().stampModelObjectDDL(tempTabspace);
                database.setTempTablespace(tempTabspace);
                if(Token.hasToken(statement, "TEMPFILE"))
                {
                    String firstStr = Token.getStringAfter(statement, "TEMPFILE");
                    String[] front = {
                            "MINIMUM EXTENT", "BLOCKSIZE", "LOGGING", "NOLOGGING", "FORCE", "ONLINE", 
                            "OFFLINE", "PERMANENT", "TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"
                        };
                    firstStr = Token.getStringToFirstMatch(firstStr, front);
                    StringTokenizer tokenizer = new StringTokenizer(firstStr, ",");
                    while(tokenizer.hasMoreTokens())
                    {
                        // Tempfile pieces reuse the data file parser but are linked to the
                        // temporary tablespace instead of the database.
                        initDataFile(tokenizer.nextToken()).setTemporaryTablespace(tempTabspace);
                    }
                }
                if(Token.hasToken(statement, "UNIFORM"))
                {
                    // For "UNIFORM SIZE 1M" the stored size is 1; the unit suffix is stripped and
                    // is not kept anywhere.
                    String sizeStr = Token.getStringAfterToken(statement, "UNIFORM");
                    sizeStr = getNumberOnly(Token.getTokenAfter(sizeStr, "SIZE").trim());
                    try
                    {
                        tempTabspace.setUniformSize(Long.parseLong(sizeStr));
                    }
                    catch (NumberFormatException e1)
                    {
                        importLog.addWarning("Wrong UNIFORM format in statement "+statement);
                        LOGGER.error("wrong format in SHCreateDatabaseOraclev9i.initExtManagement : "+e1.getMessage()); 
                    }
                }
            }
        }
    }
    
    /**
     * Builds one data file from a list piece, reading its quoted name, SIZE with unit, REUSE and
     * AUTOEXTEND details; an empty piece yields null.
     */
    private DataFileOraclev9i initDataFile(String firstStr)
    {
        if(!"".equalsIgnoreCase(firstStr))
        {
            DataFileOraclev9i dataFile = (DataFileOraclev9i)stoDesign.getDataFileSet().createDataFile();
            dataFile.setFileName(Token.getValBetweenQuotes(firstStr));
            design.getRelationalDesign().stampModelObjectDDL(dataFile);
            if(Token.hasToken(firstStr, "SIZE"))
            {
                String sizeStr = Token.getTokenAfter(firstStr, "SIZE").trim();
                try
                {
                    dataFile.setSize(Long.parseLong(getNumberOnly(sizeStr)));
                }
                catch(NumberFormatException e1)
                {
                    importLog.addWarning("Wrong SIZE format in statement "+statement);
                    LOGGER.error("wrong format in SHCreateDatabaseOraclev9i.initDataFile!", e1);
                }
                dataFile.setMeasureUnit(getMeasureUnit(sizeStr, firstStr));
            }
            // REUSE is always recorded explicitly as YES or NO.
            if(Token.hasToken(firstStr, "REUSE"))
                dataFile.setReuse("YES");
            else
                dataFile.setReuse("NO");
            if(Token.hasToken(firstStr, "AUTOEXTEND"))
            {
                String autoStr = Token.getTokenAfter(firstStr, "AUTOEXTEND").trim();
                // NEXT and MAXSIZE are only read when AUTOEXTEND is ON; with OFF only the flag is
                // set, and any other word leaves autoextend unset.
                if("ON".equalsIgnoreCase(autoStr))
                {
                    dataFile.setAutoextend("ON");
                    if(Token.hasToken(firstStr, "NEXT"))
                    {
                        String nextStr = Token.getTokenAfter(firstStr, "NEXT").trim();
                        try
                        {
                            // For "NEXT 512K" the stored value is 512; the unit is dropped.
                            dataFile.setNextBlockSize(Integer.parseInt(getNumberOnly(nextStr)));
                        }
                        catch(NumberFormatException e1)
                        {
                            importLog.addWarning("Wrong NEXT format in statement "+statement);
                            LOGGER.error("wrong format in SHCreateTablespaceOracle.initDataFile!", e1);
                        }
                    }
                    if(Token.hasToken(firstStr, "MAXSIZE"))
                    {
                        String maxStr = Token.getTokenAfter(firstStr, "MAXSIZE").trim();
                        // MAXSIZE is kept as text, so "MAXSIZE UNLIMITED" is stored unchanged as
                        // UNLIMITED and "MAXSIZE 2G" as 2G.
                        dataFile.setMaxSize(getNumberOnly(maxStr));
                    }
                }
                else if("OFF".equalsIgnoreCase(autoStr))
                    dataFile.setAutoextend("OFF");
            }
            return dataFile;
        }
        return null;
    }
    
/**
 * Strips one trailing K or M in either case, e.g. "10M" or "10m" gives "10"; any other suffix is
 * left in place, so "1G" fails to parse later and produces a warning.
 */
private String getNumberOnly(String intStr)
    {
        if(intStr.toUpperCase().endsWith("K")|| intStr.toUpperCase().endsWith("M"))
        {
            intStr = intStr.substring(0, intStr.length()-1);
        }
        return intStr;
    }
    
    private void initUndoTablespace()
    {
        if(statement.toUpperCase().indexOf("UNDO TABLESPACE")>-1)
        {
            String undoTabName = Token.getQuotedNameAfterToken(statement, "UNDO TABLESPACE");
            // As with the temporary tablespace, an existing undo tablespace with the same name
            // suppresses creation and data file parsing.
            if(stoDesign.getUndoTablespaceSet().getByName(undoTabName)==null)
            {
                UndoTablespaceOraclev9i undoTabspace = (UndoTablespaceOraclev9i)stoDesign.getUndoTablespaceSet().createTablespace();
                undoTabspace.setName(undoTabName);
                database.setUndoTablespace(undoTabspace);
                design.getRelationalDesign().stampModelObjectDDL(undoTabspace);
                // Only the text after UNDO is searched for DATAFILE, so the database's own
                // DATAFILE clause earlier in the statement is not attached to the undo tablespace.
                String afterUndo = Token.getStringAfter(statement, "UNDO");
                if(Token.hasToken(afterUndo, "DATAFILE"))
                {
                    String firstStr = Token.getStringAfter(afterUndo, "DATAFILE");
                    String[] front = {
                            "MINIMUM EXTENT", "BLOCKSIZE", "LOGGING", "NOLOGGING", "FORCE", "ONLINE", 
                            "OFFLINE", "PERMANENT", "TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"
                        };
                    firstStr = Token.getStringToFirstMatch(firstStr, front);
                    StringTokenizer tokenizer = new StringTokenizer(firstStr, ",");
                    while(tokenizer.hasMoreTokens())
                    {
                        initDataFile(tokenizer.nextToken()).setUndoTablespace(undoTabspace);
                    }
                }
            }
        }
    }
    
    private void initTimeZone()
    {
        if(Token.hasToken(statement, "TIME_ZONE"))
        {
            String afterDefault = Token.getStringAfterToken(statement, "TIME_ZONE");
            // The token after TIME_ZONE, such as an equals sign, is skipped; the value is taken
            // only if the remaining text starts with a single quote, e.g. "SET TIME_ZONE =
            // '+00:00'" gives +00:00.
            afterDefault = Token.cutFirstToken(afterDefault);
            if(afterDefault.startsWith("'"))
                database.setTimeZone(Token.getValBetweenQuotationMarks(afterDefault));
        }
    }
}
