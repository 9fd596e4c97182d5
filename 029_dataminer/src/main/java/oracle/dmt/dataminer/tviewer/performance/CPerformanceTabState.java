/*
 * Gathers performance figures for each test result by querying that result's performance matrix
 * table, and exposes them as a sortable table model and a bar graph model. load must run before
 * sortedResults or sortedGraphDataModel, because the metrics list stays null until then. load
 * reuses the metrics cached in the shared editor state when the shared update time matches its
 * own, and otherwise queries the database. After querying, it publishes a shallow copy back to the
 * shared state. The graph builder sorts the metrics in place and then lays out one series, or two
 * for mean predicted value, per test result.
 */
package oracle.dmt.dataminer.tviewer.performance;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dataminer.controls.DefaultGraphDataModel;
import oracle.dmt.dataminer.controls.GraphDataModel;
import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.RegressTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.config.Preferences;

/**
 * A class to encapsulate data on performance of Test Result.
 *
 */
public class CPerformanceTabState {

    /**
     * Some measures share one metric slot: AVG_ACCURACY and ROOT_MEAN_SQRT_ERR both read
     * _measureItemValue1, OVERALL_ACCURACY and MEAN_ABS_ERR read _measureItemValue2, and COST and
     * MEAN_PREDICTED_VALUE read _measureItemValue3. Which measure applies depends on whether the
     * result is a classification or a regression result.
     */
    public enum Measure {

        PREDICTIVE_CONFIDENCE,
        AVG_ACCURACY,
        OVERALL_ACCURACY,
        COST,
        ROOT_MEAN_SQRT_ERR,
        MEAN_ABS_ERR,
        MEAN_PREDICTED_VALUE,
        /**
         * Neither the comparator nor the graph builder gives this value a branch of its own; in
         * sortedGraphDataModel it leaves every data cell empty.
         */
        MULTIPLE_SELECTION;
    }

    /**
     * The measure passed to the comparator only matters for MEASURE; CREATION_TIME and NAME ignore
     * it.
     */
    public enum SortBy {
        MEASURE,
        CREATION_TIME,
        NAME
    }

    public enum SortOrder {
        ASCENDING,
        DESCENDING
    }
    
    /**
     * Table model over the metrics list, sharing the list object with the outer state, so sorting
     * that list also reorders these rows. Each column is resolved by comparing its header with
     * localized strings, so the headers passed in must be exactly those strings, while their order
     * is free.
     */
    class PerformanceTable extends GenericBaseTableModel {

        private final String LOADING = TestViewerLrb.get("LOADING");
        private String[] _columnNames = null;
        private ArrayList<PerformanceMetric> _metricsList = null;

        public PerformanceTable(String[] columnNames) {
            this(columnNames, null);
        }

        public PerformanceTable(String[] columnNames, ArrayList<PerformanceMetric> metricsList) {
            super();
            _columnNames = columnNames;
            _metricsList = metricsList;
            setColumnIdentifiers(columnNames);
            // With no list yet, a single placeholder row is shown. Its first column reads as
            // loading and every other column is null.
            if (_metricsList != null)
                setRowCount(_metricsList.size());
            else
                setRowCount(1);
            if (_columnNames != null)
                setColumnCount(_columnNames.length);
            else
                setColumnCount(1);
        }

        /**
         * Uses the runtime class of the value in row 0 so that renderers and sorters see Double or
         * Date. A null there, such as a missing cost or the placeholder row's extra columns, falls
         * back to String.
         */
        @Override
        public Class getColumnClass(int col) {
            if (getValueAt(0, col) != null)
                return getValueAt(0, col).getClass();
            return String.class;
        }

        /**
         * Slots map to columns by result kind. For classification, value1 is average accuracy,
         * value2 overall accuracy and value3 cost. For regression, value1 is root mean square
         * error, value2 mean absolute error, value3 mean predicted value and value4 mean actual
         * value. A header that matches none of these shows "Undefined".
         */
        public Object getValueAt(int row, int col) {
            if (_metricsList == null) {
                if (col == 0)
                    return LOADING;
                return null;
            } else {
                PerformanceMetric metric = (PerformanceMetric) _metricsList.get(row);
                if (_columnNames[col].equals(TestViewerLrb.get("NAME")))
                    return metric._testResult.toString();
                if (_columnNames[col].equals(TestViewerLrb.get("ALGORITHM")))
                    return metric._algorithm;
                if (_columnNames[col].equals(TestViewerLrb.get("CREATION_DATE")))
                    return metric._creationDate;
                if (_columnNames[col].equals(TestViewerLrb.get("PREDICTIVE_CONFIDENCE_COL")))
                    return metric._predConfidence.doubleValue();
                if (_columnNames[col].equals(TestViewerLrb.get("OVERALL_ACCURACY_COL")))
                    return metric._measureItemValue2.doubleValue();
                if (_columnNames[col].equals(TestViewerLrb.get("AVG_ACCURACY_COL")))
                    return metric._measureItemValue1.doubleValue();
                // Cost may be absent from a result's rows, so a null value is passed through
                // rather than converted to a double.
                if (_columnNames[col].equals(TestViewerLrb.get("COST")))
                    return (metric._measureItemValue3 != null) ? metric._measureItemValue3.doubleValue() : metric._measureItemValue3;
                if (_columnNames[col].equals(TestViewerLrb.get("MEAN_PREDICTED_VALUE")))
                    return metric._measureItemValue3.doubleValue();
                if (_columnNames[col].equals(TestViewerLrb.get("MEAN_ACTUAL_VALUE")))
                    return metric._measureItemValue4.doubleValue();
                if (_columnNames[col].equals(TestViewerLrb.get("MEAN_ABSOLUTE_ERROR")))
                    return metric._measureItemValue2.doubleValue();
                if (_columnNames[col].equals(TestViewerLrb.get("ROOT_MEAN_SQRT_ERROR")))
                    return metric._measureItemValue1.doubleValue();
                return "Undefined";
            }
        }
    }


    /**
     * Orders PerformanceMetric objects for a chosen key and direction by multiplying the natural
     * compareTo result by +1 or -1.
     */
    public class PerformanceMetricComparator implements Comparator {

        private Measure _primaryCompareMesaure;
        private SortBy _sortBy;
        private SortOrder _sortOrder;

        public PerformanceMetricComparator(Measure primaryCompareMesaure, SortBy sortBy, SortOrder sortOrder) {
            _primaryCompareMesaure = primaryCompareMesaure;
            _sortBy = sortBy;
            _sortOrder = sortOrder;
        }

        public int compare(Object arg0, Object arg1) {
            // Any order other than ASCENDING, including null, counts as descending. For example,
            // if creation time A is before B, compareTo gives -1; descending turns it into 1, so B
            // sorts first.
            int modifier = -1;
            if (SortOrder.ASCENDING.equals(_sortOrder))
                modifier = 1;
            // Null elements are ordered before non-null ones in both directions, because these
            // returns skip the modifier.
            if (arg0 == null && arg1 == null) 
                return 0;
            if (arg0 == null && arg1 != null) 
                return -1;
            if (arg0 != null && arg1 == null) 
                return 1;
            if (arg0 != null && arg1 != null) {            
                PerformanceMetric a0 = (PerformanceMetric)arg0;
                PerformanceMetric a1 = (PerformanceMetric)arg1;
                switch (_sortBy) {                
                    case CREATION_TIME:
                        return a0._testResult.getCreationTime().compareTo(a1._testResult.getCreationTime()) * modifier;
                    
                    case NAME:
                        return a0._testResult.toString().compareTo((a1._testResult.toString())) * modifier;
                    
                    // Each measure picks the BigDecimal slot it shares with its classification or
                    // regression partner, as listed on the Measure enum.
                    case MEASURE:
                        switch(_primaryCompareMesaure) {
                            case PREDICTIVE_CONFIDENCE:
                                return a0._predConfidence.compareTo(a1._predConfidence) * modifier;                                
                                
                            case AVG_ACCURACY:
                            case ROOT_MEAN_SQRT_ERR:
                                return a0._measureItemValue1.compareTo(a1._measureItemValue1) * modifier;
                                                                    
                            case OVERALL_ACCURACY:
                            case MEAN_ABS_ERR:
                                return a0._measureItemValue2.compareTo(a1._measureItemValue2) * modifier;
                            
                            case COST:
                            case MEAN_PREDICTED_VALUE:
                                // A metric with no value3 sorts first whatever the direction, just
                                // like a null element.
                                if (a0._measureItemValue3 == null && a1._measureItemValue3 == null) 
                                    return 0;
                                if (a0._measureItemValue3 == null && a1._measureItemValue3 != null) 
                                    return -1;
                                if (a0._measureItemValue3 != null && a1._measureItemValue3 == null) 
                                    return 1;
                                if (a0._measureItemValue3 != null && a1._measureItemValue3 != null) 
                                    return a0._measureItemValue3.compareTo(a1._measureItemValue3) * modifier;
                                return 0;
                                
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Reached only for a MEASURE sort on a measure without a branch above, such as
            // MULTIPLE_SELECTION. With assertions enabled this throws AssertionError; otherwise
            // every pair compares as 1.
            assert(false);
            return 1;
        }
    }    
    
    /**
     * Figures for one test result, filled in by load from the result's performance matrix query.
     * The meaning of each numbered slot depends on the result kind.
     */
    public class PerformanceMetric {

        private TestResult _testResult = null;
        private Color _color = null;
        public BigDecimal _predConfidence = null;
        public BigDecimal _measureItemValue1 = null;
        public BigDecimal _measureItemValue2 = null;
        public BigDecimal _measureItemValue3 = null;
        public BigDecimal _measureItemValue4 = null;
        public String _algorithm = null;
        public Date _creationDate = null;

        /**
         * Field order is name, predictive confidence, value2, value1, value3, then value4 only
         * when it is present. A result without a mean actual value therefore yields five entries,
         * and one with it yields six. Each missing value stays null.
         */
        public Object[] toArray() {
            if (_measureItemValue4 == null)
                return new Object[]{_testResult.toString(),
                        _predConfidence == null ? null : new Double(_predConfidence.doubleValue()),
                        _measureItemValue2 == null ? null : new Double(_measureItemValue2.doubleValue()),
                        _measureItemValue1 == null ? null : new Double(_measureItemValue1.doubleValue()),
                        _measureItemValue3 == null ? null : new Double(_measureItemValue3.doubleValue())};
            return new Object[]{_testResult.toString(),
                    _predConfidence == null ? null : new Double(_predConfidence.doubleValue()),
                    _measureItemValue2 == null ? null : new Double(_measureItemValue2.doubleValue()),
                    _measureItemValue1 == null ? null : new Double(_measureItemValue1.doubleValue()),
                    _measureItemValue3 == null ? null : new Double(_measureItemValue3.doubleValue()),
                    _measureItemValue4 == null ? null : new Double(_measureItemValue4.doubleValue())};
        }
    }
    /**
     * Source of the test results, their graph colors, the cached metrics and the update time that
     * decides whether that cache is reused.
     */
    private SharedTestEditorState _parentTestViewerState = null;
    private List<TestResult> _testResults = null;
    /**
     * The same list object backs the table model, so the in-place sort in sortedResults also
     * reorders the table.
     */
    private ArrayList<PerformanceMetric> _metricsList = null;
    private GraphDataModel _graphDataModel = null;
    /**
     * Defaults to predictive confidence alone when the constructor receives no selection.
     */
    private ArrayList<Measure> _selectedGraphPerformanceMesaures = new ArrayList<Measure>();
    private List<Color> _testResultColors = null;
    private PerformanceTable _performanceTable = null;
    /**
     * load compares this with the shared state's time to reuse cached metrics. resetTime sets it
     * to 0, which forces a fresh query on the next load unless the shared time is also 0.
     */
    private long _lastUpdateTime = 0;
    /**
     * Set on the query path of load only: true for any regression result, or for a classification
     * result whose COST is above zero. A load that reuses cached metrics leaves it unchanged.
     */
    private boolean _hasCost = false;
    private static Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
    /**
     * Its precision is set again from the preferences at the start of each load.
     */
    private NumberFormat _percentageFormat =
                    NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(),
                                              0, 0);
    // ------------ Graph Panel Settings ---------------
    private GraphicalPreferencesSettings graphPanelSettings = GraphicalPreferencesSettings.getInstance(_p);
    /**
     * Starts at 50 and is then replaced by the preference value in the constructor; it is copied
     * into the graph model on each graph build.
     */
    private int depthRadius = _DEPTH_RADIUS;
    private String styleSelection = DefaultGraphDataModel.DEFAULT_GRAPH_STYLE;
    private static int _DEPTH_RADIUS = 50;

    //----------------- PUBLIC METHODS ------------------------
    public static final int ASCENDING = 1;
    public static final int DESCENDING = -1;

    /**
     * Falls back to the default selection of predictive confidence.
     */
    public CPerformanceTabState(SharedTestEditorState parentTestViewerState) {
        this(parentTestViewerState, null);
    }

    public SharedTestEditorState getParentTestViewerState() {
        return _parentTestViewerState;
    }

    /**
     * Makes the next load query again rather than use the shared cache, provided the shared update
     * time is not 0.
     */
    public void resetTime() {
        _lastUpdateTime = 0;
    }

    /**
     * Reads the results and colors from the shared state once. load refreshes the result list
     * later, but the colors set on the graph model here are not refreshed.
     */
    public CPerformanceTabState(SharedTestEditorState parentTestViewerState,
                                ArrayList<Measure> selectedGraphPerformanceMesaures) {
        _parentTestViewerState = parentTestViewerState;
        _testResults = _parentTestViewerState.getTestResults();
        _testResultColors = _parentTestViewerState.getTestResultGraphColors();
        // Graph type 17 is the same type that sortedGraphDataModel sets again after clearing the
        // model.
        _graphDataModel =
                new DefaultGraphDataModel(null, Integer.valueOf(17), null, null, (Object[][])null);
        _graphDataModel.setX1(TestViewerLrb.get("TEST_RESULT"), null);
        _graphDataModel.setY1(TestViewerLrb.get("VALUE"), Double.valueOf(100));
        if (_testResultColors != null)
            _graphDataModel.addRowColors(_testResultColors.toArray(new Color[0]));
        
        // A null or empty selection becomes a list holding predictive confidence; a non-empty one
        // is kept as the caller's own list object.
        if (selectedGraphPerformanceMesaures == null || selectedGraphPerformanceMesaures.size() == 0) 
            _selectedGraphPerformanceMesaures.add(Measure.PREDICTIVE_CONFIDENCE);
        else
            _selectedGraphPerformanceMesaures = selectedGraphPerformanceMesaures;
        
        _hasCost = false; 
        
        styleSelection = graphPanelSettings.getGraphStyle();
        depthRadius = graphPanelSettings.getRadiusDepthValue();
    }

    /**
     * Sorts the shared metrics list in place and returns that same list, so the table rows change
     * order too. The copy held by the shared state is a separate list and keeps its order.
     */
    public synchronized List<PerformanceMetric> sortedResults(Measure measure, SortBy sortBy,
                                                                     SortOrder sortOrder) {
        Collections.sort(_metricsList, new PerformanceMetricComparator(measure, sortBy, sortOrder));
        return _metricsList;
    }

    /**
     * Rebuilds the graph model for one measure. Arrays are sized from the test result count but
     * filled from the metrics list, so both must hold the same number of entries, as they do after
     * load. The last parameter is not read.
     */
    public synchronized GraphDataModel sortedGraphDataModel(Measure measure, SortBy sortBy,
                                                            SortOrder sortOrder,
                                                            Object[] selectedGraphPerformanceMesaures) {
        sortedResults(measure, sortBy, sortOrder);

        // Index i of the labels, colors and data arrays is the i-th metric in sorted order.
        Object[] columnLabels = new Object[_testResults.size()];
        Color[][] rowcolors = (Color[][])null;
        Object[][] graphData = (Object[][])null;
        Object[] rowMarkerTypes = null;
        Object[] rowLabels = null;
        PerformanceMetric metric;
        // Becomes the Y1 axis maximum. Percentage measures fix it at 100; other measures use the
        // largest value seen. For example, RMSE values 3.2 and 7.5 give 7.5, and since it starts
        // at 0, all-negative data gives a top of 0.
        double highestY1 = 0;
        int index = 0;
        int counter = 0;
        _graphDataModel.clear();
        _graphDataModel.setGraphType(17);
        // A mean predicted value graph gets two series per result (predicted and actual) when
        // any metric has a value, otherwise one.
        if (measure == Measure.MEAN_PREDICTED_VALUE &&
            hasMeasureItemValue3()) {
            // In the two-series layout rowLabels stays null until a metric with a predicted value
            // replaces it with two labels; hasMeasureItemValue3 guarantees at least one such
            // metric.
            graphData = new Object[_testResults.size()][2];
            rowMarkerTypes = new Object[_testResults.size() * 2];
            rowcolors = new Color[columnLabels.length][2];
        } else {
            // The single row label is filled by whichever case below runs; MULTIPLE_SELECTION
            // leaves it null.
            graphData = new Object[_testResults.size()][1];
            rowLabels = new Object[1];
            rowcolors = new Color[columnLabels.length][1];
        }

        for (Iterator<PerformanceMetric> iterator = _metricsList.iterator(); iterator.hasNext();) {
            metric = iterator.next();
            columnLabels[index] = metric._testResult.toString();
            switch (measure) {
            case PREDICTIVE_CONFIDENCE:
                // Predictive confidence is plotted on a fixed 0 to 100 scale.
                highestY1 = 100;
                rowLabels[0] = TestViewerLrb.get("PREDICTIVE_CONFIDENCE");
                _graphDataModel.setTitle(TestViewerLrb.get("PERF_PC_GRAPH_TITLE"));
                rowcolors[index][0] = metric._color;
                graphData[index][0] =
                        new Double(metric._predConfidence.doubleValue());
                break;
            case ROOT_MEAN_SQRT_ERR:
            case AVG_ACCURACY:
                // Only RMSE scales to its data, because average accuracy is a percentage with a
                // fixed top of 100.
                if (measure == Measure.ROOT_MEAN_SQRT_ERR) {
                    if (metric._measureItemValue1.doubleValue() > highestY1)
                        highestY1 = metric._measureItemValue1.doubleValue();
                    rowLabels[0] = TestViewerLrb.get("ROOT_MEAN_SQRT_ERROR");
                } else {
                    highestY1 = 100;
                    rowLabels[0] = TestViewerLrb.get("AVG_ACCURACY");
                }
                _graphDataModel.setTitle(TestViewerLrb.get((measure == Measure.AVG_ACCURACY) ?
                                                           "PERF_AA_GRAPH_TITLE" :
                                                           "PERF_RMSE_GRAPH_TITLE"));
                rowcolors[index][0] = metric._color;
                graphData[index][0] =
                        new Double(metric._measureItemValue1.doubleValue());
                break;

            case MEAN_ABS_ERR:
            case OVERALL_ACCURACY:
                if (measure == Measure.MEAN_ABS_ERR) {
                    if (metric._measureItemValue2.doubleValue() > highestY1)
                        highestY1 = metric._measureItemValue2.doubleValue();
                    rowLabels[0] = TestViewerLrb.get("MEAN_ABSOLUTE_ERROR");
                } else {
                    highestY1 = 100;
                    rowLabels[0] = TestViewerLrb.get("OVERALL_ACCURACY");
                }
                _graphDataModel.setTitle(TestViewerLrb.get((measure == Measure.OVERALL_ACCURACY) ?
                                                           "PERF_OA_GRAPH_TITLE" :
                                                           "PERF_MAE_GRAPH_TITLE"));
                rowcolors[index][0] = metric._color;
                graphData[index][0] =
                        new Double(metric._measureItemValue2.doubleValue());
                break;

            case MEAN_PREDICTED_VALUE:
            case COST:
                // In a two-series graph the markers are filled in pairs for every result, with or
                // without a value: 1 for predicted and 2 for actual, so for 3 results the array
                // holds 1,2,1,2,1,2.
                if (rowMarkerTypes != null) {
                    rowMarkerTypes[counter++] = new Integer(1);
                    rowMarkerTypes[counter++] = new Integer(2);
                }
                // A result with no value3 gets a null data cell and no color, so its column stays
                // empty while its markers are still counted.
                if (metric._measureItemValue3 != null) {
                    if (measure == Measure.MEAN_PREDICTED_VALUE) {
                        if (metric._measureItemValue3.doubleValue() > highestY1)
                            highestY1 = metric._measureItemValue3.doubleValue();
                        if (metric._measureItemValue4.doubleValue() > highestY1)
                            highestY1 = metric._measureItemValue4.doubleValue();

                        rowLabels =
                                new Object[] { TestViewerLrb.get("MEAN_PREDICTED_VALUE"),
                                             TestViewerLrb.get("MEAN_ACTUAL_VALUE") };


                        rowcolors[index][0] = metric._color;
                        graphData[index][0] =
                                new Double(metric._measureItemValue3.doubleValue());

                        graphData[index][1] =
                                new Double(metric._measureItemValue4.doubleValue());
                        rowcolors[index][1] = Color.RED;
                    } else {                      
                        // Reads an integer-scale cost through longValue and any other cost through
                        // doubleValue, only to find the axis maximum. For example, 250 at scale 0
                        // gives 250.0; the plotted cell always uses doubleValue.
                        double val = 0.0;
                        if(metric._measureItemValue3.scale() == 0)
                           val = metric._measureItemValue3.longValue();
                        else
                           val = metric._measureItemValue3.doubleValue();
                            
                        if (val > highestY1)
                            highestY1 = val;
                        rowLabels[0] = TestViewerLrb.get("COST");
                        rowcolors[index][0] = metric._color;
                        graphData[index][0] =
                                new Double(metric._measureItemValue3.doubleValue());                        
                    }
                } else {
                    graphData[index][0] = null;
                }
                _graphDataModel.setTitle(TestViewerLrb.get((measure == Measure.COST) ?
                                                           "PERF_CO_GRAPH_TITLE" :
                                                           "PERF_MPV_GRAPH_TITLE"));
                // Clears the fixed 100 top set in the constructor; the real maximum is set from
                // highestY1 after the loop.
                _graphDataModel.setY1(TestViewerLrb.get("VALUE"), null);
                break;
            case MULTIPLE_SELECTION:
                break;
            }
            index++;
        }
         
        // Labels, colors, markers and data are pushed only after the loop, so every array is
        // complete. Markers are pushed only in the two-series layout.
        _graphDataModel.addRowLabels(rowLabels);
        _graphDataModel.addColumnLabels(columnLabels);
        _graphDataModel.addRowColors2(rowcolors);
        if (rowMarkerTypes != null)
            _graphDataModel.addRowMarkerTypes(rowMarkerTypes);
        _graphDataModel.addGraphData(graphData);
        // For every measure the axis top is highestY1, as worked out in the loop.
        _graphDataModel.setY1(TestViewerLrb.get("VALUE"),
                              Double.valueOf(highestY1));
        _graphDataModel.setDepthRadius(depthRadius);
        _graphDataModel.setStyleSelection(styleSelection);
        return _graphDataModel;
    }

    /**
     * Fills the metrics list either from the shared cache or by running one query per test result.
     * A SQLException is printed and rethrown after the helper is closed.
     */
    public synchronized void load(String[] columnNames,
                                  Connection connection) throws Exception {
        // Percentage precision follows the current preference on every load.
        _percentageFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
        _testResults = _parentTestViewerState.getTestResults();
        // The cache is reused only when it exists and the shared update time matches the one
        // recorded by the last querying load. The clone gives this tab its own list order while
        // sharing the metric objects. The table model is not rebuilt on this path.
        if (_parentTestViewerState.getPerformanceMetrics() != null &&
            _parentTestViewerState.getLastUpdateTime() == _lastUpdateTime)
        {
            _metricsList = (ArrayList<PerformanceMetric>)((ArrayList<PerformanceMetric>)_parentTestViewerState.getPerformanceMetrics()).clone();
        }
        else {
            // Recorded before the queries, so a later load with the same shared time will take the
            // cached path.
            _lastUpdateTime = _parentTestViewerState.getLastUpdateTime();
            _metricsList = new ArrayList<PerformanceMetric>();
            for (TestResult testResult : _testResults) {
                PerformanceMetric metric = new PerformanceMetric();
                metric._testResult = testResult;
                // Colors are looked up by the result's display name, the same string used for the
                // graph column labels.
                metric._color =
                        _parentTestViewerState.getTestResultGraphColor(testResult.toString());
                // Stays null for a result that is neither a classification nor a regression
                // result.
                String sql = null;
                if (testResult instanceof ClassTestResult) {
                    String pm =
                        ((ClassTestResult)testResult).getPerformanceMatrixTable();
                    // The table name comes from the result object and is joined into the SQL text.
                    // Only the four classification metric names are fetched.
                    sql =
                            "Select metric_name, metric_num_value from " + pm +
                            " where metric_name in ( 'PREDICTIVE_CONFIDENCE', 'AVG_ACCURACY', 'ACCURACY', 'COST')";
                } else if (testResult instanceof RegressTestResult) {
                    String pm =
                        ((RegressTestResult)testResult).getPerformanceMatrixTable();
                    sql =
                            "Select metric_name, metric_num_value from " + pm +
                            " where metric_name in ( 'PREDICTIVE_CONFIDENCE', 'MEAN_RMS_ERROR', 'MEAN_ABSOLUTE_ERROR', " +
                            "'MEAN_PREDICATED_VALUE', 'MEAN_ACTUAL_VALUE')";
                    // Every regression result sets the flag, whatever its values are.
                    _hasCost = true;                        
                }

                SQLHelper sh = new SQLHelper();
                try {
                    sh.pstmt = connection.prepareStatement(sql);
                    for (sh.rs = sh.pstmt.executeQuery(); sh.rs.next(); ) {
                        String metricName = sh.rs.getString(1);
                        BigDecimal metricValue = sh.rs.getBigDecimal(2);

                        // Each returned row fills one slot by metric name. For example, the row
                        // ('ACCURACY', 0.87) goes to value2 and shows as overall accuracy. Names
                        // listed in the queries above must match these strings exactly, or the
                        // slot stays null.
                        if ("PREDICTIVE_CONFIDENCE".equals(metricName))
                            metric._predConfidence = metricValue;
                        else if ("AVG_ACCURACY".equals(metricName) ||
                                 "MEAN_RMS_ERROR".equals(metricName))
                            metric._measureItemValue1 = metricValue;
                        else if ("ACCURACY".equals(metricName) ||
                                 "MEAN_ABSOLUTE_ERROR".equals(metricName)) 
                            metric._measureItemValue2 = metricValue;                            
                        else if ("COST".equals(metricName) ||
                                        "MEAN_PREDICATED_VALUE".equals(metricName)) {
                            metric._measureItemValue3 = metricValue;
                            // A classification cost counts only when above zero, so a cost of 0 is
                            // stored but does not set the flag.
                            if ((testResult instanceof ClassTestResult) && metricValue.doubleValue() > 0) 
                                _hasCost = true;
                                                                                                
                        } else if ("MEAN_ACTUAL_VALUE".equals(metricName))
                            metric._measureItemValue4 = metricValue;
                    }
                    metric._algorithm = testResult.getMiningAlgorithm();
                    metric._creationDate = testResult.getCreationTime();
                    // A metric is appended only after its whole query has been read; on failure
                    // the list keeps the metrics already added.
                    _metricsList.add(metric);
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    // Runs whether or not the query failed, freeing the statement and result set
                    // held by the helper.
                    sh.close();
                }
            }
            // The table model wraps the live list, not a copy, so later sorts here show in the
            // table.
            _performanceTable = new PerformanceTable(columnNames, _metricsList);
            // The shared state gets a shallow copy: sorting here does not reorder its list, but
            // the metric objects are shared.
            List clonedMetricList = (List)_metricsList.clone();
            _parentTestViewerState.setPerformanceMetrics(clonedMetricList);
        }
    }

    public GenericBaseTableModel getPerformanceTableModel() {
        return _performanceTable;
    }

    /**
     * True once any metric has a cost or mean predicted value; an empty list gives false.
     * sortedGraphDataModel uses this to choose the two-series layout.
     */
    private boolean hasMeasureItemValue3() {
        for (PerformanceMetric m : _metricsList) {
            if (m._measureItemValue3 != null)
                return true;
        }
        return false;
    }

    public GraphDataModel getGraphDataModel() {
        return _graphDataModel;
    }
    
    /**
     * Reflects the last querying load only, as described on _hasCost.
     */
    public boolean hasCost() {
        return _hasCost;
    }
}
