/*
 * Models Oracle NUMBER and its named synonyms, holding the precision and scale inherited from
 * MDPackedSized and printing them as NUMBER (p,s). The synonym setters change only the printed
 * name. Both setters silently reject out-of-range values and call fireSizeChange only when a value
 * is actually stored.
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDPackedSized;

public class MDNumberOracle extends MDPackedSized {
    private String name = "NUMBER"; //$NON-NLS-1$

    public MDNumberOracle() {
        precision = 0;
    }

    @Override
    public String getMaxSize() {
        return "31"; //$NON-NLS-1$
    }

    public void setNumericSynonym() {
        name = "NUMERIC"; //$NON-NLS-1$
    }

    public void setDecimalSynonym() {
        name = "DECIMAL"; //$NON-NLS-1$
    }

    public void setDecSynonym() {
        name = "DEC"; //$NON-NLS-1$
    }

    public void setIntegerSynonym() {
        name = "INTEGER"; //$NON-NLS-1$
    }

    public void setFloatSynonym() {
        name = "FLOAT"; //$NON-NLS-1$
    }

    public void setRealSynonym() {
        name = "REAL"; //$NON-NLS-1$
    }

    public void setDoubleSynonym() {
        name = "DOUBLE"; //$NON-NLS-1$
    }

    @Override
    public String getName() {
        return name;
    }

    public void setScale(int scale) {
        // A scale outside -84..127 is ignored, and the previous scale stays in place.
        if (scale < -84 || scale > 127) {
            return;
        }
        this.scale = scale;
        fireSizeChange();
    }

    public void setPrecision(int precision) {
        // A precision outside 1..38, including 0, is ignored, so this setter cannot reset the
        // precision back to the constructor's 0.
        if (precision < 1 || precision > 38) {
            return;

        }
        this.precision = precision;
        fireSizeChange();

    }

    public MDDataType deepCopy() {
        MDNumberOracle result = new MDNumberOracle();

        result.setPrecision(this.getPrecision());
        result.setScale(this.getScale());
        return result;
    }

    @Override
    public void appendTo(StringBuffer result) {
        boolean comma = false;

        result.append(getName());
        // Precision 10 with scale 2 gives NUMBER (10,2), and scale 0 gives NUMBER (10). Precision
        // 0 prints NUMBER alone and hides any scale.
        if (getPrecision() > 0) {
            result.append(" ("); //$NON-NLS-1$
            if (getPrecision() > 0) {
                result.append(getPrecision());
                comma = true;
            }
            if (getScale() != 0) {
                if (comma) {
                    result.append(',');
                }
                result.append(getScale());
            }
            result.append(')');
        }
    }
}
