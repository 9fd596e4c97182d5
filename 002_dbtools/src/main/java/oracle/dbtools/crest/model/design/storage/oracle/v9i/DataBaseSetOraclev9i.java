/*
 * Creates v9i database models for this set: each one gets the given object ID, a name from
 * createName and the set's design, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseSetOracle;

public class DataBaseSetOraclev9i extends DataBaseSetOracle {

	@Override
	public ModelIDObject createElement(String elementID) {
		
		DataBaseOraclev9i dataBaseModel = new DataBaseOraclev9i(this.getStorageDesign());
		dataBaseModel.setObjectID(elementID);
		dataBaseModel.setName(createName());
		dataBaseModel.setDesign(getDesign());
		add(dataBaseModel);

		return dataBaseModel;
	}
}
