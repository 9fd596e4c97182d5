/*
 * Moves the selected rows of a JTable up or down by one place by reordering the backing List the
 * table displays. It then reselects the moved rows and adjusts the scroll position. The two inner
 * ActionListener classes share the list, table, selection model and optional vertical scroll bar
 * captured by the constructor. Each one first stops any active cell edit, then shifts the selected
 * rows one at a time, then calls updateUI so the table shows the new order.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

public class MoveUpDownListJTable {

    private JTable jtable;
    private List objects;
    private ListSelectionModel selectionModel;
    private JScrollBar sb;
    
    public MoveUpDownListJTable(List objects, JTable jtable) {
        this.objects = objects;
        this.jtable = jtable;
        selectionModel = jtable.getSelectionModel();
        // The scroll bar is found only when the table sits in a viewport inside a JScrollPane,
        // going from the table to the viewport to the scroll pane; otherwise sb stays null and
        // scrolling is skipped.
        if (jtable.getParent() != null && jtable.getParent().getParent() instanceof JScrollPane)
            sb = ((JScrollPane) jtable.getParent().getParent()).getVerticalScrollBar();
    }
    
    /**
     * Removes entry and reinserts it at toIndex. It returns false and leaves the list unchanged if
     * entry is absent or toIndex lies outside 0..size-1; removal matches by equals, so among
     * duplicates the first equal element moves.
     */
    private boolean moveToIndex(Object entry, int toIndex) {
        
        boolean moved = false;
        if(objects.contains(entry) && objects.size() > toIndex && toIndex >= 0) {
            objects.remove(entry);
            objects.add(toIndex, entry);
            moved = true;
        }
        
        return moved;
    }
    
    private void setSelection(ListSelectionModel selectionModel, int[] idx) {
        
        selectionModel.clearSelection();
        if(idx.length > 0) {
            for(int i=idx.length-1; i>-1; i--) {
                selectionModel.addSelectionInterval(idx[i], idx[i]);
            }
        }
    }
 
    public class MoveDownAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            
            int col = jtable.getEditingColumn();
            int row = jtable.getEditingRow();
            TableCellEditor editor = null;
            // An edit in progress is finished before rows are reordered so the edited value is
            // committed at the row it was entered on.
            if(col > -1 && row > -1) {
                editor = jtable.getCellEditor(row,col);
                editor.stopCellEditing();
            }
            
            int[] selectedIdx = jtable.getSelectedRows();
            // move down
            if(selectedIdx.length > 0 && selectedIdx[selectedIdx.length-1] < objects.size()-1) {
                Object moved = null;
                // Walking from the bottom selection upward means each moved row only displaces an
                // unselected neighbour: with rows [2,3] selected in 5, row 3 goes to 4, then row 2
                // goes to 3, giving [3,4].
                for(int i=selectedIdx.length-1; i>-1; i--) {
                    int idx = selectedIdx[i];
                    moved = objects.get(idx);
                    moveToIndex(moved, idx+1);
                    selectedIdx[i] = idx + 1;
                }
                setSelection(selectionModel, selectedIdx);
                
                int move_index = selectedIdx[selectedIdx.length - 1];
                
                // move scrollbar
                if(sb != null && objects.size() > 0) {
                    int value = sb.getValue();

                    if (value < sb.getMaximum()) {
                        // Advances by about one row's share of the scroll range, for example a
                        // maximum of 500 over 20 rows adds 25; it adds at least 1 and never
                        // exceeds the maximum.
                        int nextRowValue = value
                                + (sb.getMaximum() / objects.size());
                        if (nextRowValue == value)
                            nextRowValue++;
                        sb.setValue(Math.min(nextRowValue, sb.getMaximum()));
                    }
                }

                
                jtable.updateUI();
            }
        }
    }
    
    public class MoveUpAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            
            int col = jtable.getEditingColumn();
            int row = jtable.getEditingRow();
            TableCellEditor editor = null;
            if(col > -1 && row > -1) {
                editor = jtable.getCellEditor(row,col);
                editor.stopCellEditing();
            }
            
            int[] selectedIdx = jtable.getSelectedRows();
            // move up
            if(selectedIdx.length > 0 && selectedIdx[0] > 0) {
                Object moved = null;
                // Walking from the top selection downward mirrors the move-down order: rows [1,2]
                // become [0,1].
                for(int i=0; i<selectedIdx.length; i++) {
                    int idx = selectedIdx[i];
                    moved = objects.get(idx);
                    moveToIndex(moved, idx-1);
                    selectedIdx[i] = idx - 1;
                }
                setSelection(selectionModel, selectedIdx);
                
                int move_index = selectedIdx[0];
                
                // move scrollbar
                if(sb != null && objects.size() > 0) {
                    // amount of proper units
                    int index = (move_index * sb.getMaximum()) / objects.size();
                    if(index < sb.getMinimum()) {
                        index = sb.getMinimum();
                    }
                    sb.setValue(index);
                }
                
                jtable.updateUI();
            }
        }
    }
}
