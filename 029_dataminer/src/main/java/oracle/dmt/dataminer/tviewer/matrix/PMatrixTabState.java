/*
 * Builds and holds the table models behind a confusion-matrix view of classification test results.
 * load() works through each test result in turn. It checks whether the model has a cost matrix and
 * runs one of two summary queries over the result's confusion-matrix table, keeping per-target
 * columns in a nine-slot list array addressed by the IX_ constants. It then reads the raw cell
 * counts into a map keyed by TargetPair, which feeds a data provider and a matrix model. The inner
 * models read the outer instance's maps and number formats, so load must run before the getters,
 * refresh or createPMatrixTargetCompareModel. refresh() rebuilds only the summary models and the
 * cross-result compare model.
 */
package oracle.dmt.dataminer.tviewer.matrix;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.dmt.dataminer.controls.BaseCostMatrixDataProvider;
import oracle.dmt.dataminer.controls.BaseCostMatrixTableModel;
import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.tviewer.performance.CPerformanceTabState;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.config.Preferences;

public class PMatrixTabState {
    /**
     * Summary query used when no cost applies. {0} is replaced by the confusion-matrix table name
     * in all three places. The three subqueries total each actual value, total each predicted
     * value and pick the diagonal (correct) counts. The outer joins hang off total_actuals, so
     * every actual target gets one row even if it was never predicted, while a value that only
     * appears as a prediction gets no row. Percentages are correct over total times 100, with nvl
     * giving 0 when there is no match. For example, 7 correct out of 10 actuals gives 70. The cost
     * columns are constant nulls.
     */
    private static final String PMATRIX_SUMMARY_STAT_WITHOUT_COST =
        new StringBuffer("WITH total_actuals AS ").
            append("  (SELECT actual_target_value, ").
            append("     SUM(VALUE) total_actuals ").
            append("   FROM {0} ").
            append("   GROUP BY actual_target_value), ").
            append("  total_predicted AS ").
            append("  (SELECT predicted_target_value, ").
            append("     SUM(VALUE) total_predicted ").
            append("   FROM {0} ").
            append("   GROUP BY predicted_target_value), ").
            append("  right_predictions AS ").
            append("  (SELECT actual_target_value, ").
            append("     VALUE AS correct ").
            append("   FROM {0} ").
            append("   WHERE actual_target_value = predicted_target_value) ").
            append("SELECT a.actual_target_value target_value, ").
            append("  total_actuals, ").
            append("  nvl(total_predicted, 0) total_predicted, ").
            append("  null as actuals_cost, ").
            append("  null as predicted_cost, ").
            append("  nvl((correct / total_actuals) * 100, 0) correct_perc_actual, ").
            append("  nvl((correct / total_predicted) * 100, 0) correct_perc_predicted, ").
            append("  null as actuals_perc_cost , ").
            append("  nvl(correct, 0) correct_predicted ").
            append("FROM total_actuals a, total_predicted p, right_predictions c  ").
            append("WHERE a.actual_target_value = p.predicted_target_value(+) AND a.actual_target_value = c.actual_target_value(+) ").
            append("ORDER BY a.actual_target_value asc").toString();
    /**
     * Summary query used when the model has a cost matrix. Its single ? is bound to the model name
     * for DBMS_DATA_MINING.GET_MODEL_COST_MATRIX, and {0} is the confusion-matrix table. Counts
     * are multiplied by the cost of their (actual, predicted) cell and summed per actual value and
     * per predicted value. The cost matrix drives those outer joins, so cost cells with no counts
     * still produce groups. actuals_perc_cost divides a row's cost by actuals_total_cost, floored
     * at 0.0001 by GREATEST so the division never hits zero. Because the final join to
     * actuals_total_cost is an inner join, only actual values with matching cost cells appear.
     */
    private static final String PMATRIX_SUMMARY_STAT_WITH_COST =
        new StringBuffer(" WITH tr_cost AS ").
            append("  (    select ACTUAL actual_target_value, PREDICTED predicted_target_value, COST ").
            append("  from TABLE(DBMS_DATA_MINING.GET_MODEL_COST_MATRIX(?)) ").
            append("  ), ").
            append("  total_actuals AS ").
            append("  (SELECT nvl(a.actual_target_value,    b.actual_target_value) actual_target_value, ").
            append("     SUM(a.VALUE * b.cost) actuals_cost, ").
            append("     SUM(a.VALUE) total_actuals ").
            append("   FROM {0} a, ").
            append("     tr_cost b ").
            append("   WHERE a.actual_target_value(+) = b.actual_target_value ").
            append("   AND a.predicted_target_value(+) = b.predicted_target_value ").
            append("   GROUP BY nvl(a.actual_target_value,    b.actual_target_value)), ").
            append("  total_predicted AS ").
            append("  (SELECT nvl(a.predicted_target_value,    b.predicted_target_value) predicted_target_value, ").
            append("     SUM(a.VALUE * b.cost) predicted_cost, ").
            append("     SUM(a.VALUE) total_predicted ").
            append("   FROM {0} a, ").
            append("     tr_cost b ").
            append("   WHERE a.actual_target_value(+) = b.actual_target_value ").
            append("   AND a.predicted_target_value(+) = b.predicted_target_value ").
            append("   GROUP BY nvl(a.predicted_target_value,    b.predicted_target_value)), ").
            append("  right_predictions AS ").
            append("  (SELECT actual_target_value, ").
            append("     VALUE AS correct ").
            append("   FROM {0} ").
            append("   WHERE actual_target_value = predicted_target_value), ").
            append("  actuals_total_cost as ").
            append("  (SELECT SUM(a.VALUE * b.cost) actuals_total_cost, a.actual_target_value ").
            append("   FROM {0} a, ").
            append("     tr_cost b ").
            append("   WHERE a.actual_target_value = b.actual_target_value ").
            append("   AND a.predicted_target_value = b.predicted_target_value group by a.actual_target_value) ").
            append("SELECT a.actual_target_value target_value, ").
            append("  nvl(total_actuals, 0) total_actuals, ").
            append("  nvl(total_predicted, 0) total_predicted, ").
            append("  nvl(actuals_cost, 0) actuals_cost, ").
            append("  nvl(predicted_cost, 0) predicted_cost, ").
            append("  nvl((correct / total_actuals) * 100, 0) correct_perc_actual, ").
            append("  nvl((correct / total_predicted) * 100, 0) correct_perc_predicted, ").
            append("  nvl((actuals_cost / GREATEST(0.0001, tc.actuals_total_cost)) * 100, 0) actuals_perc_cost, ").
            append("  nvl(correct, 0) correct_predicted ").
            append("FROM total_actuals a, ").
            append("  total_predicted p, ").
            append("  right_predictions c, ").
            append("  actuals_total_cost tc ").
            append("WHERE a.actual_target_value = p.predicted_target_value(+) AND a.actual_target_value = c.actual_target_value(+) AND a.actual_target_value = tc.actual_target_value ").
            append("ORDER BY a.actual_target_value ASC").toString();
    
    
    private SharedTestEditorState _parentTestViewerState;
    /**
     * Matrix models keyed by test result id, replaced as a whole on each load.
     */
    private Map<BigDecimal, PerformanceMatrixModel> _matricesMap;
    /**
     * Summary models keyed by test result id; both load and refresh replace this map, and the
     * compare model is built from its values.
     */
    private Map<BigDecimal, PerformanceMatrixSummaryModel> _matrixSummaryMap;
    /**
     * Same summary models as the id map, keyed by result.toString(); only load fills it, and
     * PMatrixTargetCompareModel looks results up here by the names it is given.
     */
    private Map<String, PerformanceMatrixSummaryModel> _matrixSummaryMapByName;
    /**
     * Performance metric per test result id, paired with results by position in load.
     */
    private Map<BigDecimal, CPerformanceTabState.PerformanceMetric> _metricsMap;
    private PMatrixCompareModel _compareSummaryModel;
    /**
     * Names and ids are appended together in load, one pair per test result whose matrix was
     * built, so the same index in both lists refers to the same result.
     */
    private ArrayList<String> _testResultNames = new ArrayList();
    private ArrayList<BigDecimal> _testResultIds = new ArrayList();
    private boolean _currentPivotMode = false;
    private Vector<String> _currentSelectedTestResults = new Vector();
    /**
     * One preferences object shared by all instances; the precision levels for the two formats are
     * read from it.
     */
    private static Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);
    /**
     * Both formats are built with the precision current at construction, and load re-applies the
     * current precision before any values are formatted.
     */
    private NumberFormat _numericalFormat =
        NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getNumericalPrecisionLevel(), 0, 0);
    private NumberFormat _percentageFormat =
        NumericFormat.getInstance(true, _modelViewerPrefenceSettings.getPercentagePrecisionLevel(),
                                  0, 0);

    /**
     * Only stores the shared state; the model maps stay null until load, so the map-backed getters
     * throw NullPointerException if called earlier.
     */
    public PMatrixTabState(SharedTestEditorState parentTestViewerState) {
        super();
        _parentTestViewerState = parentTestViewerState;
    }

    public void setCurrentSelectedTestResults(Vector<String> currentSelectedTestResults) {
        _currentSelectedTestResults = currentSelectedTestResults;
    }

    public Vector<String> getCurrentSelectedTestResults() {
        return _currentSelectedTestResults;
    }

    /**
     * Returns the metric that load paired with this id, or null for an id that load did not see.
     */
    public CPerformanceTabState.PerformanceMetric getPerformanceMetric(BigDecimal testResultId) {
        return _metricsMap.get(testResultId);
    }

    public PerformanceMatrixModel getPerformanceMatrixModel(BigDecimal testResultId) {
        return _matricesMap.get(testResultId);
    }
    public PerformanceMatrixSummaryModel getPerformanceMatrixSummaryModel(BigDecimal testResultId) {
        return _matrixSummaryMap.get(testResultId);
    }

    public void switchCurrentPivotMode() {
        boolean _newMode = !_currentPivotMode;
        _currentPivotMode = _newMode;
    }

    public SharedTestEditorState getParentTestViewerState() {
        return _parentTestViewerState;
    }

    public ArrayList<String> getTestResultNames() {
        return _testResultNames;
    }

    public ArrayList<BigDecimal> getTestResultIds() {
        return _testResultIds;
    }

    /**
     * Synchronized, so a refresh on the same instance cannot interleave with it. Each test result
     * needs up to three round trips: a cost check, a summary query and a cell query. Any
     * SQLException from the cell query is rethrown and stops the remaining results.
     */
    public synchronized void load(Connection dbConn) throws Exception {
        // Re-applies precision here, so preference changes made since construction take effect on
        // this load.
        _numericalFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getNumericalPrecisionLevel());
        _percentageFormat.setMaximumFractionDigits(_modelViewerPrefenceSettings.getPercentagePrecisionLevel());
        boolean hasCost = false;
        // Fresh maps drop every model from an earlier load before any result is read.
        _matricesMap = new HashMap();
        _matrixSummaryMap = new HashMap();
        _matrixSummaryMapByName = new HashMap();
        _metricsMap = new HashMap();
        List performanceMetrics = _parentTestViewerState.getPerformanceMetrics();
        // When the shared state has no metrics yet, a CPerformanceTabState load is run first, and
        // the list is read again from the shared state, relying on that load to publish it there.
        if (performanceMetrics == null) {
            CPerformanceTabState cpState = new CPerformanceTabState(_parentTestViewerState);
            cpState.load(null, dbConn);
            performanceMetrics = _parentTestViewerState.getPerformanceMetrics();
        }
        // Metrics are matched to test results purely by position, so the metric list must be in
        // the same order as getTestResults and at least as long, or get throws
        // IndexOutOfBoundsException.
        int metricsIx = 0;
        for (TestResult result : _parentTestViewerState.getTestResults()) {
            int totalValues = 0;
            // Every test result must be a ClassTestResult; any other type fails this cast.
            String confusionMatrixTableName =
                ((ClassTestResult)result).getConfusionMatrixTable();
            ((Map)_metricsMap).put(result.getId(), performanceMetrics.get(metricsIx++));
            SQLHelper SQL = new SQLHelper();
            // Nine slots, one per IX_ constant; they stay null unless the summary query returns at
            // least one row.
            ArrayList[] summaryInfo = new ArrayList[9];
            try{
                // Counts the cost entries of the model named by result.toString(). COUNT always
                // yields one row, so hasCost is set for every result and nothing carries over from
                // the previous one.
                SQL.pstmt = dbConn.prepareStatement("select COUNT(COST) from TABLE(DBMS_DATA_MINING.GET_MODEL_COST_MATRIX(?))");
                SQL.pstmt.setString(1, result.toString());
                SQL.rs = SQL.pstmt.executeQuery();
                while (SQL.rs.next()) {
                    if (SQL.rs.getInt(1) > 0) {
                        hasCost = true;
                    } else {
                        hasCost = false;
                    }
                }
                // A model whose comment is 'BALANCED' is treated as having no cost even when a
                // cost matrix exists. The helper is closed first so the first statement is
                // released before its fields are reused.
                if (hasCost) {
                    SQL.close();
                    SQL.pstmt = dbConn.prepareStatement("SELECT COUNT(*) FROM user_mining_models WHERE model_name = ? AND COMMENTS = 'BALANCED'");
                    SQL.pstmt.setString(1, result.toString());
                    SQL.rs = SQL.pstmt.executeQuery();
                    while (SQL.rs.next()) {
                        if (SQL.rs.getInt(1) > 0) {
                            hasCost = false;
                        } else {
                            hasCost = true;
                        }
                    }
                }
            }
                finally{
                    SQL.close();
                }
            String preparedSQLString = null;
            if (hasCost) {
                preparedSQLString = PMATRIX_SUMMARY_STAT_WITH_COST;
            } else {
                preparedSQLString = PMATRIX_SUMMARY_STAT_WITHOUT_COST;
            }
            // The table name is spliced into the text rather than bound, because SQL placeholders
            // cannot stand for table names; only the cost variant has a ? to bind.
            preparedSQLString = MessageFormat.format(preparedSQLString, confusionMatrixTableName);
            Double totalActuals = 0.0d;
            Double totalCorrectPredicted = 0.0d;
            Double totalPredictedCost = 0.0d;
            try {
                SQL.pstmt = dbConn.prepareStatement(preparedSQLString);
                if (hasCost) {
                    SQL.pstmt.setString(1, result.toString());
                }
                SQL.rs = SQL.pstmt.executeQuery();
                // Lists are created on the first row only. With no rows they stay null, and the
                // summary model constructor then fails on summaryInfo[IX_TARGET_VALUES].size().
                boolean first = true;
                while (SQL.rs.next()) {
                    if (first) {
                        summaryInfo[IX_TARGET_VALUES] = new ArrayList();
                        summaryInfo[IX_TOTAL_ACTUALS] = new ArrayList();
                        summaryInfo[IX_TOTAL_PREDICTED] = new ArrayList();
                        summaryInfo[IX_ACTUAL_COST] = new ArrayList();
                        summaryInfo[IX_PREDICTED_COST] = new ArrayList();
                        summaryInfo[IX_CORRECT_PERC_ACTUAL] = new ArrayList();
                        summaryInfo[IX_CORRECT_PERC_PREDICTED] = new ArrayList();
                        summaryInfo[IX_ACTUAL_PERC_COST] = new ArrayList();
                        summaryInfo[IX_CORRECT_PREDICTED] = new ArrayList();
                        first = false;
                    }
                    summaryInfo[IX_TARGET_VALUES].add(SQL.rs.getObject("target_value"));
                    
                    // Running totals across all target rows. JDBC getDouble returns 0 for SQL
                    // NULL, so the null predicted_cost of the cost-less query adds nothing and
                    // totalPredictedCost stays 0.
                    totalActuals = totalActuals + SQL.rs.getDouble("total_actuals");
                    totalCorrectPredicted = totalCorrectPredicted + SQL.rs.getDouble("correct_predicted");
                    totalPredictedCost = totalPredictedCost + SQL.rs.getDouble("predicted_cost");
                    
                    summaryInfo[IX_TOTAL_ACTUALS].add(SQL.rs.getObject("total_actuals"));
                    summaryInfo[IX_TOTAL_PREDICTED].add(SQL.rs.getObject("total_predicted"));
                    summaryInfo[IX_ACTUAL_COST].add(SQL.rs.getObject("actuals_cost"));
                    summaryInfo[IX_PREDICTED_COST].add(SQL.rs.getObject("predicted_cost"));
                    summaryInfo[IX_CORRECT_PERC_ACTUAL].add(SQL.rs.getObject("correct_perc_actual"));
                    summaryInfo[IX_CORRECT_PERC_PREDICTED].add(SQL.rs.getObject("correct_perc_predicted"));
                    summaryInfo[IX_ACTUAL_PERC_COST].add(SQL.rs.getObject("actuals_perc_cost"));
                    summaryInfo[IX_CORRECT_PREDICTED].add(SQL.rs.getObject("correct_predicted"));
                }
            } finally {
                SQL.close();
            }
            // Named by result.toString() here, while refresh names the same models by
            // result.getName().
            PerformanceMatrixSummaryModel pmsumModel = new PerformanceMatrixSummaryModel(result.toString(), summaryInfo, totalActuals, totalCorrectPredicted, totalPredictedCost);
            _matrixSummaryMap.put(result.getId(), pmsumModel);
            _matrixSummaryMapByName.put(result.toString(), pmsumModel);
            // Raw cells of the confusion matrix; the ordering only makes reading deterministic,
            // since the cells go into a hash map.
            String confusionMatrixStatement =
                "Select ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, VALUE from " +
                confusionMatrixTableName + " order by ACTUAL_TARGET_VALUE ASC, PREDICTED_TARGET_VALUE ASC";

            Map<TargetPair,BigDecimal> confusionMatrixMap = new HashMap();
            try {
                SQL.pstmt = dbConn.prepareStatement(confusionMatrixStatement);
                SQL.rs = SQL.pstmt.executeQuery();
                while (SQL.rs.next()) {
                    Object actualTarget = SQL.rs.getObject("ACTUAL_TARGET_VALUE");
                    Object predictedTarget = SQL.rs.getObject("PREDICTED_TARGET_VALUE");
                    BigDecimal value = SQL.rs.getBigDecimal("VALUE");
                    // Adds each cell count, truncated to an int, to the grand total shown at the
                    // total/total corner; a NULL VALUE would throw here.
                    totalValues += value.intValue();
                    // Equal pairs, including null targets, map to one key, so a repeated (actual,
                    // predicted) pair keeps only the last value read.
                    confusionMatrixMap.put(new TargetPair(actualTarget, predictedTarget), value);
                }                
                // The provider shares the same summaryInfo array, so its row and column order is
                // the ascending target order of the summary query.
                PerformanceMatrixDataProvider dataProvider = 
                    new PerformanceMatrixDataProvider(confusionMatrixMap, summaryInfo, totalValues);
                PerformanceMatrixModel pmModel = new PerformanceMatrixModel(dataProvider);
                _matricesMap.put(result.getId(), pmModel);
                // Name and id are recorded only after the matrix model is stored, so a result that
                // fails here has a summary model but no entry in these lists.
                _testResultNames.add(result.getName());
                _testResultIds.add(result.getId());
            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            } finally {
                SQL.close();
            }
        }
        // Built after the loop so it sees every summary model from this load.
        _compareSummaryModel = new PMatrixCompareModel();
    }

    /**
     * Rebuilds only the summary models and the compare model. Matrix models, metrics, names, ids
     * and the by-name map keep their values from the last load. The cost check and summary query
     * mirror load step for step.
     */
    public synchronized void refresh(Connection dbConn) throws Exception {
        boolean hasCost = false;
        _matrixSummaryMap = new HashMap();
        for (TestResult result : _parentTestViewerState.getTestResults()) {
            String confusionMatrixTableName =
                ((ClassTestResult)result).getConfusionMatrixTable();
            SQLHelper SQL = new SQLHelper();
            ArrayList[] summaryInfo = new ArrayList[9];
            try{
                SQL.pstmt = dbConn.prepareStatement("select COUNT(COST) from TABLE(DBMS_DATA_MINING.GET_MODEL_COST_MATRIX(?))");
                SQL.pstmt.setString(1, result.toString());
                SQL.rs = SQL.pstmt.executeQuery();
                while (SQL.rs.next()) {
                    if (SQL.rs.getInt(1) > 0) {
                        hasCost = true;
                    } else {
                        hasCost = false;
                    }
                }
                
                if (hasCost) {
                    SQL.close();
                    SQL.pstmt = dbConn.prepareStatement("SELECT COUNT(*) FROM user_mining_models WHERE model_name = ? AND COMMENTS = 'BALANCED'");
                    SQL.pstmt.setString(1, result.toString());
                    SQL.rs = SQL.pstmt.executeQuery();
                    while (SQL.rs.next()) {
                        if (SQL.rs.getInt(1) > 0) {
                            hasCost = false;
                        } else {
                            hasCost = true;
                        }
                    }
                }
            }  
                finally{
                    SQL.close();
                }
            String preparedSQLString = null;
            if (hasCost) {
                preparedSQLString = PMATRIX_SUMMARY_STAT_WITH_COST;
            } else {
                preparedSQLString = PMATRIX_SUMMARY_STAT_WITHOUT_COST;
            }
            preparedSQLString = MessageFormat.format(preparedSQLString, confusionMatrixTableName);
            Double totalActuals = 0.0d;
            Double totalCorrectPredicted = 0.0d;
            Double totalPredictedCost = 0.0d;
            try {
                SQL.pstmt = dbConn.prepareStatement(preparedSQLString);
                if (hasCost) {
                    SQL.pstmt.setString(1, result.toString());
                }
                SQL.rs = SQL.pstmt.executeQuery();
                boolean first = true;
                while (SQL.rs.next()) {
                    if (first) {
                        summaryInfo[IX_TARGET_VALUES] = new ArrayList();
                        summaryInfo[IX_TOTAL_ACTUALS] = new ArrayList();
                        summaryInfo[IX_TOTAL_PREDICTED] = new ArrayList();
                        summaryInfo[IX_ACTUAL_COST] = new ArrayList();
                        summaryInfo[IX_PREDICTED_COST] = new ArrayList();
                        summaryInfo[IX_CORRECT_PERC_ACTUAL] = new ArrayList();
                        summaryInfo[IX_CORRECT_PERC_PREDICTED] = new ArrayList();
                        summaryInfo[IX_ACTUAL_PERC_COST] = new ArrayList();
                        summaryInfo[IX_CORRECT_PREDICTED] = new ArrayList();
                        first = false;
                    }
                    summaryInfo[IX_TARGET_VALUES].add(SQL.rs.getObject("target_value"));
                    
                    totalActuals = totalActuals + SQL.rs.getDouble("total_actuals");
                    totalCorrectPredicted = totalCorrectPredicted + SQL.rs.getDouble("correct_predicted");
                    totalPredictedCost = totalPredictedCost + SQL.rs.getDouble("predicted_cost");
                    
                    summaryInfo[IX_TOTAL_ACTUALS].add(SQL.rs.getObject("total_actuals"));
                    summaryInfo[IX_TOTAL_PREDICTED].add(SQL.rs.getObject("total_predicted"));
                    summaryInfo[IX_ACTUAL_COST].add(SQL.rs.getObject("actuals_cost"));
                    summaryInfo[IX_PREDICTED_COST].add(SQL.rs.getObject("predicted_cost"));
                    summaryInfo[IX_CORRECT_PERC_ACTUAL].add(SQL.rs.getObject("correct_perc_actual"));
                    summaryInfo[IX_CORRECT_PERC_PREDICTED].add(SQL.rs.getObject("correct_perc_predicted"));
                    summaryInfo[IX_ACTUAL_PERC_COST].add(SQL.rs.getObject("actuals_perc_cost"));
                    summaryInfo[IX_CORRECT_PREDICTED].add(SQL.rs.getObject("correct_predicted"));
                }
            } finally {
                SQL.close();
            }
            // Named by getName(), so after a refresh the compare model shows getName() values
            // where load showed toString() values.
            PerformanceMatrixSummaryModel pmsumModel = new PerformanceMatrixSummaryModel(result.getName(), summaryInfo, totalActuals, totalCorrectPredicted, totalPredictedCost);
            _matrixSummaryMap.put(result.getId(), pmsumModel);
        }
        _compareSummaryModel = new PMatrixCompareModel();
    }

    public GenericBaseTableModel getCompareSummaryModel() {
        return (GenericBaseTableModel)_compareSummaryModel;
    }


    /**
     * Supplies a square grid: n target rows and columns followed by three extra rows and columns
     * for total, correct percentage and cost. For example, with n = 3, indexes 0 to 2 are targets,
     * 3 is total, 4 is correct % and 5 is cost, for both rows and columns.
     */
    private class PerformanceMatrixDataProvider implements BaseCostMatrixDataProvider{
        private Map<TargetPair,BigDecimal> _confusionMatrix;
        private ArrayList[] _summaryInfo;
        private Object[] _targetValues;
        private Object[] _targetValuesWithTotalsAndCosts;
        private int _totalValues;
        private int _actualNumOfTargets;
        private int col_total_actuals;
        private int col_correct_perc_actuals;
        private int col_cost_actuals;
        private int row_total_predicted;
        private int row_correct_perc_predicted;
        private int row_cost_predicted;
        private boolean _hideTotals;

        PerformanceMatrixDataProvider(Map<TargetPair,BigDecimal> confusionMatrix, ArrayList[] summaryInfo, int totalValues) {
            _confusionMatrix = confusionMatrix;
            _summaryInfo = summaryInfo;
            _actualNumOfTargets = _summaryInfo[IX_TARGET_VALUES].size();
            // Sized n + 3 so that toArray copies the targets into the front of this same array,
            // leaving the last three slots for the labels written below.
            _targetValuesWithTotalsAndCosts = new Object[_summaryInfo[IX_TARGET_VALUES].size() + 3];            
            _targetValues = _summaryInfo[IX_TARGET_VALUES].toArray();            
            _targetValuesWithTotalsAndCosts = _summaryInfo[IX_TARGET_VALUES].toArray(_targetValuesWithTotalsAndCosts);
            _targetValuesWithTotalsAndCosts[_actualNumOfTargets] = TestViewerLrb.get("PMATRIX_TOTAL");
            _targetValuesWithTotalsAndCosts[_actualNumOfTargets + 1] = TestViewerLrb.get("PMATRIX_CORRECT_PERC");
            _targetValuesWithTotalsAndCosts[_actualNumOfTargets + 2] = TestViewerLrb.get("PMATRIX_COST");
            col_total_actuals = _actualNumOfTargets;
            col_correct_perc_actuals = col_total_actuals + 1;
            col_cost_actuals = col_correct_perc_actuals + 1;
            // The grid is square, so the summary rows use the same indexes as the summary columns.
            row_total_predicted = col_total_actuals;
            row_correct_perc_predicted = col_correct_perc_actuals;
            row_cost_predicted = col_cost_actuals;
            _totalValues = totalValues;
        }

        @Override
        public Object[] getTargetValues() {
            if (_hideTotals) {
                return _targetValues;
            }
            return _targetValuesWithTotalsAndCosts;
        }

        /**
         * Picks one of four regions. The target-by-target area shows cell counts, the right-hand
         * columns show per-actual summaries, the bottom rows show per-predicted summaries, and the
         * bottom-right corner shows only the grand total at [n, n], with every other corner cell
         * null. Missing counts and percentages show ZERO, while a null cost stays null, so cost
         * cells are blank when no cost applies.
         */
        @Override
        public Object getValueAt(int row, int column) {
            if (row >= _actualNumOfTargets && column >= _actualNumOfTargets) {
                if (row == _actualNumOfTargets && column == _actualNumOfTargets) {
                    return _numericalFormat.format(_totalValues);
                }
                return null;
            } else {
                if (row < _actualNumOfTargets && column < _actualNumOfTargets) {
                    // Looks up the cell by the target values at this row and column; a pair absent
                    // from the table counts as zero.
                    BigDecimal bigdVal = (BigDecimal)_confusionMatrix.get(new TargetPair(_targetValues[row], _targetValues[column]));
                    if (bigdVal == null) {
                        return ZERO;
                    }
                    return _numericalFormat.format(bigdVal.intValue());
                } else {
                    if (row < _actualNumOfTargets && column >= _actualNumOfTargets) {
                        if (column == col_total_actuals) {
                            Object val = _summaryInfo[IX_TOTAL_ACTUALS].get(row);
                            if (val == null)
                                return ZERO;
                            return _numericalFormat.format(((BigDecimal)val).intValue());
                        }
                        if (column == col_correct_perc_actuals) {
                            Object val = _summaryInfo[IX_CORRECT_PERC_ACTUAL].get(row);
                            if (val == null)
                                return ZERO;
                            // Percentages use the percentage precision.
                            return _percentageFormat.format(((BigDecimal)val).doubleValue());
                        }
                        if (column == col_cost_actuals) {
                            Object val = _summaryInfo[IX_ACTUAL_COST].get(row);
                            if (val == null)
                                return val;
                            // Cost values are formatted with the percentage precision as well.
                            return _percentageFormat.format(((BigDecimal)val).doubleValue());
                        }

                        return null;
                    }
                    if (row >= _actualNumOfTargets && column < _actualNumOfTargets) {
                        if (row == row_total_predicted) {
                            // Summary lists are indexed by target position, so the column index
                            // selects the same target the column header shows.
                            Object val= _summaryInfo[IX_TOTAL_PREDICTED].get(column);
                            if (val == null)
                                return ZERO;
                            return _numericalFormat.format(((BigDecimal)val).intValue());
                        }
                        if (row == row_correct_perc_predicted) {
                            Object val = _summaryInfo[IX_CORRECT_PERC_PREDICTED].get(column);
                            if (val == null)
                                return ZERO;
                            return _percentageFormat.format(((BigDecimal)val).doubleValue());
                        }
                        if (row == row_cost_predicted) {
                            Object val = _summaryInfo[IX_PREDICTED_COST].get(column);
                            if (val == null)
                                return val;
                            return _percentageFormat.format(((BigDecimal)val).doubleValue());
                        }

                        return null;
                    }
                }
            }

            return ZERO;
        }

        @Override
        public void setValueAt(Object object, int row, int column) {
        }

        /**
         * Shifted by one compared with the row indexes, matching a table model whose column 0
         * holds the row headers (see setColumn0Header). For example, with n = 3 this gives columns
         * {4, 5, 6} and rows {3, 4, 5}.
         */
        public int[] getTotalAndCostColumnIndexes() {
            return new int[]{col_total_actuals + 1, col_correct_perc_actuals + 1, col_cost_actuals + 1};
        }

        public int[] getTotalAndCostRowIndexes() {
            return new int[]{col_total_actuals, col_correct_perc_actuals, col_cost_actuals};
        }
    }


    /**
     * Reads the by-name summary map, so it needs a completed load, and names must match
     * result.toString().
     */
    public PMatrixTargetCompareModel createPMatrixTargetCompareModel(Vector<String> selectedResults, int selectedValueMetricIndex) {
        return new PMatrixTargetCompareModel(selectedResults, selectedValueMetricIndex);
    }

    /**
     * Row filter that excludes rows by model index. For the TableRowSorter used here, the entry
     * identifier is the Integer model row. A null or empty array keeps every row, and
     * Arrays.binarySearch needs the array sorted ascending.
     */
    class HideRows extends RowFilter {
        int[] _hiddenRows = null;

        HideRows(int[] hiddenRows) {
            _hiddenRows = hiddenRows;
        }

        @Override
        public boolean include(RowFilter.Entry entry) {
            if (_hiddenRows == null || _hiddenRows.length == 0) {
                return true;
            }
            int aIdentifier = ((Integer)entry.getIdentifier()).intValue();
            if (Arrays.binarySearch(_hiddenRows, aIdentifier) == -1) {
                return true;
            }
            return false;
        }
    }

    /**
     * One row per target value. The first column holds the target, and each further column holds
     * one selected result's value for the summary slot chosen by _selectedValueMetricIndex (an IX_
     * constant). Rows are created from the first selected result found; later results append to
     * row i by position, so they must list the same targets in the same order, and a result with
     * more targets fails in _values.get(i).
     */
    public class PMatrixTargetCompareModel extends GenericBaseTableModel {
        private Vector _values = null;
        private Vector<String> _columnNames = null;
        private Vector<String> _selectedResults = null;
        private int _selectedValueMetricIndex = IX_CORRECT_PERC_ACTUAL;
        private int _totalValue = 0;

        public PMatrixTargetCompareModel(Vector<String> selectedResults, int selectedValueMetricIndex) {
            _selectedResults = selectedResults;
            _columnNames = new Vector(_selectedResults);
            _columnNames.add(0, TestViewerLrb.get("PMATRIX_TARGET_VALUE"));
            _selectedValueMetricIndex = selectedValueMetricIndex;
            setupTable();
        }

        /**
         * Returns 1 instead of 0, so the value is never zero.
         */
        public int getTotalValue() {
            if (_totalValue == 0) {
                return 1;
            }
            return _totalValue;
        }

        /**
         * Replaces all data and column names each time it runs.
         */
        public void setupTable() {
            // With no selection, the table shows a single prompt cell under a "..." column.
            if (_selectedResults == null || _selectedResults.size() == 0) {
                _values = new Vector();
                Vector noVector = new Vector();
                noVector.add(TestViewerLrb.get("PMATRIX_SELECT_TEST_RESULT"));
                _values.add(noVector);
                _columnNames = new Vector();
                _columnNames.add("...");
            } else {
                _values = new Vector();
                boolean firstTime = true;
                for (String result : _selectedResults) {
                    PerformanceMatrixSummaryModel pModel = (PerformanceMatrixSummaryModel)_matrixSummaryMapByName.get(result);
                    if (pModel != null) {
                        ArrayList[] summaryInfo = pModel.getSummaryInfo();
                        if (summaryInfo != null) {
                            for (int i = 0; i < summaryInfo[IX_TARGET_VALUES].size(); i++) {
                                if (firstTime) {
                                    Vector rowVector = new Vector();
                                    rowVector.add(summaryInfo[IX_TARGET_VALUES].get(i));
                                    // A null metric shows as 0.0 and adds nothing to the total.
                                    if (summaryInfo[_selectedValueMetricIndex].get(i) == null) {
                                        rowVector.add(0.0);
                                    } else {
                                        try {
                                            // Only the first result's values are summed, each
                                            // rounded up first. For example, 70.2 and 29.8 add 71
                                            // and 30 for a total of 101. Any failure is printed
                                            // and the row still gets the value.
                                            _totalValue += Math.ceil(((Number)summaryInfo[_selectedValueMetricIndex].get(i)).doubleValue());
                                        }catch (Exception e) { e.printStackTrace(); }
                                        rowVector.add(summaryInfo[_selectedValueMetricIndex].get(i));
                                    }
                                    _values.add(rowVector);
                                } else {
                                    Vector rowVector = (Vector)_values.get(i);
                                    if (summaryInfo[_selectedValueMetricIndex].get(i) == null) {
                                        rowVector.add(0.0d);
                                    } else {
                                        rowVector.add(summaryInfo[_selectedValueMetricIndex].get(i));
                                    }
                                }
                            }
                            firstTime = false;
                        }
                    }
                }
            }
            super.setDataVector(_values, _columnNames);
        }
    }

    /**
     * Read-only table model over the provider that also keeps hide state. That state covers hidden
     * row and column indexes, a row filter applied through a sorter created on first use, and
     * TableColumn objects stored for the view.
     */
    class PerformanceMatrixModel extends BaseCostMatrixTableModel {
        private PerformanceMatrixDataProvider _dataProvider;
        private int[] _hiddenColIxs;
        private int[] _hiddenRowIxs;
        private Boolean _hide = null;
        private TableColumn[] _hiddenCols = null;
        private HideRows _hiddenRows = null;
        private TableRowSorter<TableModel> _sorter;
       
        public PerformanceMatrixModel(PerformanceMatrixDataProvider aDataProvider) {
            super(aDataProvider);
            _dataProvider = aDataProvider;
            setColumn0Header("");
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public Object getValueAt(int row, int column) {
            return super.getValueAt(row, column);
        }

        @Override
        public void setValueAt(Object object, int row, int column) {
        }

        public int[] getTotalAndCostColumnIndexes() {
            return _dataProvider.getTotalAndCostColumnIndexes();
        }

        public int[] getTotalAndCostRowIndexes() {
            return _dataProvider.getTotalAndCostRowIndexes();
        }

        /**
         * Builds a new filter from the given rows every call, but creates the sorter only once,
         * bound to this model; the filter is applied only while aHide is true.
         */
        public synchronized void setHideSettings(int[] hiddenColIxs, int[] hiddenRowIxs, 
                                       boolean aHide) {
            _hiddenColIxs = hiddenColIxs;
            _hiddenRowIxs = hiddenRowIxs;
            _hide = aHide;
            _hiddenRows = new HideRows(_hiddenRowIxs);
            if (_sorter == null) {
                _sorter = new TableRowSorter(this);
            }
            if (_hide) {
                _sorter.setRowFilter(_hiddenRows);
            } else {
                _sorter.setRowFilter(null);
            }

        }
        
        /**
         * The first call hides the total, correct % and cost rows and columns from the provider.
         * Later calls only switch the existing filter on or off, because setHideSettings always
         * sets both index arrays and the sorter together.
         */
        public void hide(boolean aHide){
            if (_hiddenColIxs == null && _hiddenRowIxs == null) {
                setHideSettings(getTotalAndCostColumnIndexes(), getTotalAndCostRowIndexes(),
                       aHide);
            } else {
                _hide = aHide;

                if (_hide) {
                   _sorter.setRowFilter(_hiddenRows);
                } else {
                  _sorter.setRowFilter(null);
                }
            }
        }

        /**
         * Null until hide settings are first applied.
         */
        public Boolean isHideEnabled() {
            return _hide;
        }

        public TableColumn[] getHiddenColumns() {
            return _hiddenCols;
        }

        /**
         * Only stores the columns; this model does not remove them from any view itself.
         */
        public synchronized void setHiddenColumns(TableColumn[] aHiddenCols) {
            _hiddenCols = aHiddenCols;
        }

        public HideRows getHiddenRows() {
            return _hiddenRows;
        }

        public TableRowSorter<TableModel> getTableRowSorter() {
            return _sorter;
        }
        
    }

    /**
     * Five columns, each mapped through COL_MAP to a summary slot: target, total actuals, correct
     * percentage of actuals, actual cost and actual cost percentage. It also carries three totals
     * summed in load or refresh: actuals, correct predictions and predicted cost.
     */
    class PerformanceMatrixSummaryModel extends GenericBaseTableModel {
        private int COLUMN_COUNT = 5;
        private Map COL_MAP = new HashMap();
        private Double _totalActuals = 0.0d;
        private Double _totalPredited = 0.0d;
        private Double _totalCost = 0.0d;

        String _resultName = null;
        ArrayList[] _summaryInfo = null;
        private String[] _columnNames = new String[]{
            TestViewerLrb.get("PMATRIX_TARGET_VALUE"),
            TestViewerLrb.get("PMATRIX_TOTAL_ACTUALS"),
            TestViewerLrb.get("PMATRIX_CORRECT_PERC_PREDICTED"),
            TestViewerLrb.get("PMATRIX_COST"),
            TestViewerLrb.get("PMATRIX_COST_PERC")
        };

        /**
         * Needs a non-null target list in summaryInfo, since the row count is its size.
         */
        public PerformanceMatrixSummaryModel(String resultName, ArrayList[] summaryInfo, Double totalActuals, Double totalPredictedCorrect, Double totalPredictedCost) {
            super();
            _resultName = resultName;
            COL_MAP.put(new Integer(0), new Integer(IX_TARGET_VALUES));
            COL_MAP.put(new Integer(1), new Integer(IX_TOTAL_ACTUALS));
            COL_MAP.put(new Integer(2), new Integer(IX_CORRECT_PERC_ACTUAL));
            COL_MAP.put(new Integer(3), new Integer(IX_ACTUAL_COST));
            COL_MAP.put(new Integer(4), new Integer(IX_ACTUAL_PERC_COST));
            _summaryInfo = summaryInfo;
            setColumnIdentifiers(_columnNames);
            setRowCount(summaryInfo[IX_TARGET_VALUES].size());
            setColumnCount(COLUMN_COUNT);
            _totalActuals = totalActuals;
            _totalPredited = totalPredictedCorrect;
            _totalCost = totalPredictedCost;
        }

        public String getResultName() {
            return _resultName;
        }

        public ArrayList[] getSummaryInfo() {
            return _summaryInfo;
        }
        
        public Double getTotalActuals() {
            return _totalActuals;
        }

        public Double getTotalPredicted() {
            return _totalPredited;
        }

        public Double getTotalCost() {
            return _totalCost;
        }

        /**
         * _totalPredited holds the count of correct predictions, so this is correct over actuals
         * times 100. For example, 85 correct of 100 gives 85.0, and with no actuals 0.0/0.0 gives
         * NaN.
         */
        public Double getCorrectPredictionPercentage() {
            return (_totalPredited / _totalActuals) * 100;
        }

        /**
         * Derives each column's class from row 0, falling back to String when that cell is null.
         */
        @Override
        public Class getColumnClass(int column) {
            if (getValueAt(0,column) != null) {
                return getValueAt(0,column).getClass();
            }
            return String.class;
        }
        
        /**
         * Column 0 returns the raw target. Elsewhere a null count becomes 0, a null percentage 0.0
         * and a null cost stays null, while BigDecimal values become double.
         */
        @Override
        public Object getValueAt(int row, int column) {
                Object returnContent = _summaryInfo[((Integer)COL_MAP.get(column)).intValue()].get(row);
                if (column == 0) {
                    return returnContent;
                }
                if (returnContent == null) {
                    if (column == 0) {
                        return null;
                    } else if (column == 1) {
                        return 0;
                    }else if (column == 2) {
                        return 0.0d;
                    }
                    return null;
                }
                if (returnContent instanceof BigDecimal) {
                    return ((BigDecimal)returnContent).doubleValue();
                }
                if (returnContent instanceof Integer) {
                    return ((Integer)returnContent).intValue();
                }
                return returnContent;
        }
    }

    /**
     * One row per summary model, comparing correct %, correct count, total actuals and total
     * predicted cost across results. Rows follow the hash map's iteration order, not test-result
     * order.
     */
    class PMatrixCompareModel extends GenericBaseTableModel {
        private Vector _values = null;
        private Vector _columnNames = null;
        private String _resultNameColName = null;

        public PMatrixCompareModel() {
            super();
            _resultNameColName = TestViewerLrb.get("PMATRIX_RESULTS_COL_NAME");
            setupTable();
        }

        @Override
        public Object getValueAt(int row, int column) {
            Object value = super.getValueAt(row, column);
            // Empty numeric cells read as 0.0, while the name column keeps null.
            if (value == null && column > 0) {
                return 0.0d;
            } else {
                return value;
            }
        }

        public void setupTable() {
            _columnNames = new Vector();
            Collection<PerformanceMatrixSummaryModel> pmsumModels = _matrixSummaryMap.values();
            _columnNames.add(_resultNameColName);
            _columnNames.add(TestViewerLrb.get("PMATRIX_CORRECT_PERC_PREDICTED"));
            _columnNames.add(TestViewerLrb.get("PMATRIX_CORRECT_PREDICTED_COUNT"));
            _columnNames.add(TestViewerLrb.get("PMATRIX_TOTAL_ACTUALS"));
            _columnNames.add(TestViewerLrb.get("PMATRIX_TOTAL_COST"));
            _values = new Vector();
            for(PerformanceMatrixSummaryModel pmsModel : pmsumModels) {
                Vector aValue = new Vector();
                aValue.add(pmsModel.getResultName());
                aValue.add(pmsModel.getCorrectPredictionPercentage());
                // getTotalPredicted holds the correct-prediction count, which is why it fills the
                // correct-count column.
                aValue.add(pmsModel.getTotalPredicted().intValue());
                aValue.add(pmsModel.getTotalActuals().intValue());
                aValue.add(pmsModel.getTotalCost());
                _values.add(aValue);
            }
            super.setDataVector(_values, _columnNames);
        }
    }

    /**
     * Slot positions in each summaryInfo array; they are also the valid values for a
     * target-compare metric index.
     */
    public static final int IX_TARGET_VALUES = 0;
    public static final int IX_TOTAL_ACTUALS = 1;
    public static final int IX_TOTAL_PREDICTED = 2;
    public static final int IX_ACTUAL_COST = 3;
    public static final int IX_PREDICTED_COST = 4;
    public static final int IX_CORRECT_PERC_ACTUAL = 5;
    public static final int IX_CORRECT_PERC_PREDICTED = 6;
    public static final int IX_ACTUAL_PERC_COST = 7;
    public static final int IX_CORRECT_PREDICTED = 8;
    private static final Integer ZERO = new Integer(0);

    /**
     * Hash key for one confusion-matrix cell. equals and hashCode treat null targets as equal to
     * each other, so cells with null actual or predicted values can still be looked up.
     */
    class TargetPair {
        private Object _actualTarget;
        private Object _predictedTarget;

        public TargetPair(Object actualTarget, Object predictedTarget) {
            super();
            _actualTarget = actualTarget;
            _predictedTarget = predictedTarget;
        }

        public Object getActualTarget() {
            return _actualTarget;
        }

        public Object getPredictedTarget() {
            return _predictedTarget;
        }
        
        /**
         * Compares component by component; a null matches only null, and non-null components use
         * equals.
         */
        public boolean equals(Object obj){
            TargetPair tPair = (TargetPair)obj;
            boolean behaveAsEquals = false;
            if (_actualTarget == null && _predictedTarget == null) {
                if (tPair.getActualTarget() == null && tPair.getPredictedTarget() == null) {
                    behaveAsEquals = true;
                }
            } else if (_actualTarget == null && _predictedTarget != null) {
                if (tPair.getActualTarget() == null && _predictedTarget.equals(tPair.getPredictedTarget())) {
                    behaveAsEquals = true;
                }
            } else if (_actualTarget != null && _predictedTarget == null) {
                if (_actualTarget.equals(tPair.getActualTarget()) && tPair.getPredictedTarget() == null) {
                    behaveAsEquals = true;
                }
            } else {
                if (_actualTarget.equals(tPair.getActualTarget()) && _predictedTarget.equals(tPair.getPredictedTarget()))
                    behaveAsEquals = true;
            }
            return behaveAsEquals;            
        }

        /**
         * Stays consistent with equals in every null case, so equal pairs always hash alike. For
         * example, with both targets set it returns 31 * actual.hashCode() + predicted.hashCode().
         */
        public int hashCode() {
            if (_actualTarget == null && _predictedTarget == null) {
                // all pairs with both targets null are equal, so they share one hash
                return 0;
            } else if (_actualTarget == null && _predictedTarget != null) {
                return _predictedTarget.hashCode();
            } else if (_actualTarget != null && _predictedTarget == null) {
                return _actualTarget.hashCode();
            } else { 
                int result = 0;
                result = 31 * result + _actualTarget.hashCode();
                result = 31 * result + _predictedTarget.hashCode();
                return result;
            }
        }
    }

}
