/*
 * Creates v2k5 database elements and seeds each one with a PUBLIC role and a dbo user in the
 * storage design's role and user sets. Both are flagged as null instances. When the design is
 * neither loading nor imported, a PRIMARY file group holding one data file is also built under the
 * new database.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;

/**
 * Description: Database set type.
 */
public class DataBaseSetSqlServerv2k5 extends DataBaseSetSqlServer {
    
    public ModelIDObject createElement(String id) {
        DataBaseSqlServerv2k5 newDataBase = new DataBaseSqlServerv2k5(this.getStorageDesign());
        newDataBase.setObjectID(id);
        newDataBase.setName(createName());
        newDataBase.setDesign(getDesign());
        // This is skipped while loading or for an imported design, so no default file group is
        // added in those cases.
        if (!this.getStorageDesign().isLoading() && !((StorageDesignSqlServer) this.getStorageDesign()).isImported()) 
            initializePrimaryGroup(newDataBase);
        add(newDataBase);
        // The role ID is the database ID plus "_PUBLIC". For example, database ID D1 gives
        // D1_PUBLIC. This runs after add and on every path.
        RoleSqlServer publicRole = ((StorageDesignSqlServer) newDataBase.getStorageDesign()).getRoleSet().createRole(newDataBase.getObjectID() + "_" + "PUBLIC");
        publicRole.setDatabase(newDataBase);
        publicRole.setStorableNullInstance(true);
        publicRole.setName("PUBLIC");
        publicRole.setIsNullInstance(true);
        // The user follows the same pattern: database ID D1 gives D1_dbo.
        UserSqlServer dboUser = ((StorageDesignSqlServer) newDataBase.getStorageDesign()).getUserSet().createUser(newDataBase.getObjectID() + "_" + "dbo");
        dboUser.setDatabase(newDataBase);
        dboUser.setStorableNullInstance(true);
        dboUser.setName("dbo");
        dboUser.setIsNullInstance(true);
        return newDataBase;
    }
    
    private void initializePrimaryGroup(DataBaseSqlServerv2k5 db) {
        // Child 0 of the database is taken as its file group collection, and child 0 of a file
        // group as its data files.
        StorageObjectCollection fileGroups = (StorageObjectCollection)db.getChild(0);
        FileGroupSqlServerv2k5 newFileGroup = (FileGroupSqlServerv2k5)fileGroups.createElement(null);
        newFileGroup.setName("PRIMARY"); //NOI18N
        newFileGroup.setDataBase(db);
        StorageObjectCollection dataFiles = (StorageObjectCollection)newFileGroup.getChild(0);
        DataFileSqlServerv2k5 newDataFile = (DataFileSqlServerv2k5)dataFiles.createElement(null);
        // The data file name comes from the database name: database Sales gives Sales_Data.MDF,
        // placed under a fixed directory.
        newDataFile.setName(db.getName() + "_Data.MDF"); //NOI18N
        newDataFile.setFileName("c:\\program files\\microsoft sql server\\mssql\\data\\" + newDataFile.getName()); //NOI18N
        newDataFile.setFileGroup(newFileGroup);
        dataFiles.add(newDataFile);
        fileGroups.add(newFileGroup);
    } 
}
