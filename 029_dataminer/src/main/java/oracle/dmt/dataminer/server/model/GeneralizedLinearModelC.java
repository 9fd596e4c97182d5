/*
 * Classification-type GLM model that answers detail queries by passing the connection, model id
 * and schema to one GLMModelDetailsImpl set to the classification mode. The queries cover
 * coefficients, global details, min and max values, propensities, counts and coefficient
 * statistics, and each is a single forwarding call. The class also builds a translated
 * column-header map for row diagnostics. Apart from the delegate it keeps no state of its own.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class GeneralizedLinearModelC extends Classification implements GLMModelDetails {

  /**
   * Delegate created with the "CLASSIFICATION" mode string. The regression model builds the same
   * delegate type with "REGRESSION", so this string is what separates the two; every query method
   * here shares this one instance.
   */
  private GLMModelDetailsImpl glmDetails = new GLMModelDetailsImpl("CLASSIFICATION");

  /**
   * Keys of the row-diagnostics header map. Each key is the raw column name itself, paired with a
   * resource key of the form GLM_ROW_DIAG_ followed by that name.
   */
  private static final String CASE_ID = "CASE_ID";
  private static final String TARGET_VALUE = "TARGET_VALUE";
  private static final String TARGET_VALUE_PROB = "TARGET_VALUE_PROB";
  private static final String HAT = "HAT";
  private static final String WORKING_RESIDUAL = "WORKING_RESIDUAL";
  private static final String PEARSON_RESIDUAL = "PEARSON_RESIDUAL";
  private static final String DEVIANCE_RESIDUAL = "DEVIANCE_RESIDUAL";
  private static final String C = "C";
  private static final String CBAR = "CBAR";
  private static final String DIFDEV = "DIFDEV";
  private static final String DIFCHISQ = "DIFCHISQ";


 

  public GeneralizedLinearModelC() {
  }


  /**
   * Forwards to the delegate's general getCoefficients, whereas the regression model calls
   * getRegressionCoefficients; both return the same row type.
   */
  public Vector<GLMCoefficientRowData> getCoefficients(Connection con, String modelId,
                                                   String schemaName,
                                                   CoefficientFilterSetting coefficient_filter) throws
     Exception {
   return glmDetails.getCoefficients(con, modelId, schemaName, coefficient_filter);
 }

  public Vector<GLMCoefficientRowData> getAllCoefficients(Connection con, String modelId,
                                                  String schemaName, FilterSetting filterSetting) throws
    Exception {
  return glmDetails.getAllCoefficients(con, modelId, schemaName, filterSetting);
  }

  public Vector<GLMModelDetailsRowData> getGlobalDetails(Connection con, String modelId,
                                                String schemaName) throws Exception {
    return glmDetails.getGlobalDetails(con, modelId, schemaName);
  }


  /**
   * Declares no checked exception, unlike the other forwarding methods, so any failure inside the
   * delegate can only reach the caller as an unchecked exception or through the returned array.
   */
  public Double[] getMinMaxValue(Connection con, String modelId,
          String schemaName) {
      return glmDetails.getMinMaxValue(con, modelId, schemaName) ;
  }

    public Vector<CoefficientRowData> getPropensities(Connection con, String modelId,
      String schemaName, FilterSetting filterSetting) throws Exception {
      return glmDetails.getPropensities(con, modelId, schemaName, filterSetting);
  }


   public Integer getTotalCountPropensities(Connection con, String modelId,
      String schemaName, FilterSetting filterSetting) throws Exception {
      return glmDetails.getTotalCountPropensities(con, modelId, schemaName, filterSetting);
  }


  /**
   * The classification count and statistics calls pass column names and a filter through. The
   * regression model's versions take only the connection, model id and schema.
   */
  public Integer getTotalCountCoefficients(Connection con, String modelId,
                                          String schemaName,
                                          List<Object> columnNames, FilterSetting filter) throws Exception {
        return glmDetails.getTotalCountCoefficients(con, modelId, schemaName, columnNames, filter);

  }


  public HashMap getCoefficientStatistics(Connection con, String modelId,
                                          String schemaName,
                                         List<Object> columnNames, FilterSetting filter) throws Exception {
        return glmDetails.getCoefficientStatistics(con, modelId, schemaName, columnNames, filter);

  }


    /**
     * Builds a new map on each call, from each raw diagnostics column name to its display text
     * looked up through ModelLrb. It maps eleven columns, including TARGET_VALUE_PROB and C, CBAR,
     * DIFDEV and DIFCHISQ, which the regression model's map does not have. The map is raw-typed,
     * so callers get values back as Object.
     */
    public HashMap getRowDiagnosticsTranslationColumns(
            ) throws Exception {

       HashMap hmColMapping = new HashMap();
       hmColMapping.put(CASE_ID, ModelLrb.get("GLM_ROW_DIAG_CASE_ID"));
       hmColMapping.put(TARGET_VALUE, ModelLrb.get("GLM_ROW_DIAG_TARGET_VALUE"));
       hmColMapping.put(HAT, ModelLrb.get("GLM_ROW_DIAG_HAT"));

       hmColMapping.put(TARGET_VALUE_PROB, ModelLrb.get("GLM_ROW_DIAG_TARGET_VALUE_PROB"));
       hmColMapping.put(WORKING_RESIDUAL, ModelLrb.get("GLM_ROW_DIAG_WORKING_RESIDUAL"));

       hmColMapping.put(PEARSON_RESIDUAL, ModelLrb.get("GLM_ROW_DIAG_PEARSON_RESIDUAL"));
       hmColMapping.put(DEVIANCE_RESIDUAL, ModelLrb.get("GLM_ROW_DIAG_DEVIANCE_RESIDUAL"));
       hmColMapping.put(C, ModelLrb.get("GLM_ROW_DIAG_C"));

       hmColMapping.put(CBAR, ModelLrb.get("GLM_ROW_DIAG_CBAR"));
       hmColMapping.put(DIFDEV, ModelLrb.get("GLM_ROW_DIAG_DIFDEV"));

       hmColMapping.put(DIFCHISQ, ModelLrb.get("GLM_ROW_DIAG_DIFCHISQ"));


      return hmColMapping;
    }

}
