/*
 * Serves as the base for fixed-length character types, which store their values internally as
 * plain Java Strings. DATUM requests wrap the string in an oracle.sql.CHAR. The type name is
 * rendered with a length qualifier taken from the char_used and char_length metadata. When no
 * usable length is present, the constrained form falls back to the unconstrained form, which uses
 * a length of 2000.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;

public abstract class CharacterDatum extends Datum {

	protected CharacterDatum(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

	@Override
	protected Object customTypedValue(DataTypeConnectionProvider provider,
			DataValueInternal dataValue, ValueType type, Object options) {
		
		Object internalValue = dataValue.getInternalValue();
		String value = (String)internalValue;
		try {
			switch (type) {
			case DATUM:
				// Encodes with oracle.sql.CHAR.DEFAULT_CHARSET; an encoding SQLException becomes a
				// DataTypeIllegalArgumentException without its cause.
				return new oracle.sql.CHAR(value, oracle.sql.CHAR.DEFAULT_CHARSET);
			default:
				return super.customTypedValue(provider, dataValue, type, options);
			}
		} catch (SQLException e) {
			throw new DataTypeIllegalArgumentException(this, internalValue);
		}
	}

	@Override
	protected Class customTypedClass(DataTypeConnectionProvider provider,
			ValueType type) {
		switch (type) {
		case DATUM:
			return oracle.sql.CHAR.class;
		case DEFAULT:
			return String.class;
		default:
			return super.customTypedClass(provider, type);
		}
	}

	@Override
	protected int customSqlDataType(ValueType type) {
		switch (type) {
		case DATUM:
			return java.sql.Types.CHAR;
		default:
			return super.customSqlDataType(type);
		}
	}

	@Override
	protected Object customInternalValue(DataTypeConnectionProvider provider, Object value) {
		// A CHAR is unwrapped to its string and any other object goes through String.valueOf, so a
		// null input is stored as the four-letter string "null".
		if (value instanceof String) {
			return value;
		} else if (value instanceof oracle.sql.CHAR) {
			return ((oracle.sql.CHAR)value).stringValue();
		} else {
			return String.valueOf(value);
		}
	}

	@Override
	protected String customDataTypeString() {
		// With char_used "C", a length of 10 and a plain name of VARCHAR2, this gives "VARCHAR2(10
		// CHAR)"; with a null length the plain name comes back unchanged.
		return buildConstraintedString(getPlainDataTypeString(), typeMetadata.get_char_used(), typeMetadata.get_char_length());
	}
	
	@Override
	protected String customConstrainedDataTypeString() {
		Integer dataLength = typeMetadata.get_char_length();
		// A zero length is treated the same as a missing one.
		if (null == dataLength || 0 == dataLength) {
			return customUnconstrainedDataTypeString(); // length missing: use the default length
		} else {
			return super.customConstrainedDataTypeString();
		}
	}
	
	@Override
	protected String customUnconstrainedDataTypeString() {
		String charUsed = typeMetadata.get_char_used();
		// With char_used "B" and a plain name of CHAR, this gives "CHAR(2000 BYTE)".
		return buildConstraintedString(getPlainDataTypeString(), charUsed, 2000);
		
	}
	
	/**
	 * Builds, for example, "VARCHAR2(20 BYTE)" for "B", "(20 CHAR)" for "C", and "(20)" for
	 * anything else. The plain name is returned unchanged when it or the length is null.
	 */
	private String buildConstraintedString(String dataTypeString, String charUsed, Integer dataLength) {
		String result = dataTypeString;
		if (null != dataTypeString && null != dataLength) {
			StringBuffer sb = new StringBuffer(dataTypeString);
			if(charUsed != null && "B".equals(charUsed)) {
				sb.append("(").append(dataLength).append(" BYTE").append(")");
			} else if(charUsed != null && "C".equals(charUsed)) {
				sb.append("(").append(dataLength).append(" CHAR").append(")");	
			}
			else {
				sb.append("(").append(dataLength).append(")");
			}
			result = sb.toString();
		}
		return result;
	}

}
