/*
 * Builds the inspector panel for a model node: a read-only header with the node's mining function,
 * target attribute and target data type, and a sortable, filterable table of the models the node
 * references, with buttons to refresh, add, remove and view them. The constructor runs
 * initComponents, initRes and initUI in that order, because initUI wires listeners and data into
 * the widgets the first two create and style. Edits go back through the proxy property model held
 * in _model: removing rows and toggling the use-for-output check box call its setValueAt and then
 * updateWorkFlow. _modelsTblModel holds the node's full model list, while the table may show a
 * filtered copy made by the search field, so code that writes back reads the full list. The
 * refresh button starts a LoadUI worker that checks the referenced models against the database and
 * stores their statuses inside one command transaction.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.OutputCellEditor;
import oracle.dmt.dataminer.controls.OutputCellRenderer;
import oracle.dmt.dataminer.controls.TextIcon;
import oracle.dmt.dataminer.mviewer.coefficients.LoadSVMModelViewer;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNodeUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.MiningAlgorithms;
import oracle.dmt.dataminer.server.model.MiningFunctions;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb;
import oracle.dmt.dataminer.workflow.dialog.model.EditModelNodeDialog;
import oracle.dmt.dataminer.workflow.dialog.model.EditModelTableModel;
import oracle.dmt.dataminer.workflow.dialog.model.TargetValuesDialog;
import oracle.dmt.dataminer.workflow.model.AbstractModelNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelSettingsODM;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TargetValues;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.inspector.PropertyLabel;
import oracle.ide.nulls.NullIcon;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.search.SearchMatcher;
import oracle.javatools.util.Pair;

/**
 * Inspector panel for an existing-model node; the node is found again from _model on each action
 * through getTargetNode instead of being held in a field.
 */
public class ModelPIComponentPanel extends PIComponentPanel
{
  /**
   * Proxy property model set by initUI and reloadUI; every change to the node goes through its
   * setValueAt methods.
   */
  private WorkflowNodePropertyProxyModel _model;
  /**
   * True while initUI or reloadUI rebuild the widgets, and read through isLoading, so events fired
   * during a rebuild can be told apart from user edits.
   */
  private boolean _bLoading = false;
  private SearchField _searchField;
  private Component _findPane;

  /**
   * Shared connection of the inspected context; it is used only to read the user name that becomes
   * _ownerName.
   */
  private Connection _dbConn;
  /**
   * Connection user name, normalized: a double-quoted name loses its quotes and any other name is
   * upper-cased, so it can be compared with model schema names to decide whether a schema prefix
   * is shown.
   */
  private String _ownerName;

  /**
   * Icons are static, so all panels share them; initRes loads each one the first time it finds the
   * field null.
   */
  private static Icon _invalid_icon;
  private static Icon _viewIconEna;
  private static Icon _viewIconDis;


  private static Icon _out_icon;
  private static Icon _ignore_icon;
  private static NullIcon _nullIcon;
  private static Icon _refreshIcon;


  private JButton _viewBtn;
  private JButton _removeBtn;
  private JButton _refreshBtn;
  private JButton _addBtn;
  
  /**
   * Values for _currentSearchCategory, passed as the type argument of getfilteredCopy to pick
   * which text of a model is matched.
   */
  public static final int FILTER_FULL_NAME = 0;
  public static final int FILTER_MODEL_NAME = 1;
  public static final int FILTER_SCHEMA_NAME = 2;
  public static final int FILTER_MODEL_ALGORITHM = 3;
 
  /**
   * Header texts in column order; their positions match MODEL_NAME, ALGORITHM and OUTPUT below.
   */
  private static String[] _columnNames = { PropertyLrb.get("PI_MODEL_GROUP_MODEL_NAME"),
                                           PropertyLrb.get("PI_MODEL_GROUP_MODEL_ALGORITHM"),
                                           PropertyLrb.get("PI_ATTRIBUTES_MODEL_USE_FOR_OUTPUT")};

  /**
   * Column indices used by ModelsTableModel and setupModelsTable; OUTPUT is the only editable
   * column.
   */
  private final int MODEL_NAME = 0;
  private final int ALGORITHM = 1;
  private final int OUTPUT = 2;
  private final int COLUMN_COUNT = 3; 
  /**
   * Starts at the model-name category, matching the category setupFilterCtl selects first.
   */
  private int _currentSearchCategory = FILTER_MODEL_NAME;
  /**
   * Kept in a field so setupFilterCtl can add this same object and then select it as the current
   * category.
   */
  private SearchCategory _defaultSearchCategory = new SearchCategory(PropertyLrb.get("PI_MODEL_GROUP_FILTER_MODEL_NAME"));

  /**
   * The one table instance; setupModelsTable swaps its table model when the list is reloaded or
   * filtered.
   */
  private GenericTable _jModelsTable = new GenericTable();
  /**
   * Table model over the full list; the table shows it, or a filtered copy built from it.
   */
  private ModelsTableModel _modelsTblModel;

  // temporary storage for models and settings
  private TargetValues _targetValues;
  /**
   * Cached by loadData: the remove action reads _miningFunction and the target fields, the Values
   * button reads _at and _targetValues, and LoadUI clones _nodeData.
   */
  private MiningFunctionType _mft = null;
  private AttributeType      _at  = null;
  /**
   * Set in the constructor and resetModelsTable from MetaDataHelper, then replaced by loadData
   * with the node's own model list; a new ModelsTableModel is built from it.
   */
  private List<ModelNodeType.Models.Model> _models           = null;
  private ModelNodeType.Models _nodeTypeModels               = null;
  private ModelNodeType      _nodeData                       = null;
  private MiningFunctions _miningFunction                    = null;
  private ComponentWithTitlebar<JComponent> _jComponentModels;
  private PropertyLabel _jMiningFunctionLabel;
  private JTextField _jMiningFunctionValue;
  private PropertyLabel _jTargetAttributeLabel;
  private JTextField _jTargetAttributeValue;
  private PropertyLabel _jTargetDataTypeLabel;
  private JTextField _jTargetDataTypeValue;
  private JButton _jTargetValuesButton;

  /**
   * Builds the widgets and, when the property model resolves to a model node, loads that node into
   * them.
   */
  public ModelPIComponentPanel(PropertyModel model)
  {
    super(model); 
    // With assertions off, a null target node reaches the check below and the panel is left
    // without widgets or data.
    assert model != null: "PropertyModel for model node is null.";
    AbstractModelNode node = getTargetNode(model);
    assert node != null : "Model node is null.";
    if(node==null)
      return;
    ModelNodeType data = (ModelNodeType)node.getData();
    // Read here and read again in loadData during initUI, which replaces this list with the node's
    // own one.
    _models = MetaDataHelper.getModelsCollection(data);
    initComponents();
    initRes();
    initUI(model);
  }

  /**
   * Creates the header fields, labels, Values button and titled models area, and lays them out
   * with GroupLayout.
   */
  private void initComponents()
  {
    _jMiningFunctionValue = new JTextField();
    _jTargetAttributeValue = new JTextField();
    _jTargetDataTypeValue = new JTextField();
    _jMiningFunctionLabel = new PropertyLabel();
    _jTargetAttributeLabel = new PropertyLabel();
    _jTargetDataTypeLabel = new PropertyLabel();
    _jComponentModels = new ComponentWithTitlebar();
    _jTargetValuesButton = new JButton();

    _jMiningFunctionValue.setEditable(false);
    // Sample texts set here are cleared by initRes, and labels and button text are replaced there
    // with resource strings.
    _jMiningFunctionValue.setText("Classification");
    _jMiningFunctionValue.setBorder(null);

    _jTargetAttributeValue.setEditable(false);
    _jTargetAttributeValue.setText("123456789012345678901234567890");
    _jTargetAttributeValue.setBorder(null);

    _jTargetDataTypeValue.setEditable(false);
    _jTargetDataTypeValue.setText("Varchar");
    _jTargetDataTypeValue.setBorder(null);

    _jMiningFunctionLabel.setText("Function:");

    _jTargetAttributeLabel.setText("Target Attribute:");

    _jTargetDataTypeLabel.setText("Data Type:");

    // Fixes a 500 by 500 minimum for the models area so the table keeps room when the inspector is
    // small.
    _jComponentModels.setMinimumSize(new Dimension(500, 500));
    _jComponentModels.setPreferredSize(new Dimension(500, 500));

    _jTargetValuesButton.setText("Values...");

    // Horizontally the models area spans the full width, and under it one row holds the label
    // column, the value column, the Values button and the data-type label and field.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                 .addContainerGap()
                 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(_jComponentModels, GroupLayout.DEFAULT_SIZE, 628, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                       .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                  .addComponent(_jTargetAttributeLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                  .addComponent(_jMiningFunctionLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE))
                                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                       .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                  .addComponent(_jMiningFunctionValue, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                                                  .addComponent(_jTargetAttributeValue))
                                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                       .addComponent(_jTargetValuesButton)
                                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                       .addComponent(_jTargetDataTypeLabel, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                       .addComponent(_jTargetDataTypeValue, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)))
                 .addContainerGap())
    );

    // Gives the function and target value fields the same width, so the label column and the
    // Values button line up for both rows.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jMiningFunctionValue, _jTargetAttributeValue});

    // The function row and the target row share one trailing-aligned parallel group; the 20-pixel
    // gap under the function row lifts it above the target row, and the models area fills the rest
    // of the height.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                 .addContainerGap()
                 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(_jTargetAttributeLabel, GroupLayout.DEFAULT_SIZE, 14, Short.MAX_VALUE)
                                        .addComponent(_jTargetAttributeValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(_jTargetValuesButton)
                                        .addComponent(_jTargetDataTypeLabel, GroupLayout.DEFAULT_SIZE, 14, Short.MAX_VALUE)
                                        .addComponent(_jTargetDataTypeValue, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(_jMiningFunctionLabel, GroupLayout.DEFAULT_SIZE, 14, Short.MAX_VALUE)
                                                    .addComponent(_jMiningFunctionValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGap(20, 20, 20)))
                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                 .addComponent(_jComponentModels, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                 .addContainerGap())
    );
  }
  
  /**
   * Applies resource texts and mnemonics, loads the shared icons once, and puts the header fields
   * in their read-only state before any data is loaded.
   */
  public void initRes()
  {
    Class utilsClass = oracle.dmt.dataminer.workflow.WorkflowUtils.class;
    // resLabel binds each label to its field and sets its text, with a colon added after each
    // resource string.
    ResourceUtils.resLabel(_jMiningFunctionLabel,_jMiningFunctionValue, PropertyLrb.get("PI_MODEL_GROUP_MODEL_FUNCTION") + ":");
    ResourceUtils.resLabel(_jTargetAttributeLabel,_jTargetAttributeValue, PropertyLrb.get("PI_MODEL_GROUP_MODEL_TARGET_ATTRIBUTE") + ":");
    ResourceUtils.resLabel(_jTargetDataTypeLabel,_jTargetDataTypeLabel, PropertyLrb.get("PI_MODEL_GROUP_MODEL_TARGET_DATA_TYPE") + ":");
    ResourceUtils.resButton(_jTargetValuesButton, PropertyLrb.get("PI_MODEL_GROUP_MODEL_TARGET_VALUES_BUTTON"));

    // Each icon loads only while its static field is null, so later panels reuse the icons already
    // loaded.
    if (_invalid_icon == null)
    {
      _invalid_icon = UIResourceHelper.getImageIcon(this.getClass(),PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));
    }
    
    if (_viewIconEna == null)
    {
      _viewIconEna = UIResourceHelper.getImageIcon(WorkflowUtils.class,
                              PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));
    }
    
    if (_viewIconDis == null)
    {
      _viewIconDis = UIResourceHelper.getImageIcon(WorkflowUtils.class,
                              PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));
    }
    
    if (_out_icon == null)
    {
      _out_icon = UIResourceHelper.getImageIcon(utilsClass,WorkflowEditorLrb.get("FILTER_ATTR_OUTPUT_ICON"));
    }
    
    if (_ignore_icon == null)
    {
      _ignore_icon = UIResourceHelper.getImageIcon(utilsClass,WorkflowEditorLrb.get("FILTER_ATTR_IGNORE_ICON"));
    }
    
    if (_nullIcon == null)
    {
      // Sized from _ignore_icon, so this block must stay after the one that loads that icon.
      _nullIcon = new NullIcon(_ignore_icon.getIconWidth(),_ignore_icon.getIconHeight());
    }

    if (_refreshIcon == null)
    {
      _refreshIcon = OracleIcons.getIcon("refresh.png");
    }

    // Make it non-editable / disabled
    _jTargetAttributeValue.setText("");
    // Not focusable and not opaque, so the value fields look like plain text and are skipped in
    // tab order.
    _jTargetAttributeValue.setFocusable(false);
    _jTargetAttributeValue.setOpaque(false);
    _jTargetDataTypeValue.setText("");
    _jTargetDataTypeValue.setFocusable(false);
    _jTargetDataTypeValue.setOpaque(false);
    _jMiningFunctionValue.setText("");
    _jMiningFunctionValue.setFocusable(false);
    _jMiningFunctionValue.setOpaque(false);
    // Hidden until loadData finds a classification function, the only case that shows the Values
    // button.
    _jTargetValuesButton.setEnabled(false);
    _jTargetValuesButton.setVisible(false);
  }
  
  //load data inside the data fields
  public void loadData(ModelNodeType data)
  {
    // Copies the node's function, target and models into fields and sets the header texts and the
    // visibility of the target fields and Values button from them.
    _nodeData = data;
    _mft = data.getMiningFunction();
    _at = data.getTargetAttribute();
    _nodeTypeModels = data.getModels();
    // Needs a models collection on the node; a null one throws a NullPointerException here.
    _models = data.getModels().getModel();
    if (_mft != null)
    {
      // The function type is turned into its name and then into a MiningFunctions value, which is
      // shown and later written back by the remove action.
      String sMiningFunction = MetaDataHelper.getFunctionName(data.getMiningFunction());
      _miningFunction = MiningFunctions.fromString(sMiningFunction);
      _jMiningFunctionValue.setText(_miningFunction.toString());
      // Classification and regression show the target fields; only classification also shows the
      // Values button and has target values to edit.
      if (_mft==MiningFunctionType.CLASSIFICATION ||
          _mft==MiningFunctionType.REGRESSION)
      {
        showTarget(true);
        _targetValues = data.getTargetValues();
        if (_mft==MiningFunctionType.CLASSIFICATION)
        {
          _jTargetValuesButton.setEnabled(true);
          _jTargetValuesButton.setVisible(true);
        }
        else
        {
          _jTargetValuesButton.setEnabled(false);
          _jTargetValuesButton.setVisible(false);
        }
      }
      else
      {
        showTarget(false);
        _jTargetValuesButton.setEnabled(false);
        _jTargetValuesButton.setVisible(false);
      }
    }
    else
    {
      // With no function every header text is cleared and _miningFunction is set to null.
      showTarget(false);
      _jMiningFunctionValue.setText("");
      _jTargetAttributeValue.setText("");
      _jTargetDataTypeValue.setText("");
      _miningFunction = null;
    }
    // The target texts are filled whenever a target attribute exists, even when showTarget(false)
    // has hidden those fields.
    if (_at != null)
    {
      _jTargetAttributeValue.setText(_at.getName());
      _jTargetDataTypeValue.setText(_at.getDataType());
    }
  }
  
  /**
   * Resolves the node and the owner name, loads the node into the header, builds the models table
   * and its control bar, and attaches all listeners; listeners are added once, so later reloads go
   * through reloadUI.
   */
  public void initUI(PropertyModel model)
  {
    _model = (WorkflowNodePropertyProxyModel)model;
    AbstractModelNode node = getTargetNode(model);
    if (node==null)
      return;
    // to disable flicking and property change events caused by previous inits
    _bLoading = true;  
    Connection conn = null;
    try
    {
      // Any failure getting the connection or its metadata shows an error dialog and returns
      // before the table and buttons are built.
      conn    = Connections.getSharedConnection(this.getContext(_model));
      _dbConn = conn;
      _ownerName = _dbConn.getMetaData().getUserName();
      // For example, a user name of dmuser becomes DMUSER, while a double-quoted name only loses
      // its quotes and keeps its case.
      if(StringUtils.isDoubleQuotedString(_ownerName))
        _ownerName = StringUtils.trimDoubleQuotes(_ownerName);
      else
        _ownerName = _ownerName.toUpperCase();
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                                          PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_PI_ERROR_TITLE"),
                                          PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_PI_ERROR_MESG"),null);
      return;
    }
    // Read once here: it sets whether the OUTPUT column is editable and whether the add button is
    // enabled.
    boolean isWritable = this.isWritable();
    ModelNodeType data = (ModelNodeType)node.getData();
    loadData( data);
    
    // create and setup model table
    _modelsTblModel = new ModelsTableModel(_models, _ownerName);
    // setWritable is called after the model is installed; it only changes the flag that
    // isCellEditable reads.
    setupModelsTable(_modelsTblModel);
    _modelsTblModel.setWritable(isWritable);
    JScrollPane scrollPane = new JScrollPane(_jModelsTable);
    // The scroll pane becomes the body of the titled models area, and the control bar is set on it
    // further down.
    _jComponentModels.setComponent(scrollPane);
    _jComponentModels.setLabel(new JLabel(PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODELS")));
    ControlBar controlbar = new ControlBar();
    
    // create find pane
    _findPane = createFindPane();

    // A double click opens the viewer only for a valid model; getSelectedRowInModel maps the
    // sorted view row back to a row of the current table model.
    _jModelsTable.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // Single clicks only change the selection, which the selection listener handles.
        if (e.getClickCount() != 2)
          return;
        ModelsTableModel model = (ModelsTableModel)_jModelsTable.getModel();
        // Guards an empty list, for example when a filter matches no model.
        if (model.getDataVector().isEmpty())
          return;
        ModelNodeType.Models.Model sourceData = (ModelNodeType.Models.Model)
          model.getDataVector().get(_jModelsTable.getSelectedRowInModel());

        // Invalid models are listed with an error icon but cannot be opened.
        if (sourceData.getStatus() == RefModelStatusType.VALID)
          viewModel();
      }
    });

    // Starts disabled; handleModelSelectionChanged enables it only when exactly one valid model is
    // selected.
    _viewBtn = new JButton(_viewIconEna);
    _viewBtn.setDisabledIcon(_viewIconDis);
    _viewBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));
    _viewBtn.setEnabled(false);
    _viewBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        viewModel();
      }
    });


    _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
    _removeBtn.setToolTipText(PropertyLrb.get("PI_MODEL_GROUP_MODEL_REMOVE_MODEL"));
    // Removes the selected models after a confirmation, then writes the function, target and
    // models collection back to the node in one transaction.
    _removeBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (MessageDialog.confirm(Ide.getMainWindow(), 
                                  PropertyLrb.get("PI_MODEL_GROUP_MODEL_REMOVE_MODEL_WARNING_MESG"),
                                  PropertyLrb.get("PI_MODEL_GROUP_MODEL_REMOVE_MODEL_WARNING_TITLE"),
                                  null, true))
        {

          // Indices are in the current table model, which may be a filtered copy and not the full
          // list.
          int indexesToRemoveInModel[] = _jModelsTable.getSelectedRowsInModel();
          if (indexesToRemoveInModel.length == 0)
            return;
          ModelsTableModel model = (ModelsTableModel)_jModelsTable.getModel();
          // The model objects are collected before removal, because the indices stop matching once
          // rows are removed.
          List<ModelNodeType.Models.Model> removedModels = new ArrayList<ModelNodeType.Models.Model>();
          for (int i = 0; i < indexesToRemoveInModel.length; i++)
            removedModels.add(model.getDataVector().get(indexesToRemoveInModel[i]));

          // Removes the rows from the shown model; when that is the full model, the block below is
          // skipped because it is already updated.
          model.removeSelectedRows(indexesToRemoveInModel);

          // The shown table may be a filtered copy, so the full list is updated as well.
          if (model != _modelsTblModel)
            _modelsTblModel.getDataVector().removeAll(removedModels);

          // Worked out on the full list, after the removal.
          boolean fRemoveAll = false;
          // Emptiness is judged on the full list, so removing every row of a filtered view clears
          // the node only when no other models remain.
          if (_modelsTblModel.getRowCount() == 0)
            fRemoveAll = true;

          //update model node
          MiningFunctionType mft   = null;
          AttributeType      at    = null;
          ModelNodeType.Models models = null;

          // With no models left the node gets a null function, a null target and an empty models
          // collection.
          if (fRemoveAll)
          {
            // all models removed: clear function and target, leave an empty models collection
            _miningFunction = null;
            mft   = null;
            at    = null;
            models = new ModelNodeType.Models();
          }
          else // some models still remain
          {
            // With models left, the function comes from the cached _miningFunction and the target
            // is rebuilt from the header texts; an empty target text gives a null attribute.
            mft   = MiningFunctions.translateToODMServerMiningFunction(_miningFunction);
            at    = createAttributeType(_jTargetAttributeValue.getText(), 
                                        _jTargetDataTypeValue.getText());
            models = createModelsCollection();
          }

          // The three setValueAt calls and the validation run inside one command transaction, and
          // endTrans in finally closes it even when a call throws.
          CommandProcessor.getInstance().beginTrans(DialogsLrb.get("MODEL_NODE_EDIT_TRANSACTION_NAME"));
          try
          {
            // Row index constants of ModelNodePropertyModel pick the property; column 0 is the
            // value column.
            _model.setValueAt(mft, ModelNodePropertyModel.RowIndex.MINING_FUNCTION, 0);
            _model.setValueAt(at,  ModelNodePropertyModel.RowIndex.TARGET_ATTRIBUTE, 0);
            _model.setValueAt(models, ModelNodePropertyModel.RowIndex.MODELS, 0);

            ((WorkflowNodeInspectorElement)getContext(_model)
             .getSelection()[0].getData()).validate(true);

            // Runs only when all writes and the validation succeed; an exception goes to the
            // dialog and skips it.
            updateWorkFlow();
          }
          catch(Exception ex)
          {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                                                DialogsLrb.get("MODEL_NODE_EDIT_ERROR_TITLE"), 
                                                DialogsLrb.get("MODEL_NODE_EDIT_ERROR_MESG"),null);
            return;
          }
          finally
          {
            CommandProcessor.getInstance().endTrans();
          }
        }
      }
    });

    
    // Enabled by the selection listener once rows are selected and the node is writable.
    _removeBtn.setEnabled(false);

    _addBtn = new JButton(OracleIcons.getIcon("add.png"));
    _addBtn.setToolTipText(PropertyLrb.get("PI_MODEL_GROUP_MODEL_ADD_MODEL"));
    
    _addBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The dialog gets the context, the node and the proxy model, and returns true when it
        // changed the node, which then triggers updateWorkFlow.
        EditModelNodeDialog dlg = new EditModelNodeDialog();
        if (dlg.invoke(getContext(_model), ModelPIComponentPanel.this.getTargetNode(_model),_model))
        { // need for writing back the updated module node
          updateWorkFlow();
        }
      }
    });

    _addBtn.setEnabled(isWritable);

    _refreshBtn = new JButton(_refreshIcon);
    _refreshBtn.setToolTipText(PropertyLrb.get("PI_MODEL_GROUP_MODEL_ADD_REFRESH_MODEL"));
    
    // Each click starts a new LoadUI worker with no reload flag; the worker checks the listed
    // models and stores their statuses.
    _refreshBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        (new LoadUI()).start();
      }
    });

    // populate the control bar
    controlbar.add(_refreshBtn);
    // Button order in the control bar is refresh, add, remove, view, then a separator and the
    // search box.
    controlbar.add(_addBtn);
    controlbar.add(_removeBtn);
    controlbar.add(_viewBtn);
    controlbar.addSeparator();
    controlbar.add(_findPane);
    _jComponentModels.setControlBar(controlbar);

    _jTargetValuesButton.addActionListener(new ActionListener()
    {
      // The button is shown only for classification, where loadData has read the target values;
      // the dialog gets the target name and type from _at.
      public void actionPerformed(ActionEvent e)
      {
        (new TargetValuesDialog()).invoke(getContext(_model), ModelPIComponentPanel.this.getTargetNode(_model),_at.getName(),_at.getDataType(), _targetValues);
      }
    });

    // setup the selection listener for models table
    _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      // Events fired while the selection is still changing are ignored, so the buttons are updated
      // once per completed change.
      public void valueChanged(ListSelectionEvent e)
      {
        if (e.getValueIsAdjusting())
          return;
        handleModelSelectionChanged();
      }
    });
    
    _bLoading = false;
    
  } 

  /**
   * Builds a valid target attribute from the header texts; an empty name gives null, for example
   * ("", "NUMBER") returns null.
   */
  private AttributeType createAttributeType(String sTargetAttribute, String sTargetDataType)
  {
    AttributeType at = null;

    if (sTargetAttribute.length() > 0)
    {
      at = new AttributeType();
      at.setDataType(sTargetDataType);
      at.setName(sTargetAttribute);
      at.setStatus(AttributeStatus.VALID);
    }
    
    return at;
  }

  /**
   * Copies each model of the full list, not the filtered view, into new Model objects of a new
   * collection written back by the remove action.
   */
  private ModelNodeType.Models createModelsCollection()
  {
    ModelNodeType.Models models = new ModelNodeType.Models();
    List<ModelNodeType.Models.Model> list = models.getModel();
        
    Vector<ModelNodeType.Models.Model> sourceData = null;
    // Reads _modelsTblModel, which already reflects the removal done just before this call.
    sourceData = _modelsTblModel.getDataVector();
    for (ModelNodeType.Models.Model sData : sourceData)
    {
      ModelNodeType.Models.Model mdl = new ModelNodeType.Models.Model();
      mdl.setName(sData.getName());
      mdl.setSchema(sData.getSchema());
      mdl.setMiningAlgorithm(sData.getMiningAlgorithm());
      mdl.setMiningFunction(sData.getMiningFunction());
      mdl.setStatus(sData.getStatus());
      mdl.setUseForOutput(sData.isUseForOutput());
      mdl.setModelId(sData.getModelId());
      mdl.setModelSettingsODM(sData.getModelSettingsODM());
      list.add(mdl);
    }
    
    return models;
  }
  
  
  /**
   * Sets the view button for exactly one valid selected model and, when the node is writable, the
   * remove button for any selection.
   */
  private void handleModelSelectionChanged()
  {
    boolean enableControls = false;
    int selRowCount = _jModelsTable.getSelectedRowCount();
    if (selRowCount == 1)
    {
      ModelsTableModel model = (ModelsTableModel)_jModelsTable.getModel();
      int viewRow = _jModelsTable.getSelectedRow();
      // With no selected row the method returns without changing either button.
      if (viewRow == -1)
        return;
      ModelNodeType.Models.Model sourceData = (ModelNodeType.Models.Model)
         model.getDataVector().get(_jModelsTable.convertRowIndexToModel(viewRow));

      // The row is mapped from view to model order first, because the table is sorted.
      if (sourceData.getStatus()==RefModelStatusType.VALID)
        enableControls=true;
    }
    _viewBtn.setEnabled(enableControls);
    
    // On a read-only node the remove button is left as it is and stays disabled from initUI.
    if(isWritable())
      _removeBtn.setEnabled((selRowCount != 0));
  }

  // Listener for SearchField
  private SearchField searchField() 
  {
    // Creates the filter box, which re-filters the table as the user types or changes the
    // category.
    final SearchField searchField = new SearchField();

    // Filter style
    searchField.setStyle(SearchField.Style.FILTER);

    // Filter as the user types
    searchField.setAutoFind(true);

    // Set the prompt to use when search field is empty
    searchField.setPrompt(InspectorArb.getString(34));

    // Clearing the text also fires a search; an empty filter accepts every row, which brings back
    // the full list.
    searchField.setNotifyOnEmptySearch(true);

    searchField.addSearchListener(new SearchListener() 
    {
      // The category is read from the field on each search, so _currentSearchCategory is up to
      // date before the filter runs.
      public void searchPerformed(SearchEvent event) 
      {
        String filter = event.getSearchText();
        SearchCategory cat = searchField.getSelectedCategory();
        translateSearchCategoryToConstant(cat);
        processFilter(filter);
      }
      public void searchCategoryChanged(SearchEvent event)
      {
        // A category change re-runs the current text under the new category without waiting for
        // typing.
        translateSearchCategoryToConstant(event.getSearchCategory());
        String filter = event.getSearchText();
        processFilter(filter);
      }
    });

    return searchField;
  }

  /**
   * Shows a filtered copy of the full list while the main window shows the wait cursor;
   * _modelsTblModel itself is never replaced here.
   */
  private void processFilter(String filter)
  {
    Window fr = Ide.getMainWindow();
    try{
      fr.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
      // For example, text "svm" under the algorithm category keeps only models whose algorithm
      // name contains that text.
      ModelsTableModel tblModel = _modelsTblModel.getfilteredCopy(filter, _currentSearchCategory);
      setupModelsTable(tblModel);
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                                          PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                                          PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG"),null);
    }
    finally
    {
      // Reset in finally, so the wait cursor is cleared even when filtering throws.
      fr.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
  }
  
  /**
   * Works by setting _currentSearchCategory from the category label, compared with the resource
   * strings used in setupFilterCtl; callers ignore the returned value.
   */
  private synchronized int translateSearchCategoryToConstant(SearchCategory cat)
  {
    int iResult = -1;

    if(cat.getLabel().equals(PropertyLrb.get("PI_MODEL_GROUP_FILTER_MODEL_NAME")))
    {
      _currentSearchCategory = FILTER_MODEL_NAME;      
    }
    else if(cat.getLabel().equals(PropertyLrb.get("PI_MODEL_GROUP_FILTER_MODEL_ALGORITHM")))
    {
      _currentSearchCategory = FILTER_MODEL_ALGORITHM;
    }
    else if(cat.getLabel().equals(PropertyLrb.get("PI_MODEL_GROUP_FILTER_MODEL_FULL_NAME")))
    {
      _currentSearchCategory = FILTER_FULL_NAME;
    }
    else if(cat.getLabel().equals(PropertyLrb.get("PI_MODEL_GROUP_FILTER_MODEL_SCHEMA")))
    {
      _currentSearchCategory = FILTER_SCHEMA_NAME;
    }
    else
      assert false : "Invalid Search Category Code";

    return iResult; 
  }
  
  /**
   * Keeps the preferred height and replaces only the width.
   */
  private Dimension derive(Dimension preferred, int width)
  {
    return new Dimension(width, preferred.height);
  }

  /**
   * Wraps the search field in a box and pins its width between 120 and 250 pixels at its natural
   * height.
   */
  protected Component createFindPane()
  {
    JComponent findFilter;

    findFilter = new Box(BoxLayout.LINE_AXIS);

    _searchField = searchField();

    // Must follow the searchField() call, since it adds categories to _searchField.
    setupFilterCtl();

    findFilter.setName("Find");
    
    findFilter.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

    findFilter.add(_searchField);

    Dimension preferred = findFilter.getPreferredSize();
    // The preferred width is set to the 250-pixel maximum, so the box starts at full size and may
    // shrink to 120.
    Dimension max = derive(preferred, 250);
    Dimension min = derive(preferred, 120);
    findFilter.setPreferredSize(max);
    findFilter.setMaximumSize(max);
    findFilter.setMinimumSize(min);

    return findFilter;
  }

  /**
   * Adds the four filter categories and selects the model-name one, matching the default of
   * _currentSearchCategory.
   */
  private void setupFilterCtl() 
  {
    // sets up the filter control
    _currentSearchCategory = FILTER_MODEL_NAME;
    _searchField.addCategory(_defaultSearchCategory);
    _searchField.addCategory(new SearchCategory(PropertyLrb.get("PI_MODEL_GROUP_FILTER_MODEL_FULL_NAME")));
    _searchField.addCategory(new SearchCategory(PropertyLrb.get("PI_MODEL_GROUP_FILTER_MODEL_SCHEMA")));
    _searchField.addCategory(new SearchCategory(PropertyLrb.get("PI_MODEL_GROUP_FILTER_MODEL_ALGORITHM")));

    _searchField.setSelectedCategory(_defaultSearchCategory);
  }

  /**
   * Re-reads the node's models collection and rebuilds the panel through reloadUI.
   */
  public void resetModelsTable(PropertyModel model)
  {
    AbstractModelNode node = getTargetNode(model);
    if(null == node) return;
    ModelNodeType metaData = (ModelNodeType)node.getData();
    _models = MetaDataHelper.getModelsCollection(metaData);
    reloadUI(model);
  }
  
  // the node may have changed modules externally, let's reload the UI
  public void reloadUI(PropertyModel model) 
  {
    // Other property model types are ignored, because the panel reads the node through this proxy
    // type.
    if (false == model instanceof WorkflowNodePropertyProxyModel)
      return;

    _model = (WorkflowNodePropertyProxyModel)model;
    
    AbstractModelNode node = getTargetNode(model);
    if (null == node)
      return;
  
    // As in initUI, a failure getting the owner name shows a dialog and returns before any data is
    // reloaded.
    _bLoading = true;
    try
    {
      _dbConn    = Connections.getSharedConnection(this.getContext(_model));
      _ownerName = _dbConn.getMetaData().getUserName();
      
      if(StringUtils.isDoubleQuotedString(_ownerName))
        _ownerName = StringUtils.trimDoubleQuotes(_ownerName);
      else
        _ownerName = _ownerName.toUpperCase();
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                                          PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_PI_ERROR_TITLE"),
                                          PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_PI_ERROR_MESG"),null);
      return;
    }
    ModelNodeType data = (ModelNodeType)node.getData();

    // retain selected module nodes
    int[] selectedIndices = _jModelsTable.getSelectedRowsInModel();
    // The selection is kept as model objects rather than indices, because the rebuilt table may
    // hold the models in other positions.
    List<ModelNodeType.Models.Model> selectedModels = null;
    // No selection leaves selectedModels null and skips the re-select step.
    if (null != selectedIndices && selectedIndices.length > 0)
    {
      ModelsTableModel tableModel = (ModelsTableModel)_jModelsTable.getModel();
      selectedModels = new ArrayList<ModelNodeType.Models.Model>(selectedIndices.length);
      
      for (int i = 0; i < selectedIndices.length; ++i)
        selectedModels.add(tableModel.getDataVector().get(selectedIndices[i]));
    }

    // Reloading also resets the header fields and the Values button for the node's current
    // function.
    loadData(data);
    
    // create and setup module table
    _modelsTblModel = new ModelsTableModel(_models, _ownerName);
    // The new full model replaces any filtered view, so an active filter text is no longer applied
    // to the table.
    setupModelsTable(_modelsTblModel);

    // re-select the selected modules (if any)
    if (null != selectedModels)
    {
      // A model is found again with List.contains, which compares by equals; models no longer on
      // the node are dropped from the selection.
      Vector<Integer> indices = new Vector<Integer>();
      Vector<ModelNodeType.Models.Model> moduleVector = (Vector)_modelsTblModel.getDataVector();
      for (int i = 0; i < moduleVector.size(); ++i)
      {
        if (selectedModels.contains(moduleVector.get(i)))
        {
          indices.add(i);
        }
      }

      if (!indices.isEmpty())
      {
        // The Integer list is unboxed into the int array that setSelectedRowsInModel takes.
        Integer[] ids = indices.toArray(new Integer[indices.size()]);
        int[] sel = new int[ids.length];
        for (int i = 0; i < ids.length; ++i)
          sel[i] = ids[i];
        _jModelsTable.setSelectedRowsInModel(sel);
      }
    }

    _bLoading = false;
  }
  
  /**
   * Lets other code ignore property events fired while initUI or reloadUI are running.
   */
  public boolean isLoading()
  {
    return _bLoading;
  }

  /**
   * Opens the selected model: support vector machine models go to the coefficient viewer, others
   * to the editor of the matching tree node; any exception shows a viewer error dialog.
   */
  private void viewModel()
  {
    try
    {
      ModelsTableModel model = (ModelsTableModel)_jModelsTable.getModel();
      int selectedRow = _jModelsTable.getSelectedRow();
      // The sorted view row is mapped to a row of the current table model before the list is read.
      int idx = _jModelsTable.convertRowIndexToModel(selectedRow);

      ModelNodeType.Models.Model sourceData = (ModelNodeType.Models.Model)
         model.getDataVector().get(idx);

      MiningAlgorithmType alg = sourceData.getMiningAlgorithm();

      AbstractModelNode node = getTargetNode(_model);
      // The node name and the model name together find the model in the tree and title the
      // coefficient viewer.
      String nodeName = node.getData().getName();

      if(alg == MiningAlgorithmType.SUPPORT_VECTOR_MACHINES)
      {
        // Show Coefficient Dialog viewer for SVM Algorithm ONLY
        (new LoadSVMModelViewer(sourceData, getContext(_model), nodeName)).start();
      }
      else
      {
        String modelName = sourceData.getName();

        WorkflowNode wn = (WorkflowNode)getContext(_model).getNode();
        // Without a workflow node in the context nothing opens and no message is shown.
        if(wn == null) return;

        // When no tree node matches, an error message is shown instead of an editor.
        BaseTreeNode tn = ModelNodeUtils.findModelNode(wn, nodeName, modelName);
        if(tn != null)
          EditorUtil.openDefaultEditorInFrame(tn);
        else
          MessageDialog.error(this, PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_NODE_ERROR_MESG"),
                                    PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"), null);
      }
    }
    catch(Exception ex)
    {
      ExceptionDialog.showExceptionDialog(this, ex, 
                                          PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                                          PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG"),null);
    }
  }
  
  /**
   * Runs on every table model swap so sorting, tooltips and the column editor and renderers are
   * set for the new model.
   */
  private void setupModelsTable(ModelsTableModel model)
  {
    _jModelsTable.setModel(model);
    _jModelsTable.setSorted(true);
    // Rows are sorted on the name column; updating the selection on sort keeps the same models
    // selected after a re-sort.
    _jModelsTable.setSortColumn(0, true);
    _jModelsTable.setUpdateSelectionOnSort(true);
    _jModelsTable.getTableHeader().setReorderingAllowed(false);
    _jModelsTable.setShowToolTips(true);
    // The use-for-output column gets the check box editor and renderer.
    TableColumn tc = _jModelsTable.getColumnModel().getColumn(OUTPUT); 
    tc.setCellEditor(new OutputCellEditor());
    tc.setCellRenderer(new OutputCellRenderer());
    // The name column renderer adds the invalid icon and keeps at least 100 pixels of width.
    _jModelsTable.getColumnModel().getColumn(0).setCellRenderer(new NameCellRenderer());
    _jModelsTable.getColumnModel().getColumn(0).setMinWidth(100);
  }
  
  // Control Visiblity of the Target Attribute fields
  private void showTarget (boolean show)
  {
    // Labels and values are hidden together so the layout leaves no empty label.
    _jTargetAttributeValue.setVisible(show);
    _jTargetAttributeLabel.setVisible(show);
    _jTargetDataTypeValue.setVisible(show);
    _jTargetDataTypeLabel.setVisible(show);
  }

  /**
   * Returns the model node behind the property model, or null when the model is null, not an
   * existing-model proxy, or its node data is not a ModelNodeType.
   */
  protected AbstractModelNode getTargetNode(PropertyModel model)
  {
    if(model == null)
      return null;
    
    if (!(model instanceof WorkflowExistingModelNodePropertyProxyModel))
      return null;

    Context sc = ((WorkflowExistingModelNodePropertyProxyModel)model).getSelectionContext();
    // Only the first element of the selection context is used.
    WorkflowNodeInspectorElement wcie = (WorkflowNodeInspectorElement)sc.getSelection()[0].getData();
    if(null == wcie.getNode().getData() || false == wcie.getNode().getData() instanceof ModelNodeType)
      return null;

    AbstractModelNode node = (AbstractModelNode)wcie.getNode();

    return node;
  }

  /**
   * Writes use-for-output flags as pairs of full model name and flag, packed as one complex
   * property under the MODEL_USEFOROUTPUT row, then refreshes the workflow.
   */
  private void setValue(List<Pair<String, Boolean>> value)
  {
    AbstractModelNode node = getTargetNode(_model);
    if(node == null)
      return;

    List<Property> properties = new ArrayList<Property>();
    // The property name is the row index as text, so the proxy model can route it to that row.
    Property p = new Property(String.valueOf(ModelNodePropertyModel.RowIndex.MODEL_USEFOROUTPUT), null, 
                                             new ComplexProperty("modelUseForOutput",value), null,null);
    properties.add(p);
    _model.setValueAt("modelUseForOutput", node, properties);
    updateWorkFlow();
  }
  
  // table model for the models referenced by the node
  class ModelsTableModel extends GenericBaseTableModel
  {
    /**
     * Own Vector filled from the given list; rows removed from it do not change the caller's list,
     * though both hold the same model objects.
     */
    private Vector<ModelNodeType.Models.Model> _srcData;
    /**
     * Key is schema, a dot and the name, for example SCOTT.M1.
     */
    private Map<String, ModelNodeType.Models.Model> _srcMapSchemaAndName;// Name+Schema - source
    /**
     * Keyed by name only, so when two schemas hold the same model name the later one replaces the
     * earlier entry.
     */
    private Map<String, ModelNodeType.Models.Model> _srcMapName;
    /**
     * True when every model is in the owner's schema; the check-box text then leaves out the
     * schema prefix.
     */
    private boolean _ownerOnly = true;
    private String _ownerName;
    /**
     * Read by isCellEditable and carried into filtered copies.
     */
    private boolean _writable = true;

    /**
     * Builds the row list and lookup maps, sets columns and rows, and works out _ownerOnly.
     */
    public ModelsTableModel(List<ModelNodeType.Models.Model> data, String ownerName)
    {
      // copy data
      _srcData = new Vector<ModelNodeType.Models.Model>(data.size());
      _srcData.addAll(data);

      _ownerName = ownerName;
      // create map of full name to selected models
      String fullName = null;
      _srcMapSchemaAndName = new HashMap<String, ModelNodeType.Models.Model>();
      _srcMapName = new HashMap<String, ModelNodeType.Models.Model>();

      for (ModelNodeType.Models.Model original : data)
      {
        fullName = original.getSchema() + "." + original.getName();
        _srcMapSchemaAndName.put(fullName, original);
        _srcMapName.put(original.getName(), original);
      }

      // Column identifiers come from _columnNames, and the row count follows the copied list.
      setColumnIdentifiers(_columnNames);
      setRowCount(_srcData.size());
      setColumnCount(COLUMN_COUNT);
      // determine if all models are in owner schema
      areModelsInOwnerSchema();
    }

    /**
     * For example, with owner DMUSER and schemas DMUSER and DMUSER the flag stays true; one model
     * in SCOTT sets it false and stops the scan.
     */
    private void areModelsInOwnerSchema()
    {
      // determine if all models are in owner schema
      boolean ownerOnly = true;
      for (ModelNodeType.Models.Model sourceData : _srcData)
      {
        // Compares exact text, so a schema stored in another letter case counts as a different
        // schema.
        if(sourceData.getSchema().compareTo(_ownerName) != 0)
        {
          ownerOnly = false;
          break;
        }
      }
      _ownerOnly = ownerOnly;
    }

    /**
     * Counts the copied list directly, so it is 0 while the base class constructor runs before
     * _srcData is set.
     */
    public int getRowCount()
    {
      return _srcData != null? _srcData.size() : 0;
    }  

    public Vector<ModelNodeType.Models.Model> getDataVector()
    {
      return _srcData;
    }
    
    /**
     * The class is taken from the value in row 0, so the OUTPUT column reports Boolean and the
     * others String; an empty table reports String for every column.
     */
    public Class<?> getColumnClass(int columnIndex) 
    {
      if(getRowCount() == 0) return String.class;
      Object val = getValueAt(0, columnIndex);   
      if(val != null)
        return val.getClass();
      else
        return String.class;
    } 

    /**
     * Builds the text and icon for a check-box cell: name alone or schema.name depending on
     * _ownerOnly, the invalid icon for a model that is not valid, and the model's output flag.
     */
    public Pair<TextIcon,Boolean> getValueAtCheckBoxColumn(int rowIndex) 
    {
        assert rowIndex >= 0 && rowIndex < getRowCount() : "row out of bounds!";
        ModelNodeType.Models.Model sourceData = null;
        sourceData = _srcData.get(rowIndex);

        
        
        // TEXT INFO: Schema.Model
        String text;
        if(_ownerOnly)
          text = sourceData.getName();
        else
          text = sourceData.getSchema()+"."+sourceData.getName();
        
        // ICON INFO: Depending on Status
        Icon icon = null;
        if(sourceData.getStatus()==RefModelStatusType.VALID)
          icon = null;
        else
          icon = _invalid_icon;
        
        
        TextIcon ti = new TextIcon(text, icon);
        
        return new Pair<TextIcon, Boolean>(ti, sourceData.isUseForOutput());
    }
    
    /**
     * Uses the base class comparator for every column.
     */
    public Comparator getColumnSortComparator(int colIndex)
    {
      return super.getColumnSortComparator(colIndex);
    }
    
    /**
     * Only the OUTPUT column is written; the flag goes to the node through setValue instead of the
     * row object, and other columns are ignored.
     */
    public void setValueAt(Object value, int row, int col)
    {
        ModelNodeType.Models.Model sourceData = _srcData.get(row);
                
        if (col == OUTPUT)
        {
          Boolean use = (Boolean)value;
          List<Pair<String, Boolean>> modelUses = new ArrayList<Pair<String, Boolean>>();
          // For example, model M1 in schema SCOTT set to true gives the pair (SCOTT.M1, true).
          String key = sourceData.getSchema() + "." + sourceData.getName();
          Pair<String, Boolean> nameUse = new Pair<String, Boolean>(key, use);
          modelUses.add(nameUse);
          setValue(modelUses);
          // let the table know the value has been changed, i.e. update check box 
          fireTableCellUpdated(row, col);
        }
        return;
    }
    
    /**
     * Name column: owner models show only their name, others schema.name, decided per row unlike
     * the check-box text; algorithm column: algorithm name; output column: the flag as Boolean.
     */
    public Object getValueAt(int row, int col)
    {
      assert row >= 0 && row < getRowCount(): "row out of bounds: " + row + ", RowCount: " + getRowCount();
      assert col >= 0 && col < getColumnCount(): "column out of bounds";
      ModelNodeType.Models.Model sourceData = _srcData.get(row);
      Object retVal = null;
      switch(col) {
         case MODEL_NAME: 
           String modelFullName;
           // For example, owner DMUSER: a model M1 in DMUSER shows M1 and one in SCOTT shows
           // SCOTT.M1.
           if(_ownerName.equals(sourceData.getSchema()))
           {
             modelFullName = sourceData.getName();
           }
           else
           {
             modelFullName = sourceData.getSchema()+"."+sourceData.getName();
           }
           retVal = modelFullName;
           break;
         case ALGORITHM:
          retVal = MetaDataHelper.getAlgorithmName(sourceData.getMiningAlgorithm());
          break;
         case OUTPUT:
           if(sourceData.isUseForOutput())
           {
             retVal = Boolean.TRUE;
           }
           else
           {
             retVal = Boolean.FALSE;
           }
           break;
         default:
          {
            assert false : "Out of bounds column";
          }
       }      
      return retVal;
    }
    
    // return a filtered version of the Models Table
    public ModelsTableModel getfilteredCopy(String nameFilter, int type) throws Exception
    {
         // Returns a new table model holding the rows of this one that match the filter text in
         // the chosen field; the original is not changed.
         Vector<ModelNodeType.Models.Model> filteredList = null;
    
         assert nameFilter != null : "name filter must be non null";
         
         // Matches the filter as a substring anywhere in the chosen text.
         SearchMatcher matcher = SearchMatcher.getSubstringMatcher(nameFilter, true);
         try
         {
           Vector<ModelNodeType.Models.Model> vector = getDataVector();

           // construct data vector subset based on the column requested
           int count = 1000;
           // 1000 and 500 are only the initial capacity and growth step of the Vector, not a limit
           // on rows.
           int grow = 500;
           filteredList = new Vector<ModelNodeType.Models.Model>(count, grow);
 
           String searchString = null;
           boolean bNameFilteredHit = false;
           // An empty filter accepts every row without running the matcher.
           boolean bAccept = (((nameFilter.length() > 0)) ? false : true);

           int index = 0; 
           for (Iterator<ModelNodeType.Models.Model> it = vector.iterator(); it.hasNext(); ) 
           {
             ModelNodeType.Models.Model sourceData = it.next(); 
             bNameFilteredHit = false;

             if(bAccept == true)
               bNameFilteredHit = true;            
             else            
             {
               // Picks the text to match: name, algorithm name, schema, or schema.name; an unknown
               // type falls back to the name.
               switch (type)
               {
                 case FILTER_MODEL_NAME:
                   searchString = sourceData.getName();
                   break;
                 case FILTER_MODEL_ALGORITHM:
                   searchString = MetaDataHelper.getAlgorithmName(sourceData.getMiningAlgorithm());
                   break;
                 case FILTER_SCHEMA_NAME:
                   searchString = sourceData.getSchema();
                   break;
                 case FILTER_FULL_NAME:
                   searchString = (sourceData.getSchema() + "." + sourceData.getName());
                   break;
                 default:
                   searchString = sourceData.getName();
                   break;
               }
               if(matcher.matches(searchString))
               {
                 bNameFilteredHit = true;
               }
             }
 
             if (bNameFilteredHit)
             {
               filteredList.add(sourceData);
             }
           }
         }
         catch(Exception ex)
         {
           throw ex;
         }

         // The copy keeps the same owner name and writable flag, so it shows and edits rows like
         // the full model.
         ModelsTableModel copy = new ModelsTableModel(filteredList, _ownerName);
         copy.setWritable(_writable);
         return copy;
    }
    
    public void setWritable(boolean writable)
    {
      _writable = writable;
    }
    
    /**
     * Only the OUTPUT column is editable, and only when the node is writable.
     */
    public boolean isCellEditable(int rowIndex, int vColIndex) 
    {
        if (vColIndex==OUTPUT)
          return _writable; 
        return false;
    }
    
    /**
     * Removes rows by their model objects, so the order of the given indices does not matter, for
     * example [2, 0] removes the same rows as [0, 2].
     */
    public void removeSelectedRows(int[] rows)
    {
      Vector<ModelNodeType.Models.Model> rowsToRemove = new Vector<ModelNodeType.Models.Model>();
      ModelNodeType.Models.Model sourceData = null;
      for(int i=0; i<rows.length; i++)
      {
        sourceData = _srcData.elementAt(rows[i]);
        rowsToRemove.add(sourceData);
        sourceData = null;
      }
    
      // Vector.removeAll drops every element equal to a collected one, then the row count is
      // updated and the table notified.
      _srcData.removeAll(rowsToRemove);
      this.setRowCount(_srcData.size());
      fireTableDataChanged();
    }
  
  }
  /**
   * Renders the name column with the invalid icon for models whose status is not valid.
   */
  private class NameCellRenderer extends DefaultTableCellRenderer 
  {  
    public NameCellRenderer()
    {
    }

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected,
                                                   boolean hasFocus, int row, int column) 
    {
      Component c = super.getTableCellRendererComponent(table, obj, isSelected, hasFocus, row, column);
      // The view row is mapped to a model row and read from whichever table model is installed, so
      // the icon follows the row after sorting and filtering.
      int modelSelected = ModelPIComponentPanel.this._jModelsTable.convertRowIndexToModel(row);
      ModelNodeType.Models.Model sourceData = (ModelNodeType.Models.Model)(
          (ModelsTableModel)ModelPIComponentPanel.this._jModelsTable.getModel())._srcData.get(modelSelected);
      if(sourceData.getStatus() == RefModelStatusType.VALID)
        setIcon(null);
      else
        setIcon(_invalid_icon); 
      
      return c;
    }
  }

  /**
   * Worker behind the refresh button: construct checks the node's models against the database and
   * finished stores statuses or asks the user what to do.
   */
  private class LoadUI extends SwingWorker 
  {
    /**
     * Set by construct and read by finished; _ex holds any failure and _success is true only when
     * all models are valid.
     */
    Exception _ex = null;
    boolean _success = false;
    boolean _reload = false;
    private EditModelTableModel _selectedModelsTableModel;
    /**
     * Filled with the models found through the database connection and compared with the node's
     * models.
     */
    private EditModelTableModel _availModelsTableModel = new EditModelTableModel();
    private Context _context;

    public LoadUI(boolean reload) 
    {
      _reload = reload;
    }
    
    public LoadUI() 
    {
    }

    /**
     * Builds rows from the node's models, loads the available models, adds rows for node models
     * not found there, refreshes the statuses and records whether all are valid.
     */
    public Object construct() 
    {
      Connection dbConn = null;
      try
      {         
        Vector<EditModelTableModel.TableRow> selectedModels = loadSelectedModelsFromNode();
              
        
        // The same selection context is reused by updateModels for the undo preparation.
        _context = ((WorkflowExistingModelNodePropertyProxyModel)_model).getSelectionContext();
        _selectedModelsTableModel = new EditModelTableModel(_ownerName,
          selectedModels, _context);
          
        dbConn    = Connections.getSharedConnection(_context);
              
        // Any exception from here on is stored in _ex and leaves _success false.
        _availModelsTableModel.load(dbConn);

        // based on selected models, create temp rows based on selected models
        Vector<EditModelTableModel.TableRow> tempRows = 
          _availModelsTableModel.createMissingRowsBasedOnMatch(_selectedModelsTableModel.getDataVector());
        
        // Update Status of Selected Models
        _selectedModelsTableModel.refreshModelStatus(tempRows);
        
        // check if we are valid
        _success = _selectedModelsTableModel.areModelsValid();
          
      }
      catch(Exception ex)
      {
        _ex = ex;
      }
      
      // The result is also kept in _success, which finished reads.
      return Boolean.valueOf(_success);
    }    

    /**
     * Clones the node data, copies the refreshed statuses onto the clone's models, and passes the
     * clone's models to the undo filter inside one command transaction before validating the node.
     */
    private void updateModels()
    {
      // clone node data
      ModelNodeType metaData = (ModelNodeType)MetaDataHelper.copyMetadataObject(_nodeData);
    
      // use clone node data
      List<ModelNodeType.Models.Model> newSelectedModels = metaData.getModels().getModel();
      
      // update clone selected models list with latest refresh status, if any
      for(EditModelTableModel.TableRow row : _selectedModelsTableModel.getDataVector())
      {
        for(ModelNodeType.Models.Model model : newSelectedModels)
        {
          // Models are matched by name only; the first one with the row's name gets the status.
          if(row.getModelName().compareTo(model.getName()) == 0)
          {
            model.setStatus(row.getStatus());
            break;
          }
        }
      }

      // store the refreshed models within a single transaction
      CommandProcessor.getInstance().beginTrans(DialogsLrb.get("MODEL_NODE_EDIT_TRANSACTION_NAME"));
      try
      {
        // make sure undo/redo for Models works
        AbstractModelNode wkflwNode = ModelPIComponentPanel.this.getTargetNode(_model);
        OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter)wkflwNode.getUndoFilter();
        // The models group is set through the undo filter so the status change can be undone as
        // one step.
        undoFilter.prepareUndo(wkflwNode, _context, "modelsGroup", metaData.getModels()); 
        wkflwNode.validate(true);
      }
      catch(Exception ex)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                                            DialogsLrb.get("MODEL_NODE_EDIT_ERROR_TITLE"), 
                                            DialogsLrb.get("MODEL_NODE_EDIT_ERROR_MESG"),null);
        return;
      }
      finally
      {
        CommandProcessor.getInstance().endTrans();
      }
    }
      
    /**
     * Turns the node's models into rows, each with the node's function, target name and type, its
     * own schema, name, algorithm, status, id and output flag; an empty or null list gives an
     * empty Vector.
     */
    private Vector<EditModelTableModel.TableRow> loadSelectedModelsFromNode()
    {
      AbstractModelNode node = getTargetNode(_model);
      ModelNodeType metaData = (ModelNodeType)node.getData();
      List<ModelNodeType.Models.Model> newSelectedModels = metaData.getModels().getModel();
      
      if(null != newSelectedModels)
      {
          if(newSelectedModels.size() == 0)
          {
            return new Vector<EditModelTableModel.TableRow>();
          }
          else
          {
            Vector<EditModelTableModel.TableRow> selectedModels = new Vector<EditModelTableModel.TableRow>();
            // The function and target come from the node and are the same for every row.
            String miningFunction = MetaDataHelper.getFunctionName(metaData.getMiningFunction());
            String targetAttrName = null;
            String targetAttrDataType = null;
            
            if(metaData.getTargetAttribute() != null)
            {
              targetAttrName = metaData.getTargetAttribute().getName();
              targetAttrDataType = metaData.getTargetAttribute().getDataType();
            }
            String algorithmLength = "";
            for(ModelNodeType.Models.Model model : newSelectedModels)
            {
              // The algorithm is converted from its server value to the name the rows use.
              String algorithm = MiningAlgorithms.translateFromODMServerAlgorithm(model.getMiningAlgorithm().value());
              selectedModels.add(new EditModelTableModel.TableRow(model.getSchema(), model.getName(), miningFunction, algorithm, targetAttrName, targetAttrDataType, null, null, model.getStatus(),model.getModelId(), new ModelSettingsODM(),model.isUseForOutput()));
            }
            return selectedModels;
          }
      }
      return new Vector<EditModelTableModel.TableRow>();
    }
    
    /**
     * All valid: store statuses. Some invalid without error: ask whether to edit the models or
     * just store statuses. Error: show it.
     */
    public void finished() 
    {
      try
      {
        if (_success && null == _ex)
        {
          updateModels();
        }
        else if(!_success && null == _ex)
        {
          int button = MessageDialog.confirmOrCancel(Ide.getMainWindow(), 
                                                     DialogsLrb.get("MODEL_NODE_CHOOSER_REFRESH_MESG"),
                                                     DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"));
          // A return of 1 opens the model edit dialog; any other answer still stores the refreshed
          // statuses.
          if(button == 1)
          {
            EditModelNodeDialog dlg = new EditModelNodeDialog();
            if (dlg.invoke(getContext(_model), ModelPIComponentPanel.this.getTargetNode(_model),_model))
            { // need for writing back the updated module node
              updateWorkFlow();
            }
          }
          else
          {
            updateModels();
          }
        }
        else if(null != _ex)
        {
          // An exception from construct is shown and nothing is written to the node.
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), _ex, 
                                              DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"), 
                                              DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),null);    
          return;
        }
        else
        {  
          MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                      DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"), null);
          return;
        }
      }
      catch(Exception ex)
      {
        // Exceptions thrown while storing or editing are shown with the same error title and
        // message as construct failures.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, 
                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"), 
                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"), null);
        return;
      }
    }
  }    
}
