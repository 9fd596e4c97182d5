package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * The address of a row, 10 bytes in its extended form.
 */
public class MDRowIDOracle extends MDImplicitSized {

	public String getName() {
		return "ROWID"; //$NON-NLS-1$
	}

	/**
	 * A fixed byte count, the same for every ROWID column.
	 */
	public int implicitByteSize() {
		return 10;
	}
}
