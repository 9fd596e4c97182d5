/*
 * Creates default elements for this set. Each new DefaultSqlServerv2k5 takes the set's storage
 * design and design, the supplied ID and a name from createName, and is added before it is
 * returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSetSqlServer;

/**
 * Description: Defaults set type.
 */
public class DefaultSetSqlServerv2k5 extends DefaultSetSqlServer {

    public ModelIDObject createElement(String id) {
        DefaultSqlServerv2k5 newDefault = new DefaultSqlServerv2k5();
        newDefault.setStorageDesign(getStorageDesign());
        newDefault.setObjectID(id);
        newDefault.setName(createName());
        newDefault.setDesign(getDesign());
        add(newDefault);
        return newDefault;
    }
    
}
