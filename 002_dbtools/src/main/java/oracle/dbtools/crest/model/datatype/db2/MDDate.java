/*
 * Models the DB2 DATE type, whose size is fixed at 4 and cannot be set; getByteSize also reports
 * 4.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDDate extends MDImplicitSized {

	public String getName() {
		return "DATE";
	}

	public int implicitByteSize() {
		return 4;
	}

    @Override
    public int getByteSize() {
        return 4;
    }
}
