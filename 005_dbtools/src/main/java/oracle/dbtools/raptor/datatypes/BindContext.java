package oracle.dbtools.raptor.datatypes;

import java.util.List;

/**
 * The state shared by the bindings of one statement: the bind tokens handed out and the connection provider.
 */
public interface BindContext
{
    /**
     * @return a new, unique bind token.
     */
    public String nextBindToken();

    /**
     * @return the bind token last handed out.
     */
    public String lastBindToken();

    /**
     * @return the 1 based position of the bind token in the statement's bind tokens, or -1.
     */
    public int remapPosition(String bindToken);

    /**
     * The tokens are in statement order. remapPosition counts from 1 in this list, so the second
     * token gives 2.
     */
    public void setBindTokens(List<String> bindTokens);

    public List<String> getBindTokens();

    public DataTypeConnectionProvider getDataTypeConnectionProvider();
}
