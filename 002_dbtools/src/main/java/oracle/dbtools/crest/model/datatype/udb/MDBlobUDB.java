/*
 * Describes the variable-sized BLOB type. It reports its name and an upper size bound given as a
 * string. It also produces a copy that keeps the current size, and a byte size parsed from the
 * size.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDBlobUDB extends MDVarSized {

	/**
	 * 2147483647 equals Integer.MAX_VALUE, the largest value the int returned by getByteSize can
	 * hold.
	 */
	@Override
	public String getMaxSize() {
		return "2147483647";
	}

	@Override
	public String getName() {
		return "BLOB";
	}

	@Override
	public MDDataType deepCopy() {
		// A fresh instance gets only the size; nothing else is carried over to the copy.
		MDBlobUDB mnew = new MDBlobUDB();
		mnew.setSize( getSize() );		
		return mnew;
	}
	
	@Override
	public int  getByteSize() {
		return AbstractDataType.parseSize(getSize());
	}

}
