/*
 * Models the DB2 SMALLINT type with a fixed size of 2 that cannot be set.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDSmallInt extends MDImplicitSized {

	public String getName() {
		return "SMALLINT";
	}

	public int implicitByteSize() {
		return 2;
	}

}
