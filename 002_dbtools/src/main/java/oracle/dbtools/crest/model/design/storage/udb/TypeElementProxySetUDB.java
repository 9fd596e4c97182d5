/*
 * Set of type element proxies that overrides both proxy factories, so each proxy built from a
 * TypeElement, or from a design, a name and a fully qualified reference name, is a
 * TypeElementProxyUDB bound to this set's storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TypeElementProxySet;

public class TypeElementProxySetUDB extends TypeElementProxySet  {

    public TypeElementProxySetUDB(StorageDesign storageDesign) {
        super(storageDesign);
    }

    /**
     * This factory is public here, while the name-based one stays protected.
     */
    public RelationalObjectProxy createProxy(DesignObject designObject) {
        return new TypeElementProxyUDB((TypeElement) designObject, (StorageDesign)getStorageDesign());
    }
    
    protected RelationalObjectProxy createProxy(Design design, String name, String fullyQualifiedRefName) {
        return new TypeElementProxyUDB(design, name, fullyQualifiedRefName,  (StorageDesign)getStorageDesign());
    }
    
}
