/*
 * Models the DB2 CHAR type with a maximum size of 254.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;

public class MDChar extends MDFixedSized {

	public String getMaxSize() {
		return "254";
	}

	private String name = "CHAR";
	
	
	public String getName() {
		return name ;
	}
    
	public MDDataType deepCopy() {
		MDChar answer = new MDChar();
		answer.setSize(getSize());
		return answer;
	}

    /**
     * A size that parses to 0 counts as 1 byte; otherwise the byte size equals the parsed size, so
     * "10" gives 10.
     */
    @Override
    public int getByteSize() {
        return AbstractDataType.parseSize(getSize()) == 0 ? 1 : AbstractDataType.parseSize(getSize()) ;
    }
}
