/*
 * Creates version 10g undo tablespaces. createElement builds one for the set's storage design,
 * sets the given id, a generated name and the set's design, then adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceSetOracle;

public class UndoTablespaceSetOraclev10g extends UndoTablespaceSetOracle {

	public UndoTablespaceSetOraclev10g() {
		super();
	}

	@Override
	public ModelIDObject createElement(String id) {
		UndoTablespaceOraclev10g tablespace = new UndoTablespaceOraclev10g(getStorageDesign());
		tablespace.setObjectID(id);
		tablespace.setName(createName());
		tablespace.setDesign(getDesign());
		add(tablespace);
		return tablespace;
	}

}
