/*
 * Handles a type that cannot be bound: isSupported answers false for every mode, and both
 * customBindIN and customBindOUT throw a DataTypePlatformException that names the data type.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.SQLException;
import java.text.MessageFormat;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataTypeArb;
import oracle.dbtools.raptor.datatypes.DataTypePlatformException;
import oracle.dbtools.raptor.datatypes.DataValue;

/**
 * The binding of a type that cannot be bound: it supports no mode and refuses to bind.
 */
public class CallableBindingUnsupported<P extends DataBinding> extends CallableBindingDatumAtName<P> {

	public CallableBindingUnsupported(BindContext bindContext, P param) {
		super(bindContext, param);
	}

	/**
	 * Builds the exception but does not throw it, formatting the UNSUPPORTED_BINDING text with the
	 * type's data type string as its only argument, so each caller throws a new instance.
	 */
	private DataTypePlatformException unsupported() {
		return new DataTypePlatformException(MessageFormat.format(DataTypeArb.getString("UNSUPPORTED_BINDING"), dataType.getDataTypeString())); //$NON-NLS-1$
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		throw unsupported();
	}

	@Override
	protected void customBindOUT() throws SQLException {
		throw unsupported();
	}

	@Override
	public boolean isSupported(BindingMode mode) {
		return false;
	}
}
