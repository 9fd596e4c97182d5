// Stand-in for a column used by a query, as reported by an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import com.adbs.ast.MetadataField;
import com.adbs.ast.MetadataObject;

public class StatisticsColumn
{
    private final MetadataObject m_object;
    private final MetadataField m_field;

    StatisticsColumn(MetadataObject object, MetadataField field)
    {
        m_object = object;
        m_field = field;
    }

    public MetadataObject getMetadataObject()
    {
        return m_object;
    }

    public MetadataField getMetadataField()
    {
        return m_field;
    }
}
