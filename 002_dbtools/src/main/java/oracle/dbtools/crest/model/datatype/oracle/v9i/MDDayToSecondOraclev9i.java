/*
 * Describes an interval day to second column. The day digits are kept in precision (default 2) and
 * the fractional seconds digits in scale (default 6), and appendTo writes the type text from both.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDPackedSized;

public class MDDayToSecondOraclev9i extends MDPackedSized
{
	private String name;
	
	public MDDayToSecondOraclev9i()
	{
		name = "INTERVAL DAY TO SECOND";	//$NON-NLS-1$
		precision = DEFAULTPRECISION;
		scale = DEFAULTSCALE;
	}

	public String getName()
	{
		return name;
	}

	public String getMaxSize()
	{
		return "31";
	}

	/**
	 * The precision and the fractional seconds scale are carried over to the copy.
	 */
	public MDDataType deepCopy()
	{
		MDDayToSecondOraclev9i day_second = new MDDayToSecondOraclev9i();
		day_second.setPrecision(getPrecision());
		// Assigned straight to the field rather than through a setter.
		day_second.scale = scale;
		return day_second;
	}

	public boolean hasScale()
	{
		return false;
	}

	public void setPrecision(int precision)
	{
		// A value outside 0 to 9 is dropped, which keeps the old precision and fires no size
		// change.
		if(precision >= 0 && precision <= 9)
		{
			this.precision = precision;
			fireSizeChange();
		}
	}
	
	/**
	 * The text form fires no size change. Text that is not a number, or null, resets the precision
	 * to 2, while a number out of range such as "12" leaves the current value.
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
		aBuffer.append("INTERVAL DAY");	//$NON-NLS-1$
		// Default values are left out of the text: precision 2 with scale 6 gives INTERVAL DAY TO
		// SECOND, and precision 4 with scale 3 gives INTERVAL DAY (4) TO SECOND (3).
		if(precision != DEFAULTPRECISION)
		{
			aBuffer.append(" ("); //$NON-NLS-1$
			aBuffer.append(precision);
			aBuffer.append(')');
		}
		aBuffer.append(" TO SECOND");	//$NON-NLS-1$
		if(scale != DEFAULTSCALE)
		{
			aBuffer.append(" ("); //$NON-NLS-1$
			aBuffer.append(scale);
			aBuffer.append(')');
		}
	}
       
	public String getScaleText()
	{
		return Messages.getString("MDDayToSecondOracle.FractionalSecondsPrecision");
	}

	public String getPrecisionText()
	{
		return Messages.getString("MDDayToSecondOracle.DayPrecision");
	}

	private static final int DEFAULTSCALE = 6;
	private static final int DEFAULTPRECISION = 2;
}
