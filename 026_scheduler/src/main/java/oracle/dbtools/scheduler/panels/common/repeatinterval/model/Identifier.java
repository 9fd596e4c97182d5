package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * Represents an individual object part within a compound identity.
 *
 */
public interface Identifier {

	/**
	 * The sequence to indicate a quote needs to be represented rather than the
	 * string termination, that is "".
	 */
	String IDENTIFIER_ESC = "\"\"";

	/**
	 * This class matches a single double-quote character.
	 */
	String IDENTIFIER_QUOTE_REGEX = "[\"]";

	/**
	 * This class matches any one character other than a double quote.
	 */
	String IDENTIFIER_NOT_QUOTE_REGEX = "[^\"]";

	/** The regex for the escaped form of an identifier */
	String IDENTIFIER_ESC_REGEX = "([\"][\"])";

	/** The regex to identify when compound items are being applied */
	String IDENTIFIER_SEP_REGEX = "[.]";

	/**
	 * The regex to identify an identifier that must be included in " ". That is a
	 * mixed case identifier or non-alphanumeric does not pass muster so must have
	 * its case preserved using " ".
	 */
	String IDENTIFIER_REGEX = "(" + IDENTIFIER_QUOTE_REGEX + "(" + IDENTIFIER_NOT_QUOTE_REGEX + "|"
			+ IDENTIFIER_ESC_REGEX + ")+" + IDENTIFIER_QUOTE_REGEX + ")";

	/**
	 * Returns the identity associated with this object part. If the quoted
	 * parameter is null the identifier will be case preserved if necessary
	 * otherwise it will be forced *not* to be case preserved for normal
	 * alpha-numeric identifiers and will be case preserved otherwise (regardless of
	 * whether it was previously preserved). If the quoted parameter is TRUE then
	 * the name must _always_ be quoted. If the quoted parameter is FALSE then the
	 * name must _never_ be quoted. In both these last two cases it is the
	 * responsibility of the _user_ of Identifier class that there is no possible
	 * conflict as a result of conflating identifiers (example "namE" and NAME).
	 * 
	 * @param quoted
	 * @return the identity associated with this object part.
	 */
	String getId(Boolean quoted);

	/**
	 * Returns the identity with no quoting choice given. Behaviour for the Boolean form's null,
	 * TRUE and FALSE cases is described on getId(Boolean).
	 */
	String getId();
}
