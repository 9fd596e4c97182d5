/*
 * Holds the filter and sort settings for a model compare view: fetch size, a coefficient range,
 * sort and where specs, the selected target values and the target priors. The constructors fill in
 * defaults, and the setters then change single settings. The fetch size comes from the model
 * viewer preference settings. The field declared at the end of the class is already set when a
 * constructor body runs, because Java runs field initializers first. The binary-class helpers read
 * the priors vector and the target value, so both must be set before those helpers give useful
 * answers.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.compare.CompareState;
import oracle.ide.config.Preferences;

/**
 * Holds complete preference compare view setting
 */
public class CompareFilterSetting implements FilterSetting
{
  /**
   * Starts false and changes only through setUseFilterSpecification.
   */
  private boolean bUseFilterSpec = false;
  /**
   * Takes the same defaults as the SVM, GLM and anomaly branch of the state constructor, but
   * leaves _viewerState null, so getViewerState returns null for objects built here.
   */
  public CompareFilterSetting() throws Exception
  {
    // Works here because the instance initializer of _modelViewerPrefenceSettings has already run,
    // even though that field is declared below.
    _fetchSize = _modelViewerPrefenceSettings.getFetchSizeClusteringModel();
    _filterAndSortByAbsolute = true;
    _minCoefficient = new BigDecimal(0);
    _maxCoefficient = new BigDecimal(1);
    _sortSpecs = new Vector();
    // The three sort specs go into the vector in this order: propensity descending, then attribute
    // name ascending, then attribute value ascending.
    _sortSpecs.add(new CoefficientSortSpec("propensity_target", SortSpec.SORT_DECENDING, true));
    _sortSpecs.add(new CoefficientSortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
    _sortSpecs.add(new CoefficientSortSpec("attribute_value", SortSpec.SORT_ASCENDING, true));
    _targetValuePriors = null;
    _whereSpecs = new Vector();
    // One where spec is seeded, so the where vector starts with a single entry and is not empty.
    _whereSpecs.add(new CoefficientWhereSpec("attribute_name_subname", 1, "", false));
  }
  /**
   * Picks the sort specs and coefficient range from the model type reported by the given compare
   * state, and keeps that state for getViewerState.
   */
  public CompareFilterSetting(CompareState state) throws Exception
  {
    _viewerState = state;
    _fetchSize = _modelViewerPrefenceSettings.getFetchSizeClusteringModel();
    _filterAndSortByAbsolute = true;
    _sortSpecs = new Vector();
    // SVM, GLM and anomaly models share one set of defaults: the three sort specs and a
    // coefficient range from 0 to 1.
    if(_viewerState.isSVM() || _viewerState.isGLM() || _viewerState.isAnomaly())
    {
      _sortSpecs.add(new CoefficientSortSpec("propensity_target", SortSpec.SORT_DECENDING, true));
      _sortSpecs.add(new CoefficientSortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
      _sortSpecs.add(new CoefficientSortSpec("attribute_value", SortSpec.SORT_ASCENDING, true));
      _minCoefficient = new BigDecimal(0);
      _maxCoefficient = new BigDecimal(1);
    }
    else if (_viewerState.isNB())
    {
      // Naive Bayes gets the same sort specs and range as the branch above; the two branches are
      // kept apart in the code.
      _sortSpecs.add(new CoefficientSortSpec("propensity_target", SortSpec.SORT_DECENDING, true));
      _sortSpecs.add(new CoefficientSortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
      _sortSpecs.add(new CoefficientSortSpec("attribute_value", SortSpec.SORT_ASCENDING, true));
      _minCoefficient = new BigDecimal(0);
      _maxCoefficient = new BigDecimal(1);
    }
    else
    {
      // The assert stops the program only when assertions are enabled. Otherwise construction goes
      // on with an empty sort vector and null min and max coefficients.
      assert false : "Filter Panel does not supported specified model type.";
    }

    // The priors stay null until setTargetValuePriors is called, so isBinaryClassModel returns
    // false until then.
    _targetValuePriors = null;
    _whereSpecs = new Vector();
    _whereSpecs.add(new CoefficientWhereSpec("attribute_name_subname", 1, "", false));

  }

  /**
   * Creates a new CompareFilterSetting object.
   * @param fetchSize
   * @param minCoefficient
   * @param maxCoefficient
   * @param filterAndSortByAbsolute
   * @param sortSpecs
   * @param whereSpecs
   * @param text not used
   */
  public CompareFilterSetting(int fetchSize,
                                  BigDecimal minCoefficient,
                                  BigDecimal maxCoefficient,
                                  boolean filterAndSortByAbsolute,
                                  Vector<CoefficientSortSpec> sortSpecs,
                                  Vector<CoefficientWhereSpec> whereSpecs,
                                  String text)
    throws Exception
  {
    // Stores the given vectors by reference, so later changes the caller makes to them show
    // through these getters.
    _fetchSize = fetchSize;
    // The setters only assign, so this has the same effect as setting the fields directly.
    setMinCoefficient(minCoefficient);
    setMaxCoefficient(maxCoefficient);
    // The absolute-value flag is taken from the caller's argument.
    _filterAndSortByAbsolute = filterAndSortByAbsolute;
    _sortSpecs = sortSpecs;
    _whereSpecs = whereSpecs;
    // The target value, second target value and viewer state are not set here and stay null.
    _targetValuePriors = null;
  }

  public void setMinCoefficient(BigDecimal minCoefficient) throws Exception
  {
    _minCoefficient = minCoefficient;
  }

  public BigDecimal getMinCoefficient()
  {
    return _minCoefficient;
  }

  public void setMaxCoefficient(BigDecimal maxCoefficient) throws Exception
  {
    _maxCoefficient = maxCoefficient;
  }

  public BigDecimal getMaxCoefficient()
  {
    return _maxCoefficient;
  }

  public boolean getFilterAndSortByAbsolute()
  {
    return _filterAndSortByAbsolute;
  }

  /**
   * Sets the same flag that getFilterAndSortByAbsolute returns.
   */
  public void setFilterByAbsolute(boolean filterAndSortByAbsolute)
  {
    _filterAndSortByAbsolute = filterAndSortByAbsolute;
  }

  public int getFetchSize()
  {
    return _fetchSize;
  }

  public void setFetchSize(int fetchSize)
  {
    _fetchSize = fetchSize;
  }

  public Vector<CoefficientSortSpec>  getSortSpecification()
  {
    return _sortSpecs;
  }

  public void setSortSpecification(Vector<CoefficientSortSpec> sortSpecs)
  {
    _sortSpecs = sortSpecs;
  }

  public Vector<CoefficientWhereSpec> getWhereSpecification()
  {
    return _whereSpecs;
  }


  public void setWhereSpecification(Vector<CoefficientWhereSpec> whereSpecs)
  {
    _whereSpecs = whereSpecs;
  }


  public void setTargetValue(Object targetValue)
  {
    _targetValue = targetValue;
  }

  public Object getTargetValue()
  {
    return _targetValue;
  }

  public void setTargetValuePriors(Vector<TargetPriorsPredictionSet> targetValuePriors)
  {
    _targetValuePriors = targetValuePriors;
  }

  public Vector<TargetPriorsPredictionSet> getTargetValuePriors()
  {
    return _targetValuePriors;
  }


  /**
   * Scans every prior and keeps the last prediction that differs from the target value. For priors
   * [A, B, C] and target A it returns C. With non-null priors the target value must be non-null,
   * since equals is called on it.
   */
  public Object getNonSelectedBinaryClassValue()
  {
    Object retval = null;
    if (_targetValuePriors == null) return retval;
    for (TargetPriorsPredictionSet cur: _targetValuePriors)
    {
      if (!this.getTargetValue().equals(cur.getPrediction()))
      {
        retval = cur.getPrediction();
      }
    }
    return retval;
  }

  /**
   * Stops at the first prediction that differs from the target value. For priors [A, B, C] and
   * target A it returns B, where getNonSelectedBinaryClassValue returns C. With exactly two priors
   * both methods return the same value.
   */
  public Object getAnomalyNonSelectedBinaryClassValue()
  {
    Object retval = null;
    if (_targetValuePriors == null) return retval;
    for (TargetPriorsPredictionSet cur: _targetValuePriors)
    {
      if (!this.getTargetValue().equals(cur.getPrediction()))
      {
        retval = cur.getPrediction();
        break;
      }
    }
    return retval;
  }

  /**
   * True only when exactly two prior entries exist; null priors or any other size give false.
   */
  public boolean isBinaryClassModel()
  {
    if (_targetValuePriors == null) return false;
    if (_targetValuePriors.size() == 2)
    {
      return true;
    }
    else
      return false;
  }

  public CompareState getViewerState()
  {
    return _viewerState;
  }

  public void setSecondTargetValue(Object targetValue)
  {
    _secondTargetValue = targetValue;
  }

  public Object getSecondTargetValue()
  {
    return _secondTargetValue;
  }

  public void setUseFilterSpecification(boolean useFilterSpecification)
  {
    this.bUseFilterSpec = useFilterSpecification;
  }

  public boolean isUseFilterSpecification()
  {
    return this.bUseFilterSpec;
  }

  /**
   * Always returns null; this setting has no item filters.
   */
  public java.util.Vector<oracle.dmt.dataminer.server.model.CoefficientBaseData> getItemFilters()
  {
    return null;
  }

  private int _fetchSize;

  private boolean _filterAndSortByAbsolute;
  private BigDecimal _minCoefficient;
  private BigDecimal _maxCoefficient;
  private Vector<CoefficientSortSpec> _sortSpecs;
  private Vector<CoefficientWhereSpec> _whereSpecs;
  private Vector<TargetPriorsPredictionSet> _targetValuePriors;
  private Object _targetValue;
  private Object _secondTargetValue;
  private CompareState _viewerState;
  /**
   * Static, so it is fetched once when the class loads and shared by every instance.
   */
  private static Preferences _p = Preferences.getPreferences();
  /**
   * Built per instance from the shared preferences; the constructors read the default fetch size
   * from it.
   */
  private ModelViewerPreferenceSettings _modelViewerPrefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
}
