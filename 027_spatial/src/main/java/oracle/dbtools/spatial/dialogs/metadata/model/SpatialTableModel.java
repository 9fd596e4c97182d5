/*
 * Presents a list of SpatialDimension objects as an editable Swing table with four columns (name,
 * lower bound, upper bound, tolerance). Each cell is read from and written straight into the
 * dimension objects, so edits change the list the caller passed in.
 */
package oracle.dbtools.spatial.dialogs.metadata.model;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.spatial.SpatialArb;

public class SpatialTableModel extends AbstractTableModel{
	/**
	 * Static, so constructing another SpatialTableModel replaces the list that every instance
	 * reads.
	 */
	private static Vector dimList = null;
	
	public SpatialTableModel(Vector dimensions){
		super();
		SpatialTableModel.dimList = dimensions;
	}
	
	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public int getRowCount() {
		return dimList.size();
	}
	
    @Override
    public String getColumnName(int i) {
        if (i == 0) {
            return SpatialArb.getString("SpatialDimName");
        }
        else if (i == 1) {
            return SpatialArb.getString("SpatialDimLowBoundary");
        }
        else if (i == 2) {
            return SpatialArb.getString("SpatialDimUpperBoundary");
        }
        else if (i == 3) {
            return SpatialArb.getString("SpatialDimTolerance");
        }
        return "";
    }
    
	@Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }
	
    @Override
    public Class getColumnClass(int column) {
        // The column class comes from the value in row 0, which for columns 0 to 3 is a String.
        return getValueAt(0, column).getClass();
    }
	
    @Override
    public Object getValueAt(int row, int column) {
    	SpatialDimension sdim = (SpatialDimension)dimList.get(row);
        // Columns 0 to 3 map to the dimension fields; any other index yields Integer row*column,
        // so row 2, column 5 gives 10.
        if (column == 0) 
            return sdim.getName();
        else if (column == 1)
        	return sdim.getLowBoundary();
        else if (column == 2)
           	return sdim.getUpperBoundary();
        else if (column == 3)
             return sdim.getTolerance();
        else
            return new Integer( row * column );
    }
	
    @Override
    public void setValueAt(Object value, int row, int column) {
    	// Values are cast to String and stored in the dimension object itself; a column index past
    	// 3 is ignored.
    	SpatialDimension sdim = (SpatialDimension)dimList.get(row);

        if (column == 0) {
           sdim.setName((String)value);
        }
        else if (column == 1) {
           sdim.setLowBoundary((String)value);
        }
        else if (column == 2) {
            sdim.setUpperBoundary((String)value);
        }
        else if (column == 3) {
            sdim.setTolerance((String)value);
        }
    }
}
