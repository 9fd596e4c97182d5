/*
 * SQL Server v2k5 partition scheme whose copy recreates it by name in another storage design. It
 * reuses a scheme of the same name unless this one is raw, and creates one when none exists.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;

public class PartitionSchemeSqlServerv2k5 extends PartitionSchemeSqlServer
{
	public PartitionSchemeSqlServerv2k5() {
		super();
	}
	
	public void copy(StorageDesign storageDesign) 
	{
		PartitionSchemeSqlServerv2k5 storageObject = null;
		StorageObject foundPartitionScheme = (StorageObject)((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().getByName(getName());
		
		if (foundPartitionScheme != null)
		{
			if (!isRawObject())
			{
				storageObject = (PartitionSchemeSqlServerv2k5)foundPartitionScheme;	
			}
		}
		else
		{
			storageObject = (PartitionSchemeSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().createPartitionScheme();
		}
		if (storageObject != null)
		{
			storageObject.setName(getName());
			
			// The mapping type is copied first. A filegroup is linked only when this scheme has a
			// single filegroup, and a filegroup absent from the target is created raw with just
			// its name.
			storageObject.setMappingType(getMappingType());

			if (getSingleFileGroup()!=null) {
				FileGroupSqlServerv2k5 foundFileGroup = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().getByName(getSingleFileGroup().getName());
				
				if (foundFileGroup == null) {
					FileGroupSqlServerv2k5 fg = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().createFileGroup();
					fg.setName(getSingleFileGroup().getName());
					fg.setRawObject(true);
					storageObject.setSingleFileGroup(fg);	
				}
				else {
					storageObject.setSingleFileGroup(foundFileGroup);
				}
			}
			
			// The mapping table set is rebuilt from its string form before the comment is copied
			// and the raw mark is cleared.
			storageObject.recreateMappingTableSet(getMappingTableSet().toString());

			storageObject.setComment(getComment());
			storageObject.setRawObject(false);
		}
	}
}
