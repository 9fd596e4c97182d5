/*
 * Shows a logical-model arc as a container view on a design part view. It reacts to no model
 * changes and offers no selectable object.
 */
package oracle.dbtools.crest.swingui.logical;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SelectableObject;

public class TVArc extends ContainerView  {	
	public TVArc(ApplicationView av, DesignPartView dpv) {
		super(av,dpv);
	}
	
	public DPVLogical getLogicalView() {
		return getApplicationView().getDPVLogical();
	}

	public DesignPartView getDesignPartView() {
		// Without an assigned design part view, the logical view is used during loading and the
		// current view otherwise.
		if(dpv == null){
			if(ApplicationView.loading)
				return getApplicationView().getDPVLogical();
			return getApplicationView().getCurrentDPV();
		} else
			return dpv;
	}

	public oracle.dbtools.crest.model.design.logical.Arc getArc(){
		return (Arc)getModel();
	}

	public void changed(DesignObject object, ObjectChangeEvent event) {}

	public SelectableObject getSelectableObject() {
		return null;
	}
	
	/**
	 * Copies are built for the given application view and design part view, not this view's own.
	 */
	protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
		return new TVArc(av,dpv);
	}
	
	protected void doPrivateActions() {}
	
	protected void hideRelations() {}
		
}
