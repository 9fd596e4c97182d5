/*
 * Models the DB2 TIME type with a fixed size of 3 that cannot be set.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDTime extends MDImplicitSized {

	public String getName() {
		return "TIME";
	}

	public int implicitByteSize() {
		return 3;
	}
}
