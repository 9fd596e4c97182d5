/*
 * Maps integer component codes to XPath strings that locate elements in an XML description of a
 * database object, where every element is in the sxml namespace. The integer constants are the
 * keys, and private string constants are joined into absolute paths rooted at /sxml:<OBJECT> or
 * relative paths starting with sxml:. The static lookup methods pick a path by object type, table
 * type and organization, index type, or partitioning type through nested switches, and most return
 * null when no branch matches. getSegmentAttributePath sends partitioned and global temporary
 * tables to partition-default paths and all other tables to getXPathForTable. Every field is
 * static final and no method keeps state, so calls can come in any order.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * This class defines constants for xml elements and attributes.
 */
public class SXMLXpaths
{
    /* Integer constants for components in the object model */

    /** Common */
    public static final int NAME                                = 1;
    public static final int SCHEMA                              = 2;
    public static final int TABLESPACE                          = 3;
    /** Table */
    public static final int COLUMNS                             = 4;
    public static final int CHECK_CONSTRAINTS                   = 5;
    public static final int PRIMARY_CONSTRAINTS                 = 6;
    public static final int UNIQUE_CONSTRAINTS                  = 7;
    public static final int FOREIGN_CONSTRAINTS                 = 8;
    /**
     * TABLE_RELATIONAL, TABLE_OBJECT and TABLE_XML play two roles. Under getXPath object type 0
     * they are attributes that return the table-kind element, such as
     * "/sxml:TABLE/sxml:OBJECT_TABLE". In getXPathForTable and the segment methods they are the
     * tableType or tType selector that chooses which table-kind subtree a path runs through.
     */
    public static final int TABLE_RELATIONAL                    = 9;
    public static final int TABLE_OBJECT                        = 10;
    public static final int TABLE_XML                           = 11;
    /**
     * TABLE_HEAP_TABLE and TABLE_IOT_TABLE, together with TABLE_CLUSTER_TABLE (65), are the
     * organization codes matched against tableOrg and oType. When passed as the attribute of
     * getXPathForTable they return the organization element itself, for example
     * "/sxml:TABLE/sxml:RELATIONAL_TABLE/sxml:PHYSICAL_PROPERTIES/sxml:HEAP_TABLE".
     */
    public static final int TABLE_HEAP_TABLE                    = 12;
    public static final int TABLE_IOT_TABLE                     = 13;
    public static final int TABLE_IOT_TABLESPACE                = 14;
    /**
     * COLUMN_LIST_NAMES and the REFERENCES_* codes are resolved only by getRelativePath. Their
     * paths start at a constraint or index node and reach its column names or the foreign key's
     * referenced object.
     */
    public static final int COLUMN_LIST_NAMES                   = 15;
    public static final int REFERENCES_SCHEMA                   = 16;
    public static final int REFERENCES_NAME                     = 17;
    public static final int REFERENCES_COLUMN_LIST_NAMES        = 18;
    public static final int INDEX_TABLE                         = 19;
    public static final int INDEX_CLUSTER                       = 20;
    public static final int INDEX_BITMAP_JOIN                   = 21;
    public static final int INDEX_UNIQUE                        = 22;
    public static final int INDEX_BITMAP                        = 23;
    public static final int ON_SCHEMA                           = 24;
    public static final int ON_TABLE                            = 25;
    /**
     * As attributes of getXPathForTable, the three *_PARTITIONED codes select the partitioning
     * element of a table. As pType values in getDefaultSegmentAttributePath they pick the
     * partitioning element that the default physical properties sit under. Any pType other than 0
     * makes getSegmentAttributePath treat the table as partitioned.
     */
    public static final int RANGE_PARTITIONED                   = 26;
    public static final int HASH_PARTITIONED                    = 27;
    public static final int LIST_PARTITIONED                    = 28;
    /**
     * As a pType, HASH_SUBPARTITIONED (29) and LIST_SUBPARTITIONED (30) both lead to
     * RANGE_PARTITIONING in getDefaultSegmentAttributePath. In getRelativePath they select the
     * hash or list subpartitioning element. RANGE_HASH and RANGE_LIST further down reuse exactly
     * these two values.
     */
    public static final int HASH_SUBPARTITIONED                 = 29;
    public static final int LIST_SUBPARTITIONED                 = 30;
    /**
     * The *_PARTITIONS codes differ from *_PARTITIONED. They return patterns that end at
     * PARTITION_LIST_ITEM, so they match every partition entry instead of the single partitioning
     * element.
     */
    public static final int RANGE_PARTITIONS                    = 31;
    public static final int HASH_PARTITIONS                     = 32;
    public static final int LIST_PARTITIONS                     = 33;
    public static final int HASH_SUBPARTITIONS                  = 34;
    public static final int LIST_SUBPARTITIONS                  = 35;
    /**
     * These codes are resolved only by getRelativePath, from a partition node:
     * PARTITION_TABLESPACE reaches "sxml:SEGMENT_ATTRIBUTES/sxml:TABLESPACE", while
     * SUBPARTITION_TABLESPACE reaches a bare "sxml:TABLESPACE".
     */
    public static final int PARTITION_TABLESPACE                = 36;
    public static final int PARTITION_HEAP_TABLESPACE           = 37;
    public static final int PARTITION_IOT_TABLESPACE            = 38;
    public static final int SUBPARTITION_TABLESPACE             = 39;
    public static final int SUBPARTITIONS                       = 40;
    /**
     * Only getXPathForIndex uses these index partitioning codes, and only for INDEX_TABLE.
     * LOCAL_PARTITIONING_LIST_ITEM also accepts INDEX_BITMAP_JOIN. Any other index type gives null
     * plus a console message.
     */
    public static final int GLOBAL_HASH_PARTITIONED             = 41;
    public static final int GLOBAL_RANGE_PARTITIONED            = 42;
    public static final int LOCAL_PARTITIONING_LIST_ITEM        = 43;
    /**
     * When tType is TABLE_GLOBAL_TEMP, getSegmentAttributePath takes the partition-default branch
     * even if pType is 0. As an attribute under getXPath object type 0, the same code returns
     * "/sxml:TABLE/sxml:GLOBAL_TEMPORARY".
     */
    public static final int TABLE_GLOBAL_TEMP                   = 44;
    /** User */
    public static final int DEFAULT_TABLESPACE                  = 45;
    public static final int TEMPORARY_TABLESPACE                = 46;
    public static final int PROFILE                             = 47;
    /** Partitions */
    public static final int CONDITION                           = 48;
    /** Columns */
    public static final int DATATYPE                            = 49;
    public static final int LENGTH                              = 50;
    public static final int SCALE                               = 51;
    public static final int PRECISION                           = 52;
    public static final int NOTNULL                             = 53;
    public static final int COLUMN_LIST_ITEMS                   = 54;
    public static final int DEFAULT                             = 55;
    /** Trigger */
    public static final int TRIGGER_TIMING                      = 56;
    public static final int TRIGGER_DML_EVENT                   = 57;
    public static final int TRIGGER_DML_EVENT_SCHEMA            = 58;
    public static final int TRIGGER_DML_EVENT_NAME              = 59;
    public static final int TRIGGER_DDL_EVENT                   = 60;
    public static final int TRIGGER_DDL_EVENT_SCHEMA            = 61;
    public static final int TRIGGER_DDL_EVENT_DATABASE          = 62;
    public static final int TRIGGER_DATABASE_EVENT              = 63;
    /** Materialized View */
    public static final int ON_PREBUILT_TABLE                   = 64;
    /** Table */
    public static final int TABLE_CLUSTER_TABLE                 = 65;
    /** Type */
    public static final int TYPE                                = 66;
    public static final int TYPENAME                            = 67;
    public static final int TYPESCHEMA                          = 68;
    /** Cluster */
    public static final int CLUSTER_SCHEMA                      = 69;
    public static final int CLUSTER_NAME                        = 70;
    public static final int HASHKEYS                            = 71;
    /** Table */
    public static final int TABLE_EXTERNAL_TABLE                = 72;
    /**
     * NOT_NULL_CONSTRAINTS returns the NOT_NULL child of every column list item, and exists only
     * for relational and object tables. OBJECT_COMMENT and COLUMN_COMMENT resolve under a COMMENTS
     * element for tables, views and materialized views in getXPath.
     */
    public static final int NOT_NULL_CONSTRAINTS                = 73;
    public static final int TYPE_PROPERTIES                     = 74;
    public static final int OBJECT_COMMENT                      = 75;
    public static final int COLUMN_COMMENT                      = 76;
    /** Types */
    public static final int VALUES                              = 77;
    /**
     * RANGE_LIST equals LIST_SUBPARTITIONED (30) and RANGE_HASH equals HASH_SUBPARTITIONED (29),
     * so each pair lands in the same switch case. Java rejects two case labels with one value in a
     * single switch, so only one name of each pair can be written there. Example:
     * getRelativePath(RANGE_LIST) hits the LIST_SUBPARTITIONED case and returns
     * "sxml:LIST_SUBPARTITIONING".
     */
    public static final int RANGE_LIST                          = 30;
    public static final int RANGE_HASH                          = 29;
    /**
     * The composite codes are read two ways. In getRelativePath the second word picks the
     * subpartitioning element. In getDefaultSegmentAttributePath the first word picks the
     * partitioning element. Example: LIST_HASH (81) gives "sxml:HASH_SUBPARTITIONING" from
     * getRelativePath and a LIST_PARTITIONING default path.
     */
    public static final int RANGE_RANGE                         = 78;
    public static final int LIST_LIST                           = 79;
    public static final int LIST_RANGE                          = 80;
    public static final int LIST_HASH                           = 81;
    /**
     * For LOB_PROP, getXPathForTable returns the LOB_PROPERTIES of every column item under
     * COLUMN_PROPERTIES. getRelativePath turns PARTITION_LOB_PROPERTIES into the matching steps
     * without the table prefix.
     */
    public static final int LOB_PROP                            = 82;
    public static final int PARTITION_LOB_PROPERTIES            = 83;
    /**
     * ON_DELETE and PCTTHRESHOLD share the value 84, so each switch can label only one of them and
     * answers both. For example, getRelativePath(PCTTHRESHOLD) returns
     * "sxml:REFERENCES/sxml:ON_DELETE", and getXPathForTable(ON_DELETE, TABLE_RELATIONAL, x)
     * returns the index-organized PCTTHRESHOLD path.
     */
    public static final int ON_DELETE                           = 84;
    public static final int PCTTHRESHOLD                        = 84;
    /**
     * OVERFLOW, STORAGE, SEGMENT, COMPRESS and PARALLEL are shared by the table, index,
     * default-segment and relative-segment methods. The element each one reaches depends on the
     * method; for instance, COMPRESS becomes KEYCOMPRESS for indexes.
     */
    public static final int OVERFLOW                            = 85;
    public static final int STORAGE                             = 86;
    public static final int SEGMENT                             = 87;
    public static final int COMPRESS                            = 88;
    public static final int PARALLEL                            = 89;
    /** Tablespace */
    public static final int EXT_MGMT_TYPE                       = 90;
    public static final int EXT_ALLOCATION_TYPE                 = 91;
    public static final int SEGMENT_MGMT                        = 92;
    public static final int UNIFORM_EXTENT_SIZE                 = 93;
    public static final int DATAFILE_LIST_ITEM                  = 94;
    /** Table */
    public static final int ROW_MOVEMENT                        = 95;
    public static final int TABLE_PROP                          = 96;
    /** Trigger */
    public static final int TRIGGER_DISABLE                     = 97;
    /** Index */
    public static final int INDEX_SCHEMA                        = 98;
    public static final int INDEX_NAME                          = 99;
    /** Table */
    public static final int OBJTBL_OF_TYPE_SCHEMA               = 100;
    public static final int OBJTBL_OF_TYPE_NAME                 = 101;
    /** Index */
    public static final int INDEX_DOMAIN                        = 102;

    /*String constants for components in the object model.*/

    /** Namespace */
    static final String NS_PREFIX                              = "sxml:";
    static final String SEP                                    = "/sxml:";

    /** Object types */
    private static final String CLUSTER_TYPE                            = "CLUSTER";
    private static final String DB_LINK_TYPE                            = "DB_LINK";
    private static final String INDEX_TYPE                              = "INDEX";
    private static final String MATERIALIZED_VIEW_TYPE                  = "MATERIALIZED_VIEW";
    private static final String MATERIALIZED_VIEW_LOG_TYPE              = "MATERIALIZED_VIEW_LOG";
    private static final String ROLE_TYPE                               = "ROLE";
    private static final String SEQUENCE_TYPE                           = "SEQUENCE";
    private static final String SYNONYM_TYPE                            = "SYNONYM";
    private static final String TABLE_TYPE                              = "TABLE";
    private static final String TABLESPACE_TYPE                         = "TABLESPACE";
    private static final String TRIGGER_TYPE                            = "TRIGGER";
    private static final String USER_TYPE                               = "USER";
    private static final String VIEW_TYPE                               = "VIEW";

    /** Common table attributes */
    public static final String NAME_ATT                        = "NAME";
    public static final String DATATYPE_ATT                    = "DATATYPE";
    public static final String LENGTH_ATT                      = "LENGTH";
    public static final String SCALE_ATT                       = "SCALE";
    public static final String PRECISION_ATT                   = "PRECISION";
    public static final String DEFAULT_ATT                     = "DEFAULT";
    /**
     * NOTNULL_ATT already contains a separator, so it is two steps: "NOTNULL/sxml:ENABLE".
     * Prefixing it with sxml: makes the whole thing relative.
     */
    public static final String NOTNULL_ATT                     = "NOTNULL" + SEP + "ENABLE";
    public static final String SCHEMA_ATT                      = "SCHEMA";
    private static final String DATABASE_ATT                            = "DATABASE";
    private static final String SEGMENT_ATTRIBUTES                      = "SEGMENT_ATTRIBUTES";
    public static final String TABLESPACE_ATT                  = "TABLESPACE";
    /**
     * The public name COLUMN_LIST stands for the element text "COL_LIST". The same holds for
     * COLUMN_LIST_ITEM and "COL_LIST_ITEM".
     */
    public static final String COLUMN_LIST                     = "COL_LIST";
    public static final String COLUMN_LIST_ITEM                = "COL_LIST_ITEM";
    private static final String DEFAULT_TABLESPACE_ATT                  = "DEFAULT_TABLESPACE";
    private static final String TEMPORARY_TABLESPACE_ATT                = "TEMPORARY_TABLESPACE";
    private static final String DATAFILE_LIST_ATT                       = "DATAFILE_LIST";
    private static final String EXT_MANAGEMENT                          = "EXTENT_MANAGEMENT";
    public static final String TYPE_ATT                        = "TYPE";
    public static final String COL_ATT                         = "COL";
    private static final String PROFILE_ATT                             = "PROFILE";
    private static final String CONDITION_ATT                           = "CONDITION";

    /**
     * These constants have no namespace prefix and are not part of any path built by the lookup
     * methods.
     */
    public static final String SRC_ATT                         = "src";
    public static final String SRC_ATTVALUE_1                  = "1";
    public static final String SRC_ATTVALUE_2                  = "2";
    public static final String VALUE1_ATT                      = "value1";
    public static final String XPATH_ATT                       = "xpath";
    /**
     * COL_NUM_ATT is lowercase and hyphenated, while COL_NUM_ELEMENT is the uppercase element
     * name. The two are distinct strings.
     */
    public static final String COL_NUM_ATT     = "col-num";
    public static final String COL_NUM_ELEMENT     = "COL_NUM";
    public static final String VALUES_ATT                      = "VALUES";
    public static final String TYPE_PROP_ATT                   = "TYPE_PROPERTIES";
    /**
     * TYPENAME_ATT and TYPESCHEMA_ATT each hold two steps. Prefixed, they become
     * "sxml:TYPE_PROPERTIES/sxml:NAME" and "sxml:TYPE_PROPERTIES/sxml:SCHEMA".
     */
    public static final String TYPENAME_ATT                  = "TYPE_PROPERTIES/sxml:NAME";
    public static final String TYPESCHEMA_ATT                  = "TYPE_PROPERTIES/sxml:SCHEMA";
    public static final String COMMENTS_ATT                      = "COMMENTS";
    public static final String OBJECT_COMMENT_ATT                = "OBJECT_COMMENT";
    public static final String COLUMN_COMMENT_ATT                = "COLUMN_COMMENT";
    /**
     * These two already carry the prefix, so they can be used as relative single steps with no
     * further joining.
     */
    public static final String REL_COLUMN_LIST_ITEM  = "sxml:COL_LIST_ITEM";
    public static final String REL_COMMENT  = "sxml:COMMENT";

    /**
     * Non-partitioned tables keep storage under PHYSICAL_PROPERTIES. Partitioned and global
     * temporary tables get defaults under
     * TABLE_PROPERTIES/<partitioning>/DEFAULT_PHYSICAL_PROPERTIES in
     * getDefaultSegmentAttributePath.
     */
    private static final String PHYSICAL_PROPERTIES                     = "PHYSICAL_PROPERTIES";
    private static final String DEFAULT_PHYSICAL_PROPERTIES             = "DEFAULT_PHYSICAL_PROPERTIES";
    private static final String HEAP_TABLE                              = "HEAP_TABLE";
    private static final String INDEX_ORGANIZED_TABLE                   = "INDEX_ORGANIZED_TABLE";
    private static final String CLUSTER_TABLE                           = "CLUSTER_TABLE";
    private static final String EXTERNAL_TABLE                          = "EXTERNAL_TABLE";
    public static final String TABLE_PROPERTIES                         = "TABLE_PROPERTIES";
    private static final String COLUMN_PROPERTIES                       = "COLUMN_PROPERTIES";
    private static final String LOB_PROPERTIES                          = "LOB_PROPERTIES";

    /* Partitioning attributes */
    public static final String RANGE_PARTITIONING               = "RANGE_PARTITIONING";
    public static final String HASH_PARTITIONING                = "HASH_PARTITIONING";
    public static final String LIST_PARTITIONING                = "LIST_PARTITIONING";
    public static final String HASH_SUBPARTITIONING             = "HASH_SUBPARTITIONING";
    public static final String LIST_SUBPARTITIONING             = "LIST_SUBPARTITIONING";
    public static final String RANGE_SUBPARTITIONING            = "RANGE_SUBPARTITIONING";

    /**
     * STORAGE_TABLE starts with the prefix, so the LOB_* constants are relative paths. For
     * example, LOB_TABLESPACE is "sxml:STORAGE_TABLE/sxml:TABLESPACE".
     */
    private static final String STORAGE_TABLE                           = NS_PREFIX+"STORAGE_TABLE";
    public static final String LOB_TABLESPACE                   = STORAGE_TABLE + SEP +  TABLESPACE_ATT;
    public static final String LOB_TABLE_NAME                   = STORAGE_TABLE + SEP +  NAME_ATT;
    public static final String LOB_CHUNK                        = STORAGE_TABLE + SEP +  "CHUNK";
    public static final String LOB_PCTVERSION                   = STORAGE_TABLE + SEP +  "PCTVERSION";
    public static final String STORAGE_IN_ROW                   = "STORAGE_IN_ROW";
    public static final String LOB_STORAGE_IN_ROW               = STORAGE_TABLE + SEP +  STORAGE_IN_ROW;
    /**
     * The value is "/sxml:COLUMN_PROPERTIES/sxml:COL_LIST/sxml:COL_LIST_ITEM/sxml:LOB_PROPERTIES".
     * getRelativePath returns it for PARTITION_LOB_PROPERTIES, and it opens with the separator
     * rather than the bare prefix.
     */
    private static final String PARTITION_LOB_PROPERTIES_PATH = SEP + COLUMN_PROPERTIES + SEP + COLUMN_LIST + SEP + "COL_LIST_ITEM" + SEP + LOB_PROPERTIES;

    /** Constraint attributes */
    public static final String NOVALIDATE             = "NOVALIDATE";
    public static final String DISABLE                = "DISABLE";
    public static final String DEFERRABLE             = "DEFERRABLE";
    public static final String RELY                   = "RELY";
    public static final String INITIALLY_DEFERRED     = "INITIALLY_DEFERRED";

    /** Table dep index attributes */
    public static final String PCTTHRESHOLD_ATT       = "PCTTHRESHOLD";
    public static final String OVERFLOW_ATT           = "OVERFLOW";
    public static final String STORAGE_ATT            = "STORAGE";
    public static final String COMPRESS_ATT           = "COMPRESS";
    public static final String KEYCOMPRESS_ATT        = "KEYCOMPRESS";
    public static final String PARALLEL_ATT           = "PARALLEL";
    public static final String ROW_MOVEMENT_ATT       = "ROW_MOVEMENT";

    /** Constraints */
    private static final String CHECK_CONSTRAINT_LIST                   = "CHECK_CONSTRAINT_LIST";
    private static final String CHECK_CONSTRAINT_LIST_ITEM              = "CHECK_CONSTRAINT_LIST_ITEM";

    private static final String PRIMARY_KEY_CONSTRAINT_LIST             = "PRIMARY_KEY_CONSTRAINT_LIST";
    private static final String PRIMARY_KEY_CONSTRAINT_LIST_ITEM        = "PRIMARY_KEY_CONSTRAINT_LIST_ITEM";

    private static final String UNIQUE_KEY_CONSTRAINT_LIST              = "UNIQUE_KEY_CONSTRAINT_LIST";
    private static final String UNIQUE_KEY_CONSTRAINT_LIST_ITEM         = "UNIQUE_KEY_CONSTRAINT_LIST_ITEM";

    private static final String FOREIGN_KEY_CONSTRAINT_LIST             = "FOREIGN_KEY_CONSTRAINT_LIST";
    private static final String FOREIGN_KEY_CONSTRAINT_LIST_ITEM        = "FOREIGN_KEY_CONSTRAINT_LIST_ITEM";
    public static final String   NOT_NULL                       = "NOT_NULL";

    private static final String REFERENCES                              = "REFERENCES";

    /** Constraint attributes */
    private static final String INDEX_SCHEMA_ATT             = "INDEX_OWNER";
    private static final String INDEX_NAME_ATT               = "INDEX_NAME";

    /** Partition elements */
    public static final String PARTITION_LIST                   = "PARTITION_LIST";
    public static final String PARTITION_LIST_ITEM              = "PARTITION_LIST_ITEM";
    public static final String SUBPARTITION_LIST                = "SUBPARTITION_LIST";
    public static final String SUBPARTITION_LIST_ITEM           = "SUBPARTITION_LIST_ITEM";

    /** Table attributes */
    private static final String OF_TYPE                         = "OF_TYPE";

    /**
     * Each table-kind constant is two steps with no leading separator. SEP + REL_TABLE_TYPE gives
     * "/sxml:TABLE/sxml:RELATIONAL_TABLE", the base of every relational table path below.
     */
    private static final String REL_TABLE_TYPE                  = "TABLE" + SEP + "RELATIONAL_TABLE";
    private static final String OBJ_TABLE_TYPE                  = "TABLE" + SEP + "OBJECT_TABLE";
    private static final String XML_TABLE_TYPE                  = "TABLE" + SEP + "XMLTYPE_TABLE";
    private static final String GLOBAL_TEMP_TABLE_TYPE                  = "TABLE" + SEP + "GLOBAL_TEMPORARY";

    /* Index Constants */
    private static final String UNIQUE = "UNIQUE";
    private static final String BITMAP = "BITMAP";

    /**
     * Each index subtype is a child of the INDEX root. Domain indexes are identified by a
     * DOMAIN_INDEX_PROPERTIES element rather than an *_INDEX element.
     */
    private static final String TABLE_INDEX_TYPE                 = "INDEX" + SEP + "TABLE_INDEX";
    private static final String CLUSTER_INDEX_TYPE               = "INDEX" + SEP + "CLUSTER_INDEX";
    private static final String BITMAP_JOIN_INDEX_TYPE           = "INDEX" + SEP + "BITMAP_JOIN_INDEX";
    private static final String DOMAIN_INDEX_TYPE                = "INDEX" + SEP + "DOMAIN_INDEX_PROPERTIES";

    /* Index Attributes*/
    private static final String INDEX_ATTRIBUTES             = "INDEX_ATTRIBUTES";
    /**
     * UNIQUE and BITMAP are direct children of the INDEX root, not of a subtype, so
     * INDEX_UNIQUE_PATH is "/sxml:INDEX/sxml:UNIQUE".
     */
    private static final String UNIQUE_INDEX_ATT             = "INDEX" + SEP + UNIQUE;
    private static final String BITMAP_INDEX_ATT             = "INDEX" + SEP + BITMAP;

    /**Index Partition Properties*/
    //this is used for local and global partitioning for indexes
    private static final String GLOBAL_PARTITIONING = "GLOBAL_PARTITIONING";
    private static final String LOCAL_PARTITIONING = "LOCAL_PARTITIONING";

    /*Table/cluster ON Clause Attributes*/
    private static final String ON_SCHEMA_ATT = "ON_TABLE" + SEP + SCHEMA_ATT;
    private static final String ON_TABLE_ATT = "ON_TABLE" + SEP + NAME_ATT;

    private static final String ON_CLUSTER_SCHEMA_ATT = "ON_CLUSTER" + SEP + SCHEMA_ATT;
    private static final String ON_CLUSTER_ATT = "ON_CLUSTER" + SEP + NAME_ATT;

    /** Xpath patterns for table */

    private static final String TABLE_RELATIONAL_PATH                   =   SEP + REL_TABLE_TYPE;
    private static final String TABLE_OBJECT_PATH                       =   SEP + OBJ_TABLE_TYPE;
    private static final String TABLE_XML_PATH                          =   SEP + XML_TABLE_TYPE;
    private static final String TABLE_GLOBAL_TEMP_PATH                          =   SEP + GLOBAL_TEMP_TABLE_TYPE;
    /**
     * NAME, SCHEMA and COMMENTS are children of the TABLE root, so a single path serves all table
     * kinds.
     */
    private static final String TABLE_NAME_PATH                         =   SEP + TABLE_TYPE             + SEP + NAME_ATT;
    private static final String TABLE_SCHEMA_PATH                       =   SEP + TABLE_TYPE             + SEP + SCHEMA_ATT;
    private static final String TABLE_OBJECT_COMMENT_PATH             =   SEP + TABLE_TYPE             + SEP + COMMENTS_ATT + SEP + OBJECT_COMMENT_ATT;
    private static final String TABLE_COLUMN_COMMENT_PATH             =   SEP + TABLE_TYPE             + SEP + COMMENTS_ATT + SEP + COLUMN_COMMENT_ATT;

    /**
     * These paths reach the organization element under PHYSICAL_PROPERTIES for each of the three
     * table kinds. getXPathForTable returns them when the attribute itself is an organization
     * code.
     */
    private static final String REL_TABLE_HEAP_TABLE_PATH               =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + HEAP_TABLE;
    private static final String OBJ_TABLE_HEAP_TABLE_PATH               =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + HEAP_TABLE;
    private static final String XML_TABLE_HEAP_TABLE_PATH               =   SEP + XML_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + HEAP_TABLE;
    private static final String REL_TABLE_IOT_TABLE_PATH                =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE;
    private static final String OBJ_TABLE_IOT_TABLE_PATH                =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE;
    private static final String XML_TABLE_IOT_TABLE_PATH                =   SEP + XML_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE;
    private static final String REL_TABLE_CLUSTER_TABLE_PATH            =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE;
    private static final String OBJ_TABLE_CLUSTER_TABLE_PATH            =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE;
    private static final String XML_TABLE_CLUSTER_TABLE_PATH            =   SEP + XML_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE;
    private static final String REL_TABLE_EXTERNAL_TABLE_PATH            =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + EXTERNAL_TABLE;
    private static final String OBJ_TABLE_EXTERNAL_TABLE_PATH           =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + EXTERNAL_TABLE;
    private static final String XML_TABLE_EXTERNAL_TABLE_PATH            =   SEP + XML_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + EXTERNAL_TABLE;

    /**
     * The tablespace sits in SEGMENT_ATTRIBUTES under the organization element. XML tables have
     * only a heap variant, which is why getXPathForTable returns null for XML index-organized or
     * clustered tablespaces.
     */
    private static final String REL_TABLE_HEAP_TABLESPACE_PATH          =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + HEAP_TABLE                +   SEP + SEGMENT_ATTRIBUTES       +   SEP + TABLESPACE_ATT;
    private static final String REL_TABLE_IOT_TABLESPACE_PATH           =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE     +   SEP + SEGMENT_ATTRIBUTES       +   SEP + TABLESPACE_ATT;
    /**
     * PCTTHRESHOLD and OVERFLOW exist only under INDEX_ORGANIZED_TABLE. getXPathForTable returns
     * these regardless of tableOrg.
     */
    private static final String REL_TABLE_IOT_PCTTHRESHOLD_PATH         =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE     +   SEP + PCTTHRESHOLD_ATT;
    private static final String OBJ_TABLE_IOT_PCTTHRESHOLD_PATH         =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE     +   SEP + PCTTHRESHOLD_ATT;
    private static final String REL_TABLE_IOT_OVERFLOW_PATH             =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE     +   SEP + OVERFLOW_ATT;
    private static final String OBJ_TABLE_IOT_OVERFLOW_PATH             =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE     +   SEP + OVERFLOW_ATT;
    private static final String REL_TABLE_HEAP_STORAGE_PATH             =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + HEAP_TABLE                +   SEP + SEGMENT_ATTRIBUTES       +   SEP + STORAGE_ATT;
    private static final String REL_TABLE_IOT_STORAGE_PATH              =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE     +   SEP + SEGMENT_ATTRIBUTES       +   SEP + STORAGE_ATT;
    private static final String REL_TABLE_CLUSTER_TABLESPACE_PATH       =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE             +   SEP + SEGMENT_ATTRIBUTES       +   SEP + TABLESPACE_ATT;
    private static final String OBJ_TABLE_HEAP_TABLESPACE_PATH          =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + HEAP_TABLE                +   SEP + SEGMENT_ATTRIBUTES       +   SEP + TABLESPACE_ATT;
    private static final String OBJ_TABLE_IOT_TABLESPACE_PATH           =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE     +   SEP + SEGMENT_ATTRIBUTES       +   SEP + TABLESPACE_ATT;
    private static final String OBJ_TABLE_HEAP_STORAGE_PATH             =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + HEAP_TABLE                +   SEP + SEGMENT_ATTRIBUTES       +   SEP + STORAGE_ATT;
    private static final String OBJ_TABLE_IOT_STORAGE_PATH              =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + INDEX_ORGANIZED_TABLE     +   SEP + SEGMENT_ATTRIBUTES       +   SEP + STORAGE_ATT;
    private static final String OBJ_TABLE_CLUSTER_TABLESPACE_PATH       =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE             +   SEP + SEGMENT_ATTRIBUTES       +   SEP + TABLESPACE_ATT;
    private static final String XML_TABLE_HEAP_TABLESPACE_PATH          =   SEP + XML_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + HEAP_TABLE                +   SEP + SEGMENT_ATTRIBUTES       +   SEP + TABLESPACE_ATT;
    
    
    
    /*
     * Constraints
     */
    private static final String REL_TABLE_COLUMNS_PATH               =   SEP + REL_TABLE_TYPE+ SEP+ COLUMN_LIST;
    private static final String REL_TABLE_CHECK_CONSTRAINTS_PATH     =   SEP + REL_TABLE_TYPE+ SEP+ CHECK_CONSTRAINT_LIST;
    private static final String REL_TABLE_CHECK_CONSTRAINTS_PATTERN  =   SEP + REL_TABLE_TYPE+ SEP+ CHECK_CONSTRAINT_LIST+SEP+CHECK_CONSTRAINT_LIST_ITEM;
    private static final String REL_TABLE_PRIMARY_CONSTRAINTS_PATH   =   SEP + REL_TABLE_TYPE+ SEP+ PRIMARY_KEY_CONSTRAINT_LIST;
    private static final String REL_TABLE_PRIMARY_CONSTRAINTS_PATTERN=   SEP + REL_TABLE_TYPE+ SEP+ PRIMARY_KEY_CONSTRAINT_LIST+SEP+PRIMARY_KEY_CONSTRAINT_LIST_ITEM;
    private static final String REL_TABLE_UNIQUE_CONSTRAINTS_PATH    =   SEP + REL_TABLE_TYPE+ SEP+ UNIQUE_KEY_CONSTRAINT_LIST;
    private static final String REL_TABLE_UNIQUE_CONSTRAINTS_PATTERN =   SEP + REL_TABLE_TYPE+ SEP+ UNIQUE_KEY_CONSTRAINT_LIST+SEP+UNIQUE_KEY_CONSTRAINT_LIST_ITEM;
    private static final String REL_TABLE_FOREIGN_CONSTRAINTS_PATH   =   SEP + REL_TABLE_TYPE+ SEP+ FOREIGN_KEY_CONSTRAINT_LIST;
    private static final String REL_TABLE_FOREIGN_CONSTRAINTS_PATTERN=   SEP + REL_TABLE_TYPE+ SEP+ FOREIGN_KEY_CONSTRAINT_LIST+SEP+FOREIGN_KEY_CONSTRAINT_LIST_ITEM;
    /**
     * The NOT_NULL pattern ends at the NOT_NULL element of each column item. The matched nodes are
     * therefore those elements, not the columns. No XML table variant exists.
     */
    private static final String REL_TABLE_NOT_NULL_CONSTRAINTS_PATTERN     =   SEP + REL_TABLE_TYPE+ SEP+ COLUMN_LIST+SEP+COLUMN_LIST_ITEM+SEP+NOT_NULL;

    private static final String OBJ_TABLE_COLUMNS_PATH               =   SEP + OBJ_TABLE_TYPE+ SEP+ COLUMN_LIST;
    private static final String OBJ_TABLE_CHECK_CONSTRAINTS_PATH     =   SEP + OBJ_TABLE_TYPE+ SEP+ CHECK_CONSTRAINT_LIST;
    private static final String OBJ_TABLE_CHECK_CONSTRAINTS_PATTERN  =   SEP + OBJ_TABLE_TYPE+ SEP+ CHECK_CONSTRAINT_LIST+SEP+CHECK_CONSTRAINT_LIST_ITEM;
    private static final String OBJ_TABLE_PRIMARY_CONSTRAINTS_PATH   =   SEP + OBJ_TABLE_TYPE+ SEP+ PRIMARY_KEY_CONSTRAINT_LIST;
    private static final String OBJ_TABLE_PRIMARY_CONSTRAINTS_PATTERN=   SEP + OBJ_TABLE_TYPE+ SEP+ PRIMARY_KEY_CONSTRAINT_LIST+SEP+PRIMARY_KEY_CONSTRAINT_LIST_ITEM;
    private static final String OBJ_TABLE_UNIQUE_CONSTRAINTS_PATH    =   SEP + OBJ_TABLE_TYPE+ SEP+ UNIQUE_KEY_CONSTRAINT_LIST;
    private static final String OBJ_TABLE_UNIQUE_CONSTRAINTS_PATTERN =   SEP + OBJ_TABLE_TYPE+ SEP+ UNIQUE_KEY_CONSTRAINT_LIST+SEP+UNIQUE_KEY_CONSTRAINT_LIST_ITEM;
    private static final String OBJ_TABLE_FOREIGN_CONSTRAINTS_PATH   =   SEP + OBJ_TABLE_TYPE+ SEP+ FOREIGN_KEY_CONSTRAINT_LIST;
    private static final String OBJ_TABLE_FOREIGN_CONSTRAINTS_PATTERN=   SEP + OBJ_TABLE_TYPE+ SEP+ FOREIGN_KEY_CONSTRAINT_LIST+SEP+FOREIGN_KEY_CONSTRAINT_LIST_ITEM;
    private static final String OBJ_TABLE_NOT_NULL_CONSTRAINTS_PATTERN     =   SEP + OBJ_TABLE_TYPE+ SEP+ COLUMN_LIST+SEP+COLUMN_LIST_ITEM+SEP+NOT_NULL;

    /**
     * XML tables have only constraint patterns. There is no column list or column properties path
     * for them.
     */
    private static final String XML_TABLE_CHECK_CONSTRAINTS_PATTERN  =   SEP + XML_TABLE_TYPE+ SEP+ CHECK_CONSTRAINT_LIST+SEP+CHECK_CONSTRAINT_LIST_ITEM;
    private static final String XML_TABLE_PRIMARY_CONSTRAINTS_PATTERN=   SEP + XML_TABLE_TYPE+ SEP+ PRIMARY_KEY_CONSTRAINT_LIST+SEP+PRIMARY_KEY_CONSTRAINT_LIST_ITEM;
    private static final String XML_TABLE_UNIQUE_CONSTRAINTS_PATTERN =   SEP + XML_TABLE_TYPE+ SEP+ UNIQUE_KEY_CONSTRAINT_LIST+SEP+UNIQUE_KEY_CONSTRAINT_LIST_ITEM;
    private static final String XML_TABLE_FOREIGN_CONSTRAINTS_PATTERN=   SEP + XML_TABLE_TYPE+ SEP+ FOREIGN_KEY_CONSTRAINT_LIST+SEP+FOREIGN_KEY_CONSTRAINT_LIST_ITEM;
    

    /*
     * Column properties
     */
    private static final String REL_TABLE_COLUMN_PROPERTIES_PATH    =   SEP + REL_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+COLUMN_PROPERTIES;
    private static final String REL_TABLE_COLUMN_PROPERTIES_PATTERN =   SEP + REL_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+COLUMN_PROPERTIES+SEP+COLUMN_LIST+SEP+COLUMN_LIST_ITEM;
    private static final String REL_TABLE_LOB_PROPERTIES_PATTERN =   SEP + REL_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+COLUMN_PROPERTIES+SEP+COLUMN_LIST+SEP+COLUMN_LIST_ITEM+SEP+LOB_PROPERTIES;
    private static final String OBJ_TABLE_COLUMN_PROPERTIES_PATH    =   SEP + OBJ_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+COLUMN_PROPERTIES;
    private static final String OBJ_TABLE_COLUMN_PROPERTIES_PATTERN =   SEP + OBJ_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+COLUMN_PROPERTIES+SEP+COLUMN_LIST+SEP+COLUMN_LIST_ITEM;
    private static final String OBJ_TABLE_LOB_PROPERTIES_PATTERN =   SEP + OBJ_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+COLUMN_PROPERTIES+SEP+COLUMN_LIST+SEP+COLUMN_LIST_ITEM+SEP+LOB_PROPERTIES;

    /*
     * Partitioning
     */
    private static final String REL_TABLE_RANGE_PARTITIONING_PATH       =   SEP + REL_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+RANGE_PARTITIONING;
    private static final String REL_TABLE_HASH_PARTITIONING_PATH        =   SEP + REL_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+HASH_PARTITIONING;
    private static final String REL_TABLE_LIST_PARTITIONING_PATH        =   SEP + REL_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+LIST_PARTITIONING;

    private static final String OBJ_TABLE_RANGE_PARTITIONING_PATH       =   SEP + OBJ_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+RANGE_PARTITIONING;
    private static final String OBJ_TABLE_HASH_PARTITIONING_PATH        =   SEP + OBJ_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+HASH_PARTITIONING;
    private static final String OBJ_TABLE_LIST_PARTITIONING_PATH        =   SEP + OBJ_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+LIST_PARTITIONING;

    private static final String XML_TABLE_RANGE_PARTITIONING_PATH       =   SEP + XML_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+RANGE_PARTITIONING;
    private static final String XML_TABLE_HASH_PARTITIONING_PATH        =   SEP + XML_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+HASH_PARTITIONING;
    private static final String XML_TABLE_LIST_PARTITIONING_PATH        =   SEP + XML_TABLE_TYPE+ SEP+ TABLE_PROPERTIES+SEP+LIST_PARTITIONING;

    private static final String REL_TABLE_RANGE_PARTITIONS_PATTERN       =   SEP + REL_TABLE_TYPE  + SEP+ TABLE_PROPERTIES+SEP+RANGE_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;

    private static final String OBJ_TABLE_RANGE_PARTITIONS_PATTERN       =   SEP + OBJ_TABLE_TYPE + SEP+ TABLE_PROPERTIES+SEP+RANGE_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;

    private static final String XML_TABLE_RANGE_PARTITIONS_PATTERN       =   SEP + XML_TABLE_TYPE + SEP+ TABLE_PROPERTIES+SEP+RANGE_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;

    private static final String REL_TABLE_HASH_PARTITIONS_PATTERN        =   SEP + REL_TABLE_TYPE  + SEP+ TABLE_PROPERTIES+SEP+HASH_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;

    private static final String OBJ_TABLE_HASH_PARTITIONS_PATTERN        =   SEP + OBJ_TABLE_TYPE + SEP+ TABLE_PROPERTIES+SEP+HASH_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;

    private static final String XML_TABLE_HASH_PARTITIONS_PATTERN        =   SEP + XML_TABLE_TYPE + SEP+ TABLE_PROPERTIES+SEP+HASH_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;

    private static final String REL_TABLE_LIST_PARTITIONS_PATTERN        =   SEP + REL_TABLE_TYPE  + SEP+ TABLE_PROPERTIES+SEP+LIST_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;

    private static final String OBJ_TABLE_LIST_PARTITIONS_PATTERN        =   SEP + OBJ_TABLE_TYPE + SEP+ TABLE_PROPERTIES+SEP+LIST_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;

    private static final String XML_TABLE_LIST_PARTITIONS_PATTERN        =   SEP + XML_TABLE_TYPE + SEP+ TABLE_PROPERTIES+SEP+LIST_PARTITIONING+SEP+PARTITION_LIST+SEP+PARTITION_LIST_ITEM;
    
    
    

    /** Clusters */
    private static final String REL_TABLE_CLUSTER_SCHEMA_PATH            =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE             +   SEP + SCHEMA_ATT;
    private static final String OBJ_TABLE_CLUSTER_SCHEMA_PATH           =   SEP + OBJ_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE             +   SEP + SCHEMA_ATT;
    private static final String XML_TABLE_CLUSTER_SCHEMA_PATH            =   SEP + XML_TABLE_TYPE           + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE             +   SEP + SCHEMA_ATT;
    private static final String REL_TABLE_CLUSTER_NAME_PATH             =   SEP + REL_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE             +   SEP + NAME_ATT;
    private static final String OBJ_TABLE_CLUSTER_NAME_PATH             =   SEP + OBJ_TABLE_TYPE           + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE             +   SEP + NAME_ATT;
    private static final String XML_TABLE_CLUSTER_NAME_PATH             =   SEP + XML_TABLE_TYPE          + SEP + PHYSICAL_PROPERTIES     +    SEP + CLUSTER_TABLE             +   SEP + NAME_ATT;

    /** Object table type */
    private static final String OBJ_TABLE_OF_TYPE_SCHEMA_PATH           =   SEP + OBJ_TABLE_TYPE          + SEP + OF_TYPE                 +    SEP + SCHEMA_ATT;
    private static final String OBJ_TABLE_OF_TYPE_NAME_PATH             =   SEP + OBJ_TABLE_TYPE          + SEP + OF_TYPE                 +    SEP + NAME_ATT;

    /**
     * Relative paths are evaluated from a context node such as a column item or a partition item.
     * For example, NAME_RELATIVE_PATH is "sxml:NAME".
     */
    public static final String NAME_RELATIVE_PATH = NS_PREFIX + NAME_ATT;
    public static final String VALUES_RELATIVE_PATH = NS_PREFIX + VALUES_ATT;
    private static final String DATATYPE_RELATIVE_PATH = NS_PREFIX + DATATYPE_ATT;
    private static final String NOTNULL_RELATIVE_PATH = NS_PREFIX + NOTNULL_ATT;
    private static final String LENGTH_RELATIVE_PATH = NS_PREFIX + LENGTH_ATT;
    private static final String SCALE_RELATIVE_PATH = NS_PREFIX + SCALE_ATT;
    private static final String PRECISION_RELATIVE_PATH = NS_PREFIX + PRECISION_ATT;
    private static final String DEFAULT_RELATIVE_PATH = NS_PREFIX + DEFAULT_ATT;
    private static final String TYPE_RELATIVE_PATH = NS_PREFIX + TYPE_PROP_ATT;
    private static final String TYPENAME_RELATIVE_PATH = NS_PREFIX + TYPENAME_ATT;
    private static final String TYPESCHEMA_RELATIVE_PATH = NS_PREFIX + TYPESCHEMA_ATT;
    private static final String SCHEMA_RELATIVE_PATH = NS_PREFIX + SCHEMA_ATT;
    private static final String TABLESPACE_RELATIVE_PATH = NS_PREFIX + TABLESPACE_ATT;
    /**
     * These two start from a partition node and reach its organization element, for example
     * "sxml:PHYSICAL_PROPERTIES/sxml:HEAP_TABLE".
     */
    private static final String HEAP_TABLE_RELATIVE_PATH = NS_PREFIX + PHYSICAL_PROPERTIES+   SEP+ HEAP_TABLE;
    private static final String IOT_RELATIVE_PATH        = NS_PREFIX + PHYSICAL_PROPERTIES+  SEP+INDEX_ORGANIZED_TABLE;
    /**
     * The result is "sxml:COL_LIST/sxml:COL_LIST_ITEM/sxml:NAME", which gives one NAME node per
     * listed column of a constraint.
     */
    private static final String COLUMN_LIST_NAMES_RELATIVE_PATH = NS_PREFIX + COLUMN_LIST + SEP + COLUMN_LIST_ITEM + SEP + NAME_ATT;
    /**
     * These foreign key paths step into REFERENCES. ON_DELETE sits there too and is reached
     * through code 84.
     */
    private static final String REFERENCES_SCHEMA_RELATIVE_PATH = NS_PREFIX + REFERENCES + SEP + SCHEMA_ATT;
    private static final String REFERENCES_NAME_RELATIVE_PATH = NS_PREFIX + REFERENCES + SEP + NAME_ATT;
    private static final String REFERENCES_COLUMN_LIST_NAMES_RELATIVE_PATH = NS_PREFIX + REFERENCES + SEP + COLUMN_LIST + SEP + COLUMN_LIST_ITEM + SEP + NAME_ATT;
    private static final String REFERENCES_ON_DELETE_RELATIVE_PATH = NS_PREFIX + REFERENCES + SEP + "ON_DELETE";
    private static final String INDEX_SCHEMA_RELATIVE_PATH = NS_PREFIX + INDEX_SCHEMA_ATT;
    private static final String INDEX_NAME_RELATIVE_PATH = NS_PREFIX + INDEX_NAME_ATT;
    /**
     * These subpartitioning paths are relative to a partitioning node. They are chosen by
     * getRelativePath from the second word of a composite code.
     */
    private static final String HASH_SUBPARTITIONING_RELATIVE_PATH = NS_PREFIX + HASH_SUBPARTITIONING;
    private static final String LIST_SUBPARTITIONING_RELATIVE_PATH = NS_PREFIX + LIST_SUBPARTITIONING;
    private static final String RANGE_SUBPARTITIONING_RELATIVE_PATH = NS_PREFIX + RANGE_SUBPARTITIONING;
    private static final String CONDITION_RELATIVE_PATH = NS_PREFIX + CONDITION_ATT;
    private static final String TYPE_PROP_RELATIVE_PATH = NS_PREFIX + TYPE_PROP_ATT;


    /*Tablespace patterns*/
    public static final String DATAFILE_LIST_PATH = "/" + SEP + TABLESPACE_TYPE + SEP + DATAFILE_LIST_ATT ;
    public static final String EXT_MANAGEMENT_PATH = "/" + SEP + TABLESPACE_TYPE + SEP + EXT_MANAGEMENT;
    public static final String EXT_MANAGEMENT_TYPE_PATH = "/" + SEP + TABLESPACE_TYPE + SEP + EXT_MANAGEMENT+ SEP + TYPE_ATT;


    /**
     * These start from a partition item node. The plain form reaches its own SEGMENT_ATTRIBUTES,
     * and the heap and IOT forms go through PHYSICAL_PROPERTIES first.
     */
    private static final String PARTITION_TABLESPACE_RELATIVE_PATH = NS_PREFIX+SEGMENT_ATTRIBUTES + SEP + TABLESPACE_ATT;
    private static final String PARTITION_HEAP_TABLESPACE_RELATIVE_PATH = NS_PREFIX+PHYSICAL_PROPERTIES +SEP+ HEAP_TABLE + SEP + SEGMENT_ATTRIBUTES + SEP + TABLESPACE_ATT;
    private static final String PARTITION_IOT_TABLESPACE_RELATIVE_PATH = NS_PREFIX+PHYSICAL_PROPERTIES +SEP+ INDEX_ORGANIZED_TABLE + SEP + SEGMENT_ATTRIBUTES + SEP + TABLESPACE_ATT;
    private static final String PARTITION_CLUSTER_TABLESPACE_RELATIVE_PATH = NS_PREFIX+PHYSICAL_PROPERTIES +SEP+ CLUSTER_TABLE + SEP + SEGMENT_ATTRIBUTES + SEP + TABLESPACE_ATT;
    /**
     * A subpartition's tablespace is a direct TABLESPACE child of the subpartition node.
     * SUBPARTITIONS_RELATIVE_PATH matches each SUBPARTITION_LIST_ITEM.
     */
    private static final String SUBPARTITION_TABLESPACE_RELATIVE_PATH = NS_PREFIX + TABLESPACE_ATT;
    private static final String SUBPARTITIONED_RELATIVE_PATH = NS_PREFIX + SUBPARTITION_LIST;
    private static final String SUBPARTITIONS_RELATIVE_PATH = NS_PREFIX + SUBPARTITION_LIST + SEP + SUBPARTITION_LIST_ITEM;
    //predicate xpaths for an index
    private static final String INDEX_NAME_PATH                         =   SEP + INDEX_TYPE             + SEP + NAME_ATT;
    private static final String INDEX_SCHEMA_PATH                       =   SEP + INDEX_TYPE             + SEP + SCHEMA_ATT;
    private static final String INDEX_TABLE_PATH                        =   SEP + TABLE_INDEX_TYPE;
    private static final String INDEX_CLUSTER_PATH                      =   SEP + CLUSTER_INDEX_TYPE;
    private static final String INDEX_BITMAP_JOIN_PATH                  =   SEP + BITMAP_JOIN_INDEX_TYPE;
    private static final String INDEX_DOMAIN_PATH                       =   SEP + DOMAIN_INDEX_TYPE;
    /**
     * Index storage settings live in INDEX_ATTRIBUTES under the subtype element. getXPathForIndex
     * builds its TABLESPACE, STORAGE, KEYCOMPRESS and PARALLEL paths from the *_ATTRIBUTES_PATH
     * forms.
     */
    private static final String INDEX_TABLE_TABLESPACE_PATH             =   SEP + TABLE_INDEX_TYPE        +   SEP + INDEX_ATTRIBUTES      +   SEP + TABLESPACE_ATT;
    private static final String INDEX_CLUSTER_TABLESPACE_PATH           =   SEP + CLUSTER_INDEX_TYPE      +   SEP + INDEX_ATTRIBUTES      +   SEP + TABLESPACE_ATT;
    private static final String INDEX_BITMAP_JOIN_TABLESPACE_PATH       =   SEP + BITMAP_JOIN_INDEX_TYPE  +   SEP + INDEX_ATTRIBUTES      +   SEP + TABLESPACE_ATT;
    private static final String INDEX_DOMAIN_TABLESPACE_PATH            =   SEP + DOMAIN_INDEX_TYPE       +   SEP + INDEX_ATTRIBUTES      +   SEP + TABLESPACE_ATT;
    private static final String INDEX_TABLE_ATTRIBUTES_PATH             =   SEP + TABLE_INDEX_TYPE        +   SEP + INDEX_ATTRIBUTES      ;
    private static final String INDEX_CLUSTER_ATTRIBUTES_PATH           =   SEP + CLUSTER_INDEX_TYPE      +   SEP + INDEX_ATTRIBUTES      ;
    private static final String BITMAP_JOIN_ATTRIBUTES_PATH             =   SEP + BITMAP_JOIN_INDEX_TYPE  +   SEP + INDEX_ATTRIBUTES      ;
    private static final String DOMAIN_ATTRIBUTES_PATH                  =   SEP + DOMAIN_INDEX_TYPE       +   SEP + INDEX_ATTRIBUTES      ;
    private static final String INDEX_UNIQUE_PATH                       =   SEP + UNIQUE_INDEX_ATT;
    private static final String INDEX_BITMAP_PATH                       =   SEP + BITMAP_INDEX_ATT;
    /**
     * Table indexes list columns by a NAME element. Bitmap join and domain indexes use a COL
     * element inside each COL_LIST_ITEM.
     */
    private static final String TABLE_INDEX_COLUMN_LIST_NAMES_PATH      =   SEP + TABLE_INDEX_TYPE        +   SEP + COLUMN_LIST  +   SEP +   COLUMN_LIST_ITEM+   SEP+ NAME_ATT;
    private static final String BITMAP_JOIN_INDEX_COLUMN_LIST_NAMES_PATH=SEP+BITMAP_JOIN_INDEX_TYPE+SEP+COLUMN_LIST+SEP+COLUMN_LIST_ITEM+SEP+COL_ATT;
    private static final String DOMAIN_INDEX_COLUMN_LIST_NAMES_PATH=SEP+DOMAIN_INDEX_TYPE+SEP+COLUMN_LIST+SEP+COLUMN_LIST_ITEM+SEP+COL_ATT;
    public static final String BITMAP_JOIN_INDEX_COLUMN_LIST_PATH      =   SEP + BITMAP_JOIN_INDEX_TYPE  +   SEP + COLUMN_LIST  +   SEP +   COLUMN_LIST_ITEM;
    public static final String DOMAIN_INDEX_COLUMN_LIST_PATH=SEP+DOMAIN_INDEX_TYPE+SEP+COLUMN_LIST+SEP+COLUMN_LIST_ITEM;
    /**
     * These public paths reach the join table items and the join conditions of a bitmap join
     * index. None of the lookup methods here returns them.
     */
    public static final String BITMAP_JOIN_INDEX_JOIN_LIST_PATH=SEP+BITMAP_JOIN_INDEX_TYPE+SEP+"JOIN_TABLE_LIST"+SEP+"JOIN_TABLE_LIST_ITEM";
    public static final String BITMAP_JOIN_INDEX_CONDITION_LIST_PATH=SEP+BITMAP_JOIN_INDEX_TYPE+SEP+"WHERE_LIST"+SEP+"WHERE_LIST_ITEM"+SEP+"JOIN_LIST"+SEP+"JOIN_LIST_ITEM";
    private static final String TABLE_INDEX_ON_TABLE_SCHEMA_PATH                    =   SEP + TABLE_INDEX_TYPE + SEP + ON_SCHEMA_ATT;
    private static final String TABLE_INDEX_ON_TABLE_NAME_PATH                      =   SEP + TABLE_INDEX_TYPE + SEP + ON_TABLE_ATT;
    private static final String BITMAP_JOIN_INDEX_ON_TABLE_SCHEMA_PATH         =   SEP + BITMAP_JOIN_INDEX_TYPE + SEP + ON_SCHEMA_ATT;
    private static final String BITMAP_JOIN_INDEX_ON_TABLE_NAME_PATH           =   SEP + BITMAP_JOIN_INDEX_TYPE + SEP + ON_TABLE_ATT;
    private static final String DOMAIN_INDEX_ON_TABLE_SCHEMA_PATH                   =   SEP + DOMAIN_INDEX_TYPE +     SEP + ON_SCHEMA_ATT;
    private static final String DOMAIN_INDEX_ON_TABLE_NAME_PATH                     =   SEP + DOMAIN_INDEX_TYPE +     SEP + ON_TABLE_ATT;
    private static final String CLUSTER_INDEX_ON_CLUSTER_SCHEMA_PATH                =   SEP + CLUSTER_INDEX_TYPE       +   SEP + ON_CLUSTER_SCHEMA_ATT;
    private static final String CLUSTER_INDEX_ON_CLUSTER_NAME_PATH                  =   SEP + CLUSTER_INDEX_TYPE       +   SEP + ON_CLUSTER_ATT;
    /**
     * Global index partitioning sits under GLOBAL_PARTITIONING and ends at PARTITION_LIST_ITEM, so
     * the path matches each partition entry of a table index.
     */
    private static final String TABLE_INDEX_GLOBAL_HASH_PARTITIONED_PATH            =   SEP + TABLE_INDEX_TYPE     +   SEP + GLOBAL_PARTITIONING + SEP  + HASH_PARTITIONING + SEP + PARTITION_LIST+ SEP + PARTITION_LIST_ITEM;
    private static final String TABLE_INDEX_GLOBAL_RANGE_PARTITIONED_PATH           =   SEP + TABLE_INDEX_TYPE     +   SEP + GLOBAL_PARTITIONING + SEP  + RANGE_PARTITIONING + SEP + PARTITION_LIST+ SEP + PARTITION_LIST_ITEM;
    /**
     * Local index partitioning has no partitioning kind element. The partition list sits directly
     * under LOCAL_PARTITIONING.
     */
    private static final String TABLE_INDEX_LOCAL_PTNG_LIST_ITEM_PATH                =   SEP + TABLE_INDEX_TYPE     +   SEP + LOCAL_PARTITIONING + SEP  + PARTITION_LIST+SEP +PARTITION_LIST_ITEM;
    private static final String BITMAP_JOIN_INDEX_LOCAL_PTNG_LIST_ITEM_PATH           =   SEP + BITMAP_JOIN_INDEX_TYPE     +   SEP + LOCAL_PARTITIONING + SEP  + PARTITION_LIST+SEP +PARTITION_LIST_ITEM;
    //xpaths for a user
    private static final String USER_PATH              =   SEP + USER_TYPE;
    private static final String USER_DEFAULT_TABLESPACE_PATH              =   SEP + USER_TYPE + SEP + DEFAULT_TABLESPACE_ATT;
    private static final String USER_TEMPORARY_TABLESPACE_PATH            =   SEP + USER_TYPE + SEP + TEMPORARY_TABLESPACE_ATT;
    private static final String USER_PROFILE_PATH            =   SEP + USER_TYPE + SEP + PROFILE_ATT;

    /*Trigger patterns*/
    private static final String TRIGGER_NAME_PATH  = SEP + TRIGGER_TYPE + SEP + NAME_ATT;
    private static final String TRIGGER_SCHEMA_PATH  = SEP + TRIGGER_TYPE + SEP + SCHEMA_ATT;
    private static final String TRIGGER_PATH  = SEP + TRIGGER_TYPE;
    private static final String TRIGGER_TIMING_ATT  = "TRIGGER_TYPE";
    /**
     * The timing element is literally named TRIGGER_TYPE, so the path is
     * "/sxml:TRIGGER/sxml:TRIGGER_TYPE". Do not confuse it with the TRIGGER_TYPE constant, which
     * holds the root name.
     */
    private static final String TRIGGER_TIMING_PATH  = SEP + TRIGGER_TYPE + SEP + "TRIGGER_TYPE";
    private static final String TRIGGER_DML_EVENT_ATT  = "DML_EVENT";
    /**
     * The DML and DDL event elements each hold their own SCHEMA or NAME, or SCHEMA or DATABASE,
     * children.
     */
    private static final String TRIGGER_DML_EVENT_PATH  = SEP + TRIGGER_TYPE + SEP + TRIGGER_DML_EVENT_ATT;
    private static final String TRIGGER_DML_SCHEMA_PATH  = SEP + TRIGGER_TYPE + SEP + TRIGGER_DML_EVENT_ATT + SEP + SCHEMA_ATT;
    private static final String TRIGGER_DML_NAME_PATH  = SEP + TRIGGER_TYPE + SEP + TRIGGER_DML_EVENT_ATT + SEP + NAME_ATT;
    private static final String TRIGGER_DDL_EVENT_ATT  = "DDL_EVENT";
    private static final String TRIGGER_DDL_EVENT_PATH  = SEP + TRIGGER_TYPE + SEP + TRIGGER_DDL_EVENT_ATT;
    private static final String TRIGGER_DDL_SCHEMA_PATH  = SEP + TRIGGER_TYPE + SEP + TRIGGER_DDL_EVENT_ATT + SEP + SCHEMA_ATT;
    private static final String TRIGGER_DDL_DATABASE_PATH  = SEP + TRIGGER_TYPE + SEP + TRIGGER_DDL_EVENT_ATT + SEP + DATABASE_ATT;
    private static final String TRIGGER_DATABASE_EVENT_ATT  = "DATABASE_EVENT";
    private static final String TRIGGER_DATABASE_EVENT_PATH  = SEP + TRIGGER_TYPE + SEP + TRIGGER_DATABASE_EVENT_ATT;
    private static final String TRIGGER_DISABLE_PATH  = SEP + TRIGGER_TYPE + SEP + DISABLE;

    /*View patterns*/
    private static final String VIEW_PATH  = SEP + VIEW_TYPE;
    private static final String VIEW_OBJECT_COMMENT_PATH  = SEP + VIEW_TYPE + SEP + COMMENTS_ATT + SEP + OBJECT_COMMENT_ATT;
    private static final String VIEW_COLUMN_COMMENT_PATH  = SEP + VIEW_TYPE + SEP + COMMENTS_ATT + SEP + COLUMN_COMMENT_ATT;

    /*Materialized view patterns*/
    private static final String MVIEW_NAME_PATH  = SEP + MATERIALIZED_VIEW_TYPE + SEP + NAME_ATT;
    private static final String MVIEW_SCHEMA_PATH  = SEP + MATERIALIZED_VIEW_TYPE + SEP + SCHEMA_ATT;
    private static final String MVIEW_PATH  = SEP + MATERIALIZED_VIEW_TYPE;
    private static final String ON_PREBUILT_TABLE_PATH  = SEP + MATERIALIZED_VIEW_TYPE + SEP + "ON_PREBUILT_TABLE";
    private static final String MVIEW_OBJECT_COMMENT_PATH  = SEP + MATERIALIZED_VIEW_TYPE + SEP + COMMENTS_ATT + SEP + OBJECT_COMMENT_ATT;
    private static final String MVIEW_COLUMN_COMMENT_PATH  = SEP + MATERIALIZED_VIEW_TYPE + SEP + COMMENTS_ATT + SEP + COLUMN_COMMENT_ATT;

    /*Materialized view log patterns*/
    private static final String MVIEW_LOG_NAME_PATH  = SEP + MATERIALIZED_VIEW_LOG_TYPE + SEP + NAME_ATT;
    private static final String MVIEW_LOG_SCHEMA_PATH  = SEP + MATERIALIZED_VIEW_LOG_TYPE + SEP + SCHEMA_ATT;
    private static final String MVIEW_LOG_PATH  = SEP + MATERIALIZED_VIEW_LOG_TYPE;
    private static final String MVIEW_LOG_ON_SCHEMA_PATH  = SEP + MATERIALIZED_VIEW_LOG_TYPE + SEP + "ON_TABLE" + SEP + SCHEMA_ATT;
    private static final String MVIEW_LOG_ON_TABLE_PATH  = SEP + MATERIALIZED_VIEW_LOG_TYPE + SEP + "ON_TABLE" + SEP + NAME_ATT;

    /*Cluster patterns*/
    private static final String CLUSTER_PATH                = SEP + CLUSTER_TYPE ;
    private static final String CLUSTER_HASHKEYS_PATH   = SEP + CLUSTER_TYPE + SEP + "HASHKEYS" ;

    /*Tablespace patterns*/
    private static final String TABLESPACE_NAME_PATH   = SEP + TABLESPACE_TYPE + SEP + NAME_ATT;

    /**
     * This function returns an xpath for components in the object model.
     * The value of the xpath will depend on the parent object type.
     * @param objType                       A problem type.
     * @param attribute                     An attribute of the parent object in the
     * sxml document.
     * @return xPath                        The xpath to the component or a single component
     */
    public static String getXPath (int objType, int attribute)
    {
        // A null result means no branch matched. getXPath does not log such misses.
        String  xPath = null;
        // The objType codes handled are 0 (table), 1 (index), 2 (view), 3 (trigger), 11
        // (materialized view), 12 (materialized view log), 13 (cluster), 14 (tablespace) and 16
        // (user). Any other objType, or an attribute the chosen object has no case for, leaves
        // xPath null.
        switch(objType)
        {
            case 0: // table
                switch(attribute)
                {
                case NAME:
                    xPath =  TABLE_NAME_PATH;
                    break;
                case SCHEMA:
                    xPath =  TABLE_SCHEMA_PATH;
                    break;
                case TABLE_OBJECT:
                    xPath =  TABLE_OBJECT_PATH;
                    break;
                case TABLE_RELATIONAL:
                    xPath =  TABLE_RELATIONAL_PATH;;
                    break;
                case TABLE_XML:
                    xPath =  TABLE_XML_PATH;
                    break;
                case TABLE_GLOBAL_TEMP:
                    xPath =  TABLE_GLOBAL_TEMP_PATH;
                    break;
                case OBJECT_COMMENT:
                    xPath =   TABLE_OBJECT_COMMENT_PATH;
                    break;
                case COLUMN_COMMENT:
                    xPath =   TABLE_COLUMN_COMMENT_PATH;
                    break;
                }
                break;
            // Index subtype codes return the subtype element itself. For example,
            // INDEX_BITMAP_JOIN gives "/sxml:INDEX/sxml:BITMAP_JOIN_INDEX", and INDEX_UNIQUE gives
            // "/sxml:INDEX/sxml:UNIQUE".
            case 1: // index
                switch(attribute)
                {
                case NAME:
                    xPath =  INDEX_NAME_PATH;
                    break;
                case SCHEMA:
                    xPath =  INDEX_SCHEMA_PATH;
                    break;
                case INDEX_TABLE:
                    xPath =  INDEX_TABLE_PATH;
                    break;
                case INDEX_CLUSTER:
                    xPath =  INDEX_CLUSTER_PATH;
                    break;
                case INDEX_BITMAP_JOIN:
                    xPath =  INDEX_BITMAP_JOIN_PATH;
                    break;
                case INDEX_DOMAIN:
                    xPath =  INDEX_DOMAIN_PATH;
                    break;
                case INDEX_UNIQUE:
                    xPath =  INDEX_UNIQUE_PATH;
                    break;
                case INDEX_BITMAP:
                    xPath =  INDEX_BITMAP_PATH;
                    break;
                }
                break;
            // Views answer only the two comment codes. Passing NAME with object type 2 returns
            // null.
            case 2: // view
                switch(attribute)
                {
                case OBJECT_COMMENT:
                    xPath =  VIEW_OBJECT_COMMENT_PATH;
                    break;
                case COLUMN_COMMENT:
                    xPath =   VIEW_COLUMN_COMMENT_PATH;
                    break;
                }
                break;
            // Each trigger code maps to one fixed path. For example, TRIGGER_DDL_EVENT_DATABASE
            // gives "/sxml:TRIGGER/sxml:DDL_EVENT/sxml:DATABASE".
            case 3: // trigger
                switch(attribute)
                {
                case NAME:
                    xPath =  TRIGGER_NAME_PATH;
                    break;
                case SCHEMA:
                    xPath =  TRIGGER_SCHEMA_PATH;
                    break;
                case TRIGGER_TIMING:
                    xPath =  TRIGGER_TIMING_PATH;
                    break;
                case TRIGGER_DML_EVENT:
                    xPath =  TRIGGER_DML_EVENT_PATH;
                    break;
                case TRIGGER_DML_EVENT_SCHEMA:
                    xPath =  TRIGGER_DML_SCHEMA_PATH;
                    break;
                case TRIGGER_DML_EVENT_NAME:
                    xPath =  TRIGGER_DML_NAME_PATH;
                    break;
                case TRIGGER_DDL_EVENT:
                    xPath =  TRIGGER_DDL_EVENT_PATH;
                    break;
                case TRIGGER_DDL_EVENT_SCHEMA:
                    xPath =  TRIGGER_DDL_SCHEMA_PATH;
                    break;
                case TRIGGER_DDL_EVENT_DATABASE:
                    xPath =  TRIGGER_DDL_DATABASE_PATH;
                    break;
                case TRIGGER_DATABASE_EVENT:
                    xPath =  TRIGGER_DATABASE_EVENT_PATH;
                    break;
                case TRIGGER_DISABLE:
                    xPath =  TRIGGER_DISABLE_PATH;
                    break;
                }
                break;
            case 11: // materialized view
                switch(attribute)
                {
                case NAME:
                    xPath =  MVIEW_NAME_PATH;
                    break;
                case SCHEMA:
                    xPath =  MVIEW_SCHEMA_PATH;
                    break;
                case ON_PREBUILT_TABLE:
                    xPath =  ON_PREBUILT_TABLE_PATH;
                    break;
                case OBJECT_COMMENT:
                    xPath =  MVIEW_OBJECT_COMMENT_PATH;
                    break;
                case COLUMN_COMMENT:
                    xPath =   MVIEW_COLUMN_COMMENT_PATH;
                    break;
                }
                break;
            // ON_SCHEMA and ON_TABLE resolve to the SCHEMA and NAME inside the log's ON_TABLE
            // element, for example "/sxml:MATERIALIZED_VIEW_LOG/sxml:ON_TABLE/sxml:NAME".
            case 12: // materialized view log
                switch(attribute)
                {
                case NAME:
                    xPath =  MVIEW_LOG_NAME_PATH;
                    break;
                case SCHEMA:
                    xPath =  MVIEW_LOG_SCHEMA_PATH;
                    break;
                case ON_SCHEMA:
                    xPath =  MVIEW_LOG_ON_SCHEMA_PATH;
                    break;
                case ON_TABLE:
                    xPath =  MVIEW_LOG_ON_TABLE_PATH;
                    break;
                }
                break;
            case 13: // cluster
                switch(attribute)
                {
                case HASHKEYS:
                    xPath =  CLUSTER_HASHKEYS_PATH;
                    break;
                }
                break;
            // Tablespace lookups here cover only NAME. Other tablespace paths come from
            // getXPathForTablespace.
            case 14: // tablespace
                switch(attribute)
                {
                case NAME:
                    xPath =  TABLESPACE_NAME_PATH;
                    break;
                }
                break;
            case 16: // user
                switch(attribute)
                {
                case DEFAULT_TABLESPACE:
                    xPath =  USER_DEFAULT_TABLESPACE_PATH;
                    break;
                case TEMPORARY_TABLESPACE:
                    xPath =  USER_TEMPORARY_TABLESPACE_PATH;
                    break;
                case PROFILE:
                    xPath =  USER_PROFILE_PATH;
                    break;
                }
                break;
            }
        return xPath;
    }

    /**
     * This function returns an xpath for components in the object model.
     * for tables.
     * The value of the xpath will depend on the parent object type.
     * @param attribute                     An attribute of the table document
     * @param tableType                     A table type
     * @param tableOrg                      An table organization
     * @return xPath                        The xpath to the component
     */
    public static String getXPathForTable (int attribute, int tableType, int tableOrg)
    {
        // Unlike getXPath, this method reports every miss on the console before returning null.
        String  xPath = null;
        
        // The attribute picks the branch and tableType picks the table-kind subtree. tableOrg
        // matters only for TABLESPACE, STORAGE, COMPRESS and SEGMENT; every other branch ignores
        // it.
        switch(attribute)
        {
        // Example: (TABLESPACE, TABLE_RELATIONAL, TABLE_IOT_TABLE) returns
        // "/sxml:TABLE/sxml:RELATIONAL_TABLE/sxml:PHYSICAL_PROPERTIES/sxml:INDEX_ORGANIZED_TABLE/sxml:SEGMENT_ATTRIBUTES/sxml:TABLESPACE".
        case TABLESPACE:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath = REL_TABLE_HEAP_TABLESPACE_PATH;
                    break;
                case TABLE_IOT_TABLE:
                    xPath =  REL_TABLE_IOT_TABLESPACE_PATH;
                    break;
                // This is the last case of the inner switch, so control leaves it without a break.
                case TABLE_CLUSTER_TABLE:
                    xPath =  REL_TABLE_CLUSTER_TABLESPACE_PATH;
                }
                break;
            case TABLE_OBJECT:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath = OBJ_TABLE_HEAP_TABLESPACE_PATH;
                    break;
                case TABLE_IOT_TABLE:
                    xPath =  OBJ_TABLE_IOT_TABLESPACE_PATH;
                    break;
                case TABLE_CLUSTER_TABLE:
                    xPath =  OBJ_TABLE_CLUSTER_TABLESPACE_PATH;
                }
                break;
            // XML tables resolve a tablespace only for heap organization. Index-organized or
            // clustered XML tables get null.
            case TABLE_XML:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath =  XML_TABLE_HEAP_TABLESPACE_PATH;
                    break;
                }
                break;
            }
            break;
        // Only relational and object tables have a column list path, so XML tables get null here.
        case COLUMNS:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_COLUMNS_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_COLUMNS_PATH;
                break;
            }
            break;
        // The constraint branches return the *_PATTERN forms, which match each constraint item
        // rather than the list element.
        case CHECK_CONSTRAINTS:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_CHECK_CONSTRAINTS_PATTERN;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_CHECK_CONSTRAINTS_PATTERN;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_CHECK_CONSTRAINTS_PATTERN;
                break;
            }
            break;
        case PRIMARY_CONSTRAINTS:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_PRIMARY_CONSTRAINTS_PATTERN;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_PRIMARY_CONSTRAINTS_PATTERN;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_PRIMARY_CONSTRAINTS_PATTERN;
                break;
            }
            break;
        case UNIQUE_CONSTRAINTS:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_UNIQUE_CONSTRAINTS_PATTERN;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_UNIQUE_CONSTRAINTS_PATTERN;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_UNIQUE_CONSTRAINTS_PATTERN;
                break;
            }
            break;
        case FOREIGN_CONSTRAINTS:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_FOREIGN_CONSTRAINTS_PATTERN;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_FOREIGN_CONSTRAINTS_PATTERN;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_FOREIGN_CONSTRAINTS_PATTERN;
                break;
            }
            break;
        // With an organization code as the attribute, the result is that organization element
        // under PHYSICAL_PROPERTIES for the given table kind.
        case TABLE_HEAP_TABLE:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_HEAP_TABLE_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_HEAP_TABLE_PATH;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_HEAP_TABLE_PATH;
                break;
            }
            break;
        case TABLE_IOT_TABLE:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_IOT_TABLE_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_IOT_TABLE_PATH;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_IOT_TABLE_PATH;
                break;
            }
            break;
        case TABLE_CLUSTER_TABLE:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_CLUSTER_TABLE_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_CLUSTER_TABLE_PATH;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_CLUSTER_TABLE_PATH;
                break;
            }
            break;
        case TABLE_EXTERNAL_TABLE:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_EXTERNAL_TABLE_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_EXTERNAL_TABLE_PATH;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_EXTERNAL_TABLE_PATH;
                break;
            }
            break;
        case NOT_NULL_CONSTRAINTS:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_NOT_NULL_CONSTRAINTS_PATTERN;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_NOT_NULL_CONSTRAINTS_PATTERN;
                break;
            }
            break;
        case LOB_PROP:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_LOB_PROPERTIES_PATTERN;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_LOB_PROPERTIES_PATTERN;
                break;
            }
            break;
            
        // Joining the item step onto the columns path gives
        // "/sxml:TABLE/sxml:RELATIONAL_TABLE/sxml:COL_LIST/sxml:COL_LIST_ITEM", one node per
        // column.
        case COLUMN_LIST_ITEMS:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_COLUMNS_PATH+SEP+COLUMN_LIST_ITEM;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_COLUMNS_PATH+SEP+COLUMN_LIST_ITEM;
                break;
            }
            break;
            
        // The partitioning branches return the partitioning element under TABLE_PROPERTIES for all
        // three table kinds.
        case RANGE_PARTITIONED:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_RANGE_PARTITIONING_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_RANGE_PARTITIONING_PATH;
                break;
            case TABLE_XML:
                xPath = XML_TABLE_RANGE_PARTITIONING_PATH;
                break;
            }
            break;
        case HASH_PARTITIONED:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_HASH_PARTITIONING_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_HASH_PARTITIONING_PATH;
                break;
            case TABLE_XML:
                xPath = XML_TABLE_HASH_PARTITIONING_PATH;
                break;
            }
            break;
            
        case LIST_PARTITIONED:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_LIST_PARTITIONING_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_LIST_PARTITIONING_PATH;
                break;
            case TABLE_XML:
                xPath = XML_TABLE_LIST_PARTITIONING_PATH;
                break;
            }
            break;
            
            // These cases belong to the same attribute switch despite the deeper indent. They
            // return patterns that match each partition item.
            case RANGE_PARTITIONS:
                switch(tableType)
                {
                case TABLE_RELATIONAL:
                    xPath = REL_TABLE_RANGE_PARTITIONS_PATTERN;
                    break;
                case TABLE_OBJECT:
                    xPath =  OBJ_TABLE_RANGE_PARTITIONS_PATTERN;
                    break;
                case TABLE_XML:
                    xPath = XML_TABLE_RANGE_PARTITIONS_PATTERN;
                    break;
                }
                break;
            case HASH_PARTITIONS:
                switch(tableType)
                {
                case TABLE_RELATIONAL:
                    xPath = REL_TABLE_HASH_PARTITIONS_PATTERN;
                    break;
                case TABLE_OBJECT:
                    xPath =  OBJ_TABLE_HASH_PARTITIONS_PATTERN;
                    break;
                case TABLE_XML:
                    xPath = XML_TABLE_HASH_PARTITIONS_PATTERN;
                    break;
                }
                break;
            case LIST_PARTITIONS:
                switch(tableType)
                {
                case TABLE_RELATIONAL:
                    xPath = REL_TABLE_LIST_PARTITIONS_PATTERN;
                    break;
                case TABLE_OBJECT:
                    xPath =  OBJ_TABLE_LIST_PARTITIONS_PATTERN;
                    break;
                case TABLE_XML:
                    xPath = XML_TABLE_LIST_PARTITIONS_PATTERN;
                    break;
                }
                break;
                

            
            
        // Built inline, for example
        // "/sxml:TABLE/sxml:RELATIONAL_TABLE/sxml:TABLE_PROPERTIES/sxml:ROW_MOVEMENT". PARALLEL
        // follows the same shape with the PARALLEL element.
        case ROW_MOVEMENT:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath =  TABLE_RELATIONAL_PATH+SEP+TABLE_PROPERTIES+SEP+ROW_MOVEMENT_ATT;
                break;
            case TABLE_OBJECT:
                xPath =  TABLE_OBJECT_PATH+SEP+TABLE_PROPERTIES+SEP+ROW_MOVEMENT_ATT;
                break;
            }
            break;
        case PARALLEL:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath =  TABLE_RELATIONAL_PATH+SEP+TABLE_PROPERTIES+SEP+PARALLEL_ATT;
                break;
            case TABLE_OBJECT:
                xPath =  TABLE_OBJECT_PATH+SEP+TABLE_PROPERTIES+SEP+PARALLEL_ATT;
                break;
            }
            break;
        // OVERFLOW and PCTTHRESHOLD always return the index-organized path whatever tableOrg is.
        // Because PCTTHRESHOLD shares 84 with ON_DELETE, that code also lands here.
        case OVERFLOW:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_IOT_OVERFLOW_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_IOT_OVERFLOW_PATH;
                break;
            }
            break;
        case PCTTHRESHOLD:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_IOT_PCTTHRESHOLD_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_IOT_PCTTHRESHOLD_PATH;
                break;
            }
            break;
        // STORAGE needs tableOrg to be heap or IOT. A clustered organization falls through to null
        // and is reported.
        case STORAGE:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath = REL_TABLE_HEAP_STORAGE_PATH;
                    break;
                case TABLE_IOT_TABLE:
                    xPath =  REL_TABLE_IOT_STORAGE_PATH;
                    break;
                }
                break;
            case TABLE_OBJECT:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath = OBJ_TABLE_HEAP_STORAGE_PATH;
                    break;
                case TABLE_IOT_TABLE:
                    xPath =  OBJ_TABLE_IOT_STORAGE_PATH;
                    break;
                }
                break;
            }
            break;
        // COMPRESS is a direct child of the organization element, not of SEGMENT_ATTRIBUTES. For
        // example:
        // "/sxml:TABLE/sxml:OBJECT_TABLE/sxml:PHYSICAL_PROPERTIES/sxml:HEAP_TABLE/sxml:COMPRESS".
        case COMPRESS:
            
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath = TABLE_RELATIONAL_PATH+ SEP + PHYSICAL_PROPERTIES +SEP+ HEAP_TABLE + SEP+COMPRESS_ATT;
                    break;
                case TABLE_IOT_TABLE:
                    xPath =  TABLE_RELATIONAL_PATH + SEP + PHYSICAL_PROPERTIES +SEP+ INDEX_ORGANIZED_TABLE + SEP+COMPRESS_ATT;
                    break;
                }
                break;
            case TABLE_OBJECT:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath = TABLE_OBJECT_PATH + SEP + PHYSICAL_PROPERTIES +SEP+ HEAP_TABLE + SEP+COMPRESS_ATT;
                    break;
                case TABLE_IOT_TABLE:
                    xPath =  TABLE_OBJECT_PATH + SEP + PHYSICAL_PROPERTIES +SEP+ INDEX_ORGANIZED_TABLE +SEP+COMPRESS_ATT;
                    break;
                }
                break;
            }
            break;
        // SEGMENT returns the SEGMENT_ATTRIBUTES container itself, so a caller can read several of
        // its children from one node.
        case SEGMENT:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath = TABLE_RELATIONAL_PATH + SEP + PHYSICAL_PROPERTIES +SEP+ HEAP_TABLE+SEP+SEGMENT_ATTRIBUTES;
                    break;
                case TABLE_IOT_TABLE:
                    xPath =  TABLE_RELATIONAL_PATH + SEP + PHYSICAL_PROPERTIES +SEP+ INDEX_ORGANIZED_TABLE+SEP+SEGMENT_ATTRIBUTES;
                    break;
                }
                break;
            case TABLE_OBJECT:
                switch(tableOrg)
                {
                case TABLE_HEAP_TABLE:
                    xPath = TABLE_OBJECT_PATH + SEP + PHYSICAL_PROPERTIES + SEP+ HEAP_TABLE+SEP+SEGMENT_ATTRIBUTES;
                    break;
                case TABLE_IOT_TABLE:
                    xPath =  TABLE_OBJECT_PATH + SEP + PHYSICAL_PROPERTIES +SEP+ INDEX_ORGANIZED_TABLE+SEP+SEGMENT_ATTRIBUTES;
                    break;
                }
                break;
            }
            break;
        case TABLE_PROP:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = TABLE_RELATIONAL_PATH+ SEP + TABLE_PROPERTIES;
                break;
            case TABLE_OBJECT:
                xPath = TABLE_OBJECT_PATH + SEP + TABLE_PROPERTIES;
                break;
            }
            break;
        case CLUSTER_SCHEMA:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_CLUSTER_SCHEMA_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_CLUSTER_SCHEMA_PATH;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_CLUSTER_SCHEMA_PATH;
                break;
            }
            break;
        case CLUSTER_NAME:
            switch(tableType)
            {
            case TABLE_RELATIONAL:
                xPath = REL_TABLE_CLUSTER_NAME_PATH;
                break;
            case TABLE_OBJECT:
                xPath =  OBJ_TABLE_CLUSTER_NAME_PATH;
                break;
            case TABLE_XML:
                xPath =  XML_TABLE_CLUSTER_NAME_PATH;
                break;
            }
            break;
        // The explicit default keeps the null result for non-object tables, which the check below
        // then reports.
        case OBJTBL_OF_TYPE_SCHEMA:
            switch(tableType)
            {
            case TABLE_OBJECT:
                xPath = OBJ_TABLE_OF_TYPE_SCHEMA_PATH;
                break;
            default:
                xPath = null;
                break;
            }
            break;
            case OBJTBL_OF_TYPE_NAME:
                switch(tableType)
                {
                case TABLE_OBJECT:
                    xPath = OBJ_TABLE_OF_TYPE_NAME_PATH;
                    break;
                default:
                    xPath = null;
                    break;
                }
                break;

        }
        // On a miss, the arguments are printed to standard output, and a fresh Throwable prints
        // the current call stack to standard error without being thrown. null is still returned.
        // Example output: "getXPathForTable(4, 11, 12) found no path!" for COLUMNS on an XML heap
        // table.
        if (xPath==null)
        {
                System.out.println("getXPathForTable("+attribute+", "+tableType+", "+tableOrg+") found no path!");
                new Throwable().printStackTrace();
        }
        return xPath;
    }


    /**
     * This function returns an xpath for components in the object model.
     * for indexes.
     * The value of the xpath will depend on the parent object type.
     * @param attribute                     An attribute of the table document
     * @param indexType                     An index type
     * @return xPath                        The xpath to the component
     */
    public static String getXPathForIndex (int attribute, int indexType)
    {
        // The attribute selects the branch and indexType selects the subtype subtree. Misses print
        // a message but no stack trace.
        String xPath = null;
        switch(attribute)
        {

        // Cluster indexes resolve through ON_CLUSTER, and the other three subtypes through
        // ON_TABLE. For example, (ON_SCHEMA, INDEX_DOMAIN) gives
        // "/sxml:INDEX/sxml:DOMAIN_INDEX_PROPERTIES/sxml:ON_TABLE/sxml:SCHEMA".
        case ON_SCHEMA:
            switch(indexType)
            {
            case INDEX_CLUSTER:
                xPath = CLUSTER_INDEX_ON_CLUSTER_SCHEMA_PATH;
                break;
            case INDEX_TABLE:
                xPath = TABLE_INDEX_ON_TABLE_SCHEMA_PATH;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_INDEX_ON_TABLE_SCHEMA_PATH;
                break;
            case INDEX_DOMAIN:
                xPath = DOMAIN_INDEX_ON_TABLE_SCHEMA_PATH;
                break;
            }
            break;
        case ON_TABLE:
            switch(indexType)
            {
            case INDEX_CLUSTER:
                xPath = CLUSTER_INDEX_ON_CLUSTER_NAME_PATH;
                break;
            case INDEX_TABLE:
                xPath = TABLE_INDEX_ON_TABLE_NAME_PATH;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_INDEX_ON_TABLE_NAME_PATH;
                break;
            case INDEX_DOMAIN:
                xPath = DOMAIN_INDEX_ON_TABLE_NAME_PATH;
                break;
            }
            break;

        // Cluster indexes have no column path, so (COLUMNS, INDEX_CLUSTER) returns null and prints
        // a message.
        case COLUMNS:
            switch(indexType)
            {
            case INDEX_TABLE:
                xPath = TABLE_INDEX_COLUMN_LIST_NAMES_PATH;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_INDEX_COLUMN_LIST_NAMES_PATH;
                break;
            case INDEX_DOMAIN:
                xPath = DOMAIN_INDEX_COLUMN_LIST_NAMES_PATH;
                break;
            }
            break;

        // All four subtypes keep the tablespace in INDEX_ATTRIBUTES. For example, (TABLESPACE,
        // INDEX_BITMAP_JOIN) gives
        // "/sxml:INDEX/sxml:BITMAP_JOIN_INDEX/sxml:INDEX_ATTRIBUTES/sxml:TABLESPACE".
        case TABLESPACE:
            switch(indexType)
            {
            case INDEX_CLUSTER:
                xPath = INDEX_CLUSTER_ATTRIBUTES_PATH+SEP+TABLESPACE_ATT;
                break;
            case INDEX_TABLE:
                xPath = INDEX_TABLE_ATTRIBUTES_PATH+SEP+TABLESPACE_ATT;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_ATTRIBUTES_PATH+SEP+TABLESPACE_ATT;
                break;
            case INDEX_DOMAIN:
                xPath = DOMAIN_ATTRIBUTES_PATH+SEP+TABLESPACE_ATT;
                break;
            }
            break;

        // STORAGE, COMPRESS, SEGMENT and PARALLEL have no domain index branch. For INDEX_DOMAIN
        // they return null.
        case STORAGE:
            switch(indexType)
            {
            case INDEX_CLUSTER:
                xPath = INDEX_CLUSTER_ATTRIBUTES_PATH+SEP+STORAGE_ATT;
                break;
            case INDEX_TABLE:
                xPath = INDEX_TABLE_ATTRIBUTES_PATH+SEP+STORAGE_ATT;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_ATTRIBUTES_PATH+SEP+STORAGE_ATT;
                break;
            }
            break;

        // The COMPRESS code maps to the KEYCOMPRESS element for indexes, unlike the COMPRESS
        // element used for tables.
        case COMPRESS:
            switch(indexType)
            {
            case INDEX_CLUSTER:
                xPath = INDEX_CLUSTER_ATTRIBUTES_PATH+SEP+KEYCOMPRESS_ATT;
                break;
            case INDEX_TABLE:
                xPath = INDEX_TABLE_ATTRIBUTES_PATH+SEP+KEYCOMPRESS_ATT;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_ATTRIBUTES_PATH+SEP+KEYCOMPRESS_ATT;
                break;
            }
            break;

        // SEGMENT returns the INDEX_ATTRIBUTES container, the index counterpart of a table's
        // SEGMENT_ATTRIBUTES.
        case SEGMENT:
            switch(indexType)
            {
            case INDEX_CLUSTER:
                xPath = INDEX_CLUSTER_ATTRIBUTES_PATH;
                break;
            case INDEX_TABLE:
                xPath = INDEX_TABLE_ATTRIBUTES_PATH;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_ATTRIBUTES_PATH;
                break;
            }
            break;

        case PARALLEL:
            switch(indexType)
            {
            case INDEX_CLUSTER:
                xPath = INDEX_CLUSTER_ATTRIBUTES_PATH+SEP+PARALLEL_ATT;
                break;
            case INDEX_TABLE:
                xPath = INDEX_TABLE_ATTRIBUTES_PATH+SEP+PARALLEL_ATT;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_ATTRIBUTES_PATH+SEP+PARALLEL_ATT;
                break;
            }
            break;

        case GLOBAL_HASH_PARTITIONED:
            switch(indexType)
            {
            case INDEX_TABLE:
                xPath = TABLE_INDEX_GLOBAL_HASH_PARTITIONED_PATH;
                break;
            }
            break;

        case GLOBAL_RANGE_PARTITIONED:
            switch(indexType)
            {
            case INDEX_TABLE:
                xPath = TABLE_INDEX_GLOBAL_RANGE_PARTITIONED_PATH;
                break;
            }
            break;
        case LOCAL_PARTITIONING_LIST_ITEM :

            switch(indexType)
            {
            case INDEX_TABLE:
                xPath = TABLE_INDEX_LOCAL_PTNG_LIST_ITEM_PATH;
                break;
            case INDEX_BITMAP_JOIN:
                xPath = BITMAP_JOIN_INDEX_LOCAL_PTNG_LIST_ITEM_PATH;
                break;
            }
            break;
            
            }

        // The message prints the attribute and index type, for example "getXPathForIndex( 4, 20
        // found no corresponding path." for COLUMNS on a cluster index.
        if (xPath==null)
        {
            System.out.println("getXPathForIndex( "+attribute+", "+indexType+" found no corresponding path.");
        }
        return xPath;
    }

    /**
     * This function returns a relative path for components in the object model.
     * @param attribute                     An attribute of a document object
     *
     * @return path                        The xpath to the component or a single component
     */
    public static String  getRelativePath (int attribute)
    {
        // A single switch with no object-type context, so each code has one relative meaning here.
        // Unmatched codes return null without logging.
        String  path=null;
        switch(attribute)
        {
        case NAME:
            path =  NAME_RELATIVE_PATH;
            break;
        case DATATYPE:
            path =  DATATYPE_RELATIVE_PATH;
            break;
        case LENGTH:
            path =  LENGTH_RELATIVE_PATH;
            break;
        case SCALE:
            path =  SCALE_RELATIVE_PATH;
            break;
        case PRECISION:
            path =  PRECISION_RELATIVE_PATH;
            break;
        // The result has two steps, "sxml:NOTNULL/sxml:ENABLE", reaching the ENABLE child rather
        // than NOTNULL itself.
        case NOTNULL:
            path =  NOTNULL_RELATIVE_PATH;
            break;
        case DEFAULT:
            path =  DEFAULT_RELATIVE_PATH;
            break;
        // TYPE and TYPE_PROPERTIES (74) both return "sxml:TYPE_PROPERTIES".
        case TYPE:
            path =  TYPE_RELATIVE_PATH;
            break;
        case TYPENAME:
            path =  TYPENAME_RELATIVE_PATH;
            break;
        case TYPESCHEMA:
            path =  TYPESCHEMA_RELATIVE_PATH;
            break;
        case VALUES:
            path = VALUES_RELATIVE_PATH;
            break;
        case TABLESPACE:
            path =  TABLESPACE_RELATIVE_PATH;
            break;
        // The heap and IOT codes give the organization element under a partition's own
        // PHYSICAL_PROPERTIES.
        case TABLE_HEAP_TABLE:
            path =  HEAP_TABLE_RELATIVE_PATH;
            break;
        case TABLE_IOT_TABLE:
            path =  IOT_RELATIVE_PATH;
            break;
        case COLUMN_LIST_NAMES:
            path =  COLUMN_LIST_NAMES_RELATIVE_PATH;
            break;
        case SCHEMA:
            path =  SCHEMA_RELATIVE_PATH;
            break;
        // For composite codes, the subpartitioning kind is the second word. LIST_RANGE and
        // RANGE_RANGE both give "sxml:RANGE_SUBPARTITIONING", and LIST_HASH gives
        // "sxml:HASH_SUBPARTITIONING".
        case LIST_LIST:
            path =  LIST_SUBPARTITIONING_RELATIVE_PATH;
            break;
        case RANGE_RANGE:
            path =  RANGE_SUBPARTITIONING_RELATIVE_PATH;
            break;
        case LIST_RANGE:
            path =  RANGE_SUBPARTITIONING_RELATIVE_PATH;
            break;
        case LIST_HASH:
            path =  HASH_SUBPARTITIONING_RELATIVE_PATH;
            break;
        // Because RANGE_HASH and RANGE_LIST share 29 and 30, these two cases also serve them, in
        // line with the second-word rule.
        case HASH_SUBPARTITIONED:
            path =  HASH_SUBPARTITIONING_RELATIVE_PATH;
            break;
        case LIST_SUBPARTITIONED:
            path =  LIST_SUBPARTITIONING_RELATIVE_PATH;
            break;
            

        // Example: PARTITION_HEAP_TABLESPACE gives
        // "sxml:PHYSICAL_PROPERTIES/sxml:HEAP_TABLE/sxml:SEGMENT_ATTRIBUTES/sxml:TABLESPACE".
        // SUBPARTITION_TABLESPACE gives just "sxml:TABLESPACE".
        case PARTITION_TABLESPACE:
            path =  PARTITION_TABLESPACE_RELATIVE_PATH;
            break;
        case PARTITION_HEAP_TABLESPACE:
            path =  PARTITION_HEAP_TABLESPACE_RELATIVE_PATH;
            break;
        case PARTITION_IOT_TABLESPACE:
            path =  PARTITION_IOT_TABLESPACE_RELATIVE_PATH;
            break;
        case SUBPARTITION_TABLESPACE:
            path =  SUBPARTITION_TABLESPACE_RELATIVE_PATH;
            break;
        case SUBPARTITIONS:
            path = SUBPARTITIONS_RELATIVE_PATH;
            break;
        case REFERENCES_SCHEMA:
            path = REFERENCES_SCHEMA_RELATIVE_PATH;
            break;
        case REFERENCES_NAME:
            path = REFERENCES_NAME_RELATIVE_PATH;
            break;
        case CONDITION:
            path = CONDITION_RELATIVE_PATH;
            break;
        case REFERENCES_COLUMN_LIST_NAMES:
            path = REFERENCES_COLUMN_LIST_NAMES_RELATIVE_PATH;
            break;
        // This result begins with "/sxml:COLUMN_PROPERTIES", unlike the other results of this
        // method, which begin with "sxml:".
        case PARTITION_LOB_PROPERTIES:
            path = PARTITION_LOB_PROPERTIES_PATH;
            break;
        // This case also answers PCTTHRESHOLD, which shares the value 84, and returns
        // "sxml:REFERENCES/sxml:ON_DELETE".
        case ON_DELETE:
            path = REFERENCES_ON_DELETE_RELATIVE_PATH;
            break;
        case INDEX_SCHEMA:
            path = INDEX_SCHEMA_RELATIVE_PATH;
            break;
        case INDEX_NAME:
            path = INDEX_NAME_RELATIVE_PATH;
            break;
        case TYPE_PROPERTIES:
            path = TYPE_PROP_RELATIVE_PATH;
            break;
        }
        return path;
    }

    /**
     * This function returns an xpath for components in the object model.
     * for tablespaces.
     * @param attribute                     An attribute of the tablespace document
     * @return path                        The xpath to the component
     */
    public static String getXPathForTablespace (int attribute)
    {
        // These paths begin with a single slash. The public EXT_MANAGEMENT_TYPE_PATH constant
        // holds the "//" form of the same location.
        String  path = null;
        switch(attribute)
        {
        case EXT_MGMT_TYPE:
            path = SEP+TABLESPACE_TYPE+SEP+EXT_MANAGEMENT+SEP+TYPE_ATT;
            break;
        case EXT_ALLOCATION_TYPE:
            path = SEP+TABLESPACE_TYPE+SEP+EXT_MANAGEMENT+SEP+"ALLOCATION_TYPE";
            break;
        case SEGMENT_MGMT:
            path = SEP+TABLESPACE_TYPE+SEP+"SEGMENT_SPACE_MANAGEMENT";
            break;
        // This one builds on DATAFILE_LIST_PATH, so it keeps the "//" prefix:
        // "//sxml:TABLESPACE/sxml:DATAFILE_LIST/sxml:DATAFILE_LIST_ITEM". Unmatched codes return
        // null.
        case DATAFILE_LIST_ITEM:
            path = DATAFILE_LIST_PATH+SEP+"DATAFILE_LIST_ITEM";
            break;
        }

        return path;
    }
    /**
     * Builds partition-default paths of the form /<table
     * kind>/TABLE_PROPERTIES/<partitioning>/DEFAULT_PHYSICAL_PROPERTIES/<organization>/... It is
     * reached only through getSegmentAttributePath.
     */
    private static String getDefaultSegmentAttributePath (int pType, int oType, int tType, int attribute, boolean overflow)
    {
        String partition = null;
        String tableOrg = null;
        // Any tType other than relational or object, including TABLE_XML and TABLE_GLOBAL_TEMP,
        // keeps this relational default.
        String tableType = REL_TABLE_TYPE;
        String path = null;
        // The first word of a composite code picks the partitioning element. Range, range-hash
        // (29), range-list (30) and range-range select RANGE_PARTITIONING, and the four list forms
        // select LIST_PARTITIONING. If pType matches none of them, partition stays null and Java
        // string joining writes the text "null" at that step.
        if(pType == RANGE_PARTITIONED || pType == HASH_SUBPARTITIONED || pType == LIST_SUBPARTITIONED || pType == RANGE_RANGE )
        {
            partition = RANGE_PARTITIONING;
        }
        else if(pType == HASH_PARTITIONED)
        {
            partition = HASH_PARTITIONING;
        }
        else if(pType == LIST_PARTITIONED || pType == LIST_RANGE || pType == LIST_HASH || pType == LIST_LIST)
        {
            partition = LIST_PARTITIONING;
        }
        // This is the same mapping as in getRelativeSegmentAttributePath. An unknown oType leaves
        // tableOrg null, and it prints as "null" in the path.
        if(oType==TABLE_HEAP_TABLE)
        {
            tableOrg =   HEAP_TABLE;
        }
        else if(oType==TABLE_IOT_TABLE)
        {
            tableOrg =  INDEX_ORGANIZED_TABLE;
        }
        else if(oType==TABLE_CLUSTER_TABLE)
        {
            tableOrg = CLUSTER_TABLE;
        }
        if(tType==TABLE_RELATIONAL)
        {
            tableType = REL_TABLE_TYPE;
        }
        else if(tType==TABLE_OBJECT)
        {
            tableType = OBJ_TABLE_TYPE;
        }
        // the default paths are built under the object table element for object tables, else
        // under the relational table element
        switch(attribute)
        {
        // Example: pType HASH_PARTITIONED, oType TABLE_IOT_TABLE, tType TABLE_OBJECT, overflow
        // false gives
        // "/sxml:TABLE/sxml:OBJECT_TABLE/sxml:TABLE_PROPERTIES/sxml:HASH_PARTITIONING/sxml:DEFAULT_PHYSICAL_PROPERTIES/sxml:INDEX_ORGANIZED_TABLE/sxml:SEGMENT_ATTRIBUTES/sxml:TABLESPACE".
        case TABLESPACE:
            if(overflow==false)
            {
                path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP+ DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP + SEGMENT_ATTRIBUTES + SEP + TABLESPACE_ATT;
            }
            else
            {
                // With overflow set, "/sxml:OVERFLOW/sxml:SEGMENT_ATTRIBUTES" is inserted after
                // the first SEGMENT_ATTRIBUTES. The lookup then targets the overflow segment's own
                // attributes.
                path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP+ DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP + SEGMENT_ATTRIBUTES + SEP + OVERFLOW_ATT + SEP+ SEGMENT_ATTRIBUTES+ SEP + TABLESPACE_ATT;
            }
            break;
        case STORAGE:
            if(overflow==false)
            {
                path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP + DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP + SEGMENT_ATTRIBUTES + SEP + STORAGE_ATT;
            }
            else
            {
                path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP + DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP + SEGMENT_ATTRIBUTES + SEP + OVERFLOW_ATT + SEP + SEGMENT_ATTRIBUTES+ SEP + STORAGE_ATT;
            }
            break;
        case SEGMENT:
            if(overflow==false)
            {
                path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP + DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP + SEGMENT_ATTRIBUTES;
            }
            else
            {
                path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP + DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP + SEGMENT_ATTRIBUTES + SEP + OVERFLOW_ATT + SEP+ SEGMENT_ATTRIBUTES;
            }
            break;
        // COMPRESS, PCTTHRESHOLD and OVERFLOW ignore the overflow flag and sit directly under the
        // organization element. Unlisted attributes return null.
        case COMPRESS:
            path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP + DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP+COMPRESS_ATT;
            break;
        case PCTTHRESHOLD:
            path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP+ DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP+PCTTHRESHOLD_ATT;
            break;
        case OVERFLOW:
            path = SEP + tableType +SEP+ TABLE_PROPERTIES + SEP + partition + SEP+ DEFAULT_PHYSICAL_PROPERTIES + SEP + tableOrg + SEP+OVERFLOW_ATT;
            break;
        }
        return path;
    }
    
    /**
     * This function returns an xpath for components in the object model.
     * for segment-attributes elements.
     * The value of the xpath will depend on the parent object type.
     * @param pType                     partition type
     * @param oType                     table organization type
     * @param tType                     table type 
     * @param attribute                 An attribute of the table document
     * @return path                      The xpath to the component
     */
    public static String getSegmentAttributePath (int pType, int oType, int tType, int attribute)
    {
        // Delegates with overflow set to false, so the non-overflow segment is addressed.
        return getSegmentAttributePath(pType,oType,tType,attribute,false);
    }
    
    /**
     * This function returns an xpath for components in the object model.
     * for segment-attributes elements.
     * The value of the xpath will depend on the parent object type.
     * @param pType                     partition type
     * @param oType                     table organization type
     * @param tType                     table type 
     * @param attribute                 An attribute of the table document
     * @param overflow                  Boolean value to indicate whether the attribute is overflow
     * @return path                      The xpath to the component
     */
    public static String getSegmentAttributePath (int pType, int oType, int tType, int attribute, boolean overflow)
    {
        String path = null;
        // a partition type of 0 means the table is not partitioned
        if(tType == TABLE_GLOBAL_TEMP || pType != 0)
        {
            // Example: tType TABLE_GLOBAL_TEMP with pType 0 lands here. partition then stays null
            // and tableType falls back to relational.
            path = getDefaultSegmentAttributePath(pType, oType, tType, attribute, overflow);
        }
        else 
        {
            // Non-partitioned tables use the regular PHYSICAL_PROPERTIES path. Note that oType is
            // passed as tableOrg, third after tType. A miss is reported by getXPathForTable.
            path = getXPathForTable(attribute, tType, oType);
        }
        return path;
        
    }
    
    /**
     * Returns a path relative to a partition node, through that node's PHYSICAL_PROPERTIES and
     * organization element. Attributes other than OVERFLOW, STORAGE and SEGMENT return null.
     */
    public static String getRelativeSegmentAttributePath (int oType, int attribute)
    {
        String tableOrg = null;
        String path = null;
        if(oType==TABLE_HEAP_TABLE)
        {
            tableOrg =   HEAP_TABLE;
        }
        else if(oType==TABLE_IOT_TABLE)
        {
            tableOrg =  INDEX_ORGANIZED_TABLE;
        }
        else if(oType==TABLE_CLUSTER_TABLE)
        {
            tableOrg = CLUSTER_TABLE;
        }
        switch(attribute)
        {
        // Here OVERFLOW is a direct child of the organization element. Example with heap:
        // "sxml:PHYSICAL_PROPERTIES/sxml:HEAP_TABLE/sxml:OVERFLOW".
        case OVERFLOW:
            path = NS_PREFIX + PHYSICAL_PROPERTIES + SEP + tableOrg + SEP + OVERFLOW_ATT;
            break;
        case STORAGE:
            path = NS_PREFIX + PHYSICAL_PROPERTIES + SEP  + tableOrg + SEP + SEGMENT_ATTRIBUTES + SEP + STORAGE_ATT;
            break;
        case SEGMENT:
            path = NS_PREFIX + PHYSICAL_PROPERTIES + SEP  + tableOrg + SEP + SEGMENT_ATTRIBUTES;
            break;
        }
        return path;
    }
    
    /**
     * The index form has no organization step, and OVERFLOW sits under SEGMENT_ATTRIBUTES, unlike
     * the table form above. The literal strings equal NS_PREFIX + PHYSICAL_PROPERTIES joined by
     * SEP.
     */
    public static String getRelativeSegmentAttributePathForIndex (int attribute )
    {
        String path = null;
        switch(attribute)
        {
        case OVERFLOW:
            path = "sxml:PHYSICAL_PROPERTIES/sxml:SEGMENT_ATTRIBUTES/sxml:OVERFLOW";
            break;
        case STORAGE:
            path = "sxml:PHYSICAL_PROPERTIES/sxml:SEGMENT_ATTRIBUTES/sxml:STORAGE";
            break;
        case SEGMENT:
            path = "sxml:PHYSICAL_PROPERTIES/sxml:SEGMENT_ATTRIBUTES";
            break;
        }
        return path;
    }

} // end of class SXMLXpaths
