/*
 * Holds the state behind the residual tab of a regression test viewer and turns the stored test
 * results into chart and table models. The constructor reads the case attribute from the first
 * test result and sets default axes, sample size and selections. refreshSummary reads each
 * result's metrics into a summary table model and then calls refreshGraph. refreshGraph reads up
 * to the sample size of residual rows per selected result (loadPlot), turns them into scatter data
 * (loadGraph), caches both per result name and gives the two charts shared axis ranges. The
 * setters for axes and sample size raise a resample flag, and the next refreshGraph drops every
 * cached model because of it.
 */
package oracle.dmt.dataminer.tviewer.residual;

import java.awt.Color;
import java.math.BigDecimal;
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

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.RegressTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.util.StringComparator;

/**
 * All state used by the charts in residual tabs.
 */

public class ResidualTabState
{    
  /**
   * Supplies the test results, their chart colors and the per-result tables queried here.
   */
  private SharedTestEditorState _parentTestViewerState;
  /**
   * Used to obtain a database connection on each refresh.
   */
  private Context _context; 
  /**
   * Read from the parent state in the constructor and again in refreshSummary, so later results
   * are picked up on a summary refresh; the code indexes it at 0 in several places, so it is
   * expected to hold at least one result.
   */
  private List<TestResult> _testResults;  
  
  /**
   * Attribute name used as the key in the residual plot, can be null
   */
  private String _caseAttr = null;
  
  /**
   * Attribute data type if the attribute is not null
   */
  private String _caseAttrDataType = "NUMBER";
  
  /**
   * Enabled should be true if the CASE_ATTR has a numeric type
   */
  private boolean _enableCaseIdSelection = false;
  
  /**
   * The attribute used as the Y axis, can be any column in the residual table
   */
  private String _selectedPlotYValue;

  /**
   * The attribute used as the X axis, can be any column in the residual table
   */
  private String _selectedPlotXValue;

  /**
   * The number of samples to use in the residual plot
   */
  private int _sampleSize;
  
  /**
   * True for resample/resetup of the chart
   */
  private boolean _resample;

  /**
   * The String name of the regress test result chosen in the first combo
   */
  private String _selectedTestResult1;
  
  /**
   * The String name of the regress test result chosen in the second combo
   */
  private String _selectedTestResult2;
  
  /**
   * The GraphDataModel for each test result, keyed by the test result name
   * Note that the first element of the list is the graph data model, and the second
   * one is the residual plot model.
   */
  private Map<String, List<Object>> _resultData;
  
  /**
   * Flag to show the chart for the first result
   */
  private boolean _showChartForResult1;
  
  /**
   * Flag to show the chart for the second result
   */
  private boolean _showChartForResult2;
  
  /**
   * The current ResidualSummaryModel
   */
  private ResidualSummaryModel _residualSummaryModel;
  
  /**
   * Values accepted by setSelectedPlotXValue and setSelectedPlotYValue; loadGraph maps each to a
   * ResidualPlotModel column and an axis title, and leaves the column index at -1 for any other
   * string.
   */
  public static final String RESULT_NONE = "RESULT_NONE";
  public static final String PLOT_RESIDUAL = "PLOT_RESIDUAL";
  public static final String PLOT_CASEID = "PLOT_CASEID";
  public static final String PLOT_PREDICTION = "PLOT_PREDICTION";
  public static final String PLOT_TARGET = "PLOT_TARGET";  

  /**
   * Arguments to refreshGraph choosing which chart to rebuild; a pending resample forces
   * REFRESH_GRAPH_ALL whatever is passed.
   */
  public static final int REFRESH_GRAPH_ALL = 0;
  public static final int REFRESH_GRAPH_1 = 1;
  public static final int REFRESH_GRAPH_2 = 2;

  public SharedTestEditorState getParentTestViewerState() {
    return _parentTestViewerState;
  }

  /**
   * Expects the parent state to hold at least one test result, because the first one supplies the
   * case attributes and the default first selection.
   */
  public ResidualTabState(SharedTestEditorState parentState, Context context)
  {
    super();
    
    this._parentTestViewerState = parentState;
    this._context = context;
    
    this._residualSummaryModel = null;
   
    CaseAttributes ca = null;
    
    this._testResults = _parentTestViewerState.getTestResults();   
    
    // A build-only result has no test node, so its case attributes come from the build instead.
    TestNodeType tn = _testResults.get(0).getTest(); //if build, null
    if (tn == null)
      ca = _testResults.get(0).getBuild().getCaseAttributes();
    else 
      ca = tn.getCaseAttributes();
    
    // A case attribute is used only when exactly one is defined; with none or several, _caseAttr
    // stays null and loadPlot reads no CASEID key.
    if (ca.getAttribute().size() == 1) {
      _caseAttr = ((AttributeType)ca.getAttribute().get(0)).getName();
      _caseAttrDataType = ((AttributeType)ca.getAttribute().get(0)).getDataType();
      
      // Only these numeric type names allow the case id to be picked as an axis; loadGraph casts
      // every plotted value to BigDecimal, which only the numeric branch of loadPlot produces.
      if (_caseAttrDataType.equals("FLOAT") || _caseAttrDataType.equals("LONG") || _caseAttrDataType.equals("NUMBER") || 
          _caseAttrDataType.equals("BINARY_DOUBLE") || _caseAttrDataType.equals("BINARY_FLOAT"))  
        _enableCaseIdSelection = true;
    }
        
    // Defaults give a residual-versus-prediction plot of 2000 sampled rows for the first test
    // result, with no second result chosen.
    this._selectedPlotYValue = PLOT_RESIDUAL; 
    this._selectedPlotXValue = PLOT_PREDICTION;
    this._sampleSize = 2000;
    this._resample = false;
    
    this._selectedTestResult1 = _testResults.get(0).getName();
    this._selectedTestResult2 = null;
    
    this._showChartForResult1 = true;
    this._showChartForResult2 = true;
        
    this._resultData = new HashMap<String, List<Object>>();
    
  }
  
  /**
   * Linear search by exact name; returns null when no result has that name, which refreshGraph
   * treats as a deleted result. Every element is cast to RegressTestResult, so the list must hold
   * only regression results.
   */
  public RegressTestResult getRegressTestResult(String name0) {
    
    for (Iterator j = _testResults.iterator(); j.hasNext(); ) {
      RegressTestResult rtr = (RegressTestResult)j.next();
      if (name0.compareTo(rtr.getName()) == 0) {
        return rtr;
      }
    }
    
    return null;
  }
  
  /**
   * Returns the result names in list order, for filling the result selection combos.
   */
  public Vector<String> getRegressTestResults () {
    
    Vector versInfo = new Vector();
        
    for (Iterator j = _testResults.iterator(); j.hasNext(); ) {
      RegressTestResult rtr = (RegressTestResult)j.next();
      versInfo.add(rtr.getName());
    }
    
    return versInfo;
  }
  
  
  /**
   * A null name falls back to the first selected result; the cache entry keeps the graph model at
   * index 0 and the plot model at index 1.
   */
  public DefaultGraphDataModel getGraphDataModel(String name) {   
    
    DefaultGraphDataModel result = null;
    
    if (name == null)
      name = this._selectedTestResult1;
    
    List<Object> list1 = this._resultData.get(name);
    if (list1 != null) {
      result = (DefaultGraphDataModel)list1.get(0);
    }
    
    return result;
  }
  
  /**
   * Same lookup as getGraphDataModel but returns the cached list's index 1, the sampled residual
   * rows.
   */
  public ResidualPlotModel getResidualPlotModel(String name) {
    
    ResidualPlotModel result = null;
    
    if (name == null)
      name = this._selectedTestResult1;
    
    List<Object> list1 = this._resultData.get(name);
    if (list1 != null) {
      result = (ResidualPlotModel)list1.get(1);
    }
    
    return result;
    }      
  
  /**
   * Looks up the cached plot model as getResidualPlotModel does and returns its row count, at most
   * the sample size.
   */
  public int getResidualPlotSize(String name) {
    
    ResidualPlotModel result = null;
    
    if (name == null)
      name = this._selectedTestResult1;
    
    List<Object> list1 = this._resultData.get(name);
    if (list1 != null) {
      result = (ResidualPlotModel)list1.get(1);
    }
    
    return result.getRowCount();
  }
  
  /**
   * Uses its own connection for the metrics query and closes it in finally before refreshGraph
   * opens a fresh one.
   */
  public void refreshSummary() throws Exception {
    
    Connection conn = Connections.getUniqueConnection(this._context);
    
    // Re-reads the result list so results added or removed in the parent state appear in both the
    // summary and the charts.
    this._testResults = this._parentTestViewerState.getTestResults();   

    try {
      
      loadSummary(conn);
      
    } catch (SQLException ce) {
      ce.printStackTrace();
      throw ce;
    }  finally {
      conn.close();
    }
    
    try {
      // Rebuilds both charts; models already cached for the selected names are reused unless a
      // resample is pending.
      refreshGraph(REFRESH_GRAPH_ALL);  
    } catch (SQLException ce) {
      ce.printStackTrace();
      throw ce;
    }
    
  }
  
  /**
   * Works in three stages: rebuild the models the refresh flag asks for, reset the first chart's
   * axes to its own data range, and, when a second result is selected, widen both charts to one
   * shared range so they can be compared.
   */
  public void refreshGraph(int refresh) throws Exception {
    
    Connection conn = Connections.getUniqueConnection(this._context);
    // Track whether the first result's models were loaded in this call, so only then is its cache
    // entry replaced.
    boolean morePlot1 = false;
    boolean moreGraph1 = false;
    
    // A pending resample drops every cached model and rebuilds both selected charts.
    if (this._resample) {
      this._resultData.clear();
      refresh = REFRESH_GRAPH_ALL;
    }
            
    try {
      
      if (refresh == REFRESH_GRAPH_ALL || refresh == REFRESH_GRAPH_1) { 
      
        RegressTestResult rtr1 = getRegressTestResult(this._selectedTestResult1);
        // If the selected name is gone from the current results, the first result is used instead.
        if (rtr1 == null) { //deleted testresult, set to default testresult
          this._selectedTestResult1 = this._testResults.get(0).getName();
        }
        
        ResidualPlotModel rpm1 = this.getResidualPlotModel(this._selectedTestResult1);
        // Loads rows from the database only when no plot model is cached or a resample is pending.
        if (this._resample || rpm1 == null) {
          rpm1 = this.loadPlot(conn, getRegressTestResult(this._selectedTestResult1));
          morePlot1 = true;
        }
        
        DefaultGraphDataModel gdm1 = this.getGraphDataModel(this._selectedTestResult1);
        // Built from rpm1, so a changed axis choice needs the resample flag for the cached graph
        // to be replaced.
        if (this._resample || gdm1 == null) {
          gdm1 =  (DefaultGraphDataModel) this.loadGraph(this._selectedTestResult1, rpm1, this._selectedPlotXValue, this._selectedPlotYValue);
          moreGraph1 = true;
        }
                
        if (morePlot1 || moreGraph1) {
          // Cache layout is fixed: graph model at index 0, plot model at index 1, matching the
          // getters above.
          List<Object> list = new ArrayList<Object>();
          if (moreGraph1) {
            list.add(0, gdm1);
          }
          if (morePlot1) {
            list.add(1, rpm1);
          }
          this._resultData.put(this._selectedTestResult1, list);
        }
        
      } //end if (refresh == REFRESH_GRAPH_ALL || refresh == REFRESH_GRAPH_1)
      
      if (refresh == REFRESH_GRAPH_ALL || refresh == REFRESH_GRAPH_2) { 
              
        // The second chart is optional; with no second selection this block is skipped and only
        // the first chart's axes are set.
        if (this._selectedTestResult2 != null) { 
          
          RegressTestResult rtr2 = getRegressTestResult(this._selectedTestResult2);
          // Falls back to the first result, so both charts can show the same result after a
          // deletion.
          if (rtr2 == null) { //deleted testresult, set to default testresult
            this._selectedTestResult2 = this._testResults.get(0).getName();
          }
          
          ResidualPlotModel rpm2 = null; 
          DefaultGraphDataModel gdm2 = null;
          
          boolean morePlot2 = false;
          boolean moreGraph2 = false;          
          
          rpm2 = this.getResidualPlotModel(this._selectedTestResult2);
          if (this._resample || rpm2 == null) {
            rpm2 = this.loadPlot(conn, getRegressTestResult(this._selectedTestResult2));
            morePlot2 = true;
          }
        
          gdm2 = this.getGraphDataModel(this._selectedTestResult2);
          if (this._resample || gdm2 == null) {
            gdm2 = (DefaultGraphDataModel) this.loadGraph(this._selectedTestResult2, rpm2, this._selectedPlotXValue, this._selectedPlotYValue);
            moreGraph2 = true;
          }
        
          if (morePlot2 || moreGraph2) {
            List<Object> list = new ArrayList<Object>();
            if (moreGraph2) {
              list.add(0, gdm2);
            }
            if (morePlot2) {
              list.add(1, rpm2);
            }
            this._resultData.put(this._selectedTestResult2, list);
          }
        }
        
      }                
           
      // Reads the first chart's model back from the cache, so it must have been loaded by this or
      // an earlier call.
      DefaultGraphDataModel gdm = getGraphDataModel(this._selectedTestResult1);      
      
      Double minX1 = ((Double)gdm.minX1Value());
      Double maxX1 = ((Double)gdm.maxX1Value());
      Double minY1 = ((Double)gdm.minY1Value());
      Double maxY1 = ((Double)gdm.maxY1Value());
      
      // Applies the model's own data bounds as the axis range, so a range widened by an earlier
      // comparison is reset when no second chart is shown.
      gdm.setX1(gdm.getX1Title(), minX1, maxX1);
      gdm.setY1(gdm.getY1Title(), minY1, maxY1);
      
      // Cleared only after both charts are rebuilt; if a query throws first, the flag stays set
      // and the next refresh reloads everything again.
      this._resample=false; 
      
      if (this._selectedTestResult2 != null) {
        
        DefaultGraphDataModel gdm1 = getGraphDataModel(this._selectedTestResult2);      
        
        Double minX2 = ((Double)gdm1.minX1Value());
        Double maxX2 = ((Double)gdm1.maxX1Value());
        
        Double minY2 = ((Double)gdm1.minY1Value());
        Double maxY2 = ((Double)gdm1.maxY1Value());
  
        /**
         * Adjust min, max for both model to be the same
         */
        
        Double minX = minX1 < minX2 ? minX1 : minX2;
        // Union of both ranges; for example X ranges [-3, 10] and [-5, 8] give both charts [-5,
        // 10].
        Double maxX = maxX1 < maxX2 ? maxX2 : maxX1; 

        Double minY = minY1 < minY2 ? minY1 : minY2;
        Double maxY = maxY1 < maxY2 ? maxY2 : maxY1; 
        
        gdm.setX1(gdm.getX1Title(), minX, maxX);
        gdm.setY1(gdm.getY1Title(), minY, maxY);

        gdm1.setX1(gdm1.getX1Title(), minX, maxX);
        gdm1.setY1(gdm1.getY1Title(), minY, maxY);
        
      }
      
    } catch (SQLException ce) {
      ce.printStackTrace();
      throw ce;
    }  finally {
      conn.close();
    }    
    
  }
  
  /**
   * Reads the first _sampleSize rows of the result's residual table into a ResidualPlotModel, one
   * ResidualData per row, keeping the database row order.
   */
  private ResidualPlotModel loadPlot(Connection conn, RegressTestResult rtr) throws Exception {
     
    ResidualPlotModel rpm = null;
    String sql = null;
    SQLHelper h = null;
        
    List<ResidualData> list = new ArrayList<ResidualData>();
    String residualTable = rtr.getResidualPlotTable();
    
    // ROWNUM caps the rows returned at the sample size, so the plot shows the first rows returned
    // rather than a random sample.
    sql = "SELECT CASEID, TARGET, PREDICTION, RESIDUAL from " + residualTable + " WHERE ROWNUM <= " + this._sampleSize;     
    
    h = new SQLHelper();

    try {
          
      h.pstmt = conn.prepareStatement(sql);     
      // Fetch size is capped at 1000 rows per round trip; with the default 2000 rows it is 1000,
      // with 500 rows it is 500.
      h.pstmt.setFetchSize(this._sampleSize > 1000? 1000: this._sampleSize);
      h.rs = h.pstmt.executeQuery();
      
      while (h.rs.next()) {   
      
        Object key = null;
        // The getter for CASEID follows the declared type: names containing CHAR read a String,
        // names containing DATE read a java.sql.Date, all others read a BigDecimal.
        if (this._caseAttr != null) { //some types not handled
          if (this._caseAttrDataType.indexOf("CHAR") != -1)  { //VARCHAR2, NCHAR, NVARCHAR2
            key = h.rs.getString("CASEID");
          } else if (this._caseAttrDataType.indexOf("DATE") != -1) {
            key = h.rs.getDate("CASEID");
          } else {
            key = h.rs.getBigDecimal("CASEID");
          }          
        }
        
        BigDecimal residual = (BigDecimal)h.rs.getBigDecimal("RESIDUAL");
        BigDecimal predict = (BigDecimal)h.rs.getBigDecimal("PREDICTION");
        BigDecimal actual = (BigDecimal)h.rs.getBigDecimal("TARGET");
                    
        ResidualData rd = null;
          
        // Without a case attribute, rows carry no id and the case id column of the plot model
        // stays empty.
        if (key == null) {
          rd = new ResidualData(residual, predict, actual);
        } else {
          rd = new ResidualDataWithId(key, residual, predict, actual);  
        }
        
        list.add(rd);
                                                            
      }
      
    } catch (SQLException ce) {
      ce.printStackTrace();
      throw ce;      
    } finally {
      // Closes the statement and result set even when reading fails, while the caller owns and
      // closes the connection.
      h.close();
    }  
    
    rpm = new ResidualPlotModel(list);
    return rpm;
    
  }
  
  /**
   * Runs one metrics query per test result and keeps five named values, leaving null any metric
   * the table lacks.
   */
  private void loadSummary(Connection conn) throws Exception { 
       
    // TreeMap orders the summary rows by result name, and ResidualSummaryModel maps row indexes
    // through that same key order.
    Map<String,StatisticsData> statData = new TreeMap<String,StatisticsData>();
    
    String sql = null;
    SQLHelper h = null;
    
    for (Iterator j = _testResults.iterator(); j.hasNext(); ) { //Read performance metrics for each test result
      
      TestResult tr = (TestResult)j.next();
      
      String name = tr.getName();
      // Each result is cast to RegressTestResult to reach its performance metrics table, algorithm
      // and creation time.
      RegressTestResult rtr = (RegressTestResult)tr;
      String pmt = rtr.getPerformanceMatrixTable();
      
      sql = "Select metric_name, metric_num_value from " + pmt + " where metric_name in ( 'PREDICTIVE_CONFIDENCE', 'MEAN_RMS_ERROR', 'MEAN_ABSOLUTE_ERROR', 'MEAN_PREDICATED_VALUE', 'MEAN_ACTUAL_VALUE')";     
      
      h = new SQLHelper();

      try {
            
        h.pstmt = conn.prepareStatement(sql);         
        h.rs = h.pstmt.executeQuery();
        
        BigDecimal pc = null, rms = null, abse = null, meanpv = null, meanav = null;
        
        while (h.rs.next()) {        
          
          String metric = (String)h.rs.getString(1);
          BigDecimal value = (BigDecimal)h.rs.getBigDecimal(2);
            
          if ("PREDICTIVE_CONFIDENCE".equals(metric)) {
            pc = value;
          } else if ("MEAN_RMS_ERROR".equals(metric)) {
            rms = value;
          } else if ("MEAN_ABSOLUTE_ERROR".equals(metric)) {
            abse = value;
          } else if ("MEAN_PREDICATED_VALUE".equals(metric)) {
            meanpv = value;
          } else if ("MEAN_ACTUAL_VALUE".equals(metric)) {
            meanav = value;
          }
                                                              
        }
        
        // Argument order differs from the locals: absolute error is passed before RMS error,
        // matching the StatisticsData constructor.
        statData.put(name, new StatisticsData(pc, abse, rms, meanpv, meanav, rtr.getMiningAlgorithm(), rtr.getCreationTime()));
        
      } catch (SQLException ce) {
        ce.printStackTrace();
        throw ce;      
      } finally {
        h.close();
      }
      
    } //end for
    
    // Replaces the summary model wholesale, so readers holding the old one keep stale data until
    // they call getResidualSummaryModel again.
    this._residualSummaryModel = new ResidualSummaryModel(statData);
    
  }
    
  /**
   * Builds a one-series scatter model from the plot model: each row's chosen X and Y columns
   * become a pair of Doubles, and the axes run from the floor of the smallest value to the ceiling
   * of the largest.
   */
  private DefaultGraphDataModel loadGraph(String testName, ResidualPlotModel model, String xColumn, String yColumn) {
      
      /*
       * Construct GraphDataModel:
       * 
       * 1. setX1(String title, Double min, Double max) 
       * 2. setY1(String title, Double min, Double max) 
       * 3. addRowLabels(Object[] labels)
       * 4. addRowMarkerShapes(Object[] markerShapes)
       * 5. addRowColors(Color[] rowColors)
       * 6. addGraphData(Object[][] plotData)
       * 
       */
      
      Double minX1 = null, maxX1 = null, minY1 = null, maxY1 = null;
      // Integer extremes serve as starting bounds, so the first row's value replaces them; with an
      // empty model they remain as the axis bounds.
      double minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;    
      String xTitle = null;
      String yTitle = null;
    
      DefaultGraphDataModel gdm = new DefaultGraphDataModel(null, 61, null, null, (Object[][]) null);
      gdm.setTitle(testName);
      
      int i = 0;
      int j = 0;    
      
      ArrayList<Color> lcolors = new ArrayList<Color>(); 
    
      // The series color is the parent state's color at the result's position in _testResults;
      // when the name is not found no color is added.
      for (Iterator l = _testResults.iterator(); l.hasNext(); ) { //find the position of the test result
        TestResult r = (TestResult)l.next();
        if (r.getName().compareTo(testName) == 0) {
          lcolors.add((Color)_parentTestViewerState.getTestResultGraphColors().get(j)); //use the color of the testresult
          break;
        } 
        j++;
      }
      
      gdm.addRowColors(lcolors.toArray(new Color[0]));
        
      // All points go into one series row, labelled with the test name.
      int sampleSize = 1; //one targetVal for each plot
    
      Object[][] dataObject = new Object[sampleSize][];
      Object[] rowLabels = new Object[sampleSize];
      Object[] rowMarkerShapes = new Object[sampleSize];
  
      i = 0; 
    
      j = 0;
      int x = -1;
      int y = -1;
      
      // Points are stored flat as x,y pairs: three cases give an array of six values
      // x0,y0,x1,y1,x2,y2.
      dataObject[i] = new Object[model.getRowCount() * 2]; //2 is needed as each case will occupy two observations
      
      // The case id axis is titled with the case attribute name; the other axes use localized
      // titles.
      if (xColumn.equals(PLOT_CASEID)) {
        x = ResidualPlotModel.RESIDUAL_CASE_ID;
        xTitle = this._caseAttr;
      } else if (xColumn.equals(PLOT_PREDICTION)) {
        x = ResidualPlotModel.RESIDUAL_PREDICTED_VALUE;
        xTitle = TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE");
      } else if (xColumn.equals(PLOT_TARGET)) {
        x = ResidualPlotModel.RESIDUAL_ACTUAL_VALUE;
        xTitle = TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE");
      } else if (xColumn.equals(PLOT_RESIDUAL)) {
        x = ResidualPlotModel.RESIDUAL_RESIDUAL_VALUE;
        xTitle = TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE");
      }
      
      if (yColumn.equals(PLOT_CASEID)) {
        y = ResidualPlotModel.RESIDUAL_CASE_ID;
        yTitle = this._caseAttr;
      } else if (yColumn.equals(PLOT_PREDICTION)) {
        y = ResidualPlotModel.RESIDUAL_PREDICTED_VALUE;
        yTitle = TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE");
      } else if (yColumn.equals(PLOT_TARGET)) {
        y = ResidualPlotModel.RESIDUAL_ACTUAL_VALUE;
        yTitle = TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE");
      } else if (yColumn.equals(PLOT_RESIDUAL)) {
        y = ResidualPlotModel.RESIDUAL_RESIDUAL_VALUE;
        yTitle = TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE");
      }
          
    
      for (int k = 0; k < model.getRowCount(); k++) {
        Object x1 = model.getValueAt(k, x);
        Object y1 = model.getValueAt(k, y);
        
        // Every value is cast to BigDecimal, so a case id read as a String or Date cannot be
        // plotted on an axis.
        double yVal = ((BigDecimal)y1).doubleValue();
        if (yVal < minY) minY = yVal;
        if (yVal > maxY) maxY = yVal;

        double xVal = ((BigDecimal)x1).doubleValue();
        if (xVal < minX) minX = xVal;
        if (xVal > maxX) maxX = xVal;
        
        dataObject[i][j++] = new Double(((BigDecimal)x1).doubleValue());
        dataObject[i][j++] = new Double(((BigDecimal)y1).doubleValue());
        
      } 
    
      rowLabels[i] = testName;
      rowMarkerShapes[i] = new Integer(1);
      
      // Rounding outward keeps every point inside the axes; for example a minimum of -2.3 and a
      // maximum of 7.1 give [-3, 8].
      minX1 = new Double(Math.floor(minX));
      maxX1 = new Double(Math.ceil(maxX));
      minY1 = new Double(Math.floor(minY));
      maxY1 = new Double(Math.ceil(maxY));
    
      gdm.setX1(xTitle, minX1, maxX1);
      gdm.setY1(yTitle, minY1, maxY1);
      gdm.addRowLabels(rowLabels);
      gdm.addRowMarkerShapes(rowMarkerShapes);
      gdm.addGraphData(dataObject);
      
      return gdm;
    
    }
  
  public ResidualSummaryModel getResidualSummaryModel () {
    return this._residualSummaryModel;
  }
  
  /**
   * Table model for the summary grid, one row per test result, with columns for name, five
   * metrics, algorithm and creation date.
   */
  class ResidualSummaryModel extends GenericBaseTableModel {
    
    private static final int COLUMN_COUNT = 8; //summary table columns
    
    public static final int MODEL = 0;
    public static final int PREDICTED_CONFIDENCE = 1;
    public static final int MEAN_ABS_ERROR = 2;
    public static final int ROOT_MEAN_SQ_ERROR = 3;
    public static final int MEAN_PREDICTED_VALUE = 4;
    public static final int MEAN_ACTUAL_VALUE = 5;
    public static final int ALGORITHM = 6;
    public static final int CREATION_DATE = 7;
             
    protected Map<String,StatisticsData> _statData = null;

    private String[] _columnNames = 
    {
      TestViewerLrb.get("RESULT_NAME")
      , TestViewerLrb.get("PREDICTIVE_CONFIDENCE_COL")
      , TestViewerLrb.get("MEAN_ABSOLUTE_ERROR")
      , TestViewerLrb.get("ROOT_MEAN_SQRT_ERROR")
      , TestViewerLrb.get("MEAN_PREDICTED_VALUE")
      , TestViewerLrb.get("MEAN_ACTUAL_VALUE")
      , TestViewerLrb.get("ALGORITHM")
      , TestViewerLrb.get("CREATION_DATE")
    };  

    private final String LOADING = TestViewerLrb.get("LOADING");
    
    /**
     * Placeholder model showing a single row whose first column reads the loading text until
     * metrics exist.
     */
    public ResidualSummaryModel() {
      super();
      this.setColumnIdentifiers(_columnNames);
      this.setRowCount(1);
      this.setColumnCount(COLUMN_COUNT);
    }
    
    /**
     * Row count follows the map size; rows are read from the map's key order at access time.
     */
    public ResidualSummaryModel(Map<String,StatisticsData> statData) {
      super();
      this.setColumnIdentifiers(_columnNames);
      this._statData  = statData;
      this.setRowCount(this._statData.size());
      this.setColumnCount(COLUMN_COUNT);
    }
    
    @Override
    public Class getColumnClass(int columnIndex) {
      if (this.getValueAt(0, columnIndex) != null) 
        return this.getValueAt(0, columnIndex).getClass();
      return String.class;
    }    

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      
      if (_statData == null) {
        if (columnIndex == 0)
          return LOADING;
        return null;
      }
      
      // The key array is rebuilt on every cell access; row n is the nth key, which for a TreeMap
      // is the nth name in sorted order.
      Object[] s = this._statData.keySet().toArray();
      
      if (columnIndex == MODEL) {
        return s[rowIndex];
      } else if (columnIndex == PREDICTED_CONFIDENCE) {
        return _statData.get(s[rowIndex]).getPredictiveConfidence();
      } else if (columnIndex == MEAN_ABS_ERROR) {
        return _statData.get(s[rowIndex]).getMeanAbsoluteError();
      } else if (columnIndex == ROOT_MEAN_SQ_ERROR) {
        return _statData.get(s[rowIndex]).getRootMeanSquareError();
      } else if (columnIndex == MEAN_PREDICTED_VALUE) {
        return _statData.get(s[rowIndex]).getMeanPredictedValue();
      } else if (columnIndex == MEAN_ACTUAL_VALUE) {
        return _statData.get(s[rowIndex]).getMeanActualValue();
      } else if (columnIndex == ALGORITHM) {
        return _statData.get(s[rowIndex]).getAlgorithm();
      }  else if (columnIndex == CREATION_DATE) {
        return _statData.get(s[rowIndex]).getCreationDate();
      }
      
      // Only reached for a column index outside 0 to 7.
      return "Undefined";
    }
    
  }
   
  /**
   * Table model over the sampled residual rows, with columns case id, residual, predicted and
   * actual; loadGraph reads its cells by these column indexes.
   */
  class ResidualPlotModel extends GenericBaseTableModel {
    
    private static final int COLUMN_COUNT = 4; //residual plot table columns
    
    public static final int RESIDUAL_CASE_ID = 0;
    public static final int RESIDUAL_RESIDUAL_VALUE = 1;
    public static final int RESIDUAL_PREDICTED_VALUE = 2;
    public static final int RESIDUAL_ACTUAL_VALUE = 3;
        
    protected List<ResidualData> _data = null;

    /**
     * The first column heading is the case attribute name, which is null when no single case
     * attribute exists.
     */
    private String[] _columnNames = 
    {
      ResidualTabState.this._caseAttr  
      , TestViewerLrb.get("RESIDUAL_RESIDUAL_VALUE")
      , TestViewerLrb.get("RESIDUAL_PREDICTED_VALUE")
      , TestViewerLrb.get("RESIDUAL_ACTUAL_VALUE")
    };  

    private final String LOADING = TestViewerLrb.get("LOADING");
    
    /**
     * Placeholder model with a single row showing the loading text in the case id column.
     */
    public ResidualPlotModel() {
      super();
      this.setColumnIdentifiers(_columnNames);
      this.setRowCount(1);
      this.setColumnCount(COLUMN_COUNT);
    }
    
    public ResidualPlotModel(List<ResidualData> data) {
      super();
      this.setColumnIdentifiers(_columnNames);
      this._data  = data;
      this.setRowCount(this._data.size());
      this.setColumnCount(COLUMN_COUNT);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      
      if (this._data == null) {
        if (columnIndex == RESIDUAL_CASE_ID)
           return LOADING;
        return null;
      }
      
      ResidualData d = this._data.get(rowIndex);

      // Rows without an id return null for the case id column.
      if ((d instanceof ResidualDataWithId) && (columnIndex == RESIDUAL_CASE_ID)) 
      {  
        return ((ResidualDataWithId)d).getCaseId();
      }
      else if (columnIndex == RESIDUAL_RESIDUAL_VALUE)
      {
        return d.getResidual();
      }
      else if (columnIndex == RESIDUAL_PREDICTED_VALUE)
      {
        return d.getPredict();
      } 
      else if (columnIndex == RESIDUAL_ACTUAL_VALUE)
      {
        return d.getActual();
      }
        
      return null;
    }
    
    @Override
    public Comparator getColumnSortComparator(int column)
    {
      // The comparator is chosen from the first row's value: numbers get numeric ordering,
      // anything else including null gets string ordering.
      Object columnData = getValueAt(0,column);

      if (columnData != null && columnData instanceof Number)
      {
        return NumberComparator.getComparator();
      }
      return new StringComparator();
    }        
    
  }  
  
  /**
   * One residual row; any value is null when the database column is null.
   */
  class ResidualData {
    
    protected BigDecimal _residual;
    protected BigDecimal _predict;  
    protected BigDecimal _actual;      
    
    public ResidualData(BigDecimal residual, BigDecimal predict, BigDecimal actual) {
      super();
      this._residual = residual;
      this._predict = predict;
      this._actual = actual;
    }
    
    public BigDecimal getResidual() {
      return _residual;
    }
    
    public BigDecimal getPredict() {
      return _predict;
    }
    
    public BigDecimal getActual() {
      return _actual;
    }  
    
  }
    
  /**
   * Residual row with its case id, typed by loadPlot as String, Date or BigDecimal according to
   * the attribute's data type.
   */
  class ResidualDataWithId extends ResidualData{
    
    protected Object _caseId;  
    
    public ResidualDataWithId(Object key, BigDecimal residual, BigDecimal predict, BigDecimal actual) {
      super(residual, predict, actual);
      this._caseId = key;
    }
    
    public Object getCaseId() {
      return this._caseId;
    }
    
  }
  
  /**
   * Metrics and metadata for one test result, shown as one summary row; metrics missing from the
   * table stay null.
   */
  class StatisticsData {
    
    private BigDecimal _predictiveConfidence; 
    private BigDecimal _meanAbsoluteError;
    private BigDecimal _rootMeanSquareError;
    private BigDecimal _meanPredictedValue; 
    private BigDecimal _meanActualValue; 
    
    private String _algorithm;
    private Date _creationDate; 
    
    public StatisticsData(BigDecimal predictiveConfidence, BigDecimal meanAbsoluteError, BigDecimal rootMeanSquareError, BigDecimal meanPredictedValue, BigDecimal meanActualValue, String algorithm, Date creationDate) {
      super();
      this._predictiveConfidence = predictiveConfidence;
      this._meanAbsoluteError = meanAbsoluteError;
      this._rootMeanSquareError = rootMeanSquareError;
      this._meanPredictedValue = meanPredictedValue;
      this._meanActualValue = meanActualValue;
      this._algorithm = algorithm;
      this._creationDate = creationDate;      
    }
    
    public BigDecimal getMeanAbsoluteError() {
      return _meanAbsoluteError;
    }
   
    public BigDecimal getRootMeanSquareError() {
      return _rootMeanSquareError;
    }
   
    public BigDecimal getMeanPredictedValue() {
      return _meanPredictedValue;
    }   
   
    public BigDecimal getMeanActualValue() {
      return _meanActualValue;
    }
   
    public Date getCreationDate() {
      return _creationDate;
    }
    
    public BigDecimal getPredictiveConfidence() {
      return _predictiveConfidence;
    }
    
    public String getAlgorithm() {
      return this._algorithm;
    }
    
  }
  
  public Context getContext() {
    return this._context;
  }
  
  /**
   * Changing the axis only marks a resample; the charts change at the next refreshGraph, which
   * then reloads every cached result.
   */
  public void setSelectedPlotXValue(String xVal) {
    if (!this._selectedPlotXValue.equals(xVal)) {
      this._selectedPlotXValue = xVal;
      this._resample = true;
    }
  }
  
  public String getSelectedPlotXValue () {
    return this._selectedPlotXValue;
  }
  
  public void setSelectedPlotYValue(String yVal) {
    if (!this._selectedPlotYValue.equals(yVal)) {
      this._selectedPlotYValue = yVal;
      this._resample = true;
    }
  }
  
  public String getSelectedPlotYValue () {
    return this._selectedPlotYValue;
  }

  /**
   * Zero or negative sizes and the current size are ignored; any other value marks a resample so
   * the next refresh re-queries with the new ROWNUM limit.
   */
  public void setSampleSize(int ss) {
    if (this._sampleSize != ss && ss > 0) {
      this._sampleSize = ss;
      this._resample = true;
    }
  }
  
  public int getSampleSize () {
    return this._sampleSize;
  }
   
  /**
   * No resample is marked; refreshGraph loads models for a name only when none are cached for it.
   */
  public void setSelectedTestResult1(String reg) {
   this._selectedTestResult1 = reg;
  }
  
  public String getSelectedTestResult1 () {
    return this._selectedTestResult1;
  }
  
  /**
   * Null hides the second chart, so refreshGraph skips loading it and the axis merge.
   */
  public void setSelectedTestResult2(String reg) {
    this._selectedTestResult2 = reg;  
  }
  
  public String getSelectedTestResult2 () {
    return this._selectedTestResult2;
  }
  
  public void setShowChartForResult1(boolean b) {
    this._showChartForResult1 = b;
  }
  
  public boolean isShowChartForResult1() {
    return this._showChartForResult1;
  }
  
  public void setShowChartForResult2(boolean b) {
    this._showChartForResult2 = b;
  }
  
  public boolean isShowChartForResult2() {
    return this._showChartForResult2;
  }
  
  public String getCaseAttr() {
    return this._caseAttr;
  }
   
  public String getCaseAttrDataType() {
    return this._caseAttrDataType;
  }
  
  /**
   * True only for a single case attribute whose type is one of the numeric names checked in the
   * constructor.
   */
  public boolean isCaseIdSelectionEnabled () {
    return this._enableCaseIdSelection;
  }
  
}
