// Stand-in for the add-object dialog settings of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import javax.swing.Icon;

public class AddObjectDialogOptions extends QueryBuilderOptions
{
    public void setProceduresIcon(Icon v)
    {
        set("ProceduresIcon", v);
    }

    public void setSynonymsIcon(Icon v)
    {
        set("SynonymsIcon", v);
    }

    public void setTablesIcon(Icon v)
    {
        set("TablesIcon", v);
    }

    public void setViewsIcon(Icon v)
    {
        set("ViewsIcon", v);
    }
}
