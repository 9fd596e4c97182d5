/*
 * Swing panel in the property inspector that shows and edits three settings of an association
 * build node: its transaction (case) ID attributes, its item ID attribute and its optional item
 * value attribute. The constructor builds the widgets, sets localized text, then calls initUI,
 * which binds the proxy model, reads the sorted attributes of the node's data provider into both
 * combos and registers the listeners. Combo selections and the case-ID dialog produce edit records
 * that setValue, setItemID or setItemValue send to the proxy model as a list of Property rows.
 * Each of those then re-applies the workflow editor's current selection. _model must be bound by
 * initUI or reloadUI before any combo is filled, because the fill code reads the context through
 * it.
 */
package oracle.dmt.dataminer.workflow.inspect.association;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CustomPIPopupListener;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.build.BuildEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.build.CaseEditRecord;
import oracle.dmt.dataminer.workflow.dialog.build.TargetEditRecord;
import oracle.dmt.dataminer.workflow.inspect.AttributeTypeComparator;
import oracle.dmt.dataminer.workflow.inspect.EditCaseAttributesDialog;
import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * Panel implementing GeneralBuildPIComponentGUI; node lookup, context and writability are
 * delegated to AssociationBuildPIComponentHelper.
 */
public class AssociationBuildPIComponentItemPanel
  extends JPanel
  implements GeneralBuildPIComponentGUI
{
  /**
   * Returns the flag set by setClearState; it starts as true and this class does nothing else with
   * it.
   */
  @Override
  public boolean getClearState()
  {
      return _clearSearchState;
  }

  @Override
  public void setClearState(boolean clearState)
  {
      _clearSearchState = clearState;
  }

  @Override
  public JPanel getGUIComponent()
  {
    return this;
  }

  /**
   * Evaluated on every call against the currently bound _model, so controls and listeners follow
   * the model set by the latest initUI or reloadUI.
   */
  @Override
  public boolean isWritable()
  {
    return AssociationBuildPIComponentHelper.isWritable(_model);
  }

  @Override
  public AbstractBuildNode getTargetNode(PropertyModel pm)
  {
    return AssociationBuildPIComponentHelper.getTargetNode(pm);
  }

  @Override
  public Context getContext(PropertyModel pm)
  {
    return AssociationBuildPIComponentHelper.getContext(pm);
  }
  
  /**
   * When no target node can be found, the constructor returns before initComponents runs, so the
   * panel has no children and every widget field stays null.
   */
  public AssociationBuildPIComponentItemPanel(PropertyModel pm)
  {
    super();
    AbstractBuildNode abn = getTargetNode(pm);
    if (null == abn)
      return;
    // _models is captured once here; only resetModelSettingsTable replaces it. setItemID and
    // setItemValue use it to mark every model READY.
    final BuildNodeType buildNode = (BuildNodeType)abn.getData();
    _models = MetaDataHelper.getModelsCollection(buildNode);
    // Order matters: initRes and initUI both use the widgets that initComponents creates.
    initComponents();
    initRes();
    initUI(pm);
  }
  
  /**
   * Replaces the placeholder label texts set in initComponents with localized ones, and loads the
   * warning icons into the status labels.
   */
  public void initRes()
  {
    _jLblCaseIds.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_TXN_IDS"));
    _jLblItemID.setText(PropertyLrb.get("PI_ASSOC_BUILD_GROUP_BUILD_ITEM_ID"));
    _jLblItemValue.setText(PropertyLrb.get("PI_ASSOC_BUILD_GROUP_BUILD_ITEM_VALUE_LABEL"));
    initIconResources();
  }

  /**
   * All three editors follow one writability check. The status icons and the case-ID text field
   * are not affected.
   */
  private void enableControls()
  {
    _jBtnCaseIds.setEnabled(isWritable());
    jItemIDCombo.setEnabled(isWritable());
    jItemValueCombo.setEnabled(isWritable());
  }
  
  /**
   * The cast fails with ClassCastException if pm is not a
   * WorkflowAssociationBuildNodePropertyProxyModel. _model is assigned first because initItemIDUI
   * and initItemValueUI call getContext(_model).
   */
  public void initUI(final PropertyModel pm)
  {
    _model = (WorkflowAssociationBuildNodePropertyProxyModel)pm;
    
    AbstractBuildNode abn = getTargetNode(pm);
    if (null == abn)
      return;
    
    _bLoading = true;
    final AbstractBuildNode AssocBldNode = abn;
    final BuildNodeType buildNode = (BuildNodeType)AssocBldNode.getData();
    
    Context c = getContext(pm);
    WorkflowNode wfn = (WorkflowNode)c.getNode();
    WorkflowModel model = null;
    // If the lookup throws, the stack trace is printed and model stays null, which is then passed
    // to findBuildDataNode.
    try
    {
      model= WorkflowUtils.getWorkflowModel(wfn);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    DataProvider providerNode = AssocBldNode.findBuildDataNode(model);
    List<AttributeType> sourceAttrs = new ArrayList<AttributeType>();
    // Without a data provider the list stays empty, so each combo ends up holding only its hint
    // entry or nothing.
    if (providerNode != null)
      sourceAttrs = providerNode.getAttributes().getAttribute();
    // Sorted with AttributeTypeComparator so both combos list the attributes in that order.
    Collections.sort(sourceAttrs, new AttributeTypeComparator());
    
    // The three loaders read the build node's stored settings. They run before enableControls so
    // the controls reflect the data before writability is applied.
    loadCaseIdUI(buildNode);
    
    initItemIDUI((AssociationBuildNodeType)buildNode, sourceAttrs);
    
    initItemValueUI((AssociationBuildNodeType)buildNode, sourceAttrs);
    
    // The button listener is registered only here, not in reloadUI, so reloading does not stack
    // extra dialog listeners on the button.
    _jBtnCaseIds.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The dialog is given the caseEdits record that loadCaseIdUI filled from the build node.
        // The record is only pushed to the model when invoke returns true.
        EditCaseAttributesDialog dlg = new EditCaseAttributesDialog(caseEdits);
        Context c = getContext(pm);
        WorkflowNode wfn = (WorkflowNode)c.getNode();
        WorkflowModel model = null;
        try
        {
          model= WorkflowUtils.getWorkflowModel(wfn);
          // The data provider is looked up again at click time instead of reusing the one found in
          // initUI.
          boolean bRet = dlg.invoke(c, AssocBldNode.findBuildDataNode(model));
          if (bRet)
          {
            setValue(caseEdits);
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    });
    
    enableControls();
    _bLoading = false;
  }
  
  /**
   * Same loading sequence as initUI, but without attaching the case-ID button listener;
   * resetModelSettingsTable calls it.
   */
  public void reloadUI(final PropertyModel pm)
  {
    _model = (WorkflowAssociationBuildNodePropertyProxyModel)pm;
    
    AbstractBuildNode abn = getTargetNode(pm);
    if (null == abn)
      return;
    _bLoading = true;
    final AbstractBuildNode AssocBldNode = abn;
    final BuildNodeType buildNode = (BuildNodeType)AssocBldNode.getData();
    
    Context c = getContext(pm);
    WorkflowNode wfn = (WorkflowNode)c.getNode();
    WorkflowModel model = null;
    try
    {
      model= WorkflowUtils.getWorkflowModel(wfn);
      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    DataProvider providerNode = AssocBldNode.findBuildDataNode(model);
    List<AttributeType> sourceAttrs = new ArrayList<AttributeType>();
    if (providerNode != null)
      sourceAttrs = providerNode.getAttributes().getAttribute();
    Collections.sort(sourceAttrs, new AttributeTypeComparator());
    
    loadCaseIdUI(buildNode);
    
    initItemIDUI((AssociationBuildNodeType)buildNode, sourceAttrs);
    
    initItemValueUI((AssociationBuildNodeType)buildNode, sourceAttrs);
    
    enableControls();
    _bLoading = false;
  }
  
  /**
   * Both status labels show only the warning icon; initItemIDUI and initItemValueUI then decide
   * whether each is visible.
   */
  private void initIconResources()
  {
    statusItemId.setIcon(OracleIcons.getIcon("warning.png"));
    statusItemId.setText("");
    statusItemValue.setIcon(OracleIcons.getIcon("warning.png"));
    statusItemValue.setText("");
  }
    
  /**
   * Reuses the existing caseEdits record if there is one, emptying its attribute list, and then
   * adds the copyMetadataObject result for each case attribute of the build node. Edits made in
   * the dialog therefore work on this record, not on the node's own list.
   */
  private void loadCaseIdUI(BuildNodeType buildNode)
  {
    if (null == caseEdits)
    {
      caseEdits = new CaseEditRecord(new CaseAttributes());
    }
    else if (null != caseEdits.getCaseAttributes())
    {
      List<AttributeType> caList = caseEdits.getCaseAttributes().getAttribute();
      if (null != caList)
        caList.clear();
    }
    List<AttributeType> buildNodeCaseAttrList = buildNode.getCaseAttributes().getAttribute();
    for (AttributeType buildNodeAttrType : buildNodeCaseAttrList)
    {
      AttributeType caseAttrType = (AttributeType)MetaDataHelper.copyMetadataObject(buildNodeAttrType);
      caseEdits.getCaseAttributes().getAttribute().add(caseAttrType);
    }
    
    // The warning icon goes on the Edit button when there are no case IDs at all or when any case
    // attribute has INVALID status.
    boolean bShowWarningIcon = false; 
    if (buildNodeCaseAttrList.size() != 0)
    {
      // Example: case attributes A and B build "A, B, "; the substring then drops the trailing two
      // characters, giving "A, B". The list is non-empty in this branch, so at least two
      // characters can be removed.
      String strCaseIDs = "";
      for (AttributeType caseAttrType : buildNodeCaseAttrList)
      {
        strCaseIDs += caseAttrType.getName();
        strCaseIDs += ", ";
        if (caseAttrType.getStatus().equals(AttributeStatus.INVALID))
          bShowWarningIcon = true;
      }
      strCaseIDs = strCaseIDs.substring(0, strCaseIDs.length() - 2);
      _jTextCaseIds.setText(strCaseIDs);
    }
    else
    {
      _jTextCaseIds.setText(BuildEditorLrb.get("BUILD_NODE_MULTICASEID_HINT"));
      bShowWarningIcon = true;
    }
    
    if (bShowWarningIcon)
      _jBtnCaseIds.setIcon(OracleIcons.getIcon("warning.png"));
    else
      _jBtnCaseIds.setIcon(null);
  }
  
  /**
   * Adds one TargetItem per source attribute whose data type DatabaseMetadataUtils accepts as a
   * categorical target. If that check throws, an error dialog is shown and the method returns,
   * which leaves the combo partly filled and no popup listener attached.
   */
  private void initItemIDUI(AssociationBuildNodeType buildNode
      , List<AttributeType> sourceAttrs)
  {
    jItemIDCombo.removeAllItems();
    for (AttributeType sourceAttrType : sourceAttrs)
    {
      try
      {
        if (DatabaseMetadataUtils.
            isTargetCategoricalDataTypeSupported(getContext(_model)
              , sourceAttrType.getDataType()))
          jItemIDCombo.addItem(new TargetItem(sourceAttrType));
      }
      catch (Exception ex)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow()
            , ex, "Unexpected Exception");
        return;
      }
    }
    // Three cases: no item ID, which gives a hint entry plus a warning; an INVALID item ID, which
    // is forced into view plus a warning; a valid one, which is selected quietly.
    AttributeType itemIdAttrType = buildNode.getItemID();
    if (itemIdAttrType == null)
    {
      // The hint is a plain String at index 0. The popup listener removes it once a real
      // TargetItem is chosen.
      jItemIDCombo.insertItemAt(BuildEditorLrb.get("BUILD_NODE_ITEMID_HINT"), 0);
      jItemIDCombo.setSelectedIndex(0);
      statusItemId.setVisible(true);
    }
    else if (itemIdAttrType.getStatus().equals(AttributeStatus.INVALID))
    {
      // A non-editable JComboBox ignores setSelectedItem for an object it does not contain.
      // Turning editing on briefly lets the INVALID attribute be shown even when no matching
      // source attribute was listed.
      jItemIDCombo.setEditable(true);
      jItemIDCombo.setSelectedItem(new TargetItem(itemIdAttrType));
      jItemIDCombo.setEditable(false);
      statusItemId.setVisible(true);
    }
    else
    {
      // Selection succeeds only if a listed TargetItem is equal by alias, name, data type and
      // status. Otherwise the combo keeps its current selection.
      jItemIDCombo.setSelectedItem(new TargetItem(itemIdAttrType));
      statusItemId.setVisible(false);
    }
    jItemIDCombo.addPopupMenuListener(new CustomPIPopupListener()
    {
      // Ignores non-TargetItem selections such as the hint string, and does nothing when the model
      // is not writable.
      public void updatePropertyModel(Object comboBoxNewSelection)
      {
        if (!isWritable()) {
          return;
        }
        if ((comboBoxNewSelection instanceof TargetItem))
        {
          TargetItem targetitem = (TargetItem)comboBoxNewSelection;
          AttributeType newTarget = targetitem.item;
          // itemIDEdits starts null for each panel, so the first real choice is always written,
          // even if it matches the node's current item ID. Later choices equal to the last written
          // one are skipped.
          if (null == itemIDEdits)
          {
            itemIDEdits = new TargetEditRecord();
          }
          else
          {
            TargetItem oldTarget = new TargetItem((AttributeType)itemIDEdits.getTargetAttribute());
            if (oldTarget.equals(targetitem))
              return;
          }
          // The record holds the copyMetadataObject result, not the combo entry's own
          // AttributeType.
          itemIDEdits.setTargetAttribute((AttributeType)MetaDataHelper.copyMetadataObject(newTarget));
          if (newTarget.getStatus().equals(AttributeStatus.INVALID))
            statusItemId.setVisible(true);
          else
            statusItemId.setVisible(false);
          // Drops the "choose item ID" hint after the first real choice, so the user cannot go
          // back to an unset item ID.
          if (jItemIDCombo.getItemAt(0) instanceof String)
            jItemIDCombo.removeItemAt(0);
          setItemID(itemIDEdits);
        }
      }
    });
  }

  private void initItemValueUI(AssociationBuildNodeType buildNode
      , List<AttributeType> sourceAttrs)
  {
    jItemValueCombo.removeAllItems();
    for (AttributeType sourceAttrType : sourceAttrs)
    {
      try
      {
      if (DatabaseMetadataUtils.
          isTargetCategoricalDataTypeSupported(getContext(_model)
            , sourceAttrType.getDataType()))
        {
          jItemValueCombo.addItem(new TargetItem(sourceAttrType));
        }
      }
      catch (Exception ex)
      {
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow()
            , ex, "Unexpected Exception");
        return;
      }
    }
    // Unlike the item ID, an unset item value is shown with the existence hint and without a
    // warning, so leaving it unset is treated as acceptable.
    AttributeType itemValueAttrType = buildNode.getItemValue();
    if (itemValueAttrType == null)
    {
      // Here the hint stays in the list after a real choice, so the user can choose it again to
      // clear the item value.
      jItemValueCombo.insertItemAt(BuildEditorLrb.get("BUILD_NODE_ITEMVALUE_EXISTENCE"), 0);
      jItemValueCombo.setSelectedIndex(0);
      statusItemValue.setVisible(false);
    }
    else if (itemValueAttrType.getStatus().equals(AttributeStatus.INVALID))
    {
      jItemValueCombo.setEditable(true);
      jItemValueCombo.setSelectedItem(new TargetItem(itemValueAttrType));
      jItemValueCombo.setEditable(false);
      statusItemValue.setVisible(true);
    }
    else
    {
      jItemValueCombo.setSelectedItem(new TargetItem(itemValueAttrType));
      statusItemValue.setVisible(false);
    }
    jItemValueCombo.addPopupMenuListener(new CustomPIPopupListener()
    {
      
      public void updatePropertyModel(Object comboBoxNewSelection)
      {
        if (!isWritable()) {
          return;
        }
        if ((comboBoxNewSelection instanceof TargetItem))
        {
          TargetItem targetitem = (TargetItem)comboBoxNewSelection;
          AttributeType newTarget = targetitem.item;
          // The record is also recreated when its attribute is null, which happens after the hint
          // was chosen. This avoids building a TargetItem from a null attribute.
          if (null == itemValueEdits || null == itemValueEdits.getTargetAttribute())
          {
            itemValueEdits = new TargetEditRecord();
          }
          else
          {
            TargetItem oldTarget = new TargetItem((AttributeType)itemValueEdits.getTargetAttribute());
            if (oldTarget.equals(targetitem))
              return;
          }
          itemValueEdits.setTargetAttribute((AttributeType)MetaDataHelper.copyMetadataObject(newTarget));
          if (newTarget.getStatus().equals(AttributeStatus.INVALID))
            statusItemValue.setVisible(true);
          else
            statusItemValue.setVisible(false);
          setItemValue(itemValueEdits);
        }else
        {
          // Any non-TargetItem choice, which is the existence hint, writes a null item value.
          // There is no equality check, so each such choice is pushed again.
          itemValueEdits = new TargetEditRecord();//reset the target attribute to null
          itemValueEdits.setTargetAttribute(null);
          setItemValue(itemValueEdits);
        }
          
      }
    });
  }
  
  /**
   * Creates the widgets with placeholder texts and combo entries; initRes and the combo loaders
   * replace them. The layout has three rows of label, field and trailing control, where the
   * control is the Edit button, the item-ID status icon and the item-value status icon.
   */
  private void initComponents()
  {
    _jLblCaseIds = new JLabel();
    _jLblItemID = new JLabel();
    jItemIDCombo = new JComboBox();
    _jLblItemValue = new JLabel();
    jItemValueCombo = new JComboBox();
    _jBtnCaseIds = new JButton();
    _jTextCaseIds = new JTextField();
    statusItemId = new JLabel();
    statusItemValue = new JLabel();
    _jLblCaseIds.setText("Transaction IDs:");
    
    _jLblItemID.setText("Item ID:");
    
    _jLblItemValue.setText("Item Value:");
    jItemIDCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jItemValueCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    _jBtnCaseIds.setText("Edit");
      _jBtnCaseIds.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          _jBtnCaseIdsActionPerformed(e);
        }
      });
      _jTextCaseIds.setEditable(false);
      statusItemId.setText("warningIcon");
      
      statusItemValue.setText("warningIcon");
      
      GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      
      // In GroupLayout, -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is Short.MAX_VALUE.
      // Labels get preferred widths of 73, 124 and 109, followed by an 18-pixel gap and three
      // fields each 227 wide; the trailing container gap may stretch.
      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jLblItemValue, -2, 73, -2).addComponent(_jLblCaseIds, -2, 124, -2).addComponent(_jLblItemID, -2, 109, -2)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jTextCaseIds, -2, 227, -2).addComponent(jItemIDCombo, -2, 227, -2).addComponent(jItemValueCombo, -2, 227, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(_jBtnCaseIds).addComponent(statusItemId).addComponent(statusItemValue)).addContainerGap(31, 32767)));
      
      // Axis 0 is SwingConstants.HORIZONTAL, so all three labels take the width of the widest one.
      layout.linkSize(0, new Component[] { _jLblCaseIds, _jLblItemID, _jLblItemValue });
      
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jLblCaseIds, -2, 14, -2).addComponent(_jTextCaseIds, -2, -1, -2).addComponent(_jBtnCaseIds)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jLblItemID, -2, 14, -2).addComponent(jItemIDCombo, -2, -1, -2).addComponent(statusItemId)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(_jLblItemValue, -2, 14, -2).addComponent(jItemValueCombo, -2, -1, -2).addComponent(statusItemValue)).addContainerGap(-1, 32767)));
      
      // Axis 1 is SwingConstants.VERTICAL; each label is given the same height as the field beside
      // it.
      layout.linkSize(1, new Component[] { _jLblCaseIds, _jTextCaseIds });
      
      layout.linkSize(1, new Component[] { _jLblItemID, jItemIDCombo });
      
      layout.linkSize(1, new Component[] { _jLblItemValue, jItemValueCombo });
  }
  
  private void _jBtnCaseIdsActionPerformed(ActionEvent e) {}
  
  /**
   * Bound by initUI and reloadUI; every setter and fill routine reads the node and context through
   * it.
   */
  private WorkflowAssociationBuildNodePropertyProxyModel _model;
  private boolean _bLoading = false;
  private JButton _jBtnCaseIds;
  private JComboBox jItemIDCombo;
  private JComboBox jItemValueCombo;
  private JLabel _jLblCaseIds;
  private JLabel _jLblItemID;
  private JLabel _jLblItemValue;
  
  private JTextField _jTextCaseIds;
  private JLabel statusItemId;
  private JLabel statusItemValue;
  /**
   * Working copy of the case attributes edited by the dialog. It is refilled by every loadCaseIdUI
   * call.
   */
  private CaseEditRecord caseEdits;
  /**
   * Last item ID and item value choices, used to skip repeated selections; both start null for a
   * new panel.
   */
  private TargetEditRecord itemIDEdits;
  private TargetEditRecord itemValueEdits;
  private List<ModelType> _models;
  private boolean _clearSearchState = true;
  
  /**
   * Display wrapper that converts a MiningAttributeType into an AttributeType; the status is
   * converted through its string value, and the combo shows the name.
   */
  class CaseIdItem
  {
    AttributeType item = new AttributeType();
    CaseIdItem(MiningAttributeType miningAttributeType)
    {
      item.setAlias(miningAttributeType.getAlias());
      item.setDataType(miningAttributeType.getDataType());
      item.setName(miningAttributeType.getName());
      AttributeStatus status = AttributeStatus.fromValue(miningAttributeType.getStatus().value());
      item.setStatus(status);
    }
    
    public String toString()
    {
      return item.getName();
    }
  }
  
  /**
   * Combo entry for one attribute. toString supplies the shown name, and equals lets
   * setSelectedItem and the listeners match entries built from different AttributeType objects.
   */
  class TargetItem
  {
    AttributeType item = new AttributeType();
    
    TargetItem(MiningAttributeType miningAttributeType)
    {
      item.setAlias(miningAttributeType.getAlias());
      item.setDataType(miningAttributeType.getDataType());
      item.setName(miningAttributeType.getName());
      AttributeStatus status = AttributeStatus.fromValue(miningAttributeType.getStatus().value());
      item.setStatus(status);
    }
    
    TargetItem(AttributeType attributeType)
    {
      item.setAlias(attributeType.getAlias());
      item.setDataType(attributeType.getDataType());
      item.setName(attributeType.getName());
      // Status is rebuilt from its string value, so a null status here throws
      // NullPointerException.
      AttributeStatus status = AttributeStatus.fromValue(attributeType.getStatus().value());
      item.setStatus(status);
    }
    
    /**
     * Two items are equal when alias, name, data type and status value all match, with null
     * matching only null.
     */
    public boolean equals(Object target)
    {
      if (!(target instanceof TargetItem))
        return false;
      TargetItem tgtItem = (TargetItem)target;
      if (!isEqual(tgtItem.item.getAlias(), item.getAlias()))
        return false;
      if (!isEqual(tgtItem.item.getName(), item.getName()))
        return false;
      if (!isEqual(tgtItem.item.getDataType(), item.getDataType()))
        return false;
      return isEqual(tgtItem.item.getStatus().value(), item.getStatus().value());
    }
    
    private boolean isEqual(String s1, String s2)
    {
      if ((null == s1) && (null == s2))
        return true;
      if ((null == s1) || (null == s2))
        return false;
      return s1.equals(s2);
    }
    
    public String toString()
    {
      return item.getName();
    }
  }
  
  /**
   * Re-applies the current diagram selection in the active WorkflowEditor. It does nothing when
   * the current editor is another kind or nothing is selected, and any exception is only printed.
   */
  private void updateWorkFlow()
  {
    EditorManager em = EditorManager.getEditorManager();
    Editor e = em.getCurrentEditor();
    if ((e instanceof WorkflowEditor))
    {
      WorkflowEditor wfe = (WorkflowEditor)e;
      WorkflowNode rootNode = wfe.getWorkflowNode();
      try
      {
        Node selectedNode = wfe.getSelectedDiagramNode();
        if (selectedNode != null)
          wfe.setSelected(rootNode.getEngine(), selectedNode);
      }
      catch (Exception exp)
      {
        exp.printStackTrace();
      }
    }
  }
  
  /**
   * The case IDs are written only when the helper fills a non-empty models-rerun map. With an
   * empty map the dialog's edits are not applied to the node.
   */
  private void setValue(CaseEditRecord caseEdits)
  {
    
    AbstractBuildNode abn = getTargetNode(_model);
    if (null == abn)
      return;
    
    Map<String, ModelStatusType> maps = new HashMap<String, ModelStatusType>();
    
    AssociationBuildPIComponentHelper.getMaps(_model, maps);
    
    if((null != caseEdits)&&(null != maps)&&(!maps.isEmpty()))
    {
      List<Property> propertyList = new ArrayList<Property>();
      
      CaseAttributes caseAttrs = new CaseAttributes();
      // A new CaseAttributes container receives the edited attributes, so the pushed property does
      // not share the container held by caseEdits.
      caseAttrs.getAttribute().addAll(caseEdits.getCaseAttributes().getAttribute());
      
      
      propertyList.add(new Property(String.valueOf(AssociationBuildNodePropertyModel.RowIndex.CASE_IDS), null, new ComplexProperty("caseAttributes", caseAttrs), null, null));
      
      propertyList.add(new Property(String.valueOf(AssociationBuildNodePropertyModel.RowIndex.MODELS_RERUN), null, new ComplexProperty("modelsRerun", maps), null, null));
      
      // Both rows go in one setValueAt call, labelled with the case-ID resource string, so the
      // case IDs and the rerun map are applied together.
      _model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"), abn, propertyList);
      updateWorkFlow();
    }
    
  }
  
  /**
   * Sends the ITEM_ID row plus, when any models exist, a MODELS_RERUN row marking each of them
   * READY. A null target attribute is passed through unchanged.
   */
  private void setItemID(TargetEditRecord tRecord)
  {
    AbstractBuildNode abn = getTargetNode(_model);
    if (null == abn)
      return;
    if (null != tRecord)
    {
      List<Property> propertyList = new ArrayList<Property>();
      propertyList.add(new Property(String.valueOf(AssociationBuildNodePropertyModel.RowIndex.ITEM_ID), null, new ComplexProperty("ITEM_ID", tRecord.getTargetAttribute()), null, null));
      
      // A copy of _models is handed to prepareStatusReady.
      List<ModelType> models = new ArrayList<ModelType>();
      models.addAll(_models);
      propertyList.addAll(prepareStatusReady(models));
      _model.setValueAt(PropertyLrb.get("PI_ASSOC_BUILD_GROUP_BUILD_ITEM_ID"), abn, propertyList);
      updateWorkFlow();
    }
  }
  
  /**
   * Same scheme as setItemID for ITEM_VALUE. Here a null target attribute is the existence choice
   * from the hint entry.
   */
  private void setItemValue(TargetEditRecord tRecord)
  {
    AbstractBuildNode abn = getTargetNode(_model);
    if (null == abn)
      return;
    if (null != tRecord)
    {
      List<Property> propertyList = new ArrayList<Property>();
      propertyList.add(new Property(String.valueOf(AssociationBuildNodePropertyModel.RowIndex.ITEM_VALUE), null, new ComplexProperty("ITEM_VALUE", tRecord.getTargetAttribute()), null, null));
      
      List<ModelType> models = new ArrayList<ModelType>();
      models.addAll(_models);
      propertyList.addAll(prepareStatusReady(models));
      _model.setValueAt(PropertyLrb.get("PI_ASSOC_BUILD_GROUP_BUILD_ITEM_VALUE"), abn, propertyList);
      updateWorkFlow();
    }
  }
  
  /**
   * Example: models with ids M1 and M2 give {M1: READY, M2: READY}; repeated ids collapse into one
   * entry. With no models the returned list is empty, so no rerun row is sent.
   */
  private List<Property> prepareStatusReady(List<ModelType> models)
  {
    Map<String, ModelStatusType> maps = new HashMap<String, ModelStatusType>();
    for(ModelType model : models)
    {
      maps.put(model.getId(), ModelStatusType.READY);
    }
    List<Property> propertyList = new ArrayList<Property>();
    if(null != models && !models.isEmpty())
    {
      propertyList.add(new Property(String.valueOf(AssociationBuildNodePropertyModel.RowIndex.MODELS_RERUN), null, new ComplexProperty("modelsRerun", maps), null, null));
    }
    return propertyList;
  }
  
  /**
   * Refetches the models collection for the node and reloads every control from it. If no target
   * node is found, nothing changes, including _models.
   */
  public void resetModelSettingsTable(final PropertyModel pm)
  {
    AbstractBuildNode abn = getTargetNode(pm);
    if (null == abn)
      return;
    final BuildNodeType buildNode = (BuildNodeType)abn.getData();

    // The old list is emptied before the field is pointed at the newly fetched collection.
    _models.clear();
    _models = MetaDataHelper.getModelsCollection(buildNode);
    reloadUI(pm);
  }
}
