/*
 * Describes the BIGINT type by its name and a fixed implicit byte size of 8.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDBigIntUDB extends MDImplicitSized{

	@Override
	public String getName() {
		return "BIGINT";
	}

	@Override
	public int implicitByteSize() {
		return 8;
	}

}
