// Stand-in for a metadata load filter of an outside visual query builder library that is not served.
package com.adbs.ast;

import java.util.ArrayList;
import java.util.List;

public class MetadataFilter
{
    private final List<MetadataFilterItem> m_items = new ArrayList<MetadataFilterItem>();

    public MetadataFilterItem add()
    {
        MetadataFilterItem i = new MetadataFilterItem();
        m_items.add(i);
        return i;
    }

    public List<MetadataFilterItem> getItems()
    {
        return m_items;
    }
}
