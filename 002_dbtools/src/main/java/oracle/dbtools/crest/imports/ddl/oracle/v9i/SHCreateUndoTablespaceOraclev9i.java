/*
 * Imports CREATE UNDO TABLESPACE statements, including the SMALLFILE and BIGFILE forms, into the
 * storage design of the selected RDBMS site. handle removes carriage returns and all double quotes
 * before parsing, and passes any other statement on to the next handler. If an exception occurs,
 * it records the original text as a failed statement. parseTablespace creates an undo tablespace,
 * fills in its name, file type, data files and retention in that order, and then stamps its DDL.
 * Data files are parsed as for ordinary tablespaces, but they are linked to the undo tablespace
 * and decide whether Oracle manages the files.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataFileOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateUndoTablespaceOraclev9i extends DDLStatementHandler {

	private UndoTablespaceOracle tableSpace;
	private RDBMSSite site;
	private StorageDesignOraclev9i stoDesign;
	
	private static final Logger LOGGER = new Logger(SHCreateUndoTablespaceOraclev9i.class);
	
	
	public SHCreateUndoTablespaceOraclev9i(Design design) {
		super(design);
	}

	@Override
	public void handle(String statementText) {
		String stmtText = statementText;
		stmtText = clearCR(stmtText);
		
		if (Token.startsWithString(stmtText, "create undo tablespace") ||
			Token.startsWithString(stmtText, "create smallfile undo tablespace") ||
			Token.startsWithString(stmtText, "create bigfile undo tablespace")) {
			
			try {
				// With double quotes removed, a quoted name such as "Undo1" reaches initName as
				// Undo1 with its case kept.
				String unquotedText = stmtText.replaceAll("\"", "");
				
				parseTablespace(unquotedText);
				this.importLog.incrementImportedStatements();
				
			} catch (Exception ex) {
				LOGGER.error("Parsing " + stmtText + " for Oracle failed!", ex);
				this.importLog.addFailedStatement(FormatCR(statementText, "\n"));
			}
			
		} else {
			nextHandler(statementText);
		}
	}
	
	/**
	 * If there is no storage design or no undo tablespace is created, nothing is set, yet handle
	 * still counts the statement as imported.
	 */
	public void parseTablespace(String statementText){
		
		this.statement = statementText;
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignOraclev9i)design.getStorageDesign(site);
		
		if (stoDesign != null) {
			tableSpace = stoDesign.getUndoTablespaceSet().createTablespace();

			if (tableSpace != null) {
				initName();
				initFileType();
				initDataFiles();
				initRetention();
				
				design.getRelationalDesign().stampModelObjectDDL(tableSpace);
			}
		}
		
	}
	
	
	private void initFileType(){
		// SMALLFILE or BIGFILE, if given between CREATE and UNDO
		String fileType = Token.getTokenAfter(statement, "CREATE");
		if (!fileType.equalsIgnoreCase("UNDO")){
			tableSpace.setFileType(fileType.toUpperCase());
		}
	}
	
	private void initName(){
		String name = Token.getQuotedNameAfterToken(statement,"TABLESPACE").trim();
		tableSpace.setName(name);
	}
	
	
	private void initDataFiles(){
		
		if (Token.hasToken(statement,"DATAFILE")){
			
			// clauses that may follow the datafile list
			String[] clauses = new String[9];
			clauses[0] = "MINIMUM EXTENT";
			clauses[1] = "LOGGING";
			clauses[2] = "NOLOGGING";
			clauses[3] = "DEFAULT";
			clauses[4] = "ONLINE";
			clauses[5] = "OFFLINE";
			clauses[6] = "PERMANENT";
			clauses[7] = "TEMPORARY";
			clauses[8] = "EXTENT MANAGEMENT";
			// The list ends at the first clause keyword in this shorter list and is then split on
			// commas into one spec per file.
			String dataFilesCString = Token.getStringToFirstMatch(Token.getStringAfter(statement, "DATAFILE"), clauses);
			
			StringTokenizer st= new StringTokenizer(dataFilesCString,",");
			
			while(st.hasMoreTokens()){
				String dataFileString = st.nextToken().trim();
				initDataFile(dataFileString);
			}
		}
	}
	
	private void initDataFile(String dataFileString){
		
		if (!"".equalsIgnoreCase(dataFileString)){
			
			// Stamped as soon as the file is linked, before its name, size and other values are
			// read.
			DataFileOraclev9i dataFile = (DataFileOraclev9i) stoDesign.getDataFileSet().createDataFile();
			design.getRelationalDesign().stampModelObjectDDL(dataFile);
			dataFile.setUndoTablespace(tableSpace);
			String fileName = Token.getValBetweenFirstQuotationMarks(dataFileString);
			// no file name means Oracle-managed files
			if (!"".equals(fileName)){
				dataFile.setFileName(fileName);
				tableSpace.setOracleManagesFiles("NO");
			} else {
				tableSpace.setOracleManagesFiles("YES");
			}
			
			if (Token.hasToken(dataFileString,"SIZE")){
				// The number and unit are split as in the ordinary tablespace handler: "10M" gives
				// size 10 and unit M.
				String size = Token.getTokenAfter(dataFileString, "SIZE");
				
				try{
					long sz = Long.parseLong(getNumberOnly(size));
					dataFile.setSize(sz);
					
				} catch (NumberFormatException ex){
					LOGGER.error("wrong format in SHCreateTablespaceOracle.initDataFile!", ex);
					this.importLog.addWarning("Wrong SIZE format in statement " + statement);
				}
				
				dataFile.setMeasureUnit(getMeasureUnit(size, dataFileString));
			}
			
			if (Token.hasToken(dataFileString,"REUSE")){
				dataFile.setReuse("YES");
			} else {
				dataFile.setReuse("NO");
			}
			
			if (Token.hasToken(dataFileString,"AUTOEXTEND")){
				
				String autoExtend = Token.getTokenAfter(dataFileString, "AUTOEXTEND").trim();
				
				// NEXT and MAXSIZE apply only with AUTOEXTEND ON; MAXSIZE stays text so that
				// UNLIMITED passes through.
				if ("ON".equalsIgnoreCase(autoExtend)){
					dataFile.setAutoextend("ON");
					
					if (Token.hasToken(dataFileString,"NEXT")){
						String nextBlockSize = Token.getTokenAfter(dataFileString, "NEXT").trim();
						
						try{
							dataFile.setNextBlockSize(Integer.parseInt(getNumberOnly(nextBlockSize)));
							
						} catch (NumberFormatException ex){
							LOGGER.error("wrong format in SHCreateTablespaceOracle.initDataFile!", ex);
							this.importLog.addWarning("Wrong NEXT format in statement " + statement);
						}
					}
					
					if (Token.hasToken(dataFileString,"MAXSIZE")){
						String maxSize = Token.getTokenAfter(dataFileString, "MAXSIZE").trim();
						maxSize = getNumberOnly(maxSize);
						dataFile.setMaxSize(maxSize);
					}
					
				} else if ("OFF".equalsIgnoreCase(autoExtend)){
					dataFile.setAutoextend("OFF");
				}
				
			}
			
		}
		
	}
	
	/**
	 * Removes one trailing K or M, in either case, and leaves any other token unchanged.
	 */
	private String getNumberOnly(String sizeString){
		String upperSize = sizeString.toUpperCase();
		if (upperSize.endsWith("K") || upperSize.endsWith("M")){
			return sizeString.substring(0, sizeString.length()-1);
		} else return sizeString;
	}
	
	/**
	 * K or M comes from the token's suffix or from the token after it; any other unit gives "".
	 */
	private String getMeasureUnit(String sizeString, String dataFileString){
		String upperSize = sizeString.toUpperCase();
		if (upperSize.endsWith("K")){
			return "K";
		} else if (upperSize.endsWith("M")){
			return "M";
		} else {
			// unit may be given as a separate token after the number
			String unit = Token.getTokenAfter(dataFileString, sizeString).toUpperCase();
			if (unit.equals("K")){
				return "K";
			} else if (unit.equals("M")){
				return "M";
			}
		}
		return "";
	}
	
	private void initRetention(){
		if (Token.hasToken(statement,"RETENTION")){
			// Stores the token after RETENTION in upper case: "retention guarantee" gives
			// GUARANTEE.
			tableSpace.setRetention(Token.getTokenAfter(statement,"RETENTION").toUpperCase());
		}
	}
	
	
}
