// Stand-in for the metadata store of an outside visual query builder library that is not served: keeps tables and views, filled by hand or read over JDBC.
package com.adbs.ast;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MetadataContainer extends MetadataItem
{
    private final BaseSQLContext m_context;
    private final List<MetadataObject> m_objects = new ArrayList<MetadataObject>();
    private final List<String> m_defaultSchemas = new ArrayList<String>();

    public MetadataContainer(BaseSQLContext context)
    {
        m_context = context;
    }

    public List<MetadataObject> getObjects()
    {
        return m_objects;
    }

    public int getCount()
    {
        return m_objects.size();
    }

    public MetadataObject get(int index)
    {
        return m_objects.get(index);
    }

    public void clear()
    {
        m_objects.clear();
    }

    public MetadataTable addTable(String schema, String name, boolean system, String database)
    {
        return add(new MetadataTable(), schema, name);
    }

    public MetadataView addView(String schema, String name, boolean system, String database)
    {
        return add(new MetadataView(), schema, name);
    }

    private <T extends MetadataObject> T add(T o, String schema, String name)
    {
        o.setSchemaStr(schema);
        o.setNameStr(name);
        m_objects.add(o);
        return o;
    }

    public void remove(MetadataObject o)
    {
        m_objects.remove(o);
    }

    public List<String> getDefaultSchemaNames()
    {
        return m_defaultSchemas;
    }

    public void setDefaultSchemaNamesStr(String schemas)
    {
        m_defaultSchemas.clear();
        if (schemas != null)
        {
            for (String s : schemas.split(","))
            {
                if (s.trim().length() > 0)
                    m_defaultSchemas.add(s.trim());
            }
        }
    }

    /** Finds "schema.name" or "name" (then also in the default schemas); case is ignored. */
    public MetadataObject findObjectByFullName(String fullName)
    {
        for (MetadataObject o : m_objects)
        {
            if (o.getFullNameStr().equalsIgnoreCase(fullName) || (o.getAltName() != null && o.getAltName().equalsIgnoreCase(fullName)))
                return o;
        }
        for (MetadataObject o : m_objects)
        {
            String schema = o.getSchemaStrNotQuoted();
            if (o.getNameStr().equalsIgnoreCase(fullName) && (schema == null || schema.length() == 0 || m_defaultSchemas.contains(schema)))
                return o;
        }
        return null;
    }

    public MetadataObject findObjectByName(AstTokenIdentifier name, AstTokenIdentifier schema, SQLQualifiedName database)
    {
        for (MetadataObject o : m_objects)
        {
            String s = o.getSchemaStrNotQuoted() == null ? "" : o.getSchemaStrNotQuoted();
            String want = schema == null ? "" : schema.getToken();
            if (o.getNameStr().equals(name.getToken()) && s.equals(want))
                return o;
        }
        return null;
    }

    /** Reads the tables and views the filter names, with their columns and foreign keys, from the connection. */
    public void loadMetadataByFilter(MetadataFilter filter, SQLQualifiedName database)
    {
        Connection c = m_context == null || m_context.getMetadataProvider() == null ? null : m_context.getMetadataProvider().getConnection();
        if (c == null)
            return;
        try
        {
            DatabaseMetaData md = c.getMetaData();
            String catalog = database == null || database.isEmpty() ? null : database.toString();
            for (MetadataFilterItem item : filter.getItems())
            {
                ResultSet rs = md.getTables(catalog, item.getSchemaMask(), item.getObjectMask(), new String[] { "TABLE", "VIEW" });
                List<MetadataObject> read = new ArrayList<MetadataObject>();
                try
                {
                    while (rs.next())
                    {
                        String schema = rs.getString("TABLE_SCHEM");
                        String name = rs.getString("TABLE_NAME");
                        if (findObjectByName(new AstTokenIdentifier(name, false), new AstTokenIdentifier(schema, false), database) != null)
                            continue;
                        read.add("VIEW".equals(rs.getString("TABLE_TYPE")) ? addView(schema, name, false, catalog) : addTable(schema, name, false, catalog));
                    }
                }
                finally
                {
                    rs.close();
                }
                for (MetadataObject o : read)
                    readColumns(md, catalog, o);
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private void readColumns(DatabaseMetaData md, String catalog, MetadataObject o) throws SQLException
    {
        ResultSet rs = md.getColumns(catalog, o.getSchemaStrNotQuoted(), o.getNameStr(), null);
        try
        {
            while (rs.next())
            {
                MetadataField f = o.getFields().addField(rs.getString("COLUMN_NAME"));
                f.setFieldTypeName(rs.getString("TYPE_NAME"));
            }
        }
        finally
        {
            rs.close();
        }
        if (!(o instanceof MetadataTable))
            return;
        rs = md.getPrimaryKeys(catalog, o.getSchemaStrNotQuoted(), o.getNameStr());
        try
        {
            while (rs.next())
            {
                int i = o.getFields().findFieldByName(rs.getString("COLUMN_NAME"));
                if (i >= 0)
                    o.getFields().get(i).setPrimaryKey(true);
            }
        }
        finally
        {
            rs.close();
        }
        rs = md.getExportedKeys(catalog, o.getSchemaStrNotQuoted(), o.getNameStr());
        try
        {
            MetadataRelation r = null;
            while (rs.next())
            {
                if (r == null || rs.getShort("KEY_SEQ") == 1)
                {
                    r = ((MetadataTable) o).getRelations().add();
                    r.setChildSchemaStr(rs.getString("FKTABLE_SCHEM"));
                    r.setChildNameStr(rs.getString("FKTABLE_NAME"));
                }
                r.getKeyFields().add(rs.getString("PKCOLUMN_NAME"));
                r.getChildFields().add(rs.getString("FKCOLUMN_NAME"));
            }
        }
        finally
        {
            rs.close();
        }
    }
}
