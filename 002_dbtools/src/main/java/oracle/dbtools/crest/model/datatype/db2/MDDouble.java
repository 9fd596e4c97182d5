/*
 * Models the DB2 DOUBLE type with a fixed size of 8 that cannot be set; its name can be switched
 * to FLOAT.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDDouble extends MDImplicitSized {

    private String name = "DOUBLE";
	public String getName() {
		return name;
	}
	public void setFloatSynonym() {
		name = "FLOAT";
	}

	public int implicitByteSize() {
		return 8;
	}
}
