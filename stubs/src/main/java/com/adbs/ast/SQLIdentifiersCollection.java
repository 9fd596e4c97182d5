// Stand-in for a list of identifiers of an outside visual query builder library that is not served.
package com.adbs.ast;

import java.util.ArrayList;
import java.util.List;

public class SQLIdentifiersCollection
{
    private final BaseSQLContext m_context;
    private final List<AstTokenIdentifier> m_items = new ArrayList<AstTokenIdentifier>();

    public SQLIdentifiersCollection(BaseSQLContext context)
    {
        m_context = context;
    }

    public int getCount()
    {
        return m_items.size();
    }

    public AstTokenIdentifier get(int i)
    {
        return m_items.get(i);
    }

    public void add(AstTokenIdentifier id)
    {
        m_items.add(id);
    }

    /** Adds one name part, parsed as the dialect would. */
    public void addName(String name)
    {
        m_items.add(m_context == null ? new AstTokenIdentifier(name, false) : m_context.parseIdentifierQuoteIfNeed(name));
    }

    public void clear()
    {
        m_items.clear();
    }

    public boolean isEmpty()
    {
        return m_items.isEmpty();
    }

    public boolean equals(Object o)
    {
        return o instanceof SQLIdentifiersCollection && ((SQLIdentifiersCollection) o).m_items.equals(m_items);
    }

    public int hashCode()
    {
        return m_items.hashCode();
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        for (AstTokenIdentifier id : m_items)
            sb.append(sb.length() > 0 ? "." : "").append(id.getToken());
        return sb.toString();
    }
}
