/*
 * Models the DB2 TIMESTAMP type with a fixed size of 10 that cannot be set.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDTimeStamp extends MDImplicitSized {

	public String getName() {
		return "TIMESTAMP";
	}

	public int implicitByteSize() {
		return 10;
	}
}
