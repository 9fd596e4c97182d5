/*
 * Property inspector panel that lists the models of a feature extraction build node in a sortable,
 * filterable table. From it the user can add, remove, view, rename and comment on models, and set
 * their use-for-output flag. The constructor loads the node's models into _models, lays out a
 * titled container, loads shared icons, and then has initUI build the table and its control bar.
 * Comment, output-flag, add and remove edits are packaged as properties and handed to the property
 * proxy model through setValueAt, followed by updateWorkFlow. After an add or remove,
 * resetModelSettingsTable reloads _models from the node, and reloadUI installs a new
 * ModelsTableModel while restoring the selected models. Each search rebuilds the table model from
 * the full _models list, filtered by name, algorithm or build text.
 */
package oracle.dmt.dataminer.workflow.inspect.feature;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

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
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CommentTextFieldEditor;
import oracle.dmt.dataminer.controls.GenericTableCheckBoxLabel;
import oracle.dmt.dataminer.controls.OutputCellEditor;
import oracle.dmt.dataminer.controls.OutputCellRenderer;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNodeUtils;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.build.BuildNodeTableModel;
import oracle.dmt.dataminer.workflow.dialog.build.ModelNameCellEditor;
import oracle.dmt.dataminer.workflow.dialog.build.NewModelPanel;
import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponent;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.FeatureExtractionBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.EditorUtil;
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
 * Build Node Panel in Property Inspector
 */

public class FeatureExtractionBuildPIComponentBuildPanel extends GeneralBuildPIPanel implements FeatureExtractionBuildPIComponentGUI {

    /**
     * Column indices into the table. They must agree with the order of _columnNames and with the
     * literal cases 0 to 4 in ModelsTableModel.getValueAt, which switches on the numbers rather
     * than on these names.
     */
    private final int MODEL_NAME    = 0;
    private final int OUTPUT        = 1;
    private final int BUILD         = 2;
    private final int ALGORITHM     = 3;
    private final int COMMENT       = 4;

    /**
     * Passed to setColumnCount in ModelsTableModel and checked by the column bound assertion in
     * getValueAt; equals the number of headers in _columnNames.
     */
    private final int COLUMN_COUNT = 5;

    /**
     * Header labels in column order. The same strings also serve as search category labels, and
     * translateSearchCategoryToConstant maps a category back to a filter constant by comparing its
     * label to these entries, so a header and its category must stay identical.
     */
    private static String[] _columnNames = new String[] {
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_NAME"),
        PropertyLrb.get("PI_ATTRIBUTES_MODEL_USE_FOR_OUTPUT"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_BUILD"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_COMMENT")};

    // Models of the target build node
    private List<ModelType> _models;


    /**
     * When the property model yields no build node, this returns before any component, icon or
     * table is set up. Otherwise the order matters: initComponents creates
     * _jComponentModelSettings, which initUI fills, and _models must be loaded before initUI
     * builds the table model from it.
     */
    public FeatureExtractionBuildPIComponentBuildPanel(PropertyModel propModel) {
        AbstractBuildNode buildNode = getTargetNode(propModel);
        if (buildNode == null) {
            return;
        }

        _models = MetaDataHelper.getModelsCollection((BuildNodeType) buildNode.getData());
        initComponents();
        initRes();
        initUI(propModel);
    }

    public Context getContext(PropertyModel propModel) {
        return FeatureExtractionBuildPIComponentHelper.getContext(propModel);
    }

    public AbstractBuildNode getTargetNode(PropertyModel propModel) {
        return FeatureExtractionBuildPIComponentHelper.getTargetNode(propModel);
    }
    /**
     * Repaints one cell after its value changed elsewhere. Row and col go straight to
     * fireTableCellUpdated on the table model currently installed, which may be a filtered one.
     */
    public void updateCell(int row, int col) {
        ((GenericBaseTableModel) _jModelsTable.getModel()).fireTableCellUpdated(row, col);
    }

    /**
     * Reports which FeatureExtractionBuildNodePropertyModel row index holds the model name.
     */
    protected int getModelNameIdFromPropertyModel() {
        return FeatureExtractionBuildNodePropertyModel.RowIndex.MODEL_NAME;
    }

    protected int getModelsRerunIdFromPropertyModel() {
        return FeatureExtractionBuildNodePropertyModel.RowIndex.MODELS_RERUN;
    }

    /**
     * Returns -1 instead of a FeatureExtractionBuildNodePropertyModel.RowIndex value, unlike the
     * two methods above.
     */
    protected int getTestsRerunIdFromPropertyModel() {
        return -1;
    }

    /**
     * The flag starts true; this class only stores and returns it.
     */
    public boolean getClearState() {
        return _clearSearchState;
    }

    public void setClearState(boolean clearSearchState) {
        _clearSearchState = clearSearchState;
    }

    /**
     * The panel itself is the GUI component handed out through
     * FeatureExtractionBuildPIComponentGUI.
     */
    public JPanel getGUIComponent() {
        return this;
    }

    /**
     * Creates the titled container that later holds the models table and control bar, and places
     * it in a GroupLayout with container gaps on every side.
     */
    private void initComponents() {
        _jComponentModelSettings = new ComponentWithTitlebar<JComponent>();
        _jComponentModelSettings.setMinimumSize(new Dimension(500, 500));
        _jComponentModelSettings.setName("_jComponentModelSettings");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the container uses its default minimum width, a preferred width of 509, and
        // can grow without limit as the inspector widens.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(_jComponentModelSettings, GroupLayout.DEFAULT_SIZE, 509, Short.MAX_VALUE)
                .addContainerGap()
            )
        );
        // Vertically it works the same way, with a preferred height of 500; TRAILING alignment
        // keeps it against the bottom gap.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(_jComponentModelSettings, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addContainerGap()
            )
        );
    }

    /**
     * The icons are static fields, so they are loaded once and shared by every panel instance.
     * Only _ready_icon is checked, which is enough because all six are assigned together in the
     * guarded block.
     */
    public void initRes() {
        Class resClass = PIComponent.class;

        if (_ready_icon == null) {
            _ready_icon   = UIResourceHelper.getImageIcon(resClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
            _built_icon   = UIResourceHelper.getImageIcon(resClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
            _error_icon   = UIResourceHelper.getImageIcon(resClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
            _invalid_icon = UIResourceHelper.getImageIcon(resClass, PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));

            // The two view icons are looked up relative to WorkflowUtils rather than PIComponent,
            // unlike the four status icons.
            Class resClass2 = WorkflowUtils.class;
            _viewIconEna  = UIResourceHelper.getImageIcon(resClass2, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));
            _viewIconDis  = UIResourceHelper.getImageIcon(resClass2, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));
        }
    }

    /**
    * Builds the models table and its control bar.
    */
    public void initUI(PropertyModel propModel) {
        // Base panel setup runs first. The node check then repeats the constructor's guard, so a
        // missing node leaves the table unbuilt.
        super.initUI(propModel);
        AbstractBuildNode buildNode = getTargetNode(propModel);
        if (buildNode == null) {
            return;
        }

        // The table model copies _models into its own Vector, so later changes to _models do not
        // reach this table until a new table model is installed.
        ModelsTableModel model = new ModelsTableModel(_models);
        setupModelsTable(model);
        // Writability is stored in the table model here, and isCellEditable reads that stored flag
        // rather than asking the helper again.
        model.setWritable(isWritable());
        JScrollPane modelSettingsScrollPane = new JScrollPane(_jModelsTable);

        _jComponentModelSettings.setComponent(modelSettingsScrollPane);
        _jComponentModelSettings.setLabel(new JLabel(BuildEditorLrb.get("BUILD_MODEL_SETTINGS_LBL")));

        ControlBar bar = new ControlBar();
        // createFindPane also registers the search categories, so the find pane is complete before
        // it is added to the bar below.
        _findPane = createFindPane();

       _jModelsTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click opens the model only when the first selected row, in model order,
                // is COMPLETE, or READY with a recorded creation date. With no rows or no
                // selection nothing happens, so viewModel is never reached with an empty selection
                // from here.
                if (e.getClickCount() == 2) {
                    boolean viewable = false;
                    // Only view build on first selected row with 2 clicks
                    ModelsTableModel model = (ModelsTableModel) _jModelsTable.getModel();
                    if (model.getDataVector().isEmpty()) {
                        return;
                    }

                    // These indices are used directly on getDataVector, so they are treated as
                    // model indices rather than view rows.
                    int[] selectedRows = _jModelsTable.getSelectedRowsInModel();
                    if (selectedRows.length == 0) {
                        return;
                    }
                    ModelType modelType = (ModelType) model.getDataVector().get(selectedRows[0]);
                    if (modelType.getStatus() == ModelStatusType.COMPLETE) {
                        viewable = true;
                    } else if (modelType.getStatus() == ModelStatusType.READY) {
                        if (modelType.getCreationDate() != null) {   // Valid recorded build
                            viewable = true;
                        }
                    }

                    if (viewable) {
                        viewModel();
                    }
                }
            }
        });

        // The view button starts disabled. handleModelSelectionChanged enables it only for a
        // single viewable selection, so a click here finds a selected row for viewModel.
        _viewModelBtn = new JButton(_viewIconEna);
        _viewModelBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));
        _viewModelBtn.setDisabledIcon(_viewIconDis);
        _viewModelBtn.setEnabled(false);
        _viewModelBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                viewModel();
            }
        });

        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"/*$NON-NLS-$*/));
        _removeBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_REMOVE"));
        _removeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The user must confirm before anything is removed; declining returns without
                // touching the table or the node.
                if (!MessageDialog.confirm(Ide.getMainWindow(), "Delete selected models and associated results?", "Delete Models", null, true)) {
                    return;
                }

               // Collects the ModelType of every selected row from the current table model, which
               // may hold only a filtered subset of _models.
               int[] selRows = _jModelsTable.getSelectedRowsInModel();
               ModelsTableModel ptm = (ModelsTableModel) _jModelsTable.getModel();
                List<ModelType> models = new ArrayList<ModelType>();
                for (int i = 0; i < selRows.length; i++) {
                    models.add((ModelType) ptm.getDataVector().get(selRows[i]));
                }

                // Removal passes the two codes in the reverse order of the add action:
                // modelRemoved first, modelAdded second.
                setValue(models, "modelRemoved", "modelAdded");
            }
        });
        // Disabled until a selection exists; handleModelSelectionChanged updates it.
        _removeBtn.setEnabled(false);

        _addBtn = new JButton(OracleIcons.getIcon("add.png"/*$NON-NLS-$*/));
        _addBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADD"));
        _addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The node is looked up again at click time from _model. Only a
                // FeatureExtractionBuildNode can receive a new model, so for any other node type
                // the click does nothing.
                AbstractBuildNode buildNode = getTargetNode(_model);
                if (buildNode instanceof FeatureExtractionBuildNode) {
                    NewModelDialog newModel = new NewModelDialog();
                    // invoke returns true only when the dialog closed with OK after the panel's
                    // doWork succeeded; at that point getNewModel holds the created model.
                    if (newModel.invoke(getContext(_model), buildNode)) {
                        List<ModelType> myModels = new ArrayList<ModelType>();
                        myModels.add(newModel.getNewModel());
                        setValue(myModels, "modelAdded", "modelRemoved");
                    }
                }
            }
        });

        // Add starts enabled exactly when the node is writable, while remove and view wait for a
        // selection.
        _addBtn.setEnabled(isWritable());

        // Control bar order: add, remove, the inherited duplicate button, view, a separator, then
        // the find pane.
        bar.add(_addBtn);
        bar.add(_removeBtn);
        bar.add(_duplicateBtn);
        bar.add(_viewModelBtn);
        bar.addSeparator();
        bar.add(_findPane);
        _jComponentModelSettings.setControlBar(bar);

        // Update the button states when the selection changes
        _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                handleModelSelectionChanged();
            }
        });

        // Makes the table stretch to the scroll pane's full height, so empty space below the last
        // row still belongs to the table.
        _jModelsTable.setFillsViewportHeight(true);
    }

    /**
     * Replaces the displayed table model with a fresh one built from _models and keeps the same
     * models selected. _model is replaced by the cast argument, so any other PropertyModel type
     * fails with ClassCastException before the node check.
     */
    public void reloadUI(PropertyModel propModel) {
        _model = (WorkflowFeatureExtractionBuildNodePropertyProxyModel) propModel;
        AbstractBuildNode buildNode = getTargetNode(propModel);
        if (buildNode == null) {
            return;
        }

        // Rebuild the table model with the new data, keeping the current selection

        // Remember the selected models so the selection can be restored
        int[] selRows = _jModelsTable.getSelectedRowsInModel();
        // The selection is remembered as ModelType objects rather than indices, because rows may
        // move or disappear in the new model. The old table model still holds its own Vector copy,
        // so this works even after resetModelSettingsTable has cleared _models.
        List<ModelType> selModels = null;
        if (selRows != null && selRows.length > 0) {
            ModelsTableModel old_ptm = (ModelsTableModel) _jModelsTable.getModel();
           selModels = new ArrayList<ModelType>(selRows.length);
            for (int i = 0; i < selRows.length; i++) {
                selModels.add((ModelType) old_ptm.getDataVector().get(selRows[i]));
            }
        }

        ModelsTableModel model = new ModelsTableModel(_models);
        setupModelsTable(model);
        model.setWritable(isWritable());

        // Rows of the new model whose ModelType equals a remembered one are selected again; models
        // no longer present are dropped. Example: with rows 1 and 3 selected and the model at row
        // 1 removed, only the former row 3 model is reselected, at index 2 if the list order is
        // otherwise unchanged.
        if (selModels != null) {
            Vector modSelRows = new Vector();
            Vector data = model.getDataVector();
            for (int i = 0; i < data.size(); i++) {
                ModelType mt = (ModelType) data.get(i);
                if (selModels.contains(mt)) {
                    modSelRows.add(Integer.valueOf(i));
                }
            }

            if (!modSelRows.isEmpty()) {
                // Unboxes the collected Integer indices into the int array that
                // setSelectedRowsInModel takes.
                Integer[] nums = (Integer[]) modSelRows.toArray(new Integer[modSelRows.size()]);
                int[] nums1 = new int[nums.length];
                for (int i = 0; i < nums.length; i++) {
                    nums1[i] = nums[i];
                }
                _jModelsTable.setSelectedRowsInModel(nums1);
            }
        }
    }

    /**
     * Takes a view row and converts it to a model index before reading the data Vector; this
     * matters once the user sorts the table.
     */
    protected ModelType getModelType(int row) {
        ModelsTableModel model = (ModelsTableModel) _jModelsTable.getModel();
        return (ModelType) ((Vector) model.getDataVector()).get(_jModelsTable.convertRowIndexToModel(row));
    }
    /**
     * Installs a table model and reapplies sorting, sizing, and per-column renderers and editors.
     * initUI, reloadUI and each filter pass all call it, so every new table model gets the same
     * column setup.
     */
    private void setupModelsTable(ModelsTableModel model) {
        _jModelsTable.setModel(model);

        _jModelsTable.setSorted(true);
        _jModelsTable.setUpdateSelectionOnSort(true);
        _jModelsTable.getTableHeader().setReorderingAllowed(false);

        _jModelsTable.sizeTableToContents();
        _jModelsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS );

        // With no rows, the method stops before the column renderers and editors are installed, so
        // an empty table, such as one filtered down to nothing, keeps the default ones.
        if (model.getRowCount() == 0) {
            return;
        }

        // Build status
        CustomCellRendererModel labelRenderer = new CustomCellRendererModel();
        // The build column shows the formatted build date or the not-built label as text, plus a
        // status icon from CustomCellRendererModel.
        _jModelsTable.getColumnModel().getColumn(BUILD).setCellRenderer(labelRenderer);

        // each cell of column "Use For Output" conforms to OutputCellEditor and OutputCellRenderer
        TableColumn useForOutputColumn = _jModelsTable.getColumnModel().getColumn(OUTPUT);
        useForOutputColumn.setCellEditor(new OutputCellEditor());
        OutputCellRenderer useForOutputRenderer = new OutputCellRenderer();
        useForOutputColumn.setCellRenderer(useForOutputRenderer);

        // Comment column
        TableColumn commentColumn = _jModelsTable.getColumnModel().getColumn(COMMENT);
        // The comment editor is built with the current context, and the column is capped at 200
        // pixels wide.
        commentColumn.setCellEditor(new CommentTextFieldEditor(getContext(_model)));
        commentColumn.setMaxWidth(200);

        // Overwrite the default_editor for modelName column with modelNameCellEditor
        TableColumn modelNameColumn = _jModelsTable.getColumnModel().getColumn(MODEL_NAME);
        modelNameColumn.setMinWidth(100);

        // The name editor receives the context, the workflow model and the target node's
        // BuildNodeType.
        ModelNameCellEditor nameEditor = new ModelNameCellEditor(getContext(_model), getWorkflowModel(), (BuildNodeType) getTargetNode(_model).getData());
        modelNameColumn.setCellEditor(nameEditor);
    }

    /**
     * Delegates to the helper with the current _model, so the answer can change when reloadUI
     * replaces the proxy model.
     */
    public boolean isWritable() {
        return FeatureExtractionBuildPIComponentHelper.isWritable(_model);
    }

    /**
     * All given buttons stay disabled when the node is not writable; otherwise each takes its own
     * requested state.
     */
    private void setEnabled(AbstractButton btns[], boolean bstates[]) {
        boolean isWritable = isWritable();
        (new AbstractButtonState(btns, bstates)).setState(isWritable);
    }

    /**
     * Stores an edited comment. A null value is ignored. A non-null value must be a String,
     * because it is cast before going into a one-entry map from the model id to the text. That map
     * travels as the ComplexProperty named modelAnnotation, inside a Property keyed by the
     * MODEL_ANNOTATION row index in string form.
     */
    private void setValue(ModelType modelType, Object obj) {
        AbstractBuildNode buildNode = getTargetNode(_model);
        if (buildNode == null) {
            return;
        }

        if (obj != null) {
            // Set value
            Map modelAnnotationValue = new HashMap();
            modelAnnotationValue.put(modelType.getId(), (String)obj);
            List<Property> properties = new ArrayList<Property>();
            ComplexProperty cp = new ComplexProperty("modelAnnotation", modelAnnotationValue);
            Property modelAnnotation = new Property(String.valueOf(FeatureExtractionBuildNodePropertyModel.RowIndex.MODEL_ANNOTATION), null, cp, null, null);
            properties.add(modelAnnotation);

            // Hands the property list and the node to the proxy model along with the localized
            // annotation label, then calls updateWorkFlow.
            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"), buildNode, properties);
            updateWorkFlow();
        }
    }

    /**
     * Stores new use-for-output flags as (model id, flag) pairs in the ComplexProperty
     * modelUseForOutput, keyed by the MODEL_USEFOROUTPUT row index. Unlike the comment path, the
     * table cell is not refreshed by the caller.
     */
    private void setValue(List<Pair<String, Boolean>> newUsageValues) {
        AbstractBuildNode buildNode = getTargetNode(_model);
        if (buildNode == null) {
            return;
        }

        List<Property> properties = new ArrayList<Property>();
        ComplexProperty cp = new ComplexProperty("modelUseForOutput", newUsageValues);
        Property modelUseForOutput = new Property(String.valueOf(FeatureExtractionBuildNodePropertyModel.RowIndex.MODEL_USEFOROUTPUT), null, cp, null, null);
        properties.add(modelUseForOutput);

        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"), buildNode, properties);
        updateWorkFlow();

    }

    /**
     * Records a batch add or remove on the node. The two codes name the operation and its inverse,
     * and are passed in the given order into the ComplexProperty at the MODEL_ADDED_REMOVED row. A
     * null or empty list changes nothing and does not refresh the table.
     */
    protected void setValue(List<ModelType> modelTypes, String addCode, String removeCode) {
        AbstractBuildNode buildNode = getTargetNode(_model);
        if (buildNode == null) {
            return;
        }

        if (modelTypes != null && !modelTypes.isEmpty()) {
            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADDED_REMOVED"),
                              buildNode, new ComplexProperty(addCode,removeCode, modelTypes),
                              FeatureExtractionBuildNodePropertyModel.RowIndex.MODEL_ADDED_REMOVED);
            updateWorkFlow();

            // The table rebuild is deferred to a later turn of the event queue, so it runs after
            // the current button handler has returned. It then reloads _models from the node and
            // restores the selection.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    resetModelSettingsTable(_model);
                }
            });
        }
    }
    /**
     * Forwards to the inherited updateWorkFlowInternal. Each setter in this class calls it right
     * after its setValueAt call on the proxy model.
     */
    protected void updateWorkFlow() {
        updateWorkFlowInternal();
    }

    /**
     * Recomputes the button states from the selection. Remove needs at least one selected row;
     * view needs exactly one, whose model is COMPLETE or READY with a creation date; duplicate is
     * always requested on. Example: with two rows selected and the first COMPLETE, the status
     * check sets viewEnabled, but isSelected is false, so view ends disabled while remove is
     * enabled.
     */
    private void handleModelSelectionChanged() {
        boolean viewEnabled = false;
        boolean delEnabled = false;
        boolean addEnabled = true;
        boolean isSelected = false;
        boolean canDuplicate = true;

        int selRows = _jModelsTable.getSelectedRowCount();
        if (selRows == 1) {
            isSelected = true;
        }

        if (selRows > 0) {
            delEnabled = true;
            ModelsTableModel model = (ModelsTableModel) _jModelsTable.getModel();
            int[] selectedRows = _jModelsTable.getSelectedRowsInModel();
            // If the selected count and the model-index array disagree, the method returns without
            // changing any button.
            if (selectedRows.length == 0) {
                return;
            }

            ModelType modelType = (ModelType) model.getDataVector().get(selectedRows[0]);
            if (modelType.getStatus() == ModelStatusType.COMPLETE) {
                viewEnabled = true;
            } else if (modelType.getStatus() == ModelStatusType.READY) {
                if (modelType.getCreationDate() != null) {   // Valid recorded build
                    viewEnabled = true;
                }
            }
        }

        if (selRows == -1) {
            addEnabled = false;
        }
        viewEnabled &= isSelected;

        // The view button is set directly, so it can be enabled on a read-only node. The other
        // three go through setEnabled and are forced off when the node is not writable.
        _viewModelBtn.setEnabled(viewEnabled);
        setEnabled(new AbstractButton[] {_removeBtn, _addBtn, _duplicateBtn},
                    new boolean[] {delEnabled, addEnabled, canDuplicate});
    }

    /**
     * Opens the default editor for the first selected model. The model node is found under the
     * context's workflow node by the build node's name and the model's name. A row must be
     * selected, since selRows[0] is read without a check; both callers only get here with a
     * viewable selection.
     */
    private void viewModel() {
        int[] selRows = _jModelsTable.getSelectedRowsInModel();
        ModelsTableModel model = (ModelsTableModel) _jModelsTable.getModel();
        ModelType modelType = (ModelType) model.getDataVector().get(selRows[0]);
        Context context = getContext(_model);

        String modelName = modelType.getName();
        String parentBuildNodeName = getTargetNode(_model).getData().getName();
        EditorUtil.openDefaultEditorInFrame(ModelNodeUtils.findModelNode((WorkflowNode) context.getNode(), parentBuildNodeName, modelName));
    }

    /**
     * Table model for the models of the build node.
     */
    class ModelsTableModel extends GenericBaseTableModel implements BuildNodeTableModel {

        /**
         * Models shown in the table
         */
        private Vector<ModelType> _srcData;

        /**
         * Keep the maps between model names and ModelType objects
         */
        private Map<String, ModelType> _srcMap;

        /**
         * Set from the panel's isWritable through setWritable, and true until then. It gates
         * editing of the name, output and comment columns.
         */
        private boolean _writable = true;

        /**
         * Copies the given list into _srcData, so the table keeps its rows even if the source list
         * is later cleared. _srcMap is keyed by model name; when two models share a name, the
         * later one wins.
         */
        public ModelsTableModel(List<ModelType> modelsModel) {
            super();

            _srcData = new Vector(modelsModel.size());
            _srcData.addAll(modelsModel);

            _srcMap = new HashMap<String, ModelType> ();
            for (ModelType modelType : modelsModel) {
                _srcMap.put(modelType.getName(), modelType);
            }

            // Headers, row count and column count are set after _srcData is filled, because
            // getRowCount reads _srcData.
            setColumnIdentifiers(_columnNames);
            setRowCount(_srcData.size());
            setColumnCount(COLUMN_COUNT);
        }

        /**
         * Build dates sort with ModelsTableDateComparator and names with the checkbox-label
         * comparator; every other column keeps the base comparator.
         */
        public Comparator getColumnSortComparator(int columnIndex) {
            if (columnIndex == BUILD) {
                return new ModelsTableDateComparator();
            }
            if (columnIndex == MODEL_NAME) {
                return GenericTableCheckBoxLabel.getComparatorInstance();
            }
            return super.getColumnSortComparator(columnIndex);
        }

        /**
         * Returns 0 while _srcData is still null, as during construction before the copy is made.
         */
        public int getRowCount() {
            return _srcData != null ? _srcData.size() : 0;
        }

        public void setWritable(boolean flag) {
            this._writable = flag;
        }

        /**
         * Returns the live Vector, not a copy; callers index it with model row indices.
         */
        public Vector<ModelType> getDataVector() {
            return _srcData;
        }

        /**
         * Reads _srcData at the given index directly, with no view-to-model conversion.
         */
        public String getOriginalModelName(int viewRow) {
            String modelName = null;
            ModelType modelType = (ModelType) _srcData.get(viewRow);
            modelName = modelType.getName();
            return modelName;
        }

        /**
         * The class comes from the value in row 0, so it reflects that row only; with no rows,
         * getValueAt returns null and String is used. Example: the output column gives Boolean,
         * and the build column gives String because dates are formatted there.
         */
        public Class<?> getColumnClass(int columnIndex) {
            Object obj = getValueAt(0, columnIndex);
            if (obj != null) {
                return obj.getClass();
            }
            return String.class;
        }

        /*
         * Returns Pair(Model Name, Use For Output) for the row
         */
        public Pair<String, Boolean> getValueAtCheckBoxColumn(int row){
            // Used for the output checkbox column; pairs the model name with its current flag.
            assert row >= 0 && row < getRowCount():"row out of bounds!";
            ModelType modelType = (ModelType) _srcData.get(row);
            return new Pair<String, Boolean>(modelType.getName(), modelType.isUseForOutput());
        }

        public Object getValueAt(int row, int column) {
            // An empty table yields null for every cell, which getColumnClass turns into String.
            if (_srcData.isEmpty()) {
                return null;
            }

            assert(column >= 0 && column < getColumnCount()): "column out of bounds";

            ModelType modelType = _srcData.get(row);
            Object value = null;

            switch (column) {
            case 0:
                value = modelType.getName();
                break;
            case 1:
                 // use for output
                if (modelType.isUseForOutput()) {
                    value = Boolean.TRUE;
                } else {
                    value = Boolean.FALSE;
                }
                break;
            case 2:
                // Built models show their creation date formatted by TimeUtils; models without one
                // show the not-built label.
                XMLGregorianCalendar buildDate = modelType.getCreationDate();
                if (buildDate != null) {
                    value = TimeUtils.formatDate(buildDate);
                } else {
                    value = _NOT_BUILT;
                }

                break;
            case 3:
                // The algorithm name comes from MetaDataHelper rather than from a ModelType
                // getter.
                value = MetaDataHelper.getAlgorithmName(modelType);
                break;
            case 4:
                // comment
                value = modelType.getAnnotation();
                // A missing comment is shown as an empty string, so the comment column displays
                // blank text rather than null.
                if (value == null) {
                    value = "";
                }
                break;
            default:
                assert(false) : "Out of bounds column";
                break;
            }

            return value;
        }

        public boolean isCellEditable(int row, int column) {
            // Only the comment, name and output columns are editable
            if (column == COMMENT || column == MODEL_NAME || column == OUTPUT) {
                // Even these columns are read-only when the node was not writable at the time
                // setWritable was last called.
                return _writable;
            }
            return false;
        }

        /**
         * Routes each edit to the node instead of writing into _srcData. Comments and output flags
         * become properties on the proxy model, and names go to the inherited renameModel. Edits
         * to any other column are ignored.
         */
        public void setValueAt(Object value, int row, int column) {
            if (column == COMMENT) {
                ModelType modelType = _srcData.get(row);
                setValue(modelType, value);
                fireTableCellUpdated(row, column);

            } else if (column == MODEL_NAME) {
                // A value that is not a String is dropped without renaming.
                if (value instanceof String) {
                    renameModel(_srcData, value, row, column);
                }
            } else if (column == OUTPUT) {
                ModelType modelType = _srcData.get(row);
                // The editor's value is cast to Boolean. The pair is keyed by model id, not by
                // name as in getValueAtCheckBoxColumn.
                Boolean newUseForOutput = (Boolean) value;
                List newUsageValues = new ArrayList();
                // Pair(Model Id, Use For Output Flag)
                Pair<String, Boolean> useForOutput = new Pair<String, Boolean>(modelType.getId(), newUseForOutput);
                newUsageValues.add(useForOutput);
                setValue(newUsageValues);
            } else {
                return;
            }
        }
    }

    /**
    * Reloads the models from the build node and rebuilds the table.
    */
    public void resetModelSettingsTable(PropertyModel propModel) {
        // A missing node leaves _models and the table untouched. Clearing the old list before
        // reassigning does not empty the current table model, which holds its own Vector copy, so
        // reloadUI can still read the old selection from it.
        AbstractBuildNode buildNode = getTargetNode(propModel);
        if (buildNode == null) {
            return;
        }

        // 0- Remove old models for rebuilding
        this._models.clear();

        // 1- Rebuild models with newly created models for model UI
        this._models = MetaDataHelper.getModelsCollection((BuildNodeType) buildNode.getData());

        // 2- reload UI
        reloadUI(propModel);
    }


    /**
    * Date comparator for the models jTable
    */
    private class ModelsTableDateComparator implements Comparator {

        public ModelsTableDateComparator() {
            super();
        }

        /**
         * Nulls sort first: two nulls are equal, and a null comes before anything else. Two Dates
         * compare by time; any other pair compares by its toString text. Example: compare(null,
         * "x") is -1, and compare("b", "a") is positive.
         */
        public int compare(Object ob1, Object ob2) {
            if (ob1 == null && ob2 == null) {
                return 0;
            }

            if (ob1 == null) {
                return -1;
            }

            if (ob2 == null) {
                return 1;
            }

            // Date already implements Comparable, so the extra Comparable checks do not change the
            // outcome for Dates.
            if (ob1 instanceof Date && ob2 instanceof Date &&
                ob1 instanceof Comparable && ob2 instanceof Comparable) {
                return ((Date)ob1).compareTo((Date)ob2);
            } else {
                String s1 = ob1.toString();
                String s2 = ob2.toString();
                return s1.compareTo(s2);
            }
        }

        /**
         * Any two instances count as equal, since the comparator has no state.
         */
        public boolean equals(Object ob1) {
            return ob1 instanceof ModelsTableDateComparator;
        }
    }

    /**
    * Creates the find pane holding the search field.
    */
    protected Component createFindPane() {
        // The search field is built before setupFilterCtl runs, because that method adds
        // categories to _searchField.
        Box findContainer = new Box(BoxLayout.LINE_AXIS);

        _searchField  = searchField();

        setupFilterCtl();
        findContainer.setName("Find");

        findContainer.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        findContainer.add(_searchField);

        // Give it some size
        Dimension prefSize = findContainer.getPreferredSize();
        // The pane keeps the field's preferred height but gets a width of 250 as preferred and
        // maximum, and 120 as minimum. Example: a preferred size of 180 by 24 becomes 250 by 24,
        // with a 120 by 24 minimum.
        Dimension ok_size = derive(prefSize, 250);
        Dimension small_size = derive(prefSize, 120);
        findContainer.setPreferredSize(ok_size);
        findContainer.setMaximumSize(ok_size);
        findContainer.setMinimumSize(small_size);

        return findContainer;
    }

    /** Given a base dimension, overrides its width and returns a new one */
    private Dimension derive(Dimension base, int width) {
        return new Dimension(width, base.height);
    }

    /**
     * A filter-style field that searches as the user types. Empty searches are reported too, so
     * clearing the text reruns the filter with an empty phrase, which brings back every model.
     */
    private SearchField searchField() {
        final SearchField searchField = new SearchField();
        searchField.setStyle(SearchField.Style.FILTER);
        searchField.setAutoFind(true);
        searchField.setPrompt(InspectorArb.getString(34));
        searchField.setNotifyOnEmptySearch(true);
        searchField.addSearchListener(new SearchListener() {
            public void searchPerformed(SearchEvent evt) {
                String searchPhrase = evt.getSearchText();
                SearchCategory cat = searchField.getSelectedCategory();
                // The category is translated before filtering, so processFilter reads the current
                // constant.
                translateSearchCategoryToConstant(cat);
                processFilter(searchPhrase);
            }
            public void searchCategoryChanged(SearchEvent evt) {
                translateSearchCategoryToConstant(evt.getSearchCategory());
                String searchPhrase = evt.getSearchText();
                processFilter(searchPhrase);
            }
        });
        return searchField;
    }

    /**
    * Registers the filter categories on the search field.
    */
    private void setupFilterCtl() {
        // Starts on the name filter, matching the default category selected below. The algorithm
        // and build categories reuse their column header labels, which
        // translateSearchCategoryToConstant relies on.
        _currentSearchCategory = FILTER_MODEL_NAME;
        _searchField.addCategory(_defaultSearchCategory);
        _searchField.addCategory(new SearchCategory(_columnNames[ALGORITHM]));
        _searchField.addCategory(new SearchCategory(_columnNames[BUILD]));
        _searchField.setSelectedCategory(_defaultSearchCategory);
    }

    /**
     * Each pass filters the full _models list, not the rows currently shown, and installs the
     * result as the new table model without restoring the selection. If an exception is thrown, it
     * is shown in a dialog and the previous table model stays installed.
     */
    private void processFilter(String filterCriteria) {
        try {
            ModelsTableModel model = (ModelsTableModel)_jModelsTable.getModel();
            if (model != null) {
                model = getFilteredAttributesTableModel(_models, filterCriteria, _currentSearchCategory);
                setupModelsTable(model);
            }
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"),
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"), null);
        }
    }

    /**
     * Returns a new table model holding the models of srcModels that match filterCriteria in the
     * given category, in their original order. An empty phrase keeps every model. Otherwise the
     * model's name, algorithm name or build text is tested with a substring matcher, and a null
     * text is excluded.
     */
    public ModelsTableModel getFilteredAttributesTableModel(List<ModelType> srcModels, String filterCriteria, int category) throws Exception {
        Vector filteredModels = new Vector();

        SearchMatcher matcher = SearchMatcher.getSubstringMatcher(filterCriteria, true);

        try {
            boolean matchAllStrings = false;
            // An empty phrase sets matchAllStrings, so the matcher is skipped for every model.
            if (filterCriteria.length() > 0) {
                matchAllStrings = false;
            } else {
                matchAllStrings = true;
            }

            for (ModelType model : srcModels) {
                boolean shouldAdd = false;
                if (matchAllStrings) {
                    shouldAdd = true;
                } else {

                    String filteredString = "";
                    switch (category) {
                    case FILTER_MODEL_NAME:
                        filteredString = model.getName();
                        break;
                    case FILTER_MODEL_ALGORITHM:
                        filteredString = MetaDataHelper.getAlgorithmName(model);
                        break;
                    case FILTER_MODEL_BUILD:
                        // Under the build category built models are matched on their build date
                        // and unbuilt ones on the not-built label.
                        if (model.getCreationDate() == null) {
                            // Example: under the build category, a phrase that is part of the
                            // not-built label matches every model without a creation date.
                            filteredString = _NOT_BUILT;
                        } else {
                            filteredString = TimeUtils.formatDate(model.getCreationDate());
                        }
                        break;
                    default:
                        assert (false) : "Invalid item filter category.";
                        // When assertions are off, an unknown category yields null and the model
                        // is excluded.
                        filteredString = null;
                        break;
                    }

                    if (filteredString == null) {
                        shouldAdd = false;
                    } else if (matcher.matches(filteredString)) {
                        shouldAdd = true;
                    } else {
                        shouldAdd = false;
                    }
                }

                if (shouldAdd) {
                    filteredModels.add(model);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }

        ModelsTableModel jtbm = new ModelsTableModel(filteredModels);
        // The filtered model gets the current writability, as the unfiltered model does in initUI
        // and reloadUI.
        jtbm.setWritable(isWritable());
        return jtbm;
    }

    /**
    * Set current search category according to search category item.
    */
    private synchronized void translateSearchCategoryToConstant(SearchCategory cat) {
        // Compares the category label with the header strings. When assertions are disabled, a
        // label matching none of them leaves _currentSearchCategory unchanged.
        if (cat.getLabel().equals(_columnNames[MODEL_NAME]))
            _currentSearchCategory = FILTER_MODEL_NAME;
        else if (cat.getLabel().equals(_columnNames[ALGORITHM]))
            _currentSearchCategory = FILTER_MODEL_ALGORITHM;
        else if (cat.getLabel().equals(_columnNames[BUILD]))
            _currentSearchCategory = FILTER_MODEL_BUILD;
        else {
            assert (false) : "Invalid Search Category Code";
        }
    }

    /**
    * Cell renderer showing the build status icon of the model.
    */
    private class CustomCellRendererModel extends DefaultTableCellRenderer {

        CustomCellRendererModel() {
            super();
        }

        /**
         * The text comes from the default renderer, that is, the build column value; only the icon
         * is chosen here. The view row is converted to a model index because the user can sort the
         * table.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // User could change sort sequence
            ModelsTableModel model = (ModelsTableModel) _jModelsTable.getModel();
            int arrayIndex = _jModelsTable.convertRowIndexToModel(row);
            ModelType modelType = (ModelType) model.getDataVector().get(arrayIndex);
            // COMPLETE shows the built icon, READY the ready icon and FAILURE the error icon; any
            // other status, including null, shows the invalid icon.
            if (modelType.getStatus() == ModelStatusType.COMPLETE) {
                setIcon(_built_icon);
            } else if (modelType.getStatus() == ModelStatusType.READY) {
                setIcon(_ready_icon);
            } else if (modelType.getStatus() == ModelStatusType.FAILURE) {
                setIcon(_error_icon);
            } else {
                setIcon(_invalid_icon);
            }

            return component;
        }
    }

    /**
     * Runs the new model dialog for a build node and keeps the model that the panel created when
     * the dialog closes successfully.
     */
    class NewModelDialog {
        protected JEWTDialog _dlg;
        /**
         * Name passed to the JEWTDialog constructor.
         */
        protected String wizName = "addModel";
        public NewModelDialog() {
            super();
        }
        /**
         * Wraps a NewModelPanel in a dialog; the panel receives the context, the node and the
         * names from getInMemoryModelNames.
         */
        protected JEWTDialog buildDialog (Context context, AbstractBuildNode buildNode) {

            final NewModelPanel panel = new NewModelPanel (context,buildNode, getInMemoryModelNames(buildNode));
            IdeMainWindow mainWindow = Ide.getMainWindow();
            JEWTDialog dlg = new JEWTDialog(mainWindow, wizName, 7);
            dlg.setContent(panel);
            dlg.setTitle(BuildEditorLrb.get("NEW_MODEL_DIALOG_TITLE"));

            return dlg;
        }
        private ModelType newModel;
        public ModelType getNewModel() {
            return newModel;
        }
        /**
         * Shows the dialog and returns true only when it closed with OK. A vetoable listener
         * checks the close: when the closed property turns true, the panel's doWork runs. A false
         * result throws PropertyVetoException so the dialog stays open; a true result stores the
         * panel's new model. Exceptions are shown in a dialog and give false, and cancel runs for
         * any false result.
         */
        public boolean invoke(Context context, final AbstractBuildNode buildNode){
            boolean ok = false;
            try {
                JEWTDialog dlg = buildDialog(context, buildNode);
                dlg.setResizable(true);
                final NewModelPanel panel = (NewModelPanel)dlg.getContent();
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent evt)
                        throws PropertyVetoException {
                        String propertyName = evt.getPropertyName();
                        Object value = evt.getNewValue();
                        if (propertyName.equals("closed") &&
                            Boolean.TRUE.equals(value)) {
                            if (!panel.doWork()) {
                                throw new PropertyVetoException("panel", evt);
                            }
                            newModel = panel.getNewModel();
                        }
                    }
                });
                _dlg = dlg;
                if (_dlg != null) {
                    ok = WizardLauncher.runDialog(_dlg);
                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"), null);
            } finally {
                if (!ok) {
                    cancel();
                }
            }
            return ok;
        }

     protected void cancel() {
        }
    }
    /**
     * Pairs each button with its requested enabled state; the arrays are parallel and must have
     * equal length.
     */
    private class AbstractButtonState {
        AbstractButton btns[];
        boolean bstates[];

        AbstractButtonState(AbstractButton btns[], boolean bstates[]) {
            assert btns.length == bstates.length;
            this.btns = btns;
            this.bstates = bstates;
        }

        /**
         * A button ends enabled only when the node is writable and its own state is true.
         */
        void setState(boolean isWritable) {
            for (int i = 0; i < btns.length; i++) {
                btns[i].setEnabled(isWritable && bstates[i]);
            }
        }
    }

    /**
     * Filter category codes held in _currentSearchCategory and switched on in
     * getFilteredAttributesTableModel.
     */
    public static final int    FILTER_MODEL_NAME      = 0;
    public static final int    FILTER_MODEL_ALGORITHM = 1;
    public static final int    FILTER_MODEL_BUILD     = 2;

    /**
     * Exposed through getClearState and setClearState; nothing else in this class reads it.
     */
    private boolean _clearSearchState = true;
    private SearchField _searchField;
    private Component _findPane;

    /**
     * Updated by translateSearchCategoryToConstant and reset to the name filter by setupFilterCtl.
     */
    private int _currentSearchCategory = FILTER_MODEL_NAME;

    /**
     * Category for the model name column; setupFilterCtl adds it first and selects it.
     */
    private SearchCategory _defaultSearchCategory = new SearchCategory(_columnNames[MODEL_NAME]);

    /**
     * Localized not-built label. It is shown in the build column and matched by the build filter,
     * so both use the same text.
     */
    private static String _NOT_BUILT = BuildEditorLrb.get("BUILD_MODEL_NOT_BUILT");

    private ComponentWithTitlebar<JComponent> _jComponentModelSettings;

    private JButton _addBtn;

    private JButton _removeBtn;

    private JButton _viewModelBtn;

    /**
     * Static, so initRes loads them once for all panels.
     */
    private static Icon _viewIconEna;
    private static Icon _viewIconDis;

    /**
     * Status icons chosen by CustomCellRendererModel.
     */
    private static Icon _invalid_icon;
    private static Icon _error_icon;
    private static Icon _built_icon;
    private static Icon _ready_icon;
}
