/*
 * Models the DB2 CLOB type, variable-sized up to 2147483647, with a byte size counted as a fixed
 * 6; its name can be switched to one of two long-form synonyms.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDClob extends MDVarSized {

	public String getMaxSize() {
		return "2147483647";
	}

	private String name = "CLOB"; 
	
	public String getName() {
		return name ;
	}
	
	/**
	 * The copy carries only the size, so a synonym name is not copied and the copy reads CLOB.
	 */
	public MDDataType deepCopy() {
		MDClob answer = new MDClob();
		answer.setSize(getSize());
		return answer;
	}

    public void setCharLargeObjectSynonym() {
        this.name = "CHAR LARGE OBJECT"; 
    }

    public void setCharacterLargeObjectSynonym() {
            this.name = "CHARACTER LARGE OBJECT";
    }	
    
    @Override
    public int getByteSize() {
        return 6;
    }
}
