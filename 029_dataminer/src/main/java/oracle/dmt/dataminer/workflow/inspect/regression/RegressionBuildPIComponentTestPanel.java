/*
 * Inspector panel for the test settings of a regression build node: a Perform Test checkbox and
 * three choices, which are all build data, split build data with a percent spinner, or a separate
 * test data source. The constructor creates the widgets, initRes sets texts and listeners, and
 * initUI binds the property model and syncs the controls with the node's stored TestDataSource;
 * upadteUI resyncs them on later updates. Each user action becomes a TestDataSource or a split
 * percent. setValue or adjustSplitValue writes it through the proxy model, together with the
 * models and tests to rerun, and then re-selects the diagram node in the current workflow editor.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.SupervisedBuildNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TestDataSource;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

/**
 * Implements ActionListener so the panel itself can be registered on each radio button to switch
 * the split spinner on or off.
 */
@SuppressWarnings("serial")
public class RegressionBuildPIComponentTestPanel extends JPanel implements GeneralBuildPIComponentGUI, ActionListener {

    /**
     * Model list of the target build node, loaded by the constructor and reloaded by upadteUI.
     */
    private List<ModelType> _models;
    /**
     * Proxy model bound by initUI and replaced by upadteUI; lookups of the target node, the stored
     * test settings and writability all go through it, so they need initUI to have run.
     */
    private WorkflowRegressionBuildNodePropertyProxyModel _model;
    /**
     * Search state exchanged with the search helper through getClearState and setClearState;
     * starts as true.
     */
    private boolean _clearSearchState = true;
    
    /** Creates new form RegressionBuildPIComponentTestPanel */
    public RegressionBuildPIComponentTestPanel(PropertyModel model) {
        
        // With no target build node the constructor returns before any widget exists, so the panel
        // stays empty and _model stays unset.
        AbstractBuildNode targetNode = getTargetNode(model);
        if(targetNode == null) return;
        
        _models = MetaDataHelper.getModelsCollection((BuildNodeType)targetNode.getData());
        // initRes and initUI both work on the widgets created here, so this call must come first.
        initComponents();
        initRes();
        initUI(model);

    }

    @Override
    public Context getContext(PropertyModel model) {
        return RegressionBuildPIComponentHelper.getContext(model);
    }

    @Override
    public AbstractBuildNode getTargetNode(PropertyModel model) {
        return RegressionBuildPIComponentHelper.getTargetNode(model);
    }

    @Override
    public boolean getClearState() {
        return _clearSearchState;
    }

    @Override
    public void setClearState(boolean clear) {
        _clearSearchState = clear;
    }

    @Override
    public JPanel getGUIComponent() {
        return this;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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
        jPanelTestDataLayout.setHorizontalGroup(
            jPanelTestDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTestDataLayout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(jPanelTestDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelTestDataLayout.createSequentialGroup()
                        .addGap(17, 17, 17)
                        .addComponent(jLblSplit)
                        .addGap(18, 18, 18)
                        .addComponent(jSpinnerSplit, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jRadioAllData, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                    .addComponent(jRadioSplit, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                    .addComponent(jRadioTest, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE))
                .addGap(53, 53, 53))
        );
        jPanelTestDataLayout.setVerticalGroup(
            jPanelTestDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelTestDataLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRadioAllData)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioSplit)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelTestDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblSplit)
                    .addComponent(jSpinnerSplit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioTest)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanelTestData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jChkPerformTest, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jChkPerformTest)
                .addGap(1, 1, 1)
                .addComponent(jPanelTestData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Spinner bounds are doubles, so the SpinnerNumberModel holds Double values, and the (Double)
     * casts on jSpinnerSplit.getValue() depend on this; the split starts at 40 percent for test,
     * within 5 to 100 in steps of 1.
     */
    private static double _SLIDER_INITIAL_VALUE = 40.0;
    private static double _SLIDER_MIN_VALUE = 5.0;
    private static double _SLIDER_MAX_VALUE = 100.0;
    private static double _SLIDER_STEP_VALUE = 1.0;

    
    public void initRes(){
        jChkPerformTest.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_PERFORM_TEST"));
        // Each checkbox click rewrites the stored test settings through updateTestOption.
        jChkPerformTest.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                  updateTestOption(jChkPerformTest.isSelected());
            }
        });
        jChkPerformTest.setOpaque(false);

        
        jLblSplit.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SPLIT_LABEL"));
        jSpinnerSplit.setModel(new SpinnerNumberModel(_SLIDER_INITIAL_VALUE, _SLIDER_MIN_VALUE, _SLIDER_MAX_VALUE, _SLIDER_STEP_VALUE));

        jPanelTestData.setOpaque(false);
        
        jRadioAllData.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_ALL_BUILD_DATA"));
        jRadioAllData.setOpaque(false);
        // Choosing all build data stores a source that holds only a BuildData element.
        jRadioAllData.addActionListener(new ActionListener(){
                @Override public void actionPerformed(ActionEvent e) {
                    TestDataSource testDataSource = new TestDataSource();
                    testDataSource.setBuildData(new TestDataSource.BuildData());
                    setValue(testDataSource);
                }
            });
        jRadioSplit.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_SPLIT_BUILD_DATA"));
        jRadioSplit.setOpaque(false);
        // Stores a split source with the spinner's current percent, for example 40.0 if the
        // spinner was never moved.
        jRadioSplit.addActionListener(new ActionListener(){
                @Override public void actionPerformed(ActionEvent e) {
                    TestDataSource testDataSource = new TestDataSource();
                    Double spValue = (Double)jSpinnerSplit.getValue();
                    TestDataSource.SplitData splitData = new TestDataSource.SplitData();
                    splitData.setTestPercent(spValue);
                    testDataSource.setSplitData(splitData);
                    setValue(testDataSource);
                }
            });

        jRadioTest.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_TEST_DATA"));
        jRadioTest.setOpaque(false);
        jRadioTest.addActionListener(new ActionListener(){
                @Override public void actionPerformed(ActionEvent e) {
                  // Only a supervised build node can take a separate test source; for any other
                  // node the click writes nothing.
                  AbstractBuildNode node  = getTargetNode(_model);
                  if(node instanceof SupervisedBuildNode) {
                      WorkflowModel model = node.getModel();
                      AbstractDataNode testNode =  null;
                      // The radio is enabled only while hasTestNodeParents finds exactly two
                      // parents, so indexes 0 and 1 both exist; with parents [build, other],
                      // get(0) equals the build node and other becomes the test source whose id is
                      // stored.
                      List _parentNodes = node.findParentNodes();
                      AbstractDataNode buildNode = node.findBuildDataNode(model);                  
                      
                      // the test source is whichever parent is not the build data node
                      if(_parentNodes.get(0).equals(buildNode)) {
                          testNode =(AbstractDataNode)_parentNodes.get(1);
                      } else {
                          testNode =(AbstractDataNode)_parentNodes.get(0);
                      }
                      if(testNode != null) {
                          NodeType nodeType = testNode.getData();
                          TestDataSource testDataSource = new TestDataSource();
                          TestDataSource.TestData testData = new TestDataSource.TestData(); 
                          testData.setSourceId(nodeType.getId());
                          testDataSource.setTestData(testData);
                          setValue(testDataSource);
                      }
                  }
                }
            });

        // Each radio button has two listeners: the one above writes the choice, and
        // actionPerformed enables the spinner only for the split choice.
        jRadioAllData.addActionListener(this);
        jRadioSplit.addActionListener(this);
        jRadioTest.addActionListener(this);
        
        // The group keeps at most one of the three choices selected at a time.
        buttonGroupTest.add(jRadioAllData);
        buttonGroupTest.add(jRadioSplit);
        buttonGroupTest.add(jRadioTest);
        

    }

    public void initUI(PropertyModel model) {

      // The cast requires the inspector to pass a WorkflowRegressionBuildNodePropertyProxyModel,
      // the type the inspector element registers for this node.
      _model = (WorkflowRegressionBuildNodePropertyProxyModel)model;
      AbstractBuildNode targetNode = getTargetNode(_model);
      // Without a target node the controls keep their defaults and no spinner listener is added.
      if(targetNode == null) return;
      
      boolean isPerformTest = isPerformTest(getTestDataSettings());
      jChkPerformTest.setSelected(isPerformTest);
      initTestOption(isPerformTest);
      
      // The listener reads _model each time it fires, so after upadteUI swaps the model it
      // compares with the new node's settings; when initTestOption sets the spinner to the stored
      // percent, the value is equal and nothing is written.
      jSpinnerSplit.addChangeListener(new ChangeListener() {

          @Override
          public void stateChanged(ChangeEvent e) {
              TestDataSource testDataSource = getTestDataSettings();
              Double spValue = (Double)jSpinnerSplit.getValue();
              // Only a stored split source has a test percent to compare against.
              if(testDataSource == null || testDataSource.getSplitData() == null)
                return;
              // getTestPercent() is a double, so spValue is unboxed and the percents are compared by
              // value; an equal percent does not count as a change.
              if(testDataSource.getSplitData().getTestPercent() != spValue) {
                adjustSplitValue(spValue);
              }
          }

      });

      // The checkbox depends only on writability; initTestOption sets the radios and spinner
      // separately.
      jChkPerformTest.setEnabled(isWritable());
    }

    private boolean isPerformTest(TestDataSource testDataSource){
      // True only when a source is stored and it is not the None variant; a node with no stored
      // source counts as not testing.
      return (testDataSource != null && null == testDataSource.getNone())? true : false;     
    }

    private TestDataSource getTestDataSettings(){
      TestDataSource testDataSource = null;
      // Reads the first selected inspector element of the context; if its node is not a regression
      // build node, the result is null.
      NodeType wnode = ((WorkflowNodeInspectorElement)getContext(_model).getSelection()[0].getData()).getNode().getData();
      if(wnode instanceof RegressionBuildNodeType){
          RegressionBuildNodeType rNode = (RegressionBuildNodeType)wnode;
          testDataSource = rNode.getTestDataSource();
      }
      return testDataSource;
    }

    private void initTestOption(boolean isPerformTest) {
        
      boolean isWritable = isWritable();
      // The all-data and split radios need testing on and a writable model; the test-data radio
      // also needs a second parent node.
      jRadioAllData.setEnabled(isPerformTest && isWritable);
      jRadioSplit.setEnabled(isPerformTest && isWritable);
      
      boolean hasSelectedTestNode = hasTestNodeParents();
      
      jRadioTest.setEnabled(isPerformTest && hasSelectedTestNode && isWritable);
      TestDataSource testDataSource = getTestDataSettings();
      // Only the radio selection and the spinner are synced here; setSelected raises no
      // ActionEvent, so no radio listener writes back. When testing is off or nothing is stored,
      // the selection and spinner keep their previous state.
      if(testDataSource != null && isPerformTest) {
          if(null != testDataSource.getBuildData()){
              jRadioAllData.setSelected(true);
              enableSplitControls(false);
          } else if(null != testDataSource.getTestData()){
              jRadioTest.setSelected(true);
              enableSplitControls(false);
          } else {        
              // Any source with neither build data nor test data is shown as a split, with the
              // spinner set to its stored percent, for example 25.0.
              enableSplitControls(isWritable);          
              jRadioSplit.setSelected(true);
              jSpinnerSplit.setValue(testDataSource.getSplitData().getTestPercent());
          }
      }     
    }
    
    private boolean hasTestNodeParents() {
      // True only for a supervised build node with exactly two parents, the build data source and
      // one other node for the test-data radio.
      AbstractBuildNode node = getTargetNode(_model);
      if(node instanceof SupervisedBuildNode) {
          List list = node.findParentNodes();
          return list != null && list.size() == 2;
      }
      return false;
    }
    
    private void enableSplitControls(boolean enabled) {
        jSpinnerSplit.setEnabled(enabled);
    }

    /**
     * Runs on each checkbox click and always hands a newly built TestDataSource to setValue.
     */
    private void updateTestOption(boolean isPerformTest) {
        boolean isWritable = isWritable();
        jRadioAllData.setEnabled(isPerformTest && isWritable);
        jRadioSplit.setEnabled(isPerformTest && isWritable);
        boolean hasSelectedTestNode = hasTestNodeParents();
        jRadioTest.setEnabled(isPerformTest && isWritable && hasSelectedTestNode);
        // Built fresh on each click, so the branches below follow what a new source holds, not the
        // node's stored choice; when it holds neither build nor test data, turning testing on
        // stores a split at the spinner's current percent, for example 40.0.
        TestDataSource testDataSource = new TestDataSource();
        
        if(isPerformTest) {
            if(null != testDataSource.getBuildData()){
                jRadioAllData.setSelected(true);
                testDataSource.setBuildData(new TestDataSource.BuildData());
                jSpinnerSplit.setEnabled(false);
            } else if(null != testDataSource.getTestData()){
                jRadioTest.setSelected(true);
                testDataSource.setTestData(new TestDataSource.TestData());
                jSpinnerSplit.setEnabled(false);
            } else {        
                jSpinnerSplit.setEnabled(isWritable);        
                jRadioSplit.setSelected(true);
                Double spValue = (Double)jSpinnerSplit.getValue();
                TestDataSource.SplitData splitData = new TestDataSource.SplitData();
                splitData.setTestPercent(spValue);
                testDataSource.setSplitData(splitData);
          }
        }    else {
          // Turning testing off stores the None variant, which isPerformTest reads as not testing,
          // and greys out the split spinner and label.
          testDataSource.setNone(new TestDataSource.None());
          jSpinnerSplit.setEnabled(false);
          jLblSplit.setEnabled(false);
        }
        setValue(testDataSource);
    }

    private void updateWorkFlow() {

        // Re-selects the editor's selected diagram node through the workflow node's engine.
        // Nothing happens unless the current editor is a WorkflowEditor with a selected node, and
        // any exception is printed instead of reaching the caller.
        Editor editor = EditorManager.getEditorManager().getCurrentEditor();
        if (editor instanceof WorkflowEditor) {
          WorkflowEditor wfeditor = (WorkflowEditor)editor;
          WorkflowNode wfNode= wfeditor.getWorkflowNode();
          try {
            Node node = ((WorkflowEditor)editor).getSelectedDiagramNode();
            if(node != null) {
              ((WorkflowEditor)editor).setSelected(wfNode.getEngine(), node);
            }
              
          } catch (Exception e1) {
            e1.printStackTrace();
          }
        }

    }

    /**
     * Writes a new split percent as one property change that also carries the models and tests to
     * rerun, which the helper fills from _model.
     */
    private void adjustSplitValue(double spValue){
      AbstractBuildNode node = getTargetNode(_model);
      if(node == null) return;
          
      Map<String, ModelStatusType> modelsRerun = new HashMap<String, ModelStatusType>();
      HashMap<String, ModelStatusType> testsRerun = new HashMap<String, ModelStatusType>();
      RegressionBuildPIComponentHelper.getMaps(_model, modelsRerun, testsRerun);
      // When the helper reports no models to rerun, the method returns before writing, so the new
      // percent is not stored even though the spinner shows it.
      if(modelsRerun == null || modelsRerun.isEmpty()) return;
      
      List<Property> ps = new ArrayList<Property>();
      // Each Property is keyed by the name of a RegressionBuildNodePropertyModel row index and
      // wraps its value in a named ComplexProperty.
      ps.add(new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.SPLIT_VALUE), null, new ComplexProperty("splitValueChanged", spValue), null, null));
      ps.add(new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.MODELS_RERUN), null, new ComplexProperty("modelsRerun", modelsRerun), null, null));
      ps.add(new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.TESTS_RERUN), null, new ComplexProperty("testsRerun", testsRerun), null, null));

      // The first argument names the change; setValue passes a localized name here instead.
      _model.setValueAt("splitValueChanged", node, ps);      
	 
      updateWorkFlow();
    }

    /**
     * Follows the same write path as adjustSplitValue but carries a whole TestDataSource under
     * TEST_OPTIONS_CHANGED, so it is also skipped when there are no models to rerun.
     */
    private void setValue(TestDataSource value){
      AbstractBuildNode node = getTargetNode(_model);
      if(node == null) return;
      
      
      Map<String, ModelStatusType> modelsRerun = new HashMap<String, ModelStatusType>();
      HashMap<String, ModelStatusType> testsRerun = new HashMap<String, ModelStatusType>();
      RegressionBuildPIComponentHelper.getMaps(_model, modelsRerun, testsRerun);
      if(modelsRerun == null || modelsRerun.isEmpty()) return;
      
      List<Property> ps = new ArrayList<Property>();
      ps.add(new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.TEST_OPTIONS_CHANGED), null, new ComplexProperty("testOptionsChanged", value), null, null));
      ps.add(new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.MODELS_RERUN), null, new ComplexProperty("modelsRerun", modelsRerun), null, null));
      ps.add(new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.TESTS_RERUN), null, new ComplexProperty("testsRerun", testsRerun), null, null));
      _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_OPTIONS_CHANGED"), node, ps);
      
      updateWorkFlow();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The spinner is enabled only when the split radio fired and the model is writable; choosing
      // either of the other radios disables it.
      if(e.getSource() instanceof JRadioButton) {
          enableSplitControls(jRadioSplit.equals(e.getSource()) && isWritable());
      }
      
    }

    /**
     * Called by the inspector component on update; it clears the model list built by the
     * constructor, so the panel must have been built with a target node.
     */
    public void upadteUI(PropertyModel model) {
        AbstractBuildNode targetNode = getTargetNode(model);
        if(targetNode == null) return;
        
        _models.clear();
        _models = MetaDataHelper.getModelsCollection((BuildNodeType)targetNode.getData());        
        // Swapping _model here points every later lookup, including the spinner listener, at the
        // new node.
        _model = (WorkflowRegressionBuildNodePropertyProxyModel)model;
        boolean isPerformTest = isPerformTest(getTestDataSettings());
        jChkPerformTest.setSelected(isPerformTest);
        initTestOption(isPerformTest);
        jChkPerformTest.setEnabled(isWritable());
    }

    // Variables declaration//GEN-BEGIN:variables
    private ButtonGroup buttonGroupTest;
    private JCheckBox jChkPerformTest;
    private JLabel jLblSplit;
    private JPanel jPanelTestData;
    private JRadioButton jRadioAllData;
    private JRadioButton jRadioSplit;
    private JRadioButton jRadioTest;
    /**
     * Holds the split test percent as a Double between 5 and 100.
     */
    private JSpinner jSpinnerSplit;
    /**
     * The checkbox, radios and spinner are all enabled only when the helper reports the model
     * writable.
     */
    @Override
    public boolean isWritable() {
        return RegressionBuildPIComponentHelper.isWritable(_model);
    }

    // End of variables declaration//GEN-END:variables
 
}
