/*
 * Builds a shuttle panel in which the user picks which workflow models take part in a test, with
 * an available table on the left and a selected table on the right. The constructor scans every
 * model provider node that the test node reports. It keeps each output model whose mining function
 * and target match the locked values, and gets the current selection from the object that
 * MetaDataHelper.copyMetadataObject returns. It then calls initComponents, initRes and initUI in
 * that order. initUI removes already selected models from the available list and puts
 * ModelTableModel instances over the two cache lists, so the shuttle buttons, through moveItems,
 * change those lists directly. Callers read the outcome from getSelectedModelsCache and isDirty.
 */
package oracle.dmt.dataminer.workflow.dialog.tests;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowPIComponent;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.dataminer.workflow.model.TestNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.nulls.NullIcon;

public class TestModelPickerPanel extends AbstractDialogPanel {
    /**
     * Held by reference by the available table model and its name renderer, so any change
     * moveItems makes to this list shows up in both.
     */
    private List<TestModelType.Model>               availModelsCache;              // models to populate available models list
    /**
     * Becomes the panel's result; the selected table model and its renderer share this same list
     * object.
     */
    private List<TestModelType.Model>               selectedModelsCache;           // models to populate selected model list
    private TestModelPanel                          _parent;                       // reference to the owning test model panel
    /**
     * Starts from the parent panel's locked value; if that is null, the constructor adopts the
     * function of the first output model it keeps.
     */
    private MiningFunctionType                      _curMiningFunction = null;     // mining function
    private AttributeType                           _curTarget = null;             // target attribute
    /**
     * Set to true by every call to moveItems, even one that moves nothing, such as pressing select
     * with no rows chosen.
     */
    private boolean                                 _dirty = false;                // dialog state
    /**
     * Shown in the header labels when no mining function or target is known yet.
     */
    private final static String                     UNKNOWN = DialogsLrb.get("TEST_UNKNOWN");
    /**
     * True when any output model's schema differs from the connection user's schema; the name
     * column then shows schema-qualified names.
     */
    private boolean                                 _showSchema = false;
    private JLabel                                  _jCaseIdLabel;
    private JLabel                                  _jCaseIdValue;
    private JLabel                                  _jMiningFunctionLabel;
    private JLabel                                  _jMiningFunctionValue;
    private JLabel                                  _jTargetLabel;
    private JLabel                                  _jTargetTypeLabel;
    private JLabel                                  _jTargetTypeValue;
    private JLabel                                  _jTargetValue;
    private GenericTable                            jAvailAttrs;
    private JScrollPane                             jAvailAttrsScrollPane;
    private JLabel                                  jAvailableLabel;
    private JButton                                 jRemoveAllBtn;
    private JButton                                 jRemoveBtn;
    private JButton                                 jSelectAllBtn;
    private JButton                                 jSelectBtn;
    private GenericTable                            jSelectedAttrs;
    private JScrollPane                             jSelectedAttrsScrollPane;
    private JLabel                                  jSelectedLabel;
    /**
     * The icons are static, so all panels share them; the valid and invalid icons are created only
     * once, while the four shuttle icons are reloaded on every initIcons call.
     */
    private static Icon                             _validAttrIcon;
    private static Icon                             _invalidAttrIcon;
    private static Icon                             _select;
    private static Icon                             _selectAll;
    private static Icon                             _remove;
    private static Icon                             _removeAll;                  
    
    public TestModelPickerPanel(Context context, TestModelPanel parent, TestModelType model) {
        super(context, parent.getData());
        _parent = parent;
        availModelsCache = new ArrayList<TestModelType.Model>();        
        // The parent panel's data must be a TestNode, or this cast fails.
        TestNode tn = (TestNode) _parent.getData();
        
        // Initialize the state of the dialog.
        
        // Store the currently locked values for the target and mining function.
        // The target and mining function will not be set until one or more 
        // models are included in the test.
        _curTarget = parent.getTargetAttr();
        _curMiningFunction = parent.getMiningFunction();
        
        // Get a list of all existing model nodes in the workflow.
        List<AbstractNode> mNodes = tn.findTestModelNodes();
        
        List validModelsCache = null;
        String schema = null;
        try {
        	// The schema name follows the database rule for identifiers: a double-quoted user name
        	// keeps its case with the quotes removed, and any other name is upper-cased, so scott
        	// becomes SCOTT. If the lookup throws, the stack trace is printed and schema stays
        	// null.
        	String userName = (String)Connections.getSharedConnection(context).getMetaData().getUserName();        	
        	schema = StringUtils.isDoubleQuotedString(userName) ? StringUtils.trimDoubleQuotes(userName) : userName.toUpperCase();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Determine if the schema name should be displayed in the available models table. 
        _showSchema = false;
        Iterator mIter = mNodes.iterator();
        while (mIter.hasNext()) {
        	// Each node from findTestModelNodes is expected to implement ModelProvider.
        	ModelProvider mNode = (ModelProvider)mIter.next();

        	List<RefModelType> oModels = mNode.getOutputModels();
        	Iterator omIter = oModels.iterator();
        	while (omIter.hasNext()) {
        		RefModelType curModel = (RefModelType)omIter.next();
        		String s = curModel.getSchema();
        		// The break leaves only the inner loop; the outer loop keeps scanning the
        		// remaining nodes, but nothing sets the flag back to false.
        		if (s != null && s.compareTo(schema) != 0) {
        			_showSchema = true;
        			break;
        		}
        	}

        }
        
        // Check the state of each node in the workflow to determined if
        // it is valid for the test.
        Iterator mItr = mNodes.iterator();
        // This second pass builds the available list; it must follow the schema pass only because
        // both read the same node list, not because of shared state.
        while (mItr.hasNext()) {
        	ModelProvider mNode = (ModelProvider)mItr.next();
        	// Determine if the output RefModel should be allowed to participate
        	// in the test.
        	List<RefModelType> oModels = mNode.getOutputModels();
        	Iterator omIter = oModels.iterator();
        	while (omIter.hasNext()) {
        		RefModelType curModel = (RefModelType)omIter.next();
        		// Only RefModels marked for output are considered.
        		if (curModel.isUseForOutput()) {
        			boolean keep = false;
        			// When the parent had no locked function, the first kept model locks both
        			// function and target. Later models in this same loop are checked against
        			// those values.
        			if (_curMiningFunction == null) {
        				// No test model nodes yet.
        				_curMiningFunction = curModel.getMiningFunction();
        				_curTarget = mNode.getTargetAttribute();
        				keep = true;
        			} else {
        				// A missing target is treated as an empty name and type, so two nodes that
        				// both lack a target still match, while a node with a target never matches
        				// one without.
        				String tgtAttr = _curTarget != null ? _curTarget.getName() : "";
        				String tgtDataType = _curTarget != null ? _curTarget.getDataType() : "";
        				String mnTgtAttr = mNode.getTargetAttribute() != null ? mNode.getTargetAttribute().getName() : "";
        				String mnTgtDataType = mNode.getTargetAttribute() != null ? mNode.getTargetAttribute().getDataType() : "";
        				// The match uses the function the node supports rather than the function
        				// stored on the output model, and it also needs the target name and data
        				// type to be equal.
        				if (mNode.getMiningFunctionTypeSupported().equals(_curMiningFunction) &&  
        					mnTgtAttr.equals(tgtAttr) &&
        					mnTgtDataType.equals(tgtDataType)) {
        					keep = true;
        				}
        			}
        			if (keep) {
                		// Each kept output model is turned into a test model entry by copying its
                		// fields one by one.
                		TestModelType.Model nModel = new TestModelType.Model();
                		nModel.setMiningAlgorithm(curModel.getMiningAlgorithm());
                		nModel.setMiningFunction(curModel.getMiningFunction());
                		nModel.setModelId(curModel.getModelId());
                		nModel.setName(curModel.getName());
                		nModel.setNodeId(curModel.getNodeId());
                		nModel.setSchema(curModel.getSchema());
                		nModel.setStatus(curModel.getStatus());
                		// New candidates always start with a READY test status, whatever the
                		// model's build status is.
                		nModel.setTestStatus(ModelStatusType.READY);  // default value
                		availModelsCache.add(nModel);
        			}
        		}
        	}
        }
        
        // Initialize the list of selected models and initialize the dialog's UI.
        selectedModelsCache = ((TestModelType) MetaDataHelper.copyMetadataObject(model)).getModel();
        // initComponents must run first because initRes, initIcons and initUI all set text, icons
        // and models on the components it creates.
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Creates every widget with placeholder text and sample rows, and lays them out with
     * GroupLayout. initRes and initUI later replace the label text, the button text and both table
     * models, so these literal values do not last past construction.
     */
    private void initComponents() {
        _jMiningFunctionLabel = new JLabel();
        _jMiningFunctionValue = new JLabel();
        _jTargetLabel = new JLabel();
        _jTargetValue = new JLabel();
        _jTargetTypeLabel = new JLabel();
        _jTargetTypeValue = new JLabel();
        _jCaseIdLabel = new JLabel();
        _jCaseIdValue = new JLabel();
        jAvailableLabel = new JLabel();
        jAvailAttrsScrollPane = new JScrollPane();
        jAvailAttrs = new GenericTable();
        jSelectBtn = new JButton();
        jSelectAllBtn = new JButton();
        jRemoveBtn = new JButton();
        jRemoveAllBtn = new JButton();
        jSelectedLabel = new JLabel();
        jSelectedAttrsScrollPane = new JScrollPane();
        jSelectedAttrs = new GenericTable();

        _jMiningFunctionLabel.setText("Function:");
        _jMiningFunctionLabel.setName("_jMiningFunctionLabel");

        _jMiningFunctionValue.setText("Classification");
        _jMiningFunctionValue.setName("_jMiningFunctionValue");

        _jTargetLabel.setText("Target:");
        _jTargetLabel.setName("_jTargetLabel");

        _jTargetValue.setText("AFFINITY_CARD");
        _jTargetValue.setName("_jTargetValue");

        _jTargetTypeLabel.setText("Target Type:");
        _jTargetTypeLabel.setName("_jTargetTypeLabel");

        _jTargetTypeValue.setText("DM_NESTED_CATEGORICAL");
        _jTargetTypeValue.setName("_jTargetTypeValue");

        _jCaseIdLabel.setText("Case Id:");
        _jCaseIdLabel.setName("_jCaseIdLabel");

        _jCaseIdValue.setText("CUST_ID");
        _jCaseIdValue.setName("_jCaseIdValue");

        jAvailableLabel.setText("Available Models");
        jAvailableLabel.setName("jAvailableLabel");

        jAvailAttrsScrollPane.setName("jAvailAttrsScrollPane");
        
        // This placeholder model, with fixed String columns and no editable cells, is replaced in
        // initUI by a ModelTableModel.
        jAvailAttrs.setModel(new DefaultTableModel(new Object [][] {
                {"CLAS_SVM_1", "BuildClassificationModels", "SupportVectorMachine"}
            }, new String [] {
                                "Model", "Node", "Algorithm"
            }) {
            Class[] types = new Class [] {
                                String.class, String.class, String.class
            };
            boolean[] canEdit =
                new boolean[] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jAvailAttrs.setName("jAvailAttrs");
        jAvailAttrsScrollPane.setViewportView(jAvailAttrs);

        jSelectBtn.setText(">");
        jSelectBtn.setName("jSelectBtn");

        jSelectAllBtn.setText(">>");
        jSelectAllBtn.setName("jSelectAllBtn");

        jRemoveBtn.setText("<");
        jRemoveBtn.setName("jRemoveBtn");

        jRemoveAllBtn.setText("<<");
        jRemoveAllBtn.setName("jRemoveAllBtn");

        jSelectedLabel.setText("Selected Models");
        jSelectedLabel.setName("jSelectedLabel");

        jSelectedAttrsScrollPane.setName("jSelectedAttrsScrollPane");

        jSelectedAttrs.setModel(new DefaultTableModel(new Object [][] {
                {null, null, null}
            }, new String [] {
                                "Model", "Node", "Algorithm"
            }) {
            Class[] types = new Class [] {
                                String.class, String.class, String.class
            };
            boolean[] canEdit =
                new boolean[] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jSelectedAttrs.setName("jSelectedAttrs");
        jSelectedAttrsScrollPane.setViewportView(jSelectedAttrs);

        // Horizontally, the header has a label column, a value column 203 wide, then the target
        // type label and value. Below that sit the available table, whose preferred width is 366,
        // a button column 49 wide, and the selected table, whose preferred width is 374.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(_jCaseIdLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(_jTargetLabel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(_jMiningFunctionLabel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(_jCaseIdValue, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                                .addComponent(_jTargetValue, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                                .addComponent(_jMiningFunctionValue, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE))
                            .addGap(18, 18, 18)
                            .addComponent(_jTargetTypeLabel, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(_jTargetTypeValue, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                            .addGap(313, 313, 313))
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jAvailableLabel, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
                                .addComponent(jAvailAttrsScrollPane, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(jSelectBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                .addComponent(jSelectAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                .addComponent(jRemoveBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                .addComponent(jRemoveAllBtn, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
                                .addComponent(jSelectedLabel, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE))
                            .addContainerGap())))
            );
        // Vertically, the header has three rows: function, target with target type, and case id. A
        // row with both table titles follows, and then the two tables, 281 high, with the button
        // stack pushed 32 down between them.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(_jMiningFunctionLabel)
                        .addComponent(_jMiningFunctionValue))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(_jTargetLabel)
                        .addComponent(_jTargetValue)
                        .addComponent(_jTargetTypeLabel)
                        .addComponent(_jTargetTypeValue))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(_jCaseIdLabel)
                        .addComponent(_jCaseIdValue))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jSelectedLabel)
                        .addComponent(jAvailableLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(32, 32, 32)
                            .addComponent(jSelectBtn)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jSelectAllBtn)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jRemoveBtn)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jRemoveAllBtn))
                        .addComponent(jAvailAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE))
                    .addContainerGap())

            );
    }
    
    /**
     * Maps each localized string to the label it belongs to and lets UIResourceHelper apply the
     * text. It then calls initIcons, so the buttons get icons before initUI clears their text.
     */
    public void initRes() {
        Map<String, JComponent> resMap = new HashMap<String, JComponent>();
        resMap.put(DialogsLrb.get("TEST_MODEL_FUNCTION"), _jMiningFunctionLabel);
        resMap.put(DialogsLrb.get("TEST_MODEL_TARGET"), _jTargetLabel);
        resMap.put(DialogsLrb.get("TEST_MODEL_TARGET_TYPE"), _jTargetTypeLabel);
        resMap.put(DialogsLrb.get("TEST_MODEL_CASE_ID"), _jCaseIdLabel);
        resMap.put(DialogsLrb.get("TEST_MODEL_AVAIL_MODELS"), jAvailableLabel);
        resMap.put(DialogsLrb.get("TEST_MODEL_SELECT_MODELS"), jSelectedLabel);
        UIResourceHelper.setComponentText(resMap);
        initIcons();
    }
    
    private void initIcons() {
        // The model status icons are looked up relative to WorkflowPIComponent, and the shuttle
        // icons relative to WorkflowEditor.
        Class obkKls = WorkflowPIComponent.class;
        Icon icon = UIResourceHelper.getImageIcon(obkKls,
                                                      PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));        

        if (_validAttrIcon == null){
            // Valid models get a blank icon the same size as the built icon, so their names line
            // up with those of invalid models, which show a visible icon.
            _validAttrIcon = new NullIcon(icon.getIconWidth(), icon.getIconHeight());
        }
        
        if (_invalidAttrIcon == null){
            _invalidAttrIcon = UIResourceHelper.getImageIcon(obkKls,
                                                             PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));
        }

        Class obkEditor = WorkflowEditor.class;
        _select =
                UIResourceHelper.getImageIcon(obkEditor, WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
        _selectAll =
                UIResourceHelper.getImageIcon(obkEditor, WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
        _remove =
                UIResourceHelper.getImageIcon(obkEditor, WorkflowEditorLrb.get("SHUTTLE_LEFT"));
        _removeAll =
                UIResourceHelper.getImageIcon(obkEditor, WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
        
        jSelectBtn.setIcon(_select);
        jSelectAllBtn.setIcon(_selectAll);
        jRemoveBtn.setIcon(_remove);
        jRemoveAllBtn.setIcon(_removeAll);            
    }
    

    /**
     * Fills the header, swaps in the real table models and renderers, and wires the four shuttle
     * buttons. It depends on the constructor having filled both caches first.
     */
    public void initUI() {
        HelpUtils.setHelpID(this, "test_select_models");
        TestNode parent = (TestNode)_parent.getData();
        TestNodeType model = (TestNodeType)parent.getData();
        
        // Initial dialog state.
        
        // Display the mining function and target attribute.  It is not
        // locked until at least one RefModel is selected for the test
        // but any model that is added must match the mining function and target
        // attribute of the current models.
        _jMiningFunctionValue.setText(_curMiningFunction != null ? _curMiningFunction.value() : UNKNOWN);
        _jTargetValue.setText(_curTarget != null ? _curTarget.getName() : UNKNOWN);

        _jTargetTypeValue.setText(_curTarget != null ? _curTarget.getDataType() : UNKNOWN);
        
        // Only display the case id if the mining function is regression.
        _jCaseIdLabel.setVisible(model.getTestModels().getMiningFunction() != null ? model.getTestModels().getMiningFunction().equals(MiningFunctionType.REGRESSION) : false);
        _jCaseIdValue.setVisible(model.getTestModels().getMiningFunction() != null ? model.getTestModels().getMiningFunction().equals(MiningFunctionType.REGRESSION) : false);
        
        // The shuttle buttons show only their icons, so the placeholder arrow text is cleared.
        jSelectBtn.setText("");
        jSelectAllBtn.setText("");
        jRemoveBtn.setText("");
        jRemoveAllBtn.setText("");    

        String[] columnNames = {DialogsLrb.get("TEST_MODEL_NAME"),
                                DialogsLrb.get("TEST_MODEL_NODE"),
                                DialogsLrb.get("TEST_MODEL_ALGORITHM")};

        // This must run before the available table model is built, so that a model already in the
        // test appears only in the selected table. Matching entries are removed from
        // availModelsCache in place.
        removeSelectedAttrs(availModelsCache, selectedModelsCache);        
        ModelTableModel availableModel = new ModelTableModel(availModelsCache, columnNames);
        
        jAvailAttrs.setModel(availableModel);
        jAvailAttrs.setSorted(true);
        // The renderer gets the same list as the table model, so a row index converted to a model
        // index points at the same entry in both.
        jAvailAttrs.getColumnModel().getColumn(0).setCellRenderer(new ModelNameCellRenderer(availModelsCache, _validAttrIcon, 
                                                                                                _invalidAttrIcon));
        
        ModelTableModel selectedModel = new ModelTableModel(selectedModelsCache, columnNames);
        jSelectedAttrs.setModel(selectedModel);
        jSelectedAttrs.setSorted(true);
        jSelectedAttrs.getColumnModel().getColumn(0).setCellRenderer(new ModelNameCellRenderer(selectedModelsCache, _validAttrIcon, 
                                                                                                _invalidAttrIcon));
        
        // Select and select-all move from available to selected; remove and remove-all move the
        // other way, using the same method with the tables swapped.
        jSelectBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                moveItems(jAvailAttrs, jSelectedAttrs, false);
            }
        });

        jSelectAllBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                moveItems(jAvailAttrs, jSelectedAttrs, true);
            }
        });

        jRemoveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                moveItems(jSelectedAttrs, jAvailAttrs, false);
            }
        });

        jRemoveAllBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                moveItems(jSelectedAttrs, jAvailAttrs, true);
            }
        });
    }

    /**
     * Moves items from the source model to the target
     *
     * @param from  the source generic table component
     * @param to    the target generic table component
     * @param all   true move all items, false move all selected items
     */
    private void moveItems(GenericTable from, GenericTable to, boolean all) {
        // list of rows (int) that are selected
        int[] selectedIds = from.getSelectedRowsInModel();
        
        // list of all model nodes in source table
        List<TestModelType.Model> fromList = ((ModelTableModel) from.getModel()).getDataList();
        
        // list of models to be moved
        List<TestModelType.Model> moveList = new ArrayList<TestModelType.Model>();

        // determine which nodes are to be moved
        if (!all) {
            // The selected rows are already model indices, so they can index fromList directly
            // even when the table is sorted.
            for (int index = 0; index < selectedIds.length; index++) {
                moveList.add(fromList.get(selectedIds[index]));
            }
        } else {
            for (int index = 0; index < fromList.size(); index++) {
                moveList.add(fromList.get(index));
            }
        }
        
        // move models from the source list to the target list
        for (TestModelType.Model node: moveList) {
            // Entries are removed by value after the move list is complete, because removing by
            // the selected indices one after another would shift the later indices. For example,
            // removing rows 1 and 2 by index would take out the original rows 1 and 3.
            int index = fromList.indexOf(node);
            if (index != -1) {
                fromList.remove(index);
            }            
        }
        List<TestModelType.Model> toList = ((ModelTableModel) to.getModel()).getDataList();
        // Moved models are appended at the end of the target list, in the order they were
        // collected.
        toList.addAll(moveList);
        
        // resize both table models to their updated data lists
        ((ModelTableModel) to.getModel()).setRowCount(toList.size());
        ((ModelTableModel) from.getModel()).setRowCount(fromList.size());
        ((AbstractTableModel) from.getModel()).fireTableDataChanged();
        ((AbstractTableModel) to.getModel()).fireTableDataChanged();
        

        // Finds where each moved model ended up in the target list so it can be selected there.
        // For example, if the target had 2 entries and 2 more were moved, the new selection is {2,
        // 3}. The assert is only checked when assertions are enabled.
        int[] selectedInds = new int[moveList.size()];
        for (int index = 0; index < moveList.size(); index++) {
            TestModelType.Model node = moveList.get(index);
            int pos = toList.indexOf(node);
            assert (pos != -1): "Unexpected state - added item should be present and must have an index";
            selectedInds[index] = pos;
        }

        // select the moved items in the target table
        to.setSelectedRowsInModel(selectedInds);
        // The panel is marked changed on every call, whether or not any model actually moved.
        _dirty = true;
    }
    
    /**
     * Removes from candidates every model whose node id and name, joined as nodeId.name, match a
     * selected model; for example, node N1 with model M gives the key N1.M. Removal goes through
     * the iterator so that the list can change while it is being walked.
     */
    private void removeSelectedAttrs(List<TestModelType.Model> candidates,
                                     List<TestModelType.Model> selected) {
    	Map<String, TestModelType.Model> lvMap = new HashMap<String, TestModelType.Model>();
        
        // create a map of all the selected models
        for (TestModelType.Model attr : selected) {
            // If two selected models share a key, the later one replaces the earlier in the map;
            // the match result is the same either way.
            lvMap.put(attr.getNodeId() + "." + attr.getName(), attr);
        }

        // remove all selected models from the candidate list    
        Iterator itr = candidates.iterator();
        while (itr.hasNext()) {
            TestModelType.Model attr = (TestModelType.Model)itr.next();
            TestModelType.Model lAttr = lvMap.get(attr.getNodeId() + "." + attr.getName());
            if (lAttr != null && lAttr.getName().equals(attr.getName())) {
                itr.remove();
            }
        }
    }    
    
    /**
     * Does nothing and always succeeds; the owning panel reads the result through
     * getSelectedModelsCache and isDirty.
     */
    public boolean doWork() {
        return true;
    }

    /**
     * Returns the live list that the selected table shows, including every change made by the
     * shuttle buttons.
     */
    public List<TestModelType.Model> getSelectedModelsCache() {
        return selectedModelsCache;
    }
    
    public boolean isDirty() {
        return _dirty;
    }
    
    /**
     * An inner class, so getValueAt can read _showSchema and _parent from the enclosing panel.
     * Rows are read straight from the list passed in, so callers that change the list must reset
     * the row count and fire a change event, as moveItems does.
     */
    class ModelTableModel extends GenericBaseTableModel {
        private List<TestModelType.Model> _data;
        private final int TEST_MODEL_NAME = 0;
        private final int TEST_MODEL_NODE = 1;
        private final int TEST_MODEL_ALGORITHM = 2;                
        private final int COLUMN_COUNT = 3;
        
        public ModelTableModel(List<TestModelType.Model> data, String[] columnNames) {
            _data = data;
            setColumnIdentifiers(columnNames);
            // Brings the base model's row count in line with the list size; a null list gives 0
            // rows.
            setRowCount(getRowCount());
            setColumnCount(COLUMN_COUNT);
        }

        public int getRowCount() {
            return _data == null ? 0 : _data.size();
        }

        public Class<?> getColumnClass(int col) {
            return String.class;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
            
        /**
         * Column 0 gives the model name, with the schema in front when schemas are shown, for
         * example SCOTT.CLAS_SVM_1. Column 1 asks the test node for the name of the node that owns
         * the model. Column 2 gives the algorithm's value. Any other column gives null.
         */
        public Object getValueAt(int row, int col) {
            String retVal = null;
            TestModelType.Model node = _data.get(row);
            
            if (TEST_MODEL_NAME == col) {
                if (_showSchema) {
                    retVal = node.getSchema() + "." + node.getName();
                } else { 
                	retVal = node.getName();
                }
            } else if (TEST_MODEL_NODE == col) {
                retVal = ((TestNode)_parent.getData()).getModelNodeName(node.getNodeId());
            } else if (TEST_MODEL_ALGORITHM == col) {
                retVal = node.getMiningAlgorithm().value();                
            }

            return retVal;
        }

        public List<TestModelType.Model> getDataList() {
            return _data;
        }
        
    }
    
    /**
     * Renders the model name with an icon reflecting the model's status
     */
    private class ModelNameCellRenderer extends DefaultTableCellRenderer{
        private Icon validIcon;
        private Icon invalidIcon;
        private List<TestModelType.Model> _cache;
        
        public ModelNameCellRenderer(List<TestModelType.Model> cache, Icon vIcon, Icon inValidIcon){
            super();
            this._cache = cache;
            validIcon = vIcon;
            invalidIcon = inValidIcon;            
        }
        
        public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column){

            // The superclass call sets the text, colors and focus border before the icon is
            // chosen.
            super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
            // The row index passed in is converted to a model index before the cache lookup.
            TestModelType.Model refModel = _cache.get(jTable.convertRowIndexToModel(row));
            // Any status other than VALID, including null, gets the invalid icon.
            if (refModel.getStatus() == RefModelStatusType.VALID) {
                setIcon(validIcon);
            } else {
                setIcon(invalidIcon);
            }
              
            // The same renderer instance is reused for every cell, as DefaultTableCellRenderer
            // expects, so the icon must be set on every call.
            return this;
        }
    }
}
