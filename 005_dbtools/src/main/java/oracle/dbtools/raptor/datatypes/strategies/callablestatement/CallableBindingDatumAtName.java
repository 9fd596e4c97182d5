package oracle.dbtools.raptor.datatypes.strategies.callablestatement;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.BindingStyle;
import oracle.dbtools.raptor.datatypes.CallableBindingSplitMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataParameter;
import oracle.dbtools.raptor.datatypes.DataTypePlatformException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.PLSQLBlockComponent;
import oracle.dbtools.raptor.datatypes.PLSQLBoundBlockBuilder;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.CallableBindingImpl;

import oracle.jdbc.OracleCallableStatement;

/**
 * The default binding: the value is bound in its datum form at its name token (":n"), and an OUT value is
 * read back at the position of that token in the statement.
 */
public class CallableBindingDatumAtName<P extends DataBinding> extends CallableBindingImpl<P> {

	protected final BindContext bindContext;

	private String byNameBindToken;

	private String byPositionBindToken;

	private CallableStatement callableStatement;

	public CallableBindingDatumAtName(BindContext bindContext, P param) {
		super(param);
		this.bindContext = bindContext;
		// Each binding takes the next token from the shared context, so tokens in one statement
		// differ.
		this.byNameBindToken = bindContext.nextBindToken();
		this.byPositionBindToken = "?"; //$NON-NLS-1$
	}

	@Override
	public void setByNameBindToken(String byNameBindToken) {
		this.byNameBindToken = byNameBindToken;
	}

	@Override
	public String getByNameBindToken() {
		return byNameBindToken;
	}

	@Override
	public void setByPositionBindToken(String byPositionBindToken) {
		this.byPositionBindToken = byPositionBindToken;
	}

	@Override
	public String getByPositionBindToken() {
		return byPositionBindToken;
	}

	@Override
	public BindingStyle getBindingStyle(BindingMode bindingMode) {
		// Always by name here, so getBindToken returns the name token unless a subclass overrides
		// this.
		return BindingStyle.BY_NAME;
	}

	@Override
	public String getBindToken(BindingMode bindingMode) {
		return getBindingStyle(bindingMode) == BindingStyle.BY_NAME ? byNameBindToken : byPositionBindToken;
	}

	@Override
	public CallableStatement getCallableStatement() {
		return callableStatement;
	}

	@Override
	protected void setCallableStatement(CallableStatement st) {
		this.callableStatement = st;
	}

	/**
	 * The name the driver binds at: the name token without its colon.
	 */
	protected String getBindName() {
		// Example: ":3" gives "3"; a token without a colon is used as it stands.
		return byNameBindToken.startsWith(":") ? byNameBindToken.substring(1) : byNameBindToken; //$NON-NLS-1$
	}

	protected OracleCallableStatement getOracleCallableStatement() {
		// Also throws when no statement has been set yet.
		if (!(callableStatement instanceof OracleCallableStatement)) {
			throw new DataTypePlatformException(OracleCallableStatement.class);
		}
		return (OracleCallableStatement)callableStatement;
	}

	/**
	 * @return the 1 based position of this binding's token in the statement.
	 */
	protected int getBindPosition() {
		// A remapped position wins; otherwise the name must be numeric, e.g. ":3" gives 3, or
		// parseInt throws NumberFormatException.
		int position = bindContext.remapPosition(byNameBindToken);
		return position > 0 ? position : Integer.parseInt(getBindName());
	}

	@Override
	protected void customBindIN(DataValue dataValue) throws SQLException {
		if (dataValue == null || dataValue.isNull()) {
			// A null is bound typed with the datum SQL type, so the driver knows the parameter
			// type.
			getOracleCallableStatement().setNullAtName(getBindName(), dataType.getSqlDataType(ValueType.DATUM));
		} else {
			getOracleCallableStatement().setObjectAtName(getBindName(), getBindValue(dataValue));
		}
	}

	/**
	 * @return the form in which a non null value is bound; by default its datum form.
	 */
	protected Object getBindValue(DataValue dataValue) throws SQLException {
		// The value is first converted by this binding's type, then taken in datum form.
		return dataType.getDataValue(dataValue).getTypedValue(ValueType.DATUM);
	}

	@Override
	protected void customBindOUT() throws SQLException {
		// Registered by position, the same position customOutput reads from.
		callableStatement.registerOutParameter(getBindPosition(), dataType.getSqlDataType(ValueType.DATUM));
	}

	@Override
	protected DataValue customOutput() throws SQLException {
		DataValue retOutput = null;

		// only an executed OUT side has a value to read
		if (callableStatement != null && mode != BindingMode.IN) {
			// The OUT value is converted back through this binding's type.
			retOutput = dataType.getDataValue(callableStatement.getObject(getBindPosition()));
		}

		return retOutput;
	}

	@Override
	protected PLSQLBoundBlockBuilder customBuilder(PLSQLBoundBlockBuilder builder) {
		// a parameter is passed by name, e.g. P_ID => :1
		String statement = param instanceof DataParameter && param.getName() != null ? param.getName() + " => %s" : "%s"; //$NON-NLS-1$ //$NON-NLS-2$

		// The bind token fills the %s.
		builder.addComponent(PLSQLBlockComponent.ParamBinding, statement, getBindToken(mode));

		return builder;
	}

	@Override
	protected void customReportBinding(StringBuilder report, String bindname, DataValue override) {
		// An override replaces the input value in the report only.
		DataValue value = override != null ? override : inputValue;

		// Null values are reported without value text.
		reportBinding(report, bindname, getBindToken(mode), dataType, mode, value == null || value.isNull() ? null : value.getStringValue().toString());
	}

	@Override
	protected CallableBindingSplitMode<P> customSplitModeBinding() {
		// the driver binds this type IN OUT at one token
		return null;
	}
}
