/*
 * Storage proxy for a unique index on SQL Server, holding the filegroup and fill factor. On key
 * change events it moves itself between the storage design's proxy sets: to the primary key set
 * when the key becomes a primary key, and to the plain index set when the key stops being unique.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.UniquePropertyDialogSqlServer;

public class UniqueProxySqlServer
  extends IndexProxy
{
  private FileGroupSqlServer filegroup;
  /**
   * Stays 0 unless setFillFactor gets a value from 0 to 100.
   */
  private int fillFactor = 0;
  public static final String TYPE_NAME = "Unique";
  
  public UniqueProxySqlServer(Index index, StorageDesign design)
  {
    super(index, design);
  }
  
  public UniqueProxySqlServer(Design design, String name, String objID, StorageDesign storageDesign)
  {
    super(design, name, objID, storageDesign);
  }
  
  public void showPropertyDialog()
  {
    if (!isDialogVisible()) {
      new UniquePropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this).show();
    }
  }
  
  public String getObjectTypeName()
  {
    return "Unique";
  }
  
  public String getIDPrefix()
  {
    return "Unique";
  }
  
  
  public String getTableName()
  {
    return getTable().getName();
  }
  public String getTableUser() {
	  // Returns an empty string when the table proxy has no user, so callers never get null from
	  // this method.
	  if (((TableProxySqlServer)getTableProxy()).getUser()!=null)
    return ((TableProxySqlServer)getTableProxy()).getUser().getName();
	  else return "";
  }
  public FileGroupSqlServer getFilegroup()
  {
    return this.filegroup;
  }
  
  public void setFilegroup(FileGroupSqlServer filegroup)
  {
    this.filegroup = filegroup;
    // Unlike setFillFactor, this setter always fires a data field change, even when the value is
    // null.
    fireDataFieldChange();
  }
  
  public int getFillFactor()
  {
    return this.fillFactor;
  }
  
  public void setFillFactor(int fillFactor)
  {
    // Values out of range, such as 101 or -1, are dropped silently: the previous value stays and
    // no event fires.
    if ((fillFactor >= 0) && (fillFactor <= 100)) {
      this.fillFactor = fillFactor;
    }
  }
  
  public void changed(DesignObject affectedObject, ObjectChangeEvent event)
  {
    // The base class handles the event first; only then is this proxy moved to another set.
    super.changed(affectedObject, event);
    // This proxy leaves the unique set and the affected object is added to the primary key proxy
    // set, where PKProxySet builds its own proxy.
    if (event.isType(ObjectChangeEvent.KEY_CHANGED_TO_PK)) {
      ((StorageDesignSqlServer)getStorageDesign()).getUniqueProxySet().remove(this);
      ((StorageDesignSqlServer)getStorageDesign()).getPKProxySet().add(affectedObject);
      fireChangeNoDirty(event);
    } else if (event.isType(ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE)) {
      ((StorageDesignSqlServer)getStorageDesign()).getUniqueProxySet().remove(this);
      // The ID check keeps the object from being added twice to the plain index set.
      if (!getStorageDesign().getIndexProxySet().containsId(affectedObject.getObjectID())) {
        getStorageDesign().getIndexProxySet().add(affectedObject);
      }
      fireChangeNoDirty(event);
    }
  }
  
  public boolean isUniqueConstraint()
  {
    // The comparison ignores case, so an index state of "unique constraint" also counts.
    return getIndex().getIndexState().equalsIgnoreCase("Unique Constraint");
  }
  
  public int getMaxNameLength()
  {
    return 128;
  }
}
