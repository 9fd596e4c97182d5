package oracle.dbtools.crest.model.datatype;

/**
 * The subtypes created by this abstraction have an explicit size that is always stored in full,
 * such as CHAR (n): the value is padded to its size.
 */
abstract public class MDFixedSized extends MDExplicitSized {

	/**
	 * Fixed length means every stored value takes the full declared size.
	 */
	@Override
	public boolean isFixedLength() {
		return true;
	}

	/**
	 * A fixed-size type always has a size, so this is never false here.
	 */
	@Override
	public boolean hasSize() {
		return true;
	}
}
