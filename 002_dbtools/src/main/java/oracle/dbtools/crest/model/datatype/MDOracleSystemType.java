package oracle.dbtools.crest.model.datatype;

/**
 * A type Oracle supplies in a system schema, such as SYS.ANYDATA or ORDSYS.ORDImage; it takes no
 * size, precision or scale.
 */
public class MDOracleSystemType extends MDImplicitSized {

	private String name;

	/**
	 * The name is stored as given and getName returns it unchanged; null is not rejected.
	 */
	public MDOracleSystemType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The size is not known here, so it is reported as 0.
	 */
	public int implicitByteSize() {
		return 0;
	}
}
