/*
 * Backs a dialog panel where the user chooses which mining models a model-details workflow node
 * reads, and with which algorithm, output type and output columns. The constructor builds the
 * layout and applies localized text and icons. initUI then reads the saved ModelDetailsOutputType
 * in loadData, fills a selected-models table and an available-models table in loadTables, and
 * wires the combos, the search field and four shuttle buttons. The available table shows a
 * filtered copy of _availableModelsTableModel, produced by processFilter from the search text, the
 * search category and the current function, algorithm and output type, so every move also keeps
 * that full model in step. Shuttle moves set _dirty, and doWork then turns the selected rows and
 * current choices into a new ModelDetailsOutputType that callers read through
 * getUpdatedModelOutputType.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.MiningAlgorithmOptions;
import oracle.dmt.dataminer.server.model.MiningDetailsOutputType;
import oracle.dmt.dataminer.server.model.MiningFunctions;
import oracle.dmt.dataminer.server.model.ModelDetailsExtract;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowModelDetailsNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.nulls.NullIcon;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/*
 *   Dialog that is used to add/edit model nodes nodes
 */
public class EditModelDetailsPanel extends AbstractDialogPanel {

    /**
     * Shared connection for the context, read only in initUI to get the current database user
     * name.
     */
    private Connection _dbConn; // Database Connection
    /**
     * Database user name from the connection metadata, normalized in initUI; loadTables passes it
     * to both ModelsTableModel constructors.
     */
    private String _ownerName; // Owner Name
    /**
     * Set true only by the four shuttle button listeners; while it is false, doWork returns
     * without building an output, so changing only the combos or columns produces no update.
     */
    private boolean _dirty = false;
    /**
     * Localized text shown in the selection summary labels while the selected table has no rows.
     */
    private final String UNDEFINED = ModelDetailsLrb.get("UNDEFINED_SELECTION");
    /**
     * Saved output passed in by the caller and only read here; when it is null, loadData falls
     * back to classification defaults with no models selected.
     */
    private ModelDetailsOutputType _modelOutputType; // Schema
    /**
     * Result of doWork, read by the owner through getUpdatedModelOutputType; it stays null until
     * doWork runs with _dirty set or setUpdatedModelOutputType is called.
     */
    private ModelDetailsOutputType _updatedModelOutputType = null; // Updated
    // Model
    // output
    // type
    private List<RefModelType> _models; // Models in the Refresh Model List
    private ModelDetailsDataNode _node; // ModelDetailNode Data
    /**
     * Model behind the selected table, built from _models; generateModelOutputType turns its rows
     * into the output's model collection.
     */
    private ModelsTableModel _selectedModelsTableModel; // Model that
    // includes all the
    // Rows in the
    // Tables
    private ModelsTableModel _availableModelsTableModel; // Model that
    // includes all the
    // Rows in the
    // Tables
    private GenericTable _selectedModelsGenericTable = new GenericTable();
    private GenericTable _availableModelsGenericTable = new GenericTable();

    // Search Filter components
    private Component _findPane;
    /**
     * Created by createFindPane; both combo handlers re-read its text so that a combo change
     * re-applies the filter the user typed.
     */
    private SearchField _searchField;
    /**
     * Search column code passed to getfilteredCopy: 1 for model name, 2 for node, 3 for algorithm,
     * as set by translateSearchCategoryToConstant.
     */
    private int _currentSearchCategory = 1; //current
    // selected
    // search
    // category

    private SearchCategory _defaultSearchCategory = new SearchCategory(
            PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_MODEL"));

    /**
     * Assigned only in loadData, from the saved output or as CLASSIFICATION, so the function stays
     * fixed for the life of the panel.
     */
    private MiningFunctions _currentMiningFunction; // Current Function in
    // the combo box
    private MiningAlgorithmOptions _currentAlgorithmOption; // Current
    // Algorithm in the
    // combo box
    private MiningDetailsOutputType _currentMiningDetailOutputType; // Current
    // Mining
    // OutputType
    // in
    // the
    // combo
    // box
    private List<OutputAttributeType> _currentOutputColumns; // current outpur
    // columns
    private ModelDetailType _modelDetailType;

    /**
     * The shuttle and status icons are static; the first initIcons call loads them and every later
     * panel reuses them.
     */
    private static Icon _select;
    private static Icon _selectAll;
    private static Icon _remove;
    private static Icon _removeAll;
    // Model status icons
    private static Icon _invalid_icon;
    private static Icon _built_icon;
    /**
     * Blank icon the size of _built_icon, so valid but unbuilt rows keep their text aligned with
     * rows that show an icon.
     */
    private static NullIcon _nullIcon;

    private JButton _jDisplayColumnsButton;
    private JLabel _jMiningAlgorithmSelectedLabel;
    private JLabel _jMiningAlgorithmValue;
    private JLabel _jMiningFunctionLabel;
    private JLabel _jMiningFunctionSelectedLabel;
    private JLabel _jMiningFunctionSelectedValue;
    private JLabel _jMiningFunctionValue;
    private JComboBox _jModelAlgorithmCombo;
    private JLabel _jModelAlgorithmLabel;
    private JComboBox _jOutputTypeCombo;
    private JLabel _jOutputTypeLabel;
    private JLabel _jOutputTypeSelectedLabel;
    private JLabel _jOutputTypeSelectedValue;
    /**
     * The first title-bar wrapper holds the available table and the search bar, the second holds
     * the selected table.
     */
    private ComponentWithTitlebar<JComponent> componentWithTitlebar1;
    private ComponentWithTitlebar<JComponent> componentWithTitlebar2;
    private JButton jRemoveAllBtn;
    private JButton jRemoveBtn;
    private JButton jSelectAllBtn;
    private JButton jSelectBtn;


    /**
     * Builds the whole panel at construction, including database access in initUI; modelOutputType
     * may be null for a node with no saved selection. The three init calls depend on this order:
     * initComponents creates the widgets that initRes and initUI configure.
     */
    public EditModelDetailsPanel(final JEWTDialog dialog, final Context context,
                                 final ModelDetailsDataNode node, final ModelDetailsOutputType modelOutputType) {

        super(context, node);
        assert context != null : "Context must not be null.";
        assert node != null : "Model details data node must not be null.";
        assert node instanceof ModelDetailsDataNode :
                "Must be an instance of model details data node.";

        this._context = context;
        this._node = node;
        this._modelOutputType = modelOutputType;

        // Initialize all the body components

        initComponents();

        // Initialize all the resources
        initRes();
        // Initialize all the UI components
        initUI();

    }

    /**
     * Creates every widget and lays them out with GroupLayout; the texts and combo items set here
     * are placeholders that initRes, initIcons and initComboBoxes later replace.
     */
    private void initComponents() {
        _jModelAlgorithmLabel = new JLabel();
        _jModelAlgorithmCombo = new JComboBox<>();
        _jOutputTypeLabel = new JLabel();
        _jOutputTypeCombo = new JComboBox<>();
        componentWithTitlebar1 = new ComponentWithTitlebar();
        _jMiningFunctionLabel = new JLabel();
        jSelectBtn = new JButton();
        jSelectAllBtn = new JButton();
        jRemoveBtn = new JButton();
        jRemoveAllBtn = new JButton();
        componentWithTitlebar2 = new ComponentWithTitlebar();
        _jMiningFunctionSelectedLabel = new JLabel();
        _jMiningFunctionSelectedValue = new JLabel();
        _jMiningAlgorithmSelectedLabel = new JLabel();
        _jMiningAlgorithmValue = new JLabel();
        _jOutputTypeSelectedLabel = new JLabel();
        _jOutputTypeSelectedValue = new JLabel();
        _jMiningFunctionValue = new JLabel();
        _jDisplayColumnsButton = new JButton();

        _jModelAlgorithmLabel.setText("Model Type:");

        // Placeholder items; initComboBoxes installs a model of MiningAlgorithmOptions for the
        // current function.
        _jModelAlgorithmCombo.setModel(new DefaultComboBoxModel<>(new String[]
                {"Decision Tree", "Clustering", "Scoring Model", "Associatin Rules"
                }));

        _jOutputTypeLabel.setText("Output Type:");

        // Placeholder items; initComboBoxes and setupOutputTypeCombo replace this model with
        // MiningDetailsOutputType values.
        _jOutputTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]
                {"Full Tree", "Item 2", "Item 3", "Item 4"
                }));

        _jMiningFunctionLabel.setText("Model Function:");

        jSelectBtn.setText(">");

        jSelectAllBtn.setText(">>");

        jRemoveBtn.setText("<");

        jRemoveAllBtn.setText("<<");

        _jMiningFunctionSelectedLabel.setText("Function:");

        _jMiningFunctionSelectedValue.setText("Classification");

        _jMiningAlgorithmSelectedLabel.setText("Algorithm:");

        _jMiningAlgorithmValue.setText("Decision Tree");

        _jOutputTypeSelectedLabel.setText("Output:");

        _jOutputTypeSelectedValue.setText("Full Tree");

        _jMiningFunctionValue.setText("Classification");

        _jDisplayColumnsButton.setText("Columns...");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, a header row holds the captions, the function value, both combos, the
        // Columns button and the right-hand summary labels. Below it, the available table, a
        // column of the four shuttle buttons and the selected table sit side by side, and both
        // tables grow from 352 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                        .addComponent(_jMiningFunctionLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(_jOutputTypeLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(_jModelAlgorithmLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(_jMiningFunctionValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(_jModelAlgorithmCombo, 0, 164, Short.MAX_VALUE)
                                                        .addComponent(_jOutputTypeCombo, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(_jDisplayColumnsButton, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE)
                                                .addGap(28, 28, 28)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(_jMiningFunctionSelectedLabel, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
                                                        .addComponent(_jMiningAlgorithmSelectedLabel, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
                                                        .addComponent(_jOutputTypeSelectedLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(_jMiningFunctionSelectedValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(_jMiningAlgorithmValue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(_jOutputTypeSelectedValue, GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(componentWithTitlebar1, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(jSelectBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                                        .addComponent(jSelectAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                                        .addComponent(jRemoveBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                                                        .addComponent(jRemoveAllBtn, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(componentWithTitlebar2, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // Gives the three summary captions one shared width so their values line up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{
                _jMiningAlgorithmSelectedLabel, _jMiningFunctionSelectedLabel, _jOutputTypeSelectedLabel
        });

        // Vertically, the shuttle buttons form their own column, 122 pixels below the top gap and
        // 99 above the bottom, beside the stacked header rows and the two tables.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(_jMiningFunctionLabel)
                                                                        .addComponent(_jMiningFunctionValue))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(_jModelAlgorithmLabel)
                                                                        .addComponent(_jModelAlgorithmCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(_jOutputTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(_jOutputTypeLabel)
                                                                        .addComponent(_jDisplayColumnsButton, GroupLayout.Alignment.TRAILING)))
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(_jMiningFunctionSelectedLabel)
                                                                        .addComponent(_jMiningFunctionSelectedValue))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(_jMiningAlgorithmSelectedLabel)
                                                                        .addComponent(_jMiningAlgorithmValue))
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(_jOutputTypeSelectedLabel)
                                                                        .addComponent(_jOutputTypeSelectedValue))))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(componentWithTitlebar2, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE)
                                                        .addComponent(componentWithTitlebar1, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE))
                                                .addContainerGap())
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(122, 122, 122)
                                                .addComponent(jSelectBtn)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jSelectAllBtn)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jRemoveBtn)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jRemoveAllBtn)
                                                .addGap(99, 99, 99)))
                        )
        );
        // Each linkSize call makes one header row's caption, control and summary labels the same
        // height, so the left and right rows stay level.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{
                _jMiningFunctionLabel, _jMiningFunctionSelectedLabel, _jMiningFunctionSelectedValue, _jMiningFunctionValue
        });

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{
                _jMiningAlgorithmSelectedLabel, _jMiningAlgorithmValue, _jModelAlgorithmCombo, _jModelAlgorithmLabel
        });

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{
                _jOutputTypeCombo, _jOutputTypeLabel, _jOutputTypeSelectedLabel, _jOutputTypeSelectedValue
        });
    }


    /**
     * Replaces placeholder texts with localized resources and hides the right-hand summary labels.
     * initIcons runs first and also clears the shuttle button texts. The summary values start as
     * UNDEFINED until initComboBoxes and filterAvailableBasedOnSelected fill them.
     */
    public void initRes() {
        this.initIcons();

        _jMiningFunctionLabel.setText(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_FUNCTION"));
        _jMiningFunctionLabel.setText(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_FUNCTION"));
        _jMiningFunctionLabel.setLabelFor(_jMiningFunctionValue);

        ResourceUtils.resLabel(_jModelAlgorithmLabel, _jModelAlgorithmCombo,
                PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODEL_TYPE"));
        _jModelAlgorithmCombo.getAccessibleContext().setAccessibleDescription(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODEL_TYPE_ADA"));
        _jModelAlgorithmCombo.setToolTipText(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODEL_TYPE_ADA"));

        ResourceUtils.resLabel(_jOutputTypeLabel, _jOutputTypeCombo,
                PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE"));
        _jOutputTypeCombo.getAccessibleContext().setAccessibleDescription(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE_ADA"));
        _jOutputTypeCombo.setToolTipText(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE_ADA"));

        _jMiningFunctionSelectedLabel.setText(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_FUNCTION"));
        _jMiningFunctionSelectedLabel.setLabelFor(_jMiningFunctionSelectedValue);
        _jMiningFunctionSelectedValue.setText(UNDEFINED);

        ResourceUtils.resLabel(_jMiningAlgorithmSelectedLabel, _jMiningAlgorithmValue,
                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_ALGORITHM"));
        _jMiningAlgorithmValue.setText(UNDEFINED);

        ResourceUtils.resLabel(_jOutputTypeSelectedLabel, _jOutputTypeSelectedValue,
                PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE"));
        _jOutputTypeSelectedValue.setText(UNDEFINED);

        // The summary labels stay hidden, although filterAvailableBasedOnSelected and the combo
        // handlers still keep their text current.
        _jMiningAlgorithmSelectedLabel.setVisible(false);
        _jMiningAlgorithmValue.setVisible(false);
        _jMiningFunctionSelectedLabel.setVisible(false);
        _jMiningFunctionSelectedValue.setVisible(false);
        _jOutputTypeSelectedLabel.setVisible(false);
        _jOutputTypeSelectedValue.setVisible(false);

        ResourceUtils.resButton(_jDisplayColumnsButton, ModelDetailsLrb.get("COLUMNS_DISPLAY_BUTTON"));
        _jDisplayColumnsButton.getAccessibleContext().setAccessibleDescription(ModelDetailsLrb.get("COLUMNS_DISPLAY_BUTTON_ADA"));
        _jDisplayColumnsButton.setToolTipText(ModelDetailsLrb.get("COLUMNS_DISPLAY_BUTTON_ADA"));

        HelpUtils.setHelpID(this, "edit_selection_details");
    }


    /**
     * Returns true. When no rows were moved it returns at once and leaves _updatedModelOutputType
     * as it was; otherwise it stores a freshly built output there.
     */
    public boolean doWork() {
        boolean isOK = true;

        if (!_dirty)
            return true;

        // generating Model output type proxy
        ModelDetailsOutputType newModelOutput = generateModelOutputType();

        try {
            if (isOK)
                _updatedModelOutputType = newModelOutput;
            else
                _updatedModelOutputType = null;

        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                    DialogsLrb.get("MODEL_NODE_EDIT_ERROR_TITLE"),
                    DialogsLrb.get("MODEL_NODE_EDIT_ERROR_MESG"), null);
        }

        return isOK;
    }

    // Generates a proxy model output to be sent back to the inspector.
    // Objects converted will be collections, mining function, algorithm, and
    // output type

    private ModelDetailsOutputType generateModelOutputType() {
        // Builds a new output from the selected table and the current combo state rather than
        // editing _modelOutputType. Each current value is round-tripped through toString and
        // fromString before it is converted to its schema type, so all three current values must
        // be non-null here.
        ModelDetailsOutputType modelOutput = new ModelDetailsOutputType();
        ModelDetailsOutputType.Models models;
        Attributes attributes = new Attributes();

        // An empty selection still yields an empty Models collection, so the output always gets a
        // models element.
        if (_selectedModelsTableModel.getRowCount() == 0) {
            models = new ModelDetailsOutputType.Models();
        } else {
            models = _selectedModelsTableModel.generateModelsCollection();
        }

        modelOutput.setModels(models);
        modelOutput.setAttributes(attributes);

        // Setting new values for the refresh model proxy
        MiningDetailsOutputType newOutputType =
                MiningDetailsOutputType.fromString(_currentMiningDetailOutputType.toString());
        MiningAlgorithmOptions newModelType =
                MiningAlgorithmOptions.fromString(_currentAlgorithmOption.toString());
        MiningFunctions newFunction =
                MiningFunctions.fromString(_currentMiningFunction.toString());


        // setting new mining algorithm
        modelOutput.setMiningAlgorithm(MiningAlgorithmOptions.getMiningAlgorithmType(newModelType));
        modelOutput.setMiningFunction(MiningFunctions.getMiningFunctionType(newFunction));

        // setting new mining function
        modelOutput.setMiningFunction(MiningFunctions.getMiningFunctionType(newFunction));

        // setting new mining algorithm
        modelOutput.setMiningAlgorithm(MiningAlgorithmOptions.getMiningAlgorithmType(newModelType));

        // setting new (combo) output type, auto spec
        modelOutput.setType(
                MiningDetailsOutputType.getMiningDetailType(
                        newOutputType,
                        newModelType,
                        newFunction));

        // The auto-spec flag is set to No on every output built here, whatever the saved output
        // held.
        modelOutput.setAutoSpec(AutoSpecType.fromValue("No"));

        // Attributes come from _currentOutputColumns, the list handed to the Columns dialog and
        // refilled by initOutputColumns; this replaces the empty Attributes set above.
        modelOutput.setAttributes(OutputAttributeType.convertAttributes(
                _currentOutputColumns));

        return modelOutput;
    }


    /**
     * Loads the static icons on first use, keyed off _select being null. The NullIcon takes its
     * size from _built_icon, so that icon has to be loaded before it.
     */
    private void initIcons() {

        if (_select == null) {
            Class clzz = WorkflowEditor.class;
            _select = UIResourceHelper.getImageIcon(clzz,
                    WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
            _selectAll = UIResourceHelper.getImageIcon(clzz,
                    WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
            _remove = UIResourceHelper.getImageIcon(clzz,
                    WorkflowEditorLrb.get("SHUTTLE_LEFT"));
            _removeAll = UIResourceHelper.getImageIcon(clzz, WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
            clzz = PropertyLrb.class;
            _built_icon = UIResourceHelper.getImageIcon(clzz,
                    PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
            _invalid_icon = UIResourceHelper.getImageIcon(clzz,
                    PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));

            _nullIcon = new NullIcon(_built_icon.getIconWidth(), _built_icon.getIconHeight());
        }

        // Clearing the placeholder texts leaves the shuttle buttons showing only their icons.
        jSelectBtn.setText("");
        jSelectAllBtn.setText("");
        jRemoveBtn.setText("");
        jRemoveAllBtn.setText("");

        jSelectBtn.setIcon(_select);
        jSelectAllBtn.setIcon(_selectAll);
        jRemoveBtn.setIcon(_remove);
        jRemoveAllBtn.setIcon(_removeAll);
    }


    /**
     * Order matters here. loadData sets _models and the current values, and loadTables needs them
     * together with _ownerName. createFindPane must create _searchField before the combo handlers,
     * which read it, can run. The listeners are attached only after initComboBoxes, so filling the
     * combos runs no handler.
     */
    public void initUI() {
        if (_node == null) {
            return;
        }

        // Initialize the database connection
        try {
            _dbConn = Connections.getSharedConnection(_context);

            // Get the current user from database connection
            DatabaseMetaData md = _dbConn.getMetaData();
            // The user name is then normalized: a double-quoted name has its quotes trimmed and
            // keeps its case, and any other name is upper-cased, so scott becomes SCOTT.
            _ownerName = md.getUserName();

            // Trimming double quotes or converting to upper case
            _ownerName = StringUtils.isDoubleQuotedString(_ownerName) ?
                    StringUtils.trimDoubleQuotes(_ownerName) :
                    _ownerName.toUpperCase();
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                    PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_ERROR_TITLE"),
                    PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_CONNECTION_ERROR_MESG"),

                    null);
            // Returning here skips the rest of the setup, so the table models stay null and no
            // listeners are attached.
            return;

        }

        // Initializing all the main UI components
        loadData(); // Load previous state info

        // loadTables also runs the first processFilter, which reads the function, algorithm and
        // output type set by loadData.
        loadTables();
        // Available Models JPanel
        JScrollPane modelSelected = new JScrollPane(
                _availableModelsGenericTable);

        componentWithTitlebar1.setComponent(modelSelected);
        componentWithTitlebar1.setLabel(new JLabel(ModelDetailsLrb.get("AVAILABLE_MODELS")));

        // Creating filter component
        ControlBar bar = new ControlBar();
        // createFindPane also creates _searchField and registers its three categories.
        _findPane = createFindPane();
        bar.add(_findPane);
        componentWithTitlebar1.setControlBar(bar);

        // Selected Models JPanel
        JScrollPane selectedPanel = new JScrollPane(_selectedModelsGenericTable);
        componentWithTitlebar2.setComponent(selectedPanel);
        componentWithTitlebar2.setLabel(new JLabel(ModelDetailsLrb.get("SELECTED_MODELS")));

        // Initialize combo boxes based on model details data node schema
        initComboBoxes();
        // Runs after initComboBoxes and fills _currentOutputColumns from the current detail type
        // whenever all three current values are set.
        initOutputColumns();

        // Adding listeners to all the components

        _jDisplayColumnsButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ae) {
                // The Columns dialog receives the list object held in _currentOutputColumns, not a
                // copy.
                new ModelOutputColumnsListPanel(getContext(), _currentOutputColumns,
                        (ModelDetailsDataNode) getData()).invokeDialog(null);
            }
        });

        _jModelAlgorithmCombo.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ae) {
                processAlgorithmComboAction();
            }
        });

        _jOutputTypeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ae) {
                processOutputTypeComboAction();
            }
        });

        // Setting Accessibility
        jSelectBtn.getAccessibleContext().setAccessibleDescription(
                DialogsLrb.get("MODEL_NODE_CHOOSER_SELECT_ADA"));
        jSelectAllBtn.getAccessibleContext().setAccessibleDescription(
                DialogsLrb.get("MODEL_NODE_CHOOSER_SELECT_ALL_ADA"));
        jRemoveBtn.getAccessibleContext().setAccessibleDescription(
                DialogsLrb.get("MODEL_NODE_CHOOSER_REMOVE_ADA"));
        jRemoveAllBtn.getAccessibleContext().setAccessibleDescription(
                DialogsLrb.get("MODEL_NODE_CHOOSER_REMOVE.ALL_ADA"));

        // Setting Tooltips
        jSelectBtn.setToolTipText(
                DialogsLrb.get("MODEL_NODE_CHOOSER_SELECT_ADA"));
        jSelectAllBtn.setToolTipText(
                DialogsLrb.get("MODEL_NODE_CHOOSER_SELECT_ALL_ADA"));
        jRemoveBtn.setToolTipText(
                DialogsLrb.get("MODEL_NODE_CHOOSER_REMOVE_ADA"));
        jRemoveAllBtn.setToolTipText(
                DialogsLrb.get("MODEL_NODE_CHOOSER_REMOVE.ALL_ADA"));

        // Each shuttle action marks the panel dirty before moving, even when nothing is selected
        // and the move returns early.
        jSelectBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                _dirty = true;
                moveAvailableRows(ae);
            }
        });

        jSelectAllBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                _dirty = true;
                // Select-all first selects every row of the available table, which shows the
                // filtered copy, so only the models visible under the current filter are moved.
                _availableModelsGenericTable.selectAll();
                moveAvailableRows(ae);
            }
        });

        jRemoveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                _dirty = true;
                moveSelectedRows();
            }
        });


        jRemoveAllBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                _dirty = true;
                // The selected table is never filtered, so selecting all of it moves every
                // selected model back.
                _selectedModelsGenericTable.selectAll();
                moveSelectedRows();
            }
        });
    }


    // Used to move rows/selections from selected to available UI components

    private void moveSelectedRows() {
        // Verify if the table has a selection
        if (_selectedModelsGenericTable.getSelectedRowsInModel().length == 0)
            return;

        // Moves the highlighted selected rows back to the available side. Afterwards the
        // owner-only flag of the selected model is recomputed: it is true only when no remaining
        // row comes from another schema.
        moveItems(_selectedModelsGenericTable, _availableModelsGenericTable);
        ModelsTableModel model = (ModelsTableModel) _selectedModelsGenericTable.getModel();
        model.setOwnerOnly(!model.isModelsFromOtherSchemas());

        //update the selected function, algorithm and output type values
        filterAvailableBasedOnSelected();
    }

    // Used to move rows/selections from available to selected UI components

    private void moveAvailableRows(final ActionEvent ae) {
        // Verify if the table has a selection
        if (_availableModelsGenericTable.getSelectedRowsInModel().length == 0)
            return;
        // The indices are read before moveItems removes the rows from the source. Only their count
        // is used, to reselect that many rows at the end of the selected table.
        int[] indexArray = _availableModelsGenericTable.getSelectedRowsInModel();

        moveItems(_availableModelsGenericTable, _selectedModelsGenericTable);
        ModelsTableModel model = (ModelsTableModel) _selectedModelsGenericTable.getModel();
        // The owner-only flag is recomputed after the new rows have been added to the selected
        // model.
        model.setOwnerOnly(!model.isModelsFromOtherSchemas());

        setSelectionOnInsertedRows(_selectedModelsGenericTable, indexArray.length);

        //update the selected function, algorithm and output type values
        filterAvailableBasedOnSelected();
    }

    //set values for mining function, algorithm and mining detail type combos
    //based on whether table has the selection or not

    private void filterAvailableBasedOnSelected() {
        // With at least one selected model, the summary shows the current values and the algorithm
        // combo is disabled, so the algorithm cannot change under the chosen models. Once the
        // table empties, the combo is enabled again and the summary reads UNDEFINED. The output
        // type combo stays enabled in both cases.
        if (((ModelsTableModel) _selectedModelsGenericTable.getModel()).getRowCount() > 0) {
            _jMiningFunctionSelectedValue.setText(_currentMiningFunction.toString());
            _jMiningAlgorithmValue.setText(_currentAlgorithmOption.toString());
            _jModelAlgorithmCombo.setEnabled(false);
            _jOutputTypeSelectedValue.setText(_currentMiningDetailOutputType.toString());
        } else {
            _jMiningFunctionSelectedValue.setText(UNDEFINED);
            _jMiningAlgorithmValue.setText(UNDEFINED);
            _jModelAlgorithmCombo.setEnabled(true);
            _jOutputTypeSelectedValue.setText(UNDEFINED);
        }
    }


    // Sets selection on the highlighted items on JTable

    private void setSelectionOnInsertedRows(GenericTable table, int selectedLength) {
        // Assumes the inserted rows were appended at the end of the model: with 3 rows plus 2
        // moved, the count is 5 and rows 3 to 4 are selected. Callers return early on an empty
        // selection, so selectedLength is at least 1, and the selected table is unsorted, so model
        // positions equal view positions.
        table.setRowSelectionInterval(table.getModel().getRowCount() - selectedLength, table.getModel().getRowCount() - 1);
        table.scrollToSelection();
    }


    private void moveItems(GenericTable sourceTable, GenericTable targetTable) {
        // The selection is taken as model indices, which addSelection, removeDuplicateRows and
        // removeSelectedRows all take.
        int[] reTableSelection = sourceTable.getSelectedRowsInModel();

        // Getting the JTable models
        ModelsTableModel sourceModel = (ModelsTableModel) sourceTable.getModel();
        ModelsTableModel targetModel = (ModelsTableModel) targetTable.getModel();

        // Copying rows from source to destination
        targetModel.addSelection(sourceModel, reTableSelection);

        // The available table shows a filtered copy, not _availableModelsTableModel. Rows moved
        // into such a model are also added to the full model, or the next processFilter would
        // rebuild the view without them.
        if (targetModel.isFilteredTableModel())
            _availableModelsTableModel.addSelection(sourceModel, reTableSelection);

        // Set selection for the inserted rows
        if (targetTable.equals(_selectedModelsGenericTable))
            setSelectionOnInsertedRows(targetTable, reTableSelection.length);

        // Removing the moved rows from the full available model
        if (sourceModel.isFilteredTableModel()) {
            // Must run before removeSelectedRows below, while reTableSelection still indexes the
            // source's data vector; it drops the same rows from the full available model.
            _availableModelsTableModel.removeDuplicateRows(sourceModel.getDataVector(), reTableSelection);
        }

        // Removing rows from source and delete collection
        sourceModel.removeSelectedRows(reTableSelection);
    }

    // Handler when selection is changed in output type combo

    private void processOutputTypeComboAction() {
        // Compares by reference with the stored value. setSelectedItem below fires this listener
        // again, and the second call sees no change and returns, so the handler does not loop.
        MiningDetailsOutputType selectedOutputType =
                (MiningDetailsOutputType) _jOutputTypeCombo.getSelectedItem();
        if (_currentMiningDetailOutputType != selectedOutputType) {
            _currentMiningDetailOutputType = selectedOutputType;
            _jOutputTypeCombo.setSelectedItem(_currentMiningDetailOutputType);
            // The summary value is updated only while models are selected; otherwise it keeps
            // UNDEFINED.
            if (_selectedModelsGenericTable.getRowCount() > 0)
                _jOutputTypeSelectedValue.setText(_currentMiningDetailOutputType.toString());

            // process filter for "Available Models"
            initOutputColumns();
            // A new output type resets the output columns to that type's list, then re-filters the
            // available models, because getfilteredCopy also takes the output type.
            processFilter(_searchField.getText());
        }
    }


    // Handler when selection is changed in combo action

    private void processAlgorithmComboAction() {
        // A new algorithm rebuilds the output type choices for it and then re-filters with the
        // current search text. The guard makes an event that repeats the current algorithm do
        // nothing.
        MiningAlgorithmOptions selectedAlgorithm =
                (MiningAlgorithmOptions) _jModelAlgorithmCombo.getSelectedItem();
        if (_currentAlgorithmOption != selectedAlgorithm) {
            _currentAlgorithmOption = selectedAlgorithm;
            setupOutputTypeCombo(_currentMiningFunction, _currentAlgorithmOption);

            // process filter for "Available Models"
            processFilter(_searchField.getText());
        }
    }

    // Function to set output type combo items

    private void setupOutputTypeCombo(final MiningFunctions currentMiningFunction,
                                      final MiningAlgorithmOptions currentAlgorithmOption) {
        // Replaces the output choices with those for the function and algorithm, selects the
        // preferred one and resets the output columns. The current value is stored before
        // setSelectedItem, so the output combo's listener, fired by that call, finds no change
        // when the combo holds that same object.
        _jOutputTypeCombo.setModel(new DefaultComboBoxModel<MiningDetailsOutputType>(
                MiningDetailsOutputType.getMiningDetailsOutputType(currentMiningFunction,
                        currentAlgorithmOption)));
        _currentMiningDetailOutputType =
                MiningDetailsOutputType.getPreferredOutputTypeForModelDetailsNode(currentMiningFunction,
                        currentAlgorithmOption);
        _jOutputTypeCombo.setSelectedItem(_currentMiningDetailOutputType);

        initOutputColumns();
    }

    // Used to load previous selections (if any) into the JTables

    private void loadTables() {
        // The selected model is built from the saved references and the available model from the
        // owner and node. createMissingRowsBasedOnMatch and removeDuplicateRowsBasedOnMatch are
        // then given the selected rows, which adjusts the available list against what is already
        // selected.
        try {
            _selectedModelsTableModel = new ModelsTableModel(_models, _ownerName, _node);

            setupModelsTable(_selectedModelsGenericTable, _selectedModelsTableModel);

            _availableModelsTableModel = new ModelsTableModel(_ownerName, _node);
            _availableModelsTableModel.createMissingRowsBasedOnMatch(_selectedModelsTableModel.getDataVector());
            _availableModelsTableModel.removeDuplicateRowsBasedOnMatch(_selectedModelsTableModel.getDataVector());

            // An empty filter text builds the first filtered copy and installs it in the available
            // table; until this runs, the available table has no model of its own.
            processFilter("");

            setupModelsTable(_selectedModelsGenericTable, _selectedModelsTableModel);

            // Pre-selects the first model row, so a single click on the select button has a row to
            // move.
            if (_availableModelsGenericTable.getRowCount() > 0)
                _availableModelsGenericTable.setSelectedRowsInModel(new int[]{0});

        } catch (Exception e) {
            // On any failure the error dialog is shown and construction goes on, and a table model
            // not built by then stays null.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                    ModelDetailsLrb.get("ERROR_TITLE"),
                    ModelDetailsLrb.get("ERROR_MODEL_LOADING_UNEXPECTED"),

                    null);
            e.printStackTrace();
        }
    }


    // Updates the current search category from the given category; always returns -1

    private synchronized int translateSearchCategoryToConstant(
            final SearchCategory searchCategory) {

        int code = -1;

        // Categories are matched by their localized label, so these keys must be the ones
        // setupFilterCtl uses to create the categories. An unknown label fails the assertion; with
        // assertions off, the previous category is kept.
        if (searchCategory.getLabel().equals(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_MODEL"))) {
            _currentSearchCategory = 1;
        } else if (searchCategory.getLabel().equals(
                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_ALGORITHM"))) {
            _currentSearchCategory = 3;
        } else if (searchCategory.getLabel().equals(
                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_NODE"))) {
            _currentSearchCategory = 2;
        } else {
            assert false : "Invalid Search Category Code";
        }

        return code;
    }


    // searchField

    private SearchField searchField() {
        // Builds a filter-style field that searches as the user types. Notify-on-empty makes
        // clearing the text run processFilter again with an empty string.
        final SearchField searchField = new SearchField();

        searchField.setStyle(SearchField.Style.FILTER);
        searchField.setAutoFind(true);

        searchField.setPrompt(InspectorArb.getString(34));
        searchField.setNotifyOnEmptySearch(true);

        searchField.addSearchListener(new SearchListener() {

            // The category is re-read from the field on every search, so the filter uses the
            // category currently shown.
            public void searchPerformed(SearchEvent se) {
                final String searchText = se.getSearchText();
                translateSearchCategoryToConstant(searchField.getSelectedCategory());

                processFilter(searchText);
            }

            // A category change re-filters the current text under the new category.
            public void searchCategoryChanged(SearchEvent se) {
                translateSearchCategoryToConstant(se.getSearchCategory());
                final String searchText = se.getSearchText();

                // process filter
                processFilter(searchText);
            }
        });

        return searchField;
    }

    // Auxiliary function to load models into the appropriate JTables

    private void setupModelsTable(GenericTable genericTable,
                                  ModelsTableModel tableModel) {
        // Installs the model. Only the available table is sorted, on its first column, and because
        // processFilter calls this for every new filtered copy, the sort and the renderer are
        // applied again each time. Column 0 gets the status icon renderer in both tables.
        genericTable.setModel(tableModel);
        if (genericTable.equals(_availableModelsGenericTable)) {
            genericTable.setSorted(true);
            genericTable.setSortColumn(0, true);
            genericTable.setUpdateSelectionOnSort(true);
        }
        genericTable.getTableHeader().setReorderingAllowed(false);
        genericTable.getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());
    }

    // process "filter category change"
    private void processFilter(String filterText) {
        // Builds a new filtered copy from _availableModelsTableModel, leaving that model
        // unchanged, from the text, _currentSearchCategory and the current function, algorithm and
        // output type. The finally block restores the main window's default cursor even when
        // filtering fails; on failure the available table keeps its previous model.
        final Window mainWindow = Ide.getMainWindow();
        try {
            mainWindow.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            ModelsTableModel filteredModel = _availableModelsTableModel.getfilteredCopy(filterText, _currentSearchCategory, _currentMiningFunction, _currentAlgorithmOption, _currentMiningDetailOutputType);

            setupModelsTable(_availableModelsGenericTable, filteredModel);
        } catch (final Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                    PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_ERROR_TITLE"),
                    PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_NODE_LOAD_ERROR_MESG"),
                    null);
        } finally {
            mainWindow.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    // sets-up filter control
    private void setupFilterCtl() {
        // Code 1 matches _defaultSearchCategory, which is added first and selected below, so the
        // stored code and the field agree from the start.
        _currentSearchCategory = 1;

        // model name
        _searchField.addCategory(_defaultSearchCategory);

        // node
        _searchField.addCategory(new SearchCategory(
                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_NODE")));
        // algorithm
        _searchField.addCategory(new SearchCategory(
                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_ALGORITHM")));

        // set selected category
        _searchField.setSelectedCategory(_defaultSearchCategory);
    }

    // Creates panel to hold filtering controls

    protected Component createFindPane() {
        // searchField() has to assign _searchField before setupFilterCtl runs, because
        // setupFilterCtl adds the categories to that field.
        JComponent filterPane = new Box(BoxLayout.LINE_AXIS);

        // Instantiate top level search field control
        this._searchField = this.searchField();

        // setting-up filter control
        this.setupFilterCtl();

        filterPane.setName("Find");
        filterPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        filterPane.add(this._searchField);

        // Only the height of the preferred size is kept. A preferred size of 180 by 24 gives 200
        // by 24 as preferred and maximum and 120 by 24 as minimum, so the pane neither stretches
        // nor shrinks below 120 pixels in the control bar.
        Dimension maxSize = filterPane.getPreferredSize();

        Dimension prefSize = this.derive(maxSize, 200);
        Dimension minSize = this.derive(maxSize, 120);

        filterPane.setPreferredSize(prefSize);
        filterPane.setMaximumSize(prefSize);
        filterPane.setMinimumSize(minSize);

        return (filterPane);
    }

    // Derives a dimension with the given width and the source height

    private Dimension derive(Dimension src, int newWidth) {
        return (new Dimension(newWidth, src.height));
    }

    /**
     * Recomputes _currentOutputColumns as the column list of the detail type derived from the
     * current output type, algorithm and function; if any of the three is null, the list is left
     * as it was.
     */
    private void initOutputColumns() {
        if (_currentMiningDetailOutputType != null && _currentAlgorithmOption != null && _currentMiningFunction != null) {
            //generating model detail type to generate the output columns
            ModelDetailType modelDetailType =
                    MiningDetailsOutputType.getMiningDetailType(_currentMiningDetailOutputType, _currentAlgorithmOption, _currentMiningFunction);

            //setting the Attributes that needs to user selection
            _currentOutputColumns = ModelDetailsExtract.getOutputColumnList(modelDetailType);
        }
    }

    // Initializes Combo Boxes on the UI

    private void initComboBoxes() {
        // Expects loadData to have set the current function, algorithm and output type.
        _jMiningFunctionValue.setText(_currentMiningFunction.toString());
        _jMiningFunctionSelectedValue.setText(_currentMiningFunction.toString());
        _jModelAlgorithmCombo.setModel(new DefaultComboBoxModel<>(
                MiningAlgorithmOptions.getMiningAlgorithmOptions(_currentMiningFunction)));

        // disabling model type combobox after model is selected
        if (_models.size() > 0) {
            // Disabled while saved models exist, the same rule filterAvailableBasedOnSelected
            // applies later; it enables the combo again once the selected table is emptied.
            _jModelAlgorithmCombo.setEnabled(false);
        } else
            _jModelAlgorithmCombo.setEnabled(true);
        // Fires no handler, since initUI adds the combo listeners only after this method returns.
        _jModelAlgorithmCombo.setSelectedItem(_currentAlgorithmOption); // setting
        // the
        // current
        // choice
        // in
        // combo
        // box
        _jMiningAlgorithmValue.setText(_currentAlgorithmOption.toString());
        // The output choices are limited to those for the current function and algorithm.
        _jOutputTypeCombo.setModel(new DefaultComboBoxModel<>(
                MiningDetailsOutputType.getMiningDetailsOutputType(_currentMiningFunction,
                        _currentAlgorithmOption)));
        _jOutputTypeCombo.setEnabled(true);
        _jOutputTypeCombo.setSelectedItem(_currentMiningDetailOutputType);
        // The summary shows the output type here even if the selected table is empty;
        // filterAvailableBasedOnSelected sets UNDEFINED only after a move.
        _jOutputTypeSelectedValue.setText(_currentMiningDetailOutputType.toString());
    }

    // extraxcts model details information into local variables

    private void loadData() {
        // With a saved output, every current value is decoded from it; getModels() and getType()
        // are dereferenced or passed on without a null check.
        if (_modelOutputType != null) {
            _models = _modelOutputType.getModels().getModel();
            _modelDetailType = _modelOutputType.getType();
            _currentMiningDetailOutputType =
                    MiningDetailsOutputType.getMiningDetailsOutputType(_modelDetailType);
            _currentMiningFunction =
                    MiningFunctions.getMiningFunctionsFromType(_modelOutputType.getMiningFunction());
            _currentAlgorithmOption =
                    MiningAlgorithmOptions.getMiningAlgorithmType(_modelOutputType.getMiningAlgorithm());
            _currentOutputColumns = OutputAttributeType.convertAttributes(_modelOutputType.getAttributes());
        } else {
            // Without a saved output, no model is selected and the panel starts on classification
            // with its preferred algorithm and output type.
            _models = new ArrayList<RefModelType>(); // Model Array
            _currentMiningFunction = MiningFunctions.CLASSIFICATION; // Mining Functions
            _currentAlgorithmOption =
                    MiningAlgorithmOptions.getPreferredAlgorithmOptionForModelDetailsNode(_currentMiningFunction); // Mining Algorithm
            _currentMiningDetailOutputType =
                    MiningDetailsOutputType.getPreferredOutputTypeForModelDetailsNode(_currentMiningFunction,
                            _currentAlgorithmOption); // Mining Output Type
            _currentOutputColumns = null; // current outpur columns
        }
    }

    // Returns the model details node selected in the given property model, if any

    protected ModelDetailsDataNode getTargetNode(final PropertyModel model) {
        // Returns null for a null model, for another property model type, or for an element whose
        // node data is not a ModelDetailsDataNodeType. Only the first selection entry is read, so
        // the selection must be non-empty and its data a WorkflowNodeInspectorElement, or the
        // index or the cast fails.
        if (model == null)
            return null;

        if (!(model instanceof WorkflowModelDetailsNodePropertyProxyModel))
            return null;

        WorkflowNodeInspectorElement element =
                (WorkflowNodeInspectorElement) ((WorkflowModelDetailsNodePropertyProxyModel) model)
                        .getSelectionContext().getSelection()[0].getData();

        if (element.getNode().getData() instanceof ModelDetailsDataNodeType)
            return (ModelDetailsDataNode) element.getNode();
        else
            return null;
    }

    // sets updated model output type

    public void setUpdatedModelOutputType(
            final ModelDetailsOutputType updatedModelOutputType) {
        // Lets the owner replace or clear the stored result before reading it.
        this._updatedModelOutputType = updatedModelOutputType;
    }

    // gets updated model output type

    public ModelDetailsOutputType getUpdatedModelOutputType() {
        return _updatedModelOutputType;
    }


    // Extending default cell Renderer

    private class CustomCellRenderer extends DefaultTableCellRenderer {
        /**
         * Adds a status icon next to the first column's text. The renderer instance is reused for
         * every cell, so each branch sets an icon and no icon from an earlier row carries over.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {

            Component representation =
                    super.getTableCellRendererComponent(table, value, isSelected,
                            hasFocus, row, column);
            GenericTable jTable = (GenericTable) table;
            // Row index in the model, as the table may be sorted
            int convertedRow = jTable.convertRowIndexToModel(row);

            ModelsTableModel tableModel = (ModelsTableModel) jTable.getModel();

            // Every row in the data vector must be an AvailableRefModelType, or this cast fails.
            AvailableRefModelType type = (AvailableRefModelType) tableModel.getDataVector().get(convertedRow);

            // Valid and built rows get the built icon, valid unbuilt rows the blank icon, and any
            // other status the invalid icon.
            if (type.getStatus() == (RefModelStatusType.VALID) && tableModel.isModelBuilt(convertedRow))
                setIcon(_built_icon);
            else if (type.getStatus() == RefModelStatusType.VALID && !tableModel.isModelBuilt(convertedRow))
                setIcon(_nullIcon);
            else
                setIcon(_invalid_icon);
            return representation;
        }
    }
}
