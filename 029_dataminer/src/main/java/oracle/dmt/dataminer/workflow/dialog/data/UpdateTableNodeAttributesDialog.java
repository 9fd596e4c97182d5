/*
 * Configuration dialog for an update-table node whose column list is read from the target table in
 * the database, not from the parent node. buildDialog runs getAvailableUpdateNodeColumnInfo
 * through a non-cancelable progress runner. That runner loads the table's required columns and
 * structure and builds one mapping per table column, marking required ones. It then checks the
 * mappings against the parent node when there is one. The result is handed to the panel, which
 * cancel cleans up.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.teditor.structure.ColumnDataRow;
import oracle.dmt.dataminer.teditor.structure.StructureViewState;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTargetSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.ide.Context;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;

public class UpdateTableNodeAttributesDialog extends DataConsumerAttributesDialog<UpdateTableNode> {

    /**
     * To be used when opening node configuration dialog.
     */
    UpdateTableNodeAttributesPanel content;
    


    @Override
    protected JEWTDialog buildDialog(Context context, UpdateTableNode dataNode, AbstractDataNode parentNode) {
        // The parentNode argument is not used here; the panel's columns come from the target
        // table's structure.
        content = new UpdateTableNodeAttributesPanel(context, dataNode, getAvailableUpdateNodeColumnInfo(dataNode));
        return super.buildDialog(context, content);
    }

    /**
     * Compute the available attributes for the UpdateTableNode dialog
     */
    @Override
    protected List<AttributeType> getAvailableAttributes(AbstractDataNode parentNode) {
        // With no parent node there is nothing to inherit, so the result is null.
        if (parentNode != null)
            return super.getAvailableAttributes(parentNode);
        return null;
    }

    @Override
    protected void cancel() {
        // content is null if cancel happens before buildDialog has created the panel.
        if (content != null) content.cleanUp(true);
    }
    
    @Override
    protected void registerHelp(JEWTDialog d) {
        HelpSystem.getHelpSystem().registerTopic( (JComponent) d.getContent(), "updatetable_node_edit");
    }    

    @Override
    protected String getDialogTitle() {
        return DataDialogsLrb.get("UPDATE_TABLE_DIALOG_TITLE");
    }    
    
    public static class UpdateNodeColumnInfo {
        /**
         * Both fields start empty, so a failed load leaves empty lists, not nulls.
         */
        List<MapTargetSourceType> availAttrs = new ArrayList<MapTargetSourceType>();
        Map<String,String> requiredColumns = new HashMap<String,String>();
    }
    
    protected UpdateNodeColumnInfo getAvailableUpdateNodeColumnInfo( final UpdateTableNode utNode) {
        UpdateNodeColumnInfo result = new UpdateNodeColumnInfo();
        class GetAttrs extends ProgressRunnable {
            List<MapTargetSourceType> availAttrs = new ArrayList<MapTargetSourceType>();
            Map<String,String> requiredColumns = new HashMap<String,String>();
            protected Object doWork() throws Exception {
                UpdateTableNodeType utnType = (UpdateTableNodeType)utNode.getData();
                Boolean success = Boolean.TRUE;
                // Schema and table names are escaped for single quotes before the required-column
                // lookup. This call sits outside the try block, so an exception from it leaves
                // doWork rather than being caught below.
                requiredColumns = UpdateTableNode.getRequiredColumns( UpdateTableNodeAttributesDialog.this.context, StringUtils.escapeSingleQuotesForSQL(utnType.getUpdateTargetTable().getSchema()), StringUtils.escapeSingleQuotesForSQL(utnType.getUpdateTargetTable().getName()) );
                StructureViewState svs = new StructureViewState(UpdateTableNodeAttributesDialog.this.context, false);
                // The structure load gets the unescaped schema and table names.
                svs.setTableName(utnType.getUpdateTargetTable().getSchema(), utnType.getUpdateTargetTable().getName());
                try {
                    svs.load();
                    MapTargetSourceType curMapItem;
                    UpdateTableColumnType curColInfo;
                    for (ColumnDataRow colDataType : svs.getTableModel().getDataVector()) {
                        curColInfo = new UpdateTableColumnType();
                        curColInfo.setName(colDataType.getName());
                        curColInfo.setDataType(colDataType.getDataType());
                        curColInfo.setStatus(AttributeStatus.VALID);
                        curColInfo.setAlias(colDataType.getName());
                        curMapItem = new MapTargetSourceType();
                        curMapItem.setKey(curColInfo);
                        // A column is marked required only if its name is a key in
                        // requiredColumns. For example, if the map holds an entry for ID, the ID
                        // mapping gets requiredColumn set to true.
                        if (!requiredColumns.isEmpty() && null != requiredColumns.get(curColInfo.getName())) curMapItem.getKey().setRequiredColumn(true); 
                        // Every mapping starts with the empty attribute type as its source value.
                        curMapItem.setValue(UpdateTableNode.getEmptyAttributeType());
                        availAttrs.add(curMapItem);
                    }
                    AbstractNode parentNode = utNode.findParentNode();
                    // Mappings are validated against the parent only when one exists; otherwise
                    // they stay VALID as built.
                    if ( parentNode != null )
                        utNode.validateAttributes( availAttrs, parentNode, true);
                } catch (Exception ex) {
                    // On failure the rows added so far stay in availAttrs and doWork returns
                    // FALSE; the caller below reads the lists without checking that result.
                    ex.printStackTrace();
                    success = Boolean.FALSE;
                }
                return success;
            }
            public List<MapTargetSourceType> getAvailAttrs() {
                return availAttrs;
            }
            public Map<String, String> getRequiredColumns() {
                return requiredColumns;
            }
        }
        GetAttrs getAttrs = new GetAttrs();
        getAttrs.setTitle(WorkflowEditorLrb.get("LOAD_AVAIL_ATTRS"));
        getAttrs.setMessage(WorkflowEditorLrb.get("LOAD_AVAIL_ATTRS_DESCR"));
        // The load cannot be cancelled, so the dialog always waits for it to finish or fail.
        getAttrs.setCancelable(false);
        try {
            getAttrs.start(true);
            // Both fields are read as soon as start returns.
            result.requiredColumns = getAttrs.getRequiredColumns();
            result.availAttrs = getAttrs.getAvailAttrs();
        } catch (ProgressException e) {
            // A ProgressException leaves result holding its empty defaults.
            e.printStackTrace();
        }
        return result;
    }
}
