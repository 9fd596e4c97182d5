package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A Day Clause Element, Monday first, in the order of the day buttons of the BYDAY clause.
 */
public enum Day implements ClauseElement {
	/**
	 * The constant names are written into the clause as they are, so renaming one changes the
	 * output.
	 */
	MON, TUE, WED, THU, FRI, SAT, SUN;

	@Override
	public StringBuilder buildClause(StringBuilder sb) {
		// Appends the three-letter constant name, for example "MON".
		sb.append(name());
		return sb;
	}
}
