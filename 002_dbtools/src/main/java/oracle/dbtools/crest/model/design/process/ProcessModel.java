/*
 * Holds the process-model part of a design and owns one container set per kind of object: events,
 * information structures, information stores, roles, external data, record structures,
 * transformation packages, measurements and data flow diagrams. The diagram set is built in the
 * constructor, and the other sets are built lazily by their getters, each of which registers this
 * object as a listener on its set. Set events are passed on as fireAdded/fireRemoved, and a
 * separate topDataFlowDesigns collection is kept in step with which diagrams are flagged top
 * level. The same sets are exposed to a tree through fixed child indices, and to persistence
 * through storable sets, a type order, a folder map, storage paths and createObject. After load or
 * doAfterLoad reads content, they clear the dirty flags so that a freshly read model does not
 * count as modified.
 */
package oracle.dbtools.crest.model.design.process;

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
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignEvent;
import oracle.dbtools.crest.model.design.DesignListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.MeasurementSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.process.ProcessModelPropertiesDialog;
import oracle.dbtools.crest.util.GUID;

/**
 * Receives two kinds of notification: set events from every set it builds, handled by the changed
 * methods, and design events from each data flow diagram it has seen added, handled by
 * designChanged.
 */
public class ProcessModel extends DesignPart implements ModelObjectSetListener, DesignListener {

	/**
	 * Returned by both getName and getObjectTypeName, so getStorageName resolves to a file named
	 * "Process Model.xml". initObjectDetails also uses it as the first tree-path label.
	 */
	public static final String OBJECT_TYPE_NAME = "Process Model"; //$NON-NLS-1$

	/**
	 * Fixed tree-path labels used by the static initObjectDetails; the set getters instead name
	 * their sets with localized strings from Messages.
	 */
	public static final String REC_STRUCTURE_SET_NAME = "Record Structures"; // $NON-NLS-1$
	public static final String EXT_DATA_SET_NAME = "External Datas"; // $NON-NLS-1$
	public static final String EVENT_SET_NAME = "Events"; // $NON-NLS-1$
	public static final String INFOSTRUCTURE_SET_NAME = "Information Structures"; // $NON-NLS-1$
	public static final String STORE_SET_NAME = "Information Stores"; // $NON-NLS-1$
	public static final String ROLE_SET_NAME = "Roles"; // $NON-NLS-1$
	
	/**
	 * These set fields stay null until their getter first runs, so other code must go through the
	 * getters and never read the fields directly.
	 */
	private EventSet eventSet;
	private InfoStructureSet infoStructureSet;
	private InfoStoreSet infoStoreSet;
	private RoleSet roleSet;
	/**
	 * The current diagram; getDataFlowDesign creates one when this is null, and clearDesign sets
	 * it back to null.
	 */
	private DataFlowDesign dataFlowDesign;
	/**
	 * Built by the constructor through createDataFlowDesignSet, so unlike the other sets it is
	 * never null after construction.
	 */
	private DataFlowDesignSet dfdSet;
	private TransformationPackageSet trPackageSet;
	private MeasurementSet measurementSet;

	/**
	 * Holds only the diagrams whose top-level flag is set; the two changed methods and
	 * designChanged keep it current. It is tree child 0.
	 */
	private DesignObjectCollection topDataFlowDesigns;
	/**
	 * The last package made by createTransformationPackage(String) or passed to the setter;
	 * packages made through createObject do not update it.
	 */
	private TransformationPackage transformationPackage;
	private TransformationTask transformationTask;
	
	private ExternalDataSet extDataSet;
	private RecordStructureSet recStructureSet;

	/**
	 * Has opened DF Designs
	 */
	private boolean hasOpenedDFDesigns = false; 
	/**
	 * Both maps are created empty in the constructor and are cleared by clearDesign and
	 * buidEntAttrFlowMaps; no method in this class puts entries into them.
	 */
	private Map entityFlowMap; 
	private Map attributeFlowMap;

	
	/**
	 * Order matters: setDesign must run before createDataFlowDesignSet, because the new set copies
	 * getDesign(). The new model starts dirty so that it is saved.
	 */
	public ProcessModel(Design design) {
		topDataFlowDesigns = new DesignObjectCollection();
		entityFlowMap = new TreeMap();
		attributeFlowMap = new TreeMap();

		setDesign(design);
		createDataFlowDesignSet();

		topDataFlowDesigns.setName(Messages.getString("ProcessModel.DataFlowDiagrams")); //$NON-NLS-1$
		topDataFlowDesigns.setElementDescriptor(DataFlowDesignSet.class);
		topDataFlowDesigns.setParent(this);
		topDataFlowDesigns.setDesign(design.getDesign());
		setDirty(true);
	}

	public final static String getDataFlowDesignSetName() {
		return Messages.getString("ProcessModel.DataFlowDiagrams"); //$NON-NLS-1$
	}
	
	/**
	 * Registering this object as a set listener means that every diagram later added to dfdSet
	 * reaches changed, which links it into topDataFlowDesigns.
	 */
	private void createDataFlowDesignSet() {
		dfdSet = new DataFlowDesignSet(this);
		dfdSet.setDesign(getDesign());
		dfdSet.setName(getDataFlowDesignSetName());
		dfdSet.setElementDescriptor(DataFlowDesign.class);
		dfdSet.setParent(this);
		dfdSet.addSetListener(this);
	}
	
	@Override
	public String getName() {
		return OBJECT_TYPE_NAME;
	}

	@Override
	public String toString() {
		return Messages.getString("ProcessModel.ProcessModel"); //$NON-NLS-1$
	}

	/**
	 * Collects members in the order diagrams, record structures, external data, events,
	 * information structures, stores, roles and packages. All diagrams are included, not only
	 * top-level ones, and measurements are not included.
	 */
	@Override
	public Collection getAllTopLevelObjects() {
		Collection objects = new ArrayList();

		//Data Flow Diagrams should be first
		getDataFlowDesigns().addAllElementsTo(objects);
		
		getRecordStructureSet().addAllElementsTo(objects);
		getExternalDataSet().addAllElementsTo(objects);
		
		getEventSet().addAllElementsTo(objects);
		getInfoStructureSet().addAllElementsTo(objects);
		getInfoStoreSet().addAllElementsTo(objects);
		getRoleSet().addAllElementsTo(objects);
		getTransformationPackageSet().addAllElementsTo(objects);

		return objects;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public int getNumberOfChildren() {
		// Matches the seven cases in getChild; the external data set and the measurement set are
		// not tree children.
		return 7;
	}

	@Override
	public ModelObject getChild(int index) {
		// Tree order: 0 is top diagrams, 1 information structures, 2 events, 3 stores, 4 roles, 5
		// record structures, 6 transformation packages. Any other index gives null.
		switch (index) {
		case 0:
			return topDataFlowDesigns;
		case 1:
			return getInfoStructureSet();
		case 2:
			return getEventSet();
		case 3:
			return getInfoStoreSet();
		case 4:
			return getRoleSet();
		case 5:
			return getRecordStructureSet();
		case 6:
			return getTransformationPackageSet();
		}
		return null;
	}

	@Override
	public int getIndexForChild(ModelObject mo) {
		// The inverse of getChild, comparing by identity; any object that is not one of the seven
		// children, for example the external data set, gives -1.
		if (mo == topDataFlowDesigns)
			return 0;
		if (mo == getInfoStructureSet())
			return 1;
		if (mo == getEventSet())
			return 2;
		if (mo == getInfoStoreSet())
			return 3;
		if (mo == getRoleSet())
			return 4;
		if (mo == getRecordStructureSet())
			return 5;
		if (mo == getTransformationPackageSet())
			return 6;
		return -1;
	}

	/**
	 * A null name leaves whatever name the set assigned when it created the diagram. Unlike the
	 * two-argument overload, this flags only that the design's model list changed and does not
	 * mark this part or the design dirty.
	 */
	public DataFlowDesign addDataFlowDesign(String name) {
		DataFlowDesign dfd = (DataFlowDesign) dfdSet.createElement(null);
		dfd.setDesign(getDesign());
		if (name != null)
			dfd.setName(name);
		getDesign().setModelListChanged(true);
		return dfd;
	}

	public DataFlowDesign addDataFlowDesign() {
		return addDataFlowDesign(null);
	}

	/**
	 * Passes unFoldAll through to the set's createElement, and marks both this part and the whole
	 * design dirty as well as flagging the model list change.
	 */
	public DataFlowDesign addDataFlowDesign(String name, boolean unFoldAll) {
		DataFlowDesign dfd = (DataFlowDesign) dfdSet.createElement(null, unFoldAll);
		dfd.setDesign(getDesign());
		if (name != null)
			dfd.setName(name);
		setDirty(true);
		getDesign().setDirty(true);
		getDesign().setModelListChanged(true);
		return dfd;
	}

	public void showAllDataFlowDesigns() {
		// Only diagrams that report isLoaded get their main view shown; unloaded ones are skipped
		// rather than loaded.
		for (Iterator it = dfdSet.iterator(); it.hasNext();) {
			DataFlowDesign dfd = (DataFlowDesign) it.next();
			if (dfd.isLoaded())
				dfd.setMainViewVisible(true);
		}
	}
	
	/**
	 * Clears every diagram that is not clean, then empties the set, resets its counter, empties
	 * both flow maps and drops the current diagram so that the next getDataFlowDesign builds a new
	 * one.
	 */
	public void clearDesign() {
		DataFlowDesign dfd;

		// Loops over a snapshot array, so the loop does not depend on dfdSet's iterator while each
		// diagram clears its content.
		Object[] dfds = dfdSet.toArray(); 
		int size = dfds.length;
		for (int i = 0; i < size; i++) {
			dfd = (DataFlowDesign) dfds[i];
			if (!dfd.isClean()) {
				dfd.clearDesignPart();
			}
		}

		dfdSet.removeAll();
		dfdSet.resetCounter();
		entityFlowMap.clear();
		attributeFlowMap.clear();
		setDataFlowDesign(null);
	}

	/**
	 * @return the current data flow design
	 */
	public DataFlowDesign getDataFlowDesign() {
		// Never returns null: if no current diagram is set, one is created through
		// addDataFlowDesign(null), which also flags the model list as changed.
		if (dataFlowDesign == null)
			dataFlowDesign = addDataFlowDesign(null);
		return dataFlowDesign;
	}

	/**
	 * @param dataFlowDesign
	 *            the dataFlowDesign to set
	 */
	public void setDataFlowDesign(DataFlowDesign dataFlowDesign) {
		this.dataFlowDesign = dataFlowDesign;
	}

	/**
	 * A null argument is ignored. Removing the diagram from dfdSet notifies the set listeners
	 * registered in createDataFlowDesignSet before the diagram clears its content and fires its
	 * deletion. The current-diagram field is not touched here.
	 */
	public void removeDataFlowDesign(DataFlowDesign dfd) {
		if (dfd != null) {
			dfdSet.remove(dfd);
			dfd.clearDesignPart();
			dfd.fireDeleted();
			setDirty(true);
			getDesign().setDirty(true);
			getDesign().setModelListChanged(true);
		}
	}

	public DataFlowDesignSet getDataFlowDesigns() {
		return dfdSet;
	}

	/**
	 * Every lazy set getter follows the same steps: build the set, attach the design, give it a
	 * localized name, set this object as parent and register this object as a listener, so that
	 * additions and removals reach the changed methods.
	 */
	public EventSet getEventSet() {
		if (eventSet == null) {
			eventSet = new EventSet(this);
			eventSet.setDesign(getDesign());
			eventSet.setName(Messages.getString("ProcessModel.Events")); //$NON-NLS-1$
			eventSet.setParent(this);
			eventSet.addSetListener(this);
		}
		return eventSet;
	}

	public InfoStructureSet getInfoStructureSet() {
		if (infoStructureSet == null) {
			infoStructureSet = new InfoStructureSet(this);
			infoStructureSet.setDesign(getDesign());
			infoStructureSet.setName(Messages.getString("ProcessModel.InformationStructures")); //$NON-NLS-1$
			infoStructureSet.setParent(this);
			infoStructureSet.addSetListener(this);
		}
		return infoStructureSet;

	}

	/**
	 * @return the infoStoreSet
	 */
	public InfoStoreSet getInfoStoreSet() {
		if (infoStoreSet == null) {
			infoStoreSet = new InfoStoreSet(this);
			infoStoreSet.setDesign(getDesign());
			// The display name comes from the "AllInformationStores" key, not from STORE_SET_NAME,
			// so the tree label and the set name can differ.
			infoStoreSet.setName(Messages.getString("ProcessModel.AllInformationStores")); //$NON-NLS-1$
			infoStoreSet.setParent(this);
			infoStoreSet.addSetListener(this);
		}
		return infoStoreSet;
	}

	public ExternalDataSet getExternalDataSet() {
		if (extDataSet == null) {
			extDataSet = new ExternalDataSet(this);
			extDataSet.setDesign(getDesign());
			extDataSet.setName(Messages.getString("ProcessModel.ExternalDatas")); //$NON-NLS-1$
			extDataSet.setParent(this);
			extDataSet.addSetListener(this);
		}
		return extDataSet;
	}

	/**
	 * This is static so that the static initObjectDetails can label the package folder; it uses
	 * the same message key as getTransformationPackageSet.
	 */
	public final static String getTransformationPackageSetName() {
		return Messages.getString("ProcessModel.TransformationPackages"); //$NON-NLS-1$
	}
	
	public TransformationPackageSet getTransformationPackageSet() {
		if (trPackageSet == null) {
			trPackageSet = new TransformationPackageSet(this);
			trPackageSet.setDesign(getDesign());
			trPackageSet.setName(Messages.getString("ProcessModel.TransformationPackages")); //$NON-NLS-1$
			trPackageSet.setParent(this);
			trPackageSet.addSetListener(this);
		}
		return trPackageSet;
	}

	public RoleSet getRoleSet() {
		if (roleSet == null) {
			roleSet = new RoleSet(this);
			roleSet.setDesign(getDesign());
			roleSet.setName(Messages.getString("ProcessModel.Roles")); //$NON-NLS-1$
			roleSet.setParent(this);
			roleSet.addSetListener(this);
		}
		return roleSet;
	}

	public RecordStructureSet getRecordStructureSet() {
		if (recStructureSet == null) {
			recStructureSet = new RecordStructureSet(this);
			recStructureSet.setDesign(getDesign());
			recStructureSet.setName(Messages.getString("ProcessModel.RecordStructures")); //$NON-NLS-1$
			recStructureSet.setParent(this);
			recStructureSet.addSetListener(this);
		}
		return recStructureSet;
	}

	/**
	 * Built the same way as the other sets, but it is not among the tree children, the storable
	 * sets, the sorted sets or the isEmpty checks.
	 */
	public MeasurementSet getMeasurementSet() {
		if (measurementSet == null) {
			measurementSet = new MeasurementSet(this);
			measurementSet.setDesign(getDesign());
			measurementSet.setName(Messages.getString("ProcessModel.Measurement")); //$NON-NLS-1$
			measurementSet.setParent(this);
			measurementSet.addSetListener(this);
		}
		return measurementSet;
	}
	
	/**
	 * A null id is passed, leaving it to the set to assign one; the no-argument overload uses type
	 * 0, the same type createObject uses.
	 */
	public Event createEvent(int type) {
		return getEventSet().createEvent(null, type);
	}

	public Event createEvent() {
		return createEvent(0);
	}
	

	public InfoStructure createInfoStructure() {
		return getInfoStructureSet().createInfoStructure(null);
	}

	public InfoStore createInfoStore() {
		return getInfoStoreSet().createInfoStore(null);
	}

	public ExternalData createExternalData() {
		return getExternalDataSet().createExternalData(null);
	}

	public RecordStructure createRecordStructure() {
		return getRecordStructureSet().createRecordStructure(null);
	}

	public TransformationPackage createTransformationPackage() {
		return createTransformationPackage(null);
	}

	/**
	 * Remembers the new package so that getTransformationPackage returns the most recently created
	 * one; a null oid is passed straight to the set.
	 */
	public TransformationPackage createTransformationPackage(String oid) {
		transformationPackage = getTransformationPackageSet().createTransformationPackage(oid);
		return transformationPackage;
	}

	public Role createRole() {
		return getRoleSet().createRole(null);
	}

	/**
	 * Clears the diagrams first, then the tasks of each package before the packages themselves are
	 * removed. A fresh GUID and null repository ids then give the emptied model a new identity.
	 * Measurements are left in place.
	 */
	public void clearAll() {
		clearDesign();
		TransformationPackage trp;
		for (Iterator it = getTransformationPackageSet().iterator(); it.hasNext();) {
			trp = (TransformationPackage) it.next();
			trp.clearTasks();
		}
		getTransformationPackageSet().removeAll();
		getInfoStoreSet().removeAll();
		getEventSet().removeAll();
		getInfoStructureSet().removeAll();
		getRoleSet().removeAll();
		getExternalDataSet().removeAll();
		getRecordStructureSet().removeAll();
		setObjectID(new GUID().toString());
		setRepositoryOID(null);
		setRepositoryOVID(null);
	}

	/**
	 * Sorts the seven storable sets; the diagram set and the measurement set keep their order.
	 */
	public void sortCollections() {
		getTransformationPackageSet().sort();
		getInfoStoreSet().sort();
		getEventSet().sort();
		getInfoStructureSet().sort();
		getRoleSet().sort();
		getExternalDataSet().sort();
		getRecordStructureSet().sort();
	}

	
	@Override
	protected DesignPartView createDesignPartSubView(String viewName) {
		// ProcessModel has no sub-views...
		return null;
	}

	@Override
	public DesignPartView getMainView() {
		// ProcessModel has no main view...
		return null;
	}

	@Override
	public void updateActions() {

	}

	@Override
	public String getObjectTypeName() {
		return OBJECT_TYPE_NAME;
	}

	@Override
	public String getIDPrefix() {
		return "ProcessModel"; //$NON-NLS-1$
	}

	/**
	 * Left empty, so any call to fireChange on this part sends no change event; set changes are
	 * reported through fireAdded and fireRemoved instead.
	 */
	@Override
	protected void fireChange(ObjectChangeEvent event) {
	}

	/**
	 * Turns a set event into fireAdded or fireRemoved for the affected object; any other event
	 * kind is ignored.
	 */
	public void changed(DesignObjectSet source, SetEvent event) {
		if (event == SetEvent.OBJECT_ADDED)
			fireAdded(event.getAffected());
		else if (event == SetEvent.OBJECT_REMOVED)
			fireRemoved(event.getAffected());
	}

	@Override
	public List getStorableSets() {
		List storableSets = new ArrayList();
		storableSets.add(getRecordStructureSet());
		storableSets.add(getExternalDataSet());
		storableSets.add(getEventSet());
		storableSets.add(getInfoStructureSet());
		storableSets.add(getInfoStoreSet());
		storableSets.add(getRoleSet());
		storableSets.add(getTransformationPackageSet());
		return storableSets;
	}

	@Override
	public void doAfterLoad() {
		createFilesMap();
		setLoaded(true);
		getMainDPVPlaceHolder().setDirty(false);

		if (getMainView() != null)
			getMainView().setDirty(false);

		setDirty(false);
		setObjectListChanged(false);
		checkAndSetIDGenerator();
	}

	@Override
	public void load() {
		// The persistence manager may supply no reader. In that case nothing is read, yet the part
		// is still marked loaded and clean. Unlike doAfterLoad, this path does not reset the
		// object-list-changed flag.
		AbstractXMLReader dpr = getDesign().getAppView().getPersistenceManager().getDesignPartReader(this);
		if (dpr != null)
			dpr.recreateDesign(getObjectID(), this, false);
	
		createFilesMap();
		setLoaded(true);
		getMainDPVPlaceHolder().setDirty(false);

		if (getMainView() != null)
			getMainView().setDirty(false);

		setDirty(false);
		checkAndSetIDGenerator();
	}

 	/**
 	 * In the branch for type 1, a diagram joins topDataFlowDesigns only when it is top level, but
 	 * every diagram gets this object as a design listener so that later changes to its top-level
 	 * flag reach designChanged. The branch for type 0 removes the diagram from the top collection
 	 * whatever its flag.
 	 */
 	public void changed(ModelObjectSet source, ModelObjectSetEvent event) {
		if (event.isType(1)) {
			// Set the topDataFlowDesigns collection
			if (event.getAffected() instanceof DataFlowDesign) {
				DataFlowDesign dataFlowDesign = (DataFlowDesign) event.getAffected();
				if (dataFlowDesign.isTopLevel()) {
					dataFlowDesign.setParent(topDataFlowDesigns);
					topDataFlowDesigns.add(dataFlowDesign);
				}
				dataFlowDesign.addDesignListener(this);
			}
		} else if (event.isType(0)) {
			if (event.getAffected() instanceof DataFlowDesign) {
				// Remove the dataFlowDesign from the topDataFlowDesigns
				// collection
				DataFlowDesign dataFlowDesign = (DataFlowDesign) event.getAffected();
				topDataFlowDesigns.remove(dataFlowDesign);
				dataFlowDesign.addDesignListener(this);
			}
		}

	}

	/**
	 * Return all primitive processes of Data flow designs in PM
	 * @return
	 */
	public List getAllPrimitiveProcesses() {
		// Walks only the top-level diagrams and lets each one add its own primitive processes to
		// the shared list.
		List list = new ArrayList();
		DataFlowDesign dataFlowDesign;
		for (Iterator it = getDataFlowDesigns().iterator(); it.hasNext();) {
			dataFlowDesign = (DataFlowDesign) it.next();
			if (dataFlowDesign.isTopLevel())
				dataFlowDesign.addAllPrimitiveProcesses(list);
		}
		return list;
	}
	
	public List getAllPrimitiveProcessesConnectedToStore() {
		// Same walk as getAllPrimitiveProcesses, but each top-level diagram adds only the
		// processes it reports as connected to a store.
		List list = new ArrayList();
		DataFlowDesign dataFlowDesign;
		for (Iterator it = getDataFlowDesigns().iterator(); it.hasNext();) {
			dataFlowDesign = (DataFlowDesign) it.next();
			if (dataFlowDesign.isTopLevel())
				dataFlowDesign.addAllPrimitiveProcessesConnectedToStore(list);
		}
		return list;
	}

	@Override
	public boolean isEmpty() {
		if (getEventSet().size()!=0) return false;
		if (getInfoStructureSet().size()!=0) return false;
		if (getInfoStoreSet().size()!=0) return false;
		if (getRoleSet().size()!=0) return false;
		if (getRecordStructureSet().size()!=0) return false;
		if (getDataFlowDesigns().size()!=0) return false;
		if (getTransformationPackageSet().size()!=0) return false;
		return true;
	}
	
	/**
	 * @return the transformationPackage
	 */
	public TransformationPackage getTransformationPackage() {
		return transformationPackage;
	}

	/**
	 * @param transformationPackage the transformationPackage to set
	 */
	public void setTransformationPackage(TransformationPackage transformationPackage) {
		this.transformationPackage = transformationPackage;
	}

	/**
	 * @return the transformationTask
	 */
	public TransformationTask getTransformationTask() {
		return transformationTask;
	}

	/**
	 * A linear search through every package and its tasks that compares ids ignoring case and
	 * returns the first match; it returns null when nothing matches, including when id is null.
	 */
	public TransformationTask getTransformationTaskById(String id) {
		for (Iterator it = getTransformationPackageSet().iterator(); it.hasNext();) {
			TransformationPackage pack = (TransformationPackage) it.next();
			for (Iterator te = pack.getTransformationTaskSet().iterator(); te.hasNext();) {
				TransformationTask task = (TransformationTask) te.next();
				if (task.getObjectID().equalsIgnoreCase(id))
					return task;
			}
		}
		return null;
	}

	/**
	 * Flattens three levels into one list, in package order, then task order, then each task's own
	 * transformation order.
	 */
	public List getTransformations() {
		List list = new ArrayList();
		for (Iterator it = getTransformationPackageSet().iterator(); it.hasNext();) {
			TransformationPackage pack = (TransformationPackage) it.next();
			for (Iterator it2 = pack.getTransformationTaskSet().iterator(); it2.hasNext();) {
				TransformationTask task = (TransformationTask) it2.next();
				for (Iterator it3 = task.getTransformationSet().iterator(); it3.hasNext();)
					list.add(it3.next());
			}
		}
		return list;
	}

	/**
	 * @param transformationTask the transformationTask to set
	 */
	public void setTransformationTask(TransformationTask transformationTask) {
		this.transformationTask = transformationTask;
	}
	
	/**
	 * Gathers the tasks of every package into one list, package by package.
	 */
	public List getAllTransformationTasks() {
		List list = new ArrayList();
		for (Iterator it = getTransformationPackageSet().iterator(); it.hasNext();) {
			TransformationPackage pack = (TransformationPackage) it.next();
			pack.getTransformationTaskSet().addAllElementsTo(list);
		}
		return list;
	}

	public void updateRoles() {
		for (Iterator it = getRoleSet().iterator(); it.hasNext();) {
			Role role = (Role) it.next();
			role.updateProcesses();
		}
	}
	
	public void updateRecordStructures() {
		for (Iterator it = getRecordStructureSet().iterator(); it.hasNext();) {
			RecordStructure structure = (RecordStructure) it.next();
			structure.updatedExtDatas();
		}
	}
	
	/**
	 * Roles are refreshed before record structures; doAfterExternalLoad calls this only after the
	 * sets have been sorted.
	 */
	public void updateObjects() {
		updateRoles();
		updateRecordStructures();
	}
	
	/**
	 * @return the hasOpenedDFDesigns
	 */
	public boolean hasOpenedDFDesigns() {
		return hasOpenedDFDesigns;
	}

	/**
	 * @param hasOpenedDFDesigns the hasOpenedDFDesigns to set
	 */
	public void setHasOpenedDFDesigns(boolean hasOpenedDFDesigns) {
		this.hasOpenedDFDesigns = hasOpenedDFDesigns;
	}

	@Override
	public Note createNote() {
		return null;
	}

	public void buidEntAttrFlowMaps() {
		entityFlowMap.clear();
		attributeFlowMap.clear();
	}
	
	public void showPropertyDialog() {
		// Opens the dialog only when isDialogVisible reports false; the dialog is filled with this
		// model's properties before it is shown.
		if (!isDialogVisible()){
			ProcessModelPropertiesDialog dialog = new ProcessModelPropertiesDialog(getDesign().getAppView(), this, true);
			dialog.initProperties(this);
			dialog.show();
		}
	}	

	@Override
	protected List createTypeOrder() {
		List typeOrder = new ArrayList();
		typeOrder.add(RecordStructure.class.getSimpleName());
		typeOrder.add(ExternalData.class.getSimpleName());
		typeOrder.add(Event.class.getSimpleName());
		typeOrder.add(InfoStructure.class.getSimpleName());
		typeOrder.add(InfoStore.class.getSimpleName());
		typeOrder.add(Role.class.getSimpleName());
		typeOrder.add(TransformationPackage.class.getSimpleName());
		
		typeOrder.add("MainView"); //$NON-NLS-1$
		typeOrder.add("SubView"); //$NON-NLS-1$
		return typeOrder;
	}

	/**
	 * Puts a "pm" folder under the design's storage path and returns its canonical form, for
	 * example "/work/d" gives "/work/d/pm". Returns null when the design path is null or empty, or
	 * when canonicalizing fails.
	 */
	public String getStoragePath() {
		String designPath = getDesign().getStoragePath();
		if (designPath != null && designPath.length()>0)
			try {
				return new File(designPath, "pm").getCanonicalPath(); //$NON-NLS-1$
			} catch (IOException e) {
				return null;
			}
		else
			return null;
	}
	
	/**
	 * Builds the model file path inside the same folder from getName, for example "/work/d" gives
	 * "/work/d/pm/Process Model.xml". Returns null in the same cases as getStoragePath.
	 */
	public String getStorageName() {
		String designPath = getDesign().getStoragePath();
		if (designPath != null && designPath.length()>0)
			try {
				return new File(designPath, "pm/" + getName() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IOException e) {
				return null;
			}
		else
			return null;
	}

	/**
	 * Creates a modelobject.
	 * 
	 * @param objectType
	 * @param objectID
	 * @return
	 */
	public StorableObject createObject(String objectType, String objectID, String objectName) {
		// Matches objectType against simple class names ignoring case, so "role" and "Role" both
		// create a Role. Events are always created with type 0, an unknown type returns null, and
		// the name is applied only when it is non-null and non-empty. Data flow diagrams are not
		// created here.
		DesignObject newObject = null;

		if (RecordStructure.class.getSimpleName().equalsIgnoreCase(objectType))
			newObject = getRecordStructureSet().createRecordStructure(objectID);
		else if (ExternalData.class.getSimpleName().equalsIgnoreCase(objectType))
			newObject = getExternalDataSet().createExternalData(objectID);
		else if (Event.class.getSimpleName().equalsIgnoreCase(objectType))
			newObject = getEventSet().createEvent(objectID, 0);
		else if (InfoStructure.class.getSimpleName().equalsIgnoreCase(objectType))
			newObject = getInfoStructureSet().createInfoStructure(objectID);
		else if (InfoStore.class.getSimpleName().equalsIgnoreCase(objectType))
			newObject = getInfoStoreSet().createInfoStore(objectID);
		else if (Role.class.getSimpleName().equalsIgnoreCase(objectType))
			newObject = getRoleSet().createRole(objectID);
		else if (TransformationPackage.class.getSimpleName().equalsIgnoreCase(objectType))
			newObject = getTransformationPackageSet().createTransformationPackage(objectID);
		else if (Note.class.getSimpleName().equalsIgnoreCase(objectType))
			newObject = getNoteSet().createNote(objectID);
		
		if (newObject != null && objectName != null && objectName.length()>0)
			newObject.setName(objectName);
		return newObject;
	}

	public Map getFolderToTypeMap() {
		// Built on first call and reused afterwards; LinkedHashMap keeps the folders in this
		// insertion order. The "dflows" folder that initObjectDetails handles has no entry here.
		if (f2tMap == null) {
			f2tMap = new LinkedHashMap();
			f2tMap.put("recordstructure", RecordStructure.class.getSimpleName());  //$NON-NLS-1$
			f2tMap.put("extdata", ExternalData.class.getSimpleName()); //$NON-NLS-1$
			f2tMap.put("event", Event.class.getSimpleName()); //$NON-NLS-1$
			f2tMap.put("infostructure", InfoStructure.class.getSimpleName()); //$NON-NLS-1$
			f2tMap.put("store", InfoStore.class.getSimpleName()); //$NON-NLS-1$
			f2tMap.put("role", Role.class.getSimpleName()); //$NON-NLS-1$
			f2tMap.put("tp", TransformationPackage.class.getSimpleName()); //$NON-NLS-1$
		}
		return f2tMap;
	}
	
	public static void initObjectDetails(Design design, File f, String folder, StorableObjectStatusHelper objDetails, String oid) {
		// Always starts the tree path with an entry for the model file, then adds a second entry
		// for the set folder (the parent of f) when the folder name is one it knows, compared
		// ignoring case. When designPart is set, it is cast to ProcessModel and the set and the
		// object with id oid are resolved; an unknown folder adds nothing beyond the first entry.
		objDetails.treePath.add(new TreePathHelper(OBJECT_TYPE_NAME, new File(design.getProcessModel().getStorageName()), ProcessModel.class));

		if ("recordstructure".equalsIgnoreCase(folder)) { //$NON-NLS-1$
			objDetails.objectClass = RecordStructure.class;
			objDetails.objectType = RecordStructure.class.getSimpleName();
			objDetails.treePath.add(new TreePathHelper(REC_STRUCTURE_SET_NAME, f.getParentFile(), RecordStructureSet.class));
			if (objDetails.designPart != null) {
				objDetails.objectSet = ((ProcessModel) objDetails.designPart).getRecordStructureSet();
				objDetails.storableObject = ((ProcessModel) objDetails.designPart).getRecordStructureSet().getObjectByID(oid);
			}
		} else if ("extdata".equalsIgnoreCase(folder)) { //$NON-NLS-1$
			objDetails.objectClass = ExternalData.class;
			objDetails.objectType = ExternalData.class.getSimpleName();
			objDetails.treePath.add(new TreePathHelper(EXT_DATA_SET_NAME, f.getParentFile(), ExternalDataSet.class));
			if (objDetails.designPart != null) {
				objDetails.objectSet = ((ProcessModel) objDetails.designPart).getExternalDataSet();
				objDetails.storableObject = ((ProcessModel) objDetails.designPart).getExternalDataSet().getObjectByID(oid);
			}
		} else if ("event".equalsIgnoreCase(folder)) { //$NON-NLS-1$
			objDetails.objectClass = Event.class;
			objDetails.objectType = Event.class.getSimpleName();
			objDetails.treePath.add(new TreePathHelper(EVENT_SET_NAME, f.getParentFile(), EventSet.class));
			if (objDetails.designPart != null) {
				objDetails.objectSet = ((ProcessModel) objDetails.designPart).getEventSet();
				objDetails.storableObject = ((ProcessModel) objDetails.designPart).getEventSet().getObjectByID(oid);
			}
		} else if ("infostructure".equalsIgnoreCase(folder)) { //$NON-NLS-1$
			objDetails.objectClass = InfoStructure.class;
			objDetails.objectType = InfoStructure.class.getSimpleName();
			objDetails.treePath.add(new TreePathHelper(INFOSTRUCTURE_SET_NAME, f.getParentFile(), InfoStructureSet.class));
			if (objDetails.designPart != null) {
				objDetails.objectSet = ((ProcessModel) objDetails.designPart).getInfoStructureSet();
				objDetails.storableObject = ((ProcessModel) objDetails.designPart).getInfoStructureSet().getObjectByID(oid);
			}
		} else if ("store".equalsIgnoreCase(folder)) { //$NON-NLS-1$
			objDetails.objectClass = InfoStore.class;
			objDetails.objectType = InfoStore.class.getSimpleName();
			objDetails.treePath.add(new TreePathHelper(STORE_SET_NAME, f.getParentFile(), InfoStoreSet.class));
			if (objDetails.designPart != null) {
				objDetails.objectSet = ((ProcessModel) objDetails.designPart).getInfoStoreSet();
				objDetails.storableObject = ((ProcessModel) objDetails.designPart).getInfoStoreSet().getObjectByID(oid);
			}
		} else if ("role".equalsIgnoreCase(folder)) { //$NON-NLS-1$
			objDetails.objectClass = Role.class;
			objDetails.objectType = Role.class.getSimpleName();
			objDetails.treePath.add(new TreePathHelper(ROLE_SET_NAME, f.getParentFile(), RoleSet.class));
			if (objDetails.designPart != null) {
				objDetails.objectSet = ((ProcessModel) objDetails.designPart).getRoleSet();
				objDetails.storableObject = ((ProcessModel) objDetails.designPart).getRoleSet().getObjectByID(oid);
			}
		} else if ("tp".equalsIgnoreCase(folder)) { //$NON-NLS-1$
			objDetails.objectClass = TransformationPackage.class;
			objDetails.objectType = TransformationPackage.class.getSimpleName();
			objDetails.treePath.add(new TreePathHelper(getTransformationPackageSetName(), f.getParentFile(), TransformationPackageSet.class));
			if (objDetails.designPart != null) {
				objDetails.objectSet = ((ProcessModel) objDetails.designPart).getTransformationPackageSet();
				objDetails.storableObject = ((ProcessModel) objDetails.designPart).getTransformationPackageSet().getObjectByID(oid);
			}
		} else if ("dflows".equalsIgnoreCase(folder)) { //$NON-NLS-1$
			objDetails.objectClass = DataFlowDesign.class;
			// Unlike the other branches, the type here is a fixed label rather than the class's
			// simple name.
			objDetails.objectType = "Data Flow Diagram"; //$NON-NLS-1$
			objDetails.treePath.add(new TreePathHelper(getDataFlowDesignSetName(), f.getParentFile(), DataFlowDesignSet.class));
			if (objDetails.designPart != null) {
				objDetails.objectSet = ((ProcessModel) objDetails.designPart).getDataFlowDesigns();
				objDetails.storableObject = ((ProcessModel) objDetails.designPart).getDataFlowDesigns().getObjectByID(oid);
			}
		}
	}
	
	public StorableObjectStatusHelper initDesignPart(String top, String folder, StorableObjectStatusHelper objDetails) {
		// Only the "dflows" top folder is handled, and any other value returns null. The diagram
		// is found by matching folder against diagram ids ignoring case; if none matches,
		// designPart stays null but objDetails is still returned.
		if ("dflows".equalsIgnoreCase(top)) { //$NON-NLS-1$
			objDetails.designPartClass = DataFlowDesign.class;
			objDetails.designPart = null;
			for (Iterator it = getDataFlowDesigns().iterator(); it.hasNext();){
				DataFlowDesign dataFlowDesign = (DataFlowDesign)it.next();
				if (folder.equalsIgnoreCase(dataFlowDesign.getObjectID())){
					objDetails.designPart = dataFlowDesign;
					break;
				}
			}
			return objDetails;
		}
		return null;
	}


	public void orderDataFlowDesigns() {
		 getDataFlowDesigns().orderDataFlowDesigns();
	}

	@Override
	public void doAfterExternalLoad() {
		doAfterLoad();
		sortCollections();
		updateObjects();
	}

	public void designChanged(DesignEvent e) {
		// Acts only on this event name when it comes from a diagram. The contains check keeps a
		// diagram from being added twice, and a diagram that is no longer top level is removed.
		if (e.isType("DFD top level flag changed") && e.getDesignPart() instanceof DataFlowDesign){ //$NON-NLS-1$
			DataFlowDesign dataFlowDesign = (DataFlowDesign) e.getDesignPart();
			if (dataFlowDesign.isTopLevel() && !topDataFlowDesigns.contains(dataFlowDesign)){
				dataFlowDesign.setParent(topDataFlowDesigns);
				topDataFlowDesigns.add(dataFlowDesign);
			} else if (!dataFlowDesign.isTopLevel())
				topDataFlowDesigns.remove(dataFlowDesign);
		} 
		
	}
	
	@Override
	public List<Object> getObjectsWithMeasurements() {
		List<Object> list = new ArrayList<Object>();
		Event event;
		for (Iterator it = getEventSet().iterator(); it.hasNext();) {
			event = (Event) it.next();
			if (event.getMeasurements().size() >0 )
				list.add(event);
		}
		InfoStructure infoStructure;
		for (Iterator it = getInfoStructureSet().iterator(); it.hasNext();) {
			infoStructure = (InfoStructure) it.next();
			if (infoStructure.getMeasurements().size() >0 )
				list.add(infoStructure);
		}
		InfoStore infoStore;
		for (Iterator it = getInfoStoreSet().iterator(); it.hasNext();) {
			infoStore = (InfoStore) it.next();
			if (infoStore.getMeasurements().size() >0 )
				list.add(infoStore);
		}
		Role role;
		for (Iterator it = getRoleSet().iterator(); it.hasNext();) {
			role = (Role) it.next();
			if (role.getMeasurements().size() >0 )
				list.add(role);
		}
		TransformationPackage trPack;
		for (Iterator it = getTransformationPackageSet().iterator(); it.hasNext();) {
			trPack = (TransformationPackage) it.next();
			if (trPack.getMeasurements().size() >0 )
				list.add(trPack);
		}
		ExternalData extData;
		for (Iterator it = getExternalDataSet().iterator(); it.hasNext();) {
			extData = (ExternalData) it.next();
			if (extData.getMeasurements().size() >0 )
				list.add(extData);
		}
		RecordStructure recStruct;
		for (Iterator it = getRecordStructureSet().iterator(); it.hasNext();) {
			recStruct = (RecordStructure) it.next();
			if (recStruct.getMeasurements().size() >0 )
				list.add(recStruct);
		}
		return list;
	}

}
