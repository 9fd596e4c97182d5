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
		// deepCopy always builds a FLOAT and then carries over the name, so REAL and NUMERIC are
		// kept.
		type.name = name;
		return type;	}
	@Override
	public int getByteSize() {
		// REAL and precision 7 are sized at 4 bytes; any other precision gives the maximum of 8
		// bytes.
		int size = 8;
		if (getPrecision() == 7 || "REAL".equals(getName())) { //$NON-NLS-1$
			size = 4;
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
