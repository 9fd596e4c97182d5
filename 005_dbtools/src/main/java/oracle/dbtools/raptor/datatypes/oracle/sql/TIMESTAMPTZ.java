package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.util.Arrays;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;

/**
 * Data type for TIMESTAMP WITH TIME ZONE values; the internal value is either an
 * oracle.sql.TIMESTAMPTZ datum or the Timestamp inherited from TemporalDatum.
 */
public class TIMESTAMPTZ extends TimeZoneDatum {

	protected TIMESTAMPTZ(DataTypeContext dataTypeContext,
			TypeMetadata typeMetadata) {
		super(dataTypeContext, typeMetadata);
	}

	@Override
	protected StringValue customStringValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, StringType stringType, int guess) {
		
		Object value= dataValueInternal.getInternalValue();
		try {
		switch (stringType) {
		case GENERIC:
			if(value instanceof oracle.sql.TIMESTAMPTZ){
				// Unlike the local-zone type, no Calendar is passed; the conversion uses only the
				// NLS connection.
				return new StringValue(((oracle.sql.TIMESTAMPTZ) value).timestampValue(dataTypeConnectionProvider.getNLSConnection()).toString());				
			}
			break;
		}
		} catch (SQLException e) {
			// Any driver failure becomes an illegal-argument error for this value.
			throw new DataTypeIllegalArgumentException(this, value);
		}
		return super.customStringValue(dataTypeConnectionProvider, dataValueInternal,
				stringType, guess);
	}

	@Override
	protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, ValueType valueType, Object guess) {
		
		Object value= dataValueInternal.getInternalValue();
		try {
			switch (valueType) {
			case JDBC:
				if(value instanceof oracle.sql.TIMESTAMPTZ){
					oracle.sql.TIMESTAMPTZ tz = (oracle.sql.TIMESTAMPTZ) value;
					// Converts from the raw datum bytes, which needs the session's NLS connection.
					return oracle.sql.TIMESTAMPTZ.toTimestamp(dataTypeConnectionProvider.getNLSConnection(),tz.getBytes());
				}
				break;
			}
		} catch (SQLException e) {
			throw new DataTypeIllegalArgumentException(this, value);
		}
		return super.customTypedValue(dataTypeConnectionProvider, dataValueInternal, valueType,
				guess);
	}
	


	@Override
	protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider, ValueType valueType) {
		switch (valueType) {
		case DATUM:
			return oracle.sql.TIMESTAMPTZ.class;
		case DEFAULT:
			// The datum class is reported only when a connection is already open; otherwise the
			// default class stays Timestamp.
			if (dataTypeConnectionProvider.peekNLSConnection() != null)
				return oracle.sql.TIMESTAMPTZ.class;
			break;
		default:
			break;
		}

		return super.customTypedClass(dataTypeConnectionProvider, valueType);
	}

	@Override
	protected int customSqlDataType(ValueType valueType) {
		switch (valueType) {
		case DATUM:
			return oracle.jdbc.OracleTypes.TIMESTAMPTZ;
		default:
			break;
		}
		return super.customSqlDataType(valueType);
	}

	/***
	 * The higher levels of the application can only work with Java native types. This method offers an extension point to
	 * transform a Java value into the internal value.
	 * @param dataTypeConnectionProvider Connection provider for the value
	 * @param value value to be updated to the internal value
	 * @return Object internal type 
	 **/
	@Override
	protected Object customInternalValue(
		DataTypeConnectionProvider dataTypeConnectionProvider, Object value) {				
		// A datum or raw bytes are returned before the parent conversion, which would pass them
		// through unchanged.
		try {
			if(value!=null){
					if(value instanceof oracle.sql.TIMESTAMPTZ){
						return value;
					}else if(value instanceof byte[]){
						// raw datum bytes
						return new oracle.sql.TIMESTAMPTZ(Arrays.copyOf((byte[])value,((byte[])value).length));
					}
			}
			Object toReturn = super.customInternalValue(dataTypeConnectionProvider, value);
				// only build the datum from a Timestamp when a connection is already open
			if (dataTypeConnectionProvider.peekNLSConnection() != null && toReturn instanceof Timestamp) {
				return new oracle.sql.TIMESTAMPTZ(dataTypeConnectionProvider.getNLSConnection(), (Timestamp) toReturn);
			}
			if (toReturn == null || toReturn instanceof Timestamp) {
				return toReturn;
			}
				// Other non-Timestamp results are parsed as NLS text.
				return typedValueFromNLSString(dataTypeConnectionProvider, toReturn.toString());
			
		} catch (SQLException e) {
			throw new DataTypeIllegalArgumentException(this, value);
		}
	}

	/**********************************************************************
	 * Create a typed value object from a string that represents the
	 * value.
	 * 
	 * @param str String representation of the value
	 * @return typed value object created using this data type rules
	 **********************************************************************/
	protected oracle.sql.TIMESTAMPTZ typedValueFromNLSString(DataTypeConnectionProvider dataTypeConnectionProvider, String str)
	{
		// The trailing null argument is passed to the parser as is.
		return ((OracleNLSProvider)NLSProvider.getProvider(dataTypeConnectionProvider.getNLSConnection())).
		getOraTIMESTAMPTZFormat().parseTIMESTAMPTZ(str, new ParsePosition(0),null);
	}
	

	@Override
	protected String customUnconstrainedDataTypeString() {
		return "TIMESTAMP_TZ_UNCONSTRAINED";
	}

	@Override
	protected String customDataTypeString() {
		// A scale of 3 gives "TIMESTAMP (3) WITH TIME ZONE".
		Integer scale = typeMetadata.get_data_scale();
		if (scale != null) {
			return "TIMESTAMP (" + scale.toString() + ")" + " WITH TIME ZONE";
		} else {
			return "TIMESTAMP WITH TIME ZONE";
		}

	}
}
