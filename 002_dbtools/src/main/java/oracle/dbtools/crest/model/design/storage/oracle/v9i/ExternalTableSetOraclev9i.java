package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableSetOracle;

/**
 * 
 * This is the implementation of the collection of ExternalTable objects for
 * Oracle 9i.
 *
 */
public class ExternalTableSetOraclev9i extends ExternalTableSetOracle {

	@Override
	public ModelIDObject createElement(String obj) {
    	ExternalTableOraclev9i table = new ExternalTableOraclev9i(this.getStorageDesign());

    	table.setObjectID(obj);
    	table.setName(this.createName());
    	table.setDesign(this.getDesign());
    	
    	this.add(table);
    	
        return table;
	}
}
