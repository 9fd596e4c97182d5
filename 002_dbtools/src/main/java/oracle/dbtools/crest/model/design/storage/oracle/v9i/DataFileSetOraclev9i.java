/*
 * Builds v9i data file models: each is given this set's storage design, the supplied object ID, a
 * name from createName and the design, then added to the set and returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileSetOracle;

public class DataFileSetOraclev9i extends DataFileSetOracle {
	
	@Override
	public ModelIDObject createElement(String elementID) {
        DataFileOraclev9i dataFileModel = new DataFileOraclev9i();
        dataFileModel.setStorageDesign(getStorageDesign());
        dataFileModel.setObjectID(elementID);
        dataFileModel.setName(createName());
        dataFileModel.setDesign(getDesign());
        this.add(dataFileModel);
		return dataFileModel;
	}
}
