package oracle.dmt.dataminer.tviewer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.repository.Activity;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.performance.CPerformanceTabState;
import oracle.dss.graph.Graph;
import oracle.dss.graph.Series;
import oracle.ide.Context;
import oracle.ide.model.Node;

/**
 * SharedTestEditorState class
 * 
 * The class contains state information about the editors opened for
 * test result nodes.
 * 
 */
public class SharedTestEditorState {

    private List<TestResult> _allTestResults = null;
    private List<TestResult> _testResults = null;
    private String _selectTestResult = null;
    private List<Color> _testResultGraphColors = null;
    private HashMap<String, Color> _allTestResultGraphColors;
    private List<CPerformanceTabState.PerformanceMetric> _performanceMetrics = null;

    private Context _context = null;
    private Activity _parentActivity;
    private long _lastUpdateTime = 0L;  // the timestamp when any of the shared state data is updated
    
    public final static Color LIFT_IDEAL_LINE = Color.GREEN;
    public final static Color LIFT_RANDOM_LINE = Color.RED;
    public final static Color LIFT_QUANTILE_LINE = Color.BLUE;

    public final static Color PROFIT_BUDGET_LINE = Color.GREEN;
    public final static Color PROFIT_POPULATION_LINE = Color.BLUE;
    
    private static final List<Color> RESERVED_COLORS = Arrays.asList(
        new Color[] {
            LIFT_IDEAL_LINE, 
            LIFT_RANDOM_LINE, 
            LIFT_QUANTILE_LINE });

    public SharedTestEditorState(final Node node) {
        if (node instanceof TestResultNode) {
            final TestResultNode testResultNode = (TestResultNode) node;
            final TestResult tr = (TestResult)testResultNode.getRepositoryData();
            assert (tr != null) : "model cannot be null";
            _testResults = new ArrayList<TestResult>();
            _testResults.add(tr);
            _context =  testResultNode.getContext();
        }  else if (node instanceof TestCompareNode) {
            final TestCompareNode testCompareNode = (TestCompareNode) node;
            assert (testCompareNode.getTestResults() != null) : "models cannot be null";
            _testResults = testCompareNode.getTestResults();
            _context = testCompareNode.getContext();
        } else {
            assert (false) : "Node is not of type TestResultNode or TestCompareNode";
        }

        // sort _testResults.
        Map<String, TestResult> sortedTestResults = new TreeMap<String, TestResult>();
        for (TestResult tr : _testResults) {
            sortedTestResults.put(tr.toString(), tr);
        }
        _testResults = new ArrayList<TestResult>(sortedTestResults.values());
        // check if the test results are based on the connection schema
        String connSchemaName = null;
        String curSchema = null;
        String userName = null;
        try {
            userName = Connections.getSharedConnection(_context).getMetaData().getUserName();
            // Double-quoted user names keep their case with the quotes removed; any other name is
            // upper-cased for the comparison.
            connSchemaName = StringUtils.isDoubleQuotedString(userName) ? StringUtils
                                                                       .trimDoubleQuotes(userName)
                                                                       : userName
                    .toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean showSchemaTTY = false;
        for (TestResult tr : _testResults) {
            curSchema = tr.getModelSchema();
            if (curSchema != null) {
                // If the metadata lookup failed, connSchemaName is null and compareTo throws here
                // on the first result that has a schema.
                if (curSchema.compareTo(connSchemaName) != 0) {
                    // if any one of the model schema differs from the current schema
                    // we display the schema in the results title
                    showSchemaTTY = true;
                    break;
                }
            }
        }

        if (showSchemaTTY == true) {
            for (TestResult tr : _testResults) {
                tr.setShowSchema(true);
            }
        }
        // Holds every result, while _testResults may later be narrowed to a selection by
        // setTestResults.
        _allTestResults = new ArrayList<TestResult>();
        _allTestResults.addAll(_testResults);
        
        // assign colors to the test results
        assignColors();
        // update the timestamp
        _lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Updates the timestamp when any of the shared state changes
     */
    public void updateTime() {
        // update the time
        _lastUpdateTime = System.currentTimeMillis();
    }
    /**
     * Returns the test results of the shared test editor state
     * 
     * @return testResults the test results of the shared test editor state
     */
    public List<TestResult> getTestResults() {
        return _testResults;
    }

    /**
     * Returns the parent activity
     * @return _parentActivity the parent activity
     */
    public Activity getParentActivity() {
        return _parentActivity;
    }
    
    /**
     * Returns the colors of the selected test-results
     * @return list of colors
     */
    public List<Color> getTestResultGraphColors() {
        return _testResultGraphColors;
    }

    /**
     * Returns the color for the test-result name
     * @param testResultName the test result name
     * @return the graph data series color
     */
    public Color getTestResultGraphColor(String testResultName) {
        return _allTestResultGraphColors.get(testResultName);
    }
    
    /**
     * Returns the context for the shared test editor.
     * 
     * @return the context of the shared test editor state
     */
    public Context getContext() {
        return _context;
    }

    /**
     * Updates the shared test results and color assignment
     * @param testResults
     */
    public void setTestResults(List<TestResult> testResults) {
        // Each new result must have been among the results colored at construction; otherwise a
        // null color is added for it.
        _testResults = testResults;
        // update the color of the selected results
        _testResultGraphColors.clear();
        Color graphColor;
        for (TestResult testResult : _testResults) { 
            // get the assigned color
            graphColor = _allTestResultGraphColors.get(testResult.toString());
            _testResultGraphColors.add(graphColor);
        }
        // update the timestamp
        _lastUpdateTime = System.currentTimeMillis();
    }
    
    /**
     * Returns the time of when any of the shared state data is updated
     * @return _lastUpdateTime the update time
     */
    public long getLastUpdateTime() {
        return _lastUpdateTime;
    }
    
    /**
     * Sets the performance metrics 
     * 
     * @param performanceMetrics the performance metrics
     */
    public void setPerformanceMetrics(final List<CPerformanceTabState.PerformanceMetric> performanceMetrics) {
        _performanceMetrics = performanceMetrics;
    }

    /**
     * Returns the performance metrics
     * 
     * @return the performance metrics
     */
    public List<CPerformanceTabState.PerformanceMetric> getPerformanceMetrics() {
        return _performanceMetrics;
    }
    
    /**
     * Builds a throwaway graph only to borrow its default series palette. The reserved lift colors
     * take the first series slots so that no result gets one of them; for example, with 2 results,
     * series 0 to 2 are reserved and the results take series 3 and 4.
     */
    private void assignColors() {
        Graph temp = new Graph();
        Object[] rowLabels = { "TempRowLable1", "TempRowLable2"};
        // Sized from _testResults but filled from _allTestResults, so the two lists must be the
        // same size at this point.
        Object[] colLabels = new Object[_testResults.size() + RESERVED_COLORS.size()];
        Object[][] grid = new Object[2][_testResults.size() + RESERVED_COLORS.size()];

        int i = 0;
        for (int k = 0; k < RESERVED_COLORS.size(); k++) {
            colLabels[i] = "Color-" + i;
            grid[0][i] = new Double(0.5);
            grid[1][i] = new Double(1);
            i++;
        }
        for (TestResult testResult : _allTestResults) {
            colLabels[i] = testResult.getName();
            grid[0][i] = new Double(0.5);
            grid[1][i] = new Double(1);
            i++;
        } 
        
        temp.setGridData(rowLabels, colLabels, grid);
        Series set = temp.getSeries();
        int index = 0;
        for (Color color : RESERVED_COLORS) {
            try {
                set.setColor(color, index++);
            } catch (Exception e) {
                // no-op.  Ignore color setting
                e.printStackTrace();
            }
        }
        // re-initialize the test result colors
        _allTestResultGraphColors = new HashMap<String, Color>();
        _testResultGraphColors = new ArrayList<Color>();
        for (TestResult testResult : _allTestResults) {
            try {
                // Colors are keyed by toString, which matches setTestResults and the color lookup
                // by name; a failed lookup leaves that result without a color.
                Color graphColor = set.getColor(index++);
                _allTestResultGraphColors.put(testResult.toString(), graphColor);
                _testResultGraphColors.add(graphColor);
            } catch (Exception e) {
                // no-op.  Ignore color setting
                e.printStackTrace();
            }
        }        
    }
    
    /**
     * Returns all the test results including the selected test results
     */
    public List<TestResult> getAllTestResults() {
        return _allTestResults;
    }
    
    /**
     * Updates the select test result name to be highlighted
     * @param selectTestResult the new value
     */
    public void setSelectTestResult(String selectTestResult) {
        _selectTestResult = selectTestResult;
    }    
    /**
     * Returns the selected test result name to be highlighted
     */
    public String getSelectTestResult() {
        return _selectTestResult;
    }
}
