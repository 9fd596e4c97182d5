/*
 * Makes the proxy set produce FKProxyDB2v80 objects, built either around a given Index or from a
 * design, ID and name, each tied to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.FKProxySetDB2;

public class FKProxySetDB2v80 extends FKProxySetDB2
{
  public FKProxySetDB2v80(StorageDesign storageDesign)
  {
    super(storageDesign);
  }

  public RelationalObjectProxy createProxy(DesignObject object)
  {
    return new FKProxyDB2v80((Index)object, getStorageDesign());
  }

  protected RelationalObjectProxy createProxy(Design design, String id, String name)
  {
    return new FKProxyDB2v80(design, id, name, getStorageDesign());
  }
}
