package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.SQLHelper;

/**
 * Classification model helpers. Every query calls prediction_set with an empty USING list and
 * reads one row per target value of the model.
 */
public class Classification extends Model {
  
  // the column names returned by prediction_set
  private final String PRED_SET_PREDICTION    = "PREDICTION";
  private final String PRED_SET_PROBABILITY    = "PROBABILITY";
  private final static String ALL_TARGET_VALUES = "ALL_TARGET_VALUES";
  /**
   * <MODEL_NAME> is replaced as plain text. The name must already be in the form the SQL needs,
   * because it is never bound as a parameter.
   */
  private final static String MODEL_PREDICTION_SELECT = "select prediction from table(prediction_set(<MODEL_NAME>  using))  ";
  private final static String SELECT_MINUS_TARGETS = "(select prediction from ALL_TARGET_VALUES MINUS\nselect prediction from table(prediction_set(<MODEL_NAME>  using)))";
  /**
   * ALL_TARGET_VALUES holds the union of the reference target values. Each compare branch lists
   * values that a model lacks, so any row returned means the sets differ.
   */
  private final static String TARGET_VALUE_COMPARE_QUERY = "WITH " + ALL_TARGET_VALUES + " AS ( <SELECT_FOR_ALL_TARGET_VALUES> ) <SELECT_FOR_COMPARE>";
  
  /**
   * Default constructor
   */
  public Classification() {
    super();
  }

  /**
   * @param modelOwner
   * @param modelName
   */
  public Classification(String modelOwner, String modelName) {
    super(modelOwner, modelName);
  } 

    
  /**
   * Return the target values as objects
   * 
   * @param conn
   * @param modelOwner
   * @param modelName
   * @param errorMessages
   * @return
   */
  public Vector<Object> getTargetValueObjects(Connection conn, String modelOwner, String modelName, Vector<String> errorMessages)
  { 
    // Failures are not thrown. They are printed and appended to errorMessages, and the values read
    // before the failure are still returned, so an empty result can mean either no targets or an
    // error.
    SQLHelper sqlHelper            = new SQLHelper();
    Vector<Object> objectVector = new Vector<Object>();
    
    // get the target values
    String sqlStmtGet = "select prediction from table(prediction_set( "+ Model.getCombinedUserNameModelName(modelOwner, modelName, false) +"  using))";
    
    try {
      sqlHelper.pstmt = conn.prepareStatement(sqlStmtGet);
      // Fetching 1000 rows per round trip lets the whole target list usually arrive in a single
      // fetch.
      sqlHelper.pstmt.setFetchSize(1000);
      
      sqlHelper.rs    = sqlHelper.pstmt.executeQuery();
      ResultSetMetaData rsMetaData =  sqlHelper.rs.getMetaData();
      
      // The type is read once from metadata, because all rows share the column type and the same
      // branch is taken for every row.
      int iColumnType = rsMetaData.getColumnType(1);
      
      while (sqlHelper.rs.next()) {
        Object value = null;
        
        if (DatabaseMetadataUtils.isSQLDataTypeNumeric(iColumnType)) {
          // BigDecimal keeps numeric targets exact instead of passing them through double.
          value = sqlHelper.rs.getBigDecimal(PRED_SET_PREDICTION);
        }
        else if (DatabaseMetadataUtils.isSQLDataTypeString(iColumnType)) { 
          value = sqlHelper.rs.getString(PRED_SET_PREDICTION);
        }
        else if (iColumnType == Types.DATE || iColumnType == Types.TIMESTAMP) {
          value = sqlHelper.rs.getDate(PRED_SET_PREDICTION);
        }
        else {
          // This should not happen
          throw (new Exception("Unexpected target data type. Expected either a number, string or date."));
        }
        
        objectVector.add(value);
      }      
    } 
    catch (Exception e) {
      e.printStackTrace();
      // errorMessages must not be null; otherwise a NullPointerException escapes from this handler
      // after the helper is closed.
      errorMessages.add(e.toString());
    }
    finally {
      sqlHelper.close();
    }
    
    return(objectVector);
  }
  
  /*
   * Query target values from prediction_set based on modelName and return ArraryList of Strings
   */
  public static ArrayList<String> getTargetValueStrings(Connection conn, String modelName) throws SQLException {
    // Unlike getTargetValueObjects, a SQLException reaches the caller here. The statement is still
    // closed in finally, and modelName is inserted exactly as given, with no owner prefix.
    SQLHelper sqlHelper = new SQLHelper(); 
    ArrayList<String> targetValues = new ArrayList<String>();
    
    // TO_CHAR returns every target as text whatever its type. The alias keeps the column label
    // PREDICTION for the getString lookup.
    String sqlStmt = "select TO_CHAR(prediction) PREDICTION from table(prediction_set( "+ modelName +"  using))";
    
    try {
      sqlHelper.pstmt = conn.prepareStatement(sqlStmt);
      sqlHelper.pstmt.setFetchSize(1000);
      sqlHelper.rs    = sqlHelper.pstmt.executeQuery();
      
      while (sqlHelper.rs.next()) {
        targetValues.add(sqlHelper.rs.getString("PREDICTION"));
      }
    } finally {
      sqlHelper.close();
    }
    
    return targetValues;
  }
  
  /*
   * Query target values from prediction_set based on modelName and return ArraryList of Numbers
   */
  public static ArrayList<Double> getTargetValueNumbers(Connection conn, String modelName) throws SQLException {
    SQLHelper sqlHelper = new SQLHelper(); 
    ArrayList<Double> targetValues = new ArrayList<Double>();
    
    String sqlStmt = "select  PREDICTION from table(prediction_set( "+ modelName +"  using))";
    
    try {
      sqlHelper.pstmt = conn.prepareStatement(sqlStmt);
      sqlHelper.pstmt.setFetchSize(1000);
      sqlHelper.rs    = sqlHelper.pstmt.executeQuery();
      
      
      while (sqlHelper.rs.next()) {
        // getDouble returns 0 for SQL NULL, so a null target shows up here as 0.0.
        targetValues.add(new Double(sqlHelper.rs.getDouble("PREDICTION")));
      }
    } finally {
      sqlHelper.close();
    }
    
    return targetValues;
  }
  
  /**
   * Returns the target values mapped to their prediction probability.
   *  
   * 
   * @param connection               the connection to the db
   * @param modelOwner               associated with modelName
   * @param modelName                name of the classification model
   * 
   * @return Vector<TargetPriorsPredictionSet>  the set of prediction and probability tuples
   */
  public Vector<TargetPriorsPredictionSet> getTargetValuePredictionSet(final Connection connection, final String modelOwner, final String modelName) throws Exception {
    // The declared Exception is never thrown from the query part. Errors are only printed, and the
    // caller gets the rows read so far, possibly none.
    SQLHelper sqlHelper = new SQLHelper();
    Vector<TargetPriorsPredictionSet> predictionSetVector = new Vector<TargetPriorsPredictionSet>();
    
    // get the target probailities
    String sqlStmtGet = "select prediction, probability from table(prediction_set( "+ Model.getCombinedUserNameModelName(modelOwner, modelName, false) +"  using))";
    
    try {
      sqlHelper.pstmt = connection.prepareStatement(sqlStmtGet);
      sqlHelper.rs    = sqlHelper.pstmt.executeQuery();
      
      // get the type of the prediction
      ResultSetMetaData rsMetaData =  sqlHelper.rs.getMetaData();
      int iColumnType = rsMetaData.getColumnType(1);
      
      while (sqlHelper.rs.next()) {
        Object prediction = null;
        Double probability = null;
        
        if (DatabaseMetadataUtils.isSQLDataTypeNumeric(iColumnType)) {
          prediction = sqlHelper.rs.getBigDecimal(PRED_SET_PREDICTION);
        }
        else if (DatabaseMetadataUtils.isSQLDataTypeString(iColumnType)) { 
          prediction = sqlHelper.rs.getString(PRED_SET_PREDICTION);
        }
        else if (iColumnType == Types.DATE || iColumnType == Types.TIMESTAMP) {
          prediction = sqlHelper.rs.getDate(PRED_SET_PREDICTION);
        }
        else {
          // This should not happen
          throw (new Exception("Unexpected target data type. Expected either a number, string or date."));
        }
        
        TargetPriorsPredictionSet predictionSet = new TargetPriorsPredictionSet(prediction, 
                                                                                iColumnType,
                                                                                new Double(sqlHelper.rs.getDouble(PRED_SET_PROBABILITY)));
        predictionSetVector.add(predictionSet);
      }      
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      sqlHelper.close();
    }
    
    return(predictionSetVector);    
  }
  
  /**
   * Process the tuple sets and return the target value with the highest prediction probability
   * 
   * @param predictionSetVector  the vector of tuples
   * 
   * @return TargetPriorsPredictionSet --> the target value with the highest prediction probability
   */
  public TargetPriorsPredictionSet findMostCommonTargetValue(Vector<TargetPriorsPredictionSet> predictionSetVector)
  {
    // Returns null for an empty vector. Every probability must be non-null, because comparing it
    // unboxes the value.
    TargetPriorsPredictionSet mostCommonPredictionSet = null;     
    
    Double curTopProb      = new Double(0.0);
    Object curTopTargetVal = null;
     
    for(TargetPriorsPredictionSet predictionSet : predictionSetVector) { 
      // Because of <=, ties go to the later element. For probabilities 0.4, 0.6, 0.6 the third
      // entry is returned.
      if (curTopProb <= predictionSet.getProbability()) {  // <= must be used in order to cover the case where the min probability equals zero
        curTopProb      = predictionSet.getProbability();
        curTopTargetVal  = predictionSet.getPrediction();
        
        mostCommonPredictionSet = predictionSet;
      }       
    }
        
    // This check runs only when assertions are enabled; otherwise an empty input simply returns
    // null.
    assert (curTopTargetVal != null) :  "Unable to find a target value with a prob value >= 0";

    return(mostCommonPredictionSet);
  }
    
 /**
  * Given a prediction set vector and a set of tuples to ignore, find the target value
  * 
  * @param predictionSetVector  the vector of tuples
  * @param toIgnore  the set to ignore when searching
  * 
  * @return TargetPriorsPredictionSet --> the target value with the highest prediction probability 
  */  
  public TargetPriorsPredictionSet findSecondMostCommonTargetValue(Vector<TargetPriorsPredictionSet> predictionSetVector, TargetPriorsPredictionSet toIgnore)
  {
    // toIgnore and every prediction must be non-null. Entries are skipped by equals on the
    // prediction value, so all entries with that value are excluded.
    TargetPriorsPredictionSet secondMostCommonPredictionSet = null;     
    
    Double curTopProb = new Double(0.0);  
    Object curTopTargetValue = null;
     
    for (TargetPriorsPredictionSet predictionSet : predictionSetVector) { 
      // BigDecimal equals also compares scale, so 1.0 and 1.00 count as different values here.
      if (predictionSet.getPrediction().equals(toIgnore.getPrediction())) {
        continue;
      }      
      
      if (curTopProb <= predictionSet.getProbability()) {  // <= must be used in order to cover the case where the min probability equals zero
        curTopProb      = predictionSet.getProbability();
        curTopTargetValue  = predictionSet.getPrediction();
        
        secondMostCommonPredictionSet = predictionSet;
      }       
    }
        
    assert (curTopTargetValue != null) :  "Unable to find a target value with a prob value >= 0";

    return(secondMostCommonPredictionSet);    
  }
  
  /**
   * Compare the target values of a list of models and return true if all target values are the same 
   * 
   * @param conn connection to database
   * @param modelNames list of models to compare.
   * @return true if all the models have the same target values
   * @throws Exception
   */
  public static boolean areTargetValuesTheSame(Connection conn, List<String> modelNames) throws Exception {
    // With no single reference model, every listed model contributes to ALL_TARGET_VALUES.
    return areTargetValuesTheSame(conn, modelNames, null);
  }
  
  /**
   * Compare the target values of a list of models and return true if all target values are the same.  
   * If a second model name is passed in compare a single model's target values to a list of models.
   * 
   * @param conn connection to database
   * @param modelNames list of models to compare.
   * @param modelName [optional] model name to compare to list of models.
   * @return true if all the models have the same target values
   * @throws Exception
   */
  public static boolean areTargetValuesTheSame(Connection conn, List<String> modelNames, String modelName) throws Exception {
    // The result is true unless the comparison query returns at least one row.
    boolean targetsTheSame = true;
    
    //The following comments are used as examples to build up the query.
    //The following query is used to compare target values between multiple models,
    //here for models PS_NB_66362 and PS_NB_66265.
    //  WITH ALL_TARGET_VALUES AS ( 
    //    select prediction from table(prediction_set(PS_NB_66362  using))        <-- <CODE_FOR_ALL_TARGET_VALUES>
    //    UNION 
    //    select prediction from table(prediction_set(PS_NB_66265  using))
    //  )
    //  <CODE FOR COMPARE>
    //    (select prediction from ALL_TARGET_VALUES MINUS
    //    select prediction from table(prediction_set(PS_NB_66362  using)))
    //  UNION 
    //    (select prediction from ALL_TARGET_VALUES MINUS
    //    select prediction from table(prediction_set(PS_NB_66265  using)))
    StringBuffer allTargetValues = new StringBuffer();
    StringBuffer compareCode = new StringBuffer();
    // An empty modelNames list leaves <SELECT_FOR_COMPARE> empty, so the statement has no main
    // query and the database rejects it.
    Iterator<String> i = modelNames.iterator(); 
    boolean bAddToAll = true;         //flag used to generate code based on whether a single model name is given.
    // Here only modelName's values form the reference set. The query then checks that each listed
    // model predicts all of them; extra values in a listed model are not detected.
    if ( modelName != null && modelName.length()!= 0 ) {
      //the given model alone provides all target values.
      allTargetValues.append(StringUtils.getReplacedString(MODEL_PREDICTION_SELECT, "<MODEL_NAME>", modelName + ""));
      bAddToAll = false;
    }
    while ( i.hasNext() ) {
      String targetKeyName = (String)i.next();
      if (bAddToAll) {
        //add information to all target values query.
        allTargetValues.append(StringUtils.getReplacedString(MODEL_PREDICTION_SELECT, "<MODEL_NAME>", targetKeyName + ""));
      }
      compareCode.append(StringUtils.getReplacedString(SELECT_MINUS_TARGETS, "<MODEL_NAME>", targetKeyName + ""));
      // UNION goes only between entries, never after the last one. For models A and B the compare
      // part reads "A-branch UNION B-branch".
      if ( i.hasNext())
      {
        if (bAddToAll) {
          allTargetValues.append(" UNION \n");
        }
        // Add a union in if not the end of list.
        compareCode.append(" UNION \n");
      }
    }  
    // Create sql code from template
    String sql = StringUtils.getReplacedString(TARGET_VALUE_COMPARE_QUERY, "<SELECT_FOR_ALL_TARGET_VALUES>", allTargetValues.toString() + "");
    sql = StringUtils.getReplacedString(sql, "<SELECT_FOR_COMPARE>", compareCode.toString() + "");
    
    SQLHelper sqlHelper            = new SQLHelper();
    try {
      sqlHelper.pstmt = conn.prepareStatement(sql);
      sqlHelper.rs    = sqlHelper.pstmt.executeQuery();
      // One differing value is enough, so only the first row is checked.
      if (sqlHelper.rs.next()) {
        targetsTheSame = false;
      }
    } finally {
      sqlHelper.close();
    }
    return targetsTheSame ;
  }
}
