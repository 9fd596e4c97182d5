// Stand-in for the field list settings of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

public class FieldListOptions extends QueryBuilderOptions
{
    public void setSortType(FieldListSortType v)
    {
        set("SortType", v);
    }

    public FieldListSortType getSortType()
    {
        return (FieldListSortType) get("SortType", FieldListSortType.None);
    }
}
