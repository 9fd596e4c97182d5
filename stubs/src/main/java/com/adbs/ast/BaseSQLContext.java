// Stand-in for the parsing context of an outside visual query builder library that is not served: the dialect and metadata in use.
package com.adbs.ast;

import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.syntax.BaseSyntaxProvider;

public class BaseSQLContext
{
    private BaseSyntaxProvider m_syntax;
    private JdbcMetadataProvider m_metadataProvider;

    public BaseSQLContext(BaseSyntaxProvider syntax)
    {
        m_syntax = syntax;
    }

    public BaseSyntaxProvider getSyntaxProvider()
    {
        return m_syntax;
    }

    public void setSyntaxProvider(BaseSyntaxProvider syntax)
    {
        m_syntax = syntax;
    }

    public JdbcMetadataProvider getMetadataProvider()
    {
        return m_metadataProvider;
    }

    public void setMetadataProvider(JdbcMetadataProvider provider)
    {
        m_metadataProvider = provider;
    }

    /** A quoted name keeps its case; a plain one is folded as the dialect folds it. */
    public AstTokenIdentifier parseIdentifierQuoteIfNeed(String name)
    {
        if (name == null)
            return null;
        String q1 = m_syntax.getQuoteBegin(), q2 = m_syntax.getQuoteEnd();
        if (name.length() >= 2 && name.startsWith(q1) && name.endsWith(q2))
            return new AstTokenIdentifier(name.substring(q1.length(), name.length() - q2.length()), true);
        return new AstTokenIdentifier(m_syntax.isNonQuotedIdentifiersToUpperCase() && m_syntax.isPlainIdentifier(name) ? name.toUpperCase() : name, false);
    }

    public SQLQualifiedName parseQualifiedNameQuoteIfNeed(String name) throws ParsingException
    {
        SQLQualifiedName qn = new SQLQualifiedName(this);
        if (name == null || name.length() == 0)
            return qn;
        for (String part : m_syntax.splitName(name))
        {
            if (part.length() == 0)
                throw new ParsingException("empty name part in " + name);
            qn.add(parseIdentifierQuoteIfNeed(part));
        }
        return qn;
    }
}
