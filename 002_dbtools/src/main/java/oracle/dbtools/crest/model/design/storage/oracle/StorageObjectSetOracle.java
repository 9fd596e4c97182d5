package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.ModelIDObject;

/**
 * Structure of Oracle storage object sets
 */
public interface StorageObjectSetOracle {

    /**
     * Creates a new Oracle element with the given name.
     *
     * @param name the name of the element.
     * @return the newly created element.
     */
    ModelIDObject createElement(String name);

    /**
     * @return the prefix of generated element names.
     */
    String getDefaultNamePrefix();

}
