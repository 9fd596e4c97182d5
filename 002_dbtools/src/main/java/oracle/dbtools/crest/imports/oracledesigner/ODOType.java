/*
 * Imports Oracle collection types and object types from a repository reached through JDBC into the
 * design model, in two phases. extract lists the collection and object types held by each selected
 * folder object, either as a workarea sees them or as their latest version on a branch, and
 * returns them as ODObject entries tagged with a type string. generate takes such entries and
 * gathers their properties into DummyObject maps held in the two public lists. It then creates
 * every CollectionType and StructuredType and registers each under its ID before filling in
 * element types, attributes, methods, arguments, bodies and notes, so references between types can
 * be looked up among imported objects. Statements used by the per-type helpers live in fields that
 * generate resets before the run and closes after it.
 */
package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * An ODOType object is responsible to extract all Oracle types from
 * designer and to build resources in CREST.
 */
public class ODOType extends AbstractObjectHandler {

    /**
     * Value reported by getType for this handler.
     */
    public static final String OBJECT_TYPE = "TYPE";
    /**
     * Tags written into the ODObjects built by extract and matched, ignoring case, by
     * generateCollectionTypes and generateStructuredTypes to pick the entries each one handles.
     */
    public static final String OBJECT_TYPE_COLLECTION = "COLLECTION TYPE";
    public static final String OBJECT_TYPE_STRUCTURE = "STRUCTURED TYPE";

    /**
     * Filled by generateCollectionTypes and generateStructuredTypes with one DummyObject per type,
     * then read by the create and init methods; nothing in this class clears them.
     */
    public List collectionTypes = new ArrayList();
    public List structuredTypes = new ArrayList();

    private static final Logger LOGGER = new Logger(ODOType.class);


    /**
     * Each statement is prepared on first use, reused for all types of one generate run, set to
     * null at its start and closed at its end. A helper that iterates one statement's ResultSet
     * calls helpers using the others, so each query needs its own statement: re-executing the
     * statement being read would close its open ResultSet.
     */
    PreparedStatement attr_statement;
    PreparedStatement m_statement;
    PreparedStatement ma_statement;
    PreparedStatement mb_statement;
    PreparedStatement mbranch_statement;


    /**
     * Create an ODOType object.
     */
    public ODOType(ODExtractionHandler importHandler, ApplicationView application) {
	super(importHandler, application);
    }


    public String getType() {
        return OBJECT_TYPE;
    }  


    /**
     * Extract all collection and structured types of Oracle database.
     */
    public List extract(Connection connection, List from) throws Exception {
	// Collection types come before structured types in the result; each listing prepares and
	// closes its own statements.
	List result = new ArrayList();

	result.addAll(extractCollectionTypes(connection,from));
	result.addAll(extractStructuredTypes(connection,from));

	return result;
    }  


    /** 
     *
     * Collection Types Extraction
     *
     */
    public List extractCollectionTypes(Connection connection, List from) throws Exception {
	PreparedStatement statement = null;
	PreparedStatement b_statement = null;


	List result = new ArrayList();

	for (Iterator i = from.iterator(); i.hasNext(); ) {
	    ODObject o = (ODObject) i.next();
	    ResultSet rs = null;
	    if (o.isSelected()) {

		// An object with no branch list is read through the workarea context, so only the type
		// version that the workarea sees and that is not in the wastebasket is returned. An object
		// that has a branch list but no chosen branch matches neither case and contributes
		// nothing.
		if ( o.branches.size()  == 0 ) {  // running against a workarea or baseline 

		    // The query is prepared once, on the first selected workarea object, and reused with new
		    // bind values for every later one.
		    if (statement == null) {
			StringBuffer queryBuffer = new StringBuffer();
			
			queryBuffer.append("select  a.NAME,a.ID,a.ivid    "
				   );
			queryBuffer.append("from CI_ORACLE_COLLECTION_TYPES a,"+
					   "sdd_folder_members b , i$sdd_wa_context cc "
				   );
			queryBuffer.append("where "
				   );
			queryBuffer.append(" a.ID = b.member_object and b.folder_reference = ? "+				   
					   " and b.PARENT_IVID = ? "
					   );
			queryBuffer.append("and cc.workarea_irid = ?  "+
					   "and a.ivid = cc.object_ivid "+
					   "and cc.wastebasket ='N' "
					   );
			queryBuffer.append(" order by name ");
			
			statement = connection.prepareStatement(queryBuffer.toString());		    
		    }
			
		    try {
			// Bind order follows the placeholders: folder IRID, parent folder version
			// (PARENT_IVID), then workarea IRID.
			statement.setString(1, o.getIrid());
			statement.setString(2, o.ivid);
			statement.setString(3, o.wa_irid);
			rs = statement.executeQuery();
		    } catch (SQLException sqle) {
			LOGGER.error("ODOCollectionType.extract(): " + sqle.getMessage());
		    }

		    if (rs != null) {
			while (rs.next()) {
			    String name = rs.getString(1);
			    String f_irid = rs.getString(2);
			    String ivid = rs.getString(3);
			    // Each row becomes a preselected entry tagged as a collection type, carrying the
			    // IRID and the version ID that generateCollectionTypes later queries by, plus the
			    // parent folder's name and IRID.
			    ODObject o2 = new ODObject(true, name, OBJECT_TYPE_COLLECTION,f_irid);
			    o2.ivid = ivid;
			    o2.setParentName(o.getName());
			    o2.setParentID(o.getIrid());
			    result.add(o2);
			}
			rs.close();
		    }		

		    continue;
		}

		// On a branch the query keeps folder members that the workarea context knows in some
		// version. For each of them it picks the version with the highest sequence_in_branch on
		// that branch, ignoring versions in the wastebasket.
		if ( o.branch != null) { // running against a branch 


		    if (b_statement == null) {
			StringBuffer queryBuffer = new StringBuffer();
			
			queryBuffer.append("select  a.NAME,a.ID,a.ivid "
				   );
			queryBuffer.append("from CI_ORACLE_COLLECTION_TYPES a,"+
					   "sdd_folder_members b "
				   );
		    	queryBuffer.append("where "
				   );
			queryBuffer.append(" a.ID = b.member_object and b.folder_reference = ? "+				   
					   " and b.PARENT_IVID = ? "
					   );
		    	queryBuffer.append("AND EXISTS \n");
		    	queryBuffer.append("(SELECT 1 \n");
		    	queryBuffer.append("FROM CI_ORACLE_COLLECTION_TYPES F, \n");
		    	queryBuffer.append("  I$sdd_Wa_Context C \n");
		    	queryBuffer.append("WHERE a.Irid        = F.Irid \n");
		    	queryBuffer.append("AND F.Ivid          = C.Object_Ivid \n");
		    	queryBuffer.append("AND C.Workarea_Irid = ? \n");
		    	queryBuffer.append(")"); 
			queryBuffer.append(" and a.ivid = ");
			queryBuffer.append(" (select ivid from i$sdd_object_versions v "); 
			queryBuffer.append("  where "); 
			queryBuffer.append("  a.id = v.irid and "); 
			queryBuffer.append("  branch_id = ? ");
			queryBuffer.append("  and sequence_in_branch  is not null");
			queryBuffer.append("  and wastebasket='N' "); 
			queryBuffer.append("  and sequence_in_branch = ");
			queryBuffer.append("   ( ");
			queryBuffer.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
			queryBuffer.append("     where ");  
			queryBuffer.append("     v2.irid = a.id");  		 
			queryBuffer.append("     and branch_id = ? ");   
			queryBuffer.append("     and sequence_in_branch  is not null ");
			queryBuffer.append("     and wastebasket='N' "); 
			queryBuffer.append("   ) "); 
	  		queryBuffer.append("  )");
		    	
			queryBuffer.append(" order by name ");
			
			b_statement = connection.prepareStatement(queryBuffer.toString());		    
		    }
			
		    try {
			b_statement.setString(1, o.getIrid());
			b_statement.setString(2, o.ivid);
			b_statement.setString(3, o.wa_irid);
			// The branch ID is bound twice, once for the outer version match and once for the
			// max(sequence_in_branch) subquery.
			b_statement.setString(4, o.branch.getId());
			b_statement.setString(5, o.branch.getId());
			rs = b_statement.executeQuery();
		    } catch (SQLException sqle) {
			LOGGER.error("ODOCollectionType.extract(): " + sqle.getMessage());
		    }

		    if (rs != null) {
			while (rs.next()) {
			    String name = rs.getString(1);
			    String f_irid = rs.getString(2);
			    String ivid = rs.getString(3);
			    ODObject o2 = new ODObject(true, name, OBJECT_TYPE_COLLECTION,f_irid);
			    o2.ivid = ivid;
			    o2.branch = o.branch;
			    o2.setParentName(o.getName());
			    o2.setParentID(o.getIrid());
			    result.add(o2);
			}
			rs.close();
		    }		

		}

	    }
	}


	// Closed only after the loop, since each statement is reused by the selected objects of its kind.
	if (statement != null) {
	    statement.close();
	}
	if (b_statement != null) {
	    b_statement.close();
	}



	return result;
    }



    /**
     * Lists structured types the same way extractCollectionTypes lists collection types, with the
     * same two query forms, bindings and error handling, but reads ci_oracle_object_types and tags
     * the entries as structured types.
     */
    public List extractStructuredTypes(Connection connection, List from) throws Exception {
	PreparedStatement statement = null;
	PreparedStatement b_statement = null;


	List result = new ArrayList();

	for (Iterator i = from.iterator(); i.hasNext(); ) {
	    ODObject o = (ODObject) i.next();
	    ResultSet rs = null;

	    if (o.isSelected()) {

		if ( o.branches.size()  == 0 ) {  // running against a workarea or baseline 

		    // Prepared once on the first selected workarea object and reused for every later one.
		    if (statement == null) {
			StringBuffer queryBuffer = new StringBuffer();
			
			queryBuffer.append("select  a.NAME,a.ID,a.ivid    "
				   );
			queryBuffer.append("from ci_oracle_object_types a,"+
					   "sdd_folder_members b , i$sdd_wa_context cc "
				   );
			queryBuffer.append("where "
				   );

			queryBuffer.append(" a.ID = b.member_object and b.folder_reference = ? "+				   
					   " and b.PARENT_IVID = ? "
					   );
			queryBuffer.append("and cc.workarea_irid = ?  "+
					   "and a.ivid = cc.object_ivid "+
					   "and cc.wastebasket ='N' "
					   );
			queryBuffer.append(" order by name ");
			
			statement = connection.prepareStatement(queryBuffer.toString());		    
		    }
			
		    try {
			statement.setString(1, o.getIrid());
			statement.setString(2, o.ivid);
			statement.setString(3, o.wa_irid);
			rs = statement.executeQuery();
		    } catch (SQLException sqle) {
			LOGGER.error("ODOStructuredType.extract(): " + sqle.getMessage());
		    }

		    if (rs != null) {
			while (rs.next()) {
			    String name = rs.getString(1);
			    String f_irid = rs.getString(2);
			    String ivid = rs.getString(3);
			    ODObject o2 = new ODObject(true, name, OBJECT_TYPE_STRUCTURE,f_irid);
			    o2.ivid = ivid;
			    o2.setParentName(o.getName());
			    o2.setParentID(o.getIrid());
			    result.add(o2);
			}
			rs.close();
		    }		

		    continue;
		}

		if ( o.branch != null) { // running against a branch 


		    if (b_statement == null) {
			StringBuffer queryBuffer = new StringBuffer();
			
			queryBuffer.append("select  a.NAME,a.ID,a.ivid "
				   );
			queryBuffer.append("from ci_oracle_object_types a,"+
					   "sdd_folder_members b "
				   );

		    	queryBuffer.append("where "
				   );
			queryBuffer.append(" a.ID = b.member_object and b.folder_reference = ? "+				   
					   " and b.PARENT_IVID = ? "
					   );
		    	queryBuffer.append("AND EXISTS \n");
		    	queryBuffer.append("(SELECT 1 \n");
		    	queryBuffer.append("FROM ci_oracle_object_types F, \n");
		    	queryBuffer.append("  I$sdd_Wa_Context C \n");
		    	queryBuffer.append("WHERE a.Irid        = F.Irid \n");
		    	queryBuffer.append("AND F.Ivid          = C.Object_Ivid \n");
		    	queryBuffer.append("AND C.Workarea_Irid = ? \n");
		    	queryBuffer.append(")"); 
			queryBuffer.append(" and a.ivid = ");
			queryBuffer.append(" (select ivid from i$sdd_object_versions v "); 
			queryBuffer.append("  where "); 
			queryBuffer.append("  a.id = v.irid and "); 
			queryBuffer.append("  branch_id = ? ");
			queryBuffer.append("  and sequence_in_branch  is not null");
			queryBuffer.append("  and wastebasket='N' "); 
			queryBuffer.append("  and sequence_in_branch = ");
			queryBuffer.append("   ( ");
			queryBuffer.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
			queryBuffer.append("     where ");  
			queryBuffer.append("     v2.irid = a.id");  		 
			queryBuffer.append("     and branch_id = ? ");   
			queryBuffer.append("     and sequence_in_branch  is not null ");
			queryBuffer.append("     and wastebasket='N' "); 
			queryBuffer.append("   ) "); 	
	  		queryBuffer.append("  )");
			queryBuffer.append(" order by name ");
			
			b_statement = connection.prepareStatement(queryBuffer.toString());		    
		    }
			
		    try {
			b_statement.setString(1, o.getIrid());
			b_statement.setString(2, o.ivid);
			b_statement.setString(3, o.wa_irid);
			b_statement.setString(4, o.branch.getId());
			b_statement.setString(5, o.branch.getId());
			rs = b_statement.executeQuery();
		    } catch (SQLException sqle) {
			LOGGER.error("ODOStructuredType.extract(): " + sqle.getMessage());
		    }

		    if (rs != null) {
			while (rs.next()) {
			    String name = rs.getString(1);
			    String f_irid = rs.getString(2);
			    String ivid = rs.getString(3);
			    ODObject o2 = new ODObject(true, name, OBJECT_TYPE_STRUCTURE,f_irid);
			    o2.ivid = ivid;
			    // The branch carried here is copied into the DummyObject by
			    // generateStructuredTypes, and there it makes initStructuredTypeMethods use its
			    // branch query.
			    o2.branch = o.branch;
			    o2.setParentName(o.getName());
			    o2.setParentID(o.getIrid());
			    result.add(o2);
			}
			rs.close();
		    }		

		}

	    }
	}


	if (statement != null) {
	    statement.close();
	}
	if (b_statement != null) {
	    b_statement.close();
	}



	return result;
    }




    /**
     * Generate collection and structured types.
     */
    public void generate(Connection connection, List from, ImportLogger logger) throws Exception {
	// Clearing the shared statement fields makes this run prepare new statements on the given
	// connection instead of reusing ones closed at the end of an earlier run.
	attr_statement = null;
	m_statement = null;
	ma_statement = null;
	mb_statement = null;
	mbranch_statement = null;


	// The order matters. Both lists are filled first, then every design object is created and
	// registered, and only then are properties set. Element types, attribute types and object
	// references are all found by ID among imported objects, so a type referring to one later in
	// the list would otherwise not be found.
	generateCollectionTypes(connection, from, logger);
	generateStructuredTypes(connection, from, logger);
	createCollectionTypes();
	createStructuredTypes();
	initCollectionTypesProperties(connection);
	initStructuredTypesProperties(connection,logger);

	if (attr_statement != null) {
	    attr_statement.close();
	}
	if (m_statement != null) {
	    m_statement.close();
	}	
	if (ma_statement != null) {
	    ma_statement.close();
	}	
	if (mb_statement != null) {
	    mb_statement.close();
	}
	if (mbranch_statement != null) {
	    mbranch_statement.close();
	}
    }


    /**
     * Creates one empty CollectionType per gathered entry, names it from the entry and registers
     * it under the repository ID, where the init steps fetch it with getImportedObject.
     */
    private void createCollectionTypes(){
	for (Iterator iter = collectionTypes.iterator(); iter.hasNext();) {
	    DummyObject dummy = (DummyObject) iter.next();

	    CollectionType collectionType  = getDesign().getDataTypesDesign().createCollectionType();
	    collectionType.setName((String) dummy.getProperty("NAME"));

	    getExtractionHandler().addToImportedObjects((String) dummy.getProperty("ID"), collectionType);
	}
    }

    /**
     * Same as createCollectionTypes, for structured types; these must exist before either init
     * step runs.
     */
    private void createStructuredTypes(){
	for (Iterator iter = structuredTypes.iterator(); iter.hasNext();) {
	    DummyObject dummy = (DummyObject) iter.next();

	    StructuredType structuredType  = getDesign().getDataTypesDesign().createStructuredType();
	    structuredType.setName((String) dummy.getProperty("NAME"));

	    getExtractionHandler().addToImportedObjects((String) dummy.getProperty("ID"), structuredType);
	}
    }


    /**
     * Completes each registered collection type from the properties stored in its DummyObject.
     */
    private void initCollectionTypesProperties(Connection connection) throws Exception {
	for (Iterator iter = collectionTypes.iterator(); iter.hasNext();) {
	    DummyObject dummy = (DummyObject) iter.next();

	    CollectionType collectionType = (CollectionType) getExtractionHandler().getImportedObject((String) dummy.getProperty("ID"));

	    String collectionOf = (String) dummy.getProperty("COLLECTION_OF");
	    String collectionTypeName = (String) dummy.getProperty("COLLECTION_TYPE");
	    String objectRefFlag = (String) dummy.getProperty("OBJECT_REF_FLAG");
	    String oracleObjectTypeRef = (String) dummy.getProperty("ORACLE_OBJECT_TYPE_REFERENCE");
	    String scalarDatatype = (String) dummy.getProperty("SCALAR_DATATYPE");
	    // These Integer values are always set by generateCollectionTypes, so unboxing never meets
	    // null; a NULL column has already become 0 through getInt.
	    int precision  = ((Integer) dummy.getProperty("SCALAR_DECIMAL_PLACES")).intValue();
	    int length  = ((Integer) dummy.getProperty("SCALAR_MAXIMUM_LENGTH")).intValue();
	    int maxElem = ((Integer) dummy.getProperty("VARRAY_LIMIT")).intValue();

	    /* Define if is an array or nested table */
	    if ("NESTED TABLE".equalsIgnoreCase(collectionTypeName)){ 
		collectionType.setCollectionType();
	    } else {
		collectionType.setArrayType();
		collectionType.setMaxElement(maxElem); /* set the array limit */
	    }
		

	    if ("SCALAR".equalsIgnoreCase(collectionOf)) {
		String ure_name = scalarDatatype;
		ure_name = StandardDatatypeNames.getUsedDatatypeName(ure_name);
		LogicalDatatype logicalType =
		    MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(),
									  ure_name);
		// When no logical datatype matches the name, the element type is left unset and nothing is
		// logged.
		if (logicalType != null) {
		    collectionType.getElementType().setType(logicalType);
		    
		    // The decimal places decide the form. A NUMBER of maximum length 10 with 2 decimal
		    // places gets precision 10 and scale 2. A VARCHAR2 of length 30 with 0 decimal places
		    // (also the case when the column is NULL) gets size "30".
		    if (precision > 0) {
			collectionType.getElementType().setPrecision(length);
			collectionType.getElementType().setScale(precision);
		    } else {
			collectionType.getElementType().setSize(Integer.toString(length));    
		    }   
		}

	    } else if (oracleObjectTypeRef != null) {
		// The referenced ID is looked up among imported objects, where createStructuredTypes has
		// already put every structured type of this run. A reference to a type that was not
		// imported leaves the element type unset, and OBJECT_REF_FLAG "Y" makes the element a REF.
		StructuredType structuredType = (StructuredType) getExtractionHandler().getImportedObject(oracleObjectTypeRef);
		if (structuredType != null) {
		    collectionType.getElementType().setType(structuredType);
		    if ("Y".equalsIgnoreCase(objectRefFlag))
			collectionType.getElementType().setReference(true);
		}
	    }

	    // Notes and comments are read for the collection type's IRID and version ID.
	    setNotesAndComments(connection, collectionType, (String) dummy.getProperty("ID"), (String) dummy.getProperty("ivid"));
	}
    }

    /**
     * For each structured type, reads notes, then attributes in column order, then methods. The
     * branch is null unless the extracted entry had one, because DummyObject returns null for a
     * missing key.
     */
    private void initStructuredTypesProperties(Connection connection,ImportLogger logger) throws Exception {
	for (Iterator iter = structuredTypes.iterator(); iter.hasNext();) {
	    DummyObject dummy = (DummyObject) iter.next();
	    String objectId = (String) dummy.getProperty("ID");
	    String ivid = (String) dummy.getProperty("ivid");
	    StructuredType structuredType = (StructuredType) getExtractionHandler().getImportedObject(objectId);

	    setNotesAndComments(connection, structuredType, objectId, ivid);
	    initStructuredTypeAttributes(connection, structuredType, objectId, logger,ivid);
	    initStructuredTypeMethods(connection, structuredType, objectId, ivid,(ODExtractionHandler.Branch) dummy.getProperty("branch"));
	}
    }


    private void initStructuredTypeAttributes(Connection connection, StructuredType structuredType, String objectId, ImportLogger logger,String ivid) throws Exception { 
	/* The attribute is either a predefined datatype or an Oracle based type */

	if (attr_statement == null) {
	    // Columns are selected by parent version ID only, so the attributes are those of the exact
	    // type version that was extracted, in SEQUENCE_NUMBER order.
	    attr_statement = connection.prepareStatement(
		"SELECT "+
		"c.name,"+
		"c.id, "+
		"c.DATATYPE, "+
		"DECIMAL_PLACES,"+
		"NULL_INDICATOR,"+
		"c.MAXIMUM_LENGTH, "+
		"OBJECT_TYPE_INCLUSION,"+
		"ORACLE_TYPE_REFERENCE,"+
		"c.REMARK from ci_columns c "+
		"where c.parent_ivid = ?  order by  c.SEQUENCE_NUMBER"
		
		); 
	}
	
	ResultSet rs = null;
	
	try {
	    attr_statement.setString(1,ivid); 
	    rs = attr_statement.executeQuery(); 
	} catch (SQLException sqle) {
	    // On failure the error is logged and the type is left without attributes.
	    LOGGER.error("ODOType.initStructuredTypeAttributes():",sqle);
	    
	}
	
	if (rs != null) {
	    while (rs.next()) {
		String name = rs.getString("NAME");
		String id = rs.getString("ID");
		String datatype = rs.getString("DATATYPE");
		
		
		int  precision = rs.getInt("DECIMAL_PLACES");
		int length = rs.getInt("MAXIMUM_LENGTH");
		String objectInclution= rs.getString("OBJECT_TYPE_INCLUSION");
		String oracleTypeReference = rs.getString("ORACLE_TYPE_REFERENCE");
		String comment = rs.getString("REMARK");
		String nullIndicator = rs.getString("NULL_INDICATOR");
		
		
		// The element is added to the type before its datatype is resolved, so it stays in the
		// type even when no datatype is found.
		TypeElement typeElement = new TypeElement(structuredType.getDesignPart(), structuredType);
		typeElement.setName(name);
		typeElement.setDesign(structuredType.getDesign());
		typeElement.setComment(comment);
		structuredType.add(typeElement);
		
		// A type reference takes precedence over DATATYPE. It is resolved among imported objects,
		// which may be a collection or structured type of this run, and OBJECT_TYPE_INCLUSION
		// "REF" makes the element a reference. A missing target becomes a warning in the import
		// log, not the class log.
		if (oracleTypeReference !=  null) { // the type refer to a structured type
		    
		    // imported type associated with the reference
		    DesignObject designObject = (DesignObject) getExtractionHandler()
			.getImportedObject(oracleTypeReference);
		    if (designObject != null) {
			typeElement.setType(designObject);
			
			if ("REF".equalsIgnoreCase(objectInclution))
			    typeElement.setReference(true);
		    } else {
			logger.addWarning("Oracle Type: '" + oracleTypeReference + "' is not imported");
		    }
		} else if (datatype != null) { //predefined type reference
		    
		    String ure_name = datatype;
		    ure_name =  StandardDatatypeNames.getUsedDatatypeName(ure_name);
		    
		    // The name is resolved in up to three lookups: the standard name; the designer mapped
		    // name when the standard name is "UNKNOWN"; and, if still no logical datatype is
		    // found, the designer mapping of the current name in upper case. datatype follows the
		    // mapped name so that the text test below checks the name actually used.
		    if ("UNKNOWN".equalsIgnoreCase(ure_name)) {
			String ucdName = MappingDatatypeNameLogicalDataType.getDesignerMappedName(datatype);
			if (ucdName != null) {
			    ure_name = ucdName;
			    datatype = ucdName;
			}
		    }
		    
		    LogicalDatatype logicalType =
			MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(),
									      ure_name);
		    if (logicalType == null) {
			String ucdName = MappingDatatypeNameLogicalDataType.getDesignerMappedName(ure_name);
			if (ucdName != null) {
			    ure_name = ucdName;
			    datatype = ucdName;
			    
			    logicalType = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign()
												.getRDBMSType(),
												ure_name.toUpperCase());
			}
		    }
		    
		    /* A valid predefined type: set the element */
		    
		    if (logicalType != null) {
			typeElement.setType(logicalType);
			
			/* character types get a size, the others precision and scale */
			
			boolean isText = (datatype.toUpperCase().indexOf("CHAR") > -1);
			if (!isText) {
			    if (length >= 0) {
				typeElement.setPrecision(length);
			    }
			    
			    typeElement.setScale(precision);
			} else
			    typeElement.setSize(Integer.toString(length));
		    } else {
			LOGGER.warn("ODOType.initStructuredTypeAttributes() - Unable to find Logical DataType for: "
				    + datatype);
		    }
		    
		}
		
		// Runs for every element, including those left without a type.
		typeElement.updateReference();
		
		// Only "NOT NULL", in any case, marks the element mandatory; any other or null indicator
		// leaves the default.
		if ("NOT NULL".equalsIgnoreCase(nullIndicator))
		    typeElement.setMandatory(true);

		// Notes are looked up by the column ID together with the type's version ID.
		setNotesAndComments(connection, typeElement, id, ivid);
	    }
	    rs.close();
	}	
    }


    /**
     * Methods are the child modules linked to the type version through CI_MODULE_NETWORKS.
     */
    private void initStructuredTypeMethods(Connection connection, StructuredType structuredType, String objectId,String ivid, ODExtractionHandler.Branch branch)throws Exception  { 
	ResultSet rs = null;

	try{
	    // Without a branch every linked module row is returned. With a branch, only the module
	    // version with the highest sequence_in_branch on that branch, outside the wastebasket, is
	    // kept.
	    if ( branch == null ) {
		// Each form of the statement is built once and reused; the branch form adds two more
		// parameters after the parent ivid.
		if (m_statement == null) {
		    m_statement = connection.prepareStatement(
			"SELECT  "+
			"m.NAME, "+
			"m.ID, "+
			"RETURN_TYPE,"+
			"m.ivid from CI_MODULE_NETWORKS b, "+
			"ci_modules m "+ 
			"where b.CHILD_MODULE_REFERENCE = m.id "+
			"and b.parent_ivid = ? "
			);
		}
		m_statement.setString(1, ivid);
		
	    } else { // branch is not null
		
		if (mbranch_statement == null) {
		    StringBuffer queryBuffer = new StringBuffer(
		    "SELECT  "+
		    "m.NAME, "+
				    "m.ID, "+
				    "RETURN_TYPE,"+
				    "m.ivid from CI_MODULE_NETWORKS b, "+
				    "ci_modules m "+
				    "where b.CHILD_MODULE_REFERENCE = m.id "+
				    "and b.parent_ivid = ? ");		    
				
		    queryBuffer.append("  and m.ivid = ");
		    queryBuffer.append("(select ivid from i$sdd_object_versions v "); 
	 	    queryBuffer.append("  where "); 
		    queryBuffer.append("  v.irid = m.id");  		 
		    queryBuffer.append("  and branch_id = ? ");
		    queryBuffer.append("  and sequence_in_branch  is not null ");
		    queryBuffer.append("  and wastebasket='N' "); 
		    queryBuffer.append("  and sequence_in_branch = ");
		    queryBuffer.append("   ( ");
		    queryBuffer.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 "); 
		    queryBuffer.append("     where ");  
		    queryBuffer.append("     v2.irid = m.id");  		 
		    queryBuffer.append("     and branch_id = ? ");   
		    queryBuffer.append("     and sequence_in_branch  is not null ");
		    queryBuffer.append("     and wastebasket='N' "); 
		    queryBuffer.append("   ) )"); 
		  
		    mbranch_statement = connection.prepareStatement(queryBuffer.toString());		    
		}
		
		mbranch_statement.setString(1, ivid);
		// The branch ID is bound twice, once for the version match and once for the max subquery.
		mbranch_statement.setString(2, branch.getId());
		mbranch_statement.setString(3, branch.getId());
		
	    }
	    
	    // If binding or executing fails, rs stays null and the type gets no methods.
	    rs = (branch == null ? m_statement : mbranch_statement).executeQuery();
	    
	} catch (SQLException sqle) {
	    LOGGER.error("ODOType.initStructuredTypeMethods():",sqle);
	}
	
	if (rs != null) {
	    while (rs.next()) {
		String name = rs.getString("NAME");
		String returnType = rs.getString("RETURN_TYPE");
		String id= rs.getString("ID");
		String ivid2 = rs.getString("ivid");
		
		// The method is added before its return type is resolved. A null RETURN_TYPE gives no
		// return value, and an unmapped one is logged while the method stays without a return
		// value.
		Method method = new Method(structuredType.getDesignPart(), structuredType);
		method.setName(name);
		method.setDesign(structuredType.getDesign());
		structuredType.addMethod(method);
		
		if (returnType != null) {
		    String ure_name = returnType;
		    ure_name = StandardDatatypeNames.getUsedDatatypeName(ure_name);
		    LogicalDatatype logicalType =
			MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(),
									      ure_name);
		    if (logicalType != null) {
			MethodParam mp = new MethodParam(structuredType.getDesignPart());
			mp.setType(logicalType);
			
			method.setReturnValue(mp);
		    } else {
			LOGGER.warn("ODOType.initStructuredTypeMethods() - Unable to find Logical DataType for: "
				    + returnType);
		    }
		}

		// Arguments, body and notes are read with the module's own ID and version, not the type's.
		// Each helper uses its own shared statement, so the method ResultSet being iterated here
		// stays open.
		initMethodArguments(connection, method, id, ivid2);

		setMethodBody(connection, method, id,ivid2); // set method body

		setNotesAndComments(connection, method, id, ivid2);

		
	    }
	    rs.close();
	}	
	
    }

    private void initMethodArguments(Connection connection, Method method, String methodId,String parent_ivid)
	throws Exception {

	if (ma_statement == null) {
	    // Arguments are selected for one module version and ordered by position.
	    ma_statement = connection.prepareStatement("SELECT "+ 
		"a.NAME,"+
		"a.DATATYPE, "+
		"DOMAIN_REFERENCE, "+
		"LENGTH, "+
		"SCALE from ci_module_arguments a "+
		"where PLSQL_MODULE_REFERENCE = ?  and parent_ivid = ? order by position"); 
	}

	ResultSet rs = null;

	try {
	    ma_statement.setString(1,methodId);
	    ma_statement.setString(2,parent_ivid);
	    rs= ma_statement.executeQuery();
	} catch (SQLException sqle) {
	    LOGGER.error("ODOType.initMethodArguments():",sqle);
	}

	if (rs != null) {
	    while (rs.next()) {
		String name = rs.getString("NAME");
		String argType = rs.getString("DATATYPE");
		String domainReference = rs.getString("domain_reference");
		int length = rs.getInt("LENGTH");
		int precision=rs.getInt("SCALE");
		
		MethodParam param = new MethodParam(method.getDesignPart());
		param.setName(name);
		param.setDesign(method.getDesign());

		// A domain-based argument takes its datatype and size from the imported Domain. The
		// domain's scale and precision are strings, and any that do not parse as integers, null
		// included, are skipped silently. If the domain was not imported, the argument is still
		// added, with no type.
		if (domainReference != null) {
		    Domain domain = (Domain) getExtractionHandler().getImportedObject(domainReference);
		    
		    if (domain != null) {
		    param.setType(domain.getLogicalDatatype());
		    param.setSize(domain.getSize());
		    try {
			param.setScale(Integer.parseInt(domain.getScale()));
		    } catch (NumberFormatException nfe) {
		    }
		    try {
			param.setPrecision(Integer.parseInt(domain.getPrecision()));			
		    } catch (NumberFormatException nfe) {
		    }
		    }
		    
		} else {
		    // The name is resolved as for attributes: standard name, then the designer mapped name
		    // for "UNKNOWN", then the designer mapping of the current name, here without
		    // upper-casing.
		    String ure_name = argType;
		    ure_name = StandardDatatypeNames.getUsedDatatypeName(ure_name);
		    
		    if ("UNKNOWN".equalsIgnoreCase(ure_name)) {
			String ucdName = MappingDatatypeNameLogicalDataType.getDesignerMappedName(argType);
			if (ucdName != null) {
			    ure_name = ucdName;
			    argType = ucdName;
			}
		    }
		    
		    LogicalDatatype logicalType =
			MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(),
									      ure_name);
		    if (logicalType == null) {
			String ucdName = MappingDatatypeNameLogicalDataType.getDesignerMappedName(ure_name);
			if (ucdName != null) {
			    ure_name = ucdName;
			    argType = ucdName;
			    
			    logicalType = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign()
												.getRDBMSType(),
												ure_name);
			}
		    }
		    
		    if (logicalType != null) {
			param.setType(logicalType);
			
			// A name containing CHAR gets its size from LENGTH. Otherwise precision comes from
			// LENGTH when SCALE is not negative, and scale comes from SCALE: NUMBER with length 12
			// and scale 0 gives precision 12 and scale 0.
			boolean isText = (argType.toUpperCase().indexOf("CHAR") > -1);
			if (!isText) {
			    if (precision >= 0) {
				param.setPrecision(length); 
			    }
			    
			    param.setScale(precision);
			} else
			    param.setSize(Integer.toString(length));
		    } else {
			LOGGER.warn("ODOType.initMethodArguments() - Unable to find Logical DataType for: "
				    + argType);
		    }
		}
		
		// Every argument row is added, whether or not a type was found.
		method.addParameter(param);
	    }
	    rs.close();
	}
    }


    /**
     * For each entry tagged as a collection type, reads the type row of that exact version and
     * keeps its properties in a DummyObject. Only the first row is used, and NAME and ID come from
     * the entry, not from the row.
     */
    public void generateCollectionTypes(Connection connection, List from, ImportLogger logger)
	throws Exception {
	PreparedStatement statement = null;
	
	for (Iterator iter = from.iterator(); iter.hasNext();) {
	    ODObject dbObject = (ODObject) iter.next();
	    String type = dbObject.getType();
	    if (OBJECT_TYPE_COLLECTION.equalsIgnoreCase(type)) {
		String ivid = dbObject.ivid;

		
		if (statement == null) {
		    StringBuffer queryBuffer = new StringBuffer();
		    queryBuffer.append("SELECT").append(' ');
		    queryBuffer.append("NAME").append(',');
		    queryBuffer.append("COLLECTION_OF").append(',');
		    queryBuffer.append("COLLECTION_TYPE").append(',');
		    queryBuffer.append("a.").append("ID").append(',');
		    queryBuffer.append("OBJECT_REF_FLAG").append(',');
		    queryBuffer.append("ORACLE_OBJECT_TYPE_REFERENCE").append(',');
		    queryBuffer.append("SCALAR_DATATYPE").append(',');
		    queryBuffer.append("SCALAR_DECIMAL_PLACES").append(',');
		    queryBuffer.append("SCALAR_MAXIMUM_LENGTH").append(',');
		    queryBuffer.append("VARRAY_LIMIT").append(' ');
		    queryBuffer.append("FROM").append(' ');
		    queryBuffer.append("CI_ORACLE_COLLECTION_TYPES").append(' ').append("a").append(' ');
		    queryBuffer.append("WHERE").append(' ');
		    queryBuffer.append("a.").append("ivid").append('=').append(" ? ");
		    
		    statement = connection.prepareStatement(queryBuffer.toString());		    
		}


		ResultSet rs = null;
		try {
		    statement.setString(1, ivid);
		    rs = statement.executeQuery();
		} catch (SQLException sqle) {
		    // A failed bind or query is logged, and the entry is then skipped without a
		    // DummyObject.
		    LOGGER.error("ODOType.generateCollectionTypes():",sqle);
		}

		
		if (rs != null) {
		    if (rs.next()) {
			
			String collectionOf= rs.getString("COLLECTION_OF");
			String collectionTypeName = rs.getString("COLLECTION_TYPE");
			String objectRefFlag= rs.getString("OBJECT_REF_FLAG");
			String oracleObjectTypeRef = rs.getString("ORACLE_OBJECT_TYPE_REFERENCE");
			String scalarDatatype = rs.getString("SCALAR_DATATYPE");
			int  precision = rs.getInt("SCALAR_DECIMAL_PLACES");
			int length = rs.getInt("SCALAR_MAXIMUM_LENGTH");
			int maxElem = rs.getInt("VARRAY_LIMIT");


			DummyObject dummy = new DummyObject();
			dummy.setProperty("NAME", dbObject.getName());
			dummy.setProperty("ID", dbObject.getIrid());
			dummy.setProperty("ivid", ivid);			
			dummy.setProperty("COLLECTION_OF", collectionOf);
			dummy.setProperty("COLLECTION_TYPE", collectionTypeName);
			dummy.setProperty("OBJECT_REF_FLAG", objectRefFlag);
			dummy.setProperty("ORACLE_OBJECT_TYPE_REFERENCE", oracleObjectTypeRef);
			dummy.setProperty("SCALAR_DATATYPE", scalarDatatype);
			dummy.setProperty("SCALAR_DECIMAL_PLACES", new Integer(precision));
			dummy.setProperty("SCALAR_MAXIMUM_LENGTH", new Integer(length));			
			dummy.setProperty("VARRAY_LIMIT", new Integer(maxElem));			

			collectionTypes.add(dummy);
		    }
		}
		// The entry is counted as imported even when no row was found or the query failed.
		logger.incrementImportedStatements();
	    }
	}

	if (statement != null) {
	    statement.close();
	}	
    }


    /**
     * Structured types need no query at this stage. Only the name, IRID, version ID and branch are
     * kept; attributes and methods are read later by initStructuredTypesProperties.
     */
    public void generateStructuredTypes(Connection connection, List from, ImportLogger logger) throws Exception {
	for (Iterator iter = from.iterator(); iter.hasNext(); ) {
	    ODObject dbObject = (ODObject) iter.next();
	    String type = dbObject.getType();
	    if (OBJECT_TYPE_STRUCTURE.equalsIgnoreCase(type)) {
		DummyObject dummy = new DummyObject();
		dummy.setProperty("NAME", dbObject.getName());
		dummy.setProperty("ID", dbObject.getIrid());
		dummy.setProperty("ivid", dbObject.ivid);

		// The branch is stored only when present; otherwise getProperty("branch") returns null and
		// the non-branch method query is used.
		if (dbObject.branch != null){
		    dummy.setProperty("branch", dbObject.branch);
		}

		structuredTypes.add(dummy);
		logger.incrementImportedStatements();
	    }
	}	
    }



    /**
     * Builds the method body from the CDIPLS rows of rm_text_lines in txt_seq order, joined by
     * newlines: lines "BEGIN", "NULL;" and "END;" give "BEGIN\nNULL;\nEND;". A body that is
     * already set is appended to.
     */
    protected void setMethodBody(Connection connection,Method m, String methodId, String parent_ivid) throws Exception {

	if (mb_statement == null) {
	    StringBuffer queryBuffer = new StringBuffer();
	    queryBuffer.append("SELECT").append(' ');
	    queryBuffer.append("txt_type").append(',');
	    queryBuffer.append("txt_text").append(' ');
	    queryBuffer.append("FROM").append(' ');
	    queryBuffer.append("rm_text_lines").append(' ');
	    queryBuffer.append("WHERE").append(' ');
	    queryBuffer.append("TXT_REF").append(" = ? ");
	    queryBuffer.append(" and parent_ivid = ? ");
	    queryBuffer.append(" and txt_type = 'CDIPLS'");
	    queryBuffer.append(" order by txt_seq");

	    mb_statement = connection.prepareStatement(queryBuffer.toString());		    
	}


	ResultSet rs = null;
	try {
	    mb_statement.setString(1,methodId);
	    mb_statement.setString(2,parent_ivid);
	    rs = mb_statement.executeQuery();
	} catch (SQLException sqle) {
	    LOGGER.error("ODOType.setMethodBody():",sqle);

	}
	

	if (rs != null) {
	    while (rs.next()) {

		String txt_type= rs.getString("txt_type");
		String txt_text = rs.getString("txt_text");
		
		// Repeats the txt_type filter already present in the query.
		if ("CDIPLS".equalsIgnoreCase(txt_type))  {
		    String s = m.getBody();
		    // While the body is null or empty, each line replaces it instead of being appended, so
		    // leading empty lines add no newlines: "", "" and "BEGIN" give "BEGIN".
		    if ((s != null) && (!"".equalsIgnoreCase(s))) {
			s += ("\n" + txt_text);
			m.setBody(s);
		    } else
			m.setBody(txt_text);
		}  // CDIPLS

	    }

	    rs.close();

	}
    }




    /**
     * A property bag keyed by Strings, which TreeMap compares case-sensitively, so "ivid" and "ID"
     * are separate entries. A missing key gives null, and stored values may be null.
     */
    private class DummyObject {
	private Map map = new TreeMap();
	public void setProperty(Object key, Object value) {
	    map.put(key, value);
	}
	public Object getProperty(Object key) {
	    return map.get(key);
	}
    }
}
