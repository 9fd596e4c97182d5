/*
 * Abstract reader shared by the UDB storage-design readers; it adds no behavior of its own and
 * only passes the persistence manager to AbstractRXMLStorageDesign's constructor.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.udb;

import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractRXMLStorageDesign;

public abstract class RXMLStorageDesignUDB
    extends AbstractRXMLStorageDesign {

    //////////////
    // NEW/CLONE
    ////////////

    public RXMLStorageDesignUDB(XMLPersistenceManager xmlPersistenceManager) {
        super(xmlPersistenceManager);
    }
}
