/*
 * A node in the tree built when two models are compared. Each node wraps a model object or a named
 * group and carries a properties comparator that holds the differences, a link to the matching
 * node on the other side, and a selection that decides what is merged and which DDL is produced.
 * Under the root, groups sit at fixed child positions (tables 1, views 2, snapshots 3, sequences
 * 4), and under each table node the columns, indexes, PK/UK, FK and constraint groups sit at
 * positions 0 to 4. ddlDropObjects and ddlObjects walk these positions to collect the selected
 * nodes. The two lazily built generators supply the statement builders, several of which share
 * fkMap.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SSBErrorHandler;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterColumn;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterTable;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBAlterTableConstraint;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBCreateTable;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropColumn;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropSequence;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropSnapshot;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropTable;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropTableConstraint;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBDropTableView;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBFKIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBRenameTable;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBSequence;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBSnapshot;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBTableView;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.swingui.compare.ModelChooserDialog;

public class CompareObjectSelection extends ModelIdObjectSelection {
	private PropertiesComparator propertiesComparator;
	/**
	 * Node for the same object on the other side of the comparison; getObjectsForRestore returns
	 * these nodes.
	 */
	private CompareObjectSelection correspondentNode;
	/**
	 * Repainted by setSelected only when the selection really changes and updateDependent is true.
	 */
	private JComponent dependentComponent;
	private boolean editable = true;
	/**
	 * Name given through setName; in getName it takes precedence over any name derived from the
	 * wrapped object.
	 */
	private String rname;
	private DDLGenerator dropGenerator;
	/**
	 * Shared by the CSSBDropIndex, CSSBRenameTable, CSSBAlterIndex and CSSBFKIndex instances the
	 * generators create, so they all see the same entries; removeDDLObjects clears it.
	 */
	protected Map fkMap = new TreeMap();
	private DDLGenerator generator;
	/**
	 * Child positions of the object groups under the root node; position 0 is not read by the DDL
	 * collection methods here.
	 */
	public static final int TABLE_INDEX = 1;
	public static final int VIEW_INDEX = 2;
	public static final int SNAPSHOT_INDEX = 3;
	public static final int SEQUENCE_INDEX = 4;
	
	/**
	 * Child positions of the groups under each table node, read by getSelectedObjectsFor and
	 * getFKComparator.
	 */
	public static final int TABLE_COLUMN = 0;
	public static final int TABLE_INDEX_KEY = 1;
	public static final int TABLE_PK_UK = 2;
	public static final int TABLE_FK = 3;
	public static final int TABLE_CONSTRAINT = 4;
	
	private String dataTypeConversion = "";
	/**
	 * When false, setSelected skips the UI refresh; the two-argument setSelected switches it for a
	 * single call.
	 */
	private boolean updateDependent = true;
	
	public CompareObjectSelection(ModelIDObject object) {
		super(object);
	}
	
	public CompareObjectSelection(String name) {
		super(name);
	}

	public PropertiesComparator getPropertiesComparator() {
		return propertiesComparator;
	}

	public void setPropertiesComparator(PropertiesComparator propertiesComparator) {
		this.propertiesComparator = propertiesComparator;
	}

	public CompareObjectSelection getCorrespondentNode() {
		return correspondentNode;
	}

	public void setCorrespondentNode(CompareObjectSelection correspondentNode) {
		this.correspondentNode = correspondentNode;
	}
	
	/**
	 * Copies the selection into each wrapped object's merge flag, depth first over the whole
	 * subtree. Group nodes without an object are skipped, but their children are still visited.
	 */
	public void applySelectionToEngineering()
	{
		if (getObject() != null)
			getObject().setShouldMerge(isSelected());
		int childCount = getNumberOfChildren();
		for (int k = 0; k < childCount; k++)
		{
			CompareObjectSelection child = (CompareObjectSelection)getChild(k);
	    	child.applySelectionToEngineering();
		}
	}
	
	/**
	 * MODIFIED never overwrites NEW or DELETED. For example, a NEW node stays NEW when
	 * resetModifiedStatus calls setStatus(STATE_MODIFIED). presetStatus bypasses this rule.
	 */
	public void setStatus(int status) {
		if (status == STATE_MODIFIED) {
			if ((this.status == STATE_NEW) || (this.status == STATE_DELETED))
				return;
		}
		this.status = status;
	}

	public void presetStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Nodes without a comparator, such as group nodes, always report unmodified.
	 */
	public boolean isModified()
	{
		if (propertiesComparator != null)
			return propertiesComparator.isModified();
		return false;
	}
	
	/**
	 * The first loop returns true if any child is modified, or if this node's own status is not
	 * UNCHANGED, provided at least one child exists. The second loop searches deeper. A node with
	 * no children returns false whatever its own status.
	 */
	public boolean hasChildsWithChangeStatus()
	{
		Iterator modelObjects = childs.iterator();
		while (modelObjects.hasNext())
		{
			CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
			if (child.isModified() || (this.status != STATE_UNCHANGED))
				return true;
		}
	
		modelObjects = childs.iterator();
		while (modelObjects.hasNext())
		{
			CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
			if (child.hasChildsWithChangeStatus())
				return true;
		}
		return false;
	}
	
	/**
	 * Works bottom up: children are reset first, so their statuses are final before this node
	 * checks them. Any changed child, or a change of its own, marks this node MODIFIED, subject to
	 * the rule in setStatus.
	 */
	public void resetModifiedStatus()
	{
		Iterator modelObjects = childs.iterator();
		while (modelObjects.hasNext())
		{
			CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
			child.resetModifiedStatus();
			if (child.getStatus() != STATE_UNCHANGED)
				setStatus(STATE_MODIFIED);
		}
		if (isModified() || hasChildsWithChangeStatus())
			setStatus(STATE_MODIFIED);
	}
	
	/**
	 * A name set through setName wins. Otherwise a primary key gets a "(PK) " prefix and a column
	 * gets its index in parentheses, so column 3 named ID shows "(3)ID". Without an object, the
	 * name falls back to rname and then to the superclass name.
	 */
	@Override
	public String getName()
	{
		ModelIDObject o = (ModelIDObject)getObject();
		if (o != null)
		{
			if (rname != null)
				return rname;
			if ((o instanceof KeyObject) && (((KeyObject)o).isPK()))
				return "(PK) "+o.getName();
			else
				if (o instanceof Column)
					return "("+((Column)o).getIndex()+")"+o.getName();
				else
					return o.getName();
		}
		if (rname != null)
			return rname;
		return super.getName();
	}
	
	@Override
	public boolean setName(String name)
	{
		rname = name;
		super.setName(name);
		return true;
	}

	public JComponent getDependentComponent() {
		return dependentComponent;
	}

	public void setDependentComponent(JComponent dependentComponent) {
		this.dependentComponent = dependentComponent;
	}
	
	@Override
	public void setSelected(boolean selected)
	{
		// The old value is kept so the dependent component is refreshed only on an actual change.
		boolean curr = this.selected;
		super.setSelected(selected);
		if ((curr != selected) && updateDependent && (dependentComponent != null))
			dependentComponent.updateUI();
	}
	
	/**
	 * Overrides updateDependent for this one call and restores it afterwards, so setSelected(x,
	 * false) changes the selection without a repaint.
	 */
	public void setSelected(boolean selected, boolean update)
	{
		boolean ltemp = updateDependent;
		updateDependent = update;
		setSelected(selected);
		updateDependent = ltemp;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * A table can be renamed when its comparator requires it, when the node is a leaf, or when any
	 * column in its first child group (the column group) requires recreating the table. A view can
	 * be renamed only when its comparator requires it. All other nodes return false.
	 */
	public boolean canBeRename()
	{
		if (getPropertiesComparator()  instanceof TableComparator)
		{
			if (getPropertiesComparator().hasToBeRename() || isLeaf())
				return true;
			if (childs.size() > 0)
				return isChangeColumnsType((CompareObjectSelection)childs.get(0));
			return false;
		} else if (getPropertiesComparator()  instanceof TableViewComparator)
			return getPropertiesComparator().hasToBeRename();
		return false;
	}
	
	/**
	 * True only for table nodes where canBeRename is false but the comparator allows a plain
	 * rename.
	 */
	public boolean canBeRenameOnly()
	{
		if (getPropertiesComparator()  instanceof TableComparator)
			return (!canBeRename()) && (getPropertiesComparator().hasToBeRenameOnly());
		return false;
	}
	
	/**
	 * Scans only the direct children of the given group for a column comparator that requires
	 * recreating the table.
	 */
	private boolean isChangeColumnsType(CompareObjectSelection parent)
	{
		Iterator modelObjects = parent.childs.iterator();
		while (modelObjects.hasNext())
		{
			CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
			if ((child.getPropertiesComparator() instanceof ColumnComparator) && ((ColumnComparator)child.getPropertiesComparator()).isRecreateTable())
				return true;
		}
		return false;
	}
	
	/**
	 * Drop candidates are listed tables first, then views, then snapshots and sequences; the last
	 * two are included only when ModelChooserDialog.isSelectedDatabase is set. The view group must
	 * exist at VIEW_INDEX, since getDropViewComparator reads it without a null check.
	 */
	public Iterator ddlDropObjects()
	{
		List result = new ArrayList();
		result.addAll(getDropTableComparator((CompareObjectSelection)getChild(TABLE_INDEX)));
		result.addAll(getDropViewComparator((CompareObjectSelection)getChild(VIEW_INDEX)));
		if (ModelChooserDialog.isSelectedDatabase)
		{
			result.addAll(getDropSnapshotComparator((CompareObjectSelection)getChild(SNAPSHOT_INDEX)));
			result.addAll(getDropSequenceComparator((CompareObjectSelection)getChild(SEQUENCE_INDEX)));
		}
		return result.iterator();
	}
	
	/**
	 * Adds selected children whose comparator marks them for dropping; a null group yields an
	 * empty list.
	 */
	private List getDropSequenceComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (child.isSelected() && child.canBeDrop())
					result.add(child);
			}
		}
		return result;
	}
	
	private List getDropSnapshotComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (child.isSelected() && child.canBeDrop())
					result.add(child);
			}
		}
		return result;
	}
	
	/**
	 * Views marked for rename are included along with views to drop, so a renamed view also shows
	 * up in ddlObjects through getTableViewComparator.
	 */
	private List getDropViewComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		Iterator modelObjects = parent.childs.iterator();
		while (modelObjects.hasNext())
		{
			CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
			if (child.isSelected() && (child.canBeDrop() || child.canBeRename()))
				result.add(child);
		}
		return result;
	}
	
	/**
	 * A selected table marked for dropping is added as a whole. A table that is neither dropped
	 * nor renamed is searched at any depth for droppable sub-objects, while a table being renamed
	 * contributes nothing here.
	 */
	private List getDropTableComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (child.getPropertiesComparator()  instanceof TableComparator)
				{
					if (child.isSelected() && child.canBeDrop())
						result.add(child);
					else
						if (!child.canBeRename())
							getChildsToBeDrop(result, child);
				}
			}
		}
		return result;
	}
	
	/**
	 * A selected, droppable node is added and its own subtree is still searched.
	 */
	private void getChildsToBeDrop(List result, CompareObjectSelection parent)
	{
		Iterator modelObjects = parent.childs.iterator();
		while (modelObjects.hasNext())
		{
			CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
			if (child.isSelected() && child.canBeDrop())
				result.add(child);
			getChildsToBeDrop(result, child);
		}
	}
	
	public Iterator ddlCreateObjects()
	{
		return ddlObjects();
	}
	
	/**
	 * Sets the order of the create and alter list: snapshots and sequences (database only),
	 * tables, then each table's columns, indexes, PK/UK and constraints, then all foreign keys,
	 * and views last. Foreign keys are gathered by getFKComparator rather than
	 * getSelectedObjectsFor.
	 */
	public Iterator ddlObjects()
	{
		List result = new ArrayList();
		if (ModelChooserDialog.isSelectedDatabase)
		{
			result.addAll(getSnapshotComparator((CompareObjectSelection)getChild(SNAPSHOT_INDEX)));
			result.addAll(getSequenceComparator((CompareObjectSelection)getChild(SEQUENCE_INDEX)));
		}
		result.addAll(getTableComparator((CompareObjectSelection)getChild(TABLE_INDEX)));
		result.addAll(getSelectedObjectsFor((CompareObjectSelection)getChild(TABLE_INDEX), TABLE_COLUMN));
		result.addAll(getSelectedObjectsFor((CompareObjectSelection)getChild(TABLE_INDEX), TABLE_INDEX_KEY));
		result.addAll(getSelectedObjectsFor((CompareObjectSelection)getChild(TABLE_INDEX), TABLE_PK_UK));
		result.addAll(getSelectedObjectsFor((CompareObjectSelection)getChild(TABLE_INDEX), TABLE_CONSTRAINT));
		result.addAll(getFKComparator((CompareObjectSelection)getChild(TABLE_INDEX)));

		result.addAll(getTableViewComparator((CompareObjectSelection)getChild(VIEW_INDEX)));
	
		return result.iterator();
	}
	
	private List getSequenceComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (child.isSelected() && child.canBeCreate())
					result.add(child);
			}
		}
		return result;
	}
	
	private List getSnapshotComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (child.isSelected() && child.canBeCreate())
					result.add(child);
			}
		}
		return result;
	}
	
	/**
	 * Includes selected views that are either not dropped or are renamed.
	 */
	private List getTableViewComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (child.isSelected() && (!child.canBeDrop() || child.canBeRename()))
					result.add(child);
			}
		}
		return result;
	}
	
	/**
	 * Collects every node in the FK group of each table that has at least four child groups
	 * (positions 0 to 3), whatever its selection or status.
	 */
	private List getFKComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (child.getNumberOfChildren() >= (TABLE_FK + 1))
				{
					Iterator fks = ((CompareObjectSelection)child.getChild(TABLE_FK)).childs.iterator();
					while (fks.hasNext())
						result.add(fks.next());
				}
			}
		}
		return result;
	}
	
	/**
	 * Adds selected tables that are not marked for dropping; new tables qualify here.
	 */
	private List getTableComparator(CompareObjectSelection parent)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if ((child.getPropertiesComparator()  instanceof TableComparator) && child.isSelected() && !child.canBeDrop())
					result.add(child);
			}
		}
		return result;
	}
	
	/**
	 * For each table that is selected, not new and not renamed, and that has a group at index,
	 * adds the selected, non-dropped members of that group whose DDL-relevant properties changed.
	 * For example, index 2 gives the PK/UK group.
	 */
	private List getSelectedObjectsFor(CompareObjectSelection parent, int index)
	{
		List result = new ArrayList();
		if (parent != null)
		{
			Iterator modelObjects = parent.childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (!child.canBeCreate() && child.isSelected() && !child.canBeRename() && (child.getNumberOfChildren() > index))
				{
					Iterator subChilds = ((CompareObjectSelection)child.getChild(index)).childs.iterator();
					while (subChilds.hasNext())
					{
						CompareObjectSelection eChild = (CompareObjectSelection)subChilds.next();
						if (eChild.isSelected() && !eChild.canBeDrop() && eChild.isDDLModified())
							result.add(eChild);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Needs a properties comparator on the node.
	 */
	public boolean canBeDrop() {
		return getPropertiesComparator().hasToBeDrop();
	}
	
	public boolean canBeCreate() {
		return getStatus() == STATE_NEW;
	}

	public void removeDDLObjects() {
		fkMap.clear();
	}

	/**
	 * Built on the first call, labelled, and given the error handler after the statement builders;
	 * later calls return the same instance, so changes made to fkMap later are still seen.
	 */
	public DDLGenerator getDDLDropGenerator() {
		if (dropGenerator == null)
		{
			dropGenerator = createDDLDropGenerator();
			dropGenerator.setLabel("DropGen");
			dropGenerator.append( SSBErrorHandler.getInstance());
		}
		return dropGenerator;
	}
	
	protected DDLGenerator createDDLDropGenerator()
	{
		DDLGeneratorSpecific dropGenerator =  new DDLGeneratorSpecific();
		dropGenerator.append(new CSSBDropTable());
		dropGenerator.append(new CSSBDropTableView());
		dropGenerator.append(new CSSBDropTableConstraint());
		dropGenerator.append(new CSSBDropIndex(fkMap));
		dropGenerator.append(new CSSBDropColumn());
		dropGenerator.append(new CSSBDropSnapshot());
		dropGenerator.append(new CSSBDropSequence());
		return dropGenerator;
	}
	
	/**
	 * Built once on the first call with the error handler appended last, then reused.
	 */
	public DDLGenerator getDDLGenerator() {
		if (generator == null)
		{
			generator = createDDLGenerator();
			generator.append( SSBErrorHandler.getInstance());
		}
		return generator;
	}
	
	/**
	 * The CSSBCreateTable instance is passed to CSSBSnapshot, so the two share one table builder.
	 */
	protected DDLGenerator createDDLGenerator()
	{
		DDLGeneratorSpecific gen = new DDLGeneratorSpecific();
		CSSBCreateTable createTable = new CSSBCreateTable();
		gen.append(createTable);		
		gen.append(new CSSBRenameTable(fkMap));
		gen.append(new CSSBAlterTable());
		gen.append(new CSSBAlterIndex(fkMap));
		gen.append(new CSSBAlterColumn());
		gen.append(new CSSBAlterTableConstraint());
		gen.append(new CSSBFKIndex(fkMap));
		gen.append(new CSSBSnapshot(createTable));
		gen.append(new CSSBSequence());
		gen.append(new CSSBTableView());
		return gen;
	}

	/**
	 * For the group at objectType, returns the matching nodes from the other side for children
	 * that are marked for dropping but left unselected. Returns an empty list when this node has
	 * no child at that position.
	 */
	public List getObjectsForRestore(int objectType)
	{
		List result = new ArrayList();
		if (getNumberOfChildren() > objectType)
		{
			Iterator modelObjects = ((CompareObjectSelection)childs.get(objectType)).childs.iterator();
			while (modelObjects.hasNext())
			{
				CompareObjectSelection child = (CompareObjectSelection)modelObjects.next();
				if (child.canBeDrop() && !child.isSelected())
					result.add(child.getCorrespondentNode());
			}
		}
		return result;
	}
	

	/**
	 * Returns a new list holding the children of the group at objectType, or an empty list when
	 * that position does not exist.
	 */
	public List getChildObjects(int objectType)
	{
		List result = new ArrayList();
		if (getNumberOfChildren() > objectType)
		{
			result.addAll(((CompareObjectSelection)childs.get(objectType)).childs);
		}
		return result;
	}
	/**
	 * Also records the object's class as elDescriptor, so object must not be null.
	 */
	public void setObject(ModelIDObject object)
	{
		this.object = object;
		elDescriptor = object.getClass();
	}
	
	/**
	 * Matches by identity and searches direct children only; returns null when nothing matches.
	 */
	public CompareObjectSelection getChild(Object object) {
		Iterator mod = childs.iterator();

		while (mod.hasNext()) {
			CompareObjectSelection tmp = ((CompareObjectSelection) mod.next());
			if (tmp.getObject() == object)
				return tmp;

		}
		return null;
	}

	/**
	 * level sets the search depth. Level 1 checks this node and its direct children, level 2 also
	 * checks grandchildren through a recursive call with level 1, and level 0 or below returns
	 * null.
	 */
	public CompareObjectSelection getChildNested(Object object, int level) {
		int nextLevel = (level - 1);

		if (nextLevel >= 0) {
			if (getObject() == object)
				return this;

			Iterator mod = childs.iterator();

			while (mod.hasNext()) {
				CompareObjectSelection tmp = ((CompareObjectSelection) mod.next());
				if (tmp.getObject() == object)
					return tmp;

				if (nextLevel > 0) {
					tmp = tmp.getChildNested(object, nextLevel);
					if ((tmp != null) && (tmp.getObject() == object))
						return tmp;
				}
			}
		}
		return null;
	}

	public String getChoosedPropertyValue(String prop) {
		return getPropertiesComparator().getChoosedPropertyValue(prop);
	}

	public String getChoosedPropertyValue(String prop, boolean leftValue) {
		return getPropertiesComparator().getChoosedPropertyValue(prop, leftValue);
	}
	
	/**
	 * Returns the left value when the property holder is selected, and the right value otherwise.
	 */
	public String getMergedProperty(String prop)
	{
		EngPropertyHolder holder = getPropertiesComparator().getPropertyHolderByName(prop);
		return (holder.isSelected()) ? holder.getLeftValue() : holder.getRightValue();
	}

	/**
	 * Returns the grandparent. For a column under the column group, that is the table node.
	 */
	public CompareObjectSelection getTableNode() {
		if (getParent() != null)
		return (CompareObjectSelection)((ModelObject)getParent()).getParent();
		return null;
	}

	public boolean isDDLModified() {
		return getPropertiesComparator().isDDLModified();
	}

	public String getDataTypeConversion() {
		return dataTypeConversion;
	}

	public void setDataTypeConversion(String dataTypeConversion) {
		this.dataTypeConversion = dataTypeConversion;
	}

	@Override
	public String getLongName() {
		if (getObject() != null)
			return getObject().getLongName();
		return getName();
	}

	/**
	 * True when this node's status equals any Integer in the list.
	 */
	@Override
	public boolean isFiltered(List statuses) {
		Iterator it = statuses.iterator();
		while (it.hasNext())
		{
			Integer i = (Integer) it.next();
			if (i.intValue() == getStatus())
				return true;
		}
		return false;
	}


	/**
	 * True if any descendant, at any depth, matches one of the statuses.
	 */
	@Override
	public boolean hasFilteredChilds(List statuses) {
		Iterator it = getChilds().iterator();
		while (it.hasNext())
		{
			CompareObjectSelection sel = (CompareObjectSelection)it.next();
			if (sel.isFiltered(statuses) || sel.hasFilteredChilds(statuses))
				return true;
		}
		return false;
	}
}
