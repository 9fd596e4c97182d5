package oracle.dbtools.raptor.nls;

import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Java formats that show values the way the session's NLS settings do.
 */
public class JavaFormat {
	private static final String DEFAULT_TIMESTAMP = "yyyy-MM-dd HH:mm:ss.SSS";

	private JavaFormat() {
	}

	/**
	 * @return a format for timestamps after the session's NLS_TIMESTAMP_FORMAT, with milliseconds
	 *         at most; a format model Java cannot follow gives yyyy-MM-dd HH:mm:ss.SSS
	 */
	public static DateFormat creatTimeStampFormat(Connection conn) {
		String pattern = NLSProvider.getProvider(conn).getTimeStampFormat();
		try {
			String java = OraDATEFormat.toJavaPattern(pattern).replace("\u0000", "yy").replaceAll("S{4,}", "SSS")
					.replace("xxx", "XXX").replace("VV", "z");
			return new SimpleDateFormat(java);
		} catch (ParseException | IllegalArgumentException | NullPointerException e) {
			return new SimpleDateFormat(DEFAULT_TIMESTAMP);
		}
	}
}
