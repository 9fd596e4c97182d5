package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.datatype.MDDataType;

/**
 * TIMESTAMP WITH LOCAL TIME ZONE: a TIMESTAMP whose precision goes between the two parts of its name.
 */
public class MDTimestampWithLocalZoneOraclev9i extends MDTimestampOraclev9i
{
	public MDTimestampWithLocalZoneOraclev9i()
	{
		super();
		// Overwrites the name the TIMESTAMP constructor set; getNameSecondPart gives the suffix
		// placed after the precision.
		name = "TIMESTAMP WITH LOCAL TIME ZONE"; //$NON-NLS-1$
	}

	protected String getNameSecondPart()
	{
		return " WITH LOCAL TIME ZONE"; //$NON-NLS-1$
	}

	public MDDataType deepCopy()
	{
		// The constructor restores the full name, so only the precision is copied.
		MDTimestampWithLocalZoneOraclev9i timestamp = new MDTimestampWithLocalZoneOraclev9i();
		timestamp.setPrecision(getPrecision());
		return timestamp;
	}
}
