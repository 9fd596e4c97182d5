package oracle.dbtools.crest.imports;

/**
 * A kind of database object (its type, e.g. "TABLESPACE") of one database ("Oracle", "DB2",
 * "SQL Server"), and whether synchronization with a dictionary takes it in.
 */
public class SyncObject {

    private String type;
    private String database;
    private boolean used;

    /**
     * The arguments come in the order type, used, database, unlike the field order.
     */
    public SyncObject(String type, boolean used, String database) {
        this.type = type;
        this.database = database;
        this.used = used;
    }

    public String getType() {
        return type;
    }

    public String getDatabase() {
        return database;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
