/*
 * Proxy set that creates TypeElementProxyOracle instances for type elements. Its two createProxy
 * overloads mirror the two proxy constructors: one wraps a live design object, the other works
 * from a design, a long name and a proxy ID. Both pass this set's storage design to the proxy.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TypeElementProxySet;

public class TypeElementProxySetOracle
    extends TypeElementProxySet
{
  public TypeElementProxySetOracle(final StorageDesign design)
  {
    super(design);
  }                                    // constructor

  protected RelationalObjectProxy createProxy(final DesignObject obj)
  {
    // The cast assumes every object given to this set is a TypeElement.
    return new TypeElementProxyOracle((TypeElement)obj, getStorageDesign());
  }                                    // createProxy

	protected RelationalObjectProxy createProxy(final Design design, final String longName, final String proxyID)
	  {
	    return new TypeElementProxyOracle(design, longName, proxyID, getStorageDesign() );
	  }                                    // createProxy
}                                      // class TypeElementProxySetOracle
