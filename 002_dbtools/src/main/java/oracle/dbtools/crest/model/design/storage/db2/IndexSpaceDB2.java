/*
 * A DB2 index space storage object: its constructor sets the secondary quantity to 12 and the
 * define flag to true, and it ignores both property dialogs and change notifications.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageObject;

public class IndexSpaceDB2 extends DataBaseSpaceDB2 {
	public IndexSpaceDB2() {
		super();
		setSecondaryQuantity(12);
		setDefine(true);
	}

	@Override
	public String getIDPrefix() {
		return "IDXSP";
	}

	@Override
	public String getObjectTypeName() {
		return "IndexSpace";
	}

	@Override
	public void showPropertyDialog() {
	}

	@Override
	public void changed(StorageObject source, ObjectChangeEvent event) {
	}
}
