// Stand-in for a data source (table, view or sub-query in FROM) of an outside visual query builder library that is not served.
package com.adbs.querybuilder;

import java.awt.Rectangle;

import com.adbs.ast.MetadataFieldList;
import com.adbs.ast.MetadataObject;
import com.adbs.ast.SQLFromSource;

public class DataSource
{
    private final SQLFromSource m_ast;
    private String m_alias;
    private MetadataFieldList m_fields;
    private final Rectangle m_bounds = new Rectangle(10, 10, 150, 120);
    DatasourceGroup m_group;

    public DataSource(String name, String alias)
    {
        m_ast = new SQLFromSource(name);
        m_alias = alias;
    }

    public SQLFromSource getDatasourceAST()
    {
        return m_ast;
    }

    public MetadataObject getMetadataObject()
    {
        return m_ast.getMetadataObject();
    }

    /** Takes the fields from the metadata object again. */
    public void refreshMetadata()
    {
        m_fields = getMetadataObject() == null ? null : getMetadataObject().getFields();
        if (m_group != null)
            m_group.changed();
    }

    public MetadataFieldList getFields()
    {
        if (m_fields == null && getMetadataObject() != null)
            m_fields = getMetadataObject().getFields();
        return m_fields;
    }

    public String getAlias()
    {
        return m_alias;
    }

    public void setAlias(String alias)
    {
        m_alias = alias;
    }

    /** The name the rest of the query uses for this source. */
    public String getReferenceName()
    {
        return m_alias != null && m_alias.length() > 0 ? m_alias : m_ast.getName();
    }

    /** The source as written in FROM. */
    public String getResultSQL()
    {
        return m_ast.getName() + (m_alias != null && m_alias.length() > 0 ? " " + m_alias : "");
    }

    public Rectangle getBounds()
    {
        return m_bounds;
    }

    public void setLeft(int v)
    {
        m_bounds.x = v;
    }

    public void setTop(int v)
    {
        m_bounds.y = v;
    }

    public void setWidth(int v)
    {
        m_bounds.width = v;
    }

    public void setHeight(int v)
    {
        m_bounds.height = v;
    }

    /** Removes the source, and the links to it, from its query. */
    public void dispose()
    {
        if (m_group != null)
            m_group.remove(this);
    }
}
