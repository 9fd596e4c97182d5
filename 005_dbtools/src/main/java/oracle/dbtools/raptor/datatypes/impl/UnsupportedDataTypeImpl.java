package oracle.dbtools.raptor.datatypes.impl;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.strategies.callablestatement.CallableBindingUnsupported;
import oracle.dbtools.raptor.datatypes.values.UnsupportedDataValue;

/**
 * UnsupportedDataTypeImpl
 */
public class UnsupportedDataTypeImpl extends DataTypeImpl {

	/**
	 * Constructor
	 * 
	 * @param context
	 *            active DataTypeContext
	 * @param metadata
	 *            DataType's TypeMetadata
	 */
	UnsupportedDataTypeImpl(DataTypeContext context, TypeMetadata metadata) {
		super(context, metadata);
	}

	/**
	 * Returns a CallableBindingUnsupported for the given binding.
	 * 
	 * @param <P>
	 * @param context
	 * @param binding
	 * @return CallableBinding
	 */
	@Override
	public <P extends DataBinding> CallableBinding<P> getBind(BindContext context, P binding) {
		// Binding an unsupported type yields a binding strategy that reports it as unsupported,
		// instead of throwing here.
		return new CallableBindingUnsupported<P>(context, binding);
	}

	/**
	 * For unsupported DataTypes the internal value is the given value itself.
	 */
	@Override
	protected Object customInternalValue(DataTypeConnectionProvider connectionProvider, Object value) {
		// No conversion is done; the raw object is kept as is, whatever its class.
		return value;
	}

	/**
	 * Creates an instance of UnsupportedDataValue wrapping the given value.
	 */
	@Override
	protected DataValue customDataValue(Object value) {
		// Values of this type are UnsupportedDataValue instances carrying the raw object.
		return new UnsupportedDataValue(this, value);
	}

	/**
	 * The DataType is not supported
	 */
	@Override
	protected boolean customSupported() {
		return false;
	}
}
