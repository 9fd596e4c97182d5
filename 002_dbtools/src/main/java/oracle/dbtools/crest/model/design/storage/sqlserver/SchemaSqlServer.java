/*
 * Models a SQL Server schema with an owner user, a database and a uid string. Owner changes fire
 * NAME_CHANGED, database changes fire a data field change, and setting uid fires no event.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ObjectChangeEvent;

public class SchemaSqlServer extends AbstractStorageObjectSqlServer {

    private UserSqlServer owner;
    private DataBaseSqlServer database;
    protected String uid = "";

    public static final String TYPE_NAME = "Schema";

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return "Schema";
    }

    public UserSqlServer getOwner() {
        return owner;
    }

    public void setOwner(UserSqlServer owner) {
        this.owner = owner;
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    public void showPropertyDialog() {
    }

    public DataBaseSqlServer getDatabase() {
        return database;
    }

    public void setDatabase(DataBaseSqlServer database) {
        this.database = database;
        fireDataFieldChange();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }



}
