/*
 * Declares paired getters and setters for the properties of a DB2 storage space: its database,
 * buffer pool, storage group and catalog, plus free-space and allocation settings and several
 * flags. Callers can read and edit any space through this interface without knowing its concrete
 * class.
 */
package oracle.dbtools.crest.model.design.storage.db2;

public interface AbstractSpaceDB2 {
    void setDataBase(DataBaseDB2 dataBase);

    void setBufferPool(BufferPoolDB2 bufferPool);

    void setFreePage(int freePage);

    void setSpaceAllocationInterval(int spaceAllocationInterval);

    void setStorageGroup(StorageGroupDB2 storageGroup);

    void setVCat(VCatDB2 vcat);

    void setVCatName(String vCatName);

    void setDefine(boolean define);

    void setMaintenanceInterval(int maintenanceInterval);

    DataBaseDB2 getDataBase();

    BufferPoolDB2 getBufferPool();

    int getFreePage();

    int getSpaceAllocationInterval();

    StorageGroupDB2 getStorageGroup();

    VCatDB2 getVCat();

    String getVCatName();

    boolean getDefine();

    int getMaintenanceInterval();

    void setDataSetInfoErase(boolean datasetinfoerase);

    void setPercentageFree(int percentageFree);

    void setSpace(int space);

    boolean getDataSetInfoErase();

    int getPercentageFree();

    int getSpace();
}
