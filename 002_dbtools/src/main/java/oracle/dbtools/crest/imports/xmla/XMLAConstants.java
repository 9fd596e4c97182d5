/*
 * Names the XML elements and attributes read during an XMLA import, plus a few keys for use inside
 * the importer. As interface fields they are implicitly public, static and final, so any class can
 * implement or reference this interface to use them. Names are matched as written, so their case
 * and any namespace prefix must equal what appears in the source document.
 */
package oracle.dbtools.crest.imports.xmla;

public interface XMLAConstants {
    // XMLA elements
    public String XMLA_DATABASE = "Database";
    public String XMLA_ID = "ID";
    public String XMLA_NAME = "Name";
    public String XMLA_USAGE = "Usage";
    public String XMLA_DESCRIPTION = "Description";
    public String XMLA_CUBES = "Cubes";
    public String XMLA_CUBE = "Cube";
    public String XMLA_DIMENSIONS = "Dimensions";
    public String XMLA_DIMENSION = "Dimension";
    public String XMLA_ATTRIBUTES = "Attributes";
    public String XMLA_ATTRIBUTE = "Attribute";
    public String XMLA_HIERARCHIES = "Hierarchies";
    public String XMLA_HIERARCHY = "Hierarchy";
    public String XMLA_LEVELS = "Levels";
    public String XMLA_LEVEL = "Level";
    public String XMLA_MEASUREGROUPS = "MeasureGroups";
    public String XMLA_MEASUREGROUP = "MeasureGroup";
    public String XMLA_MEASURES = "Measures";
    public String XMLA_MEASURE = "Measure";
    public String XMLA_SOURCE = "Source";
    public String XMLA_TYPE = "Type";
    public String XMLA_AGGREGATE_FUNCTION = "AggregateFunction";
    public String XMLA_KEY_COLUMNS = "KeyColumns";
    public String XMLA_KEY_COLUMN = "KeyColumn";
    public String XMLA_NAME_COLUMN = "NameColumn";
    public String XMLA_VALUE_COLUMN = "ValueColumn";
    public String XMLA_ATTRIBUTE_RELATIONSHIPS = "AttributeRelationships";
    public String XMLA_ATTRIBUTE_RELATIONSHIP = "AttributeRelationship";
    public String XMLA_SOURCE_ATTRIBUTE_ID = "SourceAttributeID";
    public String XMLA_DATASOURCE_VIEWS = "DataSourceViews";
    public String XMLA_DATASOURCE_VIEW = "DataSourceView";
    public String XMLA_SCHEMA = "Schema";
    // schema definition
    public String XMLA_XS_SCHEMA = "schema"; // lower case due to parsing
    public String XMLA_XS_ELEMENT = "element";

    /**
     * These attribute names keep their msprop prefix, so lookups must use the qualified name as it
     * appears in the document rather than the local name.
     */
    public String XMLA_PROP_COLUMN_NAME = "msprop:DbColumnName";
    public String XMLA_PROP_TABLE_NAME = "msprop:DbTableName";
    public String XMLA_PROP_TABLE_TYPE = "msprop:TableType";
    public String XMLA_PROP_IS_LOGICAL = "msprop:IsLogical";
    public String XMLA_PROP_QUERY_DEFINITION = "msprop:QueryDefinition";
    public String XMLA_PROP_COMPUTED_COLUMN_EXPRESSION = "msprop:ComputedColumnExpression";
    public String XMLA_PROP_DATASIZE = "msprop:DataSize";
    /**
     * Unlike the msprop names, these three are plain attribute names with no prefix.
     */
    public String XMLA_PROP_TYPE = "type";
    public String XMLA_PROP_VALUE = "value";
    public String XMLA_PROP_NAME = "name";
    // internal constants
    public String TABLE_ID = "TableID";
    public String COLUMN_ID = "ColumnID";
    public String ATTRIBUTE_ID = "AttributeID";
    public String TABLE_TYPE = "TABLE_TYPE";
    public String TABLE_MAX_LENGTH = "TABLE_MAX_LENGTH";
    /**
     * These lower-case names match XML Schema identity-constraint elements: unique and keyref
     * declare keys, and each holds a selector and field whose xpath attribute, named by
     * XMLA_PROP_XPATH, picks the table and column.
     */
    public String XMLA_XS_MAX_LENGTH = "maxLength";
    public String XMLA_XS_UNIQUE = "unique";
    public String XMLA_XS_KEY_REF = "keyref";
    public String XMLA_XS_SELECTOR = "selector";
    public String XMLA_XS_FIELD = "field";
    /**
     * Attribute names with the msdata prefix, again matched in their qualified form.
     */
    public String XMLA_PROP_CONSTRAINT_NAME = "msdata:ConstraintName";
    public String XMLA_PROP_IS_PRIMARY = "msdata:PrimaryKey";
    public String XMLA_PROP_XPATH = "xpath";

    /**
     * Capitalized, unlike the lower-case schema element names above; the four names after it are
     * plain, unprefixed attribute names.
     */
    public String XMLA_XS_RELATIONSHIP = "Relationship";
    public String XMLA_PROP_CHILD = "child";
    public String XMLA_PROP_PARENT = "parent";
    public String XMLA_PROP_CHILD_KEY = "childkey";
    public String XMLA_PROP_PARENT_KEY = "parentkey";
    public String XMLA_PROP_REFER = "refer";
    
    public String XMLA_ROOT_MEMBER_IF = "RootMemberIf";
    public String XMLA_DIMENSION_ID = "DimensionID";
    public String XMLA_CUBE_DIMENSION_ID = "CubeDimensionID";
}
