/*
 * Copies the selected rows of a GenericTable to the clipboard as tab-separated text.
 * createTransferable walks each selected row and, for each column that getVisibleColumns returns,
 * reads the model value. When the column has its own renderer, it takes the text that renderer
 * displays; otherwise getStringValue supplies toString. Every cell is followed by a tab and every
 * row by a newline, so rows (a1,b1) and (a2,b2) give "a1\tb1\t\na2\tb2\t\n".
 */
package oracle.dmt.dataminer.controls;

import java.awt.Component;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dmt.javatools.ui.table.table.GenericTable;

public class GenericTableSimpleTransferHandler extends TransferHandler
{ 
    private static DateFormat df = java.text.DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    
    @Override
    protected Transferable createTransferable(JComponent c)
    {
        GenericTable gt = null;
        // The assert only runs with assertions enabled; otherwise a component that is not a
        // GenericTable fails at the cast below with ClassCastException.
        assert(c instanceof GenericTable);
        gt = (GenericTable) c;
        
        String str = "";
        
        // Tables that select single cells or columns are rejected with an unchecked exception, and
        // nothing is copied.
        if (gt.getRowSelectionAllowed() == false)
        {
            // currently this only works when whole rows are selected.
            throw new RuntimeException("This TransferHandler only allows tables with entire row selected");
        }
        
        List<Integer> columnIdxs;
        
        columnIdxs = getVisibleColumns(gt);
        
        // for each selected row...
        for (int row : gt.getSelectedRows())
        {
            // for each column that is visible
            for (int columnIdx : columnIdxs)
            {
                Object value = null;
                // Selected rows are view indexes, which differ from model rows when the table is
                // sorted or filtered, so getValueAt gets the model row while the renderer gets the
                // view row.
                int modelRowIdx = gt.convertRowIndexToModel(row);
                // columnIdx is a model index; its view position is needed to fetch the TableColumn
                // and to pass to the renderer.
                int viewColumnIdx = gt.convertColumnIndexToView(columnIdx);
                
                // get table cell value
                value = gt.getModel().getValueAt(modelRowIdx, columnIdx);
              
                Component component = null;

                // see if there is a cell renderer
                TableCellRenderer renderer;
                TableColumn column = gt.getColumnModel().getColumn(viewColumnIdx);
                // TableColumn returns null here unless a renderer was set on that column, and then
                // the raw value's toString is used instead.
                renderer = column.getCellRenderer();
                
                if (renderer != null)
                {
                    // if so, use it
                    component = renderer.getTableCellRendererComponent(gt, 
                                                                       value,
                                                                       true, 
                                                                       true, 
                                                                       row, 
                                                                       viewColumnIdx);
                }
                
                // otherwise, convert object to its string representation             
                String cellValue = "";
                // A renderer component that is neither a JLabel nor a HistogramBarRenderer leaves
                // the cell as an empty string.
                if (component == null)
                    cellValue = getStringValue(value);   
                else if (component instanceof JLabel)
                    cellValue = ((JLabel) component).getText();
                else if (component instanceof HistogramBarRenderer)
                    cellValue = ((HistogramBarRenderer) component).getText();
                
                str += cellValue + "\t";               
            }
            str += "\n";    // end of table row
        }
        
        return new StringSelection(str);
    }
    
    /**
     * Returns the model indexes of the visible columns in the table.
     */
    private List<Integer> getVisibleColumns(GenericTable gt)
    {
        // The column model lists only displayed columns, in display order, so removed columns are
        // skipped and moved columns are copied in their on-screen order.
        List<Integer> columnIndexes = new ArrayList<Integer>();
        
        Enumeration<TableColumn> e = gt.getColumnModel().getColumns();
        while (e.hasMoreElements())
        {
            TableColumn tc = e.nextElement();
            columnIndexes.add(tc.getModelIndex());
        }
        
        return columnIndexes;
    }
    
    @Override
    public int getSourceActions(JComponent c)
    {
        return TransferHandler.COPY_OR_MOVE;
    }

    private String getStringValue(Object value)
    {
        String stringValue;
        if (value == null)
        {
            // A null cell becomes a single space rather than an empty string.
            stringValue = " ";
        }
        else
        {
            stringValue = value.toString();
        }
        return stringValue;
    }
    
 }
