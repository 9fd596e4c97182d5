/*
 * Describes the variable-length VARGRAPHIC type. It reports its name and a string size bound of
 * 16336, and copies itself with its size. Its byte size adds 2 bytes to twice the parsed size.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDVarGraphicUDB extends MDVarSized {

	@Override
	public String getMaxSize() {
		return "16336";
	}

	@Override
	public String getName() {
		return "VARGRAPHIC";
	}

	@Override
	public MDDataType deepCopy() {
		MDVarGraphicUDB mnew = new MDVarGraphicUDB();
		mnew.setSize( getSize() );		
		return mnew;
	}
	
	@Override
	public int  getByteSize() {
		// A size that parses to 100 yields 2*100 + 2 = 202.
		return 2*AbstractDataType.parseSize(getSize()) + 2;
	}


}
