package oracle.dbtools.crest.model.datatype;

import oracle.dbtools.crest.model.datatype.db2.MDInteger;

/**
 * Placeholder type for data types that are not known.
 */
public class MDUnknown extends MDInteger {

	/**
	 * The name that marks a type as not recognised.
	 */
	public String getName() {
		return "UNKNOWN";
	}
}
