/*
 * Shared string constants for key and index kinds, default-value keys, repository hierarchy
 * labels, message severities, compatibility set purposes and model levels.
 */
package oracle.dbtools.crest.model;

public interface Constants {

    public static final String UNIQUE_KEY = "Unique Key";
    public static final String PRIMARY_KEY = "Primary Key";
    public static final String PRIMARY_CONSTRAINT = "Primary Constraint";
    public static final String UNIQUE_CONSTRAINT = "Unique Constraint";
    public static final String PLAIN_INDEX = "Plain Index";
    public static final String UNIQUE_PLAIN_INDEX = "Unique Plain Index";
    public static final String FOREIGN_KEY = "Foreign Key";

    /**
     * Lists built from the names above: KEY_STATES has both key kinds, INDEX_STATES all four index
     * kinds, and INDEX_STATES_FK only the two constraint kinds, primary and unique.
     */
    public static final String[] KEY_STATES = { UNIQUE_KEY, PRIMARY_KEY, };
    public static final String[] INDEX_STATES = {PRIMARY_CONSTRAINT, UNIQUE_CONSTRAINT,PLAIN_INDEX,UNIQUE_PLAIN_INDEX };
    public static final String[] INDEX_STATES_FK = {PRIMARY_CONSTRAINT, UNIQUE_CONSTRAINT};

    /**
     * Keys for default precision, size and scale values, written in lower case with underscores
     * unlike the labels above.
     */
    public static final String PRECISION_DEFAULT_VALUE = "precision_default_value";
    public static final String SIZE_DEFAULT_VALUE = "size_default_value";
    public static final String SCALE_DEFAULT_VALUE = "scale_default_value";

    // Repositories object Model Hierarchy constants
    public static final String RH_ATTRIBUTE_LABEL = "Attribute";
    public static final String RH_ENTITY_LABEL = "Entity";
    public static final String RH_KEY_LABEL = "Key";
    public static final String RH_ENTITY_VIEW_LABEL = "View";
    public static final String RH_AGENT_LABEL = "External Agent";
    public static final String RH_FLOW_LABEL = "Information Flow";
    public static final String RH_STORE_LABEL = "Information Store";
    public static final String RH_PROCESS_LABEL = "Process";
    public static final String RH_TRANSFORMATION_TASK_LABEL = "Transformation Task";
    public static final String RH_TRANSFORMATION_LABEL = "Transformation";
    public static final String RH_COLUMN_LABEL = "Column";
    public static final String RH_DOMAIN_LABEL = "Domain";
    /**
     * One label covers both indexes and constraints, while table level constraints get their own
     * label below.
     */
    public static final String RH_INDEX_LABEL = "Index/Constraint";
    public static final String RH_TABLE_LEVEL_CONSTRAINT_LABEL = "Table Level Constraint";
    public static final String RH_TABLE_LABEL = "Table";
    
    // Generated errors types
    public static final String TYPE_WARNING = "Warning";
    /**
     * Capitalized, unlike the purpose and level names.
     */
    public static final String TYPE_ERROR = "Error";
    
    // Compatibility set purposes
    public static final String CS_PURPOSE_VALIDATION = "validation";
    /**
     * Lower-case purpose names, like the logical and relational level names below.
     */
    public static final String CS_PURPOSE_TRANSFORMATION = "transformation";
    
    // Level
    public static final String LOGICAL = "logical";
    public static final String RELATIONAL= "relational";
}
