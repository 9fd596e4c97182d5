/*
 * Edits a workflow test node's settings: the list of models to test, the automatic-specification
 * flag and, for regression, the case-id attribute. The panel works on copies of the node's model
 * list and case attribute. Each edit changes a copy and raises a dirty flag, and updateNode turns
 * the dirty fields into property changes, either at once through the property inspector's model or
 * inside a command transaction when doWork runs. Setup runs initComponents, then initRes, then
 * initUI, because initRes labels the created components and loads the icons that initUI and the
 * cell renderers use. enableControls syncs enabled and visible states after each load or edit.
 */
package oracle.dmt.dataminer.workflow.dialog.tests;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNodeUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.MiningModelSettings;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.TestNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowPIComponent;
import oracle.dmt.dataminer.workflow.inspect.WorkflowTestNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.dataminer.workflow.model.TestNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.nulls.NullIcon;
import oracle.ide.util.SwingWorker;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.jdeveloper.db.ConnectionException;

/**
 * Serves both the property inspector and a dialog; whether _propertyModel is set decides if edits
 * are applied at once or only when doWork is called.
 */
public class TestModelPanel extends AbstractDialogPanel
{
  /**
   * Created only when _showModelDetails is true, so code that touches it either checks that flag
   * or is reached only from toolbar buttons built in the same branch.
   */
  private NiceTableWithToolbar _tableWithToolbar;
  /**
   * When non-null, each edit calls updateNode at once and the changes go through this model's
   * setValueAt; when null, changes wait for doWork and go through a command transaction.
   */
  private PropertyModel _propertyModel;
  /**
   * Rebuilt whenever the model list changes, and handed to the table with resetNiceTableModel.
   */
  private ModelTableModel _tableModels;
  /**
   * Copy of the node's test models; add and remove change only this copy until updateNode sends it
   * as the TestModels property.
   */
  private TestModelType _models;
  /**
   * Results read from the node when the panel loads; compareEnabled checks them to decide whether
   * the compare button is enabled.
   */
  private List<? extends MiningResultType> _results;
  /**
   * Function shown in the summary: the stored one or, when none is stored, the one supported by
   * the first connected model node.
   */
  private MiningFunctionType _miningFunction;
  /**
   * Target shown in the summary and sent as the TargetAttribute property; taken from the node, or
   * from the first model node when no function is stored.
   */
  private AttributeType _targetAttr;
  /**
   * Copy of the node's first case attribute; null stands for the none entry in the combo box.
   */
  private AttributeType _caseAttr;
  /**
   * The icons are static, so all panels share them; initRes loads each status icon only while it
   * is still null.
   */
  private static Icon _ready_icon;
  private static Icon _built_icon;
  private static NullIcon _nullIcon;
  private static Icon _error_icon;
  private static Icon _invalid_icon;
  private static Icon _viewIconEna;
  private static Icon _viewIconDis;
  private JButton _viewModelBtn;
  private JButton _viewTestBtn;
  private JButton _removeBtn;
  private JButton _addBtn;
  /**
   * Current automatic-specification value, YES or NO; while it is YES the add and remove buttons
   * stay disabled.
   */
  private AutoSpecType _autoSetting;
  /**
   * The dirty flags pick which properties updateNode sends; init and updatePI clear the auto,
   * case-id and models flags, and updateNode leaves all of them set.
   */
  private boolean _autoDirty;
  private boolean _targetDirty;
  private boolean _caseIdDirty;
  private boolean _modelsDirty;
  /**
   * True while initUI refills the case-id combo, so the combo's action listener ignores the events
   * raised by setModel and setSelectedItem and records no edit.
   */
  private boolean _loading = false;
  /**
   * False hides the models panel and skips building the table, buttons and listeners; updatePI
   * then also keeps the old model list, results and auto flag.
   */
  private boolean _showModelDetails = true;
  /**
   * Connection user name in the form that model schemas are compared against: quotes stripped if
   * it was quoted, otherwise upper-cased.
   */
  private String _ownerName = null;
  /**
   * Maps each combo entry's text to its attribute; cleared and refilled in initUI together with
   * the combo model, so the two stay in step.
   */
  private HashMap<String, AttributeType> _caseIdLookupMap = 
    new HashMap<String, AttributeType>(); 
    
  /**
   * First combo entry. The case-id handler compares the selected item with this constant by
   * reference, which holds because initUI adds this very object.
   */
  private static final String TEST_NONE = DialogsLrb.get("TEST_NONE");
  private static final String UNKNOWN = DialogsLrb.get("TEST_UNKNOWN");
  /**
   * Shown in the date-tested column for models that have no result on the test node.
   */
  private static String NOT_TESTED =
     BuildEditorLrb.get("BUILD_MODEL_NOT_TESTED");
     
  /**
   * Builds the panel for the property inspector. The superclass gets nulls, and the context and
   * node are then taken from the model's selection context, so model must be a
   * WorkflowTestNodePropertyProxyModel whose first selected element wraps a test node.
   */
  public TestModelPanel(PropertyModel model, boolean showModelDetails)
  {
    super(null, null);
    assert (model != null) : "PropertyModel for test node is null.";
    
    // _context must be set before init, which uses it to read the user name from the shared
    // connection.
    this._context = getContext(model);
    this._data = getTargetNode(model);
    this._showModelDetails = showModelDetails;
     
    setMinimumSize(new Dimension(200,400));

    init((TestNode)_data,model);
  }

  /**
   * Builds the panel for a dialog on the given node. A non-null model makes edits apply at once,
   * as in the inspector; a null one defers them to doWork.
   */
  public TestModelPanel(JEWTDialog dialog, Context context, TestNode node,
                        PropertyModel model) 
  {
    super(context, node);
    
    assert (context != null) : "Context must not be null.";
    assert (node != null) : "test node must not be null.";    
    assert (node instanceof TestNode) : "Must be an instance of test node.";       
    
    init(node, model);        
  }
 
  /**
   * Loads copies of the node's settings and builds the UI. Edits stay on the copies until
   * updateNode records the node's current values as old data and sends the new ones.
   */
  private void init(final TestNode node, final PropertyModel model)
  {
    _propertyModel = model;
    _autoDirty = false;  
    _caseIdDirty = false;
    _modelsDirty = false;    
    
    TestNodeType testNode = 
      (TestNodeType)node.getData();
    
    _models = (TestModelType)MetaDataHelper.copyMetadataObject(testNode.getTestModels());      
    _results = MetaDataHelper.getResultsCollection(node);
    _autoSetting = _models.getAutoSpec();  
    
    // Only the first case attribute is used; when the node has none, _caseAttr keeps its prior
    // value, which is null for a new panel.
    if(testNode.getCaseAttributes().getAttribute().size() > 0)
      _caseAttr = (AttributeType)MetaDataHelper.copyMetadataObject(
        testNode.getCaseAttributes().getAttribute().get(0));                  
        
    // Failure to read the user name is only logged. _ownerName then stays null, and isShowSchema()
    // counts every model with a schema as another schema's.
    try
    {
      _ownerName = 
          Connections.getSharedConnection(_context).getMetaData().getUserName();
      
      // Example: an unquoted name abc becomes ABC, while a quoted name keeps its case and loses
      // only the quotes, so it can be compared with model schema names.
      if(StringUtils.isDoubleQuotedString(_ownerName))
        _ownerName = StringUtils.trimDoubleQuotes(_ownerName);
      else
        _ownerName = _ownerName.toUpperCase();
    } catch(Exception ex) 
    {
      ex.printStackTrace();
    }
    
    // initComponents must come first because initRes sets texts on the components it creates, and
    // initUI needs both the components and the icons.
    initComponents();    
    initRes();
    
    initUI();
  }

  /**
   * Returns true as soon as one model has a non-null schema that differs from the owner name;
   * models without a schema never count. The table then shows every name as schema.name. Example:
   * owner ABC with models in ABC and XYZ gives true, so the rows read ABC.M1 and XYZ.M2. It is
   * called for each name cell, so the list is scanned on every repaint.
   */
  public boolean isShowSchema() 
  {
    boolean found = false;
    
    for(TestModelType.Model model : _models.getModel()) 
    {
      String schemaName = model.getSchema();
      if(schemaName != null)
      {
        if(!schemaName.equals(_ownerName))
        {
          found = true;
          break;
        }
      }        
    }
    
    return found;
  }

  /**
   * Reloads the panel when the inspector selects another test node, taken from the first element
   * of the selection. The model list, results and auto flag are reloaded only when model details
   * are shown, and the case attribute only when the node has one.
   */
  public void updatePI(PropertyModel model) 
  {    
    Context context = 
          ((WorkflowTestNodePropertyProxyModel)model).getSelectionContext();
    
    TestNode node = (TestNode)
      ((WorkflowNodeInspectorElement)context.getSelection()[0].getData()).getNode();
    
    // Returning here leaves all state, including the dirty flags, as it was.
    if(node == null)
      return;
    
    _propertyModel = (WorkflowTestNodePropertyProxyModel)model;
    _context = context;
    _data = node;
    _autoDirty = false;  
    _caseIdDirty = false;
    _modelsDirty = false;   
    
    TestNodeType data = (TestNodeType)node.getData();
    
    if(_showModelDetails)
    {
      _models = (TestModelType)MetaDataHelper.copyMetadataObject(
                    data.getTestModels());      
      _results = MetaDataHelper.getResultsCollection(node);
      _autoSetting = _models.getAutoSpec();              
    }
  
    if(data.getCaseAttributes().getAttribute().size() > 0)
      _caseAttr = (AttributeType)MetaDataHelper.copyMetadataObject(
        data.getCaseAttributes().getAttribute().get(0));                                    
    
    // initUI rebuilds the combo and, with details shown, a new table, buttons and listeners for
    // the new node.
    initUI();  
  }

  /**
   * Returns the inspector's selection context, or null when model is null or of any other type.
   */
  private Context getContext(PropertyModel model)
  {
    Context context = null;
    if(model == null)
      return context;
    
    if(!(model instanceof WorkflowTestNodePropertyProxyModel))
      return context;

    WorkflowTestNodePropertyProxyModel teModel = 
      (WorkflowTestNodePropertyProxyModel)model;
      
    context = teModel.getSelectionContext();    
    
    return context;
  }

  /**
   * Returns the test node behind the first selected inspector element, or null when model is null,
   * of another type, or the selected node does not hold TestNodeType data.
   */
  private TestNode getTargetNode(PropertyModel model)
  {
    TestNode node = null;
    if(model == null)
      return node;
    
    if(!(model instanceof WorkflowTestNodePropertyProxyModel))
      return node;

    WorkflowTestNodePropertyProxyModel teModel = 
      (WorkflowTestNodePropertyProxyModel)model;
      
    Context context = teModel.getSelectionContext();
    
    WorkflowNodeInspectorElement nodeData = (WorkflowNodeInspectorElement)
          context.getSelection()[0].getData();
    
    if(nodeData.getNode().getData() instanceof TestNodeType)
      node = (TestNode)nodeData.getNode();
    
    return node;
  }
     
  /**
   * Sends every dirty setting to the node, and does nothing when no flag is set. With a property
   * model, each change becomes a ComplexProperty holding the new value and a copy of the node's
   * current value, and all of them go to setValueAt in one call under one edit label. Without one,
   * plain named properties go to the undo filter inside a CommandProcessor transaction. Flags are
   * not reset here, so a later call resends every setting changed since the panel last loaded.
   */
  private void updateNode()
  {
    if(_targetDirty || _caseIdDirty || _autoDirty || _modelsDirty)
    {                
      TestNode node = (TestNode)getData();      
      TestNodeType data = (TestNodeType)node.getData();
      if (_propertyModel != null)
      {
        List< Property > properties = new ArrayList< Property >();
        if (_targetDirty)
        {
          ComplexProperty property =
            new ComplexProperty("TargetAttribute", _targetAttr);
          // The old value is copied before setValueAt changes the node, so it keeps the value from
          // before the edit.
          property.setOldData((AttributeType)MetaDataHelper.copyMetadataObject(data.getTargetAttribute()));
          properties.add(new Property(String.valueOf(
              TestNodePropertyModel.RowIndex.TARGET_ATTRIBUTE),
            null, property, null, null));
        }
        if (_caseIdDirty)
        {
          ComplexProperty property =
            new ComplexProperty("CaseAttributes", _caseAttr);
          // The node can hold several case attributes, so all of them are copied as the old value,
          // while the new value is the single selected attribute, or null for none.
          CaseAttributes cA = new CaseAttributes();
          for(AttributeType at: data.getCaseAttributes().getAttribute())
            cA.getAttribute().add((AttributeType)MetaDataHelper.copyMetadataObject(at));
          property.setOldData(cA);
          properties.add(new Property(String.valueOf(
              TestNodePropertyModel.RowIndex.CASE_ATTRIBUTES),
            null, property, null, null));
        }
        if (_modelsDirty)
        {
          ComplexProperty property =
            new ComplexProperty("TestModels", _models);
          property.setOldData((TestModelType)MetaDataHelper.copyMetadataObject(data.getTestModels()));
          properties.add(new Property(String.valueOf(
              TestNodePropertyModel.RowIndex.TEST_MODELS),
            null, property, null, null));
        }        
        if (_autoDirty)
        {
          ComplexProperty property =
            new ComplexProperty("AutoSetting", _autoSetting);
          property.setOldData(data.getTestModels().getAutoSpec());
          properties.add(new Property(String.valueOf(
              TestNodePropertyModel.RowIndex.AUTO_SETTING),
            null, property, null, null));
        }
        ((WorkflowTestNodePropertyProxyModel)_propertyModel).
          setValueAt(PropertyLrb.get("PI_TEST_NODE_EDIT_SETTING"),
                                     node, properties);
      } // End of group change
      else // non-PI call
      {
        try
        {
          // The transaction groups all properties into one step; it is aborted on any exception
          // and ended in the finally block on every path.
          CommandProcessor.getInstance().beginTrans(DialogsLrb.get(
                            "TEST_NODE_EDIT_TRANSACTION_NAME"));
  
           List<Property> properties = new ArrayList<Property>();
           if (_targetDirty)
           {
              properties.add(new Property("TargetAttribute", null, _targetAttr,
                                                null, null));
           }
           if (_caseIdDirty)
           {
             properties.add(new Property("CaseAttributes", null, _caseAttr, null,
                                            null));
           }
           if (_modelsDirty)
           {
             properties.add(new Property("TestModels", null, _models, null,
                                            null));
           }        
           if (_autoDirty)
           {
             properties.add(new Property("AutoSetting", null, _autoSetting,
                                                 null, null));
           }
           
           ((OdmrSDMUndoFilter)getData().getUndoFilter()).
                prepareUndoPropertyList(node, getContext(), properties);
  
           // Only a target or model-list change revalidates the node, and it does so inside the
           // transaction; case-id and auto changes alone skip it.
           if (_targetDirty || _modelsDirty)
               node.validate(true);
        }
        catch (Exception e)
        {
          // The exception is printed and not rethrown, so doWork still returns normally.
          e.printStackTrace();
          CommandProcessor.getInstance().abortTrans();
        }
        finally
        {
          CommandProcessor.getInstance().endTrans();
        }
      }
    }      
  }
  
  /**
   * Applies pending changes through updateNode; the result is always true.
   */
  public boolean doWork()
  {
    boolean work = true;
    updateNode();
    return work;
  }

  /**
   * Loads the resources for the dialog, i.e. texts and icons.
   */
  @Override
  public void initRes()
  {
    // Each resource text is keyed to the component that shows it, and UIResourceHelper then sets
    // the texts, replacing the placeholders from initComponents.
    HashMap<String, Component> mapRes = new HashMap<String, Component>();
    mapRes.put(DialogsLrb.get("TEST_AUTO_SETTING"),
                                            _jAutoSpecificationCheckBox);
    mapRes.put(DialogsLrb.get("TEST_MODEL_FUNCTION"),
                                            _jMiningFunctionLabel);                                 
    mapRes.put(DialogsLrb.get("TEST_MODEL_TARGET"),
                                            _jTargetLabel);                                 
    mapRes.put(DialogsLrb.get("TEST_MODEL_TARGET_TYPE"),
                                            _jTargetTypeLabel);                                 
    mapRes.put(DialogsLrb.get("TEST_MODEL_CASE_ID"),
                                            _jCaseIdLabel);                                                                                     
                   
    // apply the resource texts to the components
    UIResourceHelper.setComponentText(mapRes);

    // Ties the label to the combo so that the label's mnemonic and accessible name apply to it.
    _jCaseIdLabel.setLabelFor(jCaseIdComboBox);
    
    // The status icons load relative to WorkflowPIComponent and the invalid icon relative to
    // WorkflowEditor.
    Class clazz = WorkflowPIComponent.class;
    if (_ready_icon == null)
      _ready_icon = UIResourceHelper.getImageIcon(clazz,
                                                  PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
    if (_built_icon == null)
      _built_icon = UIResourceHelper.getImageIcon(clazz,
                                                  PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
    if (_error_icon == null)
      _error_icon = UIResourceHelper.getImageIcon(clazz,
                                                  PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
     Class invalid_Clazz = WorkflowEditor.class;
     if (_invalid_icon == null)
        _invalid_icon = UIResourceHelper.getImageIcon(invalid_Clazz,
                                                   WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID")); 
     // The blank icon takes the built icon's size, so valid rows that show it keep their text
     // aligned with invalid rows that show the invalid icon; it needs the built icon loaded first.
     if (_nullIcon == null)
      _nullIcon = new NullIcon(_built_icon.getIconWidth(), _built_icon.getIconHeight());                                                                                                       

    // Unlike the status icons, the two view icons are reloaded on every call.
    clazz = WorkflowUtils.class;
    _viewIconEna = UIResourceHelper.getImageIcon(clazz,
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));  
    _viewIconDis = UIResourceHelper.getImageIcon(clazz,
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));                                                  
  }

  /**
   * Initializes the UI elements from the node data.
   */
  @Override
  public void initUI()
  {     
    HelpUtils.setHelpID(this, "test_models");
    
    // Reset to false at the end of this method; while it is true, the combo listener ignores
    // selection events.
    _loading = true;
    
    TestNode node = (TestNode)getData();
    TestNodeType data = (TestNodeType)node.getData();      
    
    AttributeType caseAttribute = null;
    if(data.getCaseAttributes().getAttribute().size() > 0)
      caseAttribute = (AttributeType)data.getCaseAttributes().getAttribute().get(0);
    
    // Starts from the node's target; replaced below when no function is stored.
    _targetAttr = data.getTargetAttribute();
    
    // Entries are the none marker followed by the names from findCaseIds, and the same names key
    // the lookup map, so the handler can map a selection back to its attribute.
    DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
    cbModel.addElement(TEST_NONE);

    List<AttributeType> targetCandidates = node.findCaseIds();      
    _caseIdLookupMap.clear();
    
    for(AttributeType aType : targetCandidates)
    {
      cbModel.addElement(aType.getName());
      _caseIdLookupMap.put(aType.getName(), aType);
    }
    
    jCaseIdComboBox.setModel(cbModel);
    if(caseAttribute==null)
      jCaseIdComboBox.setSelectedItem(TEST_NONE);

    else
      jCaseIdComboBox.setSelectedItem(caseAttribute.getName());
    
    // without a stored function, take function and target from the first model node
    if(_models.getMiningFunction()== null)
    {                
    
      // The first model node is the source for both function and target; with no model nodes both
      // become null, shown as a blank function and an unknown target.
      List modelNodes = node.findTestModelNodes();      
      if(modelNodes.size() > 0)
      {        
        ModelProvider provider = (ModelProvider)modelNodes.get(0);
        _miningFunction = provider.getMiningFunctionTypeSupported();
        _targetAttr = ((ModelProvider)provider).getTargetAttribute();
      }
      else
      {
        _miningFunction = null;
        _targetAttr = null;     
      }
    }
    else
    {
      _miningFunction = _models.getMiningFunction();
    }
    
    // Each call builds a new table model, toolbar, buttons and listeners, so the table always
    // reflects the current _models copy.
    if(_showModelDetails)
    {
      // set up main table
      _tableModels = new ModelTableModel(this, _models);
      
      ControlBar tableToolbar = new ControlBar();
      
      // These are initial states only; enableControls sets the final ones at the end of this
      // method.
      _addBtn = new JButton(OracleIcons.getIcon("add.png"));
      _addBtn.setEnabled(true);
      _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
      _removeBtn.setEnabled(false);
      
      _viewModelBtn = new JButton(_viewIconEna);
      _viewModelBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));
      _viewModelBtn.setDisabledIcon(_viewIconDis);
      _viewModelBtn.setEnabled(false);
      
      _viewTestBtn = new JButton(OracleIcons.getIcon("compare.png"));
      _viewTestBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_RESULTS_COMPARE"));
      _viewTestBtn.setEnabled(false);
            
      tableToolbar.add(_addBtn);
      tableToolbar.add(_removeBtn);
      tableToolbar.add(_viewModelBtn);
      tableToolbar.add(_viewTestBtn);
      
      // create the table with toolbar and scrollpane
      _tableWithToolbar = new NiceTableWithToolbar(modelsToolbar,
                                                   tableToolbar,
                                                   ModelTableModel.
                                                     _columnNames,
                                                   _tableModels);
      
      _tableWithToolbar.getCompToolbar().
                    setLabel(new JLabel(DialogsLrb.get("TEST_MODEL_TABLE_TITLE")));

      _addBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          processAdd();
        }
      });
      
      _removeBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Removal asks for confirmation first; declining leaves the list unchanged.
          boolean result = MessageDialog.confirm(Ide.getMainWindow(), DialogsLrb.get("TEST_MODEL_REMOVE"), 
              DialogsLrb.get("WARNING_TITLE"), null, true);
          if(!result)
            return;
          
          processRemove();
        }
      });
      
      _viewModelBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          viewModel();
        }
      });      

      _viewTestBtn.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {         
          // Results are read from the node again at click time rather than from _results, and
          // nothing happens when there are none.
          List<? extends MiningResultType> results = MetaDataHelper.getResultsCollection((TestNode)_data);
          if(results.isEmpty())
            return;
            
          viewCompare(results);
        }
      });

      _tableWithToolbar.getNiceTable().getSelectionModel().
                      addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          // Only the final event of a selection gesture is handled, so the buttons are updated
          // once per change.
          if ( e.getValueIsAdjusting())
            return;

          handleModelSelectionChanged();
        }
      });
      // Column 0 shows the model's validity icon and column 2 the test result status icon,
      // matching the name and date-tested columns.
      _tableWithToolbar.getNiceTable().getColumnModel().getColumn(0).setCellRenderer(new CustomCellRendererModel());
      _tableWithToolbar.getNiceTable().getColumnModel().getColumn(2).setCellRenderer(new CustomCellRendererTest());
      // With auto-resize off, the preferred widths set below are kept and the table scrolls
      // sideways instead of squeezing columns.
      _tableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      _tableWithToolbar.getNiceTable().setSelectionMode(
                                                    ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      _tableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
      _tableWithToolbar.getNiceTable().setShowToolTips(true);
      // Keeps the selection on the same models after a sort, which matters because the buttons act
      // on the selected rows.
      _tableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
      _tableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
      
      // set the column widths
      int cc = 0;
      // Widths are applied by column index, in the order of _columnNames: 180, 80, 180 and 150.
      for(int w : ModelTableModel._columnWidths)
          _tableWithToolbar.getNiceTable().getColumnModel().getColumn(cc++).
            setPreferredWidth(w);    
    }
    
    enableControls();
    
    _loading = false;
  }  
  
  /**
   * Opens the model picker on the current list and, if the user confirmed and changed something,
   * replaces the whole list: all current models are removed and the picked ones added back. The
   * target is marked dirty along with the list, and in inspector mode both are sent at once.
   */
  private void processAdd()
  {
    TestModelPickerDialog dialog = 
        new TestModelPickerDialog();

    // A false result means the dialog was cancelled, and nothing changes.
    if(!dialog.invoke(getContext(), this, _models))
      return;
    
    TestModelPickerPanel panel = dialog.getPanel();
    
    if(panel.isDirty())
    {
      List selectedModels = panel.getSelectedModelsCache();
    
      // reset all test models first
      TestNode.removeModel(_models, _models.getModel());
      
      // add back into the fray
      TestNode.addModels2(_models, selectedModels);     
                      
      _targetDirty = true;
      // The table gets a new model over the changed list instead of being told which rows changed.
      _tableModels = new ModelTableModel(this, _models);            
      _tableWithToolbar.resetNiceTableModel(_tableModels);
      _modelsDirty = true;
      
      if(_propertyModel !=null)
        updateNode();
      enableControls();    
    }    
  }
  
  /**
   * Removes the selected models. Rows are converted to model indices so that a sorted table
   * removes the right models, and they are gathered first and removed in one call so that earlier
   * removals don't shift the indices. Example: with three models, selecting model rows 0 and 2
   * removes those two and leaves the former row 1. The target is marked dirty only when the list
   * becomes empty.
   */
  private void processRemove()
  {    
    int[] selected = _tableWithToolbar.getSelectedRowsInModel();
    if(selected.length == 0)
      return;
    
    List<TestModelType.Model> models2Remove = 
      new ArrayList<TestModelType.Model>();
    
    for(int i=0; i < selected.length; i++)
    {
      int row = selected[i];
      models2Remove.add(_models.getModel().get(row));
    }
    
    TestNode.removeModel(_models, models2Remove);     
    if(_models.getModel().size() == 0)
      _targetDirty = true;
    
    _tableModels = new ModelTableModel(this, _models);            
    _tableWithToolbar.resetNiceTableModel(_tableModels);
    _modelsDirty = true;
    
    if(_propertyModel !=null)
      updateNode();

    enableControls();    
  }
  
  /**
   * Opens the viewer for exactly one selected model and does nothing for zero or several. A
   * support vector machines model goes through a background worker that reads its settings first;
   * any other model opens at once in the default editor of the model node found by test node name
   * and model name.
   */
  private void viewModel()
  {
    int[] selected = _tableWithToolbar.getSelectedRowsInModel();     
    if(selected.length != 1)
      return; // prevent view of multi models
    
    int row = selected[0];
    
    TestModelType.Model model = _models.getModel().get(row);
    if(model.getMiningAlgorithm().equals(MiningAlgorithmType.SUPPORT_VECTOR_MACHINES))      
    {
      LoadSVMModelViewer viewer = new LoadSVMModelViewer(model);
      viewer.start();                                 
    }
    else
    {
      String name = model.getName();
      String testName = ((TestNode)_data).getData().getName();
      EditorUtil.openDefaultEditorInFrame(
        ModelNodeUtils.findModelNode((WorkflowNode)_context.getNode(), 
               testName, name));
    }    
  }

  public AttributeType getTargetAttr()
  {
    return _targetAttr;
  }

  public MiningFunctionType getMiningFunction()
  {
    return _miningFunction;
  }
    
  /**
   * Reads an SVM model's settings off the event thread in construct, then opens the model's editor
   * from finished. construct opens its own connection and closes it in the finally block, whether
   * or not the read succeeded.
   */
  private class LoadSVMModelViewer extends SwingWorker
  {
    /**
     * Set by construct and read by finished; _success becomes true only if construct reached its
     * end without an exception.
     */
    Exception _ex = null;
    boolean _success = false;
    TestModelType.Model _modelType;
    boolean _isLinear = false;
            
    public LoadSVMModelViewer(TestModelType.Model modelType)
    {
      _modelType = modelType;
    }
    
    public Object construct()
    {               
      Connection connection = null;
      try
      {                
        connection = 
          Connections.getUniqueConnection(_context);
        
        Model modeler = new Model();
        List<MiningModelSettings> settings = 
          modeler.getModelSetting(connection,
                                  ConnectionFolder.getConnectionFolder(_context).getUserAccountName(),
                                      _modelType.getName());
              
        // Looks up the kernel function setting; _isLinear becomes true only if the setting is
        // present and equals SVMS_LINEAR, and stays false when it is missing.
        MiningModelSettings setting = 
          MiningModelSettings.findSetting("SVMS_KERNEL_FUNCTION", settings);
        
        if(setting !=null)
        {
          _isLinear = 
            setting.getSettingValue().equals("SVMS_LINEAR");
        }
          
        _success = true;        
      }
      catch(Exception ex)
      {
        _ex = ex;
        ex.printStackTrace();
      }
      finally
      {
        try
        {
          if(connection !=null)
            connection.close();
        }
        catch(Exception ex2)
        {
          ex2.printStackTrace();
        }
      }      
      
      return _isLinear; 
    }
      
    /**
     * Three outcomes: on success the model node's editor opens, skipped if the model has no name;
     * after an exception an exception dialog shows it; otherwise a plain error message is shown.
     */
    public void finished()
    {      
      if(_success && _ex==null)
      {         
        Context context = _context;
        
        String name = _modelType.getName();              
        if(name!=null)
        {               
          String testName = 
            ((TestNode)_data).getData().getName();
          
          EditorUtil.openDefaultEditorInFrame(
            ModelNodeUtils.findModelNode((WorkflowNode)context.getNode(), testName, name));                      
        }      
      }      
      else if(_ex !=null)
      {
         // ShowExceptionDialog
         String title = PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE");
         String mesg = PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG");
         
         ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),_ex, title, mesg, null);         
      }
      else
      {
         String title = PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE");
         String mesg = PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG");
         
         MessageDialog.error(Ide.getMainWindow(),null, title,mesg);
      }      
    }
  }
  
  /**
   * Opens a comparison view of the test results. The compare node type follows the function stored
   * on the selected node, either classification or regression; for any other function no node is
   * built and an error message is shown. Exceptions are only printed.
   */
  private void viewCompare(List<? extends MiningResultType> resultsCollection)
  {
    // placeholders
    String title = "";
    String mesg = "";
    
    Context context = _context;
        
    WorkflowNode baseNode = (WorkflowNode)context.getNode();
    try
    {                                            
      // The node is read again from the selection context rather than taken from _data.
      WorkflowNodeInspectorElement nodeData = (WorkflowNodeInspectorElement)context.getSelection()[0].getData();
          
      TestNodeType data = (TestNodeType)nodeData.getNode().getData();
      
      
      TestCompareNode testNode = null;
      
      // build the compare node for the mining function
      if(data.getTestModels().getMiningFunction().equals(MiningFunctionType.CLASSIFICATION))
        testNode= WorkflowEditor.createClassTestCompareNode(context, baseNode, data, resultsCollection);
      else if(data.getTestModels().getMiningFunction().equals(MiningFunctionType.REGRESSION))
        testNode= WorkflowEditor.createRegressTestCompareNode(context, baseNode, data, resultsCollection);
          
      if(testNode !=null)
      {
        // Display the new node
        EditorUtil.openDefaultEditorInFrame(testNode);           
        return;
      }
      
      title = WorkflowEditorLrb.get("MODEL_DISPLAY_ERROR_TITLE");
      mesg = WorkflowEditorLrb.get("MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE");
      MessageDialog.error(this, mesg,title,null);
    }    
    catch(ConnectionException ex)
    {
      ex.printStackTrace();
    }
    catch(DBException ex)
    {
      ex.printStackTrace();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }        
  }
  
  private void handleModelSelectionChanged()
  {
    enableControls();
  }
  
  /**
   * True when any result has a creation date; an empty list gives false.
   */
  private boolean compareEnabled()
  {
    boolean found = false;
    for(MiningResultType result : _results)
    {
      if(result.getCreationDate() !=null)
      {
       found = true;
       break;
      }        
    }
    return found;
  }
  
  /**
   * Syncs control states with the current data. The case-id row shows only when the stored
   * function is regression, and it is editable only if isWritable also holds. Add and remove need
   * isWritable with automatic specification off, remove also needs a selection, and view-model
   * needs exactly one selected row whose model is valid. In inspector mode the summary panel is
   * hidden; without model details the models panel is hidden.
   */
  private void enableControls()
  {
    

    boolean autoOn = _autoSetting.equals(AutoSpecType.YES);
    
    _jAutoSpecificationCheckBox.setSelected(autoOn);
    _jAutoSpecificationCheckBox.setEnabled(isWritable());
    
    _jCaseIdLabel.setVisible(_models.getMiningFunction() !=null && 
        _models.getMiningFunction().equals(MiningFunctionType.REGRESSION));
    jCaseIdComboBox.setVisible(_models.getMiningFunction() !=null && 
        _models.getMiningFunction().equals(MiningFunctionType.REGRESSION));
    
    jCaseIdComboBox.setEnabled(isWritable() && _models.getMiningFunction() !=null && 
        _models.getMiningFunction().equals(MiningFunctionType.REGRESSION));
    
    if(_showModelDetails)
    {
      // Counts selected view rows; when exactly one is selected, its model index picks the model
      // whose status gates the view button.
      int rows = _tableWithToolbar.getNiceTable().getSelectedRowCount();
      _addBtn.setEnabled(isWritable() && !autoOn);
      _removeBtn.setEnabled( isWritable() && !autoOn && (rows > 0));
      
      boolean modelValid = false;
      
      if(rows == 1)
      {                
        int[] selected = _tableWithToolbar.getSelectedRowsInModel();
      
        RefModelType model = _models.getModel().get(selected[0]);      
        modelValid = (model.getStatus() == RefModelStatusType.VALID);
      }
      
      _viewModelBtn.setEnabled(isWritable() && modelValid && (rows==1));
      // Compare is enabled when isWritable holds and at least one result has a creation date.
      _viewTestBtn.setEnabled(isWritable() && compareEnabled());
               
      if(_propertyModel != null) 
        jPanel1.setVisible(false);
    }  
    else
      jPanel2.setVisible(false);
      
    // Function text is blank when no function is known, a localised name for classification or
    // regression, and the unknown text for any other function.
    String ftxt = "";
    if(_miningFunction!=null)
    {
      if(_miningFunction == MiningFunctionType.CLASSIFICATION)
        ftxt = DialogsLrb.get("TEST_NODE_CLASSIFICATION_TYPE");
      else if(_miningFunction == MiningFunctionType.REGRESSION)
        ftxt = DialogsLrb.get("TEST_NODE_REGRESSSION_TYPE");
        else
          ftxt = UNKNOWN;
    }
    
    _jMiningFunctionValue.setText(ftxt);
    _jTargetValue.setText(_targetAttr !=null? _targetAttr.getName():UNKNOWN);            
    _jTargetTypeValue.setText(_targetAttr !=null? _targetAttr.getDataType():UNKNOWN);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    //GEN-BEGIN:initComponents
    jPanel1 = new JPanel();
    // Texts set here are placeholders; initRes sets the label texts and enableControls the value
    // texts.
    _jMiningFunctionLabel = new JLabel();
    _jMiningFunctionValue = new JLabel();
    _jTargetLabel = new JLabel();
    _jTargetValue = new JLabel();
    _jTargetTypeLabel = new JLabel();
    _jTargetTypeValue = new JLabel();
    _jCaseIdLabel = new JLabel();
    jCaseIdComboBox = new JComboBox();
    jPanel2 = new JPanel();
    _jAutoSpecificationCheckBox = new JCheckBox();
    modelsToolbar = new ComponentWithTitlebar();

    jPanel1.setName("jPanel1"); // NOI18N
    jPanel1.setOpaque(false);

    _jMiningFunctionLabel.setText("Function:");
    _jMiningFunctionLabel.setName("_jMiningFunctionLabel"); // NOI18N

    _jMiningFunctionValue.setText("Classification");
    _jMiningFunctionValue.setName("_jMiningFunctionValue"); // NOI18N

    _jTargetLabel.setText("Target:");
    _jTargetLabel.setName("_jTargetLabel"); // NOI18N

    _jTargetValue.setText("AFFINITY_CARD");
    _jTargetValue.setName("_jTargetValue"); // NOI18N

    _jTargetTypeLabel.setText("Target Type:");
    _jTargetTypeLabel.setName("_jTargetTypeLabel"); // NOI18N

    _jTargetTypeValue.setText("DM_NESTED_CATEGORICAL");
    _jTargetTypeValue.setName("_jTargetTypeValue"); // NOI18N

    _jCaseIdLabel.setText("Case Id:");
    _jCaseIdLabel.setName("_jCaseIdLabel"); // NOI18N

    // Sample items only; initUI replaces the combo model before the panel is used.
    jCaseIdComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item56789012345678901234567890", "Item 2", "Item 3", "Item 4" }));
    jCaseIdComboBox.setName("jCaseIdComboBox"); // NOI18N
    jCaseIdComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCaseIdComboBoxActionPerformed(evt);
      }
    });

    // jPanel1 is the summary: labels in one column, values beside them, and the target and target
    // type on one row.
    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
          .addComponent(_jCaseIdLabel, GroupLayout.Alignment.LEADING)
          .addComponent(_jTargetLabel, GroupLayout.Alignment.LEADING)
          .addComponent(_jMiningFunctionLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(_jTargetValue, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
            .addGap(31, 31, 31)
            .addComponent(_jTargetTypeLabel, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(_jTargetTypeValue, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
          .addComponent(_jMiningFunctionValue, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
          .addComponent(jCaseIdComboBox, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(41, Short.MAX_VALUE))
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(_jMiningFunctionLabel)
          .addComponent(_jMiningFunctionValue))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(_jTargetLabel)
          .addComponent(_jTargetValue)
          .addComponent(_jTargetTypeLabel)
          .addComponent(_jTargetTypeValue))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(_jCaseIdLabel)
          .addComponent(jCaseIdComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    jPanel2.setName("jPanel2"); // NOI18N
    jPanel2.setOpaque(false);

    _jAutoSpecificationCheckBox.setText("Automatic Specification");
    _jAutoSpecificationCheckBox.setName("_jAutoSpecificationCheckBox"); // NOI18N
    _jAutoSpecificationCheckBox.setOpaque(false);
    _jAutoSpecificationCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        _jAutoSpecificationCheckBoxActionPerformed(evt);
      }
    });

    modelsToolbar.setAutoscrolls(true);
    modelsToolbar.setName("modelsToolbar"); // NOI18N

    // jPanel2 holds the checkbox above modelsToolbar, which hosts the table and grows with the
    // panel.
    GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addComponent(_jAutoSpecificationCheckBox)
        .addContainerGap(464, Short.MAX_VALUE))
      .addComponent(modelsToolbar, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
    );
    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addComponent(_jAutoSpecificationCheckBox)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(modelsToolbar, GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE))
    );

    // The summary keeps its preferred height at the top and the models panel takes all remaining
    // height.
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
  }//GEN-END:initComponents

  /**
   * Records a new case-id choice; nothing happens while the combo is being filled or when the
   * choice equals the current attribute. Example: with no case attribute, choosing an entry stores
   * its attribute from the lookup map, marks the case id dirty and, in inspector mode, sends it at
   * once; choosing none afterwards sets the attribute back to null and marks it dirty again.
   */
  private void jCaseIdComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCaseIdComboBoxActionPerformed
    if(_loading)
      return;
    
    String caseStr = (String)jCaseIdComboBox.getSelectedItem();
    if(caseStr != TEST_NONE)
    {
      AttributeType aType = 
          _caseIdLookupMap.get(caseStr);
      
      if(_caseAttr==null || !_caseAttr.equals(aType))
      {
        _caseAttr = aType;
        _caseIdDirty = true;
        if(_propertyModel !=null)
          updateNode();                                                  
      }          
    }    
    else
    {
      // TEST_NONE setting
      if(_caseAttr!=null)
      {
         _caseAttr = null;
         _caseIdDirty = true;
         if(_propertyModel !=null)
          updateNode();                                                  
      }
    }          
  }//GEN-LAST:event_jCaseIdComboBoxActionPerformed

  /**
   * Stores YES or NO from the checkbox and marks the auto flag dirty, sends it at once in
   * inspector mode, and then refreshes the controls so that add and remove follow the new setting.
   */
  private void _jAutoSpecificationCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jAutoSpecificationCheckBoxActionPerformed
    boolean isSelected = _jAutoSpecificationCheckBox.isSelected();
  
    if(isSelected)
    {          
      _autoSetting = AutoSpecType.YES;
      _autoDirty = true;  
      if(_propertyModel !=null)
        updateNode();                                                   
    }
    else
    {          
      _autoSetting = AutoSpecType.NO;
      _autoDirty = true;  
      if(_propertyModel !=null)
        updateNode();                                                   
    } 
    
    enableControls();
    
  }//GEN-LAST:event_jAutoSpecificationCheckBoxActionPerformed


  
  /**
   * Table model over a TestModelType. Rows are read live from the wrapped list in its order, so
   * row indices are list indices; the parent panel supplies the schema display, the node names and
   * the results.
   */
  static class ModelTableModel extends GenericBaseTableModel
  {   
    static String[] _columnNames = new String[]
         {DialogsLrb.get("TEST_MODEL_NAME"),
          DialogsLrb.get("TEST_MODEL_NODE"),          
          DialogsLrb.get("TEST_DATE_TESTED"),
          DialogsLrb.get("TEST_MODEL_ALGORITHM")
        };  
        
    /**
     * Preferred widths, one per column, in column order.
     */
    static int[] _columnWidths = new int[]
                                 {180,80,180,150};
    
    /**
     * Column indices, in the same order as _columnNames.
     */
    public static final int TEST_MODEL_NAME = 0;
    public static final int TEST_MODEL_NODE = 1;
    public static final int TEST_DATE_TESTED = 2;
    public static final int TEST_MODEL_ALGORITHM = 3;
    public static final int COLUMN_COUNT = 4;    
    
    private TestModelType _srcData;
    private TestModelPanel _parent;

    public ModelTableModel(TestModelPanel dlg,
                             TestModelType srcData)
    {
      super();
      _parent = dlg;
      _srcData = srcData;  
      
      setColumnIdentifiers(_columnNames);
      // Sets the inherited row and column counts from the wrapped list's size and from
      // COLUMN_COUNT.
      setRowCount(getRowCount());
      setColumnCount(COLUMN_COUNT);
    }

    @Override
    public int getRowCount()
    {
      // Without a source list the table has zero rows.
      return _srcData !=null ? _srcData.getModel().size():0;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      assert(row >= 0 && row < getRowCount()) : "row out of bounds!";
      assert(column >= 0 && column < getColumnCount()) : "column out of bounds";
      
      TestModelType.Model model = _srcData.getModel().get(row);

      String colValue = null;
      switch(column)
      {
        case TEST_MODEL_NAME:
          // Once any model belongs to another schema, every row's name reads schema.name.
          if(_parent.isShowSchema())
          {
            colValue = model.getSchema() + "." + model.getName();
          }
          else
          {
            colValue = model.getName();
          }
          break;
        case TEST_MODEL_NODE:
          // Name of the workflow node the model came from, looked up on the test node by node id.
          colValue = ((TestNode)_parent.getData()).getModelNodeName(model.getNodeId());

          break;
        case TEST_DATE_TESTED:          
          // Default text, replaced by the formatted creation date when the test node has a result
          // for this model id.
          colValue = NOT_TESTED;
          
          MiningResultType result = ((TestNode)_parent.getData()).getModelResult(model.getModelId());
          if(result !=null)
            colValue = TimeUtils.formatDate(result.getCreationDate());
          break;
        case TEST_MODEL_ALGORITHM:
          // Shown as the algorithm's display name rather than its enum value.
          colValue = MetaDataHelper.getAlgorithmName(model.getMiningAlgorithm());
          break;
        default:
          assert false :"Out of bounds column";
      }
      
      return colValue;
    }
  } 
  
  /**
   * Puts a validity icon before the model name: the blank icon for valid models and the invalid
   * icon otherwise, so all rows are indented the same.
   */
  private class CustomCellRendererModel extends DefaultTableCellRenderer
  {

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
          Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

          // Renderers get view rows, which differ from list positions after sorting, so the row is
          // converted before indexing _models.
          row = _tableWithToolbar.convertRowToModelIndex(row);

          RefModelType model = _models.getModel().get(row);

          if (model.getStatus() == RefModelStatusType.VALID) {
            setIcon(_nullIcon); 
          } else {
            setIcon(_invalid_icon); 
          }
          return c;
      }       
      
  } 
  /**
   * Puts a status icon in the date-tested cell by finding the result whose model id matches the
   * row's model, among the classification or regression results depending on the stored function.
   * Complete shows the built icon, ready or no result shows the ready icon, failure shows the
   * error icon, and any other status shows the invalid icon.
   */
  private class CustomCellRendererTest extends DefaultTableCellRenderer {

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
          Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

          row = _tableWithToolbar.convertRowToModelIndex(row);

          RefModelType model = _models.getModel().get(row);
          MiningResultType result = null;
          // The result lists are fetched from the node each time a cell is painted, and the search
          // stops at the first matching model id.
          if (_models.getMiningFunction().equals(MiningFunctionType.CLASSIFICATION)) {
              List<ClassificationResultType> results = MetaDataHelper.getClassResultsCollection((TestNode) _data);
              for (ClassificationResultType classR : results) {
                  if (classR.getModelId().equals(model.getModelId())) {
                    result = classR;
                    break;
                  }
              }
          } else if (_models.getMiningFunction().equals(MiningFunctionType.REGRESSION)) {
              List<RegressionResultType> results = MetaDataHelper.getRegressResultsCollection((TestNode) _data);
              for (RegressionResultType regressR : results) {
                  if (regressR.getModelId().equals(model.getModelId())) {
                    result = regressR;
                    break;
                  }
              }
          }
          if (result !=null)
          {
              if (result.getStatus() == ModelStatusType.COMPLETE) {
                setIcon(_built_icon);
              } else if (result.getStatus() == ModelStatusType.READY) {
                setIcon(_ready_icon); 
              } else if (result.getStatus() == ModelStatusType.FAILURE) {
                setIcon(_error_icon); 
              } else {
                setIcon(_invalid_icon);
              }
          } 
          else 
          {
            setIcon(_ready_icon);            
          }
          
          return c;
      }
      
  }

  private JCheckBox _jAutoSpecificationCheckBox;
  private JLabel _jCaseIdLabel;
  private JLabel _jMiningFunctionLabel;
  private JLabel _jMiningFunctionValue;
  private JLabel _jTargetLabel;
  private JLabel _jTargetTypeLabel;
  private JLabel _jTargetTypeValue;
  private JLabel _jTargetValue;
  private JComboBox jCaseIdComboBox;
  /**
   * Summary panel with function, target, target type and case id; hidden in inspector mode.
   */
  private JPanel jPanel1;
  /**
   * Models panel with the auto checkbox and the table; hidden when model details are off.
   */
  private JPanel jPanel2;
  /**
   * Host for the table and its toolbar; initUI builds the NiceTableWithToolbar on it.
   */
  private ComponentWithTitlebar<JComponent> modelsToolbar;
}
