/*
 * Models the DB2 DBCLOB type, variable-sized up to 1073741823, with a byte size counted as a fixed
 * 6 whatever size is set.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDDBClob extends MDVarSized {

	public String getMaxSize() {
		return "1073741823";
	}

	public String getName() {
		return "DBCLOB";
	}
	
	public MDDataType deepCopy() {
		MDDBClob answer = new MDDBClob();
		answer.setSize(getSize());
		return answer;
	}
    @Override
    public int getByteSize() {
        return 6;
    }
}
