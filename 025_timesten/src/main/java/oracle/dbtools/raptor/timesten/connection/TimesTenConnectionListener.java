/*
 * Reacts to connection lifecycle events: only a closed connection triggers any work, which hands
 * its name to SimpleQuery.removeOracleConnection so whatever that class holds for the name is
 * dropped, while every other event is ignored.
 */
package oracle.dbtools.raptor.timesten.connection;

import java.util.logging.Logger;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.timesten.SimpleQuery;
import oracle.dbtools.raptor.utils.Connections;

public class TimesTenConnectionListener implements ConnectionListener {
	private final static Connections theConnections = Connections.getInstance();
	private static Logger theLogger = Logger.getLogger(TimesTenConnectionListener.class
			.getPackage().getName());

	@Override
	public void connectionAdded(ConnectionEvent event) {
	}

	@Override
	public void connectionRemoved(ConnectionEvent event) {
	}

	@Override
	public void connectionRenamed(ConnectionEvent event) {
	}

	@Override
	public void connectionModified(ConnectionEvent event) {
	}

	@Override
	public void connectionOpened(ConnectionEvent event) {
	}

	@Override
	public void connectionClosed(ConnectionEvent event) {
		// Looked up by connection name alone, so this relies on the event carrying the same name
		// the entry was stored under.
		SimpleQuery.removeOracleConnection(event.getConnectionName());
	}

}
