// Stand-in for a table or view data source of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import com.adbs.ast.MetadataTable;
import com.adbs.ast.MetadataView;

public class DataSourceObject extends DataSource
{
    public DataSourceObject(String name, String alias)
    {
        super(name, alias);
    }

    /** A named object whose metadata is not loaded yet (it is loaded on demand) counts as a table. */
    public DataSourceType getDatasourceType()
    {
        if (getMetadataObject() instanceof MetadataTable || getMetadataObject() == null)
            return DataSourceType.Table;
        if (getMetadataObject() instanceof MetadataView)
            return DataSourceType.View;
        return DataSourceType.Other;
    }
}
