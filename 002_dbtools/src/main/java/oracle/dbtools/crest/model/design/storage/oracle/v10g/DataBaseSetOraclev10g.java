/*
 * Creates DataBaseOraclev10g elements for a storage design: each one gets the given object ID, a
 * generated name and this set's design, then joins the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseSetOracle;

public class DataBaseSetOraclev10g extends DataBaseSetOracle {

	public ModelIDObject createElement(String objectID) {
 		DataBaseOraclev10g db = new DataBaseOraclev10g( getStorageDesign() );
		db.setObjectID( objectID );
		db.setName( createName() );
		db.setDesign( getDesign() );
		add(db);
		return db;
	}
	
}
