/*
 * Reads Oracle data mining model metadata over JDBC from the ALL_/USER_MINING_MODEL* dictionary
 * views and DBMS_DATA_MINING table functions: general descriptions, settings, attribute names,
 * cost matrices, class weights and priors. An instance names one model and its owner. load fetches
 * the general description and then the settings once and caches them, and the two no-argument
 * getters return those cached values. The other lookups are static or take the owner and model
 * name as arguments, and each query opens its own statement through an SQLHelper that is closed in
 * a finally block. The weight, prior and build-cost lookups first read a model setting that names
 * a user table, check that the table and its column types exist, and then query that table
 * directly.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.MatrixInfo;
import oracle.dmt.dataminer.controls.PerformanceInfo;
import oracle.dmt.dataminer.controls.PriorsInfo;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.ConfigUtils;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.javatools.util.Version;

public class Model {

    /**
     * Creates a model with a null owner, so the owner bound by load and
     * getAllModelGeneralDescriptions is null.
     */
    public Model(String modelName) {
        this(null, modelName);
    }

    public Model(String userName, String modelName) {
        _userName = userName;
        _modelName = modelName;
        _loaded = false;
    }

    /**
     * Leaves both names null; load must not be called until a name is set, because its assertion
     * dereferences _modelName.
     */
    public Model() {
        _loaded = false;
    }

    /**
     * Builds the quoted "owner"."MODEL" form that the DBMS_DATA_MINING functions and the
     * multi-model settings query match against. Only the model name is upper-cased. For example,
     * user SCOTT with model m1 gives "SCOTT"."M1", and user scott gives "scott"."M1". When escape
     * is true, the whole string is then passed through StringUtils.escapeSingleQuotesForSQL.
     */
    public static String getCombinedUserNameModelName(String userName,
                                                      String modelName,
                                                      boolean escape) {
        String combinedUserNameModelName =
            "\"" + userName + "\".\"" + modelName.toUpperCase() + "\"";
        if (escape) {
            combinedUserNameModelName =
                    StringUtils.escapeSingleQuotesForSQL(combinedUserNameModelName);
        }
        return combinedUserNameModelName;
    }

    /**
     * The assertion only fires when assertions are enabled. Without them, this returns null before
     * load has run.
     */
    public ModelGeneralDescription getModelGeneralDescription() {
        assert (_loaded) : "Accesing model details prior to loading.";
        return _modelGeneralDescription;
    }

    public Vector<MiningModelSettings> getModelSettings() {
        assert (_loaded) : "Accesing model details prior to loading.";
        return _modelSettings;
    }

    /**
     * Synchronized, so concurrent first calls run the two queries only once; a second call returns
     * at once after _loaded is set. The description is loaded before the settings, and _loaded is
     * set only after both succeed. If either query throws, the flag stays false and a later call
     * retries both queries.
     */
    public synchronized void load(Connection connection) throws Exception {
        assert (_modelName.trim().length() >
                0) : "Model name is empty. Unable to load model.";
        if (_loaded)
            return;
        loadModelGeneralDescription(connection);
        loadModelSetting(connection);
        _loaded = true;
    }

    private void loadModelSetting(Connection connection) throws Exception {
        _modelSettings = getModelSetting(connection, _userName, _modelName);
    }

    /**
     * Wraps the single name in a vector so that the owner-filtered IN-list query does the work,
     * which upper-cases the model name before binding it.
     */
    public Vector<MiningModelSettings> getModelSetting(Connection connection,
                                                       String userName,
                                                       String modelName) throws Exception {
        Vector<String> modelNames = new Vector<String>();
        modelNames.add(modelName);
        return getModelSettings(connection, userName, modelNames);
    }

    /**
     * Returns the first attribute flagged TARGET='YES', or null when the model has no target row.
     * Owner and name are bound exactly as given, without upper-casing.
     */
    public String getRegressionModelTarget(Connection connection, String ownerName,
                                           String modelName) throws Exception {
        String target = null;
        SQLHelper sqlHelper = new SQLHelper();
        String qry =
            "select ATTRIBUTE_NAME  from all_mining_model_attributes WHERE OWNER = ? AND TARGET='YES' AND MODEL_NAME=?";
        try {
            sqlHelper.pstmt = connection.prepareStatement(qry);
            sqlHelper.pstmt.setString(1, ownerName);
            sqlHelper.pstmt.setString(2, modelName);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            if (sqlHelper.rs.next()) {
                target = sqlHelper.rs.getString("ATTRIBUTE_NAME");
            }
        } catch (Exception e) {
            throw e;
        } finally {
            sqlHelper.close();
        }
        return target;
    }

    /**
     * get a list of mining model attribute names
     */
    public List<String> getModelAttributes(Connection connection, String ownerName,
                                           String modelName) throws Exception {
        SQLHelper sqlHelper = new SQLHelper();
        String qry =
            "select ATTRIBUTE_NAME  from all_mining_model_attributes WHERE OWNER = ? AND MODEL_NAME=?";
        List<String> attributeNames = new ArrayList<String>();
        try {
            sqlHelper.pstmt = connection.prepareStatement(qry);
            sqlHelper.pstmt.setString(1, ownerName);
            sqlHelper.pstmt.setString(2, modelName);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            while (sqlHelper.rs.next()) {
                attributeNames.add(sqlHelper.rs.getString("ATTRIBUTE_NAME"));
            }
        } finally {
            sqlHelper.close();
        }
        return attributeNames;
    }

    /**
     * Each entry in modelNames must already be in the quoted "OWNER"."MODEL_NAME" form, because
     * the WHERE clause rebuilds that form from each row and compares it against the IN-list.
     */
    public static Vector<MiningModelSettings> getModelSettings(Connection connection,
                                                               Vector<String> modelNames) throws Exception {
        Vector<MiningModelSettings> vms = new Vector<MiningModelSettings>();
        SQLHelper sqlHelper = new SQLHelper();
        String MODEL_DETAILS =
            " SELECT OWNER  ,\n" +
            "  MODEL_NAME   ,\n" +
            "  SETTING_NAME ,\n" +
            "  SETTING_VALUE,\n" +
            "  SETTING_TYPE\n" +
            "   FROM ALL_MINING_MODEL_SETTINGS\n" +
            "   WHERE '\"' || OWNER || '\".\"' || MODEL_NAME || '\"' IN(<MODEL_LIST>)";
        String qry = null;
        // Builds one placeholder per name. For example, three names give "?,?,?", which replaces
        // <MODEL_LIST> so that every name can be bound as a parameter rather than spliced into the
        // SQL.
        StringBuffer buff = new StringBuffer();
        Iterator iter = modelNames.iterator();
        while (iter.hasNext()) {
            iter.next();
            buff.append("?");
            if (iter.hasNext()) {
                buff.append(",");
            }
        }
        qry =
                StringUtils.getReplacedString(MODEL_DETAILS, "<MODEL_LIST>", buff.toString());
        try {
            sqlHelper.pstmt = connection.prepareStatement(qry);
            int index = 1;
            // Names are bound in vector order starting at index 1, matching the placeholder order
            // built above.
            for (String modelName : modelNames) {
                sqlHelper.pstmt.setString(index++, modelName);
            }
            // A fetch size of 100 rows per round trip; settings for several models can come back
            // in one result set.
            sqlHelper.pstmt.setFetchSize(100);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            while (sqlHelper.rs.next()) {
                vms.add(new MiningModelSettings(sqlHelper.rs.getString("OWNER"),
                                                sqlHelper.rs.getString("MODEL_NAME"),
                                                sqlHelper.rs.getString("SETTING_NAME"),
                                                sqlHelper.rs.getString("SETTING_VALUE"),
                                                sqlHelper.rs.getString("SETTING_TYPE")));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            sqlHelper.close();
        }
        return vms;
    }

    /**
     * Restricts to one owner and to model names compared in upper case. For example, names [m1,
     * m2] produce "... WHERE MODEL_NAME IN(?,?) AND OWNER = ?", with M1 and M2 bound at indexes 1
     * and 2 and the owner at index 3.
     */
    public Vector<MiningModelSettings> getModelSettings(Connection connection,
                                                        String userName,
                                                        Vector<String> modelNames) throws Exception {
        Vector<MiningModelSettings> vms = new Vector<MiningModelSettings>();
        SQLHelper sqlHelper = new SQLHelper();
        String MODEL_DETAILS =
            "select OWNER, MODEL_NAME,SETTING_NAME,SETTING_VALUE,SETTING_TYPE from ALL_MINING_MODEL_SETTINGS";
        String qry = null;
        if (modelNames != null) {
            StringBuffer buff = new StringBuffer("WHERE MODEL_NAME IN(");
            Iterator iter = modelNames.iterator();
            while (iter.hasNext()) {
                iter.next();
                buff.append("?");
                if (iter.hasNext()) {
                    buff.append(",");
                }
            }
            buff.append(")");
            buff.append(" AND OWNER = ?");
            MODEL_DETAILS = MODEL_DETAILS + " " + buff.toString();
        }
        qry = MODEL_DETAILS;
        try {
            sqlHelper.pstmt = connection.prepareStatement(qry);
            // model names are bound first, the owner last
            int index = 1;
            if (modelNames != null) {
                for (String modelName : modelNames) {
                    sqlHelper.pstmt.setString(index++, modelName.toUpperCase());
                }
            }
            // After the loop, index points one past the last model name, which is where the owner
            // placeholder sits.
            sqlHelper.pstmt.setString(index, userName);
            sqlHelper.pstmt.setFetchSize(100);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            while (sqlHelper.rs.next()) {
                vms.add(new MiningModelSettings(sqlHelper.rs.getString("OWNER"),
                                                sqlHelper.rs.getString("MODEL_NAME"),
                                                sqlHelper.rs.getString("SETTING_NAME"),
                                                sqlHelper.rs.getString("SETTING_VALUE"),
                                                sqlHelper.rs.getString("SETTING_TYPE")));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            sqlHelper.close();
        }
        return vms;
    }

    /**
     * Owner and model name are bound as given and copied into each result from the arguments
     * rather than from the row, so the returned objects keep the caller's spelling.
     */
    public Vector<MiningModelSettings> getModelSettings(Connection connection,
                                                        String ownerName,
                                                        String modelName) throws Exception {
        Vector<MiningModelSettings> vms = new Vector<MiningModelSettings>();
        SQLHelper sqlHelper = new SQLHelper();
        String qry =
            "select MODEL_NAME,SETTING_NAME,SETTING_VALUE,SETTING_TYPE from ALL_MINING_MODEL_SETTINGS WHERE OWNER=? and MODEL_NAME=?";
        try {
            sqlHelper.pstmt = connection.prepareStatement(qry);
            sqlHelper.pstmt.setString(1, ownerName);
            sqlHelper.pstmt.setString(2, modelName);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            while (sqlHelper.rs.next()) {
                vms.add(new MiningModelSettings(ownerName, modelName,
                                                sqlHelper.rs.getString("SETTING_NAME"),
                                                sqlHelper.rs.getString("SETTING_VALUE"),
                                                sqlHelper.rs.getString("SETTING_TYPE")));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            sqlHelper.close();
        }
        return vms;
    }

    private void loadModelGeneralDescription(Connection connection) throws Exception {
        _modelGeneralDescription =
                getModelGeneralDescription(connection, _userName, _modelName);
    }

    /**
     * When the first lookup finds a row, the list is fetched again and its first element is
     * returned. When no model matches, the shared ModelGeneralDescription._NONE is returned
     * instead of null.
     */
    public ModelGeneralDescription getModelGeneralDescription(Connection connection,
                                                              String userName,
                                                              String modelName) throws Exception {
        Vector<String> modelNames = new Vector<String>();
        modelNames.add(modelName);
        Vector<ModelGeneralDescription> modelGeneralDescriptions =
            getModelGeneralDescriptions(connection, userName, modelNames);
        return ((modelGeneralDescriptions != null) &&
                (!modelGeneralDescriptions.isEmpty())) ?
               (ModelGeneralDescription)getModelGeneralDescriptions(connection,
                                                                    userName,
                                                                    modelNames).get(0) :
               ModelGeneralDescription._NONE;
    }

    /**
     * Null modelNames drops the WHERE clause, and the owner is then not bound, so the null path
     * through getAllModelGeneralDescriptions lists every accessible model.
     */
    public Vector<ModelGeneralDescription> getModelGeneralDescriptions(Connection connection,
                                                                       String userName,
                                                                       Vector<String> modelNames) throws Exception {
        Vector<ModelGeneralDescription> mgds = new Vector<ModelGeneralDescription>();
        SQLHelper sqlHelper = new SQLHelper();
        String MODELS_LIST =
            "select OWNER, MODEL_NAME, MINING_FUNCTION, ALGORITHM, CREATION_DATE, BUILD_DURATION, MODEL_SIZE,COMMENTS from ALL_MINING_MODELS";
        String qry = null;
        // With names given, the clause becomes, for example, "WHERE MODEL_NAME IN(?,?) AND OWNER =
        // ?" for two names.
        if (modelNames != null) {
            StringBuffer buff = new StringBuffer("WHERE MODEL_NAME IN(");
            Iterator iter = modelNames.iterator();
            while (iter.hasNext()) {
                iter.next();
                buff.append("?");
                if (iter.hasNext()) {
                    buff.append(",");
                }
            }
            buff.append(")");
            buff.append(" AND OWNER = ?");
            MODELS_LIST = MODELS_LIST + " " + buff.toString();
        }
        qry = MODELS_LIST;
        try {
            sqlHelper.pstmt = connection.prepareStatement(qry);
            // model names are bound first, the owner last
            int index = 1;
            if (modelNames != null) {
                for (String modelName : modelNames) {
                    sqlHelper.pstmt.setString(index++, modelName.toUpperCase());
                }
                // The owner is bound only inside this branch, because the owner placeholder exists
                // only when the WHERE clause was appended.
                sqlHelper.pstmt.setString(index, userName);
            }
            sqlHelper.pstmt.setFetchSize(100);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            while (sqlHelper.rs.next()) {
                mgds.add(new ModelGeneralDescription(sqlHelper.rs.getString("OWNER"),
                                                     sqlHelper.rs.getString("MODEL_NAME"),
                                                     sqlHelper.rs.getString("MINING_FUNCTION"),
                                                     sqlHelper.rs.getString("ALGORITHM"),
                                                     sqlHelper.rs.getDate("CREATION_DATE"),
                                                     sqlHelper.rs.getBigDecimal("BUILD_DURATION"),
                                                     sqlHelper.rs.getBigDecimal("MODEL_SIZE"),
                                                     sqlHelper.rs.getString("COMMENTS")));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            sqlHelper.close();
        }
        return mgds;
    }

    /**
     * gets a vector of model names that
     * were built using the funciton/algorithm combination.
     * @param connection DB connection
     * @param function     Regression.Classification,Clustering
     * @param algorithm   Name of the Mining algorithm
     * @param mineModel only models of the connected user if true, otherwise all accessible models
     * @return names of the models
     * @throws Exception where an error occured while retriving models from the DB
     */
    public static Vector<String> getModelNames(Connection connection,
                                               String function,
                                               String algorithm,
                                               boolean mineModel) throws Exception {
        Vector<String> modelsNames = new Vector();
        SQLHelper sqlHelper = new SQLHelper();
        String qry = null;
        String MODELS_LIST = null;
        // USER_MINING_MODELS covers only the connected user's models; ALL_MINING_MODELS covers
        // every model the user can access, so the same name may appear once per owner.
        if (mineModel) {
            MODELS_LIST = "select MODEL_NAME from USER_MINING_MODELS ";
        } else {
            MODELS_LIST = "select MODEL_NAME from ALL_MINING_MODELS ";
        }
        String WHERE = "where MINING_FUNCTION = ? AND " +
        " ALGORITHM = ? ";
        String ORDER_BY = "order by MODEL_NAME";
        // Both filters are exact matches on bound values, and the result is sorted by model name.
        qry = MODELS_LIST + WHERE + ORDER_BY;
        try {
            sqlHelper.pstmt = connection.prepareStatement(qry);
            sqlHelper.pstmt.setString(1, function);
            sqlHelper.pstmt.setString(2, algorithm);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            while (sqlHelper.rs.next()) {
                modelsNames.add(sqlHelper.rs.getString("MODEL_NAME"));
            }
        } finally {
            sqlHelper.close();
        }
        return modelsNames;
    }

    /**
     * Checks the existence of the model in the datqbase
     * @param connection DB connection
     * @param schemaName    Model schema name
     * @param modelName     Model nme to be checked
     * @return True if model name exists
     * @throws Exception If any error occurs while communicated with the DB
     */
    public static boolean isModelExists(Connection connection,
                                        String schemaName,
                                        String modelName) throws Exception {
        SQLHelper sqlHelper = new SQLHelper();
        String qry = null;
        String MODELS_LIST = "select MODEL_NAME from ALL_MINING_MODELS ";
        String WHERE =
            "where MODEL_NAME = ? " + " AND OWNER = ? ";
        qry = MODELS_LIST + WHERE;
        boolean exists = false;
        try {
            sqlHelper.pstmt = connection.prepareStatement(qry);
            // Name and schema are compared exactly as passed, with no upper-casing. Any returned
            // row is enough to report that the model exists.
            sqlHelper.pstmt.setString(1, modelName);
            sqlHelper.pstmt.setString(2, schemaName);
            sqlHelper.rs = sqlHelper.pstmt.executeQuery();
            if (sqlHelper.rs.next()) {
                exists = true;
            }
        } finally {
            sqlHelper.close();
        }
        return exists;
    }

    /**
     * Passing null names removes the WHERE clause, so this lists every model visible to the
     * connection, not just _userName's.
     */
    public Vector<ModelGeneralDescription> getAllModelGeneralDescriptions(Connection connection) throws Exception {
        return getModelGeneralDescriptions(connection, _userName, null);
    }

    /**
     * Never propagates an exception despite its signature. Failures are printed, and the result is
     * then either the fallback's value or null.
     */
    public static MiningModelAttributes getMiningModelAttributes(Connection connection,
                                                                 String schema,
                                                                 String modelName,
                                                                 List<MiningAttributeType> attributes) throws Exception {
        MiningModelAttributes miningModelAttributes = null;
        try {


            miningModelAttributes =
                    MiningModelAttributes.getMiningModelAttributes(connection, schema,
                                                                   modelName, attributes);
        } catch (Exception e) {
            // A failure in the primary lookup is reduced to null so that the fallback below can
            // still be tried.
            e.printStackTrace();
            miningModelAttributes = null;
        }

        try {
            // getMiningModelAttributes2 is used only when the primary lookup gave nothing and the
            // database version compares below 11.2.0.1.2. On newer databases a failed primary
            // lookup returns null.
            if (miningModelAttributes == null &&
                ConfigUtils.getDatabaseVersion(connection).compareTo(new Version("11.2.0.1.2")) <
                0) {
                miningModelAttributes =
                        MiningModelAttributes.getMiningModelAttributes2(connection, schema,
                                                                        modelName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return miningModelAttributes;
    }

    public String getModelName() {
        return _modelName;
    }

    public String getUserName() {
        return _userName;
    }

    public boolean isLoaded() {
        return _loaded;
    }

    /**
     * Reads the cost matrix stored with the built model through
     * DBMS_DATA_MINING.GET_MODEL_COST_MATRIX. Any failure, or no usable rows, yields the shared
     * CostMatrixInfo._NONE rather than null.
     */
    public static CostMatrixInfo getModelCostMatrix(Connection connection,
                                                    String schema,
                                                    String modelName) throws Exception {
        CostMatrixInfo cost_matirx =
            new CostMatrixInfo("BUILD_SETTING_CSTBNF_OP_TRUE");
        SQLHelper helper = new SQLHelper();

        try {
            helper.pstmt = connection.prepareStatement(COSTS_MATRIX_QRY);

            // Schema and model name are quoted but not upper-cased here, unlike
            // getCombinedUserNameModelName, so the caller must pass the stored case.
            String combinedModelName =
                "\"" + schema + "\".\"" + modelName + "\"";
            helper.pstmt.setString(1, combinedModelName);
            helper.pstmt.setFetchSize(1000);
            helper.rs = helper.pstmt.executeQuery();

            while (helper.rs.next()) {
                String actual = helper.rs.getString(_ACTUAL);
                String predicted = helper.rs.getString(_PREDICTED);
                BigDecimal cost = helper.rs.getBigDecimal(_COST);
                // Rows without a cost are ignored entirely. A row with a cost marks the matrix
                // type "T" even when its actual or predicted value is null or empty and the row
                // itself is skipped.
                if (cost != null) {
                    cost_matirx.setType("T");
                    if (actual == null ||
                        0 == actual.length() || predicted == null ||
                        0 == predicted.length()) {
                        continue;
                    } else {
                        cost_matirx.put(actual, predicted, cost);
                    }
                }
            }
            // A matrix that received no entries is replaced by _NONE so that callers test one
            // sentinel for "no matrix".
            if (cost_matirx.isEmpty()) {
                cost_matirx = CostMatrixInfo._NONE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            cost_matirx = CostMatrixInfo._NONE;
            // Returning inside catch still runs the finally block, so the statement is closed on
            // the error path too.
            return cost_matirx;
        } finally {
            helper.close();
        }

        return cost_matirx;
    }

    /**
     * Returns null when the weights-table setting is absent or empty, when the table does not
     * exist, or when its column types cannot be read. A query failure instead returns an empty
     * PerformanceInfo.
     */
    public static PerformanceInfo getGLMWeights(Connection connection,
                                                String schema,
                                                String modelName) throws Exception {
        String weights_table_name =
            getSettingValue(connection, schema, modelName,
                            MiningModelSettings.ALL_MINING_MODEL_SETTINGS.CLAS_WEIGHTS_TABLE_NAME);
        if (weights_table_name != null && !weights_table_name.isEmpty()) {
            // The setting value is upper-cased before the table check and the quoted identifier,
            // so a table created with a mixed-case quoted name is reported as missing.
            weights_table_name = weights_table_name.toUpperCase();
        } else {
            return null;
        }
        if (!DatabaseMetadataUtils.isTable(connection, schema,
                                           weights_table_name)) {
            return null;
        }

        Hashtable target_val_columns_types =
            DatabaseMetadataUtils.getColumnTypes(connection, schema,
                                                 weights_table_name);
        if (target_val_columns_types == null ||
            target_val_columns_types.isEmpty()) {
            return null;
        }

        StringBuffer qry_buffer = new StringBuffer(_GLM_WEIGHT_QRY);
        // Table names cannot be bound as parameters, so the quoted schema and table are appended
        // to "select * from ".
        qry_buffer.append("\"" + schema + "\".\"" + weights_table_name + "\"");


        PerformanceInfo performance =
            new PerformanceInfo("BUILD_SETTING_PERFORM_OP_CUST");
        SQLHelper helper = new SQLHelper();

        try {
            helper.stmt = connection.createStatement();
            helper.rs = helper.stmt.executeQuery(qry_buffer.toString());
            // The type map is keyed by column name; only an exact "NUMBER" type for TARGET_VALUE
            // makes the target numeric.
            final boolean numericTarget =
                "NUMBER".equals(target_val_columns_types.get(_TARGET_VALUE));
            while (helper.rs.next()) {
                // Every row reads TARGET_VALUE and PRIOR_PROBABILITY; the TARGET_VALUE column's type
                // decides whether the value is read as a number or a string.
                Object targetVal = null;
                if (numericTarget) {
                    targetVal = helper.rs.getBigDecimal(_TARGET_VALUE);
                } else {
                    targetVal = helper.rs.getString(_TARGET_VALUE);
                }

                BigDecimal wt =
                    helper.rs.getBigDecimal(_PRIOR_PROBABILITY);
                assert (wt != null) :
                    "Performance value is missing!";
                if (targetVal != null && null != wt) {
                    // Numeric targets are keyed by BigDecimal.toString, so a stored 1 becomes the
                    // key "1". A row missing either value is not added.
                    performance.put(targetVal.toString(), wt);
                } else {
                    assert (targetVal == null &&
                            wt == null) : "incorrect Performance  specification";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, partially read weights are cleared and the empty object is returned, so
            // callers cannot tell an error from an empty table.
            performance.clear();
            return performance;
        } finally {
            helper.close();
        }
        return performance;
    }

    /**
     * Reads the priors-table setting into a PerformanceInfo through getWeights. Every empty
     * outcome, including a missing setting, a missing table or a failed query that getWeights
     * cleared, becomes null here.
     */
    public static PerformanceInfo getSVMWeights(Connection connection,
                                                String schema,
                                                String modelName) throws Exception {
        String priors_table_name =
            MiningModelSettings.ALL_MINING_MODEL_SETTINGS.CLAS_PRIORS_TABLE_NAME;

        PerformanceInfo performance =
            new PerformanceInfo("BUILD_SETTING_PERFORM_OP_CUST");
        getWeights(connection, schema, modelName, priors_table_name,
                   performance);
        if (performance.isEmpty()) {
            return null;
        }
        return performance;
    }

    /**
     * Same path as getSVMWeights but fills a PriorsInfo created with "Y"; returns null when
     * nothing was read.
     */
    public static PriorsInfo getNBPriors(Connection connection, String schema,
                                              String modelName) throws Exception {

        PriorsInfo priors = new PriorsInfo("Y");
        getWeights(connection, schema, modelName, MiningModelSettings.ALL_MINING_MODEL_SETTINGS.CLAS_PRIORS_TABLE_NAME,priors);
        if (priors.isEmpty()){
            return null;
        }
        return priors;

    }

    /**
     * Fills the caller's MatrixInfo in place and returns nothing. Early returns leave it
     * untouched, and a query failure clears it. priors_table_name arrives as a setting name and is
     * reassigned to that setting's value, the actual table name.
     */
    private static void getWeights(Connection connection, String schema,
                                   String modelName,
                                   String priors_table_name,
                                   MatrixInfo priors) throws Exception {
        priors_table_name =
                getSettingValue(connection, schema, modelName, priors_table_name);
        if (priors_table_name != null && !priors_table_name.isEmpty()) {
            priors_table_name = priors_table_name.toUpperCase();
        } else {
            return;
        }
        if (!DatabaseMetadataUtils.isTable(connection, schema,
                                           priors_table_name)) {
            return;
        }
        // Only the TARGET_VALUE column's type is checked. A null type means the column is absent,
        // so no query is run.
        String target_val_colum_dt =
            DatabaseMetadataUtils.getColumnType(connection, schema,
                                                priors_table_name,
                                                _TARGET_VALUE);
        if (target_val_colum_dt == null) {
            return;
        }
        StringBuffer buff = new StringBuffer(_SVM_WEIGHT_QRY);
        buff.append("\"" + schema + "\".\"" + priors_table_name + "\"");
        SQLHelper helper = new SQLHelper();
        try {
            helper.stmt = connection.createStatement();
            // Unlike the GLM path, only TARGET_VALUE and PRIOR_PROBABILITY are selected, so the
            // table must have both columns by those names.
            helper.rs = helper.stmt.executeQuery(buff.toString());
            while (helper.rs.next()) {
                Object targetVal = null;
                if (target_val_colum_dt.equals("NUMBER")) {
                    targetVal = helper.rs.getBigDecimal(_TARGET_VALUE);
                } else {
                    targetVal = helper.rs.getString(_TARGET_VALUE);
                }
                BigDecimal wt =
                    helper.rs.getBigDecimal(_PRIOR_PROBABILITY);
                assert (wt != null) :
                    "Performance value is missing!";
                if (targetVal != null && null != wt) {
                    // Keys are the target's string form, for example "1" for a numeric 1 or the
                    // text value itself, each mapped to its prior probability.
                    priors.put(targetVal.toString(), wt);
                } else {
                    assert (targetVal == null &&
                            wt == null) : "incorrect Performance  specification";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            priors.clear();
            return;
        } finally {
            helper.close();
        }
    }

    /**
     * Looks up one setting of one model. The schema is bound as given, the model name is
     * upper-cased, and only the first row's value is returned, or null when the setting is not
     * present.
     */
    private static String getSettingValue(Connection connection, String schema,
                                          String modelName,
                                          String setting_name) throws Exception {
        String setting_value = null;
        SQLHelper helper = new SQLHelper();
        try {
            helper.pstmt = connection.prepareStatement(_SETTING_VALUE);
            helper.pstmt.setString(1, schema);
            helper.pstmt.setString(2, modelName.toUpperCase());
            helper.pstmt.setString(3,
                                   setting_name);
            helper.rs = helper.pstmt.executeQuery();
            if (helper.rs.next()) {
                setting_value = helper.rs.getString("SETTING_VALUE");
            }
        } catch (Exception e) {
            throw e;
        } finally {
            helper.close();
        }
        return setting_value;
    }

    /**
     * Reads a user cost table named by the model's cost-table setting. It returns null when the
     * setting, the table or the ACTUAL_TARGET_VALUE column is missing, and CostMatrixInfo._NONE on
     * a query failure. Unlike getModelCostMatrix, a table with no usable rows is returned as an
     * empty matrix rather than _NONE.
     */
    public static CostMatrixInfo getModelBuildCostMatrix(Connection connection,
                                                 String schema,
                                                 String modelName) throws Exception {
        String costs_table_name =
            getSettingValue(connection, schema, modelName,
                            MiningModelSettings.ALL_MINING_MODEL_SETTINGS.CLAS_COST_TABLE_NAME);
        if (costs_table_name != null && !costs_table_name.isEmpty()) {
            costs_table_name = costs_table_name.toUpperCase();
        } else {
            return null;
        }
        if (!DatabaseMetadataUtils.isTable(connection, schema,
                                           costs_table_name)) {
            return null;
        }
        String cost_table_column_dt =
            DatabaseMetadataUtils.getColumnType(connection, schema,
                                                costs_table_name,
                                                _ACTUAL_TARGET_VALUE);
        if (cost_table_column_dt == null) {
            return null;
        }
        StringBuffer buff = new StringBuffer(_SVM_COST_QRY);
        buff.append("\"" + schema + "\".\"" + costs_table_name + "\"");
        CostMatrixInfo costs =
            new CostMatrixInfo("BUILD_SETTING_CSTBNF_OP_TRUE");
        SQLHelper helper = new SQLHelper();

        try {
            helper.stmt = connection.createStatement();
            helper.rs = helper.stmt.executeQuery(buff.toString());
            while (helper.rs.next()) {
                Object actual = null;
                Object predict = null;
                // The ACTUAL_TARGET_VALUE column's type decides how both the actual and the
                // predicted values are read, so the two columns are assumed to share a type.
                if (cost_table_column_dt.equals("NUMBER")) {
                    actual = helper.rs.getBigDecimal(_ACTUAL_TARGET_VALUE);
                    predict =
                            helper.rs.getBigDecimal(_PREDICTED_TARGET_VALUE);
                } else {
                    actual = helper.rs.getString(_ACTUAL_TARGET_VALUE);
                    predict =
                            helper.rs.getString(_PREDICTED_TARGET_VALUE);
                }
                BigDecimal cost = helper.rs.getBigDecimal(_COST);
                if (cost != null) {
                    costs.setType("T");
                    if (actual == null || predict == null) {
                        continue;
                    } else {
                        // Entries keep their BigDecimal or String objects as keys instead of the
                        // string form used by getModelCostMatrix.
                        costs.put(actual, predict, cost);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            costs = CostMatrixInfo._NONE;
            return costs;
        } finally {
            helper.close();
        }
        return costs;
    }

    /**
     * Bind order is owner, model name, then setting name.
     */
    private static String _SETTING_VALUE =
        "select SETTING_VALUE from ALL_MINING_MODEL_SETTINGS WHERE OWNER=? and MODEL_NAME=? AND SETTING_NAME=?";

    private static String _TARGET_VALUE = "TARGET_VALUE";
    private static String _ACTUAL = "ACTUAL";
    private static String _PREDICTED = "PREDICTED";
    private static String _ACTUAL_TARGET_VALUE = "ACTUAL_TARGET_VALUE";
    private static String _PREDICTED_TARGET_VALUE = "PREDICTED_TARGET_VALUE";
    private static String _PRIOR_PROBABILITY = "PRIOR_PROBABILITY";
    private static String _COST = "COST";
    /**
     * One bind parameter, the quoted "schema"."model" string, passed to the cost-matrix table
     * function.
     */
    private static final String COSTS_MATRIX_QRY =
        ("select " + _ACTUAL + "," + _PREDICTED + "," + _COST +
         " from TABLE(DBMS_DATA_MINING.GET_MODEL_COST_MATRIX(?))");
    /**
     * These prefixes end with "from " because callers append a quoted schema-qualified table name.
     */
    private static String _SVM_WEIGHT_QRY =
        ("select " + _TARGET_VALUE + ", " + _PRIOR_PROBABILITY +
         " from ");
    private static String _GLM_WEIGHT_QRY = ("select * from ");
    private static String _SVM_COST_QRY =
        ("select " + _ACTUAL_TARGET_VALUE + "," + _PREDICTED_TARGET_VALUE +
         "," + _COST + " from ");
    /**
     * Lists each distinct CLASS value in the GLM model details; the single parameter is the quoted
     * owner and model name.
     */
    private static String _GLM_CLASS_REFERENCE_VALUES_COMPLEMENTARY =
        "select distinct CLASS from TABLE(dbms_data_mining.get_model_details_glm(?))";

    /**
     * The model name is upper-cased and quoted through getCombinedUserNameModelName without
     * escaping, because it is bound rather than spliced into the SQL. On failure the list is
     * cleared and the exception rethrown.
     */
    public static List<String> getGLMClassRefValues(Connection connection,
                                             String schema,
                                             String modelName) throws Exception {
        List<String> glmCompInfo = new ArrayList<String>();
        SQLHelper helper = new SQLHelper();
        try {
            helper.pstmt =
                    connection.prepareStatement(_GLM_CLASS_REFERENCE_VALUES_COMPLEMENTARY);
            helper.pstmt.setString(1,
                                   getCombinedUserNameModelName(schema,
                                                                modelName, false));
            helper.pstmt.setFetchSize(1000);
            helper.rs = helper.pstmt.executeQuery();
            while (helper.rs.next()) {
                glmCompInfo.add(helper.rs.getString("CLASS"));
            }
        } catch (Exception e) {
            glmCompInfo.clear();
            throw e;
        } finally {
            helper.close();
        }
        return glmCompInfo;
    }

    private String _modelName;
    private String _userName;
    /**
     * Set to true only by load, after both cached fields have been filled; the cached getters
     * assert on it.
     */
    private boolean _loaded;
    /**
     * Filled from the owner-filtered settings query during load and returned by reference from
     * getModelSettings.
     */
    private Vector<MiningModelSettings> _modelSettings;
    /**
     * Either the first matching description or ModelGeneralDescription._NONE after load; null
     * before it.
     */
    private ModelGeneralDescription _modelGeneralDescription;
}
