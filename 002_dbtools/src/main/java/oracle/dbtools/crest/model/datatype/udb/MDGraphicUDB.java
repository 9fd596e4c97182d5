/*
 * Describes the fixed-length GRAPHIC type. It reports its name and a string size bound of 127, and
 * copies itself with its size. Its byte size is twice the parsed size.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDGraphicUDB extends MDVarSized {

	@Override
	public String getMaxSize() {
		return "127";
	}

	@Override
	public String getName() {
		return "GRAPHIC";
	}

	@Override
	public MDDataType deepCopy() {
		MDGraphicUDB mnew = new MDGraphicUDB();
		mnew.setSize( getSize() );		
		return mnew;
	}
	
	@Override
	public int  getByteSize() {
		// A size that parses to 10 yields 2*10 = 20.
		return 2*AbstractDataType.parseSize(getSize());
	}


}
