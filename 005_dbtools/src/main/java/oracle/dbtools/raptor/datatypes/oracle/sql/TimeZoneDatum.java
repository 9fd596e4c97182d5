/*
 * Gives time-zone-aware temporal types shared behaviour built on java.sql.Timestamp: generic text
 * is the Timestamp's toString, the JDBC value is the internal value unchanged, and the default
 * class is Timestamp. Every other string or value type is passed on to TemporalDatum.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.Timestamp;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;

public abstract class TimeZoneDatum extends TemporalDatum {

	protected TimeZoneDatum(DataTypeContext dataTypeContext,
			TypeMetadata typeMetadata) {
		super(dataTypeContext, typeMetadata);
	}

	@Override
	protected StringValue customStringValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, StringType stringType, int guess) {
		switch (stringType) {
		case GENERIC:
			// The cast expects the internal value to be a Timestamp; TIMESTAMPTZ and TIMESTAMPLTZ
			// handle their oracle.sql datum forms before falling back here.
			return new StringValue(((java.sql.Timestamp)dataValueInternal.getInternalValue()).toString());
		}
		return super.customStringValue(dataTypeConnectionProvider, dataValueInternal,
				stringType, guess);
	}

	@Override
	protected Object customTypedValue(DataTypeConnectionProvider dataTypeConnectionProvider, DataValueInternal dataValueInternal, ValueType valueType, Object guess) {
		switch (valueType) {
		case JDBC:
			// No conversion happens here; subclasses turn datum values into Timestamps before
			// delegating.
			return dataValueInternal.getInternalValue();
		}
		return super.customTypedValue(dataTypeConnectionProvider, dataValueInternal, valueType,
				guess);
	}

	@Override
	protected Class customTypedClass(DataTypeConnectionProvider dataTypeConnectionProvider, ValueType valueType) {
		switch (valueType) {
		case DEFAULT:
			// Subclasses report their oracle.sql datum class for DEFAULT instead when an NLS
			// connection is already open.
			return Timestamp.class;
		}
		return super.customTypedClass(dataTypeConnectionProvider, valueType);
	}
	
}
