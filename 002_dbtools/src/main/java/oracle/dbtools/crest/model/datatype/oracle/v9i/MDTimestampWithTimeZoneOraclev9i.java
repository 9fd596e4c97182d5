package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.datatype.MDDataType;

/**
 * TIMESTAMP WITH TIME ZONE: a TIMESTAMP whose precision goes between the two parts of its name.
 */
public class MDTimestampWithTimeZoneOraclev9i extends MDTimestampOraclev9i
{
	public MDTimestampWithTimeZoneOraclev9i()
	{
		super();
		// Overwrites the name the TIMESTAMP constructor set; getNameSecondPart gives the suffix
		// placed after the precision.
		name = "TIMESTAMP WITH TIME ZONE"; //$NON-NLS-1$
	}

	protected String getNameSecondPart()
	{
		return " WITH TIME ZONE"; //$NON-NLS-1$
	}

	public MDDataType deepCopy()
	{
		// The constructor restores the full name, so only the precision is copied.
		MDTimestampWithTimeZoneOraclev9i timestamp = new MDTimestampWithTimeZoneOraclev9i();
		timestamp.setPrecision(getPrecision());
		return timestamp;
	}
}
