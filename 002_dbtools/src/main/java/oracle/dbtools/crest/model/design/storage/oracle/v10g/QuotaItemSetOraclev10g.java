/*
 * Oracle 10g quota item set whose createElement builds, names, registers and returns a quota item.
 * Unless the storage design is loading, it also gives the item the design's default tablespace.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class QuotaItemSetOraclev10g extends QuotaItemSetOracle {

	public ModelIDObject createElement(String objectID) {
		QuotaItemOraclev10g quotaItem = new QuotaItemOraclev10g();
		quotaItem.setStorageDesign(getStorageDesign());
		quotaItem.setObjectID(objectID);
		quotaItem.setName(createName());
	    quotaItem.setDesign(getDesign());
		
		add(quotaItem);
	
		// While loading, the tablespace is left unset here instead of being given the default.
		if (!(getStorageDesign().isLoading())) {
			quotaItem.setTableSpace(((StorageDesignOracle)getStorageDesign()).getDefaultTableSpace());
		}

		return quotaItem;
	}

}
