/*
 * Creates StoredProcedureSqlServerv2k elements for the stored-procedure set. Unlike the other sets
 * here, the storage design is passed to the constructor. The id, a generated name and the set's
 * design are then set, and the procedure is added to the set and returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSetSqlServer;

/**
 * A set of SPs for storage design v2k.
 */
public class StoredProcedureSetSqlServerv2k extends StoredProcedureSetSqlServer {

    public StoredProcedureSetSqlServerv2k() {
        super();
    }
    
    @Override
    public ModelIDObject createElement(String id) {
        StoredProcedureSqlServerv2k sp = new StoredProcedureSqlServerv2k(getStorageDesign());
        sp.setObjectID(id);
        String name = createName();
        sp.setName(name);
        sp.setDesign(getDesign());
        add(sp);
        return sp;
    }

}
