/*
 * Inspectable that the workflow inspector elements register for their custom edit button. It
 * supplies the button's icon, tooltip and enablement, and opens the editor that matches the
 * inspected node when the button is pressed. hasCustomDialog enables the button from the workflow
 * open in the current editor. showCustomDialog reads the inspected element from getTarget and
 * picks the branch for that element's class. It unwraps the workflow model node and passes it,
 * with getContext, to that node type's dialog or wizard. Adding a node type means registering its
 * element class here and adding a matching branch below.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Icon;

import oracle.diagram.framework.inspector.InspectorElementInspectable;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.aggregate.AggregationNodeAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.apply.ApplyEditorDialog;
import oracle.dmt.dataminer.workflow.dialog.applyText.ApplyTextDialog;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditDialog;
import oracle.dmt.dataminer.workflow.dialog.buildText.BuildTextDialog;
import oracle.dmt.dataminer.workflow.dialog.columnFilter.OutputColumnDialog;
import oracle.dmt.dataminer.workflow.dialog.columnFilter.OutputColumnPanel;
import oracle.dmt.dataminer.workflow.dialog.columnFilterDetails.OutputSettingDialog;
import oracle.dmt.dataminer.workflow.dialog.data.CreateTableNodeAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.dialog.data.DataProfileAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceAttributesDialog;
import oracle.dmt.dataminer.workflow.dialog.data.DataSourceWizard;
import oracle.dmt.dataminer.workflow.dialog.data.UpdateTableWizard;
import oracle.dmt.dataminer.workflow.dialog.join.JoinEditorDialog;
import oracle.dmt.dataminer.workflow.dialog.model.EditModelNodeDialog;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.EditModelDetailsAutoDialog;
import oracle.dmt.dataminer.workflow.dialog.rowFilter.RowFilterEditorDialog;
import oracle.dmt.dataminer.workflow.dialog.sample.SettingsDialog;
import oracle.dmt.dataminer.workflow.dialog.tests.TestModelDialog;
import oracle.dmt.dataminer.workflow.dialog.text.TextDialog;
import oracle.dmt.dataminer.workflow.dialog.transformations.TransformSettingsEditorDialog;
import oracle.dmt.dataminer.workflow.inspect.aggregate.WorkflowAggregationNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.anomaly.WorkflowAnomalyBuildNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.applyText.WorkflowApplyTextNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.association.WorkflowAssociationBuildNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.clustering.WorkflowClusteringBuildNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.columnFilter.WorkflowColumnFilterNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.columnFilterDetails.WorkflowFilterDetailsDataNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.feature.WorkflowFeatureExtractionBuildNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.profile.WorkflowDataProfileNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.regression.WorkflowRegressionBuildNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.rowFilter.WorkflowRowFilterNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.sample.WorkflowSampleNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.table.WorkflowCreateTableNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.table.WorkflowUpdateTableNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.text.WorkflowTextNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.transformations.WorkflowTransformNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.model.ApplyTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.model.FilterDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.ModelNode;
import oracle.dmt.dataminer.workflow.model.RowFilterNode;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.dmt.dataminer.workflow.model.TestNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.inspector.Inspectable2;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Holds no fields: each call reads the current editor, or the inherited target and context, at the
 * moment it runs.
 */
public class WorkflowInspectorElementInspectable extends InspectorElementInspectable implements Inspectable2 {

    public WorkflowInspectorElementInspectable() {
    }

    @Override
    public Icon getCustomDialogIcon() {
        // The icon's resource name is read from the PropertyLrb bundle and loaded against this
        // object's runtime class.
        return UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_MORE"));
    }

    @Override
    public String getCustomDialogToolTipText() {
        // One EDIT_NODE text serves every element type, since a single button opens every dialog
        // below.
        return WorkflowEditorLrb.get("EDIT_NODE");
    }

    @Override
    public Action[] getLinkActions() {
        // Returns an empty array rather than null, so workflow nodes show no link actions.
        return new Action[0];
    }

    @Override
    public boolean hasCustomDialog() {
        // Enablement depends on the node behind the current editor, not on the inspected element,
        // so it is the same for every element type in that editor.
        Editor editor = EditorManager.getEditorManager().getCurrentEditor();
        Context editorContext = editor.getContext();
        oracle.ide.model.Node node = editorContext.getNode();
        // Starts false, so an editor node that is not a WorkflowNode disables the button.
        boolean hasCustomDialog = false;
        if (node instanceof WorkflowNode) {
            // A read-only workflow yields false, which keeps every edit dialog below out of reach
            // from the inspector.
            hasCustomDialog = !((WorkflowNode)node).isReadOnly();
        }
        return hasCustomDialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showCustomDialog(Component parent) {
        // The target is the inspector element whose class chose this inspectable. A null target,
        // or a class that no branch matches, opens nothing.
        Object inspectableObject = getTarget();
        // Each branch sets this and checks for null and for the expected model type before
        // casting, so a node of any other type is silently ignored.
        oracle.dmt.dataminer.workflow.model.Node node = null;

        if (inspectableObject != null) {
            // Branches are tested in order with instanceof. If one element class extended another,
            // the first branch listed would take it, so a subclass case must come before its
            // parent's.
            if (inspectableObject instanceof WorkflowModelBuildNodeInspectorElement) {
                node = ((WorkflowModelBuildNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof AbstractBuildNode ) {
                    AbstractBuildNode buildNode = (AbstractBuildNode) node;      
                    // Build nodes open BuildEditDialog with a new empty list. The association,
                    // regression, clustering, anomaly and feature-extraction branches below repeat
                    // this same call.
                    new BuildEditDialog().invoke(getContext(), buildNode, new ArrayList());
                }
            } else if (inspectableObject instanceof WorkflowDataSourceNodeInspectorElement) {
                node = ((WorkflowDataSourceNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof DataSourceNode ) {
                    DataSourceNode dataSourceNode = (DataSourceNode) node;
                    // The node's data must be a DataSourceNodeType; any other data type makes this
                    // cast throw.
                    DataSourceNodeType dataSourceNodeType = (DataSourceNodeType)dataSourceNode.getData();
                    // A table counts as chosen only when the source table is present and its name
                    // is non-null and non-empty. A blank name therefore sends the user to the
                    // wizard, just as a new node does.
                    boolean userHasSpecifiedATable =
                        (dataSourceNodeType.getSourceTable() != null && dataSourceNodeType.getSourceTable().getName() != null && dataSourceNodeType.getSourceTable().getName().length() != 0);
                    if(userHasSpecifiedATable) {
                        DataSourceAttributesDialog dialog = new DataSourceAttributesDialog();
                        dataSourceNodeType = (DataSourceNodeType)dataSourceNode.getData();
                        // invoke reports whether the user acted. A false result with no error
                        // message, as on a plain cancel, ends here with nothing more shown.
                        boolean actionTaken = dialog.invoke(getContext(), dataSourceNode);
                        if(!actionTaken && null != dialog.getErrorMessage()) {
                            // On a table error, asks the user what to do. Confirming opens the
                            // wizard in quick mode; declining reopens the attributes dialog with
                            // the table check turned off.
                            if(MessageDialog.confirm(Ide.getMainWindow(), dialog.getErrorMessage(), (DataDialogsLrb.get("TABLE_CHOOSER_FAILURE_TITLE")), null)) {
                                //launch source wizard in quick mode (no table created)
                                DataSourceWizard wizard = new DataSourceWizard();
                                // tableExists false tells the wizard that the recorded table is
                                // not there, so it does not try to read it.
                                wizard.setTableExists(false);
                                actionTaken = wizard.runWizard(Ide.getMainWindow(), getContext(),dataSourceNode);
                            }
                            else {
                                DataSourceAttributesDialog dialog2 = new DataSourceAttributesDialog();
                                // With the underlying-table check off, the second dialog can open
                                // on the node's settings even though the same lookup just failed.
                                dialog2.setCheckForUnderlyingTable(false);
                                dialog2.invoke(getContext(), dataSourceNode);
                            }
                        }
                    }
                    else {
                        //Launch data source wizard
                        DataSourceWizard wizard = new DataSourceWizard();
                        // No table recorded yet, so the full wizard runs to let the user choose
                        // one.
                        wizard.runWizard(Ide.getMainWindow(), getContext(),dataSourceNode);
                    }
                }
            } else if (inspectableObject instanceof WorkflowAssociationBuildNodeInspectorElement) {
                // Association build elements share the model-build handling above.
                node = ((WorkflowAssociationBuildNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof AbstractBuildNode ) {
                    AbstractBuildNode buildNode = (AbstractBuildNode) node;      
                    new BuildEditDialog().invoke(getContext(), buildNode, new ArrayList());
                }
            }
            else if (inspectableObject instanceof WorkflowRegressionBuildNodeInspectorElement) {
                node = ((WorkflowRegressionBuildNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof AbstractBuildNode ) {
                    AbstractBuildNode buildNode = (AbstractBuildNode) node;      
                    new BuildEditDialog().invoke(getContext(), buildNode, new ArrayList());
                }
            }
            else if (inspectableObject instanceof WorkflowClusteringBuildNodeInspectorElement) {
                node = ((WorkflowClusteringBuildNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof AbstractBuildNode ) {
                    AbstractBuildNode buildNode = (AbstractBuildNode) node;      
                    new BuildEditDialog().invoke(getContext(), buildNode, new ArrayList());
                }
            }
            else if (inspectableObject instanceof WorkflowAnomalyBuildNodeInspectorElement) {
                node = ((WorkflowAnomalyBuildNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof AbstractBuildNode ) {
                    AbstractBuildNode buildNode = (AbstractBuildNode) node;      
                    new BuildEditDialog().invoke(getContext(), buildNode, new ArrayList());
                }
            }
            else if (inspectableObject instanceof WorkflowFeatureExtractionBuildNodeInspectorElement) {
                node = ((WorkflowFeatureExtractionBuildNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof AbstractBuildNode ) {
                    AbstractBuildNode buildNode = (AbstractBuildNode) node;
                    new BuildEditDialog().invoke(getContext(), buildNode, new ArrayList());
                }
            }
            else if (inspectableObject instanceof WorkflowUpdateTableNodeInspectorElement) {
                node = ((WorkflowUpdateTableNodeInspectorElement)inspectableObject).getNode();
                UpdateTableNode updatetabeNode = (UpdateTableNode) node;
                if( node != null && node instanceof UpdateTableNode )
                {
                     Window window = Ide.getMainWindow();
                     // Shows a wait cursor on the main window while the table lookup runs, and
                     // restores the default cursor before the wizard opens.
                     window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                     // Whether the node's table already exists is worked out first and passed as
                     // the wizard's second constructor argument, with true as the first.
                     boolean lExists = AttributeTypeHelper.tableExists(getContext(), updatetabeNode);
                     window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                     UpdateTableWizard updateTableWizard = new UpdateTableWizard(true, lExists);
                     updateTableWizard.runWizard(Ide.getMainWindow(), getContext(), updatetabeNode);

                }
            }
            else if (inspectableObject instanceof WorkflowCreateTableNodeInspectorElement) {
                // get the node
                node = ((WorkflowCreateTableNodeInspectorElement)inspectableObject).getNode();
                if (node != null && node instanceof CreateTableNode)
                {
                    CreateTableNodeAttributesDialog dialog = new CreateTableNodeAttributesDialog();
                    // The dialog also gets the upstream node from findParentNode, cast to
                    // AbstractDataNode. A null parent passes through as null, and a parent of
                    // another type throws ClassCastException.
                    AbstractNode dataNode = ((AbstractNode)node).findParentNode(); 
                    dialog.invoke(getContext(), (CreateTableNode)node, (AbstractDataNode)dataNode); 
                }
               
            } else if (inspectableObject instanceof WorkflowFilterDetailsDataNodeInspectorElement) 
            {
                node = ((WorkflowFilterDetailsDataNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof FilterDetailsDataNode ) {
                    FilterDetailsDataNode filterDetailsNode = (FilterDetailsDataNode) node;      
                    OutputSettingDialog filterDialog = new OutputSettingDialog();
                    // Filter-details nodes open the output settings dialog on the node alone, with
                    // no parent lookup.
                    filterDialog.invoke(getContext(), filterDetailsNode);
                
                }
            }
            else if (inspectableObject instanceof WorkflowModelDetailsNodeInspectorElement) 
            {
                node = ((WorkflowModelDetailsNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof ModelDetailsDataNode )
                 {
                    ModelDetailsDataNode mddNode = (ModelDetailsDataNode) node;      
                    EditModelDetailsAutoDialog modelDetailsDialog = new EditModelDetailsAutoDialog();
                    // Model-details nodes use the auto dialog, which takes only the context and
                    // the node.
                    modelDetailsDialog.invoke(getContext(), mddNode);
                
                }
            }
            else if (inspectableObject instanceof WorkflowExistingModelNodeInspectorElement) 
            {
                node = ((WorkflowExistingModelNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof ModelNode )
                 {
                    ModelNode mddNode = (ModelNode) node;      
                    EditModelNodeDialog modelDetailsDialog = new EditModelNodeDialog();
                    // The model, join, apply and test dialogs take a third argument, which this
                    // path passes as null in each case.
                    modelDetailsDialog.invoke(getContext(), mddNode, null);
                
                }
            }
            else if (inspectableObject instanceof WorkflowJoinNodeInspectorElement) 
            {
                node = ((WorkflowJoinNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof JoinNode )
                 {
                    JoinNode mddNode = (JoinNode) node;      
                    JoinEditorDialog modelDetailsDialog = new JoinEditorDialog();
                    modelDetailsDialog.invoke(getContext(), mddNode, null);
                
                }
            }
            else if (inspectableObject instanceof WorkflowApplyNodeInspectorElement) 
            {
                node = ((WorkflowApplyNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof ApplyNode )
                 {
                    ApplyNode mddNode = (ApplyNode) node;      
                    ApplyEditorDialog modelDetailsDialog = new ApplyEditorDialog();
                    modelDetailsDialog.invoke(getContext(), mddNode, null);
                
                }
            }
            else if (inspectableObject instanceof WorkflowTestNodeInspectorElement) 
            {
                node = ((WorkflowTestNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof TestNode )
                 {
                    TestNode mddNode = (TestNode) node;      
                    TestModelDialog modelDetailsDialog = new TestModelDialog();
                    modelDetailsDialog.invoke(getContext(), mddNode, null);
                
                }
            }
            else if (inspectableObject instanceof WorkflowColumnFilterNodeInspectorElement) 
            {
                node = ((WorkflowColumnFilterNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof ColumnFilterNode )
                 {
                    ColumnFilterNode cfNode = (ColumnFilterNode) node;      
                    OutputColumnDialog outputColumnDialog = new OutputColumnDialog();
                    // The null is cast to OutputColumnPanel so that the call binds to the invoke
                    // overload taking a panel; no panel is supplied from the inspector.
                    outputColumnDialog.invoke(getContext(), cfNode, (OutputColumnPanel) null);
                
                }
            }
            else if (inspectableObject instanceof WorkflowRowFilterNodeInspectorElement) 
            {
                node = ((WorkflowRowFilterNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof RowFilterNode )
                 {
                    RowFilterNode rfNode = (RowFilterNode) node;      
                    RowFilterEditorDialog rowfilterDialog = new RowFilterEditorDialog();
                    // Row filter and sample nodes pass only the context and the node to their
                    // dialogs.
                    rowfilterDialog.invoke(getContext(), rfNode);
                
                }
            }
            else if (inspectableObject instanceof WorkflowSampleNodeInspectorElement) 
            {
                node = ((WorkflowSampleNodeInspectorElement)inspectableObject).getNode();
                if( node != null && node instanceof SampleNode )
                 {
                    SampleNode sNode = (SampleNode) node;      
                    SettingsDialog settingsDialog = new SettingsDialog();
                    settingsDialog.invoke(getContext(), sNode);
                
                }
            }
            else if(inspectableObject instanceof WorkflowTextNodeInspectorElement)
            {
               node = ((WorkflowTextNodeInspectorElement)inspectableObject).getNode();
               // This element's node is accepted only as a BuildTextNodeRef; any other node type
               // leaves the text dialog closed.
               if( node != null && node instanceof BuildTextNodeRef )
                {
                    BuildTextNodeRef tNode = (BuildTextNodeRef) node;      
                    TextDialog textDialog = new TextDialog();
                    textDialog.invoke(getContext(), tNode);             
                }
            }
            else if(inspectableObject instanceof WorkflowBuildTextNodeInspectorElement)
            {
               node = ((WorkflowBuildTextNodeInspectorElement)inspectableObject).getNode();
               // Build-text and apply-text nodes each open their own text dialog on the node
               // itself.
               if( node != null && node instanceof BuildTextNode )
                {
                    BuildTextNode tNode = (BuildTextNode) node;      
                    BuildTextDialog textDialog = new BuildTextDialog();
                    textDialog.invoke(getContext(), tNode);             
                }
            }
            else if(inspectableObject instanceof WorkflowApplyTextNodeInspectorElement)
            {
               node = ((WorkflowApplyTextNodeInspectorElement)inspectableObject).getNode();
               if( node != null && node instanceof ApplyTextNode )
                {
                    ApplyTextNode tNode = (ApplyTextNode) node;      
                    ApplyTextDialog textDialog = new ApplyTextDialog();
                    textDialog.invoke(getContext(), tNode);             
                }
            }
            else if(inspectableObject instanceof WorkflowTransformNodeInspectorElement)
            {
               node = ((WorkflowTransformNodeInspectorElement)inspectableObject).getNode();
               if( node != null && node instanceof TransformationNode )
                {
                    TransformationNode tNode = (TransformationNode) node;      
                    TransformSettingsEditorDialog textDialog = new TransformSettingsEditorDialog();
                    // Transformation nodes open the transform settings editor, even though the
                    // local variable is named textDialog.
                    textDialog.invoke(getContext(), tNode);             
                }
            }
            else if(inspectableObject instanceof WorkflowDataProfileNodeInspectorElement)
            {
               node = ((WorkflowDataProfileNodeInspectorElement)inspectableObject).getNode();
               if( node != null && node instanceof DataProfileNode )
                {
                    DataProfileNode dpNode = (DataProfileNode) node;      
                    DataProfileAttributesDialog profileDialog = new DataProfileAttributesDialog();
                    // As with create-table nodes, the profile dialog gets the parent node as its
                    // data input, and the same cast rules apply to it.
                    AbstractNode dataNode = dpNode.findParentNode();
                    profileDialog.invoke(getContext(), dpNode, (AbstractDataNode)dataNode);             
                }
            }
            else if(inspectableObject instanceof WorkflowAggregationNodeInspectorElement)
            {
               node = ((WorkflowAggregationNodeInspectorElement)inspectableObject).getNode();
               if( node != null && node instanceof AggregationNode )
                {
                    AggregationNode aggNode = (AggregationNode) node;
                    AggregationNodeAttributesDialog aggregationDialog = new AggregationNodeAttributesDialog();
                    // Aggregation is the last case. Any other element class falls through and
                    // nothing opens.
                    aggregationDialog.invoke(getContext(),aggNode); 
                               
                }
            }

           
        }
    }

}
