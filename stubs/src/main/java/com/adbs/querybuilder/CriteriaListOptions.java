// Stand-in for the criteria list settings of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.util.EnumSet;

public class CriteriaListOptions extends QueryBuilderOptions
{
    public void setAggregateColumnWidth(int v)
    {
        set("AggregateColumnWidth", v);
    }

    public int getAggregateColumnWidth()
    {
        return (Integer) get("AggregateColumnWidth", 100);
    }

    public void setAliasColumnWidth(int v)
    {
        set("AliasColumnWidth", v);
    }

    public int getAliasColumnWidth()
    {
        return (Integer) get("AliasColumnWidth", 100);
    }

    public void setConditionColumnWidth(int v)
    {
        set("ConditionColumnWidth", v);
    }

    public int getConditionColumnWidth()
    {
        return (Integer) get("ConditionColumnWidth", 100);
    }

    public void setExpressionColumnWidth(int v)
    {
        set("ExpressionColumnWidth", v);
    }

    public int getExpressionColumnWidth()
    {
        return (Integer) get("ExpressionColumnWidth", 200);
    }

    public void setInitialOrColumnsCount(int v)
    {
        set("InitialOrColumnsCount", v);
    }

    public void setRowControllerVisible(boolean v)
    {
        set("RowControllerVisible", v);
    }

    public void setShowNullOrderingInSortTypeColumn(boolean v)
    {
        set("ShowNullOrderingInSortTypeColumn", v);
    }

    public void setCriteriaListVisible(boolean v)
    {
        set("CriteriaListVisible", v);
    }

    public boolean isCriteriaListVisible()
    {
        return (Boolean) get("CriteriaListVisible", true);
    }

    public void setUseCustomExpressionBuilderFor(EnumSet<CustomExpressionBuilderColumns> v)
    {
        set("UseCustomExpressionBuilderFor", v);
    }

    public EnumSet<CustomExpressionBuilderColumns> getUseCustomExpressionBuilderFor()
    {
        return (EnumSet<CustomExpressionBuilderColumns>) get("UseCustomExpressionBuilderFor", EnumSet.noneOf(CustomExpressionBuilderColumns.class));
    }
}
