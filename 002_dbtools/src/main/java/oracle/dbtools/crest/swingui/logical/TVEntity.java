/*
 * Keeps a logical entity's diagram view, and the relation, inheritance and arc views attached to
 * it, linked correctly on one design part view. When the view is removed on its own,
 * doPrivateActions calls reassignRelations. That method either hands this view's relation ends to
 * another view of the same entity, or drops those relation views and the arcs they leave with too
 * few drawn relations. addTVRelations fills empty source and target view slots, and addArcs and
 * addArc create an arc view once at least two of the arc's relations are drawn. Registered
 * listeners receive change events through fireChange.
 */
package oracle.dbtools.crest.swingui.logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.InheritanceRelationSet;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.TopViewListener;
import oracle.dbtools.crest.util.logging.Logger;

public class TVEntity extends ContainerView {
    /**
     * Listeners notified by fireChange; as a HashSet, adding the same listener twice registers it
     * once.
     */
    private Set listeners = new HashSet();
    /**
     * Returned as-is by getAllConnections, so callers receive this same collection rather than a
     * snapshot.
     */
    private Collection conns = new ArrayList();
    
    private static final Logger LOGGER = new Logger(TVEntity.class);
    
    public TVEntity(ApplicationView applicationView, DesignPartView dpv){
        super(applicationView, dpv);
    }
    
    @Override
    public DesignPartView getDesignPartView() {
        // Without an explicit design part view, falls back to the logical design part view while
        // the application is loading, and otherwise to the current one.
        if(dpv == null) {
            return ApplicationView.loading?getApplicationView().getDPVLogical():getApplicationView().getCurrentDPV();
        }
        return dpv;
    }
    
    protected Entity getEntityModel() {
        return (Entity) getModel();
    }

    protected Relation.Connection[] getConnections() {
        return getEntityModel().getRelationConnections();
    }

    @Override
    public void setModel(DesignObject model) {
        super.setModel(model);
    }
    
    @Override
    public void changed(DesignObject model, ObjectChangeEvent e) {
        // connection changes are ignored here
        if ((e.isType(ObjectChangeEvent.CONNECTION_ADDED)) ||
          (e.isType(ObjectChangeEvent.CONNECTION_REMOVED))) return;
            // Every other event type goes to the superclass handling.
            super.changed(model, e);
    }

    public Collection getAllConnections() {
        return conns;
    }

    @Override
    protected void doPrivateActions(){
        // remove(false) calls this after taking the cell off the workspace and before the design
        // part view drops this view.
        reassignRelations();
    }
    
    public void reassignRelations() {
        // A non-null result is a different view of the same entity, which takes over this view's
        // relation ends; a null result drops the relation views instead.
        TVEntity tve = (TVEntity) ((ContainerWithKeyObject) getModel()).getAnotherView(this);
        
        if (tve != null) {
            // move this view's relations to the other view of the entity
            Entity ent = (Entity) getModel();
            LogicalDesign ld = (LogicalDesign)getModel().getDesignPart();
            Iterator it = ld.getRelationSet().getRelationsTo(ent).iterator();
            
            while (it.hasNext()) {
                final Relation rl = (Relation) it.next();
                
                // Source and target are checked separately, so a relation from the entity to
                // itself with both ends here has both ends moved.
                if (rl.getSourceTV(getDesignPartView()) == this) {
                    rl.setSourceTV(tve);
                }
                if (rl.getTargetTV(getDesignPartView()) == this){
                    rl.setTargetTV(tve);
                }
            }
            
            // With relations now pointing at the other view, views are created for this entity's
            // arcs that have at least two drawn relations.
            addArc(ent);
        } else {
            // no other view: drop the relation views attached to this one
            Entity ent = (Entity) getModel();
            LogicalDesign ld = (LogicalDesign)getModel().getDesignPart();
            Iterator it = ld.getRelationSet().getRelationsTo(ent).iterator();
            
            while (it.hasNext()) {
                final Relation rl = (Relation) it.next();
                if (rl.getSourceTV(getDesignPartView()) == this) {
                    rl.removeViewFor(dpv);
                    // Removing this relation view can leave an arc on the entity at the other end
                    // with fewer than two drawn relations, so that entity's arcs are rechecked.
                    removeArcs(rl.getTargetEntity());
                }
                if (rl.getTargetTV(getDesignPartView()) == this){
                    rl.removeViewFor(dpv);
                    removeArcs(rl.getSourceEntity());
                }
            }
            
            // Listeners hear of the removal only in this branch, not when the relations were moved
            // to another view.
            fireChange(ObjectChangeEvent.TOPVIEW_REMOVED);
        }
    }

    /**
     * For each arc of the given entity that has a view here, counts the arc's relations still
     * drawn on this design part view. Below two, the arc view is removed; for example, an arc of
     * three relations with one still drawn gives a count of 1, and its view goes.
     */
    private void removeArcs(Entity tve) {
        Iterator it1 = tve.getArcs().iterator();
        
        while (it1.hasNext()) {
            Arc arc = (Arc) it1.next();
            
            TVArc a = (TVArc) arc.getFirstViewForDPV(getDesignPartView());
            
            if (a != null) {
                Iterator it2 =  arc.getRelations().iterator();
                int numRl = 0;
                
                while(it2.hasNext()) {
                    final Relation rl = (Relation) it2.next();
                    if (rl.getFirstViewForDPV(getDesignPartView()) != null){
                        numRl++;
                    }
                }
                
                if (numRl < 2) {
                    a.remove(false);
                }
            }
        }
    }

    @Override
    protected void fireChange(ObjectChangeEvent o) {
        // Listeners are copied to an array first, so one that registers or deregisters listeners
        // while being notified does not disturb the loop.
        TopViewListener[] ps = (TopViewListener[]) (TopViewListener[])listeners.toArray(new TopViewListener[0]);
        for (int i = 0; i < ps.length; i++) {
            try {
                // Each call is guarded on its own, so one listener's exception is logged and the
                // rest are still notified.
                ps[i].changed(this, o);
            } catch (Exception ex) {
                LOGGER.error("Listener caused exception: ", ex);
            }
        }
    }

    @Override
    protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
        // Builds a fresh view of the same entity view type for the given application and design
        // part view.
        return new TVEntity(av, dpv);
    }

    @Override
    public void addTopViewListener(TopViewListener rl) {
        listeners.add(rl);
    }

    @Override
    public void removeTopViewListener(TopViewListener rl) {
        listeners.remove(rl);
    }
    
    /**
     * Unlike the overload, ordinary relations are never pointed at this view: their source and
     * target views are only looked up and the results discarded. Inheritance relations are handled
     * exactly as in the overload.
     */
    public void addTVRelations(){
        Entity ent = (Entity) getModel();
        DesignPartView dpv =  getDesignPartView();

        Iterator it = getDesign().getLogicalDesign().getRelationSet().getRelationsToSource(ent).iterator();

        while (it.hasNext()) {
            final Relation rl = (Relation) it.next();
            rl.getSourceTV(dpv);
            rl.getTargetTV(dpv);
        }

        it = getDesign().getLogicalDesign().getRelationSet().getRelationsToTarget(ent).iterator();

        while (it.hasNext()) {
            final Relation rl = (Relation) it.next();
            rl.getSourceTV(dpv);
            rl.getTargetTV(dpv);
        }

        //inheritance relations
        if (ent.getHierarchicalParent() != null) {
            
            // Inheritance relation from the hierarchical parent to this entity: this view fills
            // its target end, and the parent's first view on the design part view fills its source
            // end.
            InheritanceRelation sr = ((InheritanceRelationSet)getDesign().getLogicalDesign().getInheritanceRelationSet()).getInheritanceRelation(ent.getHierarchicalParent(), ent);//get relation of subtype -entity
            
            if (sr != null) {
                
                if (sr.getTargetTV(dpv) == null) {
                    sr.setTargetTV(this);
                }
                
                Collection cl = ent.getHierarchicalParent().getViewsForDPV(dpv);

                if (cl.size() > 0){
                    
                    // Only the first of the parent's views is taken, and only when the source slot
                    // is still empty; the cast assumes the parent's views are entity views.
                    TopView tvs = (TopView) cl.iterator().next();// here parent exists as a view
                    
                    if (sr.getSourceTV(dpv) == null) {
                        sr.setSourceTV((TVEntity) tvs);
                    }
                }
            
            }
        }
        
        // For each subtype, this view becomes the source end if that slot is empty, and the
        // subtype's first view on the design part view becomes the target end.
        Iterator it3 = ((InheritanceRelationSet)getDesign().getLogicalDesign().getInheritanceRelationSet()).getSubtypesOf(ent).iterator();
        
        while (it3.hasNext()) {
            final InheritanceRelation rl = (InheritanceRelation) it3.next();

            if (rl.getSourceTV(dpv) == null) {
                rl.setSourceTV(this);
            }
            
            Collection cl = rl.getTargetEntity().getViewsForDPV(dpv);
            
            if (cl.size() > 0) {
                TopView tvt = (TopView) cl.iterator().next();
                
                if (rl.getTargetTV(dpv) == null) {
                    rl.setTargetTV((TVEntity) tvt);
                }
            }
        }

    }
    
    /**
     * Fills every empty source or target slot of the entity's relations on the given design part
     * view with this view. Slots already holding a view are kept, so a relation whose source
     * already shows another view of the entity stays with it.
     */
    public void addTVRelations(DesignPartView dpv){
        
        Entity ent = (Entity) getModel();
        Iterator it = getDesign().getLogicalDesign().getRelationSet().getRelationsToSource(ent).iterator();
        
        while (it.hasNext()) {
            final Relation rl = (Relation) it.next();
            TopView tvs = rl.getSourceTV(dpv);

             if (tvs == null) {
                 rl.setSourceTV(this);
             }
        }
        
        it = getDesign().getLogicalDesign().getRelationSet().getRelationsToTarget(ent).iterator();
        
        while (it.hasNext()) {
            final Relation rl = (Relation) it.next();
            TopView tvt = rl.getTargetTV(dpv);
            
            if (tvt == null) {
                    rl.setTargetTV(this);
            }
        }
        //inheritance relations:
        if (ent.getHierarchicalParent() != null) {
            
            InheritanceRelation sr = ((InheritanceRelationSet)getDesign().getLogicalDesign().getInheritanceRelationSet()).getInheritanceRelation(ent.getHierarchicalParent(),ent);//get relation of subtype entity
            
            if (sr != null) {
                
                if (sr.getTargetTV(dpv) == null) {
                    sr.setTargetTV(this);
                }
                
                Collection cl = ent.getHierarchicalParent().getViewsForDPV(dpv);
                
                if (cl.size() > 0) {
                        TopView tvs = (TopView) cl.iterator().next();
                        
                        if (sr.getSourceTV(dpv) == null) {
                            sr.setSourceTV((TVEntity) tvs);
                        }
                }
            
            }
        }
        
        Iterator it3 = ((InheritanceRelationSet)getDesign().getLogicalDesign().getInheritanceRelationSet()).getSubtypesOf(ent).iterator();
        
        while (it3.hasNext()) {
            final InheritanceRelation rl = (InheritanceRelation) it3.next();
            
            if (rl.getSourceTV(dpv) == null) {
                rl.setSourceTV(this);
            }
            
            Collection cl = rl.getTargetEntity().getViewsForDPV(dpv);
            
            if (cl.size() > 0) {
                TopView tvt = (TopView) cl.iterator().next();
                
                if (rl.getTargetTV(dpv) == null) {
                    rl.setTargetTV((TVEntity) tvt);
                }
            }
        }
    }
    
    /**
     * Two passes. The first adds missing views for this entity's own arcs using addViewFor(arc,
     * true). The second runs addArc for every related entity that already has a view here, which
     * uses addViewFor without the flag.
     */
    public void addArcs(){
        Entity ent = (Entity) getModel();
        Iterator it = ent.getArcs().iterator();

        
        while (it.hasNext()) {
            Arc arc = (Arc) it.next();
            
            
            TVArc a = (TVArc) arc.getFirstViewForDPV(getDesignPartView());
            
            if (a == null) {
                Iterator it2 =  arc.getRelations().iterator();
                int numRl = 0;
                
                while(it2.hasNext()) {
                    final Relation rl = (Relation) it2.next();
                    if (rl.getFirstViewForDPV(getDesignPartView()) != null){
                        numRl++;
                    }
                }
                
                // An arc view is added only once at least two of its relations are drawn; for
                // example, an arc of three relations with two drawn counts 2 and gets a view,
                // while one drawn counts 1 and does not.
                if (numRl > 1) {
                    getDesignPartView().addViewFor(arc, true);
                }
            }
        }
        

        it =  getDesign().getLogicalDesign().getRelationSet().getRelationsTo(ent).iterator();
        
        while (it.hasNext()) {
            final Relation rl = (Relation) it.next();
            // The entity at the opposite end of the relation from this one.
            final Entity op = rl.getOtherEntity(ent);
            
            if (op.getFirstViewForDPV(getDesignPartView()) != null) {
                addArc(op);
            }
        }
    }

    private void addArc(Entity op) {
        Iterator it1 = op.getArcs().iterator();
        
        while (it1.hasNext()) {
            Arc arc = (Arc) it1.next();
            
            TVArc a = (TVArc) arc.getFirstViewForDPV(getDesignPartView());
            
            if (a == null) {
                Iterator it2 =  arc.getRelations().iterator();
                int numRl = 0;
                
                while(it2.hasNext()) {
                    final Relation rl = (Relation) it2.next();
                    if (rl.getFirstViewForDPV(getDesignPartView()) != null){
                        numRl++;
                    }
                }
                
                if (numRl > 1) {
                    getDesignPartView().addViewFor(arc);
                }
            }
        }
    }
    
    @Override
    public String toString(){
        String s;
        // View number 0 shows the bare name; any other number is appended after a colon, so view 2
        // of an entity named E reads "E:2".
        int viewly =getViewNumber();
        
        if (viewly==0) {
            s="";
        } else {
            s=":"+viewly;
        }
        
         String name = getModel().getName();
            
        String sy = ((Entity) getModel()).getSynonymToDisplay();
        
        // A non-empty display synonym replaces the model name, and the view number is still
        // appended.
        if (sy != null && !"".equals(sy)) {
            name = sy; 
        }
         return name+s;
    }

    /* Relations are not hidden
     */
    @Override
    protected void hideRelations() {
    }
    
    /**
     * Removes every arc view of this entity on the design part view, whatever number of relations
     * are still drawn.
     */
    private void removeArc() {
        Iterator it1 = ((Entity) getModel()).getArcs().iterator();
        
        while (it1.hasNext()) {
            Arc arc = (Arc) it1.next();
            
            TVArc a = (TVArc) arc.getFirstViewForDPV(getDesignPartView());
            
            if (a != null) {
                a.remove(false);
            }
        }
    }


    @Override
    public void remove() {
        // Arc views go before the superclass removal of the view itself.
        removeArc();
        super.remove();
    }

    @Override
    public void remove(boolean invoked) {
        // When invoked is set, the arc views are removed and then the model entity itself with
        // remove(true). Otherwise only this view goes: its cell leaves the workspace, relations
        // are reassigned or dropped, and the view is deregistered from the design part view.
        if (invoked) {
            removeArc();
            ((Entity)getModel()).remove(true);
            getDesignPartView().getWorkSpace().repaint();
        } else {
            // A view without a cell view has nothing to take off the workspace.
            if (getCellView() != null){
                Object[] removeTV = {getCellView().getCell()};
                getDesignPartView().getWorkSpace().removeCells(removeTV);
            }

            doPrivateActions();
            getDesignPartView().removeView(this);
            getDesignPartView().getWorkSpace().repaint();
        }
    }
}
