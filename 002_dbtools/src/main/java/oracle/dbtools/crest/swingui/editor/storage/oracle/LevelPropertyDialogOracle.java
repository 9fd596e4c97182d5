/*
 * Edits one storage level and its linked dimension attribute in a dialog with two tabs. The
 * general tab picks the level's table and moves that table's columns between an all-columns list
 * and a level-key list. The attributes tab does the same for the attribute's determined columns.
 * The table combo box feeds both tabs: choosing a table refills all four list models from that
 * table's column proxies, and the field current records which table they show. initProperties
 * copies the model into the widgets, matching stored columns by name or object ID; setProperties
 * writes the widgets back as object IDs, then calls setAttrProperties.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class LevelPropertyDialogOracle extends AbstractOraclePropertyDialog {
  private LevelOracle level;
  /**
   * Holds the columns of the current table not yet in the level key; with selectedColumnsModel it
   * partitions that table's columns, because items only move between the two.
   */
  private DefaultListModel allColumnsModel;
  private DefaultListModel selectedColumnsModel;
  private JList allColumnsList;
  private JList selectedColumnsList;
  private JButton bnAdd;
  private JButton bnRemove;
  private JComboBox cbTables;
  /**
   * The table whose columns fill the lists; null when no table is chosen, and it is what
   * setProperties stores as the level table.
   */
  private TableProxy current;
  /**
   * The attribute whose getLevel() is this level, found or created in the constructor, so it is
   * never null after construction.
   */
  private DimensionAttributeOracle attribute;
  private DefaultListModel allAttrColumnsModel;
  private DefaultListModel selectedAttrColumnsModel;
  private JList allAttrColumnsList;
  private JList selectedAttrColumnsList;
  private JButton bnAttrAdd;
  private JButton bnAttrRemove;
  private JPanel attrPanel;
  private JTextField tfAttrName;
  /**
   * Forces the first combo event with a non-null table to refill the lists even when that table
   * already equals current, as happens when initProperties selects the level's own table.
   */
  private boolean first = true;

  public LevelPropertyDialogOracle(ApplicationView view, StorageDesign design, StorageObject object) {
    super(view, design, object);
    level = (LevelOracle)object;
    // Matching is by object identity, so an attribute that points at an equal but distinct level
    // object is not found and a new one is created.
    attribute = getAttributeForLevel(level, (StorageDesignOracle)design);
    if (attribute == null)
      attribute = createAttribute(level, (StorageDesignOracle)design);
    setHeight(310);
    initCommentsView();
    pack();
    CommonUtil.centerOnScreen(this);
    // Runs last because it fills the list models and tfAttrName, which must already have been
    // built by initGeneralView and addTabs.
    initProperties();
  }
  
  public String getCaption() {
    return Messages.getString("LevelPropertyDialogOracle.LevelProperties");
  }

  protected void initGeneralView() {
    super.initGeneralView();
    initAllColumnsList();
    initSelectedColumnsList();
    initButtons();
  }

  /**
   * The attributes tab is the only extra tab this dialog adds.
   */
  protected void addTabs() {
      initAttributesView();
  }

  private void initAllColumnsList() {
    JLabel label = new JLabel(Messages.getString("LevelPropertyDialogOracle.AllColumns"));
    general.add(label);
    JLabel lTable = new JLabel(Messages.getString("LevelPropertyDialogOracle.Table"));
    general.add(lTable);  
    cbTables = new JComboBox();
    setBG(cbTables);
    general.add(cbTables);
    // Sized like the name field so the combo box lines up with it.
    cbTables.setPreferredSize(tfName.getPreferredSize());

    cbTables.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          TableProxy prx = (TableProxy)cbTables.getSelectedItem();
          // Evaluates as (prx != null && first) || prx != current; choosing null after a table
          // therefore also passes and leaves all four lists empty.
          if (prx != null && first || prx != current) {
            first = false;
            selectedColumnsModel.clear();
            allColumnsModel.clear();
            // The attribute lists are reset as well, because both tabs must always show columns of
            // the same table.
            selectedAttrColumnsModel.clear();
            allAttrColumnsModel.clear();
            if (prx != null) {
              ColumnProxy[] columns = prx.getColumnProxies();
              for (int i = 0; i < columns.length; i++) {
                allColumnsModel.addElement(columns[i]);
                allAttrColumnsModel.addElement(columns[i]);
              }
            }
            // Recorded only after the refill, so the next event compares against the table that is
            // now shown.
            current = prx;
          }
        }
      });

    allColumnsModel = new DefaultListModel();
    allColumnsList = new JList(allColumnsModel);
    allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
    JScrollPane pane = new JScrollPane(allColumnsList);
    pane.setPreferredSize(new Dimension(144, 180));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    general.add(pane);

    // The left list sits at x 10 and the right list at x 290, with the buttons at x 175 between
    // them.
    setLabelConstraints(getColumnsLayout(), lTable, 10, 48);
    setObjectConstraints(cbTables, 48);

  
    setLabelConstraints(getColumnsLayout(), label, 12, 74);
    setObjectConstraints(getColumnsLayout(), pane, 10, 92);
  }

  private void initSelectedColumnsList() {
    JLabel label = new JLabel(Messages.getString("LevelPropertyDialogOracle.LevelKey"));
    general.add(label);
    selectedColumnsModel = new DefaultListModel();
    selectedColumnsList = new JList(selectedColumnsModel);
    selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
    JScrollPane pane = new JScrollPane(selectedColumnsList);
    pane.setPreferredSize(new Dimension(145, 180));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    general.add(pane);

    setLabelConstraints(getColumnsLayout(), label, 292, 74);
    setObjectConstraints(getColumnsLayout(), pane, 290, 92);
  }

  private void initButtons() {
    bnAdd = new JButton(Messages.getString("LevelPropertyDialogOracle.Add"));
    bnAdd.addActionListener(new AddColumnsActionListener());
    bnAdd.setEnabled(false);
    general.add(bnAdd);
    setObjectConstraints(getColumnsLayout(), bnAdd, 175, 145);

    bnRemove = new JButton(Messages.getString("LevelPropertyDialogOracle.Remove"));
    bnRemove.setEnabled(false);
    bnRemove.addActionListener(new RemoveColumnsActionListener());
    general.add(bnRemove);
    setObjectConstraints(getColumnsLayout(), bnRemove, 175, 175);
    // Both buttons start disabled and are enabled only by the list selection handlers once a row
    // is selected.
    equalizeButtonSizes(bnAdd, bnRemove);
  }

  /**
   * Cast is valid only while the general panel keeps a SpringLayout.
   */
  protected SpringLayout getColumnsLayout() {
    return (SpringLayout)general.getLayout();
  }

  /**
   * Moves every selected column from the all-columns list into the level key; a column already in
   * the key is skipped, so no duplicates appear.
   */
  private class AddColumnsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (allColumnsModel.isEmpty())
        return;
      Object[] sel = allColumnsList.getSelectedValues();
      for (int i = 0; i < sel.length; i++) {
        Object item = sel[i];
        // For example, with A and B selected and B already in the key, only A moves and B stays in
        // the left list.
        if (selectedColumnsModel.contains(item)) continue;
        selectedColumnsModel.addElement(item);
        allColumnsModel.removeElement(item);
      }
    }
  }

  /**
   * Reverse of the add listener: moves selected key columns back to the all-columns list, skipping
   * any already there.
   */
  private class RemoveColumnsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (selectedColumnsModel.isEmpty())
        return;
      Object[] sel = selectedColumnsList.getSelectedValues();
      for (int i = 0; i < sel.length; i++) {
        Object item = sel[i];
        if (allColumnsModel.contains(item)) continue;
        allColumnsModel.addElement(item);
        selectedColumnsModel.removeElement(item);
      }
    }
  }

  /**
   * Keeps Add enabled only while the left list has a selection; when the dialog is not editable
   * the button is never touched and stays disabled.
   */
  private class AllListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if (!isEditable()) return;        
      // Ignores intermediate events while a selection is still being dragged and reacts only to
      // the final state.
      if (e.getValueIsAdjusting() == false) {
        // An index of -1 means no row is selected.
        if (allColumnsList.getSelectedIndex() == -1) {
          bnAdd.setEnabled(false);
        } else {
          bnAdd.setEnabled(true);
        }
      }
    }
  }

  private class SelectedListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if (!isEditable()) return;
      if (e.getValueIsAdjusting() == false) {
        if (selectedColumnsList.getSelectedIndex() == -1) {
          bnRemove.setEnabled(false);
        } else {
          bnRemove.setEnabled(true);
        }
      }
    }
  }
  
  /**
   * Must run after the widgets exist; it leaves the lists empty when the level has no table.
   */
  public void initProperties() {
    initCaption(level.getName());
    // The leading null entry lets the user choose no table at all.
    cbTables.addItem(null);
    for (Iterator it = getStorageDesign().getTableProxySet().iterator(); it.hasNext();)
      cbTables.addItem(it.next());
    current = level.getLevelTable();
    if (current != null) {
      // This fires the combo listener, which fills the lists once; the clears below make the
      // explicit refill replace it rather than append duplicates.
      cbTables.setSelectedItem(current);
      selectedColumnsModel.clear();
      allColumnsModel.clear();
      selectedAttrColumnsModel.clear();
      allAttrColumnsModel.clear();
      ColumnProxy[] columns = current.getColumnProxies();
      for (int i = 0; i < columns.length; i++) {
        allColumnsModel.addElement(columns[i]);
        allAttrColumnsModel.addElement(columns[i]);
      }
      for (int j = 0; j < columns.length; j++) {
        ColumnProxy cpx = columns[j];
        // Stored columns are matched by name or by object ID, so either form loads, while
        // setProperties always writes object IDs back.
        if (level.getColumnSet().contains(cpx.getName()) ||
            level.getColumnSet().contains(cpx.getObjectID())) {
          selectedColumnsModel.addElement(cpx);
          allColumnsModel.removeElement(cpx);
        }
      }
      // Only called here, where current is known to be non-null, because initAttrProperties reads
      // its columns.
      initAttrProperties();
    }
    tfName.setText(level.getName());
    tfAttrName.setText(attribute.getName());
    getCommentsList().insert(level.getComment(), 0);
  }

  /**
   * Overwrites the level's name, key columns, comment and table wholesale from the widgets, then
   * does the same for the attribute.
   */
  protected void setProperties() {
    if (level == null)
      return;
    level.setName(tfName.getText());
    // Columns
    Object[] list = selectedColumnsModel.toArray();
    // Clearing first makes the key exactly the right-hand list; without it removed columns would
    // stay in the level.
    level.clear();
    for (int j = 0; j < list.length; j++) {
      Object item = list[j];
      // Entries that are not Oracle column proxies are dropped silently.
      if (item instanceof ColumnProxyOracle)
        level.setColumns(((ColumnProxyOracle)item).getObjectID());
    }
 
    // The same comments text is also written to the attribute by setAttrProperties.
    level.setComment(getCommentsList().getText());
    
    level.setLevelTable(current);
    
    setAttrProperties();
  }

  /**
   * Builds the second tab on its own SpringLayout panel, mirroring the general tab's two lists and
   * Add/Remove buttons at the same horizontal positions.
   */
  private void initAttributesView() {
    attrPanel = new JPanel(new SpringLayout());
    JLabel lbAttrName = new JLabel(Messages.getString("LevelPropertyDialogOracle.AttributeName"));
    attrPanel.add(lbAttrName);
    
    tfAttrName = new JTextField("", 26);
    attrPanel.add(tfAttrName);
    
    setLabelConstraints(getAttrColumnsLayout(), lbAttrName, 12, 20);
    setObjectConstraints(getAttrColumnsLayout(), tfAttrName, 20);
    
    initAttrAllColumnsList();
    initAttrSelectedColumnsList();
    initAttrButtons();
    
    tpane.add(Messages.getString("LevelPropertyDialogOracle.LevelAttributes"), attrPanel);
  }
  
  private void initAttrAllColumnsList() {
    JLabel label = new JLabel(Messages.getString("LevelPropertyDialogOracle.AllColumns"));
    attrPanel.add(label);

    allAttrColumnsModel = new DefaultListModel();
    allAttrColumnsList = new JList(allAttrColumnsModel);
    allAttrColumnsList.getSelectionModel().addListSelectionListener(new AttrAllListSelectionHandler());
    JScrollPane pane = new JScrollPane(allAttrColumnsList);
    // Taller than the general tab's lists (202 against 180), since this tab has no table combo
    // above them.
    pane.setPreferredSize(new Dimension(144, 202));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    attrPanel.add(pane);

    setLabelConstraints(getAttrColumnsLayout(), label, 12, 50);
    setObjectConstraints(getAttrColumnsLayout(), pane, 10, 70);
  }
  
  private void initAttrSelectedColumnsList() {
    JLabel label = new JLabel(Messages.getString("LevelPropertyDialogOracle.DeterminedColumns"));
    attrPanel.add(label);
    
    selectedAttrColumnsModel = new DefaultListModel();
    selectedAttrColumnsList = new JList(selectedAttrColumnsModel);
    selectedAttrColumnsList.getSelectionModel().addListSelectionListener(new AttrSelectedListSelectionHandler());
    JScrollPane pane = new JScrollPane(selectedAttrColumnsList);
    pane.setPreferredSize(new Dimension(145, 202));
    pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    attrPanel.add(pane);
    
    setLabelConstraints(getAttrColumnsLayout(), label, 292, 50);
    setObjectConstraints(getAttrColumnsLayout(), pane, 290, 70);
  }
  
  private void initAttrButtons() {
    bnAttrAdd = new JButton(Messages.getString("LevelPropertyDialogOracle.Add"));
    bnAttrAdd.addActionListener(new AttrAddColumnsActionListener());
    bnAttrAdd.setEnabled(false);
    attrPanel.add(bnAttrAdd);
    setObjectConstraints(getAttrColumnsLayout(), bnAttrAdd, 175, 145);
    
    bnAttrRemove= new JButton(Messages.getString("LevelPropertyDialogOracle.Remove"));
    bnAttrRemove.setEnabled(false);
    bnAttrRemove.addActionListener(new AttrRemoveColumnsActionListener());
    attrPanel.add(bnAttrRemove);
    setObjectConstraints(getAttrColumnsLayout(), bnAttrRemove, 175, 175);
    equalizeButtonSizes(bnAttrAdd, bnAttrRemove);
  }
  
  /**
   * Cast is valid only because attrPanel is created with a SpringLayout.
   */
  private SpringLayout getAttrColumnsLayout() {
    return (SpringLayout)attrPanel.getLayout();
  }
  
  /**
   * Same move rule as the level-key Add listener, applied to the attribute lists.
   */
  private class AttrAddColumnsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (allAttrColumnsModel.isEmpty())
        return;
      Object[] sel = allAttrColumnsList.getSelectedValues();
      for (int i = 0; i < sel.length; i++) {
        Object item = sel[i];
        if (selectedAttrColumnsModel.contains(item)) continue;
        selectedAttrColumnsModel.addElement(item);
        allAttrColumnsModel.removeElement(item);
      }
    }
  }
  
  /**
   * Same move rule as the level-key Remove listener, applied to the attribute lists.
   */
  private class AttrRemoveColumnsActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (selectedAttrColumnsModel.isEmpty())
        return;
      Object[] sel = selectedAttrColumnsList.getSelectedValues();
      for (int i = 0; i < sel.length; i++) {
        Object item = sel[i];
        if (allAttrColumnsModel.contains(item)) continue;
        allAttrColumnsModel.addElement(item);
        selectedAttrColumnsModel.removeElement(item);
      }
    }
  }
  
  /**
   * Enables attribute Add only when a row is selected and the dialog is editable, ignoring events
   * still adjusting.
   */
  private class AttrAllListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if (!isEditable()) return;
      if (e.getValueIsAdjusting() == false) {
        if (allAttrColumnsList.getSelectedIndex() == -1) {
          bnAttrAdd.setEnabled(false);
        } else {
          bnAttrAdd.setEnabled(true);
        }
      }
    }
  }
  
  /**
   * Enables attribute Remove only when a row is selected and the dialog is editable, ignoring
   * events still adjusting.
   */
  private class AttrSelectedListSelectionHandler implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent e) {
      if (!isEditable()) return;
      if (e.getValueIsAdjusting() == false) {
        if (selectedAttrColumnsList.getSelectedIndex() == -1) {
          bnAttrRemove.setEnabled(false);
        } else {
          bnAttrRemove.setEnabled(true);
        }
      }
    }
  }

  /**
   * Expects both attribute lists to hold the full column set of current, as initProperties leaves
   * them, and moves the attribute's stored columns across.
   */
  public void initAttrProperties() {
    ColumnProxy[] columns = current.getColumnProxies();
    for (int j = 0; j < columns.length; j++) {
      // Each column proxy of the table is cast to the Oracle subtype.
      ColumnProxyOracle cpx = (ColumnProxyOracle)columns[j];
      // As for the level key, a stored entry may be either a column name or an object ID.
      if (attribute.getColumnSet().contains(cpx.getName()) ||
          attribute.getColumnSet().contains(cpx.getObjectID())) {
        selectedAttrColumnsModel.addElement(cpx);
        allAttrColumnsModel.removeElement(cpx);
      }
    }
    tfAttrName.setText(attribute.getName());
  }
  
  /**
   * Replaces the attribute's name and columns from the attributes tab, storing object IDs only.
   */
  protected void setAttrProperties() {
    if (attribute == null)
      return;
    attribute.setName(tfAttrName.getText());
    // Columns
    Object[] list = selectedAttrColumnsModel.toArray();
    // Clearing first makes the stored columns match the right-hand list exactly.
    attribute.clearColumns();
    for (int i = 0; i < list.length; i++) {
      Object item = list[i];
      if (item instanceof ColumnProxyOracle)
        attribute.setColumns(((ColumnProxyOracle)item).getObjectID());
    }
    // The attribute receives the same comment text as the level.
    attribute.setComment(getCommentsList().getText());
  }
  
  /**
   * Linear search over the design's attributes; returns the first one bound to this level, or null
   * when none is.
   */
  private DimensionAttributeOracle getAttributeForLevel(LevelOracle lpx, StorageDesignOracle sdo) {
    for (Iterator it = sdo.getDimensionAttributeSet().iterator(); it.hasNext();) {
      DimensionAttributeOracle dao = (DimensionAttributeOracle)it.next();
      if (dao.getLevel() == lpx)
        return dao;
    }
    return null;
  }
  
  /**
   * Obtains a new attribute from the design's attribute set and binds it to the level, so later
   * lookups by getAttributeForLevel can find it.
   */
  private DimensionAttributeOracle createAttribute(LevelOracle lx, StorageDesignOracle sdx) {
    DimensionAttributeOracle dox = sdx.getDimensionAttributeSet().createDimensionAttribute();
    dox.setLevel(lx);
    return dox;
  }
}
