package oracle.dbtools.raptor.nls;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.DATE;

/**
 * Formats and parses DATE values with an Oracle date format model such as DD-MON-RR HH24:MI:SS,
 * in the language of the session.
 */
public class OraDATEFormat {
	/** Format model elements, longest first, and what they become in a java.time pattern. */
	private static final String[][] ELEMENTS = { { "YYYY", "yyyy" }, { "RRRR", "yyyy" }, { "YY", "yy" }, { "RR", "yy" },
			{ "MONTH", "MMMM" }, { "MON", "MMM" }, { "MM", "MM" }, { "DDD", "DDD" }, { "DD", "dd" }, { "DAY", "EEEE" },
			{ "DY", "EEE" }, { "HH24", "HH" }, { "HH12", "hh" }, { "HH", "hh" }, { "MI", "mm" }, { "SS", "ss" },
			{ "AM", "a" }, { "PM", "a" }, { "A.M.", "a" }, { "P.M.", "a" }, { "TZH:TZM", "xxx" }, { "TZR", "VV" },
			{ "TZD", "zzz" }, { "X", "." } };

	private String m_pattern;
	private final Locale m_locale;
	private DateTimeFormatter m_formatter;

	public OraDATEFormat(String pattern, OraLocaleInfo locale) throws ParseException {
		m_locale = locale != null ? locale.getLocale() : Locale.getDefault();
		applyPattern(pattern);
	}

	public void applyPattern(String pattern) throws ParseException {
		m_formatter = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(toJavaPattern(pattern)).toFormatter(m_locale);
		m_pattern = pattern;
	}

	public String toPattern() {
		return m_pattern;
	}

	public String format(DATE value) {
		return format(value.timestampValue().toLocalDateTime());
	}

	public DATE parseDATE(String text, ParsePosition pos) {
		return new DATE(Timestamp.valueOf(LocalDateTime.from(parse(text, pos))));
	}

	/**
	 * Month and day names come out in capitals, as the database writes them for MON and DAY.
	 */
	protected String format(TemporalAccessor value) {
		return m_formatter.format(value).toUpperCase(m_locale);
	}

	protected TemporalAccessor parse(String text, ParsePosition pos) {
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
