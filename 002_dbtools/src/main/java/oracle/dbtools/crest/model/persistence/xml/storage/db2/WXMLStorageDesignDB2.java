/*
 * Abstract DB2 level under which version-specific storage-design writers such as the v70 one sit;
 * its constructor only forwards the persistence manager.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.db2;

import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractWXMLStorageDesign;

public abstract class WXMLStorageDesignDB2 extends AbstractWXMLStorageDesign {

    public WXMLStorageDesignDB2(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }
}
