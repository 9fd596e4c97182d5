/*
 * Holds the editable state behind a model-properties dialog for a supervised build node. load
 * reads the model's settings, performance weights and priors into maps and info objects. The
 * dialog writes edits through setValue into a map of values that each carry a dirty flag, and a
 * second map holds the backup values. isModified compares the two maps and clears the flag on
 * every unchanged entry. finish then gathers the entries that are still dirty into the map that
 * getUserObject returns. Separate helpers query the node's source table for target values and
 * distributions to build default weights, priors, cost matrices and cost benefits.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.controls.CostBenefitsInfo;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.controls.PerformanceInfo;
import oracle.dmt.dataminer.controls.PriorsInfo;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogState;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationModelType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.PerformanceType;
import oracle.dmt.dataminer.workflow.xmlschema.PriorType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.WeightsType;
import oracle.ide.Context;

/**
 * Follows the dialog-state lifecycle: load first, then setters and getters while the dialog is
 * open, then validate and isModified, and finish last. Calling isModified before finish is what
 * keeps unchanged values out of the result, because every stored value starts out dirty.
 */
public class ModelPropertiesState implements AbstractPropertiesDialogState {

    /**
     * Both strings are sentinels. _VALIDATION_ERROR is used as a key in _data. _NULL_VALUE is
     * stored as a value to mark a setting the user emptied.
     */
    private static String _VALIDATION_ERROR = "_VALIDATION_ERROR";
    private static String _NULL_VALUE = "_NULL_VALUE";

    /**
     * Pairs a setting value with a dirty flag. Each new wrapper starts dirty, and only isModified
     * clears the flag, when it finds the value equal to its backup. finish skips clean wrappers.
     */
    class ModifiedObject {
        private Object _content;
        private boolean _modified = true;

        ModifiedObject(Object content) {
            _content = content;
        }

        Object getContent() {
            return _content;
        }

        void clearModifiedFlag() {
            _modified = false;
        }

        boolean isDirty() {
            return _modified;
        }
    }

    /**
     * May be null for a node that has no model yet. In that case load runs only the cost loaders,
     * and getAlgorithm, getAlgorithmType and the priors and performance loaders return null or the
     * no-prior default.
     */
    private ModelType _modelType;
    private Context _context;
    private Locale _locale;
    /**
     * _data holds the user's current values and _copy holds the values to compare against.
     * isModified treats any difference in their entry counts as a change before it compares any
     * values.
     */
    private HashMap<String, ModifiedObject> _data = new HashMap<String, ModifiedObject>();
    private HashMap<String, ModifiedObject> _copy =  new HashMap<String, ModifiedObject>();

    /**
     * Settings read from the model by getAllModelSettings during load, and set back to null if
     * load fails. getModelSettingStringValue and getModelSettingNumValue read only from this map,
     * so they return empty or null results until load succeeds.
     */
    private HashMap<String, Object> _allSetting;
    public static final Double DEFAULT_WEIGHT = 1.0;
    public static final Double DEFAULT_BENEFIT = 0.0;

    private Object _selectedTargetValue;

    /**
     * Starts true and is only stored and returned here. The dialog sets it through
     * setFalsePositive.
     */
    private boolean _falsePositive = true;

    /**
     * Localized display labels looked up once from the dialog resource bundle when the class is
     * initialized.
     */
    public static final String CLIENT_SVM_LINEAR =
        DialogsLrb.get("SVMS_LINEAR");
    public static final String CLIENT_SVM_GAUSSIAN =
        DialogsLrb.get("SVMS_GAUSSIAN");
    public static final String CLIENT_SVMS_SYSTEM_DEFAULT =
        DialogsLrb.get("SVMS_SYSTEM_DEFAULT");

    /**
     * Setting names that finish skips even when they are dirty. getIgnoredSettings returns this
     * same list, so callers add names to it directly.
     */
    private ArrayList<String> _ignoredSettings = new ArrayList<String>();

    /**
     * node.getData() is cast to NodeType, so a node whose data is of another type fails here.
     * dataSourceNode may be null, which makes isDataSourcePresent false and the table and schema
     * helpers return null.
     */
    public ModelPropertiesState(final Context context, final ModelType modelType, AbstractBuildNode node,
                                final DataSourceNodeType dataSourceNode, final Locale locale) {
        _nodeType = (NodeType)node.getData();
        _dataSourceNode = dataSourceNode;

        _modelType = modelType;
        _context = context;
        _locale = locale;
    }

        public boolean isDataSourcePresent () {
                return _dataSourceNode != null;
        }

        /**
         * Casts the node to SuperviseBuildNodeType, so calling this on any other node type throws
         * ClassCastException.
         */
        public boolean isTargetSelected () {
                return (((SuperviseBuildNodeType)_nodeType).getTargetAttribute() != null) ;
        }

        /**
         * Returns null when there is no data source or the data source has no attributes element.
         * Otherwise it returns the attributes object's own list rather than a new one.
         */
        public List<AttributeType> getAttributes() {
                if (_dataSourceNode == null)
                        return null;
                Attributes attrs = _dataSourceNode.getAttributes();
                if(null == attrs) 
                    return null;
                return attrs.getAttribute();
        }

        /**
         * Null when there is no data source. Otherwise it assumes the data source has a source
         * table element. getInputSchemaName follows the same rule.
         */
        private String getInputTableName() { 
                return (_dataSourceNode == null)? null:_dataSourceNode.getSourceTable().getName();
        }

        private String getInputSchemaName() { 
                return (_dataSourceNode == null)? null:_dataSourceNode.getSourceTable().getSchema();
        }

    /**
     * Builds an SQL double-quoted identifier by doubling any embedded quote. For example, my"tab
     * becomes "my""tab". Because String.valueOf is used, a null name becomes the quoted word null
     * instead of throwing.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * Stores the _NULL_VALUE marker as a dirty value, so finish passes the marker string on as the
     * setting's value.
     */
    public void setNullValue(String settingName) {
        setValue(settingName, _NULL_VALUE);
    }

    /**
     * Always replaces any earlier entry with a new dirty wrapper, even when the value is
     * unchanged. Only a later isModified pass can mark it clean again.
     */
    public void setValue(String settingName, Object settingValue) {
        _data.put(settingName, new ModifiedObject(settingValue));
    }

    public void setBackupValue(String settingName, Object settingValue) {
        _copy.put(settingName, new ModifiedObject(settingValue));
   }
    /**
     * Throws NullPointerException when no backup was stored for settingName.
     */
    public Object getBackupValue(String settingName) {
        return _copy.get(settingName).getContent();
   }

     public void setBackupNullValue(String settingName) {
       setBackupValue(settingName, _NULL_VALUE);
   }

    /**
     * Empties every pending value before recording the error, so _data afterwards holds only the
     * error entry. validate then throws and isModified reports a change.
     */
    public void setValidationError(String value) {
        if (!_data.isEmpty())
            _data.clear();
        _data.put(_VALIDATION_ERROR, new ModifiedObject(value));
    }

    /**
     * Filled by finish and handed out by getUserObject. clear() does not empty it, so entries from
     * an earlier finish call stay in it.
     */
    private HashMap<String, Object> _modifiedSettings = new HashMap<String, Object>();

    /**
     * Matches by suffix, so any string that ends with the marker counts as null. A null argument
     * throws NullPointerException.
     */
    public static boolean isNullValue(String object) {
        return object.endsWith(_NULL_VALUE);
    }

    @Override
    public boolean confirm(Component c) {
        return true;
    }

    /**
     * Throws only when setValidationError has recorded a message. The exception carries that
     * message as its text.
     */
    @Override
    public void validate() throws ValidationException {
        String error = getValidationError();
        if (error != null) {
            throw new ValidationException(error);
        }
    }

    /**
     * Returns true when the entry counts differ or an error is recorded. Otherwise it walks every
     * key without stopping early, so each unchanged entry gets its dirty flag cleared. Every key
     * in _data must also exist in _copy, or the general branch throws NullPointerException. The
     * three option keys are judged by their info objects, not by the stored strings.
     */
    @Override
    public boolean isModified() throws ValidationException {
        // Check the # of settings to see if there were changes.
        if(_data.size() != _copy.size())
            return true;

        if (hasValidationError())
            return true;

        boolean isModified = false;
        for (String settingIter : _data.keySet()) {
            if(isPerformanceSetting(settingIter)) {
                // A performance setting with no result info counts as a change. The same holds for
                // the cost matrix and cost benefit branches that follow.
                if ((_pResultPerfInfo == null)) {
                  isModified = true;         
                } else {
                    if (_pResultPerfInfo.equals(_pOriginalPerfInfo)) {
                        _data.get(settingIter).clearModifiedFlag();
                        continue;
                    }
                    else
                        isModified = true;
                }
            }
            else if(isCostMatrixSetting(settingIter)) {
                if ((_cNewCostMatrixInfo == null)) {
                  isModified = true;         
                } else {
                    if (_cNewCostMatrixInfo.equals(_cOrgCostMatrixInfo)) {
                        _data.get(settingIter).clearModifiedFlag();
                        continue;
                    }
                    else
                        isModified = true;
                }
            }
            else if(isCostBenefitSetting(settingIter)) {
                if ((_cNewCostBenefitInfo == null)) {
                  isModified = true;         
                } else {
                    if (_cNewCostBenefitInfo.equals(_cOrgCostBenefitInfo)) {
                        _data.get(settingIter).clearModifiedFlag();
                        continue;
                    }
                    else
                        isModified = true;
                }
            }
            else {
                ModifiedObject object = _data.get(settingIter);
                ModifiedObject copiedObject = _copy.get(settingIter);           
                // When both values are numbers, the comparison is on their double values through
                // NameValuePair.areEqual. For example, Integer 7 and Double 7.0 are treated as
                // equal.
                if (object.getContent() instanceof Number &&
                    copiedObject.getContent() instanceof Number) {
                    Number num = (Number)object.getContent();
                    Number num1 = (Number)copiedObject.getContent();
                    if(NameValuePair.areEqual(num.doubleValue(), num1.doubleValue()))
                        object.clearModifiedFlag();
                    else 
                        isModified =  true;          
                    continue;
                }
                // Values that are not both numbers are compared as text. For example, Boolean TRUE
                // and the string "true" are equal here, and the string "10" and Integer 10 are
                // also equal.
                if((0 == object.getContent().toString().compareTo(copiedObject.getContent().toString())))
                    object.clearModifiedFlag();
                else
                    isModified =  true;
            }
        }
        return isModified;
    }

    /**
     * The three option-key tests ignore case, so "build_setting_perform_option" is also routed to
     * the performance branch.
     */
    private boolean isPerformanceSetting(String settingIter) {
        return (0 == settingIter.compareToIgnoreCase("BUILD_SETTING_PERFORM_OPTION"));
    }
    private boolean isCostMatrixSetting(String settingIter) {
        return (0 == settingIter.compareToIgnoreCase("BUILD_SETTING_COST_MATRIX_OPTION"));
    }
    private boolean isCostBenefitSetting(String settingIter) {         
        return (0 == settingIter.compareToIgnoreCase("BUILD_SETTING_COST_BENEFITS_OPTION"));
    }
    /**
     * Empties only _data. The backup map, the result map and the info objects stay as they are.
     */
    @Override
    public void clear() {
        _data.clear();
    }

    /**
     * Delegates to MetaDataHelper. Returns null when there is no model.
     */
    public String getAlgorithm() {
        if (_modelType == null)
            return null;
        return MetaDataHelper.getAlgorithmName(_modelType);
    }

    public String getAlgorithmType() {
        if (_modelType == null)
            return null;
        return MetaDataHelper.getAlgorithmType(_modelType);
    }

    /**
     * The classification test runs first, so a node that is a ClassificationBuildNodeType gets
     * CLASSIFICATION even if it is also a SuperviseBuildNodeType. Other supervised nodes get
     * REGRESSION, and any other node gets null.
     */
    public MiningFunctionType getFunction() {
        if (_nodeType instanceof ClassificationBuildNodeType)
            return MiningFunctionType.CLASSIFICATION;
        if (_nodeType instanceof SuperviseBuildNodeType)
            return MiningFunctionType.REGRESSION;
        return null;
    }

    /**
     * The error entry's content is cast to String. setValidationError only ever stores a String
     * there.
     */
    private String getValidationError() {
        ModifiedObject object = _data.get(_VALIDATION_ERROR);
        return object != null ? (String)object.getContent() : null;
    }

    private boolean hasValidationError() {
        return null != getValidationError();
    }

    public Context getContext() {
        return _context;
    }

    public Locale getLocale() {
        return _locale;
    }

    /** The settings that finish collected from the dialog. */
    @Override
    public Object getUserObject() {
        return _modifiedSettings;
    }

    /**
     * Skips ignored names, missing entries and entries that are not dirty. Every other entry is
     * copied into _modifiedSettings as is. The performance option is the exception: it is turned
     * into a PerformanceType element, which requires _pResultPerfInfo to be set whenever that key
     * is dirty.
     */
    @Override
    public void finish() throws Exception {
        Object content;
        // Collect the modified settings from _data
        for (String settingIter : _data.keySet()) {
            if(_ignoredSettings.contains(settingIter))
                continue;
            ModifiedObject object = _data.get(settingIter);
            if(object == null || !object.isDirty())
                continue;
            if (settingIter.equals("BUILD_SETTING_PERFORM_OPTION")) {
                PerformanceType pt7ype = new PerformanceType();
                // A custom option equal to the original is dropped. Otherwise each weight pair
                // becomes one item. For example, the pairs (A,0.3) and (B,0.7) give two items with
                // those weights. Each pair's value is cast to BigDecimal.
                if(_pResultPerfInfo.isCustom()) {
                    if ((_pResultPerfInfo.equals(_pOriginalPerfInfo)))
                        continue;
                    PerformanceType.Custom customType = new PerformanceType.Custom();                           
                        WeightsType w = new WeightsType();
                        List<WeightsType.Item> weightList = w.getItem();
                     ArrayList<NameValuePair> weightVal = _pResultPerfInfo.getValues();
                     for (int wc = 0; wc < weightVal.size(); ++wc) {
                         NameValuePair iter = (NameValuePair)weightVal.get(wc); //get weight pair
                         WeightsType.Item iterWeight = new WeightsType.Item();
                         iterWeight.setTargetValue(iter.getName());
                         iterWeight.setWeight(((BigDecimal)iter.getValue()).doubleValue());
                         weightList.add(iterWeight);
                     }
                    customType.setWeights(w);
                    pt7ype.setCustom(customType);
                    _modifiedSettings.put(settingIter,pt7ype);
                    continue;
                }
                // For a non-custom result, the stored text decides the element:
                // BUILD_SETTING_PERFORM_OP_OVRL gives Natural, and any other text gives Balanced.
                if(object.getContent().equals("BUILD_SETTING_PERFORM_OP_OVRL"))
                    pt7ype.setNatural(new PerformanceType.Natural());
                else
                    pt7ype.setBalanced(new PerformanceType.Balanced());
                _modifiedSettings.put(settingIter,pt7ype);
            } else {
                content = object.getContent();
                _modifiedSettings.put(settingIter,content);
            }
        }
    }

    /**
     * Only classification models produce entries. Other model types and a null model give an empty
     * map. Each algorithm branch reads its XML algorithm element and fills in fallback values for
     * missing or out-of-range fields, so the dialog always has a value to show.
     */
    private HashMap<String, Object> getAllModelSettings() {
        HashMap<String, Object> return_value = new HashMap<String, Object>();


        if (_modelType != null && _modelType instanceof ClassificationModelType) {
            ClassificationModelType classificationModelType = (ClassificationModelType)_modelType;
            PerformanceType pType = classificationModelType.getPerformance();
            // If more than one performance kind is set, the later check wins: custom over natural
            // over balanced. A missing performance element adds no performance setting.
            if (pType != null && pType.getBalanced() != null)
                return_value.put("BUILD_SETTING_PERFORM_OPTION",
                                 "BUILD_SETTING_PERFORM_OP_AVG");
            if (pType != null && pType.getNatural() != null)
                return_value.put("BUILD_SETTING_PERFORM_OPTION",
                                 "BUILD_SETTING_PERFORM_OP_OVRL");
            if (pType != null && pType.getCustom() != null)
                return_value.put("BUILD_SETTING_PERFORM_OPTION",
                                 "BUILD_SETTING_PERFORM_OP_CUST");

            // Assumes the Naive Bayes algorithm element is present. This branch also records both
            // thresholds as backup values, which lets isModified compare them later.
            if (classificationModelType instanceof NaiveBayesModelType) {
                NaiveBayesAlgoType naive_bayes = ((NaiveBayesModelType)classificationModelType).getNaiveBayesAlgo();
                return_value.put("NABS_PAIRWISE_THRESHOLD",
                                 naive_bayes.getNABSPAIRWISETHRESHOLD());
                setBackupValue("NABS_PAIRWISE_THRESHOLD",
                               naive_bayes.getNABSPAIRWISETHRESHOLD());
                return_value.put("NABS_SINGLETON_THRESHOLD",
                                 naive_bayes.getNABSSINGLETONTHRESHOLD());
                setBackupValue("NABS_SINGLETON_THRESHOLD",
                               naive_bayes.getNABSSINGLETONTHRESHOLD());

            } else if (classificationModelType instanceof CSupportVectorMachineModelType) {
                // The support vector machine element is read without a null check. Its six values
                // are stored exactly as the getters return them, with no defaults.
                CSupportVectorMachineAlgoType svm =
                    ((CSupportVectorMachineModelType)classificationModelType).getCSupportVectorMachineAlgo();
                return_value.put("SVMS_ACTIVE_LEARNING", svm.getSVMSACTIVELEARNING());
                return_value.put("SVMS_COMPLEXITY_FACTOR", svm.getSVMSCOMPLEXITYFACTOR());
                return_value.put("SVMS_CONV_TOLERANCE", svm.getSVMSCONVTOLERANCE());
                return_value.put("SVMS_KERNEL_FUNCTION", svm.getSVMSKERNELFUNCTION());
                return_value.put("SVMS_KERNEL_CACHE_SIZE", svm.getSVMSKERNELCACHESIZE());
                return_value.put("SVMS_STD_DEV", svm.getSVMSSTDDEV());
            } else if (classificationModelType instanceof DecisionTreeModelType) {
                DecisionTreeAlgoType dt;
                dt = ((DecisionTreeModelType)classificationModelType).getDecisionTreeAlgo();
                if(dt != null) {

                return_value.put("TREE_IMPURITY_METRIC",
                                 (null != dt.getTREEIMPURITYMETRIC()) ? dt.getTREEIMPURITYMETRIC() :
                                ServerConstants.DTSettings.TREE_IMPURITY.TREE_IMPURITY_GINI);

                // Depths outside 2 to 20 fall back to 7. For example, 25 becomes 7, and both 2 and
                // 20 are kept.
                int maxdepth = dt.getTREETERMMAXDEPTH();
                if(maxdepth < 2 || maxdepth > 20) 
                    maxdepth = 7;
                return_value.put("TREE_TERM_MAX_DEPTH", maxdepth );
                // A minimum node percentage outside 0 to 10 becomes 0.05. A minimum split
                // percentage outside 0 to 20 becomes 0.1. For example, 12.0 is kept as the split
                // value but replaced as the node value.
                double minpct = dt.getTREETERMMINPCTNODE();
                if(minpct < 0.0 || minpct > 10.0) 
                    minpct = 0.05;
                return_value.put("TREE_TERM_MINPCT_NODE", minpct );

                double minImp = dt.getTREETERMMINPCTSPLIT();
                if(minImp < 0.0 || minImp > 20.0) 
                    minImp = 0.1;
                return_value.put("TREE_TERM_MINPCT_SPLIT", minImp );

                // Missing minimum record counts default to 10 for a node and 20 for a split.
                return_value.put("TREE_TERM_MINREC_NODE",
                                 (null != dt.getTREETERMMINRECNODE()) ? dt.getTREETERMMINRECNODE() : Integer.valueOf(10));
                return_value.put("TREE_TERM_MINREC_SPLIT",
                                 (null != dt.getTREETERMMINRECSPLIT()) ? dt.getTREETERMMINRECSPLIT() :
                                 Integer.valueOf(20));
            }
            } else if (classificationModelType instanceof CGeneralizedLinearModelType) {
                CGeneralizedLinearAlgoType glm =
                    ((CGeneralizedLinearModelType)classificationModelType).getCGeneralizedLinearAlgo();
                if(glm != null) {
                    // The diagnostics table name and the ridge value are added only when present.
                    // The other GLM keys always get an entry.
                    if(glm.getGLMSDIAGNOSTICSTABLENAME() != null)
                        return_value.put("GLMS_DIAGNOSTICS_TABLE_NAME",
                                     glm.getGLMSDIAGNOSTICSTABLENAME());

                    // A confidence level outside 0 to 1 becomes 0.95. For example, 1.5 becomes
                    // 0.95.
                    double confLevel = glm.getGLMSCONFLEVEL();
                    if(confLevel < 0.0 || confLevel > 1.0) 
                        confLevel = 0.95;
                   return_value.put("GLMS_CONF_LEVEL", confLevel );

                    return_value.put("GLMS_REFERENCE_CLASS_NAME",
                                     (null != glm.getGLMSREFERENCECLASSNAME()) ? glm.getGLMSREFERENCECLASSNAME() :
                                     this.DEFAULT_CLASS_REF_NAME);

                    return_value.put("GLMS_RIDGE_REGRESSION",
                                     (null != glm.getGLMSRIDGEREGRESSION()) ? glm.getGLMSRIDGEREGRESSION() :
                                     "GLMS_RIDGE_REG_ENABLE");

                    if(glm.getGLMSRIDGEVALUE() != null)
                        return_value.put("GLMS_RIDGE_VALUE",
                                     glm.getGLMSRIDGEVALUE());  

                    return_value.put("GLMS_VIF_FOR_RIDGE",
                                     (null != glm.getGLMSVIFFORRIDGE()) ? glm.getGLMSVIFFORRIDGE() :
                                     "GLMS_VIF_RIDGE_DISABLE");

                   Object missing_val_tree =
                        (glm.getODMSMISSINGVALUETREATMENT() != null) ? glm.getODMSMISSINGVALUETREATMENT() :
                                                                       "ODMS_MISSING_VALUE_MEAN_MODE";
                   return_value.put("ODMS_MISSING_VALUE_TREATMENT", missing_val_tree);

                    // This key is stored even when the getter returns null, so the map contains it
                    // with a null value.
                    return_value.put("ODMS_ROW_WEIGHT_COLUMN_NAME",
                                     (glm.getODMSROWWEIGHTCOLUMNNAME() != null) ?
                                      glm.getODMSROWWEIGHTCOLUMNNAME() : null);
                }
            }
        }
        return return_value;
    }

    /**
     * Without a model, only the cost loader chosen by _option runs. With a model, the steps run in
     * this order on one unique connection: read settings, load priors for Naive Bayes, load
     * performance, load cost info, resolve the class reference, then load the server model. Any
     * failure resets _allSetting and rethrows. The connection is closed in every case, and a
     * failure to close is only printed.
     */
    @Override
    public void load() throws Exception {
        if (_modelType == null) {
            if(_option.equals(OPTION.COST_MATRIX))
            {
                loadOriginalCostMatrixInfo();
            }
            else if(_option.equals(OPTION.COST_BENEFIT))
            {
                loadOriginalCostBenefitInfo();
            }
            return;
        }
        Connection conn = null;
        try {
            conn = Connections.getUniqueConnection(_context);
            // get all the original settings
            _allSetting = getAllModelSettings();
            if(ServerConstants.Algorithm.isNB(getAlgorithm())) 
                loadPriorsInfo();
            getOriginalPerformanceOption();
            if(_option.equals(OPTION.COST_MATRIX))
            {
                loadOriginalCostMatrixInfo();
            }
            else if(_option.equals(OPTION.COST_BENEFIT))
            {
                loadOriginalCostBenefitInfo();
            }
            // getModelSettingStringValue returns an empty string rather than null when the key is
            // missing.
            _curClassRefValue = 
                    getModelSettingStringValue("GLMS_REFERENCE_CLASS_NAME");
            if(_curClassRefValue == null) 
                _curClassRefValue = this.DEFAULT_CLASS_REF_NAME;
            else
                this.getGlmClassRefValues();
            // The server-side model is looked up by the XML model's name over the same connection.
            // isODmModelBuilt and getOdmModel depend on this step.
            _odmModel = new Model(_modelType.getName());
            _odmModel.load(conn);
        } catch (Exception e) {
            _allSetting = null;
            throw e;
        } finally {
            try {
                if (conn != null) {
                      conn.close();
                }
            } catch (Exception e) {
                  e.printStackTrace();
            }   
        }
    }

    public boolean isGlmClassRefValuesLoaded() {
        return _glmClassRefValues != null;
    }

    public boolean isModelBuilt() {
        // Throws NullPointerException when the state was built without a model.
        return _modelType.getStatus() == ModelStatusType.COMPLETE;
    }

    /**
     * Caches the list once it is non-null. Without a data source or target the field stays null,
     * so a later call tries again. A failed query yields an empty list, and that empty list is
     * then cached.
     */
    public List<String> getGlmClassRefValues() {
        if(_glmClassRefValues != null)
            return _glmClassRefValues;
        // fetch all distinct class-ref values from db
      if (isDataSourcePresent() && isTargetSelected())
              _glmClassRefValues = getDistinctTargetValues();
        return _glmClassRefValues;
    }


    /**
     * Each call opens its own unique connection and closes it in finally. The query selects every
     * distinct non-null target value from the schema-qualified source table. For example, schema
     * DM, table CUST and target AFFINITY give: select distinct "AFFINITY" from "DM"."CUST" where
     * "AFFINITY" is not null.
     */
    private List<String> getDistinctTargetValues() {
        StringBuffer workflow = null;
        String inputDS = getInputTableName();
        String inputSchemaName = getInputSchemaName();
        String sqlPrefix = quoteIdentifier(inputSchemaName) + "." + quoteIdentifier(inputDS);
        AttributeType at = ((SuperviseBuildNodeType)_nodeType).getTargetAttribute();
        if(at == null)
                return null;
        String targetName = at.getName();
        String quotedTarget = quoteIdentifier(targetName);

        StringBuffer compositeQuery = new StringBuffer();

        if (workflow != null) {
            String tmpString = workflow.substring(0,
                                                  workflow.lastIndexOf("SELECT * FROM " + inputDS));
            compositeQuery.append(tmpString);
            compositeQuery.append("select distinct " + quotedTarget + " from " + sqlPrefix + " where " +
                                  quotedTarget + " is not null");
        } else
            compositeQuery.append("select distinct " + quotedTarget + " from " + sqlPrefix + " where " +
                                  quotedTarget + " is not null");

        List<String> values = new ArrayList<String>();
        StringBuffer sqlStatement = new StringBuffer();
        sqlStatement.append(compositeQuery);
        Connection connection = null;
        SQLHelper sqlHelper = new SQLHelper();
        try {
            connection = Connections.getUniqueConnection(_context);
            sqlHelper.stmt = connection.createStatement();
            sqlHelper.rs = sqlHelper.stmt.executeQuery(sqlStatement.toString());
            while (sqlHelper.rs.next()) {
                values.add(sqlHelper.rs.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            values.clear();
        } finally {
            try {
                sqlHelper.close();
                if (connection != null) {
                    connection.close();
                }
            } catch(Exception e) {
            }
        }
        return values;
    }

    /**
     * The number of decimal places passed to SQL ROUND in the distribution queries. For example,
     * 1/3 becomes 0.3333.
     */
    public final static int _ROUNDING_PRECISION = 4;

    /**
     * Chooses which cost loader load runs. The default PROPERTIES runs neither, so
     * setCostMatrixOption or setCostBenefitsOption must be called before load to have any effect.
     */
    private OPTION _option = OPTION.PROPERTIES;

    public enum OPTION {PROPERTIES, COST_MATRIX, COST_BENEFIT};

    public void setCostMatrixOption()
    {
        _option = OPTION.COST_MATRIX;
    }

    public void setCostBenefitsOption()
    {
        _option = OPTION.COST_BENEFIT;
    }

    public void setCurClassRefValue(String curClassRefValue)
    {
        _curClassRefValue = curClassRefValue;
    }

    public String getCurClassRefValue()
    {
        return _curClassRefValue;
    }

    /**
     * isModified compares each New object with its Org counterpart for the cost matrix and cost
     * benefit keys, and a null New object counts as a change.
     */
    private CostMatrixInfo _cOrgCostMatrixInfo; 
    private CostMatrixInfo _cNewCostMatrixInfo;
    private CostBenefitsInfo _cOrgCostBenefitInfo; 
    private CostBenefitsInfo _cNewCostBenefitInfo;

    private void loadOriginalCostMatrixInfo()
    {
        if ((_nodeType instanceof ClassificationBuildNodeType) == false)
            return;
    }
   
    private void loadOriginalCostBenefitInfo()
    {
        if ((_nodeType instanceof ClassificationBuildNodeType) == false)
            return;

    }
      
    public CostMatrixInfo getOriginalCostMatrixInfo()
    {
        return _cOrgCostMatrixInfo;
    }

    public CostMatrixInfo getResultCostMatrixInfo()
    {
        return _cNewCostMatrixInfo;
    }

    public CostBenefitsInfo getOriginalCostBenefitInfo()
    {
        return _cOrgCostBenefitInfo;
    }

    public CostBenefitsInfo getResultCostBenefitInfo()
    {
        return _cNewCostBenefitInfo;
    }
    
    /**
     * An active cost matrix takes precedence over an active cost benefit. Null is returned when
     * neither is active.
     */
    public Object[] getTargetValues()
    {
        if(_cNewCostMatrixInfo != null && _cNewCostMatrixInfo.isCostMatrixTrue())
            return _cNewCostMatrixInfo.getTargetValues();
        if(_cNewCostBenefitInfo != null && _cNewCostBenefitInfo.isCostBenefitTrue())
            return _cNewCostBenefitInfo.getTargetValues();
        return null;
    }

    /**
     * Treats the model as built when its general description has a creation date. load must have
     * run first; the assert only checks this when assertions are enabled.
     */
    public  boolean isODmModelBuilt() {
        assert(_odmModel != null);
        return _odmModel.getModelGeneralDescription().getCreationDate() != null;
    }

    public Model getOdmModel() {
        return _odmModel;
    }

    /**
     * Returns the stored value's toString, for example "7" for a maximum depth of 7. When nothing
     * is loaded, the key is absent or the value is null, it returns an empty string.
     */
    public String getModelSettingStringValue(String key) {
        Object return_value = null;

        if (_allSetting != null) {
            return_value = _allSetting.get(key);
            assert(!(return_value instanceof String));
            if (return_value != null) {
                String return_value_str = return_value.toString();
                return return_value_str;
            }
        }

        return "";
    }

    /**
     * Parses the stored value's text into a BigDecimal. For example, Double 0.05 becomes 0.05. It
     * returns null when the value is missing and throws NumberFormatException for text values such
     * as "GLMS_RIDGE_REG_ENABLE".
     */
    public BigDecimal getModelSettingNumValue(String key) {
        Object return_value = null;
        BigDecimal ret = null;

        if (_allSetting != null) {
            return_value = _allSetting.get(key);
            assert(!(return_value instanceof Number));
            if (return_value != null) {
                ret = new BigDecimal(return_value.toString());
                return ret;
            }
        }

        return ret;
    }
    
    private DataSourceNodeType _dataSourceNode;
    private NodeType _nodeType;  

    private PerformanceInfo _pOriginalPerfInfo; 
    private PerformanceInfo _pResultPerfInfo;
    /**
     * Both start as _NO_PRIOR, so the getters return that object, rather than null, before load.
     */
    private PriorsInfo _priorsOriginalInfo = PriorsInfo._NO_PRIOR;
    private PriorsInfo _priorsResultInfo = PriorsInfo._NO_PRIOR;
    private Model _odmModel; 
    private List<String> _glmClassRefValues;
    private String _curClassRefValue;

    /**
     * Used as the fallback for the reference class setting in getAllModelSettings and for
     * _curClassRefValue in load.
     */
    protected static String DEFAULT_CLASS_REF_NAME = DialogsLrb.get("GLM_REFERENCE_CLASS_NAME_DEFAULT");

    public ArrayList<String> getIgnoredSettings()
    {
        return _ignoredSettings;
    }

    /**
     * Both null counts as equal. A null first argument with a non-null second one counts as
     * unequal. Every other case is decided by the first argument's equals.
     */
    public static boolean isPriorsEqual(PriorsInfo firstPriors, PriorsInfo secondPriors) {
        if ((firstPriors == null) && (secondPriors == null))
            return true;

        if ((firstPriors == null) && (secondPriors != null))
            return false;

        return firstPriors.equals(secondPriors);
    }

    // return true if successfully loaded priors; return false
    // if failed to load priors.
    // Priors should be loaded for classification build node having NB algorithm
    public boolean loadPriorsInfo() {
        // The result priors are a new PriorsInfo built from the original, so the dialog edits the
        // result and keeps the original for comparison.
        Object orignalInfo = null;
        int failed = 0;

        _priorsOriginalInfo = loadPriors();
        _priorsResultInfo = new PriorsInfo(_priorsOriginalInfo);

        return (failed == 0) ? (null != _priorsOriginalInfo.getOptionName()) : false;
    }


    /**
     * Only a Naive Bayes model with a prior element yields priors. Each item maps its target value
     * to its probability. For example, items (yes,0.3) and (no,0.7) give two entries. Every other
     * case returns _NO_PRIOR.
     */
    private PriorsInfo loadPriors()  {
        PriorsInfo result = null;
        if (_modelType == null)
            return result;

        if (_modelType instanceof NaiveBayesModelType) {
            PriorType p = ((NaiveBayesModelType)_modelType).getPrior();
            if (p != null) {
                result = new PriorsInfo("Y");
                List<PriorType.Item> l = p.getItem();
                if (l != null && l.size() > 0) {
                    Iterator<PriorType.Item> iter = l.iterator();

                    while (iter.hasNext()) {
                        PriorType.Item pitem = iter.next();
                        result.put(pitem.getTargetValue(),
                                   BigDecimal.valueOf(pitem.getProb()));
                    }
                }
            }
        }
        if (result == null)
            return PriorsInfo._NO_PRIOR;
        else
            return result;
    }

    /**
     * Replaces the result priors with the target distribution of the current source table. It
     * becomes null if the query fails.
     */
    public void createCustomPriorsInfo() {
        StringBuffer workflow = null;
        String inputDS = getInputTableName();
        String inputSchemaName = getInputSchemaName();
        _priorsResultInfo = createDefaultPriors(getContext(),inputSchemaName, inputDS, workflow);
    }

    public CostBenefitsInfo createDefaultCostBenefit() {
        StringBuffer workflow = null;
        String inputDS = getInputTableName();
        String inputSchemaName = getInputSchemaName();
        return createDefaultCostBenefit(getContext(), inputSchemaName, inputDS, workflow);
    }

    public CostMatrixInfo createDefaultCostMatrix() {
        StringBuffer workflow = null;
        String inputSchemaName = getInputSchemaName();
        String inputDS = getInputTableName();
        return createDefaultCostMatrix(getContext(), inputSchemaName, inputDS, workflow);
    }


    /**
     * Builds an N by N matrix over the distinct non-null target values, with 0 on the diagonal and
     * 1 everywhere else. For example, values A and B give (A,A)=0, (A,B)=1, (B,A)=1 and (B,B)=0.
     * It returns null when the query fails or finds no values. A target attribute must be set.
     */
    public CostMatrixInfo createDefaultCostMatrix(Context context,String schemaName, String inputDS, StringBuffer workflow) {
        CostMatrixInfo result = new CostMatrixInfo(
            "BUILD_SETTING_CSTBNF_OP_TRUE");
        StringBuffer compositeQuery = new StringBuffer();
        String sqlPrefix = quoteIdentifier(schemaName) + "." + quoteIdentifier(inputDS);
        String targetName = ((SuperviseBuildNodeType)_nodeType).getTargetAttribute().getName();
        String quotedTarget = quoteIdentifier(targetName);
        StringBuffer tmpQuery = new StringBuffer();

        // A non-null workflow must contain "SELECT * FROM " followed by the table name. The text
        // before the last such occurrence is put in front of the select; if the text is absent,
        // lastIndexOf gives -1 and substring throws.
        if (workflow != null) {
            String tmpString = workflow.substring(0,
                                                  workflow.lastIndexOf("SELECT * FROM " + inputDS));
            tmpQuery.append(tmpString);
            tmpQuery.append("select distinct " + quotedTarget + " from " + sqlPrefix + " where " +
                            quotedTarget + " is not null");
        } else
            tmpQuery.append("select distinct " + quotedTarget + " from " + sqlPrefix + " where " +
                            quotedTarget + " is not null");

        Vector values = new Vector();
        compositeQuery.append(tmpQuery);

        Connection connection = null;
        SQLHelper sqlHelper = new SQLHelper();
        try {
            connection = Connections.getUniqueConnection(context);
            sqlHelper.stmt = connection.createStatement();
            sqlHelper.rs = sqlHelper.stmt.executeQuery(compositeQuery.toString());
            while (sqlHelper.rs.next()) {
                values.add(sqlHelper.rs.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            try {
                sqlHelper.close();
                if (connection != null) {
                    connection.close();
                }
            } catch(Exception e) {
            }
        }

        if (result == null)
            return null;
        if (values.isEmpty())
            return null;
        for (int i = 0; i < values.size(); ++i) {
            for (int j = 0; j < values.size(); ++j) {
                result.put(values.get(i), values.get(j),
                           (j != i) ? BigDecimal.valueOf(1) : BigDecimal.valueOf(0));
            }
        }
        return result;
    }

    /**
     * Maps each distinct non-null target value to a benefit of 0. For example, values A and B give
     * A=0 and B=0. It returns null when the query fails or finds nothing.
     */
    public CostBenefitsInfo createDefaultCostBenefit(Context context,String schemaName, String inputDS, StringBuffer workflow) {
        CostBenefitsInfo _result = new CostBenefitsInfo(
            "BUILD_SETTING_COST_BENEFITS_OPTION");
        StringBuffer compositeQuery = new StringBuffer();
        String sqlPrefix = quoteIdentifier(schemaName) + "." + quoteIdentifier(inputDS);
        String targetName = ((SuperviseBuildNodeType)_nodeType).getTargetAttribute().getName();
        String quotedTarget = quoteIdentifier(targetName);
        StringBuffer tmpQuery = new StringBuffer();

        if (workflow != null) {
            String tmpString = workflow.substring(0,
                                                  workflow.lastIndexOf("SELECT * FROM " + inputDS));
            tmpQuery.append(tmpString);
            tmpQuery.append("select distinct " + quotedTarget + " from " + sqlPrefix + " where " +
                            quotedTarget + " is not null");
        } else
            tmpQuery.append("select distinct " + quotedTarget + " from " + sqlPrefix + " where " +
                            quotedTarget + " is not null");

        Vector values = new Vector();
        compositeQuery.append(tmpQuery);

        Connection connection = null;
        SQLHelper sqlHelper = new SQLHelper();
        try {
            connection = Connections.getUniqueConnection(context);
            sqlHelper.stmt = connection.createStatement();
            sqlHelper.rs = sqlHelper.stmt.executeQuery(compositeQuery.toString());
            while (sqlHelper.rs.next()) {
                values.add(sqlHelper.rs.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            _result = null;
        } finally {
            try {
                sqlHelper.close();
                if (connection != null) {
                    connection.close();
                }
            } catch(Exception e) {
            }
        }

        if (_result == null)
            return null;
        if (values.isEmpty())
            return null;
        for (int i = 0; i < values.size(); ++i) {
            _result.put((String)values.get(i), BigDecimal.valueOf(0));
        }
        return _result;
    }

    public boolean hasPriors() {
        // True only when a result priors object exists and it has a values collection.
        return (null != _priorsResultInfo) && (null != _priorsResultInfo.getValues());
    }

    /**
     * Changes only the result priors, so the original priors stay available for comparison.
     */
    public void clearPriors() {
        if (null !=  _priorsResultInfo) {
            _priorsResultInfo.clearPriors();
            _priorsResultInfo.setNoPriorsOption();
        }
    }

    // get prior info
    public PriorsInfo getResultPriorsInfo() {
        // Returns the result object itself, so the caller's changes go directly into this state.
        return _priorsResultInfo;
    }

    public PriorsInfo getOriginalPriorsInfo() {
        return _priorsOriginalInfo;
    }

    /**
     * Stores a new PriorsInfo built from the argument.
     */
    public void setResultPriorsInfo(PriorsInfo priors) {
        _priorsResultInfo = new PriorsInfo(priors);
    }



    // Create default Priors for Naive Bayes algorithm
    // The default priors are the target values and their equivalent distribution
    private PriorsInfo createDefaultPriors(Context context,String schemaName,
                                               String inputDS, StringBuffer workflow) {

        // Priors are built as each non-null target value's count divided by the non-null row
        // total, rounded to four places. With a workflow, the unqualified table is used after the
        // workflow prefix. Otherwise the schema-qualified table is used. The g subquery returns
        // one row and is joined without a condition, so it does not change the number of rows.
        PriorsInfo result = new PriorsInfo("Y");
        StringBuffer compositeQuery = new StringBuffer();
        String sqlPrefix = null;
        String addedPrefix = null;

        if (workflow != null) {
            sqlPrefix = quoteIdentifier(inputDS);
            addedPrefix =
                    workflow.substring(0, workflow.lastIndexOf("SELECT * FROM " + inputDS));
        } else
            sqlPrefix = quoteIdentifier(schemaName) + "." + quoteIdentifier(inputDS);

        String targetName = ((SuperviseBuildNodeType)_nodeType).getTargetAttribute().getName();
        String quotedTarget = quoteIdentifier(targetName);
        String sqlPart1 =
            "select " + quotedTarget + " as VALUE, COUNT(*) as VALUE_COUNT \n" + " from " +
            sqlPrefix + " group by " + quotedTarget + " having " + quotedTarget +
            " is not null";
        String sqlPart2 =
            "SELECT COUNT(*) AS total FROM " + sqlPrefix + " WHERE " + quotedTarget + " IS NOT NULL";
        String sqlPart3 = "select  COUNT(*) as ROWCOUNT from " + sqlPrefix;

        String tmpQuery =
            "select  e.VALUE,  ROUND((e.value_count / total), " + _ROUNDING_PRECISION +
            ") as current_distribution from " + "\n(" + sqlPart1 + ") e, " + "\n(" + sqlPart2 +
            ") f, " + "\n(" + sqlPart3 + ") g ";

        if (addedPrefix != null)
            compositeQuery.append(addedPrefix);

        compositeQuery.append(tmpQuery);

        Connection connection = null;
        SQLHelper sqlHelper = new SQLHelper();

        String value = null;
        Double max = null;
        String maxValue = null;
        double distribution;
        double total = 0;

        try {
            connection = Connections.getUniqueConnection(context);
            sqlHelper.stmt = connection.createStatement();
            sqlHelper.rs = sqlHelper.stmt.executeQuery(compositeQuery.toString());
            while (sqlHelper.rs.next()) {
                value = sqlHelper.rs.getString(1);
                distribution = sqlHelper.rs.getDouble(2);

                // The BigDecimal is built from the double's printed text, so 0.3333 is kept
                // exactly as 0.3333.
                result.put(value, new BigDecimal(String.valueOf(distribution)));
                // A strict greater-than keeps the first value on ties, and that value receives any
                // rounding remainder.
                if (max == null) {
                    max = distribution;
                    maxValue = value;
                } else if (distribution > max) {
                    max = distribution;
                    maxValue = value;
                }

                total += distribution;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query yields null, which also skips the remainder adjustment below.
            result = null;
        } finally {
            try {
                sqlHelper.close();
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Give the rounding remainder to the most frequent target value
        double d = 1 - total;
        // The test is true whenever the sum is not exactly 1. For example, three values of 0.3333
        // sum to 0.9999, so the first of them becomes 0.3334.
        if (result != null && max != null && (d > 0 || d < 0)) {
            double newValue = max + d;
            result.put(maxValue, new BigDecimal(String.valueOf(newValue)));
        }
        return result;
    }


    /**
     * Computes the original performance info at most once. Once it exists, later calls return its
     * option without touching the result info. The first successful call also sets the result info
     * to a new PerformanceInfo built from the original. It returns null for non-classification
     * models or models with no performance element.
     */
    public String getOriginalPerformanceOption () {
        if ( _pOriginalPerfInfo != null)
            return _pOriginalPerfInfo.getPerformanceOption();

        if ( _pOriginalPerfInfo != null)
            return _pOriginalPerfInfo.getPerformanceOption();

        int failed = 0;
        _pOriginalPerfInfo = getPerformanceOption();
        if(_pOriginalPerfInfo != null)
            _pResultPerfInfo  = new PerformanceInfo(_pOriginalPerfInfo);

        return (failed == 0 && _pOriginalPerfInfo != null) ? _pOriginalPerfInfo.getPerformanceOption() : null;
    }

    /* Get performance options */
    private PerformanceInfo getPerformanceOption() {
         // Balanced maps to AVG, natural to OVRL, and custom to CUST with one weight per target
         // value. A performance element with none of the three also maps to AVG. The custom branch
         // requires a weights element.
         PerformanceInfo result = null;
        if (_modelType == null)
            return result;

        if (_modelType instanceof ClassificationModelType) {
            PerformanceType p =
                ((ClassificationModelType)_modelType).getPerformance();
            PerformanceType.Custom pcust = null;
            if (p != null) {
                if (null != p.getBalanced())
                    result =
                            new PerformanceInfo("BUILD_SETTING_PERFORM_OP_AVG");
                    else if (null != p.getNatural())
                        result =
                                new PerformanceInfo("BUILD_SETTING_PERFORM_OP_OVRL");
                    else if (null != p.getCustom()) {
                        pcust = p.getCustom();
                        result =
                                new PerformanceInfo("BUILD_SETTING_PERFORM_OP_CUST");
                        List<WeightsType.Item> l = pcust.getWeights().getItem();
                        if (l != null && l.size() > 0) {
                            Iterator<WeightsType.Item> iter = l.iterator();

                            while (iter.hasNext()) {
                                WeightsType.Item witem = iter.next();
                                result.put(witem.getTargetValue(),
                                           BigDecimal.valueOf(witem.getWeight()));
                            }
                        }
                    }else
                        result = new PerformanceInfo("BUILD_SETTING_PERFORM_OP_AVG");
            }
        }
        return result;
    }

        /* Get performance options */
        public PerformanceInfo getResultPerformanceInfo() {
            return _pResultPerfInfo;
        }

        public PerformanceInfo getOriginalPerformanceInfo() {
            return _pOriginalPerfInfo;
        }

        public boolean hasWeights() {
            // True only when a result performance object exists and it has a values collection.
            return (null != _pResultPerfInfo) && (null != _pResultPerfInfo.getValues());
        }

        /* Set performance options */
        public void setResultPerformanceInfo(PerformanceInfo performance){

             // Stores a new PerformanceInfo built from the argument, not the argument itself.
             _pResultPerfInfo = new PerformanceInfo(performance);
        }

        /* Set performance options to balanced */
        public void setBalancedPerformanceInfo() {
          // Changes the option of the existing result info. It throws NullPointerException if no
          // performance info has been loaded or set.
          setPerformanceOption (_pResultPerfInfo, true);
        }

        /* Set performance options to natural */
        public void setNaturalPerformanceInfo() {
          setPerformanceOption (_pResultPerfInfo, false);

      }

    /**
     * true selects BUILD_SETTING_PERFORM_OP_AVG and false selects BUILD_SETTING_PERFORM_OP_OVRL.
     * Only the option name changes; any stored weights remain.
     */
    private void  setPerformanceOption(PerformanceInfo performancInfo,  boolean balanced) {

     String perf = (balanced) ?
                    "BUILD_SETTING_PERFORM_OP_AVG" :
                    "BUILD_SETTING_PERFORM_OP_OVRL";

  performancInfo.setPerformanceOption(perf);

    }
        /* Set performance options */
        public void setPerformanceInfo(boolean natural) {
            // As the code stands, true selects BUILD_SETTING_PERFORM_OP_AVG and false selects
            // BUILD_SETTING_PERFORM_OP_OVRL, on the existing result info.
            String perf =
            (natural) ? "BUILD_SETTING_PERFORM_OP_AVG" :
                "BUILD_SETTING_PERFORM_OP_OVRL";

            _pResultPerfInfo.setPerformanceOption(perf);
        }

        public void setCustomPerformanceInfo() {
               _pResultPerfInfo.setPerformanceOption("BUILD_SETTING_PERFORM_OP_CUST");

        }

        /**
         * Casts to SuperviseBuildNodeType and assumes the case attributes element exists. It is
         * true only when that element's list is non-empty.
         */
        public boolean isCaseIdSelected() {
                return (((SuperviseBuildNodeType)_nodeType).getCaseAttributes().getAttribute() != null &&
                    !((SuperviseBuildNodeType)_nodeType).getCaseAttributes().getAttribute().isEmpty()) ;
        }

        /**
         * Returns without change for nodes that are not supervised. As written, true calls
         * createBalanceWeights and false calls createNaturalWeights. Either result replaces
         * _pResultPerfInfo, and a target attribute must be set.
         */
        public void createCustomPerformanceInfo(boolean natural) {
            if(!(_nodeType instanceof SuperviseBuildNodeType)) return;
            String target = ((SuperviseBuildNodeType)_nodeType).getTargetAttribute().getName();
            if (natural) {
                createBalanceWeights(target);
            } else {
                createNaturalWeights(target);      
            }
    }

        public void setSelectedTargetValue(Object selectedTargetValue) {
            _selectedTargetValue = selectedTargetValue;
        }

        public Object getSelectedTargetValue() {
            return _selectedTargetValue;
        }

        /* Default is true */
        public void setFalsePositive(boolean falsePositive) {
            _falsePositive = falsePositive;
        }

        public boolean isFalsePositive() {
            return _falsePositive;
        }

    // Create default performance weights for the targetName passed.
    public PerformanceInfo createNaturalWeights(Context context,String targetName,
                                               String schemaName,
                                               String inputDS, StringBuffer workflow) {
        // Each weight is the value's share of the non-null rows, rounded to four places. For
        // example, 60 Y rows and 40 N rows give Y=0.6 and N=0.4. If the query fails, the error is
        // printed and the result keeps whatever rows were read, still marked as generated natural.
        StringBuffer tmpQuery = new StringBuffer();
        String sqlPrefix = null;
        String addedPrefix = null;

        if (workflow != null) {
            sqlPrefix = quoteIdentifier(inputDS);
            addedPrefix =
                    workflow.substring(0, workflow.lastIndexOf("SELECT * FROM " + inputDS));
        } else
            sqlPrefix = quoteIdentifier(schemaName) + "." + quoteIdentifier(inputDS);

        String quotedTarget = quoteIdentifier(targetName);
        String sqlPart1 =
            "select  " + quotedTarget + " as VALUE, " + "COUNT(*) as VALUE_COUNT " + "from " +
            sqlPrefix + " group by " + quotedTarget + " " + "having " + quotedTarget +
            " is not null ";
        String sqlPart2Part1 = "select  COUNT(*) as total from " + sqlPrefix;
        String sqlPart2 = sqlPart2Part1 + " where " + quotedTarget + " is not null";

        String tmp =
            "select  e.VALUE,  ROUND((e.value_count / total), " + _ROUNDING_PRECISION +
            ") as target_distribution from " + "\n(" + sqlPart1 + ") e, " + "\n(" + sqlPart2 +
            ") f ";

        if (addedPrefix != null)
            tmpQuery.append(addedPrefix);

        tmpQuery.append(tmp);

        PerformanceInfo _result =
            new PerformanceInfo("BUILD_SETTING_PERFORM_OP_CUST");
        Connection connection = null;
        SQLHelper sqlHelper = new SQLHelper();
        try {
            connection =  Connections.getUniqueConnection(context);
            sqlHelper.stmt = connection.createStatement();
            sqlHelper.rs = sqlHelper.stmt.executeQuery(tmpQuery.toString());
            while (sqlHelper.rs.next()) {
                _result.put(sqlHelper.rs.getString(1), sqlHelper.rs.getBigDecimal(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                sqlHelper.close();
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        _result.setCustomGeneratedNatural();
        return _result;
    }

    /**
     * Fills the result performance info from the current source table, without a workflow prefix.
     */
    private void createBalanceWeights(String targetName) {
        StringBuffer workflow = null;

        String inputDS = getInputTableName();
        String inputSchemaName = getInputSchemaName();
        _pResultPerfInfo = createBalanceWeights(getContext(),targetName,inputSchemaName, inputDS, workflow);
    }

    // Create Balanced weights for algorithm type and the target name passed
    //----------------------------------------------------------------------------------
    // create Balanced weights for current algorithm and its target name
    //----------------------------------------------------------------------------------
   private PerformanceInfo createBalanceWeights(Context context,
                                                 String targetName,
                                                 String schemaName,
                                                 String inputDS,
                                                 StringBuffer workflow)
{

        // Returns null without a model. The weight formula depends on the algorithm type, and no
        // select is added for any other type.
        if (_modelType == null )
            return null;

        String algoType = MetaDataHelper.getAlgorithmType(_modelType);
        StringBuffer tmpQuery = new StringBuffer();
        String sqlPrefix = null;
        String addedPrefix = null;

        if(workflow != null) {
            sqlPrefix = quoteIdentifier(inputDS);
            addedPrefix = workflow.substring(0,
                                             workflow.lastIndexOf("SELECT * FROM "+inputDS));
        }
        else
            sqlPrefix = quoteIdentifier(schemaName) + "." + quoteIdentifier(inputDS);

        String quotedTarget = quoteIdentifier(targetName);
        String tmp = null;
        // The decision tree weight is the total non-null rows divided by the value's count. For
        // example, with 60 Y and 40 N out of 100, Y is 1.667 and N is 2.5.
        if (ServerConstants.Algorithm.isDT(algoType))  {
            if(addedPrefix != null)
                tmpQuery.append(addedPrefix);
            tmp = "select " + quotedTarget + ", 1 / (count(*) / " +
                "(select count(*) from " + sqlPrefix + " where " + quotedTarget +
                " is not null)) " +
                " from " + sqlPrefix + " group by " + quotedTarget +
                " having " + quotedTarget + " is not null";
        } 
        else if (ServerConstants.Algorithm.isSVM(algoType) ||
                 ServerConstants.Algorithm.isGLM(algoType) ) {
            if(addedPrefix != null)
                tmpQuery.append(addedPrefix);
            tmp = "select " + quotedTarget + ", " +
                "1/count(*) / " +
                "(select sum(1/count(*)) from " + sqlPrefix +
                " group by " + quotedTarget + " having " + quotedTarget +
                " is not null) " +
                " from " + sqlPrefix + " group by " + quotedTarget +
                " having " + quotedTarget + " is not null";
        } else if(ServerConstants.Algorithm.isNB(algoType)) {
            if(addedPrefix != null)
                tmpQuery.append(addedPrefix);
            tmp = "select distinct " + quotedTarget + ", " +
                "1 / (select count(distinct " + quotedTarget + ") from " +
                sqlPrefix + " where " + quotedTarget + " is not null) " +
                " from " + sqlPrefix + " where " + quotedTarget + " is not null";
        }

        if(tmp != null)
            tmpQuery.append(tmp);
        if (tmpQuery == null)
            return null;

    PerformanceInfo _result  = new PerformanceInfo (
     "BUILD_SETTING_PERFORM_OP_CUST");

        Connection connection = null;
        SQLHelper sqlHelper = new SQLHelper();
        try {
            connection = Connections.getUniqueConnection(context);
            sqlHelper.stmt = connection.createStatement();
            sqlHelper.rs = sqlHelper.stmt.executeQuery(tmpQuery.toString());
            while (sqlHelper.rs.next()) {
                _result.put(sqlHelper.rs.getString(1),sqlHelper.rs.getBigDecimal(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                sqlHelper.close();
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

       // The result is marked as generated balanced even when the query failed and no weights were
       // read.
       _result.setCustomGeneratedBalanced();
   return _result;
}

    /**
     * Fills the result performance info with the natural distribution from the current source
     * table, without a workflow prefix.
     */
    private void createNaturalWeights(String targetName) {

        StringBuffer workflow = null;

        String inputDS = getInputTableName();
        String inputSchemaName = getInputSchemaName();

        _pResultPerfInfo = createNaturalWeights(getContext(), targetName, inputSchemaName, inputDS, workflow);
    }

}
