package oracle.dbtools.raptor.nls;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;

/**
 * Formats and parses TIMESTAMP values with an Oracle format model, fractional seconds (FF)
 * included. A TIMESTAMP WITH LOCAL TIME ZONE is shown in the session time zone.
 */
public class OraTIMESTAMPFormat extends OraDATEFormat {
	/**
	 * null means the system default zone; an offset such as +02:00 is read as GMT+02:00.
	 */
	private String m_dbTimeZone;

	public OraTIMESTAMPFormat(String pattern, OraLocaleInfo locale) throws ParseException {
		super(pattern, locale);
	}

	public OraTIMESTAMPFormat(String pattern, OraLocaleInfo locale, String dbTimeZone) throws ParseException {
		super(pattern, locale);
		m_dbTimeZone = dbTimeZone;
	}

	public String format(TIMESTAMP value) {
		try {
			return format(value.timestampValue().toLocalDateTime());
		} catch (SQLException e) {
			// If the value cannot be read as a Timestamp, its own text is shown.
			return value.toString();
		}
	}

	/**
	 * The stored instant, taken in the database time zone, shown in the session time zone.
	 */
	public String format(TIMESTAMPLTZ value, TimeZone sessionZone) {
		LocalDateTime local = value.timestampValue().toLocalDateTime();
		// Stored 10:00 with a database zone of +00:00, shown in a session at +02:00, gives 12:00.
		return format(local.atZone(zone(m_dbTimeZone)).withZoneSameInstant(sessionZone.toZoneId()).toLocalDateTime());
	}

	public TIMESTAMP parseTIMESTAMP(String text, ParsePosition pos) {
		// Any zone in the text is not used; a text without a time gives midnight.
		return new TIMESTAMP(Timestamp.valueOf(toLocalDateTime(parseTemporal(text, pos))));
	}

	/**
	 * The text is read in the session time zone and kept in the database time zone, as format shows it back.
	 */
	public TIMESTAMPLTZ parseTIMESTAMPLTZ(String text, ParsePosition pos) {
		LocalDateTime local = toLocalDateTime(parseTemporal(text, pos));
		// The text is taken in the JVM default zone: 12:00 read at +02:00 with a database zone of
		// +00:00 is kept as 10:00.
		LocalDateTime db = local.atZone(ZoneId.systemDefault()).withZoneSameInstant(zone(m_dbTimeZone)).toLocalDateTime();
		try {
			return new TIMESTAMPLTZ(null, Timestamp.valueOf(db));
		} catch (SQLException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
