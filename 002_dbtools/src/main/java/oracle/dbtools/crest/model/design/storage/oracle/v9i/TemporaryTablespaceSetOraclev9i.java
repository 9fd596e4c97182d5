/*
 * Creates v9i temporary tablespaces for this set. Each new element receives the set's storage
 * design, the given id, a generated name and the design, and is added to the set before it is
 * returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceSetOracle;

/**
 * TemporaryTablespaceSetOraclev9i
 */
public class TemporaryTablespaceSetOraclev9i extends TemporaryTablespaceSetOracle {

	public ModelIDObject createElement(final String pID) {
		TemporaryTablespaceOraclev9i TablespaceOraclev9i = new TemporaryTablespaceOraclev9i();
		TablespaceOraclev9i.setStorageDesign(getStorageDesign());
		TablespaceOraclev9i.setObjectID(pID);
		TablespaceOraclev9i.setName(createName());
		TablespaceOraclev9i.setDesign(getDesign());
		add(TablespaceOraclev9i);
		return TablespaceOraclev9i;
	}
}
