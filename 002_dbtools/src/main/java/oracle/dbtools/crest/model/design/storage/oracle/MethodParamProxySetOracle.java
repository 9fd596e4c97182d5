/*
 * Supplies Oracle-specific proxies for a method parameter set. Both createProxy methods build a
 * MethodParamProxyOracle that is tied to this set's storage design. One wraps an existing
 * MethodParam, and the other builds the proxy from an owning design, an ID and a name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.MethodParamProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * Method Paramater object model of an Oracle Storage Desigm.
 *
 */
public class MethodParamProxySetOracle extends MethodParamProxySet {

  /**
   * Constructor.
   */
  public MethodParamProxySetOracle(StorageDesign storageDesign) {
    super(storageDesign);
  }

  /**
   * The cast requires a MethodParam. Any other DesignObject fails with a ClassCastException.
   */
  protected RelationalObjectProxy createProxy(DesignObject designObject) {
    return new MethodParamProxyOracle((MethodParam) designObject, getStorageDesign());
    }

  /**
   * Builds the proxy without a MethodParam instance, using only the owner design, ID and name.
   */
  protected RelationalObjectProxy createProxy(Design        owner,
          String        objectID,
          String        name) {
    return new MethodParamProxyOracle(owner, objectID, name, getStorageDesign());
  }
}
