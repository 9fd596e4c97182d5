package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxySet;

/**
 * Set of UDB structural type proxies. Proxies are holders of types in specific
 * sites and thus they hold only those data specific for the site.
 */
public class StructuredTypeProxySetUDB extends StructuredTypeProxySet {

    /**
     * Creates new instance for given site
     *
     * @param design
     */
    public StructuredTypeProxySetUDB(StorageDesign design) {
        // The storage design passed here is the one used by both createProxy overloads.
        super(design);
    }

    /**
     * Create new proxy of udb type for given design object
     *
     * @param object
     */
    @Override
    public RelationalObjectProxy createProxy(DesignObject object) {
        // The cast assumes only StructuredType objects reach this set; any other type throws
        // ClassCastException.
        return new StructuredTypeProxyUDB((StructuredType) object, this.getStorageDesign());
    }

    /**
     * Create new proxy of udb type with the given name and id.
     *
     * @param design the design holding the objects.
     * @param name the name of the proxy.
     * @param id the id of the proxy.
     */
    @Override
    protected RelationalObjectProxy createProxy(Design design, String name, String id) {
        // Builds the proxy from a name and id without a StructuredType instance, unlike the other
        // overload.
        return new StructuredTypeProxyUDB(design, name, id, getStorageDesign());
    }

}
