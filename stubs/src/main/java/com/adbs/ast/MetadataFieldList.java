// Stand-in for the column list of a metadata entry of an outside visual query builder library that is not served.
package com.adbs.ast;

import java.util.ArrayList;
import java.util.List;

public class MetadataFieldList extends MetadataItem
{
    private final MetadataObject m_owner;
    private final List<MetadataField> m_fields = new ArrayList<MetadataField>();

    public MetadataFieldList(MetadataObject owner)
    {
        m_owner = owner;
    }

    public MetadataField add()
    {
        MetadataField f = new MetadataField(m_owner);
        m_fields.add(f);
        return f;
    }

    public MetadataField addField(String name)
    {
        MetadataField f = add();
        f.setNameStr(name);
        return f;
    }

    public int getCount()
    {
        return m_fields.size();
    }

    public MetadataField get(int i)
    {
        return m_fields.get(i);
    }

    public void delete(int i)
    {
        m_fields.remove(i);
    }

    public boolean remove(MetadataField f)
    {
        return m_fields.remove(f);
    }

    /** The index of the field with that name (case ignored), or -1. */
    public int findFieldByName(String name)
    {
        for (int i = 0; i < m_fields.size(); i++)
        {
            MetadataField f = m_fields.get(i);
            if (f.getNameStrNotQuoted().equalsIgnoreCase(name) || (f.getAltName() != null && f.getAltName().equalsIgnoreCase(name)))
                return i;
        }
        return -1;
    }
}
