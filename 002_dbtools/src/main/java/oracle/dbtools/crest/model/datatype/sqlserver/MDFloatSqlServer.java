package oracle.dbtools.crest.model.datatype.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDPackedSized;

/**
 * FLOAT type with precision but no scale; name is protected so MDRealSqlServer can rename it.
 */
public class MDFloatSqlServer extends MDPackedSized {
	protected String name = "FLOAT"; //$NON-NLS-1$
	public MDFloatSqlServer() {}
	@Override
	public String getName() {
		return name;
	}
	public void setNumericSynonym() {
		name = "NUMERIC"; //$NON-NLS-1$
	}
	@Override
	public String getMaxSize() {
		return "8"; //$NON-NLS-1$
	}
	@Override
	public MDDataType deepCopy() {
		MDFloatSqlServer type = new MDFloatSqlServer();
		type.setPrecision(getPrecision());
		type.setScale(getScale());
		// deepCopy always builds a FLOAT, so a REAL copy comes back named FLOAT; only NUMERIC is
		// restored.
		if (getName().equals("NUMERIC")) { //$NON-NLS-1$
			type.setNumericSynonym();
		}
		return type;	}
	@Override
	public int getByteSize() {
		// Only precision 7 (4 bytes) and 15 (8 bytes) are sized; any other precision gives 0.
		int size = 0;
		if (getPrecision() == 7) {
			size = 4;
		} else if (getPrecision() == 15) {
			size = 8;
		}
		return size;
	}
	@Override
	public String getScaleText() {
		return Messages.getString("MDFloatSqlServer.NA"); //$NON-NLS-1$
	}
	@Override
	public boolean hasScale() {
		return false;
	}
}
