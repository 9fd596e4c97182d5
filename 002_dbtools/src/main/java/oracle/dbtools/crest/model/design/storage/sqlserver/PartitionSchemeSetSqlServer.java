/*
 * Abstract container for SQL Server partition schemes: it types its prototype array as schemes,
 * names new ones with the PartScheme prefix and creates them via createElement, passing null from
 * the no-argument creator.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class PartitionSchemeSetSqlServer extends StorageObjectSet
{

private static final Object[] PROTO_ARRAY = new PartitionSchemeSqlServer[0];

public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

public String getDefaultNamePrefix() {
    return "PartScheme"; //$NON-NLS-1$
}
    
    public PartitionSchemeSqlServer createPartitionScheme() {
        return createPartitionScheme( null );
    }
    
    public PartitionSchemeSqlServer createPartitionScheme( String name ) {
		return (PartitionSchemeSqlServer) createElement( name );
	}

}
