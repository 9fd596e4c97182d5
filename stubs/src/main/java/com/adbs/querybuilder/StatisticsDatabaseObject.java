// Stand-in for a table used by a query, as reported by an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import com.adbs.ast.MetadataObject;

public class StatisticsDatabaseObject
{
    private final MetadataObject m_object;

    StatisticsDatabaseObject(MetadataObject object)
    {
        m_object = object;
    }

    public MetadataObject getMetadataObject()
    {
        return m_object;
    }
}
