/*
 * Serves as a template for importing named PL/SQL objects. Subclasses supply a type name and an
 * element factory, and handle accepts statements that begin with CREATE or CREATE OR REPLACE
 * followed by that name, passing all others down the chain. parse creates the element in the
 * selected site's Oracle storage design, splits an owner prefix off the name and stores source
 * text taken from the raw line. Parse errors are logged, and the line is recorded as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class SHCreateObjectOracle extends DDLStatementHandler{
	
	protected static final Logger LOGGER = new Logger(SHCreateObjectOracle.class);
	
	public static final String CREATE_PREFIX = "CREATE ";
	public static final String CREATE_OR_REPLACE_PREFIX = "CREATE OR REPLACE ";
	
	public SHCreateObjectOracle(Design design){
		super(design);
	}

	protected boolean canHandle(String statement){
		boolean result = Token.startsWithString(statement, CREATE_PREFIX + getTypeName()) || Token.startsWithString(statement, CREATE_OR_REPLACE_PREFIX + getTypeName());
		
		return result;
	}

	protected abstract String getTypeName();
	
	
	public void handle(String line) {
		
		String statement = clearCR(line);
		
		if(canHandle(statement)){
			try{
				// Names are read from the quote-stripped statement, while the raw line is passed
				// on so the stored source keeps its original text.
				parse(statement.replaceAll("\"", ""), line);
				
				importLog.incrementImportedStatements();
				
			}catch(Exception ex){
				LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		}else{
			nextHandler(line);
		}
	}

	
	protected void parse(String statement, String line){

		RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
		StorageDesignOracle storageDesign = (StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite);
		if(storageDesign != null){
		
			PlSqlSourceStorageObjectOracle elm = createElement(storageDesign);

			String nameStr = extractOwnerAndName(statement);
			
			// The first dot separates owner from name, so HR.CALC_TAX gives name CALC_TAX and sets
			// owner HR only if that user exists.
			int lastDotPosition = nameStr.indexOf('.');
			if(lastDotPosition > -1){
				String ownerName = nameStr.substring(0, lastDotPosition);
				
				UserOracle user = (UserOracle)storageDesign.getUserSet().getByName(ownerName);
				if(user != null){
					elm.setOwner(user);
				}
				
				nameStr = nameStr.substring(lastDotPosition+1);
			}
			
			elm.setName(nameStr);
			elm.setSource(extractSource(line));

		}	
	}

	protected abstract PlSqlSourceStorageObjectOracle createElement(StorageDesignOracle storageDesign);
	
	protected String extractOwnerAndName(String statement){
		// The owner and name are taken as the first name that follows the type word.
		String line = Token.getStringAfter(statement, getTypeName());
		return Token.getFirstName(line, '"', '"');
	}

	// cuts the source after the semicolon following the last END
	protected String extractSource(String line){
    	// Upper-casing serves only the search, and the cut is made on the original line. Text
    	// after the semicolon that follows the last END, such as a trailing slash, is dropped.
    	// With no END the first semicolon is used, and with no semicolon after it the line is kept
    	// whole.
    	String cpy = line.toUpperCase();
    	int lastEnd = cpy.lastIndexOf("END");
    	int endPos = cpy.indexOf(";", lastEnd);
    	if(endPos > -1){
    		return line.substring(0, endPos+1);
    	}
    	return line;
	}

}
