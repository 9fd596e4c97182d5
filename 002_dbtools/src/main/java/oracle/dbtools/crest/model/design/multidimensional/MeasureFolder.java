/*
 * Models a folder in a multidimensional design that groups measures and measure wrappers, each
 * paired with its owning object, and nests other folders of the same kind. Each entry is stored
 * twice and kept in step: as an MFElement in the measures list and as a placeholder in the
 * usedMeasures collection, at the same index. Removal depends on that match. The folder listens to
 * the design's folder, measure and slice sets: it attaches newly added child folders and drops
 * entries whose measure or owning slice is removed. Entries can be flattened to string maps and
 * rebuilt by resolving IDs against the design, and a parent folder known only by ID is linked at
 * once or through a deferred task.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.Slice.MeasureWrapper;
import oracle.dbtools.crest.model.placeholder.MeasurePlaceHolder;
import oracle.dbtools.crest.swingui.editor.multidimensional.MeasureFolderPropertiesDialogEx;

public class MeasureFolder extends AbstractMDObject implements SetListener {

	/**
	 * Keys of the per-entry maps written by getMeasureWrapperMaps and read back by
	 * applyMeasureWrapperMaps; the wrapper flag is stored as the string held in TRUE.
	 */
	public static final String MEASURE_ID = "measure_id";
	private static String OWNER_ID = "owner_id";
	private static String IS_MEASURE_WRAPPER = "isMW";
	public static final String AGGR_FUNCTION_ID = "aggrFunctionID";
	private static String TRUE = "true";

	private MeasureFolder parentFolder = null;

	/**
	 * MFElement entries in insertion order, parallel to usedMeasures: entry i here is the object
	 * of placeholder i there.
	 */
	private List measures = new ArrayList();
	private List availableMeasures = new ArrayList();
	/**
	 * Only read and replaced as a whole through the property accessors; addSubfolders and the set
	 * listener fill the folders collection instead.
	 */
	private List subfolders = new ArrayList();
	/**
	 * Child collection at index 1, holding the nested folders, each reparented to this collection.
	 */
	private DesignObjectCollection folders = new DesignObjectCollection();
	/**
	 * Child collection at index 0, holding one MeasurePlaceHolder per entry in measures, in the
	 * same order.
	 */
	private DesignObjectCollection usedMeasures;

	/**
	 * Reported by getParentFolderID only while no parent folder object is linked.
	 */
	private String parentFolderID;

	public static final String TYPE_NAME = "MeasureFolder";

	/**
	 * @param part the design part that contains this object.
	 */
	public MeasureFolder(DesignPart part) {
		// The part must be a MultidimensionalDesign: after building both child collections, the
		// constructor casts it and registers this folder as a listener on its folder, measure and
		// slice sets, whose events reach changed.
		super(part);
		this.folders.setName(Messages.getString("MeasureFolder.Subfolders"));
		this.folders.setParent(this);
		this.folders.setDesign(part.getDesign());

		this.usedMeasures = new DesignObjectCollection();
		this.usedMeasures.setName(Messages.getString("MeasureFolder.Measures"));
		this.usedMeasures.setParent(this);
		this.usedMeasures.setDesign(part.getDesign());
		this.usedMeasures.setElementDescriptor(Measure.class);

		((MultidimensionalDesign) part).getMeasureFolderSet().addSetListener(this);
		((MultidimensionalDesign) part).getMeasureSet().addSetListener(this);
		((MultidimensionalDesign) part).getSliceSet().addSetListener(this);
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	/**
	 * @see oracle.dbtools.crest.model.design.AbstractDesignObject#getIDPrefix()
	 */
	public String getIDPrefix() {
		return "MeasureFolder";
	}

	/**
	 * (For property access).
	 * 
	 * @return the collection of measures.
	 */
	public List getMeasures() {
		return measures;
	}

	/**
	 * (For property access).
	 * 
	 * @param list the list of measures to set.
	 */
	public void setMeasures(List list) {

		// Appends through addMeasure, so existing entries are kept, elements already present are
		// skipped, and each new one gets a placeholder; every item must be an MFElement.
		Iterator iter = list.iterator();

		while (iter.hasNext()) {
			MFElement element = (MFElement) iter.next();
			addMeasure(element);
		}
	}

	/**
	 * (For property access).
	 * 
	 * @return the parent folder.
	 */
	public MeasureFolder getParentFolder() {
		return parentFolder;
	}

	/**
	 * (For property access).
	 * 
	 * @param folder the parent folder to set.
	 */
	public void setParentFolder(MeasureFolder folder) {
		// The change event fires only when the reference differs, including a change to or from
		// null.
		if (this.parentFolder != folder) {
			this.parentFolder = folder;
			fireChange(ObjectChangeEvent.PARENTFOLDER_CHANGED);
		}
	}

	/**
	 * (For property access).
	 * 
	 * @return the subfolders.
	 */
	public List getSubfolders() {
		return subfolders;
	}

	/**
	 * (For property access).
	 * 
	 * @param list the subfolders to set.
	 */
	public void setSubfolders(List list) {
		this.subfolders = list;
	}

	/**
	 * @param folder the folder to add to the subfolders.
	 */
	public void addSubfolders(MeasureFolder folder) {
		// Does nothing for a folder that is already a child; otherwise the folder's parent folder
		// is set, firing its change, before it is reparented and added.
		if (folders.contains(folder) == false) {
			folder.setParentFolder(this);
			folder.setParent(folders);
			folders.add(folder);
		}
	}

	public void addMeasure(MFElement measure) {
		// Containment compares MFElement identity, since the class does not override equals, so
		// two elements around the same measure are both kept.
		if (measures.contains(measure) == false) {
			measures.add(measure);
			// The placeholder is appended at the same index as the element, keeping the two lists
			// aligned.
			MeasurePlaceHolder holder = new MeasurePlaceHolder(getDesignPart());
			holder.setObject(measure);
			holder.setParent(usedMeasures);
			this.usedMeasures.add(holder);
		}
	}

	/**
	 * Removes the specified measure from the measures of this folder.
	 * 
	 * @param measure the measure to remove.
	 */
	public void removeFromMeasures(MFElement measure) {
		// The element's index in measures selects the matching placeholder, and both are removed
		// so the alignment holds; an absent element gives -1 and nothing changes.
		int index = measures.indexOf(measure);
		if (index > -1) {
			this.usedMeasures.remove(this.usedMeasures.getElement(index));
			measures.remove(measure);
		}
	}

	public void removeMeasures() {
		measures.clear();
		this.usedMeasures.removeAll();
	}

	public List getOnlyMeasures() {
		// Builds a fresh list on each call, holding plain measures only.
		if (measures.isEmpty()) {
			return new ArrayList();
		} else {
			List measuresList = new ArrayList();
			Iterator it = measures.iterator();
			MFElement elem = null;
			while (it.hasNext()) {
				elem = (MFElement) it.next();
				if (elem.isMeasureWrapper == false) {
					measuresList.add(elem);
				}
			}
			return measuresList;
		}
	}

	public List getOnlyMeasureWrapper() {
		// On an empty folder this returns the shared immutable Collections.EMPTY_LIST, so callers
		// must not add to the result.
		if (this.measures.isEmpty()) {
			return Collections.EMPTY_LIST;
		}
		Iterator it = this.measures.iterator();
		MFElement elem = null;
		List retList = new ArrayList();
		while (it.hasNext()) {
			elem = (MFElement) it.next();
			if (elem.isMeasureWrapper) {
				retList.add(elem);
			}
		}
		return retList;
	}

	public List getMeasureWrapperMaps() {
		if (this.measures.isEmpty()) {
			return Collections.EMPTY_LIST;
		}
		Iterator it = this.measures.iterator();
		MFElement elem = null;
		List retList = new ArrayList();
		while (it.hasNext()) {
			elem = (MFElement) it.next();
			// Entries without an owner are not written out, so they are gone after a round trip
			// through applyMeasureWrapperMaps.
			if (elem.parent == null) {
				continue;
			}
			// Example: a wrapper owned by slice S1 over measure M7 gives owner_id=S1, isMW=true,
			// measure_id=M7 and the wrapper's aggrFunctionID. A plain measure gives only owner_id
			// and measure_id.
			Map objProperties = new TreeMap();
			objProperties.put(OWNER_ID, elem.parent.getObjectID());
			
			if (elem.isMeasureWrapper) {
				objProperties.put(IS_MEASURE_WRAPPER, TRUE);
				MeasureWrapper mw = (MeasureWrapper) elem.measure;
				objProperties.put(MEASURE_ID, mw.getMeasure().getObjectID());
				objProperties.put(AGGR_FUNCTION_ID, mw.getAggrFuncId());
			} else {
				objProperties.put(MEASURE_ID, ((DesignObject) elem.measure).getObjectID());
			}
			retList.add(objProperties);
		}
		return retList;
	}
	
	public void applyMeasureWrapperMaps(List measureWrapperMaps) {
		// Replaces the contents: both lists are cleared, then each resolvable map is re-added
		// through addMeasure in list order.
		this.measures.clear();
		this.usedMeasures.removeAll();
		Iterator it = measureWrapperMaps.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			// The following are skipped without notice: non-map items, owner IDs that are missing
			// or not found in the design, and maps lacking a measure ID.
			if(obj instanceof Map) {
				Map measuresMap = (Map) obj;
				String parentID = (String) measuresMap.get(OWNER_ID);
				DesignObject parent = null;
				if (parentID != null) {
					parent = getDesign().getDesignObject(parentID);
				}
				if (parent != null) {
					String strIsMW = (String) measuresMap.get(IS_MEASURE_WRAPPER);
					boolean isMW = false;
					if (strIsMW != null && TRUE.equals(strIsMW)) {
						isMW = true;
					}
					String measureID = (String) measuresMap.get(MEASURE_ID);
					if (measureID == null) {
						continue;
					}
					Object o = null;
					// A wrapper is looked up on its owner, which must be a Slice, by measure ID
					// and function ID. A plain measure is looked up in the measure set by ID
					// alone, and its owner is only stored alongside it.
					if (isMW == true) {
						String aggrFuncID = (String) measuresMap.get(AGGR_FUNCTION_ID);
						if (parent instanceof Slice) {
							o = ((Slice) parent).getMeasureWrapper( measureID, aggrFuncID);
						}
					} else {
						o = getDesign().getMultidimensionalDesign().getMeasureSet().getObjectByID(measureID);
					}
					if (o != null) {
						addMeasure(new MFElement(parent, o));
					}
				}
			}
		}
	}

	public void showPropertyDialog() {
		if (this.isDialogVisible() == false) {
			MeasureFolderPropertiesDialogEx dialog = new MeasureFolderPropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelElementContainer#getNumberOfChildren()
	 */
	public int getNumberOfChildren() {
		// Fixed layout: index 0 holds the measure placeholders and index 1 the subfolders.
		// getChild returns null for other indexes, and getIndexForChild returns -1 for any object
		// that is not one of the two by reference.
		return 2;
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelElementContainer#getChild(int)
	 */
	public ModelObject getChild(int idx) {
		switch (idx) {
		case 0:
			return usedMeasures;
		case 1:
			return folders;
		}
		return null;
	}
	
	public Object getChildPlain(int idx) {
		return getChild(idx);
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelElementContainer#getIndexForChild(oracle.dbtools.crest.model.ModelObject)
	 */
	public int getIndexForChild(ModelObject object) {
		if (object == usedMeasures) {
			return 0;
		} else if (object == folders) {
			return 1;
		} else {
			return -1;
		}
	}

	public int getIndexForChild(Object object) {
		if (object == usedMeasures) {
			return 0;
		} else if (object == folders) {
			return 1;
		} else {
			return -1;
		}
	}
	
	
	/**
	 * @see oracle.dbtools.crest.model.ModelElementContainer#isLeaf()
	 */
	public boolean isLeaf() {
		return false;
	}

	/**
	 * @see oracle.dbtools.crest.model.SetListener#changed(oracle.dbtools.crest.model.design.DesignObjectSet,
	 *      oracle.dbtools.crest.model.SetEvent)
	 */
	public void changed(DesignObjectSet source, SetEvent event) {
		// An added folder is attached only if its parentFolder already points here, which is why
		// it must be set before the folder enters the set.
		if ((source instanceof MeasureFolderSet) && event.isAdded()) {
			MeasureFolder folder = (MeasureFolder) event.getAffected();
			if (folder.parentFolder == this) {
				folder.setParent(folders);
				folders.add(folder);
			}
		} else {
			// A removed folder leaves the subfolders. A removed measure takes every entry using
			// it, directly or through a wrapper. A removed slice takes every entry it owns.
			if (event == SetEvent.OBJECT_REMOVED) {
				if (source instanceof MeasureFolderSet) {
					MeasureFolder folder = (MeasureFolder) event.getAffected();
					folders.remove(folder);
				}
				if (source instanceof MeasureSet) {
					removeMeasureFromMeasureFolder((Measure) event.getAffected());
				}
				if (source instanceof SliceSet) {
					removeMFEParentFromMeasureFolder((Slice) event.getAffected());
				}
			}
		}
	}

	private void removeMeasureFromMeasureFolder(Measure measure) {
		removeFromMeasures(getMFElementByMeasure(measure));
	}

	private void removeMFEParentFromMeasureFolder(Object object) {
		removeFromMeasures(getMFElementByParent(object));
	}

	/**
	 * Each element is looked up again before removal, so indexes stay correct. Example: with [A on
	 * M1, B wrapping M1, C on M2], removing M1 drops A at index 0, then B, now at index 0, leaving
	 * C in both lists.
	 */
	private void removeFromMeasures(List listMFEs) {
		Iterator it = listMFEs.iterator();
		while (it.hasNext()) {
			removeFromMeasures((MFElement) it.next());
		}

	}

	private List getMFElementByParent(Object parent) {
		List ret = new ArrayList();
		Iterator it = measures.iterator();
		while (it.hasNext()) {
			MFElement elem = (MFElement) it.next();
			if (elem.getParent() == parent) {
				ret.add(elem);
			}
		}
		return ret;
	}
	private List getMFElementByMeasure(Measure measure) {
		List ret = new ArrayList();
		Iterator it = measures.iterator();
		while (it.hasNext()) {
			MFElement elem = (MFElement) it.next();
			// getMeasureObject unwraps wrappers, so wrappers around the measure are collected too.
			if (elem.getMeasureObject() == measure) {
				ret.add(elem);
			}
		}
		return ret;
	}

	public List getAvailableMeasures() {
		return availableMeasures;
	}

	/**
	 * @see oracle.dbtools.crest.model.design.SavableObject#getStorageName()
	 */
	public String getStorageName() {
		String retVal = null;
		try {
			// Example: storage path P and ID X give the canonical form of P/measurefolder/X.xml;
			// an IOException yields null.
			File dir = new File(getDesignPart().getStoragePath(), "measurefolder/" + getObjectID() + ".xml");
			retVal = dir.getCanonicalPath();
		} catch (IOException e) {
			retVal = null;
		}
		return retVal;
	}

	public String getParentFolderID() {
		if (parentFolder != null) {
			return parentFolder.getObjectID();
		} else {
			return parentFolderID;
		}
	}

	public void setParentFolderID(String id) {
		parentFolderID = id;
		// Linking happens only while no parent object is linked. If the parent is not yet in the
		// folder set, an AddParentFolderTask is queued on the multidimensional design; otherwise
		// the parent adopts this folder at once.
		if (id != null && parentFolder == null) {
			MeasureFolder mf = (MeasureFolder) getMultidimensionalDesign().getMeasureFolderSet().getObjectByID(id);
			if (mf == null) {
				getMultidimensionalDesign().addTask(new AddParentFolderTask(this));
			} else {
				mf.addSubfolders(this);
			}
		}
	}

	/**
	 * Deferred link to a parent folder. execute reads the folder's parentFolderID when it runs and
	 * returns true only if that parent was found.
	 */
	public class AddParentFolderTask implements Task {
		private static final String TASK_NAME = "add parent folder task";
		MeasureFolder mf;

		AddParentFolderTask(MeasureFolder folder) {
			mf = folder;
		}

		public boolean execute() {
			MeasureFolder parent = (MeasureFolder) getMultidimensionalDesign().getMeasureFolderSet().getObjectByID(mf.parentFolderID);
			if (parent != null) {
				parent.addSubfolders(mf);
			}
			return parent != null;
		}

		/**
		 * Short human readable name of task
		 * 
		 * @return name
		 */
		public String toString() {
			return TASK_NAME;
		}
	}

	/**
	 * A measure or measure wrapper together with the object that owns it.
	 */
	public class MFElement {
		private DesignObject parent = null;
		private Object measure = null;
		/**
		 * Computed once in the constructor from the measure's type; setMeasure leaves it as is.
		 */
		private boolean isMeasureWrapper;

		public MFElement(DesignObject parent, Object measure) {
			this.measure = measure;
			this.parent = parent;
			this.isMeasureWrapper = this.measure instanceof MeasureWrapper;
		}

		/**
		 * To String method.
		 * 
		 * @see java.lang.Object#toString().
		 */
		public String toString() {

			String retString = null;
			// Needs a non-null owner for measures and wrappers. Example: owner Sales and measure
			// Amount give Sales.Amount; a wrapper shows its alias after the owner's name.
			if (measure instanceof Measure) {
				retString = parent.getName() + "." + ((Measure) measure).getName();
			} else if (measure instanceof MeasureWrapper) {
				retString = parent.getName() + "." + ((MeasureWrapper) measure).getMeasureAlias();
			} else {
				retString = super.toString();
			}
			return retString;
		}

		public String getAgregateFunctionName() {
			String retString = null;
			if (measure instanceof Measure) {
				retString = ((Measure) measure).getDefaultAggregationFunction().toString();
			} else if (measure instanceof MeasureWrapper) {
				retString = ((MeasureWrapper) measure).getAggrFunction().toString();
			} else {
				retString = super.toString();
			}
			return retString;
		}

		/**
		 * @return Returns the measure.
		 */
		public Object getMeasure() {
			return measure;
		}

		/**
		 * @param newMeasure The measure to set.
		 */
		public void setMeasure(final Object newMeasure) {
			this.measure = newMeasure;
		}

		/**
		 * @return Returns the parent.
		 */
		public DesignObject getParent() {
			return parent;
		}

		/**
		 * @param newParent The parent to set.
		 */
		public void setParent(final DesignObject newParent) {
			this.parent = newParent;
		}

		public boolean isMeasureWrapper() {
			return this.isMeasureWrapper;
		}

		public String getMeasureObjectID() {
			String retValue;
			// Anything that is not a Measure is cast to MeasureWrapper, so the element must hold
			// one of the two; a wrapper reports its underlying measure's ID.
			if (measure instanceof Measure) {
				retValue = ((Measure) measure).getObjectID();
			} else {
				retValue = ((MeasureWrapper) measure).getMeasure().getObjectID();
			}
			return retValue;
		}

		public Measure getMeasureObject() {
			Measure measure = null;
			if (this.isMeasureWrapper()) {
				measure = ((MeasureWrapper) this.measure).getMeasure();
			} else {
				measure = (Measure) this.measure;
			}
			return measure;
		}
	}
}
