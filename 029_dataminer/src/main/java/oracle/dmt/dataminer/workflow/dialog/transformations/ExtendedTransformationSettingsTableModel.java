/*
 * Adds data-profile statistics to the inherited transformation settings grid. After the base
 * columns up to the output name come a histogram and per-column measures: null percentage,
 * distinct count, mode, average, median, min, max, deviation, variance, skewness and kurtosis. The
 * superclass answers the base columns. Statistics cells come from the row's profile record, and
 * dates and calendars are turned into short strings. A sort comparator is chosen for each
 * statistics column. A failed summary replaces every row with a single message row.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsData;
import oracle.dmt.dataminer.dprofiler.DataProfileStatisticsLrb;
import oracle.dmt.dataminer.utils.CustomComparator;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.workflow.inspect.transformations.TransformationPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.transformations.TransformationSettingsTableModel;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;

@SuppressWarnings( { "unchecked", "serial" })
public class ExtendedTransformationSettingsTableModel
  extends TransformationSettingsTableModel {
  
  // There are seventeen headers from the resource bundle. getColumnName indexes this array
  // directly, so their order has to line up with the inherited column constants such as OUTPUT and
  // HISTOGRAM. A column past the end throws ArrayIndexOutOfBoundsException.
  private static String[] _extended_columnNames = {
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_COLUMN"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_TYPE"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_SOURCE_COLUMN"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_TRANSFORM"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_OUTPUT"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_HISTOGRAM"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_PERCENT_NULL"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_DISTINCT"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_MODE"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_AVG"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_MEDIAN"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_MIN"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_MAX"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_STD"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_VAR"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_SKEWNESS"),
    TransformationPIPropertyLrb.get("PI_TRANSFORMATION_SETTINGS_GRID_KURTOSIS")    
  };
  
  public ExtendedTransformationSettingsTableModel(
    TransformedAttributes modelAttributes,
    Vector<TransformationSourceAttribute> srcColumns, 
    List<DataProfileStatisticsData> statisticsColumn,
    String filterText, int filterField) {
    
    super(
      modelAttributes, 
      srcColumns, 
      statisticsColumn, 
      filterText, filterField);
  }


  // This list is returned instead of the superclass's own header list.
  protected String[] getColumnNames() {
    // Use the extended column list instead of the super class one
    return _extended_columnNames;
  }


  public String getColumnName(int column) {
    return _extended_columnNames[column];
  }
  
  // Columns numbered up to OUTPUT are served by the superclass. Any higher column is a statistics
  // column read from the row's profile record. The result is never null: a missing record or value
  // becomes an empty string.
  public Object getValueAt(int row, int col) {
    // Base definitions
    if(col <= OUTPUT) {
      return super.getValueAt(row, col);
    }
    // Profile texts
    // Statistics vector
    DataProfileStatisticsData detailRowData =
      getDataProfileStatisticsData(row);
    
    // Rows with no profile record show blank statistics instead of failing.
    if(detailRowData == null) {
      // Profile not available
      return "";
    }
    // Return requested column
    Object displayedValue = null;
    
    if (col == PERCENT_NULL) {
      displayedValue = detailRowData.getPercentNulls();
    }
    else if (col == DISTINCT) {
      displayedValue = detailRowData.getNumOfDistincts();
    }
    else if (col == MODE) {
      displayedValue = detailRowData.getMode();
    }                
    else if (col == AVG) {
      displayedValue = detailRowData.getAvg();
    }
    else if (col == MEDIAN) {
      displayedValue = detailRowData.getMedian();
    }
    else if (col == MIN) {
      displayedValue = detailRowData.getMin();
    }       
    else if (col == MAX) {
      displayedValue = detailRowData.getMax();
    }
    else if (col == STD) {
      displayedValue = detailRowData.getStd();
    }
    else if (col == VAR) {
      displayedValue = detailRowData.getVar();
    }
    else if (col == SKEWNESS) {
      displayedValue = detailRowData.getSkewness();
    }
    else if (col == KURTOSIS) {
      displayedValue = detailRowData.getKurtosis();
    }   
    else if (col == HISTOGRAM) {
      // The histogram cell returns the graph model itself rather than text. A missing or empty
      // data array returns an empty string instead.
      displayedValue = detailRowData.getGraphDataModel();
      if(displayedValue != null && displayedValue instanceof DefaultGraphDataModel) {
        DefaultGraphDataModel gModel = (DefaultGraphDataModel)displayedValue;
        if(gModel.getGraphData() == null || gModel.getGraphData().length == 0) {
          return "";
        }
        // Sets the model's comment on every call by filling the bundle's message pattern with the
        // record's name.
        gModel.setComment(MessageFormat.format(DataProfileStatisticsLrb.get("DETAIL_TABLE_TOOL_TIP_HISTOGRAM"), detailRowData.getName()));
      }
    }
    else {
      assert(false) : "Out of bounds column when accessing statistics";
    }               
    
    // Catch date/time/timestamp's here:
    // make a simple string out of time stamp/date for 
    // better displaying
    
    if (displayedValue instanceof java.util.Date ||
      displayedValue instanceof java.sql.Timestamp){
      
      SimpleDateFormat sdf = null;
      
      // Timestamp must be tested first because java.sql.Timestamp extends java.util.Date. With the
      // tests reversed, timestamps would get the format without a zone.
      if (displayedValue instanceof java.sql.Timestamp){
        sdf = TimeUtils.getShortSimpleDateFormatZone();
      }
      else if (displayedValue instanceof java.util.Date){
        sdf = TimeUtils.getShortSimpleDateFormat();
      }
      
      StringBuffer buf = new StringBuffer();
      // The FieldPosition only reports where a field lands. It does not change the text appended
      // to the empty buffer.
      buf = sdf.format((Date)displayedValue, 
        buf, new FieldPosition(0));
      
      displayedValue = buf.toString();
    }
    // time zone from timestamp converted to separate column will come here
    // just display its short form
    else if (displayedValue instanceof GregorianCalendar){
      GregorianCalendar gregCal = (GregorianCalendar)displayedValue;
      SimpleDateFormat sdf = TimeUtils.getShortSimpleDateFormatZone();
      // A calendar carries its own zone, so the formatter is switched to that zone first. Without
      // this, the time would be rendered in the formatter's zone instead of the calendar's.
      sdf.setTimeZone(gregCal.getTimeZone());
      
      Date date = gregCal.getTime();
      
      StringBuffer buf = new StringBuffer();
      
      buf = sdf.format(date, buf, new FieldPosition(0));
      
      displayedValue = (new StringBuffer(TimeUtils.removeGMT(buf.toString()))).toString();
    }
    return displayedValue != null ? displayedValue : "";
  }
  
  // Null percentage, distinct count, deviation, variance, skewness and kurtosis sort with
  // NumberComparator. Average, median, min and max use CustomComparator. Mode and every base
  // column fall back to the superclass comparator.
  public Comparator getColumnSortComparator(int column) {
    Comparator retVal = null;
    if (column == PERCENT_NULL) {
      retVal = NumberComparator.getComparator();
    }
    else if (column == DISTINCT) {
      retVal = NumberComparator.getComparator();
    }                           
    else if (column == MODE) {
      retVal = super.getColumnSortComparator(column);
    }                
    else if (column == AVG) {
      retVal = CustomComparator.getComparator();
    }
    else if (column == MEDIAN) {
      retVal = CustomComparator.getComparator();
    }
    else if (column == MIN) {
      retVal = CustomComparator.getComparator();
    }       
    else if (column == MAX) {
      retVal = CustomComparator.getComparator();
    }
    else if (column == STD) {
      retVal = NumberComparator.getComparator();
    }
    else if (column == VAR) {
      retVal = NumberComparator.getComparator();
    }
    else if (column == SKEWNESS) {
      retVal = NumberComparator.getComparator();
    }
    else if (column == KURTOSIS) {
      retVal = NumberComparator.getComparator();
    }
    else {
      retVal = super.getColumnSortComparator(column);
    }
    return retVal;
  }
 
  /**
   * Used to indicate the execution of table summary failed
   * so that the table shows a single failure status row
   */
  public void setFailedStatus() { 
    // The record holds only the localized failure message. Rows are cleared first, then this
    // record is added and the row count forced to one, so the grid shows that single row.
    // fireTableDataChanged tells attached tables to redraw.
    DataProfileStatisticsData detailRowData = new DataProfileStatisticsData(
      XformDialogsLrb.get("TABLE_SUMMARY_EDITOR_FAILED_TO_LOAD_TABLE_SUMMARY"));
    clearRows();
    addDataItem(detailRowData);
    setRowCount(1);
    fireTableDataChanged();
  }

}
