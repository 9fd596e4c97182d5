/*
 * Binds a CHAR IN value at this binding's name: a null or missing value is bound as a CHAR-typed
 * null, and any other value is bound as its string through the fixed-CHAR setter. OUT handling
 * comes from CallableBindingDatumAtName.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;

/**
 * Binds CHAR values as fixed CHAR text, so that blank padded comparisons hold.
 */
public class CallableBindingCHAR<P extends DataBinding> extends CallableBindingDatumAtName<P> {

	public CallableBindingCHAR(BindContext bindContext, P param) {
		super(bindContext, param);
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		// A missing value and a value flagged null are handled alike.
		if (dataValue == null || dataValue.isNull()) {
			getOracleCallableStatement().setNullAtName(getBindName(), Types.CHAR);
		} else {
			getOracleCallableStatement().setFixedCHARAtName(getBindName(), dataValue.getStringValue().toString());
		}
	}
}
