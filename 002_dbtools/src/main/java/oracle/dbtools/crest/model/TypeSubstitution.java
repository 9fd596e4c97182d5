/*
 * Links a child container object to a parent container object and keeps, for each diagram, the two
 * end views and the connector view that draws the link there. Per-diagram records are created
 * lazily by getDPVInfoFor. End views are resolved on demand or set directly. Once a record has
 * both ends, addTypeSubstitution builds the connector. End views report their removal through
 * changed, which empties the matching slots so that later lookups resolve them again.
 */
package oracle.dbtools.crest.model;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.RelationSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.TopView;

public abstract class TypeSubstitution extends DesignObject implements ConnectionInterface {
	public static final String ID_PREFIX = "TYPESUBST";

	/**
	 * Holds DPVInfo records, one per diagram, because getDPVInfoFor appends a record only when
	 * none matches the diagram by identity. The order in which they were added decides what
	 * getTopView returns.
	 */
	Collection dpvCol = new ArrayList();
	DesignPartView dpvPhysical;
	
	// Views of this substitution and of its child and parent containers in one diagram
	private class DPVInfo {
		public ContainerView childCV;
		public ContainerView parentCV;
		public TopView tv;
		public DesignPartView dpv;
	}
	
	protected KeyObject keyObject = null;
	protected Map elementMap = new HashMap();
	
	private ContainerObject parentContainerObject;
	private ContainerObject childContainerObject;
	
	public TypeSubstitution(DesignPart meta) {
		super(meta);
	}

	public TypeSubstitution(DesignPart meta, ContainerObject child, ContainerObject parent) {
		super(meta);
		this.childContainerObject = child;
		this.parentContainerObject = parent;
	}

	public String getIDPrefix() {
		return ID_PREFIX;
	}

	public String getObjectTypeName() {
		return "TypeSubstitution";
	}
	
	/**
	 * Both container objects must already be set, or this throws NullPointerException. The link is
	 * taken off the child and out of the parent's sub-substitution list before the base removal
	 * runs.
	 */
	public void remove() {
		childContainerObject.clearTypeSubstitution(this);
		parentContainerObject.getSubTypeSubstitutions().remove(this);
		super.remove();
	}
	
	public void callRemoveListeners() {
		ObjectChangeEvent event = ObjectChangeEvent.OBJECT_REMOVED;
		event.setAffected(this);
		fireChange(event);
	}

	public void setTopView(TopView tv) {
		addTopView(tv);
	}
	
	/**
	 * Returns the connector of the earliest-created record that has one, so with several diagrams
	 * the result depends on which was touched first. Returns null when no diagram has a connector.
	 */
	public TopView getTopView() {
		for (Iterator it = dpvCol.iterator(); it.hasNext(); ) {
			DPVInfo dpvInfo = (DPVInfo) it.next();
			if (dpvInfo.tv != null) {
				return dpvInfo.tv;
			}
		}
		return null;
	}	
	
	/**
	 * Each diagram holds at most one connector view, and adding a second one for the same diagram
	 * throws.
	 */
	public void addTopView(TopView tv) {
		DPVInfo dpvInfo = getDPVInfoFor(tv.getDesignPartView());
		if (dpvInfo.tv != null) {
			throw new RuntimeException("TypeSubstitution already exists");
		}
		dpvInfo.tv = tv;
	}
	
	public ContainerObject getParentContainerObject() {
		return parentContainerObject;
	}
	
	/**
	 * Drops the whole record, end views included, but only when it holds a connector. For a
	 * diagram with no record, the lookup leaves a new empty record behind.
	 */
	public void removeTopView(TopView tv) {
		DPVInfo dpvInfo = getDPVInfoFor(tv.getDesignPartView());
		if (dpvInfo.tv != null) {
			dpvCol.remove(dpvInfo);
			removeObjectListener(tv);
		}
	}

	public void resetViewNumbers() {
	}
	
	/**
	 * Never returns null: an unknown diagram gets a fresh empty record appended. Plain queries
	 * therefore also grow dpvCol.
	 */
	public DPVInfo getDPVInfoFor(DesignPartView dpv) {
		for (Iterator it = dpvCol.iterator(); it.hasNext();) {
			DPVInfo dpvInfo = (DPVInfo)it.next();
			if (dpvInfo.dpv == dpv) {
				return dpvInfo;
			}
		}
		DPVInfo dpvInfo = new DPVInfo();
		dpvInfo.dpv = dpv;
		dpvCol.add(dpvInfo);
		return dpvInfo;
	}

	public TopView getViewFor(DesignPartView dpv) {
		return getDPVInfoFor(dpv).tv;
	}

	/**
	 * Does nothing when the view already fills the child slot. Otherwise it drops the old end's
	 * edge and listener, so the replaced view's events stop reaching changed, then attaches the
	 * new view and tries to build the connector. When no child object is set yet, the view's model
	 * is adopted as the child object first.
	 */
	public void setChildCV(ContainerView ccv) {
		if (childContainerObject == null) {
			setChildContainerObject((ContainerObject) ccv.getModel());
		}
		DesignPartView dpv = ccv.getDesignPartView();
		if (getChildCV(dpv) != ccv) {
			DPVInfo dpvInfo = getDPVInfoFor(dpv);
			if (dpvInfo.childCV != null) {
				if (dpvInfo.tv != null) {
					((TVTypeSubstitution) dpvInfo.tv).removeConnection();
				}
				dpvInfo.childCV.removeTopViewListener(this);
			}
			dpvInfo.childCV = ccv;
			dpvInfo.childCV.addTopViewListener(this);
			addTypeSubstitution(dpvInfo);
		}
	}
	
	public void setParentCV(ContainerView pcv) {
		if (parentContainerObject == null) {
			setParentContainerObject((ContainerObject) pcv.getModel());
		}
		DesignPartView dpv = pcv.getDesignPartView();
		if (getParentCV(dpv) != pcv) {
			DPVInfo dpvInfo = getDPVInfoFor(dpv);
			if (dpvInfo.parentCV != null) {
				if (dpvInfo.tv != null) {
					((TVTypeSubstitution) dpvInfo.tv).removeConnection();
				}
				dpvInfo.parentCV.removeTopViewListener(this);
			}
			dpvInfo.parentCV = pcv;
			dpvInfo.parentCV.addTopViewListener(this);
			addTypeSubstitution(dpvInfo);
		}
	}
	
	/**
	 * A new connector view is built only when the diagram has both ends and no connector yet, and
	 * its edge is drawn only when the diagram is visible and nothing is loading. An existing
	 * connector that lost its edge is reconnected outside loading. In every other case nothing
	 * happens.
	 */
	public void addTypeSubstitution(DPVInfo dpvInfo) {
		if (dpvInfo.tv == null && dpvInfo.childCV != null && dpvInfo.parentCV != null && dpvInfo.dpv != null) {	
			TVTypeSubstitution tv = new TVTypeSubstitution(getAppView(), dpvInfo.dpv);
			tv.setModel(this);
			tv.setSize(new Dimension(100, 100));
			addObjectListener(tv);
			dpvInfo.dpv.registerForTreemodel(tv);
			if (dpvInfo.dpv.isVisible() && !ApplicationView.loading) {
				tv.addConnection();
			}
		} else if (dpvInfo.tv != null && dpvInfo.childCV != null && dpvInfo.parentCV != null && dpvInfo.dpv != null
				&& ((TVTypeSubstitution) dpvInfo.tv).getEdge() == null) {
			if (!ApplicationView.loading)
				((TVTypeSubstitution) dpvInfo.tv).addConnection();
		}
	}
	
	/**
	 * First the parent end is resolved in every diagram showing the child, then the child end in
	 * every diagram showing the parent. A diagram showing both gets both slots filled this way,
	 * and the second fill triggers the connector.
	 */
	public void addToAllDPVs() {
		Collection childDPVCol = getChildContainerObject().getAffectedDPVs();
		Collection parentDPVCol = getParentContainerObject().getAffectedDPVs();
		Iterator it = childDPVCol.iterator();
		Iterator it2 = parentDPVCol.iterator();
		for (; it.hasNext();) {
			DesignPartView dpv = (DesignPartView) it.next();
			getParentCV(dpv);
		}
		for (;it2.hasNext();) {
			DesignPartView dpv = (DesignPartView) it2.next();
			getChildCV(dpv);
		}
	}
	
	public ContainerView getChildCV() {
	    DesignPartView dpv = null;
	    // While loading, the relational design's main view is used instead of the current diagram.
	    if (ApplicationView.loading) {
	    	dpv = getDesign().getRelationalDesign().getMainView();
	    } else {
	    	dpv = getAppView().getCurrentDPV();
	    }
		return getChildCV(dpv);
	}
	
	public ContainerView getParentCV() {
	    DesignPartView dpv = null;
	    if (ApplicationView.loading) {
	    	dpv = getDesign().getRelationalDesign().getMainView();
	    } else {
	    	dpv = getAppView().getCurrentDPV();
	    }
		return getParentCV(dpv);
	}
	
	/**
	 * Resolved lazily: takes the child object's first view in that diagram, listens to it and
	 * tries to build the connector. Returns null when there is no child object or no view of it in
	 * that diagram, and the lookup is tried again on the next call.
	 */
	public ContainerView getChildCV(DesignPartView dpv) {
		DPVInfo dpvInfo = getDPVInfoFor(dpv);
		if (dpvInfo.childCV == null && getChildContainerObject() != null) {
			Collection cvCol = getChildContainerObject().getAllViews(dpv);
			if (!cvCol.isEmpty()) {
				dpvInfo.childCV = (ContainerView) cvCol.iterator().next();
				dpvInfo.childCV.addTopViewListener(this);
				addTypeSubstitution(dpvInfo);
			}
		}
		return dpvInfo.childCV;
	}
	
	public ContainerView getParentCV(DesignPartView dpv) {
		DPVInfo dpvInfo = getDPVInfoFor(dpv);
		if (dpvInfo.parentCV == null && getParentContainerObject() != null) {
			Collection cvCol = getParentContainerObject().getAllViews(dpv);
			if (!cvCol.isEmpty()) {
				dpvInfo.parentCV = (ContainerView) cvCol.iterator().next();
				dpvInfo.parentCV.addTopViewListener(this);
				addTypeSubstitution(dpvInfo);
			}
		}
		return dpvInfo.parentCV;
	}
	
	/**
	 * Called when either end view, registered through addTopViewListener, is removed. Forgets the
	 * connector and whichever end slot held the removed view, so getChildCV and getParentCV later
	 * resolve them again.
	 */
	public void changed(TopView tv, ObjectChangeEvent e) {
		if (e.isType(ObjectChangeEvent.TOPVIEW_REMOVED)) {
			DesignPartView dpv = tv.getDesignPartView();
			dpv.removeViewFor(this);	
			DPVInfo dpvInfo = getDPVInfoFor(dpv);
			dpvInfo.tv = null;
			if (dpvInfo.childCV == tv) {
				dpvInfo.childCV = null;
			}
			if (dpvInfo.parentCV == tv) {
				dpvInfo.parentCV = null;
			}
		}
	}	
	
	public ContainerObject getChildContainerObject() {
		return childContainerObject;
	}
	
	public boolean hasAliveGenerator() {
		RelationSet srSet = getDesign().getLogicalDesign().getRelationSet();
		// Returns false only when the generator ID is not the user-generated marker (compared
		// without case) and matches no object in either the logical design's relation set or its
		// inheritance relation set.
		if ((!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID())) && srSet.getObjectByID(getGeneratorID()) == null && getDesign().getLogicalDesign().getInheritanceRelationSet().getObjectByID(getGeneratorID()) == null) {
			return false;
		}
		return true;
	}	

	public void showPropertyDialog() {
		if (isDialogVisible()) {
		} else {
		}
	}
	
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public boolean hasRepresentationInDPV(DesignPartView dpv) {
		return getViewFor(dpv) != null;
	}	
	
	/**
	 * Besides storing the parent, this registers the link in the parent's sub-substitution list,
	 * which remove later takes it out of.
	 */
	public void setParentContainerObject(ContainerObject parent) {
		this.parentContainerObject = parent;
		if (parent != null) {
			parent.getSubTypeSubstitutions().add(this);
		}
	}

	/**
	 * Also makes this the child's type substitution, which remove clears.
	 */
	public void setChildContainerObject(ContainerObject child) {
		this.childContainerObject = child;
		if (child != null) {
			child.setTypeSubstitution(this);
			setPAC_Element(child);
		}
	}
	
	/**
	 * Source always means the parent end and target the child end, in these setters and in the
	 * getters below.
	 */
	public void setSourceTopView(TopView parent) {
		setParentCV((ContainerView) parent);
	}
	
	public void setTargetTopView(TopView child) {
		setChildCV((ContainerView) child);
	}
	
	public TopView getSourceTopView(DesignPartView dpv) {
		return getParentCV(dpv);
	}
	public TopView getTargetTopView(DesignPartView dpv) {
		return getChildCV(dpv);
	}
	
	public TopView getFirstViewForDPV(DesignPartView dpv) {
		return this.getViewFor(dpv);
	}

	public DesignObject getSourceObject() {
		return getParentContainerObject();
	}
	public DesignObject getTargetObject() {
		return getChildContainerObject();
	}
	/**
	 * Collects connector views only; diagrams whose record has no connector are skipped.
	 */
	public List getAllViews() {
		List results = new ArrayList();
		for (Iterator it = dpvCol.iterator(); it.hasNext(); ) {
			DPVInfo dpvInfo = (DPVInfo) it.next();
			if (dpvInfo.tv != null) {
				results.add(dpvInfo.tv);
			}
		}
		return results;
	}

	public void restoreTopView(TopView tv, TopView sourceView, TopView targetView) {
		tv.getDesignPartView().restoreTopview(tv, this);
		DPVInfo dpvInfo = getDPVInfoFor(tv.getDesignPartView());
		// Rewires the record only when the diagram's restore left this view in its connector slot.
		if (dpvInfo.tv == tv) {
			addObjectListener(tv);
			// The parent slot gets sourceView and the child slot gets targetView, matching
			// setSourceTopView and setTargetTopView.
			dpvInfo.parentCV = (ContainerView)sourceView;
			dpvInfo.parentCV.addTopViewListener(this);
			dpvInfo.childCV = (ContainerView)targetView;
			dpvInfo.childCV.addTopViewListener(this);
		}
	}
	
	public DesignObject getObject() {
		return this;
	}
}
