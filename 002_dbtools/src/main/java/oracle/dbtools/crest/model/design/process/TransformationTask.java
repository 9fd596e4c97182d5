package oracle.dbtools.crest.model.design.process;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNObjectHelper;
import oracle.dbtools.crest.model.IDGenerator;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.process.TranformationTaskPropertiesDialog;
import oracle.dbtools.crest.swingui.process.DPVTransformation;

public class TransformationTask extends DesignPart {

	public static final String OBJECT_TYPE_NAME = "TransformationTask";
	
	public static final String FLOW_SET_NAME = "Flows";
	public static final String NOTE_SET_NAME = "Notes";
	public static final String DIAGRAM_SET_NAME = "Diagrams";

	/**
	 * flag to indicate whether this design part is a top level context 
	 * of whether this part is a nested datat flow diagram design context
	 */
	private boolean topLevel = true;
	
	/**
	 * This is the reference to the parent process model
	 */
	private ProcessModel processModel;
	
	/**
	 * This is the main view object for this design.
	 * The main view is the view which has the transformations, flows and the parameters
	 * drawn on it for a given design context.
	 */
	protected DesignPartView mainView;
	
	/**
	 * This is the list of transformations drawn in this design context. The list
	 * should always be saved/restored in this object and must not be saved/restored
	 * with the flow set collection.
	 */
	private TransformationSet processSet;

	/**
	 * This is the list of flows drawn in this design context. The list
	 * should always be saved/restored in this object and must not be saved/restored
	 * with the transformation set collection.
	 */
	private TransformationFlowSet flowSet;
	
	/**
	 * This is the collection of agents which participate in this data flow context
	 */
	DesignObjectCollection agents;
	
	/**
	 * This is the collection of external processes which participate in this data flow context
	 */
	DesignObjectCollection extProcesses;

	/**
	 * This is the collection of Stores which participate in this data flow context
	 */
	DesignObjectCollection stores;

	/**
	 * a local ID generator
	 */
	private IDGenerator localIDGenerator;
	
	/**
	 * this is the cache consisting of all the local ID objects present
	 * in this data flow design context
	 */
	private Map localIDs = new TreeMap();
	
	/**
	 * This is the object for input params drawn in this design context.
	 * All input params are limited to only one instance of class InOutParams.
	 */
	private InOutParams inputParams;
	
	/**
	 * This is the object for output params drawn in this design context.
	 * All output params are limited to only one instance of class InOutParams.
	 */
	private InOutParams outputParams;
	
	/**
	 * This is the collection of input parameters for this transformation task
	 */
	private List inputParameters = new ArrayList();

	/**
	 * This is the collection of output parameters for this transformation task
	 */
	private List outputParameters = new ArrayList();
	
	/**
	 * This is the set of notes drawn on this View (for this design context)
	 */
	private NoteSet noteSet;

	/**
	 * This is the transformation package for this transformation task
	 */
	private TransformationPackage transformationPackage;
	
	/**
	 * The Process set to which this design part belongs to. 
	 */
	private Process process;
	
	/**
	 * This is the collection hold references to source InfoStore objects
	 */
	private List sources = new ArrayList();
	
	/**
	 * This is the collection hold references to target InfoStore objects
	 */
	private List targets = new ArrayList();

	/**
	 * this properties remembers the dirty state of the parent process model
	 * while importing a data flow design 
	 */
	private boolean pmDirty = false;
	
	/**
	 * Constructor
	 */
	public TransformationTask(ProcessModel pm, TransformationPackage tp) {
		super();
		
		setDesign(pm.getDesign());
		processModel = pm;
		transformationPackage = tp;
		
		// Creating a task marks both the process model and the package dirty, so a new task always
		// counts as an unsaved change.
		processModel.setDirty(true);
		tp.setDirty(true);
		
		// update the parent reference
		setParent(tp);
		
		// create the input, output parameters
		inputParams = new InOutParams(this, "Input");
		outputParams = new InOutParams(this, "Output");
		
		inputParams.setDesign(pm.getDesign());
		outputParams.setDesign(pm.getDesign());
		
		// assign these objectIDs for further use
		if (inputParams.getObjectID() != null)
			assignLocalID(inputParams);
		if (outputParams.getObjectID() != null)
			assignLocalID(outputParams);
	}
	
	/**
	 * 
	 * @return the parent data flow container for this data flow design context
	 */
	public ProcessModel getProcessModel() {
		return processModel;
	}

	/**
	 * Set the reference for the parent data flow container object
	 * @param newProcessModel
	 */
	public void setProcessModel(ProcessModel newProcessModel) {
		this.processModel = newProcessModel;
	}
		
	/**
	 * @see oracle.dbtools.crest.model.ModelObject#getAllTopLevelObjects()
	 */
	public Collection getAllTopLevelObjects() {
		Collection coll = new ArrayList();
		// get all top level objects
		getTransformationSet().addAllElementsTo(coll);
		getFlowSet().addAllElementsTo(coll);
		getNoteSet().addAllElementsTo(coll);
		getDiagramViewSet().addAllElementsTo(coll);
		
		return coll;
	}

	/**
	 * 
	 * @return the collection of data flow's drawn on this design context
	 */
	public TransformationFlowSet getFlowSet() {
		if (flowSet == null) {
			flowSet = new TransformationFlowSet(this);
			flowSet.setDesign(getDesign());
			flowSet.setName(Messages.getString("TransformationTask.Flows"));
			flowSet.setParent(this);
			flowSet.addSetListener(this);	
		}
		return flowSet;
	}
	
	/**
	 * 
	 * @return a collection for all information stores defined for the data flow design model
	 */
	public InfoStoreSet getInfoStoreSet() {
		return getDesign().getProcessModel().getInfoStoreSet();
	}
		
	/**
	 * 
	 * @return the collection pf process's drawn on this design context
	 */
	public TransformationSet getTransformationSet() {
		if (processSet == null) {
			processSet = new TransformationSet(this);
			processSet.setDesign(getDesign());
			processSet.setName(Messages.getString("TransformationTask.Transformations"));
			processSet.setParent(this);
			processSet.addSetListener(this);				
		}
		return processSet;
	}
	
	/**
	 * 
	 * @return the collection of notes drawn on this design context
	 */
	public NoteSet getNoteSet() {
		if (noteSet == null) {
			noteSet = new NoteSet(this);
			noteSet.setDesign(getDesign());
			noteSet.setName(Messages.getString("TransformationTask.Notes"));
			noteSet.setParent(this);
			noteSet.addSetListener(this);				
		}
		return noteSet;
	}

	/**
	 * 
	 * @return the collection of external data objects defined for the parent data flow design model
	 */
	public ExternalDataSet getExternalDataSet() {
		return getProcessModel().getExternalDataSet();
	}

	/**
	 * This is a concrete factory method which always creates Transformation objects and
	 * registers them with the design context collection.
	 * 
	 * @return new transformation object
	 */
	public Transformation createTransformation() {
		return createTransformation(null);
	}
	
	/**
	 * This is a concrete factory method which always creates Transformation objects with
	 * the input object ID and registers them with the design context collection.
	 * 
	 * @param objectID
	 * @return process object
	 */
	public Transformation createTransformation(String objectID) {
		return getTransformationSet().createTransformation(objectID);
	}

	/**
	 * This is a concrete factory method which always creates TransformationFlow objects and
	 * registers them with the design context collection.
	 * 
	 * @return new traformation flow object
	 */
	public TransformationFlow createFlow() {
		return getFlowSet().createFlow(null);
	}

	/**
	 * This is a concrete factory method which always creates TransformationFlow objects with
	 * the input object ID and registers them with the design context collection.
	 * 
	 * @param objectID
	 * @return new transformation flow object
	 */
	public Flow createFlow(String objectID) {
		return getFlowSet().createFlow(objectID);
	}

	/**
	 * This is a concrete factory method which always creates InfoStore objects and
	 * registers them with the information store collection.
	 * 
	 * @return new information store object
	 */
	public InfoStore createInfoStore() {
		return getInfoStoreSet().createInfoStore(null);
	}

	/**
	 * This is a concrete factory method which always creates ExternalData objects and
	 * registers them with the external data collection object.
	 * 
	 * @return new external data object
	 */
	public ExternalData createExternalData() {
		return getExternalDataSet().createExternalData(null);
	}

	/**
	 * This is a concrete factory method which always creates notes objects and
	 * registers them with the note collection.
	 * 
	 * @return new note object
	 */
	public Note createNote() {
		return getNoteSet().createNote(null);
	}	
	public Note recreateNote(String objectID) {
		return getNoteSet().createNote(objectID);
	}	

	/**
	 * This is overridden to propogate the dirty flag set on this object to the parent
	 * data flow for dirt propogation.
	 * @see DesignObject#setDirty(boolean)
	 */
	public void setDirty(boolean dirty) {
		// set for self
		super.setDirty(dirty);
		
		// if dirty, propogate to data flow
		if (dirty) {
			// Only a true value is passed up; clearing this task's flag never clears the process
			// model's flag, because other parts may still be unsaved.
			processModel.setDirty(dirty);
		}
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelObject#clearAll()
	 */
	public void clearAll() {
		// Flows are not cleared here, though they are part of the storable sets; stores and the
		// diagram set are cleared even though stores are not storable.
		getTransformationSet().removeAll();
		getNoteSet().removeAll();
		getStores().removeAll();
		getDiagramViewSet().removeAll();
		
		// reset the OID/OVID
		this.setRepositoryOID(null);
		this.setRepositoryOVID(null);
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelObject#getNumberOfChildren()
	 */
	public int getNumberOfChildren() {
		// Kept in step with getChild and getIndexForChild: index 0 transformations, 1 stores, 2
		// flows. Notes and agents are not exposed as tree children.
		return 3;
	}

	/**
	* @see oracle.dbtools.crest.model.ModelObject#getChild(int)
	*/
	public ModelObject getChild(int index) {
		switch (index) {
			case 0 : return getTransformationSet();
			case 1 : return getStores();
			case 2 : return getFlowSet();
		}
		
		return null;
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelObject#getIndexForChild(oracle.dbtools.crest.model.ModelObject)
	 */
	public int getIndexForChild(ModelObject obj) {
		if (obj == getTransformationSet())
			return 0;
		if (obj == getStores())
			return 1;
		if (obj == getFlowSet())
			return 2;

		return -1;
	}

	/**
	 * @return always null
	 * @see oracle.dbtools.crest.model.design.DesignPart#createDesignPartSubView(String)
	 */
	protected DesignPartView createDesignPartSubView(String title) {
		// a data flow view cannot have sub views inside
		return null;
	}

	/**
	 * @see oracle.dbtools.crest.model.design.DesignObject#getMainView()
	 */
	public DesignPartView getMainView() {
		if (mainView == null) {
			// create the main view
			mainView = new DPVTransformation(getDesign().getAppView(), this);
			
			// add the global parameter objects
			mainView.addViewFor(inputParams);
			mainView.addViewFor(outputParams);
			// View IDs come from the application-wide generator, not the local one used for
			// parameter objects.
			mainView.setDPVId(this.getDesign().getAppView().getIDGenerator().createNewID());
			
			// we need to set the location of the input/output parameter objects
			// use the settings from the referenced object
			TopView topView = outputParams.getTopView();
			if (topView != null) {
				if (topView.getCellView() != null) {
					// The output parameter object is placed at a fixed spot, 600,400, with size
					// 150x80; the input object keeps its position and only its size is set to
					// 150x80.
					topView.getCellView().setNewBounds(new Rectangle(600, 400, 150, 80));
				}
				else {
					topView.setLocation(600, 400);
				}
			}

			topView = inputParams.getTopView();
			if (topView != null && topView.getCellView() != null) {
				Rectangle r = topView.getCellView().getBounds().getBounds();
				topView.getCellView().setNewBounds(new Rectangle(r.x, r.y, 150, 80));
			}
			
		}

		return mainView;
	}

	/**
	 * @see oracle.dbtools.crest.model.StorableObject#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return OBJECT_TYPE_NAME;
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelIDObject#getIDPrefix()
	 */
	public String getIDPrefix() {
		return "TRTASK";
	}
	
	/**
	 * @see oracle.dbtools.crest.model.ModelObject#fireChange(oracle.dbtools.crest.model.ObjectChangeEvent)
	 */
	protected void fireChange(ObjectChangeEvent e) {
	}

	/**
	 * @see oracle.dbtools.crest.model.SetListener#changed(oracle.dbtools.crest.model.DesignObjectSet, oracle.dbtools.crest.model.SetEvent)
	 */
	public void changed(DesignObjectSet set, SetEvent event) {
		if (event == SetEvent.OBJECT_ADDED)
			fireAdded(event.getAffected());
		else if (event == SetEvent.OBJECT_REMOVED) {
			// check if this object is an external agent for any process
			if (process != null) {
				// Place holders are cleared only when a process is set; agents and stores are read
				// through the lazy getters, so they are created if they do not exist yet.
				getAgents().removePlaceHolderFor(event.getAffected());
				getStores().removePlaceHolderFor(event.getAffected());
			}
			
			fireRemoved(event.getAffected());
		}
	}

	/**
	 * @see oracle.dbtools.crest.model.design.DesignObject#isLeaf()
	 */
	public boolean isLeaf() {
		return false;
	}
	
	/**
	 * @see DesignPart#getStorableSets()
	 */
	public List getStorableSets() {
		// Only transformations, flows and notes are persisted through these sets; the input and
		// output parameter objects are kept through their own ID properties.
		List sets = new ArrayList();
		sets.add(getTransformationSet());
		sets.add(getFlowSet());
		sets.add(getNoteSet());
		return sets;
	}	
		
	/**
	 * @see oracle.dbtools.crest.model.design.DesignPart#doBeforeLoad()
	 */
	public void doBeforeLoad() {
		// remember the dirty state of the parent process model
		pmDirty = getProcessModel().isDirty();
	}
	
	
	/**
	 * @see oracle.dbtools.crest.model.design.DesignPart#doAfterLoad()
	 */
	public void doAfterLoad() {
		
		// create the subview background object association map
		createFilesMap();

		// now make the dirty state accordingly
		setLoaded(true);
		getMainDPVPlaceHolder().setDirty(false);
		getMainView().setDirty(false);
		setDirty(false);
		// Restores the process model's flag last, after setDirty(false) above, so loading by
		// itself never leaves the model marked as changed.
		getProcessModel().setDirty(pmDirty);
		setObjectListChanged(false);
		
		checkAndSetIDGenerator();
	}
	
	/**
	 * @see oracle.dbtools.crest.model.persistence.xml.XMLLoader#load()
	 */
	public void load() {
		// Same save-and-restore of the process model's dirty flag as doBeforeLoad and doAfterLoad,
		// but done within one call.
		boolean oldDirty = getProcessModel().isDirty();
		
		// initialize the reader
	    AbstractXMLReader reader =  getDesign().getAppView().getPersistenceManager().getDesignPartReader(this);
	    if (reader != null) {
	    	// Designs saved before format 3.2 locate this part by object ID; newer ones locate it
	    	// by path ID.
	    	if( getDesign().getLoadedVersion() < 3.2f ) {
	    		reader.recreateDesign(getObjectID(), this, false);
	      	} else {
	      		reader.recreateDesign(getPathIDString(), this, false);
	      	}
	    }
		
		// create the subview background object association map
		createFilesMap();

		// now make the dirty state accordingly
		setLoaded(true);
		getMainDPVPlaceHolder().setDirty(false);
		getMainView().setDirty(false);
		setDirty(false);
		getProcessModel().setDirty(oldDirty);
		checkAndSetIDGenerator();
	}
	
    public Process getProcess() {
		return process;
	}

	/**
	 * @param process set the process prop
	 */
	public void setProcess(Process process) {
		this.process = process;
		// update the parent of this object to the process
		setParent(process);
	}

	/**
	 * Top level indicates that this is the primary data flow
	 * diagram for this process
	 * @return
	 */
	public boolean isTopLevel() {
		return topLevel;
	}

	/**
	 * Sets whether this is a top level model or a sub data flow
	 * @param topLevel
	 */
	public void setTopLevel(boolean topLevel) {
		this.topLevel = topLevel;
	}

	/**
	 * @param processObject
	 * @return collection of flows connected to
	 * the input process object
	 */
	public Collection getFlowsForProcessObject(AbstractProcessObject processObject) {
		Collection coll = new ArrayList();
		Iterator iter = getFlowSet().iterator();
		while (iter.hasNext()) {
			Flow process = (Flow) iter.next();
			// Matches by identity on either end, so a flow that loops from an object back to
			// itself is added once.
			if ((processObject == process.getSourceProcessObject()) ||
				(processObject == process.getTargetProcessObject())) {
				coll.add(process);
			}
		}
		
		return coll;
	}
		
	/**
	 * Each Transformation/ExternalAgent/InfoStore is a local object registered in a
	 * data flow design context view.
	 * This generic method is used to create a link relation between the main context
	 * object and the referenced object (Transformation/ExternalAgent/InfoStore) so that if
	 * the referenced object is changed somewhere else, this object is also changed.
	 * This binding object has properties which are specific for this data flow
	 * design context.
	 * 
	 * @param view object present in this data flow context view
	 */
	public void registerLocalObject(TopView view) {
		DesignObject dobj = view.getModel();
		if (dobj != null) {
			// An object is registered at most once per collection; only ExternalAgent and
			// InfoStore models get place holders, and other types are ignored.
			if ((dobj instanceof ExternalAgent) && !getAgents().containsPlaceHolderFor(dobj))
				getAgents().add(new DesignObjectPlaceHolder(this, dobj));
			else {
				if ((dobj instanceof InfoStore) && !getStores().containsPlaceHolderFor(dobj))
					getStores().add(new DesignObjectPlaceHolder(this, dobj));
			}
		}
	}

	/**
	 * this method is used when an object is about to be removed from this
	 * data flow model. We remove the corresponding binding object which has the
	 * specific context sensitive properties of this object.
	 */
	public void unRegisterLocalObject(TopView view) {
		DesignObject dobj = view.getModel();
		if (dobj != null) {
			if (dobj instanceof ExternalAgent)
				getAgents().removePlaceHolderFor(dobj);
			else
				if (dobj instanceof InfoStore)
					getStores().removePlaceHolderFor(dobj);
		}
	}
	
	
	/**
	 * @return list of all Stores which have links connecting them in this data flow context
	 */
	public DesignObjectCollection getStores() {
		if (stores == null) {
			stores = new DesignObjectCollection();
			stores.setDesign(getDesign());
			stores.setName(Messages.getString("TransformationTask.UsedInformationStores"));
			stores.setParent(this);
			stores.setElementDescriptor(InfoStore.class);
		}
		return stores;
	}
		
	/**
	 * @return collection of external agents used in this data flow context
	 */
	public DesignObjectCollection getAgents() {
		if (agents == null) {
			agents = new DesignObjectCollection();
			agents.setDesign(getDesign());
			agents.setName(Messages.getString("TransformationTask.ProcessExternalAgents"));
			agents.setElementDescriptor(ExternalAgent.class);
			agents.setParent(this);
		}
		return agents;
	}

	/**
	 * @return the design part of the parent process (if one exists)
	 */
	public TransformationTask getParentDataFlowdesign() {
		if (process != null)		
			return (TransformationTask)process.getDesignPart();
		else
			return null;
	}
	
	/**
	 * @param source
	 * @param target
	 * @return first flow we find with the source/target end points
	 * matching the input endpoints
	 */
	public Flow getFirstFlowBetween(AbstractProcessObject source,
				                        AbstractProcessObject target) {
		Iterator iter = getFlowSet().iterator();
		while (iter.hasNext()) {
			Flow tflow = (Flow) iter.next();

			if ((tflow.getSourceProcessObject() == source) &&
				(tflow.getTargetProcessObject() == target))
				return tflow;
		}

		return null;
	}

	/**
	 * @param source 
	 * @param target
	 * @return collection of flows with the source/target end points
	 * matching the input endpoints in the order in which they are created
	 */
	public List getFlowsBetween(AbstractProcessObject source,
				                        AbstractProcessObject target) {
		List coll = new ArrayList();
		
		Iterator iter = getFlowSet().iterator();
		while (iter.hasNext()) {
			Flow tflow = (Flow) iter.next();

			if ((tflow.getSourceProcessObject() == source) &&
				(tflow.getTargetProcessObject() == target))
				coll.add(tflow);
		}
		
		return coll;
	}
	
	public boolean isEmpty() {
		return false;
	}

	/**
	 * @return get the transformation package for this transformation task
	 */
	public TransformationPackage getTransformationPackage() {
		return transformationPackage;
	}
	
	
	/**
	 * This method adds the parameter object related to the transformation
	 * task
	 * 
	 * @param paramObj new parameter object added as input
	 */
	public void addInputParam(ParameterObject paramObj) {
		assignLocalID(paramObj);
		inputParameters.add(paramObj);
	}
	
	/**
	 * This method adds the parameter object related to the transformation
	 * task
	 * 
	 * @param paramObj new parameter object added as output
	 */
	public void addOutputParam(ParameterObject paramObj) {
		assignLocalID(paramObj);
		outputParameters.add(paramObj);
	}
	
	/**
	 * This helper method can be used to create a parameter object and
	 * assign it the input ID, name and data type names and add that to
	 * the input parameter list.
	 * 
	 * @param paramObjectID
	 * @param paramName
	 * @param paramLDatatypeName
	 */
	public void addInputParam(String paramObjectID, String paramName, String paramLDatatypeName) {
		// Unlike addInputParam(ParameterObject), this skips assignLocalID, so the given ID is not
		// cached and a null ID stays null.
		ParameterObject pobj = new ParameterObject(this);
		pobj.setLogicalDatatype(getDesign()
				.getLogicalDatatypeSet()
				.getLogTypeByName(paramLDatatypeName));
		pobj.setName(paramName);
		pobj.setObjectID(paramObjectID);
			
		inputParameters.add(pobj);
	}

	/**
	 * This helper method can be used to create a parameter object and
	 * assign it the input ID, name and data type names and add that to
	 * the output parameter list.
	 * 
	 * @param paramObjectID
	 * @param paramName
	 * @param paramLDatatypeName
	 */
	public void addOutputParam(String paramObjectID, String paramName, String paramLDatatypeName) {
		ParameterObject pobj = new ParameterObject(this);
		pobj.setLogicalDatatype(getDesign()
				.getLogicalDatatypeSet()
				.getLogTypeByName(paramLDatatypeName));
		pobj.setName(paramName);
		pobj.setObjectID(paramObjectID);
			
		outputParameters.add(pobj);
	}
	
	/**
	 * This method assigns a local object ID to the input model object
	 * and caches it in the caching hashtable
	 * 
	 * @param mobj
	 */
	protected void assignLocalID(ModelIDObject mobj) {
		String objectID = mobj.getObjectID();
		if (objectID == null) {
			// Draws new IDs until one is not already cached, so a generated ID never overwrites an
			// object registered under an explicit ID.
			do  {
				objectID = getLocalIDGenerator().createNewID();
			} while (localIDs.containsKey(objectID));
			localIDs.put(objectID, mobj);
			mobj.setObjectID(objectID);
		}
		else
			localIDs.put(objectID, mobj);
	}
	
	/**
	 * This method assigns an ID in the old format to the objects
	 * loaded during project import.
	 * 
	 * @param mobj
	 */
	protected void assignOldLocalID(ModelIDObject mobj) {
		// objectID is always null here, so the else branch never runs and every call generates a
		// fresh ID built from this task's ID, "#" and the object's prefix.
		String objectID = null;
		if (objectID == null) {
			do  {
				objectID = getLocalIDGenerator().createNewID(
								getObjectID(), 
								"#", 
								mobj.getIDPrefix());
								
			} while (localIDs.containsKey(objectID));
			localIDs.put(objectID, mobj);
			mobj.setObjectID(objectID);
		}
		else
			localIDs.put(objectID, mobj);
	}
	
	/**
	 * @return the local id generator
	 */
	public IDGenerator getLocalIDGenerator() {
		// make sure we create the local ID generator first
		if (localIDGenerator == null) {
			localIDGenerator = new IDGenerator();
			// Local IDs are drawn from this generator's own range, kept apart from the
			// application-wide generator used for view IDs.
			localIDGenerator.initializeWith(10000L, 3000000L);
		}
		
		return localIDGenerator;
	}

	/**
	 * @return the input parameter collection for this transformation task
	 */
	public List getInputParameters() {
		return inputParameters;
	}
	
	/**
	 * @return the output parameter collection for this transformation task
	 */
	public List getOutputParameters() {
		return outputParameters;
	}
	
	/**
	 * we override this method to control the local ID for input output objects
	 */
	public void setObjectID(String objectID) {
		super.setObjectID(objectID);
		
		// Re-registers both parameter objects after this task gets its ID; objects that already
		// have IDs keep them and are only cached again.
		assignLocalID(inputParams);
		assignLocalID(outputParams);
	}
	
	/**
	 * @return this is the input parameter source/target object
	 */
	public InOutParams getInputParamsObject() {
		return inputParams;
	}

	/**
	 * @return this is the output parameter source/target object
	 */
	public InOutParams getOutputParamsObject() {
		return outputParams;
	}
	
	/**
	 * This is a convenience method to avoid casting at the client level
	 *
	 * @param objectID
	 * @return
	 */
	public InOutParams getInOutParamsObjectById(String objectID) {
		// Compared ignoring case; throws if either parameter object has no ID yet.
		if (getInputParamsObject().getObjectID().equalsIgnoreCase(objectID))
			return getInputParamsObject();
		if (getOutputParamsObject().getObjectID().equalsIgnoreCase(objectID))
			return getOutputParamsObject();
		
		return null;
	}
	
	/**
	 * @param objectID
	 * @return the parameter object matching the parameter object ID
	 */
	public ParameterObject getParameterObjectById(String objectID) {
		Iterator iter = null;
		
		// traverse input params
		iter = inputParameters.iterator();
		while (iter.hasNext()) {
			ParameterObject pobj = (ParameterObject) iter.next();
			// The input list is searched before the output list, so if an ID appears in both, the
			// input parameter wins; a parameter without an ID throws here.
			if (pobj.getObjectID().equalsIgnoreCase(objectID))
				return pobj;
		}
		
		// traverse output params
		iter = outputParameters.iterator();
		while (iter.hasNext()) {
			ParameterObject pobj = (ParameterObject) iter.next();
			if (pobj.getObjectID().equalsIgnoreCase(objectID))
				return pobj;
		}

		return null;
	}

	/**
	 * @return the sources
	 */
	public List getSources() {
		return sources;
	}

	/**
	 * @param source the source to add
	 */
	public void addSource(InfoStore source) {
		sources.add(source);
	}
	
	/**
	 * @param source the source to remove
	 */
	public void removeSource(InfoStore source) {
		sources.remove(source);
	}

	/**
	 * removes all sources
	 */
	public void removeAllSources() {
		sources.clear();
	}

	/**
	 * @return the targets
	 */
	public List getTargets() {
		return targets;
	}

	/**
	 * @param target the target to add
	 */
	public void addTarget(InfoStore target) {
		targets.add(target);
	}
	
	/**
	 * @param target the target to remove
	 */
	public void removeTarget(InfoStore target) {
		targets.remove(target);
	}

	/**
	 * removes all targets
	 */
	public void removeAllTargets() {
		this.targets.clear();
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelObject#showPropertyDialog()
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			TranformationTaskPropertiesDialog dlg = new TranformationTaskPropertiesDialog(getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.showDialog();
		}
	}
	
	/**
	 * This method should be called to update fonts and colors on this 
	 * data flow design part only.
	 *
	 * @param reset
	 */
	public void updateFontsAndColors(boolean reset) {
		Iterator iter = null;
		
		iter = getTransformationSet().iterator();
		while (iter.hasNext()) {
			EditableFonts elem = (EditableFonts) iter.next();
			elem.resetFontsAndColors(reset);
		}

		iter = getNoteSet().iterator();
		while (iter.hasNext()) {
			EditableFonts elem = (EditableFonts) iter.next();
			elem.resetFontsAndColors(reset);
		}
		
		getInputParamsObject().resetFontsAndColors(reset);
		getOutputParamsObject().resetFontsAndColors(reset);

		iter = getFlowSet().iterator();
		while (iter.hasNext()) {
			DesignObject elem = (DesignObject) iter.next();
			
			// A reset clears the flow color and sets the default-color flag; otherwise an unset
			// color is filled with the view's default line color, which needs a top view.
			if (reset)
				elem.setBackgroundColor(null);
			else if (elem.getBackgroundColor() == null)
				elem.setBackgroundColor(elem.getTopView().getDefaultLineColor());
			
			elem.setUseDefaultColor(reset);
		}

		iter = getLabelSet().iterator();
		while (iter.hasNext()) {
			EditableFonts elem = (EditableFonts) iter.next();
			elem.resetFontsAndColors(reset);
		}
	}
	
	/**
	 *
	 * @see oracle.dbtools.crest.model.design.DesignPart#setMainViewVisible(boolean)
	 */
	public void setMainViewVisible(boolean mainViewVisible) {
		
		super.setMainViewVisible(mainViewVisible);
		
		// The package is marked dirty only outside of loading, so restoring visibility while a
		// file loads does not count as a user change.
		if(!ApplicationView.loading) {
			// mark the transformation package component dirty
			getTransformationPackage().setDirty(true);
		}
	}
	
	/**
	 *
	 * @see oracle.dbtools.crest.model.design.DesignPart#setMainViewVisible(boolean) with dialog for cancelling
	 */
	public void setMainViewVisible(boolean mainViewVisible, ProgressDialog  dlg) {
		super.setMainViewVisible(mainViewVisible, dlg);
		
		// check if we are loading
		if(!ApplicationView.loading) {
			// mark the transformation package component dirty
			getTransformationPackage().setDirty(true);
		}
	}

	/**
	 * loop through and assign old IDs to the local objects present in 
	 * this container.
	 */
	public void assignOldLocalIDs() {
		assignOldLocalID(inputParams);
		assignOldLocalID(outputParams);
	}
	
	/**
	 * @see DesignPart#createTypeOrder()
	 */
	protected List createTypeOrder() {
		// Types are listed in the order transformations, flows, notes, then views, so flows come
		// after the objects they connect.
		List typeOrder = new ArrayList();
		
		// put the transformations
		typeOrder.add("Transformation");
		// next come the flows
		typeOrder.add(TransformationFlow.TYPE_NAME);
		// the next come the notes
		typeOrder.add("Note");
		typeOrder.add("MainView");
		typeOrder.add("SubView");

		return typeOrder;
	}
	
	/**
	 * @see DesignPart#getPathID()
	 */
	public int getPathID() {
		// Zero means not yet assigned; the first call takes the next index from the package's task
		// set and keeps it, so later calls return the same value.
		if (pathID == 0)
			pathID = getTransformationPackage().getTransformationTaskSet().nextIndex();
		return pathID;
	}
	
	/**
	 * @see DesignPart#getStoragePath()
	 */
	public String getStoragePath() {
		String projName = getTransformationPackage().getStoragePath();
		if (projName != null && projName.length() > 0) {
			try {
				// Storage is "<package path>/tt/<objectID>"; the XML file in getStorageName sits
				// beside it as "<objectID>.xml". Returns null when the package has no path or the
				// path cannot be made canonical.
				return (new File(projName, 
								 "tt" + "/" +
								 getObjectID())).getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
		}
		
		return null;
	}

	/**
	 * @see DesignPart#getStorageName()
	 */
	public String getStorageName() {
		String projName = getTransformationPackage().getStoragePath();
		
		if (projName != null && projName.length() > 0) {
			try {
				return (new File(projName, 
						 		"tt" + "/" +
						 		getObjectID() + ".xml")).getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * @see DesignPart#createObject(String, String, String)
	 */
	public StorableObject createObject(String type, String objectID, String name) {
		
		DesignObject dobj = null;
		
		if ("Transformation".equalsIgnoreCase(type))
			dobj = getTransformationSet().createTransformation(objectID);
		else if (TransformationFlow.TYPE_NAME.equalsIgnoreCase(type))
			dobj = getFlowSet().createFlow(objectID);
		else if ("Note".equalsIgnoreCase(type))
			dobj = getNoteSet().createNote(objectID);
		
		// A null or empty name leaves the name set at creation; an unknown type returns null.
		if (dobj != null && name != null && name.length() > 0)
			dobj.setName(name);
			
		return dobj;
	}
	
	/**
	 * @see DesignPart#getFolderToTypeMap()
	 */
	public Map getFolderToTypeMap() {
		if (f2tMap == null) {
			// A LinkedHashMap keeps the folder order process, flow, note, the same order as
			// createTypeOrder.
			f2tMap = new LinkedHashMap();
			
			f2tMap.put("process", "Transformation");
			f2tMap.put("flow", TransformationFlow.TYPE_NAME);
			f2tMap.put("note", "Note");

		}
		return f2tMap;
	}
	
	/**
	 * @see oracle.dbtools.crest.model.StorableObject#translateIdToObject(String, String)
	 */
	public Object translateIdToObject(String propertyName, String objectID) {
		// first check if the ID is a global object ID
		DesignObject dobj = getDesign().getDesignObject(objectID);
		if (dobj != null)
			return dobj;

		// process the property now
		
		// first see if this is a parent process model reference
		if ("processModel".equalsIgnoreCase(propertyName)) {
			ProcessModel dfdm = getDesign().getProcessModel();
			if (dfdm.getObjectID().equals(objectID))
				return dfdm;
		}
		
		else if ("sourceProcessObject".equalsIgnoreCase(propertyName) ||
				 "targetProcessObject".equalsIgnoreCase(propertyName))  {
			// next see if the property refers to the input/output parameter object
			dobj = getInOutParamsObjectById(objectID);
		}
		
		if (dobj != null)
			return dobj;
		else
			return super.translateIdToObject(propertyName, objectID);
	}
	
	/**
	 * @return the object ID of the input parameter object
	 */
	public String getInputParObjectID() {
		return getInputParamsObject().getObjectID();
	}

	/**
	 * @param objectID the object ID of the input parameter object
	 */
	public void setInputParObjectID(String objectID) {
		getInputParamsObject().setObjectID(objectID);
	}

	/**
	 * @return the object ID of the output parameter object
	 */
	public String getOutputParObjectID() {
		return getOutputParamsObject().getObjectID();
	}

	/**
	 * @param objectID the object ID of the output parameter object
	 */
	public void setOutputParObjectID(String objectID) {
		getOutputParamsObject().setObjectID(objectID);
	}

	public static void initObjectDetails(Design design, File f, String folder,
			StorableObjectStatusHelper sosHelper, String fileHandle, String objectId) {
		sosHelper.designPartClass = TransformationTask.class;
		sosHelper.designPart = findTransformationTask(design, fileHandle);
		SVNObjectHelper svnObjectHelper = SVNObjectHelper.getSVNObjectHelperFor(design,fileHandle);
		if (svnObjectHelper != null) {
			SVNObjectHelper parentSVNObjectHelper = SVNObjectHelper.getSVNObjectHelperFor(design,svnObjectHelper.parentID);
			// Walks up the parent chain of version-control helpers and inserts each ancestor at
			// the front of the tree path, so the finished path reads from the outermost container
			// down to this task.
			while (parentSVNObjectHelper != null) {
				try {
					Class candidateClass = Class.forName(parentSVNObjectHelper.className);
					// isAssignableFrom is tested on the candidate, so a superclass of
					// TransformationPackage also matches here; order matters because the first
					// matching branch wins.
					if (candidateClass.isAssignableFrom(TransformationPackage.class)) {
						sosHelper.treePath.add(0,new TreePathHelper(parentSVNObjectHelper.propName,new File(parentSVNObjectHelper.fileName),candidateClass));
						// Inserted after the package entry but at index 0, so the package-set
						// folder (the parent directory of the package file) ends up above the
						// package itself.
						sosHelper.treePath.add(0,new TreePathHelper(ProcessModel.getTransformationPackageSetName(),new File(parentSVNObjectHelper.fileName).getParentFile(),candidateClass));
					} else if (candidateClass.isAssignableFrom(TransformationTask.class)) {
						sosHelper.treePath.add(0,new TreePathHelper(parentSVNObjectHelper.propName,new File(parentSVNObjectHelper.fileName),candidateClass));
					} else if (candidateClass.isAssignableFrom(ProcessModel.class)) {
						sosHelper.treePath.add(0,new TreePathHelper("Process Model",new File(design.getProcessModel().getStorageName()),candidateClass));
					}
				} catch (ClassNotFoundException e) {
					// ignore
				}
				// Advancing follows the try, so a helper whose class name cannot be resolved is
				// skipped and the loop moves on to its parent.
				parentSVNObjectHelper = SVNObjectHelper.getSVNObjectHelperFor(design,parentSVNObjectHelper.parentID);
			}
		}
		// Folder names are compared ignoring case and match the folder-to-type map plus "tt" for
		// the task itself and "subviews" for diagrams; an unknown folder leaves the class and type
		// unset.
		if ("tt".equalsIgnoreCase(folder)) {
			sosHelper.objectClass = TransformationTask.class;
			sosHelper.objectType = TransformationTask.OBJECT_TYPE_NAME;
			sosHelper.objectSet = null;
			if (sosHelper.designPart != null) {
				sosHelper.objectSet = ((TransformationTask) sosHelper.designPart)
					.getTransformationPackage().getTransformationTaskSet();
				sosHelper.storableObject = ((TransformationTask) sosHelper.designPart)
						.getTransformationPackage().getTransformationTaskSet().getObjectByID(fileHandle);
			}
		} else if ("process".equalsIgnoreCase(folder)) {
			sosHelper.objectClass = Transformation.class;
			sosHelper.objectType = "Transformation";
			sosHelper.treePath.add(new TreePathHelper(Messages.getString("TransformationTask.Transformations"), f.getParentFile(), ProcessSet.class));
			// For the "process" folder the design part is looked up again by objectId rather than
			// by the file handle, replacing the value found above.
			sosHelper.designPart = findTransformationTask(design, objectId);
			if (sosHelper.designPart != null) {
				sosHelper.objectSet = ((TransformationTask) sosHelper.designPart).getTransformationSet();
				sosHelper.storableObject = ((TransformationTask) sosHelper.designPart).getTransformationSet().getObjectByID(fileHandle);
			}
		} else if ("flow".equalsIgnoreCase(folder)) {
			sosHelper.objectClass = TransformationFlow.class;
			sosHelper.objectType = TransformationFlow.TYPE_NAME;
			sosHelper.treePath.add(new TreePathHelper(FLOW_SET_NAME, f.getParentFile(),TransformationFlowSet.class));
			if (sosHelper.designPart != null) {
				sosHelper.objectSet = ((TransformationTask) sosHelper.designPart).getFlowSet();
				sosHelper.storableObject = ((TransformationTask) sosHelper.designPart).getFlowSet().getObjectByID(fileHandle);
			}
		} else if ("note".equalsIgnoreCase(folder)) {
			sosHelper.objectClass = Note.class;
			sosHelper.objectType = "Note";
			sosHelper.treePath.add(new TreePathHelper(NOTE_SET_NAME, f.getParentFile(),NoteSet.class));
			if (sosHelper.designPart != null) {
				sosHelper.objectSet = ((TransformationTask) sosHelper.designPart).getNoteSet();
				sosHelper.storableObject = ((TransformationTask) sosHelper.designPart).getNoteSet().getObjectByID(fileHandle);
			}
		} else if ("subviews".equalsIgnoreCase(folder)) {
			sosHelper.objectClass = DPVTransformation.class;
			sosHelper.treePath.add(new TreePathHelper(DIAGRAM_SET_NAME, f.getParentFile(), DPVTransformation.class));
			if (sosHelper.designPart != null && sosHelper.designPart instanceof TransformationTask) {
				TransformationTask dfd = (TransformationTask)sosHelper.designPart;
				// A subview file is either the main view, when its DPV id equals the handle, or a
				// subview looked up by that id; getMainView creates the main view if it is not
				// built yet.
				sosHelper.storableObject = 
					(dfd.getMainView().getDPVId().equals(fileHandle)) ? dfd.getMainView() : dfd.getSubViewByID(fileHandle);
			}
		}

	}
	
	private static TransformationTask findTransformationTask(Design design, String fileHandle) {
		// Matches the handle against each task's object ID ignoring case and returns the first
		// hit, or null when none matches; a null handle throws here rather than returning null.
		for (TransformationTask dataFlowDesign : (List<TransformationTask>) design.getProcessModel().getAllTransformationTasks()) {
			if (fileHandle.equalsIgnoreCase(dataFlowDesign.getObjectID())) {
				return dataFlowDesign;
			}
		}
		return null;
	}
	/**
	 * @see oracle.dbtools.crest.model.design.XMLLoader#doAfterExternalLoad()
	 */
	public void doAfterExternalLoad() {
		doAfterLoad();
		// getMainView builds the view if it is missing, so this check only guards against a null
		// result; collections are sorted by name after the load settles.
		if( null != getMainView()) {
			getMainView().getWorkSpace().updateSettings();
		}
		// make sure that the model collections are ordered by name
		sortCollections();
	}	
	
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.DesignPart#getObjectsWithMeasurements()
     */
    public List<Object> getObjectsWithMeasurements() {
        List<Object> l = new ArrayList<Object>();
        for (Iterator iter = getTransformationSet().iterator(); iter.hasNext();) {
            Transformation ds = (Transformation) iter.next();
            // Lists only transformations, flows and notes that have at least one measurement;
            // parameter objects are never included.
            if (ds.getMeasurements().size() > 0) {
                l.add(ds);
            }
        }
        for (Iterator iter = getFlowSet().iterator(); iter.hasNext();) {
            Flow flow = (Flow) iter.next();
            if (flow.getMeasurements().size() > 0) {
                l.add(flow);
            }
        }
        for (Iterator iter = getNoteSet().iterator(); iter.hasNext();) {
            Note note = (Note) iter.next();
            if (note.getMeasurements().size() > 0) {
                l.add(note);
            }
        }
        return l;
    }
}
