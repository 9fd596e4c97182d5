/*
 * Abstract base for the compare tables with four fixed columns: attribute, value and two
 * propensity columns. It also keeps an absolute-value sort flag that CompareState sets and reads
 * back, while subclasses supply the column headers and row adding.
 */
package oracle.dmt.dataminer.mviewer.compare;

import oracle.dmt.dataminer.server.model.CoefficientRowData;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;

/***********************************************************************************
 * The CompareTableModel is the base table-model for the compare viewer tables.
 * 
 ***********************************************************************************/
public abstract class CompareTableModel extends GenericBaseTableModel {
  public static final int COLUMN_COUNT = 4;

  public static final int ATTRIBUTE = 0;
  public static final int VALUE = 1;
	
	public static final int PROPENSITY1 = 2;
	public static final int PROPENSITY2 = 3;
	
	private boolean _absoluteSort = false;

	public void setAbsoluteValueSort(boolean absSort) {
		_absoluteSort = absSort;
	}
	
	public boolean getAbsoluteValueSort() {
		return _absoluteSort;
	}	
    
  /**
   * Subclasses rename the two propensity columns, since their headers depend on the chosen
   * classes.
   */
  public abstract void updatePropensityColumnIdentifiers(String propensity1, String propensity2);
  
  public abstract void addRow(CoefficientRowData row);
}
