/*
 * Contract for a daemon started on a port that handles connections.
 */
package oracle.dbtools.raptor.migration.applications.engine;

public interface IDaemon {
	
	void startDaemon(int port);
	
	void handleConnection();

}
