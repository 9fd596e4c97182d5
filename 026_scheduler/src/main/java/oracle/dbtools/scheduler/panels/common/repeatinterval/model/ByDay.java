package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A Byday Clause Element.
 */
public class ByDay implements Comparable<ByDay>, ClauseElement {
	/** The day. */
	protected final Day day;
	/** The weeknumber within the month. null/0 are synonyms. */
	protected final Integer weekDayNo;

	/**
	 * Utility to test equality that is null safe
	 * 
	 * @param o1
	 * @param o2
	 * @return if two objects are equal
	 */
	private static boolean areEqual(Object o1, Object o2) {
		return o1 == o2 || (o1 != null && o2 != null && o1.equals(o2));
	}

	/**
	 * Creates a new instance of the ByDay Clause Element.
	 * 
	 * @param day the day to filter the clause with.
	 * @param weekDayNo the week number of the month.
	 */
	public ByDay(Day day, Integer weekDayNo) {
		super();
		// The day is dereferenced here, so a null day throws NullPointerException.
		this.day = Day.values()[day.ordinal()];
		// A null week number is stored as 0, so ByDay(d, null) and ByDay(d, 0) are equal and have
		// the same hash.
		this.weekDayNo = (weekDayNo == null) ? 0 : weekDayNo;
	}

	/**
	 * Creates a new instance of the ByDay Clause Element.
	 * 
	 * @param day the day to filter the clause with.
	 */
	public ByDay(Day day) {
		this(day, null);
	}

	/**
	 * Returns the day associated with this clause element
	 * 
	 * @return the day
	 */
	public Day getDay() {
		return day;
	}

	/**
	 * Returns the week of the month for this clause element.
	 * 
	 * @return the weeknumber
	 */
	public Integer getWeekDayNo() {
		// The stored 0 is turned back into null, so callers never see 0 here.
		return (weekDayNo == 0) ? null : weekDayNo;
	}

	@Override
	public int compareTo(ByDay o) {
		int c = 0;
		if (this != o) {
			if (day != o.day) {
				if (day == null && o.day != null) {
					c = -1;
				} else if (day != null && o.day == null) {
					c = 1;
				} else {
					c = day.compareTo(o.day);
				}
			}
			// Integer values are compared by reference here. Equal values that are separate
			// Integer objects still reach compareTo, which returns 0 for them.
			if (c == 0 && weekDayNo != o.weekDayNo) {
				if (weekDayNo == null && o.weekDayNo != null) {
					c = -1;
				} else if (weekDayNo != null && o.weekDayNo == null) {
					c = 1;
				} else {
					c = weekDayNo.compareTo(o.weekDayNo);
				}
			}
		}
		return c;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}
		if (o.getClass() != getClass()) {
			return false;
		}
		ByDay e = (ByDay) o;
		return areEqual(day, e.day) && areEqual(weekDayNo, e.weekDayNo);
	}

	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + (day == null ? 0 : day.hashCode());
		hash = 31 * hash + (weekDayNo == null ? 0 : weekDayNo.hashCode());
		return hash;
	}

	@Override
	public StringBuilder buildClause(StringBuilder sb) {
		if (day != null) {
			// A week number of 0 writes no prefix. A value such as -1 is written in front of the
			// day, for example "-1" followed by the day's own text.
			if (weekDayNo != null && weekDayNo != 0) {
				sb.append(weekDayNo);
			}
			day.buildClause(sb);
		}
		return sb;
	}
}
