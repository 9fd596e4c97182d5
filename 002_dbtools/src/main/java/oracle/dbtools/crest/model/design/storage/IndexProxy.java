/*
 * Storage-level proxy for a relational index. It adds physical flags (clustered, partitioned,
 * generate-if-FK) and comment change flags to an Index, and it finds its owning table and that
 * table's proxy through the storage design. Drop handling and the repository parent element both
 * go through the table proxy, so this proxy depends on the table proxy set holding an entry for
 * the index's table.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;

public class IndexProxy extends RelationalContainerProxy
{
  private boolean clustered;
  private boolean partitioned;
  /**
   * Unlike the other flags, this one defaults to true in both constructors.
   */
  private boolean markGenerateIfFK;
  private boolean commentChanged;
  private boolean commentInRDBMSChanged;
    
  public static final String TYPE_NAME = "Index";

  // -------------------------------------------------------------------------
  public IndexProxy(Index index, StorageDesign storageDesign)
  {
    super(index, storageDesign);
    clustered = false;
    partitioned = false;
    markGenerateIfFK = true;
    commentChanged = false;
    commentInRDBMSChanged = false;
  }
  
  // ------------------------------------------------------------
  public IndexProxy(Design design, String ownerID, String name, StorageDesign storageDesign)
  {
    super(design, ownerID, name, storageDesign);
    this.clustered = false;
    this.partitioned = false;
    this.markGenerateIfFK = true;
    this.commentChanged = false;
    this.commentInRDBMSChanged = false;
  }
  
  // ------------------------------------------------------------ 
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  
  public boolean isIndex()
  {
    return true;
  }
  
  // ------------------------------------------------------------
  public void setPartitioned(boolean partitioned)
  { 
    this.partitioned = partitioned;
  }
  
  // ------------------------------------------------------------
  /**
   * Returns <code>true</code> if index is partitioned.
   * Default is <code>false</code>.
   * @return boolean
   */
  public boolean isPartitioned()
  {
    return this.partitioned;
  }

  // ------------------------------------------------------------
  public boolean isUnique()
  {
    // Uniqueness is read from the wrapped Index each time; this proxy does not store it.
    return getIndex().isUnique();
  }
  
  // ------------------------------------------------------------
  public void setClustered(boolean clustered)
  {
    this.clustered = clustered;
  }
  
  // ------------------------------------------------------------
  public boolean isClustered()
  {
    return this.clustered;
  }
  
  // --------------------------------------------
  public void setMarkGenerateIfFK(boolean mark)
  {
    this.markGenerateIfFK = mark;
  }
  
  // --------------------------------------------
  public boolean getMarkGenerateIfFK()
  {
    return this.markGenerateIfFK;
  }
  
  // ------------------------------------------------------------
  public Index getIndex()
  {
    return (Index) getObject();
  }

  // ------------------------------------------------------------
  public Table getTable()
  {
    // Expects the index's container object to be a Table; a different container type would fail
    // the cast.
    Table returnValue = (Table) getIndex().getContainerObject();
    return returnValue;
  }

  // ------------------------------------------------------------
  public TableProxy getTableProxy()
  {
    // Looks the table proxy up by the table's object ID, so it depends on a proxy already being
    // registered for that table.
    return (TableProxy) getStorageDesign().getTableProxySet().getProxy(getTable().getObjectID());
  }

  // ------------------------------------------------------------
  public ColumnProxy[] getColumnProxies()
  {
    return super.getColumnProxies();
  }

  // ------------------------------------------------------------
  public boolean isCommentChanged()
  {
    return this.commentChanged;
  }
  
  // ------------------------------------------------------------
  public void setCommentChanged(boolean changed)
  {
    this.commentChanged = changed;
  }
  
  // ------------------------------------------------------------
  public boolean isCommentInRDBMSChanged()
  {
    return this.commentInRDBMSChanged;
  }
  
  // ------------------------------------------------------------
  public void setCommentInRDBMSChanged(boolean changed)
  {
    this.commentInRDBMSChanged = changed;
  }

  // ------------------------------------------------------------
  public boolean shouldBeDroppedIndirectly()
  {
    
    if(Design.USE_DROP_DEPENDENCY)
    {
      // When drop dependency is on, the index follows its table: true if the table proxy is
      // enabled for drop, or if it is itself dropped indirectly, which may recurse further along
      // its own dependencies.
      return (getTableProxy().isDropEnabled() || getTableProxy().shouldBeDroppedIndirectly());
    }
    else
    {
      return false;
    }
  }  
  
  // ------------------------------------------------
  public RepositoryObject getPAC_Element()
  {
    // Resolved lazily. If no table proxy is found, the field stays null and the lookup is tried
    // again on the next call.
    if(pac_Element==null)
    {
      Table table = getTable();
      if(table!=null)
      {
        StorageObject storageObject = getStorageDesign().getStorageObject(table.getObjectID());
        if(storageObject==null)
        {
          // Fall back to the table proxy generated for the table.
          storageObject = (StorageObject) getStorageDesign().getTableProxySet().getObjectGeneratedBy(table);
        }
        // Only a TableProxy is accepted as the parent element; any other storage object is
        // ignored.
        if(storageObject!=null && storageObject instanceof TableProxy)
        {
          setPAC_Element(storageObject);
        }
      }
    }
    return super.getPAC_Element();
  }
  
}
