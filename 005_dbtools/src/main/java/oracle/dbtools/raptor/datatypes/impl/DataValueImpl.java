package oracle.dbtools.raptor.datatypes.impl;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeException;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataTypeMarshallingException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.datatypes.values.NamedDataValue;
import oracle.dbtools.raptor.utils.DataTypesUtil;

import org.xml.sax.SAXException;

/**
 * The datatypes classes are primarily Strategy/Template classes. This class implements the basics of DataValue allowing subclasses to acquire that functionality
 * with minimal code, in the event that they do not require custom value functionality (other than what is supported by the strategy classes
 * for the associated data type).
 */
public class DataValueImpl implements DataValue {

	/**
	 * Gives the DataTypeImpl strategies read access to this value's internal state without
	 * exposing it on the public DataValue interface.
	 */
	private class DataValueAccessor implements DataValueInternal {

		@Override
		public Object getInternalValue() {
			return internalValue;
		}

		@Override
		public boolean isNull() {
			return valueIsNull;
		}
	}

	/**
	 * Created at field initialization, before the constructor body runs, so the constructors can
	 * already pass it to getTypedValue for the early conversion check.
	 */
	private final DataValueAccessor accessor = new DataValueAccessor();
	private final Object internalValue;
	private boolean valueIsNull;
	protected final DataTypeImpl datatype;

	protected DataValueImpl(DataTypeImpl datatype) {
		this(datatype, null);
	}

	protected DataValueImpl(DataTypeImpl datatype, Object value) {
		this.datatype = datatype;

		try {
			// internalValue is final and assigned inside the try, so any failure from here on
			// leaves no half-built instance behind.
			internalValue = datatype.getInternalValue(value);
			// Computed before the conversion check, so the accessor already reports a null value
			// as null to it.
			valueIsNull = DataTypesUtil.isNull(internalValue);

			// Fails early if the value cannot be converted
			datatype.getTypedValue(accessor, ValueType.DEFAULT);
		} catch (NullPointerException x) {
			// NullPointerException and DataTypeIllegalArgumentException pass through unchanged;
			// every other failure is wrapped so callers see one exception type for bad input.
			throw x;
		} catch (DataTypeIllegalArgumentException x) {
			throw x;
		} catch (Exception x) {
			throw new DataTypeIllegalArgumentException(this, x);
		}
	}

	/**
	 * Builds a value whose internal value is the component collection itself, bypassing
	 * datatype.getInternalValue. Unlike the Object constructor, a DataTypeIllegalArgumentException
	 * thrown here is wrapped again.
	 */
	protected DataValueImpl(DataTypeImpl datatype, Collection<DataValue> internalValue) {

		this.datatype = datatype;

		try {
			this.internalValue = internalValue;
			valueIsNull = DataTypesUtil.isNull(this.internalValue);

			// Fails early if the value cannot be converted
			datatype.getTypedValue(accessor, ValueType.DEFAULT);
		} catch (NullPointerException x) {
			throw x;
		} catch (Exception x) {
			throw new DataTypeIllegalArgumentException(this, x);
		}
	}

	/**
	 * Always returns null, because the DataValue is not a component value.
	 */
	@Override
	public final String getName() {
		return null;
	}

	/**
	 * Returns the DataType instance which implements the strategies for get/set of this values internal value.
	 */
	@Override
	public final DataType getDataType() {
		return datatype;
	}

	/**
	 * Returns this instance because it is not a NamedDataValue.
	 */
	@Override
	public DataValue getBindingDataValue() {
		return this;
	}

	/**
	 * Returns the StringValue for this instance using the default StringType and no precision.
	 */
	@Override
	public final StringValue getStringValue() {
		// A length of -1 asks the datatype for its default precision.
		return getStringValue(-1);  // use default precision
	}

	/**
	 * Returns the StringValue for this instance using the specified StringType and no precision.
	 */
	@Override
	public final StringValue getStringValue(StringType type) {
		return getStringValue(type, -1);  // use default precision
	}

	/**
	 * Returns the StringValue for this instance using the default StringType and specified precision.
	 */
	@Override
	public final StringValue getStringValue(int length) {
		return getStringValue(StringType.DEFAULT, length);
	}

	/**
	 * Returns the StringValue for this instance using the specified StringType and precision.
	 */
	@Override
	public final StringValue getStringValue(StringType type, int length) {
		try {
			return datatype.getStringValue(accessor, type, length);
		} catch (NullPointerException x) {
			throw x;
		} catch (DataTypeException x) {
			throw x;
		} catch (Exception x) {
			throw new DataTypeIllegalArgumentException(this, x);
		}
	}

	/**
	 * Returns the StringValue for this instance using the specified StringType and no precision and transcoded with the specific connection provided.
	 */
	@Override
	public final StringValue getStringValue(DataTypeConnectionProvider connectionProvider, StringType type) {
		return getStringValue(connectionProvider, type, -1);  // use default precision
	}

	/**
	 * Returns the StringValue for this instance using the specified StringType and precision and transcoded with the specific connection provided.
	 */
	@Override
	public final StringValue getStringValue(DataTypeConnectionProvider connectionProvider, StringType type, int length) {
		try {
			return datatype.getStringValue(connectionProvider, accessor, type, length);
		} catch (NullPointerException x) {
			throw x;
		} catch (DataTypeException x) {
			throw x;
		} catch (Exception x) {
			throw new DataTypeIllegalArgumentException(this, x);
		}
	}

	/**
	 * Returns the typed value of this instance using the ValueType DEFAULT.
	 */
	@Override
	public final Object getTypedValue() {
		return datatype.getTypedValue(accessor, ValueType.DEFAULT);
	}

	/**
	 * Returns the converted value of this instance using the specified ValueType
	 */
	@Override
	public final Object getTypedValue(ValueType type) {
		return datatype.getTypedValue(accessor, type);
	}

	/**
	 * Returns the converted value of the Object specified (which may or may not be the same DataType as this value)
	 */
	@Override
	public final Object getTypedValue(Object value){
		return datatype.getTypedValue(accessor, value);
	}

	/**
	 * Returns the typed value of this instance using the specific connection provider and the specified ValueType
	 */
	@Override
	public final Object getTypedValue(DataTypeConnectionProvider connectionProvider, ValueType type) {
		return getTypedValue(connectionProvider, type, null);
	}

	/**
	 * Transcodes the converted value of this instance using the specified connection provider and ValueType
	 */
	@Override
	public final Object getTypedValue(DataTypeConnectionProvider connectionProvider, ValueType type, Object value) {
		return datatype.getTypedValue(connectionProvider, accessor, type, value);
	}

	/**
	 * Returns the string value, but falls back to the internal value's toString() if an exception is thrown while building it.
	 */
	@Override
	public String toString() {
		try {
			// A null value prints as null rather than as a formatted string.
			return valueIsNull ? null : getStringValue().toString();
		} catch (Exception x) {
			// Logs the first stack frame as the message and then falls back to the raw internal
			// value, so toString never throws for an unconvertible value.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, x.getStackTrace()[0].toString(), x);
			return internalValue == null ? null : internalValue.toString();
		}
	}

	/**
	 * Returns true if the value is null.
	 */
	@Override
	public final boolean isNull() {
		return valueIsNull;
	}

	/**
	 * Two values are equal only when their runtime classes match exactly and they are either both
	 * null or both non-null with customEquals true. Two null values of different datatypes
	 * therefore compare equal.
	 */
	@Override
	public final boolean equals(Object o) {
		boolean ret = this == o;

		if (!ret) {
			if (o instanceof NamedDataValue) {
				// Equality against a NamedDataValue is decided by NamedDataValue.equals(Object)
				ret = o.equals(this);
			} else {
				if (o instanceof DataValueImpl) {
					ret = o.getClass() == getClass();
					if (ret) {
						DataValueImpl datavalue = (DataValueImpl) o;
						// With both values null, customEquals is skipped entirely.
						ret = isNull() && datavalue.isNull() || !isNull() && !datavalue.isNull() && customEquals(o);
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Subclasses may override this; it is only called when neither value is null. The datatypes
	 * must be equal, and comparing the internal values is left to the datatype.
	 */
	protected boolean customEquals(Object o) {
		boolean ret = false;
		if (o instanceof DataValueImpl) {
			DataValueImpl value = (DataValueImpl) o;
			ret = areEquals(datatype, value.datatype) && datatype.equals(internalValue, value.internalValue);
		}
		return ret;
	}

	private static boolean areEquals(Object x, Object y) {
		return x == y || (x != null && y != null && x.equals(y));
	}

	/**
	 * Marshalls the data value into XML using the <tt>DataValueMarshallHandler</tt> specified.
	 */
	@Override
	public final void marshallToXml(DataValueMarshallHandler handler, String name) {
		try {
			// For a null value the handler receives only the start and end events, with no body.
			handler.startDataValue(getDataType(), name, isNull());

			if (!isNull()) {
				customMarshallToXml(handler, name);
			}
		} catch (NullPointerException x) {
			throw x;
		} catch (Exception x) {
			throw new DataTypeMarshallingException(this, x);
		} finally {
			// endDataValue always runs so start and end stay paired, even on failure. Its own
			// exceptions are logged, not thrown, so they cannot mask the original error.
			try {
				handler.endDataValue(getDataType(), name);
			} catch (Exception x) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING, x.getStackTrace()[0].toString(), x);
			}
		}
	}

	/**
	 * Marshalls the data value into XML using the <tt>DataValueMarshallHandler</tt> specified. Passes <tt>getName()</tt> to
	 * <tt>marshallToXml(DataValueMarshallHandler, String)</tt>.
	 */
	@Override
	public final void marshallToXml(DataValueMarshallHandler handler) {
		marshallToXml(handler, getName());
	}

	/**
	 * Delegates to the DataTypeImpl which marshalls the body of the data value.
	 */
	protected void customMarshallToXml(DataValueMarshallHandler handler, String name) throws SAXException {
		datatype.marshallToXml(accessor, handler, name);
	}

	/**
	 * By default, DataValue implementations are supported.
	 */
	@Override
	public boolean isSupported() {
		return true;
	}

	/**
	 * Final entry point; subclasses change the result by overriding customComponents.
	 */
	@Override
	public final List<DataValue> getComponents() {
		return customComponents();
	}

	protected List<DataValue> customComponents() {
		return datatype.getComponents(accessor);
	}

}
