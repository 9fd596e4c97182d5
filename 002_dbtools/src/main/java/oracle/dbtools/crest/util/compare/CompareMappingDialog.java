/*
 * Shows the current design's compare mappings in an editable table and writes changes back only
 * when OK is pressed. initTable copies each stored mapping into mappingList, which backs the table
 * model, and records in selectedValuesMap which rows share each target name. Checking a row
 * through the model unchecks the other rows with the same target. Select all checks the first row
 * of each target, and remove rebuilds the row index look-up. setMapping, run by OK, replaces the
 * stored mappings with the edited copies, while Cancel only drops a pending cell edit and closes,
 * leaving the stored mappings as they were.
 */
package oracle.dbtools.crest.util.compare;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class CompareMappingDialog extends CustomDialog {

    private JDialog dialog;
    /**
     * Rows of the table in display order; a row's index in this list is the row index used by the
     * model and stored in selectedValuesMap.
     */
    private List mappingList;
    private JTable mappingTable;
    private JPanel general;
    private JButton bnOK;
    private JButton bnCancel;
    /**
     * Keys are "targetParent.targetObject" strings, and each value is a list of the row indices in
     * mappingList that have that target.
     */
    private Map selectedValuesMap = new TreeMap(); // to have a look-up table for set up mappings
    private JButton bnRemoveColumn;
    private JButton bnSelectAll;
    private JButton bnDeselectAll;
    private static final String BTN_REMOVE = Messages.getString("CompareMappingDialog.Remove");

    public CompareMappingDialog(ApplicationView view) {
        super(view);
        // general
        general = new JPanel(new BorderLayout());
        general.setPreferredSize(new Dimension(500, 300));

        // button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // The buttons are built from Actions, so their label and behaviour come from
        // createOKButton and createCancelButton.
        bnOK = new JButton(createOKButton());
        bnOK.setMnemonic(KeyEvent.VK_O);
        bnCancel = new JButton(createCancelButton());
        bnCancel.setMnemonic(KeyEvent.VK_C);
        JButton bnHelp = new JButton(getHelpAction());
        bnHelp.setMnemonic(KeyEvent.VK_H);
        //Add buttons to panel
        buttonPanel.add(bnOK);
        buttonPanel.add(bnCancel);
        buttonPanel.add(bnHelp);
        //Canonical size of dialog buttons
        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        //Add panels to dialog
        add(general, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        // table
        createTable();

        // add panels
        add(general, BorderLayout.CENTER);

        //Populate dialog with compare mapping data
        initTable();
    }

    /** getPanel
     * @return the general panel holding the mapping table
     */
    public JPanel getGeneralPane() {
        return general;
    }
    
    private void createTable () {
        JPanel main = new JPanel(new BorderLayout());
        // Created before the model so that getRowCount has a list to read; initTable fills it
        // afterwards.
        mappingList = new ArrayList();
        CompareMappingModel dm = new CompareMappingModel();
        mappingTable = new JTable(dm);
        // Single selection means the remove button always acts on exactly one row.
        mappingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(mappingTable);
        //Toolbar
        JPanel dtTools = new JPanel(new GridLayout(1,2));
        dtTools.setPreferredSize(new Dimension(325,35));
        JToolBar toolBar;
        //Remove column button
        Icon removeIcon;
        GUIConfiguration guiC = GUIConfiguration.getInstance();
        // Icons are looked up by key at the 16-pixel size that getPreferredIconSize returns.
        removeIcon = guiC.getIcon("REMOVE_ICON", getPreferredIconSize());
        bnRemoveColumn = new JButton(removeIcon);
        bnRemoveColumn.setToolTipText(BTN_REMOVE);
        bnRemoveColumn.addActionListener(new RemoveCompareMappingObject());
        //Select all button
        Icon selectAll;
        selectAll = guiC.getIcon("SELECT_ALL", getPreferredIconSize());
        bnSelectAll = new JButton(selectAll);
        bnSelectAll.setToolTipText(Messages.getString("CompareMappingDialog.SelectAll")); //$NON-NLS-1$
        bnSelectAll.addActionListener(new SelectAllCompareMappingObject());
        //DeselectAll button
        Icon deselectAll;
        deselectAll = guiC.getIcon("DESELECT_ALL", getPreferredIconSize());
        bnDeselectAll = new JButton(deselectAll);
        bnDeselectAll.setToolTipText(Messages.getString("CompareMappingDialog.DeselectAll")); //$NON-NLS-1$
        bnDeselectAll.addActionListener(new DeselectAllCompareMappingObject());
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.addSeparator();
        toolBar.add(bnRemoveColumn);
        toolBar.addSeparator();
        toolBar.add(bnSelectAll);
        toolBar.add(bnDeselectAll);
        dtTools.add(toolBar);
        main.add(dtTools, BorderLayout.NORTH);
        main.add(scrollPane, BorderLayout.CENTER);
        //Add to general pane
        general.add(main);
    }

    /**
     * Returns the dialog, creating it on first use
     * @return dialog
     */
    protected Window getDialog() {
        // Built on the first call and reused afterwards, so show and close act on the same window;
        // this panel becomes its content pane.
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), getCaption(), false);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setContentPane(this);
            setDefaultActions(dialog);

            dialog.pack();
            // Made modal after packing, so the setVisible call in show blocks until the dialog is
            // closed.
            dialog.setModal(true);
            CommonUtil.centerOnScreen(dialog);
        }
        return dialog;
    }

    /**
     *@return the Compare Mapping dialog caption.
     */
    public String getCaption() {
        return Messages.getString("CompareMappingDialog.CompareMapping"); //$NON-NLS-1$
    }

    protected void close() {
        // Disposes the window, but the dialog field still refers to it, so a later show reuses the
        // same window.
        getDialog().dispose();
    }

    protected String getHelpIndex()
    {
        return "COMPARE_MAPPING_DIALOG";
    }

    /**Shows the dialog on screen.
     */
    public void show() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
    }


    private void initTable () {
        // Needs createTable to have run first, because it fills mappingList and refreshes
        // mappingTable, both of which are created there.
        CompareMapping cm = getApplicationView().getCurrentDesign().getDLSettings().getCompareMapping();
        List<CompareMappingObject> ops = cm.asList();
        for (CompareMappingObject eachOp : ops) {
            // Each stored mapping is copied, so toggling checkboxes changes only these copies
            // until setMapping hands them over on OK.
            CompareMappingObject co = new CompareMappingObject(eachOp.getSourceParentName(),
                    eachOp.getSourceObjectName(), eachOp.getTargetParentName(), eachOp.getTargetObjectName());
            co.setSelected(eachOp.isSelected());
            mappingList.add(co);
            // The row just appended sits at size minus one, which is the index recorded under its
            // target key.
            addToSelectedValueMap(mappingList.size()-1, co);
        }
        mappingTable.updateUI();
    }

    private void addToSelectedValueMap (int index, CompareMappingObject co)
    {
        // Uses the same format as column 2 of the model, which setValueAt relies on for its
        // look-up. For target parent HR and object EMP the key is "HR.EMP", and rows 0 and 3 with
        // that target give the list [0, 3].
        String key = co.getTargetParentName()+'.'+co.getTargetObjectName();
        if (selectedValuesMap.containsKey(key)) {
            ArrayList l = (ArrayList)selectedValuesMap.get(key);
            l.add(new Integer(index));
        } else {
            List l = new ArrayList();
            l.add(new Integer(index));
            selectedValuesMap.put(key, l);
        }
    }
    
    public void setMapping() {
        int col = mappingTable.getEditingColumn();
        int row = mappingTable.getEditingRow();

        // An open checkbox editor has not yet pushed its value into the model, so it is stopped
        // first to commit that value before the list is copied out.
        if (col>-1 && row>-1) {
            CellEditor cellE = mappingTable.getCellEditor(row, col);
            cellE.stopCellEditing();
        }

        Iterator i = mappingList.iterator();
        CompareMapping cm= getApplicationView().getCurrentDesign().getDLSettings().getCompareMapping();
        Map<String, CompareMappingObject> clearMap = cm.getCompareMap();
        // Clearing the stored map before re-adding means removed rows disappear from it. Rows that
        // share a source object name end up as the last one added, since the map is keyed by that
        // name.
        clearMap.clear();
        while (i.hasNext()) {
            CompareMappingObject cmObj = (CompareMappingObject)i.next();
            cm.addCompareMappingObject(cmObj);
        }
    }

    /**
     * JButton's OK Action
     * @return Action
     */
    public Action createOKButton() {
        AbstractAction aa = new AbstractAction(Messages.getString("CompareMappingDialog.OK")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                setMapping();
                close();
            }
        };
        return aa;
    }

    /**
     * JButton's Cancel Action
     * @return Action
     */
    public Action createCancelButton() {
        AbstractAction aa = new AbstractAction(Messages.getString("CompareMappingDialog.Cancel")) { //$NON-NLS-1$
            public void actionPerformed(ActionEvent e) {
                int col = mappingTable.getEditingColumn();
                int row = mappingTable.getEditingRow();
                //stop cell editing if any
                if (col>-1 && row>-1) {
                    CellEditor cellE = mappingTable.getCellEditor(row, col);
                    // Discards the pending edit rather than committing it; the stored mappings are
                    // unaffected either way, since the table only holds copies.
                    cellE.cancelCellEditing();
                }
                close();
            }
        };
        return aa;
    }

    /**
     * Returns the preferred icon size.
     * @return size
     */
    private int getPreferredIconSize() {
        return 16;
    }

    private class RemoveCompareMappingObject implements ActionListener {

        public RemoveCompareMappingObject() {
            super();
        }

        public void actionPerformed(ActionEvent e) {
            int iRow = mappingTable.getSelectedRow();
            // nothing to remove if there is no row selected
            if (iRow == -1 || mappingList.size() <= 0 || iRow >= mappingList.size()) return;

            CompareMappingObject co = (CompareMappingObject) mappingList.get(iRow);
            //remove row
            mappingList.remove(co);
            // rebuild look-up table, as row indices after the removed one have shifted
            selectedValuesMap.clear();
            // The look-up must match the new positions: removing row 1 from rows 0, 1, 2 moves the
            // old row 2 to index 1, which is what the rebuilt map records.
            for (int i = 0; i < mappingList.size(); i++) {
                addToSelectedValueMap(i, (CompareMappingObject) mappingList.get(i));
            }
            mappingTable.updateUI();
        }

    }
    
    
    private class DeselectAllCompareMappingObject implements ActionListener {

        public DeselectAllCompareMappingObject() {
            super();
        }

        public void actionPerformed(ActionEvent e) {
            Iterator i = mappingList.iterator();
            while(i.hasNext()) {
                CompareMappingObject co = (CompareMappingObject)i.next();
                // Clears the flag directly on the objects, bypassing the model, so the table is
                // refreshed afterwards.
                co.setSelected(false);
            }
            mappingTable.updateUI();
        }

    }
    
    private class SelectAllCompareMappingObject implements ActionListener {

        public SelectAllCompareMappingObject() {
            super();
        }

        public void actionPerformed(ActionEvent e) {
            // table object selected where possible
            // look-up column may have more than one source (combine operator) -> select first available
            Iterator i = selectedValuesMap.keySet().iterator();
            while (i.hasNext()) {
                List l = (ArrayList)selectedValuesMap.get(i.next());
                if (l.size() > 0) { //first index
                    Integer value = (Integer)l.get(0);
                    // Goes through the model's setValueAt, which also unchecks the other rows of
                    // the same target: with rows [0, 3] for "HR.EMP", row 0 ends up checked and
                    // row 3 unchecked.
                    mappingTable.setValueAt(Boolean.TRUE, value.intValue(), 0);
                }
            }
        }

    }  
    

    /**
     * Table's Columns Model.
     */
    public class CompareMappingModel extends AbstractTableModel {
        /**
         * Constructor.
         */
        public CompareMappingModel() {
            super();
        }

        /**
         * @see TableModel#getColumnCount()
         */
        public int getColumnCount() {
            // Column 0 is the selected flag, column 1 the source and column 2 the target, each
            // shown as parent.object text.
            return 3;
        }

        /**
         * @see TableModel#getRowCount()
         */
        public int getRowCount() {
            return mappingList.size();
        }

        /**
         * @see TableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex) {
            if (columnIndex == 0) {
                return Messages.getString("CompareMappingDialog.Selected");//$NON-NLS-1$
            } else if (columnIndex == 1) {
                return Messages.getString("CompareMappingDialog.SourceObject");//$NON-NLS-1$
            } else if (columnIndex == 2) {
                return Messages.getString("CompareMappingDialog.TargetObject");//$NON-NLS-1$
            } else
                return ""; //$NON-NLS-1$
        }

        /**
         * @see TableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
          // Only the checkbox column can be edited; the name columns are read only.
          if (columnIndex == 0)  {
            return true; 
          } else {
            return false;
          }
        }

        /**
         * @see TableModel#getColumnClass(int)
         */
        public Class getColumnClass(int columnIndex) {
            // Takes the class from row 0's value, so column 0 reports Boolean, which JTable draws
            // as a checkbox, and the other columns report String.
            return getValueAt(0, columnIndex).getClass();
        }

        /**
         * @see TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            CompareMappingObject co = (CompareMappingObject)mappingList.get(rowIndex);

            if (columnIndex == 0) {
                // Autoboxed to Boolean, which setValueAt casts back when the checkbox is edited.
                return co.isSelected();
            } else if (columnIndex == 1) {
                return co.getSourceParentName() + '.' +co.getSourceObjectName();
            } else if (columnIndex == 2) {
                return co.getTargetParentName() + '.' +co.getTargetObjectName();
            }
            return new Integer(rowIndex * columnIndex);
        }

        /**
         * @see TableModel#setValueAt(Object, int, int)
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            CompareMappingObject co = (CompareMappingObject)mappingList.get(rowIndex);              
            // set value to corresponding column
            if (columnIndex == 0) {
                // Only column 0 is written; values sent for the other columns are ignored.
                co.setSelected((Boolean) value);
                // if only one allowed reset other table side objects if selected
                if (co.isSelected()) {
                    // look-up table for object reference
                    String key = (String) getValueAt(rowIndex, 2);
                    if (selectedValuesMap.containsKey(key)) {
                        List l = (ArrayList)selectedValuesMap.get(key);
                        Iterator j = l.iterator();
                        while (j.hasNext()) {
                            Integer index = (Integer)j.next ();
                            // Every other row with the same target is unchecked, so at most one
                            // row per target stays selected after a check; unchecking a row leaves
                            // the other rows alone.
                            if(rowIndex != index.intValue()) {
                                ((CompareMappingObject)mappingList.get(index.intValue())).setSelected(false);
                            }
                        }
                    }
                    // Notifies the whole table because rows other than the edited one may have
                    // changed.
                    fireTableDataChanged();
                }
            
            }

        }

    }

    
}
