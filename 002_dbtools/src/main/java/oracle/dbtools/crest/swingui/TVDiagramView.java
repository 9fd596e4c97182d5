/*
 * Shows a diagram-view model object in a diagram and keeps itself registered as that model's
 * listener and top view. Its preference accessors (name, id, composite flag) forward to the model
 * cast to DiagramView, so the model must be one. toString names the view by the model name plus
 * its view number.
 */
package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DiagramView;

public class TVDiagramView extends ContainerView {
	/**
	 * Constructor.
	 */
	public TVDiagramView(ApplicationView applicationView, DesignPartView dpv) {
		super(applicationView, dpv);
	}

	@Override
	public DesignPartView getDesignPartView() {
		return dpv;
	}

	@Override
	public void setModel(DesignObject model) {
		// The listener is detached from the previous model before the new one is attached; a null
		// model throws at setTopView.
		if (this.model != null) {
			this.model.removeObjectListener(this);
		}
		this.model = model;
		this.model.setTopView(this);
		this.model.addObjectListener(this);
	}

	@Override
	public DesignObject getModel() {
		return model;
	}

	@Override
	protected ContainerView createViewSynonim(ApplicationView apl, DesignPartView view) {
		return new TVDiagramView(apl, view);
	}

	@Override
	protected void doPrivateActions() {
		// Nothing
	}

	@Override
	protected void hideRelations() {
		// Nothing
	}

	@Override
	public String toString() {
		int i = getModel().getViewNumber(this);
		// View number 0 shows the bare name, for example "Main", while number 2 gives "Main:2".
		String a = (i == 0) ? "" : (":" + i);
		return getModel().getName() + a;
	}

	/**
	 * returns dpv_name preference
	 * 
	 * @return String
	 */
	public String getDPVName() {
		return ((DiagramView) getModel()).getDpvName();
	}

	/**
	 * set dpv_name preference
	 * 
	 * @param name
	 */
	public void setDPVName(String name) {
		((DiagramView) getModel()).setDpvName(name);
	}

	/**
	 * returns dpv_id preference
	 * 
	 * @return
	 */
	public String getDPV_ID() {
		return ((DiagramView) getModel()).getDpvID();
	}

	/**
	 * set dpv_id preference
	 * 
	 * @param id
	 */
	public void setDPV_ID(String id) {
		((DiagramView) getModel()).setDpvID(id);
	}

	/**
	 * Set composite view flag
	 * 
	 * @param isCompositeView
	 */
	public void setCompositeView(boolean isCompositeView) {
		((DiagramView) getModel()).setCompositeView(isCompositeView);
	}

	/**
	 * Returns composite view flag
	 * 
	 * @return CompositeView or not
	 */
	public boolean isCompositeView() {
		return ((DiagramView) getModel()).isCompositeView();
	}

}
