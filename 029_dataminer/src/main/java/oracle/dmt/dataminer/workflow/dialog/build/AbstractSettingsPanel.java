package oracle.dmt.dataminer.workflow.dialog.build;

import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;

/**
 * Base class for one tab of the advanced settings panel; edit records and selection queries go
 * through the enclosing AdvancedSettingsPanel.
 */
public abstract class AbstractSettingsPanel
  extends JPanel
{
  private AdvancedSettingsPanel parent;
  private Context context;
  private AbstractBuildNode workflowNode;
  private BuildNodeType metadataCopy;
  
  // Model edit records, keyed by model
  protected HashMap<String, ModelEditRecord> modelEdits;
  
  public AbstractSettingsPanel(
    AdvancedSettingsPanel parent,
    Context context,
    AbstractBuildNode workflowNode,
    BuildNodeType metadataCopy, 
    HashMap<String, ModelEditRecord> modelEdits)
  {
    super();
    
    this.parent = parent;
    this.context = context;
    this.workflowNode = workflowNode;
    this.metadataCopy = metadataCopy;
    this.modelEdits = modelEdits;
  }
  
  /**
   * Sub-class should override this method to handle model selection-change event
   */
  protected boolean handleModelSelectionChanged(ListSelectionModel model)
  {
    // Do whatever needs to be done by the super class when the selection
    // changes.
    
    if(model.isSelectionEmpty())
    {
      // An empty selection always loads the empty-selection UI first.
      loadEmptySelectionUI();
    }
    
    return true;
  }

  /**
   * Sub-class should override this method to check whether model selection-change can be handled by this setting panel
   */
  protected boolean canHandleModelSelectionChange(ListSelectionModel model) {
    // Do whatever needs to be done by the super class to check whether we can handle
    // the selection change
    
    return true;
  }
  
  /**
   * Sub-class should override this method to check if the tab is ready to advance
   */
  public boolean canProceed(ListSelectionModel model)
  {
    return true;
  }
  
  /**
   * If there was an edit record for the model, returns it, otherwise null
   * @param model Model to look for an edit record for
   * @return the edit record for the model, otherwise null
   */
  protected ModelType findEditedModel(ModelType model)
  {
    return getEnclosingPanel().findEditedModel(model);  
  }
  
  /**
   * Adds an edited model record to the list
   * @param model Model that was edited
   * @param editType Kind of edit, e.g. ModelEditRecord.CHANGE
   * @return The model edit record that was added
   */
  protected ModelEditRecord addEditedModelRecord(ModelType model, int editType)
  {
    return getEnclosingPanel().addEditedModelRecord(model, editType);
  }
  
  /**
   * Gets the list of "Model" components for those models that are currently
   * selected in the "Models" table
   * @return A list of ModelType instances
   */
  protected List<ModelType> getSelectedModels()
  {
    return getEnclosingPanel().getSelectedModels();
  }
  
  /**
   * Gets the row indexes in the Model for the currently selected
   * models
   * @return The row indexes in the Model
   */
  protected int[] getSelectedModelRowsInModel()
  {
    return parent.getModelsTable().getSelectedRowsInModel();
  }
  
  /**
   * Gets the underlying "Model" component for the models displayed in the
   * table
   * @return The underlying "Model" component (list) for the models displayed 
   * in the Models table
   */
  protected List<ModelType> getModelsDataList()
  {
    // Assumes the models table uses AdvancedSettingsPanel.ModelsTableModel; any other model throws
    // ClassCastException.
    return ((AdvancedSettingsPanel.ModelsTableModel)parent.getModelsTable().getModel()).getDataList();
  }
  
  /**
   * Sub-class should implement this method to load "Empty Selection" UI if necessary
   * This method is called by handleModelSelectionChanged(ListSelectionModel) when the selection is empty
   */
  protected abstract void loadEmptySelectionUI();
  
  /**
   * Sub-class should implement this method to handle model metadata-change event
   */
  protected abstract void handleModelMetadataChanged();
  
  public AdvancedSettingsPanel getEnclosingPanel()
  {
    return parent;
  }
  
  public AbstractBuildNode getWorkflowNode()
  {
    return workflowNode;
  }
  
  public Context getContext()
  {
    return context;
  }
  
  public BuildNodeType getMetadataCopy()
  {
    return metadataCopy;
  }
}
