/*
 * Abstract writer shared by the UDB storage-design writers; it adds no behavior of its own and
 * only passes the persistence manager to AbstractWXMLStorageDesign's constructor.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.udb;

import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractWXMLStorageDesign;

public abstract class WXMLStorageDesignUDB
    extends AbstractWXMLStorageDesign {

    //////////////
    // NEW/CLONE
    ////////////

    public WXMLStorageDesignUDB(XMLPersistenceManager xmlPersistenceManager) {
        super(xmlPersistenceManager);
    }
}
