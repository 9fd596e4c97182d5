package oracle.dbtools.crest.model.datatype;

/**
 * A named type that takes no size, precision or scale, such as XML.
 */
public class MDUserDefined_NoParams extends MDImplicitSized {

	private String name;

	/**
	 * The name is stored as given and is the only state this type holds.
	 */
	public MDUserDefined_NoParams(String name) {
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
