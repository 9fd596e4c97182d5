// Stand-in for an output column of a query, as reported by an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import com.adbs.ast.MetadataField;
import com.adbs.ast.MetadataObject;

public class StatisticsOutputColumn extends StatisticsColumn
{
    private final String m_expression;
    private final String m_alias;
    private final DataSource m_source;

    StatisticsOutputColumn(String expression, String alias, DataSource source, MetadataField field)
    {
        super(source == null ? null : source.getMetadataObject(), field);
        m_expression = expression;
        m_alias = alias;
        m_source = source;
    }

    public String getExpression()
    {
        return m_expression;
    }

    public String getExpressionAlias()
    {
        return m_alias;
    }

    /** The alias, else the column's name, else the expression. */
    public String getColumnName()
    {
        if (m_alias != null && m_alias.length() > 0)
            return m_alias;
        return getMetadataField() != null ? getMetadataField().getNameStr() : m_expression;
    }

    public String getObjectName()
    {
        MetadataObject o = getMetadataObject();
        return o != null ? o.getNameStr() : "";
    }

    public String getObjectAlias()
    {
        return m_source != null ? m_source.getReferenceName() : "";
    }
}
