/*
 * Describes an interval year to month column whose year digits are kept in precision (default 2),
 * with no scale. appendTo writes INTERVAL YEAR, then the precision in parentheses when it is not
 * 2, then TO MONTH.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDPackedSized;

public class MDYearToMonthOraclev9i extends MDPackedSized
{
	private String	name;

	public MDYearToMonthOraclev9i()
	{
		name = "INTERVAL YEAR TO MONTH"; //$NON-NLS-1$
		precision = DEFAULTPRECISION;
	}

	public String getName()
	{
		return name;
	}

	protected String getNameFirstPart()
	{
		return "INTERVAL YEAR";
	}

	protected String getNameSecondPart()
	{
		return " TO MONTH";
	}

	public String getMaxSize()
	{
		return "31";
	}

	public MDDataType deepCopy()
	{
		MDYearToMonthOraclev9i year_month = new MDYearToMonthOraclev9i();
		year_month.setPrecision(getPrecision());
		return year_month;
	}

	public boolean hasScale()
	{
		return false;
	}

	/**
	 * Unlike the timestamp and day-to-second setters, this one fires no size change. A value
	 * outside 0 to 9 is ignored.
	 */
	public void setPrecision(int precision)
	{
		if(precision >= 0 && precision <= 9)
			this.precision = precision;
	}

	/**
	 * Text that cannot be parsed, such as "abc" or null, resets the precision to 2. A number out
	 * of range leaves the current value.
	 */
	public void setPrecision(String small_precision)
	{
		try
		{
			int precision = Integer.parseInt(small_precision);
			if(precision >= 0 && precision <= 9)
				this.precision = precision;
		}
		catch(NumberFormatException e)
		{
			this.precision = DEFAULTPRECISION;
		}
	}

	public void appendTo(StringBuffer aBuffer)
	{
		aBuffer.append(getNameFirstPart());
		// Example: precision 2 gives INTERVAL YEAR TO MONTH, and precision 4 gives INTERVAL YEAR
		// (4) TO MONTH.
		if(getPrecision() != DEFAULTPRECISION)
		{
			aBuffer.append(" ("); //$NON-NLS-1$
			aBuffer.append(getPrecision());
			aBuffer.append(")"); //$NON-NLS-1$
		}
		aBuffer.append(getNameSecondPart());
	}

	/**
	 * The scale label comes from the NA message key, as this type reports no scale.
	 */
	public String getScaleText()
	{
		return Messages.getString("MDYearToMonthOracle.NA");
	}

	public String getPrecisionText()
	{
		return Messages.getString("MDYearToMonthOracle.YearPrecision");
	}

	private static final int DEFAULTPRECISION = 2;
}
