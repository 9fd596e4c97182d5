/*
 * Shows a label model object in a diagram, registering itself as the model's listener and top
 * view, and names itself like the diagram view does. When no design part view was set, it falls
 * back to the application's current one.
 */
package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.design.DesignObject;

public class TVLabel extends ContainerView {

	/**
	 * Constructor.
	 */
	public TVLabel(ApplicationView app, DesignPartView view) {
		super(app, view);
	}

	/**
	 * 
	 * @return In some situations dpv can be not initialised
	 */
	@Override
	public DesignPartView getDesignPartView() {
		// A null dpv falls back to the application's current design part view, so the result can
		// change as the user switches diagrams.
		if (dpv == null) {
			return getApplicationView().getCurrentDPV();
		}
		return dpv;
	}

	@Override
	public void setModel(DesignObject object) {
		if (model != null) {
			model.removeObjectListener(this);
		}
		model = object;
		model.setTopView(this);
		model.addObjectListener(this);
	}

	@Override
	public DesignObject getModel() {
		return model;
	}

	@Override
	protected ContainerView createViewSynonim(ApplicationView apl, DesignPartView view) {
		return new TVLabel(apl, view);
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
		String a = (i == 0) ? "" : (":" + i);
		return getModel().getName() + a;
	}

}
