/*
 * Binds a BOOLEAN through a NUMERIC placeholder and conversion calls written into the generated
 * block. For OUT and IN_OUT, customBuilder declares a BOOLEAN variable that is set before the call
 * for IN_OUT and copied back into the placeholder after the call. customOutput then reads the
 * placeholder as a number and rebuilds the boolean from it.
 */
package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.SQLException;
import java.sql.Types;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataParameter;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.PLSQLBlockComponent;
import oracle.dbtools.raptor.datatypes.PLSQLBoundBlockBuilder;
import oracle.dbtools.raptor.datatypes.ValueType;

/**
 * Binds PL/SQL BOOLEAN values, which the driver cannot bind, as the numbers 1 and 0 and converts them in
 * the block: IN through SYS.DIUTIL.INT_TO_BOOL, OUT through a BOOLEAN variable and SYS.DIUTIL.BOOL_TO_INT.
 */
public class CallableBindingBOOLEAN<P extends DataBinding> extends CallableBindingDatumAtName<P> {

	/**
	 * Type used in customOutput to read the fetched number before it is turned back into a
	 * boolean.
	 */
	private final DataType numberType;

	public CallableBindingBOOLEAN(BindContext bindContext, P param, DataType numberType) {
		super(bindContext, param);
		this.numberType = numberType;
	}

	private String getBooleanVariable() {
		// Derived from the bind name, so each bound parameter of a block gets its own variable as
		// long as the bind names differ.
		return "V_BOOLEAN_" + getBindName(); //$NON-NLS-1$
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		if (dataValue == null || dataValue.isNull()) {
			getOracleCallableStatement().setNullAtName(getBindName(), Types.NUMERIC);
		} else {
			// the binding value of a boolean is its number, 1 or 0
			DataValue numberValue = dataType.getDataValue(dataValue).getBindingDataValue();
			getOracleCallableStatement().setObjectAtName(getBindName(), numberValue.getTypedValue(ValueType.DATUM));
		}
	}

	@Override
	protected void customBindOUT() throws SQLException {
		getCallableStatement().registerOutParameter(getBindPosition(), Types.NUMERIC);
	}

	@Override
	protected DataValue customOutput() throws SQLException {
		DataValue retOutput = null;

		// For IN mode, or without a statement, nothing is read back and null is returned.
		if (getCallableStatement() != null && mode != BindingMode.IN) {
			DataValue numberValue = numberType.getDataValue(getCallableStatement().getObject(getBindPosition()));
			// A null number gives a null boolean; otherwise its string, for example "1" or "0", is
			// handed to the boolean type to build the value.
			retOutput = dataType.getDataValue(numberValue.isNull() ? null : numberValue.getStringValue().toString());
		}

		return retOutput;
	}

	@Override
	protected PLSQLBoundBlockBuilder customBuilder(PLSQLBoundBlockBuilder builder) {
		String token = getBindToken(mode);
		// Named notation is used only for a DataParameter that has a name, so a parameter named
		// FLAG gives "FLAG => "; any other binding is passed by position.
		String prefix = param instanceof DataParameter && param.getName() != null ? param.getName() + " => " : ""; //$NON-NLS-1$ //$NON-NLS-2$

		if (mode == BindingMode.IN) {
			builder.addComponent(PLSQLBlockComponent.ParamBinding, prefix + "SYS.DIUTIL.INT_TO_BOOL(%s)", token); //$NON-NLS-1$
		} else {
			String booleanVariable = getBooleanVariable();

			builder.addComponent(PLSQLBlockComponent.DataDecls, booleanVariable + " BOOLEAN;"); //$NON-NLS-1$
			if (mode == BindingMode.IN_OUT) {
				builder.addComponent(PLSQLBlockComponent.DataInitBlocks, booleanVariable + " := SYS.DIUTIL.INT_TO_BOOL(%s);", token); //$NON-NLS-1$
			}
			builder.addComponent(PLSQLBlockComponent.ParamBinding, prefix + booleanVariable);
			// Runs after the call, so the placeholder receives the final BOOLEAN as 1 or 0, which
			// customOutput then reads.
			builder.addComponent(PLSQLBlockComponent.PostCallBlocks, "%s := SYS.DIUTIL.BOOL_TO_INT(" + booleanVariable + ");", token); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return builder;
	}
}
