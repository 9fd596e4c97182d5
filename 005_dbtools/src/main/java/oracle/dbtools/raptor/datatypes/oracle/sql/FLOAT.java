/*
 * Treats FLOAT as a NUMBER whose precision is given in binary bits, converting bits to a decimal
 * digit count before NUMBER applies its own precision handling.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;

public class FLOAT extends NUMBER {

    protected static final int MAX_FP_PRECISION = 126; // maximum binary precision in bits

    protected FLOAT(DataTypeContext context, TypeMetadata typeMetadata) {
        super(context, typeMetadata);
    }
    
    @Override
    protected int getPrecisionDigits(Integer precisionBits) throws SQLException {
        // Digits are the length of 2^bits - 1: 10 bits gives 1023, which is 4 digits; a null
        // precision or 126 bits gives 38 digits; negative bits give 0, and anything above 126 is
        // clamped to 126.
        int bits = (null == precisionBits) ? MAX_FP_PRECISION : precisionBits.intValue();
        int digits;
        if (bits < 0) {
            digits = 0;
        } else {
            if (bits > MAX_FP_PRECISION) bits = MAX_FP_PRECISION;
            oracle.sql.NUMBER base2 = new oracle.sql.NUMBER(2);
            oracle.sql.NUMBER maxValue = base2.pow(bits);
            maxValue = maxValue.sub(new oracle.sql.NUMBER(1));
            String maxValueAsString = maxValue.stringValue();
            digits = maxValueAsString.length();
        }
        return super.getPrecisionDigits(digits);
    }

}
