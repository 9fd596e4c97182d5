/*
 * Holds the state behind the model compare viewer. load() reads the model, picks the SVM, GLM or
 * Naive Bayes back-end, seeds the active and cached filter settings with a coefficient range,
 * picks two default target classes and fills a table model with propensity rows.
 * reloadPropensities() later refills the rows for the current filter, while a background thread
 * counts all matching rows on its own connection. Every type check reads the context node afresh,
 * so the typed fields and table models exist only for the matching branch. load() must run before
 * any other method that reaches those fields.
 */
package oracle.dmt.dataminer.mviewer.compare;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMRModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMRModelNode;
import oracle.dmt.dataminer.server.model.Classification;
import oracle.dmt.dataminer.server.model.CoefficientRowData;
import oracle.dmt.dataminer.server.model.CompareFilterSetting;
import oracle.dmt.dataminer.server.model.GeneralizedLinearModelC;
import oracle.dmt.dataminer.server.model.NaiveBayes;
import oracle.dmt.dataminer.server.model.SupportVectorMachinesC;
import oracle.dmt.dataminer.server.model.TargetPriorsPredictionSet;
import oracle.dmt.dataminer.utils.ObjectComparator;
import oracle.ide.Context;
import oracle.ide.help.HelpInfo;

/**
 * This encapsulates the Compare Viewer state in one object, to decouple the
 * panels from each other.
 */
public class CompareState {
  /**
   * Target values with their priors, filled by load(). load() fails if fewer than two come back,
   * since two classes are picked from them.
   */
  private Vector<TargetPriorsPredictionSet> _targetValuePriors; 
  /**
   * Set by load() for SVM classification and regression, and the SVM/anomaly branches of every other method
   * read it, so those paths need this field to be non-null.
   */
  private SupportVectorMachinesC _modelSVMClassification = null;  
  /**
   * Set by load() for GLM classification and regression; the GLM branches elsewhere read it without a null
   * check.
   */
  private GeneralizedLinearModelC _modelGLMClassification = null;  
  /**
   * Set by load() only for Naive Bayes classification. The NB branches read it without a null
   * check.
   */
  private NaiveBayes _modelNaiveNayes;

  private String _modelName;
  private String _userName;
  private Context _context;
  
  private CompareFilterSetting _filterSetting;       // the active filterSetting
  private CompareFilterSetting _cachedFilterSetting; // a cached filter setting
  
  /**
   * initInternalTable() creates only the table model for the matching type, and the other two stay
   * null. The GLM one uses the SVM classification table type.
   */
  private NBProbabilitiesCompareTableModel _nbTableModel; 
  private SVMCPropensitiesCompareTableModel _svmTableModel;
  private SVMCPropensitiesCompareTableModel _glmTableModel;
    
  private ModelViewerState1 _modelViewerState1;
  
  /**
   * The first of the two compared target classes. load() defaults it to the most common target
   * value and the second to the next most common.
   */
  private Object _selectedTargetClass;
  private Object _secondSelectedTargetClass;
  
  /**
   * Total count of matching rows from the last count query. It stays 0 until a count finishes.
   */
  private Integer _totalDetailCount = new Integer(0);

  /**
   * True when the total count no longer fits the selection. Either target class setter raises it,
   * and a finished count clears it.
   */
  private boolean _queryForTotalDetailCount = true;

  public CompareState(Context context) {
    super();
    
    // Checked only when assertions are enabled, yet every type check dereferences this context.
    assert context != null : "Context cannot be passed into constructor as a null.";
    _context = context;
  }

  /**
   * This is the signal to update this CompareState
   */
  public CompareState reloadPropensities() throws Exception {
    Connection conn = null;
    try {
      // The row query uses this connection, which is closed in the finally block. The count thread
      // opens its own, so both queries can run at once.
      conn = Connections.getUniqueConnection(_context);
      
      // The count is queried again only after a target class changed. Otherwise just the rows are
      // refreshed.
      if (_queryForTotalDetailCount) {
        LoadTotalCount ltc = new LoadTotalCount(_userName,_modelName,_filterSetting);
        // Started before the row query so both run in parallel. join() then waits for the count
        // before its result or exception is read.
        ltc.start();
        loadPropensities(conn);
        ltc.join();
        // An exception caught inside the thread is rethrown here. A failed count therefore fails
        // the reload and leaves the count flag set for the next attempt.
        if (ltc.getException() != null)
          throw ltc.getException();
        
        _totalDetailCount = ltc.getCount();
        _queryForTotalDetailCount = false;
      }
      else {
        loadPropensities(conn); // this fills the table models
      }
      
    }
    catch (Exception e) {
      throw e;
    }
    finally { 
      try {
        if (conn != null) { conn.close();  }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
       
    return this;
  }  
  
  /**
   * Check if the model is a classification model
   */
  public boolean isClassification() {
    // The node is read from the context on every call, so the answer follows the current context
    // node, not the model load() read. Anomaly nodes count as classification.
    ModelNode node = (ModelNode)_context.getNode();
    
    if (node instanceof SVMCModelNode    || 
        node instanceof GLMCModelNode    || 
        node instanceof  ANModelNode     ||
        node instanceof NBModelNode)
      return true;
    
    return false;
  }
  
  /**
   * Check if the model is a regression model
   */
  public boolean isRegression() {
    ModelNode node = (ModelNode)_context.getNode();
    
    if (node instanceof SVMRModelNode    ||
        node instanceof GLMRModelNode) 
      return true;
    
    return false;
  }
    
  /**
   * Check if context node is SVM
   */
  public boolean isSVM() {
    ModelNode node = (ModelNode)_context.getNode();

    if (node instanceof SVMCModelNode    || 
        node instanceof SVMRModelNode) 
      return true;

    return false;
  }
  
    /**
   * Check if context node is ABN
   */  
  public boolean isAnomaly() {
    ModelNode node = (ModelNode)_context.getNode();

    if (node instanceof ANModelNode ) 
      return true;

    return false;
  }

  /**
   * Check if context node is GLM
   */ 
  public boolean isGLM() {
    ModelNode node = (ModelNode)_context.getNode();
    
    if (node instanceof GLMCModelNode  ||
        node instanceof GLMRModelNode)
      return true;
    
    return false;
  }
  
  /**
   * Check if context node is NB
   */   
  public boolean isNB() {
    ModelNode node = (ModelNode)_context.getNode();
    
    if (node instanceof NBModelNode)
      return true;
    
    return false;
  }  
  
    
  /**
   * Builds the whole state, and the steps depend on each other. The viewer state must load before
   * the back-end can be picked, the filter settings must exist before target classes are set, and
   * the table model must exist before rows load. Any exception is rethrown once the connection is
   * closed.
   */
  public CompareState load() throws Exception {
    Connection conn = null;    
    // Used only to read the target value priors, whatever the algorithm.
    Classification svmModel;
    svmModel = new Classification();   
    
    try {
      conn = Connections.getUniqueConnection(_context);
      
      _modelViewerState1 = new ModelViewerState1(_context);
      _modelViewerState1.load(conn);
      
      // Picks the back-end from the loaded model's description. SVM regression shares the SVM
      // object and GLM regression the GLM one, and any other combination ends the load with an
      // exception.
      if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClassificationModel() &&
          _modelViewerState1.getOdmModel().getModelGeneralDescription().isSupportVectorMachinesAlgorithm()) {
        _modelSVMClassification = new SupportVectorMachinesC();
      }

      else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isRegressionModel() &&
               _modelViewerState1.getOdmModel().getModelGeneralDescription().isSupportVectorMachinesAlgorithm()) {
        _modelSVMClassification = new SupportVectorMachinesC();
      }
      
      else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClassificationModel() &&
               _modelViewerState1.getOdmModel().getModelGeneralDescription().isGeneralizedLinearModelAlgorithm()) {
        _modelGLMClassification = new GeneralizedLinearModelC();
      }

      else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isRegressionModel() &&
               _modelViewerState1.getOdmModel().getModelGeneralDescription().isGeneralizedLinearModelAlgorithm()) {
        _modelGLMClassification = new GeneralizedLinearModelC();
      }    
      else if (_modelViewerState1.getOdmModel().getModelGeneralDescription().isClassificationModel() &&
          _modelViewerState1.getOdmModel().getModelGeneralDescription().isNaiveBayesAlgorithm()) {
        _modelNaiveNayes = new NaiveBayes();
      }    
      else {
        throw new Exception(CompareLrb.get("COEFFICIENT_VIEWER_UNRECOGNIZED_MODEL_TYPE"));
      }
      
      _modelName = _modelViewerState1.getModelName();
      _userName = _modelViewerState1.getUserName();
      
      // Both settings are created here and get the same initial coefficient range below. The
      // cached one later also takes the absolute-sort choice.
      _filterSetting = new CompareFilterSetting(this);
      _cachedFilterSetting = new CompareFilterSetting(this);
      
      Double[] minmax = null; 
      Double avgcoeff = null;

      // For SVM and anomaly the range is symmetric around zero from the largest absolute
      // coefficient, e.g. 2.5 gives -2.5 to 2.5. new BigDecimal(double) keeps the double's exact
      // binary value. Naive Bayes gets no range.
      if (isSVM() || isAnomaly() ) {
        avgcoeff = _modelSVMClassification.getAbsMaxValue(conn,_userName,_modelName);
        _filterSetting.setMinCoefficient(new BigDecimal(avgcoeff * -1));
        _filterSetting.setMaxCoefficient(new BigDecimal(avgcoeff));     
        _cachedFilterSetting.setMinCoefficient(new BigDecimal(avgcoeff * -1));
        _cachedFilterSetting.setMaxCoefficient(new BigDecimal(avgcoeff));     
      }
      else if (isGLM()) {
        // The GLM query returns the minimum at index 0 and the maximum at index 1.
        minmax = _modelGLMClassification.getMinMaxValue(conn,_userName,_modelName);
        _filterSetting.setMinCoefficient(new BigDecimal(minmax[0]));
        _filterSetting.setMaxCoefficient(new BigDecimal(minmax[1]));     
        _cachedFilterSetting.setMinCoefficient(new BigDecimal(minmax[0]));
        _cachedFilterSetting.setMaxCoefficient(new BigDecimal(minmax[1]));     
      }
      
      // Must run before loadPropensities, which clears and fills this table model.
      initInternalTable();
      _targetValuePriors = svmModel.getTargetValuePredictionSet(conn,_userName,_modelName);
      
      // Throws when the size is 0 or 1. Exactly two or more values pass.
      if (_targetValuePriors.size() <= 2 && _targetValuePriors.size() != 2) 
        throw new Exception(CompareLrb.get("COEFFICIENT_VIEWER_NO_TARGET_PRIORS_VALUES"));

      _filterSetting.setTargetValuePriors(_targetValuePriors);
      
      // Needs _filterSetting and _targetValuePriors already set, because the setters write the
      // chosen classes into the filter. Regression models leave both classes null.
      loadDefaultTargetValue();
      
      // Runs the same parallel row and count queries as reloadPropensities. The count flag that
      // the target setters just raised is cleared once the count arrives.
      LoadTotalCount ltc = new LoadTotalCount(_userName,_modelName,_filterSetting);
      ltc.start();
      loadPropensities(conn); 
      ltc.join();
      if (ltc.getException() != null)
        throw ltc.getException();
      
      _totalDetailCount = ltc.getCount();
      _queryForTotalDetailCount = false;
      
    }
    catch (Exception e) {      
      throw e;
    }
    finally { 
      try {
        if (conn != null) { conn.close();  }
      }
      catch (Exception ex) {
        
        ex.printStackTrace();
      }      
    }
    
    return this;
  }

  /**
   * Starts the current type's table model with an empty row vector, which loadPropensities fills.
   */
  private void initInternalTable() {    
    Vector<CoefficientRowData> coefs =  new Vector<CoefficientRowData>();
      
    if (isSVM() || isAnomaly())
      _svmTableModel = new SVMCPropensitiesCompareTableModel(coefs);
    else if (isGLM()) {
      _glmTableModel = new SVMCPropensitiesCompareTableModel(coefs);
    }
    else if (isNB()) {
      _nbTableModel = new NBProbabilitiesCompareTableModel(coefs);
    }
    else 
      assert false : "CompareState not loaded.";
  }

  /**
   * Only classification nodes get defaults. Each branch takes the most common target value, then
   * the most common one besides it, from the same priors.
   */
  private void loadDefaultTargetValue() {
    if (isClassification()) {
      
      if (isSVM() || isAnomaly())  { 
  
        TargetPriorsPredictionSet prediction = _modelSVMClassification.findMostCommonTargetValue(_targetValuePriors);
     
        setSelectedTargetClass(prediction.getPrediction());
        
        setSecondSelectedTargetClass(_modelSVMClassification.findSecondMostCommonTargetValue(_targetValuePriors,prediction).getPrediction()); 
        
      }

      else if (isGLM()) {
        
        TargetPriorsPredictionSet prediction = _modelGLMClassification.findMostCommonTargetValue(_targetValuePriors);
     
        setSelectedTargetClass(prediction.getPrediction());
        
        setSecondSelectedTargetClass(_modelGLMClassification.findSecondMostCommonTargetValue(_targetValuePriors,prediction).getPrediction()); 
        
      }   
      else if (isNB()) {
        
        TargetPriorsPredictionSet prediction = _modelNaiveNayes.findMostCommonTargetValue(_targetValuePriors);
     
        setSelectedTargetClass(prediction.getPrediction());
        
        setSecondSelectedTargetClass(_modelNaiveNayes.findSecondMostCommonTargetValue(_targetValuePriors,prediction).getPrediction()); 
        
      }   
    }
    
  }
  
  /**
   * Replaces the type's table rows with those matching the active filter setting. clearRows runs
   * first so that old rows do not remain next to new ones.
   */
  private void loadPropensities(Connection conn) throws Exception {   
    Vector<CoefficientRowData> coefficients;   
    
    if (isSVM() || isAnomaly()) { 
      coefficients = _modelSVMClassification.getPropensities(conn,_userName,_modelName,_filterSetting);
      _svmTableModel.clearRows();
      _svmTableModel.addRows(coefficients); 
    }
    else if (isGLM()) {
      coefficients = _modelGLMClassification.getPropensities(conn,_userName,_modelName,_filterSetting);
      _glmTableModel.clearRows();
      _glmTableModel.addRows(coefficients); 
    }    
    else if (isNB()) {
      coefficients = _modelNaiveNayes.getPropensities(conn,_userName,_modelName,_filterSetting);
      _nbTableModel.clearRows();
      _nbTableModel.addRows(coefficients); 
    }    
    else 
      assert false : "CompareState not loaded.";    
  }

  public HelpInfo getHelpInfo() {
    String topic = "Help Topic Not Specified";
    
    if (isSVM() && isClassification()) 
      topic = "svmc_compare";
    else if (isSVM() && isRegression()) 
      topic = "svmr_compare";
    else if (isGLM() && isClassification()) 
      topic = "glmc_compare";
    else if (isGLM() && isRegression()) 
      topic = "glmr_compare";
    else if (isNB()) 
      topic = "nb_view_compare";
    
    // Anomaly nodes are neither SVM nor GLM nodes but count as classification, so this later check
    // gives them the SVM classification topic. Unmatched types keep the placeholder topic.
    if ( isAnomaly() && isClassification())
      topic = "svmc_compare";
       
    return new HelpInfo(topic);
  }

  /**
   * Copies the current target classes into the new setting so replacing it keeps the selection.
   * Null classes are not written.
   */
  public void setFilterSetting(CompareFilterSetting filterSetting) {
    _filterSetting = filterSetting;
    
    if (getSelectedTargetClass() != null)
      _filterSetting.setTargetValue(getSelectedTargetClass());
    
    if (getSecondSelectedTargetClass() != null)
      _filterSetting.setSecondTargetValue(getSecondSelectedTargetClass());
    
  }

  public CompareFilterSetting getFilterSetting() {
    return _filterSetting;
  }
    
  /**
   * Needs _filterSetting set. It also marks the total count stale, so the next reloadPropensities
   * queries it again.
   */
  public void setSelectedTargetClass(Object selectedTargetClass) {
    _selectedTargetClass = selectedTargetClass;
    _queryForTotalDetailCount = true;
    _filterSetting.setTargetValue(_selectedTargetClass);
    
  }

  public Object getSelectedTargetClass() {
    return _selectedTargetClass;
  }
  
  public void setSecondSelectedTargetClass(Object selectedTargetClass) {
    _secondSelectedTargetClass = selectedTargetClass;
    _queryForTotalDetailCount = true;
    _filterSetting.setSecondTargetValue(_secondSelectedTargetClass);
    
  }
  public Object getSecondSelectedTargetClass() {
    return _secondSelectedTargetClass;
  }
  
  
  public void clearRows() {
    if (isSVM() || isAnomaly())
      _svmTableModel.clearRows();
    else if (isGLM())
      _glmTableModel.clearRows();
    else if (isNB())
      _nbTableModel.clearRows();
    else
      assert false : "CompareState not loaded.";
  }

  public void addRow(CoefficientRowData row) {
    if (isSVM() || isAnomaly())
      _svmTableModel.addRow(row);
    else if (isGLM()) 
      _glmTableModel.addRow(row);
    else if (isNB()) 
      _nbTableModel.addRow(row);
    else
      assert false : "Loaded a SVM Coefficient row when model was not SVM.";
  }
    
  /**
   * Returns null when no type matches and assertions are off.
   */
  public CompareTableModel getTableModel() {
    if (isSVM() || isAnomaly()) 
      return _svmTableModel;
    else if (isGLM())
      return _glmTableModel;
    else if (isNB())
      return _nbTableModel;
    else 
      assert false : "CompareState not loaded.";
    
    return null;
  }

  public void setCachedFilterSetting(CompareFilterSetting cachedFilterSetting) {
    _cachedFilterSetting = cachedFilterSetting;
  }

  public CompareFilterSetting getCachedFilterSetting() {
    return _cachedFilterSetting;
  }

  /**
   * The flag goes into the cached filter setting, not the active one, and into the table model,
   * which getSortByAbsoluteValue reads back.
   */
  public void setSortByAbsoluteValue(boolean absolute) {
    _cachedFilterSetting.setFilterByAbsolute(absolute);
    if (isSVM() || isAnomaly())
      _svmTableModel.setAbsoluteValueSort(absolute);
    else if (isGLM())
       _glmTableModel.setAbsoluteValueSort(absolute);
    else if (isNB())
       _nbTableModel.setAbsoluteValueSort(absolute);
    else
      assert false : "CoefViewerState not loaded.";
  }

  public boolean getSortByAbsoluteValue() {
    boolean absolute = false;
    if (isSVM() || isAnomaly())
      absolute = _svmTableModel.getAbsoluteValueSort();  
    else if (isGLM())
      absolute = _glmTableModel.getAbsoluteValueSort();  
    else if (isNB())
      absolute = _nbTableModel.getAbsoluteValueSort();  
    else 
      assert false : "CoefViewerState not loaded.";
    
    return absolute;
  }
    
  /**
   * Each getter delegates to its table model, which is null unless load() matched that model type.
   */
  public NBProbabilitiesCompareTableModel getNBFilteredPropensities(String referenceClass, int topCount) throws Exception {
    return _nbTableModel.getFilteredPropensities(referenceClass, topCount);
  }
  public SVMCPropensitiesCompareTableModel getSVMFilteredPropensities(String referenceClass, int topCount) throws Exception {
    return _svmTableModel.getFilteredPropensities(referenceClass, topCount);
  }  
  public SVMCPropensitiesCompareTableModel getGLMFilteredPropensities(String referenceClass, int topCount) throws Exception {
    return _glmTableModel.getFilteredPropensities(referenceClass, topCount);
  }      
  public Vector<Object> getTargetPredictions() {
    return ObjectComparator.getTargetPredictions(_targetValuePriors);
  }  
  public Integer getTotalDetailCount() {
    return _totalDetailCount;
  }  
  
  
  /**
   * Counts matching propensity rows on a separate connection. The result and any exception stay in
   * fields that the caller reads after join(), which makes the thread's writes visible to it.
   */
  private class LoadTotalCount extends Thread {
    Exception _ex=null;
    boolean _success=false;
    boolean _reload=false;
    String _userName;
    String _modelNamel;
    CompareFilterSetting _filterSetting;
    Integer _count = new Integer(0);
  
    
    public LoadTotalCount(String userName, String modelName, CompareFilterSetting filterSetting) {
      super();
      
      _userName = userName;
      _modelName = modelName;
      _filterSetting = filterSetting;
      
    }
 
    @Override
    public void run() {
    
      Connection conn = null;
      
      try {    
        conn = Connections.getUniqueConnection(_context);
        Integer count = new Integer(0);
        
        // Regression models count as 0, and Naive Bayes is counted with no classification check.
        if (isSVM() || isAnomaly()) { 
          if (isClassification())
            count = _modelSVMClassification.getTotalCountPropensities(conn,_userName,_modelName,_filterSetting);
          else if (isRegression()) 
            count = 0;
        }
        else if (isGLM()) {
          if (isClassification())
            count = _modelGLMClassification.getTotalCountPropensities(conn,_userName,_modelName,_filterSetting);
          else if (isRegression()) 
             count = 0;
        }
        else if (isNB()) {
            count = _modelNaiveNayes.getTotalCountPropensities(conn,_userName,_modelName,_filterSetting);
        }
        else 
          assert false : "CompareViewerState not loaded. ";
        
        _count = count;
        _success = true;
      }
      
      catch (Exception ex) {
        // The exception is kept rather than thrown, so the caller can rethrow it after join().
        _ex = ex;
        _success = false;
      }
      
      finally { 
        try {
          if (conn != null) {
            conn.close();
          } 
        }
        catch (Exception exx) {
          // do nothing
        }
      }

    } // end method run
    
    public boolean isSuccessful() {
      return _success;
    }

    public Exception getException() {
      return _ex;
    }

    public Integer getCount() {
      return _count;
    }
  }
}
