/*
 * Reads the session's NLS settings into a lazily loaded map, formats and parses Oracle driver
 * values by those settings, and brings the session in line with user preferences. Preferences
 * arrive through updateDefaults and are kept in s_defaults. setNlsFromPrefs compares each one with
 * the session map and issues ALTER SESSION statements through DBUtil, reloading the map when
 * anything was applied. initConnection runs that sync and then reloads the map again. The format
 * helpers and getters all read the same shared map, and the TIMESTAMP and TIMESTAMP WITH TIME ZONE
 * formatters write their patterns back into it.
 */
package oracle.dbtools.raptor.nls;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.log.LogManager;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleConnection;
import oracle.sql.BINARY_DOUBLE;
import oracle.sql.BINARY_FLOAT;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/**
 * Oracle-specific implementation.
 * 
 * The NLSProvider performs the following functions:
 * 
 * 1. applies environmental settings - used to synchronize session settings with environment, without overriding defaults
 * 
 * 2. formatting and parsing of Oracle values based on defined NLS settings
 * 
 * 3. returns SQL for the instance for use in PL/SQL scripts
 * 
 * 4. sets NLS default settings
 * 
 * 
 */
public class OracleNLSProvider extends DefaultNLSProvider {

	private static final String NLS_COMP = "NLS_COMP";
	private static final String NLS_SORT = "NLS_SORT";
	private static final String NLS_LENGTH_SEMANTICS = "NLS_LENGTH_SEMANTICS";
	private static final String NLS_ISO_CURRENCY = "NLS_ISO_CURRENCY";
	private static final String NLS_CURRENCY = "NLS_CURRENCY";
	private static final String NLS_DATE_LANGUAGE = "NLS_DATE_LANGUAGE";
	private static final String SESSION_TIMEZONE_OFFSET = "SESSION_TIMEZONE_OFFSET";
	private static final String SESSION_TIMEZONE = "SESSION_TIMEZONE";
	private static final String NLS_DATE_FORMAT = "NLS_DATE_FORMAT";
	private static final String NLS_NUMERIC_CHARACTERS = "NLS_NUMERIC_CHARACTERS";
	private static final String NLS_CHARACTERSET = "NLS_CHARACTERSET";
	private static final String NLS_TIMESTAMP_TZ_FORMAT = "NLS_TIMESTAMP_TZ_FORMAT";
	private static final String DB_TIMEZONE = "DB_TIMEZONE";
	private static final String NLS_TERRITORY = "NLS_TERRITORY";
	private static final String NLS_LANGUAGE = "NLS_LANGUAGE";
	private static final String NLS_TIMESTAMP_FORMAT = "NLS_TIMESTAMP_FORMAT";

	/**
	 * MessageFormat turns each doubled quote into one literal quote, so the key NLS_DATE_FORMAT
	 * with the value DD-MON-RR gives: alter session set NLS_DATE_FORMAT='DD-MON-RR'.
	 */
	private static final String ALTER_SESSION = "alter session set {0}=''{1}''";

	private static final Logger LOGGER = Logger.getLogger(OracleNLSProvider.class.getName());

	/**
	 * Session NLS values keyed by the first column of the loadnls query, with the second column as
	 * the value; null until the first populateNLS, then reused and overwritten in place.
	 */
	private Map<String, String> nlsMappings = null;
	/**
	 * Preference values under their own keys (NLS_LANG, NLS_DATE_FORM, NLS_SKIP, ...), not the
	 * session parameter names; updateDefaults merges entries in and nothing removes them.
	 */
	private Map<String, String> s_defaults = new HashMap<String, String>();

    /**
	 * Create an OracleNLSProvider for the connection
	 * 
	 * @param conn
	 *            The database connection
	 */
	public OracleNLSProvider(Connection conn) {
		super(conn);
	}

	/**
	 * Issues ALTER SESSION for parameter dbnls only when requiresSetting finds the preference
	 * differs from the session. Error raising is turned off on the DBUtil instance first, and true
	 * is returned once the statement has been issued.
	 */
	private boolean apply(String sqldev, String dbnls) {
		boolean ret = false;
		String s = getValue(sqldev);
		if (requiresSetting(sqldev, dbnls)) {
			String sql = getAlterSession(dbnls, s);
			DBUtil db = DBUtil.getInstance(getConnection());
			db.setRaiseError(false);
			HashMap binds = new HashMap();
			db.execute(sql, binds);
			ret = true;
		}
		return ret;
	}

	/**
	 * Pushes a Java time zone to the driver session; any failure is logged and reported as false.
	 */
	private boolean apply(TimeZone tz) {
		try {
			String timezone = tz.getID();
			if (timezone == null) {
				return false;
			} else if (timezone.length() > 3 && (timezone.startsWith("GMT+") || timezone.startsWith("GMT-"))) {
				timezone = timezone.substring(3);
			}
			((OracleConnection) getConnection()).setSessionTimeZone(timezone);
			return true;
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			return false;
		}

	}

	/**
	 * Dispatches on runtime type and falls back to toString. java.sql.Timestamp is a
	 * java.util.Date subclass, so here it takes the DATE branch, unlike getValue, which formats it
	 * as a TIMESTAMP.
	 */
	@Override
	public String format(Object value) {
		if (value instanceof BigDecimal) {
			return formatBigDecimal((BigDecimal) value);
		} else if (value instanceof DATE) {
			return formatDate((DATE) value);
		} else if (value instanceof Date) {
			try {
				value = new DATE(value);
			} catch (Exception e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
			return formatDate((DATE) value);
		} else if (value instanceof NUMBER) {
			return formatNUMBER((NUMBER) value);
		} else if (value instanceof BINARY_DOUBLE) {
			return formatBINARY_DOUBLE((BINARY_DOUBLE) value);
		} else if (value instanceof BINARY_FLOAT) {
			return formatBINARY_FLOAT((BINARY_FLOAT) value);
		} else if (value instanceof TIMESTAMP) {
			return formatTIMESTAMP((TIMESTAMP) value);
		} else if (value instanceof TIMESTAMPLTZ) {
			return formatTIMESTAMPLTZ((TIMESTAMPLTZ) value);
		} else if (value instanceof TIMESTAMPTZ) {
			return formatTIMESTAMPTZ((TIMESTAMPTZ) value);
		}
		return value.toString();
	}

	/**
	 * toPlainString avoids exponent notation. Only a value with a fraction has its '.' swapped for
	 * the session decimal separator, so with NLS_NUMERIC_CHARACTERS ",." the value 1234.5 becomes
	 * 1234,5. No group separators are inserted.
	 */
	private String formatBigDecimal(BigDecimal value) {
		String decstr = null;
		decstr = value.toPlainString();
		if (decstr.indexOf('.') != -1) {
			char separator = getDecimalSeparator();
			decstr = value.toPlainString();
			if (separator != '.') {
				decstr = decstr.replace('.', separator);
			}
		}
		return decstr;
	}

	/**
	 * If the session date format cannot be built, getOraDATEFormat returns null and the driver's
	 * own string form is used.
	 */
	public String formatDate(DATE value) {
		String ret = null;
		OraDATEFormat sdf = getOraDATEFormat();
		if (sdf == null) {
			ret = value.stringValue();
		} else {
			ret = sdf.format(value);
		}
		return ret;
	}

	private String formatNUMBER(NUMBER value) {
		String ret = null;
		ret = value.stringValue();
		// check if value has a decimal - return un-right-justified BigDecimal
		if (ret.indexOf('.') != -1) {
			try {
				// On SQLException the driver string from stringValue is kept.
				ret = formatBigDecimal(((NUMBER) value).bigDecimalValue());
			} catch (SQLException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
		return ret;
	}

	/**
	 * The BigDecimal comes from the driver string, and BigDecimal accepts exponents, so a string
	 * like 1.0E10 comes out through toPlainString as 10000000000.
	 */
	private String formatBINARY_DOUBLE(BINARY_DOUBLE value) {
		String ret = null;
		ret = value.stringValue();
		// check if value has a decimal - return un-right-justified BigDecimal
		if (ret.indexOf('.') != -1) {
			try {
				ret = formatBigDecimal(getBigDecimal((BINARY_DOUBLE) value));
			} catch (SQLException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
		return ret;
	}

	private String formatBINARY_FLOAT(BINARY_FLOAT value) {
		String ret = null;
		ret = value.stringValue();
		// check if value has a decimal - return un-right-justified BigDecimal
		if (ret.indexOf('.') != -1) {
			try {
				ret = formatBigDecimal(getBigDecimal((BINARY_FLOAT) value));
			} catch (SQLException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
		return ret;
	}

	/**
	 * A null input gives null rather than an exception.
	 */
	private BigDecimal getBigDecimal(BINARY_FLOAT value) throws SQLException {
		return ((value != null ? new BigDecimal(value.stringValue()) : null));
	}

	private BigDecimal getBigDecimal(BINARY_DOUBLE value) throws SQLException {
		return ((value != null ? new BigDecimal(value.stringValue()) : null));
	}

	/**
	 * The formatter's pattern is stored back into the shared map, so later getTimeStampFormat
	 * calls return that pattern. A ParseException from an unusable format is logged, and the
	 * method returns null.
	 */
	private String formatTIMESTAMP(TIMESTAMP value) {
		String ret = null;
		Map<String, String> nls = getNLSMap();
		try {
			OraTIMESTAMPFormat otf = new OraTIMESTAMPFormat(nls.get(NLS_TIMESTAMP_FORMAT), OraLocaleInfo.getInstance((String) nls.get(NLS_LANGUAGE),
					(String) nls.get(NLS_TERRITORY)));
			nls.put(NLS_TIMESTAMP_FORMAT, otf.toPattern());
			ret = otf.format(value);
		} catch (ParseException e) {
			LOGGER.severe(Messages.getString("OracleNLSProvider.18") + (String) nls.get(NLS_TIMESTAMP_FORMAT));
		}
		return ret;

	}

	/**
	 * The database time zone is given at construction and the session zone at format time. Unlike
	 * the other two timestamp formatters, this one does not write its pattern back into the map.
	 */
	private String formatTIMESTAMPLTZ(TIMESTAMPLTZ value) {
		String ret = null;
		Map<String, String> nls = getNLSMap();
		try {
			OraTIMESTAMPFormat otf = new OraTIMESTAMPFormat(nls.get(NLS_TIMESTAMP_FORMAT), OraLocaleInfo.getInstance((String) nls.get(NLS_LANGUAGE),
					(String) nls.get(NLS_TERRITORY)), (String) nls.get(DB_TIMEZONE));
			ret = otf.format(value, getSessionTimeZone());
		} catch (ParseException e) {
			LOGGER.severe(Messages.getString("OracleNLSProvider.19") + (String) nls.get(NLS_TIMESTAMP_FORMAT));
		}
		return ret;
	}

	/**
	 * Mirrors formatTIMESTAMP, using NLS_TIMESTAMP_TZ_FORMAT and storing that pattern back into
	 * the map.
	 */
	private String formatTIMESTAMPTZ(TIMESTAMPTZ value) {
		String ret = null;
		Map<String, String> nls = getNLSMap();
		try {
			OraTIMESTAMPTZFormat otf = new OraTIMESTAMPTZFormat(nls.get(NLS_TIMESTAMP_TZ_FORMAT), OraLocaleInfo.getInstance((String) nls.get(NLS_LANGUAGE),
					(String) nls.get(NLS_TERRITORY)));
			nls.put(NLS_TIMESTAMP_TZ_FORMAT, otf.toPattern());
			ret = otf.format(value);
		} catch (ParseException e) {
			LOGGER.severe(Messages.getString("OracleNLSProvider.20") + (String) nls.get(NLS_TIMESTAMP_TZ_FORMAT));
		}
		return ret;

	}

	/**
	 * Inverse of formatBigDecimal. With separator ',' the string 12,5 becomes BigDecimal 12.5, and
	 * 42 becomes BigInteger 42. Group separators are not stripped, so 1.234,5 reaches the
	 * BigDecimal constructor as given and the resulting NumberFormatException is not caught here.
	 */
	public Number parseNumber(String value) {
		Number ret = null;
		if (value != null) {
			char decSeparator = getDecimalSeparator();
			if (value.indexOf(decSeparator) != -1) {
				ret = (Number) new BigDecimal(value.replace(decSeparator, '.'));
			} else {
				ret = (Number) new BigInteger(value);
			}
		}
		return ret;
	}

	@Override
	public String getDBCharset() {
		return getNLSMap().get(NLS_CHARACTERSET);
	}

	public String getDBLanguage() {
		return getNLSMap().get(NLS_LANGUAGE);
	}

	public String getDBTerritory() {
		return getNLSMap().get(NLS_TERRITORY);
	}

	public String getDBTimeZone() {
		return getNLSMap().get(DB_TIMEZONE);
	}

	@Override
	public char getDecimalSeparator() {
		// NLS_NUMERIC_CHARACTERS holds decimal then group separator, so ".," gives '.' here and
		// ',' from getGroupSeparator.
		return getNLSMap().get(NLS_NUMERIC_CHARACTERS).substring(0, 1).charAt(0);
	}

	@Override
	public char getGroupSeparator() {
		return getNLSMap().get(NLS_NUMERIC_CHARACTERS).substring(1, 2).charAt(0);
	}

	@Override
	public String getDateFormat() {
		return getNLSMap().get(NLS_DATE_FORMAT);
	}

	@Override
	public String getTimeStampWithTimeZoneFormat() {
		return getNLSMap().get(NLS_TIMESTAMP_TZ_FORMAT);
	}

	@Override
	public String getTimeStampFormat() {
		return getNLSMap().get(NLS_TIMESTAMP_FORMAT);
	}

	public String getDBDateLanguage() {
		return getNLSMap().get(NLS_DATE_LANGUAGE);
	}

	/**
	 * Loads on first use; if populateNLS cannot build the map, this returns null.
	 */
	private Map<String, String> getNLSMap() {
		if (nlsMappings == null) {
			populateNLS();
		}
		return nlsMappings;
	}

	/**
	 * Any failure to build the format, such as an unknown pattern or locale, yields null rather
	 * than an exception.
	 */
	public OraDATEFormat getOraDATEFormat() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraDATEFormat(nls.get(NLS_DATE_FORMAT), OraLocaleInfo.getInstance(nls.get(NLS_LANGUAGE), nls.get(NLS_TERRITORY)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Uses the US locale instead of the session language and territory, so names such as months
	 * come out in English.
	 */
	public OraDATEFormat getOraDATEFormatDefault() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraDATEFormat(nls.get(NLS_DATE_FORMAT), OraLocaleInfo.getInstance(Locale.US));
		} catch (Exception e) {
			return null;
		}
	}

	public OraTIMESTAMPFormat getOraTIMESTAMPFormat() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraTIMESTAMPFormat(nls.get(NLS_TIMESTAMP_FORMAT), OraLocaleInfo.getInstance(nls.get(NLS_LANGUAGE), nls.get(NLS_TERRITORY)));
		} catch (Exception e) {
			return null;
		}
	}

	public OraTIMESTAMPFormat getOraTIMESTAMPFormatDefault() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraTIMESTAMPFormat(nls.get(NLS_TIMESTAMP_FORMAT), OraLocaleInfo.getInstance(Locale.US));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same as getOraTIMESTAMPFormat, plus the database time zone for local-time-zone values.
	 */
	public OraTIMESTAMPFormat getOraTIMESTAMPLTZFormat() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraTIMESTAMPFormat(nls.get(NLS_TIMESTAMP_FORMAT), OraLocaleInfo.getInstance(nls.get(NLS_LANGUAGE), nls.get(NLS_TERRITORY)),
					nls.get(DB_TIMEZONE));
		} catch (Exception e) {
			return null;
		}
	}

	public OraTIMESTAMPFormat getOraTIMESTAMPLTZFormatDefault() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraTIMESTAMPFormat(nls.get(NLS_TIMESTAMP_FORMAT), OraLocaleInfo.getInstance(Locale.US), nls.get(DB_TIMEZONE));
		} catch (Exception e) {
			return null;
		}
	}

	public OraTIMESTAMPTZFormat getOraTIMESTAMPTZFormat() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraTIMESTAMPTZFormat(nls.get(NLS_TIMESTAMP_TZ_FORMAT), OraLocaleInfo.getInstance(nls.get(NLS_LANGUAGE), nls.get(NLS_TERRITORY)));
		} catch (Exception e) {
			return null;
		}
	}

	public OraTIMESTAMPTZFormat getOraTIMESTAMPTZFormatDefault() {
		Map<String, String> nls = getNLSMap();
		try {
			return new OraTIMESTAMPTZFormat(nls.get(NLS_TIMESTAMP_TZ_FORMAT), OraLocaleInfo.getInstance(Locale.US));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Resolves SESSION_TIMEZONE to a Java zone. A bare offset such as +02:00 becomes GMT+02:00,
	 * and region names are looked up as they are.
	 */
	private TimeZone getSessionTimeZone() {
		TimeZone stz = null;
		Map<String, String> nls = getNLSMap();
		String tzStr = nls.get(SESSION_TIMEZONE);
		if (tzStr.charAt(0) == '+' || tzStr.charAt(0) == '-') {
			tzStr = "GMT" + tzStr;
		}
		stz = TimeZone.getTimeZone(tzStr);
		// unknown zone names fall back to GMT; use the numeric offset instead
		if (stz.getID().equals("GMT") && !tzStr.equals("GMT")) {
			String offset = "GMT" + (String) nls.get(SESSION_TIMEZONE_OFFSET);
			// The offset value may end in a zero byte, which would spoil the GMT ID, so a single
			// trailing zero is dropped before the lookup.
			byte[] b = offset.getBytes();
			if (b[b.length - 1] == 0) {
				offset = offset.substring(0, offset.length() - 1);
			}
			stz = TimeZone.getTimeZone(offset);
		}
		return stz;
	}

	@Override
	public String getSQL(Object value) {
		return value.toString();
	}

	@Override
	public Object getValue(Object value) {
		// A null value is returned as null, while any other value that fails to format is logged
		// and comes back as the empty string set just below.
		Object ret = value;
		if (value == null) {
			return ret;
		}
		ret = "";
		try {
			if (value instanceof Clob) {
				// Clob positions start at 1, so this reads the whole content; the length is cast
				// to int.
				ret = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
			} else if (value instanceof OPAQUE) {
				ret = ((OPAQUE) value).getSQLTypeName().trim();
			} else if (value instanceof Timestamp) {
				ret = formatTIMESTAMP(new TIMESTAMP((Timestamp) value));
			} else if (value instanceof TIMESTAMP) {
				ret = formatTIMESTAMP((TIMESTAMP) value);
			} else if (value instanceof TIMESTAMPTZ) {
				ret = formatTIMESTAMPTZ((TIMESTAMPTZ) value);
			} else if (value instanceof TIMESTAMPLTZ) {
				ret = formatTIMESTAMPLTZ((TIMESTAMPLTZ) value);
			} else if (value instanceof DATE) {
				ret = formatDate((DATE) value);
			} else if (value instanceof java.sql.Date) {
				ret = formatDate(new DATE((java.sql.Date) value));
			} else if (value instanceof NUMBER) {
				ret = formatNUMBER((NUMBER) value);
			} else if (value instanceof BINARY_DOUBLE) {
				ret = formatBINARY_DOUBLE((BINARY_DOUBLE) value);
			} else if (value instanceof BINARY_FLOAT) {
				ret = formatBINARY_FLOAT((BINARY_FLOAT) value);
			} else if (value instanceof BigDecimal) {
				ret = formatBigDecimal((BigDecimal) value);
			} else if (value instanceof INTERVALDS) {
				ret = ((INTERVALDS) value).toString();
			} else if (value instanceof INTERVALYM) {
				ret = ((INTERVALYM) value).toString();
			} else if (value instanceof Datum) {
				ret = ((Datum) value).stringValue();
			} else {
				ret = value.toString();
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		return ret;
	}

	/**
	 * Looks up a preference by its key; null when none was supplied.
	 */
	private String getValue(String key) {
		return s_defaults.get(key);
	}

	@Override
	public void initConnection() {

		// The sync reads the session map itself (loading it if needed), so the populateNLS that
		// follows refreshes the map once more, whether or not anything changed.
		setNlsFromPrefs();

		populateNLS();
	}

	@Override
	public void populateNLS() {

		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The SQL comes from the loadnls query in the XML resource, chosen for this
			// connection.
			Query nlsQuery = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/utils/loadNLS.xml").getQuery("loadnls", getConnection());
			// An existing map is reused, so returned rows overwrite their keys while keys missing
			// from the new result keep their old values.
			if (nlsMappings == null) {
				nlsMappings = new HashMap<String, String>();
			}
			ps = getConnection().prepareStatement(nlsQuery.getSql());
			rs = ps.executeQuery();
			while (rs.next()) {
				nlsMappings.put(rs.getString(1), rs.getString(2));
				LOGGER.fine(Messages.getString("OracleNLSProvider.28") + rs.getString(1) + "=" + rs.getString(2));
			}
		} catch (Exception e) {
			LOGGER.severe(Messages.getString("OracleNLSProvider.30") + e.getMessage());
		} finally {
			// The result set is closed before its statement, and close failures are ignored so
			// that both closes are tried.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) { /* ignore */
			}
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) { /* ignore */
			}
		}
	}

	/**
	 * True only for a non-null, non-empty preference that differs from the session value by
	 * case-sensitive equals. A missing session value counts as different, and an identical
	 * DD-MON-RR on both sides gives false.
	 */
	private boolean requiresSetting(String sql, String dbn) {
		String s = getValue(sql);
		String nls = getNLSMap().get(dbn);
		if (dbn != null && s != null && nls != null) {
			LOGGER.fine(Messages.getString("OracleNLSProvider.31") + dbn + ":" + s + ":" + nls);
		}
		return s != null && !s.equals("") && !s.equals(nls);
	}

	@Override
	public void setNlsFromPrefs() {
		String sql = "";
		// A preference NLS_SKIP of true, in any case, leaves the session untouched.
		if (Boolean.parseBoolean(getValue("NLS_SKIP"))) {
			return;
		}
		DBUtil db = DBUtil.getInstance(getConnection());
		db.setRaiseError(false);
		final Version w = DBUtil.getDbVersion(getConnection());

		// This reference is the map as it stood before this method's statements, since the map is
		// only reloaded at the end.
		Map<String, String> nls = getNLSMap();
		boolean changed = false;

		// The non-short-circuit | makes every apply run; with || the later settings would be
		// skipped once one returned true.
		changed = apply("NLS_LANG", NLS_LANGUAGE) | apply("NLS_TERR", NLS_TERRITORY) | apply("NLS_SORT", NLS_SORT);

		// if (NLS_COMP) check dbversion compatibility
		if (requiresSetting("NLS_COMP", NLS_COMP)) {
			// Below version 9 only a message is logged. Below 10.2 the value ANSI is forced in
			// place of the preference, and from 10.2 on the preference itself is used.
			if (w.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log(NLS_COMP + Messages.getString("OracleNLSProvider.38"));
			} else if (w.compareTo(new Version("10.2")) < 0) {
				sql = getAlterSession("NLS_COMP", "ANSI");
				LogManager.getIdeLogWindow().log(NLS_COMP + Messages.getString("OracleNLSProvider.41"));
			} else {
				sql = getAlterSession("NLS_COMP", getValue("NLS_COMP"));
			}
			db.execute(sql, new HashMap());
			changed = true;
		}

		changed |= apply("NLS_DATE_LANG", NLS_DATE_LANGUAGE) | apply("NLS_DATE_FORM", NLS_DATE_FORMAT) | apply("NLS_TS_FORM", NLS_TIMESTAMP_FORMAT);

		if (requiresSetting("NLS_TS_TZ_FORM", NLS_TIMESTAMP_TZ_FORMAT)) {
			String s = getValue("NLS_TS_TZ_FORM");
			sql = getAlterSession(NLS_TIMESTAMP_TZ_FORMAT, s);
			// Below version 9 the statement is built but only a message is logged, and changed is
			// left as it is.
			if (w.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log(NLS_TIMESTAMP_TZ_FORMAT + Messages.getString("OracleNLSProvider.43"));
			} else {
				db.execute(sql, new HashMap());
				changed = true;
			}
		}

		String numeric_chars = nls.get(NLS_NUMERIC_CHARACTERS);
		String dec = getValue("NLS_DEC_SEP");
		String grp = getValue("NLS_GRP_SEP");
		// Both separators must be non-empty and different from each other, and their pair must
		// differ from the session value. For example, dec "," and grp "." against a session ".,"
		// issues NLS_NUMERIC_CHARACTERS=',.'.
		if (numeric_chars != null && dec != null && grp != null && !dec.equals("") && !grp.equals("") && !numeric_chars.equals(dec + grp) && !dec.equals(grp)) {
			db.execute(getAlterSession(NLS_NUMERIC_CHARACTERS, (dec + grp)), new HashMap());
			changed = true;
		}

		changed |= apply("NLS_CURR", NLS_CURRENCY) | apply("NLS_ISO_CURR", NLS_ISO_CURRENCY);

		// if (NLS_LENGTH) check dbversion compatibility
		if (requiresSetting("NLS_LENGTH", NLS_LENGTH_SEMANTICS)) {
			String s = getValue("NLS_LENGTH");
			sql = getAlterSession(NLS_LENGTH_SEMANTICS, s);
			if (w.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log(NLS_LENGTH_SEMANTICS + Messages.getString("OracleNLSProvider.47"));
			} else {
				db.execute(sql, new HashMap());
				changed = true;
			}
		}

		// Sends the zone read from the session map back through the driver; success returns true,
		// which also sets changed and triggers the reload below.
		changed |= apply(getSessionTimeZone());
		if (changed) {
			// Reloads the map so that getters and formatters see the values just set.
			populateNLS();
		}
	}

	@Override
	public void updateDefaults(Map<String, String> defaults2) {
		if (defaults2 != null) {
			Set<String> keys = defaults2.keySet();
			for (String key : keys) {
				s_defaults.put(key, defaults2.get(key));
			}
		}
	}

	private String getAlterSession(String key, String val) {
		if (val != null) {
			// Single quotes in the value are doubled for the SQL literal, so O'X is written as
			// 'O''X'.
			val = val.replaceAll("'", "''");
		}
		MessageFormat mf = new MessageFormat(ALTER_SESSION);
		// The array supplies {0} as the parameter name and {1} as the value.
		return mf.format((Object) new String[] { key, val });
	}

}
