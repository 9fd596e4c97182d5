/*
 * Describes the list of schemas read through the database metadata, labelled SCHEMAS.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemas;

/**
 * The list of schemas of the database metadata.
 */
class MetadataSchemas extends MetadataItem implements DBSchemas
{
    /**
     * One schema descriptor is shared by every schema in the list.
     */
    private final DBSchema m_schema = new MetadataSchema();

    MetadataSchemas()
    {
        super("SCHEMAS");
    }

    public DBSchema getDBSchema()
    {
        return m_schema;
    }
}
