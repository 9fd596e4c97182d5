/*
 * Shows performance settings for a build node's models and ties them to the model list of the
 * enclosing settings dialog. The panel holds one MainPerformanceSettingsPanel that fills it.
 * canProceed has the host read and check its input, commits that input, and records the edited
 * model only if no edited copy of it exists yet. When a single model row is selected, pending
 * edits are committed first and the host then loads that model's settings, preferring an already
 * edited copy; a multi-row selection shows the host's multiple-selection view instead.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.build.algorithm.AbstractAlgorithmSettingsPanel;
import oracle.dmt.dataminer.workflow.dialog.build.algorithm.MainPerformanceSettingsPanel;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

public class PerformanceSettingsPanel
  extends AbstractSettingsPanel
{
  protected AbstractAlgorithmSettingsPanel host;

  public PerformanceSettingsPanel(AdvancedSettingsPanel parent, Context context, AbstractBuildNode buildNode, BuildNodeType buildNodeData, HashMap<String, ModelEditRecord> modelsEditRecord)
  {
    super(parent, context, buildNode, buildNodeData, modelsEditRecord);
    
    initRes();
    initUI();
  }

   

  public void initRes()
  {
    UIResourceHelper.setComponentText(new HashMap<String, JComponent>());
  }

  protected void initIconResources() {}

  public void initUI()
  {
    // BorderLayout's centre lets the host fill this panel.
    this.host = new MainPerformanceSettingsPanel(getEnclosingPanel());
    setLayout(new BorderLayout());
    add(this.host);
  }

  public boolean doWork()
  {
    return false;
  }

  public boolean canProceed(ListSelectionModel selectionModel)
  {
    boolean canProceed = true;

    // Input is processed before validation so the check sees what the user just entered.
    this.host.processInput();
    canProceed = this.host.isValidState();

    if (canProceed) {
      //commit any changes to the model from the algorithm panels
      if (this.host.apply()) {
        //keep track of model changes based on the model being worked on
        ModelType model = this.host.getParentPanel().findEditedModel(this.host.getModelType());
        // A record is added only when the parent has no edited copy of this model yet, so repeated
        // commits do not add duplicates.
        if (model == null) {
          addEditedModelRecord(this.host.getModelType(), ModelEditRecord.CHANGE);
        }
      }
    }
    return canProceed;
  }

  protected boolean canHandleModelSelectionChange(ListSelectionModel selectionModel)
  {
    boolean canHandle = false;
    // An empty selection always answers false.
    if (!selectionModel.isSelectionEmpty())
    {
      this.host.processInput();
      canHandle = this.host.isValidState();
    }
    return canHandle;
  }

  protected boolean handleModelSelectionChanged(ListSelectionModel selectionModel)
  {
    boolean handleComplete = false;
    if (!super.handleModelSelectionChanged(selectionModel)) {
      return handleComplete;
    }
    // A selection counts as a single row when its min and max indexes are equal.
    if ((!selectionModel.isSelectionEmpty()) && (selectionModel.getMinSelectionIndex() == selectionModel.getMaxSelectionIndex()))
    {
      int[] selRows = getSelectedModelRowsInModel();
      ModelType model = (ModelType)getModelsDataList().get(selRows[0]);
          
      AbstractBuildNode buildNode = getWorkflowNode();
      try {
        // Settings load only for classification and regression nodes; other node types fall
        // through and return false.
        if ((buildNode instanceof ClassificationBuildNode) || (buildNode instanceof RegressionBuildNode))
        {
          AbstractDataNode dataNode = buildNode.findBuildDataNode(WorkflowUtils.getWorkflowModel((WorkflowNode)getContext().getNode()));
          
          // Commits the current model's edits before switching; if they are invalid, nothing is
          // loaded and false is returned.
          if (this.canProceed(selectionModel))
          {

            ModelType editedModel = this.host.getParentPanel().findEditedModel(model);
            if (editedModel != null) {
              // The edited copy holds unsaved changes, so it is shown instead of the stored model.
              model = editedModel;
            }
            
            this.host.loadAlgorithm(getContext(), model, (BuildNodeType)buildNode.getData(), dataNode);

            handleComplete = true;
            return handleComplete;
          }
        }
      } catch (Exception e) {
        // Any failure while finding the data node or loading shows the host's under-construction
        // view.
        this.host.loadUnderConstruction();
        e.printStackTrace();
      }
    }
    else if ((!selectionModel.isSelectionEmpty()) && (selectionModel.getMinSelectionIndex() != selectionModel.getMaxSelectionIndex()))
    {
      this.host.loadMultipleSelection();
    }
    return handleComplete;
  }

  protected void handleModelMetadataChanged() {}

  protected void loadEmptySelectionUI() {}
}
