/*
 * Contract for a named graph model that can be populated and cleared.
 */
package oracle.dbtools.scheduler.editors.chain;

public interface IJGraphModel {
	
	public String getJGraphName();
	public boolean setGraphModel();
	public void clear();
}
