/*
 * Shows the models of an anomaly detection build node in an inspector panel, as a sortable table
 * with add, remove, duplicate and view buttons and a live search filter. The constructor reads the
 * node's models into _models, lays out a titled container, loads shared icons and then fills the
 * container with the table and its control bar. Edits to the comment, name and use-for-output
 * cells, and every add or remove, are written through the property model's setValueAt and followed
 * by updateWorkFlow. After an add or remove, a later reset reloads _models from the node and
 * rebuilds the table, restoring the rows that were selected by matching ModelType objects. The
 * search listener first sets the current filter category and then rebuilds the table from the rows
 * of _models that match.
 */
package oracle.dmt.dataminer.workflow.inspect.anomaly;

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
import oracle.dmt.dataminer.workflow.model.AnomalyDetectionBuildNode;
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
 * Serves as its own GUI component, since getGUIComponent returns this panel, and plugs into the
 * inherited build panel logic through the row-id hooks and getModelType overridden below.
 */
public class AnomalyBuildPIComponentBuildPanel extends GeneralBuildPIPanel implements AnomalyBuildPIComponentGUI {
    
    /**
     * Column indexes of the models table, in the same order as _columnNames; COLUMN_COUNT of 5
     * matches the array length and is the column count set by ModelsTableModel.
     */
    private final int MODEL_NAME         = 0;
    private final int OUTPUT             = 1;
    private final int BUILD              = 2;
    private final int ALGORITHM          = 3;
    private final int COMMENT            = 4;
    private final int COLUMN_COUNT       = 5;

    /**
     * Header labels, indexed by the column constants above. They are also the search category
     * labels, and translateSearchCategoryToConstant maps a category back to a filter by comparing
     * its label with these entries.
     */
    private static String[] _columnNames = {
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_NAME"),
        PropertyLrb.get("PI_ATTRIBUTES_MODEL_USE_FOR_OUTPUT"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_BUILD"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_ALGORITHM"),
        PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_COMMENT"),
    };
    
    /**
     * Full list of the node's models and the source both for the unfiltered table and for every
     * filter pass. It stays null when the constructor finds no target node, and
     * resetModelSettingsTable replaces it.
     */
    private List<ModelType> _models;
    
    /**
     * Filter types used by the switch in getFilteredAttributesTableModel. These are not column
     * indexes: the algorithm filter is 1 while the algorithm column is 3.
     */
    public static final int FILTER_MODEL_NAME          = 0; //type of search
    public static final int FILTER_MODEL_ALGORITHM     = 1;
    public static final int FILTER_MODEL_BUILD         = 2;
    public static final int FILTER_MODEL_TEST          = 3;

    /**
     * Written by translateSearchCategoryToConstant before each filter run and read by
     * processFilter, so the filter always uses the category selected last in the search field.
     */
    private int             _currentSearchCategory     = FILTER_MODEL_NAME; //the default search category = model name  
    /**
     * Kept as a field so that setupFilterCtl can add this same instance and then select it as the
     * default.
     */
    private SearchCategory  _defaultSearchCategory     = new SearchCategory(_columnNames[FILTER_MODEL_NAME]);

    /**
     * Label for a model without a creation date. It is shown in the build column and is also the
     * text that the build filter matches for such models.
     */
    private static String   _NOT_BUILT                 = BuildEditorLrb.get("BUILD_MODEL_NOT_BUILT");

    private boolean         _clearSearchState          = true;

    /**
     * Find control that createFindPane returns; initUI puts it at the right end of the control
     * bar.
     */
    private Component       _findPane;


    //Models table icons.
    private static javax.swing.Icon _ready_icon   = null;
    /**
     * Status icons are static and shared by every instance of this panel, and initRes loads them
     * together. Each one is drawn by CustomCellRendererModel for a status.
     */
    private static javax.swing.Icon _built_icon   = null;
    private static javax.swing.Icon _error_icon   = null;
    private static javax.swing.Icon _invalid_icon = null;

    //Icons for models table and toolbar.
    private static javax.swing.Icon _viewIconEna  = null;
    /**
     * Enabled and disabled images for the view button, so Swing swaps the image when the button's
     * enabled state changes.
     */
    private static javax.swing.Icon _viewIconDis  = null;

    /**
     * Toolbar buttons whose enabled state handleModelSelectionChanged recomputes after each
     * selection change.
     */
    private JButton _viewModelBtn;
    private JButton _removeBtn;
    private JButton _addBtn;

    /**
     * Titled container that holds the table's scroll pane as its content and the control bar as
     * its toolbar.
     */
    private ComponentWithTitlebar<JComponent> horizontalSplitPane;

    /**
     * If the property model has no target node, the constructor returns before anything is built,
     * leaving an empty panel with _models still null.
     */
    public AnomalyBuildPIComponentBuildPanel(final PropertyModel model) {
        super();

        AbstractBuildNode abn = getTargetNode(model);
        if(abn == null)
            return;
            

        // Assumes the node data is a BuildNodeType, so a different data type would throw
        // ClassCastException here.
        _models = MetaDataHelper.getModelsCollection((BuildNodeType)abn.getData());

        // The order is required: initComponents creates the container that initUI fills, and
        // initRes loads _viewIconEna before initUI passes it to the view button.
        initComponents();
        initRes();
        initUI(model);
    }
    
    /**
     * Delegates to the helper, which resolves the IDE context from the property model.
     */
    public Context getContext(final PropertyModel model){
        return AnomalyBuildPIComponentHelper.getContext(model);
    }
    
    /**
     * Every action in this panel resolves the build node again through this call rather than
     * caching it, and treats a null result as nothing to do.
     */
    public AbstractBuildNode getTargetNode(final PropertyModel model){
        return AnomalyBuildPIComponentHelper.getTargetNode(model);
    }

    /**
     * Accessor pair for _clearSearchState, which no code in this class reads.
     */
    public boolean getClearState() {
        return _clearSearchState;
    }

    public void setClearState(boolean clearState) {
        this._clearSearchState = clearState;
    }

    public JPanel getGUIComponent() {
        return this;
    }

   
    /**
     * Places the titled container in a GroupLayout with container gaps on every side. Its
     * preferred size is 509 by 500 and its maximum is 32767 in each direction, so it stretches
     * with the panel, while its minimum size is set to 500 by 500.
     */
    private void initComponents() {

        horizontalSplitPane = new ComponentWithTitlebar();

        horizontalSplitPane.setMinimumSize(new Dimension(500,500));
        horizontalSplitPane.setName("_jComponentModelSettings");


        GroupLayout group = new GroupLayout(this);
        this.setLayout(group);
        
        group.setHorizontalGroup(group.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(group.createSequentialGroup().addContainerGap()
                                                                          .addComponent(horizontalSplitPane, GroupLayout.DEFAULT_SIZE,
                                                                                        509,32767)                    
                                                                          .addContainerGap()));
        
        group.setVerticalGroup(group.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(GroupLayout.Alignment.TRAILING,group.createSequentialGroup().addContainerGap()
                                    .addComponent(horizontalSplitPane,GroupLayout.DEFAULT_SIZE,500,32767).addContainerGap())); 
    }
    
    /**
     * Loads the icons only while _ready_icon is still null, so later panels reuse the static
     * icons. The four status icons are resolved relative to PIComponent and the two view icons
     * relative to WorkflowUtils.
     */
    public void initRes() {
        
        Class cl = PIComponent.class;

        if (_ready_icon == null) {
            _ready_icon   = UIResourceHelper.getImageIcon(cl, PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
            _built_icon   = UIResourceHelper.getImageIcon(cl, PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
            _error_icon   = UIResourceHelper.getImageIcon(cl, PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
            _invalid_icon = UIResourceHelper.getImageIcon(cl, PropertyLrb.get("PI_BUILD_GROUP_MODEL_INVALID_ICON"));

            cl = WorkflowUtils.class;

            _viewIconEna = UIResourceHelper.getImageIcon(cl, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_ENA"));
            _viewIconDis = UIResourceHelper.getImageIcon(cl, PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_VIEW_MODEL_DIS"));
        }
    }
    

    /**
     * The superclass initUI runs first. After that, a missing target node stops the setup, so the
     * table and buttons are not created.
     */
    public void initUI(final PropertyModel model) {

        super.initUI(model);
        AbstractBuildNode targetNode = getTargetNode(model);
        if(targetNode==null) {
            return;
        }

        // The table model keeps its own Vector copy of _models, and the writable flag is applied
        // after setupModelsTable has installed the model.
        ModelsTableModel tblModel = new ModelsTableModel(_models);
        setupModelsTable(tblModel); 

        tblModel.setWritable(isWritable());
    
        // create a scroll pane to contain the _jModelsTable
        JScrollPane scrollPane = new JScrollPane(_jModelsTable);

        horizontalSplitPane.setComponent(scrollPane);
        horizontalSplitPane.setLabel(new JLabel(BuildEditorLrb.get("BUILD_MODEL_SETTINGS_LBL")));

        ControlBar controlBar = new ControlBar();
        _findPane = createFindPane();

        // On a double click, opens the model viewer under the same status rule as the view button:
        // the first selected row must be COMPLETE, or READY with a creation date. Unlike the
        // button, it does not require a single selection.
        _jModelsTable.addMouseListener( new MouseAdapter() { 
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2) {
                    
                    boolean enabled = false;    
                    ModelsTableModel modelsTableModel = (ModelsTableModel)AnomalyBuildPIComponentBuildPanel.this._jModelsTable.getModel();
                    
                    // Returning here makes sure that viewModel() call would not try to 
                    // convertRowIndexToModel for a sorted table based on an empty table model
                    if (modelsTableModel.getDataVector().isEmpty()) {
                        return;
                    }
                    
                    // These indexes are in model order, so they index getDataVector directly,
                    // whatever the current sort order.
                    int[] rows = AnomalyBuildPIComponentBuildPanel.this._jModelsTable.getSelectedRowsInModel();
                    if (rows.length == 0) {
                        return;
                    }
                    ModelType currModelItem = modelsTableModel.getDataVector().get(rows[0]);
                    if(currModelItem.getStatus() == ModelStatusType.COMPLETE) {
                        enabled = true;
                    }
                    else if(currModelItem.getStatus() == ModelStatusType.READY) {
                        // READY without a creation date has no model data yet, so skip the enable.
                        if(currModelItem.getCreationDate() != null){
                            enabled = true;
                        }
                    }            
                    
                    if (enabled) {
                        AnomalyBuildPIComponentBuildPanel.this.viewModel();
                    }
                }
            } 
        });
        
        //View Model Button
        _viewModelBtn = new JButton(_viewIconEna);
        _viewModelBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_VIEW"));
        _viewModelBtn.setDisabledIcon(_viewIconDis);
        _viewModelBtn.setEnabled(false);
        _viewModelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AnomalyBuildPIComponentBuildPanel.this.viewModel();
            }
        });

        //Remove Button
        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_REMOVE"));
        _removeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if(!MessageDialog.confirm(Ide.getMainWindow(),"Delete selected models and associated results?","Delete Models",null,true)) {
                    return;
                }

                // Because these are model indexes, the sorted display order does not affect which
                // models are removed.
                int[] rows = AnomalyBuildPIComponentBuildPanel.this._jModelsTable.getSelectedRowsInModel();
                ModelsTableModel modelsTableModel = (ModelsTableModel)AnomalyBuildPIComponentBuildPanel.this._jModelsTable.getModel();

                List<ModelType> itemList = new ArrayList<ModelType>();
                for(int i = 0; i < rows.length; i++) {
                    ModelType item = modelsTableModel.getDataVector().get(rows[i]);
                    itemList.add(item);
                }

                AnomalyBuildPIComponentBuildPanel.this.setValue(itemList, "modelRemoved", "modelAdded");	
            }
        });
          
        // Disabled until a selection exists, because handleModelSelectionChanged enables it only
        // when at least one row is selected.
        _removeBtn.setEnabled(false);
  
        //Add Button
        _addBtn = new JButton(OracleIcons.getIcon("add.png"));
        _addBtn.setToolTipText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADD"));
        _addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbstractBuildNode absBuildNode = AnomalyBuildPIComponentBuildPanel.this.getTargetNode(AnomalyBuildPIComponentBuildPanel.this._model);
                if(absBuildNode instanceof AnomalyDetectionBuildNode){

                    NewModelDialog newModelDialog = new NewModelDialog();

                    if (newModelDialog.invoke(AnomalyBuildPIComponentBuildPanel.this.getContext(AnomalyBuildPIComponentBuildPanel.this._model), absBuildNode)) {
                        List<ModelType> itemList = new ArrayList<ModelType>();
                        itemList.add(newModelDialog.getNewModel());
                        AnomalyBuildPIComponentBuildPanel.this.setValue(itemList, "modelAdded", "modelRemoved");    
                    }     
                }
            }
        });
        
        // Add is enabled only for a writable node; later selection changes recompute it through
        // setEnabled.
        _addBtn.setEnabled(isWritable());
      
        // Toolbar order is add, remove, duplicate, view, a separator and then the find control.
        controlBar.add(_addBtn);
        controlBar.add(_removeBtn);
        controlBar.add(_duplicateBtn);
        controlBar.add(_viewModelBtn);
        
        controlBar.addSeparator();
        
        controlBar.add(_findPane);

        horizontalSplitPane.setControlBar(controlBar);

        // Each change in table selection recomputes which buttons are enabled.
        ListSelectionListener lsl =
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    AnomalyBuildPIComponentBuildPanel.this.handleModelSelectionChanged();
                }
            };

        _jModelsTable.getSelectionModel().addListSelectionListener(lsl);
        // Lets the table fill the whole viewport, even when it has fewer rows than the viewport
        // can show.
        _jModelsTable.setFillsViewportHeight(true);

    }

    /**
     * Stores the model first, because getTargetNode, isWritable and setupModelsTable below all
     * read _model. The cast requires a WorkflowAnomalyBuildNodePropertyModel.
     */
    public void reloadUI(final PropertyModel model) {
        
        this._model = (WorkflowAnomalyBuildNodePropertyProxyModel) model; //needed for getTargetNode(), which is used during setupModelsTable.
                
        AbstractBuildNode targetNode = getTargetNode(model);
        if(targetNode==null) {
            return;
        }
      
        //Save the selection indices before re-creating the table model.
        int[] selectionIndices = _jModelsTable.getSelectedRowsInModel();
        List<ModelType> selection = null;
        if(selectionIndices != null && selectionIndices.length > 0) {
            
            ModelsTableModel tableModel = (ModelsTableModel)_jModelsTable.getModel();
            selection = new ArrayList<ModelType>(selectionIndices.length);
            for(int i = 0; i < selectionIndices.length; i++) {
                selection.add(tableModel.getDataVector().get(selectionIndices[i]));
            }
        }

        // Rebuilds the table from the full _models list, so a table narrowed by the search filter
        // is replaced by all models.
        ModelsTableModel tblModel = new ModelsTableModel(_models);
        setupModelsTable(tblModel); 
        tblModel.setWritable(isWritable());

        // Rows are matched with List.contains, that is with equals. For example, if the saved
        // models now sit at model rows 1 and 4, then buf becomes {1, 4}.
        if(selection != null) {
            // Select the re-created model table entries.
            Vector<Integer> selected = new Vector<Integer>();
            Vector<ModelType> allItems = tblModel.getDataVector();

            for(int i = 0; i < allItems.size(); i++) {

                ModelType item = (ModelType)allItems.get(i);

                if(selection.contains(item)) {
                    selected.add(i);
                }
            }

            // Now reselect the rows.
            if(!selected.isEmpty()) {

                // Converts the boxed indexes into the int array that setSelectedRowsInModel takes.
                Integer[] sels = new Integer[selected.size()];
                sels = selected.toArray(sels);

                int[] buf = new int[sels.length];

                for(int i = 0; i < sels.length; ++i) {
                    buf[i] = sels[i].intValue();
                }

                _jModelsTable.setSelectedRowsInModel(buf);
            }
        }
    }

      
    /**
     * Installs the model with sorting on and header reordering off, and keeps the selection in
     * step when the rows are re-sorted. An empty model returns before any renderer or editor is
     * installed.
     */
    private void setupModelsTable(ModelsTableModel tblModel) {
        _jModelsTable.setModel(tblModel);
        _jModelsTable.setSorted(true);
        _jModelsTable.setUpdateSelectionOnSort(true);
        _jModelsTable.getTableHeader().setReorderingAllowed(false);
        _jModelsTable.sizeTableToContents();
        _jModelsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        if(tblModel.getRowCount() == 0) {
            return;
        }
        
        // Build column cells get a status icon next to their text.
        CustomCellRendererModel cr = new CustomCellRendererModel();
        _jModelsTable.getColumnModel().getColumn(BUILD).setCellRenderer(cr);
        
        // The use-for-output column gets the output editor and renderer pair.
        TableColumn useForOutputCol = _jModelsTable.getColumnModel().getColumn(OUTPUT);
        useForOutputCol.setCellEditor(new OutputCellEditor());
        useForOutputCol.setCellRenderer(new OutputCellRenderer());
        
        TableColumn commentCol = _jModelsTable.getColumnModel().getColumn(COMMENT);
        // The comment column gets a text-field editor tied to the IDE context and is kept at most
        // 200 pixels wide.
        commentCol.setCellEditor(new CommentTextFieldEditor(getContext(_model)));
        commentCol.setMaxWidth(200);
       
        // The name column is kept at least 100 pixels wide, and its editor receives the workflow
        // model and the node's BuildNodeType data.
        TableColumn col = _jModelsTable.getColumnModel().getColumn(MODEL_NAME);
        col.setMinWidth(100);
        col.setCellEditor(new ModelNameCellEditor(getContext(_model),getWorkflowModel(),(BuildNodeType)getTargetNode(_model).getData()));
        
    }
    
    /**
     * The argument passes through convertRowIndexToModel, so it is treated as a view row; the
     * ModelType is then read from the data vector at the converted index.
     */
    @Override
    protected ModelType getModelType(int rowInModel){
        
      ModelsTableModel tableModel = (ModelsTableModel)_jModelsTable.getModel();
      return tableModel.getDataVector().get(_jModelsTable.convertRowIndexToModel(rowInModel));
        
    }  

    /**
     * Delegates to the helper using the current _model; every button and table edit is gated on
     * this result.
     */
    public boolean isWritable() {
        return AnomalyBuildPIComponentHelper.isWritable(_model);
    }

    /**
     * Each button is enabled only when the node is writable and its own flag is true. Both arrays
     * must be the same length and are matched by position.
     */
    private void setEnabled(AbstractButton[] evalueArray, boolean[] enables) {

        boolean isWritable =  isWritable();
        AbstractButtonState abs = new AbstractButtonState(evalueArray, enables);
        abs.setState(isWritable);
    }

    // Set model annotation
    private void setValue(ModelType row, Object value) {
    
        AbstractBuildNode absBNode = getTargetNode(_model);
        if(absBNode==null) {
            return;
        }
        
        if (value != null) {

            // Maps the model id to its new annotation.
            Map<String,String> propertyValue = new HashMap<String,String>();
            propertyValue.put(row.getId(),(String)value);

            List<Property> itemList = new ArrayList<Property>();
            // Wraps the map in a Property keyed by the MODEL_ANNOTATION row index, which the
            // property model uses to route the change.
            itemList.add(new Property(String.valueOf(AnomalyBuildNodePropertyModel.RowIndex.MODEL_ANNOTATION), null, new ComplexProperty("modelAnnotation", propertyValue),null,null));
            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ANNOTATION"), absBNode, itemList);
            updateWorkFlow();
        }
    }
    
    // Set use for output.
    private void setValue(List<Pair<String,Boolean>> propertyValue) {  //will be passing in id for name
        
        AbstractBuildNode absBNode = getTargetNode(_model);
        if(absBNode==null) 
            return;
        
        List<Property> itemList = new ArrayList<Property>();
        itemList.add(new Property(String.valueOf(AnomalyBuildNodePropertyModel.RowIndex.MODEL_USEFOROUTPUT), null, new ComplexProperty("modelUseForOutput", propertyValue),null,null));
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_USEFOR_OUTPUT"), absBNode, itemList);
        updateWorkFlow();
    }

    /**
     * Adds or removes models, depending on actionText. It does nothing for a missing node or for a
     * null or empty list, and undoActionText names the opposite action.
     */
    protected void setValue(List<ModelType> itemList, String actionText, String undoActionText) {

        if(getTargetNode(_model) == null)
            return;
            
        if(itemList==null || itemList.isEmpty())
            return;
            
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_MODEL_ADDED_REMOVED"), getTargetNode(_model),
        new ComplexProperty(actionText, undoActionText, itemList), AnomalyBuildNodePropertyModel.RowIndex.MODEL_ADDED_REMOVED);
        updateWorkFlow();
            
        // The table reset is deferred to a later event, so it runs after the current event is done
        // and reads the node's updated model list.
        SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                AnomalyBuildPIComponentBuildPanel.this.resetModelSettingsTable(AnomalyBuildPIComponentBuildPanel.this._model);        
             }
        });
    }

    protected void updateWorkFlow() {
        updateWorkFlowInternal();
    }

    /**
     * Expects row and column in model coordinates, because they go straight to
     * fireTableCellUpdated on the table model.
     */
    public void updateCell(int row, int column) {

        ((GenericBaseTableModel)_jModelsTable.getModel()).fireTableCellUpdated(row, column);
    }
    
    /**
     * Row-index hooks for the inherited build panel logic. Each returns the matching
     * AnomalyBuildNodePropertyModel row index.
     */
    protected int getModelNameIdFromPropertyModel(){
        return AnomalyBuildNodePropertyModel.RowIndex.MODEL_NAME;
    }

    protected   int  getModelsRerunIdFromPropertyModel(){
        return (AnomalyBuildNodePropertyModel.RowIndex.MODELS_RERUN);
    }

    /**
     * Returns -1 where the other hooks return a row index of the property model.
     */
    protected   int  getTestsRerunIdFromPropertyModel(){
        return -1;
    }

    /**
     * Recomputes button states. For example, with two rows selected and the first one COMPLETE,
     * enabled is true but isSingleSelection is false, so view stays disabled. Remove is enabled if
     * the node is writable.
     */
    private void handleModelSelectionChanged(){

        boolean enabled = false;
        int count = _jModelsTable.getSelectedRowCount();
        boolean isSingleSelection = (count == 1) ? true : false;    
        
        if(count > 0) {
            
            ModelsTableModel modelsTableModel = (ModelsTableModel)_jModelsTable.getModel();
            int[] rows = _jModelsTable.getSelectedRowsInModel();
                
            // If no model rows are found, the method returns before any button state is changed.
            if (rows.length==0) return;
      
            ModelType currModelItem = modelsTableModel.getDataVector().get(rows[0]);
            if(currModelItem.getStatus() == ModelStatusType.COMPLETE) {
                enabled = true;
            }
            else if(currModelItem.getStatus() == ModelStatusType.READY) {
                // READY without a creation date has no model data yet, so skip the enable.
                if(currModelItem.getCreationDate() != null){
                    enabled = true;
                }
            }
        }

        // View needs exactly one selected row that passed the status rule above.
        _viewModelBtn.setEnabled( (enabled && isSingleSelection) );

        // Remove needs a non-empty selection. Add and duplicate use the flags count != -1 and
        // true; setEnabled also requires the node to be writable.
        setEnabled(new AbstractButton[] { _removeBtn, _addBtn, _duplicateBtn },
                new boolean[] { count > 0, count != -1, true });
    }

    // View Selected Model
    private void viewModel() {
        
        int[] rows = _jModelsTable.getSelectedRowsInModel();
        ModelType currModelItem = ((ModelsTableModel)_jModelsTable.getModel()).getDataVector().get(rows[0]);
        
        Context context = this.getContext(_model);
        String modelName = currModelItem.getName();
        // The workflow name comes from the build node's data and, with the model name, locates the
        // model node under the context's WorkflowNode. That node's default editor is then opened.
        String workflow  = getTargetNode(_model).getData().getName();

        // open the editor ...
        EditorUtil.openDefaultEditorInFrame(
            ModelNodeUtils.findModelNode((WorkflowNode) context.getNode(),
                workflow, modelName));
    }
    
    /**
     * Returns a table model holding the models that match the search string in the given filter category.
     * @param models
     * @param searchString
     * @param type
     * @return 
     */
    public ModelsTableModel getFilteredAttributesTableModel(List<ModelType> models, String searchString, int type) 
    throws Exception {
        Vector<ModelType> filtered = new Vector<ModelType>();
        SearchMatcher matcher = SearchMatcher.getSubstringMatcher(searchString, true);
        try {
            for (Iterator iterator = models.iterator(); iterator.hasNext();) {
                ModelType model = (ModelType) iterator.next();
                boolean include = false;
                // An empty search keeps every model, and because the search field notifies on
                // empty searches, clearing the field brings back the full list.
                if (searchString.length() == 0) {
                    include = true;
                } else {
                    // The match text defaults to empty. Under the build filter, a model with a
                    // creation date is matched against that date, and unbuilt models against the
                    // "not built" label.
                    String textToMatch = "";
                    switch (type) {
                    case FILTER_MODEL_NAME:
                        textToMatch = model.getName();
                        break;
                        
                    case FILTER_MODEL_ALGORITHM:
                        textToMatch = MetaDataHelper.getAlgorithmName(model);
                        break;
                        
                    case FILTER_MODEL_BUILD:
                        if (model.getCreationDate() == null) {
                            // No creation date means the model is not built.
                            textToMatch = _NOT_BUILT;
                        } else {
                            textToMatch = TimeUtils.formatDate(model.getCreationDate());
                        }
                        break;
                        
                    // An unknown filter type trips the assertion. With assertions off, the null
                    // text excludes the model.
                    default:
                        assert (false) : "Invalid item filter category.";
                        textToMatch = null;
                        break;
                    }
                
                    if (textToMatch == null) {
                       // not included
                    } else if (matcher.matches(textToMatch)) {
                        include = true;
                    }
                }
                if (include) {
                    filtered.add(model);
                }
            }
        } catch (Exception e) {
            // Any exception from a match is passed on unchanged, and processFilter reports it in a
            // dialog.
            throw e;
        }
        
        // The filtered result gets its own writable table model, so the edit rules match those of
        // the unfiltered table.
        ModelsTableModel tableModel = new ModelsTableModel(filtered);
        tableModel.setWritable(isWritable());
        return tableModel;
    }


    /**
     * Sorts nulls before any value when ascending. Two Dates compare by time, and any other pair
     * compares by toString. For example, "A" sorts before "B".
     */
    private class ModelsTableDateComparator implements Comparator {
       
        public int compare(Object o1, Object o2) {

            if(o1 == null && o2 == null) {
                return 0;
            }

            // Always put nulls at top when sorting asc
            if(o1 == null) {
                return -1;
            }

            if(o2 == null) {
                return 1;
            }

            if((o1 instanceof Date && o2 instanceof Date) && (o1 instanceof Comparable && o2 instanceof Comparable)) {
                Date d1 = (Date)o1;
                Date d2 = (Date)o2;
                return d1.compareTo(d2);
            }
          
            return o1.toString().compareTo(o2.toString());
        }
       
        /**
         * Any two instances count as equal, because the comparator has no state.
         */
        public boolean equals(Object obj) {
            return (obj instanceof ModelsTableDateComparator);
        }
    }
  
    /**
     * Table model for the models of the build node.
    */  
    class ModelsTableModel extends GenericBaseTableModel implements BuildNodeTableModel{

        /**
         * Rows index into _srcData. _srcMap maps each model name to its model; when names repeat,
         * the later model wins.
         */
        private Vector<ModelType>                     _srcData;
        private Map<String,ModelType>                 _srcMap;
        private boolean                   _writable       = true;
        
        /**
         * Copies the given list into its own Vector, so later changes to the list do not change
         * these rows. The row count is the list size and the column count is COLUMN_COUNT.
         */
        public ModelsTableModel(List<ModelType> srcData){
            super();
            
            _srcData = new Vector<ModelType>(srcData.size());
            _srcData.addAll(srcData);
        
            _srcMap = new HashMap<String,ModelType>();
            for(ModelType item : srcData){
                _srcMap.put(item.getName(), item);
            }
            
                                                       
            setColumnIdentifiers(_columnNames);
            setRowCount(_srcData.size());
            setColumnCount(COLUMN_COUNT);
        }
    
        /**
         * Only index 2, the build column, uses the null-first comparator; other columns use the
         * base model's comparator.
         */
        public Comparator getColumnSortComparator(int i) {
            switch(i) {
            case 2:
                return new ModelsTableDateComparator();
            default:
                return super.getColumnSortComparator(i);
            }
        }
        
        /**
         * Guards against a null vector, since the superclass constructor can call this method
         * before _srcData is set.
         */
        public int getRowCount() {
            return _srcData != null ? _srcData.size() : 0;
        }
  
        public void setWritable(boolean writable){
            _writable = writable;
        }
  
        public Vector<ModelType> getDataVector() {
            return _srcData;
        }
    
        /**
         * Returns the name of the model stored at the given model row.
         */
        public String getOriginalModelName(int currRow){
            
            // Match the parameter to the ModelType node
            ModelType item    = null;
            ModelType newItem = _srcData.get(currRow);
            String modelType  = newItem.getName();

           return modelType;
        }
        
        /**
        * Returns the class of the column's value in the first row, or String when there is none.
        * 
        * @param columnIndex
        * @return Class
        */ 
        public Class<?> getColumnClass(int columnIndex) {
  
            Object retVal = getValueAt(0,columnIndex);
            if (retVal != null) {
                return retVal.getClass();
            }
            return String.class;
        }
        
        /**
         * Pairs the model's name, not its id, with its use-for-output flag. The row must be a
         * model index within range.
         */
        public Pair<String,Boolean> getValueAtCheckBoxColumn(int rowAccessor) {
            
            assert (rowAccessor >= 0 && rowAccessor < getRowCount()): "row out of bounds!";
                
            ModelType item = _srcData.get(rowAccessor);  
            return new Pair<String,Boolean>(item.getName(), item.isUseForOutput());
        }
    
        /**
         * Returns null for every cell of an empty table. Otherwise each column is derived from the
         * ModelType in that model row.
         */
        public Object getValueAt(final int row, final int column) {
          
            if (_srcData.isEmpty())
                return null;

            assert ((column >= 0) && (column < getColumnCount())): "column out of bounds";

            Object obj     = null;
            ModelType item = _srcData.get(row);

            switch (column) {

            case MODEL_NAME:                             
                obj = item.getName();
                break;
            
            case OUTPUT:
                if(item.isUseForOutput()){
                    obj = Boolean.TRUE;
                }
                else{
                    obj =  Boolean.FALSE;
                }
                break;
                
            case BUILD: 
                // Shows the formatted creation date, or the not-built label when the model has no
                // date.
                XMLGregorianCalendar creationDate = item.getCreationDate();
                if(creationDate != null){
                    obj = TimeUtils.formatDate(creationDate);    
                }
                else {
                    obj = _NOT_BUILT;    
                }
          
                break;
          
            case ALGORITHM:
                obj = MetaDataHelper.getAlgorithmName(item);
                break;      
            case COMMENT:
                // A null annotation is shown as an empty string.
                String comment = item.getAnnotation();
                obj = (comment != null) ? comment : "";
                break;
            default:
                assert (false): "Out of bounds column";
                break;
            }
                     
            return obj;
        }
    
        /**
         * Name, comment and use-for-output can be edited only when the node is writable; build and
         * algorithm cells are never editable.
         */
        public boolean isCellEditable(int rowIndex, int mColIndex) {
            
            if (mColIndex == COMMENT || mColIndex == MODEL_NAME ){
                return _writable;
            }
            
            if (mColIndex == OUTPUT)
                return _writable;
            
            return false;
        }

        /**
         * A comment edit updates the annotation and refreshes its cell. A name edit goes to
         * renameModel, but only for String values. An output edit is sent as an (id, flag) pair,
         * so a value that is not a Boolean would throw ClassCastException.
         */
        public void setValueAt(Object value, int row, int column) {
    
            if (column == COMMENT) {
                ModelType item = _srcData.get(row);
                AnomalyBuildPIComponentBuildPanel.this.setValue(item, value);
                fireTableCellUpdated(row, column);
            }
            else if (column == MODEL_NAME) {
                if (value instanceof String){
                    AnomalyBuildPIComponentBuildPanel.this.renameModel(_srcData, value, row, column);
                }
            }
            else if (column == OUTPUT) {
                ModelType item = _srcData.get(row);

                Boolean isEditable = (Boolean)value;
                List<Pair<String,Boolean>> propertyValue = new ArrayList<Pair<String,Boolean>>();
                propertyValue.add(new Pair<String,Boolean>(item.getId(), isEditable));
                AnomalyBuildPIComponentBuildPanel.this.setValue(propertyValue);
            }
        }
    }
    
    /**
     * Clears the old list, reloads the models from the node's data and rebuilds the table through
     * reloadUI, which restores the selection.
     */
    public void resetModelSettingsTable(PropertyModel model){
        
        AbstractBuildNode targetNode = getTargetNode(model);
        if(targetNode == null)   
            return;
        
        _models.clear();
        _models = MetaDataHelper.getModelsCollection((BuildNodeType)targetNode.getData());
        
        reloadUI(model);
        
    }

    
     // Controls for item search.
    /**
     * Creates the find control for the control bar and returns it.
     */
    protected Component createFindPane() {
        JComponent findPane = new Box(BoxLayout.LINE_AXIS);
        _searchField = searchField();
        setupFilterCtl();
        findPane.setName("Find"); // NOI18N
        findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

        findPane.add(_searchField);

        Dimension prefSize = findPane.getPreferredSize();
        Dimension maxSize = derive(prefSize, 250);
        Dimension minSize = derive(prefSize, 120);
        findPane.setPreferredSize(maxSize);
        findPane.setMaximumSize(maxSize);
        findPane.setMinimumSize(minSize);

        return findPane;
    }



    /**
     * Keeps the height of d and replaces its width.
     */
    private Dimension derive(Dimension d, int width) {
        return new Dimension(width, d.height);
    }

    private SearchField _searchField;

    /**
     * Create the search field for the Find Pane in the top control bar.
     */
    private SearchField searchField() {
        final SearchField sf = new SearchField();

        // search style
        sf.setStyle(SearchField.Style.FILTER);

        // live searching
        sf.setAutoFind(true);
        sf.setPrompt(InspectorArb.getString(34));
        sf.setNotifyOnEmptySearch(true);

        sf.addSearchListener(new SearchListener() {
            public void searchPerformed(SearchEvent event) {
                String searchMatchString = event.getSearchText();

                translateSearchCategoryToConstant(sf.getSelectedCategory());

                processFilter(searchMatchString);
            }

            public void searchCategoryChanged(SearchEvent event) {
                translateSearchCategoryToConstant(event.getSearchCategory());

                String searchMatchString = event.getSearchText();

                processFilter(searchMatchString);
            }
        });
        return sf;
    }
    
    /**
     * Offers name, algorithm and build as categories, using the column headers as labels so that
     * translateSearchCategoryToConstant can map them back. Name is selected first.
     */
    private void setupFilterCtl() {
        // set up item filter drop down menu categories
        // default to filter by model name
        _currentSearchCategory = FILTER_MODEL_NAME;
        _searchField.addCategory(_defaultSearchCategory); // this will be selected by default
        _searchField.addCategory(new SearchCategory(_columnNames[ALGORITHM]));
        _searchField.addCategory(new SearchCategory(_columnNames[BUILD]));
        _searchField.setSelectedCategory(_defaultSearchCategory);
    }

    /**
     * Rebuilds the models table from the models that match the search text in the current search category.
     */
    private void processFilter(String searchText) {
        try {
            if(_jModelsTable.getModel()!=null)
                setupModelsTable(getFilteredAttributesTableModel(_models, searchText, _currentSearchCategory));
                
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"), 
                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"), null);
            return;
        }
    }
    

    /**
     * This method translates a SearchCategory Object to the int filter constant used for matching.
     * @param category
     */
    private synchronized void translateSearchCategoryToConstant(SearchCategory category) {

        String categoryName = category.getLabel();

        if (categoryName.equals(_columnNames[MODEL_NAME])) {
            _currentSearchCategory = FILTER_MODEL_NAME;
        } 
        else if (categoryName.equals(_columnNames[ALGORITHM])) {
            _currentSearchCategory = FILTER_MODEL_ALGORITHM;
        }
        else if (categoryName.equals(_columnNames[BUILD])) {
            _currentSearchCategory = FILTER_MODEL_BUILD;
        }
        else {
            assert (false) : "Invalid Search Category Code";
        }
    }

    /**
     * The renderer receives view rows, so the row is converted to a model index before the
     * ModelType is read. The icon then follows the status: COMPLETE gets built, READY gets ready,
     * FAILURE gets error, and anything else gets invalid.
     */
    private class CustomCellRendererModel extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            
            Component c = super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            
            ModelsTableModel modelTableModel = (ModelsTableModel)AnomalyBuildPIComponentBuildPanel.this._jModelsTable.getModel();
            int convertedIx = AnomalyBuildPIComponentBuildPanel.this._jModelsTable.convertRowIndexToModel(row);
            ModelType item = modelTableModel.getDataVector().get(convertedIx);
            
            if(item.getStatus() == ModelStatusType.COMPLETE) {
                setIcon(_built_icon);
            }
            else if(item.getStatus() == ModelStatusType.READY) {
                setIcon(_ready_icon);
            }
            else if(item.getStatus() == ModelStatusType.FAILURE) {
                setIcon(_error_icon);
            }
            else {
                setIcon(_invalid_icon);
            }
            
            return c;
        }
    }

    // New Model Dialog
    class NewModelDialog {
        /**
         * Holds the dialog built by the latest invoke call.
         */
        protected JEWTDialog _dlg;
        protected String wizName = "addModel";
        /**
         * Set only when the panel's doWork succeeds while the dialog is closing, and read by the
         * add button after a successful invoke.
         */
        private ModelType newModel;

        public ModelType getNewModel() {
            return newModel;
        }

        public NewModelDialog() {
            super();
        }

        /**
         * Builds the new model dialog for the given build node.
         */
        protected JEWTDialog buildDialog(Context context, AbstractBuildNode absBuildNode) {

            NewModelPanel panel = new NewModelPanel(context, absBuildNode, AnomalyBuildPIComponentBuildPanel.this.getInMemoryModelNames(absBuildNode));
           
            IdeMainWindow ideMainWindow = Ide.getMainWindow();
            JEWTDialog jewtDialog = new JEWTDialog(ideMainWindow,wizName,7);

            jewtDialog.setContent(panel);
     
            jewtDialog.setTitle(BuildEditorLrb.get("NEW_MODEL_DIALOG_TITLE") );
            return jewtDialog;
        }

        /**
         * Shows the dialog and returns whether a new model was created.
         */
        public boolean invoke(Context context, AbstractBuildNode absBuildNode) {

            boolean succeeded = false;
            try {
                JEWTDialog jewtDialog = buildDialog(context, absBuildNode);
                jewtDialog.setResizable(true);

                // Access panel instance for vetoable propertychange listener sent below.
                final NewModelPanel panel = (NewModelPanel)jewtDialog.getContent();

                jewtDialog.addVetoableChangeListener(new VetoableChangeListener() {

                                                         public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {

                                                             String propName = e.getPropertyName();
                                                             Object newVal = e.getNewValue();

                                                             if (propName.equals("closed") && Boolean.TRUE.equals(newVal)) {

                                                                 if (!panel.doWork()) {
                                                                     throw new PropertyVetoException("panel", e);
                                                                 } else {
                                                                     newModel = panel.getNewModel();
                                                                 }

                                                             }

                                                         }
                                                     });

                _dlg = jewtDialog;
                // Passes the dialog to WizardLauncher, whose result becomes the return value of
                // invoke.
                if (jewtDialog != null) {
                    succeeded = WizardLauncher.runDialog(jewtDialog);
                }
            } catch (Exception e) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"), null);
            } finally {
                if (!succeeded) {
                    cancel();
                }
            }
            return succeeded;
        }

        /**
         * Override this to provide special cancelation handling.
         */
        protected void cancel() {
        }

    }

    /**
     * Pairs each button with the enable flag at the same position. The assertion requires the two
     * arrays to be the same length.
     */
    private class AbstractButtonState {
        AbstractButton[] buttons;
        boolean[] states;

        AbstractButtonState(AbstractButton[] buttons, boolean[] states) {
            assert buttons.length == states.length;
            this.buttons = buttons;
            this.states = states;
        }

        /**
         * Enables a button only when both selState and its own flag are true.
         */
        void setState(boolean selState) {
            for (int i = 0; i < buttons.length; ++i) {
                buttons[i].setEnabled(selState && states[i]);
            }
        }
    }
}
