// Stand-in for one row of the criteria list (an output expression) of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.adbs.ast.MetadataField;

public class CriteriaItem implements ActionListener
{
    private final CriteriaList m_list;
    String m_expression;
    String m_alias;
    boolean m_output = true;
    MetadataField m_field;

    CriteriaItem(CriteriaList list, String expression, String alias)
    {
        m_list = list;
        m_expression = expression;
        m_alias = alias;
    }

    public String getExpression()
    {
        return m_expression;
    }

    public String getAlias()
    {
        return m_alias;
    }

    /** The column the expression names, when it names one. */
    public MetadataField getExpressionField()
    {
        return m_field;
    }

    /** "insert" adds an empty row before this one. */
    public void actionPerformed(ActionEvent e)
    {
        if ("insert".equals(e.getActionCommand()))
            m_list.insert(m_list.indexOf(this), new CriteriaItem(m_list, "", null));
    }

    public void dispose()
    {
        m_list.remove(this);
    }
}
