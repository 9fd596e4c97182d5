package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObject;

/**
 * Base for SQL Server storage objects.
 */
public abstract class AbstractStorageObjectSqlServer extends StorageObject
{

    /**
     * Throws ClassCastException if the storage design is not a SQL Server design.
     */
    public StorageDesignSqlServer getStorageDesignSqlServer()
    {
        // Nothing is checked before the cast; a null storage design gives null.
        return (StorageDesignSqlServer) getStorageDesign();
    }

    /**
     * The database the object belongs to; objects kept in a database override this, server-level
     * objects such as logins have none.
     */
    public DataBaseSqlServer getDatabase()
    {
        return null;
    }

}
