/*
 * Backs a three-column table of attribute, value and probability from a vector of coefficient
 * rows. The probability column shows the row's first coefficient times 100, so a stored 0.25
 * displays as 25.0. The vector comes in by reference, so the caller and the model share one list.
 * getFilteredProbabilities walks that list and returns a new model over the rows whose attribute,
 * value or scaled probability match the filter. Sorting the probability column can switch to an
 * absolute-value comparator.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.CoefficientRowData;
import oracle.dmt.dataminer.utils.AbsoluteNumberComparator;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

public class NBProbabilitiesTableModel extends GenericBaseTableModel {
    /**
     * The data constructor replaces this with the caller's vector. getDataVector, addRow and
     * addRows all work on that same object.
     */
    private Vector<CoefficientRowData> _data =
        new Vector<CoefficientRowData>();

    private static final int COLUMN_COUNT = 3;
    
    public static final int ATTRIBUTE = 0;
    public static final int VALUE = 1;
    public static final int PROBABILITY = 2;
    
    private boolean _absoluteSort = false;
    
    /**
     * These are the base header names. updateColumnIdentifiers works on a copy, so this array is
     * never changed.
     */
    private String[] _columnNames = 
        { CoefficientsLrb.get("PRIORS_ATTRIBUTE_NAME"),
          CoefficientsLrb.get("PRIORS_ATTRIBUTE_VALUE"),
          CoefficientsLrb.get("PRIORS_ATTRIBUTE_PROBABILITY") };

    public NBProbabilitiesTableModel() {
        super();

        setColumnIdentifiers(_columnNames);

        setRowCount(0);
        setColumnCount(COLUMN_COUNT);
    }

    /**
     * rows must be non-null, or size() throws. The model keeps the caller's vector rather than
     * copying it.
     */
    public NBProbabilitiesTableModel(Vector<CoefficientRowData> rows) {
        super();
        setColumnIdentifiers(_columnNames);

        // Just take a reference of the existing vector, it is ok on
        // creation, later must use addRows() to add the data table
        _data = rows;

        setRowCount(rows.size());

        setColumnCount(COLUMN_COUNT);
    }
    
    /**
     * Appends suffix to the probability header only. Because it copies _columnNames first,
     * repeated calls with different suffixes never pile up. For example, calling it with "A" and
     * then "B" leaves the header ending in "B" alone.
     */
    public void updateColumnIdentifiers(String suffix) {
      String[] colNames = new String[_columnNames.length];
      System.arraycopy(_columnNames, 0, colNames, 0, _columnNames.length);
      colNames[PROBABILITY]=colNames[PROBABILITY]+suffix;
      setColumnIdentifiers(colNames);
    }
    
    @Override
    public int getRowCount() {
        // While the superclass constructor runs, _data is still null, because field initializers
        // have not run yet. The check returns 0 in that case.
        return _data == null ? 0 : _data.size();
    }
    
    /**
     * Empties the shared vector and resets the row count, then fires a full data-changed event.
     */
    public void clearRows() {
        _data.clear();
        setRowCount(0);
        fireTableDataChanged();
    }
    
    public CoefficientRowData getRow(int row) {
        return _data.get(row);
    }

    @Override
    public Vector<CoefficientRowData> getDataVector() {
        return _data;
    }
    
    @Override
    public Comparator getColumnSortComparator(int col) {

        // Only the probability column can use the absolute-value comparator. Every other column,
        // and probability when the flag is off, uses the superclass comparator.
        Comparator comparator = null;
        
        // we need to handle this for sorting the coefficients
        
        if (_absoluteSort && col == PROBABILITY)
            comparator = AbsoluteNumberComparator.getComparator();
        else 
            comparator = super.getColumnSortComparator(col);
        
        return comparator;
    }

    @Override
    public Object getValueAt(int row, int column) {

        assert ( column >= 0 && column < getColumnCount() ) :
            "column out of bounds!";
        assert ( row >= 0 && row < getRowCount() ) :
            "row out of bounds!";

        CoefficientRowData rowData = (CoefficientRowData)_data.get(row);
        Object returnObject = null;

        switch ( column ) {
        case ATTRIBUTE:
            // Look a attribute full name
            returnObject = rowData.getAttributeFullName();
            break;
        case VALUE:
            returnObject = rowData.getValue();
            break;
        case PROBABILITY:
            // The stored coefficient is scaled to a percentage for display. A null coefficient
            // falls through and is shown as a blank.
            if (rowData.getCoefficient1() != null)
                returnObject = rowData.getCoefficient1() * 100.0;
            else
                returnObject = rowData.getCoefficient1();
            break;
        default:
            assert false : "Out of bounds column when accessing coefficients";
            break;
        }

        // A null cell is returned as a single space, unlike the empty string used by the GLM
        // model.
        if (returnObject == null)
            return " ";

        return returnObject;

    }

    public void setAbsoluteValueSort(boolean absoluteSort) {
        _absoluteSort = absoluteSort;
    }

    public boolean getAbsoluteValueSort() {
        return _absoluteSort;
    }
    
    /**
     * This appends to the shared vector and fires no table event.
     */
    public void addRow(CoefficientRowData rowData) {
        _data.add(rowData);
    }
    
    /**
     * This appends each row to the shared vector and fires no table event.
     */
    public void addRows(Vector<CoefficientRowData> coefficients) {
        
        Iterator iterator = coefficients.iterator();
        while(iterator.hasNext()) {
            CoefficientRowData rowData = (CoefficientRowData)iterator.next();
            getDataVector().add(rowData);
        }
        
    }

    /**
     * Get a filtered copy of the coeficients
     * @param filter - Text on which to filter
     * @param searchCategory - Which column or combination of columns to filter on
     */
    public NBProbabilitiesTableModel 
    getFilteredProbabilities(String filter, int searchCategory) 
            throws Exception {
        
        // Only category 0 matches case. Every other category ignores case.
        final boolean matchCase = searchCategory == 0 ? true : false;
        SearchMatcher sm = null;
        
        // Categories 0, 1 and 4 match the start of the text, and categories 2 and 3 match anywhere
        // in it. An unknown category trips the assertion only when assertions are enabled.
        // Otherwise it falls back to a substring matcher.
        switch ( searchCategory ) {
        case 1:
        case 0:
            // Handle Attribute first filter
        case 4:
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

        Vector<CoefficientRowData> filteredRows;
        try {
            Vector rows = getDataVector();

            // We wish to obtain a sublist for the selected values
            filteredRows =
                new Vector<CoefficientRowData>();

            Iterator iterator = rows.iterator();
            CoefficientRowData rowData = null;
            int currentRow = 0;
            boolean acceptCurrent = false;

            // check length of filter. If no filter pass through
            boolean noFilter = (filter.length() > 0) ? false : true;

            // An empty filter accepts every row. filter must be non-null, because filter.length()
            // is called on it.
            while (iterator.hasNext()) {
                rowData = (CoefficientRowData)iterator.next();
                acceptCurrent = false;

                if ( noFilter )
                    acceptCurrent = true;
                else {
                    String filterOn = null;
                    String probability;

                    // Categories 0 and 1 match against the attribute name, value and probability
                    // joined by spaces. Category 4 matches against the probability alone.
                    switch ( searchCategory ) {
                        case 0:
                        case 1:
                            // The coefficient is multiplied by 100 before formatting, so the
                            // filter sees the same percentage the table displays. A null
                            // coefficient becomes an empty string.
                            probability = rowData.getCoefficient1() != null ? NumericFormat.format(rowData.getCoefficient1()*100, true, 8) + "" : "";
                            filterOn = rowData.getAttributeFullName() + " " + rowData.getValue()+" "+probability;
                            break;
                        case 2:
                            filterOn = rowData.getAttributeFullName();
                            break;
                        case 3:
                            filterOn = rowData.getValue();
                            break;
                        case 4: 
                            filterOn = rowData.getCoefficient1() != null ? NumericFormat.format(rowData.getCoefficient1()*100, true, 8) + "" : "";
                            break;
                    default:
                        assert false : "Invalid coefficient filter category.";
                        filterOn = rowData.getAttributeFullName();
                        break;
                    }

                    acceptCurrent = sm.matches( filterOn );
                }


                if (acceptCurrent)
                    filteredRows.add(rowData);

            }
        } catch (Exception e) {
            throw e;
        }

        // The filtered model shares row objects with this one. It starts with _absoluteSort false
        // and the base column headers, without any suffix.
        NBProbabilitiesTableModel model = new NBProbabilitiesTableModel(filteredRows);

        return model;
    }
}
