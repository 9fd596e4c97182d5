package oracle.dbtools.crest.model.design;

/**
 * Marks the classes that map data type names of other tools and databases to the names of the
 * logical types; each keeps its own name tables.
 */
public interface LogicalDataTypeStrings {
}
