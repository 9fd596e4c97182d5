/*
 * Models the DB2 ROWID type with a fixed size of 2 that cannot be set.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDRowIDDB2 extends MDImplicitSized {

	public String getName() {
		return "ROWID";
	}

	public int implicitByteSize() {
		return 2;
	}
}
