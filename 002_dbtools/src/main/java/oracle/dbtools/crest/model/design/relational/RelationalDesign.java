/*
 * Holds every set of a relational model (schemas, tables, views, columns, foreign keys, arcs,
 * notes, type substitutions and indexes) and acts as the tree node, loader, layout engine and
 * object factory for them. Each set is built lazily by its getter with this object as parent and,
 * for most, as set listener, so additions and removals inside a set come back through changed(...)
 * and are refired as this part's own events. Loading runs through load() or doAfterLoad(), which
 * mark the part loaded, clear dirty flags and, in the latter, drop dangling foreign-key
 * references. Storage paths, createObject and the static initObjectDetails map folder names to
 * object types for the file and version-control layers. The rearrange methods share cursor fields
 * so tables and then views are laid out in one grid, and the arc methods check and apply
 * selections of foreign keys.
 */
package oracle.dbtools.crest.model.design.relational;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNObjectHelper;
import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.DDLFileStamp;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.TypeSubstitutionSet;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.MeasurementSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignFactory;
import oracle.dbtools.crest.model.design.storage.StorageDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.undo.relational.ColumnRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKArcCreateEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKArcRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKCreateEdit;
import oracle.dbtools.crest.model.design.undo.relational.FKRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.IndexRemoveEdit;
import oracle.dbtools.crest.model.design.undo.relational.TableCreateEdit;
import oracle.dbtools.crest.model.design.undo.relational.TableRemoveEdit;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.relational.RelationalModelDialogEx;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.swingui.relational.TVView;

import org.tigris.subversion.svnclientadapter.SVNUrl;

/**
 * The main data structure for storing all relational model data
 */
public class RelationalDesign extends DesignPart implements SetListener, ModelObjectSetListener {

	/**
	 * Returned by getObjectTypeName. The set names below come from Messages, so they follow the UI
	 * language; DIAGRAM_SET_NAME is a fixed string used only as a tree path label for subviews in
	 * initObjectDetails.
	 */
	public static final String OBJECT_TYPE_NAME = "RelationalModel";

	public static final String TABLE_SET_NAME = Messages.getString("RelationalDesign.Tables");
	public static final String SCHEMA_SET_NAME = Messages.getString("RelationalDesign.Schemas");
	public static final String FK_SET_NAME = Messages.getString("RelationalDesign.ForeignKeys");
	public static final String TYPE_SUBSTITUTION_NAME = Messages.getString("RelationalDesign.TypeSubstitutions");
	
	public static final String INDEX_SET_NAME = Messages.getString("RelationalDesign.Indexes");
	public static final String COLUMN_SET_NAME = Messages.getString("RelationalDesign.Columns");
	public static final String COLUMN_VIEW_SET_NAME = Messages.getString("RelationalDesign.ColumnViews");
	public static final String VIEW_SET_NAME = Messages.getString("RelationalDesign.Views");
	public static final String NOTE_SET_NAME = Messages.getString("RelationalDesign.Notes");
	public static final String MEASUREMENT_SET_NAME = Messages.getString("RelationalDesign.Measurement");
	public static final String ARC_SET_NAME = Messages.getString("RelationalDesign.Arcs");
	public static final String DIAGRAM_SET_NAME = "Diagrams";

	/**
	 * Every set field stays null until its getter first runs, so code inside this class must use
	 * the getter rather than the field.
	 */
	private TableSet tableSet;
	
	private ColumnSet columnSet;
	private ColumnViewSet columnViewSet;
	private TableViewSet viewSet;
	private FKIndexAssociationSet fkAssociationSet;
	private TypeSubstitutionSet typeSubstitutionSet;
	
	private DesignObjectCollection indexOnlySet;
	/**
	 * Created on demand by getStorageDesignFactory; the constructor calls that getter, so the
	 * factory exists for every instance.
	 */
	private StorageDesignFactory storageDesignFactory = null;
	/**
	 * Read and written only through getRDBMS and setRDBMS here; the default name lengths are
	 * chosen from getSelectedRDBMSType instead.
	 */
	private String rdbms = "db2v7.0";
	/**
	 * Null means no site has been chosen; getSelectedRDBMSSite fills in the default on demand, and
	 * closeStorageDesigns sets it back to null.
	 */
	private RDBMSSite selectedRDBMSSite = null;
	private NoteSet noteSet;
	private MeasurementSet measurementSet;
	private FKArcSet arcSet;
	
	private SchemaObjectSet schemaObjectSet;

	private RelationalDesign importTo = null;
	/**
	 * Import history lists; the matching index fields use -1 for "no current stamp".
	 */
	private List<DBConnectionStamp> importConnectionStamps = new ArrayList<DBConnectionStamp>();
	/**
	 * getImportConnectionStamp returns null while this stays -1.
	 */
	private int importConnectionStampIndex = -1;
	private List<DDLFileStamp> importDDLFileStamps = new ArrayList<DDLFileStamp>();
	/**
	 * stampModelObjectDDL does nothing while this stays -1; once set, it is passed straight to
	 * getImportDDLFileStamp, so it must be a valid list index.
	 */
	private int importDDLFileStampIndex = -1;
	
	/**
	 * Layout cursor shared by the rearrange methods: left and top are where the next box goes,
	 * width is the width of the box just placed, height is the tallest box in the current row, and
	 * count is the number of boxes already in that row. rearrangeViews() picks up from the values
	 * rearrangeTables() left behind.
	 */
	private int left = 20;
	private int top = 20;
	private int width = 35;
	private int height = 25;
	private int count = 0;

	/**
	 * Built once by getNamingOptionsHolderList and then returned as is.
	 */
	private List namingOptionsHolderList;

	private boolean subviewToNewDesign = false;

	/**
	 * Created by getRMExtendedMap, which also registers it as a design part listener.
	 */
	private RMExtendedMap extendedMap;

	private RelationalDesign relatedSyncModel;		

	public boolean isSubviewToNewDesign() {
		return subviewToNewDesign;
	}

	public void setSubviewToNewDesign(boolean subviewToNewDesign) {
		this.subviewToNewDesign = subviewToNewDesign;
	}

	/**
	 * Create a new relational design within a design
	 * 
	 * @param design
	 *            parent design
	 */
	public RelationalDesign(Design design) {
		// The design must be set first, because the storage factory and every lazy set read
		// getDesign() when they are created.
		setDesign(design);
		// Forces the storage factory to exist and parents its storage design set to this model,
		// which is why that set can be returned as tree child 5.
		getStorageDesignFactory().getSorageDesigns().setParent(this);
	}

	/**
	 * @return name, may return null
	 */
	public String getName() {
		// A stored name wins; otherwise the configured "namePhysDesign" value is used, which can
		// also be null.
		if (super.getName() != null) {
			return super.getName();
		}
		
		return getConfiguration("namePhysDesign"); //$NON-NLS-1$
	}

	/**
	 * @return tableSet
	 */
	public TableSet getTableSet() {
		// The first call creates the set, gives it the design, a localized name and this as
		// parent, and registers this as set listener, so adds and removes reach
		// changed(DesignObjectSet, SetEvent) and are refired. The other lazy set getters follow
		// the same steps.
		if (tableSet == null) {
			tableSet = new TableSet(this);
			tableSet.setDesign(getDesign());
			tableSet.setName(TABLE_SET_NAME);
			tableSet.addSetListener(this);
			tableSet.setParent(this);
		}
		return tableSet;
	}

	/**
	 * @return schemaObjectSet
	 */
	public SchemaObjectSet getSchemaObjectSet() {
		if (schemaObjectSet == null) {
			schemaObjectSet = new SchemaObjectSet(this);
			schemaObjectSet.setDesign(getDesign());
			schemaObjectSet.setName(SCHEMA_SET_NAME);
			schemaObjectSet.addSetListener(this);
			schemaObjectSet.setParent(this);
		}
		return schemaObjectSet;
	}

	/**
	 * @return fkAssociationSet
	 */
	public FKIndexAssociationSet getFKIndexAssociationSet() {
		if (fkAssociationSet == null) {
			fkAssociationSet = new FKIndexAssociationSet(this);
			fkAssociationSet.setDesign(getDesign());
			fkAssociationSet.setName(FK_SET_NAME);
			fkAssociationSet.setParent(this);
			fkAssociationSet.addSetListener(this);
		}
		return fkAssociationSet;
	}

	public TypeSubstitutionSet getTypeSubstitutionSet() {
		if (typeSubstitutionSet == null) {
			// The concrete set is RelTypeSubstitutionSet; callers only see the TypeSubstitutionSet
			// type.
			typeSubstitutionSet = new RelTypeSubstitutionSet(this);
			typeSubstitutionSet.setDesign(getDesign());
			typeSubstitutionSet.setName(TYPE_SUBSTITUTION_NAME);
			typeSubstitutionSet.setParent(this);
			typeSubstitutionSet.addSetListener(this);
		}
		return typeSubstitutionSet;
	}
	
	public TypeSubstitution createTypeSubstitution() {
		// A null name leaves naming to the set.
		return getTypeSubstitutionSet().createTypeSubstitution(null);
	}

	public TypeSubstitution createTypeSubstitution(String name) {
		return getTypeSubstitutionSet().createTypeSubstitution(name);
	}

	/**
	 * @return globalIndexSet
	 */
	public GlobalIndexSet getGlobalIndexSet() {
		// The global index set belongs to the table set and is not created here; its size counts
		// in isEmpty and its indexes in getObjectsWithMeasurements.
		return getTableSet().getGlobalIndexSet();
	}

	/**
	 * @return indexSet
	 */
	public DesignObjectCollection getIndexOnlyPlaceHolderSet() {
		// Unlike the other sets, this collection gets no set listener, so its changes are not
		// refired. It declares IndexSet as its element type, is listed by getDropableSets and
		// emptied by clearAll, but is not a tree child.
		if (indexOnlySet == null) {
			indexOnlySet = new DesignObjectCollection();
			indexOnlySet.setDesign(getDesign());
			indexOnlySet.setName(INDEX_SET_NAME);
			indexOnlySet.setElementDescriptor(IndexSet.class);
			indexOnlySet.setParent(this);
		}
		return indexOnlySet;
	}

	public ColumnSet getColumnSet() {
		if (columnSet == null) {
			columnSet = new ColumnSet(this);
			columnSet.setDesign(getDesign());
			columnSet.setName(COLUMN_SET_NAME);
			columnSet.setParent(this);
			columnSet.addSetListener(this);
		}
		return columnSet;
	}

	public ColumnViewSet getColumnViewSet() {
		if (columnViewSet == null) {
			columnViewSet = new ColumnViewSet(this);
			columnViewSet.setDesign(getDesign());
			columnViewSet.setName(COLUMN_VIEW_SET_NAME);
			columnViewSet.setParent(this);
			columnViewSet.addSetListener(this);
		}
		return columnViewSet;
	}

	public TableViewSet getTableViewSet() {
		if (viewSet == null) {
			viewSet = new TableViewSet(this);
			viewSet.setDesign(getDesign());
			viewSet.setParent(this);
			viewSet.addSetListener(this);
			viewSet.setName(VIEW_SET_NAME);
		}
		return viewSet;
	}

	public void changed(DesignObjectSet set, SetEvent event) {
		// Relays set events as this part's own events; event kinds other than OBJECT_ADDED and
		// OBJECT_REMOVED are ignored.
		if (event == SetEvent.OBJECT_ADDED) {
			fireAdded(event.getAffected());
		} else if (event == SetEvent.OBJECT_REMOVED) {
			fireRemoved(event.getAffected());
		}
	}

	public NoteSet getNoteSet() {
		if (noteSet == null) {
			noteSet = new NoteSet(this);
			noteSet.setDesign(getDesign());
			noteSet.setName(NOTE_SET_NAME);
			noteSet.setParent(this);
			noteSet.addSetListener(this);
		}
		return noteSet;
	}
	
	public MeasurementSet getMeasurementSet() {
		if (measurementSet == null) {
			measurementSet = new MeasurementSet(this);
			measurementSet.setDesign(getDesign());
			measurementSet.setName(MEASUREMENT_SET_NAME);
			measurementSet.setParent(this);
			measurementSet.addSetListener(this);
		}
		return measurementSet;
	}
	
	public FKArcSet getArcSet() {
		if (arcSet == null) {
			arcSet = new FKArcSet(this);
			arcSet.setDesign(getDesign());
			arcSet.setName(ARC_SET_NAME);
			arcSet.setParent(this);
			arcSet.addSetListener(this);
		}
		return arcSet;
	}

	public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
		// event type 1 is an addition, 0 a removal
		if (event.getType() == 1) {
			// Only DesignObject instances are relayed; any other affected object is dropped
			// silently.
			if (event.getAffected() instanceof DesignObject) {
				fireAdded((DesignObject) event.getAffected());
			}
		} else if (event.getType() == 0) {
			if (event.getAffected() instanceof DesignObject) {
				fireRemoved((DesignObject) event.getAffected());
			}
		}
	}

	/**
	 * Creates an empty table object a add it to the TableSet
	 * 
	 * @return the new created table
	 */
	public Table createTable() {
		// The set receives a null name and picks one itself.
		return getTableSet().createTable(null);
	}

	/**
	 * Creates an table object with given name a add it to the TableSet
	 * 
	 * @param name
	 *            name of table to create
	 * 
	 * @return the new created table
	 */
	public Table createTable(String name) {
		// Creates the table unnamed and renames it afterwards, whereas recreateTable hands the
		// name to the set at creation time.
		Table table = createTable();
		table.setName(name);
		return table;
	}

	public FKIndexAssociation createForeignKey() {
		// The new foreign key is only bound to this design; it is not put into the foreign key set
		// here.
		return new FKIndexAssociation(this);
	}

	/**
	 * Creates an empty tableView object a add it to the TableSet
	 * 
	 * @return the new created tableView
	 */
	public TableView createTableView() {
		return getTableViewSet().createTableView(null);
	}

	/**
	 * Creates an tableView object with given name a add it to the TableSet
	 * 
	 * @param name
	 *            name of tableView to create
	 * @return the new created View
	 */
	public TableView createTableView(String name) {
		TableView tableView = createTableView();
		tableView.setName(name);
		return tableView;
	}
	
	public SchemaObject createSchemaObject() {
		return getSchemaObjectSet().createSchemaObject(null);
	}

	public SchemaObject createSchemaObject(String name) {
		SchemaObject schemaObject = createSchemaObject();
		schemaObject.setName(name);
		return schemaObject;
	}

	/**
	 * Recreates an table object with given name a add it to the TableSet
	 * 
	 * @param name
	 * @return the recreated table
	 */
	public Table recreateTable(String name) {
		// The name goes straight into TableSet.createTable instead of being set after creation as
		// createTable(String) does.
		Table table = getTableSet().createTable(name);
		return table;
	}

	public Note createNote() {
		return getNoteSet().createNote(null);
	}

	public Note recreateNote(String name) {
		return getNoteSet().createNote(name);
	}

	public Collection getAllTopLevelObjects() {
		// Gathers schemas, tables, views, foreign keys, arcs, notes, labels and diagram views in
		// that order; columns, indexes and type substitutions are not part of the result.
		List list = new ArrayList();
		getSchemaObjectSet().addAllElementsTo(list);
		getTableSet().addAllElementsTo(list);
		getTableViewSet().addAllElementsTo(list);
		getFKIndexAssociationSet().addAllElementsTo(list);
		getArcSet().addAllElementsTo(list);
		getNoteSet().addAllElementsTo(list);
		getLabelSet().addAllElementsTo(list);
		getDiagramViewSet().addAllElementsTo(list);
		return list;
	}

	/**
	 * completly clear the design including the sub-sets
	 */
	public void clearAll() {
		// Open storage designs are closed before any set is emptied.
		StorageDesign[] list = getStorageDesignFactory().getOpenStorageDesigns();
		for (int i = 0; i < list.length; i++) {
			list[i].close();
		}
		getTableViewSet().removeAll();
		getTypeSubstitutionSet().removeAll();
		getFKIndexAssociationSet().removeAll();
		getTableSet().removeAll(); 
		getColumnSet().removeAll();
		getColumnViewSet().removeAll();
		getIndexOnlyPlaceHolderSet().removeAll();
		getArcSet().removeAll();
		getNoteSet().removeAll();
		getLabelSet().removeAll();
		getDiagramViewSet().removeAll();
		getSchemaObjectSet().removeAll();
		
		// After the sets, the part's own documents, responsible parties, comment, notes and
		// repository IDs are reset; comment and notes become empty strings, not null.
		clearDocuments();
		clearResponsibleParties();
		
		setComment(""); //$NON-NLS-1$
		setNotes(""); //$NON-NLS-1$
		setRepositoryOID(null);
		setRepositoryOVID(null);
	}

	public void sortCollections() {
		// Sorts the main sets and then each subview's collections; arcs, notes and type
		// substitutions are left in their current order.
		getTableSet().sort();
		getColumnSet().sort();
		getColumnViewSet().sort();
		getTableViewSet().sort();
		getFKIndexAssociationSet().sort();
		getSchemaObjectSet().sort();
		for (Iterator iterator = getPhysicalDesignSubviews().iterator(); iterator.hasNext();) {
			DesignPartViewPlaceHolder element = (DesignPartViewPlaceHolder)iterator.next();
			element.getDesignPartView().sortCollections();
		}
	}

	public int getNumberOfChildren() {
		// The counts match getChild: seven children (0 to 6) when the main view can create
		// displays, otherwise six, which hides the displays node at index 6. An unloaded part
		// reports no children.
		if (isLoaded()) {
			if (getMainView().canCreateDisplays()) {
				return 7;
			} else {
				return 6;
			}
		}
		return 0;
	}

	public ModelObject getChild(int index) {
		// This index order must match getIndexForChild and getNumberOfChildren; changing one means
		// changing all three. Indexes outside 0 to 6 return null.
		switch (index) {
		case 0: 
			return getTableSet();

		case 1: 
			return getTableViewSet();

		case 2:
			return getFKIndexAssociationSet();
			
		case 3:
			return getSchemaObjectSet();
			
		case 4:
			return subViews;
			
		case 5:
			return getStorageDesignFactory().getSorageDesigns();
	
		case 6:
			return getMainView().getDisplays(); 
		default:
			break;
		}
		return null;
	}

	public int getIndexForChild(ModelObject object) {
		// Compares by identity against each child; calling the getters here creates sets that did
		// not exist yet. Anything that is not a child gives -1.
		if (object == getTableSet()) {
			return 0;
		}

		if (object == getTableViewSet()) {
			return 1;
		}
		
		if (object == getFKIndexAssociationSet()) {
			return 2;
		}
		
		if (object == getSchemaObjectSet()) {
			return 3;
		}
	
		if (object == subViews) {
			return 4;
		}
		
		if (object == getStorageDesignFactory().getSorageDesigns()) {
			return 5;
		}
		
		if (object == getMainView().getDisplays()) {
			return 6;
		}
		
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}

	/**
	 * @return storageDesignFactory
	 */
	public StorageDesignFactory getStorageDesignFactory() {
		if (storageDesignFactory == null) {
			storageDesignFactory = new StorageDesignFactory(this);
		}
		return storageDesignFactory;
	}

	public String getRDBMS() {
		return rdbms;
	}

	public void setRDBMS(String rdbms) {
		this.rdbms = rdbms;
	}

	public StorageDesign getStorageDesign(RDBMSSite site) {
		return getStorageDesignFactory().getStorageDesign(site);
	}

	public StorageDesign getStorageDesign() {
		// Uses the default site when none has been selected yet.
		return getStorageDesign(getSelectedRDBMSSite());
	}

	/**
	 * @param selectedRDBMSSite The selectedRDBMSSite to set.
	 */
	public void setSelectedRDBMSSite(RDBMSSite selectedRDBMSSite) {
		this.selectedRDBMSSite = selectedRDBMSSite;
	}

	public void closeStorageDesigns() {
		// Closes every open storage design, clears the selected site so the next
		// getSelectedRDBMSSite picks the default again, and has the persistence manager re-read
		// the system init data for the design. System.gc() is only a request to the runtime.
		StorageDesign[] openStorageDesigns = getStorageDesignFactory().getOpenStorageDesigns();
		for (int i = 0; i < openStorageDesigns.length; i++) {
			openStorageDesigns[i].close();
		}
		setSelectedRDBMSSite(null);
		
		getDesign().getAppView().getPersistenceManager().readSystemInit(getDesign());
		System.gc();
	}

	public RDBMSSite getSelectedRDBMSSite() {
		// The default comes from the design's site set, chosen with the application settings, and
		// is then kept in the field.
		if (selectedRDBMSSite == null) {
			// select default site
			selectedRDBMSSite = getDesign().getRDBMSSiteSet().getDefaultRDBMSSite(getDesign().getAppView().getSettings());
		}
		return selectedRDBMSSite;
	}

	protected DesignPartView createDesignPartSubView(String name) {
		// getNameVersion keeps the name distinct among the existing subviews; the placeholder is
		// parented to and added to subViews, so the subview appears under tree child 4.
		DPVRelationalSubView subView = new DPVRelationalSubView(getDesign().getAppView(), this);
		subView.setName(getNameVersion(subViews, name));
		DesignPartViewPlaceHolder dpvph = new DesignPartViewPlaceHolder(
				this, subView);
		dpvph.setParent(subViews);
		subViews.add(dpvph);

		return subView;
	}

	/**
	 * @return
	 * 
	 * subViews
	 */
	public SubViewObjectSet getPhysicalDesignSubviews() {
		return subViews;
	}

	public void clearPhysicalDesign() {
		clearDesignPart();
	}

	public DesignPartView getMainView() {
		// Built on first access and given a fresh ID from the application's ID generator;
		// initObjectDetails later compares that ID to tell the main view from subviews.
		if (mainView == null) {
			mainView = new DPVRelational(getDesign().getAppView(), this);
			mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
		}
		return mainView;
	}
	
	public String getObjectTypeName() {
		return OBJECT_TYPE_NAME;
	}

	public String getIDPrefix() {
		return "RelDesign"; //$NON-NLS-1$
	}

	/**
	 * Change events passed here are dropped, so this part itself sends no change notification
	 * through this path.
	 */
	protected void fireChange(ObjectChangeEvent event) {
		// nothing;
	}

	public List getStorableSets() {
		// Sets stored for this part, in this order; column, index and type substitution sets are
		// not in the list.
		List list = new ArrayList();
		list.add(getSchemaObjectSet());
		list.add(getTableSet());
		list.add(getTableViewSet());
		list.add(getFKIndexAssociationSet());
		list.add(getArcSet());
		list.add(getNoteSet());
		return list;
	}

	public void doAfterLoad() {
		// Registers with the design, builds the files map, marks the part loaded (which rebuilds
		// every table's structure), clears dirty and list-changed flags and checks the ID
		// generator.
		getDesign().setRelationalDesign(this);
		createFilesMap();
		setLoaded(true);
		getMainDPVPlaceHolder().setDirty(false);
		getMainView().setDirty(false);
		setDirty(false);
		setObjectListChanged(false);
		checkAndSetIDGenerator();
		// The foreign-key repair runs after the dirty flags were cleared, so columns it repairs
		// end up marked dirty; view listeners are added last, once the views and the objects they
		// name are in place.
		fixFKColums();
		setViewListeners();
		
	}
	
	public boolean fixFKColums() {
		// For each column, drops every foreign-key reference node whose association ID no longer
		// resolves in the design and returns true if any was dropped. Example: a column referring
		// to associations A and B, where B was deleted, loses B, is marked dirty, and the method
		// returns true.
		boolean ret = false;
		try {
			
			for (Iterator<Column> iterator = this.getColumnSet().iterator(); iterator.hasNext();) {
				Column c = iterator.next();
				// The references are copied to an array first, so removeFKAssociation can change
				// the column's own collection while the loop runs.
				Object[] c1 = c.getRefColAndAssocIDs().toArray();
				for (int r = 0; r < c1.length; r++) {
					Column.FKColRefNode r1 = (Column.FKColRefNode)c1[r];
					if(r1.fkAssocId != null) {
						DesignObject design = c.getDesign().getDesignObject(r1.fkAssocId);
						if(design==null){
							c.removeFKAssociation(r1.fkAssocId);
							c.setDirty(true);
							ret = true;
						}
					}
				}
			}
		} catch(Exception e) {
			
		}
		// An exception anywhere in the scan ends it; the result only reflects removals made before
		// that point.
		return ret;
	}	
	
	public void load() {
		getDesign().setRelationalDesign(this);
		// With no reader nothing is read, but the part is still marked loaded below.
		AbstractXMLReader reader = getDesign().getAppView().getPersistenceManager().getDesignPartReader(this);
		if (reader != null) {
			// Designs loaded with a version below 3.2 are read by object ID, later ones by path ID
			// string, matching the folder names built in getStoragePath.
			if (getDesign().getLoadedVersion() < 3.2f) {
				reader.recreateDesign(getObjectID(), this, false);
			} else {
				reader.recreateDesign(getPathIDString(), this, false);
			}
		}
		// Unlike doAfterLoad, this does not reset the object-list-changed flag, repair foreign-key
		// columns or add view listeners.
		createFilesMap();
		setLoaded(true);
		getMainDPVPlaceHolder().setDirty(false);
		getMainView().setDirty(false);
		setDirty(false);
		checkAndSetIDGenerator();
	}
	
	public void doAfterSave() {
		// After the base save handling, the part is registered in the design's list of locally
		// loaded removable parts.
		super.doAfterSave();
		getDesign().addToLocalLoadedRemovableDesignParts(this);
	}
	
	public RelationalDesign getImportTo() {
		return importTo;
	}

	public void setImportTo(RelationalDesign importTo) {
		this.importTo = importTo;
	}

	public List<DBConnectionStamp> getImportConnectionStamps() {
		return importConnectionStamps;
	}

	public void setImportConnectionStamps(List<DBConnectionStamp> importConnectionStamps) {
		this.importConnectionStamps = importConnectionStamps;
	}

	public DBConnectionStamp createImportConnectionStamp() {
		// Appended without a duplicate check, unlike addImportConnectionStamp.
		DBConnectionStamp stamp = new DBConnectionStamp();
		importConnectionStamps.add(stamp);
		return stamp;
	}
	
	public DBConnectionStamp getImportConnectionStamp(int i) {
		// Returns null for an empty list, for -1 and for an index past the end of the list.
		if(importConnectionStamps.isEmpty() || i == -1 || i >= importConnectionStamps.size()) {
			return null;
		} else {
			return importConnectionStamps.get(i);
		}
	}

	public int findImportConnectionStamp(String connection) {
		// Exact, case-sensitive match on the connection name; the first match wins and connection
		// must not be null.
		for (int i = 0; i < importConnectionStamps.size(); i++) {
			DBConnectionStamp stamp = importConnectionStamps.get(i);
			if(connection.equals(stamp.getConnName())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Adds the import connectiontion stamp. If the same connection stamp already
	 * there then do nothing, and return the index of item. If a new one was added
	 * return the index of the added item.
	 * 
	 * @param icStamp
	 * @return index of the added item or the item with same connection data
	 */
	public int addImportConnectionStamp(DBConnectionStamp icStamp) {
		// Example: with stamps named A and B, adding another B returns 1 and changes nothing;
		// adding C appends it, returns 2 and marks the part dirty.
		int index = findImportConnectionStamp(icStamp.getConnName());
		if(index == -1) {
			importConnectionStamps.add(icStamp);
			index = importConnectionStamps.size()-1;
			setDirty(true);
		}
		return index;
	}

	public int getImportConnectionStampIndex() {
		return importConnectionStampIndex;
	}

	public void setImportConnectionStampIndex(int importConnectionStampIndex) {
		this.importConnectionStampIndex = importConnectionStampIndex;
	}

	/*
	 * tries to find the connection stamps for both, and if both exist then call
	 * the DBConnectionStamp to compare them. the DBConnectionStamp's method in
	 * turn compares the stamps to each other and if similar then return true
	 * 
	 * @param current
	 * @param other
	 * @return true if considered to be the same DB
	 */
	public boolean isSameDB(String current, String other) {
		// Names equal ignoring case count as the same DB at once; otherwise both names are looked
		// up case-sensitively. Without a stamp for current the answer is false; otherwise stamp1
		// decides, receiving stamp2 even when other has no stamp and stamp2 is null.
		if(current.equalsIgnoreCase(other)) {
			return true;
		} 
		
		int index1 = findImportConnectionStamp(current);
		int index2 = findImportConnectionStamp(other);
		DBConnectionStamp stamp1 = getImportConnectionStamp(index1);
		DBConnectionStamp stamp2 = getImportConnectionStamp(index2);
		if(stamp1 == null) {
			return false;
		} else {
			return stamp1.isSameDB(stamp2);
		}
	}

	public List<DDLFileStamp> getImportDDLFileStamps() {
		return importDDLFileStamps;
	}

	public void setImportDDLFileStamps(List<DDLFileStamp> importDDLFileStamps) {
		this.importDDLFileStamps = importDDLFileStamps;
	}

	public DDLFileStamp createImportDDLFileStamp() {
		// Appended without a duplicate check, unlike addImportDDLFileStamp.
		DDLFileStamp stamp = new DDLFileStamp();
		importDDLFileStamps.add(stamp);
		return stamp;
	}
	
	public DDLFileStamp getImportDDLFileStamp(int i) {
		// Plain List.get: the index must be valid, and unlike getImportConnectionStamp there is no
		// null result for -1.
		return importDDLFileStamps.get(i);
	}

	public int findImportDDLFileStamp(String name) {
		// Exact, case-sensitive match on the file name; name must not be null.
		for (int i = 0; i < importDDLFileStamps.size(); i++) {
			DDLFileStamp stamp = importDDLFileStamps.get(i);
			if(name.equals(stamp.getFileName())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Adds the import ddl file stamp. If the same ddl file stamp already
	 * there then do nothing, and return the index of item. If a new one was added
	 * return the index of the added item.
	 * 
	 * @param fileStamp
	 * @return index of the added item or the item with same file name
	 */
	public int addImportDDLFileStamp(DDLFileStamp fileStamp) {
		// Same pattern as addImportConnectionStamp: the index of an existing stamp with that file
		// name, or the new last index after appending and marking the part dirty.
		int index = findImportDDLFileStamp(fileStamp.getFileName());
		if(index == -1) {
			importDDLFileStamps.add(fileStamp);
			index = importDDLFileStamps.size()-1;
			setDirty(true);
		}
		return index;
	}
	
	public void removeImportDDLFileStamp(DDLFileStamp fileStamp) {
		// Removal is by file name, not by identity; stamps after the removed one shift down by one
		// index, while importDDLFileStampIndex is left unchanged.
		int index = findImportDDLFileStamp(fileStamp.getFileName());
		if(index != -1) {
			importDDLFileStamps.remove(index);
			setDirty(true);
		}
	}

	public int getImportDDLFileStampIndex() {
		return importDDLFileStampIndex;
	}

	public void setImportDDLFileStampIndex(int importDDLFileStampIndex) {
		this.importDDLFileStampIndex = importDDLFileStampIndex;
	}
	
	/**
	 * if ModelObject.sourceDDLFile is empty and importDDLFileStampIndex >
	 * -1 then set object sourceDDLFile to the file name of the current
	 * import DDL file stamp
	 * 
	 * @param mo
	 */
	public void stampModelObjectDDL(ModelObject mo) {
		// Only an exact empty string triggers stamping, so a null source file is left as is and an
		// existing value is never overwritten.
		if ("".equals(mo.getSourceDDLFile()) //$NON-NLS-1$
				&& importDDLFileStampIndex > -1) {
			mo.setSourceDDLFile(getImportDDLFileStamp(importDDLFileStampIndex)
					.getFileName());
		}
	}

	public boolean isEmpty() {
		// The part counts as empty only when tables, columns, column views, views, foreign keys,
		// global indexes, notes, diagram views, storage designs and schemas all have size zero;
		// arcs, labels and type substitutions are not checked.
		if (getTableSet().size() != 0) {
			return false;
		}  
		if (getColumnSet().size() != 0) {
			return false;
		}   
		if (getColumnViewSet().size() != 0 ) {
			return false;
		}   
		if (getTableViewSet().size() != 0) {
			return false;
		}   
		if (getFKIndexAssociationSet().size() != 0) {
			return false;
		}   
		if (getGlobalIndexSet().size() != 0) {
			return false;
		}   
		if (getNoteSet().size() != 0) {
			return false;
		}    
		if (getDiagramViewSet().size() != 0) {
			return false;
		}    
		if (getStorageDesignFactory().getSorageDesigns().size() != 0) {
			return false;
		}
		if (getSchemaObjectSet().size() != 0) {
			return false;
		}
		return true;
	}
	
	public void setLoaded(boolean loaded) {
		// Every table rebuilds its structure on each call, whether the flag is being set or
		// cleared.
		super.setLoaded(loaded);
		for (Iterator iterator = getTableSet().iterator(); iterator.hasNext();) {
			Table table = (Table) iterator.next();
			table.updateStructure();
		}
	}

	public void rearrangeTables() {
		// Resets the shared cursor to the top left corner and default box size before laying out
		// all tables in a grid.
		left = 20;
		top = 20;
		width = 35;
		height = 25;
		count = 0;
		TableSet set = getTableSet();
		if (set.size() > 0) {
			Iterator iterator = set.iterator();
			// Sets the boxes per row. Example: 9 tables give size 3.0; squaring and rooting
			// reproduce it, so limit stays 3 and the final increment makes 4 per row. For other
			// counts the equality test decides whether one more is added before that increment.
			float size = (float) Math.sqrt(set.size());
			long limit = (int) size;
			if (Math.sqrt(size * size) != size) {
				limit++;
			}
			limit++;
			while (iterator.hasNext()) {
				Table table = (Table) iterator.next();
				// Tables without a top view are skipped and take no slot in the row.
				TopView view = table.getTopView();
				if (view != null) {
					count++;
					// With a cell view the bounds go through setNewBounds; otherwise they are set
					// directly on the top view.
					if (view.getCellView() != null) {
						Dimension sizeReq = getTableSize(table);
						width = sizeReq.width;
						height = Math.max(sizeReq.height, height);
						view.getCellView().setNewBounds(new Rectangle(new Point(left, top), sizeReq));
					} else {
						Dimension sizeReq = getTableSize(table);
						width =sizeReq.width;
						height = Math.max(sizeReq.height, height);
						view.setBounds(new Rectangle(new Point(left, top), sizeReq));
					}
					// The next box starts 50 pixels to the right of this one. After limit boxes a
					// new row starts at left 20, with top moved down by the tallest box of the row
					// plus 150 and height reset to 25. Example: a first box 174 wide at (20,20)
					// puts the next one at left 244.
					left = left + width + 50;
					if (count == limit) {
						count = 0;
						left = 20;
						top = top + height + 150;
						height = 25;
					}
				}
			}
		}
	}

	public void rearrangeTables(List list, Point offset) {
		// Starts at the given offset and prefers the table's view in the current diagram, falling
		// back to its top view; a view without a cell view still takes a slot but is not moved.
		left = offset.x;
		top = offset.y;
		width = 35;
		height = 25;
		count = 0;

		if (list.size() > 0) {
			Iterator iterator = list.iterator();
			float size = (float) Math.sqrt(list.size());
			long limit = (int) size;
			if (Math.sqrt(size * size) != size) {
				limit++;
			}
			limit++;
			while (iterator.hasNext()) {
				Table table = (Table) iterator.next();
				TopView view = table.getFirstViewForDPV(getAppView().getCurrentDPV());
				if (view == null) {
					view = table.getTopView();
				}
				if (view != null) {
					count++;
					if (view.getCellView() != null) {
						Dimension sizeReq = getTableSize(table);
						width = sizeReq.width;
						height = Math.max(sizeReq.height, height);
						view.getCellView().setNewBounds(new Rectangle(new Point(left, top), sizeReq));
					}
					left = left + width + 50;
					if (count == limit) {
						count = 0;
						// New rows go back to left 20, not to offset.x.
						left = 20;
						top = top + height + 150;
						height = 25;
					}
				}
			}
			// The cursor is written back into offset so the caller can continue below or beside
			// this group; for an empty list offset is left unchanged.
			offset.x = left;
			offset.y = top;
		}
	}

	/**
	 * Estimates box size from text lengths: height is 25 plus 14 per column, plus 4 and 14 per
	 * non-FK key when at least one key is not an FK. Example: 3 columns and one primary key give
	 * 3*14+25 = 67, then 67+4+14 = 85.
	 */
	public Dimension getTableSize(Table table) {
		int width = 35;
		int baseHeight = 25;
		int kHeight = 0;
		int tcHeight = 14;
		int tableInfo = 4;
		int colSize = 0;
		StructuredType bst = null;

		// A table based on a structured type, with a type substitution, takes its rows from the
		// type's elements; if that type is null the column count stays 0.
		if (table.isBST() && table.getTypeSubstitution() != null) {
			bst = table.getBasedOnStructuredType();
			if (bst != null) {
				colSize = bst.getElements().length;
			}
		} else {
			colSize = table.getElements().length;
		}

		kHeight = colSize * tcHeight + baseHeight;
		if (table.getKeys().length > 0 && !allKeysAreFK(table.getKeys())) {
			kHeight += tableInfo;
			for (int i = 0; i < table.getKeys().length; i++) {
				if (!table.getKeys()[i].isFK()) {
					kHeight += tcHeight;
				}
			}
		}
		// Name width is 6 pixels per character; column names use 7, and datatype text uses 7 plus
		// 20 for table columns but no extra for structured type elements. Example: a name of 8
		// characters gives 48, a column name of 11 gives 77 and wins, a 10-character type gives
		// 90, so the width is 35+77+90 = 202.
		int w = table.getName().length() * 6;
		int w2 = 1;
		for (int i = 0; i < colSize; i++) {
			if (bst != null) {
				TypeElement col = bst.getElements()[i];
				int ww = col.getName().length() * 7;
				int w21 = col.getDataType().length() * 7;
				w = Math.max(ww, w);
				w2 = Math.max(w21, w2);
			} else {
				ContainedObjectWithDomain col = (ContainedObjectWithDomain) table
						.getElement(i);
				int ww = col.getName().length() * 7;
				int w21 = col.getDataType().toString().length() * 7 + 20;
				w = Math.max(ww, w);
				w2 = Math.max(w21, w2);
			}
		}
		if (w == 1) {
			w = table.getName().length() * 7;
		}

		return new Dimension(width + w + w2, kHeight);
	}

	private boolean allKeysAreFK(KeyObject[] keys) {
		// Gives true for an empty array as well; getTableSize only calls it when the table has at
		// least one key.
		boolean allAreFK = true;
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].isFK()) {
				allAreFK = false;
				break;
			}
		}
		return allAreFK;
	}

	public void rearrangeViews() {
		// If the table layout left a partly filled row, views start on a new row 50 pixels below
		// its tallest box; count is not reset here, so it carries on from the previous layout
		// call.
		if (left > 20) {
			left = 20;
			top = top + height + 50;
		}
		width = 35;
		height = 25;
		TableViewSet set = getTableViewSet();
		if (set.size() > 0) {
			Iterator iterator = set.iterator();
			// Unlike the table layout there is no final +1, so 9 views give 3 per row; height is
			// not reset on a new row, so row spacing uses the tallest view placed so far.
			float size = (float) Math.sqrt(set.size());
			long limit = (int) size;
			if (Math.sqrt(size * size) != size) {
				limit++;
			}
			while (iterator.hasNext()) {
				TableView view = (TableView) iterator.next();
				// Prefers the view's box in the current diagram and falls back to its top view.
				TopView tvt = view.getFirstViewForDPV(getAppView().getCurrentDPV());
				if (tvt == null) {
					tvt = view.getTopView();
				}
				if (tvt != null) {
					count++;
					if (tvt.getCellView() != null) {
						Dimension sizeReq = getTableViewSize(view);
						width = sizeReq.width;
						height = Math.max(sizeReq.height, height);
						tvt.getCellView().setNewBounds(new Rectangle(new Point(left, top), sizeReq));
					} else {
						Dimension sizeReq = getTableViewSize(view);
						width =sizeReq.width;
						height = Math.max(sizeReq.height, height);
						tvt.setBounds(new Rectangle(new Point(left, top), sizeReq));
					}
					left = left + width + 50;
					if (count == limit) {
						count = 0;
						left = 20;
						top = top + height + 150;
					}
				}
			}
		}
	}

	public void rearrangeViews(List list, Point offset) {
		// Uses only the top view, not the current diagram's; views without a cell view take a slot
		// but are not moved, and offset is not written back.
		left = offset.x;
		top = offset.y;
		width = 35;
		height = 25;
		count = 0;
		if (list.size() > 0) {
			Iterator iterator = list.iterator();
			float size = (float) Math.sqrt(list.size());
			long limit = (int) size;
			if (Math.sqrt(size * size) != size) {
				limit++;
			}
			while (iterator.hasNext()) {
				TableView view = (TableView) iterator.next();
				TopView tvt = view.getTopView();
				if (tvt != null) {
					count++;
					if (tvt.getCellView() != null) {
						Dimension sizeReq = getTableViewSize(view);
						width = sizeReq.width;
						height = Math.max(sizeReq.height, height);
						tvt.getCellView().setNewBounds(new Rectangle(new Point(left, top), sizeReq));
					}
					left = left + width + 50;
					if (count == limit) {
						count = 0;
						left = 20;
						top = top + height + 150;
					}
				}
			}
		}
	}

	public List getDropableSets() {
		// Sets from which objects can be dropped, in this order.
		List list = new ArrayList();
		list.add(getTableSet());
		list.add(getIndexOnlyPlaceHolderSet());
		list.add(getTableViewSet());
		list.add(getFKIndexAssociationSet());
		return list;
	}

	/**
	 * Base box is 60 by 40, plus 14 in height per column; the name width is capped at 250 pixels.
	 * Example: 4 columns give a height of 40+4*14 = 96.
	 */
	public Dimension getTableViewSize(TableView view) {
		int width = 60;
		int height = 40;
		int cHeight = 14;
		int colSize = 0;
		StructuredType bst = null;
		
		// Same structured type rule as getTableSize: the type's elements give the rows, or none
		// when that type is null.
		if (view.isBST() && view.getTypeSubstitution() != null) {
			bst = view.getBasedOnStructuredType();
			if (bst != null) {
				colSize = bst.getElements().length;
			}
		} else {
			colSize = view.getElements().length;
		}

		height += cHeight * colSize;

		int w = view.getName().length() * 6;
		int w2 = 1;
		for (int i = 0; i < colSize; i++) {
			if (bst != null) {
				TypeElement col = bst.getElements()[i];
				int ww = col.getName().length() * 7;
				int w21 = col.getDataType().length() * 7;
				w = Math.max(ww, w);
				w2 = Math.max(w21, w2);
			} else if (view.getColumns()[i] instanceof ColumnView) {
				ColumnView col = (ColumnView) view.getColumns()[i];
				String name = col.getAlias();
				if ("".equalsIgnoreCase(name)) { //$NON-NLS-1$
					name = col.getName();
				}
				int ww = name.length() * 7;
				int w21 = col.getDataType().length() * 7 + 10;
				w = Math.max(ww, w);
				w2 = Math.max(w21, w2);
			} else {
				int w3 = view.getColumns()[i].getName().length() * 7;
				w = Math.max(w3, w);
			}
		}

		if (w > 250) {
			w = 250;
		}
		return new Dimension(width + w + w2, height);
	}

	public boolean canCreateDPSubview() {
		return true;
	}

	/**
	 * reset all FK relationships.
	 */
	public void updateFKViews() {
		// Resets the edge parameters of every diagram relation of every foreign key in the model.
		Iterator a = getFKIndexAssociationSet().iterator();
		while (a.hasNext()) {
			FKIndexAssociation fkia = (FKIndexAssociation) a.next();
			List list = fkia.getAllTVRelations();
			for (Iterator r = list.iterator(); r.hasNext();) {
				TVFKRelation relation = (TVFKRelation) r.next();
				relation.resetEdgeParams(false);
			}
		}
	}
	
	/**
	 * Checks if the given structured type is used as type for at leas one table or table view. 
	 * If so returns true.
	 * @param cst
	 * @return
	 */
	public boolean hasUsageOfStructuredType(StructuredType cst) {
		// Matches by identity; a null type, or no table or view based on it, gives false.
		if (cst != null) {
			for (Iterator itTable = getTableSet().iterator(); itTable.hasNext();) {
				Table table = (Table) itTable.next();
				if (table.getBasedOnStructuredType() == cst) {
					return true;
				}
			}
			for (Iterator itView = getTableViewSet().iterator(); itView.hasNext();) {
				TableView view  = (TableView) itView.next();
				if (view.getBasedOnStructuredType() == cst) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void exportTableColumnsToFile(String fileName) throws IOException {
		// The file is created first; failure becomes a RuntimeException carrying a localized
		// message with the file name.
		File file = new File(fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			throw new RuntimeException(MessageFormat.format(Messages.getString("RelationalDesign.FileCanNotBeCreated"), fileName)); //$NON-NLS-1$
		}
		
		Writer writer = null;
		
		try {
			// OutputStreamWriter without a charset uses the platform default encoding. Each column
			// becomes one line TABLE|COLUMN|TYPE|size|precision|scale|Y or N|position| with names
			// and type in upper case and a zero-based position in the table.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			for (Iterator it = getTableSet().iterator(); it.hasNext();) {
				Table table = (Table) it.next();
				// The table elements must be Column instances for this cast to hold.
				Column[] columns = (Column[]) table.getElements();
				for (int i = 0; i < columns.length; i++) {
					Column c = columns[i];
					// The datatype text is taken for one fixed target name, and everything from
					// the first '(' is cut, so "X(10)" becomes "X".
					String type = c.getDatatypeString("DB2/390 8");
					String nullsAllowed = "N";
					String size  = c.getSize();
					String precision = c.getPrecision();
					String scale = c.getScale();
					if (c.getNullsAllowed()) {
						nullsAllowed = "Y";
					}
					int ind  = type.indexOf('(');
					if (ind > -1) {
						type = type.substring(0, ind);
					}
					writer.write(table.getName().toUpperCase() + '|' + c.getName().toUpperCase() + '|' + type.toUpperCase() 
							+ '|' + size + '|' + precision + '|' + scale + '|' + nullsAllowed + '|' + i + '|' + "\n");
				}
			}
		} catch (FileNotFoundException e) {
		} finally {
			// Errors while closing the writer are ignored.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {				
				}
			}
		}				
	}

	/**
	 * loop all elements same and reset fonts and colors
	 * 
	 * @param defaultToMain
	 */
	public void updateFontsAndColors(boolean defaultToMain) {
		// Tables, views, notes and labels reset themselves through EditableFonts; foreign keys are
		// handled separately below.
		Iterator i = getTableSet().iterator();
		while (i.hasNext()) {
			EditableFonts m = (EditableFonts) i.next();
			m.resetFontsAndColors(defaultToMain);
		}
		i = getTableViewSet().iterator();
		while (i.hasNext()) {
			EditableFonts m = (EditableFonts) i.next();
			m.resetFontsAndColors(defaultToMain);
		}
		i = getNoteSet().iterator();
		while (i.hasNext()) {
			EditableFonts m = (EditableFonts) i.next();
			m.resetFontsAndColors(defaultToMain);
		}
		i = getLabelSet().iterator();
		while (i.hasNext()) {
			EditableFonts m = (EditableFonts) i.next();
			m.resetFontsAndColors(defaultToMain);
		}
		i = getFKIndexAssociationSet().iterator();
		while (i.hasNext()) {
			DesignObject dobj = (DesignObject) i.next();
			// For foreign keys, defaultToMain clears their own background colour; otherwise an
			// existing colour is kept, or the top view's default line colour is copied in; the
			// use-default flag then follows defaultToMain.
			if (defaultToMain) {
				dobj.setBackgroundColor(null);
			} else {
				if (dobj.getBackgroundColor() == null) {
					dobj.setBackgroundColor(dobj.getTopView().getDefaultLineColor());
				}
			}
			dobj.setUseDefaultColor(defaultToMain);
		}
		i = getLabelSet().iterator();
		while (i.hasNext()) {
			EditableFonts m = (EditableFonts) i.next();
			m.resetFontsAndColors(defaultToMain);
		}
	}

    public void showPropertyDialog() {
    	// Only one dialog is opened at a time; while one is visible the call does nothing.
    	if (!isDialogVisible()) {
    		RelationalModelDialogEx dialog = new RelationalModelDialogEx(getDesign().getAppView(), this);
    		dialog.initProperties(this);
    		dialog.show();	
    	}
    }

	public List getNamingOptionsHolderList() {
		// Built once and cached, so later changes of the RDBMS type do not alter the limits.
		// Table-level constraints and foreign keys share slot 3 of the length array.
		if (namingOptionsHolderList == null) {
			int[] defaultMaxNameLengths = getDefaultMaxNameLengths();
			namingOptionsHolderList = new ArrayList();
			namingOptionsHolderList.add(new NamingOptionsHolder(Table.class, defaultMaxNameLengths[0]));
			namingOptionsHolderList.add(new NamingOptionsHolder(Column.class, defaultMaxNameLengths[1]));
			namingOptionsHolderList.add(new NamingOptionsHolder(TableView.class, defaultMaxNameLengths[2]));
			namingOptionsHolderList.add(new NamingOptionsHolder(TableLevelConstraint.class, defaultMaxNameLengths[3]));
			namingOptionsHolderList.add(new NamingOptionsHolder(FKIndexAssociation.class, defaultMaxNameLengths[3]));
			namingOptionsHolderList.add(new NamingOptionsHolder(Index.class, defaultMaxNameLengths[4]));
		}
		return namingOptionsHolderList;
	}
	
	/**
	 * Every slot starts at 18; when the selected type equals one of the storage designs'
	 * RDBMS_TYPE constants, that branch sets all five slots. No selected type, or an unmatched
	 * one, keeps the 18s.
	 */
	private int[] getDefaultMaxNameLengths() {
		//tabName, colName, tabViewName, constraintName, indexName
		int[] defaultMaxNameLengths = {18, 18, 18, 18, 18};
		
		RDBMSType selectedRDBMSType = getSelectedRDBMSType();
		if (selectedRDBMSType != null) {
			//db2v7
			if (selectedRDBMSType.equals(StorageDesignDB2v70.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 18;
				defaultMaxNameLengths[1] = 18;
				defaultMaxNameLengths[2] = 18;
				defaultMaxNameLengths[3] = 18;
				defaultMaxNameLengths[4] = 18;
			} 
			//db2v8
			else if (selectedRDBMSType.equals(StorageDesignDB2v80.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 128;
				defaultMaxNameLengths[1] = 30;
				defaultMaxNameLengths[2] = 128;
				defaultMaxNameLengths[3] = 30;
				defaultMaxNameLengths[4] = 30;
			}
			//oracle9i
			else if (selectedRDBMSType.equals(StorageDesignOraclev9i.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 30;
				defaultMaxNameLengths[1] = 30;
				defaultMaxNameLengths[2] = 30;
				defaultMaxNameLengths[3] = 30;
				defaultMaxNameLengths[4] = 30;
			}
			//oracle10g
			else if (selectedRDBMSType.equals(StorageDesignOraclev10g.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 30;
				defaultMaxNameLengths[1] = 30;
				defaultMaxNameLengths[2] = 30;
				defaultMaxNameLengths[3] = 30;
				defaultMaxNameLengths[4] = 30;
			}
			//oracle11g
			else if (selectedRDBMSType.equals(StorageDesignOraclev11g.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 30;
				defaultMaxNameLengths[1] = 30;
				defaultMaxNameLengths[2] = 30;
				defaultMaxNameLengths[3] = 30;
				defaultMaxNameLengths[4] = 30;
			}
			//sqlserver2k
			else if (selectedRDBMSType.equals(StorageDesignSqlServerv2k.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 128;
				defaultMaxNameLengths[1] = 128;
				defaultMaxNameLengths[2] = 128;
				defaultMaxNameLengths[3] = 128;
				defaultMaxNameLengths[4] = 128;
			}
			//sqlserver2k5
			else if (selectedRDBMSType.equals(StorageDesignSqlServerv2k5.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 128;
				defaultMaxNameLengths[1] = 128;
				defaultMaxNameLengths[2] = 128;
				defaultMaxNameLengths[3] = 128;
				defaultMaxNameLengths[4] = 128;
			}
			//udbv7.1
			else if (selectedRDBMSType.equals(StorageDesignUDBv71.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 128;
				defaultMaxNameLengths[1] = 30;
				defaultMaxNameLengths[2] = 128;
				defaultMaxNameLengths[3] = 128;
				defaultMaxNameLengths[4] = 128;
			}
			//udbv8.1
			else if (selectedRDBMSType.equals(StorageDesignUDBv81.RDBMS_TYPE)) {
				defaultMaxNameLengths[0] = 128;
				defaultMaxNameLengths[1] = 128;
				defaultMaxNameLengths[2] = 128;
				defaultMaxNameLengths[3] = 128;
				defaultMaxNameLengths[4] = 128;
			}
		}
		
		return defaultMaxNameLengths;
	}

	public void clearDesignPart() {
		// After the base clearing, the main view is unregistered and removed from the design, and
		// the extended map is cleared and unregistered from this part; calling the getter here
		// creates that map if it did not exist yet.
		super.clearDesignPart();
		removeDesignPartListener(getMainView());
		getDesign().removeDesignPartView(getMainView());
		
		getRMExtendedMap().clearMappings();
		removeDesignPartListener(getRMExtendedMap());
	}

	
	/**
	 * Keeps only Table instances from the selection, in selection order.
	 */
	private List getSelectedTables(Object[] selection) {
		List tables = new ArrayList();
		for (int i = 0; i < selection.length; i++ ) {
			Object obj = selection[i];
			if (obj instanceof Table) {
				tables.add(obj);
			}
		}
		return tables;
	}
	
	/**
	 * Keeps foreign keys whose child table is the given table, compared by identity.
	 */
	private List getSelectedFKeys(Object[] selection, Table table) {
		List fkeys = new ArrayList();
		for (int i = 0; i < selection.length; i++) {
			Object obj = selection[i];
			if (obj instanceof FKIndexAssociation) {
				FKIndexAssociation fKey = (FKIndexAssociation)obj;
				Table childTable = (Table) fKey.getContainerWithKeyObject();
				if (childTable == table) {
					fkeys.add(fKey);
				}
			}
		}
		return fkeys;
	}
	
	private List getSelectedFKeys(Object[] selection) {
		List fkeys = new ArrayList();
		for (int i = 0; i < selection.length; i++) {
			Object obj = selection[i];
			if (obj instanceof FKIndexAssociation) {
				fkeys.add(obj);
			}
		}
		return fkeys;
	}
	
	public boolean canCreateArc(Object[] selection) {
		// Rules: exactly one table, or if no table is selected the first foreign key's child
		// table; more than one selected foreign key of that table; no selected key from another
		// table; and none already in an arc. Example: table T with two of its keys gives true;
		// adding a key of another table makes the counts differ and gives false.
		List tables = getSelectedTables(selection);
		List fkeys = getSelectedFKeys(selection);
		
		if (tables.size() == 0 && fkeys.size() > 0) {
			FKIndexAssociation fKey = (FKIndexAssociation)fkeys.get(0);
			Table childTable = (Table) fKey.getContainerWithKeyObject();
			tables.add(childTable);
		}
		
		if (tables.size() == 1) {
			Table table = (Table)tables.get(0);
			List tfkeys = getSelectedFKeys(selection, table);
			if ( tfkeys.size() > 1 && tfkeys.size() == fkeys.size()) {
				for (Iterator iter = tfkeys.iterator(); iter.hasNext();) {
					FKIndexAssociation fKey = (FKIndexAssociation) iter.next();
					if (table.inArc(fKey)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public boolean canRemoveFromArc(Object[] selection) {
		// Needs exactly one selected arc, and every selected foreign key must belong to the arc's
		// table and already be in this arc.
		List arcs = getSelectedArcs(selection);
		if (arcs.size() == 1) {
			FKArc arc = (FKArc)arcs.get(0);
			List afkeys = getSelectedFKeys(selection,arc.getTable());
			List fkeys = getSelectedFKeys(selection);
			if (afkeys.size() == fkeys.size()) {
				for (Iterator iter = afkeys.iterator(); iter.hasNext();) {
					FKIndexAssociation fKey = (FKIndexAssociation) iter.next();
					if (!arc.containsFKey(fKey)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	private List getSelectedArcs(Object[] selection) {
		List arcs = new ArrayList();
		for (int i = 0; i < selection.length; i++) {
			Object obj = selection[i];
			if (obj instanceof FKArc) {
				arcs.add(obj);
			}
		}
		return arcs;
	}

	public boolean canAddToArc(Object[] selection) {
		// Needs exactly one selected arc, with every selected foreign key belonging to the arc's
		// table and none of them already in any arc of that table.
		List arcs = getSelectedArcs(selection);
		if (arcs.size() == 1) {
			FKArc arc = (FKArc)arcs.get(0);
			List afkeys = getSelectedFKeys(selection,arc.getTable());
			List fkeys = getSelectedFKeys(selection);
			if (afkeys.size() == fkeys.size()) {
				for (Iterator iter = afkeys.iterator(); iter.hasNext();) {
					FKIndexAssociation fKey = (FKIndexAssociation) iter.next();
					if (arc.getTable().inArc(fKey)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	public FKArc createArc() {
		return getArcSet().createArc(null);
	}
	
	public FKArc createArc(String name) {
		// Created with a null name and renamed afterwards; recreateArc passes the name into the
		// set at creation time instead.
		FKArc arc = getArcSet().createArc(null);
		arc.setName(name);
		return arc;
	}
	
	public FKArc recreateArc(String oldName) {
		return getArcSet().createArc(oldName);
	}
	
	public FKArc createArc(Object[] selection) {
		// Applies the same checks as canCreateArc except the already-in-arc test; the new arc is
		// added to the table before its keys are added. Returns null when the selection does not
		// qualify.
		ApplicationView.log(Messages.getString("RelationalDesign.CreateArc")); //$NON-NLS-1$
		List tables = getSelectedTables(selection);
		List fkeys = getSelectedFKeys(selection);
		
		if (tables.size() == 0 && fkeys.size() > 0) {
			FKIndexAssociation fKey = (FKIndexAssociation)fkeys.get(0);
			Table childTable = (Table) fKey.getContainerWithKeyObject();
			tables.add(childTable);
		}
		
		if (tables.size() == 1) {
			Table table = (Table)tables.get(0);
			List tfkeys = getSelectedFKeys(selection, table);
			if (tfkeys.size() > 1 && tfkeys.size() == fkeys.size()) {
				FKArc arc = createArc();
				table.addArc(arc);
				for (Iterator iter = tfkeys.iterator(); iter.hasNext();) {
					FKIndexAssociation fKey = (FKIndexAssociation) iter.next();
					arc.addFkey(fKey);
				}
				return arc;
			}
		}
		return null;
	}
	
	public void addToArc(Object[] selection) {
		List arcs = getSelectedArcs(selection);
		if (arcs.size() == 1) {
			FKArc arc = (FKArc)arcs.get(0);
			List afkeys = getSelectedFKeys(selection,arc.getTable());
			// Only keys of the arc's table that are in no arc yet are added; others are skipped
			// without notice. The arc is then marked dirty and the workspace repainted.
			for (Iterator iter = afkeys.iterator(); iter.hasNext();) {
				FKIndexAssociation fKey = (FKIndexAssociation) iter.next();
				if (!arc.getTable().inArc(fKey)) {
					arc.addFkey(fKey);
				}
			}
			arc.setDirty(true);
			getMainView().getWorkSpace().updateUI();
		}
	}
	
	public void removeFromArc(Object[] selection) {
		// Removes the selected keys that are in this arc; an arc left with one key or none is
		// removed completely, in line with the minimum of two keys needed to create one.
		List arcs = getSelectedArcs(selection);
		if (arcs.size() == 1) {
			FKArc arc = (FKArc)arcs.get(0);
			List afkeys = getSelectedFKeys(selection,arc.getTable());
			for (Iterator iter = afkeys.iterator(); iter.hasNext();) {
				FKIndexAssociation fKey = (FKIndexAssociation) iter.next();
				if (arc.containsFKey(fKey)) {
					arc.removeFkey(fKey);
				}
			}
			arc.setDirty(true);
			if (arc.getFkeys().size() <= 1) {
				arc.remove();
			}
			getMainView().getWorkSpace().updateUI();
		}
	}

	public void postTableCreateEdit(Table table) {
		// Each post method builds its edit, ends it and then posts it to the undo support, in that
		// order.
		TableCreateEdit tce = new TableCreateEdit(table);
		tce.end();
		postUndoableEdit(tce);	
	}
	
	public void postTableRemoveEdit(Table table) {
		TableRemoveEdit tre = new TableRemoveEdit(table);
		tre.end();
		postUndoableEdit(tre);	
	}
	
	public void postFKRemoveEdit(FKIndexAssociation fk) {
		FKRemoveEdit fkr = new FKRemoveEdit(fk);
		fkr.end();
		postUndoableEdit(fkr);	
	}
	
	public void postFKCreateEdit(FKIndexAssociation fk) {
		FKCreateEdit fkr = new FKCreateEdit(fk);
		fkr.end();
		postUndoableEdit(fkr);	
	}
	
	public void postFKArcCreateEdit(FKArc fka) {
		FKArcCreateEdit fkac = new FKArcCreateEdit(fka);
		fkac.end();
		postUndoableEdit(fkac);
	}
	
	public void postFKArcRemoveEdit(FKArc fka) {
		FKArcRemoveEdit fkar = new FKArcRemoveEdit(fka);
		fkar.end();
		postUndoableEdit(fkar);
	}
	
	public void postUndoableRemoveEditForObject(DesignObject object) {
		// The base class posts first; then only the first matching type among table, foreign key,
		// arc, column and index posts its own remove edit.
		super.postUndoableRemoveEditForObject(object);
		if (object instanceof Table) {
			postTableRemoveEdit((Table)object);
		} else if (object instanceof FKIndexAssociation) {
			postFKRemoveEdit((FKIndexAssociation)object);
		} else if (object instanceof FKArc) {
			postFKArcRemoveEdit((FKArc)object);
		} else if (object instanceof Column) {
			postColumnRemoveEdit((Column)object);
		} else if (object instanceof Index) {
			postIndexRemoveEdit((Index)object);
		}
	}

	public void postColumnRemoveEdit(Column column) {
		ColumnRemoveEdit cre = new ColumnRemoveEdit(column);
		cre.end();
		postUndoableEdit(cre);
	}
	
	public void postIndexRemoveEdit(Index index) {
		IndexRemoveEdit ire = new IndexRemoveEdit(index);
		ire.end();
		postUndoableEdit(ire);
	}
	
	/**
	 * Creates for each schema a subview.
	 * @param design
	 */
	public void createSubviewsOnSchema(StorageDesign design) {
		// Groups each proxied object by schema name, taken from the proxy's user schema, else from
		// the object's own schema; objects with neither go to an ungrouped list. The TreeMap keeps
		// the subviews in schema name order.
		List notSchemaObjects = new ArrayList();
		Map schemaObjectMap = new TreeMap();
		
		for (Iterator itTP = design.getTableProxySet().iterator(); itTP.hasNext();) {
			TableProxy tp = (TableProxy) itTP.next();
			StorageObject schemaSO = tp.getUserSchema();
			if (schemaSO != null) {
				String schemaName = schemaSO.getName();
				List list = (List) schemaObjectMap.get(schemaName);
				if (list == null) {
					list = new ArrayList();
					schemaObjectMap.put(schemaName, list);
				}
				list.add(tp.getObject());
			} else {
				SchemaObject schema = ((Table) tp.getObject()).getSchemaObject();
				if (schema != null) {
					String schemaName = schema.getName();
					List list = (List) schemaObjectMap.get(schemaName);
					if (list == null) {
						list = new ArrayList();
						schemaObjectMap.put(schemaName, list);
					}
					list.add(tp.getObject());
				} else {
					notSchemaObjects.add(tp.getObject());
				}
			}
		}		
		
		for (Iterator itTVP = design.getTableViewProxySet().iterator(); itTVP.hasNext();) {
			TableViewProxy tvp = (TableViewProxy) itTVP.next();
			StorageObject schemaSO = tvp.getUserSchema();
			if (schemaSO != null) {
				String schemaName = schemaSO.getName();
				List list = (List) schemaObjectMap.get(schemaName);
				if (list == null) {
					list = new ArrayList();
					schemaObjectMap.put(schemaName, list);
				}
				list.add(tvp.getObject());
			} else {
				SchemaObject schema = ((TableView) tvp.getObject()).getSchemaObject();
				if (schema != null) {
					String schemaName = schema.getName();
					List list = (List) schemaObjectMap.get(schemaName);
					if (list == null) {
						list = new ArrayList();
						schemaObjectMap.put(schemaName, list);
					}
					list.add(tvp.getObject());
				} else {
					notSchemaObjects.add(tvp.getObject());
				}
			}
		}		
		
		// && binds before ||, so subviews are made only when there are ungrouped objects and at
		// least one schema, or two or more schemas. Example: all objects in S1 gives no subview;
		// S1 plus ungrouped objects gives "SV_noschema" and "S1".
		if (notSchemaObjects.size() > 0 && schemaObjectMap.size() > 0 || schemaObjectMap.size() > 1) {
			if (notSchemaObjects.size() > 0) {
				createSubview("SV_noschema", notSchemaObjects); //$NON-NLS-1$
			}
			for (Iterator itKey = schemaObjectMap.keySet().iterator(); itKey.hasNext();) {
				String schemaName = (String) itKey.next();
				
				DesignPartView dpv = createSubview(schemaName, (List) schemaObjectMap.get(schemaName));
				// The model schema is looked up by the same name; a storage schema without a
				// matching model schema leaves the subview without a schema object.
				SchemaObject s = (SchemaObject) getSchemaObjectSet().getByName(schemaName);
				if (s != null) {
					dpv.setSchemaObject(s);
				}
			}
		}		
	}
	
	public DesignPartView createSubview(String name, List listOfObjects) {
		// Keeps the created name when name is null and sets the must-be-visible flag to false;
		// each object gets a top view, tables also gain their foreign-key relations and type
		// substitutions, views their type substitutions, and the new diagram is then laid out.
		DesignPartView newSubView = createDesignPartSubView();
		if (name != null) {
			newSubView.setName(name);
		}
		newSubView.setMustBeVisible(false);
		for (Iterator itObject = listOfObjects.iterator(); itObject.hasNext();) {
			DesignObject dob = (DesignObject) itObject.next();
			TopView tv = newSubView.createTopViewFor(dob);
			if (tv instanceof TVTable) {
				((TVTable)tv).addTVFKRelations();
				((TVTable)tv).addTVTypeSubstitutions();
			} else if (tv instanceof TVView){
				((TVView)tv).addTVTypeSubstitutions();
			}
		}
		((DPVRelationalSubView)newSubView).rearrangeNewDiagram();
		return newSubView;
	}
	
	protected List createTypeOrder() {
		// Type names in this order; they are the same names createObject accepts and
		// getFolderToTypeMap maps to.
		List list = new ArrayList();
		list.add("SchemaObject"); //$NON-NLS-1$
		list.add("Table"); //$NON-NLS-1$
		list.add("View"); //$NON-NLS-1$
		list.add("FKIndexAssociation"); //$NON-NLS-1$
		list.add("FKArc"); //$NON-NLS-1$
		list.add("Note"); //$NON-NLS-1$
		list.add("MainView"); //$NON-NLS-1$
		list.add("SubView"); //$NON-NLS-1$
		return list;
	}

	public int getPathID() {
		// Zero means unassigned; the ID is taken once from the design's relational design set and
		// then kept.
		if (pathID == 0) {
			pathID = getDesign().getRelationalDesigns().nextIndex();
		}
		return pathID;
	}
	
	public void showFkeysInSubviews() {
		// Adds every foreign key to all diagrams, which lets subviews show the keys between the
		// tables they hold.
		for (Iterator iterator = getFKIndexAssociationSet().iterator(); iterator.hasNext();) {
			FKIndexAssociation fkia = (FKIndexAssociation) iterator.next();
			fkia.addToAllDPVs();
		}
	}
	
	public String getStoragePath() {
		// Folder and ID depend on the loaded version: below 3.2 "relational/" plus object ID,
		// below 3.4 "rel/" plus path ID string, otherwise "rel/" plus short object ID, made
		// canonical. Null when the design has no storage path or canonicalizing fails.
		String storagePath = getDesign().getStoragePath();
		if (storagePath != null && storagePath.length() > 0) {
		
			try {
				String dir;
				if (getDesign().getLoadedVersion() < 3.2f) {
					dir = "relational";
				} else {
					dir = "rel";
				}
				String id;
				if (getDesign().getLoadedVersion() < 3.2f) {
					id = getObjectID();
				} else {
					if (getDesign().getLoadedVersion() < 3.4f) {
						id = getPathIDString();
					} else {
						id = getShortObjectID();
					}
				}
				return new File(storagePath, dir + '/' + id).getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	public String getStorageName() {
		// Names the part's file as "rel/<id>.xml" under the storage path, using the 3.4 threshold
		// for the ID but no 3.2 branch; null on no storage path or canonicalizing failure.
		String storagePath = getDesign().getStoragePath();
		if (storagePath != null && storagePath.length() > 0) {
			try {
				String id;
				if (getDesign().getLoadedVersion() < 3.4f) {
					id = getPathIDString();
				} else {
					id = getShortObjectID();
				}
				return new File(storagePath, "rel/" + id + ".xml").getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}
	
	public StorableObject createObject(String objectType, String name, String label) {
		// Types match ignoring case, and an unknown type returns null. A foreign key is not put
		// into its set here and takes the name as its object ID; a non-empty label replaces the
		// name of any created object.
		DesignObject dob = null;
		if ("Table".equalsIgnoreCase(objectType)) { //$NON-NLS-1$
			dob = getTableSet().createTable(name);
		} else if ("View".equalsIgnoreCase(objectType)) { //$NON-NLS-1$
			dob = getTableViewSet().createTableView(name);
		} else if ("FKIndexAssociation".equalsIgnoreCase(objectType)) { //$NON-NLS-1$
			FKIndexAssociation tkia = new FKIndexAssociation(this);
			tkia.setObjectID(name);
			dob = tkia;
		} else if ("FKArc".equalsIgnoreCase(objectType)) { //$NON-NLS-1$
			dob = getArcSet().createArc(name);
		} else if ("Note".equalsIgnoreCase(objectType)) { //$NON-NLS-1$
			dob = getNoteSet().createNote(name);
		} else if ("SchemaObject".equalsIgnoreCase(objectType)) { //$NON-NLS-1$
			dob = getSchemaObjectSet().createSchemaObject(name);
		}
		if (dob != null && label != null && label.length() > 0) {
			dob.setName(label);
		}
		return dob;
	}

	public Map getFolderToTypeMap() {
		// Built once in insertion order; the keys are the folder names that initObjectDetails
		// recognises.
		if (f2tMap == null) {
			f2tMap = new LinkedHashMap();
			f2tMap.put("schema","SchemaObject");
			f2tMap.put("table","Table");
			f2tMap.put("view","View");
			f2tMap.put("foreignkey","FKIndexAssociation");
			f2tMap.put("arc","FKArc");
			f2tMap.put("note","Note");
		}
		return f2tMap;
	}
	
	public static void initObjectDetails(Design design, File parentPropFile, SVNUrl svnUrl, boolean isFile, String objectType, StorableObjectStatusHelper sos, String objectID, String prefix) {
		// For storage objects the prefix is cut after "/phys" and one more separator, and its
		// first token is the site's short ID. Example: ".../phys/S1/table/x" becomes "S1/table/x",
		// giving ID "S1" and then "table" as the next token.
		if ("phys".equalsIgnoreCase(objectType)) {
			String rk = '/' + "phys";
			int i = prefix.indexOf(rk);
			prefix = prefix.substring(i + rk.length() + 1);
			StringTokenizer st = new StringTokenizer(prefix, "/");
			String id = st.nextToken();
			RDBMSSite site = design.getRDBMSSiteSet().getByShortObjectIDString(id);
			// An object ID equal to the site ID means the object is the storage design itself; its
			// folders are found one, two and three levels above the property file.
			if(objectID.equalsIgnoreCase(id)) {
				File cFile = parentPropFile.getParentFile();
				File rFile = cFile.getParentFile();
				File prdFile = rFile.getParentFile();
				addDesignPartPaths(sos, objectID, prdFile);

				sos.treePath.add(new TreePathHelper(StorageDesignFactory.getStorageDesignSetName(), rFile, StorageDesign.class));
				sos.objectClass = StorageDesign.class;
				sos.objectType = StorageDesign.TYPE_NAME;
				
				// The storable object is filled only when the design part is loaded and the site
				// was found.
				if (sos.designPart != null) {
					if (site != null) {
						if (sos.designPart != null) {
							sos.storableObject = ((RelationalDesign)sos.designPart).getStorageDesign(site);
						}
					}
				}
			} else {
				File cFile = parentPropFile.getParentFile();
				// A segment folder, named with SegmentNameManager.NAME_PREFIX, is skipped; the
				// storage design folder then sits two levels higher.
				if (cFile.getName().startsWith(SegmentNameManager.NAME_PREFIX)) {
					cFile = cFile.getParentFile();
				}
				File rFile = cFile.getParentFile().getParentFile();
				
				File prdFile = rFile.getParentFile();
				addDesignPartPaths(sos,objectID,prdFile);
							
				sos.treePath.add(new TreePathHelper(StorageDesignFactory.getStorageDesignSetName(), rFile, StorageDesign.class));
				
				// The second token is the object type inside the storage design; details are
				// filled only when the site is known, otherwise only the tree path is added.
				String subTypeObject = st.nextToken();
				if (site != null) {
					sos.rdbmsSite = site;
					StorageDesign.initObjectDetails(design, parentPropFile, svnUrl, isFile, subTypeObject, sos, objectID, design.getStorageDesign(site));
				}
			}
		} else {
			// Other types live one folder above the property file, again skipping a segment
			// folder; that folder's parent is the design part's folder.
			File cFile = parentPropFile.getParentFile();
			if (cFile.getName().startsWith(SegmentNameManager.NAME_PREFIX)) {
				cFile = cFile.getParentFile();
			}
			File prdFile = cFile.getParentFile();
			addDesignPartPaths(sos, objectID, prdFile);
			
			// Each folder type sets the class, type name and tree path node, and, when the design
			// part is loaded, the object set and the object found by ID.
			if ("schema".equalsIgnoreCase(objectType)) {
				sos.objectClass = SchemaObject.class;
				sos.objectType = "SchemaObject";
				sos.treePath.add(new TreePathHelper(SCHEMA_SET_NAME, cFile, SchemaObjectSet.class));
				if (sos.designPart != null) {
					sos.objectSet = ((RelationalDesign)sos.designPart).getSchemaObjectSet();
					sos.storableObject = ((RelationalDesign)sos.designPart).getSchemaObjectSet().getObjectByID(objectID);
				}
			} else if ("table".equalsIgnoreCase(objectType)) {
				sos.objectClass = Table.class;
				sos.objectType = "Table";
				sos.treePath.add(new TreePathHelper(TABLE_SET_NAME, cFile, TableSet.class));
				if (sos.designPart != null) {
					sos.objectSet = ((RelationalDesign)sos.designPart).getTableSet();
					sos.storableObject = ((RelationalDesign)sos.designPart).getTableSet().getObjectByID(objectID);
				}
			} else if ("view".equalsIgnoreCase(objectType)) {
				sos.objectClass = TableView.class;
				sos.objectType = "View";
				sos.treePath.add(new TreePathHelper(VIEW_SET_NAME, cFile, TableViewSet.class));
				if (sos.designPart != null) {
					sos.objectSet = ((RelationalDesign)sos.designPart).getTableViewSet();
					sos.storableObject = ((RelationalDesign)sos.designPart).getTableViewSet().getObjectByID(objectID);
				}
			} else if ("foreignkey".equalsIgnoreCase(objectType)) {
				sos.objectClass = FKIndexAssociation.class;
				sos.objectType = "FKIndexAssociation";
				sos.treePath.add(new TreePathHelper(FK_SET_NAME, cFile, FKIndexAssociationSet.class));
				if (sos.designPart != null) {
					sos.objectSet = ((RelationalDesign)sos.designPart).getFKIndexAssociationSet();
					sos.storableObject = ((RelationalDesign)sos.designPart).getFKIndexAssociationSet().getObjectByID(objectID);
				}
			} else if ("arc".equalsIgnoreCase(objectType)) {
				sos.objectClass = FKArc.class;
				sos.objectType = "FKArc";
				sos.treePath.add(new TreePathHelper(ARC_SET_NAME, cFile, FKArcSet.class));					
				if (sos.designPart != null) {
					sos.objectSet = ((RelationalDesign)sos.designPart).getArcSet();
					sos.storableObject = ((RelationalDesign)sos.designPart).getArcSet().getObjectByID(objectID);
				}
			} else if ("note".equalsIgnoreCase(objectType)) {
				sos.objectClass = Note.class;
				sos.objectType = "Note";
				sos.treePath.add(new TreePathHelper(NOTE_SET_NAME, cFile, NoteSet.class));					
				if (sos.designPart != null) {
					sos.objectSet = ((RelationalDesign)sos.designPart).getNoteSet();
					sos.storableObject = ((RelationalDesign)sos.designPart).getNoteSet().getObjectByID(objectID);
				}
			} else if ("subviews".equalsIgnoreCase(objectType)) {
				// For subviews no object type is set; the main view is matched by its diagram ID,
				// anything else is looked up as a subview.
				sos.objectClass = DPVRelationalSubView.class;
				sos.treePath.add(new TreePathHelper(DIAGRAM_SET_NAME, cFile, DPVRelationalSubView.class));					
				if (sos.designPart != null) {
					RelationalDesign rDesign = (RelationalDesign)sos.designPart;
					if (rDesign.getMainView().getDPVId().equals(objectID)){
						sos.storableObject = rDesign.getMainView();
					} else {
						sos.storableObject = rDesign.getSubViewByID(objectID);
					}
				}						
			}
		}	
	}
	
	private static void addDesignPartPaths(StorableObjectStatusHelper sos, String designPartID, File prdFile) {
		// The first node is the relational models set at prdFile's parent; the second comes from
		// the loaded design part or, failing that, from the parent entry in
		// SVNClientHelper.svnOHMap. With neither, only the first node is added.
		sos.treePath.add(new TreePathHelper(Design.getRelationalModelsSetName(), prdFile.getParentFile(), RelationalDesignSet.class));
		if (sos.designPart != null) {
			sos.treePath.add(new TreePathHelper(sos.designPart.getName(), new File(sos.designPart.getStorageName()), RelationalDesign.class));
		} else {
			SVNObjectHelper svnOH = SVNClientHelper.svnOHMap.get(designPartID);
			if (svnOH != null) {
				SVNObjectHelper parentSVNOH = SVNClientHelper.svnOHMap.get(svnOH.parentID);
				if (parentSVNOH != null) {
					sos.treePath.add(new TreePathHelper(parentSVNOH.propName, new File(parentSVNOH.fileName), RelationalDesign.class));
				}
			}
		}
	}
	
	public List<StorableObject> getNotMarkedGenerateObjects() {
		// Lists tables, each after its keys, and then views.
		List<StorableObject> list = new ArrayList<StorableObject>();
		addNotMarkedGenerateTables(list);
		addNotMarkedGenerateTableViews(list);
		return list;
	}

	private void addNotMarkedGenerateTables(List<StorableObject> list) {
		for (Iterator itTable = getTableSet().iterator(); itTable.hasNext();) {
			Table table = (Table) itTable.next();
			KeyObject[] keys = table.getKeys();
			for (int i = 0; i < keys.length; i++) {
				KeyObject key = keys[i];
				DesignObject dObject = key; 
				// A foreign key is reported through its association rather than through the key
				// object itself.
				if (key.isFK()) {
					dObject = key.getFKAssociation();
				}
				if (!dObject.isMarkedGenerate()) {
					list.add(dObject);
				}
			}
			if (!table.isMarkedGenerate()) {
				list.add(table);
			}
		}
	}

	private void addNotMarkedGenerateTableViews(List<StorableObject> list) {
		for (Iterator itTableView = getTableViewSet().iterator(); itTableView.hasNext();) {
			TableView tableView = (TableView) itTableView.next();
			if (!tableView.isMarkedGenerate()) {
				list.add(tableView);
			}
		}
	}

	public Object translateIdToObject(String propName, String id) {
		// An unknown site ID falls back to the default site instead of null; other properties go
		// to the base class.
		if ("selectedRDBMSSite".equalsIgnoreCase(propName)) {
			RDBMSSite site = getDesign().getRDBMSSiteSet().getByObjectID(id);
			if (site == null) {
				site = getDesign().getRDBMSSiteSet().getDefaultRDBMSSite(getDesign().getAppView().getSettings());
			}
			return site;
		} else {	
			return super.translateIdToObject(propName, id);		
		}
	}
	
	public String translateObjectToID(String propName, Object object) {
		// Only RDBMSSite values are turned into their object ID here; anything else is handled by
		// the base class.
		if ("selectedRDBMSSite".equalsIgnoreCase(propName) && (object instanceof RDBMSSite)) {
			return ((RDBMSSite) object).getObjectID();
		} else {
			return super.translateObjectToID(propName, object);
		}
	}
	
	public void doAfterExternalLoad() {
		// Runs the full after-load steps, then refreshes the workspace settings and sorts all
		// collections.
		doAfterLoad();
		if (getMainView() != null) {
			getMainView().getWorkSpace().updateSettings();
		}
		sortCollections();
	}

	public void openRelationalModel() {
		// Does nothing when the part is already loaded; otherwise it is opened through the XML
		// transformation manager and marked loaded.
		if (!isLoaded()) {
			getAppView().getXMLTransformationManager().openDesignPart(this);
			setLoaded(true);
		}
	}

	public StorageDesignSet getSorageDesigns() {
		return getStorageDesignFactory().getSorageDesigns();
	}

	public List getObjectsWithMeasurements() {
		// Collects objects with at least one measurement: tables and their columns, views and
		// their column views, schemas, foreign keys, arcs, global indexes, type substitutions and
		// notes, in that order.
		List list = new ArrayList();
		for (Iterator itTables = getTableSet().iterator(); itTables.hasNext();) {
			Table table = (Table) itTables.next();
			if (table.getMeasurements().size() > 0) {
				list.add(table);
			}
			for (Iterator itColumns = Arrays.asList(table.getElements()).iterator(); itColumns.hasNext();) {
				Column column = (Column) itColumns.next();
				if (column.getMeasurements().size() > 0) {
					list.add(column);
				}
			}
		}
		for (Iterator itViews = getTableViewSet().iterator(); itViews.hasNext();) {
			TableView v = (TableView) itViews.next();
			if (v.getMeasurements().size() > 0) {
				list.add(v);
			}
			for (Iterator itColumns = Arrays.asList(v.getElements()).iterator(); itColumns.hasNext();) {
				ColumnView cv = (ColumnView) itColumns.next();
				if (cv.getMeasurements().size() > 0) {
					list.add(cv);
				}
			}
		}
		for (Iterator itSchemas = getSchemaObjectSet().iterator(); itSchemas.hasNext();) {
			SchemaObject schema = (SchemaObject) itSchemas.next();
			if (schema.getMeasurements().size() > 0) {
				list.add(schema);
			}
		}
		for (Iterator itFKeys = getFKIndexAssociationSet().iterator(); itFKeys.hasNext();) {
			FKIndexAssociation fKey = (FKIndexAssociation) itFKeys.next();
			if (fKey.getMeasurements().size() > 0) {
				list.add(fKey);
			}
		}
		for (Iterator itArcs = getArcSet().iterator(); itArcs.hasNext();) {
			FKArc arc = (FKArc) itArcs.next();
			if (arc.getMeasurements().size() > 0) {
				list.add(arc);
			}
		}
		for (Iterator itIndexes = getGlobalIndexSet().iterator(); itIndexes.hasNext();) {
			Index index = (Index) itIndexes.next();
			if (index.getMeasurements().size() > 0) {
				list.add(index);
			}
		}
		for (Iterator itTypeSubs = getTypeSubstitutionSet().iterator(); itTypeSubs.hasNext();) {
			TypeSubstitution ts = (TypeSubstitution) itTypeSubs.next();
			if (ts.getMeasurements().size() > 0) {
				list.add(ts);
			}
		}				
		for (Iterator itNotes = getNoteSet().iterator(); itNotes.hasNext();) {
			Note note = (Note) itNotes.next();
			if (note.getMeasurements().size() > 0) {
				list.add(note);
			}
		}				
		
		return list;
	}
	
	/**
	 * registers each parsed view as listener of the design objects named in its SQL
	 */
	private void setViewListeners(){
		Iterator iter = getTableViewSet().iterator();
		while (iter.hasNext()) {
			TableView view = (TableView) iter.next();
			// Only parsed views take part; each object named in the view's SQL that resolves by ID
			// gets the view as object listener, and unresolved IDs are skipped.
			if(view.isParsed()){
				Iterator i = view.getSQLNames().iterator();
				while(i.hasNext()){
					SQLNameHelper h= (SQLNameHelper)i.next();
					DesignObject obj=getDesign().getDesignObject(h.getID());
					if(obj!=null)
						obj.addObjectListener(view);
				}
				
			}
				
		}
	}
	
	/**
	 *  
	 * @param master 
	 * @param collection keeps collected neighbors
	 * @param level how deep in level (neighbor to, neighbore of neigbore of etc) 
	 * @param unlimited ignore level
	 * @param direction 1 parents, 2 childs , 3 to both direction
	 */
	public static void collectNeighbors(Table master,List collection,int level, boolean unlimited,int direction){
		// The level is counted down first, so level 1 collects direct neighbours only and level 2
		// also their neighbours. Direction 1 follows parents, 2 children, and any other value
		// both.
		level--;
		int sublevel = level;
		
		Iterator nearest;
		if(direction==1){
		 nearest = ((RelationalDesign) master.getDesignPart())
			.getFKIndexAssociationSet().getParentTables(master).iterator();}
		else if(direction==2)
		{
		 nearest = ((RelationalDesign) master.getDesignPart())
		.getFKIndexAssociationSet().getChildTables(master).iterator();}
		else
			{
			 nearest = ((RelationalDesign) master.getDesignPart())
			.getFKIndexAssociationSet().getRelatedTablesTo(master).iterator();}
			
		while(nearest.hasNext()){
			Table a = (Table) nearest.next();
			// The contains check stops tables from being visited twice and ends cycles; the master
			// is not added up front, so it is collected itself when reachable back from a
			// neighbour.
			if(!collection.contains(a))
			{
				collection.add(a);
				if(unlimited||sublevel>0)
				RelationalDesign.collectNeighbors(a,collection,sublevel,unlimited,direction);
				
			}
		}
		
	}

	public RMExtendedMap getRMExtendedMap() {
		// On first call the map is registered as listener on both the logical design and this
		// part.
		if (extendedMap == null) {
			extendedMap = new RMExtendedMap(getDesign(), this);
			getDesign().getLogicalDesign().addDesignPartListener(extendedMap);
			addDesignPartListener(extendedMap);
		}
		return extendedMap;
	}

	public RelationalDesign getRelatedSyncModel() {
		return relatedSyncModel;
	}

	public void setRelatedSyncModel(RelationalDesign relatedSyncModel) {
		this.relatedSyncModel = relatedSyncModel;
	}
	
	/**
	 * Inner class bound to this design; toString shows the related object's long name.
	 */
	public class ColumnPlaceHolder extends DesignObjectPlaceHolder {
		
		public ColumnPlaceHolder(DesignObject relatedObject) {
			super(relatedObject);
		}
		
		public String toString() {
			return getDesignObject().getLongName();
		}
	}

}
