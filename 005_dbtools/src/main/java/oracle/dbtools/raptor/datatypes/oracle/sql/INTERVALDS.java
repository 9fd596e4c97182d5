/*
 * Adapts Oracle INTERVAL DAY TO SECOND values to the Datum framework. Incoming values are
 * normalised to oracle.sql.INTERVALDS objects, and requests for the JDBC form are served as the
 * DEFAULT form. Column metadata is rendered back into a SQL type string. Cases not handled here
 * fall through to the Datum superclass.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.util.Arrays;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;

public class INTERVALDS extends Datum {

    protected INTERVALDS(DataTypeContext context, TypeMetadata metadata) {
        super(context, metadata);
    }

    @Override
     protected Object customTypedValue(DataTypeConnectionProvider connProvider, DataValueInternal internalValue, ValueType sourceType, Object value) {
        // JDBC is rerouted as DEFAULT. This switch has no DEFAULT case, so the second call reaches
        // the superclass, and both forms come out the same.
        switch (sourceType) {
        case JDBC: return customTypedValue(connProvider, internalValue, ValueType.DEFAULT, value);
        default: return super.customTypedValue(connProvider, internalValue, sourceType, value);
        }
    }

    @Override
     protected Class customTypedClass(DataTypeConnectionProvider connProvider, ValueType sourceType) {
        switch (sourceType) {
        case DEFAULT: return  oracle.sql.INTERVALDS.class;
        default: return super.customTypedClass(connProvider, sourceType);
        }
    }

    @Override
    protected int customSqlDataType(ValueType sourceType) {
		switch (sourceType) {
		case DATUM: return -104; // Oracle INTERVAL DAY TO SECOND type code
		default: return super.customSqlDataType(sourceType);
        }
    }

    @Override
     protected Object customInternalValue(DataTypeConnectionProvider connProvider, Object targetValue) {
        if (targetValue instanceof  oracle.sql.INTERVALDS) {
            return targetValue;
        }
        // Raw bytes are copied before wrapping, so later changes to the caller's array do not
        // alter the stored interval.
        if (targetValue instanceof byte[]) {
            return new oracle.sql.INTERVALDS(Arrays.copyOf((byte[])targetValue, ((byte[])targetValue).length));
        }
        // Any other object, such as a String, is parsed from its toString text.
        return new oracle.sql.INTERVALDS(targetValue.toString());
    }

    @Override
	protected String customUnconstrainedDataTypeString() {
		return "DSINTERVAL_UNCONSTRAINED"; 
	}

    @Override
	protected String customDataTypeString() {
        Integer numDigits = typeMetadata.get_data_precision();
        Integer secondspec = typeMetadata.get_data_scale();
        // Precision 2 and scale 6 give INTERVAL DAY (2) TO SECOND (6). A scale without a precision
        // is dropped, which yields the bare INTERVAL DAY TO SECOND.
        if (numDigits != null && secondspec != null) {
            return "INTERVAL DAY (" + numDigits + ") TO SECOND (" + secondspec + ")"; 
        } else if (numDigits != null) {
            return "INTERVAL DAY (" + numDigits + ") TO SECOND"; 
        }
		return  "INTERVAL DAY TO SECOND"; 
	}
    
}
