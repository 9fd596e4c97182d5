/*
 * Shows and edits the target attribute and case ID attribute of a regression build node inside a
 * property inspector, using two combo boxes with warning icons. Construction loads the node's
 * models and regression results, builds the layout, replaces placeholder text with localized
 * labels and icons, then fills both combos from the node data in initUI. Choosing an item from
 * either popup updates an edit record, turns it into a list of Property rows, and hands that list
 * to the proxy model's setValueAt before re-selecting the diagram node. The field _model is set in
 * initUI or reloadUI, and isWritable and getContext read it. The popup listeners are attached only
 * in initUI, so initUI has to run before any reloadUI.
 */
package oracle.dmt.dataminer.workflow.inspect.regression;

import java.awt.Component;
import java.awt.Dimension;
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
import oracle.dmt.dataminer.workflow.dialog.build.TargetEditRecord;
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
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * Inspector panel for the target and case ID settings; the helper class does the node lookup and
 * the writability check.
 */
public class RegressionBuildPIComponentTargetPanel extends JPanel implements GeneralBuildPIComponentGUI {
    private JComboBox _jCmbTarget;
    private JLabel _jLblCaseIds;
    private JLabel _jLblTarget;
    private JComboBox jCaseCombo;
    private JLabel statusCaseIcon;
    private JLabel statusTargetIcon;
    /**
     * Set by initUI and reloadUI, and read by isWritable, getContext and both setValue overloads,
     * so those need one of the init calls to have run first.
     */
    private WorkflowRegressionBuildNodePropertyProxyModel _model;

    public RegressionBuildPIComponentTargetPanel(PropertyModel model) {

        // When the model gives no build node, construction stops here, so no components are
        // created and _models and _classResults stay unset.
        AbstractBuildNode targetNode = getTargetNode(model);

        if (targetNode == null) {
            return;
        }

        // The node's models and regression results are kept so that a target change can mark each
        // of them for rerun in prepareStatusReady.
        _models = MetaDataHelper.getModelsCollection((BuildNodeType)targetNode.getData());

        _classResults = MetaDataHelper.getRegressResultsCollection(targetNode);

        initComponents();
        initRes();
        initUI(model);
    }

    private void initComponents() {

        this._jLblTarget = new JLabel();
        this._jCmbTarget = new JComboBox();
        this._jLblCaseIds = new JLabel();
        this.jCaseCombo = new JComboBox();
        this.statusTargetIcon = new JLabel();
        this.statusCaseIcon = new JLabel();

        this._jLblTarget.setText("Target:");
        this._jLblTarget.setMinimumSize(new Dimension(75, 18));
        this._jLblTarget.setPreferredSize(new Dimension(75, 20));

        // These design-time entries are discarded, because initTargetAttrUI and loadCaseIdUI call
        // removeAllItems before they fill the combos.
        this._jCmbTarget.setModel(new DefaultComboBoxModel(new String[] { "GENDER", "AFFINITY_CARD" }));

        this._jLblCaseIds.setText("Case IDs:");

        this.jCaseCombo.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));

        // This placeholder text is cleared by initIconResources, which puts the warning icon in
        // its place.
        this.statusTargetIcon.setText("warningIcon");

        this.statusCaseIcon.setText("warningIcon");

        GroupLayout layout = new GroupLayout(this);

        setLayout(layout);

        // In GroupLayout, -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is Short.MAX_VALUE,
        // so the two combos stretch across the free width while the labels keep their preferred
        // size.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this._jLblCaseIds, -2, 55, -2).addComponent(this._jLblTarget, -2, 75, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jCaseCombo, 0, 151, 32767).addComponent(this._jCmbTarget, 0, 151, 32767)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.statusTargetIcon).addComponent(this.statusCaseIcon)).addGap(97, 97, 97)));

        // Axis 0 is horizontal, so both labels get the same width and the two combo boxes start at
        // the same x position.
        layout.linkSize(0, new Component[] { this._jLblCaseIds, this._jLblTarget });

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this._jLblTarget, -2, -1, -2).addComponent(this._jCmbTarget, -2, -1, -2).addComponent(this.statusTargetIcon)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this._jLblCaseIds, -2, 14, -2).addComponent(this.jCaseCombo, -2, -1, -2).addComponent(this.statusCaseIcon)).addContainerGap(14, 32767)));

        // Axis 1 is vertical, so the two labels also share one height.
        layout.linkSize(1, new Component[] { this._jLblCaseIds, this._jLblTarget });
    }

    /**
     * Set to true while initUI or reloadUI fill the controls, and reset to false when they finish.
     */
    private boolean _bLoading = false;
    /**
     * Created on the first target selection and then reused, so the previously chosen target can
     * be compared with a new one.
     */
    private TargetEditRecord targetEdits;
    private CaseEditRecord caseEdits;

    private List<ModelType> _models;
    private List<RegressionResultType> _classResults;

    /**
     * Exposed only through getClearState and setClearState, and starts out true.
     */
    private boolean _clearSearchState = true;

    public boolean getClearState()
    {
        return _clearSearchState;
    }

    public void setClearState(boolean fValue)
    {
        _clearSearchState = fValue;
    }

    public JPanel getGUIComponent() {
      return this;
    }

    /**
     * The answer comes from the current _model, so the panel has to be initialized before this is
     * called.
     */
    public boolean isWritable() {
        return RegressionBuildPIComponentHelper.isWritable(_model);
    }

    public AbstractBuildNode getTargetNode(PropertyModel model) {
        return RegressionBuildPIComponentHelper.getTargetNode(model);
    }

    public Context getContext(PropertyModel model) {
        return RegressionBuildPIComponentHelper.getContext(model);
    }

    /**
     * Replaces the hard-coded label text from initComponents with localized strings; the target
     * label gets a colon added and the case label does not.
     */
    public void initRes() {
        _jLblTarget.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET") + ":");

        _jLblCaseIds.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_CASE_IDS"));

        initIconResources();
    }

    /**
     * Both combos follow the model's writability, so a read-only node shows its values but blocks
     * selection.
     */
    private void enableControls() {
        _jCmbTarget.setEnabled(isWritable());
        jCaseCombo.setEnabled(isWritable());
    }

    public void initUI(PropertyModel model) {

        // The cast requires a regression proxy model, and any other PropertyModel makes it fail
        // here.
        _model = (WorkflowRegressionBuildNodePropertyProxyModel) model;

        AbstractBuildNode targetNode = getTargetNode(model);

        if (targetNode == null) {
            return;
        }
        _bLoading = true;

        BuildNodeType data = (BuildNodeType) targetNode.getData();

        List miningAttribute = data.getMiningAttributes().getMiningAttribute();
        // The list is sorted in place with AttributeTypeComparator before either combo is filled,
        // so both combos list the attributes in the same order.
        Collections.sort(miningAttribute, new AttributeTypeComparator());

        if ((data instanceof SuperviseBuildNodeType)) {
            initTargetAttrUI((SuperviseBuildNodeType) data, miningAttribute);
        } else {
            // Only supervised build nodes have a target, so for any other node the target label
            // and combo are taken out of the panel and only the case ID row stays.
            remove(_jCmbTarget);
            remove(_jLblTarget);
        }

        loadCaseIdUI(data);

        // Listeners run through CustomPIPopupListener.updatePropertyModel, which hands over the
        // item picked from the popup.
        jCaseCombo.addPopupMenuListener(new CustomPIPopupListener()
        {
            public void updatePropertyModel(Object selectedItem)
            {
                if ((selectedItem instanceof RegressionBuildPIComponentTargetPanel.CaseIdItem)) {
                    AttributeType item = ((RegressionBuildPIComponentTargetPanel.CaseIdItem)selectedItem).item;

                    // A build node keeps a single case ID, so the list is emptied before the
                    // chosen attribute is added.
                    caseEdits.getCaseAttributes().getAttribute().clear();
                    caseEdits.getCaseAttributes().getAttribute().add(item);
                    if (item.getStatus().equals(AttributeStatus.INVALID))
                        statusCaseIcon.setVisible(true);
                    else {
                        statusCaseIcon.setVisible(false);
                    }

                    RegressionBuildPIComponentTargetPanel.this.setValue(caseEdits);
                }
                else {
                    // Any entry that is not a CaseIdItem, such as the leading "<None>" string,
                    // clears the case attributes and writes that empty list back.
                    caseEdits.getCaseAttributes().getAttribute().clear();
                    RegressionBuildPIComponentTargetPanel.this.setValue(caseEdits);
                }
            }
        });
        enableControls();
        _bLoading = false;
    }

    /**
     * Works like initUI but attaches no new popup listeners, and it leaves the target row alone
     * for unsupervised nodes because initUI already removed it.
     */
    public void reloadUI(PropertyModel model)
    {
        _model = (WorkflowRegressionBuildNodePropertyProxyModel) model;

        AbstractBuildNode targetNode = getTargetNode(model);

        if (targetNode == null) {
            return;
        }
        _bLoading = true;

        BuildNodeType data = (BuildNodeType) targetNode.getData();

        List miningAttribute = data.getMiningAttributes().getMiningAttribute();
        Collections.sort(miningAttribute, new AttributeTypeComparator());

        if ((data instanceof SuperviseBuildNodeType))
            reloadTargetAttrUI((SuperviseBuildNodeType) data, miningAttribute);

        loadCaseIdUI(data);

        enableControls();
        _bLoading = false;
    }

    /**
     * Rebuilds the target combo from the current attributes. It filters with the numerical check,
     * as initTargetAttrUI does, so a reload lists the same set of targets as the first load.
     */
    private void reloadTargetAttrUI(SuperviseBuildNodeType supervisedBuildNode, List<MiningAttributeType> miningAttribute)
    {
        // An exception from the data-type check shows a dialog and returns right away, so the
        // combo keeps only the items added so far and no selection is made.
        _jCmbTarget.removeAllItems();

        for (MiningAttributeType attr : miningAttribute)
            try {
                if (DatabaseMetadataUtils.isTargetNumericalDataTypeSupported(getContext(_model), attr.getDataType()))
                    _jCmbTarget.addItem(new TargetItem(attr));
            }
            catch (Exception ex) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, "Unexpected Exception");

                return;
            }

        AttributeType targetAttribute = supervisedBuildNode.getTargetAttribute();

        if (targetAttribute == null) {
            _jCmbTarget.insertItemAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET_START_VALUE"), 0);
            _jCmbTarget.setSelectedIndex(0);
            statusTargetIcon.setVisible(true);
        }
        else if (targetAttribute.getStatus().equals(AttributeStatus.INVALID)) {
            // A non-editable JComboBox only selects an item already in its list, so editing is
            // switched on briefly to show an invalid target the filter left out.
            _jCmbTarget.setEditable(true);
            _jCmbTarget.setSelectedItem(new TargetItem(targetAttribute));
            _jCmbTarget.setEditable(false);
            statusTargetIcon.setVisible(true);
        }
        else {
            _jCmbTarget.setSelectedItem(new TargetItem(targetAttribute));
            statusTargetIcon.setVisible(false);
            // For a valid target, any icon left on the label is cleared here as well.
            _jLblTarget.setIcon(null);
        }
    }

    private void initIconResources()
    {
        // The warning icons start out visible, and the load methods hide them once a valid value
        // is selected.
        statusTargetIcon.setIcon(OracleIcons.getIcon("warning.png"));
        statusTargetIcon.setText("");

        statusCaseIcon.setIcon(OracleIcons.getIcon("warning.png"));
        statusCaseIcon.setText("");
    }

    private void loadCaseIdUI(BuildNodeType nodeData)
    {
        List miningAttribute = nodeData.getMiningAttributes().getMiningAttribute();

        // The record is created once and then reused; on later loads its attribute list is emptied
        // so it can be refilled from the node.
        if (caseEdits == null) {
            caseEdits = new CaseEditRecord(new CaseAttributes());
        }
        else if (caseEdits.getCaseAttributes() != null) {
            List list = caseEdits.getCaseAttributes().getAttribute();
            if (list != null) {
                list.clear();
            }
        }

        // Each case attribute of the node is run through MetaDataHelper.copyMetadataObject before
        // it goes into the edit record.
        List attributes = nodeData.getCaseAttributes().getAttribute();

        for (Object attr : attributes) {

            AttributeType copy = (AttributeType)MetaDataHelper.copyMetadataObject((AttributeType)attr);

            caseEdits.getCaseAttributes().getAttribute().add(copy);
        }

        jCaseCombo.removeAllItems();

        // Index 0 is always the "<None>" string, and every supported mining attribute follows as a
        // CaseIdItem.
        jCaseCombo.addItem("<None>");
        for (MiningAttributeType attr : (List<MiningAttributeType>) miningAttribute) {
            if (DatabaseMetadataUtils.isCaseIdDataTypeSupported(getContext(_model), attr.getDataType())) {
                jCaseCombo.addItem(new CaseIdItem(attr));
            }
        }

        AttributeType attr = null;

        // Only the first case attribute drives the selection; with none, "<None>" at index 0 is
        // selected.
        if (attributes.size() != 0)
            attr = (AttributeType)attributes.get(0);
        else {
            jCaseCombo.setSelectedIndex(0);
        }

        // CaseIdItem does not define equals, so a valid case ID is found by comparing name and
        // data type with each item instead of using setSelectedItem.
        if ((attr != null) && (attr.getStatus().equals(AttributeStatus.VALID))) {
            boolean valueSet = false;
            for (int i = 0; i < jCaseCombo.getItemCount(); i++) {
                if ((jCaseCombo.getItemAt(i) instanceof CaseIdItem)) {
                    CaseIdItem item = (CaseIdItem)jCaseCombo.getItemAt(i);
                    // Items that match set the index, and the loop keeps going, so the last match
                    // wins if two items share a name and data type.
                    if ((attr.getName().equals(item.item.getName())) && (attr.getDataType().equals(item.item.getDataType()))) {
                        jCaseCombo.setSelectedIndex(i);
                        valueSet = true;
                    }
                }
            }
            // When nothing matches, a stack trace is printed and the case warning icon keeps
            // whatever visibility it had before.
            if (!valueSet) {
                new Exception("Could not find the case id value event though it is valid").printStackTrace();
            } else {
                statusCaseIcon.setVisible(false);
            }
        } else if ((attr != null) && (attr.getStatus().equals(AttributeStatus.INVALID))) {
            // An invalid case ID is not among the filtered items, so it is wrapped in a new
            // CaseIdItem and selected through the same editable toggle used for the target.
            MiningAttributeType mAttr = MetaDataHelper.createMiningAttributeFrom(attr);

            CaseIdItem item = new CaseIdItem(mAttr);
            jCaseCombo.setEditable(true);
            jCaseCombo.setSelectedItem(item);
            jCaseCombo.setEditable(false);

            statusCaseIcon.setVisible(true);
        } else if (attr == null) {
            statusCaseIcon.setVisible(false);
        }
    }

    /**
     * Fills the target combo with numeric-capable attributes, selects the node's current target,
     * and attaches the listener that writes target changes.
     */
    private void initTargetAttrUI(SuperviseBuildNodeType supervisedBuildNode, List<MiningAttributeType> miningAttribute)
    {
        _jCmbTarget.removeAllItems();

        for (MiningAttributeType attr : miningAttribute)
            try {
                // Only attributes whose data type passes the numerical target check are offered,
                // since a regression target has to be numeric.
                if (DatabaseMetadataUtils.isTargetNumericalDataTypeSupported(getContext(_model), attr.getDataType()))
                    _jCmbTarget.addItem(new TargetItem(attr));
            }
            catch (Exception ex) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, "Unexpected Exception");

                return;
            }

        AttributeType targetAttribute = supervisedBuildNode.getTargetAttribute();

        // With no target set, a localized prompt string is put at index 0 and selected, and the
        // warning stays visible until a real target is chosen.
        if (targetAttribute == null) {
            _jCmbTarget.insertItemAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET_START_VALUE"), 0);
            _jCmbTarget.setSelectedIndex(0);
            statusTargetIcon.setVisible(true);
        }
        else if (targetAttribute.getStatus().equals(AttributeStatus.INVALID)) {
            _jCmbTarget.setEditable(true);
            _jCmbTarget.setSelectedItem(new TargetItem(targetAttribute));
            _jCmbTarget.setEditable(false);
            statusTargetIcon.setVisible(true);
        }
        else {
            // TargetItem.equals compares alias, name, data type and status, so a fresh wrapper
            // selects the matching list entry.
            _jCmbTarget.setSelectedItem(new TargetItem(targetAttribute));
            statusTargetIcon.setVisible(false);
        }

        // The listener returns early when the model is not writable, so no edit record is touched.
        _jCmbTarget.addPopupMenuListener(new CustomPIPopupListener()
        {
            public void updatePropertyModel(Object selectedItem)
            {
                if (!RegressionBuildPIComponentTargetPanel.this.isWritable())
                {
                    return;
                }

                if ((selectedItem instanceof RegressionBuildPIComponentTargetPanel.TargetItem)) {
                    RegressionBuildPIComponentTargetPanel.TargetItem selectedItemI = (RegressionBuildPIComponentTargetPanel.TargetItem)selectedItem;

                    AttributeType targetAttr = selectedItemI.item;

                    // The first selection always goes on to write the target; after that, picking
                    // the same target as the stored one returns without writing anything.
                    if (targetEdits == null) {
                        targetEdits = new TargetEditRecord();
                    } else {
                        TargetItem existingItem = new TargetItem((AttributeType)targetEdits.getTargetAttribute());
                        if (existingItem.equals(selectedItemI)) {
                            return;
                        }
                    }
                    // The record receives the result of copyMetadataObject applied to the item's
                    // AttributeType, not the combo item's own object.
                    targetEdits.setTargetAttribute((AttributeType)MetaDataHelper.copyMetadataObject(targetAttr));

                    if (targetAttr.getStatus().equals(AttributeStatus.INVALID))
                        statusTargetIcon.setVisible(true); else {
                        statusTargetIcon.setVisible(false);
                    }
                    // Once a real target is chosen, the leading prompt string is removed so the
                    // user cannot pick "no target" again.
                    if ((_jCmbTarget.getItemAt(0) instanceof String)) {
                        _jCmbTarget.removeItemAt(0);
                    }
                    RegressionBuildPIComponentTargetPanel.this.setValue(targetEdits);
                }
            }
        });
    }

    /**
     * Sends one update holding the new target, rerun statuses for every model, and whatever
     * updateTargetModelAttributes adds for the MINING_ATTRIBUTE_SETTINGS row.
     */
    private void setValue(TargetEditRecord record)
    {
        AbstractBuildNode targetNode = getTargetNode(_model);

        if (targetNode == null) {
            return;
        }

        if (record != null) {
            List updateList = new ArrayList();

            Property inTarget = new Property(
                    String.valueOf(RegressionBuildNodePropertyModel.RowIndex.TARGET),
                    null, new ComplexProperty("targetAttribute",
                    record.getTargetAttribute()), null, null);

            updateList.add(inTarget);

            // A target change affects every model of the node, so all of _models are passed on to
            // be marked READY for rerun.
            List invalidModels = new ArrayList<ModelType>();
            invalidModels.addAll(_models);

            updateList.addAll(prepareStatusReady(invalidModels));
            ModelBuildNodePropertyModel.updateTargetModelAttributes(
                    (SuperviseBuildNodeType) targetNode.getData(),
                    updateList,
                    RegressionBuildNodePropertyModel.RowIndex.MINING_ATTRIBUTE_SETTINGS,
                    record.getTargetAttribute());
            // All rows go in a single setValueAt call, under the localized target label as the
            // change name.
            this._model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET"), targetNode, updateList);

            updateWorkFlow();
        }
    }

    private void setValue(CaseEditRecord record)
    {
        AbstractBuildNode targetNode = getTargetNode(_model);

        if (targetNode == null) {
            return;
        }

        // The helper fills both maps from the current model before the case ID update is built.
        Map modelsMapToUpdate = new HashMap();
        HashMap testsMapToUpdate = new HashMap();

        RegressionBuildPIComponentHelper.getMaps(_model, modelsMapToUpdate, testsMapToUpdate);

        // The case ID is written only when there is at least one model to update, so a node with
        // no models ignores case ID selections.
        if ((record != null) && (modelsMapToUpdate != null) && (!modelsMapToUpdate.isEmpty())) {
            List updateList = new ArrayList();

            CaseAttributes copy = new CaseAttributes();
            // The attributes go into a new CaseAttributes because the edit record's own list is
            // cleared on every selection and reload, and that would also empty the value already
            // written.
            copy.getAttribute().addAll(record.getCaseAttributes().getAttribute());

            Property inCaseId = new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.CASE_IDS), null, new ComplexProperty("caseAttributes", copy), null, null);

            updateList.add(inCaseId);

            Property modelsAsTypes = new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.MODELS_RERUN), null, new ComplexProperty("modelsRerun", modelsMapToUpdate), null, null);

            updateList.add(modelsAsTypes);

            Property testsAsTypes = new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.TESTS_RERUN), null, new ComplexProperty("testsRerun", testsMapToUpdate), null, null);

            updateList.add(testsAsTypes);

            // The MINING_ATTRIBUTE_SETTINGS row and the new case attributes are passed in together
            // with the update list, before the single setValueAt call below.
            ModelBuildNodePropertyModel.updateCaseIdModelAttributes((BuildNodeType) targetNode.getData(), updateList, RegressionBuildNodePropertyModel.RowIndex.MINING_ATTRIBUTE_SETTINGS, copy);

            this._model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"), targetNode, updateList);

            updateWorkFlow();
        }
    }

    /**
     * Sets the active workflow editor's selected diagram node again after a property change; if
     * the current editor is not a WorkflowEditor, nothing happens.
     */
    private void updateWorkFlow()
    {
        Editor activeEditor = EditorManager.getEditorManager().getCurrentEditor();
        if ((activeEditor instanceof WorkflowEditor)) {
            WorkflowEditor editor = (WorkflowEditor)activeEditor;

            WorkflowNode model = editor.getWorkflowNode();
            try {
                Node diagramNode = editor.getSelectedDiagramNode();

                // Any exception while selecting is printed and otherwise ignored, so a failure
                // here does not undo the property update.
                if (diagramNode != null)
                    editor.setSelected(model.getEngine(), diagramNode);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds two maps: model id to READY for each given model, and model id to READY for each
     * regression result whose model is among them. For example, models A and B with results for A
     * and C give {A, B} and {A}.
     */
    private List<Property> prepareStatusReady(List<ModelType> invalidModels)
    {
        Map modelConversion = new HashMap();

        for (ModelType invalidModel : invalidModels) {
            modelConversion.put(invalidModel.getId(), ModelStatusType.READY);
        }

        Map testConversion = new HashMap();

        // A result is included only when its model id is already a key in modelConversion, so
        // results belonging to other models are skipped.
        for (RegressionResultType cRes : _classResults) {
            if (null != modelConversion.get(cRes.getModelId())) {
                testConversion.put(cRes.getModelId(), ModelStatusType.READY);
            }
        }

        List readyListToReturn = new ArrayList();

        // An empty model list produces no rows, so the caller's update then carries only the
        // target property and whatever updateTargetModelAttributes adds.
        if ((invalidModels != null) && (!invalidModels.isEmpty())) {
            readyListToReturn.add(
                    new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.MODELS_RERUN), null,
                    new ComplexProperty("modelsRerun", modelConversion), null, null));

            readyListToReturn.add(
                    new Property(String.valueOf(RegressionBuildNodePropertyModel.RowIndex.TESTS_RERUN), null,
                    new ComplexProperty("testsRerun", testConversion), null, null));
        }

        return readyListToReturn;
    }

    /**
     * Reloads the node's models and regression results and then calls reloadUI; with no target
     * node, nothing changes.
     */
    public void resetModelSettingsTable(PropertyModel model)
    {
        AbstractBuildNode targetNode = getTargetNode(model);

        if (targetNode != null)
        {
            _models.clear();
            _models = MetaDataHelper.getModelsCollection(
            (BuildNodeType)targetNode.getData());

            _classResults.clear();
            _classResults = MetaDataHelper.getRegressResultsCollection(targetNode);

            reloadUI(model);
        }
    }

    /**
     * Combo entry for the case ID; toString gives the attribute name, which is the text shown in
     * the combo.
     */
    class CaseIdItem
    {
        AttributeType item = new AttributeType();

        CaseIdItem(MiningAttributeType attr)
        {
            this.item.setAlias(attr.getAlias());
            this.item.setDataType(attr.getDataType());
            this.item.setName(attr.getName());
            // The status is carried across by its string value, so a MiningAttributeType status
            // becomes the matching AttributeStatus.
            this.item.setStatus(AttributeStatus.fromValue(attr.getStatus().value()));
        }

        public String toString() {
            return this.item.getName();
        }
    }

    class TargetItem
    {
        AttributeType item = new AttributeType();

        TargetItem(MiningAttributeType attr) {
            this.item.setAlias(attr.getAlias());
            this.item.setDataType(attr.getDataType());
            this.item.setName(attr.getName());
            this.item.setStatus(AttributeStatus.fromValue(attr.getStatus().value()));
        }

        /**
         * This overload wraps an existing target attribute so it can be compared with or selected
         * among the items built from mining attributes.
         */
        TargetItem(AttributeType attr) {
            this.item.setAlias(attr.getAlias());
            this.item.setDataType(attr.getDataType());
            this.item.setName(attr.getName());
            this.item.setStatus(AttributeStatus.fromValue(attr.getStatus().value()));
        }

        /**
         * Two items are equal when alias, name, data type and status value all match, treating two
         * nulls as equal; setSelectedItem and the same-target check in the popup listener both
         * rely on this.
         */
        public boolean equals(Object o)
        {
            if (false == o instanceof TargetItem) {
                return false;
            }

            TargetItem targetItem = (TargetItem)o;

            return (isEqual(targetItem.item.getAlias(), this.item.getAlias())) && (isEqual(targetItem.item.getName(), this.item.getName())) && (isEqual(targetItem.item.getDataType(), this.item.getDataType())) && (isEqual(targetItem.item.getStatus().value(), this.item.getStatus().value()));
        }

        /**
         * A null and a non-null string are unequal, and two nulls count as equal.
         */
        private boolean isEqual(String s1, String s2)
        {
            if ((s1 == null) && (s2 == null)) {
                return true;
            }
            if ((s1 == null) || (s2 == null)) {
                return false;
            }
            return s1.equals(s2);
        }

        public String toString() {
            return this.item.getName();
        }
    }
}
