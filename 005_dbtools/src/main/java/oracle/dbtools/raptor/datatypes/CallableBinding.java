package oracle.dbtools.raptor.datatypes;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * The strategy which binds one parameter or variable of a data type to a callable statement, and
 * contributes its declarations and calls to the generated PL/SQL block.
 *
 * @param <P> the parameter or variable bound
 */
public interface CallableBinding<P extends DataBinding>
{
    public P getParameter();

    public DataType getDataType();

    public BindingMode getMode();

    public void setByNameBindToken(String byNameBindToken);

    public String getByNameBindToken();

    public void setByPositionBindToken(String byPositionBindToken);

    public String getByPositionBindToken();

    /**
     * Takes a mode because a split binding may place its IN and OUT sides in different ways.
     */
    public BindingStyle getBindingStyle(BindingMode bindingMode);

    public String getBindToken(BindingMode bindingMode);

    public DataValue getInput() throws SQLException;

    public DataValue getOutput() throws SQLException;

    public CallableStatement getCallableStatement();

    /**
     * Binds inputValue instead of the value getInput would give.
     */
    public void bind(CallableStatement st, DataValue inputValue) throws SQLException;

    public void bind(CallableStatement st) throws SQLException;

    public PLSQLBoundBlockBuilder getBuilder();

    /**
     * Adds this binding's declarations and calls to the given builder, for blocks with several
     * bindings.
     */
    public PLSQLBoundBlockBuilder getBuilder(PLSQLBoundBlockBuilder builder);

    public void reportBinding(StringBuilder report, DataValue override);

    public void reportBinding(StringBuilder report, String bindname, DataValue override);

    public boolean isSupported(BindingMode mode);

    /**
     * @return the binding to use when the IN and OUT sides must be bound separately, or {@code null} when not needed.
     */
    public CallableBindingSplitMode<P> getSplitModeBinding();
}
