// Stand-in for one SQL dialect description of an outside visual query builder library that is not served.
package com.adbs.syntax;

import com.adbs.metadata.JdbcMetadataProvider;

public class OracleSyntaxProvider extends BaseSyntaxProvider
{
    private OracleServerVersion m_version = OracleServerVersion.Oracle11;
    private boolean m_whereJoins;

    public void setServerVersion(OracleServerVersion version)
    {
        m_version = version;
    }

    public OracleServerVersion getServerVersion()
    {
        return m_version;
    }

    public boolean isNonQuotedIdentifiersToUpperCase()
    {
        return true;
    }

    /** New joins go into the WHERE clause (old style) instead of the FROM clause. */
    public boolean isCreateWhereJoinsByDefault()
    {
        return m_whereJoins;
    }

    public void setCreateWhereJoinsByDefault(boolean whereJoins)
    {
        m_whereJoins = whereJoins;
    }

    public void doDetectServerVersion(JdbcMetadataProvider provider)
    {
        super.doDetectServerVersion(provider);
        if (m_majorVersion >= 8 && m_majorVersion <= 11)
            m_version = OracleServerVersion.values()[m_majorVersion - 8];
    }
}
