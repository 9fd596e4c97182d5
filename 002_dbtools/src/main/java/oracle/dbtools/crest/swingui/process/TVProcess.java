/*
 * A view for a process in a data-flow design, with the same createViewSynonim, doPrivateActions
 * and empty hideRelations pattern as the sibling data-flow views. addTVFlows puts the external
 * processes, stores and agents into one list. For each entry other than this view's model, it
 * connects the flow views of flows to or from the model whose source and target views are both
 * present in dpv.
 */
package oracle.dbtools.crest.swingui.process;

import java.util.ArrayList;
import java.util.Collection;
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

public class TVProcess extends AbstractDataFlowTV {
	public TVProcess(ApplicationView application, DesignPartView dpView) {
		super(application, dpView);
	}

	@Override
	protected ContainerView createViewSynonim(
			ApplicationView application, DesignPartView dpView) {
		return new TVProcess(application, dpView);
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
		// There is no instanceof guard here, so a design part that is not a DataFlowDesign throws
		// ClassCastException.
		DataFlowDesign dataFlowDesign = (DataFlowDesign)dpv.getDesignPart();
		// One list of placeholders from three collections lets a single loop handle every kind of
		// counterpart.
		Collection elements = new ArrayList();
		
		dataFlowDesign.getExtProcesses().addAllElementsTo(elements);
		dataFlowDesign.getStores().addAllElementsTo(elements);
		dataFlowDesign.getAgents().addAllElementsTo(elements);
		
		AbstractProcessObject obj = (AbstractProcessObject)getModel();
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			DesignObjectPlaceHolder elem = (DesignObjectPlaceHolder)iter.next();
			AbstractProcessObject d = (AbstractProcessObject)elem.getObject();
			// Skips an entry whose object is this view's own model, so the model is never asked
			// for flows to itself.
			if (d == obj)
				continue;
			
			List flows = d.getOutgoingFlowsTo(obj);
			for (Iterator it = flows.iterator(); it.hasNext();) {
				Flow flow = (Flow)it.next();
				if (flow.getViewFor(dpv) != null && (flow.getTargetTV(dpv) != null) && (flow.getSourceTV(dpv) != null))
					((TVFlow)flow.getViewFor(dpv)).addConnection();
			}
			flows = d.getIncomingFlowsFrom(obj);
			for (Iterator it = flows.iterator(); it.hasNext();) {
				Flow flow = (Flow)it.next();
				if (flow.getViewFor(dpv) != null && (flow.getSourceTV(dpv) != null) && (flow.getTargetTV(dpv) != null))
					((TVFlow)flow.getViewFor(dpv)).addConnection();
			}
		}
	}


	static {
		// Assigns the inherited LOGGER so that log output is labelled with this class.
		LOGGER=new Logger(TVProcess.class);
	}

}
