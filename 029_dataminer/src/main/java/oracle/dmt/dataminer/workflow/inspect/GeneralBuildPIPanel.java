package oracle.dmt.dataminer.workflow.inspect;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.icons.OracleIcons;

/**
 * General Build PI Panel
 */
public abstract class GeneralBuildPIPanel extends JPanel
{
  /**
   * Created only in initUI, so it stays null when initUI is given a model that is not a
   * WorkflowNodePropertyProxyModel.
   */
  protected JButton _duplicateBtn;
  /**
   * Set only by initUI; every helper that calls getContext or getTargetNode with it relies on
   * initUI having run first.
   */
  protected WorkflowNodePropertyProxyModel _model;
  protected GenericTable _jModelsTable = new GenericTable();

  /**
   * Default constructor
   */
  public GeneralBuildPIPanel()
  {
    super();
  }

  /**
   * Creates the panel; the model is not used here.
   *
   * @param model the model
   */
  public GeneralBuildPIPanel(PropertyModel model)
  {
  }

  /**
   * Creates a new <code>JPanel</code> with the specified layout manager
   * and buffering strategy.
   *
   * @param layout the partially implemented <code>LayoutManager</code>
   *               used to lay out the components
   * @param isDoubleBuffered a boolean, true for double-buffering, which
   *        uses additional memory space to achieve fast, flicker-free
   *        updates
   */
  public GeneralBuildPIPanel(LayoutManager layout, boolean isDoubleBuffered)
  {
    super(layout, isDoubleBuffered);
  }

  /**
   * Creates a new <code>JPanel</code> with the specified layout manager.
   * By default, <code>JPanels</code> are double-buffered.
   *
   * @param layout the partially implemented <code>LayoutManager</code>
   *               used to lay out the components
   */
  public GeneralBuildPIPanel(LayoutManager layout)
  {
    super(layout);
  }

  /**
   * Creates a new <code>JPanel</code> with FlowLayout
   * and the specified buffering strategy.
   *
   * @param isDoubleBuffered a boolean, true for double-buffering, which
   *        uses additional memory space to achieve fast, flicker-free
   *        updates
   */
  public GeneralBuildPIPanel(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
  }

  /**
   * Return the context for the given property model
   *
   * @return Context
   */
  public abstract Context getContext(PropertyModel model);

  protected abstract ModelType getModelType(int i);
  protected abstract void setValue(List<ModelType> models, String add, String remove);

  /**
   * Does nothing for any other model type, leaving the button and _model unset. The button starts
   * disabled; subclasses are expected to enable it when rows are selected.
   */
  public void initUI(PropertyModel model)
  {
    if (!(model instanceof WorkflowNodePropertyProxyModel))
    {
      return;
    }

    _model = (WorkflowNodePropertyProxyModel)model;
    _duplicateBtn = new JButton(OracleIcons.getIcon("duplicate.png"));
    _duplicateBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_DUPLICATE"));
    _duplicateBtn.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // The context is fetched on each click, not at setup, so the current selection is used.
          Context context = getContext(_model);
          // Assumes the first selected element wraps a build node; a different node type or an
          // empty selection throws and is caught below.
          BuildNodeType nodeData = (BuildNodeType) ((WorkflowNodeInspectorElement) context.getSelection()[0].getData()).getNode().getData();
          WorkflowModel workflowModel = WorkflowUtils.getWorkflowModel((WorkflowNode) context.getNode());

          int[] rows = _jModelsTable.getSelectedRows();

          List<ModelType> modelsToDisplay = new ArrayList<ModelType>();

          // Each selected row is deep-copied and marked for output, so duplicating two rows yields
          // two new models and leaves the originals untouched.
          for (int i = 0; i < rows.length; i++)
          {
            ModelType clone = (ModelType) MetaDataHelper.copyMetadataObject(getModelType(rows[i]));
            clone.setUseForOutput(true);
            modelsToDisplay.add(clone);
          }

          // Refactoring runs against the collection with the copies added and the existing
          // collection, so the copies can be given names that do not clash before they are
          // applied.
          AbstractBuildNode.applyRefactoredModels(WorkflowUtils.refactorModels(context, MetaDataHelper.getModelsCollection(nodeData, modelsToDisplay, context), MetaDataHelper.getModelsCollection(nodeData), workflowModel, false), modelsToDisplay);
          //update Pi
          setValue(modelsToDisplay, "modelAdded", "modelRemoved");
        } catch (Exception exception)
        {
          // Any failure only prints the stack trace; the workflow and inspector are left as far as
          // they got.
          exception.printStackTrace();
        }
      }
    });
    _duplicateBtn.setEnabled(false);
  }

  /**
   * Rename model
   *
   * @param tableData List of models
   * @param aValue New name
   * @param rowIndex Model row
   * @param columnIndex Column index
   */
  protected void renameModel(Vector<ModelType> tableData, Object aValue, int rowIndex, int columnIndex)
  {

    // One undoable transaction covers the name change, the reference refactoring and the child
    // validation, so a single undo reverts all three.
    CommandProcessor.getInstance().beginTrans(PropertyLrb.get("PI_MODEL_RENAME_TXN"));//$NON-NLS-1$
    try
    {
      ModelType modelType = tableData.get(rowIndex);
      String originalModelName = modelType.getName();
      // The cell editor is assumed to supply a String; any other type fails the cast and the
      // transaction is aborted.
      String newModelName = (String) aValue;
      //updating for get real result
      setNameValue(modelType, newModelName);

      updateCell(rowIndex, columnIndex);

      AbstractBuildNode abn = getTargetNode(_model);

      //apply to build node
      Context context = getContext(_model);

      // A model with no reference on the build node leaves the map empty, so refactoring gets
      // nothing to rename.
      RefModelType modelRef = MetaDataHelper.getModelRefFromId((BuildNodeType) abn.getData(), modelType.getId(), context);

      Map<String, RefModelType> mapModels = new HashMap<String, RefModelType>();
      if (modelRef != null)
      {
        // reference gets the new name and is keyed by the old one for refactoring
        modelRef.setName(newModelName);
        mapModels.put(originalModelName, modelRef);
      }

      abn.refactorChildModelReferences(mapModels);

      //renamed models output model names may need to be updated
      List<AbstractNode> children = abn.findAllChildNodes();
      // Child nodes may derive output names from model names, so each is validated again after the
      // rename.
      for (AbstractNode child : children)
      {
        child.validate(true);
      }

    } catch (Exception e)
    {
      // endTrans in the finally block still runs after the abort.
      CommandProcessor.getInstance().abortTrans();
      e.printStackTrace();
    } finally
    {
      CommandProcessor.getInstance().endTrans();
    }
  }

  public abstract AbstractBuildNode getTargetNode(PropertyModel model);

  public abstract void updateCell(int rowIndex, int columnIndex);

  protected abstract int getModelNameIdFromPropertyModel();

  protected abstract int getModelsRerunIdFromPropertyModel();
  protected abstract int getTestsRerunIdFromPropertyModel();

  /**
   * Returns the workflow model of the current context
   *
   * @return WorkflowModel, or null on failure
   */
  protected WorkflowModel getWorkflowModel()
  {
    WorkflowModel workflowModel = null;
    try
    {
      WorkflowNode workflowNode = (WorkflowNode) getContext(_model).getNode();
      workflowModel = WorkflowUtils.getWorkflowModel(workflowNode);

    } catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return workflowModel;
  }

  protected Collection<String> getInMemoryModelNames(AbstractBuildNode node)
  {
    return WorkflowUtils.getInMemoryModelNames(getWorkflowModel(), (BuildNodeType) node.getData());
  }

  /**
   * Set name value
   *
   * @param modelType Model
   * @param aValue Name value
   */
  private void setNameValue(ModelType modelType, String aValue)
  {
    // Without a target node the rename is skipped silently and no property is sent.
    AbstractBuildNode abn = getTargetNode(_model);

    if (abn == null)
    {
      return;
    }

    // A null name is ignored; an empty string is still applied.
    if (aValue != null)
    {
      Map<String, String> names = new HashMap<String, String>();
      names.put(modelType.getId(), aValue);

      List<Property> properties = new ArrayList<Property>();
      // Keyed by model id, so a rename still follows the model when its name changes.
      Property property = new Property(String.valueOf(getModelNameIdFromPropertyModel()), null, new ComplexProperty("modelName", names), null, null);
      properties.add(property); //$NON-NLS-1$
      List<ModelType> models = new ArrayList<ModelType>();
      models.add(modelType);
      // A renamed model is marked READY so it is built again under the new name.
      properties.addAll(prepareStatusReady(models));

      _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_NAME"), abn, properties);//$NON-NLS-1$

      //redraw diagram
      updateWorkFlowInternal();

    }
  }

  /*
    Creates properties to prepare the models to rerun
  */
  private List<Property> prepareStatusReady(List<ModelType> models)
  {
    // Iterating before the null check below means a null list throws here.
    Map<String, ModelStatusType> modelStatuses = new HashMap<String, ModelStatusType>();
    for (ModelType modelType : models)
      modelStatuses.put(modelType.getId(), ModelStatusType.READY);

    List<Property> properties = new ArrayList<Property>();

    if (models != null && !models.isEmpty())
    {
      Property statusProperty = new Property(String.valueOf(getModelsRerunIdFromPropertyModel()), null, new ComplexProperty("modelsRerun", modelStatuses), null, null);
      properties.add(statusProperty);

      // A test-rerun id of -1 means the node has no test settings, so only the model statuses are
      // reset.
      if ((-1) != getTestsRerunIdFromPropertyModel())
      {
         properties.add(new Property(String.valueOf(getTestsRerunIdFromPropertyModel()), null, new ComplexProperty("testsRerun", modelStatuses), null, null));
      }
    }
    return properties;
  }

  /**
   * Update workflow node internal data
   */
  protected void updateWorkFlowInternal()
  {
    // Only acts when the active editor is a workflow editor; otherwise the diagram is not
    // refreshed.
    Editor currentEditor = EditorManager.getEditorManager().getCurrentEditor();
    if (currentEditor instanceof WorkflowEditor)
    {
      WorkflowEditor workflowEditor = (WorkflowEditor) currentEditor;
      WorkflowNode workflowNode = workflowEditor.getWorkflowNode();
      // update current workflow
      try
      {
        Node selectNode = workflowEditor.getSelectedDiagramNode();
        if (selectNode != null)
        {
          // Selecting the same node again makes the editor redraw it with the changed data.
          workflowEditor.setSelected(workflowNode.getEngine(), selectNode);
        }
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

}
