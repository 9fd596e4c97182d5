/*
 * Declares how GLM model details are read: string constants that name coefficient statistics and
 * global counts, plus three methods. Each method takes a database connection, a user name and a
 * model name. getCoefficients is driven by a CoefficientFilterSetting, getAllCoefficients by the
 * more general FilterSetting, and getGlobalDetails returns named global statistic rows.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.Vector;

public interface GLMModelDetails extends ModelDetails
{
  /**
   * These two constants repeat, string for string, the TOTAL_COEFFICIENTS and
   * MAXIMUM_ABS_COEFFICIENT_VALUE constants declared at interface level below.
   */
  public static class ODMR_GLM_COEFFICIENT_STATISTICS
  {
    public static final String TOTAL_COEFFICIENTS = "TOTAL_COEFFICIENTS";  
    public static final String MAXIMUM_ABS_COEFFICIENT_VALUE = "MAXIMUM_ABS_COEFFICIENT_VALUE";
  }
  
  /**
   * Each statistic constant's string equals its own name; these names match the statistic fields
   * of GLMCoefficientRowData.
   */
  public static final String STD_ERROR = "STD_ERROR";
  
  public static final String TEST_STATISTIC = "TEST_STATISTIC";
  
  public static final String P_VALUE = "P_VALUE";
  
  public static final String STD_COEFFICIENT = "STD_COEFFICIENT";
  
  public static final String LOWER_COEFF_LIMIT = "LOWER_COEFF_LIMIT";
  
  public static final String UPPER_COEFF_LIMIT = "UPPER_COEFF_LIMIT";
  
  public static final String EXP_COEFFICIENT = "EXP_COEFFICIENT";
  
  public static final String EXP_LOWER_COEFF_LIMIT = "EXP_LOWER_COEFF_LIMIT";
  
  public static final String EXP_UPPER_COEFF_LIMIT = "EXP_UPPER_COEFF_LIMIT";
  
  public static final String TOTAL_COEFFICIENTS = "TOTAL_COEFFICIENTS";
  
  public static final String MAXIMUM_ABS_COEFFICIENT_VALUE = "MAXIMUM_ABS_COEFFICIENT_VALUE";
  
  public static final String TOTAL_PROPENSITIES = "TOTAL_PROPENSITIES";
  
  /**
   * The filter parameter's type is CoefficientFilterSetting, unlike getAllCoefficients, which
   * takes the FilterSetting interface.
   */
  public Vector<GLMCoefficientRowData> getCoefficients(Connection conn, String userame, String modelName, CoefficientFilterSetting listFilter) throws Exception;
  
  public Vector<GLMModelDetailsRowData> getGlobalDetails(Connection conn, String userName, String modelName) throws Exception;
  
  public Vector<GLMCoefficientRowData> getAllCoefficients(Connection connection, String userName, String modelName, FilterSetting regFilter) throws Exception;
}
