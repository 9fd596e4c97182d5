/*
 * Models the DB2 BLOB type, variable-sized up to 2147483647, with a byte size counted as a fixed
 * 6; its name can be switched to BINARY LARGE OBJECT.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDBlob extends MDVarSized {

	public String getMaxSize() {
		return "2147483647";
	}

    private String name = "BLOB"; 
	
	public String getName() {
		return name ;
	}

    public void setBinaryLargeObjectSynonym() {
        this.name = "BINARY LARGE OBJECT";
    }
    

	/**
	 * The copy gets only the size, so a synonym name is lost and the copy reads BLOB.
	 */
	public MDDataType deepCopy() {
		MDBlob answer = new MDBlob();
		answer.setSize(getSize());
		return answer;
	}
	
    @Override
    public int getByteSize() {
        return 6;
    }

}
