/*
 * Reads cumulative lift rows for each classification test result from the database and turns them
 * into per-quantile profit figures. It feeds both a table model and a line-graph model. load
 * collects the target values and picks one, loadProfitData reads and caches the rows and builds
 * the table model, and loadProfitGraph asks that model for the profit at every quantile. The inner
 * table models are not static, so each value they return is computed on demand from this object's
 * cost, revenue, population and selected-quantile fields. refreshProfitData rebuilds the table and
 * graph after those change, and refreshCustomThresholdData only moves the threshold line.
 */
package oracle.dmt.dataminer.tviewer.profit;

import java.awt.Color;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;

import oracle.bali.share.nls.StringUtils;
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

public class ProfitTabState
{
  /**
   * Supplies the test results and the per-result graph colours.
   */
  private SharedTestEditorState                    _parentTestViewerState;
  private Context                                  _context;
  /**
   * Re-read from the parent on each load; every element is cast to ClassTestResult wherever it is
   * used.
   */
  private List <TestResult>                        _testResults;
  /**
   * Distinct target values across all results, kept in the order they are first met.
   */
  private Vector<String>                           _targetValues;
  private String                                   _selectedTargetValue;
  private String                                   _selectedTestResult;
  /**
   * Cache keyed by target value, then by result name (the result's toString), holding rows indexed
   * by quantile with quantile 0 included. Entries are never removed, so refreshProfitData reuses
   * rows already read instead of querying again.
   */
  private HashMap<String,Map<String,List<ProfitData>>>      _profitdata;
  /**
   * Selected quantile, also used directly as the index into each result's row list. The value 0
   * makes loadProfitData pick the best result and quantile itself.
   */
  private int                                      _selectedQuantileValue;
  /**
   * Quantile the budget covers, recomputed by loadProfitData from the cost fields.
   */
  private int                                      _selectedBudgetQuantileValue;
  private double                                   _customThresholdValue;
  private ProfitTableModel                         _profitTableModel;
  private DefaultGraphDataModel                    _profitGraphModel;
  /**
   * Column of the graph data that holds the threshold line, recorded by loadProfitGraph for
   * refreshCustomThresholdData.
   */
  private int                                      _thresholdSeries;
  /**
   * Lowest and highest profit plotted. Both start at minus the startup cost, so the y range always
   * includes that value.
   */
  private double                                   _minCumProfit;
  private double                                   _maxCumProfit;
  private double                                   _startup_cost;
  private double                                   _inc_revenue;
  private double                                   _inc_cost;
  private double                                   _population;
  private double                                   _budget;
  /**
   * Largest number of rows of any plotted result, which is the number of points in each series.
   */
  private int                                      _maxQuantileCnt;


  public SharedTestEditorState getParentTestViewerState()
  {
    return _parentTestViewerState;
  }


  public ProfitTabState (SharedTestEditorState parentTestViewerState,
                        Context                context)
  {
    _parentTestViewerState        = parentTestViewerState;
    _context                = context;
    _targetValues               = new Vector<String>();
    _profitdata                 = new HashMap<String,Map<String,List<ProfitData>>>();
    // Nonzero by default, so the first loadProfitData keeps quantile 20 instead of searching for
    // the best one.
    _selectedQuantileValue      = 20;
    _selectedBudgetQuantileValue= 0;
    _selectedTestResult         = null;
    _profitTableModel           = null;
    _testResults                = _parentTestViewerState.getTestResults();
    // Created once and reused; loadProfitGraph clears and refills it on every build.
    _profitGraphModel           = new DefaultGraphDataModel(null, Integer.valueOf(61),
                                                            null, null, (Object[][]) null);
    // Default cost settings give a population of 100 and unit costs and revenue until the setters
    // change them.
    _startup_cost               = 1;
    _inc_revenue                = 1;
    _inc_cost                   = 1;
    _population                 = 100;
    _budget                     = 1;
  }


  /**
   * The order of steps matters. Target values are collected before one is selected, loadProfitData
   * needs the selected target, and loadProfitGraph needs the table model that loadProfitData
   * builds. The test result list must not be empty, because get(0) is read.
   */
  public void load()
                       throws Exception
  {
    Connection             connection = null;
    // The connection is taken before the try, so a failure here propagates without reaching the
    // finally block.
    connection = Connections.getUniqueConnection(_context);
    _targetValues.clear();

    _testResults = _parentTestViewerState.getTestResults();
    try
    {
      for (TestResult testResult:_testResults)
      {
        // Merging the target values of all results with contains keeps each value once.
        for (String targetValue:((ClassTestResult)testResult).getTargetValues())
        {
          if (!_targetValues.contains(targetValue))
          {
            _targetValues.add(targetValue);
          }
        }
      }
      // The first result's least target value is preferred; otherwise the first collected target
      // value is used.
      String leastTargetValue = ((ClassTestResult)_testResults.get(0)).getLeastTargetValue();
      if (leastTargetValue == null)
      {
        leastTargetValue = _targetValues.get(0);
      }
      setSelectedTargetValue(leastTargetValue);
      loadProfitData(connection);
      loadProfitGraph();
    }
    catch (SQLException e)
    {
      // The error is printed and rethrown; the finally block still closes the connection.
      e.printStackTrace();
      throw e;
    }
    finally
    {
      connection.close ();
    }
  }


  /**
   * Keeps the current target and quantile. Cached rows are not re-read, but a new table model and
   * graph are built with the current cost settings.
   */
  public void refreshProfitData()
                                       throws Exception
  {
    Connection             connection = null;
    connection = Connections.getUniqueConnection(_context);
    try
    {
      loadProfitData(connection);
      loadProfitGraph();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      connection.close ();
    }
  }


  private void loadProfitData(Connection connection)
                       throws Exception
  {
    String      targetValue        = getSelectedTargetValue();
    SQLHelper         helper           = new SQLHelper();
    // TreeMap keeps the results sorted by name, and the table model numbers its rows in this key
    // order.
    Map<String,List<ProfitData>>  displayProfitData= new TreeMap<String,List<ProfitData>>();      //sorted by result name

    try
    {
      //load cumulative data for each test result
      for (TestResult testResult:_testResults)
      {
        // Results with no lift table for this target are skipped, so they get no table row.
        String          liftTablename       = ((ClassTestResult)testResult).geLiftResultTable(targetValue);
        if (liftTablename == null)
          continue;

        String                          resultname          = testResult.toString();
        // The inner map for a target value is created on first use.
        Map<String,List<ProfitData>>  algorithmProfitData = _profitdata.get(targetValue);
        if (algorithmProfitData == null)
        {
          algorithmProfitData = new HashMap<String,List<ProfitData>>();
          _profitdata.put(targetValue,algorithmProfitData);
        }
        // The query runs only on a cache miss for this target and result.
        List<ProfitData>                cumulativeData    = algorithmProfitData.get(resultname);
        if (cumulativeData == null)
        {
          cumulativeData = new ArrayList<ProfitData>();
          // The table name is concatenated into the SQL text, because JDBC placeholders can only
          // bind values, not identifiers.
          helper.pstmt = connection.prepareStatement(
            "SELECT * FROM " + liftTablename + " ORDER BY QUANTILE_NUMBER");
          helper.pstmt.setFetchSize(100);
          helper.rs = helper.pstmt.executeQuery();
          int             quantile_number   = 0;
          double          threshold_value   = 0;
          ProfitData      pdata             = null;
          while (helper.rs.next())
          {
            quantile_number   = helper.rs.getInt("QUANTILE_NUMBER");
            // PROBABILITY_THRESHOLD is tried first. If reading that column throws, COST_THRESHOLD
            // is read instead.
            try
            {
              threshold_value = helper.rs.getDouble("PROBABILITY_THRESHOLD");
            }
            catch (SQLException e)
            {
              threshold_value = helper.rs.getDouble("COST_THRESHOLD");
            }
            double percentage_records_cum = helper.rs.getDouble("PERCENTAGE_RECORDS_CUMULATIVE");
            double target_density_cum     = helper.rs.getDouble("TARGET_DENSITY_CUMULATIVE");
            double target_cum             = helper.rs.getDouble("TARGETS_CUMULATIVE");
            double nontarget_cum          = helper.rs.getDouble("NON_TARGETS_CUMULATIVE");

            // The ProfitData constructor multiplies the cumulative record percentage by 100.
            pdata = new ProfitData (new Integer(quantile_number),
                                    new Double (threshold_value),
                                    new Double (percentage_records_cum),
                                    new Double (target_density_cum),
                                    new Double (target_cum),
                                    new Double (nontarget_cum),
                                    testResult.getMiningAlgorithm(),
                                    testResult.getCreationTime());
            cumulativeData.add(pdata);
          }
          //pad up to quantile 100 by repeating the last row
          while (quantile_number < 100)
          {
            quantile_number++;
            ProfitData pdata1  = new ProfitData (new Integer(quantile_number),
                                            new Double (pdata._threshold.doubleValue()),
                                            new Double (pdata._percentRecordsCum.doubleValue()/100),
                                            new Double (pdata._targetDensityCum.doubleValue()),
                                            new Double (pdata._targetCum.doubleValue()),
                                            new Double (pdata._nonTargetCum.doubleValue()),
                                            pdata._algorithm,
                                            pdata._creation_date);
            cumulativeData.add(pdata1);
          }

          // inserting quantile 0
          cumulativeData.add(0, new ProfitData(new Integer(0),
                                               new Double(0), new Double(0),
                                               new Double(0),
                                               new Double(0),
                                               new Double(0),
                                               null, null));

          algorithmProfitData.put(resultname,cumulativeData);
        }
        // The result enters the display map from the cache whether or not it was just queried.
        displayProfitData.put(resultname,algorithmProfitData.get(resultname));
      }

      // A TUNE_STATE property in the context selects the tune model, which has an extra column.
      TuneState tuneState = (TuneState) _context.getProperty("TUNE_STATE");

      if (tuneState == null)
      {
        _profitTableModel = new ProfitTableModel(displayProfitData);
      }
      else
      {
        // A new model is built every time, so its maximum profits reflect the cost settings in
        // force now.
        _profitTableModel = new ProfitTuneTableModel(tuneState, displayProfitData);
      }

      // Percentage of the population the budget reaches after the startup cost, clamped to 1..100
      // and truncated. For example, budget 50, startup 10, population 1000 and unit cost 2 give
      // 40*100/2000 = 2. The defaults give 0, which clamps to 1.
      setSelectedBudgetQuantileValue( (int) Math.min(100, Math.max(1, ((getBudget() - getStartup_cost()) * 100.0) / (getPopulation() * getInc_cost()))) );

      //if no quantile is selected then display best profit
      if (getSelectedQuantileValue() == 0)
      {
        double  max_profit = 0;
        int     best_result = 0;

        // Column constants are picked with instanceof because the tune model shifts every column
        // after the result name by one.
        for (int result = 0; result < displayProfitData.size(); result++)
        {
          //find result with the highest maximum profit
          double  profit           = ((Double)_profitTableModel.getValueAt (result, (_profitTableModel instanceof ProfitTuneTableModel)?ProfitTuneTableModel.MAX_PROFIT:ProfitTableModel.MAX_PROFIT)).doubleValue();
          // The comparison is strict and starts at 0. If no result has a positive maximum profit,
          // row 0 stays selected, and on ties the earlier row wins.
          if (max_profit < profit)
          {
            max_profit=profit;
            best_result = result;
          }
        }
        setSelectedTestResult((String)_profitTableModel.getValueAt (best_result, (_profitTableModel instanceof ProfitTuneTableModel)?ProfitTuneTableModel.RESULT_NAME:ProfitTableModel.RESULT_NAME));
        setSelectedQuantileValue(((Integer) _profitTableModel.getValueAt (best_result, (_profitTableModel instanceof ProfitTuneTableModel)?ProfitTuneTableModel.MAX_PROFIT_POPULATION:ProfitTableModel.MAX_PROFIT_POPULATION)).intValue());
      }
    }

    catch (SQLException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally                                 // Cleanup resources
    {
      // The statement and result set are released even when a query fails.
      helper.close();
    }
  }


  /**
   * Must run after loadProfitData, which fills the cache for the selected target and sets the
   * table model read below.
   */
  private void loadProfitGraph()
  {
    Map<String,List<ProfitData>>  algorithmProfitData = _profitdata.get(getSelectedTargetValue());
    _profitGraphModel.clear();
    _maxQuantileCnt   = 0;
    _maxCumProfit     = -1 * getStartup_cost();
    _minCumProfit     = -1 * getStartup_cost();
    List<Color>                     colors                = new ArrayList<Color>();

    int  nMaxProfits = 0;
    // First pass only sizes the arrays: it counts the results that have rows and finds the longest
    // row list.
    for (TestResult testResult:_testResults)
    {
      List<ProfitData>            profitData            = (List<ProfitData>)algorithmProfitData.get(testResult.toString());
      if (profitData == null)
          continue;
      int                         quantiles             = profitData.size();
      if (_maxQuantileCnt < quantiles)
      {
        _maxQuantileCnt = quantiles;
      }
      nMaxProfits++;
    }
    
    // Each column is one series, and rows alternate x then y, so n points take 2n rows. Two extra
    // columns hold the threshold and budget lines. For example, 3 results with 101 rows each give
    // 202 rows by 5 columns.
    Object[][]                      graphData             = new Object [_maxQuantileCnt*2][nMaxProfits+2];
    Object[]                        xlabels               = new Object [nMaxProfits+2];
    Object[]                        markers               = new Object [nMaxProfits+2];
    
    int                             nResult               = 0;
    int                             dataIndex;
    // Saved because the loop below overwrites the selection to read the profit at each quantile.
    int                             orig_selectedQuantileValue    = getSelectedQuantileValue();
    for (TestResult testResult:_testResults)
    {
      List<ProfitData>            profitData            = (List<ProfitData>)algorithmProfitData.get(testResult.toString());
      if (profitData == null)
          continue;
      int                         quantiles             = profitData.size();

      dataIndex                 = 0;

      for (int i = 0; i < quantiles; i++)
      {
        graphData[dataIndex][nResult] = new Double (i);
        dataIndex ++;
        // The table model reads the selected quantile field, so setting it is how the profit at
        // quantile i is obtained.
        setSelectedQuantileValue(i);
        Double profit =   (Double)_profitTableModel.getValueAt (nResult, (_profitTableModel instanceof ProfitTuneTableModel)?ProfitTuneTableModel.PROFIT:ProfitTableModel.PROFIT);
        graphData[dataIndex][nResult] = profit;
        dataIndex ++;
        // The extremes are tracked across all results so the y axis and the vertical lines span
        // every curve.
        if (profit.doubleValue() > _maxCumProfit)
        {
          _maxCumProfit = profit.doubleValue();
        }
        if (profit.doubleValue() < _minCumProfit)
        {
          _minCumProfit = profit.doubleValue();
        }
      }
      String resultName = (String) _profitTableModel.getValueAt (nResult, (_profitTableModel instanceof ProfitTuneTableModel)?ProfitTuneTableModel.RESULT_NAME:ProfitTableModel.RESULT_NAME);
      xlabels [nResult] = "Profit: " + resultName;
      markers [nResult] = 0;
      nResult++;
      colors.add(_parentTestViewerState.getTestResultGraphColor(resultName));
    }
    // Restores the user's selection after the sweep.
    setSelectedQuantileValue(orig_selectedQuantileValue);
    
    // add threshold series and budget series
    dataIndex = 0;
    // The threshold line is vertical, running from (quantile, min profit) to (quantile, max
    // profit). Only its first four rows are filled and the rest stay null.
    double selectedQuantileValue  = new Double (getSelectedQuantileValue());
    double selectedQuantileValue2 = new Double (getSelectedQuantileValue());
    double minProfit = new Double (_minCumProfit);
    double maxProfit = new Double (_maxCumProfit);

    graphData[dataIndex] [nResult]   = selectedQuantileValue;
    dataIndex++;
    graphData[dataIndex] [nResult]   = minProfit;
    dataIndex++;
    graphData[dataIndex] [nResult]   = selectedQuantileValue2;
    dataIndex++;
    graphData[dataIndex] [nResult]   = maxProfit;
    xlabels [nResult]                = TestViewerLrb.get("PROFIT_GRAPH_DATA_THRESHOLD");
    markers [nResult]                = 0;
    // The column is remembered so refreshCustomThresholdData can move this line without rebuilding
    // the graph.
    _thresholdSeries = nResult;
    nResult++;
    
    // The budget line has the same four-point vertical shape, placed at the budget quantile.
    dataIndex = 0;
    double selectedBudgetQuantileValue  = getSelectedBudgetQuantileValue();
    double selectedBudgetQuantileValue2 = new Double (selectedBudgetQuantileValue);
    minProfit = new Double (_minCumProfit);
    maxProfit = new Double (_maxCumProfit);

    graphData[dataIndex] [nResult]   = selectedBudgetQuantileValue;
    dataIndex++;
    graphData[dataIndex] [nResult]   = minProfit;
    dataIndex++;
    graphData[dataIndex] [nResult]   = selectedBudgetQuantileValue2;
    dataIndex++;
    graphData[dataIndex] [nResult]   = maxProfit;
    xlabels [nResult]                = TestViewerLrb.get("PROFIT_GRAPH_DATA_BUDGET");
    markers [nResult]                = 0;

    _profitGraphModel.addRowLabels (xlabels);
    _profitGraphModel.addRowMarkerShapes(markers);
    _profitGraphModel.addGraphData (graphData);
    _profitGraphModel.setLegendVisible(true);
    // The legend shows only the last two series, the threshold and budget lines.
    _profitGraphModel.setLegendSeriesStart(nMaxProfits);
    _profitGraphModel.setLegendSeriesCount(2);

    // One empty label for each data row.
    Object[]                      columnLabels = new Object[_maxQuantileCnt*2];
    for (int i=0; i<columnLabels.length; i++)
    {
      columnLabels[i] = "";
    }
    _profitGraphModel.addColumnLabels (columnLabels);
    // Colours follow the series order: results first, then the threshold line, then the budget
    // line.
    colors.add(SharedTestEditorState.PROFIT_POPULATION_LINE);
    colors.add(SharedTestEditorState.PROFIT_BUDGET_LINE);

    _profitGraphModel.addRowColors(colors.toArray(new Color[0]));
    // The x axis ends at the last quantile index; for example, 101 rows give 100.
    _profitGraphModel.setX1 (TestViewerLrb.get("X_POPULATION"), new Double (_maxQuantileCnt-1));
    _profitGraphModel.setY1 (TestViewerLrb.get("Y_PROFIT"), new Double (_minCumProfit), new Double (_maxCumProfit));
  }


  /**
   * Requires a prior loadProfitGraph, which sets _thresholdSeries and the graph data. The array is
   * taken before clearing and re-added after its four threshold cells are rewritten with the
   * current quantile. Other series stay as they were, and the min and max profit are not
   * recomputed.
   */
  public void refreshCustomThresholdData()
  {
    Object[][]                      graphData                 = _profitGraphModel.getGraphData();
    _profitGraphModel.clearGraphData();

    //update points of the threshold line in place
    int dataIndex = 0;
    double selectedQuantileValue  = new Double (getSelectedQuantileValue());
    double selectedQuantileValue2 = new Double (getSelectedQuantileValue());
    double minProfit = new Double (_minCumProfit);
    double maxProfit = new Double (_maxCumProfit);

    graphData[dataIndex] [_thresholdSeries]   = selectedQuantileValue;
    dataIndex++;
    graphData[dataIndex] [_thresholdSeries]   = minProfit;
    dataIndex++;
    graphData[dataIndex] [_thresholdSeries]   = selectedQuantileValue2;
    dataIndex++;
    graphData[dataIndex] [_thresholdSeries]   = maxProfit;

    _profitGraphModel.addGraphData(graphData);
  }


  public void setSelectedTargetValue(String selectedTargetValue)
  {
    _selectedTargetValue = selectedTargetValue;
  }


  public String getSelectedTargetValue()
  {
    return _selectedTargetValue;
  }

  /**
   * Null when nothing has been loaded for the selected target.
   */
  public Map<String,List<ProfitData>> getProfitData()
  {
    return _profitdata.get(getSelectedTargetValue());
  }


  /**
   * Placeholder model with one row: the result-name column shows the loading text and every other
   * cell is null.
   */
  public ProfitTableModel getLoadingProfitTableModel()
  {
    return new ProfitTableModel();
  }


  public ProfitTableModel getProfitTableModel()
  {
    return _profitTableModel;
  }


  public Vector<String> getTargetValues()
  {
    return _targetValues;
  }


  public DefaultGraphDataModel getProfitGraphModel()
  {
    return _profitGraphModel;
  }
  
  public void setSelectedTestResult (String selectedTestResult)
  {
    _selectedTestResult = selectedTestResult;
  }


  public String getSelectedTestResult ()
  {
    return _selectedTestResult;
  }


  public Context getContext ()
  {
    return _context;
  }


  /**
   * Linear search matching each result's toString against the selected name. Returns null when
   * nothing matches or no name is selected.
   */
  public TestResult getSelectedTestResultObj ()
  {
    for (TestResult testResult:_testResults)
    {
      if (testResult.toString().equals(getSelectedTestResult ()))
        return testResult;
    }
    return null;
  }


  /**
   * Nothing is refreshed here, but table values change on their next read because the models read
   * this field directly.
   */
  public void setSelectedQuantileValue (int selectedQuantileValue)
  {
    _selectedQuantileValue = selectedQuantileValue;
  }


  public int getSelectedQuantileValue ()
  {
    return _selectedQuantileValue;
  }


  public void setCustomThresholdValue (double customThresholdValue)
  {
    _customThresholdValue = customThresholdValue;
  }


  public double getCustomThresholdValue ()
  {
    return _customThresholdValue;
  }


  public void setStartup_cost (double startup_cost)
  {
    _startup_cost = startup_cost;
  }


  public double getStartup_cost ()
  {
    return _startup_cost;
  }

  public void setInc_revenue (double inc_revenue)
  {
    _inc_revenue = inc_revenue;
  }


  public double getInc_revenue ()
  {
    return _inc_revenue;
  }

  public void setInc_cost (double inc_cost)
  {
    _inc_cost = inc_cost;
  }


  public double getInc_cost ()
  {
    return _inc_cost;
  }

  public void setPopulation (double population)
  {
    _population = population;
  }


  public double getPopulation ()
  {
    return _population;
  }

  public void setBudget (double budget)
  {
    _budget = budget;
  }


  public double getBudget ()
  {
    return _budget;
  }

  public void setSelectedBudgetQuantileValue (int selectedBudgetQuantileValue)
  {
    _selectedBudgetQuantileValue = selectedBudgetQuantileValue;
  }


  public int getSelectedBudgetQuantileValue ()
  {
    return _selectedBudgetQuantileValue;
  }


  public int getMaxQuantileCnt()
  {
    return _maxQuantileCnt;
  }


  /**
   * One quantile's cumulative counts for one result. The Element methods report no children,
   * attributes, data or icon; only the short label is carried, set through setLabel.
   */
  public class ProfitData implements Element
  {
    public Integer  _quantile;
    public Double   _threshold;
    public Double   _targetCum;
    public Double   _nonTargetCum;
    public Double   _percentRecordsCum;
    public Double   _targetDensityCum;
    public String   _algorithm;
    public Date     _creation_date;
    private String  _label;

    public ProfitData (Integer quantile,
                      Double  threshold,
                      Double  percentRecordsCum,
                      Double  targetDensityCum,
                      Double  targetCum,
                      Double  nonTargetCum,
                      String  algorithm,
                      Date    creation_date)
    {
       _quantile                  = quantile;
       _threshold                 = threshold;
       // Stored as a percentage: for example, a stored fraction 0.25 becomes 25.
       _percentRecordsCum         = new Double (percentRecordsCum.doubleValue() * 100);
       _targetDensityCum          = targetDensityCum;
       _targetCum                 = targetCum;
       _nonTargetCum              = nonTargetCum;
       _algorithm                 = algorithm;
       _creation_date             = creation_date;
    }

    public void setLabel(String label)
    {
      _label = label;
    }

    public boolean mayHaveChildren()
    {
      return false;
    }

    public Iterator<Element> getChildren()
    {
      return null;
    }

    public Attributes getAttributes()
    {
      return null;
    }

    @Override
    public Object getData()
    {
      return null;
    }

    @Override
    public String getShortLabel()
    {
      return _label;
    }

    public String getLongLabel()
    {
      return "";
    }

    @Override
    public Icon getIcon()
    {
      return null;
    }

    public String getToolTipText()
    {
      return "";
    }

    @Override
    public String toString()
    {
      return "";
    }
  }


  /**
   * Rows are the entries of the profit map in key-set order. Every cell is computed when read,
   * from the enclosing state's costs, population and selected quantile.
   */
  public class ProfitTableModel extends GenericBaseTableModel
  {
    public static final int RESULT_NAME                     = 0;
    public static final int PROFIT                          = 1;
    public static final int ROI                             = 2;
    public static final int PERCENTAGE_RECORDS_CUMULATIVE   = 3;
    public static final int TARGET_DENSITY_CUMULATIVE       = 4;
    public static final int MAX_PROFIT                      = 5;
    public static final int MAX_PROFIT_POPULATION           = 6;
    public static final int ALGORITHM                       = 7;
    public static final int CREATION_DATE                   = 8;


    /**
     * Protected so the tune subclass can replace the column names.
     */
    protected Vector<String>                _colNames;

    // helper class for calculating maximum profit of each result
    private class ProfitDetail
    {
      double _maxProfit;
      int    _maxProfitQuantile;

      public ProfitDetail(double maxProfit, int maxProfitQuantile)
      {
        _maxProfit         = maxProfit;
        _maxProfitQuantile = maxProfitQuantile;
      }
    }

    protected Map<String,List<ProfitData>>     _profitData  = null;
    /**
     * Maximum profit per result name, computed once in the constructor. It does not follow later
     * cost changes, so loadProfitData builds a new model instead.
     */
    protected Map<String,ProfitDetail>  _maxprofit  = null;

    private final String  LOADING = TestViewerLrb.get("LOADING");


    public ProfitTableModel ()
    {
      this(null);
    }


    public ProfitTableModel (Map<String,List<ProfitData>> profitData)
    {
      // Initialize table column names
      _colNames = new Vector<String>();
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("RESULT_NAME"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("PROFIT"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("ROI"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("PERCENTAGE_RECORDS_CUMULATIVE"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("TARGET_DENSITY_CUMULATIVE"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("MAX_PROFIT"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("MAX_PROFIT_POPULATION"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("ALGORITHM"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("CREATION_DATE"))  );
      setColumnIdentifiers(_colNames);

      // Set up the data and sizing
      _profitData  = profitData;

      // With no data, one placeholder row is shown and _maxprofit stays null.
      if (_profitData != null)
      {
        _maxprofit  = new HashMap<String,ProfitDetail>();

        findMaxProfit();

        setRowCount(_profitData.size());
      }
      else
      {
        setRowCount(1);
      }

      setColumnCount(_colNames.size());
    }

    @Override
    public String getColumnName (int column)
    {
      return _colNames.get(column);
    }

    @Override
    public Class getColumnClass (int column)
    {
      // The column class is taken from the value in row 0. String is used when that value is null,
      // as in the loading row.
      if (getValueAt(0, column) != null)
        return getValueAt(0, column).getClass();
      else
        return String.class;
    }
    
    /**
     * For each result, computes the profit at quantiles 1 onward with the same formula as the
     * PROFIT column and keeps the highest value and its quantile. For example, revenue 10, cost 1,
     * 20 targets, 80 non-targets, total 1000, population 100 and startup 5 give
     * (200-100)*100/1000-5 = 5.
     */
    public void findMaxProfit ()
    {
      Object[]  Keys = _profitData.keySet().toArray();

      for (int nResult = 0; nResult < Keys.length; nResult++)
      {
        // Negative infinity makes the first quantile always win the first comparison; quantile 0
        // is never considered.
        double  profit = Double.NEGATIVE_INFINITY;
        int     maxProfitQuantile = 1;
        List<ProfitData>  profitData = _profitData.get(Keys[nResult]);
        int     quantiles  = profitData.size();
        // Targets plus non-targets in the last row give the total number of records, which scales
        // a count up to the population.
        double cumTotal    = (((ProfitData)profitData.get(quantiles-1))._targetCum.doubleValue() + ((ProfitData)profitData.get(quantiles-1))._nonTargetCum.doubleValue());

        for (int quantile = 1; quantile < quantiles; quantile++)
        {
          double targetCum             = ((ProfitData)profitData.get(quantile))._targetCum.doubleValue();
          double nonTargetCum          = ((ProfitData)profitData.get(quantile))._nonTargetCum.doubleValue();
          double tempProfit = (getInc_revenue() * targetCum) - (getInc_cost() * (targetCum + nonTargetCum));
          tempProfit = (-1 * getStartup_cost()) + (((tempProfit * getPopulation()) / cumTotal));
          //get max benefit per population
          if (profit < tempProfit)
          {
            profit  = tempProfit;
            maxProfitQuantile = ((ProfitData)profitData.get(quantile))._quantile.intValue();
          }
        }

        _maxprofit.put((String)Keys[nResult], new ProfitDetail(profit, maxProfitQuantile));
      }
    }
    
    @Override
    public Object getValueAt(int row, int column)
    {
      // The loading model has no data, so it answers with placeholder values.
      if (_profitData == null)  // table is loading, i.e. requesting from thread data
      {
        if (column == ProfitTableModel.RESULT_NAME)
          return LOADING;
        else
          return null;
      }

      // Rows map to keys by key-set order, the same order findMaxProfit iterates and the TreeMap
      // from loadProfitData sorts.
      Object[]                 Keys           = _profitData.keySet().toArray();
      List<ProfitData>         profitData     = _profitData.get(Keys[row]);
      String                   resultName     = (String)Keys[row];
      // Every row is read at the same shared quantile, used directly as a list index.
      int                      selectedQuantile = _selectedQuantileValue;
      int                      quantiles        = profitData.size();
      // Total records, from the last row, used to scale counts to the population.
      double perRecordsTotal                    = (((ProfitData)profitData.get(quantiles-1))._targetCum.doubleValue() +
                                                   ((ProfitData)profitData.get(quantiles-1))._nonTargetCum.doubleValue());
      double targetCum             = ((ProfitData)profitData.get(selectedQuantile))._targetCum.doubleValue();
      double nonTargetCum          = ((ProfitData)profitData.get(selectedQuantile))._nonTargetCum.doubleValue();

      if (column == ProfitTableModel.RESULT_NAME)
      {
        return resultName;
      }
      else if (column == ProfitTableModel.PROFIT)
      {
        //Net Revenues = (Revenues - Costs) per record
        double revenue = (getInc_revenue() * targetCum);
        double cost    = (getInc_cost() * (targetCum + nonTargetCum));
        double perCupm = revenue - cost;       //calculate profit at specified percentage point
        // Net profit is scaled from records to population and reduced by the startup cost. For
        // example, revenue 200 minus cost 100, times population 100 over 1000 records, minus
        // startup 5, gives 5.
        perCupm = (-1 * getStartup_cost()) + (perCupm * getPopulation()) / perRecordsTotal; //get benefit per population

        return new Double(perCupm);
      }
      else if (column == ProfitTableModel.ROI)
      {
        //ROI=(Revenues - Costs)/costs
        double roi = (getInc_revenue() * targetCum);
        double cost= (getInc_cost() * (targetCum + nonTargetCum));
        // Return as a percentage of cost; for example, revenue 200 and cost 100 give 100. At
        // quantile 0 both are zero, and the double division yields NaN.
        roi = (roi - cost) / cost * 100.0;

        return new Double(roi);
      }
      else if (column == ProfitTableModel.PERCENTAGE_RECORDS_CUMULATIVE)
      {
        // Already scaled to a percentage by the ProfitData constructor.
        return ((ProfitData)profitData.get(selectedQuantile))._percentRecordsCum;
      }
      else if (column == ProfitTableModel.TARGET_DENSITY_CUMULATIVE)
      {
        return ((ProfitData)profitData.get(selectedQuantile))._targetDensityCum;
      }
      else if (column == ProfitTableModel.MAX_PROFIT)
      {
        return new Double(_maxprofit.get(resultName)._maxProfit);
      }
      else if (column == ProfitTableModel.MAX_PROFIT_POPULATION)
      {
        return new Integer(_maxprofit.get(resultName)._maxProfitQuantile);
      }
      else if (column == ProfitTableModel.ALGORITHM)
      {
        return ((ProfitData)profitData.get(selectedQuantile))._algorithm;
      }
      else if (column == ProfitTableModel.CREATION_DATE)
      {
        return ((ProfitData)profitData.get(selectedQuantile))._creation_date;
      }
      else
      {
        // Any column index outside the nine known columns returns this text.
        return "Undefined";
      }
    }
  }

  /**
   * Same values as the parent model, with a tune column inserted at index 1. The other columns
   * shift by one and map back to the parent's indices.
   */
  public class ProfitTuneTableModel extends ProfitTableModel
  {
    public static final int RESULT_NAME                     = 0;
    public static final int TUNE                            = 1;
    public static final int PROFIT                          = 2;
    public static final int ROI                             = 3;
    public static final int PERCENTAGE_RECORDS_CUMULATIVE   = 4;
    public static final int TARGET_DENSITY_CUMULATIVE       = 5;
    public static final int MAX_PROFIT                      = 6;
    public static final int MAX_PROFIT_POPULATION           = 7;
    public static final int ALGORITHM                       = 8;
    public static final int CREATION_DATE                   = 9;

    private TuneState _tuneState = null;

    /**
     * Labels for each tuning kind are looked up once per model instance.
     */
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
     * Constructor
     */
    public ProfitTuneTableModel()
    {
      super();
    }

    /**
     * constructor
     */
    public ProfitTuneTableModel(TuneState tuneState, Map<String,List<ProfitData>> profitData)
    {
      // The parent constructor sets nine column names and computes the maximum profits; the names
      // are then replaced with the ten-column list.
      super(profitData);

      _colNames = new Vector<String>();
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("RESULT_NAME"))  );
      _colNames.add    ( PropertyLrb.get("PI_ATTRIBUTES_GROUP_MODEL_SETTINGS_TABLE_BUILD_MODEL_TUNE"));
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("PROFIT"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("ROI"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("PERCENTAGE_RECORDS_CUMULATIVE"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("TARGET_DENSITY_CUMULATIVE"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("MAX_PROFIT"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("MAX_PROFIT_POPULATION"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("ALGORITHM"))  );
      _colNames.add    ( StringUtils.stripMnemonic(TestViewerLrb.get("CREATION_DATE"))  );
      setColumnIdentifiers(_colNames);

      setColumnCount(_colNames.size());

      _tuneState = tuneState;
    }

    /**
     * @see TableModel
     */
    @Override
    public String getColumnName (int column)
    {
      return _colNames.get(column);
    }

    @Override
    public Class getColumnClass (int column)
    {
      if (getValueAt(0, column) != null)
        return getValueAt(0, column).getClass();
      else
        return String.class;
    }

    /**
     * @return the data value
     * @see TableModel
     */
    @Override
    public Object getValueAt(int row, int column)
    {
      if (column == ProfitTuneTableModel.RESULT_NAME)
      {
        return super.getValueAt(row, ProfitTableModel.RESULT_NAME);
      }
      else if (column == ProfitTuneTableModel.PROFIT)
      {
        return super.getValueAt(row, ProfitTableModel.PROFIT);
      }
      else if (column == ProfitTuneTableModel.ROI)
      {
        return super.getValueAt(row, ProfitTableModel.ROI);
      }
      else if (column == ProfitTuneTableModel.PERCENTAGE_RECORDS_CUMULATIVE)
      {
        return super.getValueAt(row, ProfitTableModel.PERCENTAGE_RECORDS_CUMULATIVE);
      }
      else if (column == ProfitTuneTableModel.TARGET_DENSITY_CUMULATIVE)
      {
        return super.getValueAt(row, ProfitTableModel.TARGET_DENSITY_CUMULATIVE);
      }
      else if (column == ProfitTuneTableModel.MAX_PROFIT)
      {
        return super.getValueAt(row, ProfitTableModel.MAX_PROFIT);
      }
      else if (column == ProfitTuneTableModel.MAX_PROFIT_POPULATION)
      {
        return super.getValueAt(row, ProfitTableModel.MAX_PROFIT_POPULATION);
      }
      else if (column == ProfitTuneTableModel.ALGORITHM)
      {
        return super.getValueAt(row, ProfitTableModel.ALGORITHM);
      }
      else if (column == ProfitTuneTableModel.CREATION_DATE)
      {
        return super.getValueAt(row, ProfitTableModel.CREATION_DATE);
      }
      else if (column == ProfitTuneTableModel.TUNE && _profitData != null)
      {
        String result = (String) _profitData.keySet().toArray()[row];

        // The checks run in a fixed order and the first match wins. The method falls through to
        // null when none match.
        if (_tuneState.isTuningNone(result))
          return TUNE_NONE;

        else if (_tuneState.isTuningBenefit(result))
          return TUNE_BENEFIT;

        else if (_tuneState.isTuningCost(result))
          return TUNE_COST;

        else if(_tuneState.isTuningCustomROC(result))
          return TUNE_ROC;

        else if(_tuneState.isTuningCustomLift(result))
          return TUNE_LIFT;

        else if (_tuneState.isTuningCustomProfit(result))
          return TUNE_PROFIT;
      }

      return null;
    }
  }
}
