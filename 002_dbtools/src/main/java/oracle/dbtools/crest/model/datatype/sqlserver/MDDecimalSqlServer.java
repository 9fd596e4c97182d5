/*
 * Models DECIMAL with precision and scale, and doubles as NUMERIC once setNumericSynonym changes
 * the reported name; deepCopy checks getName so the synonym survives copying.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDPackedSized;

public class MDDecimalSqlServer extends MDPackedSized {
	/**
	 * Holds the reported name; only setNumericSynonym changes it, and nothing sets it back to
	 * DECIMAL.
	 */
	private String name = "DECIMAL"; //$NON-NLS-1$
	public MDDecimalSqlServer() {}
	@Override
	public String getName() {
		return name;
	}
	public void setNumericSynonym() {
		name = "NUMERIC"; //$NON-NLS-1$
	}
	@Override
	public String getMaxSize() {
		return "17"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDDecimalSqlServer type = new MDDecimalSqlServer();
		type.setPrecision(getPrecision());
		type.setScale(getScale());
		if (getName().equals("NUMERIC")) { //$NON-NLS-1$
			type.setNumericSynonym();
		}
		return type;
	}
 
	@Override
	public int getByteSize() {
		int size = 0;
		// Byte size steps with precision: 1 to 9 gives 5, 10 to 19 gives 9, 20 to 28 gives 13, and
		// 29 to 38 gives 17; precision 0, negative or above 38 leaves size at 0.
		if (getPrecision() >= 1 && getPrecision() <= 9) {
			size = 5;
		} else if  (getPrecision() >= 10 && getPrecision() <= 19) {
			size = 9;
		} else if  (getPrecision() >= 20 && getPrecision() <= 28) {
			size = 13;
		} else if  (getPrecision() >= 29 && getPrecision() <= 38) {
			size = 17;
		} 
		return size;
	}
	
}
