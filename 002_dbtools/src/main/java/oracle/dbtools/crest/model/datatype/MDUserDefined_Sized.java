package oracle.dbtools.crest.model.datatype;

/**
 * A named native type that takes a size, such as VARCHAR (n) of a database the type list knows.
 */
public class MDUserDefined_Sized extends MDVarSized {

	private String name;

	public MDUserDefined_Sized(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The largest size is not known for such a type, so it is empty and the type is written
	 * without a size until one is set.
	 */
	public String getMaxSize() {
		return "";
	}

	/**
	 * Always true, even while the largest size is empty and no size is set.
	 */
	public boolean hasSize() {
		return true;
	}

	public MDDataType deepCopy() {
		// The name goes to the constructor and the size field is copied directly, so the copy
		// matches.
		MDUserDefined_Sized copy = new MDUserDefined_Sized(name);
		copy.size = size;
		return copy;
	}
}
