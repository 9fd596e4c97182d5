/*
 * Holds the string keys under which the multidimensional XML readers find object properties and
 * child elements. A reader implements this interface so it can use the keys unqualified, passing
 * them to getProperties and to DOM tag lookups. The string value, not the constant name, is what
 * has to match the stored XML. Changing a value therefore stops existing files from being read for
 * that property, while renaming a constant only affects Java code.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

/**
 * Every field in an interface is implicitly public static final, and a class that implements it
 * inherits the names, as the cube, dimension and fact-join readers do.
 */
public interface MDConstants {
    /**
     * Numeric string forms of a boolean flag. The cube and dimension readers shown here parse
     * their flags by comparing with the text true or FALSE rather than with these values.
     */
    public final static String BOOL_TRUE = "1"; //$NON-NLS-1$
    public final static String BOOL_FALSE = "0"; //$NON-NLS-1$
    /**
     * Key of the free-text description inside an object's "attributes" property map. The cube and
     * dimension readers pass it straight to setDescription, so an absent key gives a null
     * description.
     */
    public final static String MD_DESCRIPTION = "description"; //$NON-NLS-1$
    public final static String MD_FACT_ENTITY = "factentity"; //$NON-NLS-1$
    public final static String MD_ENTITY = "entity"; //$NON-NLS-1$
    /**
     * Flag keys read by the cube reader with Boolean.valueOf. Only the text true, in any case,
     * yields true; an absent key or any other text yields false.
     */
    public final static String MD_VIRTUAL = "virtual"; //$NON-NLS-1$
    /**
     * Composite flags are applied only when their value equals true ignoring case. Any other value
     * leaves the cube's existing setting unchanged rather than clearing it.
     */
    public final static String MD_GLOBAL_COMPOSITES = "global_composites"; //$NON-NLS-1$
    public final static String MD_COMPRESSED_COMPOSITES = "compressed_composites"; //$NON-NLS-1$
    public final static String MD_PARTITIONED = "partitioned"; //$NON-NLS-1$
    public final static String MD_PART_DESCRIPTION = "partdescription"; //$NON-NLS-1$
    /**
     * Holds the ID of a slice in the slice set; the literal text null means the cube has no full
     * cube materialization.
     */
    public final static String MD_FULL_CUBE_MAT = "fullcubemat"; //$NON-NLS-1$
    /**
     * Partitioning references. The dimension and level values are IDs resolved in their sets,
     * while the hierarchy value is kept as a bare ID string; the text null or an absent key means
     * none.
     */
    public final static String MD_PART_DIMENSION = "part_dimension"; //$NON-NLS-1$
    public final static String MD_PART_HIERARCHY = "part_hierarchy"; //$NON-NLS-1$
    public final static String MD_PART_LEVEL = "part_level"; //$NON-NLS-1$
    /**
     * Element names for lists of references. getProperties turns each one into a map whose values
     * are object IDs; the readers shown use only those values, not the map keys.
     */
    public final static String MD_DIMENSIONS = "dimensions"; //$NON-NLS-1$
    public final static String MD_DIMENSION_ID = "dimension_id"; //$NON-NLS-1$
    public final static String MD_MEASURES = "measures"; //$NON-NLS-1$
    public final static String MD_MEASURE = "measure"; //$NON-NLS-1$
    public final static String MD_SLICES = "slices"; //$NON-NLS-1$
    /**
     * Fact entity IDs are looked up in the entity set first and then in the entity view set.
     */
    public final static String MD_FACT_ENTITIES = "fact_entities"; //$NON-NLS-1$
    public final static String MD_FACT_JOINS = "fact_joins"; //$NON-NLS-1$    
    public final static String MD_PRECALC_SLICES = "precalcslices"; //$NON-NLS-1$
    public final static String MD_READ_ONLY = "readonly"; //$NON-NLS-1$
    public final static String MD_FULLY_REALIZED = "fullyrealized"; //$NON-NLS-1$
    public final static String MD_LEVELS = "levels"; //$NON-NLS-1$
    public final static String MD_LEVEL_ID = "level_id"; //$NON-NLS-1$
    public final static String MD_SELECTION_CRITERIAS = "selectioncriterias"; //$NON-NLS-1$
    public final static String MD_SELECTION_CRITERIA = "selectioncriteria"; //$NON-NLS-1$
    /**
     * The stored text is abbreviated to selectioncriteriades. Keep it as written so existing files
     * still match.
     */
    public final static String MD_SELECTION_CRITERIA_DESCRIPTION = "selectioncriteriades"; //$NON-NLS-1$
    public final static String MD_SELECTED_ATTRIBUTES = "selected_attributes"; //$NON-NLS-1$
    public final static String MD_PARTITION = "partition"; //$NON-NLS-1$
    /**
     * Read with Boolean.valueOf by the dimension reader, so an absent key means false.
     */
    public final static String MD_TIME_DIMENSION = "timedimension"; //$NON-NLS-1$
    /**
     * Only the text FALSE, in any case, changes anything: it turns natural keys off. Every other
     * value keeps the dimension's current setting.
     */
    public final static String MD_USE_NATURAL_KEYS = "use_natural_keys"; //$NON-NLS-1$
    public final static String MD_HIERARCHIES = "hierarchies"; //$NON-NLS-1$
    public final static String MD_HIERARCHY_ID = "hierarchy_id"; //$NON-NLS-1$
    public final static String MD_VALUE_BASED = "valuebased"; //$NON-NLS-1$
    public final static String MD_DEFAULT_HIERARCHY = "default_hierarchy"; //$NON-NLS-1$
    public final static String MD_LINK_TO_DIMENSION = "link_to_dimension"; //$NON-NLS-1$
    public final static String MD_LINKS = "links"; //$NON-NLS-1$
    public final static String MD_ROOT_IDENT = "rootident"; //$NON-NLS-1$
    public final static String MD_IDENT_VALUE = "identvalue"; //$NON-NLS-1$
    public final static String MD_LEVEL_KEY = "levelkey"; //$NON-NLS-1$
    public final static String MD_PARENT_KEY = "parentkey"; //$NON-NLS-1$
    public final static String MD_ATTRIBUTES_LIST = "attributes_list"; //$NON-NLS-1$
    public final static String MD_IS_FORMULA = "isformula"; //$NON-NLS-1$
    public final static String MD_IS_CUSTOM_FORMULA = "is_custom_formula"; //$NON-NLS-1$
    public final static String MD_FORMULA = "formula"; //$NON-NLS-1$
    public final static String MD_AW_FORMULA_TYPE = "aw_formula_type"; //$NON-NLS-1$
    public final static String MD_AW_DIMENSION = "aw_dimension"; //$NON-NLS-1$
    public final static String MD_AW_HIERARCHY = "aw_hierarchy"; //$NON-NLS-1$
    public final static String MD_AW_HIERARCHIES = "aw_hierarchies"; //$NON-NLS-1$
    public final static String MD_AW_LEVEL = "aw_level"; //$NON-NLS-1$
    public final static String MD_AW_OPERATOR = "aw_operator"; //$NON-NLS-1$
    public final static String MD_AW_OFFSET = "aw_offset"; //$NON-NLS-1$
    public final static String MD_AW_START = "aw_start"; //$NON-NLS-1$
    public final static String MD_AW_STOP = "aw_stop"; //$NON-NLS-1$
    public final static String MD_AW_STEP = "aw_step"; //$NON-NLS-1$
    public final static String MD_AW_MEASURE = "aw_measure"; //$NON-NLS-1$
    public final static String MD_AW_PD_OPERATION = "aw_pd_operation"; //$NON-NLS-1$
    public final static String MD_AW_RANK_DIRECTION = "aw_rank_direction"; //$NON-NLS-1$
    public final static String MD_ACT_AS_FACT_DIMENSION = "act_as_fact_dimension"; //$NON-NLS-1$
    public final static String MD_AW_NAME = "aw_name"; //$NON-NLS-1$
    public final static String MD_AW_ISNAME_EDITABLE = "aw_isname_editable"; //$NON-NLS-1$
    public final static String MD_AW_INCLUDE_GIDS = "aw_include_gids"; //$NON-NLS-1$
    public final static String MD_AW_USE_OBJECT_TYPES = "aw_use_object_types"; //$NON-NLS-1$
    public final static String MD_AW_OBJECT_TYPE_NAME = "aw_object_type_name"; //$NON-NLS-1$
    public final static String MD_AW_TABLE_TYPE_NAME = "aw_table_type_name"; //$NON-NLS-1$

    public final static String MD_AW_USE_MODEL_CLAUSE = "aw_use_model_clause"; //$NON-NLS-1$
    public final static String MD_AW_INCLUDE_ROW2CELL = "aw_include_row2cell"; //$NON-NLS-1$

    public final static String MD_AW_SQLDIMENSION = "aw_sqldimension"; //$NON-NLS-1$
    public final static String MD_AW_SQL_DIMENSIONS = "aw_sql_dimensions"; //$NON-NLS-1$
    public final static String MD_AW_SQLDIM_ATTRIBUTES = "aw_sqldim_attributes"; //$NON-NLS-1$
    public final static String MD_AW_SQL_ATTRIBUTE = "aw_sql_attribute"; //$NON-NLS-1$
    public final static String MD_AW_SQL_ATTR_OUT_POSITION = "aw_sql_attr_out_position"; //$NON-NLS-1$
    public final static String MD_AW_SQL_ATTRIBUTE_PROPS = "aw_sql_attribute_props"; //$NON-NLS-1$
    public final static String MD_AW_SQL_ATTRIBUTES = "aw_sql_attributes"; //$NON-NLS-1$
    public final static String MD_AW_OUT_SQL_ATTRIBUTES = "aw_out_sql_attributes"; //$NON-NLS-1$

    public final static String MD_AW_USE_SHORT_DESC = "aw_use_short_desc"; //$NON-NLS-1$
    public final static String MD_AW_USE_LONG_DESC = "aw_use_long_desc"; //$NON-NLS-1$
    public final static String MD_AW_USE_LEVEL_NAME = "aw_use_level_name"; //$NON-NLS-1$
    public final static String MD_AW_IS_ROLLUPFORM = "aw_is_rollupform"; //$NON-NLS-1$
    /**
     * The stored text aw_use_dim_column is shorter than the constant name, and lookups must use
     * the stored form.
     */
    public final static String MD_AW_USE_DIMENSION_COLUMN = "aw_use_dim_column"; //$NON-NLS-1$
    public final static String MD_AGGREGATION_FUNCTION = "aggregation_function"; //$NON-NLS-1$
    public final static String MD_AGGREGATION_FUNCTIONS = "aggregation_functions"; //$NON-NLS-1$
    public final static String MD_AGGREGATION_FUNCTION_ID = "aggr_function_id"; //$NON-NLS-1$
    public final static String MD_FUNCTION = "function"; //$NON-NLS-1$
    public final static String MD_EXPRESSION = "expression"; //$NON-NLS-1$
    /**
     * calculated_members names the child element that holds the permanent calculated members.
     * calculated_member names each entry, which carries name and expression attributes.
     */
    public final static String MD_CALCULATED_MEMBER = "calculated_member"; //$NON-NLS-1$
    public final static String MD_CALCULATED_MEMBERS = "calculated_members"; //$NON-NLS-1$
    public final static String MD_MEASURE_ALIAS = "measure_alias"; //$NON-NLS-1$
    public final static String MD_MEASURE_ID = "measure_id"; //$NON-NLS-1$
    public final static String MD_MFELEMENT_PARENT_ID = "mfelement_parent_id"; //$NON-NLS-1$
    public final static String MD_SLICE_ID = "slice_id"; //$NON-NLS-1$
    public final static String MD_CUBE_ID = "cube_id"; //$NON-NLS-1$
    public final static String MD_MEASURE_WRAPPERS = "measure_wrappers"; //$NON-NLS-1$
    public final static String MD_MEASURE_WRAPPER = "measure_wrapper"; //$NON-NLS-1$
    public final static String MD_PARENTFOLDER = "parent_folder"; //$NON-NLS-1$
    public final static String MD_SUMMARY_LEVEL = "summary_level"; //$NON-NLS-1$
    public final static String MD_SELECTED_LEVELS = "selected_levels"; //$NON-NLS-1$
    public final static String MD_SELECTED_LEVEL = "selected_level"; //$NON-NLS-1$
    public final static String MD_ROLLUPLINK = "rolluplink"; //$NON-NLS-1$
    public final static String MD_DEFAULT_ATTRIBUTE = "default_attribute"; //$NON-NLS-1$
    /**
     * Fact join keys. The three entity values are IDs looked up only in the entity set, the used
     * relation is an ID in the relation set, and the text null means no reference.
     */
    public final static String MD_LEFT_ENTITY = "left_entity"; //$NON-NLS-1$
    public final static String MD_RIGHT_ENTITY = "right_entity"; //$NON-NLS-1$
    public final static String MD_USED_RELATION = "used_relation"; //$NON-NLS-1$
    /**
     * The constant name differs from its stored text, join_cardinality. The value is passed to
     * setCardinality unchanged, including null when the key is absent.
     */
    public final static String MD_CARDINALITY = "join_cardinality"; //$NON-NLS-1$
    public final static String MD_DOMINANT_ENTITY = "dominant_entity"; //$NON-NLS-1$
    /**
     * Element names whose property maps list attribute IDs for each side of a fact join. The IDs
     * are resolved in the attribute set, and IDs that do not resolve are skipped.
     */
    public final static String MD_LEFT_ATTRIBUTES = "left_attributes"; //$NON-NLS-1$
    public final static String MD_RIGHT_ATTRIBUTES = "right_attributes"; //$NON-NLS-1$
    public final static String MD_ATTRIBUTE = "attribute"; //$NON-NLS-1$
    public final static String MD_SCATTRIBUTE_NAME = "scattribute_name"; //$NON-NLS-1$
    public final static String MD_ROLE_PLAYING = "roleplaying"; //$NON-NLS-1$
    public final static String MD_SPARSE_DIMENSION = "sparse_dimension"; //$NON-NLS-1$
    public final static String MD_DEF_AGGR_OPERATOR = "default_aggr_operator"; //$NON-NLS-1$
    public final static String MD_CHILD_LEVEL = "childlevel"; //$NON-NLS-1$
    public final static String MD_AW_SHORT_DESCRIPTION = "aw_short_description"; //$NON-NLS-1$
    public final static String MD_AW_LONG_DESCRIPTION = "aw_long_description"; //$NON-NLS-1$
    public final static String MD_AW_TIME_SPAN = "aw_time_span"; //$NON-NLS-1$
    public final static String MD_AW_TIME_END = "aw_time_end"; //$NON-NLS-1$
    public final static String MD_WHERE_CLAUSE = "where_clause"; //$NON-NLS-1$
    public final static String MD_PARENT_LEVEL = "parentlevel"; //$NON-NLS-1$
    public final static String MD_NAME_COLUMN = "name_column"; //$NON-NLS-1$
    public final static String MD_VALUE_COLUMN = "value_column"; //$NON-NLS-1$
}
