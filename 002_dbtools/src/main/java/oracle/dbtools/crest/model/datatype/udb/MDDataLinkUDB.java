/*
 * Describes the DATALINK type as a flyweight, so the factory stores one shared instance. It
 * reports a maximum size of 200 as an int.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;

public class MDDataLinkUDB extends AbstractDataType {

	@Override
	public String getName() {
		return  
				"DATALINK";
	}
	
	public int getMaxSize() {
		return 200;
	}

	@Override
	public MDDataType deepCopy() {
		MDDataLinkUDB mnew = new MDDataLinkUDB();
		mnew.setSize( getSize() );		
		return mnew;
	}
	
	@Override
	public boolean isFlyweight() {
		return true;
	}
}
