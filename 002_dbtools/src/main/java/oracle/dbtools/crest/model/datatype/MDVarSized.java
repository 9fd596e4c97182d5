package oracle.dbtools.crest.model.datatype;

/**
 * The subtypes created by this abstraction have an explicit size that is an upper bound, such as
 * VARCHAR (n): only the value's own length is stored.
 */
abstract public class MDVarSized extends MDExplicitSized {

	@Override
	public boolean isVarSized() {
		return true;
	}

	/**
	 * Subtypes without a length, such as the LOB types, override this to return false.
	 */
	@Override
	public boolean hasSize() {
		return true;
	}
}
