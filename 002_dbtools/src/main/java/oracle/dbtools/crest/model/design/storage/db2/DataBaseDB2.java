/*
 * Models a DB2 database in a storage design and keeps a child collection of the tablespaces that
 * name it as their database. The design constructor builds that collection over the design's
 * tablespace set, registers this object as a listener on the set, and scans the members already
 * present. Later set events and per-tablespace change events rerun the same membership test,
 * attaching a tablespace when its database is this object and detaching it otherwise. Setters
 * store a value and fire a data-field change. copy recreates this database in another design,
 * together with its tablespaces, buffer pools and storage group, matching them by name.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.DataBasePropertyDialogDB2;

public class DataBaseDB2 extends StorageObject implements ModelObjectSetListener, StorageObjectListener
{

  /**
   * Allowed database types. The first entry is the default for new objects, and getTypesChoices
   * returns this same static array rather than a copy.
   */
  private static final String[] TYPES = 
  {
    "USUAL", "WORKFILE", "TEMP"
  };
  /**
   * CCSID choices. The empty first entry is the default value, and getCcsidChoices returns this
   * same static array.
   */
  private static final String[] CCSID_CHOICES = 
  {
    "", "ASCII", "EBCDIC", "UNICODE"
  };
  private BufferPoolDB2 bufferPool = null;
  private BufferPoolDB2 indexBufferPool = null;
  private String type = TYPES[0];
  private String member = "";
  private StorageGroupDB2 storageGroup = null;
  private String ccsid = CCSID_CHOICES[0];
  /**
   * Tree child that holds this database's tablespaces. Only the design constructor assigns it, so
   * it stays null after the no-argument constructor.
   */
  private StorageObjectCollection tablespaces;
  
  public static final String TYPE_NAME = "DataBase";

  public DataBaseDB2()
  {
    super();
  }

  /**
   * The design must be an AbstractStorageDesignDB2, or the casts fail. The collection is created
   * before the listener is registered and before the scan runs, because both the callbacks and the
   * scan add to it.
   */
  public DataBaseDB2(StorageDesign design)
  {
    super();
    setStorageDesign(design);
    this.tablespaces = new StorageObjectCollection(((AbstractStorageDesignDB2) design).getTableSpaceSet());
    this.tablespaces.setParent(this);
    this.tablespaces.setName(Messages.getString("DataBaseDB2.Tablespaces"));
    this.tablespaces.setSetMethod("setDataBase");
    this.tablespaces.setClassForParent(DataBaseDB2.class);
    this.tablespaces.setIcon(GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON", 16));

    ((AbstractStorageDesignDB2)design).getTableSpaceSet().addSetListener(this);
    addTablespacesFromDesign(((AbstractStorageDesignDB2) design).getTableSpaceSet());
  }

  public void setBufferPool(BufferPoolDB2 bufferPool)
  {
    this.bufferPool = bufferPool;
    fireDataFieldChange();
  }

  public void setIndexBufferPool(BufferPoolDB2 indexBufferPool)
  {
    this.indexBufferPool = indexBufferPool;
    fireDataFieldChange();
  }

  public void setType(String type)
  {
    this.type = type;
    fireDataFieldChange();
  }

  public void setMember(String member)
  {
    this.member = member;
    fireDataFieldChange();
  }

  public void setStorageGroup(StorageGroupDB2 storageGroup)
  {
    this.storageGroup = storageGroup;
    fireDataFieldChange();
  }

  public void setCcsid(String ccsid)
  {
    this.ccsid = ccsid;
    fireDataFieldChange();
  }

  public PropertyHolder getPropertyHolder()
  {
    return null;
  }

  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }

  @Override
  public String getIDPrefix()
  {
    return "DB";
  }

  public BufferPoolDB2 getBufferPool()
  {
    return bufferPool;
  }

  public BufferPoolDB2 getIndexBufferPool()
  {
    return indexBufferPool;
  }

  public String getType()
  {
    return type;
  }

  public String getMember()
  {
    return member;
  }

  public StorageGroupDB2 getStorageGroup()
  {
    return storageGroup;
  }

  public String getCcsid()
  {
    return ccsid;
  }

  public static String[] getCcsidChoices()
  {
    return CCSID_CHOICES;
  }

  public static String[] getTypesChoices()
  {
    return TYPES;
  }

  public boolean isSystemDatabase()
  {
    return false;
  }

  @Override
  public void showPropertyDialog()
  {
    // Opens the editor only when none is already showing for this object.
    if (!isDialogVisible())
    {
      DataBasePropertyDialogDB2 propDialog = new DataBasePropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), this);
      propDialog.show();
    }
  }

  @Override
  public int getNumberOfChildren()
  {
    // The tablespaces collection is the only child.
    return 1;
  }

  @Override
  public ModelObject getChild(int i)
  {
    // Index 0 is the tablespaces collection, and any other index yields null.
    switch (i)
    {
    case 0:
      return this.tablespaces;
    }
    return null;
  }

  @Override
  public Object getChildPlain(int i)
  {
    return getChild(i);
  }

  @Override
  public int getIndexForChild(ModelObject child)
  {
    // Compares by identity and returns -1 for anything other than this object's collection.
    if (child == tablespaces)
      return 0;
    return -1;
  }

  @Override
  public int getIndexForChild(Object child)
  {
    if (child == tablespaces)
      return 0;
    return -1;
  }

  @Override
  public boolean isLeaf()
  {
    return false;
  }
  
  /**
   * Walks every member of the set, each of which must be a TableSpaceDB2, and subscribes to it so
   * later changes to its database reach changed(StorageObject, ...). A tablespace whose database
   * is this object is reparented under the collection and added. Any other is removed with
   * justRemove, so a tablespace moved to another database drops out. copy calls this again after
   * each tablespace it links.
   */
  private void addTablespacesFromDesign(StorageObjectSet tbsSet)
  {
    for (Iterator it = tbsSet.iterator(); it.hasNext(); )
    {
      TableSpaceDB2 tbs = (TableSpaceDB2) it.next();
      tbs.addObjectListener(this);
      if (tbs.getDataBase() != null && tbs.getDataBase() == this)
      {
        tbs.setParent(this.tablespaces);
        this.tablespaces.add(tbs);
      } else
      {
        this.tablespaces.justRemove(tbs);
      }
    }
  }

  /**
   * Runs when a subscribed object changes. For a tablespace it applies the same test as
   * addTablespacesFromDesign, so reassigning the tablespace's database moves it into or out of
   * this collection. Events about other kinds of object are ignored.
   */
  public void changed(StorageObject owner, ObjectChangeEvent changeEvent)
  {
    if (changeEvent.getAffected() instanceof TableSpaceDB2)
    {
      TableSpaceDB2 tbs = (TableSpaceDB2) changeEvent.getAffected();
      if (tbs.getDataBase() != null && tbs.getDataBase() == this)
      {
        tbs.setParent(this.tablespaces);
        this.tablespaces.add(tbs);
      } else
      {
        this.tablespaces.justRemove(tbs);
      }
    }
  }

  public void changed(ModelObjectSet set, ModelObjectSetEvent modelEvent)
  {
    // type 1: element added, type 0: element removed
    if (modelEvent.isType(1))
    {
      if (modelEvent.getAffected() instanceof TableSpaceDB2)
      {
        // For a newly added tablespace, subscribe to it first, then place it according to its
        // database.
        TableSpaceDB2 tbs = (TableSpaceDB2) modelEvent.getAffected();
        tbs.addObjectListener(this);
        if (tbs.getDataBase() != null && tbs.getDataBase() == this)
        {
          tbs.setParent(this.tablespaces);
          this.tablespaces.add(tbs);
        } else
        {
          this.tablespaces.justRemove(tbs);
        }
      }
    } else if (modelEvent.isType(0))
    {
      if (modelEvent.getAffected() instanceof TableSpaceDB2)
      {
        // For a removed tablespace, drop it from the collection and unsubscribe so it stops
        // notifying this database.
        TableSpaceDB2 tbs = (TableSpaceDB2) modelEvent.getAffected();
        this.tablespaces.justRemove(tbs);
        tbs.removeObjectListener(this);
      }
    }
  }

  /**
   * Decides through the table's tablespace whether a table belongs here. The database named
   * DSNDB04, in any case, also claims tables that have no tablespace or whose tablespace has no
   * database. For example, a proxy with a null tablespace yields true here and false for every
   * other database. Any other database matches only when the tablespace's database is this exact
   * object.
   */
  public boolean containsTable(TableProxyDB2 tableProxy)
  {
    if (this.getName().equalsIgnoreCase("DSNDB04")) //$NON-NLS-1$
    {
      if ((tableProxy.getTableSpace() == null) || (tableProxy.getTableSpace() != null && (tableProxy.getTableSpace().getDataBase() == null)) || ((tableProxy.getTableSpace() != null) && (tableProxy.getTableSpace().getDataBase() != null) && ((this == tableProxy.getTableSpace().getDataBase()))))
      {
        return true;
      }
    } else
    {
      if ((tableProxy.getTableSpace() != null) && (tableProxy.getTableSpace().getDataBase() != null) && ((this == tableProxy.getTableSpace().getDataBase())))
      {
        return true;
      }
    }
    return false;
  }
  
  public List getTablespaces()
  {
    // Builds a new list, so callers can change it without touching the collection.
    List ret = new ArrayList();
    this.tablespaces.addAllElementsTo(ret);
    return ret;
  }
  
  /**
   * Copies this database into another design by name. An existing object there is only overwritten
   * when this database is not raw; otherwise it is left untouched and nothing is copied.
   */
  public void copy(StorageDesign design)
  {
    DataBaseDB2 db = null;
    StorageObject so = (StorageObject) ((StorageObjectSet) ((AbstractStorageDesignDB2) design).getDataBaseSet()).getByName(getName());
    if (so != null)
    {
      if (!isRawObject())
      {
        db = (DataBaseDB2) so;
      }
    } else
    {
      // When no database of this name exists, a new one is created; its generated name is replaced
      // just below.
      db = ((AbstractStorageDesignDB2) design).getDataBaseSet().createDataBase();
    }
    if (db != null)
    {
      db.setName(getName());
      List tablespacesFromOtherDesign = getTablespaces();
      for (Iterator it = tablespacesFromOtherDesign.iterator(); it.hasNext(); )
      {
        TableSpaceDB2 tbs = (TableSpaceDB2) it.next();
        // Each tablespace is matched by name in the target design. A missing one is created as a
        // raw placeholder that carries only its name and its database link.
        TableSpaceDB2 tbs2 = (TableSpaceDB2) ((StorageObjectSet) ((AbstractStorageDesignDB2) design).getTableSpaceSet()).getByName(tbs.getName());
        if (tbs2 == null)
        {
          tbs2 = ((AbstractStorageDesignDB2) design).getTableSpaceSet().createTableSpace();
          tbs2.setName(tbs.getName());
          tbs2.setDataBase(db);
          tbs2.setRawObject(true);
          // Rescans after each link so the tablespace appears in db's collection at once.
          db.addTablespacesFromDesign(((AbstractStorageDesignDB2) design).getTableSpaceSet());
        } else
        {
          tbs2.setDataBase(db);
          db.addTablespacesFromDesign(((AbstractStorageDesignDB2) design).getTableSpaceSet());
        }
      }
      // The buffer pool, the index buffer pool and the storage group follow one rule: reuse the
      // target's object of the same name, or create a raw one holding only that name.
      if (getBufferPool() != null)
      {
        BufferPoolDB2 bufferPool = (BufferPoolDB2) ((StorageObjectSet) ((AbstractStorageDesignDB2) design).getBufferPoolSet()).getByName(getBufferPool().getName());
        if (bufferPool == null)
        {
          bufferPool = (BufferPoolDB2) ((StorageObjectSet) ((AbstractStorageDesignDB2) design).getBufferPoolSet()).createElement(null);
          bufferPool.setName(getBufferPool().getName());
          bufferPool.setRawObject(true);
          db.setBufferPool(bufferPool);
        } else
        {
          db.setBufferPool(bufferPool);
        }
      }
      if (getIndexBufferPool() != null)
      {
        BufferPoolDB2 bufferPool = (BufferPoolDB2) ((StorageObjectSet) ((AbstractStorageDesignDB2) design).getBufferPoolSet()).getByName(getIndexBufferPool().getName());
        if (bufferPool == null)
        {
          bufferPool = (BufferPoolDB2) ((StorageObjectSet) ((AbstractStorageDesignDB2) design).getBufferPoolSet()).createElement(null);
          bufferPool.setName(getIndexBufferPool().getName());
          bufferPool.setRawObject(true);
          db.setIndexBufferPool(bufferPool);
        } else
        {
          db.setIndexBufferPool(bufferPool);
        }
      }
      db.setType(getType());
      db.setMember(getMember());
      if (getStorageGroup() != null)
      {
        StorageGroupDB2 storageGroup = (StorageGroupDB2) ((StorageObjectSet) ((AbstractStorageDesignDB2) design).getStorageGroupSet()).getByName(getStorageGroup().getName());
        if (storageGroup == null)
        {
          storageGroup = ((AbstractStorageDesignDB2) design).getStorageGroupSet().createStorageGroup();
          storageGroup.setName(getStorageGroup().getName());
          storageGroup.setRawObject(true);
          db.setStorageGroup(storageGroup);
        } else
        {
          db.setStorageGroup(storageGroup);
        }
      }
      db.setCcsid(getCcsid());
      db.setComment(getComment());

      // Cleared last, so the target counts as fully defined even if it was a raw placeholder
      // before the copy.
      db.setRawObject(false);
    }
  }
  
  /**
   * System variant whose only difference is that isSystemDatabase reports true. DataBaseSetDB2
   * uses it for the built-in databases.
   */
  protected static class SystemDataBase extends DataBaseDB2
  {

    public SystemDataBase(StorageDesign design)
    {
      super(design);
    }

    @Override
    public boolean isSystemDatabase()
    {
      return true;
    }
  }
  
  public Icon getIcon()
  {
    return GUIConfiguration.getInstance().getIcon("DATABASE_ICON", 16);
  }
  
  @Override
  public void clearMergableStructure(Map setsToKeep)
  {
    // A null map means every tablespace is kept.
    if (setsToKeep == null)
      return;
    // Iterates over a snapshot so that removals do not alter the collection being walked. A
    // tablespace is removed when its object ID maps to nothing in setsToKeep.
    List children = new ArrayList();
    tablespaces.addAllElementsTo(children);
    for (Iterator it = children.iterator(); it.hasNext();)
    {
      StorageObject tbs = (StorageObject) it.next();
      if (setsToKeep.get(tbs.getObjectID()) == null)
      {
        tbs.remove(true);
      }
    }
  }
}
