// Stand-in for the SQL text writer of an outside visual query builder library that is not served: renders a builder's query and passes text back to it.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;

import com.adbs.ast.KeywordFormat;

public class PlainTextSQLBuilder
{
    private static final String[] KEYWORDS = { "SELECT", "DISTINCT", "FROM", "WHERE", "AND", "GROUP BY", "HAVING", "ORDER BY", "INNER JOIN",
        "LEFT OUTER JOIN", "RIGHT OUTER JOIN", "FULL OUTER JOIN", "ON", "UNION ALL", "UNION", "INTERSECT", "MINUS" };

    private QueryBuilder m_builder;
    private final List<SQLUpdatedEventListener> m_listeners = new ArrayList<SQLUpdatedEventListener>();
    private final SQLUpdatedEventListener m_relay = new SQLUpdatedEventListener()
    {
        public void sqlUpdatedEventOccurred(SQLUpdatedEvent event)
        {
            SQLUpdatedEvent e = new SQLUpdatedEvent(PlainTextSQLBuilder.this);
            for (SQLUpdatedEventListener l : new ArrayList<SQLUpdatedEventListener>(m_listeners))
                l.sqlUpdatedEventOccurred(e);
        }
    };
    private KeywordFormat m_keywordFormat = KeywordFormat.UpperCase;
    private boolean m_useAltNames = true;
    private QueryPart m_target = QueryPart.Query;

    public void setQueryBuilder(QueryBuilder builder)
    {
        if (m_builder != null)
            m_builder.removeSQLUpdatedEventListener(m_relay);
        m_builder = builder;
        if (builder != null)
            builder.addSQLUpdatedEventListener(m_relay);
    }

    public void setKeywordFormat(KeywordFormat format)
    {
        m_keywordFormat = format;
    }

    public void setUseAltNames(boolean useAltNames)
    {
        m_useAltNames = useAltNames;
    }

    public void setTargetQueryPart(QueryPart part)
    {
        m_target = part;
    }

    public void addSQLUpdatedEventListener(SQLUpdatedEventListener l)
    {
        m_listeners.add(l);
    }

    public void removeSQLUpdatedEventListener(SQLUpdatedEventListener l)
    {
        m_listeners.remove(l);
    }

    /** The builder's query (or its active SELECT) as text, keywords in the chosen case. */
    public String getSQL()
    {
        if (m_builder == null)
            throw new QueryBuilderException("no query builder");
        boolean alt = m_builder.isUseAltNames();
        m_builder.setUseAltNames(m_useAltNames);
        try
        {
            String sql = m_target == QueryPart.UnionSubQuery ? m_builder.getActiveSubquery().getActiveUnionSubquery().getSQL() : m_builder.getSQL();
            if (m_keywordFormat == KeywordFormat.LowerCase)
            {
                for (String k : KEYWORDS)
                    sql = sql.replaceAll("\\b" + k + "\\b", k.toLowerCase());
            }
            return sql;
        }
        finally
        {
            m_builder.setUseAltNames(alt);
        }
    }

    public void setSQL(String sql)
    {
        if (m_builder == null)
            throw new QueryBuilderException("no query builder");
        m_builder.setSQL(sql);
    }
}
