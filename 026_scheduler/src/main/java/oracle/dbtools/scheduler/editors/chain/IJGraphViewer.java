/*
 * Contract for a Swing component holding an mxGraph that takes its topology from a DBObject,
 * exposing its model and clear.
 */
package oracle.dbtools.scheduler.editors.chain;

import com.mxgraph.view.mxGraph;

import javax.swing.JComponent;

import oracle.dbtools.raptor.utils.DBObject;

public interface IJGraphViewer {
	
	public JComponent getGui();
	public mxGraph getGraph();
	public boolean setTopology(DBObject dbObject);
	public IJGraphModel getGraphModel();
	public void clear();

}
