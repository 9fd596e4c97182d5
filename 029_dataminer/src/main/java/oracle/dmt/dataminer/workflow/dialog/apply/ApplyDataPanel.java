/*
 * Edits the supplemental output columns of an apply node through a table with add and remove
 * buttons, editable aliases and a hidden auto-settings checkbox. The panel works on a deep copy of
 * the node's SupplementalAttributesType. Every change sets the dirty flag and, when a property
 * model is present, updateNode sends an old/new pair of copies through the model's setValueAt.
 * Setup must run initComponents, then initRes, then initUI; updatePI later points the panel at
 * another selected node and rebuilds the table. The inner table model reads the live attribute
 * list of the working copy, so model row indexes are list indexes.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.DBObjectNameEditor;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.ApplyNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowApplyNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowPIComponent;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.SupplementalAttributesType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class ApplyDataPanel extends AbstractDialogPanel {
    /**
     * Null when the panel is built from the dialog constructor without a property model; edits
     * then stay in the working copy until a caller reads getSupplementalAttributes.
     */
    private WorkflowApplyNodePropertyProxyModel _propertyModel;
    /**
     * Replaced by a new instance after every change to the attribute list, and the new instance is
     * passed to the table.
     */
    private AttrsTableModel                     _models;
    private NiceTableWithToolbar                _tableWithToolbar;
    /**
     * Static, so the two icons are loaded once by the first panel's initRes and then shared by
     * every panel.
     */
    private static javax.swing.Icon             _invalid_icon;
    private static javax.swing.Icon             _valid_icon;
    private JButton                             _removeBtn;
    private JButton                             _addBtn;
    /**
     * Working copy of the node's attributes; the node itself changes only through updateNode.
     */
    private SupplementalAttributesType          _supplementalAttributes;
    private boolean                             _dirty;
    private ComponentWithTitlebar<JComponent>   componentWithTitlebar;
    private JCheckBox                           jAutoSettingsCheckBox;

    /**
     * Takes both the context and the target node from the first element of the property model's
     * selection context, because the superclass is given nulls.
     */
    public ApplyDataPanel(PropertyModel anInspectedAppliedNodeModel) {
        super(null, null);
        assert (anInspectedAppliedNodeModel != null) : "PropertyModel for apply node is null.";
        _context = getContext(anInspectedAppliedNodeModel);
        _data = getTargetNode(anInspectedAppliedNodeModel);
        setMinimumSize(new Dimension(200, 400));
        init((ApplyNode)_data, anInspectedAppliedNodeModel);
    }

    /**
     * Used by the editor dialog; here the context and node are passed in directly.
     */
    public ApplyDataPanel(Context aContext, ApplyNode aTargetNode, PropertyModel anIspectedAppliedNodeModel) {
        super(aContext, aTargetNode);
        assert (aContext != null) : "Context must not be null.";
        assert (aTargetNode != null) : "Apply node must not be null.";
        assert (aTargetNode instanceof ApplyNode) : "Must be an instance of apply node.";
        init(aTargetNode, anIspectedAppliedNodeModel);
    }
    /**
     * The copy must exist before initUI, which builds the table from its attribute list, and
     * initComponents must come first because initRes and initUI use the checkbox and the titlebar
     * component it creates.
     */
    private void init(ApplyNode aTargetNode, PropertyModel anInspectedAppliedNodeModel) {
        _propertyModel = (WorkflowApplyNodePropertyProxyModel)anInspectedAppliedNodeModel;
        _dirty = false;
        _supplementalAttributes = (SupplementalAttributesType)MetaDataHelper.copyMetadataObject(((ApplyNodeType)aTargetNode.getData()).getSupplementalAttributes());
        initComponents();
        initRes();
        initUI();
    }

    /**
     * Points the panel at the apply node now selected in the inspector and rebuilds the UI from a
     * fresh copy of that node's attributes; if the selected element has no node, nothing changes.
     */
    public void updatePI(PropertyModel anInspectedAppliedNodeModel) {
        Context aContext = ((WorkflowApplyNodePropertyProxyModel)anInspectedAppliedNodeModel).getSelectionContext();
        ApplyNode aTargetNode = (ApplyNode)((WorkflowNodeInspectorElement)aContext.getSelection()[0].getData()).getNode();
        if (aTargetNode == null) return;
        _propertyModel = (WorkflowApplyNodePropertyProxyModel)anInspectedAppliedNodeModel;
        _context = aContext;
        _data = aTargetNode;
        _dirty = false;
        _supplementalAttributes = (SupplementalAttributesType)MetaDataHelper.copyMetadataObject(((ApplyNodeType)aTargetNode.getData()).getSupplementalAttributes());
        initUI();
    }

    /**
     * Returns null for a null model or one that is not the apply-node proxy model, instead of
     * failing on the cast.
     */
    private Context getContext(PropertyModel anInspectedAppliedNodeModel) {
        Context aContext = null;
        if (anInspectedAppliedNodeModel == null) return null;
        if(!(anInspectedAppliedNodeModel instanceof WorkflowApplyNodePropertyProxyModel)) return null;
        WorkflowApplyNodePropertyProxyModel aPropertyModel = (WorkflowApplyNodePropertyProxyModel)anInspectedAppliedNodeModel;
        aContext = aPropertyModel.getSelectionContext();
        return aContext;
    }

    /**
     * Reads only the first selected element and returns null unless that node's data is an
     * ApplyNodeType.
     */
    private ApplyNode getTargetNode(PropertyModel anInspectedAppliedNodeModel) {
        ApplyNode aTargetNode = null;
        if (anInspectedAppliedNodeModel == null) return null;
        if(!(anInspectedAppliedNodeModel instanceof WorkflowApplyNodePropertyProxyModel)) return null;
        WorkflowApplyNodePropertyProxyModel aPropertyModel = (WorkflowApplyNodePropertyProxyModel)anInspectedAppliedNodeModel;
        WorkflowNodeInspectorElement anElement = (WorkflowNodeInspectorElement)aPropertyModel.getSelectionContext().getSelection()[0].getData();
        if (anElement.getNode().getData() instanceof ApplyNodeType) aTargetNode = (ApplyNode)anElement.getNode();
        return aTargetNode;
    }

    /**
     * Does nothing unless the panel is dirty and has a property model; otherwise wraps the
     * attributes in a ComplexProperty keyed "applySupplementalColumns" and hands it, as the
     * supplemental-columns row, to the property model under that group's label.
     */
    private void updateNode() {
        if (_dirty && _propertyModel != null){
            ApplyNode aNode = (ApplyNode)getData();
            ApplyNodeType nodeData = (ApplyNodeType)aNode.getData();
            // The new value is its own copy, so later edits in the panel cannot change a value
            // already handed to the property model.
            ComplexProperty cp = new ComplexProperty("applySupplementalColumns", (SupplementalAttributesType)MetaDataHelper.copyMetadataObject(_supplementalAttributes));
            // The node's current attributes are copied as the old value before setValueAt replaces
            // them. The new value is a copy of the panel's working object.
            cp.setOldData((SupplementalAttributesType)MetaDataHelper.copyMetadataObject(nodeData.getSupplementalAttributes()));
            List properties = new ArrayList();
            properties.add(new Property(String.valueOf(ApplyNodePropertyModel.RowIndex.APPLY_SUPPLEMENTAL_COLUMNS), null, cp, null, null));
            _propertyModel.setValueAt(PropertyLrb.get("PI_APPLY_GROUP_SUPPLEMENTAL_COLUMNS"), aNode, properties);
        }
    }

    /**
     * The checkbox label comes from the resource bundle, and WorkflowEditor.class anchors the icon
     * resource lookups.
     */
    @Override
    public void initRes() {
        Map labelMaps = new HashMap();
        labelMaps.put(DialogsLrb.get("APPLY_AUTO_SETTING"), this.jAutoSettingsCheckBox);
        UIResourceHelper.setComponentText(labelMaps);
        Class typeClass = WorkflowPIComponent.class;
        Class modelClass = WorkflowEditor.class;

        if (_invalid_icon == null) {
            _invalid_icon = UIResourceHelper.getImageIcon(modelClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
        }

        if (_valid_icon == null) {
            _valid_icon = UIResourceHelper.getImageIcon(modelClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
        }

    }
    /**
     * Builds a new table model, toolbar buttons and table each time it runs; the auto-settings
     * checkbox is always hidden, and the remove button starts disabled until enableControls checks
     * the selection.
     */
    @Override
    public void initUI() {
        jAutoSettingsCheckBox.setVisible(false);

        _models = new AttrsTableModel(_context, this, _supplementalAttributes.getAttribute());
        ControlBar cb = new ControlBar();
        _addBtn = new JButton(OracleIcons.getIcon("add.png"));
        _addBtn.setToolTipText(DialogsLrb.get("APPLY_DATA_EDIT_OUTPUT_COLUMNS"));
        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.setToolTipText(DialogsLrb.get("APPLY_DATA_DELETE_OUTPUT_COLUMNS"));
        _removeBtn.setEnabled(false);

        cb.add(_addBtn);
        cb.add(_removeBtn);

        _tableWithToolbar = new NiceTableWithToolbar(componentWithTitlebar, cb, AttrsTableModel._columnNames, _models );
        _tableWithToolbar.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("APPLY_DATA_TABLE_TITLE")));


        _addBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        processAdd();
                    }
                });

        _removeBtn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Removal needs confirmation; if the user declines, the list is left as it
                        // was.
                        if (!MessageDialog.confirm(Ide.getMainWindow(),
                                                   DialogsLrb.get("APPLY_DATA_REMOVE_ATTRIBUTE"),
                                                   DialogsLrb.get("WARNING_TITLE"),
                                                   null, true)) {
                            return;
                        }
                        processRemove();
                    }
                });
        _tableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent listSelectionEvent) {
                        // Adjusting events are skipped, so the buttons are updated once per
                        // finished selection change.
                        if (listSelectionEvent.getValueIsAdjusting())  return;
                        handleModelSelectionChanged();
                    }
                });
        // Column 0 shows a valid or invalid icon for each attribute, and column 1 (alias) is
        // edited with the database-name editor.
        _tableWithToolbar.getNiceTable().getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());
        _tableWithToolbar.getNiceTable().getColumnModel().getColumn(1).setCellEditor(new DBObjectNameEditor());
        this.enableControls();
    }
    /**
     * Auto settings disable both buttons. Add also needs a data provider found for this apply
     * node, and remove needs at least one selected row. Example: writable, autoSpec "No", a
     * provider found and two rows selected gives both buttons enabled; with autoSpec "Yes" both
     * are disabled.
     */
    private void enableControls() {
        ApplyNode aNode = (ApplyNode)getData();
        DataProvider aDataProvider = (DataProvider)aNode.findApplyDataNode(aNode.getModel());
        // The auto flag is on when the autoSpec enum's string value is exactly "Yes".
        Boolean isAutoSettings = _supplementalAttributes.getAutoSpec().value().compareTo("Yes") == 0;
        jAutoSettingsCheckBox.setSelected(isAutoSettings);
        jAutoSettingsCheckBox.setEnabled(isWritable());
        int selRows = _tableWithToolbar.getNiceTable().getSelectedRowCount();
        _addBtn.setEnabled(isWritable() && !isAutoSettings && aDataProvider!=null);
        _removeBtn.setEnabled(isWritable() && !isAutoSettings && selRows>0);
    }
    /**
     * Opens the attribute picker on the current working copy. Only when the dialog is confirmed
     * and its panel reports a change is the whole list replaced in place with the picked
     * attributes, the table rebuilt, the panel marked dirty and the node updated.
     */
    private void processAdd() {
        SuppAttrsDialog dlg = new SuppAttrsDialog();
        ApplyNode aNode = (ApplyNode)getData();
        DataProvider aDataProvider = (DataProvider)aNode.findApplyDataNode(aNode.getModel());
        if (dlg.invoke(getContext(), this, aDataProvider, _supplementalAttributes )) {
            SuppAttrsPanel aPanel =(SuppAttrsPanel) dlg.getPanel();
            if(aPanel.isDirty()) {
                List<AttributeType> listCache = aPanel.getSelectedAttrsCache();
                _supplementalAttributes.getAttribute().clear();
                _supplementalAttributes.getAttribute().addAll(listCache);
                _models = new AttrsTableModel(_context, this, _supplementalAttributes.getAttribute());
                _tableWithToolbar.resetNiceTableModel(_models);
                _dirty = true;
                if (_propertyModel != null) updateNode();
            }
        }
    }
    /**
     * Selected view rows are first turned into model indexes, which match list indexes.
     */
    private void processRemove() {
        int[] rows = _tableWithToolbar.getSelectedRowsInModel();
        if(rows.length ==0 ) return;
        List<AttributeType> cache = new ArrayList();
        AttributeType attr = null;
        // Elements are collected before any removal because removing by index in the loop would
        // shift later indexes. Example: selecting rows 1 and 3 of four and removing index 1 first
        // would move the old row 3 to index 2.
        for (int row=0; row < rows.length; row++) {
            attr = (AttributeType)_supplementalAttributes.getAttribute().get(rows[row]);
            cache.add(attr);
        }
        for (AttributeType a : cache) _supplementalAttributes.getAttribute().remove(a);
        _models = new AttrsTableModel(_context, this, _supplementalAttributes.getAttribute());
        _tableWithToolbar.resetNiceTableModel(_models);
        _dirty = true;
        if (_propertyModel != null) updateNode();
    }

    /**
     * Called only from the auto-settings handler when the panel has no property model.
     */
    private void processRemoveAll() {
        _supplementalAttributes.getAttribute().clear();
        _models = new AttrsTableModel(_context, this, _supplementalAttributes.getAttribute());
        _tableWithToolbar.resetNiceTableModel(_models);
        _dirty = true;
        if (_propertyModel != null) updateNode();
    }

    private void handleModelSelectionChanged() {
        enableControls();
    }
    /**
     * Lays out the checkbox above the titlebar component, which fills the remaining width and
     * height and grows with the panel.
     */
    private void initComponents() {
        jAutoSettingsCheckBox = new JCheckBox();
        componentWithTitlebar = new ComponentWithTitlebar<JComponent>();
        this.setPreferredSize(new Dimension(950, 400));

        jAutoSettingsCheckBox.setText("Automatic Settings");
        jAutoSettingsCheckBox.setName("jAutoSettingsCheckBox");
        jAutoSettingsCheckBox.setOpaque(false);
        jAutoSettingsCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        jAutoSettingsCheckBoxActionPerformed(evt);
                    }
                });

        componentWithTitlebar.setAutoscrolls(true);
        componentWithTitlebar.setName("componentWithTitlebar");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                    addGroup(layout.createSequentialGroup().addContainerGap().
                                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jAutoSettingsCheckBox).addComponent(componentWithTitlebar,
                                                                                                                                                    GroupLayout.Alignment.TRAILING,
                                                                                                                                                    GroupLayout.DEFAULT_SIZE,
                                                                                                                                                    930,
                                                                                                                                                    Short.MAX_VALUE)).
                                addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                    addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jAutoSettingsCheckBox).
                                 addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(componentWithTitlebar,
                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                      357,
                                                                                                      Short.MAX_VALUE).
                                 addContainerGap()));
    }
    /**
     * Turning auto settings on needs confirmation; if the user declines, the box is unchecked
     * again and nothing else changes.
     */
    private void jAutoSettingsCheckBoxActionPerformed(ActionEvent evt) {
        if (jAutoSettingsCheckBox.isSelected()) {
            if (!MessageDialog.confirm(Ide.getMainWindow(),
                                       DialogsLrb.get("APPLY_DATA_AUTO_SETTING_ON"),
                                       DialogsLrb.get("WARNING_TITLE"),
                                       null, true)) {
                jAutoSettingsCheckBox.setSelected(false);
                return;
            }
            // With a property model, the list is cleared, the table rebuilt and the node's
            // supplemental attributes added before the change is pushed through updateNode.
            if (_propertyModel != null){
                _supplementalAttributes.setAutoSpec(AutoSpecType.fromValue("Yes"));
                _supplementalAttributes.getAttribute().clear();
                _models = new AttrsTableModel(_context, this, _supplementalAttributes.getAttribute());
                _tableWithToolbar.resetNiceTableModel(_models);
                ApplyNode.addSupplAttrs(_supplementalAttributes, (ApplyNode)getData());
                _dirty = true;
                updateNode();
            } else {
                // Without a property model, the list is cleared first and the table is rebuilt
                // after addSupplAttrs, so it shows the added attributes; nothing is pushed because
                // updateNode needs a model.
                processRemoveAll();
                _supplementalAttributes.setAutoSpec(AutoSpecType.fromValue("Yes"));
                ApplyNode.addSupplAttrs(_supplementalAttributes, (ApplyNode)getData());
                _models = new AttrsTableModel(_context, this, _supplementalAttributes.getAttribute());
                _tableWithToolbar.resetNiceTableModel(_models);
            }
        } else {
            // Turning auto settings off only sets the flag to "No" and keeps the current attribute
            // list.
            this._supplementalAttributes.setAutoSpec(AutoSpecType.fromValue("No"));
            _dirty = true;
            if (_propertyModel != null) updateNode();
        }
        // Refreshes the buttons, which depend on the new auto state.
        this.enableControls();
    }

    /**
     * Returns the working object itself, so the caller sees any edits made after this call.
     */
    public SupplementalAttributesType getSupplementalAttributes(){
        return _supplementalAttributes;
    }

    public boolean isDirty(){
        return _dirty;
    }

    public void setDirty(boolean aDirty) {
        _dirty = aDirty;
    }

    public NiceTableWithToolbar getTableWithToolbar() {
        return _tableWithToolbar;
    }

    /**
     * Converts the view row to a model row before indexing the attribute list, since view and
     * model order can differ; attributes with a status other than VALID get the invalid icon.
     */
    private class CustomCellRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int col) {
            Component aComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            row = _tableWithToolbar.convertRowToModelIndex(row);
            AttributeType attr =(AttributeType)_supplementalAttributes.getAttribute().get(row);
            if (attr.getStatus() == AttributeStatus.VALID ) {
                this.setIcon(_valid_icon);
            } else {
                this.setIcon(_invalid_icon);
            }
            return aComponent;
        }
    }

    /**
     * Rows come straight from the shared attribute list, and only the alias column can be edited,
     * and only while the parent panel is writable.
     */
    private static class AttrsTableModel extends GenericBaseTableModel {
        /**
         * The header labels are looked up from resources once, when the class is initialized.
         */
        public static String[] _columnNames = { DialogsLrb.get("APPLY_MODEL_COLUMN"),
                                                DialogsLrb.get("APPLY_DATA_ALIAS"),
                                                DialogsLrb.get("APPLY_DATA_TYPE") };
        public static final int MODEL_COLUMN = 0;
        public static final int DATA_ALIAS = 1;
        public static final int DATA_TYPE = 2;
        public static final int COLUMN_COUNT = 3;
        private Context _context;
        private ApplyDataPanel _parent;
        private List<AttributeType> _srcData;

        public AttrsTableModel(Context aContext, ApplyDataPanel aParent, List<AttributeType> aSrcData ) {
            _context = aContext;
            _parent = aParent;
            _srcData = aSrcData;
            setColumnIdentifiers(_columnNames);
            setRowCount(getRowCount());
            setColumnCount(COLUMN_COUNT);
        }

        @Override
        public int getRowCount() {
            return _srcData != null ? _srcData.size() : 0;
        }
        @Override
        public Class<?> getColumnClass(int clmnIndex) {
            return java.lang.String.class;
        }
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == MODEL_COLUMN ) return false;
            if (columnIndex == DATA_ALIAS ) return _parent.isWritable();
            return false;
        }
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            assert (rowIndex >= 0 && rowIndex < getRowCount()) :"row out of bounds!";
            assert (columnIndex >= 0 && columnIndex < getColumnCount()): "column out of bounds";
            AttributeType attr = _srcData.get(rowIndex);
            String s=null;
            switch(columnIndex){
                case MODEL_COLUMN:
                    s = attr.getName();
                    break;
                case DATA_ALIAS:
                    s = attr.getAlias();
                    break;
                case DATA_TYPE:
                    s = attr.getDataType();
                    break;
                default:{
                    assert(false) : "Out of bounds column";
                }
            }
            return s;
        }
        /**
         * Ignores every column except alias. Unquoted input is uppercased; quoted input is
         * compared against the old alias with quotes added. Input that fails the name validator is
         * dropped without notice, and an alias equal to the old one changes nothing. An empty
         * alias skips both the uppercasing and the validator.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if ( !(columnIndex == DATA_ALIAS ))  return ;
            AttributeType attr = _srcData.get(rowIndex);
            String oldAlias =null;
            String newAlias = null;
            oldAlias = attr.getAlias();
            if (aValue != null) newAlias = ((String)aValue).trim();
            if (oldAlias != null && StringUtils.isDoubleQuotedString(newAlias))
                oldAlias = StringUtils.addDoubleQuotes(oldAlias);
            // Example: old alias SCORE and input " score " gives "SCORE" after trimming and
            // uppercasing, which equals the old value, so nothing is stored.
            if ( newAlias.length() != 0) {
                if (!StringUtils.isDoubleQuotedString(newAlias)) newAlias = newAlias.toUpperCase();
                if (!AttributeNameValidator.validateAttributeName(newAlias, _srcData, _context, true)) return;
            }
            if (oldAlias != null && oldAlias.compareTo(newAlias) == 0) return;
            // The alias is stored without quotes, so input "Score" in double quotes is saved as
            // Score, its case kept.
            attr.setAlias(StringUtils.trimDoubleQuotes(newAlias));
            _parent.setDirty(true);
            // Each accepted alias edit is pushed to the node at once, when the panel has a
            // property model.
            _parent.updateNode();
        }
    }
}
