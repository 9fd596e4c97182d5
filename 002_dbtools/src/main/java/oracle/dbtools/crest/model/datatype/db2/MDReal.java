/*
 * Models the DB2 REAL type with a fixed size of 4 that cannot be set.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDReal extends MDImplicitSized {

	private String name = "REAL";
	
	public String getName() {
		return name;
	}

	public int implicitByteSize() {
		return 4;
	}
}
