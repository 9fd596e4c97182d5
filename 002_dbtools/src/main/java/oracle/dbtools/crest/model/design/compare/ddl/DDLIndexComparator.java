/*
 * Compares a source and a target index property by property, producing name, comments, notes,
 * index state and column-list rows for a comparison view. The constructor fixes the storage design
 * before building rows because every column string uses its name formatting. presetColumnsOrder
 * can later rebuild the column row from comparison tree nodes reached through the left selection
 * object, so the left side shows only the columns kept in the merge. copySelectedProperties first
 * runs the generic left-to-right copy, then applies the selected state and column rows to the
 * target index.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class DDLIndexComparator extends PropertiesComparator {

	private Index sourceIndex;
	private Index targetIndex;
	/**
	 * Handed unchanged to MergingModels.haveIdenticalColumnsAndSortType for every column
	 * comparison in this class.
	 */
	private Map objectsMap;
	private CompareRelationalModels selectionObject;
	private StorageDesign storageDesign;

	public DDLIndexComparator(Index sourceIndex, Index targetIndex, Map objectsMap) {
		super(sourceIndex, targetIndex);
		this.sourceIndex = sourceIndex;
		this.targetIndex = targetIndex;
		this.objectsMap = objectsMap;
		// the column lists built in initPropertiesList need the storage design
		storageDesign = sourceIndex.getDesign().getStorageDesign(
				sourceIndex.getSelectedRDBMSSite());
		initPropertiesList();

	}

	/**
	 * Each row shows the source value on the left and the target value on the right, with an empty
	 * string for a missing side. A row is marked modified and preselected only when both indexes
	 * exist and differ.
	 */
	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();

		EngPropertyHolder propertyHolder = new PropertyHolder(INDEX_STATUS);
		propertyHolder.setLeftValue(sourceIndex != null ? sourceIndex
				.getIndexState() : "");
		propertyHolder.setRightValue(targetIndex != null ? targetIndex
				.getIndexState() : "");
		// The target's state is the receiver of equals, so it must not be null when both indexes
		// exist.
		if (targetIndex != null && sourceIndex != null
				&& !targetIndex.getIndexState().equals(sourceIndex.getIndexState())) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
		}
		propertiesList.add(propertyHolder);

		propertyHolder = new PropertyHolder(COLUMNS);
		propertyHolder.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex) : "");
		propertyHolder.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");
		if (targetIndex != null && sourceIndex != null
				&& !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex,
						targetIndex, objectsMap)) {
			propertyHolder.setModified(true);
			propertyHolder.setSelected(true);
			// A differing column row is made non-editable; its value is only carried over as a
			// whole through synchronizeColumnsFromIndexToKey.
			propertyHolder.setEditable(false);
		}
		propertiesList.add(propertyHolder);
	}
	
	/**
	 * Joins the index columns in collection order with "; ". Primary key and unique indexes list
	 * formatted names only; other indexes add a space and the column's sort order, so columns A
	 * and B give "A <order>; B <order>", and an index with no columns gives "".
	 */
	private String getElementsToString(Index index){
		StringBuffer buffer = new StringBuffer();
		boolean firstColumn = true;
		for (Column column : (Collection<Column>)index.getElementsCollection()) {
			if (index.isPK() || index.isUnique()){
				if (firstColumn){
					buffer.append(storageDesign.getFormatedName(column.getName()));
					firstColumn = false;
				}else{
					buffer.append("; ").append(storageDesign.getFormatedName(column.getName()));
				}
			}else{
				if (firstColumn){
					buffer.append(storageDesign.getFormatedName(column.getName())).append(" ").append(index.getColumnSortOrder(column));
					firstColumn = false;
				}else{
					buffer.append("; ").append(storageDesign.getFormatedName(column.getName())).append(" ").append(index.getColumnSortOrder(column));
				}
			}
		}
		return buffer.toString();
	}

	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		// Runs after the generic copy and only when both indexes exist; for each selected row it
		// copies the index state or synchronizes the columns onto the target.
		copyPropertiesFromIndexToKey();
	}

	private void copyPropertiesFromIndexToKey() {
		if (targetIndex != null && sourceIndex != null){
			for (EngPropertyHolder holder : (List<EngPropertyHolder>)propertiesList) {
				if (holder.isSelected()){
					if (holder.getName().equals(INDEX_STATUS)){
						targetIndex.setIndexState(sourceIndex.getIndexState());
					}else if (holder.getName().equals(COLUMNS)){
						MergingModels.synchronizeColumnsFromIndexToKey(sourceIndex, targetIndex);
					}
				}
			}
		}
	}

	@Override
	public String getLeftName() {
		return sourceIndex != null ? sourceIndex.getLongName() : "";
	}

	@Override
	public String getRightName() {
		return targetIndex != null ? targetIndex.getLongName() : "";
	}

	/**
	 * A missing source always counts as a rename; otherwise the inherited rule decides.
	 */
	protected boolean hasToBeRename() {
		if (sourceIndex == null){
			return true;
		} else {
			return super.hasToBeRename();
		}
	}

	/**
	 * Only a target with no source is forced into a drop; every other case falls back to the
	 * inherited rule.
	 */
	protected boolean hasToBeDrop() {
		if(sourceIndex == null && targetIndex != null){
			return true;
		} else {
			return super.hasToBeDrop();
		}
	}

	public String getChoosedPropertyValue(String propertyName){
		return super.getChoosedPropertyValue(propertyName);
	}

	/**
	 * Rebuilds the columns row and does nothing when there is no such row. With a left selection
	 * object, the left value comes from the tree's column nodes, and modified and selected are
	 * both set or both cleared. Without one, they are only ever set, never cleared.
	 */
	public void presetColumnsOrder(){
		EngPropertyHolder propertyHolder = getPropertyHolderByName(COLUMNS);
		if (propertyHolder != null){
			if (getLeftSelectionObject() != null){
				propertyHolder.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");
				propertyHolder.setLeftValue(sourceIndex != null ? getElementsToString(
						sourceIndex, getColumnNodes(sourceIndex, getTableNode())) : "");
				if (targetIndex != null && sourceIndex != null){
					if (!MergingModels.haveIdenticalColumnsAndSortType(sourceIndex,
						targetIndex, objectsMap)){
						propertyHolder.setModified(true);
						propertyHolder.setSelected(true);
					} else {
						propertyHolder.setModified(false);
						propertyHolder.setSelected(false);
					}
					propertyHolder.setEditable(false);
				}
			} else {
				propertyHolder.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex) : "");
				propertyHolder.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");
				if (targetIndex != null && sourceIndex != null
						&& !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex, objectsMap)) {
					propertyHolder.setModified(true);
					propertyHolder.setSelected(true);
					propertyHolder.setEditable(false);
				}
			}
		}
	}

	/**
	 * Returns the tree nodes for the index columns in index element order. Column nodes are the
	 * children of the table node's first child. An element with no surviving node is left out, so
	 * for an index on A, B, C where B's node is new and unselected, the result holds the nodes for
	 * A and C.
	 */
	private CompareRelationalModels[] getColumnNodes(
			Index importedIndex, CompareRelationalModels node) {
		List childNodes = null;
		List selectedNodes = new ArrayList();
		childNodes = new ArrayList();
		CompareRelationalModels compareModels = (CompareRelationalModels) node.getChild(0);
		int numberOfChildren = compareModels.getNumberOfChildren();
		for (int i = 0; i < numberOfChildren; i++) {
			CompareRelationalModels child = (CompareRelationalModels) compareModels
			.getChild(i);
			// By operator precedence the condition reads (selected and new) or not new, so every
			// node that is neither deleted nor new passes.
			if (child.getStatus() == ModelIdObjectSelection.STATE_DELETED){
				// deleted column nodes are skipped
			}else if (child.isSelected()
					&& child.getStatus() == ModelIdObjectSelection.STATE_NEW
					|| child.getStatus() != ModelIdObjectSelection.STATE_NEW) {
				childNodes.add(child);
			}
		}
		ContainedObject[] list = importedIndex.getElements();
		for (int i = 0; i < list.length; i++) {
			CompareRelationalModels elemNode = getNode(childNodes, list[i]);
			if (elemNode != null)
				selectedNodes.add(elemNode);
		}
		return (CompareRelationalModels[]) selectedNodes
				.toArray(new CompareRelationalModels[0]);
	}
	/**
	 * Matches by reference identity, not equals, and returns the first node holding that object,
	 * or null.
	 */
	private CompareRelationalModels getNode(
			List list, final ModelIDObject object) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			CompareRelationalModels element = (CompareRelationalModels) iterator
			.next();
			if (element.getObject() == object)
				return element;
		}
		return null;
	}
	/**
	 * Uses the same format as the single-index version, but takes the names from the given nodes
	 * in array order rather than from the index's own collection.
	 */
	private String getElementsToString(Index index , CompareRelationalModels[] elems){
		StringBuffer buffer = new StringBuffer();
		boolean firstColumn = true;
		for (int i = 0; i<elems.length; i++) {
			ContainedObject column = (ContainedObject)elems[i].getObject();
			if (index.isPK() || index.isUnique()){
				if (firstColumn){
					buffer.append(storageDesign.getFormatedName(column.getName()));
					firstColumn = false;
				}else{
					buffer.append("; ").append(storageDesign.getFormatedName(column.getName()));
				}
			}else{
				if (firstColumn){
					buffer.append(storageDesign.getFormatedName(column.getName())).append(" ").append(index.getColumnSortOrder(column));
					firstColumn = false;
				}else{
					buffer.append("; ").append(storageDesign.getFormatedName(column.getName())).append(" ").append(index.getColumnSortOrder(column));
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * The table node is the grandparent of the left selection object; with no left selection
	 * object the result is null.
	 */
	private CompareRelationalModels getTableNode() {
		if (getLeftSelectionObject() != null){
			return (CompareRelationalModels)((CompareRelationalModels)getLeftSelectionObject().getParent()).getParent();
		}else{
			return null;
		}
	}

	/**
	 * Returns what setLeftSelectionObject stored; presetColumnsOrder and getTableNode read
	 * getLeftSelectionObject rather than this field.
	 */
	public CompareRelationalModels getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareRelationalModels selectionObject) {
		this.selectionObject = selectionObject;
	}
}
