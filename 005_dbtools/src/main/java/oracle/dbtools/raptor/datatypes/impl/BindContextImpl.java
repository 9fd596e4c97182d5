/*
 * Hands out numbered bind placeholders ":1", ":2" and so on from one counter, and maps a
 * placeholder back to its 1-based position in a token list the caller supplies. nextBindToken and
 * lastBindToken share that counter, so they must be called in bind order.
 */
package oracle.dbtools.raptor.datatypes.impl;

import java.util.List;

import oracle.dbtools.raptor.datatypes.BindContext;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;

/**
 * The default bind context for the data type support.
 */
public class BindContextImpl implements BindContext
{
    /**
     * Starts at 0, so the first nextBindToken yields ":1", and lastBindToken before any call
     * yields ":0".
     */
    private int lastBindIndex;
    private List<String> bindTokens;
    protected final DataTypeConnectionProvider connectionProvider;

    public BindContextImpl(DataTypeConnectionProvider connectionProvider)
    {
        this.connectionProvider = connectionProvider;
        this.lastBindIndex = 0;
        this.bindTokens = null;
    }

    @Override
    public String nextBindToken()
    {
        // Use 1 based bind tokens to correspond to JDBC bind positions
        return ":" + ++lastBindIndex; //$NON-NLS-1$
    }

    @Override
    public String lastBindToken()
    {
        return ":" + lastBindIndex; //$NON-NLS-1$
    }

    
    @Override
    public int remapPosition(String bindToken)
    {
        // Stays -1 when no token list was set or the token is absent; e.g. the list [":3", ":1"]
        // maps ":1" to 2.
        int remappedPosition = -1;
        if (bindTokens != null) {
            remappedPosition = bindTokens.indexOf(bindToken);
            if  (remappedPosition >=0 ) {
                remappedPosition++; // for 1 based array positions
            }
        }
        return remappedPosition;
    }

    @Override
    public void setBindTokens(List<String> bindTokens)
    {
        this.bindTokens = bindTokens;
    }
    
    @Override
    public List<String> getBindTokens()
    {
        return bindTokens;
    }

    @Override
    public DataTypeConnectionProvider getDataTypeConnectionProvider()
    {
        return connectionProvider;
    } 
}
