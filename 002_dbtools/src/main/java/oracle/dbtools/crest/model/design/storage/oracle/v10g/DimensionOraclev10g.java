package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;

public class DimensionOraclev10g extends DimensionOracle {

	public DimensionOraclev10g(StorageDesign design) {
		super(design);
	}

	/**
	 * This method is used to copy this object to a new storage design. If there
	 * is already an object in the design with the same name as this object, the
	 * fields of this object are copied to the existing one only when this object
	 * is not a raw object. If not, creating the same type of object as this one in
	 * the new design, setting up all the fields.
	 */
	public void copy(StorageDesign design) {
		// Stays null when a same-named dimension already exists and this one is raw, so
		// nothing is copied and the existing one is left untouched.
		DimensionOraclev10g dimensionCopy = null;
		// The cast assumes the target design is a v10g storage design; any other design type
		// throws ClassCastException here.
		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design)
				.getDimensionSet().getByName(getName());
		if (object != null) {
			if (!isRawObject()) {
				dimensionCopy = (DimensionOraclev10g) object;
			}
		} else {
			dimensionCopy = (DimensionOraclev10g) ((StorageDesignOraclev10g) design)
					.getDimensionSet().createDimension();
		}
		if (dimensionCopy != null) {
			dimensionCopy.setName(getName());

			// Levels are matched by name in the target design, so a level already there is
			// re-pointed at the copy rather than duplicated.
			Object[] levels = getLevelSet();
			for (int i = 0; i < levels.length; i++) {
				LevelOraclev10g level = (LevelOraclev10g) levels[i];
				LevelOraclev10g lCopy = (LevelOraclev10g) ((StorageDesignOraclev10g) design)
						.getLevelSet().getByName(level.getName());
				if (lCopy == null) {
					lCopy = (LevelOraclev10g) ((StorageDesignOraclev10g) design)
							.getLevelSet().createLevel();
					lCopy.setName(level.getName());
					lCopy.setDimension(dimensionCopy);
					// A level created only to satisfy the link is marked raw, so a later copy of
					// that level fills its fields into it instead of skipping it.
					lCopy.setRawObject(true);
					// The copy's levels are re-collected from the whole design level set after
					// each link, so the copy sees the level that was just attached.
					dimensionCopy.addLevelsFromDesign(((StorageDesignOraclev10g) design)
							.getLevelSet());
				} else {
					lCopy.setDimension(dimensionCopy);
					dimensionCopy.addLevelsFromDesign(((StorageDesignOraclev10g) design)
							.getLevelSet());
				}
			}

			// Hierarchies follow the same match-by-name, create-as-raw rule as levels.
			Object[] hierarchies = getHierarchySet();
			for (int i = 0; i < hierarchies.length; i++) {
				HierarchyOraclev10g hierarchy = (HierarchyOraclev10g) hierarchies[i];
				HierarchyOraclev10g hCopy = (HierarchyOraclev10g) ((StorageDesignOraclev10g) design)
						.getHierarchySet().getByName(hierarchy.getName());
				if (hCopy == null) {
					hCopy = (HierarchyOraclev10g) ((StorageDesignOraclev10g) design)
							.getHierarchySet().createHierarchy();
					hCopy.setName(hierarchy.getName());
					hCopy.setDimension(dimensionCopy);
					hCopy.setRawObject(true);
					dimensionCopy.addHierarchiesFromDesign(((StorageDesignOraclev10g) design)
							.getHierarchySet());
				} else {
					hCopy.setDimension(dimensionCopy);
					dimensionCopy.addHierarchiesFromDesign(((StorageDesignOraclev10g) design)
							.getHierarchySet());
				}
			}

			// Attributes are only linked to the copy; unlike levels and hierarchies, no
			// re-collection from the design set follows.
			Object[] attributes = getAttributeSet();
			for (int i = 0; i < attributes.length; i++) {
				DimensionAttributeOraclev10g attribute = (DimensionAttributeOraclev10g) attributes[i];
				DimensionAttributeOraclev10g aCopy = (DimensionAttributeOraclev10g) ((StorageDesignOraclev10g) design)
						.getDimensionAttributeSet().getByName(attribute.getName());
				if (aCopy == null) {
					aCopy = (DimensionAttributeOraclev10g) ((StorageDesignOraclev10g) design)
							.getDimensionAttributeSet().createDimensionAttribute();
					aCopy.setName(attribute.getName());
					aCopy.setDimension(dimensionCopy);
					aCopy.setRawObject(true);
				} else {
					aCopy.setDimension(dimensionCopy);
				}
			}

			// With no user on the source, the copy keeps whatever user it already had.
			if (getUser () != null) {
				UserOraclev10g userCopy = (UserOraclev10g) ((StorageDesignOraclev10g) design)
						.getUserSet().getByName(getUser().getName());
				if (userCopy == null) {
					userCopy = (UserOraclev10g) ((StorageDesignOraclev10g) design)
							.getUserSet().createUser();
					userCopy.setName(getUser().getName());
					userCopy.setRawObject(true);
					dimensionCopy.setUser(userCopy);
				} else {
					dimensionCopy.setUser(userCopy);
				}
			}
			
			dimensionCopy.setComment(getComment());
			// Cleared last, so the copy counts as fully populated even if it was a raw placeholder
			// before.
			dimensionCopy.setRawObject(false);
		}

	}

}
