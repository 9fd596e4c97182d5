/*
 * Container view bound to one design object: it moves listener registration when its model
 * changes, falls back to the application's current design part view when it holds none, and builds
 * views of its own class as synonyms.
 */
package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.design.DesignObject;

public class TVLegend extends ContainerView {

	public TVLegend(ApplicationView appView, DesignPartView dpv) {
		super(appView, dpv);
	}

	@Override
	public DesignPartView getDesignPartView() {
		if (dpv == null)
			return getApplicationView().getCurrentDPV();
		else
			return dpv;
	}

	@Override
	public void setModel(DesignObject obj) {
		if (model != null)
			model.removeObjectListener(this);
		model = obj;
		model.setTopView(this);
		model.addObjectListener(this);
	}

	@Override
	public DesignObject getModel() {
		return model;
	}

	@Override
	protected ContainerView createViewSynonim(ApplicationView apview,
			DesignPartView theDpv) {
		return new TVLegend(apview, theDpv);
	}

	@Override
	protected void doPrivateActions() {
	}

	@Override
	protected void hideRelations() {
	}

	/**
	 * The model numbers this view; 0 gives the bare model name, while 2 gives "Name:2".
	 */
	public String toString() {
		String s;
		int num = getModel().getViewNumber(this);
		if (num == 0) {
			s = "";
		} else {
			s = ":" + num;
		}

		return getModel().getName() + s;
	}
}
