/*
 * Shows and edits a DB2 trigger model object in a property dialog: a general panel of combo boxes
 * and text fields, an update-columns tab with two lists, and a trigger-body tab. initProperties
 * copies the trigger's values into these widgets, and setProperties writes them back, rebuilding
 * the trigger's column set from the selected-columns list. initProperties needs the widgets built
 * by initGeneralView and addTabs, so it runs last in the constructor. Listeners on the action,
 * triggering-time and scope combos enable or disable the transition-name fields and the column
 * lists. Add and Remove buttons move columns between two list models.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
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
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

@SuppressWarnings({"all"})
public class TriggerPropertyDialogDB2 extends AbstractDB2PropertyDialog {

  // The edited object, the same instance as the od argument; the constructor cast throws
  // ClassCastException if od is not a TriggerDB2.
  private TriggerDB2 trigger;

  private JComboBox cbOwner;
  private JComboBox cbAction;
  private JComboBox cbTriggeringTime;
  private JComboBox cbScope;
  private JTextField tfTable;
  private JTextField tfCondition;
  // The four transition-name fields below are enabled and disabled only by TriggeringTimeListener,
  // from the action, time and scope selections.
  private JTextField tfRef_OLD_AS;
  private JTextField tfRef_NEW_AS;
  private JTextField tfOLD_TABLE_AS;
  private JTextField tfNEW_TABLE_AS;
  // A non-numeric value here is saved as 0 by setProperties.
  private JIntegerField ifOrder;
  
  // initBodyView replaces this initial panel, so the body layout only holds the body scroll pane
  // after addTabs.
  private JPanel panelBody = new JPanel(new SpringLayout());
  private JPanel panelColumns;
  private JList allColumnsList;
  private JList selectedColumnsList;
  // After initProperties each column of the trigger's table sits in exactly one of these two
  // models; the Add and Remove listeners keep that split by moving, not copying.
  private DefaultListModel allColumnsModel;
  private DefaultListModel selectedColumnsModel;
  private JButton bnAddColumns;
  private JButton bnRemoveColumns;
  private JTextArea bodyArea;
  
  // pack runs before centerOnScreen so the dialog's final size is known when it is centered.
  public TriggerPropertyDialogDB2(final ApplicationView av, StorageDesign model, StorageObject od) {
    super(av, model, od);
    trigger  = (TriggerDB2) od;
    
    // panel heights
    setHeight(410);
    // Both comment areas get the same 170 pixel height.
    initCommentsView(170);
    initCommentsInRDBMS(170);

    pack();
    CommonUtil.centerOnScreen(this);
    initProperties();
  }
  
  @Override
  public String getCaption() {
    return Messages.getString("TriggerPropertyDialogDB2.TriggerProperties");
  }

  @Override
  protected void initGeneralView() {
    // The base panel runs first; the combo rows below copy tfName's preferred size. The rows then
    // stack 30 pixels apart, from y=50 for the table to y=350 for the order.
    super.initGeneralView();
    initTable();
    initOwner();
    initAction();
    initTriggeringTime();
    initScope();
    initRef_OLD_AS();
    initRef_NEW_AS();
    initOLD_TABLE_AS();
    initNEW_TABLE_AS();
    initCondition();
    initOrder();
  }
  
  @Override 
  protected void addTabs() {
    // Tabs are added in call order, so the update-columns tab comes before the trigger-body tab.
    initColumnsView();
    initBodyView();
  }
  
  private void initColumnsView() {
    panelColumns = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("TriggerPropertyDialogDB2.UpdateColumns"), panelColumns);
    initColumns();
  }
  
  private void initColumns() {
    initAllColumnsList();
    initSelectedColumnsList();
    initColumnsButtons();
  }

  private void initAllColumnsList() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.AllColumns"));
    panelColumns.add(label);

    allColumnsModel = new DefaultListModel();
    allColumnsList = new JList(allColumnsModel);
    // Selecting in the left list is what enables the Add button (see
    // AllColumnsListSelectionHandler).
    allColumnsList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionHandler());

    JScrollPane sp = new JScrollPane(allColumnsList);
    // With widths 144 and 145 at x=10 and x=290, the gap between the lists holds the buttons at
    // x=175.
    sp.setPreferredSize(new Dimension(144, 330));
    sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    panelColumns.add(sp);

    setLabelConstraints(getColumnsLayout(), label, 12, 20);
    setObjectConstraints(getColumnsLayout(), sp, 10, 38);
  }

  private void initSelectedColumnsList() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.SelectedColumns"));
    panelColumns.add(label);

    selectedColumnsModel = new DefaultListModel();
    selectedColumnsList = new JList(selectedColumnsModel);
    selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionHandler());

    JScrollPane sp = new JScrollPane(selectedColumnsList);
    sp.setPreferredSize(new Dimension(145, 330));
    sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    panelColumns.add(sp);

    setLabelConstraints(getColumnsLayout(), label, 292, 20);
    setObjectConstraints(getColumnsLayout(), sp, 290, 38);
  }

  private void initColumnsButtons() {
    bnAddColumns = new JButton(Messages.getString("TriggerPropertyDialogDB2.Add"));
    bnAddColumns.addActionListener(new AddColumnsActionListener());
    // Both buttons start disabled; only the two selection handlers enable them, once a row is
    // selected.
    bnAddColumns.setEnabled(false);
    panelColumns.add(bnAddColumns);
    setObjectConstraints(getColumnsLayout(), bnAddColumns, 175, 155);

    bnRemoveColumns = new JButton(Messages.getString("TriggerPropertyDialogDB2.Remove"));
    bnRemoveColumns.setEnabled(false);
    bnRemoveColumns.addActionListener(new RemoveColumnsActionListener());
    panelColumns.add(bnRemoveColumns);
    setObjectConstraints(getColumnsLayout(), bnRemoveColumns, 175, 185);

    equalizeButtonSizes(bnAddColumns, bnRemoveColumns);
  }
  
  // The cast holds only after initColumnsView has created panelColumns with a SpringLayout.
  protected SpringLayout getColumnsLayout() {
    return (SpringLayout) panelColumns.getLayout();
  }

  protected SpringLayout getBodyLayout() {
    return (SpringLayout) panelBody.getLayout();
  }
  
  private void initBodyView() {
    // Replaces the panel made by the field initializer, so getBodyLayout reads this panel's layout
    // from here on.
    panelBody = new JPanel(new SpringLayout());
    getPane().addTab(Messages.getString("TriggerPropertyDialogDB2.TriggerBody"), panelBody);
    initBody();
  }

  private void initBody() {  
    bodyArea = new JTextArea();
    JScrollPane sp = new JScrollPane(bodyArea);
    sp.setPreferredSize(new Dimension(395, 360));
    sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    bodyArea.setLineWrap(true);
    panelBody.add(sp);
    
    setObjectConstraints(getBodyLayout(), sp, 10, 12);    
  }
    
  private void initTable() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.Table"));
    general.add(label);
    tfTable = new JTextField("", 26);
    // Display only: setProperties never writes the table name back to the trigger.
    tfTable.setEnabled(false);
    general.add(tfTable);

    setLabelConstraints(label, 50);
    setObjectConstraints(tfTable, 50);
  }
  
  private void initOwner() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.Owner"));
    general.add(label);
    cbOwner = new JComboBox();
    setBG(cbOwner);
    // Without a storage design the owner combo stays empty, so the owner saved later is null.
    if(getStorageDesign() != null) {
      fillComboItems(getStorageDesign().getOwnerSet().toArray(),cbOwner);
      // We don't want PUBLIC
      cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC"));
    }
    cbOwner.setPreferredSize(tfName.getPreferredSize());
    general.add(cbOwner);

    setLabelConstraints(label, 80);
    setObjectConstraints(cbOwner, 80);
  }
  
  private void initAction() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.Action"));
    general.add(label);

    cbAction = new JComboBox(Trigger.ACTION_TYPES);
    setBG(cbAction);
    cbAction.setPreferredSize(tfName.getPreferredSize());
    // Each of the three combos carries both listeners: ActivationListener toggles the column lists
    // and TriggeringTimeListener toggles the transition-name fields. JComboBox.setSelectedItem
    // fires action events, so loading values in initProperties also runs them.
    cbAction.addActionListener(new ActivationListener());
    cbAction.addActionListener(new TriggeringTimeListener());
    general.add(cbAction);

    setLabelConstraints(label, 110);
    setObjectConstraints(cbAction, 110);
  }

  private void initTriggeringTime() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.TriggeringTime"));
    general.add(label);

    cbTriggeringTime = new JComboBox(TriggerDB2.TRIGGER_TIMES);
    setBG(cbTriggeringTime);
    cbTriggeringTime.setPreferredSize(tfName.getPreferredSize());
    cbTriggeringTime.addActionListener(new ActivationListener());
    cbTriggeringTime.addActionListener(new TriggeringTimeListener());
    general.add(cbTriggeringTime);

    setLabelConstraints(label, 140);
    setObjectConstraints(cbTriggeringTime, 140);
  }

  private void initScope() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.Scope"));
    general.add(label);

    cbScope = new JComboBox(TriggerDB2.SCOPE_TYPES);
    setBG(cbScope);
    cbScope.setPreferredSize(tfName.getPreferredSize());
    cbScope.addActionListener(new ActivationListener());
    cbScope.addActionListener(new TriggeringTimeListener());
    general.add(cbScope);

    setLabelConstraints(label, 170);
    setObjectConstraints(cbScope, 170);
  }

  private void initRef_OLD_AS() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.RefOLDAS"));
    general.add(label);
    tfRef_OLD_AS = new JTextField("", 26);
    general.add(tfRef_OLD_AS);

    setLabelConstraints(label, 200);
    setObjectConstraints(tfRef_OLD_AS, 200);
  }

  private void initRef_NEW_AS() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.RefNEWAS"));
    general.add(label);
    tfRef_NEW_AS = new JTextField("", 26);
    general.add(tfRef_NEW_AS);

    setLabelConstraints(label, 230);
    setObjectConstraints(tfRef_NEW_AS, 230);
  }

  private void initOLD_TABLE_AS() {
    // Unlike the other labels, these two table-name labels are literal text rather than Messages
    // lookups.
    JLabel label = new JLabel("OLD TABLE AS:");
    general.add(label);
    tfOLD_TABLE_AS = new JTextField("", 26);
    general.add(tfOLD_TABLE_AS);

    setLabelConstraints(label, 260);
    setObjectConstraints(tfOLD_TABLE_AS, 260);
  }

  private void initNEW_TABLE_AS() {
    JLabel label = new JLabel("NEW TABLE AS:");
    general.add(label);
    tfNEW_TABLE_AS = new JTextField("", 26);
    general.add(tfNEW_TABLE_AS);

    setLabelConstraints(label, 290);
    setObjectConstraints(tfNEW_TABLE_AS, 290);
  }

  private void initCondition() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.Condition"));
    general.add(label);
    tfCondition = new JTextField("", 26);
    general.add(tfCondition);

    setLabelConstraints(label, 320);
    setObjectConstraints(tfCondition, 320);
  }
  
  private void initOrder() {
    JLabel label = new JLabel(Messages.getString("TriggerPropertyDialogDB2.DefinitionOrder"));
    general.add(label);
    ifOrder = new JIntegerField(0, 26);
    general.add(ifOrder);
    
    setLabelConstraints(label, 350);
    setObjectConstraints(ifOrder, 350); 
  }
  
  // Setting a non-editable combo to a value that is not among its items leaves its selection as it
  // was, so an unknown stored action, time or scope shows the current default.
  @SuppressWarnings("unchecked")
  @Override
  public void initProperties() {
    initCaption(trigger.getName());

    tfName.setText(trigger.getName());
    // A trigger with no table shows an empty table name and, below, leaves both column lists
    // empty.
    tfTable.setText(trigger.getTable() != null ? 
                    trigger.getTable().getName() : "");
    cbOwner.setSelectedItem(trigger.getOwner());
    cbAction.setSelectedItem(trigger.getActions());
    cbTriggeringTime.setSelectedItem(trigger.getTriggerTime());
    cbScope.setSelectedItem(trigger.getScope());
    tfRef_OLD_AS.setText(trigger.getRef_OLD_AS());
    tfRef_NEW_AS.setText(trigger.getRef_NEW_AS());
    tfOLD_TABLE_AS.setText(trigger.getOLD_TABLE_AS());
    tfNEW_TABLE_AS.setText(trigger.getNEW_TABLE_AS());
    tfCondition.setText(trigger.getCondition());
    ifOrder.setValue(trigger.getOrder());
    bodyArea.setText(trigger.getBody());
    
    if(trigger.getTable() != null) {
      // Columns are matched by name against the trigger's column set: a name found there goes to
      // the selected list, any other column to the all-columns list.
      ColumnProxy[] columns = trigger.getTable().getColumnProxies();
      for(int i = 0; i < columns.length; i++) {
        ColumnProxy column = columns[i];
        if(trigger.getColumnSet().contains(column.getName())) {
          selectedColumnsModel.addElement(column);
        } else {
          allColumnsModel.addElement(column);
        }
      }
    }
    // Each stored comment is inserted at the start of its comment text.
    getCommentsList().insert(trigger.getComment(), 0);
    getCommentsInRDBMSList().insert(trigger.getCommentInRDBMS(), 0);
  }
  
  @Override
  protected void setProperties() {
    // With a null trigger the dialog saves nothing.
    if (trigger != null) { 
      trigger.setName(tfName.getText());
      trigger.setOwner((Owner) cbOwner.getSelectedItem());
      trigger.setActions((String) cbAction.getSelectedItem());
      trigger.setTriggerTime((String) cbTriggeringTime.getSelectedItem());
      trigger.setScope((String) cbScope.getSelectedItem());
      trigger.setRef_OLD_AS(tfRef_OLD_AS.getText());
      trigger.setRef_NEW_AS(tfRef_NEW_AS.getText());
      trigger.setOLD_TABLE_AS(tfOLD_TABLE_AS.getText());
      trigger.setNEW_TABLE_AS(tfNEW_TABLE_AS.getText());
      trigger.setCondition(tfCondition.getText());
      // A value that getIntValue cannot parse is stored as order 0 instead of aborting the save.
      try {
        trigger.setOrder(ifOrder.getIntValue());
      } catch(NumberFormatException e) {
        trigger.setOrder(0);
      }
      trigger.setBody(bodyArea.getText());
      
      // The selected list is copied out before clear() so the column set is rebuilt from scratch:
      // clear(), then one setColumns call per ColumnProxyDB2 name. Entries of any other type are
      // skipped.
      Object[] cols = selectedColumnsModel.toArray();
      trigger.clear();
      for(int i = 0; i < cols.length; i++) {
        Object o = cols[i];
        if(o instanceof ColumnProxyDB2) {
          trigger.setColumns(((ColumnProxyDB2) o).getName());
        }
      }
      
      trigger.setComment(getCommentsList().getText());
      trigger.setCommentInRDBMS(getCommentsInRDBMSList().getText());
    }
  }

  // When the first trigger time is chosen, both table-name fields are disabled and scope is forced
  // to the first scope type and locked. The reference fields then follow the action:
  // ACTION_TYPES[2] enables only OLD, ACTION_TYPES[0] only NEW, any other both. For any other
  // time, scope is unlocked and the same action rule picks which table-name fields are enabled.
  // The reference fields follow that rule only while scope is the first scope type; otherwise both
  // are disabled. Example: ACTION_TYPES[0], a later time, another scope gives only NEW TABLE AS
  // enabled.
  public class TriggeringTimeListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent ae) {
      String actionType = (String) cbAction.getSelectedItem();
      // Scope is read before the branch; the first-time branch ignores it and resets the combo.
      String scope = (String) cbScope.getSelectedItem();
      if(((String)cbTriggeringTime.getSelectedItem()).equalsIgnoreCase(TriggerDB2.TRIGGER_TIMES[0])) {
        tfNEW_TABLE_AS.setEnabled(false);
        tfOLD_TABLE_AS.setEnabled(false);
        // This selection change fires cbScope's own listeners as well.
        cbScope.setSelectedItem(TriggerDB2.SCOPE_TYPES[0]);
        cbScope.setEnabled(false);
        if(actionType.equalsIgnoreCase(Trigger.ACTION_TYPES[2])) {
          tfRef_NEW_AS.setEnabled(false);
          tfRef_OLD_AS.setEnabled(true);
        } else if(actionType.equalsIgnoreCase(Trigger.ACTION_TYPES[0])) {
          tfRef_OLD_AS.setEnabled(false);
          tfRef_NEW_AS.setEnabled(true);
        } else {
          tfRef_OLD_AS.setEnabled(true);
          tfRef_NEW_AS.setEnabled(true);
        }
      } else {
        if(actionType.equalsIgnoreCase(Trigger.ACTION_TYPES[2])) {
          tfOLD_TABLE_AS.setEnabled(true);
          tfNEW_TABLE_AS.setEnabled(false);
          if(scope.equalsIgnoreCase(TriggerDB2.SCOPE_TYPES[0])) {
            tfRef_OLD_AS.setEnabled(true);
            tfRef_NEW_AS.setEnabled(false);
          } else {
            tfRef_OLD_AS.setEnabled(false);
            tfRef_NEW_AS.setEnabled(false);
          }
          cbScope.setEnabled(true);
        } else if(actionType.equalsIgnoreCase(Trigger.ACTION_TYPES[0])) {
          tfOLD_TABLE_AS.setEnabled(false);
          tfNEW_TABLE_AS.setEnabled(true);
          if(scope.equalsIgnoreCase(TriggerDB2.SCOPE_TYPES[0])) {
            tfRef_OLD_AS.setEnabled(false);
            tfRef_NEW_AS.setEnabled(true);
          } else {
            tfRef_OLD_AS.setEnabled(false);
            tfRef_NEW_AS.setEnabled(false);
          }
          cbScope.setEnabled(true);
        } else {
          tfOLD_TABLE_AS.setEnabled(true);
          tfNEW_TABLE_AS.setEnabled(true);
          if(scope.equalsIgnoreCase(TriggerDB2.SCOPE_TYPES[0])) {
            tfRef_OLD_AS.setEnabled(true);
            tfRef_NEW_AS.setEnabled(true);
          } else {
            tfRef_OLD_AS.setEnabled(false);
            tfRef_NEW_AS.setEnabled(false);
          }
          cbScope.setEnabled(true);
        }
      }
    }
  }
  
  // The column lists are usable only when the action text equals "UPDATE", ignoring case. For any
  // other action their selections are emptied, and the selection handlers then disable Add and
  // Remove while the dialog is editable.
  public class ActivationListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent event) {
      boolean isActive = false;
      if(((String)cbAction.getSelectedItem()).equalsIgnoreCase("UPDATE")){
        isActive = true;
      }
      allColumnsList.setEnabled(isActive);
      selectedColumnsList.setEnabled(isActive);
      if(!isActive) {
        allColumnsList.setSelectedIndices(new int[0]);
        selectedColumnsList.setSelectedIndices(new int[0]);
      }
    }
  }
  
  private class SelectedColumnsListSelectionHandler implements ListSelectionListener {

    @Override
    public void valueChanged(ListSelectionEvent e) {
      // Only the final event of a selection gesture is handled, and only while editable; a
      // read-only dialog keeps both buttons in their last state.
      if (isEditable() && !e.getValueIsAdjusting()) {
        if (selectedColumnsList.getSelectedIndex() == -1) {
          bnRemoveColumns.setEnabled(false);
        } else {
          bnRemoveColumns.setEnabled(true);
        }
      }
    }
  }
  
  private class RemoveColumnsActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Each selected value goes back to the all-columns list unless an equal entry is already
      // there; in that case the value also stays in the selected list. Removing the rows empties
      // the selection, so the handler then disables Remove.
      if (!selectedColumnsModel.isEmpty()) {
        Object[] os = selectedColumnsList.getSelectedValues();
        for (int i = 0; i < os.length; i++) {
          Object o = os[i];
          if (!allColumnsModel.contains(o)) {
            allColumnsModel.addElement(o);
            selectedColumnsModel.removeElement(o);
          }
        }
      }
    }
  }

  private class AllColumnsListSelectionHandler implements ListSelectionListener {

    @Override
    public void valueChanged(ListSelectionEvent e) {
      if (isEditable() && !e.getValueIsAdjusting()) {
        if (allColumnsList.getSelectedIndex() == -1) {
          bnAddColumns.setEnabled(false);
        } else {
          bnAddColumns.setEnabled(true);
        }
      }
    }
  }

  private class AddColumnsActionListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Mirror of RemoveColumnsActionListener: selected columns move from the all-columns list to
      // the selected list and are skipped if already present there. The emptied selection then
      // disables Add.
      if (!allColumnsModel.isEmpty()) {
        Object[] os = allColumnsList.getSelectedValues();
        for (int i = 0; i < os.length; i++) {
          Object o = os[i];
          if (!selectedColumnsModel.contains(o)) {
            selectedColumnsModel.addElement(o);
            allColumnsModel.removeElement(o);
          }
        }
      }
    }
  }
}
