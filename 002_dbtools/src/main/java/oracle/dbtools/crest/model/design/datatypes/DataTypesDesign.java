/*
 * Holds the data types part of a design: distinct, structured and collection types, plus their
 * elements, methods, parameters, inheritances, references and notes. Each kind lives in a set that
 * is created on first use and reports adds and removes back to this object. Structured and
 * collection types are also mirrored into separate user and predefined collections, which serve as
 * tree children, and they move between these when an object's predefined flag changes. Loading
 * clears the structured types and seeds two built-in types with fixed IDs before storage is read,
 * so stored copies with those IDs reuse the seeded objects. The class also lays out type boxes in
 * a grid on the diagram and maps storage folders and files to object types.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypes;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypesSubView;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import oracle.dbtools.crest.swingui.editor.datatypes.DataTypesModelPropertiesDialog;

/**
 * Listens both to its own sets, through changed(DesignObjectSet, SetEvent), and to single objects,
 * through changed(DesignObject, ObjectChangeEvent), to keep the tree collections in step with the
 * sets.
 */
public class DataTypesDesign extends DesignPart implements ObjectListener {

	public static final String OBJECT_TYPE_NAME = "Data Types";

	/**
	 * Names of the two built-in structured types seeded by addStructureType, which also uses them
	 * to find an existing type when the ID lookup fails.
	 */
	public static final String SDO_GEOMETRY = "SDO_GEOMETRY";
	public static final String XMLTYPE = "XMLTYPE";

	/**
	 * Labels used only as tree path entries in initObjectDetails, one for each storage folder
	 * kind.
	 */
	public static final String DISTINCT_TYPE_SET_NAME = "Distinct Types";
	public static final String COLLECTION_TYPE_SET_NAME = "Collection Types";
	public static final String STRUCTURED_TYPE_SET_NAME = "Structured Types";
	public static final String NOTE_SET_NAME = "Notes";
	public static final String DIAGRAM_SET_NAME = "Diagrams";

	/**
	 * Fixed IDs given to the seeded built-ins, so a stored type with the same ID is found by
	 * createObject instead of being created twice.
	 */
	public static final String SDO_GEOMETRY_ID = "47E390DE-0671-C4B1-8428-0F45CBEE18F8";
	public static final String XMLTYPE_ID = "F72C39E0-D1CA-8821-2AD7-A1E95A37D3D1";

	/**
	 * These three fields are package-visible, the rest private; all of them start null and are
	 * filled by their getters.
	 */
	DistinctTypeSet dtSet;
	StructuredTypeSet stSet;
	CollectionTypeSet ctSet;
	private NoteSet noteSet;
	private TypeElementSet teSet;
	private MethodSet methodSet;
	private DTInheritanceSet dtiSet;
	private DTReferenceSet dtrSet;
	private MethodParamSet mpSet;

	/**
	 * Naming and collection defaults; getOrCreateCollectionFor reads the suffix, kind and array
	 * limit, while the prefixes and the role flag are only stored and exposed here.
	 */
	private String referencePrefix = "ref_";
	private String collectionPrefix = "array_";
	private String embeddedStructuredTypePrefix = "inst_";
	private String collectionOfRefsPrefix = "array_ref_";
	private String defaultCollectionType_Kind = CollectionType.TYPE_ARRAY;
	private int defaultArrayLimit = 10;
	private String defaultCollectionType_Suffix = "_Array";
	private boolean useRoleInAssociationEndAsName = true;

	/**
	 * Tree-only views over stSet and ctSet, split by isPredefined; the sets own the objects and
	 * these collections only list them.
	 */
	private DesignObjectCollection predefinedStCollection;
	private DesignObjectCollection stCollection;
	private DesignObjectCollection ctCollection;
	private DesignObjectCollection predefinedCtCollection;

	/**
	 * Returned by getName, so it also names the storage file in getStorageName and the root tree
	 * path entry in initObjectDetails.
	 */
	public static final String OBJECT_NAME = "DataTypes";

	public DataTypesDesign() {
		// A new data types part starts hidden.
		setVisible(false);
	}

	/**
	 * Gathers structured types, inheritances, references, notes and diagram views, in that order;
	 * distinct and collection types are not included.
	 */
	public Collection getAllTopLevelObjects() {
		ArrayList topLevelObjects = new ArrayList();

		getStructuredTypeSet().addAllElementsTo(topLevelObjects);

		getDTInheritanceSet().addAllElementsTo(topLevelObjects);
		getDTReferenceSet().addAllElementsTo(topLevelObjects);

		getNoteSet().addAllElementsTo(topLevelObjects);

		getDiagramViewSet().addAllElementsTo(topLevelObjects);

		return topLevelObjects;
	}

	@Override
	public String getName() {
		return OBJECT_NAME;
	}

	public String toString() {
		return Messages.getString("Design.DataTypes");
	}

	/**
	 * Empties every set and collection and resets comments, notes, documents, parties and
	 * repository IDs.
	 */
	public void clearAll() {
		getStructuredTypeSet().removeAll();
		getStructureTypeCollection().removeAll();
		getDistinctTypeSet().removeAll();
		getCollectionTypeSet().removeAll();

		getTypeElementSet().removeAll();
		getMethodSet().removeAll();
		getMethodParamSet().removeAll();
		getDTInheritanceSet().removeAll();
		getDTReferenceSet().removeAll();
		getNoteSet().removeAll();
		getDiagramViewSet().removeAll();
		clearDocuments();
		clearResponsibleParties();
		setComment("");
		setNotes("");

		if (predefinedStCollection != null) {
			predefinedStCollection.removeAll();
		}
		// Dropping the reference makes the next getPredefinedStCollection call build a new
		// collection and seed the built-in types again.
		predefinedStCollection = null;
		setRepositoryOID(null);
		setRepositoryOVID(null);
	}

	/**
	 * Sorts the type sets, then asks each sub view held by a placeholder to sort its own
	 * collections.
	 */
	public void sortCollections() {

		getStructuredTypeSet().sort();
		getDistinctTypeSet().sort();
		getCollectionTypeSet().sort();

		getTypeElementSet().sort();
		getMethodSet().sort();
		getDTInheritanceSet().sort();
		getDTReferenceSet().sort();

		for (Iterator iter1 = getDataTypesDesignSubViews().iterator(); iter1.hasNext();) {
			DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder) iter1.next();
			dpvph.getDesignPartView().sortCollections();
		}
	}

	/**
	 * For each built-in, looks it up by fixed ID, then by name, and creates it only if both fail,
	 * so repeated calls add no duplicates. A new one is marked predefined and null-instance, and
	 * its dirty and list-changed flags are cleared so seeding by itself never counts as a user
	 * edit.
	 */
	private void addStructureType() {
		// SDO_GEOMETRY
		String expected_id = SDO_GEOMETRY_ID;
		DesignObject geometryST = getStructuredTypeSet().getObjectByID(expected_id);
		if (geometryST == null) {
			geometryST = getStructuredTypeSet().getByName(SDO_GEOMETRY);
		}
		if (geometryST == null) {
			StructuredType dt = getStructuredTypeSet().createStructuredType(expected_id, false);
			dt.setName(SDO_GEOMETRY);
			dt.setPredefined(true);
			dt.setIsNullInstance(true);

			String oldId = dt.getObjectID();
			getDesign().updateDesignObjectId(oldId, dt.getObjectID());
			// The set's counter is reset after the built-in is added.
			getStructuredTypeSet().resetCounter();
			dt.setDirty(false);
			listOfObjectsChanged = false;
		}

		expected_id = XMLTYPE_ID;
		DesignObject xmlTypeST = getStructuredTypeSet().getObjectByID(expected_id);
		if (xmlTypeST == null) {
			xmlTypeST = getStructuredTypeSet().getByName(XMLTYPE);
		}
		if (xmlTypeST == null) {
			StructuredType dt = getStructuredTypeSet().createStructuredType(expected_id, false);
			dt.setName(XMLTYPE);
			dt.setPredefined(true);
			dt.setIsNullInstance(true);

			String oldId = dt.getObjectID();
			getDesign().updateDesignObjectId(oldId, dt.getObjectID());
			getStructuredTypeSet().resetCounter();
			dt.setDirty(false);
			listOfObjectsChanged = false;
		}
	}

	/**
	 * Builds a data types sub view whose name is made unique against the existing subViews, wraps
	 * it in a placeholder parented to subViews and registers it there.
	 */
	protected DesignPartView createDesignPartSubView(String name) {
		DesignPartView subView = new DPVDataTypesSubView(getDesign().getAppView(), this);
		subView.setName(getNameVersion(subViews, name));

		DesignPartViewPlaceHolder ph = new DesignPartViewPlaceHolder(this, subView);
		ph.setParent(subViews);
		subViews.add(ph);
		return subView;
	}

	public SubViewObjectSet getDataTypesDesignSubViews() {
		return subViews;
	}

	/**
	 * Same preparation as the start of load: drops existing structured types and reseeds the
	 * built-ins before an outside reader fills the part.
	 */
	public void doBeforeLoad() {
		getPredefinedStCollection().removeAll();
		getStructuredTypeSet().removeAll();
		addStructureType();
	}

	/**
	 * Finishes a load: builds the files map, marks the part loaded, clears dirty flags on both the
	 * part and its main view, resets the object-list-changed flag and checks the ID generator.
	 */
	public void doAfterLoad() {
		createFilesMap();
		setLoaded(true);
		getMainView().setDirty(false);
		setDirty(false);
		setObjectListChanged(false);
		checkAndSetIDGenerator();
	}

	/**
	 * Seeds the built-ins first, then lets the persistence layer's reader rebuild the stored
	 * objects into this part; if there is no reader, only the seeded built-ins remain.
	 */
	public void load() {
		getPredefinedStCollection().removeAll();
		getStructuredTypeSet().removeAll();
		addStructureType();

		AbstractXMLReader xmlReader = getDesign().getAppView().getPersistenceManager().getDesignPartReader(this);
		if (xmlReader != null) {
			xmlReader.recreateDesign(getName(), this, false);
		}
		createFilesMap();
		setLoaded(true);
		getMainView().setDirty(false);
		setDirty(false);
		checkAndSetIDGenerator();
	}

	/**
	 * Created once; the view's ID comes from the application's ID generator and is later compared
	 * by initObjectDetails to tell the main view from sub views.
	 */
	public DesignPartView getMainView() {
		if (mainView == null) {
			mainView = new DPVDataTypes(getDesign().getAppView(), this);
			mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
		}
		return mainView;
	}

	/**
	 * Counts only distinct, structured and collection types; notes, references and diagrams do not
	 * make the part non-empty.
	 */
	public boolean isEmpty() {
		return getDistinctTypeSet().size() <= 0 && getStructuredTypeSet().size() <= 0 && getCollectionTypeSet().size() <= 0;
	}

	public String getObjectTypeName() {
		return OBJECT_TYPE_NAME;
	}

	public String getIDPrefix() {
		return "DT";
	}

	/**
	 *
	 * @return DistinctTypeSet
	 */
	public DistinctTypeSet getDistinctTypeSet() {
		// Each set getter follows the same pattern: create once, link design and parent, give a
		// display name, and register this object as set listener so adds and removes reach
		// changed(DesignObjectSet, SetEvent).
		if (dtSet == null) {
			dtSet = new DistinctTypeSet(this);
			dtSet.setDesign(getDesign());
			dtSet.setName(Messages.getString("DataTypesDesign.DistinctTypes"));
			dtSet.setParent(this);
			dtSet.addSetListener(this);
		}
		return dtSet;
	}

	/**
	 *
	 * @return StructuredTypeSet
	 */
	public StructuredTypeSet getStructuredTypeSet() {
		if (stSet == null) {
			stSet = new StructuredTypeSet(this);
			stSet.setDesign(getDesign());
			stSet.setName(Messages.getString("DataTypesDesign.StructuredTypes"));
			stSet.setParent(this);
			stSet.addSetListener(this);
			// stSet is assigned before this call because creating the predefined collection seeds
			// the built-ins through getStructuredTypeSet, and that call must find the set already
			// in place.
			getPredefinedStCollection();
		}
		return stSet;
	}

	/**
	 *
	 * @return CollectionTypeSet
	 */
	public CollectionTypeSet getCollectionTypeSet() {
		if (ctSet == null) {
			ctSet = new CollectionTypeSet(this);
			ctSet.setDesign(getDesign());
			ctSet.setName(Messages.getString("DataTypesDesign.CollectionTypes"));
			ctSet.setParent(this);
			ctSet.addSetListener(this);
		}
		return ctSet;
	}

	/**
	 *
	 * @return TypeElementSet
	 */
	public TypeElementSet getTypeElementSet() {
		if (teSet == null) {
			teSet = new TypeElementSet(this);
			teSet.setDesign(getDesign());
			teSet.setName("TypeElements");
			teSet.setParent(this);
			teSet.addSetListener(this);
		}
		return teSet;
	}

	/**
	 *
	 * @return MethodSet
	 */
	public MethodSet getMethodSet() {
		if (methodSet == null) {
			methodSet = new MethodSet(this);
			methodSet.setDesign(getDesign());
			methodSet.setName("Methods");
			methodSet.setParent(this);
			methodSet.addSetListener(this);
		}
		return methodSet;
	}

	/**
	 *
	 * @return MethodParamSet
	 */
	public MethodParamSet getMethodParamSet() {
		if (mpSet == null) {
			mpSet = new MethodParamSet(this);
			mpSet.setDesign(getDesign());
			mpSet.setName("Method Parameters");
			mpSet.setParent(this);
			mpSet.addSetListener(this);
		}
		return mpSet;
	}

	/**
	 *
	 * @return DTInheritanceSet
	 */
	public DTInheritanceSet getDTInheritanceSet() {
		if (dtiSet == null) {
			dtiSet = new DTInheritanceSet(this);
			dtiSet.setDesign(getDesign());
			dtiSet.setName("Inheritances");
			dtiSet.setParent(this);
			dtiSet.addSetListener(this);
		}
		return dtiSet;
	}

	/**
	 *
	 * @return DTReferenceSet
	 */
	public DTReferenceSet getDTReferenceSet() {
		if (dtrSet == null) {
			dtrSet = new DTReferenceSet(this);
			dtrSet.setDesign(getDesign());
			dtrSet.setName("References");
			dtrSet.setParent(this);
			dtrSet.addSetListener(this);
		}
		return dtrSet;
	}

	/**
	 *
	 * @return NoteSet
	 */
	public NoteSet getNoteSet() {
		if (noteSet == null) {
			noteSet = new NoteSet(this);
			noteSet.setDesign(getDesign());
			noteSet.setName("Notes");
			noteSet.setParent(this);
			noteSet.addSetListener(this);
		}
		return noteSet;
	}

	/**
	 * createDistinctType.
	 *
	 * @return DistinctType
	 */
	public DistinctType createDistinctType() {
		// A null ID lets the set choose the ID; createObject passes a stored ID instead.
		return getDistinctTypeSet().createDistinctType(null);
	}

	/**
	 *
	 * @return StructuredType
	 */
	public StructuredType createStructuredType() {
		// Passes true, unlike addStructureType and createObject, which pass false.
		return getStructuredTypeSet().createStructuredType(null, true);
	}

	/**
	 *
	 * @return CollectionType
	 */
	public CollectionType createCollectionType() {
		return getCollectionTypeSet().createCollectionType(null);
	}

	/**
	 *
	 * @return DTInheritance
	 */
	public DTInheritance createDTInheritance() {
		return getDTInheritanceSet().createInheritance(null);
	}

	/**
	 *
	 * @return DTReference
	 */
	public DTReference createDTReference() {
		return getDTReferenceSet().createReference(null);
	}

	/** {@inheritDoc} */
	public Note createNote() {
		return getNoteSet().createNote(null);
	}

	/** {@inheritDoc} */
	public Note recreateNote(String id) {
		// Same as createNote but keeps the given ID, for objects rebuilt from storage.
		return getNoteSet().createNote(id);
	}

	/**
	 * The seventh child, the main view's displays, is exposed only when the main view can create
	 * displays; this count must stay in line with getChild and getIndexForChild.
	 */
	public int getNumberOfChildren() {
		if (getMainView().canCreateDisplays()) {
			return 7;
		} else {
			return 6;
		}
	}

	/**
	 * Tree order: distinct type set, user structured types, user collection types, predefined
	 * structured types, predefined collection types, sub views, then displays. Structured and
	 * collection types appear through their mirror collections, not their sets.
	 */
	public ModelObject getChild(int pos) {
		switch (pos) {
		case 0:
			return getDistinctTypeSet();
		case 1:
			return getStructureTypeCollection();
		case 2:
			return getCtCollection();
		case 3:
			return getPredefinedStCollection();
		case 4:
			return getPredefinedCtCollection();
		case 5:
			return subViews;
		case 6:
			return getMainView().getDisplays();
		default:
			return null;
		}
	}

	/**
	 * Inverse of getChild using identity comparison; returns -1 for any object that is not one of
	 * those children. Calling the getters may create the collections.
	 */
	public int getIndexForChild(ModelObject obj) {
		if (obj == getDistinctTypeSet()) {
			return 0;
		}
		if (obj == getStructureTypeCollection()) {
			return 1;
		}
		if (obj == getCtCollection()) {
			return 2;
		}
		if (obj == getPredefinedStCollection()) {
			return 3;
		}
		if (obj == getPredefinedCtCollection()) {
			return 4;
		}
		if (obj == subViews) {
			return 5;
		}
		if (obj == getMainView().getDisplays()) {
			return 6;
		}
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}

	/**
	 * Left empty, so change events for this part itself are not passed on to listeners.
	 */
	protected void fireChange(ObjectChangeEvent e) {
	}

	/**
	 * On an add, a structured or collection type goes into the predefined or the user collection
	 * according to isPredefined, is removed from the other one and is reparented; the contains
	 * checks stop a second add. Every added or removed object is then reported by fireAdded or
	 * fireRemoved, whatever set it came from.
	 */
	public void changed(DesignObjectSet dos, SetEvent event) {
		if (event == SetEvent.OBJECT_ADDED) {
			if (dos instanceof StructuredTypeSet) { // structured types
				StructuredType st = (StructuredType) event.getAffected();
				if (st.isPredefined()) {
					if (!getPredefinedStCollection().contains(st)) {
						st.setParent(getPredefinedStCollection());
						getPredefinedStCollection().add(st);
						getStructureTypeCollection().remove(st);
						// A predefined structured type's diagram box is removed, so built-ins are
						// listed in the tree but not drawn.
						TVStructuredType d = (TVStructuredType) st.getTopView();
						d.remove(false);
					}
				} else {
					if (!getStructureTypeCollection().contains(st)) {
						st.setParent(getStructureTypeCollection());
						getStructureTypeCollection().add(st);
						getPredefinedStCollection().remove(st);
					}
				}
			}
			if(dos instanceof CollectionTypeSet){ // collection types
				CollectionType ct = (CollectionType) event.getAffected();
				if (ct.isPredefined()) {
					if (!getPredefinedCtCollection().contains(ct)){
						ct.setParent(getPredefinedCtCollection());
						getPredefinedCtCollection().add(ct);
						getCtCollection().remove(ct);
					}
				} else {
					if (!getCtCollection().contains(ct)){
						ct.setParent(getCtCollection());
						getCtCollection().add(ct);
						getPredefinedCtCollection().remove(ct);
					}
				}
			}
			fireAdded(event.getAffected());
		} else if (event == SetEvent.OBJECT_REMOVED) {
			// On a removal, the type is taken out of whichever collection matches its predefined
			// flag, and this object stops listening to it.
			if (dos instanceof StructuredTypeSet && event.getAffected() instanceof StructuredType) {
				StructuredType st = (StructuredType) event.getAffected();
				if (st.isPredefined()) {
					getPredefinedStCollection().remove(st);
				} else {
					getStructureTypeCollection().remove(st);
				}
				st.removeObjectListener(this);
			} else if(dos instanceof CollectionTypeSet) {
				CollectionType ct = (CollectionType)event.getAffected();
				if (ct.isPredefined()) {
					getPredefinedCtCollection().remove(ct);
				} else {
					getCtCollection().remove(ct);
				}
				ct.removeObjectListener(this);
			}
			fireRemoved(event.getAffected());
		}
	}

	/**
	 * Only these four sets are listed as storable; elements, methods, parameters, inheritances and
	 * references are not included.
	 */
	public List getStorableSets() {
		List sets = new ArrayList();
		sets.add(getDistinctTypeSet());
		sets.add(getStructuredTypeSet());
		sets.add(getNoteSet());
		sets.add(getCollectionTypeSet());
		return sets;
	}

	public void showPropertyDialog() {
		// Opens the modal properties dialog only if one is not already visible.
		if (!isDialogVisible()) {
			DataTypesModelPropertiesDialog dialog = new DataTypesModelPropertiesDialog(getDesign().getAppView(), this, true);
			dialog.initProperties(this);
			dialog.show();
		}
	}

	/**
	 * Asks each structured type to refresh its own inheritance.
	 */
	public void updateInheritances() {
		Iterator types = getStructuredTypeSet().iterator();
		while (types.hasNext()) {
			StructuredType st = (StructuredType) types.next();
			st.updateInheritance();
		}
	}

	/**
	 * Lays out the top views of all structured types in a grid starting at (20, 20). Each box gets
	 * its size from getTypeSize; x moves by box width plus 50, and after a full row x returns to
	 * 20 and y moves by the tallest box in that row (at least 25) plus 50. Types with no top view
	 * are skipped and do not count toward a row.
	 */
	public void rearrangeTypes() {
		int xDelta = 50, yDelta = 50;
		int initialX = 20, initialY = 20;
		int xPos = initialX, yPos = initialY;
		int rowWidth = 25;

		int defaultWidth = 35;

		StructuredTypeSet stSet = getDesign().getDataTypesDesign().getStructuredTypeSet();
		if (stSet.size() > 0) {
			int j = 0;
			Iterator iter = stSet.iterator();
			// A row holds the integer part of the square root plus one, with a possible extra one
			// from the check below; for 9 types, val is 3.0, the check holds, val1 stays 3 and
			// each row takes 4 boxes.
			float val = (float) Math.sqrt(stSet.size());
			long val1 = (int) val;
			if (Math.sqrt(val * val) != val) {
				val1 = val1 + 1L;
			}
			long numOfObjectsInRow = val1 + 1;

			int stepWidth = defaultWidth;
			while (iter.hasNext()) {
				StructuredType st = (StructuredType) iter.next();
				TopView tv = st.getTopView();
				if (tv != null) {
					j++;
					Dimension prefDim = getTypeSize(st);
					stepWidth = prefDim.width;
					rowWidth = Math.max(prefDim.height, rowWidth);
					// When the top view has a cell view, the new bounds go through setNewBounds;
					// otherwise they are set directly on the top view.
					if (tv.getCellView() != null) {
						tv.getCellView().setNewBounds(new Rectangle(new Point(xPos, yPos), prefDim));
					} else {
						tv.setBounds(new Rectangle(new Point(xPos, yPos), prefDim));
					}
					xPos += stepWidth + xDelta;
					if (j == numOfObjectsInRow) {
						j = 0;
						xPos = initialX;
						yPos += rowWidth + yDelta;
						rowWidth = 25;
					}

				}
			}
		}
	}

	/**
	 * Same grid as rearrangeTypes, but for the given types, starting at the given point and with a
	 * vertical gap of 150. Only top views with a cell view are resized. Every top view still
	 * advances x, using the last computed width, or 35 before any width has been computed.
	 */
	public void rearrangeTypes(List stTypes, Point initialPoint) {
		int xDelta = 50, yDelta = 150;
		int initialX = initialPoint.x, initialY = initialPoint.y;
		int xPos = initialX, yPos = initialY;
		int rowWidth = 25;
		int defaultWidth = 35;

		if (stTypes.size() > 0) {
			int j = 0;
			Iterator iter = stTypes.iterator();
			float val = (float) Math.sqrt(stTypes.size());
			long val1 = (int) val;
			if (Math.sqrt(val * val) != val) {
				val1 = val1 + 1L;
			}
			long numOfObjectsInRow = val1 + 1;

			int stepWidth = defaultWidth;
			while (iter.hasNext()) {
				StructuredType st = (StructuredType) iter.next();
				TopView tv = st.getTopView();
				if (tv != null) {
					j++;
					if (tv.getCellView() != null) {
						Dimension prefDim = getTypeSize(st);
						stepWidth = prefDim.width;
						rowWidth = Math.max(prefDim.height, rowWidth);
						tv.getCellView().setNewBounds(new Rectangle(new Point(xPos, yPos), prefDim));
					}

					xPos += stepWidth + xDelta;

					if (j == numOfObjectsInRow) {
						j = 0;
						xPos = initialX;
						yPos += rowWidth + yDelta;
						rowWidth = 25;
					}

				}
			}
		}
	}

	/**
	 * Estimates a box size from text lengths. Width is 35 plus the widest name (type name at 6
	 * pixels per character, element names at 7) plus the widest element type (7 per character plus
	 * 10, at least 1). Height is 25 plus 14 for each element, each method and one more row. For a
	 * type "ADDR" with element "STREET" of a 12-character type and one method, width is 35 + 42 +
	 * 94 = 171 and height is 25 + 4 * 14 = 81.
	 */
	public Dimension getTypeSize(StructuredType st) {

		int minWidth = 35;
		int rowHeight = 25;

		TypeElement te[] = st.getElements();
		Method m[] = st.getMethods();

		int maxEleNameLength = st.getName().length() * 6;
		int maxEleTypeLength = 1;

		for (int i = 0; i < te.length; i++) {
			TypeElement el = te[i];
			int currEleNameLength = el.getName().length() * 7;
			int currEleTypeLength = el.getDataType().toString().length() * 7 + 10;
			maxEleNameLength = Math.max(currEleNameLength, maxEleNameLength);
			maxEleTypeLength = Math.max(currEleTypeLength, maxEleTypeLength);

		}

		int rowNumber = te.length + m.length + 1;

		if (maxEleNameLength == 1) {
			maxEleNameLength = st.getName().length() * 7;
		}

		int stepWidth = minWidth + maxEleNameLength + maxEleTypeLength;
		int prefH = rowHeight + rowNumber * 14;

		return new Dimension(stepWidth, prefH);
	}

	public String getCollectionPrefix() {
		return collectionPrefix;
	}

	public void setCollectionPrefix(String collectionPrefix) {
		this.collectionPrefix = collectionPrefix;
	}

	public String getEmbeddedStructuredTypePrefix() {
		return embeddedStructuredTypePrefix;
	}

	public void setEmbeddedStructuredTypePrefix(String embeddedStructuredTypePrefix) {
		this.embeddedStructuredTypePrefix = embeddedStructuredTypePrefix;
	}

	public String getReferencePrefix() {
		return referencePrefix;
	}

	public void setReferencePrefix(String referencePrefix) {
		this.referencePrefix = referencePrefix;
	}

	/**
	 * Reuses the first collection type whose element type is this exact structured type, compared
	 * by identity, with the same reference flag. Otherwise it creates one named after the type
	 * plus the suffix, such as "ADDR_Array", of the default kind, with size, precision and scale
	 * cleared. An element limit, 10 by default, is set only when the kind is an array.
	 */
	public CollectionType getOrCreateCollectionFor(StructuredType st, boolean isReference) {
		CollectionType ct = null;
		for (Iterator iter = getCollectionTypeSet().iterator(); iter.hasNext();) {
			ct = (CollectionType) iter.next();
			TypeElement te = ct.getElementType();
			if (isReference == te.isReference() && te.getType() == st) {
				return ct;
			}
		}
		ct = createCollectionType();
		TypeElement te = ct.getElementType();
		te.setType(st);
		te.setReference(isReference);
		te.setSize("");
		te.setPrecision(0);
		te.setScale(0);
		ct.setName(st.getName() + getDefaultCollectionType_Suffix());
		ct.setType(getDefaultCollectionType_Kind());
		if (CollectionType.TYPE_ARRAY.equals(getDefaultCollectionType_Kind())) {
			ct.setMaxElement(getDefaultArrayLimit());
		}
		return ct;
	}

	public String getCollectionOfRefsPrefix() {
		return collectionOfRefsPrefix;
	}

	public void setCollectionOfRefsPrefix(String collectionOfRefsPrefix) {
		this.collectionOfRefsPrefix = collectionOfRefsPrefix;
	}

	public int getDefaultArrayLimit() {
		return defaultArrayLimit;
	}

	public void setDefaultArrayLimit(int defaultArrayLimit) {
		this.defaultArrayLimit = defaultArrayLimit;
	}

	public String getDefaultCollectionType_Kind() {
		return defaultCollectionType_Kind;
	}

	public void setDefaultCollectionType_Kind(String defaultCollectionType_Kind) {
		this.defaultCollectionType_Kind = defaultCollectionType_Kind;
	}

	public String getDefaultCollectionType_Suffix() {
		return defaultCollectionType_Suffix;
	}

	public void setDefaultCollectionType_Suffix(String defaultCollectionType_Suffix) {
		this.defaultCollectionType_Suffix = defaultCollectionType_Suffix;
	}

	public boolean isUseRoleInAssociationEndAsName() {
		return useRoleInAssociationEndAsName;
	}

	public void setUseRoleInAssociationEndAsName(boolean useRoleInAssociationEndAsName) {
		this.useRoleInAssociationEndAsName = useRoleInAssociationEndAsName;
	}

	public boolean canCreateDPSubview() {
		return true;
	}

	/**
	 * Lists user-defined structured types for the tree; changed moves entries into and out of it.
	 */
	public DesignObjectCollection getStructureTypeCollection() {
		if (stCollection == null) {
			stCollection = new DesignObjectCollection();
			stCollection.setDesign(getDesign());
			stCollection.setParent(this);
			stCollection.setName(Messages.getString("DataTypesDesign.StructuredTypes"));
			stCollection.setElementDescriptor(StructuredType.class);
		}
		return stCollection;
	}

	/**
	 * Building this collection also seeds the built-in types and then clears the dirty flags of
	 * the part and its main view, so first access does not mark the design changed.
	 */
	public DesignObjectCollection getPredefinedStCollection() {
		if (predefinedStCollection == null) {
			// The field is assigned before addStructureType runs, so a re-entrant call from
			// getStructuredTypeSet returns this collection instead of creating another.
			predefinedStCollection = new DesignObjectCollection();
			predefinedStCollection.setDesign(getDesign());
			predefinedStCollection.setParent(this);
			predefinedStCollection.setName(Messages.getString("DataTypesDesign.PredefinedStructuredTypes"));
			predefinedStCollection.setElementDescriptor(StructuredType.class);
			addStructureType();
			setDirty(false);
			getMainView().setDirty(false);
		}
		return predefinedStCollection;
	}

	/**
	 * Reacts only to predefined-status changes, moving the object between the predefined and user
	 * collection of its kind; unlike the set handler, it does not remove any diagram box.
	 */
	@Override
	public void changed(DesignObject o, ObjectChangeEvent event) {
		if (event.isType(ObjectChangeEvent.PREDEFINED_STATUS_CHANGED)) {
			if (o instanceof StructuredType) {
				StructuredType st = (StructuredType) o;
				if (st.isPredefined()) {
					if (!getPredefinedStCollection().contains(st)) {
						st.setParent(getPredefinedStCollection());
						getPredefinedStCollection().add(st);
						getStructureTypeCollection().remove(st);
					}
				} else {
					if (!getStructureTypeCollection().contains(st)) {
						st.setParent(getStructureTypeCollection());
						getStructureTypeCollection().add(st);
						getPredefinedStCollection().remove(st);
					}
				}
			}
			if (o instanceof CollectionType) {
				CollectionType ct = (CollectionType) o;
				if (ct.isPredefined()) {
					if (!getPredefinedCtCollection().contains(ct)) {
						ct.setParent(getPredefinedCtCollection());
						getPredefinedCtCollection().add(ct);
						getCtCollection().remove(ct);
					}
				} else {
					if (!getCtCollection().contains(ct)) {
						ct.setParent(getCtCollection());
						getCtCollection().add(ct);
						getPredefinedCtCollection().remove(ct);
					}
				}
			}
		}
	}

	public DesignObjectCollection getCtCollection() {
		if (ctCollection == null) {
			ctCollection = new DesignObjectCollection();
			ctCollection.setDesign(getDesign());
			ctCollection.setParent(this);
			// Of the four mirror collections, only the user collection types collection allows
			// creating elements from it.
			ctCollection.setCanCreateElement(true);
			ctCollection.setName(Messages.getString("DataTypesDesign.CollectionTypes"));
			ctCollection.setElementDescriptor(CollectionType.class);
		}
		return ctCollection;
	}

	public DesignObjectCollection getPredefinedCtCollection() {
		if (predefinedCtCollection == null) {
			predefinedCtCollection = new DesignObjectCollection();
			predefinedCtCollection.setDesign(getDesign());
			predefinedCtCollection.setParent(this);
			predefinedCtCollection.setName(Messages.getString("DataTypesDesign.PredefinedCollectionTypes"));
			predefinedCtCollection.setElementDescriptor(CollectionType.class);
		}
		return predefinedCtCollection;
	}

	/**
	 * Structured types, notes and labels reset their own fonts and colors. For references and
	 * inheritances, setDefault clears the stored color; otherwise a missing color is filled with
	 * the top view's default line color, so the line keeps a fixed color once default colors are
	 * turned off.
	 */
	public void updateFontsAndColors(boolean setDefault) {
		for (Iterator iter = getStructuredTypeSet().iterator(); iter.hasNext();) {
			EditableFonts ef = (EditableFonts) iter.next();
			ef.resetFontsAndColors(setDefault);
		}
		for (Iterator iter = getNoteSet().iterator(); iter.hasNext();) {
			EditableFonts ef = (EditableFonts) iter.next();
			ef.resetFontsAndColors(setDefault);
		}
		for (Iterator iter = getDTReferenceSet().iterator(); iter.hasNext();) {
			DesignObject ef = (DesignObject) iter.next();
			if (setDefault) {
				ef.setBackgroundColor(null);
			} else if (ef.getBackgroundColor() == null) {
				ef.setBackgroundColor(ef.getTopView().getDefaultLineColor());
			}
			ef.setUseDefaultColor(setDefault);
		}
		for (Iterator iter = getDTInheritanceSet().iterator(); iter.hasNext();) {
			DesignObject ef = (DesignObject) iter.next();
			if (setDefault) {
				ef.setBackgroundColor(null);
			} else if (ef.getBackgroundColor() == null) {
				ef.setBackgroundColor(ef.getTopView().getDefaultLineColor());
			}
			ef.setUseDefaultColor(setDefault);
		}
		for (Iterator iter = getLabelSet().iterator(); iter.hasNext();) {
			EditableFonts ef = (EditableFonts) iter.next();
			ef.resetFontsAndColors(setDefault);
		}
	}

	/**
	 * Type names in the order this part's objects are handled by the inherited storage logic, with
	 * views last.
	 */
	protected List createTypeOrder() {
		List order = new ArrayList();
		order.add("DistinctType");
		order.add("CollectionType");
		order.add("StructuredType");
		order.add("Note");
		order.add("MainView");
		order.add("SubView");
		return order;
	}

	/**
	 * Returns the "datatypes" folder under the design's storage path, or null when the design has
	 * no path or the path cannot be made canonical.
	 */
	public String getStoragePath() {
		String path = getDesign().getStoragePath();
		if (path == null || path.length() <= 0) {
			return null;
		}
		try {
			return new File(path, "datatypes").getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Builds "datatypes/DataTypes.xml" under the design's storage path, with the same null cases
	 * as getStoragePath.
	 */
	public String getStorageName() {
		String path = getDesign().getStoragePath();
		if (path == null || path.length() <= 0) {
			return null;
		}
		try {
			return new File(path, "datatypes/" + getName() + ".xml").getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Ignores the given name and reports success; getName always returns OBJECT_NAME.
	 */
	public boolean setName(String name) {
		return true;
	}

	/**
	 * Type names are matched without regard to case, and an unknown type returns null. A name is
	 * applied only when it is non-empty, so an empty stored name keeps whatever name the set
	 * assigned.
	 */
	public StorableObject createObject(String type, String id, String name) {
		DesignObject o = null;
		if ("DistinctType".equalsIgnoreCase(type)) {
			o = getDistinctTypeSet().createDistinctType(id);
		} else if ("CollectionType".equalsIgnoreCase(type)) {
			o = getCollectionTypeSet().createCollectionType(id);
		} else if ("StructuredType".equalsIgnoreCase(type)) {
			// Objects rebuilt from storage are created without the extra step that interactive
			// creation requests with true. A built-in type seeded before the read is found by its ID.
			o = getStructuredTypeSet().getObjectByID(id);
			if (o == null)
				o = getStructuredTypeSet().createStructuredType(id, false);
		} else if ("Note".equalsIgnoreCase(type)) {
			o = getNoteSet().createNote(id);
		}
		if (o != null && name != null && name.length() > 0) {
			o.setName(name);
		}
		return o;
	}

	/**
	 * Maps lowercase storage folder names to type names; LinkedHashMap keeps this insertion order.
	 * The map is built once and then reused.
	 */
	public Map getFolderToTypeMap() {
		if (f2tMap == null) {
			f2tMap = new LinkedHashMap();
			f2tMap.put("distincttype", "DistinctType");
			f2tMap.put("collectiontype", "CollectionType");
			f2tMap.put("structuredtype", "StructuredType");
			f2tMap.put("note", "Note");
		}
		return f2tMap;
	}

  /**
   * Fills the status helper for one stored file. The first tree path entry is always this part's
   * storage file; each known folder type then adds its class, type name and a set entry for the
   * file's parent folder. When a loaded design part is present, the matching set and the object
   * with the given ID are resolved as well. Sub view files get no objectType; an unknown type gets
   * only the root entry.
   */
  public static void initObjectDetails(Design design, File file, String type, StorableObjectStatusHelper objectStatus, String objectID) {
		objectStatus.treePath.add(new TreePathHelper(OBJECT_NAME, new File(design.getDataTypesDesign().getStorageName()), DataTypesDesign.class));
		if ("distincttype".equalsIgnoreCase(type)) {
			objectStatus.objectClass = DistinctType.class;
			objectStatus.objectType = "DistinctType";
			objectStatus.treePath.add(new TreePathHelper(DISTINCT_TYPE_SET_NAME, file.getParentFile(), DistinctTypeSet.class));
      if (objectStatus.designPart != null) {
				objectStatus.objectSet = ((DataTypesDesign) objectStatus.designPart).getDistinctTypeSet();
        objectStatus.storableObject = ((DataTypesDesign) objectStatus.designPart).getDistinctTypeSet().getObjectByID(objectID);
			}
		} else if ("collectiontype".equalsIgnoreCase(type)) {
			objectStatus.objectClass = CollectionType.class;
			objectStatus.objectType = "CollectionType";
			objectStatus.treePath.add(new TreePathHelper(COLLECTION_TYPE_SET_NAME, file.getParentFile(), CollectionTypeSet.class));
      if (objectStatus.designPart != null) {
				objectStatus.objectSet = ((DataTypesDesign) objectStatus.designPart).getCollectionTypeSet();
        objectStatus.storableObject = ((DataTypesDesign) objectStatus.designPart).getCollectionTypeSet().getObjectByID(objectID);
			}
		} else if ("structuredtype".equalsIgnoreCase(type)) {
			objectStatus.objectClass = StructuredType.class;
			objectStatus.objectType = "StructuredType";
			objectStatus.treePath.add(new TreePathHelper(STRUCTURED_TYPE_SET_NAME, file.getParentFile(), StructuredTypeSet.class));
      if (objectStatus.designPart != null) {
				objectStatus.objectSet = ((DataTypesDesign) objectStatus.designPart).getStructuredTypeSet();
        objectStatus.storableObject = ((DataTypesDesign) objectStatus.designPart).getStructuredTypeSet().getObjectByID(objectID);
			}
		} else if ("note".equalsIgnoreCase(type)) {
			objectStatus.objectClass = Note.class;
			objectStatus.objectType = "Note";
			objectStatus.treePath.add(new TreePathHelper(NOTE_SET_NAME, file.getParentFile(), NoteSet.class));
      if (objectStatus.designPart != null) {
				objectStatus.objectSet = ((DataTypesDesign) objectStatus.designPart).getNoteSet();
        objectStatus.storableObject = ((DataTypesDesign) objectStatus.designPart).getNoteSet().getObjectByID(objectID);
			}
		} else if ("subviews".equalsIgnoreCase(type)) {
			objectStatus.objectClass = DPVDataTypesSubView.class;
			objectStatus.treePath.add(new TreePathHelper(DIAGRAM_SET_NAME, file.getParentFile(), DPVDataTypesSubView.class));
      if (objectStatus.designPart != null) {
				DataTypesDesign dpart = ((DataTypesDesign) objectStatus.designPart);
        // The main view is chosen when its DPV ID matches; otherwise the ID is looked up among the
        // sub views.
        objectStatus.storableObject = (dpart.getMainView().getDPVId().equals(objectID) ? dpart.getMainView()
            : dpart.getSubViewByID(objectID));
			}
		}
	}

	/**
	 * Collects structured types, then collection types, whose isMarkedGenerate is false.
	 */
	public List<StorableObject> getNotMarkedGenerateObjects() {
		List<StorableObject> objects = new ArrayList<StorableObject>();
		addNotMarkedGenerateStructuredTypes(objects);
		addNotMarkedGenerateCollectionTypes(objects);
		return objects;

	}

	private void addNotMarkedGenerateStructuredTypes(List<StorableObject> objects) {
		for (Iterator iterator = getStructuredTypeSet().iterator(); iterator.hasNext();) {
			StructuredType st = (StructuredType) iterator.next();
			if (!st.isMarkedGenerate()) {
				objects.add(st);
			}
		}
	}

	private void addNotMarkedGenerateCollectionTypes(List<StorableObject> objects) {
		for (Iterator iterator = getCollectionTypeSet().iterator(); iterator.hasNext();) {
			CollectionType ct = (CollectionType) iterator.next();
			if (!ct.isMarkedGenerate()) {
				objects.add(ct);
			}
		}
	}

	/**
	 * Returns all structured types ordered by their parent type
	 */
	public List<StructuredType> getStructuredTypesOrderedByParent() {
		ArrayList outputList = new ArrayList();
		for (Iterator it = getStructuredTypeSet().iterator(); it.hasNext();) {
			StructuredType st = (StructuredType) it.next();
			addST(outputList, st);
		}
		return outputList;
	}

	/**
	 * Add structured type to output list ordered by its parent type
	 */
	private void addST(List<StructuredType> outputList, StructuredType st) {
		// The early return keeps each type in the list once, even when several types share a
		// parent.
		if (outputList.contains(st)) {
			return;
		}
		StructuredType parentType = st.getParentType();
		if (parentType != null) {
			// The parent chain is added first, so the parent is always placed before the child.
			addST(outputList, parentType);
			if (!outputList.contains(st)) {
				outputList.add(st);
			}
		} else {
			outputList.add(st);
		}
	}

	/**
	 * Runs the normal post-load steps, then refreshes the main view's workspace settings and sorts
	 * all collections.
	 */
	public void doAfterExternalLoad() {
		doAfterLoad();
		if (getMainView() != null) {
			getMainView().getWorkSpace().updateSettings();
		}
		sortCollections();
	}

	/**
	 * Collects every object that has at least one measurement: distinct types, collection types,
	 * then each structured type followed by its elements, and after that methods, notes,
	 * inheritances and references. Method parameters are not checked.
	 */
	public List<Object> getObjectsWithMeasurements() {
		List list = new ArrayList();
		for (Iterator iterator = getDistinctTypeSet().iterator(); iterator.hasNext();) {
			DistinctType dt = (DistinctType) iterator.next();
			if (dt.getMeasurements().size() > 0) {
				list.add(dt);
			}
		}
		for (Iterator iterator = getCollectionTypeSet().iterator(); iterator.hasNext();) {
			CollectionType ct = (CollectionType) iterator.next();
			if (ct.getMeasurements().size() > 0) {
				list.add(ct);
			}
		}
		for (Iterator iterator = getStructuredTypeSet().iterator(); iterator.hasNext();) {
			StructuredType st = (StructuredType) iterator.next();
			if (st.getMeasurements().size() > 0) {
				list.add(st);
			}
			// Elements are read from each structured type itself, not from the type element set,
			// so they appear right after their owner.
			List<TypeElement> teList = (List<TypeElement>) Arrays.asList(st.getElements());
			for (TypeElement te : teList) {
				if (te.getMeasurements().size() > 0) {
					list.add(te);
				}
			}
		}
		for (Iterator iterator = getMethodSet().iterator(); iterator.hasNext();) {
			Method method = (Method) iterator.next();
			if (method.getMeasurements().size() > 0) {
				list.add(method);
			}
		}
		for (Iterator iterator = getNoteSet().iterator(); iterator.hasNext();) {
			Note note = (Note) iterator.next();
			if (note.getMeasurements().size() > 0) {
				list.add(note);
			}
		}
		for (Iterator iterator = getDTInheritanceSet().iterator(); iterator.hasNext();) {
			DTInheritance dti = (DTInheritance) iterator.next();
			if (dti.getMeasurements().size() > 0) {
				list.add(dti);
			}
		}
		for (Iterator iterator = getDTReferenceSet().iterator(); iterator.hasNext();) {
			DTReference dtr = (DTReference) iterator.next();
			if (dtr.getMeasurements().size() > 0) {
				list.add(dtr);
			}
		}
		return list;
	}
}
