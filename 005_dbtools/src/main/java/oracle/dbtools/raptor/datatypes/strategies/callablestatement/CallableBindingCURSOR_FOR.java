package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataParameter;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.PLSQLBlockComponent;
import oracle.dbtools.raptor.datatypes.PLSQLBoundBlockBuilder;

/**
 * Binds a cursor given by its query text: the block declares a cursor variable, opens it for the bound
 * text and passes it to the call.
 */
public class CallableBindingCURSOR_FOR<P extends DataBinding> extends CallableBindingDatumAtName<P> {

	public CallableBindingCURSOR_FOR(BindContext bindContext, P param) {
		super(bindContext, param);
	}

	private String getCursorVariable() {
		// Named after the bind, so several cursor bindings in one block get distinct variables.
		return "V_CURSOR_" + getBindName(); //$NON-NLS-1$
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		if (dataValue == null || dataValue.isNull()) {
			// The query text is bound as VARCHAR; a null is bound typed to match.
			getOracleCallableStatement().setNullAtName(getBindName(), Types.VARCHAR);
		} else {
			getOracleCallableStatement().setStringAtName(getBindName(), dataValue.getStringValue().toString());
		}
	}

	@Override
	protected PLSQLBoundBlockBuilder customBuilder(PLSQLBoundBlockBuilder builder) {
		String cursorVariable = getCursorVariable();

		builder.addComponent(PLSQLBlockComponent.DataDecls, cursorVariable + " SYS_REFCURSOR;"); //$NON-NLS-1$
		// The cursor is opened before the call, so the parameter receives an open cursor.
		builder.addComponent(PLSQLBlockComponent.PreCallBlocks, "OPEN " + cursorVariable + " FOR %s;", getBindToken(mode)); //$NON-NLS-1$ //$NON-NLS-2$
		// The call gets the cursor variable, not the bound text.
		builder.addComponent(PLSQLBlockComponent.ParamBinding, param instanceof DataParameter && param.getName() != null ? param.getName() + " => " + cursorVariable : cursorVariable); //$NON-NLS-1$

		return builder;
	}

	@Override
	public boolean isSupported(BindingMode mode) {
		// the cursor is opened from the text passed in
		return mode == BindingMode.IN;
	}
}
