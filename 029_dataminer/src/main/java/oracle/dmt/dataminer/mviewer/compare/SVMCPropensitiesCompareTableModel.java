package oracle.dmt.dataminer.mviewer.compare;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.CoefficientRowData;
import oracle.dmt.dataminer.utils.AbsoluteNumberComparator;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * Table model that shows SVM classification propensities for two targets side by side. It differs
 * from the naive Bayes model only in how the propensity columns sort.
 */
public class SVMCPropensitiesCompareTableModel extends CompareTableModel
{	
	//====================================================================
	//	Class Members
	//====================================================================
	private Vector<CoefficientRowData>				_data						= new Vector<CoefficientRowData>();

	/**
	 * Columns 2 and 3 share one base label. updatePropensityColumnIdentifiers appends each target
	 * name to its own copy of that label.
	 */
	private String[]								_columnNames				= {
														CompareLrb.get("COMPARE_ATTRIBUTE_NAME"),
														CompareLrb.get("COMPARE_ATTRIBUTE_VALUE"),
														CompareLrb.get("COMPARE_PROPENSITY_FOR_TARGET"),
														CompareLrb.get("COMPARE_PROPENSITY_FOR_TARGET"),
														};

	//====================================================================
	//	Constructors, Initializers, and Disposers
	//====================================================================
	public SVMCPropensitiesCompareTableModel()
	{
		super();

		// set the columns
		this.setColumnIdentifiers(_columnNames);
		this.setRowCount(0);
		this.setColumnCount(4);
	}

	/**
	 * The given vector is kept as the backing store without being copied. A null vector throws on
	 * data.size().
	 */
	public SVMCPropensitiesCompareTableModel(Vector<CoefficientRowData> data)
	{
		super();

		// set the columns
		this.setColumnIdentifiers(_columnNames);
		_data = data;
		
		this.setRowCount(data.size());
		this.setColumnCount(4);
	}

	
	//====================================================================
	//	Implements CompareTableModel
	//====================================================================
	/**
	 * Update the propensity column identifiers from the given names
	 * @param target1
	 * @param target2
	 */
	public void updatePropensityColumnIdentifiers(String target1, String target2)
	{
		// Works on a copy so the base labels stay unchanged and repeated calls replace the suffix.
		String[] columnNames = new String[_columnNames.length];
		System.arraycopy(_columnNames, 0, columnNames, 0, _columnNames.length);
		columnNames[2] += target1;
		columnNames[3] += target2;

		setColumnIdentifiers(columnNames);
	}

	//====================================================================

	/**
	 * get the row count of this model
	 */
	@Override
	public int getRowCount()
	{
		// Row count always comes from _data rather than from the inherited row state.
		return (_data == null) ? 0 : _data.size();
	}

	/**
	 * Also empties any vector that was shared with this model through its constructor.
	 */
	public void clearRows()
	{
		_data.clear();
		this.setRowCount(0);
		this.fireTableDataChanged();
	}
	
	public CoefficientRowData getRow (int rowIndex)
	{
		return _data.get(rowIndex);
	}
	
	public Vector<CoefficientRowData> getDataVector()
	{
		return _data;
	}
	
    public Comparator getColumnSortComparator(int columnIndex)
    {
    	Comparator comparator 			= null;
    	
    	// coefficient columns values can be negative
    	// so we may want to abs them before sorting
    	if (columnIndex == 2 || columnIndex == 3)
    	{
    		// boolean to store if absValue sorting should be used or not
			boolean absSort			= getAbsoluteValueSort();
			// With absolute sorting on, -0.9 sorts above 0.5. With it off, sorting is plain
			// numeric, so -0.9 sorts below 0.5.
			if (absSort)
				comparator 			= AbsoluteNumberComparator.getComparator();
			else
				comparator 			= NumberComparator.getComparator();
    	}
    	else
    	{
    		comparator 					= super.getColumnSortComparator(columnIndex);
    	}
    	
    	return comparator;
    }	

	// append the given rows to our data
	public void addRows(Vector<CoefficientRowData> model)
	{
		// add the rows to the data 
		for (CoefficientRowData row : model)
		{
			// No table event is fired, so the caller must refresh any view of this model.
			_data.add(row);			 
		}		
	}

	// append a single row to our data
	public void addRow(CoefficientRowData row)
	{
		// add the row to the data 
		_data.add(row);			 
	}
	
	/**
	 * fetch the datum at the given coordinates
	 * 
	 */
	@Override
	public Object getValueAt(int row, int column)
	{
		assert column >= 0 && column < this.getColumnCount() : "column out of bounds!";
		assert row >= 0 && row < this.getRowCount() : "row out of bounds!";

		Object value 							= null;
		CoefficientRowData coefficientRow;

		// get the row 
		try
		{
			// A bad row index gives an empty cell instead of an exception.
			coefficientRow 						= _data.get(row);
		}
		catch (Exception e)
		{
			return null;
		}
				
		switch (column)
		{
			case 0:
				value 						= coefficientRow.getAttributeFullName();
				break;
			case 1:
				value 						= coefficientRow.getValue();
				break;
			case 2:
				value						= coefficientRow.getCoefficient1();
				break;
			case 3:
				value						= coefficientRow.getCoefficient2();
				break;
			default:
				assert false : "Out of bounds column when accessing coefficients";
				break;
		}

		return value;
	}	
	
	/**
	 * Returns a new model with the same number of columns but with fewer rows. The new model contains a subset of the propensities in this model.
	 * 
	 * @param filter The filter that is applied to each coefficient.
	 * @param filterCategory The category applicable to the filter.
	 * @return A new model with filtered coefficients.
	 * @throws Exception
	 */
	public SVMCPropensitiesCompareTableModel getFilteredPropensities (String filter, int filterCategory) throws Exception
	{
		// local members
		SearchMatcher filterMatcher 			= null;
		// Only category 0 passes true as the third prefix-matcher argument.
		boolean isSearchAttribute 				= filterCategory == 0;
		
		// get the corresponding search matcher
		switch (filterCategory)
		{
			// Categories 0, 1, 4 and 5 use prefix matching. Categories 2 and 3 use substring
			// matching.
			case 0:
				// Attribute and Value
			case 1:
				// Propensity1 and Propensity2
			case 4:
				// Propensity1 only
			case 5:
				// Propensity2 only
			{
				filterMatcher 					= SearchMatcher.getPrefixMatcher(filter, true, isSearchAttribute);
			}
			break;
			case 2:
				// Attribute only
			case 3:
				// Value only
			{
				filterMatcher 					= SearchMatcher.getSubstringMatcher(filter, true);
			}
			break;

			default:
				assert false : "Invalid coefficient filter category.";
				
				// fallback to attribute only
				filterMatcher 					= SearchMatcher.getSubstringMatcher(filter, true);
				break;
		}
		
		
		try
		{
			// local members
			Vector<CoefficientRowData> data		= getDataVector();
			Vector<CoefficientRowData> filteredData		= new Vector<CoefficientRowData>();
			Iterator rowIter;
			CoefficientRowData rowData;
			// A null filter throws here. An empty filter keeps every row.
			boolean isEmptyFilter 				= filter.length() > 0 ? false : true;
			String coefficient;
			String searchValue;

			// itereate through the list of propensities checking for a match
			for (rowIter = data.iterator(); rowIter.hasNext();)
			{
				boolean match					= false;
				
				rowData 						= (CoefficientRowData)rowIter.next();
												
				// if we have an empty search string, don't bother looking for matches
				if (isEmptyFilter)
				{
					match 						= true;
				}
				else
				{
					switch (filterCategory)
					{
						case 0:
							// Attribute and Value
						case 1:
							// Propensity1 and Propensity2
						{
							// round formatted numbers to 8 decimals when performing the comparison,
							// since this is the number of digits that are ultimately displayed in the table
							String coef1 		= (rowData.getCoefficient1() != null) ? NumericFormat.format (rowData.getCoefficient1().doubleValue(), true, 8) : "";
							String coef2 		= (rowData.getCoefficient2() != null) ? NumericFormat.format (rowData.getCoefficient2().doubleValue(), true, 8) : "";
							// The search text is attribute, value, propensity 1 and propensity 2
							// joined by single spaces. A missing propensity becomes an empty slot.
							searchValue 		= rowData.getAttributeFullName() + " " + rowData.getValue() + " " + coef1 + " " + coef2;
						}
						break;
						
						case 2:
							// Attribute only
						{
							searchValue 		= rowData.getAttributeFullName();
						}
						break;
						
						case 3:
							// Value only
						{
							searchValue 		= rowData.getValue();
						}
						break;
						
						case 4:
							// Propensity1 only
						{
							// round formatted numbers to 8 decimals when performing the comparison,
							// since this is the number of digits that are ultimately displayed in the table
							coefficient			= (rowData.getCoefficient1() != null) ? NumericFormat.format (rowData.getCoefficient1().doubleValue(), true, 8) : "";
							searchValue 		= coefficient;
						}
						break;
						
						case 5:
							// Propensity2 only
						{
							// round formatted numbers to 8 decimals when performing the comparison,
							// since this is the number of digits that are ultimately displayed in the table
							coefficient			= (rowData.getCoefficient2() != null) ? NumericFormat.format (rowData.getCoefficient2().doubleValue(), true, 8) : "";
							searchValue 		= coefficient;
						}
						break;

						default:
							assert false : "Invalid coefficient filter category.";
							searchValue 		= rowData.getAttributeFullName();
							break;
					}
					
					match 						= filterMatcher.matches (searchValue);
				}

				if (match)
				{
					filteredData.add (rowData);
				}
			}			


			// The filtered model has its own vector, but it holds the same row objects as this
			// one.
			return new SVMCPropensitiesCompareTableModel(filteredData);
		}
		catch (Exception e)
		{
			throw e;
		}
	}	
}
