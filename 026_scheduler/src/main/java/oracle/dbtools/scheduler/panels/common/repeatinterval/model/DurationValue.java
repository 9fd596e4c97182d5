package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

/**
 * A Duration Value, this value is either positive or negative integer.
 */
public class DurationValue implements Comparable<DurationValue>, ClauseElement {
	/** The scaling of the duration value. */
	protected final Integer scale;
	/** The repeat value unit. */
	protected final DurationUnit unit;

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
	 * Creates a new instance of the DurationValue Clause Element.
	 * 
	 * @param unit  the DurationUnit to attach to this value
	 * @param scale the scaling of the duration value.
	 */
	public DurationValue(DurationUnit unit, Integer scale) {
		super();
		this.scale = scale;
		this.unit = unit;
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
		DurationValue e = (DurationValue) o;
		return areEqual(unit, e.unit) && areEqual(scale, e.scale);
	}

	@Override
	public int compareTo(DurationValue o) {
		int c = 0;
		if (this != o) {
			// The unit is compared first, with a null unit sorting lowest. The scale is compared
			// only when the units tie.
			if (unit != o.unit) {
				if (unit == null && o.unit != null) {
					c = -1;
				} else if (unit != null && o.unit == null) {
					c = 1;
				} else {
					c = unit.compareTo(o.unit);
				}
			}
			if (c == 0 && scale != o.scale) {
				if (scale == null && o.scale != null) {
					c = -1;
				} else if (scale != null && o.scale == null) {
					c = 1;
				} else {
					c = scale.compareTo(o.scale);
				}
			}
		}
		return c;
	}

	public int hashCode() {
		int hash = 7;
		hash = 31 * hash + (unit == null ? 0 : unit.hashCode());
		hash = 31 * hash + (scale == null ? 0 : scale.hashCode());
		return hash;
	}

	/**
	 * @return the scaling of the duration value (or null if no scale is set).
	 */
	public Integer getScale() {
		return scale;
	}

	/**
	 * @return the repeat value unit.
	 */
	public DurationUnit getUnit() {
		return unit;
	}

	@Override
	public StringBuilder buildClause(StringBuilder sb) {
		// A null or zero scale, or a null unit, writes nothing. A scale of -2 with unit W writes
		// "-2W".
		if (scale != null && scale != 0 && unit != null) {
			sb.append(scale);
			unit.buildClause(sb);
		}
		return sb;
	}
}
