package oracle.dmt.dataminer.server.model;

/**
 * Base class for a coefficient row holding an attribute name, sub name and value
 * together with two coefficients.
 */
public abstract class CoefficientBaseData {

    /**
     * Attribute Name
     */
    protected String _attributeName;
    /**
     * Sub Attribute Name
     */
    protected String _attributeSubName;
    /**
     * A String value marked by the Value property
     */
    protected String _value;

    /**
     * Enumeration for the allowed argument indicating a comparison level of the row coefficient information.
     * The enumeration members described further:<br>
     * NAME - Compare the row by Name only.
     * NAME_SUBNAME - Compare the row by Name, Subname.
     * NAME_SUBNAME_VALUE - Compare the row by Name, Subname, Value.
     * OBJECT_SPECIFIC - Define a specific comparison level for the objects derived from the base logic.
     */
    public static enum COMPARISON_LEVEL {
        NAME,
        NAME_SUBNAME,
        NAME_SUBNAME_VALUE,
        OBJECT_SPECIFIC
    };

    /**
     * The member to assign an appropriate value of
     * the COMPARISON_LEVEL to set up a particular object specific comparison level
     */
    protected COMPARISON_LEVEL _comparisonLevel = COMPARISON_LEVEL.NAME;

    /**
     * <code>setAttributeName</code> method to register the attribute name passed in as an argument.
     *
     * @param name <code>String</code> type to be registered as Name
     */
    public void setAttributeName(String name) {
        _attributeName = name;
    }

    /**
     * <code>getAttributeName</code> method to get the registered attribute name
     *
     * @return <code>String</code> type as an attribute name
     */
    public String getAttributeName() {
        // Returns null when no name was set; equals then treats the rows as unequal.
        return _attributeName;
    }

    /**
     * <code>setAttributeSubName</code> method to register the attribute sub name
     * passed in as an argument.
     *
     * @param subname <code>String</code> type to be registered as Sub Name
     */
    public void setAttributeSubName(String subname) {
        _attributeSubName = subname;
    }

    /**
     * <code>getAttributeSubName</code> method to get the registered attribute sub name
     *
     * @return <code>String</code> type as an attribute sub name
     */
    public String getAttributeSubName() {
        return _attributeSubName;
    }

    /**
     * <code>getAttributeFullName</code> joins the name and, if present, the sub name
     * with a dot
     *
     * @return a complete attribute name string value
     */
    public String getAttributeFullName() {
        // With a name "AGE" and sub name "BIN1" this gives "AGE.BIN1"; a null or empty sub name
        // leaves just "AGE".
        StringBuilder name = new StringBuilder(_attributeName);
        if (_attributeSubName != null && _attributeSubName.length() > 0)
            name.append(".").append(_attributeSubName);

        return name.toString();
    }

    /**
     * <code>setValue</code> method to register a Value of specific row item
     *
     * @param value a row value
     */
    public void setValue(String value) {
        _value = value;
    }

    /**
     * Get a row item Value
     *
     * @return a row's Value
     */
    public String getValue() {
        // Returns null when no value was set; equals reaches this call only after
        // name and sub name match and the level is not NAME or NAME_SUBNAME.
        return _value;
    }

    /**
     * Set a row item Coefficient 1
     *
     */
    public abstract void setCoefficient1(Double coefficient1);

    /**
     * Get a row's item Coefficient 1
     *
     * @return a row item Coefficient 1
     */
    public abstract Double getCoefficient1();

    /**
     * Set a row item Coefficient 2
     *
     */
    public abstract void setCoefficient2(Double coefficient2);

    /**
     * Get a row's Coefficient 2
     *
     * @return a row item Coefficient 2
     */
    public abstract Double getCoefficient2();

    /**
     * Set a comparison level property as an appropriate member of the COMPARISON_LEVEL enumeration
     */
    public void setComparisonLevel(COMPARISON_LEVEL comparisonLevel) {
        _comparisonLevel = comparisonLevel;
    }

    /**
     * Get an information whether a comparison is done by Name
     *
     * @return Whether a comparison is done by Name
     */
    protected boolean isNameSort() {
        return _comparisonLevel.equals(COMPARISON_LEVEL.NAME);
    }

    /**
     * Get an information whether a comparison is done by Name and Sub Name
     *
     * @return Whether a comparison is done by Name and Sub Name
     */
    protected boolean isNameSubnameSort() {
        return _comparisonLevel.equals(COMPARISON_LEVEL.NAME_SUBNAME);
    }

    /**
     * Get an information whether a comparison is done by Name, Sub Name and Value
     *
     * @return Whether a comparison is done by Name, Sub Name and Value
     */
    public boolean isNameSubnameValueSort() {
        return _comparisonLevel.equals(COMPARISON_LEVEL.NAME_SUBNAME_VALUE);
    }

    /**
     * Get an information whether a comparison is done by the object specific level
     *
     * @return Whether a comparison is done by the object specific level
     */
    public boolean isObjectSpecific() {
        return _comparisonLevel.equals(COMPARISON_LEVEL.OBJECT_SPECIFIC);
    }

    /**
     * Allows an extended classes to implement a specific for the class equality logic
     *
     * @return true if two objects are equal, false otherwise
     */
    protected abstract boolean objectSpecificEquals(Object obj);

    /**
     * Performs an objects equality by comparing Name, Subname, Value and,
     * at the object specific level, the subclass specific properties
     *
     * @return true if two objects are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {

        // Each comparison level adds one more field, and the level of this object, not of the
        // argument, decides where the comparison stops.
        if (!(obj instanceof CoefficientBaseData))
            return false;

        CoefficientBaseData another = (CoefficientBaseData)obj;

        if (another.getAttributeName() != null && this.getAttributeName() != null) {
            if (another.getAttributeName().equals(this.getAttributeName())) {
                if (isNameSort())
                    return true;
                else {

                    // Sub names are compared null-tolerantly, so two null sub names count as
                    // equal.
                    if (areEqual(another.getAttributeSubName(), this.getAttributeSubName())) {

                        if (isNameSubnameSort())
                            return true;

                        else {

                            if (areEqual(another.getValue(), this.getValue())) {

                                if (isNameSubnameValueSort())
                                    return true;

                                else
                                    return objectSpecificEquals(obj);
                            }
                        }

                    }
                }
            }
        }
        // Reached when either name is null, so two rows without names are never equal.
        return false;
    }

    /**
     * Checks the given two Double objects whether their values are equal
     *
     * @param x Double value to compare
     * @param y Double value to compare
     * @return true if the double values provide are equal, false otherwise
     */
    protected boolean areEqual(Double x, Double y) {

        // Two nulls count as equal, one null never does; Double.equals treats NaN as equal to NaN
        // and 0.0 as unequal to -0.0.
        if (x == null && y == null)
            return true;
        if (x != null && y != null && x.equals(y))
            return true;

        return false;
    }

    /**
     * Checks the given two String objects whether their values are equal
     *
     * @param x String value to compare
     * @param y String value to compare
     * @return true if the string values provided are equal, false otherwise
     */
    protected boolean areEqual(String x, String y) {

        if (x == null && y == null)
            return true;
        if (x != null && y != null && x.equals(y))
            return true;

        return false;
    }

}
