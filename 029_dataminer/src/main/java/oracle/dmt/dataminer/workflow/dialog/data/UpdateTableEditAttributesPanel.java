/*
 * Lets the user choose which target-table columns an update-table node writes, and turns that
 * choice into column mappings. getSelectedAttributes seeds the selection from the key of each
 * mapping already stored on the node. When doWork runs, it matches each entry in the inherited
 * selectedAttrsCache by name against the original mappings, keeping a matched mapping and building
 * a bare one otherwise. copySelectedAttributes then writes fresh copies into
 * resultTargetSourceType, which callers read through getResultTargetSourceType once doWork has
 * run.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTargetSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.ide.Context;

public class UpdateTableEditAttributesPanel extends DataSourceAttributesPanel {
    /**
     * Entries are appended by copySelectedAttributes and the list is never cleared here, so each
     * doWork call adds to what earlier calls left.
     */
    private List<MapTargetSourceType> resultTargetSourceType  = new ArrayList<MapTargetSourceType>();
    private List<MapTargetSourceType> originalColumns;
    public UpdateTableEditAttributesPanel(Context context, UpdateTableNode dataNode, List<AttributeType> availAttrs, List<MapTargetSourceType> utColumns) {
        super(context, dataNode, availAttrs);
        // May be null; doWork then falls back to the mappings stored on the node.
        originalColumns = utColumns;
    }
    @Override
    protected List<AttributeType> getSelectedAttributes() {
        // One AttributeType is built per stored mapping, copied from its key. The list is empty
        // when the node has no update-table attributes or no stored mappings.
        List<AttributeType> columns = new ArrayList<AttributeType>();

        // Convert destination table attributes
        UpdateTableAttributes utAttrs = ((UpdateTableNodeType)getData().getData()).getUpdateTableAttributes();
        if ( utAttrs != null ) {
            List<MapTargetSourceType> selectedTargetSrcType = utAttrs.getUpdateTableItemType();
            if ( selectedTargetSrcType != null && !selectedTargetSrcType.isEmpty() ) {
                for ( Iterator it=selectedTargetSrcType.iterator(); it.hasNext(); ) {
                    AttributeType attr = new AttributeType();
                    AttributeTypeHelper.copyAttribute( attr, ((MapTargetSourceType)it.next()).getKey());
                    columns.add(attr);
                }
            }
        }
        return columns;
    }

    @Override
    public boolean doWork() {
        // This is the target columns of UpdateTable
        // Transfer columns to MapTargetSourceType
        boolean isOK = true;
        // A null list passed to the constructor is replaced by the node's stored mappings, so a
        // matching column keeps its existing source value.
        if (originalColumns == null)
            originalColumns = 
                ((UpdateTableNodeType)((UpdateTableNode)getData()).getData()).getUpdateTableAttributes().getUpdateTableItemType();
        
        // Keyed by target column name; if two mappings share a name, the later one wins.
        Map<String,MapTargetSourceType> originalColsMap = new HashMap<String,MapTargetSourceType>(originalColumns.size());
        for (MapTargetSourceType curItem:originalColumns)
            originalColsMap.put(curItem.getKey().getName(), curItem);
        List<MapTargetSourceType> columns = new ArrayList<MapTargetSourceType>(availAttrsCache.size());
        for (AttributeType curAttrType : selectedAttrsCache) {
            MapTargetSourceType curSelectedItem = originalColsMap.get(curAttrType.getName());
            // No earlier mapping for this column: a new one gets only a key copied from the
            // selected attribute, and its value stays null until copySelectedAttributes fills it.
            if (curSelectedItem == null) {
                curSelectedItem = new MapTargetSourceType();
                UpdateTableColumnType mappedColumn = new UpdateTableColumnType();
                AttributeTypeHelper.copyAttribute(mappedColumn, curAttrType);
                curSelectedItem.setKey(mappedColumn);
            }
            columns.add(curSelectedItem);
        }
        this.copySelectedAttributes(resultTargetSourceType, columns);

        return isOK;
    }
    
    private void copySelectedAttributes(List<MapTargetSourceType> targetDest, List<MapTargetSourceType> sourceSrc ) {
        Map<String,AttributeType> destMap = new HashMap<String,AttributeType>();
        for (AttributeType curAttrType : selectedAttrsCache) {
            destMap.put(curAttrType.getName(), curAttrType);            
        }
        for (MapTargetSourceType curSrcType : sourceSrc) {
            // Mappings whose key name is not in the current selection are dropped.
            if (null == destMap.get(curSrcType.getKey().getName())) continue;
            MapTargetSourceType destType = new MapTargetSourceType();
            UpdateTableColumnType keyAttrType = new UpdateTableColumnType();
            // The required-column flag of the source key is carried over to the new key.
            keyAttrType.setRequiredColumn(curSrcType.getKey().isRequiredColumn() ? true : false);
            AttributeTypeHelper.copyAttribute( keyAttrType, curSrcType.getKey());
            destType.setKey(keyAttrType);
            AttributeType valAttrType = new AttributeType();
            // A null value becomes a copy of the empty attribute type. For example, a newly picked
            // column with no mapping gets a placeholder value instead of null.
            AttributeTypeHelper.copyAttribute( valAttrType, curSrcType.getValue() != null ? curSrcType.getValue() : UpdateTableNode.getEmptyAttributeType());
            destType.setValue(valAttrType);
            targetDest.add(destType);
        }
    }
    public List<MapTargetSourceType> getResultTargetSourceType() {
        return this.resultTargetSourceType;
    }
}
