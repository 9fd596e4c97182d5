/*
 * Models a dimension owned by a user and shows its levels and hierarchies as two child collections
 * in the design tree. The constructor builds each collection over the design's level or hierarchy
 * set, registers as a listener on that set, and seeds the collection by scanning what the set
 * already holds. It also subscribes as an object listener to every level and hierarchy it sees.
 * After that, both changed callbacks keep the collections in step by rechecking whether an
 * element's dimension is this one. Attributes are not held in a collection: getAttributeList,
 * getLevelSet, getHierarchySet and getLevelByName scan the design's sets on each call. Names are
 * checked and shown qualified by the owning user's long name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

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
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DimensionOraclev9iPropertyDialog;

public class DimensionOracle extends AbstractStorageObjectOracle implements
		ModelObjectSetListener, StorageObjectListener {

	private UserOracle user;

	private StorageObjectCollection levels;

	private StorageObjectCollection hierarchies;

	// static values
	public static final String TYPE_NAME = "Dimension"; //$NON-NLS-1$

	// constructors

	public DimensionOracle(StorageDesign design) {
		super();

		// The storage design is set before the collections are built. The design must be a
		// StorageDesignOracle, or the casts below fail.
		this.setStorageDesign(design);

		levels = new StorageObjectCollection(
				((StorageDesignOracle) design).getLevelSet());
		levels.setParent(this);
		levels.setName(Messages.getString("DimensionOracle.Levels"));
		levels.setSetMethod("setDimension");
		levels.setClassForParent(DimensionOracle.class);
		levels.setIcon(GUIConfiguration.getInstance().getIcon("LEVEL_ICON",
				16));
		((StorageDesignOracle) design).getLevelSet().addSetListener(this);
		// The set listener is added before seeding, so levels added after this point are also
		// picked up through changed.
		addLevelsFromDesign(((StorageDesignOracle) design).getLevelSet());

		hierarchies = new StorageObjectCollection(
				((StorageDesignOracle) design).getHierarchySet());
		hierarchies.setParent(this);
		hierarchies.setName(Messages.getString("DimensionOracle.Hierarchies"));
		hierarchies.setSetMethod("setDimension");
		hierarchies.setClassForParent(DimensionOracle.class);
		hierarchies.setIcon(GUIConfiguration.getInstance().getIcon(
				"HIERARCHY_ICON", 16));
		((StorageDesignOracle) design).getHierarchySet().addSetListener(this);
		addHierarchiesFromDesign(((StorageDesignOracle) design)
				.getHierarchySet());
	}

	// methods
	public int getNumberOfChildren() {
		// The child order is fixed: index 0 is levels and 1 is hierarchies. getChild returns null
		// for any other index, and getIndexForChild returns -1 for anything that is not one of the
		// two collections by identity.
		return 2;
	}

	public ModelObject getChild(int index) {
		switch (index) {
		case 0:
			return levels;
		case 1:
			return hierarchies;
		}
		return null;
	}

	public Object getChildPlain(int index) {
		return getChild(index);
	}

	public int getIndexForChild(ModelObject aChild) {
		if (aChild == levels)
			return 0;
		if (aChild == hierarchies)
			return 1;
		return -1;
	}

	public int getIndexForChild(Object aChild) {
		if (aChild == levels)
			return 0;
		if (aChild == hierarchies)
			return 1;
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}

	public void clearChildren() {
		levels.removeAll();
		hierarchies.removeAll();
	}

	public void changed(ModelObjectSet set, ModelObjectSetEvent evt) {
		// For type 1 events, the affected level or hierarchy gets this object as a listener and
		// then joins or leaves the matching collection, depending on whether its dimension is this
		// one. For type 0 events, it is removed and the listener is dropped.
		if (evt.isType(1)) {
			if (evt.getAffected() instanceof LevelOracle) {
				LevelOracle l = (LevelOracle) evt.getAffected();
				l.addObjectListener(this);
				if (l.getDimension() == this) {
					l.setParent(levels);
					levels.add(l);
				} else {
					levels.remove(l);
				}
			} else if (evt.getAffected() instanceof HierarchyOracle) {
				HierarchyOracle h = (HierarchyOracle) evt.getAffected();
				h.addObjectListener(this);
				if (h.getDimension() == this) {
					h.setParent(hierarchies);
					hierarchies.add(h);
				} else {
					hierarchies.remove(h);
				}
			}
		} else if (evt.isType(0)) {
			if (evt.getAffected() instanceof LevelOracle) {
				LevelOracle l = (LevelOracle) evt.getAffected();
				levels.remove(l);
				l.removeObjectListener(this);
			} else if (evt.getAffected() instanceof HierarchyOracle) {
				HierarchyOracle h = (HierarchyOracle) evt.getAffected();
				hierarchies.remove(h);
				h.removeObjectListener(this);
			}
		}
	}

	/**
	 * Rechecks membership on every object change, so pointing a level at another dimension moves
	 * it out of this collection.
	 */
	public void changed(StorageObject so, ObjectChangeEvent evt) {
		if (evt.getAffected() instanceof LevelOracle) {
			LevelOracle l = (LevelOracle) evt.getAffected();
			if (l.getDimension() == this) {
				l.setParent(levels);
				levels.add(l);
			} else {
				levels.remove(l);
			}
		} else if (evt.getAffected() instanceof HierarchyOracle) {
			HierarchyOracle h = (HierarchyOracle) evt.getAffected();
			if (h.getDimension() == this) {
				h.setParent(hierarchies);
				hierarchies.add(h);
			} else {
				hierarchies.remove(h);
			}
		}
	}

	public void showPropertyDialog() {
		if (!isDialogVisible())
			new DimensionOraclev9iPropertyDialog(this.getDesign().getAppView(),
					this.getStorageDesign(), this).show();
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getIDPrefix() {
		return "Dim";
	}

	public UserOracle getUser() {
		return user;
	}

	/**
	 * Fires NAME_CHANGED because the user is part of the value that getLongName builds.
	 */
	public void setUser(UserOracle newUser) {
		if (user != newUser) {
			user = newUser;
			fireChange(ObjectChangeEvent.NAME_CHANGED);
		}
	}

	// set support

	public Object[] getLevelSet() {
		// Scans the whole design level set each call and keeps only levels whose dimension is this
		// object by identity.
		ArrayList al = new ArrayList();
		Object o = null;
		Iterator i = ((StorageDesignOracle) getStorageDesign()).getLevelSet()
				.iterator();
		while (i.hasNext()) {
			o = i.next();
			if (((LevelOracle) o).getDimension() == this)
				al.add(o);
		}
		return al.toArray();
	}

	public StorageObjectCollection getLevelCollection() {
		return levels;
	}

	public LevelOracle createLevel() {
		// Returns null when the collection has no backing set.
		if (levels.getStorageObjectSet() != null) {
			return (LevelOracle) levels.createElement(null);
		} else {
			return null;
		}
	}

	public Object[] getHierarchySet() {
		ArrayList al = new ArrayList();
		Object o = null;
		Iterator i = ((StorageDesignOracle) getStorageDesign())
				.getHierarchySet().iterator();
		while (i.hasNext()) {
			o = i.next();
			if (((HierarchyOracle) o).getDimension() == this)
				al.add(o);
		}
		return al.toArray();
	}

	public StorageObjectCollection getHierarchyCollection() {
		return hierarchies;
	}

	public HierarchyOracle createHierarchy() {
		if (hierarchies.getStorageObjectSet() != null) {
			return (HierarchyOracle) hierarchies.createElement(null);
		} else {
			return null;
		}
	}

	public Object[] getAttributeSet() {
		return getAttributeList().toArray();
	}

	public List getAttributeList() {
		ArrayList al = new ArrayList();
		Object o = null;
		Iterator i = ((StorageDesignOracle) getStorageDesign())
				.getDimensionAttributeSet().iterator();
		while (i.hasNext()) {
			o = i.next();
			if (((DimensionAttributeOracle) o).getDimension() == this)
				al.add(o);
		}
		return al;
	}

	/**
	 * The attribute is created in the design's attribute set and then bound to this dimension,
	 * which is what getAttributeList later matches on.
	 */
	public DimensionAttributeOracle createAttribute() {
		DimensionAttributeOracle att = ((StorageDesignOracle) getStorageDesign())
				.getDimensionAttributeSet().createDimensionAttribute();
		att.setDimension(this);
		return att;
	}

	/**
	 * Every level gets this object as a listener, even those of other dimensions, so that a later
	 * reassignment to this dimension reaches changed.
	 */
	public void addLevelsFromDesign(StorageObjectSet set) {
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			LevelOracle l = ((LevelOracle) iter.next());
			l.addObjectListener(this);
			if (l.getDimension() == this) {
				l.setParent(this.levels);
				levels.add(l);
			} else {
				this.levels.remove(l);
			}
		}
	}

	public void addHierarchiesFromDesign(StorageObjectSet set) {
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			HierarchyOracle h = ((HierarchyOracle) iter.next());
			h.addObjectListener(this);
			if (h.getDimension() == this) {
				h.setParent(this.hierarchies);
				hierarchies.add(h);
			} else {
				this.hierarchies.remove(h);
			}
		}
	}

	/**
	 * Returns the first of this dimension's levels whose name matches, ignoring case, or null if
	 * none matches.
	 */
	public LevelOracle getLevelByName(String aName) {
		Object o = null;
		Iterator i = ((StorageDesignOracle) getStorageDesign()).getLevelSet()
				.iterator();
		while (i.hasNext()) {
			o = i.next();
			if (((LevelOracle) o).getDimension() == this
					&& ((LevelOracle) o).getName().equalsIgnoreCase(aName)) {
				return (LevelOracle) o;
			}
		}
		return null;
	}

	public String getLongName() {
		// For example, user long name "SALES" and name "TIME" give "SALES.TIME". With no user, or
		// a user whose long name is empty, the inherited long name is used.
		if (getUser() != null && !"".equals(getUser().getLongName())) { //$NON-NLS-1$
			return new StringBuffer(getUser().getLongName()).append('.').append(
					getName()).toString();
		}
		return super.getLongName();
	}

	/**
	 * Names are checked as long names: unless the given name already is a
	 * long name, the owning user's long name is prefixed. Any name is allowed
	 * while the design is loading or when the object is not in a set.
	 */
	public boolean allowName(String aName, boolean isLongName) {
		if (this.getStorageDesign() != null
				&& this.getStorageDesign().isLoading()) {
			return true;
		} else {
			ModelObjectSet mos = getObjectSet();
			if (mos == null) {
				return true;
			}
			// A short name is qualified before the check, so "TIME" under user "SALES" is tested
			// as "SALES.TIME". With no user, the name is tested as given.
			if (!isLongName && getUser() != null) {
				aName = getUser().getLongName() + '.' + aName;
			}
			if (mos.containsLongName(this, aName)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Returns the icon to use for this class of object throughout the designer.
	 * 
	 * @return the icon for this class of object.
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DIMENSION_ICON",
				16);
	}

	public void clearNoneMergableStructure() {
		// Takes a snapshot array first, so the scan over the design set ends before any attribute
		// is removed. After that, both child collections are emptied.
		Object[] temp = getAttributeSet();
		for (int j = 0; j < temp.length; j++) {
			((StorageObject) temp[j]).remove();
		}

		levels.removeAll();
		hierarchies.removeAll();
	}

}
