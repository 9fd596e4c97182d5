/*
 * Creates DataFileOraclev10g elements: each one gets this set's storage design, the given object
 * ID, a generated name and the design, then joins the set before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileSetOracle;

public class DataFileSetOraclev10g extends DataFileSetOracle {

	public ModelIDObject createElement(String objectID){
		DataFileOraclev10g df = new DataFileOraclev10g();
		df.setStorageDesign( getStorageDesign() );
		df.setObjectID( objectID );
		df.setName( createName() );
		df.setDesign( getDesign() );
		add(df);
		return df;
	}

}
