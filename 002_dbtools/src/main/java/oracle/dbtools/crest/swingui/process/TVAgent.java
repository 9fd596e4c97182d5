/*
 * Draws an agent in a data flow diagram and connects the flow edges between the agent and
 * processes. addTVFlows first looks at the external processes reached through placeholders, then
 * at the design's own process set. For each process it takes the flows going to and coming from
 * the agent, in both directions. Removing the view fires TOPVIEW_REMOVED, and hiding relations
 * does nothing.
 */
package oracle.dbtools.crest.swingui.process;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;

public class TVAgent extends AbstractDataFlowTV {

	public TVAgent(ApplicationView m, DesignPartView dpv) {
		super(m, dpv);
	}

	@Override
	protected ContainerView createViewSynonim(ApplicationView aw,
			DesignPartView dpv) {
		return new TVAgent(aw, dpv);
	}

	@Override
	protected void doPrivateActions() {
		fireChange(ObjectChangeEvent.TOPVIEW_REMOVED);
	}

	@Override
	protected void hideRelations() {
		return;
	}
	
	@Override
	public void addTVFlows() {
		// The diagram's design part must be a DataFlowDesign, and each placeholder must hold a
		// Process, or the casts throw.
		DataFlowDesign flowDesign = (DataFlowDesign)dpv.getDesignPart();
		AbstractProcessObject prc = (AbstractProcessObject)getModel();
		for (Iterator it = flowDesign.getExtProcesses().iterator(); it.hasNext();) {
			DesignObjectPlaceHolder placeHolder = (DesignObjectPlaceHolder) it.next();
			oracle.dbtools.crest.model.design.process.Process extProcess = (oracle.dbtools.crest.model.design.process.Process)placeHolder.getObject();
			for (Flow flow : (List<Flow>) extProcess.getOutgoingFlowsTo(prc)) {
				// A flow is connected only if it already has a view in this diagram and both of
				// its end views exist; TVFlow.addConnection does nothing if the edge already
				// exists.
				if ((TVFlow) flow.getViewFor(dpv) != null) {
					if ((flow.getTargetTV(dpv) != null) && (flow.getSourceTV(dpv) != null)) {
						((TVFlow)flow.getViewFor(dpv)).addConnection();
					}
				}
			}
			for (Flow flow : (List<Flow>) extProcess.getIncomingFlowsFrom(prc)) {
				if ((TVFlow) flow.getViewFor(dpv) != null) {
					if ((flow.getSourceTV(dpv) != null) && (flow.getTargetTV(dpv) != null)) {
						((TVFlow)flow.getViewFor(dpv)).addConnection();
					}
				}
			}
		}
		
		for (Iterator it = flowDesign.getProcessSet().iterator(); it.hasNext();) {
			oracle.dbtools.crest.model.design.process.Process procItem = (oracle.dbtools.crest.model.design.process.Process) it.next();
			for (Flow flow : (List<Flow>) procItem.getOutgoingFlowsTo(prc)) {
				if ((TVFlow) flow.getViewFor(dpv) != null) {
					if ((flow.getTargetTV(dpv) != null) && (flow.getSourceTV(dpv) != null)) {
						((TVFlow)flow.getViewFor(dpv)).addConnection();
					}
				}
			}
			for (Flow flow : (List<Flow>) procItem.getIncomingFlowsFrom(prc)) {
				if ((TVFlow) flow.getViewFor(dpv) != null) {
					if ((flow.getSourceTV(dpv) != null) && (flow.getTargetTV(dpv) != null)) {
						((TVFlow)flow.getViewFor(dpv)).addConnection();
					}
				}
			}
		}
	}
	
	static {
		// Sets the inherited LOGGER once, when the class loads.
		LOGGER = new Logger(TVAgent.class);
	}
}
