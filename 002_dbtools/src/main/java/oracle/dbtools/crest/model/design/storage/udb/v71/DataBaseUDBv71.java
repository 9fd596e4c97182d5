/*
 * Database storage object that copies itself into a destination storage design. copy finds or
 * creates the target by name, then copies its settings. It then rebinds the catalog, user and
 * temporary table spaces to destination table spaces of the same names. Missing ones are created
 * as raw placeholders holding only the name.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;

/**
 * UDBv71
 */
public class DataBaseUDBv71 extends DataBaseUDB {

    public DataBaseUDBv71() {
        super();
    }

    /**
     * An existing database of the same name is overwritten only when this one is not raw, as in
     * the other copies; a missing one is created.
     */
    public void copy(StorageDesign dest) {
        DataBaseUDBv71 db = null;
        // The cast throws ClassCastException for any other kind of storage design.
        StorageObject exist = (StorageObject) ((StorageDesignUDBv71) dest).getDataBaseSet().getByName(getName());
        if (exist != null) {
            if (!isRawObject()) {
                db = (DataBaseUDBv71) exist;
            }
        } else {
            db = (DataBaseUDBv71) ((StorageDesignUDBv71) dest).getDataBaseSet().createDataBase();
        }
        if (db != null) {
            db.setName(getName());
            // Path, alias, code set, territory, collating sequence, segment number and default
            // extent size are copied as plain values.
            db.setOnPath(getOnPath());
            db.setAlias(getAlias());
            db.setCodeSet(getCodeSet());
            db.setTerritory(getTerritory());
            db.setCollatingSequence(getCollatingSequence());
            db.setSegmentNumber(getSegmentNumber());
            db.setDefaultExtentSize(getDefaultExtentSize());
            // One variable serves all three table-space lookups; each branch reassigns it before
            // use.
            TableSpaceUDBv71 tableSpace = null;
            // Catalog table space: found by name in the destination, or else created as a raw
            // placeholder with that name.
            if (getCatalogTableSpace() != null) {
                tableSpace = (TableSpaceUDBv71)((StorageDesignUDBv71) dest).getTableSpaceSet().getByName(getCatalogTableSpace().getName());
                if (tableSpace == null) {
                    tableSpace = (TableSpaceUDBv71)((StorageDesignUDBv71) dest).getTableSpaceSet().createTableSpace();
                    tableSpace.setName(getCatalogTableSpace().getName());
                    tableSpace.setRawObject(true);
                    db.setCatalogTableSpace(tableSpace);
                } else {
                    db.setCatalogTableSpace(tableSpace);
                }
            }
            // User table space, resolved in the same way as the catalog one.
            if (getUserTableSpace() != null) {
                tableSpace = (TableSpaceUDBv71)((StorageDesignUDBv71) dest).getTableSpaceSet().getByName(getUserTableSpace().getName());
                if (tableSpace == null) {
                    tableSpace = (TableSpaceUDBv71)((StorageDesignUDBv71) dest).getTableSpaceSet().createTableSpace();
                    tableSpace.setName(getUserTableSpace().getName());
                    tableSpace.setRawObject(true);
                    db.setUserTableSpace(tableSpace);
                } else {
                    db.setUserTableSpace(tableSpace);
                }
            }
            // Temporary table space, resolved in the same way; a null source table space leaves
            // the destination's binding as it was.
            if (getTemporaryTableSpace() != null) {
                tableSpace = (TableSpaceUDBv71)((StorageDesignUDBv71) dest).getTableSpaceSet().getByName(getTemporaryTableSpace().getName());
                if (tableSpace == null) {
                    tableSpace = (TableSpaceUDBv71)((StorageDesignUDBv71) dest).getTableSpaceSet().createTableSpace();
                    tableSpace.setName(getTemporaryTableSpace().getName());
                    tableSpace.setRawObject(true);
                    db.setTemporaryTableSpace(tableSpace);
                } else {
                    db.setTemporaryTableSpace(tableSpace);
                }
            }
            db.setComment(getComment());
            // Clearing raw marks the destination database as a full copy.
            db.setRawObject(false);
        }
    }
}

//End of file DataBaseUDBv71.java
