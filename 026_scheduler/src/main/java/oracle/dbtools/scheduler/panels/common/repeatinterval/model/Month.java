package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A Month Clause Element, in calendar order: the ordinal plus 1 is the month number.
 */
public enum Month implements ClauseElement {
	/**
	 * Reordering breaks the month number (ordinal plus 1), and renaming a constant changes the
	 * clause text.
	 */
	JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC;

	@Override
	public StringBuilder buildClause(StringBuilder sb) {
		// Appends the three-letter constant name, for example "JAN".
		sb.append(name());
		return sb;
	}
}
