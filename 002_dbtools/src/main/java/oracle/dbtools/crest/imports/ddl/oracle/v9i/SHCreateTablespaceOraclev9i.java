/*
 * Imports CREATE TABLESPACE statements, including the SMALLFILE and BIGFILE forms, into the
 * storage design of the design's selected RDBMS site. handle removes carriage returns, checks the
 * statement prefix, and either parses the statement or passes the original text on to the next
 * handler in the chain. parseTablespace keeps the text in the inherited statement field and
 * creates a new tablespace. It then runs a series of init methods, each of which searches the text
 * for one clause and copies its value onto the tablespace; the DATAFILE clause becomes separate
 * data file objects linked to it. A badly formed number only adds a warning, so the remaining
 * clauses are still read.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataFileOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateTablespaceOraclev9i extends DDLStatementHandler {

	/**
	 * Tablespace created by the latest parseTablespace call; every init method writes into it, and
	 * getTablespace returns it.
	 */
	private TableSpaceOraclev9i tableSpace;
	private RDBMSSite site;
	/**
	 * Cast to the v9i storage design; when called through handle, a site whose storage design has
	 * another type ends in the catch block and is recorded as a failed statement.
	 */
	private StorageDesignOraclev9i stoDesign;
	
	private static final Logger LOGGER = new Logger(SHCreateTablespaceOraclev9i.class);
	
	
	public SHCreateTablespaceOraclev9i(Design design) {
		super(design);
	}

	@Override
	public void handle(String statementText) {
		// The prefix test and parsing use the text without carriage returns, while nextHandler and
		// the failed-statement log receive the text as it was passed in.
		String stmtText = statementText;
		stmtText = clearCR(stmtText);
		
		if (Token.startsWithString(stmtText, "create tablespace") ||
			Token.startsWithString(stmtText, "create smallfile tablespace") ||
			Token.startsWithString(stmtText, "create bigfile tablespace")) {
			try {
				parseTablespace(stmtText);
				this.importLog.incrementImportedStatements();
			} catch (Exception ex) {
				LOGGER.error("Parsing " + stmtText + " for Oracle failed!", ex);
				// Any exception that the init methods do not catch themselves lands here, so the
				// whole statement is logged as failed.
				this.importLog.addFailedStatement(FormatCR(statementText, "\n"));
			}
		} else {
			nextHandler(statementText);
		}
	}
	
	
	/**
	 * Public, so callers can parse text that has not passed the prefix test in handle. If there is
	 * no storage design or no tablespace can be created, nothing is set, yet handle still counts
	 * the statement as imported.
	 */
	public void parseTablespace(String statementText){
		this.statement = statementText;
		site = design.getSelectedRDBMSSite();
		stoDesign = (StorageDesignOraclev9i)design.getStorageDesign(site);
		
		if (stoDesign != null) {
			tableSpace = (TableSpaceOraclev9i)stoDesign.getTableSpaceSet().createTableSpace();

			if (tableSpace != null) {
				initName();
				initDataFiles();
				initMinimumExtent();
				initBlockSize();
				initLogging();
				initForceLogging();
				initStatus();
				initContents();
				initDefaultStorage();
				initExtManagement();
				initSegmentManagement();
				// Stamped after every clause has been applied, so the recorded DDL belongs to a
				// fully filled tablespace.
				design.getRelationalDesign().stampModelObjectDDL(tableSpace);
			}
		}
	}

	
	/**
	 * Only the number is kept: "BLOCKSIZE 8K" sets 8, and the K suffix is dropped.
	 */
	private void initBlockSize(){
		if (Token.hasToken(statement,"BLOCKSIZE")){
			String blockSize = Token.getTokenAfter(statement,"BLOCKSIZE").trim();
			blockSize = getNumberOnly(blockSize);
			try {
				int blSize = Integer.parseInt(blockSize);
				tableSpace.setBlockSize(blSize);
			
			} catch (NumberFormatException ex){
				this.importLog.addWarning("Wrong BLOCKSIZE format in statement " + statement);
				LOGGER.error("wrong format in SHCreateTablespaceOracle.initBlockSize() : "+ex.getMessage());
			}
		}		
	}
	
	private void initName(){
		// Reads the name after TABLESPACE, with the double quote as both opening and closing
		// delimiter.
		String name = Token.getNameAfterToken(statement,"TABLESPACE",'"','"').trim();
		tableSpace.setName(name);
	}
	
	public TableSpaceOraclev9i getTablespace(){
		return tableSpace;
	}
	
	private void initDataFiles(){
		
		if (Token.hasToken(statement,"DATAFILE")){
			
			// clauses that may follow the datafile list
			String[] clauses = new String[12];
			clauses[0] = "MINIMUM EXTENT";
			clauses[1] = "BLOCKSIZE";
			clauses[2] = "LOGGING";
			clauses[3] = "NOLOGGING";
			clauses[4] = "FORCE";
			clauses[5] = "ONLINE";
			clauses[6] = "OFFLINE";
			clauses[7] = "PERMANENT";
			clauses[8] = "TEMPORARY";
			clauses[9] = "DEFAULT";
			clauses[10] = "EXTENT MANAGEMENT";
			clauses[11] = "SEGMENT";
			// The text after DATAFILE is cut at the first clause keyword and then split on commas.
			// For example, "DATAFILE 'a.dbf' SIZE 10M, 'b.dbf' SIZE 5M LOGGING" yields two file
			// specs.
			String dataFilesCString = Token.getStringToFirstMatch(Token.getStringAfter(statement, "DATAFILE"), clauses);
			StringTokenizer st= new StringTokenizer(dataFilesCString,",");
			
			while(st.hasMoreTokens()){
				String dataFileString = st.nextToken().trim();
				initDataFile(dataFileString);
			}
			
		}
	}
	
	private void initDataFile(String dataFileString){
		
		// Skips empty pieces, such as the one a trailing comma leaves.
		if (!"".equalsIgnoreCase(dataFileString)){
			DataFileOraclev9i dataFile = (DataFileOraclev9i) stoDesign.getDataFileSet().createDataFile();
			dataFile.setTableSpace(tableSpace);
			String fileName = Token.getValBetweenQuotes(dataFileString);
			dataFile.setFileName(fileName);
			design.getRelationalDesign().stampModelObjectDDL(dataFile);
			
			if (Token.hasToken(dataFileString,"SIZE")){
				// Raw token: "10M" gives size 10 with unit M. "10 M" gives size 10, and
				// getMeasureUnit then finds M in the token that follows.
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
			
			// Reuse is always set, to NO when the keyword is absent.
			if (Token.hasToken(dataFileString,"REUSE")){
				dataFile.setReuse("YES");
			} else {
				dataFile.setReuse("NO");
			}
			
			// NEXT and MAXSIZE are read only when AUTOEXTEND is ON; any value other than ON or OFF
			// leaves autoextend unset.
			if (Token.hasToken(dataFileString,"AUTOEXTEND")){
				String autoExtend = Token.getTokenAfter(dataFileString, "AUTOEXTEND").trim();
				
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
						// Kept as text, so a non-numeric value such as UNLIMITED is stored
						// unchanged.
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
	 * Returns K or M from the size token's suffix, or from the token that follows it, and "" for
	 * any other unit.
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
	
	/**
	 * Strips one trailing K or M in either case: "512k" becomes "512", while "100" and "1G" are
	 * returned as they are, and "1G" then fails to parse.
	 */
	private String getNumberOnly(String sizeString){
		String upperSize = sizeString.toUpperCase();
		if (upperSize.endsWith("K") || upperSize.endsWith("M")){
			return sizeString.substring(0, sizeString.length()-1);
		} else return sizeString;
	}
	
	
	/**
	 * Applies only when EXTENT is the token right after MINIMUM: "MINIMUM EXTENT 64K" sets 64.
	 */
	private void initMinimumExtent(){
		if (Token.hasToken(statement,"MINIMUM")){
			String minimumExt = Token.getStringAfter(statement,"MINIMUM");
			String minimumToken = Token.getFirstToken(minimumExt);
			
			if ("EXTENT".equalsIgnoreCase(minimumToken.trim())){
				minimumExt = Token.getTokenAfter(minimumExt, "EXTENT").trim();
				minimumExt = getNumberOnly(minimumExt);
				
				try {
					int minimunExtLen = Integer.parseInt(minimumExt);
					tableSpace.setMinExtLen(minimunExtLen);
				} catch (NumberFormatException ex){
					LOGGER.error("wrong format in SHCreateTablespaceOracle.initMinimumExtent : "+ex.getMessage());
					this.importLog.addWarning("Wrong MINIMUM format in statement " + statement);
				}
			}
		}
	}
	
	private void initLogging(){
		// Only NOLOGGING is recorded; LOGGING or no clause leaves the tablespace's own value.
		if (Token.hasToken(statement,"NOLOGGING")){
			tableSpace.setLogging("NOLOGGING");
		}
	} 
	
	private void initForceLogging(){
		// A plain case-insensitive substring search over the whole statement.
		int iIndFL = statement.toUpperCase().indexOf("FORCE LOGGING");
		if (iIndFL > -1){
			tableSpace.setForceLogging("YES");
		}
	}

	private void initStatus(){
		if (Token.hasToken(statement,"OFFLINE")){
			tableSpace.setStatus("OFFLINE");
		}
	}
	
	private void initContents(){
		if (Token.hasToken(statement,"TEMPORARY")){
			tableSpace.setContents("TEMPORARY");
		}
	}
			
	private void initDefaultStorage(){
		
		// Reads the bracketed list after STORAGE, and only when the text after it holds brackets.
		// Each sub-parser then searches that list for its own keyword.
		if (Token.hasToken(statement,"STORAGE")){
			String storageDescr = Token.getStringAfter(statement,"STORAGE");
			if (Token.hasCloseAndOpenBrackets(storageDescr)){
				storageDescr = Token.getValBetweenBrackets(storageDescr, 1).trim();
				
				initInitialExtent(storageDescr);
				initMinExtents(storageDescr);
				initNextExtents(storageDescr);
				initMaxExtents(storageDescr);
				initPctIncrease(storageDescr);
				
			}

		}
	}
	
	private void initInitialExtent(String storageDescr){
		if (Token.hasToken(storageDescr,"INITIAL")){
			
			String initExt = Token.getTokenAfter(storageDescr, "INITIAL").trim();
			initExt = getNumberOnly(initExt);
			try {
				
				long iextent = Long.parseLong(initExt);
				tableSpace.setDSInitialExtent(iextent);
				
			} catch (NumberFormatException ex){
				LOGGER.error("wrong format in SHCreateTablespaceOracle.initInitialExtent : "+ex.getMessage());
				this.importLog.addWarning("Wrong INITIAL format in statement " + statement);
			}
		}
	}
	
	private void initMinExtents(String storageDescr){
		if (Token.hasToken(storageDescr,"MINEXTENTS")){
			
			String minExt = Token.getTokenAfter(storageDescr, "MINEXTENTS").trim();
			minExt = getNumberOnly(minExt);
			
			try {
				
				int minExenst = Integer.parseInt(minExt);
				tableSpace.setDSMinExtents(minExenst);
				
			} catch (NumberFormatException ex){
				LOGGER.error("wrong format in SHCreateTablespaceOracle.initMinExtents : "+ex.getMessage());
				this.importLog.addWarning("Wrong MINEXTENTS format in statement " + statement);
			}
		}
	}
	
	private void initNextExtents(String storageDescr){
		if (Token.hasToken(storageDescr,"NEXT")){
			
			String nextExt = Token.getTokenAfter(storageDescr, "NEXT").trim();
			nextExt = getNumberOnly(nextExt);
			
			try {
				
				long nextExts = Long.parseLong(nextExt);
				tableSpace.setDSNextExtent(nextExts);
				
			} catch (NumberFormatException ex){
				LOGGER.error("wrong format in SHCreateTablespaceOracle.initNextExtents : "+ex.getMessage());
				this.importLog.addWarning("Wrong NEXT format in statement " + statement);
			}
		}
	}
	
	private void initMaxExtents(String storageDescr){
		if (Token.hasToken(storageDescr,"MAXEXTENTS")){
			
			// Kept as text so that UNLIMITED can pass through.
			String maxExt = Token.getTokenAfter(storageDescr, "MAXEXTENTS").trim();
			maxExt = getNumberOnly(maxExt);
			
			tableSpace.setDSMaxExtents(maxExt);
		}
	}
	
	private void initPctIncrease(String storageDescr){
		if (Token.hasToken(storageDescr,"PCTINCREASE")){
			
			String pctIncrease = Token.getTokenAfter(storageDescr, "PCTINCREASE").trim();
			pctIncrease = getNumberOnly(pctIncrease);
			
			try {
				
				int pincrease = Integer.parseInt(pctIncrease);
				tableSpace.setDSPctIncrease(pincrease);
				
			} catch (NumberFormatException ex){
				LOGGER.error("wrong format in SHCreateTablespaceOracle.initPctIncrease : "+ex.getMessage());
				this.importLog.addWarning("Wrong PCTINCREASE format in statement " + statement);
			}
		}
	}
	
	private void initExtManagement(){
		int iInd = statement.toUpperCase().indexOf("EXTENT MANAGEMENT");
		
		if (iInd > -1){
			// skip past "EXTENT MANAGEMENT"
			String extMgt = statement.substring(iInd+17).trim();
			if (Token.getFirstToken(extMgt).equalsIgnoreCase("LOCAL")){
				tableSpace.setExtentManagement("LOCAL");
				String eEMLocalSubtype = Token.getTokenAfter(extMgt, "LOCAL").trim();
				if (eEMLocalSubtype.equalsIgnoreCase("UNIFORM")){
					tableSpace.setEMLocalSubtype("UNIFORM");
					String uniformSize = Token.getTokenAfter(extMgt, "SIZE").trim();
					uniformSize = getNumberOnly(uniformSize);
					// UNIFORM without a SIZE value leaves the uniform size unset.
					if (!uniformSize.equals("")){
						try {
							int emUniformSize = Integer.parseInt(uniformSize);
							tableSpace.setEMUniformSize(emUniformSize);
							
						} catch (NumberFormatException ex){
							LOGGER.error("wrong format in SHCreateTablespaceOracle.initExtManagement : "+ex.getMessage());
							this.importLog.addWarning("Wrong SIZE format in statement " + statement);
						}
					}
				}	

			} else if (Token.getFirstToken(extMgt).equalsIgnoreCase("DICTIONARY")){
				tableSpace.setExtentManagement("DICTIONARY");
			}
		}
	}
	
	private void initSegmentManagement(){
		int iInd = statement.toUpperCase().indexOf("SEGMENT SPACE MANAGEMENT");
		
		if (iInd > -1){
			// skip past "SEGMENT SPACE MANAGEMENT"
			String segMgt = statement.substring(iInd+24).trim();
			tableSpace.setSegmentManagement(Token.getFirstToken(segMgt));
		}
	}
	
	
	
	
}
