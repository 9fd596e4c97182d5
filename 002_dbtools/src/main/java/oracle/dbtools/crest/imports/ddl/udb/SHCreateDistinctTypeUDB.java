/*
 * Turns a DB2 UDB CREATE DISTINCT TYPE statement into a distinct type object and ties it to a
 * domain of the same name. The type name is the token after TYPE, and the source datatype is the
 * text after AS. An existing domain of that name is reused only when its datatype text matches;
 * otherwise an error is logged. When no such domain exists, createOneDomain builds one from a
 * built-in datatype, using parseBuildinDatatype to split out size, precision and scale. The type
 * name is then registered as a non-standard datatype with the source datatype as its synonym.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.DistinctTypeUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDistinctTypeUDB extends DDLStatementHandler {

	private DistinctTypeUDB type;
	
	private static final String TYPE = "TYPE";
	/**
	 * Default written for any of size, precision or scale that the bracketed sizes do not supply.
	 */
	private static final String ZERO = "0";	
	
	private static final Logger LOGGER = new Logger(SHCreateDistinctTypeUDB.class);   

	public SHCreateDistinctTypeUDB(Design design) {

		super(design);
	}
	
    /**
     * constructor; the logical datatype factory is not used
     * 
     * @param design
     */
	public SHCreateDistinctTypeUDB(Design design, LogicalDatatypeFactory logicalDatatypeFactory) {

		super(design);
	}
	
    @Override
    public void handle (String ddlStatement) {
    	
        String clearedStatement = clearCR(ddlStatement);
		if (Token.startsWithString(clearedStatement, "create distinct type")) {   	
    	    
    		// create distinct type
    		try {
    			parseDistinctType(clearedStatement);
    			importLog.incrementImportedStatements();    			    		
    		}
    		catch (Exception e) {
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
     * create a distinct type from <code>sqlCommand</code>
     * 
     * @param sqlCommand
     */
	public void parseDistinctType(String sqlCommand) {
		String typeName;
		String dataType;
		Domain domain;
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		StorageDesignUDB storageDesign = (StorageDesignUDB)design.getStorageDesign(rdbmsSite);
				
		if (storageDesign != null) {
			type = storageDesign.getDistinctTypeSet().createDistinctType();
			if (type != null) {
				// For "CREATE DISTINCT TYPE money AS DECIMAL(9,2)" the name is "money" and the
				// datatype text after AS is "DECIMAL(9,2)".
				typeName = Token.getTokenAfter(sqlCommand, TYPE).trim();
				type.setName(typeName);
				design.getRelationalDesign().stampModelObjectDDL(type);
				
				// dataType of type
				dataType = Token.getStringAfter(sqlCommand, "AS").trim();

				// is typeName a domain name
				domain = (Domain)storageDesign.getDesign().getDomainSet().getByName(typeName);
				// The match compares the domain's datatype text with the whole text after AS,
				// ignoring case. On a mismatch the type keeps no domain, but handle still counts
				// the statement as imported.
				if (domain != null) {				
					// is domain type correct
					if (domain.getDataType().toString().equalsIgnoreCase(dataType)) {
						// use this domain
						type.setDomain(typeName);
					}
					else {
						// error message
						LOGGER.error("Type of domain " + typeName + " is not " + dataType);   
						importLog.addError("Type of domain " + typeName + " is not " + dataType);	
					}
				}
				else {
					// create a new domain with
					// name = typeName and
					// type = dataType
					createOneDomain(typeName, dataType);
					type.setDomain(typeName);
				}
				// register the type name as a non-standard datatype
				NotStandartDataTypeNames.addNotStandartDataType(typeName);
				NotStandartDataTypeNames.addNotStandartSynonym(typeName,dataType);
			}
		}		
	}
	
	/**
     * create one domain with name <code>domainName</code> and 
     * data type <code>dataType</code>
     * 
     * @param domainName
     * @param dataType
     */	
	private void createOneDomain(String domainName, String dataType) {
		String datatype;
		LogicalDatatype logicalDatatype;
		
		Domain domain;

		int indexOfBracket;
		String temp;
		Map map;
		String[] resultSize = null;
		
		temp = dataType;
		// Strips the bracketed part to get the base name, e.g. "DECIMAL(9,2)" becomes "DECIMAL".
		indexOfBracket = temp.indexOf('(');
		if (indexOfBracket > -1) {
			temp = temp.substring(0, indexOfBracket).trim();
		}
		
		// A datatype that is not built in produces no domain and no message here.
		if (checkBuildinDatatype(temp)) {  // if dataType is buildin Datatype
			map = parseBuildinDatatype(dataType);
			datatype = (String)map.get("datatype");
			// The array order is scale, precision, size; the indices used further down depend on
			// it. Keys missing from the map, as with "INTEGER" with no brackets, give null
			// entries.
			resultSize = new String[]{(String)map.get("scale"), (String)map.get("precision"), (String)map.get("size")};
			if (datatype != null) {
				datatype = StandardDatatypeNames.getUsedDatatypeName(datatype);
				logicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(
						getStorageDesign().getRDBMSType(), datatype);
				
				// create the domain
				domain = design.getDesign().getDomainSet().createDomain();
				domain.setName(domainName);		
				design.getRelationalDesign().stampModelObjectDDL(domain);
				// When no logical datatype is mapped for this RDBMS type, a new one is created and
				// stamped so the domain always gets one.
				if (logicalDatatype != null) {
					domain.setLogicalDatatype(logicalDatatype);
				}
				else {
					LogicalDatatype localLogicalDatatype = design.getDesign().getLogicalDatatypeSet().createLogicalDatatype(null);
					design.getRelationalDesign().stampModelObjectDDL(localLogicalDatatype);
					domain.setLogicalDatatype(localLogicalDatatype);
				}
				domain.setFileName(design.getDesign().getFileName());
				domain.setDataTypeParameter("size", resultSize[2]);
				domain.setDataTypeParameter("scale", resultSize[0]);
				domain.setDataTypeParameter("precision", resultSize[1]);
			}
		}
	}
	
	/**
	 * @return true if <code>temp</code> is a buildin Datatype of UDB
	 */
	private boolean checkBuildinDatatype(String temp) {
		String[] usedDatatypes;
		
		boolean bExists = false;
		
		// Compares case-insensitively against the datatype names listed for "DB2/UDB 7.1" and
		// stops at the first match.
		usedDatatypes = StandardDatatypeNames.getAllPossibleDatatypes("DB2/UDB 7.1");
		int i = 0;
		while (i < usedDatatypes.length && !bExists) {
			bExists = usedDatatypes[i].equalsIgnoreCase(temp);
			i++;
		}
		
		return bExists;
	}
	
	/**
	 * create map with entries "datatype", "scale", "precision", "size" from buildin Datatype String <code>dataType</code> 
	 */
	private Map parseBuildinDatatype(String dataType) {
		Map resultMap = new HashMap();
		String temp;
		
		int indexOfBracket;
		boolean bValid;
		String usedDatatypeName;
		String restString;
		String datatypeSizes;

		temp = dataType;
		indexOfBracket = temp.indexOf('(');
		if (indexOfBracket > -1) {
			temp = temp.substring(0, indexOfBracket).trim();
		}
		
		usedDatatypeName = StandardDatatypeNames.getUsedDatatypeName(temp);
		if (usedDatatypeName != null) {
			// check for values in brackets after the datatype
			restString = Token.cutTokenFromFront(dataType, temp);
			
			resultMap.put("datatype", usedDatatypeName);			
			// With nothing after the name, the map holds only "datatype".
			if (!restString.equalsIgnoreCase("")) {		
				bValid = Token.hasCloseAndOpenBrackets(restString);
				if (bValid) {
					// Sizes are read only when brackets are present and nothing other than blanks
					// comes before the opening one.
					bValid = Token.getValBeforeBrackets(restString).trim().equalsIgnoreCase(""); 
				}
				if (bValid) {
					datatypeSizes = Token.getValBetweenBrackets(restString, 1);
					indexOfBracket = datatypeSizes.indexOf(",");
					// A comma splits precision from scale and sets size to 0, e.g. "9,2" gives
					// precision 9, scale 2 and size 0.
					if (indexOfBracket != -1) {
						resultMap.put("size", ZERO);
						resultMap.put("precision", datatypeSizes.substring(0, indexOfBracket).trim());
						resultMap.put("scale", datatypeSizes.substring(indexOfBracket + 1).trim());
					}
					else {
						// A single value is a precision for DECIMAL, e.g. "DECIMAL(5)" gives
						// precision 5, and a size otherwise, e.g. "VARCHAR(20)" gives size 20.
						if (usedDatatypeName.equals("DECIMAL")) {
							resultMap.put("size", ZERO);
							resultMap.put("scale", ZERO);
							resultMap.put("precision", datatypeSizes.trim());
						}
						else {
							resultMap.put("scale", ZERO);
							resultMap.put("precision", ZERO);					
							resultMap.put("size", datatypeSizes.trim());
						}					
					}
				}
			}
		}
		else {
			// error message that datatype is not known
			LOGGER.error("datatype " + dataType + " is unknown!");  
			// The returned map is then empty, so createOneDomain finds no datatype and creates no
			// domain.
			importLog.addError("Datatype " + dataType + " is unknown");				
		}
		
		return resultMap;
	}
}
