/*
 * Adds TIMESTAMP WITH TIME ZONE to the inherited timestamp format: a value becomes a ZonedDateTime
 * for the inherited format, and parsed text becomes an instant plus a zone calendar for a new
 * TIMESTAMPTZ.
 */
package oracle.dbtools.raptor.nls;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMPTZ;

/**
 * Formats and parses TIMESTAMP WITH TIME ZONE values with an Oracle format model (TZH:TZM, TZR).
 */
public class OraTIMESTAMPTZFormat extends OraTIMESTAMPFormat {

	public OraTIMESTAMPTZFormat(String pattern, OraLocaleInfo locale) throws ParseException {
		super(pattern, locale);
	}

	public String format(TIMESTAMPTZ value) {
		// The instant is placed in the value's own zone, so the text keeps that zone's wall clock
		// and not the JVM default's.
		return format(value.timestampValue().toInstant().atZone(value.getTimeZone().toZoneId()));
	}

	public TIMESTAMPTZ parseTIMESTAMPTZ(String text, ParsePosition pos, Connection conn) {
		// ZonedDateTime.from throws a DateTimeException when the parsed text yields no zone or
		// offset.
		ZonedDateTime zoned = ZonedDateTime.from(parseTemporal(text, pos));
		return new TIMESTAMPTZ(conn, Timestamp.from(zoned.toInstant()), Calendar.getInstance(TimeZone.getTimeZone(zoned.getZone())));
	}
}
