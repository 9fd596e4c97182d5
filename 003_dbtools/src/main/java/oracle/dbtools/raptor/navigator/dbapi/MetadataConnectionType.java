package oracle.dbtools.raptor.navigator.dbapi;

import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;

/**
 * The type of a connection whose objects are read through the database metadata rather than from
 * navigator definitions.
 */
class MetadataConnectionType extends ConnectionType
{
    MetadataConnectionType(ConnectionInfo ci)
    {
        // Takes the connection info's type name, so the factory reports the same name either way.
        super(ci.getConnectionType(), null);
    }
}
