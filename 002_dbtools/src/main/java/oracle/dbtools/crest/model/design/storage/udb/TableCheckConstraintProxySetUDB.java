/*
 * Abstract set of table check constraint proxies for the UDB storage design. Both factory methods
 * go through the inherited createElement and cast its result. The set also supplies the "TCC"
 * default name prefix and a shared, empty, typed prototype array.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class TableCheckConstraintProxySetUDB extends StorageObjectSet {

    private static final Object[] PROTO_ARRAY = new TableCheckConstraintProxyUDB[0];

    /**
     * Create an element of this set.
     */
    public TableCheckConstraintProxyUDB createTableCheckConstraintProxy() {
        // Delegates with a null object ID, so the ID used depends on the inherited createElement.
        return createTableCheckConstraintProxy(null);
    }

    /**
     * Create an element of this set.
     */
    public TableCheckConstraintProxyUDB createTableCheckConstraintProxy(String objectID) {
        return (TableCheckConstraintProxyUDB) createElement(objectID);
    }

    public String getDefaultNamePrefix() {
        return "TCC";
    }

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

}
