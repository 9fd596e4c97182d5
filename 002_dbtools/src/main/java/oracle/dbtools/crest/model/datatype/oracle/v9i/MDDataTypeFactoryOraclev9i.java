/*
 * Builds Oracle 9i data type descriptions on top of the generic Oracle factory. Shared instances
 * go into the flyweights map and classes for per-use types go into the heavyweights map, with each
 * init method calling the parent first and then adding or replacing entries. The two createType
 * overloads ask the parent first. Only when the parent returns null do they build a timestamp or
 * interval type here, taking the size either as text or as integers.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDOracleSystemType;
import oracle.dbtools.crest.model.datatype.oracle.MDDataTypeFactoryOracle;
import oracle.dbtools.crest.util.options.Settings;

public class MDDataTypeFactoryOraclev9i extends MDDataTypeFactoryOracle
{

	public MDDataTypeFactoryOraclev9i(Settings aSettings)
	{
		super(aSettings);
	}

	/**
	 * Left empty, so calling this hook on this factory registers nothing.
	 */
	protected void initFlyWeightsTimeTypes()
	{
	}
	
	protected void initFlyWeights()
	{
		super.initFlyWeights();
		flyweights.put("XMLTYPE", new MDXmlTypeOraclev9i());
		flyweights.put("URITYPE", new MDUriTypeOraclev9i());
		flyweights.put("HTTPURITYPE", new MDHttpUriTypeOraclev9i());
		flyweights.put("XDBURITYPE", new MDXdbUriTypeOraclev9i());
		flyweights.put("DBURITYPE", new MDDbUriTypeOraclev9i());
		// System types are added after the XML and URI entries, and a subclass can replace this
		// set by overriding initSystemTypes.
		initSystemTypes();
	}
	/**
	 * Keys are schema-qualified and keep the mixed case written here, and each key maps to a
	 * system type built with that same name.
	 */
	protected void initSystemTypes()
	{
		flyweights.put("SYS.ANYDATA",new MDOracleSystemType("SYS.ANYDATA"));
		flyweights.put("SYS.ANYDATASET",new MDOracleSystemType("SYS.ANYDATASET"));
		flyweights.put("SYS.ANYTYPE",new MDOracleSystemType("SYS.ANYTYPE"));
		flyweights.put("ORDSYS.ORDAudio",new MDOracleSystemType("ORDSYS.ORDAudio"));
		flyweights.put("ORDSYS.ORDDoc",new MDOracleSystemType("ORDSYS.ORDDoc"));
		flyweights.put("ORDSYS.ORDImage",new MDOracleSystemType("ORDSYS.ORDImage"));
		flyweights.put("ORDSYS.ORDImageSignature",new MDOracleSystemType("ORDSYS.ORDImageSignature"));
		flyweights.put("ORDSYS.ORDVideo",new MDOracleSystemType("ORDSYS.ORDVideo"));
	}
	
	protected void initHeavyWeights()
	{
		super.initHeavyWeights();
		// Classes rather than instances are stored here, so each use can get a fresh object with
		// its own precision. Any parent entry with the same key is replaced.
		heavyweights.put("TIMESTAMP", MDTimestampOraclev9i.class);
		heavyweights.put("TIMESTAMP WITH TIME ZONE", MDTimestampWithTimeZoneOraclev9i.class);
		heavyweights.put("TIMESTAMP WITH LOCAL TIME ZONE", MDTimestampWithLocalZoneOraclev9i.class);
		heavyweights.put("INTERVAL YEAR TO MONTH", MDYearToMonthOraclev9i.class);
		heavyweights.put("INTERVAL DAY TO SECOND", MDDayToSecondOraclev9i.class);
	}

	/**
	 * Example: name "TIMESTAMP WITH TIME ZONE" with body "3" and a null parent result gives a new
	 * time zone timestamp with precision 3. A name matched nowhere returns the parent's null.
	 */
	public MDDataType createType(String name, String body)
	{
		MDDataType mddatatype = super.createType(name, body);
		
		// A non-null parent result always wins, so the branches below are only fallbacks.
		if (mddatatype == null)
		{
			if ("INTERVAL YEAR TO MONTH".equals(name))
			{
				MDYearToMonthOraclev9i mdoracle9i = new MDYearToMonthOraclev9i();
				mdoracle9i.setPrecision(body);
				return mdoracle9i;
			}
			if ("TIMESTAMP WITH TIME ZONE".equals(name))
			{
				MDTimestampWithTimeZoneOraclev9i mdtimestampwithtimezoneoracle9i = new MDTimestampWithTimeZoneOraclev9i();
				mdtimestampwithtimezoneoracle9i.setPrecision(body);
				return mdtimestampwithtimezoneoracle9i;
			}
			if ("TIMESTAMP WITH LOCAL TIME ZONE".equals(name))
			{
				MDTimestampWithLocalZoneOraclev9i mdtimestampwithlocaltimezoneoracle9i = new MDTimestampWithLocalZoneOraclev9i();
				mdtimestampwithlocaltimezoneoracle9i.setPrecision(body);
				return mdtimestampwithlocaltimezoneoracle9i;
			}
			// Names are compared exactly and case-sensitively, so plain TIMESTAMP never catches
			// the longer time zone names.
			if ("TIMESTAMP".equals(name))
			{
				MDTimestampOraclev9i mdoracle9i = new MDTimestampOraclev9i();
				mdoracle9i.setPrecision(body);
				return mdoracle9i;
			}
			if ("INTERVAL DAY TO SECOND".equals(name))
			{
				MDDayToSecondOraclev9i mdoracle9i = new MDDayToSecondOraclev9i();
				mdoracle9i.setPrecision(body);
				return mdoracle9i;
			}
		}		
		return mddatatype;
	}
	
	/**
	 * The integer overload covers only TIMESTAMP and INTERVAL DAY TO SECOND. The zone timestamps
	 * and the year-to-month interval return null here unless the parent handles them. An
	 * out-of-range precision such as 12 is ignored by the setters, which keeps the default.
	 */
	public MDDataType createType(String name, int precision, int scale)
	{
		MDDataType mddatatype = super.createType(name, precision, scale);
		if (mddatatype != null)
		{
			return mddatatype;
		}
		if ("TIMESTAMP".equals(name))
		{
			MDTimestampOraclev9i mdoracle9i = new MDTimestampOraclev9i();
			mdoracle9i.setPrecision(precision);
			return mdoracle9i;
		}
		if ("INTERVAL DAY TO SECOND".equals(name))
		{
			MDDayToSecondOraclev9i mdoracle9i = new MDDayToSecondOraclev9i();
			mdoracle9i.setPrecision(precision);
			// Scale is passed on only for the day-to-second interval, where it holds the
			// fractional seconds digits printed after TO SECOND.
			mdoracle9i.setScale(scale);
			return mdoracle9i;
		}
		return null;
	}
}
