package oracle.dmt.dataminer.server.model;

/**
 * The CoefficientWhereSpec class implements an information container for a where specification
 *
 * @see WhereSpec
 */
public class CoefficientWhereSpec extends WhereSpec {

    private boolean _useIt;

    /**
     * Constructor of a Where Specification
     *
     * @param columnName
     *                    Where column field name
     * @param operator
     *                    Operator
     * @param value
     *                    Where value
     * @param useIt
     *                    Boolean value indicating whether to use it in a condition query
     */
    public CoefficientWhereSpec(String columnName, int operator, String value,
                                boolean useIt) throws Exception {
        super(columnName, operator, value);
        // The where spec is kept even when useIt is false, so the flag lets a condition be
        // switched off without removing it.
        _useIt = useIt;
    }

    /**
     * Set whether to use it in a condition query
     *
     * @param useIt
     *                    Boolean value indicating whether to use it in a condition query
     */
    public void setUseIt(boolean useIt) {
        _useIt = useIt;
    }

    /**
     * Get indicator whether to use it in a condition query
     *
     * @return Indicator whether to use it in a condition query
     */
    public boolean isUseIt() {
        return _useIt;
    }
}
