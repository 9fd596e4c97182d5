package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.coefficients.CoefViewerState;
import oracle.ide.config.Preferences;

/**
 * The Coefficient Filter Setting class implements the {@link FilterSetting} interface.
 */
public class CoefficientFilterSetting implements FilterSetting {
    private BigDecimal _minCoefficient;
    private BigDecimal _maxCoefficient;
    private int _fetchSize;
    private boolean _filterAndSortByAbsolute;
    private Vector<CoefficientSortSpec> _sortSpecs;
    private Vector<CoefficientWhereSpec> _whereSpecs;
    private Object _targetValue;
    private Object _secondTargetValue;
    private CoefViewerState _viewerState;

    private boolean bUseFilterSpec = false;
    private Vector<CoefficientBaseData> _itemFilters;

    public static final double NB_MAX_PROBABILITY = 100.0d;
    public static final double NB_MIN_PROBABILITY = 0.0d;
    public static final double NB_PROBABILITY_STEP = 1.0d;
    public static final double COEFFICIENT_STEP = 0.01d;
    private static Preferences _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _modelViewerPrefenceSettings =
        ModelViewerPreferenceSettings.getInstance(_p);


    private Vector<TargetPriorsPredictionSet> _targetValuePriors;


    /**
     * Default constructor
     */
    public CoefficientFilterSetting() throws Exception {
        // The row count comes from the shared viewer preferences rather than a fixed number.
        _fetchSize = _modelViewerPrefenceSettings.getFetchSizeOtherModels();

        _minCoefficient = new BigDecimal(-1.0);
        _maxCoefficient = new BigDecimal(1.0);

        _filterAndSortByAbsolute = false;

        _sortSpecs = new Vector<CoefficientSortSpec>();
        // The default order is coefficient descending, then attribute name and sub name, then
        // attribute value as tie breakers.
        _sortSpecs.add(new CoefficientSortSpec("coefficient", SortSpec.SORT_DECENDING, true));
        _sortSpecs.add(new CoefficientSortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
        _sortSpecs.add(new CoefficientSortSpec("attribute_value", SortSpec.SORT_ASCENDING, true));

        _targetValuePriors = null;

        _whereSpecs = new Vector<CoefficientWhereSpec>();
        // A single where spec on the attribute name with an empty value, switched off by useIt
        // false.
        _whereSpecs.add(new CoefficientWhereSpec("attribute_name_subname", 1, "", false));

    }

    /**
     * This constructor builds the object
     *
     * @param viewerState
     *                    ViewerState instance whose model type determines the default sort and range
     */
    public CoefficientFilterSetting(CoefViewerState viewerState) throws Exception {
        _viewerState = viewerState;
        _fetchSize = _modelViewerPrefenceSettings.getFetchSizeOtherModels();
        _filterAndSortByAbsolute = false;

        _sortSpecs = new Vector<CoefficientSortSpec>();

        // The model type sets the default range: SVM and anomaly -1 to 1, GLM -1000 to 1000, NB 0
        // to 100, NMF 0 to 1.
        if (_viewerState.isSVM() || _viewerState.isAnomaly()) {
            _sortSpecs.add(new CoefficientSortSpec("coefficient", SortSpec.SORT_DECENDING, true));
            _sortSpecs.add(new CoefficientSortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
            _sortSpecs.add(new CoefficientSortSpec("attribute_value", SortSpec.SORT_ASCENDING, true));

            _minCoefficient = new BigDecimal(-1.0d);
            _maxCoefficient = new BigDecimal(1.0d);

        } else if (_viewerState.isGLM()) {
            _sortSpecs.add(new CoefficientSortSpec("coefficient", SortSpec.SORT_DECENDING, true));
            _sortSpecs.add(new CoefficientSortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
            _sortSpecs.add(new CoefficientSortSpec("attribute_value", SortSpec.SORT_ASCENDING, true));
            _minCoefficient = new BigDecimal(-1000.0d);
            _maxCoefficient = new BigDecimal(1000.0d);

        } else if (_viewerState.isNB()) {
            // Naive Bayes rows are sorted by probability instead of coefficient.
            _sortSpecs.add(new CoefficientSortSpec("probability", SortSpec.SORT_DECENDING, true));
            _sortSpecs.add(new CoefficientSortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
            _sortSpecs.add(new CoefficientSortSpec("attribute_value", SortSpec.SORT_ASCENDING, true));

            _minCoefficient = new BigDecimal(0.0d);
            _maxCoefficient = new BigDecimal(100.0d);
        } else if (_viewerState.isNMF()) {
            _sortSpecs.add(new CoefficientSortSpec("coefficient", SortSpec.SORT_DECENDING, true));
            _sortSpecs.add(new CoefficientSortSpec("attribute_name_subname", SortSpec.SORT_ASCENDING, true));
            _sortSpecs.add(new CoefficientSortSpec("attribute_value", SortSpec.SORT_ASCENDING, true));

            _minCoefficient = new BigDecimal(0.0d);
            _maxCoefficient = new BigDecimal(1.0d);
        } else
            assert (false) : "Filter Panel does not supported specified model type.";

        _targetValuePriors = null;

        _whereSpecs = new Vector<CoefficientWhereSpec>();
        _whereSpecs.add(new CoefficientWhereSpec("attribute_name_subname", 1, "", false));

    }

    /**
     * This constructor builds the object
     *
     * @param fetchRows
     *                    Fetch rows information to register with the filter settings
     * @param minimumCoefficient
     *                    Minimum coefficient
     * @param maximumCoefficient
     *                    Maximum coefficient
     * @param allowFilterByAbsoluteValue
     *                    Specifies whether a filter to use absolute value from the coefficient values
     * @param sortSpecs
     *                    The sort specification vector object
     * @param whereSpecs
     *                    The where specification vector object
     * @param targetValueList
     *                    Not used by this constructor
     */
    public CoefficientFilterSetting(int fetchRows, BigDecimal minimumCoefficient,
                                    BigDecimal maximumCoefficient, boolean allowFilterByAbsoluteValue,
                                    Vector<CoefficientSortSpec> sortSpecs,
                                    Vector<CoefficientWhereSpec> whereSpecs,
                                    String targetValueList) throws Exception {
        _fetchSize = fetchRows;
        // Passing through the setters here skips the range check, since this constructor never
        // sets a viewer state.
        setMinCoefficient(minimumCoefficient);
        setMaxCoefficient(maximumCoefficient);
        _filterAndSortByAbsolute = allowFilterByAbsoluteValue;
        _sortSpecs = sortSpecs;
        _whereSpecs = whereSpecs;

        _targetValuePriors = null;
    }

    /**
     * Set the minimum column field value to the given minimum coefficient
     *
     * @param minimumCoefficient
     *                    BigDecimal instance to set the minimum coefficient value
     */
    public void setMinCoefficient(BigDecimal minimumCoefficient) throws Exception {
        // The 0 to 100 check applies only to NB viewers; other model types accept any value, and a
        // null argument throws NullPointerException.
        if (_viewerState != null && _viewerState.isNB())
            if (minimumCoefficient.doubleValue() < NB_MIN_PROBABILITY ||
                minimumCoefficient.doubleValue() > NB_MAX_PROBABILITY)
                throw new Exception(ModelLrb.get("MINIMUM_COEFFICIENT_RANGE_ERROR"));

        _minCoefficient = minimumCoefficient;

    }

    /**
     * Get the minimum coefficient
     *
     * @return          Minimum coefficient BigDecimal instance
     */
    @Override
    public BigDecimal getMinCoefficient() {
        return _minCoefficient;
    }

    /**
     * Set the maximum column field value to the given maximum coefficient
     *
     * @param maximumCoefficient
     *                    BigDecimal instance to set the maximum coefficient value
     */
    public void setMaxCoefficient(BigDecimal maximumCoefficient) throws Exception {
        // The same NB range rule as the minimum; a maximum below the minimum is not rejected.
        if (_viewerState != null && _viewerState.isNB())
            if (maximumCoefficient.doubleValue() < NB_MIN_PROBABILITY ||
                maximumCoefficient.doubleValue() > NB_MAX_PROBABILITY)
                throw new Exception(ModelLrb.get("MAXIMUM_COEFFICIENT_RANGE_ERROR"));
        _maxCoefficient = maximumCoefficient;
    }

    /**
     * Get the maximum coefficient
     *
     * @return        Maximum coefficient BigDecimal instance
     */
    @Override
    public BigDecimal getMaxCoefficient() {
        return _maxCoefficient;
    }

    /**
     * Get the specified boolean value that indicates whether the filter will be used
     * to do an absolute comparison for the coefficients.
     *
     * @return          Indicator whether the absolute coefficient comparison will be used
     */
    @Override
    public boolean getFilterAndSortByAbsolute() {
        return _filterAndSortByAbsolute;
    }

    /**
     * Set the boolean value that indicates whether the filter will be used
     * to do an absolute comparison for the coefficients
     *
     * @param isFilterByAbsolute
     *                    Indicator whether it will be used an absolute comparison in the coefficients
     */
    public void setFilterByAbsolute(boolean isFilterByAbsolute) {
        _filterAndSortByAbsolute = isFilterByAbsolute;
    }

    /**
     * Get the specified number of rows to display
     *
     * @return          Number of rows to display
     */
    @Override
    public int getFetchSize() {
        return _fetchSize;
    }

    /**
     * Set the number of rows to display
     *
     * @param fetchRows
     *                    Number of rows to display
     */
    public void setFetchSize(int fetchRows) {
        _fetchSize = fetchRows;
    }

    /**
     * Get sort spec properties
     *
     * @return sort spec properties
     */
    @Override
    public Vector<CoefficientSortSpec> getSortSpecification() {
        return _sortSpecs;
    }

    /**
     * Set sort spec properties
     *
     * @param sortOrder
     *                    A vector of sort specifications
     */
    public void setSortSpecification(Vector<CoefficientSortSpec> sortOrder) {
        _sortSpecs = sortOrder;
    }

    /**
     * Get where spec properties
     *
     * @return where spec properties
     */
    @Override
    public Vector<CoefficientWhereSpec> getWhereSpecification() {
        return _whereSpecs;
    }

    /**
     * Set where spec properties
     *
     * @param whereSpecs
     *                    A vector of where specifications
     */
    public void setWhereSpecification(Vector<CoefficientWhereSpec> whereSpecs) {
        _whereSpecs = whereSpecs;
    }

    /**
     * Set target value object that will be used in predicates.
     *
     * @param targetValue Target value
     */
    public void setTargetValue(Object targetValue) {
        _targetValue = targetValue;
    }

    /**
     * Get target value object that is used in the filter settings
     *
     * @return targetValue
     */
    @Override
    public Object getTargetValue() {
        return _targetValue;
    }

    /**
     * Set the value prior prediction set collection.
     *
     * @param valuePriors Vector<TargetPriorsPredictionSet>  collection
     */
    public void setTargetValuePriors(Vector<TargetPriorsPredictionSet> valuePriors) {
        _targetValuePriors = valuePriors;
    }

    /**
     * Get the value prior prediction set collection.
     *
     * @return Vector<TargetPriorsPredictionSet>  collection
     */
    public Vector<TargetPriorsPredictionSet> getTargetValuePriors() {
        return _targetValuePriors;
    }


    /**
     * Get the non selected binary class value.
     *
     * @return An object which is the target non-selected value.
     */
    @Override
    public Object getNonSelectedBinaryClassValue() {
        // With no priors set, there are no classes to choose from and null is returned.
        if (_targetValuePriors == null)
            return null;

        Object value = null;
        Object currentValue = this.getTargetValue();
        for (TargetPriorsPredictionSet priors : _targetValuePriors) {
            Object prediction = priors.getPrediction();
            // numeric target values are compared as BigDecimal against the prediction
            if(currentValue instanceof Integer) {
               // An Integer target is widened to BigDecimal, because predictions are compared as
               // BigDecimal values.
               if(!(new BigDecimal(((Integer)currentValue).intValue()).equals(priors.getPrediction())))
                value = priors.getPrediction();
            } else if(currentValue instanceof Float || currentValue instanceof Double) {
               // A Float or Double is converted through its decimal string form, so 0.1f equals a
               // prediction of 0.1, and the values are compared regardless of scale.
               if(!sameNumber(new BigDecimal(currentValue.toString()), priors.getPrediction()))
                value = priors.getPrediction();
            } else {
                // With no target value set this throws NullPointerException.
                if(!currentValue.equals(prediction))
                    value = priors.getPrediction();
            }
        }

        // The loop does not stop at a match, so the last prediction that differs from the target
        // wins; with priors {0, 1} and target 1 the result is 0.
        return value;
    }

    private static boolean sameNumber(BigDecimal value, Object prediction) {
        return prediction instanceof BigDecimal && value.compareTo((BigDecimal) prediction) == 0;
    }


    /**
     * Get the anomaly non selected binary class value.
     *
     * @return An object which is the target non-selected value.
     */
    @Override
    public Object getAnomalyNonSelectedBinaryClassValue()
    {
        if (_targetValuePriors == null)
            return null;

        Object value = null;
        for (TargetPriorsPredictionSet priors : _targetValuePriors) {
            // Unlike the method above, the comparison here is by plain equals, and the first
            // differing prediction is returned.
            if (!this.getTargetValue().equals(priors.getPrediction())) {
                value = priors.getPrediction();
                break;
            }
        }

        return value;
    }

    /**
     * Get a boolean value indicating whether the target value
     * priors contain exactly two classes.
     *
     * @return The boolean value indicating whether the
     * model is a binary class model.
     */
    @Override
    public boolean isBinaryClassModel() {
        if (_targetValuePriors == null)
            return false;

        // Exactly two prior entries mean a binary class model; one or three or more do not.
        if (_targetValuePriors.size() == 2)
            return true;

        return false;
    }

    /**
     * @return the ViewerState
     */
    public CoefViewerState getViewerState() {
        return _viewerState;
    }

    /**
     * Set the second target value that is used as filter value
     *
     * @param secondTargetValue
     *                    A numerical or non numerical object instance according to the model type
     */
    public void setSecondTargetValue(Object secondTargetValue) {
        _secondTargetValue = secondTargetValue;
    }

    /**
     * Get the second target value that is used as the data filter limit
     *
     * @return          The second target value bound of the data filter specification.
     */
    @Override
    public Object getSecondTargetValue() {
        return _secondTargetValue;
    }


    /**
     * Sets the boolean value to use or not the data filter specification for
     * the coefficient data source.
     *
     * @param useFilterSpec     Whether to use the configured filter specification
     * or not.
     */
    @Override
    public void setUseFilterSpecification(boolean useFilterSpec) {
        bUseFilterSpec = useFilterSpec;
    }

    /**
     * Indicates whether the data filter specification is used for the coefficient data source.
     *
     * @return Whether to use the configured filter specification
     * or not.
     */
    @Override
    public boolean isUseFilterSpecification() {
        return bUseFilterSpec;
    }

    /**
     * Obtain the collection of filter items.
     *
     * @return A vector of filter items.
     */
    @Override
    public Vector<CoefficientBaseData> getItemFilters() {
        // Nothing in this class assigns the item filters, so this stays null unless set elsewhere.
        return _itemFilters;
    }


}
