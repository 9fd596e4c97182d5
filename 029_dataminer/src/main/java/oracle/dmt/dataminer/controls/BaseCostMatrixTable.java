/*
 * Displays a cost matrix whose first column shows target labels styled like the table header,
 * while the remaining columns hold cells edited through NumberCellEditor. The inner renderer first
 * colours the label column and the diagonal, then applies the highlights given to setHighlights.
 * Those highlights are read on each render, so a change shows on the next repaint.
 */
package oracle.dmt.dataminer.controls;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.dmt.javatools.ui.table.table.GenericTableCellRenderer;

public class BaseCostMatrixTable extends GenericTable {
    
    /**
     * Column and row indices must be sorted ascending, because the renderer finds them with
     * Arrays.binarySearch.
     */
    int[] highlightCols = null;
    int[] highlightRows = null;
    /**
     * Each entry is a {row, column} pair of view indices.
     */
    int[][] highlightCells = null;

    Color highlightRowColor = Color.LIGHT_GRAY;
    Color highlightColColor = Color.LIGHT_GRAY;
    Color highlightCellColor = Color.GRAY;
    
    /**
     * The loop starts at 1 so the label column keeps the default editor, and only the columns
     * present at this call get a NumberCellEditor.
     */
    public void setModel(BaseCostMatrixTableModel tableModel) {
        super.setModel(tableModel);
        for(int i = 1; i < getColumnModel().getColumnCount(); ++i) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setCellEditor(new NumberCellEditor());
        }
        setDefaultRenderer(Object.class, new GenericTableCellRenderer(new CostMatrixCellRenderer()));
        autoSizeColumnsToFit();
        getTableHeader().setReorderingAllowed(false);
    }       

    class CostMatrixCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            Component ret = super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, row, column);
            // Column 0 takes the header's background, font and foreground. In the other columns, a
            // cell whose row equals its data column is on the diagonal and gets a fixed tint, e.g.
            // row 0 in column 1 or row 1 in column 2.
            if (column == 0) {
                JTableHeader header = table.getTableHeader();           
                if (header != null) {
                    ret.setBackground(header.getBackground());
                    ret.setFont(header.getFont());
                    ret.setForeground(header.getForeground());
                }
            } else if (row == BaseCostMatrixTableModel.getDataColumnNumber(column)) {
                ret.setBackground(new Color(173,178,206));
            }
            
            // Highlights are checked after the base colouring, so they replace it. A column match
            // wins over a row match, and single cells are only checked when neither applies; e.g.
            // cell (2,3) with column 3 highlighted gets highlightColColor even if row 2 is also
            // highlighted.
            if ((highlightCols != null) && ((Arrays.binarySearch(highlightCols, column)) >= 0)) {
                ret.setBackground(highlightColColor);
            } else if ((highlightRows != null) && ((Arrays.binarySearch(highlightRows, row)) >= 0)) {
                ret.setBackground(highlightRowColor);
            } else {
                if (highlightCells != null) {
                    for (int i =0; i < highlightCells.length; ++i) {
                        if ((row == highlightCells[i][0]) && (column == highlightCells[i][1])) {
                            ret.setBackground(highlightCellColor);
                        }
                    }

                }
            }
            return ret;
        }
    }
    
    /**
     * The arrays are kept by reference; any of them may be null, which switches that kind of
     * highlight off.
     */
    public void setHighlights(int[] highlightCols, int[] highlightRows, int[][] highlightCells) {
        this.highlightCols = highlightCols;
        this.highlightRows = highlightRows;
        this.highlightCells = highlightCells;
    }
    
}
