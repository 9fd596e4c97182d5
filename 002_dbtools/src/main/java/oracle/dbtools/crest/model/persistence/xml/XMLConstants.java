/*
 * Declares, in one constants-only interface, the shared string vocabulary: element, attribute and
 * property keys, file extensions, default file names and folder paths, plus the delimiters of an
 * XML CDATA section. It has no methods and holds no state beyond these values; every field is
 * implicitly public, static and final. Nearly all values are literals or concatenations of other
 * constants, which Java treats as compile-time constants and copies into each class that reads
 * them, so an edited value reaches other classes only once they are recompiled. Many differently
 * named constants hold the same string, so comparing strings alone cannot tell them apart.
 */
package oracle.dbtools.crest.model.persistence.xml;

/**
 * A class can implement this interface to use the names without qualifying them, or code can read
 * them as XMLConstants.NAME. Nothing here calls anything, so no call order applies. The only
 * values computed at run time are VALUE_TRUE, VALUE_FALSE and DESIGN_EXTENSIONS, and the JVM sets
 * them when the interface is first initialized.
 */
public interface XMLConstants
{
    /**
     * The field has no public modifier, yet like every interface field it is implicitly public,
     * static and final, so it is exactly as visible as the rest. "UTF-8" is the standard charset
     * name that Java's charset lookup accepts, so it can be passed straight to any API that takes
     * an encoding name.
     */
    static final String ENCODING_UTF8 = "UTF-8";

    //common extentions
    public final static String DESIGN_FILE_EXT = ".dmd";
    public final static String COMPRESSED_DESIGN_FILE_EXT = ".dmdz";
    public final static String OLD_DESIGN_FILE_EXT = ".xml";
    public final static String DESIGN_FILE_EXT_NO_DOT = "dmd";
    public final static String COMPRESSED_DESIGN_FILE_EXT_NO_DOT = "dmdz";
    public final static String OLD_DESIGN_FILE_EXT_NO_DOT = "xml";
    public final static String XML_EXT_NO_DOT = "xml";
    public final static String XML_EXT = ".xml";
    /**
     * Unlike the other dotted extensions, these two have no EXT in their names, yet both still
     * carry the leading dot: ".jar" and ".zip".
     */
    public final static String JAR = ".jar";
    public final static String ZIP = ".zip";
    public final static String CSV_EXT_NO_DOT = "csv";
    public final static String CSV_EXT = ".csv";
    public final static String XMLA_EXT_NO_DOT = "xmla";
    /**
     * "var" is also the value of DATATYPE_VAR and DRCS_VARIABLE, so the same string serves as a
     * file extension and as two unrelated keys.
     */
    public final static String VAR_EXT_NO_DOT = "var";
    public final static String DDL_EXT_NO_DOT = "ddl";
    public final static String DDL_EXT = ".ddl";
    public final static String SQL_EXT_NO_DOT = "sql";
    public final static String SQL_EXT = ".sql";
    public final static String GLOSSARY_EXT_NO_DOT = "glossary";
    public final static String GLOSSARY_EXT = ".glossary";
    /**
     * Six constants hold ".xml": OLD_DESIGN_FILE_EXT, XML_EXT, OBJECT_FILE_EXT, DOMAINS_FILE_EXT,
     * TYPES_FILE_EXT and RDBMS_TYPES_FILE_EXT. The extension alone therefore cannot tell an
     * old-format design file from an object, domain, type or RDBMS-type file. Telling them apart
     * takes more than the extension, such as the base name.
     */
    public final static String OBJECT_FILE_EXT = ".xml";
    public final static String DOMAINS_FILE_EXT = ".xml";
    public final static String TYPES_FILE_EXT = ".xml";
    public final static String TXT_EXT = ".txt";
    public final static String RDBMS_TYPES_FILE_EXT = ".xml";
    
    public static final String OBJECT_ROOT = "metadatadoc";
    public static final String OBJECT_INFORMATION = "object";
    
    public static final String DESIGN_INFORMATION = "design";
    public static final String REQUEST_INFORMATION = "changerequests";
    public static final String DOCUMENTS_INFORMATION = "documents";
    public static final String PARTIES_INFORMATION = "parties";
    public static final String COLUMN_VIEW_INFO = "columnview";
    public static final String CONTAINER =  "container";

    public static final String FUNCTIONAL = "functional";
    
    public static final String MAIN_VIEW_ID = "main_view_id";
    /**
     * "id" is held by four constants: OI_ID, ATTRIBUTE_PARENT_ID, DRCS_ID and RDBMS_LONGNAME.
     * Because they are compile-time constants with one value, any two of them used as case labels
     * in one string switch are duplicate labels and will not compile. String.equals also matches
     * all four at once.
     */
    public static final String OI_ID = "id";
    public static final String PATH_ID = "path_id";
    public static final String REP_OID = "rep_oid";
    public static final String REP_OVID = "rep_ovid";
    public static final String IS_CHECKEDOUT = "is_checkedout";
    public static final String CHECKEDOUT_BY = "checkedout_by";
    public static final String DESIGN_ID = "design_id";
    public static final String PATH_DOMAINS = "domains";
    /**
     * OI_TYPE, ATTRIBUTE_TYPE and DRCS_TYPE all hold "type". The constant named TYPE does not; it
     * holds "sort", so it must not be swapped in for these.
     */
    public static final String OI_TYPE = "type";
    public static final String OI_CLASSIFICATION = "classification";
    public static final String OI_NAME = "name";
    public static final String OI_DESCRIPTION = "description";
    public static final String OI_IN_DBMS = "indbms";
    public static final String OI_GENERATOR = "generator";
    public static final String OI_PROPERTIES = "properties";
    public static final String OI_ATTRIBUTES = "attributes";
    public static final String OI_TARGET_ELEMENT = "targetelement";
    public static final String OI_SLOW_CHANGING_ATTRIBUTE = "slowchangingattribute";
    public static final String OI_FLOW_ID = "flowid";
    public static final String OI_ATTRIBUTE_ID = "attributeid";
    public static final String OI_SOURCES = "sources";
    public static final String OI_HISTORY_ATTRIBUTES = "historyattributes";
    /**
     * The stored value is "alter", not a form of the word change, so a search for "change" in
     * written data finds no key that came from this constant.
     */
    public static final String OI_CHANGE = "alter";
    public static final String OI_COMMENT = "comment";
    public static final String OI_COMMENT_IN_RDBMS = "commentInRDBMS";
    public static final String OI_NOTES = "notes";
    public static final String OI_WHERE = "where";
    public static final String OI_USER_DEFINED = "userDefined";
    public static final String OI_USER_DEFINED_SQL = "userDefinedSQL";
    public static final String OI_GROUP_BY = "groupby";
    public static final String OI_HAVING = "having";
    public static final String OI_ALIAS = "alias";
    public static final String OI_TABLE_ALIAS = "tableAlias";

    public static final String OI_REF_COLUMN = "refcolumn";
    public static final String OI_REF_COLUMN_VIEW = "ref_column_view";
    /**
     * Five constants hold "table": OI_TABLE, INDEX_IN_TABLE, PATH_TABLE, ARC_TABLE and
     * TABLE_PROXY_ELEMENT. The constant named TABLE holds the plural "tables", so it is not
     * interchangeable with these.
     */
    public static final String OI_TABLE = "table";
    public static final String OI_VIEW = "view";

    public static final String OI_EXPRESSION = "expression";
    public static final String OI_DATA_TYPE = "datatype";
    public static final String OI_ENTITY_HIERARCHICAL_PARENT = "parent";

    public static final String OI_INDEXED = "indexed";
    
    public static final String CALCULATED_ATTRIBUTES = "calculated_attributes";
    public static final String SLICE_MAPPINGS = "slice_mappings";
    public static final String MAPPING_ID = "mappingid";
    public static final String CA_EXPRESSION = "ca_expression";

    /**
     * Although its name mentions an index, the value is just "table", identical to OI_TABLE on the
     * lines above.
     */
    public static final String INDEX_IN_TABLE = "table";

    public static final String USER = "user";
    public static final String TIMESTAMP = "timestamp";
    
    public static final String CONTAINS = "contains";
    public static final String CONTAINED = "contained";
    public static final String MEASUREMENTS = "measurements";

    public static final String ORACLE_NAMES = "oracle_names";
    public static final String ORACLE_SHORT_NAME = "oracle_short_name";
    public static final String ORACLE_LONG_NAME = "oracle_long_name";
    public static final String ORACLE_PLURAL_NAME = "oracle_plural_name";
    public static final String NAME_IN_ORACLE_AW = "name_in_oracle_aw";
    
    public static final String ASSOCIATED = "associated";
    public static final String ASSOCIATIONS = "associations";
    public static final String ATTRIBUTE_TABLE = "tableid";
    public static final String ATTRIBUTE_REF_TABLE = "reftableid";
    public static final String ATTRIBUTE_INDEX = "indexid";
    public static final String ATTRIBUTE_FKASSOCIATION = "fkassid";
    public static final String ATTRIBUTE_LOCAL_INDEX = "localindexid";
    /**
     * The value "inherits" does not resemble the constant's name; reading and writing code must
     * both go through this constant for the key to match.
     */
    public static final String ATTRIBUTE_HAS_PARENT = "inherits";
    /**
     * ATTRIBUTE_PARENT_ID holds "id", while ATTRIBUTE_ID further down holds "oid". The naming
     * pattern therefore does not predict the stored key, and the two are not interchangeable.
     */
    public static final String ATTRIBUTE_PARENT_ID = "id";

    public static final String COMPOSITE = "composite";
    public static final String ELEMENT_IMPORTS = "imports";
    public static final String ATTRIBUTE_DESIGN_NAME = "design";
    public static final String ATOMIC = "atomic";
    /**
     * ENTITY_SYNONYM, DOMAIN_SYNONYM, SYNONYM and ATTRIBUTE_SYNONYM all hold "synonym". Only
     * SYNONYM_TO_DISPLAY, "synonym_to_display", differs, so it is the only one of this group that
     * a string comparison can single out.
     */
    public static final String ENTITY_SYNONYM = "synonym";
    public static final String SYNONYM_TO_DISPLAY = "synonym_to_display";
    public static final String ENTITY_SOURCE = "entsource";
    public static final String ENTITY_TYPE = "entitytype";
    public static final String ENTITY_SCOPE = "scope";
    public static final String ENTITY_BASE_ON_STRUCTURED_TYPE = "structuredType";
    public static final String ENTITY_OWNER = "owner";
    public static final String ALLOW_TYPE_SUBSTITUTION = "allow_type_substitution";

    public static final String DOMAIN_SYNONYM = "synonym";
    public static final String SYNONYM = "synonym";
  // AVT values
    public static final String AVT_SORT_ORDER   = "avt_sort_order";
    public static final String AVT_BEGIN_VALUE  = "beginvalue";
    public static final String AVT_END_VALUE    = "endvalue";
    public static final String AVT_DESCRIPTION  = "description";    

    public static final String DOMAIN_DIMENSION = "dimension";

    public static final String ENGINEERING_TASK_STRATEGY = "strategy";
    
    /**
     * These values are camelCase, and String.equals is case-sensitive, so "minVolumes" does not
     * match "minvolumes" or "min_volumes". Code that reads these keys must use the exact spelling
     * here.
     */
    public static final String MIN_VOLUMES = "minVolumes";
    public static final String EXPECTED_VOLUMES = "expectedVolumes";
    public static final String MAX_VOLUMES = "maxVolumes";
    public static final String GROWTH_PERCENT = "growthPercent";
    public static final String GROWTH_TYPE = "growthType";

    public static final String NORMAL_FORM = "normalForm";
    public static final String ADEQUATELY_NORMALIZED = "adequatelyNormalized";
    
    public static final String USE_DEFAULT_COLOR        = "use_default_color";
    public static final String BACKGROUND_COLOR         = "background_color"; 
    public static final String FOREGROUND_COLOR         = "foreground_color";     
    public static final String SPLITTED_TABLE_ID        = "splittedTableID";
    public static final String COLOR                    = "color";
    /**
     * WIDTH and ATTRIBUTE_WIDTH both hold "width". COLOR, "color", is distinct from
     * BACKGROUND_COLOR and FOREGROUND_COLOR, which carry a prefix and an underscore.
     */
    public static final String WIDTH                    = "width";
    
    public static final String READ_ONLY                = "readonly";
    
    public static final String OID_TEXT                 = "oid_text";
    
    public static final String OI_VISIBLE               = "visible";
    public static final String CV_ID                    = "cv_id";
    
    /**
     * Under the XML standard, a CDATA section starts with "<![CDATA[" and ends at the first "]]>".
     * Characters in between are taken literally, so < and & need no escaping there. Text that
     * itself contains "]]>" would close the section early unless it is split across two sections.
     */
    public static final String CDATA_START = "<![CDATA[";
    public static final String CDATA_END = "]]>";

    /**
     * PATH_ values are single segments with no slash. PATH_TABLE "table" and PATH_VIEW "view" are
     * singular, while TABLE and VIEW further down hold "tables" and "views".
     */
    public static final String PATH_TABLE = "table";
    public static final String PATH_VIEW = "view";
    public static final String PATH_FKEY = "foreignkey";
    public static final String PATH_ARC = "arc";
    public static final String PATH_NOTE = "note";
    public static final String PATH_ENTITY = "entity";
    public static final String PATH_RELATION = "relation";
    public static final String PATH_INHERITANCE = "inheritance";
    
    public static final String PATH_DT_DISTINCT_TYPE = "distincttype";
    public static final String PATH_DT_STRUCTURED_TYPE = "structuredtype";
    public static final String PATH_DT_COLLECTION_TYPE = "collectiontype";
    
    public static final String PATH_BI_DOCUMENT = "document";
    public static final String PATH_BI_PARTY = "party";
    public static final String PATH_BI_CONTACT = "contact";
    public static final String PATH_BI_PHONE = "phone";
    public static final String PATH_BI_EMAIL = "email";
    public static final String PATH_BI_LOCATION = "location";
    public static final String PATH_BI_URL = "url";
    
    public static final String PATH_MD_CUBE = "cube";
    public static final String PATH_MD_SLICE = "slice";

    public static final String PATH_MD_SQLTOAW = "sqltoaw";
    
    /**
     * "dimension" is held by both PATH_MD_DIMENSION and DOMAIN_DIMENSION, so the same string is a
     * multidimensional path segment and a domain key.
     */
    public static final String PATH_MD_DIMENSION = "dimension";
    public static final String PATH_MD_HIERARCHY = "hierarchy";
    public static final String PATH_MD_LEVEL = "level";
    public static final String PATH_MD_ROLLUPLINK = "rolluplink";
    public static final String PATH_MD_RAGGEDHLINK = "rhlink";
    public static final String PATH_MD_MEASURE = "measure";
    public static final String PATH_MD_LINK = "link";
    public static final String PATH_MD_SEL_CRITERIA = "selcriteria";
    public static final String PATH_MD_FE_JOINS = "fejoins";
    public static final String PATH_MD_MEASUREFOLDER = "measurefolder";
    
    public static final String PATH_DF_PROCESS = "process";
    public static final String PATH_DF_AGENT = "agent";
    public static final String PATH_DF_STORE = "store";
    public static final String PATH_DF_FLOW = "flow";
    public static final String PATH_DF_EVENT = "event";
    public static final String PATH_DF_EXT_DATA = "extdata";
    public static final String PATH_DF_REC_STRUCTURE = "recordstructure";
    public static final String PATH_DF_INFOSTRUCTURE="infostructure";
    public static final String PATH_DF_ROLE = "role";

    /**
     * PATH_DIAGRAM holds "subviews", the same value as SUBVIEWS_PATH, even though the names
     * differ.
     */
    public static final String PATH_DIAGRAM = "subviews";
    public static final String PATH_SCHEMA = "schema";
    public static final String PATH_RDBMS = "rdbms";
    /**
     * The suffix has no extension and no dot, so a full file name needs one appended: "site" +
     * PATH_RDBMS_FILE_SUFFIX + XML_EXT gives "site_RDBMSSites.xml". DEFAULT_RDBMS_SITES_FILE_NAME
     * "defaultRDBMSSites" has no underscore, so it is not "default" + this suffix, which gives
     * "default_RDBMSSites".
     */
    public static final String PATH_RDBMS_FILE_SUFFIX = "_RDBMSSites";
    
    /**
     * Built from the three constants above, so it holds {".dmd", ".dmdz", ".xml"} in that order.
     * An array is never a compile-time constant, so the JVM creates it once when the interface is
     * initialized, and every reader shares that one instance. Only the reference is final; callers
     * must treat the elements as read-only, since a write would be seen by every reader. The last
     * entry also matches every other ".xml" file.
     */
    public static final String[] DESIGN_EXTENSIONS = new String[] {DESIGN_FILE_EXT, COMPRESSED_DESIGN_FILE_EXT, OLD_DESIGN_FILE_EXT};

    /**
     * These type names start with a capital letter, and String.equals is case-sensitive, so
     * TYPE_NAME_DESIGN "Design" does not equal DESIGN "design".
     */
    public static final String TYPE_NAME_DESIGN = "Design";
    public static final String TYPE_NAME_ENTITY = "Entity";
    public static final String TYPE_NAME_ATTRIBUTE = "Attribute";
    public static final String TYPE_NAME_RELATION = "Relation";
    public static final String TYPE_NAME_TABLE = "Table";
    public static final String TYPE_NAME_COLUMN = "Column";
    public static final String TYPE_NAME_INDEX  = "Index";
    public static final String TYPE_NAME_DOMAIN = "Domain";
    
    /**
     * Three different id keys exist: OBJECT_ID "objectid", OI_ID "id" and ATTRIBUTE_ID "oid". Each
     * must be paired with the one its counterpart code uses.
     */
    public static final String OBJECT_ID = "objectid";
    public static final String CONTAINER_ID = "cid";
    public static final String OBJECT_USES = "uses";
    /**
     * OBJECT_CONTAINS repeats the value of CONTAINS, "contains", so either name yields the same
     * key.
     */
    public static final String OBJECT_CONTAINS = "contains";
    public static final String OBJECT_ORDER_BY = "orderby";
    public static final String OBJECT_CONTAINERS = "containers";
    public static final String OBJECT_REPRESENTS = "represents";
    public static final String OBJECT_CONNECTOR =  "connector";
    public static final String OBJECT_KEY = "key";
    public static final String ATTRIBUTE_PK = "pk";
    public static final String ATTRIBUTE_KEY_STATE = "keystate";
    public static final String ATTRIBUTE_INDEX_STATE = "indexstate";
    public static final String ID_OF_RECOVERED_INTEGRITY_INDEX = "id_of_recovered_integrity_index";
    public static final String ATTRIBUTE_SORT_ORDER = "sortorder";  
    public static final String ATTRIBUTE_ALIAS = "alias";
    public static final String ATTRIBUTE_FILE = "file";
    public static final String ATTRIBUTE_ROLE = "role";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_ID = "oid";
    public static final String ATTRIBUTE_PATH_ID = "pathid";

    public static final String ATTRIBUTE_VIEWID = "viewid";
    public static final String ATTRIBUTE_VIEW_NUMBER = "viewnumber";
    public static final String ATTRIBUTE_TV_GENERATOR_ID = "tv_generator_id";
    public static final String ATTRIBUTE_VIEWID_SOURCE = "viewid_source";
    public static final String ATTRIBUTE_VIEWID_TARGET = "viewid_target";

    /**
     * Five constants hold "name": OI_NAME, ATTRIBUTE_NAME, NAME, DRCS_NAME and KEY. All of them
     * match the same key.
     */
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_SUBVIEW_NAME = "subview_name";
    public static final String ATTRIBUTE_SUBVIEW_VISIBLE = "visible";
    public static final String ATTRIBUTE_FK_CONTAINED = "fk";
    
    public static final String ATTRIBUTE_UNIQUE = "unique";
    public static final String ATTRIBUTE_NULLS_ALLOW = "allownull";
    public static final String ATTRIBUTE_CONSTRAINT_NAME = "constraint_name";
    public static final String ATTRIBUTE_USE_DOMAIN_CONSTRAINTS = "usedomainconstraints";

    public static final String ATTRIBUTE_SYNONYM = "synonym";
    public static final String ATTRIBUTE_CHANGED = "changed";
    public static final String ATTRIBUTE_CREATED = "created";

    public static final String ATTRIBUTE_IS_OID = "is_oid";

    public static final String ATTRIBUTE_PRIORITIZED = "prioritized";

    /**
     * The X and Y inside these four values are upper case ("source_point_X_scale"), unlike the
     * lower-case x and y in the coordinate keys below. Exact-case matching must keep that
     * difference.
     */
    public static final String ATTRIBUTE_SOURCEPOINT_X_SCALE = "source_point_X_scale";
    public static final String ATTRIBUTE_SOURCEPOINT_Y_SCALE = "source_point_Y_scale";
    public static final String ATTRIBUTE_TARGETPOINT_X_SCALE = "target_point_X_scale";
    public static final String ATTRIBUTE_TARGETPOINT_Y_SCALE = "target_point_Y_scale";
    public static final String ATTRIBUTE_X_COORDINATE = "x_coordinate";
    public static final String ATTRIBUTE_Y_COORDINATE = "y_coordinate";
    public static final String ATTRIBUTE_WIDTH = "width";
    public static final String ATTRIBUTE_HEIGHT = "height";
    
    public static final String MARKED_GENERATE = "marked_generate";
    public static final String MARKED_GENERATE_FOR_INDEXES = "marked_generate_for_indexes";
    public static final String STRUCTURED_ATTRIBUTE_ID = "structured_attribute_id"; 
    /**
     * Despite the plural name, the stored value is the short "ref".
     */
    public static final String REFERENCED_OBJECTS = "ref";
    
    public static final String INPUT_PARAMETERS = "input_parameters";
    public static final String OUTPUT_PARAMETERS = "output_parameters";
    public static final String INPUT_PARAMETERS_ID = "input_parameters_id";
    public static final String OUTPUT_PARAMETERS_ID = "output_parameters_id";
    public static final String INOUTPARAMETER = "inout_parameter";
    public static final String SOURCE_STORES = "source_stores";
    public static final String TARGET_STORES = "target_stores";
    public static final String PARAMETERS_MULTIPLICITY = "parameters_multiplicity";

    public static final String VIEW_SYNONYMS = "view_synonyms";
    public static final String VIEW_FKEYS = "view_fkeys";
    public static final String VIEW_SYN_GLOBALS = "synonyms_for_globals";
    public static final String VIEW_FLOWS = "view_flows";
    public static final String VIEW_LINKS = "view_links";
    public static final String VIEW_RELATIONS = "view_relations";
    public static final String VIEW_TYPE_SUBSTITUTIONS = "type_substitutions";
    public static final String TARGETS = "targets";
    public static final String TARGET_REF = "target_reference";

    /**
     * The value "design_part" does not include the "id" that the constant's name ends with.
     */
    public static final String DESIGN_PART_ID = "design_part";
    public static final String PHYSICAL_SUB_VIEW = "physical_sub_view";
    public static final String LOGICAL_SUB_VIEW = "logical_sub_view";
    public static final String DATATYPE_SUB_VIEW = "datatype_sub_view";
    public static final String PHYSICAL_SUB_VIEWS_COLLECTION = "physical_sub_views_collection";
    public static final String LOGICAL_SUB_VIEWS_COLLECTION = "logical_sub_views_collection";
    public static final String DATATYPE_SUB_VIEWS_COLLECTION = "datatype_sub_views_collection";
    
    public static final String SUBORDINATE_DISPLAYS = "subordinate_displays";
    public static final String SUBORDINATE_DISPLAY = "subordinate_display";
    public static final String MAIN_DISPLAY = "main_display";
    public static final String SUB_VIEWS_COLLECTION = "sub_views_collection";
    public static final String EXT_SUB_VIEWS_COLLECTION = "ext_sub_views_collection";

    public static final String SUB_VIEW = "sub_view";
    public static final String MAIN_VIEW = "main_view";
    public static final String SV_TYPE = "sv_type";

    /**
     * USED_DOMAIN_FILES repeats PATH_DOMAINS ("domains"), and DOMAIN_FILE repeats
     * REFERENCED_DOMAIN ("domain").
     */
    public static final String USED_DOMAIN_FILES = "domains";
    public static final String DOMAIN_FILE = "domain";
    
    public static final String TYPES_FILE = "types";
    
    public static final String ENGINEERING_PARAMS = "engineering_params";
    public static final String ENG_SHOW_ENG_INTREE = "show_engineering_intree";
    public static final String ENG_ENGCOORDINATES = "engineer_coordinates";
    public static final String ENG_SHOW_MAPPINGS = "show_mappings";
    public static final String ENG_APPLY_NAMING_STD = "apply_naming_std";
    public static final String ENG_USE_PREF_ABBREVIATION = "use_pref_abbreviation";
    public static final String ENG_DATE_FORMAT = "date_format";
    public static final String ENG_TIMESTAMP_FORMAT = "timestamp_format";
    public static final String ENG_TIMESTAMP_TZ_FORMAT = "timestamp_tz_format";
    public static final String ENG_ENGINEER_GENERATED = "engineer_generated";
    public static final String ENG_DELETE_WITHOUT_ORIGIN = "delete_without_origin";
    
    public static final String SHOULD_BE_OPEN = "should_be_open"; 
    public static final String IS_VISIBLE = "is_visible"; 
    public static final String TOP_LEVEL_DFD_DESIGN = "top_level_dfd_design";
    
    public static final String REFERENCED_DOMAIN = "domain";

    public static final String CONSTRAINT = "constraint";
    public static final String ATTRIBUTE_REFERS_TO = "references";
    /**
     * The value is "disabled", not a form of nullified, so the key must always be reached through
     * this constant.
     */
    public static final String ATTRIBUTE_NULLIFIED = "disabled";  

    public static final String NAME = "name";
    public static final String MODEL = "model";
    /**
     * DESIGN, DESIGN_INFORMATION and ATTRIBUTE_DESIGN_NAME all hold "design".
     */
    public static final String DESIGN = "design";
    public static final String FK_ELEMENT = "foreignkey";
    public static final String POINTS = "points";
    public static final String POINT = "point";
    public static final String LABELS = "labels";
    public static final String MAIN_LABEL = "main_label";
    public static final String ATTRIBUTE_FK_DELETE_RULE = "delrule";

    public static final String AVT = "avt";

    public static final String DESIGNS = "designs";
    /**
     * Segments come in pairs, with the OLD_ variant holding the longer word: OLD_RELATIONAL_PATH
     * "relational" against RELATIONAL_PATH "rel", PATH_OLD_STORAGE "storage" against PATH_STORAGE
     * "phys", and OLD_PROCESS_MODEL_PATH "processmodel" against PROCESS_MODEL_PATH "pm".
     */
    public static final String LOGICAL_PATH = "logical";
    public static final String BUSINESS_INFO_PATH = "businessinfo";
    public static final String OLD_RELATIONAL_PATH = "relational";
    public static final String RELATIONAL_PATH = "rel";
    public static final String PATH_OLD_STORAGE = "storage";
    public static final String PATH_STORAGE = "phys";
    public static final String OLD_PROCESS_MODEL_PATH = "processmodel";
    public static final String PROCESS_MODEL_PATH = "pm";

    public static final String MULTIDIMENSIONAL_PATH = "multidimensional";

    public static final String DATATYPES_PATH = "datatypes";
    public static final String SUBVIEWS_PATH = "subviews";
    
    /**
     * The concatenation evaluates to "processmodel/dataflows". Every part is a constant, so the
     * whole is a compile-time constant joined with a forward slash whatever the platform separator
     * is.
     */
    public static final String OLD_DATAFLOW_PATH = OLD_PROCESS_MODEL_PATH + "/" + "dataflows";
    public static final String SINGLE_DATAFLOW_PATH = "dflows";
    /**
     * The concatenation evaluates to "pm/dflows". SINGLE_DATAFLOW_PATH is only the last segment,
     * so it must not be used where the two-segment path is expected.
     */
    public static final String DATAFLOW_PATH = PROCESS_MODEL_PATH + "/" + SINGLE_DATAFLOW_PATH;

    /**
     * The concatenation evaluates to "processmodel/tansformationpackages", spelled exactly as the
     * literal stands. TRPACKAGE_PATH below evaluates to "pm/tp".
     */
    public static final String OLD_TRPACKAGE_PATH = OLD_PROCESS_MODEL_PATH + "/" + "tansformationpackages";
    public static final String SINGLE_TRPACKAGE_PATH = "tp";
    public static final String TRPACKAGE_PATH = PROCESS_MODEL_PATH + "/" + SINGLE_TRPACKAGE_PATH;
    
    public static final String TR_TASK_PATH = "tt";
    public static final String CHANGE_REQUEST_PATH = "changerequest";

    public static final String TRANSFORMATION_TASK = "transformation_task";

    public static final String SPECIFIC = "specific"; 
    public static final String TABLE_CONSTRAINT = "tableconstraint";
    public static final String ATTRIBUTE_RULE = "rule";
    public static final String DES_OBJ_VERSION = "des_obj_version";
    public static final String IS_PREVIOUS_COLUMN = "is_previous_column";

    /**
     * SYSTEM is capitalized "System", and SYSTEM_TYPES further down holds "System Types" with a
     * space. Both match only with that exact case and spacing.
     */
    public static final String SYSTEM = "System";

    // diagram options
    public static final String COMPACT_DIAGRAM  = "compact_diagram";
    public static final String NOTATION  = "notation";
    public static final String SHOW_NAMES_ONLY = "show_names_only";
    public static final String SHOW_ALL_DETAILS = "show_all_details";
    public static final String SHOW_ELEMENTS = "show_elements";
    public static final String SHOW_DATATYPE = "show_datatype";
    public static final String SHOW_KEYS = "show_keys";
    public static final String AUTO_ROUTE = "auto_route";
    public static final String BOX_IN_BOX = "box_in_box";
    
    public static final String VISIBLE_IN_MAIN_VIEW = "visible_in_main_view";
    public static final String VISIBLE = "visible";
    
    public static final String IMPORTED_ID = "imported_id";
    
    public static final String PROCESS_NUMBER  = "process_number";
    
    public static final String COLUMN_GROUP  = "column_group";
    public static final String COLUMN_GROUP_COLUMN  = "cg_column";

    public static final String NOTE  = "note";
    
    public static final String UPLOAD_DIRECTORY = "upload_directory";
    
    public static final String SYSTEM_TYPES = "System Types";
    
    /**
     * TABLE "tables", VIEW "views" and INDEX "indexes" hold plurals despite singular names. INDEX
     * equals INDEXES.
     */
    public static final String TABLE = "tables";
    public static final String VIEW = "views";
    
    public static final String INDEX = "indexes";
    
    // engineering support
    public static final String ENGINEERINGTASK                 = "engineering";
    /**
     * The value "should" is a single word rather than a description of engineering, so it is
     * reached only through this constant.
     */
    public static final String ATTRIBUTE_SHOULD_ENGINEER       = "should";
    public static final String ENGINEERINGMAP                  = "engmap";
    public static final String ENGINEERINGMAPPING              = "mapping";
    public static final String REFERENCE                       = "reference";
    /**
     * ATTRIBUTE_SOURCE, SOURCE_LABEL and SOURCE all hold "source", and ATTRIBUTE_TARGET and
     * TARGET_LABEL both hold "target". Each set is indistinguishable by value.
     */
    public static final String ATTRIBUTE_SOURCE                = "source";
    public static final String ATTRIBUTE_TARGET                = "target";
    public static final String ATTRIBUTE_MAIN_REFERENCE        = "main";
    public static final String RELATIONAL_DESIGN               = "relational_design";
    public static final String ENG_ATTRIBUTE_ID                = "eng_attribute_id";
    public static final String ENG_ID                          = "eng_id";
    
    public static final String RELATION_CONNECTION             = "connection";
    /**
     * INHERITANCE_CONNECTION equals PATH_INHERITANCE ("inheritance"), and RELATION_ENTITY equals
     * PATH_ENTITY and ARC_ENTITY ("entity").
     */
    public static final String INHERITANCE_CONNECTION          = "inheritance";
    public static final String RELATION_ENDPOINT               = "endpoint";
    public static final String RELATION_ENTITY                 = "entity";
    
    public static final String DATAFLOW_OBJECT                 = "dfobject";
    public static final String MULTIDIMENSIONAL_OBJECT         = "mdobject";
    
    public static final String TARGET_LABEL                    = "target";
    public static final String SOURCE_LABEL                    = "source";
    /**
     * CARDINALITY is stored as the short "card", and MANY_STRING as the plain word "many".
     */
    public static final String CARDINALITY                     = "card";
    public static final String MANY_STRING                     = "many";
   
    public static final String DOMINANT_ROLE = "dominant_role";
    public static final String IDENTIFYING = "identifying";
    public static final String PRIMARY = "primary";
    public static final String IS_PRIMARY = "is_primary";
    public static final String OID_PK_COILUMNS = "oid_pk_columns";
    public static final String OID_IS_PK = "oid_is_pk";
    public static final String SCOPE = "scope";
    public static final String MANDATORY = "mandatory";
    public static final String TRANSFERABLE = "transferable";
    
    public static final String DATATYPE                        = "datatype";
    public static final String DATATYPE_TYPE                   = "dttype";
    public static final String DATATYPE_FIXED                  = "fixed";
    public static final String DATATYPE_VAR                    = "var";
    public static final String DATATYPE_PACKED                 = "packed";
    /**
     * The value is "builtin", not a form of implicit.
     */
    public static final String DATATYPE_IMPLICIT               = "builtin";
    public static final String DATATYPE_DISTINCT               = "distinct";
    public static final String DATATYPE_STRUCTURED             = "structured";
    public static final String DATATYPE_COLLECTION             = "collection";

    public static final String TYPE_SIZE                       = "size";
    public static final String TYPE_PRECISION                  = "precision";
    public static final String TYPE_SCALE                      = "scale";
    public static final String TYPE_LABEL                      = "typename";
    
    public static final String STRUCTURE_TYPE_ELEMENT          = "stelement";

    public static final String LOGICAL_TYPE                    = "logicaltype";
    public static final String MAPPING_RDBMS                   = "mapping";
    public static final String RDBMS                           = "rdbms";

    public static final String RDBMS_TYPE                      = "rdbms_type";
    public static final String MAPPINGS_FOR_RDBMS_TYPE         = "mappings_for_RDBMS_type";
    /**
     * Five constants hold "mapping": ENGINEERINGMAPPING, MAPPING_RDBMS, MAPPING,
     * COMPARE_MAPPING_ELEMENT and MAPPING_PATH.
     */
    public static final String MAPPING                         = "mapping";
    public static final String LOGTYPES                        = "logtypes";
    public static final String NATIVE_TO_LOGICAL_MAPPINGS      = "native_to_logical_mappings";
    //rdbms native types derived
    public static final String UD_NATIVE_DB_TYPES                  = "ud_native_db_types";
    public static final String UD_NATIVE_FOR_DB_TYPE               = "ud_native_for_db_type";
    public static final String UD_NATIVE_KIND                      = "ud_native_kind";
    public static final String HAS_SIZE                            = "has_size";
    public static final String HAS_PRECISION                       = "has_precision";
    public static final String HAS_SCALE                           = "has_scale";

    public static final String UD_DB_TYPE                          = "ud_db_type";

    public static final String LOGICAL_TYPE_PARAMETER          = "parameters";

    
    /**
     * These default names carry no extension, unlike DDLEXCEPTIONS_FILE_NAME, which already ends
     * in ".xml". DEFAULT_TYPES_FILE_NAME repeats TYPES_FILE ("types").
     */
    public static final String DEFAULT_DOMAIN_FILE_NAME        = "defaultdomains";
    public static final String DEFAULT_RDBMS_SITES_FILE_NAME   = "defaultRDBMSSites";
    public static final String DEFAULT_TYPES_FILE_NAME         = "types";
    
    public static final String NATIVE_TYPE                     = "native_type";
    public static final String LOG_TYPE_ID                     = "log_type_id";
    public static final String DEFAULT                         = "default";
    public static final String PRECISION_DEFAULT_VALUE         = "precision_default_value";
    public static final String SIZE_DEFAULT_VALUE              = "size_default_value";
    public static final String SCALE_DEFAULT_VALUE             = "scale_default_value";
    
    /**
     * Several keys in this group reuse general values: DRCS_ID "id", DRCS_NAME "name", DRCS_OBJECT
     * "object", DRCS_TYPE "type" and DRCS_VARIABLE "var".
     */
    public static final String DRCS                            = "dr_custom_scripts";
    public static final String DRCS_SCR                        = "scr";
    public static final String DRCS_ID                         = "id";
    public static final String DRCS_NAME                       = "name";
    public static final String DRCS_OBJECT                     = "object";
    public static final String DRCS_ENGINE                     = "engine";
    public static final String DRCS_SCRIPT                     = "script";
    public static final String DRCS_TYPE                       = "type";
    public static final String DRCS_VARIABLE                   = "var";
    public static final String DRCS_LIB                        = "lib";
    public static final String DRCS_METHODS                    = "methods";
    public static final String DRCS_LIBRARY                    = "library";
    public static final String DRCS_LIBRARIES                  = "custom_libraries";
    public static final String DRCS_TRANSFORMATIONS            = "custom_transformation_scripts";
    public static final String DRCS_VALIDATIONS                = "custom__validation_scripts";
    public static final String DRCS_PURPOSE                    = "purpose";
    public static final String DRCS_METHOD                     = "method";
    public static final String ATTRIBUTE_USE                   = "use";
    public static final String ATTRIBUTE_USE_DOMAIN            = "usedomain";

    public static final String ATTRIBUTE_REF                   = "reference";

    public static final String ATTRIBUTE_SUBTYPE_SUBSTITUTION  = "subtypeSubstitution";
    public static final String ATTRIBUTE_RESTRICTED_SUBSTITUTION = "restricted_substitution";

    public static final String PERMITTED_TYPES                 = "permitted_types";
    
    public static final String SOURCE                          = "source";
    public static final String SOURCE_TYPE                     = "sourcetype";
    public static final String FORMULA_DESC                    = "formula";
    public static final String PREFERRED_ABBREVIATION          = "pref_abbreviation";
    public static final String SHORT_NAME                      = "short_name";
    public static final String ABBREVIATION                    = "abbreviation";
    /**
     * TYPE holds "sort", not "type"; code after the "type" key needs OI_TYPE or ATTRIBUTE_TYPE
     * instead.
     */
    public static final String TYPE                            = "sort";
    public static final String DESC                            = "desc";
    public static final String UNIT                            = "unit";
    public static final String CREATION_TIME                   = "creationTime";
    public static final String EFFECTIVE_TIME                  = "effectiveTime";
    
    public static final String DESIGN_OBJECT                   = "designObject";
    
    //arc
    public static final String ARC_ENTITY                      = "entity";
    public static final String ARC_RELATIONS                   = "relations";
    public static final String ARC_TABLE                       = "table";
    public static final String ARC_FKEYS                       = "fkeys";
    
    // computed columns
    public static final String COLUMN_COMPUTED                      = "computed";
    
    // UI defaults for columns
    public static final String COLUMN_UI_DEFAULTS                   = "ui_defaults";    
    /**
     * The UI-default keys are camelCase ("formDisplayWidth"), whereas the group key above is snake
     * case ("ui_defaults"). Each must be matched with its own case.
     */
    public static final String COLUMN_DEFAULT_LABEL                 = "label";
    public static final String COLUMN_DEFAULT_FORMAT_MASK           = "formatMask";
    public static final String COLUMN_DEFAULT_FORM_DISPLAY_WIDTH    = "formDisplayWidth";
    public static final String COLUMN_DEFAULT_FORM_MAXIMUM_WIDTH    = "formMaximumWidth";
    public static final String COLUMN_DEFAULT_FORM_HEIGHT           = "formHeight";
    public static final String COLUMN_DEFAULT_HELP_TEXT             = "helpText";
    
    public static final String COLUMN_DEFAULT_READ_ONLY             = "readOnly";
    public static final String COLUMN_DEFAULT_DISPLAYED_ON_REPORTS  = "displayedOnReports";
    public static final String COLUMN_DEFAULT_DISPLAYED_ON_FORMS    = "displayedOnForms";
    public static final String COLUMN_DEFAULT_DISPLAY_AS            = "displayAs";
    
    
    public static final String COLUMN_SECURITY                      = "security";
    public static final String COLUMN_CONTAINS_PII                  = "containsPII";
    public static final String COLUMN_CONTAINS_SENSITIVE_INFORMATION = "containsSensitiveInformation";
    public static final String COLUMN_MASK_DATA                     = "maskData";
    
    //identity support
    public static final String AUTO_INCREMENT                  = "auto_increment";         
    /**
     * These identity keys all use lower snake case, so "auto_increment" and
     * "auto_increment_column" differ only by the suffix.
     */
    public static final String AUTO_INCREMENT_COLUMN           = "auto_increment_column";  
    public static final String IDENTITY_COLUMN                 = "identity_column";        
    public static final String GENERATE_ALWAYS                 = "generate_always";        
    //  starting number
    public static final String START_WITH                      = "start_with";             
    // incrementation value 
    public static final String INCREMENT_BY                     = "increment_by";           

    // Minimum value for the sequence
    public static final String MIN_VALUE                       = "min_value";              
    // Maximum value for the sequence
    public static final String MAX_VALUE                       = "max_value";              
    // Cycle sequence at the max/min value
    public static final String CYCLE                           = "cycle";                  
    // Disables cache for this sequence
    public static final String DISABLE_CACHE                   = "disable_cache";          

    // This attribute holds cache value
    public static final String CACHE                           = "cache";                  
    // Specifies if sequence numbers should be generated in the exact order of the requests
    public static final String ORDER                           = "order";                  
    // Sequence name
    public static final String SEQUENCE_NAME                   = "sequence_name";          
    // Trigger name
    public static final String TRIGGER_NAME                    = "trigger_name";           
    // Whether a trigger is generated
    public static final String GENERATE_TRIGGER                = "generate_trigger";       
   
    public static final String GRAPH_INFO                      = "graphical";

    public static final String PARAMETER                       = "parameter";
    /**
     * KEY holds "name", the same value as NAME, so a lookup through either constant reaches the
     * same entry.
     */
    public static final String KEY                             = "name";
    public static final String VALUE                           = "value";
    public static final String VIEW_TYPE                       = "viewtype";

    /**
     * VERSION and RDBMS_VERSION both hold "version".
     */
    public static final String VERSION                         = "version";
    public static final String REASON                          = "reason";
    public static final String STATUS                          = "status";
    public static final String COMPLETED                       = "completed";
    public static final String REQUEST_DATE                    = "requestDate";
    public static final String COMPLETION_DATE                 = "completionDate";
    public static final String IMPL_NOTE                       = "implNote";
    
    public static final String RDBMS_MANUFACTURER              = "manufacturer";
    public static final String RDBMS_PRODUCT                   = "product";
    public static final String RDBMS_VERSION                   = "version";
    public static final String STORAGE_DESIGN_CLASS            = "sdclass";

    /**
     * RDBMS_LONGNAME holds "id", not a name-like word, and RDBMS_SITE and SITE_FILENAME both hold
     * "site".
     */
    public static final String RDBMS_LONGNAME                      = "id";
    public static final String RDBMS_SITE                      = "site";
    public static final String SITE_FILENAME                   = "site";
    public static final String STORAGE_OBJECTS                 = "storage_objects";
    public static final String STORAGE_OBJECT                  = "storage_object";

    /**
     * "defaultRDBMSSite" differs from DEFAULT_RDBMS_SITES_FILE_NAME "defaultRDBMSSites" only by
     * the trailing s, so a mistyped constant still compiles.
     */
    public static final String  DEFAULT_RDBMS_SITE = "defaultRDBMSSite";
    
    
    public static final String STORAGE_DESIGN_ROOT              = "storagedesign";
    public static final String TABLE_PROXY_ELEMENT             = "table";
    public static final String OWNER_PARAMETER                 = "owner";
    public static final String DATABASE_PARAMETER               = "db";
    public static final String TABLESPACE_PARAMETER            = "tabspace";
    
    public static final String EMBEDDED_OBJECT_SET = "embeddedset";
    public static final String EMBEDDED_OBJECT     = "embedded";
    public static final String STORAGE_DESIGN_VERSION = "stdes_version";
    
    
    /**
     * String.valueOf(true) gives "true", and String.valueOf(false) gives "false". A method call is
     * not a constant expression, so these two are set when the interface is initialized, are not
     * copied into other classes, and cannot be switch case labels. String.equals against "TRUE"
     * fails, while Boolean.parseBoolean ignores case.
     */
    public static final String VALUE_TRUE                       = String.valueOf(true);
    public static final String VALUE_FALSE                      = String.valueOf(false);
    
    public static final String MEMENTO                         = "memento";
       
    public static final String EXTEDED_MAP                     = "extendedmap";
    public static final String MAPPINGS                        = "mappings";
    /**
     * Assigned from MAPPING, so it holds "mapping". Being a constant expression, it follows any
     * change to MAPPING once readers are recompiled.
     */
    public static final String MAPPING_PATH                   = MAPPING;
    
    //   storage design db object id related
    public static final String EXT_MAPPING = "extmapping";

    /**
     * The owner keys share the dotted prefix "owner.", except OWNER_CONTAINER_ID, which uses
     * underscores ("owner_container_id"). A test for the prefix "owner." therefore misses it.
     */
    public static final String OWNER_ID = "owner.id";
    public static final String OWNER_REP_OID = "owner.repoid";
    public static final String OWNER_TYPE = "owner.type";
    public static final String OWNER_NAME = "owner.name";
    public static final String OWNER_DP_ID = "owner.design.id";
    public static final String OWNER_DP_NAME = "owner.design.name";
    public static final String OWNER_CONTAINER_ID = "owner_container_id";
    
    public static final String TARGET_ID = "target.id";
    /**
     * Likewise, TARGET_CONTAINER_ID is "target_container_id" with underscores, while the other
     * target keys start with "target.".
     */
    public static final String TARGET_CONTAINER_ID = "target_container_id";
    public static final String TARGET_REP_OID = "target.repoid";
    public static final String TARGET_TYPE = "target.type";
    public static final String TARGET_NAME = "target.name";
    
    public static final String TARGET_DP_ID = "target.design.id";
    public static final String TARGET_DP_NAME = "target.design.name";
    
    public static final String DELETED_ID = "deleted_id";    
    public static final String RECREATED_CONTAINER_ID = "recreated_container_id";
    
    public static final String REAL_SOURCE_ENTITY_ID = "real_source_entity_id";
    public static final String REAL_TARGET_ENTITY_ID = "real_target_entity_id";

    // there are flags for entity:
    public static final String FW_ENGINEER = "fw_engineer";
    public static final String REV_ENGINEER = "rev_engineer";
    
    /**
     * COLUMNS, ATTRIBUTES, KEYS and INDEXES are plurals. ATTRIBUTES repeats OI_ATTRIBUTES, and
     * INDEXES repeats INDEX.
     */
    public static final String COLUMNS = "columns";
    public static final String ATTRIBUTES = "attributes";
    public static final String KEYS = "keys";
    public static final String INDEXES = "indexes";
    public static final String KEYS_AND_INDEXES = "keys_and_indexes";
    public static final String CONT_ID = "cont_id";

    //DDL scripts:
    public static final String INHERITANCE_TYPE = "inheritance_type";
    /**
     * The hook keys are camelCase ("beforeDrop"), while INHERITANCE_TYPE and INCLUDE_IN_DDL around
     * them use snake case.
     */
    public static final String BEFORE_DROP = "beforeDrop";
    public static final String BEFORE_CREATE = "beforeCreate";
    public static final String BEFORE_ALTER = "beforeAlter";
    public static final String AFTER_CREATE = "afterCreate";
    public static final String AFTER_ALTER = "afterAlter";
    public static final String INCLUDE_IN_DDL = "include_in_ddl";
    public static final String END_OF_SCRIPT = "endOfScript";
    
    // spatial
    public static final String SPATIAL_TABLE = "spatial_table";
    public static final String SPATIAL_COLUMN = "spatial_column";
    public static final String SPATIAL_FUNCTION = "spatial_function";
    public static final String SPATIAL_FUNC_EXPRESSION = "spatial_func_expression";
    public static final String SPATIAL_SRID = "spatial_srid";
    public static final String SPATIAL_INDEX = "spatial_index";
    public static final String SPATIAL_TABLE_DIMENSIONS = "spatial_table_dimensions";
    public static final String SPATIAL_TABLE_DIMENSION = "spatial_table_dimension";
    /**
     * LOW_BOUNDARY and UPPER_BOUNDARY are separate keys, and TOLERANCE is the single word
     * "tolerance".
     */
    public static final String LOW_BOUNDARY = "low_boundary";
    public static final String UPPER_BOUNDARY = "upper_boundary";
    public static final String TOLERANCE = "tolerance";
    
    public static final String LAYER_GTYPE = "layer_gtype";
    public static final String GEODETIC = "geodetic";
    public static final String SDO_INDX_DIMS = "sdo_indx_dims";
    public static final String SPATIAL_DEFINITION = "spatial_definition";
    public static final String DIAGRAM_VIEWS = "diagram_views";
    public static final String DIAGRAM_VIEW = "diagram_view";
    public static final String DPV_ID = "dpv_id";
    public static final String DPV_NAME = "dpv_name";

    public static final String FONTS = "fonts";
    public static final String FONT_OBJECT = "font_object";
    public static final String FONT_OBJECT_TYPE = "fo_type";
    public static final String FONT_NAME = "font_name";
    public static final String FONT_STYLE = "font_style";
    public static final String FONT_SIZE = "font_size";
    public static final String FONT_COLOR = "font_color";

    public static final String NAMING_OPTIONS = "naming_options";
    public static final String MODEL_OPTIONS = "model_options";
    public static final String NAMING_OPTION = "naming_option";
    public static final String CLASS_NAME = "class_name";
    public static final String MAX_NAME_LENGTH = "max_name_length";
    public static final String CASE_TYPE = "case_type";
    public static final String VALID_CHARACTERS = "valid_characters";
    public static final String ALL_VALID = "all_valid";
    
    public static final String ENG_COMPARE = "eng_compare";
    public static final String ENTITY_TABLE = "entity_table";
    public static final String ATTRIBUTE_COLUMN = "attribute_column";
    public static final String KEY_INDEX = "key_index";
    public static final String RELATION_FK = "relation_fk";
    
    public static final String ENTITYVIEW_VIEW = "entityview_view";
    /**
     * SELECTED, DDLEXCEPTIONS_SELECTED and COMPARE_MAPPING_SELECTED all hold "selected".
     */
    public static final String SELECTED = "selected";
    
    public static final String PROPERTY = "property";
    public static final String SHOW_SEL_PROP_ONLY = "show_sel_prop_only";
    public static final String NOT_APPLY_FOR_NEW_OBJECTS = "not_apply_for_new_objects";
    public static final String EXCLUDE_FROM_TREE = "exclude_from_tree";
    
    /**
     * The file name is a full literal with its extension, equal to DDLEXCEPTIONS + XML_EXT but not
     * built from them, so editing either side does not update the other.
     */
    public static final String DDLEXCEPTIONS_FILE_NAME = "ddlexceptions.xml";
    public static final String DDLEXCEPTIONS = "ddlexceptions";
    public static final String DDLEXCEPTION_ELEMENT = "ddlexception";
    public static final String DDLEXCEPTIONS_NUMBER = "number";
    public static final String DDLEXCEPTIONS_DESCRIPTION = "description";
    public static final String DDLEXCEPTIONS_SELECTED = "selected";
    
    /**
     * The same holds here: "comparemapping.xml" equals COMPARE_MAPPING_ELEMENTS + XML_EXT only
     * because the literals agree.
     */
    public static final String COMPARE_MAPPING_FILE_NAME    = "comparemapping.xml";
    public static final String COMPARE_MAPPING_ELEMENTS     = "comparemapping";
    public static final String COMPARE_MAPPING_ELEMENT      = "mapping";
    public static final String COMPARE_MAPPING_SOURCE_PARENT = "sourceparent";
    public static final String COMPARE_MAPPING_TARGET_PARENT = "targetparent";
    public static final String COMPARE_MAPPING_SOURCE_OBJECT = "sourceobject";
    public static final String COMPARE_MAPPING_TARGET_OBJECT = "targetobject";
    public static final String COMPARE_MAPPING_SELECTED      = "selected";
    
    // merge conflicts
    public static final String MERGE_CONFLICTS = "merge_conflicts";
    public static final String MERGE_CONFLICT = "merge_conflict";
    /**
     * MERGE_CONFLICT_PATH and DELETED_FILE_PATH both hold "path".
     */
    public static final String MERGE_CONFLICT_PATH = "path";
    public static final String MERGE_CONFLICT_LOCAL_EXT = "local_version_extension";
    public static final String MERGE_CONFLICT_REMOTE_EXT = "remote_version_extension";
    public static final String MERGE_CONFLICT_TEXT_STATUS = "text_status";
    public static final String MERGE_CONFLICT_PROPERTY_STATUS = "property_status";    
    
    // deleted files
    public static final String DELETED_FILES = "deleted_files";
    public static final String DELETED_FILE = "deleted_file";
    public static final String DELETED_FILE_PATH = "path";
    /**
     * DELETED_FILE_URL repeats PATH_BI_URL ("url").
     */
    public static final String DELETED_FILE_URL = "url";
    public static final String DELETED_FILE_REVISION = "revision";
}
