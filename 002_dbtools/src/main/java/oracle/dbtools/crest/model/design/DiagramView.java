/*
 * Stands for a DesignPartView at diagram level, holding the view directly or by its ID until it
 * can be looked up in the design. Binding through setDesignPartView registers this object as a
 * DiagramViewListener on both the view and its design part. The listener callbacks then remove
 * this object, or move it to the master view, when those are deleted. Getters fall back to the
 * stored ID and name while no view is bound.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramViewRenderer;

public class DiagramView extends MultiShapedDesignObject implements
		DiagramViewListener {
	/**
	 * Resolved lazily from dpvID by getDesignPartView; stays null until a view is bound.
	 */
	private DesignPartView dpv = null;
	private String dpvID = "";
	private String dpvName = "";
	private boolean compositeView = false;
	private DiagramViewRenderer renderer;

	public DiagramView(DesignPart designPart) {
		super(designPart);
	}

	public String getObjectTypeName() {
		return Messages.getString("DiagramView.DiagramView"); //$NON-NLS-1$
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix() {
		return "DiagramView"; //$NON-NLS-1$
	}

	public void showPropertyDialog() {
		// pass to UI Design part view
		if (getDesignPartView() != null) {
			if (getDesignPartView().isMainDiagram()) {
				getDesignPartView().getDesignPart().showPropertyDialog();
			} else {
				if (getDesignPartView().getPlaceHolder() != null) {
					getDesignPartView().getPlaceHolder().showPropertyDialog();
				}
			}
		}
	}

	public DesignPartView getDesignPartView() {
		// Looks the view up only while unbound and while an ID is known. A found view is made
		// visible and bound, so this getter can change UI state and register listeners.
		if (dpv == null && !"".equalsIgnoreCase(dpvID)) { //$NON-NLS-1$
			DesignPartView backRef = getDesign().getDesignPartView(dpvID);

			if (backRef != null) {
				if (!backRef.isVisible())
					backRef.setVisible(true);
				setDesignPartView(backRef);
			}
		}
		return dpv;
	}

	public void setDesignPartView(DesignPartView view) {
		DesignPartView oldDPV = dpv;
		// Re-binding the same view does nothing, so listeners are never added twice. view must be
		// non-null whenever it differs from the current one.
		if (oldDPV != view) {
			if (oldDPV != null) {
				oldDPV.removeDiagramViewListener(this);
			}

			dpv = view;

			view.getDesignPart().addDiagramViewListener(this);
			view.addDiagramViewListener(this);
			dpvID = view.getDPVId();
		}
	}

	public void designPartDeleted(DesignPart designPart) {
		// Assumes a view is bound; if getDesignPartView() returned null here, this line would
		// throw NullPointerException.
		if (designPart == getDesignPartView().getDesignPart()) {
			remove();
		}
	}

	/**
	 * Remove me from design if model does not exist anymore
	 */
	public void removeIfNotModelExists() {
		if (getDesign().getDesignPartView(dpvID) == null) {
			// Calls the superclass remove directly, so this class's listener detaching and the
			// lazy view lookup are skipped.
			super.remove();
		}
	}

	public void remove() {
		if (getDesignPartView() != null) {
			getDesignPartView().getDesignPart().removeDiagramViewListener(this);
			getDesignPartView().removeDiagramViewListener(this);
		}

		super.remove();
	}

	public String getDpvID() {
		if (getDesignPartView() != null) {
			return getDesignPartView().getDPVId();
		}
		return dpvID;
	}

	public void setDpvID(String dpvID) {
		this.dpvID = dpvID;
	}

	public String getDpvName() {
		if (getDesignPartView() != null) {
			return getDesignPartView().getName();
		}
		return dpvName;
	}

	public void setDpvName(String dpvName) {
		this.dpvName = dpvName;
	}

	public boolean isCompositeView() {
		if (getDesignPartView() == null
				|| !getDesignPartView().getDesignPart().isLoaded())
			return false;

		return compositeView;
	}

	public void setCompositeView(boolean compositeView) {
		this.compositeView = compositeView;
	}

	/**
	 * @return the renderer
	 */
	public DiagramViewRenderer getRenderer() {
		return renderer;
	}

	/**
	 * @param renderer
	 *            the renderer to set
	 */
	public void setRenderer(DiagramViewRenderer renderer) {
		this.renderer = renderer;
	}

	public void designPartViewDeleted(DesignPartView designPartView) {
		if (dpv == designPartView) {
			// A non-master view hands over to its master. After the rebind, dpv is the master, so
			// the master is the view made visible, and a renderer must already be set. Deleting a
			// master view removes this object instead.
			if (!dpv.isMasterDPV()) {
				setDesignPartView(dpv.getMasterDPV());
				dpv.setVisible(true);
				getRenderer().resetOverviewPanel(); // refresh overview panel
			} else
				remove();
		}
	}
}
