/*
 * Shows the models referenced by a model-details workflow node inside a property inspector. The
 * user can add, remove, view and filter these models, and can switch on an automatic mode that
 * refills the list with compatible models. Construction runs initComponents (widgets and
 * GroupLayout), then initRes (shared icons and localized texts), then initUI. initUI reads the
 * owner name from the shared connection, copies the node's output settings into fields through
 * loadData, fills the labels, and builds the table and control bar. _modelsTblModel always holds
 * the full list, while the table may display a filtered copy. Every edit ends in updateNode, which
 * rebuilds the node's output from these fields inside an undoable transaction; updatePI repeats
 * the loading for a newly selected node.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.List;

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
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.mviewer.coefficients.LoadSVMModelViewer;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNodeUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.model.MiningAlgorithmOptions;
import oracle.dmt.dataminer.server.model.MiningDetailsOutputType;
import oracle.dmt.dataminer.server.model.MiningFunctions;
import oracle.dmt.dataminer.server.model.ModelDetailsExtract;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.model.DialogsLrb;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.AvailableRefModelType;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.EditModelDetailsAutoDialog;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.ModelDetailsLrb;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.ModelsTableModel;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsDataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.editor.EditorUtil;
import oracle.ide.inspector.PropertyLabel;
import oracle.ide.nulls.NullIcon;
import oracle.ide.util.ResourceUtils;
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

/**
*
* The class displays the Model panel of the Model Details Inspector under properties.
* The available and selected models are shown  in a
* more condensed tabular format.
*/

public class ModelDetailsPIComponentModelsPanel extends PIComponentPanel {
    //holding curent datamodel for property inspector
    private PropertyModel _model;
    /**
     * Box that holds the search field; createFindPane builds it and initUI places it at the right
     * end of the control bar.
     */
    private Component _findPane;

    /**
     * Icon for rows whose status is not VALID; like the other static icons it is loaded once per
     * class by initRes and shared by every panel instance.
     */
    static private Icon _invalid_icon;
    /**
     * Icon for valid models that are built; its size also sets the size of _nullIcon.
     */
    static private Icon _built_icon;
    /**
     * Blank icon with the same width and height as _built_icon, so valid but unbuilt model names
     * line up with the names that carry an icon.
     */
    static private NullIcon _nullIcon;
    /**
     * Filter box above the table; its listener copies the chosen category into
     * _currentSearchCategory and then reruns processFilter.
     */
    private SearchField _searchField;

    /**
     * Enabled only while the panel is writable, at least one row is selected and automatic mode is
     * off.
     */
    private JButton _removeBtn;
    /**
     * Opens EditModelDetailsAutoDialog; its enabled state is fixed once in initUI from isWritable.
     */
    private JButton _addBtn;
    /**
     * Enabled and disabled icons of the view button, resolved relative to WorkflowUtils rather
     * than this class.
     */
    private static Icon _viewIconEna;
    private static Icon _viewIconDis;
    /**
     * Enabled only when exactly one row is selected and that model is built, as decided by
     * handleModelSelectionChanged.
     */
    private JButton _viewBtn;

    /**
     * Localized text placed in the function and algorithm labels, and used as the only combo
     * entry, whenever the node has no output type.
     */
    private final String UNDEFINED =
        ModelDetailsLrb.get("UNDEFINED_SELECTION");

    /**
     * Shared connection of the current context; this class only reads its metadata user name.
     */
    private Connection _dbConn;
    /**
     * Database user name after normalization: a double-quoted name loses its quotes, any other
     * name is upper-cased (for example abc becomes ABC); it is handed to every ModelsTableModel
     * built here.
     */
    private String _ownerName;

    /**
     * Output section of the node's data as read by loadData; null when the node has no output yet.
     */
    private ModelDetailsOutputType _modelOutputType;
    /**
     * Model references taken from the node's output; they seed the full table model and are null
     * when there is no output.
     */
    private List<RefModelType> _models;
    /**
     * Raw output type from the node; initComboAndLabels uses null here to choose the undefined
     * state.
     */
    private ModelDetailType _modelDetailType;
    /**
     * Output type, function and algorithm decoded from the node by loadData; updateNode writes
     * them back only when _currentOutputType is not null.
     */
    MiningDetailsOutputType _currentOutputType;
    MiningFunctions _currentFunction;
    MiningAlgorithmOptions _currentAlgorithm;
    /**
     * Output columns of the chosen output type; initOutputColumns fills them only while this list
     * is still null.
     */
    private List<OutputAttributeType> _currentOutputColumns;


    //Initialize search category to ModelName by default
    private int _currentSearchCategory = 1;
    //contains list of available models
    private GenericTable _jModelsTable = new GenericTable();
    /**
     * Full, unfiltered table model; the table may show a filtered copy instead, but removals,
     * updateNode and generateModelOutputType all read this one, so a filter never drops models
     * from the node.
     */
    private ModelsTableModel _modelsTblModel;
    //search field categories
    private SearchCategory _defaultSearchCategory =
        new SearchCategory(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_MODEL"));

    /**
     * Mirrors the automatic-setting checkbox; loadData sets it from the node's AutoSpec, and
     * updateNode writes it back as Yes or No.
     */
    private boolean _automaticSetting = false;
    /**
     * Titled container holding the models table in a scroll pane, with the add, remove, view and
     * search controls in its control bar.
     */
    private ComponentWithTitlebar<JComponent> _ModelsComponentWithTitlebar;
    /**
     * Toggles automatic mode; it is enabled only when the panel is writable, and every change goes
     * through handleAutomaticSettingChange.
     */
    private JCheckBox _jAutomaticSettingChkBox;
    private PropertyLabel _jModelFunctionLabel;
    private JLabel _jModelFunctionValue;
    private PropertyLabel _jModelTypeLabel;
    private PropertyLabel _jModelTypeValue;
    /**
     * Output type selector; initRes hides it together with its label, and nothing in this class
     * shows them again, yet initComboAndLabels still fills and enables it.
     */
    private JComboBox _jOutputTypeCombo;
    private PropertyLabel _jOutputTypeLabel;


    /**
     * The call order matters: initRes labels widgets that initComponents creates, and initUI uses
     * the icons that initRes loads.
     */
    public ModelDetailsPIComponentModelsPanel(PropertyModel model) {
        super(model);
        // Assertions run only when enabled, so the null check on the node below is what protects
        // production runs.
        assert (model != null) : "PropertyModel for  node is null.";

        ModelDetailsDataNode targetNode = getTargetNode(model);
        assert (targetNode != null) : "Model details node is null.";

        // Without a model-details node the panel is left with no layout and no children.
        if (targetNode == null) {
            return;
        }
        initComponents();
        initRes();
        initUI(model);
    }

    /**
     * Creates the labels, combo, checkbox and titled container and lays them out with GroupLayout.
     * Rows run top to bottom: checkbox, function and algorithm, output type, then the models
     * container, which takes the remaining space. The texts and combo items set here are
     * placeholders that initRes replaces right away.
     */
    private void initComponents() {
        _jOutputTypeCombo = new JComboBox();
        _ModelsComponentWithTitlebar = new ComponentWithTitlebar<JComponent>();
        _jModelFunctionValue = new JLabel();
        _jModelFunctionLabel = new PropertyLabel();
        _jModelTypeLabel = new PropertyLabel();
        _jOutputTypeLabel = new PropertyLabel();
        _jModelTypeValue = new PropertyLabel();
        _jAutomaticSettingChkBox = new JCheckBox();

        // Placeholder items only; initRes swaps in a single undefined entry and initComboAndLabels
        // swaps in the real output types.
        _jOutputTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Full Tree", "Item 2", "Item 3", "Item 4" }));

        // Keeps the models area at least 500 by 500 pixels when the inspector shrinks.
        _ModelsComponentWithTitlebar.setMinimumSize(new Dimension(500, 500));

        _jModelFunctionValue.setText("Undefined");

        _jModelFunctionLabel.setText("Function:");

        _jModelTypeLabel.setText("Algorithm:");

        _jOutputTypeLabel.setText("Output:");

        _jModelTypeValue.setText("Undefined");
        // Fixed preferred size for the algorithm value; the horizontal group overrides the width
        // with 147.
        _jModelTypeValue.setPreferredSize(new Dimension(34, 14));

        _jAutomaticSettingChkBox.setText("Automatic Settings");

        // The panel itself is the GroupLayout host, so every child is added through the layout
        // groups below rather than through add.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the models container grows from a preferred 581 pixels, with a 4 pixel gap
        // on its right. The label column is sized from the function label's 89 pixels, followed by
        // a 10 pixel gap. After that come the 169 pixel combo or function value, the 100 pixel
        // algorithm label and the 147 pixel algorithm value, with a 51 pixel trailing gap. The
        // checkbox spans the full width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                  addGroup(GroupLayout.Alignment.TRAILING,
                                           layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(GroupLayout.Alignment.LEADING,
                                                                                                                                                                          layout.createSequentialGroup().addComponent(_ModelsComponentWithTitlebar,
                                                                                                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                      581,
                                                                                                                                                                                                                      Short.MAX_VALUE).addGap(4,
                                                                                                                                                                                                                                              4,
                                                                                                                                                                                                                                              4)).addGroup(GroupLayout.Alignment.LEADING,
                                                                                                                                                                                                                                                           layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                                                                                                                                                                                                                                                                                                                                              false).addComponent(_jOutputTypeLabel,
                                                                                                                                                                                                                                                                                                                                                                  GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                  GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                  Short.MAX_VALUE).addComponent(_jModelFunctionLabel,
                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                89,
                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE)).addGap(10,
                                                                                                                                                                                                                                                                                                                                                                                                                                    10,
                                                                                                                                                                                                                                                                                                                                                                                                                                    10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jOutputTypeCombo,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        169,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        GroupLayout.PREFERRED_SIZE).addGroup(layout.createSequentialGroup().addComponent(_jModelFunctionValue,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         169,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_jModelTypeLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                100,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(_jModelTypeValue,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    147,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE))).addGap(51,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           51,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           51)).addComponent(_jAutomaticSettingChkBox,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.Alignment.LEADING,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             585,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                             Short.MAX_VALUE)).addContainerGap()));
        // Forces the function value and the output combo to the same width, so both columns of the
        // form line up.
        layout.linkSize(SwingConstants.HORIZONTAL,
                        new Component[] { _jModelFunctionValue, _jOutputTypeCombo });
        // Vertically, the checkbox comes first, then the algorithm and function pairs on one row,
        // then the output row, then the models container. The container starts at 500 pixels and
        // takes any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                                addGroup(layout.createSequentialGroup().addComponent(_jAutomaticSettingChkBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jModelTypeLabel,
                                                                                                                                                                                                                                                                                             GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                             22,
                                                                                                                                                                                                                                                                                             Short.MAX_VALUE).addComponent(_jModelTypeValue,
                                                                                                                                                                                                                                                                                                                           GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                           GroupLayout.PREFERRED_SIZE)).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                                                                                                                                                                                                                                                                                                                                                                             false).addComponent(_jModelFunctionValue,
                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                 Short.MAX_VALUE).addComponent(_jModelFunctionLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                               GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                               20,
                                                                                                                                                                                                                                                                                                                                                                                                                               GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jOutputTypeCombo,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                           GroupLayout.PREFERRED_SIZE).addComponent(_jOutputTypeLabel,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    14,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(_ModelsComponentWithTitlebar,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      500,
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                      Short.MAX_VALUE).addContainerGap()));
        // Gives every control in the function, algorithm and output rows one common height.
        layout.linkSize(SwingConstants.VERTICAL,
                        new Component[] { _jModelFunctionLabel,
                                          _jModelFunctionValue,
                                          _jModelTypeLabel,
                                          _jModelTypeValue,
                                          _jOutputTypeCombo });
    }


    /**
     * Loads the static icons lazily, so only the first panel pays for the lookup, then sets the
     * localized label texts, tooltip and accessible description. It also resets the combo to the
     * single undefined entry. _built_icon must be loaded before _nullIcon, because the blank icon
     * copies its size.
     */
    public void initRes() {
        // The invalid and built icons resolve relative to this class, and the view icons relative
        // to WorkflowUtils.
        Class<WorkflowUtils> workflowClass = WorkflowUtils.class;

        if (_invalid_icon == null)
            _invalid_icon = UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));
        if (_built_icon == null)
            _built_icon = UIResourceHelper.getImageIcon(getClass(), PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
        if (_nullIcon == null)
            _nullIcon =
                    new NullIcon(_built_icon.getIconWidth(), _built_icon.getIconHeight());

        if (_viewIconEna == null)
            _viewIconEna =
                    UIResourceHelper.getImageIcon(workflowClass, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));

        if (_viewIconDis == null)
            _viewIconDis =
                    UIResourceHelper.getImageIcon(workflowClass, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));

        // Each localized text is applied to its label, with the value component passed alongside
        // as the labelled companion.
        ResourceUtils.resLabel(_jModelFunctionLabel, _jModelFunctionValue,
                               PropertyLrb.get("PI_MODEL_DETAILS_GROUP_MODEL_TYPE_NO_MNEMONIC"));
        _jModelFunctionValue.setText(UNDEFINED);

        ResourceUtils.resLabel(_jModelTypeLabel, _jModelTypeValue,
                               PropertyLrb.get("PI_MODEL_DETAILS_MODEL_ALGORITHM"));
        _jModelTypeValue.setText(UNDEFINED);

        ResourceUtils.resLabel(_jOutputTypeLabel, _jOutputTypeCombo,
                               PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE"));
        _jOutputTypeCombo.getAccessibleContext().setAccessibleDescription(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE_ADA"));
        _jOutputTypeCombo.setToolTipText(PropertyLrb.get("PI_MODEL_DETAILS_GROUP_OUTPUT_TYPE_ADA"));
        // Until real data arrives, the combo offers only the undefined entry.
        _jOutputTypeCombo.setModel(new DefaultComboBoxModel(new String[] { UNDEFINED }));

        // The output row is hidden but stays in the layout, so its labels and combo still receive
        // values.
        _jOutputTypeCombo.setVisible(false);
        _jOutputTypeLabel.setVisible(false);

        _jAutomaticSettingChkBox.setText(PropertyLrb.get("PI_MODEL_DETAILS_AUTO_SETTING"));
    }


    /**
     * Binds the panel to a property model and builds the data-dependent parts. It gets the owner
     * name, creates the buttons, loads the node's data into fields, builds the full table model
     * and control bar, and attaches the listeners last. It returns early, leaving the table and
     * control bar unbuilt, when there is no model-details node or when the connection step fails.
     */
    public void initUI(PropertyModel model) {
        _model = model;
        boolean ok;

        ModelDetailsDataNode targetNode;
        targetNode = getTargetNode(model);
        if (targetNode == null) {
            return;
        }
        // Writability decides the checkbox and add button once here; remove and view start
        // disabled and follow the table selection.
        ok = isWritable();

        _jAutomaticSettingChkBox.setEnabled(ok);

        try {
            // Any failure here, such as no connection or no metadata, is reported in a dialog and
            // ends initUI before any button or table exists.
            _dbConn = Connections.getSharedConnection(getContext(_model));
            _ownerName = _dbConn.getMetaData().getUserName();
            // Quoted names keep their exact case once the quotes are stripped; unquoted names are
            // upper-cased.
            _ownerName =
                    (StringUtils.isDoubleQuotedString(_ownerName) ? StringUtils.trimDoubleQuotes(_ownerName) : _ownerName.toUpperCase());
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_ERROR_TITLE"),
                                                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_CONNECTION_ERROR_MESG"),
                                                null);
            return;
        }

        ModelDetailsDataNodeType data =
            (ModelDetailsDataNodeType)targetNode.getData();

        // View starts disabled because no row is selected yet.
        _viewBtn = new JButton(_viewIconEna);
        _viewBtn.setDisabledIcon(_viewIconDis);
        _viewBtn.setEnabled(false);
        _viewBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));

        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setEnabled(false);
        _removeBtn.setToolTipText(PropertyLrb.get("PI_MODEL_GROUP_MODEL_REMOVE_MODEL"));

        _addBtn = new JButton(OracleIcons.getIcon("add.png"));
        _addBtn.setEnabled(ok);
        _addBtn.setToolTipText(PropertyLrb.get("PI_MODEL_GROUP_MODEL_ADD_MODEL"));

        // loadData must run before initComboAndLabels and before the table model is built, since
        // both read the fields it fills.
        loadData(data);
        initComboAndLabels();

        // The full model is built from the node's model list; later filtering copies from it
        // rather than replacing it.
        _modelsTblModel = new ModelsTableModel(_models, _ownerName, targetNode);
        setupModelsTable(_modelsTblModel);
        JScrollPane pane = new JScrollPane(_jModelsTable);
        _ModelsComponentWithTitlebar.setComponent(pane);
        _ModelsComponentWithTitlebar.setLabel(new JLabel(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_AVAILABLE_MODELS")));

        // Control bar order is add, remove and view, then a separator, then the search box.
        ControlBar bar = new ControlBar();
        _findPane = createFindPane();
        bar.add(_addBtn);
        bar.add(_removeBtn);
        bar.add(_viewBtn);
        bar.addSeparator();
        bar.add(_findPane);

        _ModelsComponentWithTitlebar.setControlBar(bar);
        // Listeners are attached only after every component exists; a selection change fired
        // earlier would otherwise reach null buttons.
        addListeners();
    }

    /**
     * Adds event listeners.
     */
    private void addListeners() {
        // The view button shows the selected model in a viewer.
        _viewBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewModel();
                }
            });

        // The remove button drops the selected models and saves the node.
        _removeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeButtonProcessing();
                }
            });

        // The add button opens the dialog on the current context and node; updateWorkFlow runs
        // only when the dialog returns true.
        _addBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    EditModelDetailsAutoDialog dialog =
                        new EditModelDetailsAutoDialog();
                    boolean dialogResult =
                        dialog.invoke(getContext(_model),
                                      getTargetNode(_model));

                    if (dialogResult == true)
                        updateWorkFlow();
                }
            });

        // Failures while loading compatible models or saving the node are shown with the
        // model-compatibility error message instead of escaping the event thread.
        _jAutomaticSettingChkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    try {
                        handleAutomaticSettingChange();
                    } catch (Exception ex) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                            PropertyLrb.get("PI_MODEL_DETAILS_ERROR_TITLE"),
                                                            PropertyLrb.get("PI_MODEL_DETAILS_ERROR_MODEL_COMPATIBILITY"),
                                                            null);
                    }

                }

            });

        // Adjusting events are skipped, so button states are computed once per completed selection
        // change rather than on every drag step.
        _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    handleModelSelectionChanged();
                }
            });

        // Combo actions update the current output type only when the chosen item differs.
        _jOutputTypeCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    processOutputTypeComboAction();
                }
            });
    }

    /**
     * Removes the selected rows and persists the result. getSelectedRowsInModel gives indices into
     * whatever model the table currently shows. An empty selection does nothing.
     */
    private void removeButtonProcessing() {
        int[] rows = _jModelsTable.getSelectedRowsInModel();
        if (rows.length == 0) {
            return;
        }
        // The displayed model is either the full model or a filtered copy made by processFilter.
        ModelsTableModel tm =
            (ModelsTableModel)_jModelsTable.getModel();
        // When the table shows a filtered copy, the same models are removed from the full list too.
        if (tm != _modelsTblModel) {
            // Maps each displayed row to the full list with indexOf on the data vectors. For
            // example, with a full list [A, B, C], a filtered display [B, C] and row 1 (C)
            // selected, fullRows becomes [2].
            int[] fullRows = new int[rows.length];
            for (int i = 0; i < rows.length; i++) {
                fullRows[i] = _modelsTblModel.getDataVector().indexOf(tm.getDataVector().get(rows[i]));
            }
            _modelsTblModel.removeSelectedRows(fullRows);
        }
        // When no filter is active, tm is the full model itself, and this single removal is all
        // that happens.
        tm.removeSelectedRows(rows);
        // Saves the shortened full list to the node.
        updateNode();
    }


    /**
     * Rebuilds the node's output section from the panel's fields and the full table model, then
     * stores it through the property model. A known output type writes algorithm, function,
     * derived detail type and output columns. Without one, those entries are null and the
     * attributes are empty, so only the models and AutoSpec carry data. The write and validation
     * run inside a CommandProcessor transaction, so the edit is undoable.
     */
    private void updateNode() {
        ModelDetailsOutputType modelDetailType =
            new ModelDetailsOutputType();

        ModelsTableModel tableModel = null;
        ModelDetailsOutputType.Models models = null;
        // The full model is used, not the possibly filtered table model, so filtered-out models
        // stay in the node.
        tableModel = _modelsTblModel;

        // A null output type means loadData found no output; only the model list and AutoSpec can
        // be saved then.
        if (_currentOutputType != null) {
            modelDetailType.setMiningAlgorithm(MiningAlgorithmOptions.getMiningAlgorithmType(_currentAlgorithm));
            modelDetailType.setMiningFunction(MiningFunctions.getMiningFunctionType(_currentFunction));
            // An empty table yields a fresh empty Models container instead of calling
            // generateModelsCollection.
            if (tableModel.getRowCount() == 0)
                models = new ModelDetailsOutputType.Models();
            else
                models = tableModel.generateModelsCollection();
            modelDetailType.setModels(models);
            // The stored detail type is derived from the output type combined with the current
            // algorithm and function.
            modelDetailType.setType(MiningDetailsOutputType.getMiningDetailType(_currentOutputType,
                                                                                _currentAlgorithm,
                                                                                _currentFunction));
            modelDetailType.setAttributes(OutputAttributeType.convertAttributes(_currentOutputColumns));
        } else {
            if (tableModel.getRowCount() == 0)
                models = new ModelDetailsOutputType.Models();
            else
                models = tableModel.generateModelsCollection();
            modelDetailType.setModels(models);
            modelDetailType.setAttributes(new Attributes());
            modelDetailType.setType(null);
            modelDetailType.setMiningAlgorithm(null);
            modelDetailType.setMiningFunction(null);
        }
        // AutoSpec is written as Yes or No from the in-memory flag, matching how loadData reads it
        // back.
        modelDetailType.setAutoSpec(_automaticSetting ? AutoSpecType.fromValue("Yes") : AutoSpecType.fromValue("No"));
        CommandProcessor processor = CommandProcessor.getInstance();
        // Groups the property write and validation into one named transaction.
        processor.beginTrans("Model Details Node: Edit Models");

        try {
            // Stores the new output in the models row, column 0, and then validates the first
            // selected inspector element so its state reflects the change.
            _model.setValueAt(modelDetailType,
                              (ModelDetailsNodePropertyModel.RowIndex.MODEL_DETAILS_MODELS), 0);
            ((WorkflowNodeInspectorElement)getContext(_model).getSelection()[0].getData()).validate(true);
        } catch (Exception ee) {
            // A failed write or validation is shown in a dialog; the panel's fields keep their new
            // values either way.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ee,
                                                DialogsLrb.get("MODEL_NODE_EDIT_ERROR_TITLE"),
                                                DialogsLrb.get("MODEL_NODE_EDIT_ERROR_MESG"),
                                                null);

        } finally {
            // endTrans in finally closes the transaction even when setValueAt or validate throws.
            processor.endTrans();
        }
    }

    /**
     * Recomputes the view and remove states from the current selection. View needs exactly one
     * selected row whose model is built. Remove needs a writable panel, at least one selected row
     * and manual mode; when the panel is not writable, remove keeps its current state.
     */
    private void handleModelSelectionChanged() {

        boolean viewEnabled = false;
        int modelsSelectedRows = _jModelsTable.getSelectedRowCount();
        if (modelsSelectedRows == 1) {
            ModelsTableModel tableModel =
                (ModelsTableModel)_jModelsTable.getModel();

            // The selected view row is converted to a model row, because the table is sorted; rows
            // are read as AvailableRefModelType.
            AvailableRefModelType modelType =
                (AvailableRefModelType)tableModel.getDataVector().get(_jModelsTable.convertRowIndexToModel(_jModelsTable.getSelectedRow()));
            if (modelType.isIsModelBuilt()) {
                viewEnabled = true;
            }
        }
        _viewBtn.setEnabled(viewEnabled);

        if (isWritable()) {
            // In automatic mode the list is produced by the node, so manual removal stays off.
            _removeBtn.setEnabled(modelsSelectedRows != 0 && !_automaticSetting);
        }
    }

    /**
     * Processes the change event of the automatic setting checkbox.
     */
    private void handleAutomaticSettingChange() throws Exception {
        // Turning the mode on asks for confirmation; declining unticks the box and changes
        // nothing. Accepting loads compatible models, sets the flag and saves. Turning it off only
        // clears the flag and saves; the compatible models already loaded remain in the table.
        if (_jAutomaticSettingChkBox.isSelected() == true) {
            if (MessageDialog.confirm(Ide.getMainWindow(),
                                      ModelDetailsLrb.get("MODEL_DETAILS_AUTO_SETTING_ON"),
                                      ModelDetailsLrb.get("WARNING_TITLE"), null,
                                      true) == false) {
                _jAutomaticSettingChkBox.setSelected(false);
                return;
            }
            // Runs while _automaticSetting is still false, so the request built by
            // generateModelOutputType carries AutoSpec No.
            loadCompatibleModels();
            _automaticSetting = true;
            updateNode();
        } else {
            _automaticSetting = false;
            updateNode();
        }
        // Remove becomes available again only when automatic mode is off.
        enableGridControls(_automaticSetting != true);
    }

    /**
     * selectionMode true means manual editing is allowed; remove is enabled only with a writable
     * panel, manual mode and at least one selected row.
     */
    private void enableGridControls(boolean selectionMode) {
        int modelsSelectedRows = _jModelsTable.getSelectedRowCount();

        if (isWritable()) {
            _removeBtn.setEnabled(selectionMode && modelsSelectedRows > 0);
        }
    }

    /**
     * Loads compatible models into the table (for automatic settings mode).
     */
    private void loadCompatibleModels() throws Exception {
        // Builds a request from the current settings and table contents, asks the node for
        // compatible models, and replaces the full table model's rows with the returned list.
        ModelDetailsOutputType modelDetailsTypeEx =
            generateModelOutputType();
        ModelDetailsOutputType compatibleModels =
            ((ModelDetailsDataNode)getTargetNode(_model)).addCompatibleModels(modelDetailsTypeEx);

        _modelsTblModel.reload(compatibleModels.getModels().getModel());
    }

    /**
     * Describes the current panel state as a ModelDetailsOutputType. Unlike updateNode, it always
     * sets algorithm, function and detail type from the current fields, even when they are null.
     * Empty tables give an empty Models container.
     */
    private ModelDetailsOutputType generateModelOutputType() {
        ModelDetailsOutputType modelDetailsTypeEx =
            new ModelDetailsOutputType();

        Attributes inputAttributes = new Attributes();
        ModelDetailsOutputType.Models models;
        if (_modelsTblModel.getRowCount() == 0)
            models = new ModelDetailsOutputType.Models();
        else
            models = _modelsTblModel.generateModelsCollection();

        modelDetailsTypeEx.setModels(models);
        modelDetailsTypeEx.setAttributes(inputAttributes);
        modelDetailsTypeEx.setMiningAlgorithm(MiningAlgorithmOptions.getMiningAlgorithmType(_currentAlgorithm));
        modelDetailsTypeEx.setMiningFunction(MiningFunctions.getMiningFunctionType(_currentFunction));
        modelDetailsTypeEx.setType(MiningDetailsOutputType.getMiningDetailType(_currentOutputType,
                                                                               _currentAlgorithm,
                                                                               _currentFunction));
        // Replaces the empty Attributes set a few steps earlier, so the converted current output
        // columns are what the request carries.
        modelDetailsTypeEx.setAttributes(OutputAttributeType.convertAttributes(_currentOutputColumns));
        modelDetailsTypeEx.setAutoSpec(_automaticSetting ? AutoSpecType.fromValue("Yes") : AutoSpecType.fromValue("No"));
        return modelDetailsTypeEx;
    }


    /**
     * Opens a viewer for the single selected model. It finds the upstream ModelProvider node that
     * outputs a model with the same model id, then either starts the SVM coefficient viewer or
     * opens the default editor of the matching model node in the navigator tree. A missing
     * provider or tree node produces an error dialog, and any exception is shown in an exception
     * dialog.
     */
    private void viewModel() {
        try {
            ModelsTableModel tableModel =
                (ModelsTableModel)_jModelsTable.getModel();
            // The selected view row is converted to a model row because the table is sorted.
            int modelRow =
                _jModelsTable.convertRowIndexToModel(_jModelsTable.getSelectedRow());

            AvailableRefModelType modelType =
                (AvailableRefModelType)tableModel.getDataVector().get(modelRow);
            MiningAlgorithmType algorithmType = modelType.getMiningAlgorithm();
            String nodeName = null;

            AbstractNode modelDetailsNode = (AbstractNode)getTargetNode(_model);
            AbstractNode parent = null;

            RefModelType parentModelType = null;

            // Iterate through model providers to find out the edge that modelType comes from
            for (AbstractNode node : (List<AbstractNode>)modelDetailsNode.findParentNodes()) {
              if (node instanceof ModelProvider) {
                // The break leaves only this inner loop, so if several providers output the same
                // model id, the last one scanned becomes parent.
                for (RefModelType modelType2 :
                     ((ModelProvider)node).getOutputModels()) {
                  if (modelType2.getModelId().equals(modelType.getModelId())) {
                    // Same model
                    parentModelType = modelType2;

                    // We'll need the node later
                    parent = node;
                    break;
                  }
                }
              }
            }

            // No upstream provider outputs this model id, so there is nothing to open.
            if (parentModelType == null) {
              MessageDialog.error(this, PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_NODE_ERROR_MESG"),
                  PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                  null);
              return;
            }

            // Cache parent's name
            nodeName = parent.getData().getName();

            // Support vector machine models get their own coefficient viewer, started with start;
            // every other algorithm uses the model node's default editor.
            if (algorithmType == MiningAlgorithmType.SUPPORT_VECTOR_MACHINES) {
              LoadSVMModelViewer run =
                  new LoadSVMModelViewer(modelType,getContext(_model), nodeName);
              run.start();
            }
            else {
              // Open the default editor of the model node
              String modelName = modelType.getName();
              // Without a workflow node in the context there is no tree to search, and the method
              // returns quietly.
              WorkflowNode workflowNode = (WorkflowNode)getContext(_model).getNode();
              if (workflowNode == null) {
                  return;
              }
              // Looks up the model by provider node name and model name under the workflow node.
              BaseTreeNode node = ModelNodeUtils.findModelNode(workflowNode, nodeName, modelName);
              if (node != null) {
                  EditorUtil.openDefaultEditorInFrame(node);
              }
              else {
                 MessageDialog.error(this, PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_NODE_ERROR_MESG"),
                      PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                      null);
              }
            }

        } catch (Exception e) {

            ExceptionDialog.showExceptionDialog(this, e,
                                                PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_TITLE"),
                                                PropertyLrb.get("PI_MODEL_GROUP_MODEL_MODEL_VIEWER_ERROR_MESG"),
                                                null);
        }
    }

    /**
     * Wraps the search field in a horizontal Box with 2 pixels of vertical padding. The natural
     * height is kept, while the width is pinned to 250 pixels preferred and maximum and 120 pixels
     * minimum.
     */
    protected Component createFindPane() {
        JComponent component = new Box(BoxLayout.LINE_AXIS);

        // _searchField must be assigned before setupFilterCtl, which adds categories to it.
        _searchField = searchField();
        setupFilterCtl();
        component.setName("Find");
        component.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        component.add(_searchField);
        Dimension prefSize = component.getPreferredSize();
        // For example, a natural size of 90 by 24 becomes 250 by 24 for the maximum and 120 by 24
        // for the minimum.
        Dimension maxSize = derive(prefSize, 250);
        Dimension minSize = derive(prefSize, 120);
        component.setPreferredSize(maxSize);
        component.setMaximumSize(maxSize);
        component.setMinimumSize(minSize);
        return component;
    }

    /**
     * Adds the model, node and algorithm categories in that order and selects the model category.
     * This matches the starting value 1 of _currentSearchCategory, which
     * translateSearchCategoryToConstant also assigns to the model label.
     */
    private void setupFilterCtl() {
        _currentSearchCategory = 1;
        _searchField.addCategory(_defaultSearchCategory);
        _searchField.addCategory(new SearchCategory(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_NODE")));
        _searchField.addCategory(new SearchCategory(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_ALGORITHM")));
        _searchField.setSelectedCategory(_defaultSearchCategory);
    }


    /**
     * Keeps the height of prefSize and replaces its width; for example, 90 by 24 with w 250 gives
     * 250 by 24.
     */
    private Dimension derive(Dimension prefSize, int w) {
        return new Dimension(w, prefSize.height);
    }


    /**
     * Creates a filter-style field that searches as the user types. Notify-on-empty means clearing
     * the text still runs processFilter, with an empty string. Both callbacks translate the
     * category before filtering, because processFilter reads _currentSearchCategory; the value
     * returned by the translation is not used.
     */
    private SearchField searchField() {
        final SearchField searchField = new SearchField();
        searchField.setStyle(SearchField.Style.FILTER);
        searchField.setAutoFind(true);
        searchField.setPrompt(InspectorArb.getString(34));
        searchField.setNotifyOnEmptySearch(true);
        searchField.addSearchListener(new SearchListener() {
                public void searchPerformed(SearchEvent e) {
                    String searchString = e.getSearchText();
                    translateSearchCategoryToConstant(searchField.getSelectedCategory());
                    processFilter(searchString);

                }

                public void searchCategoryChanged(SearchEvent e) {
                    translateSearchCategoryToConstant(e.getSearchCategory());
                    String searchString = e.getSearchText();
                    processFilter(searchString);
                }
            });
        return searchField;
    }


    /**
     * Filters nodes by the entered string. Category is set by the search combo selection.
     * @param searchString Filter string.
     */
    private void processFilter(String searchString) {
        // Shows a wait cursor on the main window, builds a filtered copy of the full model for the
        // text and current category, and installs it in the table. The copy always starts from the
        // full model, so successive searches replace each other rather than narrowing further. The
        // finally block restores the default cursor even when filtering fails.
        Window mainFrame = Ide.getMainWindow();
        ModelsTableModel filteredModel;
        try {
            Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
            mainFrame.setCursor(waitCursor);

            filteredModel =
                    _modelsTblModel.getfilteredCopy(searchString, _currentSearchCategory, null, null, null);
            // Only the table's model changes; _modelsTblModel keeps the full list, which removals
            // and saves depend on.
            setupModelsTable(filteredModel);
        } catch (Exception exc) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                exc,
                                                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_ERROR_TITLE"),
                                                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_NODE_LOAD_ERROR_MESG"),
                                                null);

        } finally {
            mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }


    /**
     * Convert the search categories into internal constants.
     *
     * @param category Selected search category.
     */
    private synchronized int translateSearchCategoryToConstant(SearchCategory category) {
        // Matches the category by its localized label and stores the code in
        // _currentSearchCategory: model 1, node 2, algorithm 3. An unknown label trips the
        // assertion when assertions are enabled and otherwise leaves the previous code. The result
        // is passed through the field, and callers here ignore the return value.
        int searchByIndex = -1;

        if (category.getLabel().equals(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_MODEL"))) {
            _currentSearchCategory = 1;
        } else if (category.getLabel().equals(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_ALGORITHM"))) {
            _currentSearchCategory = 3;
        } else if (category.getLabel().equals(PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_NODE"))) {
            _currentSearchCategory = 2;
        } else {
            assert (false) : "Invalid Search Category Code";
        }
        return searchByIndex;
    }

    // Reset model into JTable and setup a renderer to show icons within the model name column
    private void setupModelsTable(ModelsTableModel modelstablemodel) {
        // Installs a model in the table, sorts ascending on column 0 and keeps the selection on
        // the same rows when the sort order changes. Header reordering is blocked, so column 0
        // remains the model name column that receives the icon renderer. The renderer is set after
        // the model is installed, so the column currently in use carries it.
        _jModelsTable.setModel(modelstablemodel);
        _jModelsTable.setSorted(true);
        _jModelsTable.setSortColumn(0, true);
        _jModelsTable.setUpdateSelectionOnSort(true);
        _jModelsTable.getTableHeader().setReorderingAllowed(false);
        TableColumn column = _jModelsTable.getColumnModel().getColumn(0);
        column.setCellRenderer(new CustomCellRenderer());
    }


    /**
     * Syncs the checkbox and remove button with _automaticSetting, then fills the labels and
     * combo. With no output type, everything shows the undefined text and the combo is disabled.
     * Otherwise the combo lists the output types valid for the current function and algorithm,
     * selects the current one, and is enabled only when the panel is writable.
     */
    public void initComboAndLabels() {
        _jAutomaticSettingChkBox.setSelected(_automaticSetting);
        enableGridControls(!_jAutomaticSettingChkBox.isSelected());
        if (_modelDetailType == null) {
            _jOutputTypeCombo.setModel(new DefaultComboBoxModel(new String[] { UNDEFINED }));
            _jModelTypeValue.setText(UNDEFINED);
            _jModelFunctionValue.setText(UNDEFINED);
            _jOutputTypeCombo.setEnabled(false);

        } else {
            _jOutputTypeCombo.setModel(new DefaultComboBoxModel(MiningDetailsOutputType.getMiningDetailsOutputType(_currentFunction,
                                                                                                                   _currentAlgorithm)));
            _jModelFunctionValue.setText(_currentFunction.toString());
            _jModelTypeValue.setText(_currentAlgorithm.toString());
            // Selecting the already current type leaves state unchanged, because
            // processOutputTypeComboAction ignores an item equal to _currentOutputType.
            _jOutputTypeCombo.setSelectedItem(_currentOutputType);
            _jOutputTypeCombo.setEnabled(isWritable());
        }
    }


    /**
     * Copies the node's output section into the panel fields; with no output section, every field
     * is reset to null and automatic mode is set to false. Automatic mode is true only when the
     * AutoSpec value equals Yes exactly; a null value leaves the previous flag untouched.
     */
    public void loadData(ModelDetailsDataNodeType modelDetailsDataNodeType) {
        _modelOutputType =
                modelDetailsDataNodeType.getModelDetailsOutput();
        if (_modelOutputType != null) {
            // Keeps the node's own model list; ModelsTableModel receives it in initUI and
            // updatePI.
            _models = _modelOutputType.getModels().getModel();
            _modelDetailType = _modelOutputType.getType();
            _currentOutputType =
                    MiningDetailsOutputType.getMiningDetailsOutputType(_modelDetailType);
            _currentFunction =
                    MiningFunctions.getMiningFunctionsFromType(_modelOutputType.getMiningFunction());
            _currentAlgorithm =
                    MiningAlgorithmOptions.getMiningAlgorithmType(_modelOutputType.getMiningAlgorithm());
            _currentOutputColumns =
                    OutputAttributeType.convertAttributes(_modelOutputType.getAttributes());
            if (_modelOutputType.getAutoSpec().value() != null) {
                _automaticSetting = (_modelOutputType.getAutoSpec().value().compareTo("Yes") == 0);
            }
        } else {
            _modelDetailType = null;
            _currentOutputType = null;
            _currentFunction = null;
            _currentAlgorithm = null;
            _currentOutputColumns = null;
            _models = null;
            _automaticSetting = false;
        }
    }


    /**
     * Handles the output combo. Only a real change of item updates _currentOutputType and may fill
     * the output columns. The change is not saved here; updateNode writes it on the next edit.
     */
    private void processOutputTypeComboAction() {
        MiningDetailsOutputType outputType =
            (MiningDetailsOutputType)_jOutputTypeCombo.getSelectedItem();

        //Process only if something different is selected
        if (_currentOutputType != outputType) {
            _currentOutputType = outputType;
            _jOutputTypeCombo.setSelectedItem(_currentOutputType);
            initOutputColumns();
        }

    }


    /**
     * Derives the column list from the detail type of the current output type, algorithm and
     * function, but only when no list exists yet, so a list loaded from the node survives a change
     * of output type.
     */
    private void initOutputColumns() {

        if (_currentOutputColumns == null) {
            _currentOutputColumns =
                    ModelDetailsExtract.getOutputColumnList(MiningDetailsOutputType.getMiningDetailType(_currentOutputType,
                                                                                                        _currentAlgorithm,
                                                                                                        _currentFunction));
        }

    }


    /**
     * Re-points an existing panel at another property model. It repeats the owner-name lookup,
     * data load and label setup of initUI, then installs a new full table model, which drops any
     * active filter even though the search text stays. Buttons and listeners are reused, and it
     * returns early with no change to the table when there is no target node or the connection
     * fails.
     */
    public void updatePI(PropertyModel propertyModel) {
        _model = propertyModel;

        ModelDetailsDataNode targetNode =
            (ModelDetailsDataNode)getTargetNode(_model);
        if (targetNode == null) {
            return;
        }
        
        try {
            _dbConn = Connections.getSharedConnection(getContext(_model));
            _ownerName = _dbConn.getMetaData().getUserName();
            _ownerName =
                    (StringUtils.isDoubleQuotedString(_ownerName) ? StringUtils.trimDoubleQuotes(_ownerName) : _ownerName.toUpperCase());
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_ERROR_TITLE"),
                                                PropertyLrb.get("PI_MODEL_DETAILS_MODEL_PI_CONNECTION_ERROR_MESG"),
                                                null);
            return;
        }

        ModelDetailsDataNodeType data =
            (ModelDetailsDataNodeType)targetNode.getData();
        loadData(data);
        initComboAndLabels();

        // A fresh full model replaces the old one, so removals and saves from now on refer to the
        // new node's list.
        _modelsTblModel = new ModelsTableModel(_models, _ownerName, targetNode);
        setupModelsTable(_modelsTblModel);

    }


    /**
     * Gets the currently selected target node.
     * @return The currently selected target node, or <code>null</code> if such
     * could not be determined.
     */
    protected ModelDetailsDataNode getTargetNode(PropertyModel model) {
        // Returns the node only when the model is the model-details proxy and the first selected
        // element wraps a node whose data is ModelDetailsDataNodeType; every other case yields
        // null.
        if (model == null)
            return null;
        if (!(model instanceof WorkflowModelDetailsNodePropertyProxyModel))
            return null;
        // Only the first element of the selection is consulted.
        WorkflowNodeInspectorElement ie =
            (WorkflowNodeInspectorElement)((WorkflowModelDetailsNodePropertyProxyModel)model).getSelectionContext().getSelection()[0].getData();

        if (ie.getNode().getData() instanceof ModelDetailsDataNodeType)
            return (ModelDetailsDataNode)ie.getNode();
        else
            return null;
    }

    /**
     * Renders the model name column with a status icon: a valid built model gets the built icon, a
     * valid unbuilt model gets the blank icon of the same size, and any other status gets the
     * invalid icon. Rows are looked up in the table's current model, which may be a filtered copy,
     * after converting the sorted view row.
     */
    private class CustomCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            // Starting from the default renderer keeps the usual text, colors and selection look;
            // only the icon is added.
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            int modelRow = ((GenericTable)table).convertRowIndexToModel(row);
            ModelsTableModel mtm = (ModelsTableModel)_jModelsTable.getModel();

            RefModelType modelType =
                (RefModelType)mtm.getDataVector().get(modelRow);

            // The second branch repeats the VALID test, so it covers exactly the valid models that
            // are not built; any other status falls through to the invalid icon.
            if (modelType.getStatus() == RefModelStatusType.VALID &&
                mtm.isModelBuilt(modelRow)) {
                setIcon(_built_icon);
            } else if (modelType.getStatus() == RefModelStatusType.VALID &&
                       mtm.isModelBuilt(modelRow) == false) {
                setIcon(_nullIcon);
            } else {
                setIcon(_invalid_icon);
            }

            return component;
        }

    }


}
