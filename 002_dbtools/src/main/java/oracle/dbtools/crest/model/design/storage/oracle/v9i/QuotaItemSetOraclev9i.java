/*
 * Builds v9i quota items with the given ID, a generated name and the design. Outside of loading,
 * each new item also gets the storage design's default tablespace; during loading, no tablespace
 * is assigned here.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class QuotaItemSetOraclev9i extends QuotaItemSetOracle {


	public ModelIDObject createElement(String ID){
		QuotaItemOraclev9i newElement = new QuotaItemOraclev9i();
		newElement.setStorageDesign(getStorageDesign());
		newElement.setObjectID(ID);
		newElement.setName(createName());
		newElement.setDesign(getDesign());
		add(newElement);
		if(!getStorageDesign().isLoading())
			newElement.setTableSpace(((StorageDesignOracle)getStorageDesign()).getDefaultTableSpace());
		return newElement;
	}

}
