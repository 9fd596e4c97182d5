/*
 * Turns a clicked graphic in a data-mining workflow diagram into the elements shown in the IDE
 * property inspector. The selection framework hands a graphic to getGraphicInspectorSelection.
 * That method finds the SDM engine behind the graphic and rejects multi-selections. It then maps a
 * node graphic's model object to a node-specific inspector element, or the diagram background to a
 * workflow-document inspector element. Along the way it updates the editor toolbar through the
 * diagram's toolbar plugin, telling it whether a node is selected and whether the workflow in the
 * current editor is running or queued.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvGraphic;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;

import java.util.Enumeration;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.manager.CoreGrapher;
import oracle.diagram.framework.selection.AbstractDiagramIdeSelectionPlugin;
import oracle.diagram.framework.toolbar.ToolbarPlugin;
import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.workflow.inspect.WorkflowApplyNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowDataSourceNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowDocumentInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowExistingModelNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowJoinNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowModelBuildNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowModelDetailsNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowTestNodeInspectorElement;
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
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.model.AnomalyDetectionBuildNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.model.ApplyTextNode;
import oracle.dmt.dataminer.workflow.model.AssociationBuildNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClusteringBuildNode;
import oracle.dmt.dataminer.workflow.model.ColumnFilterNode;
import oracle.dmt.dataminer.workflow.model.CreateTableNode;
import oracle.dmt.dataminer.workflow.model.DataMinerlLinkGraphic;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.model.DataSourceNode;
import oracle.dmt.dataminer.workflow.model.FeatureExtractionBuildNode;
import oracle.dmt.dataminer.workflow.model.FilterDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.ModelNode;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.model.RowFilterNode;
import oracle.dmt.dataminer.workflow.model.SampleNode;
import oracle.dmt.dataminer.workflow.model.TestNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;

/**
 * Selection plugin whose only shown output is for the inspector; the plain selection path returns
 * nothing.
 */
public class WorkflowSelectionPlugin extends 
                     AbstractDiagramIdeSelectionPlugin
{
    
    /**
     * IDE context handed in at construction, kept alongside the diagram context that the
     * superclass receives.
     */
    private Context context;
    
    public WorkflowSelectionPlugin(DiagramContext dc, Context c)
    {
        super(dc);
        this.context = c;
    }

    /**
     * Returns an empty array for every graphic, so this plugin adds nothing to the ordinary
     * selection whatever g is.
     */
    protected Element[] getGraphicSelection(IlvGraphic g)
    {
        return new Element[0];
    }


    /**
     * Returns a one-element array when g is a node with a recognised model object or the diagram
     * background. Every other case ends with an empty array: no engine, several objects selected,
     * no model object, or an unmatched node type. The toolbar is updated on the multi-selection,
     * node and background paths.
     */
    protected Element[] getGraphicInspectorSelection(IlvGraphic g)
    {
        IlvSDMModel m = null;
        WorkflowModel fm = null;
        WorkflowProcess wp = null;
        boolean isRunningOrQueued = false;
        
        // Composite graphics and link graphics carry their engine directly, while the grapher
        // needs its own lookup. The Object casts let these instanceof tests compile against types
        // the compiler sees as unrelated to IlvGraphic.
        IlvSDMEngine mdiEngine = null; 
        if (g instanceof IlvCompositeGraphic || 
            (Object)g instanceof DataMinerlLinkGraphic)
          mdiEngine = IlvSDMEngine.getSDMEngine(g);
        else if ((Object)g instanceof CoreGrapher)
          mdiEngine = IlvSDMEngine.getSDMEngine((CoreGrapher)(Object)g); 
        
        if (mdiEngine != null)
        {
            // Assumes the diagram's toolbar plugin is the OdmrToolbarPlugin subclass; any other
            // plugin type throws ClassCastException here. The plugin is dereferenced on every path
            // below, so it must not be null.
            WorkflowEditor.OdmrToolbarPlugin editorToolbarPlugin = 
          (WorkflowEditor.OdmrToolbarPlugin)getDiagramContext().getPlugin(ToolbarPlugin.class);
            
            // Checked before any model lookup, so a multi-selection clears both toolbar flags and
            // the inspector shows nothing.
            if (hasMultipleSelection(mdiEngine))
            {
                // Multiple selection is not supported, disable the editor toolbar
                editorToolbarPlugin.updateEditorToolbar(false, false);
                return new Element[0];
            }
            // The engine's model is an undo-filter wrapper. getFilteredModel unwraps it to the
            // WorkflowModel, which is needed only for the document object in the background case.
            // The wrapper m is what the inspector elements receive.
            m =  mdiEngine.getModel();
            fm = (WorkflowModel)WorkflowUtils.getFilteredModel((SDMUndoFilter)m);
            
            // Check to see if the workflow is running or queued
            Editor ed = EditorManager.getEditorManager().getCurrentEditor();
            // If the active editor is not a WorkflowEditor, isRunningOrQueued stays false and the
            // toolbar is told the workflow is idle.
            if (ed instanceof WorkflowEditor)
              isRunningOrQueued = ((WorkflowEditor)ed).isRunningOrQueued();
            
            // A link graphic that is neither a composite nor the grapher matches neither branch
            // and falls through to the empty result.
            if (g instanceof IlvCompositeGraphic)
            {
                // Maps the graphic back to its model object; a null here skips the toolbar update
                // and yields an empty array.
                Object fmdoObj = mdiEngine.getObject(g);
                if (fmdoObj != null)
                {
                    // Runs before the type dispatch, so the toolbar shows a node as selected even
                    // when none of the types below matches.
                    editorToolbarPlugin.updateEditorToolbar(true, isRunningOrQueued); 
                    // The tests run top to bottom and the first match wins. A new node class that
                    // extends one already listed must be tested before its parent, or it gets the
                    // parent's inspector. Each element receives the diagram context, the wrapped
                    // model m and the raw model object.
                    if (fmdoObj instanceof DataSourceNode)
                      return new Element[] {  new WorkflowDataSourceNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof DataProfileNode)
                      return new Element[] {  new WorkflowDataProfileNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof ClassificationBuildNode)
                      return new Element[] {  new WorkflowModelBuildNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof ModelNode)
                      return new Element[] { new WorkflowExistingModelNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof ApplyNode)
                      return new Element[] { new WorkflowApplyNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof ModelDetailsDataNode)
                      return new Element[] { new WorkflowModelDetailsNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof RegressionBuildNode)
                      return new Element[] { new WorkflowRegressionBuildNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof ClusteringBuildNode)
                      return new Element[] { new WorkflowClusteringBuildNodeInspectorElement(
                              getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof AssociationBuildNode)
                      return new Element[] { new WorkflowAssociationBuildNodeInspectorElement(
                              getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof AnomalyDetectionBuildNode)
                      return new Element[] { new WorkflowAnomalyBuildNodeInspectorElement(
                              getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof FeatureExtractionBuildNode)
                      return new Element[] { new WorkflowFeatureExtractionBuildNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof CreateTableNode)
                        return new Element[] {  new WorkflowCreateTableNodeInspectorElement(
                            getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof UpdateTableNode)
                        return new Element[] {  new WorkflowUpdateTableNodeInspectorElement(
                            getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof JoinNode)
                        return new Element[] {  new WorkflowJoinNodeInspectorElement(
                            getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof TestNode)
                        return new Element[] {  new WorkflowTestNodeInspectorElement(
                            getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof AggregationNode)
                        return new Element[] {  new WorkflowAggregationNodeInspectorElement(
                            getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof ColumnFilterNode)
                      return new Element[] {  new WorkflowColumnFilterNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof FilterDetailsDataNode)
                      return new Element[] {  new WorkflowFilterDetailsDataNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof SampleNode)
                      return new Element[] {  new WorkflowSampleNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof TransformationNode)
                      return new Element[] {  new WorkflowTransformNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof RowFilterNode)
                      return new Element[] {  new WorkflowRowFilterNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj) };
                    else if (fmdoObj instanceof BuildTextNode)
                      return new Element[] {  new WorkflowBuildTextNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj)};
                    else if (fmdoObj instanceof ApplyTextNode)
                      return new Element[] {  new WorkflowApplyTextNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj)};
                    else if (fmdoObj instanceof BuildTextNodeRef)
                      return new Element[] {  new WorkflowTextNodeInspectorElement(
                          getDiagramContext(), m, fmdoObj)};
                }
            }
            // The diagram background itself: inspect the workflow document
            else if ((Object)g instanceof CoreGrapher)
            {
                // Background selection: the first flag says no node is selected, while the
                // running-or-queued state is still passed on.
                editorToolbarPlugin.updateEditorToolbar(false, isRunningOrQueued);
                if (mdiEngine != null)
                {
                    // The filtered model's document object is cast to WorkflowProcess and shown
                    // through the document inspector. As with nodes, the wrapped model m is passed
                    // rather than fm.
                    wp = (WorkflowProcess)fm.getDocumentObject();
                    return new Element[] { new WorkflowDocumentInspectorElement(
                      getDiagramContext(), m, wp) };
                }
            }
        }
        // Reached when no engine was found, the model object was null, no node type matched, or g
        // was neither a composite nor the grapher.
        return new Element[0];
    }
    
    /**
     * Counts the selected objects only as far as needed. Zero or one gives false, and the loop
     * stops at the second element. For a selection A, B, C the count is 1 after A and 2 after B,
     * so it returns true without visiting C.
     */
    private boolean hasMultipleSelection(IlvSDMEngine mdiEngine)
    {
        int count = 0;
        for (Enumeration e = mdiEngine.getSelectedObjects(); e.hasMoreElements();)
        {
            e.nextElement();
            // The pre-increment means the comparison sees the count including the element just
            // taken.
            if (++count > 1)
            {
                return true;
            }
        }
        return false;
    }

}
