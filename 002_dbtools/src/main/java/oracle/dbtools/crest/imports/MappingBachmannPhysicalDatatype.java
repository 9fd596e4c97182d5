package oracle.dbtools.crest.imports;

import oracle.dbtools.crest.model.design.LogicalDataTypeStrings;

/**
 * This class is used to define the mapping of the Bachmann physical
 * data types in DDL scripts.
 */
public abstract class MappingBachmannPhysicalDatatype
    implements LogicalDataTypeStrings {
    /**
     * This constant represents a SMALLINT.
     */
    private static final String SMALL_INTEGER = "SMALLINT";
    /**
     * This constant represents an INTEGER.
     */
    private static final String INTEGER = "INTEGER";
    /**
     * This constant represents a FLOAT.
     */
    private static final String FLOAT = "FLOAT";
    /**
     * This constant represents a CHARACTER.
     */
    private static final String CHARACTER = "CHAR";
    /**
     * This constant represents a VARCHAR.
     */
    private static final String VARCHAR = "VARCHAR";
    /**
     * This constant represents a LONGVARCHAR.
     */
    private static final String LONG_VARCHAR = "VARCHAR";
    /**
     * This constant represents a GRAPHIC.
     */
    private static final String GRAPHIC = "GRAPHIC";
    /**
     * This constant represents a VARGRAPHIC.
     */
    private static final String VARGRAPHIC = "VARGRAPHIC";
    /**
     * This constant represents a LONGVARGRAPH
     */
    private static final String LONG_VARGRAPHIC = "VARGRAPHIC";
    /**
     * This constant represents a DATE.
     */
    private static final String DATE = "DATE";
    /**
     * This constant represents a TIME.
     */
    private static final String TIME = "TIME";
    /**
     * This constant represents a TIMESTAMP.
     */
    private static final String TIMESTAMP = "TIMESTAMP";
    /**
     * This constant represents a UNKNOWN.
     */
    private static final String UNKNOWN = "UNKNOWN";
    /**
     * This constant represents a DECIMAL.
     */
    private static final String DECIMAL = "DECIMAL";
    /**
     * This constant represents a REAL.
     */
    private static final String REAL = "REAL";
    /**
     * This constant represents a DOUBLE_PRECISION.
     */
    private static final String DOUBLE_PRECISION = "DOUBLE";
    /**
     * This constant represents a NUMERIC.
     */
    private static final String NUMERIC = "NUMERIC";

    /**
     * The method for returning the physical type name for a specific physical 
     * type code.
     * 
     * @param aPhysType a int representing the physical type code
     * @return a String representing the physical type name
     */
    public static String getNamePhysicalDatatype(int aPhysType) {
        // The codes are sparse, and several of them share a name: 2 and 41 both give "VARCHAR",
        // and 47 and 48 both give "VARGRAPHIC", so the long variants cannot be told apart once
        // mapped. Any code not listed returns "UNKNOWN", never null.
        switch (aPhysType) {
        case 1:
            return CHARACTER;
        case 2:
            return VARCHAR;
        case 6:
            return SMALL_INTEGER;
        case 7:
            return INTEGER;
        case 8:
            return FLOAT;
        case 10:
            return NUMERIC;
        case 12:
            return TIME;
        case 20:
            return GRAPHIC;
        case 23:
            return REAL;
        case 26:
            return DECIMAL;
        case 29:
            return DATE;
        case 41:
            return LONG_VARCHAR;
        case 47:
            return VARGRAPHIC;
        case 48:
            return LONG_VARGRAPHIC;
        case 80:
            return TIMESTAMP;
        case 99:
            return DOUBLE_PRECISION;
        default:
            return UNKNOWN;
        }
    }
}
