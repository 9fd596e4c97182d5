/*
 * Lets the user pick which stored mining models a workflow model node refers to, by moving rows
 * between an available-models table and a selected-models table and then saving the result into
 * the node. The constructor builds the widgets and applies localized text. It then opens the
 * shared connection and starts a background load that reads the node's current models and the
 * database's models, removes the overlap and installs a filtered copy. Each move to the selected
 * side passes compatibility checks run under progress dialogs, and for classification the first
 * model chosen supplies the target values. The first selected row fixes the function, target and
 * data type shown, which in turn narrows what the filter lets through; doWork writes these values
 * back inside one command transaction.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.SchemaChooserTableModel;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.Classification;
import oracle.dmt.dataminer.server.model.MiningAlgorithms;
import oracle.dmt.dataminer.server.model.MiningFunctionOptions;
import oracle.dmt.dataminer.server.model.MiningFunctions;
import oracle.dmt.dataminer.server.model.MiningModelSettings;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.ModelNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractModelNode;
import oracle.dmt.dataminer.workflow.model.ModelNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelSettingODMType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelSettingsODM;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TargetValues;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.inspector.PropertyLabel;
import oracle.ide.util.ResourceUtils;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 * The read-only function, target and data type fields also act as state: while the function field
 * is empty no model has been chosen, and enableControls, isSelectionCompatibleWithCurrentSelected,
 * filterAvailableBasedOnSelected and ValidateSelectionIsCompatible all branch on that. The
 * available side keeps two table models, a master list and a filtered copy that jAvailModels
 * actually shows, and every move must keep both in step.
 */
public class EditModelNodePanel extends AbstractDialogPanel {
    /**
     * Supplies the shared database connection, the inspector selection read in doWork, and the
     * argument passed to the metadata and compatibility helpers.
     */
    private Context _context;
    /**
     * Optional inspector property model. doWork writes through it when present and goes through
     * the node's undo filter when it is null.
     */
    private PropertyModel _model;
    /**
     * The node being edited. The constructor asserts that it is a ModelNode, and
     * createModelsCollection draws new model ids from it.
     */
    private AbstractModelNode _node;
    /**
     * Set to true by each of the four shuttle button handlers before rows move; nothing in this
     * class resets it.
     */
    private boolean _dirty = false;
    /**
     * Re-entrancy guard raised around every shuttle move. It also makes the available table's
     * selection listener return early, so the selectAll done by the select-all button does not
     * open a second compatibility dialog before moveAvailableRows runs its own check.
     */
    private boolean _selectionsBusy = false;

    // UI elements
    private Component _findPane;
    /**
     * Both tables are read through getSelectedRowsInModel, so the selected indices refer to rows
     * of the table model and not to the sorted view.
     */
    private GenericTable jSelectedModels = new GenericTable();
    private GenericTable jAvailModels = new GenericTable();
    // tables
    private EditModelTableModel _availModelsTableModel;
    /**
     * Master list of every model loaded from the database, minus those already selected; it is
     * never installed in a table. processFilter rebuilds the filtered copy from it, and moveItems
     * adds or removes rows here so that a move survives the next re-filter.
     */
    private EditModelTableModel _filteredAvailModelsTableModel;
    /**
     * Holds the node's models while editing. It is the same object the selected table shows, and
     * doWork builds the saved collection from its rows, so its row order is the order stored in
     * the node.
     */
    private EditModelTableModel _selectedModelsTableModel;

    /**
     * Obtained once in initUI and used for the master list load in LoadUI. The target value and
     * settings runnables fetch the shared connection again on their own.
     */
    private Connection _dbConn;
    /**
     * The current user's schema name as normalised in initUI, handed to the selected-models table
     * model when it is built.
     */
    private String _ownerName;
    /**
     * Only one of the two lists is meaningful at a time, chosen by the target data type: strings
     * for a categorical target, numbers for a numeric one. Both are cleared when the selected
     * table becomes empty, and createTargetValues copies the matching one into the saved
     * TargetValues.
     */
    private ArrayList<String> _targetValuesStrings = new ArrayList<String>();
    private ArrayList<Double> _targetValuesNumbers = new ArrayList<Double>();
    /**
     * The icons are static, so they are loaded once and shared by every panel instance; initIcons
     * fills them the first time _select is still null.
     */
    private static Icon _built_icon = null;
    private static Icon _invalid_icon = null;
    /**
     * Shared IDE preferences, read once when the class is loaded.
     */
    private static Preferences _p = Preferences.getPreferences();
    
    /**
     * Persists the include-other-schemas choice between dialog sessions: initRes reads it into the
     * check box, and the check box listener writes it back.
     */
    private ModelNodeEditorPreferenceSettings _modelNodeEditorPreferenceSettings =
        ModelNodeEditorPreferenceSettings.getInstance(_p);

    // Search Categories
    public static final int SEARCH_FULL_NAME = 0;
    /**
     * Codes stored in _currentSearchCategory and passed to getfilteredCopy to say which column the
     * filter text applies to. translateSearchCategoryToConstant maps each search field category
     * label to one of them.
     */
    public static final int SEARCH_MODEL_NAME = 1;
    public static final int SEARCH_SCHEMA_NAME = 2;
    public static final int SEARCH_FUNCTION = 3;
    public static final int SEARCH_ALGORITHM = 4;
    public static final int SEARCH_TARGET_NAME = 5;
    public static final int SEARCH_TARGET_DATA_TYPE = 6;
    public static final int SEARCH_COMMENTS = 7;
    /**
     * Changed only by translateSearchCategoryToConstant when the user runs a search or changes the
     * category, so it keeps its initial value until the first search event.
     */
    private int _currentSearchCategory = SEARCH_FULL_NAME;
    /**
     * Kept as a field because setupFilterCtl both adds this exact instance and selects it as the
     * initial category.
     */
    private SearchCategory _defaultSearchCategory =
        new SearchCategory(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_MODEL"));

    /**
     * Filter text box. Re-filters started by the combo, the check box and the shuttle moves all
     * re-read its current text, so the typed filter stays applied across them.
     */
    private SearchField _jFilterCtl = new SearchField();

    /**
     * Shuttle button icons, also static and loaded together in initIcons.
     */
    private static Icon _select = null;
    private static Icon _selectAll = null;
    private static Icon _remove = null;
    private static Icon _removeAll = null;
    /**
     * The function option the available list was last filtered by. processComboAction compares it
     * with the combo selection to skip redundant re-filters, and loadSelectedModelsFromNode sets
     * it from the node before the first filtered copy is built.
     */
    private MiningFunctionOptions _currentFunctionOption = MiningFunctionOptions.ALL;

    // UI Components
    private ComponentWithTitlebar<JComponent> _jAvailableModelsComponent;
    /**
     * Its state is passed to getfilteredCopy and, inverted, to setOwnerOnly; its initial value
     * comes from the saved preference.
     */
    private JCheckBox _jChkIncludeAllSchemas;
    private JLabel _jComboFunctionLabel;
    /**
     * Function filter combo. It is disabled once a model is selected, so the selected set keeps
     * one function, and enabled again when the last selected model is removed.
     */
    private JComboBox _jComboModelFunctions;
    private PropertyLabel _jMiningFunctionLabel;
    private JTextField _jMiningFunctionValue;
    private ComponentWithTitlebar<JComponent> _jSelectedModelsComponent;
    private PropertyLabel _jTargetAttributeLabel;
    private JTextField _jTargetAttributeValue;
    private JLabel _jTargetDataTypeLabel;
    private JTextField _jTargetDataTypeValue;
    /**
     * Opens the target values dialog. It is enabled only after target values have been loaded for
     * a classification selection or read from a classification node.
     */
    private JButton _jTargetValuesButton;
    private JButton jRemoveAllBtn;
    private JButton jRemoveBtn;
    private JButton jSelectAllBtn;
    private JButton jSelectBtn;

    /**
     * Construction order matters: initRes sets text on widgets that initComponents creates, and
     * initUI attaches listeners to them and starts the background load, so neither can run
     * earlier.
     */
    public EditModelNodePanel(JEWTDialog dialog, Context context, AbstractModelNode node,
                   PropertyModel model) {
        super(context, node);
        // These checks run only when the JVM has assertions enabled; without them nothing here
        // rejects a null context or node.
        assert context != null : "Context must not be null.";
        assert node != null : "Model Node must not be null.";
        assert node instanceof ModelNode : "Must be an instance of model node.";

        this._context = context;
        this._model = model;
        this._node = node;

        initComponents();
        initRes();
        initUI();
    }

    /**
     * Creates every widget and lays them out with GroupLayout. The texts and combo items set here
     * are placeholders: initRes later replaces the combo model with the real function options,
     * clears the shuttle button texts and empties the three read-only fields.
     */
    private void initComponents() {
        _jComboFunctionLabel = new JLabel();
        _jComboModelFunctions = new JComboBox();
        _jMiningFunctionLabel = new PropertyLabel();
        _jMiningFunctionValue = new JTextField();
        _jTargetAttributeLabel = new PropertyLabel();
        _jTargetAttributeValue = new JTextField();
        jSelectBtn = new JButton();
        jSelectAllBtn = new JButton();
        jRemoveBtn = new JButton();
        jRemoveAllBtn = new JButton();
        _jChkIncludeAllSchemas = new JCheckBox();
        _jTargetDataTypeLabel = new JLabel();
        _jTargetDataTypeValue = new JTextField();
        _jAvailableModelsComponent = new ComponentWithTitlebar();
        _jSelectedModelsComponent = new ComponentWithTitlebar();
        _jTargetValuesButton = new JButton();

        _jComboFunctionLabel.setText("Model Function:");
        // Placeholder items only. initRes installs MiningFunctionOptions.values() as the real
        // model, which processComboAction relies on when it casts the selected item.
        _jComboModelFunctions.setModel(new DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
        _jMiningFunctionLabel.setText("Function:");
        // The function, target and data type fields are read-only and borderless, so they look
        // like labels while still holding values that other methods read back.
        _jMiningFunctionValue.setEditable(false);
        _jMiningFunctionValue.setText("Classification");
        _jMiningFunctionValue.setBorder(null);
        _jTargetAttributeLabel.setText("Target:");
        _jTargetAttributeValue.setEditable(false);
        _jTargetAttributeValue.setText("Churn");
        _jTargetAttributeValue.setBorder(null);
        // The arrow texts are temporary; initRes clears them and initIcons gives the buttons icons
        // instead.
        jSelectBtn.setText(">");
        jSelectAllBtn.setText(">>");
        jRemoveBtn.setText("<");
        jRemoveAllBtn.setText("<<");
        _jChkIncludeAllSchemas.setText("Include Models from Other Schemas");
        _jChkIncludeAllSchemas.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        _jChkIncludeAllSchemas.setMargin(new Insets(0, 0, 0, 0));
        _jTargetDataTypeLabel.setText("Data Type:");
        _jTargetDataTypeValue.setEditable(false);
        _jTargetDataTypeValue.setText("VARCHAR2");
        _jTargetDataTypeValue.setBorder(null);
        _jTargetValuesButton.setText("Values...");

        // Horizontally, the left side stacks the function combo row above the available-models
        // pane, with the four shuttle buttons in a column to its right. The right side stacks the
        // function, target and data type rows above the selected-models pane, and the check box
        // sits beneath. Both panes take spare width because their maximum is Short.MAX_VALUE.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
              layout.createSequentialGroup().addGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                  layout.createSequentialGroup().addContainerGap().addGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                      layout.createSequentialGroup().addComponent(_jComboFunctionLabel, GroupLayout.PREFERRED_SIZE,
                                                                  115,
                                                                  GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(_jComboModelFunctions,
                                                                                                                                                                     GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                     139,
                                                                                                                                                                     GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)).addGroup(GroupLayout.Alignment.TRAILING,
                                                                                                                                                                                                                                                                                   layout.createSequentialGroup().addComponent(_jAvailableModelsComponent,
                                                                                                                                                                                                                                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                               572,
                                                                                                                                                                                                                                                                                                                               Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                                                                                                                                                                                                                                                                                                                                                                                                                                                           false).addComponent(jSelectBtn,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                               GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                               49,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                               Short.MAX_VALUE).addComponent(jSelectAllBtn,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             49,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             Short.MAX_VALUE).addComponent(jRemoveBtn,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           49,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           Short.MAX_VALUE).addComponent(jRemoveAllBtn,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         49,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE)).addGap(9,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             9,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             9))).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                                                                                                                                                                                                                                                                                                                                                                                                                         false).addComponent(_jTargetDataTypeLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                             Short.MAX_VALUE).addComponent(_jTargetAttributeLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           Short.MAX_VALUE).addComponent(_jMiningFunctionLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         72,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jMiningFunctionValue,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           235,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jTargetAttributeValue,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      145,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      Short.MAX_VALUE).addComponent(_jTargetDataTypeValue,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    GroupLayout.Alignment.TRAILING,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    145,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jTargetValuesButton))).addComponent(_jSelectedModelsComponent,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           312,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           Short.MAX_VALUE))).addGroup(layout.createSequentialGroup().addGap(10,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             10,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             10).addComponent(_jChkIncludeAllSchemas,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              288,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        // Vertically, both panes start below the combo and value rows, prefer 330 pixels and take
        // spare height, while the shuttle buttons start after a fixed 155-pixel gap so they sit
        // part way down beside the panes.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jComboFunctionLabel).addComponent(_jComboModelFunctions,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          GroupLayout.PREFERRED_SIZE)).addGap(14,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              14,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              14)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jMiningFunctionLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                   15,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                   Short.MAX_VALUE).addComponent(_jMiningFunctionValue,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jTargetAttributeLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  15,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  GroupLayout.PREFERRED_SIZE).addComponent(_jTargetValuesButton).addComponent(_jTargetAttributeValue,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jTargetDataTypeLabel).addComponent(_jTargetDataTypeValue,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE)))).addGap(7,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                               7,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                               7).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(_jAvailableModelsComponent,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           330,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           Short.MAX_VALUE).addComponent(_jSelectedModelsComponent,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         330,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         Short.MAX_VALUE)).addGap(17,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  17,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                  17).addComponent(_jChkIncludeAllSchemas,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                15,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE)).addGroup(layout.createSequentialGroup().addGap(155,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              155,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                              155).addComponent(jSelectBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSelectAllBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jRemoveBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jRemoveAllBtn))).addContainerGap()));
    }

    /**
     * Applies localized texts, mnemonics, tooltips and accessible descriptions, then resets the
     * widgets to an empty starting state. Later code reads the empty function field as meaning no
     * model is selected, and the values button stays disabled until target values exist.
     */
    @Override
    public void initRes() {
        ResourceUtils.resLabel(_jComboFunctionLabel, _jComboModelFunctions,
                               DialogsLrb.get("MODEL_NODE_MODEL_FUNCTION"));
        _jComboModelFunctions.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_MODEL_FUNCTION_ADA"));
        _jComboModelFunctions.setToolTipText(DialogsLrb.get("MODEL_NODE_MODEL_FUNCTION_ADA"));
        // The combo now holds MiningFunctionOptions constants, so getSelectedItem returns enum
        // values that processComboAction and processFilter compare by identity.
        _jComboModelFunctions.setModel(new DefaultComboBoxModel(MiningFunctionOptions.values()));

        jAvailModels.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_AVAILABLE_MODELS_ADA"));
        jAvailModels.setToolTipText(DialogsLrb.get("MODEL_NODE_AVAILABLE_MODELS_ADA"));

        jSelectedModels.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_SELECTED_MODELS_ADA"));
        jSelectedModels.setToolTipText(DialogsLrb.get("MODEL_NODE_SELECTED_MODELS_ADA"));

        _jFilterCtl.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_FILTER_ADA"));
        _jFilterCtl.setToolTipText(DialogsLrb.get("MODEL_NODE_FILTER_ADA"));

        ResourceUtils.resButton(_jChkIncludeAllSchemas,
                                DialogsLrb.get("MODEL_NODE_INCLUDE_FROM_SCHEMAS"));
        _jChkIncludeAllSchemas.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_INCLUDE_FROM_SCHEMAS_ADA"));
        _jChkIncludeAllSchemas.setToolTipText(DialogsLrb.get("MODEL_NODE_INCLUDE_FROM_SCHEMAS_ADA"));

        ResourceUtils.resLabel(_jMiningFunctionLabel, _jMiningFunctionValue,
                               DialogsLrb.get("MODEL_NODE_FUNCTION"));
        ResourceUtils.resLabel(_jTargetAttributeLabel, _jTargetAttributeValue,
                               DialogsLrb.get("MODEL_NODE_TARGET") + ":");
        ResourceUtils.resLabel(_jTargetDataTypeLabel, _jTargetDataTypeValue,
                               DialogsLrb.get("MODEL_NODE_TARGET_DATA_TYPE") + ":");
        ResourceUtils.resButton(_jTargetValuesButton,
                                DialogsLrb.get("MODEL_NODE_MODEL_TARGET_VALUES"));

        jSelectedModels.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_SELECTED_MODELS_ADA"));

        jSelectBtn.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_CHOOSER_SELECT_ADA"));
        jSelectAllBtn.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_CHOOSER_SELECT_ALL_ADA"));
        jRemoveBtn.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_CHOOSER_REMOVE_ADA"));
        jRemoveAllBtn.getAccessibleContext().setAccessibleDescription(DialogsLrb.get("MODEL_NODE_CHOOSER_REMOVE.ALL_ADA"));
        jSelectBtn.setToolTipText(DialogsLrb.get("MODEL_NODE_CHOOSER_SELECT_ADA"));
        jSelectAllBtn.setToolTipText(DialogsLrb.get("MODEL_NODE_CHOOSER_SELECT_ALL_ADA"));
        jRemoveBtn.setToolTipText(DialogsLrb.get("MODEL_NODE_CHOOSER_REMOVE_ADA"));
        jRemoveAllBtn.setToolTipText(DialogsLrb.get("MODEL_NODE_CHOOSER_REMOVE.ALL_ADA"));

        // The texts are cleared so the buttons show only the icons set in initIcons; their meaning
        // is carried by the tooltips and accessible descriptions above.
        jSelectBtn.setText("");
        jSelectAllBtn.setText("");
        jRemoveBtn.setText("");
        jRemoveAllBtn.setText("");

        _jTargetAttributeValue.setFocusable(false);
        _jTargetAttributeValue.setText("");
        _jTargetDataTypeValue.setText("");
        _jTargetDataTypeValue.setFocusable(false);
        _jMiningFunctionValue.setText("");
        _jMiningFunctionValue.setFocusable(false);

        _jTargetValuesButton.setEnabled(false);
        // The saved preference decides the starting state, and LoadUI passes that state on to the
        // first filtered copy.
        _jChkIncludeAllSchemas.setSelected(_modelNodeEditorPreferenceSettings.getIncludeModelsFromOtherSchemas());
    }

    /**
     * Sets up the tables, find pane and listeners, then starts the background load. If the
     * connection or its user name cannot be obtained, the method stops after the error dialog, so
     * no table models, listeners or loading are installed.
     */
    @Override
    public void initUI() {
        try {
            _dbConn = Connections.getSharedConnection(_context);
            // The user name is normalised for later schema comparisons. A quoted name is passed
            // through trimDoubleQuotes and keeps its case; any other name is upper-cased, so scott
            // becomes SCOTT.
            _ownerName = _dbConn.getMetaData().getUserName();
            // This user name may or may not be a quoted string.
            _ownerName =
                StringUtils.isDoubleQuotedString(_ownerName) ? StringUtils.trimDoubleQuotes(_ownerName) :
                _ownerName.toUpperCase();
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                null);
            return;
        }

        // Icons are assigned here rather than in initComponents, after initRes has cleared the
        // button texts.
        initIcons();
        HelpUtils.setHelpID(this, "model_selection_dialog");

        // Both tables first get placeholder models marked as loading, so the user sees a loading
        // state until LoadUI.finished installs the real models through setupTables.
        EditModelTableModel selectedModel = new EditModelTableModel();
        selectedModel.setLoadingStatus();
        jSelectedModels.setModel(selectedModel);
        JScrollPane selectedPane = new JScrollPane(jSelectedModels);
        _jSelectedModelsComponent.setComponent(selectedPane);
        JLabel selectedLabel = new JLabel(DialogsLrb.get("MODEL_NODE_SELECTED_MODELS"));
        _jSelectedModelsComponent.setLabel(selectedLabel);

        SchemaChooserTableModel availModel = new SchemaChooserTableModel();
        availModel.setLoadingStatus();
        jAvailModels.setModel(availModel);

        JScrollPane availPane = new JScrollPane(jAvailModels);
        _jAvailableModelsComponent.setComponent(availPane);
        JLabel availLabel = new JLabel(DialogsLrb.get("MODEL_NODE_AVAILABLE_MODELS"));
        _jAvailableModelsComponent.setLabel(availLabel);

        // The find pane goes into the available pane's control bar, so filtering applies only to
        // the available list.
        ControlBar bar = new ControlBar();
        _findPane = createFindPane();
        bar.add(_findPane);
        _jAvailableModelsComponent.setControlBar(bar);

        // The buttons, the check box and the combo (whose function field is still empty) stay
        // disabled until LoadUI.finished enables them, so none of the listeners below can act
        // before the real models are installed.
        enableControls(false);

        // Init the listeners

        jSelectBtn.addActionListener(new ActionListener() {
                                         // Marks the panel dirty and raises the busy flag for the
                                         // length of the move. The finally clause lowers the flag
                                         // even when the move throws; otherwise every later button
                                         // press and selection check would be ignored.
                                         public void actionPerformed(ActionEvent evt) {
                                             if (_selectionsBusy)
                                                 return;
                                             try {
                                                 _dirty = true;
                                                 _selectionsBusy = true;
                                                 moveAvailableRows(evt);
                                             } finally {
                                                 _selectionsBusy = false;
                                             }
                                         }
                                     });

        jSelectAllBtn.addActionListener(new ActionListener() {
                                            // selectAll runs under the busy flag so the selection
                                            // listener skips its check. The whole list then goes
                                            // through the same validation as a single select.
                                            public void actionPerformed(ActionEvent evt) {
                                                if (_selectionsBusy)
                                                    return;
                                                try {
                                                    _dirty = true;
                                                    _selectionsBusy = true;
                                                    jAvailModels.selectAll();
                                                    moveAvailableRows(evt);
                                                } finally {
                                                    _selectionsBusy = false;
                                                }
                                            }
                                        });

        jRemoveBtn.addActionListener(new ActionListener() {
                                         // Moves the highlighted selected rows back to the
                                         // available list. moveSelectedRows also resets the
                                         // function fields when the selected list ends up empty.
                                         public void actionPerformed(ActionEvent evt) {
                                             if (_selectionsBusy)
                                                 return;
                                             try {
                                                 _dirty = true;
                                                 _selectionsBusy = true;
                                                 moveSelectedRows();
                                             } finally {
                                                 _selectionsBusy = false;
                                             }
                                         }
                                     });

        jRemoveAllBtn.addActionListener(new ActionListener() {
                                            // When the selected list has rows, this empties it
                                            // completely and so always reaches the reset branch in
                                            // moveSelectedRows.
                                            public void actionPerformed(ActionEvent evt) {
                                                if (_selectionsBusy)
                                                    return;
                                                try {
                                                    _dirty = true;
                                                    _selectionsBusy = true;
                                                    jSelectedModels.selectAll();
                                                    moveSelectedRows();
                                                } finally {
                                                    _selectionsBusy = false;
                                                }
                                            }
                                        });

        _jChkIncludeAllSchemas.addActionListener(new ActionListener() {
                                                     // Saves the preference, tells the current available
                                                     // model whether to keep only the owner's models,
                                                     // then re-filters with the current text so a new
                                                     // filtered copy is built from the master list with
                                                     // the new setting.
                                                     public void actionPerformed(ActionEvent evt) {
                                                         _modelNodeEditorPreferenceSettings.setIncludeModelsFromOtherSchemas(_jChkIncludeAllSchemas.isSelected());
                                                         if (jAvailModels.getModel() != null) {
                                                             ((EditModelTableModel)jAvailModels.getModel()).setOwnerOnly(!_jChkIncludeAllSchemas.isSelected());
                                                             processFilter(_jFilterCtl.getText());
                                                         }
                                                     }
                                                 });

        _jTargetValuesButton.addActionListener(new ActionListener() {
                                                   public void actionPerformed(ActionEvent evt) {
                                                       // The attribute is rebuilt from the displayed target
                                                       // fields. The values passed to the dialog come from
                                                       // whichever target value list matches the data type.
                                                       AttributeType targetAttribute =
                                                           createAttributeType(_jTargetAttributeValue.getText(),
                                                                               _jTargetDataTypeValue.getText());
                                                       TargetValues item =
                                                           createTargetValues(targetAttribute);
                                                       TargetValuesDialog dlg =
                                                           new TargetValuesDialog();
                                                       dlg.invoke(_context, _node,
                                                                  targetAttribute.getName(),
                                                                  targetAttribute.getDataType(),
                                                                  item);
                                                   }
                                               });

        _jComboModelFunctions.addActionListener(new ActionListener() {
                                                    // Passing false means a re-filter happens only when
                                                    // the chosen option differs from the one last
                                                    // applied, so setting the combo programmatically to
                                                    // its current value costs nothing.
                                                    public void actionPerformed(ActionEvent evt) {
                                                        processComboAction(false);
                                                    }
                                                });

        /*
         * Determines if the selection that was made would result in an invalid/incompatible
         * selection.
         */
        jAvailModels.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                                                                      // Checks a new selection once it settles. Adjusting
                                                                      // events are skipped so that a drag produces one
                                                                      // check, and the busy flag suppresses the check
                                                                      // during shuttle moves. The check runs directly on
                                                                      // the event thread without a progress dialog and
                                                                      // always passes false as its flag. An incompatible
                                                                      // selection only produces a warning; the selection
                                                                      // itself is not cleared.
                                                                      public void valueChanged(ListSelectionEvent e) {
                                                                          if (e.getValueIsAdjusting())
                                                                              return;
                                                                          if (_selectionsBusy)
                                                                              return;
                                                                          int[] selected =
                                                                                  jAvailModels.getSelectedRowsInModel();
                                                                          try {
                                                                              boolean compatible =
                                                                                  ((EditModelTableModel)jAvailModels.getModel()).validateSelectionIsCompatible(selected,
                                                                                                                                                               _context,
                                                                                                                                                               false);
                                                                              if (!compatible) {
                                                                                  MessageDialog.error(Ide.getMainWindow(),
                                                                                                      DialogsLrb.get("MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS"),
                                                                                                      DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                                                                      null);
                                                                              }
                                                                          } catch (Exception ex) {
                                                                              ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                                                                                  ex,
                                                                                                                  DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                                                                                  DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                                                                                  null);
                                                                          }

                                                                      }
                                                                  });
        // Started last so that every listener exists before the loaded models arrive. construct
        // runs on a worker thread, and finished installs the tables back on the event thread.
        new LoadUI().start();
    }

    /**
     * Registers eight categories, preselects the model-name category, and attaches a listener that
     * re-filters both when a search is run and when the category changes. A category is identified
     * only by comparing its label with the localized strings, so each label must be distinct.
     */
    private void setupFilterCtl() {
        _jFilterCtl.setStyle(SearchField.Style.FILTER);
        _jFilterCtl.addCategory(_defaultSearchCategory);
        _jFilterCtl.addCategory(new SearchCategory(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_FULL_NAME")));
        _jFilterCtl.addCategory(new SearchCategory(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_SCHEMA")));
        _jFilterCtl.addCategory(new SearchCategory(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_FUNCTION")));
        _jFilterCtl.addCategory(new SearchCategory(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_ALGORITHM")));
        _jFilterCtl.addCategory(new SearchCategory(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_TARGET")));
        _jFilterCtl.addCategory(new SearchCategory(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_TARGET_DATA_TYPE")));
        _jFilterCtl.addCategory(new SearchCategory(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_COMMENTS")));
        _jFilterCtl.setSelectedCategory(_defaultSearchCategory);
        _jFilterCtl.addSearchListener(new SearchListener() {
                                          // The category constant is set from the field's current
                                          // category before filtering, because processFilter reads
                                          // _currentSearchCategory instead of taking the category
                                          // as an argument.
                                          public void searchPerformed(SearchEvent ev) {
                                              String func = ev.getSearchText();
                                              SearchCategory cat =
                                                  _jFilterCtl.getSelectedCategory();
                                              translateSearchCategoryToConstant(cat);
                                              processFilter(func);
                                          }

                                          public void searchCategoryChanged(SearchEvent ev) {
                                              SearchCategory cat = ev.getSearchCategory();
                                              translateSearchCategoryToConstant(cat);

                                              String func = ev.getSearchText();
                                              processFilter(func);
                                          }
                                      });
    }

    /**
     * Wraps the filter field in a horizontal box with fixed widths: the box keeps its natural
     * height, prefers and is capped at 250 pixels wide, and may shrink to 120. For a natural size
     * of 180 by 24, the preferred and maximum sizes become 250 by 24 and the minimum becomes 120
     * by 24.
     */
    protected Component createFindPane() {
        JComponent f = new Box(BoxLayout.LINE_AXIS);
        setupFilterCtl();
        f.setName("Find");
        f.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        f.add(_jFilterCtl);
        Dimension preferred = f.getPreferredSize();
        Dimension preferredLarge = derive(preferred, 250);
        Dimension preferredSmall =
            derive(preferred, 120);
        f.setPreferredSize(preferredLarge);
        f.setMaximumSize(preferredLarge);
        f.setMinimumSize(preferredSmall);
        return f;
    }

    /**
     * Keeps the height of the given size and replaces only the width.
     */
    private Dimension derive(Dimension preferred, int sz) {
        return new Dimension(sz, preferred.height);
    }

    /**
     * Re-filters the available list when the combo's function option differs from the last applied
     * one, or unconditionally when forceRun is set. forceRun covers the case where the target
     * restriction changed but the function did not: removing the last classification model leaves
     * CLASSIFICATION selected, yet the available list must widen again.
     */
    private void processComboAction(boolean forceRun) {
        MiningFunctionOptions currentSelectedFunctionOption =
            (MiningFunctionOptions)_jComboModelFunctions.getSelectedItem();
        // re-filter only when the function changed, unless forced
        if ((_currentFunctionOption != currentSelectedFunctionOption) || forceRun) {
            // The field is updated before processFilter runs. processFilter can reach setupTables,
            // which calls back into this method, and because the field is already current that
            // nested call does nothing.
            _currentFunctionOption = currentSelectedFunctionOption;
            processFilter(_jFilterCtl.getText());

        }
    }

    /**
     * Moves the highlighted available rows to the selected side after a chain of checks, stopping
     * at the first one that fails. The rows must be compatible with one another, then with the
     * models already selected, and for a first classification model its target values must load.
     * Each failure shows a message and leaves both tables unchanged. After the move, the function
     * and target fields are filled from the selected rows and the combo is locked.
     */
    private void moveAvailableRows(ActionEvent evt) {
        try {
            // These are model indices, so elementAt on the data vector below reads the right rows
            // even when the view is sorted.
            int[] selected = jAvailModels.getSelectedRowsInModel();
            if (selected.length == 0) {
                return;
            }
            // Runs the mutual compatibility check under a cancelable progress dialog. The runnable
            // records an exception instead of throwing it, so the outcome is read back from the
            // runnable after start returns.
            ValidateSelectionIsCompatible monitor = new ValidateSelectionIsCompatible(selected);
            monitor.setTitle(DialogsLrb.get("MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_TITLE"));
            monitor.setMessage(DialogsLrb.get("MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_DESC"));
            monitor.setCancelable(true);
            monitor.start(true);
            // A target value mismatch gets its own message, and any other exception gets the
            // generic exception dialog; in both cases nothing moves.
            if (monitor.getException() != null) {
                if (monitor.getException() instanceof EditModelTableModel.MisMatchedTargetValues) {
                    MessageDialog.error(Ide.getMainWindow(),
                                        DialogsLrb.get("MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS_TARGET_VALUES"),
                                        DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"), null);
                } else {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), monitor.getException(),
                                                        DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                        DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                        null);
                }
                return;
            }
            if (monitor.isCanceled()) {
                return;
            }
            // Reached only when the check finished without an error or a cancel, so a false result
            // here means the rows themselves disagree.
            if (!monitor.isCompatible()) {
                MessageDialog.error(Ide.getMainWindow(),
                                    DialogsLrb.get("MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS"),
                                    DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"), null);
                return;
            }
            // Compares the rows with the models already chosen. A target value mismatch comes back
            // as an exception, which is caught at the end of this method.
            if (isSelectionCompatibleWithCurrentSelected()) {
                // get target values if appropriate
                EditModelTableModel selModel =
                    (EditModelTableModel)jSelectedModels.getModel();
                // Only the first model moved into an empty selected list supplies target values.
                // Models added later are checked against that model's values instead.
                if (selModel.getDataVector().size() == 0) {
                    // selected[0] exists because an empty selection returned at the top. When
                    // several rows move, only the first loads values, since the rows were already
                    // checked for compatibility above.
                    EditModelTableModel.TableRow row =
                        (EditModelTableModel.TableRow)((EditModelTableModel)jAvailModels.getModel()).getDataVector().elementAt(selected[0]);
                    // This is plain string equality with the classification function label;
                    // regression and other functions skip target value loading entirely.
                    if (MiningFunctions.CLASSIFICATION.toString().compareTo(row.getFunction()) ==
                        0) {
                        String modelName =
                            Model.getCombinedUserNameModelName(row.getSchema(), row.getModelName(),
                                                               false);
                        // The target data type decides whether the
                        // target values are loaded as numbers or as
                        // strings.
                        if (DatabaseMetadataUtils.isTargetNumericalDataTypeSupported(_context,
                                                                                     row.getTarget_data_type())) {
                            // The numeric test runs first, so a data type accepted by both helpers
                            // is loaded as numbers. loadTargetValues blocks behind a progress
                            // dialog and replaces the matching list before any row moves.
                            loadTargetValues(modelName, false);
                        } else if (DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(_context,
                                                                                              row.getTarget_data_type())) {
                            loadTargetValues(modelName, true);
                        } else {
                            // An unsupported target type stops the move before any row changes, so
                            // the selected table stays empty and the function fields stay blank.
                            MessageDialog.error(Ide.getMainWindow(),
                                                "Unsupported target data type encountered: " +
                                                row.getTarget_data_type(),
                                                DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                null);
                            return;
                        }

                    }
                } // end get target values
                // The count is taken before moveItems removes the rows from the available table,
                // because that selection no longer exists afterwards.
                int[] modelsMoved = jAvailModels.getSelectedRowsInModel();
                moveItems(jAvailModels, jSelectedModels);
                EditModelTableModel model = (EditModelTableModel)jSelectedModels.getModel();
                // Recomputed after every move: the selected model is told to restrict to the
                // owner's schema unless it now holds models from other schemas.
                model.setOwnerOnly(!model.isModelsFromOtherSchemas());
                int numMoved = modelsMoved.length;
                // Highlights the last numMoved rows, which are the rows just appended. With three
                // rows already selected and two moved, rows 3 to 4 are highlighted.
                setSelectionOnInsertedRows(jSelectedModels, numMoved);
                // Does anything only while the function field is still empty, that is, on the
                // first move into an empty list.
                filterAvailableBasedOnSelected();
            } else {
                MessageDialog.error(Ide.getMainWindow(),
                                    DialogsLrb.get("MODEL_NODE_CHOOSER_INCOMPATIBLE_WITH_SELECTED"),
                                    DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"), null);
                return;

            }

        } catch (EditModelTableModel.MisMatchedTargetValues e) {
            // Thrown by isSelectionCompatibleWithCurrentSelected when the chosen rows' target
            // values differ from those of the models already selected.
            MessageDialog.error(Ide.getMainWindow(),
                                DialogsLrb.get("MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS_TARGET_VALUES_WITH_SELECTED"),
                                DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"), null);
            return;
        } catch (Exception e) {
            // Any other failure ends here, including a CanceledTargetValues from loadTargetValues,
            // and the move is abandoned.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                null);
            return;
        }
    }

    /**
     * After a move, copies the first selected row's function, target name and data type into the
     * read-only fields, selects that function in the combo and locks it. Once the function field
     * is filled it does nothing, so only the first move into an empty list changes what the
     * available list is filtered by.
     */
    private void filterAvailableBasedOnSelected() {
        // make this match the selected
        EditModelTableModel selModel =
            (EditModelTableModel)jSelectedModels.getModel();
        if (selModel.getRowCount() > 0) {
            EditModelTableModel.TableRow row =
                (EditModelTableModel.TableRow)selModel.getDataVector().elementAt(0);
            if (_jMiningFunctionValue.getText().length() == 0) {
                _jMiningFunctionValue.setText(row.getFunction());
                // For example, with blank fields and a row whose target is Churn of type VARCHAR2,
                // the names differ and changed stays true, which forces a re-filter with the new
                // target restriction. If the fields already held exactly that target and type,
                // only a change of function option would re-filter.
                boolean changed = true;
                // the combo action is only forced when the target
                // name or data type differ from the ones shown
                if (_jTargetAttributeValue.getText().compareTo(row.getTarget_name()) ==
                    0 &&
                    _jTargetDataTypeValue.getText().compareTo(row.getTarget_data_type()) ==
                    0) {
                    changed = false;
                }
                // The fields are filled before the combo changes, because the combo's action
                // listener re-filters and processFilter reads the target from these fields.
                _jTargetAttributeValue.setText(row.getTarget_name());
                _jTargetDataTypeValue.setText(row.getTarget_data_type());
                // setSelectedItem notifies the combo's action listener, which re-filters if the
                // option differs from the one last applied. The explicit call below then
                // re-filters again whenever changed is true.
                _jComboModelFunctions.setSelectedItem(MiningFunctionOptions.fromString(row.getFunction()));
                // Disable so the user doesn't have to redundantly set
                // function
                _jComboModelFunctions.setEnabled(false);
                processComboAction(changed);

            }
        }
    }

    /**
     * Decides whether the highlighted available rows may join the models already selected. With
     * nothing selected yet (an empty function field), any selection passes. Otherwise the first
     * highlighted row must share the function and target name and have a compatible target data
     * type; for classification, the target values of the highlighted rows are also compared with
     * the first selected model's under a progress dialog. A target value mismatch is thrown to the
     * caller; other failures show a dialog and return false.
     */
    private boolean isSelectionCompatibleWithCurrentSelected() throws EditModelTableModel.MisMatchedTargetValues {
        // compare the first available selection with the function and
        // target of the models already selected
        EditModelTableModel selModel =
            (EditModelTableModel)jSelectedModels.getModel();
        // Needs a non-empty selection; moveAvailableRows returns before calling this when nothing
        // is highlighted.
        int[] selected = jAvailModels.getSelectedRowsInModel();
        EditModelTableModel.TableRow availRow0 =
            (EditModelTableModel.TableRow)((EditModelTableModel)jAvailModels.getModel()).getDataVector().elementAt(selected[0]);
        if (_jMiningFunctionValue.getText().length() == 0) {
            return true;
        }
        // Only the first highlighted row is compared here; the others were already checked against
        // it by the mutual compatibility check.
        if (availRow0.getFunction().compareTo(_jMiningFunctionValue.getText()) == 0 &&
            availRow0.getTarget_name().compareTo(_jTargetAttributeValue.getText()) ==
            0 &&
            selModel.isDataTypeCompatible(availRow0.getTarget_data_type(),
                                          _jTargetDataTypeValue.getText())) {
            // in the case of classification... execute the operation
            // to compare
            // target values.
            try {
                if (MiningFunctions.CLASSIFICATION.toString().compareTo(_jMiningFunctionValue.getText()) ==
                    0) {
                    // in the case of classification - we have to
                    // assume the
                    // selected row has targt values this is a valid
                    // assumption
                    // since the selected row shouldn't be allowed in
                    // there
                    // without
                    // a target value being populated
                    EditModelTableModel.TableRow row =
                        (EditModelTableModel.TableRow)selModel.getDataVector().get(0);
                    // The first selected model is the reference. Every model in the selected list
                    // passed this same comparison when it was added.
                    String modelName =
                        Model.getCombinedUserNameModelName(row.getSchema(),
                                                           row.getModelName(), false);
                    ValidateSelectionHasSameTargetValues monitor =
                        new ValidateSelectionHasSameTargetValues(selected,
                                                                 modelName);
                    monitor.setTitle(DialogsLrb.get("MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_TITLE"));
                    monitor.setMessage(DialogsLrb.get("MODEL_NODE_CHOOSER_VALIDATING_COMPATIBILITY_DESC"));

                    monitor.setCancelable(true);
                    monitor.start(true);
                    if (monitor.getException() != null) {
                        if (monitor.getException() instanceof EditModelTableModel.MisMatchedTargetValues) {
                            // Rethrown instead of shown, so that moveAvailableRows reports it with
                            // the with-selected message.
                            throw (EditModelTableModel.MisMatchedTargetValues)monitor.getException();
                        }
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                            monitor.getException(),
                                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                            null);
                        return false;
                    }
                    // A cancel counts as incompatible, so the rows stay where they are, but no
                    // message is shown.
                    if (monitor.isCanceled()) {
                        return false;
                    }
                    if (!monitor.isCompatible()) {
                        MessageDialog.error(Ide.getMainWindow(),
                                            DialogsLrb.get("MODEL_NODE_CHOOSER_INCOMPATIBLE_MODELS_TARGET_VALUES_WITH_SELECTED"),
                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                            null);
                        return false;
                    }

                }
            } catch (EditModelTableModel.MisMatchedTargetValues e) {
                // Rethrown explicitly so that the generic handler below does not treat it as an
                // ordinary error.
                throw e;
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                    DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                    null);
                return false;
            }
            return true;
        } else {
            // A different function or target name, or an incompatible data type, returns false
            // without a dialog; the caller then shows the message.
            return false;
        }
    }

    /**
     * Moves highlighted selected rows back to the available list. When that empties the selected
     * list, the function, target and data type fields are blanked, the combo is unlocked, both
     * target value lists are cleared and the values button is disabled, so the next model chosen
     * starts a fresh selection.
     */
    private void moveSelectedRows() {
        // When nothing is highlighted, nothing moves and no reset happens, even if the list is
        // already empty.
        if (jSelectedModels.getSelectedRowsInModel().length == 0) {
            return;
        }
        moveItems(this.jSelectedModels, this.jAvailModels);
        EditModelTableModel model = (EditModelTableModel)jSelectedModels.getModel();
        model.setOwnerOnly(!model.isModelsFromOtherSchemas());
        if (model.getRowCount() == 0) { // refresh function boxes
            _jMiningFunctionValue.setText("");
            _jTargetAttributeValue.setText("");
            _jTargetDataTypeValue.setText("");
            _jComboModelFunctions.setEnabled(true);
            _targetValuesStrings.clear();
            _targetValuesNumbers.clear();
            _jTargetValuesButton.setEnabled(false);
            // Forced because the combo option has not changed, yet the target restriction just
            // cleared must be dropped from the available list.
            processComboAction(true);

        }
    }

    /**
     * Maps the category label to a search constant by comparing it with each localized label, and
     * stores the result in _currentSearchCategory. The local ret is never reassigned, so the
     * method returns -1 in every case and callers ignore the result. An unknown label fails the
     * assertion when assertions are enabled and otherwise leaves the previous category in place.
     */
    private synchronized int translateSearchCategoryToConstant(SearchCategory cat) {
        int ret = -1;
        if (cat.getLabel().equals(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_FULL_NAME"))) {
            _currentSearchCategory = SEARCH_FULL_NAME;
        } else if (cat.getLabel().equals(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_SCHEMA"))) {
            _currentSearchCategory = SEARCH_SCHEMA_NAME;
        } else if (cat.getLabel().equals(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_MODEL"))) {
            _currentSearchCategory = SEARCH_MODEL_NAME;
        } else if (cat.getLabel().equals(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_FUNCTION"))) {
            _currentSearchCategory = SEARCH_FUNCTION;
        } else if (cat.getLabel().equals(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_ALGORITHM"))) {
            _currentSearchCategory = SEARCH_ALGORITHM;
        } else if (cat.getLabel().equals(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_TARGET"))) {
            _currentSearchCategory = SEARCH_TARGET_NAME;
        } else if (cat.getLabel().equals(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_TARGET_DATA_TYPE"))) {
            _currentSearchCategory = SEARCH_TARGET_DATA_TYPE;
        } else if (cat.getLabel().equals(DialogsLrb.get("MODEL_NODE_CHOOSER_MODELS_SEARCH_CAT_COMMENTS"))) {
            _currentSearchCategory = SEARCH_COMMENTS;
        } else {
            assert (false) : "Invalid Search Category Code";
        }
        return ret;
    }


    /**
     * Invoked when filtering is to be done.
     */
    private void processFilter(String expr) {
        // Rebuilds the filtered available list from the master list using the filter text, the
        // current search category, the schema check box, the function option and, when relevant,
        // the target, then reinstalls both tables. Controls are disabled and a wait cursor is
        // shown while this runs. The finally clause restores the cursor, but after an exception
        // the controls stay disabled.
        Window w = Ide.getMainWindow();
        try {
            w.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            enableControls(false);
            // Both stay null unless the function is classification or regression and a target is
            // shown, so getfilteredCopy receives nulls for clustering, for example, or before any
            // model is chosen.
            String target_name = null;
            String target_data_type = null;
            // if there are requirements for those values then lets add
            // em.
            if ((_currentFunctionOption == MiningFunctionOptions.CLASSIFICATION ||
                 _currentFunctionOption == MiningFunctionOptions.REGRESSION) &&
                _jTargetAttributeValue.getText().length() > 0 &&
                _jTargetDataTypeValue.getText().length() > 0) {
                target_name = _jTargetAttributeValue.getText();
                target_data_type = _jTargetDataTypeValue.getText();
            }
            // Each call replaces the previous filtered copy, so rows moved into the old copy
            // survive only because moveItems also recorded them in the master list.
            _filteredAvailModelsTableModel =
                _availModelsTableModel.getfilteredCopy(expr, _currentSearchCategory,
                                                       _jChkIncludeAllSchemas.isSelected(),
                                                       _currentFunctionOption, target_name,
                                                       target_data_type);
            // setupTables may call processComboAction, which does nothing here because
            // _currentFunctionOption already matches the combo.
            setupTables(_filteredAvailModelsTableModel, _selectedModelsTableModel);
            enableControls(true);
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                null);
            return;
        } finally {
            w.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Moves the highlighted rows of src into dest, keeping the master available list in step with
     * whichever side is a filtered copy. The order is fixed: rows are added to dest before they
     * are removed from src, and the master list is updated while the source data vector still
     * holds those rows at the selected indices.
     */
    private void moveItems(GenericTable src, GenericTable dest) {
        int[] selected_src = src.getSelectedRowsInModel();
        EditModelTableModel source = (EditModelTableModel)src.getModel();
        EditModelTableModel target = (EditModelTableModel)dest.getModel();
        // Appends the chosen source rows to the target model; setSelectionOnInsertedRows relies on
        // them landing at the end.
        target.addSelection(source, selected_src);
        // When rows move back into the available side, they are also added to the master list, or
        // the next re-filter would drop them.
        if (target.isFilteredTableModel()) {
            _availModelsTableModel.addSelection(source, selected_src);
        }
        if (dest.equals(jSelectedModels)) {
            // set these row as selected in the destination
            setSelectionOnInsertedRows(dest, selected_src.length);
        }
        // When rows move out of the available side, the same rows are removed from the master
        // list, so a re-filter does not bring them back while they are selected.
        if (source.isFilteredTableModel()) {
            _availModelsTableModel.removeDuplicateRows(source.getDataVector(), selected_src);
        }
        // Removal comes last because the calls above read the source rows at these indices.
        source.removeSelectedRows(selected_src);
    }

    /**
     * Highlights and scrolls to the last num rows, which are the rows just appended. With seven
     * rows and num 3, the interval is 4 to 6. Callers pass counts taken from a non-empty
     * selection.
     */
    private void setSelectionOnInsertedRows(GenericTable dest, int num) {
        dest.setRowSelectionInterval(dest.getModel().getRowCount() - num,
                                     dest.getModel().getRowCount() - 1);
        dest.scrollToSelection();
    }

    /**
     * Returns the list shown on the available side when a filtered copy exists, and the master
     * list otherwise. Both are null until the background load assigns them.
     */
    public EditModelTableModel getModel() {
        if (_filteredAvailModelsTableModel != null) {
            return _filteredAvailModelsTableModel;
        } else {
            return _availModelsTableModel;
        }
    }

    /**
     * Enables or disables the shuttle buttons and the schema check box together. The combo follows
     * only while the function field is empty, so once a model has fixed the function, enabling the
     * controls does not unlock it.
     */
    private void enableControls(boolean val) {
        jRemoveAllBtn.setEnabled(val);
        jRemoveBtn.setEnabled(val);
        jSelectAllBtn.setEnabled(val);
        jSelectBtn.setEnabled(val);
        _jChkIncludeAllSchemas.setEnabled(val);
        if (_jMiningFunctionValue.getText().length() == 0) {
            _jComboModelFunctions.setEnabled(val);
        }
    }

    /**
     * Reads the models stored in the node and turns each one into a table row carrying the
     * node-level function, target name and data type. It also sets _currentFunctionOption from the
     * node, loads any stored target values and sets the values button, which is why
     * LoadUI.construct calls it before building the first filtered copy.
     */
    public Vector<EditModelTableModel.TableRow> loadSelectedModelsFromNode() {

        // getData returns the node, and the node's own getData returns the XML node type that
        // holds the stored models, function and target.
        ModelNodeType obj = (ModelNodeType)((AbstractModelNode) getData()).getData();
        List mylist = obj.getModels().getModel();
        if (mylist != null) {
            // An empty model list returns before _currentFunctionOption changes, so the filter
            // starts with the default option.
            if (mylist.size() == 0) {
                return new Vector<EditModelTableModel.TableRow>();
            }
            Vector<EditModelTableModel.TableRow> list =
                new Vector<EditModelTableModel.TableRow>();
            // The function is stored once on the node rather than per model, so every row gets the
            // same function string.
            String function = MetaDataHelper.getFunctionName(obj.getMiningFunction());
            _currentFunctionOption = MiningFunctionOptions.fromString(function);
            String target_name = null;
            String data_type = null;

            if (obj.getTargetAttribute() != null) {
                target_name = obj.getTargetAttribute().getName();
                data_type = obj.getTargetAttribute().getDataType();
            }
            String miningFunction = "";
            for (ModelNodeType.Models.Model m : (List<ModelNodeType.Models.Model>)mylist) {
                // Translates the server algorithm code into the name the table rows use;
                // createModelsCollection performs the reverse translation when saving.
                String algorithm =
                    MiningAlgorithms.translateFromODMServerAlgorithm(m.getMiningAlgorithm().value());
                // Each row gets the stored status, model id and use-for-output flag, plus a fresh
                // empty settings object; doWork fetches the settings again from the database when
                // saving.
                EditModelTableModel.TableRow r =
                    new EditModelTableModel.TableRow(m.getSchema(), m.getName(), function,
                                                     algorithm, target_name, data_type, null,
                                                     null, m.getStatus(), m.getModelId(),
                                                     new ModelSettingsODM(),
                                                     m.isUseForOutput());
                list.add(r);
            }
            try {
                // set the target values
                if (_currentFunctionOption == MiningFunctionOptions.CLASSIFICATION &&
                    data_type != null) {
                    // Stored values are appended to the lists. They stay there until a first
                    // classification model moved into an empty list replaces them through
                    // loadTargetValues, or until emptying the selected list clears them.
                    if (DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(_context,
                                                                                   data_type)) {
                        _targetValuesStrings.addAll(obj.getTargetValues().getTargetValueString());
                    } else if (DatabaseMetadataUtils.isTargetNumericalDataTypeSupported(_context,
                                                                                        data_type)) {
                        _targetValuesNumbers.addAll(obj.getTargetValues().getTargetValueNumber());
                    }
                    // The button is enabled for any classification node with a target data type,
                    // even when the type matched neither helper and no values were added.
                    _jTargetValuesButton.setEnabled(true);
                } else {
                    _jTargetValuesButton.setEnabled(false);
                }
                return list;
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    "Unexpected Exception");
                // On failure the error is shown and null is returned in place of the row list,
                // discarding the rows already built.
                return null;
            }
        }
        // A node without a model list yields an empty list and leaves the target value lists and
        // the button as they were.
        return new Vector<EditModelTableModel.TableRow>();
    }
    // Renderer that shows a built or invalid icon according to the
    // model status.
    private class CustomCellRenderer extends DefaultTableCellRenderer {

        /**
         * Shows the row's status icon beside the text in the first column of both tables. The view
         * row is converted to a model row because the available table is sorted, so the icon
         * matches the row whose text is shown.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                  boolean isSelected, boolean hasFocus, int row,
                                                  int column) {
            Component c =
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                    row, column);
            GenericTable gp = (GenericTable)table;
            int actualRow = gp.convertRowIndexToModel(row);
            EditModelTableModel model = (EditModelTableModel)(gp).getModel();
            // Any failure while reading the row is ignored, so the cell still renders its text.
            try {
                EditModelTableModel.TableRow r =
                    (EditModelTableModel.TableRow)model.getDataVector().get(actualRow);
                // A VALID status shows the built icon, and any other non-null status shows the
                // invalid icon.
                if (r.getStatus() != null) {
                    if (r.getStatus() == RefModelStatusType.VALID) {
                        this.setIcon(_built_icon);

                    } else {
                        this.setIcon(_invalid_icon);

                    }
                }
            } catch (Exception e) {
            }
            return c;
        }


    }

    /**
     * Loads the six shared icons once per class, keyed on _select still being null, then gives
     * this panel's shuttle buttons their icons. The image resource names come from the two
     * resource bundles.
     */
    private void initIcons() {
        if (_select == null) {
            Class classType = WorkflowEditor.class;
            _select =
                    UIResourceHelper.getImageIcon(classType, WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
            _selectAll =
                    UIResourceHelper.getImageIcon(classType, WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
            _remove =
                    UIResourceHelper.getImageIcon(classType, WorkflowEditorLrb.get("SHUTTLE_LEFT"));
            _removeAll =
                    UIResourceHelper.getImageIcon(classType, WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
            Class pClassType = PropertyLrb.class;
            _built_icon =
                    UIResourceHelper.getImageIcon(pClassType, PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
            _invalid_icon =
                    UIResourceHelper.getImageIcon(pClassType, PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));
        }
        jSelectBtn.setIcon(_select);
        jSelectAllBtn.setIcon(_selectAll);
        jRemoveBtn.setIcon(_remove);
        jRemoveAllBtn.setIcon(_removeAll);

    }

    /**
     * Installs the two table models and configures their columns. When the selected list is
     * non-empty, its first row fills the function, target and data type fields and the combo is
     * locked, so reopening a node that has models restores the locked state. The column setup
     * assumes the available model has at least seven columns and the selected model at least two.
     */
    private void setupTables(EditModelTableModel availTableModel,
                             EditModelTableModel selectedTableModel) {
        // By JTable's default, installing a model rebuilds the columns, so the sizes, hidden
        // columns and renderers below are reapplied on every call.
        jAvailModels.setModel(availTableModel);
        jSelectedModels.setModel(selectedTableModel);
        // Set up UI for selected models.
        if (selectedTableModel.getRowCount() > 0) {
            EditModelTableModel.TableRow row =
                (EditModelTableModel.TableRow)selectedTableModel.getDataVector().elementAt(0);
            _jMiningFunctionValue.setText(row.getFunction());
            _jTargetAttributeValue.setText(row.getTarget_name());
            _jTargetDataTypeValue.setText(row.getTarget_data_type());
            _jComboModelFunctions.setSelectedItem(MiningFunctionOptions.fromString(row.getFunction()));

            // Do not allow them to change the function for the workflow
            _jComboModelFunctions.setEnabled(false);
            // This call also arrives from processFilter, where the option already matches and
            // nothing happens. On the first load the option was set from the node, so when it
            // matches the row's function this does nothing either.
            processComboAction(false);
        }

        jSelectedModels.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jAvailModels.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jSelectedModels.getTableHeader().setReorderingAllowed(true);
        jAvailModels.getTableHeader().setReorderingAllowed(true);
        // Model column indices to hide in the selected table, which leaves columns 0 and 2 visible
        // there. They are applied only when that table has more than two columns.
        int hiddenCols[] = { 1, 3, 4, 5, 6 };

        jSelectedModels.setColumnSelectorAvailable(false);
        jAvailModels.setColumnSelectorAvailable(false);
        // Only the available table is sorted, on its first column. The selected table keeps
        // insertion order, which setSelectionOnInsertedRows depends on.
        jAvailModels.setSorted(true);
        jAvailModels.setSortColumn(0, true);
        jSelectedModels.setSorted(false);
        if (jSelectedModels.getColumnModel().getColumnCount() > 2) {
            jSelectedModels.setHiddenColumns(hiddenCols);
        }

        jSelectedModels.setColumnSelectorAvailable(false);
        // Preferred widths for the seven available columns; the last column gets the most room at
        // 400 pixels.
        TableColumnModel columnModel = jAvailModels.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(200);
        columnModel.getColumn(1).setPreferredWidth(100);
        columnModel.getColumn(2).setPreferredWidth(100);
        columnModel.getColumn(3).setPreferredWidth(120);
        columnModel.getColumn(4).setPreferredWidth(90);
        columnModel.getColumn(5).setPreferredWidth(90);
        columnModel.getColumn(6).setPreferredWidth(400);

        TableColumnModel selectedModelColumnModel = jSelectedModels.getColumnModel();
        selectedModelColumnModel.getColumn(0).setPreferredWidth(200);
        selectedModelColumnModel.getColumn(1).setPreferredWidth(100);
        // need to customize the cellrenderer
        TableColumnModel selectedColumnModel = jSelectedModels.getColumnModel();
        // A new renderer instance is created per table on each call, since setupTables runs on
        // every re-filter along with the new models.
        selectedColumnModel.getColumn(0).setCellRenderer(new CustomCellRenderer());
        TableColumnModel availColumnModel = jAvailModels.getColumnModel();
        availColumnModel.getColumn(0).setCellRenderer(new CustomCellRenderer());

    }

    /**
     * Builds the four values to save from the panel state, then writes them into the node as one
     * command. With an empty selected list it saves a null function, a null target attribute and
     * empty models and target values, which clears the node.
     */
    public boolean doWork() {
        // saves the selection into the node; returns false when the
        // model settings could not be loaded
        boolean isOK = true;
        MiningFunctionType function;
        AttributeType targetAttribute;
        ModelNodeType.Models models;
        TargetValues values;
        if (_selectedModelsTableModel.getRowCount() == 0) {
            function = null;
            targetAttribute = null;
            models = new ModelNodeType.Models();
            values = new TargetValues();
        } else {
            // The function comes from _currentFunctionOption, which by now matches the first
            // selected row because filterAvailableBasedOnSelected or setupTables set the combo
            // from that row.
            function =
                    MiningFunctionOptions.translateToODMServerMiningFunction(_currentFunctionOption);
            targetAttribute =
                    createAttributeType(_jTargetAttributeValue.getText(), _jTargetDataTypeValue.getText());
            models = createModelsCollection(function);
            values = createTargetValues(targetAttribute);
            try {
                // Fills each model's settings from the database before anything is written. A
                // failure here aborts without starting a transaction.
                this.loadModelSettings(models);
            } catch (Exception ex) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                    DialogsLrb.get("MODEL_NODE_EDIT_ERROR_TITLE"),
                                                    DialogsLrb.get("MODEL_NODE_EDIT_ERROR_MESG"),
                                                    null);
                return false;
            }
        }
        
        // Every update below runs between beginTrans and the endTrans in the finally clause, so
        // together they form one command even when an exception interrupts them.
        CommandProcessor.getInstance().beginTrans(DialogsLrb.get("MODEL_NODE_EDIT_TRANSACTION_NAME"));
        try {
            OdmrSDMUndoFilter uf = ((OdmrSDMUndoFilter)getData().getUndoFilter());
            // Without a property model, the values are written through the undo filter under the
            // property names shown. With one, they go through the inspector rows, and the selected
            // inspector element is validated afterwards.
            if(_model == null){                
                uf.prepareUndo(_node, this.getContext(), "miningFunctionType", function);
                uf.prepareUndo(_node, this.getContext(), "targetAttribute", targetAttribute);
                uf.prepareUndo(_node, this.getContext(), "modelsGroup", models);
                uf.prepareUndo(_node, this.getContext(), "targetValues", values);
                // Validation runs only after all four properties are set, so it sees a consistent
                // function, target and model list.
                _node.validate(true);
            }
            else{
                _model.setValueAt(function, ModelNodePropertyModel.RowIndex.MINING_FUNCTION, 0);            
                _model.setValueAt(targetAttribute, ModelNodePropertyModel.RowIndex.TARGET_ATTRIBUTE, 0);            
                _model.setValueAt(models, ModelNodePropertyModel.RowIndex.MODELS, 0);
                _model.setValueAt(values, ModelNodePropertyModel.RowIndex.TARGET_VALUES, 0);
                ((WorkflowNodeInspectorElement)_context.getSelection()[0].getData()).validate(true);          
            }
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                DialogsLrb.get("MODEL_NODE_EDIT_ERROR_TITLE"),
                                                DialogsLrb.get("MODEL_NODE_EDIT_ERROR_MESG"),
                                                null);
            return isOK;
        } finally {
            //commit operation
            CommandProcessor.getInstance().endTrans();   
        }
        return isOK;
    }

    /**
     * Packs the loaded target values into a new TargetValues, taking the data type from the
     * displayed target fields. A numeric type gets the number list and a categorical type the
     * string list, tested in that order. An empty target name or an unsupported type gives an
     * empty object, and a failure in the type checks shows an error and returns null.
     */
    private TargetValues createTargetValues(AttributeType targetAttribute) {
        AttributeType targetAttributeType =
            createAttributeType(_jTargetAttributeValue.getText(),
                                _jTargetDataTypeValue.getText());
        TargetValues newItem = new TargetValues();
        try {
            if (targetAttributeType != null) {
                if (DatabaseMetadataUtils.isTargetNumericalDataTypeSupported(_context,
                                                                             targetAttributeType.getDataType())) {
                    newItem.getTargetValueNumber().addAll(_targetValuesNumbers);
                } else if (DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(_context,
                                                                                      targetAttributeType.getDataType())) {
                    newItem.getTargetValueString().addAll(_targetValuesStrings);
                }
            }

        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                "Unexpected Exception");
            return null;
        }
        return newItem;
    }

    /**
     * Fetches the target values of the named model under a progress dialog, replaces the matching
     * list and then enables the values button. Errors recorded by the runnable are rethrown, and a
     * cancel becomes CanceledTargetValues.
     */
    private void loadTargetValues(String modelName,
                                  boolean categorical) throws EditModelNodePanel.CanceledTargetValues,
                                                              Exception {
        GetTargetValues monitor = new GetTargetValues(modelName, categorical);
        monitor.setTitle(DialogsLrb.get("MODEL_NODE_CHOOSER_LOADING_TARGET_VALUES_TITLE"));
        monitor.setMessage(DialogsLrb.get("MODEL_NODE_CHOOSER_LOADING_TARGET_VALUES_DESC"));

        // The dialog offers no cancel, so the move waits until the values arrive or loading fails.
        monitor.setCancelable(false);
        monitor.start(true);
        if (monitor.getException() != null) {
            throw monitor.getException();
        }
        if (monitor.isCanceled()) {
            throw new CanceledTargetValues();
        }
        // Only the list for the loaded kind is replaced. The other list may still hold earlier
        // values, but createTargetValues reads only the one that matches the data type.
        if (categorical) {
            _targetValuesStrings = monitor.getTargetValuesStrings();
        } else {
            _targetValuesNumbers = monitor.getTargetValuesNumbers();
        }
        _jTargetValuesButton.setEnabled(true);
    }

    /**
     * Fills the settings of every model in the collection from the database under a progress
     * dialog that cannot be cancelled. Any error the runnable recorded is rethrown so doWork can
     * abort.
     */
    private void loadModelSettings(ModelNodeType.Models models) throws Exception {
        GetModelSettings monitor = new GetModelSettings(models);
        monitor.setTitle(DialogsLrb.get("MODEL_NODE_UPDATING_TITLE"));
        monitor.setMessage(DialogsLrb.get("MODEL_NODE_UPDATING_DESC"));
        monitor.setCancelable(false);
        monitor.start(true);
        if (monitor.getException() != null) {
            throw monitor.getException();
        }
    }

    /**
     * Converts each selected row, in table order, into a stored model entry: the algorithm is
     * translated back to its server code, and the entry gets the given function, the row's status
     * and output flag, and an empty settings object that loadModelSettings fills afterwards.
     */
    private ModelNodeType.Models createModelsCollection(MiningFunctionType function) {
        ModelNodeType.Models models = new ModelNodeType.Models();
        List myList = models.getModel();
        ModelSettingsODM odmatts = null;
        for (EditModelTableModel.TableRow r : _selectedModelsTableModel.getDataVector()) {
            ModelNodeType.Models.Model model = new ModelNodeType.Models.Model();
            model.setName(r.getModelName());
            model.setSchema(r.getSchema());
            model.setMiningAlgorithm(MiningAlgorithms.translateToODMServerMiningAlgorithm(MiningAlgorithms.fromString(r.getAlgorithm())));
            model.setMiningFunction(function);
            model.setStatus(r.getStatus());
            model.setUseForOutput(r.isUseForOutput());
            ModelSettingsODM s = new ModelSettingsODM();
            model.setModelSettingsODM(s);
            // use the same id if the model existed or assign a new one
            // otherwise
            if (r.getModelId().length() == 0) {
                // A row with an empty id is new to this node and gets the node's next id; for
                // example, a model added in this session receives a fresh id, while a model
                // reopened from the node keeps its saved one. If that lookup fails, the stack
                // trace is printed and the entry is saved without an id.
                try {
                    model.setModelId(_node.getModel().getNextNewIdString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                model.setModelId(r.getModelId());
            }
            myList.add(model);
        }
        return models;
    }

    /**
     * Returns null when the target name is empty, which doWork saves as no target attribute.
     * Otherwise the attribute carries the name, the data type as shown and a VALID status.
     */
    private AttributeType createAttributeType(String targetName,
                                              String dataType) {
        AttributeType targetAttribute = null;
        if (targetName.length() > 0) {
            targetAttribute = new AttributeType();
            targetAttribute.setDataType(dataType);

            targetAttribute.setName(targetName);
            targetAttribute.setStatus(AttributeStatus.VALID);
        }
        return targetAttribute;

    }

    /**
     * Background load of both table models. construct gathers the node's models, loads the master
     * list over the shared connection, reconciles the two and builds the first filtered copy;
     * finished then installs either that result or a failed placeholder and enables the controls.
     */
    private class LoadUI extends SwingWorker {
        Exception _ex = null;
        boolean _success = false;
        /**
         * Set only by the one-argument constructor; initUI uses the no-argument form.
         */
        boolean _reload = false;

        public LoadUI(boolean reload) {
            _reload = reload;
        }

        public LoadUI() {
        }

        public Object construct() {
            try {
                _availModelsTableModel = new EditModelTableModel();
                // The node's models are read first because this call also sets
                // _currentFunctionOption, which the filtered copy below depends on.
                Vector<EditModelTableModel.TableRow> rows = loadSelectedModelsFromNode();
                _selectedModelsTableModel =
                        new EditModelTableModel(_ownerName, rows, _context);
                _availModelsTableModel.load(_dbConn);
                // The master list is matched against the node's models, and the resulting rows are
                // passed to the selected model to refresh the status of each stored model.
                Vector<EditModelTableModel.TableRow> missingRows =
                    _availModelsTableModel.createMissingRowsBasedOnMatch(_selectedModelsTableModel.getDataVector());
                // refresh status
                _selectedModelsTableModel.refreshModelStatus(missingRows);
                // Models already selected are removed from the master list, so a stored model does
                // not appear on both sides when the dialog opens.
                _availModelsTableModel.removeDuplicateRowsBasedOnMatch(_selectedModelsTableModel.getDataVector());

                String target_name = null;
                String target_data_type = null;
                // The first stored model's target restricts the first filtered copy. Unlike in
                // processFilter, the target is passed whatever the function is.
                if (_selectedModelsTableModel.getRowCount() > 0) {
                    EditModelTableModel.TableRow firstRow =
                        (EditModelTableModel.TableRow)_selectedModelsTableModel.getDataVector().elementAt(0);
                    target_name = firstRow.getTarget_name();
                    target_data_type = firstRow.getTarget_data_type();
                }
                _filteredAvailModelsTableModel =
                        _availModelsTableModel.getfilteredCopy("", _currentSearchCategory,
                                                               _jChkIncludeAllSchemas.isSelected(),
                                                               _currentFunctionOption, target_name,
                                                               target_data_type);
            } catch (Exception e) {
                _ex = e;
            }
            // _success is set even after an exception, so finished detects failure through _ex.
            _success = true;
            return _success;
        }

        public void finished() {
            try {

                // On failure the available table gets an empty model marked as failed, while the
                // selected table gets whatever was built before the error.
                if (!_success || _ex != null) {
                    EditModelTableModel tmStub = new EditModelTableModel();
                    tmStub.setFailedStatus();
                    setupTables(tmStub, _selectedModelsTableModel);
                    if (_ex != null) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                            _ex,
                                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                            null);
                    } else {
                        MessageDialog.error(Ide.getMainWindow(),
                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                            DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                            null);
                    }

                } else {
                    setupTables(_filteredAvailModelsTableModel, _selectedModelsTableModel);
                }

            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_TITLE"),
                                                    DialogsLrb.get("MODEL_NODE_CHOOSER_ERROR_MESG"),
                                                    null);
                return;
            } finally {
                // The finally clause enables the controls even after a failure.
                enableControls(true);
            }

        }
    }

    /**
     * Checks that a set of available rows can go together, running as the progress dialog's work.
     * Exceptions are stored instead of thrown and read back through getException; a cancel sets a
     * flag through doCancel.
     */
    class ValidateSelectionIsCompatible extends ProgressRunnable {
        private Exception _exception;
        private boolean _canceled = false;
        private int[] _selected;
        private boolean _compatible = false;

        public ValidateSelectionIsCompatible(int[] selected) {
            _selected = selected;
        }

        public Exception getException() {
            return _exception;
        }

        public boolean isCompatible() {
            return _compatible;
        }

        @Override
        protected Object doWork() throws Exception {
            try {
                // True while no function has been fixed yet. It is passed to the table model's
                // check, unlike the selection listener, which always passes false.
                boolean jFunction =
                    _jMiningFunctionValue.getText().length() == 0;
                _compatible =
                        ((EditModelTableModel)jAvailModels.getModel()).validateSelectionIsCompatible(_selected,
                                                                                                     _context,
                                                                                                     jFunction);
            } catch (Exception ex) {
                _exception = ex;
            } finally {
            }
            return _compatible;
        }

        protected void finish(Object value) {
        }

        protected void doCancel() {
            super.doCancel();
            _canceled = true;
        }

        public boolean isCanceled() {
            return _canceled;
        }
    }

    /**
     * Asks the available model whether the given rows have the same target values as the named
     * model. The result, any stored exception and the cancel flag are read back after start
     * returns.
     */
    class ValidateSelectionHasSameTargetValues extends ProgressRunnable {
        private Exception _exception;
        private boolean _canceled = false;
        private int[] _selected;
        private boolean _compatible = false;
        private String _currentModelName;

        public ValidateSelectionHasSameTargetValues(int[] selected,
                                                    String currentModelName) {
            _selected = selected;
            _currentModelName = currentModelName;
        }

        public Exception getException() {
            return _exception;
        }

        public boolean isCompatible() {
            return _compatible;
        }

        @Override
        protected Object doWork() throws Exception {
            try {
                _compatible =
                        ((EditModelTableModel)jAvailModels.getModel()).areTargetValuesTheSame(_selected,
                                                                                               _context,
                                                                                               _currentModelName);
            } catch (Exception ex) {
                _exception = ex;
            } finally {
            }
            return _compatible;
        }

        protected void finish(Object value) {
        }

        protected void doCancel() {
            super.doCancel();
            _canceled = true;
        }

        public boolean isCanceled() {
            return _canceled;
        }
    }

    /**
     * Fetches a model's target values as strings or as numbers, chosen by the constructor flag,
     * over the shared connection. Its fields shadow the panel's lists of the same names, so the
     * caller copies the result across through the getters.
     */
    class GetTargetValues extends ProgressRunnable {
        private Exception _exception;
        private boolean _canceled = false;
        private String _currentModelName;
        private ArrayList<String> _targetValuesStrings;
        private ArrayList<Double> _targetValuesNumbers;
        private boolean _dataTypeIsString;

        public GetTargetValues(String currentModelName,
                               boolean dataTypeIsString) {
            _currentModelName = currentModelName;
            _dataTypeIsString = dataTypeIsString;
        }

        public Exception getException() {
            return _exception;
        }

        public ArrayList<String> getTargetValuesStrings() {
            return _targetValuesStrings;
        }

        public ArrayList<Double> getTargetValuesNumbers() {
            return _targetValuesNumbers;
        }

        @Override
        protected Object doWork() throws Exception {
            ArrayList<?> vec = null;
            try {
                Connection conn =
                    Connections.getSharedConnection(_context);
                if (_dataTypeIsString) {
                    _targetValuesStrings =
                            Classification.getTargetValueStrings(conn, _currentModelName);
                    vec = _targetValuesStrings;
                } else {
                    _targetValuesNumbers =
                            Classification.getTargetValueNumbers(conn, _currentModelName);
                    vec = _targetValuesNumbers;
                }
            } catch (Exception ex) {
                _exception = ex;
            } finally {
            }
            // Returns the list fetched, or null when an exception was recorded.
            return vec;
        }

        protected void finish(Object value) {
        }

        protected void doCancel() {
            super.doCancel();
            _canceled = true;
        }

        public boolean isCanceled() {
            return _canceled;
        }
    }

    /**
     * Looks up the settings of every model in the collection with one query on the combined owner
     * and model names, then attaches to each model the settings whose model name and owner match
     * its name and schema. It changes the given collection in place and always returns null.
     */
    class GetModelSettings extends ProgressRunnable {
        private Exception _exception;
        private boolean _canceled = false;
        private ModelNodeType.Models _models;

        public GetModelSettings(ModelNodeType.Models models) {
            _models = models;
        }

        public Exception getException() {
            return _exception;
        }

        @Override
        protected Object doWork() throws Exception {
            Vector ret = null;
            try {
                Connection conn =
                    Connections.getSharedConnection(_context);
                Vector<String> models = new Vector<String>();
                // The combined names here are built with the flag set to true, whereas the target
                // value paths pass false.
                for (ModelNodeType.Models.Model m :
                     (List<ModelNodeType.Models.Model>)_models.getModel()) {
                    models.add(Model.getCombinedUserNameModelName(m.getSchema(),
                                                                  m.getName(), true));
                }
                Vector<MiningModelSettings> list =
                    Model.getModelSettings(conn, models);
                for (ModelNodeType.Models.Model m :
                     (List<ModelNodeType.Models.Model>)_models.getModel()) {
                    for (MiningModelSettings r :
                         (Vector<MiningModelSettings>)list) {
                        // Each model scans the whole result, so the cost grows with the number of
                        // models times the number of settings rows. For two models with five
                        // settings each, all ten rows are scanned twice and each model keeps its
                        // own five.
                        if (r.getModelName().compareTo(m.getName()) ==
                            0 &&
                            r.getOwner().compareTo(m.getSchema()) == 0) {
                            ModelSettingODMType settingODM =
                                new ModelSettingODMType();
                            settingODM.setName(r.getSettingName());
                            settingODM.setValue(r.getSettingValue());
                            settingODM.setType(r.getSettingType());
                            m.getModelSettingsODM().getModelSettingODM().add(settingODM);

                        }

                    }
                }
            } catch (Exception ex) {
                _exception = ex;
            } finally {
            }
            return ret;
        }

        protected void finish(Object value) {
        }

        protected void doCancel() {
            super.doCancel();
            _canceled = true;
        }

        public boolean isCanceled() {
            return _canceled;
        }
    }

    /**
     * The canceled target values exception.
     */
    public class CanceledTargetValues extends Exception {
        /**
         * Thrown by loadTargetValues when its progress runnable reports a cancel.
         */
        public CanceledTargetValues() {
        }
    }

}
