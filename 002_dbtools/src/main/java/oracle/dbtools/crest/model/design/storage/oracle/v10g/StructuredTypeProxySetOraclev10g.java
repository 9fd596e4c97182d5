/*
 * Supplies v10g structured type proxies to the inherited Oracle proxy set through two factory
 * methods, each binding the new proxy to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;

public class StructuredTypeProxySetOraclev10g extends StructuredTypeProxySetOracle
{
  public StructuredTypeProxySetOraclev10g(StorageDesign sd)
  {
    super(sd);
  }

  /**
   * The object must be a StructuredType; any other DesignObject fails the cast with a
   * ClassCastException.
   */
  protected RelationalObjectProxy createProxy(DesignObject object)
  {
    return new StructuredTypeProxyOraclev10g((StructuredType)object,getStorageDesign());
  }

  protected RelationalObjectProxy createProxy(Design design, String id, String name)
  {
    return new StructuredTypeProxyOraclev10g(design, id, name, getStorageDesign());
  }
}
