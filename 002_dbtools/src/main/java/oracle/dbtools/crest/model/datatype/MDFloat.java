/*
 * FLOAT takes a precision of up to 126 and no scale; deepCopy copies only the precision, and the
 * scale column shows a localized message text instead of a number.
 */
package oracle.dbtools.crest.model.datatype;

import oracle.dbtools.crest.model.Messages;

/**
 * FLOAT with a precision and no scale.
 */
public class MDFloat extends MDPackedSized {

	public MDFloat() {}

	@Override
	public String getName() {
		return "FLOAT"; //$NON-NLS-1$
	}

	@Override
	public String getMaxSize() {
		return "126"; //$NON-NLS-1$
	}

	@Override
	public MDDataType deepCopy() {
		MDFloat type = new MDFloat();
		type.setPrecision(getPrecision());
		return type;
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
