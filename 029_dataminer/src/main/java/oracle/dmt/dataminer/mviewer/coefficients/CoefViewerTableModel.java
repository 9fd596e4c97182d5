/*
 * Table model over its own Vector of coefficient rows, shown as three columns: attribute full
 * name, value and coefficient. getFilteredCoefficients builds a separate model holding the rows
 * that match a search pattern and leaves this model unchanged. addSelection and removeSelectedRows
 * move rows between models by selected index. The coefficient column sorts numerically, or by
 * absolute value when the absolute-sort flag is set. Row count is read from the vector size, not
 * from the base model.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.CoefficientRowData;
import oracle.dmt.dataminer.utils.AbsoluteNumberComparator;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * The coefficient viewer table model. 
 * 
 */

public class CoefViewerTableModel extends GenericBaseTableModel  {
  /**
   * Starts with capacity for 1000 rows and grows 500 at a time.
   */
  private Vector<CoefficientRowData> _data = new Vector<CoefficientRowData>(1000, 500);
  // column identifiers
  private String[] _columnNames;
  private static final int COLUMN_COUNT = 3;

  // column ordinal positions
  public static final int ATTRIBUTE = 0;
  public static final int VALUE = 1;
  /**
   * getColumnSortComparator tests for this column by the literal 2.
   */
  public static final int COEEFICIENT = 2;
  
  private boolean _absoluteSort = false;
  
  
  public CoefViewerTableModel() {
    super();
    _columnNames =
      new String[] { CoefficientsLrb.get("ATTRIBUTE_COLUMN"),
                                         CoefficientsLrb.get("VALUE_COLUMN"),
                                         CoefficientsLrb.get("COEFFICIENT_COLUMN")
                                  };
    setColumnIdentifiers(_columnNames);
    setRowCount(0);
    setColumnCount(3);
  }

  
  /**
   * Keeps the passed vector itself, so later changes to that vector show up in this model.
   */
  public CoefViewerTableModel(Vector<CoefficientRowData> data) {
    super();
    _columnNames =
      new String[] { CoefficientsLrb.get("ATTRIBUTE_COLUMN"),
                                         CoefficientsLrb.get("VALUE_COLUMN"),
                                         CoefficientsLrb.get("COEFFICIENT_COLUMN")
                                  };
    setColumnIdentifiers(_columnNames);
    _data =  data;
    setRowCount(data.size());
    setColumnCount(3);
  }
  
  
  /**
   * Categories 0, 1 and 4 use a prefix matcher; 2 and 3 use a substring matcher. Categories 0 and
   * 1 match the text "name value coefficient" joined by single spaces, 2 matches the attribute
   * full name, 3 the value, and 4 only the formatted coefficient. For example, category 2 with
   * pattern "AGE" keeps the rows whose full attribute name the substring matcher accepts for
   * "AGE".
   */
  public CoefViewerTableModel getFilteredCoefficients(String pattern, int searchCategory) 
  throws Exception {
	  
    CoefViewerTableModel model = null;
    // Only category 0 passes true as the prefix matcher's third argument. Categories 1 and 4 pass
    // false.
    boolean startsWith = searchCategory == 0 ? true : false;
  	SearchMatcher matcher = null;
  	switch(searchCategory) {
  		case 0:
  		case 1:
  		case 4: matcher = SearchMatcher.getPrefixMatcher(pattern, true, startsWith);
  		        break;
  		case 2:
  		case 3: matcher =  SearchMatcher.getSubstringMatcher(pattern, true);
  		        break;
  		// With assertions disabled, an unknown category falls back to substring matching on the
  		// attribute name.
  		default: assert false : "Invalid coefficient filter category.";
  		         matcher =  SearchMatcher.getSubstringMatcher(pattern, true);
  	}
  	
      try {
      	Vector<CoefficientRowData> data = this.getDataVector();
        Vector<CoefficientRowData> addedData = new Vector<CoefficientRowData>(1000, 500);
        boolean addMatch;
        String name;
        Iterator<CoefficientRowData> it = data.iterator();
        CoefficientRowData row = null;
        // An empty pattern keeps every row without running the matcher.
        boolean wildcard = (pattern.length() > 0) ? false : true;
        while (it.hasNext()) {
            row = it.next();
          if (wildcard == true ) {
            addMatch = true;
          }
          else {
          	
           	String coefField;
          	switch(searchCategory) {
          		case 0:
          		// A null coefficient becomes an empty string, so the joined text then ends with a
          		// space.
          		case 1: coefField = (row.getCoefficient1() != null) ? NumericFormat.format(row.getCoefficient1().doubleValue(), true, 8) + "" : "";
          		        name = row.getAttributeFullName() + " " + row.getValue() + " " + coefField
          		           ;
          		        addMatch = (matcher.matches(name) == true) ? true : false;
          		        break;
          		case 2: name = row.getAttributeFullName();
          		        addMatch = (matcher.matches(name) == true) ? true : false;
                        break;
          		case 3: name = row.getValue();
		                addMatch = (matcher.matches(name) == true) ? true : false;
                        break;
          		case 4: coefField = (row.getCoefficient1() != null) ? NumericFormat.format(row.getCoefficient1().doubleValue(), true, 8) + "" : "";
          		        name = coefField;
                        addMatch = (matcher.matches(name) == true) ? true : false;
                        break;
          		default: assert false : "Invalid coefficient filter category.";     
                         name = row.getAttributeFullName();
                         addMatch = (matcher.matches(name) == true) ? true : false;
          	}            	   
         }
          
          if (addMatch == true) {
          	addedData.add(row);
          }
        }
        // The new model holds the same row objects in a new vector.
        model = new CoefViewerTableModel(addedData);
      }
      catch(Exception e) {
      	throw e;
      }

      return model;
  }
  
  /**
   * Appends to the backing vector without firing a change event. getRowCount still reflects the
   * new size because it reads the vector.
   */
  public void addRows(Vector<CoefficientRowData> data)  {
  	Iterator<CoefficientRowData> it = data.iterator();
      while (it.hasNext()) {
          CoefficientRowData  row = (CoefficientRowData) it.next();
          this.getDataVector().add(row);
      }
  }
  
  /**
   * Returns 0 while _data is null.
   */
  public int getRowCount() {
    if (_data == null) return 0;
    return _data.size(); 
  }
  
  public void clearRows() {
    _data.clear();
    setRowCount(0);
    fireTableDataChanged();
  }
  
  public CoefficientRowData getRow(int index) {
  	return (CoefficientRowData) _data.get(index);
  }
  
  /**
   * The selrows entries index into the other model's vector, and the row objects are shared, not
   * copied. Selecting the same row twice adds it twice.
   */
  public void addSelection(CoefViewerTableModel model, int[] selrows) {
    Vector data = model.getDataVector();
    CoefficientRowData row = null;
    for (int i = 0;  i < selrows.length ; i++) {
       row = (CoefficientRowData) data.elementAt(selrows[i]);
      _data.add(row);
    }
    this.setRowCount(_data.size());
    fireTableDataChanged();
  }
  
  public Vector<CoefficientRowData> getDataVector() {
    return _data;
  }

  /**
   * Collects all selected rows before removing any, so the indexes stay valid while they are read.
   * removeAll then drops every element equal to a collected row, including duplicates that were
   * not selected.
   */
  public void removeSelectedRows(int[] selrows) {
    Vector<CoefficientRowData> v = new Vector<CoefficientRowData>();
    CoefficientRowData row = null;
    for (int i = 0; i < selrows.length ; i++) {
      row = (CoefficientRowData) _data.elementAt(selrows[i]);
      v.add(row);
    }
    _data.removeAll(v);
    setRowCount(_data.size());
    fireTableDataChanged();
  }
  
  /**
   * Column 2 gets a number comparator, ordered by absolute value when the flag is set; all other
   * columns use the base class comparator.
   */
  public Comparator getColumnSortComparator(int col) {
  	Comparator c = null;
  	if (col == 2) {
  		if (_absoluteSort == true) {
  			c = AbsoluteNumberComparator.getComparator();
  		}
  		else  {
  			c = NumberComparator.getComparator(); 
  		}
  	}
  	else {
  		c = super.getColumnSortComparator(col);
  	}
  	
  	return c;
  }
  

  /**
   * Null cell values, and the value for an unknown column when assertions are off, are returned as
   * the string "NULL".
   */
  public Object getValueAt(int row, int col) {

	    assert col >= 0 && col < getColumnCount() : "column out of bounds!";
	    assert row >= 0 && row < getRowCount() : "row out of bounds!";
	  
	    CoefficientRowData rowdata = (CoefficientRowData) _data.get(row);
	    Object retValue = null;
	    switch (col) {
		    case CoefViewerTableModel.ATTRIBUTE:
		    	retValue = rowdata.getAttributeFullName();
		      break;
		    	
		    case CoefViewerTableModel.VALUE:
		    	retValue = rowdata.getValue();
		      break;
		      
		    case CoefViewerTableModel.COEEFICIENT:
		    	retValue = rowdata.getCoefficient1();
		      break;
		    
		    default:
		      assert false : "Out of bounds column when accessing coefficients";
		  }
	    
	    if (retValue == null) retValue = "NULL";
	    return retValue;
	  }
  
  
  public void setAbsoluteValueSort(boolean flag) {
  	_absoluteSort = flag;
  }
  
  public boolean getAbsoluteValueSort() {
  	return _absoluteSort;
  }
  
  /**
   * Appends without a change event or row-count update, like addRows.
   */
  public void addRow(CoefficientRowData row) {
  	_data.add(row);
  }
  

}
