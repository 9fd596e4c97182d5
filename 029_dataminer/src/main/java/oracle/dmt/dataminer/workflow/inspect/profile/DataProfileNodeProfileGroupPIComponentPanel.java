/*
 * Shows and edits the inputs of a data profile workflow node in a property inspector: a combo box
 * picks the group-by column, a filterable table lists the columns being profiled, and a checkbox
 * switches automatic column selection. The constructor builds the widgets, then loads localized
 * text and icons, then fills everything from the node. updateUI repeats that fill when the model
 * changes and keeps the user's table selection by column name. Group-by, removal and
 * auto-selection changes are not applied to the panel's own lists. They go back to the node as
 * property lists, each also asking for SQL expression regeneration, through the proxy model's
 * setValueAt.
 */
package oracle.dmt.dataminer.workflow.inspect.profile;

import java.awt.Component;
import java.awt.Dimension;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.CustomPIPopupListener;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataProfileNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileInputType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.util.ResourceUtils;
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

public class DataProfileNodeProfileGroupPIComponentPanel extends PIComponentPanel {

    /**
     * Column indexes for the attributes table; getValueAt and setupItemsTable switch on NAME and
     * DATA_TYPE, so they must match the order of _columnNames.
     */
    private static final int COLUMN_COUNT = 2;
    private static final int NAME = 0;
    private static final int DATA_TYPE = 1;

    /**
     * Header labels in column order, NAME first and DATA_TYPE second; every AttributesTableModel
     * takes its column identifiers from this array.
     */
    private String[] _columnNames =
    new String[] { PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN"),
                                     PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN") };

    /**
     * The attributes table; its model is replaced on each filter and refresh through
     * setupItemsTable, so code that reads the model must fetch it fresh.
     */
    private GenericTable _jAttributesTable = null;
    /**
     * Full, unfiltered list of columns chosen for profiling, read from the node's input; table
     * models copy it, so filtering the table never shrinks this list, and removal and icon lookup
     * both read it.
     */
    private Vector<AttributeType> _profiledAttributes = null;
    /**
     * Every column reported by the data source, refilled on each load in the same pass that fills
     * the map and the allowed list.
     */
    private Vector<AttributeType> _allAttributes = null;
    /**
     * Name-to-column lookup over all source columns, including ones excluded from the combo; the
     * group-by handler resolves the chosen combo string here, and a string with no matching column
     * yields a null group-by attribute.
     */
    private HashMap<String, AttributeType> _allAttributesMap = null;
    /**
     * Names offered for group-by: columns whose type is not custom and whose default mining type
     * is Numerical or Categorical, sorted with the default locale's Collator before building the
     * combo model.
     */
    private List<String> _allowedAttributes = null;

    /**
     * Created in installItemFilterActions; their enabled state depends on the auto-selection
     * checkbox, the table selection and write access.
     */
    private JButton _editBtn;
    private JButton _removeBtn;

    /**
     * Filter field whose text and selected category drive processFilter; _findPane is the box that
     * holds it in the control bar.
     */
    private SearchField _searchField;
    private Component _findPane;

    /**
     * Static icons shared by all panels, loaded once by initRes while _editIcon is still null.
     */
    private static Icon _editIcon;
    private static Icon _valid_attribue_icon;
    private static Icon _invalid_attribue_icon;

    /**
     * Filter categories; translateSearchCategoryToConstant maps the search field's category label
     * to one of these, and getFilteredAttributesTableModel picks which column text to match from
     * it.
     */
    public static final int FILTER_ATTRIBUTE_NAME = 0;
    public static final int FILTER_ATTRIBUTE_TYPE = 1;
    private int _currentSearchCategory = FILTER_ATTRIBUTE_NAME;

    /**
     * Carries the same label as the name column header, so translateSearchCategoryToConstant maps
     * it to FILTER_ATTRIBUTE_NAME; setupFilterCtl also selects it first.
     */
    private SearchCategory _defaultSearchCategory =
        new SearchCategory(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN"));

    /**
     * Label of the combo entry that stands for no group-by column; it is appended after the sorted
     * column names.
     */
    private static String _defaultGroupByValue =
        ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_GROUP_GROUP_BY_DEFAULT");
    
    /** Reference to the node which holds the data profile */
    private AbstractDataNode _targetNode;

    /**
     * Order matters: initComponents creates the collections and widgets that initUI fills, and
     * initRes loads the icons that initUI uses for the label and for the edit button.
     */
    public DataProfileNodeProfileGroupPIComponentPanel(PropertyModel model) {
        super(model);
        initComponents();
        initRes();
        initUI(model);
    }

    /**
     * Creates empty collections, the widgets and the GroupLayout; the placeholder label, combo
     * items and checkbox text set here are replaced later by initRes and initUI.
     */
    private void initComponents() {
        _jAttributesTable = new GenericTableTooltip();
        _profiledAttributes = new Vector<AttributeType>();
        _allAttributes = new Vector<AttributeType>();
        _allAttributesMap = new HashMap<String, AttributeType>();
        _allowedAttributes = new ArrayList<String>();

        jLabelGroupby = new JLabel();
        jComboBoxGroupby = new JComboBox();
        jAttributesComponent = new ComponentWithTitlebar();
        jChkBoxAuto = new JCheckBox();

        jLabelGroupby.setText("Group  By:");

        jComboBoxGroupby.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jAttributesComponent.setMinimumSize(new Dimension(500, 1000));

        jChkBoxAuto.setText("Auto Input Columns Selection");

        // Two overlapping parallel groups: the group-by row and the checkbox sit at the top, while
        // the titled attributes component starts 80 pixels down and stretches to fill the rest.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                  .addGroup(layout.createSequentialGroup().addGap(18, 18, 18)
                                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                      .addComponent(jChkBoxAuto, GroupLayout.PREFERRED_SIZE, 289,
                                                                    GroupLayout.PREFERRED_SIZE)
                                                      .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jLabelGroupby, GroupLayout.PREFERRED_SIZE,
                                                                              117, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jComboBoxGroupby, 0,
                                                                              268, Short.MAX_VALUE)))
                                            .addContainerGap(63, GroupLayout.PREFERRED_SIZE))
                                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(layout.createSequentialGroup().addContainerGap()
                                                      .addComponent(jAttributesComponent, GroupLayout.PREFERRED_SIZE,
                                                                    447, Short.MAX_VALUE)
                                                      .addContainerGap())));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addContainerGap()
                                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                    .addComponent(jLabelGroupby)
                                                    .addComponent(jComboBoxGroupby, GroupLayout.PREFERRED_SIZE,
                                                                  GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                          .addGap(18, 18, 18).addComponent(jChkBoxAuto)
                                          .addContainerGap(348, Short.MAX_VALUE))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                          .addGroup(GroupLayout.Alignment.TRAILING,
                                                    layout.createSequentialGroup().addGap(80, 80, 80)
                                                    .addComponent(jAttributesComponent, GroupLayout.PREFERRED_SIZE,
                                                                  333, Short.MAX_VALUE)
                                                    .addContainerGap())));
    } //initComponents

    /**
     * Replaces the placeholder texts with localized strings and loads the shared icons.
     */
    public void initRes() {
        jLabelGroupby.setText(ProfileGroupPIPropertyLrb.get("PI_PROFILE_NODE_PROFILE_GROUP_GROUP_BY"));
        ResourceUtils.resButton(jChkBoxAuto, TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO"));
        // Not opaque, so the checkbox does not paint its own background over the panel.
        jChkBoxAuto.setOpaque(false);
        // _editIcon acts as the loaded-once flag for all three static icons.
        if (_editIcon == null) {
            Class c = WorkflowEditor.class;
            _invalid_attribue_icon =
                    UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
            _valid_attribue_icon = UIResourceHelper.getImageIcon(c, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
            _editIcon = oracle.ideimpl.inspector.InspectorArb.getIcon(24);
        }
    } //initRes

    /**
     * Fills the panel from the node: the group-by combo, the profiled-columns table and control
     * bar, the auto-selection checkbox, and the listeners that write changes back.
     */
    public void initUI(PropertyModel model) {

        // Casts without checking, unlike updateUI; a model of another type fails here with
        // ClassCastException.
        _model = (WorkflowDataProfileNodePropertyProxyModel)model;

        _targetNode = (AbstractDataNode)getTargetNode(_model);

        NodeType node = _targetNode.getData();
        // Any other node type returns before the table, buttons and listeners are set up.
        if (!(node instanceof DataProfileNodeType))
            return;
        
        //The following all prepares for the combo box for Group by.
        // Prepare the list of possible group by attributes for the combo box.
        //
        List<AttributeType> sourceAttributes = getDatasourceAttributes();
        // With no source columns the combo holds only the default entry, plus a saved group-by
        // name if one exists.
        if (null != sourceAttributes) {
            _allAttributes.addAll(sourceAttributes);
            //First get the list of attributes that are suitable for numerical or categorical mining.
            //Drop everything else.
            Iterator attIter = sourceAttributes.iterator();
            while (attIter.hasNext()) {
                AttributeType attribute = (AttributeType)attIter.next();
                // Every column is mapped before the type checks, so the group-by handler can still
                // resolve a saved group-by column that is not offered as allowed.
                _allAttributesMap.put(attribute.getName(), attribute);
                try {
                    // Custom data types are never offered for group-by; if the check throws, an
                    // error dialog is shown and initUI stops, leaving the table, buttons and
                    // listeners unset.
                    if (DatabaseMetadataUtils.isACustomDataType(getContext(_model), attribute.getDataType())) {
                        continue;
                    }
                } catch (Exception e) {
                    oracle.javatools.dialogs.ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                                                 "Unexpected Exception");
                    return;
                }
                String dataType = DatabaseMetadataUtils.getDefaultMiningType(attribute.getDataType());
                // Any default mining type other than these two drops the column from the combo,
                // though it stays in the map.
                if (!dataType.equals("Numerical") && !dataType.equals("Categorical")) {
                    continue;
                }
                _allowedAttributes.add(attribute.getName());
            }
        }

        //Get the saved values of the attributes currently assigned for data profile.
        //
        DataProfileNodeType dataProfileNode = (DataProfileNodeType)node;
        DataProfileInputType dataProfileInput = dataProfileNode.getDataProfileInput();
        Attributes tempAttributes = dataProfileInput.getAttributes();
        if (null != tempAttributes) {
            List<AttributeType> tempAtt = tempAttributes.getAttribute();
            // Only a non-empty saved list is copied; otherwise the table starts empty.
            if (null != tempAtt  &&  false == tempAtt.isEmpty()) {
                _profiledAttributes.addAll(tempAtt);
            }
        }

        Collator collator = Collator.getInstance();
        Collections.sort(_allowedAttributes, collator);

        // Combo order is the sorted allowed names, then the default entry, then a saved group-by
        // name not in the allowed list. For example, allowed [AGE, INCOME] with a saved REGION of
        // custom type gives AGE, INCOME, default, REGION, with REGION selected.
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel(new Vector(_allowedAttributes));
        //Add the element that we would like to reserve as the default.
        //
        comboModel.addElement(_defaultGroupByValue);

        //Now try and set the current selection after the default selection for the combo box model.
        //
        String intendedGroupBy = _defaultGroupByValue;
        AttributeType groupByAtt = dataProfileInput.getGroupByAttribute();
        if ((null != groupByAtt)) {
            intendedGroupBy = groupByAtt.getName();
            if (null != intendedGroupBy && -1 == _allowedAttributes.indexOf(intendedGroupBy)) {
                comboModel.addElement(intendedGroupBy);
            }
        }
        jComboBoxGroupby.setModel(comboModel);
        // Without a saved group-by column, the default entry is selected.
        jComboBoxGroupby.setSelectedItem(intendedGroupBy);
        
        // The label shows the invalid icon only when a saved group-by column exists and its status
        // is not VALID; otherwise the icon is cleared.
        if(null != groupByAtt) { 
        if(!groupByAtt.getStatus().equals(AttributeStatus.VALID)) {
                jLabelGroupby.setIcon(_invalid_attribue_icon);
            } else {
                jLabelGroupby.setIcon(null);
            } 
        } else {
            jLabelGroupby.setIcon(null);
        }
        
        //Click handler for the combo to update the change in selection.
        //
        jComboBoxGroupby.addPopupMenuListener(new CustomPIPopupListener() {
                // Receives the chosen combo value and writes a new profile input that holds only
                // the group-by column and a copy of the current profiled columns; the node's
                // current input is passed along as the old value.
                public void updatePropertyModel(Object value) {
                    String intendedGroupBy = (String)value;
                    DataProfileNodeType dataProfileNode = (DataProfileNodeType)_targetNode.getData();
                    DataProfileInputType oldDataProfileInput = dataProfileNode.getDataProfileInput();
                    DataProfileInputType dataProfileInput = new DataProfileInputType();
                    dataProfileInput.setGroupByAttribute(_allAttributesMap.get(intendedGroupBy));
                    //Preserve the already assigned data profile attributes too.
                    Attributes tempAtt = new Attributes();
                    // A current input without an Attributes element gives an empty attribute list.
                    if (null != oldDataProfileInput.getAttributes()) {
                        // Copies the profiled columns so the new input keeps them unchanged.
                        tempAtt.getAttribute().addAll(oldDataProfileInput.getAttributes().getAttribute());
                    }
                    dataProfileInput.setAttributes(tempAtt);
                    updateProfile (dataProfileInput, oldDataProfileInput, DataProfileNode.DATAPROFILE_INPUT);                    
                }
        }); 

        //Table of the attributes currently chosen for data profile.
        //
        AttributesTableModel atm = new AttributesTableModel(_profiledAttributes);
        setupItemsTable(atm);

        JScrollPane jsp = new JScrollPane(_jAttributesTable);
        jAttributesComponent.setComponent(jsp);
        JLabel label = new JLabel(PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE"));
        jAttributesComponent.setLabel(label);

        // Control bar holds the edit button, the remove button, a separator and the filter field,
        // in that order.
        ControlBar cb = new ControlBar();
        installItemFilterActions(cb);
        jAttributesComponent.setControlBar(cb);
        _jAttributesTable.setFillsViewportHeight(true);

        // AutoSpec "Yes" means the columns are chosen automatically, so the manual edit and remove
        // buttons start disabled.
        boolean autoSpec = (0 == dataProfileNode.getAutoSpec().value().compareTo("Yes"));
        jChkBoxAuto.setSelected(autoSpec);
        _editBtn.setEnabled(!autoSpec);
        _removeBtn.setEnabled(!autoSpec);
        jChkBoxAuto.addActionListener(new java.awt.event.ActionListener() {
                // Turning auto-selection on asks for confirmation, and cancelling unchecks the box
                // without writing anything; turning it off writes at once with no dialog.
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    boolean selected = jChkBoxAuto.isSelected();
                    //If selected, display the confirmation message
                    if (selected && !MessageDialog.confirm(DataProfileNodeProfileGroupPIComponentPanel.this,
                                                           DataDialogsLrb.get("DATA_PROFILE_ALL_COLUMNS_SELECTED"),
                                                           DataDialogsLrb.get("DATA_PROFILE_ALL_COLUMNS_SELECTED_CONFIRM"),
                                                           null)) {
                        // unselect the checkbox and return
                        jChkBoxAuto.setSelected(false);
                        return;
                    }
                    _editBtn.setEnabled(!selected);
                    _removeBtn.setEnabled(!selected);
                    // Writes only the auto-spec flag and an SQL regeneration request; the profiled
                    // column list is left as it is.
                    updateAutoSpec("autoSpec", selected);
                }
            });
        
        //Make the buttons read only if current user has read only rights.
        //
        setWritableControls();
    } //initUI

    /**
     * Refreshes the panel from a new model: clears and refills the collections, rebuilds the
     * combo, reapplies the current filter and restores the table selection by name. It adds no new
     * combo or checkbox listeners, since initUI already installed them.
     */
    public void updateUI(PropertyModel model) {

        if (!(model instanceof WorkflowDataProfileNodePropertyProxyModel))
        return;

        _model = (WorkflowDataProfileNodePropertyProxyModel)model;

        //Save current selection to be restored again after the update, for user convenience.
        //First get the string names and populate them in a list
        //then convert the int selections to string
       
        int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();
        List<String> selectedRowNames = new ArrayList<String>();
        if (null != selectedRows && selectedRows.length > 0) {
            AttributesTableModel tm = (AttributesTableModel)(_jAttributesTable.getModel());
            for (int i = 0; i < selectedRows.length; ++i) {
                selectedRowNames.add(tm.getDataVector().get(selectedRows[i]).getName());
            }
        }
        
        _targetNode = (AbstractDataNode)getTargetNode(_model);

        NodeType node = _targetNode.getData();

        // Prepare the list of possible group by attributes for the combo box.
        //
        _allAttributes.clear();
        _allAttributesMap.clear();
        _allowedAttributes.clear();
        List<AttributeType> sourceAttributes = getDatasourceAttributes();
        if (null != sourceAttributes) {
            _allAttributes.addAll(sourceAttributes);
            //First get the list of attributes that are suitable for numerical or categorical mining.
            //Drop everything else.
            Iterator attIter = sourceAttributes.iterator();
            while (attIter.hasNext()) {
                AttributeType attribute = (AttributeType)attIter.next();
                _allAttributesMap.put(attribute.getName(), attribute);
                try {
                    if (DatabaseMetadataUtils.isACustomDataType(getContext(_model), attribute.getDataType())) {
                        continue;
                    }
                } catch (Exception e) {
                    oracle.javatools.dialogs.ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e,
                                                                                 "Unexpected Exception");
                    return;
                }
                String dataType = DatabaseMetadataUtils.getDefaultMiningType(attribute.getDataType());
                if (!dataType.equals("Numerical") && !dataType.equals("Categorical")) {
                    continue;
                }
                _allowedAttributes.add(attribute.getName());
            }
        }

        //Get the saved values of the attributes currently assigned for data profile.
        _profiledAttributes.clear();
        DataProfileNodeType dataProfileNode = (DataProfileNodeType)node;
        DataProfileInputType dataProfileInput = dataProfileNode.getDataProfileInput();
        Attributes tempAttributes = dataProfileInput.getAttributes();
        if (null != tempAttributes) {
            List<AttributeType> tempAtt = tempAttributes.getAttribute();
            if (null != tempAtt  &&  false == tempAtt.isEmpty()) {
               _profiledAttributes.addAll(tempAtt);
            }
        }

        Collator collator = Collator.getInstance();
        Collections.sort(_allowedAttributes, collator);

        DefaultComboBoxModel comboModel = new DefaultComboBoxModel(new Vector(_allowedAttributes));

        //Add the element that we would like to reserve as the default.
        //
        comboModel.addElement(_defaultGroupByValue);

        String intendedGroupBy = _defaultGroupByValue;
        AttributeType groupByAtt = dataProfileInput.getGroupByAttribute();
        
        // Same combo ordering and selection rules as in initUI.
        if ((null != dataProfileInput) && (null != groupByAtt)) {
            intendedGroupBy = groupByAtt.getName();
            if (null != intendedGroupBy && -1 == _allowedAttributes.indexOf(intendedGroupBy)) {
                comboModel.addElement(intendedGroupBy);
            }
        }

        jComboBoxGroupby.setModel(comboModel);
        jComboBoxGroupby.setSelectedItem(intendedGroupBy);
        
        if(null != groupByAtt) { 
        if(!groupByAtt.getStatus().equals(AttributeStatus.VALID)) {
                jLabelGroupby.setIcon(_invalid_attribue_icon);
            } else {
                jLabelGroupby.setIcon(null);
            } 
        } else {
            jLabelGroupby.setIcon(null);
        }
        AttributesTableModel atm = null;
        // Reapplies whatever filter text and category are active, so a refresh does not drop the
        // user's filter; if filtering throws, the full list is shown instead.
        try {
            atm =
                    getFilteredAttributesTableModel(_profiledAttributes, _searchField.getText(), _currentSearchCategory);
        } catch (Exception e) {
            atm = new AttributesTableModel(_profiledAttributes);
        }

        setupItemsTable(atm);

        // Re-reads auto-spec, since the node may have changed it; setWritableControls below can
        // still disable the buttons.
        boolean autoSpec = (0 == dataProfileNode.getAutoSpec().value().compareTo("Yes"));
        jChkBoxAuto.setSelected(autoSpec);
        _editBtn.setEnabled(!autoSpec);
        _removeBtn.setEnabled(!autoSpec);

        //Restore the selection state from before update.
        //Transform the string selection into int filtered selection.
        if(!selectedRowNames.isEmpty()) {
            int[] filteredRows = new int[selectedRowNames.size()];
            int filtIndx = 0;
            int altIndx = -1;
            Iterator en = atm.getDataVector().iterator();
            while(en.hasNext()) {
                AttributeType att = (AttributeType)en.next();
              altIndx += 1;
              if(-1 == selectedRowNames.indexOf(att.getName())) {
                  continue;
              }
              filteredRows[filtIndx++] = altIndx;
            }            
            // copyOf trims the unused tail of the array, which is longer than needed when some
            // names are gone.
            _jAttributesTable.setSelectedRowsInModel(Arrays.copyOf(filteredRows, filtIndx));
        }

        //Make the buttons read only if current user has read only rights.
        //
        setWritableControls(); 

    }

    /**
     * Checkbox and combo follow write access directly, but the buttons are only forced off when
     * read-only; when writable their current state is left as it is.
     */
    private void setWritableControls() {
    boolean writable=isWritable();
    jChkBoxAuto.setEnabled(writable);
    jComboBoxGroupby.setEnabled(writable);
    if(!writable) { 
        _removeBtn.setEnabled(false);
        _editBtn.setEnabled(false);
    }
    ((AttributesTableModel)_jAttributesTable.getModel()).setWritable(writable);
    }
    /**
     * Installs a table model, sorts it on the name column, and puts the icon renderer on the name
     * column; called for the first model and again for each filtered or refreshed one.
     */
    private void setupItemsTable(AttributesTableModel tableModel) {
        _jAttributesTable.setModel(tableModel);
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setSortColumn(NAME, true);
        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _jAttributesTable.getSelectionModel().addListSelectionListener(new SelectedItemSelectionHandler());
        TableColumn tc = _jAttributesTable.getColumnModel().getColumn(NAME);

        tc.setCellRenderer(new CustomCellRenderer());
    }

    /**
     * Builds the edit and remove buttons and the filter pane, adding them to the control bar in
     * display order.
     */
    private void installItemFilterActions(ControlBar cb) {

        _editBtn = new JButton(_editIcon);

        String editToolTip = oracle.ideimpl.inspector.InspectorArb.getString(25);
        _editBtn.setToolTipText(editToolTip);
        _editBtn.getAccessibleContext().setAccessibleName(oracle.ideimpl.inspector.InspectorArb.getString(23));
        _editBtn.addActionListener(new java.awt.event.ActionListener() {
                // Opens the attributes dialog for this node and its parent data node, and
                // refreshes the workflow only when the dialog returns true; without such a parent
                // nothing happens, and errors are only printed.
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    try {
                        Context context = getContext(_model);
                        DataProfileAttributesDialog dlg = new DataProfileAttributesDialog();
                        AbstractNode dp = _targetNode;
                        AbstractNode parent = dp.findParentNode();
                        if (parent != null && parent instanceof AbstractDataNode) {
                            if (dlg.invoke(context, (DataProfileNode)_targetNode, (AbstractDataNode)parent)) {
                                updateWorkFlow();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        cb.add(_editBtn);


        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
        _removeBtn.addActionListener(new java.awt.event.ActionListener() {
            // Removes the selected rows from the node's saved input rather than from the table
            // model; the panel's lists change only when updateUI reloads them from the node.
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DataProfileNodeType dataProfileNode = (DataProfileNodeType)_targetNode.getData();
                DataProfileInputType dataProfileInput = dataProfileNode.getDataProfileInput();

                int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();
                // Selected rows are mapped to names through the current, possibly filtered, model.
                if (selectedRows.length > 0) {
                    AttributesTableModel tm = (AttributesTableModel)_jAttributesTable.getModel();
                    HashMap<String, AttributeType> selectedDataVectorMap = new HashMap<String, AttributeType>();
                    for (int i = 0; i < selectedRows.length; ++i) {
                        AttributeType selectedAtt = (AttributeType)tm.getDataVector().get(selectedRows[i]);
                        selectedDataVectorMap.put(selectedAtt.getName(), selectedAtt);
                    }
                    
                    //Build the data profile attributes list again, this time without the selected attributes.
                    //
                    DataProfileInputType newDataProfileInput = new DataProfileInputType();
                    Attributes tempAtts = new Attributes();
                    List<AttributeType> newAttList = tempAtts.getAttribute();
                    // Rebuilds from the full profiled list and skips every column whose name was
                    // selected, so rows hidden by the filter stay. For example, profiled A, B, C
                    // with a filter showing B and C and C selected leaves A, B.
                    Iterator atItr = _profiledAttributes.iterator();
                    while(atItr.hasNext()) {
                        AttributeType att = (AttributeType)atItr.next();
                        if( null != selectedDataVectorMap.get(att.getName())) {
                            continue;
                        }
                        newAttList.add(att);
                    }
                    newDataProfileInput.setAttributes(tempAtts);
                    //Preserve the already assigned group by attribute.
                    newDataProfileInput.setGroupByAttribute(dataProfileInput.getGroupByAttribute());
                    updateProfile(newDataProfileInput, dataProfileInput, DataProfileNode.DATAPROFILE_INPUT);
                }
            }
        });
        cb.add(_removeBtn);

        ListSelectionModel lsm = _jAttributesTable.getSelectionModel();
        // Remove starts enabled only with a selection and auto-selection off;
        // SelectedItemSelectionHandler keeps it in step afterwards.
        _removeBtn.setEnabled(!lsm.isSelectionEmpty() && !jChkBoxAuto.isSelected()); 
        _removeBtn.setToolTipText(ProfileGroupPIPropertyLrb.get("PI_PROFILE_COLUMNS_REMOVE_TOOLTIP"));

        _findPane = createFindPane();

        cb.addSeparator();
        cb.add(_findPane);

    }

    /**
     * Sends two properties keyed by their row index: the new profile input with the previous one
     * as old data, and an SQL_EXPRESSION request marked SQL_EXPRESSION_GENERATE with the node's
     * current SQL expression as old data. Nothing is sent unless the model is a
     * WorkflowNodePropertyProxyModel.
     */
    private void updateProfile(Object dataProfileInput, Object oldDataProfileInput, String dataProfileInputName) {
        List properties = new ArrayList();

        //Create data profile attributes property
        ComplexProperty attProp = new ComplexProperty(dataProfileInputName, dataProfileInput);
        attProp.setOldData(oldDataProfileInput);

        //Add it into the property list
        properties.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.DATAPROFILE_INPUT), null, attProp,
        null, null)); 

        //Update SQL Program
        ComplexProperty sqlProgramProperty = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
        sqlProgramProperty.setOldData(_targetNode.getSQLExpression());

        //Add it into the property list
        properties.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.SQL_EXPRESSION), null, sqlProgramProperty,
                                         null, null)); 
       
        if(_model instanceof WorkflowNodePropertyProxyModel){
        _model.setValueAt(dataProfileInputName, _targetNode, properties);
        }
    }

    /**
     * Like updateProfile but also sends the auto-spec flag first, mapping true to "Yes" and false
     * to "No"; the auto-spec property carries no old data.
     */
    private void updateProfileAndSpec(Object dataProfileInput, Object oldDataProfileInput, String dataProfileInputName, boolean enable) {
        List properties = new ArrayList();

        //Create data profile attributes property
        ComplexProperty attProp = new ComplexProperty(dataProfileInputName, dataProfileInput);
        attProp.setOldData(oldDataProfileInput);
        
        //Create data profile node autospec property
        ComplexProperty autoSpecProperty = new ComplexProperty("autoSpec", enable ? AutoSpecType.fromValue("Yes") : AutoSpecType.fromValue("No"));

        //Add it into the property list
        properties.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.AUTO_SPEC), null, autoSpecProperty,
        null, null)); 

        //Add it into the property list
        properties.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.DATAPROFILE_INPUT), null, attProp,
        null, null)); 

        //Update SQL Program
        ComplexProperty sqlProgramProperty = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
        sqlProgramProperty.setOldData(_targetNode.getSQLExpression());

        //Add it into the property list
        properties.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.SQL_EXPRESSION), null, sqlProgramProperty,
                                         null, null)); 
       
        if(_model instanceof WorkflowNodePropertyProxyModel){
        _model.setValueAt(dataProfileInputName, _targetNode, properties);
        }
    }
    
    /**
     * Sends the auto-spec flag and the SQL regeneration request, keyed by the autoSpecName passed
     * in.
     */
    private void updateAutoSpec(String autoSpecName, boolean enable) {
        List properties = new ArrayList();

        //Create data profile node autospec property
        ComplexProperty autoSpecProperty = new ComplexProperty("autoSpec", enable ? AutoSpecType.fromValue("Yes") : AutoSpecType.fromValue("No"));

        //Add it into the property list
        properties.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.AUTO_SPEC), null, autoSpecProperty,
        null, null)); 

        //Update SQL Program
        ComplexProperty sqlProgramProperty = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
        sqlProgramProperty.setOldData(_targetNode.getSQLExpression());

        //Add it into the property list
        properties.add(new Property(String.valueOf(DataProfileNodePropertyModel.RowIndex.SQL_EXPRESSION), null, sqlProgramProperty,
                                         null, null)); 
       
        if(_model instanceof WorkflowNodePropertyProxyModel){
        _model.setValueAt(autoSpecName, _targetNode, properties);
        }
    }


    /**
     * Wraps the filter field in a box with fixed height, preferred and maximum width 250 and
     * minimum width 120; setupFilterCtl must run after _searchField is assigned.
     */
    protected Component createFindPane() {
        Box findPane = new Box(BoxLayout.LINE_AXIS);

        _searchField = searchField();

        setupFilterCtl();

        findPane.setName("Find");
        findPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        findPane.add(_searchField);
        Dimension dim = findPane.getPreferredSize();
        Dimension preferredDim = derive(dim, 250);
        Dimension minDim = derive(dim, 120);
        findPane.setPreferredSize(preferredDim);
        findPane.setMaximumSize(preferredDim);
        findPane.setMinimumSize(minDim);

        return findPane;
    }

    /**
     * Keeps the height and replaces only the width.
     */
    private Dimension derive(Dimension dim, int width) {
        return new Dimension(width, dim.height);
    }

    /**
     * Creates a filter-style field that searches as the user types; notifying on empty text means
     * clearing the field refilters with "", which shows every profiled column again.
     */
    private SearchField searchField() {

        SearchField searchField = new SearchField();
        searchField.setStyle(SearchField.Style.FILTER);
        searchField.setAutoFind(true);
        searchField.setPrompt(InspectorArb.getString(34));
        searchField.setNotifyOnEmptySearch(true);
        searchField.addSearchListener(new SearchListener() {
                       // The category is translated before filtering, so processFilter always uses
                       // the category currently shown in the field.
                       public void searchPerformed(SearchEvent searchEvent) {
                           String text = searchEvent.getSearchText();
                           SearchCategory category = searchField.getSelectedCategory();

                           translateSearchCategoryToConstant(category);
                           processFilter(text);
                       }

                       public void searchCategoryChanged(SearchEvent searchEvent) {
                           translateSearchCategoryToConstant(searchEvent.getSearchCategory());
                           String text = searchEvent.getSearchText();
                           processFilter(text);
                       }
                   });

        return searchField;
    }

    /**
     * Offers two categories whose labels equal the table headers, which is what
     * translateSearchCategoryToConstant compares against, and starts on the name category.
     */
    private void setupFilterCtl() {
        _currentSearchCategory = FILTER_ATTRIBUTE_NAME;
        _searchField.addCategory(_defaultSearchCategory);
        _searchField.addCategory(new SearchCategory(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN")));
        _searchField.setSelectedCategory(_defaultSearchCategory);
    }

    /*
     *  @param  filterText
     */
    private void processFilter(String filterText) {
        try {
            AttributesTableModel tm =
                (AttributesTableModel)_jAttributesTable.getModel();

            if (tm != null) {
                AttributesTableModel filteredAttributesTableModel =
                    getFilteredAttributesTableModel(_profiledAttributes, filterText,
                                       _currentSearchCategory);
                setupItemsTable(filteredAttributesTableModel); 
            }
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_TITLE"),
                                                PropertyLrb.get("PI_ATTRIBUTES_GROUP_FAILURE_MESSAGE"), null);
        }

    }

    /**
     * Matches by label text; with assertions enabled an unknown label fails, and without them the
     * previous category is kept.
     */
    private synchronized void translateSearchCategoryToConstant(SearchCategory columnName) {
    
        if (columnName.getLabel().equals(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_NAME_COLUMN"))) {
		_currentSearchCategory = FILTER_ATTRIBUTE_NAME;

        }

	else if (columnName.getLabel().equals(PropertyLrb.get("PI_ATTRIBUTES_GROUP_ATTRIBUTE_DATA_TYPE_COLUMN"))) {
		_currentSearchCategory = FILTER_ATTRIBUTE_TYPE;
            }

        else
            assert false : "Invalid Search Category Code";

    }

    /**
     * Substring filter over the given list: empty text keeps every row, otherwise the name or data
     * type, chosen by category, must contain the text. For example, "NUM" in the type category
     * keeps a column of type NUMBER; a row with a null value in the chosen column is excluded.
     */
    public  AttributesTableModel getFilteredAttributesTableModel(Vector<AttributeType> originalData,
                                                          String filterText, int category) throws Exception {
        

        Vector<AttributeType> filteredData = new Vector<AttributeType>();

        SearchMatcher searchMatcher =
            SearchMatcher.getSubstringMatcher(filterText, true);

        try {
            AttributeType item = null;
            Iterator en = originalData.iterator();
            boolean matchAnything = (filterText.length() <= 0);

            while (en.hasNext()) {
                item = (AttributeType)en.next();
                if(matchAnything) { 
                    filteredData.add(item);
                } else { 

                    String textToMatch="";
                    switch(category) {
                    case FILTER_ATTRIBUTE_NAME:
                        textToMatch=item.getName();
                        break;
                    case FILTER_ATTRIBUTE_TYPE:
                        textToMatch=item.getDataType();
                        break;
                    default:
                        assert false :
                            "Invalid item filter category." ;
                            textToMatch=null;
                    }
                    if(textToMatch != null && searchMatcher.matches(textToMatch)) {
                        filteredData.add(item);
                    }

                }
            }
        } catch (Exception e) {
            throw e;
        }

        AttributesTableModel customTableModel  = new AttributesTableModel(filteredData);
        // The returned model carries the panel's current write access.
        customTableModel.setWritable(isWritable());
        return customTableModel;
    }

    /**
     * Read-only table model over its own copy of a column list; each row is one AttributeType
     * showing its name and data type.
     */
    class AttributesTableModel extends GenericBaseTableModel {

        /** Vector with objects of type AttributeType */
        private Vector<AttributeType> _srcData;
    private boolean _writable=true;
        AttributesTableModel(Vector<AttributeType> targetAttributes) {
            // Copying means changes to this model's rows never touch the panel's
            // _profiledAttributes.
            this._srcData = new Vector<AttributeType>(targetAttributes.size());
            this._srcData.addAll(targetAttributes);

            setColumnIdentifiers(DataProfileNodeProfileGroupPIComponentPanel.this._columnNames);
            // Keeps the base class row count in step, although getRowCount is overridden to read
            // the vector size.
            setRowCount(_srcData.size());
            setColumnCount(DataProfileNodeProfileGroupPIComponentPanel.COLUMN_COUNT);
        }

        public int getRowCount() {
            return _srcData != null ? this._srcData.size() : 0;
        }

        public void setWritable(boolean val) { _writable=val; }


        /**
         * Cells are never editable, whatever the writable flag says.
         */
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public Vector<AttributeType> getDataVector() {
            return this._srcData;
        }

        public void clearRows() {
            this._srcData.clear();
            setRowCount(0);
            fireTableDataChanged();
        }

        public TableModel getModel() {
            return this;
        }

        /**
         * Edits are ignored; changes go through the node's properties instead.
         */
        public void setValueAt(Object value, int row, int column) {
        }

        /**
         * Returns the name or data type for the column, with null shown as an empty string so the
         * renderer's value.toString() never fails.
         */
        public Object getValueAt(int row, int column) {

            assert (column >= 0 && column < getColumnCount()) :
                "column out of bounds!";
            assert (row >= 0 && row < getRowCount()) : "row out of bounds!";

            AttributeType att = (AttributeType)this._srcData.get(row);
            String value = null;
            switch (column) {
            case NAME:

                value = att.getName();
                break;
            case DATA_TYPE:
                value = att.getDataType();
                break;
            default:
                value = null;
                assert false :
                    "Out of bounds column when accessing items";
            }
            value = (null == value) ? "" : value;
            return value;
        }

        /**
         * Collects the rows first and removes them afterwards, so earlier removals cannot shift
         * the later indexes; removeAll drops every element equal to a collected one.
         */
        public void removeSelectedRows(int[] selectedRows) {
            Vector<AttributeType> elementsToBeRemoved = new Vector<AttributeType>();
            AttributeType att = null;
            for (int i = 0; i < selectedRows.length; i++) {
                att = (AttributeType)(this._srcData.elementAt(selectedRows[i]));
                elementsToBeRemoved.add(att);
            }
            this._srcData.removeAll(elementsToBeRemoved);
            setRowCount(_srcData.size());
            fireTableDataChanged();
        }
    }

    class SelectedItemSelectionHandler implements ListSelectionListener {

        /**
         * Remove is enabled only with a selection and auto-selection off.
         */
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            _removeBtn.setEnabled(!lsm.isSelectionEmpty() && !jChkBoxAuto.isSelected()); 
        }
    }

     private class CustomCellRenderer extends DefaultTableCellRenderer {
        /**
         * Picks the icon by looking the displayed name up in the full profiled list: the valid
         * icon if any column with that name has VALID status, otherwise the invalid icon. The
         * lookup is by name, so it works on sorted and filtered views.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

            Component rc =
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        boolean isValid =false;
        
            for(AttributeType att : _profiledAttributes) {
                if(att.getName().equals(value.toString())
                   && 0 == (att.getStatus().compareTo(AttributeStatus.VALID))) {
                    isValid=true;
                    break;
                }
            }

            Icon tableIcon;
        tableIcon= isValid ? _valid_attribue_icon : _invalid_attribue_icon;
         setIcon(tableIcon);
                return rc;

        }

    }

    

    /**
     * Source columns come from the node itself when it is a DataProfileNode, otherwise from its
     * parent when that parent is a DataProvider; null is returned when neither gives an Attributes
     * element.
     */
    protected List<AttributeType> getDatasourceAttributes() {
        List<AttributeType> attributes = null;
        Attributes att = null;
        // search the parent node of the operator unless this is the data profile node itself
        AbstractDataNode nde = getNode(_model);
        if (nde != null) {
            if (nde instanceof DataProfileNode)
                att = ((DataProfileNode)nde).getSourceAttributes();
            else {
                AbstractNode node = nde.findParentNode();
                if (node instanceof DataProvider)
                    att = ((DataProvider)node).getAttributes();
            }
        }

        if (att != null)
            attributes = (List<AttributeType>)att.getAttribute();

        return attributes;
    }

    /**
     * Returns the model's target node only when it is an AbstractDataNode, otherwise null.
     */
    private AbstractDataNode getNode(PropertyModel model) {
        Node node = getTargetNode(model);
        if (node != null && node instanceof AbstractDataNode)
            return (AbstractDataNode)node;
        return null;
    }

    /**
     * Widgets created in initComponents and filled in initRes and initUI.
     */
    private ComponentWithTitlebar jAttributesComponent;
    private JCheckBox jChkBoxAuto;
    private JComboBox jComboBoxGroupby;
    private JLabel jLabelGroupby;

}
