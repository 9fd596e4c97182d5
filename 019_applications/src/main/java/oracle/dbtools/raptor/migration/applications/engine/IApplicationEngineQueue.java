/*
 * Contract for a queue that hands out work package descriptors.
 */
package oracle.dbtools.raptor.migration.applications.engine;

public interface IApplicationEngineQueue {
	
	WorkPackageDescriptor getWorkPackage();

}
