package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDDataType;

/**
 * DECIMAL: Oracle's NUMBER under its ANSI name, with the same precision and scale.
 */
public class MDDecimalOracle extends MDNumberOracle {

    public MDDecimalOracle() {
        super();
        // Runs after super(), so the synonym is applied to an already built NUMBER.
        setDecimalSynonym();
    }

    public MDDataType deepCopy() {
        // The new instance reapplies the synonym itself, so only precision and scale need copying.
        MDDecimalOracle copy = new MDDecimalOracle();
        copy.setPrecision(getPrecision());
        copy.setScale(getScale());
        return copy;
    }
}
