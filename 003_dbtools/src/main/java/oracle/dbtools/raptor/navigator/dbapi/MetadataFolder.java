package oracle.dbtools.raptor.navigator.dbapi;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;

/**
 * The folder of the objects of one metadata object type.
 */
class MetadataFolder extends MetadataItem implements DatabaseFolder
{
    MetadataFolder(String type)
    {
        super(type);
    }

    public double getWeight()
    {
        // Every metadata folder has the same weight, so weight gives them no order; none opens on
        // a single click.
        return 0;
    }

    public boolean isSingleClickOpen()
    {
        return false;
    }
}
