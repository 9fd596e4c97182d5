package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * A class to represent a design element which may occur in more than one place in the design (in more than 
 * one design part view). The views are kept in one collection per design part view.
 */
public abstract class MultiShapedDesignObject extends DesignObject {

    /**
     * The views along with their associated data model design part views
     */
    protected Collection allViews = new ArrayList();

    /**
     * @param thisDP the design part
     */
    public MultiShapedDesignObject(DesignPart thisDP) {
        super(thisDP);
    }

    /**
     * Sets the given view. MultiShapedDesignObjects can exist in multiple areas so we don't 'set' anything, we add another view. 
     */
    @Override
    public void setTopView(TopView aView) {
        // Nothing is replaced; a view already present is ignored, so calling this twice with the
        // same view has no effect.
        addTopView(aView);
    }

    /**
     * Add a view for the given data model design part view
     */
    public void addTopView(TopView aView) {
        // This call creates and registers an empty collection if the area has none yet.
        TopViewCollection views = getViewsForDPV(aView.getDesignPartView());
        if(!views.contains(aView)) {
            views.add(aView);
            // Numbers are refreshed across every area, and the new view is then registered as a
            // listener exactly once.
            this.resetViewNumbers();
            this.addObjectListener(aView);
        }
    }

    /**
     * Remove a view for the given data model design part view
     */
    public void removeTopView(TopView aView, boolean forceRemove) {
        DesignPartView dpv = aView.getDesignPartView();
        TopViewCollection views = getViewsForDPV(dpv);
        // In the main area the only remaining view is kept unless forceRemove is set, so the
        // object stays represented there.
        if (dpv == this.getDesignPart().getMainView()) {
            // in the main view the last view is only removed when forced
            if (views.size() > 1 || forceRemove) {
                views.remove(aView);
                aView.setCellView(null);
                this.removeObjectListener(aView);
                this.resetViewNumbers();
            }
            // Even when the view is kept, its cell view is cleared for objects that are not always
            // shown in the main area, which hides it without removing it.
            if (!isAlwaysVisibleInMainView()) {
                aView.setCellView(null);
            }
        } else {
            views.remove(aView);
            aView.setCellView(null);
            this.removeObjectListener(aView);
            this.resetViewNumbers();
        }
        // drop the collection once it is empty
        if(views.size() == 0) {
            // Also removes the empty collection that getViewsForDPV may just have created for an
            // unknown area.
            allViews.remove(views);
        }
    }

    /**
     * Remove a view without forcing removal of the last view in the main area
     */
    public void removeTopView(TopView aView) {
        removeTopView(aView, false);
    }
    
    /**
     * Returns the first view of the first view collection that has one, or null if there is none.
     */
    @Override
    public TopView getTopView() {
        // Areas in the order they were added, which is not necessarily the main area first. An
        // area only queried so far holds an empty collection and is passed over.
        for (Iterator iter = allViews.iterator(); iter.hasNext();) {
            TopViewCollection areaViews = (TopViewCollection) iter.next();
            if (!areaViews.isEmpty()) {
                return (TopView) areaViews.iterator().next();
            }
        }
        return null;
    }

    /**
     * Returns the view in the given area whose view ID matches, otherwise the view at position i.
     */
    public TopView getTopViewByID(DesignPartView dpv, String generatorID, int i) {
        // A null ID returns null straight away, even when a view exists at position i.
        if (generatorID != null) {
            Collection viewSynonims = getAllViews(dpv);
            for (Iterator viewSyns = viewSynonims.iterator(); viewSyns.hasNext();) {
                TopView vs = (TopView) viewSyns.next();
                if (generatorID.equalsIgnoreCase(vs.getViewID())) {
                    return vs;
                }
            }
            int k = 0;
            for (Iterator viewSyns = viewSynonims.iterator(); viewSyns.hasNext();) {
                TopView vs = (TopView) viewSyns.next();
                if (i == k) {
                    // The positional match also overwrites that view's number with i.
                    vs.setViewNumber(i);
                    return vs;
                }
                k++;
            }
        }
        return null;
    }    
    
    /**
     * Returns an ID referenced TopView
     * 
     * @param generatorID the Generator ID of the view to be returned
     * @return the TopView with the given Generator ID or null
     */
    public TopView getTopViewByGeneratorID(DesignPartView dpv, String generatorID) {
        if (generatorID != null) {
            Collection viewSynonims = getAllViews(dpv);
            for (Iterator viewSyns = viewSynonims.iterator(); viewSyns.hasNext();) {
                TopView vs = (TopView) viewSyns.next();
                if (generatorID.equalsIgnoreCase(vs.getGeneratorID())) {
                    return vs;
                }
            }
        }
        return null;
    }  

    /**
     * Returns the view number of a given view.
     * 
     * @param aView the view whose view number you want.
     * @return the index for this view.
     */
    public int getViewNumber(TopView aView) {
        TopViewCollection viewsForDPV = getViewsForDPV(aView.getDesignPartView());
        if (viewsForDPV.isEmpty()) {
            // -100 marks an area with no views at all, while -1 means the view is missing from a
            // non-empty area.
            return -100;
        }
        int theViewIndex = 0;
        Iterator itr = viewsForDPV.iterator();
        while (itr.hasNext()) {
            TopView aDPV = (TopView)itr.next();
            if (aDPV == aView) {
                return theViewIndex;
            }
            theViewIndex++;
        }
        return -1;
    }

    /**
     * Moves a view to a new position in the collection of views of its design part view
     * 
     * @param aView the view to move
     * @param pos the new position in the viewSynonims collection.
     */
    public void moveViewToPosition(TopView aView, int pos) {
        TopViewCollection viewsForDPV = getViewsForDPV(aView.getDesignPartView());
        int indexOf = viewsForDPV.indexOf(aView);
        // Does nothing for a view that is not present or is already at pos. pos must be a valid
        // index once the view has been taken out.
        if (indexOf > -1 && indexOf != pos && viewsForDPV.remove(aView)) {
            viewsForDPV.add(pos, aView);
            resetViewNumbers();
        }
    }

    /**
     * Returns all of the views in the synonims list. All views whose viewnumber is larger than zero
     * 
     * @param dpv a data model design part view. 
     * @return a collection of views.
     */
    public Collection getViewSynonims(DesignPartView dpv) {
        Iterator viewNumberIter;
        Collection views = new ArrayList();
        Collection aviews = getViewsForDPV(dpv);
        // Skips the first view, which is the primary one; only the views after it count as
        // synonyms.
        if (aviews.size() > 1) {
            viewNumberIter = aviews.iterator();
            viewNumberIter.next();
            while (viewNumberIter.hasNext()) {
                views.add(viewNumberIter.next());
            }
        }
        return views;
    }

    /**
     * Returns all of the views in the given data model design part view.
     * 
     * @param dpv a data model design part view. 
     * @return a collection of views.
     */
    public Collection getAllViews(DesignPartView dpv) {
        Collection allViews = new ArrayList();
        Collection aviews = getViewsForDPV(dpv);
        if (aviews.size() > 0) {
            Iterator viewNumberIter = aviews.iterator();
            while (viewNumberIter.hasNext()) {
                Object view = viewNumberIter.next();
                allViews.add(view);
            }
        }
        return allViews;
    }

    /**
     * removeAllViews - hook for subclasses; does nothing by default
     */
    public void removeAllViews() {
    }

    /**
     * Returns a view other than the given view.
     * 
     * @param theView the view that we do not want returned. 
     * @return a TopView other than theView.
     */
    public TopView getAnotherView(TopView theView) {
        DesignPartView theDPV = theView.getDesignPartView();
        Collection topViews = getViewsForDPV(theDPV);
        Iterator anIter = topViews.iterator();
        while (anIter.hasNext()) {
            TopView aView = (TopView) anIter.next();
            if (aView != theView) {
                return aView;
            }
        }
        return null;
    }

    /**
     * Remove a synonym view.
     */
    public void removeViewSynonim(TopView aView) {
        this.removeTopView(aView);
    }

    /**
     * Resets the view numbers for synonim views. Call this after a view has been deleted.
     */
    public void resetViewNumbers() {
        Iterator iter1, iter2;
        TopViewCollection topViews;
        for (iter1 = allViews.iterator(); iter1.hasNext();) {
            topViews = (TopViewCollection) iter1.next();
            for (iter2 = topViews.iterator(); iter2.hasNext();) {
                TopView topView = (TopView) iter2.next();
                // Each view's number becomes its position within its own area, starting at 0.
                topView.setViewNumber(this.getViewNumber(topView));
            }
        }
    }

    /**
     * Return the number of views for all of the areas for this object.
     * 
     * @return the nu,ber of views for this object in all the areas that this object is in.
     */
    public int getTopViewsCount() {
        int count = 0;
        for (Iterator allViewsIter = allViews.iterator(); allViewsIter.hasNext();) {
            TopViewCollection topViews = (TopViewCollection) allViewsIter.next();
            count = count + topViews.size();
        }
        return count;
    }

    /**
     * Return the number of views in a particular area for this object.
     * 
     * @param dpv the area that we're interested,
     * @return the nu,ber of views in that area.
     */
    public int getViewsCountForDPV(DesignPartView dpv) {
        TopViewCollection topViews;
        for (Iterator allViewsIter = allViews.iterator(); allViewsIter.hasNext();) {
            topViews = (TopViewCollection) allViewsIter.next();
            if (topViews.getDPV() == dpv) {
                return topViews.size();
            }
        }
        return 0;
    }

    /**
     * Return the first view for a given area.
     * 
     * @param dpv the area that we're interested.
     * @return the first view in that area.
     */
    public TopView getFirstViewForDPV(DesignPartView dpv) {
        TopViewCollection topViews;
        for (Iterator allViewsIter = allViews.iterator(); allViewsIter.hasNext();) {
            topViews = (TopViewCollection) allViewsIter.next();
            if (topViews.getDPV() == dpv) {
                if (topViews.size() > 0) {
                    return (TopView) topViews.get(0);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * @param dpv the data model design part view.
     * @return the views for a data model design part view.
     */
    public TopViewCollection getViewsForDPV(DesignPartView dpv) {
        // Never returns null. A missing area gets an empty collection that is stored in allViews,
        // so even read-only callers add entries.
        TopViewCollection topViews;
        for (Iterator allViewsIter = allViews.iterator(); allViewsIter.hasNext();) {
            topViews = (TopViewCollection) allViewsIter.next();
            if (topViews.getDPV() == dpv) {
                return topViews;
            }
        }
        topViews = new TopViewCollection();
        topViews.setDPV(dpv);
        allViews.add(topViews);
        return topViews;
    }

    /**
     * return the areas that this object exist within.
     * 
     * @return a collection of areas that this object exist within.
     */
    public Collection getAffectedDPVs() {
        Collection affectedDPVs = new HashSet();
        for (Iterator dpvIter = allViews.iterator(); dpvIter.hasNext();) {
            TopViewCollection topViews = (TopViewCollection) dpvIter.next();
            // Areas with no views, and collections cleared by remove(), are left out.
            if (topViews.size() > 0 && topViews.dpv != null) {
                affectedDPVs.add(topViews.dpv);
            }
        }
        return affectedDPVs;
    }

    /**
     * Return true if this design object exist in this area
     * 
     * @param dpv the area that we're looking for.
     * @return true if this object is in the provided DataModelPartView.
     */
    public boolean hasRepresentationInDPV(DesignPartView dpv) {
        // Calling this for an unknown area leaves an empty collection registered for it.
        return this.getViewsForDPV(dpv).size() > 0;
    }

    /**
     * Returns true if this object is always visible in the Main area. Default behaviour
     * of MultiShapedDesignObjects.
     */
    public boolean isAlwaysVisibleInMainView() {
        return true;
    }
    
    /**
     * Returns true if this object is visible in the Main area. It is possible to be found in the 
     * main area but be invisible (empty Cell Views).
     */
    public boolean isVisibleInMainView() {
        // An object counts as visible only when at least one of its views in the main area still
        // has a cell view.
        for (Iterator allMainDPVTopViewsIter = getViewsForDPV(this.getDesignPart().getMainView()).iterator(); allMainDPVTopViewsIter.hasNext();) {
            TopView aTopView = (TopView) allMainDPVTopViewsIter.next();
            if(aTopView.getCellView() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a list of all views in all areas that have CellViews pointing to them. These are the
     * visible ones.
     */
    public List getAllViewsWithCellViews() {
        List allTopViews = new ArrayList();
        TopViewCollection areaViews;
        for (Iterator allViewsIter = allViews.iterator(); allViewsIter.hasNext();) {
            areaViews = (TopViewCollection) allViewsIter.next();
            for (Iterator anIter2 = areaViews.iterator(); anIter2.hasNext();) {
                TopView aTopView = (TopView) anIter2.next();
                if (aTopView.getCellView() != null) {
                    allTopViews.add(aTopView);
                }
            }
        }
        return allTopViews;
    }

    /**
     * Returns a list of all views
     */
    public List getAllTopViews() {
        List allTopViews = new ArrayList();
        TopViewCollection areaViews;
        for (Iterator allViewsIter = allViews.iterator(); allViewsIter.hasNext();) {
            areaViews = (TopViewCollection) allViewsIter.next();
            for (Iterator anIter2 = areaViews.iterator(); anIter2.hasNext();) {
                TopView aTopView = (TopView) anIter2.next();
                allTopViews.add(aTopView);
            }
        }
        return allTopViews;
    }    
    
    /**
     * Removes this object from the design and removes all references to anything else
     * so that garbage collection takes place.
     */
    public void remove() {
        // The design part is handled by the superclass first; after that, each collection's area
        // link is cleared before the collections are dropped.
        super.remove();
        for (Iterator dpvsIter = allViews.iterator(); dpvsIter.hasNext();) {
            TopViewCollection topViews = (TopViewCollection) dpvsIter.next();
            topViews.dpv = null;
            topViews.clear();
        }
        allViews.clear();
    }

    /**
     * Turns off the custom format of all views.
     */
    public void resetAllTopViewsCustomFormat() {
        List allTopViews = this.getAllTopViews();
        for (Iterator iter = allTopViews.iterator(); iter.hasNext(); ) {
            TopView aView = (TopView)iter.next();
            aView.setUseCustomFormat(false);
        }    
    }
}
