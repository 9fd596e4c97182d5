package oracle.dbtools.crest.imports;

/**
 * Interface fields are implicitly public static final, so these values are compile-time constants
 * inlined into the classes that use them.
 */
public interface SectionConstants {

    /**
     * This constant represents a Physical BV variable Context.
     */
    public int VAR_CON_PHYSICAL = 0;
    /**
     * This constant represents a Logical BV variable Context.
     */
    public int VAR_CON_LOGICAL = 1;
    /**
     * This constant represents a DB2 DDL Script Context.
     */
    public int READ_DDL = 2;
    /**
     * This constant represents a Cube View Context.
     */
    public int IMPORT_CUBE_VIEWS = 3;
    /**
     * This constant represents a physical variables Context for get BV file.
     */
    public String FILENAME_VAR_PHYS = "conversion_physical";
    /**
     * This constant represents a Logical variables Context for get BV file.
     */
    public String FILENAME_VAR_LOG = "conversion_logical";
    /**
     * This constant represents a DDL  Context for  DDL file.
     */
    public String FILENAME_READ_DDL = "read_ddl";
    /**
     * This constant represents a Precision value for mapping of parameters.
     */
    public int PARAMETER_PRECISION = 0x0000;
    /**
     * This constant represents a Scale value for mapping of parameters.
     */
    public int PARAMETER_SCALE = 0x0001;
    /**
     * This constant represents a Size value for mapping of parameters.
     */
    public int PARAMETER_SIZE = 0x0002;
    /**
     * This constant represents a Correction Factor for Mapping of Param.
     */
    public int CORRECTION_FACTOR = 100;
    /**
     * This constant represents UNKNOWN.
     */
    public String UNKNOWN = "UNKNOWN";
}
