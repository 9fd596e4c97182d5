/*
 * Edits a classification build node's test settings in the property inspector. Testing can be off,
 * or it can use all build data, a split of the build data with a test percent, or a separate test
 * data node. The constructor resolves the target build node and loads its models, then builds the
 * controls, attaches listeners, and copies the stored settings into the controls. upadteUI repeats
 * that read on each inspector refresh. Each user action builds a new TestDataSource or split value
 * and writes it through the proxy model's setValueAt, together with rerun maps from
 * ClassificationBuildPIComponentHelper. After each write, the current diagram node is reselected.
 * Stored settings are read fresh from the selected node each time rather than cached.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.ModelBuildNodePropertyModel.RowIndex;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.SupervisedBuildNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationTestSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource.BuildData;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource.None;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource.SplitData;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource.TestData;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Also acts as a shared ActionListener for the three radio buttons, which only switches the split
 * spinner on or off.
 */
public class ClassificationBuildPIComponentTestPanel extends javax.swing.JPanel
                                                   implements ClassificationBuildPIComponentGUI, ActionListener 
{
  /**
   * Models of the target build node, loaded in the constructor and replaced in upadteUI.
   */
  private java.util.List<ModelType> _models;
  /**
   * Proxy model that every listener and helper call goes through; it is first set in initUI, so
   * listeners only work once initUI has run.
   */
  private WorkflowNodePropertyProxyModel _model;
  /**
   * Kept only for the get/setClearState pair of the GUI interface; starts true.
   */
  private boolean _clearSearchState = true;
     
  public ClassificationBuildPIComponentTestPanel(PropertyModel model) 
  {
      
    //get target node
    AbstractBuildNode targetBuildNode = getTargetNode(model);
    // With no target node the constructor stops here, so no controls are created and _model stays
    // null.
    if(targetBuildNode == null)
      return;      

    // Casts the node data to BuildNodeType before reading its models collection.
    _models = MetaDataHelper.getModelsCollection((BuildNodeType)targetBuildNode.getData());
            
    // The order matters: initRes needs the controls from initComponents, and initUI writes the
    // stored percent into the spinner model that initRes installs.
    initComponents();        
    initRes();
    initUI(model);
  }
  
  @Override
  public Context getContext(PropertyModel model) {
    return ClassificationBuildPIComponentHelper.getContext(model);
  }

  @Override
  public AbstractBuildNode getTargetNode(PropertyModel model) {
    return ClassificationBuildPIComponentHelper.getTargetNode(model);
  }

  @Override
  public boolean getClearState() {
      return _clearSearchState;
  }

  @Override
  public void setClearState(boolean clearState) {
      _clearSearchState = clearState;
  }
    
  @Override
  public JPanel getGUIComponent() {
    return this;    
  }
  
  /**
   * Creates and lays out the controls; the English texts set here are replaced by localized ones
   * in initRes.
   */
  private void initComponents() {
    
     buttonGroupTest = new ButtonGroup();
     jChkPerformTest = new JCheckBox();
     jPanelTestData = new JPanel();
     jLblSplit = new JLabel();
     jRadioAllData = new JRadioButton();
     jRadioSplit = new JRadioButton();
     jRadioTest = new JRadioButton();
     jSpinnerSplit = new JSpinner();
     
     jChkPerformTest.setText("Perform Test");
     jChkPerformTest.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
     jChkPerformTest.setMargin(new Insets(0, 0, 0, 0));
    
     jLblSplit.setText("Split:");

    jRadioAllData.setText("Use All Mining Build Data for Testing");
    jRadioAllData.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioAllData.setMargin(new Insets(0, 0, 0, 0));

    jRadioSplit.setText("Use Split Build Data for Testing");
    jRadioSplit.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioSplit.setMargin(new Insets(0, 0, 0, 0));
    
    jRadioTest.setText("Use Test Data Source for Testing");
    jRadioTest.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jRadioTest.setMargin(new Insets(0, 0, 0, 0));

    GroupLayout jPanelTestDataLayout = new GroupLayout(jPanelTestData);
    jPanelTestData.setLayout(jPanelTestDataLayout);
    // Horizontal layout: radios indented 23px and stretchable (min -1 DEFAULT_SIZE, preferred 372,
    // max 32767); the label sits a further 17px in, and label and spinner are fixed at their
    // preferred widths 122 and 47 (-2 PREFERRED_SIZE).
    jPanelTestDataLayout.setHorizontalGroup(
        jPanelTestDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelTestDataLayout.createSequentialGroup()
                                                                                                              .addGap(23,23,23)
                                                                                                              .addGroup(jPanelTestDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                                                 .addComponent(jRadioAllData, -1, 372,
                                                                                                                               32767).addGroup(jPanelTestDataLayout.createSequentialGroup()
                                                                                                                                                                          .addGap(17,17,17).addComponent(jLblSplit,
                                                                                                                                                                                                         -2,
                                                                                                                                                                                                         122,
                                                                                                                                                                                                         -2)
                                                                                                                                                                          .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                                                                                          .addComponent(jSpinnerSplit,
                                                                                                                                                                                        -2,
                                                                                                                                                                                        47,
                                                                                                                                                                                        -2)).addComponent(jRadioSplit,
                                                                                                                                                                                                          -1,
                                                                                                                                                                                                          372,
                                                                                                                                                                                                          32767).addComponent(jRadioTest,
                                                                                                                                                                                                                              -1,
                                                                                                                                                                                                                              372,
                                                                                                                                                                                                                              32767)).addContainerGap()));
    // Vertical layout: radios stacked with related gaps, the split label and spinner aligned on a
    // shared baseline, and a trailing gap of -1..32767 that takes any extra height.
    jPanelTestDataLayout.setVerticalGroup(
        jPanelTestDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelTestDataLayout.createSequentialGroup()
                                                                                                              .addContainerGap().addComponent(jRadioAllData)
                                                                                                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                              .addComponent(jRadioSplit)
                                                                                                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                              .addGroup(jPanelTestDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLblSplit).addComponent(jSpinnerSplit,
                                                                                                                                                                                                                                       -2,
                                                                                                                                                                                                                                       -1,
                                                                                                                                                                                                                                       -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                                              .addComponent(jRadioTest).addContainerGap(-1,
                                                                                                                                                        32767)));
    javax.swing.GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Outer layout: checkbox on top with a 10px indent, the test data panel below it filling the
    // width.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                                                                                     .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                               .addGroup(layout.createSequentialGroup()
                                                                                                               .addContainerGap()
                                                                                                               .addComponent(jPanelTestData,
                                                                                                                             -1,
                                                                                                                             -1,
                                                                                                                             32767)).addGroup(layout.createSequentialGroup()
                                                                                                                                                                          .addGap(10,10,10)
                                                                                                                                                                          .addComponent(jChkPerformTest,
                                                                                                                                                                                        -1,
                                                                                                                                                                                        409,
                                                                                                                                                                                        32767))).addContainerGap()));
    // The test data panel sits 1px under the checkbox at its preferred height, and a flexible
    // bottom gap absorbs the rest.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                                                                                  .addContainerGap()
                                                                                  .addComponent(jChkPerformTest)
                                                                                  .addGap(1,1,1).addComponent(jPanelTestData,
                                                                                                              -2,
                                                                                                              -1,
                                                                                                              -2)
                                                                                  .addContainerGap(-1,32767)));
  }


  private javax.swing.ButtonGroup buttonGroupTest;
  private javax.swing.JCheckBox jChkPerformTest;
  private javax.swing.JLabel jLblSplit;
  private javax.swing.JPanel jPanelTestData;
  private javax.swing.JRadioButton jRadioAllData;
  private javax.swing.JRadioButton jRadioSplit;
  private javax.swing.JRadioButton jRadioTest;
  private javax.swing.JSpinner jSpinnerSplit;
  /**
   * Spinner settings: start at 40, range 5 to 100, step 1. Because they are doubles, the spinner
   * yields Double values, which the listeners cast directly; one step up from 40.0 gives 41.0.
   */
  private static double _SLIDER_INITIAL_VALUE = 40d;
  private static double _SLIDER_MIN_VALUE = 5d;
  private static double _SLIDER_MAX_VALUE = 100d;
  private static double _SLIDER_STEP_VALUE = 1d;
  
  /**
   * Applies localized texts, installs the spinner model, and wires every control to its write
   * path.
   */
  public void initRes() {
    jChkPerformTest.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_PERFORM_TEST"));
    // Toggling the checkbox both re-enables the controls and writes a new test source through
    // updateTestOption.
    jChkPerformTest.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateTestOption(jChkPerformTest.isSelected());
      }
    });
    jChkPerformTest.setOpaque(false);

    jLblSplit.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SPLIT_LABEL"));
    // The spinner model must be in place before initUI copies the stored test percent into it.
    jSpinnerSplit.setModel(new SpinnerNumberModel(_SLIDER_INITIAL_VALUE, _SLIDER_MIN_VALUE, _SLIDER_MAX_VALUE, _SLIDER_STEP_VALUE));
    jPanelTestData.setOpaque(false);

    jRadioAllData.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_ALL_BUILD_DATA"));
    jRadioAllData.setOpaque(false);
    jRadioAllData.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Selecting all build data writes a source that carries only BuildData.
        TestDataSource val = new TestDataSource();
        BuildData bd = new BuildData();
        val.setBuildData(bd);
        setValue(val);
      }
    });

    jRadioSplit.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SPLIT_BUILD_DATA"));
    jRadioSplit.setOpaque(false);
    jRadioSplit.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        TestDataSource val = new TestDataSource();
        // The spinner's current value becomes the stored test percent, so a spinner at 40.0 writes
        // a split with test percent 40.0.
        Double trainR = (Double)jSpinnerSplit.getValue();
        SplitData sd = new SplitData();
        sd.setTestPercent(trainR);
        val.setSplitData(sd);
        setValue(val);
      }
    });

    jRadioTest.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_TEST_DATA"));
    jRadioTest.setOpaque(false);
    jRadioTest.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // the test source is whichever of the two parents is not the build data node
        AbstractBuildNode buildNode = getTargetNode(_model);
        // Non-supervised build nodes get no write at all from this radio.
        if(buildNode instanceof SupervisedBuildNode) {
          WorkflowModel nodeModel = buildNode.getModel();
          AbstractDataNode dataNode = null; 
          java.util.List<AbstractNode> parents = buildNode.findParentNodes();
          AbstractDataNode p = buildNode.findBuildDataNode(nodeModel);
          // Assumes exactly two parents: if the first is the build data node the second is taken,
          // otherwise the first. The radio is only enabled when hasTestData finds exactly two
          // parents.
          if(parents.get(0).equals(p)) {
            dataNode = (AbstractDataNode)parents.get(1);
          }
          else {
            dataNode = (AbstractDataNode)parents.get(0);
          }
          if (dataNode != null) {
            NodeType dn = dataNode.getData();
            TestDataSource val = new TestDataSource();
            TestData td = new TestData();
            // The test source is recorded by the id of the chosen data node's data.
            td.setSourceId(dn.getId());
            val.setTestData(td);
            setValue(val);
          }
        }
      }
    });
    // These listeners run in addition to the value-writing ones above, and only update whether the
    // spinner is enabled.
    jRadioAllData.addActionListener(this);
    jRadioSplit.addActionListener(this);
    jRadioTest.addActionListener(this);
    // Grouping the radios makes them mutually exclusive.
    buttonGroupTest.add(jRadioAllData);
    buttonGroupTest.add(jRadioSplit);
    buttonGroupTest.add(jRadioTest);
  }

  public void initUI(PropertyModel model) {
    // Stores the proxy model that all later calls use; any other PropertyModel type fails this
    // cast.
    _model = (WorkflowNodePropertyProxyModel)model;
    //get target node
    AbstractBuildNode targetBuildNode = getTargetNode(model);
    if (targetBuildNode == null)
      return;

    // Testing counts as on only when a source exists and it has no None entry.
    boolean isSelected = isPerformTest(getTestDataSettings());
    jChkPerformTest.setSelected(isSelected);
    initTestOption(isSelected);

    //add ChangeListener to spinner control for setting split value
    jSpinnerSplit.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent event) {

        TestDataSource td = getTestDataSettings();
        Double spinnerValue = (Double)jSpinnerSplit.getValue();

        // Only a stored split source has a test percent to compare against.
        if (td == null || td.getSplitData() == null)
          return;
        double testDataValue = td.getSplitData().getTestPercent();

        // Writes only when the value really differs. If upadteUI resets the spinner to a stored
        // 40.0, nothing is written; if the user moves it to 41.0, adjustSplitValue(41.0) runs.
        if (testDataValue != spinnerValue.doubleValue()) {
          adjustSplitValue(spinnerValue);
        }
      }
    });
    // The checkbox can only be changed when the helper reports the node as writable.
    jChkPerformTest.setEnabled(isWritable());
  }

  private boolean isPerformTest(TestDataSource td) {
    // A null source or one with None set both mean testing is off.
    return td != null && null == td.getNone();
  }

  private TestDataSource getTestDataSettings() {
    TestDataSource td = null;
    // Reads the first selected element of the inspector context, which must wrap a
    // WorkflowNodeInspectorElement.
    final WorkflowNodeInspectorElement inspectorElement = (WorkflowNodeInspectorElement)getContext(_model).getSelection()[0].getData();
    final NodeType panelNode = inspectorElement.getNode().getData();
    // Only classification build nodes carry a test source; any other node type yields null.
    if (panelNode instanceof ClassificationBuildNodeType) {
      ClassificationBuildNodeType nodeType = (ClassificationBuildNodeType)panelNode;
      td = nodeType.getTestDataSource();
    }
    return td;
  }

  /**
   * Sets enablement from the checkbox, writability and the parent count, then selects the radio
   * that matches the stored source.
   */
  private void initTestOption(boolean isSelected) {
    boolean isWritable = isWritable();
    jRadioAllData.setEnabled(isSelected && isWritable);
    jRadioSplit.setEnabled(isSelected && isWritable);

    boolean hasTestData = hasTestData();
    // The test data radio also needs a second parent to exist.
    jRadioTest.setEnabled(isSelected && hasTestData && isWritable);      
    
    TestDataSource td = getTestDataSettings();    
    // When testing is off, the radios are disabled but their selection is left as it was.
    if (td != null && isSelected) {      
      if (null != td.getBuildData()) {
        jRadioAllData.setSelected(true);
        enableSplitControls(false);
      } else if(null != td.getTestData()) {
        jRadioTest.setSelected(true);
        enableSplitControls(false);          
      } else {
        enableSplitControls(isWritable);
        //get split value
        jRadioSplit.setSelected(true);
        // This setValue fires the spinner listener, but the equality check there keeps it from
        // writing the same percent back.
        jSpinnerSplit.setValue(td.getSplitData().getTestPercent());        
      }
    }
  }

  /**
   * A separate test data source exists only when the build node is supervised and has exactly two
   * parents.
   */
  private boolean hasTestData() {
    AbstractBuildNode targetBuildNode = getTargetNode(_model);
    if (targetBuildNode instanceof SupervisedBuildNode) {
      java.util.List<AbstractNode> parents =  targetBuildNode.findParentNodes();
      //just check if there are exactly 2 parents
      return parents != null && parents.size() == 2;
    }
    return false;
  }

  private void enableSplitControls(boolean flag){
      jSpinnerSplit.setEnabled(flag);
  }
  
  /**
   * Rebuilds enablement as initTestOption does, then builds a new source instead of reading the
   * stored one, and always writes it.
   */
  private void updateTestOption(boolean isSelected) {

    boolean isWritable = isWritable();
    jRadioAllData.setEnabled(isSelected && isWritable);
    jRadioSplit.setEnabled(isSelected && isWritable);
    boolean hasTestData = hasTestData();
    jRadioTest.setEnabled(isSelected && isWritable && hasTestData);
      
    TestDataSource td = new TestDataSource();

    if (isSelected) {
      if (null != td.getBuildData()) {
        jRadioAllData.setSelected(true);
        td.setBuildData(new BuildData());
        jSpinnerSplit.setEnabled(false);
      } else if (null != td.getTestData()) {
        jRadioTest.setSelected(true);
        td.setTestData(new TestData());
        jSpinnerSplit.setEnabled(false);
      }else {
          jSpinnerSplit.setEnabled(isWritable);
          //get split value
          jRadioSplit.setSelected(true);
          Double trainR = (Double)jSpinnerSplit.getValue();
          SplitData sd = new SplitData();
          sd.setTestPercent(trainR);
          td.setSplitData(sd);        
        }
      } else {
        // Turning testing off stores a source with None and disables the spinner and its label.
        None none  = new None();
        td.setNone(none);
        //disable split controls
        jSpinnerSplit.setEnabled(false);
        jLblSplit.setEnabled(false);
      }
    // Written whether testing was turned on or off; setValue then chooses between a tests-rerun
    // and a tests-removed property.
    setValue(td);
  }
  
  /**
   * When the active editor is a WorkflowEditor, reselects its currently selected diagram node
   * through the workflow node's engine; any exception is printed and not passed on.
   */
  private void updateWorkFlow() {
    Context context = getContext(_model);
    Editor currentEditor = EditorManager.getEditorManager().getCurrentEditor();
    if (currentEditor instanceof WorkflowEditor) {
        WorkflowEditor nbm = (WorkflowEditor)currentEditor;
        WorkflowNode node = nbm.getWorkflowNode();      
        try {
            Node selNode = nbm.getSelectedDiagramNode();
            WorkflowNode wfNode = (WorkflowNode)context.getNode();
            WorkflowUtils.getWorkflowModel(wfNode);
            if (selNode != null) {
                nbm.setSelected(node.getEngine(),selNode);
            }
    } catch (Exception e) {
        e.printStackTrace();
    }
    }
  }    
  
  /**
   * Writes a split-value change together with the models and tests to rerun, under the edit name
   * "splitValueChanged".
   */
  private void adjustSplitValue(double newValue) {
    //get target node
    AbstractBuildNode targetBuildNode = getTargetNode(_model);
    if(targetBuildNode == null)
      return;

    java.util.Map<String, ModelStatusType> modelsRerun = new java.util.HashMap<String, ModelStatusType>();    
    java.util.HashMap<String, ModelStatusType> testsRerun = new java.util.HashMap<String, ModelStatusType>();
    // The helper fills both maps in place from the proxy model.
    ClassificationBuildPIComponentHelper.getMaps(_model, modelsRerun,testsRerun);
        
    // With no models to rerun, nothing is written and no reselection happens.
    if(modelsRerun == null || modelsRerun.isEmpty())
      return; 

    java.util.List<Property> properties = new java.util.ArrayList<Property>();    
    // Property ids are the RowIndex constants turned into strings; the new percent, for example
    // 41.0, travels as a ComplexProperty.
    Property property = new Property(String.valueOf(RowIndex.SPLIT_VALUE), null, new ComplexProperty("splitValueChanged", Double.valueOf(newValue)), null, null);
    properties.add(property);
            
    property = new Property(String.valueOf(RowIndex.MODELS_RERUN), null, new ComplexProperty("modelsRerun", modelsRerun), null, null);
    properties.add(property);
    property = new Property(String.valueOf(RowIndex.TESTS_RERUN), null, new ComplexProperty("testsRerun", testsRerun), null, null);
    properties.add(property);
    
    _model.setValueAt("splitValueChanged", targetBuildNode, properties);
    updateWorkFlow();
  }
  
  /** @noinspection unchecked*/
  private void setValue(TestDataSource td) {
    //get target node
    AbstractBuildNode targetBuildNode = getTargetNode(_model);
    if(targetBuildNode == null)
      return;

    java.util.Map<String, ModelStatusType> modelsRerun = new java.util.HashMap<String, ModelStatusType>();
    java.util.HashMap<String, ModelStatusType> testsRerun = new java.util.HashMap<String, ModelStatusType>();
    ClassificationBuildPIComponentHelper.getMaps(_model, modelsRerun,testsRerun);
        
    // The same guard as adjustSplitValue: with no models to rerun, the change is not written.
    if(modelsRerun == null || modelsRerun.isEmpty())
      return;    
    
    //then add complex property object that is set as property value

    java.util.List<Property> properties = new java.util.ArrayList<Property>();    
    Property property = new Property(String.valueOf(RowIndex.TEST_OPTIONS_CHANGED), null, new ComplexProperty("testOptionsChanged", td), null, null);
    properties.add(property);
            
    property = new Property(String.valueOf(RowIndex.MODELS_RERUN), null, new ComplexProperty("modelsRerun", modelsRerun), null, null);
    properties.add(property);

    if(isPerformTest(td)) {
     property = new Property(String.valueOf(RowIndex.TESTS_RERUN), null, new ComplexProperty("testsRerun", testsRerun), null, null);
      properties.add(property);   
    }
    else {
      // The property carries two names, "alltestsRemoved" and "alltestsRestored", plus the node's
      // class results collection.
      ComplexProperty testsComplexProp = new ComplexProperty("alltestsRemoved", "alltestsRestored", MetaDataHelper.getClassResultsCollection(targetBuildNode));
      property = new Property(String.valueOf(RowIndex.TESTS_ADDED_REMOVED), null, testsComplexProp, null, null);
      properties.add(property);
    }
    // Unlike adjustSplitValue, the edit name passed here is a localized text.
    _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_OPTIONS_CHANGED"), targetBuildNode, properties);
    updateWorkFlow();
}
  
    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source instanceof JRadioButton) {
            enableSplitControls(jRadioSplit.equals(evt.getSource()) &&
                                isWritable());
        }
    }


  /**
   * Inspector refresh path: ignores models that are not proxies or have no target node, reloads
   * the models, swaps in the new proxy and re-reads the stored settings.
   */
  public void upadteUI(PropertyModel model) {

    //get target node
    AbstractBuildNode targetBuildNode = getTargetNode(model);
    if (targetBuildNode == null){
        return;
    }
      
    if ( !(model instanceof WorkflowNodePropertyProxyModel)){
        return;
    }
    
    // The old list is cleared before being replaced by the new node's collection.
    _models.clear();
    _models = MetaDataHelper.getModelsCollection((BuildNodeType)targetBuildNode.getData());
    
    // Listeners are not re-added; they call getTargetNode(_model), so they follow this new proxy.
    _model = (WorkflowNodePropertyProxyModel)model;
    boolean isSelected = isPerformTest(getTestDataSettings());
    
    jChkPerformTest.setSelected(isSelected);
    initTestOption(isSelected);
                
    jChkPerformTest.setEnabled(isWritable());


  }
  
  
  /**
   * Modal dialog around TestLiftProfitDialogPanel for the current proxy model. invoke shows it and
   * returns whether it was confirmed, and collectData reads the panel afterwards.
   */
  class LiftProfitClassDialog
  {
    private TestLiftProfitDialogPanel _content;
    protected String wizName = "Lift / Profit Settings";

    public LiftProfitClassDialog()
    {
       super();
    }
   

    protected JEWTDialog buildDialog()
    {
      // _content is set only here, so collectData depends on buildDialog having run through
      // invoke.
      _content = new TestLiftProfitDialogPanel(_model);
      IdeMainWindow mainWindow = Ide.getMainWindow();
      JEWTDialog idmDialog =new JEWTDialog(mainWindow,wizName ,7);
      idmDialog.setContent(_content);
      idmDialog.setTitle(getDialogTitle());
      return idmDialog;
    }
    
    private String getDialogTitle() {    
        return PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LIFT_PROFITSETTINGS_DIALOG_TITLE");        
    }
    
    /** @noinspection ThrowableResultIgnored*/
    public boolean invoke()
    {
      boolean isOk = false;

      try
      {
        final JEWTDialog dlg = buildDialog();

        // Enable resizing.
        dlg.setResizable(true);
        TestLiftProfitDialogPanel test = (TestLiftProfitDialogPanel)dlg.getContent();
        final TestLiftProfitDialogPanel panel = test;
        // On a "closed" event with a true value, runs the panel's doWork and throws
        // PropertyVetoException when it returns false, vetoing the close.
        dlg.addVetoableChangeListener(new 
        VetoableChangeListener(){
            @Override
            public void vetoableChange(PropertyChangeEvent ev)
              throws PropertyVetoException
            {
             String eventName = ev.getPropertyName();
             Object value = ev.getNewValue();
             if (eventName.equals("closed"))
             {
               if (Boolean.TRUE.equals( value))
               {

                 if (!panel.doWork())
                 {
                   throw new PropertyVetoException("panel", ev);
                 }    
               }
              } 
           }        
        } 
        );

        if (dlg != null) 
        {
          // The return value of runDialog decides isOk and therefore whether cancel runs.
          isOk = WizardLauncher.runDialog(dlg);
        }
      }
      catch (Exception ex)
      {
        // Any failure while building or running the dialog is shown in an exception dialog with
        // localized title and message, and invoke then returns false.
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LIFT_PROFITSETTINGS_DIALOG_FAIL_TITLE"), PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_LIFT_PROFITSETTINGS_DIALOG_FAIL_MSG"), null);
      }
      finally
      {
        if (!isOk)
        {
           // cancel runs for both a dismissed dialog and a failure; it is empty in this class.
           cancel();
        }
      }

      return isOk;
    }

    protected void cancel()
    {
    }
    
    public ClassificationTestSettingsType collectData ()
    {
      // Returns the settings gathered by the dialog panel.
      return _content.collectData();  
    }
  }

  @Override
  public boolean isWritable() {
    // Delegates to the helper with the current proxy; this result gates enabling of the checkbox,
    // radios and spinner.
    return ClassificationBuildPIComponentHelper.isWritable(_model);
  }
  
}
