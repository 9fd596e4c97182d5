// Stand-in for the output column list in the query report of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public class StatisticsOutputColumnList extends StatisticsList<StatisticsOutputColumn>
{
    void add(StatisticsOutputColumn c)
    {
        m_items.add(c);
    }
}
