/*
 * Holds the DB2 databases of a storage design and creates them. Each new database gets an ID, a
 * generated name, the design and this set as its parent before it is added. The set also seeds two
 * built-in system databases and, from the application settings, an optional default database.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class DataBaseSetDB2 extends StorageObjectSet
{

  private static final Object[] PROTO_ARRAY = new DataBaseDB2[0];

  @Override
  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }

  @Override
  public String getDefaultNamePrefix()
  {
    return "DB";
  }

  public DataBaseDB2 createDataBase()
  {
    return createDataBase(null);
  }

  public DataBaseDB2 createDataBase(String newId)
  {
    return initialize(new DataBaseDB2(getStorageDesign()), newId);
  }

  /**
   * Every creation path goes through here. The generated name is set before the database is added,
   * so callers that need a fixed name overwrite it afterwards.
   */
  private DataBaseDB2 initialize(DataBaseDB2 db, String newId)
  {
    db.setObjectID(newId);
    db.setName(createName());
    db.setDesign(getDesign());
    db.setParent(this);

    add(db);
    return db;
  }

  @Override
  public ModelIDObject createElement(String newId)
  {
    return createDataBase(newId);
  }

  /**
   * The system databases use their names as object IDs, belong to the system design and are marked
   * as null instances. Their names are set while temporary writing is on, and it is switched off
   * again afterwards.
   */
  public void initializeSystemObjects()
  {
    DataBaseDB2 db_ds407 = new DataBaseDB2.SystemDataBase(getStorageDesign());
    DataBaseDB2 db_ds404 = new DataBaseDB2.SystemDataBase(getStorageDesign());

    initialize(db_ds404, "DSNDB04");
    initialize(db_ds407, "DSNDB07");

    db_ds404.setOwnerDesignName(Design.getSystemDesignName());
    db_ds407.setOwnerDesignName(Design.getSystemDesignName());

    db_ds404.setTemporaryWriteable(true);
    db_ds407.setTemporaryWriteable(true);

    db_ds404.setName("DSNDB04");
    db_ds407.setName("DSNDB07");

    db_ds404.setTemporaryWriteable(false);
    db_ds407.setTemporaryWriteable(false);
    db_ds404.setIsNullInstance(true);
    db_ds407.setIsNullInstance(true);
    String defaultName = this.getDesign().getAppView().getSettings().getDefaultDB2Database();
    // The setting is used only when, after trimming, it is non-empty and differs from both system
    // names regardless of case; for example " dsndb07 " is skipped. The untrimmed value becomes
    // both the ID and the name, and this database keeps temporary writing on.
    if (defaultName != null && !"".equalsIgnoreCase(defaultName.trim()) && !"DSNDB04".equalsIgnoreCase(defaultName.trim()) && !"DSNDB07".equalsIgnoreCase(defaultName.trim()))
    {
      DataBaseDB2 db = new DataBaseDB2(getStorageDesign());
      initialize(db, defaultName);
      db.setTemporaryWriteable(true);
      db.setName(defaultName);
    }

  }

  public Icon getIcon()
  {
    return GUIConfiguration.getInstance().getIcon("DATABASE_ICON", 16);
  }
}
