/*
 * Collection of XML indexes. canCreateElement first resets the secondary XML index status when the
 * logical parent is an IndexProxySqlServerv2k5, then returns the inherited answer; other parents
 * skip the reset.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class XMLIndexCollection extends StorageObjectCollection {
    public XMLIndexCollection() {
        super();
    }

    public XMLIndexCollection(StorageObjectSet oS) {
        super(oS);
    }

    @Override
    public boolean canCreateElement() {
        if (getLogicalParent() instanceof IndexProxySqlServerv2k5) {
            ((IndexProxySqlServerv2k5) getLogicalParent()).resetSecXMLIndexStatus();
        }
        return super.canCreateElement();
    }
}
