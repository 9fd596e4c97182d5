// Stand-in for the command executor of an outside multidimensional library that is not served: runs workspace commands through SQL.
package oracle.express.spl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class SPLExecutor
{
    private final Connection m_connection;

    public SPLExecutor(Connection connection)
    {
        m_connection = connection;
    }

    /** Checks that the connection can take commands. */
    public void initialize() throws SQLException
    {
        if (m_connection == null || m_connection.isClosed())
            throw new SQLException("connection closed");
    }

    public void executeCommand(String command) throws SQLException
    {
        CallableStatement cs = m_connection.prepareCall("{call DBMS_AW.EXECUTE(?)}");
        try
        {
            cs.setString(1, command);
            cs.execute();
        }
        finally
        {
            cs.close();
        }
    }
}
