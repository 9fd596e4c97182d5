package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Calendar;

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
 * Data type for TIMESTAMP WITH LOCAL TIME ZONE values; the internal value is either an
 * oracle.sql.TIMESTAMPLTZ datum or the Timestamp inherited from TemporalDatum.
 */
public class TIMESTAMPLTZ extends TimeZoneDatum {

	protected TIMESTAMPLTZ(DataTypeContext dataTypeContext,
			TypeMetadata typeMetadata) {
		super(dataTypeContext, typeMetadata);
	}

	@Override
	protected StringValue customStringValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, StringType stringType, int guess) {
		
		Object value= dataValueInternal.getInternalValue();
		try {
		switch (stringType) {
		case GENERIC:
			if(value instanceof oracle.sql.TIMESTAMPLTZ){
				// The datum is rendered through the NLS connection and the JVM default Calendar,
				// so the text follows the local zone rather than the stored bytes.
				return new StringValue(((oracle.sql.TIMESTAMPLTZ) value).timestampValue(dataTypeConnectionProvider.getNLSConnection(), Calendar.getInstance()).toString());				
			}
			break;
		}
		} catch (SQLException e) {
			// Any driver failure becomes an illegal-argument error for this value instead of a
			// checked SQLException.
			throw new DataTypeIllegalArgumentException(this, value);
		}
		// Values that are not a datum, such as a plain Timestamp, fall through to the parent's
		// handling.
		return super.customStringValue(dataTypeConnectionProvider, dataValueInternal,
				stringType, guess);
	}

	@Override
	protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, ValueType valueType, Object guess) {
		
		Object value= dataValueInternal.getInternalValue();
		try {
			switch (valueType) {
			case JDBC:
				if(value instanceof oracle.sql.TIMESTAMPLTZ){
					oracle.sql.TIMESTAMPLTZ tz = (oracle.sql.TIMESTAMPLTZ) value;
					// Converts from the raw bytes with the session's NLS connection, so a
					// connection is opened if none exists yet.
					return oracle.sql.TIMESTAMPLTZ.toTimestamp(dataTypeConnectionProvider.getNLSConnection(),tz.getBytes());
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
			return oracle.sql.TIMESTAMPLTZ.class;
		case DEFAULT:
			// peekNLSConnection only checks for an open connection and never opens one; without it
			// the default class stays Timestamp.
			if (dataTypeConnectionProvider.peekNLSConnection() != null)
				return oracle.sql.TIMESTAMPLTZ.class;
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
			return oracle.jdbc.OracleTypes.TIMESTAMPLTZ;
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
		
		// The datum and byte[] checks come before the parent conversion, which would otherwise
		// return them unchanged.
		try {
			if(value!=null){
					if(value instanceof oracle.sql.TIMESTAMPLTZ){
						return value;
					}else if(value instanceof byte[]){
						// raw datum bytes
						return new oracle.sql.TIMESTAMPLTZ(Arrays.copyOf((byte[])value,((byte[])value).length));
					}
				}
			// The parent turns strings, dates and driver TIMESTAMP/DATE values into a Timestamp
			// where it can and otherwise returns the input.
			Object toReturn = super.customInternalValue(dataTypeConnectionProvider, value);
			// only build the datum from a Timestamp when a connection is already open
			if (dataTypeConnectionProvider.peekNLSConnection() != null && toReturn instanceof Timestamp) {
				// A Timestamp stays a Timestamp when no connection is open; it is only wrapped as
				// a datum when one already is.
				return new oracle.sql.TIMESTAMPLTZ(dataTypeConnectionProvider.getNLSConnection(), (Timestamp) toReturn);
			}
			if (toReturn == null || toReturn instanceof Timestamp) {
				return toReturn;
			}
				// Anything else is parsed as NLS text, which needs a connection.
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
	protected oracle.sql.TIMESTAMPLTZ typedValueFromNLSString(DataTypeConnectionProvider dataTypeConnectionProvider, String str)
	{
		// Parsing starts at offset 0 with the session's TIMESTAMP WITH LOCAL TIME ZONE format.
		return ((OracleNLSProvider)NLSProvider.getProvider(dataTypeConnectionProvider.getNLSConnection())).
			getOraTIMESTAMPLTZFormat().parseTIMESTAMPLTZ(str, new ParsePosition(0));
	}

	@Override
	protected String customUnconstrainedDataTypeString() {
		return "TIMESTAMP_LTZ_UNCONSTRAINED";
	}
	
	@Override
	protected String customDataTypeString() {
		// A scale of 6 gives "TIMESTAMP (6) WITH LOCAL TIME ZONE"; without a scale the precision
		// is omitted.
		Integer scale = typeMetadata.get_data_scale();
		if (scale != null) {
			return "TIMESTAMP (" + scale.toString() + ")" + " WITH LOCAL TIME ZONE";
		} else {
			return "TIMESTAMP WITH LOCAL TIME ZONE";
		}	
	}
}
