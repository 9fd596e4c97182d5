// Stand-in for the connection of an outside multidimensional-definition library that is not served: runs definitions on a JDBC connection.
package oracle.AWXML;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class AWConnection
{
    private Connection m_connection;

    public AWConnection(Connection connection)
    {
        m_connection = connection;
    }

    public Connection getSQLConnection()
    {
        return m_connection;
    }

    /** Hands an XML action document to the database's definition interpreter. */
    public void execute(String xml)
    {
        try
        {
            CallableStatement cs = m_connection.prepareCall("{call DBMS_AW_XML.EXECUTE(?)}");
            try
            {
                cs.setString(1, xml);
                cs.execute();
            }
            finally
            {
                cs.close();
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void close()
    {
        m_connection = null;
    }
}
