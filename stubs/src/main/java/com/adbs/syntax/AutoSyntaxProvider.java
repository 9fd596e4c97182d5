// Stand-in for the dialect detector of an outside visual query builder library that is not served: picks a dialect from the connected server.
package com.adbs.syntax;

import java.sql.Connection;
import java.sql.SQLException;

import com.adbs.ast.BaseSQLContext;

public class AutoSyntaxProvider extends BaseSyntaxProvider
{
    private BaseSyntaxProvider m_detected;

    public void detectSyntaxProvider(BaseSQLContext context)
    {
        String product = "";
        Connection c = context.getMetadataProvider() == null ? null : context.getMetadataProvider().getConnection();
        try
        {
            if (c != null)
                product = c.getMetaData().getDatabaseProductName().toLowerCase();
        }
        catch (SQLException e)
        {
            product = "";
        }
        if (product.contains("oracle") || product.contains("h2"))
            m_detected = new OracleSyntaxProvider();
        else if (product.contains("microsoft"))
            m_detected = new MSSQLSyntaxProvider();
        else if (product.contains("mysql") || product.contains("mariadb"))
            m_detected = new MySQLSyntaxProvider();
        else if (product.contains("postgres"))
            m_detected = new PostgreSQLSyntaxProvider();
        else if (product.contains("db2"))
            m_detected = new DB2SyntaxProvider();
        else if (product.contains("sybase") || product.contains("adaptive"))
            m_detected = new SybaseSyntaxProvider();
        else if (product.contains("sqlite"))
            m_detected = new SQLiteSyntaxProvider();
        else if (product.contains("firebird"))
            m_detected = new FirebirdSyntaxProvider();
        else if (product.contains("informix"))
            m_detected = new InformixSyntaxProvider();
        else if (product.contains("access"))
            m_detected = new AccessSyntaxProvider();
        else
            m_detected = new BaseSyntaxProvider();
    }

    public BaseSyntaxProvider getDetectedSyntaxProvider()
    {
        return m_detected;
    }
}
