package oracle.dbtools.raptor.utils;

/**
 * Prepares each connection as it is opened, e.g. by setting session values.
 */
public interface ConnectionInitializer
{
	void initializeConnection(ConnectionDetails cd);
}
