/*
 * A property-inspector panel that lets the user pick one case ID attribute for a feature
 * extraction build node, and writes that choice back to the node's properties. The constructor
 * finds the build node, caches its models, lays out the label, combo and warning icon, swaps in
 * localized text and the icon, and then loads the data. loadCaseIdUI copies the node's case
 * attributes into the shared caseEdits record and fills the combo with "<None>" plus each mining
 * attribute whose data type can serve as a case ID. The popup listener puts the picked attribute
 * into caseEdits. setValue then sends it, with the models-rerun map, to the property model and
 * re-selects the diagram node.
 */
package oracle.dmt.dataminer.workflow.inspect.feature;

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

/**
 * Build Node Targets panel used for custom PI component.
 */
public class FeatureExtractionBuildPIComponentTargetPanel extends JPanel implements GeneralBuildPIComponentGUI {
    /**
     * Constructor.
     * @param model property inspector model.
     */
    public FeatureExtractionBuildPIComponentTargetPanel(PropertyModel model) {
        // If there is no build node, the constructor returns at once, so no components are created
        // and no layout is set.
        AbstractBuildNode node = getTargetNode(model);

        if (node == null) {
            return;
        }
        
        BuildNodeType buildNodeData = (BuildNodeType) node.getData();
        // The cached model list is replaced only by resetModelSettingsTable.
        _models = MetaDataHelper.getModelsCollection(buildNodeData);

        // The order matters: initComponents creates the label and icon that initRes writes into,
        // and initUI fills the combo that initComponents created.
        initComponents();
        initRes();
        initUI(model);
    }

    /**
     * This method is called from within the constructor to
     * Init the UI.
     */
    private void initComponents() {

        _jLblCaseIds = new JLabel();
        jCaseCombo = new JComboBox();
        statusCaseIcon = new JLabel();

        _jLblCaseIds.setText("Case IDs:");
        _jLblCaseIds.setName("_jLblCaseIds");

        // loadCaseIdUI calls removeAllItems before adding entries, so these designer entries never
        // reach a loaded panel.
        jCaseCombo.setModel(new DefaultComboBoxModel(
                new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jCaseCombo.setName("jCaseCombo");

        // initIconResources replaces this text with the warning icon and an empty label.
        statusCaseIcon.setText("warningIcon");
        statusCaseIcon.setName("statusCaseIcon");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // In each addComponent call, -2 is GroupLayout.PREFERRED_SIZE, so the label is fixed at 55
        // px and the combo at 169 px; only the trailing 99 px gap can grow.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(_jLblCaseIds, -2, 55, -2)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jCaseCombo, -2, 169, -2)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(statusCaseIcon)
            .addContainerGap(99, Short.MAX_VALUE)));
        // The three components share one baseline row with a label height of 14 px; the 41 px
        // bottom gap absorbs any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(_jLblCaseIds, -2, 14, -2)
            .addComponent(jCaseCombo, -2, -1, -2)
            .addComponent(statusCaseIcon))
            .addContainerGap(41, Short.MAX_VALUE)));
    }

    /**
     * Set while the UI is being populated from the PropertyModel.
     */
    private boolean _bLoading = false;

    /**
     * Case id edits that are sent back to the PI when a selection is made in the combo box.
     */
    private CaseEditRecord caseEdits;

    /**
     * Collection of models.
     */
    private List<ModelType> _models;

    /**
     * A flag used to be able to clear state.  This flag is true by default.
     */
    private boolean _clearSearchState = true;

    /**
     * Getter.
     * @return true if clear state.
     */
    public boolean getClearState() {
        return _clearSearchState;
    }

    /**
     * Setter.
     * @param clearState true to clear state.
     */
    public void setClearState(boolean clearState) {
        _clearSearchState = clearState;
    }

    /**
     * Getter.
     * @return current panel.
     */
    public JPanel getGUIComponent() {
        return this;
    }

    /**
     * Returns true if the node is writable.
     * @return true if writable.
     */
    public boolean isWritable() {
        return FeatureExtractionBuildPIComponentHelper.isWritable(_model);
    }

    /**
     * Returns build node.
     * @param model property inspector model.
     * @return build node.
     */
    public AbstractBuildNode getTargetNode(PropertyModel model) {
        return FeatureExtractionBuildPIComponentHelper.getTargetNode(model);
    }
    
    /**
     * Get the PI context.
     * @param model property inspector model.
     * @return context.
     */
    public Context getContext(PropertyModel model) {
        return FeatureExtractionBuildPIComponentHelper.getContext(model);
    }

    /**
     * Initialize resource.
     */
    public void initRes() {
        // Replaces the hard-coded "Case IDs:" from initComponents with the localized label.
        _jLblCaseIds.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_CASE_IDS"));
        
        initIconResources();
    }

    /**
     * Control enabling.
     */
    private void enableControls() {
        // Writability is checked again on every load, so the combo follows the node's current
        // state.
        jCaseCombo.setEnabled(isWritable());
    }

    /**
     * Set by initUI and reloadUI, and read by isWritable, loadCaseIdUI and setValue; the cast
     * there fails with ClassCastException for any other PropertyModel type.
     */
    private WorkflowFeatureExtractionBuildNodePropertyProxyModel _model;
    
    /**
     * Initialize the UI.
     * @param model property inspector model.
     */
    public void initUI(PropertyModel model) {
        _model = (WorkflowFeatureExtractionBuildNodePropertyProxyModel) model;
        
        AbstractBuildNode node = getTargetNode(model);

        if (node == null) {
            return;
        }

        _bLoading = true;

        BuildNodeType buildNodeData = (BuildNodeType) node.getData();
        // The node's own mining attribute list is sorted in place, so the combo entries appear in
        // AttributeTypeComparator order and the node data keeps that order.
        Collections.sort(buildNodeData.getMiningAttributes().getMiningAttribute(),
                         new AttributeTypeComparator());
        
        loadCaseIdUI(buildNodeData);
        
        // The listener is added only here and not in reloadUI, so repeated reloads do not stack
        // listeners; updatePropertyModel receives the combo's selected item.
        jCaseCombo.addPopupMenuListener(new CustomPIPopupListener() {
                @Override
                public void updatePropertyModel(Object selectedItem) {
                    // The "<None>" entry is a plain String, not a CaseIdItem, so choosing it takes
                    // the else branch and leaves the record with no case attribute.
                    if (selectedItem instanceof CaseIdItem) {
                        AttributeType newCaseId = ((CaseIdItem)selectedItem).item;
                        //sync back to the model
                        caseEdits.getCaseAttributes().getAttribute().clear();
                        caseEdits.getCaseAttributes().getAttribute().add(newCaseId);
                        // The status was copied in the CaseIdItem constructor; an INVALID
                        // attribute brings up the warning icon.
                        if (newCaseId.getStatus().equals(AttributeStatus.INVALID))
                        {
                            statusCaseIcon.setVisible(true);
                        }
                        else {
                            statusCaseIcon.setVisible(false);
                        }
                        
                        setValue(caseEdits);
                    }
                    else {
                        caseEdits.getCaseAttributes().getAttribute().clear();
                        setValue(caseEdits);
                    }
                }
            });
        enableControls();

        _bLoading = false;
    }

    /**
     * Reload the UI from the property model.
     * @param model property inspector model.
     */
    public void reloadUI(PropertyModel model) {

        // The same steps as initUI, except that no second popup listener is added.
        _model = (WorkflowFeatureExtractionBuildNodePropertyProxyModel) model;
        AbstractBuildNode node = getTargetNode(model);

        if (node == null) {
            return;
        }

        _bLoading = true;

        BuildNodeType buildNodeData = (BuildNodeType) node.getData();

        Collections.sort(buildNodeData.getMiningAttributes().getMiningAttribute(),
                         new AttributeTypeComparator());
        
        loadCaseIdUI(buildNodeData);
        enableControls();

        _bLoading = false;
    }

    /**
     * Initialize icon resources.
     */
    private void initIconResources() {
        statusCaseIcon.setIcon(OracleIcons.getIcon(("warning.png")));
        statusCaseIcon.setText("");
    }
    
    /**
     * Load Case IDs into UI.
     * @param buildNodeData build node data.
     */
    private void loadCaseIdUI(BuildNodeType buildNodeData)
    {
        // The raw list is cast to MiningAttributeType when the combo is filled below.
        List allMiningAttributes = buildNodeData.getMiningAttributes().getMiningAttribute();
        
        // caseEdits is created on the first load; later loads clear and refill the same record,
        // because the popup listener works on that one object.
        if (caseEdits == null) {
            caseEdits = new CaseEditRecord(new CaseAttributes());
        }
        else if (caseEdits.getCaseAttributes() != null)
        {
            List caseAttributeList = caseEdits.getCaseAttributes().getAttribute();
            if (caseAttributeList != null) {
                caseAttributeList.clear();
            }
        }
        List<AttributeType> initialCaseIdAtts = buildNodeData.getCaseAttributes().getAttribute();
        for (AttributeType currentAtttribute : initialCaseIdAtts) {
            // Deep copies mean edits to caseEdits do not touch the node's own case attributes
            // until setValue writes them back.
            AttributeType deepCopyItem = (AttributeType)MetaDataHelper.copyMetadataObject(currentAtttribute);
            caseEdits.getCaseAttributes().getAttribute().add(deepCopyItem);
        }            
        //set up the case id UI
        jCaseCombo.removeAllItems();
        // Index 0 always holds "<None>"; the CaseIdItem entries start at index 1.
        jCaseCombo.addItem("<None>");
        for (MiningAttributeType currentAtttribute : (List<MiningAttributeType>)allMiningAttributes) {
            // Only attributes whose data type the database context accepts as a case ID are
            // offered.
            if (DatabaseMetadataUtils.isCaseIdDataTypeSupported(getContext(_model),
                                                                        currentAtttribute.getDataType()) )            {
                jCaseCombo.addItem(new CaseIdItem(currentAtttribute));
            }
        }    
        AttributeType selectedItem = null;
        // Only the first saved case attribute drives the selection; with none saved, "<None>" is
        // selected.
        if (initialCaseIdAtts.size() != 0)
        {
            selectedItem = initialCaseIdAtts.get(0);    
        }
        else {
            jCaseCombo.setSelectedIndex(0);
        }
        // For a valid saved case ID, the combo is searched by name and data type. For example, a
        // saved "CUST_ID" of type NUMBER selects the entry with both the same name and type. The
        // loop does not break, so if several entries matched, the last one would stay selected.
        if (selectedItem != null && selectedItem.getStatus().equals(AttributeStatus.VALID))
        {
            boolean found = false;
            for (int i = 0; i < jCaseCombo.getItemCount(); i++) {
                if (jCaseCombo.getItemAt(i) instanceof CaseIdItem )
                {
                    CaseIdItem item = (CaseIdItem)jCaseCombo.getItemAt(i);
                    if (selectedItem.getName().equals(item.item.getName()) &&
                        selectedItem.getDataType().equals(item.item.getDataType())    ) {
                        jCaseCombo.setSelectedIndex(i);
                        found = true;
                    }
                }
            }
            // If no entry matches, a stack trace is printed and the selection stays on "<None>".
            // That entry was auto-selected when it was added to the emptied combo, and the icon's
            // visibility is left as it was.
            if (!found)
            {
                //this is an unexpected execution and not end-user oriented.
                (new Exception("Could not find the case id value event though it is valid")).printStackTrace();
            }
            else {
                 statusCaseIcon.setVisible(false);
            }
        }
        else if (selectedItem != null && selectedItem.getStatus().equals(AttributeStatus.INVALID))
        {
            //show the invalid case id attribute as the combo selection.
            MiningAttributeType attributeToAdd = MetaDataHelper.createMiningAttributeFrom(selectedItem);
            // A non-editable JComboBox ignores setSelectedItem for an object that is not in its
            // list. CaseIdItem does not override equals, so this new item is never in the list.
            // Making the combo editable for a moment lets it show the invalid attribute without
            // adding it as an entry.
            CaseIdItem newItem = new CaseIdItem(attributeToAdd);
            jCaseCombo.setEditable(true); 
            jCaseCombo.setSelectedItem(newItem);
            jCaseCombo.setEditable(false); 
            statusCaseIcon.setVisible(true);
        }
        else if (selectedItem == null)
        {
            // With no saved case ID, the warning icon is hidden.
            statusCaseIcon.setVisible(false);
        }
    }
    
    /**
     * Pushes the edited case ID into the property model. Nothing is written unless
     * FeatureExtractionBuildPIComponentHelper.getMaps fills the models-rerun map with at least one
     * entry.
     */
    private void setValue(CaseEditRecord editRecord) {
        AbstractBuildNode node = getTargetNode(_model);

        if (node == null) {
            return;
        }

        Map<String, ModelStatusType> modelsRerun = new HashMap<String, ModelStatusType>();
        FeatureExtractionBuildPIComponentHelper.getMaps(_model, modelsRerun);
        
        if (editRecord != null && modelsRerun != null && !modelsRerun.isEmpty()) {
            List<Property> properties = new ArrayList<Property>();

            //now build in a sync back to the model.
            CaseAttributes atts = new CaseAttributes();
            // A fresh CaseAttributes with its own list is built, so a later clear of caseEdits
            // does not empty the list already handed to the CASE_IDS property.
            atts.getAttribute().addAll(editRecord.getCaseAttributes().getAttribute());
            
            
            properties.add(new Property(
                            String.valueOf(FeatureExtractionBuildNodePropertyModel.RowIndex.CASE_IDS),
                            null, new ComplexProperty("caseAttributes",  atts),
                            null, null));
                            
            properties.add(new Property(
                            String.valueOf(FeatureExtractionBuildNodePropertyModel.RowIndex.MODELS_RERUN),
                            null, new ComplexProperty("modelsRerun", modelsRerun), null,
                            null));
            
           
            //now we create a model attribute for the case id from the UI and process that
            //through all models.
            ModelBuildNodePropertyModel.updateCaseIdModelAttributes ((BuildNodeType) node.getData(), 
                                                                properties, 
                                                                FeatureExtractionBuildNodePropertyModel.RowIndex.MINING_ATTRIBUTE_SETTINGS,
                                                                atts);
            // One setValueAt call, under a localized label, carries the CASE_IDS and MODELS_RERUN
            // properties plus whatever updateCaseIdModelAttributes added under
            // MINING_ATTRIBUTE_SETTINGS.
            _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"),
                              node, properties);                

            // Re-selecting the current diagram node re-applies the selection after the property
            // change.
            updateWorkFlow();  
        }
    }

    /**
     * Update current workflow.
     */
    private void updateWorkFlow() {
        // This acts only when the current editor is a WorkflowEditor; otherwise nothing happens.
        Editor editor = EditorManager.getEditorManager().getCurrentEditor();
        if (editor instanceof WorkflowEditor) {
            WorkflowEditor workflowEditor = (WorkflowEditor)editor;
            WorkflowNode workflowNode = workflowEditor.getWorkflowNode();
            try {
                Node node = workflowEditor.getSelectedDiagramNode();
                if (node != null) {
                    workflowEditor.setSelected(workflowNode.getEngine(), node);
                }
            } catch (Exception e) {
                // Exceptions from selection are printed and not rethrown, so a failed refresh does
                // not undo the property change already made.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Build a models rerun property marking all given models as ready.
     * @param models model collection.
     * @return List of property object.
     */
    private List<Property> prepareStatusReady(List<ModelType> models) {
        // Maps each model id to READY and wraps the map in one MODELS_RERUN property. For example,
        // two models give one property holding two READY entries, and an empty list gives an empty
        // result.
        List<Property> properties = new ArrayList<Property>();

        Map<String, ModelStatusType> modelsRerunMap = new HashMap<String, ModelStatusType>();
        for (ModelType model : models) {
            modelsRerunMap.put(model.getId(), ModelStatusType.READY);
        }
        if (models != null && !models.isEmpty()) {
            properties.add(new Property(String.valueOf(FeatureExtractionBuildNodePropertyModel.RowIndex.MODELS_RERUN),
                                        null, new ComplexProperty("modelsRerun", modelsRerunMap), null, null));
        }
        return properties;
    }

    /**
     * Reload the models of the selected target node and call reloadUI(model).
     * @param model property inspector model.
     */
    public void resetModelSettingsTable(PropertyModel model) {
        AbstractBuildNode node = getTargetNode(model);

        if (node == null) {
            return;
        }
        // The old list object is emptied and the node's current models are cached in its place
        // before the UI reloads.
        _models.clear(); 
        _models = MetaDataHelper.getModelsCollection((BuildNodeType) node.getData());
        reloadUI(model);
    }

    /**
     * Helper class to correctly display the case id items within the combo box.
     */
    class CaseIdItem {
        /**
         * Holds a fresh AttributeType copied from the mining attribute, so the selection can go
         * straight into caseEdits. The status is converted between the two enum types through its
         * string value.
         */
        AttributeType item = new AttributeType();
           
        CaseIdItem(MiningAttributeType item)
        {
            this.item.setAlias(item.getAlias());
            this.item.setDataType(item.getDataType());
            this.item.setName(item.getName());
            this.item.setStatus(AttributeStatus.fromValue(item.getStatus().value()));
        }
        
        public String toString() {
            // The combo displays each entry through toString, so each entry shows only the
            // attribute name.
            return item.getName();
        }
    }
    
    private JLabel _jLblCaseIds;
    private JComboBox jCaseCombo;
    private JLabel statusCaseIcon;
}
