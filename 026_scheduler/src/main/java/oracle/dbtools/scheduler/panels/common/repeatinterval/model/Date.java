package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.text.DecimalFormat;

/**
 * A Date Clause Element.
 */
public class Date implements Comparable<Date>, ClauseElement {
	/** The day of month */
	protected final Integer day;
	/** The month of year. */
	protected final Month month;
	/** The year (optional). null is a synonym for any year */
	protected final Integer year;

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
	 * Creates a new instance of the Date Clause Element.
	 * 
	 * @param day   the day of month
	 * @param month the month
	 */
	public Date(Integer day, Month month) {
		this(day, month, null);
	}

	/**
	 * Creates a new instance of the Date Clause Element.
	 * 
	 * @param day   the day of month
	 * @param month the month
	 * @param year  the year
	 */
	public Date(Integer day, Month month, Integer year) {
		super();
		this.day = day;
		this.month = month;
		this.year = year;
	}

	@Override
	public int compareTo(Date o) {
		int c = 0;
		if (this == o) {
			return 0;
		} else {
			// The year is compared first, with a null year sorting lowest. Integer values are
			// compared by reference here, so equal values held in separate objects still reach
			// compareTo.
			if (year != o.year) {
				if (year == null && o.year != null) {
					return -1;
				} else if (year != null && o.year == null) {
					return 1;
				} else {
					c = year.compareTo(o.year);
				}
			}
			// The month is compared only when the years tie, and the day only when the months tie
			// as well.
			if (c == 0 && month != o.month) {
				if (month == null && o.month != null) {
					c = -1;
				} else if (month != null && o.month == null) {
					c = 1;
				} else {
					c = month.compareTo(o.month);
				}
			}
			if (c == 0 && day != o.day) {
				if (day == null && o.day != null) {
					c = -1;
				} else if (day != null && o.day == null) {
					c = 1;
				} else {
					c = day.compareTo(o.day);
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
		Date e = (Date) o;
		return areEqual(year, e.year) && areEqual(month, e.month) && areEqual(day, e.day);
	}

	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + (year == null ? 0 : year.hashCode());
		hash = 31 * hash + (month == null ? 0 : month.hashCode());
		hash = 31 * hash + (day == null ? 0 : day.hashCode());
		return hash;
	}

	/**
	 * @return the day
	 */
	public Integer getDay() {
		return day;
	}

	/**
	 * @return the month
	 */
	public Month getMonth() {
		return month;
	}

	/**
	 * @return the year (may be null - any year is synonymous)
	 */
	public Integer getYear() {
		return year;
	}

	@Override
	public StringBuilder buildClause(StringBuilder sb) {
		DecimalFormat df2 = new DecimalFormat("00");
		DecimalFormat df4 = new DecimalFormat("0000");
		// Nothing is written unless both month and day are set. The month is written as its
		// ordinal plus 1, padded to two digits. For example, 5 March 2024 (with March the third
		// constant) gives "20240305", and with no year it gives "0305".
		if (month != null && day != null) {
			if (year != null) {
				sb.append(df4.format(year));
			}
			sb.append(df2.format(month.ordinal() + 1));
			sb.append(df2.format(day));
		}
		return sb;
	}
}
