/*
 * Models a directed data flow between a source and a destination process object in a data-flow
 * design, and keeps the flow's diagram views in step with those two ends. The ends sit in a
 * two-slot array indexed by SOURCE and DESTINATION. Each end registers the matching inner
 * Connection object with its process object. For each design-part view, a dpvInfo record caches
 * the flow's own view and the views of its two ends, and addTVFlow builds the flow view lazily
 * once both end views are known. When an end is set inside a DataFlowDesign, the flow places
 * synonyms on composite-process diagrams, links to a matching flow in the parent design, and draws
 * itself on every affected diagram.
 */
package oracle.dbtools.crest.model.design.process;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.editor.process.FlowPropertiesDialogEx;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.process.DPVTransformation;
import oracle.dbtools.crest.swingui.process.TVFlow;

public class Flow extends AbstractProcessObject implements ConnectionInterface {


	/**
	 * A zero-length array whose runtime type is Connection[], although it is declared as Object[].
	 */
	public static final Object [] CONNECTION_PROTO_ARRAY = new Connection[0];
	
	/**
	 * SOURCE and DESTINATION are the only valid indexes into PROCESS_OBJECTS and CONNECTIONS; any
	 * other value makes the array-based getters and setProcessObject throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int SOURCE = 0;
	public static final int DESTINATION = 1;
	
	/**
	 * Slot 0 holds the source and slot 1 the destination; isValid, the getters and the inner
	 * Connection classes read these slots rather than the source and destination fields below.
	 */
	private final AbstractProcessObject[] PROCESS_OBJECTS = new AbstractProcessObject[2];	
	/**
	 * Each end has one Connection, created with the flow and reused; setProcessObject adds and
	 * removes these same instances on endpoint objects, so their identity matters for removal.
	 */
	private final Connection [] CONNECTIONS = new Connection[]{new SourceConnection(), new DestinationConnection()};

	/**
	 * Only setSourceProcessObject and setTargetProcessObject mirror the array slots into these
	 * fields; a direct setProcessObject call leaves them unchanged. parent receives the flow found
	 * or created by createOrSetParentFlow.
	 */
	private AbstractProcessObject source;
	private AbstractProcessObject destination;
	private AbstractProcessObject parent;
	
	private Event event;
	private String systemObjective = "";
	private boolean logging = false;
	private boolean opCreate;
	private boolean opRead;
	private boolean opUpdate;
	private boolean opDelete;
	/**
	 * Holds this flow's own InfoStructure items; getInfoStructures returns this list only when
	 * neither end is a composite process.
	 */
	private List infoStructures = new ArrayList();
	
	// collection of current views
	Collection dpvCol = new ArrayList();
	
	/**
	 * Per-diagram record keyed by dpv: tv is the flow's own view in that diagram, and sourceTV and
	 * targetTV are the end views found in the same diagram; the flow listens to every end view it
	 * caches.
	 */
	public class dpvInfo
	{
		public AbstractDataFlowTV sourceTV;
		public AbstractDataFlowTV targetTV;
		public TopView tv;
		public DesignPartView dpv;

		dpvInfo() {}
	}
	
	/**
	 * Creates a new instance of Flow
	 * @param designPart
	 */
	public Flow(DesignPart designPart) {
		super(designPart);
	}
	
	/**
	 * Moves one end: the old object drops this end's Connection, the new one gains it, the slot is
	 * stored and RELATION_ENDPOINT_CHANGED fires. For example, moving the destination from A to B
	 * calls A.remove(CONNECTIONS[1]), then B.add(CONNECTIONS[1]), then sets slot 1 to B. A null
	 * processObj just detaches the end. Passing the current object returns early, so no event
	 * fires.
	 */
	public void setProcessObject(int type, AbstractProcessObject processObj){
		
		// nothing to do if the endpoint is unchanged
		if(PROCESS_OBJECTS[type] == processObj) return;
		
		if(PROCESS_OBJECTS[type]!=null){
			
			if(PROCESS_OBJECTS[SOURCE]!=PROCESS_OBJECTS[DESTINATION]){
			}
			// The old endpoint must lose this end's Connection before the slot is overwritten;
			// otherwise it would still list the flow as attached.
			PROCESS_OBJECTS[type].remove(CONNECTIONS[type]);
		}

		if(processObj!=null){
			processObj.add(CONNECTIONS[type]);
		}
		PROCESS_OBJECTS[type] = processObj;		
		fireChange(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED);
	}
	
	public AbstractProcessObject getProcessObject(int type){
		return PROCESS_OBJECTS[type];
	}
	
	public AbstractProcessObject getTargetProcessObject(){
		
		return getProcessObject(DESTINATION);
	}
	/**
	 * The order of steps matters: the slot and the mirrored field are updated first, then stale
	 * cached target views are dropped, and only then does addToAllDPVs run. As a result,
	 * getTargetTV resolves views of the new target instead of reusing views of the old one.
	 */
	public void setTargetProcessObject(AbstractProcessObject processObject){
		
		AbstractProcessObject currentTarget = getTargetProcessObject();
		setProcessObject(DESTINATION, processObject);
		setDestination(processObject);
		
		if(currentTarget != processObject && currentTarget != null){
			clearTargetTV();	
		}
		// As in the source setter, the synonym, parent-flow and view steps run only when the flow
		// lives in a DataFlowDesign.
		if(this.getDesignPart() instanceof DataFlowDesign){
			addSynonymToCompositeProcDiagram();
			createOrSetParentFlow();
			addToAllDPVs(null);
		}
	}

	public AbstractProcessObject getSourceProcessObject(){
		
		return getProcessObject(SOURCE);
	}
	
	/**
	 * This is the source-side twin of setTargetProcessObject, with the same step order and the
	 * same DataFlowDesign-only follow-up.
	 */
	public void setSourceProcessObject(AbstractProcessObject processObject){
		
		AbstractProcessObject currentSrc = getSourceProcessObject();
		setProcessObject(SOURCE, processObject);
		setSource(processObject);
		
		// Cached source views are cleared only when a previous source existed and actually
		// changed; setting the first source keeps any cache.
		if(currentSrc != processObject && currentSrc != null){
			clearSourceTV();	
		}		
		if(this.getDesignPart() instanceof DataFlowDesign){
			addSynonymToCompositeProcDiagram();
			createOrSetParentFlow();
			addToAllDPVs(null);
		}
	}
	
	/**
	 * Draws the flow on each diagram that shows an end, skipping exceptDPV. Diagrams showing the
	 * target are handled first, then those showing the source. A diagram is handled only when the
	 * flow has no view there yet and both end views can be found. When getSourceTV or getTargetTV
	 * newly caches an end view, it calls addTVFlow, which creates the flow view that getViewFor
	 * then returns for addConnection.
	 */
	public void addToAllDPVs(DesignPartView exceptDPV)
	{
		AbstractProcessObject po = getTargetProcessObject();
		if( getSourceProcessObject() != null && po != null)
		{
			Collection targetPOCol = getTargetProcessObject().getAffectedDPVs();
			Collection sourcePOCol = getSourceProcessObject().getAffectedDPVs();

			for(Iterator it = targetPOCol.iterator(); it.hasNext();)
			{
				DesignPartView dpv = (DesignPartView)it.next();
				if(dpv != exceptDPV)
				{
					if(getFirstViewForDPV(dpv) == null )
					{
						if(getTargetTV(dpv)!=null && getSourceTV(dpv)!=null)
						{
							TVFlow tv = (TVFlow)getViewFor(dpv);
							tv.addConnection();	
							// A diagram drawn in this loop is taken out of the source collection,
							// so the second loop does not handle it again.
							sourcePOCol.remove(dpv);
						}
					}						
				}
			}
			
			// This loop picks up diagrams that show the source but were not handled through the
			// target collection.
			for(Iterator it = sourcePOCol.iterator(); it.hasNext();)
			{
				DesignPartView dpv = (DesignPartView)it.next();
				if(dpv != exceptDPV)
				{
					if(getFirstViewForDPV(dpv) == null )
					{
						if(getSourceTV(dpv)!=null && getTargetTV(dpv)!=null)
						{
							TVFlow tv = (TVFlow)getViewFor(dpv);
							tv.addConnection();	
						}
					}			
				}
			}			
		}
	}	

	/**
	 * Detaches each existing flow view from its diagram's tree model and workspace, and sets tv to
	 * null. The dpvInfo records and their cached end views stay in dpvCol.
	 */
	public void removeAllViews()
	{
		for(Iterator it = dpvCol.iterator(); it.hasNext();)
		{
			dpvInfo di = (dpvInfo)it.next();
			if(di.dpv != null && di.tv != null)
			{
				di.dpv.unregisterFromTreemodel(di.tv);
				di.dpv.getWorkSpace().removeConnection(this);
				di.tv = null;
			}
		}
	}
	
	/**
	 * Same as getViewFor, including its side effect of adding an empty record for a diagram not
	 * seen before.
	 */
	public TopView getFirstViewForDPV(DesignPartView dpv)
	{
		return getViewFor(dpv);
	}
	
	/**
	 * Forgets the cached source view in every diagram and stops listening to it, so the next
	 * getSourceTV call looks it up again from the current source object. Flow views in di.tv are
	 * kept.
	 */
	public void clearSourceTV(){
		Iterator it = dpvCol.iterator();
		while(it.hasNext()){
			dpvInfo di = (dpvInfo)it.next();
			if(di.sourceTV != null)
				di.sourceTV.removeTopViewListener(this);
			di.sourceTV = null;
		}
	}
	
	public void clearTargetTV(){
		Iterator it = dpvCol.iterator();
		while(it.hasNext()){
			dpvInfo di = (dpvInfo)it.next();
			if(di.targetTV != null)
				di.targetTV.removeTopViewListener(this);
			di.targetTV = null;
		}
	}
	
	/**
	 * Finds the record by identity with a linear scan. On a miss it appends a fresh record, so
	 * even read-only lookups grow dpvCol by one entry for each distinct diagram, null included.
	 */
	public dpvInfo getDPVInfoFor(DesignPartView dpv)
	{
		for(Iterator it = dpvCol.iterator(); it.hasNext();)
		{
			dpvInfo di = (dpvInfo)it.next();
			if(di.dpv == dpv) return di;
		}	
		dpvInfo di = new dpvInfo();
		di.dpv = dpv;
		dpvCol.add(di);
		return di;
	}

	public TopView getViewFor(DesignPartView dpv) {
		return getDPVInfoFor(dpv).tv;
	}
	
	// search tv only if there's no one already
	public AbstractDataFlowTV getSourceTV(DesignPartView dpv) {
		// Uses the source object's first view in this diagram. When one is found, the flow starts
		// listening to it, so that changed() sees its removal, and tries to build the flow view.
		// Returns null if the source is unset or not shown in this diagram.
		dpvInfo di = getDPVInfoFor(dpv);
		if (di.sourceTV == null) {	
			if(getSourceProcessObject() != null) {
				di.sourceTV = (AbstractDataFlowTV) getSourceProcessObject().getFirstViewForDPV(dpv);
				if (di.sourceTV != null) {
					di.sourceTV.addTopViewListener(this);
					addTVFlow(di);
				}
			}
		}
		return di.sourceTV;
	}
	
	public AbstractDataFlowTV getTargetTV(DesignPartView dpv) {
		// This is the target-side twin of getSourceTV.
		dpvInfo di = getDPVInfoFor(dpv);
		if (di.targetTV == null) {	
			if(getTargetProcessObject() != null) {
				di.targetTV = (AbstractDataFlowTV) getTargetProcessObject().getFirstViewForDPV(dpv);
				if (di.targetTV != null) {
					di.targetTV.addTopViewListener(this);
					addTVFlow(di);
				}
			}
		}
		return di.targetTV;
	}	
	
	/**
	 * Builds a flow view only when none exists yet and both end views and the diagram are known.
	 * The diagram must be a DPVProcess or a DPVTransformation: any other type fails the cast on
	 * the else branch.
	 */
	public void addTVFlow(dpvInfo di)
	{
		if( di.tv==null &&  di.sourceTV!=null && di.targetTV!=null && di.dpv!=null)
		{
			TVFlow newTV;		
			if(di.dpv instanceof DPVProcess )	
			{
				DPVProcess dpvProc = (DPVProcess)di.dpv;
				newTV = (TVFlow)dpvProc.createViewSynonim(this);
			}
			else
			{	
				DPVTransformation dpvTrans = (DPVTransformation)di.dpv;
				newTV = (TVFlow)dpvTrans.createViewSynonim(this);
			}
			
			di.tv = newTV;
			// New views start at 100 by 100, and they are registered as object listeners so they
			// receive the flow's change events.
			newTV.setSize(new Dimension(100,100));
			addObjectListener(newTV);			
		}
	}

	/**
	 * Sets the source object from the view's model, which runs every step of
	 * setSourceProcessObject, and then installs this view as the cached source view for its own
	 * diagram. If a source view was already cached there, the drawn connection is removed before
	 * the swap and added again afterwards, so the edge reattaches to the new end view. A null tv
	 * does nothing.
	 */
	public void setSourceTV(AbstractDataFlowTV tv) {
		if(tv != null) {		
			setSourceProcessObject((AbstractProcessObject)tv.getModel());
			dpvInfo di = getDPVInfoFor(tv.getDesignPartView());
			boolean replace = false;
			// setSourceProcessObject may already have cleared or re-resolved this cache, so
			// sourceTV here reflects the state after that call.
			if(di.sourceTV != null) {
				replace=true;
				if( di.tv!=null) {
					((TVFlow)di.tv).removeConnection();
				}
				di.sourceTV.removeTopViewListener(this);
			} 
			di.sourceTV = tv;	
			di.sourceTV.addTopViewListener(this);	
			addTVFlow(di);	
			if(replace && di.tv!=null)
			{
				((TVFlow)di.tv).addConnection();
			}	
		}
	}
	/**
	 * This is the target-side twin of setSourceTV, with the same remove-swap-re-add sequence.
	 */
	public void setTargetTV(AbstractDataFlowTV tv) {
		if(tv != null) {		
			setTargetProcessObject((AbstractProcessObject)tv.getModel());
			dpvInfo di = getDPVInfoFor(tv.getDesignPartView());
			boolean replace = false;
			if(di.targetTV != null) {
				replace=true;
				if( di.tv!=null) {
					((TVFlow)di.tv).removeConnection();
				}
				di.targetTV.removeTopViewListener(this);
			} 
			di.targetTV = tv;		
			di.targetTV.addTopViewListener(this);	
			addTVFlow(di);	
			if(replace && di.tv!=null)
			{
				((TVFlow)di.tv).addConnection();
			}			
		}
	}	
	public void callRemoveListeners(){
		// Marks this flow as the affected object on the OBJECT_REMOVED event before firing it to
		// the flow's listeners.
		ObjectChangeEvent oce = ObjectChangeEvent.OBJECT_REMOVED;
		oce.setAffected(this);
		fireChange(oce);		
	}
	
	/**
	 * Check if the connections of a flow are valid.
	 * Valid - flow connective to a proc object at source and destination.
	 * Invalid - incomplete flow definition. 
	 * @return boolean true - if the flow object is valid
	 */
	public boolean isValid() {
		return getProcessObject(SOURCE)!= null && getProcessObject(DESTINATION) != null;
	}

	/**
	 * Returns the fixed Connection for an end; type must be SOURCE or DESTINATION.
	 */
	public Connection getConnection(int type) {
		return CONNECTIONS[type];
	}
	
	public Connection getSourceConnection() {
		return getConnection(SOURCE);
	}
	
	public Connection getTargetConnection() {
		return getConnection(DESTINATION);
	}

	public void setTopView(TopView tv) {
		addTopView(tv);
	}

	/**
	 * Returns the first non-null flow view in the order the diagram records were added, or null
	 * when the flow is drawn nowhere.
	 */
	public TopView getTopView() {
		Iterator it = dpvCol.iterator();
		while(it.hasNext())
		{
			dpvInfo di = (dpvInfo)it.next();
			if(di.tv != null) return di.tv;
		}
		return null;
	}

	/**
	 * Returns a new list of every non-null flow view across the diagram records.
	 */
	public List getAllViews() {
		List list = new ArrayList();
		Iterator it = dpvCol.iterator();
		while(it.hasNext())
		{
			dpvInfo di = (dpvInfo)it.next();
			if(di.tv != null) list.add(di.tv);
		}
		return list;	
	}

	public void addTopView(TopView tv) {
		// only one view per design part view is allowed
		dpvInfo di = getDPVInfoFor(tv.getDesignPartView());
		if(di.tv != null){
			// The existing view stays in place; the message comes from the localized Messages
			// bundle.
			throw new RuntimeException(Messages.getString("Flow.AssociationAlreadyexists")); //$NON-NLS-1$
		}
		di.tv = tv;		
	}

	/**
	 * If a view is registered for tv's diagram, the whole record is dropped, including its cached
	 * end views, and tv stops listening to the flow. The check is on di.tv being non-null, not on
	 * it being tv itself.
	 */
	public void removeTopView(TopView tv) {
		dpvInfo di = getDPVInfoFor(tv.getDesignPartView());
		if(di.tv != null){
			dpvCol.remove(di);
			removeObjectListener(tv);
		}
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	public static String TYPE_NAME="Flow"; //$NON-NLS-1$

	@Override
	public boolean isLeaf() {
		return true;
	}
	
	public boolean isDesignLevelAccessibleObject(){
		return true;
	}
	
	public String getIDPrefix(){
		return "FLOW"; //$NON-NLS-1$
	}

	public Event getEvent() {
		return event;
	}

	/**
	 * Links both sides: the old event is unlinked from the flow and the new one points back at it.
	 * The line-end attribute of the first flow view's edge is then set to 9 when an event is
	 * present and to 1 when it is not, and that edge is updated and repainted. Passing the current
	 * event changes nothing. The style step needs the flow to have a TVFlow view.
	 */
	public void setEvent(Event event) {		
		if(this.event != event)
		{
			if(this.event != null){
				this.event.setFlow(null);				
			}
			this.event = event;
			if(this.event != null){
				this.event.setFlow(this);				
			}
			if(this.event!=null)
			{
				DefaultEdge de = ((TVFlow)(getTopView())).getEdge();
				if(de!=null)
				{
					Map attrs = de.getAttributes();
					DiagramConstants.setLineEnd(attrs, 9);				
					de.setAttributes(attrs);								
					// Once the attributes are changed, the edge's view in the layout cache is
					// updated and the diagram repainted, so the new line end shows at once.
					EdgeView dv = (EdgeView)de.getDiagram().getDiagramLayoutCache().getMapping(de, false);
					dv.update();					
					dv.getDiagram().repaint();
				}				
			}			
			else{
				DefaultEdge de = ((TVFlow)(getTopView())).getEdge();
				if(de!=null)
				{
					Map attrs = de.getAttributes();
					DiagramConstants.setLineEnd(attrs, 1);				
					de.setAttributes(attrs);								
					EdgeView dv = (EdgeView)de.getDiagram().getDiagramLayoutCache().getMapping(de, false);
					dv.update();					
					dv.getDiagram().repaint();
				}				
			}
		}
		
	}
	
	
	/************ CRUD ******************************************/
	
	public boolean isOpCreate() {
		return opCreate;
	}
	public void setOpCreate(boolean opCreate) {
		this.opCreate = opCreate;
	}
	public boolean isOpDelete() {
		return opDelete;
	}
	public void setOpDelete(boolean opDelete) {
		this.opDelete = opDelete;
	}
	public boolean isOpRead() {
		// A flow whose source is an InfoStore reports read access whatever the flag holds, so
		// setOpRead(false) cannot turn it off for such a flow.
		return opRead || getSourceProcessObject() instanceof InfoStore;
	}
	public void setOpRead(boolean opRead) {
		this.opRead = opRead;
	}
	public boolean isOpUpdate() {
		return opUpdate;
	}
	public void setOpUpdate(boolean opUpdate) {
		this.opUpdate = opUpdate;
	}
	
	/************ System Objective **********************************/
	public String getSystemObjective() {
		return systemObjective;
	}
	public void setSystemObjective(String systemObjective) {
		this.systemObjective = systemObjective;
	}

	/************** Info Structures *********************************/
	
	// calculate if composit
	public List getInfoStructures() {
		// For a flow touching a composite process, the result is a new list gathered recursively
		// from the component flows, with duplicates kept and this flow's own list ignored. For
		// example, a flow into composite P whose two component flows each hold one structure
		// yields two items.
		List answer = new ArrayList();
		if(isConnecedTotCompositeProc()) {
			//if connect to composit Process, get info structures from component flows recursively   			
			Iterator it = getComponentFlows().iterator();
			while (it.hasNext()) {
				Flow f = (Flow) it.next();
				answer.addAll(f.getInfoStructures());
			}
			return answer;
		} else {
			return infoStructures;
		}
	}

	/**
	 * Changes only this flow's own list and allows duplicates; for a flow connected to a composite
	 * process, getInfoStructures does not show these items.
	 */
	public void addInfoStructure(InfoStructure is){
		infoStructures.add(is);
	}
	public void removeInfoStructure(InfoStructure is){
		infoStructures.remove(is);
	}
	
	/**
	 * Searches only the flow's own list and returns the first structure whose ID equals objectID,
	 * or null if none matches.
	 */
	public InfoStructure getInfoStructureByID(String objectID){
		
		Iterator iter = infoStructures.iterator();
		while(iter.hasNext())
		{			
			InfoStructure infoStructure = (InfoStructure)iter.next();	
			if(infoStructure.getObjectID().equals(objectID)){
				return infoStructure;
			}
		}
		return null;
	}
	
	/************** Destination / source ***************************/

	public AbstractProcessObject getDestination() {
		return destination;
	}
	public void setDestination(AbstractProcessObject destination) {
		this.destination = destination;
	}
	public AbstractProcessObject getParentObject() {
		return parent;
	}
	public void setParentObject(AbstractProcessObject parent) {
		this.parent = parent;
	}

	public AbstractProcessObject getSource() {
		return source;
	}
	public void setSource(AbstractProcessObject source) {
		this.source = source;
	}

	public boolean isLogging() {
		return logging;
	}
	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	// collect the external data of external agents and the data of info stores at both ends
	public List getExternalData() {
		// Items are appended in a fixed order: source agent data, target agent data, source store
		// data, target store data. No duplicates are removed, so the same store at both ends
		// contributes its data twice.
		List answer = new ArrayList();
		
		if (getSourceProcessObject() instanceof ExternalAgent) {
			answer.addAll(((ExternalAgent)getSourceProcessObject()).getExternalDatas());
		}
		if (getTargetProcessObject() instanceof ExternalAgent) {
			answer.addAll(((ExternalAgent)getTargetProcessObject()).getExternalDatas());
		}
		if (getSourceProcessObject() instanceof InfoStore) {
			answer.addAll(((InfoStore)getSourceProcessObject()).getDatas());
		}
		if (getTargetProcessObject() instanceof InfoStore) {
			answer.addAll(((InfoStore)getTargetProcessObject()).getDatas());
		}

		return answer;
	}
	/**************** Component flows ********************************/
	public List getComponentFlows() {
		// Each end that is a composite Process contributes its component flows for this flow,
		// source first; ends of any other kind contribute nothing.
		List answer = new ArrayList();
		
		if (getSourceProcessObject() instanceof Process) {
			Process source = (Process)getSourceProcessObject();
			if (source.isComposite()) {
				answer.addAll(source.getComponentFlowsFor(this));
			}
		}
		if (getTargetProcessObject() instanceof Process) {
			Process target = (Process)getTargetProcessObject();
			if (target.isComposite()) {
				answer.addAll(target.getComponentFlowsFor(this));
			}
		}
	
		return answer;		
	}
	/**
	 * Checks if a flow is balanced. T.i. if the component flows exist for all relational flows on the boundries of a process 
	 * @return
	 */
	public boolean isBalanced(){
		
		// Returns false as soon as a composite end has no component flows for this flow. Ends that
		// are not composite Processes are not checked, so a flow between two simple ends counts as
		// balanced.
		if (getSourceProcessObject() instanceof Process) {
			Process source = (Process)getSourceProcessObject();
			if (source.isComposite()) {
				if(source.getComponentFlowsFor(this).size() == 0) return false;
			}
		}
		if (getTargetProcessObject() instanceof Process) {
			Process target = (Process)getTargetProcessObject();
			if (target.isComposite()) {
				if(target.getComponentFlowsFor(this).size() == 0)  return false;
			}
		}
		return true;
	}
	
	// override to remove associated component flows
	public void remove(){
		
		//check if the flow is the last flow between the processes
		//if it is the last then we will delete the synonim from the proc defines the diag
		Collection flowsSocToTarget = new ArrayList();
		// The ends are captured before anything else, because the setProcessObject calls at the
		// end of remove() clear them.
		AbstractProcessObject source = getSourceProcessObject();
		AbstractProcessObject target = getTargetProcessObject();
		
		// Outside a DataFlowDesign the collection stays empty, so control falls to the else
		// branch, which only removes component flows.
		if(getDesignPart() instanceof DataFlowDesign){
		DataFlowDesign design = (DataFlowDesign)getDesignPart();
		flowsSocToTarget.addAll(design.getFlowsBetween(source, target));	
		flowsSocToTarget.addAll(design.getFlowsBetween(target, source));	
		}
		
		// A count of one means this flow is the only flow in either direction between the two
		// ends. In that case, besides removing component flows, the other end's synonym on each
		// composite end's diagram is removed if it no longer has connections.
		if(flowsSocToTarget.size()==1){
			Iterator it = getComponentFlows().iterator();
			while(it.hasNext()){
				((Flow)it.next()).remove();
			}
			
			if(source instanceof Process && ((Process)source).isComposite() && ((Process)source).getDiagram()!=null){
			AbstractDataFlowTV tv = (AbstractDataFlowTV)target.getFirstViewForDPV(((Process)source).getDiagram().getMainView());
			if(tv!=null && !tv.isConnected()){
				tv.remove(false);
			}
			}
			if(target instanceof Process && ((Process)target).isComposite() && ((Process)target).getDiagram()!=null){
			AbstractDataFlowTV tv = (AbstractDataFlowTV)source.getFirstViewForDPV(((Process)target).getDiagram().getMainView());
			if(tv!=null && !tv.isConnected()){
				((AbstractDataFlowTV)tv).remove(false);
			}
			}			
		}
		else{
		// remove all associated component flows.
			Iterator it = getComponentFlows().iterator();
			while(it.hasNext()){
				((Flow)it.next()).remove();
			}
		}
		// Base removal runs first; clearing destination and then source afterwards detaches both
		// Connections from their objects and fires two endpoint-changed events.
		super.remove();
		
		setProcessObject(DESTINATION, null);
		setProcessObject(SOURCE, null);
		
		
	}
	
	/**
	 * Reads the live destination slot on every call, so it follows later endpoint changes of the
	 * outer flow.
	 */
	public class DestinationConnection extends Connection {
		
		@Override
		public oracle.dbtools.crest.model.design.process.AbstractProcessObject getProcessObject() {
			return Flow.this.getProcessObject(DESTINATION);
		}
		
		@Override
		public String getDescriptor() {
			return "Destination"; //$NON-NLS-1$
		}

		@Override
		public boolean isSource() {
			return false;
		}
	}
	
	public class SourceConnection extends Connection {
		
		@Override
		public oracle.dbtools.crest.model.design.process.AbstractProcessObject getProcessObject() {
			return Flow.this.getProcessObject(SOURCE);
		}
		
		@Override
		public String getDescriptor() {
			return "Source"; //$NON-NLS-1$
		}

		@Override
		public boolean isSource() {
			return true;
		}
	}
	
	/**
	 * Holds per-end attributes: optionality, which starts as TRUE, and the nameOn label. toString
	 * joins the flow name and the descriptor with no separator, so a flow named F1 gives F1Source
	 * and F1Destination.
	 */
	public abstract class Connection {
		private Boolean optionality = Boolean.TRUE;
		private String nameOn = null;
		
		public Flow getFlow(){
			return Flow.this;
		}
		public abstract AbstractProcessObject getProcessObject();
		public abstract String getDescriptor();
		public abstract boolean isSource();
		public String toString(){
			return Flow.this.getName() + this.getDescriptor();
		}
		public boolean isOptional() {
			return optionality;
		}
		public void setOptional(boolean optional) {
			this.optionality = optional?Boolean.TRUE:Boolean.FALSE;
		}
		public Boolean getOptionality() {
			return optionality;
		}
		public void setOptionality(Boolean optionality) {
			// A null argument is stored as FALSE; together with the TRUE default and setOptional,
			// optionality is never null, so isOptional can unbox it.
			this.optionality = optionality == null?Boolean.FALSE:optionality;
		}
		public void setNameOn(String nameOn) {
			this.nameOn = nameOn;
		}
		 public TopView getTopView()
		 {
		 	return    Flow.this.getTopView();
		 }
		public String getNameOn() {
			return nameOn;
		}
	}
	@Override
	public void changed(TopView tv, ObjectChangeEvent oce) {
		if( oce.isType(ObjectChangeEvent.TOPVIEW_REMOVED))
		{	
			DesignPartView dpv = tv.getDesignPartView();
			//  remove view
			dpv.removeViewFor(this);	
			dpvInfo di = getDPVInfoFor(dpv);
			di.tv = null;
			if(di.sourceTV == tv)
				di.sourceTV = null;
			if(di.targetTV == tv)
				di.targetTV = null;		
			
			//if the view is removed from the flow's own design part, the flow is removed as well
			if(getDesignPart() == dpv.getDesignPart()){
				remove();
			}

		}
		
		
	}

    public void showPropertyDialog()
    {
		// Only one properties dialog is shown at a time; the new dialog is filled from this flow
		// before it is displayed.
		if(isDialogVisible())return;
        FlowPropertiesDialogEx pd = new FlowPropertiesDialogEx(getDesign().getAppView(), this);
        pd.initProperties(this);
        pd.show();
        return;
    }

    ////////////////////////////////////////////////////////////////
    // Add a synonym of the connected process object to the diagram of a composite process
    public void addSynonymToCompositeProcDiagram(){
    	
    	// Each end that is a composite Process with its own diagram must show the other end there.
    	// A non-Process end is added when it has no view in that diagram. A Process end is added
    	// only when neither it nor any ancestor process is already shown. Each new synonym then
    	// draws its flows through addTVFlows. Both ends need a view somewhere, and a flow from an
    	// object to itself adds nothing.
    	if(getSourceProcessObject()==null || getTargetProcessObject()==null) return;
    	
    	//Init the variables
    	AbstractProcessObject process1 = getSourceProcessObject();
    	AbstractProcessObject process2 = getTargetProcessObject();
    	
    	//just return if no views for the same
    	if(process1.getTopView()==null || process2.getTopView()==null) return;
    	 
    	//if one of the processes that is used in the flow is composite or has sub-child composite 
    	//add the synonim to the workspace on the diagram of the child item if it does not exists on the same
    	
    		//add to the first diagram if composite
    	DataFlowDesign dfDesignProc1 = null;
    	if(process1 instanceof Process){
    		dfDesignProc1 = ((Process)process1).getDiagram();
    	}
    	if(process1 instanceof Process && ((Process)process1).isComposite() && dfDesignProc1!=null){
    		DesignPartView dpvProc1 = dfDesignProc1.getMainView();
    		if(process2!=process1 && !(process2 instanceof Process)){
    			if(process2.getViewsCountForDPV(dpvProc1)==0)
    				((AbstractDataFlowTV)(process2.getTopView()).createViewSynonim(dpvProc1)).addTVFlows();
    		}
    		
    		// For example, if the other end Q has a parent R that is already shown on P's diagram,
    		// Q is not added, because R already represents it there.
    		if(process2!=process1 && process2 instanceof Process && !isParentProcessPresentedInDPV((Process)process2, (DPVProcess)dpvProc1)){
    	    	if(process2.getViewsCountForDPV(dpvProc1)==0)
    	    		((AbstractDataFlowTV)(process2.getTopView()).createViewSynonim(dpvProc1)).addTVFlows();
    		}
    	}
    	
    		//add to the second diagram if composite
        	DataFlowDesign dfDesignProc2 = null;
        	if(process2 instanceof Process){
        		dfDesignProc2 = ((Process)process2).getDiagram();
        	}
        	if(process2 instanceof Process && ((Process)process2).isComposite() && dfDesignProc2!=null){
        		DesignPartView dpvProc2 = dfDesignProc2.getMainView();
        		if(process2!=process1 && !(process1 instanceof Process)){
        			if(process1.getViewsCountForDPV(dpvProc2)==0)
        				((AbstractDataFlowTV)process1.getTopView().createViewSynonim(dpvProc2)).addTVFlows();
        		}
        		
        		if(process2!=process1 && process1 instanceof Process && !isParentProcessPresentedInDPV((Process)process1, (DPVProcess)dpvProc2)){
        	    	if(process1.getViewsCountForDPV(dpvProc2)==0)
        	    		((AbstractDataFlowTV)(process1.getTopView()).createViewSynonim(dpvProc2)).addTVFlows();
        		}
        	}
    	
    }
    
    /**
     * Walks up the getParentProcess chain and returns true at the first process that has a view in
     * dpvProc1; it returns false after the root process.
     */
    private boolean isParentProcessPresentedInDPV(Process process1, DPVProcess dpvProc1){
    	if(process1.getViewsCountForDPV(dpvProc1)>0) return true;
    	
    	Process parent = process1.getParentProcess();
    	if(parent!=null){
    		return isParentProcessPresentedInDPV(parent, dpvProc1);
    	}
    	
    	return false;
    }
    ///////////////////////////////////////////
    // get the parent flow(in parent DFD) and set, if not exist, then create one.
    // this will be called when create or move Flow.
    public void createOrSetParentFlow(){
	
	if(getSourceProcessObject()==null || getTargetProcessObject()==null) return;

	//Init the variables
	AbstractProcessObject process1 = getSourceProcessObject();
	AbstractProcessObject process2 = getTargetProcessObject();

	if(process1 instanceof Process && ((Process)process1).getDesignPart()==this.getDesignPart()){
	    	// org source/target are in same DFD
	    	if(process2!=process1 && (process2 instanceof InfoStore || process2 instanceof ExternalAgent || (process2 instanceof Process && ((Process)process2).getDesignPart()!=this.getDesignPart()))){
	    		// component flow
			Process procBelongsTo = ((DataFlowDesign)(getDesignPart())).getProcess();
			DataFlowDesign parent = ((DataFlowDesign)(getDesignPart())).getParentDataFlowdesign();	
			if(procBelongsTo!=null && parent!=null){
			Flow parentFlow = parent.getFirstFlowBetween(procBelongsTo, process2);
			if(parentFlow==null){
				DesignPartView dpvParent = parent.getMainView();
				TopView tv1 = procBelongsTo.getFirstViewForDPV(dpvParent);
	    			TopView tv2 = process2.getFirstViewForDPV(dpvParent);
				if(tv1!=null && tv2!=null){			
		    			parentFlow = parent.createFlow();		    			
		    			// For example, a flow named F1 in a diagram named Level1 produces a parent
		    			// flow named F1_Level1_Par.
		    			parentFlow.setName(this.getName()+"_"+this.getDesignPart().getName()+"_Par");	    			
		    			// These setters run the full endpoint logic on the new parent flow; when
		    			// it lives in a DataFlowDesign, this includes its own
		    			// createOrSetParentFlow, so links can climb several levels.
		    			parentFlow.setSourceTV((AbstractDataFlowTV)tv1);//procBelongsTo
					parentFlow.setTargetTV((AbstractDataFlowTV)tv2);//process2
		    			((TVFlow)(parentFlow.getTopView())).addConnection();
		    			this.setParentObject(parentFlow);
				}
			}
			else{
				this.setParentObject(parentFlow);
			}
			}
				
	    	}	
    }
    else if(process2 instanceof Process && ((Process)process2).getDesignPart()==this.getDesignPart()){
	 	// org source/target are in same DFD
		if(process2!=process1 && (process1 instanceof InfoStore || process1 instanceof ExternalAgent || (process1 instanceof Process && ((Process)process1).getDesignPart()!=this.getDesignPart()))){
	    		// component flow
			Process procBelongsTo = ((DataFlowDesign)(getDesignPart())).getProcess();
			// This mirrors the branch above with the target as the inner process, so the parent
			// flow runs from the outer source to the owning process and keeps the flow's
			// direction.
			DataFlowDesign parent = ((DataFlowDesign)(getDesignPart())).getParentDataFlowdesign();	
			if(procBelongsTo!=null && parent!=null){
			Flow parentFlow = parent.getFirstFlowBetween(process1, procBelongsTo);
			if(parentFlow==null){
				DesignPartView dpvParent = parent.getMainView();
				TopView tv1 = process1.getFirstViewForDPV(dpvParent);
	    			TopView tv2 = procBelongsTo.getFirstViewForDPV(dpvParent);
				if(tv1!=null && tv2!=null){			
		    			parentFlow = parent.createFlow();		    			
		    			parentFlow.setName(this.getName()+"_"+this.getDesignPart().getName()+"_Par");	    			
		    			parentFlow.setSourceTV((AbstractDataFlowTV)tv1);
					parentFlow.setTargetTV((AbstractDataFlowTV)tv2);
		    			((TVFlow)(parentFlow.getTopView())).addConnection();	
		    			this.setParentObject(parentFlow);
				}
			}
			else{
				this.setParentObject(parentFlow);
			}
			}
				
	    	}	    	    	

	}
	else if(process1 instanceof Process && ((Process)process1).getDesignPart()!=this.getDesignPart()){
	    	// Here the source is a process from another diagram and the target is an inner
	    	// process, so the parent flow runs from that outer process to the owning process.
	    	if(process2!=process1 && (process2 instanceof Process && ((Process)process2).getDesignPart()==this.getDesignPart())){
			Process procBelongsTo = ((DataFlowDesign)(getDesignPart())).getProcess();
			DataFlowDesign parent = ((DataFlowDesign)(getDesignPart())).getParentDataFlowdesign();	
			if(procBelongsTo!=null && parent!=null){
			Flow parentFlow = parent.getFirstFlowBetween(process1, procBelongsTo);
			if(parentFlow==null){
			DesignPartView dpvParent = parent.getMainView();
				TopView tv1 = process1.getFirstViewForDPV(dpvParent);
	    			TopView tv2 = procBelongsTo.getFirstViewForDPV(dpvParent);
				if(tv1!=null && tv2!=null){			
		    			parentFlow = parent.createFlow();		    			
		    			parentFlow.setName(this.getName()+"_"+this.getDesignPart().getName()+"_Par");	    			
		    			parentFlow.setSourceTV((AbstractDataFlowTV)tv1);
					parentFlow.setTargetTV((AbstractDataFlowTV)tv2);
		    			((TVFlow)(parentFlow.getTopView())).addConnection();		
		    			this.setParentObject(parentFlow);
				}
			}
			else{
				this.setParentObject(parentFlow);
			}
			}
	    	}
	    	else if(process2!=process1 && (process2 instanceof InfoStore || process2 instanceof ExternalAgent)){
	    	// component flow
			DataFlowDesign parent = ((DataFlowDesign)(getDesignPart())).getParentDataFlowdesign();
			TopView tvProp = process2.getFirstViewForDPV(((DataFlowDesign)(getDesignPart())).getMainView());
			if(parent!=null){
				DesignPartView dpvParent = parent.getMainView();
	    			AbstractDataFlowTV tv2 = (AbstractDataFlowTV)process2.getFirstViewForDPV(dpvParent);
				if(tv2==null){
					//create one
					tv2 = (AbstractDataFlowTV)(((DPVProcess)dpvParent).createViewSynonim(process2));
					
					// If the new synonym already has a cell view, its bounds go through that view;
					// otherwise they are set on the synonym directly.
					if(tv2.getCellView()!=null){
						tv2.getCellView().setNewBounds(new Rectangle(tvProp.getLocation(), new Dimension(tvProp.getBounds().width, tvProp.getBounds().height)));
					} 
					else{
						tv2.setBounds(new Rectangle(tvProp.getLocation(), new Dimension(tvProp.getBounds().width, tvProp.getBounds().height)));
					}
				}
					
				tv2.addTVFlows();
					
			}
			
	    	}
		
	}
	else if(process2 instanceof Process && ((Process)process2).getDesignPart()!=this.getDesignPart()){
	    	if(process2!=process1 && (process1 instanceof Process && ((Process)process1).getDesignPart()==this.getDesignPart())){
	    		// This mirrors the branch at the source side: the target process lies outside, so
	    		// the parent flow runs from the owning process to it.
	    		Process procBelongsTo = ((DataFlowDesign)(getDesignPart())).getProcess();
	    		DataFlowDesign parent = ((DataFlowDesign)(getDesignPart())).getParentDataFlowdesign();
			if(procBelongsTo!=null && parent!=null){
			Flow parentFlow = parent.getFirstFlowBetween(procBelongsTo, process2);
			if(parentFlow==null){
			DesignPartView dpvParent = parent.getMainView();
				TopView tv1 = procBelongsTo.getFirstViewForDPV(dpvParent);
	    			TopView tv2 = process2.getFirstViewForDPV(dpvParent);
				if(tv1!=null && tv2!=null){			
		    			parentFlow = parent.createFlow();		    			
		    			parentFlow.setName(this.getName()+"_"+this.getDesignPart().getName()+"_Par");	    			
		    			parentFlow.setSourceTV((AbstractDataFlowTV)tv1);
					parentFlow.setTargetTV((AbstractDataFlowTV)tv2);
		    			((TVFlow)(parentFlow.getTopView())).addConnection();	
					this.setParentObject(parentFlow);
				}
			}
			else{
				this.setParentObject(parentFlow);
			}
			}
	    	}
	    	else if(process2!=process1 && (process1 instanceof InfoStore || process1 instanceof ExternalAgent)){
	    	// component flow
			DataFlowDesign parent = ((DataFlowDesign)(getDesignPart())).getParentDataFlowdesign();
			// This mirrors the store or agent case with the store or agent at the source end; the
			// synonym copies the source's location and size from this diagram.
			TopView tvProp = process1.getFirstViewForDPV(((DataFlowDesign)(getDesignPart())).getMainView());
			if(parent!=null){
				DesignPartView dpvParent = parent.getMainView();
	    			AbstractDataFlowTV tv2 = (AbstractDataFlowTV)process1.getFirstViewForDPV(dpvParent);
				if(tv2==null){
					//create one
					tv2 = (AbstractDataFlowTV)(((DPVProcess)dpvParent).createViewSynonim(process1));					
					if(tv2.getCellView()!=null){
						tv2.getCellView().setNewBounds(new Rectangle(tvProp.getLocation(), new Dimension(tvProp.getBounds().width, tvProp.getBounds().height)));
					} 
					else{
						tv2.setBounds(new Rectangle(tvProp.getLocation(), new Dimension(tvProp.getBounds().width, tvProp.getBounds().height)));
					}
				}
					
				tv2.addTVFlows();					
			}			
	    	}		
	}
     }
	
	/**
	 * return all possible equivalented parent flows.
	 * @return List
	 */
	public List getPossibleParentFlows() {
		// Ends that are processes inside this diagram are replaced by the diagram's owning
		// process, and the parent diagram's flows between the two are returned in source-to-target
		// order. For example, a flow from inner P1 to store S in a diagram owned by P returns the
		// parent flows from P to S. Returns a new empty list when there is no parent diagram.
		DataFlowDesign parent = ((DataFlowDesign)(getDesignPart())).getParentDataFlowdesign();
		if (parent != null) {
			AbstractProcessObject src = this.getSourceProcessObject();
			AbstractProcessObject tar = this.getTargetProcessObject();
			
			if (src instanceof Process && (src.getDesignPart() == getDesignPart())) {
				src = ((DataFlowDesign)src.getDesignPart()).getProcess();
			}
			
			if (tar instanceof Process && (tar.getDesignPart() == getDesignPart())) {
				tar = ((DataFlowDesign)tar.getDesignPart()).getProcess();
			}
			
			return parent.getFlowsBetween(src, tar);
		}
		return new ArrayList();
	}
	
	public boolean isConnecedTotCompositeProc() {
		// Returns true when either end is a composite Process; getInfoStructures uses this to
		// choose between gathered and own structures.
		if (getSourceProcessObject() instanceof Process) {
			Process source = (Process)getSourceProcessObject();
			if (source.isComposite()) {
				return true;
			}
		}
		if (getTargetProcessObject() instanceof Process) {
			Process target = (Process)getTargetProcessObject();
			if (target.isComposite()) {
				return true;
			}
		}		
		return false;
	}
	
	public boolean isConnectedToInfoStore(){
		
		if(getSourceProcessObject() instanceof InfoStore){
			return true;
		}
		if(getTargetProcessObject() instanceof InfoStore){
			return true;
		}
		return false;
	}
	
	public boolean isConnectedToExternaAgent(){
		
		if(getSourceProcessObject() instanceof ExternalAgent){
			return true;
		}
		if(getTargetProcessObject() instanceof ExternalAgent){
			return true;
		}
		return false;
	}

	public void setSourceTopView(TopView sourceTV) {
		// The view is cast to AbstractDataFlowTV, so other TopView types throw ClassCastException.
		setSourceTV((AbstractDataFlowTV)sourceTV);
	}

	public void setTargetTopView(TopView targetTV) {
		setTargetTV((AbstractDataFlowTV)targetTV);
	}

	public TopView getSourceTopView(DesignPartView dpv){
		return getSourceTV(dpv);
	}
	
	public TopView getTargetTopView(DesignPartView dpv){
		return getTargetTV(dpv);
	}	
	
	public DesignObject getSourceObject(){
		return getSourceProcessObject();
	}
	
	public DesignObject getTargetObject(){
		return getTargetProcessObject();
	}	
	
	public void restoreTopView(TopView topView, TopView sourceTV, TopView targetTV) {
		// The diagram is asked to restore the view first. Listeners and cached end views are
		// reinstalled only if that call made topView this flow's view in the record. Both end
		// views must then be non-null AbstractDataFlowTV instances.
		topView.getDesignPartView().restoreTopview(topView, this);
		dpvInfo di = getDPVInfoFor(topView.getDesignPartView());
		if (di.tv == topView) {
			addObjectListener(topView);
			di.targetTV = (AbstractDataFlowTV) targetTV;
			di.targetTV.addTopViewListener(this);
			di.sourceTV = (AbstractDataFlowTV) sourceTV;
			di.sourceTV.addTopViewListener(this);
		}
		
	}

	public DesignObject getObject() {
		return this;
	}
	
	public String getStorageName() {
		try {
			// Builds the canonical path of flow/<objectID>.xml under the design part's storage
			// path, and returns null if canonicalisation throws IOException.
			return new File(getDesignPart().getStoragePath(), "flow/" + this.getObjectID() + ".xml").getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}
	
	

}
