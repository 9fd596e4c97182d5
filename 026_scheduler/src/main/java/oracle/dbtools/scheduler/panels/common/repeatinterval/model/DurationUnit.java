/*
 * Duration units D and W write their letter into a clause, since buildClause appends toString(),
 * which is each constant's own name.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A Duration Unit.
 */
public enum DurationUnit implements ClauseElement {
	D,
	W;

	@Override
	public String toString() {
		switch (this) {
		case D:
			return "D";
		case W:
			return "W";
		default:
			return super.toString();
		}
	}

	@Override
	public StringBuilder buildClause(StringBuilder sb) {
		sb.append(toString());
		return sb;
	}
}
