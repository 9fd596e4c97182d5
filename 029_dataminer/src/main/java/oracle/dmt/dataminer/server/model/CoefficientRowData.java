package oracle.dmt.dataminer.server.model;

/**
 * The<code>CoefficientRowData</code> class implements the abstract members
 * of <code>CoefficientBaseData</code>.
 */
public class CoefficientRowData extends CoefficientBaseData {
    /**
     * Coefficient value holder
     */
    private Double _coefficient1;
    /**
     * Coefficient value holder
     */
    private Double _coefficient2;

    /**
     * Constructor with an attribute name; value is empty and both coefficients are zero
     *
     * @param attributeName Attribute name
     */
    public CoefficientRowData(String attributeName) {
        _attributeName = attributeName;
        _value = "";
        // A name-only row gets an empty value and zero coefficients, so getValue does not throw on
        // it.
        _coefficient1 = new Double(0.0d);
        _coefficient2 = new Double(0.0d);
    }

    /**
     * Constructor with name, value and first coefficient; the second coefficient is zero
     *
     * @param attributeName Attribute name
     * @param value String value
     * @param coefficient1 Coefficient value
     */
    public CoefficientRowData(String attributeName, String value, Double coefficient1) {
        _attributeName = attributeName;
        _value = value;
        _coefficient1 = coefficient1;
        // The second coefficient defaults to zero, so it counts in object specific equality.
        _coefficient2 = new Double(0.0d);
    }

    /**
     * Constructor with provided arguments to value all member variables with
     *
     * @param attributeName Attribute name
     * @param value String value
     * @param coefficient1 Coefficient value
     * @param coefficient2 Coefficient value
     */
    public CoefficientRowData(String attributeName, String value, Double coefficient1, Double coefficient2) {
        _attributeName = attributeName;
        _value = value;
        _coefficient1 = coefficient1;
        _coefficient2 = coefficient2;
    }

    /**
     * Set the item property Coefficient 1 with a value provided as an argument
     *
     * @param coefficient1 A value to be register with the coefficient 1 property
     */
    @Override
    public void setCoefficient1(Double coefficient1) {
        _coefficient1 = coefficient1;
    }

    /**
     * Get Coefficient 1 property of the item
     *
     * @return Coefficient 1 Double value
     */
    @Override
    public Double getCoefficient1() {
        return _coefficient1;
    }

    /**
     * Set the item property Coefficient 2 with a value provided as an argument
     *
     * @param coefficient2 A value to be register with the coefficient 2 property
     */
    @Override
    public void setCoefficient2(Double coefficient2) {
        _coefficient2 = coefficient2;
    }

    /**
     * Get Coefficient 2 property of the item
     *
     * @return Coefficient 2 Double value
     */
    @Override
    public Double getCoefficient2() {
        return _coefficient2;
    }

    /**
     * Compares the objects equality within the object specific logic implemented within the method.
     * The objects are compared by their property values "coefficient1" and "coefficient2"
     *
     * @return a<code>true</code> value if the objects' properties are the same,
     *         otherwise a <code>false</code> value
     */
    @Override
    protected boolean objectSpecificEquals(Object obj) {

        // A row of another subclass is never equal here, even if its coefficients match.
        if (!(obj instanceof CoefficientRowData))
            return false;

        CoefficientRowData compare = (CoefficientRowData)obj;

        // Both coefficients must match with the null-tolerant check; a null against a zero is not
        // equal.
        if (areEqual(compare.getCoefficient1(), this.getCoefficient1()) &&
            areEqual(compare.getCoefficient2(), this.getCoefficient2()))
            return true;

        return false;
    }
}
