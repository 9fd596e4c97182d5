package oracle.dmt.dataminer.dprofiler;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.CustomComparator;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

/**
 *  Represents the table model for data profile statistics
 *
 */
public class DataProfileStatisticsModel extends GenericBaseTableModel {

    // a hashmap that holds the Name (Stat Key) with the data  
    private HashMap<String, DataProfileStatisticsData> _dataMap = new HashMap<String,
                                                                              DataProfileStatisticsData>();

    // vector used to store all DataProfileStatisticsData and populate the underneath table model 
    private Vector<DataProfileStatisticsData> _data =
        new Vector<DataProfileStatisticsData>();

    /**
     *  method used to add the DataProfileStatisticsData to the DataProfileStatisticsModel
     *  @param data :  DataProfileStatisticsData
     */
    private void addDataItem(DataProfileStatisticsData data) {
        // Both collections must be updated together: _data supplies row order and _dataMap
        // supplies lookup by name. A repeated name adds a second row, but the map keeps only the
        // last item with that name.
        _data.add(data);
        _dataMap.put(data.getName(), data);
    }

    /**
     *  Removes all data items
     */
    private void clear() {
        _data.clear();
        _dataMap.clear();
    }

    /**
     *  gets the number of items in the dataSet
     */
    private int getDataSize() {
        return _data.size();
    }


    /**
     * Shared by every instance and filled once by the static block. Its order must match the
     * _COLUMN_ constants, because getValueAt switches on the column index.
     */
    static Vector<String> _colNames = new Vector<String>();

    /** Column constants.
     *  When adding one to this list, make sure
     *  that it is added in the _colNames array and it is added such that its comes in correct relative order,
     */
    public static final int _COLUMN_NAME = 0; // column Name
    public static final int _COLUMN_HISTOGRAM =
        _COLUMN_NAME + 1; // column Histogram
    public static final int _COLUMN_DATA_TYPE =
        _COLUMN_HISTOGRAM + 1; // column Data Type
    public static final int _COLUMN_PERCENT_NULL =
        _COLUMN_DATA_TYPE + 1; //column Percent Null
    public static final int _COLUMN_DISTINCT =
        _COLUMN_PERCENT_NULL + 1; //column Distinct
    public static final int _PERCENT_DISTINCT =
        _COLUMN_DISTINCT + 1; //column Percent Distinct
    public static final int _COLUMN_MODE =
        _PERCENT_DISTINCT + 1; //column Mode
    public static final int _COLUMN_AVG = _COLUMN_MODE + 1; //column Avg
    public static final int _COLUMN_MEDIAN = _COLUMN_AVG + 1; //column Median
    public static final int _COLUMN_MIN =
        _COLUMN_MEDIAN + 1; //column Min
    public static final int _COLUMN_MAX = _COLUMN_MIN + 1; //column Max
    public static final int _COLUMN_STD = _COLUMN_MAX + 1; //column Std
    public static final int _COLUMN_VAR = _COLUMN_STD + 1; //column Var
    public static final int _COLUMN_SKEWNESS =
        _COLUMN_VAR + 1; //column Skewness 
    public static final int _COLUMN_KURTOSIS =
        _COLUMN_SKEWNESS + 1; //column Kurtosis 


    static {
        // localized column names

        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_NAME"));
        // Each add must sit at the index of its matching constant. This one is index 1,
        // _COLUMN_HISTOGRAM.
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_HISTOGRAM"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_DATA_TYPE"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_PERCENT_NULL"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_DISTINCT"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_PERCENT_DISTINCT"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_MODE"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_AVG"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_MEDIAN"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_MIN"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_MAX"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_STD"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_VAR"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_SKEWNESS"));
        _colNames.add(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_COLUMN_KURTOSIS"));

    }

    /**
     *  Constructor that returns profiles for a given list of DataProfileStatisticsData
     */
    public DataProfileStatisticsModel(List<DataProfileStatisticsData> datalist) {
        super();
        setColumnIdentifiers(_colNames);

        // first add all the items in the list
        for (DataProfileStatisticsData data : datalist) {
            // Items are added in list order first, then sorted. The map stays keyed by name, so
            // sorting changes only row order.
            addDataItem(data);
        }

        // sort the data list
        Collections.sort(_data);

        // determine row and column count from the the number of items in the column
        setRowCount(getDataSize());
        // The column count comes from the number of localized names, 15 here. _COLUMN_KURTOSIS
        // (14) must be the last valid index.
        setColumnCount(_colNames.size());
    }

    /**
     *  alternate Constructor that takes just the error message
     */
    public DataProfileStatisticsModel(String msg) {
        super();
        setColumnIdentifiers(_colNames);
        // Builds a single row whose only content is the message. This lets the table show an error
        // in place of statistics.
        addDataItem(new DataProfileStatisticsData(msg));

        // determine row and column count from the the number of items in the column
        setRowCount(getDataSize());
        setColumnCount(_colNames.size());
    }

    /** Gets the value at <i>row</i> and <i>column</i>.
     *
     *  @param row  the row whose value is to be queried
     *  @param column the column whose value is to be queried
     *  @return the value Object at the specified cell
     */
    public Object getValueAt(int row, int column) {

        // The assertions run only when assertions are enabled. Otherwise an out-of-range row fails
        // in _data.get.
        assert (column >= 0 && column < getColumnCount()) :
            "column out of bounds!";
        assert (row >= 0 && row < getRowCount()) : "row out of bounds!";

        // get the datalist
        DataProfileStatisticsData dt = _data.get(row);

        Object ret = null;

        Object data;

        //Now populate based on column
        switch (column) {
        case _COLUMN_NAME:
            data = dt.getName();
            // The Name column shows names without surrounding double quotes. Filtering and the map
            // still use the raw name.
            data = StringUtils.trimDoubleQuotes((String)data);
            break;

        case _COLUMN_HISTOGRAM:
            // The histogram tooltip is set on the graph model each time this cell is read. It uses
            // the raw, untrimmed name.
            data = dt.getGraphDataModel();
            //set the tool tip comment
            if (data instanceof DefaultGraphDataModel)

                ((DefaultGraphDataModel)data).setComment(MessageFormat.format(DataProfileStatisticsLrb.get("DETAIL_TABLE_TOOL_TIP_HISTOGRAM"), new Object[] { dt.getName() }));
            break;


        case _COLUMN_DATA_TYPE:
            data = dt.getDataType();
            break;

        case _COLUMN_PERCENT_NULL:
            data = dt.getPercentNulls();
            break;

        case _COLUMN_DISTINCT:
            data = dt.getNumOfDistincts();
            break;

        case _PERCENT_DISTINCT:
            data = dt.getPercentOfDistincts();
            break;

        case _COLUMN_MODE:
            data = dt.getMode();
            break;

        case _COLUMN_AVG:
            data = dt.getAvg();
            break;

        case _COLUMN_MEDIAN:
            data = dt.getMedian();
            break;

        case _COLUMN_MIN:
            data = dt.getMin();
            break;

        case _COLUMN_MAX:
            data = dt.getMax();
            break;

        case _COLUMN_STD:
            data = dt.getStd();
            break;

        case _COLUMN_VAR:
            data = dt.getVar();
            break;

        case _COLUMN_SKEWNESS:
            data = dt.getSkewness();
            break;

        case _COLUMN_KURTOSIS:
            data = dt.getKurtosis();
            break;

        default:
            assert (false) :
                    "Out of bounds column when accessing statistics";
            data = null;
        }

        // for Date and Timestamp, we need to format 
        if ((data instanceof Date) || (data instanceof Timestamp) ||
            (data instanceof GregorianCalendar)) {

            StringBuffer temp = new StringBuffer();
            StringBuffer result = null;
            SimpleDateFormat sm = null;

            // Timestamp is checked before Date because Timestamp is a subclass of Date. Reversing
            // the order would format timestamps with the date-only format.
            if (data instanceof Timestamp) {
                sm =
                        TimeUtils.getExplorerNodeTimestampFormat();

                result =
                        sm.format((Timestamp)data, temp,
                               new FieldPosition(0));
            } else if (data instanceof Date) {
                sm = TimeUtils.getExplorerNodeDateFormat();

                result =
                        sm.format((Date)data, temp, new FieldPosition(0));
            } else if (data instanceof GregorianCalendar) {
                GregorianCalendar gc = (GregorianCalendar)data;
                sm =

                        TimeUtils.getExplorerNodeFormatTimestampTimeZone();
                // The formatter takes the calendar's own time zone, so the shown time is local to
                // that value. The GMT text is then removed from the result.
                TimeZone tz = gc.getTimeZone();
                sm.setTimeZone(tz);
                sm.format(gc.getTime(), temp, new FieldPosition(0));
                result = new StringBuffer(TimeUtils.removeGMT(temp.toString()));
            }
            // Every date-like value is shown in upper case, for example month names.
            ret = result.toString().toUpperCase();

        } else { // Other data types
            // Null values become an empty string, so empty cells never show "null".
            ret = (data != null) ? data : "";
        }

        return ret;
    }


    /** Returns the sort comparator for a given <i>column</i>.
     *  @param column   column number
     *  @return a Comparator or null
     */
    public Comparator getColumnSortComparator(int column) {
        Comparator result = null;

        switch (column) {
        case _COLUMN_NAME:
            result = super.getColumnSortComparator(column);
            break;

        case _COLUMN_HISTOGRAM:
        case _COLUMN_DATA_TYPE:
            result = super.getColumnSortComparator(column);
            break;
        case _COLUMN_PERCENT_NULL:
        case _COLUMN_DISTINCT:
        case _PERCENT_DISTINCT:
        case _COLUMN_AVG:
        case _COLUMN_MEDIAN:
        case _COLUMN_STD:
        case _COLUMN_VAR:
        case _COLUMN_SKEWNESS:
        case _COLUMN_KURTOSIS:

            // These columns hold numeric statistics and sort by value, not as text.
            result = NumberComparator.getComparator();
            break;
        case _COLUMN_MIN:
        case _COLUMN_MAX:
            // use custom comparator as the data type can be either number or dateTime.
            result = CustomComparator.getComparator();
            // Min and Max can hold either numbers or dates/times, so they need a comparator that
            // handles both.
            break;

        default:
            // use the default one
            result = super.getColumnSortComparator(column);
            break;
        }

        return result;
    }

    public void setFailedStatus() {

        DataProfileStatisticsData fe = null;    
        fe =
                new DataProfileStatisticsData(DataProfileStatisticsLrb.get("TABLE_SUMMARY_EDITOR_FAILED_TO_LOAD_TABLE_SUMMARY"));
        // Clean up old Data
        addDataItem(fe);
        // clear() removes everything, including the item added just above. Only the second add
        // remains, leaving one failure row in both collections.
        clear();
        addDataItem(fe);

        // a single row holding the failure message
        setRowCount(1);

        // Notifies listeners so the view drops the old rows and shows the failure message.
        fireTableDataChanged();
    }
    
    
    /** Constructs and returns a filtered table model by applying filter criteria.
     *
     *  @param text     the filter text
     *  @param category numeric filter category
     *
     *  @return a new DataProfileStatisticsModel with the applied filter
     *
     *  @throws Exception if filtering fails
     */
    public DataProfileStatisticsModel getFilteredStatistics(String text,
                                                          int category) throws
        Exception {
        DataProfileStatisticsModel ret = null;
        SearchMatcher searchMatcher =
            SearchMatcher.getSubstringMatcher(text, true);
        Vector model;

        try {
            Vector tmp = getDataVector();
            model = new Vector();

            Iterator dataIter = tmp.iterator();
            DataProfileStatisticsData data = null;
            String compareTo;

            boolean addDataColumn;
            // Empty filter text keeps every row and ignores the category.
            boolean allColumns = text.length() > 0 ? false : true;

            while (dataIter.hasNext()) {
                data = (DataProfileStatisticsData)dataIter.next();

                if (allColumns) {
                    addDataColumn = true;
                } else {
                    switch (category) {

                    // Categories are 0 = name, 1 = data type, 2 = mode. Any other value falls back
                    // to name and trips the assertion.
                    case 0: // Column Name
                        compareTo = data.getName();
                        break;

                    case 1: // Data type
                        compareTo = data.getDataType();
                        break;

                    case 2: // Mode
                        compareTo = data.getMode();
                        break;

                    default:
                        compareTo = data.getName();
                        assert (false) :
                                "Invalid table filter category.";
                        break;
                    }

                    // A null field is matched as an empty string, so rows with no mode or type are
                    // not skipped by a null error.
                    if (compareTo == null) {
                        compareTo = "";
                    }

                    addDataColumn = searchMatcher.matches(compareTo);
                }

                if (addDataColumn) {
                    model.add(data);
                }
            }
        } catch (Exception e) {
            throw e;
        }

        // Builds a fresh model from the matched rows, which sorts them again. The original model
        // is not changed.
        ret = new DataProfileStatisticsModel(model);

        return ret;
    }
    
    /** Gets the tabular data vector of this table model.
     *
     *  @return the table's data vector
     */
     public Vector<DataProfileStatisticsData> getDataVector()
    {
        // Returns the live backing vector, not a copy. Changes to it affect this model's rows.
        return _data;
        
    }

    /** gets the datamap. The HashMap that holds 
     * the dprofilerData 
     *  @return the table's data hashMap
     */
    public HashMap<String, DataProfileStatisticsData> getDataMap() {
        return _dataMap;
    }
}
