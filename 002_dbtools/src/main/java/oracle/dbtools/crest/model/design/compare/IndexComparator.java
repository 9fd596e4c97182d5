/*
 * Builds the side-by-side property list for comparing a source index with a target index, and
 * copies the chosen differences onto the target. The constructor fills the list once from both
 * indexes. presetColumnsOrder can later rebuild the columns entry from the compare tree reached
 * through the left selection node, so the left side shows only the columns kept in that tree.
 * copySelectedProperties first runs the shared left-to-right copy, then applies the index state
 * and columns. Either index may be null, and each difference check needs both.
 */
package oracle.dbtools.crest.model.design.compare;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;

public class IndexComparator extends PropertiesComparator {

    private Index sourceIndex;
    private Index targetIndex;
    /**
     * Passed unchanged to MergingModels.haveIdenticalColumnsAndSortType in each column comparison;
     * its content is not read in this class.
     */
    private Map objectsMap;

    public IndexComparator(Index sourceIndex, Index targetIndex, Map objectsMap) {
        super(sourceIndex, targetIndex);
        this.sourceIndex = sourceIndex;
        this.targetIndex = targetIndex;
        this.objectsMap = objectsMap;
        // Called here, not by the base constructor, so that it runs after both indexes are stored;
        // it reads them.
        initPropertiesList();
    }

    /**
     * Entries are added in a fixed order: name, the comment and notes entries, then status,
     * expression and columns. A missing index shows as an empty string on its side and never marks
     * the status, expression or columns entry as modified.
     */
    protected void initPropertiesList() {
        initNameProperty();
        initCommentsAndNotes();

        // STATUS
        EngPropertyHolder property = new PropertyHolder(INDEX_STATUS);
        property.setLeftValue(sourceIndex != null ? sourceIndex.getIndexState() : "");
        property.setRightValue(targetIndex != null ? targetIndex.getIndexState() : "");
        // isDirty check
        if (targetIndex != null
                && sourceIndex != null
                && !targetIndex.getIndexState().equals(sourceIndex.getIndexState())) {
            property.setModified(true);
            property.setSelected(true);
        }
        propertiesList.add(property);

        // FUNCTION/INDEX EXPRESSION
        property = new PropertyHolder(INDEX_FUNCTION_EXPRESSION);
        property.setLeftValue(sourceIndex != null ? sourceIndex.getIndexExpression() : "");
        property.setRightValue(targetIndex != null ? targetIndex.getIndexExpression() : "");
        // isDirty check
        if (targetIndex != null
                && sourceIndex != null
                && !targetIndex.getIndexExpression().equals(sourceIndex.getIndexExpression())) {
            property.setModified(true);
            property.setSelected(true);
        }
        propertiesList.add(property);

        // columns
        property = new PropertyHolder(COLUMNS);
        property.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex) : "");
        property.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");
        // test on SortType
        if (targetIndex != null
                && sourceIndex != null
                && !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex, objectsMap)) {
            property.setModified(true);
            property.setSelected(true);
            // Columns that differ are marked for copying but cannot be edited in place.
            property.setEditable(false);
        }
        propertiesList.add(property);
    }

    /**
     * Joins the index columns with "; ". For a primary key or unique index only the names are
     * listed. Otherwise each name is followed by a space and its trimmed sort order, with ASC
     * blanked. Example: non-unique columns A (ASC) and B (DESC) give "A ; B DESC", while a primary
     * key on them gives "A; B".
     */
    private String getElementsToString(Index index) {
        StringBuffer stringBuffer = new StringBuffer();
        Column column;
        Collection columns = index.getElementsCollection();
        boolean isFirst = true;
        for (Iterator iterator = columns.iterator(); iterator.hasNext(); ) {
            column = (Column) iterator.next();
            if (index.isPK() || index.isUnique()) {
                if (isFirst) {
                    stringBuffer.append(column.getName());
                    isFirst = false;
                } else {
                    stringBuffer.append("; ").append(column.getName());
                }
            } else {
                String order = index.getColumnSortOrder(column).trim();
                if ("ASC".equalsIgnoreCase(order)) {
                    order = "";
                }
                if (isFirst) {
                    stringBuffer.append(column.getName()).append(" ").append(order);
                    isFirst = false;
                } else {
                    stringBuffer.append("; ").append(column.getName()).append(" ").append(order);
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * The shared copy runs first and may set the target dirty before the state and columns are
     * applied.
     */
    public void copySelectedProperties() {
        copyPropertiesFromLeftToRight();
        copyPropertiesFromIndexToKey();
    }

    /**
     * Only the status and columns entries are handled here; name, comments, notes and expression
     * are copied by the base class.
     */
    private void copyPropertiesFromIndexToKey() {
        if (targetIndex != null && sourceIndex != null) {
            Iterator iterator = propertiesList.iterator();
            while (iterator.hasNext()) {
                EngPropertyHolder property = (EngPropertyHolder) iterator.next();
                if (property.isSelected()) {
                    if (property.getName().equals(PropertyNames.INDEX_STATUS)) {
                        targetIndex.setIndexState(sourceIndex.getIndexState());
                    } else if (property.getName().equals(PropertyNames.COLUMNS)) {
                        MergingModels.synchronizeColumnsFromIndexToKey(sourceIndex, targetIndex);
                    }
                }
            }
        }
    }

    /**
     * Uses the long name of the index instead of the plain name the base class returns.
     */
    public String getLeftName() {
        return sourceIndex != null ? sourceIndex.getLongName() : "";
    }

    public String getRightName() {
        return targetIndex != null ? targetIndex.getLongName() : "";
    }

    /**
     * With no source index this always reports a rename, whether or not a target exists.
     */
    protected boolean hasToBeRename() {
        if (sourceIndex == null)
            return true;
        else
            return super.hasToBeRename();
    }

    /**
     * A target with no source is to be dropped; in every other case the base class decides.
     */
    protected boolean hasToBeDrop() {
        if (sourceIndex == null && targetIndex != null)
            return true;
        else
            return super.hasToBeDrop();
    }

    public String getChoosedPropertyValue(String propertyName) {
        return super.getChoosedPropertyValue(propertyName);
    }

    /**
     * Rebuilds the columns entry. With a left selection node, the left text lists only the source
     * columns still kept in the compare tree, in index order, and the modified and selected flags
     * are set or cleared to match the current comparison. Without one, both sides are recomputed
     * as in the constructor, and the flags are only ever set, never cleared.
     */
    public void presetColumnsOrder() {
        EngPropertyHolder property = getPropertyHolderByName(PropertyNames.COLUMNS);
        if (property != null) {
            if (getLeftSelectionObject() != null) {
                property.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");
                if (sourceIndex != null) {
                    CompareObjectSelection tabNode = getTableNode();
                    // The table node is the grandparent of the selection node; see getTableNode.
                    CompareObjectSelection[] columnNodes = getColumnNodes(sourceIndex, tabNode);
                    property.setLeftValue(getElementsToString(sourceIndex, columnNodes));
                } else {
                    property.setLeftValue("");
                }
                if (targetIndex != null && sourceIndex != null) {
                    // test on SortType
                    if (!MergingModels.haveIdenticalColumnsAndSortType(sourceIndex, targetIndex,
                            objectsMap)) {
                        property.setModified(true);
                        property.setSelected(true);
                    } else {
                        property.setModified(false);
                        property.setSelected(false);
                    }
                    // Editing is locked whenever both indexes exist, whether or not the columns
                    // differ.
                    property.setEditable(false);
                }
            } else {
                property.setLeftValue(sourceIndex != null ? getElementsToString(sourceIndex) : "");
                property.setRightValue(targetIndex != null ? getElementsToString(targetIndex) : "");
                // isDirty check
                // test on SortType
                if (targetIndex != null
                        && sourceIndex != null
                        && !MergingModels.haveIdenticalColumnsAndSortType(sourceIndex,
                                targetIndex, objectsMap)) {
                    property.setModified(true);
                    property.setSelected(true);

                    property.setEditable(false);
                }
            }
        }
    }

    /**
     * Takes the first child of the table node as its column folder. Deleted columns are skipped,
     * and new columns count only when selected. The kept nodes are then returned in the order of
     * the index elements, matched by identity. An index column with no kept node is left out.
     */
    private CompareObjectSelection[] getColumnNodes(Index index, CompareObjectSelection tabNode) {
        List columnNodes = new ArrayList();
        CompareObjectSelection columnFolder = (CompareObjectSelection) tabNode.getChild(0);
        int cnt = columnFolder.getNumberOfChildren();
        for (int i = 0; i < cnt; i++) {
            CompareObjectSelection columnSel = (CompareObjectSelection) columnFolder.getChild(i);
            if (columnSel.getStatus() == ModelIdObjectSelection.STATE_DELETED) {
                continue;
            }
            // Equivalent to: not new, or new and selected.
            if ((columnSel.isSelected() && columnSel.getStatus() == ModelIdObjectSelection.STATE_NEW)
                    || columnSel.getStatus() != ModelIdObjectSelection.STATE_NEW) {
                columnNodes.add(columnSel);
            }
        }

        List tmp = new ArrayList();
        ContainedObject[] cols = index.getElements();
        for (int i = 0; i < cols.length; i++) {
            CompareObjectSelection node = getNode(columnNodes, cols[i]);
            if (node != null) {
                tmp.add(node);
            }
        }
        return (CompareObjectSelection[]) tmp.toArray(new CompareObjectSelection[0]);
    }

    /**
     * Compares with ==, so only the same object instance matches, not an equal copy.
     */
    private CompareObjectSelection getNode(List columnNodes, ModelIDObject element) {
        for (Iterator it = columnNodes.iterator(); it.hasNext(); ) {
            CompareObjectSelection cos = (CompareObjectSelection) it.next();
            if (cos.getObject() == element) {
                return cos;
            }
        }
        return null;
    }

    /**
     * Same format as the single-argument version, but the columns come from the given nodes. The
     * sort order is appended as returned, without trimming or blanking ASC.
     */
    private String getElementsToString(Index index, CompareObjectSelection[] colNodes) {
        StringBuffer stringBuffer = new StringBuffer();
        ContainedObject column;
        boolean isFirst = true;
        for (int i = 0; i < colNodes.length; i++) {
            column = (ContainedObject) colNodes[i].getObject();

            if (index.isPK() || index.isUnique()) {
                if (isFirst) {
                    stringBuffer.append(column.getName());
                    isFirst = false;
                } else {
                    stringBuffer.append("; ").append(column.getName());
                }
            } else {
                if (isFirst) {
                    stringBuffer.append(column.getName()).append(" ")
                            .append(index.getColumnSortOrder(column));
                    isFirst = false;
                } else {
                    stringBuffer.append("; ").append(column.getName()).append(" ")
                            .append(index.getColumnSortOrder(column));
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null when there is no left selection node. The node's parent is taken as the index
     * folder and its parent as the table.
     */
    private CompareObjectSelection getTableNode() {
        CompareObjectSelection ret = null;
        if (getLeftSelectionObject() != null) {
            ret = (CompareObjectSelection) getLeftSelectionObject().getParent(); // INDEX
            ret = (CompareObjectSelection) ret.getParent(); // TABLE
        }
        return ret;
    }
}
