/*
 * Diagram box for a relational view model: a ContainerView whose model is a TableView. needsLayout
 * and shouldShowLongNameContained return true every time, it has no private actions or relations
 * to hide, and createViewSynonim makes a new TVView. Like the table box, it finds its design part
 * view from the assigned one, the main view during loading, or the current view.
 */
package oracle.dbtools.crest.swingui.relational;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SelectableObject;

public class TVView extends ContainerView {

	public TVView(ApplicationView applicationView,
			DesignPartView designPartView) {
		super(applicationView, designPartView);
	}

	/**
	 * Set design object model for this view.
	 *
	 * @param dob
	 *            DesignObject new model.
	 */
	public void setModel(DesignObject dob) {
		super.setModel(dob);

	}

	public TableView getTableViewModel() {
		return (TableView) getModel();
	}

	protected void doPrivateActions() {

	}

	public boolean acceptsDrop(SelectableObject selected) {
		// Refuses every drop, so drop never reaches the column loop.
		return false;
	}

	public void drop(SelectableObject selected) {
		// Contained objects are added to the TableView model as Columns only when acceptsDrop
		// agrees.
		Object[] da = selected.getSelectedContainedObject();

		if (acceptsDrop(selected)) {
			for (int i = 0; i < da.length; i++) {
				getTableViewModel().add((Column) da[i]);
			}
		}
	}

	protected void hideRelations() {
	}

	protected ContainerView createViewSynonim(ApplicationView applicationView,
			DesignPartView designPartView) {
		return new TVView(applicationView, designPartView);
	}

	public boolean shouldShowLongNameContained() {
		return true;
	}

	public boolean needsLayout() {
		return true;
	}

	/**
	 * Get DesignPartView for this object.
	 *
	 * @return null | DesignPartView
	 */
	public DesignPartView getDesignPartView() {
		if (dpv==null) {
			if (ApplicationView.loading) {
				return getDesign().getRelationalDesign().getMainView();
			} else {
				return getApplicationView().getCurrentDPV();
			}
		} else {
			return dpv;
		}
	}

	public String toString() {
		// Appends ":n" only for view numbers other than 0.
		int vn = getViewNumber();
		String sn;
		if (vn == 0) {
			sn = "";
		} else {
			sn = ":" + vn;
		}
		return getModel().getName() + sn;
	}

}
