package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.TLConstraintEditor;

/**
 * Properties dialog for one Table. The nested-column, table-level-constraint and volume pages are
 * each built on their first request and then reused.
 */
public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
 
    private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name"); //$NON-NLS-1$
    private static final String VALIDATION_RULE = Messages.getString("TablePropertiesDialogEx.ValidationRule"); //$NON-NLS-1$

    private Table table;    
    
    private JPanel pnNestedColumns;
    private JPanel pnTableLevelConstraints;
    private JPanel pnVolumes;

    private TLConstraintEditor editor;

    private List nestedColumnsList;
    private JTable ntable;
    
    private JTextField tfMinVolume;
    private JTextField tfExpected;
    private JTextField tfMaximum;
    private JTextField tfGrowthPercent;
    private static final String[] YMD = { Messages.getString("TablePropertiesDialogEx.Year"), Messages.getString("TablePropertiesDialogEx.Month"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	Messages.getString("TablePropertiesDialogEx.Day") }; //$NON-NLS-1$
    private JComboBox cbYearMonthDay;

    private static final String[] NF = {Messages.getString("TablePropertiesDialogEx.None"), Messages.getString("TablePropertiesDialogEx.First"), Messages.getString("TablePropertiesDialogEx.Second"),  Messages.getString("TablePropertiesDialogEx.Third"), Messages.getString("TablePropertiesDialogEx.Fourth") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    private JComboBox cbNormalForm;
    private JComboBox cbAdequatelyNormalized;
    /**
     * Read by restoreKeysStructure as key object to List of ContainedObject elements, in the order
     * the key should have. Keys without an entry are left as they are on cancel.
     */
    private final Map keyMap = new HashMap();
 
    private List<Index> allIndexesList;

    private List<Index>     indexKeys;
    private JTable          tbIndexKeys;

    private List<Index>     uniqueKeys;
    private JTable          tbUniqueKeys;

    private JTable tbTableLevelConstraints;
    private List<TableLevelConstraint> tableLevelConstraints;
    private JTextArea taValidationRule;
    private TableLevelConstraint selectedTableLevelConstraint;
    
    private List<Table.ColumnGroup> columnGroupList;
    private JTable                  tbColumnGroupTable;
    
    /**
     * Kept across calls, so column group numbering never restarts while the list is non-empty and
     * only moves forward while it is empty.
     */
    private int cgCounter  = 0; 

    private class RemoveConstraintAction implements ActionListener {
        public void actionPerformed(ActionEvent actionEvent) {
            deleteConstraint();
        }
    }

    /**
     * For a primary key the naming rule is applied once with no counter. For unique keys and
     * indexes the counter starts at the current key count and goes up until hasInd_Name no longer
     * reports the candidate among the existing keys. For example, with 2 unique keys it tries k=2,
     * then k=3 if that name is taken. If the rule gives the same name twice in a row (the name
     * ignores k), the loop stops and returns that name even if it is taken, so it cannot spin
     * forever.
     */
    private String generateIndexName(String key_type, String key_name, String constraintSuffix) {
        int k = 0;
        Object[] keys;
        String newName;
        String newName_1 = null;
        
        if(PRIMARY_CONSTRAINT.equals(key_type)) {
             newName = ApplyNamingStandards.createPK_Name(key_name, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), constraintSuffix);
        }
        else {
            if(UNIQUE_CONSTRAINT.equals(key_type)) {
                keys = uniqueKeys.toArray();
                k = keys.length;
                do {
                    newName = ApplyNamingStandards.createUK_Name(null, k, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), key_name, constraintSuffix);
                    // Same candidate as the previous round means raising k cannot change the
                    // result.
                    if(newName.equals(newName_1)) {
                        break;
                    }
                    else {
                        newName_1 = newName;
                        k++;
                    }
                } while(hasInd_Name(keys, newName));                
            }
            else {
                 keys = indexKeys.toArray();
                 k = keys.length;
                 do {
                     newName = ApplyNamingStandards.createIndexName(key_name, k, table.getDesign().getDLSettings().getNamingStandardRule(), table.getDesignPart().getName(), constraintSuffix);
                     if(newName.equals(newName_1)) {
                         break;
                     }
                     else {
                         newName_1 = newName;
                         k++;
                     }
                 } while(hasInd_Name(keys, newName));                
            }
        }
        
        return newName;
    }
    
    private Index createAndAddIndex(String key_type, String key_name, String constraintSuffix) {
        String newName = generateIndexName(key_type, key_name, constraintSuffix);
        
        return createAndAddIndex(key_type, newName);
    }
    
    /**
     * The index is attached to the table before its PK or unique flag is set and before it is
     * registered through addIndex.
     */
    private Index createAndAddIndex(String key_type, String indexName) {
        Index index;
        
        index = new Index(table.getDesignPart());
        index.setName(indexName);
        table.add(index);

        if(PRIMARY_CONSTRAINT.equals(key_type)) {
            index.setPK(true);
            addIndex(index);
        }
        else {
            if(UNIQUE_CONSTRAINT.equals(key_type)) {
                index.setUnique(true);
                addIndex(index);
                // Any open cell edit is stopped before the refresh so an in-progress value is not
                // lost. Selection then moves to the last row, column 1, and focus to the table.
                stopCellEditing(tbUniqueKeys);            
    
                tbUniqueKeys.updateUI();
                tbUniqueKeys.changeSelection(uniqueKeys.size()-1, 1, false, false);
                tbUniqueKeys.requestFocus();
            }
            else {
                addIndex(index);
                stopCellEditing(tbIndexKeys);            
    
                tbIndexKeys.updateUI();
                tbIndexKeys.changeSelection(indexKeys.size()-1, 1, false, false);
                tbIndexKeys.requestFocus();
            }
        }
        
        return index;
    }
    
    /**
     * Returns the first PK-flagged index in allIndexesList, or null when there is none.
     */
    private Index getPKIndex() {
        for(Iterator i = allIndexesList.iterator(); i.hasNext(); ) {
            Index index = (Index)i.next();
            if(index.isPK()) {
                return index;
            }
        }
        return null;
    }

   /**
    * The name is generated before the group is added, so the generator only checks against groups
    * that already exist.
    */
   private Table.ColumnGroup createAndAddColumngroup(String prefix, String constraintSuffix) {
        Table.ColumnGroup cg = table.new ColumnGroup("");
        cg.setName(generateColumnGroupName());
        columnGroupList.add(cg);
        tbColumnGroupTable.updateUI();
     
        return cg;
    }
    
    /**
     * Candidate number is the list size plus one, e.g. 3 groups give "ColumnGroup_4". On an empty
     * list the counter only increments, so after deletions the first new group may be numbered
     * above 1. A taken name moves on to the next number until a free one is found.
     */
    protected String generateColumnGroupName() {
        String tmpName = "ColumnGroup";
        
        if (columnGroupList.size() != 0) {
            cgCounter = columnGroupList.size();
            cgCounter++;
            tmpName = tmpName.concat("_").concat(Integer.toString(cgCounter));
        } else {
            cgCounter++;
            tmpName = tmpName.concat("_").concat(Integer.toString(cgCounter));
        }

        // columnGroupExists compares ignoring case, so "columngroup_4" also blocks
        // "ColumnGroup_4".
        while (columnGroupExists(tmpName)) {
            cgCounter++;
            tmpName = "ColumnGroup" + "_" + cgCounter;
        }                  
        
        return tmpName;
    }

    private boolean columnGroupExists(String cgName) {
        for (int i = 0; i < columnGroupList.size(); i++) {
            Table.ColumnGroup cg = (Table.ColumnGroup)(columnGroupList.get(i));
            // A null group name never matches, because equalsIgnoreCase returns false for null.
            if (cgName.equalsIgnoreCase(cg.getName())) {
                return true;
            }
        }
        return false;
    }

    protected JPanel getNestedColumnsPanel() {
        if (pnNestedColumns == null) {
            pnNestedColumns = createPage(Messages.getString("TablePropertiesDialogEx.NestedColumns")); //$NON-NLS-1$

            // Starts empty each time the page is built, which happens only once per dialog.
            nestedColumnsList = new ArrayList();
            NestedDataModel model = new NestedDataModel();
            ntable = new JTable(model);
            ntable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            ntable.getColumnModel().getColumn(0).setPreferredWidth(400);
            ntable.getColumnModel().getColumn(1).setPreferredWidth(300);
            ntable.addMouseListener(new MouseAdapter() { 
                public void mouseClicked(MouseEvent e) {
                   if(e.getClickCount() == 2) {
                       int n = ntable.getSelectedRow();
                       // A double click can land while the row index is stale or the list is
                       // empty, so the index is checked against the list before use.
                       if(n != -1 && nestedColumnsList.size() > 0 && n < nestedColumnsList.size()) {
                           final Column c = (Column) nestedColumnsList.get(n);
                           // Opens the column's own dialog only if it is not already showing, and
                           // with the same modality as the table's dialog.
                           if(!c.isDialogVisible()){
                               c.showModal = table.showModal;   
                               c.showPropertyDialog();
                           }
                       }
                    }
                } 
            });
            ntable.getColumnModel().getColumn(2);
            final JScrollPane scrollPane = new JScrollPane(ntable);
            JPanel toolPanel = new JPanel(new GridLayout(1,2));
            toolPanel.setPreferredSize(new Dimension(325,35));
            
            final GUIConfiguration cfg = GUIConfiguration.getInstance();

            final JButton btnProperties = new JButton(cfg.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnProperties.setToolTipText(BTN_PROPERTIES);

            // The properties button is enabled whenever the nested list is non-empty, rechecked on
            // every selection and table property change.
            ntable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    if(nestedColumnsList.isEmpty()) {
                        btnProperties.setEnabled(false);
                    }
                    else {
                        btnProperties.setEnabled(true);
                    }
                }
            });
            ntable.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    if(nestedColumnsList.isEmpty()) {
                        btnProperties.setEnabled(false);
                    }
                    else {
                        btnProperties.setEnabled(true);
                    }
                }
            });

            btnProperties.addActionListener(new ColumnPropertiesAction());
            
            JToolBar propertiesToolBar = new JToolBar(JToolBar.HORIZONTAL);
            propertiesToolBar.setFloatable(false);
            propertiesToolBar.add(btnProperties) ;
            toolPanel.add(propertiesToolBar);

            JPanel p = new JPanel(new BorderLayout());
            p.add(toolPanel, java.awt.BorderLayout.NORTH);
            p.add(scrollPane);
            pnNestedColumns.add(p);            
        }
        return pnNestedColumns;        
    }


    protected JPanel getTableLevelConstraintsPanel() {
        if (pnTableLevelConstraints == null) {
            pnTableLevelConstraints = createPage(Messages.getString("TablePropertiesDialogEx.TableLevelConstraints")); //$NON-NLS-1$

            JPanel panel = new JPanel(new BorderLayout());
            JPanel buttonPanel = new JPanel(new GridLayout(1,2));
            final GUIConfiguration cfg = GUIConfiguration.getInstance();

            JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
            toolBar.setFloatable(false);
            
            final JButton btnAdd = new JButton(cfg.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnAdd.setToolTipText(BTN_ADD);
            btnAdd.addActionListener(new AddConstraintAction());
            
            final JButton btnRemove = new JButton(cfg.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnRemove.setToolTipText(BTN_REMOVE);
            btnRemove.addActionListener(new RemoveConstraintAction());
            btnRemove.setEnabled(false);

            // Add and remove are only placed in the toolbar for an editable dialog. Remove starts
            // disabled until a row is selected.
            if(isEditable()) {
               toolBar.addSeparator();
               toolBar.add(btnAdd);
               toolBar.add(btnRemove);
            }
            buttonPanel.add(toolBar);

            tableLevelConstraints = new ArrayList<TableLevelConstraint>();
            
            final DefaultTableModel tableModel = new DefaultTableModel() { 
                // Column 0 shows the 1-based row number, column 1 the constraint name (the only
                // editable cell), column 2 its rule.
                public int getColumnCount() { return 3;}
                public String getColumnName(int index) {
                    if(index == 1) {
                        return NAME;
                    }
                    else {
                        if(index == 2) {
                            return VALIDATION_RULE;
                        }
                        else {
                            return " "; //$NON-NLS-1$
                        }
                    }
                }

                public int getRowCount() { return tableLevelConstraints.size(); }
                public Class getColumnClass(int columnIndex) { return getValueAt( 0, columnIndex ).getClass();}

                public Object getValueAt(int row, int column) {
                    if(column == 0)
                        return new Integer(row + 1);
                    else if (column == 1) {
                        return tableLevelConstraints.get(row).getName();
                    } else if (column == 2) {
                        return tableLevelConstraints.get(row).getRule();
                    } else {
                        int a = row * column;
                        return new Integer(a);
                    }
                }

                public boolean isCellEditable( int row, int col ) {
                    return col == 1;
                }
                
                public void setValueAt(Object obj, int row, int col) {
                    if(col == 1) {
                        tableLevelConstraints.get(row).setName((String)obj);
                    }
                }
            };
            
            tbTableLevelConstraints = new JTable(tableModel);
            
            
            TableColumn col = tbTableLevelConstraints.getColumnModel().getColumn(0);
            col.setPreferredWidth(30);
            col.setMaxWidth(50);
            col.setMinWidth(25);

            tbTableLevelConstraints.setPreferredScrollableViewportSize(new Dimension(500, 160));
            tbTableLevelConstraints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


            //Create a listener for table selection changes
            ListSelectionModel lsm = tbTableLevelConstraints.getSelectionModel();
            // Only acts on a final selection in an editable dialog. Clearing the selection just
            // disables remove.
            lsm.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent arg0) {
                    if(isEditable() && !arg0.getValueIsAdjusting()) {
                        int selectedRow = tbTableLevelConstraints.getSelectedRow();
                        if(selectedRow == -1) {
                            // selection model empty
                            btnRemove.setEnabled(false);
                        }
                        else {
                            // selection model not empty
                            btnRemove.setEnabled(true);
                            // Before switching rows, the constraint that was shown is saved. Both
                            // ends of the changed range are then refreshed in the rule column,
                            // which covers the old and the new row.
                            if(selectedTableLevelConstraint != null) {
                                saveSelectedTableLevelConstraint();
                                tableModel.fireTableCellUpdated(arg0.getFirstIndex(), 2);
                                tableModel.fireTableCellUpdated(arg0.getLastIndex(), 2);
                            }
                            // The text area is loaded from the new row only after the old one has
                            // been saved, so one constraint's text is never stored on another.
                            selectedTableLevelConstraint = tableLevelConstraints.get(selectedRow);
                            taValidationRule.setText(selectedTableLevelConstraint.getRule());
                        }
                    }
                }
            });
            
            JPanel taPanel = new JPanel(new BorderLayout());
            taPanel.setBorder(BorderFactory.createTitledBorder(VALIDATION_RULE));
            // The selection listener reads this field when an event arrives. It is assigned here,
            // before the table is shown, so no selection can reach a null text area.
            taValidationRule = new JTextArea();
            taPanel.add(new JScrollPane(taValidationRule));

            JPanel tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(new JScrollPane(tbTableLevelConstraints), BorderLayout.NORTH);
            tablePanel.add(taPanel);

            panel.add(buttonPanel, BorderLayout.NORTH);
            panel.add(tablePanel, BorderLayout.CENTER);
            pnTableLevelConstraints.add(panel, BorderLayout.CENTER);
            

            // The Delete key removes the selected constraint the same way the remove button does.
            tbTableLevelConstraints.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent e) {
                    switch(e.getKeyCode()) {

                        case KeyEvent.VK_DELETE: {
                            deleteConstraint();
                            break;
                        }

                        default:
                    }
                }
            });
        }
        
        return pnTableLevelConstraints;
    }    

    /**
     * Name and rule are copied into the shared editor and written back only when showDialog
     * returns true. On cancel the constraint stays unchanged.
     */
    private void editClick() {
        TableLevelConstraint tlc = tableLevelConstraints.get(tbTableLevelConstraints.getSelectedRow());
        if(tlc != null) {

               getTLConstraintEditor().setName(tlc.getName());
               getTLConstraintEditor().setRule(tlc.getRule());
               if(getTLConstraintEditor().showDialog()) {
                   tlc.setName(getTLConstraintEditor().getName());
                   tlc.setRule(getTLConstraintEditor().getRule());
                   tbTableLevelConstraints.repaint();
               }
        }
    }

    /**
     * Built once and reused for every edit. It is read-only when this dialog is not editable.
     */
    private TLConstraintEditor getTLConstraintEditor() {
        if(editor == null) {
            editor = new TLConstraintEditor(table.getDesign().getAppView(), this.table.getDesignPart(), !isEditable());
        }
        
        return editor;
    }

    /**
     * With no selected row this returns without changing anything.
     */
    private void deleteConstraint() {
        int selectedRow = tbTableLevelConstraints.getSelectedRow();
        // nothing to delete when no row is selected
        if(selectedRow == -1) {
            return;
        }
        tableLevelConstraints.remove(selectedRow);
        // Dropped before the selection is cleared, so no later selection change saves the text
        // area into the removed constraint.
        selectedTableLevelConstraint = null;
        taValidationRule.setText(null);
        tbTableLevelConstraints.clearSelection();
        tbTableLevelConstraints.updateUI();
    }       


    protected JPanel getVolumesPanel() {
        if (pnVolumes == null) {
            pnVolumes = createPage(Messages.getString("TablePropertiesDialogEx.VolumeProperties")); //$NON-NLS-1$

            JPanel vPanel = new JPanel(new BorderLayout());
            JPanel vnPanel = new JPanel(new BorderLayout(10,10));
            vnPanel.setBorder(BorderFactory.createTitledBorder(LB_VOLUMES));

            JPanel v1Panel = new JPanel(new GridLayout(0,1,10,10));
            
            JLabel l1 = new JLabel(LB_MIN_VOLUME);
            l1.setPreferredSize(getDefaultSize());
            tfMinVolume = new JTextField();
            tfMinVolume.setPreferredSize(getDefaultSize());
            v1Panel.add(createRow(l1, tfMinVolume));
            
            l1 = new JLabel(LB_EXPECTED);
            l1.setPreferredSize(getDefaultSize());
            tfExpected = new JTextField();
            tfExpected.setPreferredSize(getDefaultSize());
            v1Panel.add(createRow(l1, tfExpected));

            l1 = new JLabel(LB_MAXIMUM);
            l1.setPreferredSize(getDefaultSize());
            tfMaximum = new JTextField();
            tfMaximum.setPreferredSize(getDefaultSize());
            v1Panel.add(createRow(l1, tfMaximum));

            vnPanel.add(v1Panel, java.awt.BorderLayout.NORTH);


            JPanel ndfPanel = new JPanel(new BorderLayout(10,10));
            JPanel v2Panel = new JPanel(new GridLayout(0,1,10,10));
            JPanel rnPanel = new JPanel(new BorderLayout(10,10));
            rnPanel.setBorder(BorderFactory.createTitledBorder(LB_GROWTH_RATE));            
            
            l1 = new JLabel(LB_GROWTH_PERCENT);
            l1.setPreferredSize(getDefaultSize());
            tfGrowthPercent = new JTextField();
            tfGrowthPercent.setPreferredSize(getDefaultSize());
            v2Panel.add(createRow(l1, tfGrowthPercent));

            l1 = new JLabel(LB_YEAR_MONTH_DAY);
            l1.setPreferredSize(getDefaultSize());
            cbYearMonthDay = new JComboBox(YMD);
            cbYearMonthDay.setPreferredSize(getDefaultSize());
            // 8 is at least the number of entries in YMD and NF.
            cbYearMonthDay.setMaximumRowCount(8);
            v2Panel.add(createRow(l1, cbYearMonthDay));

            JPanel normalFormPanel = new JPanel(new GridLayout(0,1,10,10));
            JPanel fnPanel = new JPanel(new BorderLayout(10,10));

            l1 = new JLabel(LB_NORMAL_FORM);
            l1.setPreferredSize(getDefaultSize());
            cbNormalForm = new JComboBox(NF);
            cbNormalForm.setPreferredSize(getDefaultSize());
            cbNormalForm.setMaximumRowCount(8);
            normalFormPanel.add(createRow(l1, cbNormalForm), java.awt.BorderLayout.NORTH);

            l1 = new JLabel(LB_ADEQUATELY_NORMALIZED);
            l1.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized = new JComboBox(YES_NO);
            cbAdequatelyNormalized.setPreferredSize(getDefaultSize());
            cbAdequatelyNormalized.setMaximumRowCount(8);
            normalFormPanel.add(createRow(l1, cbAdequatelyNormalized), java.awt.BorderLayout.CENTER);
            
            rnPanel.add(v2Panel, java.awt.BorderLayout.NORTH);
            ndfPanel.add(rnPanel, java.awt.BorderLayout.NORTH);
            
            fnPanel.add(normalFormPanel, java.awt.BorderLayout.NORTH);
            ndfPanel.add(fnPanel, java.awt.BorderLayout.CENTER);
            
            vPanel.add(vnPanel, java.awt.BorderLayout.NORTH);
            vPanel.add(ndfPanel, java.awt.BorderLayout.CENTER);
            pnVolumes.add(vPanel, java.awt.BorderLayout.CENTER);
        }
        return pnVolumes;
    }



    /**
     * For every non-FK key with a saved list: elements missing from the saved list are removed
     * first. Then each saved element is moved to its saved position, and elements that are no
     * longer present are inserted there. For example, saved [A,B] and current [B,C] gives [B]
     * after removal, then [A,B] after reordering. The changes are made on the key's live element
     * collection.
     */
    private void restoreKeysStructure(ContainerWithKeyObject c) {
        KeyObject[] keys = c.getKeys();
        for(int i = 0; i < keys.length; i++) {
            if(!keys[i].isFK()) {
                List keyList = (List)keyMap.get(keys[i]);
                if(keyList != null) {
                    List kElements = (List)keys[i].getElementsCollection();
                    ContainedObject[] objs = keys[i].getElements();
                    for(int k = 0; k < objs.length; k++) {
                        // The loop walks the array from getElements() while removing from the
                        // collection.
                        if(keyList.indexOf(objs[k]) < 0) {
                            kElements.remove(objs[k]);
                        }
                    }

                    for(int k = 0; k < keyList.size(); k++) {
                        ContainedObject obj = (ContainedObject)keyList.get(k);
                        if(k != kElements.indexOf(obj)) {
                            kElements.remove(obj);
                            kElements.add(k, obj);
                        }
                    }

                }
                
            }
        }
        // If no index in allIndexesList is flagged PK any more, the table's PK reference is
        // cleared too, so it does not point at a dropped key.
        if(getPKIndex() == null && c.getPK() != null) {
            c.setPK(null);
        }
    }
    
    /**
     * Runs after the key elements are restored. Each index that has a spatial column definition is
     * set back as that definition's spatial index.
     */
    protected void removeIndexElements() {
        restoreKeysStructure(table);
        
        Set indexList = table.getKeySet();
        for(Iterator i = indexList.iterator(); i.hasNext(); ) {
            Index index = (Index)i.next();
            SpatialColumnDefObject sc = index.getSpatialColumnDefiniton();
            if(sc != null) {
                ((SpatialColumnDefObject)sc).setSpatialIndex(index);
            }
        }
    }

    @Override
    protected void onCancel()     {
        // Key structure must be restored before super.onCancel runs, while the saved lists in
        // keyMap are still available.
        removeIndexElements();          //restore the key structure before cancelling
        super.onCancel();
    }  

}
