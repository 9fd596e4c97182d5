/*
 * Table model with one row per Index in a list it holds by reference; cells read and write fields
 * of each index's IndexMemento. Column 0 is a row number. Columns 1 to 4 edit name, uniqueness,
 * DDL generation and engineering flags. Column 5 shows the spatial flag and is never editable.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Component;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;

public class IndexesTableModel extends AbstractTableModel  
{
	
	private static final long serialVersionUID = 9153673050664757933L;
	
	
//  === Constants ===
	
	protected static final String[] COLUMN_NAMES = new String[]
	{
		" ", 
		Messages.getString("IndexesTable.Name"), 
		Messages.getString("IndexesTable.Unique"), 
		Messages.getString("IndexesTable.Generate"), 
		Messages.getString("IndexesTable.Engineer"), 
		Messages.getString("IndexesTable.Spatial"),
	};
	
	protected List<Index> indexesList;
	protected Component parent;
	 
	public IndexesTableModel(List<Index> indexesList, Component parent) 
	{		
		this.indexesList = indexesList;
		this.parent = parent;	
	}
	
	
	public int getColumnCount() {
		return 6;
	}
	

	public int getRowCount() {
		return indexesList.size();
	}
	
	
	public String[] getColumnNames()
	{
		return COLUMN_NAMES;
	}

	
	public String getColumnName(int columnIndex)
	{
		String[] columnNames = getColumnNames();
		return columnNames[columnIndex];
	}	
	
	
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// A row whose index currently has its dialog open is read-only in every column.
		if (indexesList.get(rowIndex).isDialogVisible())
		{
			return false;
		}
		
		if (columnIndex == 1 || columnIndex == 2 || columnIndex == 3 || columnIndex == 4)
		{
			return true;
		}
		
		return false;
	}
	
	
	@SuppressWarnings(
	{ "unchecked", "rawtypes" })	
	public Class getColumnClass(int columnIndex) 
	{
		// The class comes from the value in row 0, so the list needs at least one row. For
		// example, column 2 yields Boolean, which lets JTable draw a check box.
		Object objValue = getValueAt(0, columnIndex);
		return objValue.getClass();
	}
	
	
	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		Index index = indexesList.get(rowIndex);
		IndexMemento indexMemento = index.getIndexMemento();
		if (columnIndex == 0)
		{
			// Row numbers start at 1: row 0 shows 1, row 4 shows 5.
			return new Integer(rowIndex+1);					
		}
		
		if (columnIndex == 1)
		{
			return indexMemento.name;					
		}
		
		if (columnIndex == 2)
		{
			// Uniqueness has no flag of its own. It is true only when index_state equals exactly
			// "Unique Plain Index".
			return "Unique Plain Index".equals(indexMemento.index_state);					
		}
		
		if (columnIndex == 3)
		{
			return indexMemento.generate_in_DDL;					
		}	
		
		if (columnIndex == 4)
		{
			return indexMemento.engineer;					
		}	
		
		if (columnIndex == 5)
		{
			return indexMemento.spatial;					
		}
		
		return new Integer(rowIndex*columnIndex);
	}
	

	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		Index index = indexesList.get(rowIndex);
		IndexMemento indexMemento = index.getIndexMemento();
		if (columnIndex == 1)
		{
			indexMemento.name = (String)value;
		}
		else
			if (columnIndex == 2)
			{
				// Maps the check box back to the state string: true stores "Unique Plain Index"
				// and false stores "Plain Index". Either way it overwrites any other state.
				indexMemento.index_state = ((Boolean)value).booleanValue() ? "Unique Plain Index" : "Plain Index";	
			}
			else
				if (columnIndex == 3)
				{
					indexMemento.generate_in_DDL = (Boolean)value;
				}
				else
					if (columnIndex == 4)
					{
						indexMemento.engineer = (Boolean)value;
					}
	}	
	
}
