package oracle.dmt.dataminer.server.model;

/**
 * The CoefficientSortSpec class implements an information container class for a sort specification
 *
 * @see SortSpec
 */
public class CoefficientSortSpec extends SortSpec {
    /**
     * Creates a sort specification
     *
     * @param columnName
     *                    Sort column field name
     * @param sortOrder
     *                    Sort order of the column
     * @param ignoreCase
     *                    Not used by this class
     */
    public CoefficientSortSpec(String columnName, int sortOrder, boolean ignoreCase) throws Exception {
        // The ignoreCase flag is dropped and is not passed to SortSpec.
        super(columnName, sortOrder);
    }
}
