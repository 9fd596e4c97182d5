/*
 * Models the DB2 INTEGER type with a fixed size of 4 that cannot be set.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDInteger extends MDImplicitSized {

	public String getName() {
		return "INTEGER";
	}

	public int implicitByteSize() {
		return 4;
	}
}
