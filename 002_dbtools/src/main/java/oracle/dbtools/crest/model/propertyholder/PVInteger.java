/*
 * Accepts Integer values inside an inclusive range and parses decimal text into Integer; when no
 * bounds are given, the range spans every int.
 */
package oracle.dbtools.crest.model.propertyholder;

public class PVInteger extends PVStringParser {

	private int minValue, maxValue;
	public PVInteger() {
		this(Integer.MAX_VALUE, Integer.MIN_VALUE);
	}

	public PVInteger(int maxValue) {
		this(maxValue, Integer.MIN_VALUE);
	}

	public PVInteger(int value1, int value2) {
		super();
		setBoundaries(value1, value2);
	}

	/**
	 * Argument order does not matter because the larger value becomes the maximum. For example,
	 * setBoundaries(5, 20) stores max 20 and min 5, and PVInteger(10) gives max 10 and min
	 * Integer.MIN_VALUE.
	 */
	public void setBoundaries(int maxValue, int minValue) {
		this.maxValue = Math.max(minValue, maxValue);
		this.minValue = Math.min(minValue, maxValue);
	}

	public boolean accept(Object source) {
		if (source instanceof Integer) {
			int value = ((Integer) source).intValue();
			return (value <= getMaxValue() && getMinValue() <= value);
		} else
			return false;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public String error(Object source) {
		if (!(source instanceof Integer))
			return "Integer value expected.";
		Integer value = (Integer) source;
		if (value.intValue() < getMinValue()) {
			return "Expect an integer of minimal value: " + getMinValue();
		} else {
			// An in-range Integer falls through to the generic message; getErrorMessage never
			// sends one here.
			if (value.intValue() > getMaxValue()) {
				return "Expect an integer of maximal value: " + getMaxValue();
			} else
				return "unchecked error";

		}
	}

	@Override
	public Object parse(String source) throws PropertyParseException{
		try {
			return new Integer(source);
		} catch (NumberFormatException e) {
			// Text such as "12a" fails here and is rethrown as a checked PropertyParseException.
			throw new PropertyParseException(e.getMessage());
		}
	}

}
