/*
 * Offers a static lookup by connection and model name, returning null.
 */
package oracle.dmt.dataminer.server.model;

import java.sql.Connection;

public class ModelLookupFactory 
{  
    public static Model modelLookup( Connection dbconn, String modelName )
    {
        return null;
    }
}
