// Stand-in for one SQL dialect description of an outside visual query builder library that is not served.
package com.adbs.syntax;

public class MSSQLSyntaxProvider extends BaseSyntaxProvider
{
    private MSSQLServerVersion m_version = MSSQLServerVersion.MSSQL2005;

    public void setServerVersion(MSSQLServerVersion version)
    {
        m_version = version;
    }

    public MSSQLServerVersion getServerVersion()
    {
        return m_version;
    }

    public String getQuoteBegin()
    {
        return "[";
    }

    public String getQuoteEnd()
    {
        return "]";
    }

    public boolean isSupportDatabases()
    {
        return true;
    }
}
