/*
 * A factory set that makes v7.1 method proxies, either wrapping an existing Method or rebuilding
 * one from a design plus main and shadow names. Both overrides hand the set's storage design to
 * the new proxy.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxySetUDB;

public class MethodProxySetUDBv71 extends MethodProxySetUDB {

  public MethodProxySetUDBv71(StorageDesign storageDesign) {
    super(storageDesign);
  }

  @Override
  public RelationalObjectProxy createProxy(DesignObject object) {
    // The cast assumes every object passed in is a Method, so any other DesignObject throws
    // ClassCastException.
    return new MethodProxyUDBv71((Method)object, getStorageDesign());
  }

  @Override
  protected RelationalObjectProxy createProxy(Design design, String mainName, String shadowName) {
    return new MethodProxyUDBv71(design, mainName, shadowName, getStorageDesign());
  }
}
