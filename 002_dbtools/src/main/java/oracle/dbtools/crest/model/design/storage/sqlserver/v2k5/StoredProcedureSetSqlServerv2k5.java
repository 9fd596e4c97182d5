/*
 * Creates SQL Server 2005 stored procedures for this set: each is built with the set's storage
 * design, which sets up its synonym folder, then gets the given ID, a generated name and the
 * design, and is added to the set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSetSqlServer;

/**
 * The SQLServer stored procedure implementation
 *
 */
public class StoredProcedureSetSqlServerv2k5 extends StoredProcedureSetSqlServer {
    public ModelIDObject createElement(String id) {
        StoredProcedureSqlServerv2k5 pr = new StoredProcedureSqlServerv2k5(getStorageDesign());
        pr.setObjectID(id);
        pr.setName(createName());
        pr.setDesign(getDesign());
        add(pr);
        return pr;
    }
}
