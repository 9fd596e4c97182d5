/*
 * Gives permissions a v2k type and adds nothing to the inherited behaviour.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;

public class PermissionsSqlServerv2k extends PermissionsSqlServer {
    
    public PermissionsSqlServerv2k() {
        
    }

}
