/*
 * Shows the models of one classification build node in a sortable, filterable table, inside a
 * titled pane with a control bar for adding, removing, duplicating, viewing, comparing, tuning and
 * finding models. The constructor reads the node's models and test results, then builds the
 * layout, loads the shared icons and wires the table and its buttons; reloadUI reads both again
 * and restores the selection. Comment, output, add/remove and tuning edits are each packed as
 * Property objects wrapping a ComplexProperty and passed to the property model's setValueAt,
 * followed by updateWorkFlow. The table model reads _models and _classResults on every call, so
 * both fields must stay in step with the node. Filtering builds a new table model from _models and
 * leaves _models unchanged.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CommentTextFieldEditor;
import oracle.dmt.dataminer.controls.OutputCellEditor;
import oracle.dmt.dataminer.controls.OutputCellRenderer;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.DTModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNodeUtils;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.server.model.MiningModelSettings;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.build.BuildNodeTableModel;
import oracle.dmt.dataminer.workflow.dialog.build.ModelNameCellEditor;
import oracle.dmt.dataminer.workflow.dialog.build.NewModelPanel;
import oracle.dmt.dataminer.workflow.dialog.test.TuneDialog;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TuningType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controls.DropDownMenuButton;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.EditorUtil;
import oracle.ide.util.SwingWorker;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.db.DBException;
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
import oracle.jdeveloper.db.ConnectionException;

/**
 * _jModelsTable, _model and _duplicateBtn are not declared in this class body. _model is assigned
 * in reloadUI, so these fields come from the GeneralBuildPIPanel hierarchy, which also calls the
 * protected hooks declared here.
 */
public class ClassificationBuildPIComponentBuildPanel extends GeneralBuildPIPanel implements ClassificationBuildPIComponentGUI {
    // columns
    private final int MODEL_NAME = 0;
    private final int OUTPUT = 1;
    private final int BUILD = 2;
    private final int TEST = 3;
    private final int TUNE = 4;
    private final int ALGORITHM = 5;
    private final int COMMENT = 6;
    private final int COLUMN_COUNT = 7;

    /**
     * Header labels, indexed by the column constants above. They also serve as search category
     * labels, and translateSearchCategoryToConstant maps a category back to a filter code by
     * comparing its label with these exact strings.
     */
    private static String[] _columnNames =
    {
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_NAME"),
        PropertyLrb.get("PI_ATTRIBUTES_MODEL_USE_FOR_OUTPUT"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_BUILD"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TEST"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_COMMENT")
    };
    
    /**
     * Labels for the TUNE column. getValueAt picks one from the model's TuningType, and _NONE
     * covers a missing tuning or an unrecognised one.
     */
    private static String _NONE = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_NONE");
    private static String _COST = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_COST");
    private static String _BENEFIT  = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_BENEFIT");
    private static String _ROC = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_ROC");
    private static String _LIFT = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_LIFT");
    private static String _PROFIT = PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_PROFIT");
        
    /**
     * Unfiltered models of the target build node. processFilter always filters this list, and
     * reloadUI replaces it with a freshly read collection.
     */
    private List<ModelType> _models;
    // List of ALL Test results belonging to this Build
    private List<ClassificationResultType> _classResults;
    
    /**
     * One shared TuningType with only None set. It is the placeholder value for every selected
     * model id in the tune popup map and the setting sent when the user picks no tuning.
     */
    private static final TuningType _notuning;

    static  {
        _notuning = new TuningType();
        _notuning.setNone(new TuningType.None());
    }

    // Filter State
    public static final int FILTER_MODEL_NAME = 0;
    public static final int FILTER_MODEL_ALGORITHM = 1;
    public static final int FILTER_MODEL_BUILD = 2;
    public static final int FILTER_MODEL_TEST = 3;
    /**
     * Current filter code (one of the FILTER_ constants). translateSearchCategoryToConstant sets
     * it before processFilter reads it, so both search callbacks translate first and filter
     * second.
     */
    private int _currentSearchCategory = FILTER_MODEL_NAME;
    /**
     * Indexes _columnNames with FILTER_MODEL_NAME. This yields the model name header only because
     * that constant and MODEL_NAME are both 0.
     */
    private SearchCategory _defaultSearchCategory = new SearchCategory(_columnNames[FILTER_MODEL_NAME]);

    // Shown for models not yet built or tested
    private static String _NOT_BUILT = BuildEditorLrb.get("BUILD_MODEL_NOT_BUILT");
    /**
     * Both labels also serve as filter text. Under the Build filter, typing part of the not-built
     * label therefore matches models that have no creation date.
     */
    private static String _NOT_TESTED = BuildEditorLrb.get("BUILD_MODEL_NOT_TESTED");

    /**
     * Within this class the flag is only read and written through getClearState and setClearState.
     */
    private boolean _clearSearchState = true;

    private SearchField _searchField;
    private Component _findPane;

    /**
     * Icons are static and shared by all panels. initRes loads the whole set together the first
     * time it finds _ready_icon null.
     */
    private static Icon _ready_icon;
    private static Icon _built_icon;
    private static Icon _error_icon;
    private static Icon _invalid_icon;
    private static Icon _viewIconEna; 
    private static Icon _viewIconDis; 

    private JButton _viewModelBtn;
    private JButton _viewTestBtn;

    private static Icon _compareTests;    
    private static Icon _tuneIcon;

    /**
     * Drop-down whose popup items are built each time it opens and removed when it closes; see
     * createTuneDropDown.
     */
    private DropDownMenuButton _tuneBtn;
    private JButton _removeBtn;
    private JButton _addBtn;

    /**
     * Titled container that holds the scrolling models table and, once initUI has run, the control
     * bar.
     */
    private ComponentWithTitlebar<JComponent> _jComponentModelSettings;

    /**
     * ClassificationBuildPIComponentBuildPanel
     * Constructor
     * @param model
     */
    public ClassificationBuildPIComponentBuildPanel(PropertyModel model) {
        
        // Without a build node the constructor returns before any layout, icon or table setup, so
        // the panel stays empty and _models stays unset.
        AbstractBuildNode buildNode = getTargetNode(model);
        if (buildNode == null) {
            return;
        }
        // Extract models
        _models = MetaDataHelper.getModelsCollection((BuildNodeType) buildNode.getData());

        // Extract class results
        _classResults = MetaDataHelper.getClassResultsCollection(buildNode);

        // Order matters. initComponents creates the titled container that initUI fills, and
        // initRes must load the icons before initUI hands them to the view, compare and tune
        // buttons.
        initComponents();

        initRes();
        initUI(model);
    }

    /**
     * getContext
     * Returns the ide context
     * @param model
     * @return context
     */
    public Context getContext(PropertyModel model) {
        // Delegates to the shared helper so that this panel and its sibling classes resolve the
        // IDE context in the same way.
        return ClassificationBuildPIComponentHelper.getContext(model);
    }

    /**
     * getTargetNode
     * Returns the build node of interest by the model
     * @param model
     * @return node
     */
    public AbstractBuildNode getTargetNode(PropertyModel model) {
        // Returns null when the property model does not lead to a build node. Most edit paths in
        // this class check for that case and do nothing.
        return ClassificationBuildPIComponentHelper.getTargetNode(model);
    }

    /**
     * updateCell
     * Updates a cell at the specified row in the given column
     * @param row
     * @param column
     */
    public void updateCell(int row, int column) {
        // row and column are model indices. The event goes to the current table model, which may
        // be a filtered one.
        GenericBaseTableModel tableModel = (GenericBaseTableModel) _jModelsTable.getModel();
        tableModel.fireTableCellUpdated(row, column);
    }

    /**
     * getModelNameIdFromPropertyModel
     */
    protected int getModelNameIdFromPropertyModel() {
        // Hooks that tell the base panel which property row indices of ModelBuildNodePropertyModel
        // this panel uses for names and reruns.
        return ModelBuildNodePropertyModel.RowIndex.MODEL_NAME;
    }

    /**
     * getModelsRerunIdFromPropertyModel
     */
    protected int getModelsRerunIdFromPropertyModel() {
        return ModelBuildNodePropertyModel.RowIndex.MODELS_RERUN;
    }

    /**
     * getTestsRerunIdFromPropertyModel
     */
    protected int getTestsRerunIdFromPropertyModel() {
        return ModelBuildNodePropertyModel.RowIndex.TESTS_RERUN;
    }

    /**
     * getClearState
     * Search filter clear state
     */
    public boolean getClearState() {
        return _clearSearchState;
    }

    /**
     * setClearState
     * Search filter clear state
     */
    public void setClearState(boolean clearState) {
        _clearSearchState = clearState;
    }

    /** Method that returns the GUI component **/
    public JPanel getGUIComponent() {
        // The panel is its own GUI component, so callers embed this instance directly.
        return this;
    }

    /**
     * GroupLayout gives the titled container a container gap on each side on both axes, a
     * preferred size of 500 and a maximum of Short.MAX_VALUE, so it grows with the panel but asks
     * for at least its 500x500 minimum.
     */
    private void initComponents() {
        _jComponentModelSettings =
            new ComponentWithTitlebar();

        _jComponentModelSettings.setMinimumSize(new Dimension(500, 500));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                      .addGroup(layout.createSequentialGroup()
                                                    .addContainerGap()
                                                    .addComponent(_jComponentModelSettings,
                                                                  GroupLayout.DEFAULT_SIZE,
                                                                  500,
                                                                  Short.MAX_VALUE)
                                                    .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(GroupLayout.Alignment.TRAILING,
                                              layout.createSequentialGroup()
                                                      .addContainerGap()
                                                      .addComponent(_jComponentModelSettings,
                                                                    GroupLayout.DEFAULT_SIZE,
                                                                    500,
                                                                    Short.MAX_VALUE)
                                                      .addContainerGap()));
    }

    /**
     * All eight icons are assigned in one block, so checking _ready_icon alone tells whether they
     * are loaded. The status icons are looked up relative to this object's class; the view,
     * compare and tune icons are looked up relative to WorkflowUtils.
     */
    public void initRes() {
        Class workflowUtils = WorkflowUtils.class;

        if (_ready_icon == null) {
            _ready_icon = UIResourceHelper.getImageIcon(getClass(),PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
            _built_icon = UIResourceHelper.getImageIcon(getClass(),PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
            _error_icon = UIResourceHelper.getImageIcon(getClass(),PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
            _invalid_icon = UIResourceHelper.getImageIcon(getClass(),PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));

            _viewIconEna = UIResourceHelper.getImageIcon (workflowUtils, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));
            _viewIconDis = UIResourceHelper.getImageIcon (workflowUtils, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));

            _compareTests = UIResourceHelper.getImageIcon(workflowUtils,PropertyLrb.get("PI_ATTRIBUTES_GROUP_PROP_COMPARE_TESTS"));    
            _tuneIcon = UIResourceHelper.getImageIcon (workflowUtils, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_TUNE"));
        }
    }

    public void initUI(PropertyModel model) {
        // Base setup runs first. The node is then checked again, because the base call does not
        // stop this method when the node is missing.
        super.initUI(model);
        
        if (getTargetNode(model) == null) {
            return;
        }

        // The table model takes its own copy of _models, so changes to the list later do not
        // change the rows shown.
        ModelsTableModel pModel = new ModelsTableModel(_models);
        setupModelsTable(pModel);
        pModel.setWritable(isWritable());
        
        JScrollPane jsp = new JScrollPane(_jModelsTable);

        _jComponentModelSettings.setComponent(jsp);
        _jComponentModelSettings.setLabel(new JLabel(BuildEditorLrb.get("BUILD_MODEL_SETTINGS_LBL")));

        ControlBar controlBar = new ControlBar();

        // createFindPane also registers the search categories, so it must run before the user can
        // type in the field.
        _findPane = createFindPane();

        // Must run before _tuneBtn is added to the control bar below, or a null button would be
        // added.
        createTuneDropDown();

        // A double click opens the viewer only for a built model: one with status COMPLETE, or
        // status READY with a creation date. For example, a READY model with no creation date is
        // ignored.
        _jModelsTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent me) {
                    if (me.getClickCount() == 2) {
                        boolean getEna = false;
                        ModelsTableModel tableModel =
                            (ModelsTableModel)_jModelsTable.getModel();

                        if (tableModel.getDataVector().isEmpty()) {
                            return;
                        }

                        // getSelectedRowsInModel returns model indices, which index the data
                        // vector directly without conversion. Only the first selected row is used.
                        int viewRows [] =_jModelsTable.getSelectedRowsInModel();
                        if (viewRows.length == 0) {
                            return;
                        }

                        final ModelType selModel = (ModelType)tableModel.getDataVector().get(viewRows[0]);
                        
                        // only built models can be viewed
                        if (selModel.getStatus() == ModelStatusType.COMPLETE) {
                            getEna = true;
                        } else if (selModel.getStatus() == ModelStatusType.READY &&
                                   selModel.getCreationDate() != null) {                            
                            getEna = true;
                        }
                        
                        if (getEna) {
                            viewModel();
                        }
                    }
                }
            });
        
        // Starts disabled; handleModelSelectionChanged enables it when exactly one viewable model
        // is selected.
        _viewModelBtn = new JButton(_viewIconEna);
        _viewModelBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));
        _viewModelBtn.setDisabledIcon(_viewIconDis);
        _viewModelBtn.setEnabled(false);
        _viewModelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    ClassificationBuildPIComponentBuildPanel.this.viewModel();
                }
            });

        _viewTestBtn = new JButton(_compareTests);        
        _viewTestBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_RESULTS_COMPARE"));
        // The initial state comes from the results read in the constructor, and selection changes
        // and reloads recompute it.
        _viewTestBtn.setEnabled(compareEnabled());
        _viewTestBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    // Only results with a creation date are passed to the compare view. If none
                    // has one, the click does nothing.
                    List<ClassificationResultType> resultModels =
                        new ArrayList<ClassificationResultType>();
                    
                    for (ClassificationResultType resultalg : _classResults) {
                        if (resultalg.getCreationDate() != null) {
                            resultModels.add(resultalg);
                        }
                    }
                    if (resultModels.isEmpty()) {
                        return;
                    }

                    ClassificationBuildPIComponentBuildPanel.this.viewCompare(resultModels);
                }
            });

        // Removal asks for confirmation first, then sends all selected models in one setValue
        // call, with "modelRemoved" as the action and "modelAdded" as its reverse.
        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));        
        _removeBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_REMOVE"));
        _removeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boolean deleted =
                        MessageDialog.confirm(Ide.getMainWindow(),
                                              "Delete selected models and associated results?",
                                              "Delete Models", null, true);
                    if (!deleted) {
                        return;
                    }
                    
                    // These indices point into the current table model's data vector. When a
                    // filter is active that vector is the filtered list, and the indices stay
                    // valid for it.
                    int[] modelsViewIndices = _jModelsTable.getSelectedRowsInModel();
                    ModelsTableModel tableModel =
                        (ModelsTableModel)_jModelsTable.getModel();
                    // build list of models to delete

                    List<ModelType> rlModels =
                        new ArrayList<ModelType>();
                    
                    for (int rowIdx = 0; rowIdx < modelsViewIndices.length; rowIdx++) {

                        final ModelType model = (ModelType)tableModel.getDataVector().get(modelsViewIndices[rowIdx]);
                        rlModels.add(model);
                        
                    }

                    setValue(rlModels, "modelRemoved", "modelAdded");
                }
            });

        // Remove starts disabled until a selection change runs handleModelSelectionChanged.
        _removeBtn.setEnabled(false);

        _addBtn = new JButton(OracleIcons.getIcon("add.png"));        
        _addBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADD"));
        // Adding works only for a ClassificationBuildNode. A successful dialog yields one new
        // model, which is sent as a one-element list with the action names in the opposite order
        // to removal.
        _addBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    AbstractBuildNode buildNode = getTargetNode(_model);

                    if (buildNode instanceof ClassificationBuildNode) {
                        NewModelDialog dlg = new NewModelDialog();

                        boolean success =
                            dlg.invoke(getContext(_model), buildNode);
                        if (success) {
                            final ModelType newModel = dlg.getNewModel();
                            List<ModelType> rlModels =
                                new ArrayList<ModelType>();
                            
                            rlModels.add(newModel);

                            setValue(rlModels, "modelAdded", "modelRemoved");
                        }
                    }
                }
            });

        // Add is enabled only when the node is writable. Later selection changes route its state
        // through setEnabled, which applies the same check.
        _addBtn.setEnabled(isWritable());
        controlBar.add(_addBtn);
        controlBar.add(_removeBtn);
        controlBar.add(_duplicateBtn);
        controlBar.add(_viewModelBtn);
        controlBar.add(_viewTestBtn);
        controlBar.add(_tuneBtn);
        controlBar.addSeparator();
        controlBar.add(_findPane);

        _jComponentModelSettings.setControlBar(controlBar);

        // Every selection change recomputes the enabled state of all control bar buttons.
        _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent evt) {
                    handleModelSelectionChanged();
                }
            });
        _jModelsTable.setFillsViewportHeight(true); // jxt honor no vscroll 
    }

    /**
     * updateWorkFlow
     * Notifies the workflow to self-update
     */
    protected void updateWorkFlow() {
        // Wraps the internal workflow refresh so that every edit path ends with the same call.
        updateWorkFlowInternal();
    }

    /**
     * Only a WorkflowNodePropertyProxyModel is accepted. Storing it in _model makes later edits,
     * editors and lookups target the new node.
     */
    public void reloadUI(PropertyModel model) {
        // Re-initialize based on new model
        if (model instanceof WorkflowNodePropertyProxyModel == false) {
            return;
        }
        _model = (WorkflowNodePropertyProxyModel)model;
        
        AbstractBuildNode buildNode = getTargetNode(model);

        if (buildNode == null) {
            return;
        }
        
        // save current selection
        int rows[] = _jModelsTable.getSelectedRowsInModel();
        List<ModelType> oldSelection = null;
        if (rows != null && rows.length > 0) {
            ModelsTableModel curModel = (ModelsTableModel)_jModelsTable.getModel();
            oldSelection = new ArrayList<ModelType>(rows.length);
            for (int rowIdx = 0; rowIdx < rows.length; rowIdx++) {
                ModelType mType = (ModelType)curModel.getDataVector().get(rows[rowIdx]);
                oldSelection.add(mType);
            }
        }

        // Refresh the Models table
        _models.clear();
        _models = MetaDataHelper.getModelsCollection((BuildNodeType) buildNode.getData());

        // Refresh the TEST results
        _classResults.clear();
        _classResults = MetaDataHelper.getClassResultsCollection(buildNode);

        ModelsTableModel pModel = new ModelsTableModel(_models);
        setupModelsTable(pModel);
        pModel.setWritable(isWritable());

        // restore selection
        if (oldSelection != null) {
            // Re-selection depends on ModelType.equals through List.contains. For example, if the
            // saved models now sit at data indices 0 and 3, those two rows are selected again.
            Vector match = new Vector();
            Vector data = pModel.getDataVector();
            for (int idx = 0; idx < data.size(); idx++) {
                ModelType mType = (ModelType)data.get(idx);
                if (oldSelection.contains(mType)) {
                    match.add(Integer.valueOf(idx));
                }
            }
            
            if (!match.isEmpty()) {
                // Converts the boxed matches into the int array that setSelectedRowsInModel
                // expects.
                Integer[] iMatch = (Integer[])match.toArray(new Integer[match.size()]);
                int[] array =new int[iMatch.length];
                for (int arrIdx = 0; arrIdx < iMatch.length; arrIdx++) {
                    array[arrIdx] = iMatch[arrIdx].intValue();
                }
                
                _jModelsTable.setSelectedRowsInModel(array);
            }

        }

        // The compare button is refreshed because the reload may have changed the number of test
        // results.
        this._viewTestBtn.setEnabled(compareEnabled());
    }

    /**
     * Unlike the other lookups in this class, this one receives a view index and converts it to a
     * model index before reading the data vector.
     */
    protected ModelType getModelType(int idx) {
        return ((ModelsTableModel)this._jModelsTable.getModel()).getDataVector().get(this._jModelsTable.convertRowIndexToModel(idx));
    }

    /**
     * Called for the first table, on every reload and on every filter change. Renderers and
     * editors are attached after setModel because a model change can rebuild the table's columns
     * and drop earlier settings.
     */
    private void setupModelsTable(ModelsTableModel pModel) {
        _jModelsTable.setModel(pModel);

        // Sorting is turned on, and the selection is kept on the same models when the sort order
        // changes.
        _jModelsTable.setSorted(true);
        _jModelsTable.setUpdateSelectionOnSort(true);

        _jModelsTable.getTableHeader().setReorderingAllowed(false); // jxt -  no reorder
        _jModelsTable.sizeTableToContents();
        _jModelsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        // Columns are fetched by model index. That works because header reordering is disabled
        // just above, so column positions never move.
        TableColumn tc = _jModelsTable.getColumnModel().getColumn(BUILD);
        tc.setCellRenderer(new CustomCellRendererModel());

        TableColumn tc2 = _jModelsTable.getColumnModel().getColumn(TEST);
        tc2.setCellRenderer(new CustomCellRendererTest());

        // The OUTPUT column gets its own editor and renderer for the per-model boolean flag.
        TableColumn usetc = _jModelsTable.getColumnModel().getColumn(OUTPUT);
        OutputCellEditor useCb = new OutputCellEditor();
        usetc.setCellEditor(useCb);

        OutputCellRenderer useCbr = new OutputCellRenderer();
        usetc.setCellRenderer(useCbr);

        TableColumn commentthc = _jModelsTable.getColumnModel().getColumn(COMMENT);
        CommentTextFieldEditor commentTextFieldEditor =
            new CommentTextFieldEditor(getContext(_model));
        commentthc.setCellEditor(commentTextFieldEditor);

        // The comment column is capped at 200 pixels so long annotations do not push out the other
        // columns.
        commentthc.setMaxWidth(200);
        
        // The name editor receives the context, the workflow model and the target node's
        // BuildNodeType data, so the node must be present whenever the table is set up.
        TableColumn namethc = _jModelsTable.getColumnModel().getColumn(MODEL_NAME);
        ModelNameCellEditor modelNameCellEditor =
            new ModelNameCellEditor(getContext(_model),
                                    getWorkflowModel(),
                                    (BuildNodeType)getTargetNode(_model).getData());
        namethc.setCellEditor(modelNameCellEditor);
        namethc.setMinWidth(100);
    }

    public boolean isWritable() {
        // Writability is decided by the shared helper from _model, so it follows whatever model
        // reloadUI last stored.
        return ClassificationBuildPIComponentHelper.isWritable(_model);
    }

    /**
     * The isLocked variable holds isWritable(). Each button is enabled only when the node is
     * writable and its own state is true, so a read-only node disables all of them.
     */
    private void setEnabled(AbstractButton[] abuttons, boolean[] bstates) {
        boolean isLocked = isWritable();
        AbstractButtonState abs =
            new AbstractButtonState(abuttons, bstates);
        
        abs.setState(isLocked);
    }
        
    /**
     * Sends a comment edit as a single-entry map from model id to annotation text. A null
     * annotation sends nothing, and a non-null value must be a String because of the cast.
     */
    private void setValue(ModelType selModel, Object annot) {
        AbstractBuildNode buildNode = getTargetNode(_model);

        if (buildNode == null) {
            return;
        }

        if (annot != null) {
            Map<String, String> lookup =
                new HashMap<String, String>();
            
            lookup.put(selModel.getId(), (String)annot);

            List<Property> properties =
                new ArrayList<Property>();

            ComplexProperty cProp =
                new ComplexProperty("modelAnnotation", lookup);
                                    
            Property prop = new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.MODEL_ANNOTATION),
                                         null,
                                         cProp, // value
                                         null, // type
                                         null); // description

            properties.add(prop);

            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"),
                                              buildNode,
                              properties);

            updateWorkFlow();
        }
    }

    /** Changes the Output setting of each Model in the Workflow
     * 
     * @param selRows  pairs of model id and output flag of the affected rows
     */
    private void setValue(List<Pair<String, Boolean>> selRows) {
        // The output flag edit is sent as a list of (model id, flag) pairs under the
        // MODEL_USEFOROUTPUT row, then the workflow is refreshed.
        AbstractBuildNode buildNode = getTargetNode(_model);

        if (buildNode == null) {
            return;
        }
        List<Property> properties = new ArrayList<Property>();

        ComplexProperty cProp =
            new ComplexProperty("modelUseForOutput", selRows);
                                    
        Property prop = new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.MODEL_USEFOROUTPUT),
                                     null,
                                     cProp, // value
                                     null, // type
                                     null); // description

        properties.add(prop);

        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"),
                          buildNode,
                          properties);

        updateWorkFlow();
    }

    /** Adds or removes the given models together with their test results.
     * 
     * @param selModels the affected models
     * @param lhs the action name
     * @param rhs the name of the reverse action
     */
    protected void setValue(List<ModelType> selModels, String lhs, String rhs) {
        AbstractBuildNode buildNode = getTargetNode(_model);

        if (buildNode == null) {
            return;
        }

        // An empty or null selection sends nothing, so an empty remove or add never reaches the
        // property model.
        if (selModels == null || selModels.isEmpty()) {
            return;
        }

        List<Property> properties =
            new ArrayList<Property>();

        // The ComplexProperty carries both the action name and its reverse, for example
        // "modelRemoved" and "modelAdded" when removing.
        ComplexProperty cProp =
            new ComplexProperty(lhs, rhs, selModels);
                                    
        Property prop = new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.MODEL_ADDED_REMOVED),
                                     null,
                                     cProp, // value
                                     null, // type
                                     null); // description

        properties.add(prop);

        // Collect the test results of selModels and attach to a second Property
        ClassificationBuildNodeType clBuild =
            (ClassificationBuildNodeType)buildNode.getData();

        // The schema's result list is cast through a raw List to the classification result type.
        List<ClassificationResultType> classResults =
            (List<ClassificationResultType>)(List)clBuild.getResults().getClassificationResult();

        List<ClassificationResultType> selTests =
            new ArrayList<ClassificationResultType>();

        // For each selected model, only the first result with a matching model id is collected.
        // For example, with models A and B and a result only for A, selTests holds just A's
        // result.
        for (ModelType inModel : selModels) {
            // find match
            for (ClassificationResultType tResult : classResults ) {
                if (inModel.getId().equals(tResult.getModelId())) {
                    selTests.add(tResult);
                    break;
                }
            }
        }

        // The results travel as a second property in the same setValueAt call, so models and their
        // tests are sent together under one label.
        Property prop2 = new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.TESTS_ADDED_REMOVED),
                                      null,
                                      // value
                                      new ComplexProperty("testsRemoved",
                                                          "testsRestored",
                                                          selTests), 
                                      null, // type
                                      null); // description

        properties.add(prop2);
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADDED_REMOVED"),
                          buildNode,
                          properties);

        updateWorkFlow();
    }

    /** handleModelSelectionChanged
     * Executed on model selection
     */
    private void handleModelSelectionChanged() {
        boolean enableViewModel = false;
        boolean enableRemove = false;
        boolean enableAdd = true;
        boolean enableDup = false;

        int selectedRows = _jModelsTable.getSelectedRowCount();
        enableDup = selectedRows == 1;

        // Model is viewable only when built
        if (selectedRows > 0) {

            int viewRows [] = _jModelsTable.getSelectedRowsInModel();
            
            ModelsTableModel tableModel =
                (ModelsTableModel)_jModelsTable.getModel();
            
            final ModelType selModel = (ModelType)tableModel.getDataVector().get(viewRows[0]);
            if (selModel.getStatus() == ModelStatusType.COMPLETE) {
                enableViewModel = true;
            } else if (selModel.getStatus() == ModelStatusType.READY &&
                       selModel.getCreationDate() != null) {
                enableViewModel = true;
            }
        }
        
        enableViewModel = enableViewModel && selectedRows == 1;
        _viewModelBtn.setEnabled(enableViewModel);
        _viewTestBtn.setEnabled(compareEnabled());
        _tuneBtn.setEnabled(tuneEnabled());

        boolean[] bstates = new boolean[3];
        // With a selected row count of zero or more, the remove state is true and the add state is
        // always true. The duplicate state reduces to at least one row being selected. setEnabled
        // then applies writability to all three.
        bstates[0] = enableRemove || selectedRows != -1; 

        bstates[1] = enableAdd || true;
        bstates[2] = enableDup || selectedRows > 0;

        setEnabled(new AbstractButton[] {_removeBtn, _addBtn, _duplicateBtn}, bstates);
    }

    /**
     * Tuning is offered only when at least one row is selected and every selected model is
     * COMPLETE. For example, selecting one COMPLETE and one READY model disables it.
     */
    private boolean tuneEnabled () {
        int viewRows [] = _jModelsTable.getSelectedRowsInModel();
        if (viewRows == null || viewRows.length == 0) {
            return false;
        }

        boolean enable = true;
        ModelsTableModel tableModel =
            (ModelsTableModel)_jModelsTable.getModel();
        // Tune only when ALL are complete!
        for (int i = 0; i < viewRows.length; i++) {            
            final ModelType selModel = (ModelType)tableModel.getDataVector().get(viewRows[i]);

            if (selModel.getStatus() != ModelStatusType.COMPLETE) {
                enable = false;
                break;
            }
        }
        
        return enable;
    }

    /**
     * Needs more than one test result, and at least one of them with a creation date. For example,
     * two results with one dated gives true, while a single dated result gives false.
     */
    private boolean compareEnabled() {
        boolean enable = false;
        
        if (_classResults.size() > 1) {
            for (ClassificationResultType resultalg :
                 _classResults) {
                if (resultalg.getCreationDate() != null) {
                    enable = true;
                    break;
                }
            }
        }
        return enable;
    }

    private void viewCompare(List<ClassificationResultType> 
                             classResults)
                              
    {
        // Reads the build node through the first selected inspector element of the context, not
        // through _model, and stops quietly if that node is not a classification build.
        Context context = getContext(_model);
        WorkflowNode wfNode = (WorkflowNode)context.getNode();        

        try {
            WorkflowNodeInspectorElement wfIE = 
                (WorkflowNodeInspectorElement)context.getSelection()[0].getData();

            NodeType bNodeType = wfIE.getNode().getData();

            if (bNodeType instanceof ClassificationBuildNodeType == false)
                return;

            ClassificationBuildNodeType mBuild = 
                (ClassificationBuildNodeType)bNodeType;

            // A null compare node means the view could not be generated, so an error dialog is
            // shown instead of an editor.
            TestCompareNode testCompNode =
                WorkflowEditor.createClassTestCompareNode(context, wfNode,
                                                          mBuild, 
                                                          classResults);

            if (testCompNode != null) {
                EditorUtil.openDefaultEditorInFrame(testCompNode);
            } else {
                MessageDialog.error(this,
                                    WorkflowEditorLrb.get("MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE"),
                                    WorkflowEditorLrb.get("MODEL_DISPLAY_ERROR_TITLE"), null);
            }
        } catch (ConnectionException cee) {
            cee.printStackTrace();
        } catch (DBException be) {
            be.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    /**
     * Callers must make sure a row is selected, because viewRows[0] is read without a check.
     */
    private void viewModel() {
        int viewRows [] =_jModelsTable.getSelectedRowsInModel();

        final ModelType selModel = (ModelType)((ModelsTableModel)_jModelsTable.getModel()).getDataVector().get(viewRows[0]);

        // SVM models are loaded in the background to determine linear/non-linear
        if (selModel instanceof CSupportVectorMachineModelType) {
            LoadSVMModelViewer modelViewer = new LoadSVMModelViewer(selModel);
            modelViewer.start();
        } else {
            Class nClazz = null;

            if (selModel instanceof NaiveBayesModelType) {
                nClazz = NBModelNode.class;
            } else if (selModel instanceof DecisionTreeModelType) {
                nClazz = DTModelNode.class;
            } else if (selModel instanceof CGeneralizedLinearModelType) {
                nClazz = GLMCModelNode.class;
            }

            Context context = getContext(_model);
            final String modelName = selModel.getName();
            final String buildNodeName =
                getTargetNode(_model).getData().getName();
                                            
            // Finds the model node under the workflow node by build node name and model name, then
            // opens its default editor.
            WorkflowNode wfNode = (WorkflowNode)context.getNode();

            EditorUtil.openDefaultEditorInFrame(ModelNodeUtils.findModelNode(wfNode, buildNodeName, modelName));
        }
    }

    /**
     * Keeps every model when the filter text is empty. Otherwise a model is kept when the
     * substring matcher matches the text of the chosen category. Throws if filterText is null,
     * because its length is read.
     */
    public ModelsTableModel 
    getFilteredAttributesTableModel(List<ModelType> unfiltered,
                                    String filterText, 
                                    int filterCatNdx) throws Exception {
        Vector filtered = new Vector();
    
        SearchMatcher search_matcher = 
            SearchMatcher.getSubstringMatcher(filterText, true);
    
        try {
            final Iterator unfilteredIter = unfiltered.iterator();
    
            boolean emptyFilterString = filterText.length() > 0 ? false : true;
    
            while (unfilteredIter.hasNext()) {
                final ModelType unfilteredObj =
                    (ModelType)unfilteredIter.next();
                boolean addToFiltered = emptyFilterString;

                if (addToFiltered == false) {
                    String colValueString = "";
                    // For example, under FILTER_MODEL_ALGORITHM the text "Tree" keeps models whose
                    // algorithm name contains it.
                    switch (filterCatNdx) {
                    case FILTER_MODEL_NAME:
                        colValueString = unfilteredObj.getName();
                        break;
                    case FILTER_MODEL_ALGORITHM:
                        colValueString =
                            MetaDataHelper.getAlgorithmName(unfilteredObj);
                        break;
                    case FILTER_MODEL_BUILD:
                        // Under the Build filter built models are matched on their build date
                        // and unbuilt models on the not-built label.
                        if (unfilteredObj.getCreationDate() == null) {
                            colValueString = _NOT_BUILT;
                        } else {
                            colValueString = TimeUtils.formatDate(unfilteredObj.getCreationDate());
                        }
                        break;
                    // Uses the first result whose model id matches. A dated result is matched by
                    // its formatted date, an undated one by the not-tested label, and a model with
                    // no result keeps the empty string.
                    case FILTER_MODEL_TEST:
                        // for each test result

                        for (ClassificationResultType resultalg: _classResults) {
                            if (unfilteredObj.getId().equals(resultalg.getModelId())) {
                                // TEST found
                                XMLGregorianCalendar testCD = 
                                    resultalg.getCreationDate();

                                if (testCD != null) {
                                    colValueString = TimeUtils.formatDate(testCD);
                                } else {
                                    colValueString = _NOT_TESTED;
                                }
                                break;
                            }
                        }
                        break;
                    // With assertions disabled, an unknown category sets the value to null, which
                    // excludes the model.
                    default: assert false: "Invalid item filter category.";
                        colValueString = null;
                    }

                    // Filter criteria - add if the objects displayString
                    // contains the filter text
                    if (colValueString == null) {
                        addToFiltered = false;
                    } else {
                        if (search_matcher.matches(colValueString)) {
                            addToFiltered = true;
                        } else {
                            addToFiltered = false;
                        }
                    }
                }

                if (addToFiltered) {
                    filtered.add(unfilteredObj);
                }
            }
        } catch (Exception ee) {
            // Rethrown as-is, so processFilter's exception dialog reports it.
            throw ee;
        }
        // The filtered list gets a fresh table model with the same writability, so editing rules
        // match those of the unfiltered table.
        ModelsTableModel fModel = new ModelsTableModel(filtered);
        fModel.setWritable(isWritable());
        
        return fModel;
    }

    /**
     * Orders null first, then Date values by time, and anything else by its toString text. The
     * BUILD and TEST cells hold formatted strings or status labels, so those columns sort by
     * string order.
     */
    private class ModelsTableDateComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            if (o1 == null && o2 == null)
                return 0;
            else if (o1 == null)
                return -1;
            else if (o2 == null)
                return 1;
            if (o1 instanceof Date && o2 instanceof Date)
                return ((Date)o1).compareTo((Date)o2);
            return o1.toString().compareTo(o2.toString());
        }

        /**
         * All instances order the same way, so any two comparators are equal.
         */
        public boolean equals(Object o) {
            return o instanceof ModelsTableDateComparator;
        }
    }

    /**
     * Holds a private Vector copy of the models shown. Edits are not stored here; setValueAt
     * forwards each one to the property model through the outer panel.
     */
    class ModelsTableModel extends GenericBaseTableModel implements BuildNodeTableModel {
        private Vector<ModelType> _srcData;
        private Map<String, ModelType>  _srcMap;
        private boolean _writable = true;

        public ModelsTableModel(List<ModelType> inVector) {
            _srcData = new Vector<ModelType>(inVector.size());
            _srcData.addAll(inVector);
            
            // Maps each model name to its model. A later model with the same name replaces the
            // earlier entry.
            _srcMap = new HashMap<String, ModelType>();

            for (ModelType srcM : inVector) {
                String slKey = srcM.getName();
                _srcMap.put(slKey, srcM);
            }

            // The row count set here is only advisory, because getRowCount is overridden to read
            // _srcData.
            setColumnIdentifiers(_columnNames);

            setRowCount(_srcData.size());
            setColumnCount(COLUMN_COUNT);
        }

        /**
         * The BUILD and TEST columns sort with the date comparator; every other column uses the
         * base comparator.
         */
        public Comparator getColumnSortComparator(int columnIndex) {

            if (columnIndex != BUILD && columnIndex != TEST)
                return super.getColumnSortComparator(columnIndex);
            
            return new ModelsTableDateComparator();
        }

        public int getRowCount() {
            // Returns 0 if called before _srcData is assigned.
            return _srcData != null ? _srcData.size() : 0;
        }

        public void setWritable(boolean writable) {
            _writable = writable;
        }

        public Vector<ModelType> getDataVector() {
            return _srcData;
        }

        public String getOriginalModelName(int rowIdx) {
            String modelName = null;
            final ModelType m = (ModelType)_srcData.get(rowIdx);
            modelName = m.getName();

            return modelName;
        }

        /**
         * Takes the class of row 0's value, for example Boolean for OUTPUT. With no rows
         * getValueAt returns null, so every column reports String.
         */
        public Class<?> getColumnClass(int columnIndex) {
            final Object valueAtColumnIdx = getValueAt(0, columnIndex);

            if (valueAtColumnIdx != null) {
                return valueAtColumnIdx.getClass();
            } else {
                return String.class;
            }
        }

        public Pair getValueAtCheckBoxColumn(int row) {
            // The assertion runs only when assertions are enabled; otherwise an out-of-range row
            // fails in the Vector lookup.
            assert (row>=0 && row < getRowCount()) : "row out of bounds!";

            ModelType m = (ModelType)_srcData.get(row);

            // The pair holds the model name and its output flag, whereas setValueAt builds its
            // output pairs from the model id.
            return new Pair(m.getName(), m.isUseForOutput());
        }

        public Object getValueAt(int rowIndex, int columnIndex)  {
            
            // An empty table returns null for every cell, which getColumnClass relies on.
            if (_srcData.isEmpty()) {
                return null;
            }
            
            assert ((columnIndex>=0) && (columnIndex<getColumnCount())) : "column out of bounds";

            final ModelType m = (ModelType)_srcData.get(rowIndex);
            Object retVal = null;

            switch (columnIndex) {
            case MODEL_NAME:
                retVal = m.getName();
                break;
            // The flag is turned into Boolean.TRUE or Boolean.FALSE, which the OUTPUT editor and
            // renderer expect.
            case OUTPUT:
                if(m.isUseForOutput()) {
                    retVal = Boolean.TRUE;
                } else {
                    retVal = Boolean.FALSE;
                }
                break;                
            // A built model shows its formatted creation date; a model that has not been built
            // shows the not-built label.
            case BUILD:
                XMLGregorianCalendar buildCD = m.getCreationDate();

                if (buildCD != null) {
                    retVal = TimeUtils.formatDate(buildCD);
                } else {
                    retVal = _NOT_BUILT;
                }
                break;
            // Starts at the not-tested label and uses the first result for this model. A result
            // without a creation date leaves the label unchanged.
            case TEST:
                retVal = _NOT_TESTED;

                // for all results
                for (ClassificationResultType resultalg :_classResults) {
                    if (m.getId().equals(resultalg.getModelId())) {
                        // TEST found    
                        XMLGregorianCalendar testCD = 
                            resultalg.getCreationDate();

                        if (testCD != null) {
                            retVal = TimeUtils.formatDate(testCD);
                        }
                        break;
                    }
                }
                
                break;
            case ALGORITHM:
                retVal = MetaDataHelper.getAlgorithmName(m);
                break;
            case COMMENT:
                String annotation = m.getAnnotation();
                retVal = annotation != null ? annotation : "";
                break;
            // Custom tuning is checked first, as ROC, then Lift, then Profit, and only then cost
            // and then benefit. For example, custom settings with only Profit show _PROFIT, and
            // custom settings with none of the three stay _NONE.
            case TUNE:
                retVal = _NONE;
                if (m instanceof ClassificationModelType) {
                    ClassificationModelType cModel = 
                        (ClassificationModelType)m;
                    final TuningType tuning = cModel.getTuning();

                    if (tuning == null) {
                        retVal = _NONE;
                    } else {
                        if (null != tuning.getCustom()) {
                            if (null != tuning.getCustom().getSettings().getROC()) {
                                retVal =_ROC;
                            } else 
                            if (null != tuning.getCustom().getSettings().getLift()) {
                                retVal = _LIFT;
                            } else 
                            if (null != tuning.getCustom().getSettings().getProfit()) {
                                retVal = _PROFIT;
                            }
                        } else
                        if (null != tuning.getCost()) {
                            retVal = _COST;
                        } else 
                        if (null != tuning.getBenefit()) {
                            retVal = _BENEFIT;
                        }
                    }
                }
                break;
            default:
                assert false : "Out of bounds column";
            }

            return retVal;
        }
        
        /**
         * Only the comment, name and output columns can be edited, and only when the node is
         * writable. col is a model column index.
         */
        public boolean isCellEditable(int row, int col) {
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            boolean editable = (col == COMMENT || col == MODEL_NAME || col == OUTPUT);
            if (editable) {
                return _writable;
            }
            else {
                return false;
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex){
            // A comment is forwarded as an annotation edit, and the cell is repainted at once.
            if (columnIndex == COMMENT) {
                final ModelType sModel = (ModelType)_srcData.get(rowIndex);
            
                setValue(sModel, aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
            } else if (columnIndex == MODEL_NAME) {
                // Renaming is delegated together with the source vector, and only String values
                // are handled.
                if (aValue instanceof String) {
                    renameModel(_srcData, aValue, rowIndex, columnIndex);                    
                }
            } else  if (columnIndex == OUTPUT) {
                final ModelType sModel = (ModelType) _srcData.get(rowIndex);

                // The output cell value must be a Boolean. It is sent as a single (model id, flag)
                // pair.
                Boolean b = (Boolean)aValue;

                List<Pair<String, Boolean>> selModels =
                    new ArrayList<Pair<String, Boolean>>();
                selModels.add(new Pair(sModel.getId(), b));
                setValue(selModels);
            }
        }            
    }

    /**
     * Holds a new AttributeType copied field by field from a mining attribute or another
     * attribute, with the status converted through its string value. Both constructors require a
     * non-null status.
     */
    class TargetItem {
        AttributeType item = new AttributeType();

        TargetItem(MiningAttributeType origItem) {
            item.setAlias(origItem.getAlias());
            item.setDataType(origItem.getDataType());
            item.setName(origItem.getName());
            item.setStatus(AttributeStatus.fromValue(origItem.getStatus().value()));
        }

        TargetItem(AttributeType origItem) {
            item.setAlias(origItem.getAlias());
            item.setDataType(origItem.getDataType());
            item.setName(origItem.getName());
            item.setStatus(AttributeStatus.fromValue(origItem.getStatus().value()));
        }

        /**
         * Two items are equal when alias, name, data type and status value all match, with nulls
         * compared by isEqual.
         */
        public boolean equals(Object in) {
            final boolean retVal;
            if (in instanceof TargetItem == false) {
                retVal = false;
            } else {
                final TargetItem other = (TargetItem)in;

                if (!isEqual(other.item.getAlias(), this.item.getAlias())) {
                    retVal = false;
                } else
            
                if (!isEqual(other.item.getName(), this.item.getName())) {
                    retVal = false;
                } else
                    
                if (!isEqual(other.item.getDataType(), this.item.getDataType())) {
                    retVal = false;
                } else {
                    
                    if (!isEqual(other.item.getStatus().value(), this.item.getStatus().value())) {
                        retVal = false;
                    } else {
                        retVal = true;
                    }
                }
            }

            return retVal;
        }

        /**
         * Two nulls are equal; a null and a non-null value are not.
         */
        private boolean isEqual(String lhs, String rhs) {
            if (lhs == null && rhs == null)
                return true;
            
            if (lhs == null || rhs == null)
                return false;

            return lhs.equals(rhs);
        }

        public String toString() {
            // Shows the attribute name wherever the item is rendered as text.
            return item.getName();
        }
    }

    /**
     * createFindPane
     * Returns search pane
     */
    protected Component createFindPane() {

        // Builds the find pane as a horizontal box that holds only the search field. The field's
        // categories are registered before the pane is sized.
        JComponent result = new Box(BoxLayout.LINE_AXIS);
        _searchField = searchField();
        setupFilterCtl();

        result.setName("Find");
        result.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));        
        result.add(_searchField);

        Dimension preferred = result.getPreferredSize();
        // The width is fixed while the field's preferred height is kept. For example, a field 22
        // pixels high gives 250x22 as preferred and maximum size and 120x22 as minimum size.
        Dimension max = derive(preferred, 250);
        Dimension min = derive(preferred, 120);
        result.setPreferredSize(max);
        result.setMaximumSize(max);
        result.setMinimumSize(min);
        return result;
    }

    /**
     * derive
     * Returns the preferred size
     * @param base dimension
     * @param prefwidth
     * @return dimension
     */
    private Dimension derive(Dimension base, int prefWidth) {
        // Keeps the base height and replaces only the width.
        return new Dimension(prefWidth, base.height);
    }

    /**
     * searchField
     * Returns the search field
     * @return search field
     */
    private SearchField searchField() {
        SearchField result = new SearchField();
        result.setStyle(SearchField.Style.FILTER);
        // Auto find filters as the user types, and notifying on an empty search makes clearing the
        // field re-run the filter, which restores every model.
        result.setAutoFind(true);
        result.setPrompt(InspectorArb.getString(34));
        result.setNotifyOnEmptySearch(true);
        result.addSearchListener(new SearchListener() {
                public void searchPerformed(SearchEvent event) {
                    String filterString = event.getSearchText();
                    // The category is read from the field before filtering, so the filter always
                    // uses the category shown at the moment.
                    translateSearchCategoryToConstant(_searchField.getSelectedCategory());
                    processFilter(filterString);                    
                }

                public void searchCategoryChanged(SearchEvent event) {
                    // A category change re-runs the filter on the current text without waiting for
                    // new input.
                    translateSearchCategoryToConstant(event.getSearchCategory());

                    String filterString = event.getSearchText();
                    processFilter(filterString);
                }
            });

        return result;
    }

    /**
     * setupFilterCtl
     * Fills the filter control with its subvalues
     */
    private void setupFilterCtl() {

        // Set to default
        this._currentSearchCategory = this.FILTER_MODEL_NAME;

        // Attributes
        this._searchField.addCategory(this._defaultSearchCategory);
        this._searchField.addCategory(new SearchCategory(_columnNames[this.ALGORITHM]));    
        this._searchField.addCategory(new SearchCategory(_columnNames[this.BUILD]));        
        this._searchField.setSelectedCategory(this._defaultSearchCategory);
    }

    /**
     * processFilter
     * Filters the list and performs case-sensitive if need be
     * @param filterString to process
     */
    private void processFilter(String newFilterString) {

        try {
            ModelsTableModel model =
                (ModelsTableModel)this._jModelsTable.getModel();
            if (model != null) {
                ModelsTableModel filteredModel =
                    getFilteredAttributesTableModel (this._models, 
                                                     newFilterString, 
                                                     this._currentSearchCategory);

                this.setupModelsTable(filteredModel);
            }
        } catch (Exception ee) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                ee,
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"),
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"),
                                                null);
        }
    }

    /**
     * translateSearchCategoryToConstant
     * Translates searchcategory into the integer constant
     * @param cat - search category
     */
    private synchronized void translateSearchCategoryToConstant(SearchCategory cat) {

        // Translate the selected column to integer
        if (cat.getLabel().equals(_columnNames[MODEL_NAME])) {
            this._currentSearchCategory = this.FILTER_MODEL_NAME;
        } else if (cat.getLabel().equals(_columnNames[ALGORITHM])) {
            this._currentSearchCategory = this.FILTER_MODEL_ALGORITHM;
        } else if (cat.getLabel().equals(_columnNames[BUILD])) {
            this._currentSearchCategory = this.FILTER_MODEL_BUILD;
        } else if (cat.getLabel().equals(_columnNames[TEST])) {
            this._currentSearchCategory = this.FILTER_MODEL_TEST;
        } else {
            assert false: "Invalid Search Category Code";
        }
    }

    private void createTuneDropDown() {
        // Starts disabled; handleModelSelectionChanged enables it through tuneEnabled.
        _tuneBtn = new DropDownMenuButton();
        _tuneBtn.setEnabled(false);
        _tuneBtn.setIcon(_tuneIcon);
        _tuneBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_TUNE"));

        //register itemListener to react on popup-menu changes
        _tuneBtn.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent pEvent) {
                    // On opening, the selected models are collected into a map keyed by model id
                    // with _notuning as each placeholder value. Both popup actions capture this
                    // one map.
                    if (pEvent.getStateChange() == ItemEvent.SELECTED) {
                        //on expansion (show) of popup-menu populate its items
                        final int[] modelsViewIndices = _jModelsTable.getSelectedRowsInModel();
                            
                        ModelsTableModel tableModel =
                            (ModelsTableModel)_jModelsTable.getModel();
                        
                        // … and key by modelId.
                        final Map<String, Object> selectedModels = new HashMap<String, Object>();

                        for (int rowIdx=0; rowIdx<modelsViewIndices.length; rowIdx++) {
                            final ModelType selModel = (ModelType)tableModel.getDataVector().get(modelsViewIndices[rowIdx]);
                            selectedModels.put(selModel.getId(), _notuning);
                        }

                        // With nothing selected, no items are added and the popup stays empty.
                        if (!selectedModels.isEmpty()) {
                            _tuneBtn.addPopupItem(new AbstractAction(PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_NONE")) {
                                    public void actionPerformed(ActionEvent event) {
                                        setTuning (selectedModels, _notuning);
                                    }
                                });

                            _tuneBtn.addPopupItem(new AbstractAction(PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_TUNED")) {
                                    public void actionPerformed(ActionEvent event) {
                                        setCustomTuning (selectedModels);
                                    }
                                });
                        }
                    } else
                        if (pEvent.getStateChange() == ItemEvent.DESELECTED) {
                            //on collapsion (hide) of popup-menu delete its items
                            _tuneBtn.removeAllPopupItems();
                        }
                }
            });
    }

    /**
     * Sends to the tune dialog only the test results of the selected models. If none of them has a
     * result, the dialog is not shown.
     */
    private void setCustomTuning (Map<String, Object> selectedModels) {
        List<ClassificationResultType> autoTunedModels =
            new ArrayList<ClassificationResultType>(selectedModels.size());

        for (ClassificationResultType cResult : _classResults) {
            if (selectedModels.containsKey(cResult.getModelId())) {
                autoTunedModels.add(cResult);
            }
        }

        if (autoTunedModels.isEmpty()) {
            return;
        }

        Context context = getContext(_model);
        TuneDialog dlg = new TuneDialog();

        boolean success =
            dlg.invoke(context, autoTunedModels, getTargetNode(_model));

        if (success) {
            // The dialog must return a Hashtable whose "MODEL_SETTING_TUNE_OPTION" entry maps
            // model ids to tuning settings; any other result ends the method without changes.
            final Object userObject = dlg.getUserObject();
            if (userObject == null) {
                return;
            }

            if (userObject instanceof Hashtable == false) {
                return;
            }

            final Hashtable props = (Hashtable)userObject;
            final Hashtable tuneSettings = 
                (Hashtable)props.get("MODEL_SETTING_TUNE_OPTION");

            if (tuneSettings.isEmpty()) {
                return;
            }

            Map<String, Object> rqTestRerun = new HashMap<String, Object>();

            // Only completed tests of tuned models are marked READY to rerun. For example, if m1's
            // test is COMPLETE and m2's is FAILURE, only m1 is queued.
            for (ClassificationResultType cResult : _classResults) {
                if (tuneSettings.containsKey(cResult.getModelId()) && cResult.getStatus().equals(ModelStatusType.COMPLETE)) {
                    rqTestRerun.put(cResult.getModelId(), ModelStatusType.READY);
                }
            }

            List<Property> properties =
                new ArrayList<Property>();

            // The tuning change and the rerun request travel as two properties of one setValueAt
            // call, under the tuned label.
            Property prop = new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.TUNING),
                                         null,
                                         // value
                                         new ComplexProperty("tuningChanged", tuneSettings),
                                         // type                                                             
                                         null,
                                         // description
                                         null);

            properties.add(prop);

            Property prop3 = new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.TESTS_RERUN),
                                          null,
                                          new ComplexProperty("testsRerun", rqTestRerun), // value
                                          null, // type
                                          null); // description

            properties.add(prop3);
            
            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_TUNED"),
                              getTargetNode(_model),
                              properties);

            updateWorkFlow();
        }
    }

    /**
     * Applies one tuning setting, such as _notuning, to every selected model and queues their
     * completed tests to run again.
     */
    private void setTuning (Map<String, Object> selectedModels,
                            Object tuneSetting) {

        // Apply tuning instruction and rerun
        AbstractBuildNode buildNode = getTargetNode(_model);

        if (buildNode == null) {
            return;
        }

        // Update the tuning value in buildNode
        Iterator<String> keyIter = selectedModels.keySet().iterator();
        // put on an existing key does not change the map's structure, so the keySet iterator stays
        // valid. This changes the map the popup action captured.
        while (keyIter.hasNext()) {
            final String mId = keyIter.next();            
            selectedModels.put(mId, tuneSetting);
        }

        Map<String, Object> rqTestRerun = new HashMap<String, Object>();

        // Completed tests of the tuned models have to be rerun
        for (ClassificationResultType cResult : _classResults) {
            // For example, with models m1 and m2 selected, a COMPLETE test for m1 and a FAILURE
            // test for m2, rqTestRerun becomes {m1: READY}.
            if (selectedModels.containsKey(cResult.getModelId()) && cResult.getStatus().equals(ModelStatusType.COMPLETE)) {
                rqTestRerun.put(cResult.getModelId(), ModelStatusType.READY);
            }
        }

        List<Property> properties =
            new ArrayList<Property>();

        ComplexProperty cProp =
            new ComplexProperty("tuningChanged", selectedModels);
                                    
        Property prop = new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.TUNING),
                                     null,
                                     cProp, // value
                                     null, // type
                                     null); // description

        properties.add(prop);

        Property prop3 = new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.TESTS_RERUN),
                                      null,
                                      new ComplexProperty("testsRerun", rqTestRerun), // value
                                      null, // type
                                      null); // description

        properties.add(prop3);
        
        // The tuning property and the rerun property go out together under the tuning-changed
        // label, then the workflow is refreshed.
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_TUNED_CHANGED"),
                          getTargetNode(_model), properties);

        updateWorkFlow();
    }

    /**
     * Keeps the BUILD cell's text and adds an icon for the model status: built for COMPLETE, ready
     * for READY, error for FAILURE and invalid for anything else.
     */
    private class CustomCellRendererModel extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, 
                                                       boolean isSelected, boolean hasFocus, 
                                                       int row, int column)
        {
            Component comp = 
                super.getTableCellRendererComponent (table, value, 
                                                     isSelected, hasFocus, row, column); 

            ModelsTableModel tableModel = (ModelsTableModel)_jModelsTable.getModel();

            if (tableModel.getDataVector().isEmpty()) {
                return comp;
            }

            // The renderer receives a view row, which is converted to a model row before the data
            // vector is read, because sorting can reorder rows.
            final int viewRow = _jModelsTable.convertRowIndexToModel(row);
            final ModelType selModel =
                (ModelType)tableModel.getDataVector().get(viewRow);

            if (selModel.getStatus() == ModelStatusType.COMPLETE) {
                setIcon(_built_icon);
            } else if (selModel.getStatus() == ModelStatusType.READY) {
                setIcon(_ready_icon);
            } else if (selModel.getStatus() == ModelStatusType.FAILURE) {
                setIcon(_error_icon);
            } else {
                setIcon(_invalid_icon);
            }

            return comp;
        }
    }

    /**
     * Keeps the TEST cell's text and adds an icon for the status of the first result matching the
     * model. A model with no result gets the invalid icon.
     */
    private class CustomCellRendererTest extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, 
                                                       boolean isSelected, boolean hasFocus, 
                                                       int row, int column)
        {
            Component comp = 
                super.getTableCellRendererComponent (table, value, 
                                                     isSelected, hasFocus, row, column); 

            ModelsTableModel tableModel = (ModelsTableModel)_jModelsTable.getModel();

            int modelRow = _jModelsTable.convertRowIndexToModel(row);
            
            if (tableModel.getDataVector().isEmpty()) {
                return comp;
            }
            
            final ModelType selModel =
                (ModelType)tableModel.getDataVector().get(modelRow);

            ClassificationResultType targetResult = null; 

            // find associated test, if any
            for (ClassificationResultType resultalg :
                 _classResults) {
                if (resultalg.getModelId().equals(selModel.getId())) {
                    targetResult = resultalg;
                    break;
                }
            }

            if (targetResult != null) {
                if (targetResult.getStatus() == ModelStatusType.COMPLETE) {
                    setIcon(_built_icon);
                } else if (targetResult.getStatus() == ModelStatusType.READY) {
                    setIcon(_ready_icon);
                } else if (targetResult.getStatus() == ModelStatusType.FAILURE) {
                    setIcon(_error_icon);
                } else {
                    setIcon(_invalid_icon);
                }
            } else {
                setIcon(_invalid_icon);
            }
            
            return comp;
        }
    }

    /**
     * Runs the add-model dialog around a NewModelPanel. The new model is captured only when the
     * panel accepts the OK, and getNewModel stays null otherwise.
     */
    class NewModelDialog {
        protected JEWTDialog _dlg;

        protected String wizName = "addModel";
        
        private ModelType newModel;

        public ModelType getNewModel() {
            return newModel;
        }

        public NewModelDialog() {
            super();
            
        }

        protected JEWTDialog buildDialog(Context context,
                                         AbstractBuildNode buildNode) {
            // The panel receives the model names already present on the node, from
            // getInMemoryModelNames.
            NewModelPanel wizPg1 = new NewModelPanel (context, buildNode, getInMemoryModelNames(buildNode));
            IdeMainWindow mainWindow = Ide.getMainWindow();
            // dialog button mask
            JEWTDialog newWindow =
                new JEWTDialog(mainWindow, wizName, 7);
            newWindow.setContent(wizPg1);
            newWindow.setTitle(BuildEditorLrb.get("NEW_MODEL_DIALOG_TITLE"));
            return newWindow;
        }

        public boolean invoke(Context context,
                              AbstractBuildNode buildNode) {
            boolean success = false;

            try {
                JEWTDialog dlg = buildDialog(context, buildNode);
                dlg.setResizable(true);

                final NewModelPanel panel = (NewModelPanel)dlg.getContent();

                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                        public void vetoableChange(PropertyChangeEvent event) 
                            throws PropertyVetoException {

                            final String propertyName = event.getPropertyName();
                            final Object newValue = event.getNewValue();

                            // Reacts only to the dialog closing with TRUE. Throwing a
                            // PropertyVetoException when doWork fails vetoes the close, so the
                            // dialog stays open.
                            if (propertyName.equals("closed") && Boolean.TRUE.equals(newValue)) {
                                // User pressed OK
                                final boolean doWorkResult = panel.doWork();

                                if (!doWorkResult) {
                                    // Panel cannot handle, ie, GUI is in wrong state, so veto the OK
                                    throw new PropertyVetoException("panel", event);
                                } else {
                                    newModel = panel.getNewModel();
                                }
                            }
                        }
                    });
                
                _dlg = dlg;
                
                if (dlg != null) {
                    // success is true only when runDialog reports it. A failure or exception
                    // leaves it false, and the finally block then calls cancel.
                    success = WizardLauncher.runDialog(dlg);
                }
            } catch (Exception ee) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                    ee,
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"),
                                                    null);
            } finally {
                if (!success) {
                    cancel();
                }
            }

            return success;
        }

        /**
         * Called whenever invoke did not succeed. In this class it does nothing.
         */
        protected void cancel() {
        }
    }

    /**
     * Holds parallel arrays: button i is paired with state i, so bstates must be at least as long
     * as btns.
     */
    private class AbstractButtonState {
        AbstractButton[] btns;
        boolean[] bstates;

        AbstractButtonState(AbstractButton[] btns, 
                            boolean[] bstates) {
            this.btns = btns;
            this.bstates = bstates;
        }

        /**
         * Each button is enabled only when both the lock status passed in and its own state are
         * true.
         */
        void setState(boolean lockStatus) {
            for (int i = 0; i < btns.length; i++) {
                btns[i].setEnabled(lockStatus && bstates[i]);
            }
        }            
    }

    /**
     * Looks up an SVM model's settings on a worker thread, then opens the model editor on
     * completion. _ex and _success carry the outcome from construct to finished.
     */
    private class LoadSVMModelViewer extends SwingWorker {
        Exception _ex = null;
        boolean _success = false;

        ModelType _modelType;
        boolean _isLinear = false;

        public LoadSVMModelViewer (ModelType modelType) {
            this._modelType = modelType;
        }

        @Override
        public Object construct() {
            Connection conn = null;

            try {
                // Opens its own connection for this lookup, and the finally block closes it
                // whether or not the lookup succeeds.
                conn = 
                    Connections.getUniqueConnection(getContext(_model));

                Model modelTuple = new Model();

                // Finds the SVMS_KERNEL_FUNCTION setting among the settings stored for this model
                // under the connection's user account, and compares its value with "SVMS_LINEAR".
                // Any exception here, including a missing setting, ends up in _ex.
                _isLinear =
                    MiningModelSettings.findSetting("SVMS_KERNEL_FUNCTION",
                                                    modelTuple.getModelSetting(conn,
                                                                               ConnectionFolder.
                                                                               getConnectionFolder(getContext(_model)).
                                                                               getUserAccountName(),
                                                                               _modelType.getName())).getSettingValue().equals("SVMS_LINEAR");
                
                _success = true;
            } catch (Exception ex) {
                _ex = ex;
                ex.printStackTrace();
            } finally {
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return _isLinear;
        }
        
        @Override
        public void finished() {

            // Opens the editor only after a clean lookup. A stored exception is shown with its
            // details; any other failure shows the same error text without an exception.
            if (_success && _ex == null) {

                Context context = getContext(_model);
                final String modelName = _modelType.getName();
                                            
                if (modelName != null) {
                    WorkflowNode wfNode = (WorkflowNode)context.getNode();

                    EditorUtil.openDefaultEditorInFrame(ModelNodeUtils.findModelNode(wfNode, getTargetNode(_model).getData().getName(), modelName));
                }
            } else if (_ex != null) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                    _ex,
                                                    PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                                                    PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG"), null);
            } else {
                MessageDialog.error(Ide.getMainWindow(),
                                    null,
                                    PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                                    PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG"));
            }

        }
    }
}
