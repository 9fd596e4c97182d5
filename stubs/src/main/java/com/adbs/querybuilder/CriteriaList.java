// Stand-in for the criteria list (select list) of an outside visual query builder library that is not served; it always ends in one empty row for new input.
package com.adbs.querybuilder;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

public class CriteriaList
{
    private final UnionSubQuery m_owner;
    private final List<CriteriaItem> m_items = new ArrayList<CriteriaItem>();
    private CriteriaListControl m_control;

    CriteriaList(UnionSubQuery owner)
    {
        m_owner = owner;
        m_items.add(new CriteriaItem(this, "", null));
    }

    public int getCount()
    {
        return m_items.size();
    }

    public CriteriaItem get(int i)
    {
        return m_items.get(i);
    }

    int indexOf(CriteriaItem i)
    {
        return m_items.indexOf(i);
    }

    /** The output rows, without the trailing empty one. */
    List<CriteriaItem> items()
    {
        List<CriteriaItem> l = new ArrayList<CriteriaItem>();
        for (CriteriaItem i : m_items)
        {
            if (i.m_expression != null && i.m_expression.trim().length() > 0)
                l.add(i);
        }
        return l;
    }

    void clear()
    {
        m_items.clear();
        m_items.add(new CriteriaItem(this, "", null));
    }

    CriteriaItem add(String expression, String alias)
    {
        CriteriaItem i = new CriteriaItem(this, expression, alias);
        m_items.add(m_items.size() - 1, i);
        return i;
    }

    void insert(int index, CriteriaItem i)
    {
        m_items.add(Math.max(0, index), i);
        changed();
    }

    void remove(CriteriaItem i)
    {
        if (m_items.indexOf(i) < m_items.size() - 1)
        {
            m_items.remove(i);
            changed();
        }
    }

    void edited(CriteriaItem i)
    {
        if (m_items.indexOf(i) == m_items.size() - 1 && i.m_expression != null && i.m_expression.length() > 0)
            m_items.add(new CriteriaItem(this, "", null));
        m_owner.resolve(i);
        changed();
    }

    public void moveRow(int from, int to)
    {
        if (from < 0 || to < 0 || from >= m_items.size() - 1 || to >= m_items.size() - 1)
            return;
        m_items.add(to, m_items.remove(from));
        changed();
    }

    public CriteriaListControl getCriteriaListControl()
    {
        if (m_control == null)
        {
            m_control = new CriteriaListControl(this);
            new JScrollPane(m_control);
        }
        return m_control;
    }

    public int getControlsCount()
    {
        return m_control == null ? 0 : 1;
    }

    public Component getControl(int i)
    {
        return m_control;
    }

    private void changed()
    {
        if (m_control != null)
            m_control.refresh();
        m_owner.changed();
    }
}
