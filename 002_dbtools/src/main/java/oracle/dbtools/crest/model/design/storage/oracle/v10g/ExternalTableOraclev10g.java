/*
 * Models an external table in a 10g storage design and keeps its Columns folder in step with the
 * design's shared external column set. The constructor builds the folder over that set and
 * registers as a listener on the set. When a column joins the set, the table also starts listening
 * to that column. Any event then files the column under this table if the column names it, and
 * takes it out of the folder otherwise. The folder is the node's only child in the tree, and copy
 * rebuilds the table in another design by matching related objects by name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ExternalTableOraclePropertyDialogv10g;

/**
 * An external table implementation for Oracle 10g.
 */
public class ExternalTableOraclev10g extends ExternalTableOracle implements ModelObjectSetListener, StorageObjectListener
{
	/**
	 * The design must be a StorageDesignOraclev10g, or the casts here throw ClassCastException.
	 */
	public ExternalTableOraclev10g(StorageDesign design)
	{
		super();
		setStorageDesign(design);
		// The collection is given the whole design-wide column set. Which columns show in this
		// table's folder is decided only by the two changed callbacks.
		cols = new StorageObjectCollection(((StorageDesignOraclev10g)design).getExternalColumnSet());
		cols.setParent(this);
		cols.setName(Messages.getString("TableProxy.Columns")); //$NON-NLS-1$
		cols.setClassForParent(ExternalTableOracle.class);
		cols.setSetMethod("setExternalTable"); //$NON-NLS-1$
		cols.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON",16)); //$NON-NLS-1$
		((StorageDesignOraclev10g)design).getExternalColumnSet().addSetListener(this);
	}

	/**
	 * Runs for columns this table began listening to when they joined the set, for example after
	 * setExternalTable is called on the column. Example: column C moved from table A to table B is
	 * removed from A's folder here and added to B's.
	 */
	public void changed(StorageObject arg0, ObjectChangeEvent arg1)
	{
		if (arg1.getAffected() instanceof ExternalTableColumnOraclev10g)
		{
			ExternalTableColumnOraclev10g etc = (ExternalTableColumnOraclev10g)arg1.getAffected();
			if (etc.getExternalTable() != null && etc.getExternalTable() == this) 
			{
				// The parent is set to the folder before adding, so the column sits under this
				// table's Columns node.
				etc.setParent(cols);
				cols.add(etc);
			}
			else
			{
				cols.remove(etc);
			}
		}
	}

	public void changed(ModelObjectSet arg0, ModelObjectSetEvent arg1)
	{
		// The type 1 branch starts listening to the column and the type 0 branch stops listening.
		// Events of any other type are ignored.
		if (arg1.isType(1))
		{
			if (arg1.getAffected() instanceof ExternalTableColumnOraclev10g)
			{
				ExternalTableColumnOraclev10g etc = (ExternalTableColumnOraclev10g)arg1.getAffected();
				// Listen for later changes of the column's table assignment
				etc.addObjectListener(this);
				// A column with no table, or with another table, is still listened to. A later
				// reassignment to this table then reaches the other changed method and adds it.
				if (etc.getExternalTable() != null && etc.getExternalTable() == this) 
				{
					etc.setParent(cols);
					cols.add(etc);
				}
				else
				{
					cols.remove(etc);
				}
			}
		}
		else if (arg1.isType(0))
		{
			if (arg1.getAffected() instanceof ExternalTableColumnOraclev10g)
			{
				ExternalTableColumnOraclev10g etc = (ExternalTableColumnOraclev10g)arg1.getAffected();
				// The column is taken out of the folder before the listener is dropped. After
				// this, changes to the column no longer reach this table.
				cols.remove(etc);
				etc.removeObjectListener(this);
			}
		}
	}
	
	/**
	 * The single child is the column folder. getChild and both getIndexForChild overloads all
	 * agree on index 0.
	 */
	public int getNumberOfChildren()
	{
		return 1;
	}

	public oracle.dbtools.crest.model.ModelObject getChild(int index)
	{
		switch (index)
		{
			case 0 : return cols;
			// Any other index, including a negative one, yields null rather than an exception.
			default : return null;
		}
	}

	public Object getChildPlain(int index)
	{
		return getChild(index);
	}

	public int getIndexForChild(ModelObject child)
	{
		if (child == cols) return 0;
		// -1 means the object is not a child of this table.
		return -1;
	}

	public int getIndexForChild(Object child)
	{
		if (child == cols) return 0;
		return -1;
	}

	public boolean isLeaf()
	{
		// Not a leaf
		return false;
	}

	public void clearChildren()
	{
		// Just clear the Columns
		cols.removeAll();
	}
	
	/**
	 * A new dialog is opened only when none is visible for this object, so repeated calls do not
	 * stack dialogs.
	 */
	public void showPropertyDialog()
	{
		if (!isDialogVisible())
			new ExternalTableOraclePropertyDialogv10g(getDesign().getAppView(), getStorageDesign(), this).show();
	}
	
	public StorageObjectCollection getColumns()
	{
		return cols;
	}
	
	public ExternalTableColumnOracle createColumn()
	{
		// Returns null when the folder has no backing set. Otherwise a column is created with a
		// null id.
		return (cols.getStorageObjectSet() != null ? (ExternalTableColumnOracle)cols.createElement(null) : null);
	}

	/**
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(oracle.dbtools.crest.model.design.storage.StorageDesign)
	 */
	public void copy(StorageDesign design)
	{
		// Search for the name in the same set in the destination design
		ExternalTableOraclev10g targetObj = null;
		// Target tables are matched by name. If a match exists but this table is raw, targetObj
		// stays null and nothing is copied.
		StorageObject foundObj = (StorageObject)((StorageDesignOraclev10g)design).getExternalTableSet().getByName(this.getName());
		// If the object exists, reuse it unless this object is a RAW object
		if (foundObj != null)
		{
			if (!isRawObject())
				targetObj = (ExternalTableOraclev10g) foundObj;
		}
		else
			targetObj = (ExternalTableOraclev10g)((StorageDesignOraclev10g)design).getExternalTableSet().createExternalTable();
		// If we found the object something exist to copy
		if (targetObj != null)
		{
			// Set name of target
			targetObj.setName(this.getName());
			// For all columns, find or create the target column and assign it to the target table
			for (Iterator i = this.getColumns().iterator();i.hasNext();)
			{
				// Every element in the folder is assumed to be a 10g external column.
				ExternalTableColumnOraclev10g column = (ExternalTableColumnOraclev10g)i.next();
				// Columns are matched by name across the whole target column set. A same-named
				// column of another target table is reassigned to this one.
				ExternalTableColumnOraclev10g targetColumn = (ExternalTableColumnOraclev10g)((StorageDesignOraclev10g)design).getExternalColumnSet().getByName(column.getName());
				// Create a new column and set the properties
				if (targetColumn == null)
				{
					targetColumn = (ExternalTableColumnOraclev10g)((StorageDesignOraclev10g)design).getExternalColumnSet().createExternalColumn();
					targetColumn.setName(column.getName());
					targetColumn.setExternalTable(targetObj);
					// Columns created here are flagged raw, while the table itself ends with raw
					// set to false.
					targetColumn.setRawObject(true);
					targetObj.getColumns().add(targetColumn);
				}
				else
				{
					targetColumn.setExternalTable(targetObj);
					targetObj.getColumns().add(targetColumn);
				}
			}

			// Owner
			if (this.getOwner() != null)
			{
				// The owner is matched by name and, if missing, created as a raw user with the
				// source owner's name.
				UserOraclev10g targetOwner = (UserOraclev10g)((StorageDesignOraclev10g)design).getUserSet().getByName(this.getOwner().getName());
				// Create a new owner with the name of the source owner
				if (targetOwner == null)
				{
					targetOwner = (UserOraclev10g)((StorageDesignOraclev10g)design).getUserSet().createUser();
					targetOwner.setName(this.getOwner().getName());
					targetOwner.setRawObject(true);
				}
				targetObj.setOwner(targetOwner);
			}
			
			targetObj.setAccessDriverType(this.getAccessDriverType());
			if (this.getDefaultDir() != null)
			{
				// The default directory follows the same find-by-name-or-create-raw rule as the
				// owner.
				DirectoryOraclev10g targetDir = (DirectoryOraclev10g)((StorageDesignOraclev10g)design).getDirectorySet().getByName(this.getDefaultDir().getName());
				if (targetDir == null)
				{
					targetDir = (DirectoryOraclev10g)((StorageDesignOraclev10g)design).getDirectorySet().createDirectory();
					targetDir.setName(this.getDefaultDir().getName());
					targetDir.setRawObject(true);
				}
				targetObj.setDefaultDir(targetDir);
			}
			
			targetObj.setAccessParametersType(this.getAccessParametersType());
			targetObj.setLocation(this.getLocation());
			targetObj.setParallel(this.getParallel());
			targetObj.setParallelNum(this.getParallelNum());
			targetObj.setRejectLimit(this.getRejectLimit());
			targetObj.setComment(this.getComment());
			// Clearing the raw flag comes last, after every property has been copied.
			targetObj.setRawObject(false);

		}
	}	
}
