/*
 * Holds one column's profile statistics, plus an optional graph model, in an object sorted by
 * column name. The full constructor fills every statistic. The name-only constructor leaves all of
 * them null. The graph model is the only field that can be changed after construction.
 */
package oracle.dmt.dataminer.dprofiler;

import oracle.dmt.dataminer.controls.GraphDataModel;

public class DataProfileStatisticsData implements Comparable {
    private String _name;
    private String _dataType;
    private Double _percentNulls;
    private Integer _numOfDistincts;
    private Double _percentOfDistincts;
    private String _mode;
    /**
     * Unlike the Double statistics, average and median are typed Object, so readers must check the
     * runtime type.
     */
    private Object _avg;
    private Object _median;
    private String _min;
    private String _max;
    private Double _std;
    private Double _var;
    private Double _skewness;
    private Double _kurtosis;
    private GraphDataModel _graphDataModel;

    /**
     * Fourteen positional arguments, several of the same type, so the order std, var, skewness,
     * kurtosis must match the caller's exactly.
     */
    public DataProfileStatisticsData(String name, String dataType, Double percentNulls, Integer numOfDistincts, Double percentOfDistincts, String mode, Object avg, Object median, String min, String max, Double std, Double var, Double skewness, Double kurtosis) {
        this._name = name;
        this._dataType = dataType;
        this._percentNulls = percentNulls;
        this._numOfDistincts = numOfDistincts;
        this._percentOfDistincts = percentOfDistincts;
        this._mode = mode;
        this._avg = avg;
        this._median = median;
        this._min = min;
        this._max = max;
        this._std = std;
        this._var = var;
        this._skewness = skewness;
        this._kurtosis = kurtosis;
    }

    /**
     * All statistic getters return null for an instance built this way.
     */
    public DataProfileStatisticsData(String name) {
        this._name = name;
    }

    public String getName() {
        return this._name;
    }

    public String getDataType() {
        return this._dataType;
    }

    public Double getPercentNulls() {
        return this._percentNulls;
    }

    public Integer getNumOfDistincts() {
        return this._numOfDistincts;
    }

    public Double getPercentOfDistincts() {
        return this._percentOfDistincts;
    }

    public String getMode() {
        return this._mode;
    }

    public Object getAvg() {
        return this._avg;
    }

    public Object getMedian() {
        return this._median;
    }

    public String getMin() {
        return this._min;
    }

    public String getMax() {
        return this._max;
    }

    public Double getStd() {
        return this._std;
    }

    public Double getVar() {
        return this._var;
    }

    public Double getSkewness() {
        return this._skewness;
    }

    public Double getKurtosis() {
        return this._kurtosis;
    }

    public void setGraphDataModel(GraphDataModel model) {
        this._graphDataModel = model;
    }

    public GraphDataModel getGraphDataModel() {
        return this._graphDataModel;
    }

    /**
     * Orders by the String ordering of names, which is case-sensitive (for example "B" sorts
     * before "a"); a null name or a non-DataProfileStatisticsData argument throws.
     */
    public int compareTo(Object other) {
        DataProfileStatisticsData data = (DataProfileStatisticsData) other;
        return this._name.compareTo(data._name);
    }
}
