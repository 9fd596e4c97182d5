// Stand-in for the query report of an outside visual query builder library that is not served: tables, columns and outputs of the main query.
package com.adbs.querybuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.adbs.ast.MetadataField;

public class QueryStatistics
{
    private final StatisticsOutputColumnList m_outputs = new StatisticsOutputColumnList();
    private final StatisticsList<StatisticsDatabaseObject> m_objects = new StatisticsList<StatisticsDatabaseObject>();
    private final StatisticsList<StatisticsColumn> m_columns = new StatisticsList<StatisticsColumn>();

    QueryStatistics(SubQuery query)
    {
        List<UnionSubQuery> parts = new ArrayList<UnionSubQuery>();
        query.unionSubQueries(parts);
        for (UnionSubQuery u : parts)
        {
            for (DataSource ds : u.dataSources())
            {
                if (ds.getMetadataObject() != null)
                    m_objects.m_items.add(new StatisticsDatabaseObject(ds.getMetadataObject()));
            }
            if (u == parts.get(0))
            {
                for (CriteriaItem i : u.getCriteriaList().items())
                {
                    if (i.m_output)
                        m_outputs.add(new StatisticsOutputColumn(i.m_expression, i.m_alias, u.sourceOfField(i.m_field), i.m_field));
                }
            }
            Matcher m = Pattern.compile("([\\w$#\"]+)\\s*\\.\\s*([\\w$#\"]+)").matcher(u.getSQL());
            while (m.find())
            {
                DataSource ds = u.getFromClause().find(m.group(1).replace("\"", ""));
                if (ds == null || ds.getFields() == null)
                    continue;
                int f = ds.getFields().findFieldByName(m.group(2).replace("\"", ""));
                if (f < 0)
                    continue;
                MetadataField field = ds.getFields().get(f);
                boolean seen = false;
                for (StatisticsColumn c : m_columns.m_items)
                    seen |= c.getMetadataField() == field;
                if (!seen)
                    m_columns.m_items.add(new StatisticsColumn(ds.getMetadataObject(), field));
            }
        }
    }

    public StatisticsOutputColumnList getOutputColumns()
    {
        return m_outputs;
    }

    public StatisticsList<StatisticsDatabaseObject> getUsedDatabaseObjects()
    {
        return m_objects;
    }

    public StatisticsList<StatisticsColumn> getUsedDatabaseObjectColumns()
    {
        return m_columns;
    }
}
