package oracle.dmt.dataminer.teditor.structure;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * StructureViewTableModel is the table model holding the column structure shown by the StructureView.
 *
 */
public class StructureViewTableModel extends GenericBaseTableModel
{
    
    /**
     * Contructor for StructureViewTableModel
     * @param listData - contains the list of data to be displayed in the Column Structure table view 
     */
    public StructureViewTableModel(List<ColumnDataRow> listData)
    {
        super();
        
        // Column identifiers come from the shared static list, whose order must match the _COLUMN_
        // index constants.
        setColumnIdentifiers(_colNames);
        
        // Rows are copied into this model's own vector, so filtering never changes the source list
        // even when getFilteredRows passes in the full data vector.
        for (ColumnDataRow columnDataRow : listData)
        {
            _data.add(columnDataRow);
        }
        
        setRowCount(_data.size());
        setColumnCount(_colNames.size());
    }
    

    
    /**
     * Constructor for StructureViewTableModel
     */
    public StructureViewTableModel(boolean loading)
    {
        super();
        
        setColumnIdentifiers(_colNames);
        
        // This builds a single placeholder row; only showSelectionRequired fires a change event,
        // and showLoading leaves that to the caller.
        if(loading)
            showLoading();
        else
            showSelectionRequired();
        
        
        setColumnCount(_colNames.size());
    }
    
    /** Clears the table and displays a single row, 'Loading structure...' */
    public void showLoading()
    {
        _data.clear();
        ColumnDataRow dataRow = new ColumnDataRow();
        dataRow.setName(StructureLrb.get("TABLE_STRUCTURE_EDITOR_LOADING"));
        _data.add(dataRow);
        setRowCount(_data.size());
    }

    /** Clears the table and displays a single row, 'Choose a table...' */
    public void showSelectionRequired()
    {
        _data.clear();
        ColumnDataRow dataRow = new ColumnDataRow();
        dataRow.setName(StructureLrb.get("TABLE_STRUCTURE_EDITOR_SELECTION_REQUIRED"));
        _data.add(dataRow);
        setRowCount(_data.size());
        fireTableDataChanged();
    }

  /**
   * This method returns the value of a cell at a specified row and col.
   * @param rowIndex The row number of the desired cell.
   * @param columnIndex The col number the desired cell.
   * @return The result is a value of type object, in particular it a string.
   */
  @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        assert(columnIndex >= 0 && columnIndex < getColumnCount()):"column out of bounds!";
        assert (rowIndex >=0 && rowIndex < getRowCount()):"row out of bounds!";
        
        ColumnDataRow dataRow = (ColumnDataRow) _data.get(rowIndex);
        Object obj = null;
        
        switch(columnIndex)
        {
        case _COLUMN_NAME:
            obj = dataRow.getName();
            break;
        case _COLUMN_DATA_TYPE:
            obj = dataRow.getDataType();
            break;
        case _COLUMN_MINING_TYPE:
            // A placeholder row has a name but no data type; null and empty types are returned as
            // they are, so no mining type lookup is made for them.
            if(dataRow.getDataType() == null) {
                obj = null;
            }
            else if (dataRow.getDataType().isEmpty()) {
                obj = dataRow.getDataType();
            }
            else {
                obj = DatabaseMetadataUtils.getDefaultUIMiningType(dataRow.getDataType());
            }
            break;
        case _COLUMN_LENGTH:
            obj = dataRow.getLength();
            break;
        case _COLUMN_PRECISION:
            obj = dataRow.getPrecision();
            break;
        case _COLUMN_SCALE:
            obj = dataRow.getScale();
            break;
        case _COLUMN_ID:
            obj = dataRow.getColumn_id();
            break;
        default:
            assert(false): "Out of bounds column";
            break;
        }
        //The default Swing renderer (a JLabel) displays nothing if passed a null value,
        //so null values are replaced by an empty string.
        return obj!= null? obj : "";
    }
    

  /**
   * Returns a sort comparator for a particular column.  This model overrides this
   * method for proper sorting of numeric columns.
   * @param column The column for which we need the comparator.
   * @return The result is comparator.
   */
  @Override
  public Comparator getColumnSortComparator(int column)
  {
    Comparator result = null;
    // Numeric columns use a number comparator so that, for example, 10 sorts after 9 rather than
    // before it as a string would.
    switch(column)
    {
      case _COLUMN_LENGTH:
      case _COLUMN_PRECISION:
      case _COLUMN_SCALE:
      case _COLUMN_ID:
        result = NumberComparator.getComparator();
        break;
      default:
        result = super.getColumnSortComparator(column);
        break;
    }
    return result;
  }
    

    // set the table when we cannot fetch the names from our oracle SCHEMA
    public void setFailedStatus() 
    {            
        ColumnDataRow dataRow = new ColumnDataRow();        
        dataRow.setName(StructureLrb.get("TABLE_STRUCTURE_EDITOR_FAILED_TO_LOAD_TABLE_STRUCTURE"));        
        
        // Assume we don't have any data, so clear then add our one row
        _data.clear();
        _data.add(dataRow);
        setRowCount(1);
        
        // Notify the table that data has changed
        fireTableDataChanged();        
    }

    /*
     * Given the current viewer model creates a 'filtered' viewer model for display.
     * FilteredModel only contains those rows from the current resultset that match the filter/category.
     * @param filter the string used to filter the viewer model
     * @param category the filter category
     * @return a filtered StructureViewTableModel
     */      
    public StructureViewTableModel getFilteredRows(String filter, int category) throws Exception
    {
        StructureViewTableModel viewModelFilterd = null;
        SearchMatcher matcher = null;
        // Only category 0 matches whole words; categories 0 and 1 both search the combined name,
        // type and mining type text, and categories 2 to 4 search a single field by substring.
        boolean matchWholeWord = (category == 0);
        switch (category)
        {
        case 0:
        case 1:
            matcher = SearchMatcher.getPrefixMatcher(filter, true, matchWholeWord);
            break;
        case 2:
        case 3:
        case 4:
            matcher = SearchMatcher.getSubstringMatcher(filter, true);
            break;
        default:
            assert (false) : "Invalid  filter category.";
            matcher = SearchMatcher.getSubstringMatcher(filter, true);
        }
        
        try
        {
            Vector srcList = getDataVector();
            Vector v = new Vector();
            
            Iterator it = srcList.iterator();
            String search = null;
    
            // A null filter throws a NullPointerException here; an empty filter keeps every row.
            if (filter.length() > 0)
            {
                // WHERE CASE FILTER, allPass is false 
                boolean allPass = false;
                // allPass is always false here, so every row passes through the matcher, and cnt
                // is never used.
                int cnt = 0;
                
                while (it.hasNext())
                {
                    ColumnDataRow dataRow = (ColumnDataRow) it.next();
    
                    if (allPass)
                    {
                        // WHERE CLAUSE IS EMPTY;  ADD EVERYTHING
                        v.add(dataRow);
                    }
                    else
                    {
                        // WHERE CASE FILTER
                        switch (category)
                        {
                        case 0:
                        case 1:
                            // The "" prefix turns a null name or data type into the text "null"
                            // instead of throwing.
                            search = "" + dataRow.getName() + " " + 
                                       dataRow.getDataType() + " " +
                                       DatabaseMetadataUtils.getDefaultMiningType(dataRow.getDataType(), true);
                            break;
                        case 2:
                            search = dataRow.getName();
                            break;
                        case 3:
                            search = dataRow.getDataType();
                            break;
                        case 4:
                            search = DatabaseMetadataUtils.getDefaultMiningType(dataRow.getDataType(), true);
                            break;
                        default:
                            assert (false) : "Invalid filter category.";
                            search = dataRow.getName();
                        }
    
                        if (matcher.matches(search))
                            v.add(dataRow); // matches the WHERE CASE FILTER, so add to vector
                    }
                }
            }
            else
            {                
                v = srcList;
            }
            
            viewModelFilterd = new StructureViewTableModel(v);
        }
        catch (Exception ecs)
        {
            throw ecs;
        }
     
        return viewModelFilterd;
    }

    /** 
     * @return the internal data
     */
    @Override
    public Vector<ColumnDataRow> getDataVector()
    {
        return _data;
    }

    /** the internal data to be displayed */
    private Vector<ColumnDataRow> _data = new Vector<ColumnDataRow>();
    
    /** list of Column names and headers for the table */
    private static Vector<String> _colNames= new Vector<String>();
    
    // add columns 
    static
    {
        _colNames.add(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_NAME")); // _COLUMN_NAME
        _colNames.add(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_DATA_TYPE")); // _COLUMN_DATA_TYPE
        _colNames.add(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_MINING_TYPE")); // _COLUMN_MINING_TYPE
        _colNames.add(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_DATA_LENGTH")); // _COLUMN_LENGTH
        _colNames.add(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_DATA_PRECISION")); // _COLUMN_PRECISION
        _colNames.add(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_DATA_SCALE")); // _COLUMN_SCALE
        _colNames.add(StructureLrb.get("TABLE_STRUCTURE_EDITOR_COLUMN_COLUMN_ID")); // _COLUMN_ID
    }
    
    // Table Model Column index constants
    public static final int _COLUMN_NAME = 0;
    public static final int _COLUMN_DATA_TYPE = 1;
    public static final int _COLUMN_MINING_TYPE = 2;
    public static final int _COLUMN_LENGTH = 3;
    public static final int _COLUMN_PRECISION = 4;
    public static final int _COLUMN_SCALE = 5;
    public static final int _COLUMN_ID = 6;
}
