/*
 * Models the DB2 DECIMAL type by precision and scale, with a maximum of 31, and can be renamed
 * NUMERIC; deepCopy keeps that name along with the precision and scale.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDPackedSized;

public class MDDecimal extends MDPackedSized {


	private String name = "DECIMAL";
	
	
	public String getName() {
		return name ;
	}

	public void setNumericSynonym() {
		name = "NUMERIC";
	}
	
	public MDDataType deepCopy() {
		MDDecimal answer = new MDDecimal();
		answer.setPrecision(getPrecision());
		answer.setScale(getScale());
		if (getName().equals("NUMERIC")) { 
			answer.setNumericSynonym();
		}
		return answer;
	}

    /**
     * Byte size is precision / 2 + 1 by integer division, so precision 7 gives 4; an unset
     * precision of 0 counts as 3 bytes.
     */
    @Override
    public int getByteSize() {
        return getPrecision()==0 ? 3 : (getPrecision()/2)+1;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.datatype.MDExplicitSized#getMaxSize()
     */
    @Override
    public String getMaxSize() {
        return "31";
    }


}
