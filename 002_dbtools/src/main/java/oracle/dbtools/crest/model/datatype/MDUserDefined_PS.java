package oracle.dbtools.crest.model.datatype;

/**
 * A named native type that takes a precision and, unless told otherwise, a scale, such as
 * NUMBER (p,s) of a database the type list knows.
 */
public class MDUserDefined_PS extends MDPackedSized {

	private String name;

	/**
	 * True by default, so a type has a scale unless setHasScale(false) is called.
	 */
	private boolean hasScale = true;

	public MDUserDefined_PS(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getMaxSize() {
		// The largest size is the MAX_PRECISION constant, returned as text.
		return String.valueOf(MAX_PRECISION);
	}

	public void setHasScale(boolean hasScale) {
		this.hasScale = hasScale;
	}

	public boolean hasScale() {
		return hasScale;
	}

	public MDDataType deepCopy() {
		// The copy keeps the name, the scale flag, the precision and the scale.
		MDUserDefined_PS copy = new MDUserDefined_PS(name);
		copy.setHasScale(hasScale);
		copy.setPrecision(getPrecision());
		copy.setScale(getScale());
		return copy;
	}
}
