/*
 * Holds one coefficient row from a GLM model: two coefficient values plus standard error, test
 * statistic, p-value, standardized coefficient, confidence limits and their exponentiated forms.
 * The attribute name and value are stored in fields inherited from CoefficientBaseData. Each
 * constructor fills a different subset of the fields. The fields it does not take are set to null
 * or 0.0, and that choice affects the equality check in objectSpecificEquals.
 */
package oracle.dmt.dataminer.server.model;

public class GLMCoefficientRowData extends CoefficientBaseData
{

  /**
   * Only the attribute name is known. The value becomes an empty string and every numeric field is
   * null, not 0.0 as in the other constructors.
   */
  public GLMCoefficientRowData(String attributeName)
  {
    super();
    this._attributeName = attributeName;
    this._value = "";
    this._coefficient1 = null;
    this._coefficient2 = null;
    this._std_error = null;
    this._test_statistic = null;
    this._p_value = null;
    this._std_coefficient = null;
    this._lower_coeff_limit = null;
    this._upper_coeff_limit = null;
    this._exp_coefficient = null;
    this._exp_lower_coeff_limit = null;
    this._exp_upper_coeff_limit = null;
  }

  /**
   * A row with one coefficient; the second coefficient and all statistics start at 0.0.
   */
  public GLMCoefficientRowData(String attributeName, String value, Double coefficient1)
  {
    super();
    this._attributeName = attributeName;
    this._value = value;
    this._coefficient1 = coefficient1;
    this._coefficient2 = new Double(0.0);
    this._std_error = new Double(0.0);
    this._test_statistic = new Double(0.0);
    this._p_value = new Double(0.0);
    this._std_coefficient = new Double(0.0);
    this._lower_coeff_limit = new Double(0.0);
    this._upper_coeff_limit = new Double(0.0);
    this._exp_coefficient = new Double(0.0);
    this._exp_lower_coeff_limit = new Double(0.0);
    this._exp_upper_coeff_limit = new Double(0.0);

  }

  /**
   * A row with two coefficients and no statistics; each statistic starts at 0.0.
   */
  public GLMCoefficientRowData(String attributeName, String value, Double coefficient1, Double coefficient2)
  {
    super();
    this._attributeName = attributeName;
    this._value = value;
    this._coefficient1 = coefficient1;
    this._coefficient2 = coefficient2;
    this._std_error = new Double(0.0);
    this._test_statistic = new Double(0.0);
    this._p_value = new Double(0.0);
    this._std_coefficient = new Double(0.0);
    this._lower_coeff_limit = new Double(0.0);
    this._upper_coeff_limit = new Double(0.0);
    this._exp_coefficient = new Double(0.0);
    this._exp_lower_coeff_limit = new Double(0.0);
    this._exp_upper_coeff_limit = new Double(0.0);
  }

  /**
   * Full statistics for one coefficient. The second coefficient is fixed at 0.0 because this
   * constructor has no parameter for it.
   */
  public GLMCoefficientRowData(String attributeName,
                               String value,
                               Double coefficient1,
                               Double std_error,
                               Double test_statistic,
                               Double p_value,
                               Double std_coefficient,
                               Double lower_coeff_limit,
                               Double upper_coeff_limit,
                               Double exp_coefficient,
                               Double exp_lower_coeff_limit,
                               Double exp_upper_coeff_limit)
  {
    super();
    // _attributeName and _value are inherited fields, not declared in this class.
    this._attributeName = attributeName;
    this._value = value;
    this._coefficient1 = coefficient1;
    this._coefficient2 = new Double(0.0);
    this._std_error = std_error;
    this._test_statistic = test_statistic;
    this._p_value = p_value;
    this._std_coefficient = std_coefficient;
    this._lower_coeff_limit = lower_coeff_limit;
    this._upper_coeff_limit = upper_coeff_limit;
    this._exp_coefficient = exp_coefficient;
    this._exp_lower_coeff_limit = exp_lower_coeff_limit;
    this._exp_upper_coeff_limit = exp_upper_coeff_limit;
  }

  public void setCoefficient1(Double first)
  {
    this._coefficient1 = first;
  }

  public Double getCoefficient1()
  {
    // The cast always succeeds because every path that sets the field assigns a Double or null.
    return (Double)this._coefficient1;
  }

  public void setCoefficient2(Double second)
  {
    this._coefficient2 = second;
  }

  public Double getCoefficient2()
  {
    return (Double)this._coefficient2;
  }

  public void setStd_error(Double std_error)
  {
    this._std_error = std_error;
  }

  public Double getStd_error()
  {
    return (Double)this._std_error;
  }

  public void setTest_statistic(Double test_statistic)
  {
    this._test_statistic = test_statistic;
  }

  public Double getTest_statistic()
  {
    return (Double)this._test_statistic;
  }

  public void setP_value(Double p_value)
  {
    this._p_value = p_value;
  }

  public Double getP_value()
  {
    return (Double)this._p_value;
  }

  public void setStd_coefficient(Double std_coefficient)
  {
    this._std_coefficient = std_coefficient;
  }

  public Double getStd_coefficient()
  {
    return (Double)this._std_coefficient;
  }

  public void setLower_coeff_limit(Double lower_coeff_limit)
  {
    this._lower_coeff_limit = lower_coeff_limit;
  }

  public Double getLower_coeff_limit()
  {
    return (Double)this._lower_coeff_limit;
  }

  public void setUpper_coeff_limit(Double upper_coeff_limit)
  {
    this._upper_coeff_limit = upper_coeff_limit;
  }

  public Double getUpper_coeff_limit()
  {
    return (Double)this._upper_coeff_limit;
  }

  public void setExp_coefficient(Double exp_coefficient)
  {
    this._exp_coefficient = exp_coefficient;
  }

  public Double getExp_coefficient()
  {
    return (Double)this._exp_coefficient;
  }

  public void setExp_lower_coeff_limit(Double exp_lower_coeff_limit)
  {
    this._exp_lower_coeff_limit = exp_lower_coeff_limit;
  }

  public Double getExp_lower_coeff_limit()
  {
    return (Double)this._exp_lower_coeff_limit;
  }

  public void setExp_upper_coeff_limit(Double exp_upper_coeff_limit)
  {
    this._exp_upper_coeff_limit = exp_upper_coeff_limit;
  }

  public Double getExp_upper_coeff_limit()
  {
    return (Double)this._exp_upper_coeff_limit;
  }

  /**
   * Equality here uses only the nine statistic fields, each checked with the inherited areEqual.
   * The two coefficients are not part of this check.
   */
  @Override
  protected boolean objectSpecificEquals(Object obj)
  {
    // A null argument or an object of another class is never equal.
    if (!(obj instanceof GLMCoefficientRowData))
      return false;
                        
    GLMCoefficientRowData cur = (GLMCoefficientRowData)obj;
    // Two rows whose statistics all default to 0.0 compare equal here even if their coefficients
    // differ.
    if(this.areEqual((Double)cur._std_error, (Double)this._std_error) == true &&
       this.areEqual((Double)cur._test_statistic, (Double)this._test_statistic)  == true &&
       this.areEqual((Double)cur._p_value, (Double)this._p_value)  == true &&
       this.areEqual((Double)cur._std_coefficient, (Double)this._std_coefficient)  == true &&
       this.areEqual((Double)cur._lower_coeff_limit, (Double)this._lower_coeff_limit)  == true &&
       this.areEqual((Double)cur._upper_coeff_limit, (Double)this._upper_coeff_limit)  == true &&
       this.areEqual((Double)cur._exp_coefficient, (Double)this._exp_coefficient)  == true &&
       this.areEqual((Double)cur._exp_lower_coeff_limit, (Double)this._exp_lower_coeff_limit)  == true &&
       this.areEqual((Double)cur._exp_upper_coeff_limit, (Double)this._exp_upper_coeff_limit)  == true)
    {
      return true;
    }                        
    else
    {                        
      return false;
    }
  }
  
  /**
   * The fields are typed Object but only ever hold Double or null, which is why the getters cast.
   */
  private Object _coefficient1;
  private Object _coefficient2;
  private Object _std_error;
  private Object _test_statistic;
  private Object _p_value;
  private Object _std_coefficient;
  private Object _lower_coeff_limit;
  private Object _upper_coeff_limit;
  private Object _exp_coefficient;
  private Object _exp_lower_coeff_limit;
  private Object _exp_upper_coeff_limit;
}
