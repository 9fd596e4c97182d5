// Stand-in for a join between two data sources of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import com.adbs.ast.SQLExpression;

public class Link
{
    private final DataSource m_left;
    private final DataSource m_right;
    private final SQLExpression m_expression;
    private final String m_text;
    private final LinkPlace m_place;
    private LinkSideType m_leftType = LinkSideType.Inner;
    private LinkSideType m_rightType = LinkSideType.Inner;
    private final DatasourceGroup m_group;
    private int m_updating;

    Link(DatasourceGroup group, DataSource left, DataSource right, String text, SQLExpression expression, LinkPlace place)
    {
        m_group = group;
        m_left = left;
        m_right = right;
        m_text = text;
        m_expression = expression;
        m_place = place;
    }

    public DataSource getLeftDatasource()
    {
        return m_left;
    }

    public DataSource getRightDatasource()
    {
        return m_right;
    }

    public SQLExpression getLinkExpression()
    {
        return m_expression;
    }

    public String getLinkExpressionString()
    {
        return m_text;
    }

    public LinkPlace getPlace()
    {
        return m_place;
    }

    public LinkSideType getLeftType()
    {
        return m_leftType;
    }

    public LinkSideType getRightType()
    {
        return m_rightType;
    }

    public void setLeftType(LinkSideType t)
    {
        m_leftType = t;
        changed();
    }

    public void setRightType(LinkSideType t)
    {
        m_rightType = t;
        changed();
    }

    public void beginUpdate()
    {
        m_updating++;
    }

    public void endUpdate()
    {
        if (m_updating > 0 && --m_updating == 0)
            changed();
    }

    private void changed()
    {
        if (m_updating == 0)
            m_group.changed();
    }

    public void dispose()
    {
        m_group.links.remove(this);
        m_group.changed();
    }

    /** The join as written in FROM: LEFT, RIGHT or FULL OUTER by which sides are outer. */
    String joinKeyword()
    {
        if (m_leftType == LinkSideType.Outer && m_rightType == LinkSideType.Outer)
            return "FULL OUTER JOIN";
        if (m_leftType == LinkSideType.Outer)
            return "LEFT OUTER JOIN";
        if (m_rightType == LinkSideType.Outer)
            return "RIGHT OUTER JOIN";
        return "INNER JOIN";
    }
}
