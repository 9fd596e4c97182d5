/*
 * Treats INTEGER as a NUMBER with whole-number views. The GENERIC string and the JDBC value both
 * come from the BigInteger form. The positive and negative limits computed by NUMBER are clamped
 * to plus or minus 2147483647.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataTypeSQLException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;

public class INTEGER extends NUMBER {

	protected INTEGER(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

	@Override
	protected StringValue customStringValue(DataTypeConnectionProvider provider, DataValueInternal dataValue, StringType stringType, int stringOptions) {
		StringValue stringValue;
		switch (stringType) {
		case GENERIC:
			oracle.sql.NUMBER internalValue = (oracle.sql.NUMBER)dataValue.getInternalValue();
			try {
				// Renders through bigIntegerValue, so the text has no decimal point or fraction.
				String stringValueString = internalValue.bigIntegerValue().toString();
				stringValue = new StringValue(stringValueString);
			} catch (SQLException e) {
				throw new DataTypeSQLException(e);
			}
			break;
		default:
			stringValue = super.customStringValue(provider, dataValue, stringType, stringOptions);
			break;
		}
		return stringValue;
	}

	@Override
	protected Object customTypedValue(DataTypeConnectionProvider provider, DataValueInternal dataValue, ValueType type, Object options) {
		Object internalValue = dataValue.getInternalValue();
		Object typedValue = super.customTypedValue(provider, dataValue, type, options);
		Object convertedValue;
		try {
			switch (type) {
			case JDBC:
				// The JDBC value from NUMBER is expected to be a BigDecimal; a different type
				// fails the cast and is wrapped by the catch below.
				BigDecimal value = (BigDecimal)typedValue;
				// Any fraction is dropped, so a BigDecimal 12.0 with scale 1 gives
				// 12 and 12.7 gives 12.
				convertedValue = unscaledValue(value);
				break;
			default:
				convertedValue = typedValue;
				break;
			}
		} catch (Exception e) {
			throw new DataTypeIllegalArgumentException(this, internalValue, e);
		}
		return convertedValue;
	}

	@Override
	protected Class customTypedClass(DataTypeConnectionProvider provider, ValueType type) {
		switch (type) {
		case JDBC:
			return BigInteger.class;
		default:
			return super.customTypedClass(provider, type);
		}
	}

	/**
	 * A null BigDecimal stays null; otherwise toBigInteger truncates toward zero, so -12.7 gives
	 * -12.
	 */
	private BigInteger unscaledValue(BigDecimal value) throws SQLException {
		BigInteger unscaled = null;
		if (null == value) {
			unscaled = null;
		} else {
			unscaled = value.toBigInteger();
		}
		return unscaled;
	}

	@Override
	protected oracle.sql.NUMBER posNUMBERMax(Integer precision, Integer scale) throws SQLException {
		// A limit above 2147483647 from NUMBER, such as 99999999999, is lowered to 2147483647, a
		// smaller one such as 999 is kept, and null passes through.
		oracle.sql.NUMBER maxValue = super.posNUMBERMax(precision, scale);
		if (null != maxValue) {
			oracle.sql.NUMBER intMax = new oracle.sql.NUMBER("2147483647");
			if (maxValue.compareTo(intMax) > 0) {
				maxValue = intMax;
			}
		}
		return maxValue;
	}

	@Override
	protected oracle.sql.NUMBER negNUMBERMax(Integer precision, Integer scale) throws SQLException {
		// The negative limit is raised to -2147483647 whenever NUMBER gives a lower value; null
		// passes through unchanged.
		oracle.sql.NUMBER maxValue = super.negNUMBERMax(precision, scale);
		if (null != maxValue) {
			oracle.sql.NUMBER intMin = new oracle.sql.NUMBER("-2147483647");
			if (maxValue.compareTo(intMin) < 0) {
				maxValue = intMin;
			}
		}
		return maxValue;
	}
	
}
