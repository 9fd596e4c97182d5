/*
 * Holds the state behind a lift tab for a set of classification test results. It reads
 * per-quantile lift rows from database result tables, caches them by target value and result name,
 * and exposes them as a table model and a graph data model. load() collects the target values,
 * picks one, then calls loadLiftData before loadLiftGraph, which reads the cache that loadLiftData
 * filled; refreshLiftData repeats those last two steps. The selected display option and quantile
 * are shared by the graph builder and the table models, whose getValueAt reads the quantile from
 * the enclosing instance. refreshCustomThresholdData only moves the threshold line and needs a
 * graph already built by loadLiftGraph.
 */
package oracle.dmt.dataminer.tviewer.lift;

import java.awt.Color;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.dialog.test.TuneState;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.model.Attributes;
import oracle.ide.model.Element;

/**
 * State object used during Lift Tab viewing.
 */
public class LiftTabState {
  /**
   * State of Shared Test Editor.
   */
  private SharedTestEditorState _parentTestViewerState;
  private Context _context;
  private List<TestResult> _testResults;
  /**
   * Distinct target values over all test results, in the order first met; rebuilt by load().
   */
  private Vector<String> _targetValues;
  private String _selectedTargetValue;
  private String _selectedTestResult;
  /**
   * Cache keyed first by target value, then by test result name; each list holds a summary row at
   * index 0 followed by one row per quantile, so list index equals quantile number when the lift
   * table's quantiles run from 1 without gaps. Entries are added and never removed here, so a
   * result is queried once per target value.
   */
  private HashMap<String, Map<String, List<LiftData>>> _liftdata;

  public static final String DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES =
    "DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES";
  public static final String DISPLAY_OPTION_CUMULATIVE_LIFT =
    "DISPLAY_OPTION_CUMULATIVE_LIFT";
  /**
   * One of the two DISPLAY_OPTION constants; it chooses whether graph series plot cumulative gain
   * or cumulative lift and how the reference lines are scaled.
   */
  private String _selectedDisplayOption;

  /**
   * Quantile shown by the threshold line and read by the table models as the list index of the row
   * to display; starts at 20.
   */
  private int _selectedQuantileValue;
  private double _customThresholdValue; // value for plotting user line
  private LiftTableModel _liftTableModel;
  private DefaultGraphDataModel _liftGraphModel;
  /**
   * Set by loadLiftGraph and used by refreshCustomThresholdData to rewrite only that column of the
   * graph data.
   */
  private int _thresholdSeries; // series index for threshold line
  /**
   * Maximum lift value for X-values (Cumulative Lift y-series).
   */
  private double _maxCumLift;
  /**
   * Maximum quantile seen in the X-values (of any Lift y-series).
   */
  private int _maxQuantileCnt;

  /**
   * Number of positive targets, read from the confusion matrix table.
   */
  private int _numPosTargets;
  /**
   * Total number of rows, read from the confusion matrix table.
   */
  private int _totNumRows;

  /**
   * @return the parentTestViewerState.
   */
  public SharedTestEditorState getParentTestViewerState() {
    return _parentTestViewerState;
  }

  /**
   * Creates the lift tab state for the given shared test editor state.
   */
  public LiftTabState(SharedTestEditorState stes, Context c) {
    super();
    _parentTestViewerState = stes;
    _context = c;
    _targetValues = new Vector<String>();
    _liftdata = new HashMap<String, Map<String, List<LiftData>>>();
    _selectedDisplayOption = DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES;
    _selectedQuantileValue = 20;
    _liftTableModel = null;
    // The test result list is taken here and fetched again by load(), so results added in between
    // only appear after load().
    _testResults = _parentTestViewerState.getTestResults();
    _liftGraphModel =
        new DefaultGraphDataModel(null/*data*/, (Integer)61/*options*/,
                                  null/*rowColors*/, null/*xaxis*/,
                                  (Object[][])null/*xlabels*/);
  }

  /**
   * Loads the target values, the lift data and the lift graph.  This
   * queries the database and may be time-consuming, therefore it should
   * not be called on the event dispatch thread.
   *
   * @throws Exception
   */
  public void load() throws Exception {
    // A connection is obtained per call and closed in the finally block whether loading succeeds
    // or fails.
    Connection conn = Connections.getUniqueConnection(_context);
    _targetValues.clear();
    _testResults = _parentTestViewerState.getTestResults();

    try {
      setSelectedDisplayOption(DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES);
      // Each result is cast to ClassTestResult, so every result in the list must be a
      // classification result; the contains check keeps duplicates out of the target value list.
      for (TestResult rslt : _testResults) {
        for (String s: ((ClassTestResult)rslt).getTargetValues()) {
          if (!_targetValues.contains(s)) {
            _targetValues.add(s);
          }
        }
      }

      // The first test result's least target value is preferred; the first collected target value
      // is the fallback, which requires that the results produced at least one target value.
      String selTV = ((ClassTestResult)_testResults.get(0)).getLeastTargetValue();
      if (selTV == null) {
        selTV = _targetValues.get(0);
      }
      setSelectedTargetValue(selTV);
      // Order matters: loadLiftGraph reads _liftdata for the selected target value, which
      // loadLiftData must have filled.
      loadLiftData(conn);
      loadLiftGraph();
    } catch (SQLException se) {
      se.printStackTrace();
      throw se;
    } finally {
      conn.close();
    }
  }

  /**
   * Reloads the lift data and the lift graph for the selected target value.
   * @throws Exception
   */
  public void refreshLiftData() throws Exception{
    // Unlike load(), the display option and the target value list are left as they are, so the
    // graph is rebuilt for whatever option and target value are currently selected.
    Connection conn = Connections.getUniqueConnection(_context);

    try{
      loadLiftData(conn);
      loadLiftGraph();
    } catch (SQLException se) {
      se.printStackTrace();
      throw se;
    } finally {
      conn.close();
    }
  }


  private void loadLiftData(Connection conn) throws Exception {
    // Reads the lift result table of each test result for the selected
    // target value and caches the rows in _liftdata.
    String selTV = getSelectedTargetValue();
    SQLHelper sqlHelp = new SQLHelper();

    // These accumulators are declared outside the per-result loop below, so cum_records,
    // idealQuantile, maxGainQ and maxLiftQ keep their values from one test result to the next.
    double prev_gain = 0;
    double prev_liftCum = 0;
    double cum_records = 0;
    int maxGainQ = 0;
    int maxLiftQ = 0;
    int idealQuantile = 0;
    // A TreeMap, so the table models, which map rows to key order, list results sorted by name; it
    // holds only the results for the current target value, whether cached or newly read.
    Map<String,List<LiftData>> recent_map = new TreeMap<String,List<LiftData>>();
    try{

      // get target type
      String type = "VARCHAR2";
      ClassTestResult r = (ClassTestResult) _testResults.get(0);
      String tablename = r.getPerformanceMatrixTable();
      // The connection's user name is taken as the model owner unless the performance matrix table
      // records a MODEL_SCHEMA metric, which replaces it.
      String userName = conn.getMetaData().getUserName();
      String token = "SELECT METRIC_VARCHAR_VALUE FROM " + tablename + " where METRIC_NAME = 'MODEL_SCHEMA'";

      sqlHelp.pstmt = conn.prepareStatement(token);
      sqlHelp.rs = sqlHelp.pstmt.executeQuery();
      if(sqlHelp.rs.next())
        userName = sqlHelp.rs.getString("METRIC_VARCHAR_VALUE");
      // Looks up the data type of the target attribute for the model named in the performance
      // matrix table, with double quotes stripped from the model name and the owner bound to the
      // schema found above.
      token =
          "WITH target as (SELECT metric_varchar_value target_attr " +
            "FROM " + tablename +
            " where metric_name = 'TARGET_ATTRIBUTE'), " +
            "model as (SELECT replace(metric_varchar_value,'\"') model_name " +
            "FROM " + tablename +
            " where metric_name = 'MODEL_NAME') " +
            "SELECT a.data_type " +
            "FROM all_mining_model_attributes a, target b, model c " +
            "WHERE a.owner = :1 " +
            "AND a.model_name = c.model_name " +
            "AND a.attribute_name = b.target_attr";
      sqlHelp.pstmt = conn.prepareStatement(token);
      sqlHelp.pstmt.setString(1, userName);
      sqlHelp.rs = sqlHelp.pstmt.executeQuery();


      if(sqlHelp.rs.next())
        type = sqlHelp.rs.getString("data_type");


      // Both the performance matrix and the confusion matrix tables come from the first test
      // result only, so the positive and total counts are shared by all results.
      tablename = ((ClassTestResult)_testResults.get(0)).getConfusionMatrixTable();

      // Sums the confusion matrix counts twice: rows whose actual value is the selected target
      // give the positive count, all rows give the total. For example cells 40 and 10 for actual
      // 'Y' and 5 and 45 for 'N' give 50 positives out of 100 rows.
      token = "WITH pos as (SELECT sum(value) numPosTargets " +
        "FROM " + tablename +
        " WHERE actual_target_value = :1), " +
        "tot as (SELECT sum(value) totNumRows FROM " + tablename +
        ") " +
        "SELECT numPosTargets, totNumRows " +
        "FROM pos, tot";

      sqlHelp.pstmt = conn.prepareStatement(token);

      // A NUMBER target needs the selected value bound as a double, so the target value string
      // must parse or parseDouble throws NumberFormatException.
      if(type.equals("NUMBER"))
        sqlHelp.pstmt.setDouble(1, Double.parseDouble(selTV));
      else
        sqlHelp.pstmt.setString(1, selTV);

      sqlHelp.rs = sqlHelp.pstmt.executeQuery();

      // If no row comes back, _numPosTargets and _totNumRows keep their values from the previous
      // load.
      if(sqlHelp.rs.next()){
        _numPosTargets = sqlHelp.rs.getInt("numPosTargets");
        _totNumRows = sqlHelp.rs.getInt("totNumRows");
      }
      // Closed here before the lift table loop; the finally block closes sqlHelp again after the
      // lift table queries.
      sqlHelp.close();

      for(TestResult rslt : _testResults){
        tablename = ((ClassTestResult)rslt).geLiftResultTable(selTV);
        // Results with no lift table for this target value are left out of both the cache and the
        // table model.
        if(tablename == null)
          continue;
        
        String name = rslt.toString();
        Map<String, List<LiftData>> map  = _liftdata.get(selTV);
        if(map == null){
          map = new HashMap<String, List<LiftData>>();
          _liftdata.put(selTV, map);
        }

        // A list already cached for this target value and result is reused without a query.
        if(map.get(name)== null){

          List<LiftData> l = new ArrayList<LiftData>();

          double maxGain = 0.0;
          double maxLift = 0.0;

          // Rows are read in QUANTILE_NUMBER order, which the running cumulative count and the
          // padding below depend on.
          token = "SELECT * FROM " + tablename + " ORDER BY QUANTILE_NUMBER";
          sqlHelp.pstmt = conn.prepareStatement(token);
          sqlHelp.pstmt.setFetchSize(100);

          sqlHelp.rs = sqlHelp.pstmt.executeQuery();

          int index = 0;
          LiftData liftdat = null;
          while(sqlHelp.rs.next()){
            // read columns
            index = sqlHelp.rs.getInt("QUANTILE_NUMBER");

            double threshold;
            // A lift table carries either PROBABILITY_THRESHOLD or COST_THRESHOLD; reading the
            // first throws SQLException when it is absent, and the second is read instead.
            try{
              threshold = sqlHelp.rs.getDouble("PROBABILITY_THRESHOLD");
            } catch (SQLException se) {
              threshold = sqlHelp.rs.getDouble("COST_THRESHOLD");
            }
            double gainCum = sqlHelp.rs.getDouble("GAIN_CUMULATIVE");

            int quantileTotalCnt = sqlHelp.rs.getInt("QUANTILE_TOTAL_COUNT");
            double quantileTargetCnt = sqlHelp.rs.getDouble("QUANTILE_TARGET_COUNT");

            double percentRecordsCum = sqlHelp.rs.getDouble("PERCENTAGE_RECORDS_CUMULATIVE");
            double liftCum = sqlHelp.rs.getDouble("LIFT_CUMULATIVE");
            double targetDensityCum = sqlHelp.rs.getDouble("TARGET_DENSITY_CUMULATIVE");

            double targetCum = sqlHelp.rs.getDouble("TARGETS_CUMULATIVE");
            double nonTargetCum = sqlHelp.rs.getDouble("NON_TARGETS_CUMULATIVE");

            double liftQuantile = sqlHelp.rs.getDouble("LIFT_QUANTILE");
            double targetDensity = sqlHelp.rs.getDouble("TARGET_DENSITY");

            // Find the ideal quantile, that is, the quantile at which the
            // cumulative record count reaches the number of positive targets
            // (a perfect model selects all positives before any negatives).
            cum_records += quantileTotalCnt;
            if (idealQuantile == 0 /* then not found yet */) {
              // Worked example: with 250 positives and 100 rows per quantile, the count reaches
              // 100, 200, 300; at quantile 3 it passes 250, so quantile 2 becomes ideal. With 200
              // positives the exact match at quantile 2 sets it directly. The index > 0 test keeps
              // a quantile numbered 0 from yielding -1.
              if (cum_records > _numPosTargets && index > 0) {
                // passed the target count: the previous quantile is the ideal one
                idealQuantile = index - 1;
              } else if (cum_records == _numPosTargets) {
                // exact match ... store this index.
                idealQuantile = index;
              }
            }


            liftdat =
                this.new LiftData(new Integer(index),
                                  new Double(threshold),
                                  new Double(gainCum),
                                  new Integer(quantileTotalCnt),
                                  new Double(quantileTargetCnt),
                                  new Double(percentRecordsCum),
                                  new Double(liftCum),
                                  new Double(targetDensityCum),
                                  new Double(targetCum),
                                  new Double(nonTargetCum),
                                  new Double(liftQuantile),
                                  new Double(targetDensity),
                                  rslt.getMiningAlgorithm(),
                                  rslt.getCreationTime() );
            // The strict comparison keeps the first quantile at which the maximum is reached;
            // later ties do not move maxGainQ or maxLiftQ.
            if(maxGain < gainCum){
                maxGain = gainCum;
                maxGainQ = index;
            }
            if(maxLift < liftCum){
              maxLift = liftCum;
              maxLiftQ = index;
            }
            
            l.add(liftdat);
          }

          // Pad the list up to quantile 100 with copies of the last row read.
          while ( index < 100 ) {
            index++;
            // If the last quantile read is 20, rows 21 to 100 are added. The percentage is divided
            // by 100 because the LiftData constructor multiplies it again, so a stored 100.0 is
            // passed as 1.0 and stored as 100.0. Padding requires at least one row read, since
            // liftdat supplies every value.
            l.add(this.new LiftData(new Integer(index),
                                    new Double(liftdat._threshold.doubleValue()),
                                    new Double(liftdat._gainCum.doubleValue()),
                                    new Integer(liftdat._quantileTotalCnt.intValue()),
                                    new Double(liftdat._quantileTargetCnt.doubleValue()),
                                    new Double(liftdat._percentRecordsCum.doubleValue()/100),
                                    new Double(liftdat._liftCum.doubleValue()),
                                    new Double(liftdat._targetDensityCum.doubleValue()),
                                    new Double(liftdat._targetCum.doubleValue()),
                                    new Double(liftdat._nonTargetCum.doubleValue()),
                                    new Double(liftdat._liftQuantile.doubleValue()),
                                    new Double(liftdat._targetDensity.doubleValue()),
                                    liftdat._algorithm,
                                    liftdat._creation_date) );
          }
          
          // Summary row: quantile total count holds the max gain quantile,
          // quantile target count the max lift quantile, target density
          // cumulative the max gain and target cumulative the max lift.
          LiftData ld =
            this.new LiftData(new Integer(index),
                              new Double(0.0),
                              new Double(0.0),
                              new Integer(maxGainQ),
                              new Double(maxLiftQ),
                              new Double(0.0),
                              new Double(l.get(1)._liftCum.doubleValue()),
                              new Double(maxGain),
                              new Double(maxLift),
                              new Double(0.0),
                              new Double(0.0),
                              new Double(0.0),
                              null,
                              null);
          
          // The summary row is stored at index 0 and also holds the ideal quantile.
          ld._idealQuantile = Math.max(1, idealQuantile);
          // Inserting at index 0 shifts the quantile rows so list index equals quantile number;
          // the summary's lift field was taken beforehand from l.get(1), the second row read, and
          // its quantile field is the last padded index, 100. Math.max above keeps the ideal
          // quantile at least 1 when none was found.
          l.add(0, ld);

          map.put(name, l);
        }
        // Cached and freshly read lists both go into recent_map, so the table shows every result
        // that has a lift table for this target value.
        recent_map.put(name, map.get(name));
      }
      
      // A TUNE_STATE property in the context switches to the table model with an extra tuning
      // column.
      TuneState state = (TuneState)_context.getProperty("TUNE_STATE");
      if(state == null)
        _liftTableModel = new LiftTableModel(recent_map);
      else
        _liftTableModel = new LiftTuneTableModel(state, recent_map);

    } catch (SQLException se) {
      se.printStackTrace();
      throw se;
    } finally {
      sqlHelp.close();
    }
  }

  private void loadLiftGraph(){
    /*
     * Procedure to load and configure LiftGraph.
     */
    Map<String, List<LiftData>> liftMap = _liftdata.get(getSelectedTargetValue());
    // The same graph model instance is cleared and refilled, so anything holding it sees the new
    // data.
    _liftGraphModel.clear();
    List<Color> series_colors = new ArrayList<Color>();

    _maxCumLift = 0;
    _maxQuantileCnt = 0;
    int idx = 0;
    
    // Starts at the largest int so the first list's ideal quantile replaces it; the minimum over
    // results drives the ideal line. If no result has a list it stays Integer.MAX_VALUE.
    int idealQ = Integer.MAX_VALUE;

    for(TestResult rslt : _testResults){

      List<LiftData> list = liftMap.get(rslt.toString());
      
      // possible to have tabs enabled without selecting any targets
      if(list == null)
        continue;

      int size = list.size();
      // _maxQuantileCnt is the longest list size including the summary row, e.g. 101 for quantiles
      // 1 to 100.
      if(_maxQuantileCnt < size)
        _maxQuantileCnt = size;
      
      // The 0-th element holds the ideal quantile information
      idealQ = Math.min(idealQ, list.get(0)._idealQuantile);
      idx++;
    }

    // Each series occupies one column with alternating x and y values down the rows, hence twice
    // the list length; the three extra columns hold the threshold, random and ideal lines. Two
    // results of 101 entries give a 202 by 5 array; cells past a shorter series stay null.
    Object[][] data =
      new Object[_maxQuantileCnt*2][idx+(idx == 1 ? 3 : 3)];
    Object[] seriesNames =
      new Object[idx+(idx == 1 ? 3 : 3)];
    Object[] symbols =
      new Object[idx+(idx == 1 ? 3 : 3)];

    // One line for each test result, followed by the threshold, random
    // and ideal lines.
    idx = 0;
    int tmp_idx = 0;
    for(TestResult rslt : _testResults){
      String name = rslt.toString();
      
      List<LiftData> list = liftMap.get(name);
      
      // possible to have tabs enabled without selecting any targets
      if(list == null)
        continue;

      // point advances two rows per entry, x then y; x = 0 plots the summary row, whose gain is
      // 0.0 and whose lift is the second row's lift.
      int point = 0;
      for(int x = 0; x < list.size(); x++){
        data[point++][idx] = new Double(x);
        if(_selectedDisplayOption.equals(DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES))
          data[point++][idx] = list.get(x)._gainCum;
        else {
          data[point++][idx] = list.get(x)._liftCum;
          // In lift mode the axis maximum is set to the ideal lift, total rows over positives,
          // e.g. 1000 / 250 = 4.0, before the check below.
          _maxCumLift = (double)_totNumRows/(double)_numPosTargets;
        }
      }
      // The summary row's _targetCum holds the result's maximum lift, so the axis is raised when
      // that lift exceeds the current maximum.
      if(list.get(0)._targetCum > _maxCumLift)
        _maxCumLift = list.get(0)._targetCum;
        
      seriesNames[idx] = "Lift: " + name;
      symbols[idx] = 0;
      
      idx++;
      
      // Colors are added in series order so the list lines up with the data columns; the three
      // reference line colors are appended after the loops in the same order as their columns.
      series_colors.add(_parentTestViewerState.getTestResultGraphColor(name));      
    }

    // plot the threshold line at the selected quantile.
    tmp_idx = 0;
    
    // The threshold line is vertical at the selected quantile, spanning 0 to 1 for gain and 0 to
    // _maxCumLift for lift.
    Double x1 = new Double(_selectedQuantileValue);
    Double x2 = new Double(_selectedQuantileValue);
    Double y1;
    Double y2;
    
    if(_selectedDisplayOption.equals(DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES)){
      y1 = new Double(0.0);
      y2 = new Double(1.0);
    } else {
      y1 = new Double(0.0);
      y2 = new Double(_maxCumLift);
    }
    data[tmp_idx++][idx] = x1;
    data[tmp_idx++][idx] = y1;
    data[tmp_idx++][idx] = x2;
    data[tmp_idx++][idx] = y2;
    seriesNames[idx] = TestViewerLrb.get("LIFT_GRAPH_DATA_THRESHOLD");
    symbols[idx] = 0;
    // Remembered so refreshCustomThresholdData can rewrite only this column.
    _thresholdSeries = idx;
    idx++;

    // plot the random line (from origin to 1 for cum. positive case).
    tmp_idx = 0;
    x1 = new Double(0.0);
    x2 = new Double(_maxQuantileCnt-1);  
    
    // Gain mode draws the random line as the diagonal from (0,0) to (last index,1); lift mode
    // draws a flat line at lift 1 across the axis.
    if(_selectedDisplayOption.equals(DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES)){
      y1 = new Double(0.0);
      y2 = new Double(1.0);
    } else {
      y1 = new Double(1.0);
      y2 = new Double(1.0);
    }
    data[tmp_idx++][idx] = x1;
    data[tmp_idx++][idx] = y1;
    data[tmp_idx++][idx] = x2;
    data[tmp_idx++][idx] = y2;
    seriesNames[idx] = TestViewerLrb.get("LIFT_GRAPH_DATA_RANDOM");
    symbols[idx] = 0;
    idx++;

      // plot the ideal line.
      tmp_idx = 0;

      Object x = null;
      for(TestResult rslt : _testResults){
        String name = rslt.toString();
        List<LiftData> list = liftMap.get(name);
        
        // possible to have tabs enabled without selecting any targets
        if(list == null)
          continue;
        x = list;
        break;          
      }
      // Gain mode: the ideal line climbs from (0,0) to (idealQ,1) and stays at 1; with idealQ 25
      // and last index 100 the points are (0,0), (25,1), (100,1).
      if(_selectedDisplayOption.equals(DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES)){
        data[tmp_idx++][idx] = new Double(0.0);
        data[tmp_idx++][idx] = new Double(0.0);

        data[tmp_idx++][idx] = new Double(idealQ);
        data[tmp_idx++][idx] = new Double(1.0);

        data[tmp_idx++][idx] = new Double(_maxQuantileCnt-1);
        data[tmp_idx++][idx] = new Double(1.0);

      } else {
        // Lift mode: the ideal line holds the maximum lift, total rows over positives, from 0 to
        // idealQ, drops to 1 there and stays at 1, using four points in eight rows of the column.
        data[tmp_idx++][idx] =
          new Double(0.0);
        data[tmp_idx++][idx] =
          new Double( ((double)_totNumRows/(double)_numPosTargets) );
        data[tmp_idx++][idx] = new Double(idealQ);
        data[tmp_idx++][idx] =
          new Double( ((double)_totNumRows/(double)_numPosTargets) );         
        
        data[tmp_idx++][idx] = new Double(idealQ); 
        data[tmp_idx++][idx] = new Double(1.0);

        data[tmp_idx++][idx] = new Double(_maxQuantileCnt-1);
        data[tmp_idx++][idx] = new Double(1.0);
      }
      seriesNames[idx] = TestViewerLrb.get("LIFT_GRAPH_DATA_IDEAL");
      symbols[idx] = 0;
      idx++;

    _liftGraphModel.addRowLabels(seriesNames);
    _liftGraphModel.addRowMarkerShapes(symbols);
    _liftGraphModel.addGraphData(data);
  
    _liftGraphModel.setLegendVisible(true);
    // The legend starts at idx - 3 and covers three series, the threshold, random and ideal lines,
    // since both ternary branches give 3.
    _liftGraphModel.setLegendSeriesStart(idx-(idx == 1 ? 3 : 3));
    _liftGraphModel.setLegendSeriesCount((idx == 1 ? 3 : 3));
  
  
    // One blank label per data row, matching the row count of the data array.
    Object[] columnNames = new Object[_maxQuantileCnt*2];
    for(int j = 0; j < columnNames.length; j++)
      columnNames[j] = "";
    _liftGraphModel.addColumnLabels(columnNames);
    
    series_colors.add(SharedTestEditorState.LIFT_QUANTILE_LINE);
    series_colors.add(SharedTestEditorState.LIFT_RANDOM_LINE);
    series_colors.add(SharedTestEditorState.LIFT_IDEAL_LINE);
    _liftGraphModel.addRowColors(series_colors.toArray(new Color[0]));
  
    // The x axis ends at _maxQuantileCnt - 1, the last list index, e.g. 100.
    _liftGraphModel.setX1(TestViewerLrb.get("QUANTILE"),
                          Double.valueOf(_maxQuantileCnt-1));
    if(_selectedDisplayOption.equals(DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES))
      _liftGraphModel.setY1(TestViewerLrb.get("CUMULATIVE_POSITIVE_CASES"),
                            Double.valueOf(0.0), Double.valueOf(1.0));
    else
      _liftGraphModel.setY1(TestViewerLrb.get("CUMULATIVE_LIFT"),
                            Double.valueOf(0.0), Double.valueOf(_maxCumLift));
  }
  
  /**
   * Moves the threshold line to the current selected quantile without reloading: the existing data
   * array is taken, the first four cells of the threshold column are replaced, and the array is
   * added back. It relies on _thresholdSeries and _maxCumLift from the last loadLiftGraph call.
   */
  public void refreshCustomThresholdData() {
    Object[][] data = _liftGraphModel.getGraphData();
    _liftGraphModel.clearGraphData();
    
    int tmp_idx = 0;
    Double x1 = new Double(getSelectedQuantileValue());
    Double x2 = new Double(getSelectedQuantileValue());
    Double y1;
    Double y2;
    if(_selectedDisplayOption.equals(DISPLAY_OPTION_CUMULATIVE_POSITIVE_CASES)){
      y1 = new Double(0.0);
      y2 = new Double(1.0);
    } else {
      y1 = new Double(0.0);
      y2 = new Double(_maxCumLift);
    }
    data[tmp_idx++][_thresholdSeries] = x1;
    data[tmp_idx++][_thresholdSeries] = y1;
    data[tmp_idx++][_thresholdSeries] = x2;
    data[tmp_idx][_thresholdSeries] = y2;

    _liftGraphModel.addGraphData(data);
  }

  /**
   * Pojo class for containing relevant information for each quantile row.
   */
  public class LiftData implements Element{
    /**
     * Public fields are read directly by the graph builder and the table models; in the summary
     * row at index 0 several of them carry other meanings, set in loadLiftData.
     */
    public Integer _quantile;
    public Double _threshold;
    public Double _gainCum;

    public Integer _quantileTotalCnt;
    public Double _quantileTargetCnt;

    public Double _percentRecordsCum;
    public Double _liftCum;
    public Double _targetDensityCum;

    public Double _targetCum;
    public Double _nonTargetCum;
    public Double _liftQuantile;
    public Double _targetDensity;

    public String _algorithm;
    public java.util.Date _creation_date;

    /**
     * Set only on the summary row; the quantile rows leave it null.
     */
    public Integer _idealQuantile;
            
    private String _label;

    public LiftData(Integer quantile,
                    Double threshold,
                    Double gainCum,
                    Integer quantileTotalCnt,
                    Double quantileTargetCnt,
                    Double percentRecordsCum,
                    Double liftCum,
                    Double targetDensityCum,
                    Double targetCum,
                    Double nonTargetCum,
                    Double liftQuantile,
                    Double targetDensity,
                    String algorithm,
                    java.util.Date creation_date){

      _quantile = quantile;
      _threshold = threshold;
      _gainCum = gainCum;

      _quantileTotalCnt = quantileTotalCnt;
      _quantileTargetCnt = quantileTargetCnt;
      // Stored as a percentage, e.g. 0.35 becomes 35.0; a caller holding an already scaled value
      // must divide by 100 first.
      _percentRecordsCum = percentRecordsCum * 100;

      _liftCum = liftCum;
      _targetDensityCum = targetDensityCum;
      _targetCum = targetCum;
      _nonTargetCum = nonTargetCum;
      _liftQuantile = liftQuantile;
      _targetDensity = targetDensity;

      _algorithm = algorithm;
      _creation_date = creation_date;
    }

    /**
     * The label is what getShortLabel returns; it is null until set.
     */
    public void setLabel(String label){
      _label = label;
    }

    // begin: Element methods implementation
    public boolean mayHaveChildren() {
      return false;
    }

    /**
     * The Element methods describe a leaf with no children, data, icon or tooltip text.
     */
    public Iterator<Element> getChildren() {
      return null;
    }

    public Object getData() {
      return null;
    }

    public String getShortLabel(){
      return _label;
    }
    
    public String getLongLabel(){
      return "";
    }

    public Icon getIcon(){
      return null;
    }
    
    public String getToolTipText(){
      return "";
    }
    // end: Element methods implementation

    public String toString(){
      return "";
    }
    
    public Attributes getAttributes(){
      return null;
    }
  }

  /**
   * Sort dates -- uses String if not both are instances of Date;
   * also allows for nulls.
   */
  private class DateComparator implements Comparator{

    /**
     * Nulls sort before any value; two Dates compare chronologically; any other pair compares by
     * toString text, so "10" sorts before "9".
     */
    public int compare(Object o1, Object o2) {
      if(o1 == null && o2 == null)
        return 0;      
      if(o1 == null)
        return -1;
      if(o2 == null)
        return 1;
      
      if(o1 instanceof Date && o2 instanceof Date)
        if(o1 instanceof Comparable && o2 instanceof Comparable)
          return ((Comparable)o1).compareTo(o2);
        
      return o1.toString().compareTo(o2.toString());
    }   
    
    public boolean equals(Object obj){
      // Any two DateComparator instances are equal, since the comparator holds no state.
      return (obj instanceof DateComparator);
    }
  }
  
  /**
   * TableModel class for the Lift Table.
   */
  public class LiftTableModel extends GenericBaseTableModel {
    /**
     * Column indexes used by getValueAt; the tuning subclass defines its own set shifted by its
     * extra column.
     */
    public static final int RESULT_NAME = 0;
    public static final int LIFT_CUMULATIVE = 1;
    public static final int GAIN_CUMULATIVE = 2;
    public static final int PERCENTAGE_RECORDS_CUMULATIVE = 3;
    public static final int TARGET_DENSITY_CUMULATIVE = 4;
    public static final int ALGORITHM = 5;
    public static final int CREATION_DATE = 6;

    protected Vector<String> _colNames;
    protected Map<String, List<LiftData>> _liftData = null;
    private final String LOADING = TestViewerLrb.get("LOADING");
  
    public LiftTableModel(){
      // With null data the model shows one placeholder row with the loading text in the first
      // column.
      this(null);
    }
  
    public LiftTableModel(Map<String, List<LiftData>> liftData){
      _colNames = new Vector<String>();
      _colNames.add(TestViewerLrb.get("RESULT_NAME"));
      _colNames.add(TestViewerLrb.get("LIFT_CUMULATIVE"));
      _colNames.add(TestViewerLrb.get("GAIN_CUMULATIVE"));
      _colNames.add(TestViewerLrb.get("PERCENTAGE_RECORDS_CUMULATIVE"));
      _colNames.add(TestViewerLrb.get("TARGET_DENSITY_CUMULATIVE"));
      _colNames.add(TestViewerLrb.get("ALGORITHM"));
      _colNames.add(TestViewerLrb.get("CREATION_DATE"));
      setColumnIdentifiers(_colNames);
      _liftData = liftData;
      // One row per result name, so a map of two results gives two rows.
      setRowCount(_liftData == null? 1 : liftData.size());
      setColumnCount(_colNames.size());
    }

    public String getColumnName(int col) {
      return _colNames.get(col);
    }

    public Class getColumnClass(int col) {
      // The column class comes from the value in row 0, falling back to String when that cell is
      // null, as for the loading row.
      if(getValueAt(0, col) != null)
        return getValueAt(0, col).getClass();

      return String.class;
    }

    public Object getValueAt(int row, int col) {
      if(_liftData == null){
        if(col == 0)
          return LOADING;

        return null;
      }

      // Row order follows the map's key order; with the TreeMap built in loadLiftData that is
      // results sorted by name.
      Object[] arr = _liftData.keySet().toArray();

      List<LiftData> list = _liftData.get(arr[row]);

      // The selected quantile of the enclosing state is used as list index; because the summary
      // row sits at index 0, index 20 is quantile 20. Gain is stored as a fraction and shown as a
      // percentage, so 0.42 shows as 42.0, while the records percentage is already scaled by the
      // LiftData constructor.
      int quantile = _selectedQuantileValue;
      if(col == 0)
        return arr[row];
      else if(col == GAIN_CUMULATIVE)
        return  list.get(quantile)._gainCum*100;
      else if(col == PERCENTAGE_RECORDS_CUMULATIVE)
        return list.get(quantile)._percentRecordsCum;
      else if(col == LIFT_CUMULATIVE)
        return list.get(quantile)._liftCum;
      else if(col == TARGET_DENSITY_CUMULATIVE)
        return list.get(quantile)._targetDensityCum;
      else if(col == ALGORITHM)
        return list.get(quantile)._algorithm;
      else if(col == CREATION_DATE)
        return list.get(quantile)._creation_date;

      // Reached for a column index outside the seven defined.
      return "Undefined";
    }

  }

    /**
     * Adds a tuning column at index 1 and maps its other column indexes onto the parent's, so the
     * parent still supplies the lift values.
     */
    public class LiftTuneTableModel extends LiftTableModel {
        private TuneState _tuneState;

        public static final int RESULT_NAME = 0;
        public static final int TUNE = 1;
        public static final int LIFT_CUMULATIVE = 2;
        public static final int GAIN_CUMULATIVE = 3;
        public static final int PERCENTAGE_RECORDS_CUMULATIVE = 4;
        public static final int TARGET_DENSITY_CUMULATIVE = 5;
        public static final int ALGORITHM = 6;
        public static final int CREATION_DATE = 7;

        private String TUNE_NONE =
            PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_NONE");
        private String TUNE_BENEFIT =
            PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_BENEFIT");
        private String TUNE_COST =
            PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_COST");
        private String TUNE_ROC =
            PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_ROC");
        private String TUNE_LIFT =
            PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_LIFT");
        private String TUNE_PROFIT =
            PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE_VALUES_PROFIT");

        /**
         * Runs the parent's no-argument constructor, giving the single loading row; the tuning
         * column then reads null because there is no data.
         */
        public LiftTuneTableModel(){
        }

        public LiftTuneTableModel(TuneState ts, Map<String, List<LiftData>> liftData){
            // super sets the row count and the seven base columns; the lines below replace the
            // names and raise the count to eight.
            super(liftData);
            _colNames = new Vector<String>();
            _colNames.add(TestViewerLrb.get("RESULT_NAME"));
            _colNames.add(PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE"));
            _colNames.add(TestViewerLrb.get("LIFT_CUMULATIVE"));
            _colNames.add(TestViewerLrb.get("GAIN_CUMULATIVE"));
            _colNames.add(TestViewerLrb.get("PERCENTAGE_RECORDS_CUMULATIVE"));
            _colNames.add(TestViewerLrb.get("TARGET_DENSITY_CUMULATIVE"));
            _colNames.add(TestViewerLrb.get("ALGORITHM"));
            _colNames.add(TestViewerLrb.get("CREATION_DATE"));
            setColumnIdentifiers(_colNames);
            setColumnCount(_colNames.size());

            _tuneState = ts;
        }

        public String getColumnName(int col) {
            return _colNames.get(col);
        }

        public Class getColumnClass(int col) {
            if(getValueAt(0, col) != null)
                return getValueAt(0, col).getClass();

            return String.class;
        }

        public Object getValueAt(int row, int col) {
            if(col == RESULT_NAME)
                return super.getValueAt(row, LiftTableModel.RESULT_NAME);
            if(col == GAIN_CUMULATIVE)
                return super.getValueAt(row, LiftTableModel.GAIN_CUMULATIVE);
            if(col == PERCENTAGE_RECORDS_CUMULATIVE)
                return super.getValueAt(row, LiftTableModel.PERCENTAGE_RECORDS_CUMULATIVE);
            if(col == LIFT_CUMULATIVE)
                return super.getValueAt(row, LiftTableModel.LIFT_CUMULATIVE);
            if(col == TARGET_DENSITY_CUMULATIVE)
                return super.getValueAt(row, LiftTableModel.TARGET_DENSITY_CUMULATIVE);
            if(col == ALGORITHM)
                return super.getValueAt(row, LiftTableModel.ALGORITHM);
            if(col == CREATION_DATE)
                return super.getValueAt(row, LiftTableModel.CREATION_DATE);
            if(col == TUNE && _liftData != null) {
                // The row's result name is found in the same key order the parent uses; the first
                // tuning check that matches, in the order none, benefit, cost, ROC, lift, profit,
                // picks the label, and null is returned when none matches.
                String key = (String)_liftData.keySet().toArray()[row];

                if(_tuneState.isTuningNone(key))
                    return TUNE_NONE;
                if(_tuneState.isTuningBenefit(key))
                    return TUNE_BENEFIT;
                if(_tuneState.isTuningCost(key))
                    return TUNE_COST;
                if(_tuneState.isTuningCustomROC(key))
                    return TUNE_ROC;
                if(_tuneState.isTuningCustomLift(key))
                    return TUNE_LIFT;
                if(_tuneState.isTuningCustomProfit(key))
                    return TUNE_PROFIT;
            }

            return null;
        }
    }

  //
  //  Mutators and Accessors
  //

  public void setSelectedTargetValue(String selectedTargetValue) {
    _selectedTargetValue = selectedTargetValue;
  }

  public String getSelectedTargetValue() {
    return _selectedTargetValue;
  }

  public Map<String, List<LiftData>> getLiftData() {
    // Returns null until lift data has been loaded for the selected target value.
    return _liftdata.get(getSelectedTargetValue());
  }

  public LiftTableModel getLoadingLiftTableModel() {
    // A fresh placeholder model with a single loading row, for display while load() runs.
    return new LiftTableModel();
  }  

  public LiftTableModel getLiftTableModel() {
    return _liftTableModel;
  }

  public Vector<String> getTargetValues() {
    return _targetValues;
  }

  public DefaultGraphDataModel getLiftGraphModel() {
    return _liftGraphModel;
  }

  public void setSelectedTestResult(String selectedTestResult) {
    _selectedTestResult = selectedTestResult;
  }

  public String getSelectedTestResult() {
    return _selectedTestResult;
  }
  
  public Context getContext() {
    return _context;
  }
  /**
   * Linear search by each result's toString name; null when no result matches the selected name.
   */
  public TestResult getSelectedTestResultObj() {
    TestResult result = null;
    for(TestResult rslt : _testResults){
      String name = rslt.toString();
      if(name.equals(getSelectedTestResult())){
        result = rslt;
        break;
      }
    }
    return result;
  }

  /**
   * Takes effect on the next graph build; load() resets it to cumulative positive cases.
   */
  public void setSelectedDisplayOption(String selectedDisplayOption) {
    _selectedDisplayOption = selectedDisplayOption;
  }

  public String getSelectedDisplayOption() {
    return _selectedDisplayOption;
  }

  /**
   * Read at call time by getValueAt and by refreshCustomThresholdData; it must be a valid list
   * index, from 0 to the last index of each lift list.
   */
  public void setSelectedQuantileValue(int selectedQuantileValue) {
    _selectedQuantileValue = selectedQuantileValue;
  }

  public int getSelectedQuantileValue() {
    return _selectedQuantileValue;
  }

  /**
   * Set the threshold value for plotting the Custom Threshold line in the 
   * Cumulative Positive Cases.
   * @param customThresholdValue
   */
  public void setCustomThresholdValue(double customThresholdValue) {
    _customThresholdValue = customThresholdValue;
  }

  /**
   * @see setCustomThresholdValue
   */
  public double getCustomThresholdValue() {
    return _customThresholdValue;
  }

  /**
   * Get the maximum "cumulative lift" for all the tests that are currently
   * being displayed in the Lift graph.
   */
  public double getMaxCumLift() {
    return _maxCumLift;
  }

  /**
   * Get the maximum quantile count for all the tests that are currently
   * being displayed in the Lift graph.
   */
  public int getMaxQuantileCnt() {
    return _maxQuantileCnt;
  }
}
