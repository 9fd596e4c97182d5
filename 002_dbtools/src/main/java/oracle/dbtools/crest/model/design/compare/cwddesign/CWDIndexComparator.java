/*
 * Compares two relational indexes for a design merge and applies the chosen differences to the
 * right-hand index. The constructor builds the property rows once: the inherited name and comments
 * rows, then an index state row and a columns row shown as text. presetColumnsOrder can later
 * rebuild the columns row from the comparison tree, so its left text follows the column nodes the
 * user kept. copySelectedProperties copies the generic rows, then writes the state and columns
 * rows directly to the target index.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.ArrayList;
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

public class CWDIndexComparator extends PropertiesComparator {
    private Index sourceIndex;
    private Index targetIndex;
    /**
     * Passed unchanged to MergingModels.haveIdenticalColumnsAndSortType whenever the columns row
     * is compared.
     */
    private Map objectsMap;
    /**
     * Set by setLeftSelectionObject and returned by getSelectionObject; no other method of this
     * class reads it.
     */
    private CompareCWDDesigns selectionObject;
    
    public CWDIndexComparator(Index indexLeft, Index indexRight, Map objectsMap) {
        super(indexLeft, indexRight);
        this.sourceIndex = indexLeft;
        this.targetIndex = indexRight;
        this.objectsMap = objectsMap;
        initPropertiesList();
    }

    /**
     * Each row is flagged modified and preselected only when both indexes exist and differ. When
     * one index is missing, its side gets an empty string and no flag is set. A flagged columns
     * row is made read-only, so it can be taken as a whole but not edited.
     */
    protected void initPropertiesList() {
        initNameProperty();
        initCommentsAndNotes();
        
        EngPropertyHolder status = new PropertyHolder(INDEX_STATUS);
        status.setLeftValue(sourceIndex != null ? sourceIndex.getIndexState(): "");
        status.setRightValue(targetIndex != null ? targetIndex.getIndexState(): "");
        if (targetIndex != null && sourceIndex != null && 
            !targetIndex.getIndexState().equals(sourceIndex.getIndexState())) {
            status.setModified(true);
            status.setSelected(true);
        }
        propertiesList.add(status);
        
        EngPropertyHolder columns = new PropertyHolder(COLUMNS);
        columns.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex): "");
        columns.setRightValue(targetIndex != null ? getElementsToString(targetIndex): "");
        if (targetIndex != null && sourceIndex != null && 
            !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex, objectsMap)) {
            columns.setModified(true);
            columns.setSelected(true);
            columns.setEditable(false);
        }
        propertiesList.add(columns);
    }

    /**
     * Joins the index's element names with "; ". For an index that is neither a primary key nor
     * unique, each name is followed by a space and the value of getColumnSortOrder. For example,
     * columns A and B give "A s1; B s2" on a plain index, where s1 and s2 are those returned
     * orders, and "A; B" on a primary key.
     */
    private String getElementsToString(Index index) {
        StringBuffer ret = new StringBuffer();
        boolean first = true;
        Iterator elems = index.getElementsCollection().iterator();
        while (elems.hasNext()) {
            Column col = (Column)elems.next();
            //append sort type for indexes that are neither PK nor unique
            if (!index.isPK() && !index.isUnique()){
                if (first) {
                    ret.append(col.getName()).append(" ").append(index.getColumnSortOrder(col));
                    first = false;
                }else {            
                    ret.append("; ").append(col.getName()).append(" ").append(index.getColumnSortOrder(col));
                }
            } else {
                if (first) {
                    ret.append(col.getName());
                    first = false;
                }else {        	
                    ret.append("; ").append(col.getName());
                }
            } 
        }
        return ret.toString();
    }

    /**
     * The generic left-to-right copy runs first, then the index-specific copy of the state and
     * columns rows.
     */
    public void copySelectedProperties() {
        copyPropertiesFromLeftToRight();
        copyPropertiesFromIndexToKey();    
    }
    
    /**
     * Does nothing unless both indexes exist. A selected state row copies the source state. A
     * selected columns row hands both indexes to MergingModels.synchronizeColumnsFromIndexToKey.
     */
    private void copyPropertiesFromIndexToKey() {
        if (targetIndex != null && sourceIndex != null) {
            for (EngPropertyHolder elem : (List<EngPropertyHolder>) propertiesList) {
                if (elem.isSelected()) {
                    if(elem.getName().equals(INDEX_STATUS)) {
                        targetIndex.setIndexState(sourceIndex.getIndexState());
                    } else {
                        if(elem.getName().equals(COLUMNS)) {
                            //set index Elements to PK as they  have to be equal
                            MergingModels.synchronizeColumnsFromIndexToKey(sourceIndex, targetIndex);
                        } 
                    }
                }
            }
        }
    }

    public String getLeftName() {
        return sourceIndex != null ? sourceIndex.getLongName() : "";
    }

    public String getRightName() {
        return targetIndex != null ? targetIndex.getLongName() : "";
    }

    /**
     * A missing source index makes this true whatever the inherited rule says.
     */
    protected boolean hasToBeRename() {
        if (sourceIndex == null) {
            return true;
        }
        return super.hasToBeRename();
    }
    
    /**
     * An index present only on the right is to be dropped.
     */
    protected boolean hasToBeDrop() {
        if (sourceIndex == null && targetIndex != null) {
            return true;
        }
        return super.hasToBeDrop();
    }
    
    public String getChoosedPropertyValue(String propertyName){
        return super.getChoosedPropertyValue(propertyName);
    }

    /**
     * With a left selection node, the left text is rebuilt from the table's column nodes so it
     * reflects the user's choices. When both indexes exist, the modified and selected flags are
     * then recomputed and may be cleared. Without a left selection node, both texts are rebuilt
     * from the indexes, and the flags can only be set, never cleared. If there is no columns row,
     * nothing happens.
     */
    public void presetColumnsOrder() {
        EngPropertyHolder columns = getPropertyHolderByName(COLUMNS);
        if (columns != null) {
            if (getLeftSelectionObject() != null) {
                columns.setRightValue(targetIndex != null ? getElementsToString(targetIndex): "");
                if (sourceIndex != null) {
                    CompareCWDDesigns tNode = getTableNode();
                    CompareCWDDesigns[] childs = getColumnNodes(sourceIndex, tNode);
                    columns.setLeftValue(getElementsToString(sourceIndex, childs));
                }else {
                    columns.setLeftValue("");
                }
                if (targetIndex != null && sourceIndex != null) {
                    if(!MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex, objectsMap)) {
                        columns.setModified(true);
                        columns.setSelected(true);
                    } else {
                        columns.setModified(false);
                        columns.setSelected(false);
                    }
                    columns.setEditable(false);
                }
            } else {
                columns.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex): "");
                columns.setRightValue(targetIndex != null ? getElementsToString(targetIndex): "");
                if (targetIndex != null && sourceIndex != null && 
                    !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex, objectsMap)) {
                    columns.setModified(true);
                    columns.setSelected(true);
                    columns.setEditable(false);
                }
            }
        }
    }
    
    /**
     * Takes the table node's first child as the columns node. A column node is kept unless it is
     * deleted, and a new column only when it is selected. The kept nodes are then listed in the
     * index's own element order, skipping elements with no node. For example, an index on A, B, C
     * where B is new and unselected gives nodes A and C.
     */
    private CompareCWDDesigns[] getColumnNodes(Index index, CompareCWDDesigns tNode) {
        List indexColumnsList = new ArrayList();
        CompareCWDDesigns columnsNode = (CompareCWDDesigns)tNode.getChild(0);
        int size = columnsNode.getNumberOfChildren();        
        for (int i = 0; i < size; i++) {
            CompareCWDDesigns elem = (CompareCWDDesigns)columnsNode.getChild(i);
            if (elem.getStatus() != ModelIdObjectSelection.STATE_DELETED && 
                ((elem.isSelected() && elem.getStatus() == ModelIdObjectSelection.STATE_NEW)|| 
                 (elem.getStatus() != ModelIdObjectSelection.STATE_NEW))) {
                indexColumnsList.add(elem);    
            } 
        }
        List selectedIndexColumns = new ArrayList();
        ContainedObject[] objs = index.getElements();
        for (int i=0; i < objs.length; i++) {
            CompareCWDDesigns node = getNode(indexColumnsList, objs[i]);
            if (node != null) {
                selectedIndexColumns.add(node);    
            }
        }
        return (CompareCWDDesigns[])selectedIndexColumns.toArray(new CompareCWDDesigns[0]);
    }

    /**
     * Matches by object identity and returns the first match, or null if there is none.
     */
    private CompareCWDDesigns getNode(List indexColumnsList, ModelIDObject object) {
        for (Iterator iter = indexColumnsList.iterator(); iter.hasNext();) {
            CompareCWDDesigns element = (CompareCWDDesigns)iter.next();
            if (element.getObject() == object) {
                return element; 
            }
        }
        return null;
    }
    
    /**
     * Uses the same format as the single-argument version, but the names come from the given nodes
     * in their order. The sort order is still looked up on the index.
     */
    private String getElementsToString(Index index, CompareCWDDesigns[] childs) {
        StringBuffer ret = new StringBuffer();
        boolean first = true;
        for (int i =0; i < childs.length; i++) {
            ContainedObject col = (ContainedObject)childs[i].getObject();
            //append sort type for indexes that are neither PK nor unique
            if (!index.isPK() && !index.isUnique()) {
                if (first) {
                    ret.append(col.getName()).append(" ").append(index.getColumnSortOrder(col));
                    first = false;
                }else {            
                    ret.append("; ").append(col.getName()).append(" ").append(index.getColumnSortOrder(col));
                }
            } else {
                if (first) {
                    ret.append(col.getName());
                    first = false;
                } else {
                    ret.append("; ").append(col.getName());
                }
            }
        }
        return ret.toString();
    }

    /**
     * The grandparent of the left selection node is taken as the table node. This returns null
     * when there is no left selection, but presetColumnsOrder only calls it when one exists.
     */
    private CompareCWDDesigns getTableNode() {
        if (getLeftSelectionObject() != null) {
            CompareCWDDesigns indexNode = (CompareCWDDesigns)getLeftSelectionObject().getParent();
            CompareCWDDesigns indexRootNode = (CompareCWDDesigns)indexNode.getParent();
            return indexRootNode;
        }
        return null;
    }
    
    public CompareCWDDesigns getSelectionObject() {
        return selectionObject;
    }
    
    public void setLeftSelectionObject(CompareCWDDesigns selectionObject) {
        this.selectionObject = selectionObject;
    }
}
