/*
 * Shows the models of a clustering build node as an editable, sortable table in the property
 * inspector, with add, remove, duplicate and view buttons and a category search filter. The
 * constructor reads the models from the build node's data into _models, and initUI wraps them in a
 * ModelsTableModel. Table edits and button actions pass through the setValue overloads into
 * _model.setValueAt as Property or ComplexProperty values, followed by updateWorkFlow. After an
 * add or remove, resetModelSettingsTable runs later on the event thread: it re-reads _models and
 * calls reloadUI, which rebuilds the table and restores the earlier selection by model identity.
 * The search field never changes _models; each search builds a new table model from the full list.
 */
package oracle.dmt.dataminer.workflow.inspect.clustering;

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
import oracle.dmt.dataminer.workflow.model.ClusteringBuildNode;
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

public class ClusteringBuildPIComponentBuildPanel extends GeneralBuildPIPanel
  implements ClusteringBuildPIComponentGUI {
    /**
     * Column indexes into the models table. They must match the order of _columnNames, the switch
     * in ModelsTableModel.getValueAt and the column lookups in setupModelsTable.
     */
    private final int MODEL_NAME = 0;

    private final int OUTPUT = 1;

    private final int BUILD = 2;

    private final int ALGORITHM = 3;

    private final int COMMENT = 4;

    /**
     * Passed to setColumnCount in ModelsTableModel, so it must equal the length of _columnNames.
     */
    private final int COLUMN_COUNT = 5;

    /**
     * Header labels, indexed by the column constants above. The search code also matches
     * SearchCategory labels against these strings, so the same text serves as both header and
     * category key.
     */
    private static String[] _columnNames =
    {   PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_NAME"),
        PropertyLrb.get("PI_ATTRIBUTES_MODEL_USE_FOR_OUTPUT"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_BUILD"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_COMMENT")
    };

    /**
     * The models of the target build node. This list is the source for every table model built
     * here, filtered or not, and resetModelSettingsTable replaces it.
     */
    private List<ModelType> _models;

    // Additional setup to filter MODEL_SETTINGS table.
    public final static int FILTER_MODEL_NAME = 0;

    public final static int FILTER_MODEL_ALGORITHM = 1;

    public final static int FILTER_MODEL_BUILD   = 2;

    public final static int FILTER_MODEL_TEST = 3;

    /**
     * Written by translateSearchCategoryToConstant and read by processFilter when it builds a
     * filtered table.
     */
    private int _currentSearchCategory  = FILTER_MODEL_NAME;

    /**
     * Uses the model-name header as its label, so translateSearchCategoryToConstant maps it back
     * to FILTER_MODEL_NAME.
     */
    private SearchCategory _defaultSearchCategory =
        new SearchCategory(_columnNames[MODEL_NAME]);
    /**
     * Shown in the Build column for models with no creation date. The Build search category
     * matches against this same text.
     */
    private static String _NOT_BUILT =
        BuildEditorLrb.get("BUILD_MODEL_NOT_BUILT");

    /**
     * This class only reads and writes this flag through getClearState and setClearState.
     */
    private boolean _clearSearchState = true;

    private SearchField _searchField;

    private Component _findPane;
    /**
     * Static, so all panels share them. initRes loads them once, on the first call where
     * _ready_icon is still null.
     */
    private static Icon _ready_icon, _built_icon, _error_icon, _invalid_icon;
    private static Icon _viewIconEna,_viewIconDis;
    private JButton _viewModelBtn;
    private JButton _removeBtn;
    private JButton _addBtn;

    /**
     * Titled container holding the table's scroll pane, with the control bar in its title area.
     * initComponents creates it, and initUI fills it.
     */
    private ComponentWithTitlebar<JComponent>  _jComponentModelSettings;

    /**
     * If the property model has no build node, the constructor returns before building any
     * components, so the panel stays empty. initComponents must run before initUI, because initUI
     * places the table into _jComponentModelSettings.
     */
    public ClusteringBuildPIComponentBuildPanel(PropertyModel pm) {
        // make sure build node exists
        AbstractBuildNode buildNode = getTargetNode(pm);
        if (buildNode == null) {
            return;
        }
        BuildNodeType node = (BuildNodeType) buildNode.getData();
        // The model list is read once here from the node's data. Later changes reach this list
        // only through resetModelSettingsTable.
        this._models =
                oracle.dmt.dataminer.workflow.MetaDataHelper.getModelsCollection(node);

        initComponents(); // creates the titled component and lays it out
        initRes(); // initialize icons
        initUI(pm);

    }

    public Context getContext(PropertyModel pModel) {
        return ClusteringBuildPIComponentHelper.getContext(pModel);
    }

    public AbstractBuildNode getTargetNode(PropertyModel pModel) {
        return ClusteringBuildPIComponentHelper.getTargetNode(pModel);
    }

    /**
     * Casts the inherited table's model to GenericBaseTableModel and fires a single-cell update,
     * so only that cell repaints. row and col are model coordinates.
     */
    public void updateCell(int row, int col) {
        GenericBaseTableModel mtm = (GenericBaseTableModel) _jModelsTable.getModel();
        mtm.fireTableCellUpdated(row, col);
    }

    /**
     * Tells the inherited panel which ClusteringBuildNodePropertyModel row holds the model name.
     */
    protected int getModelNameIdFromPropertyModel() {
        return ClusteringBuildNodePropertyModel.RowIndex.MODEL_NAME;
    }

    protected int getModelsRerunIdFromPropertyModel() {
        return ClusteringBuildNodePropertyModel.RowIndex.MODELS_RERUN;
    }

    protected int getTestsRerunIdFromPropertyModel() {
        return -1;
    }

    public boolean getClearState() {
        return this._clearSearchState;
    }

    public void setClearState(boolean clearState) {
        this._clearSearchState = clearState;
    }

    /**
     * The panel itself is the component that gets embedded.
     */
    public JPanel getGUIComponent() {
        return this;
    }

    /**
     * A GroupLayout with one component and container gaps on each side. The component's preferred
     * size is 500 in both directions, and it can grow to Short.MAX_VALUE, so it fills the space it
     * is given.
     */
    private void initComponents() {
        this._jComponentModelSettings = new ComponentWithTitlebar<JComponent>();
        _jComponentModelSettings.setMinimumSize(new Dimension(500, 500));
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(_jComponentModelSettings, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                     .addContainerGap()
                    )
                 );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(_jComponentModelSettings, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                      .addContainerGap()
                    )
                 );

    }

    public void initRes() {
        // Icon paths come from resource strings and resolve relative to PIComponent's package. The
        // view icons resolve against WorkflowUtils instead.
        Class clazz = PIComponent.class;

        if (_ready_icon == null) {
            _ready_icon = UIResourceHelper.getImageIcon(clazz,
                                                        PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
            _built_icon = UIResourceHelper.getImageIcon(clazz,
                                                        PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
            _error_icon = UIResourceHelper.getImageIcon(clazz,
                                                        PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
            _invalid_icon = UIResourceHelper.getImageIcon(clazz,
                                                          PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));
            Class s_clazz = WorkflowUtils.class;
            _viewIconEna= UIResourceHelper.getImageIcon(s_clazz,
                PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));
            _viewIconDis= UIResourceHelper.getImageIcon(s_clazz,
                PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));
        }
    }

    public void initUI(PropertyModel pm) {
        // The superclass sets up its part first. This is where the inherited fields used below,
        // such as _jModelsTable, _duplicateBtn and _model, get their setup; they are not declared
        // in this class.
        super.initUI(pm);
        // make sure build node exists
        AbstractBuildNode buildNode = getTargetNode(pm);
        if (buildNode == null) {
            return;
        }
        // The table model is built from _models. Writability comes from the property model, which
        // decides whether cells can be edited.
        ModelsTableModel mtm = new ModelsTableModel(_models);
        setupModelsTable(mtm);
        mtm.setWritable(isWritable());

        JScrollPane scrollPane = new JScrollPane(_jModelsTable);
        _jComponentModelSettings.setComponent(scrollPane);
        _jComponentModelSettings.setLabel(new JLabel(BuildEditorLrb.get("BUILD_MODEL_SETTINGS_LBL")));

        oracle.javatools.ui.ControlBar controlBar = new ControlBar();
        // The find pane also sets up the search categories; see setupFilterCtl.
        this._findPane = createFindPane();
        // open the model view on double click
        _jModelsTable.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // A double-click opens the model viewer, but only for a model whose status
                        // is COMPLETE, or READY with a creation date. handleModelSelectionChanged
                        // uses the same rule for the view button.
                        if (e.getClickCount() == 2) {
                            boolean isEnabled = false;
                            ModelsTableModel mtm = (ModelsTableModel) _jModelsTable.getModel();
                            // With no data there is no row to look up, so the method returns
                            // before indexing the vector.
                            if (mtm.getDataVector().isEmpty())
                                return;
                            int[] viewIndexes = _jModelsTable.getSelectedRowsInModel();
                            if(viewIndexes.length == 0)
                                return;
                            // Only the first selected row is used. getSelectedRowsInModel gives
                            // model indexes, so this is correct even when the table is sorted.
                            ModelType model = (ModelType) mtm.getDataVector().get(viewIndexes[0]);

                            if (model.getStatus() == ModelStatusType.COMPLETE)
                                isEnabled = true;
                            else if ((model.getStatus() == ModelStatusType.READY) && (model.getCreationDate() != null))
                                isEnabled = true;

                            if (isEnabled) {
                                viewModel();
                            }
                        }
                    }
                });

        _viewModelBtn= new JButton(_viewIconEna);
        _viewModelBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));
        this._viewModelBtn.setDisabledIcon(_viewIconDis);
        // Starts disabled. handleModelSelectionChanged turns it on once a single eligible model is
        // selected.
        this._viewModelBtn.setEnabled(false);
        this._viewModelBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                        viewModel();
                }
        });

        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_REMOVE"));
        _removeBtn.addActionListener(new java.awt.event.ActionListener () {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The user must confirm first. Declining leaves the models untouched.
                boolean delete = MessageDialog.confirm(Ide.getMainWindow(), "Delete selected models and associated results?", "Delete Models", null, true);
                if (!delete) return;
                int[] viewIndexes = _jModelsTable.getSelectedRowsInModel();
                ModelsTableModel mtm = (ModelsTableModel) _jModelsTable.getModel();
                List<ModelType> models = new ArrayList<ModelType>();
                // Collects the selected ModelType objects through model indexes, so sorting does
                // not change which models are removed.
                for (int ii=0; ii<viewIndexes.length;ii++) {
                    models.add((ModelType)mtm.getDataVector().get(viewIndexes[ii]));
                }
                // The action strings are passed in the order (removed, added). The add button
                // passes them the other way round, and that order is what tells the
                // ComplexProperty which operation this is.
                ClusteringBuildPIComponentBuildPanel.this.setValue(models,"modelRemoved","modelAdded") ;
            }
         });
        _removeBtn.setEnabled(false);
        _addBtn = new JButton(OracleIcons.getIcon("add.png"));
        _addBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADD"));
        _addBtn.addActionListener(new java.awt.event.ActionListener () {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // show the new model dialog and add the model it returns
                AbstractBuildNode buildNode = getTargetNode(_model);
                // Only clustering build nodes can add models here. For any other node type the
                // click does nothing.
                if (buildNode instanceof ClusteringBuildNode) {
                    NewModelDialog dlg = new NewModelDialog();
                    // invoke returns true only if the dialog was confirmed and its panel's doWork
                    // succeeded, so getNewModel holds the created model here.
                    if (dlg.invoke(getContext(_model),buildNode)) {
                        List<ModelType> models = new ArrayList<ModelType>();
                        models.add(dlg.getNewModel());
                        ClusteringBuildPIComponentBuildPanel.this.setValue(models,"modelAdded","modelRemoved") ;
                    }
                }

            }
        });
        // The add button depends only on writability. The remove and view buttons wait for a
        // selection.
        _addBtn.setEnabled(isWritable());
        // The buttons appear in this order, followed by a separator and the search field.
        controlBar.add(_addBtn);
        controlBar.add(_removeBtn) ;
        controlBar.add(_duplicateBtn);
        controlBar.add(_viewModelBtn);
        controlBar.addSeparator();
        controlBar.add(_findPane);

        _jComponentModelSettings.setControlBar(controlBar) ;

        // Each selection change recomputes the enabled state of all buttons.
        _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        handleModelSelectionChanged();
                    }
                });

        // Lets the table fill the whole scroll viewport even when it has few rows.
        this._jModelsTable.setFillsViewportHeight(true);

    }

    /**
     * Rebuilds the table from the current _models while keeping the user's selection. The old
     * selection is read as ModelType objects before the table model is replaced, and then matched
     * back by equality in the new model.
     */
    public void reloadUI(PropertyModel pm) {
        this._model = (WorkflowClusteringBuildNodePropertyProxyModel) pm;
        // make sure build node exists
        AbstractBuildNode buildNode = getTargetNode(pm);
        if (buildNode == null) {
            return;
        }

        // Selection is captured in model indexes, so the ModelType objects are looked up directly
        // in the data vector.
        int[] selection = _jModelsTable.getSelectedRowsInModel();
        List<ModelType> lastModelList = null;
        if(selection != null && selection.length>0)
        {
           ModelsTableModel mtm = (ModelsTableModel) _jModelsTable.getModel();
           if (!mtm.getDataVector().isEmpty()) {
            lastModelList = new ArrayList<ModelType>(selection.length);
            for(int i=0;i<selection.length;i++)
            {
                ModelType PModel =(ModelType)mtm.getDataVector().get(selection[i]);
                lastModelList.add(PModel);
            }
           }
         }


        // A new table model is built from _models, which resetModelSettingsTable may just have
        // replaced. The old indexes cannot be reused, because rows may have been added or removed.
        ModelsTableModel mtm = new ModelsTableModel(_models);
        setupModelsTable(mtm);
        mtm.setWritable(isWritable());
        //Select the selected model when refresh the UI
        if(lastModelList!=null)
        {

            Vector<Integer> indexList =new Vector<Integer>();
            Vector allmodels = mtm.getDataVector();
            for(int i=0;i<allmodels.size();i++)
            {
                ModelType aModel  = (ModelType)allmodels.get(i);
                // Matching uses List.contains, so it relies on ModelType equality. For example, if
                // models A and C were selected and B was removed, A and C are found at their new
                // indexes 0 and 1.
                if(lastModelList.contains(aModel))
                {
                    indexList.add(i);
                }
            }
            if (!indexList.isEmpty()) {
                Integer[] arrIndexObj = indexList.toArray(new Integer[indexList.size()]);
                int[] newIndexList = new int[arrIndexObj.length];
                for (int i = 0; i < arrIndexObj.length; i++)
                    newIndexList[i] = arrIndexObj[i].intValue();

                // Reselects by model index. Models that are no longer present stay unselected, and
                // the table ends with no selection if none survived.
                _jModelsTable.setSelectedRowsInModel(newIndexList);

            }
        }
    }



    /**
     * Installs the table model and turns on sorting. The selection follows rows when they are
     * re-sorted, and columns cannot be reordered, so the fixed column indexes used here stay
     * valid.
     */
    private void setupModelsTable(ModelsTableModel mtm) {
        _jModelsTable.setModel(mtm);
        _jModelsTable.setSorted(true);
        _jModelsTable.setUpdateSelectionOnSort(true);
        _jModelsTable.getTableHeader().setReorderingAllowed(false);
        _jModelsTable.sizeTableToContents() ;
        _jModelsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS ) ;

        // With an empty model, the renderers and editors below are not installed, and the table
        // keeps its defaults.
        if (mtm.getRowCount() == 0)
            return;
        // set custom rendering for the build status column
        _jModelsTable.getColumnModel().getColumn(BUILD).setCellRenderer(new CustomCellRendererModel());
        // The output column uses the checkbox editor and renderer for the Boolean from getValueAt.
        TableColumn column = _jModelsTable.getColumnModel().getColumn(OUTPUT);
        column.setCellEditor(new OutputCellEditor());
        column.setCellRenderer(new OutputCellRenderer());
        // set up annotation cell
        TableColumn ac = _jModelsTable.getColumnModel().getColumn(COMMENT);
        // Comment cells are edited with a CommentTextFieldEditor built from the property model's
        // context. The column's width is capped at 200.
        ac.setCellEditor(new CommentTextFieldEditor(getContext(_model)));
        ac.setMaxWidth(200);

        TableColumn mc = _jModelsTable.getColumnModel().getColumn(MODEL_NAME);
        mc.setMinWidth(100);
        // The name editor gets the workflow model and the build node's data, so it can check a new
        // name against the node's models.
        mc.setCellEditor(new ModelNameCellEditor(getContext(_model),
                                                 getWorkflowModel(),
                                                 (BuildNodeType) getTargetNode(_model).getData()));
    }

    /**
     * Converts a view row to a model row before indexing, so the right model is returned when the
     * table is sorted.
     */
    @Override
    protected ModelType getModelType(int viewRow) {
        ModelsTableModel mtm = (ModelsTableModel) _jModelsTable.getModel();
        int modelIndex = _jModelsTable.convertRowIndexToModel(viewRow);
        ModelType model = (ModelType) mtm.getDataVector().get(modelIndex);
        return model;
    }


    public boolean isWritable() {
        return ClusteringBuildPIComponentHelper.isWritable(_model);    }


    /**
     * Combines each button's own state with writability. A read-only panel disables every button
     * in the array, whatever its state says.
     */
    private void setEnabled(AbstractButton[] components, boolean[] states) {
        // check if this is read only or not
        boolean writable = isWritable();
        AbstractButtonState abs = new AbstractButtonState(components, states);
        abs.setState(writable); // either set to enabled or disabled.
    }

    /**
     * Saves a comment edit as a modelAnnotation ComplexProperty, a one-entry map from model id to
     * the new text, under the MODEL_ANNOTATION row. A null value causes no update.
     */
    private void setValue(ModelType model, Object value) {
        AbstractBuildNode buildNode = getTargetNode(_model) ;
        if (buildNode == null)
            return;

        if (value != null) {

            Map<String, String> modelsAnnotation = new HashMap<String, String>();
            modelsAnnotation.put(model.getId(), (String) value);
            ComplexProperty cp =
                new ComplexProperty("modelAnnotation", modelsAnnotation);
            List<Property> al = new ArrayList<Property>();
            Property tempProp =
                new Property(String.valueOf(ClusteringBuildNodePropertyModel.RowIndex.MODEL_ANNOTATION),
                             null, cp, null, null);
            al.add(tempProp);
            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"),
                              buildNode, al);
            updateWorkFlow();
        }
    }

    /**
     * Saves use-for-output changes as a modelUseForOutput ComplexProperty, a list of (model id,
     * flag) pairs, under the MODEL_USEFOROUTPUT row, and then updates the workflow.
     */
    private void setValue(List<Pair<String, Boolean>> modelsUsedForOutput) {

        AbstractBuildNode buildNode = getTargetNode(_model) ;
        if (buildNode == null)
           return ;


        List<Property> al = new ArrayList<Property>();
        Property p =
            new Property(String.valueOf(ClusteringBuildNodePropertyModel.RowIndex.MODEL_USEFOROUTPUT),
                         null, new ComplexProperty("modelUseForOutput",
                                                   modelsUsedForOutput), null,
                         null);
        al.add(p);
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"),
        buildNode, al);
        updateWorkFlow();
    }

    /**
     * Sends models added or removed as one ComplexProperty under MODEL_ADDED_REMOVED. The add and
     * remove strings name the operation. An empty or null list does nothing.
     */
    protected void setValue(List<ModelType> models, String add,
                            String remove) {
        if (getTargetNode(_model) == null)
            return;

        if (models == null || models.isEmpty())
           return;
        ComplexProperty cp = new ComplexProperty(add, remove, models);
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADDED_REMOVED"),
                          getTargetNode(_model), cp,
                          ClusteringBuildNodePropertyModel.RowIndex.MODEL_ADDED_REMOVED);
        updateWorkFlow();
        // The table is rebuilt later on the event thread, after setValueAt and updateWorkFlow
        // return, so reloadUI reads the node's updated model list.
        SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            resetModelSettingsTable(_model);
                        }
                    });
    }

    protected void updateWorkFlow() {
        updateWorkFlowInternal();
    }

    /**
     * Recomputes which buttons are enabled from the current selection. View needs exactly one
     * selected model that is COMPLETE, or READY with a creation date. Remove needs at least one
     * selected row.
     */
    private void handleModelSelectionChanged() {

        boolean isViewEnabled = false ;
        int currentSelectedRows = _jModelsTable.getSelectedRowCount();
        boolean singleRowSelected = currentSelectedRows  == 1;

        if (currentSelectedRows > 0) {
            ModelsTableModel mtm = (ModelsTableModel) _jModelsTable.getModel();
            if (mtm.getDataVector().isEmpty())
                return;
            int[] viewIndexes = _jModelsTable.getSelectedRowsInModel();
            // Only the first selected row is checked for viewability. This only matters when a
            // single row is selected, because view is then also ANDed with singleRowSelected.
            ModelType model = (ModelType) mtm.getDataVector().get(viewIndexes[0]);

            if (model.getStatus() == ModelStatusType.COMPLETE)
                isViewEnabled = true;
            else if ((model.getStatus() == ModelStatusType.READY) && (model.getCreationDate() != null))
                isViewEnabled = true;

        }


        _viewModelBtn.setEnabled(isViewEnabled && singleRowSelected );
        AbstractButton[] components = new AbstractButton[]{_removeBtn,_addBtn,_duplicateBtn} ;
        // The states pair with _removeBtn, _addBtn and _duplicateBtn. setEnabled then ANDs each
        // one with isWritable. For example, with two rows selected on a writable node, all three
        // are enabled.
        boolean states[] = new boolean[] {currentSelectedRows > 0, currentSelectedRows != -1, true} ;
        setEnabled(components,states) ;
    }

    /**
     * Opens the default editor for the first selected model. It finds the model's navigator node
     * by the workflow node's name and the model's name under the context's WorkflowNode.
     */
    private void viewModel() {
        int[] viewIndexes = _jModelsTable.getSelectedRowsInModel();
        ModelsTableModel mtm = (ModelsTableModel) _jModelsTable.getModel();
        if (mtm.getDataVector().isEmpty())
            return;
        ModelType model = (ModelType) mtm.getDataVector().get(viewIndexes[0]);
        Context context = getContext(_model);

        String modelName = model.getName() ;
        String wfNodeName = getTargetNode(_model).getData().getName() ;
        EditorUtil.openDefaultEditorInFrame(ModelNodeUtils.findModelNode((WorkflowNode)  context.getNode(),wfNodeName,modelName));
    }

    /**
     * Builds a new table model holding the models whose value in the chosen category contains
     * aSearchTerm. The source list itself is not changed.
     */
    public ModelsTableModel getFilteredAttributesTableModel(List<ModelType> masternodeMap,
                                                                   String aSearchTerm,
                                                                   int aItemFilter) throws Exception {

        Vector<ModelType> resultVec = new Vector<ModelType>();
        SearchMatcher filter = SearchMatcher.getSubstringMatcher(aSearchTerm,  true);
        try {
            Iterator iter = masternodeMap.iterator();
            // an empty search term keeps every model
            boolean showAll = (aSearchTerm.length() > 0) ? false : true;
            ModelType currentModelNode = null;
            while (iter.hasNext()) {
                currentModelNode = (ModelType)iter.next();
                boolean processRowVector;

                if (showAll) {
                  processRowVector = true;
                } else {
                    String currentName = "";
                    // Chooses which text the search term is matched against. For example, term "K"
                    // with FILTER_MODEL_ALGORITHM keeps models whose algorithm name contains it.
                    switch (aItemFilter) {
                        case FILTER_MODEL_NAME:
                            currentName = currentModelNode.getName();
                            break;
                        case FILTER_MODEL_ALGORITHM:
                            currentName = MetaDataHelper.getAlgorithmName(currentModelNode);
                            break;
                        // For the Build category built models are matched on their build date and
                        // unbuilt models on the "not built" label.
                        case FILTER_MODEL_BUILD:
                            if (currentModelNode.getCreationDate() == null) {
                                currentName = _NOT_BUILT;
                            } else {
                                currentName = TimeUtils.formatDate(currentModelNode.getCreationDate());
                            }
                            break;
                        default:
                            assert (false) : "Invalid item filter category.";
                            // An unknown category leaves currentName null, and the check below
                            // then excludes the model.
                            currentName = null;
                            break;
                      }
                      if ((currentName == null) || !filter.matches(currentName)) {
                          processRowVector = false;
                      } else {
                          processRowVector = true;
                      }
                }

                if (processRowVector) {
                  resultVec.add(currentModelNode);
                }
            }
        } catch (Exception re) {
            throw re;
        }
        // The filtered table gets the same writability as the main table, so edits made while
        // filtering go through the same setValue paths.
        ModelsTableModel newModelCol = new ModelsTableModel(resultVec);
        newModelCol.setWritable(isWritable());
        return  newModelCol;

    }

    // a simple utility to determine normal sorting order when cells include;
    // possibility of null, stringable etc.
    private class ModelsTableDateComparator implements Comparator {
        /**
         * Sorts nulls first. Two Dates compare chronologically, and any other pair compares by
         * toString.
         */
        public int compare(Object o1, Object o2) {
            if (o1 == null && o2 == null) {
                return 0;
            } else if (o1 == null) { // Define null less than everything.
                return -1;
            } else if (o2 == null) {
                return 1;
            }

            if (!(o1 instanceof Date && o2 instanceof Date &&
                  o1 instanceof Comparable && o2 instanceof Comparable)) {
                // use string vs string
                return o1.toString().compareTo(o2.toString());
            }
            return ((Date) o1).compareTo((Date) o2);
        }

        /**
         * Any two instances are equal, because the comparator has no state.
         */
        public boolean equals(Object obj) {
            return (obj instanceof ModelsTableDateComparator);
        }
    }
    /************************************************************
     * =============================================================================
     * table model for the models of the build node
     * ============================================================================
     */
    class ModelsTableModel extends GenericBaseTableModel implements BuildNodeTableModel {
        /**
         * Row data in table order, taken from the list given to the constructor. All row lookups
         * index this vector.
         */
        private Vector<ModelType> _srcData;
        /**
         * Models keyed by name. If two models share a name, the later one replaces the earlier
         * entry.
         */
        private Map<String, ModelType> _srcMap;
        private boolean _writable = true;
        public ModelsTableModel(List<ModelType> models) {
            super();
            _srcData = new Vector(models.size());
            _srcData.addAll(models);
            _srcMap = new HashMap<String, ModelType>();
            for (ModelType modelObj : models) {
                _srcMap.put(modelObj.getName(), modelObj);
            }
            // Sets the headers and dimensions from _columnNames and COLUMN_COUNT. Cell values are
            // not stored; getValueAt reads them from _srcData.
            setColumnIdentifiers(_columnNames);
            setRowCount(_srcData.size());
            setColumnCount(COLUMN_COUNT);
        }

        /**
         * Build-column cells sort with ModelsTableDateComparator, and name cells with the
         * checkbox-label comparator. Other columns use the default.
         */
        @Override
        public Comparator getColumnSortComparator(int column) {
            if (column == BUILD) {
                return new ModelsTableDateComparator();
            } else if (column == MODEL_NAME) {
                return GenericTableCheckBoxLabel.getComparatorInstance();
            } else {
                return super.getColumnSortComparator(column);
            }
        }


        /**
         * Returns 0 while _srcData is still null, before the constructor has assigned it.
         */
        @Override
        public int getRowCount() {
            int ret = 0;
            if (_srcData != null)
                ret = _srcData.size();
            return ret;
        }

        public void setWritable(boolean flag) {
            _writable = flag;
        }

        /**
         * Returns the vector the table reads from. Callers index it with model row indexes.
         */
        public Vector<ModelType> getDataVector() {
            return _srcData;
        }

        /**
         * Infers a column's class from the value in row 0. An empty table gives String.
         */
        public Class<?> getColumnClass(int columnIndex) {
            Class returnValue = String.class; // By default
            Object obj = getValueAt(0, columnIndex);
            if (obj != null) {
                returnValue = obj.getClass();
            }
            return returnValue;
        }
        // Returns the model name and its "use for output" flag for the checkbox column
        public Pair<String, Boolean> getValueAtCheckBoxColumn(int row)
         {
                assert(row >= 0 && row < getRowCount()) :  "row out of bounds!";
                ModelType model = _srcData.get(row);
                // Pairs the model's name with its use-for-output flag.
                return new Pair<String, Boolean>(model.getName(), Boolean.valueOf(model.isUseForOutput()));
           }

        /**
         * Every value is computed from the ModelType each time. The Build column shows the
         * formatted creation date or _NOT_BUILT, and a null comment shows as an empty string.
         */
        public Object getValueAt(int row, int col) {
            Object value = null;
            if (_srcData.isEmpty())
                return null;
            assert ((col >= 0) && (col < getColumnCount())) : "column out of bounds";
            ModelType modelObj = _srcData.get(row);
            String stringValue = null;
            switch (col) {
            case MODEL_NAME:
              value = modelObj.getName();
              break;
            case OUTPUT:
                if (modelObj.isUseForOutput() == true)
                    value = Boolean.TRUE;
                else
                    value = Boolean.FALSE;
                break;
            case BUILD:
                XMLGregorianCalendar date = modelObj.getCreationDate();
                if (date != null) {
                    stringValue = TimeUtils.formatDate(date);
                } else
                    stringValue = _NOT_BUILT;
                value = stringValue;
                break;

            case ALGORITHM:
                stringValue = MetaDataHelper.getAlgorithmName(modelObj);
                value = stringValue;
                break;

            case COMMENT:
                stringValue = modelObj.getAnnotation();
                if (stringValue == null)
                    stringValue = "";
                value = stringValue;
                break;
            default:
                assert (false) : "Out of bounds column";
            }
            return value;
        }

        /**
         * Only the comment, name and output columns can be edited, and only when the model is
         * writable.
         */
        public boolean isCellEditable(int row, int col) {
            boolean ret;
            ret = (col == COMMENT) || (col == MODEL_NAME) ||
                     (col == OUTPUT);
            if (!ret)
                return ret;
            else {
                //check if this is modifiable or not
                return _writable;
            }
        }

        @Override
        public String getOriginalModelName(int row) {
            String modelName = null;
            ModelType modelObj = _srcData.get(row);
            modelName = modelObj.getName();
            return modelName;
        }

        /**
         * Edits do not change _srcData directly. Each column goes to its own handler in the panel.
         * A comment is saved and its cell refreshed, a name goes to renameModel only if the value
         * is a String, and the output flag is sent as a one-pair list.
         */
        public void setValueAt(Object value, int row, int col) {
            if (col == COMMENT) {
                ModelType  modelObj= _srcData.get(row);
                ClusteringBuildPIComponentBuildPanel.this.setValue(modelObj,value) ;
                this.fireTableCellUpdated(row, col);
            } else if (col == MODEL_NAME) {
                if (value instanceof String) {
                    ClusteringBuildPIComponentBuildPanel.this.renameModel(_srcData, value, row,col) ;
                }
            }else if (col == OUTPUT) {
                ModelType  modelObj= _srcData.get(row);
                Boolean useForOutput = (Boolean) value;
                List<Pair<String, Boolean>> modelsUseForOutputList = new ArrayList<Pair<String, Boolean>>();
                // The pair uses the model's id, not its name, to identify the model.
                modelsUseForOutputList.add(new Pair<String, Boolean>(modelObj.getId(),useForOutput));
                ClusteringBuildPIComponentBuildPanel.this.setValue(modelsUseForOutputList) ;
            }         
        }
    }

    /**
     * Reloads the models of the build node and refreshes the model settings table,
     * e.g. after a model was added or removed.
     * @param pModel
     */
    public void resetModelSettingsTable(PropertyModel pModel) {
        // Does nothing when the property model has no build node.
        AbstractBuildNode buildNode = getTargetNode(pModel);
        if (buildNode == null) {
            return;
        }
        this._models.clear(); //initialize model array list.
        BuildNodeType node = (BuildNodeType) buildNode.getData();
        // Replaces _models with a fresh collection from the node's data, so the table reflects the
        // saved add or remove.
        this._models = MetaDataHelper.getModelsCollection(node);

        reloadUI(pModel);
    }

    /**
     * A horizontal Box holding only the search field. Its widths are fixed at 250 preferred and
     * maximum and 120 minimum, while its height comes from the field's preferred height.
     */
    protected Component createFindPane() {
        Box cp = new Box(BoxLayout.LINE_AXIS);

        // Controllers
        _searchField = searchField();
        setupFilterCtl();
        cp.setName("Find");
        cp.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        cp.add(_searchField);
        Dimension ps = cp.getPreferredSize();

        // For example, a preferred size of 180x24 gives a maximum of 250x24 and a minimum of
        // 120x24.
        Dimension max = derive(ps, 250); // wide enough for the search field
        Dimension min = derive(ps, 120);

        cp.setPreferredSize(max);
        cp.setMaximumSize(max);
        cp.setMinimumSize(min);
        return cp;
    }

    private Dimension derive(Dimension dim, int width) {
        return new Dimension(width, dim.height);
    }

    /**
     * This method creates the search (quick filter) field
     * @return SearchField
     */
    private SearchField searchField() {
        // The filter field searches as the user types. Because it also notifies on empty text,
        // clearing the field runs the filter with "" and shows every model again.
        final SearchField searchField = new SearchField();
        searchField.setStyle(SearchField.Style.FILTER);
        searchField.setAutoFind(true);
        searchField.setPrompt(InspectorArb.getString(34));
        searchField.setNotifyOnEmptySearch(true);
        searchField.addSearchListener(new SearchListener() {
            public void searchPerformed(SearchEvent e) {
                String searchText = e.getSearchText();
                SearchCategory sc = searchField.getSelectedCategory();
                // The selected category is translated into _currentSearchCategory before
                // filtering, so processFilter always uses the current category.
                translateSearchCategoryToConstant(sc);
                processFilter(searchText);
            }

            public void searchCategoryChanged(SearchEvent e) {
                translateSearchCategoryToConstant(e.getSearchCategory());
                String searchText = e.getSearchText();
                processFilter(searchText);
            }
        });
        return searchField;
    }

    /**
     * Don't forget to update the category translation method whenever we modify this category mechanism
     */
    private void setupFilterCtl() {
        // Registers the three categories in this order and selects the model-name one. Their
        // labels are the column headers that translateSearchCategoryToConstant compares against.
        _currentSearchCategory = FILTER_MODEL_NAME;
        _searchField.addCategory(_defaultSearchCategory);
        _searchField.addCategory(new SearchCategory(_columnNames[ALGORITHM]));
        _searchField.addCategory(new SearchCategory(_columnNames[BUILD]));

        _searchField.setSelectedCategory(_defaultSearchCategory);
    }

   /**
    * process filtering item according to filterText 
    * @param filterText
    */
    private void processFilter(String filterText) {
        try {
            ModelsTableModel mtm =
                (ModelsTableModel) _jModelsTable.getModel();
            if (mtm != null) {
                // Always filters the full _models list, not the rows shown now, so each search
                // starts from all models.
                ModelsTableModel newModelsTableModel =
                    getFilteredAttributesTableModel(_models,filterText,_currentSearchCategory);
                setupModelsTable(newModelsTableModel);
            }
        } catch (Exception exe) {
            // Any failure while filtering is shown in an exception dialog instead of being thrown
            // to the search listener.
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), exe,
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"),
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"),
                                                null);
        }
    }

    /**
     * Matches the category by its label text against the column headers. A label that matches none
     * leaves _currentSearchCategory unchanged.
     */
    private synchronized void translateSearchCategoryToConstant(SearchCategory sc) {
        if(sc.getLabel().equals(_columnNames[MODEL_NAME])) {
            _currentSearchCategory = FILTER_MODEL_NAME;
        }else if(sc.getLabel().equals(_columnNames[ALGORITHM])) {
            _currentSearchCategory = FILTER_MODEL_ALGORITHM;
        }else if(sc.getLabel().equals(_columnNames[BUILD])) {
            _currentSearchCategory = FILTER_MODEL_BUILD;
        }else{
            assert false:"Invalid Search Category Code";
        }
    }

    /**
     * Custom cell renderer for column "Build".
     * 
     */
    private class CustomCellRendererModel extends DefaultTableCellRenderer {

        /**
         * Keeps the default text rendering and adds a status icon. Every status sets an icon, so a
         * reused renderer never keeps the icon from a previous cell.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            ModelsTableModel mtm = (ModelsTableModel)_jModelsTable.getModel();
            // The row index given to the renderer is a view index. It is converted because the
            // table is sorted.
            int modelIndex = _jModelsTable.convertRowIndexToModel(row);
            if (mtm.getDataVector().isEmpty()) return component;
            ModelType modelObj = mtm.getDataVector().get(modelIndex);
            if (modelObj.getStatus() ==  ModelStatusType.COMPLETE) {
            setIcon(_built_icon);
            } else if (modelObj.getStatus() ==  ModelStatusType.READY) {
                setIcon(_ready_icon);
            } else if (modelObj.getStatus()  == ModelStatusType.FAILURE) {
                setIcon(_error_icon);
            } else {
                setIcon(_invalid_icon);
            }
            return component;
        }
    }
    /**
     * Shows the new-model dialog for a build node, and keeps the model its panel creates so the
     * caller can read it after a confirmed close.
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

        protected JEWTDialog buildDialog(Context ctx, AbstractBuildNode buildNode) {
            // The panel receives the model names held in memory for the node, so it can check a
            // new name against them.
            final NewModelPanel panel = new NewModelPanel(ctx,buildNode,getInMemoryModelNames(buildNode));
            IdeMainWindow win = Ide.getMainWindow();
            JEWTDialog dlg = new JEWTDialog(win, wizName, 7);
            dlg.setContent(panel);

            dlg.setTitle(BuildEditorLrb.get("NEW_MODEL_DIALOG_TITLE"));

            return dlg;
        }

        /**
         * Shows the new model dialog.
         *
         * @return <code>true</code> if the dialog was confirmed, <code>false</code> if cancelled
         */
        public boolean invoke(Context ctx, AbstractBuildNode buildNode) {
            // Returns true only when the dialog was confirmed. Failures while building or running
            // it show an error dialog and return false.
            boolean returnValue = false;
            try {
                JEWTDialog dlg = buildDialog(ctx,buildNode);
                dlg.setResizable(true);
                final NewModelPanel panel = (NewModelPanel)dlg.getContent();
                // on close, let the panel create the model; veto the close if it fails
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                    public void vetoableChange(PropertyChangeEvent evt) throws
                                                                        PropertyVetoException {
                        // Only the dialog's change of closed to true is handled. The panel's work
                        // runs then, and if it fails the veto keeps the dialog open.
                        String propertyname = evt.getPropertyName();
                        Object value = evt.getNewValue();
                        if (propertyname.equals("closed") &&
                            (Boolean.TRUE.equals(value))) {
                            if (!panel.doWork()) {
                                throw new PropertyVetoException("panel",
                                        evt);
                            }
                            // The new model is stored only after doWork succeeds, so getNewModel
                            // returns null if the dialog was cancelled.
                            NewModelDialog.this.newModel = panel.getNewModel();
                        }
                    }
                });
                _dlg = dlg;
                if (dlg != null) {
                    // runDialog's result is the return value, so true means the user confirmed and
                    // doWork was not vetoed.
                    returnValue = WizardLauncher.runDialog(dlg);
                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"),
                                                    null);
            } finally {
                // When the dialog was not confirmed, or an exception was caught, cancel runs.
                if (!returnValue)
                    cancel();
            }
            return returnValue;
        }

        protected void cancel() {
                return;
        }
    }

    /**
     * Pairs each button with its own enabled state so setState can apply them together. btns and
     * bstates must be the same length.
     */
    private class AbstractButtonState {
        AbstractButton[] btns;
        boolean[] bstates;

        AbstractButtonState( AbstractButton[] btns, boolean[] bstates) {
            this.btns = btns;
            this.bstates = bstates;
        }

        /**
         * Each button is enabled only if flag and its own state are both true. For example, flag
         * false disables every button.
         */
        void setState(boolean flag) {
            for (int i = 0; i < btns.length; i++) {
                btns[i].setEnabled(flag && bstates[i]);
            }
        }
    }
}
