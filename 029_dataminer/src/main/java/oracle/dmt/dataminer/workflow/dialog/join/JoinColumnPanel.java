/*
 * Edits a join node's key definition in a Swing panel. For a keyed join that is a list of column
 * pairs, each with a join type; for a Cartesian join it is the list of source nodes. It also keeps
 * the output columns that follow from those choices. The panel works on its own working objects
 * (_keyColumns, _sourceNodes, _outputColumns), and edits set _dirty; depending on mode they are
 * written through the property model at once, written on doWork, or handed to the parent editor's
 * key and data panels. The mode comes from whether a property model and a parent dialog were
 * supplied (PI mode, PI dialog mode, edit mode, or the remaining dialog mode). The two
 * dialog-style modes show two source pickers whose selected attributes form a new key pair, while
 * PI and edit mode show a Cartesian checkbox and an add button instead. Construction goes through
 * init, which must call initComponents before initRes and initUI, because those two configure the
 * widgets the first one creates.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.NiceTableWithToolbar;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.JoinNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.WorkflowJoinNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodeInspectorElement;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinKeyColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinSourceNodesType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinType;
import oracle.dmt.dataminer.workflow.xmlschema.RefDBColumnType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.controls.HyperlinkButton;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

/**
 * Extends AbstractDialogPanel; the property-model constructors assign its _context and _data
 * directly, and getData returns the join node being edited.
 */
public class JoinColumnPanel extends AbstractDialogPanel {
  /**
   * Non-null only in the two PI modes; together with _parentDlg it decides the mode, and
   * updateNode sends every change through it.
   */
  private WorkflowJoinNodePropertyProxyModel _propertyModel;
  /**
   * The join editor panel that created this panel; its key panel and data panel receive this
   * panel's results in the non-PI modes, so it must be set whenever no property model is given.
   */
  private JoinEditorPanel _parent;
  //Parent dialog
  private JEWTDialog _parentDlg;
  /**
   * When true the key table lists _sourceNodes rather than _keyColumns and no add or remove
   * buttons are built for it.
   */
  private boolean _isCartesianJoin;
  /**
   * Source nodes of a Cartesian join; the checkbox handler sets it to null when switching back to
   * a keyed join.
   */
  private JoinSourceNodesType _sourceNodes;
  /**
   * Key column pairs of a keyed join; set to null when switching to Cartesian, which
   * KeyColumnTableModel copes with by reporting zero rows.
   */
  private JoinKeyColumnsType _keyColumns;
  /**
   * Output columns kept in step with the keys; the add and remove helpers on JoinNode change it
   * through _outputColumnNameGenerator.
   */
  private JoinOutputColumnsType _outputColumns;
  /**
   * Node chosen in the first picker; null until a real node is chosen, and read by the Add handler
   * and validateKeys.
   */
  private AbstractNode _selectSrcNode1;
  private AbstractNode _selectSrcNode2;
  /**
   * Attribute taken from the selected row of the first picker table when Add is pressed;
   * validateKeys compares it with _selAttr2.
   */
  private AttributeType _selAttr1;
  private AttributeType _selAttr2;
  /**
   * Picker tables exist only when the pickers are visible, so enableControls checks both for null
   * before reading their selection.
   */
  private NiceTableWithToolbar _tableWithToolbar1;
  private NiceTableWithToolbar _tableWithToolbar2;
  /**
   * Key table, replaced on every initUI call; its model is also swapped after each add or remove.
   */
  private NiceTableWithToolbar _tableWithToolbarKey;
  /**
   * Data nodes feeding the join, loaded once in init; they fill the pickers and are searched by
   * name in the picker handlers.
   */
  private List<AbstractNode> _dataNodes;
  // UI
  private boolean _loading = false;
  /**
   * Set by every edit; doWork writes results back only when it is true.
   */
  private boolean _dirty;
  // Keys change or Cartesian change
  private boolean _updateOutputColumn;
  // Edit mode when opened from the join editor panel
  private boolean _isEditMode;
  /**
   * Static, so every instance shares them; each initRes call reloads both.
   */
  private static Icon _validAttrIcon;
  private static Icon _invalidAttrIcon;
  /**
   * Created only in PI and edit mode for a keyed join; null otherwise, which enableControls
   * checks.
   */
  private JButton _addBtn;
  private JButton _removeBtn;
  /**
   * Created only when initUI finds unresolved entries; enableControls hides it once the count
   * drops to zero.
   */
  private HyperlinkButton _resolveIssuesLink;
  /**
   * Built over this panel's _outputColumns in every mode except edit mode, where the parent's
   * generator is taken as returned.
   */
  private JoinNode.JoinOutputColumnNameGenerator _outputColumnNameGenerator;
  /**
   * Placeholder shown first in each picker; a handler removes it as soon as a real node is chosen.
   */
  private static final String SELECT_A_NODE =
    DialogsLrb.get("JOIN_SELECT_NODE");

  /**
   * Property-model constructor: context and node are taken from the property model's selection,
   * and a non-null parentDlg makes this PI dialog mode, a null one PI mode.
   */
  public JoinColumnPanel(JEWTDialog parentDlg, Context context, JoinNode dataNode,
                         PropertyModel propertyModel) {
    // The base starts with no context or node; both are assigned from the property model on the
    // next lines, before init reads them.
    super(null, null);
    _parentDlg = parentDlg;
    assert (propertyModel != null) : "PropertyModel for join node is null.";
    _context = getContext(propertyModel);
    _data = getTargetNode(propertyModel);
    setMinimumSize(new Dimension(200, 400));
    init((JoinNode) _data, propertyModel);
  }

  /**
   * Parent-panel constructor: with a null parentDlg the panel runs in edit mode on the parent's
   * own state, otherwise it copies the parent's key panel state and works in dialog mode.
   */
  public JoinColumnPanel(JEWTDialog parentDlg, Context context, JoinNode dataNode,
                         JoinEditorPanel parent) {
    super(context, dataNode);
    _parentDlg = parentDlg;
    assert (context != null) : "Context must not be null.";
    assert (dataNode != null) : "Join node must not be null.";
    assert (dataNode instanceof JoinNode) : "Must be an instance of join node.";
    _parent = parent;
    // init casts whatever the parent's getModel returns to the proxy model type, so it must be
    // that type or null, and a non-null model turns this into a PI mode.
    init(dataNode, _parent.getModel());


  }

  /**
   * Property-model constructor without a dialog, so the panel runs in PI mode.
   */
  public JoinColumnPanel(PropertyModel propertyModel) {
    super(null, null);
    assert (propertyModel != null) : "PropertyModel for join node is null.";
    _context = getContext(propertyModel);
    _data = getTargetNode(propertyModel);
    init((JoinNode) _data, propertyModel);
  }

  /**
   * Same as the parent-panel constructor with a null parentDlg: the panel ends in edit mode as
   * long as the parent's model is null.
   */
  public JoinColumnPanel(Context context, JoinNode dataNode, JoinEditorPanel parent) {
    super(context, dataNode);
    assert (context != null) : "Context must not be null.";
    assert (dataNode != null) : "Join node must not be null.";
    assert (dataNode instanceof JoinNode) : "Must be an instance of join node.";
    _parent = parent;
    init(dataNode, _parent.getModel());
  }

  /**
   * PI mode: embedded with a property model and no dialog; most edits are written to the node at
   * once through updateNode.
   */
  private boolean isPIMode() {
    return _propertyModel != null && _parentDlg == null;
  }
  /**
   * PI dialog mode: property model plus dialog; edits stay in the working copies until doWork
   * calls updateNode.
   */
  private boolean isPIDialogMode() {
    return _propertyModel != null && _parentDlg != null;
  }
  
  /**
   * Edit mode: no property model and no dialog, with _isEditMode set by init; results go straight
   * to the parent editor's panels.
   */
  private boolean isEditMode() {
    return _propertyModel == null && _isEditMode && _parentDlg == null;
  }
  
  /**
   * Loads the working state from the place the mode dictates, clears the selection state, then
   * builds widgets, text and tables.
   */
  private void init(JoinNode dataNode, PropertyModel propertyModel) {
    _propertyModel = (WorkflowJoinNodePropertyProxyModel) propertyModel;
    _dirty = false;
    _updateOutputColumn = false;
    _dataNodes = dataNode.findJoinDataNode();
    // Both PI modes go to the else branch and read the node's stored data.
    if (!isPIMode() && !isPIDialogMode()){
        // Edit mode: the parent editor's objects are used as returned, with no MetaDataHelper
        // copies, so edits act on whatever the parent handed out.
        if(_parentDlg == null){
          _isCartesianJoin = _parent.isCartesianJoin();
          _sourceNodes =
            _parent.getSourceNodes();
          _keyColumns =
            _parent.getKeyColumns();
          _outputColumns =
            _parent.getOutputColumns();
          _outputColumnNameGenerator =
            _parent.getOutputColumnNameGenerator();
          _isEditMode = true;
        }
        else{
            // Dialog mode: the key panel's state is copied, so its objects change only when doWork
            // hands the results back.
            _isCartesianJoin = _parent.getKeyPanel().isCartesianJoin();
            _sourceNodes =
              (JoinSourceNodesType) MetaDataHelper.copyMetadataObject(_parent.getKeyPanel().getKeyNodes());
            _keyColumns =
              (JoinKeyColumnsType) MetaDataHelper.copyMetadataObject(_parent.getKeyPanel().getKeyColumns());
            _outputColumns =
              (JoinOutputColumnsType) MetaDataHelper.copyMetadataObject(_parent.getKeyPanel().getJoinOutputColumns());
            _outputColumnNameGenerator =
                new JoinNode.JoinOutputColumnNameGenerator(_outputColumns);
           }
        
    } else {
      // PI modes: copies of the node's stored data, so updateNode can send the working copies as
      // new values and the node's own objects as old values.
      _isCartesianJoin = ((JoinNodeType)dataNode.getData()).isUseCartesian();
      _sourceNodes =
        (JoinSourceNodesType) MetaDataHelper.copyMetadataObject(((JoinNodeType)dataNode.getData()).getSourceNodes());
      _keyColumns =
        (JoinKeyColumnsType) MetaDataHelper.copyMetadataObject(((JoinNodeType)dataNode.getData()).getKeyColumns());
      _outputColumns =
        (JoinOutputColumnsType) MetaDataHelper.copyMetadataObject(((JoinNodeType)dataNode.getData()).getOutputColumns());
      _outputColumnNameGenerator =
        new JoinNode.JoinOutputColumnNameGenerator(_outputColumns);
    }
    _selectSrcNode1 = null;
    _selectSrcNode2 = null;
    // Order matters: initComponents creates the widgets that initRes labels and initUI shows,
    // hides and fills.
    initComponents();
    initRes();
    initUI();

  }

  /**
   * Re-targets an existing panel at the node now selected in the inspector: reloads copies of its
   * key, source and output data and rebuilds the tables; the selection must hold at least one
   * element whose data is a WorkflowNodeInspectorElement.
   */
  public void updatePI(PropertyModel propertyModel) {
    Context piContext =
      ((WorkflowJoinNodePropertyProxyModel)propertyModel).getSelectionContext();
    WorkflowNodeInspectorElement workflowNodeInspectorElement =
      (WorkflowNodeInspectorElement)piContext.getSelection()[0].getData();
    JoinNode dataNode =
      (JoinNode)workflowNodeInspectorElement.getNode();
    // With no node behind the selection the panel stays on its previous target.
    if (dataNode == null) {
      return;
    }
    _propertyModel = (WorkflowJoinNodePropertyProxyModel) propertyModel;
    _context = piContext;
    _data = dataNode;
    _dirty = false;
    _updateOutputColumn = false;
    // Same copying as init's PI branch, so updateNode again compares working copies with the
    // node's own objects.
    JoinNodeType data = (JoinNodeType) dataNode.getData();
    _isCartesianJoin = data.isUseCartesian();
    _sourceNodes =
      (JoinSourceNodesType) MetaDataHelper.copyMetadataObject(data.getSourceNodes());
    _keyColumns =
      (JoinKeyColumnsType) MetaDataHelper.copyMetadataObject(data.getKeyColumns());
    _outputColumns =
      (JoinOutputColumnsType) MetaDataHelper.copyMetadataObject(data.getOutputColumns());
    _outputColumnNameGenerator =
        new JoinNode.JoinOutputColumnNameGenerator(_outputColumns);
    initUI();
  }

  /**
   * Returns the proxy model's selection context, or null for a null model or any other model type.
   */
  private Context getContext(PropertyModel propertyModel) {
    if (propertyModel == null) {
        return null;
    }
    if (!(propertyModel instanceof WorkflowJoinNodePropertyProxyModel)) {
        return null;
    }
    return ((WorkflowJoinNodePropertyProxyModel)propertyModel).getSelectionContext();
  }

  /**
   * Resolves the join node from the first selected inspector element; null for a null or non-proxy
   * model, or when that node's data is not a JoinNodeType.
   */
  private JoinNode getTargetNode(PropertyModel propertyModel) {
    if (propertyModel == null) {
        return null;
    }
    if (!(propertyModel instanceof WorkflowJoinNodePropertyProxyModel)) {
        return null;
    }
    Context context = ((WorkflowJoinNodePropertyProxyModel)propertyModel).getSelectionContext();
    WorkflowNodeInspectorElement workflowNodeInspectorElement =
        (WorkflowNodeInspectorElement)context.getSelection()[0].getData();
    if (workflowNodeInspectorElement.getNode().getData() instanceof JoinNodeType) {
        return (JoinNode)workflowNodeInspectorElement.getNode();
    }
    return null;
  }

  /**
   * notify PropertyModel of changes by creating a group description
   * that describes property changes.
   */
  private void updateNode() {
    // Each property pairs a working value with the node's current value as old data and is keyed
    // by its JoinNodePropertyModel row index; all of them reach the model together in one
    // setValueAt call under a single description.
    JoinNodeType data = (JoinNodeType) ((JoinNode) getData()).getData();
    ComplexProperty cp;
    List properties = new ArrayList();
    // Key columns and source nodes are sent on every call, even when one of them is null after a
    // Cartesian switch.
    cp = new ComplexProperty("joinKeyColumns", _keyColumns);
    cp.setOldData(data.getKeyColumns());
    properties.add(new Property(String.valueOf(
                                    JoinNodePropertyModel.RowIndex.JOIN_KEY_COLUMNS),
                                null, cp, null, null));
    cp = new ComplexProperty("joinKeyNodes", _sourceNodes);
    cp.setOldData(data.getSourceNodes());
    properties.add(new Property(String.valueOf(
                                    JoinNodePropertyModel.RowIndex.JOIN_KEY_NODES),
                                null, cp, null, null));
    // Output columns are added only when a step set _updateOutputColumn, such as an add, remove,
    // resolve or Cartesian switch.
    if (_updateOutputColumn) {
      cp = new ComplexProperty("joinOutputColumns", _outputColumns);
      cp.setOldData(data.getOutputColumns());
      properties.add(new Property(String.valueOf(
                                      JoinNodePropertyModel.RowIndex.JOIN_OUTPUT_COLUMNS),
                                  null, cp, null, null));

    }
    _propertyModel.setValueAt(PropertyLrb.get("PI_JOIN_GROUP_COLUMNS_ATTRIBUTE_OUTPUT_COLUMN_CHANGED"), getData(),
                              properties);
  }

  /**
   * Commits the panel's edits; it returns false with nothing written when the user declines the
   * unused-node warning, and true otherwise.
   */
  public boolean doWork() {
    boolean returnValue = true;
    // Cartesian joins skip the check because they have no key columns;
    // JoinNode.areAllNodesUsedInKeys decides for keyed joins.
    if (!_isCartesianJoin &&
        !JoinNode.areAllNodesUsedInKeys((JoinNode)getData(), _keyColumns)) {
      if (!MessageDialog.confirm(Ide.getMainWindow(), 
                          DialogsLrb.get("JOIN_NODE_NOT_USED_IN_KEY"), DialogsLrb.get("WARNING_TITLE"), 
                          null, true)) {
        return false;
      }  
    }   
    // Nothing is written when no edit happened since load.
    if (isDirty()) {
      // Non-PI modes: the key panel gets the active structure and a null for the other one, is
      // marked dirty and rebuilt, and the data panel receives the output columns the same way.
      if (!isPIMode() && !isPIDialogMode()) {
        if(_isCartesianJoin)  {
          _parent.getKeyPanel().setKeyNodes(_sourceNodes);
           _parent.getKeyPanel().setKeyColumns(null);
        }
        else{
          _parent.getKeyPanel().setKeyNodes(null);
          _parent.getKeyPanel().setKeyColumns(_keyColumns);
        }
        _parent.getKeyPanel().setDirty(true);
        _parent.getKeyPanel().initUI();
        _parent.getDataPanel().setOutputColumns(_outputColumns);
        _parent.getDataPanel().setDirty(true);
        _parent.getDataPanel().initUI();
      } else {
          // PI modes send everything through the property model in one group change.
          updateNode();
      }

    }
    return returnValue;
  }

  /* (non-Javadoc)
   * @see oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel#initRes()
   */
  public void initRes() {
    // Both icons are resolved by resource name against WorkflowEditor's class.
    Class workflowEditorClass = WorkflowEditor.class;
    _invalidAttrIcon =
        UIResourceHelper.getImageIcon(workflowEditorClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
    _validAttrIcon =
        UIResourceHelper.getImageIcon(workflowEditorClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
    // Keys are resource strings; UIResourceHelper.setComponentText applies each one to the
    // component it maps to.
    HashMap components = new HashMap();
    components.put(DialogsLrb.get("JOIN_KEY_SOURCE_NAME1"), jSrcLabel1);
    components.put(DialogsLrb.get("JOIN_KEY_SOURCE_NAME2"), jSrcLabel2);
    components.put(DialogsLrb.get("JOIN_KEY_ADD_BTN"), jAddButton);
    components.put(DialogsLrb.get("JOIN_KEY_CARTESIAN_SETTING"), jCartesianChkBox);
    UIResourceHelper.setComponentText(components);
    // setLabelFor lets each label's mnemonic move focus to its combo box.
    jSrcLabel1.setLabelFor(jSrcComboBox1);
    jSrcLabel2.setLabelFor(jSrcComboBox2);
  }

  /* (non-Javadoc)
   * @see oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel#initUI()
   */
  public void initUI() {
    // Rebuilds the view from the current fields; it is called from init, updatePI and the
    // Cartesian handler.
    HelpUtils.setHelpID(this, "join_keys");
    // Blocks the picker handlers while the models below are replaced; cleared again at the end of
    // the method.
    _loading = true;
    // Pickers, their tables, fillers and the Add button show only in the two dialog-style modes;
    // the Cartesian checkbox shows only in PI and edit mode, so the join kind can't change while
    // pairs are being picked.
    jSrcLabel1.setVisible(!isPIMode() && !isEditMode());
    jSrcComboBox1.setVisible(!isPIMode() && !isEditMode());
    sourceToolbar1.setVisible(!isPIMode() && !isEditMode());
    sourceTransPanel1.setVisible(!isPIMode() && !isEditMode());
    jSrcLabel2.setVisible(!isPIMode() && !isEditMode());
    jSrcComboBox2.setVisible(!isPIMode() && !isEditMode());
    sourceToolbar2.setVisible(!isPIMode() && !isEditMode());
    sourceTransPanel2.setVisible(!isPIMode() && !isEditMode());
    jFillerLabel1.setVisible(!isPIMode() && !isEditMode());
    jFillerLabel2.setVisible(!isPIMode() && !isEditMode());
    jAddButton.setIcon(UIResourceHelper.getImageIcon(this.getClass(),
                                                     DialogsLrb.get("JOIN_ICON")));
    jAddButton.setVisible(!isPIMode() && !isEditMode());
    jCartesianChkBox.setVisible(isPIMode() || isEditMode());
    // Each picker lists the placeholder and then every data node name in _dataNodes order, and
    // both start on the placeholder.
    if (!isPIMode() && !isEditMode()) {
      DefaultComboBoxModel comboBoxModel1 = new DefaultComboBoxModel();
      DefaultComboBoxModel comboBoxModel2 = new DefaultComboBoxModel();
      comboBoxModel1.addElement(SELECT_A_NODE);
      comboBoxModel2.addElement(SELECT_A_NODE);
      for (AbstractNode node : _dataNodes) {
        comboBoxModel1.addElement(node.getData().getName());
        comboBoxModel2.addElement(node.getData().getName());
      }
      jSrcComboBox1.setModel(comboBoxModel1);
      jSrcComboBox1.setSelectedItem(SELECT_A_NODE);
      jSrcComboBox2.setModel(comboBoxModel2);
      jSrcComboBox2.setSelectedItem(SELECT_A_NODE);

      // Both picker tables start on one shared empty model; each gets its own model when its combo
      // picks a node.
      AttrsTableModel tableModel = new AttrsTableModel(null);
      ControlBar mainBar1 = new ControlBar();
      _tableWithToolbar1 = new NiceTableWithToolbar(sourceToolbar1, mainBar1,
                                                    AttrsTableModel._columnNames,
                                                    tableModel);
      // Sorted by name, so the renderer and the Add handler must map view rows back to model rows.
      _tableWithToolbar1.getNiceTable().setSortColumn(0, true);
      _tableWithToolbar1.getNiceTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _tableWithToolbar1.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("JOIN_SOURCE_TABLE_TITLE")));
      // Adjusting events are skipped, so the Add button's state is recomputed once per finished
      // selection change.
      _tableWithToolbar1.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
               return;
            } 
            enableControls();
          }        
        });
      _tableWithToolbar1.getNiceTable().getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer(_tableWithToolbar1, 
                                                                                                             _validAttrIcon, 
                                                                                                             _invalidAttrIcon));
      // Same setup as the first picker table, with its own toolbar and control bar.
      ControlBar mainBar2 = new ControlBar();
      _tableWithToolbar2 = new NiceTableWithToolbar(sourceToolbar2, mainBar2,
                                                    AttrsTableModel._columnNames,
                                                    tableModel);
      _tableWithToolbar2.getNiceTable().setSortColumn(0, true);
      _tableWithToolbar2.getNiceTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _tableWithToolbar2.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("JOIN_SOURCE_TABLE_TITLE")));
      _tableWithToolbar2.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
               return;
            } 
            enableControls();
          }        
        });
      _tableWithToolbar2.getNiceTable().getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer(_tableWithToolbar2, 
                                                                                                             _validAttrIcon,
                                                                                                             _invalidAttrIcon));
    }
    // A fresh control bar on each call holds the resolve link and the key buttons for the table
    // built below.
    ControlBar mainBar = new ControlBar();   
    int invalidKeyCount = 0;
    // Unresolved entries are counted in whichever structure the current join kind uses.
    if (_isCartesianJoin) {
      invalidKeyCount = JoinNode.getUnResolveNodes(_sourceNodes).size();
    } else {
      invalidKeyCount = JoinNode.getUnResolveNodes(_keyColumns).size();
    }
    // The link is created only when issues exist now; otherwise the field keeps any earlier
    // instance.
    if (invalidKeyCount > 0) {
      _resolveIssuesLink = new HyperlinkButton();
      _resolveIssuesLink.setText(DialogsLrb.get("JOIN_RESOLVE_ISSUES"));
      _resolveIssuesLink.setToolTipText(DialogsLrb.get("JOIN_RESOLVE_TOOLTIP"));
      _resolveIssuesLink.setAlwaysUnderlined(true);
      _resolveIssuesLink.setIcon(_invalidAttrIcon);
      mainBar.add(_resolveIssuesLink);
      _resolveIssuesLink.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The resolver works on a copy of the node's metadata that carries this panel's
            // working objects; on success the panel adopts whatever objects that copy holds
            // afterwards.
            ResolverDialog dialog = new ResolverDialog();
            JoinNode node = (JoinNode)JoinColumnPanel.this.getData();
            JoinNodeType data =
              (JoinNodeType)MetaDataHelper.copyMetadataObject(node.getData());
            data.setKeyColumns(_keyColumns);
            data.setSourceNodes(_sourceNodes);
            data.setOutputColumns(_outputColumns);
            if (dialog.invoke(JoinColumnPanel.this.getContext(), node,
                              data)) {

              _sourceNodes = data.getSourceNodes();
              _keyColumns = data.getKeyColumns();
              _outputColumns = data.getOutputColumns();
              // After resolving: PI mode writes through at once, edit mode updates the parent's
              // key and data panels, and the dialog-style modes only mark the panel dirty so
              // doWork writes it later.
              if(isPIMode()){
                _updateOutputColumn = true;
                updateNode();
              }else if (_parentDlg == null){
                if(_isCartesianJoin){
                  _parent.getKeyPanel().setKeyNodes(_sourceNodes);
                  _parent.getKeyPanel().setKeyColumns(null);
                }
                else{
                  _parent.getKeyPanel().setKeyNodes(null);
                  _parent.getKeyPanel().setKeyColumns(_keyColumns);
                }
                _parent.getKeyPanel().setDirty(true);
                _parent.getKeyPanel().initUI();
                _parent.getDataPanel().setOutputColumns(_outputColumns);
                _parent.getDataPanel().setDirty(true);
                _parent.getDataPanel().initUI();
              } else {
                _dirty = true;
                _updateOutputColumn = true;
              }
            }
          }
        });
    }
    // Cartesian: a single-column list of source nodes, with no add or remove buttons.
    if (_isCartesianJoin) { 
      KeyNodeTableModel tableModel = new KeyNodeTableModel(this, _sourceNodes);
      _tableWithToolbarKey =
 new NiceTableWithToolbar(keysToolbar, mainBar, KeyNodeTableModel._columnNames,
                          tableModel);
      _tableWithToolbarKey.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("JOIN_NODE_TABLE_TITLE")));
      _tableWithToolbarKey.getCompToolbar().repaint();
      _tableWithToolbarKey.getNiceTable().getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer(_tableWithToolbarKey, 
                                                                                                               _validAttrIcon, 
                                                                                                               _invalidAttrIcon));
    } else {
      // Keyed join: a three-column table whose join type column can be edited.
      KeyColumnTableModel tableModel =
        new KeyColumnTableModel(this, _keyColumns, true);
      // _addBtn exists only in PI and edit mode; the dialog-style modes add keys through
      // jAddButton and the pickers.
      if (isPIMode() || isEditMode()) {
        // event for add button
        _addBtn = new JButton(OracleIcons.getIcon("add.png"));
        _addBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              processAdd();
            }
          }); 
        _addBtn.setEnabled(true);
        _addBtn.setToolTipText(DialogsLrb.get("JOIN_ADD_BTN_TOOLTIP"));
        mainBar.add(_addBtn);
      }  
      // event for remove button
      _removeBtn = new JButton(OracleIcons.getIcon("delete.png"));
      // Starts disabled; enableControls enables it once a key row is selected and the panel is
      // writable.
      _removeBtn.setEnabled(false);
      _removeBtn.setToolTipText(DialogsLrb.get("JOIN_REMOVE_BTN_TOOLTIP"));
      mainBar.add(_removeBtn);
      // key columns table
      _tableWithToolbarKey =
          new NiceTableWithToolbar(keysToolbar, mainBar, KeyColumnTableModel._columnNames,
                               tableModel);
      _tableWithToolbarKey.getCompToolbar().setLabel(new JLabel(DialogsLrb.get("JOIN_KEY_TABLE_TITLE")));
      _tableWithToolbarKey.getCompToolbar().repaint();
      // Columns 0 and 1 get status icons for the left and right attribute of each pair.
      _tableWithToolbarKey.getNiceTable().getColumnModel().getColumn(0).setCellRenderer(new CustomCellRenderer(_tableWithToolbarKey, 
                                                                                                               _validAttrIcon, 
                                                                                                               _invalidAttrIcon));
      _tableWithToolbarKey.getNiceTable().getColumnModel().getColumn(1).setCellRenderer(new CustomCellRenderer(_tableWithToolbarKey, 
                                                                                                               _validAttrIcon, 
                                                                                                               _invalidAttrIcon));
      // Column 2 is edited through a combo box of join types.
      _tableWithToolbarKey.getNiceTable().getColumnModel().getColumn(2).setCellEditor(new JoinTypeEditor());

      _removeBtn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Declining the confirmation keeps every key.
            if (!MessageDialog.confirm(Ide.getMainWindow(), DialogsLrb.get("JOIN_REMOVE_KEY"), DialogsLrb.get("WARNING_TITLE"), 
                                       null, true)) {
              return;
            }
            processRemove();
          }
        });

      // Key table selection changes recompute the remove button's state.
      _tableWithToolbarKey.getNiceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (e.getValueIsAdjusting()) {
             return;
          } 
          enableControls();
        }        
      });
    }
    // Control states are set once everything is built, before _loading is cleared.
    enableControls();
    _loading = false;
  }
    
    /**
     * Recomputes every control's state from the fields, the current selections and isWritable, so
     * it can run after any change.
     */
    private void enableControls() {
        // The checkbox mirrors _isCartesianJoin, which also restores its state after a declined
        // switch or a rebuild.
        jCartesianChkBox.setSelected(_isCartesianJoin);
        jCartesianChkBox.setEnabled(isWritable());
        if (_removeBtn != null) {
            _removeBtn.setEnabled(isWritable() && _tableWithToolbarKey.getNiceTable().getSelectedRowCount() > 0);
        }
        if (_addBtn != null) {
            _addBtn.setEnabled(isWritable());
        }
        // Same count as in initUI, rechecked so the link disappears once every entry resolves.
        if (_resolveIssuesLink != null) {
            int invalidKeyCount = 0;
        if (_isCartesianJoin) {
          invalidKeyCount = JoinNode.getUnResolveNodes(_sourceNodes).size();
        } else {
          invalidKeyCount = JoinNode.getUnResolveNodes(_keyColumns).size();
        }
        _resolveIssuesLink.setVisible(invalidKeyCount > 0);
        _resolveIssuesLink.setEnabled(invalidKeyCount > 0 && isWritable());
        }
        // Add is enabled only when both picker tables have a selected row; a row on the left with
        // none on the right keeps it disabled.
        if (_tableWithToolbar1 != null && _tableWithToolbar2 != null) {
            jAddButton.setEnabled(_tableWithToolbar1.getSelectedRowsInModel().length > 0 && 
                              _tableWithToolbar2.getSelectedRowsInModel().length > 0);
        }
    }
    
  /**
   * Opens JoinColumnDialog on the same node, passing the property model in PI mode and the parent
   * editor panel otherwise; this panel is not rebuilt here.
   */
  private void processAdd(){

    JoinColumnDialog dlg = new JoinColumnDialog();
    if (isPIMode()) {
      dlg.invoke(_context,
                 (JoinNode)_data,
                 _propertyModel);
    } else {
      dlg.invoke(_context,
                 (JoinNode)_data,
                 _parent);
    }

  }

  /**
   * Removes the selected key pairs from _keyColumns, then refreshes the data side and the key
   * table and marks the panel dirty.
   */
  private void processRemove(){
    int[] rows = _tableWithToolbarKey.getSelectedRowsInModel();
    if (rows.length == 0) {
        return;
    }
    // All JoinColumn objects are collected before anything is removed, so every row index is read
    // from the unchanged list; removing by index in the loop would shift the later rows.
    List<JoinKeyColumnsType.JoinColumn> removeKeys = new ArrayList<JoinKeyColumnsType.JoinColumn>();
    List<String> removeAttrs = new ArrayList<String>();
    JoinKeyColumnsType.JoinColumn jColumn;
    for(int i = 0; i < rows.length; i++) {
      // Model rows index _keyColumns directly because KeyColumnTableModel maps row i to
      // getJoinColumn().get(i).
      jColumn = _keyColumns.getJoinColumn().get(rows[i]);
      removeKeys.add(jColumn);
    }
    JoinNode.removeKey(_keyColumns, removeKeys);
    // Non-PI modes refresh the parent's data panel; PI modes flag the output columns so updateNode
    // sends them.
    if (!isPIMode() && !isPIDialogMode()) {
      _parent.getDataPanel().setDirty(true);
      _parent.getDataPanel().initUI();
    } else {
      _updateOutputColumn = true;
    }
    // A new model over the shortened list replaces the old one.
    KeyColumnTableModel tableModel = new KeyColumnTableModel(this, _keyColumns, true);
    _tableWithToolbarKey.resetNiceTableModel(tableModel);
    _dirty = true;
    // For PI mode
    if (isPIMode()) {
      updateNode();
    }
  }
  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the UI Editor.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {
    // Generated widgets and GroupLayout: two picker stacks side by side with jAddButton between
    // them, filler labels below, then the Cartesian checkbox and the key table panel, which takes
    // the remaining height.
    jSrcLabel1 = new JLabel();
    jSrcComboBox1 = new JComboBox<>();
    sourceTransPanel1 = new TransparentPanel();
    sourceToolbar1 = new ComponentWithTitlebar();
    jFillerLabel1 = new JLabel();
    jSrcLabel2 = new JLabel();
    jSrcComboBox2 = new JComboBox<>();
    sourceTransPanel2 = new TransparentPanel();
    sourceToolbar2 = new ComponentWithTitlebar();
    jFillerLabel2 = new JLabel();
    jAddButton = new JButton();
    jCartesianChkBox = new JCheckBox();
    keysTransPanel = new TransparentPanel();
    keysToolbar = new ComponentWithTitlebar();

    jSrcLabel1.setText("Source:");
    jSrcLabel1.setName("jSrcLabel1"); // NOI18N

    // Placeholder entries only; initUI replaces this model whenever the pickers are shown.
    jSrcComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "src 11", "src 12", "src 13", "src 14" }));
    jSrcComboBox1.setName("jSrcComboBox1"); // NOI18N
    // Routes selection changes to the handler, which returns early while _loading is set.
    jSrcComboBox1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSrcComboBox1ActionPerformed(evt);
      }
    });

    sourceTransPanel1.setName("sourceTransPanel1"); // NOI18N

    sourceToolbar1.setName("sourceToolbar1"); // NOI18N

    GroupLayout sourceTransPanel1Layout = new GroupLayout(sourceTransPanel1);
    sourceTransPanel1.setLayout(sourceTransPanel1Layout);
    sourceTransPanel1Layout.setHorizontalGroup(
      sourceTransPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(sourceToolbar1, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
    );
    sourceTransPanel1Layout.setVerticalGroup(
      sourceTransPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(sourceToolbar1, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
    );

    jFillerLabel1.setName("jFillerLabel1"); // NOI18N

    jSrcLabel2.setText("Source:");
    jSrcLabel2.setName("jSrcLabel2"); // NOI18N

    jSrcComboBox2.setModel(new DefaultComboBoxModel<>(new String[] { "src 21", "src 22", "src 23", "src 24" }));
    jSrcComboBox2.setName("jSrcComboBox2"); // NOI18N
    jSrcComboBox2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jSrcComboBox2ActionPerformed(evt);
      }
    });

    sourceTransPanel2.setName("sourceTransPanel2"); // NOI18N

    sourceToolbar2.setName("sourceToolbar2"); // NOI18N

    GroupLayout sourceTransPanel2Layout = new GroupLayout(sourceTransPanel2);
    sourceTransPanel2.setLayout(sourceTransPanel2Layout);
    sourceTransPanel2Layout.setHorizontalGroup(
      sourceTransPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(sourceToolbar2, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
    );
    sourceTransPanel2Layout.setVerticalGroup(
      sourceTransPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(sourceToolbar2, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
    );

    jFillerLabel2.setName("jFillerLabel2"); // NOI18N

    jAddButton.setText("Add");
    jAddButton.setName("jAddButton"); // NOI18N
    // Builds a key pair from the two picker selections.
    jAddButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jAddButtonActionPerformed(evt);
      }
    });

    jCartesianChkBox.setText("Cartesian Join");
    jCartesianChkBox.setName("jCartesianChkBox"); // NOI18N
    jCartesianChkBox.setOpaque(false);
    // Switches between keyed and Cartesian join.
    jCartesianChkBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCartesianChkBoxActionPerformed(evt);
      }
    });

    keysTransPanel.setName("keysTransPanel"); // NOI18N

    keysToolbar.setAutoscrolls(true);
    keysToolbar.setName("keysToolbar"); // NOI18N

    GroupLayout keysTransPanelLayout = new GroupLayout(keysTransPanel);
    keysTransPanel.setLayout(keysTransPanelLayout);
    keysTransPanelLayout.setHorizontalGroup(
      keysTransPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(keysToolbar, GroupLayout.DEFAULT_SIZE, 788, Short.MAX_VALUE)
    );
    keysTransPanelLayout.setVerticalGroup(
      keysTransPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(keysToolbar, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addComponent(keysTransPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap()
          )
          .addGroup(layout.createSequentialGroup()
            .addComponent(jCartesianChkBox, GroupLayout.PREFERRED_SIZE, 364, GroupLayout.PREFERRED_SIZE)
            .addContainerGap()
          )
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jFillerLabel1, GroupLayout.DEFAULT_SIZE, 324, Short.MAX_VALUE)
              .addComponent(sourceTransPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(jSrcLabel1)
              .addComponent(jSrcComboBox1, 0, 324, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jAddButton, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                  .addComponent(sourceTransPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addComponent(jSrcLabel2)
                  .addComponent(jSrcComboBox2, 0, 324, Short.MAX_VALUE))
                .addContainerGap()
              )
              .addComponent(jFillerLabel2, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
            )
          )
        )
      )
    );
    // Keeps both combo boxes the same width.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jSrcComboBox1, jSrcComboBox2 });

    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
          .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
            .addComponent(jSrcLabel2)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jSrcComboBox2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(sourceTransPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          )
          .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
            .addComponent(jSrcLabel1)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jSrcComboBox1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(sourceTransPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          )
        )
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jFillerLabel2, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
            .addComponent(jFillerLabel1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
          .addComponent(jAddButton))
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(jCartesianChkBox)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(keysTransPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap()
      )
    );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Loads the attributes of the node chosen in the first picker into its table; does nothing while
   * initUI runs.
   */
  private void jSrcComboBox1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSrcComboBox1ActionPerformed
    if (_loading) {
      return;
    }
    String selectNodeLabel = (String)jSrcComboBox1.getSelectedItem();
    // Once a real node is chosen the placeholder is dropped, so it can't be chosen again.
    if(SELECT_A_NODE != selectNodeLabel){
      jSrcComboBox1.removeItem(SELECT_A_NODE);
    }
    // Nodes are matched by display name without a break, so when two nodes share a name the last
    // one in _dataNodes is taken.
    for (AbstractNode node : _dataNodes) {
      if (node.getData().getName().compareTo(selectNodeLabel) == 0) {
        _selectSrcNode1 = node;
      }
    }
    // Null only while no node has matched yet; a later failed match keeps the node chosen before.
    if (_selectSrcNode1 == null) {
      return;
    }
    // The chosen node must be a DataProvider for its attribute list to be read.
    List<AttributeType> attrs =
      ((DataProvider)_selectSrcNode1).getAttributes().getAttribute();
    AttrsTableModel tableModel = new AttrsTableModel(attrs);
    _tableWithToolbar1.resetNiceTableModel(tableModel);
    // Sorting by name is set again on the new model.
    _tableWithToolbar1.getNiceTable().setSortColumn(0, true);
  }//GEN-LAST:event_jSrcComboBox1ActionPerformed

  /**
   * Mirrors the first picker's handler for the second picker, its table and _selectSrcNode2.
   */
  private void jSrcComboBox2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jSrcComboBox2ActionPerformed
    if (_loading) {
      return;
    }
    String selectNodeLabel = (String)jSrcComboBox2.getSelectedItem();
    if(SELECT_A_NODE != selectNodeLabel){
      jSrcComboBox2.removeItem(SELECT_A_NODE);
    }
    for (AbstractNode node : _dataNodes) {
      if (node.getData().getName().compareTo(selectNodeLabel) == 0) {
        _selectSrcNode2 = node;
      }
    }
    if (_selectSrcNode2 == null) {
      return;
    }
    List<AttributeType> attrs =
      ((DataProvider)_selectSrcNode2).getAttributes().getAttribute();
    AttrsTableModel tableModel = new AttrsTableModel(attrs);
    _tableWithToolbar2.resetNiceTableModel(tableModel);
    _tableWithToolbar2.getNiceTable().setSortColumn(0, true);
  }//GEN-LAST:event_jSrcComboBox2ActionPerformed

  /**
   * Builds one key pair from the first selected row of each picker table, validates it, and
   * appends it to _keyColumns.
   */
  private void jAddButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jAddButtonActionPerformed
    // _selectSrcNode1 is set by now, because its table has rows only after a node is chosen and
    // the button needs a selected row on both sides.
    List<AttributeType> leftAttrs =
      ((DataProvider)_selectSrcNode1).getAttributes().getAttribute();
    int[] selectedRows = _tableWithToolbar1.getSelectedRowsInModel();
    if (selectedRows.length == 0) {
      return;
    }

    // The selected model row indexes the node's attribute list directly, as AttrsTableModel row i
    // is attribute i.
    _selAttr1 = leftAttrs.get(selectedRows[0]);
    List<AttributeType> rightAttrs =
      ((DataProvider)_selectSrcNode2).getAttributes().getAttribute();
    selectedRows = _tableWithToolbar2.getSelectedRowsInModel();
    if (selectedRows.length == 0) {
      return;
    }
    _selAttr2 = rightAttrs.get(selectedRows[0]);
    if(!validateKeys()){
      return;
    }
    // The new pair inherits the join type of the first existing pair with the same left and right
    // nodes in the same order; for example, with A.ID to B.ID as LEFT_OUTER, adding A.CODE to
    // B.CODE gives LEFT_OUTER, while B.CODE to A.CODE matches nothing and gets INNER.
    JoinType joinType = null;
    int joinCnt = _tableWithToolbarKey.getNiceTableModel().getRowCount();
    for (int i = 0; i < joinCnt; i++) {
      JoinKeyColumnsType.JoinColumn joinColumn =
        _keyColumns.getJoinColumn().get(i);
      if ((joinColumn.getLeftColumn().getNodeId().compareTo(_selectSrcNode1.getMetadataId()) ==
           0) &&
          (joinColumn.getRightColumn().getNodeId().compareTo(_selectSrcNode2.getMetadataId()) ==
           0) ) {
        joinType = joinColumn.getType();
        break;
      }
    }
    if (joinType == null) {
      joinType = JoinType.INNER;
    }
    JoinNode.addKey(_keyColumns, _selectSrcNode1, _selAttr1, _selectSrcNode2,
                    _selAttr2, joinType);
    // With automatic output columns, the attributes of both nodes are added to the output; non-PI
    // modes refresh the parent's data panel, PI modes flag the output columns for updateNode.
    if (_outputColumns.getAutoSpec().equals(AutoSpecType.YES)){
      JoinNode.addOutputAttrs(_outputColumns, _selectSrcNode1 ,_outputColumnNameGenerator);   
      JoinNode.addOutputAttrs(_outputColumns, _selectSrcNode2 ,_outputColumnNameGenerator);
      if (!isPIMode() && !isPIDialogMode()){
        _parent.getDataPanel().setDirty(true);
        _parent.getDataPanel().initUI();
      } else{
          _updateOutputColumn = true;
      }
    }

    // The key table gets a new model over the extended list.
    KeyColumnTableModel tableModel = new KeyColumnTableModel(this, _keyColumns, true);
    _tableWithToolbarKey.resetNiceTableModel(tableModel);
    _dirty = true;
  }//GEN-LAST:event_jAddButtonActionPerformed

  /**
   * Checks the pending pair for a self-join, a type mismatch and a duplicate; on the first problem
   * it shows one error dialog and returns false, otherwise it returns true.
   */
  private boolean validateKeys() {
    boolean duplicatedKey = false;
    boolean incompatibleKeys = false;
    boolean selfJoin = false;
    // The same node ID on both sides counts as a self-join, and the type and duplicate checks are
    // skipped.
    if(_selectSrcNode1.getID().compareTo(_selectSrcNode2.getID())==0){
      selfJoin = true;
    }
    else if(_selAttr1.getDataType().compareTo(_selAttr2.getDataType()) !=
            0){
      // Types are tested only when they differ; they still match when both contain "CHAR" or both
      // are FLOAT, LONG, INTEGER or NUMBER, so VARCHAR2 with CHAR and INTEGER with NUMBER pass,
      // while NUMBER with VARCHAR2 or DATE with TIMESTAMP fail.
      boolean type1CharUnsupported =
        ((_selAttr1.getDataType().indexOf("CHAR") >= 0));
      boolean type2CharUnsupported =
        ((_selAttr2.getDataType().indexOf("CHAR") >= 0));
      boolean type1NumericUnsupported =
      (_selAttr1.getDataType().equals("FLOAT") ||
       _selAttr1.getDataType().equals("LONG") ||
       _selAttr1.getDataType().equals("INTEGER") ||
       _selAttr1.getDataType().equals("NUMBER"));
      boolean type2NumericUnsupported =
        (_selAttr2.getDataType().equals("FLOAT") ||
         _selAttr2.getDataType().equals("LONG") ||
         _selAttr2.getDataType().equals("INTEGER") ||
         _selAttr2.getDataType().equals("NUMBER"));

      if (type1CharUnsupported && type2CharUnsupported) {
        incompatibleKeys = false;
      }
      else if (type1NumericUnsupported && type2NumericUnsupported) {
        incompatibleKeys = false;
      }
      else {
        incompatibleKeys = true;
      }
    }
    // A pair counts as a duplicate in either orientation: with A.ID to B.ID present, both A.ID to
    // B.ID and B.ID to A.ID are refused; nodes are matched by metadata ID here.
    if(!incompatibleKeys && !selfJoin) {
      RefDBColumnType attr1;
      RefDBColumnType attr2;
      Iterator currColumnsIterator = _keyColumns.getJoinColumn().iterator();
      while (currColumnsIterator.hasNext()) {
        JoinKeyColumnsType.JoinColumn currColumn =
          (JoinKeyColumnsType.JoinColumn)currColumnsIterator.next();
        attr1 = currColumn.getLeftColumn();
        attr2 = currColumn.getRightColumn();

        if ((attr1.getNodeId().compareTo(_selectSrcNode1.getMetadataId()) ==
             0) &&
            (attr1.getName().compareTo(_selAttr1.getName()) == 0) &&
            (attr2.getNodeId().compareTo(_selectSrcNode2.getMetadataId()) ==
             0) &&
            (attr2.getName().compareTo(_selAttr2.getName()) == 0)) {
          duplicatedKey = true;
          break;
        }
        if ((attr1.getNodeId().compareTo(_selectSrcNode2.getMetadataId()) ==
             0) &&
            (attr1.getName().compareTo(_selAttr2.getName()) == 0) &&
            (attr2.getNodeId().compareTo(_selectSrcNode1.getMetadataId()) ==
             0) &&
            (attr2.getName().compareTo(_selAttr1.getName()) == 0)) {
          duplicatedKey = true;
          break;
        }
      }
    }
    // At most one flag can be set, because duplicates are sought only when the other two are false
    // and a self-join skips the type test.
    if(duplicatedKey){
      MessageDialog.error(Ide.getMainWindow(),
                          DialogsLrb.get("JOIN_KEY_DUPLICATE"), DialogsLrb.get("ERROR_TITLE"), null);
      return false;
    }
    else if(incompatibleKeys){
      MessageDialog.error(Ide.getMainWindow(),
                          DialogsLrb.get("JOIN_KEY_INCOMPATIBLE"), DialogsLrb.get("ERROR_TITLE"), null);
      return false;
    }
    else if (selfJoin) {
      MessageDialog.error(Ide.getMainWindow(),
                          DialogsLrb.get("JOIN_KEY_NO_SELF_JOIN"), DialogsLrb.get("ERROR_TITLE"), null);
      return false;
    }
    return true;
  }

  /**
   * Switches between a keyed and a Cartesian join, rebuilding the active structure and the output
   * columns, then propagates the change by mode.
   */
  private void jCartesianChkBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCartesianChkBoxActionPerformed
    if (jCartesianChkBox.isSelected())  { //From Opt1 to Opt2
        // Confirmation is asked only when existing keys would be lost; declining puts the checkbox
        // back and changes nothing.
        if ((_keyColumns != null) && (_keyColumns.getJoinColumn().size() > 0) &&
            (!MessageDialog.confirm(Ide.getMainWindow(),
                                   DialogsLrb.get("JOIN_CARTESIAN_SETTING_ON"),
                                   DialogsLrb.get("WARNING_TITLE"), null,
                                   true))) {
            jCartesianChkBox.setSelected(false);
            return;
        }
        // Keys are dropped, output attributes are removed for all nodes, every join data node
        // becomes a source node, and with automatic output columns every node's attributes return
        // to the output.
        _isCartesianJoin = true;
        _keyColumns = null;
        _sourceNodes = new JoinSourceNodesType();
        JoinNode.removeOutputAttrsFromNodes(_outputColumns, null, _outputColumnNameGenerator);
        JoinNode.addKey(_sourceNodes, ((JoinNode)getData()).findJoinDataNode());
        if (_outputColumns.getAutoSpec().equals(AutoSpecType.YES)){
           List<AbstractNode> AddNodeList =
             ((JoinNode)getData()).findJoinDataNode();
           for (AbstractNode node : AddNodeList) {
             JoinNode.addOutputAttrs(_outputColumns, node, _outputColumnNameGenerator);
           }
        }
    } else { //From Opt2 to Opt1
       // Going back asks only when source nodes would be lost; declining re-checks the box.
       if ((_sourceNodes != null) && (_sourceNodes.getSourceNode().size() > 0) &&
           (!MessageDialog.confirm(Ide.getMainWindow(),
                                  DialogsLrb.get("JOIN_CARTESIAN_SETTING_ON"),
                                  DialogsLrb.get("WARNING_TITLE"), null,
                                  true))) {
           jCartesianChkBox.setSelected(true);
           return;
       }
       // An empty key list rather than null, so the key table starts empty and new pairs can be
       // appended.
       _isCartesianJoin = false;
       _sourceNodes = null;
       _keyColumns = new JoinKeyColumnsType();
       JoinNode.removeOutputAttrsFromNodes(_outputColumns, null, _outputColumnNameGenerator);
    }

    // Non-PI modes give the new output columns to the parent's data panel; PI modes flag them for
    // updateNode.
    if (!isPIMode() && !isPIDialogMode()) {
      _parent.getDataPanel().setOutputColumns(_outputColumns);
      _parent.getDataPanel().setDirty(true);
      _parent.getDataPanel().initUI();
    } else {
      _updateOutputColumn = true;
    }
    _dirty = true;
    // PI mode writes the switch to the node; the other modes rebuild the view so the key table
    // takes the new shape.
    if (isPIMode()){
      updateNode();
    }else{
      initUI();
    }
    enableControls();
  }//GEN-LAST:event_jCartesianChkBoxActionPerformed

  /**
   * Read by doWork to decide whether anything must be written back.
   */
  public boolean isDirty() {
      return _dirty;
  }
  
  public void setDirty(boolean dirty) {
      _dirty = dirty;
  }
  
  /**
   * These accessors let a holding editor read and replace this panel's state; the setters change
   * fields only, so the caller must call initUI afterwards, as doWork does on the parent's key
   * panel.
   */
  public JoinKeyColumnsType getKeyColumns() {
        return _keyColumns;
  }
  
  public JoinOutputColumnsType getJoinOutputColumns() {
      return _outputColumns ;
  }

  public void setKeyColumns(JoinKeyColumnsType keyColumns) {
        _keyColumns = keyColumns;
  }
  public JoinSourceNodesType getKeyNodes() {
      return _sourceNodes;
  }

  public void setKeyNodes(JoinSourceNodesType keyNodes) {
      _sourceNodes = keyNodes;
  }

  public boolean isCartesianJoin() {
      return _isCartesianJoin;
  }
  
  /**
   * Read-only table of one node's attributes: name and data type are shown, and a status value is
   * reachable through column 3 for the renderer.
   */
  private static class AttrsTableModel extends GenericBaseTableModel {
    
    public static String[] _columnNames =
    { DialogsLrb.get("JOIN_ATTR_NAME"), DialogsLrb.get("JOIN_DATA_TYPE")};
    
    public static final int ATTR_COLUMN = 0;
    public static final int DATA_TYPE = 1;
    public static final int COLUMN_COUNT = 2;
    /**
     * ATTR_STATUS lies beyond COLUMN_COUNT, so the table does not show it, while getValueAt still
     * serves it.
     */
    public static final int ATTR_STATUS = 3;
    private List<AttributeType> _srcData;
    
    /**
     * A null list gives zero rows, as in the shared empty model initUI creates.
     */
    public AttrsTableModel(List<AttributeType> srcData) {
        _srcData = srcData;
        setColumnIdentifiers(_columnNames);
        setRowCount(getRowCount());
        setColumnCount(COLUMN_COUNT);
    }
    
    public int getRowCount() {
        return _srcData != null ? _srcData.size() : 0;
    }
    
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }
    
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    
    /**
     * Any column other than 0, 1 or 3 yields null, with an assertion when assertions are on.
     */
    public Object getValueAt(int row, int col) {
        assert (row >= 0 && row < getRowCount()) : "row out of bounds!";
        AttributeType srcRow = _srcData.get(row);
        Object value = null;
        switch(col) {
        case ATTR_COLUMN:
            value = srcRow.getName();
            break;
        case DATA_TYPE:
            value = srcRow.getDataType();
            break;
        case ATTR_STATUS:
            value = srcRow.getStatus();
            break;
        default:
            assert (false) : "Out of bounds column";
            break;
        }
        return value;
    }
  }
  
  /**
   * Read-only one-column table of the Cartesian join's source nodes, with the status reachable
   * through column 2.
   */
  private static class KeyNodeTableModel extends GenericBaseTableModel {
      public static String[] _columnNames =
      { DialogsLrb.get("JOIN_KEY_NODE_NAME")};
      
      public static final int NODE_NAME = 0;
      public static final int COLUMN_COUNT = 1;
      public static final int NODE_STATUS = 2;
      private JoinSourceNodesType _srcData;
      private JoinColumnPanel _parent;
      
      public KeyNodeTableModel(JoinColumnPanel parent, JoinSourceNodesType srcData) {
          _parent = parent;
          _srcData = srcData;
          setColumnIdentifiers(_columnNames);
          setRowCount(getRowCount());
          setColumnCount(COLUMN_COUNT);
      }
      
      public int getRowCount() {
        return _srcData != null ? _srcData.getSourceNode().size() : 0;
      }
      
      public Class<?> getColumnClass(int columnIndex) {
          return String.class;
      }
      
      public boolean isCellEditable(int row, int col) {
          return false;
      }
      
      public Object getValueAt(int row, int col) {
          assert (row >= 0 && row < getRowCount()) : "row out of bounds!";
          JoinSourceNodesType.SourceNode srcRow = _srcData.getSourceNode().get(row);
          Object value = null;
          switch(col) {
          case NODE_NAME:
              // The join node's current name for the ID is preferred; the stored name is used when
              // the lookup returns null.
              String newName = ((JoinNode)_parent.getData()).getDataNodeName(srcRow.getNodeId());
              value = newName == null ? srcRow.getNodeName() : newName;
              break;
           case NODE_STATUS:
              value = srcRow.getStatus();
              break;
          default:
              assert (false) : "Out of bounds column";
              break;
          }
          return value;
      }
  }
  
  /**
   * Table of key pairs: left and right attribute, join type, plus left and right status reachable
   * through columns 4 and 5.
   */
  private static class KeyColumnTableModel extends GenericBaseTableModel {
      public static String[] _columnNames =
      { DialogsLrb.get("JOIN_KEY_COLUMN_NAME1"), DialogsLrb.get("JOIN_KEY_COLUMN_NAME2"),
        DialogsLrb.get("JOIN_KEY_COLUMN_JOIN")};
      
      public static final int LEFT_ATTR_NAME = 0;
      public static final int RIGHT_ATTR_NAME = 1;
      public static final int KEY_JOIN = 2;
      public static final int COLUMN_COUNT = 3;
        public static final int LEFT_ATTR_STATUS = 4;
        public static final int RIGHT_ATTR_STATUS = 5;
        private JoinKeyColumnsType _srcData;
      private JoinColumnPanel _parent;
      /**
       * When true the join type column can be edited; every caller here passes true.
       */
      private boolean _allowEdit;
      
      public KeyColumnTableModel(JoinColumnPanel parent, JoinKeyColumnsType srcData, 
                                 boolean allowEdit) {
          _parent = parent;
          _srcData = srcData;
          _allowEdit = allowEdit;
          setColumnIdentifiers(_columnNames);
          setRowCount(getRowCount());
          setColumnCount(COLUMN_COUNT);
      }
      
      public int getRowCount() {
          return _srcData != null ? _srcData.getJoinColumn().size() : 0;
      }
      
      public Class<?> getColumnClass(int columnIndex) {
          return String.class;
      }
      
      public boolean isCellEditable(int row, int col) {
          return (col == KEY_JOIN ? _allowEdit : false);
      }
      
      /**
       * Writes the chosen join type straight into the JoinColumn inside _keyColumns, then marks
       * the panel dirty; PI mode sends it at once.
       */
      public void setValueAt(Object value, int row, int col) {
          assert (row >= 0 && row < getRowCount()) : "row out of bounds!";
          assert (col >= 0 && col < getColumnCount()) : "column out of bounds";

          switch(col) {
              case KEY_JOIN:
                  JoinKeyColumnsType.JoinColumn srcRow =
                      _srcData.getJoinColumn().get(row);
                  // The editor's string value is turned back into a JoinType through fromValue.
                  srcRow.setType(JoinType.fromValue((String)value));
                  break;
              default:
                  // Any other column is ignored and the panel stays clean.
                  return;
          }
          _parent.setDirty(true);
          if (_parent.isPIMode()) {
            _parent._updateOutputColumn = true;
            _parent.updateNode();
          }
      }
      
      public Object getValueAt(int row, int col) {
          // Rows past the end return null rather than failing.
          if (row >= getRowCount()) {
              return null;
          }
          JoinKeyColumnsType.JoinColumn srcRow =
              _srcData.getJoinColumn().get(row);
          Object value = null;
          switch(col) {
          case LEFT_ATTR_NAME:
              String leftNodeName = ((JoinNode)_parent.getData()).getDataNodeName(srcRow.getLeftColumn().getNodeId());
              // Shown as node name, a dot, then the column name, for example "CUSTOMERS.ID".
              value = (leftNodeName == null ? srcRow.getLeftColumn().getNodeName() : leftNodeName) + 
                          "." + srcRow.getLeftColumn().getName();
              break;
          case RIGHT_ATTR_NAME:
              String rightNodeName = ((JoinNode)_parent.getData()).getDataNodeName(srcRow.getRightColumn().getNodeId());
              value = (rightNodeName == null ? srcRow.getRightColumn().getNodeName() : rightNodeName) + 
                          "." + srcRow.getRightColumn().getName();
              break;
          case KEY_JOIN:
              value = srcRow.getType().value();
              break;
            case LEFT_ATTR_STATUS:
              value = srcRow.getLeftColumn().getStatus();
              break;
            case RIGHT_ATTR_STATUS:
              value = srcRow.getRightColumn().getStatus();
              break;
          default:
              assert (false) : "Out of bounds column";
              break;
          }
          return value;
      }
  }
  
  // event handling for the key join combo box
  private class JoinTypeEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
      /**
       * Last value picked in the combo box; getCellEditorValue returns it to the table, which
       * passes it to setValueAt.
       */
      String _currentValue;
      JComboBox _comboComponent = new JComboBox();
      protected static final String EDIT = "edit";
      public JoinTypeEditor () {
          _comboComponent.setActionCommand(EDIT);
          _comboComponent.addActionListener(this);
      }
      public Object getCellEditorValue() {
          return _currentValue ;
      }
      /**
       * Editing stops as soon as the combo box fires with the EDIT command, so a pick takes effect
       * without leaving the cell.
       */
      public void actionPerformed(ActionEvent e) {
          if (EDIT.equals(e.getActionCommand())) {
              _currentValue = (String) _comboComponent.getSelectedItem();
              fireEditingStopped();
          }
      }
      /**
       * The combo box is refilled on each edit and preselects the cell's current join type text.
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
          String editValue = (String)value;
          _comboComponent.removeAllItems();
          // Every join type is offered, whatever the other keys on the same node pair use.
          _comboComponent.addItem(JoinType.INNER.value());
          _comboComponent.addItem(JoinType.LEFT_OUTER.value());
          _comboComponent.addItem(JoinType.RIGHT_OUTER.value());
          _comboComponent.addItem(JoinType.FULL_OUTER.value());
          _comboComponent.setSelectedItem(editValue);
          return _comboComponent;                    
      }   
  }

  /**
   * Puts a valid or invalid icon on a cell by reading the row's status from the hidden status
   * columns of whichever model the table holds.
   */
  private class CustomCellRenderer extends DefaultTableCellRenderer {
    private Icon validIcon;
    private Icon invalidIcon;
    private NiceTableWithToolbar _tableWithToolbar;
    public CustomCellRenderer(NiceTableWithToolbar tableWithToolbar, 
                              Icon validIcon, Icon invalidIcon) {
      _tableWithToolbar = tableWithToolbar;
      this.validIcon = validIcon;
      this.invalidIcon = invalidIcon;
    }
         
    public Component getTableCellRendererComponent(JTable table, Object value, 
                                                        boolean isSelected, boolean hasFocus, int row, int column) {
      final Component component =
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The tables sort, so the view row must be converted to a model row before the status is
      // read.
      int nrow = _tableWithToolbar.convertRowToModelIndex(row);
      GenericBaseTableModel model = (GenericBaseTableModel)_tableWithToolbar.getNiceTableModel();
      // Stays VALID for columns without a status, so they show the valid icon.
      AttributeStatus status = AttributeStatus.VALID;
      if (model instanceof AttrsTableModel) {
          status = (AttributeStatus)((AttrsTableModel)model).getValueAt(nrow, 3);
      } else if (model instanceof KeyNodeTableModel) {
          if (column == 0) {
              status = (AttributeStatus)((KeyNodeTableModel)model).getValueAt(nrow, 2);
          }  
      } else if (model instanceof KeyColumnTableModel)  {
          if (column == 0) {
              status = (AttributeStatus)((KeyColumnTableModel)model).getValueAt(nrow, 4);
          } else if (column == 1) {
              status = (AttributeStatus)((KeyColumnTableModel)model).getValueAt(nrow, 5);
          } 
      }
      // Any status other than VALID, including null, shows the invalid icon.
      if (status == AttributeStatus.VALID) {
       setIcon(validIcon);
      } else {
       setIcon(invalidIcon);
      }
      return component;
    }
  }
    
    /**
     * Widgets created by initComponents; initRes and initUI need them to exist.
     */
    private JButton jAddButton;
    private JCheckBox jCartesianChkBox;
    private JLabel jFillerLabel1;
    private JLabel jFillerLabel2;
    private JComboBox jSrcComboBox1;
    private JComboBox jSrcComboBox2;
    private JLabel jSrcLabel1;
    private JLabel jSrcLabel2;
    private ComponentWithTitlebar<JComponent> keysToolbar;
    private TransparentPanel keysTransPanel;
    private ComponentWithTitlebar<JComponent> sourceToolbar1;
    private ComponentWithTitlebar<JComponent> sourceToolbar2;
    private TransparentPanel sourceTransPanel1;
    private TransparentPanel sourceTransPanel2;
    // End of variables declaration//GEN-END:variables
}
