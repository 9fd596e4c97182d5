/*
 * Callback by which engine events are delivered to a listener.
 */
package oracle.dbtools.raptor.migration.applications.engine;

public interface EngineListener {
	
	void raiseEvent(EngineEvent el);

}
