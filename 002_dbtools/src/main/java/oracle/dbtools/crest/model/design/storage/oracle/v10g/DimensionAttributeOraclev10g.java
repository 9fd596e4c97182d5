/*
 * Copies a dimension attribute into another storage design by name. A same-named target is reused
 * only when this attribute is not raw; when no target exists, a new one is created. The dimension
 * and level are resolved by name in the target, and a raw entry holding only the name is created
 * for each one that is missing.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;

public class DimensionAttributeOraclev10g extends DimensionAttributeOracle {

	public void copy(StorageDesign storageDesign) {
		DimensionAttributeOraclev10g newDimensionAttribute = null;
		StorageObject storageObject = (StorageObject)((StorageDesignOraclev10g)storageDesign).getDimensionAttributeSet().getByName(this.getName());
		if( storageObject != null ){
			// When the source is raw and a target already exists, newDimensionAttribute stays null
			// and nothing is copied.
			if( !this.isRawObject() ){
				newDimensionAttribute = (DimensionAttributeOraclev10g)storageObject;
			}
		} else {
			newDimensionAttribute = (DimensionAttributeOraclev10g)((StorageDesignOraclev10g)storageDesign).getDimensionAttributeSet().createDimensionAttribute();
		}
		
		if( newDimensionAttribute != null ){
			newDimensionAttribute.setName(this.getName());
			if( this.getDimension() != null ){
				DimensionOraclev10g dimension = (DimensionOraclev10g)((StorageDesignOraclev10g)storageDesign).getDimensionSet().getByName(this.getDimension().getName());
				if( dimension == null ){
					dimension = (DimensionOraclev10g)((StorageDesignOraclev10g)storageDesign).getDimensionSet().createDimension();
					dimension.setName(this.getDimension().getName());
					dimension.setRawObject(true);
					newDimensionAttribute.setDimension(dimension);
				} else {
					newDimensionAttribute.setDimension(dimension);
				}
			}
			
			if( this.getLevel() != null ){
				LevelOraclev10g level = (LevelOraclev10g)((StorageDesignOraclev10g)storageDesign).getLevelSet().getByName(this.getLevel().getName());
				if( level == null ){
					level = (LevelOraclev10g)((StorageDesignOraclev10g)storageDesign).getLevelSet().createLevel();
					level.setName(this.getLevel().getName());
					level.setRawObject(true);
					newDimensionAttribute.setLevel(level);
				} else {
					newDimensionAttribute.setLevel(level);
				}
			}
			
			// The columns travel as the text from toString(), which recreateColumnSet rebuilds in
			// the target.
			newDimensionAttribute.recreateColumnSet(this.getColumnSet().toString());
			// Clearing the raw flag marks the attribute as a full copy, so it may later overwrite
			// same-named entries in other designs.
			newDimensionAttribute.setRawObject(false);
		}
	}
}
