/*
 * An SVM regression model that follows the same delegation pattern as SupportVectorMachinesC but
 * extends Regression and keeps its own private SVMModelDetailsImpl. getCoefficients uses the
 * regression coefficient query, getAbsMaxValue returns null without any query, and the count and
 * statistics methods call helper overloads that take no bindings or filter.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

/**
 * Represents an SVM regression data mining model.
 *
 */

public class SupportVectorMachinesR extends Regression implements SVMModelDetails
{  
   /**
    * Private here, so a subclass cannot reach this helper the way SupportVectorMachinesAnomaly
    * reaches the classification one.
    */
   private SVMModelDetailsImpl svmDetails = new SVMModelDetailsImpl();  

    public Vector <CoefficientRowData> getAllCoefficients (Connection con,  String aSchemaName, 
                                                            String modelName,
                                                            FilterSetting filterSetting) throws Exception 
    {  
        return svmDetails.getAllCoefficients (con, aSchemaName, modelName, filterSetting);
    }  
    
    @Override
    public Vector <CoefficientRowData> getCoefficients (Connection connection, 
                                                        String schema,
                                                        String modelName,FilterSetting filterSetting) throws Exception
    {       
        return svmDetails.getRegressionCoefficients (connection, schema, modelName,filterSetting);
    }   
        
    public Vector <SVMBiasRowData> getBiases (Connection connection, 
                                              String schema, 
                                              String modelName) throws Exception
    {
        return svmDetails.getBiases (connection, schema, modelName);
    }
    
    public SVMBiasRowData getBias ( Connection connection,
                                    String schema,
                                    String modelName,
                                    String classValue ) throws Exception
    {
        return svmDetails.getBias( connection, schema, modelName, classValue );
    }
    
    public boolean isGuasian (Vector <MiningModelSettings> settings) throws Exception
    {
        return svmDetails.isGuasian (settings);
    }
    
    public boolean isLinear (Vector <MiningModelSettings> settings)  throws Exception
    {
        return svmDetails.isLinear (settings);
    }
    
    /**
     * Returns null for any arguments, so callers must handle a missing maximum for regression
     * models.
     */
    @Override
    public Double getAbsMaxValue (Connection con, String aSchemaName, String aModelName)
    {
        return null;
    }
    
    /**
     * Unlike the classification version, no bindings or FilterSetting are passed, so the count
     * covers what the three-argument helper overload counts.
     */
    public Integer getTotalCountCoefficients (Connection con,  String aSchemaName, String aModelName) throws Exception
    {
        return svmDetails.getTotalCountCoefficients(con, aSchemaName, aModelName);
    }

    /**
     * Uses the three-argument helper overload and returns its raw HashMap unchanged.
     */
    public HashMap getCoefficientStatistics(Connection conn,
                                            String shemaName,
                                            String modelName) throws Exception
    {
        return svmDetails.getCoefficientStatistics(conn, shemaName, modelName);
    }
    

   
}
