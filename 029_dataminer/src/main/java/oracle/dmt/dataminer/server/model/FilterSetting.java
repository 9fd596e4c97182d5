package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * Interface used when accessing filter view settings.
 * <p>
 * Filter view hold information about various data.
 */
public interface FilterSetting
{
  /**
   * Returns fetch size for the specified filter setting.
   */
  public int getFetchSize();
  
  
  /**
   * Returns a vector of sort specific criteria.
   */
  public Vector<CoefficientSortSpec> getSortSpecification();


  /**
   * Returns boolean flag that define whether sort and filtering operations are made based on
   * specified absolute value.
   */
  public boolean getFilterAndSortByAbsolute();

  /**
   * Returns target value.
   */
  public Object getTargetValue();
  
  /**
   * Returns boolean flag that define whether model is for binary classification
   */
  public boolean isBinaryClassModel();


  /**
   * Returns not selected target value in case of binary classification
   * If no second value exist null is returned
   */
  public Object getNonSelectedBinaryClassValue();
  
  /**
   * Like getNonSelectedBinaryClassValue, but intended for anomaly models.
   */
  public Object getAnomalyNonSelectedBinaryClassValue();


  /**
   * Returns target selected (second) value.
   */
  public Object getSecondTargetValue();
  
  
  /**
   * Turns on or off whether the where specification is applied.
   */
  public void setUseFilterSpecification(boolean useFilterSpecification);
  
  
  public boolean isUseFilterSpecification();


  /**
   * Returns the minimum coefficient value.
   */
  public BigDecimal getMinCoefficient();


  /**
   * Returns the maximum coefficient value.
   */
  public BigDecimal getMaxCoefficient();
  
  
  /**
   * Returns the coefficient where specifications.
   */
  public Vector<CoefficientWhereSpec> getWhereSpecification();
  
  /**
   * Item set filters. Implementations may return null when none apply.
   */
  public Vector<CoefficientBaseData> getItemFilters();
}
