/*
 * Models a v9i quota item, which ties a tablespace to a size. It opens its property dialog and
 * copies itself into another storage design by name.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.QuotaItemPropertyDialogOraclev9i;

public class QuotaItemOraclev9i extends QuotaItemOracle {


	public void showPropertyDialog() {
		if(!isDialogVisible()){
			new QuotaItemPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}


	/**
	 * The design must be a StorageDesignOraclev9i. If no quota item with this name exists in the
	 * target, one is created; an existing one is overwritten only when this item is not raw. The
	 * tablespace is matched by name in the target and created as a raw placeholder if it is
	 * missing. Raw is cleared last so the target counts as fully copied.
	 */
	public void copy(StorageDesign design){
		QuotaItemOraclev9i quotaItemOracleV9i = null;
		StorageObject tmp = (StorageObject)((StorageDesignOraclev9i)design).getQuotaItemSet().getByName(getName());
		if(tmp != null){
			if(isRawObject())
				quotaItemOracleV9i = null;
			else
				quotaItemOracleV9i = (QuotaItemOraclev9i)tmp;
		}else{
			quotaItemOracleV9i = (QuotaItemOraclev9i)((StorageDesignOraclev9i)design).getQuotaItemSet().createQuotaItem();
		}

		if(quotaItemOracleV9i != null){
			quotaItemOracleV9i.setName(getName());
			if(getTableSpace() != null){
				TableSpaceOraclev9i tbls = (TableSpaceOraclev9i)((StorageDesignOraclev9i)design).getTableSpaceSet().getByName(getTableSpace().getName());
				if(tbls == null){
					tbls = (TableSpaceOraclev9i)((StorageDesignOraclev9i)design).getTableSpaceSet().createTableSpace();
					tbls.setName(getTableSpace().getName());
					tbls.setRawObject(true);
					quotaItemOracleV9i.setTableSpace(tbls);
				}else{
					quotaItemOracleV9i.setTableSpace(tbls);
				}
			}
			quotaItemOracleV9i.setSize(getSize());
			quotaItemOracleV9i.setComment(getComment());
			quotaItemOracleV9i.setRawObject(false);
		}
	}

}
