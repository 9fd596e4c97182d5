/*
 * Models a fail group in a 10g storage design, holding its ASM disks in a child folder. That
 * folder is kept in step with the design's ASM disk set through set events and per-disk change
 * events. A disk is filed here only while it names this fail group. The owning disk group is held
 * separately and is also registered as the explicit parent. copy rebuilds the group and its disks,
 * matched by name, in another design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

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
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.FailGroupPropertyDialogOraclev10g;

/**
 * A fail group implementation for Oracle 10g.
 */
public class FailGroupOraclev10g extends AbstractStorageObjectOracle implements StorageObjectListener, ModelObjectSetListener
{
	/**
	 * The owning disk group. It is changed only through setDiskGroup, which also registers it as
	 * parent.
	 */
	private DiskGroupOraclev10g diskGroup;
	/**
	 * Folder of ASM disks, and the only tree child of this group.
	 */
	StorageObjectCollection asmDisks;
	
	/**
	 * Constructor.
	 * @param design Storage design for the fail group
	 */
	public FailGroupOraclev10g(StorageDesign design)
	{
		super();
		setStorageDesign(design);

		// The design must be a StorageDesignOraclev10g for these casts to succeed.
		asmDisks = new StorageObjectCollection(((StorageDesignOraclev10g)design).getASMDiskSet());
		asmDisks.setParent(this);
		asmDisks.setName(Messages.getString("FailGroupOraclev10g.ASMDisk")); //$NON-NLS-1$
		asmDisks.setSetMethod("setFailGroup"); //$NON-NLS-1$
		asmDisks.setClassForParent(FailGroupOraclev10g.class);
		((StorageDesignOraclev10g)design).getASMDiskSet().addSetListener(this);

	}
	
	public void showPropertyDialog()
	{
		if (!isDialogVisible())
			new FailGroupPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
	}

	public static final String TYPE_NAME = "FailGroup"; //$NON-NLS-1$
	
	/**
	 * Return the type name of the ProjectObject.
	 * @return Type name of the object
	 */
	public String getObjectTypeName()
	{
		return TYPE_NAME;
	}

	/**
	 * The prefix for a generated name of the ProjectObject
	 * @return Generated name prefix 
	 */
	public String getIDPrefix()
	{
		// Matches the default name prefix of FailGroupSetOraclev10g.
		return "FG"; //$NON-NLS-1$
	}
	
	public DiskGroupOraclev10g getDiskGroup()
	{
		return diskGroup;
	}
	
	/**
	 * The field is stored before setPAC_Element reads it, and listeners are notified only after
	 * both steps.
	 */
	public void setDiskGroup(DiskGroupOraclev10g dg)
	{
		diskGroup = dg;
		
		// Set it as parent explicitly
		setPAC_Element(diskGroup);
		
		fireDataFieldChange();
	}
	
	public int getNumberOfChildren()
	{
		// ASM Disk
		return 1;
	}

	public oracle.dbtools.crest.model.ModelObject getChild(int index)
	{
		switch (index)
		{
			case 0 : return asmDisks;
			default : return null;
		}
	}

	public Object getChildPlain(int index)
	{
		return getChild(index);
	}

	public int getIndexForChild(ModelObject child)
	{
		if (child == asmDisks) return 0;
		return -1;
	}

	public int getIndexForChild(Object child)
	{
		if (child == asmDisks) return 0;
		return -1;
	}

	public boolean isLeaf()
	{
		// Not a leaf
		return false;
	}

	public void clearChildren()
	{
		// Just clear the ASMDisks
		asmDisks.removeAll();
	}
	
	public void changed(ModelObjectSet arg0, ModelObjectSetEvent arg1)
	{
		// The type 1 branch starts listening to the disk and the type 0 branch stops listening.
		// Other event types are ignored.
		if (arg1.isType(1))
		{
			if (arg1.getAffected() instanceof ASMDiskOraclev10g)
			{
				ASMDiskOraclev10g asmdp = (ASMDiskOraclev10g)arg1.getAffected();
				// Listen for later changes of the disk's fail group assignment
				asmdp.addObjectListener(this);
				// A disk of another fail group is still listened to, so a later setFailGroup to
				// this group adds it through the other changed method.
				if (asmdp.getFailGroup() != null && asmdp.getFailGroup() == this) 
				{
					asmdp.setParent(asmDisks);
					asmDisks.add(asmdp);
				}
				else
				{
					asmDisks.remove(asmdp);
				}
			}
		}
		else if (arg1.isType(0))
		{
			if (arg1.getAffected() instanceof ASMDiskOraclev10g)
			{
				ASMDiskOraclev10g asmdp = (ASMDiskOraclev10g)arg1.getAffected();
				// The disk is removed from the folder before the listener is dropped.
				asmDisks.remove(asmdp);
				asmdp.removeObjectListener(this);
			}
		}
	}

	public void changed(StorageObject arg0, ObjectChangeEvent arg1)
	{
		if (arg1.getAffected() instanceof ASMDiskOraclev10g)
		{
			ASMDiskOraclev10g asmdp = (ASMDiskOraclev10g)arg1.getAffected();
			// Example: disk D moved from group A to group B is removed from A's folder and added
			// to B's, in each group that listens to D.
			if (asmdp.getFailGroup() != null && asmdp.getFailGroup() == this) 
			{
				asmdp.setParent(asmDisks);
				asmDisks.add(asmdp);
			}
			else
			{
				asmDisks.remove(asmdp);
			}
		}
	}

	/**
	 * Return a list with all ASMDisks.
	 * @return All ASMDisks
	 */
	public List getASMDisks()
	{
		// A new ArrayList is filled on each call, so changes to the returned list do not alter the
		// folder.
		ArrayList list = new ArrayList();
		asmDisks.addAllElementsTo(list);
		return list;
	}

	public StorageObjectCollection getASMDiskCollection()
	{
		return asmDisks;
	}

	public ASMDiskOraclev10g createASMDisk()
	{
		return (asmDisks.getStorageObjectSet() != null ? (ASMDiskOraclev10g)asmDisks.createElement(null) : null);
	}

	/**
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(oracle.dbtools.crest.model.design.storage.StorageDesign)
	 */
	public void copy(StorageDesign design)
	{
		// Search for the name in the same set in the destination design
		FailGroupOraclev10g targetObj = null;
		// A same-named target group is reused only if this group is not raw. If it exists and this
		// group is raw, nothing is copied.
		StorageObject foundObj = (StorageObject)((StorageDesignOraclev10g)design).getFailGroupSet().getByName(this.getName());
		// If the object exists, reuse it when this object is not a RAW object
		if (foundObj != null)
		{
			if (!isRawObject())
				targetObj = (FailGroupOraclev10g) foundObj;
		}
		else
			targetObj = (FailGroupOraclev10g)((StorageDesignOraclev10g)design).getFailGroupSet().createFailGroup();
		// If we found the object something exist to copy
		if (targetObj != null)
		{			
			targetObj.setName(this.getName());

			for (Iterator i = this.getASMDisks().iterator();i.hasNext();)
			{
				ASMDiskOraclev10g asmdp = (ASMDiskOraclev10g)i.next();
				// Disks are matched by name across the whole target disk set, so a same-named disk
				// of another group is moved to the target.
				ASMDiskOraclev10g targetDisk = (ASMDiskOraclev10g)((StorageDesignOraclev10g)design).getASMDiskSet().getByName(asmdp.getName());
				if (targetDisk == null)
				{
					targetDisk = (ASMDiskOraclev10g)((StorageDesignOraclev10g)design).getASMDiskSet().createASMDisk();
					targetDisk.setName(asmdp.getName());
					targetDisk.setFailGroup(targetObj);
					// Disks created here are flagged raw, while the group itself ends with raw set
					// to false.
					targetDisk.setRawObject(true);
					targetObj.getASMDisks().add(targetDisk);
				}
				else
				{
					targetDisk.setFailGroup(targetObj);
					targetObj.getASMDisks().add(targetDisk);
				}
			}
			
			targetObj.setComment(this.getComment());
			targetObj.setRawObject(false);

		}
	}	
	
	public Icon getIcon()
	{
		return GUIConfiguration.getInstance().getIcon("GROUP_ICON",16); //$NON-NLS-1$
	}

	public boolean isTopLevelObject()
	{
		return false;
	}

	/**
	 * Empties the disk folder, the same as clearChildren.
	 */
	public void clearNoneMergableStructure()
	{
		asmDisks.removeAll();

	}

}
