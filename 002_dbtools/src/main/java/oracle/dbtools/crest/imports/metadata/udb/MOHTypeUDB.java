/*
 * Imports the attributes, methods and supertype of every structured type already in the design
 * from the DB2 catalog views. generate walks the design's structured-type set, finds each type's
 * UDB storage proxy by object ID, and runs initAttributes, initMethods and initHierarchyType for
 * each type in that order. Each step builds a literal SQL query from the proxy's schema and name.
 * An SQLException from running that query is logged and the step is skipped. Type names from the
 * catalog are resolved against the design's logical, structured and distinct types, and methods
 * also fill their storage proxy with catalog options, parameters and a return value.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.MethodProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * MOHTypeUDB handles the import of the complex UDB structured types. Loads attributes, methods
 * and the type hierarchy for the structured types already present in the design.
 */
public class MOHTypeUDB extends AbstractMOHandler
{
	/**
	 * Type key returned by getType.
	 */
	public static final String OBJECT_TYPE = "TYPE";
	
    private static final Logger LOGGER = new Logger(MOHTypeUDB.class);


	@Override
	public String getType()
	{
		return OBJECT_TYPE;
	}

	public MOHTypeUDB(AbstractDBMExtractionHandler generalHandler,
			ApplicationView pView)
	{
		super(generalHandler, pView);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.MetaObjectHandler#generate(java.sql.Connection, java.util.List, oracle.dbtools.crest.util.logging.ImportLogger)
	 */
	@Override
	public void generate(Connection dbConnection, List objects,
				ImportLogger importLogger) throws Exception
	{
		// The objects list is not consulted: every structured type in the design is processed.
		// Types referenced by name, such as attribute types and parents, are found only if they
		// are already in the design.
		Iterator typeIterator = getDesign().getDataTypesDesign().getStructuredTypeSet().iterator();
		StructuredType structildType;
		StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign();
		StructuredTypeProxyUDB typeProxy = null;
		while (typeIterator.hasNext()) {
			structildType = (StructuredType)typeIterator.next();
			// The proxy is found by the logical type's object ID and supplies the schema and name
			// used in every query below.
			typeProxy = (StructuredTypeProxyUDB)storageDesign.getStructuredTypeProxySet().getProxy(structildType.getObjectID());
			initAttributes(dbConnection,structildType, typeProxy);
			initMethods(dbConnection,structildType, typeProxy);
			initHierarchyType(dbConnection,structildType, typeProxy);
		}

	}

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeLiteral(Object value)
	{
		// Example: O'BRIEN becomes O''BRIEN; a null value becomes the text null through
		// String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}

	private void initAttributes(Connection dbConnection, StructuredType structuredType, StructuredTypeProxyUDB typeProxy) throws Exception
	{
		// Without a schema no query can be built, so the type keeps whatever attributes it already
		// has.
		if (typeProxy.getSchema() == null)
		{
			return;
		}
		final String schemaName = typeProxy.getSchema().getName();
	    Statement stmt = dbConnection.createStatement();
	    ResultSet rs = null;

	    try
		{
			StringBuffer query = new StringBuffer();
			query.append("select ");
	        query.append("ATTR_NAME,ATTR_TYPENAME, ");
			query.append("LENGTH, SCALE,TARGET_TYPENAME ");
			query.append("from syscat.attributes ");
			query.append("where ");
			query.append("typeschema = '").append(escapeLiteral(schemaName)).append('\'');
			query.append(" and typename = '").append(escapeLiteral(typeProxy.getName())).append('\'');
			// Requiring the source type to be the type itself keeps only attributes declared on
			// this type, so attributes inherited from a supertype are not copied in. Ordering by
			// ordinal keeps declaration order.
			query.append(" and typeschema = source_typeschema");
			query.append(" and typename = source_typename");
			query.append(" order by ordinal");

		    rs = stmt.executeQuery(query.toString());
		} catch (SQLException e)
		{
			LOGGER.error("MOHTypeUDB.initAttributes():", e);
		}

		// rs stays null when the query failed; then no attributes are added, but the statement is
		// still closed.
		if (rs != null)
		{
			String attrname, attrtype, targetTypeName;
			int length, scale;
			TypeElement attribute;
			while (rs.next())
			{
				attrname = rs.getString(1);
		        attrtype = rs.getString(2);
		        length = rs.getInt(3);
		        scale = rs.getInt(4);
		        targetTypeName = rs.getString(5);
		        
		        // The attribute is added to the type before its data type is resolved, so an
		        // attribute whose type cannot be matched still appears, untyped.
		        attribute = new TypeElement(structuredType.getDesignPart(), structuredType);
	        	attribute.setName(attrname);
	        	attribute.setDesign(structuredType.getDesign());
	        	structuredType.add(attribute);
	        	
				// A null type name or REFERENCE marks a reference attribute, whose target is
				// looked up by TARGET_TYPENAME among the structured types. The continue skips the
				// general resolution below, so the attribute stays untyped if the target is not in
				// the design.
				if (attrtype == null || attrtype.equalsIgnoreCase("REFERENCE")) {
					final StructuredType refType =(StructuredType)attribute.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(targetTypeName);
					if (refType != null) {
						attribute.setType(refType);
						attribute.setReference(true);
						attribute.updateReference();
					}
					continue;
				}
	        	String typeName = StandardDatatypeNames.getUsedDatatypeName(attrtype);
	        	LogicalDatatype datatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), typeName);
	        	// Resolution order is a standard logical datatype first, unless the mapped name is
	        	// UNKNOWN, then a structured type of the same name, then a distinct type. If none
	        	// matches, the type stays unset.
	        	if (datatype!=null && !typeName.equalsIgnoreCase("UNKNOWN")) {
	        		attribute.setType(datatype);
	        		// Sized types take LENGTH as their size. Other types take LENGTH as precision
	        		// and SCALE as scale, each only where the type supports it: for a type with
	        		// both, LENGTH 10 and SCALE 2 give precision 10 and scale 2.
	        		if (MOHDatatypeUDB.hasSize(attrtype))
						attribute.setSize(Integer.toString(length));
	        		else {
						if (MOHDatatypeUDB.hasPrecision(attrtype))
							attribute.setPrecision(length);
						if (MOHDatatypeUDB.hasScale(attrtype))
							attribute.setScale(scale);
					}
	        	}
	        	else {
	        		StructuredType stype = (StructuredType)attribute.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(attrtype);
		        	if (stype != null) {
		        		attribute.setType(stype);
		        	}
		        	else {
		        		// DistinctType
		        		 final DistinctType distinctType =(DistinctType)attribute.getDesign().getDataTypesDesign().getDistinctTypeSet().getByName(attrtype);
		        		 if (distinctType != null) 
		        			 attribute.setType(distinctType);
		        	}
	        	}
	        	attribute.updateReference();    	
	        }
			rs.close();
        }
        stmt.close();
    }

	/**
	 * Creates a Method on the type for each catalog method whose subject is this type. It copies
	 * the method's routine options into the matching storage proxy, then loads its parameters and
	 * return type.
	 */
	private void initMethods(Connection dbConnection,StructuredType structuredType, StructuredTypeProxyUDB typeProxy) throws Exception
	{
		if (typeProxy.getSchema() == null)
		{
			return;
		}
		final String schemaName = typeProxy.getSchema().getName();
		Statement stmt = dbConnection.createStatement();
	    ResultSet rs = null;
	    try
		{
			StringBuffer query = new StringBuffer();
			query.append("select ");
	        query.append("f.funcname,f.specificname,f.language,f.contains_sql, ");
			query.append("f.nullcall,f.parm_style,f.scratchpad,f.fenced,f.final_call, ");
			query.append("f.parallelizable,f.dbinfo,f.body,f.remarks,d.typename ");
			query.append("from syscat.FUNCTIONS f,syscat.datatypes d ");
			query.append("where ");
			// Rows whose EFFECT is MU, OB or CN (mutators, observers and constructors) are
			// excluded. The join to syscat.datatypes turns RETURN_TYPE into the return type's name
			// in column 14.
			query.append("method = 'Y' and ");
			query.append("effect not in ('MU','OB','CN') and ");
			query.append("subject_typeschema  = '").append(escapeLiteral(schemaName)).append('\'');
			query.append(" and subject_typename  = '").append(escapeLiteral(typeProxy.getName())).append('\'');
			query.append(" and  f.return_type = d.typeid");
	        rs = stmt.executeQuery(query.toString());
		} catch (SQLException e)
		{
			LOGGER.error("MOHTypeUDB.initMethods():", e);
		}

		if (rs != null)
		{
			Method method;
			MethodProxyUDBv81 storageMethod;
			while (rs.next())
			{
				String name = rs.getString(1);
				String specificName = rs.getString(2);
				String language = rs.getString(3);
				String containsSql = rs.getString(4);
				String nullCall = rs.getString(5);
				String parmStyle = rs.getString(6);
				String scratchpad = rs.getString(7);
				String fenced = rs.getString(8);
				String finalCall = rs.getString(9);
				String parallelizable = rs.getString(10);
				String dbinfo = rs.getString(11);
				String body = rs.getString(12);
				String remarks = rs.getString(13);
				String returnType = rs.getString(14);
				
	        	method = new Method(structuredType.getDesignPart(), structuredType);
				method.setName(name);
				method.setDesign(structuredType.getDesign());
				// The Method is added to the type whether or not a storage proxy exists; without
				// one, only its return value is filled in.
				structuredType.addMethod(method);

				// The proxy is looked up by method name alone, within the storage design of the
				// type proxy.
				storageMethod = (MethodProxyUDBv81)typeProxy.getStorageDesign().getMethodProxySet().getByName(name);
				if (storageMethod != null){
					storageMethod.setSpecificName(specificName);
					// Each option is written only when the catalog value is the one tested here;
					// any other value leaves the proxy's current setting. Scratchpad is the only
					// option that maps both Y and N.
					storageMethod.setLanguage(language.trim());
					if (containsSql.equalsIgnoreCase("CONTAINS SQL"))
						storageMethod.setSqlStatementType("CONTAINS SQL");
					if ("N".equalsIgnoreCase(nullCall))
						storageMethod.setNullParametersTreatment("RETURNS NULL ON NULL INPUT");
					if (parmStyle.equalsIgnoreCase("DB2SQL"))
						storageMethod.setExt_R_ParameterStyle("DB2SQL");
					if ("Y".equalsIgnoreCase(scratchpad)) 
						storageMethod.setExt_R_Scratchpad("YES");
					else if ("N".equalsIgnoreCase(scratchpad))
						storageMethod.setExt_R_Scratchpad("NO");
					if ("N".equalsIgnoreCase(fenced))
						storageMethod.setExt_R_Safeness("NOT FENCED");
					if ("Y".equalsIgnoreCase(finalCall))
						storageMethod.setExt_R_FinalCall("YES");
					if ("N".equalsIgnoreCase(parallelizable))
						storageMethod.setExt_R_ParallelInvocation("DISALLOW");
					if ("Y".equalsIgnoreCase(dbinfo))
						storageMethod.setExt_R_DBInfo("YES");
					storageMethod.setSqlMethodBody(body);
					storageMethod.setComment(remarks);
				}
				// Parameters and the deterministic option are read only when a proxy exists,
				// because the locator flag and the deterministic setting are stored on it.
				if (storageMethod != null) {
					initMethodParam(dbConnection, method, storageMethod, schemaName);
					// load and set additional parameters
					initAdditionalMethodParams(dbConnection, storageMethod, schemaName);
				}
				// Runs for every row, so the return type is set even when no proxy was found.
				initMethodResult(method, returnType);
	
			}
			rs.close();
		}   

		stmt.close(); 
	}

	/**
	 * Adds one MethodParam per catalog parameter of the routine named like the proxy, in ordinal
	 * order.
	 */
	private void initMethodParam(Connection dbConnection, Method method, MethodProxyUDBv81 storageMethod, String schemaName) throws SQLException
	{
		Statement stmt = dbConnection.createStatement();
	    ResultSet rs = null;
	    try
		{
			StringBuffer query = new StringBuffer();
			query.append("select ");
	        query.append("parmname,as_locator,typename ");
			query.append("from syscat.funcparms ");
			query.append("where ");
			query.append("funcschema = '").append(escapeLiteral(schemaName)).append('\'');
			query.append(" and funcname = '").append(escapeLiteral(storageMethod.getName())).append('\'');
			// SELF is the instance the method is called on, so it is not a declared parameter.
			// ROWTYPE 'P' keeps parameter rows and drops result rows.
			query.append(" and parmname<>'SELF' and rowtype ='P' "); // Skip "SELF" 
			query.append("order by ordinal");
	        rs = stmt.executeQuery(query.toString());	      
		} catch (SQLException e)
		{
			LOGGER.error("MOHTypeUDB.initMethodParam():", e);
		}

	    if (rs != null)
		{		
			String funcName, asLocator, typeName;	
			MethodParam param;
			MethodParamProxyUDB storageParam;		
			
			while (rs.next())
			{
				funcName = rs.getString(1);
				asLocator = rs.getString(2);
				typeName = rs.getString(3);

				// Column 1 holds PARMNAME, so each MethodParam is named after its parameter.
				param = createParam(method,  funcName);
				initDataType(param, typeName);
		        method.addParameter(param);
	
				if ("Y".equalsIgnoreCase(asLocator)) {
					// The locator flag is stored on the parameter proxy found by the parameter
					// name in column 1.
					storageParam = (MethodParamProxyUDB)storageMethod.getStorageDesign().getMethodParamProxySet().getByName(funcName);
					if (storageParam != null) 
						storageParam.setAsLocator(true);
				}
			}
			rs.close();
	    }
	    stmt.close();
	}

	/**
	 * Reads DETERMINISTIC for the routine from syscat.procedures under the proxy's name. Any row
	 * with Y sets YES; no row, or any other value, leaves the setting untouched.
	 */
	private void initAdditionalMethodParams(Connection dbConnection, MethodProxyUDBv81 storageMethod, String schemaName) throws SQLException
	{
		Statement stmt = dbConnection.createStatement();
	    ResultSet rs = null;
	    try
		{
			StringBuffer query = new StringBuffer();
			query.append("select ");
	        query.append("deterministic ");
			query.append("from syscat.procedures ");
			query.append("where ");
			query.append("procschema = '").append(escapeLiteral(schemaName)).append('\'');
			query.append(" and procname = '").append(escapeLiteral(storageMethod.getName())).append('\'');
	        rs = stmt.executeQuery(query.toString());
		} catch (SQLException e)
		{
			LOGGER.error("MOHTypeUDB.initAdditionalMethodParams():", e);
		}

		if (rs != null)
		{
			String deterministic;
			while (rs.next())
			{
				deterministic = rs.getString(1);
				if ("Y".equalsIgnoreCase(deterministic)) 
					storageMethod.setDeterministic("YES");
			}      
			rs.close();
		}
		stmt.close();
    }


	/**
	 * The return value is modelled as a MethodParam named after the return type, so INTEGER yields
	 * a parameter named INTEGER. A null or empty name leaves the method without a return value.
	 */
	private void initMethodResult(Method method, String typeName) 
	{
		if (typeName != null && !typeName.equals("")) {
			MethodParam param = createParam(method,  typeName );
			initDataType(param, typeName);
			method.setReturnValue(param);
		}
	}


	private MethodParam createParam(Method method, String name) {
		MethodParam param = new MethodParam(method.getDesignPart());
        param.setName(name);
        param.setDesign(method.getDesign());
        return param;
	}


	/**
	 * Uses the same resolution as attributes but without the distinct-type fallback. It tries a
	 * standard logical datatype unless the mapped name is UNKNOWN, then a structured type by the
	 * raw name, and otherwise leaves the type unset.
	 */
	private void initDataType(MethodParam param, String typeName) {
		String name = StandardDatatypeNames.getUsedDatatypeName(typeName);
		LogicalDatatype datatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), name);
		if (datatype!=null && !name.equalsIgnoreCase("UNKNOWN")) 
			param.setType(datatype);
		else {
			final StructuredType stype =(StructuredType)param.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(typeName);
			if (stype != null) {
				param.setType(stype);
			}
		}			
	}

	/**
	 * Sets the type's parent from syscat.HIERARCHIES rows that name it as the subtype, restricted
	 * to metatype 'R'.
	 */
	private void initHierarchyType(Connection dbConnection, StructuredType	structuredType, StructuredTypeProxyUDB typeProxy) throws SQLException
	{				
		Statement stmt = dbConnection.createStatement();
		ResultSet rs = null;
		try
		{
			StringBuffer query = new StringBuffer();
			query.append("select ");
			query.append("sub_schema,sub_name,super_schema,super_name, ");
			query.append("root_schema,root_name ");
			query.append("from syscat.HIERARCHIES ");
			query.append("where ");
			query.append(" root_schema =  '").append(escapeLiteral(typeProxy.getSchema())).append('\'');
			query.append("  and metatype = 'R'");
			query.append(" and sub_name = '").append(escapeLiteral(typeProxy.getName())).append("'");
			rs = stmt.executeQuery(query.toString());
		} catch (SQLException e)
		{
			LOGGER.error("MOHTypeUDB.initHierarchyType():", e);
		}

		if  (rs != null) {
			String targetTypeName;
			StructuredType stype;
			while (rs.next())
			{
				// Column 4 is SUPER_NAME. The parent is found by name only, without SUPER_SCHEMA,
				// and each matching row calls setParentType in turn.
				targetTypeName = rs.getString(4);
				stype = (StructuredType)getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(targetTypeName);
				if (stype != null)
					structuredType.setParentType(stype,false);
			}
			rs.close();
		}
		stmt.close();

	}
}
