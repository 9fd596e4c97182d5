package oracle.dbtools.raptor.schemabrowser.model;

import java.sql.SQLException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.Displayable;
import oracle.javatools.db.DBException;
import oracle.javatools.util.ModelUtil;

/**
 * Model for the schema browser.
 */
public class SBModel {
    /**
     * Property keys set on schema instances so the navigator layer knows they belong to the schema
     * browser rather than the tree.
     */
    private static final String NONTREE_UI_KEY = "NONTREE_UI";

    private static final String SB_PROTOCOL = "sqldev.sb";

    private static final String PROTOCOL_KEY = "PROTOCOL";

    private String m_connName;

    private String m_catalogName;

    private ObjectFactory m_factory;

    private DBSchemasInstance m_schemas;

    private SBSchema m_defaultSchema;

    /**
     * Sorted by schema name, so the first key is the alphabetically first schema.
     */
    private SortedMap<String, SBSchema> m_schemaModel = new TreeMap<String, SBSchema>();

    private boolean m_schemasLoaded = false;

    /** Holds value of property schemaFilterValue. */
    private String m_filterValue;

    /** Holds value of property schemaFilterType. */
    private SBSearchCategory m_filterType;

    /**
     * Snapshot of a collection taken at construction, filtered by the current schema filter; later
     * filter or model changes do not affect it.
     */
    private class FilteredCollection<T extends Displayable> extends AbstractCollection<T> {
        List<T> m_data = new ArrayList<T>();

        FilteredCollection(Collection<T> set) {
            // Without both a filter type and a value, every element is kept.
            if (m_filterType == null || m_filterValue == null) {
                m_data.addAll(set);
            }
            else {
                for (T e : set) {
                    if (m_filterType.match(m_filterValue, e)) {
                        m_data.add(e);
                    }
                }
            }
        }

        @Override
        public Iterator<T> iterator() {
            return m_data.iterator();
        }

        @Override
        public int size() {
            return m_data.size();
        }
    }

    /**
     * Ctor.
     * @param connName
     */
    public SBModel(final String connName, final String catalogName) throws TaskException {
        init(connName, catalogName);
    }

    /**
     * Builds the factory and the schemas container; for catalog-aware databases no default schema
     * is chosen here.
     */
    void init(final String connName, final String catalogName) throws TaskException {
        try {
            m_connName = connName;
            m_catalogName = catalogName;
            m_factory =
                    ObjectFactory.getFactory(connName, Connections.getInstance().getConnection(connName));
            if (m_factory.isSupportsCatalog()) {
                final DBCatalogInstance catalog = m_factory.createCatalogInstance(m_catalogName);
                m_schemas = createSchemasInstance(m_factory, catalog);
            }
            else {
                m_schemas = createSchemasInstance(m_factory, null);
                // When schemas are not listed at top level, the connection's own schema is seeded
                // as the default.
                if (!m_factory.isShowAllSchemasAtTopLevel()) {
                    String schemaName = m_factory.getSchema();
                    final SBSchema schema = createSchema(m_factory.createSchemaInstance(schemaName));
                    m_schemaModel.put(schema.getSchemaName(), schema);
                    m_defaultSchema = schema;
                }
            }
        } catch (DBException e) {
            throw new TaskException(e);
        }
    }

    private static DBSchemasInstance createSchemasInstance(final ObjectFactory fac,
                                                           final DBCatalogInstance catalog) {
        final DBSchemasInstance schemas = fac.getSchemasInstance(catalog);
        schemas.setProperty(PROTOCOL_KEY, SB_PROTOCOL);
        return schemas;
    }

    private SBSchema createSchema(final DBSchemaInstance inst) {
        // An existing connection name on the instance is kept; only a missing one is filled in.
        if (inst.getProperty("ConnectionName") == null) {
            inst.setProperty("ConnectionName", m_connName);
        }
        inst.setProperty(PROTOCOL_KEY, SB_PROTOCOL);
        inst.setProperty(NONTREE_UI_KEY, true);

        return new SBSchema(inst);
    }

    /**
     * Returns the name of the connection for this SB.
     * @return
     */
    public String getConnectionName() {
        return m_connName;
    }

    /**
     * Returns the name of the catalog for this SB. If the
     * SB is cataloged, returns the name of the catalog 
     * corresponding to the schemas contained in this model; 
     * if not cataloged, null.
     * @return
     */
    public String getCatalog() {
        return m_catalogName;
    }

    /**
     * Schemas are read from the database only while m_schemasLoaded is false; the result always
     * comes through the current filter.
     */
    public Collection<SBSchema> getSchemas() throws TaskException {
        if (!m_schemasLoaded) {
            List<SBSchema> schemas = new ArrayList<SBSchema>();
            try {
                for (final DBChildInstance inst : (List<DBChildInstance>) (List) m_schemas.listChildren()) {
                    final SBSchema schema = createSchema((DBSchemaInstance)inst);
                    // The seeded default schema is skipped since it is already in the map.
                    if (ModelUtil.areDifferent(m_defaultSchema, schema)) {
                        schemas.add(schema);
                    }
                }
            } catch (SQLException e) {
                throw new TaskException(e);
            } catch (AbortException e) {
                // Loading was aborted. Assume the list is empty
                schemas.clear();
            }
            for (SBSchema s : schemas) {
                m_schemaModel.put(s.getSchemaName(), s);
            }
            // The first sorted name becomes the default only when no default was seeded.
            if (m_defaultSchema == null && m_schemaModel.size() > 0) {
                // No default schema is known. Pick the first in the list.
                String name = m_schemaModel.firstKey();
                m_defaultSchema = m_schemaModel.get(name);
            }
        }
        return new FilteredCollection<SBSchema>(m_schemaModel.values());
    }

    public SBSchema getDefaultSchema() {
        return m_defaultSchema;
    }

    public SBSchema getSchema(final String name) {
        SBSchema schema = m_schemaModel.get(name);
        if (schema == null) {
            // A lookup for PUBLIC that finds no such schema falls back to the default, which may
            // itself be null.
            if ("PUBLIC".equals(name)) {
                // PUBLIC is recognized as a synonym for the default schema name
                schema = m_defaultSchema;
            }
        }
        return schema;
    }

    public void setSchemaFilterType(SBSearchCategory newValue) {
        m_filterType = newValue;
    }

/**
 * @return the schemaFilterType
 */
    public SBSearchCategory getSchemaFilterType() {
        return m_filterType;
    }

/**
 * Tests whether the model is filtering the list of schemas.
 * @return true if the model is filtering the list of schemas.
 */
    public boolean isSchemaListFiltered() {
        // Filtering counts only with a type and a non-empty value, though FilteredCollection also
        // filters on an empty string.
        return m_filterType != null && ModelUtil.hasLength(m_filterValue);
    }
    /**
     * Set the value of schemaFilterValue.
     * @param newValue The value for schemaFilterValue.
     */
    public void setSchemaFilterValue(String newValue) {
        m_filterValue = newValue;
    }
    /**
     * Return the schemaFilterValue. See {@link #setSchemaFilterValue(String)}.
     * @return The current value for schemaFilterValue.
     */
    public String getSchemaFilterValue() {
        return m_filterValue;
    }

}
