/*
 * Describes a timestamp column that holds a fractional seconds precision (default 6). appendTo
 * builds the text from getNameFirstPart, an optional precision in parentheses and
 * getNameSecondPart, so a subclass can change the words around the precision by overriding those
 * two methods.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDPackedSized;

public class MDTimestampOraclev9i extends MDPackedSized
{
	/**
	 * Returned by getName and set once in the constructor, apart from the text parts used by
	 * appendTo.
	 */
	protected String name;
	
	public MDTimestampOraclev9i()
	{
		name = "TIMESTAMP";	 //$NON-NLS-1$
		precision = DEFAULTPRECISION;
	}
	
	public String getName()
	{
		return name;
	}

	protected String getNameFirstPart()
	{
		return "TIMESTAMP";
	}

	protected String getNameSecondPart()
	{
		return "";
	}

	public String getMaxSize()
	{
		return "31";
	}

	public MDDataType deepCopy()
	{
		MDTimestampOraclev9i timestamp = new MDTimestampOraclev9i();
		timestamp.setPrecision(getPrecision());
		return timestamp;
	}

	public boolean hasScale()
	{
		return false;
	}

	public void setPrecision(int precision)
	{
		if(precision >= 0 && precision <= 9)
		{
			this.precision = precision;
			fireSizeChange();
		}
	}

	/**
	 * This form skips fireSizeChange. Text that cannot be parsed resets the precision to 6, while
	 * an out-of-range number such as 10 keeps the current value.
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
		// Example: precision 6 gives TIMESTAMP, and precision 3 gives TIMESTAMP (3).
		if(getPrecision() != DEFAULTPRECISION)
		{
			aBuffer.append(" ("); //$NON-NLS-1$
			aBuffer.append(getPrecision());
			aBuffer.append(")"); //$NON-NLS-1$
		}
		aBuffer.append(getNameSecondPart());
	}
	
	public String getPrecisionText()
	{
		return Messages.getString("MDTimestampOracle.FractionalSecondsPrecision");
	}

	private static final int DEFAULTPRECISION = 6;
}
