package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * A date with its time of day, always 7 bytes.
 */
public class MDDateOracle extends MDImplicitSized {

	public String getName() {
		return "DATE"; //$NON-NLS-1$
	}

	/**
	 * A fixed byte count; DATE takes no size or precision of its own.
	 */
	public int implicitByteSize() {
		return 7;
	}
}
