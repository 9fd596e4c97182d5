package oracle.dbtools.raptor.nls;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Locale;

import oracle.i18n.text.OraSimpleDateFormat;
import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.DATE;

/**
 * Formats and parses DATE values with an Oracle date format model such as DD-MON-RR HH24:MI:SS,
 * in the language of the session.
 */
public class OraDATEFormat extends OraSimpleDateFormat {
	/** Format model elements, longest first, and what they become in a java.time pattern. */
	private static final String[][] ELEMENTS = { { "YYYY", "yyyy" }, { "RRRR", "yyyy" }, { "YY", "yy" }, { "RR", "\u0000" },
			{ "MONTH", "MMMM" }, { "MON", "MMM" }, { "MM", "MM" }, { "DDD", "DDD" }, { "DD", "dd" }, { "DAY", "EEEE" },
			{ "DY", "EEE" }, { "HH24", "HH" }, { "HH12", "hh" }, { "HH", "hh" }, { "MI", "mm" }, { "SS", "ss" },
			{ "AM", "a" }, { "PM", "a" }, { "A.M.", "a" }, { "P.M.", "a" }, { "TZH:TZM", "xxx" }, { "TZR", "VV" },
			{ "TZD", "zzz" }, { "X", "." } };

	private String m_pattern;
	private final Locale m_locale;
	private DateTimeFormatter m_formatter;
	private Calendar m_calendar;

	public OraDATEFormat(String pattern, OraLocaleInfo locale) throws ParseException {
		super(pattern, locale != null ? locale : OraLocaleInfo.getInstance(Locale.getDefault()));
		m_locale = getLocale();
		applyPattern(pattern);
	}

	/**
	 * RR takes two digit years 50 to 99 as 1950 to 1999 and 00 to 49 as 2000 to 2049.
	 */
	public void applyPattern(String pattern) throws ParseException {
		super.applyPattern(pattern);
		if (m_locale == null) {
			// Called from the super constructor: the constructor applies the pattern again.
			return;
		}
		DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder().parseCaseInsensitive();
		String[] parts = toJavaPattern(pattern).split("\u0000", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				builder.appendValueReduced(ChronoField.YEAR, 2, 2, 1950);
			}
			builder.appendPattern(parts[i]);
		}
		m_formatter = builder.toFormatter(m_locale);
		m_pattern = pattern;
	}


	/**
	 * The calendar of the format's date and time fields, in the session's language.
	 */
	public Calendar getCalendar() {
		if (m_calendar == null) {
			m_calendar = Calendar.getInstance(m_locale);
		}
		return m_calendar;
	}

	public void setCalendar(Calendar calendar) {
		m_calendar = calendar;
	}

	public String toPattern() {
		return m_pattern;
	}

	public String format(DATE value) {
		return format(value.timestampValue().toLocalDateTime());
	}

	public DATE parseDATE(String text, ParsePosition pos) {
		return new DATE(Timestamp.valueOf(toLocalDateTime(parseTemporal(text, pos))));
	}

	/**
	 * A format without time elements gives midnight.
	 */
	protected static LocalDateTime toLocalDateTime(TemporalAccessor parsed) {
		LocalDate date = LocalDate.from(parsed);
		return parsed.isSupported(ChronoField.HOUR_OF_DAY) ? date.atTime(LocalTime.from(parsed)) : date.atStartOfDay();
	}

	/**
	 * Month and day names come out in capitals, as the database writes them for MON and DAY.
	 */
	protected String format(TemporalAccessor value) {
		return m_formatter.format(value).toUpperCase(m_locale);
	}

	protected TemporalAccessor parseTemporal(String text, ParsePosition pos) {
		return m_formatter.parse(text, pos);
	}

	protected static ZoneId zone(String id) {
		return id != null ? ZoneId.of(id.startsWith("+") || id.startsWith("-") ? "GMT" + id : id) : ZoneId.systemDefault();
	}

	/**
	 * @throws ParseException for an element of the format model this class does not know
	 */
	static String toJavaPattern(String pattern) throws ParseException {
		StringBuilder buf = new StringBuilder();
		String upper = pattern.toUpperCase(Locale.US);
		int i = 0;
		next: while (i < pattern.length()) {
			char c = pattern.charAt(i);
			if (c == '"') {
				int end = pattern.indexOf('"', i + 1);
				end = end < 0 ? pattern.length() : end;
				buf.append('\'').append(pattern.substring(i + 1, end).replace("'", "''")).append('\'');
				i = end + 1;
				continue;
			}
			if (upper.startsWith("FF", i)) {
				int digits = 9;
				i += 2;
				if (i < pattern.length() && Character.isDigit(pattern.charAt(i))) {
					digits = pattern.charAt(i++) - '0';
				}
				for (int k = 0; k < digits; k++) {
					buf.append('S');
				}
				continue;
			}
			for (String[] element : ELEMENTS) {
				if (upper.startsWith(element[0], i)) {
					buf.append(element[1]);
					i += element[0].length();
					continue next;
				}
			}
			if (Character.isLetter(c)) {
				throw new ParseException(pattern, i);
			}
			buf.append(c == '\'' ? "''" : String.valueOf(c));
			i++;
		}
		return buf.toString();
	}
}
