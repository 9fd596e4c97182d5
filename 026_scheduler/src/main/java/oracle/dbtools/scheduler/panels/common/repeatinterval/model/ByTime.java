package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A ByTime Clause Element.
 */
public class ByTime implements Comparable<ByTime>, ClauseElement {
	/** The filter time */
	protected final Time time;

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
	 * Creates a new instance of the ByTime Clause Element.
	 * 
	 * @param time the time to filter the clause with.
	 */
	public ByTime(Time time) {
		super();
		this.time = time;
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
		ByTime e = (ByTime) o;
		return areEqual(time, e.time);
	}

	@Override
	public int compareTo(ByTime o) {
		int c = 0;
		if (this != o) {
			// The same Time reference, or two nulls, compare as equal. A null sorts before any
			// non-null time.
			if (time == o.time) {
				return 0;
			} else if (time == null && o.time != null) {
				c = -1;
			} else if (time != null && o.time == null) {
				c = 1;
			} else {
				c = time.compareTo(o.time);
			}
		}
		return c;
	}

	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + (time == null ? 0 : time.hashCode());
		return hash;
	}

	/**
	 * Returns the time associated with this clause element
	 * 
	 * @return the time
	 */
	public Time getTime() {
		return time;
	}

	@Override
	public StringBuilder buildClause(StringBuilder sb) {
		if (time != null) {
			time.buildClause(sb);
		}
		return sb;
	}
}
