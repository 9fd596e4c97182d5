/*
 * Turns "exec sp_addtype" statements into SQL Server user-defined types in the selected site's
 * storage design, as one link in the handler chain. The text after sp_addtype is split on commas,
 * rejoining pieces inside brackets, and each piece is cleaned by formatValue. The piece count (2,
 * 3 or 4) then decides whether they are read as name and system type, plus null type, plus owner.
 * Each type is bound either to an existing domain that matches or to a new domain named after the
 * type. The type name is registered as a non-standard datatype, with the system type as its
 * synonym. The parsed values live in instance fields that are overwritten on each call.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.util.logging.Logger;

public class SHAddDataTypeSqlServer extends DDLStatementHandlerSqlServer{
	
	private static final String SP_ADDTYPE = "sp_addtype";
	private static final String TYPENAME = "@typename";
	private static final String PHYSTYPE = "@phystype";
	private static final String NULLTYPE = "@nulltype";
	private static final String OWNER = "@owner";
	private static final String ZERO = "0";
	
	private static final Logger LOGGER = new Logger(SHAddDataTypeSqlServer.class);
	
    /**
     * Holds the type created by the latest addDataType call. nulltype and owner are assigned only
     * in the 3- and 4-parameter branches.
     */
    private UserDefinedTypeSqlServer type;     // UserDefinedTypeSqlServer
    // parameters of sp_addtype:
    private String name = ""; // name of the type
    private String systype = ""; // system type
    private String nulltype = ""; // specifies NULL/NOT NULL
    private String owner = ""; // owner of type
    /**
     * This is null when the one-argument constructor is used. In the 3-parameter branch a null
     * factory means an error is logged instead of a new domain being created.
     */
    private LogicalDatatypeFactory factoryLogical;
    
	public SHAddDataTypeSqlServer(Design design, LogicalDatatypeFactory factoryLogical) {
		super(design);
		this.factoryLogical = factoryLogical;
	}
	
	public SHAddDataTypeSqlServer(Design design) {
		super(design);
	}

    @Override
    public void handle(String statement) {
        String stmnt = clearCR(statement);
        // The match needs the trailing space after sp_addtype. Any other statement is passed down
        // the chain. The imported count grows only when parsing ends without an exception, and a
        // failure is logged using the original formatting.
        if(Token.startsWithString(stmnt, "exec sp_addtype ")){
        	try {
				addDataType(stmnt);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error("Parsing "+stmnt+" for SQL Server failed!",e);				
        		importLog.addFailedStatement(FormatCR(statement, "\n"));//log        		
			} 
        }else{
            nextHandler(statement);
        }
    }
    
    /**
     * Does nothing if the selected site has no storage design or if createType returns null. The
     * type is created and stamped before its parameters are parsed.
     */
    public void addDataType(String statement){
    	RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServer storage = (StorageDesignSqlServer)design.getStorageDesign(site);
		if(storage != null){
			type = storage.getUserDefinedTypeSet().createType();
			if(type != null){
				design.getRelationalDesign().stampModelObjectDDL(type);
				String parameter = Token.getStringAfter(statement, SP_ADDTYPE).trim();
				
				StringTokenizer st = new StringTokenizer(parameter, ",");
				ArrayList<String> temp = new ArrayList<String>(4);
		       
		       	// rejoin parameters whose brackets contain commas, e.g. 'decimal(32,8)'
		       	while(st.hasMoreTokens()) {
		       		String elem = (st.nextToken()).trim();
		       		StringBuffer elemBuf = new StringBuffer(elem);
		       		// Keeps appending the next piece while "(" outnumbers ")". For example,
		       		// 'point', 'decimal (32', '8)', 'NULL', 'dbowner' become four parameters, with
		       		// 'decimal (32,8)' kept whole.
		       		while(Token.tokenNumber(elem, "(") > Token.tokenNumber(elem, ")") && st.hasMoreTokens()){
		       			elemBuf.append(",").append(st.nextToken().trim());
		       			elem = elemBuf.toString().trim();
		       		}	       		
		       		temp.add(elem);
	        	}

		       	// The parameter count alone picks the branch. Two means name and physical type,
		       	// three adds the null type, and four adds the owner.
		       	if(temp.size() == 2) { 
		       		//case -- sp_addtype 'SSN', 'char(9)';
		       		name = ((String)temp.get(0)).trim();
		       		systype = ((String)temp.get(1)).trim();
		       		name = formatValue(name, TYPENAME);
		       		systype = formatValue(systype, PHYSTYPE);
	       		
		       		type.setName(name);
		       		// The first domain whose datatype string equals systype, ignoring case, is
		       		// reused. Domain names are not compared here.
		       		Iterator itDomains = storage.getDesign().getDomainSet().iterator();
		       		Domain domain = null;
		       		while(itDomains.hasNext()){
		       			Domain dataT = (Domain)itDomains.next();
		       			if(dataT.getDataType().toString().equalsIgnoreCase(systype)){
		       				domain = dataT;
			       			break;
		       			}
		       		}
		       		if(domain != null){
		       			type.setDomain(domain.getName());	
		       		} else {
			       		// If systype is not a built-in type, createOneDomain creates nothing, but
			       		// the type still points at a domain with its own name.
			       		createOneDomain(name, systype);
			       		type.setDomain(name);
		       		}
		       		NotStandartDataTypeNames.addNotStandartDataType(name); 
		       		NotStandartDataTypeNames.addNotStandartSynonym(name, systype); 
		       		
		       	} else if(temp.size() == 3) { 
		       		//case -- sp_addtype 'birthday', datetime, 'NULL' ; 
		       		name = ((String)temp.get(0)).trim();
		       		systype = ((String)temp.get(1)).trim();
		       		nulltype = ((String)temp.get(2)).trim();
	
		       		name = formatValue(name, TYPENAME);
		       		systype = formatValue(systype, PHYSTYPE);
		       		nulltype = formatValue(nulltype, NULLTYPE);
		       		
		       		type.setName(name);
		   
		       		Domain domain = null;
		       		Iterator itDomains = storage.getDesign().getDomainSet().iterator();
		       		while(itDomains.hasNext()){
		       			Domain dataT = (Domain)itDomains.next();
		       			// Unlike the 2- and 4-parameter branches, this branch needs both the same
		       			// name as the type and a matching datatype under compareDataTypes.
		       			if(dataT.getName().equalsIgnoreCase(name) && compareDataTypes(dataT, systype)){
		       				domain = dataT;
		       				break;
		       			}
		       		}
		       		if(domain != null){
		       			// domain with the same name and datatype exists
		       			type.setDomain(domain.getName());	
		       		} else {
		       			//domain with the same name and datatype does not exist
		       			if(factoryLogical != null){
		       				//create new domain with the same name as udt 
				       		createOneDomain(name, systype);
				       		type.setDomain(name);
		       			} else {
		       				LOGGER.error("Could not create new domain " + name +"! Domain with this name already exists!");
		       				importLog.addError("Could not create new domain " + name + ". Domain with this name already exists");
		       			}		       			
		       		}
		       		NotStandartDataTypeNames.addNotStandartDataType(name); 
		       		NotStandartDataTypeNames.addNotStandartSynonym(name, systype); 
		       		type.setNullType(nulltype);
		       	} else if(temp.size() == 4) {
		       		//case -- sp_addtype 'point', 'decimal (32,8)', 'NULL', 'dbowner';
		       		name = ((String)temp.get(0)).trim();
		       		systype = ((String)temp.get(1)).trim();
		       		nulltype = ((String)temp.get(2)).trim();
		       		owner = ((String)temp.get(3)).trim();
		       		
		       		name = formatValue(name, TYPENAME);
		       		systype = formatValue(systype, PHYSTYPE);
		       		nulltype = formatValue(nulltype, NULLTYPE);
		       		owner = formatValue(owner, OWNER);
		       		
		       		type.setName(name);
	
		       		Domain domain = null;
		       		Iterator itDomains = storage.getDesign().getDomainSet().iterator();		   
		       		while(itDomains.hasNext()){
		       			Domain dataT = (Domain)itDomains.next();
		       			if(dataT.getDataType().toString().equalsIgnoreCase(systype)){
		       				domain = dataT;
		       				break;
		       			}
		       		}
		       		if(domain != null){
		       			// domain with the same datatype exists
		       			type.setDomain(domain.getName());
		       		} else {
		       			//domain with the same datatype does not exist
		       			//create new domain with the same name as udt 
			       		createOneDomain(name, systype);
			       		type.setDomain(name);
		       		}
		       		NotStandartDataTypeNames.addNotStandartDataType(name); 
		       		NotStandartDataTypeNames.addNotStandartSynonym(name, systype); 
		       		type.setNullType(nulltype);
		       		// The owner is looked up by its cleaned name in the storage design's user set.
		       		type.setOwner((UserSqlServer)storage.getUserSet().getByName(owner));
		       	} else {
		       		// Any other count, such as one parameter or five, is logged as a syntax error.
		       		// The created type then gets no name.
		       		LOGGER.error("Wrong syntax occured near "+statement);		       		
					importLog.addError("Wrong syntax occured near "+statement);
		       	}
		    }
		}
    }
    
    /**
	 * Creates a domain with the given name for a built-in datatype.
	 */
	private void createOneDomain(String name, String dataType) {
		String dt = dataType;
		// Parameters are stripped before the built-in check, so "decimal (32,8)" is checked as
		// "decimal". The full string still goes to parseBuildinDatatype.
		int iParenthesis = dt.indexOf('(');
		if (iParenthesis > -1) {
			dt = dt.substring(0, iParenthesis).trim();
		}
		if (checkBuildinDatatype(dt)) {
			Map map = parseBuildinDatatype(dataType);
			String dataTypeName = (String) map.get("datatype");
			String[] parameters = new String[] {
					(String) map.get("precision"),
					(String) map.get("scale"),
					(String) map.get("size") };

			// This is null when parseBuildinDatatype could not resolve the name and returned an
			// empty map.
			if (dataTypeName != null) {
				String dataTypeNameUsed = StandardDatatypeNames
						.getUsedDatatypeName(dataTypeName);
				LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType
						.getLogicalDatatype(getStorageDesign().getRDBMSType(), dataTypeNameUsed);
				Domain domain = design.getDesign().getDomainSet()
						.createDomain();
				domain.setName(name);
				design.getRelationalDesign().stampModelObjectDDL(domain);
				if (logicalDatatype != null) {
					domain.setLogicalDatatype(logicalDatatype);
				} else {
					LogicalDatatype newLogical = design.getDesign()
							.getLogicalDatatypeSet()
							.createLogicalDatatype(null);
					design.getRelationalDesign().stampModelObjectDDL(newLogical);
					domain.setLogicalDatatype(newLogical);
				}
				domain.setFileName(design.getDesign().getFileName());
				// Entries can be null when the type had no usable bracketed parameters, because
				// Map.get returns null for absent keys.
				domain.setDataTypeParameter("size", parameters[2]);
				domain.setDataTypeParameter("scale", parameters[1]);
				domain.setDataTypeParameter("precision", parameters[0]);
			}
		}
	}

	/**
	 * Check buildin datatype.
	 * 
	 * @param dataType the data type
	 * 
	 * @return true, if successful
	 */
	private boolean checkBuildinDatatype(String dataType) {
		// A case-insensitive linear search of the datatype names listed for "SQL Server 2000".
		String[] dataTypes = StandardDatatypeNames
				.getAllPossibleDatatypes("SQL Server 2000");
		for (int i = 0; i < dataTypes.length; i++) {
			if (dataTypes[i].equalsIgnoreCase(dataType))
				return true;
		}

		return false;
	}
	
	/**
	 * This method parse build-in datatype and return its definition by map.
	 * 
	 * @param datatypeFull the datatype full
	 * 
	 * @return the map
	 */
	private Map parseBuildinDatatype(String datatypeFull) {
		// Worked cases: "decimal (32,8)" has a comma, so precision is 32, scale is 8 and size is
		// "0". "char(9)" gives size 9 with precision and scale "0". A name resolved to DECIMAL or
		// NUMERIC with one value, such as (10), gives precision 10 and scale "0". Without
		// brackets, only "datatype" is set.
		Map datatypeMap = new HashMap();
		String dataTypeDef = datatypeFull;
		String dataTypeName = datatypeFull;
		int iParenthesis = datatypeFull.indexOf('(');
		if (iParenthesis > -1) {
			dataTypeDef = datatypeFull.substring(0, iParenthesis).trim();
		}

		String realDataTypeName = StandardDatatypeNames
				.getUsedDatatypeName(dataTypeDef);
		if (realDataTypeName != null) {

			String parametres = Token.cutTokenFromFront(dataTypeName,
					dataTypeDef);

			datatypeMap.put("datatype", realDataTypeName);
			if (!parametres.equalsIgnoreCase("")) {
				// VARCHAR2 (4000 BYTE)
				boolean unnamedParam = Token.hasCloseAndOpenBrackets(parametres);
				// Only parameter text with nothing before its first bracket is parsed into size,
				// precision and scale. Other shapes leave just the datatype in the map.
				if (unnamedParam) {
					// INTERVAL YEAR (2) TO MONTH
					String valBeforeBrackets = Token.getValBeforeBrackets(
							parametres).trim();
					unnamedParam = valBeforeBrackets.equalsIgnoreCase("");
				}
				if (unnamedParam) {
					String valBetweenBrackets = Token.getValBetweenBrackets(
							parametres, 1);
					int iComma = valBetweenBrackets.indexOf(",");
					if(iComma != -1) {
						datatypeMap.put("size", ZERO);
						datatypeMap.put("precision", valBetweenBrackets.substring(0, iComma).trim());
						datatypeMap.put("scale", valBetweenBrackets.substring(iComma+1).trim());
					} else if (realDataTypeName.equals("DECIMAL")){
						datatypeMap.put("size", ZERO);
						datatypeMap.put("scale", ZERO);
						datatypeMap.put("precision", valBetweenBrackets.trim());
					} else if(realDataTypeName.equalsIgnoreCase("NUMERIC")) {
						//case numeric(9)
						if (iComma != -1){
							datatypeMap.put("size", ZERO);
							datatypeMap.put("precision", valBetweenBrackets.substring(0, iComma).trim());
							datatypeMap.put("scale", valBetweenBrackets.substring(iComma+1).trim());
						} else {
							datatypeMap.put("size", ZERO);
							datatypeMap.put("precision", valBetweenBrackets.trim());
							datatypeMap.put("scale", ZERO);
						}						
					} else {
						datatypeMap.put("scale", "0");
						datatypeMap.put("precision", "0");
						datatypeMap.put("size", valBetweenBrackets.trim());
					}
				}
			}
		} else {
			// For an unknown name, an empty map is returned, so createOneDomain makes no domain.
			LOGGER.error("datatype "+datatypeFull+" is unknown!");		
			importLog.addError("Datatype "+datatypeFull+" is unknown");
		}
		return datatypeMap;
	}

	private String formatValue(String value, String substring) {
    	String res = null;
    	if(value.startsWith(substring)){
    		res = Token.getStringAfter(value, "=").trim();	
    	} else {
    		res = value;
    	}
    	if(res.toUpperCase().startsWith("N'")){
    		res = res.substring(1);
    	} 
    	if(res.startsWith("'")){
    		res = Token.getValBetweenQuotationMarks(res);
    	} 
    	res = Token.getValBetweenSquareBrackets(getValBetweenQuotationMarks2(res));
		return res;
	}
	private String getValBetweenQuotationMarks2(String strInp) {
    	
        // Strips double quotes only when the first character is a quote and the next quote is the
        // last character. So "\"abc\"" becomes abc, while "\"a\"b\"" is left as it is.
        if(strInp != null && (strInp.indexOf('\"')==0) && (strInp.indexOf('\"',1) == (strInp.length()-1)) ){
        	strInp = strInp.substring(1, strInp.length()-1);
        }
        return strInp;
    }
    /**
     * INT is first renamed INTEGER. When both strings have brackets, the name before "(" and the
     * bracket part are compared separately after trimming, so "decimal (32,8)" matches
     * "DECIMAL(32,8)". Otherwise the whole strings are compared, ignoring case.
     */
    private boolean compareDataTypes(Domain domain, String systype) {
    	boolean res = false;
    	if(systype.equalsIgnoreCase("INT")){
    		systype = "INTEGER";
    	}
    	String domainDatatype = domain.getDataType().toString();
    	if(Token.hasCloseAndOpenBrackets(domainDatatype) && Token.hasCloseAndOpenBrackets(systype)){
    		String domainType = domainDatatype.substring(domainDatatype.indexOf('(')).trim();
    		String domainName = domainDatatype.substring(0, domainDatatype.indexOf('(')).trim();
	    	String type = systype.substring(systype.indexOf('(')).trim();
	    	String name = systype.substring(0, systype.indexOf('(')).trim();
	    	if(domainType.equalsIgnoreCase(type) && domainName.equalsIgnoreCase(name)){
	    		res = true;
	    	}
    	} else {
    		res =  domainDatatype.equalsIgnoreCase(systype);
    	}
    	return res; 
    }
}
