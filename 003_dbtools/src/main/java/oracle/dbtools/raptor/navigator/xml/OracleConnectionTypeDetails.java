package oracle.dbtools.raptor.navigator.xml;

/**
 * The details of Oracle connections; kinds of connections that are Oracle databases underneath
 * subclass it.
 */
public class OracleConnectionTypeDetails extends ConnectionTypeDetails
{
    /**
     * Subclasses inherit true unless they override it.
     */
    public boolean isOracle()
    {
        return true;
    }
}
