/*
 * Presents a list of FKMemento objects as a five-column table: row number, name, referenced table,
 * delete rule and whether to generate it in DDL. Edits to the name, delete rule and generate flag
 * are written straight into the memento in the list, and nothing in a row is editable while that
 * memento's fk reports its dialog as visible.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;

public class FKTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -1305973212393023369L;
    private List<FKIndexAssociation.FKMemento> fkList;
    
    public FKTableModel(List<FKIndexAssociation.FKMemento> fkList) {
        this.fkList = fkList;
    }
    
    public int getColumnCount() {
        return 5;
    }

    public int getRowCount() {
        return fkList.size();
    }
    
    public String getColumnName(int col) {
        if (col==0)return " ";
        if (col==1)return Messages.getString("FKTableModel.Name");
        if (col==2)return Messages.getString("FKTableModel.ReferencedTable");
        if (col==3)return Messages.getString("FKTableModel.DeleteRule");
        if (col==4)return Messages.getString("FKTableModel.Generate");
        return "";
   }
    
    public boolean isCellEditable(int row, int col) {
		// The whole row is locked while the foreign key's own dialog is visible.
		if(fkList.get(row).fk.isDialogVisible()) return false;
        if (col==4 || col==1 || col==3) return true;
        return false;
    }
    
    public Class getColumnClass(int columnIndex) {
        // Taken from the value in row 0, so this needs at least one row and a non-null value in
        // that cell.
        return getValueAt(0, columnIndex).getClass();
    }
    
    public Object getValueAt(int row, int col) {
        FKIndexAssociation.FKMemento fk = fkList.get(row);
        if (col==0)return Integer.valueOf(row+1);
        if (col==1)return fk.name;
        // Shows an empty string when the foreign key has no referenced table.
        if (col==2)return fk.remoteTable!=null?fk.remoteTable.getName():"";
        if (col==3)return fk.deleteRule;
        if (col==4)return new Boolean(fk.generate_in_DDL);
        return Integer.valueOf(row*col);
    }
    
    public void setValueAt(Object value,
                           int row,
                           int col) {
        // Rows past the end of the list are ignored.
        if (fkList.size() > row){
            FKIndexAssociation.FKMemento fk = (FKIndexAssociation.FKMemento) fkList.get(row);
            if (col==1) {
                String name = (String) value;
                // An empty name is rejected and the previous name is kept.
                if (!"".equals(name)) {
                    fk.name = name;
                }
            }
            if (col==4) {
                Boolean gen = (Boolean) value;
                fk.generate_in_DDL = gen.booleanValue();
            }
            if(col==3){
                String rule = (String) value;
                 fk.deleteRule = rule;
            }
    }
}
}
