package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * Structure of UDB storage object sets
 */
public interface StorageObjectSetUDB {

    /**
     * Creates a new UDB element with the given name.
     *
     * @param name the name of the element.
     * @return the newly created element.
     */
    ModelIDObject createElement(String name);

}
