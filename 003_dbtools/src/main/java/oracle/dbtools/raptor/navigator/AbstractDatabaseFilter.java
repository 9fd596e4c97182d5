package oracle.dbtools.raptor.navigator;

import oracle.dbtools.raptor.navigator.model.DBFolderInstance;

/**
 * A filter listing the objects of a folder; the folder's own filter narrows them.
 */
public abstract class AbstractDatabaseFilter extends TypeContainerFilter
{
    /**
     * The folder whose own filter narrows the objects listed.
     */
    public abstract DBFolderInstance<?> getFolderInstance();
}
