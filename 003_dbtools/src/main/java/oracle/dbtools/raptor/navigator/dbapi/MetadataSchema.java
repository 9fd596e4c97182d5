package oracle.dbtools.raptor.navigator.dbapi;

import oracle.dbtools.raptor.navigator.model.DBSchema;

/**
 * How a schema of the database metadata is shown.
 */
class MetadataSchema extends MetadataItem implements DBSchema
{
    MetadataSchema()
    {
        // Every schema shares this descriptor. A schema's own name lives in its instance's SCHEMA
        // property.
        super("SCHEMA");
    }
}
