/*
 * Abstract DB2 level between the generic storage-design base and version-specific readers such as
 * the v70 one; it only passes the persistence manager upward.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.db2;

import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractRXMLStorageDesign;

public abstract class RXMLStorageDesignDB2 extends AbstractRXMLStorageDesign {

    public RXMLStorageDesignDB2(XMLPersistenceManager persistenceManager) {
        super(persistenceManager);
    }

}
