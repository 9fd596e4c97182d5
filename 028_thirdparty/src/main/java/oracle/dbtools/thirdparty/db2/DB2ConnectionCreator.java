/*
 * Opens DB2 connections through the inherited creator with progressiveStreaming set to NO.
 * setCustomProperties copies that property into the derived properties so it goes along with the
 * others.
 */
package oracle.dbtools.thirdparty.db2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdeveloper.db.adapter.CustomConnectionCreator;

/**
 * Creates the custom connection.
 */
public class DB2ConnectionCreator extends CustomConnectionCreator
{
    public static final String PROGRESSIVE_STREAMING = "progressiveStreaming";
    public static final String YES = "YES";
    public static final String NO = "NO";

    public DB2ConnectionCreator()
    {
    }

    public Connection getConnection(Properties props) throws SQLException
    {
        try
        {
            /* Deactivate Progressive Streaming */
            props.setProperty(PROGRESSIVE_STREAMING, NO);

            // The property is removed in finally, so the caller's Properties loses it whether the
            // connect succeeds or throws.
            try
            {
                return super.getConnection(props);
            }
            finally
            {
                props.remove(PROGRESSIVE_STREAMING);
            }
        }
        catch (NumberFormatException e) /* Retry without the progressiveStreaming property if it cannot be parsed */ 
        {
            // The finally block has already removed progressiveStreaming, so this retry connects
            // without it.
            return super.getConnection(props);
        }
    }

    protected void setCustomProperties(Properties props, Properties derivedProperties)
    {
        super.setCustomProperties(props, derivedProperties);

        String progressiveStreaming = props.getProperty(PROGRESSIVE_STREAMING);
        // Copied only when present, so no null value is put into derivedProperties.
        if ( progressiveStreaming != null ) {
            derivedProperties.put(PROGRESSIVE_STREAMING, progressiveStreaming);
        }
    }

}
