/*
 * Holds structured type proxies and supplies the version-specific proxy class. One factory wraps
 * an existing structured type; the other builds a proxy from a design, ID and name. Both bind the
 * new proxy to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxySetUDB;

public class StructuredTypeProxySetUDBv81 extends StructuredTypeProxySetUDB {
    public StructuredTypeProxySetUDBv81(StorageDesign design) {
        super(design);
    }

    public RelationalObjectProxy createProxy(DesignObject elem) {
        return new StructuredTypeProxyUDBv81((StructuredType)elem, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design design, String objectID, String name) {
        return new StructuredTypeProxyUDBv81(design, objectID, name, getStorageDesign());
    }



}
