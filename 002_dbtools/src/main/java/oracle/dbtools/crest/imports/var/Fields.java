/*
 * Maps symbolic field names of a VAR export to the numeric positions those fields occupy, using a
 * layout chosen from the version text read from the file header. The String constructor turns null
 * into an empty string and hands the text to setFields. setFields always stores positions 1 to 5
 * for the general keys; then, in the first branch whose prefix matches, it stores that version's
 * positions, sets the static typeVar and records whether the layout is supported and whether it is
 * a logical design. Callers read positions through getFields or the static indexHasColumnSetKey,
 * and both see one static Hashtable shared by every instance and never cleared, so keys from an
 * earlier construction stay unless a later branch overwrites them. An unrecognized header shows a
 * modal warning dialog and leaves the instance unsupported, while physicalDesignID is a separate
 * per-instance value handled only by its accessors.
 */
package oracle.dbtools.crest.imports.var;

import java.util.Hashtable;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.imports.VersionNames;

/**
 *	The purpose of this class is to hold VAR fields and their
 *	position that may change between different versions.
 */

public class Fields implements VersionNames{
	
	/**
	 * Set by setFields: true only when one of the six supported branches matched the header. It
	 * stays false for the no-argument constructor and for an unrecognized header, so callers
	 * should check it before relying on what getFields returns.
	 */
	private boolean isSupportedVersion;
	/**
	 * True for the two entity-model branches (the Analyst/Grndwrk group and Bsnteam), false for
	 * the three DB2 branches and COOL:DBA. The unsupported branch never assigns it, so a rejected
	 * header leaves the default false.
	 */
	private boolean isLogicalDesign;
	/**
	 * One static table shared by all instances. Keys are the String constants below and values are
	 * Integer positions. setFields only adds or replaces entries, so a second construction with a
	 * different version overwrites the keys both versions define and leaves the first version's
	 * other keys in place.
	 */
	private static Hashtable fields = new Hashtable();
	/**
	 * Public and static, so the most recent supported setFields call sets it for the whole
	 * program. It holds the group name of the matching branch rather than the full header: a
	 * header starting "_Cayenne Grndwrk V6.1" yields "_Bachman Analyst V5.1". An unsupported
	 * header leaves it unchanged.
	 */
	public static String typeVar = "";
	/**
	 * Per-instance, unlike the position table; it is null until setPhysicalDesignID is called, and
	 * nothing in this class derives it from the version.
	 */
	private String physicalDesignID;

	/**
	 * 	The following list of constants are the name of the file fields and
	 *	a reference one can use for retrieving the field's index that
	 *	pertains to the version number read from the VAR file.
	 */
	public static final String GENERAL_ID = "general_id";
	/**
	 * The general keys are the only ones stored for every header, including an unsupported one, at
	 * positions 1 to 5, before the version is examined. COL_DEFAULT_VALUE is stored only by the
	 * four physical branches, at 7 in each.
	 */
	public static final String GENERAL_CREATOR = "general_creator";
	public static final String GENERAL_CREATION_TIME = "general_creation_time";
	public static final String GENERAL_CHANGER = "general_changer";
	public static final String GENERAL_CHANGE_TIME = "general_change_time";
	public static final String COL_DEFAULT_VALUE = "col_default_value";

	/**
	 * Every physical branch stores a buffer pool name position (8, 7, 8 and 8 in branch order).
	 * The minimum and maximum buffer positions 23 and 24 exist only for COOL:DBA, so a table
	 * filled only by DB2 branches returns null for those two keys.
	 */
	public static final String BUFFER_POOLS_NAME = "BUFFER_POOLS_NAME";
	public static final String BUFFER_POOLS_MIN_BUFFERS = "BUFFER_POOLS_MIN_BUFFERS";
	public static final String BUFFER_POOLS_MAX_BUFFERS = "BUFFER_POOLS_MAX_BUFFERS";

	/**
	 * Storage group keys. The volume map pair at the end gets positions 1 and 2 only in the
	 * COOL:DBA branch, the same numbers GENERAL_ID and GENERAL_CREATOR hold; the values are plain
	 * numbers, so equal values under different keys do not conflict in the table.
	 */
	public static final String STORAGEGROUP_NAME = "STORAGEGROUP_NAME";
	public static final String STORAGEGROUP_VCAT_ID = "STORAGEGROUP_VCAT_ID";
	public static final String STORAGEGROUP_TEXT = "STORAGEGROUP_TEXT";
	public static final String STORAGEGROUP_CREATEBY = "STORAGEGROUP_CREATEBY";
	public static final String STORAGEGROUP_VOL_SG_MAP_KEY = "STORAGEGROUP_VOL_SG_MAP_KEY";
	public static final String STORAGEGROUP_VOLUME_KEY = "STORAGEGROUP_VOLUME_KEY";

	/**
	 * Database keys. DATABASE_TEXT and DATABASE_CREATE_BY are stored only by the three DB2
	 * branches, and DATABASE_TEXT_ID only by COOL:DBA, so which text key to read depends on the
	 * branch that ran.
	 */
	public static final String DATABASE_NAME = "DATABASE_NAME";
	public static final String DATABASE_TEXT_ID = "DATABASE_TEXT_ID";
	public static final String DATABASE_NAME_DELIM = "DATABASE_NAME_DELIM";
	public static final String DATABASE_TEXT = "DATABASE_TEXT";
	public static final String DATABASE_STORAGE_GROUPS = "DATABASE_STORAGE_GROUPS";
	public static final String DATABASE_CREATE_BY = "DATABASE_CREATE_BY";
	public static final String DATABASE_BUFFERPOOL = "DATABASE_BUFFERPOOL";
	
	/**
	 * The mixed-case string values are the actual Hashtable keys and lookups match them exactly.
	 * Changing a value is harmless only if every reader goes through the constant rather than a
	 * literal, and it must stay distinct from all other constants' values or one put would replace
	 * another.
	 */
	public static final String TABLE_NAME = "table_name";
	public static final String TABLE_TEXT_ID = "table_text";
	public static final String TABLE_DATA_CAPTURE = "table_DATA_CAPTURE";
	public static final String TABLE_OBID = "table_OBID";
	public static final String TABLE_TABLE_SPACES = "table_TABLE_SPACES";
	public static final String TABLE_EDITPROC = "table_EDITPROC";
	public static final String TABLE_VALIDPROC = "table_VALIDPROC";
	public static final String TABLE_AUDIT = "table_AUDIT";
	public static final String TABLE_INIT_ROWS = "table_INIT_ROWS";
	public static final String TABLE_MAX_ROWS = "table_MAX_ROWS";
	public static final String TABLE_INSERT_RATE = "table_INSERT_RATE";
	public static final String TABLE_DELETE_RATE = "table_DELETE_RATE";
	public static final String TABLE_GROWTH_HORIZON = "table_GROWTH_HORIZON";
	public static final String TABLE_NET_GROWTH = "table_NET_GROWTH";
	public static final String TABLE_ACTIVE_INSERTS = "table_ACTIVE_INSERTS";
	public static final String TABLE_ACTIVE_DEL = "table_ACTIVE_DEL";
	public static final String TABLE_ACTIVE_DATA = "table_ACTIVE_DATA";
	public static final String TABLE_GROWTH_METHOD = "table_GROWTH_METHOD";
	public static final String TABLE_EXCLUDE_FREESPACE = "table_EXCLUDE_FREESPACE";
	public static final String TABLE_CATALOG_CARD = "table_catalog_card";
	public static final String TABLE_CATALOG_REC_LENGTH = "table_CATALOG_REC_LENGTH";
	public static final String TABLE_CATALOG_NPAGES = "table_CATALOG_NPAGES";
	public static final String TABLE_PCTPAGES = "table_PCTPAGES";
	public static final String TABLE_LABEL_ON = "table_LABEL_ON";
	public static final String TABLE_DESCRIPTION = "table_description";
	public static final String TABLE_PRIMARY_KEY = "table_primary_key";
	public static final String TABLE_AUTHID = "table_AUTHID";
	public static final String TABLE_CREATED_BY = "TABLE_CREATED_BY";
	/**
	 * TABLE_CREATED_BY and OWNER_NAME are filled only by the COOL:DBA branch (78 and 2). Readers
	 * of a DB2 layout get null for them unless an earlier COOL:DBA construction left them in the
	 * shared table.
	 */
	public static final String OWNER_NAME = "OWNER_NAME";
	
	/**
	 * Tablespace keys. Across the three DB2 branches most positions differ by one:
	 * TABLESPACE_TSPACE_NAME is 12 for Bachman V6.1 and Cayenne V7.1 but 11 for Bachman V7.1, so
	 * the version prefix alone decides which position is read.
	 */
	public static final String TABLESPACE_LOCKSIZE = "TABLESPACE_LOCKSIZE";
	public static final String TABLESPACE_TEXT_ID = "TABLESPACE_TEXT_ID";
	public static final String TABLESPACE_TSPACE_NAME = "TABLESPACE_TSPACE_NAME";
	public static final String TABLESPACE_SEGSIZE = "TABLESPACE_SEGSIZE";
	public static final String TABLESPACE_CLOSERULE = "TABLESPACE_CLOSERULE";
	public static final String TABLESPACE_ERASERULE = "TABLESPACE_ERASERULE";
	public static final String TABLESPACE_FREEPAGE = "TABLESPACE_FREEPAGE";
	public static final String TABLESPACE_MAINT_INTERVAL = "TABLESPACE_MAINT_INTERVAL";
	public static final String TABLESPACE_PCTFREE = "TABLESPACE_PCTFREE";
	public static final String TABLESPACE_PRIQTY = "TABLESPACE_PRIQTY";
	public static final String TABLESPACE_SECQTY = "TABLESPACE_SECQTY";
	public static final String TABLESPACE_SPACE_ALLOC = "TABLESPACE_SPACE_ALLOC";
	public static final String TABLESPACE_VCATNAME = "TABLESPACE_VCATNAME";
	public static final String TABLESPACE_CREATE_BY = "TABLESPACE_CREATE_BY";
	public static final String TABLESPACE_CAT_SPACE = "TABLESPACE_CAT_SPACE";
	public static final String TABLESPACE_NACTIVE = "TABLESPACE_NACTIVE";
	public static final String TABLESPACE_OBID = "TABLESPACE_OBID";
	public static final String TABLESPACE_PSID = "TABLESPACE_PSID";
	public static final String TABLESPACE_DATABASES = "TABLESPACE_DATABASES";
	public static final String TABLESPACE_BUFFER_POOL = "TABLESPACE_BUFFER_POOL";
	public static final String TABLESPACE_STORAGE_GROUP = "TABLESPACE_STORAGE_GROUP";
	public static final String TABLESPACE_VCAT = "TABLESPACE_VCAT";
	public static final String TABLESPACE_COMPRESS = "TABLESPACE_COMPRESS";
	public static final String TABLESPACE_COMPRESS_RATIO = "TABLESPACE_COMPRESS_RATIO";
	public static final String TABLESPACE_PAGESAVE = "TABLESPACE_PAGESAVE";	
	public static final String TABLESPACE_NUM_PART = "TABLESPACE_NUM_PART";
	public static final String TABLESPACE_GBPCACHE = "TABLESPACE_GBPCACHE";
	public static final String TABLESPACE_LOCKMAX = "TABLESPACE_LOCKMAX";

	/**
	 * Partition keys. TABLESPACE_PART_INDEX_KEY is 38 in all three DB2 branches but 19 in
	 * COOL:DBA. In that branch these keys mostly move into the 19 to 51 range; only the card (15)
	 * and text (9) positions stay below it.
	 */
	public static final String TABLESPACE_PART_STORAGEGROUP_KEY = "TABLESPACE_PART_STORAGEGROUP_KEY";
	public static final String TABLESPACE_PART_TABLESPACE_KEY = "TABLESPACE_PART_TABLESPACE_KEY";
	public static final String TABLESPACE_PART_INDEX_KEY = "TABLESPACE_PART_INDEX_KEY";
	public static final String TABLESPACE_PART_NUMBER = "TABLESPACE_PART_NUMBER";
	public static final String TABLESPACE_PART_CARD = "TABLESPACE_PART_CARD";
	public static final String TABLESPACE_PART_TEXT = "TABLESPACE_PART_TEXT";
	public static final String TABLESPACE_PART_COMPRESSED = "TABLESPACE_PART_COMPRESSED";
	public static final String TABLESPACE_PART_COMPRESSED_RATIO = "TABLESPACE_PART_COMPRESSED_RATIO";
	public static final String TABLESPACE_PART_DELETE_PCT = "TABLESPACE_PART_DELETE_PCT";
	public static final String TABLESPACE_PART_ERASE_RULE = "TABLESPACE_PART_ERASE_RULE";
	public static final String TABLESPACE_PART_FREEPAGE = "TABLESPACE_PART_FREEPAGE";
	public static final String TABLESPACE_PART_INIT_CARD = "TABLESPACE_PART_INIT_CARD";
	public static final String TABLESPACE_PART_INSERT_PCT = "TABLESPACE_PART_INSERT_PCT";
	public static final String TABLESPACE_PART_MAINT_INT = "TABLESPACE_PART_MAINT_INT";
	public static final String TABLESPACE_PART_PERCACTIVE = "TABLESPACE_PART_PERCACTIVE";
	public static final String TABLESPACE_PART_PERCDROP = "TABLESPACE_PART_PERCDROP";
	public static final String TABLESPACE_PART_PCTFREE = "TABLESPACE_PART_PCTFREE";
	public static final String TABLESPACE_PART_PRIQTY = "TABLESPACE_PART_PRIQTY";
	public static final String TABLESPACE_PART_SECQTY = "TABLESPACE_PART_SECQTY";
	public static final String TABLESPACE_PART_SPACE_ALL = "TABLESPACE_PART_SPACE_ALL";
	public static final String TABLESPACE_PART_VCAT_KEY = "TABLESPACE_PART_VCAT_KEY";
	
	/**
	 * Partition boundary keys exist only in the COOL:DBA branch, at 19 for the partition id and 21
	 * for the value.
	 */
	public static final String PARTITION_BOUNDARY_PARTID = "PARTITION_BOUNDARY_PARTID";
	public static final String PARTITION_BOUNDARY_VALUE = "PARTITION_BOUNDARY_VALUE";
	
	/**
	 * Column keys. COLUMN_ORDNUM is the one column key the Bsnteam logical branch also stores (at
	 * 10), so after a Bsnteam construction it is present even though that branch stores no other
	 * column key.
	 */
	public static final String COLUMN_NAME = "column_name";
	public static final String COLUMN_TEXT_ID = "COLUMN_TEXT_ID";
	public static final String COLUMN_TABLE_ID = "column_table_id";
	public static final String COLUMN_NULLS_ALLOWED = "column_nulls_allowed";
	public static final String COLUMN_ORDNUM = "COLUMN_ORDNUM";
	public static final String COLUMN_TYPE = "COLUMN_TYPE";
	public static final String COLUMN_LENGTH = "COLUMN_LENGTH";
	public static final String COLUMN_SCALE = "COLUMN_SCALE";
	public static final String COLUMN_FORBITDATA = "COLUMN_FORBITDATA";
	public static final String COLUMN_VALUE = "COLUMN_VALUE";
	public static final String COLUMN_AVGLEN = "COLUMN_AVGLEN";
	public static final String COLUMN_FREQUENT_PCT = "COLUMN_FREQUENT_PCT";
	public static final String COLUMN_FREQUENT_COUNT = "COLUMN_FREQUENT_COUNT";
	public static final String COLUMN_UPDATE_RATE = "COLUMN_UPDATE_RATE";
	public static final String COLUMN_GROWTH_PCT = "COLUMN_GROWTH_PCT";
	public static final String COLUMN_LABEL_ON = "COLUMN_LABEL_ON";
	public static final String COLUMN_DESCRIPTION = "COLUMN_DESCRIPTION";
	public static final String COLUMN_FIELDPROC2 = "COLUMN_FIELDPROC2";
	public static final String COLUMN_FPCONSTANT = "COLUMN_FPCONSTANT";
	public static final String COLUMN_DEFAULT_KEY = "COLUMN_DEFAULT_KEY";

	/**
	 * The column set keys are stored only by the DB2 branches, with the two table-junction keys at
	 * 1 and 2. COOL:DBA stores none of these four and uses the COLJCT keys at 4, 5 and 6 instead.
	 */
	public static final String COLUMNSETTABLE_COLUMNSET = "COLUMNSETTABLE_COLUMNSET";
	public static final String COLUMNSETTABLE_TABLECOLUMN = "COLUMNSETTABLE_TABLECOLUMN";
	public static final String COLUMNSET_COLSET_UNIQUE = "COLUMNSET_COLSET_UNIQUE";
	public static final String COLUMNSET_TABLE = "COLUMNSET_table";

	/**
	 * The COLJCT keys and PK_COLJCT_5_INDEX are stored only by COOL:DBA. There PK_COLJCT_5_INDEX,
	 * INDEX_COLJCT5 and PRIMARYKEY_COLJCT5 all map to 22.
	 */
	public static final String COLJCT_COLUMN_KEY = "COLJCT_COLUMN_KEY";
	public static final String COLJCT_5_KEY = "COLJCT_5_KEY";
	public static final String COLJCT_5_SORT_TYPE = "COLJCT_5_SORT_TYPE";
	public static final String PK_COLJCT_5_INDEX = "PK_COLJCT_5_INDEX";
	
	/**
	 * All four physical branches use the same key column positions: column 10, index 11, foreign
	 * key 12 and primary key 13.
	 */
	public static final String KEYCOLUMN_COLUMN_ID = "keycolumn_column_id";
	public static final String KEYCOLUMN_INDEX_ID = "keycolumn_index_id";
	public static final String KEYCOLUMN_PK_ID = "keycolumn_pk_id";
	public static final String KEYCOLUMN_FK_ID = "keycolumn_fk_id";
	
	/**
	 * PK_AK_DETERM is 20 for every physical branch and is not stored by either logical branch.
	 */
	public static final String PK_AK_DETERM = "pk_or_ak";
	
	/**
	 * Index keys. Several values here are bare words such as "TEXT" or "PCTFREE" without an index
	 * prefix. They only need to stay distinct from every other constant's value, because a shared
	 * string would make two keys one Hashtable entry.
	 */
	public static final String INDEX_TABLE_ID = "index_table_id";
	public static final String INDEX_TEXT_ID = "INDEX_TEXT_ID";
	public static final String INDEX_NAME = "index_name";
	/**
	 * INDEX_CLUSTER is stored by Bachman V7.1 and Cayenne V7.1 at 11, between CLUSTERED at 10 and
	 * CLUSTERED_RATIO at 12. Bachman V6.1 and COOL:DBA do not store it.
	 */
	public static final String INDEX_CLUSTERED = "CLUSTERED";
	public static final String INDEX_PARTITIONED = "PARTITIONED";
	public static final String INDEX_CLUSTERED_RATIO = "CLUSTEREDRATIO";
	public static final String INDEX_CLUSTER = "CLUSTER";
	public static final String INDEX_CREATE_BY = "CREATE_BY";
	public static final String INDEX_CLOSERULE = "CLOSERULE";
	public static final String INDEX_ERASERULE = "ERASERULE";
	public static final String INDEX_FREEPAGE = "FREEPAGE";
	public static final String INDEX_INTERVAL = "INTERVAL";
	public static final String INDEX_PCTFREE = "PCTFREE";
	public static final String INDEX_PRIQTY = "PRIQTY";
	public static final String INDEX_SECQTY = "SECQTY";
	public static final String INDEX_PIECE_SIZE = "PIECESIZE";
	public static final String INDEX_SPACE_ALLOC = "SPACE_ALLOC";
	public static final String INDEX_VCAT = "VCAT";
	public static final String INDEX_DEFER = "DEFER";
	public static final String INDEX_GB_CACHE = "BG_CACHE";
	public static final String INDEX_STORAGEGROUP = "STORAGEGROUP";
	public static final String INDEX_COLUMNSET_KEY = "COLUMNSET_KEY";
	public static final String INDEX_BUFFERPOOL = "BUFFERPOOL";
	public static final String INDEX_TEXT = "TEXT";
	public static final String INDEX_UPDATE_RATE = "UPDATE_RATE";
	public static final String INDEX_COLJCT5 = "coljct5";
	/**
	 * The two cool-prefixed index keys and INDEX_CONSTRAINT exist only in the COOL:DBA branch, at
	 * 29, 28 and 19.
	 */
	public static final String INDEX_COOL_WHERE_NOT_NULL = "cool_where_not_null";
	public static final String INDEX_COOL_UNIQUE = "cool_unique";
	public static final String INDEX_CONSTRAINT = "constraint";

	/**
	 * Alias keys. ALIAS_VIEW_ID is stored only by COOL:DBA (29), and in both V7.1 branches
	 * ALIAS_TABLE_ID and ALIAS_LABEL share position 18.
	 */
	public static final String ALIAS_NAME = "ALIAS_NAME";
	public static final String ALIAS_TABLE_ID = "ALIAS_TABLE_ID";
	public static final String ALIAS_VIEW_ID = "ALIAS_VIEW_ID";
	public static final String ALIAS_REF_NAME = "ALIAS_REF_NAME";
	/**
	 * IS_COOL is stored as 1000 by the three DB2 branches and 2222 by COOL:DBA. Both are far above
	 * every other number stored here, where the largest is 79.
	 */
	public static final String IS_COOL = "IS_COOL";
	public static final String ALIAS_COMMENT = "ALIAS_COMMENT";
	public static final String ALIAS_LABEL = "ALIAS_LABEL";
	public static final String ALIAS_OWNER = "ALIAS_OWNER";

	/**
	 * Synonym keys. In Bachman V7.1 SYNONYM_TABLE_KEY and SYNONYM_AUTHID are both 14, with the
	 * view key at 15. V6.1 and Cayenne use 16 and 17 for the table and view keys, and COOL:DBA
	 * uses 30 and 31.
	 */
	public static final String SYNONYM_NAME = "SYNONYM_NAME";
	public static final String SYNONYM_TABLE_KEY = "SYNONYM_TABLE_KEY";
	public static final String SYNONYM_VIEW_KEY = "SYNONYM_VIEW_KEY";
	public static final String SYNONYM_AUTHID = "SYNONYM_AUTHID";

	/**
	 * VCAT_NAME and VOLUMES_NAME are stored only by COOL:DBA, both at 7.
	 */
	public static final String VCAT_NAME = "VCAT_NAME";
	public static final String VOLUMES_NAME = "VOLUMES_NAME";

	/**
	 * 	The following list of constants are the name of the file fields and
	 *	a reference one can use for retrieving the field's index that
	 *	pertains to the version number read from the VAR logical design file.
	 */

	public static final String ENTITY_NAME = "entity_name";
	/**
	 * Entity keys are stored only by the two logical branches. ENTITY_TEXT_ID is 24 for the
	 * Analyst/Grndwrk group and 20 for Bsnteam, and the volume, growth and normal form keys exist
	 * only for Bsnteam.
	 */
	public static final String ENTITY_TEXT_ID = "ENTITY_TEXT_ID";
	public static final String ENTITY_SUPER_ENTITY = "super_entity";
	public static final String ENTITY_VOLUMES_MIN = "ENTITY_VOLUMES_MIN";
	public static final String ENTITY_VOLUMES_MAX = "ENTITY_VOLUMES_MAX";
	public static final String ENTITY_VOLUMES_EXPECTED = "ENTITY_VOLUMES_EXPECTED";
	public static final String ENTITY_GR_PERCENT = "ENTITY_GR_PERCENT";
	public static final String ENTITY_GR_YMD = "ENTITY_GR_YMD";
	public static final String ENTITY_NORMAL_FORM = "ENTITY_NORMAL_FORM";
	public static final String ENTITY_NORMALIZED = "ENTITY_NORMALIZED";

	/**
	 * Attribute keys. Both logical branches use entity 7, name 9, nulls 11 and domain 16, and
	 * Bsnteam adds text, source, type and dimension.
	 */
	public static final String ATTRIBUTE_ENTITY_ID = "attribute_entity_id";
	public static final String ATTRIBUTE_TEXT_ID = "ATTRIBUTE_TEXT_ID";
	public static final String ATTRIBUTE_NAME = "attribute_name";
	public static final String ATTRIBUTE_NULLS_ALLOWED = "attribute_nulls_allowed";
	public static final String ATTRIBUTE_DOMAIN = "attribute_domain";
	public static final String ATTRIBUTE_DIMENSION = "ATTRIBUTE_DIMENSION";
	public static final String ATTRIBUTE_SOURCE = "ATTRIBUTE_SOURCE";
	public static final String ATTRIBUTE_TYPE = "ATTRIBUTE_TYPE";

	/**
	 * The key attribute junction is 1 and 2 in both logical branches.
	 */
	public static final String KEYATTRIBUTE_ATTRIBUTE_ID = "keyattribute_attribute_id";
	public static final String KEYATTRIBUTE_KEY_ID = "keyattribute_key_id";
	
	/**
	 * Candidate keys sit at entity 7, name 8 and primary flag 10 in both logical branches; the
	 * text id at 9 is stored only by Bsnteam.
	 */
	public static final String CANDIDATEKEY_ENTITY_ID = "candidatekey_entity_id";
	public static final String CANDIDATEKEY_NAME = "candidatekey_name";
	public static final String CANDIDATEKEY_PK = "Candidatekey_pk";
	public static final String CANDIDATEKEY_TEXT_ID = "CANDIDATEKEY_TEXT_ID";

	/**
	 * Partnership keys. The set keys and the source/target keys reuse 7 and 8 as separate entries.
	 * The optional and cardinality positions (9, 12, 14, 11) are the same in both logical
	 * branches.
	 */
	public static final String PARTNERSHIP_SET_ENTITY = "partnership_set_entity";
	public static final String PARTNERSHIP_SET_NAME = "partnership_set_name";
	public static final String PARTNERSHIP_TEXT_ID = "PARTNERSHIP_TEXT_ID";
	public static final String PARTNERSHIP_SOURCE = "partnership_source";
	public static final String PARTNERSHIP_TARGET = "partnership_target";
	public static final String PARTNERSHIP_OPTIONAL_SOURCE = "partnership_optional_source";
	public static final String PARTNERSHIP_OPTIONAL_TARGET = "partnership_optional_target";
	public static final String PARTNERSHIP_CARDINALITY_SOURCE = "partnership_cardinality_source";
	public static final String PARTNERSHIP_CARDINALITY_TARGET = "partnership_cardinality_target";

	/**
	 * Foreign key keys. FOREIGNKEY_COLJCT5 is stored only by COOL:DBA, where it and
	 * FOREIGNKEY_COLUMNSET are both 24, while the DB2 branches give FOREIGNKEY_COLUMNSET 12.
	 */
	public static final String FOREIGNKEY_PRIMARYKEY_ID = "foreignkey_primarykey_id";
	public static final String FOREIGNKEY_TABLE_ID = "foreignkey_table_id";
	public static final String FOREIGNKEY_NAME = "foreignkey_NAME";
	public static final String FOREIGNKEY_COLUMNSET = "FOREIGNKEY_COLUMNSET";
	public static final String FOREIGNKEY_TEXT = "FOREIGNKEY_text";
	public static final String FOREIGNKEY_DELETE = "FOREIGNKEY_DELETE";
	public static final String FOREIGNKEY_COLJCT5 = "FOREIGNKEY_COLJCT5";

	/**
	 * Both logical branches store domain keys at 10, 12 to 16 and 23 to 25. DOMAIN_TEXT_ID (22)
	 * and DOMAIN_DIMENSION (7) exist only for Bsnteam.
	 */
	public static final String DOMAIN_NAME = "DOMAIN_NAME";
	public static final String DOMAIN_TEXT_ID = "DOMAIN_TEXT_ID";
	public static final String DOMAIN_DATATYPE = "DOMAIN_DATATYPE";
	public static final String DOMAIN_MINVALUE = "DOMAIN_MINVALUE";
	public static final String DOMAIN_MAXVALUE = "DOMAIN_MAXVALUE";
	public static final String DOMAIN_MINLEN = "DOMAIN_MINLEN";
	public static final String DOMAIN_MAXLEN = "DOMAIN_MAXLEN";
	public static final String DOMAIN_ALLOWED_VAL_TBL = "DOMAIN_ALLOWED_VAL_TBL";
	public static final String DOMAIN_SCALE = "DOMAIN_SCALE";
	public static final String DOMAIN_PRECISION = "DOMAIN_PRECISION";
	public static final String DOMAIN_DIMENSION = "DOMAIN_DIMENSION";

	/**
	 * The DB2 branches fill positions 6 to 13 in a row, from lock mask to TXNNO. COOL:DBA keeps 7
	 * to 10 but drops column set, lock mask and TXNNO, storing COLJCT5 at 22, generate at 19 and
	 * table id at 21.
	 */
	public static final String PRIMARYKEY_INDEX_ID = "primarykey_index_id";
	public static final String PRIMARYKEY_NAME = "primarykey_name";
	public static final String PRIMARYKEY_LOCK_MASK = "primarykey_lock_mask";
	public static final String PRIMARYKEY_TEXT = "primarykey_text";
	public static final String PRIMARYKEY_IN_DB2 = "primarykey_in_db2";
	public static final String PRIMARYKEY_COLUMN_SET = "primarykey_column_set";
	public static final String PRIMARYKEY_GENERATE = "primarykey_generate";
	public static final String PRIMARYKEY_TXNNO = "primarykey_txnno";
	public static final String PRIMARYKEY_COLJCT5 = "primarykey_coljct5";
	public static final String PRIMARYKEY_COOL_TABLEID = "primarykey_cool_tableid";

	/**
	 * View keys. Only COOL:DBA fills owner, check options, label, comment and the DEPENDENT2 pair.
	 * The dependent view, table and column keys appear only in the DB2 branches, and
	 * VIEW_DEPENDENT_TYPE is stored by all four physical branches.
	 */
	public static final String VIEW_NAME = "VIEW_NAME";
	public static final String VIEW_OWNER = "VIEW_OWNER";
	public static final String VIEW_CHECK_OPTIONS = "VIEW_CHECK_OPTIONS";
	public static final String VIEW_LABEL_ON = "VIEW_LABEL_ON";
	public static final String VIEW_TEXT_ID = "VIEW_TEXT_ID";
	public static final String VIEW_COMMENT_ID = "VIEW_COMMENT_ID";
	public static final String VIEW_COLUMNS_NAME = "VIEW_COLUMNS_NAME";
	public static final String VIEW_COLUMNS_COLNO = "VIEW_COLUMNS_COLNO";
	public static final String VIEW_COLUMNS_TEXT = "VIEW_COLUMNS_TEXT";
	public static final String VIEW_VIEW_DEPENDENT_VIEWSKEY = "VIEW_VIEW_DEPENDENT_VIEWSKEY";
	public static final String VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY = "VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY";
	public static final String VIEW_VIEW_DEPENDENT2_VIEWSKEY = "VIEW_VIEW_DEPENDENT2_VIEWSKEY";
	public static final String VIEW_VIEW_DEPENDENT2_KEY = "VIEW_VIEW_DEPENDENT2_KEY";
	public static final String VIEW_DEPENDENT_TYPE = "VIEW_DEPENDENT_TYPE";
	public static final String VIEW_DEPENDENT_VIEW = "VIEW_DEPENDENT_VIEW";
	public static final String VIEW_DEPENDENT_TABLE = "VIEW_DEPENDENT_TABLE";
	public static final String VIEW_DEPENDENT_TABLE_COLUMN = "VIEW_DEPENDENT_TABLE_COLUMN";
	public static final String VIEW_DEPENDENT_VIEW_COLUMN = "VIEW_DEPENDENT_VIEW_COLUMN";

	/**
	 * USER_OWNER is stored only by COOL:DBA (2). TEXT_COMMENT is stored by all six supported
	 * branches, at 9, 9, 9, 8, 7 and 2 in branch order, and TEXT_COMMENT_2 only by Bsnteam.
	 */
	public static final String USER_OWNER = "user_owner";
	public static final String TEXT_COMMENT = "text_comment";
	public static final String TEXT_COMMENT_2 = "TEXT_COMMENT_2";

	/**
	 * MAP_EXT_DESIGN 10 and MAPSYSMAP_PHYSICALKEY 9 are the same in all six supported branches.
	 * MAPEXTDGN and the logical key at 29 appear only for Bsnteam and COOL:DBA; the other branches
	 * store the logical key at 13.
	 */
	public static final String MAP_EXT_DESIGN = "MAP_EXT_DESIGN";
	public static final String MAPEXTDGN = "MAPEXTDGN";
	public static final String MAPSYSMAP_LOGICALKEY = "MAPSYSMAP_LOGICALKEY";
	public static final String MAPSYSMAP_PHYSICALKEY = "MAPSYSMAP_PHYSICALKEY";
	public static final String MAPSYSMAP_TABLE_ID = "MAPSYSMAP_TABLE_ID";
	public static final String MAPSYSMAP_FK_ID = "MAPSYSMAP_FK_ID";
	public static final String MAPSYSMAP_COLUMN_ID = "MAPSYSMAP_COLUMN_ID";
	public static final String MAPSYSMAP_PK_ID = "MAPSYSMAP_PK_ID";

	/**
	 * Placement keys are filled only by COOL:DBA: table id, left, top, width and height at 3 to 7,
	 * diagram id at 2 and color at 14.
	 */
	public static final String PLACEMENT_TABLE_ID = "PLACEMENT_TABLE_ID";
	public static final String PLACEMENT_TOP = "PLACEMENT_TOP";
	public static final String PLACEMENT_LEFT = "PLACEMENT_LEFT";
	public static final String PLACEMENT_WIDTH = "PLACEMENT_WIDTH";
	public static final String PLACEMENT_HEIGHT = "PLACEMENT_HEIGHT";
	public static final String PLACEMENT_DIAGRAM_ID = "PLACEMENT_DIAGRAM_ID";
	public static final String PLACEMENT_COLOR = "PLACEMENT_COLOR";

	/**
	 * Point keys exist only for COOL:DBA. ASSID and ASS_DIAGRAMID both map to 2, and ASS_FKID and
	 * X both map to 3, so each pair reads the same position.
	 */
	public static final String POINT_CDBA_ASS_FKID = "POINT_CDBA_ASS_FKID";
	public static final String POINT_CDBA_ASS_DIAGRAMID = "POINT_CDBA_ASS_DIAGRAMID";
	public static final String POINT_CDBA_ASSID = "POINT_CDBA_ASSID";
	public static final String POINT_CDBA_X = "POINT_CDBA_X";
	public static final String POINT_CDBA_Y = "POINT_CDBA_Y";
	public static final String POINT_CDBA_ORDNUM = "POINT_CDBA_ORDNUM";

	/**
	 * Bsnteam fills diagram id, left, top, width, height and entity color, while COOL:DBA fills
	 * only DIAGRAM_NAME at 2.
	 */
	public static final String DIAGRAM_TABLE_ID = "DIAGRAM_TABLE_ID";
	public static final String DIAGRAM_TOP = "DIAGRAM_TOP";
	public static final String DIAGRAM_LEFT = "DIAGRAM_LEFT";
	public static final String DIAGRAM_WIDTH = "DIAGRAM_WIDTH";
	public static final String DIAGRAM_HEIGHT = "DIAGRAM_HEIGHT";
	public static final String DIAGRAM_ID = "DIAGRAM_ID";
	public static final String DIAGRAM_NAME = "DIAGRAM_NAME";
	public static final String DIAGRAM_ENT_COLOR = "DIAGRAM_ENT_COLOR";

	/**
	 * Note keys are stored only by Bsnteam. Each owning object kind has its own position between 9
	 * and 26, with note text name at 40 and note text id at 41.
	 */
	public static final String NOTE_ENTITY_ID = "note_ent_id";
	public static final String NOTE_ATTRIBUTE_ID = "note_attr_id";
	public static final String NOTE_KEY_ID = "note_key_id";
	public static final String NOTE_RELATION_ID = "note_relation_id";
	public static final String NOTE_DOMAIN_ID = "NOTE_DOMAIN_ID";
	public static final String NOTE_PROCESS_ID = "NOTE_PROCESS_ID";
	public static final String NOTE_STORE_ID = "NOTE_STORE_ID";
	public static final String NOTE_AGENT_ID = "NOTE_AGENT_ID";
	public static final String NOTE_FLOW_ID = "NOTE_FLOW_ID";
	public static final String NOTE_STRUCTURE_ID = "NOTE_STRUCTURE_ID";
	public static final String NOTE_CLOCK_EVENT_ID = "NOTE_CLOCK_EVENT_ID";
	public static final String NOTE_FLOW_EVENT_ID = "NOTE_FLOW_EVENT_ID";
	public static final String NOTE_PERSON_EVENT_ID = "NOTE_PERSON_EVENT_ID";
	public static final String NOTE_STORAGE_EVENT_ID = "NOTE_STORAGE_EVENT_ID";
	public static final String NOTE_TEXT_ID = "note_text_id";
	public static final String NOTE_TEXT_NAME = "note_text_name";

	/**
	 * Synonym object keys are stored only by Bsnteam (id 2, name 7) and are separate entries from
	 * the physical SYNONYM_ keys above.
	 */
	public static final String SYNONYM_OBJ_ID = "SYNONYM_ID";
	public static final String SYNONYM_OBJ_NAME = "SYNONYM_OBJ_NAME";

	/**
	 * Dimension keys are stored only by Bsnteam, with name at 7 and domain at 8.
	 */
	public static final String DIMENSION_NAME = "DIMENSION_NAME";
	public static final String DIMENSION_DOMAIN_ID = "DIMENSION_DOMAIN_ID";

	/**
	 * Allowed value keys are stored only by Bsnteam, where AVT_TEXT_ID and AVT_END_VALUE both map
	 * to 8.
	 */
	public static final String AVT_TEXT_ID = "AVT_TEXT_ID";
	public static final String AVT_TEXT_ID_2 = "AVT_TEXT_ID_2";
	public static final String AVT_START_VALUE = "AVT_START_VALUE";
	public static final String AVT_END_VALUE = "AVT_END_VALUE";
	public static final String AVT_ID = "AVT_ID";

	/**
	 * Foreign key relation keys are stored only by Bsnteam: attribute 7, foreign key 8, name 9 and
	 * the partnership link at 2.
	 */
	public static final String FOREIGN_KEY_REL_ATTR = "FOREIGN_KEY_REL_ATTR";
	public static final String FOREIGN_KEY_REL_FK = "FOREIGN_KEY_REL_FK";
	public static final String FOREIGN_KEY_PS_FOREIGN = "FOREIGN_KEY_PS_FOREIGN";
	public static final String FOREIGN_KEY_NAME = "FOREIGN_KEY_NAME";

	/**
	 * Check constraint keys are stored only by COOL:DBA: table 19, column 20, name 7 and text 21.
	 */
	public static final String CHECK_CONSTRAINT_TABLE_ID = "CHECK_CONSTRAINT_TABLE_ID";
	public static final String CHECK_CONSTRAINT_COLUMN_ID = "CHECK_CONSTRAINT_COLUMN_ID";
	public static final String CHECK_CONSTRAINT_NAME = "CHECK_CONSTRAINT_NAME";
	public static final String CHECK_CONSTRAINT_TEXT = "CHECK_CONSTRAINT_TEXT";

	/**
	 * Process keys are stored only by Bsnteam. PROCESS_MODEL_NAME and PROCESS_PARENT_PROCESS_ID
	 * are both 9, and the mode, batch, response, frequency, priority and peak keys fill 18 to 26.
	 */
	public static final String PROCESS_MODEL_NAME = "PROCESS_MODEL_NAME";
	public static final String PROCESS_NAME = "PROCESS_NAME";
	public static final String PROCESS_PARENT_PROCESS_ID = "PROCESS_PARENT_PROCESS_ID";
	public static final String PROCESS_TYPE = "PROCESS_TYPE";
	public static final String PROCESS_PMID = "PROCESS_PMID";
	public static final String PROCESS_TEXT_ID = "PROCESS_TEXT_ID";
	public static final String PROCESS_FOOTNOTE = "PROCESS_FOOTNOTE";
	public static final String PROCESS_MODE = "PROCESS_MODE";
	public static final String PROCESS_BATCH_MIN_TRANS = "PROCESS_BATCH_MIN_TRANS";
	public static final String PROCESS_BATCH_TIME_UNIT = "PROCESS_BATCH_TIME_UNIT";
	public static final String PROCESS_LONGEST_RESPONSE_TIME = "PROCESS_LONGEST_RESPONSE_TIME";
	public static final String PROCESS_RESPONSE_TIME_UNIT = "PROCESS_RESPONSE_TIME_UNIT";
	public static final String PROCESS_FREQ_TIMES = "PROCESS_FREQ_TIMES";
	public static final String PROCESS_FREQ_TIME_UNIT = "PROCESS_FREQ_TIME_UNIT";
	public static final String PROCESS_PRIORITY = "PROCESS_PRIORITY";
	public static final String PROCESS_PEAK_PERIODS = "PROCESS_PEAK_PERIODS";

	/**
	 * External agent keys are stored only by Bsnteam: pmid 7, name 8, type 9 and text 10.
	 */
	public static final String EXTERNAL_AGENT_NAME = "EXTERNAL_AGENT_NAME";
	public static final String EXTERNAL_AGENT_PMID = "EXTERNAL_AGENT_PMID";
	public static final String EXTERNAL_AGENT_TEXT_ID = "EXTERNAL_AGENT_TEXT_ID";
	public static final String EXTERNAL_AGENT_TYPE = "EXTERNAL_AGENT_TYPE";

	/**
	 * Information store keys are stored only by Bsnteam: pmid 7, name 8, objective 10, text 11 and
	 * process 12.
	 */
	public static final String INFO_STORE_NAME = "INFO_STORE_NAME";
	public static final String INFO_STORE_PROCESS_ID = "INFO_STORE_PROCESS_ID";
	public static final String INFO_STORE_PMID = "INFO_STORE_PMID";
	public static final String INFO_STORE_TEXT_ID = "INFO_STORE_TEXT_ID";
	public static final String INFO_STORE_SYSTEM_OBJECTIVE = "INFO_STORE_SYSTEM_OBJECTIVE";

	/**
	 * Information flow keys are stored only by Bsnteam, with the event id at 11 right after the
	 * text id at 10.
	 */
	public static final String INFO_FLOW_NAME = "INFO_FLOW_NAME";
	public static final String INFO_FLOW_PMID = "INFO_FLOW_PMID";
	public static final String INFO_FLOW_TEXT_ID = "INFO_FLOW_TEXT_ID";
	public static final String INFO_FLOW_SYSTEM_OBJECTIVE = "INFO_FLOW_SYSTEM_OBJECTIVE";
	public static final String INFO_FLOW_EVENT_ID = "INFO_FLOW_EVENT_ID";

	/**
	 * Source and destination keys hold 1 and 2 in opposite orders: source object is 1 and flow 2,
	 * but destination flow is 1 and object 2. Swapping the constants reads the other side.
	 */
	public static final String SOURCE_OBJECT_ID = "SOURCE_OBJECT_ID";
	public static final String SOURCE_FLOW_ID = "SOURCE_FLOW_ID";

	public static final String DESTINATION_OBJECT_ID = "DESTINATION_OBJECT_ID";
	public static final String DESTINATION_FLOW_ID = "DESTINATION_FLOW_ID";

	/**
	 * Structure keys are stored only by Bsnteam, where STRUCTURE_ENT_STRUCTURE_ID and
	 * STRUCTURE_ATTR_STRUCT_ENTITY_ID share 12.
	 */
	public static final String STRUCTURE_NAME = "STRUCTURE_NAME";
	public static final String STRUCTURE_TEXT_ID = "STRUCTURE_TEXT_ID";
	public static final String STRUCTURE_VOLUME_INFO = "STRUCTURE_VOLUME_INFO";
	public static final String STRUCTURE_ENT_STRUCTURE_ID = "STRUCTURE_ENT_STRUCTURE_ID";
	public static final String STRUCTURE_ATTR_STRUCT_ENTITY_ID = "STRUCTURE_ATTR_STRUCT_ENTITY_ID";
	public static final String STRUCTURE_ATTR_ATTRIBUTE_ID = "STRUCTURE_ATTR_ATTRIBUTE_ID";

	/**
	 * Event keys are stored only by Bsnteam: name 7, text 8 and event text 9.
	 */
	public static final String EVENT_NAME = "EVENT_NAME";
	public static final String EVENT_TEXT_ID = "EVENT_TEXT_ID";
	public static final String EVENT_EVENT_TEXT_ID = "EVENT_EVENT_TEXT_ID";

	/**
	 * In the Bsnteam branch the clock event keys take the consecutive positions 9 through 21, in
	 * the same order they are declared here.
	 */
	public static final String CLOCK_EVENT_ON_DAY = "CLOCK_EVENT_ON_DAY";
	public static final String CLOCK_EVENT_FREQUENCY = "CLOCK_EVENT_FREQUENCY";
	public static final String CLOCK_EVENT_DAY_OF_WEEK = "CLOCK_EVENT_DAY_OF_WEEK";
	public static final String CLOCK_EVENT_DAY_OF_MONTH = "CLOCK_EVENT_DAY_OF_MONTH";
	public static final String CLOCK_EVENT_MONTH = "CLOCK_EVENT_MONTH";
	public static final String CLOCK_EVENT_QUARTER = "CLOCK_EVENT_QUARTER";
	public static final String CLOCK_EVENT_FISCAL = "CLOCK_EVENT_FISCAL";
	public static final String CLOCK_EVENT_YEAR = "CLOCK_EVENT_YEAR";
	public static final String CLOCK_EVENT_TIMES_WHEN_RUN = "CLOCK_EVENT_TIMES_WHEN_RUN";
	public static final String CLOCK_EVENT_AT_TIME = "CLOCK_EVENT_AT_TIME";
	public static final String CLOCK_EVENT_TIME_FREQUENCY = "CLOCK_EVENT_TIME_FREQUENCY";
	public static final String CLOCK_EVENT_HOUR = "CLOCK_EVENT_HOUR";
	public static final String CLOCK_EVENT_MINUTE = "CLOCK_EVENT_MINUTE";

	/**
	 * 	The constructor.
	 */
	
	public Fields(String versionName) {
		// Copies the header text so null can be replaced. An empty string then fails every
		// startsWith test in setFields and takes the unsupported branch, rather than causing a
		// NullPointerException on the first test.
		String vName =  versionName;
		if (vName==null)
			vName = "";
		// Runs the whole version lookup during construction, so both flags are set and the shared
		// table is filled before the caller gets the instance. For an unsupported header the
		// warning dialog blocks here until the user closes it.
		setFields(vName);
	}
	
	/**
	 * Leaves both flags false and does not touch the static table, so getFields returns whatever
	 * earlier String-built instances stored, possibly nothing.
	 */
	public Fields(){
	}
	
	/**
	 * The first matching startsWith test wins, so branch order matters. Each supported branch
	 * stores its own positions, typeVar and both flags. Example: a header "_Bachman DB2 V7.1 ..."
	 * fails the V6.1 test and matches the second, so TABLESPACE_LOCKSIZE becomes 10 instead of 11.
	 * Nothing here removes keys a previous call put.
	 */
	private void setFields(String versionName){
		
		/*  
		 The following list of constants are the constant fields and value 
		 for the versions listed above. It is used to retrieve the index of the fields 				
		 based on the version read from the header of the .VAR file.		
		*/	

		fields.put(GENERAL_ID,new Integer(1));
		// These puts run before the version test, so even an unsupported header leaves the five
		// general keys at 1 to 5 in the shared table.
		fields.put(GENERAL_CREATOR,new Integer(2));
		fields.put(GENERAL_CREATION_TIME,new Integer(3));
		fields.put(GENERAL_CHANGER,new Integer(4));
		fields.put(GENERAL_CHANGE_TIME,new Integer(5));
		
		// The header must begin with exactly this text, including the leading underscore and
		// letter case; anything after the prefix is ignored.
		if (versionName.startsWith("_Bachman DB2 V6.1")){
			// typeVar receives the bare prefix and drops whatever followed it in the header.
			typeVar = "_Bachman DB2 V6.1";

			// In V6.1 the buffer pool, alias and storage group name keys all sit at 8, one more
			// than the 7 Bachman V7.1 uses for the same keys.
			fields.put(BUFFER_POOLS_NAME,new Integer(8));

			fields.put(COL_DEFAULT_VALUE,new Integer(7));

			fields.put(ALIAS_NAME,new Integer(8));
			fields.put(ALIAS_TABLE_ID,new Integer(18));
			fields.put(ALIAS_REF_NAME,new Integer(23));
			fields.put(IS_COOL,new Integer(1000));
			fields.put(ALIAS_COMMENT,new Integer(20));
			fields.put(ALIAS_LABEL,new Integer(19));
			fields.put(ALIAS_OWNER,new Integer(10));		

			fields.put(SYNONYM_NAME,new Integer(7));
			fields.put(SYNONYM_TABLE_KEY,new Integer(16));
			fields.put(SYNONYM_VIEW_KEY,new Integer(17));
			fields.put(SYNONYM_AUTHID,new Integer(14));

			fields.put(STORAGEGROUP_NAME,new Integer(8));
			fields.put(STORAGEGROUP_VCAT_ID,new Integer(12));
			fields.put(STORAGEGROUP_TEXT,new Integer(10));
			fields.put(STORAGEGROUP_CREATEBY,new Integer(17));			

			// DATABASE_NAME stays 8 in all three DB2 branches, even in Bachman V7.1 where the
			// other name keys drop to 7.
			fields.put(DATABASE_NAME,new Integer(8));
			fields.put(DATABASE_TEXT,new Integer(11));
			fields.put(DATABASE_STORAGE_GROUPS,new Integer(12));
			fields.put(DATABASE_CREATE_BY,new Integer(16));
			fields.put(DATABASE_BUFFERPOOL,new Integer(13));

			// The table block is identical in all three DB2 branches. TABLE_TEXT_ID and
			// TABLE_DESCRIPTION both map to 11, so either key reads the same position.
			fields.put(TABLE_NAME,new Integer(7));
			fields.put(TABLE_DATA_CAPTURE,new Integer(9));
			fields.put(TABLE_OBID,new Integer(10));
			fields.put(TABLE_TEXT_ID,new Integer(11));
			fields.put(TABLE_TABLE_SPACES,new Integer(29));	
			fields.put(TABLE_EDITPROC,new Integer(36));		
			fields.put(TABLE_VALIDPROC,new Integer(38));		
			fields.put(TABLE_AUDIT,new Integer(40));		
			fields.put(TABLE_INIT_ROWS,new Integer(41));		
			fields.put(TABLE_MAX_ROWS,new Integer(42));		
			fields.put(TABLE_INSERT_RATE,new Integer(43));		
			fields.put(TABLE_DELETE_RATE,new Integer(44));		
			fields.put(TABLE_GROWTH_HORIZON,new Integer(45));		
			fields.put(TABLE_NET_GROWTH,new Integer(46));		
			fields.put(TABLE_ACTIVE_INSERTS,new Integer(47));
			fields.put(TABLE_ACTIVE_DEL,new Integer(48));		
			fields.put(TABLE_ACTIVE_DATA,new Integer(49));		
			fields.put(TABLE_GROWTH_METHOD,new Integer(51));		
			fields.put(TABLE_EXCLUDE_FREESPACE,new Integer(53));		
			fields.put(TABLE_CATALOG_CARD,new Integer(60));	
			fields.put(TABLE_CATALOG_REC_LENGTH,new Integer(61));		
			fields.put(TABLE_CATALOG_NPAGES,new Integer(62));		
			fields.put(TABLE_PCTPAGES,new Integer(63));		
			fields.put(TABLE_LABEL_ON,new Integer(64));		
			fields.put(TABLE_DESCRIPTION,new Integer(11));
			fields.put(TABLE_PRIMARY_KEY,new Integer(28));
			fields.put(TABLE_AUTHID,new Integer(32));		

			// Each tablespace position from LOCKSIZE through BUFFER_POOL in this block is one
			// lower in Bachman V7.1 (LOCKSIZE 11 here, 10 there), while TABLESPACE_NUM_PART stays
			// 28.
			fields.put(TABLESPACE_LOCKSIZE,new Integer(11));
			fields.put(TABLESPACE_TSPACE_NAME,new Integer(12));
			fields.put(TABLESPACE_SEGSIZE,new Integer(20));
			fields.put(TABLESPACE_CLOSERULE,new Integer(21));
			fields.put(TABLESPACE_ERASERULE,new Integer(24));
			fields.put(TABLESPACE_FREEPAGE,new Integer(25));
			fields.put(TABLESPACE_MAINT_INTERVAL,new Integer(26));
			fields.put(TABLESPACE_PCTFREE,new Integer(30));
			fields.put(TABLESPACE_PRIQTY,new Integer(31));
			fields.put(TABLESPACE_SECQTY,new Integer(32));
			fields.put(TABLESPACE_SPACE_ALLOC,new Integer(33));
			fields.put(TABLESPACE_VCATNAME,new Integer(35));
			fields.put(TABLESPACE_CREATE_BY,new Integer(37));
			fields.put(TABLESPACE_CAT_SPACE,new Integer(39));
			fields.put(TABLESPACE_NACTIVE,new Integer(40));
			fields.put(TABLESPACE_OBID,new Integer(41));
			fields.put(TABLESPACE_PSID,new Integer(42));
			fields.put(TABLESPACE_DATABASES,new Integer(46));
			fields.put(TABLESPACE_STORAGE_GROUP,new Integer(48));
			fields.put(TABLESPACE_COMPRESS,new Integer(54));
			fields.put(TABLESPACE_COMPRESS_RATIO,new Integer(55));
			fields.put(TABLESPACE_PAGESAVE,new Integer(56));
			fields.put(TABLESPACE_BUFFER_POOL,new Integer(47));
			fields.put(TABLESPACE_NUM_PART,new Integer(28));
			// PART_NUMBER is 8 here but 7 in both V7.1 branches. PART_TABLESPACE_KEY is 37 here
			// and in Cayenne but 36 in Bachman V7.1.
			fields.put(TABLESPACE_PART_INDEX_KEY,new Integer(38));
			fields.put(TABLESPACE_PART_NUMBER,new Integer(8));
			fields.put(TABLESPACE_PART_STORAGEGROUP_KEY,new Integer(36));
			fields.put(TABLESPACE_PART_TABLESPACE_KEY,new Integer(37));
			fields.put(TABLESPACE_PART_CARD,new Integer(15));
			fields.put(TABLESPACE_PART_TEXT,new Integer(23));
			fields.put(TABLESPACE_PART_COMPRESSED,new Integer(40));
			fields.put(TABLESPACE_PART_COMPRESSED_RATIO,new Integer(41));
			fields.put(TABLESPACE_PART_DELETE_PCT,new Integer(33));
			fields.put(TABLESPACE_PART_ERASE_RULE,new Integer(22));
			fields.put(TABLESPACE_PART_INIT_CARD,new Integer(24));
			fields.put(TABLESPACE_PART_INSERT_PCT,new Integer(32));
			fields.put(TABLESPACE_PART_MAINT_INT,new Integer(26));
			fields.put(TABLESPACE_PART_PERCACTIVE,new Integer(18));
			fields.put(TABLESPACE_PART_PERCDROP,new Integer(19));
			fields.put(TABLESPACE_PART_PCTFREE,new Integer(11));
			fields.put(TABLESPACE_PART_PRIQTY,new Integer(13));
			fields.put(TABLESPACE_PART_SECQTY,new Integer(14));
			fields.put(TABLESPACE_PART_SPACE_ALL,new Integer(34));
			fields.put(TABLESPACE_PART_VCAT_KEY,new Integer(9));
			fields.put(TABLESPACE_PART_FREEPAGE,new Integer(12));
			
			// The column block from name through default key is identical in all three DB2
			// branches.
			fields.put(COLUMN_NAME,new Integer(7));
			fields.put(COLUMN_TABLE_ID,new Integer(12));
			fields.put(COLUMN_NULLS_ALLOWED,new Integer(9));
			fields.put(COLUMN_ORDNUM,new Integer(10));
			fields.put(COLUMN_TYPE,new Integer(14));
			fields.put(COLUMN_LENGTH,new Integer(15));
			fields.put(COLUMN_SCALE,new Integer(16));
			fields.put(COLUMN_FORBITDATA,new Integer(17));
			fields.put(COLUMN_VALUE,new Integer(21));
			fields.put(COLUMN_AVGLEN,new Integer(22));
			fields.put(COLUMN_FREQUENT_PCT,new Integer(25));
			fields.put(COLUMN_FREQUENT_COUNT,new Integer(26));
			fields.put(COLUMN_UPDATE_RATE,new Integer(29));
			fields.put(COLUMN_GROWTH_PCT,new Integer(30));
			fields.put(COLUMN_LABEL_ON,new Integer(33));
			fields.put(COLUMN_DESCRIPTION,new Integer(11));
			fields.put(COLUMN_FIELDPROC2,new Integer(18));
			fields.put(COLUMN_FPCONSTANT,new Integer(20));
			// COLUMN_DEFAULT_KEY is 42 for the DB2 branches and 50 for COOL:DBA.
			fields.put(COLUMN_DEFAULT_KEY, new Integer(42));

			// These junction positions, 1 and 2, are the same numbers as GENERAL_ID and
			// GENERAL_CREATOR. The table holds both pairs because the keys differ.
			fields.put(COLUMNSETTABLE_COLUMNSET,new Integer(1));
			fields.put(COLUMNSETTABLE_TABLECOLUMN,new Integer(2));
			fields.put(COLUMNSET_COLSET_UNIQUE,new Integer(9));
			fields.put(COLUMNSET_TABLE,new Integer(12));

			fields.put(KEYCOLUMN_COLUMN_ID,new Integer(10));
			fields.put(KEYCOLUMN_INDEX_ID,new Integer(11));
			fields.put(KEYCOLUMN_PK_ID,new Integer(13));
			fields.put(KEYCOLUMN_FK_ID,new Integer(12));

			// The index block is identical across the three DB2 branches, except INDEX_CLUSTER,
			// which V6.1 does not store.
			fields.put(INDEX_TABLE_ID,new Integer(51));
			fields.put(INDEX_NAME,new Integer(16));
			fields.put(PK_AK_DETERM,new Integer(20));
			fields.put(INDEX_CLUSTERED,new Integer(10));
			fields.put(INDEX_CLUSTERED_RATIO,new Integer(12));
			fields.put(INDEX_CREATE_BY,new Integer(23));		
			fields.put(INDEX_CLOSERULE,new Integer(28));	
			fields.put(INDEX_ERASERULE,new Integer(31));	
			fields.put(INDEX_FREEPAGE,new Integer(32));	
			fields.put(INDEX_INTERVAL,new Integer(33));	
			fields.put(INDEX_PCTFREE,new Integer(37));	
			fields.put(INDEX_PRIQTY,new Integer(38));	
			fields.put(INDEX_SECQTY,new Integer(39));	
			fields.put(INDEX_SPACE_ALLOC,new Integer(40));	
			fields.put(INDEX_VCAT,new Integer(41));	
			// indexHasColumnSetKey tests for this key. Every physical branch stores it at 49 and
			// neither logical branch does.
			fields.put(INDEX_COLUMNSET_KEY,new Integer(49));
			fields.put(INDEX_DEFER,new Integer(57));
			fields.put(INDEX_STORAGEGROUP,new Integer(53));
			fields.put(INDEX_BUFFERPOOL,new Integer(52));
			fields.put(INDEX_TEXT,new Integer(50));
			fields.put(INDEX_UPDATE_RATE,new Integer(48));

			// The foreign key and primary key blocks are identical in all three DB2 branches.
			fields.put(FOREIGNKEY_NAME,new Integer(7));
			fields.put(FOREIGNKEY_TABLE_ID,new Integer(11));
			fields.put(FOREIGNKEY_PRIMARYKEY_ID,new Integer(13));
			fields.put(FOREIGNKEY_COLUMNSET,new Integer(12));
			fields.put(FOREIGNKEY_TEXT,new Integer(9));
			fields.put(FOREIGNKEY_DELETE,new Integer(30));	

			fields.put(PRIMARYKEY_LOCK_MASK,new Integer(6));
			fields.put(PRIMARYKEY_NAME,new Integer(7));
			fields.put(PRIMARYKEY_TEXT,new Integer(8));
			fields.put(PRIMARYKEY_IN_DB2,new Integer(9));
			fields.put(PRIMARYKEY_INDEX_ID,new Integer(10));
			fields.put(PRIMARYKEY_COLUMN_SET,new Integer(11));
			fields.put(PRIMARYKEY_GENERATE,new Integer(12));
			fields.put(PRIMARYKEY_TXNNO,new Integer(13));
			
			// Here TEXT_COMMENT is put before the views, while the other DB2 branches put the same
			// 9 after the mapping keys. A Hashtable keeps no insertion order, so the order of puts
			// within a branch has no effect on lookups.
			fields.put(TEXT_COMMENT,new Integer(9));

			fields.put(VIEW_NAME,new Integer(8));
			fields.put(VIEW_TEXT_ID,new Integer(12));
			// The view dependency junction is 1 and 2. V6.1 and Bachman V7.1 read the dependent
			// view, table, table column and view column at 15 to 18, and Cayenne V7.1 reads them
			// at 14 to 17.
			fields.put(VIEW_VIEW_DEPENDENT_VIEWSKEY,new Integer(1));
			fields.put(VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY,new Integer(2));
			fields.put(VIEW_DEPENDENT_TYPE,new Integer(10));
			fields.put(VIEW_DEPENDENT_VIEW,new Integer(15));
			fields.put(VIEW_DEPENDENT_TABLE,new Integer(16));
			fields.put(VIEW_DEPENDENT_TABLE_COLUMN,new Integer(17));
			fields.put(VIEW_DEPENDENT_VIEW_COLUMN,new Integer(18));

			// The mapping positions in this block are the same in all three DB2 branches.
			fields.put(MAP_EXT_DESIGN,new Integer(10));
			fields.put(MAPSYSMAP_LOGICALKEY,new Integer(13));
			fields.put(MAPSYSMAP_PHYSICALKEY,new Integer(9));
			fields.put(MAPSYSMAP_TABLE_ID,new Integer(17));
			fields.put(MAPSYSMAP_COLUMN_ID,new Integer(18));
			fields.put(MAPSYSMAP_PK_ID,new Integer(19));
			fields.put(MAPSYSMAP_FK_ID,new Integer(21));
			
			// The flags are written on this instance only, but the positions above went into the
			// static table. An instance built earlier keeps its own flags yet now sees these
			// positions.
			this.isSupportedVersion = true;
			this.isLogicalDesign = false;

		}else if (versionName.startsWith("_Bachman DB2 V7.1")){
			// Bachman V7.1 layout. typeVar becomes this prefix, replacing any earlier value for
			// every reader of the static field.
			typeVar = "_Bachman DB2 V7.1";

			// The name keys for buffer pools, aliases and storage groups drop to 7 in this
			// version.
			fields.put(BUFFER_POOLS_NAME,new Integer(7));

			fields.put(COL_DEFAULT_VALUE,new Integer(7));

			fields.put(ALIAS_NAME,new Integer(7));
			fields.put(ALIAS_TABLE_ID,new Integer(18));
			fields.put(ALIAS_REF_NAME,new Integer(22));
			fields.put(IS_COOL,new Integer(1000));
			fields.put(ALIAS_COMMENT,new Integer(19));
			fields.put(ALIAS_LABEL,new Integer(18));
			fields.put(ALIAS_OWNER,new Integer(10));		

			fields.put(SYNONYM_NAME,new Integer(7));
			fields.put(SYNONYM_TABLE_KEY,new Integer(14));
			fields.put(SYNONYM_VIEW_KEY,new Integer(15));
			fields.put(SYNONYM_AUTHID,new Integer(14));

			fields.put(STORAGEGROUP_NAME,new Integer(7));
			fields.put(STORAGEGROUP_VCAT_ID,new Integer(12));
			fields.put(STORAGEGROUP_TEXT,new Integer(10));
			fields.put(STORAGEGROUP_CREATEBY,new Integer(17));			

			fields.put(DATABASE_NAME,new Integer(8));
			fields.put(DATABASE_TEXT,new Integer(11));
			fields.put(DATABASE_STORAGE_GROUPS,new Integer(12));
			fields.put(DATABASE_CREATE_BY,new Integer(16));
			fields.put(DATABASE_BUFFERPOOL,new Integer(13));

			fields.put(TABLE_NAME,new Integer(7));
			fields.put(TABLE_DATA_CAPTURE,new Integer(9));
			fields.put(TABLE_OBID,new Integer(10));
			fields.put(TABLE_TEXT_ID,new Integer(11));
			fields.put(TABLE_TABLE_SPACES,new Integer(29));	
			fields.put(TABLE_EDITPROC,new Integer(36));		
			fields.put(TABLE_VALIDPROC,new Integer(38));		
			fields.put(TABLE_AUDIT,new Integer(40));		
			fields.put(TABLE_INIT_ROWS,new Integer(41));		
			fields.put(TABLE_MAX_ROWS,new Integer(42));		
			fields.put(TABLE_INSERT_RATE,new Integer(43));		
			fields.put(TABLE_DELETE_RATE,new Integer(44));		
			fields.put(TABLE_GROWTH_HORIZON,new Integer(45));		
			fields.put(TABLE_NET_GROWTH,new Integer(46));		
			fields.put(TABLE_ACTIVE_INSERTS,new Integer(47));
			fields.put(TABLE_ACTIVE_DEL,new Integer(48));		
			fields.put(TABLE_ACTIVE_DATA,new Integer(49));		
			fields.put(TABLE_GROWTH_METHOD,new Integer(51));		
			fields.put(TABLE_EXCLUDE_FREESPACE,new Integer(53));		
			fields.put(TABLE_CATALOG_CARD,new Integer(60));	
			fields.put(TABLE_CATALOG_REC_LENGTH,new Integer(61));		
			fields.put(TABLE_CATALOG_NPAGES,new Integer(62));		
			fields.put(TABLE_PCTPAGES,new Integer(63));		
			fields.put(TABLE_LABEL_ON,new Integer(64));		
			fields.put(TABLE_DESCRIPTION,new Integer(11));
			fields.put(TABLE_PRIMARY_KEY,new Integer(28));
			fields.put(TABLE_AUTHID,new Integer(32));		

			// Example of the one-lower shift from V6.1: TABLESPACE_SEGSIZE is 19 here and 20 in
			// both V6.1 and Cayenne.
			fields.put(TABLESPACE_LOCKSIZE,new Integer(10));
			fields.put(TABLESPACE_TSPACE_NAME,new Integer(11));
			fields.put(TABLESPACE_SEGSIZE,new Integer(19));
			fields.put(TABLESPACE_CLOSERULE,new Integer(20));
			fields.put(TABLESPACE_ERASERULE,new Integer(23));
			fields.put(TABLESPACE_FREEPAGE,new Integer(24));
			fields.put(TABLESPACE_MAINT_INTERVAL,new Integer(25));
			fields.put(TABLESPACE_PCTFREE,new Integer(29));
			fields.put(TABLESPACE_PRIQTY,new Integer(30));
			fields.put(TABLESPACE_SECQTY,new Integer(31));
			fields.put(TABLESPACE_SPACE_ALLOC,new Integer(32));
			fields.put(TABLESPACE_VCATNAME,new Integer(34));
			fields.put(TABLESPACE_CREATE_BY,new Integer(36));
			fields.put(TABLESPACE_CAT_SPACE,new Integer(38));
			fields.put(TABLESPACE_NACTIVE,new Integer(39));
			fields.put(TABLESPACE_OBID,new Integer(40));
			fields.put(TABLESPACE_PSID,new Integer(41));
			fields.put(TABLESPACE_DATABASES,new Integer(45));
			fields.put(TABLESPACE_STORAGE_GROUP,new Integer(47));
			fields.put(TABLESPACE_COMPRESS,new Integer(53));
			fields.put(TABLESPACE_COMPRESS_RATIO,new Integer(54));
			fields.put(TABLESPACE_PAGESAVE,new Integer(55));
			fields.put(TABLESPACE_BUFFER_POOL,new Integer(46));
			fields.put(TABLESPACE_NUM_PART,new Integer(28));
			// Some partition keys here differ from both other DB2 branches: PART_STORAGEGROUP_KEY
			// 34 and PART_TABLESPACE_KEY 36, PART_SPACE_ALL 32, and PART_MAINT_INT 24, the same as
			// PART_INIT_CARD.
			fields.put(TABLESPACE_PART_INDEX_KEY,new Integer(38));
			fields.put(TABLESPACE_PART_NUMBER,new Integer(7));
			fields.put(TABLESPACE_PART_STORAGEGROUP_KEY,new Integer(34));
			fields.put(TABLESPACE_PART_TABLESPACE_KEY,new Integer(36));
			fields.put(TABLESPACE_PART_CARD,new Integer(15));
			fields.put(TABLESPACE_PART_TEXT,new Integer(23));
			fields.put(TABLESPACE_PART_COMPRESSED,new Integer(40));
			fields.put(TABLESPACE_PART_COMPRESSED_RATIO,new Integer(39));
			fields.put(TABLESPACE_PART_DELETE_PCT,new Integer(33));
			fields.put(TABLESPACE_PART_ERASE_RULE,new Integer(22));
			fields.put(TABLESPACE_PART_INIT_CARD,new Integer(24));
			fields.put(TABLESPACE_PART_INSERT_PCT,new Integer(32));
			fields.put(TABLESPACE_PART_MAINT_INT,new Integer(24));
			fields.put(TABLESPACE_PART_PERCACTIVE,new Integer(17));
			fields.put(TABLESPACE_PART_PERCDROP,new Integer(18));
			fields.put(TABLESPACE_PART_PCTFREE,new Integer(10));
			fields.put(TABLESPACE_PART_PRIQTY,new Integer(12));
			fields.put(TABLESPACE_PART_SECQTY,new Integer(13));
			fields.put(TABLESPACE_PART_SPACE_ALL,new Integer(32));
			fields.put(TABLESPACE_PART_VCAT_KEY,new Integer(9));
			fields.put(TABLESPACE_PART_FREEPAGE,new Integer(11));
			
			fields.put(COLUMN_NAME,new Integer(7));
			fields.put(COLUMN_TABLE_ID,new Integer(12));
			fields.put(COLUMN_NULLS_ALLOWED,new Integer(9));
			fields.put(COLUMN_ORDNUM,new Integer(10));
			fields.put(COLUMN_TYPE,new Integer(14));
			fields.put(COLUMN_LENGTH,new Integer(15));
			fields.put(COLUMN_SCALE,new Integer(16));
			fields.put(COLUMN_FORBITDATA,new Integer(17));
			fields.put(COLUMN_VALUE,new Integer(21));
			fields.put(COLUMN_AVGLEN,new Integer(22));
			fields.put(COLUMN_FREQUENT_PCT,new Integer(25));
			fields.put(COLUMN_FREQUENT_COUNT,new Integer(26));
			fields.put(COLUMN_UPDATE_RATE,new Integer(29));
			fields.put(COLUMN_GROWTH_PCT,new Integer(30));
			fields.put(COLUMN_LABEL_ON,new Integer(33));
			fields.put(COLUMN_DESCRIPTION,new Integer(11));
			fields.put(COLUMN_FIELDPROC2,new Integer(18));
			fields.put(COLUMN_FPCONSTANT,new Integer(20));
			fields.put(COLUMN_DEFAULT_KEY, new Integer(42));

			fields.put(COLUMNSETTABLE_COLUMNSET,new Integer(1));
			fields.put(COLUMNSETTABLE_TABLECOLUMN,new Integer(2));
			fields.put(COLUMNSET_COLSET_UNIQUE,new Integer(9));
			fields.put(COLUMNSET_TABLE,new Integer(12));

			fields.put(KEYCOLUMN_COLUMN_ID,new Integer(10));
			fields.put(KEYCOLUMN_INDEX_ID,new Integer(11));
			fields.put(KEYCOLUMN_PK_ID,new Integer(13));
			fields.put(KEYCOLUMN_FK_ID,new Integer(12));

			fields.put(INDEX_TABLE_ID,new Integer(51));
			fields.put(INDEX_NAME,new Integer(16));
			fields.put(PK_AK_DETERM,new Integer(20));
			fields.put(INDEX_CLUSTERED,new Integer(10));
			fields.put(INDEX_CLUSTERED_RATIO,new Integer(12));
			// This branch adds INDEX_CLUSTER at 11, between CLUSTERED and CLUSTERED_RATIO.
			fields.put(INDEX_CLUSTER,new Integer(11));
			fields.put(INDEX_CREATE_BY, new Integer(23));
			fields.put(INDEX_CLOSERULE,new Integer(28));	
			fields.put(INDEX_ERASERULE,new Integer(31));	
			fields.put(INDEX_FREEPAGE,new Integer(32));	
			fields.put(INDEX_INTERVAL,new Integer(33));	
			fields.put(INDEX_PCTFREE,new Integer(37));	
			fields.put(INDEX_PRIQTY,new Integer(38));	
			fields.put(INDEX_SECQTY,new Integer(39));	
			fields.put(INDEX_SPACE_ALLOC,new Integer(40));	
			fields.put(INDEX_VCAT,new Integer(41));	
			fields.put(INDEX_COLUMNSET_KEY,new Integer(49));
			fields.put(INDEX_DEFER,new Integer(57));
			fields.put(INDEX_STORAGEGROUP,new Integer(53));
			fields.put(INDEX_BUFFERPOOL,new Integer(52));
			fields.put(INDEX_TEXT,new Integer(50));
			fields.put(INDEX_UPDATE_RATE,new Integer(48));

			fields.put(FOREIGNKEY_NAME,new Integer(7));
			fields.put(FOREIGNKEY_TABLE_ID,new Integer(11));
			fields.put(FOREIGNKEY_PRIMARYKEY_ID,new Integer(13));
			fields.put(FOREIGNKEY_COLUMNSET,new Integer(12));
			fields.put(FOREIGNKEY_TEXT,new Integer(9));
			fields.put(FOREIGNKEY_DELETE,new Integer(30));	

			fields.put(PRIMARYKEY_LOCK_MASK,new Integer(6));
			fields.put(PRIMARYKEY_NAME,new Integer(7));
			fields.put(PRIMARYKEY_TEXT,new Integer(8));
			fields.put(PRIMARYKEY_IN_DB2,new Integer(9));
			fields.put(PRIMARYKEY_INDEX_ID,new Integer(10));
			fields.put(PRIMARYKEY_COLUMN_SET,new Integer(11));
			fields.put(PRIMARYKEY_GENERATE,new Integer(12));
			fields.put(PRIMARYKEY_TXNNO,new Integer(13));

			fields.put(VIEW_NAME,new Integer(8));
			fields.put(VIEW_TEXT_ID,new Integer(12));
			fields.put(VIEW_VIEW_DEPENDENT_VIEWSKEY,new Integer(1));
			fields.put(VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY,new Integer(2));
			fields.put(VIEW_DEPENDENT_TYPE,new Integer(10));
			fields.put(VIEW_DEPENDENT_VIEW,new Integer(15));
			fields.put(VIEW_DEPENDENT_TABLE,new Integer(16));
			fields.put(VIEW_DEPENDENT_TABLE_COLUMN,new Integer(17));
			fields.put(VIEW_DEPENDENT_VIEW_COLUMN,new Integer(18));

			fields.put(MAP_EXT_DESIGN,new Integer(10));
			fields.put(MAPSYSMAP_LOGICALKEY,new Integer(13));
			fields.put(MAPSYSMAP_PHYSICALKEY,new Integer(9));
			fields.put(MAPSYSMAP_TABLE_ID,new Integer(17));
			fields.put(MAPSYSMAP_COLUMN_ID,new Integer(18));
			fields.put(MAPSYSMAP_PK_ID,new Integer(19));
			fields.put(MAPSYSMAP_FK_ID,new Integer(21));

			fields.put(TEXT_COMMENT,new Integer(9));

			this.isSupportedVersion = true;
			this.isLogicalDesign = false;

		}else if (versionName.startsWith("_Cayenne DB2 V7.1")){
			// Cayenne V7.1 mostly follows the V6.1 numbering, with STORAGEGROUP_NAME at 8 and
			// TABLESPACE_LOCKSIZE at 11. It takes V7.1's partition number 7 and alias reference
			// 22, and adds TABLESPACE_LOCKMAX.
			typeVar = "_Cayenne DB2 V7.1";

			fields.put(BUFFER_POOLS_NAME,new Integer(8));

			fields.put(COL_DEFAULT_VALUE,new Integer(7));

			fields.put(ALIAS_NAME,new Integer(8));
			fields.put(ALIAS_TABLE_ID,new Integer(18));
			fields.put(ALIAS_REF_NAME,new Integer(22));
			fields.put(IS_COOL,new Integer(1000));
			fields.put(ALIAS_COMMENT,new Integer(19));
			fields.put(ALIAS_LABEL,new Integer(18));
			fields.put(ALIAS_OWNER,new Integer(10));		

			fields.put(SYNONYM_NAME,new Integer(7));
			fields.put(SYNONYM_TABLE_KEY,new Integer(16));
			fields.put(SYNONYM_VIEW_KEY,new Integer(17));
			fields.put(SYNONYM_AUTHID,new Integer(14));

			fields.put(STORAGEGROUP_NAME,new Integer(8));
			fields.put(STORAGEGROUP_VCAT_ID,new Integer(12));
			fields.put(STORAGEGROUP_TEXT,new Integer(10));
			fields.put(STORAGEGROUP_CREATEBY,new Integer(17));			

			fields.put(DATABASE_NAME,new Integer(8));
			fields.put(DATABASE_TEXT,new Integer(11));
			fields.put(DATABASE_STORAGE_GROUPS,new Integer(12));
			fields.put(DATABASE_CREATE_BY,new Integer(16));
			fields.put(DATABASE_BUFFERPOOL,new Integer(13));

			fields.put(TABLE_NAME,new Integer(7));
			fields.put(TABLE_DATA_CAPTURE,new Integer(9));
			fields.put(TABLE_OBID,new Integer(10));
			fields.put(TABLE_TEXT_ID,new Integer(11));
			fields.put(TABLE_TABLE_SPACES,new Integer(29));	
			fields.put(TABLE_EDITPROC,new Integer(36));		
			fields.put(TABLE_VALIDPROC,new Integer(38));		
			fields.put(TABLE_AUDIT,new Integer(40));		
			fields.put(TABLE_INIT_ROWS,new Integer(41));		
			fields.put(TABLE_MAX_ROWS,new Integer(42));		
			fields.put(TABLE_INSERT_RATE,new Integer(43));		
			fields.put(TABLE_DELETE_RATE,new Integer(44));		
			fields.put(TABLE_GROWTH_HORIZON,new Integer(45));		
			fields.put(TABLE_NET_GROWTH,new Integer(46));		
			fields.put(TABLE_ACTIVE_INSERTS,new Integer(47));
			fields.put(TABLE_ACTIVE_DEL,new Integer(48));		
			fields.put(TABLE_ACTIVE_DATA,new Integer(49));		
			fields.put(TABLE_GROWTH_METHOD,new Integer(51));		
			fields.put(TABLE_EXCLUDE_FREESPACE,new Integer(53));		
			fields.put(TABLE_CATALOG_CARD,new Integer(60));	
			fields.put(TABLE_CATALOG_REC_LENGTH,new Integer(61));		
			fields.put(TABLE_CATALOG_NPAGES,new Integer(62));		
			fields.put(TABLE_PCTPAGES,new Integer(63));		
			fields.put(TABLE_LABEL_ON,new Integer(64));		
			fields.put(TABLE_DESCRIPTION,new Integer(11));
			fields.put(TABLE_PRIMARY_KEY,new Integer(28));
			fields.put(TABLE_AUTHID,new Integer(32));		

			fields.put(TABLESPACE_LOCKSIZE,new Integer(11));
			// TABLESPACE_LOCKMAX is stored only here (57) and in COOL:DBA (52).
			fields.put(TABLESPACE_LOCKMAX,new Integer(57));
			fields.put(TABLESPACE_TSPACE_NAME,new Integer(12));
			fields.put(TABLESPACE_SEGSIZE,new Integer(20));
			// In this branch TABLESPACE_CLOSERULE is 20, the same as TABLESPACE_SEGSIZE, and
			// TABLESPACE_CAT_SPACE is 38 rather than V6.1's 39.
			fields.put(TABLESPACE_CLOSERULE,new Integer(20));
			fields.put(TABLESPACE_ERASERULE,new Integer(24));
			fields.put(TABLESPACE_FREEPAGE,new Integer(25));
			fields.put(TABLESPACE_MAINT_INTERVAL,new Integer(26));
			fields.put(TABLESPACE_PCTFREE,new Integer(30));
			fields.put(TABLESPACE_PRIQTY,new Integer(31));
			fields.put(TABLESPACE_SECQTY,new Integer(32));
			fields.put(TABLESPACE_SPACE_ALLOC,new Integer(33));
			fields.put(TABLESPACE_VCATNAME,new Integer(35));
			fields.put(TABLESPACE_CREATE_BY,new Integer(37));
			fields.put(TABLESPACE_CAT_SPACE,new Integer(38));
			fields.put(TABLESPACE_NACTIVE,new Integer(40));
			fields.put(TABLESPACE_OBID,new Integer(41));
			fields.put(TABLESPACE_PSID,new Integer(42));
			fields.put(TABLESPACE_DATABASES,new Integer(46));
			fields.put(TABLESPACE_STORAGE_GROUP,new Integer(48));
			fields.put(TABLESPACE_COMPRESS,new Integer(54));
			fields.put(TABLESPACE_COMPRESS_RATIO,new Integer(55));
			fields.put(TABLESPACE_PAGESAVE,new Integer(56));
			fields.put(TABLESPACE_BUFFER_POOL,new Integer(47));
			fields.put(TABLESPACE_NUM_PART,new Integer(28));
			fields.put(TABLESPACE_PART_INDEX_KEY,new Integer(38));
			fields.put(TABLESPACE_PART_NUMBER,new Integer(7));
			fields.put(TABLESPACE_PART_STORAGEGROUP_KEY,new Integer(34));
			fields.put(TABLESPACE_PART_TABLESPACE_KEY,new Integer(37));
			fields.put(TABLESPACE_PART_CARD,new Integer(15));
			fields.put(TABLESPACE_PART_TEXT,new Integer(23));
			fields.put(TABLESPACE_PART_COMPRESSED,new Integer(40));
			fields.put(TABLESPACE_PART_COMPRESSED_RATIO,new Integer(39));
			fields.put(TABLESPACE_PART_DELETE_PCT,new Integer(33));
			fields.put(TABLESPACE_PART_ERASE_RULE,new Integer(22));
			fields.put(TABLESPACE_PART_INIT_CARD,new Integer(24));
			fields.put(TABLESPACE_PART_INSERT_PCT,new Integer(32));
			fields.put(TABLESPACE_PART_MAINT_INT,new Integer(26));
			fields.put(TABLESPACE_PART_PERCACTIVE,new Integer(17));
			fields.put(TABLESPACE_PART_PERCDROP,new Integer(18));
			fields.put(TABLESPACE_PART_PCTFREE,new Integer(10));
			fields.put(TABLESPACE_PART_PRIQTY,new Integer(12));
			fields.put(TABLESPACE_PART_SECQTY,new Integer(13));
			fields.put(TABLESPACE_PART_SPACE_ALL,new Integer(34));
			fields.put(TABLESPACE_PART_VCAT_KEY,new Integer(9));
			fields.put(TABLESPACE_PART_FREEPAGE,new Integer(11));
			
			fields.put(COLUMN_NAME,new Integer(7));
			fields.put(COLUMN_TABLE_ID,new Integer(12));
			fields.put(COLUMN_NULLS_ALLOWED,new Integer(9));
			fields.put(COLUMN_ORDNUM,new Integer(10));
			fields.put(COLUMN_TYPE,new Integer(14));
			fields.put(COLUMN_LENGTH,new Integer(15));
			fields.put(COLUMN_SCALE,new Integer(16));
			fields.put(COLUMN_FORBITDATA,new Integer(17));
			fields.put(COLUMN_VALUE,new Integer(21));
			fields.put(COLUMN_AVGLEN,new Integer(22));
			fields.put(COLUMN_FREQUENT_PCT,new Integer(25));
			fields.put(COLUMN_FREQUENT_COUNT,new Integer(26));
			fields.put(COLUMN_UPDATE_RATE,new Integer(29));
			fields.put(COLUMN_GROWTH_PCT,new Integer(30));
			fields.put(COLUMN_LABEL_ON,new Integer(33));
			fields.put(COLUMN_DESCRIPTION,new Integer(11));
			fields.put(COLUMN_FIELDPROC2,new Integer(18));
			fields.put(COLUMN_FPCONSTANT,new Integer(20));
			fields.put(COLUMN_DEFAULT_KEY, new Integer(42));

			fields.put(COLUMNSETTABLE_COLUMNSET,new Integer(1));
			fields.put(COLUMNSETTABLE_TABLECOLUMN,new Integer(2));
			fields.put(COLUMNSET_COLSET_UNIQUE,new Integer(9));
			fields.put(COLUMNSET_TABLE,new Integer(12));

			fields.put(KEYCOLUMN_COLUMN_ID,new Integer(10));
			fields.put(KEYCOLUMN_INDEX_ID,new Integer(11));
			fields.put(KEYCOLUMN_PK_ID,new Integer(13));
			fields.put(KEYCOLUMN_FK_ID,new Integer(12));

			fields.put(INDEX_TABLE_ID,new Integer(51));
			fields.put(INDEX_NAME,new Integer(16));
			fields.put(PK_AK_DETERM,new Integer(20));
			fields.put(INDEX_CLUSTERED,new Integer(10));
			fields.put(INDEX_CLUSTER,new Integer(11));
			fields.put(INDEX_CLUSTERED_RATIO,new Integer(12));
			fields.put(INDEX_CREATE_BY, new Integer(23));
			fields.put(INDEX_CLOSERULE,new Integer(28));	
			fields.put(INDEX_ERASERULE,new Integer(31));	
			fields.put(INDEX_FREEPAGE,new Integer(32));	
			fields.put(INDEX_INTERVAL,new Integer(33));	
			fields.put(INDEX_PCTFREE,new Integer(37));	
			fields.put(INDEX_PRIQTY,new Integer(38));	
			fields.put(INDEX_SECQTY,new Integer(39));	
			fields.put(INDEX_SPACE_ALLOC,new Integer(40));	
			fields.put(INDEX_VCAT,new Integer(41));	
			fields.put(INDEX_COLUMNSET_KEY,new Integer(49));
			fields.put(INDEX_DEFER,new Integer(57));
			fields.put(INDEX_STORAGEGROUP,new Integer(53));
			fields.put(INDEX_BUFFERPOOL,new Integer(52));
			fields.put(INDEX_TEXT,new Integer(50));
			fields.put(INDEX_UPDATE_RATE,new Integer(48));

			fields.put(FOREIGNKEY_NAME,new Integer(7));
			fields.put(FOREIGNKEY_TABLE_ID,new Integer(11));
			fields.put(FOREIGNKEY_PRIMARYKEY_ID,new Integer(13));
			fields.put(FOREIGNKEY_COLUMNSET,new Integer(12));
			fields.put(FOREIGNKEY_TEXT,new Integer(9));
			fields.put(FOREIGNKEY_DELETE,new Integer(30));

			fields.put(PRIMARYKEY_LOCK_MASK,new Integer(6));
			fields.put(PRIMARYKEY_NAME,new Integer(7));
			fields.put(PRIMARYKEY_TEXT,new Integer(8));
			fields.put(PRIMARYKEY_IN_DB2,new Integer(9));
			fields.put(PRIMARYKEY_INDEX_ID,new Integer(10));
			fields.put(PRIMARYKEY_COLUMN_SET,new Integer(11));
			fields.put(PRIMARYKEY_GENERATE,new Integer(12));
			fields.put(PRIMARYKEY_TXNNO,new Integer(13));

			fields.put(VIEW_NAME,new Integer(8));
			fields.put(VIEW_TEXT_ID,new Integer(12));
			fields.put(VIEW_VIEW_DEPENDENT_VIEWSKEY,new Integer(1));
			fields.put(VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY,new Integer(2));
			fields.put(VIEW_DEPENDENT_TYPE,new Integer(10));
			fields.put(VIEW_DEPENDENT_VIEW,new Integer(14));
			fields.put(VIEW_DEPENDENT_TABLE,new Integer(15));
			fields.put(VIEW_DEPENDENT_TABLE_COLUMN,new Integer(16));
			fields.put(VIEW_DEPENDENT_VIEW_COLUMN,new Integer(17));

			fields.put(MAP_EXT_DESIGN,new Integer(10));
			fields.put(MAPSYSMAP_LOGICALKEY,new Integer(13));
			fields.put(MAPSYSMAP_PHYSICALKEY,new Integer(9));
			fields.put(MAPSYSMAP_TABLE_ID,new Integer(17));
			fields.put(MAPSYSMAP_COLUMN_ID,new Integer(18));
			fields.put(MAPSYSMAP_PK_ID,new Integer(19));
			fields.put(MAPSYSMAP_FK_ID,new Integer(21));

			fields.put(TEXT_COMMENT,new Integer(9));
			
			this.isSupportedVersion = true;
			this.isLogicalDesign = false;
			
		}else if ((versionName.startsWith("_Bachman Analyst V5.1"))||
				  (versionName.startsWith("_Sterling Grndwrk V6.1"))||
				  (versionName.startsWith("_Bachman Grndwrk V6.1"))||
				  (versionName.startsWith("_Cayenne Grndwrk V6.1"))){
			// Four header prefixes share this logical layout, and typeVar is set to the Analyst
			// prefix whichever one matched, so typeVar cannot tell these four apart.
			typeVar = "_Bachman Analyst V5.1";

			fields.put(ENTITY_NAME,new Integer(7));
			fields.put(ENTITY_TEXT_ID,new Integer(24));
			fields.put(ENTITY_SUPER_ENTITY,new Integer(15));
									
			fields.put(ATTRIBUTE_ENTITY_ID,new Integer(7));
			fields.put(ATTRIBUTE_NAME,new Integer(9));
			fields.put(ATTRIBUTE_NULLS_ALLOWED,new Integer(11));
			fields.put(ATTRIBUTE_DOMAIN,new Integer(16));
			
			// The key attribute junction at 1 and 2 uses the same numbers as the general id and
			// creator keys stored before the branch.
			fields.put(KEYATTRIBUTE_ATTRIBUTE_ID,new Integer(1));
			fields.put(KEYATTRIBUTE_KEY_ID,new Integer(2));

			fields.put(CANDIDATEKEY_ENTITY_ID,new Integer(7));
			fields.put(CANDIDATEKEY_NAME,new Integer(8));
			fields.put(CANDIDATEKEY_PK,new Integer(10));

			fields.put(PARTNERSHIP_SET_ENTITY,new Integer(7));
			fields.put(PARTNERSHIP_SET_NAME,new Integer(8));
			fields.put(PARTNERSHIP_SOURCE,new Integer(7));
			fields.put(PARTNERSHIP_TARGET,new Integer(8));
			fields.put(PARTNERSHIP_OPTIONAL_SOURCE,new Integer(9));
			fields.put(PARTNERSHIP_OPTIONAL_TARGET,new Integer(12));
			fields.put(PARTNERSHIP_CARDINALITY_SOURCE,new Integer(14));
			fields.put(PARTNERSHIP_CARDINALITY_TARGET,new Integer(11));

			// For every domain key this group stores, the position equals the Bsnteam one.
			fields.put(DOMAIN_NAME,new Integer(10));
			fields.put(DOMAIN_DATATYPE,new Integer(12));
			fields.put(DOMAIN_MINVALUE,new Integer(13));
			fields.put(DOMAIN_MAXVALUE,new Integer(14));
			fields.put(DOMAIN_MINLEN,new Integer(15));
			fields.put(DOMAIN_MAXLEN,new Integer(16));
			fields.put(DOMAIN_ALLOWED_VAL_TBL,new Integer(23));
			fields.put(DOMAIN_SCALE,new Integer(24));
			fields.put(DOMAIN_PRECISION,new Integer(25));			

			// This group stores only three mapping keys; MAPSYSMAP_TABLE_ID and the other mapping
			// ids are not stored.
			fields.put(MAP_EXT_DESIGN,new Integer(10));
			fields.put(MAPSYSMAP_LOGICALKEY,new Integer(13));
			fields.put(MAPSYSMAP_PHYSICALKEY,new Integer(9));
			
			// TEXT_COMMENT is 8 for this group, one less than the DB2 branches' 9.
			fields.put(TEXT_COMMENT,new Integer(8));
			
			this.isSupportedVersion = true;
			// Marks a logical design. Physical keys from any earlier construction still stay
			// readable in the shared table.
			this.isLogicalDesign = true;
			
		}else if ((versionName.startsWith("Sterling Bsnteam V7.2"))||
			      (versionName.startsWith("Cayenne Bsnteam V7.2"))){
			// Bsnteam layout for two prefixes; typeVar is set to the Sterling prefix whichever one
			// matched.
			typeVar = "Sterling Bsnteam V7.2";

			fields.put(ENTITY_NAME,new Integer(7));
			fields.put(ENTITY_TEXT_ID,new Integer(20));
			fields.put(ENTITY_SUPER_ENTITY,new Integer(15));
			
			// COLUMN_ORDNUM at 10 equals ENTITY_VOLUMES_EXPECTED in this branch.
			fields.put(COLUMN_ORDNUM,new Integer(10));
			fields.put(ENTITY_VOLUMES_MIN,new Integer(8));
			fields.put(ENTITY_VOLUMES_MAX,new Integer(9));
			fields.put(ENTITY_VOLUMES_EXPECTED,new Integer(10));
			fields.put(ENTITY_GR_PERCENT,new Integer(11));
			fields.put(ENTITY_GR_YMD,new Integer(12));
			fields.put(ENTITY_NORMAL_FORM,new Integer(13));
			fields.put(ENTITY_NORMALIZED,new Integer(14));
									
			fields.put(ATTRIBUTE_ENTITY_ID,new Integer(7));
			// The attribute text, source, type and dimension positions are stored only by this
			// branch; the four attribute keys it shares with the Analyst group keep the same
			// numbers.
			fields.put(ATTRIBUTE_TEXT_ID,new Integer(21));
			fields.put(ATTRIBUTE_NAME,new Integer(9));
			fields.put(ATTRIBUTE_NULLS_ALLOWED,new Integer(11));
			fields.put(ATTRIBUTE_SOURCE,new Integer(12));
			fields.put(ATTRIBUTE_TYPE,new Integer(13));
			fields.put(ATTRIBUTE_DOMAIN,new Integer(16));
			fields.put(ATTRIBUTE_DIMENSION,new Integer(15));

			fields.put(KEYATTRIBUTE_ATTRIBUTE_ID,new Integer(1));
			fields.put(KEYATTRIBUTE_KEY_ID,new Integer(2));

			fields.put(CANDIDATEKEY_ENTITY_ID,new Integer(7));
			fields.put(CANDIDATEKEY_TEXT_ID,new Integer(9));
			fields.put(CANDIDATEKEY_NAME,new Integer(8));
			fields.put(CANDIDATEKEY_PK,new Integer(10));

			fields.put(PARTNERSHIP_SET_ENTITY,new Integer(7));
			fields.put(PARTNERSHIP_SET_NAME,new Integer(8));
			// PARTNERSHIP_TEXT_ID and CANDIDATEKEY_TEXT_ID are the Bsnteam-only additions to
			// blocks that otherwise repeat the Analyst positions.
			fields.put(PARTNERSHIP_TEXT_ID,new Integer(18));
			fields.put(PARTNERSHIP_SOURCE,new Integer(7));
			fields.put(PARTNERSHIP_TARGET,new Integer(8));
			fields.put(PARTNERSHIP_OPTIONAL_SOURCE,new Integer(9));
			fields.put(PARTNERSHIP_OPTIONAL_TARGET,new Integer(12));
			fields.put(PARTNERSHIP_CARDINALITY_SOURCE,new Integer(14));
			fields.put(PARTNERSHIP_CARDINALITY_TARGET,new Integer(11));

			fields.put(DOMAIN_NAME,new Integer(10));
			fields.put(DOMAIN_TEXT_ID,new Integer(22));
			fields.put(DOMAIN_DATATYPE,new Integer(12));
			fields.put(DOMAIN_MINVALUE,new Integer(13));
			fields.put(DOMAIN_MAXVALUE,new Integer(14));
			fields.put(DOMAIN_MINLEN,new Integer(15));
			fields.put(DOMAIN_MAXLEN,new Integer(16));
			fields.put(DOMAIN_ALLOWED_VAL_TBL,new Integer(23));
			fields.put(DOMAIN_SCALE,new Integer(24));
			fields.put(DOMAIN_PRECISION,new Integer(25));	
			// DOMAIN_DIMENSION is 7, the lowest domain position, below DOMAIN_NAME at 10.
			fields.put(DOMAIN_DIMENSION, new Integer(7));

			fields.put(MAP_EXT_DESIGN,new Integer(10));
			// MAPEXTDGN 22, MAPSYSMAP_LOGICALKEY 29 and MAPSYSMAP_TABLE_ID 19 match COOL:DBA.
			// MAPSYSMAP_COLUMN_ID is 26 here but 20 there.
			fields.put(MAPEXTDGN,new Integer(22));
			fields.put(MAPSYSMAP_LOGICALKEY,new Integer(29));
			fields.put(MAPSYSMAP_PHYSICALKEY,new Integer(9));
			fields.put(MAPSYSMAP_TABLE_ID,new Integer(19));
			fields.put(MAPSYSMAP_COLUMN_ID,new Integer(26));

			// DIAGRAM_ID at 2 shares its number with GENERAL_CREATOR. The geometry keys do not
			// follow declaration order: left 20, height 21, width 22, top 23.
			fields.put(DIAGRAM_ID,new Integer(2));
			fields.put(DIAGRAM_LEFT,new Integer(20));
			fields.put(DIAGRAM_TOP,new Integer(23));
			fields.put(DIAGRAM_WIDTH,new Integer(22));
			fields.put(DIAGRAM_HEIGHT,new Integer(21));
			fields.put(DIAGRAM_ENT_COLOR,new Integer(7));

			// TEXT_COMMENT and TEXT_COMMENT_2 both map to 7 in this branch.
			fields.put(TEXT_COMMENT,new Integer(7));
			fields.put(TEXT_COMMENT_2, new Integer(7));
			
			// Each note key names one kind of owning object and has its own position from 9 to 26.
			// No note key uses 14, 15, 17 or 18.
			fields.put(NOTE_ENTITY_ID,new Integer(9));
			fields.put(NOTE_ATTRIBUTE_ID,new Integer(10));
			fields.put(NOTE_KEY_ID,new Integer(13));
			fields.put(NOTE_RELATION_ID,new Integer(12));
			fields.put(NOTE_DOMAIN_ID, new Integer(11));
			fields.put(NOTE_STRUCTURE_ID, new Integer(16));
			fields.put(NOTE_AGENT_ID, new Integer(19));
			fields.put(NOTE_FLOW_ID, new Integer(20));
			fields.put(NOTE_STORE_ID, new Integer(21));
			fields.put(NOTE_PROCESS_ID, new Integer(22));
			fields.put(NOTE_PERSON_EVENT_ID, new Integer(23));
			fields.put(NOTE_CLOCK_EVENT_ID, new Integer(24));
			fields.put(NOTE_STORAGE_EVENT_ID, new Integer(25));
			fields.put(NOTE_FLOW_EVENT_ID, new Integer(26));
			// NOTE_TEXT_NAME 40 and NOTE_TEXT_ID 41 are the highest positions stored by either
			// logical branch.
			fields.put(NOTE_TEXT_NAME, new Integer(40));
			fields.put(NOTE_TEXT_ID, new Integer(41));
			
			fields.put(SYNONYM_OBJ_ID,new Integer(2));
			fields.put(SYNONYM_OBJ_NAME,new Integer(7));

			fields.put(DIMENSION_NAME,new Integer(7));
			fields.put(DIMENSION_DOMAIN_ID,new Integer(8));
			
			fields.put(AVT_TEXT_ID,new Integer(8));
			fields.put(AVT_TEXT_ID_2,new Integer(10));
			fields.put(AVT_START_VALUE,new Integer(7));
			fields.put(AVT_END_VALUE,new Integer(8));
			fields.put(AVT_ID, new Integer(9));

			fields.put(FOREIGN_KEY_REL_ATTR,new Integer(7));
			fields.put(FOREIGN_KEY_REL_FK,new Integer(8));
			fields.put(FOREIGN_KEY_PS_FOREIGN,new Integer(2));
			fields.put(FOREIGN_KEY_NAME,new Integer(9));
			
			fields.put(PROCESS_MODEL_NAME,new Integer(9));
			fields.put(PROCESS_PMID,new Integer(7));
			fields.put(PROCESS_NAME,new Integer(8));
			fields.put(PROCESS_PARENT_PROCESS_ID,new Integer(9));
			fields.put(PROCESS_TYPE,new Integer(11));
			fields.put(PROCESS_TEXT_ID,new Integer(15));
			fields.put(PROCESS_FOOTNOTE,new Integer(29));
		
			fields.put(EXTERNAL_AGENT_NAME,new Integer(8));
			fields.put(EXTERNAL_AGENT_PMID,new Integer(7));
			fields.put(EXTERNAL_AGENT_TEXT_ID,new Integer(10));
			fields.put(EXTERNAL_AGENT_TYPE,new Integer(9));

			fields.put(INFO_STORE_NAME,new Integer(8));
			fields.put(INFO_STORE_PROCESS_ID,new Integer(12));
			fields.put(INFO_STORE_PMID,new Integer(7));
			fields.put(INFO_STORE_SYSTEM_OBJECTIVE,new Integer(10));
			fields.put(INFO_STORE_TEXT_ID,new Integer(11));

			fields.put(INFO_FLOW_NAME,new Integer(8));
			fields.put(INFO_FLOW_PMID,new Integer(7));
			fields.put(INFO_FLOW_SYSTEM_OBJECTIVE,new Integer(9));
			fields.put(INFO_FLOW_TEXT_ID,new Integer(10));
			fields.put(INFO_FLOW_EVENT_ID, new Integer(11));
			
			fields.put(SOURCE_OBJECT_ID, new Integer(1));
			fields.put(SOURCE_FLOW_ID, new Integer(2));
			fields.put(DESTINATION_FLOW_ID, new Integer(1));
			fields.put(DESTINATION_OBJECT_ID, new Integer(2));
			
			fields.put(STRUCTURE_NAME,new Integer(8));
			fields.put(STRUCTURE_TEXT_ID,new Integer(9));
			fields.put(STRUCTURE_VOLUME_INFO,new Integer(15));
			fields.put(STRUCTURE_ENT_STRUCTURE_ID,new Integer(12));
			fields.put(STRUCTURE_ATTR_STRUCT_ENTITY_ID,new Integer(12));
			fields.put(STRUCTURE_ATTR_ATTRIBUTE_ID,new Integer(13));

			fields.put(EVENT_NAME,new Integer(7));
			fields.put(EVENT_TEXT_ID,new Integer(8));
			fields.put(EVENT_EVENT_TEXT_ID,new Integer(9));

			fields.put(CLOCK_EVENT_ON_DAY,new Integer(9));
			fields.put(CLOCK_EVENT_FREQUENCY,new Integer(10));
			fields.put(CLOCK_EVENT_DAY_OF_WEEK,new Integer(11));
			fields.put(CLOCK_EVENT_DAY_OF_MONTH,new Integer(12));
			fields.put(CLOCK_EVENT_MONTH,new Integer(13));
			fields.put(CLOCK_EVENT_QUARTER,new Integer(14));
			fields.put(CLOCK_EVENT_FISCAL,new Integer(15));
			fields.put(CLOCK_EVENT_YEAR,new Integer(16));
			fields.put(CLOCK_EVENT_TIMES_WHEN_RUN,new Integer(17));
			fields.put(CLOCK_EVENT_AT_TIME,new Integer(18));
			fields.put(CLOCK_EVENT_TIME_FREQUENCY,new Integer(19));
			fields.put(CLOCK_EVENT_HOUR,new Integer(20));
			fields.put(CLOCK_EVENT_MINUTE,new Integer(21));

			// These process keys are put in a second block after the clock events. They land in
			// the same table as the earlier process keys, so splitting them changes nothing.
			fields.put(PROCESS_PEAK_PERIODS, new Integer(18));
			fields.put(PROCESS_PRIORITY, new Integer(19));
			fields.put(PROCESS_MODE, new Integer(20));
			fields.put(PROCESS_BATCH_MIN_TRANS, new Integer(21));
			fields.put(PROCESS_BATCH_TIME_UNIT, new Integer(22));
			fields.put(PROCESS_LONGEST_RESPONSE_TIME, new Integer(23));
			fields.put(PROCESS_RESPONSE_TIME_UNIT, new Integer(24));
			fields.put(PROCESS_FREQ_TIMES, new Integer(25));
			fields.put(PROCESS_FREQ_TIME_UNIT, new Integer(26));
			
			this.isSupportedVersion = true;
			this.isLogicalDesign = true;
			
		}else if (versionName.startsWith("Sterling COOL:DBA V2.1")){
			// COOL:DBA layout. Its prefix has no leading underscore, unlike the three DB2
			// prefixes. It stores placement, point, check constraint and partition boundary keys,
			// which no other branch stores.
			typeVar = "Sterling COOL:DBA V2.1";

			// USER_OWNER and OWNER_NAME are both 2 in this branch.
			fields.put(USER_OWNER, new Integer(2));
			
			fields.put(BUFFER_POOLS_NAME,new Integer(8));
			// The buffer pool minimum and maximum positions are stored only in this layout.
			fields.put(BUFFER_POOLS_MIN_BUFFERS,new Integer(23));
			fields.put(BUFFER_POOLS_MAX_BUFFERS,new Integer(24));
			
			fields.put(COL_DEFAULT_VALUE,new Integer(7));
			
			fields.put(SYNONYM_NAME,new Integer(7));
			fields.put(SYNONYM_TABLE_KEY,new Integer(30));
			fields.put(SYNONYM_VIEW_KEY,new Integer(31));
			fields.put(SYNONYM_AUTHID,new Integer(21));

			// VOLUMES_NAME and VCAT_NAME are at 7, like most name keys in this branch.
			fields.put(VOLUMES_NAME,new Integer(7));

			fields.put(VCAT_NAME,new Integer(7));

			fields.put(ALIAS_NAME,new Integer(7));
			fields.put(ALIAS_TABLE_ID,new Integer(28));
			fields.put(ALIAS_REF_NAME,new Integer(22));
			fields.put(IS_COOL,new Integer(2222));
			fields.put(ALIAS_COMMENT,new Integer(9));
			fields.put(ALIAS_LABEL,new Integer(25));
			// ALIAS_VIEW_ID at 29 sits next to ALIAS_TABLE_ID at 28 and is stored only here.
			fields.put(ALIAS_VIEW_ID,new Integer(29));		
			fields.put(ALIAS_OWNER,new Integer(20));
						
			fields.put(STORAGEGROUP_NAME,new Integer(7));
			fields.put(STORAGEGROUP_VCAT_ID,new Integer(20));
			fields.put(STORAGEGROUP_TEXT,new Integer(10));
			fields.put(STORAGEGROUP_CREATEBY,new Integer(17));		
			// The storage group to volume junction is stored at 1 and 2.
			fields.put(STORAGEGROUP_VOL_SG_MAP_KEY, new Integer(1));
			fields.put(STORAGEGROUP_VOLUME_KEY, new Integer(2));
			
			fields.put(DATABASE_NAME,new Integer(7));
			// DATABASE_TEXT_ID takes the place of the DB2 branches' DATABASE_TEXT, and
			// DATABASE_CREATE_BY is not stored.
			fields.put(DATABASE_TEXT_ID,new Integer(9));
			fields.put(DATABASE_STORAGE_GROUPS,new Integer(20));
			fields.put(DATABASE_BUFFERPOOL,new Integer(19));
			
			fields.put(TABLE_NAME,new Integer(7));
			// Table positions are rearranged compared with DB2: TABLE_OBID moves from 10 to 79 and
			// TABLE_TABLE_SPACES from 29 to 23. TABLE_NET_GROWTH is not stored, so its lookup
			// depends on an earlier DB2 construction.
			fields.put(TABLE_DATA_CAPTURE,new Integer(61));
			fields.put(TABLE_OBID,new Integer(79));
			fields.put(TABLE_TEXT_ID,new Integer(9));
			fields.put(TABLE_TABLE_SPACES,new Integer(23));	
			fields.put(TABLE_EDITPROC,new Integer(62));		
			fields.put(TABLE_VALIDPROC,new Integer(63));		
			fields.put(TABLE_AUDIT,new Integer(64));		
			fields.put(TABLE_INIT_ROWS,new Integer(27));		
			fields.put(TABLE_MAX_ROWS,new Integer(28));		
			fields.put(TABLE_INSERT_RATE,new Integer(29));		
			fields.put(TABLE_DELETE_RATE,new Integer(30));		
			fields.put(TABLE_GROWTH_HORIZON,new Integer(32));		
			fields.put(TABLE_ACTIVE_INSERTS,new Integer(49));
			fields.put(TABLE_ACTIVE_DEL,new Integer(50));		
			fields.put(TABLE_ACTIVE_DATA,new Integer(51));		
			fields.put(TABLE_GROWTH_METHOD,new Integer(33));		
			fields.put(TABLE_EXCLUDE_FREESPACE,new Integer(72));		
			fields.put(TABLE_CATALOG_CARD,new Integer(24));	
			fields.put(TABLE_CATALOG_REC_LENGTH,new Integer(53));		
			fields.put(TABLE_CATALOG_NPAGES,new Integer(66));		
			fields.put(TABLE_PCTPAGES,new Integer(67));		
			fields.put(TABLE_LABEL_ON,new Integer(68));		
			fields.put(TABLE_DESCRIPTION,new Integer(11));
			// TABLE_PRIMARY_KEY keeps 28, which in this branch is also TABLE_MAX_ROWS.
			fields.put(TABLE_PRIMARY_KEY,new Integer(28));
			fields.put(TABLE_AUTHID,new Integer(21));	
			fields.put(TABLE_CREATED_BY, new Integer(78));		
			fields.put(OWNER_NAME, new Integer(2));

			fields.put(TABLESPACE_LOCKSIZE,new Integer(33));
			// TABLESPACE_TEXT_ID, TABLESPACE_VCAT and TABLESPACE_GBPCACHE are stored only here,
			// and TABLESPACE_VCATNAME is not stored here.
			fields.put(TABLESPACE_TEXT_ID,new Integer(9));
			fields.put(TABLESPACE_LOCKMAX,new Integer(52));
			fields.put(TABLESPACE_TSPACE_NAME,new Integer(7));
			fields.put(TABLESPACE_SEGSIZE,new Integer(34));
			fields.put(TABLESPACE_CLOSERULE,new Integer(35));
			fields.put(TABLESPACE_ERASERULE,new Integer(37));
			fields.put(TABLESPACE_FREEPAGE,new Integer(48));
			fields.put(TABLESPACE_MAINT_INTERVAL,new Integer(67));
			fields.put(TABLESPACE_PCTFREE,new Integer(41));
			fields.put(TABLESPACE_PRIQTY,new Integer(42));
			fields.put(TABLESPACE_SECQTY,new Integer(43));
			fields.put(TABLESPACE_SPACE_ALLOC,new Integer(44));
			fields.put(TABLESPACE_CREATE_BY,new Integer(64));
			fields.put(TABLESPACE_CAT_SPACE,new Integer(45));
			fields.put(TABLESPACE_NACTIVE,new Integer(46));
			fields.put(TABLESPACE_OBID,new Integer(66));
			fields.put(TABLESPACE_PSID,new Integer(47));
			fields.put(TABLESPACE_DATABASES,new Integer(19));
			fields.put(TABLESPACE_STORAGE_GROUP,new Integer(21));
			fields.put(TABLESPACE_VCAT,new Integer(22));
			fields.put(TABLESPACE_COMPRESS,new Integer(49));
			fields.put(TABLESPACE_COMPRESS_RATIO,new Integer(50));
			fields.put(TABLESPACE_PAGESAVE,new Integer(51));
			fields.put(TABLESPACE_BUFFER_POOL,new Integer(20));
			fields.put(TABLESPACE_GBPCACHE, new Integer(63));
			// TABLESPACE_NUM_PART stays 28 in every physical branch.
			fields.put(TABLESPACE_NUM_PART,new Integer(28));
			fields.put(TABLESPACE_PART_INDEX_KEY,new Integer(19));
			fields.put(TABLESPACE_PART_NUMBER,new Integer(23));
			fields.put(TABLESPACE_PART_STORAGEGROUP_KEY,new Integer(21));
			fields.put(TABLESPACE_PART_TABLESPACE_KEY,new Integer(20));
			fields.put(TABLESPACE_PART_CARD,new Integer(15));
			fields.put(TABLESPACE_PART_TEXT,new Integer(9));
			fields.put(TABLESPACE_PART_COMPRESSED,new Integer(45));
			fields.put(TABLESPACE_PART_COMPRESSED_RATIO,new Integer(46));
			fields.put(TABLESPACE_PART_DELETE_PCT,new Integer(42));
			fields.put(TABLESPACE_PART_ERASE_RULE,new Integer(48));
			fields.put(TABLESPACE_PART_INIT_CARD,new Integer(34));
			fields.put(TABLESPACE_PART_INSERT_PCT,new Integer(41));
			fields.put(TABLESPACE_PART_MAINT_INT,new Integer(51));
			fields.put(TABLESPACE_PART_PERCACTIVE,new Integer(31));
			fields.put(TABLESPACE_PART_PERCDROP,new Integer(32));
			fields.put(TABLESPACE_PART_PCTFREE,new Integer(24));
			fields.put(TABLESPACE_PART_PRIQTY,new Integer(26));
			fields.put(TABLESPACE_PART_SECQTY,new Integer(27));
			fields.put(TABLESPACE_PART_SPACE_ALL,new Integer(43));
			fields.put(TABLESPACE_PART_VCAT_KEY,new Integer(22));
			fields.put(TABLESPACE_PART_FREEPAGE,new Integer(25));

			fields.put(PARTITION_BOUNDARY_PARTID,new Integer(19));
			fields.put(PARTITION_BOUNDARY_VALUE,new Integer(21));
			
			// In this branch VIEW_DEPENDENT_TYPE is 2, the same as
			// VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY.
			fields.put(VIEW_VIEW_DEPENDENT_VIEWSKEY,new Integer(1));
			fields.put(VIEW_VIEW_DEPENDENT_VIEWDEPENDENTKEY,new Integer(2));
			fields.put(VIEW_DEPENDENT_TYPE,new Integer(2));
			fields.put(COLUMN_NAME,new Integer(7));
			// COLUMN_TEXT_ID is stored only here. COLUMN_DESCRIPTION, FIELDPROC2 and FPCONSTANT
			// keep their DB2 values 11, 18 and 20, while the other column keys move.
			fields.put(COLUMN_TEXT_ID,new Integer(9));
			fields.put(COLUMN_TABLE_ID,new Integer(19));
			fields.put(COLUMN_NULLS_ALLOWED,new Integer(27));
			fields.put(COLUMN_ORDNUM,new Integer(21));
			fields.put(COLUMN_TYPE,new Integer(22));
			fields.put(COLUMN_LENGTH,new Integer(24));
			fields.put(COLUMN_SCALE,new Integer(25));
			fields.put(COLUMN_FORBITDATA,new Integer(47));
			fields.put(COLUMN_VALUE,new Integer(42));
			fields.put(COLUMN_AVGLEN,new Integer(33));
			fields.put(COLUMN_FREQUENT_PCT,new Integer(37));
			fields.put(COLUMN_FREQUENT_COUNT,new Integer(36));
			fields.put(COLUMN_UPDATE_RATE,new Integer(32));
			fields.put(COLUMN_GROWTH_PCT,new Integer(34));
			fields.put(COLUMN_LABEL_ON,new Integer(67));
			fields.put(COLUMN_DESCRIPTION,new Integer(11));
			fields.put(COLUMN_FIELDPROC2,new Integer(18));
			fields.put(COLUMN_FPCONSTANT,new Integer(20));
			fields.put(COLUMN_DEFAULT_KEY, new Integer(50));

			fields.put(COLJCT_5_KEY,new Integer(5));
			fields.put(COLJCT_COLUMN_KEY,new Integer(4));
			fields.put(COLJCT_5_SORT_TYPE,new Integer(6));

			fields.put(KEYCOLUMN_COLUMN_ID,new Integer(10));
			fields.put(KEYCOLUMN_INDEX_ID,new Integer(11));
			fields.put(KEYCOLUMN_PK_ID,new Integer(13));
			fields.put(KEYCOLUMN_FK_ID,new Integer(12));

			// Index positions here mostly differ from DB2, but INDEX_COLUMNSET_KEY 49, INDEX_TEXT
			// 50, INDEX_UPDATE_RATE 48 and PK_AK_DETERM 20 keep the DB2 numbers.
			fields.put(INDEX_TABLE_ID,new Integer(20));
			fields.put(INDEX_TEXT_ID,new Integer(9));
			fields.put(INDEX_NAME,new Integer(7));
			fields.put(PK_AK_DETERM,new Integer(20));
			fields.put(PK_COLJCT_5_INDEX,new Integer(22));	
			fields.put(INDEX_CLUSTERED,new Integer(30));
			fields.put(INDEX_CLUSTERED_RATIO,new Integer(54));
			fields.put(INDEX_CREATE_BY,new Integer(77));		
			fields.put(INDEX_CLOSERULE,new Integer(61));	
			fields.put(INDEX_ERASERULE,new Integer(63));	
			fields.put(INDEX_FREEPAGE,new Integer(64));	
			fields.put(INDEX_INTERVAL,new Integer(79));	
			fields.put(INDEX_PCTFREE,new Integer(66));	
			fields.put(INDEX_PRIQTY,new Integer(67));	
			fields.put(INDEX_SECQTY,new Integer(68));	
			fields.put(INDEX_SPACE_ALLOC,new Integer(69));	
			fields.put(INDEX_PIECE_SIZE,new Integer(75));	
			// INDEX_PIECE_SIZE and INDEX_GB_CACHE are stored only by this branch.
			fields.put(INDEX_GB_CACHE, new Integer(76));
			fields.put(INDEX_VCAT,new Integer(27));	
			fields.put(INDEX_DEFER,new Integer(73));
			fields.put(INDEX_STORAGEGROUP,new Integer(26));
			fields.put(INDEX_COLUMNSET_KEY,new Integer(49));
			fields.put(INDEX_TEXT,new Integer(50));
			fields.put(INDEX_UPDATE_RATE,new Integer(48));
			fields.put(INDEX_COLJCT5,new Integer(22));
			fields.put(INDEX_COOL_WHERE_NOT_NULL, new Integer(29));
			fields.put(INDEX_COOL_UNIQUE, new Integer(28));
			fields.put(INDEX_CONSTRAINT, new Integer(19));		

			// FOREIGNKEY_TABLE_ID 20 and FOREIGNKEY_PRIMARYKEY_ID 25 here replace the DB2 values
			// 11 and 13.
			fields.put(FOREIGNKEY_NAME,new Integer(7));
			fields.put(FOREIGNKEY_TABLE_ID,new Integer(20));
			fields.put(FOREIGNKEY_PRIMARYKEY_ID,new Integer(25));
			fields.put(FOREIGNKEY_TEXT,new Integer(9));
			fields.put(FOREIGNKEY_DELETE,new Integer(27));
			fields.put(FOREIGNKEY_COLJCT5,new Integer(24));
			fields.put(FOREIGNKEY_COLUMNSET,new Integer(24));

			fields.put(PRIMARYKEY_NAME,new Integer(7));
			fields.put(PRIMARYKEY_TEXT,new Integer(8));
			fields.put(PRIMARYKEY_IN_DB2,new Integer(9));
			fields.put(PRIMARYKEY_INDEX_ID,new Integer(10));
			fields.put(PRIMARYKEY_COLJCT5,new Integer(22));
			fields.put(PRIMARYKEY_GENERATE,new Integer(19));
			fields.put(PRIMARYKEY_COOL_TABLEID,new Integer(21));

			// VIEW_NAME is 7 here and 8 in the DB2 branches, and VIEW_TEXT_ID moves from 12 to 23.
			fields.put(VIEW_NAME,new Integer(7));
			fields.put(VIEW_OWNER,new Integer(21));
			fields.put(VIEW_CHECK_OPTIONS,new Integer(24));
			fields.put(VIEW_LABEL_ON,new Integer(27));
			fields.put(VIEW_TEXT_ID,new Integer(23));
			fields.put(VIEW_COMMENT_ID,new Integer(9));
			fields.put(VIEW_VIEW_DEPENDENT2_VIEWSKEY,new Integer(1));
			fields.put(VIEW_VIEW_DEPENDENT2_KEY,new Integer(2));
				
			//Fields for Design ID
			fields.put(MAP_EXT_DESIGN,new Integer(10));
			// MAPSYSMAP_PK_ID is 26 here versus 19 in the DB2 branches, while MAPSYSMAP_FK_ID
			// stays 21.
			fields.put(MAPEXTDGN,new Integer(22));
			fields.put(MAPSYSMAP_TABLE_ID,new Integer(19));
			fields.put(MAPSYSMAP_COLUMN_ID,new Integer(20));
			fields.put(MAPSYSMAP_LOGICALKEY,new Integer(29));
			fields.put(MAPSYSMAP_PHYSICALKEY,new Integer(9));
			fields.put(MAPSYSMAP_PK_ID,new Integer(26));
			fields.put(MAPSYSMAP_FK_ID,new Integer(21));

			// TEXT_COMMENT is 2 for COOL:DBA, the lowest of the six branches.
			fields.put(TEXT_COMMENT,new Integer(2));
			//fields for PLACEMENT
			fields.put(PLACEMENT_TABLE_ID, new Integer(3));
			// The placement geometry runs left, top, width, height at 4 to 7, unlike Bsnteam's
			// diagram keys, where top comes last at 23.
			fields.put(PLACEMENT_LEFT, new Integer(4));
			fields.put(PLACEMENT_TOP, new Integer(5));
			fields.put(PLACEMENT_WIDTH, new Integer(6));
			fields.put(PLACEMENT_HEIGHT, new Integer(7));
			fields.put(PLACEMENT_DIAGRAM_ID, new Integer(2));
			fields.put(PLACEMENT_COLOR, new Integer(14));
			
			//Fields for diagrams			
			fields.put(DIAGRAM_NAME, new Integer(2));
			
			//Fields for points
			fields.put(POINT_CDBA_ASS_DIAGRAMID, new Integer(2));
			// The association foreign key and the x coordinate both read position 3.
			fields.put(POINT_CDBA_ASS_FKID, new Integer(3));
			fields.put(POINT_CDBA_X, new Integer(3));
			fields.put(POINT_CDBA_Y, new Integer(4));
			fields.put(POINT_CDBA_ORDNUM, new Integer(5));
			fields.put(POINT_CDBA_ASSID, new Integer(2));
			
			//Fields for constraints
			fields.put(CHECK_CONSTRAINT_TABLE_ID, new Integer(19));
			// CHECK_CONSTRAINT_NAME at 7 matches the name position of most other object kinds in
			// this branch.
			fields.put(CHECK_CONSTRAINT_COLUMN_ID, new Integer(20));
			fields.put(CHECK_CONSTRAINT_NAME, new Integer(7));
			fields.put(CHECK_CONSTRAINT_TEXT, new Integer(21));
			

			this.isSupportedVersion = true;
			this.isLogicalDesign = false;
			
		}else{
			// A header that matches no branch reaches here with only the five general keys added.
			// JOptionPane with a null parent shows a modal dialog that blocks this thread until
			// closed; in a headless JVM it throws HeadlessException, which propagates out of the
			// constructor.
			JOptionPane.showMessageDialog(null,
               Messages.getString("Fields.VARFileNotSupported"),
               Messages.getString("Fields.Error"),
               JOptionPane.WARNING_MESSAGE);
			
			// typeVar and isLogicalDesign are not touched here, so typeVar keeps the value from
			// the last supported header, if any.
			this.isSupportedVersion = false;
		}		

	}
		
	/**
	 * False until a String constructor matches a supported prefix; the no-argument constructor
	 * always reports false.
	 */
	public boolean isSupportedVersion(){
		return isSupportedVersion;
	}
	
	/**
	 * Meaningful only when isSupportedVersion is true; otherwise it stays false.
	 */
	public boolean isLogicalDesign(){
		return isLogicalDesign;
	}	
	
	/**
	 * Returns the static table itself, not a copy. Puts from later constructions show through a
	 * reference obtained now, and a caller's changes reach every instance. Values are Integer
	 * positions the caller must cast, and get returns null for a key no construction has stored.
	 */
	public Hashtable getFields(){
		return fields;
	}
	
	/**
	 * Static, so it answers for the shared table rather than for one instance. It is true once any
	 * physical branch has run, even if the latest construction was logical, and false before that.
	 */
	public static boolean indexHasColumnSetKey(){
		// Hashtable.get returns null for an absent key, so this is a pure presence test; the
		// stored value 49 is not checked.
		if (fields.get(INDEX_COLUMNSET_KEY) != null){
			return true;
		}else{
			return false;
		}			
	}

	/**
	 * Returns null until setPhysicalDesignID is called on this instance.
	 */
	public String getPhysicalDesignID() {		
		return physicalDesignID;
	}

	/**
	 * Stores the caller's string as given; passing null sets the value back to null.
	 */
	public void setPhysicalDesignID(String designID) {
		physicalDesignID = designID;
	}

}
