/*
 * Adapts Oracle INTERVAL YEAR TO MONTH values to the Datum framework in the same way as the
 * day-to-second type. Stored values become oracle.sql.INTERVALYM objects, and JDBC requests are
 * answered through the DEFAULT path. Only the year precision is used when naming the type.
 * Unhandled cases defer to the Datum superclass.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.util.Arrays;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;

public class INTERVALYM extends Datum {

    protected INTERVALYM(DataTypeContext context, TypeMetadata metadata) {
        super(context, metadata);
    }

    @Override
     protected Object customTypedValue(DataTypeConnectionProvider connProvider, DataValueInternal internalValue, ValueType sourceType, Object value) {
        // JDBC requests re-enter this method as DEFAULT. This switch does not handle DEFAULT, so
        // the superclass produces the value.
        switch (sourceType) {
        case JDBC: return customTypedValue(connProvider, internalValue, ValueType.DEFAULT, value);
        default: return super.customTypedValue(connProvider, internalValue, sourceType, value);
        }
    }

    @Override
     protected Class customTypedClass(DataTypeConnectionProvider connProvider, ValueType sourceType) {
        switch (sourceType) {
        case DEFAULT: return   oracle.sql.INTERVALYM.class;
        default: return super.customTypedClass(connProvider, sourceType);
        }
    }
    
    @Override
    protected int customSqlDataType(ValueType sourceType) {
		switch (sourceType) {
		case DATUM: return -103; // Oracle INTERVAL YEAR TO MONTH type code
		default: return super.customSqlDataType(sourceType);
        }
    }

    @Override
     protected Object customInternalValue(DataTypeConnectionProvider connProvider, Object targetValue) {
        if (targetValue instanceof  oracle.sql.INTERVALYM) {
            return targetValue;
        }
        // A copy of the byte array keeps the stored interval independent of the caller's buffer.
        if (targetValue instanceof byte[]) {
            return new oracle.sql.INTERVALYM(Arrays.copyOf((byte[])targetValue, ((byte[])targetValue).length));
        }
        return new oracle.sql.INTERVALYM(targetValue.toString());
    }    

    @Override
	protected String customUnconstrainedDataTypeString() {
		return "YMINTERVAL_UNCONSTRAINED"; 
	}

    @Override
	protected String customDataTypeString() {
        Integer numDigits = typeMetadata.get_data_precision();
        // Only data precision matters for this type. Precision 4 yields INTERVAL YEAR (4) TO
        // MONTH, and without a precision the unqualified name is returned.
        if (numDigits != null) {
            return "INTERVAL YEAR (" + numDigits + ") TO MONTH"; 
        }
		return  "INTERVAL YEAR TO MONTH"; 
	}
    
}
