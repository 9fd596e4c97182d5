/*
 * Binds a LONG IN value as one string at this binding's name, and binds a null or missing value as
 * a LONGVARCHAR-typed null. Everything else, including OUT, comes from CallableBindingDatumAtName.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.StringType;

/**
 * Binds LONG values as their whole text.
 */
public class CallableBindingLONGVARCHAR<P extends DataBinding> extends CallableBindingDatumAtName<P> {

	public CallableBindingLONGVARCHAR(BindContext bindContext, P param) {
		super(bindContext, param);
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		// The null check comes first, so getStringValue is never called on a missing value.
		if (dataValue == null || dataValue.isNull()) {
			getOracleCallableStatement().setNullAtName(getBindName(), Types.LONGVARCHAR);
		} else {
			// -1: the text is not cut
			getOracleCallableStatement().setStringAtName(getBindName(), dataValue.getStringValue(StringType.DEFAULT, -1).toString());
		}
	}
}
