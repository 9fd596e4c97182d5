/*
 * Holds the shared state of DB2 space objects: their database, buffer pool, storage group and
 * catalog, plus free-space, interval and allocation-quantity settings. Each setter that stores a
 * value fires a data-field change. The range-checked setters instead drop an out-of-range value
 * silently, without storing it or firing anything.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;

public abstract class DataBaseSpaceDB2 extends AbstractStorageObjectDB2 implements AbstractSpaceDB2, StorageObjectListener
{

  protected int pageFree = 0;
  protected int spaceAllocationInterval = 0;
  protected VCatDB2 vcat = null;
  protected boolean define = true;
  protected int maintenanceInterval = 0;
  /**
   * Defaults to 5, and setPercentageFree keeps it within 0 to 99.
   */
  private int percentageFree = 5;
  protected boolean dataSetInfoErase = false;
  protected int catalogSpace = 0;
  /**
   * Defaults to 12. setPrimaryQuantity and setSecondaryQuantity store any value without a range
   * check.
   */
  private int primaryQuantity = 12;
  private int secondaryQuantity = 0;
  /**
   * Both calculate flags start out true.
   */
  private boolean calculatePrimaryQuantity = true;
  private boolean calculateSecondaryQuantity = true;
  /**
   * DataBaseDB2 reads this link to decide which database's collection lists this space.
   */
  private DataBaseDB2 dataBase = null;
  private BufferPoolDB2 bufferPool = null;
  private StorageGroupDB2 storageGroup = null;

  public void setDataBase(DataBaseDB2 dataBase)
  {
    this.dataBase = dataBase;
    fireDataFieldChange();
  }

  public void setBufferPool(BufferPoolDB2 pool)
  {
    this.bufferPool = pool;
    fireDataFieldChange();
  }

  /**
   * Accepts 0 to 255 inclusive. For example, 300 is dropped and the old value stays.
   */
  public void setFreePage(int pageFree)
  {
    int v = pageFree;
    if (checkFreePage(v))
    {
      this.pageFree = pageFree;
      fireDataFieldChange();
    }
  }

  public void setSpaceAllocationInterval(int spaceAllocationInterval)
  {
    int v = spaceAllocationInterval;
    if (checkSpaceAllocationInterval(v))
    {
      this.spaceAllocationInterval = spaceAllocationInterval;
      fireDataFieldChange();
    }
  }

  public void setStorageGroup(StorageGroupDB2 storageGroup)
  {
    this.storageGroup = storageGroup;
    fireDataFieldChange();
  }

  public void setVCat(VCatDB2 vcat)
  {
    this.vcat = vcat;
    fireDataFieldChange();
  }

  public void setVCatName(String name)
  {
  }

  public void setDefine(boolean define)
  {
    this.define = define;
    fireDataFieldChange();
  }

  public boolean getDefine()
  {
    return this.define;
  }

  /**
   * Validated against the same 0 to 999 range as the space allocation interval.
   */
  public void setMaintenanceInterval(int interval)
  {
    int v = interval;
    if (checkSpaceAllocationInterval(v))
    {
      this.maintenanceInterval = interval;
      fireDataFieldChange();
    }
  }

  public void setDataSetInfoErase(boolean dataSetInfoErase)
  {
    this.dataSetInfoErase = dataSetInfoErase;
    fireDataFieldChange();
  }

  public void setPercentageFree(int percentageFree)
  {
    int v = percentageFree;
    if (checkPercentageFree(v))
    {
      this.percentageFree = percentageFree;
      fireDataFieldChange();
    }
  }

  /**
   * Stores the catalog space value without a range check.
   */
  public void setSpace(int space)
  {
    this.catalogSpace = space;
    fireDataFieldChange();
  }

  public DataBaseDB2 getDataBase()
  {
    return dataBase;
  }

  public BufferPoolDB2 getBufferPool()
  {
    return bufferPool;
  }

  public int getFreePage()
  {
    return pageFree;
  }

  public int getSpaceAllocationInterval()
  {
    return spaceAllocationInterval;
  }

  public StorageGroupDB2 getStorageGroup()
  {
    return storageGroup;
  }

  public VCatDB2 getVCat()
  {
    return vcat;
  }

  public String getVCatName()
  {
    // Returns an empty string when no catalog is set.
    return getVCat() != null ? getVCat().getName() : "";
  }

  public int getMaintenanceInterval()
  {
    return maintenanceInterval;
  }

  public boolean getDataSetInfoErase()
  {
    return dataSetInfoErase;
  }

  public int getPercentageFree()
  {
    return percentageFree;
  }

  public int getSpace()
  {
    return catalogSpace;
  }

  /**
   * Each check method returns true only when the value lies inside its inclusive range.
   */
  public boolean checkFreePage(int freePage)
  {
    return !(freePage < 0 || freePage > 255);
  }

  public boolean checkSpaceAllocationInterval(int value)
  {
    return !(value < 0 || value > 999);
  }

  public boolean containsStorageGroup()
  {
    return getStorageGroup() != null;
  }

  public boolean checkPercentageFree(int value)
  {
    return !(value < 0 || value > 99);
  }

  public int getPrimaryQuantity()
  {
    return primaryQuantity;
  }

  public void setPrimaryQuantity(int primaryQuantity)
  {
    this.primaryQuantity = primaryQuantity;
    fireDataFieldChange();
  }

  public int getSecondaryQuantity()
  {
    return secondaryQuantity;
  }

  public void setSecondaryQuantity(int secondaryQuantity)
  {
    this.secondaryQuantity = secondaryQuantity;
    fireDataFieldChange();
  }

  public boolean getCalculatePrimaryQuantity()
  {
    return calculatePrimaryQuantity;
  }

  public void setCalculatePrimaryQuantity(boolean calculatePrimaryQuantity)
  {
    this.calculatePrimaryQuantity = calculatePrimaryQuantity;
    fireDataFieldChange();
  }

  public boolean getCalculateSecondaryQuantity()
  {
    return calculateSecondaryQuantity;
  }

  public void setCalculateSecondaryQuantity(boolean calculateSecondaryQuantity)
  {
    this.calculateSecondaryQuantity = calculateSecondaryQuantity;
    fireDataFieldChange();
  }

  public PropertyHolder getPropertyHolder()
  {
    return null;
  }
}
