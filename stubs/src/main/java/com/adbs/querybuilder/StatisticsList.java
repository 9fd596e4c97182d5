// Stand-in for a list in the query report of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;

public class StatisticsList<T>
{
    protected final List<T> m_items = new ArrayList<T>();

    public int getCount()
    {
        return m_items.size();
    }

    public T get(int i)
    {
        return m_items.get(i);
    }
}
