/*
 * Abstract container for SQL Server partition functions: it types its prototype array as partition
 * functions, names new ones with the PartFunc prefix and builds them through createElement,
 * passing null from the no-argument creator.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class PartitionFunctionSetSqlServer extends StorageObjectSet
{

private static final Object[] PROTO_ARRAY = new PartitionFunctionSqlServer[0];

public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

public String getDefaultNamePrefix() {
    return "PartFunc"; //$NON-NLS-1$
}
    
    public PartitionFunctionSqlServer createPartitionFunction() {
        return createPartitionFunction( null );
    }
    
    public PartitionFunctionSqlServer createPartitionFunction( String name ) {
		return (PartitionFunctionSqlServer) createElement( name );
	}

  
}
