/*
 * Creates data file elements for this set. Each new DataFileSqlServerv2k5 takes the set's storage
 * design and design, the supplied ID and a name from createName, and is added to the set before it
 * is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSetSqlServer;

/**
 * Description: Data files set type.
 */
public class DataFileSetSqlServerv2k5 extends DataFileSetSqlServer {

    public ModelIDObject createElement(String id) {
        DataFileSqlServerv2k5 newDataFile = new DataFileSqlServerv2k5();
        newDataFile.setStorageDesign(this.getStorageDesign());
        newDataFile.setObjectID(id);
        newDataFile.setName(createName());
        newDataFile.setDesign(getDesign());
        add(newDataFile);
        return newDataFile;
    }
        
}
