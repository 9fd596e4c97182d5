/*
 * Creates v10g users for the design: each new element gets the given object ID, a generated name
 * and the set's design, and is added before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;

public class UserSetOraclev10g extends UserSetOracle {

	@Override
	public ModelIDObject createElement(String objectID) {
		UserOraclev10g mo = new UserOraclev10g(getStorageDesign());
		mo.setObjectID(objectID);
		mo.setName(createName());
		mo.setDesign(getDesign());
		add(mo);
		return mo;
	}
}
