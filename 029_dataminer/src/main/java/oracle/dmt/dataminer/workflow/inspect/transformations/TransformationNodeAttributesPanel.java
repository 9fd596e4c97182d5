/*
 * Shows the columns of a transformation workflow node in a sortable, filterable table inside the
 * property inspector, and turns user actions on that table into property changes sent to the proxy
 * model. The rows come from _combinedAttrList, which initUI and updateUI rebuild from the node's
 * source attributes followed by the key attribute of each transformed-column map; setupItemsTable
 * installs a fresh table model over that list on every rebuild. Toolbar buttons and a row
 * double-click open the add, edit or custom dialogs or the multi-column wizard, after loadAllStats
 * has loaded statistics through a progress runnable. Each accepted change reaches
 * _model.setValueAt as a list of two Property entries: the change itself with its old data, then a
 * request to regenerate the node's SQL expression. The selection handler enables buttons according
 * to the selected rows, and setWritableControls disables them all when the panel is not writable.
 */
package oracle.dmt.dataminer.workflow.inspect.transformations;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.controls.OutputCellEditor;
import oracle.dmt.dataminer.controls.OutputCellRenderer;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.transformations.AddCustomTransformsDialog;
import oracle.dmt.dataminer.workflow.dialog.transformations.AddTransformsDialog;
import oracle.dmt.dataminer.workflow.dialog.transformations.ApplyTransformWizard;
import oracle.dmt.dataminer.workflow.dialog.transformations.EditCustomTransformsDialog;
import oracle.dmt.dataminer.workflow.dialog.transformations.EditTransformationsAbtractDialog;
import oracle.dmt.dataminer.workflow.dialog.transformations.EditTransformsDialog;
import oracle.dmt.dataminer.workflow.dialog.transformations.FilterProcessor;
import oracle.dmt.dataminer.workflow.dialog.transformations.SearchHelper;
import oracle.dmt.dataminer.workflow.dialog.transformations.TransformationStatisticsState;
import oracle.dmt.dataminer.workflow.dialog.transformations.TransformationTypes;
import oracle.dmt.dataminer.workflow.dialog.transformations.XformDialogsLrb;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.dmt.javatools.ui.table.table.RolloverTableRenderer;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * A panel that take care of the Attributes Section in Transform Node Properties Inspector. This section contains a
 * table that lists all columns which are currently selected the the Transform Node. Clients are allowed to subset the
 * columns by their checked state.
 *
 */
public class TransformationNodeAttributesPanel extends PIComponentPanel implements FilterProcessor {

    /**
     * Toolbar buttons created in installItemFilterActions; they stay null until initUI has called
     * it, so nothing may enable or disable them before that point.
     */
    private JButton _addBtn;
    private JButton _addCustomBtn;
    private JButton _editBtn;
    private JButton _removeBtn;

    /**
     * Both buttons go through setOutputState, one with true and one with false, and both are
     * enabled whenever at least one row is selected.
     */
    private JButton _outputTrueBtn;
    private JButton _outputFalseBtn;

    /**
     * Created once in installItemFilterActions; its current search text and category are passed
     * into every model that updateTable and processFilter build, so a refresh keeps the user's
     * filter.
     */
    private SearchHelper _searchHelper;

    /**
     * The table component is created once in the constructor and kept for the panel's lifetime,
     * while its model is replaced on every rebuild.
     */
    private GenericTable _jAttributesTable;
    /**
     * Node whose data, cast to TransformationNodeType, every action reads and changes through the
     * model; reassigned from the model in initUI and updateUI.
     */
    private TransformationNode _targetNode;

    /**
     * Shared preferences from which the graphical settings below are obtained once per class load.
     */
    private static Preferences _p = Preferences.getPreferences();

    /**
     * Passed into every TransformationStatisticsState built for the dialogs and the wizard.
     */
    private GraphicalPreferencesSettings _graphPanelSettings = GraphicalPreferencesSettings.getInstance(_p);

    /**
     * The icons are static and loaded together by initRes, so every panel instance shares the same
     * images once the first instance has loaded them.
     */
    private static Icon _valid_attribue_icon;

    private static Icon _invalid_attribue_icon;

    private static Icon _editIcon;

    private static Icon _addIcon;

    private static Icon _addCustomTransformIcon;

    private static Icon _outputTrueIcon;
    private static Icon _outputFalseIcon;

    /**
     * Titled container that receives the table's scroll pane, its label and the control bar in
     * initUI.
     */
    private ComponentWithTitlebar<JComponent> jAttributesComponent;

    /**
     * A single listener instance is reused for every model rebuild so that setupItemsTable can
     * remove and re-add it without registering it twice.
     */
    private SelectedItemSelectionHandler _selectionHandler;

    /**
    * CustomCellRenderer --
    **/
    private class CustomCellRenderer extends DefaultTableCellRenderer{

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            // The cell value is the attribute name; it is compared by name with each entry of
            // _combinedAttrList, and the valid icon is used only when a matching entry has status
            // VALID. For example, a cell reading AGE gets the valid icon only if an AGE entry in
            // the list is VALID; if no entry matches, the invalid icon is shown.
            Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            boolean valid = false;
            // The list is read at paint time, so after updateUI refills it the icons follow the
            // new statuses without a new renderer.
            for (Iterator iter = _combinedAttrList.iterator(); iter.hasNext();) {
                TransformationSourceAttribute tableAttr = (TransformationSourceAttribute) iter.next();
                if (tableAttr.getName().equals(value.toString())
                        && 0 == tableAttr.getStatus().compareTo(AttributeStatus.VALID)) {
                    valid = true;
                    break;
                }
            }

            // The icon is set on this renderer, which is also the returned component, so it is
            // drawn next to the text.
            setIcon(valid ? _valid_attribue_icon : _invalid_attribue_icon);

            return result;
        }
    }

    /**
    * SelectedItemSelectionHandler --
    **/
    class SelectedItemSelectionHandler implements ListSelectionListener {

        /**
         * Table whose model rows the selected indexes are resolved against; it is the same table
         * for the panel's lifetime.
         */
        GenericTable jAttributesTable;

        SelectedItemSelectionHandler(GenericTable jAttributesTable) {
            this.jAttributesTable = jAttributesTable;
        }

        @Override
        public void valueChanged(ListSelectionEvent e) {
            ListSelectionModel selections = (ListSelectionModel) e.getSource();

            boolean removeEnabled = false;
            boolean editEnabled = false;
            boolean addEnabled = false;
            boolean outputEnabled = false;
            boolean validNode = true;
            // When the panel is not writable the handler changes nothing, so the buttons keep the
            // disabled state set by setWritableControls.
            if (!isWritable()) {
                return;
            }
            if (selections.isSelectionEmpty()) {
                removeEnabled = false;
            }
            else {
                // Indexes are taken in model order because the table is sorted while the data
                // vector is not.
                int[] selectedRows = jAttributesTable.getSelectedRowsInModel();
                if (selectedRows != null && selectedRows.length > 0) {
                    outputEnabled = true;
                    TransformationSettingsTableModel model = (TransformationSettingsTableModel) jAttributesTable
                            .getModel();
                    TransformationSourceAttribute selected = (TransformationSourceAttribute) model
                            .getDataVector().get(selectedRows[0]);
                    // The first selected row sets the base state; a status other than VALID later
                    // blocks edit, add and custom add, but not remove or the output buttons.
                    validNode = selected.getStatus().equals(AttributeStatus.VALID);
                    boolean validTransformationType = false;
                    String dataType = selected.getDataType();
                    // A type qualifies only when it is supported, not a custom database type, and
                    // not CLOB, NCLOB or XMLTYPE; the custom check runs only for supported types,
                    // and if it throws, the error is shown and the flag stays false.
                    try {
                        validTransformationType = DatabaseMetadataUtils.isDataTypeSupported(dataType)
                                && false == DatabaseMetadataUtils.isACustomDataType(getContext(_model), dataType)
                                && !dataType.equals("CLOB") && !dataType.equals("NCLOB") && !dataType.equals("XMLTYPE");
                    } catch (Exception ex) {
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, "Unexpected Exception");
                    }
                    // Rows of type TransformationOutputAttribute can be edited or removed; other
                    // rows can only have a transformation added, and for them removeEnabled keeps
                    // its false starting value.
                    boolean singleAttrOutput = selected instanceof TransformationOutputAttribute;

                    if (singleAttrOutput) {
                        editEnabled = validTransformationType;
                        removeEnabled = validTransformationType;
                        addEnabled = false;
                    } else {
                        editEnabled = false;
                        addEnabled = validTransformationType;
                    }

                    // Each further row can only narrow the result: any non-output row disables
                    // remove, and a row whose kind differs from the first disables add and edit.
                    // For example, an output row followed by a source row leaves only the two
                    // output buttons enabled.
                    for (int i = 1; i < selectedRows.length; i++) {
                        if (selectedRows[0] < model.getDataVector().size()) {
                            selected = (TransformationSourceAttribute) model.getDataVector().get(selectedRows[i]);
                            boolean selectionOutput = selected instanceof TransformationOutputAttribute;
                            if (!selectionOutput) {
                                removeEnabled = false;
                            }
                            if (selectionOutput != singleAttrOutput) {
                                addEnabled = false;
                                editEnabled = false;
                                break;
                            }

                        }
                    }
                }
            }

            // Remove does not depend on validNode, and add and custom add always share the same
            // condition.
            _removeBtn.setEnabled(removeEnabled);
            _editBtn.setEnabled(editEnabled && validNode);
            _addBtn.setEnabled(addEnabled && validNode);
            _addCustomBtn.setEnabled(addEnabled && validNode);
            _outputTrueBtn.setEnabled(outputEnabled);
            _outputFalseBtn.setEnabled(outputEnabled);
        }
    }

    /**
     * List to store the combined contents of Source Attributes section of the node. The combined list includes the
     * source attributes as well as transformation source (key) columns, but excludes the values of the input
     * MapTransformationType.
     */
    List<TransformationSourceAttribute> _combinedAttrList;

    /**
     * Ctor 1
     */
    public TransformationNodeAttributesPanel(PropertyModel model) {
        // Order matters: the list and table must exist before initUI builds the model, and initRes
        // must load the icons first because installItemFilterActions puts them on buttons and
        // setPreferredWidth adds the valid icon's width to the name column.
        super(model);
        _combinedAttrList = new ArrayList<TransformationSourceAttribute>();
        _jAttributesTable = new GenericTableTooltip();
        initComponents();
        initRes();
        initUI(model);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Only the titled container is laid out here, stretched in both directions between
        // container gaps; initUI fills in its content, label and control bar.
        jAttributesComponent = new ComponentWithTitlebar<JComponent>();

        jAttributesComponent.setMinimumSize(new Dimension(500, 500));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addContainerGap()
                                .addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 502, Short.MAX_VALUE)
                                .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap()
                        .addComponent(jAttributesComponent, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
                        .addContainerGap()));
    }

    /**
     * initialize icon resources
     */
    public void initRes() {
        // One null check stands for all the static icons because they are assigned together, so
        // later panels reuse what the first one loaded.
        if (_valid_attribue_icon == null) {
            // Icons keyed through PropertyLrb are resolved relative to PIComponentPanel, those
            // keyed through WorkflowEditorLrb relative to WorkflowEditor.
            Class thisClass = PIComponentPanel.class;
            _invalid_attribue_icon = UIResourceHelper.getImageIcon(WorkflowEditor.class,
                    WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
            _valid_attribue_icon = UIResourceHelper.getImageIcon(WorkflowEditor.class,
                    WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
            _editIcon = InspectorArb.getIcon(24);
            _addIcon = UIResourceHelper.getImageIcon(thisClass, PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_ICON"));
            _addCustomTransformIcon = UIResourceHelper.getImageIcon(thisClass,
                    PropertyLrb.get("PI_ATTRIBUTES_GROUP_VALUE_ADD_EXPRESSION_ICON"));
            _outputTrueIcon = UIResourceHelper.getImageIcon(WorkflowEditor.class,
                    WorkflowEditorLrb.get("FILTER_ATTR_OUTPUT_ICON"));
            _outputFalseIcon = UIResourceHelper.getImageIcon(WorkflowEditor.class,
                    WorkflowEditorLrb.get("FILTER_ATTR_IGNORE_ICON"));
        }
    }

    /**
     * Init the states
     */
    public void initUI(PropertyModel model) {

        // Requires a WorkflowTransformNodePropertyProxyModel; any other model fails this cast,
        // whereas updateUI returns early for other model types.
        _model = (WorkflowTransformNodePropertyProxyModel) model;
        _targetNode = (TransformationNode) getTargetNode(_model);

        TransformationNodeType transNodeType = (TransformationNodeType) _targetNode.getData();
        TransformationSourceAttributes srcAttrs = transNodeType.getTransformationSourceAttributes();
        TransformedAttributes transformedAttrs = transNodeType.getTransformedAttributes();

        // Prepare the source attribute list.
        if (srcAttrs != null) {
            List<TransformationSourceAttribute> srcAttrList = srcAttrs.getTransformationSourceAttributeType();
            if (srcAttrList != null && !srcAttrList.isEmpty()) {
                _combinedAttrList.addAll(srcAttrList);
            }
        }
        if (transformedAttrs != null) {
            List<MapTransformedSource> transformedAttrList = transformedAttrs.getMapTransformedSourceType();
            if (transformedAttrList != null && !transformedAttrList.isEmpty()) {
                for (Iterator<MapTransformedSource> iter = transformedAttrList.iterator(); iter.hasNext();) {
                    MapTransformedSource attr = iter.next();
                    _combinedAttrList.add(attr.getKey());
                }
            }
        }

        // This first model has no search text; later models built by updateTable and processFilter
        // carry the search helper's state.
        setupItemsTable(new PITransformationSettingsTableModel(transNodeType.getTransformedAttributes(), AttributeTypeHelper
                .toVector(_combinedAttrList)));

        JScrollPane pane = new JScrollPane(_jAttributesTable);
        jAttributesComponent.setComponent(pane);
        JLabel itemsLabel = new JLabel(TransformationPIPropertyLrb.get("PI_TABLE_LABEL_COLUMNS"));
        jAttributesComponent.setLabel(itemsLabel);

        ControlBar jAttributesControlBar = new ControlBar();
        // installItemFilterActions creates the buttons and the search helper, so the setEnabled
        // calls below must follow it; all buttons start disabled until a selection enables them.
        installItemFilterActions(jAttributesControlBar);

        _addBtn.setEnabled(false);
        _addCustomBtn.setEnabled(false);

        _editBtn.setEnabled(false);
        _removeBtn.setEnabled(false);

        _outputTrueBtn.setEnabled(false);
        _outputFalseBtn.setEnabled(false);

        jAttributesComponent.setControlBar(jAttributesControlBar);


        // The table fills the whole viewport even when it has few rows.
        _jAttributesTable.setFillsViewportHeight(true);

        // A double-click on a single selected row opens the dialog that fits it: output rows open
        // an edit dialog, other rows open the add dialog. Unsupported or custom data types end the
        // action without a message, and a failed statistics load ends it after its error dialog.
        _jAttributesTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (!isWritable()) {
                    return;
                }
                if (e.getClickCount() == 2) {
                    ListSelectionModel m = _jAttributesTable.getSelectionModel();
                    // Minimum and maximum selection indexes are equal only when exactly one row is
                    // selected.
                    if (!m.isSelectionEmpty() && m.getMinSelectionIndex() == m.getMaxSelectionIndex()) {
                        Context context = getContext(_model);
                        AbstractNode parentNode = _targetNode.findParentNode();
                        int[] rows = _jAttributesTable.getSelectedRowsInModel();
                        TransformationSourceAttribute attr = (TransformationSourceAttribute) ((TransformationSettingsTableModel) _jAttributesTable
                                .getModel()).getDataVector().get(rows[0]);
                        if (!DatabaseMetadataUtils.isDataTypeSupported(attr.getDataType())) {
                            return;
                        }
                        boolean isCustom = true;
                        try {
                            // isCustom starts true so that if the custom-type check throws, after
                            // the error is shown, the edit is blocked as well.
                            isCustom =
                                DatabaseMetadataUtils.isACustomDataType(getContext(_model),
                                                                        attr.getDataType());
                        } catch (Exception ex) {
                            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, "Unexpected Exception");
                        }
                        if (isCustom) {
                            // disable edit for a column of custom object type.
                            return;
                        }

                        TransformationNodeType transNodeType = (TransformationNodeType) _targetNode.getData();
                        TransformationStatisticsState stats =
                            new TransformationStatisticsState(context, _graphPanelSettings,
                                                              _targetNode, transNodeType.getTransformedAttributes(),
                                                              AttributeTypeHelper.toVector(_combinedAttrList));
                          // Statistics are loaded before any dialog opens; loadAllStats returns
                          // true only when loading failed and its error was already shown.
                          if (loadAllStats(stats)) {
                              return;
                          }
                        boolean singleAttrOutput = attr instanceof TransformationOutputAttribute;
                        TransformationNodeType ttNodeType = (TransformationNodeType) _targetNode.getData();
                        if(singleAttrOutput){
                            TransformationOutputAttribute outputAttribute = (TransformationOutputAttribute)attr;
                            List<TransformationSourceAttribute> selectedAttrList = new ArrayList<TransformationSourceAttribute>();
                            selectedAttrList.add(attr);
                            // A clone of the map currently behind this output column is kept as
                            // the old data sent with the change.
                            MapTransformedSource mapSource = AttributeTypeHelper.findMapTransformedSource(ttNodeType.getTransformedAttributes(),selectedAttrList.get(0));
                            MapTransformedSource oldMapSourceCopy = AttributeTypeHelper.cloneMapTransformedSource(mapSource);
                            EditTransformationsAbtractDialog dialog = null;
                            // Custom transformations get the custom editor with the single output
                            // attribute; all others get the standard editor with a one-element
                            // list.
                            if(TransformationTypes.isCustomXform(outputAttribute.getTransformationElementType())){
                                dialog = new EditCustomTransformsDialog(ttNodeType, stats, outputAttribute, true);
                            } else {
                                dialog = new EditTransformsDialog(ttNodeType, stats, selectedAttrList, true);
                            }
                            // Only an accepted dialog yields a change: an editColumn property
                            // holding a clone of the dialog's result with the old map, then a SQL
                            // regeneration request whose old data is the node's current
                            // expression, both sent in one setValueAt call under one label.
                            if(dialog.invoke(getContext(_model),_targetNode, (AbstractDataNode)parentNode)){
                                 MapTransformedSource transformedAttr = dialog.getTransformedAttribute();
                                 MapTransformedSource txformedAttrCopy = AttributeTypeHelper.cloneMapTransformedSource(transformedAttr);
                                 List propertyVals = new ArrayList();
                                  ComplexProperty prop = new ComplexProperty("editColumn", txformedAttrCopy);
                                  prop.setOldData(oldMapSourceCopy);
                                  Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.EDIT_COLUMN),
                                                                        null, prop, null, null);
                                  propertyVals.add(iProp);
                                  prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                                  prop.setOldData(_targetNode.getSQLExpression());
                                  iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                                     null, prop, null, null);
                                   propertyVals.add(iProp);
                                   _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT"),
                                                     _targetNode, propertyVals);

                            }
                            return;
                        } else {
                            List<TransformationSourceAttribute> selectedAttrList = new ArrayList<TransformationSourceAttribute>();
                            selectedAttrList.add(attr);

                            // newAttrs starts as clones of every current map and later gets the
                            // dialog's new map appended, while oldAttrs holds clones of the same
                            // maps as old data. For example, three existing maps give new data
                            // with four maps and old data with three.
                            List<MapTransformedSource> originalMaps = ttNodeType.getTransformedAttributes().getMapTransformedSourceType();

                            TransformedAttributes newAttrs = new TransformedAttributes();
                            List<MapTransformedSource> retainedMaps = newAttrs.getMapTransformedSourceType();

                            TransformedAttributes oldAttrs = new TransformedAttributes();
                            List<MapTransformedSource> oldRetainedMaps = oldAttrs.getMapTransformedSourceType();

                            for (Iterator<MapTransformedSource> iter = originalMaps.iterator(); iter.hasNext();) {
                                MapTransformedSource map = iter.next();
                                oldRetainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                                retainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                            }

                            AddTransformsDialog dialog = new AddTransformsDialog(ttNodeType, stats, selectedAttrList);

                            if (dialog.invoke(getContext(_model), _targetNode, (AbstractDataNode)parentNode)) {
                                    ((TransformationSourceAttribute) selectedAttrList.get(0)).setIsOutput(false);
                                    MapTransformedSource transformedAttr = dialog.getTransformedAttribute();
                                    retainedMaps.add(transformedAttr);

                                    List propertyVals = new ArrayList();
                                    ComplexProperty prop = new ComplexProperty("addColumns", newAttrs);
                                    prop.setOldData(oldAttrs);
                                    Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.ADD_COLUMNS),
                                                                  null, prop, null, null);
                                    propertyVals.add(iProp);
                                    prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                                    prop.setOldData(_targetNode.getSQLExpression());
                                    iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                                       null, prop, null, null);
                                     propertyVals.add(iProp);
                                     _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_ADD_COLUMNS"),
                                                       _targetNode, propertyVals);

                            }
                        }
                    }
                }
            }
        });
        // Runs last so that a read-only panel overrides the defaults above and the table model's
        // editability matches.
        setWritableControls();
    }

    /**
     * Disable controls -- based on design mode
     */
    private void setWritableControls() {
        // When not writable every button is disabled; when writable the buttons are left as they
        // are, and the selection handler sets them. The model's editability follows the flag
        // either way.
        boolean isWritable = isWritable();

        if (!isWritable) {
            _addBtn.setEnabled(false);
            _addCustomBtn.setEnabled(false);
            _editBtn.setEnabled(false);
            _removeBtn.setEnabled(false);
            _outputTrueBtn.setEnabled(false);
            _outputFalseBtn.setEnabled(false);
        }
        TransformationSettingsTableModel model = (TransformationSettingsTableModel) _jAttributesTable.getModel();
        model.setWritable(isWritable);
    }

    /**
     * Installs a model and then reapplies sorting, grid, selection listener, renderers, editors
     * and widths, all of which are set again for each new model.
     */
    private void setupItemsTable(TransformationSettingsTableModel model) {

        _jAttributesTable.setModel(model);
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setShowGrid(true);
        // Rows are sorted on the name column, which is why every handler converts selected view
        // rows to model rows.
        _jAttributesTable.setSortColumn(TransformationSettingsTableModel.COLUMN, true);
        // One handler is kept for the table. Each rebuild installs a new model through this
        // method, so the handler is removed before it is added again.
        if (_selectionHandler == null) {
            _selectionHandler = new SelectedItemSelectionHandler(_jAttributesTable);
        }
        // Removing before adding keeps exactly one registration of the handler however many times
        // the table is rebuilt.
        _jAttributesTable.getSelectionModel().removeListSelectionListener(_selectionHandler);
        _jAttributesTable.getSelectionModel().addListSelectionListener(_selectionHandler);
        // Column name renderer
        TableColumn t = _jAttributesTable.getColumnModel().getColumn(TransformationSettingsTableModel.COLUMN);
        // A new name renderer per rebuild; it reads _combinedAttrList when cells are painted.
        t.setCellRenderer(new CustomCellRenderer());

        // The OUTPUT column uses the shared output editor and renderer; edits from it reach
        // PITransformationSettingsTableModel.setValueAt.
        TableColumn col = _jAttributesTable.getColumnModel().getColumn(TransformationSettingsTableModel.OUTPUT);
        col.setCellEditor(new OutputCellEditor());
        col.setCellRenderer(new OutputCellRenderer());

        // Widths are computed after the renderers are installed because the measurement uses the
        // name column renderer's font.
        setPreferredWidth(model);
    }


    /**
     * Creates the six action buttons in toolbar order (edit, remove, add, custom add, output,
     * ignore), then a separator and the search pane. Each action builds new and old property data
     * and sends them with a SQL regeneration request through _model.setValueAt.
     */
    private void installItemFilterActions(ControlBar cb) {

        // add "edit" button to cb
        _editBtn = new JButton(_editIcon);
        InspectorArb.getString(25);
        _editBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_EDIT_BIN_DEFINITION"));
        _editBtn.getAccessibleContext().setAccessibleName(InspectorArb.getString(23));
        _editBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // All selected rows are treated as output attributes, and each row's data type
                    // must be comparable with the first row's type; otherwise an error is shown
                    // and no dialog opens. For example, types NUMBER, NUMBER, VARCHAR2 stop at the
                    // third row when NUMBER and VARCHAR2 are not comparable.
                    int[] rows = _jAttributesTable.getSelectedRowsInModel();
                    List<TransformationSourceAttribute> allAttrs = new ArrayList<TransformationSourceAttribute>();

                    TransformationSettingsTableModel model = (TransformationSettingsTableModel) _jAttributesTable
                            .getModel();

                    String type = null;
                    String errMsg = null;
                    for (int i = 0; i < rows.length; i++) {
                        TransformationOutputAttribute attr =
                            (TransformationOutputAttribute) model.getDataVector().get(rows[i]);
                        if(type == null){
                            type = attr.getDataType();
                        } else if(!TransformationTypes.isComparabelDataTypes(type, attr.getDataType())){
                            errMsg = XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_INCOMPATIBLE_COLUMNS");
                            break;
                        }
                        allAttrs.add(attr);
                    }
                    if(null != errMsg){
                        MessageDialog.error(Ide.getMainWindow(), errMsg,
                                XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
                        return;
                    }
                    AbstractDataNode parentNode = (AbstractDataNode) _targetNode.findParentNode();

                    TransformationNodeType transNodeType = (TransformationNodeType) _targetNode.getData();
                    Context context = getContext(_model);
                    TransformationStatisticsState stats =
                        new TransformationStatisticsState(context, _graphPanelSettings,
                                                          _targetNode, transNodeType.getTransformedAttributes(),
                                                          AttributeTypeHelper.toVector(_combinedAttrList));
                    // Statistics are loaded only after the type check passes, and a failed load
                    // ends the action after its error dialog.
                    if (loadAllStats(stats)) {
                        return;
                    }
                    TransformationOutputAttribute attr;
                    // One selected row uses a single-column edit dialog; several rows go through
                    // the wizard.
                    if (allAttrs.size() == 1) {
                        attr = (TransformationOutputAttribute) allAttrs.get(0);
                        // The map behind the selected column is cloned before the dialog runs and
                        // becomes the old data of the change.
                        MapTransformedSource mapSource = AttributeTypeHelper.findMapTransformedSource(transNodeType.getTransformedAttributes(), allAttrs.get(0));
                        MapTransformedSource oldMap = AttributeTypeHelper.cloneMapTransformedSource(mapSource);
                        EditTransformationsAbtractDialog dialog = null;
                         List<TransformationSourceAttribute> selectedAttrList = new ArrayList<TransformationSourceAttribute>();
                         selectedAttrList.add(allAttrs.get(0));
                         if(TransformationTypes.isCustomXform(attr.getTransformationElementType()) ){
                                dialog = new EditCustomTransformsDialog((TransformationNodeType) _targetNode.getData(), stats,
                                                                         attr, true);
                         } else{
                                dialog = new EditTransformsDialog((TransformationNodeType) _targetNode.getData(),
                                                                       stats,
                                                                       selectedAttrList, true);
                         }
                        if (dialog.invoke(context, _targetNode, parentNode)) {
                            // The wait cursor covers building and sending the change, and the
                            // saved cursor is put back afterwards.
                            Cursor cursor = getCursor();
                            setCursor(new Cursor(Cursor.WAIT_CURSOR));

                            MapTransformedSource transformedAttr = dialog.getTransformedAttribute();
                            // The dialog's result is cloned before it becomes the property's new
                            // data.
                            transformedAttr = AttributeTypeHelper.cloneMapTransformedSource(transformedAttr);

                            List propertyVals = new ArrayList();
                            ComplexProperty prop = new ComplexProperty("editColumn", transformedAttr);
                            prop.setOldData(oldMap);
                            Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.EDIT_COLUMN),
                                                          null, prop, null, null);
                            propertyVals.add(iProp);
                            prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                            prop.setOldData(_targetNode.getSQLExpression());
                            iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                               null, prop, null, null);
                             propertyVals.add(iProp);
                             _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT"),
                                               _targetNode, propertyVals);
                            setCursor(cursor);

                        }
                    } else {
                        // The wizard receives the node's live data and the selected output
                        // attributes. Its transformed columns make up the new property data; a
                        // copy of all the node's maps, taken first, is the old data for undo.
                        ApplyTransformWizard wiz = new ApplyTransformWizard(true);
                        TransformedAttributes oldUnchangedMapTransformedAttrs = new TransformedAttributes();
                        List oldRetainedMaps = oldUnchangedMapTransformedAttrs.getMapTransformedSourceType();
                        for (MapTransformedSource map : transNodeType.getTransformedAttributes().getMapTransformedSourceType()) {
                            oldRetainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                        }
                        // The change is named editColumns but sent under the EDIT_COLUMN row
                        // index, and its new data holds only the wizard's transformed columns, not
                        // the other maps.
                        if (wiz.runWizard(Ide.getMainWindow(), context, _targetNode, parentNode,
                                (TransformationNodeType) _targetNode.getData(), allAttrs)) {
                             List txformedAttrs = wiz.getAllXformedColumns();
                             TransformedAttributes newUnchangedMapTransformedAttrs = new TransformedAttributes();
                             List newRetainedMaps = newUnchangedMapTransformedAttrs.getMapTransformedSourceType();
                             newRetainedMaps.addAll(txformedAttrs);

                            List propertyVals = new ArrayList();
                            ComplexProperty prop =
                                new ComplexProperty("editColumns", newUnchangedMapTransformedAttrs);
                            prop.setOldData(oldUnchangedMapTransformedAttrs);
                            Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.EDIT_COLUMN),
                                                          null, prop, null, null);
                            propertyVals.add(iProp);
                            prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                            prop.setOldData(_targetNode.getSQLExpression());
                            iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                               null, prop, null, null);
                             propertyVals.add(iProp);
                             _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_EDIT_TRANSFORMATION_ELEMENT"),
                                               _targetNode, propertyVals);



                        }
                    }

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

        });

        cb.add(_editBtn);

        // add "remove" button to cb
        _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));

        _removeBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_REMOVE_BIN_DEFINITION"));

        _removeBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Remove collects the selected output attributes by name and rebuilds the map list
                // without the maps whose key has one of those names. For example, maps keyed A, B
                // and C with B and C selected give new data [A] and old data [A, B, C], all as
                // clones.
                int[] rows = _jAttributesTable.getSelectedRowsInModel();
                Map<String, TransformationOutputAttribute> removedAttrs = new HashMap<String, TransformationOutputAttribute>();
                TransformationOutputAttribute attr;
                TransformationSettingsTableModel model = (TransformationSettingsTableModel) _jAttributesTable
                        .getModel();
                for (int i = 0; i < rows.length; i++) {
                    attr = (TransformationOutputAttribute) model.getDataVector().get(rows[i]);
                    removedAttrs.put(attr.getName(), attr);
                }


                TransformationNodeType ttNodeType = (TransformationNodeType) _targetNode.getData();
                List<MapTransformedSource> originalMaps = ttNodeType.getTransformedAttributes().getMapTransformedSourceType();

                TransformedAttributes newAttrs = new TransformedAttributes();
                List<MapTransformedSource> retainedMaps = newAttrs.getMapTransformedSourceType();

                TransformedAttributes oldAttrs = new TransformedAttributes();
                List<MapTransformedSource> oldRetainedMaps = oldAttrs.getMapTransformedSourceType();

                for (Iterator<MapTransformedSource> iter = originalMaps.iterator(); iter.hasNext();) {
                    MapTransformedSource map = iter.next();
                    oldRetainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                    // Maps are matched by their key attribute's name, not by object identity.
                    if(null == removedAttrs.get(map.getKey().getName())){
                        retainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                    }
                }

                List propertyVals = new ArrayList();
                ComplexProperty prop = new ComplexProperty("removeColumns", newAttrs);
                prop.setOldData(oldAttrs);
                Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.REMOVE_COLUMNS),
                                              null, prop, null, null);
                propertyVals.add(iProp);
                prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                prop.setOldData(_targetNode.getSQLExpression());
                iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                   null, prop, null, null);
                 propertyVals.add(iProp);
                 _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_REMOVE_COLUMNS"),
                                   _targetNode, propertyVals);

            }
        });

        cb.add(_removeBtn);

        // add "add" button to cb
        _addBtn = new JButton(_addIcon);
        _addBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_ADD_BIN_DEFINITION"));

        _addBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The selection is checked first: any output attribute in it, or a type not
                // comparable with the first row's type, stops with an error. With no selection the
                // list stays empty and no error is raised.
                int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();
                String errMsg = null;
                List<TransformationSourceAttribute> selectedAttrList = new ArrayList<TransformationSourceAttribute>();
                if(selectedRows != null && selectedRows.length > 0){
                    TransformationSettingsTableModel model = (TransformationSettingsTableModel) _jAttributesTable.getModel();

                    String type = null;
                    for (int i = 0; i < selectedRows.length; i++) {
                        TransformationSourceAttribute attr = (TransformationSourceAttribute)model.getDataVector().get(selectedRows[i]);
                        if(attr instanceof TransformationOutputAttribute){
                            errMsg = XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ORIGINAL_SELECTED_COLUMNS");
                            break;
                        }
                        if(type == null){
                            type = attr.getDataType();
                        } else if(!TransformationTypes.isComparabelDataTypes(type, attr.getDataType())){
                            errMsg = XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_INCOMPATIBLE_COLUMNS");
                            break;
                        }
                        selectedAttrList.add(attr);
                    }
                }
                if(null != errMsg){
                      MessageDialog.error(Ide.getMainWindow(), errMsg,
                               XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), null);
                     return;
                }


                TransformationNodeType ttNodeType = (TransformationNodeType) _targetNode.getData();
                List<MapTransformedSource> originalMaps =
                    ttNodeType.getTransformedAttributes().getMapTransformedSourceType();

                TransformedAttributes newAttrs = new TransformedAttributes();
                List<MapTransformedSource> retainedMaps = newAttrs.getMapTransformedSourceType();

                TransformedAttributes oldAttrs = new TransformedAttributes();
                List<MapTransformedSource> oldRetainedMaps = oldAttrs.getMapTransformedSourceType();

                // Both lists start from clones of every current map, so the new data contains all
                // existing maps plus whatever the dialog or wizard adds.
                for (Iterator<MapTransformedSource> iter = originalMaps.iterator(); iter.hasNext();) {
                    MapTransformedSource map = iter.next();
                    oldRetainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                    retainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                }

                Context context = getContext(_model);
                TransformationStatisticsState stats =
                    new TransformationStatisticsState(context, _graphPanelSettings,
                                                      _targetNode, ttNodeType.getTransformedAttributes(),
                                                      AttributeTypeHelper.toVector(_combinedAttrList));
                // Statistics are loaded after validation and before any dialog, and a failed load
                // ends the action.
                if (loadAllStats(stats)) {
                    return;
                }
                AbstractDataNode parentNode = (AbstractDataNode) _targetNode.findParentNode();
                // Exactly one row opens AddTransformsDialog; any other count, including zero, runs
                // the wizard with the list as it is.
                if(selectedAttrList.size() == 1){
                    AddTransformsDialog dialog = new AddTransformsDialog(ttNodeType, stats, selectedAttrList);
                    if (dialog.invoke(context, _targetNode, parentNode)) {
                            ((TransformationSourceAttribute) selectedAttrList.get(0)).setIsOutput(false);
                            MapTransformedSource transformedAttr = dialog.getTransformedAttribute();
                            retainedMaps.add(transformedAttr);

                            List propertyVals = new ArrayList();
                            ComplexProperty prop = new ComplexProperty("addColumns", newAttrs);
                            prop.setOldData(oldAttrs);
                            Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.ADD_COLUMNS),
                                                          null, prop, null, null);
                            propertyVals.add(iProp);
                            prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                            prop.setOldData(_targetNode.getSQLExpression());
                            iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                               null, prop, null, null);
                             propertyVals.add(iProp);
                             _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_ADD_COLUMNS"),
                                               _targetNode, propertyVals);

                    }
                    return;
                } else{
                    ApplyTransformWizard wiz = new ApplyTransformWizard(true);
                     if (wiz.runWizard(Ide.getMainWindow(), context, _targetNode, parentNode,
                             (TransformationNodeType) _targetNode.getData(), selectedAttrList)) {

                        // All columns produced by the wizard are appended after the cloned
                        // existing maps, so the old data has N maps and the new data N plus the
                        // wizard's count.
                        retainedMaps.addAll(wiz.getAllXformedColumns());

                        List propertyVals = new ArrayList();
                        ComplexProperty prop = new ComplexProperty("addColumns", newAttrs);
                        prop.setOldData(oldAttrs);
                        Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.ADD_COLUMNS),
                                                      null, prop, null, null);
                        propertyVals.add(iProp);
                        prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                        prop.setOldData(_targetNode.getSQLExpression());
                        iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                           null, prop, null, null);
                         propertyVals.add(iProp);
                         _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_ADD_COLUMNS"),
                                           _targetNode, propertyVals);
                     }
                }
            }
        });

        cb.add(_addBtn);

        // add customized expression "add" button to cb
        _addCustomBtn = new JButton(_addCustomTransformIcon);
        _addCustomBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_ADD_CUSTOM_XFORM"));

        _addCustomBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Custom add needs no selection: the dialog gets null in place of a source
                // attribute, and its resulting map is appended to clones of all current maps.
                TransformationNodeType ttNodeType = (TransformationNodeType) _targetNode.getData();
                List<MapTransformedSource> originalMaps =
                    ttNodeType.getTransformedAttributes().getMapTransformedSourceType();

                TransformedAttributes newAttrs = new TransformedAttributes();
                List<MapTransformedSource> retainedMaps = newAttrs.getMapTransformedSourceType();

                TransformedAttributes oldAttrs = new TransformedAttributes();
                List<MapTransformedSource> oldRetainedMaps = oldAttrs.getMapTransformedSourceType();

                for (Iterator<MapTransformedSource> iter = originalMaps.iterator(); iter.hasNext();) {
                    MapTransformedSource map = iter.next();
                    oldRetainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                    retainedMaps.add(AttributeTypeHelper.cloneMapTransformedSource(map));
                }
                Context context = getContext(_model);
                TransformationStatisticsState stats =
                    new TransformationStatisticsState(context, _graphPanelSettings,
                                                      _targetNode, ttNodeType.getTransformedAttributes(),
                                                      AttributeTypeHelper.toVector(_combinedAttrList));
                if (loadAllStats(stats)) {
                    return;
                }
                AbstractDataNode parentNode = (AbstractDataNode) _targetNode.findParentNode();
                 // The statistics state is handed to the custom dialog, so it is loaded before the
                 // dialog is built.
                 AddCustomTransformsDialog dialog = new AddCustomTransformsDialog(ttNodeType, null, stats);

                 if (dialog.invoke(context,_targetNode, parentNode)) {
                      MapTransformedSource transformedAttr = dialog.getTransformedAttribute();
                      retainedMaps.add(transformedAttr);

                      List propertyVals = new ArrayList();
                      ComplexProperty prop = new ComplexProperty("addColumns", newAttrs);
                      prop.setOldData(oldAttrs);
                      Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.ADD_COLUMNS),
                                                    null, prop, null, null);
                      propertyVals.add(iProp);
                      prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                      prop.setOldData(_targetNode.getSQLExpression());
                      iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                         null, prop, null, null);
                       propertyVals.add(iProp);
                       _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_ADD_COLUMNS"),
                                         _targetNode, propertyVals);


                 }
            }
        });

        cb.add(_addCustomBtn);

        // add "output" button to cb
        _outputTrueBtn = new JButton(_outputTrueIcon);
        _outputTrueBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_INCLUDE_BIN_DEFINITION"));

        _outputTrueBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Marks every selected row as output in one change.
                setOutputState(true);
            }
        });

        cb.add(_outputTrueBtn);

        // add "ignore" button to cb
        _outputFalseBtn = new JButton(_outputFalseIcon);
        _outputFalseBtn.setToolTipText(XformDialogsLrb.get("TOOLTIP_EXCLUDE_BIN_DEFINITION"));

        _outputFalseBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Marks every selected row as not output in one change.
                setOutputState(false);
            }
        });

        cb.add(_outputFalseBtn);

        // The helper receives this panel as its FilterProcessor, whose processFilter rebuilds the
        // table from the given filter.
        if (_searchHelper == null) {
            _searchHelper = new SearchHelper(this);
        }
        cb.addSeparator();

        cb.add(_searchHelper.createFindPane());

    }

    /**
     * Sets the output flag of all selected rows in one change and sends nothing when every
     * selected row already has the requested state. For example, rows A=true and B=false with
     * target true give old data {A=true, B=false} and new data {A=true, B=true}.
     */
    private void setOutputState(boolean state) {
        int[] rows = _jAttributesTable.getSelectedRowsInModel();
        if (rows != null && rows.length > 0) {
            List propertyVals = null;
            Map<String, Boolean> oldStates = new HashMap<String, Boolean>();
            Map<String, Boolean> newStates = new HashMap<String, Boolean>();
            TransformationSettingsTableModel model = (TransformationSettingsTableModel) _jAttributesTable
                    .getModel();
            TransformationSourceAttribute attr;
            boolean alreadyInDesiredState = true;
            for (int i = 0; i < rows.length; i++) {
                attr = (TransformationSourceAttribute) model.getDataVector().get(rows[i]);
                // Once one row differs the comparison stops, but the loop continues so both maps
                // hold every selected row; rows with the same name share one map entry.
                if (alreadyInDesiredState && attr.isIsOutput() != state) {
                    alreadyInDesiredState = false;
                }
                oldStates.put(attr.getName(), attr.isIsOutput());
                newStates.put(attr.getName(), state);
            }
            if (alreadyInDesiredState) {
                return;
            }
            ComplexProperty prop = new ComplexProperty("outputState", newStates);
            prop.setOldData(oldStates);

            propertyVals = new ArrayList();
            Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.OUTPUT_STATE),
                                          null, prop, null, null);
            propertyVals.add(iProp);
            prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
            prop.setOldData(_targetNode.getSQLExpression());
            iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                               null, prop, null, null);
             propertyVals.add(iProp);
             _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_OUTPUT_TRANSFORMATION_ELEMENT"),
                               _targetNode, propertyVals);
        }

    }

    /**
     * Returns true only when the node has an input statistics table and loading failed; the error,
     * a localized message followed by the exception text, has then already been shown. With no
     * statistics table nothing is loaded and false is returned, so callers carry on.
     */
    private boolean loadAllStats(TransformationStatisticsState stats) {
        TransformationNodeType ttNodeType = (TransformationNodeType) _targetNode.getData();
        if (null != ttNodeType.getInputStatisticTable()) {
            String statisticTable = ttNodeType.getInputStatisticTable().getName();
            StringBuffer errors = null;
            try {
                _loadStatistics(statisticTable, stats);
            } catch (Exception ex) {
                errors =
new StringBuffer(TransformationPIPropertyLrb.get("PI_ERROR_MESSAGE_CAN_NOT_LOAD_STATISTICS"));
                if (null != ex) {
                    errors.append(ex.getMessage()); //$NON-NLS-1$
                }
                MessageDialog.error(Ide.getMainWindow(), errors.toString(),
                        XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ERROR_TITLE"), //$NON-NLS-1$
                        null);
            }
            return errors != null;
        }
        return false;
    }
    /**
     * Runs the statistics load under an IDE progress dialog; an exception thrown by the load is
     * stored in ex instead of escaping doWork, so _loadStatistics can rethrow it once start
     * returns.
     */
    private class LoadStatsProgressRunnable extends ProgressRunnable {

        TransformationStatisticsState state = null;
        String statisticTable = null;
        Exception ex;
        List<DataProfileStatisticsData> statsData;

        LoadStatsProgressRunnable(String statisticTable, TransformationStatisticsState state) {
            this.state = state;
            this.statisticTable = statisticTable;
        }

        @Override
        protected Object doWork() throws Exception {
            try {
                state.loadExtendedModel(null, 0);
            } catch (Exception ex) {
                this.ex = ex;
            }
            return this;
        }

        protected void finish(Object arg0) {
        }

        @Override
        protected void doCancel() {
            this.statsData = null;
        }

    }
    /**
     * A ProgressException from start is rethrown unchanged, and an exception captured during the
     * work is thrown afterwards, so loadAllStats handles both through the same catch.
     */
    private void _loadStatistics(String statisticTable, TransformationStatisticsState stats) throws Exception {
        LoadStatsProgressRunnable loadStatsProgressRunnable = new LoadStatsProgressRunnable(statisticTable, stats);
        loadStatsProgressRunnable.setTitle(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_LOADING_STATISTICS"));
        loadStatsProgressRunnable.setMessage(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_LOADING_STATISTICS_DETAILS"));
        try {
            loadStatsProgressRunnable.start(true);
        } catch (ProgressException e) {
            throw e;
        }
        if (null != loadStatsProgressRunnable.ex) {
            throw loadStatsProgressRunnable.ex;
        }
    }
    /**
     * Update UI based on state change
     */
    public void updateUI(PropertyModel model) {
        // Models of any other type are ignored. Otherwise the panel rebinds to the model's current
        // node, rebuilds _combinedAttrList in the same order as initUI (source attributes, then
        // map keys), rebuilds the table and reapplies writability.
        if(false == model instanceof WorkflowTransformNodePropertyProxyModel){
            return;
        }
        _model = (WorkflowTransformNodePropertyProxyModel) model;
        _targetNode = (TransformationNode) getTargetNode(_model);
        TransformationNodeType transNodeType = (TransformationNodeType) _targetNode.getData();
        TransformationSourceAttributes srcAttrs = transNodeType.getTransformationSourceAttributes();
        TransformedAttributes dstAttrs = transNodeType.getTransformedAttributes();
        // Cleared first so that repeated updates replace the rows instead of accumulating them.
        _combinedAttrList.clear();

        // Prepare the source attribute list.
        if (srcAttrs != null) {
            List<TransformationSourceAttribute> srcAttrList = srcAttrs.getTransformationSourceAttributeType();
            if (srcAttrList != null && !srcAttrList.isEmpty()) {
                _combinedAttrList.addAll(srcAttrList);
            }
        }

        if (dstAttrs != null) {
            List<MapTransformedSource> dstAttrList = dstAttrs.getMapTransformedSourceType();
            if (dstAttrList != null && !dstAttrList.isEmpty()) {
                for (Iterator<MapTransformedSource> iter = dstAttrList.iterator(); iter.hasNext();) {
                    MapTransformedSource attr = iter.next();
                    _combinedAttrList.add(attr.getKey());
                }
            }
        }

        updateTable(transNodeType);

        setWritableControls();
    }

    /**
     * NOTE - caller already set the _model
     * @param transNodeType
     */
    private void updateTable(TransformationNodeType transNodeType) {
        // Rebuilds the model while keeping the user's view: the selection is remembered by
        // attribute name, and the visible rectangle and preferred column widths are saved, then
        // all three are applied to the new model. Names are used because model indexes shift when
        // attributes are added or removed.
        int[] selectedRows = _jAttributesTable.getSelectedRowsInModel();

        Map<String,TransformationSourceAttribute> selectedMap = null;
        if(selectedRows != null && selectedRows.length > 0){
            TransformationSettingsTableModel model = (TransformationSettingsTableModel) _jAttributesTable.getModel();

            selectedMap= new HashMap<String,TransformationSourceAttribute>(selectedRows.length);
            for(int i =0; i< selectedRows.length;i++){
                TransformationSourceAttribute  attr = (TransformationSourceAttribute)model.getDataVector().get(selectedRows[i]);
                selectedMap.put(attr.getName(), attr);
            }
        }
        // Captured before the new model is installed, which may reset the view.
        Rectangle r = _jAttributesTable.getVisibleRect();

         TableColumnModel tc =  _jAttributesTable.getColumnModel();
         int colCount = tc.getColumnCount();
         int[] widths = new int[colCount];
         for(int i = 0; i<colCount;i++){
             widths[i] = tc.getColumn(i).getPreferredWidth();
         }

        // The new model carries the search text and category so an active filter survives the
        // refresh.
        TransformationSettingsTableModel model = new PITransformationSettingsTableModel(transNodeType.getTransformedAttributes(), AttributeTypeHelper
                .toVector(_combinedAttrList), _searchHelper.getSearchText(), _searchHelper.getCurrentSearchCategory());
        setupItemsTable(model);

        // Rows of the new model whose names were selected before are selected again. For example,
        // with A and C selected and B removed, the new vector [A, C, D] gives indexes 0 and 1.
        if(selectedMap != null){
            Vector<Integer> indexes = new Vector<Integer>();
            Vector vec = model.getDataVector();
            for(int i =0; i<vec.size(); i ++){
                TransformationSourceAttribute attr = (TransformationSourceAttribute)vec.get(i); 
                if(null != selectedMap.get(attr.getName())){
                    indexes.add(Integer.valueOf(i));
                }
            }
            if(!indexes.isEmpty()){
                 Integer[] values = indexes.toArray( new Integer[indexes.size()]);
                int[] rowIndexes = new int[values.length];
                 for(int i =0 ; i<values.length;i++){
                     rowIndexes[i] = values[i].intValue();
                 }
                 _jAttributesTable.setSelectedRowsInModel(rowIndexes);
            }
         }

        // Scrolling back to the saved rectangle restores the earlier view position.
        _jAttributesTable.scrollRectToVisible(r);
        tc =  _jAttributesTable.getColumnModel();
        colCount = tc.getColumnCount();
        // Widths are restored only when the column count is unchanged, so index i still refers to
        // the same column; otherwise the widths from setPreferredWidth remain.
        if(colCount == widths.length){
            for(int i = 0; i<colCount;i++){
                tc.getColumn(i).setPreferredWidth(widths[i]);
            }
         }

    }

    /**
     * To display preferred columns widths for real attributes table.
     * @param model TransformationSettingsTableModel
     */
    private void setPreferredWidth(TransformationSettingsTableModel model) {


        // Sizes each text column to its longest value, measured with the name column renderer's
        // font, plus 5 pixels; the name column also adds the valid icon's width. For example, a
        // longest name 80 pixels wide with a 16-pixel icon gives 101.
        TableColumnModel tcm = _jAttributesTable.getColumnModel();
        TableColumn tc = tcm.getColumn(TransformationSettingsTableModel.COLUMN);
        // Requires the name column's renderer to be a RolloverTableRenderer whose base renderer is
        // a DefaultTableCellRenderer; any other renderer fails this cast.
        DefaultTableCellRenderer defaultRenderer =
            (DefaultTableCellRenderer) ((RolloverTableRenderer) tc.getCellRenderer()).getBaseRenderer();
        FontMetrics fm = defaultRenderer.getFontMetrics(defaultRenderer.getFont());

        tc.setPreferredWidth(fm.stringWidth(model.getMaxString(TransformationSettingsTableModel.COLUMN).toString()) +
                             5 + _valid_attribue_icon.getIconWidth());

        tcm.getColumn(TransformationSettingsTableModel.TYPE).setPreferredWidth(fm.stringWidth(model.getMaxString(TransformationSettingsTableModel.TYPE).toString()) +
                                                                               5);

        tcm.getColumn(TransformationSettingsTableModel.SOURCE_COLUMN).setPreferredWidth(fm.stringWidth(model.getMaxString(TransformationSettingsTableModel.SOURCE_COLUMN).toString()) +
                                                                               5);


        tcm.getColumn(TransformationSettingsTableModel.TRANSFORM).setPreferredWidth(fm.stringWidth(model.getMaxString(TransformationSettingsTableModel.TRANSFORM).toString()) +
                                                                                5);


        // Only the last column absorbs later size changes, so the widths computed above stay on
        // the other columns.
        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }


    @Override
    public void processFilter(String filter) {
        try{
            TransformationNodeType transNodeType = (TransformationNodeType) _targetNode.getData();
            setupItemsTable(new PITransformationSettingsTableModel(transNodeType.getTransformedAttributes(), AttributeTypeHelper
                    .toVector(_combinedAttrList),filter, _searchHelper.getCurrentSearchCategory()));
        } catch(Exception ex){
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                    ex,XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_TITLE"),
                    XformDialogsLrb.get("APPLY_TRANSFORMATION_WIZARD_FILTER_ERROR_MESSAGE"),
                     null);
        }
    }

    /**
     * Table model whose only write path is the OUTPUT column, routed into an outputState change
     * through _model instead of changing the row; values set on other columns are dropped.
     */
    private class PITransformationSettingsTableModel extends TransformationSettingsTableModel {

        /**
         * Creates the model without a search filter.
         */
        public PITransformationSettingsTableModel(TransformedAttributes attrs, Vector<TransformationSourceAttribute> dataset) {
            // Delegates with null search text and category 0.
            this(attrs,dataset, null, 0);
        }

        public PITransformationSettingsTableModel(TransformedAttributes attrs, Vector<TransformationSourceAttribute> dataset, String srchTxt, int srchCat) {
            super(attrs,dataset, null, srchTxt, srchCat);
        }

        @Override
        public void setValueAt(Object value, int row, int col) {

            // A checkbox edit on one row sends the same two-property change as setOutputState, but
            // it is sent even when the new value equals the current one.
            if (col == OUTPUT) {
                // The row index is used directly on _srcData, the rows of this model in model
                // order.
                TransformationSourceAttribute selected = (TransformationSourceAttribute) _srcData.get(row);
                List propertyValues=null;
                Map<String, Boolean> oldStates = new HashMap<String, Boolean>();
                oldStates.put(selected.getName(), selected.isIsOutput());
                propertyValues = new ArrayList();
                Map<String, Boolean> newStates = new HashMap<String, Boolean>();
                newStates.put(selected.getName(), (Boolean) value);
                ComplexProperty prop = new ComplexProperty("outputState", newStates);
                prop.setOldData(oldStates);
                Property iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.OUTPUT_STATE),
                                              null, prop, null, null);
                propertyValues.add(iProp);
                prop = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");
                prop.setOldData(_targetNode.getSQLExpression());
                iProp = new Property(String.valueOf(TransformNodePropertyModel.RowIndex.SQL_EXPRESSION),
                                                   null, prop, null, null);
                 propertyValues.add(iProp);
                 _model.setValueAt(TransformationPIPropertyLrb.get("PI_TRANSFORMATION_NODE_OUTPUT_TRANSFORMATION_ELEMENT"),
                                   _targetNode, propertyValues);
            }
        }
    }
}
