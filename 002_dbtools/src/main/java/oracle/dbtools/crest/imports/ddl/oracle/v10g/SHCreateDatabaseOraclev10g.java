/*
 * Turns a CREATE DATABASE statement from an imported DDL script into storage-design objects: a
 * database plus its redo log groups, data files, SYSAUX files, temporary tablespace and undo
 * tablespace. handle takes statements that begin with create database and passes every other
 * statement on to the next handler. parseDatabase stores the text in the inherited statement
 * field, creates the database object, then runs one init method per clause, each scanning that
 * same text with the Token helpers. The file-list clauses share one pattern: take the text after a
 * keyword, cut it at the first of a fixed set of clause keywords, split it on commas, and build
 * one object per piece through initDataFile or initRedoLogGroup. Numbers that fail to parse add an
 * import warning and do not stop the import.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataBaseOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataFileOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RedoLogGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UndoTablespaceOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * The fields below hold state for the statement being parsed and are reassigned by each
 * parseDatabase call, so one instance handles one statement at a time.
 */
public class SHCreateDatabaseOraclev10g extends DDLStatementHandler {

    /**
     * Database object created for the current statement; every init method writes into it, so it
     * must be set before they run.
     */
    private DataBaseOraclev10g database;

    /**
     * Storage design of the selected RDBMS site; it creates the files, redo groups and
     * tablespaces, and existing tablespaces are looked up in it by name.
     */
    private StorageDesignOraclev10g stoDesign;

    private static final Logger LOGGER = new Logger(SHCreateDatabaseOraclev10g.class);

    public SHCreateDatabaseOraclev10g(Design des) {
        super(des);
    }

    @Override
    public void handle(String statement) {
    	// Carriage returns are cleared only for matching and parsing; the unchanged statement goes
    	// to the next handler and, reformatted, into the failed list.
    	String cleared = clearCR(statement);
        if (Token.startsWithString(cleared, "create database")) {
        	try {
        		parseDatabase(cleared);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
            	LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
                importLog.addFailedStatement(FormatCR(statement,"\n"));
            }
        } else {
            nextHandler(statement);
        }
    }

    public void parseDatabase(String st) {
        // The inherited statement field must be set first, because every init method below reads
        // it instead of taking a parameter.
        this.statement = st;
        RDBMSSite site = design.getSelectedRDBMSSite();
        stoDesign = (StorageDesignOraclev10g) design.getStorageDesign(site);
        // With no storage design, or no object from the database set, nothing is created, yet
        // handle still counts the statement as imported.
        if (stoDesign != null) {
            database = (DataBaseOraclev10g) stoDesign.getDataBaseSet().createDataBase();
            if (database != null) {
                String name = initDatabaseName();
                database.setName(name);
                design.getRelationalDesign().stampModelObjectDDL(database);
                // Each step looks for its own clause and leaves the property untouched when the
                // clause is absent; initArchiveLog is the one step that stores NO instead.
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
                initSysAuxDatafiles();
                initTempTablespace();
                initUndoTablespace();
                initTimeZone();
            }
        }
    }

    private void initUserSysPass() {
        // The presence test is case-insensitive, while the password itself is read with
        // Token.getTokenAfter on the original text.
        if (statement.toUpperCase().indexOf("USER SYS IDENTIFIED BY") > -1) {
            database.setPassForSYS(Token.getTokenAfter(statement,
                    "USER SYS IDENTIFIED BY"));
        }
    }

    private void initUserSystemPass() {
        if (statement.toUpperCase().indexOf("USER SYSTEM IDENTIFIED BY") > -1) {
            database.setPassForSYSTEM(Token.getTokenAfter(statement,
                    "USER SYSTEM IDENTIFIED BY"));
        }
    }

    private String initDatabaseName() {
    	// The name after DATABASE may be wrapped in double quotes; surrounding space is trimmed.
    	return Token.getNameAfterToken( statement, "DATABASE", '"', '"').trim();
    }

    private void initControlFileReuse() {
        // Any CONTROLFILE token sets reuse to YES; the property is never set to NO here.
        if (Token.hasToken(statement, "CONTROLFILE")) {
            database.setControlFileReuse("YES");
        }
    }

    private void initLogFiles() {
        if (Token.hasToken(statement, "LOGFILE")) {
            String str = Token.getStringAfter(statement, "LOGFILE");
            // keywords that end the file list
            String[] tokens = {"MINIMUM EXTENT", "BLOCKSIZE", "LOGGING",
            		"NOLOGGING", "FORCE", "ONLINE", "OFFLINE", "PERMANENT",
            		"TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"};
           // Cutting at the first of these keywords stops the list from running into a later
           // clause; each comma-separated piece, such as '/u01/redo1.log' SIZE 50M REUSE, becomes
           // one redo log group with one file name.
           str = Token.getStringToFirstMatch(str, tokens);
           // StringTokenizer skips empty pieces between consecutive commas, so initRedoLogGroup
           // never gets an empty string from here and its null result is not reached.
           StringTokenizer token = new StringTokenizer(str, ",");
            while (token.hasMoreTokens()) {
                initRedoLogGroup(token.nextToken()).setDataBase(database);
            }
        }
    }
    
    private void initMaxLogFiles(){
    	if(Token.hasToken(statement, "MAXLOGFILES")){
    		try {
				// For MAXLOGFILES 16 the token after the keyword is 16; a non-numeric token logs
				// an error, adds an import warning and leaves the database value unset.
				int maxLog = Integer.parseInt(Token.getTokenAfter(statement, "MAXLOGFILES"));
				database.setMaxLogFiles(maxLog);
			} catch (NumberFormatException e) {
				LOGGER.error( "wrong format in SHCreateDatabaseOraclev10g.initMaxLogFiles : "+e.getMessage());
				importLog.addWarning("Wrong MAXLOGFILES format in statement "+statement);
			}
    	}
    }
    
    private void initMaxLogHistory(){
    	if(Token.hasToken(statement, "MAXLOGHISTORY")){
    		try {
				// Same handling as MAXLOGFILES, for the log history limit.
				int maxHistory = Integer.parseInt(Token.getTokenAfter(statement, "MAXLOGHISTORY"));
				database.setMaxLogHistory(maxHistory);
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateDatabaseOraclev10g.initMaxLogHistory : "+e.getMessage());
				importLog.addWarning("Wrong MAXLOGHISTORY format in statement "+statement);
			}
    	}
    }
    
    private void initMaxDataFiles(){
    	if(Token.hasToken(statement, "MAXDATAFILES")){
    		try {
				// Same handling as MAXLOGFILES, for the data file limit.
				int maxDataFiles = Integer.parseInt(Token.getTokenAfter(statement, "MAXDATAFILES"));
				database.setMaxDataFiles(maxDataFiles);
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateDatabaseOraclev10g.initMaxDataFiles : "+e.getMessage());
				importLog.addWarning("Wrong MAXDATAFILES format in statement "+statement);
			}
    	}
    }

    private void initMaxInstances(){
    	if(Token.hasToken(statement, "MAXINSTANCES")){
    		try {
				// Same handling as MAXLOGFILES, for the instance limit.
				int maxInstances = Integer.parseInt(Token.getTokenAfter(statement, "MAXINSTANCES"));
				database.setMaxInstances(maxInstances);
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateDatabaseOraclev10g.initMaxInstances : "+e.getMessage());
				importLog.addWarning("Wrong MAXINSTANCES format in statement "+statement);
			}
    	}
    }
    
    private void initDataFiles() {
        // Files found here are linked to the database with setDataBase; the SYSAUX list is read
        // separately by initSysAuxDatafiles.
        if (Token.hasToken(statement, "DATAFILE", "SYSAUX")){
        	
            String str = Token.getStringAfter(statement, "DATAFILE", "SYSAUX");
            // keywords that end the file list
            String[] tokens = {"MINIMUM EXTENT", "BLOCKSIZE", "LOGGING",
            		"NOLOGGING", "FORCE", "ONLINE", "OFFLINE", "PERMANENT",
            		"TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"};
            str = Token.getStringToFirstMatch(str, tokens);
            StringTokenizer token = new StringTokenizer(str, ",");

            while (token.hasMoreTokens()) {
                initDataFile(token.nextToken()).setDataBase(database);
            }
        }
    }
    
    private void initSysAuxDatafiles(){
    	if(Token.hasString(statement, "SYSAUX DATAFILE")){
    		String str = Token.getStringAfter(statement, "SYSAUX DATAFILE");
            // keywords that end the file list
    		String[] tokens = {"MINIMUM EXTENT", "BLOCKSIZE", "LOGGING",
            		"NOLOGGING", "FORCE", "ONLINE", "OFFLINE", "PERMANENT",
            		"TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"};
    		str = Token.getStringToFirstMatch(str, tokens);
            StringTokenizer token = new StringTokenizer(str, ",");

            while (token.hasMoreTokens()) {
                // SYSAUX files are linked with setDbForSysAuxFiles instead of setDataBase.
                initDataFile(token.nextToken()).setDbForSysAuxFiles(database);
            }
    	}
    }

    private void initArchiveLog() {
        // Absence of the ARCHIVELOG token stores NO rather than leaving the value unset.
        if (Token.hasToken(statement, "ARCHIVELOG")) {
            database.setArchiveLog("YES");
        } else {
            database.setArchiveLog("NO");
        }
    }

    private void initForceLogging() {
        // Matched as a case-insensitive substring, so the two words must be separated by exactly
        // one space.
        if (statement.toUpperCase().indexOf("FORCE LOGGING") > -1) {
            database.setForceLogging("YES");
        }
    }

    private void initCharacterSet() {
        if (Token.hasToken(statement, "CHARACTER")) {
        	// The CHARACTER that starts NATIONAL CHARACTER SET is skipped here; for the plain
        	// clause the token after SET becomes the database character set.
        	if (!"NATIONAL".equalsIgnoreCase(Token.getTokenBefore(statement, "CHARACTER"))) {
                String str = Token.getTokenAfter(statement, "SET").trim();
                database.setCharacterSet(str);
            }
        }
    }

    private void initNationalCharacterSet() {
        if (Token.hasToken(statement, "NATIONAL")) {
            // Looking for SET only in the text after NATIONAL picks the national set rather than a
            // SET that comes before it.
            String str = Token
                    .getTokenAfter(Token.getStringAfter(statement, "NATIONAL"),
                            "SET");
            str = str.trim();
            database.setNationalCharacterSet(str);
        }
    }

    private void initTempTablespace() {
        if (statement.toUpperCase().indexOf("DEFAULT TEMPORARY TABLESPACE") > -1) {
            String name = Token.getQuotedNameAfterToken(statement,
                    "DEFAULT TEMPORARY TABLESPACE");
            // If a temporary tablespace with this name already exists, nothing is done: the
            // database is not linked to it and TEMPFILE and UNIFORM are not read.
            if (stoDesign.getTemporaryTablespaceSet().getByName(name) == null) {
                TemporaryTablespaceOraclev10g temp = (TemporaryTablespaceOraclev10g) stoDesign
                        .getTemporaryTablespaceSet().createTemporaryTablespace();
                temp.setName(name);
                design.getRelationalDesign().stampModelObjectDDL(temp);
                database.setTempTablespace(temp);
                if(Token.hasToken(statement, "TEMPFILE")){
                	// TEMPFILE is searched in the whole statement, not only after the tablespace
                	// name.
                	String str = Token.getStringAfter(statement, "TEMPFILE");
                    // keywords that end the file list
                    String[] tokens = {"MINIMUM EXTENT", "BLOCKSIZE", "LOGGING",
                    		"NOLOGGING", "FORCE", "ONLINE", "OFFLINE", "PERMANENT",
                    		"TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"};
                    str = Token.getStringToFirstMatch(str, tokens);
                    str = Token.getName(str);
                    StringTokenizer token = new StringTokenizer(str , ",");
                    while (token.hasMoreTokens()) {
                        initDataFile(token.nextToken()).setTemporaryTablespace(temp);
                    }
                }
                if(Token.hasToken(statement, "UNIFORM")){
                	// For UNIFORM SIZE 1M the token after SIZE is 1M, the unit letter is stripped
                	// and 1 is stored; the unit is not kept for the tablespace.
                	String uni_str = getNumberOnly(Token.getTokenAfter(Token.getStringAfterToken(statement, "UNIFORM"), "SIZE").trim());
                	try {
						temp.setUniformSize(Long.parseLong(uni_str));
					} catch (NumberFormatException e) {
						LOGGER.error("wrong format in SHCreateDatabaseOraclev10g.initExtManagement : " + e.getMessage());
						importLog.addWarning("Wrong UNIFORM format in statement " + statement);
					}
                }
            }
        }
    }

    /**
     * Builds one file object from a single clause piece and returns it for the caller to link; an
     * empty string yields null.
     */
    private DataFileOraclev10g initDataFile(String token) {
        DataFileOraclev10g f = null;
        if (!"".equalsIgnoreCase(token)) {
            f = (DataFileOraclev10g) stoDesign.getDataFileSet().createDataFile();
            design.getRelationalDesign().stampModelObjectDDL(f);
            // The file name is the quoted value in the piece, and every keyword below is searched
            // only within this piece.
            f.setFileName(Token.getValBetweenQuotes(token));
            if (Token.hasToken(token, "SIZE")) {
                String str = Token.getTokenAfter(token, "SIZE").trim();
                try {
					// For SIZE 100M this stores 100 and then unit M; the unit is still set when
					// the number fails to parse.
					f.setSize(Long.parseLong(getNumberOnly(str)));
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateDatabaseOraclev10g.initDataFile!",e);
					importLog.addWarning("Wrong SIZE format in statement " + statement);
				}
                f.setMeasureUnit(getMeasureUnit(str,token));
            }

            if (Token.hasToken(token, "REUSE")) {
                f.setReuse("YES");
            } else {
                f.setReuse("NO");
            }
            if(Token.hasToken(token, "AUTOEXTEND")){
            	String str = Token.getTokenAfter(token, "AUTOEXTEND").trim();
            	// Only ON leads to reading NEXT and MAXSIZE; a value other than ON or OFF leaves
            	// autoextend unset.
            	if("ON".equalsIgnoreCase(str)){
            		f.setAutoextend("ON");
            		if(Token.hasToken(token, "NEXT")){
            			str = Token.getTokenAfter(token, "NEXT").trim();
            			try {
							// NEXT 10M stores 10 as an int, and its unit is dropped.
							f.setNextBlockSize(Integer.parseInt(getNumberOnly(str)));
						} catch (NumberFormatException e) {
							LOGGER.error("wrong format in SHCreateDatabaseOraclev10g.initDataFile!",e);
							importLog.addWarning("Wrong NEXT format in statement " + statement);
						}
            		}
            		if(Token.hasToken(token, "MAXSIZE")){
            			str = Token.getTokenAfter(token, "MAXSIZE").trim();
            			// MAXSIZE stays a string, so a value with no unit letter, such as
            			// UNLIMITED, is stored unchanged, while 2G becomes 2.
            			f.setMaxSize(getNumberOnly(str));
            		}
            	}else if("OFF".equalsIgnoreCase(str)){
            		f.setAutoextend("OFF");
            	}
            }
        }
        return f;
    }

    /**
     * Same pattern as initDataFile for a redo log group, but SIZE is parsed as an int and no
     * autoextend settings are read.
     */
    private RedoLogGroupOraclev10g initRedoLogGroup(String token) {
        RedoLogGroupOraclev10g g = null;
        if (!"".equalsIgnoreCase(token)) {
            g = (RedoLogGroupOraclev10g) stoDesign.getRedoLogGroupSet()
                    .createRedoLogGroup();
            design.getRelationalDesign().stampModelObjectDDL(g);
            g.setFileName(Token.getValBetweenQuotes(token));
            if (Token.hasToken(token, "SIZE")) {
                String str = Token.getTokenAfter(token, "SIZE").trim();
                try {
					g.setSize(Integer.parseInt(getNumberOnly(str)));
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateDatabaseOraclev10g.initRedoLogGroup!",e);
					importLog.addWarning("Wrong SIZE format in statement " + statement);
				}
                g.setMeasureUnit(getMeasureUnit(str,token));
            }
            if (Token.hasToken(token, "REUSE")) {
                g.setReuse("YES");
            } else {
                g.setReuse("NO");
            }
        }
        return g;
    }
    
    // unit suffix of the size value, or the separate unit token that follows it
    private String getMeasureUnit(String size, String token) {
    	// A unit attached to the number, as in 100M or 100m, is returned in upper case. Otherwise
    	// the token after the number in the piece is checked, so SIZE 100 M also gives M. Anything
    	// else, such as SIZE 100 REUSE, gives an empty unit.
    	String tmp = size.toUpperCase(); 
		if(tmp.endsWith("K") || tmp.endsWith("M") || tmp.endsWith("G") || 
				tmp.endsWith("T") || tmp.endsWith("P") ||  
				tmp.endsWith("E")){
			return tmp.substring(tmp.length()-1);
		}
		tmp = Token.getTokenAfter(token, size);
    	tmp = tmp.toUpperCase();
    	if(tmp.equals("K") || tmp.equals("M") || tmp.equals("G") || 
				tmp.equals("T") ||  tmp.equals("P") || tmp.equals("E")){
			return tmp;
		}
    	return "";
    }
    
    // size value without a trailing unit suffix
    private String getNumberOnly(String size) {
    	String tmp = size.toUpperCase(); 
		if(tmp.endsWith("K") || tmp.endsWith("M") || tmp.endsWith("G") || 
				tmp.endsWith("T") || tmp.endsWith("P") ||  
				tmp.endsWith("E")){
			// Only one trailing letter is removed, keeping the caller's case: 50m gives 50, and a
			// value with no unit letter comes back unchanged.
			size = size.substring(0,size.length()-1);
		}
		return size;
    }
    
    private void initUndoTablespace() {
        if (statement.toUpperCase().indexOf("UNDO TABLESPACE") > -1) {
            String name = Token.getQuotedNameAfterToken(statement,
                    "UNDO TABLESPACE");
            // As with the temporary tablespace, an undo tablespace that already has this name is
            // neither linked to the database nor given files.
            if (stoDesign.getUndoTablespaceSet().getByName(name) == null) {
                UndoTablespaceOraclev10g t = (UndoTablespaceOraclev10g) stoDesign.getUndoTablespaceSet().createTablespace();
                t.setName(name);
                database.setUndoTablespace(t);
                design.getRelationalDesign().stampModelObjectDDL(t);
                // A file list is read only when DATAFILE directly follows the name; the text after
                // the name then drops that DATAFILE keyword before it is cut and split.
                if(Token.getTokenAfter(statement, name).equalsIgnoreCase("DATAFILE")){
                    String str = Token.getStringAfterToken(statement, name);
                    str = Token.cutFirstToken(str);
                    // keywords that end the file list
                    String[] tokens = {"MINIMUM EXTENT", "BLOCKSIZE", "LOGGING",
                    		"NOLOGGING", "FORCE", "ONLINE", "OFFLINE", "PERMANENT",
                    		"TEMPORARY", "DEFAULT", "EXTENT MANAGEMENT", "SEGMENT"};
                    str = Token.getStringToFirstMatch(str, tokens);

                    StringTokenizer tok = new StringTokenizer(str, ",");
                    while (tok.hasMoreTokens()) {
                        // Undo data files are linked to the tablespace, not to the database.
                        initDataFile(tok.nextToken()).setUndoTablespace(t);
                    }
                }
            }

        }
    }

    private void initTimeZone() {
        if (Token.hasToken(statement, "TIME_ZONE")) {
        	String str = Token.getStringAfterToken(statement, "TIME_ZONE");
            // The first token after TIME_ZONE is dropped, and the value is stored only when the
            // rest starts with a single quote; an unquoted value is ignored.
            str = Token.cutFirstToken(str);
            if ( str.startsWith("'")) {
                database.setTimeZone(Token.getValBetweenQuotationMarks(str));
            }
        }
    }
}
