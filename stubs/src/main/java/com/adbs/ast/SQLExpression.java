// Stand-in for an expression node of an outside visual query builder library that is not served.
package com.adbs.ast;

public class SQLExpression
{
    protected String m_text;

    public SQLExpression(String text)
    {
        m_text = text;
    }

    public String toString()
    {
        return m_text;
    }
}
