/*
 * Edits an Oracle 9i trigger in a tabbed property dialog. The general tab holds owner, actions,
 * timing, scope, state and referencing names, a body tab holds the trigger text, and table
 * triggers get an extra tab where columns move between an all-columns list and a selected list.
 * The constructor casts the edited object, sizes and centers the window, then calls initProperties
 * to copy the trigger into the controls; setProperties later copies the controls back.
 * initDifferences and setDifferences split triggers on a table from triggers on a view, which get
 * fixed, disabled timing and scope choices and no columns tab or condition field. The two column
 * models are shared by the add, remove and selection listeners, which move a column from one list
 * to the other.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TriggerOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Trigger elements
 */
public class TriggerPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
  /**
   * The edited object, cast once in the constructor; initProperties and setProperties read and
   * write it directly.
   */
  private TriggerOraclev9i trigger;
  private JComboBox cbOwner;
  private JComboBox cbTriggeringTime;
  private JComboBox cbScope;
  private JComboBox cbState;
  private JTextField tfTable;
  private JTextField tfCondition;
  private JTextField tfRef_OLD_AS;
  private JTextField tfRef_NEW_AS;
  private JTextField tfRef_PARENT_AS;
  private JPanel panelColumns;
  private JPanel panelBody = new JPanel(new SpringLayout());
  private JList allColumnsList;
  private JList selectedColumnsList;
  /**
   * Together with selectedColumnsModel, holds each column of the trigger's table: columns whose
   * object ID is in the trigger's column set start in the selected model, the rest here.
   */
  private DefaultListModel allColumnsModel;
  private DefaultListModel selectedColumnsModel;
  private JButton bnAddColumns;
  private JButton bnRemoveColumns;
  private JTextArea bodyArea;
  private JLabel tableLabel;
  private JCheckBox chbInsert;
  private JCheckBox chbUpdate;
  private JCheckBox chbDelete;

  /**
   * @param app The {@link oracle.dbtools.crest.swingui.ApplicationView}
   * @param dataModel The {@link oracle.dbtools.crest.model.design.storage.StorageDesign}
   * @param me      The {@link oracle.dbtools.crest.model.design.storage.StorageObject}
   */
  public TriggerPropertyDialogOraclev9i(ApplicationView app, StorageDesign dataModel, StorageObject me) {
    super(app, dataModel, me);
    
    // Any StorageObject that is not a TriggerOraclev9i fails here with a ClassCastException.
    trigger = (TriggerOraclev9i) me;
    setHeight(380);
    initCommentsView(330);
    pack();
    CommonUtil.centerOnScreen(this);
    // initProperties reads cbOwner, tfTable, bodyArea and the other controls, so it comes after
    // the steps that build the dialog.
    initProperties();
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#getCaption()
   */
  @Override
  public String getCaption() {
    return Messages.getString("TriggerPropertyDialogOraclev9i.TriggerProperties"); //$NON-NLS-1$
  }

  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#initGeneralView()
   */
  @Override
  protected void initGeneralView() {
    // The superclass part runs first; the rows added below sit at fixed y offsets from 50 to 290,
    // 30 pixels apart, with the condition row at 320 added later only for table triggers.
    super.initGeneralView();
    initTable();
    initOwner();
    initAction();
    initTriggeringTime();
    initScope();
    initState();
    initRef_OLD_AS();
    initRef_NEW_AS();
    initRef_PARENT_AS();
  }
  
  @Override
  protected void addTabs() {
    // Only the body tab is added here; the update-columns tab is added later by initDifferences,
    // and only for triggers on a table.
    initBodyView();
  }
  
  private void initColumnsView()
  {
    panelColumns = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("TriggerPropertyDialogOraclev9i.UpdateColumns"), panelColumns); //$NON-NLS-1$
    initColumns();
  }
  
  private void initColumns()
  {
    initAllColumnsList();
    initSelectedColumnsList();
    initColumnsButtons();
  }
  
  private void initAllColumnsList()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.AllColumns")); //$NON-NLS-1$
    panelColumns.add(label);
    allColumnsModel = new DefaultListModel();
    allColumnsList = new JList(allColumnsModel);
    // The selection handler enables the Add button only while something in this list is selected.
    allColumnsList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionHandler());
    JScrollPane scrollPane = new JScrollPane(allColumnsList);
    // At x 10 and 144 pixels wide the list ends near x 154, leaving room for the buttons at x 175
    // before the selected list at x 290.
    scrollPane.setPreferredSize(new Dimension(144, 300));
    scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    panelColumns.add(scrollPane);
    
    // Labels sit at y 20 and lists at y 38 in the columns tab; the selected list repeats this
    // layout at x 290.
    setLabelConstraints(getColumnsLayout(), label, 12, 20);
    setObjectConstraints(getColumnsLayout(), scrollPane, 10, 38);
  }

  private void initSelectedColumnsList()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.SelectedColumns")); //$NON-NLS-1$
    panelColumns.add(label);
    selectedColumnsModel = new DefaultListModel();
    selectedColumnsList = new JList(selectedColumnsModel);
    selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionHandler());
    JScrollPane scrollPane = new JScrollPane(selectedColumnsList);
    scrollPane.setPreferredSize(new Dimension(145, 300));
    scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    panelColumns.add(scrollPane);
    
    setLabelConstraints(getColumnsLayout(), label, 292, 20);
    setObjectConstraints(getColumnsLayout(), scrollPane, 290, 38);
  }
  
  private void initColumnsButtons()
  {
    bnAddColumns = new JButton(Messages.getString("TriggerPropertyDialogOraclev9i.Add")); //$NON-NLS-1$
    bnAddColumns.addActionListener(new AddColumnsActionListener());
    // Disabled until AllColumnsListSelectionHandler sees a selection; Remove below follows the
    // same rule through its own handler.
    bnAddColumns.setEnabled(false);
    panelColumns.add(bnAddColumns);
    
    // Add and Remove are stacked at x 175, y 135 and 165, between the two lists.
    setObjectConstraints(getColumnsLayout(), bnAddColumns, 175, 135);

    bnRemoveColumns = new JButton(Messages.getString("TriggerPropertyDialogOraclev9i.Remove")); //$NON-NLS-1$
    bnRemoveColumns.setEnabled(false);
    bnRemoveColumns.addActionListener(new RemoveColumnsActionListener());
    panelColumns.add(bnRemoveColumns);
    
    setObjectConstraints(getColumnsLayout(), bnRemoveColumns, 175, 165);
    
    equalizeButtonSizes( bnAddColumns, bnRemoveColumns);
  }
  
  /**
   * Valid only after initColumnsView has created panelColumns, which happens only for table
   * triggers.
   */
  protected SpringLayout getColumnsLayout() {
    return (SpringLayout) panelColumns.getLayout();
  }

  protected SpringLayout getBodyLayout() {
    return (SpringLayout) panelBody.getLayout();
  }
  
  private void initBodyView() {
    // A fresh panel replaces the one from the field initializer, and getBodyLayout reads whichever
    // panel the field holds when it is called.
    panelBody = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("TriggerPropertyDialogOraclev9i.TriggerBody"), panelBody); //$NON-NLS-1$
    initBody();
  }
 
  private void initBody()
  {
    bodyArea = new JTextArea();
    JScrollPane scrollPane = new JScrollPane(bodyArea);
    scrollPane.setPreferredSize(new Dimension(420, 330));
    scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    bodyArea.setLineWrap(true);
    panelBody.add(scrollPane);
    
    setObjectConstraints(getBodyLayout(), scrollPane, 10, 12);
  }
  
  private void initTable()
  {
    tableLabel = new JLabel();
    general.add(tableLabel);
    
    tfTable = new JTextField("", 26); //$NON-NLS-1$
    // Read-only: it shows the table or view name, and setProperties never writes it back.
    tfTable.setEnabled(false);
    general.add(tfTable);
    
    setLabelConstraints(tableLabel, 50);
    setObjectConstraints(tfTable, 50);
  }
  
  private void initOwner()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.User")); //$NON-NLS-1$
    general.add(label);

    cbOwner = new JComboBox();
    setBG(cbOwner);
    // With no storage design the owner list stays empty, so setProperties later stores a null
    // owner.
    if (getStorageDesign() != null) {
      fillComboItems(getStorageDesign().getUserSet().toArray(), cbOwner);
      // The user named PUBLIC is never offered as an owner; removeItem is given the object looked
      // up by that name.
      cbOwner.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC")); //$NON-NLS-1$
    }
    // Combo boxes take the name field's preferred size so they line up with the text fields in the
    // same column.
    cbOwner.setPreferredSize(tfName.getPreferredSize());
    general.add(cbOwner);
    
    setLabelConstraints(label, 80);
    setObjectConstraints(cbOwner, 80);
  }

  private void initAction()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.Action")); //$NON-NLS-1$
    general.add(label);
    
    setLabelConstraints(label, 110);
    
    chbInsert = new JCheckBox(Messages.getString("TriggerPropertyDialogOraclev9i.INSERT")); //$NON-NLS-1$
    chbUpdate = new JCheckBox(Messages.getString("TriggerPropertyDialogOraclev9i.UPDATE")); //$NON-NLS-1$
    chbDelete = new JCheckBox(Messages.getString("TriggerPropertyDialogOraclev9i.DELETE")); //$NON-NLS-1$
    general.add(chbInsert);
    general.add(chbUpdate);
    general.add(chbDelete);
    
    // The three check boxes share one row at x 122, 220 and 320, a few pixels above the label's y
    // of 110.
    setObjectConstraints(chbInsert, 122, 105);
    setObjectConstraints(chbUpdate, 220, 105);
    setObjectConstraints(chbDelete, 320, 105);
  }
  
  private void initTriggeringTime()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.TriggeringTime")); //$NON-NLS-1$
    general.add(label);

    // Left empty here: initDifferences fills it, as it does the scope and state boxes, depending
    // on whether the trigger is on a table or a view.
    cbTriggeringTime = new JComboBox();
    setBG(cbTriggeringTime);
    cbTriggeringTime.setPreferredSize(tfName.getPreferredSize());
    general.add(cbTriggeringTime);
    
    setLabelConstraints(label, 140);
    setObjectConstraints(cbTriggeringTime, 140);
  }

  private void initScope()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.Scope")); //$NON-NLS-1$
    general.add(label);

    cbScope = new JComboBox();
    setBG(cbScope);
    cbScope.setPreferredSize(tfName.getPreferredSize());
    general.add(cbScope);
    
    setLabelConstraints(label, 170);
    setObjectConstraints(cbScope, 170);
  }
  
  private void initState()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.State")); //$NON-NLS-1$
    general.add(label);

    cbState = new JComboBox();
    setBG(cbState);
    cbState.setPreferredSize(tfName.getPreferredSize());
    general.add(cbState);
    
    setLabelConstraints(label, 200);
    setObjectConstraints(cbState, 200);
  }
  
  private void initRef_OLD_AS()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.RefOLDAS")); //$NON-NLS-1$
    general.add(label);
    
    tfRef_OLD_AS = new JTextField("", 26); //$NON-NLS-1$
    general.add(tfRef_OLD_AS);
    
    setLabelConstraints(label, 230);
    setObjectConstraints(tfRef_OLD_AS, 230);
  }
  
  private void initRef_NEW_AS()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.RefNEWAS")); //$NON-NLS-1$
    general.add(label);
    
    tfRef_NEW_AS = new JTextField("", 26); //$NON-NLS-1$
    general.add(tfRef_NEW_AS);
    
    setLabelConstraints(label, 260);
    setObjectConstraints(tfRef_NEW_AS, 260);
  }
  
  private void initRef_PARENT_AS()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.RefPARENTAS")); //$NON-NLS-1$
    general.add(label);
    
    tfRef_PARENT_AS = new JTextField("", 26); //$NON-NLS-1$
    general.add(tfRef_PARENT_AS);
    
    setLabelConstraints(label, 290);
    setObjectConstraints(tfRef_PARENT_AS, 290);
  }
  
  /**
   * Called only from the table branch of initDifferences, so tfCondition stays null for view
   * triggers; setDifferences reads it only for table triggers.
   */
  private void initCondition()
  {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogOraclev9i.Condition")); //$NON-NLS-1$
    general.add(label);
    
    tfCondition = new JTextField("", 26); //$NON-NLS-1$
    general.add(tfCondition);
    
    setLabelConstraints(label, 320);
    setObjectConstraints(tfCondition, 320);
  }
  
  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#initProperties()
   */
  @Override
  public void initProperties() {
    initCaption(trigger.getName());
    tfName.setText(trigger.getName());
    // Requires the trigger to have a table or a view; a trigger with no table is shown with its
    // view's name.
    tfTable.setText((trigger.getTable() != null) ? trigger.getTable().getName() : trigger.getView().getName());
    cbOwner.setSelectedItem(trigger.getOwner());
    // ACTION_TYPES indices 0, 1 and 2 map to the Insert, Update and Delete boxes, the same order
    // setProperties writes them back.
    if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[0]))
      chbInsert.setSelected(true);
    else
      chbInsert.setSelected(false);
    if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[1]))
      chbUpdate.setSelected(true);
    else
      chbUpdate.setSelected(false);
    if (trigger.getActionSet().contains(Trigger.ACTION_TYPES[2]))
      chbDelete.setSelected(true);
    else
      chbDelete.setSelected(false);

    // Must run after the check boxes are set, since it enables the column lists from chbUpdate,
    // and before the three combo selections below, since it fills those combo boxes and an
    // uneditable JComboBox ignores setSelectedItem for an item not in its model. It also adds the
    // columns tab, condition field and Update listener, so each call of initProperties adds them
    // again.
    initDifferences();
    
    cbTriggeringTime.setSelectedItem(trigger.getTriggerTime());
    cbScope.setSelectedItem(trigger.getScope());
    cbState.setSelectedItem(trigger.getState());
    tfRef_OLD_AS.setText(trigger.getRef_OLD_AS());
    tfRef_NEW_AS.setText(trigger.getRef_NEW_AS());
    tfRef_PARENT_AS.setText(trigger.getRef_PARENT_AS());
    bodyArea.setText(trigger.getBody());

    // The stored comment is inserted at position 0 of the comments list, ahead of any text already
    // there.
    getCommentsList().insert(trigger.getComment(), 0);
  }
  
  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#setProperties()
   */
  @Override
  protected void setProperties() {
    if (trigger != null) {
      trigger.setOwner((UserOracle) cbOwner.getSelectedItem());
      trigger.setName(tfName.getText());
      setDifferences();
      // Actions are cleared first and rebuilt from the three boxes, so an unticked box removes
      // that action; with none ticked the trigger ends with no actions.
      trigger.clearActions();
      if (chbInsert.isSelected())
        trigger.setActions(Trigger.ACTION_TYPES[0]);
      if (chbUpdate.isSelected())
        trigger.setActions(Trigger.ACTION_TYPES[1]);
      if (chbDelete.isSelected())
        trigger.setActions(Trigger.ACTION_TYPES[2]);
      trigger.setRef_OLD_AS(tfRef_OLD_AS.getText());
      trigger.setRef_NEW_AS(tfRef_NEW_AS.getText());
      trigger.setRef_PARENT_AS(tfRef_PARENT_AS.getText());
      trigger.setBody(bodyArea.getText());
      trigger.setComment(getCommentsList().getText());
    }
  }

  private void initDifferences()
  {
    // A non-null table selects the table layout: Table label, update-columns tab, condition field
    // and the table timing list; otherwise the View label and fixed choices.
    if (trigger.getTable() != null)
    {
      tableLabel.setText(Messages.getString("TriggerPropertyDialogOraclev9i.Table")); //$NON-NLS-1$
      // Keeps the column lists enabled only while Update is ticked; added only here, so view
      // triggers get no such listener.
      chbUpdate.addActionListener(new UpdateListener());
      initColumnsView();
      
      ColumnProxy[] columns = trigger.getTable().getColumnProxies();
      for (int i=0; i<columns.length; i++)
      {
        ColumnProxy column = columns[i];
        // Membership is by object ID: with columns A, B and C and a column set holding only B's
        // ID, B starts in the selected list and A and C in the all-columns list.
        if (trigger.getColumnSet().contains(column.getObjectID()))
          selectedColumnsModel.addElement(column);
        else allColumnsModel.addElement(column);
      }
      // Same enabling rule as UpdateListener, applied once for the loaded state, since the
      // listener only reacts to later clicks on the Update box.
      allColumnsList.setEnabled(chbUpdate.isSelected());
      selectedColumnsList.setEnabled(chbUpdate.isSelected());
      if (!chbUpdate.isSelected())
      {
        allColumnsList.setSelectedIndices(new int[0]);
        selectedColumnsList.setSelectedIndices(new int[0]);
      }
      
      initCondition();
      tfCondition.setText(trigger.getCondition());

      if (trigger.getTable() != null)
        fillComboItems(TriggerOracle.TRIGGER_TIMES_TABLE, cbTriggeringTime);
      else
        fillComboItems(TriggerOracle.TRIGGER_TIMES, cbTriggeringTime);
      // Table triggers may pick any scope and state from the full lists.
      fillComboItems(TriggerOracle.SCOPE_TYPES, cbScope);
      fillComboItems(TriggerOracle.STATE_TYPES, cbState);
    }
    else
    {
      tableLabel.setText(Messages.getString("TriggerPropertyDialogOraclev9i.View")); //$NON-NLS-1$
      // View triggers get a single timing, TRIGGER_TIMES[2], and a single scope, SCOPE_TYPES[0],
      // each preselected and disabled; setDifferences does not write them back.
      fillComboItems(new String[] {TriggerOracle.TRIGGER_TIMES[2]}, cbTriggeringTime);
      cbTriggeringTime.setSelectedItem(TriggerOracle.TRIGGER_TIMES[2]);
      cbTriggeringTime.setEnabled(false);
      
      fillComboItems(new String[] {TriggerOracle.SCOPE_TYPES[0]}, cbScope);
      cbScope.setSelectedItem(TriggerOracle.SCOPE_TYPES[0]);
      cbScope.setEnabled(false);
      
      // State stays editable for views with the full list to choose from.
      fillComboItems(TriggerOracle.STATE_TYPES, cbState);
    }
  }
  
  private void setDifferences()
  {
    // The state is written back for every trigger. View triggers keep their timing, scope and
    // columns as loaded; only table triggers write these fields back from the dialog.
    trigger.setState((String)cbState.getSelectedItem());
    if (trigger.getTable() != null)
    {
      trigger.setTriggerTime((String)cbTriggeringTime.getSelectedItem());
      trigger.setScope((String)cbScope.getSelectedItem());
      trigger.setCondition(tfCondition.getText());

      // The selected list decides the stored columns: trigger.clear() runs first, then the object
      // ID of each entry that is a ColumnProxyOraclev9i is added through setColumns, and other
      // entries are skipped. The columns are written whether or not Update is ticked, since
      // unticking only disables the lists.
      Object[] columns = selectedColumnsModel.toArray();
      trigger.clear();
      for (int i=0; i<columns.length; i++)
        if (columns[i] instanceof ColumnProxyOraclev9i)
          trigger.setColumns(((ColumnProxyOraclev9i) columns[i]).getObjectID());
    }
  }
  
  /* (non-Javadoc)
   * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#allowName(java.lang.String)
   */
  @Override
  protected boolean allowName(String name) {
    // A null or non-UserOracle owner leaves the name unqualified; otherwise owner APP and name T1
    // are checked as APP.T1.
    Object selOwner = cbOwner.getSelectedItem();
    if (selOwner instanceof UserOracle) {
      name = ((UserOracle) selOwner).getName()+'.'+name;
    }
    return getStorageObject().allowName(name, true);
  }
  
  private class AddColumnsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // Moves each selected entry from the all-columns model to the selected model, skipping any
      // already there; the emptiness check skips the loop when nothing is left to add.
      if(!allColumnsModel.isEmpty())
      {
        Object[] selectedItems = allColumnsList.getSelectedValues();
        for (int i=0; i<selectedItems.length; i++)
        {
          Object select = selectedItems[i];
          if (!selectedColumnsModel.contains(select))
          {
            selectedColumnsModel.addElement(select);
            allColumnsModel.removeElement(select);
          }
        }
      }
    }
  }
  
  private class AllColumnsListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent event) {
      // Ignores events while the selection is still adjusting and does nothing when the dialog is
      // not editable, so a read-only dialog keeps Add disabled.
      if (isEditable() && !event.getValueIsAdjusting()) {
        if (allColumnsList.getSelectedIndex() == -1) {
          bnAddColumns.setEnabled(false);
        }
        else {
          bnAddColumns.setEnabled(true);
        }
      }
    }
  }
  
  private class RemoveColumnsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // Mirror of the add listener: entries go back to the all-columns model, and one already
      // present there is left where it is.
      if(!selectedColumnsModel.isEmpty())
      {
        Object[] selectedItems = selectedColumnsList.getSelectedValues();
        for (int i=0; i<selectedItems.length; i++)
        {
          Object object = selectedItems[i];
          if (!allColumnsModel.contains(object))
          {
            allColumnsModel.addElement(object);
            selectedColumnsModel.removeElement(object);
          }
        }
      }
    }
  }
  
  private class SelectedColumnsListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent event) {
      if (isEditable() && !event.getValueIsAdjusting()) {
        if (selectedColumnsList.getSelectedIndex() == -1) {
          bnRemoveColumns.setEnabled(false);
        }
        else {
          bnRemoveColumns.setEnabled(true);
        }
      }
    }
  }
  
  /**
   * Fired by each click on the Update box; when unticked it also clears both selections, which
   * makes the selection handlers disable Add and Remove while the dialog is editable.
   */
  public class UpdateListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      allColumnsList.setEnabled(chbUpdate.isSelected());
      selectedColumnsList.setEnabled(chbUpdate.isSelected());
      if (!chbUpdate.isSelected())
      {
        allColumnsList.setSelectedIndices(new int[0]);
        selectedColumnsList.setSelectedIndices(new int[0]);
      }
    }
  }
}
