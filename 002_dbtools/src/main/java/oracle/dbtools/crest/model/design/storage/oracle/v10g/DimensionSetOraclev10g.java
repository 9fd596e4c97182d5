/*
 * Builds v10g dimensions for the owning storage design. Each new element gets the given ID, a
 * generated name and the design, and is added to the set. Outside loading, it is also given the
 * design's default user, which requires an Oracle storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class DimensionSetOraclev10g extends DimensionSetOracle {

	public ModelIDObject createElement(String id) {
		DimensionOraclev10g element = new DimensionOraclev10g(getStorageDesign());
		element.setObjectID(id);
		element.setName(createName());
		element.setDesign(getDesign());
		add(element);
		if (!getStorageDesign().isLoading()) {
			element.setUser(((StorageDesignOracle) getStorageDesign()).getDefaultUser());
		}
		return element;
	}

}
