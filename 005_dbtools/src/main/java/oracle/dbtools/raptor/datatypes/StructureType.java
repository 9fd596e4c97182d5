package oracle.dbtools.raptor.datatypes;

/**
 * Structure type categories, this is used to differentiate complex
 * structured values and simply organize any data type.
 *
 */
public enum StructureType {
    PRIMITIVE,
    TABLE,
    RECORD
}
