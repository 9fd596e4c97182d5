/*
 * Provides the shared behaviour for types whose values are oracle.sql.Datum objects. The GENERIC
 * string comes from the datum's own stringValue. JDBC values are unwrapped with toJdbc. JAVA
 * requests for a value, class or SQL type are answered exactly as JDBC ones. Binding uses the
 * named-datum callable strategy, and by default no connection is required.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.DataTypeSQLException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataTypeImpl;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingDatumAtName;
import oracle.dbtools.raptor.datatypes.util.StringValue;

public abstract class Datum extends DataTypeImpl {

	protected Datum(DataTypeContext context, TypeMetadata typeMetadata) {
		super(context, typeMetadata);
	}

	@Override
	protected StringValue customStringValue(DataTypeConnectionProvider provider, DataValueInternal dataValue, StringType stringType, int stringOptions) {
		switch (stringType) {
		case GENERIC:
			Object internalValue = dataValue.getInternalValue();
			// Only oracle.sql.Datum values render themselves; any other internal value, and every
			// other string type, falls through to DataTypeImpl.
			if (internalValue instanceof oracle.sql.Datum) {
				oracle.sql.Datum datum = (oracle.sql.Datum)internalValue;
				try {
					return new StringValue(datum.stringValue());
				} catch (SQLException e) {
					throw new DataTypeSQLException(e);
				}
			} else {
				return super.customStringValue(provider, dataValue, stringType, stringOptions);
			}
		default:
			return super.customStringValue(provider, dataValue, stringType, stringOptions);
		}
	}

	//-- Binding

	@Override
	public <P extends DataBinding> CallableBinding<P> getBind(BindContext context, P binding) {
		// Subclasses such as CURSOR replace this strategy with their own binding.
		return new CallableBindingDatumAtName<P>(context, binding);
	}

	@Override
	protected Object customTypedValue(DataTypeConnectionProvider provider, DataValueInternal dataValue, ValueType type, Object options) {
		Object internalValue = dataValue.getInternalValue();
		try {
			switch (type) {
			case JDBC:
				{
					// Whatever DataTypeImpl returns is unwrapped with toJdbc when it is an
					// oracle.sql.Datum; any other value is returned unchanged.
					Object datumValue = super.customTypedValue(provider, dataValue, type, options);
					if (datumValue instanceof oracle.sql.Datum) {
						return ((oracle.sql.Datum)datumValue).toJdbc();
					} else {
						return datumValue;
					}
				}
			case DATUM:
				// A non-Datum result fails this cast, and the ClassCastException is wrapped by the
				// catch below.
				return (oracle.sql.Datum)super.customTypedValue(provider, dataValue, type, options);
			case JAVA:
				// JAVA is answered as JDBC here and again in customTypedClass and
				// customSqlDataType, so all three stay consistent.
				return customTypedValue(provider, dataValue, ValueType.JDBC, options);
			default:
				return super.customTypedValue(provider, dataValue, type, options);
			}
		} catch (Exception e) {
			throw new DataTypeIllegalArgumentException(this, internalValue, e);
		}
	}

	@Override
	protected Class customTypedClass(DataTypeConnectionProvider provider, ValueType type) {
		switch (type) {
		case JAVA:
			return customTypedClass(provider, ValueType.JDBC);
		default:
			return super.customTypedClass(provider, type);
		}
	}

	@Override
	protected int customSqlDataType(ValueType type) {
		switch (type) {
		case JAVA:
			return customSqlDataType(ValueType.JDBC);
		default:
			return super.customSqlDataType(type);
		}
	}

	//-- DataTypeAttributes

	@Override
	protected boolean customRequiresConnection() {
		// by default we don't require a connection
		return false;
	}

}
