/*
 * A parameter-proxy set for a v9i storage design. Both createProxy factories make
 * MethodParamProxyOraclev9i objects bound to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.MethodParamProxySetOracle;

public class MethodParamProxySetOraclev9i
  extends MethodParamProxySetOracle {

    public MethodParamProxySetOraclev9i(StorageDesign sd) {
	super(sd);
    }

    /**
     * Wraps an existing design object, which must be a MethodParam, or the cast throws a
     * ClassCastException.
     */
    protected RelationalObjectProxy createProxy(DesignObject designObj) {
	return new MethodParamProxyOraclev9i((MethodParam)designObj, getStorageDesign());
    }

    /**
     * Builds a proxy from only a design, a name and a model ID, with no MethodParam object behind
     * it.
     */
    protected RelationalObjectProxy createProxy(Design design, String name,
                                                String modelId) {
	MethodParamProxyOraclev9i proxy = new MethodParamProxyOraclev9i(design, name, modelId, getStorageDesign());
	return proxy;
    }
}
