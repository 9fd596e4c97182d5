/*
 * SQL Server v2k5 partition function whose copy reproduces it by name in another storage design.
 * An existing function is reused unless this one is raw; if none exists, a new one is created. The
 * copy carries the input type, range type, boundary values and comment, and rebinds each of this
 * function's partition schemes to the target.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionFunctionSqlServer;

public class PartitionFunctionSqlServerv2k5 extends PartitionFunctionSqlServer
{
	public PartitionFunctionSqlServerv2k5(StorageDesign design) {
		super(design);
	}
	
	public void copy(StorageDesign storageDesign) 
	{
		PartitionFunctionSqlServerv2k5 storageObject = null;
		StorageObject foundPartitionFunction = (StorageObject)((StorageDesignSqlServerv2k5)storageDesign).getPartitionFunctionSet().getByName(getName());
		
		if (foundPartitionFunction != null)
		{
			if (!isRawObject())
			{
				storageObject = (PartitionFunctionSqlServerv2k5)foundPartitionFunction;	
			}
		}
		else
		{
			storageObject = (PartitionFunctionSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getPartitionFunctionSet().createPartitionFunction();
		}
		if (storageObject != null)
		{
			storageObject.setName(getName());
			
			// Each scheme is matched by name in the target, and a missing one is created raw with
			// just its name. In both cases the scheme's function is set to the target and the
			// scheme is added to the target's scheme collection, so the scheme and the function
			// point at each other.
			for (Iterator iterator = getPartitionScheme().iterator(); iterator.hasNext();)
			{
				PartitionSchemeSqlServerv2k5 ps = (PartitionSchemeSqlServerv2k5)iterator.next();
				PartitionSchemeSqlServerv2k5 foundPartitionScheme = (PartitionSchemeSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().getByName(ps.getName());
				if (foundPartitionScheme == null)
				{
					PartitionSchemeSqlServerv2k5 newPartitionScheme = (PartitionSchemeSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().createPartitionScheme();
					newPartitionScheme.setName(ps.getName());
					newPartitionScheme.setPartitionFunction(storageObject);
					newPartitionScheme.setRawObject(true);
					storageObject.getPartitionScheme().add(newPartitionScheme);
				}
				else
				{
					foundPartitionScheme.setPartitionFunction(storageObject);
					storageObject.getPartitionScheme().add(foundPartitionScheme);
				}
			}
			
			storageObject.setInputType(getInputType());
			storageObject.setRangeType(getRangeType());
			// Boundary values are rebuilt from the string form of the source set.
			storageObject.recreateBValuesSet(getBValuesSet().toString());
			storageObject.setComment(getComment());
			storageObject.setRawObject(false);
		}
	}
}
