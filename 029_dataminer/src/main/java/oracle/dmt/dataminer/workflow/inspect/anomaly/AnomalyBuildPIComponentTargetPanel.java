/*
 * Provides the inspector panel where the user picks the case ID column of an anomaly build node.
 * The constructor resolves the inspected node, reads its model list, builds the widgets, applies
 * localized text and the warning icon, then calls initUI. initUI and reloadUI sort the node's
 * mining attributes and fill the combo from them, with the node's current case attributes deciding
 * the selection. A popup listener, added only in initUI, rewrites the shared caseEdits record to
 * hold the picked attribute or nothing. setValue then pushes case-attribute and models-rerun
 * changes through the proxy model and re-applies the workflow editor's diagram selection.
 */
package oracle.dmt.dataminer.workflow.inspect.anomaly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CustomPIPopupListener;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.dialog.build.CaseEditRecord;
import oracle.dmt.dataminer.workflow.inspect.AttributeTypeComparator;
import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;
import oracle.dmt.dataminer.workflow.inspect.ModelBuildNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.icons.OracleIcons;

public class AnomalyBuildPIComponentTargetPanel extends JPanel implements GeneralBuildPIComponentGUI {
    /**
     * The label names the combo, the combo lists "<None>" plus every case-ID candidate, and
     * statusCaseIcon shows a warning only while the chosen case ID has INVALID status.
     */
    private JLabel _jLblCaseIds;
    private JComboBox jCaseCombo;
    private JLabel statusCaseIcon;
    
    // ~ Instance fields 
    // ---------------------------------------------------------------------------

    // tells whether we are during loading (populating settings)
    private boolean _bLoading = false;

    // Property model for this node
    private WorkflowAnomalyBuildNodePropertyProxyModel _model;

    
    /**
     * Working copy of the node's case attributes, created on the first load and reused afterwards;
     * after a load it holds copies of all of the node's case attributes, and after a combo pick it
     * holds at most one.
     */
    private CaseEditRecord caseEdits;
    /**
     * Model entries of the build node, read in the constructor and read again by
     * resetModelSettingsTable.
     */
    private List<ModelType> _models;
    
    /**
     * Only stored and returned through the two accessors below.
     */
    private boolean _clearSearchState = true;

    @Override
    public boolean getClearState() {
        return _clearSearchState;
    }

    @Override
    public void setClearState(boolean clearState) {
        this._clearSearchState = clearState;
    }

    @Override
    public JPanel getGUIComponent() {
        return this;
    }


    @Override
    public boolean isWritable() {
        // The result enables or disables the case ID combo in enableControls.
        return AnomalyBuildPIComponentHelper.isWritable(_model);
    }

    /**
     * Get the build node that is set for inspection.
     */
    @Override
    public AbstractBuildNode getTargetNode(PropertyModel model) {
        return AnomalyBuildPIComponentHelper.getTargetNode(model);
    }

    @Override
    public Context getContext(PropertyModel model) {
        return AnomalyBuildPIComponentHelper.getContext(model);
    }

    // ~ Constructors
    // ---------------------------------------------------------------------------
    /** 
     * Constructor
     */
    public AnomalyBuildPIComponentTargetPanel(PropertyModel model) {
        // get anomalyBuildNode that is being inspected
        AbstractBuildNode node = getTargetNode(model);
        if (node == null) {
            return;
        }
        // When no build node is resolved, the constructor returns before this point, so no widgets
        // are created or filled.
        _models = MetaDataHelper.getModelsCollection((BuildNodeType) node.getData());
        initComponents();
        initRes();
        initUI(model);
    }

    /**
     * Replaces the design-time label text with the bundle string, then swaps the "warningIcon"
     * placeholder text for the real icon.
     */
    public void initRes() {
        _jLblCaseIds.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_CASE_IDS"));
        initIconResources();
    }
    
    private void enableControls() {
        jCaseCombo.setEnabled(isWritable());
    }

    public void initUI(PropertyModel model) {
        // The model must be a WorkflowAnomalyBuildNodePropertyProxyModel, or this cast throws
        // ClassCastException; setValue and getContext later use the stored field.
        _model = (WorkflowAnomalyBuildNodePropertyProxyModel) model;
        // get anomalyBuildNode that is being inspected
        AbstractBuildNode node = getTargetNode(model);
        if (node == null) {
            return;
        }

        _bLoading = true;
      
        BuildNodeType data = (BuildNodeType) node.getData();
        // Sorts the node's own mining-attribute list in place, so both the combo order and the
        // node data follow AttributeTypeComparator.
        Collections.sort(data.getMiningAttributes().getMiningAttribute(), new AttributeTypeComparator());
        loadCaseIdUI(data);
      
        // Added only here and not in reloadUI, so repeated reloads never stack extra listeners on
        // the combo.
        jCaseCombo.addPopupMenuListener(new CustomPIPopupListener() {
            @Override
            public void  updatePropertyModel(Object cur) {
                if(cur instanceof CaseIdItem){
                    AttributeType item = ((CaseIdItem)cur).item;
                    // A node keeps a single case ID, so the record is emptied before the chosen
                    // attribute is added.
                    caseEdits.getCaseAttributes().getAttribute().clear();
                    caseEdits.getCaseAttributes().getAttribute().add(item);
                    // The status comes from the mining attribute that CaseIdItem copied, so a pick
                    // whose status is INVALID shows the warning next to the combo.
                    if(item.getStatus().equals(AttributeStatus.INVALID))
                        statusCaseIcon.setVisible(true);
                    else
                        statusCaseIcon.setVisible(false);
                    setValue(caseEdits);
                }
                else {
                    // Reached for the "<None>" string or any other item that is not a CaseIdItem,
                    // which writes an empty case-attribute list.
                    caseEdits.getCaseAttributes().getAttribute().clear();
                    setValue(caseEdits);
                }
            }
        });
        
        enableControls();
        _bLoading = false;
      }

    /**
     * Repeats initUI's loading steps without adding a listener; resetModelSettingsTable calls this
     * after refreshing the model list.
     */
    public void reloadUI(PropertyModel model) {
        _model = (WorkflowAnomalyBuildNodePropertyProxyModel) model;
        // get anomalyBuildNode that is being inspected
        AbstractBuildNode node = getTargetNode(model);
        if (node == null) {
            return;
        }

        _bLoading = true;
      
        BuildNodeType data = (BuildNodeType) node.getData();
        Collections.sort(data.getMiningAttributes().getMiningAttribute(), new AttributeTypeComparator());
        loadCaseIdUI(data);
        enableControls();
        _bLoading = false;
      }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        _jLblCaseIds = new JLabel();
        jCaseCombo = new JComboBox<>();
        statusCaseIcon = new JLabel();

        _jLblCaseIds.setText("Case IDs:");
        _jLblCaseIds.setName("_jLblCaseIds"); // NOI18N

        // These placeholder items are discarded when loadCaseIdUI calls removeAllItems.
        jCaseCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jCaseCombo.setName("jCaseCombo"); // NOI18N

        statusCaseIcon.setText("warningIcon");
        statusCaseIcon.setName("statusCaseIcon"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Label fixed at 55 pixels and combo at 169, with the icon at its preferred size; only the
        // trailing gap grows when the panel widens.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(_jLblCaseIds, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCaseCombo, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusCaseIcon)
                .addContainerGap(99, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(_jLblCaseIds, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCaseCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(statusCaseIcon))
                .addContainerGap(41, Short.MAX_VALUE))
        );
        // </editor-fold>//GEN-END:initComponents
    }
   

    private void initIconResources() {
        statusCaseIcon.setIcon(OracleIcons.getIcon("warning.png"));
        statusCaseIcon.setText("");
    }

    /**
     * Rebuilds caseEdits from the node and refills the combo, then picks the selection and warning
     * state from the first case attribute's status.
     */
    private void loadCaseIdUI(BuildNodeType data) {
        List<MiningAttributeType> miningAttribute = data.getMiningAttributes().getMiningAttribute();
        if (caseEdits == null)
        {
            // The record is created once and reused on every later load, which keeps the one the
            // listener reads.
            caseEdits = new CaseEditRecord(new CaseAttributes());
        }
        else {
            if (caseEdits.getCaseAttributes() != null)
            {
                List<AttributeType> attribute = caseEdits.getCaseAttributes().getAttribute();
                if(attribute != null)
                    attribute.clear();
            }
        }
        
        //copy of the attribute in case they are changed
        List<AttributeType> attribute = data.getCaseAttributes().getAttribute();
        for (AttributeType item : attribute) {
            AttributeType ai1 = (AttributeType)MetaDataHelper.copyMetadataObject(item);
            caseEdits.getCaseAttributes().getAttribute().add(ai1);
        }
        
        jCaseCombo.removeAllItems();
        // Index 0 is always "<None>", the selection used when the node has no case attribute.
        jCaseCombo.addItem("<None>");
        
        for (MiningAttributeType attr : miningAttribute) {
            // Only mining attributes whose data type DatabaseMetadataUtils accepts for this
            // context become case ID choices.
            if(DatabaseMetadataUtils.isCaseIdDataTypeSupported(getContext(_model), attr.getDataType()))
                jCaseCombo.addItem(new CaseIdItem(attr));
        }
        
        AttributeType caseID = null;
        // Only the first case attribute is used; any further ones are copied into caseEdits but
        // never shown.
        if(attribute.size() != 0)
            caseID = attribute.get(0);
        else
            jCaseCombo.setSelectedIndex(0);
        
        if (caseID != null && caseID.getStatus().equals(AttributeStatus.VALID)) {
            //Here we find the index of the valid case id. 
            boolean found = false;
            // A match needs both name and data type; the loop does not break, so with two matching
            // items at indexes 2 and 5 index 5 ends up selected.
            for (int i = 0; i < jCaseCombo.getItemCount(); i++) {
                if (jCaseCombo.getItemAt(i) instanceof CaseIdItem) {
                    CaseIdItem item = (CaseIdItem) jCaseCombo.getItemAt(i);
                    if (caseID.getName().equals(item.item.getName()) && caseID.getDataType().equals(item.item.getDataType())) {
                        jCaseCombo.setSelectedIndex(i);
                        found = true;
                    }
                }
            }
            // With no match the stack trace is printed and the combo keeps its current selection;
            // the warning icon keeps its current visibility.
            if (!found) {
                try {
                    throw new Exception("Could not find the case id value event though it is valid");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else
                statusCaseIcon.setVisible(false);
            
            _jLblCaseIds.setIcon(null);
        }
        else if (caseID != null && caseID.getStatus().equals(AttributeStatus.INVALID)) {
            //Show the case id in the Combo Box but flag it as invalid
            MiningAttributeType ma = MetaDataHelper.createMiningAttributeFrom(caseID);
            CaseIdItem item = new CaseIdItem(ma);
            // A non-editable JComboBox ignores setSelectedItem for an object that is not in its
            // list, and this new CaseIdItem is not in the list, so editing is switched on just
            // long enough to display it.
            jCaseCombo.setEditable(true);
            jCaseCombo.setSelectedItem(item);
            jCaseCombo.setEditable(false);
            statusCaseIcon.setVisible(true);
        }
        else if (caseID == null) {
            statusCaseIcon.setVisible(false);
        }
    }

    /**
     * Writes nothing when no node is resolved, when the record is null, or when the helper
     * supplies no models-rerun entries.
     */
    private void setValue(CaseEditRecord c) {
        // get anomalyBuildNode that is being inspected
        AbstractBuildNode node = getTargetNode(_model);
        if (node == null) {
            return;
        }
      Map<String, ModelStatusType> map = new HashMap<>();
      AnomalyBuildPIComponentHelper.getMaps(_model, map);

        if (c == null || map == null || map.isEmpty()) {
            return ;
        }
      
        List<Property> changes = new ArrayList<>();

        CaseAttributes ca = new CaseAttributes();
        // The attributes are moved into a fresh CaseAttributes, so the listener's later clear() on
        // caseEdits cannot empty the list already handed to the property changes.
        ca.getAttribute().addAll(c.getCaseAttributes().getAttribute());
        changes.add(new Property(String.valueOf(AnomalyBuildNodePropertyModel.RowIndex.CASE_IDS),
                null,
                new ComplexProperty("caseAttributes", ca), 
                null, null));
        changes.add(new Property(String.valueOf(AnomalyBuildNodePropertyModel.RowIndex.MODELS_RERUN),
                null,
                new ComplexProperty("modelsRerun", map), 
                null, null));
      
        // do update values
        ModelBuildNodePropertyModel.updateCaseIdModelAttributes((BuildNodeType) node.getData(), changes, 
                                                                AnomalyBuildNodePropertyModel.RowIndex.MINING_ATTRIBUTE_SETTINGS, ca);
        // The proxy model applies both changes to the node, with the bundle string passed along as
        // the first argument.
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"), node, changes);
        
        updateWorkFlow();
    }
   
    /**
     * Only acts when the current editor is a WorkflowEditor with a selected diagram node; it sets
     * that same node selected again through the workflow engine, and any exception is printed, not
     * thrown.
     */
    private void updateWorkFlow()
    {
        Editor ed = EditorManager.getEditorManager().getCurrentEditor();

        if (ed instanceof WorkflowEditor)
        {
            WorkflowEditor workflowEditor = (WorkflowEditor) ed;
            WorkflowNode workflowNode = workflowEditor.getWorkflowNode();
            try {
                Node node = workflowEditor.getSelectedDiagramNode();
                if (node != null)
                {
                    workflowEditor.setSelected(workflowNode.getEngine(), node);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each model id to READY; for models with ids "M1" and "M2" the result is one
     * MODELS_RERUN change holding {M1=READY, M2=READY}, and for an empty list no change.
     */
    private List<Property> prepareStatusReady(List<ModelType> models) {
        Map<String, ModelStatusType> map = new HashMap<>();
        for (ModelType model : models) {
            map.put(model.getId(), ModelStatusType.READY);
        }
        List<Property> changes = new ArrayList<>();
        if (models != null && !models.isEmpty()) {
            changes.add(new Property(String.valueOf(AnomalyBuildNodePropertyModel.RowIndex.MODELS_RERUN), null, new ComplexProperty("modelsRerun",
                                                                                                                                    map), null, null));
        }
        return changes;
  }
  
  /**
   * Replaces the cached model list with the node's current one before reloading the combo.
   */
  public void resetModelSettingsTable(PropertyModel model) {
    // get anomalyBuildNode that is being inspected
    AbstractBuildNode node = getTargetNode(model);
    if (node == null) {
      return;
    }

    _models.clear();
    _models = MetaDataHelper.getModelsCollection((BuildNodeType) node.getData());  
    this.reloadUI(model);
  }

    /**
     * Combo entry that copies alias, data type, name and status from a mining attribute into a new
     * AttributeType; the status is converted through its string value, and toString shows the name
     * in the combo.
     */
    class CaseIdItem {
        AttributeType item = new AttributeType();
        CaseIdItem(MiningAttributeType mi) {
            item.setAlias(mi.getAlias());
            item.setDataType(mi.getDataType());
            item.setName(mi.getName());
            item.setStatus(AttributeStatus.fromValue(mi.getStatus().value()));
        }
        
        @Override
        public String toString()
        {
            return item.getName();
        }
    }
}
