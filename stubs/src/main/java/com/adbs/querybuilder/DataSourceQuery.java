// Stand-in for a sub-query data source of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public class DataSourceQuery extends DataSource
{
    private final SubQuery m_query;

    public DataSourceQuery(SubQuery query, String alias)
    {
        super("(" + query.getSQL() + ")", alias);
        m_query = query;
    }

    public SubQuery getQuery()
    {
        return m_query;
    }

    public String getResultSQL()
    {
        return "(" + m_query.getSQL() + ")" + (getAlias() != null ? " " + getAlias() : "");
    }
}
