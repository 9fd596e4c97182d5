/*
 * Set of SQL Server v2k5 partition schemes. Its createElement makes a scheme for the given id,
 * attaches this set's storage design and design, names it with createName, adds it to the set and
 * returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSetSqlServer;

public class PartitionSchemeSetSqlServerv2k5 extends PartitionSchemeSetSqlServer 
{
	public ModelIDObject createElement(String id) 
	{
		PartitionSchemeSqlServerv2k5 partitionScheme = new PartitionSchemeSqlServerv2k5();
		partitionScheme.setStorageDesign(getStorageDesign());
		partitionScheme.setObjectID(id);
		partitionScheme.setName(createName());
		partitionScheme.setDesign(getDesign());		
		add(partitionScheme);
		return partitionScheme;
	}
}
