/*
 * Binds a character IN value as its string through setStringAtName at this binding's name, and
 * binds a null or missing value as a VARCHAR-typed null. OUT registration and reading come from
 * CallableBindingDatumAtName.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;

/**
 * Binds character values as their text.
 */
public class CallableBindingVARCHAR<P extends DataBinding> extends CallableBindingDatumAtName<P> {

	public CallableBindingVARCHAR(BindContext bindContext, P param) {
		super(bindContext, param);
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		if (dataValue == null || dataValue.isNull()) {
			getOracleCallableStatement().setNullAtName(getBindName(), Types.VARCHAR);
		} else {
			getOracleCallableStatement().setStringAtName(getBindName(), dataValue.getStringValue().toString());
		}
	}
}
