package oracle.dbtools.crest.model.design.process;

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
import oracle.dbtools.crest.swingui.TopViewListener;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;
import oracle.dbtools.crest.swingui.process.TVFlow;

/**
 * Abstract class to provide default implementaions to make 
 * implementation of objects Process Models (including Data Flow Diagrams) easier 
 */
public abstract class AbstractProcessObject extends DesignObject {
	
	/**
	 * a collection of all top views where it is present
	 */
	Collection allViews = new ArrayList();
	
	/**
	 *The name which process object should use in a process model
	 */
	private String synonym = "";
	
	/**
	 * list of all connections it has 
	 */
	private List relationConnections = new ArrayList();

	/**
	 * default Constructor to create Process object
	 * @param designPart
	 */
	public AbstractProcessObject(DesignPart designPart) {
		super(designPart);
	}
	
	/**
	 * accessor method for a process object's synonym
	 * @return String
	 */
	public String getSynonym(){
		return synonym;
	}

	/**
	 * accessor method for a process object's synonym
	 * @param aSynonym
	 */
	public void setSynonym(String aSynonym){
		synonym = aSynonym;
	}
	

	/**
	 * Adds a connection object to {@code relationConnections}
	 * @param connection
	 */
	void add(Flow.Connection connection) {
		relationConnections.add(connection);
		// The shared event constant is mutated before firing, so listeners must read the affected
		// connection during the fire call, not later.
		ObjectChangeEvent.CONNECTION_ADDED.setAffected(connection);
		fireChange(ObjectChangeEvent.CONNECTION_ADDED);
	}	
	
	/**
	 * Removes a connection object from {@code relationConnections}
	 * @param connection
	 */
	void remove(Flow.Connection connection) {
		relationConnections.remove(connection);
		// Views of this object stop listening to the removed flow before listeners are told of the
		// removal.
		removeTVListenerFromAllViews(connection.getFlow());
		ObjectChangeEvent.CONNECTION_REMOVED.setAffected(connection);
		fireChange(ObjectChangeEvent.CONNECTION_REMOVED);
	}
	
	/**
	 * retrieved all connection objects of the AbstractProcessObject including incoming and outgoing flows
	 * @return Connection[]
	 */
	public Flow.Connection[] getAllFlows() {
		// The proto array only fixes the runtime type; a new array is returned each call, so
		// callers may not add connections through it.
		return (Flow.Connection[])relationConnections.toArray(Flow.CONNECTION_PROTO_ARRAY);
	}
	
	/**
	 * Retrieves list of all incoming connections into this process object
	 * @return List
	 */
	public List getIncomingFlows(){
		List incomingFlows = new ArrayList();
		Flow.Connection cons[] = getAllFlows();
		for (int i = 0; i < cons.length; i++)
			if (!cons[i].isSource())
				incomingFlows.add(cons[i].getFlow());
		return incomingFlows;
	}
	
	/**
	 * Retrieves list of all outgoing connections from this process object
	 * @return List
	 */
	public List getOutgoingFlows(){ 

		List outgoingFlows = new ArrayList();
		Flow.Connection cons[] = getAllFlows();
		for (int i = 0; i < cons.length; i++)
			if (cons[i].isSource() && cons[i].getFlow().getSourceProcessObject() == this)
				outgoingFlows.add(cons[i].getFlow());
		return outgoingFlows;
	}
	
	/**
	 * Retrieves list of all incoming flows from the given source process object
	 * @param sourceObject
	 * @return List
	 */
	public List getIncomingFlowsFrom(AbstractProcessObject sourceObject){
		List incomingFlows = new ArrayList();
		Flow.Connection cons[] = getAllFlows();
		for (int i = 0; i < cons.length; i++)
			if (!cons[i].isSource() && cons[i].getFlow().getSourceProcessObject() == sourceObject)
				incomingFlows.add(cons[i].getFlow());
		return incomingFlows;
	}
	
	/**
	 * Retrieves list of all outgoing flows to the given target process object
	 * @param targetObject
	 * @return List
	 */
	public List getOutgoingFlowsTo(AbstractProcessObject targetObject){
		List outgoingFlows = new ArrayList();
		Flow.Connection cons[] = getAllFlows();
		for (int i = 0; i < cons.length; i++)
			if (cons[i].isSource() && cons[i].getFlow().getTargetProcessObject() == targetObject)
				outgoingFlows.add(cons[i].getFlow());
		return outgoingFlows;
	}

	/**
	 * Retrieves the int representing the flows in and out of this process object 
	 * @return int
	 */
	public int getNumberOfFlows() {
		return relationConnections.size();
	}

	/**
	 * removes all flows connected to this object
	 */
	public void removeFlows() {
		// Walks backwards because each remove call takes the connection out of relationConnections
		// during the loop.
		for (int i = (relationConnections.size() - 1); i >= 0; i--) {
			Flow.Connection con = (Flow.Connection) relationConnections.get(i);
			Flow flow = con.getFlow();
			// The connection is removed at both ends, so the flow disappears from the source and
			// from the target object.
			flow.getSource().remove(con);
			flow.getTargetProcessObject().remove(con);
			
			// A flow with no view on any diagram is still detached; only its view removal is
			// skipped.
			TVFlow dataFlowTV = (TVFlow) flow.getTopView();
			if (dataFlowTV != null)
				dataFlowTV.remove();
		}
	}
	
	/**
	 * basic implementation: adds the view to the views of its DPV
	 * 
	 * @param view TopView
	 */
	@Override
	public void setTopView(TopView view)
	{
		addTopView(view);
	}
	
	/**
	 * basic implementation retrieving the first view of the first DPV
	 * 
	 * @return TopView
	 */
	@Override
	public TopView getTopView()
	{
		// Each entry of allViews is a TopViewCollection for one design part view, not a TopView.
		if(allViews.isEmpty()){
			return null;
		}
		TopViewCollection subset = (TopViewCollection)allViews.iterator().next();
		//does TVC contain any?
		if(subset.isEmpty()){
			return null;
		}
		
		// Returns the first view of the first collection, which depends on the order collections
		// were added.
		return (TopView) subset.iterator().next();
	}
	
	/**
	 * @param viewID
	 * @return TopView to match viewID passed in, otherwise the first top view
	 */
	public TopView getTopViewByID(String viewID) {
		TopView topViewID = null;
		//Go through set for comparison.
		for(Iterator it = allViews.iterator(); it.hasNext();){
			TopViewCollection topViewSet = (TopViewCollection)it.next();
			for(Iterator views = topViewSet.iterator(); views.hasNext();){
				topViewID = (TopView) views.next();
				// Throws a NullPointerException when viewID is null and at least one view exists.
				if (viewID.equalsIgnoreCase (topViewID.getViewID())){
					return topViewID;
				}
			}
		}
		// Falls back to the first view when no ID matches, so the result is null only when there
		// are no views.
		topViewID = getTopView();
		return topViewID;
	}

	/**
	 * @param dpv
	 * @param viewID
	 * @param viewNumber
	 * @return the view with the given ID, otherwise the view at the given index
	 */
	@Override
	public TopView getTopViewByID(DesignPartView dpv, String viewID, int viewNumber) {
		if (viewID != null) {
			// go to global id of top view and find topview with the same ID;
			// anyway, this query will be rare
			Collection allTopViews = getAllViews(dpv);
			Iterator it = allTopViews.iterator();
			while (it.hasNext()) {
				TopView aTopView = (TopView) it.next();
				if(viewID.equalsIgnoreCase(aTopView.getViewID())){
					return aTopView;
				}
			}
			// Index fallback: with views A, B, C and viewNumber 1, B is returned and its view
			// number is set to 1.
			int counter = 0;
			//We did not find the top view with set ID, get by index.
			for (it = allTopViews.iterator(); it.hasNext();){
				TopView aTopView = (TopView) it.next();
				if(viewNumber == counter){
					aTopView.setViewNumber(viewNumber);
					return aTopView;
				}
				counter++;
			}
		}
		// A null viewID always gives null, even when views exist.
		return null;
	}
	/**
	 * @param aTopView
	 * @return index of the view within its DPV, -100 if the DPV has no views, -1 if not found
	 */
	@Override
	public int getViewNumber(TopView aTopView) {
		int viewNumber = -100;
		int vno = 0;

		DesignPartView dpv = aTopView.getDesignPartView();
		// Calling this registers an empty collection for an unknown DPV as a side effect.
		TopViewCollection tvc = getViewsForDPV(dpv);
		if (tvc.isEmpty()) {
			return viewNumber;
		}
		viewNumber = -1;
		Iterator iter = tvc.iterator();

		while (iter.hasNext()) {
			TopView tv = (TopView) iter.next();
			if (tv == aTopView) {
				viewNumber = vno;
				break;
			}
			vno++;
		}

		return viewNumber;
	}

	/**
	 * for the given design part view retrieves the collection of synonym views
	 * 
	 * @return collection
	 */
	public Collection getViewSynonims(DesignPartView dpv)
	{
		TopViewCollection mainViews = getViewsForDPV(dpv);
		Collection synonims = new ArrayList();
		
		// The first view counts as the main view; only the second and later ones are synonyms.
		if (mainViews.size() > 1) {
			Iterator it = mainViews.iterator();
			it.next();//skip the first one
			for (;it.hasNext();)
				synonims.add(it.next());
		}		

		return synonims;
	}	
	
	public Collection getAllViews(DesignPartView dpv) {
		Collection topViews = new ArrayList();
		
		TopViewCollection topViewCollection = getViewsForDPV(dpv);
		//if collection contains any entries.
		if(topViewCollection.size() > 0){
			Iterator it = topViewCollection.iterator();
			while (it.hasNext()){
				topViews.add(it.next());
			}
		}

		return topViews;

	}
	
	public List getAllViews() {
		List all = new ArrayList();
		
		Iterator itAll = allViews.iterator();
		
		while (itAll.hasNext()) {
			TopViewCollection tvc = (TopViewCollection) itAll.next();
			all.addAll(tvc);
		}
		
		return all;
	}

	/**
	 * all views for current DPV
	 * @return collection of the views of the current DPV
	 */
	public Collection getAllViewsForCurrentDPV() {
		DesignPartView dpv = getDesign().getAppView().getCurrentDPV();
		Collection topViews = new ArrayList();
		
		TopViewCollection topViewCollection = getViewsForDPV(dpv);
		//if collection contains any entries.
		if(topViewCollection.size() > 0){
			Iterator it = topViewCollection.iterator();
			while (it.hasNext()){
				topViews.add(it.next());
			}
		}

		return topViews;
	}	
	
	/**
	 * Removes all flows, views and synonyms
	 */
	@Override
	public void remove() {
		// Flows go first so their views are removed while this object still has its views;
		// super.remove runs last.
		removeFlows();
		removeAllViews();
		super.remove();
	}

	/**
	 * Removes all views and synonyms throughout all DPVs from the scene (leaves the rest as it is)
	 */
	public void removeAllViews() {
			// Copies to an array because removeTopView drops emptied collections from allViews
			// during the loop.
			TopViewCollection[] tvc = (TopViewCollection[])allViews.toArray(new TopViewCollection[0]);
			for (int i = 0; i < tvc.length; i++) {
			DesignPartView dpv = tvc[i].getDPV();
			// Runs once per collection, before its views are unregistered.
			dpv.getWorkSpace().removeProcessObject(this);
			TopView tView[] = (TopView[]) tvc[i].toArray(new TopView[0]);
			for (int j = 0; j < tView.length; j++) {
				dpv.unregisterFromTreemodel(tView[j]);
				removeTopView(tView[j]);
			}
		}
	}

	/**
	 * @param tvListener
	 */
	public void removeTVListenerFromAllViews(TopViewListener tvListener) {
		TopViewCollection[] tvc = (TopViewCollection[])allViews.toArray(new TopViewCollection[0]);
		for (int i = 0; i < tvc.length; i++) {
		TopView tView[] = (TopView[]) tvc[i].toArray(new TopView[0]);
		for (int j = 0; j < tView.length; j++) {
			// Every view is cast to AbstractDataFlowTV; any other view type throws
			// ClassCastException.
			AbstractDataFlowTV dataFlowTV = (AbstractDataFlowTV) tView[j];
			dataFlowTV.removeTopViewListener(tvListener);
		}
		}
	}

	public TopView getAnotherView(TopView aTopView) {
		TopViewCollection mainViews = getViewsForDPV(aTopView.getDesignPartView());
		for(Iterator iter = mainViews.iterator(); iter.hasNext();){
			TopView aTopView2 = (TopView) iter.next();
			if(aTopView2 != aTopView){
				return aTopView2;
			}
		}
		return null;
	}

	@Override
	public void removeViewSynonim(TopView tv) {
		removeTopView(tv);
		
	}

	@Override
	public void resetViewNumbers()
	{
		Iterator all = allViews.iterator();
		while(all.hasNext()){
			TopViewCollection viewCollection = (TopViewCollection) all.next();
			Iterator views = viewCollection.iterator();
			while (views.hasNext()) {
				TopView tv = (TopView) views.next();
				// Each view gets its index within its own DPV collection.
				tv.setViewNumber(getViewNumber(tv));
			}
		}
	}

	@Override
	public int getTopViewsCount() {
		int size = 0;
		Iterator it = allViews.iterator();
		while(it.hasNext()){
			TopViewCollection tvc = (TopViewCollection) it.next();
			size += tvc.size();
		}
		return size;
	}

	/**
	 * @param dpv
	 * @return the first view of the given DPV or null
	 */
	@Override
	public TopView getFirstViewForDPV(DesignPartView dpv) {
			Iterator it = allViews.iterator();
			while(it.hasNext()){
				TopViewCollection tvc = (TopViewCollection) it.next();
			if (tvc.getDPV() == dpv) {
				if (tvc.size() > 0) {
					// Unlike getViewsForDPV, this lookup never creates a collection for an unknown
					// DPV.
					TopView topView = (TopView) tvc.get(0);
					return topView;
				} else {
					return null;
				}
			}
		}
		return null;
	}

	
	@Override
	public TopViewCollection getViewsForDPV(DesignPartView dpv) {
			Iterator it = allViews.iterator();
			while(it.hasNext()){
				TopViewCollection tvc = (TopViewCollection) it.next();
			if (tvc.getDPV() == dpv) {
				return tvc;
			}
		}
		// Lazily creates and registers an empty collection, so read-only lookups can grow
		// allViews.
		TopViewCollection tvcNew = new TopViewCollection();
		tvcNew.setDPV(dpv);
		allViews.add(tvcNew);
		return tvcNew;
	}

	@Override
	public int getViewsCountForDPV(DesignPartView dpv) {
		for (Iterator itAll = allViews.iterator(); itAll.hasNext();) {
			TopViewCollection tvc = (TopViewCollection) itAll.next();
			if (tvc.getDPV() == dpv) {
				return tvc.size();
			}
		}
		return 0;
	}

	public Collection getAffectedDPVs() {
		Collection affectedDPVs = new ArrayList();
		
		Iterator iter = allViews.iterator();
		while(iter.hasNext()){
			TopViewCollection collect = (TopViewCollection) iter.next();
			// Only DPVs that hold at least one view are listed, each once.
			if(!affectedDPVs.contains(collect.dpv)){
				if(collect.size() > 0){
					affectedDPVs.add(collect.dpv);
				}
			}
		}
		
		return affectedDPVs;
	}
	
	//Add the top view to collection implementation.
	public void addTopView(TopView tv) {
		DesignPartView dpv = tv.getDesignPartView();
		getViewsForDPV(dpv).add(tv);
		addObjectListener(tv);
	}

	public void removeTopView(TopView tv) {
			DesignPartView dpv = tv.getDesignPartView();
			// Looks up the collection, creating an empty one if needed, and drops it again once it
			// is empty.
			TopViewCollection tvCollection = getViewsForDPV(dpv);
			tvCollection.remove(tv);
			//below: if there are no more, drop the collection
			if (tvCollection.size() == 0) {
				allViews.remove(tvCollection);
			}
		
	    
		removeObjectListener(tv);
	}

}
