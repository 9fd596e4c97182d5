package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.utils.NLSUtils;

/**
 * Base class for date and time types; it normalizes assorted Java and driver values to
 * java.sql.Timestamp where possible.
 */
public abstract class TemporalDatum extends Datum {

	protected TemporalDatum(DataTypeContext dataTypeContext,
			TypeMetadata typeMetadata) {
		super(dataTypeContext, typeMetadata);
	}

	@Override
	protected StringValue customStringValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, StringType stringType, int guess) {
		switch (stringType) {
			case NLS:
				try {
					// NLS text comes from the session's formatting of the internal value.
					return new StringValue((CharSequence) NLSUtils.getValue(
						dataTypeConnectionProvider.getNLSConnection(),
						dataValueInternal.getInternalValue() ));
				} catch(NullPointerException e) {
					// A NullPointerException from the NLS path is handled by falling back to the
					// GENERIC string.
					return customStringValue(dataTypeConnectionProvider, dataValueInternal,
						StringType.GENERIC, guess);
				}
			default:
				return super.customStringValue(dataTypeConnectionProvider, dataValueInternal,
						stringType, guess);
		}
	}
	
	@Override
	protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider, ValueType valueType) {
		switch (valueType) {
			case JDBC:
				return Timestamp.class;
				default:
				return super.customTypedClass(dataTypeConnectionProvider, valueType);
		}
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
		
		// A Timestamp needs no conversion, so it is returned as is.
		if(value instanceof java.sql.Timestamp){
			return value;
		}else if(value instanceof oracle.sql.TIMESTAMP){
			try {
				return ((oracle.sql.TIMESTAMP) value).timestampValue();
			} catch (SQLException e) {
				// If the driver conversion fails, the original datum is kept rather than dropped.
				return value;
			}
		}else if(value instanceof oracle.sql.DATE){
			return ((oracle.sql.DATE) value).timestampValue();
		}else if (value instanceof java.util.Date) { // convert date value and timestamp value to timestamp
			return new java.sql.Timestamp(((java.util.Date) value).getTime());
		} else if (value instanceof CharSequence) {
			String tmp = value.toString();
			try {
				// Timestamp.valueOf accepts "yyyy-mm-dd hh:mm:ss[.f...]", for example "2020-01-31
				// 10:15:00".
				return java.sql.Timestamp.valueOf(tmp);
			} catch (Exception e) {
				// fall back to parsing a plain date
				try {
					// Date-only text such as "2020-01-31" becomes midnight of that day in the JVM
					// zone.
					Date d = java.sql.Date.valueOf(tmp);
					return new java.sql.Timestamp(d.getTime());
				} catch (Exception ae) {
					// Unparseable text is returned unchanged so subclasses can try NLS parsing.
					return value;
				}
			}
		}
		return value;
	}
	}
