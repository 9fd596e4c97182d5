/*
 * Table box on a relational diagram that tracks the foreign-key links touching it. It keeps its
 * own list of FKConnection objects and adjusts each connection's shared countAdded as links are
 * added or removed. On the child side it mirrors the add or remove on the parent table's view.
 * addTVFKRelations binds this view to FK association ends that have none, and reassignFKs hands
 * ends to another view of the same table or announces removal. addArcs creates arc views once
 * enough of their keys are shown, and listeners get change events through fireChange.
 */
package oracle.dbtools.crest.swingui.relational;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopViewListener;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Table top view
 */
public class TVTable extends ContainerView {

	/**
	 * An ArrayList, so a connection added twice is held twice, and each remove drops one copy.
	 */
	private Collection conns = new ArrayList();
	/**
	 * A HashSet, so the same listener added twice is registered once.
	 */
	private Set listeners = new HashSet();

	private static final Logger LOGGER = new Logger(TVTable.class);

	public TVTable(ApplicationView applicationView,
			DesignPartView designPartView) {
		super(applicationView, designPartView);
	}

	protected void fireChange(ObjectChangeEvent e) {
		// Listeners are copied to an array first, so a listener that adds or removes listeners
		// during the call does not disturb the loop.
		TopViewListener[] ll = (TopViewListener[]) listeners.toArray(new TopViewListener[0]);
		for (int i = 0; i < ll.length; i++) {
			// Each listener's exception is logged and the loop goes on to the next listener.
			try {
				ll[i].changed(this, e);
			} catch (Exception ex) {
				LOGGER.error("Listener caused exception: ", ex);
			}
		}
	}

	/**
	 * Add FK connection.
	 *
	 * @param fkConn
	 *            FKConnection
	 */
	public void addConnection(FKIndexAssociation.FKConnection fkConn) {
		// countAdded counts the holders of a connection across both ends. Example: the child
		// table's view adds first, so the count goes from 0 to 1, which is below 2. It then finds
		// or opens the parent's view and adds there, making the count 2, and that nested call
		// stops. A parent-side view that adds first does not call back to the child.
		conns.add(fkConn);
		fkConn.countAdded++;
		if (fkConn.countAdded < 2 && fkConn.getChildTable() == getModel()) {
			TVTable tv1 = (TVTable) fkConn.getSourceTV(getDesignPartView());
			if (tv1 == null) {
				// With no source view in this design part view, one is opened for the parent table
				// through the relational DPV.
				tv1 = (TVTable) ((DPVRelational) getApplicationView().getDPVRelational()).openViewFor(fkConn.getParentTable());
			}
			tv1.addConnection(fkConn);
		}
	}

	@Override
    public void addTopViewListener(TopViewListener l) {
    	listeners.add(l);
	}

    @Override
    public void removeTopViewListener(TopViewListener l) {
    	listeners.remove(l);
	}

	/**
	 * Remove Connections
	 *
	 * @param fkConn
	 *            FKConnection
	 */
	public void remConnection(FKIndexAssociation.FKConnection fkConn) {
		// Detaches from this view only; unlike removeConnection it never touches the other end.
		conns.remove(fkConn);
		fkConn.countAdded--;
	}

	public void addJustConnection(FKIndexAssociation.FKConnection fkConn) {
		// Same as addConnection but without the parent-side mirroring.
		conns.add(fkConn);
		fkConn.countAdded++;
	}
	/**
	 * Remove FK connection.
	 *
	 * @param fkConn
	 *            FKConnection
	 */
	public void removeConnection(FKIndexAssociation.FKConnection fkConn) {
		// Example: both ends hold the link, so the count is 2. The child view removes it, leaving
		// 1, which is above 0, so it asks the source view to remove as well, reaching 0. If no
		// source view is found the count stays at 1.
		conns.remove(fkConn);
		fkConn.countAdded--;
		if (fkConn.countAdded > 0 && fkConn.getChildTable() == getModel()) {
			TVTable tv1 = (TVTable) fkConn.getSourceTV(getDesignPartView());
			if (tv1 != null)
				tv1.removeConnection(fkConn);
		}
	}

	public void changed(DesignObject source, ObjectChangeEvent ev) {
		if (!ev.isType(ObjectChangeEvent.FKINDEX_ADDED)
				|| !ev.isType(ObjectChangeEvent.FKINDEX_REMOVED))
			super.changed(source, ev);
	}

	/**
	 * Get DesignPartView for this object.
	 *
	 * @return null | DesignPartView
	 */
	public DesignPartView getDesignPartView() {
		// Same fallback as TVFKRelation: the assigned dpv, else the main view while loading, else
		// the current view.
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

	/**
	 * Set design object model for this view.
	 *
	 * @param dob
	 *            DesignObject new model.
	 */
	public void setModel(DesignObject dob) {
		super.setModel(dob);
	}

	protected FKIndexAssociation.FKConnection[] getConnections() {
		// Builds connections from the table model's own FK associations, one per association in
		// the same order, not from the conns list.
		FKIndexAssociation[] fks = ((Table) getModel()).getFKAssociations();
		FKIndexAssociation.FKConnection[] conns = new FKIndexAssociation.FKConnection[fks.length];
		for (int i = 0; i < fks.length; i++) {
			conns[i] = fks[i].getFKConnection();
		}
		return conns;
	}

	public void redistributePoints() {

	}

	public Collection getAllConnections() {
		// Returns the live list itself, so changes made by callers affect this view.
		return conns;
	}




	/**
	 * Adds TVFKRelations to the TVTable object.
	 */
	public void addTVFKRelations() {
		// Uses one getDesignPartView result for every lookup. Each FK the table owns gets this
		// view as its target end if it has none. Each association the design set lists with this
		// table gets this view as its source end if it has none. When a key's owner and remote
		// table are the same, its relation view is cast to TVFKRelation and asked to repair itself
		// against this box.
		Table table = (Table) getModel();
		DesignPartView pv = getDesignPartView();
		FKIndexAssociation[] fkas = table.getFKAssociations();

		for (int i = 0; i < fkas.length; i++) {
			if (fkas[i].getTargetTV(pv) == null) {
				fkas[i].setTargetTVTable(this);
			}

			fkas[i].getSourceTV(pv);
		}
		Collection associations = ((RelationalDesign) getModel().getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(table);
		Iterator it = associations.iterator();
		while (it.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation) it.next();

			if (fk.getSourceTV(pv) == null) {
				fk.setSourceTVTable(this);
			}

			fk.getTargetTV(pv);

			// self-reference situation
			if (fk.getContainerWithKeyObject() == fk.getRemoteTable()) {
				((TVFKRelation) fk.getViewFor(pv)).repairSelfReference(this);
			}
		}
	}

	/**
	 * Adds TVFKRelations to the TVTable object.
	 */
	public void addTVFKRelations(DesignPartView pv) {
		// Same binding as the no-argument version, but for the given view and without the extra
		// end lookups.
		Table table = (Table) getModel();
		FKIndexAssociation[] fkas = table.getFKAssociations();

		for (int i = 0; i < fkas.length; i++) {
			if (fkas[i].getTargetTV(pv) == null) {
				fkas[i].setTargetTVTable(this);
			}
		}

		Collection associations = ((RelationalDesign) getModel().getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(table);

		Iterator it = associations.iterator();
		while (it.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation) it.next();

			if (fk.getSourceTV(pv) == null) {
				fk.setSourceTVTable(this);
			}

			// self-reference situation
			if (fk.getContainerWithKeyObject() == fk.getRemoteTable()) {
				((TVFKRelation) fk.getViewFor(pv)).repairSelfReference(this);
			}
		}
	}

	protected void doPrivateActions() {
		// Connects reassignFKs to ContainerView's private-action step.
		reassignFKs();
	}

	protected ContainerView createViewSynonim(ApplicationView applicationView,
			DesignPartView designPartView) {
		// createViewSynonim returns a fresh TVTable on the given design part view.
		return new TVTable(applicationView, designPartView);
	}

	protected void hideRelations() {
	}

	public void reassignFKs() {
        // If the table model has another view, every FK end pointing at this view, on the source
        // or target side, is moved to it. Ends pointing at other views are left alone. With no
        // other view, listeners get TOPVIEW_REMOVED instead.
        TVTable another = (TVTable) ((ContainerWithKeyObject) getModel())
                .getAnotherView(this);
        if (another != null) {
            Table table = (Table) getModel();
            Collection associations = ((RelationalDesign) getModel()
                    .getDesignPart()).getFKIndexAssociationSet()
                    .getAssociationsWith(table);

            for (Iterator it = associations.iterator(); it.hasNext();) {
                FKIndexAssociation fk = (FKIndexAssociation) it.next();
                if (fk.getSourceTV(this.getDesignPartView()) == this) {
                    fk.setSourceTVTable(another);
                }
            }
            // reconnect fk

            FKIndexAssociation[] fkas = table.getFKAssociations();

            for (int i = 0; i < fkas.length; i++) {
                if (fkas[i].getTargetTV(this.getDesignPartView()) == this) {
                    fkas[i].setTargetTVTable(another);
                }
            }
        } else {
            fireChange(ObjectChangeEvent.TOPVIEW_REMOVED);
        }
	}


	public String toString() {
		// Example: a table named EMP reads EMP for view number 0 and EMP:2 for view number 2.
		int vn = getViewNumber();
		String sn;
		if (vn == 0) {
			sn = "";
		} else {
			sn = ":" + vn;
		}
		return getModel().getName() + sn;
	}

	public void addArcs() {
		Table table = (Table) getModel();

		Collection arcs = table.getArcs();
		Iterator it = arcs.iterator();
		while (it.hasNext()) {
			FKArc arc = (FKArc) it.next();
			// An arc gets a view only when it has none yet here and more than one of its keys is
			// already shown. Example: an arc of three keys with two shown gives cd 2, so the view
			// is added; with one shown it is skipped.
			if (arc.getFirstViewForDPV(getDesignPartView()) == null) {
				Collection fks = arc.getFkeys();
				int cd = 0;
				Iterator fke = fks.iterator();
				while (fke.hasNext()) {
					FKIndexAssociation fk = (FKIndexAssociation) fke.next();
					if (fk.getFirstViewForDPV(getDesignPartView()) != null) {
						cd++;
					}
				}
				if (cd > 1) {
					getDesignPartView().addViewFor(arc, true);
				}
			}
		}

		// Looked up through the current design part view's design part, not the model's as in
		// addTVFKRelations; arcs of each associated table that is shown here are then checked too.
		Collection associations = ((RelationalDesign) getDesignPartView().getDesignPart()).getFKIndexAssociationSet().getAssociatedTablesWith(table);
		it = associations.iterator();
		while (it.hasNext()) {
			FKIndexAssociation fk = (FKIndexAssociation) it.next();
			Table t = fk.getTable();
			if (t.getFirstViewForDPV(getDesignPartView()) != null) {
				addArc(t);

			}
		}
	}

	private void addArc(Table t) {
		// Applies the same more-than-one-shown-key rule to the arcs of table t, calling addViewFor
		// without the extra flag used for this table's own arcs.
		Collection arcs = t.getArcs();
		Iterator it = arcs.iterator();
		while (it.hasNext()) {
			FKArc arc = (FKArc) it.next();
			if (arc.getFirstViewForDPV(getDesignPartView()) == null) {
				Collection fks = arc.getFkeys();
				int cd = 0;
				Iterator fke = fks.iterator();
				while (fke.hasNext()) {
					FKIndexAssociation fk = (FKIndexAssociation) fke.next();
					if (fk.getFirstViewForDPV(getDesignPartView()) != null) {
						cd++;
					}
				}
				if (cd > 1) {
					getDesignPartView().addViewFor(arc);
				}
			}
		}

	}

	public TVFKRelation[] getAllFKConnections() {
		// Collects the relation views in this design part view of each key ending at this table.
		// Keys with no shown view are skipped, so the array may be shorter than the key list, or
		// empty.
		List fkas = ((Table) getModel()).getAllFKeysEndingToTable();
		List fkcs = new ArrayList();
		DesignPartView pv = getDesignPartView();
		for (Iterator iterator = fkas.iterator(); iterator.hasNext();) {
			FKIndexAssociation fkia = (FKIndexAssociation) iterator.next();
			TVFKRelation fkconn = (TVFKRelation) fkia.getFirstViewForDPV(pv);
			if (fkconn != null) {
				fkcs.add(fkconn);
			}
		}
		return (TVFKRelation[]) fkcs.toArray(new TVFKRelation[0]);
	}

}
