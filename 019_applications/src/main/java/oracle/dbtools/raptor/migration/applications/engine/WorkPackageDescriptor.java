/*
 * Serializable named job that runs, can be cancelled, and may be final.
 */
package oracle.dbtools.raptor.migration.applications.engine;

import java.io.Serializable;

public interface WorkPackageDescriptor extends Serializable {
	
	String getName();
	
	boolean run();
	
	void signalCancel();

	boolean isFinalJob();

}
