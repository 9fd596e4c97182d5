/*
 * Models a v10g disk group whose single tree child is a collection of fail groups, with a
 * redundancy restricted to three fixed values. The constructor registers the disk group as a
 * listener on the design's fail-group set. When fail groups arrive there, it also listens to each
 * one, and both changed methods keep the collection in step with each fail group's disk group.
 * copy mirrors the disk group and its fail groups, matched by name, into another v10g storage
 * design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.DiskGroupPropertyDialogOraclev10g;

public class DiskGroupOraclev10g extends AbstractStorageObjectOracle 
      implements StorageObjectListener, ModelObjectSetListener {

	/**
	 * Child collection backed by the design's fail-group set and linked through setDiskGroup. It
	 * is the only child, at index 0, and is filled by the two changed methods rather than
	 * directly.
	 */
	StorageObjectCollection failGroups;

	/**
	 * Starts as NORMAL, the first entry of REDUNDANCY_STATES.
	 */
	private String redundancy = REDUNDANCY_STATES[0];

	/**
	 * Built on the first check from REDUNDANCY_STATES and then shared by every disk group.
	 */
	private static Set redundancySet = null;

	private static final String[] REDUNDANCY_STATES = {
	    "NORMAL",
	    "HIGH",
	    "EXTERNAL",
	};
    
	public static final String TYPE_NAME = "DiskGroup";
	
	public DiskGroupOraclev10g(StorageDesign design) {
		setStorageDesign(design);
		// The design must be a StorageDesignOraclev10g, or this cast throws ClassCastException.
		failGroups = new StorageObjectCollection(((StorageDesignOraclev10g) design).getFailGroupSet());
		failGroups.setParent(this);
		failGroups.setName(Messages.getString("DiskGroupOraclev10g.FailGroup"));
		failGroups.setSetMethod("setDiskGroup");
		failGroups.setClassForParent(DiskGroupOraclev10g.class);
		failGroups.setIcon(GUIConfiguration.getInstance().getIcon("GROUP_ICON", 16));
		((StorageDesignOraclev10g) design).getFailGroupSet().addSetListener(this);
	}
	
	public String getRedundancy() {
		return redundancy;
	}

	/**
	 * A value outside REDUNDANCY_STATES is ignored: the field keeps its old value and no change
	 * event fires. The match is case-sensitive, so "normal" or null is dropped.
	 */
	public void setRedundancy(String redundancy) {
		if (checkRedundancyState(redundancy)){
			this.redundancy = redundancy;
			fireDataFieldChange();
		}
	}
		

	private boolean checkRedundancyState(String tntState) {
	    if(redundancySet == null) {
	        redundancySet = new HashSet();
        	redundancySet.addAll(Arrays.asList(getRedundancyStates()));
	    }
		return (redundancySet.contains(tntState));
	}
	
	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static String[] getRedundancyStates() {
		return REDUNDANCY_STATES;
	}
	
	public void showPropertyDialog() {
		// Opens at most one dialog; if one is already visible nothing happens.
		if (!isDialogVisible())
			new DiskGroupPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
	}
	
	public String getObjectTypeName() {
        return TYPE_NAME;
    }
	
	public String getIDPrefix() {
		return "DG";
	}

	public int getNumberOfChildren() {
		return 1;
	}

	public ModelObject getChild(int index) {
		switch (index) {
			case 0:
				return failGroups;
		}
		// Any index other than 0 yields null.
		return null;
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	public int getIndexForChild(ModelObject child) {
		if (child == failGroups) {
			return 0;
		}
		return -1;
	}

	/**
	 * Like the ModelObject overload, this matches by identity, so only the collection itself maps
	 * to 0.
	 */
	public int getIndexForChild(Object child) {
		if (child == failGroups) {
			return 0;
		}
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}

	public void clearChildren() {
		failGroups.removeAll();
	}

	public void changed(ModelObjectSet modelObjectSet, ModelObjectSetEvent event) {
		// On a type 1 event, the fail group starts reporting its changes here, and is then added
		// if it points at this disk group, or removed otherwise. On a type 0 event it is removed
		// and no longer listened to.
		if (event.isType(1)) {
			if (event.getAffected() instanceof FailGroupOraclev10g) {
				FailGroupOraclev10g fg = (FailGroupOraclev10g) event.getAffected();
				fg.addObjectListener(this);
				if (fg.getDiskGroup() != null && fg.getDiskGroup() == this) {
					fg.setParent(failGroups);
					failGroups.add(fg);
				} else {
					failGroups.remove(fg);
				}
			}
		} else if (event.isType(0)) {
			if (event.getAffected() instanceof FailGroupOraclev10g) {
				FailGroupOraclev10g fg = (FailGroupOraclev10g) event.getAffected();
				failGroups.remove(fg);
				fg.removeObjectListener(this);
			}
		}
	}

	/**
	 * Re-checks ownership whenever a listened fail group reports a change, so the collection
	 * follows that fail group's current disk group.
	 */
	public void changed(StorageObject object, ObjectChangeEvent event) {
		if (event.getAffected() instanceof FailGroupOraclev10g) {
			FailGroupOraclev10g fg = (FailGroupOraclev10g) event.getAffected();
			if (fg.getDiskGroup() != null && fg.getDiskGroup() == this) {
				fg.setParent(failGroups);
				failGroups.add(fg);
			} else {
				failGroups.remove(fg);
			}
		}
	}

	/**
	 * Copies the collection's elements into a fresh ArrayList on each call.
	 */
	public List getFailGroups() {
		ArrayList temp = new ArrayList();
		failGroups.addAllElementsTo(temp);
		return temp;
	}

	public StorageObjectCollection getFailGroupCollection() {
		return failGroups;
	}
	
	/**
	 * Returns null when the collection has no backing set; otherwise it creates a fail group
	 * through it with a null ID.
	 */
	public FailGroupOraclev10g createFailGroup() {
		if (failGroups.getStorageObjectSet() != null) {
			return (FailGroupOraclev10g) failGroups.createElement(null);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(oracle.dbtools.crest.model.design.storage.StorageDesign)
	 */
	public void copy(StorageDesign design) {
		// The target must be a StorageDesignOraclev10g. A same-named disk group is overwritten
		// only when this one is not raw; otherwise dg stays null and nothing is copied.
		DiskGroupOraclev10g dg = null;
		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design).getDiskGroupSet().getByName(getName());
		if (object != null) {
			// An existing disk group is overwritten only when this object is not raw; otherwise dg
			// stays null and nothing is copied.
			if (!isRawObject()) {
				dg = (DiskGroupOraclev10g) object;
			}
		} else {
			dg = (DiskGroupOraclev10g) ((StorageDesignOraclev10g) design).getDiskGroupSet().createDiskGroup();
		}
		if (dg != null) {
			dg.setName(getName());
			List fgl = getFailGroups();
			for (Iterator iter = fgl.iterator(); iter.hasNext();) {
				FailGroupOraclev10g fail = (FailGroupOraclev10g) iter.next();
				FailGroupOraclev10g failCopy = (FailGroupOraclev10g) ((StorageDesignOraclev10g) design).getFailGroupSet().getByName(fail.getName());
				// A missing fail group is created as a raw placeholder pointing at the copy; an
				// existing one is re-pointed at it.
				if (failCopy == null) {
					failCopy = (FailGroupOraclev10g) ((StorageDesignOraclev10g) design).getFailGroupSet().createFailGroup();
					failCopy.setName(fail.getName());
					failCopy.setDiskGroup(dg);
					failCopy.setRawObject(true);
					dg.getFailGroups().add(failCopy);
				} else { // if it is already existing in the other design, then will have to link them up
					failCopy.setDiskGroup(dg);
					dg.getFailGroups().add(failCopy);
				}
			}
			// This value can only have come through the validating setter or the default, so the
			// target always accepts it.
			dg.setRedundancy(this.getRedundancy());
			dg.setComment(getComment());
			// The copied disk group is not raw, so copying it onward later overwrites same-named
			// targets. The placeholder fail groups created above stay raw.
			dg.setRawObject(false);
		}
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle#getIcon()
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DISK_ICON", 16);
	}
	
	/**
	 * Empties the fail-group collection, as clearChildren does.
	 */
	public void clearNoneMergableStructure() {
		failGroups.removeAll();		
	}
}
