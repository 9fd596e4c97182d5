/*
 * Describes LONG VARGRAPHIC. Its name constant is also the factory key, and implicitByteSize
 * returns the fixed value -1000000.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDLongVarGraphicUDB extends MDImplicitSized {
	
	public static final String LONG_VARGRAPHIC = "LONG VARGRAPHIC";

	@Override
	public String getName() {
		return LONG_VARGRAPHIC;
	}

	@Override
	public int implicitByteSize() {
		return -1000000;
	}

}
