package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.ListSelectionModel;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.build.algorithm.AbstractAlgorithmSettingsPanel;
import oracle.dmt.dataminer.workflow.dialog.build.algorithm.MainAlgorithmSettingsPanel;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AnomalyDetectionBuildNode;
import oracle.dmt.dataminer.workflow.model.AssociationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClusteringBuildNode;
import oracle.dmt.dataminer.workflow.model.FeatureExtractionBuildNode;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

/**
 * The Algorithm tab; it hosts a MainAlgorithmSettingsPanel and checks and applies its input on tab
 * and selection changes.
 */
public class AlgorithmSettingsPanel 
  extends AbstractSettingsPanel
{
  protected AbstractAlgorithmSettingsPanel host;

  public AlgorithmSettingsPanel(
    AdvancedSettingsPanel parent,
    Context context,
    AbstractBuildNode workflowNode,
    BuildNodeType metadataCopy,
    HashMap<String, ModelEditRecord> modelEdits)
  {
    super(parent, context, workflowNode, metadataCopy, modelEdits);
    
    initRes();
    initUI();
  }
  
  public void initRes()
  {
    // The map is empty, so this tab registers no component text.
    HashMap<String, String[]>  componentText = new HashMap<String, String[]>();
 
    UIResourceHelper.setComponentText(componentText);
  }
  
  protected void initIconResources()
  {
  }
  
  public void initUI()
  {
    host = new MainAlgorithmSettingsPanel(this.getEnclosingPanel());
    
    setLayout(new BorderLayout());
    this.add(host);
  }
  
  /**
   * Always returns false.
   */
  public boolean doWork()
  {
    return false;
  }
  
  /**
   * Check validation for the alogrithm UI here, if valid, 
   * set the uncommitted properties to the model
   */
  @Override
  public boolean canProceed(ListSelectionModel model)
  {
    boolean canProceed = false;
    // Input must be processed before isValidState is read, or the check sees stale values.
    host.processInput();
    canProceed  = host.isValidState();
    if (canProceed) {
        // Adds a CHANGE record only when apply reports a change and no record exists yet, so no
        // model gets two records.
        if (host.apply() &&
            host.getParentPanel().findEditedModel(host.getModelType()) == null) {
            addEditedModelRecord(host.getModelType(), ModelEditRecord.CHANGE);
        }
    }
    return canProceed;
  }
  
  @Override
  protected boolean canHandleModelSelectionChange(ListSelectionModel model) {
    
    // validate algorithm changes from the tab before the selection changes
    boolean result = false;
    // An empty selection always counts as not valid, so it is refused here.
    if(!model.isSelectionEmpty()) {
        host.processInput();
        result = host.isValidState();
    }
    return result;
  }        

  /**
   * Handle model selection changes.  The child class needs to
   * commit any changes in the UI that haven't been committed, and
   * load the new model, if appropriate
   */
  @Override
  protected boolean handleModelSelectionChanged(ListSelectionModel model)
  {
    boolean result = false;
    // The base class also loads the empty-selection UI.
    if (!super.handleModelSelectionChanged(model))
    {
      return result;
    }
    
    // If there has been a model selected, add the new model to the 
    // algorithm panel
    if(!model.isSelectionEmpty() &&
      model.getMinSelectionIndex() == model.getMaxSelectionIndex())
    {
      // Exactly one row is selected here, so the first selected model row is the one to load.
      int[] currentSel  = getSelectedModelRowsInModel();
      ModelType mtype =  getModelsDataList().get(currentSel[0]);    
      
      // load algorithm settings, using the build data node
      AbstractBuildNode  buildNode = getWorkflowNode();
      try 
      {
        // check type of build nodes for which Algorithm tab is enabled (supported families)
        if ((buildNode instanceof ClassificationBuildNode) ||
                (buildNode instanceof RegressionBuildNode) ||
                (buildNode instanceof ClusteringBuildNode) ||
                (buildNode instanceof AnomalyDetectionBuildNode) ||
                (buildNode instanceof AssociationBuildNode) ||
                (buildNode instanceof FeatureExtractionBuildNode)) 
        {
          // The context node must be a WorkflowNode, or this cast throws and the catch shows the
          // under-construction view.
          AbstractDataNode dataNode = buildNode.findBuildDataNode(WorkflowUtils.getWorkflowModel((WorkflowNode)getContext().getNode()));
          
          // apply uncommitted properties to the previous model
          // Invalid input leaves result false and the new model is not loaded.
          if (canProceed(model)) {
              ModelType existingMtype = host.getParentPanel().findEditedModel(mtype);
              if (existingMtype != null) {
                  // Loads the edited copy rather than the table entry, so edits made earlier
                  // are kept.
                  mtype = existingMtype;
              }

              // now load the new model
              host.loadAlgorithm(getContext(), mtype, getMetadataCopy(), dataNode);   
              result = true;
          }
        }
      }
      catch(Exception ex) 
      {
        // Any failure, including the cast above, shows the under-construction view instead of the
        // algorithm.
        host.loadUnderConstruction();
        ex.printStackTrace();
      }
    }
    else if (!model.isSelectionEmpty() &&
             model.getMinSelectionIndex() != 
             model.getMaxSelectionIndex())
    {
      // More than one selected row shows the multiple-selection view, and result stays false.
      host.loadMultipleSelection();
    }
    return result;
  }
  
  @Override
  protected void handleModelMetadataChanged()
  {
    // do nothing
  }

  @Override
  protected void loadEmptySelectionUI()
  {
    // Do nothing here
  }
}
