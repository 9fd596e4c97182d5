package oracle.dbtools.crest.swingui.editor.relational;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
    
    private static final String NAME = Messages.getString("TablePropertiesDialogEx.Name"); //$NON-NLS-1$
    private Table table;
    private JComboBox cbType;
    private JTextField tfScope;
    private List<Column> columnsList;
    private JTable tbColumns;
    private JTable coTable;
    private List<FKIndexAssociation.FKMemento> fkList;
    private List nestedColumnsList;
    private JCheckBox chbUsePreferredList;
    private List sList;
    private boolean stealthChange = false;
    private JTable tbTableLevelConstraints;
    private List<TableLevelConstraint> tableLevelConstraints;

    // ---------------------------------------------------------------------
    // Cell renderers and editors.
    // ---------------------------------------------------------------------

    class DataTypeCellRenderer extends JLabel implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean b1,
                                                       int row, int col) {
            // The cell value must be a Column, which DataModel returns for its datatype column.
            Column col1 = (Column)o;
            
            // Opaque is needed, otherwise the selection background set below is not painted.
            setOpaque(true);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            
            setHorizontalAlignment(LEFT);
            
            setText(col1.getDatatypeText()); // Datatype Name
            return this;
        }
    }
    
    class StatusCellRenderer extends JCheckBox implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object o, boolean isSelected, boolean b1,
                                                       int row, int col) {
            setOpaque(true);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            setHorizontalAlignment(CENTER);
            
            // Disabled so the checkbox is display-only. The cell value must be a Boolean.
            setEnabled(false);
            setSelected(((Boolean)o).booleanValue());
            return this;
        }
    }
    
    /**
     * Checkbox editor that marks the dialog as changed when an edit is committed.
     */
    class StealthCBCellEditor extends DefaultCellEditor {
        
        StealthCBCellEditor() {
            super(new JCheckBox());
        }
        
        public boolean stopCellEditing() {
            // The flag is set before super.stopCellEditing(), because stopping the edit makes the
            // table write the value into the model. Anything reacting to that write can already
            // see the change came from this editor. The flag is never reset here.
            stealthChange = true;
            return super.stopCellEditing();
        }
    }
    
    private class TypeListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // The selected item is checked for null before the cast. Scope is only editable for
            // temporary tables. For any other type it is disabled and cleared, so a previous scope
            // is not kept.
            if (cbType.getSelectedItem() != null && 
                ((String)cbType.getSelectedItem()).equalsIgnoreCase(ContainerObject.TYPE_TEMPORARY)) { 
                tfScope.setEnabled(true);
            } else {
                tfScope.setEnabled(false);
                tfScope.setText(""); //$NON-NLS-1$
            }
        }
    }
    
    // ---------------------------------------------------------------------
    // Spatial column table model.
    // ---------------------------------------------------------------------
    public class SpatialTableModel extends AbstractTableModel {
        
        public int getColumnCount() {
            return 2;
        }
        
        public int getRowCount() {
            return sList.size();
        }
        
        public String getColumnName(int column) {
            if (column == 0)
                return TablePropertiesDialogEx.NAME;
            else if (column == 1)
                return Messages.getString("TablePropertiesDialogEx.SpatialColumnFunctionExpression"); //$NON-NLS-1$
            else
                return ""; //$NON-NLS-1$
            
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public Class getColumnClass(int columnIndex) {
            // The class is taken from the value in row 0, so it assumes at least one row.
            return getValueAt(0, columnIndex).getClass();
        }
        
        public Object getValueAt(int row, int col) {
            SpatialColumnDefObject sc = (SpatialColumnDefObject)sList.get(row);
            if (col == 0) {
                return sc.getName();
            } else if (col == 1) {  
                if(sc.isFunction()){
                    return sc.getFuncExpression();           
                } 
                else { 
                    // A non-function spatial definition shows its spatial column, or an empty
                    // string when there is none, never null.
                    if (sc.getSpatialColumn() != null) return sc.getSpatialColumn();
                    else return ""; //$NON-NLS-1$
                } 
            }
            return new Integer(row * col);
        }
        
        public void setValueAt(Object value, int row, int col) {
            SpatialColumnDefObject sc = (SpatialColumnDefObject)sList.get(row);
            if (col == 0) {
                sc.setName((String)value);
            } 
        }
    }
    
    public class NestedDataModel extends AbstractTableModel {
        
        public int getColumnCount() {
            return 5;
        }
        
        public int getRowCount() {
            return nestedColumnsList.size();
        }
        
        public String getColumnName(int column) {
            if (column == 0)
              return TablePropertiesDialogEx.NAME;
            else if (column == 1)
              return Messages.getString("TablePropertiesDialogEx.DataType"); //$NON-NLS-1$
            else if (column == 2)
              return Messages.getString("TablePropertiesDialogEx.PK"); //$NON-NLS-1$
            else if (column == 3)
              return Messages.getString("TablePropertiesDialogEx.FK"); //$NON-NLS-1$
            else if (column == 4)
              return Messages.getString("TablePropertiesDialogEx.M"); //$NON-NLS-1$
            else
              return "";
        }
        
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        public Object getValueAt(int row, int col) {
            Column column = (Column)nestedColumnsList.get(row);
            
            if (col == 0) {
                return column.getName();
            } else if (col == 1) {
                if (column.getDataType() instanceof StructuredType &&
                    column.isReference()) {
                    // The REF prefix is only added for references to structured types.
                    return "REF " + column.getDataType().toString(); //$NON-NLS-1$
                } else
                    return column.getDataType().toString();
                
            } else if (col == 2) {
                // Unlike DataModel, nested columns take PK and FK flags directly from the column.
                return column.isPKElement() ? Boolean.TRUE : Boolean.FALSE;
            } else if (col == 3) {
                return column.isFKElement() ? Boolean.TRUE : Boolean.FALSE;
            } else if (col == 4) {
                // mandatory
                return (Boolean)! column.getNullsAllowed();
            }
            return new Integer(row * col);
        }
    }

    
    public class DataModel extends AbstractColumnModel {
        
        public int getColumnCount() {
            return 6;
        }
        
        public String getColumnName(int column) {
            if (column == 2)
                return Messages.getString("TablePropertiesDialogEx.DataType");
            else if (column == 3)
                return Messages.getString("TablePropertiesDialogEx.PK");
            else if (column == 4)
                return Messages.getString("TablePropertiesDialogEx.FK");
            else if (column == 5)
                return Messages.getString("TablePropertiesDialogEx.M");
            else
                return super.getColumnName(column);
        }
    
        public Object getValueAt(int row, int col) {
            Column column = (Column)columnsList.get(row);
            // The whole Column is returned here, which DataTypeCellRenderer casts to read the
            // datatype text.
            if (col == 2) {
                return column;
            } else if (col == 3) {
                // The PK flag comes from membership in the table's primary key index, not from the
                // column itself. Without a primary key index it is always false.
                Index pkIndex = getPKIndex();
                if (pkIndex != null) {
                    return pkIndex.contains(column) ? Boolean.TRUE : Boolean.FALSE;
                }
                return Boolean.FALSE;
            } else if (col == 4) {
                return column.isFKElement() ? Boolean.TRUE : Boolean.FALSE;
            } else if (col == 5) {
                // Mandatory is shown as the negation of nulls allowed.
                return (Boolean)! column.getNullsAllowed();
            }
            return super.getValueAt(row, col);
        }
    }
    
    
    public class ColumnModel extends AbstractColumnModel {
        
        public int getColumnCount() {
            return 3;
        }
        
        public String getColumnName(int column) {
            if (column == 2){
                return Messages.getString("TablePropertiesDialogEx.DataType");
            }
            return super.getColumnName(column);
        }
                
        public Object getValueAt(int row, int col) {
            Column column = (Column)columnsList.get(row);
            if (col == 2) {
                return column.getGenericDatatypeString();
            }
            return super.getValueAt(row, col);
        }
    }
    
    public class SecurityPropertiesDataModel extends AbstractColumnModel {
        
        public int getColumnCount() {
            return 5;
        }
        
        @Override
        public boolean isCellEditable(int row, int col) {
            // The three security columns can be edited; row number and name fall back to the
            // superclass rule.
            if(col == 2 || col == 3 || col == 4)
                return true;
            return super.isCellEditable(row, col);
        }
        
        public String getColumnName(int column) {
            if (column == 2){
                return ColumnPropertiesDialogEx.CONTAINS_PII_SHORT;
            } else if (column == 3){
                return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION_MINIMAL;
            } else if (column == 4){
                return ColumnPropertiesDialogEx.MASK_DATA_MINIMAL;
            }
            return super.getColumnName(column);
        }
                
        public Object getValueAt(int row, int col) {
            Column column = (Column)columnsList.get(row);
            if (col == 2) {
                Boolean containsPII = column.isContainsPII();
                // These values have three states: null shows as an empty string, otherwise YES or
                // NO.
                return (containsPII == null ? "" : (containsPII ? YES : NO)); //$NON-NLS-1$
            } else if (col == 3) {
                Boolean containsSensitiveInformation = column.isContainsSensitiveInformation();
                return (containsSensitiveInformation == null ? "" : //$NON-NLS-1$
                        (containsSensitiveInformation ? YES : NO));
            } else if (col == 4) {
                Boolean maskData = column.isMaskData();
                return (maskData == null ? "" : (maskData ? YES : NO)); //$NON-NLS-1$
            }
            return super.getValueAt(row, col);
        }
        @Override
        public void setValueAt(Object aValue, int row, int col) {
            Column column = (Column)columnsList.get(row);
            if (col == 2) {
                // Any value other than YES or NO, including the empty string, is stored as null,
                // which matches how getValueAt shows null. aValue must not be null.
                column.setContainsPII(aValue.equals(YES)? Boolean.TRUE :( aValue.equals(NO)?Boolean.FALSE:null));
            } else if (col == 3) {
                column.setContainsSensitiveInformation(aValue.equals(YES)? Boolean.TRUE :( aValue.equals(NO)?Boolean.FALSE:null));
            } else if (col == 4) {
                column.setMaskData(aValue.equals(YES)? Boolean.TRUE :( aValue.equals(NO)?Boolean.FALSE:null));
            }

        }
    }
        
    /**
     * Shared base for the column tables. Model column 0 is a 1-based row number, column 1 is the
     * column name, and subclasses add columns from index 2.
     */
    public abstract class AbstractColumnModel extends AbstractTableModel {
        public int getRowCount() {
            return columnsList.size();
        }
        
        public Class getColumnClass(int columnIndex) {
            // The class is taken from the value in row 0, so it assumes at least one row and
            // follows the runtime type of that row's value.
            return getValueAt(0, columnIndex).getClass();
        }
        
        public String getColumnName(int column) {
            if (column == 0)
                return " "; //$NON-NLS-1$
            else if (column == 1)
                return TablePropertiesDialogEx.NAME;
            else
                return "";
        }
        
        public Object getValueAt(int row, int col) {
            Column column = (Column)columnsList.get(row);
            if (col == 0) {
                // Row 0 shows as 1.
                return new Integer(row + 1);
            } else if (col == 1) {
                return column.getName();
            } 
            // Unhandled columns get row times column, e.g. row 3, column 4 gives 12.
            return new Integer(row * col);
        }
        
    }
    

    private class RBActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // The datatype choices are refreshed before the default datatype is applied.
            updateDTComboBox();
            setDefaultDatatype();
        }
    }
    
    private class ColumnPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            int selRow = tbColumns.getSelectedRow();
            // Nothing happens when no row is selected (-1) or the selected index is past the end
            // of the list.
            if (selRow == -1 || columnsList.size() <= 0 || selRow >= columnsList.size()) {
                return;
            }
            // Pending cell edits are committed first, so the column dialog starts from the edited
            // values.
            stopCellEditing(tbColumns);
            Column col = (Column)columnsList.get(selRow);
            // At most one properties dialog is opened per column at a time.
            if(!col.isDialogVisible()){
                // The column dialog is modal when this table's dialog is modal or is shown for the
                // first time.
                col.showModal = table.showModal ||  table.showForFirstTime();
                ColumnPropertiesDialogEx cpd = 
                    new ColumnPropertiesDialogEx(TablePropertiesDialogEx.this, getAppView(), col, 
                                                 chbUsePreferredList.isSelected());
                cpd.initProperties(col);
                cpd.show();
            }
        }
    }
    
    class SecurityTable extends JTable {
        SecurityTable(TableModel dataModel) {
            super(dataModel);
        }

        public String getToolTipText(MouseEvent event) {
            // Converts the view index to the model index, so the tooltip follows the data column
            // even after the user reorders columns.
            int col = convertColumnIndexToModel(columnAtPoint(event.getPoint()));
            if (col == 2) {
                return ColumnPropertiesDialogEx.CONTAINS_PII;
            } else if (col == 3) {
                return ColumnPropertiesDialogEx.CONTAINS_SENSITIVE_INFORMATION;
            } else if (col == 4) {
                return ColumnPropertiesDialogEx.MASK_DATA;
            } else {
                return super.getToolTipText();
            }
        }
    }

    class ColumnTable extends JTable {
        ColumnTable(TableModel columnModel) {
            super(columnModel);
        }

        public String getToolTipText(MouseEvent event) {
            String key = null;
            Point p = event.getPoint();
            int row = rowAtPoint(p);
            int col = convertColumnIndexToModel(columnAtPoint(p));
            Column column = (Column)columnsList.get(row);
            if (col == 3) {
                // A false value in model column 3 gives a message naming the column. A true value
                // gives an HTML list of the primary key index and its columns. When there is no
                // primary key index, the tooltip is empty.
                if (!(Boolean)getModel().getValueAt(row, 3)) {
                    key = MessageFormat.format(Messages.getString("TablePropertiesDialogEx.ColumnDoesntBelongToFK"), //$NON-NLS-1$
                        new Object[] {column.getName()});
                } else {
                    String tooltip = ""; //$NON-NLS-1$
                    Index pkIndex = getPKIndex();
                    if (pkIndex != null) {
                        tooltip = "<html><body>" + //$NON-NLS-1$
                        MessageFormat.format(Messages.getString("TablePropertiesDialogEx.PrimaryKey"), //$NON-NLS-1$
                            new Object[] {pkIndex.getName()}) + "<p>" + //$NON-NLS-1$
                        Messages.getString("TablePropertiesDialogEx.PKColumnsL"); //$NON-NLS-1$
                        for (Column colres : (Collection<Column>)pkIndex.getElementsCollection()) {
                            tooltip = tooltip + "<p>" + "  " + colres.getName(); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        tooltip = tooltip + "</body>" + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
                    } 
                    key = tooltip;
                }
            } else if (col != 5) {
                key = super.getToolTipText(event);
            }
            return key;
        }
    }
    
    // Cell editor for foreign key delete rules.
    class FKDeleteRuleCB extends DefaultCellEditor {
        
        JComboBox cbox;
        {
            // This instance initializer runs after super(new JComboBox()) returns, so
            // getComponent() yields the combo box passed to the superclass.
            cbox = (JComboBox)getComponent();
        }
        
        FKDeleteRuleCB() {
            super(new JComboBox());
        }
        
        public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected, int row, int col) {
            FKIndexAssociation.FKMemento fk = (FKIndexAssociation.FKMemento)fkList.get(row);
            // The delete-rule choices depend on the foreign key's columns. If at least one allows
            // nulls, the key's full choice list is offered; otherwise DELETE_RULES_WITHOUT_NULL is
            // used.
            if (hasColumnWithAllowNulls(fk)) {
                DefaultComboBoxModel model = new DefaultComboBoxModel(fk.fk.getDeleteRuleChoices());
                cbox.setModel(model);
            } else {
                DefaultComboBoxModel model = new DefaultComboBoxModel(FKIndexAssociation.DELETE_RULES_WITHOUT_NULL);
                cbox.setModel(model);
            }
            // Preselects the rule currently stored in the memento.
            cbox.setSelectedItem(fk.deleteRule);
            
            return cbox;
        }
        
        private boolean hasColumnWithAllowNulls(FKIndexAssociation.FKMemento fk) {
            
            // Iterate through Foreign Key's columns.
            for (String id : fk.columns) {
                
                // Get Parent Column object from ID.
                Column col = (Column)fk.table.getElementByID(id);
                // IDs that no longer resolve to a column are skipped.
                if (col != null && col.getNullsAllowed())
                    return true;
            }
            return false;
        }
        
        public boolean stopCellEditing() {
            stealthChange = true;
            return super.stopCellEditing();
        }
    }
    
    class ForeignKeyTable extends JTable {
        ForeignKeyTable(TableModel fkTableModel) {
            super(fkTableModel);
        }
    }
    

    private class COCopyAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            // The current column selection is recorded before copying.
            setPreviousSelectedColumn();
            coCopyColumns();
        }
    }
    
    private class COAddAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            addColumn(event);
        }
    }
    
    private class CORemoveAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            deleteColumn(coTable);
        }
    }
    
    private class COPropertiesAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            showColumnPropertiesDialog();
        }
    }
    
    private class COPasteAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            coPasteColumns();
            // change selection
            setColumnSelected();
        }
    }
    
    // Table level constraint add/remove actions.
    private class AddConstraintAction implements ActionListener {
        /**
         * Creates a check constraint with a generated name. The name counter starts at the current
         * constraint count: with 2 constraints, the first attempt passes 2, then 3, and so on,
         * until the name is unused.
         */
        public void actionPerformed(ActionEvent event) {
            String tmpName = tfName.getText();
            int count = tableLevelConstraints.size();
            String name = null, nameAttempt = "";
            // generate names until an unused one is found or the generator stops producing new ones
            do {
                nameAttempt = ApplyNamingStandards.createTableCheckName(tmpName, count,
                    table.getDesign().getDLSettings().getNamingStandardRule(),
                    table.getDesignPart().getName(), table.getAbbreviation() );
                // If the generator gives the same name as the last attempt, the rule ignores the
                // counter, and further attempts could loop forever. The loop stops and keeps that
                // name even if it is taken. On the first pass name is null, so this test is false.
                if (nameAttempt.equals(name)) {
                    break;
                } else {
                    name = nameAttempt;
                    ++count;
                }
            } while (hasTableCheck_Name(tableLevelConstraints, name));
            
            // The editor is cleared and prefilled with the generated name. The constraint is built
            // from the editor's name, which the user may have changed, and only if the dialog is
            // confirmed.
            getTLConstraintEditor().clear();
            getTLConstraintEditor().setName(name);
            if (getTLConstraintEditor().showDialog()) {
                TableLevelConstraint newCheck = 
                    table.createCheckConstraint(getTLConstraintEditor().getName(), getTLConstraintEditor().getRule());
                tableLevelConstraints.add(newCheck);
                
                // Selects the newly added row, which is always last.
                tbTableLevelConstraints.changeSelection(tableLevelConstraints.size()-1, 1, false, false);
                tbTableLevelConstraints.updateUI();
            }
        }
    }
    
    private class RemoveConstraintAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            deleteConstraint();
        }
    }
    
}
