// Stand-in for a parsed identifier of an outside visual query builder library that is not served.
package com.adbs.ast;

public class AstTokenIdentifier
{
    private final String m_token;
    private final boolean m_quoted;

    public AstTokenIdentifier(String token, boolean quoted)
    {
        m_token = token == null ? "" : token;
        m_quoted = quoted;
    }

    public String getToken()
    {
        return m_token;
    }

    public boolean isQuoted()
    {
        return m_quoted;
    }

    public boolean equals(Object o)
    {
        return o instanceof AstTokenIdentifier && ((AstTokenIdentifier) o).m_token.equals(m_token);
    }

    public int hashCode()
    {
        return m_token.hashCode();
    }

    public String toString()
    {
        return m_token;
    }
}
