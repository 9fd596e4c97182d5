/*
 * An SVM anomaly-detection model that inherits all behavior from SupportVectorMachinesC and only
 * routes coefficient retrieval to the anomaly query of the inherited svmDetails helper.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;
import java.util.Vector;

/**
 * Represents an SVM Anomaly Detection instance.
 *
 */

public class SupportVectorMachinesAnomaly extends SupportVectorMachinesC
{
    @Override
    public Vector <CoefficientRowData> getCoefficients (Connection connection, 
                                                        String schema,
                                                        String modelName,FilterSetting filterSetting) throws Exception
    {
       return svmDetails.getAnomalyCoefficients (connection, schema, modelName,filterSetting);
    }
}
