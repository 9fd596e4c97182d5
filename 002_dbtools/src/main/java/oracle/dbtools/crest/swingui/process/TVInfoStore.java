/*
 * A view for a data-flow element. It rebuilds itself for another design-part view through
 * createViewSynonim, fires TOPVIEW_REMOVED in doPrivateActions and leaves hideRelations empty.
 * addTVFlows walks the external processes and then the process set of the current DataFlowDesign.
 * For each process it asks for the flows going to and coming from this view's model. It then calls
 * addConnection on each flow view that exists in dpv with both end views present.
 */
package oracle.dbtools.crest.swingui.process;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;

public class TVInfoStore extends AbstractDataFlowTV {

	public TVInfoStore(ApplicationView application, DesignPartView dpView) {
		super(application, dpView);
	}

	@Override
	protected ContainerView createViewSynonim(
			ApplicationView application, DesignPartView dpView) {
		return new TVInfoStore(application, dpView);
	}

	@Override
	protected void doPrivateActions() {
		fireChange(ObjectChangeEvent.TOPVIEW_REMOVED);
	}

	@Override
	protected void hideRelations() {
	}
	
	@Override
	public void addTVFlows() {
		// The cast on the next line needs a DataFlowDesign; for any other design part no flow
		// views are connected.
		if (dpv.getDesignPart() instanceof DataFlowDesign) {
			DataFlowDesign dataFlowDesign = (DataFlowDesign)dpv.getDesignPart();
			AbstractProcessObject obj = (AbstractProcessObject)getModel();
			// getExtProcesses yields placeholders, so each Process is taken from getObject; an
			// object that is not a Process fails the cast.
			for (Iterator iter = dataFlowDesign.getExtProcesses().iterator(); iter.hasNext();) {
				DesignObjectPlaceHolder elem = (DesignObjectPlaceHolder)iter.next();
				Process p = (Process)elem.getObject();
				List flows = p.getOutgoingFlowsTo(obj);
				for (Iterator it = flows.iterator(); it.hasNext();) {
					Flow flow = (Flow)it.next();
					// A flow is connected only when it has a view in dpv and both its source and
					// target views exist there; flows missing either end are skipped.
					if (flow.getViewFor(dpv) != null && (flow.getTargetTV(dpv) != null) && (flow.getSourceTV(dpv) != null))
						((TVFlow)flow.getViewFor(dpv)).addConnection();
				}
				flows = p.getIncomingFlowsFrom(obj);
				for (Iterator it = flows.iterator(); it.hasNext();) {
					Flow flow = (Flow)it.next();
					if (flow.getViewFor(dpv) != null && (flow.getSourceTV(dpv) != null) && (flow.getTargetTV(dpv) != null))
						((TVFlow)flow.getViewFor(dpv)).addConnection();
				}
			}
		
			// The process set yields Process objects directly, so they are cast without going
			// through a placeholder.
			for (Iterator it = dataFlowDesign.getProcessSet().iterator(); it.hasNext();) {
				Process p = (Process)it.next();
				List flows = p.getOutgoingFlowsTo(obj);
				for (Iterator it1 = flows.iterator(); it1.hasNext();) {
					Flow flow = (Flow)it1.next();
					if (flow.getViewFor(dpv) != null && (flow.getTargetTV(dpv) != null) && (flow.getSourceTV(dpv) != null))
						((TVFlow)flow.getViewFor(dpv)).addConnection();
				}
				flows = p.getIncomingFlowsFrom(obj);
				for (Iterator it1 = flows.iterator(); it1.hasNext();) {
					Flow flow = (Flow)it1.next();
					if (flow.getViewFor(dpv) != null && (flow.getSourceTV(dpv) != null) && (flow.getTargetTV(dpv) != null))
						((TVFlow)flow.getViewFor(dpv)).addConnection();
				}
			}
		}
	}
	
	static {
		// Assigns the inherited LOGGER so that log output is labelled with this class.
		LOGGER=new Logger(TVInfoStore.class);
	}

}
