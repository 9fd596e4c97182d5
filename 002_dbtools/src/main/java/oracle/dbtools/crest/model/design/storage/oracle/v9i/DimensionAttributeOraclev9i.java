/*
 * Models a v9i dimension attribute that has a property dialog and can be copied into another
 * StorageDesignOraclev9i. copy matches the attribute by name, then resolves its dimension and
 * level by name in the destination. It creates raw, name-only placeholders when either is missing,
 * and finally rebuilds the target's column set from the source's.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DimensionAttributePropertyDialogOraclev9i;

public class DimensionAttributeOraclev9i extends DimensionAttributeOracle {

	/**
	 * Shows the attribute dialog unless one is already open for this object.
	 */
	@Override
	public void showPropertyDialog() {
		if (!this.isDialogVisible()) {
			DimensionAttributePropertyDialogOraclev9i dialog = new DimensionAttributePropertyDialogOraclev9i(this.getDesign().getAppView(), 
					getStorageDesign(), this);
			dialog.show();
		}
	}
	
	@Override
	public void copy(StorageDesign destinationSchema) {
		
		StorageObject objectDestination = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getDimensionAttributeSet().getByName(this.getName());
	
		DimensionAttributeOraclev9i dimensionAttributeDestination = null;
		
		// An existing same-named target is overwritten only when this attribute is not raw; a raw
		// source leaves the target untouched and returns.
		if (objectDestination != null) {

			if (!this.isRawObject()) {
				dimensionAttributeDestination = (DimensionAttributeOraclev9i)objectDestination;
			}
			
			else { return; }
		}
		
		else {
			dimensionAttributeDestination = (DimensionAttributeOraclev9i)((StorageDesignOraclev9i)destinationSchema).getDimensionAttributeSet().createDimensionAttribute();
		}
		
		if (dimensionAttributeDestination != null) {
		
			dimensionAttributeDestination.setName(this.getName());
			
			StorageObject rawObject = null;
			
			if (this.getDimension() != null) {
				
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getDimensionSet().getByName(this.getDimension().getName());
				
				if (rawObject == null) {
								
					DimensionOraclev9i dimensionDest = (DimensionOraclev9i)((StorageDesignOraclev9i)destinationSchema).getDimensionSet().createDimension();					
					dimensionDest.setName(this.getDimension().getName());					
					dimensionDest.setRawObject(true);
					
					dimensionAttributeDestination.setDimension(dimensionDest);
				}
				else {
					dimensionAttributeDestination.setDimension((DimensionOraclev9i)rawObject);
				}
			}
			
			if (this.getLevel() != null) {
				
				rawObject = (StorageObject)((StorageDesignOraclev9i)destinationSchema).getLevelSet().getByName(this.getLevel().getName());
				
				if (rawObject == null) {
								
					LevelOraclev9i levelDest = (LevelOraclev9i)((StorageDesignOraclev9i)destinationSchema).getLevelSet().createLevel();					
					levelDest.setName(this.getLevel().getName());					
					levelDest.setRawObject(true);
					
					dimensionAttributeDestination.setLevel(levelDest);
				}
				else {
					dimensionAttributeDestination.setLevel((LevelOraclev9i)rawObject);
				}
			}
			
			// The column set travels as its string form and is rebuilt on the target through
			// recreateColumnSet, so getColumnSet must not return null here.
			dimensionAttributeDestination.recreateColumnSet(this.getColumnSet().toString());
		}
	}
}
