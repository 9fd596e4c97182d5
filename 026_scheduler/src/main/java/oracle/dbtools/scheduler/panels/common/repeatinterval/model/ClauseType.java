/*
 * Lists the clauses of a repeat interval and gives the text that starts each one. Every constant's
 * toString yields its own name, including BYSETPOS and BYTIME through the default branch.
 * getClauseHeader adds "=" to that name. EMBEDDEDSCHED and COMBINEDSCHED are the only ones built
 * with isClauseHeader false, and they give an empty header.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * The clause types. Either a clause header or one of the non-clause
 * specifications for schedule types.
 */
public enum ClauseType {
	FREQ, INTERVAL, BYSETPOS, PERIODS, PERIOD, BYPERIOD, BYSUBPERIOD, BYDATE, BYTIME, BYYEARDAY, BYWEEKNO, BYMONTHDAY,
	BYMONTH, BYDAY, BYHOUR, BYMINUTE, BYSECOND, EMBEDDEDSCHED(false), COMBINEDSCHED(false);

	private boolean isClauseHeader;

	/**
	 * A constant declared without an argument counts as a clause header.
	 */
	private ClauseType() {
		this(true);
	}

	private ClauseType(boolean isClauseHeader) {
		this.isClauseHeader = isClauseHeader;
	}

	@Override
	public String toString() {
		switch (this) {
		case FREQ:
			return "FREQ";
		case INTERVAL:
			return "INTERVAL";
		case PERIODS:
			return "PERIODS";
		case PERIOD:
			return "PERIOD";
		case BYPERIOD:
			return "BYPERIOD";
		case BYSUBPERIOD:
			return "BYSUBPERIOD";
		case BYDATE:
			return "BYDATE";
		case BYYEARDAY:
			return "BYYEARDAY";
		case BYWEEKNO:
			return "BYWEEKNO";
		case BYMONTHDAY:
			return "BYMONTHDAY";
		case BYDAY:
			return "BYDAY";
		case BYHOUR:
			return "BYHOUR";
		case BYMINUTE:
			return "BYMINUTE";
		case BYSECOND:
			return "BYSECOND";
		case EMBEDDEDSCHED:
			return "EMBEDDEDSCHED";
		case COMBINEDSCHED:
			return "COMBINEDSCHED";
		default:
			return super.toString();
		}
	}

	/**
	 * For example, BYDAY gives "BYDAY=" while EMBEDDEDSCHED gives "".
	 */
	public String getClauseHeader() {
		switch (this) {
		case EMBEDDEDSCHED:
			return "";
		case COMBINEDSCHED:
			return "";
		default:
			return toString() + "=";
		}
	}

	public boolean isClauseHeader() {
		return isClauseHeader;
	}
}
