// Stand-in for the SQL dialect description of an outside visual query builder library that is not served.
package com.adbs.syntax;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.adbs.ast.AstTokenIdentifier;
import com.adbs.ast.BaseSQLContext;
import com.adbs.ast.SQLIdentifiersCollection;
import com.adbs.ast.SQLQualifiedName;
import com.adbs.metadata.JdbcMetadataProvider;

public class BaseSyntaxProvider
{
    protected int m_majorVersion;

    public String getQuoteBegin()
    {
        return "\"";
    }

    public String getQuoteEnd()
    {
        return "\"";
    }

    public boolean isIdentifiersCaseSensitive()
    {
        return false;
    }

    public boolean isNonQuotedIdentifiersToUpperCase()
    {
        return false;
    }

    public boolean isSupportDatabases()
    {
        return false;
    }

    public boolean isSupportSchemas()
    {
        return true;
    }

    public boolean isPlainIdentifier(String name)
    {
        return name.matches("[A-Za-z_][A-Za-z0-9_$#]*");
    }

    /** Splits a dotted name, keeping quoted parts whole. */
    public List<String> splitName(String name)
    {
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < name.length(); i++)
        {
            String rest = name.substring(i);
            if (!quoted && rest.startsWith(getQuoteBegin()))
                quoted = true;
            else if (quoted && rest.startsWith(getQuoteEnd()) && cur.length() > 0)
                quoted = false;
            else if (!quoted && name.charAt(i) == '.')
            {
                parts.add(cur.toString().trim());
                cur.setLength(0);
                continue;
            }
            cur.append(name.charAt(i));
        }
        parts.add(cur.toString().trim());
        return parts;
    }

    public String quoteIfNeed(String name)
    {
        boolean plain = isPlainIdentifier(name)
            && (!isNonQuotedIdentifiersToUpperCase() || name.equals(name.toUpperCase()));
        return plain ? name : getQuoteBegin() + name + getQuoteEnd();
    }

    private static Connection connection(BaseSQLContext context)
    {
        return context == null || context.getMetadataProvider() == null ? null : context.getMetadataProvider().getConnection();
    }

    public AstTokenIdentifier getEmptySchemaName(BaseSQLContext context)
    {
        return new AstTokenIdentifier("", false);
    }

    public SQLQualifiedName getDefaultDatabaseName(BaseSQLContext context)
    {
        SQLQualifiedName qn = new SQLQualifiedName(context);
        Connection c = connection(context);
        try
        {
            if (c != null && c.getCatalog() != null)
                qn.addName(c.getCatalog());
        }
        catch (SQLException e)
        {
            return qn;
        }
        return qn;
    }

    public void getDefaultSchemaNames(BaseSQLContext context, SQLIdentifiersCollection names)
    {
        Connection c = connection(context);
        try
        {
            if (c != null && c.getSchema() != null)
                names.addName(c.getSchema());
        }
        catch (SQLException e)
        {
            return;
        }
    }

    /** Reads the server's major version from the connection. */
    public void doDetectServerVersion(JdbcMetadataProvider provider)
    {
        try
        {
            if (provider != null && provider.getConnection() != null)
                m_majorVersion = provider.getConnection().getMetaData().getDatabaseMajorVersion();
        }
        catch (SQLException e)
        {
            m_majorVersion = 0;
        }
    }
}
