/*
 * Holds one classification test result in the inherited _data map and gives typed access to its
 * parts. Each constructor reads UI model objects and stores the result name, mining function,
 * creation time, model name, id and algorithm, plus the performance metrics and confusion matrix
 * table names. Lift and ROC table names, the target values and ROC areas under curve are read from
 * the inherited _result the first time any of them is asked for. The metric values are fetched by
 * one SQL query against the performance metrics table, run only when a metric getter finds
 * LEAST_TARGET_VALUE missing from _data.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.server.ServerConstantsLrb;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationResultType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ROCs;
import oracle.dmt.dataminer.workflow.xmlschema.TargetResultType;
import oracle.dmt.dataminer.workflow.xmlschema.TestModelType;
import oracle.dmt.dataminer.workflow.xmlschema.TestNodeType;
import oracle.ide.Context;

public class ClassTestResult
  extends TestResult
{
  
  /**
   * The name of the performance matrix table
   */
  public static final String PERFORM_METRICS_TABLE_NAME = "PERFORM_METRICS_TABLE_NAME";
  
  /**
   * The name of the  confusion matrix table
   */
  public static final String CONFUSION_MATRIX_TABLE_NAME = "CONFUSION_MATRIX_TABLE_NAME";
  
  /**
   * The performance matric values names
   */
  public static final String PREDICTIVE_CONFIDENCE = "PREDICTIVE_CONFIDENCE";
  /**
   * Each of these names is both a metric_name value matched by the query in loadMetrics and the
   * _data key its value is stored under; LEAST_TARGET_VALUE is the only one read as text from the
   * third column, the rest are read as BigDecimal from the second.
   */
  public static final String AVG_ACCURACY = "AVG_ACCURACY";
  public static final String ACCURACY = "ACCURACY";
  public static final String COST = "COST";
  public static final String LEAST_TARGET_VALUE = "LEAST_TARGET_VALUE";
  
  /**
   * Lift resulst tables name for each target value
   */
  private HashMap<String, String> _liftResultTables;
  
  /**
   * ROC resulst tables name for each target value
   */
  private HashMap<String, String> _rocResultTables;

  /**
   * Area under the ROC curve for each target value; created in the same step as _rocResultTables,
   * so the two are null or non-null together.
   */
  private HashMap<String, Double> _rocAreaUnderCurves;
  
  /**
   * Target values that have a lift table, sorted by TargetComparator; only the lift list fills it,
   * so a target value that has only an ROC table is not included.
   */
  private Vector<String> _targetValues;
  
  /**
   * Constructor.
   */
  public ClassTestResult(ClassTestResult testResult)
  {
    // Only the superclass copy runs; the lift, ROC and target value fields start null and are
    // rebuilt from the result on first use.
    super(testResult);
  }

  /**
   * Constructor.
   * @param resultClass UIModel BuildNodeType
   * @param result  UIModel MiningResultType
   */
  public ClassTestResult(Context context,BuildNodeType resultClass, MiningResultType result)
  {
    super(context,resultClass,result);
    
      // For any other node type nothing past the superclass constructor is stored, not even the
      // metrics and confusion matrix table names.
      if (resultClass instanceof ClassificationBuildNodeType)
      {
      
        ClassificationBuildNodeType.Models classModels = ((ClassificationBuildNodeType) resultClass).getModels();
        List<CGeneralizedLinearModelType> cglModels;
        List<DecisionTreeModelType> decisionTreeModels;
        List<CSupportVectorMachineModelType> svmModels;
        List <NaiveBayesModelType > naiveBayesModels;
        boolean foundAlgo = false;

        // The model lists are searched in a fixed order (naive Bayes, generalized linear, decision
        // tree, support vector machine); the first model whose id equals the result's model id,
        // ignoring case, supplies the model name, id and algorithm, and foundAlgo stops the later
        // searches.
        naiveBayesModels = classModels.getNaiveBayesModel();

    
      // Name, function and creation time are stored whether or not a model matches; when none
      // matches, the MODEL_* and MINING_ALGORITHM keys are never set.
      _data.put("RESULT_NAME", result.getName());
      _data.put("MINING_FUNCTION", ServerConstantsLrb.get("CLASSIFICATION"));
      _data.put("CREATION_TIME", result.getCreationDate());
  
      for(NaiveBayesModelType model: naiveBayesModels)
      {
        if (model.getId().compareToIgnoreCase(result.getModelId()) == 0)
        {
          _data.put("MODEL_NAME", model.getName());
          _data.put("MODEL_ID", model.getId());
          _data.put("MINING_ALGORITHM", ServerConstantsLrb.get("ALGO_NAIVE_BAYES"));
          foundAlgo = true;
          break;
        }
      }
      if (!foundAlgo)
      {
        cglModels = classModels.getCGeneralizedLinearModel();
        for(CGeneralizedLinearModelType model: cglModels)
        {
          if (model.getId().compareToIgnoreCase(result.getModelId()) == 0)
          {
            _data.put("MODEL_NAME", model.getName());
            _data.put("MODEL_ID", model.getId());
            _data.put("MINING_ALGORITHM", ServerConstantsLrb.get("ALGO_GENERALIZED_LINEAR_MODEL"));
            foundAlgo = true;
            break;
          }
        }
      }
      if (!foundAlgo)
      {
        decisionTreeModels = classModels.getDecisionTreeModel();
        for(DecisionTreeModelType model: decisionTreeModels)
        {
          if (model.getId().compareToIgnoreCase(result.getModelId()) == 0)
          {
            _data.put("MODEL_NAME", model.getName());
            _data.put("MODEL_ID", model.getId());
            _data.put("MINING_ALGORITHM", ServerConstantsLrb.get("ALGO_DECISION_TREE"));
            foundAlgo = true;
            break;
          }
        }
      }
      if (!foundAlgo)
      {
        svmModels = classModels.getCSupportVectorMachineModel();
        for(CSupportVectorMachineModelType model: svmModels)
        {
          if (model.getId().compareToIgnoreCase(result.getModelId()) == 0)
          {
            _data.put("MODEL_NAME", model.getName());
            _data.put("MODEL_ID", model.getId());
            _data.put("MINING_ALGORITHM", ServerConstantsLrb.get("ALGO_SUPPORT_VECTOR_MACHINE"));
            foundAlgo = true;
            break;
          }
        }
      }
    
    // The result must be a ClassificationResultType, or this cast throws a ClassCastException.
    _data.put(PERFORM_METRICS_TABLE_NAME,((ClassificationResultType)result).getTestMetrics().getName());
    _data.put(CONFUSION_MATRIX_TABLE_NAME,((ClassificationResultType)result).getConfusionMatrix().getName());
    }
  }

  /**
   * Constructor.
   * @param resultClass UIModel TestNodeType
   * @param result  UIModel MiningResultType
   */
  public ClassTestResult(Context context,TestNodeType resultClass, MiningResultType result)
  {
    super(context,resultClass,result);
    
        // Unlike the build node constructor, the result name, function and creation time are
        // stored only when a test model's id matches, and the model schema is also recorded.
        List<TestModelType.Model> classTestModels = resultClass.getTestModels().getModel();
        for(TestModelType.Model model: classTestModels)
        {
          if (model.getModelId().compareToIgnoreCase(result.getModelId()) == 0)
          {
            _data.put("RESULT_NAME", result.getName());
            _data.put("MINING_FUNCTION", ServerConstantsLrb.get("CLASSIFICATION"));
            _data.put("CREATION_TIME", result.getCreationDate());
            _data.put("MODEL_SCHEMA", model.getSchema());
            _data.put("MODEL_NAME", model.getName());
            _data.put("MODEL_ID", model.getModelId());
            // The algorithm's schema value is converted to its UI display name.
            _data.put("MINING_ALGORITHM", ServerConstants.Algorithm.getUIAlgorithmName(model.getMiningAlgorithm().value()));
            break;
          }
      }
    
    // These table names are stored even when no test model matched.
    _data.put(PERFORM_METRICS_TABLE_NAME,((ClassificationResultType)result).getTestMetrics().getName());
    _data.put(CONFUSION_MATRIX_TABLE_NAME,((ClassificationResultType)result).getConfusionMatrix().getName());
  }
  
  /**
   * True only when the result is a classification result carrying at least one ROC entry.
   */
  public boolean isROCResult()
  {
    if (_result instanceof ClassificationResultType)
      return ((ClassificationResultType)_result).getROCs().getROC().size() > 0;
    else
      return false;
  }
  
  /**
   * Each map is built once and only while it is still null; afterwards it is reused as is, so
   * later changes to _result are not seen.
   */
  private void loadResultsTables()
  {
    
    if (_targetValues == null)
    {
      _targetValues = new Vector<String>();
    }
    
    ClassificationResultType classResult = (ClassificationResultType)_result;
    
    // With no lift entries the map stays empty, which makes liftResultExists false and stops the
    // load from running again.
    if (_liftResultTables == null)
    {
      _liftResultTables = new HashMap<String, String>();
      if (classResult.getLifts().getLift().size() > 0)
      {
        List<TargetResultType> liftResultTables =  classResult.getLifts().getLift();
        String targetValue; String tableName;
        for (TargetResultType liftTable: liftResultTables)
        {
          targetValue = liftTable.getTargetValue();
          tableName = liftTable.getName();
    _liftResultTables.put(targetValue, tableName);
    _targetValues.add(targetValue);
        }
        // Sorting happens after every lift target has been added, so getTargetValues returns them
        // in TargetComparator order.
        Collections.sort(_targetValues, new TargetComparator());
      }
      
    }
    if (_rocResultTables == null)
    {
      _rocResultTables = new HashMap<String, String>();
      _rocAreaUnderCurves = new HashMap<String, Double>();
      // Areas under curve are read only when at least one ROC table exists; otherwise both ROC
      // maps stay empty.
      if (classResult.getROCs().getROC().size() > 0)
      {
        List<TargetResultType> rocResultTables =  classResult.getROCs().getROC();
        String targetValue; String tableName;
        for (TargetResultType rocTable: rocResultTables)
        {
          targetValue = rocTable.getTargetValue();
          tableName = rocTable.getName();
    _rocResultTables.put(targetValue, tableName);
        }
        List<ROCs.AreaUnderCurve> areaUnderCurves = classResult.getROCs().getAreaUnderCurve();
        Double areaUnderCurve;
        for (ROCs.AreaUnderCurve auc : areaUnderCurves)
        {
          targetValue = auc.getTargetValue();
          areaUnderCurve = auc.getArea();
    _rocAreaUnderCurves.put(targetValue, new Double(areaUnderCurve));
        }
      }
      
    }
  }
  
  /**
   * Runs one query and routes each returned row to the _data key named by its metric_name. Any
   * exception is printed and swallowed, so metrics not yet read stay absent and their getters
   * return null.
   */
  private void loadMetrics()
  {
  
    String metricName = null;
    String tableName = getPerformanceMatrixTable();

    // The table name from _data is concatenated into the FROM clause and the five constant metric
    // names are quoted into the IN list.
    String sql = "Select metric_name, metric_num_value, metric_varchar_value from " 
    + tableName +
    " where metric_name in ( '" + PREDICTIVE_CONFIDENCE + 
    "', '" + AVG_ACCURACY + "', '" + ACCURACY + "', '" +
    COST + "', '" + LEAST_TARGET_VALUE + "')";
    SQLHelper helper = new SQLHelper();
    
    try
    {
      // The query runs on the shared connection for this result's context; helper.close in the
      // finally block runs whether the query succeeds or fails.
      helper.pstmt = Connections.getSharedConnection(_context).prepareStatement(sql);
      helper.rs = helper.pstmt.executeQuery();
      while(helper.rs.next())
      {
        metricName = helper.rs.getString(1);
        if (PREDICTIVE_CONFIDENCE.equals(metricName))
        {
          _data.put(PREDICTIVE_CONFIDENCE, helper.rs.getBigDecimal(2));
        }
        else if (AVG_ACCURACY.equals(metricName))
        {
          _data.put(AVG_ACCURACY, helper.rs.getBigDecimal(2));
        }
        else if (ACCURACY.equals(metricName))
        {
          _data.put(ACCURACY, helper.rs.getBigDecimal(2));
        }
        else if (COST.equals(metricName))
        {
          _data.put(COST, helper.rs.getBigDecimal(2));
        }
        else if (LEAST_TARGET_VALUE.equals(metricName))
        {
          _data.put(LEAST_TARGET_VALUE, helper.rs.getString(3));
        }
              
      }
        
    }
    catch (Exception sqle)
    {
      sqle.printStackTrace();
    }
    finally
    {
      helper.close();
    }
    
  }
  
  public String getPerformanceMatrixTable()
  {
    // Null when the build node constructor skipped a non-classification node.
    return (String)_data.get(PERFORM_METRICS_TABLE_NAME);
  }
  
  /**
   * Checks only that a table name was recorded, not that the table exists in the database.
   */
  public boolean performanceMatrixExists()
  {
    return _data.get(PERFORM_METRICS_TABLE_NAME) != null;
  }
  
  /**
   * Returns the name of Lift result table.
   *
   * @return The name of Lift result table.
   */
  public String geLiftResultTable(String targetValue)
  {
    if (_liftResultTables == null)
    {
      loadResultsTables();
    } 
    // Returns null for a target value that has no lift table.
    return (String)_liftResultTables.get(targetValue);  
  }
  
  public boolean liftResultExists()
  {
    if (_liftResultTables == null)
    {
      loadResultsTables();
    }
    return _liftResultTables.size() > 0;
  }
  
  /**
   * Returns the name of ROC result table.
   *
   * @return The name of ROC result table.
   */
  public String geRocResultTable(String targetValue)
  {
    if (_rocResultTables == null)
    {
      loadResultsTables();
    } 
    // Returns null for a target value that has no ROC table.
    return (String)_rocResultTables.get(targetValue);  
  }
  
  public boolean rocResultExists()
  {
    if (_rocResultTables == null)
    {
      loadResultsTables();
    }
    return _rocResultTables.size() > 0;
  }
  
  /**
   * Returns null when no area under curve was recorded for the target value.
   */
  public Double getRocAreaUnderCurve(String targetValue)
  {
    if (_rocAreaUnderCurves == null)
    {
      loadResultsTables();
    }
    return (Double)_rocAreaUnderCurves.get(targetValue);  
  }
  
  /**
   * Returns the name of confusion matrix table.
   *
   * @return The name of confusion matrix table.
   */
  public String getConfusionMatrixTable()
  {
    return (String)_data.get(CONFUSION_MATRIX_TABLE_NAME);
  }
  
  public boolean confusionMatrixExists()
  {
    return _data.get(CONFUSION_MATRIX_TABLE_NAME) != null;
  }
  
  /**
   * Get the target  Value for which  Lift or ROC exists
   */
  public Vector<String> getTargetValues()
  {
    if ( _targetValues == null)
    {
      loadResultsTables();
    }
    return _targetValues;
  }

  /**
   * Every metric getter uses LEAST_TARGET_VALUE as the marker that metrics are loaded, so if the
   * query returns no row for it, every getter call runs the query again.
   */
  public String getLeastTargetValue()
  {
    if ((String)_data.get(LEAST_TARGET_VALUE) == null)
    {
      loadMetrics();
    }
    return (String)_data.get(LEAST_TARGET_VALUE);
  }

  public BigDecimal getPredictiveConfidence()
  {
    if ((String)_data.get(LEAST_TARGET_VALUE) == null)
    {
      loadMetrics();
    }
    return (BigDecimal)_data.get(PREDICTIVE_CONFIDENCE);   
  }

  public BigDecimal getAvgAccuracy()
  {
    if ((String)_data.get(LEAST_TARGET_VALUE) == null)
    {
      loadMetrics();
    }
    return (BigDecimal)_data.get(AVG_ACCURACY);   
  }
  
    public BigDecimal getOverallAccuracy()
  {
    if ((String)_data.get(LEAST_TARGET_VALUE) == null)
    {
      loadMetrics();
    }
    return (BigDecimal)_data.get(ACCURACY);   
  }
  
  public BigDecimal getCost()
  {
    if ((String)_data.get(LEAST_TARGET_VALUE) == null)
    {
      loadMetrics();
    }
    return (BigDecimal)_data.get(COST);   
  }

  /**
   * Compares two target values as integers when both parse as int, and as plain strings otherwise.
   * Example: "2" sorts before "10" because 2 < 10, while "10" sorts before "A" because the string
   * comparison puts '1' before 'A'.
   */
  private class TargetComparator implements Comparator<String>
  {

    @Override
    public int compare(String f1, String f2)
    {
      int targetValue1, targetValue2= 0;
      try
      {
        targetValue1 = Integer.parseInt(f1.toString());
        targetValue2 = Integer.parseInt(f2.toString());
        return Integer.valueOf(targetValue1).compareTo(Integer.valueOf(targetValue2));
      }
      catch (NumberFormatException nfe)
      {
        // Reached when either value is not an integer, so the whole comparison becomes
        // lexicographic even if the other value is numeric.
        return f1.toString().compareTo(f2.toString());
      }
    }
  }
}
