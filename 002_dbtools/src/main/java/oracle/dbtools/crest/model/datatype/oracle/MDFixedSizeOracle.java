package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * A numeric type with no size of its own: one of the ANSI synonyms Oracle stores as NUMBER (at
 * most 22 bytes), or BINARY_FLOAT (4 bytes) and BINARY_DOUBLE (8 bytes). Each synonym setter
 * renames only this instance.
 */
public class MDFixedSizeOracle extends MDImplicitSized {

	/**
	 * Defaults to INTEGER at 22 bytes, so an instance on which no setter is called is INTEGER.
	 */
	private String name = "INTEGER"; //$NON-NLS-1$
	private int byteSize = 22;

	public String getName() {
		return name;
	}

	public int implicitByteSize() {
		return byteSize;
	}

	/**
	 * Each setter sets both the name and the byte size, so the two always change together.
	 */
	public void setIntegerSynonym() {
		name = "INTEGER"; //$NON-NLS-1$
		byteSize = 22;
	}

	public void setSmallIntSynonym() {
		name = "SMALLINT"; //$NON-NLS-1$
		byteSize = 22;
	}

	public void setRealSynonym() {
		name = "REAL"; //$NON-NLS-1$
		byteSize = 22;
	}

	public void setDoubleSynonym() {
		name = "DOUBLE"; //$NON-NLS-1$
		byteSize = 22;
	}

	/**
	 * The binary types have their own fixed sizes, unlike the NUMBER-based synonyms above.
	 */
	public void setBinaryFloatSynonym() {
		name = "BINARY_FLOAT"; //$NON-NLS-1$
		byteSize = 4;
	}

	public void setBinaryDoubleSynonym() {
		name = "BINARY_DOUBLE"; //$NON-NLS-1$
		byteSize = 8;
	}
}
