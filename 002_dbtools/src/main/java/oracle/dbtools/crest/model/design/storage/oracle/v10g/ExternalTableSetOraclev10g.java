/*
 * Creates 10g external tables for this set. Each new table gets the given id, a generated name and
 * the set's design, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableSetOracle;

/**
 * ExternalTableSet implementation for Oracle 10g.
 */
public class ExternalTableSetOraclev10g extends ExternalTableSetOracle
{
	public ModelIDObject createElement(String id)
	{
		// The constructor casts the storage design to its 10g type.
		ExternalTableOraclev10g tp = new ExternalTableOraclev10g(getStorageDesign());
		tp.setObjectID(id);
		tp.setName(this.createName());
		tp.setDesign(getDesign());
		this.add(tp);
		return tp;
	}
}
