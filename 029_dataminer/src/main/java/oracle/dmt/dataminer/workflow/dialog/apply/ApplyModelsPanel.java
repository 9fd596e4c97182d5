/*
 * Shows and edits the output columns that an apply node produces from its models: one table row
 * per column, with its function, parameters, model and source node. The panel is built either for
 * a dialog (context plus node) or for the property inspector (a proxy property model). Either way
 * it works on its own ApplyOutputColumnsType object, which the add, edit, remove, wizard and
 * automatic-settings actions change in place. After each change the table model is rebuilt from
 * that object. When a property model is present, updateNode pushes the new columns to the node as
 * a property change that carries both new and old values.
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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.ApplyNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowApplyNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.WorkflowPIComponent;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ApplyNode;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.nulls.NullIcon;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 * Creation order matters: init runs initComponents, then initRes, then initUI, because initUI uses
 * the static icons and the titlebar component created by the earlier two.
 */
public class ApplyModelsPanel extends AbstractDialogPanel {
  private NiceTableWithToolbar _tableWithToolbar;
  /**
   * Set only in the property-inspector path or through updatePI; when it is null, edits stay local
   * and updateNode does nothing.
   */
  private WorkflowApplyNodePropertyProxyModel _propertyModel;
  /**
   * Rebuilt after every change; it holds the same list object as
   * _applyOutputColumns.getOutputColumn(), not a separate list.
   */
  private ModelsTableModel _models;
  /**
   * The panel's working set of output columns, obtained through MetaDataHelper.copyMetadataObject
   * from the node's data; every action changes this object.
   */
  private ApplyOutputColumnsType _applyOutputColumns;
  /**
   * Kept in step with _applyOutputColumns: removal paths release the names of deleted columns
   * through removeUniqueName or removeAllUniqueNames.
   */
  private ApplyNode.ApplyOutputColumnNameGenerator _outputColumnNameGenerator;
  /**
   * Connected user name, normalised in init for comparison with model schemas in isShowSchema; it
   * stays null if reading it failed.
   */
  private String _ownerName = null;
  /**
   * Set by each successful edit; updateNode pushes changes only while it is true.
   */
  private boolean _dirty;
  private JButton _removeBtn;
  private JButton _addBtn;
  private JButton _editBtn;
  private JButton _wizBtn;
  /**
   * Maps a model node id to its display name for the Node column; the one instance is cleared and
   * refilled, and each ModelsTableModel reads it by reference.
   */
  private HashMap<String, String> _modelNodesLookupMap = new HashMap<String, String>();
  /**
   * Icons are static and loaded lazily by initRes, so every panel instance shares them.
   */
  private static Icon _wizIcon;
  private static Icon _ready_icon;
  private static Icon _built_icon;
  private static Icon _error_icon;
  private static Icon _invalid_icon;
  private static NullIcon _nullIcon;
  
  /**
   * Dialog path: the caller supplies the context and apply node directly, and the property model
   * may be absent.
   */
  public ApplyModelsPanel(final Context context, final ApplyNode target, final PropertyModel propertyModel) {
    super(context, target);
    assert context != null : "Context must not be null."; 
    assert target != null : "Apply node must not be null.";
    assert target instanceof ApplyNode : "Must be an instance of apply node.";
    this.init(target, propertyModel);
  }
  
  /**
   * Inspector path: the context and node come from the property model's selection; if the selected
   * node's data is not an ApplyNodeType, _data becomes null.
   */
  public ApplyModelsPanel(PropertyModel propertyModel) {
    super(null, null);
    assert propertyModel != null : "PropertyModel for apply node is null."; 
    _context = getContext(propertyModel);
    _data = getTargetNode(propertyModel);
    setMinimumSize(new Dimension(200, 400));

    this.init((ApplyNode)_data, propertyModel);
    
  }
  
  /**
   * Shared setup for both constructors: it loads the working columns, the name generator, the
   * model-node lookup and the owner name, then builds the components.
   */
  private void init(final ApplyNode target, final PropertyModel propertyModel) {

    _propertyModel = (WorkflowApplyNodePropertyProxyModel)propertyModel;
    _dirty = false;
    // The panel edits this object; the node's own data changes only when updateNode hands a copy
    // of it to the property model.
    _applyOutputColumns = (ApplyOutputColumnsType)MetaDataHelper.copyMetadataObject(((ApplyNodeType)target.getData()).getOutputColumns());
    _outputColumnNameGenerator = new ApplyNode.ApplyOutputColumnNameGenerator(_applyOutputColumns);
    // Only models reachable from this apply node appear in the lookup, so a column whose model
    // node id is not among them shows an empty Node cell.
    List<AbstractNode> modelNodes = target.findApplyModelNodes();
    _modelNodesLookupMap.clear();
    for (AbstractNode n : modelNodes) {
      _modelNodesLookupMap.put(n.getData().getId(),  n.getData().getName());
    }
    try {
      // Needs a shared connection for the context; any failure here is only printed, and the panel
      // still opens.
      _ownerName = Connections.getSharedConnection(_context).getMetaData().getUserName();
      // A quoted name keeps its exact case with the quotes removed; an unquoted name is
      // upper-cased. For example, "Scott" becomes Scott, while scott becomes SCOTT.
      if (StringUtils.isDoubleQuotedString(_ownerName)) {
        _ownerName = StringUtils.trimDoubleQuotes(_ownerName);
      }
      else {
        _ownerName = _ownerName.toUpperCase();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    this.initComponents();
    this.initRes();
    this.initUI();
    
  }
  
  /**
   * Returns true as soon as any output column's model has a non-null schema different from the
   * owner name. If _ownerName is null, any non-null schema makes this true.
   */
  public boolean isShowSchema() {
    boolean isShow = false;
    if (_applyOutputColumns.getOutputColumn() == null) {
      return isShow;
    }
    // Every model cell in the table calls this, so the whole list is scanned once per rendered
    // Model cell.
    for (ApplyOutputColumnsType.OutputColumn col : _applyOutputColumns.getOutputColumn()) {
      if (col.getModel().getSchema() != null && !col.getModel().getSchema().equals(_ownerName)) {
        isShow = true;
        break;
      }
    }
    return isShow;
  }

  /**
   * Re-targets an existing panel to the node now selected in the inspector. It replaces the
   * working columns, the generator and the lookup, and rebuilds the table and buttons through
   * initUI without recreating the checkbox or layout; _ownerName keeps the value read in init.
   */
  public void updatePI(final PropertyModel propertyModel) {
    Context newContext 
      = ((WorkflowApplyNodePropertyProxyModel)propertyModel).getSelectionContext();
    WorkflowNodeInspectorElement targetElement 
      = (WorkflowNodeInspectorElement) newContext.getSelection()[0].getData();
    ApplyNode target = (ApplyNode)targetElement.getNode();

    // The selected element must already be an apply node, because the cast comes before this
    // check; the check only guards against a node-less element.
    if (target == null) {
      return;
    }
    
    _propertyModel = (WorkflowApplyNodePropertyProxyModel)propertyModel;
    _context = newContext;
    _data = target;
    _dirty = false;
    _applyOutputColumns = (ApplyOutputColumnsType)MetaDataHelper.copyMetadataObject(((ApplyNodeType)target.getData()).getOutputColumns());
    _outputColumnNameGenerator = new ApplyNode.ApplyOutputColumnNameGenerator(_applyOutputColumns);
    List<AbstractNode> modelNodes = target.findApplyModelNodes();
    _modelNodesLookupMap.clear();
    for (AbstractNode n : modelNodes) {
      _modelNodesLookupMap.put(n.getData().getId(),  n.getData().getName());
    }


    this.initUI();

  }
  
  /**
   * Returns null if the model is missing or not the workflow proxy type, which makes the second
   * constructor's context null.
   */
  private Context getContext(final PropertyModel propertyModel) {
    if (propertyModel == null) {
      return null;
    }
    else if (!(propertyModel instanceof WorkflowApplyNodePropertyProxyModel)) {
      return null;
    }
    return ((WorkflowApplyNodePropertyProxyModel)propertyModel).getSelectionContext();
  }
  
  /**
   * Reads the first selected inspector element; a selected node whose data is not an ApplyNodeType
   * yields null rather than a cast failure.
   */
  private ApplyNode getTargetNode(final PropertyModel propertyModel) {
    if (propertyModel == null) {
      return null;
    }
    else if (!(propertyModel instanceof WorkflowApplyNodePropertyProxyModel)) {
      return null;
    }
    ApplyNode target = null;
    WorkflowNodeInspectorElement element 
      = (WorkflowNodeInspectorElement)((WorkflowApplyNodePropertyProxyModel)propertyModel).getSelectionContext().getSelection()[0].getData();
    if (element.getNode().getData() instanceof ApplyNodeType) {
      target = (ApplyNode)element.getNode();
    }
    return target;
  }
  
  /**
   * Sends the working columns to the node through the property model so the change goes through
   * the inspector's normal property-setting path.
   */
  private void updateNode() {
    
    // We'll update the node here
    if (_dirty && _propertyModel != null) {
      ApplyNode target =  (ApplyNode)this.getData();
      ApplyNodeType applyNodeData = (ApplyNodeType)target.getData();
      // The new value is a fresh copy, so later panel edits do not change the value already handed
      // over.
      ComplexProperty prop 
        = new ComplexProperty(
            "applyScoreOutputColumns", 
            (ApplyOutputColumnsType)MetaDataHelper.copyMetadataObject(_applyOutputColumns));
      // The old value is the node's current columns, taken before setValueAt replaces them, which
      // gives the property change both sides.
      prop.setOldData(
        (ApplyOutputColumnsType)MetaDataHelper.copyMetadataObject(applyNodeData.getOutputColumns()));

      List<Property> props = new ArrayList<Property>();
      // The property is keyed by the string form of the APPLY_SCORE_OUTPUT_COLUMNS row index and
      // carries the ComplexProperty as its value.
      props.add(
        new Property(
          String.valueOf(ApplyNodePropertyModel.RowIndex.APPLY_SCORE_OUTPUT_COLUMNS),
          null,
          prop,
          null,
          null)
      );
      _propertyModel.setValueAt(
        PropertyLrb.get("PI_APPLY_GROUP_APPLY_SCORE_OUTPUT_COLUMNS"), 
        target, 
        props);
    }    
  }
  

  /**
   * Sets the checkbox text from resources and loads each static icon only if a previous panel has
   * not already loaded it.
   */
  public void initRes() {
    final Map<String, Component> map = new HashMap<String, Component>();
    map.put(DialogsLrb.get("APPLY_AUTO_SETTING"), jAutoSettingsCheckBox);
    UIResourceHelper.setComponentText(map);
    if (_ready_icon == null) {
      _ready_icon = UIResourceHelper.getImageIcon(
        WorkflowPIComponent.class, PropertyLrb.get("PI_BUILD_GROUP_MODEL_READY_ICON"));
    }
    if (_built_icon == null) {
      _built_icon = UIResourceHelper.getImageIcon(
        WorkflowPIComponent.class, PropertyLrb.get("PI_BUILD_GROUP_MODEL_BUILT_ICON"));
    }
    if (_error_icon == null) {
      _error_icon = UIResourceHelper.getImageIcon(
        WorkflowPIComponent.class, PropertyLrb.get("PI_BUILD_GROUP_MODEL_ERROR_ICON"));
    }
    if (_invalid_icon == null) {
      _invalid_icon = UIResourceHelper.getImageIcon(
          WorkflowEditor.class, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
    }
    if (_nullIcon == null) {
      // A blank icon the same size as the built-model icon, so valid rows keep the same text
      // indent as rows showing the invalid icon.
      _nullIcon = new NullIcon(_built_icon.getIconWidth(), _built_icon.getIconHeight());
    }
    
    if (_wizIcon == null) {
      _wizIcon = UIResourceHelper.getImageIcon(
        WorkflowUtils.class, PropertyLrb.get("PI_APPLY_GROUP_COMMON_WIZARD_ICON"));
    }
  }
  
  /**
   * Builds a fresh table model, toolbar buttons and listeners. Edit and Remove start disabled, and
   * enableControls then sets the final state of every button.
   */
  public void initUI() {
    this._models = new 
        ModelsTableModel(this, _applyOutputColumns.getOutputColumn(), _modelNodesLookupMap);

    // Create buttons
    ControlBar cb = new ControlBar();
    this._wizBtn = new JButton(_wizIcon);
    this._wizBtn.setToolTipText(DialogsLrb.get("APPLY_MODEL_DEFINE_APPLY_COLUMNS_TOOLTIP"));
    this._addBtn = new JButton(OracleIcons.getIcon("add.png"));
    this._addBtn.setToolTipText(DialogsLrb.get("APPLY_MODEL_ADD_APPLY_COLUMN_TOOLTIP"));
    this._editBtn = new JButton(OracleIcons.getIcon("edit.png"));
    this._editBtn.setToolTipText(DialogsLrb.get("APPLY_MODEL_EDIT_APPLY_COLUMN_TOOLTIP"));
    this._editBtn.setEnabled(false);
    this._removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
    this._removeBtn.setToolTipText(DialogsLrb.get("APPLY_MODEL_DELETE_APPLY_COLUMN_TOOLTIP"));        
    this._removeBtn.setEnabled(false);    
    cb.add(_wizBtn);
    cb.add(_addBtn);
    cb.add(_editBtn);
    cb.add(_removeBtn);
    // Wraps componentWithTitlebar, so initComponents must have run first.
    this._tableWithToolbar = 
        new NiceTableWithToolbar(
          this.componentWithTitlebar, 
          cb,
          ModelsTableModel._columnNames,
          this._models);
    this._tableWithToolbar.getCompToolbar().setLabel(
        new JLabel(DialogsLrb.get("APPLY_MODEL_TABLE_TITLE")));

    // register the action listeners
    this._wizBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
          jWizardButtonActionPerformed(e);
      }
    }); 
    this._addBtn.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
          processAdd();
        }
      });
    this._editBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        processEdit();
      }
    });
    this._removeBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        // Removal needs confirmation; declining leaves the columns untouched.
        if (!MessageDialog.confirm(
            Ide.getMainWindow(),
            DialogsLrb.get("APPLY_OUTPUT_REMOVE_OUTPUT"),
            DialogsLrb.get("WARNING_TITLE"),
            null,
            true
          ))
        {
          return;
        }
        processRemove();
      }
    });
    this._tableWithToolbar.getNiceTable().getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(final ListSelectionEvent e) {
          // Skips intermediate drag events, so button states are recomputed once per finished
          // selection change.
          if (e.getValueIsAdjusting()) {
            return;
          }
          handleModelSelectionChanged();
        }
      }
    );
    // Only the first column, the output column name, shows the model status icon.
    this._tableWithToolbar.getNiceTable().getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer());
    
    // Setup additional table layout
    this._tableWithToolbar.getNiceTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    this._tableWithToolbar.getNiceTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    this._tableWithToolbar.getNiceTable().setColumnSelectorAvailable(true);
    this._tableWithToolbar.getNiceTable().setShowToolTips(true);
    this._tableWithToolbar.getNiceTable().setUpdateSelectionOnSort(true);
    this._tableWithToolbar.getNiceTable().setRowSelectionAllowed(true);
    int index = 0;
    // Widths are applied by position; _columnWidths needs one entry per column in _columnNames.
    for (int colWidth : ModelsTableModel._columnWidths) {
      this._tableWithToolbar.getNiceTable().getColumnModel().getColumn(index++).setPreferredWidth(colWidth);
    }

    this.enableControls();
  }
  
  /**
   * Syncs the checkbox with the stored auto-spec value, then enables buttons. Each button needs a
   * writable panel with automatic settings off. Add and wizard also need at least one reachable
   * model node, Edit needs exactly one selected row, and Remove needs at least one.
   */
  private void enableControls() {
    boolean autoSettings = 
        (this._applyOutputColumns.getAutoSpec().equals(AutoSpecType.YES) ? true : false);
    this.jAutoSettingsCheckBox.setSelected(autoSettings);
    this.jAutoSettingsCheckBox.setEnabled(this.isWritable());

                             
    // The selected row count from the view, which also stays right after sorting.
    int selNumModels = this._tableWithToolbar.getNiceTable().getSelectedRowCount();
    List<AbstractNode> applyModelNodes = ((ApplyNode)_data).findApplyModelNodes();
    this._addBtn.setEnabled(
      this.isWritable() && 
      !autoSettings &&
      applyModelNodes.size() > 0);
    this._editBtn.setEnabled(
      this.isWritable() && 
      !autoSettings &&
      selNumModels == 1);
    this._removeBtn.setEnabled(
      this.isWritable() && 
      !autoSettings &&
      selNumModels > 0);
    this._wizBtn.setEnabled(
      this.isWritable() && 
      !autoSettings &&
      applyModelNodes.size() > 0);
  }

  /**
   * Opens the output dialog in add mode; a cancelled or unchanged dialog leaves everything as it
   * was.
   */
  private void processAdd() {
    // Ask the user for a new output column.
    ApplyOutputDialog dlg = new ApplyOutputDialog();
    
    boolean okay = dlg.invoke(this.getContext(), this, _applyOutputColumns, false);
    if (!okay) {
      // The user canceled the dialog.
      return;
    }
    
    ApplyOutputPanel panel = (ApplyOutputPanel)dlg.getPanel();
    if (panel.isDirty()) {
      ApplyOutputColumnsType.OutputColumn newModel = panel.getOutput();
      // The new column is appended to the working list, so it becomes the last table row before
      // any sort.
      _applyOutputColumns.getOutputColumn().add(newModel);
      this._models = new 
        ModelsTableModel( this, _applyOutputColumns.getOutputColumn(), _modelNodesLookupMap);
      this._tableWithToolbar.resetNiceTableModel(this._models);
      _dirty = true;
      if (_propertyModel != null) {
        updateNode();
      }
    }
  }
  
  /**
   * Edits only the first selected model row; the Edit button is enabled only when exactly one row
   * is selected.
   */
  private void processEdit() {
    // Get the selected rows
    int[] rows = this._tableWithToolbar.getSelectedRowsInModel();
    if (rows.length == 0) {
      return;
    }
    
    ApplyOutputDialog dlg = new ApplyOutputDialog();
    
    boolean okay = dlg.invoke(this.getContext(), this, _applyOutputColumns, true);
    if (!okay) {
      // The user canceled the dialog.
      return;
    }
    
    ApplyOutputPanel panel = (ApplyOutputPanel)dlg.getPanel();
    if (panel.isDirty()) {
      ApplyOutputColumnsType.OutputColumn newModel = panel.getOutput();
      // Replaces the column in place, so its position in the list is kept.
      _applyOutputColumns.getOutputColumn().set(rows[0], newModel);
      this._models = new 
        ModelsTableModel( this, _applyOutputColumns.getOutputColumn(), _modelNodesLookupMap);
      this._tableWithToolbar.resetNiceTableModel(this._models);
      _dirty = true;
      if (_propertyModel != null) {
        updateNode();
      }
    }
  }
  
  /**
   * Removes every selected row after one confirmation shown by the button listener.
   */
  private void processRemove() {
    // Get the selected rows
    int[] rows = this._tableWithToolbar.getSelectedRowsInModel();
    if (rows.length == 0) {
      return;
    }
    
    // Columns are gathered first and removed afterwards, because removing by index would shift
    // later indices. With rows {1,3} in a list of four, deleting index 1 first would move old
    // index 3 to index 2.
    List<ApplyOutputColumnsType.OutputColumn> removeColumns = new ArrayList<ApplyOutputColumnsType.OutputColumn>();
    for (int i = 0; i < rows.length; ++i) {
      ApplyOutputColumnsType.OutputColumn column = _applyOutputColumns.getOutputColumn().get(rows[i]);
      removeColumns.add(column);
    }
    
    for (ApplyOutputColumnsType.OutputColumn column : removeColumns) {
      _applyOutputColumns.getOutputColumn().remove(column);
      // Frees the removed column's unique name so the generator can reuse it.
      _outputColumnNameGenerator.removeUniqueName(column);
    }

    this._models = new 
        ModelsTableModel( this, _applyOutputColumns.getOutputColumn(), _modelNodesLookupMap);
    this._tableWithToolbar.resetNiceTableModel(this._models);
    _dirty = true;
    if (_propertyModel != null) {
      updateNode();
    }
  }
  
  /**
   * Clears all columns and generator names without confirmation; the automatic-settings handler
   * calls it after its own confirmation.
   */
  private void processRemoveAll() {
    _applyOutputColumns.getOutputColumn().clear();
    _outputColumnNameGenerator.removeAllUniqueNames();
    this._models = new 
        ModelsTableModel( this, _applyOutputColumns.getOutputColumn(), _modelNodesLookupMap);
    this._tableWithToolbar.resetNiceTableModel(this._models);
    _dirty = true;
    if (_propertyModel != null) {
      updateNode();
    }
  }

  private void handleModelSelectionChanged() {
    enableControls();
  }

/**
 * Lays the automatic-settings checkbox above the titled table area. The table area takes all spare
 * space in both directions, with a preferred panel size of 950 by 400.
 */
private void initComponents() {//GEN-BEGIN:initComponents
    jAutoSettingsCheckBox = new JCheckBox();
    componentWithTitlebar = new ComponentWithTitlebar();

    setPreferredSize(new Dimension(950, 400));

    // initRes later passes this checkbox to UIResourceHelper.setComponentText with a resource
    // string.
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
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jAutoSettingsCheckBox)
            .addComponent(componentWithTitlebar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 930, Short.MAX_VALUE))
          .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addComponent(jAutoSettingsCheckBox)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(componentWithTitlebar, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
      .addContainerGap())
    );
  }//GEN-END:initComponents

/**
 * Switching on replaces all columns with ones computed by ApplyNode.addModels and locks manual
 * editing through enableControls. Switching off keeps the current columns, records auto-spec NO
 * and reopens editing.
 */
private void jAutoSettingsCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jAutoSettingsCheckBoxActionPerformed
  if (this.jAutoSettingsCheckBox.isSelected()) {
    // Declining unchecks the box again, so the checkbox and the stored auto-spec value stay in
    // agreement.
    if (!MessageDialog.confirm(
      Ide.getMainWindow(),
      DialogsLrb.get("APPLY_OUTPUT_AUTO_SETTING_ON"),
      DialogsLrb.get("WARNING_TITLE"),
      null,
      true
    ))
    {
      this.jAutoSettingsCheckBox.setSelected(false);
      return;
    }
    
    // The auto flag is set, the list and generator names are cleared, then every model is added
    // again with fresh unique names.
    if (_propertyModel != null) {
      // Remove all models
      _applyOutputColumns.setAutoSpec(AutoSpecType.YES);
      _applyOutputColumns.getOutputColumn().clear();
      _outputColumnNameGenerator.removeAllUniqueNames();
      // compute all models
      ApplyNode.addModels(this.getTargetNode(_propertyModel), _applyOutputColumns, _outputColumnNameGenerator);
      this._models = new 
        ModelsTableModel( this, _applyOutputColumns.getOutputColumn(), _modelNodesLookupMap);
      this._tableWithToolbar.resetNiceTableModel(this._models);
      _dirty = true;
      updateNode();
    }
    else {
      // processRemoveAll marks the panel dirty but pushes nothing here, because this branch runs
      // only when there is no property model.
      this.processRemoveAll();
      _applyOutputColumns.setAutoSpec(AutoSpecType.YES);
      ApplyNode.addModels(((ApplyNode)_data), _applyOutputColumns, _outputColumnNameGenerator);
      this._models = new 
        ModelsTableModel( this, _applyOutputColumns.getOutputColumn(), _modelNodesLookupMap);
      this._tableWithToolbar.resetNiceTableModel(this._models);
    }

  }
  else {
    // The existing columns stay; only the flag changes, and it is pushed at once when a property
    // model is present.
    _applyOutputColumns.setAutoSpec(AutoSpecType.NO);
    _dirty = true;
    if (_propertyModel != null) {
      updateNode();
    }
  }
  
  // Runs on every path, including a declined confirmation, so the buttons match the final checkbox
  // state.
  this.enableControls();

}//GEN-LAST:event_jAutoSettingsCheckBoxActionPerformed

/**
 * The wizard receives the working columns object; on a true result the table is rebuilt from that
 * same object and the change is pushed.
 */
private void jWizardButtonActionPerformed(ActionEvent evt) {
  ApplyWizard wizard = new ApplyWizard();
  if (wizard.runWizard(this, this.getContext(), this._applyOutputColumns)) {
    this._models = new 
      ModelsTableModel( this, _applyOutputColumns.getOutputColumn(), _modelNodesLookupMap);
    this._tableWithToolbar.resetNiceTableModel(this._models);
    _dirty = true;
    if (_propertyModel != null) {
      updateNode();
    }
  }
}
  
  /**
   * Returns the live working object, not a copy, so callers see and share later panel edits.
   */
  public ApplyOutputColumnsType getApplyOutputColumns() {
    return _applyOutputColumns;
  }
  
  public boolean isDirty() {
    return _dirty;
  }
  
  public void setDirty(boolean dirty) {
    _dirty = dirty;
  }
  
  public NiceTableWithToolbar getTableWithToolbar() {
    return this._tableWithToolbar;
  }

  /**
   * The generator that tracks unique output names for the current working columns.
   */
  public ApplyNode.ApplyOutputColumnNameGenerator getOutputColumnNameGenerator() {
    return (this._outputColumnNameGenerator);
  }
  
  /**
   * Read-only view of the output column list: each getValueAt call computes the cell from the
   * column object, so it needs no per-cell cache.
   */
  static class ModelsTableModel extends GenericBaseTableModel {
    /**
     * These index constants must match the order of _columnNames and _columnWidths.
     */
    public static final int MODEL_COLUMN = 0;
    public static final int MODEL_FUNCTION = 1;
    public static final int MODEL_PARAMETER = 2;
    public static final int MODEL_MODEL = 3;
    public static final int MODEL_NODE = 4;
    public static final int COLUMN_COUNT = 5;

    static String[] _columnNames = {
      DialogsLrb.get("APPLY_MODEL_COLUMN"),
      DialogsLrb.get("APPLY_MODEL_FUNCTION"),
      DialogsLrb.get("APPLY_MODEL_PARAMETER"),
      DialogsLrb.get("APPLY_MODEL_MODEL"),
      DialogsLrb.get("APPLY_MODEL_NODE"),
    };
    static int[] _columnWidths = { 150, 140, 240, 180, 90 };

    private ApplyModelsPanel _parent;
    private List<ApplyOutputColumnsType.OutputColumn> _srcData;
    private HashMap<String, String> _modelNodesLookupMap;


    /**
     * Holds the caller's list by reference; the row count set here is only a starting value, since
     * getRowCount reads the list's size live.
     */
    public ModelsTableModel(ApplyModelsPanel parent, 
                            final List<ApplyOutputColumnsType.OutputColumn> srcData,
                            HashMap<String, String> modelNodesLookupMap) 
    {
      super();
      this._parent = parent;
      this._srcData = srcData;
      this._modelNodesLookupMap =  modelNodesLookupMap;
      this.setColumnIdentifiers(ModelsTableModel._columnNames);
      this.setRowCount(getRowCount());
      this.setColumnCount(COLUMN_COUNT);
    }
    
    @Override
    public int getRowCount() {
      // A null source list gives zero rows.
      return _srcData != null ? _srcData.size() : 0;
    }

    
    @Override
    public Class<?> getColumnClass(int column) {
      return String.class;
    }


    @Override
    public Object getValueAt(int row, int column) {
      assert(row >= 0 && row < this.getRowCount()) : "row out of bounds!";
      assert(column >= 0 && column < this.getColumnCount()) : "column out of bounds";
      // A null source list returns placeholder text, although getRowCount also reports zero rows
      // in that case.
      if (_srcData == null) {
        return "Loading...";
      }
      
      ApplyOutputColumnsType.OutputColumn model = _srcData.get(row);
      Object result = null;
      switch(column) {
        case MODEL_FUNCTION:
          result = ApplyNode.getPredictionFunction(model);
          break;
        case MODEL_PARAMETER:
          result = ApplyNode.getPredictionFunctionParameters(model).toString();
          break;
        case MODEL_COLUMN:
          result = ApplyNode.getPredictionFunctionOutput(model);
          break;
        case MODEL_MODEL:
          // Prefix the schema when some model belongs to a schema other than the connected user's
          if (_parent.isShowSchema() == true) {
            // With owner SCOTT and one model in schema HR, every row becomes schema.name, for
            // example SCOTT.M1 and HR.M2, including the owner's own models.
            result = model.getModel().getSchema() + "." + model.getModel().getName(); 
          }
          else {
            result = model.getModel().getName();
          }
          break;
        case MODEL_NODE:
          // A model node id missing from the lookup map gives null, which shows as an empty cell.
          result = _modelNodesLookupMap.get(model.getModel().getNodeId());
          break;
        default:
          assert(false) : "Out of bounds column";
      }
      return result;
    }

    
  }
  
   /**
    * Adds a status icon beside the output column name: valid models get a blank spacer, and every
    * other status gets the invalid icon.
    */
   private class CustomCellRenderer extends DefaultTableCellRenderer {
     @Override
     public Component getTableCellRendererComponent(
         JTable table, Object value, boolean isSelected, boolean hasFocus,
         int row, int column)
     {
         Component c = 
           super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
         
         // The renderer receives a view row; it is converted to a model index because sorting can
         // change row order.
         int modelRow = _tableWithToolbar.convertRowToModelIndex(row);
         ApplyOutputColumnsType.OutputColumn oc = _applyOutputColumns.getOutputColumn().get(modelRow);
         if (oc.getModel().getStatus() == RefModelStatusType.VALID) {
           this.setIcon(_nullIcon);
         }
         else {
           this.setIcon(_invalid_icon);
         }

         return c;
     }
   }


/**
 * Created in initComponents and read by initRes, enableControls and the checkbox handler.
 */
private javax.swing.JCheckBox jAutoSettingsCheckBox;
private ComponentWithTitlebar<JComponent> componentWithTitlebar;

}
