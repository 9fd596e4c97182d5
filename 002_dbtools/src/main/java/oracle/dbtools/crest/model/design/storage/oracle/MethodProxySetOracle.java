/*
 * Supplies Oracle-specific proxies for a method set. Both createProxy methods return a
 * MethodProxyOracle bound to this set's storage design. One wraps an existing Method, and the
 * other is built from an owning design, an ID and a name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.MethodProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

/**
 * Method object model of an Oracle Storage Design.
 *
 */
public class MethodProxySetOracle extends MethodProxySet {

  /**
   * Constructor.
   */
  public MethodProxySetOracle(StorageDesign storageDesign) {
    super(storageDesign);
  }

  /**
   * obj must be a Method, or the cast throws a ClassCastException.
   */
  protected RelationalObjectProxy createProxy(DesignObject obj) {
    return new MethodProxyOracle((Method) obj, getStorageDesign());
    }

  /**
   * Builds the proxy without a Method object, using only the owner, ID and name.
   */
  protected RelationalObjectProxy createProxy(Design     owner,
          String           id,
          String           name) {
    return new MethodProxyOracle(owner, id, name, getStorageDesign());
  }
}
