/*
 * Collects string constants in one interface: a set of file names ending in .csv, a comma
 * separator, one-letter flag values, and many short labels for model objects and their properties.
 * Nothing here runs; every member is a string literal, so each is a compile-time constant that the
 * compiler copies into any class that reads it. A class can implement the interface to use the
 * names unqualified, or write CSVConstants.NAME. Because the values are plain text, any comparison
 * against them with String.equals depends on exact spelling, case, underscores and spaces, so edit
 * values with care.
 */
package oracle.dbtools.crest.exports.csv;

/**
 * Fields declared in an interface are implicitly public, static and final, so those modifiers on
 * each line below are redundant; removing them would not change the compiled constants or how
 * other classes see them.
 */
public interface CSVConstants {
	/**
	 * The FN_CWD_ group, running down to FN_CWD_PROCESS_ATTRIBUTES, holds bare file names with no
	 * directory part; each begins with DM_ and ends with .csv, so any folder has to be joined on
	 * by the caller. Since the values are inlined at compile time, a class compiled against an
	 * older value keeps the old file name until it is rebuilt.
	 */
	public static final String FN_CWD_MODELS                          = "DM_Models.csv"; //$NON-NLS-1$
	/**
	 * The trailing //$NON-NLS-1$ marker tells the Eclipse string-externalization check that the
	 * first literal on the line is not meant for translation; to javac it is an ordinary comment
	 * and has no effect on the value.
	 */
	public static final String FN_CWD_DOMAINS                         = "DM_Domains.csv"; //$NON-NLS-1$
	public static final String FN_CWD_DOMAIN_CHECK_CONSTRAINTS        = "DM_Domain_Check_Constraints.csv"; //$NON-NLS-1$
	public static final String FN_CWD_DOMAIN_VALUE_RANGES             = "DM_Domain_Value_Ranges.csv"; //$NON-NLS-1$
	public static final String FN_CWD_DOMAIN_AVT                      = "DM_Domain_AVT.csv"; //$NON-NLS-1$
	public static final String FN_CWD_ENTITIES                        = "DM_Entities.csv"; //$NON-NLS-1$
	public static final String FN_CWD_ATTRIBUTES                      = "DM_Attributes.csv"; //$NON-NLS-1$
	public static final String FN_CWD_KEYS                            = "DM_Keys.csv"; //$NON-NLS-1$
	public static final String FN_CWD_KEY_ATTRIBUTES                  = "DM_Key_Attributes.csv"; //$NON-NLS-1$
	public static final String FN_CWD_RELATIONS                       = "DM_Relations.csv"; //$NON-NLS-1$
	public static final String FN_CWD_ENTITY_VIEWS                    = "DM_EntityViews.csv"; //$NON-NLS-1$

	/**
	 * The table-side file names share the DM_ prefix, but word joins vary: DM_ForeignKeys.csv and
	 * DM_TableViews.csv run words together, while DM_Domain_Check_Constraints.csv separates them,
	 * so a name cannot be built by a rule from the constant name and must be copied as written.
	 */
	public static final String FN_CWD_TABLES                          = "DM_Tables.csv"; //$NON-NLS-1$
  public static final String FN_CWD_COLUMNS                         = "DM_Columns.csv"; //$NON-NLS-1$
  public static final String FN_CWD_INDEXES                         = "DM_Indexes.csv"; //$NON-NLS-1$
  public static final String FN_CWD_FOREIGN_KEYS                    = "DM_ForeignKeys.csv"; //$NON-NLS-1$
	public static final String FN_CWD_TABLE_VIEWS                     = "DM_TableViews.csv"; //$NON-NLS-1$

	/**
	 * The remaining file names run through DM_Process_Attributes.csv; checked one by one, no two
	 * FN_CWD_ values are equal, e.g. DM_AVT.csv and DM_Domain_AVT.csv or DM_Comments.csv and
	 * DM_CommentsRDBMS.csv differ, so adding a value that repeats one would make two constants
	 * name the same file.
	 */
	public static final String FN_CWD_CLASSIFICATION_TYPES            = "DM_Classification_Types.csv"; //$NON-NLS-1$
	public static final String FN_CWD_PK_OID_COLUMNS                  = "DM_PK_OID_Columns.csv"; //$NON-NLS-1$
	public static final String FN_CWD_CONSTR_INDEX_COLUMNS            = "DM_Constr_Index_Columns.csv"; //$NON-NLS-1$
	public static final String FN_CWD_SPATIAL_COLUMN_DEFINITION       = "DM_Spatial_Column_Definition.csv"; //$NON-NLS-1$
	public static final String FN_CWD_SPATIAL_DIMENSIONS              = "DM_Spatial_Dimensions.csv"; //$NON-NLS-1$
	public static final String FN_CWD_TABLE_INCLUDE_SCRIPTS           = "DM_Table_Include_Scripts.csv"; //$NON-NLS-1$
  public static final String FN_CWD_TABLE_CONSTRAINTS               = "DM_Table_Constraints.csv"; //$NON-NLS-1$
	public static final String FN_CWD_NOTES                           = "DM_Notes.csv"; //$NON-NLS-1$
	public static final String FN_CWD_COMMENTS                        = "DM_Comments.csv"; //$NON-NLS-1$
	public static final String FN_CWD_COMMENTS_RDBMS                  = "DM_CommentsRDBMS.csv"; //$NON-NLS-1$
	public static final String FN_CWD_CHECK_CONSTRAINTS               = "DM_Check_Constraints.csv"; //$NON-NLS-1$
	public static final String FN_CWD_VALUE_RANGES                    = "DM_Value_Ranges.csv"; //$NON-NLS-1$
	public static final String FN_CWD_AVT                             = "DM_AVT.csv"; //$NON-NLS-1$
	public static final String FN_CWD_MAPPINGS                        = "DM_Mappings.csv"; //$NON-NLS-1$
	public static final String FN_CWD_RDBMS_SITES                     = "DM_RDBMS_Sites.csv"; //$NON-NLS-1$
	public static final String FN_CWD_LOGICAL_TYPES                   = "DM_Logical_Types.csv"; //$NON-NLS-1$
	public static final String FN_CWD_LOGICAL_TO_NATIVE               = "DM_Logical_To_Native.csv"; //$NON-NLS-1$
	public static final String FN_CWD_NATIVE_TO_LOGICAL               = "DM_Native_To_Logical.csv"; //$NON-NLS-1$
	public static final String FN_CWD_PROCESS_ENTITIES                = "DM_Process_Entities.csv"; //$NON-NLS-1$
	public static final String FN_CWD_PROCESS_ATTRIBUTES              = "DM_Process_Attributes.csv"; //$NON-NLS-1$
	

	/**
	 * COMMA is a one-character String, not a char; String.split takes its argument as a regular
	 * expression, and a lone comma has no special meaning there, so it matches just the comma.
	 */
	public static final String COMMA                                  = ","; //$NON-NLS-1$
	/**
	 * Calling EMPTY_STR.equals(s) returns false rather than throwing when s is null, which is why
	 * comparisons are usually written with the constant first.
	 */
	public static final String EMPTY_STR                              = ""; //$NON-NLS-1$
	/**
	 * YES is the single upper-case letter Y and NO is N; YES.equals(value) is false for y, yes or
	 * null, so text other than exactly Y or N matches neither constant.
	 */
	public static final String YES                                    = "Y"; //$NON-NLS-1$
	
	public static final String NO                                     = "N"; //$NON-NLS-1$

	/**
	 * From here on most constants are short labels with underscores between words, such as
	 * Model_Type, yet some values drop the underscore the constant name suggests, e.g. OBJECT_ID
	 * holds ObjectID and NUM_OID holds NumOID, so the value, not the name, is the text to match.
	 */
	public static final String MODEL_TYPE                             = "Model_Type"; //$NON-NLS-1$
	public static final String NAME                                   = "Name"; //$NON-NLS-1$
	public static final String OBJECT_ID                              = "ObjectID"; //$NON-NLS-1$
	public static final String NUM_OID                                = "NumOID"; //$NON-NLS-1$
	public static final String IMPORT_ID                              = "ImportID"; //$NON-NLS-1$
	/**
	 * Most identifier labels come in pairs: an ID label and a NUM_ label whose value is Num_ plus
	 * the paired value, here ModelID and Num_ModelID. Checked through the whole interface, every
	 * constant whose name starts with NUM_ follows this rule except NUM_OID, whose value NumOID is
	 * not Num_ObjectID.
	 */
	public static final String MODEL_ID                               = "ModelID"; //$NON-NLS-1$
	public static final String NUM_MODEL_ID                           = "Num_ModelID"; //$NON-NLS-1$
	/**
	 * The Num_ prefix is prepended literally, so Num_Structured_Type_ID keeps the inner
	 * underscores while Num_ModelID has none inside ModelID.
	 */
	public static final String STRUCTURED_TYPE_ID                     = "Structured_Type_ID"; //$NON-NLS-1$
	public static final String NUM_STRUCTURED_TYPE_ID                 = "Num_Structured_Type_ID"; //$NON-NLS-1$
	public static final String STRUCTURED_TYPE_NAME                   = "Structured_Type_Name"; //$NON-NLS-1$
	
	/**
	 * Constants whose names start with NUMBER_, such as this one and NUMBER_OF_ATTRIBUTES and
	 * NUMBER_OF_COLUMNS further down, are not part of the NUM_ pairing; their values are
	 * spelled-out labels like Number_Data_Elements with no Num_ partner.
	 */
	public static final String NUMBER_DATA_ELEMENTS                   = "Number_Data_Elements"; //$NON-NLS-1$
	public static final String CLASSIFICATION_TYPE                    = "Classification_Type"; //$NON-NLS-1$
	public static final String ALLOW_TYPE_SUBSTITUTION                = "Allow_Type_Substitution"; //$NON-NLS-1$
	public static final String MIN_VOLUME                             = "Min_Volume"; //$NON-NLS-1$
	public static final String EXPECTED_VOLUME                        = "Expected_Volume"; //$NON-NLS-1$
	public static final String MAX_VOLUME                             = "Max_Volume"; //$NON-NLS-1$
	public static final String GROWTH_RATE_PERCENTS                   = "Growth_Rate_Percents"; //$NON-NLS-1$
	public static final String GROWTH_RATE_INTERVAL                   = "Growth_Rate_Interval"; //$NON-NLS-1$
	public static final String NORMAL_FORM                            = "Normal_Form"; //$NON-NLS-1$
	public static final String TEMPORARY_OBJECT_SCOPE                 = "Temporary_Object_Scope"; //$NON-NLS-1$
	public static final String ADEQUATELY_NORMALIZED                  = "Adequately_Normalized"; //$NON-NLS-1$
	
	/**
	 * SUBSTITUTION_PARENT has no _ID in its name yet still has a NUM_ partner,
	 * Num_Substitution_Parent, built by the same prefix rule.
	 */
	public static final String SUBSTITUTION_PARENT                    = "Substitution_Parent"; //$NON-NLS-1$
	public static final String NUM_SUBSTITUTION_PARENT                = "Num_Substitution_Parent"; //$NON-NLS-1$
	public static final String ENGINEER                               = "Engineer"; //$NON-NLS-1$
	public static final String SPATIAL_TABLE                          = "Spatial_Table"; //$NON-NLS-1$
	public static final String OID_IS_PK                              = "OID_is_PK"; //$NON-NLS-1$
	public static final String OID_IS_USER_DEFINED                    = "OID_is_User_Defined"; //$NON-NLS-1$
	public static final String INCLUDE_SCRIPTS_INTO_DDL               = "Include_Scripts_Into_DDL"; //$NON-NLS-1$
	/**
	 * TYPE holds just Type, separate text from TYPE_ID (Type_ID) and TYPE_NAME (Type_Name) later
	 * on; a startsWith check on Type would match all three, whereas equals matches only this one.
	 */
	public static final String TYPE                                   = "Type"; //$NON-NLS-1$
	public static final String SYNONYMS                               = "Synonyms"; //$NON-NLS-1$
	public static final String SYNONYM_TO_DISPLAY                     = "Synonym_To_Display"; //$NON-NLS-1$
	
	public static final String PREFERRED_ABBREVIATION                 = "Preferred_Abbreviation"; //$NON-NLS-1$
	/**
	 * The value joins SuperTypeEntity into one word but keeps _ID, and its NUM_ partner copies
	 * that form exactly as Num_SuperTypeEntity_ID.
	 */
	public static final String SUPER_TYPE_ENTITY_ID                   = "SuperTypeEntity_ID"; //$NON-NLS-1$
	public static final String NUM_SUPER_TYPE_ENTITY_ID               = "Num_SuperTypeEntity_ID"; //$NON-NLS-1$
	public static final String ENGINEERING_STRATEGY                   = "Engineering_Strategy"; //$NON-NLS-1$
	public static final String OWNER                                  = "Owner"; //$NON-NLS-1$
	public static final String DATA_SOURCE                            = "Data_Source"; //$NON-NLS-1$

	/**
	 * SORT_ORDER is a mixed-case label, while ASC and DESC below are all upper case; ASC.equals(s)
	 * is false for asc or Asc.
	 */
	public static final String SORT_ORDER                             = "Sort_Order"; //$NON-NLS-1$

	public static final String ASC                                    = "ASC"; //$NON-NLS-1$

	public static final String DESC                                   = "DESC"; //$NON-NLS-1$

	/**
	 * Another joined form: ContainerID, with partner Num_ContainerID, unlike CONTAINER_NAME
	 * further down, which is Container_Name with an underscore.
	 */
	public static final String CONTAINER_ID                           = "ContainerID"; //$NON-NLS-1$
	public static final String NUM_CONTAINER_ID                       = "Num_ContainerID"; //$NON-NLS-1$

	public static final String MANDATORY                              = "Mandatory"; //$NON-NLS-1$
	public static final String DATATYPE_KIND                          = "DataType_Kind"; //$NON-NLS-1$

	public static final String VALUE_TYPE                             = "Value_Type"; //$NON-NLS-1$
	public static final String COMPUTED                               = "Computed"; //$NON-NLS-1$
	public static final String FORMULA                                = "Formula"; //$NON-NLS-1$
	/**
	 * ScopeEntityID joins all three words, so its partner is Num_ScopeEntityID, again following
	 * the value rather than the constant name.
	 */
	public static final String SCOPE_ENTITY_ID                        = "ScopeEntityID"; //$NON-NLS-1$
	public static final String NUM_SCOPE_ENTITY_ID                    = "Num_ScopeEntityID"; //$NON-NLS-1$
	public static final String DOMAIN_ID                              = "Domain_ID"; //$NON-NLS-1$

	public static final String NUM_DOMAIN_ID                          = "Num_Domain_ID"; //$NON-NLS-1$      
	/**
	 * Each of the domain, logical type, distinct type and collection type identifiers has a NUM_
	 * partner directly after it, and a matching _Name label appears among the name constants
	 * further down.
	 */
	public static final String LOGICAL_TYPE_ID                        = "Logical_Type_ID"; //$NON-NLS-1$

	public static final String NUM_LOGICAL_TYPE_ID                    = "Num_Logical_Type_ID"; //$NON-NLS-1$
	public static final String DISTINCT_TYPE_ID                       = "Distinct_Type_ID"; //$NON-NLS-1$

	public static final String NUM_DISTINCT_TYPE_ID                   = "Num_Distinct_Type_ID"; //$NON-NLS-1$
	public static final String COLLECTION_TYPE_ID                     = "Collection_Type_ID"; //$NON-NLS-1$
	public static final String NUM_COLLECTION_TYPE_ID                 = "Num_Collection_Type_ID"; //$NON-NLS-1$

	/**
	 * The check-constraint labels here sit apart from CONSTRAINT_NAME (Constraint_Name) and TEXT
	 * (Text) further down, so each is distinct text even where the meanings seem close.
	 */
	public static final String CHECK_CONSTRAINT_NAME                  = "Check_Constraint_Name"; //$NON-NLS-1$
	public static final String DEFAULT_VALUE                          = "Default_Value"; //$NON-NLS-1$
	public static final String USE_DOMAIN_CONSTRAINT                  = "Use_Domain_Constraint"; //$NON-NLS-1$
	public static final String CHECK_CONSTRAINT_TEXT                  = "Check_Constraint_Text"; //$NON-NLS-1$
	public static final String DOMAIN_NAME                            = "Domain_Name"; //$NON-NLS-1$

	public static final String LOGICAL_TYPE_NAME                      = "Logical_Type_Name"; //$NON-NLS-1$
	/**
	 * LT_NAME holds LT_Name, which is different text from LOGICAL_TYPE_NAME (Logical_Type_Name);
	 * the two never compare equal.
	 */
	public static final String LT_NAME                                = "LT_Name"; //$NON-NLS-1$
	public static final String DISTINCT_TYPE_NAME                     = "Distinct_Type_Name"; //$NON-NLS-1$
	public static final String COLLECTION_TYPE_NAME                   = "Collection_Type_Name"; //$NON-NLS-1$
	public static final String RELATION_ID                            = "Relation_ID"; //$NON-NLS-1$
	public static final String RELATION_NAME                          = "Relation_Name"; //$NON-NLS-1$
	public static final String NUM_RELATION_ID                        = "Num_Relation_ID"; //$NON-NLS-1$
	public static final String ENTITY_NAME                            = "Entity_Name"; //$NON-NLS-1$
	/**
	 * PK_FLAG and FK_FLAG hold the labels PK_Flag and FK_Flag, while P_FLAG and F_FLAG hold the
	 * single upper-case letters P and F; a lower-case p or f equals neither.
	 */
	public static final String PK_FLAG                                = "PK_Flag"; //$NON-NLS-1$
	public static final String FK_FLAG                                = "FK_Flag"; //$NON-NLS-1$
	public static final String P_FLAG                                 = "P"; //$NON-NLS-1$
	public static final String F_FLAG                                 = "F"; //$NON-NLS-1$
	/**
	 * The TYPE_ group uses spaces between words rather than underscores, e.g. Logical Type and
	 * Collection Type, and TYPE_REF_STRUCTURED_TYPE holds Ref Struct Type, shorter than its
	 * constant name suggests.
	 */
	public static final String TYPE_DOMAIN                            = "Domain"; //$NON-NLS-1$
	public static final String TYPE_LOGICAL_TYPE                      = "Logical Type"; //$NON-NLS-1$
	public static final String TYPE_DISTINCT_TYPE                     = "Distinct Type"; //$NON-NLS-1$
	public static final String TYPE_STRUCTURED_TYPE                   = "Structured Type"; //$NON-NLS-1$
	public static final String TYPE_REF_STRUCTURED_TYPE               = "Ref Struct Type"; //$NON-NLS-1$
	public static final String TYPE_COLLECTION_TYPE                   = "Collection Type"; //$NON-NLS-1$
	
	/**
	 * Here the one-word values carry no Type suffix: Attribute, Column, Relation, Table, and
	 * ForeignKey with its two words run together.
	 */
	public static final String TYPE_ATTRIBUTE                         = "Attribute"; //$NON-NLS-1$
	public static final String TYPE_COLUMN                            = "Column"; //$NON-NLS-1$
	public static final String TYPE_RELATION                          = "Relation"; //$NON-NLS-1$
	public static final String TYPE_FOREIGN_KEY                       = "ForeignKey"; //$NON-NLS-1$
	public static final String TYPE_TABLE                             = "Table"; //$NON-NLS-1$
	
	public static final String TYPE_ENTITY                            = "Entity"; //$NON-NLS-1$
	/**
	 * TYPE_ENTITY_VIEW and TYPE_TABLE_VIEW also run words together as EntityView and TableView,
	 * unlike the spaced values above.
	 */
	public static final String TYPE_ENTITY_VIEW                       = "EntityView"; //$NON-NLS-1$
	public static final String TYPE_TABLE_VIEW                        = "TableView"; //$NON-NLS-1$
	public static final String TYPE_INDEX                             = "Index"; //$NON-NLS-1$
	public static final String TYPE_KEY                               = "Key"; //$NON-NLS-1$
	public static final String TYPE_MODEL                             = "Model"; //$NON-NLS-1$
	public static final String TYPE_LOGICAL                           = "Logical"; //$NON-NLS-1$
	public static final String TYPE_RELATIONAL                        = "Relational"; //$NON-NLS-1$
	/**
	 * TYPE_DATA_TYPES is plural, Data Types, so it does not equal TYPE_DOMAIN or any singular
	 * label.
	 */
	public static final String TYPE_DATA_TYPES                        = "Data Types"; //$NON-NLS-1$
	public static final String TYPE_PROCESS                           = "Process"; //$NON-NLS-1$
	/**
	 * STATE sits with the TYPE_ group but lacks the prefix in its name, while its value, State
	 * Type, ends in Type like several of them.
	 */
	public static final String STATE                                  = "State Type"; //$NON-NLS-1$

	/**
	 * The source and target constants mirror each other, one Source_ value for each Target_ value,
	 * with the entity names, labels and optional flags differing only in that first word.
	 */
	public static final String SOURCE_ENTITY_NAME                     = "Source_Entity_Name"; //$NON-NLS-1$
	public static final String TARGET_ENTITY_NAME                     = "Target_Entity_Name"; //$NON-NLS-1$

	public static final String SOURCE_LABEL                           = "Source_Label"; //$NON-NLS-1$
	public static final String TARGET_LABEL                           = "Target_Label"; //$NON-NLS-1$

	/**
	 * The value's word breaks differ from the constant name: SourceTo_Target_Cardinality joins
	 * SourceTo, and TARGET_TO_SOURCE_CARDINALITY has the same shape, TargetTo_Source_Cardinality,
	 * so build neither from the name.
	 */
	public static final String SOURCE_TO_TARGET_CARDINALITY           = "SourceTo_Target_Cardinality"; //$NON-NLS-1$

	public static final String TARGET_TO_SOURCE_CARDINALITY           = "TargetTo_Source_Cardinality"; //$NON-NLS-1$

	public static final String SOURCE_OPTIONAL                        = "Source_Optional"; //$NON-NLS-1$

	public static final String TARGET_OPTIONAL                        = "Target_Optional"; //$NON-NLS-1$

	public static final String DOMINANT_ROLE                          = "Dominant_Role"; //$NON-NLS-1$

	public static final String IDENTIFYING                            = "Identifying"; //$NON-NLS-1$

	/**
	 * SOURCE_ID and TARGET_ID each have a NUM_ partner, Num_Source_ID and Num_Target_ID, by the
	 * prefix rule.
	 */
	public static final String SOURCE_ID                              = "Source_ID"; //$NON-NLS-1$

	public static final String NUM_SOURCE_ID                          = "Num_Source_ID"; //$NON-NLS-1$

	public static final String TARGET_ID                              = "Target_ID"; //$NON-NLS-1$

	public static final String NUM_TARGET_ID                          = "Num_Target_ID"; //$NON-NLS-1$

	public static final String NUMBER_OF_ATTRIBUTES                   = "Number_Of_Attributes"; //$NON-NLS-1$

	public static final String USER_DEFINED                           = "User_Defined"; //$NON-NLS-1$

	public static final String VIEW_TYPE                              = "View_Type"; //$NON-NLS-1$

	/**
	 * T_SIZE, T_PRECISION and T_SCALE keep the T_ in their values (T_Size, T_Precision, T_Scale),
	 * and are separate text from HAS_SIZE, HAS_PRECISION and HAS_SCALE further down.
	 */
	public static final String T_SIZE                                 = "T_Size"; //$NON-NLS-1$

	public static final String T_PRECISION                            = "T_Precision"; //$NON-NLS-1$

	public static final String T_SCALE                                = "T_Scale"; //$NON-NLS-1$

	public static final String SEQUENCE                               = "Sequence"; //$NON-NLS-1$

	public static final String CONSTRAINT_NAME                        = "Constraint_Name"; //$NON-NLS-1$

	public static final String TEXT                                   = "Text"; //$NON-NLS-1$

	/**
	 * DATABASE_TYPE (Database_Type) and RDBMS_TYPE (RDBMS_Type) further down are different
	 * strings, as are VALUE_TYPE and VALUE here.
	 */
	public static final String DATABASE_TYPE                          = "Database_Type"; //$NON-NLS-1$

	public static final String VALUE                                  = "Value"; //$NON-NLS-1$

	/**
	 * BEGIN_VALUE and END_VALUE share the _Value ending with VALUE but none of the three equals
	 * another.
	 */
	public static final String BEGIN_VALUE                            = "Begin_Value"; //$NON-NLS-1$

	public static final String END_VALUE                              = "End_Value"; //$NON-NLS-1$

	public static final String SHORT_DESCRIPTION                      = "Short_Description"; //$NON-NLS-1$

	public static final String USES_DEFAULT                           = "Uses_Default"; //$NON-NLS-1$

	public static final String TABLE_NAME                             = "Table_Name"; //$NON-NLS-1$

	public static final String FUNCTIONAL                             = "Functional"; //$NON-NLS-1$

	public static final String EXPRESSION                             = "Expression"; //$NON-NLS-1$

	/**
	 * The spatial labels run from here to TOLERANCE; SPATIAL_INDEX (Spatial_Index) and
	 * HAS_SPATIAL_INDEX (Has_Spatial_Index) are separate, and only SPATIAL_INDEX_ID has a NUM_
	 * partner.
	 */
	public static final String SPATIAL_INDEX                          = "Spatial_Index"; //$NON-NLS-1$
	public static final String SPATIAL_LAYER_TYPE                     = "Spatial_Layer_Type"; //$NON-NLS-1$
	public static final String GEODETIC_INDEX                         = "Geodetic_Index"; //$NON-NLS-1$
	public static final String NUMBER_OF_DIMENSIONS                   = "Number_Of_Dimensions"; //$NON-NLS-1$
	/**
	 * TYPE_ID and TYPE_NAME have no NUM_ partner; the same holds for IMPORT_ID, DEFINITION_ID and
	 * COORDINATE_SYSTEM_ID, so the ID and Num_ pairing does not cover every _ID label.
	 */
	public static final String TYPE_ID                                = "Type_ID"; //$NON-NLS-1$
	public static final String TYPE_NAME                              = "Type_Name"; //$NON-NLS-1$

	public static final String OID_COLUMNS                            = "OID_Columns"; //$NON-NLS-1$

	/**
	 * The child and referred table constants form a name label, an ID label and a Num_ partner for
	 * each side, with REFERRED_KEY_ID adding one more pair.
	 */
	public static final String CHILD_TABLE_NAME                       = "Child_Table_Name"; //$NON-NLS-1$

	public static final String REFERRED_TABLE_NAME                    = "Referred_Table_Name"; //$NON-NLS-1$

	public static final String DELETE_RULE                            = "Delete_Rule"; //$NON-NLS-1$

	public static final String CHILD_TABLE_ID                         = "Child_Table_ID"; //$NON-NLS-1$

	public static final String NUM_CHILD_TABLE_ID                     = "Num_Child_Table_ID"; //$NON-NLS-1$

	public static final String REFERRED_TABLE_ID                      = "Referred_Table_ID"; //$NON-NLS-1$

	public static final String NUM_REFERRED_TABLE_ID                  = "Num_Referred_Table_ID"; //$NON-NLS-1$

	public static final String REFERRED_KEY_ID                        = "Referred_Key_ID"; //$NON-NLS-1$

	public static final String NUM_REFERRED_KEY_ID                    = "Num_Referred_Key_ID"; //$NON-NLS-1$

	public static final String NUMBER_OF_COLUMNS                      = "Number_Of_Columns"; //$NON-NLS-1$

	/**
	 * COLUMN_ID is ColumnID with no underscore while TABLE_ID just below is Table_ID; their
	 * partners follow suit as Num_ColumnID and Num_Table_ID.
	 */
	public static final String COLUMN_ID                              = "ColumnID"; //$NON-NLS-1$

	public static final String NUM_COLUMN_ID                          = "Num_ColumnID"; //$NON-NLS-1$

	public static final String TABLE_ID                               = "Table_ID"; //$NON-NLS-1$

	public static final String NUM_TABLE_ID                           = "Num_Table_ID"; //$NON-NLS-1$

	public static final String COLUMN_NAME                            = "Column_Name"; //$NON-NLS-1$

	public static final String INDEX_ID                               = "Index_ID"; //$NON-NLS-1$

	public static final String NUM_INDEX_ID                           = "Num_Index_ID"; //$NON-NLS-1$

	public static final String INDEX_NAME                             = "Index_Name"; //$NON-NLS-1$

	public static final String DEFINITION_ID                          = "Definition_ID"; //$NON-NLS-1$

	public static final String DEFINITION_NAME                        = "Definition_Name"; //$NON-NLS-1$

	public static final String USE_FUNCTION                           = "Use_Function"; //$NON-NLS-1$

	public static final String FUNCTION_EXPRESSION                    = "Function_Expression"; //$NON-NLS-1$

	public static final String COORDINATE_SYSTEM_ID                   = "Coordinate_System_ID"; //$NON-NLS-1$

	public static final String HAS_SPATIAL_INDEX                      = "Has_Spatial_Index"; //$NON-NLS-1$

	public static final String SPATIAL_INDEX_ID                       = "Spatial_Index_ID"; //$NON-NLS-1$

	public static final String NUM_SPATIAL_INDEX_ID                   = "Num_Spatial_Index_ID"; //$NON-NLS-1$

	public static final String LOW_BOUNDARY                           = "Low_Boundary"; //$NON-NLS-1$

	public static final String UPPER_BOUNDARY                         = "Upper_Boundary"; //$NON-NLS-1$

	public static final String TOLERANCE                              = "Tolerance"; //$NON-NLS-1$

	/**
	 * DataElement_ID joins the first two words but separates _ID, and Num_DataElement_ID copies
	 * that.
	 */
	public static final String DATA_ELEMENT_ID                        = "DataElement_ID"; //$NON-NLS-1$

	public static final String NUM_DATA_ELEMENT_ID                    = "Num_DataElement_ID"; //$NON-NLS-1$

	public static final String DATA_ELEMENT_NAME                      = "DataElement_Name"; //$NON-NLS-1$

	public static final String CONTAINER_NAME                         = "Container_Name"; //$NON-NLS-1$

	public static final String KEY_ID                                 = "Key_ID"; //$NON-NLS-1$

	public static final String NUM_KEY_ID                             = "Num_Key_ID"; //$NON-NLS-1$

	/**
	 * ATTRIBUTE_ID is AttributeID with no underscore, while ENTITY_ID below is Entity_ID; code
	 * matching both must use each exact form.
	 */
	public static final String ATTRIBUTE_ID                           = "AttributeID"; //$NON-NLS-1$

	public static final String NUM_ATTRIBUTE_ID                       = "Num_AttributeID"; //$NON-NLS-1$

	public static final String ENTITY_ID                              = "Entity_ID"; //$NON-NLS-1$

	public static final String NUM_ENTITY_ID                          = "Num_Entity_ID"; //$NON-NLS-1$

	public static final String KEY_NAME                               = "Key_Name"; //$NON-NLS-1$

	public static final String ATTRIBUTE_NAME                         = "Attribute_Name"; //$NON-NLS-1$

	/**
	 * The logical and relational model and object constants each come as three labels, an ID, its
	 * Num_ partner and a _Name label, e.g. Logical_Model_ID, Num_Logical_Model_ID and
	 * Logical_Model_Name.
	 */
	public static final String LOGICAL_MODEL_ID                       = "Logical_Model_ID"; //$NON-NLS-1$

	public static final String NUM_LOGICAL_MODEL_ID                   = "Num_Logical_Model_ID"; //$NON-NLS-1$

	public static final String LOGICAL_MODEL_NAME                     = "Logical_Model_Name"; //$NON-NLS-1$

	public static final String LOGICAL_OBJECT_ID                      = "Logical_Object_ID"; //$NON-NLS-1$

	public static final String NUM_LOGICAL_OBJECT_ID                  = "Num_Logical_Object_ID"; //$NON-NLS-1$

	public static final String LOGICAL_OBJECT_NAME                    = "Logical_Object_Name"; //$NON-NLS-1$

	public static final String RELATIONAL_MODEL_ID                    = "Relational_Model_ID"; //$NON-NLS-1$

	public static final String NUM_RELATIONAL_MODEL_ID                = "Num_Relational_Model_ID"; //$NON-NLS-1$

	public static final String RELATIONAL_MODEL_NAME                  = "Relational_Model_Name"; //$NON-NLS-1$

	public static final String RELATIONAL_OBJECT_ID                   = "Relational_Object_ID"; //$NON-NLS-1$
	
	public static final String NUM_RELATIONAL_OBJECT_ID               = "Num_Relational_Object_ID"; //$NON-NLS-1$

	public static final String RELATIONAL_OBJECT_NAME                 = "Relational_Object_Name"; //$NON-NLS-1$

	/**
	 * The site constants hold the same three labels in a different order, with SITE_NAME placed
	 * before NUM_SITE_ID; order here has no effect on the values.
	 */
	public static final String SITE_ID                                = "Site_ID"; //$NON-NLS-1$

	public static final String SITE_NAME                              = "Site_Name"; //$NON-NLS-1$

	public static final String NUM_SITE_ID                            = "Num_Site_ID"; //$NON-NLS-1$

	public static final String RDBMS_TYPE                             = "RDBMS_Type"; //$NON-NLS-1$

	public static final String NATIVE_TYPE                            = "Native_Type"; //$NON-NLS-1$

	public static final String RDBMS_VERSION                          = "RDBMS_Version"; //$NON-NLS-1$

	/**
	 * The HAS_ labels are Has_Size, Has_Precision and Has_Scale; whatever they hold is not fixed
	 * here, as YES and NO are only two of the constants defined in this interface.
	 */
	public static final String HAS_SIZE                               = "Has_Size"; //$NON-NLS-1$

	public static final String HAS_PRECISION                          = "Has_Precision"; //$NON-NLS-1$

	public static final String HAS_SCALE                              = "Has_Scale"; //$NON-NLS-1$
	/**
	 * The process, flow and DFD constants again pair each ID with a Num_ partner and a _Name
	 * label, by the same prefix rule.
	 */
	public static final String PROCESS_ID                             = "Process_ID"; //$NON-NLS-1$
	public static final String NUM_PROCESS_ID                         = "Num_Process_ID"; //$NON-NLS-1$
	public static final String FLOW_ID                                = "Flow_ID"; //$NON-NLS-1$
	public static final String NUM_FLOW_ID                            = "Num_Flow_ID"; //$NON-NLS-1$
	public static final String DFD_ID                                 = "DFD_ID"; //$NON-NLS-1$
	public static final String NUM_DFD_ID                             = "Num_DFD_ID"; //$NON-NLS-1$
	public static final String PROCESS_NAME                           = "Process_Name"; //$NON-NLS-1$
	public static final String FLOW_NAME                              = "Flow_Name"; //$NON-NLS-1$
	public static final String DFD_NAME                               = "DFD_Name"; //$NON-NLS-1$
	/**
	 * The four OP_ labels and CRUD_CODE are distinct strings; OP_Read, OP_Create, OP_Update and
	 * OP_Delete all keep the OP_ prefix in their values.
	 */
	public static final String OP_READ                                = "OP_Read"; //$NON-NLS-1$
	public static final String OP_CREATE                              = "OP_Create"; //$NON-NLS-1$
	public static final String OP_UPDATE                              = "OP_Update"; //$NON-NLS-1$
	public static final String OP_DELETE                              = "OP_Delete"; //$NON-NLS-1$
	public static final String CRUD_CODE                              = "CRUD_Code"; //$NON-NLS-1$
	public static final String FLOW_DIRECTION                         = "Flow_Direction"; //$NON-NLS-1$
	/**
	 * IN and OUT are mixed case, In and Out, unlike the upper-case ASC, DESC and GENERIC, so
	 * equals checks against them are case-sensitive in different ways.
	 */
	public static final String IN                                     = "In"; //$NON-NLS-1$
	public static final String OUT                                    = "Out"; //$NON-NLS-1$
	/**
	 * TableView_Name and EntityView_Name join the view words, matching the joined TableView and
	 * EntityView values of the TYPE_ group above.
	 */
	public static final String TABLE_VIEW_NAME                        = "TableView_Name"; //$NON-NLS-1$
	public static final String ENTITY_VIEW_NAME                       = "EntityView_Name"; //$NON-NLS-1$
	public static final String MODEL_NAME                             = "Model_Name"; //$NON-NLS-1$
	/**
	 * FK_NAME (FK_Name) is separate text from FK_FLAG (FK_Flag) even though both start with FK_.
	 */
	public static final String FK_NAME                                = "FK_Name"; //$NON-NLS-1$
  public static final String ENTITY_SOURCE                          = "Entity_Source"; //$NON-NLS-1$
  /**
   * GENERIC is all upper case, GENERIC, unlike the mixed-case labels before it.
   */
  public static final String GENERIC                                = "GENERIC"; //$NON-NLS-1$
}
