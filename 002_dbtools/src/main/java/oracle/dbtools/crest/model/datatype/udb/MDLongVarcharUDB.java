/*
 * Describes LONG VARCHAR. The constant serves as both name and factory key, and implicitByteSize
 * returns the fixed -1000000.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDLongVarcharUDB extends MDImplicitSized {
	
	public static final String LONG_VARCHAR = "LONG VARCHAR";

	@Override
	public String getName() {
		return LONG_VARCHAR;
	}

	@Override
	public int implicitByteSize() {
		return -1000000;
	}

}
