/*
 * Turns CREATE DIRECTORY and CREATE OR REPLACE DIRECTORY statements into directory objects in the
 * selected site's Oracle storage design, and passes every other statement down the handler chain.
 * Double quotes are stripped before parsing. The name is read from the token after DIRECTORY and
 * the path from the text after AS.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDirectoryOracle extends DDLStatementHandler{
	private static final Logger LOGGER = new Logger(SHCreateDirectoryOracle.class);
	
	public SHCreateDirectoryOracle(Design design) {
		super(design);
	}

	public void handle(String line) {
		
		String statement = clearCR(line);
		
		if(Token.startsWithString(statement, "create directory") ||
				Token.startsWithString(statement, "create or replace directory")){
			try{
				// A parsing failure is logged and the raw line is recorded as failed. A missing
				// storage design is not an error, and the statement still counts as imported.
				parseDirectory(statement.replaceAll("\"", ""));
				
				importLog.incrementImportedStatements();
				
			}catch(Exception ex){
				LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		}else{
			nextHandler(line);
		}
	}
	
	public void parseDirectory(String statement) {

		// initName and initDirPath read this inherited field, so it is assigned before they run.
		this.statement = statement;
		
		RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
		StorageDesignOracle storageDesign = (StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite);
		if (storageDesign != null) {
			DirectoryOracle dir = storageDesign.getDirectorySet().createDirectory();
			if (dir != null) {
				initName(dir);
				initDirPath(dir);

				design.getRelationalDesign().stampModelObjectDDL(dir);
			}
		}

	}
	
	private void initName(DirectoryOracle dir) {
		String dirName = Token.getName(Token.getTokenAfter(statement, "DIRECTORY").trim());
		
		dir.setName(dirName);
	}
	
	private void initDirPath(DirectoryOracle dir){
		String dirPath = Token.getStringAfterToken(statement, "AS").trim();
		// A quoted path such as '/u01/data' is reduced to the text between the quotes. An unquoted
		// path is kept as trimmed.
		if(dirPath.startsWith("'"))
			dirPath = Token.getValBetweenQuotationMarks(dirPath);
		dir.setDirPath(dirPath);
	}
}
