// Stand-in for the FROM clause of an outside visual query builder library that is not served: its data sources and the joins between them.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;

public class DatasourceGroup
{
    private final List<Object> m_items = new ArrayList<Object>();
    public final List<Link> links = new ArrayList<Link>();
    private final UnionSubQuery m_owner;

    DatasourceGroup(UnionSubQuery owner)
    {
        m_owner = owner;
    }

    public int getCount()
    {
        return m_items.size();
    }

    public Object get(int i)
    {
        return m_items.get(i);
    }

    void add(DataSource ds)
    {
        ds.m_group = this;
        if (ds.getBounds().x == 10 && ds.getBounds().y == 10)
            ds.setLeft(10 + 170 * m_items.size());
        m_items.add(ds);
        changed();
    }

    void remove(DataSource ds)
    {
        m_items.remove(ds);
        for (Link l : new ArrayList<Link>(links))
        {
            if (l.getLeftDatasource() == ds || l.getRightDatasource() == ds)
                links.remove(l);
        }
        changed();
    }

    void changed()
    {
        if (m_owner != null)
            m_owner.changed();
    }

    /** Adds every data source of the given class, here and in nested groups, to the list. */
    public void getDatasourceByClass(Class<?> kind, List result)
    {
        for (Object o : m_items)
        {
            if (kind.isInstance(o))
                result.add(o);
            else if (o instanceof DatasourceGroup)
                ((DatasourceGroup) o).getDatasourceByClass(kind, result);
        }
    }

    public void getLinksRecursive(List result)
    {
        result.addAll(links);
        for (Object o : m_items)
        {
            if (o instanceof DatasourceGroup)
                ((DatasourceGroup) o).getLinksRecursive(result);
        }
    }

    DataSource find(String name)
    {
        List<DataSource> all = new ArrayList<DataSource>();
        getDatasourceByClass(DataSource.class, all);
        for (DataSource ds : all)
        {
            if (ds.getReferenceName().equalsIgnoreCase(name) || ds.getDatasourceAST().getName().equalsIgnoreCase(name))
                return ds;
        }
        return null;
    }
}
