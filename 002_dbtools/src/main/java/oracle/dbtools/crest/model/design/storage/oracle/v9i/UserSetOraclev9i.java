/*
 * Builds a 9i user from this set's storage design, gives it the passed ID, a generated name and
 * the design, then adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.UserSetOracle;

public class UserSetOraclev9i extends UserSetOracle {

	@Override
	public ModelIDObject createElement(String objectID) {
		UserOraclev9i mo = new UserOraclev9i(getStorageDesign());
		mo.setObjectID(objectID);
		mo.setName(createName());
		mo.setDesign(getDesign());
		add(mo);
		return mo;
	}
}
