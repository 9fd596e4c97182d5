/*
 * Builds each new Oracle 9i dimension for this collection and wires it to the storage design, the
 * given object ID, a generated name and the design before adding it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

/**
 * 
 * This is the implementation of the collection of Dimension objects for
 * Oracle 9i.
 *
 */
public class DimensionSetOraclev9i extends DimensionSetOracle {

	@Override
	public ModelIDObject createElement(String obj) {
		DimensionOraclev9i dimension = new DimensionOraclev9i(this.getStorageDesign());

		dimension.setObjectID(obj);
		dimension.setName(this.createName());
        dimension.setDesign(this.getDesign());
		this.add(dimension);
		
		// While the design is loading, no default user is assigned; otherwise the storage design's
		// default user becomes the dimension's user.
		if (!this.getStorageDesign().isLoading()) {
			dimension.setUser(((StorageDesignOracle)this.getStorageDesign()).getDefaultUser());
		}
		
		return dimension;
	}
}
