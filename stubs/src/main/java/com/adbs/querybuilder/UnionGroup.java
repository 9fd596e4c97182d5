// Stand-in for a group of SELECTs joined by UNION of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;

public class UnionGroup
{
    protected final List<Object> m_items = new ArrayList<Object>();
    protected final List<String> m_operators = new ArrayList<String>();

    public int getCount()
    {
        return m_items.size();
    }

    public Object get(int i)
    {
        return m_items.get(i);
    }

    /** The SELECTs of this group and its nested groups. */
    void unionSubQueries(List<UnionSubQuery> result)
    {
        for (Object o : m_items)
        {
            if (o instanceof UnionSubQuery)
                result.add((UnionSubQuery) o);
            else
                ((UnionGroup) o).unionSubQueries(result);
        }
    }

    String getSQL()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m_items.size(); i++)
        {
            if (i > 0)
                sb.append('\n').append(m_operators.get(i - 1)).append('\n');
            Object o = m_items.get(i);
            sb.append(o instanceof UnionSubQuery ? ((UnionSubQuery) o).getSQL() : "(" + ((UnionGroup) o).getSQL() + ")");
        }
        return sb.toString();
    }
}
