/*
 * Creates space objects for a storage design. createElement delegates to createAbstractSpace,
 * which obtains an element from instantiateElement, sets its storage design, ID, design and
 * generated name, and adds it to this set.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class AbstractSpaceSetDB2 extends StorageObjectSet {
    public ModelIDObject createElement(String id) {
        return createAbstractSpace(id);
    }

    /**
     * By default this produces a TableSpaceDB2, and subclasses can override it to create another
     * DataBaseSpaceDB2 type.
     */
    protected DataBaseSpaceDB2 instantiateElement() {
        return new TableSpaceDB2(getStorageDesign());
    }

    public DataBaseSpaceDB2 createAbstractSpace(String id) {
        DataBaseSpaceDB2 element = instantiateElement();
        element.setStorageDesign(getStorageDesign());
        element.setObjectID(id);
        element.setDesign(getDesign());
        element.setName(createName());
        add(element);
        return element;
    }
}
