/*
 * Model keeps the general facts about one mining model, and loads on request the per-attribute
 * usage rows and the build settings stored for it in the ODMR_USER_ATN_* tables, always binding
 * getId() as AT_NODE_ID. The loaded flag guards load, so repeated calls do not query again until
 * unload clears the usage list and resets the flag. Each query method makes its own SQLHelper,
 * binds its parameters, walks the result set and closes the helper in finally. All but
 * getAllModelNames print and swallow errors, so callers get null, empty or cleared results instead
 * of exceptions. Cost data is read in order: getCostMatrixOption reads the stored option first,
 * then loadCostBenefitInfo fills the matrix only when that option asks for one.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.PerformanceInfo;
import oracle.dmt.dataminer.controls.RowColumnValue;
import oracle.dmt.dataminer.utils.SQLHelper;

/**
 * Model holds all of the general information about a model.
 */
public class Model extends LoadableRepositoryObject
{
   private String          _function;
   private String          _algorithm;

   private Timestamp       _creationTime;
   private Timestamp       _modelCreationTime;  // the actual creation time of the model
   private Timestamp       _lastUpdateTime;
   private Timestamp       _lastRunTime;
   private Timestamp       _runDuration;
   private String          _state;
   private String          _stateDescription;
   private boolean         _archiveEnabled;
   private String          _target;
   // /////////////////////////////////////////////////////
   // we have one data usage object for each attribute in
   // the selected model...
   private List<AttributeUsage>   _dataUsage    = new ArrayList<AttributeUsage>();

   /**
    * Only the name and ids are stored here; the usage list stays empty until load runs.
    */
   public Model(String name, BigDecimal nodeId, BigDecimal parentNodeId)
   {
      super(name, nodeId, parentNodeId);
   }

   @Override
   public void load(final Connection connection)
   {
      // loadAttributeUsage catches its own errors, so the flag below is set even when the query
      // fails, leaving an empty or partial list; unload followed by load runs the query again.
      if (isLoaded())
         return;
      // load data usage
      loadAttributeUsage(connection);
      
      setLoaded(true);
   }

   @Override
   public void unload() throws Exception
   {
      // The list is cleared in place, so any list earlier returned by getDataUsage is emptied as
      // well.
      _dataUsage.clear();

      setLoaded(false);
   }

   /**
    * Nothing is reread here; to pick up new usage rows, call unload and then load.
    */
   @Override
   public void refresh(Connection connection)
   {
   }

   // /////////////////////////////////////////////////////
   // we are really only looking for names at this point...
   public static Map<String, String> getAllModelNames(final Connection connection) throws Exception
   {
      final SQLHelper helper = new SQLHelper();

      // Each name is both key and value, so duplicate names collapse into one entry, and a HashMap
      // does not keep the ORDER BY sequence when iterated.
      final Map<String, String> modelNames = new HashMap<String, String>();

      final StringBuffer query = new StringBuffer("select ").append(ODM_MODEL_NAME).append(" from ").append(ODM_ALL_MINING_MODELS).append(" order by ")
            .append(ODM_MODEL_NAME);

      try
      {
         helper.pstmt = connection.prepareStatement(query.toString());
         helper.rs = helper.pstmt.executeQuery();
         while (helper.rs.next())
         {
            final String modelName = helper.rs.getString(ODM_MODEL_NAME);
            modelNames.put(modelName, modelName);
         }
      }
      catch (final Exception e)
      {
         e.printStackTrace();
         // Unlike the other readers in this class, this one passes the error on to the caller
         // after printing it.
         throw e;
      }
      finally
      {
         helper.close();
      }

      return modelNames;
   }

   // //////////////////////////////////////////////////////
   // DATA USAGE
   // /////////////////////////////////////////////////////
   private void loadAttributeUsage(final Connection connection)
   {
      final SQLHelper helper = new SQLHelper();

      // The usage columns and the table column columns are built as two arrays and then joined by
      // combine into one select list over both tables.
      final String[] qualifiedTableName1 = delimit(new String[]
      {
            "DG_TAB_COL_ID", "ATTRIBUTE_TYPE", "IS_ATN_ATTR_INPUT", "AT_NODE_ID",
            "IS_ATN_ATTR_TARGET", "COMMENTS"
      }, "ODMR_USER_ATN_ATTR_USAGE");
      final String[] qualifiedTableName2 = delimit(new String[]
      {
            "COLUMN_ID", "COLUMN_NAME"
      }, "ODMR_USER_DG_TAB_COLS");

      final String tableNames[] = new String[]
      {
            "ODMR_USER_ATN_ATTR_USAGE", "ODMR_USER_DG_TAB_COLS"
      };

      // The ? is bound to getId(), and the second condition joins each usage row to its column row
      // so COLUMN_NAME can name the attribute.
      final String where = "AT_NODE_ID = ? AND DG_TAB_COL_ID = COLUMN_ID";

      final String query = SQLHelper.buildSimpleQuery(combine(qualifiedTableName1, qualifiedTableName2), tableNames, where);

      try
      {
         helper.pstmt = connection.prepareStatement(query);
         helper.pstmt.setBigDecimal(1, getId());
         helper.rs = helper.pstmt.executeQuery();
         // The list is cleared only after the query has run, so a failure before this point leaves
         // the earlier entries in place.
         _dataUsage.clear();
         while (helper.rs.next())
         {
            final BigDecimal attrId = helper.rs.getBigDecimal("DG_TAB_COL_ID");
            final AttributeUsage au = new AttributeUsage(helper.rs.getString("COLUMN_NAME"), attrId, helper
                  .rs.getBigDecimal("AT_NODE_ID"));
            au.setAttributeType(helper.rs.getString("ATTRIBUTE_TYPE"));

            // Target wins over input: a row flagged Y in both columns becomes a target, and a row
            // flagged Y in neither is ignored. A null flag makes equals throw, which the catch
            // below turns into a stopped loop and a partial list.
            if (helper.rs.getString("IS_ATN_ATTR_TARGET").equals("Y"))
               au.setIsTarget();
            else if (helper.rs.getString("IS_ATN_ATTR_INPUT").equals("Y"))
               au.setIsInput();
            else
               au.setIsIgnored();

            _dataUsage.add(au);
         }
      }
      catch (final Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         helper.close();
      }
   }

   public List<AttributeUsage> getDataUsage()
   {
      // This returns the live list rather than a copy, so callers see later clears and reloads.
      return _dataUsage;
   }

   // ////////////////////////////////////////////////////////
   // MODEL SETTINGS
   private static String   ALL_SETTING_VALUE_QRY = "SELECT SETTING_NAME, DATA_TYPE, STR_SETTING_VALUE, NUM_SETTING_VALUE FROM ODMR_USER_ATN_SETTINGS WHERE AT_NODE_ID = ?";

   /**
    * Both single-setting queries match on setting name plus node id; only the string form is read
    * in this class.
    */
   private static String   STR_SETTING_VALUE_QRY = "SELECT STR_SETTING_VALUE FROM ODMR_USER_ATN_SETTINGS WHERE SETTING_NAME = ? AND AT_NODE_ID = ?";

   private static String   NUM_SETTING_VALUE_QRY = "SELECT NUM_SETTING_VALUE FROM ODMR_USER_ATN_SETTINGS WHERE SETTING_NAME = ? AND AT_NODE_ID = ?";

   /**
    * Each weights, priors or cost row holds a target in either a string or a numeric column, and
    * the readers below pick whichever is filled.
    */
   private static String   WEIGHTS_QRY          = "SELECT TARGET_STR_VAL, TARGET_NUM_VAL, WEIGHT FROM ODMR_USER_ATN_WEIGHTS WHERE AT_NODE_ID = ?";
   private static String   PRIORS_QRY           = "SELECT TARGET_STR_VAL, TARGET_NUM_VAL, PRIOR_PROBABILITY FROM ODMR_USER_ATN_PRIORS WHERE AT_NODE_ID = ?";
   private static String   COSTS_MATRIX_QRY     = "SELECT TYPE, ACTUAL_TARGET_STR_VAL, PREDICTED_TARGET_STR_VAL, ACTUAL_TARGET_NUM_VAL, "
         + "PREDICTED_TARGET_NUM_VAL, COST FROM ODMR_USER_ATN_COST_MATRICES  WHERE AT_NODE_ID = ?";

   // ////////////////////////////////////////////////////////
   // Model attribute setters and getters
   public void setFunction(String function)
   {
      this._function = function;
   }

   public String getFunction()
   {
      return _function;
   }

   public void setAlgorithm(String algorithm)
   {
      this._algorithm = algorithm;
   }

   public String getAlgorithm()
   {
      return _algorithm;
   }

   public void setCreationTime(Timestamp creationTime)
   {
      this._creationTime = creationTime;
   }

   public Timestamp getCreationTime()
   {
      return _creationTime;
   }

   public void setLastUpdateTime(Timestamp lastUpdateTime)
   {
      this._lastUpdateTime = lastUpdateTime;
   }

   public Timestamp getLastUpdateTime()
   {
      return _lastUpdateTime;
   }

   public void setLastRunTime(Timestamp lastRunTime)
   {
      this._lastRunTime = lastRunTime;
   }

   public Timestamp getLastRunTime()
   {
      return _lastRunTime;
   }

   public void setRunDuration(Timestamp runDuration)
   {
      this._runDuration = runDuration;
   }

   public Timestamp getRunDuration()
   {
      return _runDuration;
   }

   public void setState(String state)
   {
      this._state = state;
   }

   public String getState()
   {
      return _state;
   }

   public void setStateDescription(String stateDesc)
   {
      this._stateDescription = stateDesc;
   }

   public String getStateDescription()
   {
      return _stateDescription;
   }

   public void setArchiveEnabled(boolean archiveEnabled)
   {
      this._archiveEnabled = archiveEnabled;
   }

   public boolean isArchiveEnabled()
   {
      return _archiveEnabled;
   }
   
   public void setModelCreationTime(Timestamp modelCreationTime) {
      this._modelCreationTime = modelCreationTime;
   }
   
   public Timestamp getModelCreationTime() {
      return _modelCreationTime;
   }
   
   public void setTarget(String target)
   {
      this._target = target;
   }
   
   public String getTarget()
   {
      return _target;
   }

   // defaults to the "none" option when no cost matrix setting is stored
   public CostMatrixInfo getCostMatrixOption(final Connection connection)
   {
      // A null here means the setting row is missing or could not be read, and both cases fall
      // back to the none option.
      String costMatrixOption = getModelSettingStringValue(connection, "BUILD_SETTING_COST_MATRIX_OPTION");
      if (costMatrixOption == null)
         costMatrixOption = "BUILD_SETTING_CSTBNF_OP_NONE";
      
      return new CostMatrixInfo(costMatrixOption);
   }

   public void loadCostBenefitInfo(final Connection connection, final CostMatrixInfo costMatrixInfo)
   {
      // only load the matrix when a cost matrix is in use
      if (costMatrixInfo.isCostMatrixTrue())
         loadCostMatrix(connection, costMatrixInfo);
   }

   // cost matrix: load from the DB:
   private void loadCostMatrix(final Connection connection, final CostMatrixInfo costBenefitInfo)
   {
      // The entries go into the caller's CostMatrixInfo, which is changed in place rather than
      // returned.
      final SQLHelper helper = new SQLHelper();

      try
      {
         helper.pstmt = connection.prepareStatement(COSTS_MATRIX_QRY);
         helper.pstmt.setBigDecimal(1, getId());

         helper.rs = helper.pstmt.executeQuery();
         String type;
         String actualString;
         String predString;
         BigDecimal actualNumber;
         BigDecimal predNumber;
         BigDecimal cost;

         while (helper.rs.next())
         {
            type = helper.rs.getString("TYPE");
            actualString = helper.rs.getString("ACTUAL_TARGET_STR_VAL");
            predString = helper.rs.getString("PREDICTED_TARGET_STR_VAL");
            actualNumber = helper.rs.getBigDecimal("ACTUAL_TARGET_NUM_VAL");
            predNumber = helper.rs.getBigDecimal("PREDICTED_TARGET_NUM_VAL");

            cost = helper.rs.getBigDecimal("COST");
            // Rows with a null cost are skipped entirely, so they neither set the type nor add an
            // entry.
            if (cost != null)
            {
               // The type is set again for every row that has a cost, so the last such row decides
               // it.
               costBenefitInfo.setType(type);

               // String targets come first and both must be non-empty; for example actual YES,
               // predicted NO, cost 2 gives put("YES", "NO", 2). Rows with only one side filled in
               // either form add nothing.
               if ((actualString != null) && (0 != actualString.length()) && (predString != null) && (0 != predString.length()))
               {
                  costBenefitInfo.put(actualString, predString, cost);
               }
               else if ((actualNumber != null) && (predNumber != null))
               {
                  costBenefitInfo.put(actualNumber, predNumber, cost);
               }
            }
         }
      }
      catch (final Exception e)
      {
         // On any failure the whole matrix is cleared, so a partly read matrix is never left
         // behind.
         e.printStackTrace();
         // could not set cost matrix since it could not be read...
         costBenefitInfo.clear();
      }
      finally
      {
         helper.close();
      }
   }

   private void loadWeights(final Connection connection, final PerformanceInfo performanceInfo)
   {
      // Weights are written into the given PerformanceInfo, keyed by target value as a string.
      final SQLHelper helper = new SQLHelper();
      String targetString;
      BigDecimal targetNumber;
      BigDecimal weight;
      try
      {
         helper.pstmt = connection.prepareStatement(WEIGHTS_QRY);
         helper.pstmt.setBigDecimal(1, getId());

         helper.rs = helper.pstmt.executeQuery();
         while (helper.rs.next())
         {
            targetString = helper.rs.getString("TARGET_STR_VAL");
            targetNumber = helper.rs.getBigDecimal("TARGET_NUM_VAL");
            weight = helper.rs.getBigDecimal("WEIGHT");

            // This check runs only when assertions are on; otherwise a null weight is stored as it
            // is.
            assert weight != null : "weight value is missing!";

            // An empty target string counts as missing, so the numeric column is tried next.
            if (targetString != null && 0 != targetString.length())
            {
               // Numeric keys come from BigDecimal.toString, which keeps the scale, so a stored
               // 1.0 becomes key "1.0" and does not match "1".
               performanceInfo.put(targetString, weight);
            }
            else if ((targetNumber != null))
            {
               // numeric targets are keyed by their BigDecimal string form
               performanceInfo.put(targetNumber.toString(), weight);
            }
            else
            {
               assert targetString == null && targetNumber == null : "incorrect weight specification";
            }
         }
      }

      catch (final Exception e)
      {
         // As with the cost matrix, a read failure clears every weight already added.
         e.printStackTrace();
         // could not set weights since they could not be read...
         performanceInfo.clear();
      }
      finally
      {
         helper.close();
      }

   }

   // ///////////////////////////////////////////////////////
   // model settings defined by the algorithms...
   // ///////////////////////////////////////////////////////
   /**
    * Retrieve the string value of a model setting, or null if it is not set
    * or could not be read.
    * 
    * @param connection
    * @param settingName
    */
   public String getModelSettingStringValue(final Connection connection, String settingName)
   {
      // The result stays null both when no row matches and when the query fails, so callers cannot
      // tell these cases apart.
      String stringValue = null;
      final SQLHelper helper = new SQLHelper();
      
      try
      {
         helper.pstmt = connection.prepareStatement(STR_SETTING_VALUE_QRY);
         helper.pstmt.setString(1, settingName);
         helper.pstmt.setBigDecimal(2, getId());
         helper.rs = helper.pstmt.executeQuery();

         // Only the first matching row is read; any other rows for the same setting and node are
         // ignored.
         if (helper.rs.next())
            stringValue = helper.rs.getString(1);
      }
      catch (final Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         helper.close();
      }
      return stringValue;
   }

   // /////////////////////////////////////////////////////////
   // FINAL CONSTANTS:
   // /////////////////////////////////////////////////////////
   public static final String   AT_NODE_TABLE            = "ODMR_USER_AT_NODE";
   /**
    * These name the columns of the node table; NODE_TYPE and TYPE refer to the same column.
    */
   public static final String   NODE_ID                  = "AT_NODE_ID";         ;
   public static final String   NODE_TYPE                = "NODE_TYPE";         ;
   public static final String   ACTIVITY_ID              = "AT_ID";         ;
   public static final String   TYPE                     = "NODE_TYPE";         ;
   public static final String   FUNCTION                 = "MINING_FUNCTION";
   public static final String   ALGORITHM                = "MINING_ALGORITHM";
   public static final String   MODEL_NAME               = "MODEL_NAME";
   public static final String   CREATION_TIME            = "CREATION_TIME";
   public static final String   LAST_UPDATED_TIME        = "LAST_UPDATED_TIME";
   public static final String   LAST_RUN_TIME            = "LAST_RUN_TIME";
   public static final String   LAST_RUN_DURATION        = "LAST_RUN_DURATION";
   public static final String   STATE                    = "STATE";
   public static final String   STATE_DESCRIPTION        = "STATE_DESCRIPTION";
   public static final String   ARCHIVE_ON               = "ARCHIVE_ON";
   public static final String   COMMENTS                 = "COMMENTS";

   // ALL ODM MODELS - to help match which ones are repository models, and which
   // ones are external
   public static final String   ODM_ALL_MINING_MODELS    = "USER_MINING_MODELS";
   /**
    * These name columns of the USER_MINING_MODELS view, which getAllModelNames queries for every
    * mining model name.
    */
   public static final String   ODM_OWNER                = "OWNER";
   public static final String   ODM_MODEL_NAME           = "MODEL_NAME";
   public static final String   ODM_CREATION_DATE        = "CREATION_DATE";
   // ////
   public static final int      _ROUNDING_PRECISION      = 4;



   /**
    * A null or empty vector gives null rather than an empty matrix, so callers must check for
    * null.
    */
   public static CostMatrixInfo getROCCostBenefit(Vector<RowColumnValue> rroc)
   {
      if (rroc != null && !rroc.isEmpty())
      {
         // Values from the ROC result are always stored under the tuned option, unlike matrices
         // read with loadCostMatrix, which take their option from the stored setting.
         CostMatrixInfo costMatrixInfo = new CostMatrixInfo("BUILD_SETTING_CSTBNF_OP_TUNED");
         // Entries are added in vector order, one put per row, column and value triple.
         for (int i = 0; i < rroc.size(); i++)
         {
            RowColumnValue rrocValue = rroc.elementAt(i);
            costMatrixInfo.put(rrocValue._row, rrocValue._col, rrocValue._value);
         }
         return costMatrixInfo;
      }
      else
         return null;
   }
}
