package oracle.dbtools.raptor.navigator;

import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.ide.Addin;

/**
 * The base of the addins that bring the connections of another database (MySQL, DB2, SQL Server,
 * TimesTen ...) to the tools. Its initialize makes the navigator know the kind of connection the
 * subclass names with getSubType; subclasses call it first, then register their viewers, actions
 * and connection creator.
 */
public abstract class AbstractThirdPartyAddin implements Addin
{
    /**
     * @return the connection subtype of the addin's connections, as the connection panel writes it
     */
    public abstract String getSubType();

    public void initialize()
    {
        // Registered only while the subtype is unknown, so a second initialize, or another addin
        // with the same subtype, adds no duplicate.
        if (NavigatorHook.getConnectionType(getSubType()) == null)
        {
            NavigatorHook.registerConnectionType(new ConnectionType(getSubType(), null));
        }
    }
}
