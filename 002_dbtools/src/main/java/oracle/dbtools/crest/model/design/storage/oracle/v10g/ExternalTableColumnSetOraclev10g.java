/*
 * Creates v10g external table columns. Each one gets the set's storage design, the given ID, a
 * generated name and the design, then joins this set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnSetOracle;

public class ExternalTableColumnSetOraclev10g extends ExternalTableColumnSetOracle {

	public ModelIDObject createElement(String id) {
		ExternalTableColumnOraclev10g etc = new ExternalTableColumnOraclev10g();
		etc.setStorageDesign(getStorageDesign());
		etc.setObjectID(id);
		etc.setName(createName());
		etc.setDesign(getDesign());
		add(etc);
		return etc;
	}

}
