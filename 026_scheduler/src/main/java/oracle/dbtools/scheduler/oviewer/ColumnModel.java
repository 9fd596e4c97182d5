/*
 * Copies one grid row into a map from column name to cell value, pairing names with cells by
 * position. It also fills two read-only side maps: whether each column counts as null, and a
 * change flag for each name.
 */
package oracle.dbtools.scheduler.oviewer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;

public class ColumnModel extends HashMap<String, Object> {
	RaptorGridRowModel row;
	Map<String, Boolean> changes = new HashMap<String, Boolean>();
	Map<String, Boolean> isNull = new HashMap<String, Boolean>();
	/**
	 * columnNames needs at least getColumnCount() entries, or indexing fails. A null rowModel
	 * leaves all three maps empty.
	 */
	public ColumnModel(RaptorGridRowModel rowModel, String[] columnNames) {
		row = rowModel;
		if (row != null) {
			for (int i = 0; i < row.getColumnCount(); i++) {
				String columnName = columnNames[i];
				Object cellData = ((RaptorGridCell) row.getRow().get(i)).getCellData();
				put(columnName, cellData);
				// blank strings count as null
				boolean b;
				// "  " and "" count as null, but an Integer 0 does not.
				if (cellData instanceof String) {
					b = ((String) cellData).trim().length() == 0;
				} else {
					b = cellData == null;
				}
				isNull.put(columnName, b);
			}
			for (String columnName : columnNames) {
				// Names that were filled above get true. Any extra names beyond the column count
				// get false.
				changes.put(columnName, this.keySet().contains(columnName));
			}
		}
	}
	public Map getChanges() {
		return Collections.unmodifiableMap(changes);
	}
	public Map getIsNull() {
		return Collections.unmodifiableMap(isNull);
	}
}
