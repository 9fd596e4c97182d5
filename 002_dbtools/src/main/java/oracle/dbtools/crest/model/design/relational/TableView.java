/*
 * Models a relational view whose columns are ColumnView objects, each held in this view's
 * elements, in the design-wide column view set and in a placeholder. It records the tables and
 * views its query draws on (containerMap, tables, views, usedContainers) and its order-by and
 * group-by column views. It listens to those sources, so a removal, rename or schema change can
 * mark its SQL invalid and pass that on to other views that name it. It can copy itself into
 * another view of the same design, or import itself into another design by resolving corresponding
 * objects. It also keeps per-view editable fonts seeded from the "Relational View" defaults and
 * finds its logical entity view through extended mappings.
 */
package oracle.dbtools.crest.model.design.relational;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.relational.TableViewPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

/**
 * Implements EditableFonts through the editableFonts list below, so font lookups and resets act on
 * this view's own list.
 */
public class TableView extends AbstractView implements EditableFonts {

	/**
	 * Holds the FontObject entries filled by initEditableFonts and refilled by
	 * resetFontsAndColors(true); it is never null after construction.
	 */
	private List editableFonts;
	/**
	 * Starts empty and is only read and written through getOidText and setOidText.
	 */
	private String oidText = "";

	public TableView(DesignPart designPart) {
		super(designPart);
		// Runs after super(designPart), because initEditableFonts reads the design part and its
		// app view.
		initEditableFonts();
	}

	public String getIDPrefix() { 
		// Read from the default preferences on every call, so a changed preference applies to the
		// next ID created.
		return MDPreferences.getDefaultInstance().get("tableview id prefix");
	}

	public Class getContainedClass() {
		return ColumnView.class;
	}

	public DesignObjectSet getTableSet() {
		// The design part must be a RelationalDesign; any other part makes this cast throw
		// ClassCastException, as in every other method here that casts it.
		return ((RelationalDesign)getDesignPart()).getTableSet();
	}

	public ColumnViewSet getColumnViewSet() {
		return ((RelationalDesign)getDesignPart()).getColumnViewSet();
	}

	public DesignObjectSet getContainedSet() {
		return getColumnViewSet(); 
	}

	/**
	 * Builds a ColumnView owned by this view and registers it. When id is given it is set before
	 * add, so add sees a non-null ID and does not assign a local one.
	 */
	public ContainedObject createContainedObject(String id) {
		ColumnView obj = new ColumnView(getDesignPart());
		obj.setDesign(getDesign());
		obj.setContainer(this);
		if (id != null)
			obj.setObjectID(id);
		// The set is assigned before add, which registers the object in getColumnViewSet() as
		// well.
		obj.setDesignObjectSet(getColumnViewSet());
		add(obj);				
		getColumnViewSet().add(obj);
		if (id != null)
			obj.setObjectID(id);
		return obj;
	}

	/**
	 * A ColumnView is registered as it is. Any other object is treated as a Column and wrapped in
	 * a new ColumnView with a generated ID. Nothing happens when exists reports the object is
	 * already present, so a column can't be added twice.
	 */
	public void add(ContainedObject coview) {
		if (!exists(coview)) {
			if (coview instanceof ColumnView) {
				if (coview.getObjectID() == null)
					assignLocalID(coview);
				coview.setDesign(getDesign());
				getColumnViewSet().add(coview);
				ViewColumnPlaceHolder viewColumnPlaceHolder = new ViewColumnPlaceHolder(getDesignPart(), coview);
				phelements.add(viewColumnPlaceHolder);
				super.add(coview);
				if (((ColumnView)coview).getReferencedColumn() != null) {
					((ColumnView)coview).getReferencedColumn().addObjectListener(this);
				}
				if (((ColumnView)coview).getReferencedColumnView() != null) {
					((ColumnView)coview).getReferencedColumnView().addObjectListener(this);
				}
				// When the column view belongs to another view, this view also listens to that
				// view's columns that reference the same table column. Every element of that view
				// is cast to ColumnView.
				if (((ColumnView)coview).getView() != null && ((ColumnView)coview).getView() != this) {
					ContainedObject objs[] = ((ColumnView)coview).getView().getElements();
					for (int i = 0; i < objs.length; i++) {
						if (((ColumnView)objs[i]).getReferencedColumn() == ((ColumnView)coview).getReferencedColumn()) {
							((ColumnView)objs[i]).addObjectListener(this);
						}
					}
				}
			} else {
				// Wrapping branch: coview must be a Column whose data type is non-null and whose
				// container is a Table, or the casts and toString below throw.
				ColumnView newCoview = new ColumnView(getDesignPart());
				String newObjectID = getDesign().getAppView().getIDGenerator().createNewID();
				newCoview.setObjectID(newObjectID);
				newCoview.setName(coview.getName());
				newCoview.setDesign(getDesign());
				newCoview.setReferencedColumn((Column)coview);
				newCoview.setDataType(((Column)coview).getDataType().toString());
				newCoview.setContainer(this);
				newCoview.setTable((Table)coview.getContainer());
				getColumnViewSet().add(newCoview);
				ViewColumnPlaceHolder viewColumnPlaceHolder = new ViewColumnPlaceHolder(getDesignPart(), newCoview);
				phelements.add(viewColumnPlaceHolder);
				super.add(newCoview);
				// The new view is never set on newCoview here, so this test decides whether the
				// listener is added.
				if (newCoview.getView() != this) {
					newCoview.addObjectListener(this);
				}
			}
			// In both branches the passed object itself is listened to, so its changes reach
			// changed(DesignObject, ObjectChangeEvent).
			coview.addObjectListener(this);
		}
	}
	
	/**
	 * Same registration as add, but it returns the ColumnView that now stands for coview, or null
	 * when it was already present. Example: passing the same Column twice returns a new ColumnView
	 * first and null the second time. Unlike add, this does not listen to a referenced column
	 * view.
	 */
	public ColumnView columnViewAdd(ContainedObject coview) {
		if (!exists(coview)) {
			if (coview instanceof ColumnView) {
				if (coview.getObjectID() == null)
					assignLocalID(coview);
				coview.setDesign(getDesign());
				getColumnViewSet().add(coview);
				ViewColumnPlaceHolder viewColumnPlaceHolder = new ViewColumnPlaceHolder(getDesignPart(), coview);
				phelements.add(viewColumnPlaceHolder);
				super.add(coview);
				if (((ColumnView)coview).getReferencedColumn() != null) {
					((ColumnView)coview).getReferencedColumn().addObjectListener(this);
				}
				if (((ColumnView)coview).getView() != null && ((ColumnView)coview).getView() != this) {
					ContainedObject objs[] = ((ColumnView)coview).getView().getElements();
					for (int i = 0; i < objs.length; i++) {
						if (((ColumnView)objs[i]).getReferencedColumn() == ((ColumnView)coview).getReferencedColumn()) {
							((ColumnView)objs[i]).addObjectListener(this);
						}
					}
				}
				return ((ColumnView)coview);
			} else {
				ColumnView newCoview = new ColumnView(getDesignPart());
				String newObjectID = getDesign().getAppView().getIDGenerator().createNewID();
				newCoview.setObjectID(newObjectID);
				newCoview.setName(coview.getName());
				newCoview.setDesign(getDesign());
				newCoview.setReferencedColumn((Column)coview);
				newCoview.setDataType(((Column)coview).getDataType().toString());
				getColumnViewSet().add(newCoview);
				newCoview.setContainer(this);
				newCoview.setTable((Table)coview.getContainer());
				ViewColumnPlaceHolder viewColumnPlaceHolder = new ViewColumnPlaceHolder(getDesignPart(), newCoview);
				phelements.add(viewColumnPlaceHolder);
				super.add(newCoview);
				if (newCoview.getView() != this) {
					newCoview.addObjectListener(this);
				}
				coview.addObjectListener(this);
				return newCoview;
			}
		}
		return null;
	}

	/**
	 * A ColumnView counts as present by identity in the elements. Any other object counts as
	 * present when some element references it as its column. Every element is cast to ColumnView.
	 */
	private boolean exists(ContainedObject coview) {

		if (coview instanceof ColumnView) {
			return this.getElementsCollection().contains(coview);
		} else {
			Iterator iter = this.getElementsCollection().iterator();
			while (iter.hasNext()) {
				ColumnView cview = (ColumnView)iter.next();
				if (coview == cview.getReferencedColumn()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Drops the placeholder and any order-by entry before removing the element, then takes it out
	 * of the design-wide set as well.
	 */
	public void remove(ContainedObject coview) {
		phelements.removePlaceHolderFor(coview);				
		removeFromOrderBy(coview);
		super.remove(coview);
		getColumnViewSet().remove(coview);
	}

	/**
	 * Order direction is stored in orderByMap under the object ID, so an ID is assigned first; a
	 * null ID would put the entry under a null key.
	 */
	public void addToOrderBy(ContainedObject obj, String order) {
		if (obj.getObjectID() == null)
			assignLocalID(obj);
		obj.setContainer(this);
		getColumnViewSet().add(obj);
		orderByMap.put(obj.getObjectID(), order); 
		orderByList.add(obj);
		if (((AbstractViewElement)obj).getReferencedColumn() != null) {
			((AbstractViewElement)obj).getReferencedColumn().addObjectListener(this);
		}
	}

	public ContainedObject[] getColumns() { 
		return this.getElements();
	}

	/**
	 * Linear search by exact ID; every element is expected to have an object ID, which add assigns
	 * when missing.
	 */
	public ColumnView getColumnByObjectID(String id) {
		Iterator iter = this.getElementsCollection().iterator();
		while (iter.hasNext()) {
			ColumnView cview = (ColumnView)iter.next();
			if (cview.getObjectID().equals(id)) {
				return cview;
			}
		}
		return null;
	}
	
	/**
	 * containerMap maps a key (such as an alias) to the container's object ID, and a later call
	 * with the same key replaces the ID. tables and views are kept free of duplicates, but
	 * usedContainers gets a new holder on each call.
	 */
	public void addToContainers(ContainerObject cobj, String key) {
		containerMap.put(key, cobj.getObjectID()); 
		if (cobj instanceof Table) {
			if (!tables.contains(cobj))
				tables.add(cobj);
		} else if (cobj instanceof TableView) {
			if (!views.contains(cobj))
				views.add(cobj);
		}
		usedContainers.add(new ContainerHolder(cobj, key));
		cobj.addObjectListener(this);
	}
	
	/**
	 * Empties all four container records; listeners added by addToContainers are left in place.
	 */
	public void clearContainers() {
		containerMap.clear(); 
		tables.clear();
		views.clear();
		usedContainers.clear();
	}
	
	/**
	 * Resolves id first among the design's tables, then among its table views. In all three
	 * outcomes, including an unresolved id, a ViewNotAdded record is appended, and the name-to-id
	 * entry is kept.
	 */
	public void addToContainers(String id, String name) {
		containerMap.put(name, id); 
		ContainerObject table = (ContainerObject)getTableSet().getObjectByID(id);
		if (table != null) {
			if (!tables.contains(table))
				tables.add(table);
			usedContainers.add(new ContainerHolder(table, name));
			table.addObjectListener(this);
			getViewsNotAdded().add(new ViewNotAdded(id, name));
		} else {
			TableView tview = (TableView)((RelationalDesign)getDesignPart()).getTableViewSet().getObjectByID(id);
			if (tview != null) {
				if (!views.contains(tview))
					views.add(tview);
				usedContainers.add(new ContainerHolder(tview, name));
				tview.addObjectListener(this);
				getViewsNotAdded().add(new ViewNotAdded(id, name));
			} else {
				getViewsNotAdded().add(new ViewNotAdded(id, name));
			}
		}
	}

	/**
	 * Case-insensitive match on the short name; the first match in element order wins.
	 */
	public ColumnView getColumnViewByName(String name) {
		Iterator iter = this.getElementsCollection().iterator();
		while (iter.hasNext()) {
			ColumnView cview = (ColumnView)iter.next();
			if (cview.getName().equalsIgnoreCase(name)) {
				return cview;
			}
		}
		return null;
	}

	/**
	 * Same as getColumnViewByName but on getLongName, again ignoring case.
	 */
	public ColumnView getColumnViewByLongName(String longName) {
		Iterator iter = this.getElementsCollection().iterator();
		while (iter.hasNext()) {
			ColumnView cview = (ColumnView)iter.next();
			if (cview.getLongName().equalsIgnoreCase(longName)) {
				return cview;
			}
		}
		return null;

	}

	/**
	 * Wraps user SQL into DDL unless it already starts with "CREATE " (case-sensitive, with the
	 * space). Example: for view V and SQL "SELECT 1 FROM DUAL" the result is "CREATE OR REPLACE
	 * VIEW V\nAS \nSELECT 1 FROM DUAL". userDefinedSQL must be non-null.
	 */
	public String getUserDefinedSQLAsDDL() {
		String createview = this.userDefinedSQL;
		if (!createview.startsWith("CREATE ")) {
			createview = "CREATE OR REPLACE VIEW " + getName() + "\nAS \n" + createview;
		} 
		return createview;
	}

	/**
	 * Forgets one source container: it drops it from tables and views, drops every key whose ID
	 * matches (ignoring case), removes the columns and order-by entries taken from it, and drops
	 * its holder.
	 */
	public void clear(ContainerObject cobject) {
		tables.remove(cobject);
		views.remove(cobject);
		// Keys are copied to an array first so entries can be removed from containerMap while
		// looping.
		Object ids[] = containerMap.keySet().toArray();
		for (int i = ids.length - 1; i >= 0; i--) {
			String id = (String)ids[i];
			Object obj = (String)containerMap.get(id);
			if (cobject.getObjectID().equalsIgnoreCase((String)obj)) {
				containerMap.remove(id);
			}
		}
		// When a view clears itself (remove() calls clear on every view, this one included), its
		// own columns are left for remove() to handle.
		if (cobject != this) {
			clearElements(cobject);
		}
		clearOrderByElements(cobject);
		ContainerHolder ch = getContainerHolderFor(cobject);
		if (ch != null) {
			usedContainers.remove(ch);
		}
	}
	
	/**
	 * Only acts on a column view owned by this view; its order-by entry is dropped before the
	 * column removes itself.
	 */
	public void clear(ColumnView cview) {
		if (cview.getContainer() == this) {
			removeFromOrderBy(cview);
			cview.remove();
		}
	}

	/**
	 * For a source view, any of its column objects that are also elements here are removed. For a
	 * source table, this view's columns whose referenced column belongs to that table are removed.
	 */
	public void clearElements(ContainerObject cobject) {

		if (cobject instanceof TableView) {
			ContainedObject objs[] = cobject.getElements();
			for (int i = 0; i < objs.length; i++) {
				if (getElementsCollection().contains(objs[i])) {
					remove(objs[i]);
				}
			}
		} else if (cobject instanceof Table) {
			// Matches are collected first and removed afterwards, so remove does not change the
			// element collection while it is being iterated.
			ArrayList columnViewsToRemove = new ArrayList();
			Iterator iter = getElementsCollection().iterator();
			ContainedObject objs[] = cobject.getElements();
			while (iter.hasNext()) {
				ColumnView cview = (ColumnView)iter.next();
				if (cview.getReferencedColumn() != null) {
					for (int i = 0; i < objs.length; i++) {
						if (cview.getReferencedColumn() == objs[i]) {
							columnViewsToRemove.add(cview);
							break;
						}
					}
				}
			}
			Iterator itToRemove = columnViewsToRemove.iterator();
			while (itToRemove.hasNext()) {
				ColumnView cview = (ColumnView)itToRemove.next();
				remove(cview);
			}
		}

	}

	/**
	 * Drops order-by entries that reference a column of the given source: for a view, any entry
	 * whose referenced column equals that of one of the view's columns; for a table, any entry
	 * whose referenced column is one of the table's columns.
	 */
	public void clearOrderByElements(ContainerObject cobject) {

		if (cobject instanceof TableView) {
			// Entries are gathered before removeFromOrderBy runs, so orderByList is not changed
			// during its own iteration.
			ArrayList columnViewsToRemove = new ArrayList();
			Iterator iter = cobject.getElementsCollection().iterator();
			while (iter.hasNext()) {
				ColumnView cview = (ColumnView)iter.next();
				Iterator orderByElements = orderByList.iterator();
				while (orderByElements.hasNext()) {
					ColumnView cviewOrderBy = (ColumnView)orderByElements.next();
					if (cview.getReferencedColumn() != null && cview.getReferencedColumn() == cviewOrderBy.getReferencedColumn()) {
						columnViewsToRemove.add(cviewOrderBy);
					}
				}
			}
			Iterator itToRemove = columnViewsToRemove.iterator();
			while (itToRemove.hasNext()) {
				ColumnView cview = (ColumnView)itToRemove.next();
				removeFromOrderBy(cview);
			}
		} else if (cobject instanceof Table) {
			ArrayList columnViewsToRemove = new ArrayList();
			Iterator itOrderBy = orderByList.iterator();
			while (itOrderBy.hasNext()) {
				ColumnView cviewOrderBy = (ColumnView)itOrderBy.next();
				if (cviewOrderBy.getReferencedColumn() != null) {
					Iterator iterCols = cobject.getElementsCollection().iterator();
					while (iterCols.hasNext()) {
						Column col = (Column)iterCols.next();
						if (cviewOrderBy.getReferencedColumn() == col) {
							columnViewsToRemove.add(cviewOrderBy);
							break;
						}
					}
				}
			}
			Iterator itToRemove = columnViewsToRemove.iterator();
			while (itToRemove.hasNext()) {
				ColumnView cview = (ColumnView)itToRemove.next();
				removeFromOrderBy(cview);
			}
		}
	}

	/**
	 * Removal runs in order: every view in the design forgets this one, this view's columns leave
	 * the design-wide set, then any column view in that set whose view is this one is removed from
	 * the set and from its container. Only then does the superclass remove run and the set fire
	 * OBJECT_REMOVED.
	 */
	public void remove() {

		Iterator iter = ((RelationalDesign)getDesignPart()).getTableViewSet().iterator();
		while (iter.hasNext()) {
			TableView tview = (TableView)iter.next();
			tview.clear(this);
		}
		iter = getElementsCollection().iterator();
		while (iter.hasNext()) {
			ColumnView cview = (ColumnView)iter.next();
			getColumnViewSet().remove(cview);
		} 		
		iter = getColumnViewSet().iterator();
		// Collected first, because the removals below change getColumnViewSet() while it would
		// otherwise be iterated.
		ArrayList columnViewsToRemove = new ArrayList();
		while (iter.hasNext()) {
			ColumnView cview = (ColumnView)iter.next();
			if (cview.getView() == this) {
				columnViewsToRemove.add(cview);
			}
		}
		Iterator itToRemove = columnViewsToRemove.iterator();
		while (itToRemove.hasNext()) {
			ColumnView cview = (ColumnView)itToRemove.next();
			getColumnViewSet().remove(cview);
			cview.getContainer().remove(cview);
		}
		super.remove();
		// The affected object is set on the shared OBJECT_REMOVED event just before the set fires
		// it, so listeners read this view from getAffected().
		SetEvent.OBJECT_REMOVED.setAffected(this);
		((RelationalDesign)this.getDesignPart()).getTableViewSet().fireChange(SetEvent.OBJECT_REMOVED);
	}

	/**
	 * Only StructuredTypeSet and SchemaObjectSet changes go to the superclass. For any other set,
	 * a removed container only has this view detached as its container listener.
	 */
	public void changed(DesignObjectSet dos, SetEvent se) {
		if (!(dos instanceof StructuredTypeSet) && !(dos instanceof SchemaObjectSet)) {
			if (SetEvent.OBJECT_REMOVED.equals(se)&& se.getAffected() instanceof ContainerObject) {
				ContainerObject co = (ContainerObject)se.getAffected();
				co.removeContainerListener(this);
			}
		} else {
			super.changed(dos, se);
		}
	}

	
	/**
	 * Marks every valid view whose SQL names this view's ID as invalid, then repeats from that
	 * view. Example: B selects from A and C from B; a call on A invalidates B, then C. A view
	 * already invalid is skipped, which also stops the recursion on cycles.
	 */
	protected void invalidateLinkedViews() {
		Iterator iter = ((RelationalDesign)getDesignPart()).getTableViewSet().iterator();
		while (iter.hasNext()) {
			TableView vw = (TableView)iter.next();
			if (vw != null && vw.isValidSQL() && vw.sqlNameExists(getObjectID())) {
				vw.setValidSQL(false);
				vw.invalidateLinkedViews();
			}
		}
	}

	
	/**
	 * Reacts only outside loading and only to removal, rename or schema change. The SQL counts as
	 * affected when it names the changed object's ID, or when the object is a table column
	 * referenced by one of this view's columns, or is one of this view's columns or a column view
	 * one of them references.
	 */
	public void changed(DesignObject obj, ObjectChangeEvent oce) {

		super.changed(obj, oce);
		boolean sqlNameChanged = false;

		if (!ApplicationView.loading && (oce.isType(ObjectChangeEvent.OBJECT_REMOVED) || oce.isType(ObjectChangeEvent.NAME_CHANGED) || oce.isType(ObjectChangeEvent.SCHEMA_CHANGED))) {
			if (sqlNameExists(obj.getObjectID())) {
				sqlNameChanged = true;
			}
			if (!sqlNameChanged) {
				if (obj instanceof ContainerObject) {
					if (sqlNameExists(obj.getObjectID())) {
						sqlNameChanged = true;
					}
				} else if (obj instanceof Column) { 
					Iterator iter = this.getElementsCollection().iterator();
					while (iter.hasNext()) {
						ColumnView cview = (ColumnView)iter.next();
						if (cview.getReferencedColumn() != null && cview.getReferencedColumn() == obj) {
							sqlNameChanged = true;
							break;
						}
					}
				} else if (obj instanceof ColumnView) { 
					
					Iterator iter = this.getElementsCollection().iterator();
					while (iter.hasNext()) {
						ColumnView cview = (ColumnView)iter.next();
						if (cview  == obj || cview.getReferencedColumnView() == obj) {
							sqlNameChanged = true;
							break;
						}
					}
				}

			}
			if (sqlNameChanged) {
				// Validity becomes the opposite of isSQLNamesChanged(); only a turn to invalid is
				// passed on to linked views.
				setValidSQL(!isSQLNamesChanged()); 
				if (!isValidSQL()) {
					invalidateLinkedViews();
				}
			}
		}
	}

	/**
	 * Copies into a view of the same design: clauses, user SQL and the structured-type setting,
	 * containers by their IDs, fresh copies of order-by column views, and fresh copies of the
	 * columns unless the view is based on a structured type. Group-by entries are added as the
	 * same ColumnView objects, not copies.
	 */
	public void copy(DesignObject dobj) {
		TableView tview = (TableView)dobj;
		super.copy(tview);
		tview.setSyntaxProvider(getSyntaxProvider());
		tview.setWhere(getWhere());
		tview.setGroupBy(getGroupBy());
		tview.setHaving(getHaving());
		tview.setUserDefined(getUserDefined());
		tview.setUserDefinedSQL(getUserDefinedSQL(tview.getName()));
		tview.setBasedOnStructuredType(getBasedOnStructuredType());
		Set s = getContainerMap().keySet();
		for (Iterator iter = s.iterator(); iter.hasNext();) {
			String keyName = (String) iter.next();
			tview.addToContainers(getContainerID(keyName), keyName);
		}
		Iterator iter = getOrderByMap().keySet().iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			// The order-by key is an object ID, looked up among the order-by column views.
			ColumnView cview = (ColumnView)this.getObjectByID((List)orderByList, key);
			if (cview != null) {
				ColumnView newView = new ColumnView(getDesignPart());
				cview.copy(newView);
				newView.setView(tview);
				tview.addToOrderBy(newView, (String)getOrderByMap().get(key));
			} else {
				// A key with no matching column view is reported on standard output and skipped;
				// the copy goes on.
				System.out.println("TableView.copy: Unable to find ColumnView: " + key);
			}
		}

		for (int ii = 0; ii < getGroupByList().size(); ii++) {
			tview.addGroupByList((ColumnView)getGroupByList().get(ii));
		}	
		
		if (!isBST()) {
			ContainedObject cobjects[] = getElements();
			for (int i = 0; i < cobjects.length; i++) {
				ColumnView cview = new ColumnView(getDesignPart());
				ColumnView tcview = (ColumnView)cobjects[i];
				tcview.copy(cview);
				cview.setView(tview);
				cview.setContainer(tview);
				tview.add(cview);
			}
		}

	}
	
	/**
	 * Imports into a view of another design, translating each reference with getCorrObject.
	 * Containers with no corresponding object are dropped. Order-by entries whose column has no
	 * counterpart are not added, though the new column view is still tagged with the source design
	 * and ID.
	 */
	public void importView(DesignObject dobj) {
		TableView tview = (TableView)dobj;
		super.copy(tview);
		tview.setWhere(getWhere());
		tview.setGroupBy(getGroupBy());
		tview.setHaving(getHaving());
		tview.setUserDefined(getUserDefined());
		tview.setUserDefinedSQL(getUserDefinedSQL());
		tview.setBasedOnStructuredType(getBasedOnStructuredType());
		Set s = getContainerMap().keySet();
		for (Iterator iter = s.iterator(); iter.hasNext();) {
			String keyName = (String) iter.next();
			String id = getContainerID(keyName);
			DesignObject dobject = tview.getDesign().getCorrObject(id);
			if (dobject != null) {
				tview.addToContainers(dobject.getObjectID(), keyName);
			}
		}
		Iterator iter = getOrderByMap().keySet().iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			ColumnView cview = (ColumnView)this.getObjectByID((List)orderByList, key);
			if (cview != null) {
				ColumnView newView = new ColumnView(tview.getDesignPart());
				Column cv = (Column)cview.getReferencedColumn();
				if (cv != null) {
					cv = (Column)tview.getDesign().getCorrObject(cv.getObjectID());
					if (cv != null) {
						newView.setReferencedColumn(cv);
						newView.setName(cview.getName());
						newView.setDataType(cv.getDataType().toString());
						newView.setTable((Table)cv.getContainer());
						newView.setView(tview);
						newView.setDesign(tview.getDesign());
						tview.addToOrderBy(newView, (String)getOrderByMap().get(key));
					}
				}
				newView.setImportedDesign(getDesign());
				newView.setImportedId(cview.getObjectID());
			} else {
				System.out.println("TableView.copy: Unable to find ColumnView: " + key);
			}
		}

		// Every source column is added, even when its referenced column or table has no
		// counterpart; such a column then keeps only its name and data type.
		if (!isBST()) {
			for (int i = 0; i < getElements().length; i++) {
				ColumnView newView = new ColumnView(tview.getDesignPart());
				ColumnView cview = (ColumnView)getElements()[i];
				Column cv = (Column)cview.getReferencedColumn();
				if (cv != null) {
					cv = (Column)tview.getDesign().getCorrObject(cv.getObjectID());
					if (cv != null) {
						newView.setReferencedColumn(cv);
					}
				}
				newView.setName(cview.getName());
				newView.setDataType(cview.getDataType().toString());
				if (cview.getTable() != null) {
					Table table = (Table)cview.getTable();
					table = (Table)tview.getDesign().getCorrObject(table.getObjectID());
					if (table != null) {
						newView.setTable(table);
					}
				}
				newView.setView(tview);
				newView.setDesign(tview.getDesign());
				newView.setContainer(tview);
				tview.add(newView);
				newView.setImportedDesign(getDesign());
				newView.setImportedId(cview.getObjectID());
			}
		}

		// Group-by entries are kept only when a corresponding ColumnView exists in the target
		// design.
		for (int ii = 0; ii < getGroupByList().size(); ii++) {
			ColumnView cv = (ColumnView)getGroupByList().get(ii);
			if (cv != null) {
				cv = (ColumnView)tview.getDesign().getCorrObject(cv.getObjectID());
				if (cv != null) {
					tview.addGroupByList(cv);
				}
			}
		}	

	}

	
	/**
	 * Opens the properties dialog only when none is already visible for this view.
	 */
	public void showPropertyDialog() { 
		if (!isDialogVisible()) {
			TableViewPropertiesDialogEx tvpDialog = new TableViewPropertiesDialogEx(getDesign().getAppView(), this);
			tvpDialog.initProperties(this);
			tvpDialog.show();
		}
	}

	/**
	 * Matches each type element to a column by structured attribute ID, creating a column (name
	 * and alias from the element) when none exists, then copies the element's name, type and
	 * reference flag onto it. Columns whose attribute is no longer in the list are not removed
	 * here.
	 */
	public void updateElements(List typeElements) { 
		for (int i = 0; i < typeElements.size(); i++) {
			TypeElement te = (TypeElement)typeElements.get(i);
			ColumnView cview = (ColumnView)getElementByStructAttributeID(te.getObjectID());		
			if (cview == null) {
				cview = new ColumnView(getDesignPart());
				cview.setName(te.getName());
				cview.setStructAttributeID(te.getObjectID());
				cview.setAlias(te.getName());
				addColumn(cview);
			}
			copyTEtoColumn(te, cview);
		}
	}

	
	private void copyTEtoColumn(TypeElement te, ColumnView cviewa) {
		cviewa.setName(te.getName());
		// The data type is resolved for the name of the design part's selected RDBMS site.
		cviewa.setDataType(te.getDataType(getDesignPart().getSelectedRDBMSSite().getName()));
		cviewa.setReference(te.isReference());
		cviewa.setTypeElement(te);
		// Only a StructuredType element type is kept; any other type clears the column's
		// structured type.
		if (te.getType() instanceof StructuredType) {
			cviewa.setStructuredType((StructuredType)te.getType());
		} else {
			cviewa.setStructuredType(null);
		}
	}
	
	
	/**
	 * Sets design and owner before add, which registers the column in the set and its placeholder.
	 */
	public void addColumn(ColumnView cview) {
		cview.setDesign(getDesign());
		cview.setContainer(this);
		this.add(cview);
	}
	

	/**
	 * Returns a new list of reference columns; it is empty unless the view is based on a
	 * structured type.
	 */
	public List getRefColumns() {

		List result = new ArrayList();
		if (isBST()) {
			ContainedObject columns[] = getColumns(); 
			for (int i = 0; i < columns.length; i++) {
				ColumnView cva = (ColumnView)columns[i];
				if (cva.isReference()) { 
					result.add(cva);
				}
			}
		}
		return result;
	}

	public void getColumns(String tname) {
		getElements(tname);
	}

	public AbstractViewElement createViewElement(DesignPart part) {

		return new ColumnView(part);
		
	}
	
	

	/**
	 * Returns the first deleted mapping recorded against the logical design, or null when there is
	 * none.
	 */
	public XtdMapping getDeletedMapping() {
		List deletedMappings = getRMExtendedMap().getDeletedMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
		if (deletedMappings.size() > 0) {
			return (XtdMapping)deletedMappings.get(0);
		}
		return null;
	}

	
	/**
	 * Tries in order: the first mapping to the logical design that points to an EntityView, then
	 * the generator, then the entity view with the generator ID (skipped for user-generated
	 * views), then any entity view generated by this view's ID. Returns null when all fail.
	 */
	public EntityView getEngEntityView() {
		
		// find first mapping:
		List list = getRMExtendedMap().getOrCreateCollector(this).getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
		if (list.size() > 0) {
			XtdMapping map = (XtdMapping)list.get(0);
			DesignObject dobj = map.getObjectMappedTo(this);
			if (dobj != null && dobj instanceof EntityView) {
				return (EntityView)dobj;
			}
		}
		
		// get the generator if it exists
		EntityView entView = (EntityView)getGenerator();
		if (entView == null) {
			if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID())) {
				entView = (EntityView)getDesign().getLogicalDesign().getEntityViewSet().getObjectByID(getGeneratorID());
			}
			if (entView == null) {
				entView = (EntityView)getDesign().getLogicalDesign().getEntityViewSet().getObjectGeneratedBy(getObjectID());
			}
		}
		return entView;
	}

	
	/**
	 * Points every column's deleted mapping for oldContainerID and the target design at the
	 * recreated container; columns without such a mapping are skipped.
	 */
	public void updateDeletedMappings(String oldContainerID, String recreatedContainerID, String targetDesignID) {
		Iterator iter = getElementsCollection().iterator();
		while (iter.hasNext()) {
			ContainedObject obj = (ContainedObject)iter.next();
			XtdMapping map = obj.getDeletedMapping(oldContainerID, targetDesignID);
			if (map != null) {
				map.setRecreatedContainerID(recreatedContainerID); 
			}
		}
	}

	
	/**
	 * Without a design part and app view the list stays empty. Otherwise it gets copy() of each
	 * editable font of the "Relational View" defaults, when those defaults exist.
	 */
	private void initEditableFonts() {
		editableFonts = new ArrayList();
		if (getDesignPart() != null && getDesignPart().getAppView() != null) {
			String fcName = "Relational View";
			DefaultFontAndColor prefDFC2 = getDesign().getDLSettings().getDefaultFCObject(fcName);
			if (prefDFC2 != null) {
				List list = prefDFC2.getEditableFonts();
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					FontObject fo = (FontObject)iter.next();
					editableFonts.add(fo.copy());
				}
			}
		}
	}
	
	public List getEditableFonts() {
		return editableFonts;
	}

	/**
	 * With revertToDefault true, fonts are reloaded from the defaults, top-view formats reset and
	 * both colors cleared so the default color is used. With false, it acts only when the
	 * "Relational View" defaults were modified: it fills a missing background or foreground from
	 * them and sets use-default-color to false.
	 */
	public void resetFontsAndColors(boolean revertToDefault) {
		if (revertToDefault) {
			editableFonts.clear();
			if (getDesignPart() != null) {
				String fcName = "Relational View";
				DefaultFontAndColor prefDFC2 = getDesign().getDLSettings().getDefaultFCObject(fcName);
				if (prefDFC2 != null) {
					List list = prefDFC2.getEditableFonts();
					Iterator iter = list.iterator();
					while (iter.hasNext()) {
						FontObject fo = (FontObject)iter.next();
						editableFonts.add(fo.copy());
					}
				}
			}
			resetAllTopViewsCustomFormat();
			setBackgroundColor(null);
			setForegroundColor(null);
			setUseDefaultColor(true);
		} else {
			if (DefaultFontAndColor.isModified("Relational View")) {
				
				String fcName = "Relational View";
				DefaultFontAndColor prefDFC2 = getDesign().getDLSettings().getDefaultFCObject(fcName);
				if (prefDFC2 != null) {
					if (getBackgroundColor() == null) {
						setBackgroundColor(prefDFC2.getBackgroundColor());
					}
					if (getForegroundColor() == null) {
						setForegroundColor(prefDFC2.getForegroundColor());
					}
				}
				setUseDefaultColor(revertToDefault);
			}
		}
	}
	
	/**
	 * Returns the first font whose type equals the argument ignoring case, or null; type must be
	 * non-null.
	 */
	public FontObject getFontObject(String type) {
		
		Iterator iter = editableFonts.iterator();
		while (iter.hasNext()) {
			FontObject fo = (FontObject)iter.next();
			if (type.equalsIgnoreCase(fo.getType())) {
				return fo;
			}
		}
		return null;
	}

	public String getOidText() {
		return oidText;
	}

	public void setOidText(String oidText) {
		this.oidText = oidText;
	}

	/**
	 * Uses the storage design's name formatting when a storage design exists, else the superclass
	 * quoting.
	 */
	protected String appendQuotes(String sqlName) {
		StorageDesign sd = ((RelationalDesign)getDesignPart()).getStorageDesign();
		if (sd != null) {
			return sd.getFormatedName(sqlName);
		}
		return super.appendQuotes(sqlName);
	}

	/**
	 * Builds "<storage path>/view/<object ID>.xml" and returns its canonical path, or null when
	 * resolving it throws IOException.
	 */
	public String getStorageName() {
		try {
			return new File(getDesignPart().getStoragePath(), "view/" + getObjectID() + ".xml").getCanonicalPath();
		} catch (IOException e) {

		}
		return null;
	}

	/**
	 * Prefixes the schema name when one is set. Example: schema HR and view EMP_V give "HR.EMP_V".
	 */
	public String getLongName() {
		if (getSchemaObject() != null) {
			return new StringBuffer(getSchemaObject().getName()).append('.').append(getName()).toString();
		} 

		return super.getLongName();

	}

	public boolean hasProxyToDelete() {
		return true;
	}
  
	/**
	 * Returns true, if Schema can be set to all Tables related to this View on RE.
	 * @return true, if schema can be set to all Tables related to this View on RE, false - otherwise.
	 */
	public boolean canSetSchemaToTablesOnRE() {
		if (this.includeSchemaNameInQuery()) {
			return true;
		} 
		// A view that has its own schema, and does not include schema names in its query, gets
		// false here.
		if (getSchemaObject() == null) {
			List sqlNameList = getSQLNames();
			for (Iterator iter = sqlNameList.iterator(); iter.hasNext();) {
				SQLNameHelper sqlName = (SQLNameHelper)iter.next();				
				// Each SQL name is resolved by ID in the design; names that don't resolve to a
				// container are skipped.
				DesignObject object = getDesign().getDesignObject(sqlName.getID());
				// Does nothing if schema is not set for tables related to this View: 
				if (object != null && object instanceof ContainerObject && ((ContainerObject)object).getSchema() != null) {
					return true;
				}
			}

		}
		// Reached when the view has a schema, or when no referenced container has one.
		return false;
	}
	
	/**
	 * Extended mappings are held by the relational design part, so the deleted-mapping and
	 * entity-view lookups above share one map.
	 */
	public RMExtendedMap getRMExtendedMap() {
		return ((RelationalDesign)getDesignPart()).getRMExtendedMap();
	}


}
