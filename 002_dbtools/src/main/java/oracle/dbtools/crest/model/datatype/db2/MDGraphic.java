/*
 * Models the DB2 GRAPHIC type with a maximum size of 127.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDGraphic extends MDVarSized {

	public String getMaxSize() {
		return "127";
	}

	public String getName() {
		return "GRAPHIC";
	}

	public MDDataType deepCopy() {
		MDGraphic answer = new MDGraphic();
		answer.setSize(getSize());
		return answer;
	}

    /**
     * Each unit of size counts as two bytes, so a size of "10" gives 20.
     */
    @Override
    public int getByteSize() {
        return 2*AbstractDataType.parseSize(getSize());
    }
}
