package oracle.dbtools.crest.model.datatype.db2;

/**
 * Placeholder type for data types that are not known.
 */
public class MDUnknown extends MDInteger {

	/**
	 * Keeps the 4-byte INTEGER size but reports the name "UNKNOWN".
	 */
	@Override
	public String getName() {
		return "UNKNOWN";
	}
}
