/*
 * Imports a SQL Server "alter database" statement into the storage model of the design's selected
 * RDBMS site. handle checks the prefix, then parseAlterDatabase finds the storage design and the
 * named database. If both exist, it runs a fixed sequence of init steps that add filegroups, data
 * files and log files and copy option values onto the database object. The statement text, storage
 * design and database are held in fields that every init step reads, so the steps are only
 * meaningful after parseAlterDatabase has set them. Each file specification is read clause by
 * clause through one StringTokenizer, with each helper returning the next unread token.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAlterDatabaseSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataFileSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHAlterDatabaseSqlServerv2k5 extends SHAlterDatabaseSqlServer{

	/**
	 * Created with the parent handler's class, so log entries from this subclass are recorded
	 * under the parent's category.
	 */
	private static final Logger LOGGER = new Logger(
			SHAlterDatabaseSqlServer.class);

	/**
	 * Its length of 8 is the offset used in initAddFile to look at the characters right after the
	 * match.
	 */
	private static final String ADD_FILE = "add file";
	/**
	 * Set per statement by parseAlterDatabase and read by every init step; it refers to the
	 * database named in the last statement parsed.
	 */
	private DataBaseSqlServerv2k5 db;
	private StorageDesignSqlServerv2k5 storageDesign;	
	
	public SHAlterDatabaseSqlServerv2k5(Design design) {
		super(design);
	}
	
	@Override
	public void handle(String statement) {
		// The prefix test runs on the cleaned text, but the failure log and the next handler both
		// receive the original statement.
		String allStatement = clearCR(statement);
		if (Token.startsWithString(allStatement, "alter database")) {
			try {
				parseAlterDatabase(allStatement);
				// Reached also when parseAlterDatabase returns early because no storage design or
				// database was found, so such statements count as imported.
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else {
			nextHandler(statement);
		}
	}
	
	private void parseAlterDatabase(String statement) {
		this.statement = statement;		
		RDBMSSite model = design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(model);	
		if (null == storageDesign) {
			return;
		}
		// The database must already exist in the model under the name parsed from the statement;
		// this handler only alters it.
		db = (DataBaseSqlServerv2k5) storageDesign.getDataBaseSet().getByName(initDatabaseName());
		if (null == db) {
			return;
		}
		// Filegroups are handled before files, and all option steps run on every statement, each
		// one acting only if its keyword is present.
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
	
	private void initAddFile() {
		// The search is case-insensitive, but it also matches "add filegroup", which the next test
		// rules out.
		if (statement.toLowerCase().indexOf(ADD_FILE) > -1) {
			// Example: in "alter database d add filegroup fg1", the text 8 characters past the
			// match is "group fg1", so this branch does nothing.
			if (statement.toLowerCase()
					.substring(statement.toLowerCase().indexOf(ADD_FILE) + 8)
					.startsWith("group")) {
				// "add filegroup" is handled by initFileGroup
			} else {
				String allDataFileDefinition = Token.getStringAfter(statement, ADD_FILE);
				String nameFilegroup = "";
				DataFileSqlServerv2k5 df = null;				
				String sub = "";
				if (Token.hasString(allDataFileDefinition.toLowerCase(),"to filegroup ")) {
					// get filegroup name 
					nameFilegroup = Token.getStringAfter(allDataFileDefinition.toLowerCase(), "to filegroup ");					
					// Cuts the clause off before "to filegroup " so that only the bracketed file
					// specifications remain to be looped over.
					allDataFileDefinition = allDataFileDefinition.substring(0, allDataFileDefinition.toLowerCase().indexOf("to filegroup "));
				}
				// With no "to filegroup" clause, the file goes into the filegroup named PRIMARY.
				if (nameFilegroup.equalsIgnoreCase("")) {
					nameFilegroup = "PRIMARY";
				}
				
				// Child 0 of the database is used as its filegroup collection; if no filegroup
				// matches, nothing is added and no warning is given.
				FileGroupSqlServerv2k5 fg = (FileGroupSqlServerv2k5) ((StorageObjectCollection)db.getChild(0)).getByName(nameFilegroup);
				if (fg != null) {
					// get data file definitions, one per bracketed group
					while (!allDataFileDefinition.equalsIgnoreCase("") && Token.hasCloseAndOpenBrackets(allDataFileDefinition) && !Token.getValBetweenBrackets(allDataFileDefinition, 1).trim().equalsIgnoreCase("")) {
						sub = Token.getValBetweenBrackets(allDataFileDefinition, 1);
						
						StringTokenizer st = new StringTokenizer(sub, ",");
						String str = "";

						if (st.hasMoreTokens()) {
							str = st.nextToken();
							String dataFileName="";
							String logFileName="";
							// Each specification is expected to start with NAME, since df is only
							// assigned in this branch.
							if (str.trim().toUpperCase().startsWith("NAME")) {
								dataFileName = Token.getStringAfter(Token.getStringAfter(str, "NAME").trim(), "=").trim();
								//SQLServer
								if (dataFileName.startsWith("N'")) {
									dataFileName = dataFileName.substring(1);
								}
								if (dataFileName.startsWith("'")) {
									dataFileName = Token.getValBetweenQuotationMarks(dataFileName);
								}
								// An existing data file of that name in the filegroup is updated
								// in place; otherwise a new one is created, stamped and attached
								// to the filegroup.
								df = (DataFileSqlServerv2k5) ((DataFileSqlServerv2k5) ((StorageObjectCollection)fg.getChild(0)).getByName(dataFileName));
								if (df == null) {
									df = (DataFileSqlServerv2k5) this.storageDesign.getDataFileSet().createDataFile();
									this.design.getRelationalDesign().stampModelObjectDDL(df);
									df.setFileGroup(fg);
								}								
								df.setName(Token.getValBetweenSquareBrackets(dataFileName));									
								if (st.hasMoreTokens()) {
									str = st.nextToken();
								}									
							}							
							if (str.trim().toUpperCase().startsWith("FILENAME")) {
								// The value is taken from the uppercased token, so the stored file
								// path is in upper case.
								logFileName = Token.getStringAfter(Token.getStringAfter(str.toUpperCase(), "FILENAME").trim(), "=").trim();
								//SQLServer
								if (logFileName.startsWith("N'")) {
									logFileName = logFileName.substring(1);
								}
								if (logFileName.startsWith("'")) {
									logFileName = Token.getValBetweenQuotationMarks(logFileName);
								}
								df.setFileName(Token.getValBetweenSquareBrackets(logFileName));								
								if (st.hasMoreTokens()) {
									str = st.nextToken();
								}								
							}
							// The remaining clauses are only recognised in the order SIZE,
							// MAXSIZE, FILEGROWTH; a clause out of that order is skipped.
							str = initLogSize(df, st, str);
							str = initLogMaxSize(df, st, str);
							initLogFileGrouth(df, str);
						}
						// Skips the group just read plus its two brackets. Example: from
						// "(NAME=a,SIZE=5), (NAME=b)", sub is "NAME=a,SIZE=5" (13 chars), and
						// cutting 15 leaves ", (NAME=b)". This assumes the trimmed text starts
						// with the group's opening bracket.
						allDataFileDefinition = allDataFileDefinition.trim().substring(sub.length()+2);
					}
				}			
			}
		}
	}

	private void initAddLogFile() {
		// Needs a space after "file", and the text read below comes from the lowercased statement,
		// so log file names are stored in lower case.
		if (statement.toLowerCase().indexOf("add log file ") > -1) {

			String allLogDataFileDefinition = Token.getStringAfter(statement.toLowerCase(), "add log file");
			
			DataFileSqlServerv2k5 df = null;				
			String sub = "";
			
			while (!allLogDataFileDefinition.equalsIgnoreCase("") && !Token.getValBetweenBrackets(allLogDataFileDefinition, 1).trim().equalsIgnoreCase("")) {				
				sub = Token.getValBetweenBrackets(allLogDataFileDefinition, 1);
				
				StringTokenizer st = new StringTokenizer(sub, ",");
				String str = "";
				
				if (st.hasMoreTokens()) {
					str = st.nextToken();
					String logFileName = "";
					String dataFileName = "";
					
					if (str.trim().toUpperCase().startsWith("NAME")) {
						dataFileName = Token.getStringAfter(Token.getStringAfter(str, "NAME").trim(), "=").trim();
						//SQLServer
						if (dataFileName.startsWith("N'")) {
							dataFileName = dataFileName.substring(1);
						}
						if (dataFileName.startsWith("'")) {
							dataFileName = Token.getValBetweenQuotationMarks(dataFileName);
						}
						// Child 1 of the database is used as its log file collection; new log
						// files are attached to the database itself rather than to a filegroup.
						df = (DataFileSqlServerv2k5) ((DataFileSqlServerv2k5) ((StorageObjectCollection)db.getChild(1)).getByName(dataFileName));
						if (df == null) {
							df = (DataFileSqlServerv2k5) this.storageDesign.getDataFileSet().createDataFile();
							design.getRelationalDesign().stampModelObjectDDL(df);									
							df.setDataBase(db);
						}
						df.setName(Token.getValBetweenSquareBrackets(dataFileName));							
						if (st.hasMoreTokens()) {
							str = st.nextToken();
						}									
					}
					
					if (str.trim().toUpperCase().startsWith("FILENAME")) {
						logFileName = Token.getStringAfter(Token.getStringAfter(str.toUpperCase(), "FILENAME").trim(), "=").trim();
						//SQLServer
						if (logFileName.startsWith("N'")) {
							logFileName = logFileName.substring(1);
						}
						if (logFileName.startsWith("'")) {
							logFileName = Token.getValBetweenQuotationMarks(logFileName);
						}
						df.setFileName(Token.getValBetweenSquareBrackets(logFileName));								
						if (st.hasMoreTokens()) {
							str = st.nextToken();
						}								
					}								
					str = initLogSize(df, st, str);
					str = initLogMaxSize(df, st, str);
					initLogFileGrouth(df, str);
				}
				// Advances past the group and its two brackets, the same way as the data-file
				// loop.
				allLogDataFileDefinition = allLogDataFileDefinition.trim().substring(sub.length()+2);
			}
		}
	}

	
	private void initFileGroup() {
		String nameFilegroup="";		
		String sub = "";
		
		// Everything after "add filegroup " becomes the name, lowercased, so "ADD FILEGROUP Fg1"
		// creates "fg1". A new filegroup is created on every match, without first looking for an
		// existing one of that name.
		if (statement.toLowerCase().indexOf("add filegroup ") > -1) {
			sub = Token.getStringAfter(statement.toLowerCase(), "add filegroup ");
			if (!sub.equalsIgnoreCase("")) {
				FileGroupSqlServerv2k5 fg = (FileGroupSqlServerv2k5) this.storageDesign.getFileGroupSet().createFileGroup();
				fg.setName(sub);
				design.getRelationalDesign().stampModelObjectDDL(fg);									
				fg.setDataBase(db);
			}
		}
	}

	private void initUserState() {
		// If several states appear, the first one checked in this order wins.
		if (Token.hasToken(statement,"SINGLE_USER")) {
			db.setUserState("SINGLE_USER");
		} else if (Token.hasToken(statement,"RESTRICTED_USER")) {
			db.setUserState("RESTRICTED_USER");
		} else if (Token.hasToken(statement,"MULTI_USER")) {
			db.setUserState("MULTI_USER");
		}
	}
	
	/**
	 * This and the option steps that follow store whatever Token.getTokenAfter returns for the
	 * keyword, unchanged, and leave the database untouched when the keyword is absent.
	 */
	private void initCursorClose() {
		if (Token.hasToken(statement, "CURSOR_CLOSE_ON_COMMIT")) {
			String str = Token.getTokenAfter(statement, "CURSOR_CLOSE_ON_COMMIT");
			db.setCursorCloseOnCommit(str);
		}
	}
	
	private void initCursorDefault() {
		if (Token.hasToken(statement, "CURSOR_DEFAULT")) {
			String str = Token.getTokenAfter(statement, "CURSOR_DEFAULT");
			db.setCursorDefault(str);
		}
	}

	private void initAutoClose() {
		if (Token.hasToken(statement, "AUTO_CLOSE")) {
			String str = Token.getTokenAfter(statement, "AUTO_CLOSE");
			db.setAutoClose(str);
		}
	}
	
	private void initAutoCreateStatistics() {
		if (Token.hasToken(statement, "AUTO_CREATE_STATISTICS")) {
			String str = Token.getTokenAfter(statement, "AUTO_CREATE_STATISTICS");
			db.setAutoCreateStatistics(str);
		}
	}

	private void initAutoShrink() {
		if (Token.hasToken(statement, "AUTO_SHRINK")) {
			String str = Token.getTokenAfter(statement, "AUTO_SHRINK");
			db.setAutoShrink(str);
		}
	}

	private void initAutoUpdateStatistics() {
		if (Token.hasToken(statement, "AUTO_UPDATE_STATISTICS")) {
			String str = Token.getTokenAfter(statement, "AUTO_UPDATE_STATISTICS");
			db.setAutoUpdateStatistics(str);
		}
	}
	
	private void initAnsiNulls() {
		if (Token.hasToken(statement, "ANSI_NULLS")) {
			String str = Token.getTokenAfter(statement, "ANSI_NULLS");
			db.setAnsiNulls(str);
		}
	}

	private void initAnsiPadding() {
		if (Token.hasToken(statement, "ANSI_PADDING")) {
			String str = Token.getTokenAfter(statement, "ANSI_PADDING");
			db.setAnsiPadding(str);
		}
	}

	private void initAnsiWarnings() {
		if (Token.hasToken(statement, "ANSI_WARNINGS")) {
			String str = Token.getTokenAfter(statement, "ANSI_WARNINGS");
			db.setAnsiWarnings(str);
		}
	}
	
	private void initArithabort() {
		if (Token.hasToken(statement, "ARITHABORT")) {
			String str = Token.getTokenAfter(statement, "ARITHABORT");
			db.setArithabort(str);
		}
	}

	private void initConcatNullYieldsNull() {
		if (Token.hasToken(statement, "CONCAT_NULL_YIELDS_NULL")) {
			String str = Token.getTokenAfter(statement, "CONCAT_NULL_YIELDS_NULL");
			db.setConcatNullYieldsNull(str);
		}
	}

	private void initNumericRoundAbort() {
		if (Token.hasToken(statement, "NUMERIC_ROUNDABORT")) {
			String str = Token.getTokenAfter(statement, "NUMERIC_ROUNDABORT");
			db.setNumericRoundabort(str);
		}
	}

	private void initQuotedId() {
		if (Token.hasToken(statement, "QUOTED_IDENTIFIER")) {
			String str = Token.getTokenAfter(statement, "QUOTED_IDENTIFIER");
			db.setQuotedIdentifier(str);
		}
	}

	private void initRecursiveTriggers() {
		if (Token.hasToken(statement, "RECURSIVE_TRIGGERS")) {
			String str = Token.getTokenAfter(statement, "RECURSIVE_TRIGGERS");
			db.setRecursiveTriggers(str);
		}
	}

	/**
	 * The value after RECOVERY is stored as given, in the same way as the other options.
	 */
	private void initRecovery() {
		if (Token.hasToken(statement, "RECOVERY")) {
			String str = Token.getTokenAfter(statement, "RECOVERY");
			db.setRecovery(str);
		}
	}

	private void initTornPageDetection() {
		if (Token.hasToken(statement, "TORN_PAGE_DETECTION")) {
			String str = Token.getTokenAfter(statement, "TORN_PAGE_DETECTION");
			db.setTornPageDetection(str);
		}
	}

	private String initDatabaseName() {
		String tablename;
		// A name in square brackets is read between [ and ]; any other name is read as if
		// delimited by double quotes.
		if (Token.getTokenAfter(statement,"DATABASE").trim().startsWith("[")){
			tablename = Token.getNameAfterToken(statement, "DATABASE", '[', ']')
					.trim();
		} else {
			tablename = Token.getNameAfterToken(statement, "DATABASE", '"', '"')
					.trim();
		}			
		return tablename;
	}		

	private String initLogFileName(DataFileSqlServerv2k5 df, StringTokenizer st,
			String str) {
		String dataFile;
		if (str.trim().toUpperCase().startsWith("FILENAME")) {
			dataFile = Token.getStringAfter(Token.getStringAfter(str.toUpperCase(), "FILENAME").trim(), "=").trim();
			//SQLServer
			if (dataFile.startsWith("N'")) {
				dataFile = dataFile.substring(1);
			}
			if (dataFile.startsWith("'")) {
				dataFile = Token.getValBetweenQuotationMarks(dataFile);
			}
			df.setFileName(Token.getValBetweenSquareBrackets(dataFile));								
			if (st.hasMoreTokens()) {
				str = st.nextToken();
			}
		}
		return str;
	}
	
	/**
	 * Reads SIZE as a plain integer: "SIZE=10" gives 10, but "SIZE=10MB" fails to parse, is
	 * logged, and leaves the size unchanged. The next token is returned either way, so MAXSIZE can
	 * still be read.
	 */
	private String initLogSize(DataFileSqlServerv2k5 df, StringTokenizer st,
			String str) {
		String size ="";
		if (str.trim().toUpperCase().startsWith("SIZE")) {
			size = Token.getStringAfter(Token.getStringAfter(str, "SIZE"), "=").trim();
			try {
				df.setInitialSize(Integer.parseInt(size));
			} catch (NumberFormatException e) {
				this.LOGGER.error("", e);
			}
			if (st.hasMoreTokens()) {
				str = st.nextToken();
			}
		}	
		return str;
	}
	
	private String initLogMaxSize(DataFileSqlServerv2k5 df, StringTokenizer st,
			String str) {
		String maxSize="";
		if (str.trim().toUpperCase().startsWith("MAXSIZE")) {
			maxSize = Token.getStringAfter(Token.getStringAfter(str, "MAXSIZE"), "=").trim();
			// UNLIMITED sets only the flag; a number sets the maximum and clears the flag, and any
			// other value keeps the previous settings and adds an import warning.
			if (maxSize.equalsIgnoreCase("UNLIMITED")) {
				df.setIsUnlimited(true);
			} else {	
				try {
					df.setMaxSize(Integer.parseInt(maxSize));
					df.setIsUnlimited(false);
				} catch (NumberFormatException e) {
					this.LOGGER.error("", e);
					importLog.addWarning("Max size of file "+ df.getName()+ " is unknown");
				}
			}	
			if (st.hasMoreTokens()) {
				str = st.nextToken();
			}	
		}
		return str;
	}

	private void initLogFileGrouth(DataFileSqlServerv2k5 df, String str) {
		String fileGrouth;
		if (str.trim().toUpperCase().startsWith("FILEGROWTH")) {
			fileGrouth = Token.getStringAfter(str, "FILEGROWTH").trim();
			fileGrouth = Token.getStringAfter(str, "=").trim();
			// A value containing % is read as a percentage and its last character is dropped:
			// "10%" becomes "By Percent" with 10. Any other value counts as megabytes, so "5"
			// gives 5, while "5MB" fails to parse and adds a warning.
			if (Token.hasString(fileGrouth, "%")) {
				df.setGrowthMethod("By Percent");
				fileGrouth = fileGrouth.substring(0, fileGrouth.length() - 1)
						.trim();
			} else {
				df.setGrowthMethod("In MegaBytes");
			}
			try {
				df.setGrowthValue(Integer.parseInt(fileGrouth));
			} catch (NumberFormatException ex) {
				this.LOGGER.error("", ex);
				importLog.addWarning("Growth value of file "+ df.getName()+ " is unknown");
			}
		}
	}

}
