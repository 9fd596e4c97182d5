/*
 * Holds the summary statistics of one column, a name and type string plus counts and bounds as
 * BigDecimal values, and derives yes/no traits from them. Either constructor fills the fields and
 * the setters replace them. The isAttribute methods read the current values, so a caller sets the
 * counts before asking for a trait. Every count comparison uses long values, so any fraction is
 * dropped.
 */
package oracle.dmt.dataminer.server.data;

import java.math.BigDecimal;

public class SummarizeTableRow {
  private String _name;
  private String _dataType;
  
  private BigDecimal _totalCount;
  private BigDecimal _distinctCount;
  private BigDecimal _maximum;
  private BigDecimal _minimum;
  private BigDecimal _floatIndicator;
  private BigDecimal _nullCount;
  

  /**
   * Starts with a null name and type and every number at zero; with these defaults
   * isAttributeUnique and isAttributeAllNulls both return true, because 0 equals 0.
   */
  public SummarizeTableRow() {
      _name = null;
      _dataType = null;
      
      _totalCount = new BigDecimal(0);
      _distinctCount = new BigDecimal(0);
      _maximum = new BigDecimal(0);
      _minimum = new BigDecimal(0);
      _floatIndicator = new BigDecimal(0);  
      _nullCount = new BigDecimal(0);  
  }
  
  public SummarizeTableRow(String name,
                            String dataType,
                            BigDecimal totalCount,
                            BigDecimal distinctCount,
                            BigDecimal maximum,
                            BigDecimal minimum,
                            BigDecimal floatIndicator,
                            BigDecimal nullCount) {
    _name = name;
    _dataType = dataType;
    
    _totalCount = totalCount;
    _distinctCount = distinctCount;
    _maximum = maximum;
    _minimum = minimum;
    _floatIndicator = floatIndicator;
    _nullCount = nullCount;
  }

  public void setTotalCount(BigDecimal totalCount) {
    this._totalCount = totalCount;
  }

  public BigDecimal getTotalCount() {
    return _totalCount;
  }

  public void setDistinctCount(BigDecimal distinctCount) {
    this._distinctCount = distinctCount;
  }

  public BigDecimal getDistinctCount() {
    return _distinctCount;
  }

  public void setMaximum(BigDecimal maximum) {
    this._maximum = maximum;
  }

  public BigDecimal getMaximum() {
    return _maximum;
  }

  public void setMinimum(BigDecimal minimum) {
    this._minimum = minimum;
  }

  public BigDecimal getMinimum() {
    return _minimum;
  }

  public void setFloatIndicator(BigDecimal floatIndicator) {
    this._floatIndicator = floatIndicator;
  }

  public BigDecimal getFloatIndicator() {
    return _floatIndicator;
  }

  public void setName(String name) {
    this._name = name;
  }

  public String getName() {
    return _name;
  }

  public void setDataType(String dataType) {
    this._dataType = dataType;
  }

  public String getDataType() {
    return _dataType;
  }

  public void setNullCount(BigDecimal nullCount) {
    this._nullCount = nullCount;
  }

  public BigDecimal getNullCount() {
    return _nullCount;
  }
  
  /**
   * True when the distinct and total counts match as longs, e.g. 100 distinct values in 100 rows.
   */
  public boolean isAttributeUnique(){
    if (_distinctCount.longValue() == _totalCount.longValue())
      return true;
    else
      return false;
  }
  
  /**
   * Compares the share of distinct values with the threshold strictly: 95 distinct of 100 gives
   * 0.95, which is true for threshold 0.9 and false for 0.95.
   */
  public boolean isAttributeNearlyUnique(float threshold){
    float distinctRatio;
    
    // A zero total would divide by zero, so the ratio falls back to 0, which is never above a
    // non-negative threshold.
    if (_totalCount.longValue() != 0)
      distinctRatio = (float) _distinctCount.longValue() / _totalCount.longValue();
    else
      distinctRatio = 0;
    
    if (distinctRatio > threshold)
      return true;
    else
      return false;
  }
  
  /**
   * True only for the type string NUMBER with a non-zero float indicator; the type must be
   * non-null because equals is called on it, and the match is case-sensitive.
   */
  public boolean isAttributeAFloat() {
    if (_dataType.equals("NUMBER") && getFloatIndicator().floatValue() != 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Holds only when exactly one distinct value was counted; zero distinct values does not count as
   * constant.
   */
  public boolean isAttributeConstant(){
    if (_distinctCount.longValue() == 1)  
      return true;
    else
      return false;
  }
  
  /**
   * True when every counted row is null, e.g. 40 nulls in 40 rows.
   */
  public boolean isAttributeAllNulls(){
    if (_nullCount.longValue() == _totalCount.longValue())
      return true;
    else 
      return false;
  }
}
