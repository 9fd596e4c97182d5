/*
 * Shows and edits the target attribute and the single case ID attribute of a model build node
 * inside a property inspector. The constructor loads the node's models and classification results,
 * builds the two combo boxes, replaces placeholder texts with localized ones, and then fills the
 * combos from the node's mining attributes. Popup listeners send the chosen item to setValue,
 * which builds a list of Property objects, updates the node data and the proxy property model, and
 * reselects the current diagram node. reloadUI and resetModelSettingsTable refill the combos from
 * the node's current state without adding new listeners.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CustomPIPopupListener;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.dialog.build.CaseEditRecord;
import oracle.dmt.dataminer.workflow.dialog.build.TargetEditRecord;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.icons.OracleIcons;

/**
 * Swing panel that also serves as its own GUI component; a supervised node gets both the target
 * row and the case row, while any other node keeps only the case row.
 */
public class ClassificationBuildPIComponentTargetPanel extends JPanel implements ClassificationBuildPIComponentGUI {

    // form controls
    private javax.swing.JComboBox _jCmbTarget;
    private javax.swing.JLabel _jLblCaseIds;
    private javax.swing.JLabel _jLblTarget;
    /**
     * After loadCaseIdUI, index 0 is always the localized "none" String, followed by a CaseIdItem
     * for each supported mining attribute.
     */
    private javax.swing.JComboBox jCaseCombo;
    /**
     * Warning icon for the case row, shown only when the stored case attribute is INVALID.
     */
    private javax.swing.JLabel statusCaseIcon;
    /**
     * Warning icon for the target row, shown when the target is missing or INVALID.
     */
    private javax.swing.JLabel statusTargetIcon;

    /**
     * Set by initUI and reloadUI; isWritable, getContext and both setValue overloads read it, so
     * it must be set before any of them run.
     */
    private WorkflowNodePropertyProxyModel _model;
    /**
     * Created lazily by the first target selection and kept, so later selections can be compared
     * against the last value written.
     */
    private TargetEditRecord targetEdits;
    /**
     * Created once by loadCaseIdUI and then reused; each load clears its attribute list and fills
     * it again with copies of the node's case attributes.
     */
    private CaseEditRecord caseEdits;

    /**
     * Models of the build node; prepareStatusReady marks every one of them READY whenever the
     * target changes.
     */
    private List<ModelType> _models;
    /**
     * Classification results of the node; a test entry is set to READY only if its model id is
     * also in _models.
     */
    private List<ClassificationResultType> _classResults;
    
    /**
     * Order matters: the collections are read first, components are created next, initRes then
     * needs those components, and initUI fills them from the node.
     */
    public ClassificationBuildPIComponentTargetPanel(PropertyModel model) {
        AbstractBuildNode targetNode = getTargetNode(model);
        // Returning here leaves every control null, so the panel stays empty.
        if( null == targetNode ) return;  // can't construct -- hope parent can handle this
        BuildNodeType bnt = (BuildNodeType) targetNode.getData();
        _models = MetaDataHelper.getModelsCollection(bnt);
        _classResults = MetaDataHelper.getClassResultsCollection(targetNode);
        initComponents();
        initRes();
        initUI(model);
    }

    /**
     * Creates the controls with placeholder items and texts; initRes, initTargetAttrUI and
     * loadCaseIdUI replace all of them.
     */
    private void initComponents() {
        _jLblTarget = new JLabel();
        _jCmbTarget = new JComboBox<>();
        _jLblCaseIds = new JLabel();
        jCaseCombo = new JComboBox<>();
        statusTargetIcon = new JLabel();
        statusCaseIcon = new JLabel();

        _jLblTarget.setText("Target:");
        _jLblTarget.setMinimumSize(new Dimension(80, 14));
        _jLblTarget.setPreferredSize(new Dimension(80, 20));

        // Placeholder entries; initTargetAttrUI removes all items, and for a node that is not
        // supervised the combo is taken out of the panel.
        _jCmbTarget.setModel(new DefaultComboBoxModel<>(new String[] { "GENDER", "AFFINITY_CARD" }));

        _jLblCaseIds.setText("Case IDs:");

        jCaseCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        // Placeholder text; initRes clears it when it sets the warning icon.
        statusTargetIcon.setText("warningIcon");

        statusCaseIcon.setText("warningIcon");

        // Horizontal layout has three columns: labels, combos and icons, followed by a trailing
        // gap of at least 93 that can grow.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(_jLblTarget, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(_jLblCaseIds))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jCaseCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(_jCmbTarget, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(statusTargetIcon)
                    .addComponent(statusCaseIcon))
                .addContainerGap(93, Short.MAX_VALUE))
        );
        // Linking sizes gives both labels one width and both combos one width, so the two rows
        // line up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jLblCaseIds, _jLblTarget});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {_jCmbTarget, jCaseCombo});
        // Vertically, the target row comes first and the case row below it; the target label is
        // aligned at the top of the group rather than on the baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(_jCmbTarget, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(statusTargetIcon))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jCaseCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(_jLblCaseIds)
                            .addComponent(statusCaseIcon)))
                    .addComponent(_jLblTarget, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        // Gives the labels the same height, and the combos the same height, so the rows stay even.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {_jLblCaseIds, _jLblTarget});
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {_jCmbTarget, jCaseCombo});

    }

    /**
     * Implementation of ClassificationBuildPIComponentGUI interface methods beyond those declared
     * previously plus helper functions
     */
    private boolean _clearSearchState = true;

    /**
     * Returns the flag stored by setClearState; it starts as true.
     */
    public boolean getClearState() {
        return _clearSearchState;
    }

    public void setClearState(boolean enableSearch) {
        _clearSearchState = enableSearch;
    }

    /**
     * Returns the panel itself, so the caller can embed it directly.
     */
    public JPanel getGUIComponent() {
        return this;
    }

    /**
     * The listeners check this on every selection, so a selection made while the model is
     * read-only is ignored.
     */
    public boolean isWritable() {
        return ClassificationBuildPIComponentHelper.isWritable(_model);
    }

    /**
     * Takes the model as a parameter because the constructor calls it before _model has been set.
     */
    public AbstractBuildNode getTargetNode(PropertyModel model) {
        return ClassificationBuildPIComponentHelper.getTargetNode(model);
    }

    /**
     * Supplies the context that the data-type support checks use to decide which attributes may
     * appear in each combo.
     */
    public Context getContext(PropertyModel model) {
        return ClassificationBuildPIComponentHelper.getContext(model);
    }

    /**
     * Init-related functions: initRes, initUI and initIconResources
     */
    public void initRes() {
        // The target label gets a colon appended; the case label text is used as it is.
        _jLblTarget.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET") + ":");
        _jLblCaseIds.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_CASE_IDS"));
        _jLblCaseIds.setHorizontalTextPosition(SwingConstants.LEFT);
        _jLblTarget.setHorizontalTextPosition(SwingConstants.LEFT);
        // Both icons use the same warning image; later code sets their visibility from each
        // attribute's status.
        statusTargetIcon.setIcon(OracleIcons.getIcon("warning.png"));
        statusTargetIcon.setText("");
        statusTargetIcon.setToolTipText(PropertyLrb.get("PI_ATTRIBUTES_TARGET_INVALID"));
        statusCaseIcon.setIcon(OracleIcons.getIcon("warning.png"));
        statusCaseIcon.setText("");
        statusCaseIcon.setToolTipText(PropertyLrb.get("PI_ATTRIBUTES_CASEID_INVALID"));
        initIconResources();
    }

    /**
     * The cast fails for any model that is not a WorkflowNodePropertyProxyModel; reloadUI checks
     * the type first, but initUI does not.
     */
    public void initUI(PropertyModel model) {
        _model = (WorkflowNodePropertyProxyModel) model;
        AbstractBuildNode targetNode = getTargetNode(model);
        // If there is no node, the combos keep their placeholder items and no listener is added.
        if( null == targetNode ) return;  // can't construct -- hope parent can handle this
        boolean writable = isWritable();
        _jCmbTarget.setEnabled(writable);
        jCaseCombo.setEnabled(writable);
        BuildNodeType bnt = (BuildNodeType) targetNode.getData();
        List<MiningAttributeType> mattrs = bnt.getMiningAttributes().getMiningAttribute();
        // Sorts the mining attribute list in place with AttributeTypeComparator, so both combos
        // list attributes in that order.
        java.util.Collections.sort(mattrs, new AttributeTypeComparator());
        
        // Remove the target-related objects if not a supervised node
        if (bnt instanceof SuperviseBuildNodeType) {
            // Only supervised nodes have a target; this also installs the target listener.
            initTargetAttrUI((SuperviseBuildNodeType) bnt, mattrs);
        }
        else {
            // For nodes that are not supervised, both status icons are removed along with the
            // target controls, so the case row shows no status either.
            remove(_jCmbTarget);
            remove(_jLblTarget);
            statusCaseIcon.setVisible(false);
            remove(statusCaseIcon);
            statusTargetIcon.setVisible(false);
            remove(statusTargetIcon);
        }
        // Runs for every node type, after any target setup.
        loadCaseIdUI(bnt); 

        // A CaseIdItem replaces the case attributes with that single attribute; any other item,
        // which can only be the "none" String, clears them; either way the result is written
        // through setValue.
        CustomPIPopupListener il = new CustomPIPopupListener() {
            public void updatePropertyModel(Object item) {
                if (!isWritable()) {
                    return;
                } else if (item instanceof CaseIdItem) {
                    AttributeType i = ((CaseIdItem) item).item;
                    // Case IDs are single-valued here: the list is cleared before the one
                    // attribute is added.
                    caseEdits.getCaseAttributes().getAttribute().clear();
                    caseEdits.getCaseAttributes().getAttribute().add(i);
                    if (i.getStatus().equals(AttributeStatus.INVALID)) {
                        statusCaseIcon.setVisible(true);
                    } else {
                        statusCaseIcon.setVisible(false);
                    }
                    // The qualified this selects the outer setValue(CaseEditRecord) overload from
                    // inside the anonymous listener.
                    ClassificationBuildPIComponentTargetPanel.this.setValue(caseEdits);
                } else {
                    caseEdits.getCaseAttributes().getAttribute().clear();
                    ClassificationBuildPIComponentTargetPanel.this.setValue(caseEdits);
                }
            }
        };
        
        // A new listener is added on each initUI call; reloadUI adds none.
        jCaseCombo.addPopupMenuListener(il);
    }

    /**
     * Refills the combos from the node without changing enablement or listeners; models of any
     * other type are ignored.
     */
    public void reloadUI(PropertyModel model) {
        if( false == model instanceof WorkflowNodePropertyProxyModel ) return;
        _model = (WorkflowNodePropertyProxyModel) model;
        AbstractBuildNode targetNode = getTargetNode(model);
        if( null == targetNode ) return;  // can't construct -- hope parent can handle this
        BuildNodeType bnt = (BuildNodeType) targetNode.getData();
        List<MiningAttributeType> mattrs = bnt.getMiningAttributes().getMiningAttribute();
        java.util.Collections.sort(mattrs, new AttributeTypeComparator());
        
        // For nodes that are not supervised the target combo is left alone, because initUI has
        // already removed it.
        if (bnt instanceof SuperviseBuildNodeType) {
            reloadTargetAttrUI((SuperviseBuildNodeType) bnt, mattrs);
        }
        loadCaseIdUI(bnt); 
    }

    private void initIconResources() {
    }

    /**
     * Mirrors initTargetAttrUI, except that an INVALID target is shown by temporarily making the
     * combo editable instead of inserting an item.
     */
    private void reloadTargetAttrUI(SuperviseBuildNodeType bnt, List<MiningAttributeType> mattrs) {
        _jCmbTarget.removeAllItems();
        for (MiningAttributeType ma : mattrs) {
            try {
                // Lists only attributes whose data type is supported as a categorical target in
                // the current context. An exception shows a dialog and returns, which leaves a
                // partly filled combo and skips the selection step.
                if (oracle.dmt.dataminer.repository.DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(getContext(_model),
                        ma.getDataType())) {
                    TargetItem item = new TargetItem(ma);
                    _jCmbTarget.addItem(item);
                }
            } catch (Exception e) {
                oracle.javatools.dialogs.ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
                        "Unexpected Exception");
                return;
            }
        }
        AttributeType targetAtt = bnt.getTargetAttribute();
        if (targetAtt == null) {
            // The placeholder at index 0 shows that no target is set; the target listener removes
            // it once a TargetItem is chosen.
            _jCmbTarget.insertItemAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET_START_VALUE"), 0);
            _jCmbTarget.setSelectedIndex(0);
            statusTargetIcon.setVisible(true);
        } else if (targetAtt.getStatus().equals(AttributeStatus.INVALID)) {
            // A Swing combo box only accepts a selected item that is absent from its list while it
            // is editable, so the flag is turned on just long enough to display the stored INVALID
            // target.
            _jCmbTarget.setEditable(true);
            _jCmbTarget.setSelectedItem(new TargetItem(targetAtt));
            _jCmbTarget.setEditable(false);
            statusTargetIcon.setVisible(true);
        } else {
            // Because the combo is not editable, the item is selected only if an entry matches it
            // under TargetItem.equals (alias, name, data type and status); otherwise the selection
            // stays as it is.
            _jCmbTarget.setSelectedItem(new TargetItem(targetAtt));
            statusTargetIcon.setVisible(false);
        }
    }

        /**
         * Copies the node's case attributes into caseEdits, fills the combo with "none" plus every
         * attribute of a supported data type, and then selects and flags the stored case ID.
         */
        private void loadCaseIdUI(BuildNodeType bnt) { 

        List<MiningAttributeType> mattrs = bnt.getMiningAttributes().getMiningAttribute();
        // Reusing the record keeps the same object for the case listener; its old contents are
        // cleared before the copies are added.
        if (caseEdits == null) {
            caseEdits = new CaseEditRecord(new CaseAttributes());
        } else {
            if (caseEdits.getCaseAttributes() != null) {
                List<AttributeType> attribs = caseEdits.getCaseAttributes().getAttribute();
                if (attribs != null) {
                    attribs.clear();
                }
            }
        }
        // Reads the node's stored case attributes, which are copied below rather than shared.
        List<AttributeType> catts_json = bnt.getCaseAttributes().getAttribute();
        for (AttributeType att_json : catts_json) {
            // Ensure we never store the contents of the original json rendering
            // -- instead we copy the state to the node data structure
            AttributeType copy = (AttributeType) MetaDataHelper.copyMetadataObject(att_json);
            caseEdits.getCaseAttributes().getAttribute().add(copy);
        }

        // The "none" entry at index 0 is what gets selected when the node has no case attribute.
        jCaseCombo.removeAllItems();
        jCaseCombo.addItem(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID_NONE"));
        for (MiningAttributeType ma : mattrs) {
            if (DatabaseMetadataUtils.isCaseIdDataTypeSupported(getContext(_model), ma.getDataType())) {
                CaseIdItem item = new CaseIdItem(ma);
                jCaseCombo.addItem(item);
            }
        }
        AttributeType att = null;
        // Only the first stored case attribute is used; an empty list selects "none".
        if (catts_json.size() != 0) {
            att = catts_json.get(0);
        } else {
            jCaseCombo.setSelectedIndex(0);
        }
        // A VALID attribute is matched by name and data type only. The loop does not stop at a
        // match, so if columns CUST_ID and ID both matched, the later index would end up selected.
        if (att != null && att.getStatus().equals(AttributeStatus.VALID)) {
            boolean found = false;
            for (int i = 0; i < jCaseCombo.getItemCount(); i++) {
                Object o = jCaseCombo.getItemAt(i);
                if (o instanceof CaseIdItem) {
                    CaseIdItem item = (CaseIdItem) jCaseCombo.getItemAt(i);
                    if (att.getName().equals(item.item.getName())
                            && att.getDataType().equals(item.item.getDataType())) {
                        jCaseCombo.setSelectedIndex(i);
                        found = true;
                    }
                }
            }
            // If no entry matches, a stack trace is printed and the icon's visibility is left
            // unchanged.
            if (!found) {
                Exception e = new Exception("Could not find the case id value event though it is valid");
                e.printStackTrace();
            } else {
                statusCaseIcon.setVisible(false);
            }
        } else if (att != null && att.getStatus().equals(AttributeStatus.INVALID)) {
            // An INVALID attribute is turned back into a mining attribute so it can be wrapped as
            // a CaseIdItem; the editable toggle lets the combo show it even though no list entry
            // equals it.
            MiningAttributeType miningAtt = MetaDataHelper.createMiningAttributeFrom(att);
            CaseIdItem item = new CaseIdItem(miningAtt);
            jCaseCombo.setEditable(true);
            jCaseCombo.setSelectedItem(item);
            jCaseCombo.setEditable(false);
            statusCaseIcon.setVisible(true);
        } else if (att == null) {
            statusCaseIcon.setVisible(false);
        }
    }
            
    /**
     * Fills the target combo the same way reloadTargetAttrUI does, but places an INVALID target at
     * index 0 as a real item, and also installs the listener that writes target changes.
     */
    private void initTargetAttrUI(SuperviseBuildNodeType bnt, List<MiningAttributeType> mattrs) {

        _jCmbTarget.removeAllItems();
        for (MiningAttributeType ma : mattrs) {
            try {
                if (oracle.dmt.dataminer.repository.DatabaseMetadataUtils.isTargetCategoricalDataTypeSupported(getContext(_model),
                        ma.getDataType())) {
                    TargetItem item = new TargetItem(ma);
                    _jCmbTarget.addItem(item);
                }
            } catch (Exception e) {
                oracle.javatools.dialogs.ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
                        "Unexpected Exception");
                return;
            }
        }
        AttributeType targetAtt = bnt.getTargetAttribute();

        if (targetAtt == null) {
            _jCmbTarget.insertItemAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET_START_VALUE"), 0);
            _jCmbTarget.setSelectedIndex(0);
            statusTargetIcon.setVisible(true);
        } else if (targetAtt.getStatus().equals(AttributeStatus.INVALID)) {
            // if the target is invalid, we create an item representing it and insert it as the 0th element, and say that it should be selected
            _jCmbTarget.insertItemAt(new TargetItem(targetAtt), 0);
            // Selecting index 0 shows the invalid target, which now appears in the list ahead of
            // the supported attributes.
            _jCmbTarget.setSelectedIndex(0);
            statusTargetIcon.setVisible(true);
        } else {
            // This selects something only if a listed TargetItem is equal in all four compared
            // fields.
            _jCmbTarget.setSelectedItem(new TargetItem(targetAtt)); // set the target item to the selected item
            statusTargetIcon.setVisible(false);
        }

        // Writes a chosen TargetItem through setValue; any other item, such as the placeholder
        // String, is ignored.
        CustomPIPopupListener il = new CustomPIPopupListener() {
            public void updatePropertyModel(Object item) {
                if (!isWritable()) {
                    return;
                }
                if (item instanceof TargetItem) {
                    TargetItem i = (TargetItem) item;
                    AttributeType a = i.item;
                    // After the first selection, choosing an item equal to the recorded target
                    // returns early, which avoids rewriting the node and setting its models back
                    // to READY.
                    if( targetEdits == null ) {
                        targetEdits = new TargetEditRecord();
                    } else if( new TargetItem( (AttributeType) targetEdits.getTargetAttribute() ).equals( i ) ) {
                        // same thing in combobox as in RECORD
                        return;
                    }
                    // Stores a copy, so the record does not share the AttributeType held by the
                    // combo item.
                    targetEdits.setTargetAttribute((AttributeType) MetaDataHelper.copyMetadataObject(a));
                    if( a.getStatus().equals( AttributeStatus.INVALID) )
                        statusTargetIcon.setVisible( true );
                    else
                        statusTargetIcon.setVisible( false );
                    
                    // check if the combobox contains a 'Select Target' string as its item; if so, then remove it
                    if ((_jCmbTarget.getItemAt(0) instanceof String))
                        _jCmbTarget.removeItemAt(0);
                        
                    // Resolves to the TargetEditRecord overload, which also marks the node's
                    // models and tests READY.
                    setValue(targetEdits);
                } 
            } // updatePropertyModel
        };

        _jCmbTarget.addPopupMenuListener( il );
    } // initTargetAttrUI

    /**
     * Update the ModelBuildNode in the workflow with updated supervise-build info 
     */
    private void setValue( TargetEditRecord rec) {
        // Returns without writing if there is no node or no record.
        AbstractBuildNode buildNode = getTargetNode(_model);
        if( null == buildNode ) return;  // hope parent panel handles this
        if( null == rec ) return;

        // update the model record
        List<Property> props = new ArrayList<>();
        // Each property is keyed by the string form of its RowIndex constant and wraps the value
        // in a ComplexProperty.
        props.add(new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.TARGET), null, new ComplexProperty(
                "targetAttribute", rec.getTargetAttribute()), null, null));
        // Passes a new list holding the current models, not the _models field itself.
        List<ModelType> modelLst = new ArrayList<>(); 
        modelLst.addAll( _models );
        // Adds MODELS_RERUN and TESTS_RERUN entries, or nothing if there are no models.
        props.addAll( prepareStatusReady( modelLst ) );
        // The node data is updated with the new target before setValueAt receives the same props
        // list.
        ModelBuildNodePropertyModel.updateTargetModelAttributes( (SuperviseBuildNodeType) buildNode.getData(), props, ModelBuildNodePropertyModel.RowIndex.MINING_ATTRIBUTE_SETTINGS, rec.getTargetAttribute() );
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_TARGET"), buildNode, props);
        // Update the whole gen model workflow
        updateWorkFlow();
    }

    /**
     * Update the ModelBuildNode in the workflow with updated build-related info (model info)
     */
    private void setValue( CaseEditRecord rec ) {
        // Gets the rerun maps from the helper, rather than marking every model READY as the target
        // path does.
        AbstractBuildNode buildNode = getTargetNode(_model);
        if( null == buildNode ) return;  // hope parent panel handles this
        Map<String,ModelStatusType> modelsRerun = new HashMap<>();
        Map<String,ModelStatusType> testsRerun = new HashMap<>();
        ClassificationBuildPIComponentHelper.getMaps( _model, modelsRerun, testsRerun );
        // When the helper leaves modelsRerun empty, for example on a node with no models, the case
        // change is not written at all.
        if( null == rec || modelsRerun == null || modelsRerun.isEmpty()) {
            // TODO: need to deal with rec null or empty map
            return;
        }
        List<Property> props = new ArrayList<>();
        // Uses a fresh CaseAttributes, so the property does not share caseEdits' list, which the
        // listener clears on the next selection.
        CaseAttributes wrapper = new CaseAttributes();
        wrapper.getAttribute().addAll( rec.getCaseAttributes().getAttribute() );
        props.add(new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.CASE_IDS), null, new ComplexProperty(
                "caseAttributes", wrapper), null, null));
        props.add(new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.MODELS_RERUN), null,
                new ComplexProperty("modelsRerun", modelsRerun), null, null));
        props.add(new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.TESTS_RERUN), null,
                new ComplexProperty("testsRerun", testsRerun), null, null));

        // As in the target path, the node data is updated before the property model is told about
        // the change.
        ModelBuildNodePropertyModel.updateCaseIdModelAttributes( (BuildNodeType) buildNode.getData(), props, ModelBuildNodePropertyModel.RowIndex.MINING_ATTRIBUTE_SETTINGS, wrapper );
        _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"), buildNode, props);
        // Update the whole gen model workflow
        updateWorkFlow();
    }

    /**
     * Acts only when the current editor is a WorkflowEditor. Selecting the already selected
     * diagram node again through the engine updates the workflow display; exceptions are printed
     * rather than thrown.
     */
    private void updateWorkFlow() {
        Editor e = EditorManager.getEditorManager().getCurrentEditor();
        if (e instanceof WorkflowEditor) {
            final WorkflowEditor editor = (WorkflowEditor) e;
            WorkflowNode wn = editor.getWorkflowNode();
            try {
                Node node = editor.getSelectedDiagramNode();
                if (node != null) {
                    editor.setSelected(wn.getEngine(), node);
                }
            } catch ( Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the properties that mark the given models and their test results as READY.
     */
    private List<Property> prepareStatusReady( List<ModelType> mtLst ) { 
        // associate models and tests with associated node and set to Ready status, as they will be updated or rebuilt
        // for now just set ALL models and tests for the model-build-node to READY
        Map<String,ModelStatusType> modelsRerun = new HashMap<>();
        // Each model id maps to READY; duplicate ids collapse into one entry.
        for( ModelType mt : mtLst ) {
            modelsRerun.put(mt.getId(), ModelStatusType.READY);
        }
        Map<String,ModelStatusType> testsRerun = new HashMap<>();
        // Test entries are keyed by model id and kept only for results whose model is in the list.
        // Example: models M1 and M2 with results for M1 and M3 give a testsRerun map of {M1:
        // READY}.
        for( ClassificationResultType crt : _classResults ) {
            if( null != modelsRerun.get( crt.getModelId() ) ) {
                testsRerun.put( crt.getModelId(), ModelStatusType.READY);
            }
        }
        // An empty model list returns an empty props list, so no rerun properties are sent.
        List<Property> props = new ArrayList<>();
        // no models exist yet -- nothing to handle
        if (mtLst != null && !mtLst.isEmpty()) {
            props.add(new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.MODELS_RERUN), null,
                    new ComplexProperty("modelsRerun", modelsRerun), null, null));
            props.add(new Property(String.valueOf(ModelBuildNodePropertyModel.RowIndex.TESTS_RERUN), null,
                    new ComplexProperty("testsRerun", testsRerun), null, null));
        }
        return props;
    }

    /**
     * Replaces the cached models and results with fresh ones from the node, then calls reloadUI so
     * the combos match them.
     */
    public void resetModelSettingsTable( PropertyModel model ) {
        AbstractBuildNode buildNode = getTargetNode( model );
        if( null == buildNode ) return;  // can't construct -- hope parent can handle this
        // The old lists are cleared before the fields are reassigned.
        _models.clear();  // safe to do in case it wasn't cleared previously
        BuildNodeType bnt = (BuildNodeType) buildNode.getData();
        _models = MetaDataHelper.getModelsCollection(bnt);
        _classResults.clear();
        _classResults = MetaDataHelper.getClassResultsCollection(buildNode);
        reloadUI(model);
    }

    /**
     * Combo entry that holds its own AttributeType copy of alias, data type, name and status;
     * equality covers those four fields, and the combo displays the name.
     */
    class TargetItem {
        
        AttributeType item;
        
        TargetItem( MiningAttributeType miningAtt ) {
            item = new AttributeType();
            item.setAlias(miningAtt.getAlias());
            item.setDataType(miningAtt.getDataType());
            item.setName(miningAtt.getName());
            // The status is converted between the two enum types through its string value.
            item.setStatus(AttributeStatus.fromValue(miningAtt.getStatus().value()));
        }

        TargetItem( AttributeType attributeType) {
            item = new AttributeType();
            item.setAlias(attributeType.getAlias());
            item.setDataType(attributeType.getDataType());
            item.setName(attributeType.getName());
            item.setStatus(AttributeStatus.fromValue(attributeType.getStatus().value()));
        }
        
        /**
         * JComboBox.setSelectedItem and the target listener's no-change check both rely on this
         * comparison.
         */
        public boolean equals( Object o ) {
            if( false == (o instanceof TargetItem) ) return false;
            TargetItem oItem = (TargetItem) o;
            if( false == isEqual(oItem.item.getAlias(), item.getAlias() ) ) return false;
            if( false == isEqual(oItem.item.getName(), item.getName() ) ) return false;
            if( false == isEqual(oItem.item.getDataType(), item.getDataType() ) ) return false;
            if( false == isEqual(oItem.item.getStatus().value(), item.getStatus().value() ) ) return false;
            return true;
        }
        
        /**
         * Treats two nulls as equal and a single null as not equal.
         */
        private boolean isEqual( String s, String t ) {
            if( s == null && t == null ) return true;
            if( s == null || t == null ) return false;
            return s.equals(t);
        }

        /**
         * The combo renders each entry with this text.
         */
        public String toString() { return item.getName(); }
        
    }
    
    /**
     * Case ID entry that copies the same four fields as TargetItem but does not override equals,
     * so two entries match only if they are the same object.
     */
    class CaseIdItem  {
        
        AttributeType item;
        
        CaseIdItem( MiningAttributeType miningAtt ) {
            item = new AttributeType();
            item.setAlias(miningAtt.getAlias());
            item.setDataType(miningAtt.getDataType());
            item.setName(miningAtt.getName());
            item.setStatus(AttributeStatus.fromValue(miningAtt.getStatus().value()));
        }
    

        /**
         * The name is what the case combo displays.
         */
        public String toString() { return item.getName(); }
        
        
    } // class CaseIdItem

}
