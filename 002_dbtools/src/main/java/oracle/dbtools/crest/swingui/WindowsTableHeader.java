/*
 * Static helpers giving a JTable a Windows-style header 23 pixels high, optionally sorted
 * ascending on one column.
 */
package oracle.dbtools.crest.swingui;

import com.sun.java.swing.plaf.windows.WindowsTableHeaderUI;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

public class WindowsTableHeader {
	
    public static void setSortedHeader(JTable t, int column) {
    	t.getTableHeader().setUI(new WindowsTableHeaderUI());  
        // Width is the header's current width, which is 0 if it has not been laid out yet.
        t.getTableHeader().setPreferredSize(new Dimension(t.getTableHeader().getWidth(),23));
        try {
        	// A column at or past the column count is skipped; failures, such as a table without a
        	// row sorter, are only printed.
        	if (t.getModel() != null && column < t.getModel().getColumnCount()) { 
        		List <RowSorter.SortKey> sortKeys  
        		= new ArrayList<>();  
        		sortKeys.add(new RowSorter.SortKey(column, SortOrder.ASCENDING));  
        		t.getRowSorter().setSortKeys(sortKeys);  
        	}
        } catch(Exception e) {
        	
          e.printStackTrace();
        }
    }
    
    public static void setSortedHeader(JTable t) {
    	t.getTableHeader().setUI(new WindowsTableHeaderUI());  
        t.getTableHeader().setPreferredSize(new Dimension(t.getTableHeader().getWidth(),23));
    }
    
    public static void setAutoSortedTableAndHeader(JTable t, int column) { 
        // Turning on the auto row sorter first gives setSortedHeader a sorter to receive the sort
        // key.
        t.setAutoCreateRowSorter(true);    
        setSortedHeader(t,column);  
    }
   
}
