/*
 * Creates version 10g temporary tablespaces for this set. createElement builds one against the
 * set's storage design, gives it the supplied id, a generated name and the set's design, then adds
 * it to the set before returning it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceSetOracle;

public class TemporaryTablespaceSetOraclev10g extends TemporaryTablespaceSetOracle {
	@Override
	public ModelIDObject createElement(String id) {
		TemporaryTablespaceOraclev10g temporaryTablespace = new TemporaryTablespaceOraclev10g(getStorageDesign());
		temporaryTablespace.setObjectID(id);
		temporaryTablespace.setName(createName());
		temporaryTablespace.setStorageDesign(getStorageDesign());
		temporaryTablespace.setDesign(getDesign());
		add(temporaryTablespace);
		return temporaryTablespace;
	}
}
