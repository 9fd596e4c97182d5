/*
 * Reads a data profile's statistics table, where each row pairs one attribute's summary statistics
 * with one histogram entry, and turns it into a table model of per-attribute statistics plus bar
 * chart models. load() runs loadStatistics, whose rows pass through addPoint into two maps keyed
 * by attribute name: dataPoints keeps the first statistics row per attribute, and histograms
 * collects bars of attribute values, each holding percentages per grouping value. load() then
 * wraps the points in a DataProfileStatisticsModel and attaches a small untitled chart to each
 * row. That chart is a plain histogram, or a bar-by-group chart when the rows named a grouping
 * attribute. createDetailedGraphModel later refills one shared, titled model for a chosen
 * attribute, and generateColors picks one color per group row.
 */
package oracle.dmt.dataminer.dprofiler;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphModelProvider;
import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.DataProfilePhysicalNode;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.ConverterHelper;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.jdbc.OracleResultSet;
import oracle.sql.TIMESTAMPTZ;

/**
 * State for all statistical tables
 */
public class DataProfileStatisticsState implements GraphModelProvider
{
  /**
   * Set true only at the end of a load() that found a statistics table name and built every chart;
   * set false when the profile node has no such name.
   */
  private boolean _loaded;

  private Context _context;

  /**
   * Supplies the statistics table name that load() queries; set once from the context node in the
   * constructor.
   */
  private DataProfilePhysicalNode _profileNode;

  /**
   * Null until the first successful load(); getGraphDataModel checks for this, while
   * getFilteredStatistics and getTableModel use it directly.
   */
  private DataProfileStatisticsModel _tableModel;

  /**
   * The detailed chart model, created once by initGraphModel and then cleared and refilled in
   * place by each createDetailedGraphModel call; row thumbnails get their own separate models.
   */
  private GraphDataModel _graphDataModel;

  private String styleSelection = DefaultGraphDataModel.DEFAULT_GRAPH_STYLE;

  /**
   * Starts at 50 but is replaced by the settings value in the constructor; only titled detailed
   * charts use it, as thumbnails are given depth 0.
   */
  private int depthRadius = _DEPTH_RADIUS;

  // default radius depth value
  private static int _DEPTH_RADIUS = 50;

  /**
   * The single row color of total population histograms, which have one data row.
   */
  public static final Color _BASE_CHART_COLOR = new Color(255, 255, 153);

  static String _NONE_ATTRIBUTE = DataProfileStatisticsLrb.get("ATTRIBUTE_NONE");

  // The number of groups to place in the legend
  private static int _LEGEND_SERIES_COUNT = 20;

  /**
   * Ten fixed colors that generateColors hands to the first ten group rows, in this order.
   */
  private static Color[] _RESERVED_COLORS =
    new Color[] { Color.yellow, Color.red, Color.green, Color.blue, Color.cyan, Color.magenta,
                  Color.orange, Color.pink, Color.black, Color.gray };

  /**
   * Two rows of ten further colors: generateColors uses row 0 for groups 11 to 20 and row 1 for
   * groups 21 to 30; more than 30 groups switch to generateRandomColors.
   */
  private static Color[][] _EXTRA_COLORS =
    new Color[][] {
                    { new Color(255, 226, 122), new Color(255, 122, 122), new Color(122, 255, 122),
                      new Color(122, 122, 255), new Color(122, 255, 255), new Color(255, 122, 255),
                      new Color(255, 226, 122), new Color(255, 51, 51), new Color(51, 26, 0), Color.lightGray },
                    { new Color(255, 213, 61), new Color(255, 61, 61), new Color(61, 255, 61), new Color(61, 61, 255),
                      new Color(61, 255, 255), new Color(255, 61, 255), new Color(255, 213, 61), new Color(255, 112, 112),
                      new Color(112, 112, 0), Color.darkGray } };

  /**
   * Overwritten by every row that loadStatistics reads, so the last row read decides it; stays
   * _NO_GROUPING when that row has no grouping attribute name.
   */
  private String groupingAttributName = _NO_GROUPING;

  public String getGroupingAttributName()
  {
    return groupingAttributName;
  }

  /**
   * True once loaded rows named a grouping attribute, i.e. when load() built bar-by-group
   * thumbnails.
   */
  public boolean isGroupingBy()
  {
    return !groupingAttributName.equals(_NO_GROUPING);
  }

  public void setStyleSelection(String styleSelection)
  {
    this.styleSelection = styleSelection;
  }

  public void setDepthRadius(int depthRadius)
  {
    this.depthRadius = depthRadius;
  }

  /**
   * Result set column names: each is read by name in loadStatistics and also joined into the
   * SELECT list, so adding a column means adding it to both the static block and the row loop.
   */
  private static String ATTR              = "ATTR";
  private static String DATA_TYPE         = "DATA_TYPE";
  private static String NULL_PERCENT      = "NULL_PERCENT";
  private static String DISTINCT_CNT      = "DISTINCT_CNT";
  private static String DISTINCT_PERCENT  = "DISTINCT_PERCENT";
  private static String MODE_VALUE        = "MODE_VALUE";
  private static String AVG               = "AVG";
  private static String AVG_DATE          = "AVG_DATE";
  private static String AVG_TS_TZ         = "AVG_TS_TZ"; 
  private static String MEDIAN_VAL        = "MEDIAN_VAL";
  private static String MEDIAN_DATE       = "MEDIAN_DATE";
  private static String MEDIAN_TS_TZ      = "MEDIAN_TS_TZ";
  private static String MIN               = "MIN";
  private static String MAX               = "MAX";
  private static String STD               = "STD";
  private static String VAR               = "VAR";
  private static String SKEWNESS          = "SKEWNESS";
  private static String KURTOSIS          = "KURTOSIS";
  private static String ATTRIBUTE_VALUE   = "ATTRIBUTE_VALUE";
  private static String GROUPING_ATTRIBUTE_VALUE= "GROUPING_ATTRIBUTE_VALUE";
  private static String ATTRIBUTE_PERCENT = "ATTRIBUTE_PERCENT";
  private static String GROUPING_ATTRIBUTE_NAME = "GROUPING_ATTRIBUTE_NAME";

  private static String _comma = ", ";

  // _NO_GROUPING = the value used when there is no grouping attribute
  private static String _NO_GROUPING = "_NO_GROUPING";

  /**
   * Built once at class load: the column names joined by ", " with no trailing separator, e.g.
   * "ATTR, DATA_TYPE, ..., ATTRIBUTE_PERCENT", which replaces <attribute_list> in _QUERY.
   */
  private static StringBuffer _listBuffer;
  static 
  {
    _listBuffer = new StringBuffer();

    _listBuffer.append(ATTR);
    _listBuffer.append(_comma);

    _listBuffer.append(DATA_TYPE);
    _listBuffer.append(_comma);

    _listBuffer.append(NULL_PERCENT);
    _listBuffer.append(_comma);

    _listBuffer.append(DISTINCT_CNT);
    _listBuffer.append(_comma);

    _listBuffer.append(DISTINCT_PERCENT);
    _listBuffer.append(_comma);

    _listBuffer.append(MODE_VALUE);
    _listBuffer.append(_comma);

    _listBuffer.append(AVG);
    _listBuffer.append(_comma);

    _listBuffer.append(AVG_DATE);
    _listBuffer.append(_comma);
    
    _listBuffer.append(AVG_TS_TZ);
    _listBuffer.append(_comma);
    
    _listBuffer.append(MEDIAN_VAL);
    _listBuffer.append(_comma);

    _listBuffer.append(MEDIAN_DATE);
    _listBuffer.append(_comma);
    
    _listBuffer.append(MEDIAN_TS_TZ);
    _listBuffer.append(_comma);
    
    _listBuffer.append(MIN);
    _listBuffer.append(_comma);

    _listBuffer.append(MAX);
    _listBuffer.append(_comma);

    _listBuffer.append(STD);
    _listBuffer.append(_comma);

    _listBuffer.append(VAR);
    _listBuffer.append(_comma);

    _listBuffer.append(SKEWNESS);
    _listBuffer.append(_comma);

    _listBuffer.append(KURTOSIS);
    _listBuffer.append(_comma);

    _listBuffer.append(ATTRIBUTE_VALUE);
    _listBuffer.append(_comma);

    _listBuffer.append(GROUPING_ATTRIBUTE_NAME);
    _listBuffer.append(_comma);
  
    _listBuffer.append(GROUPING_ATTRIBUTE_VALUE);
    _listBuffer.append(_comma);

    _listBuffer.append(ATTRIBUTE_PERCENT);
  }

  /**
   * table (HISTOGRAMS) unnests the collection column, so each histogram entry becomes its own row
   * and the parent's statistics columns repeat on every row for that attribute.
   */
  private static String _QUERY = "SELECT <attribute_list> "
                          + "from <table_name>, " + "table (HISTOGRAMS)";
  /**
   * Both tokens are replaced as plain text before the statement is prepared; the table name goes
   * into the SQL text itself, not into a bind parameter.
   */
  private String _attr_list_token = "<attribute_list>";
  private String _table_name_token = "<table_name>";

  /**
   * nested class to use in the hashtable keyed by attribute names,
   * contains the data needed to draw the histogram/bar chart for an attribute
   */
  private class AttributeHistogramArray
  {
    /**
     * One pair per bar: the name is the attribute value's text (or "Null") and the value is a list
     * of (grouping value, percent) pairs. Bars keep the order in which result rows added them,
     * which becomes the x axis order.
     */
    ArrayList<NameValuePair> attributeValuesBars;

    AttributeHistogramArray()
    {
      attributeValuesBars = new ArrayList<NameValuePair>();
    }

    boolean isEmpty()
    {
      return attributeValuesBars.isEmpty();
    }

    /**
     * Takes group names from the first bar only and throws IndexOutOfBoundsException on an empty
     * array, so callers check isEmpty first. Used when the grouping attribute has no histogram of
     * its own.
     */
    ArrayList<String> getGroupingBarTitles()
      {
        NameValuePair nameValPair = attributeValuesBars.get( 0 );
        ArrayList<NameValuePair> pairsReturned = ConverterHelper.objectToNameValuePairList(nameValPair.getValue());
        ArrayList<String> titles = new ArrayList<String>();
        for( NameValuePair pair : pairsReturned ) {
          titles.add( pair.getName()) ;
        }
        return titles;
      }

    /**
     * Returns the bar names in insertion order; chart builders use this list for column order and
     * for getBarArray lookups.
     */
    ArrayList<String> getBarTitles()
    {
      ArrayList<String> titles = new ArrayList<String>(attributeValuesBars.size());
      for( int i=0; i < attributeValuesBars.size(); i++ ) {
        NameValuePair barPair = attributeValuesBars.get(i);
        titles.add( barPair.getName());
      }
      return titles;
    }

    /**
     * Returns null when no bar has this name; the chart builders pass names taken from
     * getBarTitles, so their lookups always find a bar.
     */
    ArrayList<NameValuePair> getBarArray( String barName )
    {
      ArrayList<NameValuePair> pairList = null; 
      /* search for an individual bar name and return its paired values*/
      for( int i=0; i< attributeValuesBars.size(); i++ ){
        NameValuePair barPair = attributeValuesBars.get( i );
        String name = barPair.getName();
        if ( barName.equals( name ) )
          pairList = ConverterHelper.objectToNameValuePairList(barPair.getValue());
      }
      
      return pairList;
    }

    /**
     * Adds a value to the bar named after barValue, creating the bar when it
     * does not exist yet. A null barValue is stored in the "Null" bar.
     * 
     * @param barValue the attribute value naming the bar
     * @param defaultValue the grouping attribute value
     * @param theValue the percentage for this bar and group
     */
    void addPoint( Object barValue, String defaultValue, Double theValue )
    {
      // Records whether an existing bar took the point; if none did, a new bar with this single
      // pair is appended. Example: on an empty array, ("A","M",30.0) creates bar "A" =
      // [("M",30.0)]; a later ("A","F",70.0) makes it [("M",30.0),("F",70.0)].
      boolean foundFlag = false;
      for ( int i=0; i < attributeValuesBars.size(); i++) {
        NameValuePair barPair = attributeValuesBars.get(i);
  
        // Bars are matched by the value's toString, so a numeric value 5 read from the database
        // joins the bar named "5".
        if( barValue != null && barValue.toString().equals( barPair.getName() ) ) {
          ConverterHelper.objectToNameValuePairList(barPair.getValue()).add( new NameValuePair( defaultValue, theValue ) ); 
          foundFlag = true;
        } else if ( barValue == null ) {
    	  Iterator<NameValuePair> it = attributeValuesBars.iterator();
    	  while ( it.hasNext() ) {
    		  NameValuePair barPair2 = it.next();
    		  if ( barPair2.getName().equals( "Null" ) ) {
    			  ConverterHelper.objectToNameValuePairList(barPair2.getValue()).add( new NameValuePair( defaultValue, theValue ) );
    			  foundFlag = true;
    		  }
    	  }
    	  
        }
      }
      if( !foundFlag ) {
        ArrayList<NameValuePair> barList = new ArrayList<NameValuePair>();
        barList.add( new NameValuePair( defaultValue, theValue ) );
        attributeValuesBars.add( new NameValuePair( barValue != null ? barValue.toString() : "Null", barList ) );
      }
    }
  }

  /**
   * Both maps are keyed by attribute name, filled only through addPoint, and emptied by clear().
   */
  private HashMap<String, AttributeHistogramArray> histograms = new HashMap<String, AttributeHistogramArray>();
  private HashMap<String, DataProfileStatisticsData> dataPoints = new HashMap<String, DataProfileStatisticsData>();

  /**
   * The settings supply the starting chart style and depth radius. The context node must be a
   * DataProfilePhysicalNode; with assertions disabled, any other node type fails at the cast with
   * ClassCastException.
   */
  public DataProfileStatisticsState(Context context, GraphicalPreferencesSettings settings )
  {
    super();
    assert (context != null) : "Context cannot be passed into constructor as a null.";

    _loaded = false;
    _context = context;
    styleSelection = settings.getGraphStyle(); 
    depthRadius = settings.getRadiusDepthValue();
    
    Node node = _context.getNode();
    assert( (node != null) );
    assert( (node instanceof DataProfilePhysicalNode) );
    _profileNode = (DataProfilePhysicalNode) node;

    // Must run here so getDefaultGraphDataModel and createDetailedGraphModel have a model to hand
    // out and refill.
    initGraphModel();
  }

  private void initGraphModel()
  {
    _graphDataModel = new DefaultGraphDataModel(null, Integer.valueOf(18), null, null, (Object[][])null);
     // setting up the default graph data model
    _graphDataModel.setX1(DataProfileStatisticsLrb.get("HISTOGRAM_X_AXIS"), null);
    _graphDataModel.setY1(DataProfileStatisticsLrb.get("HISTOGRAM_Y_AXIS"), 100.0);
  }
  
  public GraphDataModel getDefaultGraphDataModel()
  {
    return _graphDataModel;
  }
  
  public String getStatisticalTable()
  {
    return _profileNode.getStatsTableName();
  }

  public boolean isLoaded()
  {
    return _loaded;
  }

  public void close()
  {
  }
  
  public void load() throws Exception
  {
	  String statsTableName = _profileNode.getStatsTableName();
	    // Without a statistics table no query runs, _loaded is false, and any table model from an
	    // earlier load stays in place.
	    if (statsTableName == null)
	    {
	      _loaded = false;
	      return;
	    }
	    
	    List<DataProfileStatisticsData> rowsFromDB;
	    rowsFromDB = loadStatistics(statsTableName);
	    _tableModel = new DataProfileStatisticsModel(rowsFromDB);
	    // This check must come after loadStatistics, since that call sets groupingAttributName
	    // from the rows it reads.
	    if( groupingAttributName.equals( _NO_GROUPING ) ){
	      createAllGraphDataModelsTotalPopulation();
	    } else {
	      createAllGraphDataModelsGroupBy( groupingAttributName );
	    }
	    _loaded = true;
  }
  
  private List<DataProfileStatisticsData> loadStatistics( String statsTableName )
    throws Exception
  {
    Connection connection = null;
    OracleResultSet ors = null;

    PreparedStatement statement = null;
    try
    {
      // A connection is taken for this query alone and closed in the finally block, together with
      // the statement and result set.
      connection = Connections.getUniqueConnection(_context);
      String query = _QUERY;

      // replace the <attribute_list> and <table_name> place holders here
      query = StringUtils.getReplacedString(query, _attr_list_token, _listBuffer.toString());
      query = StringUtils.getReplacedString(query, _table_name_token, statsTableName);

       statement = connection.prepareStatement(query);
      ors = (OracleResultSet) statement.executeQuery();

      // process the statistics table
      while (ors.next())
      {
        // Each row is one histogram entry; the statistics columns repeat across all rows of the
        // same attribute and are used only from the first such row, in addPoint.
        String attr = ors.getString(ATTR);
        String dataType = ors.getString(DATA_TYPE);
        Object nullPercentObject = ors.getObject(NULL_PERCENT);
        Object distinctCountObject = ors.getObject(DISTINCT_CNT);
        Object distinctPercentObject = ors.getObject(DISTINCT_PERCENT);
        String modeValue = ors.getString(MODE_VALUE);
        Object avgObject = ors.getObject(AVG);
        Timestamp avgTimestamp = ors.getTimestamp(AVG_DATE);
        // A TIMESTAMP WITH TIME ZONE average is turned into a calendar: timestampValue gives the
        // instant, and the region name read from the raw bytes, prefixed with TimeUtils.GMT, gives
        // the calendar's time zone.
        TIMESTAMPTZ avgTimestampTzValue = ors.getTIMESTAMPTZ(AVG_TS_TZ);
        GregorianCalendar avgTimestampTzCal = null; 
        if (avgTimestampTzValue != null) {
        	byte [] avgBytes = avgTimestampTzValue.toBytes() ;
        	Timestamp avgTimestampTz = avgTimestampTzValue.timestampValue(connection) ;
        	
        	avgTimestampTzCal = new GregorianCalendar(); 
        	avgTimestampTzCal.setTime(avgTimestampTz); 
        	avgTimestampTzCal.setTimeZone(TimeUtils.toTimeZoneFromZoneId(TimeUtils.GMT + TimeUtils.getRegionName(avgBytes))); 
        }
        
        Object medianObject = ors.getObject(MEDIAN_VAL);
        Timestamp medianTimestamp = ors.getTimestamp(MEDIAN_DATE);
        TIMESTAMPTZ medianTimestampTzValue = ors.getTIMESTAMPTZ(MEDIAN_TS_TZ);
        GregorianCalendar medianTimestampTzCal = null; 
        if (medianTimestampTzValue != null) {
        	byte [] medianBytes = medianTimestampTzValue.toBytes() ;
        	Timestamp medianTimestampTz = medianTimestampTzValue.timestampValue(connection) ;
        	
        	medianTimestampTzCal = new GregorianCalendar(); 
        	medianTimestampTzCal.setTime(medianTimestampTz); 
        	medianTimestampTzCal.setTimeZone(TimeUtils.toTimeZoneFromZoneId(TimeUtils.GMT + TimeUtils.getRegionName(medianBytes))); 
        }
        
        String min = ors.getString(MIN);
        String max = ors.getString(MAX);
        Object standardDeviationObject = ors.getObject(STD);
        Object var = ors.getObject(VAR);
        Object skewness = ors.getObject(SKEWNESS);
        Object kurtosis = ors.getObject(KURTOSIS);
        Object valueName = ors.getObject(ATTRIBUTE_VALUE);
        // Null means the row belongs to no grouping, so the sentinel keeps isGroupingBy and load()
        // on the total population path.
        groupingAttributName = ors.getString(GROUPING_ATTRIBUTE_NAME);
        if( groupingAttributName == null ){
          groupingAttributName = _NO_GROUPING;
        }
        String valueDefaultName = ors.getString(GROUPING_ATTRIBUTE_VALUE);
        // Per JDBC, getDouble returns 0 for SQL NULL, so a missing percentage reaches the
        // histogram as 0.0, never as null.
        Double valueCount = ors.getDouble(ATTRIBUTE_PERCENT);
        
        // NUMBER columns come back from getObject as BigDecimal; a SQL NULL stays a null Double,
        // so the statistics table can show it as absent rather than as 0.
        Double dblNullPercent = (nullPercentObject == null) ? null : new Double(((BigDecimal) nullPercentObject).doubleValue());
        // BigDecimal.intValue drops any fraction and keeps only the low 32 bits of counts beyond
        // the int range.
        Integer intDistinctCount = (distinctCountObject == null) ? null : new Integer(((BigDecimal) distinctCountObject).intValue());
        Double dblDistinctPercent = (distinctPercentObject == null) ? null : new Double(((BigDecimal) distinctPercentObject).doubleValue());
        Double dblAvg = (avgObject == null) ? null : new Double(((BigDecimal) avgObject).doubleValue());
        
        // A date average is kept only when DatabaseMetadataUtils.isTimestamp accepts the data
        // type, as a Timestamp, or when the type is exactly "DATE", as a Date; for any other type
        // it stays null.
        Date dateAvg = null;
        if ( avgTimestamp != null ) {
          if (DatabaseMetadataUtils.isTimestamp(dataType)) {
            dateAvg = new Timestamp(avgTimestamp.getTime());
          } else if (dataType.equals("DATE")) {
        	dateAvg =  new Date(avgTimestamp.getTime());
          }
        }

        Double dblMedian = (medianObject == null) ? null : new Double(((BigDecimal) medianObject).doubleValue());
        Date dateMedian = null;
        if ( medianTimestamp != null ) {
          if (DatabaseMetadataUtils.isTimestamp(dataType)) {
        	  dateMedian = new Timestamp(medianTimestamp.getTime());
          } else if (dataType.equals("DATE")) {
        	  dateMedian = new Date(medianTimestamp.getTime());
          }
        }

        Double dblStd = (standardDeviationObject == null) ? null : new Double(((BigDecimal) standardDeviationObject).doubleValue());
        Double dblVar = (var == null) ? null : new Double(((BigDecimal) var).doubleValue());
        Double dblSkewness = (skewness == null) ? null : new Double(((BigDecimal) skewness).doubleValue());
        Double dblKurtosis = (kurtosis == null) ? null : new Double(((BigDecimal) kurtosis).doubleValue());
        
        // The avg and median values may be one of three java types
        // handle this mixed value type                     
        //  DateAvg              <->  DateMedian
        //  CalendarTimestampAvg <-> CalendarTimestampMedian                        
        Object avgValue = null;
        // The first non-null of number, date and zoned calendar wins. Example: a DATE column has
        // null AVG, so dblAvg is null and the Date from AVG_DATE becomes avgValue; the median
        // follows the same order.
        if ( dblAvg != null )
          avgValue = dblAvg;      
        else if ( dateAvg != null ) 
          avgValue = dateAvg;
        else if ( avgTimestampTzCal != null ) 
          avgValue = avgTimestampTzCal;
        
        Object median = null;
        if ( dblMedian != null )
          median = dblMedian;
        else if ( dateMedian != null )
          median = dateMedian;      
        else if ( medianTimestampTzCal != null ) 
          median = medianTimestampTzCal;

        // Called for every row: the first row of an attribute creates its statistics entry, and
        // every row adds one histogram point.
        addPoint(attr,
                 dataType,
                 dblNullPercent,
                 intDistinctCount,
                 dblDistinctPercent,
                 modeValue,
                 avgValue,
                 median,
                 min,
                 max,
                 dblStd,
                 dblVar,
                 dblSkewness,
                 dblKurtosis,
                 valueName,
                 valueDefaultName,
                 valueCount );
      }
      // The returned list holds one entry per attribute, in HashMap order rather than result set
      // order.
      return getPoints();
    }
    finally
    {
      // Each close has its own try so one failure cannot skip the rest. If the query failed before
      // ors or statement was assigned, the close call on null throws a NullPointerException that
      // is swallowed, and the original exception propagates.
      try
      {
        ors.close();
      }
      catch (Exception ex)
      {
      }

      try
      {
        statement.close();
      }
      catch (Exception ex)
      {
      }

      try
      {
        connection.close();
      }
      catch (Exception ex)
      {
      }
    }
  }
  
  /**
   * Delegates to the table model and so requires a completed load().
   */
  public DataProfileStatisticsModel getFilteredStatistics( String filterText, int filterBy ) throws Exception
  { 
    return _tableModel.getFilteredStatistics( filterText, filterBy );
  }

  public DataProfileStatisticsModel getTableModel()
  {
    return _tableModel;
  }

  @Override
  public GraphDataModel getGraphDataModel(int selectedIndex)
  {
    if (_tableModel == null)
      return null;

    // selectedIndex is a row index in the table model's data vector; load() attached a thumbnail
    // model to each of those rows.
    DataProfileStatisticsData data = 
      (DataProfileStatisticsData) (_tableModel.getDataVector()).get(selectedIndex);

    return data.getGraphDataModel();
  }

  @Override
  public String getStyleSelection()
  {
    return styleSelection;
  }

  public boolean isValidAttribute( String attributeName )
  {
    return true;
  }  

  public int getDepthRadius()
  {
    return depthRadius;
  }

  /* Creates a detailed graph model using either the total population, or grouped model */
  public GraphDataModel createDetailedGraphModel( String attributeNamePropertyName )
  {
    // The total population chart is used without grouping, and also for the grouping attribute
    // itself, since splitting an attribute by its own values adds nothing.
    if( groupingAttributName == null || groupingAttributName.equals( _NO_GROUPING ) || 
     attributeNamePropertyName.equals( groupingAttributName ))
      _graphDataModel = createGraphDataModelTotalPopulation( attributeNamePropertyName );
    else
      _graphDataModel = createGraphDataModelGroupBy( groupingAttributName, attributeNamePropertyName );
    
    // This is the same instance that getDefaultGraphDataModel returns, so callers holding it see
    // the new data.
    return _graphDataModel;
  }
  
  private void createAllGraphDataModelsTotalPopulation()
  {
    for( DataProfileStatisticsData data : _tableModel.getDataVector() ) {
      // Passing null makes the generic builder create a new unlabeled model for each row, separate
      // from the shared detailed model.
      GraphDataModel newModel = createGraphDataModelTotalPopulationGeneric( null, data.getName() );
      newModel.setTitle( null );
      newModel.setLegendVisible( false );
      // Thumbnail settings: no title, no legend, flat bars and no data line.
      newModel.setDepthRadius( 0 );
      newModel.setLineDataLineDisplayed( false );
      data.setGraphDataModel( newModel );
    }
  }

  /**
   * Passing the shared model switches the generic builder into titled mode; the shared instance is
   * returned after being refilled.
   */
  GraphDataModel createGraphDataModelTotalPopulation( String attributeNamePropertyName )
  {
    createGraphDataModelTotalPopulationGeneric( _graphDataModel, attributeNamePropertyName );
    return _graphDataModel;
  }
  
  GraphDataModel createGraphDataModelGroupBy( String groupedAttributeName, String attributeNameProperty )
  {
    return createGraphDataModelGroupByGeneric( _graphDataModel, groupedAttributeName, attributeNameProperty );
  }
  
  GraphDataModel createGraphDataModelTotalPopulationGeneric( GraphDataModel graphDataModel, String attributeNamePropertyName )
  {
    boolean titlesRequired;
    // A null model means a new, unlabeled thumbnail; a supplied model is cleared and later
    // receives labels, a title and the depth radius.
    if( graphDataModel == null ) {
      graphDataModel = new DefaultGraphDataModel(null, Integer.valueOf(18), null, null, (Object[][])null);
      titlesRequired = false;
    } else {
      graphDataModel.clear();
      titlesRequired = true;
    }

    AttributeHistogramArray ahaAttributeHistogram = getHistogram( attributeNamePropertyName );
    // An attribute with no histogram yields the model with no data, so a cleared shared model
    // stays empty.
    if( ahaAttributeHistogram == null || ahaAttributeHistogram.isEmpty())
      return graphDataModel;

    ArrayList<String> attributeBarNames = ahaAttributeHistogram.getBarTitles();
    if( attributeBarNames == null || attributeBarNames.isEmpty()) 
      return graphDataModel;

    int maxAttributes = attributeBarNames.size();
    int maxDepth = 1;
    // One column per bar and a single row. Example: bars "A" = [(_NO_GROUPING, 40.0)] and "B" =
    // [(_NO_GROUPING, 60.0)] give graphData {{40.0},{60.0}} and, when titled, column labels
    // {"A","B"}.
    Object[][] graphData = new Object[maxAttributes][maxDepth];  
    Object[] columnLabels = new Object[maxAttributes];
    String[] rowLabels = new String[maxDepth];

    for( int i=0; i< maxDepth; i++) {
      rowLabels[i] = ( titlesRequired ? DataProfileStatisticsLrb.get("HISTOGRAM_Y_AXIS") : "" );

      for( int j=0; j< maxAttributes; j++ ) {
        Object attributeBarName = attributeBarNames.get( j );
        ArrayList<NameValuePair> fArray = ahaAttributeHistogram.getBarArray( attributeBarName.toString() );
        // Only the first pair of each bar is read; without grouping, addPoint gives every bar one
        // pair named _NO_GROUPING.
        NameValuePair nameValuePair = fArray.get( 0 );
        Object data = nameValuePair.getValue();
        assert( data instanceof Double ) : "Wrong data for this graph";
        
        graphData[j][i] = nameValuePair.getValue();
        columnLabels[j] = ( titlesRequired ? attributeBarName : "" );
      }
    }
    // One data row needs just one color, the base chart color.
    Color basColors[] = { _BASE_CHART_COLOR };

    graphDataModel.addColumnLabels( columnLabels );
    graphDataModel.addRowLabels( rowLabels );
    graphDataModel.addRowColors( basColors );
    graphDataModel.addGraphData( graphData );

    // Only the detailed chart gets a title and depth; thumbnails are configured by their callers.
    if( titlesRequired ) {
      graphDataModel.setTitle( attributeNamePropertyName );
      graphDataModel.setDepthRadius( depthRadius );
    }
    graphDataModel.setLegendVisible( false );

    return graphDataModel;
  }

  /**
   * Builds an untitled thumbnail for every table row when rows were loaded with a grouping
   * attribute.
   */
  private void createAllGraphDataModelsGroupBy( String groupedAttributeName )
  {
    for( DataProfileStatisticsData data : _tableModel.getDataVector() ) {
      String currPropertyName = data.getName();
      
      GraphDataModel newModel;
      if( currPropertyName.equals( groupedAttributeName ) ) {
        // the grouping attribute itself is shown over the total population
        newModel = createGraphDataModelTotalPopulationGeneric( null, currPropertyName );
      } else {
        // Every other attribute gets a matrix of its own values against the grouping values.
        newModel = createGraphDataModelGroupByGeneric( null, groupedAttributeName, currPropertyName );
      }

      newModel.setTitle( null );
      newModel.setLegendVisible( false );
      newModel.setDepthRadius( 0 );
      newModel.setLineDataLineDisplayed( false );
      
      data.setGraphDataModel( newModel );
    }
  }  

  /* Creates a Graph Data Model having 3 dimensions from the histogram of the 
  attribute and the bar names of the grouping attribute.
  * 
  * there is a little trick here to get away with showing an accurate histogram with an arbitrary number of
  * column labels.  We are over populating the row values to guarantee a field for all possible column names. 
  */
  GraphDataModel createGraphDataModelGroupByGeneric( GraphDataModel graphDataModel, String groupedAttributeName, String attributeNameProperty )
  {
    // As in the total population builder, a null model yields an unlabeled thumbnail and a
    // supplied model is cleared and titled.
    boolean titlesRequired;
    if( graphDataModel == null ) {
      graphDataModel = new DefaultGraphDataModel(null, Integer.valueOf(18), null, null, (Object[][])null);
      titlesRequired = false;
    } else {
      graphDataModel.clear();
      titlesRequired = true;
    }
        
    AttributeHistogramArray ahaAttributeHistogram = getHistogram( attributeNameProperty );
    if( ahaAttributeHistogram == null || ahaAttributeHistogram.isEmpty() )
      return graphDataModel;
    ArrayList<String> attributeBarNames = ahaAttributeHistogram.getBarTitles();
 
    int xNodeCount = attributeBarNames.size();
    int yNodeCount;
    ArrayList<String> groupedBarNames;
    // Group names come from the grouping attribute's own bar titles when it has a histogram,
    // otherwise from the group names under this attribute's first bar.
    AttributeHistogramArray groupedHistogram = getHistogram( groupedAttributeName );
    if( groupedHistogram == null || groupedHistogram.isEmpty() ) 
      groupedBarNames = ahaAttributeHistogram.getGroupingBarTitles();
    else 
      groupedBarNames = groupedHistogram.getBarTitles(); 
    // Each grouping value is one data row; its color comes from generateColors for this count.
    yNodeCount = groupedBarNames.size();

    Object[][] graphData = new Object[xNodeCount][yNodeCount];
    Object[] columnLabels = new Object[xNodeCount];
    String[] rowLabels = new String[yNodeCount];

    // Pre-filling with 0.0 makes any value and group pair that has no histogram point show as a
    // zero-height bar instead of null.
    for( int i=0; i<xNodeCount; i++ )
    {
      for( int j=0; j<yNodeCount; j++ )
        graphData[i][j] = 0.0;
    }

    for( int i=0; i<attributeBarNames.size(); i++ ) {
      Object currAttributeValName = attributeBarNames.get( i );
      columnLabels[i] = ( titlesRequired ? currAttributeValName : "" );
      ArrayList<NameValuePair> groupDataVector = ahaAttributeHistogram.getBarArray( currAttributeValName.toString() );
      for( int j=0; j< groupDataVector.size(); j++ ) {
        NameValuePair fNameValuePair = groupDataVector.get( j );
        // A group name is looked up quoted first, then bare. Example: pair ("M", 30.0) with group
        // names ["'M'","'F'"] finds "'M'" at index 0. A pair matching neither form is dropped.
        int index = groupedBarNames.indexOf( "'" + fNameValuePair.getName() + "'" );
        if ( index == -1 )
        	index = groupedBarNames.indexOf( fNameValuePair.getName() );
        if ( index != -1 )
        	graphData[i][index] = fNameValuePair.getValue() ;           
      }
    }

    // Fill up the row labels with the grouping bar names
    for( int i=0; i< groupedBarNames.size(); i++ )
    {
      Object barName = groupedBarNames.get( i );
      rowLabels[i] = ( titlesRequired?barName.toString():"" );
    }

    //Generate background colors depending on the size of row labels.
    Color[] rowColors = generateColors( rowLabels.length );

    graphDataModel.addColumnLabels( columnLabels );
    graphDataModel.addRowLabels( rowLabels );
    graphDataModel.addRowColors( rowColors );
    graphDataModel.addGraphData( graphData );
    
    if( titlesRequired ) {
      // Double quotes are trimmed from both attribute names, so the title reads like: attribute,
      // the localized "by" text, then the grouping attribute.
      graphDataModel.setTitle( StringUtils.trimDoubleQuotes( attributeNameProperty ) + " " + DataProfileStatisticsLrb.get("TITLE_HISTOGRAM_BY") + " " + StringUtils.trimDoubleQuotes( groupedAttributeName ) );
      graphDataModel.setLegendVisible( true );
      // Up to 20 groups are listed in the legend.
      graphDataModel.setLegendSeriesCount( _LEGEND_SERIES_COUNT );
      graphDataModel.setDepthRadius( depthRadius );
    }
    return graphDataModel;
  }

  // clears the histograms and data points
  public void clear()
  {
    if (histograms != null)
    {
      histograms.clear();
    }
    if (dataPoints != null)
    {
      dataPoints.clear();
    }
  }

  /**
   * Returns null for an attribute that no loaded row named.
   */
  public DataProfileStatisticsData getDataPoint(String attributeName)
  {
    if (null == dataPoints)
      return null;

    return dataPoints.get(attributeName);
  }

  /**
   * Builds a new list on every call; its order is HashMap iteration order, which becomes the table
   * model's row order and so the meaning of selectedIndex in getGraphDataModel.
   */
  public List<DataProfileStatisticsData> getPoints()
  {
    if (null == dataPoints)
      return null;

    ArrayList<DataProfileStatisticsData> points = new ArrayList<DataProfileStatisticsData>();

    points.addAll(dataPoints.values());

    return points;
  }

  public void addPoint(String attrName,
                       String attrType,
                       Double nullPercent,
                       Integer distinctValuesCount,
                       Double distinctValuesPercent,
                       String modeValue,
                       Object avgValue,
                       Object medianValue,
                       String min,
                       String max,
                       Double stddev,
                       Double variance,
                       Double skewness,
                       Double kurtosis,
                       Object valueName,
                       String valueDefaultName,
                       Double valueCount)
  {
    // Only the first row of each attribute creates a statistics entry; later rows with different
    // statistics values are ignored here.
    if (null == dataPoints.get(attrName))
    {
      DataProfileStatisticsData newEntry = new DataProfileStatisticsData(attrName,
                                                                         attrType,
                                                                         nullPercent,
                                                                         distinctValuesCount,
                                                                         distinctValuesPercent,
                                                                         modeValue,
                                                                         avgValue,
                                                                         medianValue,
                                                                         min,
                                                                         max,
                                                                         stddev,
                                                                         variance,
                                                                         skewness,
                                                                         kurtosis);

      dataPoints.put(attrName, newEntry);
    }

    AttributeHistogramArray ahaAttributeHistograms = histograms.get(attrName ); 
    if( ahaAttributeHistograms == null ) {
      ahaAttributeHistograms = new AttributeHistogramArray();
      histograms.put( attrName, ahaAttributeHistograms );
    }
    // Ungrouped points are stored under the _NO_GROUPING name, which is the single pair per bar
    // that the total population chart reads.
    if( valueDefaultName == null ) {
      valueDefaultName = _NO_GROUPING;
    }
    ahaAttributeHistograms.addPoint( valueName, valueDefaultName, valueCount );
  }

  AttributeHistogramArray getHistogram( String attrName )
  {
    if (histograms == null)
      return null;
 
    return histograms.get(attrName);
  }

  /**
   * Returns exactly groupsCount colors, reserved ones first and then the extra rows in order.
   */
  private Color[] generateColors( int groupsCount )
  {
    // The limit is 10 reserved plus 2 times 10 extra colors, i.e. 30; 31 or more groups use grid
    // colors.
    if ( groupsCount > _RESERVED_COLORS.length + _EXTRA_COLORS[0].length *2 )
      return generateRandomColors( groupsCount );

    Color[] colors = new Color[groupsCount];

    if ( groupsCount <= _RESERVED_COLORS.length )
    {
      System.arraycopy( _RESERVED_COLORS, 0, colors, 0, groupsCount );
      return colors;
    }
    System.arraycopy( _RESERVED_COLORS, 0, colors, 0, _RESERVED_COLORS.length );

    int position = _RESERVED_COLORS.length;
    int copyLength = groupsCount - position;

    // Example: 25 groups take the 10 reserved colors, all 10 of row 0 at positions 10 to 19, and
    // the first 5 of row 1. With exactly 20 groups, row 0 is copied whole and row 1 contributes a
    // zero-length copy.
    if ( copyLength < _EXTRA_COLORS[0].length )
    {
      System.arraycopy( _EXTRA_COLORS[0], 0, colors, position, copyLength );
      return colors;
    }
    System.arraycopy( _EXTRA_COLORS[0], 0, colors, position, _EXTRA_COLORS[0].length );
    position += _EXTRA_COLORS[0].length;
    copyLength = groupsCount - position;
    System.arraycopy( _EXTRA_COLORS[1], 0, colors, position, copyLength );

    return colors;
  }

  /**
   * Walks an evenly spaced grid of red, green and blue levels and stops after groupCount colors,
   * so the same count always gives the same colors.
   */
  private Color[] generateRandomColors( int groupCount )
  {
    Color[] rndColors = new Color[groupCount];

    // find the smallest power above 2 with pow(power,3) >= groupCount
    int power = 2;
    // The do-while increments before testing, so the smallest power tried is 3 and fewer than 28
    // groups still get a power of 3.
    do
    {
      power++;
    } while (!(power * power * power >= groupCount));

    // Example: 31 groups give power 4, since 27 is less than 31 but 64 is not, and step 255 / 4 =
    // 63. Each channel then has five levels, giving 125 combinations for the 31 needed.
    int step = 255 / power;

    int count = 0;
    // Red runs down from 255, green up from 0 and blue down from 255. In the 31 group example, the
    // first 25 colors have red 255 and the last 6 have red 192.
    for (int r = 255; r >= 0; r -= step)
    {
      for (int g = 0; g <= 255; g += step)
      {
        for (int b = 255; b >= 0; b -= step)
        {
          rndColors[count++] = new Color(r, g, b);
          if (count == groupCount)
            return rndColors;
        }
      }
    }
    return rndColors;
  }
}
