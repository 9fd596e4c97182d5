/*
 * Manages a reporting repository of DMRS_ tables and DMRV_ views over a JDBC connection. It
 * detects which repository version is installed, creates the repository from a bundled SQL script
 * plus inline glossary statements, loads two package script files, drops the repository, and
 * rebuilds or disables its indexes. schemaVersion is the gate for maintenance: dropRepository,
 * enableIndexes and disableIndexes call it first and stop with a message when it reports no
 * repository. The version it returns then picks which fixed table and view name lists
 * getTableNames and getViewNames hand back for dropping. All members are static and share only the
 * logger and the version constants; most per-statement errors are logged and reported through
 * message dialogs instead of being thrown.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import oracle.dbtools.crest.util.logging.Logger;
import java.util.List;
import java.util.ArrayList;
import oracle.dbtools.crest.swingui.ApplicationView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.exports.Messages;
import java.util.Set;
import java.util.TreeMap;
import java.sql.PreparedStatement;

/**
 * Holds only static members. Every version check, here and in the name lists, is an exact float
 * equality against a literal, so supporting a new version means adding a literal that matches the
 * value read back from the database exactly, in schemaVersion, getTableNames and getViewNames
 * alike.
 */
public class SchemaFactory {

	/**
	 * No schema installed
	 */
	public static final float NO_SCHEMA_VERSION = 0.0f;
	
	/**
	 * First version of the database schema.
	 */
	public static final float FIRST_SCHEMA_VERSION = 0.1f;

	/**
	 * Current Persistence Manager Version supported
	 */
	public static final float PERSISTENCE_VERSION = 1.6f;
	
	/**
	 * Superseded persistence manager 
	 */
	public static final float SUPERSEDED_VERSION = 1.5f;
	
	/**
	 * Current DataModeler Reports Version Supported 
	 */
	public static final float DATA_MODELER_REPORTS_VERSION = 1.0f;
	
	/**
	 * Logger
	 */
	private static final Logger LOGGER = new Logger(SchemaFactory.class);
	
	/**
	 * Reads the schema version for a given Connection.
	 * 
	 * @param conn
	 *            - JDBC Connection to check for an existing schema
	 * @return float version of schema installed, NO_SCHEMA_VERSION if no version
	 *         is installed.
	 * @throws Exception
	 *             DifferentVersionException for an unsupported version; other
	 *             errors besides SQL errors while reading the version are ignored.
	 */
	public static float schemaVersion(Connection conn) throws Exception {
		// Stays 0.0 when the installation query succeeds but returns no row, so an empty
		// installation table reads as no repository.
		float currentSchemaVersion_ = 0.0f;
		
		// These count objects are only used on the fallback path, when reading the installation
		// table fails, and stay null otherwise; the finally block relies on that.
		Statement countSt = null;
		ResultSet countRs = null;
	    String countSQL = "SELECT count(*) from DMRS_DESIGNS";	
	    
	    Statement verSt = null;
		ResultSet verRs = null;
		String verSQL = "SELECT DMRS_Persistence_Version from DMRS_INSTALLATION";
		
		// Detection runs in this order: read the version from DMRS_INSTALLATION; if that query
		// raises an SQLException, probe DMRS_DESIGNS; if that also fails, report no schema.
		try {
			verSt = conn.createStatement();
			verRs = verSt.executeQuery(verSQL);
			// Only the first row is read; any further rows in the installation table are ignored.
			if ( verRs != null && verRs.next()) {
				currentSchemaVersion_ =  new Float(verRs.getFloat(1));
				// A stored 1.5 comes back as 1.5f and is returned as is, while a stored 1.4
				// matches neither constant and is rejected. Because the test is exact equality, a
				// value even slightly off 1.6f or 1.5f counts as unsupported.
				if (!(currentSchemaVersion_ == PERSISTENCE_VERSION ||
					  currentSchemaVersion_ == SUPERSEDED_VERSION)) {
					// The catch below rethrows this exception, so an unsupported version
					// fails rather than being returned.
					throw new DifferentVersionException();
				}
			}
		} catch (SQLException exVer) {
			// Reached when the installation query fails, for instance because that table does not
			// exist. The count query only checks that DMRS_DESIGNS can be queried; the count it
			// returns is never read, so an empty designs table still yields FIRST_SCHEMA_VERSION.
			try {
				countSt = conn.createStatement();
				countRs = countSt.executeQuery(countSQL);
				if (countRs != null) {
					// The designs table exists without the installation table,
					// so assume the first version of the schema
					currentSchemaVersion_ = FIRST_SCHEMA_VERSION;
				}
			} catch (SQLException countEx) {
				// No schema installed
				currentSchemaVersion_ = NO_SCHEMA_VERSION;
			}
		} catch(Exception ex) {
			// Any other non-SQL exception is swallowed here, and the method returns whatever
			// version had been set before it was raised.
			if (ex instanceof DifferentVersionException) {
				throw ex;
			}
		}
		finally {
			// Each close has its own try, so one failing close does not skip the others. Close
			// errors are ignored and never replace the result or an exception already on its way
			// out.
			try {
				if (verRs != null) { verRs.close(); } 
			} catch (SQLException ignore) { }
			try {
				if (verSt != null) { verSt.close(); } 
			} catch (SQLException ignore) { }
			try {
				if (countRs != null) { countRs.close(); } 
			} catch (SQLException ignore) { }
			try {
				if (countSt != null) { countSt.close(); } 
			} catch (SQLException ignore) { }
		}
		// Only 0.0, 0.1, 1.5 or 1.6 can reach this point, because any other value read from the
		// installation table throws above.
		return currentSchemaVersion_;
	}
	
	/**
	 * Uses the 1.6 list, the same value as PERSISTENCE_VERSION.
	 */
	public static List getTableNames() {
		return getTableNames(1.6f);
	}
	
	// Repository table names for the given repository version; unknown versions give an empty list.
	public static List getTableNames(float repVersion) {
		// A new list is built on every call, so the caller owns it and may change it without
		// affecting later calls.
		List list = new ArrayList();
		
		// Each branch is a fixed list for one version. 1.6 adds the aggregation, business info,
		// change request, contact, cube, dimension, document, hierarchy, level, measure, rollup,
		// slice and dynamic property tables to the 1.5 set. 0.1 lacks the flow, event, process,
		// role, record structure, structured type and transformation tables. None of the lists
		// holds DMRS_INSTALLATION or the glossary tables; dropRepository handles those separately.
		if (repVersion == 1.6f) { 
		    // List order is the order dropRepository issues its drops. Each drop uses CASCADE
		    // CONSTRAINTS, so a table still referenced by later tables can go first. Mixed-case
		    // entries such as DMRS_Designs are put into SQL unquoted, so their case does not
		    // matter there.
		    list.add("DMRS_Designs"); 
		    list.add("DMRS_MODELS"); 
		    list.add("DMRS_MODEL_SUBVIEWS");  
		    list.add("DMRS_MODEL_DISPLAYS");	    
		    list.add("DMRS_AGGR_FUNC_DIMENSIONS");
		    list.add("DMRS_AGGR_FUNC_LEVELS");
		    list.add("DMRS_ATTRIBUTES"); 
		    list.add("DMRS_AVT"); 
		    list.add("DMRS_BUSINESS_INFO");
		    list.add("DMRS_CHANGE_REQUESTS");
		    list.add("DMRS_CHANGE_REQUEST_ELEMENTS");
		    list.add("DMRS_CHECK_CONSTRAINTS");
		    list.add("DMRS_CLASSIFICATION_TYPES");
		    list.add("DMRS_COLLECTION_TYPES");
		    list.add("DMRS_COLUMN_GROUPS");
		    list.add("DMRS_Column_UI"); 
		    list.add("DMRS_COLUMNS"); 
		    list.add("DMRS_CONSTR_INDEX_COLUMNS");    
		    list.add("DMRS_CONTACTS");
		    list.add("DMRS_CONTACT_EMAILS");
		    list.add("DMRS_CONTACT_LOCATIONS");
		    list.add("DMRS_CONTACT_RES_LOCATORS");
		    list.add("DMRS_CONTACT_TELEPHONES");
		    list.add("DMRS_CUBES");
		    list.add("DMRS_CUBE_DIMENSIONS");
		    list.add("DMRS_DATA_FLOW_DIAGRAM_INFOS");
		    list.add("DMRS_DIMENSIONS");
		    list.add("DMRS_DIMENSION_CALC_ATTRS");
		    list.add("DMRS_DIMENSION_LEVELS");
		    list.add("DMRS_DOCUMENTS");
		    list.add("DMRS_DOCUMENT_ELEMENTS");
		    list.add("DMRS_DOMAINS");
		    list.add("DMRS_DOMAIN_AVT"); 
		    list.add("DMRS_DOMAIN_CHECK_CONSTRAINTS"); 
		    list.add("DMRS_DOMAIN_VALUE_RANGES"); 
		    list.add("DMRS_Diagram_Elements"); 
		    list.add("DMRS_Diagrams"); 
		    list.add("DMRS_DISTINCT_TYPES"); 
		    list.add("DMRS_EMAILS");
		    list.add("DMRS_ENTITIES");
		    list.add("DMRS_ENTITYVIEWS");
		    list.add("DMRS_EVENTS"); 
		    list.add("DMRS_EXTERNAL_AGENTS"); 
		    list.add("DMRS_EXT_AGENT_FLOWS"); 
		    list.add("DMRS_EXT_AGENT_EXT_DATAS"); 
		    list.add("DMRS_EXTERNAL_DATAS");
		    list.add("DMRS_FACT_ENTITIES");
		    list.add("DMRS_FACT_ENTITIES_JOINS");
		    list.add("DMRS_FLOW_INFO_STRUCTURES");
		    list.add("DMRS_FLOWS");
		    list.add("DMRS_FOREIGNKEYS");
		    list.add("DMRS_HIERARCHIES");
		    list.add("DMRS_HIERARCHY_LEVELS");
		    list.add("DMRS_HIERARCHY_ROLLUP_LINKS");
		    list.add("DMRS_INDEXES");
		    list.add("DMRS_INFO_STORES"); 		    
		    list.add("DMRS_INFO_STRUCTURES"); 		    
		    list.add("DMRS_KEYS");
		    list.add("DMRS_KEY_ATTRIBUTES");
		    list.add("DMRS_KEY_Elements");
		    list.add("DMRS_LEVELS"); 
		    list.add("DMRS_LEVEL_ATTRS"); 
		    list.add("DMRS_LOCATIONS");
		    list.add("DMRS_LOGICAL_TO_NATIVE");
		    list.add("DMRS_LOGICAL_TYPES");
		    list.add("DMRS_MAPPINGS");
		    list.add("DMRS_MAPPING_TARGETS");
		    list.add("DMRS_MAPPING_TARGET_SOURCES");
		    list.add("DMRS_MEASURES");
		    list.add("DMRS_MEASURE_AGGR_FUNCS");
		    list.add("DMRS_MEASURE_FOLDERS");
		    list.add("DMRS_MEASURE_FOLDER_MEASURES");
		    list.add("DMRS_NATIVE_TO_LOGICAL");
		    list.add("DMRS_Notes"); 
		    list.add("DMRS_PK_OID_COLUMNS");
		    list.add("DMRS_PROCESS_ATTRIBUTES");
		    list.add("DMRS_PROCESS_ENTITIES");
		    list.add("DMRS_PROCESSES");
		    list.add("DMRS_RAGGED_HIER_LINKS"); 
		    list.add("DMRS_RAGGED_HIER_LINK_ATTRS");
		    list.add("DMRS_RDBMS_SITES");
		    list.add("DMRS_RECORD_STRUCTURES"); 
		    list.add("DMRS_RECORD_STRUCT_EXT_DATAS"); 
		    list.add("DMRS_RELATIONSHIPS");
		    list.add("DMRS_RESOURCE_LOCATORS");
		    list.add("DMRS_RESPONSIBLE_PARTIES");
		    list.add("DMRS_RES_PARTY_CONTACTS");
		    list.add("DMRS_RES_PARTY_ELEMENTS");
		    list.add("DMRS_ROLES");
		    list.add("DMRS_ROLE_PROCESSES");
		    list.add("DMRS_ROLLUP_LINKS");
		    list.add("DMRS_ROLLUP_LINK_ATTRS");
		    list.add("DMRS_SLICES");
		    list.add("DMRS_SLICE_DIM_HIER_LEVEL");
		    list.add("DMRS_SLICE_MEASURES");
		    list.add("DMRS_SOURCE_INFO");
		    list.add("DMRS_SPATIAL_COLUMN_DEFINITION");
		    list.add("DMRS_SPATIAL_DIMENSIONS");
		    list.add("DMRS_STRUCTURED_TYPES");
		    list.add("DMRS_STRUCT_TYPE_ATTRS");
		    list.add("DMRS_STRUCT_TYPE_METHODS");
		    list.add("DMRS_STRUCT_TYPE_METHOD_PARS");
		    list.add("DMRS_TABLES");
		    list.add("DMRS_TABLEVIEWS");
		    list.add("DMRS_TABLE_CONSTRAINTS");
		    list.add("DMRS_TABLE_INCLUDE_SCRIPTS");  
		    list.add("DMRS_TASK_PARAMS");
		    list.add("DMRS_TASK_PARAMS_ITEMS");
		    list.add("DMRS_TELEPHONES");
		    list.add("DMRS_TRANSFORMATION_PACKAGES");
		    list.add("DMRS_TRANSFORMATION_TASKS");
		    list.add("DMRS_TRANSFORMATION_TASK_INFOS");
		    list.add("DMRS_TRANSFORMATION_FLOWS");
		    list.add("DMRS_TRANSFORMATIONS");
		    list.add("DMRS_VALUE_RANGES"); 
		    list.add("DMRS_VIEW_COLUMNS");
		    list.add("DMRS_VIEW_CONTAINERS");
		    list.add("DMRS_VIEW_ORDER_GROUPBY");
		    list.add("DMRS_Large_Text"); 
		    list.add("DMRS_Model_Naming_Options");
		    list.add("DMRS_MEASUREMENTS");
		    list.add("DMRS_SCHEMA_OBJECT");
		    list.add("DMRS_DYNAMIC_PROPERTIES");
		    
		}else if (repVersion == 1.5f) {
		    // List for SUPERSEDED_VERSION; besides lacking the 1.6 additions, it has
		    // DMRS_MEASUREMENTS and DMRS_SCHEMA_OBJECT but not DMRS_DYNAMIC_PROPERTIES.
		    list.add("DMRS_Designs"); 
		    list.add("DMRS_MODELS"); 	
		    list.add("DMRS_MODEL_SUBVIEWS");  
		    list.add("DMRS_MODEL_DISPLAYS");	    
		    list.add("DMRS_ATTRIBUTES"); 
		    list.add("DMRS_AVT"); 
		    list.add("DMRS_CHECK_CONSTRAINTS");
		    list.add("DMRS_CLASSIFICATION_TYPES");
		    list.add("DMRS_COLLECTION_TYPES");
		    list.add("DMRS_COLUMNS"); 
		    list.add("DMRS_CONSTR_INDEX_COLUMNS");  
		    list.add("DMRS_Column_UI");   
		    list.add("DMRS_DATA_FLOW_DIAGRAM_INFOS");
		    list.add("DMRS_DOMAINS");
		    list.add("DMRS_DOMAIN_AVT"); 
		    list.add("DMRS_DOMAIN_CHECK_CONSTRAINTS"); 
		    list.add("DMRS_DOMAIN_VALUE_RANGES"); 
		    list.add("DMRS_Diagram_Elements"); 
		    list.add("DMRS_Diagrams"); 
		    list.add("DMRS_DISTINCT_TYPES"); 
		    list.add("DMRS_ENTITIES");
		    list.add("DMRS_ENTITYVIEWS");
		    list.add("DMRS_EVENTS"); 
		    list.add("DMRS_EXTERNAL_AGENTS"); 
		    list.add("DMRS_EXT_AGENT_FLOWS"); 
		    list.add("DMRS_EXT_AGENT_EXT_DATAS"); 
		    list.add("DMRS_EXTERNAL_DATAS");
		    list.add("DMRS_FLOW_INFO_STRUCTURES");
		    list.add("DMRS_FLOWS");
		    list.add("DMRS_FOREIGNKEYS");
		    list.add("DMRS_INDEXES");
		    list.add("DMRS_INFO_STORES"); 		    
		    list.add("DMRS_INFO_STRUCTURES"); 		    	
		    list.add("DMRS_KEYS");
		    list.add("DMRS_KEY_ATTRIBUTES");
		    list.add("DMRS_KEY_Elements");
		    list.add("DMRS_LOGICAL_TO_NATIVE");
		    list.add("DMRS_LOGICAL_TYPES");
		    list.add("DMRS_MAPPINGS");
		    list.add("DMRS_NATIVE_TO_LOGICAL");
		    list.add("DMRS_Notes"); 
		    list.add("DMRS_PK_OID_COLUMNS");
		    list.add("DMRS_PROCESS_ATTRIBUTES");
		    list.add("DMRS_PROCESS_ENTITIES");
		    list.add("DMRS_PROCESSES");
		    list.add("DMRS_RDBMS_SITES");
		    list.add("DMRS_RECORD_STRUCTURES"); 
		    list.add("DMRS_RECORD_STRUCT_EXT_DATAS"); 
		    list.add("DMRS_RELATIONSHIPS");
		    list.add("DMRS_ROLES");
		    list.add("DMRS_ROLE_PROCESSES");
		    list.add("DMRS_SPATIAL_COLUMN_DEFINITION");
		    list.add("DMRS_SPATIAL_DIMENSIONS");
		    list.add("DMRS_STRUCTURED_TYPES");
		    list.add("DMRS_STRUCT_TYPE_ATTRS");
		    list.add("DMRS_STRUCT_TYPE_METHODS");
		    list.add("DMRS_STRUCT_TYPE_METHOD_PARS");	
		    list.add("DMRS_TABLES");
		    list.add("DMRS_COLUMN_GROUPS");
		    list.add("DMRS_TABLEVIEWS");
		    list.add("DMRS_TABLE_CONSTRAINTS");
		    list.add("DMRS_TABLE_INCLUDE_SCRIPTS");
		    list.add("DMRS_TASK_PARAMS");
		    list.add("DMRS_TASK_PARAMS_ITEMS");
		    list.add("DMRS_TRANSFORMATION_PACKAGES");
		    list.add("DMRS_TRANSFORMATION_TASKS");
		    list.add("DMRS_TRANSFORMATION_TASK_INFOS");
		    list.add("DMRS_TRANSFORMATION_FLOWS");
		    list.add("DMRS_TRANSFORMATIONS");
		    list.add("DMRS_VALUE_RANGES"); 
		    list.add("DMRS_VIEW_COLUMNS");
		    list.add("DMRS_VIEW_CONTAINERS");
		    list.add("DMRS_VIEW_ORDER_GROUPBY");
		    list.add("DMRS_Large_Text"); 
		    list.add("DMRS_Model_Naming_Options");
		    list.add("DMRS_MEASUREMENTS");
		    list.add("DMRS_SCHEMA_OBJECT");
		} else if (repVersion == 0.1f) {
			// List for FIRST_SCHEMA_VERSION, the version schemaVersion infers when only
			// DMRS_DESIGNS can be queried. That is why this set contains no installation table.
			list.add("DMRS_Designs"); 
		    list.add("DMRS_MODELS"); 	    
		    list.add("DMRS_ATTRIBUTES"); 
		    list.add("DMRS_AVT"); 
		    list.add("DMRS_CHECK_CONSTRAINTS");
		    list.add("DMRS_CLASSIFICATION_TYPES");
		    list.add("DMRS_COLUMNS"); 
		    list.add("DMRS_CONSTR_INDEX_COLUMNS");    
		    list.add("DMRS_Column_UI");   
		    list.add("DMRS_DOMAINS");
		    list.add("DMRS_DOMAIN_AVT"); 
		    list.add("DMRS_DOMAIN_CHECK_CONSTRAINTS"); 
		    list.add("DMRS_DOMAIN_VALUE_RANGES"); 
		    list.add("DMRS_Diagram_Elements"); 
		    list.add("DMRS_Diagrams"); 
		    list.add("DMRS_ENTITIES");
		    list.add("DMRS_ENTITYVIEWS");
		    list.add("DMRS_FOREIGNKEYS");
		    list.add("DMRS_INDEXES");
		    list.add("DMRS_KEYS");
		    list.add("DMRS_KEY_ATTRIBUTES");
		    list.add("DMRS_KEY_Elements");
		    list.add("DMRS_LOGICAL_TO_NATIVE");
		    list.add("DMRS_LOGICAL_TYPES");
		    list.add("DMRS_MAPPINGS");
		    list.add("DMRS_NATIVE_TO_LOGICAL");
		    list.add("DMRS_Notes"); 
		    list.add("DMRS_PK_OID_COLUMNS");
		    list.add("DMRS_PROCESS_ATTRIBUTES");
		    list.add("DMRS_PROCESS_ENTITIES");
		    list.add("DMRS_RDBMS_SITES");
		    list.add("DMRS_RELATIONSHIPS");
		    list.add("DMRS_SPATIAL_COLUMN_DEFINITION");
		    list.add("DMRS_SPATIAL_DIMENSIONS");
		    list.add("DMRS_TABLES");
		    list.add("DMRS_COLUMN_GROUPS");
		    list.add("DMRS_TABLEVIEWS");
		    list.add("DMRS_TABLE_CONSTRAINTS");
		    list.add("DMRS_TABLE_INCLUDE_SCRIPTS");
		    list.add("DMRS_VALUE_RANGES"); 
		    list.add("DMRS_Large_Text"); 
		    list.add("DMRS_Model_Naming_Options");
			
		}
		
		return list;
	}
	
	/**
	 * Uses the 1.6 view list, matching the default of getTableNames.
	 */
	public static List getViewNames() {
		return getViewNames(1.6f);
	}

	/**
	 * Returns the list of views to be created based on the persistence version
	 * 
	 * @param persistenceVersion
	 * @return the view names, empty for an unknown version
	 */

	public static List getViewNames(float persistenceVersion ){
		// The caller gets a fresh list each time. A version with no block, such as 0.1, leaves it
		// empty, so dropRepository drops no listed views for a 0.1 repository.
		List viewNames = new ArrayList();

		if (persistenceVersion == 1.6f){

			// Builds the reports-version view name from 1.0, the same value as
			// DATA_MODELER_REPORTS_VERSION: String.valueOf gives "1.0", the dot becomes an
			// underscore, and the name is DMRV_REPORTS_VERSION_1_0.
			String suffix = String.valueOf(1.0f).replace('.','_');
			viewNames.add("DMRV_REPORTS_VERSION"+"_" + suffix);
			
			//Designs
			viewNames.add("DMRV_DESIGNS");
			//Models
			viewNames.add("DMRV_MODELS");
			viewNames.add("DMRV_MODEL_SUBVIEWS");
			viewNames.add("DMRV_MODEL_DISPLAYS");

			//Aggregation Functions
			viewNames.add("DMRV_AGGR_FUNC_DIMENSIONS");
			viewNames.add("DMRV_AGGR_FUNC_LEVELS");
			viewNames.add("DMRV_ATTRIBUTES");
			viewNames.add("DMRV_AVT");
			viewNames.add("DMRV_BUSINESS_INFO");
			viewNames.add("DMRV_CHANGE_REQUESTS");
			viewNames.add("DMRV_CHANGE_REQUEST_ELEMENTS");
			viewNames.add("DMRV_CHECK_CONSTRAINTS");
			viewNames.add("DMRV_CLASSIFICATION_TYPES");
			viewNames.add("DMRV_COLLECTION_TYPES");
			viewNames.add("DMRV_COLUMNS");
			viewNames.add("DMRV_COLUMN_UI");
			viewNames.add("DMRV_CONSTR_INDEX_COLUMNS");
			viewNames.add("DMRV_CONTACTS");
			viewNames.add("DMRV_CONTACT_EMAILS");
			viewNames.add("DMRV_CONTACT_LOCATIONS");
			viewNames.add("DMRV_CONTACT_RES_LOCATORS");
			viewNames.add("DMRV_CONTACT_TELEPHONES");
			viewNames.add("DMRV_CUBES");
			viewNames.add("DMRV_CUBE_DIMENSIONS");
			viewNames.add("DMRV_DATA_FLOW_DIAGRAM_INFOS");
			viewNames.add("DMRV_DOCUMENTS");
			viewNames.add("DMRV_DOCUMENT_ELEMENTS");
			viewNames.add("DMRV_DIMENSIONS");
			viewNames.add("DMRV_DIMENSION_CALC_ATTRS");
			viewNames.add("DMRV_DIMENSION_LEVELS");
			viewNames.add("DMRV_DISTINCT_TYPES");
			viewNames.add("DMRV_DOMAINS");
			viewNames.add("DMRV_DOMAIN_AVT");
			viewNames.add("DMRV_DOMAIN_CHECK_CONSTRAINTS");
			viewNames.add("DMRV_DOMAIN_VALUE_RANGES");
			viewNames.add("DMRV_DIAGRAM_ELEMENTS");
			viewNames.add("DMRV_DIAGRAMS");
			viewNames.add("DMRV_EMAILS");
			viewNames.add("DMRV_ENTITIES");
			viewNames.add("DMRV_ENTITYVIEWS");
			viewNames.add("DMRV_EVENTS");
			viewNames.add("DMRV_EXTERNAL_AGENTS");
			viewNames.add("DMRV_EXT_AGENT_FLOWS");
			viewNames.add("DMRV_EXT_AGENT_EXT_DATAS");
			viewNames.add("DMRV_EXTERNAL_DATAS");
			viewNames.add("DMRV_FACT_ENTITIES");
			viewNames.add("DMRV_FACT_ENTITIES_JOINS");
			viewNames.add("DMRV_FLOW_INFO_STRUCTURES");
			viewNames.add("DMRV_FLOWS");
			viewNames.add("DMRV_FOREIGNKEYS");
			viewNames.add("DMRV_HIERARCHIES");
			viewNames.add("DMRV_HIERARCHY_LEVELS");
			viewNames.add("DMRV_HIERARCHY_ROLLUP_LINKS");
			viewNames.add("DMRV_INDEXES");
			viewNames.add("DMRV_INFO_STORES");
			viewNames.add("DMRV_INFO_STRUCTURES");
			viewNames.add("DMRV_KEYS");
			viewNames.add("DMRV_KEY_ATTRIBUTES");
			viewNames.add("DMRV_KEY_ELEMENTS");
			viewNames.add("DMRV_LEVELS");
			viewNames.add("DMRV_LEVEL_ATTRS");
			viewNames.add("DMRV_LOCATIONS");
			viewNames.add("DMRV_LOGICAL_TO_NATIVE");
			viewNames.add("DMRV_LOGICAL_TYPES");
			viewNames.add("DMRV_MAPPINGS");
			viewNames.add("DMRV_MAPPING_TARGETS");
			viewNames.add("DMRV_MAPPING_TARGET_SOURCES");
			viewNames.add("DMRV_MEASURES");
			viewNames.add("DMRV_MEASURE_AGGR_FUNCS");
			viewNames.add("DMRV_MEASURE_FOLDERS");
			viewNames.add("DMRV_MEASURE_FOLDER_MEASURES");
			viewNames.add("DMRV_NATIVE_TO_LOGICAL");
			viewNames.add("DMRV_NOTES");
			viewNames.add("DMRV_PK_OID_COLUMNS");
			viewNames.add("DMRV_PROCESS_ATTRIBUTES");
			viewNames.add("DMRV_PROCESS_ENTITIES");
			viewNames.add("DMRV_PROCESSES");
			viewNames.add("DMRV_RAGGED_HIER_LINKS");
			viewNames.add("DMRV_RAGGED_HIER_LINK_ATTRS");
			viewNames.add("DMRV_RDBMS_SITES");
			viewNames.add("DMRV_RECORD_STRUCTURES");
			viewNames.add("DMRV_RECORD_STRUCT_EXT_DATAS");
			viewNames.add("DMRV_RELATIONSHIPS");
			viewNames.add("DMRV_RESOURCE_LOCATORS");
			viewNames.add("DMRV_RESPONSIBLE_PARTIES");
			viewNames.add("DMRV_RES_PARTY_CONTACTS");
			viewNames.add("DMRV_RES_PARTY_ELEMENTS");
			viewNames.add("DMRV_ROLES");
			viewNames.add("DMRV_ROLE_PROCESSES");
			viewNames.add("DMRV_ROLLUP_LINKS");
			viewNames.add("DMRV_ROLLUP_LINK_ATTRS");
			viewNames.add("DMRV_SLICES");
			viewNames.add("DMRV_SLICE_DIM_HIER_LEVEL");
			viewNames.add("DMRV_SLICE_MEASURES");
			viewNames.add("DMRV_SOURCE_INFO");
			viewNames.add("DMRV_SPATIAL_COLUMN_DEFINITION");
			viewNames.add("DMRV_SPATIAL_DIMENSIONS");
			viewNames.add("DMRV_STRUCTURED_TYPES");
			viewNames.add("DMRV_STRUCT_TYPE_ATTRS");
			viewNames.add("DMRV_STRUCT_TYPE_METHODS");
			viewNames.add("DMRV_STRUCT_TYPE_METHOD_PARS");
			viewNames.add("DMRV_TABLES");
			viewNames.add("DMRV_COLUMN_GROUPS");
			viewNames.add("DMRV_TABLEVIEWS");
			viewNames.add("DMRV_TABLE_CONSTRAINTS");
			viewNames.add("DMRV_TABLE_INCLUDE_SCRIPTS");
			viewNames.add("DMRV_TASK_PARAMS");
			viewNames.add("DMRV_TASK_PARAMS_ITEMS");
			viewNames.add("DMRV_TELEPHONES");
			viewNames.add("DMRV_TRANSFORMATION_PACKAGES");
			viewNames.add("DMRV_TRANSFORMATION_TASKS");
			viewNames.add("DMRV_TRANSFORMATION_TASK_INFOS");
			viewNames.add("DMRV_TRANSFORMATION_FLOWS");
			viewNames.add("DMRV_TRANSFORMATIONS");
			viewNames.add("DMRV_VALUE_RANGES");
			viewNames.add("DMRV_VIEW_COLUMNS");
			viewNames.add("DMRV_VIEW_CONTAINERS");
			viewNames.add("DMRV_VIEW_ORDER_GROUPBY");
			viewNames.add("DMRV_LARGE_TEXT");
			viewNames.add("DMRV_MODEL_NAMING_OPTIONS");
		}
		// This is a separate if, not an else-if, but 1.6f and 1.5f can never both equal the
		// argument, so at most one block adds names.
		if (persistenceVersion == 1.5f){

			// Uses the same suffix as the 1.6 block, so both versions name the reports-version
			// view DMRV_REPORTS_VERSION_1_0.
			String suffix = String.valueOf(1.0f).replace('.','_');
			viewNames.add("DMRV_REPORTS_VERSION"+"_" + suffix);
			
			viewNames.add("DMRV_DESIGNS");

			viewNames.add("DMRV_MODELS");
			viewNames.add("DMRV_MODEL_SUBVIEWS");
			viewNames.add("DMRV_MODEL_DISPLAYS");
			
			viewNames.add("DMRV_ATTRIBUTES");
			viewNames.add("DMRV_AVT");
			viewNames.add("DMRV_CHECK_CONSTRAINTS");
			viewNames.add("DMRV_CLASSIFICATION_TYPES");
			viewNames.add("DMRV_COLLECTION_TYPES");
			viewNames.add("DMRV_COLUMNS");
			viewNames.add("DMRV_CONSTR_INDEX_COLUMNS");
			viewNames.add("DMRV_COLUMN_UI");
			viewNames.add("DMRV_DATA_FLOW_DIAGRAM_INFOS");
			viewNames.add("DMRV_DISTINCT_TYPES");
			viewNames.add("DMRV_DOMAINS");
			viewNames.add("DMRV_DOMAIN_AVT");
			viewNames.add("DMRV_DOMAIN_CHECK_CONSTRAINTS");
			viewNames.add("DMRV_DOMAIN_VALUE_RANGES");
			viewNames.add("DMRV_DIAGRAM_ELEMENTS");
			viewNames.add("DMRV_DIAGRAMS");
			viewNames.add("DMRV_ENTITIES");
			viewNames.add("DMRV_ENTITYVIEWS");
			viewNames.add("DMRV_EVENTS");
			viewNames.add("DMRV_EXTERNAL_AGENTS");
			viewNames.add("DMRV_EXT_AGENT_FLOWS");
			viewNames.add("DMRV_EXT_AGENT_EXT_DATAS");
			viewNames.add("DMRV_EXTERNAL_DATAS");
			viewNames.add("DMRV_FLOW_INFO_STRUCTURES");
			viewNames.add("DMRV_FLOWS");
			viewNames.add("DMRV_FOREIGNKEYS");
			viewNames.add("DMRV_INDEXES");
			viewNames.add("DMRV_INFO_STORES");
			viewNames.add("DMRV_INFO_STRUCTURES");
			viewNames.add("DMRV_KEYS");
			viewNames.add("DMRV_KEY_ATTRIBUTES");
			viewNames.add("DMRV_KEY_ELEMENTS");
			viewNames.add("DMRV_LOGICAL_TO_NATIVE");
			viewNames.add("DMRV_LOGICAL_TYPES");
			viewNames.add("DMRV_MAPPINGS");
			viewNames.add("DMRV_NATIVE_TO_LOGICAL");
			viewNames.add("DMRV_NOTES");
			viewNames.add("DMRV_PK_OID_COLUMNS");
			viewNames.add("DMRV_PROCESS_ATTRIBUTES");
			viewNames.add("DMRV_PROCESS_ENTITIES");
			viewNames.add("DMRV_PROCESSES");
			viewNames.add("DMRV_RDBMS_SITES");
			viewNames.add("DMRV_RECORD_STRUCTURES");
			viewNames.add("DMRV_RECORD_STRUCT_EXT_DATAS");
			viewNames.add("DMRV_RELATIONSHIPS");
			viewNames.add("DMRV_ROLES");
			viewNames.add("DMRV_ROLE_PROCESSES");
			viewNames.add("DMRV_SPATIAL_COLUMN_DEFINITION");
			viewNames.add("DMRV_SPATIAL_DIMENSIONS");
			viewNames.add("DMRV_STRUCTURED_TYPES");
			viewNames.add("DMRV_STRUCT_TYPE_ATTRS");
			viewNames.add("DMRV_STRUCT_TYPE_METHODS");
			viewNames.add("DMRV_STRUCT_TYPE_METHOD_PARS");
			viewNames.add("DMRV_TABLES");
			viewNames.add("DMRV_COLUMN_GROUPS");
			viewNames.add("DMRV_TABLEVIEWS");
			viewNames.add("DMRV_TABLE_CONSTRAINTS");
			viewNames.add("DMRV_TABLE_INCLUDE_SCRIPTS");
			viewNames.add("DMRV_TASK_PARAMS");
			viewNames.add("DMRV_TASK_PARAMS_ITEMS");
			viewNames.add("DMRV_TRANSFORMATION_PACKAGES");
			viewNames.add("DMRV_TRANSFORMATION_TASKS");
			viewNames.add("DMRV_TRANSFORMATION_TASK_INFOS");
			viewNames.add("DMRV_TRANSFORMATION_FLOWS");
			viewNames.add("DMRV_TRANSFORMATIONS");
			viewNames.add("DMRV_VALUE_RANGES");
			viewNames.add("DMRV_VIEW_COLUMNS");
			viewNames.add("DMRV_VIEW_CONTAINERS");
			viewNames.add("DMRV_VIEW_ORDER_GROUPBY");
			viewNames.add("DMRV_LARGE_TEXT");
			viewNames.add("DMRV_MODEL_NAMING_OPTIONS");
		}
		return viewNames;
	}


	/**
	 * Creates the reporting repository: the tables of Reporting_Schema.sql (beside this class),
	 * then the glossary tables and views, and records PERSISTENCE_VERSION in DMRS_INSTALLATION.
	 * Any failure throws; statements already run are not undone here.
	 */
	public static boolean createSchema(Connection con) throws Exception {
		// The whole script is collected in memory before any SQL runs, so a read failure leaves
		// the database untouched.
		StringBuffer script = new StringBuffer();
		// The script is a class-path resource resolved relative to this class's package and
		// decoded as UTF-8.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				SchemaFactory.class.getResourceAsStream("Reporting_Schema.sql"), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Only lines whose first two characters are -- are dropped. An indented comment or
				// one after code on the same line stays in the text and reaches the database.
				if (!line.startsWith("--")) { //$NON-NLS-1$
					// The appended newline keeps neighbouring lines apart, so a statement split
					// across lines does not have words run together.
					script.append(line).append('\n');
				}
			}
		} finally {
			// Closing in finally releases the resource stream even when a read throws.
			reader.close();
		}
		Statement stmt = con.createStatement();
		try {
			// Splits on every semicolon. The script must therefore use a semicolon only as a
			// statement terminator, never inside a string literal or a procedural block, or a
			// statement is cut in two. Text after the last semicolon runs too if it is not blank.
			for (String sql : script.toString().split(";")) { //$NON-NLS-1$
				// Skips the blank pieces the split produces, such as the one between the final
				// semicolon and the end of the script.
				if (sql.trim().length() > 0) {
					// Statements run in script order on one Statement, so the script must create
					// each table before any statement that references it.
					stmt.execute(sql.trim());
				}
			}
		} finally {
			stmt.close();
		}
		// Runs after the script because the DMRS_VDIAGRAMS view it creates selects from
		// DMRS_DIAGRAMS, which must already exist.
		createGlossary(con);
		// Written last, so the version row appears only after every script statement and the
		// glossary objects succeeded. Until then, schemaVersion finds no row here and reports no
		// repository.
		PreparedStatement ps = con.prepareStatement("INSERT INTO DMRS_INSTALLATION (DMRS_Persistence_Version, Date_Installed) VALUES (?, ?)"); //$NON-NLS-1$
		try {
			ps.setFloat(1, PERSISTENCE_VERSION);
			// The install time comes from the client clock, not the database clock.
			ps.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		// Only ever returns true; failure is signalled by an exception from one of the steps
		// above.
		return true;
	}

	//Creates the glossary tables and views, the diagrams view and the glossary terms index.
	public static boolean createGlossary(Connection con) throws Exception{
		// Set only after every statement has succeeded. A failure throws past it, so the method
		// either returns true or throws.
		boolean result = false;

		Statement stmt = con.createStatement();
		try{
			// Both tables are created before the views and the index below, because those
			// statements refer to them.
			stmt.execute("CREATE TABLE DMRS_GLOSSARIES (Glossary_ID VARCHAR2 (70) NOT NULL, Glossary_OVID VARCHAR2 (36) NOT NULL, Glossary_Name VARCHAR2 (256) NOT NULL, File_Name VARCHAR2 (256), Description VARCHAR2 (4000), Incomplete_Modifiers CHAR(1), Case_Sensitive CHAR(1), Unique_Abbrevs CHAR(1), Separator_Type VARCHAR2(10), Separator_Char CHAR(1), Date_Published TIMESTAMP NOT NULL, Published_By VARCHAR2 (80), Persistence_Version NUMBER (5,2) NOT NULL, Version_Comments VARCHAR2 (4000))");
			stmt.execute("CREATE TABLE DMRS_GLOSSARY_TERMS (Term_ID VARCHAR2 (70) NOT NULL, Term_OVID VARCHAR2 (36) NOT NULL, Term_Name VARCHAR2 (256) NOT NULL, Short_Description VARCHAR2 (4000), Abbrev VARCHAR2 (256), Alt_Abbrev VARCHAR2 (256), Prime_Word CHAR (1), Class_Word CHAR (1), Modifier CHAR (1), Qualifier CHAR (1), Glossary_ID VARCHAR2 (70) NOT NULL, Glossary_OVID VARCHAR2 (36) NOT NULL, Glossary_Name VARCHAR2 (256) NOT NULL, Plural  VARCHAR2 (256))");
			stmt.execute("CREATE VIEW DMRV_GLOSSARIES (Glossary_ID, Glossary_OVID, Glossary_Name, File_Name, Description, Incomplete_Modifiers, Case_Sensitive, Unique_Abbrevs, Separator_Type, Separator_Char, Date_Published, Published_By, Persistence_Version, Version_Comments) AS select  Glossary_ID, Glossary_OVID, Glossary_Name, File_Name, Description, Incomplete_Modifiers, Case_Sensitive, Unique_Abbrevs, Separator_Type, Separator_Char, Date_Published, Published_By, Persistence_Version, Version_Comments from DMRS_GLOSSARIES");
			// DMRV_GLOSSARY_TERMS exposes every column of DMRS_GLOSSARY_TERMS except Plural.
			stmt.execute("CREATE VIEW DMRV_GLOSSARY_TERMS (Term_ID, Term_OVID, Term_Name, Short_Description, Abbrev, Alt_Abbrev, Prime_Word, Class_Word, Modifier, Qualifier, Glossary_ID, Glossary_OVID, Glossary_Name) AS select  Term_ID, Term_OVID, Term_Name, Short_Description, Abbrev, Alt_Abbrev, Prime_Word, Class_Word, Modifier, Qualifier, Glossary_ID, Glossary_OVID, Glossary_Name from DMRS_GLOSSARY_TERMS");
			// Pdf_Name is derived by appending .PDF to the diagram name, so a diagram named Main
			// gets Main.PDF. The view reads DMRS_DIAGRAMS, so that table must exist before this
			// call.
			stmt.execute("CREATE VIEW DMRS_VDIAGRAMS (Diagram_Name, Object_Id, Ovid, Diagram_Type, Is_Display, Visible, Master_Diagram_Id, Master_Diagram_Ovid, Model_Id, Model_Ovid, Model_Name, Notation, Show_All_Details, Show_Names_Only, Show_Elements, Show_Datatype, Show_Keys, Autoroute, Box_In_Box, Diagram_Svg, Diagram_Pdf, Design_Ovid, Pdf_Name) As Select Diagram_Name, Object_Id, Ovid, Diagram_Type, Is_Display, Visible, Master_Diagram_Id, Master_Diagram_Ovid, Model_Id, Model_Ovid, Model_Name, Notation, Show_All_Details, Show_Names_Only, Show_Elements, Show_Datatype,Show_Keys, Autoroute, Box_In_Box, Diagram_Svg, Diagram_Pdf,  Design_Ovid, Diagram_Name||'.PDF' from DMRS_DIAGRAMS");
			// This index is not among the names getIndexNames returns, so enableIndexes and
			// disableIndexes never touch it.
			stmt.execute("CREATE INDEX GLOSSARY_TERMS_FK_IDX ON DMRS_GLOSSARY_TERMS (Glossary_OVID ASC)");
			result = true;
		}finally{
			if (null != stmt){
				stmt.close();
			}
		}

		return result;
	}
	
	/**
	 * Runs two script files from the reports folder under ApplicationView.basePath, each sent as a
	 * single statement. Returns true only when both ran, and false when a file is missing or the
	 * database rejects a script. Any I/O error propagates to the caller after the statement is
	 * closed.
	 */
	public static boolean loadPLSQLStoredProcedures(Connection con) throws Exception{
		boolean result = false;
		
		Statement stmt = con.createStatement();
		StringBuffer buffer;
		try{
			// A TreeMap iterates in ascending key order, so the file under key 1 always runs
			// before the file under key 2, whatever order the puts happen in.
			TreeMap filesTreeMap = new TreeMap();
			filesTreeMap.put(1, new File(ApplicationView.basePath, "reports/Pkg_Osdm_Utils.sql")); //This should appear before the pkg body
			filesTreeMap.put(2, new File(ApplicationView.basePath, "reports/Pkg_Osdm_Utils_body.sql"));
			
			Set keys = filesTreeMap.keySet();
			Iterator iter = keys.iterator();
			while( iter.hasNext() ){
				File file = (File)filesTreeMap.get(iter.next());
				// A missing file ends the method with false without running the rest. If the first
				// file was already executed, it stays in the database.
				if (!file.exists()){
					LOGGER.error("File needed for reporting is missing :" + file.getCanonicalPath() );
					return result;
				}
				buffer = new StringBuffer();
				FileInputStream fis = new FileInputStream(file);
				// Decodes with the platform default charset, unlike the UTF-8 resource read in
				// createSchema.
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader reader = new BufferedReader( isr );
				// ready() serves as the end-of-input test. Every line, comments included, is kept
				// and prefixed with a newline, so the text starts with a newline.
				while ( reader.ready() ){
					String line = reader.readLine();
					buffer.append("\n").append(line); 
				}
				//Remove the last character of the script text before executing it
				buffer.delete(buffer.length()-1, buffer.length());
				// Example: a file with lines "END;" and "/" builds newline, END;, newline, / and,
				// after the deletion above, ends in END; and a newline. The whole file then goes
				// to the database as one statement.
				stmt.executeUpdate(buffer.toString());
				reader.close();
				isr.close();
				fis.close();
			}
			result = true;
		}catch(SQLException ex){
			// Only SQLException is handled here: it is logged, shown in an error dialog, and the
			// method returns false.
			LOGGER.error("SchemaFactory loadPLSQLStoredProcedures : Error = " + ex.getMessage());
			MessageDialogs.showErrorMessage(Messages.getString("SchemaFactory.ErrMsgPSPLogFile"));
		}finally{
			if (null != stmt){
				stmt.close();
			}
		}
		
		return result;
		
	}
	
	    /**
	     * Drop glossary tables and views
	     *
	     * @param connection
	     * @return <code>boolean</code> true if successful
	     */
	    public static boolean dropGlossary(Connection connection) {

	        try {
				
				// One Statement serves every drop below and is closed once they have all been
				// tried.
				Statement stmt = connection.createStatement();
				String script="";

			// Each drop has its own try, so a missing object only logs an error and the remaining
			// drops still run. The method returns true even when every drop failed.
			try {
				// CASCADE CONSTRAINTS also removes constraints in other tables that refer to this
				// one, so they cannot block the drop.
				stmt.execute("DROP TABLE DMRS_GLOSSARIES CASCADE CONSTRAINTS" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropGlossary : Table=DMRS_GLOSSARIES : Error="+
	        		e.getMessage());
			}
			try {
				stmt.execute("DROP TABLE DMRS_GLOSSARY_TERMS CASCADE CONSTRAINTS" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropGlossary : Table=DMRS_GLOSSARY_TERMS : Error="+
	        		e.getMessage());
			}
			try {
				stmt.execute("DROP VIEW DMRV_GLOSSARIES" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropGlossary : View=DMRV_GLOSSARIES : Error="+
	        		e.getMessage());
			}
			try {
				stmt.execute("DROP VIEW DMRV_GLOSSARY_TERMS" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropGlossary : View=DMRV_GLOSSARY_TERMS : Error="+
	        		e.getMessage());
			}
		    try {
				// DMRS_VDIAGRAMS is the diagrams view that createGlossary creates, so it is
				// removed together with the glossary objects.
				stmt.execute("DROP VIEW DMRS_VDIAGRAMS" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropVDiagrams : View=DMRS_VDIAGRAMS : Error="+
	        		e.getMessage());
			}
		    if (stmt != null) {
	        	stmt.close();
	        }

	        return true;
	        
	        } catch (Exception e) {
				// Reached only when creating or closing the statement fails, because each drop
				// catches its own SQLException. The user sees an error dialog and false is
				// returned.
				LOGGER.error("SchemaFactory dropGlossary", e);
		    	MessageDialogs.showErrorMessage(Messages
		    			.getString("SchemaFactory.ErrGlosssaryMsg"));
		    	return false;
			}
	        
	    }
	    
	    /**
	     * Drop the whole the repository with all tables, views and glossary if the repository exists.
	     *
	     * @param connection
	     */
	    public static void dropRepository(Connection connection) {
	        try {
	            // A null connection returns at once and shows no message.
	            if (connection == null) {
	                return;
	            }
	            // Auto-commit is turned off so the drops below finish with one explicit commit, or
	            // a rollback in the generic catch.
	            connection.setAutoCommit(false);
	            try {
	                // Throws DifferentVersionException for an unsupported version, which is caught
	                // below with a warning before anything is dropped.
	                float schemaVersion = SchemaFactory.schemaVersion(connection);
	
	                // If schema does not exist then return
	                if (schemaVersion == 0f) {
	                    MessageDialogs.showMessage(Messages
	                            .getString("SchemaFactory.RepositoryDoesNotExist")); //$NON-NLS-1$
	                    return;
	                } else {
	                    // Drop Tables
	                    List<String> tables = SchemaFactory
	                            .getTableNames(schemaVersion);
	                    // Each drop is prepared and run on its own. A failure is logged and the
	                    // loop continues, so a table that does not exist does not stop the rest.
	                    for (String table : tables) {
	                    	try {
		                        PreparedStatement statement = connection
		                                .prepareStatement("drop table " //$NON-NLS-1$
		                                        + table + " CASCADE CONSTRAINTS"); //$NON-NLS-1$
		                        statement.execute();
		                        statement.close();
	                    	}catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.dropRepository : Table="+
	                        		table+" : Error="+e.getMessage());
	                    	}
	                    }
	
	                    // Drop Views
	                    List<String> views = SchemaFactory
	                            .getViewNames(schemaVersion);
	                    // For version 0.1 getViewNames returns an empty list, so this loop does
	                    // nothing.
	                    for (String view : views) {
	                    	try {
	                        	PreparedStatement statement = connection
	                                .prepareStatement("drop view " + view); //$NON-NLS-1$
	                        	statement.execute();
	                        	statement.close();
	                    	}catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.dropRepository : View="+
		                        		view+" : Error="+e.getMessage());
		                    }
	                    }
	                    // Drop Packages
	                    try {
	                    	// The package and the type are dropped by fixed name for every
	                    	// version. Failures, such as when the package scripts were never
	                    	// loaded, are only logged.
	                    	PreparedStatement statement = connection
                                .prepareStatement("drop package pkg_osdm_utils"); //$NON-NLS-1$
                    	statement.execute();
                    	statement.close();
	                    } catch (SQLException e) {
	                    	LOGGER.error("SchemaFactory.dropRepository : Package=pkg_osdm_utils : Error="+
	                        		e.getMessage());
		            	}
	                    // Drop Types
		                    try {
		                    	PreparedStatement statement = connection
	                                .prepareStatement("drop type report_template"); //$NON-NLS-1$
	                    	statement.execute();
	                    	statement.close();
		                    } catch (SQLException e) {
		                    	LOGGER.error("SchemaFactory.dropRepository : Type=report_template : Error="+
		                        		e.getMessage());
			            	}
	
	                    // Shows its own dialog and returns false on failure; the result is ignored
	                    // here and the drop continues.
	                    dropGlossary(connection);
	                    
	                    // Version 0.1 is only ever inferred when DMRS_INSTALLATION could not be
	                    // queried, so this drop runs only for 1.5 and 1.6.
	                    if (schemaVersion != 0.1f) {
	                    	try {
	                            PreparedStatement statement = connection
	                                    .prepareStatement("DROP VIEW DMRS_INSTALLATION"); //$NON-NLS-1$
	                            statement.execute();
	                            statement.close();
	                    	} catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.dropRepository : View=DMRS_INSTALLATION : Error="+
	                            		e.getMessage());
			            	}
	                    }
	                    
	                    // Reached whenever the flow gets here. Every drop above catches its own
	                    // SQLException, so individual failures do not prevent the commit.
	                    connection.commit();
	
	                    MessageDialogs
	                            .showMessage(Messages
	                                    .getString("SchemaFactory.RepositoryDropped")); //$NON-NLS-1$
	                }
	            } catch (DifferentVersionException e) {
	                // An unsupported version drops nothing and only shows a warning; nothing ran,
	                // so there is nothing to roll back.
	                MessageDialogs
	                        .showWarningMessage(Messages
	                                .getString("SchemaFactory.DBSchemaOutOfDate")); //$NON-NLS-1$
	            } catch (Exception e) {
	                // Any other failure after auto-commit was turned off is rolled back. If the
	                // rollback itself throws, the outer catch logs it and shows the same error
	                // dialog.
	                connection.rollback();
	                LOGGER.error("SchemaFactory.dropRepository", e); //$NON-NLS-1$
	                MessageDialogs
	                        .showErrorMessage(Messages
	                                .getString("SchemaFactory.UnableToDropRepository")); //$NON-NLS-1$
	                return;
	            }
	
	        } catch (Exception e) {
	            // Catches failures outside the inner try, such as setAutoCommit or rollback
	            // throwing.
	            LOGGER.error("SchemaFactory.dropRepository", e); //$NON-NLS-1$
	            MessageDialogs
	                    .showErrorMessage(Messages
	                            .getString("SchemaFactory.UnableToDropRepository")); //$NON-NLS-1$
	        }
	    }
	
	    /**
	     * Re-builds all the necessary indexes
	     *
	     * @param connection
	     */
	    public static void enableIndexes(Connection connection) {
	
	        // With a null connection nothing happens and no message is shown.
	        if (connection != null) {
	            try {
	                float schemaVersion = SchemaFactory.schemaVersion(connection);
	
	                // If schema does not exist then show a message
	                if (schemaVersion == 0f) {
	                    MessageDialogs.showMessage(Messages
	                            .getString("SchemaFactory.RepositoryDoesNotExist")); //$NON-NLS-1$
	                } else {
	
	                    // The same index list is used for every repository version. Indexes that
	                    // do not exist in the installed version fail one by one and are only
	                    // logged.
	                    List<String> indexes = getIndexNames();
	
	                    for (String index : indexes) {
	                    	try {
	                        	// Builds statements of the form ALTER INDEX TABLES_PK_IDX REBUILD,
	                        	// one per name.
	                        	PreparedStatement statement = connection
	                                .prepareStatement("ALTER INDEX " //$NON-NLS-1$
	                                        + index + " REBUILD"); //$NON-NLS-1$
	                        	statement.execute();
	                        	statement.close();
	
	                    	} catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.enableIndexes : Index="+
	                        		index+" : Error="+e.getMessage());
		                    }
	                    }
	                }
	
	                // Shown after either branch, so a missing repository produces both the
	                // does-not-exist message and this one. Logged per-index failures do not
	                // suppress it.
	                MessageDialogs
	                        .showMessage(Messages
	                                .getString("SchemaFactory.IndexesRebuilded")); //$NON-NLS-1$
	
	            } catch (Exception e) {
	                // Reached for DifferentVersionException from schemaVersion and for failures
	                // outside the per-index try; no success message follows.
	                LOGGER.error("SchemaFactory.enableIndexes", e); //$NON-NLS-1$
	                MessageDialogs
	                        .showErrorMessage(Messages
	                                .getString("SchemaFactory.EnableIndexesErr")); //$NON-NLS-1$
	                return;
	            }
	
	        }
	
	    }
	    
	    /**
	     * Disables all the necessary indexes
	     *
	     * @param connection
	     */
	    public static void disableIndexes(Connection connection) {
	
	    	// With a null connection nothing happens and no message is shown.
	    	if (connection != null) {
	            try {
	                float schemaVersion = SchemaFactory.schemaVersion(connection);
	
	                // If schema does not exist then show a message
	                if (schemaVersion == 0f) {
	                    MessageDialogs.showMessage(Messages
	                            .getString("SchemaFactory.RepositoryDoesNotExist")); //$NON-NLS-1$
	                } else {
						// Uses the same list as enableIndexes, so a later rebuild covers exactly
						// the indexes disabled here.
						List<String> indexes = getIndexNames();

						for (String index : indexes) {
	                    	try {
	                        	// Builds statements of the form ALTER INDEX TABLES_PK_IDX
	                        	// UNUSABLE; the REBUILD statements in enableIndexes are the
	                        	// counterpart that makes them usable again.
	                        	PreparedStatement statement = connection
	                                .prepareStatement("ALTER INDEX " //$NON-NLS-1$
	                                        + index + " UNUSABLE"); //$NON-NLS-1$
	                        	statement.execute();
	                        	statement.close();
	
	                    	} catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.disableIndexes : Index="+
	                        		index+" : Error="+e.getMessage());
		                    }
	                    }
	                }
	
	                // As in enableIndexes, shown after both branches, including after the
	                // does-not-exist message.
	                MessageDialogs
	                        .showMessage(Messages
	                                .getString("SchemaFactory.IndexesDisabled")); //$NON-NLS-1$
	
	            } catch (Exception e) {
	                // Reached for DifferentVersionException from schemaVersion and for failures
	                // outside the per-index try.
	                LOGGER.error("SchemaFactory.enableIndexes", e); //$NON-NLS-1$
	                MessageDialogs
	                        .showErrorMessage(Messages
	                                .getString("SchemaFactory.DisableIndexesErr")); //$NON-NLS-1$
	                return;
	            }
	
	        }
	
	    }
	
	    /**
	     * Get all created indexes
	     *
	     * @return <code>List</code> list with index names
	     */
	    public static List getIndexNames() {
	        // A fixed list, the same for every version and built anew on each call. Callers put
	        // each name unquoted into ALTER INDEX, so its case does not matter there. A name that
	        // matches no index in the database only makes that one statement fail, which is
	        // logged.
	        List<String> list = new ArrayList<String>();
	
	        list.add("ATTRIBUTES_PK_IDX"); //$NON-NLS-1$
	        list.add("BUSINESS_INFO_PK_IDX"); //$NON-NLS-1$
	        list.add("CHANGE_REQUESTS_PK_IDX"); //$NON-NLS-1$
	        list.add("CHANGE_REQ_ELEMENTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CHANGE_REQ_ELEMENTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("CLASS_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("DMRS_COLL_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("COLUMNS_PK_IDX"); //$NON-NLS-1$
	        list.add("COLUMNS_FK_IDX"); //$NON-NLS-1$
	        list.add("COLUMN_GROUPS_FK_IDX"); //$NON-NLS-1$
	        list.add("COLUMN_UI_FK_IDX"); //$NON-NLS-1$
	        list.add("CONSTR_INDEX_COLUMNS_FK_IDX"); //$NON-NLS-1$
	        list.add("CONTACTS_PK_IDX"); //$NON-NLS-1$
	        list.add("CONTACT_EMAILS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CONTACT_LOCATIONS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CONTACT_RES_LOCATORS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CONTACT_TELEPHONES_FK1_IDX"); //$NON-NLS-1$
	        list.add("CUBES_PK_IDX"); //$NON-NLS-1$
	        list.add("CUBES_FK_IDX"); //$NON-NLS-1$
	        list.add("CUBE_DIMENSIONS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CUBE_DIMENSIONS_FK2_IDX"); //$NON-NLS-1$
	        list.add("DESIGNS_PK_IDX"); //$NON-NLS-1$
	        list.add("DIAGRAMS_PK_IDX"); //$NON-NLS-1$
	        list.add("DIAGRAMS_FK_IDX"); //$NON-NLS-1$
	        list.add("DIAGRAM_ELEMENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("DIAGRAM_ELEMENTS_FK_IDX"); //$NON-NLS-1$
	        list.add("DFD_INFOS_FK1_IDX"); //$NON-NLS-1$
	        list.add("DFD_INFOS_FK2_IDX"); //$NON-NLS-1$
	        list.add("DIMENSIONS_PK_IDX"); //$NON-NLS-1$
	        list.add("DIMENSIONS_FK_IDX"); //$NON-NLS-1$
	        list.add("DIMENSION_CALC_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("DIMENSION_LEVELS_FK_IDX"); //$NON-NLS-1$
            list.add("DISTINCT_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("DOCUMENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("DOCUMENT_ELEMENTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("DOCUMENT_ELEMENTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("DOMAINS_PK_IDX"); //$NON-NLS-1$
	        list.add("DOMAINS_PK1_IDX"); //$NON-NLS-1$
	        list.add("DOMAINS_FK_IDXv1"); //$NON-NLS-1$
	        list.add("DOMAIN_AVT_FK_IDX"); //$NON-NLS-1$
	        list.add("DOMAIN_CHECK_CONSTR_FK_IDX"); //$NON-NLS-1$
	        list.add("DOMAIN_VALUE_RANGES_FK_IDX"); //$NON-NLS-1$
	        list.add("EMAILS_PK_IDX"); //$NON-NLS-1$
	        list.add("ENTITIES_PK_IDX"); //$NON-NLS-1$
	        list.add("ENTITIES_FK_IDX"); //$NON-NLS-1$
	        list.add("ENTITIES_FK_IDXv1"); //$NON-NLS-1$
	        list.add("ENTITYVIEWS_PK_IDX"); //$NON-NLS-1$
	        list.add("ENTITYVIEWS_FK_IDX"); //$NON-NLS-1$
	        list.add("EVENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("EVENTS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("EVENTS_FK_FLOW_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENTS_FK_DIAGRAM_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENT_EXT_DATAS_FK1_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENT_EXT_DATAS_FK2_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENT_FLOWS_FK1_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENT_FLOWS_FK2_IDX"); //$NON-NLS-1$
	        list.add("EXT_DATAS_PK_IDX"); //$NON-NLS-1$
	        list.add("EXT_DATAS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("FACT_ENTITIES_FK_IDX"); //$NON-NLS-1$
	        list.add("FACT_ENTITIES_JOINS_FK_IDX"); //$NON-NLS-1$
	        list.add("FLOWS_PK_IDX"); //$NON-NLS-1$
	        list.add("FLOWS_FK_DIAGRAM_IDX"); //$NON-NLS-1$
	        list.add("FLOW_INFO_STRUCTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("FLOW_INFO_STRUCTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("FOREIGNKEYS_PK_IDX"); //$NON-NLS-1$
	        list.add("FOREIGNKEYS_FK_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHIES_PK_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHIES_FK_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHY_LEVELS_FK1_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHY_LEVELS_FK2_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHY_ROLLUP_LINKS_FK1_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHY_ROLLUP_LINKS_FK2_IDX"); //$NON-NLS-1$
	        list.add("INDEXES_PK_IDX"); //$NON-NLS-1$
	        list.add("INDEXES_FK_IDX"); //$NON-NLS-1$
	        list.add("INFO_STORES_PK_IDX"); //$NON-NLS-1$
	        list.add("INFO_STORES_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("INFO_STRUCTS_PK_IDX"); //$NON-NLS-1$
	        list.add("INFO_STRUCTS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("TASK_PARAMS_PK_IDX"); //$NON-NLS-1$
	        list.add("TASK_PARAMS_FK_TASK_IDX"); //$NON-NLS-1$
	        list.add("TASK_PARAMS_ITEMS_PK_IDX"); //$NON-NLS-1$
	        list.add("TASK_PARAMS_ITEMS_FK_PARS_IDX"); //$NON-NLS-1$
	        list.add("KEYS_PK_IDX"); //$NON-NLS-1$
	        list.add("KEYS_FK_IDX"); //$NON-NLS-1$
	        list.add("KEY_ATTRIBUTES_FK_IDX"); //$NON-NLS-1$
	        list.add("KEY_ELEMENTS_FK_IDX"); //$NON-NLS-1$
	        list.add("LEVELS_PK_IDX"); //$NON-NLS-1$
	        list.add("LEVELS_FK_IDX"); //$NON-NLS-1$
	        list.add("LEVEL_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("LOCATIONS_PK_IDX"); //$NON-NLS-1$
	        list.add("LOGICAL_TO_NATIVE_FK_IDXv1"); //$NON-NLS-1$
	        list.add("LOGICAL_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("DMRS_LARGE_TEXT_PK_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGETS_FK1_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGETS_FK2_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGET_SOURCES_FK1_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGET_SOURCES_FK2_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGET_SOURCES_FK3_IDX"); //$NON-NLS-1$
	        list.add("MEASURES_PK_IDX"); //$NON-NLS-1$
	        list.add("MEASURES_FK_IDX"); //$NON-NLS-1$
	        list.add("MEASURE_AGGR_FUNCS_FK_IDX"); //$NON-NLS-1$
	        list.add("AGGR_FUNC_DIMENSIONS_FK_IDX"); //$NON-NLS-1$
	        list.add("AGGR_FUNC_LEVELS_FK_IDX"); //$NON-NLS-1$
	        list.add("MEASURE_FOLDERS_PK_IDX"); //$NON-NLS-1$
	        list.add("MEASURE_FOLDERS_FK_IDX"); //$NON-NLS-1$
	        list.add("MEASURE_FOLDER_MEAS_FK_IDX"); //$NON-NLS-1$
	        list.add("MODELS_PK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_SUBVIEWS_PK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_SUBVIEWS_FK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_DISPLAYS_PK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_DISPLAYS_FK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_NAMING_OPTIONS_FK_IDX"); //$NON-NLS-1$
	        list.add("NATIVE_TO_LOGICAL_FK_IDXv1"); //$NON-NLS-1$
	        list.add("NOTES_PK_IDX"); //$NON-NLS-1$
	        list.add("NOTES_FK_IDX"); //$NON-NLS-1$
	        list.add("PK_OID_COLUMNS_PK_IDX"); //$NON-NLS-1$
	        list.add("PK_OID_COLUMNS_FK_IDX"); //$NON-NLS-1$
	        list.add("PROCESS_ATTRS_PK_IDX"); //$NON-NLS-1$
	        list.add("PROCESS_ENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("PROCESSES_PK_IDX"); //$NON-NLS-1$
	        list.add("PROCESSES_FK_DIAGRAM_IDX"); //$NON-NLS-1$
	        list.add("RAGGED_HIER_LINKS_PK_IDX"); //$NON-NLS-1$
	        list.add("RAGGED_HIER_LINKS_FK_IDX"); //$NON-NLS-1$
	        list.add("RAGGED_HIER_LINK_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("RDBMS_SITES_PK_IDX"); //$NON-NLS-1$
	        list.add("RECORD_STRUCTS_PK_IDX"); //$NON-NLS-1$
	        list.add("RECORD_STRUCTS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("REC_STRUCT_EXT_DATAS_FK1_IDX"); //$NON-NLS-1$
	        list.add("REC_STRUCT_EXT_DATAS_FK2_IDX"); //$NON-NLS-1$
	        list.add("RELATIONSHIPS_PK_IDX"); //$NON-NLS-1$
	        list.add("RELATIONSHIPS_FK_IDX"); //$NON-NLS-1$
	        list.add("RELATIONSHIPS_FK_IDXv1"); //$NON-NLS-1$
	        list.add("RELATIONSHIPS_FK_IDXv2"); //$NON-NLS-1$
	        list.add("RESOURCE_LOCATORS_PK_IDX"); //$NON-NLS-1$
	        list.add("RESPONSIBLE_PARTIES_PK_IDX"); //$NON-NLS-1$
	        list.add("RES_PARTY_CONTACTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("RES_PARTY_CONTACTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("RES_PARTY_ELEMENTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("RES_PARTY_ELEMENTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("ROLES_PK_IDX"); //$NON-NLS-1$
	        list.add("ROLES_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("ROLE_PROCESSES_FK1_IDX"); //$NON-NLS-1$
	        list.add("ROLE_PROCESSES_FK2_IDX"); //$NON-NLS-1$
	        list.add("ROLLUP_LINKS_PK_IDX"); //$NON-NLS-1$
	        list.add("ROLLUP_LINKS_FK_IDX"); //$NON-NLS-1$
	        list.add("ROLLUP_LINK_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("SLICES_PK_IDX"); //$NON-NLS-1$
	        list.add("SLICES_FK_IDX"); //$NON-NLS-1$
	        list.add("SLICE_DIM_HIER_LEVEL_FK_IDX"); //$NON-NLS-1$
	        list.add("SLICE_MEASURES_FK_IDX"); //$NON-NLS-1$
	        list.add("SPATIAL_COL_DEFINITION_PK_IDX"); //$NON-NLS-1$
	        list.add("SPATIAL_COL_DEFINITION_FK_IDX"); //$NON-NLS-1$
	        list.add("SPATIAL_DIMENSIONS_FK_IDX"); //$NON-NLS-1$
	        list.add("STRUCTURED_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("STRUCT_TYPE_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("STRUCT_TYPE_METHODS_FK_IDX"); //$NON-NLS-1$
	        list.add("STRUCT_TYPE_METHOD_PARS_FK_IDX"); //$NON-NLS-1$
	        list.add("TABLES_PK_IDX"); //$NON-NLS-1$
	        list.add("TABLES_FK_IDX"); //$NON-NLS-1$
	        list.add("TABLES_FK_IDXv1"); //$NON-NLS-1$
	        list.add("TABLEVIEWS_PK_IDX"); //$NON-NLS-1$
	        list.add("TABLEVIEWS_FK_IDX"); //$NON-NLS-1$
	        list.add("TABLE_CONSTRAINTS_FK_IDX"); //$NON-NLS-1$
	        list.add("TABLE_INCLUDE_SCRIPTS_FK_IDX"); //$NON-NLS-1$
	        list.add("TELEPHONES_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_PACKS_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_PACKS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_TASKS_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_TASKS_FK_PACK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_TASK_INFOS_FK1_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_TASK_INFOS_FK2_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_FLOWS_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_FLOWS_FK_TASK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORMS_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORMS_FK_TASK_IDX"); //$NON-NLS-1$
	        list.add("VIEW_COLUMNS_FK_IDX"); //$NON-NLS-1$
	        list.add("VIEW_CONTAINERS_FK_IDX"); //$NON-NLS-1$
	        list.add("VIEW_ORDER_GROUPBY_FK_IDX"); //$NON-NLS-1$
	        list.add("ATTRIBUTES_CONTAINER_OVID_IDX"); //$NON-NLS-1$
	        list.add("MAPPINGS_REL_OBJ_OVID_IDX"); //$NON-NLS-1$
	        list.add("MAPPINGS_LOG_OBJ_OVID_IDX"); //$NON-NLS-1$
	        list.add("VL_DATAELEMENT_OVID_IDX"); //$NON-NLS-1$
	        list.add("AVT_DATAELEMENT_OVID_IDX"); //$NON-NLS-1$
	        list.add("CC_DATAELEMENT_OVID_DX"); //$NON-NLS-1$
	        list.add("PROCESS_ENTS_ENT_IDX"); //$NON-NLS-1$
	        list.add("TABLES_NAME_IDX"); //$NON-NLS-1$
	        list.add("MODELS_NAME_IDX"); //$NON-NLS-1$
	        list.add("GLOSSARIES_OVID_IDX"); //$NON-NLS-1$
	        
	        return list;
	    }
}
