/*
 * Holds the results of testing a regression model for display. The constructors find which model
 * in a workflow node produced the given result and record its name, id, algorithm and result
 * details in the inherited _data map. They then store the names of the metrics and residual-plot
 * tables. loadMetrics reads up to five summary metrics from the metrics table over a fresh
 * connection taken from the context, and the typed getters read them back from _data. Any value
 * not found leaves its key absent, so its getter returns null.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.server.ServerConstantsLrb;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionResultType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.ide.Context;

public class RegressTestResult extends TestResult {
  /**
   * Keys into _data; the five metric keys also equal the metric_name values selected by
   * loadMetrics.
   */
  public static final String PERFORM_METRICS_TABLE_NAME = "PERFORM_METRICS_TABLE_NAME";

  public static final String RESIDUAL_PLOT_TABLE_NAME = "RESIDUAL_PLOT_TABLE_NAME";

  public static final String PREDICTIVE_CONFIDENCE = "PREDICTIVE_CONFIDENCE";

  public static final String MEAN_RMS_ERROR = "MEAN_RMS_ERROR";

  public static final String MEAN_ABSOLUTE_ERROR = "MEAN_ABSOLUTE_ERROR";

  public static final String MEAN_PREDICATED_VALUE = "MEAN_PREDICATED_VALUE";

  public static final String MEAN_ACTUAL_VALUE = "MEAN_ACTUAL_VALUE";

  /**
   * Copy constructor; all copying is done by TestResult.
   */
  public RegressTestResult(RegressTestResult result) {
    super(result);
  }

  /**
   * For a test node: scans its test models for the one whose id matches the result's model id,
   * ignoring case, so "ab12" matches "AB12". With no match, the result and model keys are never
   * set, but the table names and metrics are still stored.
   */
  public RegressTestResult(Context context, TestNodeType buildNode,
                           MiningResultType result) {
    super(context, buildNode, result);
    List modelList = buildNode.getTestModels().getModel();
    Iterator itetator = modelList.iterator();
    while (itetator.hasNext()) {
      TestModelType.Model model = (TestModelType.Model)itetator.next();
      if (model.getModelId().compareToIgnoreCase(result.getModelId()) != 0) {
        // current model is not the model of this result
        continue;
      }
      _data.put("RESULT_NAME", result.getName());
      _data.put("MINING_FUNCTION", ServerConstantsLrb.get("REGRESSION"));
      _data.put("CREATION_TIME", result.getCreationDate());      
      // Set test model's schema/name/id.
      _data.put("MODEL_SCHEMA", model.getSchema());
      _data.put("MODEL_NAME", model.getName());
      _data.put("MODEL_ID", model.getModelId());
      _data.put("MINING_ALGORITHM", ServerConstants.Algorithm.getUIAlgorithmName(model.getMiningAlgorithm().value()));
      break;
    }
    // The cast means any result that is not a RegressionResultType throws ClassCastException. This
    // must run before loadMetrics, which reads the table name from _data.
    _data.put(PERFORM_METRICS_TABLE_NAME, ((RegressionResultType)result).getTestMetrics().getName());
    _data.put(RESIDUAL_PLOT_TABLE_NAME, ((RegressionResultType)result).getResidualPlot().getName());
    loadMetrics();
  }

  /**
   * For a build node: only a RegressionBuildNodeType adds anything beyond what TestResult sets,
   * and other node types leave the table names and metrics unset.
   */
  public RegressTestResult(Context context, BuildNodeType node , MiningResultType result) {
    super(context, node, result);
    boolean found = false;
    if (node instanceof  RegressionBuildNodeType) {
      RegressionBuildNodeType regressBuildNode = (RegressionBuildNodeType) node;
      // find the model this result belongs to, SVM first, then GLM
      RegressionBuildNodeType.Models models = regressBuildNode.getModels();
      List SVMList = models.getRSupportVectorMachineModel();
      _data.put("RESULT_NAME", result.getName());
      _data.put("MINING_FUNCTION", ServerConstantsLrb.get("REGRESSION"));
      _data.put("CREATION_TIME", result.getCreationDate());
      Iterator itetator = SVMList.iterator();
      while (itetator.hasNext()) {
        RSupportVectorMachineModelType svmModelType = (RSupportVectorMachineModelType)itetator.next();
        if (svmModelType.getId().compareToIgnoreCase(result.getModelId()) != 0) {
          // current model is not the model of this result
          continue;
        }
        _data.put("MODEL_NAME", svmModelType.getName());
        _data.put("MODEL_ID", svmModelType.getId());
        // The SVM algorithm label is fixed here rather than read from the model, as the test-node
        // constructor does.
        _data.put("MINING_ALGORITHM", ServerConstantsLrb.get("ALGO_SUPPORT_VECTOR_MACHINE"));
        found = true;
        break;
      }
      // GLM models are searched only when no SVM model matched; if neither list matches, the model
      // keys stay unset.
      if(!found) {
        List GLMList = models.getRGeneralizedLinearModel();
        itetator = GLMList.iterator();
        while (itetator.hasNext()) {
          RGeneralizedLinearModelType glmModelType =
            (RGeneralizedLinearModelType)itetator.next();
          if (glmModelType.getId().compareToIgnoreCase(result.getModelId()) != 0) {
            // current model is not the model of this result
            continue;
          }
          _data.put("MODEL_NAME", glmModelType.getName());
          _data.put("MODEL_ID", glmModelType.getId());
          _data.put("MINING_ALGORITHM", ServerConstantsLrb.get("ALGO_GENERALIZED_LINEAR_MODEL"));
          break;
        }      
      }
      _data.put(PERFORM_METRICS_TABLE_NAME, ((RegressionResultType)result).getTestMetrics().getName());
      _data.put(RESIDUAL_PLOT_TABLE_NAME, ((RegressionResultType)result).getResidualPlot().getName());
      loadMetrics();

    }
  }
  
  /**
   * Depends on PERFORM_METRICS_TABLE_NAME already being in _data, and that name is joined into the
   * SQL text. Only the five listed metric names are read. Each call opens and closes its own
   * connection.
   */
  private void loadMetrics() {    
    Connection dbconn = null;
    String tableName = getPerformanceMatrixTable();
    String sqlStatement =
      "Select metric_name, metric_num_value from " + tableName +
      " where metric_name in ( 'PREDICTIVE_CONFIDENCE', 'MEAN_RMS_ERROR', " +
      "'MEAN_ABSOLUTE_ERROR', 'MEAN_PREDICATED_VALUE', 'MEAN_ACTUAL_VALUE')";
    SQLHelper sqlHelper = new SQLHelper();
    try {
      dbconn = Connections.getUniqueConnection(_context);
      sqlHelper.pstmt = dbconn.prepareStatement(sqlStatement);
      sqlHelper.rs = sqlHelper.pstmt.executeQuery();
      // If a metric name appears in more than one row, the value from the last row read is kept.
      while (sqlHelper.rs.next()) {
        String metricName = sqlHelper.rs.getString(1);
        if (PREDICTIVE_CONFIDENCE.equals(metricName)) {
          _data.put(PREDICTIVE_CONFIDENCE, sqlHelper.rs.getBigDecimal(2));
        } else if (MEAN_RMS_ERROR.equals(metricName)) {
          _data.put(MEAN_RMS_ERROR, sqlHelper.rs.getBigDecimal(2));
        } else if (MEAN_ABSOLUTE_ERROR.equals(metricName)){
          _data.put(MEAN_ABSOLUTE_ERROR, sqlHelper.rs.getBigDecimal(2));
        } else if (MEAN_PREDICATED_VALUE.equals(metricName)) {
          _data.put(MEAN_PREDICATED_VALUE, sqlHelper.rs.getBigDecimal(2));
        } else if (MEAN_ACTUAL_VALUE.equals(metricName)) {
          _data.put(MEAN_ACTUAL_VALUE, sqlHelper.rs.getBigDecimal(2));
        }  
      }      
    } catch (Exception e) {
      // Failures are printed and otherwise ignored, so construction still finishes and the metric
      // getters return null.
      e.printStackTrace();      
    } finally {
      // Closes the helper before closing the connection it was opened on.
      sqlHelper.close();
      if (dbconn != null) {
        try {
          dbconn.close();
        } catch (Exception closex) {}
      }      
    }
  }  
                                   
  public String getPerformanceMatrixTable() {
    return (String)_data.get(PERFORM_METRICS_TABLE_NAME);
  }

  /**
   * Checks only that the key is in the map, not that the table exists in the database.
   */
  public boolean performanceMatrixExists() {
    return (_data.get(PERFORM_METRICS_TABLE_NAME) != null);
  }
  
  public String getResidualPlotTable() {
    return (String)_data.get(RESIDUAL_PLOT_TABLE_NAME);    
  }
  public boolean residualPlotExists() {
    return (_data.get(RESIDUAL_PLOT_TABLE_NAME) != null);
  }
  /**
   * Each metric getter returns null when loadMetrics found no row for that metric or failed.
   */
  public BigDecimal getPredictiveConfidence() {
    return   (BigDecimal)_data.get(PREDICTIVE_CONFIDENCE);  
  }
  
  public BigDecimal getRootMeanSquareError() {
    return   (BigDecimal)_data.get(MEAN_RMS_ERROR);
  }
  
  public BigDecimal getMeanAbsoluteError() {
    return   (BigDecimal)_data.get(MEAN_ABSOLUTE_ERROR);   
  }
  
  public BigDecimal getMeanPredictedValue() {
    return   (BigDecimal)_data.get(MEAN_PREDICATED_VALUE);   
  }
  
  public BigDecimal getMeanActualValue() {
    return   (BigDecimal)_data.get(MEAN_ACTUAL_VALUE);   
    
  }

  
}
