/*
 * Gives schemas a v2k type and adds nothing to the inherited behaviour.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;

public class SchemaSqlServerv2k extends SchemaSqlServer {
    
    public SchemaSqlServerv2k() {
        
    }

}
