/*
 * Backs a coefficient table with a vector of GLM coefficient rows and maps each cell to one getter
 * of the row object. Two flags are set at construction: classification or regression, and whether
 * covariance-matrix statistics exist. Together they choose one of four column layouts of 12, 9, 5
 * or 4 columns. The vector comes in by reference, so the caller and the model share one list.
 * getFilteredCoefficients returns a new model over the matching rows with the same layout. Sorting
 * uses numeric or absolute-value comparators for every column after attribute and value.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.GLMCoefficientRowData;
import oracle.dmt.dataminer.utils.AbsoluteNumberComparator;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

public class GLMCoefViewerTableModel extends GenericBaseTableModel {
    /**
     * Starts empty with capacity 1000 and grows by 500. The data constructor replaces it with the
     * caller's vector, so outside changes to that vector show up here. getDataVector returns this
     * same object.
     */
    private Vector<GLMCoefficientRowData> _data =
        new Vector<GLMCoefficientRowData>(1000, 500);
    /**
     * These two flags pick the layout in the constructor and the exp-coefficient column in
     * getColumn_Exp_Cofficient_Column_Number. The default constructor keeps both true, which gives
     * the full classification layout.
     */
    private boolean _covarianceMatrixTrue = true;
    private boolean _classification = true;

    /**
     * Each count equals the length of its name array below: classification 12, regression 9,
     * covariance-false classification 5, covariance-false regression 4.
     */
    private static final int COLUMN_CLASSIFICATION_COUNT = 12;
    private static final int COLUMN_REGRESSION_COUNT = 9;
    private static final int COLUMN_COUNT_COVARIANCE_FALSE = 5;
    private static final int COLUMN_COUNT_COVARIANCE_FALSE_REGRESSION = 4;
    
    /**
     * These are the column indices getValueAt switches on. Index 9 has no constant. In the full
     * classification layout it holds the exp coefficient, which is reached through
     * getColumn_Exp_Cofficient_Column_Number rather than the switch.
     */
    public static final int ATTRIBUTE = 0;
    public static final int VALUE = 1;
    public static final int COEEFICIENT = 2;
    public static final int STD_COEFFICIENT = 3;
    public static final int STD_ERROR = 4;
    public static final int TEST_STATISTIC = 5;
    public static final int P_VALUE = 6;
    public static final int LOWER_COEFF_LIMIT = 7;
    public static final int UPPER_COEFF_LIMIT = 8;
    public static final int EXP_LOWER_COEFF_LIMIT = 10;
    public static final int EXP_UPPER_COEFF_LIMIT = 11;

    /**
     * Read only by getColumnSortComparator, so it matters only when the sorter next asks for a
     * comparator.
     */
    private boolean _absoluteSort = false;

    private String[] _columnNamesClassification =
        { CoefficientsLrb.get("ATTRIBUTE_COLUMN"),
          CoefficientsLrb.get("VALUE_COLUMN"),
          CoefficientsLrb.get("COEFFICIENT_COLUMN"),
          CoefficientsLrb.get("STD_COEFFICIENT_COLUMN"),          
          CoefficientsLrb.get("STD_ERROR_COLUMN"),
          CoefficientsLrb.get("TEST_STATISTIC_COLUMN"),
          CoefficientsLrb.get("P_VALUE_COLUMN"),
          CoefficientsLrb.get("LOWER_COEFF_LIMIT_COLUMN"),
          CoefficientsLrb.get("UPPER_COEFF_LIMIT_COLUMN"),
          CoefficientsLrb.get("EXP_COEFFICIENT_COLUMN"),
          CoefficientsLrb.get("EXP_LOWER_COEFF_LIMIT_COLUMN"),          
          CoefficientsLrb.get("EXP_UPPER_COEFF_LIMIT_COLUMN") };
    
    private String[] _columnNamesRegression=
        { CoefficientsLrb.get("ATTRIBUTE_COLUMN"),
          CoefficientsLrb.get("VALUE_COLUMN"),
          CoefficientsLrb.get("COEFFICIENT_COLUMN"),
          CoefficientsLrb.get("STD_COEFFICIENT_COLUMN"),          
          CoefficientsLrb.get("STD_ERROR_COLUMN"),
          CoefficientsLrb.get("TEST_STATISTIC_COLUMN"),
          CoefficientsLrb.get("P_VALUE_COLUMN"),
          CoefficientsLrb.get("LOWER_COEFF_LIMIT_COLUMN"),
          CoefficientsLrb.get("UPPER_COEFF_LIMIT_COLUMN") };
    
    private String[] _columnNamesCovarianceFalse =
        { CoefficientsLrb.get("ATTRIBUTE_COLUMN"),
          CoefficientsLrb.get("VALUE_COLUMN"),
          CoefficientsLrb.get("COEFFICIENT_COLUMN"),
          CoefficientsLrb.get("STD_COEFFICIENT_COLUMN"),          
          CoefficientsLrb.get("EXP_COEFFICIENT_COLUMN")           
        };
    
    private String[] _columnNamesCovarianceFalseRegression =
        { CoefficientsLrb.get("ATTRIBUTE_COLUMN"),
          CoefficientsLrb.get("VALUE_COLUMN"),
          CoefficientsLrb.get("COEFFICIENT_COLUMN"),
          CoefficientsLrb.get("STD_COEFFICIENT_COLUMN")          
        };
 
    /**
     * Starts with no rows and the 12-column classification layout.
     */
    public GLMCoefViewerTableModel() {
        super();

        setColumnIdentifiers(_columnNamesClassification);

        setRowCount(0);
        setColumnCount(COLUMN_CLASSIFICATION_COUNT);
    }

    /**
     * Selects the layout from the two flags. With covariance statistics, a regression model keeps
     * the first 9 columns, which drops the three exp columns. Without them, a classification model
     * shows attribute, value, coefficient, std coefficient and exp coefficient, and a regression
     * model shows the first four.
     */
    public GLMCoefViewerTableModel(Vector<GLMCoefficientRowData> data, boolean covarianceMatrixTrue, boolean classification) {
        super();
        _covarianceMatrixTrue = covarianceMatrixTrue;
        _classification = classification;
        
        if(_covarianceMatrixTrue) {
          if(classification){
            setColumnIdentifiers(_columnNamesClassification);
            setColumnCount(COLUMN_CLASSIFICATION_COUNT);
          } else {
            setColumnIdentifiers(_columnNamesRegression);
            setColumnCount(COLUMN_REGRESSION_COUNT);
          }
        } else if(classification){
            setColumnIdentifiers(_columnNamesCovarianceFalse);
            setColumnCount(COLUMN_COUNT_COVARIANCE_FALSE);
        } else {
          setColumnIdentifiers(_columnNamesCovarianceFalseRegression);
          setColumnCount(COLUMN_COUNT_COVARIANCE_FALSE_REGRESSION);
        }

        
        // Just take a reference of the existing vector, it is ok on
        // creation, later must use addRows() to add the data table
        _data = data;

        // data must be non-null, or size() throws. The row count comes straight from the shared
        // vector.
        setRowCount(data.size());
    }
    

	/**
	 * Returns the column that shows the exp coefficient. With both flags true it returns
	 * EXP_LOWER_COEFF_LIMIT - 1 = 9. For classification without covariance it returns 5 - 1 = 4,
	 * the last column of that layout. For regression it returns -1, which matches no real column,
	 * so getValueAt never takes its exp branch.
	 */
	public int getColumn_Exp_Cofficient_Column_Number(){
	  if( _classification && _covarianceMatrixTrue ){
	    return EXP_LOWER_COEFF_LIMIT-1;
	  }else if(_classification ){
	    return COLUMN_COUNT_COVARIANCE_FALSE     -1;
	  } else {
	    return -1;
	  }
	  	    
	  }

    /**
     * Get a filtered copy of the coeficients
     * @param filter - Text on which to filter
     * @param searchCategory - Which column or combination of columns to filter on
     */
    public GLMCoefViewerTableModel
    getFilteredCoefficients(String filter, int searchCategory) throws Exception {
        // The matcher is chosen once, before the loop, and reused for every row.
        SearchMatcher sm = null; 

        // Only category 0 matches case. Every other category ignores case.
        final boolean matchCase = searchCategory == 0 ? true : false;
        
        // Categories 0, 1 and 4 to 13 match the start of the text, and categories 2 and 3 match
        // anywhere in it. An unknown category trips the assertion only when assertions are
        // enabled. Otherwise it falls back to a substring matcher.
        switch ( searchCategory ) {
        case 1:
        case 0:
        	case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
            sm = SearchMatcher.getPrefixMatcher(filter, true, matchCase);
            break;
        case 2:
            // Handle Attribute Name search
        case 3:
            // Handle Attribute Value search
            sm = SearchMatcher.getSubstringMatcher(filter, true);
            break;
        default:
            assert false : "Invalid coefficient filter category.";
            sm = SearchMatcher.getSubstringMatcher(filter, true);
        }
        

        Vector<GLMCoefficientRowData> filteredRows;
        try {
            Vector rows = getDataVector();

            // We wish to obtain a sublist for the selected values
            filteredRows =
                new Vector<GLMCoefficientRowData>(1000, 500);

            Iterator iterator = rows.iterator();
            GLMCoefficientRowData rowData = null;
            int currentRow = 0;
            boolean acceptCurrent = false;            

            // check length of filter. If no filter pass through
            boolean noFilter = (filter.length() > 0) ? false : true;

            // An empty filter accepts every row. filter must be non-null, because filter.length()
            // is called on it.
            while (iterator.hasNext()) {
                rowData = (GLMCoefficientRowData)iterator.next();
                acceptCurrent = false;

                if ( noFilter )
                    acceptCurrent = true;
                else {
                    String filterOn = null;

                    // Category numbers are not column indices. For example, category 5 filters on
                    // std error, which sits in column 4. Categories 0 and 1 match against the
                    // attribute full name and the value joined by a space.
                    switch ( searchCategory ) {
                    case 0:
                    case 1:
                        filterOn = rowData.getAttributeFullName() + " " + rowData.getValue();
                        break;

                    case 2:
                        filterOn = rowData.getAttributeFullName();
                        break;
                    case 3:
                        filterOn = rowData.getValue();
                        break;
                    case 4: //coefficient value
                        // Each numeric category formats its value with NumericFormat, passing true
                        // and 8, before matching. A null value becomes an empty string, so the
                        // matcher is never handed null.
                        filterOn = rowData.getCoefficient1() != null ? NumericFormat.format(rowData.getCoefficient1(), true, 8) + "" : "";
                        break;
                    case 5: // std error
                        filterOn = rowData.getStd_error() != null ? NumericFormat.format(rowData.getStd_error(), true, 8) + "" : "";
                        break;
                    case 6: // test stat
                        filterOn = rowData.getTest_statistic() != null ? NumericFormat.format(rowData.getTest_statistic(), true, 8) + "" : "";
                        break;
                    case 7: // p value
                        filterOn = rowData.getP_value() != null ? NumericFormat.format(rowData.getP_value(), true, 8) + "" : "";
                        break;
                    case 8: // std coefficient value
                        filterOn = rowData.getStd_coefficient() != null ? NumericFormat.format(rowData.getStd_coefficient(), true, 8) + "" : "";
                        break;
                    case 9: // lower 
                        filterOn = rowData.getLower_coeff_limit() != null ? NumericFormat.format(rowData.getLower_coeff_limit(), true, 8) + "" : "";
                        break;
                    case 10: // upper
                        filterOn = rowData.getUpper_coeff_limit() != null ? NumericFormat.format(rowData.getUpper_coeff_limit(), true, 8) + "" : "";
                        break;
                    case 11: // exp coefficient value 
                        filterOn = rowData.getExp_coefficient() != null ? NumericFormat.format(rowData.getExp_coefficient(), true, 8) + "" : "";
                        break;
                    case 12: // exp lower limit
                        filterOn = rowData.getExp_lower_coeff_limit() != null ? NumericFormat.format(rowData.getExp_lower_coeff_limit(), true, 8) + "" : "";
                        break;
                    case 13: // exp upper limit
                        filterOn = rowData.getExp_upper_coeff_limit() != null ? NumericFormat.format(rowData.getExp_upper_coeff_limit(), true, 8) + "" : "";
                        break;
                    default:
                        assert false : "Invalid coefficient filter category.";
                        filterOn = rowData.getAttributeFullName();
                        break;
                    }

                    // sm is always set by the first switch, including its default branch.
                    acceptCurrent = sm.matches(filterOn);
                }


                if (acceptCurrent)
                    filteredRows.add(rowData);

            }
        } catch (Exception e) {
            throw e;
        }

        // The new model gets a fresh vector but the same row objects, and the same layout flags.
        // _absoluteSort is not copied, so it starts false in the new model.
        return new GLMCoefViewerTableModel(filteredRows, _covarianceMatrixTrue, _classification);
    }

    /**
     * Appends to the shared backing vector. Unlike addRow and addSelection, it fires no table
     * event.
     */
    public void addRows(Vector<GLMCoefficientRowData> coefficients) {
        Iterator iterator = coefficients.iterator();
        while (iterator.hasNext()) {
            GLMCoefficientRowData rowData =
                (GLMCoefficientRowData)iterator.next();
            getDataVector().add(rowData);
        }
    }

    @Override
    public int getRowCount() {
        // Field initializers run after super() returns, so _data is still null while the
        // superclass constructor runs. The null check makes any row-count call made then return 0.
        return _data == null ? 0 : _data.size();
    }

    /**
     * Empties the shared vector itself, so the caller's vector is cleared too.
     */
    public void clearRows() {
        _data.clear();
        fireTableDataChanged();
    }

    public GLMCoefficientRowData getRow(int row) {
        return _data.get(row);
    }

    /**
     * rows are indices into the other model's data vector, and the same row objects are appended
     * here. Adding an index twice adds the row twice. An index outside that vector throws from
     * elementAt.
     */
    public void addSelection(GLMCoefViewerTableModel model, int[] rows) {
        Vector rowSelection = model.getDataVector();
        GLMCoefficientRowData rowData = null;
        for (int i = 0; i < rows.length; i++) {
            rowData = (GLMCoefficientRowData)rowSelection.elementAt(rows[i]);
            _data.add(rowData);
        }

        setRowCount(_data.size());
        fireTableDataChanged();
    }

    @Override
    public Vector<GLMCoefficientRowData> getDataVector() {
        return _data;
    }

    /**
     * Collects the rows first so that removal does not shift the indices still to be read.
     * removeAll then drops every element equal to any selected row, including duplicates at
     * unselected positions.
     */
    public void removeSelectedRows(int[] rows) {
        Vector selectedRows = new Vector();
        for (int i = 0; i < rows.length; i++)
            selectedRows.add((GLMCoefficientRowData)_data.elementAt(rows[i]));

        _data.removeAll(selectedRows);
        setRowCount(_data.size());
        fireTableDataChanged();
    }

    @Override
    public Comparator getColumnSortComparator(int col) {

        // Columns from COEEFICIENT onward are numeric. They get the absolute-value comparator when
        // _absoluteSort is set, and the plain numeric comparator otherwise. Attribute and value
        // use the superclass comparator.
        Comparator comparator = null;

        // we need to handle this for sorting the coefficients

        if (_absoluteSort && col != ATTRIBUTE && col != VALUE)
            comparator = AbsoluteNumberComparator.getComparator();
        else if (!_absoluteSort && col != ATTRIBUTE && col != VALUE)
            comparator = NumberComparator.getComparator();
        else
            comparator = super.getColumnSortComparator(col);
        
        return comparator;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // These bounds checks run only when assertions are enabled. Otherwise an out-of-range row
        // throws from _data.get.
        assert ( column >= 0 && column < getColumnCount() ) :
            "column out of bounds!";
        assert ( row >= 0 && row < getRowCount() ) :
            "row out of bounds!";

        GLMCoefficientRowData rowData = (GLMCoefficientRowData)_data.get(row);
        Object returnObject = null;

        // Handle expanded coefficient column. 
         
		if (column == getColumn_Exp_Cofficient_Column_Number() ) {
			// The exp check runs before the switch, so in the 5-column classification layout
			// column 4 returns the exp coefficient, not STD_ERROR, even though STD_ERROR is also
			// 4.
			return rowData.getExp_coefficient();
				} else {
              // Handle normal case   
        switch ( column ) {
        case ATTRIBUTE:
            returnObject = rowData.getAttributeFullName();
            break;
        case VALUE:
            returnObject = rowData.getValue();
            break;
        case STD_ERROR:
            returnObject = rowData.getStd_error();
            break;
        case COEEFICIENT:
            returnObject = rowData.getCoefficient1();
            break;
        case STD_COEFFICIENT:
            returnObject = rowData.getStd_coefficient();
            break;
        case TEST_STATISTIC:
            returnObject = rowData.getTest_statistic();
            break;
        case P_VALUE:
            returnObject = rowData.getP_value();
            break;
        case LOWER_COEFF_LIMIT:
            returnObject = rowData.getLower_coeff_limit();
            break;
        case UPPER_COEFF_LIMIT:
            returnObject = rowData.getUpper_coeff_limit();
            break;
        case EXP_LOWER_COEFF_LIMIT:
            returnObject = rowData.getExp_lower_coeff_limit();
            break;
        case EXP_UPPER_COEFF_LIMIT:
            returnObject = rowData.getExp_upper_coeff_limit();
            break;
        default:
            assert false : "Out of bounds column when accessing coefficients";
            break;
        }
				}
        // A null cell value is shown as an empty string rather than null.
        if (returnObject == null)
            return "";

        return returnObject;
    }

    public void setAbsoluteValueSort(boolean absoluteSort) {
        _absoluteSort = absoluteSort;
    }

    public boolean getAbsoluteValueSort() {
        return _absoluteSort;
    }

    /**
     * Unlike addRows, this fires a full data-changed event after each single row.
     */
    public void addRow(GLMCoefficientRowData rowData) {
        _data.add(rowData);
        fireTableDataChanged();
    }
    
    public boolean isClassification(){
    	return this._classification;
    }
    
}
