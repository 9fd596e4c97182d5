/*
 * Container view tied to one design object; it re-registers as listener and top view on each model
 * change, uses the application's current design part view when its own is null, and creates views
 * of its own class as synonyms.
 */
package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.design.DesignObject;

public class TVNote extends ContainerView {

	public TVNote(ApplicationView appView, DesignPartView dpv) {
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
		return new TVNote(apview, theDpv);
	}

	@Override
	protected void doPrivateActions() {
	}

	@Override
	protected void hideRelations() {
	}

	/**
	 * A model-assigned number of 0 yields the plain name; 3 yields "Name:3".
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
