package oracle.dbtools.raptor.navigator.dbapi;

import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;

/**
 * An object type of the database metadata; its objects show no children.
 */
class MetadataObject extends MetadataItem implements DatabaseObject
{
    MetadataObject(String type)
    {
        super(type);
    }

    /**
     * No child types are declared, so every lookup by child type finds nothing.
     */
    public DatabaseItem getChildType(String childType)
    {
        return null;
    }

    public String[] getChildTypes()
    {
        // An empty array rather than null, so callers can loop over it without a check.
        return new String[0];
    }
}
