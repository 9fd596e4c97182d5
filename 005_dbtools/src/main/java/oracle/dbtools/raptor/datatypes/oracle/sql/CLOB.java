/*
 * Adapts character large-object values to the data type framework, storing each value internally
 * as a ClobDatum. Conversions in both directions go through that datum: customInternalValue builds
 * or accepts it, and the typed-value, string and XML-marshalling hooks hand the work to it.
 * Reading a value back from XML takes three calls in order: startDataValue creates a builder,
 * bodyDataValue appends each character chunk to it, and endDataValue builds the datum and wraps it
 * as a DataValue.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIOException;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.objects.ClobDatum;
import oracle.dbtools.raptor.datatypes.objects.LargeVarchar;
import oracle.dbtools.raptor.datatypes.util.StringValue;

import org.xml.sax.SAXException;

public class CLOB extends LOB {

	protected CLOB(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

	@Override
	protected StringValue customStringValue(DataTypeConnectionProvider provider, DataValueInternal dataValue, StringType stringType, int stringOptions) {
		// Casts the stored value to LargeVarchar, so a stored value of another type throws
		// ClassCastException.
		LargeVarchar datum = (LargeVarchar)dataValue.getInternalValue();
		return datum.getStringValue(stringType, stringOptions);
	}

	@Override
	protected Object customTypedValue(DataTypeConnectionProvider provider, DataValueInternal dataValue, ValueType type, Object options) {
		Object internalValue = dataValue.getInternalValue();
		ClobDatum datum = (ClobDatum)internalValue;
		try {
			// The ClobDatum produces the JDBC, DATUM and TARGET forms and LOB handles every other
			// kind; an IllegalArgumentException keeps its cause when wrapped, while SQL and I/O
			// failures are wrapped without it.
			switch (type) {
			case JDBC:
			case DATUM:
			case TARGET:
				return datum.getTypedValue(provider, type, options);
			default:
				return super.customTypedValue(provider, dataValue, type, options);
			}
		} catch (IllegalArgumentException e) {
			throw new DataTypeIllegalArgumentException(this, internalValue, e);
		} catch (SQLException e) {
			throw new DataTypeIllegalArgumentException(this, internalValue);
		} catch (IOException e) {
			throw new DataTypeIllegalArgumentException(this, internalValue);
		}
	}

	@Override
	protected Class customTypedClass(DataTypeConnectionProvider provider, ValueType type) {
		// JAVA callers get a Reader, JDBC and DATUM callers a java.sql.Clob, and DEFAULT the
		// ClobDatum itself.
		switch (type) {
		case JAVA:
			return Reader.class;
		case JDBC:
		case DATUM:
			return Clob.class;
		case DEFAULT:
			return ClobDatum.class;
		default:
			return super.customTypedClass(provider, type);
		}
	}

	@Override
	protected int customSqlDataType(ValueType type) {
		switch (type) {
		case DATUM:
			return java.sql.Types.CLOB;
		default:
			return super.customSqlDataType(type);
		}
	}

	@Override
	protected Object customInternalValue(DataTypeConnectionProvider provider, Object value) {
		try {
			// A null input yields an empty ClobDatum rather than null, an existing ClobDatum is
			// kept as is, and anything else is converted by constructFrom; each failure becomes a
			// DataTypeIllegalArgumentException that carries the input value.
			if (null == value) {
				return new ClobDatum();
			} else if (value instanceof ClobDatum) {
				return value;
			} else {
				return ClobDatum.constructFrom(value);
			}
		} catch (IllegalArgumentException e) {
			throw new DataTypeIllegalArgumentException(this, value, e);
		} catch (SQLException e) {
			throw new DataTypeIllegalArgumentException(this, value, e);
		} catch (IOException e) {
			throw new DataTypeIllegalArgumentException(this, value, e);
		}
	}

	@Override
	protected void customMarshallToXml(DataTypeConnectionProvider provider,
			DataValueInternal dataValue, DataValueMarshallHandler handler,
			String options) throws SAXException {
		ClobDatum datum = (ClobDatum)dataValue.getInternalValue();
		datum.marshallToXml(this, handler, options);
	}

	@Override
	public Object startDataValue(String options, boolean isNull) {
		// A null element yields no builder, so endDataValue later receives null and passes null to
		// getDataValue.
		if (isNull) {
			return null;
		}
		return ClobDatum.getBuilder();
	}

	@Override
	public void bodyDataValue(NamedValue val, char[] pool, int offset, int len) {
		// Expects val to hold the builder returned by startDataValue; each call appends len
		// characters from pool starting at offset.
		ClobDatum.ClobDatumBuilder builder = (ClobDatum.ClobDatumBuilder)val.getValue();
		try {
			builder.write(pool, offset, len);
		} catch (IOException e) {
			throw new DataTypeIOException(e);
		}
	}

	@Override
	public DataValue endDataValue(NamedValue val) {
		ClobDatum.ClobDatumBuilder builder = (ClobDatum.ClobDatumBuilder)val.getValue();
		try {
			// A checked I/O failure while building is rethrown unchecked as DataTypeIOException,
			// as in bodyDataValue.
			return this.getDataValue(null == builder ? null : builder.build());
		} catch (IOException e) {
			throw new DataTypeIOException(e);
		}
	}

}
