/*
 * Creates SQL Server 2005 secondary XML indexes for this set: each gets the set's storage design
 * and design, the given ID and a generated name, and is added to the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SecondaryXmlIndexSetSqlServer;

/**
 * The SQLServer index implementation
 * 
 */
public class SecondaryXmlIndexSetSqlServerv2k5 extends SecondaryXmlIndexSetSqlServer {
    public ModelIDObject createElement(String id) {
        SecondaryXmlIndexSqlServerv2k5 x = new  SecondaryXmlIndexSqlServerv2k5();
        x.setStorageDesign(getStorageDesign());
        x.setObjectID(id);
        x.setName(createName());
        x.setDesign(getDesign());
        add(x);
        return x;
    }
}
