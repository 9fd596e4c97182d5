/*
 * Represents one setting of a mining model as an owner, model name, setting name, value and type,
 * and turns raw setting keys into display text. Two static lookup tables are built once, when the
 * nested holder class is first initialized. They map setting names and setting values to strings
 * from ModelLrb. The static translate methods read these tables, and the value lookup falls back
 * to the algorithm display names in ServerConstants. findSetting picks one row out of a list of
 * these objects by its setting name.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.server.ServerConstants;

public class MiningModelSettings
{
    /**
     * The fields are package-private, so findSetting and other classes in this package read them
     * directly; none is checked for null when set.
     */
    String _owner;
    String _modelName;
    String _settingName;
    String _settingValue;
    String _settingType;

    
    public void setSettingValue(String settingValue) {
        this._settingValue = settingValue;
    }

    public void setSettingType(String settingType) {
        this._settingType = settingType;
    }

    public String getSettingType() {
        return _settingType;
    }

    // static class for static variables
    static class ALL_MINING_MODEL_SETTINGS
    {
        
        //table name variables
        public static String CLAS_WEIGHTS_TABLE_NAME;
        /**
         * These names are null in their declarations and are assigned only at the end of the
         * second static block, where each ends up equal to its own field name.
         */
        public static String CLAS_PRIORS_TABLE_NAME;
        public static String CLAS_COST_TABLE_NAME;
        
        // _SETTING_VALUES hash that translates model setting value into translatable value
        private static Hashtable<String, String>  _SETTING_VALUES = new Hashtable<String, String>();      
        /**
         * This block runs once during class initialization, after _SETTING_VALUES above has been
         * created; moved above that declaration it would call put on a null table. Hashtable
         * rejects null values, so if any ModelLrb.get call here returned null, put would throw and
         * initialization would fail, taking both translate methods with it.
         */
        static
        {
            _SETTING_VALUES.put("SVMS_GAUSSIAN", ModelLrb.get("SVMS_GAUSSIAN"));
            _SETTING_VALUES.put("SVMS_LINEAR", ModelLrb.get("SVMS_LINEAR"));
            _SETTING_VALUES.put("SVMS_AL_ENABLE", ModelLrb.get("SVMS_AL_ENABLE"));
            _SETTING_VALUES.put("SVMS_AL_DISABLE", ModelLrb.get("SVMS_AL_DISABLE"));
            _SETTING_VALUES.put("PREP_AUTO_OFF", ModelLrb.get("PREP_AUTO_OFF"));
            _SETTING_VALUES.put("PREP_AUTO_ON", ModelLrb.get("PREP_AUTO_ON"));
            _SETTING_VALUES.put("ON", ModelLrb.get("ON"));
            _SETTING_VALUES.put("OFF", ModelLrb.get("OFF"));
            _SETTING_VALUES.put("TREE_IMPURITY_ENTROPY", ModelLrb.get("TREE_IMPURITY_ENTROPY"));
            _SETTING_VALUES.put("TREE_IMPURITY_GINI", ModelLrb.get("TREE_IMPURITY_GINI"));
            _SETTING_VALUES.put("ODMS_MISSING_VALUE_MEAN_MODE", ModelLrb.get("ODMS_MISSING_VALUE_MEAN_MODE"));
            _SETTING_VALUES.put("ODMS_MISSING_VALUE_DELETE_ROW", ModelLrb.get("ODMS_MISSING_VALUE_DELETE_ROW"));
            _SETTING_VALUES.put("GLMS_RIDGE_REG_ENABLE", ModelLrb.get("GLMS_RIDGE_REG_ENABLE"));
            _SETTING_VALUES.put("GLMS_RIDGE_REG_DISABLE", ModelLrb.get("GLMS_RIDGE_REG_DISABLE"));
            _SETTING_VALUES.put("GLMS_VIF_RIDGE_ENABLE", ModelLrb.get("GLMS_VIF_RIDGE_ENABLE"));
            _SETTING_VALUES.put("GLMS_VIF_RIDGE_DISABLE", ModelLrb.get("GLMS_VIF_RIDGE_DISABLE"));            
        }


        // _SETTING_NAMES hash that translates model setting name into translatable name
        private static Hashtable<String, String> _SETTING_NAMES = new Hashtable<String, String>();
        /**
         * This table is filled in the same one-time initialization, after the value table. For
         * example, a row named TREE_TERM_MAX_DEPTH is shown with whatever text ModelLrb returns
         * for that key.
         */
        static
        {
            // algorithm name
            _SETTING_NAMES.put("ALGO_NAME", ModelLrb.get("ALGO_NAME"));
            
            // classification settings
            _SETTING_NAMES.put("SVMS_KERNEL_FUNCTION", ModelLrb.get("SVMS_KERNEL_FUNCTION"));
            _SETTING_NAMES.put("SVMS_CONV_TOLERANCE", ModelLrb.get("SVMS_CONV_TOLERANCE"));
            _SETTING_NAMES.put("SVMS_ACTIVE_LEARNING", ModelLrb.get("SVMS_ACTIVE_LEARNING"));
            _SETTING_NAMES.put("SVMS_COMPLEXITY_FACTOR", ModelLrb.get("SVMS_COMPLEXITY_FACTOR"));
            _SETTING_NAMES.put("SVMS_STD_DEV", ModelLrb.get("SVMS_STD_DEV"));
            _SETTING_NAMES.put("SVMS_KERNEL_CACHE_SIZE", ModelLrb.get("SVMS_KERNEL_CACHE_SIZE"));
            _SETTING_NAMES.put("NABS_PAIRWISE_THRESHOLD", ModelLrb.get("NABS_PAIRWISE_THRESHOLD"));
            _SETTING_NAMES.put("GLMS_CONF_LEVEL", ModelLrb.get("GLMS_CONF_LEVEL"));
            _SETTING_NAMES.put("GLMS_RIDGE_VALUE", ModelLrb.get("GLMS_RIDGE_VALUE"));
            _SETTING_NAMES.put("PREP_AUTO", ModelLrb.get("PREP_AUTO"));
            
            // Decision Tree/Adaptive Bayes Network
            _SETTING_NAMES.put("TREE_IMPURITY_METRIC", ModelLrb.get("TREE_IMPURITY_METRIC"));
            _SETTING_NAMES.put("ODMS_MISSING_VALUE_TREATMENT", ModelLrb.get("ODMS_MISSING_VALUE_TREATMENT"));
            _SETTING_NAMES.put("TREE_TERM_MINREC_SPLIT", ModelLrb.get("TREE_TERM_MINREC_SPLIT"));
            _SETTING_NAMES.put("TREE_TERM_MINPCT_SPLIT", ModelLrb.get("TREE_TERM_MINPCT_SPLIT"));
            _SETTING_NAMES.put("GLMS_RIDGE_REGRESSION", ModelLrb.get("GLMS_RIDGE_REGRESSION"));
            _SETTING_NAMES.put("TREE_TERM_MINREC_NODE", ModelLrb.get("TREE_TERM_MINREC_NODE"));
            _SETTING_NAMES.put("NABS_SINGLETON_THRESHOLD", ModelLrb.get("NABS_SINGLETON_THRESHOLD"));
            _SETTING_NAMES.put("GLMS_VIF_FOR_RIDGE", ModelLrb.get("GLMS_VIF_FOR_RIDGE"));
            _SETTING_NAMES.put("GLMS_REFERENCE_CLASS_NAME", ModelLrb.get("GLMS_REFERENCE_CLASS_NAME"));
            _SETTING_NAMES.put("TREE_TERM_MAX_DEPTH", ModelLrb.get("TREE_TERM_MAX_DEPTH"));
            
            // AR
            _SETTING_NAMES.put("ASSO_MAX_RULE_LENGTH", ModelLrb.get("ASSO_MAX_RULE_LENGTH"));
            _SETTING_NAMES.put("ASSO_MIN_SUPPORT", ModelLrb.get("ASSO_MIN_SUPPORT"));
            _SETTING_NAMES.put("ASSO_MIN_CONFIDENCE", ModelLrb.get("ASSO_MIN_CONFIDENCE"));
            
            // feature
            _SETTING_NAMES.put("FEAT_NUM_FEATURES", ModelLrb.get("FEAT_NUM_FEATURES"));
            _SETTING_NAMES.put("NMFS_CONV_TOLERANCE", ModelLrb.get("NMFS_CONV_TOLERANCE"));
            _SETTING_NAMES.put("NMFS_NUM_ITERATIONS", ModelLrb.get("NMFS_NUM_ITERATIONS"));
            _SETTING_NAMES.put("NMFS_RANDOM_SEED", ModelLrb.get("NMFS_RANDOM_SEED"));

            // Clustering
            _SETTING_NAMES.put("KMNS_BLOCK_GROWTH", ModelLrb.get("KMNS_BLOCK_GROWTH"));
            _SETTING_NAMES.put("CLUS_NUM_CLUSTERS", ModelLrb.get("CLUS_NUM_CLUSTERS"));
            _SETTING_NAMES.put("KMNS_NUM_BINS", ModelLrb.get("KMNS_NUM_BINS"));
            _SETTING_NAMES.put("KMNS_CONV_TOLERANCE", ModelLrb.get("KMNS_CONV_TOLERANCE"));
            _SETTING_NAMES.put("KMNS_MIN_PCT_ATTR_SUPPORT", ModelLrb.get("KMNS_MIN_PCT_ATTR_SUPPORT"));
            _SETTING_NAMES.put("KMNS_DISTANCE", ModelLrb.get("KMNS_DISTANCE"));
            _SETTING_NAMES.put("KMNS_SPLIT_CRITERION", ModelLrb.get("KMNS_SPLIT_CRITERION"));
            _SETTING_NAMES.put("KMNS_ITERATIONS", ModelLrb.get("KMNS_ITERATIONS"));
            _SETTING_NAMES.put("OCLT_SENSITIVITY", ModelLrb.get("OCLT_SENSITIVITY"));
            _SETTING_NAMES.put("OCLT_MAX_BUFFER", ModelLrb.get("OCLT_MAX_BUFFER"));
                        
            //initialize table name variables
            CLAS_WEIGHTS_TABLE_NAME = "CLAS_WEIGHTS_TABLE_NAME";
            CLAS_PRIORS_TABLE_NAME = "CLAS_PRIORS_TABLE_NAME";
            CLAS_COST_TABLE_NAME = "CLAS_COST_TABLE_NAME";       
        }
    }

    /**
     * The first call to either translate method, or the first read of a table-name field, triggers
     * the holder's initialization. Only the name table is consulted, so an unlisted name gives
     * null. A null argument throws NullPointerException, because Hashtable does not accept null
     * keys.
     */
    public static String translateModelSettingsName(String settingName)
    {
        return (String)ALL_MINING_MODEL_SETTINGS._SETTING_NAMES.get(settingName);
    }

    public static String translateModelSettingsValue(String settingValue)
    {
        // The value table is tried first. On a miss, the method returns whatever
        // ServerConstants.Algorithm.getUIAlgorithmName gives for the same raw string, which may
        // itself be null. For example, ON is found directly. A null argument throws in
        // Hashtable.get before the fallback is reached.
        String value = (String)ALL_MINING_MODEL_SETTINGS._SETTING_VALUES.get(settingValue);
        if (value == null)
            value = ServerConstants.Algorithm.getUIAlgorithmName(settingValue);
        return value;
    }

    /**
     * Stores the five arguments as given, without checks; every field also has a setter, so any of
     * them can be replaced later.
     */
    public MiningModelSettings(String owner, String modelName, String settingName, String settingValue, String settingType)
    {
        _owner = owner;
        _modelName = modelName;
        _settingName = settingName;
        _settingValue = settingValue;
        _settingType = settingType;
    }

    // static methods
    public static MiningModelSettings findSetting(String settingName, List<MiningModelSettings> vector) {
        // Linear scan that returns the first row whose setting name equals the argument exactly,
        // case-sensitively, or null when none does or the list is empty. For rows named PREP_AUTO
        // and ALGO_NAME, asking for ALGO_NAME returns the second row. A null list or a row with a
        // null setting name throws NullPointerException; a null settingName never matches.
        MiningModelSettings s = null;
        for (MiningModelSettings ms: vector) {
            if (ms._settingName.equals(settingName)) {
                s = ms;
                break;
            }
        }
        return s;
    }
    
    // getters and setters

    public void setOwner(String owner) {
        _owner = owner;
    }

    public String getOwner() {
        return _owner;
    }

    public void setModelName(String name) {
        _modelName = name;
    }

    public String getModelName() {
        return _modelName;
    }

    public void setSettingName(String settingName) {
        _settingName = settingName;
    }

    public String getSettingName() {
        return _settingName;
    }

    public String getSettingValue() {
        return _settingValue;

    }
}
