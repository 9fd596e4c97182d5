// Stand-in for the query structure tree settings of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import javax.swing.Icon;

public class QueryStructureTreeOptions extends QueryBuilderOptions
{
    public void setTreeVisible(boolean v)
    {
        set("TreeVisible", v);
    }

    public boolean isTreeVisible()
    {
        return (Boolean) get("TreeVisible", false);
    }

    public void setFromIcon(Icon v)
    {
        set("FromIcon", v);
    }

    public void setFieldIcon(Icon v)
    {
        set("FieldIcon", v);
    }

    public void setFieldsIcon(Icon v)
    {
        set("FieldsIcon", v);
    }

    public void setFromObjIcon(Icon v)
    {
        set("FromObjIcon", v);
    }

    public void setQueriesIcon(Icon v)
    {
        set("QueriesIcon", v);
    }
}
