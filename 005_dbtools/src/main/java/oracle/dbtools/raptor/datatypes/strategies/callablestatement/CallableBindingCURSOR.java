package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.ValueType;

/**
 * Binds REF CURSOR values: an open result set IN, a cursor OUT.
 */
public class CallableBindingCURSOR<P extends DataBinding> extends CallableBindingDatumAtName<P> {

	public CallableBindingCURSOR(BindContext bindContext, P param) {
		super(bindContext, param);
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		// Null binds a null cursor; otherwise the JDBC form must be a ResultSet.
		ResultSet rs = dataValue == null || dataValue.isNull() ? null : (ResultSet)dataValue.getTypedValue(ValueType.JDBC);

		getOracleCallableStatement().setCursorAtName(getBindName(), rs);
	}

	@Override
	protected void customReportBinding(StringBuilder report, String bindname, DataValue override) {
		// a cursor has no text to report
		reportBinding(report, bindname, getBindToken(mode), dataType, mode, null);
	}

	@Override
	public boolean isSupported(BindingMode mode) {
		// a cursor is opened by the block; it is passed back, not in
		return mode == BindingMode.OUT;
	}
}
