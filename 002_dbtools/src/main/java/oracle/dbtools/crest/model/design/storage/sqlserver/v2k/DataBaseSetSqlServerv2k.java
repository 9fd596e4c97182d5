/*
 * Creates SQL Server 2000 database objects and seeds each new one with a PUBLIC role and a dbo
 * user. When no stored design is loading, it also gives the database a PRIMARY file group holding
 * one data file.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;

public class DataBaseSetSqlServerv2k
        extends DataBaseSetSqlServer
{
    public ModelIDObject createElement(String id)
    {
        DataBaseSqlServerv2k obj = new DataBaseSqlServerv2k(getStorageDesign());
        obj.setObjectID(id);
        obj.setName(createName());
        obj.setDesign(getDesign());
        // Skipped while loading, so loading does not add a PRIMARY group of its own.
        if (!getStorageDesign().isLoading()) {
            initializePrimaryGroup(obj);
        }
        add(obj);
        // Role and user IDs derive from the database ID, so "DB7" gives "DB7_PUBLIC" and
        // "DB7_dbo"; these steps run even while loading, and both objects are marked as null
        // instances that are still stored.
        RoleSqlServer rolePublic = ((StorageDesignSqlServer)obj.getStorageDesign()).getRoleSet().createRole(new StringBuilder().append(obj.getObjectID()).append('_').append("PUBLIC").toString());
        rolePublic.setDatabase(obj);
        rolePublic.setIsNullInstance(true);
        rolePublic.setStorableNullInstance(true);
        rolePublic.setName("PUBLIC");
        UserSqlServer userDbo = ((StorageDesignSqlServer)obj.getStorageDesign()).getUserSet().createUser(new StringBuilder().append(obj.getObjectID()).append('_').append("dbo").toString());
        userDbo.setDatabase(obj);
        userDbo.setIsNullInstance(true);
        userDbo.setStorableNullInstance(true);
        userDbo.setName("dbo");

        return obj;
    }

    private void initializePrimaryGroup(DataBaseSqlServerv2k obj) {
        // Child 0 of a database is taken to be its file group collection, and child 0 of a file
        // group its data file collection.
        StorageObjectCollection fileGroupSet = (StorageObjectCollection)obj.getChild(0);
        FileGroupSqlServerv2k primary = (FileGroupSqlServerv2k)fileGroupSet.createElement(null);
        primary.setName("PRIMARY");
        primary.setDataBase(obj);
        StorageObjectCollection dataFileSet = (StorageObjectCollection)primary.getChild(0);
        DataFileSqlServerv2k dataFile = (DataFileSqlServerv2k)dataFileSet.createElement(null);
        // For a database named "Sales" the file is "Sales_Data.MDF", placed under a fixed default
        // directory.
        dataFile.setName(new StringBuilder().append(obj.getName()).append("_Data.MDF").toString());
        dataFile.setFileName("c:\\program files\\microsoft sql server\\mssql\\data\\" + dataFile.getName());
        dataFile.setFileGroup(primary);
        dataFileSet.add(dataFile);
        fileGroupSet.add(primary);
    }
}
