/*
 * Oracle 9i set of structured type proxies. Its two createProxy overrides build
 * StructuredTypeProxyOraclev9i instances, bound to this set's storage design. One wraps an
 * existing StructuredType design object, where any other object fails the cast; the other builds
 * the proxy from a design, an ID and a name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;

public class StructuredTypeProxySetOraclev9i extends StructuredTypeProxySetOracle {
    public StructuredTypeProxySetOraclev9i(StorageDesign design) {
        super(design);
    }

    @Override
    protected RelationalObjectProxy createProxy(DesignObject object) {
        return (RelationalObjectProxy)(new StructuredTypeProxyOraclev9i((StructuredType)object, getStorageDesign()));
    }

    @Override
    protected RelationalObjectProxy createProxy(Design design, String id, String name) {
        return (RelationalObjectProxy)(new StructuredTypeProxyOraclev9i(design, id, name, getStorageDesign()));
    }
}
