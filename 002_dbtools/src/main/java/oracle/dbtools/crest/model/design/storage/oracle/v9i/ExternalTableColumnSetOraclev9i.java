package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableColumnSetOracle;

/**
 * 
 * This is the implementation of the collection of ExternalTableColumn objects
 * for Oracle 9i.
 *
 */
public class ExternalTableColumnSetOraclev9i extends ExternalTableColumnSetOracle {
	/**
	 * Creates an ExternalColumn
	 */
	@Override
	public ModelIDObject createElement(String obj) {
        ExternalTableColumnOraclev9i c = new ExternalTableColumnOraclev9i();

        c.setStorageDesign(this.getStorageDesign());
        c.setObjectID(obj);
    	c.setName(this.createName());
    	c.setDesign(this.getDesign());

    	this.add(c);

		return c;
	}
}
