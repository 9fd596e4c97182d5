/*
 * Base for multidimensional design objects that keeps two ordered lists of link connections, one
 * for relation links and one for ragged hierarchy links, and groups the object's diagram views
 * into one collection per design part view. Adding or removing a connection sets it as the
 * affected item on a shared change event and then fires that event. remove() takes down both link
 * kinds and all views before the superclass removal runs. View queries walk the per-view
 * collections through getViewsForDPV, which creates and registers an empty collection when none
 * matches, so several read-style methods can leave an empty entry behind.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.TopViewCollection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;

public abstract class AbstractMDObject extends DesignObject {
    private String description = "";
    protected List relationConnections;
    protected List raggedLinkConnections;
    /**
     * Holds TopViewCollection entries, each tied to one DesignPartView and matched by identity in
     * getViewsForDPV.
     */
    private Collection allViews;
    private MultidimensionalDesign multidimensionalDesign;
    
    private String oracleShortName = "";
    private String oracleLongName = "";
    private String oraclePluralName = "";
	private String nameInOracleAW = "";
    
    public AbstractMDObject(DesignPart part) {
        super(part);
        // The part given must be a MultidimensionalDesign or this cast throws ClassCastException.
        multidimensionalDesign = (MultidimensionalDesign)part;
        relationConnections = new ArrayList();
        raggedLinkConnections = new ArrayList();
        allViews = new ArrayList();
    }

    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    void add(Link.Connection co) {
        relationConnections.add(co);
        // The event constant is shared, so the connection is stored on it just before firing, and
        // listeners read it during fireChange.
        ObjectChangeEvent.CONNECTION_ADDED.setAffected(co);
        fireChange(ObjectChangeEvent.CONNECTION_ADDED);
    }

    void add(RaggedHLink.Connection co) {
        raggedLinkConnections.add(co);
        ObjectChangeEvent.CONNECTION_ADDED.setAffected(co);
        fireChange(ObjectChangeEvent.CONNECTION_ADDED);
    }

    void remove(Link.Connection co) {
        relationConnections.remove(co);
        ObjectChangeEvent.CONNECTION_REMOVED.setAffected(co);
        fireChange(ObjectChangeEvent.CONNECTION_REMOVED);
    }

    void remove(RaggedHLink.Connection co) {
        raggedLinkConnections.remove( co);
        ObjectChangeEvent.CONNECTION_REMOVED.setAffected(co);
        fireChange(ObjectChangeEvent.CONNECTION_REMOVED);
    }

    /**
     * Removal happens first, so index counts positions in the shortened list; a connection not yet
     * in the list is simply inserted.
     */
    void moveToIndex(Link.Connection co, int index) {
        relationConnections.remove(co);
        relationConnections.add(index, co);
    }

    void moveToIndex(RaggedHLink.Connection co, int index) {
        raggedLinkConnections.remove(co);
        raggedLinkConnections.add(index, co);
    }

    public Link.Connection[] getAllLinks() {
        // The prototype array fixes the element type of the returned array, which the cast depends
        // on.
        return (Link.Connection[]) relationConnections.toArray(Link.CONNECTION_PROTO_ARRAY);
    }

    public RaggedHLink.Connection[] getAllRaggedHLinks() {
        return (RaggedHLink.Connection[]) raggedLinkConnections.toArray(RaggedHLink.CONNECTION_PROTO_ARRAY);
    }

    public void removeLinks() {
//      forward order remove will fail and for loop has to be used
        for (int i=relationConnections.size()-1; i>=0; i--) {
            // Going from the last index down keeps the positions of the entries still to visit
            // unchanged when the current one is dropped from the list.
            Link.Connection co = (Link.Connection)relationConnections.get(i);
            Link link = co.getLink();
            link.getSource().remove(co);
            link.getTargetMDObject().remove(co);
            TVLink tvlink = (TVLink) link.getTopView();
            // The link's top view must be a TVLink, otherwise the cast throws.
            tvlink.remove();
        }
    }

    public void removeRaggedHLinks() {
//      forward order remove will fail and for loop has to be used
        for (int i=raggedLinkConnections.size()-1; i>=0; i--) {
            RaggedHLink.Connection co = (RaggedHLink.Connection) raggedLinkConnections.get(i);
            RaggedHLink link = co.getRaggedHLink();
            link.getSource().remove(co);
            link.getTargetMDObject().remove(co);
            TVRaggedHLink tvlink = (TVRaggedHLink) link.getTopView();
            tvlink.remove();
        }
    }

    public void remove() {
        // Links go first, then views, and only then the superclass removal.
        removeLinks();
        removeRaggedHLinks();
        removeAllViews();
        super.remove();
    }

    /**
     * Removes all views of this object from model design workspace
     */
    public void removeAllViews() {
        // allViews is copied to an array because removeTopView drops a collection from allViews
        // once it is empty, which would break a live iterator.
        TopViewCollection[] bothVC = (TopViewCollection[]) allViews.toArray(new TopViewCollection[0]);
        for (int i = 0; i < bothVC.length; i++) {
            DesignPartView dpv = bothVC[i].getDPV();
            dpv.getWorkSpace().removeMDObject(this);
            // The views are copied for the same reason: removeTopView removes each view from this
            // collection during the loop.
            TopView[] views = (TopView[])bothVC[i].toArray(new TopView[0]);
            for (int j = 0; j < views.length; j++) {
                dpv.unregisterFromTreemodel(views[j]);
                removeTopView(views[j]);
            }
        }
    }
    
    /**
     * When no collection matches, an empty one is created and added to allViews, so even a plain
     * lookup changes the stored state.
     */
    public TopViewCollection getViewsForDPV(DesignPartView dpv) {
        for (Iterator it = allViews.iterator(); it.hasNext();) {
            TopViewCollection cur_views = (TopViewCollection)it.next();
            if (cur_views.getDPV() == dpv) {
                return cur_views;
            }
        }
        //no views found
        TopViewCollection cur_views = new TopViewCollection(); 
        cur_views.setDPV(dpv);
        allViews.add(cur_views);
        return cur_views;
    }
    public void setTopView(TopView tv) {
        addTopView(tv);
    }

    public TopView getTopView() {
        if (allViews.isEmpty()) {
            return null;
        }
        for (Iterator it = allViews.iterator(); it.hasNext();) {
            TopViewCollection cur_views = (TopViewCollection)it.next();
            // Only collections for the main diagram are considered; the others are skipped.
            if (cur_views.dpv == null || !cur_views.dpv.isMainDiagram()) {
                continue;
            }
            if (cur_views.isEmpty()) {
                // An empty main-diagram collection is filled from the diagram's own view for this
                // object, and that view is returned.
                TopView tv = cur_views.dpv.getViewFor(this);
                if (tv != null) {
                    cur_views.add(tv);
                    return tv;
                }
            }
            Iterator viewsIt = cur_views.iterator();
            // If the diagram had no view either, the loop moves on to the next collection.
            if (cur_views.size() > 0) {
                return (TopView)viewsIt.next();
            }
        }
        return null;
    }
    
    public TopView getTopViewByID(String viewID) {
        for (Iterator nextCM = allViews.iterator(); nextCM.hasNext();) {
            for (Iterator nextTV=((TopViewCollection)nextCM.next()).iterator(); nextTV.hasNext();) {
                TopView topView = (TopView)nextTV.next();
                // IDs compare case-insensitively across every collection; with no match the result
                // falls back to getTopView, which may carry another ID.
                if (viewID.equalsIgnoreCase(topView.getViewID())) {
                    return topView;
                }
            }
        }
        return getTopView();
    }
    
    public TopView getTopViewByID(DesignPartView dpv, String viewID,int nr) {
        if (viewID!=null) {
            Collection views =getAllViews(dpv);
            for (Iterator it = views.iterator(); it.hasNext();) {
                TopView topView = (TopView)it.next();
                if (viewID.equalsIgnoreCase(topView.getViewID()))
                    return topView;
            }
            // With no ID match, the view at position nr is returned and stamped with that number;
            // for views [A, B, C] and nr = 1, B is returned with view number 1, and an nr outside
            // 0..2 gives null.
            int i = 0;
            for (Iterator it = views.iterator(); it.hasNext();) {
                TopView topView = (TopView)it.next();
                if (nr==i) {
                    topView.setViewNumber(nr);
                    return topView;
                }
                i++;
            }
        }
        return null;
    }
    
    public Collection getAllViews(DesignPartView dpv) {
        // The result is a new list, so a caller that changes it leaves the stored collection as it
        // is.
        Collection views = new ArrayList();
        TopViewCollection topViews = getViewsForDPV(dpv);
        if (topViews.size() > 0) {
            Iterator iter=topViews.iterator();
            while (iter.hasNext()) {
                TopView tv = (TopView)iter.next();
                views.add(tv);
            }
        }
        return views;
    }
    
    public int getViewNumber(TopView tv) {
        TopViewCollection col = getViewsForDPV((DesignPartView) tv.getDesignPartView());
        // -100 means the object has no view in tv's diagram, -1 means tv is not among them, and
        // otherwise the result is tv's zero-based position.
        if (col.isEmpty()) {
            return -100;
        }
        Iterator iter=col.iterator();
        for (int i = 0; iter.hasNext(); i++) {
            TopView item = (TopView)iter.next();
            if (item == tv) {
                return i;
            }
        }
        return -1;
    }
    
    public void removeViewSynonim(TopView tv) {
        removeTopView(tv);
    }

    //only a cached value
    public void resetViewNumbers(){
        for (Iterator it = allViews.iterator(); it.hasNext();) {
            TopViewCollection cur_views = (TopViewCollection)it.next();
            for (Iterator tvIt = cur_views.iterator(); tvIt.hasNext();) {
                TopView topView = (TopView)tvIt.next();
                topView.setViewNumber(getViewNumber(topView));
            }
        }
    }
    
    public int getTopViewsCount() {
        int i = 0;
        for (Iterator it = allViews.iterator(); it.hasNext();) {
            TopViewCollection views = (TopViewCollection)it.next();
            i += views.size();
        }
        return i;
    }
    
    /**
     * Unlike hasRepresentationInDPV, this scan adds no collection when the diagram has none.
     */
    public int getViewsCountForDPV(DesignPartView dpv) {
        for (Iterator it = allViews.iterator(); it.hasNext();) {
            TopViewCollection views = (TopViewCollection)it.next();
            if (views.getDPV() == dpv) {
                return views.size();
            }
        }
        return 0;
    }
    
    public boolean hasRepresentationInDPV(DesignPartView dpv) {
        // Through getViewsForDPV, a diagram with no views gets an empty collection registered
        // here.
        return getViewsForDPV(dpv).size() > 0;
    }
    
    public void addTopView(TopView tv) {
        getViewsForDPV((DesignPartView)tv.getDesignPartView()).add(tv);
        // The view is also registered as a listener of this object, so it receives the change
        // events fired here.
        addObjectListener(tv);
    }
    
    public TopView getFirstViewForDPV(DesignPartView dpv) {
        for (Iterator it = allViews.iterator(); it.hasNext();) {
            TopViewCollection views = (TopViewCollection)it.next();
            if (views.getDPV() == dpv) {
                if (views.size() > 0) {
                    return (TopView)views.get(0);
                }
                return null;
            }
        }
        return null;
    }
    
    public void removeTopView(TopView tv) {
        //It is ok to create and not used here
        TopViewCollection topViews = getViewsForDPV((DesignPartView) tv.getDesignPartView());
        topViews.remove(tv);
        // An emptied collection is removed, so that removing views does not leave empty entries in
        // allViews.
        if (topViews.size() == 0) {
            allViews.remove(topViews);
        }
        removeObjectListener(tv);
    }
    
    public List getIncomingLinks() {
        List links = new ArrayList();
        Link.Connection cons[] = getAllLinks();
        
        for (int i = 0; i < cons.length; i++) {
            // Incoming links are those whose connection on this object is not the source side.
            if (cons[i].isSource() == false) {
                links.add(cons[i].getLink());
            }
        }
        
        return links;
    }
    
    public List getOutgoingLinks() {
        List links = new ArrayList();
        Link.Connection cons[] = getAllLinks();
        
        for (int i = 0; i < cons.length; i++) {
            // The extra check on the link's source object keeps only links that really start at
            // this object.
            if (cons[i].isSource() && (cons[i].getLink().getSourceMDObject() == this)) {
                links.add(cons[i].getLink());
            }
        }
        
        return links;
    }

    /**
     * @param targetObject - the MD object to which the link should point
     * @return the first link whose target is given abstract md object
     */
    public Link getFirstLinkToTarget(AbstractMDObject targetObject ){
    	Iterator it = getOutgoingLinks().iterator();
    	while( it.hasNext() ){
    		Link link = (Link)it.next();
    		// Targets are compared by identity, and the first match in outgoing order is returned.
    		if( link.getTargetMDObject() == targetObject )
    			return link;
    	}
    	return null;
    }

    /**
     * @param targetObject - the MD object to which the link should point
     * @return a list of all links whose target is given abstract md object
     */
    public List getAllLinksToTarget(AbstractMDObject targetObject ){
    	List result = new ArrayList();
    	Iterator it = getOutgoingLinks().iterator();
    	while( it.hasNext() ){
    		Link link = (Link)it.next();
    		if( link.getTargetMDObject() == targetObject )
    			result.add( link );
    	}
    	return result;
    }

    /**
     * @param targetObject - the MD object to which the rollup association should point
     * @return a list of the rollup links of all links whose target is given abstract md object
     */
    public List getAllRollupLinksToTarget(AbstractMDObject targetObject ){
    	List result = new ArrayList();
    	Iterator it = getOutgoingLinks().iterator();
    	while( it.hasNext() ){
    		Link link = (Link)it.next();
    		// Links to the target that have no rollup link are skipped.
    		if( link.getTargetMDObject() == targetObject && link.getRollupLink() != null )
    			result.add( link.getRollupLink() );
    	}
    	return result;
    }
    
	public String getOracleLongName() {
		return oracleLongName;
	}

	public void setOracleLongName(String oracleLongName) {
		this.oracleLongName = oracleLongName;
	}

	public String getOraclePluralName() {
		return oraclePluralName;
	}

	public void setOraclePluralName(String oraclePluralName) {
		this.oraclePluralName = oraclePluralName;
	}

	public String getOracleShortName() {
		return oracleShortName;
	}

	public void setOracleShortName(String oracleShortName) {
		this.oracleShortName = oracleShortName;
	}

	public MultidimensionalDesign getMultidimensionalDesign() {
		return multidimensionalDesign;
	}
	
	public String getNameInOracleAW(){
		// Without a stored name the object's name is used with spaces turned into underscores and
		// upper-cased, so "Sales Region" gives "SALES_REGION"; a stored name is only upper-cased.
		if( "".equals( nameInOracleAW )) return this.getName().replaceAll(" ", "_").toUpperCase();
		return nameInOracleAW.toUpperCase();
	}

	public void setNameInOracleAW(String nameInOracleAW) {
		this.nameInOracleAW = nameInOracleAW;
	}

	

}
