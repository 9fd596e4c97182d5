// Stand-in for a whole query (the main one or one nested in FROM) of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;

public class SubQuery extends UnionGroup
{
    public final List<SubQuery> subQueries = new ArrayList<SubQuery>();
    private final QueryBuilder m_builder;
    private UnionSubQuery m_active;

    SubQuery(QueryBuilder builder)
    {
        m_builder = builder;
        m_active = new UnionSubQuery(this);
        m_items.add(m_active);
    }

    public QueryBuilder getQueryBuilder()
    {
        return m_builder;
    }

    public int getSubQueryCount()
    {
        return subQueries.size();
    }

    public SubQuery getSubQuery(int i)
    {
        return subQueries.get(i);
    }

    SubQuery addSubQuery()
    {
        SubQuery s = new SubQuery(m_builder);
        subQueries.add(s);
        return s;
    }

    public UnionSubQuery getActiveUnionSubquery()
    {
        return m_active;
    }

    public boolean isEmpty()
    {
        for (Object o : m_items)
        {
            if (o instanceof UnionSubQuery && !((UnionSubQuery) o).isEmpty())
                return false;
        }
        return true;
    }

    /** Parses a query: SELECTs joined by UNION, UNION ALL, INTERSECT or MINUS/EXCEPT. */
    public void setSQL(String sql)
    {
        m_items.clear();
        m_operators.clear();
        subQueries.clear();
        String text = sql == null ? "" : sql.trim();
        while (text.endsWith(";"))
            text = text.substring(0, text.length() - 1).trim();
        List<String> parts = SqlText.split(text, "\\b(?:UNION\\s+ALL|UNION|INTERSECT|MINUS|EXCEPT)\\b", m_operators);
        for (String p : parts)
        {
            while (p.startsWith("(") && p.endsWith(")"))
                p = p.substring(1, p.length() - 1).trim();
            UnionSubQuery u = new UnionSubQuery(this);
            m_items.add(u);
            u.setSQL(p);
        }
        m_active = (UnionSubQuery) m_items.get(0);
        changed();
    }

    public String getSQL()
    {
        return super.getSQL();
    }

    void changed()
    {
        if (m_builder != null)
            m_builder.queryChanged();
    }
}
