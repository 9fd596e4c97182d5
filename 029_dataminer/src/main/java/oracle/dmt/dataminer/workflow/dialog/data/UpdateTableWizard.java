/*
 * Drives the data-source wizard for an update-table node. It builds an UpdateTableWizardModel for
 * the node, and on commit it turns the user's table and column choices into node properties.
 * commit runs its work in a ProgressRunnable. That work always records the chosen schema, table
 * and columns in tablePropertyValue, which callers read through getTablePropertyValue. It writes
 * into the node only when commitOnClose is set: a target-table entry is added only if the table
 * changed, the column mapping is rebuilt, and the update goes through the node's undo filter
 * inside a command transaction before the node is revalidated.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTargetSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Data Source wizard to create/edit UpdateTable
 */
public class UpdateTableWizard extends DataSourceWizard {

    /**
     * Filled by every commit run, even when the node is not updated, so a caller that opened the
     * wizard with commitOnClose false can read the user's choice afterwards.
     */
    private AbstractDataNode.TablePropertyValue tablePropertyValue;

    public UpdateTableWizard(boolean commitOnClose, boolean tableExists) {
        this.commitOnClose = commitOnClose;
        this.tableExists = tableExists;
    }

    public UpdateTableWizard() {

    }

    @Override
    protected void initWizardModel() {
        // check for UpdateTableNode here
        assert _node instanceof UpdateTableNode;
        // tableExists is handed to the model, which keeps its own copy.
        _wizModel = new UpdateTableWizardModel(_parent, _context, _node, tableExists);
    }

    @Override
    protected String getWizardTitle() {
        return DataDialogsLrb.get("UPDATE_TABLE_WIZ_NAME");
    }

    @Override
    protected void commit() {
        final DataSourceWizardModel wizardModel = getModel();
        class CommitThread extends ProgressRunnable {
            @Override
            protected Object doWork() throws Exception {

                //move the user selected columns to Table column set
                HashMap selectedColumnsHash = wizardModel.getSelectedColumnsHash();

                // The node's stored target table is compared with the table picked in the wizard
                // to decide whether the target changed.
                UpdateTableNodeType data = (UpdateTableNodeType)_node.getData();
                String name = data.getUpdateTargetTable().getName();
                String schema = data.getUpdateTargetTable().getSchema();

                // False only when both the stored name and schema equal the selected table's. A
                // null stored name, as on a node with no table yet, always counts as renamed.
                boolean renamed = ( (name == null ? false : name.equals(wizardModel.getSelectedTable().getTableName())) &&
                                    (schema.equals(wizardModel.getSelectedTable().getSchema()) ) )?
                                  false : true;
                boolean tableRenamed = renamed;

                tablePropertyValue =
                        new AbstractDataNode.TablePropertyValue(wizardModel.getSelectedTable().getSchema(),
                                               wizardModel.getSelectedTable().getTableName(),
                                               selectedColumnsHash);

                //only update the model when committing on close
                if (!commitOnClose) {
                    // Without commitOnClose the node is left untouched; only tablePropertyValue
                    // has been set.
                    return true;
                }
                Map propertyMap = new HashMap();
                if (tableRenamed) {
                    // The entry name comes from the workflow model's next distinct name for the
                    // new table, so it does not collide with existing names.
                    String nodeName = WorkflowUtils.
                        getWorkflowModel((WorkflowNode)_context.getNode()).
                        generateNextDistinctName(tablePropertyValue.getTable());
                    TableType tableType = new TableType();
                    tableType.setName(tablePropertyValue.getTable());
                    tableType.setSchema(tablePropertyValue.getSchema());
                    Map assignedOrTargetTableMap =
                        new HashMap();
                    assignedOrTargetTableMap.put(tableType, nodeName);
                    // The targetTable entry maps the TableType to that generated name. It is
                    // present only when the table changed.
                    propertyMap.put("targetTable", assignedOrTargetTableMap);
                }
                List colTmpList = tablePropertyValue.getColumnList();
                List mapColList = new ArrayList(colTmpList.size());
                // Each selected column becomes a mapping whose key is the column and whose value
                // is an empty AttributeType. The assertion requires every column to be an
                // UpdateTableColumnType, or the cast below fails.
                for (Iterator iter = colTmpList.iterator(); iter.hasNext();) {
                    AttributeType attrt = (AttributeType)iter.next();
                    assert attrt instanceof UpdateTableColumnType;
                    MapTargetSourceType mapCol = new MapTargetSourceType();
                    mapCol.setKey((UpdateTableColumnType)attrt);
                    mapCol.setValue(new AttributeType());
                    mapColList.add(mapCol);
                }

                UpdateTableAttributes uta = new UpdateTableAttributes();
                // With no selected columns, uta keeps no items, but it is still stored as
                // targetColumns, which clears the mapping.
                if (mapColList != null && !mapColList.isEmpty()) {
                    UpdateTableNode.copyAttributes(uta.getUpdateTableItemType(),
                                     mapColList);
                    
                }
                propertyMap.put("targetColumns",uta);

                // now update the model for assigned and target table
                UpdateTableNode node = (UpdateTableNode)_node;

                // endTrans sits in finally so the transaction is closed even when the property
                // update or validation throws. Such failures are reported in a dialog, and doWork
                // still returns true.
                CommandProcessor.getInstance().beginTrans(DataDialogsLrb.get("TABLE_CHOOSER_TRANSACTION_NAME"));
                try {
                    List<Property> p = new ArrayList<Property>();
                    p.add(new Property(UpdateTableNode.UPDATE_TABLE_PROPERTIES, null, propertyMap, null, null));
                    //to cause the SQL expression to be regenerated
                    p.add(new Property("SQL_EXPRESSION", null, "SQL_EXPRESSION_GENERATE", null, null));

                    ((OdmrSDMUndoFilter)node.getUndoFilter()).prepareUndoPropertyList(node, _context, p);
                    //validate the node
                    node.validate(true);
                } catch (Exception e1) {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                        e1, DataDialogsLrb.get("DATA_SOURCE_FAILURE_TITLE"),
                                                        DataDialogsLrb.get("DATA_SOURCE_FAILURE_MSG"), null);
                } finally {
                    CommandProcessor.getInstance().endTrans();
                }
                return true;
            }

            // Do nothing
            protected void finish(Object result) {
            }

            @Override
            protected void doCancel() {
                super.doCancel();
                // Records the cancellation so that isCanceled can report it after the progress
                // dialog closes.
                canceled = true;
            }

            public boolean isCanceled() {
                return canceled;
            }

            private boolean canceled;
        }
        CommitThread thread = new CommitThread();
        thread.setTitle(getWizardTitle());
        thread.setMessage(DataDialogsLrb.get("DATA_SOURCE_WIZ_UPDATE"));
        try {
            // Exceptions from starting or running the progress work are reported in the same
            // failure dialog as the commit errors.
            thread.start(true);
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                e, DataDialogsLrb.get("DATA_SOURCE_FAILURE_TITLE"),
                                                DataDialogsLrb.get("DATA_SOURCE_FAILURE_MSG"));
        }
    }

    public AbstractDataNode.TablePropertyValue getTablePropertyValue() {
        return tablePropertyValue;
    }

    /**
     * The no-argument constructor keeps these defaults, so the node is not updated and the table
     * is assumed to exist.
     */
    private boolean commitOnClose = false;
    private boolean tableExists = true;
}
