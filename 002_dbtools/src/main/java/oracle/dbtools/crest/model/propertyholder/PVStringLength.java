/*
 * Accepts strings whose length lies in an inclusive range, 0 to 10 by default; parsing returns the
 * text unchanged.
 */
package oracle.dbtools.crest.model.propertyholder;

public class PVStringLength extends PVStringParser {

	private int maxLength = 10;
	private int minLength = 0;
	
	public PVStringLength() {
		this(10,0);
	}
	public PVStringLength(int maxLength) {
		this(maxLength,0);
	}
	public PVStringLength(int maxLength, int minLength) {
		super();
		setBoundaries(maxLength, minLength);
	}

	/**
	 * Negative bounds are raised to 0 before ordering, so (-5, 2) gives min 0 and max 2, while (3,
	 * 8) gives min 3 and max 8.
	 */
	private void setBoundaries(int maxLength, int minLength) {
		if (maxLength < 0) maxLength = 0;
		if (minLength < 0) minLength = 0;
		this.maxLength = Math.max(maxLength, minLength);
		this.minLength = Math.min(maxLength, minLength);
	}

	public boolean accept(Object source) {
		if (source instanceof String) {
			int length = ((String)source).length();
			return (minLength <= length && maxLength >= length);
		} else
			return false;
	}


	public String error(Object source) {
		if (!(source instanceof String))
			return "String value expected.";
		String value = (String) source;
		if (value.length() < minLength) {
			return "Expect a string of minimal length: " + minLength;
		} else {
			// A string within both bounds falls through to the generic message.
			if (value.length() > maxLength) {
				return "Expect a string of maximal length: " + maxLength;
			} else
				return "unchecked error";

		}
	}
	@Override
	public Object parse(String source) throws PropertyParseException{
		return source;
	}
	
}
