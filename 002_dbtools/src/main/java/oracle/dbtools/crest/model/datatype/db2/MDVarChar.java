/*
 * Models the DB2 VARCHAR type with a maximum size of 32672; its name can be switched to one of two
 * varying-character synonyms.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDVarChar extends MDVarSized {

	public String getMaxSize() {
		return "32672";
	}

	protected String name = "VARCHAR";
	
	public String getName() {
		return  name;
	}
    
	/**
	 * The copy keeps the size but not a synonym name, so it reads VARCHAR.
	 */
	public MDDataType deepCopy() {
		MDVarChar answer = new MDVarChar();
		answer.setSize(getSize());
		return answer;
	}

    /**
     * Adds 2 bytes to the parsed size, so a size of "100" gives 102.
     */
    @Override
    public int getByteSize() {
        return AbstractDataType.parseSize(getSize()) + 2;
    }
    
    public void setCharVaryingSynonym() {
            this.name = "CHAR VARYING";
    }
    public void setCharacterVaryingSynonym() {
        this.name = "CHARACTER VARYING";
    }
}
