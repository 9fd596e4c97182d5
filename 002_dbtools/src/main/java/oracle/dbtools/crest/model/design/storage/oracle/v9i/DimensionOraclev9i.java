/*
 * Models a v9i dimension that owns levels, hierarchies and attributes and may belong to a user.
 * copy rebuilds it in another StorageDesignOraclev9i by name. Each child is found by name in the
 * matching destination set, or created there as a raw name-only placeholder, and is then pointed
 * at the destination dimension. Levels and hierarchies are pulled into the dimension through
 * addLevelsFromDesign and addHierarchiesFromDesign, and the owning user is resolved by name in the
 * same way.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DimensionOraclev9iPropertyDialog;

public class DimensionOraclev9i extends DimensionOracle {

	public DimensionOraclev9i(StorageDesign design) {
		super(design);
	}
	
	/**
	 * Shows the dimension dialog only when none is already visible.
	 */
	@Override
	public void showPropertyDialog() {
		if (!this.isDialogVisible()) {
			DimensionOraclev9iPropertyDialog dim = new DimensionOraclev9iPropertyDialog(this.getDesign().getAppView(), 
					getStorageDesign(), this);
			dim.show();
		}
	}
	
	/**
	 * Copies this dimension by name; an existing target is overwritten only when this dimension is
	 * not raw.
	 */
	@Override
	public void copy(StorageDesign destinationSchema) {
		
		StorageObject objectDestination = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getDimensionSet().getByName(this.getName());
	
		DimensionOraclev9i dimensionDestination = null;
		
		if (objectDestination != null) {

			if (!isRawObject()) {
				dimensionDestination = (DimensionOraclev9i)objectDestination;
			}
			
			else { return; }
		}
		
		else {
			dimensionDestination = (DimensionOraclev9i)((StorageDesignOraclev9i)destinationSchema).getDimensionSet().createDimension();
		}
		
		if (dimensionDestination != null) {
		
			dimensionDestination.setName(this.getName());
			
			StorageObject rawObject = null;
			
			// getLevelSet returns an Object array whose entries are cast to LevelOraclev9i; an
			// entry of another type would throw ClassCastException.
			Object[] levelsSet = this.getLevelSet();
			
			for (int i = 0; i < levelsSet.length; i++) {
						
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getLevelSet().getByName(((LevelOraclev9i)levelsSet[i]).getName());
				
				if (rawObject == null) {					
					
					LevelOraclev9i levelDest = (LevelOraclev9i)((StorageDesignOraclev9i)destinationSchema).getLevelSet().createLevel();					
					levelDest.setName(((LevelOraclev9i)levelsSet[i]).getName());
					levelDest.setDimension(dimensionDestination);
					levelDest.setRawObject(true);
					
					// After each level is bound, the whole destination level set is passed to
					// addLevelsFromDesign, once on every iteration.
					dimensionDestination.addLevelsFromDesign(((StorageDesignOraclev9i)destinationSchema).getLevelSet());
				}
				
				else {
					((LevelOraclev9i)rawObject).setDimension(dimensionDestination);
					dimensionDestination.addLevelsFromDesign(((StorageDesignOraclev9i)destinationSchema).getLevelSet());
				}
			}
			
			// Hierarchies go through the same resolve, bind and addHierarchiesFromDesign sequence
			// as the levels.
			Object[] hierarchySet = this.getHierarchySet();
			
			for (int i = 0; i < hierarchySet.length; i++) {
						
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getHierarchySet().getByName(((HierarchyOraclev9i)hierarchySet[i]).getName());
				
				if (rawObject == null) {					
					
					HierarchyOraclev9i hierarchyDest = (HierarchyOraclev9i)((StorageDesignOraclev9i)destinationSchema).getHierarchySet().createHierarchy();					
					hierarchyDest.setName(((HierarchyOraclev9i)hierarchySet[i]).getName());
					hierarchyDest.setDimension(dimensionDestination);
					hierarchyDest.setRawObject(true);
					
					dimensionDestination.addHierarchiesFromDesign(((StorageDesignOraclev9i)destinationSchema).getHierarchySet());
				}
				
				else {
					((HierarchyOraclev9i)rawObject).setDimension(dimensionDestination);
					dimensionDestination.addHierarchiesFromDesign(((StorageDesignOraclev9i)destinationSchema).getHierarchySet());
				}
			}
			
			// Attributes are only bound to the destination dimension through setDimension; no add
			// call on the dimension follows.
			Object[] attributesSet = this.getAttributeSet();
			
			for (int i = 0; i < attributesSet.length; i++) {
						
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getDimensionAttributeSet().getByName(((DimensionAttributeOraclev9i)attributesSet[i]).getName());
				
				if (rawObject == null) {					
					
					DimensionAttributeOraclev9i attributeDest = (DimensionAttributeOraclev9i)((StorageDesignOraclev9i)destinationSchema).getDimensionAttributeSet().createDimensionAttribute();					
					attributeDest.setName(((DimensionAttributeOraclev9i)attributesSet[i]).getName());
					attributeDest.setDimension(dimensionDestination);
					attributeDest.setRawObject(true);
				}
				
				else {
					((DimensionAttributeOraclev9i)rawObject).setDimension(dimensionDestination);
				}
			}
			
			// The owning user is resolved by name, with a raw placeholder created when it is
			// absent.
			if (this.getUser() != null) {
				
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getUserSet().getByName(this.getUser().getName());
				
				if (rawObject == null) {
								
					UserOraclev9i userDest = (UserOraclev9i)((StorageDesignOraclev9i)destinationSchema).getUserSet().createUser();					
					userDest.setName(this.getUser().getName());					
					userDest.setRawObject(true);
					
					dimensionDestination.setUser(userDest);
				}
				
				else {
					dimensionDestination.setUser((UserOraclev9i)rawObject);
				}
			}

			// The comment is copied and the raw flag cleared last, marking the destination as
			// complete.
			dimensionDestination.setComment(this.getComment());
			dimensionDestination.setRawObject(false);
		}
	}	
}
