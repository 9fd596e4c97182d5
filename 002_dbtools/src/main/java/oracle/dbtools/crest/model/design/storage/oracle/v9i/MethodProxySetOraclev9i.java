/*
 * A method-proxy set for a v9i storage design. Both createProxy factories make
 * MethodProxyOraclev9i objects bound to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.MethodProxySetOracle;

public class MethodProxySetOraclev9i
  extends MethodProxySetOracle {

    public MethodProxySetOraclev9i(StorageDesign sd) {
	super(sd);
    }

    /**
     * Wraps an existing design object, which must be a Method, or the cast throws a
     * ClassCastException.
     */
    protected RelationalObjectProxy createProxy(DesignObject designObj) {
	return new MethodProxyOraclev9i((Method)designObj, getStorageDesign());
    }

    /**
     * Builds a proxy from only a design, a name and a model ID, with no Method object passed in.
     */
    protected RelationalObjectProxy createProxy(Design design, String name,
                                                String modelId) {
	MethodProxyOraclev9i proxy = new MethodProxyOraclev9i(design, name, modelId, getStorageDesign());
	return proxy;
    }
}
