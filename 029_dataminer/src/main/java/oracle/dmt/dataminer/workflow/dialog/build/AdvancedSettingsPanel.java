/*
 * Provides the advanced-settings editor for a build node's models: a vertical split with a
 * sortable models table on top and tabbed settings panels below. Adding, deleting, renaming or
 * toggling Auto on a model does not write to the metadata at once; it records a ModelEditRecord in
 * a name-keyed map that the settings panels also receive, and the table shows the edited model in
 * place of the stored one. Row selection and tab switches pass through the settings panels, which
 * can veto them. doWork() ends cell editing, asks every panel whether it can proceed, flushes the
 * recorded edits into the metadata object and, when the panel made its own deep copy, commits that
 * copy to the workflow node in an undoable transaction that also updates child references to
 * renamed models.
 */
package oracle.dmt.dataminer.workflow.dialog.build;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.AnomalyDetectionBuildNode;
import oracle.dmt.dataminer.workflow.model.AssociationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClassificationBuildNode;
import oracle.dmt.dataminer.workflow.model.ClusteringBuildNode;
import oracle.dmt.dataminer.workflow.model.FeatureExtractionBuildNode;
import oracle.dmt.dataminer.workflow.model.RegressionBuildNode;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningData;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningDataType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controls.JTabbedPane2;
import oracle.ide.dialogs.WizardLauncher;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

/**
 * AdvancedSettingsPanel edits the advanced settings of the models of a build node.
 */

public class AdvancedSettingsPanel extends JPanel {
    protected Context context;
    /**
     * Metadata being edited: the caller's object when one is passed in, otherwise a deep copy of
     * the node's data; the table and every settings panel work on this same object.
     */
    protected BuildNodeType metadataCopy;
    /**
     * True only when the constructor made its own copy; only then does doWork() also commit the
     * copy to the node.
     */
    private boolean isStandalone = false;
    protected AbstractBuildNode workflowNode;
    /**
     * Settings panels keyed by their localized tab title; insertion order sets the tab order and
     * the order in which panels are asked to approve selection changes and proceeding.
     */
    private Map<String, AbstractSettingsPanel> panels = new LinkedHashMap<String, AbstractSettingsPanel>();
    /**
     * Pending model edits keyed by model name; the same map is handed to each settings panel, and
     * a non-empty map is what makes isDirty() true.
     */
    private HashMap<String, ModelEditRecord> modelEdits = new HashMap<String, ModelEditRecord>();
    /**
     * Free-form key/value store kept for the life of this panel, read and written only through
     * getAuxMetadata and putAuxMetadata.
     */
    private Map<String, Object> auxMetadata = new HashMap<String, Object>();

    public AdvancedSettingsPanel(Context context, AbstractBuildNode workflowNode,BuildNodeType metadata,
                                 List<String> modelNames) {
        this.context = context;
        this.workflowNode = workflowNode;
        // A caller-supplied metadata object is edited directly and not copied, and doWork() never
        // commits it, so committing it is left to that caller.
        if (metadata != null) {
            this.metadataCopy = metadata; 
        } else {
            // create a deep copy of the metadata so that we can edit the copy
            this.metadataCopy = (BuildNodeType) MetaDataHelper.copyMetadataObject(workflowNode.getData());
            isStandalone = true;
        }

        // prepare and setup the ui
        initComponents();
        initRes();
        initUI(modelNames);
    }
    
    /**
     * Dirty means at least one add, delete or change record is pending in modelEdits, whichever
     * component recorded it.
     */
    public boolean isDirty() {
        if(modelEdits.size() == 0) {
            return false;
        }
        
        return true;
    }

    /**
     * Builds the fixed layout: a borderless vertical split whose top half holds the titled
     * models-table container and whose bottom half holds the detail area that initUI later fills
     * with the tabs. The 617, 160, 370 and 533 sizes are only preferred GroupLayout sizes; every
     * group can stretch to Short.MAX_VALUE.
     */
    private void initComponents() {
          _jSplitter = new JSplitPane();
          jPanel1 = new JPanel();
          _jModelsTablePanel = new TransparentPanel();
          _jModelsToolbar = new ComponentWithTitlebar();
          jPanel2 = new JPanel();
          _jDetailPanel = new TransparentPanel();

          _jSplitter.setBorder(null);
          _jSplitter.setDividerLocation(160);
          _jSplitter.setDividerSize(3);
          _jSplitter.setOrientation(JSplitPane.VERTICAL_SPLIT);

          _jModelsToolbar.setPreferredSize(new Dimension(0, 0));
          GroupLayout jModelsTablePanelLayout = new GroupLayout(_jModelsTablePanel);
          _jModelsTablePanel.setLayout(jModelsTablePanelLayout);
          jModelsTablePanelLayout.setHorizontalGroup(jModelsTablePanelLayout.createParallelGroup(Alignment.LEADING).addComponent(_jModelsToolbar, GroupLayout.DEFAULT_SIZE, 617, Short.MAX_VALUE));
          jModelsTablePanelLayout.setVerticalGroup(jModelsTablePanelLayout.createParallelGroup(Alignment.LEADING).addComponent(_jModelsToolbar, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE));

          GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
          jPanel1.setLayout(jPanel1Layout);
          jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(_jModelsTablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
          jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING).addComponent(_jModelsTablePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

          _jSplitter.setTopComponent(jPanel1);

          GroupLayout jDetailPanelLayout = new GroupLayout(_jDetailPanel);
          _jDetailPanel.setLayout(jDetailPanelLayout);
          jDetailPanelLayout.setHorizontalGroup(jDetailPanelLayout.createParallelGroup(Alignment.LEADING).addGap(0, 617, Short.MAX_VALUE));
          jDetailPanelLayout.setVerticalGroup(jDetailPanelLayout.createParallelGroup(Alignment.LEADING).addGap(0, 370, Short.MAX_VALUE));

          GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
          jPanel2.setLayout(jPanel2Layout);
          jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addComponent(_jDetailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
          jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING).addComponent(_jDetailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

          _jSplitter.setBottomComponent(jPanel2);

          GroupLayout layout = new GroupLayout(this);
          this.setLayout(layout);
          layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(_jSplitter, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 617, Short.MAX_VALUE));
          layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(_jSplitter, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE));
     }

     private TransparentPanel _jDetailPanel;
     private TransparentPanel _jModelsTablePanel;
     private ComponentWithTitlebar<JComponent> _jModelsToolbar;
     private JSplitPane _jSplitter;
     private JPanel jPanel1;
     private JPanel jPanel2;
    /**
     * Selection changes on this table and tab switches in _tabs both go through
     * canHandleModelSelectionChange(), so any settings panel can block them.
     */
    private GenericTable _jModelsTable = new ControlledSelectionGenericTable();
    private ModelsTableModel _modelsTblModel;
    private JTabbedPane _tabs = new CustomTab();
    private JButton _removeBtn;
    private JButton _addBtn;

    /**
     * A refused selection change is dropped: the selection stays where it was and no selection
     * event fires.
     */
    class ControlledSelectionGenericTable extends GenericTable {
        @Override
        public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
                                    boolean extend) {
            if (canHandleModelSelectionChange()) {
                super.changeSelection(rowIndex, columnIndex, toggle, extend);
            }
        }
    }

    /**
     * Same veto as the models table: when refused, the current tab stays selected.
     */
    class CustomTab extends JTabbedPane2 {
        @Override
        public void setSelectedIndex(int index) {
            if (canHandleModelSelectionChange()) {
                super.setSelectedIndex(index);
            }
        }
    }

    protected void initRes() {
        // call this when creating custom components
        // not needed if you only have auto properties
        Map<Field, String> resLookup = new HashMap<Field, String>();
        UIResourceHelper.setComponentText(resLookup);
        initHelp();
        // Overrides the 160 divider location set in initComponents.
        _jSplitter.setDividerLocation(120);
    }

    /**
     * Picks the help topic by the build node's class; a node of none of the six listed classes
     * gets no help ID.
     */
    protected void initHelp() {
        if (workflowNode instanceof AssociationBuildNode) {
            HelpUtils.setHelpID(this, "association_node_edit_adv");
        } else if (workflowNode instanceof ClassificationBuildNode) {
            HelpUtils.setHelpID(this, "classification_node_edit_adv");
        } else if (workflowNode instanceof ClusteringBuildNode) {
            HelpUtils.setHelpID(this, "clustering_node_edit_adv");
        } else if (workflowNode instanceof RegressionBuildNode) {
            HelpUtils.setHelpID(this, "regression_node_edit_adv");
        } else if (workflowNode instanceof AnomalyDetectionBuildNode) {
            HelpUtils.setHelpID(this, "anomaly_node_edit_adv");
        } else if (workflowNode instanceof FeatureExtractionBuildNode) {
            HelpUtils.setHelpID(this, "feature_node_edit_adv");
        }
    }

    /**
     * Hook called at the start of initUI, before any button or table is built.
     */
    protected void initIconResources() {
    }

    /**
     * Wires the models table to the metadata copy, installs the add and delete buttons, creates
     * the settings panels that fit the node's mining function, and makes the initial selection,
     * which reaches the panels through the selection listener.
     */
    protected void initUI(List<String> modelNames) {
        initIconResources();

        JScrollPane sp = new JScrollPane(_jModelsTable);
        _jModelsToolbar.setComponent(sp);
        _jModelsToolbar.setLabel(new
        JLabel(BuildEditorLrb.get("BUILD_MODEL_SETTINGS_LBL")));
        // The buttons exist before the table model is set, so the delete button starts disabled.
        installModelActions();

        List<ModelType> modelsCollection = MetaDataHelper.getModelsCollection(metadataCopy);
        String[] columnNames =
        { BuildEditorLrb.get("BUILD_MODEL_NAME"), BuildEditorLrb.get("BUILD_MODEL_ALGORITHM"),
          BuildEditorLrb.get("BUILD_MODEL_LAST_BUILT"), BuildEditorLrb.get("BUILD_MODEL_AUTO") };
        _modelsTblModel = new ModelsTableModel(modelsCollection, columnNames);
        _jModelsTable.setModel(_modelsTblModel);
        // With sorting on, view rows and model rows can differ; the code converts between them or
        // uses the InModel selection methods.
        _jModelsTable.setSorted(true);
        _jModelsTable.setUpdateSelectionOnSort(true);
        _jModelsTable.getTableHeader().setReorderingAllowed(false);
        // Only the name column gets a custom editor; the Auto column uses the table's default
        // editor for Boolean.class.
        ModelNameCellEditor modelNameCE = new ModelNameCellEditor(context, getWorkflowModel(),metadataCopy);
        _jModelsTable.getColumnModel().getColumn(0).setCellEditor(modelNameCE);
        // Every selection event, including intermediate ones, reaches handleModelSelectionChanged,
        // which ignores those still adjusting.
        _jModelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    ListSelectionModel selModel =
                        (ListSelectionModel)e.getSource();
                    handleModelSelectionChanged(selModel);
                }
            });

        _jDetailPanel.setLayout(new BorderLayout(0, 0));
        
        // The Auto column is removed from the view only; the table model keeps four columns, so
        // model column indexes such as AUTO stay the same.
        if (metadataCopy instanceof AssociationBuildNodeType){
            //No UseAllFeatures for Association mining functions. We should hide this column from model table
            _jModelsTable.removeColumn(_jModelsTable.getColumnModel().getColumn(3));
        }
        else {
            // Each panel receives this editor, the metadata copy and the shared modelEdits map, so
            // edits it records are the same ones doWork() flushes.
            panels.put(BuildEditorLrb.get("DATA_USAGE"), new DataUsagePanel(this, context, workflowNode, metadataCopy, modelEdits));
        }
        panels.put(BuildEditorLrb.get("ALGO_SETTINGS"), new AlgorithmSettingsPanel(this, context, workflowNode, metadataCopy, modelEdits));
        
        // Only classification nodes get the performance tab; canProceed() finds it again by the
        // same localized key.
        if (metadataCopy instanceof ClassificationBuildNodeType) {
            panels.put(BuildEditorLrb.get("PERF_SETTINGS"), new PerformanceSettingsPanel(this, context, workflowNode, metadataCopy, modelEdits));
        }

        // Tabs follow the panels' insertion order: Data Usage (absent for Association), Algorithm
        // Settings, then Performance Settings for classification.
        Iterator<String> iter = panels.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            _tabs.addTab(key, panels.get(key));
        }
        _jDetailPanel.add(_tabs);

        // select the rows of the requested models, or the first row by default
        int [] selectedRows = { 0 };
        // Requested names are matched against each model's getId(), and the indexes collected are
        // model rows, as setSelectedRowsInModel expects.
        if (modelNames != null && modelNames.size() > 0) {
            selectedRows = new int[modelNames.size()];
            int index = 0;
            for (int i=0; i<_modelsTblModel.getDataList().size(); i++) {
                 if (modelNames.contains(_modelsTblModel.getDataList().get(i).getId())) {
                      selectedRows[index++] = i;
                 }
            }
        }
        
        // An empty table gets no selection, so no selection event reaches the panels here.
        if (!((ModelsTableModel)_jModelsTable.getModel()).getDataVector().isEmpty()) {
            _jModelsTable.setSelectedRowsInModel(selectedRows);
        }
    }
    
    /**
     * Resolves the workflow model from the context's node, not from the workflowNode field; a
     * failure is printed and null is returned to the caller.
     */
    private WorkflowModel getWorkflowModel(){
        WorkflowNode workflowNode = (WorkflowNode)getContext().getNode();
        WorkflowModel workflowModel = null;
        try {
            workflowModel = WorkflowUtils.getWorkflowModel(workflowNode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return workflowModel;
    }

    /*
     * Walks the set of panels and calls their handleModelMetadataChanged() methods.
     */
    public void handleModelMetadataChanged() {
        // Lets each tab reload after model metadata changes, in tab order; the Auto toggle in the
        // table triggers this.
        Iterator<String> iter = panels.keySet().iterator();
        while (iter.hasNext()) {
            AbstractSettingsPanel panel = panels.get(iter.next());
            panel.handleModelMetadataChanged();
        }
    }

    /*
     * Returns false if any of the settings panels vetoes proceeding.
     */
    public boolean canProceed() {
        boolean canProceed = true;
        ListSelectionModel selModel = _jModelsTable.getSelectionModel();
        String key = BuildEditorLrb.get("PERF_SETTINGS");
        AbstractSettingsPanel perfPanel = panels.get(key);
        
        // performance settings are checked first
        if (perfPanel != null && (false == perfPanel.canProceed(selModel))) {
            return false;
        }
        
        Iterator<String> iter = panels.keySet().iterator();
        while (iter.hasNext()) {
            key = iter.next();
            AbstractSettingsPanel panel = panels.get(key);
            
            // The performance key is compared again so the panel already checked is not asked
            // twice; the loop stops at the first panel that refuses.
            if (perfPanel == null ||
                !key.equals(BuildEditorLrb.get("PERF_SETTINGS"))) {
                if (false == panel.canProceed(selModel)) {
                    canProceed = false;
                    break;
                }
            }
            // perf settings -- if encountered, was already checked
        }
        return canProceed;
    }

    /**
     * Builds the delete and add buttons for the titled bar. Both record their edit before changing
     * the table rows, so getValueAt and the panels already see the record when the rows change.
     */
    private void installModelActions() {
        ControlBar cb = new ControlBar();
        _removeBtn =
                new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setToolTipText(BuildEditorLrb.get("MODELS_DELETE_TOOLTIP"));
        _removeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Cancelling the confirmation leaves the table and the edit records untouched.
                if ( !MessageDialog.confirm(Ide.getMainWindow(),
                                                         BuildEditorLrb.get("REMOVE_MODELS_MSG"),
                                                         BuildEditorLrb.get("REMOVE_MODELS_TITLE"), null,
                                                         true) ) {
                    return;
                }
                
                // Holds the selected view rows in ascending order; each is converted to a model
                // index because the table may be sorted.
                int []selColumns = _jModelsTable.getSelectedRows();
                int [] remSelRows = new int[selColumns.length];
                for (int i=0; i<selColumns.length; i++) {
                    int modIdx = _jModelsTable.convertRowIndexToModel(selColumns[i]);
                    remSelRows[i] = modIdx;
                    ModelType delModel = (ModelType)(_modelsTblModel.getDataList().get(modIdx));
                    
                    // Deleting a model added in this session drops its NEW record instead of
                    // recording a delete, as addEditedModelRecord describes.
                    addEditedModelRecord(delModel, ModelEditRecord.DELETE);
                }

                //do the actual removal
                _modelsTblModel.removeRows(remSelRows);
                
                // Selects the view row just above the first removed one, or row 0: deleting view
                // rows 3 and 4 selects view row 2, deleting view row 0 selects the new row 0. The
                // view index is converted after removal, against the updated rows.
                if(_modelsTblModel.getDataList().size() != 0) {
                    int newRow = selColumns[0]-1 <0 ? 0 : selColumns[0]-1;
                    int modelRow = _jModelsTable.convertRowIndexToModel(newRow);
                    int[] selectionList = {modelRow};
                    _jModelsTable.setSelectedRowsInModel(selectionList);
                }
            }
        });
        cb.add(_removeBtn);
        _addBtn =
                new JButton(OracleIcons.getIcon("add.png"));
        _addBtn.setToolTipText(BuildEditorLrb.get("MODELS_ADD_TOOLTIP"));
        _addBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actEvent) {
                // The add dialog opens only for the six build node types listed; for any other
                // metadata type the click does nothing.
                if (   (metadataCopy instanceof ClassificationBuildNodeType)
                    || (metadataCopy instanceof RegressionBuildNodeType)
                    || (metadataCopy instanceof ClusteringBuildNodeType) 
                    || (metadataCopy instanceof AnomalyDetectionBuildNodeType)
                    || (metadataCopy instanceof AssociationBuildNodeType)
                    || (metadataCopy instanceof FeatureExtractionBuildNodeType) ) {
                    NewModelDialog buildModelDlg = 
                        new NewModelDialog(WorkflowUtils.getInMemoryModelNames(getWorkflowModel(), metadataCopy));
                    // invoke returns true only when runDialog reports success and the new model
                    // panel's doWork accepted the entry; the NEW record is made before the row is
                    // added so the row shows the recorded model.
                    if ( buildModelDlg.invoke(getContext(), workflowNode) ) {
                        ModelType newModel = buildModelDlg.getNewModel();
                        addEditedModelRecord(newModel, ModelEditRecord.NEW);
                        // addModel returns the model index of the appended row, which is what
                        // setSelectedRowsInModel expects.
                        int modelRow = _modelsTblModel.addModel(newModel);
                        int[] modelRowArr = { modelRow };
                        _jModelsTable.setSelectedRowsInModel(modelRowArr);
                    }
                }
            }
        });
        cb.add(_addBtn);
        
        // default nothing selected -- table not populated
        // if in future adding to table on metadata create, be sure to
        // enable based on that
        ListSelectionModel selModel = _jModelsTable.getSelectionModel();
        _removeBtn.setEnabled(!selModel.isSelectionEmpty());
        _jModelsToolbar.setControlBar(cb);
    }

    /**
     * Maps the model-index selection to ModelType objects taken from the table's list, not from
     * edit records; an empty table yields an empty list without reading the selection.
     */
    protected List<ModelType> getSelectedModels() {
        List<ModelType> modelTypes = getTableModel().getDataList();
        List<ModelType> result = new ArrayList<ModelType>();
        if (!getTableModel().getDataVector().isEmpty()) {
            int[] rows = _jModelsTable.getSelectedRowsInModel();
            for (int row : rows) {
                result.add(modelTypes.get(row));
            }
        }
        return result;
    }

    public boolean isMultpleSelection() {
        return _jModelsTable.getSelectedRowCount() > 1 ? true : false;
    }

    /*
     * Applies the model edits to the metadata copy and, when standalone,
     * commits them to the workflow node.
     */
    public boolean doWork() {
        
        // Ends an in-progress cell edit first so a rename typed but not confirmed is recorded
        // before the checks; if the editor rejects its value, nothing is saved and false is
        // returned.
        if (_jModelsTable.isEditing() && !_jModelsTable.getCellEditor().stopCellEditing()) {
            return false;
        }

        boolean bRes = canProceed();
        
        // if not going next step due to problems, bail
        if (!bRes) {
            return bRes;
        }
        
        // With no pending records there is nothing to flush or commit, so proceeding succeeds at
        // once.
        if (!isDirty()) {
            return true;
        }
        
        //check for name changes (user renamed models)
        Map<String, ModelType> renamedModels = new HashMap<String, ModelType>();
        // Renames are found by comparing each model in the node's live data with the model of the
        // same id in the copy, using the model from an edit record under that name when one
        // exists.
        List<ModelType> origInMemModels = MetaDataHelper.getModelsCollection((BuildNodeType)workflowNode.getData());
        List<ModelType> renamedModelList = new ArrayList<ModelType>();
        for(ModelType origMdl: origInMemModels) {
            ModelType currentMdl = MetaDataHelper.findModelById(metadataCopy, origMdl.getId());
            // A rename lives in its edit record until the edits are flushed below.
            if((currentMdl != null) && (findEditedModel(currentMdl) != null)) {
                currentMdl = findEditedModel(currentMdl);
            }
            if((currentMdl != null) && !(currentMdl.getName().equals(origMdl.getName()))) {
                //model was renamed
                renamedModels.put(currentMdl.getName(), origMdl);
                renamedModelList.add(currentMdl);
            }
        }
        
        // don't do anything if we haven't edited
        if ( (!bRes) || (modelEdits.size() == 0) ) {
            return bRes;
        }

        int delModelCount = 0;
        int removed = 0;

        // Flush all local edits into the metadata copy
        Set<Map.Entry<String, ModelEditRecord>> modelEditSet = modelEdits.entrySet();
        Iterator<Map.Entry<String, ModelEditRecord>> iter = modelEditSet.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ModelEditRecord> entry = iter.next();
            ModelEditRecord editRecord = entry.getValue();
                        
            // isNew() is checked before the edit type, so a record flagged new is always added,
            // whatever its type.
            if (editRecord.isNew()) {
                bRes = MetaDataHelper.addModel(metadataCopy, editRecord.getModel());
            }
            else if (editRecord.getEditType()== ModelEditRecord.CHANGE){
                // A CHANGE replaces the model found under the record's original name, which is how
                // renames reach the copy.
                bRes = MetaDataHelper.replaceModel(metadataCopy, editRecord.getModel(), editRecord.getOrigName());
            }
            else if(editRecord.getEditType() == ModelEditRecord.DELETE) {
                bRes = MetaDataHelper.removeModel(this.metadataCopy, editRecord.getModel());
            }
            if(!bRes){
                break;
            }
        }

        // Step 2:  If no problems in copy, throw the edit onto workflowNode.data
        if (bRes) {
            // A caller-supplied metadata object stops here; only a panel that made its own copy
            // commits it to the node.
            if (isStandalone) {
                try {
                    // Everything from prepareUndo to validateAfterEdit runs in one
                    // CommandProcessor transaction, ended on success and aborted on any exception.
                    CommandProcessor.getInstance().beginTrans("Edit Data Usage");
                    ((OdmrSDMUndoFilter)workflowNode.getUndoFilter()).prepareUndo(workflowNode, context, "nodetype", metadataCopy);
                    //there were renamed models so we have to update the model references in the child nodes
                    if (renamedModels.size()>0) {
                        // Reference models are read from the flushed copy, so they already carry
                        // the new names.
                        List<RefModelType> origRefModels = MetaDataHelper.getModelsCollection(metadataCopy, context); 
                        ModelType renamedMdl;
                        Map<String, RefModelType> origRefModelsMap = new HashMap<String, RefModelType>();
                        //map the original model names to the RefModels for the refactoring
                            for (RefModelType currentRefMdl : origRefModels) {
                                if (renamedModels.containsKey(currentRefMdl.getName())) {
                                      renamedMdl = renamedModels.get(currentRefMdl.getName());
                                      origRefModelsMap.put(renamedMdl.getName(),currentRefMdl);
                                }
                                }

                            workflowNode.refactorChildModelReferences(origRefModelsMap, false);
                    }
                    workflowNode.validateAfterEdit();
                    CommandProcessor.getInstance().endTrans();
                } catch (Exception e) {
                    // Any exception, including one from the refactor, makes doWork return false;
                    // the copy keeps the flushed edits and modelEdits is not cleared.
                    e.printStackTrace();
                    bRes = false;
                    CommandProcessor.getInstance().abortTrans();
                }
            }
        }
        return bRes;
    }

    /**
     * Looks up the pending record under the model's current name and returns that record's model,
     * or null when there is none.
     */
    public ModelType findEditedModel(ModelType modelType) {
        ModelEditRecord mer = modelEdits.get(modelType.getName());
        ModelType mt = null;
        if (mer != null) {
            mt = mer.getModel();
        }
        return mt;
    }

    /**
     * Edits are keyed by model name at the moment of the call. Deleting a model that was added in
     * this session just drops its NEW record, so nothing is ever written for it. Deleting a model
     * already marked for deletion returns the existing record. Deleting a model changed in this
     * session replaces its CHANGE record with a DELETE record. Any other repeat on the same name
     * throws, so callers must check findEditedModel() first.
     */
    protected ModelEditRecord addEditedModelRecord(ModelType model, int editType) {
        ModelEditRecord mer = modelEdits.get(model.getName());
        //might happen if the user adds a model and deletes it immediately  without saving it to the MetaData Object
        if (mer != null && mer.isNew() && ModelEditRecord.DELETE == editType) {
            return modelEdits.remove(model.getName());
        }
        //might happen if the user edits a model and deletes it immediately without saving it to the MetaData object 
        else if (mer != null && mer.getEditType() == ModelEditRecord.DELETE){
            return mer;
        }
        //might happen if the user renames a model (or switches its Auto) and then deletes it: the delete replaces the change
        else if (mer != null && ModelEditRecord.DELETE == editType) {
            modelEdits.remove(model.getName());
        }
        else if (mer != null) {
            // if already have been added, this is bug 
            throw new RuntimeException("Contract violation.  ModelEditRecord being added more than once.  Use findEditedModel()");
        }

        // Reached when no record exists for the name, or after a CHANGE record was dropped in
        // favour of a DELETE.
        mer = new ModelEditRecord(editType,model);

        // Only a NEW edit produces a record flagged new; that flag is what lets a later delete
        // simply discard the record.
        if (ModelEditRecord.NEW == editType ||
            (mer != null && mer.isNew())  ) {
            mer.setIsNew();
        }

        modelEdits.put(model.getName(), mer);
        return mer;
    }

    /**
     * With a non-empty selection, each panel is asked in tab order and the first refusal stops the
     * loop and blocks the change; with an empty selection the change is always allowed.
     */
    protected boolean canHandleModelSelectionChange() {
        boolean bRes = true;
        // if there is no selection, we have to allow switch to another model/tab
        if (!_jModelsTable.getSelectionModel().isSelectionEmpty()) {
            Iterator keyIter = panels.keySet().iterator();
            while (keyIter.hasNext() && bRes) {
                String key = (String)keyIter.next();
                AbstractSettingsPanel panel = panels.get(key);
                bRes = panel.canHandleModelSelectionChange(_jModelsTable.getSelectionModel());
            }
        } 
        return bRes;
    }

    /**
     * Events still adjusting are ignored and return false; every settled event is handled and
     * returns true.
     */
    protected boolean handleModelSelectionChanged(ListSelectionModel selModel) {
        boolean bRes = false;
        if (selModel.getValueIsAdjusting()) {
            return bRes;
        }

        // Delete is usable only while at least one row is selected.
        _removeBtn.setEnabled(!selModel.isSelectionEmpty());

        if (selModel.isSelectionEmpty()) {
            Iterator keyIter = panels.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = (String)keyIter.next();
                AbstractSettingsPanel panel = panels.get(key);
                // With nothing selected, each panel switches to its empty-selection view.
                panel.loadEmptySelectionUI();
            }
        } else {
            Iterator keyIter = panels.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = (String)keyIter.next();
                AbstractSettingsPanel panel = panels.get(key);
                // Each panel in tab order receives the table's selection model and reloads for the
                // newly selected models.
                panel.handleModelSelectionChanged(_jModelsTable.getSelectionModel()); 
            }
        }
        return true;
    }

    protected ModelsTableModel getTableModel() {
        return (ModelsTableModel)_jModelsTable.getModel();
    }

    protected GenericTable getModelsTable() {
        return _jModelsTable;
    }
    
    /**
     * Private entry used by the table model after an Auto toggle, so all tabs reload the changed
     * usage settings.
     */
    private void issueModelMetadataChanged() {
        handleModelMetadataChanged();
    }

    /**
     * Action that stores sCommand under ACTION_COMMAND_KEY as its action command.
     */
    public class MenuAction extends AbstractAction {
        public MenuAction(String sName, String sCommand) {
            super(sName);
            putValue(ACTION_COMMAND_KEY, sCommand);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
        }
    }

    /**
     * Table model over a list of ModelType rows; the row count is set to the list size after each
     * change, and cells show the model from an edit record when one exists.
     */
    class ModelsTableModel extends GenericBaseTableModel implements
                                                                    BuildNodeTableModel {

        /**
         * Row i of this model is element i of the list; view rows can differ while the table is
         * sorted.
         */
        private List<ModelType> _data;

        /**
         * Model column indexes; they stay valid even when the Auto column is removed from the
         * view.
         */
        public
    static final int NAME = 0;
        public
    static final int ALGORITHM = 1;
        public
    static final int MODEL_CREATED_ON = 2;
        public
    static final int AUTO = 3;
        public
    static final int COLUMN_COUNT = 4;
                 


        /**
         * Keeps the list passed in rather than copying it, so additions and removals here change
         * that same list.
         */
        public ModelsTableModel(List<ModelType> data, String[] columnNames) {
            _data = data;
            setColumnIdentifiers(columnNames);
            setRowCount(_data.size());
            setColumnCount(COLUMN_COUNT);
        }
        
        /**
         * Returns the model rows whose stored names match, ordered by the names given and then by
         * row; a name found on two rows yields both. Example: names [b, a] over rows [a, b] give
         * [1, 0]. Pending renames in edit records are not consulted.
         */
        public int[] getIndexesOf(List<String> names) {
            Vector<Integer> idxs = new Vector<Integer>();
            for (String name : names) {
                for (int i=0;i<_data.size();i++) {
                    if (_data.get(i).getName().equals(name)) {
                        idxs.add(i);
                    }
                }
            }
            
            if (idxs.size() == 0) {
                return new int[0];
            }
            int [] iIdxs = new int[idxs.size()];
            for (int i=0;i<idxs.size();i++) {
                iIdxs[i] = idxs.get(i);
            }
            
            return iIdxs;
        }

        /**
         * Boolean makes the JTable render and edit the Auto column as a check box.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == AUTO) {
                return Boolean.class;
            } else if (columnIndex == MODEL_CREATED_ON) {
                return XMLGregorianCalendar.class;
            }

            return String.class;
        }

        /**
         * Swaps in a new list, resizes the row count to it and redraws every row.
         */
        public void reload(List<ModelType> data) {
            _data = data;
            setRowCount(_data.size());
            fireTableDataChanged();
        }

        /**
         * Appends at the end and returns that model index: with three models the new one gets
         * index 3.
         */
        public int addModel(ModelType mType) {
            _data.add(mType);

            int modelIdx = _data.size() - 1;
            setRowCount(_data.size());
            fireTableRowsInserted(modelIdx, modelIdx);
            return _data.size() - 1;
        }

        /**
         * Models are captured before any removal because each removal shifts later indexes; each
         * is then found again with indexOf. Example: removing rows 1 and 3 of [a, b, c, d] removes
         * b at 1, then d at its new index 2.
         */
        public void removeRows(int [] rowsToRemove) {
            // first get all models to be removed so rows can move as others are removed
            List<ModelType> removedModels = new ArrayList<ModelType>();
            for (int i=0;i<rowsToRemove.length; i++) {
                removedModels.add(_data.get(rowsToRemove[i]));
            }
            
            for (ModelType mType : removedModels) {
                int rowIdx = _data.indexOf(mType);
                fireTableRowsDeleted(rowIdx, rowIdx);
                removeModel(rowIdx);
            }
        }

        /**
         * Keeps the row count equal to the list size after the removal.
         */
        public void removeModel(int rowToRemove) {
            _data.remove(rowToRemove);
            setRowCount(_data.size());
        }

        /**
         * The assertions run only with assertions enabled; without them an out-of-range row fails
         * in the list lookup.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            assert (rowIndex >= 0) && (rowIndex < getRowCount()) : "row out of bounds!";
            assert (columnIndex >= 0) && (columnIndex <
                    getColumnCount()) : "column out of bounds";

            ModelType model = _data.get(rowIndex);
            Object retVal = null;

            //see if we have edited data
            ModelType editedModel = AdvancedSettingsPanel.this.findEditedModel(model);
            if (editedModel != null) {
                model = editedModel;
            }
            
            switch (columnIndex) {
                    case 0:
                    retVal = model.getName();
                    break;
                    case 1:
                    retVal =
                        MetaDataHelper.getAlgorithmName(model);
                    break;
                    case 2:
                        XMLGregorianCalendar cal =  null;
                    cal = model.getCreationDate();
                    //The model wasn't built yet
                    if (cal == null){
                        retVal = null;
                    }
                    else {
                        retVal = TimeUtils.formatDate(cal);
                    }
                    break;
                    case 3:
                        // Only the data usage is read; the cell is true exactly when it equals
                        // AUTO.
                        if (model.getInputMiningData().getDataUsage()
                                .equals(InputMiningDataType.AUTO))
                            retVal = Boolean.TRUE;
                        else
                            retVal = Boolean.FALSE;
                        break;
                        default:
                        assert (false) : ("Out of bounds column");
            }
            return retVal;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the name and Auto cells are editable; the check uses model column indexes, so
            // it holds with or without the Auto column in view.
            if ( (columnIndex == 0) || (columnIndex == AUTO) ) {
                return true;
            }
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // preflight -- does this model have edits?
            ModelType model = _data.get(rowIndex);
            ModelType mer = AdvancedSettingsPanel.this.findEditedModel(model);
            // The first edit of a row creates a CHANGE record; later edits go to that record's
            // model, so a row keeps a single record however many edits it gets.
            if (mer == null) {
                ModelEditRecord med = AdvancedSettingsPanel.this.addEditedModelRecord(model,ModelEditRecord.CHANGE);
                mer = med.getModel();
            }

            if (columnIndex == AUTO) {
                InputMiningData imdModel = mer.getInputMiningData();
                // Data usage and mining usage both follow the check box; the value must be a
                // Boolean.
                if (((Boolean)aValue).equals(Boolean.TRUE)) {
                    imdModel.setDataUsage(InputMiningDataType.AUTO);
                    imdModel.setMiningUsage(InputMiningDataType.AUTO);
                } else {
                    imdModel.setDataUsage(InputMiningDataType.MANUAL);
                    imdModel.setMiningUsage(InputMiningDataType.MANUAL);
                }
                // tell contained panels to re-load the model info
                AdvancedSettingsPanel.this.issueModelMetadataChanged();
            } else if (columnIndex == 0) {
                //model column
                mer.setName((String)aValue);
            }
        }
        
        /**
         * Gets the original model name prior to any renaming.
         * Since we are working on a copy of the metadata, we dont keep the name of the model
         * prior to any renaming in the copy.
         * If there was no such model in the metadata, returns null.
         */
        @Override
        public String getOriginalModelName(int row) {
            String retval = null;
            ModelType origModel = this._data.get(row);
            ModelType model =
                    MetaDataHelper.findModelById((BuildNodeType)  AdvancedSettingsPanel.this.workflowNode.getData(), origModel.getId());
            if (model != null){
                retval = model.getName();
            }
            return retval;
        }

        public List<ModelType> getDataList() {
            return _data;
        }
    }


    /**
     * Runs the add-model dialog and holds the model it produced; newModel stays null until a close
     * of the dialog is accepted.
     */
    protected class NewModelDialog {

        public NewModelDialog(Collection<String> wfInMemoryModelNames) {
            super();
            this.wfInMemoryModelNames = wfInMemoryModelNames;
        }

        protected JEWTDialog _dlg;
        protected String wizName = "addModel";
        private ModelType newModel;
        private Collection<String> wfInMemoryModelNames;

        public ModelType getNewModel() {
            return this.newModel;
        }

        /**
         * Wraps a NewModelPanel in a JEWTDialog named by wizName; invoke reads the panel back
         * through getContent().
         */
        protected JEWTDialog buildDialog(Context context, AbstractBuildNode workflowNode) {
            NewModelPanel newModelPnl = new NewModelPanel(context, workflowNode, wfInMemoryModelNames);
            IdeMainWindow win = Ide.getMainWindow();
            final JEWTDialog dlg =
                new JEWTDialog(win, wizName, 7);
            dlg.setContent(newModelPnl);
            dlg.
                setTitle(BuildEditorLrb.get("NEW_MODEL_DIALOG_TITLE"));
            return dlg;
        }

        public boolean invoke(Context context, AbstractBuildNode workflowNode) {
            boolean bRes = false;
            try {
                JEWTDialog dlg = buildDialog(context, workflowNode);
                dlg.setResizable(true);
                final NewModelPanel panel = (NewModelPanel)dlg.getContent();
                // Closing is vetoable: when the panel's doWork fails, the veto keeps the dialog
                // open for correction; otherwise the panel's model is stored before the dialog
                // closes.
                dlg.addVetoableChangeListener(new VetoableChangeListener() {
                        @Override
                        public void vetoableChange(PropertyChangeEvent event) throws
                            PropertyVetoException {
                            String prop = event.getPropertyName();
                            Object propVal = event.getNewValue();
                            if (prop.
                                    equals("closed") && Boolean.TRUE.equals(propVal)) {
                                if (!panel.doWork()) {
                                    throw new PropertyVetoException("panel",
                                                                    event);
                                } else {
                                    NewModelDialog.this.newModel =
                                            panel.getNewModel();
                                }
                            }
                        }
                    });
                _dlg = dlg;
                if (dlg != null) {
                    // The result of runDialog becomes the result of invoke.
                    bRes = WizardLauncher.runDialog(dlg);
                }
            } catch (Exception ex) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex,
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_TITLE"),
                                                    BuildEditorLrb.get("DATA_USAGE_DIALOG_FAIL_MSG"),
                                                    null);
            } finally {
                // cancel() runs after every unsuccessful end, whether the dialog was dismissed or
                // an exception occurred.
                if (!bRes) {
                    cancel();
                }
            }
            return bRes;
        }

        protected void cancel() {
        }
    }
    
    public AbstractBuildNode getWorkflowNode() {
        return workflowNode;
    }
    
    public Context getContext() {
        return context;
    }

    /**
     * Returns the metadata object being edited, the same one the table and the settings panels
     * use.
     */
    public BuildNodeType getMetadataCopy() {
        return metadataCopy;
    }
    
    public Object getAuxMetadata(String key) {
        return auxMetadata.get(key);
    }
    
    public void putAuxMetadata(String key, Object property ) {
        auxMetadata.put(key, property);
    }
}
