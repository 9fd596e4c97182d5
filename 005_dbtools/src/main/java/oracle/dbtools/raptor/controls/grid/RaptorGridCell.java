package oracle.dbtools.raptor.controls.grid;

import com.sleepycat.persist.model.Persistent;

import java.io.Serializable;

import oracle.javatools.util.ModelUtil;

/**
 * Default implementation
 * 
 */
@Persistent
public class RaptorGridCell implements Serializable {
	/**
	 * Contained data (if any) as per return from model
	 * @see TableModel#getValueAt(int, int)
	 */
	protected Object _cellData = null;
	/**
	 * Cell width when conversion to String was performed
	 */
	protected int _cellWidth = -1;
	/**
	 * String representation of the data
	 */
	protected String _stringValue = null;

	/**
	 * Is the data at this cell updated (dirty) but not yet saved
	 */
	protected boolean _updated = false;

	public RaptorGridCell(Object cellData) {
		_cellData = cellData;
	}

	/**
	 * No-argument constructor needed for persistent classes.
	 */
	public RaptorGridCell() {
	}

	/**
	 * Return the cell's data
	 * @return Data as per model
	 * @see TableModel#getValueAt(int, int)
	 */
	public Object getCellData() {
		return _cellData;
	}

	/**
	 * Set the cell's data from the model
	 * @param cellData
	 * @see TableModel#setValueAt(Object, int, int)
	 */
	public void setCellData(Object cellData) {
		// Only a real change clears the cached string and marks the cell updated. Setting an equal
		// value leaves _updated as it was.
		if (ModelUtil.areDifferent(_cellData, cellData)) {
			_cellData = cellData;
			_stringValue = null;
			_updated = true;
		}
	}

	/**
	 * Get the display value for the cell.
	 * @param width preferred width for the cell
	 * @return String representation of data
	 */
	public String getDisplayValue(int width) {
		// The computed value is cached; computeDisplayValue is invoked again only when
		// the data has changed or a wider width than the cached one is requested
		if (_stringValue == null) {
			// compute it
		} else if (width > _cellWidth) {
			// wider than the cached width, recompute
		} else {
			// The cache serves equal or narrower widths. Example: cached at 50, a request for 30
			// reuses it, while a request for 80 recomputes.
			return _stringValue;
		}
		// cache cellWidth
		_cellWidth = width;
		// Compute and return
		_stringValue = computeDisplayValue(width);
		return _stringValue;
	}

	/**
	 * Implement in a derived class to provide special conversion of the data the string
	 * NOTE: Any impact from width setting should be taken into account in getDisplayValue
	 * @param width preferred with of the displayed value
	 * @return String value
	 */
	protected String computeDisplayValue(int width) {
		// Subclasses override this for type-specific text. The width is not used here.
		return _cellData == null ? "" : _cellData.toString();
	}

	/***
	 * Return true if cell data has been updated
	 * @return boolean
	 */
	public boolean isUpdated() {
		return _updated;
	}

}
