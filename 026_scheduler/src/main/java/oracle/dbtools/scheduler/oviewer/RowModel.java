package oracle.dbtools.scheduler.oviewer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;

/**
 * RowModel represents the object state of each row.  
 * In a typical usage scenario...the key string would be the object name
 * and a value is the Raptor grid cell contents.
 * 
 * e.g. START_DATE --> TIMESTAMP JAN 2001 ...
 * 
 * Besides the values it records which of the given names are present (the change markers)
 * and which values represent a SQL NULL.
 * 
 */
public class RowModel extends HashMap<String, Object>{
	private static final long serialVersionUID = 1L;

	List<RaptorGridRowModel> rows;
	Map<String, Boolean> changes = new HashMap<String, Boolean>();
	Map<String, Boolean> isNull = new HashMap<String, Boolean>();
	int nameColumn;
	int valueColumn;
	
	public RowModel(List<RaptorGridRowModel> rows, int rNameColumn, int rValueColumn, String[] names){
		this(rows, rNameColumn, rValueColumn, names, null);
	}
	
	/**
	 * 
	 * @param rows a vector of raptor grid cell contents (one per row)
	 * @param rNameColumn index of column to use as key
	 * @param rValueColumn index of column to use as value
	 * @param names array of names (must be the size of total number of rows) or null if nameColumn is valid
	 * @param escapes array of boolean (must be the size of total number of rows) or null to determine which of the values are to be escaped (replaced ' with '')
	 */
	public RowModel(List<RaptorGridRowModel> rows, int rNameColumn, int rValueColumn, String[] names, boolean[] escapes){
		this.rows = rows;
		nameColumn = rNameColumn;
		valueColumn = rValueColumn;
		if(rows != null){
			for(RaptorGridRowModel row : rows){
				Object value;
				// escapes and names are indexed by the row's own index, so both arrays must cover
				// every row index, not only the rows in the list.
				boolean escape = escapes==null ? false : escapes[row.getRowIndex()];
				String key = names==null ? ((RaptorGridCell) row.getRow().get(rNameColumn)).getCellData().toString() : names[row.getRowIndex()];
				value = ((RaptorGridCell) row.getRow().get(rValueColumn)).getCellData();
				//escape values as necessary.  Values expected to be objects/string
				if(escape && value != null){
					// Doubles single quotes so the value can go into a SQL literal; null values
					// are left as they are.
					value = (Object) value.toString().replaceAll("'", "''");
				}
				put(key, value);
				//determine if the value represents NULL value in SQL
				boolean isNullValue;
				if(value instanceof String){
					// Blank strings and the text "null" in any case count as SQL NULL, as do Java
					// nulls. Other non-string objects never count as NULL.
					isNullValue = ((String) value).trim().length() == 0 || ((String) value).equalsIgnoreCase("null");
				}
				else
					isNullValue = value == null;
				isNull.put(key, isNullValue);
			}
			if(names != null){
				for(String key : names){
					// With explicit names, the change marker is true only for names that were read
					// from a row; names with no row get false.
					changes.put(key, keySet().contains(key));
				}
			}
			else{
				for(String key : this.keySet()){
					changes.put(key, true);
				}
			}
		}

	}
	/**
	 * 
	 * @return changes that are to be made
	 */
	public Map getChanges() {
		// Both getters return copies, so callers cannot change the model's internal maps.
		return new HashMap<String, Boolean>(changes);
	}
	
	/**
	 * 
	 * @return which keys are Null
	 */
	public Map<String, Boolean> getIsNull() {
		return new HashMap<String, Boolean>(isNull);
	}
	
}
