/*
 * Binds one data parameter to a JDBC CallableStatement, with the parameter, data type and mode
 * fixed when the object is built. Each public final entry point hands off to a protected custom
 * hook that a subclass supplies, and subclasses also supply statement storage, bind tokens, value
 * reading, PL/SQL block building and reporting. A bind first stores the statement and resets the
 * held input and output values. It then dispatches on the mode's effective mode to the IN hook,
 * the OUT hook, or both.
 */
package oracle.dbtools.raptor.datatypes.impl;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.BindingStyle;
import oracle.dbtools.raptor.datatypes.CallableBinding;
import oracle.dbtools.raptor.datatypes.CallableBindingSplitMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.PLSQLBoundBlockBuilder;

/**
 * @param <P>
 *            the bound parameter type
 */
public abstract class CallableBindingImpl<P extends DataBinding> implements
		CallableBinding<P> {

	/**
	 * Four left-aligned columns of widths 15, 15, 6 and 40, holding the bind name, the plain type
	 * string, the mode and the shown name, then a newline; for example "b1", "NUMBER", "IN", "42"
	 * gives each text padded out to its column width.
	 */
	private static final String FMT = "%1$-15s %2$-15s %3$-6s %4$-40s\n";

	protected CallableBindingImpl(P param) {
		// Takes the type and mode from the parameter itself; the three-argument form lets a
		// binding use a type or mode that differs from its parameter's.
		this(param, param.getDataType(), param.getMode());
	}

	protected CallableBindingImpl(P param, DataType dataType, BindingMode mode) {
		super();
		this.param = param;
		this.dataType = dataType;
		this.mode = mode;
		inputValue = null;
		outputValue = null;
	}

	protected final P param;

	protected final BindingMode mode;

	protected final DataType dataType;

	/**
	 * Set by bind(st, value) and cleared by bind(st), so getInput returns null after an
	 * output-only bind.
	 */
	protected DataValue inputValue;

	/**
	 * Reset to null on every bind.
	 */
	protected DataValue outputValue;

	@Override
	public final P getParameter() {
		return param;
	}

	@Override
	public final DataType getDataType() {
		return dataType;
	}

	@Override
	public final BindingMode getMode() {
		return mode;
	}

	@Override
	public abstract void setByNameBindToken(String byNameBindToken);

	@Override
	public abstract String getByNameBindToken();

	@Override
	public abstract void setByPositionBindToken(String byPositionBindToken);

	@Override
	public abstract String getByPositionBindToken();

	/**
	 * Return the {@link BindingStyle} for the specified {@link BindingMode}.
	 * 
	 * @return the {@link BindingStyle} for the specified {@link BindingMode}
	 */
	@Override
	public abstract BindingStyle getBindingStyle(BindingMode bindingMode);

	/**
	 * Return the preferred
	 * {@link oracle.dbtools.raptor.datatypes.CallableBinding} token for the
	 * specified {@link BindingMode}.
	 * 
	 * @param bindingMode
	 *            the {@link BindingMode}
	 * @return the preferred
	 *         {@link oracle.dbtools.raptor.datatypes.CallableBinding} token for
	 *         the specified {@link BindingMode}
	 */
	@Override
	public abstract String getBindToken(BindingMode bindingMode);

	@Override
	public final DataValue getInput() throws SQLException {
		return inputValue;
	}

	@Override
	public final DataValue getOutput() throws SQLException {
		// The result comes from the subclass hook, not from the outputValue field.
		return customOutput();
	}

	protected abstract DataValue customOutput() throws SQLException;

	@Override
	public abstract CallableStatement getCallableStatement();

	protected abstract void setCallableStatement(CallableStatement st);

	@Override
	public final void bind(CallableStatement st, DataValue inputValue)
			throws SQLException {
		// The statement is stored before any hook runs, so the hooks can reach it through
		// getCallableStatement.
		setCallableStatement(st);
		this.inputValue = inputValue;
		outputValue = null;
		customBind(inputValue);
	}

	protected void customBind(DataValue inputValue) throws SQLException {
		// For IN_OUT the input is bound before the output side is registered; an effective mode
		// that matches no case binds nothing.
		switch (getMode().getEffectiveMode()) {
		case IN:
			customBindIN(inputValue);
			break;
		case OUT:
			customBindOUT();
			break;
		case IN_OUT:
			customBindIN(inputValue);
			customBindOUT();
			break;
		}
	}

	protected abstract void customBindIN(DataValue dataValue)
			throws SQLException;

	@Override
	public final void bind(CallableStatement st) throws SQLException {
		setCallableStatement(st);
		inputValue = null;
		outputValue = null;
		customBind();
	}

	/**
	 * With no input value available, only the output side is bound; an IN binding binds nothing
	 * here.
	 */
	protected void customBind() throws SQLException {
		switch (getMode().getEffectiveMode()) {
		case OUT:
		case IN_OUT:
			customBindOUT();
			break;
		}
	}

	protected abstract void customBindOUT() throws SQLException;

	@Override
	public final PLSQLBoundBlockBuilder getBuilder() {
		// Each call starts from a fresh builder; the overload below lets a caller pass one builder
		// to several bindings.
		return getBuilder(new PLSQLBoundBlockBuilder());
	}

	@Override
	public final PLSQLBoundBlockBuilder getBuilder(PLSQLBoundBlockBuilder blder) {
		return customBuilder(blder);
	}

	protected abstract PLSQLBoundBlockBuilder customBuilder(
			PLSQLBoundBlockBuilder builder);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void reportBinding(StringBuilder report, DataValue override) {
		customReportBinding(report, override);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void reportBinding(StringBuilder report, String bindname,
			DataValue override) {
		customReportBinding(report, bindname, override);
	}

	protected void customReportBinding(StringBuilder report, DataValue override) {
		// Passes a null bind name; the shared formatter below appends nothing when the bind name
		// is null.
		customReportBinding(report, null, override);
	}

	protected abstract void customReportBinding(StringBuilder report,
			String bindname, DataValue override);

	protected final void reportBinding(StringBuilder report, String bindName,
			String bindVarName, DataType dataType, BindingMode mode,
			String value) {

		// This checks the declared mode, not the effective mode. For OUT the variable name is
		// shown; otherwise the value is shown if there is one, else the variable name. For
		// example, with mode IN, value "42" and variable "v1" the column shows 42, while with OUT
		// it shows v1.
		final String name = mode == BindingMode.OUT ? bindVarName
				: value != null ? value : bindVarName;

		// With no bind name the report is left unchanged.
		if (bindName != null) {
			String modestr = mode.toString();
			report.append(String.format(FMT, bindName,
					dataType.getPlainDataTypeString(), modestr, name));
		}
	}

	/**
	 * Indicates whether the {@link BindingMode} is supported or not.
	 * 
	 * @param mode
	 *            the {@link BindingMode} value
	 * @return <code>true</code> if the {@link BindingMode} is supported,
	 *         <code>false</code> otherwise
	 */
	@Override
	public boolean isSupported(BindingMode mode) {
		// Accepts every mode unless a subclass overrides this.
		return true;
	}

	/**
	 * @return the splitModeBinding
	 */
	@Override
	public final CallableBindingSplitMode<P> getSplitModeBinding() {
		return customSplitModeBinding();
	}

	/**
	 * @return the splitModeBinding
	 */
	protected abstract CallableBindingSplitMode<P> customSplitModeBinding();

}
