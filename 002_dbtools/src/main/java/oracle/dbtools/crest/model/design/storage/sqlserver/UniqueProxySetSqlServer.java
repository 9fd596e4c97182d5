/*
 * Keeps the storage proxies for the unique indexes of a design and reacts to index set events. In
 * changed, an added index that is unique is wrapped by createProxy and added, and a removed index
 * is dropped only if its ID is already held; both paths then call fireUpdate so listeners refresh.
 * add(DesignObject) reuses an existing proxy with the same ID and loads it if needed, so no second
 * proxy is made. hasDublicateNames compares proxy names within each database.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class UniqueProxySetSqlServer
  extends IndexProxySet
{
  public UniqueProxySetSqlServer(StorageDesign design)
  {
    super(design);
  }
  
  protected RelationalObjectProxy createProxy(DesignObject object)
  {
    return new UniqueProxySqlServer((Index)object, getStorageDesign());
  }
  
  protected RelationalObjectProxy createProxy(Design design, String name, String objID)
  {
    return new UniqueProxySqlServer(design, name, objID, getStorageDesign());
  }
  
  public void changed(ModelObjectSet set, ModelObjectSetEvent event)
  {
    if (event.isAdded())
    {
      Index index = (Index)event.getAffected();
      // Non-unique indexes are ignored here, and no update is fired for them.
      if (index.isUnique())
      {
        add(index);
        fireUpdate();
      }
    }
    else if (event.isRemoved()) {
      // The ID check means a removal event for an index this set never held fires no update.
      if (containsId(((Index)event.getAffected()).getObjectID()))
      {
        remove((Index)event.getAffected());
        fireUpdate();
      }
    }
  }
  
  protected void add(Index[] indexs)
  {
    for (int i = 0; i < indexs.length; i++)
    {
      Index index = indexs[i];
      if (index.isUnique()) {
        add(index);
      }
    }
  }
  
  public void add(DesignObject designObject)
  {
    String id = designObject.getObjectID();
    // If the ID is already present, no new proxy is made; a proxy that is not yet loaded is told
    // to load its design object instead.
    if (containsId(id))
    {
      if (!getProxy(id).isLoaded()) {
        getProxy(id).loadDesignObject();
      }
    }
    else if ((designObject instanceof KeyObject)) {
      if (((KeyObject)designObject).isUnique())
      {
        RelationalObjectProxy proxy = createProxy(designObject);
        // An IllegalStateException from add is caught and only printed to stdout, and fireUpdate
        // still runs afterwards.
        try
        {
          add(proxy);
        }
        catch (IllegalStateException e)
        {
          System.out.println("Error in UniqueProxySetSqlServer.add");
        }
        fireUpdate();
      }
    }
  }
  public boolean hasDublicateNames() {
	  // Compares each pair i<j once. It returns true when two names match ignoring case and both
	  // table proxies report the same database object by reference. For example, "UK_A" and "uk_a"
	  // in one database give true, but the same names in two databases give false. Every element
	  // and its table proxy are cast to the SQL Server types.
	  for (int i=0;i<elements.size();i++) {
		  UniqueProxySqlServer prox1=(UniqueProxySqlServer) elements.get(i);
		  for (int j=i+1;j<elements.size();j++) {
		        UniqueProxySqlServer prox2=(UniqueProxySqlServer) elements.get(j);
		        if ((prox1.getName().equalsIgnoreCase(prox2.getName())) &&  (((TableProxySqlServer)(prox1.getTableProxy())).getDatabase()==((TableProxySqlServer)(prox2.getTableProxy())).getDatabase())) return true;
		  }
	  }
	  return false;
  }
}
