/*
 * Loads and holds the coefficient tables (probabilities for Naive Bayes) shown for one mining
 * model. It picks among SVM classification or anomaly, SVM regression, GLM classification or
 * regression, Naive Bayes and NMF feature extraction from the type of the context's node. load()
 * must run first: it reads the model description, creates the matching model object, and fills the
 * filter setting with coefficient bounds and target values. It then picks a default target class
 * and fills one table model while helper threads count details and read the GLM covariance flag.
 * Later calls reuse the user name, model name and filter setting captured by load, and each
 * database query opens its own connection and closes it in a finally block.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NMFModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMRModelNode;
import oracle.dmt.dataminer.server.model.Classification;
import oracle.dmt.dataminer.server.model.CoefficientBaseData;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;
import oracle.dmt.dataminer.server.model.CoefficientRowData;
import oracle.dmt.dataminer.server.model.CoefficientSortSpec;
import oracle.dmt.dataminer.server.model.FeatureExtraction;
import oracle.dmt.dataminer.server.model.GLMCoefficientRowData;
import oracle.dmt.dataminer.server.model.GLMModelDetailsRowData;
import oracle.dmt.dataminer.server.model.GeneralizedLinearModelC;
import oracle.dmt.dataminer.server.model.GeneralizedLinearModelR;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.server.model.NaiveBayes;
import oracle.dmt.dataminer.server.model.SVMBiasRowData;
import oracle.dmt.dataminer.server.model.SortSpec;
import oracle.dmt.dataminer.server.model.SupportVectorMachinesAnomaly;
import oracle.dmt.dataminer.server.model.SupportVectorMachinesC;
import oracle.dmt.dataminer.server.model.SupportVectorMachinesR;
import oracle.dmt.dataminer.server.model.TargetPriorsPredictionSet;
import oracle.dmt.dataminer.utils.ObjectComparator;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.ide.help.HelpInfo;

/**
 * Holds the state for model viewer coefficients and fetches the coefficient
 * data from the model.
 */

public class CoefViewerState {
    
    /**
     * Set to true only as the last step of a successful load(), so it stays false when load throws
     * partway through.
     */
    private boolean _loaded;
    /**
     * Starts true and is overwritten only for GLM models during load(). initInternalTable passes
     * it to the GLM table model.
     */
    private boolean _covarianceIndicator = true;
    /**
     * Target values with their priors. Set by load() for classification and NMF models and by
     * reloadFeatureValues. loadDefaultTargetValue uses them to pick the initial selected class.
     */
    private Vector<TargetPriorsPredictionSet> _targetValuePriors;
    
    /**
     * load() assigns at most one of these model references, chosen by algorithm and mining
     * function. An anomaly model is also stored in the SVM classification field, so every SVM
     * classification path below serves anomaly models too.
     */
    private SupportVectorMachinesC _modelSVMClassification = null;
    private SupportVectorMachinesR _modelSVMRegression = null;
    private GeneralizedLinearModelC _modelGLMClassification = null;
    private GeneralizedLinearModelR _modelGLMRegression = null;
    /**
     * Has no initializer, so it stays null until load() recognises a Naive Bayes classification
     * model.
     */
    private NaiveBayes _modelNaiveNayes;
    private FeatureExtraction _modelNMFFeature = null;
    private String _modelName;
    private String _userName;
    private Context _context;
    
    /**
     * The filter that every coefficient query uses. The cached copy is built separately in load()
     * and receives the same coefficient bounds, plus the absolute-value sort flag from
     * setSortByAbsoluteValue.
     */
    private CoefficientFilterSetting _filterSetting;
    private CoefficientFilterSetting _cachedFilterSetting;
    /**
     * initInternalTable creates only the table model matching the model kind; the others stay
     * null. Each call replaces the previous instance.
     */
    private CoefViewerTableModel _svmTableModel;
    private GLMCoefViewerTableModel _glmTableModel;
    private NBProbabilitiesTableModel _nbTableModel;
    private CoefViewerTableModel _nmfTableModel;
    /**
     * Per-class SVM biases for classification and anomaly models, or the single regression bias.
     * loadBias fills them and getBias reads them.
     */
    private Vector<SVMBiasRowData> _classificationBias;
    private SVMBiasRowData _regressionBias;
    private ModelViewerState1 _modelViewerState1;
    /**
     * The target class whose coefficients are shown. Changing it through setSelectedTargetClass
     * also updates the filter and marks the totals as stale.
     */
    private Object _selectedTargetClass;
    private CoefficientItemTableModel _filterItemTableModel;
    /**
     * Totals from the last LoadTotalCount run. They stay 0 until a count finishes.
     */
    private Integer _totalDetailCount = new Integer(0);
    private Double _maximumABSCoefficient = new Double(0);
    /**
     * When true, reloadCoefficients recomputes the totals in a background thread.
     * setSelectedTargetClass sets it to true, and a completed count resets it to false.
     */
    private boolean _queryForTotalDetailCount = true;
    /**
     * The constructor adds one default spec to this list; setSortSpec replaces the list with a
     * copy.
     */
    private Vector<CoefficientSortSpec> _sortSpecs = new Vector<CoefficientSortSpec> ();
    
    /**
     * Localized labels for the sort choices. _sortMap translates each one to the database column
     * it sorts on.
     */
    public static final String SORT_OPTION_NAME = CoefficientsLrb.get("FILTER_SORT_OPTION_NAME");
    public static final String SORT_OPTION_NAME_SUBNAME = CoefficientsLrb.get("FILTER_SORT_OPTION_NAME_SUBNAME");
    public static final String SORT_OPTION_VALUE = CoefficientsLrb.get("FILTER_SORT_OPTION_VALUE");
    public static final String ORDER_BY_DESCENDING = CoefficientsLrb.get("DESCENDING");
    public static final String ORDER_BY_ASCENDING = CoefficientsLrb.get("ASCENDING");
    /**
     * Descending comes first, so it is the first entry of any combo box built from this array.
     */
    protected static final String[] SORT_ORDER_COMBO_VALUES = new String[] {ORDER_BY_DESCENDING, ORDER_BY_ASCENDING};
    /**
     * Keyed by the localized labels above. Any other label finds no entry.
     */
    private static Hashtable<String, String> _sortMap = new Hashtable<String, String> ();
    
    static {
        _sortMap.put(SORT_OPTION_NAME_SUBNAME, "attribute_name_subname");
        _sortMap.put(SORT_OPTION_NAME, "attribute_name");
        _sortMap.put(SORT_OPTION_VALUE, "attribute_value");
    }

    /**
     * Localized labels for the anomaly target values: TYPICAL stands for 1 and OUTLIER for 0, as
     * the two maps below and predictiveValuesToString show.
     */
    final static String TYPICAL = CoefficientsLrb.get("TARGET_VALUE_TYPICAL");
    final static String OUTLIER = CoefficientsLrb.get("TARGET_VALUE_OUTLIER");
    /**
     * The last label passed to setPredictiveValue, kept as given even when it cannot be
     * translated.
     */
    private String _predictiveValue;

    /**
     * For example, SORT_OPTION_VALUE yields "attribute_value". A label that is not in the map
     * yields null.
     */
    public static String getSortColumnName(String sortOption) {
        return _sortMap.get(sortOption);
    }
    
    /**
     * The reverse mapping from label to integer, used by translatePredictiveValue.
     */
    private static Map<String,Integer> _predictiveValues = new HashMap<String,Integer>();
    static {
        _predictiveValues.put(TYPICAL, new Integer(1)); 
        _predictiveValues.put(OUTLIER, new Integer(0));
    }

    /**
     * Its fetch size for non-NMF models limits the rows requested by getAllData(sortSpecs).
     */
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings;
    private static Preferences _p = Preferences.getPreferences();
    
    /**
     * Translate predictive values to Typical or Outlier if (BigDecimal).
     * Try toString otherwise.
     * @param value
     * @return
     */
    public static String predictiveValuesToString(Object value) {
        // A BigDecimal is truncated by intValue, so 1.7 counts as 1 and gives TYPICAL, while 0, 2
        // or -1 give OUTLIER. Any other type uses toString, and a null value throws
        // NullPointerException.
        if (value instanceof BigDecimal) {
            int intValue = ((BigDecimal)value).intValue();
            if (intValue == 1) {
                return TYPICAL;
            } else {
                return OUTLIER;
            }
        } else {
            return value.toString();
        }
    }
    
    /**
     * Creates a state that is not loaded until load() is called.
     */
    public CoefViewerState(Context context) {
        // Does no database work; all fetching waits for load().
        super();
        
        // get reference to the model viewer preferences section
        _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
        
        //
        // not loaded until load() is called
        _loaded = false;
        
        // Checked only when assertions are enabled. Every model-type predicate dereferences the
        // stored context.
        assert (context != null) : "Context cannot be passed into constructor as a null.";
        _context = context;
        
        // Default sort: the name/subname column, descending. If the spec cannot be built, the
        // trace is printed and the list stays empty.
        try {
            _sortSpecs.add(new CoefficientSortSpec ("attribute_name_subname", SortSpec.SORT_DECENDING, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Check if a feature name is unique within a NMF model
     * @param feature
     * @return
     */
    public boolean isFeatureLabelUniquie(String feature) {
        // Delegates to the NMF model, so it needs a completed load() on an NMF model; otherwise
        // the model field is null.
        return _modelNMFFeature.isFeatureLabelUniquie(feature);
    }
    
    /**
     * Reload the target values used in the filter
     * @throws Exception
     */
    public void reloadFeatureValues() throws Exception {

        // Re-reads the NMF target values, for example after a feature label was renamed, and
        // pushes them into the filter. loadDefaultTargetValue then selects a class, which also
        // flags the totals for recounting on the next reloadCoefficients.
        Connection conn = null;
        try {
            //
            // update the target values used for the filter
            conn = Connections.getUniqueConnection(_context);
            
            _targetValuePriors = _modelNMFFeature.getTargetValuePredictionSet(conn, _userName, _modelName);
            _filterSetting.setTargetValuePriors(_targetValuePriors);

            loadDefaultTargetValue();
            
        } catch(Exception e){
            // Rethrown so the caller sees the failure; the finally block still closes the
            // connection.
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
    
    /**
     * Reload the detail coefficients as requested via the filter settings
     * @return
     * @throws Exception
     */
    public CoefViewerState reloadCoefficients() throws Exception {
        
        // Refreshes the visible rows from the current _filterSetting on a fresh connection and
        // returns this state so calls can be chained.
        Connection conn = null;
        try {
            conn = Connections.getUniqueConnection(_context);
            // In this branch the existing table model is kept, and loadCoefficients clears it
            // before refilling. The count thread uses its own connection and runs at the same time
            // as the row query; join waits for it before its results are read.
            if (_queryForTotalDetailCount) {
                //
                // we need to query for total details count.
                
                //
                // count the total details and max abs coef value in a separate thread while the detail rows load
                LoadTotalCount loadTotalCount = new LoadTotalCount(_userName, _modelName, generateTargetValuesCollection());
                loadTotalCount.start();
                loadCoefficients(conn);
                loadTotalCount.join();
            
                //
                // determine if exception did occur in LoadTotalCount thread
                if(loadTotalCount.getException() != null){
                    // The rows are already replaced at this point. Because the stale flag is not
                    // cleared, the next reload tries the count again.
                    throw loadTotalCount.getException();
                }
        
                _totalDetailCount = loadTotalCount.getCount();
                _maximumABSCoefficient = loadTotalCount.getMaximumABSCoefficient();
                _queryForTotalDetailCount = false;
            } else {
                // Recreating the table model first gives loadCoefficients an empty model, and the
                // GLM model picks up the current covariance flag.
                initInternalTable();
                loadCoefficients(conn);
            }
        } catch(Exception e){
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
        
        return this;
    }
    
    /**
     * Every predicate below tests the node type afresh on each call, so it works before load().
     * Anomaly nodes count as classification here, though not as SVM.
     */
    public boolean isClassification() {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if (modelNode instanceof SVMCModelNode || modelNode instanceof GLMCModelNode || modelNode instanceof ANModelNode || modelNode instanceof NBModelNode) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Tests the same node type as isNMF.
     */
    public boolean isFeatureExtraction() {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if (modelNode instanceof NMFModelNode) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isRegression() {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if (modelNode instanceof SVMRModelNode || modelNode instanceof GLMRModelNode) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Excludes anomaly nodes, which is why callers test isSVM() together with isAnomaly().
     */
    public boolean isSVM() {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if (modelNode instanceof SVMCModelNode || modelNode instanceof SVMRModelNode) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAnomaly() {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if (modelNode instanceof ANModelNode) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isGLM() {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if (modelNode instanceof GLMCModelNode || modelNode instanceof GLMRModelNode) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isNB() {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if (modelNode instanceof NBModelNode) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNMF() {
        ModelNode modelNode = (ModelNode)_context.getNode();
        if (modelNode instanceof NMFModelNode) {
            return true;
        } else {
            return false;
        }
    }
    
    
    /**
     * Full initial population. The order matters: model object, then names, then filters, bounds,
     * target values, the default class, the count thread, the covariance flag, tables, rows and
     * bias. Later steps read what earlier ones stored. Returns this state.
     */
    public CoefViewerState load() throws Exception {
        Connection              conn = null;
        
        // Helper used only for the classification target-value and regression-target queries
        // below.
        Classification classification = new Classification();

        try {
            conn = Connections.getUniqueConnection(_context);
            
            // Loaded first because the model description, model name and user name used throughout
            // come from it.
            _modelViewerState1 = new ModelViewerState1(_context);
            _modelViewerState1.load(conn);
            
            Model model = null;
            // Conditions are checked in order and the first match wins. The result depends on the
            // stored model description, not on the node type, which the anomaly check below uses.
            if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClassificationModel() && _modelViewerState1.getOdmModel().getModelGeneralDescription().isSupportVectorMachinesAlgorithm()) {
                if (isAnomaly()) {
                    model = (Model)new SupportVectorMachinesAnomaly();  
                } else {
                    model = (Model)new SupportVectorMachinesC();
                }
                _modelSVMClassification = (SupportVectorMachinesC)model;
            } else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isRegressionModel() && _modelViewerState1.getOdmModel().getModelGeneralDescription().isSupportVectorMachinesAlgorithm()) {
                model = (Model)new SupportVectorMachinesR();
                _modelSVMRegression = (SupportVectorMachinesR)model;
            } else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClassificationModel() && _modelViewerState1.getOdmModel().getModelGeneralDescription().isGeneralizedLinearModelAlgorithm()) {
                model = (Model)new GeneralizedLinearModelC();
                _modelGLMClassification = (GeneralizedLinearModelC)model;
            } else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isRegressionModel() && _modelViewerState1.getOdmModel().getModelGeneralDescription().isGeneralizedLinearModelAlgorithm()) {
                model = (Model)new GeneralizedLinearModelR();
                _modelGLMRegression = (GeneralizedLinearModelR)model;
            } else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClassificationModel() && _modelViewerState1.getOdmModel().getModelGeneralDescription().isNaiveBayesAlgorithm()) {
                // The Naive Bayes instance is kept only in its own field.
                _modelNaiveNayes = new NaiveBayes();
            } else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isFeatureExtractionModel()) {
                model = (Model)new FeatureExtraction();
                _modelNMFFeature = (FeatureExtraction)model;
            } else {
                // Raised before any filter or table state exists, so the state remains unloaded.
                throw new Exception (CoefficientsLrb.get("COEFFICIENT_VIEWER_UNRECOGNIZED_MODEL_TYPE"));
            }
            _modelName = _modelViewerState1.getModelName();
            _userName = _modelViewerState1.getUserName();
            
            // Created only after the names are known. Both settings are given this state.
            _filterSetting = new CoefficientFilterSetting(this);
            if (isAnomaly()) {
                // anomaly models always filter by absolute value
                _filterSetting.setFilterByAbsolute(true);
            }
            // Receives the same coefficient bounds as the active filter below but is a separate
            // object.
            _cachedFilterSetting = new CoefficientFilterSetting(this);
            
            // Started early so the covariance query overlaps the bounds and target queries. It is
            // joined before initInternalTable, which needs the flag for the GLM table.
            LoadCovarianceIndicator loadCovarianceIndicator = null;
            if (isGLM()) {
                //
                // setup ability to load covariance indicator in separate thread
                loadCovarianceIndicator = new LoadCovarianceIndicator();
                loadCovarianceIndicator.start();
            }
            
            //
            // Determine the min and max coefficient values.
            if (isClassification() && (isSVM() || isAnomaly())) {
                Double localMax = null;
                localMax = _modelSVMClassification.getAbsMaxValue(conn, _userName, _modelName);
                _filterSetting.setMinCoefficient(new BigDecimal(localMax.doubleValue()*-1));
                _filterSetting.setMaxCoefficient(new BigDecimal(localMax.doubleValue()));
                _cachedFilterSetting.setMinCoefficient(new BigDecimal(localMax.doubleValue()*-1));
                _cachedFilterSetting.setMaxCoefficient(new BigDecimal(localMax.doubleValue()));
            } else if (isFeatureExtraction()) {
                Double localMax = null;
                localMax = _modelNMFFeature.getMaxValue(conn, _userName, _modelName);
                _filterSetting.setMinCoefficient(BigDecimal.ZERO);
                _filterSetting.setMaxCoefficient(new BigDecimal(localMax.doubleValue()));
                _cachedFilterSetting.setMinCoefficient(BigDecimal.ZERO);
                _cachedFilterSetting.setMaxCoefficient(new BigDecimal(localMax.doubleValue()));
            } else if (isClassification() && isGLM()) {
                Double[] minMax = _modelGLMClassification.getMinMaxValue(conn, _userName, _modelName);
                _filterSetting.setMinCoefficient(new BigDecimal(minMax[0].doubleValue()));
                _filterSetting.setMaxCoefficient(new BigDecimal(minMax[1].doubleValue()));
                _cachedFilterSetting.setMinCoefficient(new BigDecimal(minMax[0].doubleValue()));
                _cachedFilterSetting.setMaxCoefficient(new BigDecimal(minMax[1].doubleValue()));                
            }
            
            //
            // Populate predicted class objects
            if (isClassification()) {
                _targetValuePriors = classification.getTargetValuePredictionSet(conn, _userName, _modelName);
            	
            	//
            	// Verify that at least 2 Target Values exist. If not then throw error.
            	if (_targetValuePriors.size() > 2 || _targetValuePriors.size() == 2) {
                    _filterSetting.setTargetValuePriors(_targetValuePriors);
            	} else {
            	    throw new Exception(CoefficientsLrb.get("COEFFICIENT_VIEWER_NO_TARGET_PRIORS_VALUES"));
            	}
            	
            } else if (isRegression()) {
                String targetValue = classification.getRegressionModelTarget(conn, _userName, _modelName);
                _filterSetting.setTargetValue(targetValue);
            } else if (isFeatureExtraction()) {
                
                _targetValuePriors = _modelNMFFeature.getTargetValuePredictionSet(conn, _userName, _modelName);
                _filterSetting.setTargetValuePriors(_targetValuePriors);

            }

            // Regression models match no branch there, so _selectedTargetClass stays null.
            loadDefaultTargetValue();
            
            //
            // count the total details and max abs coef value in a separate thread while the detail rows load
            LoadTotalCount loadTotalCount = new LoadTotalCount(_userName, _modelName, generateTargetValuesCollection());
            loadTotalCount.start();
            
            if (isGLM()) {
                //
                // Retrieve the covariance indicator
                loadCovarianceIndicator.join();
                // Errors from the covariance thread surface here, after join, and stop the load.
                if (loadCovarianceIndicator.getException() != null) {
                    throw loadCovarianceIndicator.getException();
                }
                _covarianceIndicator = loadCovarianceIndicator.isIsCovarianceTrue();
            }
            // The table model must exist before loadCoefficients, which fills it. Only SVM and
            // anomaly models have a bias to read.
            initInternalTable();
            loadCoefficients(conn);
            if (isSVM() || isAnomaly()) {
                loadBias(conn);
            }
            
            //
            // retrieve total/maximumABS stats via asynchronous thread completing.
            loadTotalCount.join();
            if(loadTotalCount.getException() != null){
                throw loadTotalCount.getException();
            }
            _totalDetailCount = loadTotalCount.getCount();
            _maximumABSCoefficient = loadTotalCount.getMaximumABSCoefficient();
            _queryForTotalDetailCount = false;
            
            _loaded = true;
        } catch(Exception e){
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
        
        return this;
    }
       
    /**
     * Always returns a one-element list holding the current selected class, even when that class
     * is null.
     */
    private ArrayList<Object> generateTargetValuesCollection(){
        ArrayList<Object> targetValues = new ArrayList<Object>();
        targetValues.add(_selectedTargetClass);
        return targetValues;
    }
    
    /**
     * Initialize internal table models.
     */
    private void initInternalTable(){
        if (isSVM() || isAnomaly()) {
            Vector<CoefficientRowData> table = new Vector<CoefficientRowData>();
            if (isClassification()) {
                table = new Vector<CoefficientRowData>();
            } else if (isRegression()) {
                table = new Vector<CoefficientRowData>();
            }
            
            _svmTableModel = new CoefViewerTableModel(table);
        } else if (isGLM()) {

            Vector<GLMCoefficientRowData> table = new Vector<GLMCoefficientRowData>();
            
            if (isClassification()) {
                table = new Vector<GLMCoefficientRowData>();
            } else if (isRegression()) {
                table = new Vector<GLMCoefficientRowData>();
            }
            
            // The covariance flag is read at construction, so the GLM model must be rebuilt
            // through this method to reflect a new value.
            _glmTableModel = new GLMCoefViewerTableModel(table, isCovarianceIndicator(), isClassification());
            
        } else if (isNB()) {
            Vector<CoefficientRowData> table = new Vector<CoefficientRowData>();
            _nbTableModel = new NBProbabilitiesTableModel(table);
        } else if (isNMF()) {
            Vector<CoefficientRowData> table = new Vector<CoefficientRowData>();
            table = new Vector<CoefficientRowData>();
            _nmfTableModel = new CoefViewerTableModel(table);
        } else {
            assert false : "CoefViewerState not loaded.";
        }
    }
    
    /**
     * Selects the most common target value through the model's findMostCommonTargetValue. This
     * goes through setSelectedTargetClass, which writes into _filterSetting, so the filter must
     * already exist. Regression models select nothing.
     */
    private void loadDefaultTargetValue() {
        if (isClassification()) {
            
        	if (isSVM() || isAnomaly()) {
                TargetPriorsPredictionSet tpp = _modelSVMClassification.findMostCommonTargetValue(_targetValuePriors);
                setSelectedTargetClass(tpp.getPrediction());
            } else if (isGLM()){
                TargetPriorsPredictionSet tpp = _modelGLMClassification.findMostCommonTargetValue(_targetValuePriors);
                setSelectedTargetClass(tpp.getPrediction());
            } else if (isNB()) {
                TargetPriorsPredictionSet tpp = _modelNaiveNayes.findMostCommonTargetValue(_targetValuePriors);
                setSelectedTargetClass(tpp.getPrediction());
            }
        } else if (isFeatureExtraction()){
            //
            // select the most common of the model's target values
            TargetPriorsPredictionSet tpp = _modelNMFFeature.findMostCommonTargetValue(_targetValuePriors);
            setSelectedTargetClass(tpp.getPrediction());
        }
    } 
    
    /**
     * Reads the GLM global details and returns the value of the last row named
     * VALID_COVARIANCE_MATRIX, or false if there is no such row. Nodes other than GLM
     * classification use the regression model.
     */
    private boolean loadCovarianceMatrixIndicator() throws Exception {
        boolean valid = false;
        Vector<GLMModelDetailsRowData> globalData = null;
        Connection conn = null;
        try {
            conn = Connections.getUniqueConnection(_context);
    
            if((ModelNode)_context.getNode() instanceof GLMCModelNode) {
                globalData = _modelGLMClassification.getGlobalDetails(conn, _userName, _modelName);
            } else {
                globalData = _modelGLMRegression.getGlobalDetails(conn, _userName, _modelName);
            }    
            
            for(GLMModelDetailsRowData cData: globalData){
                if(cData.getName().compareTo("VALID_COVARIANCE_MATRIX") == 0){
                    valid = (Boolean)cData.getValue();
                }
            }
        } catch(Exception e){
            throw e;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
        
        return valid;
    }

    /**
     * Each of these delegates to the table model for one model kind. That model is null until
     * initInternalTable has created it for a matching model.
     */
    public CoefViewerTableModel getSVMFilteredCoefficients(String patternValue, int rowIndex) throws Exception {
        return _svmTableModel.getFilteredCoefficients(patternValue, rowIndex);
    }
    
    public GLMCoefViewerTableModel getGLMFilteredCoefficients(String patternValue, int rowIndex) throws Exception {
        return _glmTableModel.getFilteredCoefficients(patternValue, rowIndex);
    }
    
    public NBProbabilitiesTableModel getNBFilteredCoefficients(String patternValue, int rowIndex) throws Exception {
        return _nbTableModel.getFilteredProbabilities(patternValue, rowIndex);
    }

    public CoefViewerTableModel getNMFFilteredCoefficients(String patternValue, int rowIndex) throws Exception {
        return _nmfTableModel.getFilteredCoefficients(patternValue, rowIndex);
    }
    
    
    /**
     * Retrieve model coefficients
     * @throws Exception
     */
    private void loadCoefficients(Connection conn) throws Exception {
        if (isSVM() || isAnomaly()) {
            Vector<CoefficientRowData> coefficients = new Vector<CoefficientRowData>();
            // For an anomaly model isClassification is true, so the anomaly model stored in the
            // SVM classification field answers the query.
            if (isClassification()) {
                coefficients = _modelSVMClassification.getCoefficients(conn, _userName, _modelName, _filterSetting);                
            } else if (isRegression()) {
                coefficients = _modelSVMRegression.getCoefficients(conn, _userName, _modelName, _filterSetting);
            }
            
            _svmTableModel.clearRows();
            _svmTableModel.addRows(coefficients);
                        
        } else if (isGLM()) {
            Vector<GLMCoefficientRowData> coefficients = new Vector<GLMCoefficientRowData>();
            if (isClassification()) {
                coefficients = _modelGLMClassification.getCoefficients(conn, _userName, _modelName, _filterSetting);
            } else if (isRegression()) {
                coefficients = _modelGLMRegression.getCoefficients(conn, _userName, _modelName, _filterSetting);
            }
    
            _glmTableModel.clearRows();
            _glmTableModel.addRows(coefficients);
        
        
        } else if (isNB()) {
            Vector<CoefficientRowData> coefficients = new Vector<CoefficientRowData>();
            coefficients = _modelNaiveNayes.getProbabilities(conn, _userName, _modelName, _filterSetting);
    
            _nbTableModel.clearRows();
            _nbTableModel.addRows(coefficients);
        } else if (isNMF()) {
            Vector<CoefficientRowData> coefficients = new Vector<CoefficientRowData>();
            coefficients = new Vector<CoefficientRowData>();
            coefficients = _modelNMFFeature.getCoefficients(conn, _userName, _modelName, _filterSetting);
    
            _nmfTableModel.clearRows();
            _nmfTableModel.addRows(coefficients);
        } else {
            assert false : "CoefViewerState not loaded.";
        }
        
        
    }
    
    /**
     * Retrieve model classification bias
     * @throws Exception
     */
    private void loadBias(Connection conn) throws Exception {
        // Chooses by which model field is set, so anomaly models load per-class biases. The
        // regression call passes null as its last argument.
        if (_modelSVMClassification != null) {
            _classificationBias = _modelSVMClassification.getBiases(conn, _userName, _modelName);
        } else {
            _regressionBias = _modelSVMRegression.getBias(conn, _userName, _modelName, null);
        }
    }
    
    
    /**
     * Returns the bias whose class value equals the selected class compared as strings. For SVM
     * classification it needs a non-null selected class and loaded biases. It returns null when
     * nothing matches, for non-SVM models, and for a non-binary model with no row for the class.
     */
    public BigDecimal getBias() {
        BigDecimal bias = null;

        if (_modelSVMClassification != null) {
            String classValue = getSelectedTargetClass().toString();
            for (SVMBiasRowData row: _classificationBias) {
                if (row.getClassValue().equals(classValue)) {
                    bias = row.getBias();
                    break;
                }
            }
            
            // For binary models without a bias for the selected class,
            // use the first bias multiplied by -1.
            if (getFilterSetting().isBinaryClassModel()) {
                // For example, with a single bias row of 0.8 for class "YES" and "NO" selected,
                // the result is -0.8.
                if (bias == null) {
                    bias = _classificationBias.get(0).getBias().negate();
                }
            }

        } else if (_modelSVMRegression != null) {
            bias = _regressionBias.getBias();
        }

        return bias;
    }
    
    
    /**
     * Retrieve the help topic for this tab.
     * @return
     */
    public HelpInfo getHelpInfo(){
        // Anomaly nodes fail isSVM, so they reach their own branch. Any unmatched kind keeps the
        // placeholder topic.
        String helpTopic = "Help Topic Not Specified";
        if (isSVM() && isClassification()) {
            helpTopic = "svmc_coeff_help";
        } else if (isSVM() && isRegression()) {
            helpTopic = "svmr_coeff_help";
        } else if (isGLM() && isClassification()) { 
            helpTopic = "glmc_coeff_help";
        } else if (isGLM() && isRegression()) {
            helpTopic = "glmr_coeff_help";
        } else if (isNB()) {
            helpTopic = "nb_coeff_help";
        } else if (isAnomaly()) {
            helpTopic = "svmc_coeff_help_grid";
        } else if (isNMF()) {
            helpTopic = "nmf_coeff_help";
        }
        
        return new HelpInfo(helpTopic);
    }

    /**
     * Set the current filter setting.
     * @param filterSetting
     */
    public void setFilterSetting(CoefficientFilterSetting filterSetting) {
        // The new filter receives the current selected class and target priors so that queries
        // keep targeting them. Null values are not copied.
        _filterSetting = filterSetting;
        if ( getSelectedTargetClass() != null){
            _filterSetting.setTargetValue(getSelectedTargetClass());
        }
        if ( getTargetValuePrior() != null){
            _filterSetting.setTargetValuePriors(getTargetValuePrior());
        }
    }
    
    /**
     * Return current filter setting.
     * @return
     */
    public CoefficientFilterSetting getFilterSetting(){
        return _filterSetting;
    }
    
    
    /**
     * Derives the target predictions from the current priors through ObjectComparator.
     */
    public Vector<Object> getTargetPredictions(){
        return ObjectComparator.getTargetPredictions(_targetValuePriors);
    }
    
    public Vector<TargetPriorsPredictionSet> getTargetValuePrior() {
        return _targetValuePriors;
    }
    
    /**
     * Only updates state; no rows are reloaded. It flags the totals for recounting, and
     * _filterSetting must already exist or this call throws NullPointerException.
     */
    public void setSelectedTargetClass(Object targetClass) {
        _selectedTargetClass = targetClass;
        _queryForTotalDetailCount = true; // force a query for total detail count
        _filterSetting.setTargetValue(targetClass);
    }

    public Object getSelectedTargetClass() {
        return _selectedTargetClass;
    }
    
    /**
     * Clear out the current table rows.
     */
    public void clearRows(){
        // Dispatches in the same kind order used by initInternalTable, so the model cleared is the
        // one that was created.
        if (isSVM() || isAnomaly()) {
            _svmTableModel.clearRows();
        } else if (isGLM()) {
            _glmTableModel.clearRows();
        } else if (isNB()) {
            _nbTableModel.clearRows();
        } else if (isNMF()) {
            _nmfTableModel.clearRows();
        } else {
            assert false : "CoefViewerState not loaded.";
        }
    }
    
    /**
     * Add an SVM, NB or NMF row to the existing table model.
     * @param newRow
     */
    public void addRow(CoefficientRowData newRow) {
        // Java picks this overload when the row's static type is CoefficientRowData. SVM, anomaly,
        // Naive Bayes and NMF rows go here; GLM rows use the next overload.
        if (isSVM() || isAnomaly()) {
           _svmTableModel.addRow(newRow);
        } else if (isNB()) {
           _nbTableModel.addRow(newRow);
        } else if (isNMF()) {
           _nmfTableModel.addRow(newRow);
        } else {
            assert false: "Loaded a SVM Coefficient row when model was not SVM.";
        }
    }

    /**
     * Add an GLM row to an existing table model.
     * @param newRow
     */
    public void addRow(GLMCoefficientRowData newRow) {
        if (isGLM()) {
            _glmTableModel.addRow(newRow);
        } else{
            assert false: "Loaded a GLM Coefficient row when model was not GLM.";
        }
    }
    
    /**
     * Returns the table model for the current kind. With assertions disabled, an unrecognised kind
     * yields null.
     */
    public GenericBaseTableModel getTableModel() {
        GenericBaseTableModel table = null;
        if (isSVM() || isAnomaly()) {
            table = _svmTableModel;
         } else if (isGLM()) {
            table = _glmTableModel;            
        } else if (isNB()) {
            table = _nbTableModel;
        } else if (isNMF()) {
            table = _nmfTableModel;
        } else {
            assert false : "CoefViewerState not loaded.";
        }
        return table;
    }

    public void setCachedFilterSetting(CoefficientFilterSetting cache) {
        _cachedFilterSetting = cache;
    }
    
    public CoefficientFilterSetting getCachedFilterSetting() {
        return _cachedFilterSetting;
    }
    
    /**
     * Records the choice on the cached filter and on the table model. Only SVM, anomaly, GLM and
     * Naive Bayes tables are handled here.
     */
    public void setSortByAbsoluteValue(boolean value) {

        _cachedFilterSetting.setFilterByAbsolute(value);
        
        if (isSVM() || isAnomaly()) {
            _svmTableModel.setAbsoluteValueSort(value);
        } else if (isGLM()) {
            _glmTableModel.setAbsoluteValueSort(value);
        } else if (isNB()) {
            _nbTableModel.setAbsoluteValueSort(value);
        } else {
            assert false : "CoefViewerState not loaded.";
        }
    }
    
    /**
     * Reads the flag back from the table model, not from the cached filter, and uses the same
     * kinds as the setter.
     */
    public boolean getSortByAbsoluteValue() {
        boolean sortByAbsValue = false;
        if (isSVM() || isAnomaly()) {
            sortByAbsValue = _svmTableModel.getAbsoluteValueSort();
        } else if (isGLM()) {
            sortByAbsValue = _glmTableModel.getAbsoluteValueSort();
        } else if (isNB()) {
            sortByAbsValue = _nbTableModel.getAbsoluteValueSort();
        } else {
            assert false : "CoefViewerState not loaded.";
        }
        
        return sortByAbsValue;
    }

    /**
     * Check if state has been populated.
     * @return
     */
    public boolean isLoaded() {
        return _loaded;
    }
    
    /**
     * Fetch data from database according to the sort specifications provided.
     * @param sortSpecs
     * @return
     * @throws Exception
     */
    public Vector<? extends CoefficientBaseData> getData(Vector<CoefficientSortSpec> sortSpecs) throws Exception {
        // Resolves to the private overload that takes sort specs, because the argument is a Vector
        // of sort specs.
        return getAllData(sortSpecs);
    }
    
    
    /**
     * Fetch all data from database according to the filter settings.
     * @param filterSetting
     * @return
     * @throws Exception
     */
    public Vector<? extends CoefficientBaseData> getAllData(CoefficientFilterSetting filterSetting) throws Exception{
        // Uses the filter passed in, not _filterSetting, and its own connection. The branches
        // follow the same model-kind order as loadCoefficients.
        Connection              conn               = null;
        Vector<? extends CoefficientBaseData> data  = null;
            
        try {
            conn = Connections.getUniqueConnection(_context);
            
            // Anomaly models are served by the SVM classification model here.
            if (isSVM() || isAnomaly()) {
                data = new Vector<CoefficientRowData> ();
                if (isClassification()) {
                    data = _modelSVMClassification.getAllCoefficients(conn, _userName, _modelName, filterSetting);
                } else if (isRegression()) {
                    data = _modelSVMRegression.getAllCoefficients(conn, _userName, _modelName, filterSetting);
                } 
            } else if (isGLM()) {
                data = new Vector<GLMCoefficientRowData> ();
                if (isClassification()) {
                    data = _modelGLMClassification.getAllCoefficients(conn, _userName, _modelName, filterSetting);
                } else if (isRegression()) {
                    data = _modelGLMRegression.getAllCoefficients(conn, _userName, _modelName, filterSetting);
                } 
            } else if (isNB()) {
                data = _modelNaiveNayes.getAllProbabilities(conn, _userName, _modelName, filterSetting);
            } else if (isNMF()) {
                data = new Vector<CoefficientRowData> ();
                data = _modelNMFFeature.getAllCoefficients(conn, _userName, _modelName, filterSetting);
            } else {
                assert false : "CoefViewerState not loaded.";
            }
        } catch(Exception e){
            throw e;
        }finally{
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return data;
    }
    
    /**
     * Fetch all data from database.  
     * @param sortSpecs
     * @return
     * @throws Exception
     */
    private Vector<? extends CoefficientBaseData> getAllData(Vector<CoefficientSortSpec> sortSpecs) throws Exception{
        // Builds a filter that turns off filter specifications and has no where clause, so only
        // the preference fetch size and the given sort order shape the query.
        CoefficientFilterSetting filterSetting = new CoefficientFilterSetting();
        filterSetting.setUseFilterSpecification(false);
        
        // get fetch size from model viewer preferences
        filterSetting.setFetchSize(_modelViewerPrefenceSettings.getFetchSizeOtherModels());
        filterSetting.setSortSpecification(sortSpecs);
        filterSetting.setWhereSpecification(null);

        return getAllData(filterSetting);
    }
   
    
    /**
     * Copies the vector, so later changes to the caller's list do not change the stored specs.
     */
    public void setSortSpec(Vector<CoefficientSortSpec> sortSpecs) {
        _sortSpecs = new Vector<CoefficientSortSpec>(sortSpecs);
    }
    
    public Vector<CoefficientSortSpec> getSortSpec() {
        return _sortSpecs;
    }
    
    /**
     * Check the sort specifications to see if name sort is applied.
     * @param sortSpecs
     * @return
     */
    static public boolean isNameSortOption(Vector<CoefficientSortSpec> sortSpecs){
        // Matches the exact column name, so a spec for "attribute_name_subname" does not count as
        // a name sort here.
        for (CoefficientSortSpec sortSpec: sortSpecs) {
            if (sortSpec.getAttributeName().equals("attribute_name")){
                return true;
            }
        }
        
        return false;
    }

    /**
     * The same scan as isNameSortOption, for the name/subname column.
     */
    static public boolean isNameSubnameSortOption(Vector<CoefficientSortSpec> sortSpecs){
        for (CoefficientSortSpec sortSpec: sortSpecs) {
            if (sortSpec.getAttributeName().equals("attribute_name_subname")){
                return true;
            }
        }
        
        return false;
    }

    /**
     * The same scan, for the value column.
     */
    static public boolean isValueSortOption(Vector<CoefficientSortSpec> sortSpecs){
        for (CoefficientSortSpec sortSpec: sortSpecs) {
            if (sortSpec.getAttributeName().equals("attribute_value")){
                return true;
            }
        }
        
        return false;
    }     
    
    /**
     * A private class to fetch the total count of details and the maximum
     * absolute coefficient value.
     *
     */
    private class LoadTotalCount extends Thread {
        Exception _ex = null;
        boolean _success = false;
        boolean _reload = false;
        String _userName;
        String _modelNamel;
        List<Object> _targetValues;
        Integer _count = new Integer(0);
        Double _maximumABSCoefficient = new Double(0);
        
        /**
         * Group all the parameters thats needed to instantiate LoadTotalCount successfully.
         * @param userName
         * @param modelName
         * @param targetValues
         */
        public LoadTotalCount(String userName, String modelName, List<Object> targetValues){
            _userName = userName;
            _modelName = modelName;
            _targetValues = targetValues;
        }
        
        public void run(){
            Connection              conn = null;
            
            try {
                conn = Connections.getUniqueConnection(_context);
                
                Integer count = new Integer(0);
                Double maximumABSCoef = new Double(0);
                
                // Only SVM and GLM classification pass the target list and filter. Regression and
                // NMF statistics ignore the filter, and Naive Bayes supplies only a count, so its
                // maximum stays 0.
                if (isSVM() || isAnomaly()) {
                    if (isClassification()) {
                        HashMap<String, Object> statInfo = _modelSVMClassification.getCoefficientStatistics(conn, _userName, _modelName, _targetValues, _filterSetting);
                        count = (Integer)statInfo.get("TOTAL_COEFFICIENTS");
                        maximumABSCoef = (Double) statInfo.get("MAXIMUM_ABS_COEFFICIENT_VALUE");
                    } else if (isRegression()) {
                        HashMap<String, Object> statInfo = _modelSVMRegression.getCoefficientStatistics(conn, _userName, _modelName);
                        count = (Integer)statInfo.get("TOTAL_COEFFICIENTS");
                        maximumABSCoef = (Double) statInfo.get("MAXIMUM_ABS_COEFFICIENT_VALUE");
                    } 
                } else if (isGLM()) {
                    if (isClassification()) {
                        HashMap<String, Object> statInfo = _modelGLMClassification.getCoefficientStatistics(conn, _userName, _modelName, _targetValues, _filterSetting);
                        count = (Integer)statInfo.get("TOTAL_COEFFICIENTS");
                        maximumABSCoef = (Double) statInfo.get("MAXIMUM_ABS_COEFFICIENT_VALUE");
                    } else if (isRegression()) {
                        HashMap<String, Object> statInfo = _modelGLMRegression.getCoefficientStatistics(conn, _userName, _modelName);
                        count = (Integer)statInfo.get("TOTAL_COEFFICIENTS");
                        maximumABSCoef = (Double) statInfo.get("MAXIMUM_ABS_COEFFICIENT_VALUE");
                    } 
                } else if (isNB()) {
                    count = _modelNaiveNayes.getTotalCountProbabilities(conn, _userName, _modelName, _targetValues);
                } else if (isNMF()) {
                    HashMap<String, Object> statInfo = _modelNMFFeature.getCoefficientStatistics(conn, _userName, _modelName, _targetValues);
                    count = (Integer)statInfo.get("TOTAL_COEFFICIENTS");
                    maximumABSCoef = (Double) statInfo.get("MAXIMUM_ABS_COEFFICIENT_VALUE");
                } else {
                    assert false : "CoefViewerState not loaded. ";
                }

                // Results are stored only after the chosen query succeeds. On failure the defaults
                // of 0 remain.
                _count = count;
                _maximumABSCoefficient = maximumABSCoef;
                _success = true;
            } catch (Exception e) {
                // A thread cannot throw to the code that started it, so the exception is kept for
                // getException after join().
                _ex = e;
                _success = false;
            } finally {
                try {
                    if (conn != null) conn.close();
                } catch (Exception e) {
                }
            }        
        }
        
      /**
       * True only when run finished without an exception.
       */
      public boolean isSuccessful(){
          return _success;
      }
      
      public Exception getException(){
          return _ex;
      }
      
      public Integer getCount(){
          return _count;
      }

      public Double getMaximumABSCoefficient(){
          return _maximumABSCoefficient;
      }      
    };
    
    /**
     * A private class to fetch the covariance matrix indicator associated with GLM models.
     *
     */
    private class LoadCovarianceIndicator extends Thread {
        Exception _ex = null;
        boolean _success = false;
        boolean _isCovarianceTrue = false;
        
        public LoadCovarianceIndicator(){
        }
        
        public void run(){
            try {
                _isCovarianceTrue = loadCovarianceMatrixIndicator();
                _success = true;
            } catch (Exception e) {
                _ex = e;
            }
        }
        
      public boolean isSuccessful(){
          return _success;
      }
      
      public Exception getException(){
          return _ex;
      }
      
      public boolean isIsCovarianceTrue(){
          return _isCovarianceTrue;
      }
    };

    
    /**
     * Returns a new vector copied from the filter item table's data, or an empty vector when no
     * such table has been set.
     */
    public Vector<CoefficientBaseData> getSelectedFilterItems() {
        Vector<CoefficientBaseData> selectedItems = null;
        
        if (_filterItemTableModel != null ) {
            selectedItems = new Vector<CoefficientBaseData>(_filterItemTableModel.getDataVector());
        } else {
            selectedItems = new Vector<CoefficientBaseData>();
        } 

        return selectedItems;
    }

    
    public String getPredictiveValue() {
        return _predictiveValue;
    }
    
    /**
     * For anomaly models: TYPICAL selects class 1 and OUTLIER selects 0, while any other label
     * selects null. The selection is skipped until load() has created the filter, but the label is
     * still stored.
     */
    public void setPredictiveValue(String predictiveValue) {
        _predictiveValue = predictiveValue;
        if (_filterSetting !=null) {
            setSelectedTargetClass(translatePredictiveValue(predictiveValue));
        }
    }
    
    public Integer translatePredictiveValue(String predictiveValue) {
        return _predictiveValues.get(predictiveValue);
    }
    
    public void setFilterItemTableModel(CoefficientItemTableModel tableModel) {
        _filterItemTableModel = tableModel;
    }
    
    public CoefficientItemTableModel getFilterItemTableModel() {
        return _filterItemTableModel;
    }
    
    public Integer getTotalDetailCount(){
        return _totalDetailCount;
    }
    
    public boolean isCovarianceIndicator() {
        return _covarianceIndicator;
    }
    
    public Double getMaximumABSCoefficient(){
        return _maximumABSCoefficient;
    }
    
    /**
     * Rename an NMF feature label.
     * @param originalLabel
     * @param newLabel
     * @return
     */
    public String renameFeatureLabel(String originalLabel, String newLabel) throws Exception {

        // Returns the status string from the NMF model. The target values held here are not
        // refreshed; reloadFeatureValues re-reads them.
        String renameStatus = null;
        Connection conn = null;
        try {
            conn = Connections.getUniqueConnection(_context);
            
            renameStatus = _modelNMFFeature.renameFeatureLabel(conn, _userName, _modelName, originalLabel, newLabel);
            
        } catch (Exception e){
            throw e;
        } finally {
            try {
                if (conn != null) conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return renameStatus;
    }
}
