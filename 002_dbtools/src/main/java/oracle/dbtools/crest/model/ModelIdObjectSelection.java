/*
 * Builds a tree of selection nodes that mirror model objects, so a user can tick which objects to
 * generate. Each node keeps a selected flag. That flag is either buffered on the node or, in
 * write-through mode, read from and written to the wrapped object's generate mark. setSelected
 * notifies listeners and then cascades the value down the subtree. applySelectionToObjects commits
 * the flags to the objects, and restoreOldSelectionToObjects puts back the flags captured when the
 * nodes were built. addCommonObjectsFromRelationalModel fills the tree from a relational design:
 * tables (with their keys, indexes and foreign keys) and views, grouped by schema, plus flat lists
 * of the created nodes kept on the node that built the tree.
 */
package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.engineering.FE_LogicalToRelational;
import oracle.dbtools.crest.model.design.engineering.RE_RelationalToLogical;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;

public class ModelIdObjectSelection extends ModelObject {
	// State ID
	static public int STATE_UNCHANGED = 0;
	static public int STATE_MODIFIED = 1;
	static public int STATE_NEW = 2;
	static public int STATE_DELETED = 3;

	/**
	 * Value -1, outside the state codes 0 to 3 used by status.
	 */
	public static final int NO_FILTER = -1;
	
	/**
	 * Display labels are read from the message bundle when the class is first initialised.
	 */
	static public final String TO_DELETE = Messages.getString("ModelIdObjectSelection.Missed"); //$NON-NLS-1$
	static public final String TO_DROP = Messages.getString("ModelIdObjectSelection.ToDrop"); //$NON-NLS-1$
	static public String NEW_TABLE = Messages.getString("ModelIdObjectSelection.NewTable"); //$NON-NLS-1$
	static public String NEW_COLUMN = Messages.getString("ModelIdObjectSelection.NewColumn"); //$NON-NLS-1$
	static public String NEW_INDEX = Messages.getString("ModelIdObjectSelection.NewIndex"); //$NON-NLS-1$
	static public String NEW_KEY = Messages.getString("ModelIdObjectSelection.NewKey"); //$NON-NLS-1$
	static public String NEW_CONSTRAINT = Messages.getString("ModelIdObjectSelection.NewConstraint"); //$NON-NLS-1$
	static public String NEW_RELATION = Messages.getString("ModelIdObjectSelection.NewRelation"); //$NON-NLS-1$
	static public String NEW_INHERITANCE = Messages.getString("ModelIdObjectSelection.NewInheritance"); //$NON-NLS-1$
	static public String NEW_VIEW = Messages.getString("ModelIdObjectSelection.NewVIEW"); //$NON-NLS-1$
	static public String NEW_NOTE = Messages.getString("ModelIdObjectSelection.NewNote"); //$NON-NLS-1$
	
	//variable to know if element has been modified
	protected int status = STATE_UNCHANGED;
	
	/**
	 * Labels for the two top-level group nodes that addCommonObjectsFromRelationalModel creates.
	 */
	private static final String ASSIGNED_TO_SCHEMAS = oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.AssignedToSchemas"); //$NON-NLS-1$
	private static final String NOT_ASSIGNED_TO_SCHEMAS = oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.NotAssignedToSchemas"); //$NON-NLS-1$

	/**
	 * A set, so registering the same listener twice still notifies it only once per change.
	 */
	private Set listeners = new HashSet();
	
	/**
	 * True for grouping nodes made with the name-only constructor, which wrap no object.
	 */
	private boolean collection;
	
	/**
	 * Null on grouping nodes, which is why getName, isSelected and the apply and restore methods
	 * test it before use.
	 */
	protected ModelIDObject object;
	
	/**
	 * Children in insertion order until sort or sortAsString reorders them; addChild also sets
	 * each child's parent.
	 */
	protected List childs = new ArrayList();
	
	//describes the element kind of this node
	protected Object elDescriptor;

	/**
	 * Starts true, but the object constructors overwrite it with the object's generate mark.
	 */
	protected boolean selected = true;
	
	private static final Logger LOGGER=new Logger(DesignObject.class);
	
	/**
	 * When true, isSelected reads the object's mark and setSelected writes to it at once, so the
	 * local flag is only a mirror.
	 */
	private boolean applySelectionImmediate = false;
	/*
	 * Selection state taken from the object, restored by restoreOldSelectionToObjects()
	 */
	private boolean oldSelection;
	
	/**
	 * Until load() is called, isLeaf answers false even for a node with no children, so an
	 * unloaded node still shows as expandable.
	 */
	protected boolean loaded = false;
	
	/**
	 * Filled while the tree is built, on the node whose building methods run; the getters create
	 * them lazily so they are never null.
	 */
	private List tableList;
	private List viewList;
	private List constraintList;
	private List indexList;
	private List fkList;
	private List schemaList;
	
	
	/**
	 * The object must be non-null because it is dereferenced at once. Selected and oldSelection
	 * both start from the object's mark, so a later restore returns to this state.
	 */
	public ModelIdObjectSelection(ModelIDObject object) {
		super();
		this.object = object;
		elDescriptor = object.getClass(); 
		this.selected = object.isMarkedGenerate();
		this.oldSelection = selected;
	}
	
	
	/**
	 * Same as the one-argument constructor, but also chooses write-through mode.
	 */
	public ModelIdObjectSelection(ModelIDObject object, boolean applySelectionImmediate) {
		super();
		this.object = object;
		elDescriptor = object.getClass(); 
		this.selected = object.isMarkedGenerate();
		this.oldSelection = selected;
		this.applySelectionImmediate = applySelectionImmediate;
	}
	
	/**
	 * Grouping node: the name goes to the superclass and the descriptor stays null until
	 * setElementDescriptor is called.
	 */
	public ModelIdObjectSelection(String name) {
		super.setName(name);
		collection = true;
	}
	
	public boolean isCollection() {
		return collection;
	}


	public void setCollection(boolean collection) {
		this.collection = collection;
	}


	/**
	 * There is no duplicate check, and no change event is fired here; only removeChild notifies.
	 */
	public void addChild(ModelIdObjectSelection child){
		child.setParent(this);
		childs.add(child);
	}
	
	/**
	 * Nodes that wrap an object always report the object's current name, ignoring any name set on
	 * the node itself.
	 */
	public String getName() {
		if(object!=null){
			return object.getName();
		}
		return super.getName();
	}

	public void addDDLSelectionListener(ModelIdObjectSelectionListener l) {
		getListeners().add(l);
	}
	
	public void removeDDLSelectionListener(ModelIdObjectSelectionListener l) {
		getListeners().remove(l);
	}

	/**
	 * Listeners are copied to an array first, so a listener may add or remove listeners during
	 * notification. An exception from one listener is logged, and the remaining listeners are
	 * still called.
	 */
	protected void fireChange() {
		ModelIdObjectSelectionListener list[] = (ModelIdObjectSelectionListener[]) 
				(ModelIdObjectSelectionListener[]) getListeners().toArray(new ModelIdObjectSelectionListener[0]);
		for (int i = 0; i < list.length; i++) {
			try {
				if (list[i] != null) list[i].changed(this);
			} catch (Exception ex) {
				LOGGER.error("Listener caused exception: ",ex);
			}
		}
	}
	

	public void setElementDescriptor(Object elDescriptor) {
		this.elDescriptor=elDescriptor;
	}
	
	public Object getElementDescriptor() {
		return this.elDescriptor;
	}

	/**
	 * Each child's setSelected propagates again, so the whole subtree takes the value and every
	 * node fires its own change event.
	 */
	private void propagateSelection(){
		Iterator<ModelIdObjectSelection> iter = childs.iterator();
		while (iter.hasNext()) {
			ModelIdObjectSelection element = (ModelIdObjectSelection) iter.next();
			element.setSelected(this.selected);
		}
	}

	public boolean isSelected() {
		if (applySelectionImmediate && object!=null) {
			return object.isMarkedGenerate();
		}
		return selected;
	}
	
	/**
	 * Order: the local flag, then the write-through, then listeners, then children. Listeners on
	 * this node therefore run before its descendants are updated.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (applySelectionImmediate && object!=null) {
			object.setMarkedGenerate(selected);
		}
		fireChange();
		propagateSelection();
	}
	
	/**
	 * Same as setSelected, but leaves the children's selection untouched.
	 */
	public void setSelectedNoPropagateSelection(boolean selected) {
		this.selected = selected;
		if (applySelectionImmediate && object!=null) {
			object.setMarkedGenerate(selected);
		}
		fireChange();
	}
	
	/**
	 * For trees rooted at one of the two engineering types, this reports whether any node would
	 * generate; any other root answers true.
	 */
	public boolean checkSelected() {
		ModelIdObjectSelection root = getRoot(this);
		if (root instanceof FE_LogicalToRelational || root instanceof RE_RelationalToLogical) {
			return hasGenerate(root);
		} else {
			return true;
		}
	}

	/**
	 * Climbs getParent while the parent is a selection node, and returns the topmost such node.
	 */
	private ModelIdObjectSelection getRoot(ModelIdObjectSelection selection) {
		Object parent = selection.getParent();
		if (parent!=null && parent instanceof ModelIdObjectSelection) {
			return getRoot((ModelIdObjectSelection) parent);
		}
		return selection;
		
	}

	/**
	 * A node counts only when its object is marked generate and the node is selected. Otherwise
	 * its children are searched depth-first, stopping at the first hit. Grouping nodes never count
	 * themselves, but their subtrees are still searched. Example: a deselected table node with one
	 * selected, marked column child returns true through that column.
	 */
	private boolean hasGenerate(ModelIdObjectSelection root) {
		//take object
		ModelIDObject object = root.getObject();
		if (object!=null && object.isMarkedGenerate()) {
			//check if activated
			if (root.isSelected())
				return true;
			else {
				//no -> check all childs. if one is found -> true!
				List l = root.getChilds();
				
				if (l.size()>0) {
					Iterator it = l.iterator();
					
					while (it.hasNext()) {
						ModelIdObjectSelection c = (ModelIdObjectSelection) it.next();
						if (hasGenerate(c)) return true;
					}
				}
			}
		} else {
			//marked no -> check childs
			List l = root.getChilds();
			
			if (l.size()>0) {
				Iterator it = l.iterator();
				
				while (it.hasNext()) {
					ModelIdObjectSelection c = (ModelIdObjectSelection) it.next();
					if (hasGenerate(c)) return true;
				}
			}
		}
		return false;
	}
	

	
	/**
	 * In write-through mode the object's mark is already current, so it is read back into both
	 * flags and becomes the new baseline for restore. Otherwise the buffered flag is written to
	 * the object. The walk recurses over every child.
	 */
	public void applySelectionToObjects() {
		if (object!=null) {
			if (applySelectionImmediate) {
				this.selected = object.isMarkedGenerate();
				this.oldSelection = selected;
			}
			object.setMarkedGenerate(this.selected);
		}
		Iterator<ModelIdObjectSelection> iter = childs.iterator();
		while (iter.hasNext()) {
			ModelIdObjectSelection child = (ModelIdObjectSelection) iter.next();
			child.applySelectionToObjects();
		}
	}

	/**
	 * oldSelection is the value from construction, or from the last apply in write-through mode.
	 */
	public void restoreOldSelectionToObjects() {
		if (object!=null) object.setMarkedGenerate(oldSelection);
		Iterator<ModelIdObjectSelection> iter = childs.iterator();
		while (iter.hasNext()) {
			ModelIdObjectSelection child = (ModelIdObjectSelection) iter.next();
			child.restoreOldSelectionToObjects();
		}
	}

	
	public int getNumberOfChildren() {
		return childs.size();
	}

	/**
	 * Returns null when the list is empty or the index is at or past the child count.
	 */
	public ModelObject getChild(int index) {
		if(childs.size()>0 && index<childs.size()){
			return (ModelObject)childs.get(index);
		}
		return null;
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}
	
	/**
	 * Matching uses List.indexOf, which compares with equals; the result is -1 when the child is
	 * absent.
	 */
	public int getIndexForChild(ModelObject child) {
		if(childs.size()>0){
			return childs.indexOf(child);
		}
		return -1;
	}

	public int getIndexForChild(Object child) {
		if(childs.size()>0){
			return childs.indexOf(child);
		}
		return -1;
	}

	public boolean isLeaf() {
		if(loaded==false)
			return false;
		return childs.size()==0;
	}
	
	public String toString(){
		return getName();
	}
	
	public ModelIDObject getObject() {
		return object;
	}

	protected Set getListeners() {
		return listeners;
	}

	/**
	 * An event is fired only when the child was actually in the list.
	 */
	public void removeChild(ModelIdObjectSelection child) {
		if(childs.remove(child)){
			fireChange();
		}
	}
	
	public List getChilds() {
		return childs;
	}
	
	/**
	 * filtered holds Integer state codes. Example: a filter of [1, 2] with status STATE_NEW (2)
	 * returns true. An element that is not an Integer throws ClassCastException.
	 */
	public boolean isFiltered(List filtered) {
		Iterator it = filtered.iterator();
		while (it.hasNext()) {
			Integer element = (Integer) it.next();
			if (element.intValue() == getStatus()) return true;
		}
		return false;
	}
	
	/**
	 * Checks descendants at any depth, not only direct children.
	 */
	public boolean hasFilteredChilds(List filtered) {
        Iterator it = getChilds().iterator();
		while (it.hasNext()) {
			ModelIdObjectSelection element = (ModelIdObjectSelection) it.next();
			if (element.isFiltered(filtered) || element.hasFilteredChilds(filtered)) return true;
		}
		return false;
	}

	public int getStatus() {
		return status;
	}

	public void sort(){
		Collections.sort(childs, ModelObjectSet.NAME_COMPARATOR);
	}
	
	public void sortAsString(){
		Collections.sort(childs, ModelObjectSet.TOSTRING_COMPARATOR);
	}

	/*
	 * Check if "this" has an object or subObject for which object is parent
	 */
	public boolean hasAsParent(ModelIDObject object) {
		//check object:
		ModelIDObject curObj = this.getObject();
		//if this one is equal -> return true;
		if (curObj==object) {
			// Nodes are compared by reference, not by equals.
			return true;
		}
		//check placeholder
		if (curObj!=null && curObj instanceof DesignObjectPlaceHolder) {
			// A placeholder node also matches when the object it wraps is the target.
			if (((DesignObjectPlaceHolder)curObj).getObject()==object)
				return true;
		}
		//check own parent -> do recursive call!
		Object parent = this.getParent();
		// Otherwise the search climbs towards the root one ancestor at a time.
		if (parent!=null && parent instanceof ModelIdObjectSelection) {
			return ((ModelIdObjectSelection)parent).hasAsParent(object);
		}
		return false;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Only sets the flag; it builds no children.
	 */
	public void load() {
		loaded = true;
	}
	
	/**
	 * Adds three groups under this node: objects assigned to schemas (one subnode per schema),
	 * objects with no schema, and a collection holding one node per SchemaObject. When viewDom is
	 * null, objects come from the whole design; otherwise only from the diagram's collections.
	 */
	public void addCommonObjectsFromRelationalModel(RelationalDesign relDesign,DesignPartView viewDom) {
		// Copies the schema set into a list for addObjectsAssignedToSchemas.
		List assigned = new ArrayList();
		Iterator it = relDesign.getSchemaObjectSet().iterator();
		while (it.hasNext()) {
			Object element = it.next();
			assigned.add(element);
		}
		//add objects which are assigned to the schemas
		setElementDescriptor(StorageDesign.class);
		addObjectsAssignedToSchemas(relDesign, viewDom, ASSIGNED_TO_SCHEMAS, this, assigned);
		//add objects which are not assigned to schemas
		addObjectsNotAssignedToSchemas(relDesign, viewDom, NOT_ASSIGNED_TO_SCHEMAS, this);
		
		//add a collection for every schema object
		it = relDesign.getSchemaObjectSet().iterator();
		// Unlike the per-schema groups above, these schema nodes wrap the SchemaObject itself, so
		// their selection reaches the schema's generate mark.
		ModelIdObjectSelection schemaRoot = new ModelIdObjectSelection(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionOraclev8i.Schemas"));  //$NON-NLS-1$
		schemaRoot.setElementDescriptor(SchemaSetSqlServerv2k5.class);
		while(it.hasNext()){
			SchemaObject schma = (SchemaObject) it.next();
			ModelIdObjectSelection tmp = new ModelIdObjectSelection(schma);
			schemaRoot.addChild(tmp);
			if(schemaList==null)
				schemaList=new ArrayList();
			getSchemaList().add(tmp);
		}
		addChild(schemaRoot);
	}
	
	/**
	 * Each schema becomes a name-only grouping node, so selecting it only cascades to its tables
	 * and views.
	 */
	protected void addObjectsAssignedToSchemas(RelationalDesign relDesign, DesignPartView viewDom, String assignedToSch, ModelIdObjectSelection parentNode, List assignedList){
		ModelIdObjectSelection assigned = new ModelIdObjectSelection(assignedToSch);
		assigned.setElementDescriptor(SchemaObjectSet.class);
		Iterator it = assignedList.iterator();
		
		while (it.hasNext()) {
			SchemaObject obj = (SchemaObject) it.next();
			ModelIdObjectSelection stemp = new ModelIdObjectSelection(obj.getName());
			stemp.setElementDescriptor(SchemaObject.class);
			//add schema details: tables, views
			addSchemaDetails(relDesign, viewDom, obj, stemp);
			assigned.addChild(stemp);
		}
		parentNode.addChild(assigned);
	}
	
	protected void addObjectsNotAssignedToSchemas(RelationalDesign relDesign, DesignPartView viewDom, String notAssignedToSch, ModelIdObjectSelection parentNode){
		ModelIdObjectSelection notAssigned = new ModelIdObjectSelection(notAssignedToSch);
		notAssigned.setElementDescriptor(SchemaSetUDB.class);
		//add schema details: tables, views
		addSchemaDetails(relDesign, viewDom, null, notAssigned);
		parentNode.addChild(notAssigned);
	}
	
	/**
	 * Source choice: with a schema and no diagram, tables from the design whose schema name equals
	 * it; with a diagram, tables from the diagram; with no schema, tables whose schema is null or
	 * empty. The Tables and Views groups are created only when non-empty, and sort then orders
	 * them by name.
	 */
	protected void addSchemaDetails(RelationalDesign relDesign, DesignPartView viewDom, SchemaObject schma, ModelIdObjectSelection parentNode){
		List assList;
		
		if (schma != null) {
			if (viewDom == null) {
				assList = getTableForSchema(relDesign, schma);
			} else {
				assList = getTableForSubView(schma, viewDom);
			}
		} else {
			assList = getTableWithNoSchema(relDesign, viewDom);
		}
		
		if (assList.size() > 0) {
			ModelIdObjectSelection tables = new ModelIdObjectSelection(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.Tables")); //$NON-NLS-1$
			tables.setElementDescriptor(TableSet.class);
			for (int i = 0; i < assList.size(); i++) {
				Table tab = (Table) assList.get(i);
				ModelIdObjectSelection ttemp = new ModelIdObjectSelection(tab);
				
				addTableDetails(tab, ttemp);
				tables.addChild(ttemp);
				// Table nodes are collected on the node running this method, not on parentNode.
				getTableList().add(ttemp);
			}
			
			parentNode.addChild(tables);
		}
		
		//Views
		if (schma != null) {
			if (viewDom == null) {
				assList = getViewForSchema(relDesign, schma);
			} else {
				assList = getViewForSubView(schma, viewDom);
			}
		} else {
			assList = getViewWithNoSchema(relDesign, viewDom);
		}
		
		if (assList.size() > 0) {
			ModelIdObjectSelection views = new ModelIdObjectSelection(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.Views")); //$NON-NLS-1$
			views.setElementDescriptor(TableViewSet.class);
			for (int i = 0; i < assList.size(); i++) {
				TableView tab = (TableView) assList.get(i);
				ModelIdObjectSelection ttemp = new ModelIdObjectSelection(tab);
				views.addChild(ttemp);
				getViewList().add(ttemp);
			}
			parentNode.addChild(views);
		}
		parentNode.sort();
	}

	/**
	 * Matches on schema name; tables with a null schema never match.
	 */
	private List getTableForSchema(RelationalDesign relDesign, SchemaObject schma){
		List assignedTables = new ArrayList();
		Table table = null;
		Iterator it = relDesign.getTableSet().iterator();
		
		while (it.hasNext()) {
			table = (Table) it.next();
			if (table.getSchema()!=null && table.getSchema().equals(schma.getName()))
				assignedTables.add(table);
		}
		return assignedTables;
	}
	
	/**
	 * Only diagram children whose name equals the localized Tables label are used. Every child is
	 * cast to DesignObjectCollection first, and a child of any other type throws
	 * ClassCastException. A null schema matches tables whose schema is null or empty.
	 */
	private List getTableForSubView(SchemaObject schma, DesignPartView viewDom) {
		List assignedTables = new ArrayList();
		if (viewDom != null) {
			
			for (int i = 0; i < viewDom.getComponentCount(); i++) {
				String name = viewDom.getChild(i).getName();
				
				for (Object element : ((DesignObjectCollection) viewDom.getChild(i)).getElementsList()) {
					if (name.equals(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.Tables"))) { //$NON-NLS-1$
						DesignObjectPlaceHolder obj = (DesignObjectPlaceHolder) element;
						
						Table tab = (Table) obj.getDesignObject();
						if (tab.getSchema() != null) {
							if (schma != null) {
								if (tab.getSchema().equals(schma.getName()))
									assignedTables.add(tab);
							} else {
								if (tab.getSchema().equals("")) //$NON-NLS-1$
									assignedTables.add(tab);
							}
						} else {
							if (schma == null)
								assignedTables.add(tab);
						}
					}
				}
			}
		}
		return assignedTables;
	}
	
	/**
	 * With a diagram, the diagram's Tables collection is scanned; otherwise every table in the
	 * design. Either way, a null or empty schema counts as unassigned.
	 */
	private List getTableWithNoSchema(RelationalDesign relDesign, DesignPartView viewDom){
		List notAssignedTables = new ArrayList();
		Table table = null;
		if (viewDom != null) {
			
			for (int i = 0; i < viewDom.getComponentCount(); i++) {
				String name = viewDom.getChild(i).getName();
				
				for (Object element : ((DesignObjectCollection) viewDom.getChild(i)).getElementsList()) {
					if (name.equals(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.Tables"))) { //$NON-NLS-1$
						DesignObjectPlaceHolder obj = (DesignObjectPlaceHolder) element;
						
						Table tab = (Table) obj.getDesignObject();
						if (tab.getSchema() != null) {
							if (tab.getSchema().equals("")) //$NON-NLS-1$
								notAssignedTables.add(tab);
						} else {
							notAssignedTables.add(tab);
						}
					}
				}
			}
		} else {
			Iterator it = relDesign.getTableSet().iterator();
			while (it.hasNext()) {
				table = (Table) it.next();
				if (table.getSchema() != null) {
					if (table.getSchema().equals("")) {//not assigned to any schema //$NON-NLS-1$
						notAssignedTables.add(table);
					}
				} else {
					notAssignedTables.add(table);
				}
			}
		}
		return notAssignedTables;
	}
	
	/**
	 * Same rule as getTableForSchema, applied to the design's views.
	 */
	private List getViewForSchema(RelationalDesign relDesign, SchemaObject schma){
		List assignedView = new ArrayList();
		TableView view = null;
		Iterator it = relDesign.getTableViewSet().iterator();
		
		while (it.hasNext()) {
			view = (TableView) it.next();
			if (view.getSchema()!=null && view.getSchema().equals(schma.getName()))
				assignedView.add(view);
		}
		return assignedView;
	}
	
	/**
	 * Same rules as getTableForSubView, using the Views label and TableView elements.
	 */
	private List getViewForSubView(SchemaObject schma, DesignPartView viewDom) {
		List assignedView = new ArrayList();
		if (viewDom != null) {
			for (int i = 0; i < viewDom.getComponentCount(); i++) {
				String name = viewDom.getChild(i).getName();
				
				for (Object element : ((DesignObjectCollection) viewDom.getChild(i)).getElementsList()) {
					if (name.equals(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.Views"))) { //$NON-NLS-1$
						DesignObjectPlaceHolder obj = (DesignObjectPlaceHolder) element;
						
						TableView view = (TableView) obj.getDesignObject();
						if (view.getSchema() != null) {
							if (schma != null) {
								if (view.getSchema().equals(schma.getName()))
									assignedView.add(view);
							} else {
								if (view.getSchema().equals("")) //$NON-NLS-1$
									assignedView.add(view);
							}
						} else {
							if (schma == null)
								assignedView.add(view);
						}
					}
				}
			}
		}
		return assignedView;
	}
	
	/**
	 * Same rules as getTableWithNoSchema, applied to views.
	 */
	private List getViewWithNoSchema(RelationalDesign relDesign, DesignPartView viewDom){
		List notAssignedViews = new ArrayList();
		TableView view = null;
		if (viewDom != null) {
			for (int i = 0; i < viewDom.getComponentCount(); i++) {
				String name = viewDom.getChild(i).getName();
				
				for (Object element : ((DesignObjectCollection) viewDom.getChild(i)).getElementsList()) {
					if (name.equals(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.Views"))) { //$NON-NLS-1$
						DesignObjectPlaceHolder obj = (DesignObjectPlaceHolder) element;
						
						TableView tab = (TableView) obj.getDesignObject();
						if (tab.getSchema() != null) {
							if (tab.getSchema().equals("")) //$NON-NLS-1$
								notAssignedViews.add(tab);
						} else {
							notAssignedViews.add(tab);
						}
					}
				}
			}
		} else {
			Iterator it = relDesign.getTableViewSet().iterator();
			while (it.hasNext()) {
				view = (TableView) it.next();
				if (view.getSchema() != null) {
					if (view.getSchema().equals("")) {//not assigned to any schema //$NON-NLS-1$
						notAssignedViews.add(view);
					}
				} else {
					notAssignedViews.add(view);
				}
			}
		}
		return notAssignedViews;
	}
	
	/**
	 * Adds up to three groups under the table node, for PK/UK constraints, indexes and foreign
	 * keys, each only when the table has at least one such item.
	 */
	private void addTableDetails(Table t, ModelIdObjectSelection parentNode) {
		//constraints
		if (t.getPKandUKConstraints().size() > 0) {
			ModelIdObjectSelection tablePKConst = new ModelIdObjectSelection(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.PKUKConstraints")); //$NON-NLS-1$
			for (Iterator iterator2 = t.getPKandUKConstraints().iterator(); iterator2.hasNext();) {
				KeyObject tablePK = (KeyObject) iterator2.next();
				ModelIdObjectSelection encl = new ModelIdObjectSelection(tablePK);
				// Only primary keys get the "(PK) " prefix on the node's own name; unique keys
				// keep theirs.
				if (tablePK.isPK())
					encl.setName("(PK) " + tablePK.getName());  //$NON-NLS-1$
				
				tablePKConst.addChild(encl);
				getConstraintList().add(encl);
			}
			parentNode.addChild(tablePKConst);
		}
		
		//Indexes
		if (t.getIndexes().size() > 0) {
			ModelIdObjectSelection tableIndexes = new ModelIdObjectSelection(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.Indexes")); //$NON-NLS-1$
			for (Iterator iterator2 = t.getIndexes().iterator(); iterator2.hasNext();) {
				// The table holds its indexes as container placeholders, so each one is unwrapped
				// to the Index before wrapping it in a node.
				ContainerObjectPlaceHolder indexCon = (ContainerObjectPlaceHolder) iterator2.next();
				Index indx = (Index) indexCon.getDesignObject();
				ModelIdObjectSelection ttemp = new ModelIdObjectSelection(indx);
				tableIndexes.addChild(ttemp);
				if(indexList==null)
					indexList=new ArrayList();
				getIndexList().add(ttemp);
			}
			parentNode.addChild(tableIndexes);
		}
		
		//foreign keys
		FKIndexAssociation[] array = t.getFKAssociations();
		if (array.length > 0) {
			ModelIdObjectSelection tableFK = new ModelIdObjectSelection(oracle.dbtools.crest.swingui.ddl.Messages.getString("DDLSelectionRelational.ForeignKeys")); //$NON-NLS-1$
			for (int i = 0; i < array.length; i++) {
				FKIndexAssociation association = array[i];
				ModelIdObjectSelection ttemp = new ModelIdObjectSelection(association);
				tableFK.addChild(ttemp);
				if(fkList==null)
					fkList=new ArrayList();
				getFkList().add(ttemp);
			}
			parentNode.addChild(tableFK);
		}
	}
	
	/**
	 * Created on first call; later calls return the same mutable list, so callers that add to it
	 * change what this node reports.
	 */
	public List getTableList(){
		if(tableList==null)
			tableList=new ArrayList();
		return tableList;
	}
	
	public List getConstraintList(){
		if(constraintList==null)
			constraintList=new ArrayList();
		return constraintList;
	}
	
	public List getViewList(){
		if(viewList==null)
			viewList=new ArrayList();
		return viewList;
	}
	
	public List getFkList(){
		if(fkList==null)
			fkList=new ArrayList();
		return fkList;
	}
	
	public List getIndexList(){
		if(indexList==null)
			indexList=new ArrayList();
		return indexList;
	}
	
	public List getSchemaList(){
		if(schemaList==null)
			schemaList=new ArrayList();
		return schemaList;
	}
	
}
