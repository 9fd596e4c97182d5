/*
 * Set of SQL Server v2k5 partition functions. Its createElement builds a new function for the
 * given id, links it to this set's storage design and design, gives it a generated name, adds it
 * to the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionFunctionSetSqlServer;

public class PartitionFunctionSetSqlServerv2k5 extends PartitionFunctionSetSqlServer 
{
	public ModelIDObject createElement(String id) 
	{
		PartitionFunctionSqlServerv2k5 partitionFunction = new PartitionFunctionSqlServerv2k5(getStorageDesign());
		partitionFunction.setStorageDesign(getStorageDesign());
		partitionFunction.setObjectID(id);
		partitionFunction.setName(createName());
		partitionFunction.setDesign(getDesign());
		add(partitionFunction);
		return partitionFunction;
	}
}
