/*
 * Models a version 8.1 LUW table space. It keeps a fixed list of data types, accepts a prefetch
 * size only when it passes validation, opens its property dialog and copies itself into another
 * storage design. The copy finds the table space by name in the target. It then rebuilds the
 * containers, node group and buffer pool there, creating raw placeholders for any that are
 * missing. Last it copies the plain settings and marks the result as no longer raw.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.TableSpacePropertyDialogUDBv81;

/**
 * Version 8.1 implementation of <code>TableSpaceUDB</code>.
 */
public class TableSpaceUDBv81 extends TableSpaceUDB
{
	/** Constant for specifying the dataType. */
	public static final String DATATYPE_LARGE = "LARGE";

	/** Holds the available data types for the table spaces. */
	protected static String[] availableDataTypes = { "REGULAR",DATATYPE_LARGE,"SYSTEM TEMPORARY","USER TEMPORARY" };

	/**
	 * Creates an instance of a version 8.1 LUW table space.
	 */
	public TableSpaceUDBv81(StorageDesign storageDesign)
	{
		super(storageDesign);
	}
	
	/**
	 * Returns an array of the available values for the data type.
	 */
	public static String[] getAvailableDataTypes()
	{
		// Hands back the static array itself, so every caller shares the same four entries.
		return availableDataTypes;
	}

	/**
	 * Sets the prefetch size of the table space. If the value is invalid, it is not set.
	 */
	public void setPrefetchSize(String prefetchSize)
	{
		// Invalid input is dropped silently and the previous prefetch size stays; copy also passes
		// the source value through this check.
		if (checkPrefetchSize(prefetchSize))
		{
			this.prefetchSize = prefetchSize;
		}
	}
	
	/**
	 * Returns true if the prefetch size is valid(>1, AUTOMATIC or empty). 
	 */
	protected boolean checkPrefetchSize(String prefetchSize)
	{
		// AUTOMATIC in any letter case and the empty string pass without parsing. A null value
		// fails both tests and reaches parseInt, which throws, so the result is false.
		if (!"AUTOMATIC".equalsIgnoreCase(prefetchSize) &&
		    !"".equalsIgnoreCase(prefetchSize))
		{
			try
			{
				int prefetch = Integer.parseInt(prefetchSize);
				// Only integers of at least 2 pass: "8" is accepted, while "1", "0" and "-4" are
				// rejected.
				if (prefetch > 1)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			catch (NumberFormatException exc)
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Shows the table space property dialog.
	 */
	public void showPropertyDialog()
	{
		// A new dialog opens only when none is visible for this table space.
		if (!isDialogVisible())
		{
			new TableSpacePropertyDialogUDBv81
				( getDesign().getAppView()
				, getStorageDesign()
				, this
				).show();
		}
	}

	/**
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(StorageDesign)
	 */
	public void copy(StorageDesign newDesign)
	{
		TableSpaceUDBv81 newTableSpace = null;
		
		// An existing table space of the same name is reused only when this source is not raw. If
		// the source is raw and the name exists, newTableSpace stays null and nothing is copied.
		StorageObject existingTableSpace = (StorageObject)((StorageDesignUDBv81)newDesign).getTableSpaceSet()
																			 .getByName(getName());
		if (existingTableSpace != null)
		{
			if (!isRawObject())
			{
				newTableSpace = (TableSpaceUDBv81)existingTableSpace;
			}
		}
		else
		{
			// With no table space of that name, a new one is created in the target set and filled
			// in below.
			newTableSpace = (TableSpaceUDBv81)((StorageDesignUDBv81)newDesign).getTableSpaceSet()
																		 .createTableSpace();
		}

		if (newTableSpace != null)
		{
			newTableSpace.setName(getName());

			// Copy the containers
			ContainerUDBv81 newContainer;
			ContainerUDBv81 oldContainer;
			ContainerUDBv81 existingContainer;
			for (int i = 0; i < getContainers().length; i++)
			{
				oldContainer = (ContainerUDBv81)getContainers()[i];
				existingContainer = (ContainerUDBv81)((StorageDesignUDBv81)newDesign).getContainerSet()
																			.getByName(oldContainer.getName());
				// Containers are matched by name. A missing one is created as a raw placeholder
				// that holds just the name and the new table space.
				if (existingContainer == null)
				{
					newContainer = (ContainerUDBv81)((StorageDesignUDBv81)newDesign).getContainerSet()
																			  .createContainer();
					newContainer.setName(oldContainer.getName());
					newContainer.setTableSpace(newTableSpace);
					newContainer.setRawObject(true);
					// createContainer has registered it in the new design; refresh the table space's
					// containers
					newTableSpace.addContainersFromDesign(((StorageDesignUDBv81)newDesign).getContainerSet());
				}
				else
				{
					// The existing container is already in the target set; it is re-pointed only.
					existingContainer.setTableSpace(newTableSpace);
					newTableSpace.addContainersFromDesign(((StorageDesignUDBv81)newDesign).getContainerSet());
				}
			}
			
			newTableSpace.setDBDefOnly(getDBDefOnly());
			newTableSpace.setManagedBy(getManagedBy());
			newTableSpace.setDataType(getDataType());
			
			NodeGroupUDB newNodeGroup;
			// The node group and, below, the buffer pool follow the same rule: reuse one by name,
			// or create a raw placeholder that holds only the name.
			if (getNodeGroup() != null)
			{
				newNodeGroup = (NodeGroupUDB)((StorageDesignUDBv81)newDesign).getNodeGroupSet()
																			 .getByName(getNodeGroup()
																							  .getName());
				if (newNodeGroup == null)
				{
					newNodeGroup = (NodeGroupUDB)((StorageDesignUDBv81)newDesign).getNodeGroupSet()
																				 .createNodeGroup();
					newNodeGroup.setName(getNodeGroup().getName());
					newNodeGroup.setRawObject(true);
					newTableSpace.setNodeGroup(newNodeGroup);
				}
				else
				{
					newTableSpace.setNodeGroup(newNodeGroup);
				}
			}

			newTableSpace.setPageSize(getPageSize());
			newTableSpace.setExtentSize(getExtentSize());
			newTableSpace.setPrefetchSize(getPrefetchSize());
			
			BufferPoolUDBv81 newBufferPool;
			if (getBufferPool() != null)
			{
				newBufferPool = (BufferPoolUDBv81)((StorageDesignUDBv81)newDesign).getBufferPoolSet()
																				  .getByName(getBufferPool()
																								   .getName());
				if (newBufferPool == null)
				{
					newBufferPool = (BufferPoolUDBv81)((StorageDesignUDBv81)newDesign).getBufferPoolSet()
																				  .createBufferPool();
					newBufferPool.setName(getBufferPool().getName());
					newBufferPool.setRawObject(true);
					newTableSpace.setBufferPool(newBufferPool);
				}
				else
				{
					newTableSpace.setBufferPool(newBufferPool);
				}
			}
			
			newTableSpace.setOverhead(getOverhead());
			newTableSpace.setTransferRate(getTransferRate());
			newTableSpace.setDroppedTableRecovery(getDroppedTableRecovery());
			// Users and user groups are rebuilt from the text form of the source sets rather than
			// by sharing the set objects.
			newTableSpace.recreateUserSet(getUserSet().toString());
			newTableSpace.recreateUserGroupSet(getUserGroupSet().toString());
			newTableSpace.setGrantOption(getGrantOption());
			newTableSpace.setComment(getComment());
			newTableSpace.setCommentInRDBMS(getCommentInRDBMS());
			
			// Clearing the raw flag last marks the result as a full object rather than a name-only
			// placeholder.
			newTableSpace.setRawObject(false);
		}
	}
}
