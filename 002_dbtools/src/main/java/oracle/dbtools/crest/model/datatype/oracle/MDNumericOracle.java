package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDDataType;

/**
 * NUMERIC: Oracle's NUMBER under its ANSI name, with the same precision and scale.
 */
public class MDNumericOracle extends MDNumberOracle {

    public MDNumericOracle() {
        super();
        // Runs after super(), so the synonym is applied to an already built NUMBER.
        setNumericSynonym();
    }

    public MDDataType deepCopy() {
        // The new instance reapplies the synonym itself, so only precision and scale need copying.
        MDNumericOracle copy = new MDNumericOracle();
        copy.setPrecision(getPrecision());
        copy.setScale(getScale());
        return copy;
    }
}
