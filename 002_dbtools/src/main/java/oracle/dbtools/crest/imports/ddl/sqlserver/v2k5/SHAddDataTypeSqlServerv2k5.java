/*
 * Imports SQL Server 2005 alias types from "create type ... from ..." statements, excluding any
 * that contain the EXTERNAL token. addDataType creates a used user-defined data entry and a
 * user-defined type, splits off an optional schema prefix, and moves a trailing NULL or NOT NULL
 * into the null type. It then links to the first domain whose datatype text matches; otherwise it
 * creates a DistinctType whose logical datatype is resolved from the built-in base type. Either
 * way, the linked name is registered as a non-standard datatype, with the base type text as its
 * synonym. The fields type and userDT hold the objects of the most recent statement.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHAddDataTypeSqlServer;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UsedUserDefinedDatav2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserDefinedTypeSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHAddDataTypeSqlServerv2k5 extends SHAddDataTypeSqlServer {
	
	/**
	 * Filler for dimensions a datatype does not use, such as size for DECIMAL or precision and
	 * scale for VARCHAR.
	 */
	private static final String ZERO = "0";
	private static final Logger LOGGER = new Logger(SHAddDataTypeSqlServerv2k5.class);
	private UsedUserDefinedDatav2k5 type;
	private UserDefinedTypeSqlServerv2k5 userDT;
	private LogicalDatatypeFactory factoryLogical;
	
	public SHAddDataTypeSqlServerv2k5(Design design, LogicalDatatypeFactory factoryLogical) {
		super(design, factoryLogical);
		this.factoryLogical = factoryLogical;
	}
	
	public SHAddDataTypeSqlServerv2k5(Design design) {
		super(design);
		factoryLogical = new LogicalDatatypeFactory();
	}
	
	public void handle(String statement) {
		String uppercase = this.clearCR(statement);
		if(Token.startsWithString(uppercase, "create type ") && !Token.hasToken(uppercase, "EXTERNAL")) {
			try {
				addDataType(uppercase);			
				importLog.incrementImportedStatements();
			}
			 catch (Exception exception) {
				LOGGER.error("Parsing " + uppercase + " for SQL Server failed!", exception);
				importLog.addFailedStatement(this.FormatCR(statement,"\n"));
			}
		}
		else {
			this.nextHandler(statement);
		}
	}
		
	/**
	 * Public so that it can also be called directly with a statement. Example: "CREATE TYPE
	 * dbo.SSN FROM VARCHAR(11) NOT NULL" gives schema "dbo", name "SSN" and base text
	 * "VARCHAR(11)", with null type "NOT NULL".
	 */
	public void addDataType(String statement) {

		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k5 sd = (StorageDesignSqlServerv2k5) design.getStorageDesign(rdbmsSite);
		if (sd != null) {
			type = (UsedUserDefinedDatav2k5) sd.getUsedUserDefinedDataSet().createUsedUserDefinedData();
			if (type!=null) {
				//Stamp CREATED BY ...
				design.getRelationalDesign().stampModelObjectDDL(type);
			    /**
			     * Create name and schema for type. CREATE TYPE <schema_name>.<name> FROM...
			     */		
				String typeName = Token.getTokenAfter(statement, "TYPE");
				// Without a dot the schema name is empty, the full token stays the type name, and
				// the type is given a null schema.
				String schemaName = Token.getValBeforeCharacter(typeName, '.');			
				SchemaSqlServerv2k5 sche = null;			
				if (!schemaName.equals("")) {
					typeName = Token.getValAfterCharacter(typeName, '.');
					// A schema prefix that matches no schema in the set also leaves the type with
					// a null schema.
					sche = (SchemaSqlServerv2k5)sd.getSchemaSet().getByName(schemaName);			
				}			
				String dataType = Token.getStringAfter(statement, "FROM");
				// With an empty type name, the entry created above keeps no name, schema or linked
				// user-defined type.
				if (!typeName.equals("")) {
					type.setName(typeName);			
					type.setSchema(sche);			
					type.setDatabase(this.getCurrentDB());		
					userDT = (UserDefinedTypeSqlServerv2k5) sd.getUserDefinedTypeSet().createType();
					userDT.setName(typeName);
					//Stamp CREATED BY ...
					design.getRelationalDesign().stampModelObjectDDL(userDT);
					type.setUserDefinedType(userDT);
					// Cut off NOT NULL or NULL from the end of dataType
					if (Token.hasString(dataType, "NOT NULL")) {
						dataType = Token.getStringBefore(dataType, "NOT NULL");
						userDT.setNullType("NOT NULL");
					}
					if (Token.hasToken(dataType, "NULL")) {
						dataType = Token.getStringBefore(dataType, "NULL");
						userDT.setNullType("NULL");
					}
					Domain domain = null;					
					// Domains are compared with the whole remaining text, dimensions included, and
					// the first match ends the search.
					for (Iterator i = sd.getDesign().getDomainSet().iterator(); i.hasNext();) {
						Domain d = (Domain) i.next();
						if ((d.getDataType().toString()).equalsIgnoreCase(dataType)) {
							if (compareDataTypes(d, dataType)) {
								domain = d;
								break;
							}
						}	
					}			
					if(domain != null) {
			    		userDT.setDomain(domain.getName());	
			    		NotStandartDataTypeNames.addNotStandartDataType(domain.getName());
			    		NotStandartDataTypeNames.addNotStandartSynonym(domain.getName(), dataType);			    	
			    	}
			    	else {
			    		/**
			    		 * Create DistinctType if such Domain does not exist
			    		 */ 	    				   
			    		createDistinctType(typeName, dataType);
			    		// This runs even when createDistinctType built nothing because the base
			    		// type is not a built-in name.
			    		userDT.setUsedUserDataType(typeName);	    		    
			    		NotStandartDataTypeNames.addNotStandartDataType(typeName);
			    		NotStandartDataTypeNames.addNotStandartSynonym(typeName, dataType);		    		
			    	}
				}	
			} 					
		} 
	}

	/**
	 * Creates a DistinctType only when the base name, meaning the text before any '(', is a SQL
	 * Server 2005 datatype name. The logical datatype is found by the mapped logical name, or else
	 * a newly created default logical datatype is used.
	 */
	private void createDistinctType(String typeName, String dataType) {
		String datTyp = dataType;
		int idx = datTyp.indexOf('(');
		if(idx > -1){ 
			datTyp = datTyp.substring(0, idx).trim(); 					
		} 
		/**
		 * This datatype is a built-in type
		 */
		if (this.checkBuildinDatatype(datTyp)) {  		
			String mydTyp = (String) parseBuildinDatatype(dataType).get("datatype");	
			// parseBuildinDatatype leaves out "datatype" when the name has no standard mapping,
			// and then nothing is created.
			if(mydTyp!=null){
				String nameLogicalDatatype = MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(mydTyp);    			
    			LogicalDatatype logical = null;
            	logical = factoryLogical.searchLogicalDatatype(design, nameLogicalDatatype);
            	DistinctType distinctType = (DistinctType)design.getDesign().getDataTypesDesign().getDistinctTypeSet().createDistinctType(null);
            	distinctType.setName(typeName);
            	//Stamp CREATED BY ...
            	design.getRelationalDesign().stampModelObjectDDL(distinctType);
            	
            	if(logical != null) {
            		distinctType.setLogicalDataType(logical);            		
            	}
            	else {
            		LogicalDatatype defLogical = (LogicalDatatype)design.getDesign().getLogicalDatatypeSet().createLogicalDatatype(null);
            		//Stamp CREATED BY ...
            		design.getRelationalDesign().stampModelObjectDDL(defLogical);
            		
            		distinctType.setLogicalDataType(defLogical);
            	}	
            	// The distinct type is given the design's file name as its file path.
            	distinctType.setFilePath(design.getDesign().getFileName());
			}
		}
	}	
	
	private boolean checkBuildinDatatype(String strDatatype) {  	
    	// The match ignores case, so "varchar" and "VARCHAR" are both treated as built-in.
    	String[] dTyp = StandardDatatypeNames.getAllPossibleDatatypes("SQL Server 2005");
    	boolean mybool = false;    	
    	for(int i = 0; i < dTyp.length; i++) {
    		if(dTyp[i].equalsIgnoreCase(strDatatype)) {
    			mybool = true;
    			break;
    		}    		
    	}
    	return mybool;
    }
	
	/**
	 * Returns a map of the mapped "datatype" plus "precision", "scale" and "size" strings. The
	 * dimension keys are filled only when a bracket pair directly follows the name. Examples:
	 * "DECIMAL(10,2)" gives size 0, precision 10 and scale 2. "VARCHAR(11)" gives size 11 with
	 * precision and scale 0. For an unknown name the map is empty and an import error is added.
	 */
	private Map parseBuildinDatatype(String dataType) {
		Map myParse = new HashMap();		
		String datTyp = dataType;
		int idx = datTyp.indexOf('(');
		if(idx > -1){ 
			datTyp = datTyp.substring(0, idx).trim(); 
		}		
		String strDatatype = StandardDatatypeNames.getUsedDatatypeName(datTyp);		
		if(strDatatype!=null){		
			// modif is what follows the type name, for example "(10,2)" for "DECIMAL(10,2)"; an
			// empty remainder means no dimensions.
			String modif = Token.cutTokenFromFront(dataType, datTyp);	
			myParse.put("datatype", strDatatype);
			if(!modif.equalsIgnoreCase("")){
				boolean isBracket = Token.hasCloseAndOpenBrackets(modif);				
				if (isBracket) {
					String prefixDimensions = Token.getValBeforeBrackets(modif).trim();
					// Text between the name and the brackets disables dimension parsing, so only
					// "datatype" is set.
					isBracket = (prefixDimensions.equalsIgnoreCase(""));
				}
				if(isBracket) {
					String dimensions = Token.getValBetweenBrackets(modif, 1);
					String dString = dimensions; 
					int idx2 = dString.indexOf(",");
					// A comma always means a precision and scale pair, whatever the type is.
					if(idx2!=-1){
						myParse.put("size", ZERO);
						myParse.put("precision", dString.substring(0, idx2).trim());
						myParse.put("scale", dString.substring(idx2+1).trim());
					}
						// dimensions is one number
					else {
						// This check is case-sensitive, unlike the NUMERIC check below; a single
						// number here is a precision with scale 0.
						if(strDatatype.equals("DECIMAL")){
							myParse.put("size", ZERO);
							myParse.put("scale", ZERO);
							myParse.put("precision", dString.trim());
						}						
						else if(strDatatype.equalsIgnoreCase("NUMERIC")) {
							if(idx2!=-1){
								myParse.put("size", ZERO);
								myParse.put("precision",dString.substring(0, idx2).trim());
								myParse.put("scale", dString.substring(idx2+1).trim()); 
							}
							else{							
								myParse.put("size", ZERO);
								myParse.put("precision", dString.trim());
								myParse.put("scale", ZERO);	
							}
						}
						else {
							// Any other type treats its single number as a size, as in
							// VARCHAR(11).
							myParse.put("scale",ZERO);
							myParse.put("precision", ZERO);					
							myParse.put("size", dimensions.trim());
						}
					}
				} 
			}
		}		
		else {
			LOGGER.error("datatype " + dataType + " is unknown!");
			importLog.addError("Datatype " + dataType + " is unknown");
		}
		return myParse;
	}
	
	/**
	 * Called only after the domain's type text already equals dataType, ignoring case. The string
	 * "INT" is rewritten to "INTEGER" first. When both texts contain a bracket pair, the name and
	 * bracket parts are compared separately; otherwise the whole strings are compared, ignoring
	 * case.
	 */
	private boolean compareDataTypes(Domain domain, String dataType) {
		// INT is treated as INTEGER
		if(dataType.equalsIgnoreCase("INT")){
			dataType = "INTEGER";
		}
		String typ = domain.getDataType().toString();
		boolean sizePrecision = (Token.hasCloseAndOpenBrackets(typ) && Token.hasCloseAndOpenBrackets(dataType));
		if(sizePrecision) {							
			String dimensions1,dimensions2;
			String name1,name2;
			dimensions1 = typ.substring(typ.indexOf('('));
			dimensions1 = dimensions1.trim();
			name1 = typ.substring(0, typ.indexOf('('));
			name1 = name1.trim();
			dimensions2 = typ.substring(dataType.indexOf('('));
			dimensions2 = dimensions2.trim();
			name2 = typ.substring(0, dataType.indexOf('('));
			name2 = name2.trim();
			if (dimensions1.equalsIgnoreCase(dimensions2) && name1.equalsIgnoreCase(name2)) return true;
			else return false;
		}
		else  {
			
			return typ.equalsIgnoreCase(dataType);
		}			
	}	
}
