/*
 * Stores DATE values internally as oracle.sql.DATE. Inputs are accepted as an existing DATE, as
 * raw bytes, as a Timestamp produced by TemporalDatum's conversion, or as text parsed with the
 * connection's NLS DATE format. JDBC callers see a Timestamp. The GENERIC string form is the
 * timestamp text cut down to whole seconds.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.util.Arrays;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;

public class DATE extends TemporalDatum {

    protected DATE(DataTypeContext context, TypeMetadata typeMetadata) {
        super(context, typeMetadata);
    }
    
    @Override
    protected StringValue customStringValue(DataTypeConnectionProvider provider, DataValueInternal dataValue, StringType stringType, int stringOptions) {
        StringValue stringValue;
        switch (stringType) {
        case GENERIC:
            oracle.sql.DATE internalValue = (oracle.sql.DATE)dataValue.getInternalValue();
            // Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.f..." with at least one fraction
            // digit, and the first 19 characters keep exactly "yyyy-mm-dd hh:mm:ss".
            String stringValueString = internalValue.timestampValue().toString();
            stringValueString = stringValueString.substring(0, 19);
            stringValue = new StringValue(stringValueString);
            break;
        default:
            stringValue = super.customStringValue(provider, dataValue, stringType, stringOptions);
            break;
        }
        return stringValue;
    }

	@Override
	protected Class customTypedClass(DataTypeConnectionProvider provider, ValueType type) {
		switch (type) {
		case JDBC:
			return Timestamp.class;
        case DEFAULT:
            return oracle.sql.DATE.class;
		default:
			return super.customTypedClass(provider, type);
		}
	}
	
	@Override
	protected int customSqlDataType(ValueType type) {
		switch (type) {
		case DATUM:
			return java.sql.Types.DATE;
		default:
			return super.customSqlDataType(type);
		}
	}
	
	@Override
	protected Object customInternalValue(DataTypeConnectionProvider provider, Object value) {
		// Tries the input types in a fixed order: an existing DATE, then raw bytes, then whatever
		// TemporalDatum converts the value to.
		if (value instanceof oracle.sql.DATE) {
			return value;
		} else if (value instanceof byte[]) {
			byte[] bytes = (byte[])value;
			// The bytes are copied first, so later changes to the caller's array cannot alter the
			// stored DATE.
			byte[] bytesCopy = Arrays.copyOf(bytes, bytes.length);
			return new oracle.sql.DATE(bytesCopy);
		} else {
			Object superValue = super.customInternalValue(provider, value);
			if (superValue instanceof Timestamp) {
				Timestamp timestamp = (Timestamp)superValue;
				return new oracle.sql.DATE(timestamp);				
			} else {
				// Any non-Timestamp result is turned into text and parsed, so it needs a provider
				// with an NLS connection.
				return typedValueFromNLSString(provider, superValue.toString());
			}
		}
	}

	protected oracle.sql.DATE typedValueFromNLSString(DataTypeConnectionProvider provider, String value) {
		// parse using the DATE format of the connection's NLS settings
		OracleNLSProvider nlsProvider = (OracleNLSProvider)NLSProvider.getProvider(provider.getNLSConnection()); 
		// Parsing starts at position 0 of the string, using the DATE format of the
		// OracleNLSProvider built for the provider's NLS connection.
		return nlsProvider.getOraDATEFormat().parseDATE(value, new ParsePosition(0));
	}
	
}
