package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A ByDate Clause Element.
 */
public class ByDate implements Comparable<ByDate>, ClauseElement {
	/** The filter date */
	protected final Date date;
	/** A Duration that succeeds the ByDate */
	protected final DateModifier duration;

	/**
	 * Utility to test equality that is null safe
	 * 
	 * @param o1
	 * @param o2
	 * @return if two objects are equal
	 */
	private static boolean areEqual(Object o1, Object o2) {
		// Two nulls count as equal. A null never equals a non-null value.
		return o1 == o2 || (o1 != null && o2 != null && o1.equals(o2));
	}

	/**
	 * Creates a new instance of the ByDate Clause Element.
	 * 
	 * @param date     the date to filter the clause with.
	 * @param duration a Duration that succeeds the ByDate
	 */
	public ByDate(Date date, DateModifier duration) {
		super();
		this.date = date;
		this.duration = duration;
	}

	/**
	 * Creates a new instance of the ByDate Clause Element with no duration.
	 * 
	 * @param date the date to filter the clause with.
	 */
	public ByDate(Date date) {
		super();
		this.date = date;
		this.duration = null;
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
		ByDate e = (ByDate) o;
		return areEqual(date, e.date) && areEqual(duration, e.duration);
	}

	@Override
	public int compareTo(ByDate o) {
		int c = 0;
		if (this != o) {
			// Ordered by date first, with a null date sorting before any non-null date.
			if (date != o.date) {
				if (date == null && o.date != null) {
					c = -1;
				} else if (date != null && o.date == null) {
					c = 1;
				} else {
					c = date.compareTo(o.date);
				}
			}
			// Ties on the date are broken by duration. A null duration sorts first, and otherwise
			// DateModifier.compare decides.
			if (c == 0 && duration != o.duration) {
				if (duration == null && o.duration != null) {
					c = -1;
				} else if (duration != null && o.duration == null) {
					c = 1;
				} else {
					c = DateModifier.compare(duration, o.duration);
				}
			}
		}
		return c;
	}

	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + (date == null ? 0 : date.hashCode());
		hash = 31 * hash + (duration == null ? 0 : duration.hashCode());
		return hash;
	}

	/**
	 * Returns the date associated with this clause element
	 * 
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Returns the duration associated with this clause element. This may be null if
	 * no specific duration is set
	 * 
	 * @return the DateModifier
	 */
	public DateModifier getDurationValue() {
		return duration;
	}

	@Override
	public StringBuilder buildClause(StringBuilder sb) {
		// Without a date nothing is written, even if a duration is set. The duration is always
		// appended directly after the date, with no separator.
		if (date != null) {
			date.buildClause(sb);
			if (duration != null) {
				duration.buildClause(sb);
			}
		}
		return sb;
	}
}
