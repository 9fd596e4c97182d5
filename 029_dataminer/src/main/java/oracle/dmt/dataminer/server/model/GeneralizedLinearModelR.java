/*
 * Regression-type GLM model that forwards its detail queries to a GLMModelDetailsImpl set to the
 * "REGRESSION" mode. It also builds the translated header map for regression row diagnostics.
 * Apart from the delegate it keeps no state, and every method except the header-map builder is a
 * single forwarding call.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

public class GeneralizedLinearModelR extends Regression implements GLMModelDetails{

  /**
   * Delegate fixed to the regression mode when this object is constructed; all query methods share
   * this instance.
   */
  private GLMModelDetailsImpl glmDetails = new GLMModelDetailsImpl("REGRESSION");

  private static final String CASE_ID = "CASE_ID";
  private static final String TARGET_VALUE = "TARGET_VALUE";
  private static final String PREDICTED_VALUE = "PREDICTED_VALUE";
  private static final String HAT = "HAT";
  private static final String RESIDUAL = "RESIDUAL";
  private static final String STD_ERR_RESIDUAL = "STD_ERR_RESIDUAL";
  private static final String STUDENTIZED_RESIDUAL = "STUDENTIZED_RESIDUAL";
  private static final String PRED_RES = "PRED_RES";
  private static final String COOKS_D = "COOKS_D";


  public GeneralizedLinearModelR() {
  }


     /**
      * Regression coefficients come from the delegate's getRegressionCoefficients, not the general
      * getCoefficients used by the classification model. The filter argument is passed through
      * unchanged.
      */
     public Vector<GLMCoefficientRowData> getCoefficients(Connection con, String modelId,
                                                     String schemaName,
                                                     CoefficientFilterSetting coefficient_filter) throws
        Exception {
      return glmDetails.getRegressionCoefficients(con, modelId, schemaName, coefficient_filter);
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
   * Unlike the classification model, no column names or filter are passed, so the delegate's
   * three-argument overloads of the count and statistics calls are used.
   */
  public Integer getTotalCountCoefficients(Connection con, String modelId,
                                          String schemaName) throws Exception {
        return glmDetails.getTotalCountCoefficients(con, modelId, schemaName);

  }


  public HashMap getCoefficientStatistics(Connection con, String modelId,
                                          String schemaName) throws Exception {
        return glmDetails.getCoefficientStatistics(con, modelId, schemaName);

  }


    /**
     * Returns a new map on each call, from nine raw regression diagnostics column names to display
     * text from ModelLrb. The keys are the column names themselves, such as RESIDUAL,
     * STUDENTIZED_RESIDUAL and COOKS_D, and each resource key is GLM_ROW_DIAG_ followed by that
     * name.
     */
    public HashMap getRowDiagnosticsTranslationColumns(
            ) throws Exception {

       HashMap hmColMapping = new HashMap();
       hmColMapping.put(CASE_ID, ModelLrb.get("GLM_ROW_DIAG_CASE_ID"));
       hmColMapping.put(TARGET_VALUE, ModelLrb.get("GLM_ROW_DIAG_TARGET_VALUE"));
       hmColMapping.put(PREDICTED_VALUE, ModelLrb.get("GLM_ROW_DIAG_PREDICTED_VALUE"));

       hmColMapping.put(HAT, ModelLrb.get("GLM_ROW_DIAG_HAT"));
       hmColMapping.put(RESIDUAL, ModelLrb.get("GLM_ROW_DIAG_RESIDUAL"));

       hmColMapping.put(STD_ERR_RESIDUAL, ModelLrb.get("GLM_ROW_DIAG_STD_ERR_RESIDUAL"));
       hmColMapping.put(STUDENTIZED_RESIDUAL, ModelLrb.get("GLM_ROW_DIAG_STUDENTIZED_RESIDUAL"));
       hmColMapping.put(PRED_RES, ModelLrb.get("GLM_ROW_DIAG_PRED_RES"));

       hmColMapping.put(COOKS_D, ModelLrb.get("GLM_ROW_DIAG_COOKS_D"));


      return hmColMapping;
    }
}
