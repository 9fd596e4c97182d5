package oracle.dbtools.raptor.utils;

/**
 * Asked before a connection is closed, and told once it is.
 */
public interface ConnectionDisconnectListener
{
	/**
	 * @throws DisconnectVetoException to keep the connection open
	 */
	void checkDisconnect(ConnectionDetails cd) throws DisconnectVetoException;

	/**
	 * Called after the close; unlike checkDisconnect, this one cannot keep the connection open.
	 */
	void connectionDisconnected(ConnectionDetails cd);
}
