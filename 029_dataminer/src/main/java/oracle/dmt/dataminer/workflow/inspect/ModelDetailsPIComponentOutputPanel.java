/*
 * Shows and edits the output settings of a model details node: a combo box of output types and a
 * table of output columns with a status icon per column. The constructor lays out the widgets and
 * loads labels and icons. initUI then reads the node's ModelDetailsOutputType into the current
 * type, function, algorithm and column fields, which drive both the combo and the table. Choosing
 * a different output type replaces the columns with the defaults for that type and writes a new
 * output description back to the node inside one undoable transaction. updatePI reloads the same
 * fields and the table when the node changes outside the panel.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CustomPIPopupListener;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.server.model.MiningAlgorithmOptions;
import oracle.dmt.dataminer.server.model.MiningDetailsOutputType;
import oracle.dmt.dataminer.server.model.MiningFunctions;
import oracle.dmt.dataminer.server.model.ModelDetailsExtract;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.AttributeTableModel;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.ModelDetailsLrb;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.inspector.PropertyLabel;
import oracle.ide.model.Element;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;

/**
 * Holds the node being edited and the current output choices; the combo, table model and undo
 * write-back all read these fields, so loadData must run before initCombo or any table reload.
 */
public class ModelDetailsPIComponentOutputPanel extends PIComponentPanel
{
  private PropertyModel _model;
  private ModelDetailsDataNode _data;
  private ModelDetailType _modelDetailType;
  /**
   * Null means the node has no output description, which initCombo shows as the single UNDEFINED
   * entry.
   */
  private MiningDetailsOutputType _currentOutputType;
  private MiningFunctions _currentFunction;
  private MiningAlgorithmOptions _currentAlgorithm;
  /**
   * Column list shown in the table; replaced by loadData, or by initOutputColumns when the type
   * changes.
   */
  private List<OutputAttributeType> _currentOutputColumns;
  private AttributeTableModel _outputColumnsTableModel;
  private GenericTable _jOutputColumnsTable = new GenericTable();  
  private final String UNDEFINED = ModelDetailsLrb.get("UNDEFINED_SELECTION");

  private ModelDetailsOutputType _modelOutputType;


  /**
   * Static, so the icons are loaded once in initRes and shared by every panel instance.
   */
  private static Icon _invalid_icon;
  private static Icon _valid_icon;
  private ComponentWithTitlebar<JComponent> _jOutputComponentWithTitlebar1;
  private JComboBox _jOutputTypeCombo;
  private PropertyLabel _jOutputTypeLabel;

  public ModelDetailsPIComponentOutputPanel(PropertyModel model)
  {
    super(model);
    
    assert model != null : "PropertyModel for  node is null.";
    _data = this.getTargetNode(model);
    assert _data != null : "Model details node is null.";
    // The assertions only fire with assertions enabled; otherwise a target that is not a model
    // details node returns early and leaves the widgets unbuilt.
    if(_data==null)
      return;
    
    initComponents();
    initRes();
    initUI(model);
  }

  private void initComponents()
  {
    _jOutputComponentWithTitlebar1 = new ComponentWithTitlebar();
    _jOutputTypeCombo = new JComboBox<>();
    _jOutputTypeLabel = new PropertyLabel();

    _jOutputComponentWithTitlebar1.setMinimumSize(new Dimension(500, 500));

    // Placeholder entries; initCombo replaces this model with real options or UNDEFINED during
    // initUI.
    _jOutputTypeCombo.setModel(new DefaultComboBoxModel<String>(new String[] { "Full Tree", "Item 1", "Item 2", "Item 3", "Item 4" }));

    _jOutputTypeLabel.setText("Output:");
    _jOutputTypeLabel.setPreferredSize(new Dimension(45, 14));

    GroupLayout layout = new GroupLayout(this);

    setLayout(layout);

    // In these GroupLayout calls -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 lets the
    // titled table grow to fill the panel; the label and combo sit in one row above it.
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jOutputComponentWithTitlebar1, -1, 512, 32767).addGroup(layout.createSequentialGroup().addComponent(_jOutputTypeLabel, -2, 66, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jOutputTypeCombo, -2, 142, -2))).addContainerGap()));

    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jOutputTypeLabel, -2, -1, -2).addComponent(_jOutputTypeCombo, -2, -1, -2)).addGap(12, 12, 12).addComponent(_jOutputComponentWithTitlebar1, -1, 500, 32767).addContainerGap()));
  }


  /**
   * Binds the label to the combo for mnemonic and accessibility text, and loads the two status
   * icons only if no earlier instance has loaded them.
   */
  public void initRes()
  {
    ResourceUtils.resLabel(_jOutputTypeLabel, _jOutputTypeCombo, PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE"));
    _jOutputTypeCombo.getAccessibleContext().setAccessibleDescription(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE_ADA"));
    _jOutputTypeCombo.setToolTipText(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE_ADA"));
    
    if (_valid_icon == null) {
      _valid_icon = UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALID_ATTRIBUTE_ICON"));
    }
    
    if (_invalid_icon == null)
      _invalid_icon = UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get("PI_ATTRIBUTES_GROUP_INVALID_ATTRIBUTE_ICON"));
  }

  /**
   * Stores the property model for later writes, loads the node's output data, fills the combo,
   * then builds the column table model from the loaded columns; the combo listener is added only
   * here, so it is registered once per panel.
   */
  public void initUI(PropertyModel model)
  {
    _model = model;
    ModelDetailsDataNode targetNode = this.getTargetNode(model);
    if(targetNode==null)
      return;
    // Writability is read once here and applied to the table model; later updatePI calls do not
    // change it.
    boolean writable = isWritable();
    loadData((ModelDetailsDataNodeType)targetNode.getData());
    initCombo();
    _outputColumnsTableModel = new AttributeTableModel(getContext(_model), _currentOutputColumns, targetNode, "dummy", true, true);
    _outputColumnsTableModel.setWritable(writable);
    setupModelsTable(_outputColumnsTableModel);   
    _jOutputTypeCombo.addPopupMenuListener(new CustomPIPopupListener() 
    {
      @Override
      public void updatePropertyModel(Object newObject)
      {
        processOutputTypeComboAction();
      }
    });
    JScrollPane scroll = new JScrollPane(_jOutputColumnsTable);
    _jOutputComponentWithTitlebar1.setComponent(scroll);
    _jOutputComponentWithTitlebar1.setLabel(new JLabel(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_COLUMNS")));
  }

  /**
   * Acts only when the chosen type differs from the current one by reference: switching type
   * replaces the columns with that type's default list, reloads the table and writes the result to
   * the node, while reselecting the same type does nothing.
   */
  private void processOutputTypeComboAction()
  {
    MiningDetailsOutputType newOption = (MiningDetailsOutputType)_jOutputTypeCombo.getSelectedItem();
    if(_currentOutputType != newOption) {
      _currentOutputType = newOption;
      _jOutputTypeCombo.setSelectedItem(_currentOutputType);
      initOutputColumns();
      _outputColumnsTableModel.reload(_currentOutputColumns);

      updateOutputColumns(); 
    }
  }

  /**
   * Builds a fresh output description that keeps the node's algorithm, function, models and
   * auto-spec setting, and takes its attributes from the table and its type from the current type,
   * algorithm and function.
   */
  private void updateOutputColumns()
  {
    ModelDetailsDataNodeType data = (ModelDetailsDataNodeType)this.getTargetNode(_model).getData();
    // set output type
    ModelDetailsOutputType md = new ModelDetailsOutputType();
    Context ctx = getContext(_model);
    Element[] selection = ctx.getSelection();
    WorkflowNodeInspectorElement ni = (WorkflowNodeInspectorElement)selection[0].getData();    
    ModelDetailsOutputType outputType = data.getModelDetailsOutput();
    md.setAttributes(_outputColumnsTableModel.generateAttributes());
    md.setMiningAlgorithm(outputType.getMiningAlgorithm());
    md.setMiningFunction(outputType.getMiningFunction());
    md.setModels(outputType.getModels());
    md.setType(MiningDetailsOutputType.getMiningDetailType(_currentOutputType, _currentAlgorithm, _currentFunction));
    md.setAutoSpec(data.getModelDetailsOutput().getAutoSpec());
    
    // The write goes through a command transaction so the undo filter records it as one step named
    // for output type changes; endTrans runs in finally even when the update fails.
    CommandProcessor processor = CommandProcessor.getInstance();
    processor.beginTrans(ModelDetailsLrb.get("TRANSACTION_NAME_OUTPUT_TYPE")); 
    try {     
      OdmrSDMUndoFilter filter = (OdmrSDMUndoFilter)_data.getUndoFilter();
      // The key matches the output columns row id used by ModelDetailsNodePropertyModel;
      // validation runs only after the new data is in place.
      filter.prepareUndo(_data, ctx, "modelDetailsOutputColumns", md);
      // Validate after copying data
      _data.validate(true);
    }
    catch (Exception ex) {
      // Failures are shown to the user in a dialog rather than rethrown; the transaction is still
      // closed by the finally block.
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                          ModelDetailsLrb.get("ERROR_TITLE"), ModelDetailsLrb.get("ERROR_MODEL_UPDATE_UNEXPECTED"), null);
      return;
    } finally {
      processor.endTrans();
    }
  }


  /**
   * Replaces the current columns with the default list for the detail type derived from output
   * type, algorithm and function, discarding any edits to the previous list.
   */
  private void initOutputColumns()
  {
    _currentOutputColumns = ModelDetailsExtract.getOutputColumnList(MiningDetailsOutputType.getMiningDetailType(_currentOutputType, _currentAlgorithm, _currentFunction));
  }
  
  /**
   * Rebuilds the combo model on each call, so the options follow the current function and
   * algorithm.
   */
  public void initCombo()
  {
    // Without an output type the combo holds only the UNDEFINED label; loadData has already
    // disabled it in that case.
    if (_currentOutputType == null) {
      _jOutputTypeCombo.setModel(new DefaultComboBoxModel<String>(new String[] { UNDEFINED }));
    }
    else {
      _jOutputTypeCombo.setModel(new DefaultComboBoxModel(MiningDetailsOutputType.getMiningDetailsOutputType(_currentFunction, _currentAlgorithm)));
      _jOutputTypeCombo.setSelectedItem(_currentOutputType);      
    }    
  }

  /**
   * Column 0 gets the status icon renderer and column 1 a database object name editor; header
   * reordering is disabled so users cannot move these columns around.
   */
  private void setupModelsTable(AttributeTableModel outputColumnsTableModel)
  {   
    _jOutputColumnsTable.setModel(outputColumnsTableModel);
    _jOutputColumnsTable.getTableHeader().setReorderingAllowed(false);
    TableColumn col = _jOutputColumnsTable.getColumnModel().getColumn(0);
    col.setCellRenderer(new CustomCellRenderer());
    DBObjectNameEditor nameEditor = new DBObjectNameEditor();
    _jOutputColumnsTable.getColumnModel().getColumn(1).setCellEditor(nameEditor);    
  }
  
  /**
   * Copies the node's output description into the current fields and sets whether the combo can be
   * used; it does not touch the table, which callers reload afterwards.
   */
  public void loadData(ModelDetailsDataNodeType node)
  {    
    _modelOutputType = node.getModelDetailsOutput();
    if(_modelOutputType != null) { 
      _modelDetailType = (_modelOutputType).getType();
      _currentOutputType = MiningDetailsOutputType.getMiningDetailsOutputType(_modelDetailType);
      _currentFunction = MiningFunctions.getMiningFunctionsFromType(_modelOutputType.getMiningFunction());
      _currentAlgorithm = MiningAlgorithmOptions.getMiningAlgorithmType(_modelOutputType.getMiningAlgorithm());
      _currentOutputColumns = OutputAttributeType.convertAttributes(_modelOutputType.getAttributes());      
      // An auto-spec value of Yes locks the output type; any other value enables the combo only if
      // the inspector is writable, and a null value leaves the enabled state as it was.
      if(_modelOutputType.getAutoSpec().value()!=null) {
        if(_modelOutputType.getAutoSpec().value().compareTo("Yes")==0)
          _jOutputTypeCombo.setEnabled(false);
        else
          _jOutputTypeCombo.setEnabled(isWritable());
      }
    } else {
      // No output description: clear every current field and disable the combo, so the table shows
      // an empty list.
      _currentOutputType = null;
      _currentOutputColumns = new ArrayList<OutputAttributeType>();
      _currentFunction = null;
      _currentAlgorithm = null;      
      _jOutputTypeCombo.setEnabled(false);
    }
  }

  /**
   * Refreshes the panel for a changed node, reusing the table model built by initUI, so initUI
   * must have run first.
   */
  public void updatePI(PropertyModel model)
  {
    ModelDetailsDataNode targetNode = this.getTargetNode(model);
    if(targetNode==null)
      return;
    
    ModelDetailsDataNodeType data = (ModelDetailsDataNodeType)targetNode.getData();
    loadData(data);
    initCombo();
    _outputColumnsTableModel.reload(this._currentOutputColumns);    
  }

  /**
   * Returns the node only when the model is a WorkflowModelDetailsNodePropertyProxyModel whose
   * first selected element wraps a model details data node; otherwise null, which callers treat as
   * nothing to show.
   */
  @Override
  protected ModelDetailsDataNode getTargetNode(PropertyModel model)
  {
    if(model==null)
      return null;
    if(!(model instanceof WorkflowModelDetailsNodePropertyProxyModel))
      return null;
    
    WorkflowModelDetailsNodePropertyProxyModel wnpModel = (WorkflowModelDetailsNodePropertyProxyModel) model;
    Context context = wnpModel.getSelectionContext();
    Object o = context.getSelection()[0];
    WorkflowNodeInspectorElement ie = (WorkflowNodeInspectorElement)((Element)o).getData();
    NodeType data = ie.getNode().getData();
    if(data instanceof ModelDetailsDataNodeType)
        return (ModelDetailsDataNode)ie.getNode();
    
    return null;
  }
  
  /**
   * Adds a status icon to the first column based on the attribute shown in that row.
   */
  private class CustomCellRenderer extends DefaultTableCellRenderer
  {  
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int originalRow, int column)
    {
      Component c =
          super.getTableCellRendererComponent(table, value, isSelected, hasFocus, originalRow, column);

      // use translation table to get model row in case rows have
      // been sorted
      int row = ((GenericTable)table).convertRowIndexToModel(originalRow);
      
      // The row is looked up in the table model's data vector, which holds one OutputAttributeType
      // per row.
      OutputAttributeType attribute = (OutputAttributeType)((AttributeTableModel)_jOutputColumnsTable.getModel()).getDataVector().get(row);
      // VALID gets the valid icon, MISSING or INVALID the invalid icon; other statuses set no icon
      // here.
      if(attribute.getStatus()==AttributeStatus.VALID)
        setIcon(_valid_icon);
      else if(attribute.getStatus()==AttributeStatus.MISSING || 
              attribute.getStatus()==AttributeStatus.INVALID)
        setIcon(_invalid_icon);
      return c;
    }
  }
}
