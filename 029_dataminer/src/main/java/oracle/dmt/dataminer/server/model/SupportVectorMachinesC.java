/*
 * An SVM classification model that implements SVMModelDetails by forwarding each call, with its
 * arguments unchanged, to a per-instance SVMModelDetailsImpl. Beyond the interface it also offers
 * propensities, total counts of propensities and coefficients, and coefficient statistics, all
 * through the same helper. The helper is protected so SupportVectorMachinesAnomaly can reuse it
 * while replacing only getCoefficients.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Subclass including details specific to SVM
 *
 *
 */

public class SupportVectorMachinesC extends Classification implements SVMModelDetails
{
   /**
    * Created with each model object, so every instance has its own helper; subclasses reach it
    * directly.
    */
   protected SVMModelDetailsImpl svmDetails = new SVMModelDetailsImpl();

    @Override
    public Vector <CoefficientRowData> getCoefficients (Connection connection, 
                                                        String schema,
                                                        String modelName,FilterSetting filterSetting) throws Exception
    {       
        // Uses the general coefficient query; SupportVectorMachinesAnomaly overrides this to use
        // the anomaly variant.
        return svmDetails.getCoefficients (connection, schema, modelName,filterSetting);
    }
    
    @Override   
    public Vector <CoefficientRowData> getAllCoefficients (Connection con,  String aSchemaName, 
                                                            String modelName,
                                                            FilterSetting filterSetting) throws Exception 
    {
        return svmDetails.getAllCoefficients (con, aSchemaName, modelName, filterSetting);
    }    
        
    
    @Override
    public Vector <SVMBiasRowData> getBiases (Connection connection, 
                                              String schema, 
                                              String modelName) throws Exception
    {
        return svmDetails.getBiases (connection, schema, modelName);
    }
    
    @Override
    public SVMBiasRowData getBias ( Connection connection,
                                    String schema,
                                    String modelName,
                                    String classValue ) throws Exception
    {
        return svmDetails.getBias( connection, schema, modelName, classValue );
    }
    
    @Override
    public boolean isGuasian (Vector <MiningModelSettings> settings) throws Exception
    {
        return svmDetails.isGuasian (settings);
    }
    
    @Override
    public boolean isLinear (Vector <MiningModelSettings> settings) throws Exception
    {
        return svmDetails.isLinear (settings);
    }
        
    /**
     * Propensity rows come back in the same CoefficientRowData type as coefficients, filtered by
     * the given FilterSetting.
     */
    public Vector <CoefficientRowData> getPropensities (Connection connection, 
                                                        String schema,
                                                        String modelName, FilterSetting filterSetting) throws Exception
    {       
        return svmDetails.getPropensities (connection, schema, modelName,filterSetting);
    }

    public Integer getTotalCountPropensities (Connection con,
                                String aSchemaName,
                                String aModelName, FilterSetting filterSetting) throws Exception {
        return svmDetails.getTotalCountPropensities(con, aSchemaName, aModelName, filterSetting);
    }
        
    /**
     * Declares no checked exception, so any failure must be handled inside the helper.
     */
    @Override 
    public Double getAbsMaxValue (Connection connection, String schemaName, String modelName)
    {
        return svmDetails.getAbsMaxValue (connection, schemaName, modelName);
    }
    
    /**
     * The bindings list and filter are passed straight through, so the count follows the same
     * filter as the matching coefficient query.
     */
    public Integer getTotalCountCoefficients (Connection con,  String aSchemaName, String aModelName,
                    List<Object> bindings, FilterSetting filterSetting) throws Exception
    {
        return svmDetails.getTotalCountCoefficients(con, aSchemaName, aModelName, bindings, filterSetting);
    }

    /**
     * Returns the helper's raw HashMap unchanged; callers must know its key and value types.
     */
    public HashMap getCoefficientStatistics(Connection conn,
                                            String shemaName,
                                            String modelName, List<Object> bindings, FilterSetting filterSetting) throws Exception
    {
        return svmDetails.getCoefficientStatistics(conn, shemaName, modelName, bindings,filterSetting);
    }

}
