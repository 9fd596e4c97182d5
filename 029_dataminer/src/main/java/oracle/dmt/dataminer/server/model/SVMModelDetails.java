package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.Vector;

/**
 * Interface description for SVM models
 */
public interface SVMModelDetails extends ModelDetails
{
    /**
     * Holds the constants naming the statistics computed for the
     * coefficients of the selected SVM model.
     */
    public static class ODMR_SVM_COEFFICIENT_STATISTICS 
    {

        /**
         * The constant using which the statistic Total number of
         * coefficients can be accessed.
         */
        public static final String TOTAL_COEFFICIENTS =
              "TOTAL_COEFFICIENTS";

        /**
         * The constant using which the statistic Maximum Absolute value 
         * of Coefficient can be accessed.
         */
        public static final String MAXIMUM_ABS_COEFFICIENT_VALUE =
              "MAXIMUM_ABS_COEFFICIENT_VALUE";
    }

    /**
     * Key names for the propensity values.
     */
    public static final String PROPENSITY_TARGET_ONE = "propensity_target_one";
    public static final String PROPENSITY_TARGET_TWO = "propensity_target_two";

    /**
     * Aliases for the nested constants, so implementers can use the short names.
     */
    public static final String TOTAL_COEFFICIENTS =
                ODMR_SVM_COEFFICIENT_STATISTICS.TOTAL_COEFFICIENTS;
    
    public static final String MAXIMUM_ABS_COEFFICIENT_VALUE =
                ODMR_SVM_COEFFICIENT_STATISTICS.MAXIMUM_ABS_COEFFICIENT_VALUE;
     
    public static final String TOTAL_PROPENSITIES = "TOTAL_PROPENSITIES";
    
    /**
     * GetCoefficients
     * @param connection
     * @param schema
     * @param modelName
     * @param filterSetting
     * @return
     * @throws Exception
     */   
    public Vector <CoefficientRowData> getCoefficients (Connection connection, 
                                                        String schema,
                                                        String modelName,FilterSetting filterSetting) throws Exception;
    
        /**
     * GetBiases
     * @param connection
     * @param schema
     * @param modelName
     * @return
     * @throws Exception
     */
    public Vector <SVMBiasRowData> getBiases (Connection connection, 
                                              String schema, 
                                              String modelName) throws Exception;
    
    /**
     * Get the bias for the modelName
     *
     * @param connection
     * @param schema
     * @param modelName
     * @param classValue
     * @return
     * @throws Exception
     */
    public SVMBiasRowData getBias ( Connection connection,
                                    String schema,
                                    String modelName,
                                    String classValue ) throws Exception;
   
    /**
     * Declared without throws Exception, so implementations must handle database errors
     * themselves.
     */
    public Double getAbsMaxValue (Connection connection, String schemaName, String modelName);
    
    /**
     * Both checks read the kernel choice from the given mining settings.
     */
    public boolean isGuasian (Vector <MiningModelSettings> settings) throws Exception;
    
    public boolean isLinear (Vector <MiningModelSettings> settings) throws Exception;
    
    public Vector <CoefficientRowData> getAllCoefficients (Connection con,  String aSchemaName, 
                                                            String modelName,
                                                            FilterSetting filterSetting) throws Exception ; 
}
