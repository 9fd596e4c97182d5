/*
 * Oracle 10g quota item that copies itself into another storage design. The target item is matched
 * by name in the quota item set, or created when missing. Its tablespace is resolved by name in
 * the target tablespace set, with a raw placeholder created if absent, while size and comment are
 * copied as plain values.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;

public class QuotaItemOraclev10g extends QuotaItemOracle {
	
	/**
	 * design must be a StorageDesignOraclev10g. When a same-named item exists and this source is
	 * raw, item stays null and the target is left unchanged.
	 */
	public void copy(StorageDesign design) {
				
		QuotaItemOraclev10g item = null;
		StorageObject otherStorageObject = (StorageObject) ((StorageDesignOraclev10g)design).getQuotaItemSet().getByName(getName());
		if (otherStorageObject != null) {
			if (!isRawObject()) {
				item = (QuotaItemOraclev10g) otherStorageObject;
			}
		} else {
			item = (QuotaItemOraclev10g) ((StorageDesignOraclev10g)design).getQuotaItemSet().createQuotaItem();
		}
		if (item != null) {
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				item.setName(getName());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				StorageObject otherObj=null;
				// A null source tablespace skips the assignment, so the target item keeps whatever
				// tablespace it already had.
				if (getTableSpace()==null) {
					otherObj=null;
				} else {
					otherObj=(StorageObject)((StorageDesignOraclev10g)design).getTableSpaceSet().getByName(getTableSpace().getName());
				}
				if (otherObj==null) {
					if (getTableSpace()!=null) {
						// A placeholder tablespace carries only the name and is flagged raw.
						TableSpaceOraclev10g t = (TableSpaceOraclev10g)((StorageDesignOraclev10g)design).getTableSpaceSet().createTableSpace();
						t.setName(getTableSpace().getName());
						t.setRawObject(true);
						item.setTableSpace(t);
					}
				} else {
					item.setTableSpace((TableSpaceOraclev10g)otherObj);
				}
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				item.setSize(getSize());
			}
			// /////////////////////////////////
			// property copy
			// /////////////////////////////////
			{
				item.setComment(getComment());
			}
			// Set last, marking the target item as fully defined after every property is copied.
			item.setRawObject(false);
		}
		
	}
	
}
