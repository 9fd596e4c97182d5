package oracle.dbtools.crest.exports.reports;

import java.util.ArrayList;
import java.util.List;

public class SchemaFactory {
	
	/**
	 * Defaults to repository version 1.6, so callers without a version get the newest and largest
	 * list in this class.
	 */
	public static List getTableNames() {
		return getTableNames(1.6f);
	}
	
	// Repository table names for the given repository version; unknown versions give an empty list.
	public static List getTableNames(float repVersion) {
		// A fresh mutable list is built on every call, so callers may sort or edit the result
		// without affecting later calls.
		List list = new ArrayList();
		
		// The version test is exact float equality against the literals 1.6f, 1.5f and 0.1f. A
		// computed or parsed value that differs in its last bit, such as 1.6000001f, matches no
		// branch and yields an empty list. Pass values that were written as these same float
		// literals.
		if (repVersion == 1.6f) { 
		    // Names keep their mixed case exactly as written, for example "DMRS_Designs" next to
		    // "DMRS_MODELS". Any case-sensitive comparison against catalog names depends on this
		    // spelling.
		    list.add("DMRS_Designs"); 
		    list.add("DMRS_MODELS"); 
		    list.add("DMRS_MODEL_SUBVIEWS");  
		    list.add("DMRS_MODEL_DISPLAYS");	    
		    // Compared with the 1.5 branch, this one adds, among others, the aggregate function,
		    // business info, change request, contact and cube tables. The 1.6 entries also include
		    // "DMRS_DYNAMIC_PROPERTIES" at the end.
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
		    // In this branch "DMRS_COLUMN_GROUPS" sits before "DMRS_Column_UI". The 1.5 and 0.1
		    // branches place it after "DMRS_TABLES". Callers that rely on list order get a
		    // different order per version.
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
		    // Each branch should list a name once. Adding a name twice here would make it appear
		    // twice in the returned list, because a List keeps duplicates.
		    list.add("DMRS_DYNAMIC_PROPERTIES");
		    
		}else if (repVersion == 1.5f) {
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
		
		// An unmatched version falls through every branch and returns the empty list, never null.
		return list;
	}
	
	/**
	 * Defaults to repository version 1.6, the same as getTableNames().
	 */
	public static List getViewNames() {
		return getViewNames(1.6f);
	}
}
