/*
 * Creates v9i dimension attribute models for this set: each new one receives the set's storage
 * design, the given object ID, a generated name from createName and the design, and is added to
 * the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeSetOracle;

public class DimensionAttributeSetOraclev9i extends DimensionAttributeSetOracle {

	@Override
	public ModelIDObject createElement(String elementID) {
        DimensionAttributeOraclev9i dimensionAttributeModel = new DimensionAttributeOraclev9i();
        dimensionAttributeModel.setStorageDesign(getStorageDesign());
        dimensionAttributeModel.setObjectID(elementID);
        dimensionAttributeModel.setName(createName());
        dimensionAttributeModel.setDesign(getDesign());
        this.add(dimensionAttributeModel);
		return dimensionAttributeModel;
	}
}
