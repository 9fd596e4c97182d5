/*
 * Builds the property-inspector panel for an association build node. It shows the node's models in
 * a sortable, filterable table and lets the user add, remove, view, rename, annotate and flag
 * models for output. The constructor reads the node's model collection into _models. initUI then
 * wraps _models in a ModelsTableModel. Edits to table cells go through the setValue overloads into
 * _model.setValueAt and then updateWorkFlow. Adding or removing models queues
 * resetModelSettingsTable, which reads the collection again and rebuilds the table with reloadUI,
 * keeping the selection. Filtering always starts from _models and installs a new table model
 * through setupModelsTable.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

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
import java.util.Iterator;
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
import oracle.dmt.dataminer.workflow.model.AssociationBuildNode;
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

//
// Property Inspector Panel for ASSOCIATION Build Nodes
// 
public class AssociationBuildPIComponentBuildPanel extends GeneralBuildPIPanel implements AssociationBuildPIComponentGUI {
    /**
     * Column indices of the models table. ModelsTableModel switches on them, and they are also
     * passed to getColumnModel().getColumn, so they must follow the order of _columnNames;
     * COLUMN_COUNT equals that array's length.
     */
    private final int MODEL_NAME = 0;
    private final int OUTPUT = 1;
    private final int BUILD = 2;
    private final int ALGORITHM = 3;
    private final int COMMENT = 4;
    private final int COLUMN_COUNT = 5;

    /**
     * Header labels in column-index order. They also label the search categories, and
     * translateSearchCategoryToConstant identifies the chosen category by comparing its label with
     * these strings.
     */
    private static String[] _columnNames = {
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_NAME"),
        PropertyLrb.get("PI_ATTRIBUTES_MODEL_USE_FOR_OUTPUT"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_BUILD"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_COMMENT")
    };

    /**
     * The node's current model list and the source of every table model built here, filtered or
     * not. resetModelSettingsTable replaces it with a newly read collection.
     */
    private List<ModelType> _models;

    /**
     * Filter category codes held in _currentSearchCategory and switched on in
     * getFilteredAttributesTableModel; setupFilterCtl registers categories only for name,
     * algorithm and build.
     */
    public final static int FILTER_MODEL_NAME = 0;
    public final static int FILTER_MODEL_ALGORITHM = 1;
    public final static int FILTER_MODEL_BUILD = 2;
    public final static int FILTER_MODEL_TEST = 3;

    /**
     * Starts at FILTER_MODEL_NAME (0), matching the default category that setupFilterCtl selects.
     */
    private int _currentSearchCategory = 0;
    /**
     * Labelled with the model-name header, so choosing it translates back to FILTER_MODEL_NAME.
     */
    private SearchCategory _defaultSearchCategory =
        new SearchCategory(_columnNames[MODEL_NAME]);
    /**
     * Label shown in the build column for a model with no creation date; the build-category filter
     * matches against the same text.
     */
    private static String _NOT_BUILT =
        BuildEditorLrb.get("BUILD_MODEL_NOT_BUILT");

    /**
     * When no target node is found the constructor returns at once, so no components are created
     * and _models stays null. Otherwise the order matters: initComponents creates the titled
     * container that initUI fills, and initRes loads the icons that initUI puts on the view
     * button.
     */
    public AssociationBuildPIComponentBuildPanel(PropertyModel model) {
        AbstractBuildNode node = getTargetNode(model);
        if (node == null) {
            return;
        }
        // The node's data is cast to BuildNodeType so the model collection can be read from it.
        BuildNodeType build = (BuildNodeType)node.getData();
        _models = MetaDataHelper.getModelsCollection(build);
        initComponents();
        initRes();
        initUI(model);
    }
    
    /**
     * Both lookups delegate to AssociationBuildPIComponentHelper, which resolves the context and
     * the build node from the property model.
     */
    public Context getContext(PropertyModel model) {
        return AssociationBuildPIComponentHelper.getContext(model);
    }
    
    public AbstractBuildNode getTargetNode(PropertyModel model) {
        return AssociationBuildPIComponentHelper.getTargetNode(model);
    }
    
    // update given row/col of _jModelsTable
    public void updateCell(int row, int col) {
        // fireTableCellUpdated takes model coordinates, so callers must pass model-side row and
        // column indices, not sorted view indices.
        GenericBaseTableModel tableModel = (GenericBaseTableModel)_jModelsTable.getModel();
        tableModel.fireTableCellUpdated(row, col);
    }
    
    /**
     * These hooks give the property-model row ids for the model-name and models-rerun properties
     * of an association build node.
     */
    protected int getModelNameIdFromPropertyModel() {
        return AssociationBuildNodePropertyModel.RowIndex.MODEL_NAME;
    }
    
    protected int getModelsRerunIdFromPropertyModel() {
        return AssociationBuildNodePropertyModel.RowIndex.MODELS_RERUN;
    } 
    
    /**
     * Returns -1 in place of a row index of AssociationBuildNodePropertyModel.
     */
    protected int getTestsRerunIdFromPropertyModel() {
        return -1;
    }

    /**
     * Flag with a public getter and setter; it starts as true.
     */
    private boolean _clearSearchState = true;

    public boolean getClearState() {
        return _clearSearchState;
    }

    public void setClearState(boolean b) {
        _clearSearchState = b;
    }

    public JPanel getGUIComponent() {
        return this;
    }
    
    /**
     * Creates the titled container and lays it out with GroupLayout so that it fills the panel
     * inside container gaps. It starts at 500 pixels in both directions and can grow without
     * limit. initUI later sets its content and control bar.
     */
    private void initComponents() {
        // Must exist before initUI runs, because initUI calls setComponent, setLabel and
        // setControlBar on it.
        _jComponentModelSettings = new ComponentWithTitlebar();

        _jComponentModelSettings.setMinimumSize(new java.awt.Dimension(500, 500));
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
           layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                   .addContainerGap()
                   .addComponent(_jComponentModelSettings, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                   .addContainerGap())
        );
        layout.setVerticalGroup(
           layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                   .addContainerGap()
                   .addComponent(_jComponentModelSettings, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                   .addContainerGap())
        );

    }
    
    /**
     * Static, so all instances of the panel share the icons and they are loaded at most once per
     * class.
     */
    private static Icon _ready_icon = null;
    private static Icon _built_icon = null;
    private static Icon _error_icon = null;
    private static Icon _invalid_icon = null;
    private static Icon _viewIconEna = null;
    private static Icon _viewIconDis = null;

    /**
     * Status icons come from resources next to PIComponent, and the view icons come from resources
     * next to WorkflowUtils. Resource names are looked up through PropertyLrb.
     */
    public void initRes() {
        Class cls = PIComponent.class;
        // All six icons are assigned together, so checking _ready_icon alone is enough to tell
        // whether loading has already run.
        if (_ready_icon == null) {
            _ready_icon =
                    UIResourceHelper.getImageIcon(cls, PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
            _built_icon =
                    UIResourceHelper.getImageIcon(cls, PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
            _error_icon =
                    UIResourceHelper.getImageIcon(cls, PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
            _invalid_icon =
                    UIResourceHelper.getImageIcon(cls, PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));
            // the view icons are resources of WorkflowUtils
            Class utilClass = WorkflowUtils.class;
            _viewIconEna =
                    UIResourceHelper.getImageIcon(utilClass, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));
            _viewIconDis =
                    UIResourceHelper.getImageIcon(utilClass, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));
        }
    }

    /**
     * Builds the table, the control bar (add, remove, duplicate, view, search) and the listeners
     * on top of the container from initComponents. It returns early without building anything if
     * the node cannot be resolved.
     */
    public void initUI(PropertyModel model) {
        super.initUI(model);
        AbstractBuildNode node = getTargetNode(model);
        if (node == null) {
            return;
        }
        // The writable flag is set after setupModelsTable. isCellEditable reads it at edit time,
        // so the order has no effect on editing.
        ModelsTableModel modelsTableModel = new ModelsTableModel(_models);
        setupModelsTable(modelsTableModel);
        modelsTableModel.setWritable(isWritable());
        JScrollPane _jScrollPane = new JScrollPane(_jModelsTable);
        _jComponentModelSettings.setComponent(_jScrollPane);
        _jComponentModelSettings.setLabel(new JLabel(BuildEditorLrb.get("BUILD_MODEL_SETTINGS_LBL")));
        ControlBar cBar = new ControlBar();
        // The find pane must exist before it is added to the control bar further down.
        _findPane = createFindPane();
        // A double click opens the model viewer only for a built model. A model counts as built
        // when its status is COMPLETE, or when it is READY and has a creation date. Only the first
        // selected row is used.
        _jModelsTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    boolean built = false;
                    ModelsTableModel tableModel =
                        (ModelsTableModel)_jModelsTable.getModel();

                    Vector attrs = tableModel.getDataVector();
                    if (attrs.isEmpty()) {
                        return;
                    }
                    // getSelectedRowsInModel returns model-side indices, so they index the data
                    // vector directly even while the table is sorted.
                    int[] rows = _jModelsTable.getSelectedRowsInModel();
                    if (rows.length == 0) {
                        return;
                    }

                    ModelType model =
                        (ModelType)tableModel.getDataVector().get(rows[0]);
                    // Same built test that handleModelSelectionChanged uses to enable the view
                    // button.
                    if (model.getStatus() == ModelStatusType.COMPLETE) {
                        built = true;
                    } else if (model.getStatus() == ModelStatusType.READY &&
                               model.getCreationDate() != null) {
                        built = true;
                    }
                    if (built)
                        viewModel();
                }
            }
        });

        // The view button starts disabled; handleModelSelectionChanged enables it when the first
        // selected model is built.
        _viewModelBtn = new JButton(_viewIconEna);
        _viewModelBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));
        _viewModelBtn.setDisabledIcon(_viewIconDis);
        _viewModelBtn.setEnabled(false);
        _viewModelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewModel();
            }
        });

        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_REMOVE"));
        // After the user confirms, the selected ModelType objects are collected and passed with
        // the names ("modelRemoved", "modelAdded"). This is the reverse of the add button's order,
        // so the complex property is labelled as a removal.
        _removeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String title = "Delete Models";
                final String message =
                    "Delete selected models and associated results?";
                if (!MessageDialog.confirm(Ide.getMainWindow(), message,
                                           title, null, true)) {
                    return;
                }

                // collect the selected models
                int[] rows = _jModelsTable.getSelectedRowsInModel();
                ModelsTableModel tableModel =
                    (ModelsTableModel)_jModelsTable.getModel();
                // An empty selection gives an empty list, and setValue ignores an empty list.
                List<ModelType> models = new ArrayList();
                ModelType model = null;
                for (int i = 0; i < rows.length; i++) {
                    model =
                            (ModelType)tableModel.getDataVector().get(rows[i]);
                    models.add(model);
                }
                // setValue queues a rebuild of the table once the change has been pushed.
                setValue(models, "modelRemoved", "modelAdded");
            }
        });        

        // Stays disabled until a selection makes handleModelSelectionChanged enable it, and then
        // only on a writable node.
        _removeBtn.setEnabled(false);
        
        _addBtn = new JButton(OracleIcons.getIcon("add.png"));
        _addBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADD"));
        // Only association build nodes open the dialog. invoke returns true only when the dialog
        // closes after the panel has done its work, and the new model is then sent as a
        // one-element added list.
        _addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractBuildNode node =
                    getTargetNode(_model);
                if (node instanceof AssociationBuildNode) {
                    NewModelDialog ndlg =
                        new NewModelDialog();
                    if (ndlg.invoke(getContext(_model), node)) {
                        List<ModelType> models = new ArrayList();
                        models.add(ndlg.getNewModel());
                        setValue(models, "modelAdded", "modelRemoved");
                    }
                }
            }
        });
        // On a read-only node the add button starts disabled; selection changes reapply the same
        // rule through setEnabled.
        _addBtn.setEnabled(isWritable());
        
        cBar.add(_addBtn);
        cBar.add(_removeBtn);
        cBar.add(_duplicateBtn);
        cBar.add(_viewModelBtn);
        cBar.addSeparator();
	cBar.add(_findPane);
    
        _jComponentModelSettings.setControlBar(cBar);
        // Every selection change recomputes which buttons are enabled.
        _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                handleModelSelectionChanged();
            }
        });
        // The table stretches to the viewport height even when it has few rows.
        _jModelsTable.setFillsViewportHeight(true);
    }
    
    /**
     * Rebuilds the table from _models and keeps the user's selection. The selected ModelType
     * objects are captured first, then a new table model is installed, then the rows whose objects
     * are still present are selected again. Example: if models A and C were selected and after the
     * rebuild they sit at rows 0 and 2, rows {0, 2} are selected. The rebuilt table lists all of
     * _models whatever text is in the search field.
     */
    public void reloadUI(PropertyModel model) {
        _model =
                (WorkflowAssociationBuildNodePropertyProxyModel)model;
        AbstractBuildNode node = getTargetNode(model);
        if (node == null) {
            return;
        }
        // Read before setupModelsTable replaces the model, while the row indices still refer to
        // the old data vector.
        int[] rows = _jModelsTable.getSelectedRowsInModel();
        List<ModelType> selectedModels = null;
        if (rows != null && rows.length > 0) {
            ModelsTableModel tableModel =
                (ModelsTableModel)_jModelsTable.getModel();
            selectedModels = new ArrayList(rows.length);
            for (int i = 0; i < rows.length; i++) {
                selectedModels.add((ModelType)tableModel.getDataVector().get(rows[i]));
            }
        }
        // The same setup sequence as initUI: install the model first, then set the writable flag.
        ModelsTableModel modelsTableModel = new ModelsTableModel(_models);
        setupModelsTable(modelsTableModel);
        modelsTableModel.setWritable(isWritable());
        // set selected models
        if (selectedModels != null) {
            // Membership uses List.contains, so it follows ModelType.equals. Models that are no
            // longer present simply lose their selection.
            Vector vector = new Vector();
            Vector mdata = modelsTableModel.getDataVector();
            for (int i = 0; i < mdata.size(); i++) {
                if (selectedModels.contains((ModelType)mdata.get(i))) {
                    vector.add(i);
                }
            }
            if (!vector.isEmpty()) {
                // Converts the collected Integer indices into the int[] that
                // setSelectedRowsInModel expects.
                Integer[] srows = new Integer[vector.size()];
                srows = (Integer[])vector.toArray(srows);
                int[] modelRows = new int[srows.length];
                for (int i = 0; i < srows.length; i++) {
                    modelRows[i] = (int)srows[i];
                }
                _jModelsTable.setSelectedRowsInModel(modelRows);
            }
        }
    }
    
    /**
     * Installs a table model and configures sorting, sizing, renderers and editors. Each table
     * model built here passes through this method, so every rebuild and every filter result gets
     * the same column setup.
     */
    private void setupModelsTable(ModelsTableModel modelsTableModel){
        _jModelsTable.setModel(modelsTableModel);
        // Sorting keeps the selection on the same models when rows move.
        _jModelsTable.setSorted(true);
        _jModelsTable.setUpdateSelectionOnSort(true);
        // Column reordering is turned off because the code below looks up columns by the fixed
        // index constants.
        _jModelsTable.getTableHeader().setReorderingAllowed(false);
        _jModelsTable.sizeTableToContents();
        _jModelsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        // With no rows the method stops before installing any renderer or editor.
        if (modelsTableModel.getRowCount() == 0)
            return;
        // The build column shows a status icon next to its text; see CustomCellRendererModel.
        _jModelsTable.getColumnModel().getColumn(BUILD).setCellRenderer(new CustomCellRendererModel());

        TableColumn outputColumn =
            _jModelsTable.getColumnModel().getColumn(OUTPUT);
        // The output column gets a dedicated editor and renderer for the use-for-output flag.
        outputColumn.setCellEditor(new OutputCellEditor());
        outputColumn.setCellRenderer(new OutputCellRenderer());

        TableColumn commentColumn =
            _jModelsTable.getColumnModel().getColumn(COMMENT);
        // The comment column is capped at 200 pixels and the name column is kept at least 100
        // pixels wide.
        commentColumn.setCellEditor(new CommentTextFieldEditor(getContext(_model)));
        commentColumn.setMaxWidth(200);

        TableColumn nameColumn =
            _jModelsTable.getColumnModel().getColumn(MODEL_NAME);
        nameColumn.setMinWidth(100);
        // The name editor receives the context, the workflow model and the node's BuildNodeType.
        nameColumn.setCellEditor(new ModelNameCellEditor(getContext(_model), getWorkflowModel(), 
                                                         (BuildNodeType)getTargetNode(_model).getData()));
    }
    
    /**
     * Takes a view row, converts it to the model row and returns that row's ModelType, so it stays
     * correct while the table is sorted.
     */
    protected ModelType getModelType(int row) {
        return (ModelType)((ModelsTableModel)_jModelsTable.getModel()).getDataVector()
            .get(_jModelsTable.convertRowIndexToModel(row));
    }
    
    /**
     * Writability is decided by AssociationBuildPIComponentHelper from the property model. It
     * controls button states and cell editing.
     */
    public boolean isWritable() {
        return AssociationBuildPIComponentHelper.isWritable(_model);
    }

    /**
     * Pairs each button with its own wanted state. setState(true) applies each wanted state;
     * setState(false) disables every button. Example: with states {false, true, true},
     * setState(true) leaves only the first button off.
     */
    private class AbstractButtonState {
        AbstractButton[] btns;
        boolean bstates[];

        AbstractButtonState(AbstractButton[] btns, boolean[] bstates) {
            this.btns = btns;
            this.bstates = bstates;
        }

        void setState(boolean state) {
            for (int i = 0; i < this.btns.length; i++) {
                btns[i].setEnabled(state ? bstates[i] : false);
            }
        }
    }

    /**
     * The overall flag is the node's writability, so on a read-only node every button passed here
     * ends up disabled.
     */
    private void setEnabled(AbstractButton[] btns, boolean states[]) {
        boolean writable = isWritable();
        (new AbstractButtonState(btns, states)).setState(writable);
    }
    
    /**
     * Saves a new comment for one model. The value is cast to String and put into a map from model
     * id to text. The map is wrapped in a ComplexProperty under the MODEL_ANNOTATION row and
     * pushed to the workflow.
     */
    private void setValue(ModelType model, Object value) {
        AbstractBuildNode node = getTargetNode(_model);
        if (node == null) {
            return;
        }
        // A null value makes no change and sends nothing to the workflow.
        if (value != null) {
            Map<String, String> map = new HashMap();
            map.put(model.getId(), (String)value);
            List<Property> properties = new ArrayList();
            
            Property property =
                new Property(String.valueOf(AssociationBuildNodePropertyModel.RowIndex.MODEL_ANNOTATION) , null,
                             new ComplexProperty("modelAnnotation",  map), null, null );
            properties.add(property);
            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"), node, properties);
            updateWorkFlow();            
        }
    }
    
    /**
     * Saves use-for-output flags. The list holds (model id, flag) pairs and is sent as one
     * ComplexProperty under the MODEL_USEFOROUTPUT row.
     */
    private void setValue(List<Pair<String, Boolean>> models) {
        AbstractBuildNode node = getTargetNode(_model);
        if (node == null) {
            return;
        }
        List<Property> properties = new ArrayList();
        Property property =
            new Property(String.valueOf(AssociationBuildNodePropertyModel.RowIndex.MODEL_USEFOROUTPUT) , null,
                         new ComplexProperty("modelUseForOutput",  models), null, null );
        properties.add(property);
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"), node, properties);
        updateWorkFlow();                
    }
    
    /**
     * Sends an add or a remove of models as one ComplexProperty under MODEL_ADDED_REMOVED. Both
     * names are carried, and the first one labels the change. A null or empty list sends nothing.
     */
    protected void setValue(List<ModelType> models, String addedName,
                            String removedName) {
        AbstractBuildNode node = getTargetNode(_model);
        if (node == null)
            return;
        if (models != null && !models.isEmpty()) {
            // getTargetNode is called again for the node argument, resolving the same node that
            // the check above used.
            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADDED_REMOVED"),
                              getTargetNode(_model),
                              new ComplexProperty(addedName, removedName,
                                                  models),
                              AssociationBuildNodePropertyModel.RowIndex.MODEL_ADDED_REMOVED);
            updateWorkFlow();
            // The rebuild is queued on the event thread so it runs after the current event has
            // finished. It reads the node's updated model collection rather than the old list.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    AssociationBuildPIComponentBuildPanel.this.resetModelSettingsTable(_model);
                }
            });
        }
    }

    protected void updateWorkFlow(){
        // push the property change to the workflow
        updateWorkFlowInternal();
    }

    /**
     * Recomputes button states from the selection. View needs the first selected model to be
     * built. Remove needs at least one selected row. Add and duplicate are always wanted. Each of
     * these except view is also gated by writability through setEnabled.
     */
    private void handleModelSelectionChanged() {
        int count = _jModelsTable.getSelectedRowCount();

        boolean built = false;
        // With no selection, built stays false and the view button is disabled.
        if (count > 0) {
            ModelsTableModel tableModel =
                (ModelsTableModel)_jModelsTable.getModel();
            int[] realRows = _jModelsTable.getSelectedRowsInModel();
            // If the table reports selected rows but no model rows, the method returns and leaves
            // every button as it was.
            if (realRows.length == 0) 
                return;
            ModelType model =
                (ModelType)tableModel.getDataVector().get(realRows[0]);
            if (model.getStatus() == ModelStatusType.COMPLETE) {
                built = true;
            } else if (model.getStatus() == ModelStatusType.READY &&
                       model.getCreationDate() != null) {
                built = true;
            }
        }
        _viewModelBtn.setEnabled(built);
        AbstractButton[] btns =
        { _removeBtn, _addBtn, _duplicateBtn };
        // getSelectedRowCount is never negative, so count != -1 always holds and the add button
        // depends only on writability.
        boolean[] bstates = { count > 0, count != -1, true};
        this.setEnabled(btns, bstates);
    }

    /**
     * Opens the default editor for the first selected model. Callers must make sure a row is
     * selected, because rows[0] is read without a check. The double-click handler checks this, and
     * the view button is enabled only when a built model is selected.
     */
    private void viewModel() {
        int[] rows = _jModelsTable.getSelectedRowsInModel();
        ModelsTableModel tableModel =
            (ModelsTableModel)_jModelsTable.getModel();
        ModelType modelTbl = (ModelType)tableModel.getDataVector().get(rows[0]);

        Context ctx = getContext(_model);
        String model = modelTbl.getName();
        // The model node is found under the workflow node of the context by the build node's name
        // together with the model's name.
        String attrGroup = (getTargetNode(_model)).getData().getName();
        EditorUtil.openDefaultEditorInFrame(ModelNodeUtils.findModelNode((WorkflowNode)ctx.getNode(),
                                                                         attrGroup, model));

    }

    private ComponentWithTitlebar<JComponent> _jComponentModelSettings;
    private JButton _viewModelBtn;

    // Control Bar
    private JButton _removeBtn;
    private JButton _addBtn;

    /* In memory models */
    class ModelsTableModel extends GenericBaseTableModel implements BuildNodeTableModel {
        /**
         * Copy of the models given to the constructor. Rows and cell values are read from it, and
         * each value is worked out from the ModelType on every call, so it is never stored
         * separately.
         */
        private Vector<ModelType> _srcData;
        /**
         * Maps each model name to its model; with duplicate names the last one wins.
         */
        private Map<String, ModelType> _srcMap;

        /**
         * Gates editing of the name, comment and output columns.
         */
        private boolean _writable = true;

        /**
         * The vector is a copy of the list, so clearing or replacing _models later does not empty
         * a table model that is already installed.
         */
        public ModelsTableModel(List<ModelType> models) {
            // Row and column counts are set from the copied data and COLUMN_COUNT.
            _srcData = new Vector(models.size());
            _srcData.addAll(models);
            _srcMap = new HashMap();
            for (ModelType model : models) {
                _srcMap.put(model.getName(), model);
            }
            this.setColumnIdentifiers(_columnNames);
            this.setRowCount(_srcData.size());
            this.setColumnCount(COLUMN_COUNT);
        }

        /**
         * The build column sorts with ModelsTableDateComparator; the other columns use the base
         * comparator.
         */
        public Comparator getColumnSortComparator(int column) {
            // For this column the cell values are built from the formatted creation date or the
            // not-built label.
            if (column == BUILD) {
                return new ModelsTableDateComparator();
            }
            return super.getColumnSortComparator(column);
        }

        /**
         * Reads the name straight from the ModelType at this model row, whatever text is being
         * edited in the cell.
         */
        public String getOriginalModelName(int row) {
            String originalName = null;
            ModelType model = (ModelType)_srcData.get(row);
            originalName = model.getName();
            return originalName;
        }

        /**
         * setWritable is called after construction by every code path that builds a table model
         * here.
         */
        public void setWritable(boolean writable) {
            _writable = writable;
        }

        /**
         * Guards against a null vector and reports 0 rows in that case.
         */
        public int getRowCount() {
            int rows = _srcData != null ? _srcData.size() : 0;
            return rows;
        }

        /**
         * Returns the live vector, not a copy. Callers index it with model-side row numbers.
         */
        public Vector<ModelType> getDataVector() {
            return _srcData;
        }

        /**
         * The column class is taken from the row-0 value. The output column becomes Boolean, and
         * an empty table falls back to String because getValueAt returns null.
         */
        public Class<?> getColumnClass(int columnIndex) {
            Object value = getValueAt(0, columnIndex);
            return value != null ? value.getClass() : String.class;
        }

        /*
         * Get the model name and its use-for-output flag for a row.
         */
        public Pair<String, Boolean> getValueAtCheckBoxColumn(int row) {
            // The assertion checks the row only when assertions are enabled.
            assert row >= 0 && row < getRowCount() : "row out of bounds!";
            ModelType model = (ModelType)_srcData.get(row);
            return new Pair(model.getName(), model.isUseForOutput());
        }
        
        /**
         * Works out each cell from the ModelType. Output is a Boolean, build is the formatted
         * creation date or the not-built label, algorithm comes from MetaDataHelper, and a null
         * comment shows as an empty string.
         */
        public Object getValueAt(int row, int column) {
            // An empty table returns null for every cell, which getColumnClass relies on.
            if (_srcData.isEmpty()){
                return null;
            }
            assert column >= 0 && column < getColumnCount() :
            "column out of bounds";
            ModelType model = (ModelType)_srcData.get(row);
            Object val = null;
            // An out-of-range column leaves val null; the assert fires only when assertions are
            // enabled.
            switch (column) {
            case MODEL_NAME:
                val = model.getName();
                break;
            // isUseForOutput is turned into a Boolean value.
            case OUTPUT:
                if (model.isUseForOutput()) {
                    val = true;
                } else {
                    val = false;
                }
                break;
            // Example: a model without a creation date shows the not-built label here and matches
            // that label under the build filter.
            case BUILD:
                XMLGregorianCalendar creationDate = model.getCreationDate();
                if (creationDate != null) {
                    val = TimeUtils.formatDate(creationDate);
                } else {
                    val = _NOT_BUILT;
                }
                break;
            case ALGORITHM:
                val = MetaDataHelper.getAlgorithmName(model);
                break;
            // The comment column never returns null, so the comment editor always starts from a
            // string.
            case COMMENT:
                String annotation = model.getAnnotation();
                val = annotation != null ? annotation : "";
                break;
            default:
                assert false : "Out of bounds column";
            }
            return val;
        }

        /**
         * Only the name, comment and output columns can be edited, and only when the node is
         * writable.
         */
        public boolean isCellEditable(int row, int column) {
            if (column == COMMENT || column == MODEL_NAME || column == OUTPUT) {
                return _writable;
            }
            return false;
        }

        /**
         * No ModelType is changed here. Each edit is sent as a property change and the stored
         * model is updated from there.
         */
        public void setValueAt(Object value, int row, int column) {
            if (column == COMMENT) {
                ModelType model = _srcData.get(row);
                // A comment edit goes through the panel's annotation setValue, which ignores null.
                // The cell is then marked updated so the renderer redraws.
                setValue(model, value);
                fireTableCellUpdated(row, column);
            } else if (column == MODEL_NAME) {
                // Non-String values are ignored. The rename logic receives the data vector along
                // with the row and column.
                if (value instanceof String) {
                    renameModel(_srcData, value, row, column);
                }
                return;
            } else if (column == OUTPUT) {
                // The output value is cast to Boolean and sent as a one-pair list of (model id,
                // flag).
                ModelType model = _srcData.get(row);
                Boolean useForOutput = (Boolean)value;
                List<Pair<String, Boolean>> list = new ArrayList();
                list.add(new Pair(model.getId(), useForOutput));
                setValue(list);
            }
        }
    }

    /**
     * Reload and refresh model settings table  
     * @param model
     */
    public void resetModelSettingsTable(PropertyModel model) {
        // Reads the node's model collection again and rebuilds the table, keeping the selection
        // through reloadUI. Nothing happens if the node cannot be resolved.
        AbstractBuildNode buildNode = getTargetNode(model);
        if (buildNode == null) {
            return;
        }
        // The node's data is cast to BuildNodeType so the collection can be read again.
        BuildNodeType build = (BuildNodeType)buildNode.getData();
        // The old list is emptied before the field is pointed at the new collection. Installed
        // table models keep their own vector copies, so the visible rows are not affected.
        this._models.clear();
        this._models = MetaDataHelper.getModelsCollection(build);
        // reloadUI rebuilds from the new _models and reselects models that are still present.
        reloadUI(model);
    }

    /**
     * Builds the search box used in the control bar. The field and its categories are created
     * first, and then the pane is sized.
     */
    protected Component createFindPane() {
        Box pane = new Box(BoxLayout.LINE_AXIS);
        // The field must be assigned before setupFilterCtl, which adds categories to it.
        _searchField = searchField();

        // set up the control
        setupFilterCtl();

        pane.setName("Find");
        pane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        pane.add(_searchField);

        // The height comes from the preferred size. The width is fixed at 250 preferred and
        // maximum and 120 minimum, so the box cannot take over the control bar.
        Dimension pref = pane.getPreferredSize();
        Dimension max = derive(pref, 250);
        Dimension min = derive(pref, 120);
        pane.setPreferredSize(max);
        pane.setMaximumSize(max);
        pane.setMinimumSize(min);

        return pane;
    }

    /**
     * Keeps the height of base and replaces only the width.
     */
    private Dimension derive(Dimension base, int width) {
        return new Dimension(width, base.height);
    }

    /**
     * Creates a filter-style search field that searches as the user types.
     */
    private SearchField searchField() {
        final SearchField field = new SearchField();
        // Filter style together with auto-find means each keystroke triggers searchPerformed.
        field.setStyle(SearchField.Style.FILTER);
        field.setAutoFind(true);
        field.setPrompt(InspectorArb.getString(34));
        // Searches with empty text are still reported, and an empty filter keeps every model, so
        // clearing the box brings back the full list.
        field.setNotifyOnEmptySearch(true);

        // Both callbacks update _currentSearchCategory before filtering, so the category and the
        // text always come from the same event.
        field.addSearchListener(new SearchListener() {
                public void searchPerformed(SearchEvent evt) {
                    String searchText = evt.getSearchText();
                    /* filter on the selected type to get the result set */
                    SearchCategory sc = field.getSelectedCategory();
                    // The selected category is read from the field on each search, so a change of
                    // category that was not reported still applies.
                    translateSearchCategoryToConstant(sc);
                    processFilter(searchText);
                }

                // A category change filters again with the current text, so the table follows the
                // new category at once.
                public void searchCategoryChanged(SearchEvent evt) {
                    translateSearchCategoryToConstant(evt.getSearchCategory());
                    /* filter on the selected type to get the result set */
                    String searchText = evt.getSearchText();
                    processFilter(searchText);
                }
            });

        return field;
    }

    private void setupFilterCtl() {
        // Name is both the starting category code and the selected category.
        _currentSearchCategory = FILTER_MODEL_NAME;
        // Three categories are registered, labelled with the name, algorithm and build headers.
        _searchField.addCategory(_defaultSearchCategory);
        _searchField.addCategory(new SearchCategory(_columnNames[ALGORITHM]));
        _searchField.addCategory(new SearchCategory(_columnNames[BUILD]));
        _searchField.setSelectedCategory(_defaultSearchCategory);
    }

    //
    // Process the text in the SearchField as a filter.
    private void processFilter(String searchText) {
        // rebuild the table model based on the searchText
        try {
            // Filtering always starts from the full _models list, not from the rows shown now, so
            // narrowing or widening a filter gives the same result as typing it fresh.
            ModelsTableModel tableModel =
                (ModelsTableModel)_jModelsTable.getModel();
            // The current model is only checked for null; the new model is built from _models.
            if (tableModel != null) {
                // The filtered model goes through setupModelsTable, so sorting, renderers and
                // editors are set up again for it.
                ModelsTableModel filteredModel =
                    getFilteredAttributesTableModel(_models, searchText,
                                                    _currentSearchCategory);
                setupModelsTable(filteredModel);
            }
        } catch (Exception e) {
            // Any failure is shown in an exception dialog, and the table keeps its previous model.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"),
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"),
                                                null);
        }
    }

    /**
     * Translate Search Category to constants FILTER_MODEL_NAME, ...
     */
    private synchronized void translateSearchCategoryToConstant(SearchCategory sc) {
        // The label is compared with the header strings. A label that matches none leaves the
        // current category unchanged, apart from the assert when assertions are enabled.
        if (sc.getLabel().equals(_columnNames[MODEL_NAME])) {
            _currentSearchCategory = FILTER_MODEL_NAME;
        } else if (sc.getLabel().equals(_columnNames[ALGORITHM])) {
            _currentSearchCategory = FILTER_MODEL_ALGORITHM;
        } else if (sc.getLabel().equals(_columnNames[BUILD])) {
            _currentSearchCategory = FILTER_MODEL_BUILD;
        } else {
            // This branch does not change _currentSearchCategory.
            assert false : "Invalid Search Category Code";
        }
    }

    /**
     * Created by createFindPane; setupFilterCtl adds categories to it afterwards.
     */
    private SearchField _searchField;

    /**
     * An empty filter keeps every model. Otherwise only models whose text for the chosen category
     * matches the filter are kept. In the build category, built models are tested against their
     * formatted build date and unbuilt models against the not-built label.
     */
    public ModelsTableModel getFilteredAttributesTableModel(List<ModelType> models,
                                                        String filter,
                                                        int filterCategory) throws Exception {
        // Collects the kept models in their original order. The result becomes a new table model
        // that is writable when the node is.
        Vector attributes = new Vector();
        // The matcher is built once from the filter and reused for every model. The filter must
        // not be null, because its length is read below.
        SearchMatcher matcher =
            SearchMatcher.getSubstringMatcher(filter, true);

        try {
            Iterator<ModelType> it = models.iterator();
            ModelType attribute = null;
            boolean passes = false;
            // sequential search
            boolean all = filter.length() > 0 ? false : true;
            int matchCount = 0;
            // Example: with filter "2" under the name category, models "AR_1" and "AR_2" give a
            // result holding only "AR_2".
            while (it.hasNext()) {
                attribute = it.next();
                // find match      
                passes = all;
                // A model is tested only when the filter is not empty; an empty filter keeps every
                // model.
                if (!passes) {
                    String text = "";
                    // Picks the text to test for the category: the name, the algorithm name, or
                    // the build date with the not-built label for unbuilt models.
                    switch (filterCategory) {
                    case FILTER_MODEL_NAME:
                        text = attribute.getName();
                        break;
                    case FILTER_MODEL_ALGORITHM:
                        text = MetaDataHelper.getAlgorithmName(attribute);
                    break;
                    // The text tested here is the same text the build column shows, so the filter
                    // matches what the user sees.
                    case FILTER_MODEL_BUILD:
                        if (attribute.getCreationDate() == null) 
                            text = _NOT_BUILT;
                        else
                            text = TimeUtils.formatDate(attribute.getCreationDate());
                        break;
                    default:
                        assert false : "Invalid item filter category.";
                        text = null;
                    }

                    // A null text, for example from an unknown category, rejects the model.
                    if (text == null) {
                        passes = false;
                    } else {
                        passes = matcher.matches(text);
                    }
                }

                // Kept models are added in their original list order; the table's sort is applied
                // again later.
                if (passes) {
                    attributes.add(attribute);
                }

            }
        } catch (Exception e) {
            throw e;
        }
        // The result gets the same writability as the main table, so filtered rows can still be
        // edited.
        ModelsTableModel modelsTableModel = new ModelsTableModel(attributes);
        modelsTableModel.setWritable(isWritable());
        return modelsTableModel;
    }

    private Component _findPane;

    /**
     * Renders the build column with the default text plus an icon for the model's status:
     * COMPLETE, READY and FAILURE each have their own icon, and any other status gets the invalid
     * icon.
     */
    private class CustomCellRendererModel extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
            // The text and colours come from the default renderer; only the icon is set here.
            Component renderer =
                super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, row, column);
            ModelsTableModel tableModel =
                (ModelsTableModel)_jModelsTable.getModel();
            // The view row is converted to the model row so the icon belongs to the right model
            // while the table is sorted.
            int modelRow = _jModelsTable.convertRowIndexToModel(row);
            ModelType model =
                (ModelType)tableModel.getDataVector().get(modelRow);
            // content cell renderer
            if (model.getStatus() == ModelStatusType.COMPLETE) {
                // built
                this.setIcon(_built_icon);
            } else if (model.getStatus() == ModelStatusType.READY) {
                // ready to build
                this.setIcon(_ready_icon);
            } else if (model.getStatus() == ModelStatusType.FAILURE) {
                // error
                this.setIcon(_error_icon);
            } else {
                // Any status other than the three above falls through to the invalid icon.
                this.setIcon(_invalid_icon);
            }
            return renderer;
        }
    }

    /**
     * Comparator used for the build column.
     */
    private class ModelsTableDateComparator implements Comparator {
        public ModelsTableDateComparator() {
        }

        /**
         * Nulls sort first. Two Date values compare by time. Anything else compares by its string
         * form, so a formatted date and the not-built label are ordered by their text.
         */
        public int compare(Object o1, Object o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            // A Date is always Comparable, so in practice this test only checks that both values
            // are Dates.
            if (o1 instanceof Date && o2 instanceof Date &&
                o1 instanceof Comparable && o2 instanceof Comparable) {
                return ((Date)o1).compareTo((Date)o2);
            }
            // Otherwise compare the string forms
            return (o1.toString()).compareTo(o2.toString());
        }

        /**
         * Any two instances count as equal, since the comparator holds no state.
         */
        public boolean equals(Object obj) {
            return obj instanceof ModelsTableDateComparator;
        }
    }
    
    /**
     * Runs the add-model dialog and keeps the model it creates. invoke builds the dialog, shows
     * it, and returns true only when the dialog closed after the panel's doWork succeeded.
     */
    class NewModelDialog {
        /**
         * Name passed to the JEWTDialog constructor.
         */
        protected String wizName = "addModel";
        protected JEWTDialog _dlg;
        
        /**
         * Set only when doWork succeeds on close, and read through getNewModel after invoke
         * returns true.
         */
        private ModelType newModel;
        public ModelType getNewModel() {
            return newModel;
        }
        public NewModelDialog() {
            
        }
        
        /**
         * The panel receives the context, the node and the in-memory model names for that node.
         * The dialog is parented to the main window.
         */
        protected JEWTDialog buildDialog(Context ctx, AbstractBuildNode node) {
            final NewModelPanel panel =
                new NewModelPanel(ctx, node, getInMemoryModelNames(node));
            final IdeMainWindow parent = Ide.getMainWindow();
            JEWTDialog dlg =
                new JEWTDialog(parent, wizName, 7);
            dlg.setContent(panel);
            dlg.setTitle(BuildEditorLrb.get("NEW_MODEL_DIALOG_TITLE"));
            return dlg;
        }

        /**
         * Shows the dialog and reports whether a model was created. An exception is shown in a
         * dialog and gives false, and cancel runs whenever the result is false.
         */
        public boolean invoke(Context ctx, AbstractBuildNode node) {
            boolean ret = false;
            try {
                JEWTDialog dlg = buildDialog(ctx, node);
                dlg.setResizable(true);
                final NewModelPanel panel = (NewModelPanel)dlg.getContent();
                // The listener reacts when the dialog is about to close. A successful doWork
                // stores the new model; a failed one vetoes the close so the dialog stays open.
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
                        String name = event.getPropertyName();
                        Object value = event.getNewValue();
                        // Only a "closed" event with the value TRUE triggers the work; other
                        // property changes pass.
                        if (name.equals("closed") &&
                            Boolean.TRUE.equals(value)) {
                            if (panel.doWork()) {
                                newModel = panel.getNewModel();
                            } else {
                                // Throwing PropertyVetoException blocks the close, so the user can
                                // correct the input and try again.
                                throw new PropertyVetoException("panel", event);
                            }
                        }
                    }
                });
                _dlg = dlg;
                if (dlg != null) {
                    // runDialog shows the dialog and returns its result.
                    ret = WizardLauncher.runDialog(dlg);
                }
            } catch (Exception ex) {
                ret = false;
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                            ex,
                                                            BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                            BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"),
                                                            null);
            } finally {
                // Runs both after a cancelled dialog and after an exception.
                if (!ret) {
                    cancel();
                }
            }
            return ret;
        }

        /**
         * Called on every false result of invoke; its body is empty.
         */
        protected void cancel() {

        }
    }
}
