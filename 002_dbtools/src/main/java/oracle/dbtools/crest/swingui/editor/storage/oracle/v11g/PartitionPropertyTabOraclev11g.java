/*
 * Extends the 10g partitioning tab with the 11g partition options: a subpartition type, a
 * reference foreign key, a system partition count and a range interval tab with its own tablespace
 * lists. initGeneralPartitioning and addIntervalTab build the controls. initProperties copies the
 * PartitionListOraclev11g values into them before the parent's initialisation, and setProperties
 * writes them back, creating the list if there is none. reinitPartitioning refills the interval
 * tablespace lists, enableRelevantPartitionFields enables each control only for the partition type
 * that uses it, and inner listeners move tablespaces between the lists.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v11g;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.FKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.PartitionPropertyTabOraclev10g;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class PartitionPropertyTabOraclev11g extends PartitionPropertyTabOraclev10g
{
  private JComboBox cbSubpartType;
  private JComboBox cbRefConstraint;
  private JIntegerField ifSystemPartitions;

  private JPanel intervalPanel;
  /**
   * Position of the interval tab in tpPartitions, set by addIntervalTab and used to enable or
   * disable that tab by partition type.
   */
  private int intervalTabIndex;
  private JTextArea taInterval;
  private JScrollPane spInterval;
  private JList allIntervalTSList;
  private JList selectedIntervalTSList;
  private DefaultListModel allIntervalTSModel;
  private DefaultListModel selectedIntervalTSModel;
  private JButton bnAddIntervalTS;
  private JButton bnRemoveIntervalTS;
  
  public PartitionPropertyTabOraclev11g(ApplicationView appView, StorageDesign storageDesign,
      StorageObject ownerStorageObject, AbstractOraclePropertyDialog parentView)
  {
    super(appView, storageDesign, ownerStorageObject, parentView);
  }
  
  protected String[] getPartitionTypes(){
    return PartitionListOraclev11g.getPartitionTypes();
  }
  
  /**
   * Stacks the general rows 30 pixels apart (50, 80, 110, 140), then places either the column
   * lists with buttons or a plain text area below them, depending on useColumnProxies.
   */
  protected void initGeneralPartitioning()
  {
    initPartType();
    initSubpartType(50);
    initUseSubpartitionsStorageTemplate(80);
    initRefConstraint(110);
    initSystemPartitions(140);
    if(useColumnProxies){
      initAllColumnsList(174,320);
      initSelectedColumnsList(174,320);
      initButtons();
    } else {
      initColumnsTextArea(170,325);
    }
  }
  
  protected void initSubpartType(int top)
  {
    JLabel lSubpartType = new JLabel(Messages.getString("PartitionPropertyTabOraclev11g.SubpartitionType")); //$NON-NLS-1$
    pnPartGeneral.add(lSubpartType);
    cbSubpartType = new JComboBox(PartitionListOraclev11g.getSubpartitionTypes());
    setBG(cbSubpartType);
    cbSubpartType.setPreferredSize(cbPartType.getPreferredSize());
    cbSubpartType.addActionListener(new SubpartitionTypeListener());
    pnPartGeneral.add(cbSubpartType);
    setLabelConstraints(getGeneralPartitioningLayout(), lSubpartType, top);
    setObjectConstraints(getGeneralPartitioningLayout(), cbSubpartType, top);
  }
  
  /**
   * Builds the reference constraint choices. The leading null entry lets the user pick no
   * constraint. Only foreign keys whose FK table is not the owner's own table object are offered,
   * and a non-table owner gets just the null entry.
   */
  private void initRefConstraint(int top)
  {
    JLabel lRefConstraint = new JLabel(Messages.getString("PartitionPropertyTabOraclev11g.ReferenceConstraint")); //$NON-NLS-1$
    pnPartGeneral.add(lRefConstraint);
    Vector refConstraintSelections = new Vector();
    refConstraintSelections.add(null);
    if(ownerStorageObject instanceof TableProxyOracle) {
      for(Iterator i = ((TableProxyOracle)ownerStorageObject).getFKeys().iterator(); i.hasNext();){
        FKProxyOracle fk = (FKProxyOracle)i.next();
        if(fk.getFKTable() != ((TableProxyOracle)ownerStorageObject).getObject()){
          refConstraintSelections.add(fk);
        }
      }
    }
    cbRefConstraint = new JComboBox(refConstraintSelections);
    setBG(cbRefConstraint);
    cbRefConstraint.setPreferredSize(cbPartType.getPreferredSize());
    pnPartGeneral.add(cbRefConstraint);
    setLabelConstraints(getGeneralPartitioningLayout(), lRefConstraint, top);
    setObjectConstraints(getGeneralPartitioningLayout(), cbRefConstraint, top);
  }
  
  private void initSystemPartitions(int top)
  {
    JLabel lSysParts = new JLabel(Messages.getString("PartitionPropertyTabOraclev11g.SystemPartitions"));
    pnPartGeneral.add(lSysParts);
    ifSystemPartitions = new JIntegerField();
    ifSystemPartitions.setPreferredSize(cbPartType.getPreferredSize());
    pnPartGeneral.add(ifSystemPartitions);
    setLabelConstraints(getGeneralPartitioningLayout(), lSysParts, top);
    setObjectConstraints(getGeneralPartitioningLayout(), ifSystemPartitions, top);
  }
  
  /**
   * Must run before initProperties and reinitPartitioning, because they use taInterval and the two
   * interval list models created here.
   */
  protected void addIntervalTab()
  {
    intervalPanel = new JPanel(new SpringLayout());
    tpPartitions.addTab(Messages.getString("PartitionPropertyTabOraclev11g.RangeIntervalClause"), intervalPanel);
    // indexOfComponent gives -1 if the panel is not in the pane, which
    // enableRelevantPartitionFields checks before touching the tab.
    intervalTabIndex = tpPartitions.indexOfComponent(intervalPanel);
    initIntervalExpression();
    initAllIntervalTSList();
    initSelectedIntervalTSList();
    initIntervalTSButtons();
  }
  
  protected SpringLayout getIntervalLayout(){
    return (SpringLayout)intervalPanel.getLayout();
  }
  
  private void initIntervalExpression()
  {
    JLabel lIntervalExpression = new JLabel(Messages.getString("PartitionPropertyTabOraclev11g.IntervalExpression")); //$NON-NLS-1$
    intervalPanel.add(lIntervalExpression);
    setLabelConstraints(getIntervalLayout(), lIntervalExpression, 10, 15);
    taInterval = new JTextArea();
    spInterval = new JScrollPane(taInterval);
    spInterval.setPreferredSize(new Dimension(395, 200));
    spInterval.setBorder(BorderFactory.createEtchedBorder(0));
    taInterval.setLineWrap(true);
    intervalPanel.add(spInterval);
    setObjectConstraints(getIntervalLayout(), spInterval, 10, 35);
  }
  
  private void initAllIntervalTSList()
  {
    JLabel lAllTS = new JLabel(Messages.getString("PartitionPropertyTabOraclev10g.AllTableSpaces")); //$NON-NLS-1$
    intervalPanel.add(lAllTS);
    allIntervalTSModel = new DefaultListModel();
    allIntervalTSList = new JList(allIntervalTSModel);
    allIntervalTSList.getSelectionModel().addListSelectionListener(new AllIntervalTSListSelectionHandler());
    JScrollPane scrollPane = new JScrollPane(allIntervalTSList);
    scrollPane.setPreferredSize(new Dimension(144, 230));
    scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
    intervalPanel.add(scrollPane);
    setLabelConstraints(getIntervalLayout(), lAllTS, 8, 264);
    setObjectConstraints(getIntervalLayout(), scrollPane, 6, 282);
  }

  private void initSelectedIntervalTSList()
  {
    JLabel lSelectedTS = new JLabel(Messages.getString("PartitionPropertyTabOraclev11g.IntervalTableSpaces")); //$NON-NLS-1$
    intervalPanel.add(lSelectedTS);
    selectedIntervalTSModel = new DefaultListModel();
    selectedIntervalTSList = new JList(selectedIntervalTSModel);
    selectedIntervalTSList.getSelectionModel().addListSelectionListener(new SelectedIntervalTSListSelectionHandler());
    JScrollPane scrollPane = new JScrollPane(selectedIntervalTSList);
    scrollPane.setPreferredSize(new Dimension(145, 230));
    scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
    intervalPanel.add(scrollPane);
    setLabelConstraints(getIntervalLayout(), lSelectedTS, 292, 264);
    setObjectConstraints(getIntervalLayout(), scrollPane, 290, 282);
  }
  
  /**
   * Both buttons start disabled; the list selection handlers enable them once something is
   * selected in the matching list.
   */
  private void initIntervalTSButtons()
  {
    bnAddIntervalTS = new JButton(ADD_CAPTION);
    bnAddIntervalTS.addActionListener(new AddIntervalTSActionListener());
    bnAddIntervalTS.setEnabled(false);
    intervalPanel.add(bnAddIntervalTS);
    setObjectConstraints(getIntervalLayout(), bnAddIntervalTS, 175, 370);
    bnRemoveIntervalTS = new JButton(REMOVE_CAPTION);
    bnRemoveIntervalTS.setEnabled(false);
    bnRemoveIntervalTS.addActionListener(new RemoveIntervalTSActionListener());
    intervalPanel.add(bnRemoveIntervalTS);
    setObjectConstraints(getIntervalLayout(), bnRemoveIntervalTS, 175, 400);
    AbstractPropertyDialog.equalizeButtonSizes(bnAddIntervalTS, bnRemoveIntervalTS);
  }
  
  /**
   * The 11g fields are filled before super.initProperties runs. With no partition list, only the
   * reference constraint (cleared) and the system partition count (1) get defaults; the
   * subpartition type and interval text keep whatever they hold.
   */
  protected void initProperties()
  {
    PartitionListOraclev11g list = (PartitionListOraclev11g)partList;
    if (list != null) {
      cbSubpartType.setSelectedItem(list.getSubpartitionType());
      cbRefConstraint.setSelectedItem(list.getRefConstraint());
      ifSystemPartitions.setValue(list.getSystemPartitions());
      taInterval.setText(list.getIntervalExpression());
    }
    else{
      cbRefConstraint.setSelectedItem(null);
      ifSystemPartitions.setValue(1L);
    }
    super.initProperties();
  }

  /**
   * Both interval lists are emptied on every call, but they are refilled only when reinitTS is
   * true, so a false flag leaves them empty after the parent's reinitialisation.
   */
  protected void reinitPartitioning(boolean reinitTS)
  {
    super.reinitPartitioning(reinitTS);
    allIntervalTSModel.clear();
    selectedIntervalTSModel.clear();
    if (reinitTS){
      initIntervalTablespaces((PartitionListOraclev11g)partList);
    }
  }
  
  /**
   * Sorts every tablespace of the storage design into exactly one list: the interval list if its
   * object ID is in the partition list's interval tablespace set, otherwise the available list. A
   * null list puts all of them in the available list.
   */
  private void initIntervalTablespaces(PartitionListOraclev11g list)
  {
    TableSpaceOracle[] tablespaces = 
      (TableSpaceOracle[])(TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();
    TableSpaceOracle tablespace;
    for (int i = 0; i < tablespaces.length; i++) {
      tablespace = tablespaces[i];
      if ((list != null) && (list.getIntervalTablespaceSet().contains(tablespace.getObjectID()))) {
        selectedIntervalTSModel.addElement(tablespace);
      }
      else {
        allIntervalTSModel.addElement(tablespace);
      }
    }
  }
  
  /**
   * When enable is false, partType stays the empty string, so every 11g control and the interval
   * tab are disabled. For example, RANGE enables the subpartition type and the interval tab, while
   * SYSTEM enables only the partition count field.
   */
  protected void enableRelevantPartitionFields(boolean enable)
  {
    super.enableRelevantPartitionFields(enable);
    String partType = "";
    if(enable){
      partType = (String)cbPartType.getSelectedItem();
    }
    cbSubpartType.setEnabled(partType.equals("RANGE") || partType.equals("LIST"));
    cbRefConstraint.setEnabled(partType.equals("REFERENCE"));
    ifSystemPartitions.setEnabled(partType.equals("SYSTEM"));
    if(intervalTabIndex > -1){
      tpPartitions.setEnabledAt(intervalTabIndex,partType.equals("RANGE"));
    }
  }
  
  /**
   * True only when a subpartition type other than the empty string is chosen and the partition
   * type is RANGE or LIST.
   */
  protected boolean isSubpartitioned(String partType){
    return !cbSubpartType.getSelectedItem().equals("") //$NON-NLS-1$
      && (partType.equals("RANGE") || partType.equals("LIST"));
  }
  
  protected boolean isHashSubpartitioned(String partType){
    return cbSubpartType.getSelectedItem().equals("HASH") //$NON-NLS-1$
      && (partType.equals("RANGE") || partType.equals("LIST"));
  }
  
  /**
   * Looks only at the subpartition combo; partType is not consulted.
   */
  protected boolean isListSubpartitioned(String partType){
    return cbSubpartType.getSelectedItem().equals("LIST"); //$NON-NLS-1$
  }
  
  /**
   * With apply true, values not used by the chosen partition type are written as defaults ("",
   * null, 1, ""), so switching types clears the old type's settings. For example, SYSTEM with 4 in
   * the count field stores an empty subpartition type, no constraint, 4 partitions and no
   * interval. super.setProperties runs whether or not apply is true.
   */
  protected void setProperties(boolean apply){
    if(apply){
      if (partList == null) {
        partList = ((PartitionListOraclev11g)getStorageDesign().getPartitionListSet().createPartitionList());
      }
      PartitionListOraclev11g list = (PartitionListOraclev11g)partList;
      String partType = (String)cbPartType.getSelectedItem();
      String subpartType = "";
      FKProxyOracle refConstraint = null;
      int systemPartitions = 1;
      String interval = "";
      Object[] selectedTablespaces;
      Object obj;
      // The interval tablespace set is cleared for every partition type, so only a RANGE list
      // keeps interval tablespaces.
      list.getIntervalTablespaceSet().clear();
      if(partType.equals("RANGE")){
        interval = taInterval.getText();
        selectedTablespaces = selectedIntervalTSModel.toArray();
        for(int i=0; i<selectedTablespaces.length; i++){
          obj = selectedTablespaces[i];
          // The check skips any model entry that is not a TableSpaceOracle; for each one that is,
          // its object ID is passed to setIntervalTablespaceSet.
          if ((obj instanceof TableSpaceOracle)){
            list.setIntervalTablespaceSet(((TableSpaceOracle)obj).getObjectID());
          }
        }
        subpartType = (String)cbSubpartType.getSelectedItem();
      } else if(partType.equals("LIST")){
        subpartType = (String)cbSubpartType.getSelectedItem();
      } else if(partType.equals("REFERENCE")){
        refConstraint = (FKProxyOracle)cbRefConstraint.getSelectedItem();
      } else if(partType.equals("SYSTEM")){
        systemPartitions = ifSystemPartitions.getIntValue();
      }
      list.setSubpartitionType(subpartType);
      list.setRefConstraint(refConstraint);
      list.setSystemPartitions(systemPartitions);
      list.setIntervalExpression(interval);
    }
    super.setProperties(apply);
 }
  
  /**
   * Reacts to a change of subpartition type. When column proxies are used and LIST subpartitioning
   * leaves more than one selected subpartition column, both column models are cleared and reloaded
   * from partList. Enabled states are then refreshed.
   */
  public class SubpartitionTypeListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e) {
      if(useColumnProxies) {
        allSubPartColumnsList.getSelectionModel().clearSelection();
        String partType = (String)cbPartType.getSelectedItem();
        if(isListSubpartitioned(partType) && (selectedSubPartColumnsModel.toArray().length>1)){
          allSubPartColumnsModel.clear();
          selectedSubPartColumnsModel.clear();
          initSubPartColumns(partList);
        }
      } 
      enableRelevantPartitionFields(isPartitioned());
    }
  }
  
  /**
   * Enables the add button only while something is selected in the available list. Changes are
   * ignored while the tab is not editable or the selection is still adjusting.
   */
  private class AllIntervalTSListSelectionHandler
    implements ListSelectionListener
  {
    private AllIntervalTSListSelectionHandler() {}
    
    public void valueChanged(ListSelectionEvent e)
    {
      if ((PartitionPropertyTabOraclev11g.this.isEditable()) && (!e.getValueIsAdjusting())){
        if (allIntervalTSList.getSelectedIndex() == -1){
          bnAddIntervalTS.setEnabled(false);
        }
        else{
          bnAddIntervalTS.setEnabled(true);
        }
      }
    }
  }
  
  /**
   * Same rule as the available list handler, applied to the remove button and the interval list.
   */
  private class SelectedIntervalTSListSelectionHandler
    implements ListSelectionListener
  {
    private SelectedIntervalTSListSelectionHandler() {}
    
    public void valueChanged(ListSelectionEvent e)
    {
      if ((PartitionPropertyTabOraclev11g.this.isEditable()) && (!e.getValueIsAdjusting())){
        if (selectedIntervalTSList.getSelectedIndex() == -1){
          bnRemoveIntervalTS.setEnabled(false);
        }
        else{
          bnRemoveIntervalTS.setEnabled(true);
        }
      }
    }
  }
  
  /**
   * Moves every selected available tablespace into the interval list. A value already in the
   * interval list is left where it is; for example, selecting A and B when B is already listed
   * moves only A.
   */
  private class AddIntervalTSActionListener
    implements ActionListener
  {
    private AddIntervalTSActionListener() {}
    
    public void actionPerformed(ActionEvent e)
    {
      if (!allIntervalTSModel.isEmpty())
      {
        Object[] selectedTS = allIntervalTSList.getSelectedValues();
        for (int i = 0; i < selectedTS.length; i++) {
          Object obj = selectedTS[i];
          if (!selectedIntervalTSModel.contains(obj)) {
            selectedIntervalTSModel.addElement(obj);
            allIntervalTSModel.removeElement(obj);
          }
        }
      }
    }
  }
  
  /**
   * Mirror of the add listener: moves selected interval tablespaces back to the available list,
   * skipping any already there.
   */
  private class RemoveIntervalTSActionListener
    implements ActionListener
  {
    private RemoveIntervalTSActionListener() {}
    
    public void actionPerformed(ActionEvent e)
    {
      if (!selectedIntervalTSModel.isEmpty())
      {
        Object[] selectedTS = selectedIntervalTSList.getSelectedValues();
        for (int i = 0; i < selectedTS.length; i++) {
          Object obj = selectedTS[i];
          if (!allIntervalTSModel.contains(obj)) {
            allIntervalTSModel.addElement(obj);
            selectedIntervalTSModel.removeElement(obj);
          }
        }
      }   
    }
  }
}
