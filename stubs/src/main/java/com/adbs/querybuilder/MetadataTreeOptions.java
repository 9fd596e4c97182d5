// Stand-in for the metadata tree settings of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import javax.swing.Icon;

public class MetadataTreeOptions extends QueryBuilderOptions
{
    public void setTreeVisible(boolean v)
    {
        set("TreeVisible", v);
    }

    public boolean isTreeVisible()
    {
        return (Boolean) get("TreeVisible", true);
    }

    public void setShowSystemProcedures(boolean v)
    {
        set("ShowSystemProcedures", v);
    }

    public void setShowSystemSynonyms(boolean v)
    {
        set("ShowSystemSynonyms", v);
    }

    public void setShowSystemTables(boolean v)
    {
        set("ShowSystemTables", v);
    }

    public void setShowSystemViews(boolean v)
    {
        set("ShowSystemViews", v);
    }

    public void setGroupingType(ObjectsGroupingType v)
    {
        set("GroupingType", v);
    }

    public ObjectsGroupingType getGroupingType()
    {
        return (ObjectsGroupingType) get("GroupingType", ObjectsGroupingType.None);
    }

    public void setSchemaIcon(Icon v)
    {
        set("SchemaIcon", v);
    }

    public void setTablesNodeIcon(Icon v)
    {
        set("TablesNodeIcon", v);
    }

    public void setUserTablesIcon(Icon v)
    {
        set("UserTablesIcon", v);
    }

    public void setViewsNodeIcon(Icon v)
    {
        set("ViewsNodeIcon", v);
    }

    public void setUserViewsIcon(Icon v)
    {
        set("UserViewsIcon", v);
    }

    public void setTablesNodeText(String v)
    {
        set("TablesNodeText", v);
    }

    public String getTablesNodeText()
    {
        return (String) get("TablesNodeText", "Tables");
    }

    public void setViewsNodeText(String v)
    {
        set("ViewsNodeText", v);
    }

    public String getViewsNodeText()
    {
        return (String) get("ViewsNodeText", "Views");
    }
}
