/*
 * Holds the localized texts that the editor dialogs use for labels, buttons, panel titles and
 * choice lists, plus a few fixed key names, display-to-internal arrays and integer codes. Most
 * text fields are filled by looking up a key through Messages.getString when the interface is
 * first initialized, so the whole bundle of lookups runs once, in declaration order, on the first
 * read of any such field. The literal strings and the int codes are compile-time constants, copied
 * into each class that reads them, so reading them never triggers that initialization.
 */
package oracle.dbtools.crest.swingui.editor;

/**
 * Declares only constants, so a class that implements it can use every name here without
 * qualification, and other code can read them as AbstractEditorConstants.NAME. Every field is
 * implicitly public, static and final, so each value is fixed once set and cannot be reassigned.
 */
public interface AbstractEditorConstants {
    /**
     * Each Messages-backed field is assigned exactly once, during interface initialization, and
     * keeps that text for the life of the loaded class. A change of bundle or locale after that
     * point is not seen here. Fields that need the new text must look the key up again themselves.
     */
    final public static String ATTRIBUTES = Messages.getString("AbstractEditorConstants.Attributes"); //$NON-NLS-1$
    final public static String COLUMNS = Messages.getString("AbstractEditorConstants.Columns"); //$NON-NLS-1$
    final public static String ENTITY_PROPERTIES = Messages.getString("AbstractEditorConstants.EntityProperties"); //$NON-NLS-1$
    final public static String NONE = Messages.getString("AbstractEditorConstants.None"); //$NON-NLS-1$
    /**
     * LB_SYNOMYM and LB_SYNOMYMS read the Synonym and Synonyms keys, a singular text and a plural
     * one. The field names are spelled this way in the code, and callers must use them exactly as
     * written.
     */
    final public static String LB_SYNOMYM = Messages.getString("AbstractEditorConstants.Synonym"); //$NON-NLS-1$
    final public static String LB_SYNOMYMS = Messages.getString("AbstractEditorConstants.Synonyms"); //$NON-NLS-1$
    final public static String LB_SYNONYM_TO_DISPLAY = Messages.getString("AbstractEditorConstants.SynonymToDisplay"); //$NON-NLS-1$
    final public static String LB_PREF_ABBREVIATION = Messages.getString("AbstractEditorConstants.PreferredAbbreviation"); //$NON-NLS-1$
    final public static String LB_OWNER = Messages.getString("AbstractEditorConstants.Owner"); //$NON-NLS-1$
    final public static String LB_VOLUMES = Messages.getString("AbstractEditorConstants.Volumes"); //$NON-NLS-1$
    final public static String LB_MIN_VOLUME = Messages.getString("AbstractEditorConstants.Minimum"); //$NON-NLS-1$
    final public static String LB_EXPECTED = Messages.getString("AbstractEditorConstants.Expected"); //$NON-NLS-1$
    final public static String LB_MAXIMUM = Messages.getString("AbstractEditorConstants.Maximum"); //$NON-NLS-1$
    /**
     * A literal rather than a lookup, so it is a constant variable. The compiler copies its value
     * into callers, and reading it does not start the Messages lookups.
     */
    final public static String LB_EMPTY = ""; //$NON-NLS-1$
    final public static String LB_GROWTH_RATE = Messages.getString("AbstractEditorConstants.GrowthRate"); //$NON-NLS-1$
    /**
     * Reads the PercentL key, while LB_PERCENT further down reads Percent. The two entries are
     * separate in the bundle and can hold different texts.
     */
    final public static String LB_GROWTH_PERCENT = Messages.getString("AbstractEditorConstants.PercentL"); //$NON-NLS-1$
    /**
     * Reads YearMonthDayL, a different key from the YearMonthDay entry behind LB_GROWTH_RATE_UNIT.
     * Editing one bundle entry does not change the other field.
     */
    final public static String LB_YEAR_MONTH_DAY = Messages.getString("AbstractEditorConstants.YearMonthDayL"); //$NON-NLS-1$
    final public static String LB_NORMAL_FORM = Messages.getString("AbstractEditorConstants.NormalForm"); //$NON-NLS-1$
    final public static String LB_ADEQUATELY_NORMALIZED = Messages.getString("AbstractEditorConstants.AdequatelyNormalized"); //$NON-NLS-1$
    final public static String LB_NOTES = Messages.getString("AbstractEditorConstants.Notes"); //$NON-NLS-1$
    final public static String LB_COMMENT_IN_RDBMS = Messages.getString("AbstractEditorConstants.CommentInRDBMS"); //$NON-NLS-1$
    final public static String LB_LONG_NAME = Messages.getString("AbstractEditorConstants.LongName"); //$NON-NLS-1$
    final public static String LB_SHORT_NAME = Messages.getString("AbstractEditorConstants.ShortName"); //$NON-NLS-1$
    final public static String LB_PLURAL_NAME = Messages.getString("AbstractEditorConstants.PluralName"); //$NON-NLS-1$
    /**
     * Reads FileNameL, whereas LB_FILE_NAME reads FileName. Pick the field whose bundle entry
     * carries the wording the dialog needs.
     */
    final public static String LB_FILENAME = Messages.getString("AbstractEditorConstants.FileNameL"); //$NON-NLS-1$
    final public static String LB_INDEX_LOCAL_FK = Messages.getString("AbstractEditorConstants.IndexLlocalFK"); //$NON-NLS-1$
    final public static String LB_INDEX_PK_UK = Messages.getString("AbstractEditorConstants.PKUKIndex"); //$NON-NLS-1$
    final public static String LB_ENGINEER = Messages.getString("AbstractEditorConstants.Engineer"); //$NON-NLS-1$
    final public static String LB_SOURCE = Messages.getString("AbstractEditorConstants.Source"); //$NON-NLS-1$
    final public static String LB_SCOPE = Messages.getString("AbstractEditorConstants.Scope"); //$NON-NLS-1$
    final public static String LB_TEMP_TABLE_SCOPE = Messages.getString("AbstractEditorConstants.TempTableScope"); //$NON-NLS-1$
    final public static String LB_BASED_ON_STRUCTURED_TYPE = Messages.getString("AbstractEditorConstants.BasedOnStructuredType"); //$NON-NLS-1$
    final public static String LB_NAME_ON_SOURCE = Messages.getString("AbstractEditorConstants.NameOnSource"); //$NON-NLS-1$
    /**
     * The field name says source, but the key it reads is TargetToSourceCardinality.
     * LB_TARGET_CARDINALITY reads the reverse key, so the text shown comes from the key, not from
     * the field name.
     */
    final public static String LB_SOURCE_CARDINALITY = Messages.getString("AbstractEditorConstants.TargetToSourceCardinality"); //$NON-NLS-1$
    final public static String LB_SOURCE_OPTIONAL = Messages.getString("AbstractEditorConstants.SourceOptional"); //$NON-NLS-1$
    final public static String LB_TARGET = Messages.getString("AbstractEditorConstants.Target"); //$NON-NLS-1$
    final public static String LB_NAME_ON_TARGET = Messages.getString("AbstractEditorConstants.NameOnTarget"); //$NON-NLS-1$
    /**
     * Reads SourceToTargetCardinality, the mirror of the key behind LB_SOURCE_CARDINALITY.
     * Swapping either key swaps which wording appears beside each field.
     */
    final public static String LB_TARGET_CARDINALITY = Messages.getString("AbstractEditorConstants.SourceToTargetCardinality"); //$NON-NLS-1$
    final public static String LB_TARGET_OPTIONAL = Messages.getString("AbstractEditorConstants.TargetOptional"); //$NON-NLS-1$
    final public static String LB_SOURCE_ENTITY_SYNONYM = Messages.getString("AbstractEditorConstants.SourceEntitySynonym"); //$NON-NLS-1$
    final public static String LB_TARGET_ENTITY_SYNONYM = Messages.getString("AbstractEditorConstants.TargetEntitySynonym"); //$NON-NLS-1$
    final public static String LB_FWD_ENGINEER_STRATEGY = Messages.getString("AbstractEditorConstants.FWDEngineerStrategy"); //$NON-NLS-1$
    final public static String DELETE_RULE_TIP = Messages.getString("AbstractEditorConstants.DeleteRuleTip"); //$NON-NLS-1$
    final public static String LB_ASSOCIATION_COLUMNS = Messages.getString("AbstractEditorConstants.AssociationColumns"); //$NON-NLS-1$
    final public static String LB_SOURCE_TABLE_SYNONYM = Messages.getString("AbstractEditorConstants.SourceTableSynonym"); //$NON-NLS-1$
    final public static String LB_TARGET_TABLE_SYNONYM = Messages.getString("AbstractEditorConstants.TargetTableSynonym"); //$NON-NLS-1$
    final public static String LB_SUPER_TYPE = Messages.getString("AbstractEditorConstants.SuperType"); //$NON-NLS-1$
    final public static String LB_SUB_TYPE = Messages.getString("AbstractEditorConstants.SubType"); //$NON-NLS-1$
    final public static String LB_OBJECT_ID = Messages.getString("AbstractEditorConstants.ObjectID"); //$NON-NLS-1$
    final public static String LB_CREATOR = Messages.getString("AbstractEditorConstants.Creator"); //$NON-NLS-1$
    final public static String LB_CREATION_TIME = Messages.getString("AbstractEditorConstants.CreationTime"); //$NON-NLS-1$
    final public static String LB_LAST_CHANGED_BY = Messages.getString("AbstractEditorConstants.LastChangedBy"); //$NON-NLS-1$
    final public static String LB_LAST_CHANGED_TIME = Messages.getString("AbstractEditorConstants.LastChangedTime"); //$NON-NLS-1$
    final public static String LB_GENERATOR_NAME = Messages.getString("AbstractEditorConstants.GeneratorName"); //$NON-NLS-1$
    final public static String LB_DESIGN = Messages.getString("AbstractEditorConstants.Design"); //$NON-NLS-1$
    final public static String LB_REPOSITORY_OID = Messages.getString("AbstractEditorConstants.RepositoryOID"); //$NON-NLS-1$
    final public static String LB_SOURCE_DB_CONNECTIONS = Messages.getString("AbstractEditorConstants.SourceDBConnections"); //$NON-NLS-1$
    final public static String LB_SOURCE_DB_CONNECTION = Messages.getString("AbstractEditorConstants.SourceDBConnection"); //$NON-NLS-1$
    final public static String LB_SOURCE_DB_SCHEMA = Messages.getString("AbstractEditorConstants.SourceDBSchema"); //$NON-NLS-1$
    final public static String LB_SOURCE_DB_TABLE = Messages.getString("AbstractEditorConstants.SourceDBTable"); //$NON-NLS-1$
    final public static String LB_SOURCE_DB_OBJECT = Messages.getString("AbstractEditorConstants.SourceDBObject"); //$NON-NLS-1$
    final public static String LB_SOURCE_DDL_FILES = Messages.getString("AbstractEditorConstants.SourceDDLFiles"); //$NON-NLS-1$
    final public static String LB_SOURCE_DDL_FILE = Messages.getString("AbstractEditorConstants.SourceDDLFile"); //$NON-NLS-1$
    final public static String LB_NAME = Messages.getString("AbstractEditorConstants.Name"); //$NON-NLS-1$
    final public static String LB_COMMENT = Messages.getString("AbstractEditorConstants.Comment"); //$NON-NLS-1$
    final public static String LB_PK_NAME = Messages.getString("AbstractEditorConstants.PKName"); //$NON-NLS-1$
    final public static String LB_ALLOW_NULLS = Messages.getString("AbstractEditorConstants.AllowNulls"); //$NON-NLS-1$
    final public static String LB_ENTITY = Messages.getString("AbstractEditorConstants.Entity"); //$NON-NLS-1$
    final public static String LB_TABLE = Messages.getString("AbstractEditorConstants.Table"); //$NON-NLS-1$
    final public static String LB_STATE = Messages.getString("AbstractEditorConstants.State"); //$NON-NLS-1$
    /**
     * Shares the Edit key with BTN_EDIT, so both fields hold the same text. Changing that one
     * bundle entry changes the label and the button together.
     */
    final public static String LB_EDIT = Messages.getString("AbstractEditorConstants.Edit"); //$NON-NLS-1$
    final public static String LB_SORT_ORDER_COLUMNS = Messages.getString("AbstractEditorConstants.SortOrderColumns"); //$NON-NLS-1$
    final public static String LB_USE_DOMAIN = Messages.getString("AbstractEditorConstants.UseDomain"); //$NON-NLS-1$
    final public static String LB_DOMAIN = Messages.getString("AbstractEditorConstants.Domain"); //$NON-NLS-1$
    final public static String LB_LOGICAL_TYPE = Messages.getString("AbstractEditorConstants.LogicalType"); //$NON-NLS-1$
    final public static String LB_SIZE = Messages.getString("AbstractEditorConstants.Size"); //$NON-NLS-1$
    final public static String LB_UNITS = Messages.getString("AbstractEditorConstants.Units"); //$NON-NLS-1$
    final public static String LB_PRECISION = Messages.getString("AbstractEditorConstants.Precision"); //$NON-NLS-1$
    final public static String LB_SCALE = Messages.getString("AbstractEditorConstants.Scale"); //$NON-NLS-1$
    final public static String LB_USES_DEFAULT = Messages.getString("AbstractEditorConstants.UsesDefault"); //$NON-NLS-1$
    final public static String LB_DEFAULT_VALUE = Messages.getString("AbstractEditorConstants.DefaultValue"); //$NON-NLS-1$
    final public static String LB_UNIT_OF_MEASURE = Messages.getString("AbstractEditorConstants.UnitOfMeasure"); //$NON-NLS-1$
    final public static String LB_POSITION = Messages.getString("AbstractEditorConstants.Position"); //$NON-NLS-1$
    /**
     * Reads the same Datatype key as LB_DATATYPE in the reference labels. The two names therefore
     * resolve to identical text.
     */
    final public static String LB_DATA_TYPE = Messages.getString("AbstractEditorConstants.Datatype"); //$NON-NLS-1$
    final public static String LB_USE_DOMAIN_CONSTRAINTS = Messages.getString("AbstractEditorConstants.UseDomainConstraints"); //$NON-NLS-1$
    final public static String LB_CONSTRAINT = Messages.getString("AbstractEditorConstants.Constraint"); //$NON-NLS-1$
    final public static String LB_CHECK_CONSTRAINT = Messages.getString("AbstractEditorConstants.CheckConstraint"); //$NON-NLS-1$
    final public static String LB_RANGES = Messages.getString("AbstractEditorConstants.Ranges"); //$NON-NLS-1$
    final public static String LB_VALUES = Messages.getString("AbstractEditorConstants.Values"); //$NON-NLS-1$
    final public static String LB_VALUE_LIST = Messages.getString("AbstractEditorConstants.ValueList"); //$NON-NLS-1$
    final public static String LB_REQUIRED_PARAMETER = Messages.getString("AbstractEditorConstants.RequiredParameter"); //$NON-NLS-1$
    final public static String LB_AVT = Messages.getString("AbstractEditorConstants.AVT"); //$NON-NLS-1$
    final public static String LB_FILE_NAME = Messages.getString("AbstractEditorConstants.FileName"); //$NON-NLS-1$
    final public static String LB_LOCATION = Messages.getString("AbstractEditorConstants.Location"); //$NON-NLS-1$
    final public static String LB_FILE_TYPE = Messages.getString("AbstractEditorConstants.FileType"); //$NON-NLS-1$
    /**
     * The field name says transfer type, but the bundle key it reads is DataCaptureType.
     */
    final public static String LB_TRANSFER_TYPE = Messages.getString("AbstractEditorConstants.DataCaptureType"); //$NON-NLS-1$
    final public static String LB_FIELD_SEPARATOR = Messages.getString("AbstractEditorConstants.FieldSeparator"); //$NON-NLS-1$
    /**
     * Button captions follow the same pattern as the labels. Each is one lookup made at interface
     * initialization and fixed from then on.
     */
    final public static String BTN_OK = Messages.getString("AbstractEditorConstants.OK"); //$NON-NLS-1$
    final public static String BTN_APPLY = Messages.getString("AbstractEditorConstants.Apply"); //$NON-NLS-1$
    final public static String BTN_CANCEL = Messages.getString("AbstractEditorConstants.Cancel"); //$NON-NLS-1$
    final public static String BTN_ADD = Messages.getString("AbstractEditorConstants.Add"); //$NON-NLS-1$
    final public static String BTN_REMOVE = Messages.getString("AbstractEditorConstants.Remove"); //$NON-NLS-1$
    /**
     * Same key as LB_EDIT, so both hold identical text.
     */
    final public static String BTN_EDIT = Messages.getString("AbstractEditorConstants.Edit"); //$NON-NLS-1$
    final public static String LB_VIEW_BUILDER = Messages.getString("AbstractEditorConstants.ViewBuilder"); //$NON-NLS-1$
    final public static String LB_VIEW_TYPE = Messages.getString("AbstractEditorConstants.ViewType"); //$NON-NLS-1$
    final public static String BTN_QUERY = Messages.getString("AbstractEditorConstants.Query"); //$NON-NLS-1$
    final public static String BTN_VIEW = Messages.getString("AbstractEditorConstants.View"); //$NON-NLS-1$
    /**
     * These three are plain literals, not localized, so they are the same in every locale. Being
     * constant variables, they are compiled into each caller. Changing one therefore needs every
     * using class to be recompiled, or those classes keep the old value.
     */
    final public static String KEY_ESCAPE = "ESCAPE";
    final public static String KEY_F1 = "KEY_F1";
    final public static String KEY_DELETE = "KEY_DELETE";
    final public static String LB_COMPUTED = Messages.getString("AbstractEditorConstants.Computed"); //$NON-NLS-1$
    final public static String LB_COLUMN_EXPRESSION = Messages.getString("AbstractEditorConstants.ColumnExpression"); //$NON-NLS-1$
    final public static String LB_AUTO_INCREMENT = Messages.getString("AbstractEditorConstants.AutoIncrement"); //$NON-NLS-1$
    final public static String LB_IDENTITY_COLUMN = Messages.getString("AbstractEditorConstants.IdentityColumn"); //$NON-NLS-1$
    final public static String LB_FORMULA_DESC = Messages.getString("AbstractEditorConstants.FormulaDescription"); //$NON-NLS-1$
    final public static String LB_VISIBLE = Messages.getString("AbstractEditorConstants.Visible"); //$NON-NLS-1$
    /**
     * ABBREVIATION and SCHEMA carry no externalization marker, yet they are still resolved through
     * Messages at run time like the marked fields. The marker only annotates the literal and has
     * no effect on the lookup.
     */
    final public static String ABBREVIATION = Messages.getString("AbstractEditorConstants.Abbreviation");
    final public static String SCHEMA = Messages.getString("AbstractEditorConstants.Schema");
    
    //Begin: UDT editor labels
    final public static String LB_SUBTYPE_SUBSTITUTION = Messages.getString("AbstractEditorConstants.TypeSubstitution"); //$NON-NLS-1$
    /**
     * The UDT editor labels below are ordinary lookups. They are fixed in the same single pass as
     * every other Messages-backed field.
     */
    final public static String LB_FINAL = Messages.getString("AbstractEditorConstants.Final"); //$NON-NLS-1$
    final public static String LB_INSTANTIABLE = Messages.getString("AbstractEditorConstants.Instantiable"); //$NON-NLS-1$
    final public static String LB_CONSTRUCTOR = Messages.getString("AbstractEditorConstants.Constructor"); //$NON-NLS-1$
    final public static String LB_OVERRIDING = Messages.getString("AbstractEditorConstants.Overriding"); //$NON-NLS-1$
    final public static String LB_OVERRIDED_METHOD = Messages.getString("AbstractEditorConstants.OverridedMethod"); //$NON-NLS-1$
    final public static String LB_PARAMS = Messages.getString("AbstractEditorConstants.Parameters"); //$NON-NLS-1$
    final public static String LB_RETURN_VALUE = Messages.getString("AbstractEditorConstants.ReturnValue"); //$NON-NLS-1$
    final public static String LB_BODY = Messages.getString("AbstractEditorConstants.Body"); //$NON-NLS-1$
    
	// Domain editor labels
	final public static String LB_VALUE = Messages.getString("AbstractEditorConstants.Value"); //$NON-NLS-1$
	final public static String LB_UNIT = Messages.getString("AbstractEditorConstants.Unit"); //$NON-NLS-1$
	
	/**
	 * Looked up like the rest despite the missing trailing marker.
	 */
	final public static String LB_CREATION_DATE = Messages.getString("AbstractEditorConstants.CreationDate");
	final public static String LB_EFFECTIVE_DATE = Messages.getString("AbstractEditorConstants.EffectiveDate");
	// Dimensional Property labels
	final public static String LB_FACT_ENTITY = Messages.getString("AbstractEditorConstants.FactEntity");
	
	// Media storage labels: partitioned, partition description
	final public static String LB_VIRTUAL = Messages.getString("AbstractEditorConstants.Virtual");
	/**
	 * The partition-related labels each read their own key. None of them share a key with another
	 * field.
	 */
	final public static String LB_PARTITIONED = Messages.getString("AbstractEditorConstants.Partitioned");
	final public static String LB_PARTITION = Messages.getString("AbstractEditorConstants.Partition");
	final public static String LB_PART_DIMENSION = Messages.getString("AbstractEditorConstants.PartDimension");
	final public static String LB_PART_HIERARCHY = Messages.getString("AbstractEditorConstants.PartHierarchy");
	final public static String LB_PART_LEVEL = Messages.getString("AbstractEditorConstants.PartLevel");
	final public static String LB_GLOBAL_COMPOSITES = Messages.getString("AbstractEditorConstants.GlobalComposites");
	final public static String LB_COMPRESSED_COMPOSITES = Messages.getString("AbstractEditorConstants.CompressedComposites");
	final public static String LB_PART_DESCRIPTION = Messages.getString("AbstractEditorConstants.PartitioningDescription"); //$NON-NLS-1$
	
	// Cube labels
	final public static String LB_MATERIALIZATION = Messages.getString("AbstractEditorConstants.FullCubeMaterialization"); //$NON-NLS-1$
	
	// Hierarchy labels
	final public static String LB_TIME_DIMENSION = Messages.getString("AbstractEditorConstants.TimeDimension"); //$NON-NLS-1$
	/**
	 * Reads the ValueBasedHierarchy key. The shorter field name does not change which bundle entry
	 * is used.
	 */
	final public static String LB_VALUE_BASED = Messages.getString("AbstractEditorConstants.ValueBasedHierarchy"); //$NON-NLS-1$
	final public static String LB_LEVEL_ENTITY = Messages.getString("AbstractEditorConstants.LevelEntity"); //$NON-NLS-1$
	final public static String LB_DEFAULT_ATTRIBUTE = Messages.getString("AbstractEditorConstants.DefaultAttribute"); //$NON-NLS-1$
	
	// CubeDimensionalityDialog labels
	final public static String LB_ADDITIVITY= Messages.getString("AbstractEditorConstants.Additivity"); //$NON-NLS-1$
	
	// FactEntityDialog labels
	final public static String LB_SELECTION_CRITERIA= Messages.getString("AbstractEditorConstants.SelectionCriteria"); //$NON-NLS-1$
	final public static String LB_SELECTION_CRITERIA_DESCRIPTION= Messages.getString("AbstractEditorConstants.SelCriteriaDescription"); //$NON-NLS-1$
	
	// HierarchyEntityRelationshipDialog labels
	final public static String LB_ROOT_IDENTIFICATION= Messages.getString("AbstractEditorConstants.RootIdentification"); //$NON-NLS-1$
	/**
	 * The dialog labels from here on are independent lookups. Their order matters only in that all
	 * of them run during the same initialization pass.
	 */
	final public static String LB_IDENTIFICATION_VALUE= Messages.getString("AbstractEditorConstants.IdentificationValue"); //$NON-NLS-1$
	final public static String LB_OID_COLUMNS= Messages.getString("AbstractEditorConstants.OIDColumns"); //$NON-NLS-1$
	final public static String LB_IS_FORMULA = Messages.getString("AbstractEditorConstants.IsFormula");
	final public static String LB_FORMULA = Messages.getString("AbstractEditorConstants.Formula");
	final public static String LB_CHILD_LEVEL = Messages.getString("AbstractEditorConstants.ChildLevel");
	final public static String LB_PARENT_LEVEL = Messages.getString("AbstractEditorConstants.ParentLevel");
	
	// remote synonym dialog labels
	final public static String LB_READ_ONLY= Messages.getString("AbstractEditorConstants.ReadOnly"); //$NON-NLS-1$
	final public static String LB_FULLY_REALIZED= Messages.getString("AbstractEditorConstants.FullyRealized"); //$NON-NLS-1$
	
	// common editor labels
	final public static String LB_REFERENCE = Messages.getString("AbstractEditorConstants.Reference"); //$NON-NLS-1$
	final public static String LB_PARENT_DOCUMENT = Messages.getString("AbstractEditorConstants.ParentDocument"); //$NON-NLS-1$
	
	// Reference labels
	final public static String LB_PARENT_PARTY = Messages.getString("AbstractEditorConstants.ParentParty"); //$NON-NLS-1$
	/**
	 * Second name for the Datatype key, and the same text as LB_DATA_TYPE. Changing that bundle
	 * entry updates both.
	 */
	final public static String LB_DATATYPE = Messages.getString("AbstractEditorConstants.Datatype"); //$NON-NLS-1$
	final public static String LB_RESPONSIBILITY = Messages.getString("AbstractEditorConstants.Responsibility"); //$NON-NLS-1$
	final public static String LB_EMAIL_ADDRESS = Messages.getString("AbstractEditorConstants.EmailAddress"); //$NON-NLS-1$
	final public static String LB_EMAIL_TYPE = Messages.getString("AbstractEditorConstants.EmailType"); //$NON-NLS-1$
	final public static String LB_LOCATION_TYPE = Messages.getString("AbstractEditorConstants.LocationType"); //$NON-NLS-1$
	final public static String LB_ADDRESS = Messages.getString("AbstractEditorConstants.Address"); //$NON-NLS-1$
	final public static String LB_CITY = Messages.getString("AbstractEditorConstants.City"); //$NON-NLS-1$
	final public static String LB_POST_CODE = Messages.getString("AbstractEditorConstants.PostCode"); //$NON-NLS-1$
	final public static String LB_AREA = Messages.getString("AbstractEditorConstants.Area"); //$NON-NLS-1$
	final public static String LB_COUNTRY = Messages.getString("AbstractEditorConstants.Country"); //$NON-NLS-1$
	final public static String LB_PHONE_NUMBER = Messages.getString("AbstractEditorConstants.PhoneNumber"); //$NON-NLS-1$
	final public static String LB_PHONE_TYPE = Messages.getString("AbstractEditorConstants.PhoneType"); //$NON-NLS-1$
	final public static String LB_URL = Messages.getString("AbstractEditorConstants.Url"); //$NON-NLS-1$
	
	// collection
	final public static String LB_INDEX_EXPRESSION = Messages.getString("AbstractEditorConstants.IndexExpression"); //$NON-NLS-1$
	/**
	 * Collection labels, each read once from its own key.
	 */
	final public static String LB_COLLECTIONTYPE = Messages.getString("AbstractEditorConstants.CollectionType"); //$NON-NLS-1$
	final public static String LB_MAX_ELEMENTS= Messages.getString("AbstractEditorConstants.MaxElement"); //$NON-NLS-1$
	final public static String LB_NAME_COLUMN= Messages.getString("AbstractEditorConstants.NameColumn"); //$NON-NLS-1$
	final public static String LB_VALUE_COLUMN= Messages.getString("AbstractEditorConstants.ValueColumn"); //$NON-NLS-1$
	
	/**
	 * These six texts feed the arrays below and must stay declared above them. An interface field
	 * initializer cannot refer by simple name to a field declared later; that is a compile-time
	 * error.
	 */
	final public static String UNIQUE_KEY= Messages.getString("AbstractEditorConstants.UniqueKey");
	final public static String PRIMARY_KEY= Messages.getString("AbstractEditorConstants.PrimaryKey");
	final public static String PRIMARY_CONSTRAINT= Messages.getString("AbstractEditorConstants.PrimaryConstraint");
	final public static String UNIQUE_CONSTRAINT= Messages.getString("AbstractEditorConstants.UniqueConstraint");
	final public static String PLAIN_INDEX= Messages.getString("AbstractEditorConstants.PlainIndex");
	final public static String UNIQUE_PLAIN_INDEX= Messages.getString("AbstractEditorConstants.UniquePlainIndex");
	
	/**
	 * Parallel to KEY_STATES_INTERNAL: index 0 is the unique-key entry and index 1 the primary-key
	 * entry. A caller can map a chosen display text to its internal value by position, so the two
	 * arrays must keep the same length and order. The final modifier fixes only the array
	 * reference, so an element written through it would be seen by every user of the array.
	 */
	final public static String[] KEY_STATES_DISPLAY = {UNIQUE_KEY,PRIMARY_KEY};
	/**
	 * Fixed English literals, unlike the display array, so the stored value does not depend on
	 * locale. For example, when a user picks the localized PRIMARY_KEY text at index 1, position 1
	 * here yields "Primary Key", whatever language the dialog shows.
	 */
	final public static String[] KEY_STATES_INTERNAL = {"Unique Key","Primary Key"}; //$NON-NLS-1$
	
	/**
	 * Lists the plain index first and the unique plain index second. No matching internal-value
	 * array is declared here, so callers that need one must take the mapping from elsewhere.
	 */
	final public static String[] INDEX_STATES_NOPK_NOUK_DISPLAY = {PLAIN_INDEX, UNIQUE_PLAIN_INDEX};
	
	/**
	 * The int codes run from 0 to 10 with no gaps and no repeats, so they can serve as switch
	 * labels or array indexes. Two equal values would make duplicate case labels a compile error.
	 * Like the literal strings, they are compiled into callers, so changing a value needs every
	 * user to be recompiled.
	 */
	final public static int TEXT_FIELD = 0;
	final public static int COMMENT_FIELD = 1;
	final public static int NOTES_FIELD = 2;
	final public static int COMMENTS_IN_RDBMS_FIELD = 3;
	final public static int SYNONYM_FIELD = 4;
	final public static int DEFAULT_VALUE_FIELD = 5;
	final public static int COMMON_FIELD = 6;
	final public static int COMMON_2_FIELD = 7;
	/**
	 * Holds 8, the next value in the same consecutive run, between COMMON_2_FIELD at 7 and
	 * CHANGE_REASON at 9. Inserting a code before it shifts nothing automatically; every value
	 * here is written by hand.
	 */
	final public static int DEFAULT_COMBO_MAX_ROW_COUNT = 8;
	final public static int CHANGE_REASON = 9;
	final public static int CHANGE_IMPL_DESC = 10;
	
	final public static String LB_IMPLEMENTATION_NAME = Messages.getString("AbstractEditorConstants.ImplementationName"); //$NON-NLS-1$
	final public static String LB_RDBMS_TYPE = Messages.getString("AbstractEditorConstants.RDBMSType"); //$NON-NLS-1$
	final public static String LB_TEXT_DELIMITER = Messages.getString("AbstractEditorConstants.TextDelimiter"); //$NON-NLS-1$
	final public static String LB_SKIP_RECORDS = Messages.getString("AbstractEditorConstants.SkipRecords"); //$NON-NLS-1$
	final public static String LB_SELF_DESCRIBING  = Messages.getString("AbstractEditorConstants.SelfDescribing"); //$NON-NLS-1$
	final public static String LB_TYPE = Messages.getString("AbstractEditorConstants.Type"); //$NON-NLS-1$
	/**
	 * Reads the ClassificationType key. The field name stays as written, and callers must use it
	 * exactly.
	 */
	final public static String LB_CL_TYPE = Messages.getString("AbstractEditorConstants.ClassificationType"); //$NON-NLS-1$
	final public static String LB_SOURCE_TYPE = Messages.getString("AbstractEditorConstants.SourceType"); //$NON-NLS-1$
	final public static String LB_SOURCE_NAME = Messages.getString("AbstractEditorConstants.SourceName"); //$NON-NLS-1$
	final public static String LB_OBJECT_TYPE = Messages.getString("AbstractEditorConstants.ObjectType"); //$NON-NLS-1$
	final public static String LB_MODE = Messages.getString("AbstractEditorConstants.Mode"); //$NON-NLS-1$
	/**
	 * The batch, response and frequency labels come in pairs: a value label followed by its unit
	 * label, each from its own key.
	 */
	final public static String LB_MIN_TRANSACT = Messages.getString("AbstractEditorConstants.BatchMinTransactions"); //$NON-NLS-1$
	final public static String LB_TIME_UNIT = Messages.getString("AbstractEditorConstants.BatchTimeUnit"); //$NON-NLS-1$
	final public static String LB_LONGEST_TIME = Messages.getString("AbstractEditorConstants.LongestResponseTime"); //$NON-NLS-1$
	final public static String LB_RESPONSE_TIME_UNIT = Messages.getString("AbstractEditorConstants.ResponseTimeUnit"); //$NON-NLS-1$
	final public static String LB_FREQ_TIMES = Messages.getString("AbstractEditorConstants.FrequencyTimes"); //$NON-NLS-1$
	final public static String LB_FREQ_TIME_UNIT = Messages.getString("AbstractEditorConstants.FrequencyTimeUnit"); //$NON-NLS-1$
	final public static String LB_PRIORITY = Messages.getString("AbstractEditorConstants.Priority"); //$NON-NLS-1$
	final public static String RB_NO_PEAKS = Messages.getString("AbstractEditorConstants.NoPeaks"); //$NON-NLS-1$
	final public static String LB_PARENT_PROCESS = Messages.getString("AbstractEditorConstants.ParentProcess"); //$NON-NLS-1$
	final public static String LB_CHILD_PROCESSES = Messages.getString("AbstractEditorConstants.ChildProcesses"); //$NON-NLS-1$
	final public static String LB_INT_STORES = Messages.getString("AbstractEditorConstants.InternalStores"); //$NON-NLS-1$
	final public static String LB_INT_FLOWS = Messages.getString("AbstractEditorConstants.InternalFlows"); //$NON-NLS-1$
	final public static String LB_DESTINATION = Messages.getString("AbstractEditorConstants.Destination"); //$NON-NLS-1$
	final public static String LB_PARENT_FLOW = Messages.getString("AbstractEditorConstants.ParentFlow"); //$NON-NLS-1$
	final public static String LB_EVENT = Messages.getString("AbstractEditorConstants.Event"); //$NON-NLS-1$
	final public static String LB_VOLUME = Messages.getString("AbstractEditorConstants.Volume"); //$NON-NLS-1$
	final public static String LB_PERCENT = Messages.getString("AbstractEditorConstants.Percent"); //$NON-NLS-1$
	/**
	 * Reads YearMonthDay, not the YearMonthDayL key used by LB_YEAR_MONTH_DAY, so the two can show
	 * different wording.
	 */
	final public static String LB_GROWTH_RATE_UNIT = Messages.getString("AbstractEditorConstants.YearMonthDay"); //$NON-NLS-1$
	final public static String LB_EVENT_TEXT = Messages.getString("AbstractEditorConstants.EventText"); //$NON-NLS-1$
	final public static String LB_PROCESS_TRIGGERED = Messages.getString("AbstractEditorConstants.ProcessTriggered"); //$NON-NLS-1$
	final public static String LB_FLOW = Messages.getString("AbstractEditorConstants.Flow");
	final public static String LB_FREQUENCY = Messages.getString("AbstractEditorConstants.Frequency");
	final public static String LB_DAY_OF_WEEK = Messages.getString("AbstractEditorConstants.DayOfWeek");
	final public static String LB_DAY_OF_MONTH = Messages.getString("AbstractEditorConstants.DayOfMonth");
	final public static String LB_MONTH = Messages.getString("AbstractEditorConstants.Month");
	final public static String LB_YEAR = Messages.getString("AbstractEditorConstants.Year");
    
	final public static String LB_HOUR  = Messages.getString("AbstractEditorConstants.Hour"); //$NON-NLS-1$
	final public static String LB_MINUTE = Messages.getString("AbstractEditorConstants.Minute"); //$NON-NLS-1$
	
    final public static String LB_DESCRIPTION = Messages.getString("AbstractEditorConstants.Description"); //$NON-NLS-1$
	
	final public static String LB_START_POSITION = Messages.getString("AbstractEditorConstants.StartingPosition"); //$NON-NLS-1$
	final public static String LB_STRUCTURED = Messages.getString("AbstractEditorConstants.Structured"); //$NON-NLS-1$
	final public static String LB_REC_STRUCTURE = Messages.getString("AbstractEditorConstants.RecordStructure"); //$NON-NLS-1$
	
	//relation and dependency
	final public static String LB_DOMINANT = Messages.getString("AbstractEditorConstants.DominantRole"); //$NON-NLS-1$
	/**
	 * The relation and dependency labels are independent lookups. TEMPORARY, though not prefixed
	 * like the others, is filled the same way.
	 */
	final public static String LB_IDENTIFYING = Messages.getString("AbstractEditorConstants.Identifying"); //$NON-NLS-1$
	final public static String LB_DELETE_RULE = Messages.getString("AbstractEditorConstants.DeleteRule"); //$NON-NLS-1$
	final public static String LB_MANDATORY = Messages.getString("AbstractEditorConstants.Mandatory"); //$NON-NLS-1$
	final public static String LB_USE_NATURAL_KEYS = Messages.getString("AbstractEditorConstants.UseNaturalKeys"); //$NON-NLS-1$
	final public static String TEMPORARY = Messages.getString("AbstractEditorConstants.Temporary"); //$NON-NLS-1$
	
	final public static String PANEL_REFERENCE_ELEMENTS = Messages.getString("AbstractEditorConstants.ReferenceElements"); //$NON-NLS-1$
	/**
	 * The field is named for user-defined SQL, but the key it reads is SQLForViewOnStructuredType.
	 */
	final public static String PANEL_USER_DEFINED_SQL = Messages.getString("AbstractEditorConstants.SQLForViewOnStructuredType"); //$NON-NLS-1$
	final public static String PANEL_ELEMENT_COMMENTS = Messages.getString("AbstractEditorConstants.ElementComments"); //$NON-NLS-1$
	final public static String PANEL_COLUMN_COMMENTS = Messages.getString("AbstractEditorConstants.ColumnComments"); //$NON-NLS-1$
	final public static String PANEL_ENGINEERING_TO = Messages.getString("AbstractEditorConstants.EngineerTo"); //$NON-NLS-1$
	final public static String PANEL_OVERLAPPED_ATTRIBUTES = Messages.getString("AbstractEditorConstants.OverlappedAttributes"); //$NON-NLS-1$
	final public static String PANEL_CARDINALITY = Messages.getString("AbstractEditorConstants.Cardinality"); //$NON-NLS-1$
	
	// Logical Data Mover PlateAVT EDITOR TAB
	final public static String LB_BUSINESS_NAME = Messages.getString("AbstractEditorConstants.BusinessName");
	/**
	 * LB_ROLE_TYPE reads the ClassType key, while its neighbours read keys that match their names.
	 * The dialog shows whatever text ClassType holds.
	 */
	final public static String LB_ROLE_TYPE = Messages.getString("AbstractEditorConstants.ClassType");
	final public static String LB_CLASS_A = Messages.getString("AbstractEditorConstants.ClassA");
	final public static String LB_CLASS_B = Messages.getString("AbstractEditorConstants.ClassB");
	final public static String LB_ROLE_A = Messages.getString("AbstractEditorConstants.RoleA");
	final public static String LB_ROLE_B = Messages.getString("AbstractEditorConstants.RoleB");
	/**
	 * The four cardinality labels pair a role (A or B) with a bound (min or max). Each of the four
	 * combinations reads a distinct key.
	 */
	final public static String LB_ROLE_A_MIN_CARDINALITY = Messages.getString("AbstractEditorConstants.RoleAMinCardinality");
	final public static String LB_ROLE_A_MAX_CARDINALITY = Messages.getString("AbstractEditorConstants.RoleAMaxCardinality");
	final public static String LB_ROLE_B_MIN_CARDINALITY = Messages.getString("AbstractEditorConstants.RoleBMinCardinality");
	final public static String LB_ROLE_B_MAX_CARDINALITY  = Messages.getString("AbstractEditorConstants.RoleBMaxCardinality");
	final public static String LB_NAVIGABILITY = Messages.getString("AbstractEditorConstants.Navigability");
	final public static String LB_MIN_VALUE = Messages.getString("AbstractEditorConstants.MinValue");
	final public static String LB_MAX_VALUE = Messages.getString("AbstractEditorConstants.MaxValue");
	
	/**
	 * Reads the IncludeIntoDDLScript key. It is the last field here, so it is the final lookup
	 * made during interface initialization.
	 */
	final public static String LB_GENERATE = Messages.getString("AbstractEditorConstants.IncludeIntoDDLScript");
}
