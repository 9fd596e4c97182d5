package oracle.dbtools.crest.model.datatype;

/**
 * The subtypes created by this abstraction do not allow their byte size to be
 * set explicitly. All types that have length counts can not be derived from
 * this type.
 */
abstract public class MDImplicitSized extends AbstractDataType {

	/**
	 * Always true here, which lets callers tell these types apart from explicitly sized ones.
	 */
	@Override
	public boolean isImplicitSized() {
		return true;
	}

	public abstract int implicitByteSize();

	/**
	 * Returns the size of this datatype as a string.
	 * @return the size of this datatype as a string.
	 */
	final public String getSize() {
		// The size always comes from the fixed byte count, for example "4" for a 4-byte type.
		return Integer.toString(implicitByteSize());
	}

	/**
	 * This method can not be called for implicit sized types.
	 * @param size
	 */
	final public void setSize(String size) {
		// Always throws, so a factory must never call setSize on these types.
		throw new RuntimeException("Implicit sized types can not accept setSize()");
	}
}
