/*
 * Abstract container for SQL Server permissions objects: it types its prototype array as
 * permissions, names new ones with the PRM prefix and creates them via createElement, passing null
 * from the no-argument creator.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class PermissionsSetSqlServer extends StorageObjectSet {

    private static final Object[] PROTO_ARRAY = new PermissionsSqlServer[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }    

    public PermissionsSqlServer createPermissions() {
        return createPermissions( null );
    }
    
    public PermissionsSqlServer createPermissions( String name ) {
		return (PermissionsSqlServer) createElement( name );
	}
    
    public String getDefaultNamePrefix() {
        return "PRM"; //$NON-NLS-1$
    }
}
