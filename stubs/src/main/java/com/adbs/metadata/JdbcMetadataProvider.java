// Stand-in for the JDBC metadata source of an outside visual query builder library that is not served.
package com.adbs.metadata;

import java.sql.Connection;

public class JdbcMetadataProvider
{
    private Connection m_connection;

    public void setConnection(Connection connection)
    {
        m_connection = connection;
    }

    public Connection getConnection()
    {
        return m_connection;
    }
}
