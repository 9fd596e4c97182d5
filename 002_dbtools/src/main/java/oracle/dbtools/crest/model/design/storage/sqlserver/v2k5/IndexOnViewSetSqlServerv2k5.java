/*
 * Creates index-on-view elements for SQL Server 2005. createElement gives a new
 * IndexOnViewSqlServerv2k5 the caller's ID, a generated name, and the set's storage design and
 * design. It then adds the element to the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSetSqlServer;

public class IndexOnViewSetSqlServerv2k5 extends IndexOnViewSetSqlServer {
    
    public ModelIDObject createElement(String objectID) {
        IndexOnViewSqlServerv2k5 indexOnView = new IndexOnViewSqlServerv2k5();
        indexOnView.setStorageDesign(getStorageDesign());
        indexOnView.setObjectID(objectID);
        indexOnView.setName(createName());
        indexOnView.setDesign( getDesign() );   
        add(indexOnView);
        return indexOnView;
    }
    
} //end class IndexOnViewSetSqlServerv2k5
