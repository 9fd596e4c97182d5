package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;

/**
 * A class that represents a set of indexes that are not handled as part of any other
 * storage design object, i.e. not primary keys or unique keys.
 */
abstract public class IndexProxySet extends RelationalObjectProxySet implements ModelObjectSetListener
{
  public IndexProxySet(StorageDesign storageDesign)
  {
    super(storageDesign);
  }

  /**
   * Moves the listener from the old design's index set to the new one, so events from a replaced
   * design are no longer received.
   */
  public void setDesign(Design design)
  {
    if(getDesign()!=null)
    {
      getPhysicalModelObjectSet().removeSetListener(this);
    }
    super.setDesign(design);
    if(design!=null)
    {
      getPhysicalModelObjectSet().addSetListener(this);
      // Seeds the set with indexes that already exist, since the listener only sees later
      // additions.
      add((Index[]) getPhysicalModelObjectSet().toArray());
    }
  }
  
  /**
   * Gets the global index set of the physical design.
   * @return the physical index set
   */
  protected ModelObjectSet getPhysicalModelObjectSet()
  {
    return getStorageDesign().getPhysicalDesign().getGlobalIndexSet();
  }
  
  /**
   * Adds the given indexes to this set.
   * @param indexes
   */
  protected void add(Index[] indexes)
  {
    for(int i=0; i<indexes.length; i++)
    {
      Index index = indexes[i];
      // Primary keys and unique indexes are handled by other storage objects and are left out
      // here.
      if(!index.isPK() && !index.isUnique())
      {
        add(index);
      }
    }
  }
  
  public void changed(ModelObjectSet set, ModelObjectSetEvent evt)
  {
    if(evt.isAdded())
    {
      Index index = (Index)evt.getAffected();
      // Ignore unique keys and primary keys
      if(!index.isPK() && !index.isUnique())
      {
        add(index);
        fireUpdate();
      }
    }
    else if(evt.isRemoved())
    {
      Index index = (Index)evt.getAffected();
      // Removal is applied only if the index is present, which skips the primary-key and unique
      // indexes that were never added.
      if(containsId(index.getObjectID()))
      {
        remove(index);
        fireUpdate();
      }
    }
  }
  
  /**
   * Convenience method to get a List of all indexProxies in this
   * IndexProxySet
   * @return <code>List</code> of <code>IndexProxy</code>
   */
  public List getIndexList()
  {
    return getObjectList();
  }
  
  /**
   * Get an IndexProxy contained in this set based on the name.
   * @param name
   * @return the <code>IndexProxy</code> found or <code>null</code>, if none is found.
   */
  public IndexProxy getByName(String name)
  {
    Iterator i = iterator();
    while(i.hasNext())
    {
      IndexProxy indexProxy = (IndexProxy)i.next();
      // Unlike other proxy sets, the name match here is case-sensitive.
      if(name.equals(indexProxy.getName())) return indexProxy;
    }
    return null;
  }

  /**
   * Stops listening to the physical index set.
   */
  protected void unregisterFromDesignObjectSet()
  {
    getPhysicalModelObjectSet().removeSetListener(this);
  }
}
