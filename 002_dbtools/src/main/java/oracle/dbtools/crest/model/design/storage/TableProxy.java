/*
 * Represents a relational table in the storage design as a tree node with two child folders,
 * columns and indexes. Both constructors fill the folders from the storage design's column and
 * index proxy sets. They keep only column proxies found for the table's design columns, and only
 * non-foreign-key indexes whose container is this table. They then register on the index proxy
 * set, so later index proxies are added or dropped through changed(), while columns change through
 * addObject and removeObject. The proxy also holds its own storage settings: a cached primary key
 * name, a generate-PK flag, backup and restore options and comment-changed flags.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.RelationalObjectProxySetListener;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class TableProxy
  extends RelationalContainerProxy
  implements RelationalObjectProxySetListener, StorageObjectListener
{
  /**
   * Single static event instance shared by every TableProxy; clearEvents resets its affected
   * object.
   */
  public static final ObjectChangeEvent TABLESPACE_CHANGED = new ObjectChangeEvent("Tablespace changed");
  private boolean generatePK = true;
  /**
   * Cache for getPKName; null means the name is read from the table on the next call.
   */
  private String pkName = null;
  private boolean commentChanged = false;
  private boolean commentInRDBMSChanged = false;
  protected StorageObjectCollection columns;
  protected StorageObjectCollection indexes;
  protected StorageObjectCollection integrityIndexes;
  public static String NONE = "None";
  public static String BACKUP_RENAME = "Rename";
  public static String BACKUP_UNLOAD = "Unload";
  public static String BACKUP_UNLOAD_PARTITION = "Unload per partition";
  public static String RESTORE = "Restore";
  /**
   * Default choices; the setters accept any string, not only the constants above.
   */
  private String restoreOption = RESTORE;
  private String backupOption = BACKUP_RENAME;
  
  /**
   * Folder names come from Messages here, whereas the other constructor uses fixed English names.
   */
  public TableProxy(Table table, StorageDesign sd)
  {
    super(table, sd);
    this.integrityIndexes = new StorageObjectCollection();
    this.integrityIndexes.setParent(this);
    this.integrityIndexes.setName(Messages.getString("TableProxy.IntegrityIndexes"));
    
    this.columns = new StorageObjectCollection();
    this.columns.setParent(this);
    this.columns.setName(Messages.getString("TableProxy.Columns"));
    this.columns.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON", 16));
    
    this.indexes = new StorageObjectCollection();
    this.indexes.setParent(this);
    this.indexes.setName(Messages.getString("TableProxy.Indexes"));
    this.indexes.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));
    
    // Folders are filled before the listener is registered; index proxies created later arrive
    // through changed(), while columns rely on addObject.
    addColumnProxyFromDesign(sd.getColumnProxySet());
    addIndexProxyFromDesign(sd.getIndexProxySet());
    sd.getIndexProxySet().addSetListener(this);
  }
  
  public TableProxy(Design d, String n, String id, StorageDesign sd)
  {
    super(d, n, id, sd);
    
    this.integrityIndexes = new StorageObjectCollection();
    this.integrityIndexes.setParent(this);
    this.integrityIndexes.setName("Integrity Indexes");
    
    this.columns = new StorageObjectCollection();
    this.columns.setParent(this);
    this.columns.setName("Columns");
    this.columns.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON", 16));
    
    this.indexes = new StorageObjectCollection();
    this.indexes.setParent(this);
    this.indexes.setName("Indexes");
    this.indexes.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));
    
    addColumnProxyFromDesign(sd.getColumnProxySet());
    addIndexProxyFromDesign(sd.getIndexProxySet());
    sd.getIndexProxySet().addSetListener(this);
  }
  
  public String getObjectTypeName()
  {
    return "Table";
  }
  
  public boolean isTable()
  {
    return true;
  }
  
  /**
   * Example: pkName is null and the table reports "T_PK", so the value is cached and returned. If
   * the table reports null, "" is returned and pkName stays null, so the next call asks the table
   * again.
   */
  public String getPKName()
  {
    String nom = null;
    if (this.pkName != null) {
      nom = this.pkName;
    } else if (getObject() != null) {
      nom = this.pkName = ((Table)getObject()).getPKName();
    }
    if (nom == null) {
      nom = "";
    }
    return nom;
  }
  
  public void setPKName(String pkName)
  {
    this.pkName = pkName;
  }
  
  public String toString()
  {
    return super.toString();
  }
  
  /**
   * Built from the table's key objects rather than from the indexes folder. Keys whose ID has no
   * proxy in the index proxy set are left out, and the result follows key order.
   */
  public IndexProxy[] getIndexProxies()
  {
    KeyObject[] keys = ((Table)getObject()).getKeys();
    List list = new ArrayList();
    for (int i = 0; i < keys.length; i++)
    {
      IndexProxy ip = (IndexProxy)getStorageDesign().getIndexProxySet().getProxy(keys[i].getObjectID());
      if (ip != null) {
        list.add(ip);
      }
    }
    return (IndexProxy[])list.toArray(new IndexProxy[0]);
  }
  
  public ColumnProxy[] getColumnProxies()
  {
    return super.getColumnProxies();
  }
  
  public ColumnProxy getColumnProxy(String name)
  {
    return super.getColumnProxy(name);
  }
  
  public void setGeneratePK(boolean newVal)
  {
    this.generatePK = newVal;
  }
  
  public boolean getGeneratePK()
  {
    return this.generatePK;
  }
  
  /**
   * On type 1 events a non-foreign-key index proxy is adopted only when its index's container is
   * this table, by identity; foreign-key indexes never enter the folder. On type 0 events the
   * proxy is removed only if the folder holds it.
   */
  public void changed(RelationalObjectProxySet affected, ModelObjectSetEvent event)
  {
    if (event.isType(1))
    {
      boolean isForeignKeyIndex = false;
      if ((event.getAffected() instanceof IndexProxy))
      {
        isForeignKeyIndex = ((Index)((IndexProxy)event.getAffected()).getObject()).isFK();
        if (!isForeignKeyIndex)
        {
          IndexProxy indexProxy = (IndexProxy)event.getAffected();
          if (getObject() == ((Index)indexProxy.getObject()).getContainerWithKeyObject())
          {
            indexProxy.setParent(this.indexes);
            this.indexes.add(indexProxy);
          }
        }
      }
    }
    else if (event.isType(0))
    {
      if ((event.getAffected() instanceof IndexProxy))
      {
        IndexProxy indexProxy = (IndexProxy)event.getAffected();
        if (this.indexes.contains(indexProxy)) {
          this.indexes.remove(event.getAffected());
        }
      }
    }
  }
  
  /**
   * Only the storage design of set is used. Proxies are looked up by each design column's ID,
   * keeping the table's column order, and missing or non-column storage objects are passed over.
   */
  protected void addColumnProxyFromDesign(RelationalObjectProxySet set)
  {
    Table table = (Table)getObject();
    Iterator iterator = table.getElementsCollection().iterator();
    while (iterator.hasNext())
    {
      Column column = (Column)iterator.next();
      StorageObject storageObject = set.getStorageDesign().getStorageObject(column.getObjectID());
      if ((storageObject == null) || (!(storageObject instanceof ColumnProxy)))
      {
        int i = 1;
        i++;
      }
      else
      {
        ColumnProxy columnProxy = (ColumnProxy)storageObject;
        columnProxy.setParent(this.columns);
        this.columns.addWithoutCheck(columnProxy);
        // The back-reference is set only when empty, so a column proxy already tied to a table
        // keeps that table.
        if (columnProxy.getTableProxyR() == null) {
          columnProxy.setTableProxyW(this);
        }
      }
    }
  }
  
  /**
   * Scans from the end, so with duplicates the last match is taken. The match is removed from the
   * caller's list as well as returned, and a null result means the list is unchanged.
   */
  ColumnProxy getAndRemoveColumnProxy(List columns, Column column)
  {
    for (int i = columns.size() - 1; i > -1; i--)
    {
      ColumnProxy columnProxy = (ColumnProxy)columns.get(i);
      if (columnProxy.getObject() == column)
      {
        columns.remove(i);
        return columnProxy;
      }
    }
    return null;
  }
  
  /**
   * Walks every index proxy in the set and keeps those that are not foreign-key indexes and whose
   * container is this table, registering this proxy as an object listener on each.
   */
  protected void addIndexProxyFromDesign(RelationalObjectProxySet set)
  {
    for (Iterator it = set.iterator(); it.hasNext();)
    {
      IndexProxy indexProxy = (IndexProxy)it.next();
      
      Index index = (Index)indexProxy.getObject();
      Table table = (Table)getObject();
      
      boolean isForeignKeyIndex = index.isFK();
      if (!isForeignKeyIndex) {
        if (table == index.getContainerWithKeyObject())
        {
          indexProxy.addObjectListener(this);
          indexProxy.setParent(this.indexes);
          this.indexes.addWithoutCheck(indexProxy);
        }
      }
    }
  }
  
  /**
   * Skips the ownership check, the foreign-key check and the listener registration done in
   * addIndexProxyFromDesign, so the caller must pass an index of this table.
   */
  protected void addIndexProxyWithoutCheck(IndexProxy indexProxy)
  {
    indexProxy.setParent(this.indexes);
    this.indexes.addWithoutCheck(indexProxy);
  }
  
  /**
   * Child 0 is the columns folder and child 1 the indexes folder; getChild and both
   * getIndexForChild overloads share this numbering and answer null or -1 for anything else.
   */
  public int getNumberOfChildren()
  {
    return 2;
  }
  
  public ModelObject getChild(int i)
  {
    switch (i)
    {
    case 0: 
      return this.columns;
    case 1: 
      return this.indexes;
    }
    return null;
  }
  
  public Object getChildPlain(int i)
  {
    return getChild(i);
  }
  
  public int getIndexForChild(ModelObject obj)
  {
    if (obj == this.columns) {
      return 0;
    }
    if (obj == this.indexes) {
      return 1;
    }
    return -1;
  }
  
  public int getIndexForChild(Object obj)
  {
    if (obj == this.columns) {
      return 0;
    }
    if (obj == this.indexes) {
      return 1;
    }
    return -1;
  }
  
  public boolean isLeaf()
  {
    return false;
  }
  
  public void changed(StorageObject affected, ObjectChangeEvent event) {}
  
  public boolean isCommentChanged()
  {
    return this.commentChanged;
  }
  
  public void setCommentChanged(boolean commentChanged)
  {
    this.commentChanged = commentChanged;
  }
  
  public boolean isCommentInRDBMSChanged()
  {
    return this.commentInRDBMSChanged;
  }
  
  public void setCommentInRDBMSChanged(boolean commentChanged)
  {
    this.commentInRDBMSChanged = commentChanged;
  }
  
  /**
   * Returns the first column whose name equals n ignoring case, in getColumnProxies order; n must
   * be non-null.
   */
  public ColumnProxy getColumnProxyByName(String n)
  {
    ColumnProxy[] columnProxies = getColumnProxies();
    for (int i = 0; i < columnProxies.length; i++)
    {
      ColumnProxy cp = columnProxies[i];
      if (n.equalsIgnoreCase(cp.getName())) {
        return cp;
      }
    }
    return null;
  }
  
  /**
   * Always null here, which makes getSchemaImplementationName and
   * TableProxySet.getByUserSchemaAndName fall back to the relational schema.
   */
  public StorageObject getUserSchema()
  {
    return null;
  }
  
  public void setUserSchema(String s) {}
  
  public StorageObjectCollection getIndexes()
  {
    return this.indexes;
  }
  
  public boolean isUnload()
  {
    return false;
  }
  
  public boolean isUnloadPerPartition()
  {
    return false;
  }
  
  public String getRestoreOption()
  {
    return this.restoreOption;
  }
  
  public void setRestoreOption(String restoreOption)
  {
    this.restoreOption = restoreOption;
  }
  
  public String getBackupOption()
  {
    return this.backupOption;
  }
  
  public void setBackupOption(String backupOption)
  {
    this.backupOption = backupOption;
  }
  
  /**
   * Columns are accepted only when their design column's container is this table; other storage
   * objects are ignored.
   */
  public void addObject(StorageObject so)
  {
    if ((so instanceof ColumnProxy))
    {
      ColumnProxy cp = (ColumnProxy)so;
      if (getObject() == ((Column)cp.getObject()).getContainerWithKeyObject())
      {
        cp.setParent(this.columns);
        this.columns.add(so);
      }
    }
  }
  
  /**
   * Unlike addObject, removal does not check that the column belongs to this table.
   */
  public void removeObject(StorageObject so)
  {
    if ((so instanceof ColumnProxy)) {
      this.columns.remove(so);
    }
  }
  
  public Icon getIcon()
  {
    return GUIConfiguration.getInstance().getIcon("TABLE_ICON", 16);
  }
  
  public List getSAC_StorageObjects()
  {
    return Collections.EMPTY_LIST;
  }
  
  /**
   * Returns a sorted copy, so sorting leaves the folder untouched. With no columns the shared
   * immutable empty list is returned, which callers must not modify.
   */
  public List getColumnsSortedByID()
  {
    if (this.columns.size() == 0) {
      return Collections.EMPTY_LIST;
    }
    List ret = new ArrayList();
    
    this.columns.addAllElementsTo(ret);
    
    Collections.sort(ret, ModelIDObjectSet.OBJECT_ID_COMPARATOR);
    return ret;
  }
  
  public StorageObjectCollection getColumns()
  {
    return this.columns;
  }
  
  public StorageObjectCollection getTriggers()
  {
    return null;
  }
  
  /**
   * With the storage design open, the user schema name wins, then the storage design's
   * implementation name for the table's schema. When it is closed, the relational schema's own
   * name is used, and any missing link yields "".
   */
  public String getSchemaImplementationName()
  {
    if (getStorageDesign().isOpen())
    {
      StorageObject userSchema = getUserSchema();
      if (userSchema != null) {
        return userSchema.getName();
      }
      ContainerObject table = (ContainerObject)getObject();
      if (table != null)
      {
        SchemaObject schemaObject = table.getSchemaObject();
        if (schemaObject != null) {
          return getStorageDesign().getSchemaImplementationNane(schemaObject);
        }
      }
    }
    else
    {
      ContainerObject table = (ContainerObject)getObject();
      if (table != null)
      {
        SchemaObject schemaObject = table.getSchemaObject();
        if (schemaObject != null) {
          return schemaObject.getName();
        }
      }
    }
    return "";
  }
  
  /**
   * Because the event is static, this clears it for all tables at once.
   */
  public static void clearEvents()
  {
    TABLESPACE_CHANGED.setAffected(null);
  }
}
